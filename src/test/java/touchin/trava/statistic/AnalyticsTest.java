/*
 * Launches LauncherActivity from a MAIN intent, then MainActivity, and checks what reached both
 * analytics libraries: screen views named by activity class, the splash screen, the first-launch
 * action, and the settings screen after a sidebar click. Both libraries collect into static lists,
 * so the test clears them first; otherwise entries from an earlier test in the same process could
 * satisfy the asserts.
 */
package touchin.trava.statistic;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import touchin.trava.R;
import touchin.trava.activities.LauncherActivity;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.TestApp;

/** Flurry and Google Analytics get the activities, screens and first-launch action. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private static boolean flurry(final String event) {
        for (final FlurryAgent.Event e : FlurryAgent.events) {
            if (e.name.equals(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * &cd carries the screen name and &ea the event action in Google Analytics hit fields; a hit
     * without the key gives null and never matches.
     */
    private static boolean google(final String key, final String value) {
        for (final Map<String, String> hit : EasyTracker.hits) {
            if (value.equals(hit.get(key))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void activitiesScreensAndActionsReachBothAnalytics() {
        FlurryAgent.events.clear();
        EasyTracker.hits.clear();
        Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertTrue(google("&cd", LauncherActivity.class.getName()));
        assertTrue(flurry("Сплэш") && google("&cd", "Сплэш"));
        assertTrue(flurry("First launch") && google("&ea", "First launch"));

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(google("&cd", MainActivity.class.getName()));
        main.findViewById(R.id.action_view_settings_button).performClick();
        // The settings screen opens only after the click is processed, so the test polls instead
        // of asserting at once.
        TestApp.idleUntil(() -> flurry("Настройки") && google("&cd", "Настройки"), 5000);
    }
}
