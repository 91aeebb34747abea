package touchin.trava.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

    private static int sent() {
        return TestApp.server().statisticEventCount();
    }

    private static boolean about(final Map<String, String> event, final Screen screen) {
        final String id = String.valueOf(screen.getId());
        return id.equals(event.get("viewid")) || String.valueOf(event.get("data")).contains("<viewid>" + id + "<");
    }

    @Test
    public void screenEventsAreUploadedAndWaitOfflineUntilTheNetworkIsBack() {
        final int before = sent();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the first screens are queued until the service has a push id and a statistic key
        TestApp.idleUntil(() -> Settings.getStatisticKey() != null && sent() > before && queued() == 0, 20000);
        assertTrue(TestApp.server().statisticEvents().stream().anyMatch(event -> "send".equals(event.get("method"))));
        assertTrue(TestApp.server().statisticEvents().stream().anyMatch(event -> about(event, Screen.Top)));

        final ConnectivityManager connectivity = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final int online = sent();
        main.findViewById(R.id.action_view_settings_button).performClick();
        TestApp.idleUntil(() -> queued() == 1, 10000);
        assertEquals(online, sent());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        App.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestApp.idleUntil(() -> queued() == 0 && sent() == online + 1, 20000);
        final Map<String, String> last = TestApp.server().statisticEvents().get(online);
        assertEquals(String.valueOf(Settings.getStatisticKey()), last.get("key"));
        assertTrue(about(last, Screen.Settings));
    }
}
