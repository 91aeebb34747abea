package touchin.trava.statistic;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.concurrent.CountDownLatch;

import touchin.trava.requests.base.BaseRequestWithResponse;
import touchin.trava.requests.userrequests.SendStatisticEventRequest;
import touchin.trava.requests.util.RequestWrapper;

/**
 * Callback for sending one queued event; cycleAction waits on the latch.
 */
class StatisticSenderService$2 extends RequestWrapper<SendStatisticEventRequest.Response> {
    final StatisticSenderService service;
    final CountDownLatch latch;

    StatisticSenderService$2(StatisticSenderService service, BaseRequestWithResponse request, CountDownLatch latch) {
        super(request);
        this.service = service;
        this.latch = latch;
    }

    /**
     * Every outcome must count down, or cycleAction blocks in await indefinitely.
     */
    @Override
    public void onRequestFailure(SpiceException spiceException)
    {
        latch.countDown();
    }

    /**
     * eventSent is set before countDown, so the waiting thread sees true once await returns.
     */
    @Override
    public void onRequestSuccess(SendStatisticEventRequest.Response response)
    {
        service.eventSent = true;
        latch.countDown();
    }
}
