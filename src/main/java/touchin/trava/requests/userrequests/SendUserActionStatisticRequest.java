/*
 * Builds a GET request that reports one user action to /statistic/check/. Every field of a
 * UserActionStatistic becomes a URL query parameter, and the app version is added from App. The
 * statistic object is stored by the constructor but only read when addParameters runs, so its
 * values are taken at send time, not at construction. The response adds nothing to the base
 * ApiResponse.
 */
package touchin.trava.requests.userrequests;

import com.google.api.client.http.GenericUrl;

import touchin.trava.application.App;
import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.statistic.UserActionStatistic;

public class SendUserActionStatisticRequest extends GetApiRequest<SendUserActionStatisticRequest.Response> {

    private final UserActionStatistic userActionStatistic;

    public SendUserActionStatisticRequest(final UserActionStatistic userActionStatistic) {
        super(Response.class);
        this.userActionStatistic = userActionStatistic;
    }

    /**
     * This override and the next both answer true, so the base request treats this call as needing
     * both the partner key and the user id.
     */
    @Override
    protected boolean isPartnerKeyRequired() {
        return true;
    }

    @Override
    protected boolean isUserIdRequired() {
        return true;
    }

    @Override
    protected void addParameters(final GenericUrl url) {
        // The base parameters are added first, and the statistic fields are set on top of them.
        super.addParameters(url);
        url.set("key", userActionStatistic.getKey());
        url.set("viewid", userActionStatistic.getScreenId());
        url.set("actionid", userActionStatistic.getActionId());
        // User status and network type are not sent directly; each supplies its own query text
        // through getParameterValue.
        url.set("status", userActionStatistic.getUserStatus().getParameterValue());
        url.set("os", userActionStatistic.getOs());
        url.set("localmusic", userActionStatistic.isHaveDeviceMusic());
        url.set("subscribemusic", userActionStatistic.isHaveSavedMusic());
        url.set("push", userActionStatistic.isPushAvailable());
        url.set("channel", userActionStatistic.getNetworkType().getParameterValue());
        url.set("version", App.getVersionName());
    }

    @Override
    protected String getMethod() {
        return "/statistic/check/";
    }

    public static class Response extends ApiResponse {

    }

}
