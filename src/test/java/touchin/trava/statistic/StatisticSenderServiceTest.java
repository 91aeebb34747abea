package touchin.trava.statistic;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.App;
import touchin.trava.application.TestApp;
import touchin.trava.database.DbManager;
import touchin.trava.util.Settings;

/** Screen and user-action statistics: queued, keyed and uploaded to the server; kept while offline. */
@RunWith(RobolectricTestRunner.class)
public class StatisticSenderServiceTest {

    private static long queued() {
        return DbManager.Instance.getDbTable(StatisticEvent.class).countOf()
                + DbManager.Instance.getDbTable(UserActionStatistic.class).countOf();
    }

    /** Whether this app (its statistic key) uploaded an event about the screen, through the queue if queuedOnly. */
    private static boolean uploaded(final Screen screen, final boolean queuedOnly) {
        final String key = String.valueOf(Settings.getStatisticKey());
        return TestApp.server().statisticEvents().stream().anyMatch(event -> key.equals(event.get("key")) && about(event, screen)
                && (!queuedOnly || "send".equals(event.get("method"))));
    }

    private static boolean about(final Map<String, String> event, final Screen screen) {
        final String id = String.valueOf(screen.getId());
        return id.equals(event.get("viewid")) || String.valueOf(event.get("data")).contains("<viewid>" + id + "<");
    }

    @Test
    public void screenEventsAreUploadedAndWaitOfflineUntilTheNetworkIsBack() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the first screen is queued until the service has a push id and a statistic key
        TestApp.idleUntil(() -> Settings.getStatisticKey() != null && queued() == 0 && uploaded(Screen.Top, false), 20000);

        final ConnectivityManager connectivity = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.findViewById(R.id.action_view_settings_button).performClick();
        TestApp.idleUntil(() -> queued() == 1, 10000);
        assertFalse(uploaded(Screen.Settings, false));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        App.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestApp.idleUntil(() -> queued() == 0 && uploaded(Screen.Settings, true), 20000);
    }
}
