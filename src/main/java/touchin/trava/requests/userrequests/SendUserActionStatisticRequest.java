package touchin.trava.requests.userrequests;

import com.google.api.client.http.e;

import touchin.trava.application.App;
import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.statistic.UserActionStatistic;

/**
 * Sends one user action as a statistics record. Every value is read from the given statistic when
 * the parameters are built, not when the request is constructed.
 */
public class SendUserActionStatisticRequest extends GetApiRequest<SendUserActionStatisticRequest.Response> {

    private final UserActionStatistic userActionStatistic;

    public SendUserActionStatisticRequest(final UserActionStatistic userActionStatistic) {
        super(Response.class);
        this.userActionStatistic = userActionStatistic;
    }

    @Override
    protected boolean isPartnerKeyRequired() {
        return true;
    }

    @Override
    protected boolean isUserIdRequired() {
        return true;
    }

    @Override
    protected void addParameters(final e url) {
        super.addParameters(url);
        url.a("key", userActionStatistic.getKey());
        url.a("viewid", userActionStatistic.getScreenId());
        url.a("actionid", userActionStatistic.getActionId());
        url.a("status", userActionStatistic.getUserStatus().getParameterValue());
        url.a("os", userActionStatistic.getOs());
        url.a("localmusic", userActionStatistic.isHaveDeviceMusic());
        url.a("subscribemusic", userActionStatistic.isHaveSavedMusic());
        url.a("push", userActionStatistic.isPushAvailable());
        url.a("channel", userActionStatistic.getNetworkType().getParameterValue());
        url.a("version", App.getVersionName());
    }

    @Override
    protected String getMethod() {
        return "/statistic/check/";
    }

    public static class Response extends ApiResponse {

    }

}
