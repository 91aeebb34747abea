package touchin.trava.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.TestApp;
import touchin.trava.database.DbManager;
import touchin.trava.fragments.SettingsFragment;
import touchin.trava.fragments.tabfragments.TabPlaylistsFragment;
import touchin.trava.statistic.StatisticEvent;
import touchin.trava.statistic.UserAction;

/** Autonomous mode switched on in the settings: online sections are off and background uploads wait. */
@RunWith(RobolectricTestRunner.class)
public class AutonomousModeTest {

    private static boolean uploaded(final UserAction action) {
        return TestApp.server().statisticEvents().stream().anyMatch(e -> String.valueOf(e.get("data")).contains("<actionid>" + action.getId() + "<")
                || String.valueOf(action.getId()).equals(e.get("actionid")));
    }

    @Test
    public void onlineSectionsAreOffAndUploadsWaitUntilItIsOff() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idleUntil(() -> Settings.getStatisticKey() != null, 20000);
        main.findViewById(R.id.action_view_settings_button).performClick();
        TestApp.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SettingsFragment, 5000);
        main.findViewById(R.id.fragment_settings_autonomous_switch).performClick();
        TestApp.idleUntil(() -> DbManager.Instance.getDbTable(StatisticEvent.class).countOf() > 0
                && !main.findViewById(R.id.action_view_top_button).isEnabled(), 5000);

        for (final int section : new int[]{R.id.action_view_top_button, R.id.action_view_search_catalog_button, R.id.action_view_mix_button}) {
            assertFalse(main.findViewById(section).isEnabled());
        }
        assertEquals(main.getString(R.string.no_internet_package), ((TextView) main.findViewById(R.id.app_status)).getText().toString());
        final MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(restarted.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof TabPlaylistsFragment);
        assertFalse(TestApp.server().statisticEvents().toString(), uploaded(UserAction.AutonomousOn));

        main.findViewById(R.id.fragment_settings_autonomous_switch).performClick();
        TestApp.idleUntil(() -> uploaded(UserAction.AutonomousOn) && DbManager.Instance.getDbTable(StatisticEvent.class).countOf() == 0, 20000);
        assertTrue(main.findViewById(R.id.action_view_top_button).isEnabled());
    }
}
