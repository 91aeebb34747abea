/*
 * Splash screen that records a first-launch event once, stays up for at least MIN_LAUNCHING_TIME
 * counted from construction, then opens MainActivity and finishes. A main-action launch while the
 * app's task already holds more than one activity finishes it at once. The constructor stamps
 * creationTime, onStart works out the remaining wait and posts the start, and onStop cancels any
 * pending post.
 */
package touchin.trava.activities;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.Date;
import java.util.List;

import touchin.trava.R;
import touchin.trava.activities.base.BaseSherlockActivity;
import touchin.trava.statistic.AnalyticsUserAction;
import touchin.trava.statistic.Screen;
import touchin.trava.statistic.UserAction;

public class LauncherActivity extends BaseSherlockActivity {

    private static final int MIN_LAUNCHING_TIME = 2000;

    private static final String FIRST_LAUNCH_FLAG = "FIRST_LAUNCH_FLAG";

    /**
     * The time is taken in the constructor, before onCreate, so the minimum includes layout
     * inflation and startup work.
     */
    private final long creationTime;

    public LauncherActivity() {
        creationTime = new Date().getTime();
    }

    // Finishes this launcher when the app's task is already running with other activities
    private boolean checkIfLaunchedManyTimes() {
        boolean launchedManyTimes = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
            // Only MAIN-action launches count, so starts from other intents still show the splash.
            if (getPackageName().equals(taskInfo.baseActivity.getPackageName()) && taskInfo.numActivities > 1
                    && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
                launchedManyTimes = true;
                finish();
                break;
            }
        }
        return launchedManyTimes;
    }

    // Keeps the splash screen visible for at least MIN_LAUNCHING_TIME milliseconds
    private void delayedStart() {
        long currentTime = new Date().getTime();
        long elapsed = currentTime - creationTime;
        // If onStart runs 500 ms after construction, the start is posted 1500 ms later; at 2500 ms
        // it starts immediately.
        if (elapsed >= MIN_LAUNCHING_TIME) {
            startMainActivity();
        } else {
            getPostHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startMainActivity();
                }
            }, MIN_LAUNCHING_TIME - elapsed);
        }
    }

    final void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash, so back from MainActivity does not return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkIfLaunchedManyTimes();
        setContentView(R.layout.activity_launcher);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Screen.Splash.check();
        // The flag defaults to false, so the first run logs FirstLaunch in both trackers and then
        // sets the flag; commit writes it synchronously.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(FIRST_LAUNCH_FLAG, false)) {
            UserAction.FirstLaunch.check(Screen.Splash);
            AnalyticsUserAction.FirstLaunch.check(Screen.Splash);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(FIRST_LAUNCH_FLAG, true).commit();
        }
        delayedStart();

    }

    @Override
    protected void onStop() {
        // onStart posts the start again, so a pending one goes when the splash is left or stopped.
        getPostHandler().removeCallbacksAndMessages(null);
        super.onStop();
    }
}
