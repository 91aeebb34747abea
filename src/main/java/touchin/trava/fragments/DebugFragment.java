/*
 * Debug screen that shows the statistics key, push registration id, current user id and session
 * id, and the remaining subscription time. It has one button that sends a test push and another
 * that blanks the stored session. The fields are refreshed in onResume and whenever a push-id,
 * statistic-key or user-changed global event arrives while the view exists. The push button
 * reports success or failure with a long toast, and the session button writes the changed user
 * back to the database.
 */
package touchin.trava.fragments;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;

import touchin.trava.R;
import touchin.trava.application.GlobalEvent;
import touchin.trava.database.DbManager;
import touchin.trava.fragments.base.BaseFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.requests.debugrequests.SendPushRequest;
import touchin.trava.requests.responses.data.Subscription;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.util.RequestWrapper;
import touchin.trava.statistic.Screen;
import touchin.trava.util.GlobalEvents;
import touchin.trava.util.Settings;

@FragmentType(screen = Screen.Debug, isWithPlayer = false)
@GlobalEvents({"PushIdChangedName", "StatisticKeyChangedName", "UserChangedName"})
public class DebugFragment extends BaseFragment {

    @Override
    public String getTitle() {
        return "DEBUG";
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_debug, container, false);
        view.findViewById(R.id.push_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent through the fragment's executeRequest, and each outcome
                // shows a toast.
                executeRequest(new RequestWrapper<SendPushRequest.Response>(new SendPushRequest()) {
                    @Override
                    public void onRequestSuccess(SendPushRequest.Response result) {
                        Toast.makeText(getActivity(), "PUSH SEND SUCCESS", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        Toast.makeText(getActivity(), "PUSH SEND FAILURE", Toast.LENGTH_LONG).show();
                    }
                }, false);
            }
        });
        view.findViewById(R.id.clear_sessoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = User.getCurrentUser();
                // With no current user the button does nothing.
                if (user != null) {
                    user.setSessionId("");
                    // Writing through the User table makes the change persist beyond this
                    // in-memory object.
                    DbManager.Instance.getDbTable(User.class).update(user);
                }
            }
        });
        return view;
    }

    // Reads each value fresh from Settings, User and Subscription. A missing statistic key or an
    // unauthorized user shows as null text. It dereferences getView() throughout, so it may run
    // only while the view exists.
    private void updateUI() {
        ((TextView) getView().findViewById(R.id.statistic_key)).setText(
                Settings.getStatisticKey() != null ? Integer.toString(Settings.getStatisticKey()) : null
        );
        ((TextView) getView().findViewById(R.id.push_id)).setText(Settings.getRegistrationId());
        ((TextView) getView().findViewById(R.id.user_id)).setText(
                User.isAuthorized() ? Integer.toString(User.getCurrentUser().getId()) : null
        );
        ((TextView) getView().findViewById(R.id.user_session_id)).setText(
                User.isAuthorized() ? User.getCurrentUser().getSessionId() : null
        );
        ((TextView) getView().findViewById(R.id.debug_subscription_remaining_time_textview))
                .setText(Long.toString(Subscription.getRemainingTime()));
    }

    @Override
    protected void onGlobalEvent(GlobalEvent event, Intent data) {
        super.onGlobalEvent(event, data);
        // Global events can arrive after the view is gone, and updateUI would then dereference a
        // null view.
        if (getView() != null) {
            updateUI();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, when the view exists, so values changed while the screen was
        // away are shown.
        updateUI();
    }
}
