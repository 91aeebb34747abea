package touchin.trava.statistic;

import com.octo.android.robospice.persistence.exception.SpiceException;

import touchin.trava.requests.base.BaseRequestWithResponse;
import touchin.trava.requests.userrequests.StatisticKeyRequest;
import touchin.trava.requests.util.RequestWrapper;

/**
 * Callback for the key request made from processUserStatisticAction.
 */
class StatisticSenderService$4 extends RequestWrapper<StatisticKeyRequest.Response> {
    final StatisticSenderService service;
    final UserActionStatistic statistic;

    StatisticSenderService$4(StatisticSenderService service, BaseRequestWithResponse request, UserActionStatistic statistics){
        super(request);
        this.service = service;
        statistic = statistics;
    }

    /**
     * Without a key, the action goes back to the user action table for cycleAction.
     */
    @Override
    public void onRequestFailure(SpiceException spiceException) {
        service.userActionStatisticDao.create(statistic);
        service.allowingStateChanged();
    }

    /**
     * The key is set before sending. trySendUserActionStatistic still queues the action instead if
     * autonomous mode is on.
     */
    @Override
    public void onRequestSuccess(StatisticKeyRequest.Response response) {
        statistic.setKey(response.getKey());
        service.trySendUserActionStatistic(statistic);
    }
}
