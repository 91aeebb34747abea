/*
 * Drives the user profile screen. With no current user it shows login, registration and social
 * network buttons; with one it shows profile data plus either tariff-option controls or in-app
 * subscription offers. request() fills the parts of the view that depend only on local state, then
 * calls onRequestSuccess(). That starts a chain of network requests: for a current user, a status
 * query followed by updateSubscription(); otherwise, a one-time automatic login over the mobile
 * network. Each chain starts with actionRequest and grows with continueRequest, which passes the
 * same OnResultListener along, and actions that change server state reload the screen through
 * refresh(false).
 */
package touchin.trava.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.text.NumberFormat;

import org.apache.commons.lang3.StringUtils;

import touchin.trava.MarketSettings;
import touchin.trava.R;
import touchin.trava.activities.BuyActivity;
import touchin.trava.application.GlobalEvent;
import touchin.trava.database.DbManager;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.fragments.base.RequestFragment;
import touchin.trava.requests.enums.SocialNetworkType;
import touchin.trava.requests.responses.data.Channel;
import touchin.trava.requests.responses.data.InAppPaymentOption;
import touchin.trava.requests.responses.data.Subscription;
import touchin.trava.requests.responses.data.Tariff;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.userrequests.AutoLoginRequest;
import touchin.trava.requests.userrequests.GetUserByIdRequest;
import touchin.trava.requests.userrequests.LoginRequest;
import touchin.trava.requests.userrequests.OperatorRequest;
import touchin.trava.requests.userrequests.SecureKeyRequest;
import touchin.trava.requests.userrequests.SetTariffChannelRequest;
import touchin.trava.requests.userrequests.StreamAuthRequest;
import touchin.trava.requests.userrequests.SubscribeTariffRequest;
import touchin.trava.requests.userrequests.SubscriptionStatusRequest;
import touchin.trava.requests.userrequests.TariffChannelsRequest;
import touchin.trava.requests.userrequests.TariffsRequest;
import touchin.trava.requests.userrequests.UnsubscribeTariffRequest;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.AnalyticsUserAction;
import touchin.trava.statistic.Screen;
import touchin.trava.statistic.UserAction;
import touchin.trava.util.GlobalEvents;
import touchin.trava.views.CustomTextView;
import touchin.trava.views.Helpers;
import touchin.trava.views.ProgressWheel;
import touchin.trava.views.images.LoadingImageView;
import touchin.trava.views.images.TravaImageUrlParameters;

/**
 * Declares the screen as Screen.User without a player and names the user and subscription change
 * events that this fragment lists for global event handling.
 */
@FragmentType(isWithPlayer = false, screen = Screen.User)
@GlobalEvents({
        "UserChangedName",
        "SubscriptionChangedName"
})
public class UserFragment extends RequestFragment {

    // Static, so it is shared by every instance for the life of the process; once true,
    // onRequestSuccess no longer tries the automatic mobile-network login when nobody is signed
    // in. It is set when the operator answer has isMegafon() false, or when the automatic login
    // response is handled. A failed request leaves it false, so the attempt repeats on the next
    // refresh.
    static boolean isMegafonLoginTried = false;

    // Whether the server reports a tariff-option change as still queued. It is written from each
    // SubscriptionStatusRequest response and read in request() and when channel rows are built;
    // while true, the activate, deactivate and channel buttons are disabled.
    boolean isInQueue = false;

    // Refresh button found in the inflated layout and returned by getRefreshBtn(); onDestroyView
    // clears it so the fragment does not keep the old view tree.
    private View innerRefreshBtn;

    // Opens the social network login screen, passing the chosen network through the arguments
    // built by createArgs.
    final void loginBySocialNetwork(SocialNetworkType socialNetworkType) {
        pushFragment(SocialNetworkLoginFragment.class, SocialNetworkLoginFragment.createArgs(socialNetworkType));
    }

    // Asks the server to switch the tariff to this channel and logs try, failure and success
    // statistics. On success the listener is told first, and then refresh(false) reloads the
    // screen so the list shows the new active channel. The per-channel buttons built in
    // updateSubscription call it.
    final void activateChannel(final Channel channel) {
        UserAction.TryChannel.check(getScreen());
        actionRequest(new ResultRequestWrapper<SetTariffChannelRequest.Response>(new SetTariffChannelRequest(channel)) {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Base failure handling runs before the failure statistic is recorded.
                super.onRequestFailure(spiceException);
                UserAction.ChannelFailure.check(getScreen());
            }

            @Override
            public void onResultRequestSuccess(OnResultListener resultListener, SetTariffChannelRequest.Response result) {
                UserAction.ChannelSuccess.check(getScreen());
                resultListener.onRequestSuccess();
                refresh(false);
            }
        });
    }

    // Subscribes to the tariff option, then queries the subscription status so isInQueue shows
    // whether the change is still pending before refresh(false) redraws the buttons. Analytics get
    // true as the first flag here, with false for a failed call and true for a successful one.
    final void activateTO() {
        UserAction.TryTO.check(getScreen());
        AnalyticsUserAction.TryTO.check(getScreen());
        actionRequest(new ResultRequestWrapper<SubscribeTariffRequest.Response>(new SubscribeTariffRequest()) {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                super.onRequestFailure(spiceException);
                AnalyticsUserAction.checkAnalyticsSubscription(true, false, "TO");
                UserAction.TOFailure.check(getScreen());
            }

            @Override
            public void onResultRequestSuccess(OnResultListener resultListener, SubscribeTariffRequest.Response result) {
                UserAction.TOSuccess.check(getScreen());
                AnalyticsUserAction.checkAnalyticsSubscription(true, true, "TO");
                // The status request is chained with the same listener, so the listener only gets
                // success after isInQueue has been updated.
                continueRequest(resultListener, new ResultRequestWrapper<SubscriptionStatusRequest.Response>(new SubscriptionStatusRequest()) {

                    @Override
                    public void onResultRequestSuccess(OnResultListener resultListener, SubscriptionStatusRequest.Response result) {
                        isInQueue = result.isInQueue();
                        resultListener.onRequestSuccess();
                        refresh(false);
                    }
                });
            }
        });
    }

    // Mirrors activateTO for unsubscribing: the analytics call gets false as its first flag and no
    // UserAction statistics are recorded. The status query again updates isInQueue before the
    // screen reloads.
    final void deactivateTO() {
        actionRequest(new ResultRequestWrapper<UnsubscribeTariffRequest.Response>(new UnsubscribeTariffRequest()) {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                super.onRequestFailure(spiceException);
                AnalyticsUserAction.checkAnalyticsSubscription(false, false, "TO");
            }

            @Override
            public void onResultRequestSuccess(OnResultListener resultListener, UnsubscribeTariffRequest.Response result) {
                AnalyticsUserAction.checkAnalyticsSubscription(false, true, "TO");
                continueRequest(resultListener, new ResultRequestWrapper<SubscriptionStatusRequest.Response>(new SubscriptionStatusRequest()) {

                    @Override
                    public void onResultRequestSuccess(OnResultListener resultListener, SubscriptionStatusRequest.Response result) {
                        isInQueue = result.isInQueue();
                        resultListener.onRequestSuccess();
                        refresh(false);
                    }
                });
            }
        });
    }

    // A whole price is printed as a bare integer; a fractional one goes through the default
    // locale's currency format. For example, 299.0 gives "299", while 299.5 gives a currency
    // string with decimals. Callers put the result inside their own label text.
    final String formatPrice(float price) {
        return price % 1 > 0 ? NumberFormat.getCurrencyInstance().format(price) : Integer.toString((int) price);
    }

    // Checks the form locally, then runs Login, StreamAuth and, for users whose isMegafon() is
    // false, Tariffs as one chain. The success statistic is recorded only at the end of the chain,
    // and each failing step records the failure statistic.
    final void tryLogin(final String login, String password) {
        UserAction.TryAuthorize.check(getScreen());
        // An empty login, or a password shorter than 6 characters, stops here with a toast and a
        // failure statistic before any request is sent; a 5-character password, for example, never
        // reaches the server.
        if (login.isEmpty()) {
            Toast.makeText(getActivity(), R.string.toast_Authorize_LoginIsEmpty, Toast.LENGTH_SHORT).show();
            checkAuthorizeFailure();
            return;
        }
        if (password.length() < 6) {
            Toast.makeText(getActivity(), R.string.toast_Authorize_PasswordLengthShort, Toast.LENGTH_SHORT).show();
            checkAuthorizeFailure();
            return;
        }
        ((TextView) getView().findViewById(R.id.iUser_Auth_Password)).setText("");
        hideSoftInput();
        actionRequest(new ResultRequestWrapper<LoginRequest.Response>(new LoginRequest(login, password)) {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                super.onRequestFailure(spiceException);
                checkAuthorizeFailure();
            }

            @Override
            public void onResultRequestSuccess(final OnResultListener resultListener, final LoginRequest.Response loginResult) {
                // The user becomes current before stream authorization runs; if that step fails,
                // the current user is reset to null so nobody stays signed in.
                User.setCurrentUser(loginResult.getUser());
                continueRequest(resultListener, new ResultRequestWrapper<StreamAuthRequest.Response>(new StreamAuthRequest()) {

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        super.onRequestFailure(spiceException);
                        User.setCurrentUser(null);
                        checkAuthorizeFailure();
                    }

                    @Override
                    public void onResultRequestSuccess(OnResultListener resultListener, StreamAuthRequest.Response result) {
                        // Users whose isMegafon() is true finish here; the others need the tariff
                        // list to learn whether a trial is offered.
                        if (loginResult.getUser().isMegafon()) {
                            checkAuthorizeSuccess();
                        } else {
                            continueRequest(resultListener, new ResultRequestWrapper<TariffsRequest.Response>(new TariffsRequest()) {

                                @Override
                                public void onRequestFailure(SpiceException spiceException) {
                                    super.onRequestFailure(spiceException);
                                    checkAuthorizeFailure();
                                }

                                @Override
                                public void onResultRequestSuccess(OnResultListener resultListener, TariffsRequest.Response result) {
                                    // Marks the current user as having a trial, and saves it
                                    // through DbManager, when an inactive tariff with in-app
                                    // options offers trial days on its first or second option. The
                                    // break stops at the first match, so the flag is written at
                                    // most once. The same check appears in updateSubscription and
                                    // in the automatic login chain.
                                    for (Tariff tariff : result.getTariffs()) {
                                        if (!tariff.isActive() && tariff.getPaymentOptions() != null
                                                && tariff.getPaymentOptions().getInAppPaymentOptions() != null
                                                && !tariff.getPaymentOptions().getInAppPaymentOptions().isEmpty()) {
                                            if (tariff.getPaymentOptions().getInAppPaymentOptions().get(0).getTrialDays() > 0
                                                    || tariff.getPaymentOptions().getInAppPaymentOptions().get(1).getTrialDays() > 0) {
                                                User currentUser = User.getCurrentUser();
                                                currentUser.setHaveTrial(true);
                                                DbManager.Instance.getDbTable(User.class).update(currentUser);
                                                break;
                                            }
                                        }
                                    }
                                    // Success is recorded whether or not a trial was found.
                                    checkAuthorizeSuccess();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    // Second half of the signed-in refresh chain, called from onRequestSuccess after the status
    // query: a SecureKey request, then the tariff list, then the parts of the view that depend on
    // tariffs. resultListener must belong to the chain in progress, because every step is added
    // with continueRequest. The user is the one captured when the chain started, and its trial
    // flag may be updated and saved here.
    final void updateSubscription(final OnResultListener resultListener, final User user) {
        continueRequest(resultListener, new ResultRequestWrapper<SecureKeyRequest.Response>(new SecureKeyRequest()) {

            @Override
            public void onResultRequestSuccess(OnResultListener resultListener, SecureKeyRequest.Response result) {
                continueRequest(resultListener, new ResultRequestWrapper<TariffsRequest.Response>(new TariffsRequest()) {

                    @Override
                    public void onResultRequestFailure(OnResultListener resultListener, SpiceException spiceException) {
                        super.onResultRequestFailure(resultListener, spiceException);
                        // Besides the wrapper's own failure handling, the fragment-level
                        // onRequestFailure runs for this step.
                        UserFragment.this.onRequestFailure();
                    }

                    @Override
                    public void onResultRequestSuccess(OnResultListener resultListener, TariffsRequest.Response result) {
                        // Same trial detection as in tryLogin, but applied to the passed user
                        // instead of re-reading the current one.
                        for (Tariff tariff : result.getTariffs()) {
                            if (!tariff.isActive() && tariff.getPaymentOptions() != null
                                    && tariff.getPaymentOptions().getInAppPaymentOptions() != null
                                    && !tariff.getPaymentOptions().getInAppPaymentOptions().isEmpty()) {
                                if (tariff.getPaymentOptions().getInAppPaymentOptions().get(0).getTrialDays() > 0
                                        || tariff.getPaymentOptions().getInAppPaymentOptions().get(1).getTrialDays() > 0) {
                                    user.setHaveTrial(true);
                                    DbManager.Instance.getDbTable(User.class).update(user);
                                    break;
                                }
                            }
                        }
                        // With no subscription available, the purchase offers are filled in. The
                        // listener gets success before the labels are set, and the inner section
                        // becomes visible only after them.
                        if (!Subscription.isAvailable()) {
                            resultListener.onRequestSuccess();
                            // Trial text and prices are set only for users whose isMegafon() is
                            // false; for the others this branch just reveals the inner section.
                            if (!user.isMegafon()) {
                                ((TextView) getView().findViewById(R.id.iUser_Trial_Text)).setText(user.isHaveTrial() ?
                                        getResources().getString(R.string.iUser_Trial_Text_With_Trial) : getResources().getString(R.string.iUser_Trial_Text_Without_Trial));
                                ((TextView) getView().findViewById(R.id.iUser_Subscription_Subscription_Header)).setText(getResources().getString(R.string.iUser_Subscription_Header));
                                // Fills price labels from the in-app options of inactive tariffs:
                                // an option with period 30 goes to the monthly label and one with
                                // period 365 to the yearly label. With a trial, the monthly label
                                // gets the free text instead of a price; without one, a 30-day
                                // option priced 199.0 shows "199" inside the label. If several
                                // tariffs carry options of the same period, the last one processed
                                // sets the label.
                                for (Tariff tariff : result.getTariffs()) {
                                    if (!tariff.isActive() && tariff.getPaymentOptions() != null) {
                                        for (InAppPaymentOption paymentOption : tariff.getPaymentOptions().getInAppPaymentOptions()) {
                                            if (paymentOption.getPeriod() == 30) {
                                                if (user.isHaveTrial()) {
                                                    ((TextView) getView().findViewById(R.id.iUser_Subscription_1month_price)).setText("Цена: бесплатно");
                                                } else {
                                                    ((TextView) getView().findViewById(R.id.iUser_Subscription_1month_price))
                                                            .setText("Цена: " + formatPrice(paymentOption.getPrice()) + " рублей в месяц");
                                                }
                                            } else if (paymentOption.getPeriod() == 365) {
                                                ((TextView) getView().findViewById(R.id.iUser_Subscription_12month_price))
                                                        .setText("Цена: " + formatPrice(paymentOption.getPrice()) + " рублей");
                                            }
                                        }
                                    }
                                }
                            }
                            getView().findViewById(R.id.iUser_Inner).setVisibility(View.VISIBLE);
                        } else {
                            // With a subscription available and entries on the back stack, the
                            // screen pops immediately back to the previous fragment, and this
                            // branch ends there.
                            if (getFragmentManager().getBackStackEntryCount() > 0) {
                                getFragmentManager().popBackStackImmediate();
                            } else {
                                // haveUnreadEndings becomes true only for an active tariff whose
                                // paidDays is not below its daysLeft; only then is the wheel
                                // shown, set to Subscription.getRemainingDays() out of paidDays.
                                // For example, paidDays 30 with daysLeft 12 passes the check, and
                                // the wheel gets a total of 30.
                                boolean haveUnreadEndings = false;
                                if (!user.isMegafon()) {
                                    for (Tariff tariff : result.getTariffs()) {
                                        if (tariff.isActive() && tariff.getPaidDays() != null && tariff.getPaidDays() >= tariff.getDaysLeft()) {
                                            ((ProgressWheel) getView().findViewById(R.id.iUser_TO_Wheel)).setProgress(Subscription.getRemainingDays(), tariff.getPaidDays());
                                            haveUnreadEndings = true;
                                            break;
                                        }
                                    }
                                    // INVISIBLE, unlike GONE, keeps the wheel's space in the
                                    // layout.
                                    getView().findViewById(R.id.iUser_TO_Wheel).setVisibility(haveUnreadEndings ? View.VISIBLE : View.INVISIBLE);
                                    getView().findViewById(R.id.iUser_Inner).setVisibility(View.VISIBLE);
                                    resultListener.onRequestSuccess();
                                } else {
                                    // For users whose isMegafon() is true, the channel list for
                                    // the user's tariff is fetched and rebuilt before the inner
                                    // section is shown.
                                    continueRequest(resultListener, new ResultRequestWrapper<TariffChannelsRequest.Response>(new TariffChannelsRequest(user.getId())) {

                                        @Override
                                        public void onResultRequestFailure(OnResultListener resultListener, SpiceException spiceException) {
                                            super.onResultRequestFailure(resultListener, spiceException);
                                            UserFragment.this.onRequestFailure();
                                        }

                                        @Override
                                        public void onResultRequestSuccess(OnResultListener resultListener, TariffChannelsRequest.Response result) {
                                            LinearLayout llChannels = (LinearLayout) getView().findViewById(R.id.iUser_Channels);
                                            // Old rows are removed first, so repeated refreshes do
                                            // not stack duplicate channels.
                                            llChannels.removeAllViews();
                                            for (Channel channel : result.getChannels()) {
                                                View channelView = LayoutInflater.from(getActivity()).inflate(R.layout.i_user_channel, null);
                                                ((TextView) channelView.findViewById(R.id.iUser_Channel_Name)).setText(channel.getName());
                                                ViewGroup trackNames = (ViewGroup) channelView.findViewById(R.id.iUser_Channel_TrackNames);
                                                for (String trackName : channel.getTrackNames()) {
                                                    CustomTextView textView = (CustomTextView) LayoutInflater.from(getActivity()).inflate(R.layout.i_user_channel_trackname, null);
                                                    textView.setText(trackName);
                                                    trackNames.addView(textView);
                                                }
                                                TextView tvButton = ((TextView) channelView.findViewById(R.id.iUser_Channel_Button));
                                                tvButton.setText(channel.isActive() ? "Активный канал" : "Подключить");
                                                // A channel button is disabled when its channel is
                                                // already active or when a change is queued; with
                                                // isInQueue true, every row is disabled, inactive
                                                // channels included.
                                                tvButton.setEnabled(!(isInQueue || channel.isActive()));
                                                // The click handler reads the channel back from this
                                                // tag.
                                                tvButton.setTag(R.id.tag_Item, channel);
                                                tvButton.setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        Channel channel = (Channel) v.getTag(R.id.tag_Item);
                                                        activateChannel(channel);
                                                    }
                                                });
                                                // The active row gets the highlight color; the other
                                                // rows stay transparent.
                                                channelView.setBackgroundColor(channel.isActive() ? getResources().getColor(R.color.color_Channel_Active) : Color.TRANSPARENT);
                                                llChannels.addView(channelView);
                                            }
                                            // The inner section is shown and the listener told of
                                            // success only after every row has been added.
                                            getView().findViewById(R.id.iUser_Inner).setVisibility(View.VISIBLE);
                                            resultListener.onRequestSuccess();
                                        }
                                    });

                                }
                            }
                        }
                    }
                });
            }
        });
    }

    // Android recreates fragments through a public no-argument constructor, so this one must stay
    // and take no parameters.
    public UserFragment() {
    }

    // Records the authorize-failure statistic, both for local validation errors and for failed
    // steps of the login chain.
    final void checkAuthorizeFailure() {
        UserAction.AuthorizeFailure.check(getScreen());
    }

    final void checkAuthorizeSuccess() {
        UserAction.AuthorizeSuccess.check(getScreen());
    }

    // Inflates the screen layout and wires every button. The handlers only start actions;
    // request() and updateSubscription() decide what is visible.
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.s_user, container, false);
        innerRefreshBtn = view.findViewById(R.id.iUser_RefreshBtn);

        view.findViewById(R.id.iUser_Auth_Facebook).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginBySocialNetwork(SocialNetworkType.Facebook);
            }
        });
        view.findViewById(R.id.iUser_Auth_Vkontakte).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginBySocialNetwork(SocialNetworkType.Vkontakte);
            }
        });
        view.findViewById(R.id.iUser_Auth_MoiMir).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginBySocialNetwork(SocialNetworkType.MoiMir);
            }
        });
        view.findViewById(R.id.iUser_Auth_Yandex).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginBySocialNetwork(SocialNetworkType.Yandex);
            }
        });

        view.findViewById(R.id.iUser_Auth_Ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both fields are read through getView() at click time, so the current text is
                // used rather than the text present at inflation.
                String login = ((EditText) getView().findViewById(R.id.iUser_Auth_Login)).getText().toString();
                String password = ((EditText) getView().findViewById(R.id.iUser_Auth_Password)).getText().toString();
                tryLogin(login, password);
            }
        });
        view.findViewById(R.id.iUser_Auth_Register).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pushFragment(RegisterFragment.class);
            }
        });
        view.findViewById(R.id.iUser_Auth_LostPassword).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pushFragment(RecoverPasswordFragment.class);
            }
        });
        view.findViewById(R.id.iUser_Logout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logout only clears the current user; this handler changes no view itself.
                User.setCurrentUser(null);
            }
        });
        view.findViewById(R.id.iUser_Subscription_1month_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The monthly purchase always uses MarketSettings.InApp.Monthly. The yearly one
                // below is looked up by alias and skipped when getByAlias returns null.
                BuyActivity.start(getActivity(), MarketSettings.InApp.Monthly);
            }
        });
        view.findViewById(R.id.iUser_Subscription_12month_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MarketSettings.InApp inApp = MarketSettings.InApp.getByAlias("Year");
                if (inApp != null) {
                    BuyActivity.start(getActivity(), inApp);
                }
            }
        });
        view.findViewById(R.id.iUser_TO_ButtonActivate).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activateTO();
            }
        });
        view.findViewById(R.id.iUser_TO_ButtonDeactivate).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deactivateTO();
            }
        });
        return view;
    }

    // Returns null; this class shows and hides the inner section by id instead.
    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected View getRefreshBtn() {
        return innerRefreshBtn;
    }

    // A profile title when User.isAuthorized() is true, an authorization title otherwise;
    // onGlobalEvent calls updateActionBar() so a change in sign-in state can reach the title.
    @Override
    public String getTitle() {
        return User.isAuthorized() ? "Профиль" : "Авторизация";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        innerRefreshBtn = null;
    }

    // Events can arrive while there is no view; the null check skips the reload then, because
    // refresh work touches view children.
    @Override
    protected void onGlobalEvent(GlobalEvent globalEvent, Intent data) {
        super.onGlobalEvent(globalEvent, data);
        if (getView() != null) {
            refresh(false);
            updateActionBar();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // Continues the work that request() starts. With a current user it queries the subscription
    // status, stores isInQueue and hands over to updateSubscription. With none, it tries an
    // automatic login over the mobile network, at most once per process. When no attempt is made,
    // nothing further happens here.
    @Override
    public void onRequestSuccess() {
        super.onRequestSuccess();
        // The user is read once and captured, so the whole chain works on that same object.
        final User currentUser = User.getCurrentUser();
        if (currentUser != null) {
            actionRequest(new ResultRequestWrapper<SubscriptionStatusRequest.Response>(new SubscriptionStatusRequest()) {

                @Override
                public void onResultRequestSuccess(OnResultListener resultListener,SubscriptionStatusRequest.Response result) {
                    isInQueue = result.isInQueue();
                    updateSubscription(resultListener, currentUser);
                }
            });
        } else {
            // The automatic attempt needs a mobile network entry that reports itself available and
            // a non-empty operator code; otherwise it is skipped and isMegafonLoginTried stays
            // false.
            if (!isMegafonLoginTried) {
                final ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                String operatorCode = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
                NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (netInfo != null && StringUtils.isNotEmpty(operatorCode) && netInfo.isAvailable()) {
                    // Sends the operator code without its first three characters; a code "12345",
                    // for example, is sent as "45".
                    String imsiShort = operatorCode.substring(3);
                    actionRequest(new ResultRequestWrapper<OperatorRequest.Response>(new OperatorRequest(imsiShort)) {

                        @Override
                        public void onResultRequestSuccess(OnResultListener resultListener, OperatorRequest.Response result) {
                            // When the operator answer has isMegafon() false, the attempt ends for
                            // the rest of the process and success is reported.
                            if (!result.isMegafon()) {
                                isMegafonLoginTried = true;
                                resultListener.onRequestSuccess();
                                return;
                            }
                            // The automatic login requires the active connection to be the mobile
                            // one. On any other connection the user sees a toast and the flag
                            // stays false, so the next refresh tries again.
                            if (connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE) {
                                continueRequest(resultListener, new ResultRequestWrapper<AutoLoginRequest.Response>(new AutoLoginRequest()) {

                                    @Override
                                    public void onResultRequestSuccess(OnResultListener resultListener, final AutoLoginRequest.Response autoLoginResult) {
                                        // With no user id there is no account to load; the chain
                                        // ends with success and nobody signed in.
                                        Integer userId = autoLoginResult.getAuthData().getUserId();
                                        if (userId != null) {
                                            continueRequest(resultListener, new ResultRequestWrapper<GetUserByIdRequest.Response>(new GetUserByIdRequest(userId)) {

                                                @Override
                                                public void onRequestFailure(SpiceException spiceException) {
                                                    super.onRequestFailure(spiceException);
                                                    UserAction.Fail.check(getScreen());
                                                }

                                                @Override
                                                public void onResultRequestSuccess(OnResultListener resultListener, final GetUserByIdRequest.Response userResult) {
                                                    // The session id comes from the automatic login
                                                    // response, not from the user lookup, so it is
                                                    // copied onto the user before that user becomes
                                                    // current.
                                                    userResult.getUser().setSessionId(autoLoginResult.getAuthData().getSessionId());
                                                    User.setCurrentUser(userResult.getUser());
                                                    continueRequest(resultListener, new ResultRequestWrapper<StreamAuthRequest.Response>(new StreamAuthRequest()) {

                                                        @Override
                                                        public void onRequestFailure(SpiceException spiceException) {
                                                            super.onRequestFailure(spiceException);
                                                            // A failed stream authorization undoes the sign-in,
                                                            // as in tryLogin.
                                                            User.setCurrentUser(null);
                                                            UserAction.Fail.check(getScreen());
                                                        }

                                                        @Override
                                                        public void onResultRequestSuccess(OnResultListener resultListener, StreamAuthRequest.Response result) {
                                                            // On success the fragment back stack is popped
                                                            // instead of reloading this screen, for both user
                                                            // kinds.
                                                            if (userResult.getUser().isMegafon()) {
                                                                UserAction.Success.check(getScreen());
                                                                resultListener.onRequestSuccess();
                                                                getFragmentManager().popBackStack();
                                                            } else {
                                                                continueRequest(resultListener, new ResultRequestWrapper<TariffsRequest.Response>(new TariffsRequest()) {

                                                                    @Override
                                                                    public void onRequestFailure(SpiceException spiceException) {
                                                                        super.onRequestFailure(spiceException);
                                                                        // Unlike tryLogin, a failed tariff request here also
                                                                        // clears the current user.
                                                                        User.setCurrentUser(null);
                                                                        UserAction.Fail.check(getScreen());
                                                                    }

                                                                    @Override
                                                                    public void onResultRequestSuccess(OnResultListener resultListener, TariffsRequest.Response result) {
                                                                        // Same trial detection as in tryLogin, applied to
                                                                        // the user just made current.
                                                                        for (Tariff tariff : result.getTariffs()) {
                                                                            if (!tariff.isActive() && tariff.getPaymentOptions() != null
                                                                                    && tariff.getPaymentOptions().getInAppPaymentOptions() != null
                                                                                    && !tariff.getPaymentOptions().getInAppPaymentOptions().isEmpty()) {
                                                                                if (tariff.getPaymentOptions().getInAppPaymentOptions().get(0).getTrialDays() > 0
                                                                                        || tariff.getPaymentOptions().getInAppPaymentOptions().get(1).getTrialDays() > 0) {
                                                                                    User currentUser = User.getCurrentUser();
                                                                                    currentUser.setHaveTrial(true);
                                                                                    DbManager.Instance.getDbTable(User.class).update(currentUser);
                                                                                    break;
                                                                                }
                                                                            }
                                                                        }
                                                                        UserAction.Success.check(getScreen());
                                                                        resultListener.onRequestSuccess();
                                                                        getFragmentManager().popBackStack();
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                        } else {
                                            resultListener.onRequestSuccess();
                                        }
                                        // Set as soon as the automatic login response is handled,
                                        // whatever it contained, so later refreshes skip the
                                        // attempt. It runs right after the user lookup has been
                                        // chained, before that lookup completes.
                                        isMegafonLoginTried = true;
                                    }
                                });
                            } else {
                                Toast.makeText(getActivity(), R.string.toast_MobileNetworkRequired, Toast.LENGTH_LONG).show();
                                resultListener.onRequestSuccess();
                            }
                        }
                    });
                }
            }
        }
    }

    // Fills the signed-in or signed-out layout from local state without waiting for the network,
    // then calls onRequestSuccess() to start the request chain that completes the parts depending
    // on tariffs.
    @Override
    public void request() {
        final User currentUser = User.getCurrentUser();
        // The display name falls back to the login when the profile name is null or empty.
        if (currentUser != null) {
            ((TextView) getView().findViewById(R.id.iUser_Name))
                    .setText(currentUser.getProfileName() == null || currentUser.getProfileName().isEmpty() ? currentUser.getLogin() : currentUser.getProfileName());
            ((TextView) getView().findViewById(R.id.iUser_Email)).setText(currentUser.getEmail());
            LoadingImageView avatarImageView = (LoadingImageView) getView().findViewById(R.id.iUser_Avatar);
            avatarImageView.setUrlParameters(new TravaImageUrlParameters(User.getCurrentUser().getAvatarUrl(), false));
            // All four status sections are hidden first; the branches below then make exactly one
            // of them visible.
            getView().findViewById(R.id.iUser_TO_WillBeActivated).setVisibility(View.GONE);
            getView().findViewById(R.id.iUser_TO_ActivateAvailable).setVisibility(View.GONE);
            getView().findViewById(R.id.iUser_Active).setVisibility(View.GONE);
            getView().findViewById(R.id.iUser_Subscription).setVisibility(View.GONE);

            if (currentUser.isMegafon()) {
                // For users whose isMegafon() is true, an available subscription offers
                // deactivation and otherwise activation. While isInQueue is true the button is
                // disabled and shows a queued-request label in place of the action text.
                if (Subscription.isAvailable()) {
                    getView().findViewById(R.id.iUser_TO_ButtonDeactivate).setEnabled(!isInQueue);
                    if (isInQueue) {
                        ((TextView) getView().findViewById(R.id.iUser_TO_ButtonDeactivate)).setText("Запрос в очереди");
                    } else {
                        ((TextView) getView().findViewById(R.id.iUser_TO_ButtonDeactivate)).setText("Отключить тарифную опцию");
                    }
                    getView().findViewById(R.id.iUser_TO_WillBeActivated).setVisibility(View.VISIBLE);
                } else {
                    getView().findViewById(R.id.iUser_TO_ButtonActivate).setEnabled(!isInQueue);
                    if (isInQueue) {
                        ((TextView) getView().findViewById(R.id.iUser_TO_ButtonActivate)).setText("Запрос в очереди");
                    } else {
                        ((TextView) getView().findViewById(R.id.iUser_TO_ButtonActivate)).setText("Подключить тарифную опцию");
                    }
                    getView().findViewById(R.id.iUser_TO_ActivateAvailable).setVisibility(View.VISIBLE);
                }
            } else {
                // Other users see the remaining days, worded by Helpers.formatDaysCount, when a
                // subscription is available, and the purchase offers otherwise.
                if (Subscription.isAvailable()) {
                    ((TextView) getView().findViewById(R.id.iUser_Subscription_Days_Left)).setText(Integer.toString(Subscription.getRemainingDays()));
                    ((TextView) getView().findViewById(R.id.iUser_Subscription_Days_Text)).setText(Helpers.formatDaysCount(Subscription.getRemainingDays()));
                    getView().findViewById(R.id.iUser_Active).setVisibility(View.VISIBLE);
                } else {
                    getView().findViewById(R.id.iUser_Subscription).setVisibility(View.VISIBLE);
                    // When MarketSettings.InApp.haveInApp("Test") is false, the trial button and
                    // divider, the subscription header, and the yearly button and price are
                    // hidden.
                    if (!MarketSettings.InApp.haveInApp("Test")) {
                        getView().findViewById(R.id.iUser_Subscription_Trial_Button).setVisibility(View.GONE);
                        getView().findViewById(R.id.iUser_Subscription_Trial_Divider).setVisibility(View.GONE);
                        getView().findViewById(R.id.iUser_Subscription_Subscription_Header).setVisibility(View.GONE);
                        getView().findViewById(R.id.iUser_Subscription_12month_button).setVisibility(View.GONE);
                        getView().findViewById(R.id.iUser_Subscription_12month_price).setVisibility(View.GONE);
                    }
                }
            }
            // Swaps the signed-in and signed-out containers. When signed out the inner section is
            // hidden as well, since updateSubscription is what reveals it.
            getView().findViewById(R.id.iUser_Unauth).setVisibility(View.GONE);
            getView().findViewById(R.id.iUser_Auth).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.iUser_Unauth).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.iUser_Auth).setVisibility(View.GONE);
            getView().findViewById(R.id.iUser_Inner).setVisibility(View.GONE);
        }
        // Called whether or not a user is signed in, so every refresh also runs the network part.
        onRequestSuccess();
    }

    // The inner section is hidden before the base class shows the refresh button.
    @Override
    protected void showRefreshBtn() {
        getView().findViewById(R.id.iUser_Inner).setVisibility(View.GONE);
        super.showRefreshBtn();
    }
}
