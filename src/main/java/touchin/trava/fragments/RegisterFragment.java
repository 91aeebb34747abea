/*
 * Runs the registration screen, which shows its form at once without loading anything. On the
 * register button it validates the trimmed fields in a fixed order and, on the first failing rule,
 * shows a toast, logs a failed registration and stops. When all rules pass it chains up to three
 * requests: register, then stream auth, then tariffs for users whose flag is not set. The
 * registered user becomes the current user, is cleared again if a later request fails, and may be
 * marked and stored as having a trial before the screen closes.
 */
package touchin.trava.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import touchin.trava.R;
import touchin.trava.database.DbManager;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.fragments.base.ScrollViewRequestFragment;
import touchin.trava.requests.responses.data.Tariff;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.userrequests.RegisterRequest;
import touchin.trava.requests.userrequests.StreamAuthRequest;
import touchin.trava.requests.userrequests.TariffsRequest;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.AnalyticsUserAction;
import touchin.trava.statistic.Screen;
import touchin.trava.statistic.UserAction;
import touchin.trava.views.Helpers;

@FragmentType(screen = Screen.User, isWithPlayer = false)
public class RegisterFragment extends ScrollViewRequestFragment {
    /**
     * Used with matches(), so the whole normalized phone must be 10 or 11 digits and nothing else.
     */
    private static final String PHONE_PATTERN = "^\\d{10,11}";
    private static final String EMAIL_PATTERN =
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                    + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    @Override
    public String getTitle() {
        return Helpers.getString(R.string.register);
    }

    @Override
    public void request() {
        onRequestSuccess();
    }

    /**
     * Called on every validation rejection and on register-request failure, so both analytics
     * trackers stay in step.
     */
    final void checkRegistrationFailure() {
        AnalyticsUserAction.Registration.check(getScreen(), false);
        UserAction.RegisterFailure.check(getScreen());
    }

    final void tryRegister(final String name, final String password, final String passwordRepeat,
                                  final String email, final String phone) {
        // The attempt is logged before validation, so every press counts even if it is rejected
        // below.
        UserAction.TryRegister.check(getScreen());
        if (name.isEmpty()) {
            Toast.makeText(getActivity(), R.string.name_not_input, Toast.LENGTH_SHORT).show();
            checkRegistrationFailure();
            return;
        }
        // Password must be 6 to 20 characters inclusive; a 5-character password is rejected here.
        if ((password.length() < 6) || (password.length() > 20)) {
            Toast.makeText(getActivity(), R.string.password_length, Toast.LENGTH_SHORT).show();
            checkRegistrationFailure();
            return;
        }
        if (password.equals(name)) {
            Toast.makeText(getActivity(), R.string.name_password_equality, Toast.LENGTH_SHORT).show();
            checkRegistrationFailure();
            return;
        }

        if (!password.equals(passwordRepeat)) {
            Toast.makeText(getActivity(), R.string.password_not_equal, Toast.LENGTH_SHORT).show();
            checkRegistrationFailure();
            return;
        }
        // Email is required: an empty string does not match the pattern and is rejected.
        Matcher matcher = Pattern.compile(EMAIL_PATTERN).matcher(email);
        if (!matcher.matches()) {
            Toast.makeText(getActivity(), R.string.wrong_email_format, Toast.LENGTH_SHORT).show();
            checkRegistrationFailure();
            return;
        }
        // Strips spaces, hyphens and brackets and turns "+7" into "8", so "+7 (912) 345-67-89"
        // becomes "89123456789", 11 digits, which passes. The phone is optional: an empty result
        // skips the check.
        String formattedPhone = phone.replace(" ", "").replace("+7", "8")
                .replace("-", "").replace("(", "").replace(")", "");
        if (!formattedPhone.isEmpty()) {
            Matcher phoneMatcher = Pattern.compile(PHONE_PATTERN).matcher(formattedPhone);
            if (!phoneMatcher.matches()) {
                Toast.makeText(getActivity(), R.string.wrong_phone_format, Toast.LENGTH_SHORT).show();
                checkRegistrationFailure();
                return;
            }
        }

        // The keyboard is hidden only once all fields passed, so a rejected form keeps it open for
        // editing.
        hideSoftInput();

        // Parsing cannot overflow a long because the pattern has limited the phone to at most 11
        // digits; an empty phone is sent as null.
        actionRequest(new ResultRequestWrapper<RegisterRequest.Response>(
                new RegisterRequest(name, password, email, formattedPhone.isEmpty() ? null : Long.parseLong(formattedPhone))) {

            @Override
            public void onResultRequestFailure(OnResultListener listener, SpiceException spiceException) {
                // The base wrapper's failure handling runs first, then the failure is counted for
                // analytics.
                super.onResultRequestFailure(listener, spiceException);
                checkRegistrationFailure();
            }

            @Override
            public void onResultRequestSuccess(OnResultListener listener,
                                               final RegisterRequest.Response response) {
                // Registration is logged as successful here, before stream auth and tariffs have
                // run, so a later failure still leaves it counted as a success.
                AnalyticsUserAction.Registration.check(getScreen(), true);
                UserAction.RegisterSuccess.check(getScreen());
                // Set before stream auth runs; the nested failure handlers undo this by clearing
                // the current user.
                User.setCurrentUser(response.getUser());

                continueRequest(listener,
                        new ResultRequestWrapper<StreamAuthRequest.Response>(new StreamAuthRequest()) {
                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                super.onRequestFailure(spiceException);
                                User.setCurrentUser(null);
                            }

                            @Override
                            public void onResultRequestSuccess(OnResultListener listener, StreamAuthRequest.Response authResponse) {
                                // Users whose flag is set finish right away without the tariffs
                                // request; others go on to fetch tariffs so a trial can be
                                // detected.
                                if(response.getUser().isMegafon()) {
                                    Toast.makeText(getActivity(), R.string.register_success, Toast.LENGTH_SHORT).show();
                                    listener.onRequestSuccess();
                                    // Leaves the registration screen once the whole chain has
                                    // succeeded.
                                    getFragmentManager().popBackStack();
                                } else {
                                    continueRequest(listener, new ResultRequestWrapper<TariffsRequest.Response>(new TariffsRequest()) {
                                        @Override
                                        public void onRequestFailure(SpiceException spiceException) {
                                            super.onRequestFailure(spiceException);
                                            User.setCurrentUser(null);
                                        }

                                        @Override
                                        public void onResultRequestSuccess(OnResultListener listener,
                                                            TariffsRequest.Response response) {
                                            // Marks a trial from the first inactive tariff whose
                                            // first or second in-app payment option has more than
                                            // zero trial days. The flag is stored on the current
                                            // user and written to the database, and the loop
                                            // breaks so this happens at most once.
                                            for (Tariff tariff : response.getTariffs()) {
                                                if (!tariff.isActive() && (tariff.getPaymentOptions() != null) &&
                                                        (tariff.getPaymentOptions().getInAppPaymentOptions() != null) &&
                                                        !tariff.getPaymentOptions().getInAppPaymentOptions().isEmpty() &&
                                                        ((tariff.getPaymentOptions().getInAppPaymentOptions().get(0).getTrialDays() > 0)
                                                                || ((tariff.getPaymentOptions().getInAppPaymentOptions().size() > 1)
                                                                && (tariff.getPaymentOptions().getInAppPaymentOptions().get(1).getTrialDays() > 0)))) {
                                                    User currentUser = User.getCurrentUser();
                                                    currentUser.setHaveTrial(true);
                                                    DbManager.Instance.getDbTable(User.class).update(currentUser);
                                                    break;
                                                }
                                            }

                                            // Reached whether or not a trial was found; finishes
                                            // the same way as the flagged-user branch.
                                            Toast.makeText(getActivity(), R.string.register_success, Toast.LENGTH_SHORT).show();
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


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        view.findViewById(R.id.button_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are read from getView() when the button is clicked, so they hold what the
                // user typed. Each value is trimmed, so an all-space name counts as empty.
                String name = ((EditText) getView().findViewById(R.id.login_edittext)).getText().toString().trim();
                String password = ((EditText) getView().findViewById(R.id.password_edittext)).getText().toString().trim();
                String passwordRepeat = ((EditText) getView().findViewById(R.id.password_edittext_repeat)).getText().toString().trim();
                String email = ((EditText) getView().findViewById(R.id.email_edittext)).getText().toString().trim();
                String phone = ((EditText) getView().findViewById(R.id.phone_number_edittext)).getText().toString().trim();
                tryRegister(name, password, passwordRepeat, email, phone);
            }
        });
        return view;
    }
}
