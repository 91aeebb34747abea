package touchin.trava.statistic;

import com.octo.android.robospice.persistence.exception.SpiceException;

import touchin.trava.requests.base.BaseRequestWithResponse;
import touchin.trava.requests.userrequests.SendUserActionStatisticRequest;
import touchin.trava.requests.util.RequestWrapper;

/**
 * Callback for a direct user action send from trySendUserActionStatistic.
 */
class StatisticSenderService$3 extends RequestWrapper<SendUserActionStatisticRequest.Response> {
    final StatisticSenderService service;
    final UserActionStatistic statistic;

    StatisticSenderService$3(StatisticSenderService service, BaseRequestWithResponse request, UserActionStatistic statistics) {
        super(request);
        this.service = service;
        statistic = statistics;
    }

    /**
     * A failed send is queued as a StatisticEvent so that cycleAction retries it.
     */
    @Override
    public void onRequestFailure(SpiceException spiceException) {
        service.statisticEventDao.create(new StatisticEvent(StatisticEventType.UserAction, statistic));
        service.allowingStateChanged();
    }

    /**
     * A successful send leaves nothing to store.
     */
    @Override
    public void onRequestSuccess(SendUserActionStatisticRequest.Response response)
    {
    }
}
