/*
 * Logs the user in through a social network inside an embedded WebView. createView loads the
 * network's authorization page and watches each page start for the redirect that carries a code.
 * That code drives a chain of requests: social login stores the current user, then stream
 * authorization follows, and for users not covered by the flag check, a tariff request decides
 * whether a trial is available. Every step continues the same result listener, and only the final
 * step reports success and pops this fragment off the back stack.
 */
package touchin.trava.fragments;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.octo.android.robospice.persistence.exception.SpiceException;

import touchin.trava.database.DbManager;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.fragments.base.RequestFragment;
import touchin.trava.requests.enums.SocialNetworkType;
import touchin.trava.requests.responses.data.Tariff;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.userrequests.LoginBySocialNetworkRequest;
import touchin.trava.requests.userrequests.StreamAuthRequest;
import touchin.trava.requests.userrequests.TariffsRequest;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.Screen;
import touchin.trava.statistic.UserAction;

/**
 * Фрагмент авторизации через соц. сети.
 */
@FragmentType(screen = Screen.User, isWithPlayer = false)
public class SocialNetworkLoginFragment extends RequestFragment {

    private static final String SOCIAL_NETWORK_TYPE_KEY = "SocialNetworkType";
    /**
     * Set in onCreate from the arguments and read by getTitle and createView, so it must be
     * supplied through createArgs.
     */
    SocialNetworkType socialNetworkType;

    public static Bundle createArgs(final SocialNetworkType socialNetworkType) {
        final Bundle args = new Bundle();
        args.putSerializable(SOCIAL_NETWORK_TYPE_KEY, socialNetworkType);
        return args;
    }

    @Override
    public String getTitle() {
        return "Логин через " + socialNetworkType.getName();
    }

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup container) {
        final WebView rootView = new WebView(container.getContext());
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // JavaScript is enabled for the login page, form data and password saving are turned off,
        // and cookies are accepted so the login session can proceed.
        rootView.getSettings().setJavaScriptEnabled(true);
        rootView.getSettings().setSaveFormData(false);
        rootView.getSettings().setSavePassword(false);
        CookieManager.getInstance().setAcceptCookie(true);
        rootView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // После авторизации соц. сеть перенаправляет на пустую страницу с кодом в параметре "code"
                if (url.startsWith("http://music.example/social/blank")) {
                    final Uri uri = Uri.parse(url);
                    // The extracted code value is passed unchanged to the login request.
                    final String socialNetworkCode = uri.getQueryParameter("code");
                    // Records which network the attempt used; a type without a case here records
                    // no attempt action.
                    switch (socialNetworkType) {
                        case Facebook:
                            UserAction.TryAuthorizeViaFacebook.check(getScreen());
                            break;
                        case Vkontakte:
                            UserAction.TryAuthorizeViaVkontakte.check(getScreen());
                            break;
                        case Yandex:
                            UserAction.TryAuthorizeViaYandex.check(getScreen());
                            break;
                        case MoiMir:
                            UserAction.TryAuthorizeViaMoiMir.check(getScreen());
                            break;
                    }

                    actionRequest(new ResultRequestWrapper<LoginBySocialNetworkRequest.Response>(new LoginBySocialNetworkRequest(socialNetworkType, socialNetworkCode)) {
                        @Override
                        public void onRequestFailure(final SpiceException exception) {
                            super.onRequestFailure(exception);
                            UserAction.Fail.check(getScreen());
                        }

                        @Override
                        public void onResultRequestSuccess(final OnResultListener listener, final LoginBySocialNetworkRequest.Response response) {
                            // The user is stored as soon as social login succeeds. The later
                            // failure handlers undo this by clearing it, while a failure of this
                            // first request leaves the current user untouched.
                            User.setCurrentUser(response.getUser());
                            continueRequest(listener, new ResultRequestWrapper<StreamAuthRequest.Response>(new StreamAuthRequest()) {
                                @Override
                                public void onRequestFailure(final SpiceException exception) {
                                    super.onRequestFailure(exception);
                                    User.setCurrentUser(null);
                                    UserAction.Fail.check(getScreen());
                                }

                                @Override
                                public void onResultRequestSuccess(final OnResultListener listener, final StreamAuthRequest.Response streamResponse) {
                                    // The branch checks the user from the login response, not the
                                    // stored current user. When its flag is set, the tariff lookup
                                    // is skipped and the flow ends here.
                                    if (response.getUser().isMegafon()) {
                                        UserAction.Success.check(getScreen());
                                        listener.onRequestSuccess();
                                        getFragmentManager().popBackStack();
                                    } else {
                                        continueRequest(listener, new ResultRequestWrapper<TariffsRequest.Response>(new TariffsRequest()) {
                                            @Override
                                            public void onRequestFailure(final SpiceException exception) {
                                                super.onRequestFailure(exception);
                                                User.setCurrentUser(null);
                                                UserAction.Fail.check(getScreen());
                                            }

                                            @Override
                                            public void onResultRequestSuccess(final OnResultListener listener, final TariffsRequest.Response response) {
                                                // Marks the user as having a trial if some inactive
                                                // tariff has in-app payment options whose first, or
                                                // else second, entry offers more than zero trial
                                                // days. For example, options with 0 and 7 trial days
                                                // qualify.
                                                for (final Tariff tariff : response.getTariffs()) {
                                                    if (!tariff.isActive() && tariff.getPaymentOptions() != null && tariff.getPaymentOptions().getInAppPaymentOptions() != null && !tariff.getPaymentOptions().getInAppPaymentOptions().isEmpty() &&
                                                            (tariff.getPaymentOptions().getInAppPaymentOptions().get(0).getTrialDays() > 0
                                                            || (tariff.getPaymentOptions().getInAppPaymentOptions().size() > 1
                                                            && tariff.getPaymentOptions().getInAppPaymentOptions().get(1).getTrialDays() > 0))) {
                                                        // The stored current user gets the flag and is
                                                        // written back to the database. The break stops
                                                        // after the first matching tariff, so the update
                                                        // happens at most once.
                                                        final User user = User.getCurrentUser();
                                                        user.setHaveTrial(true);
                                                        DbManager.Instance.getDbTable(User.class).update(user);
                                                        break;
                                                    }
                                                }
                                                // Success is reported whether or not a trial was
                                                // found.
                                                UserAction.Success.check(getScreen());
                                                listener.onRequestSuccess();
                                                getFragmentManager().popBackStack();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // Requests focus on finger-up when the WebView lacks it, so input fields on the
                // login page can receive typing. Returning false leaves the touch to the WebView's
                // normal handling.
                if (event.getAction() == MotionEvent.ACTION_UP && !v.hasFocus()) {
                    v.requestFocus();
                }

                return false;
            }
        });

        rootView.loadUrl(LoginBySocialNetworkRequest.getRequestUrlString(socialNetworkType));

        return rootView;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        socialNetworkType = (SocialNetworkType) getArguments().getSerializable(SOCIAL_NETWORK_TYPE_KEY);
    }

    @Override
    public void request() {
        // No data needs loading before the page is shown, so the request reports success at once.
        onRequestSuccess();
    }
}
