package touchin.trava.statistic;

import com.octo.android.robospice.persistence.exception.SpiceException;

import touchin.trava.requests.base.BaseRequestWithResponse;
import touchin.trava.requests.userrequests.StatisticKeyRequest;
import touchin.trava.requests.util.RequestWrapper;

/**
 * Callback for the key request made from cycleAction.
 */
class StatisticSenderService$1 extends RequestWrapper<StatisticKeyRequest.Response> {
    final StatisticSenderService service;
    final UserActionStatistic statistic;

    StatisticSenderService$1(StatisticSenderService service, BaseRequestWithResponse request, UserActionStatistic statistics) {
        super(request);
        this.service = service;
        statistic = statistics;
    }

    /**
     * The row was deleted before the request, so it is stored again to be retried on a later
     * cycle.
     */
    @Override
    public void onRequestFailure(SpiceException spiceException)
    {
        service.userActionStatisticDao.create(statistic);
        service.allowingStateChanged();
    }

    /**
     * With the key set, the action moves from the user action table into the event queue.
     */
    @Override
    public void onRequestSuccess(StatisticKeyRequest.Response response)
    {
        statistic.setKey(response.getKey());
        service.statisticEventDao.create(new StatisticEvent(StatisticEventType.UserAction, statistic));
        service.allowingStateChanged();
    }
}
