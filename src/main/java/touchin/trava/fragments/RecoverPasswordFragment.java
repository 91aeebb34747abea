/*
 * Lets the user ask for password recovery by email. The send button passes the trimmed email field
 * to tryRecoverPassword, which shows a toast for an empty value or otherwise sends
 * RecoverPasswordRequest through actionRequest. On success it shows a fixed message, reports
 * success and pops this fragment off the back stack. request has nothing to load and reports
 * success at once.
 */
package touchin.trava.fragments;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import touchin.trava.R;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.fragments.base.RequestFragment;
import touchin.trava.requests.userrequests.RecoverPasswordRequest;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.Screen;
import touchin.trava.util.AlertManager;
import touchin.trava.views.Helpers;

@FragmentType(screen = Screen.User, isWithPlayer = false)
public class RecoverPasswordFragment extends RequestFragment {

    /**
     * Only emptiness is checked; because the click handler trims the text first, a field holding "
     * " becomes "" and gets the toast.
     */
    final void tryRecoverPassword(@NonNull final String email) {
        if (email.isEmpty()) {
            Toast.makeText(getActivity(), R.string.login_email_missing, Toast.LENGTH_SHORT).show();
        } else {
            // Request
            hideSoftInput();
            actionRequest(new ResultRequestWrapper<RecoverPasswordRequest.Response>(
                    new RecoverPasswordRequest(email)
            ) {
                @Override
                public void onResultRequestSuccess(
                        @NonNull final OnResultListener requestFragment,
                        @NonNull final RecoverPasswordRequest.Response result
                ) {
                    AlertManager.showMessage(getActivity(), "Восстановление пароля", "Новый пароль выслан на ваш email");
                    // Order on success: show the message, report success, then leave the screen.
                    requestFragment.onRequestSuccess();
                    getFragmentManager().popBackStackImmediate();
                }
            });
        }
    }

    @Override
    public View createView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container) {
        final View view = inflater.inflate(R.layout.fragment_recaver_password, container, false);

        view.findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Reads the field through getView() at click time, which is the view returned from
                // createView.
                tryRecoverPassword(((EditText) getView().findViewById(R.id.emailField)).getText().toString().trim());
            }
        });

        return view;
    }

    @NonNull
    @Override
    public String getTitle() {
        return Helpers.getString(R.string.recover_password);
    }

    @Override
    public void request() {
        // With no data to load, the request cycle completes immediately.
        onRequestSuccess();
    }
}
