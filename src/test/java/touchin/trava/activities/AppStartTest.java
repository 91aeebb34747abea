/*
 * Drives LauncherActivity through its delay and several lifecycle paths, reading started intents
 * from the application's shadow. It then builds MainActivity from the recorded intent, waits for
 * the top screen's server content, renders the decor view to a PNG and plays a track. Native
 * graphics mode makes the drawing produce real pixels. The feedback test checks the click result
 * both without and with an activity that resolves a mailto SENDTO intent.
 */
package touchin.trava.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import touchin.trava.R;
import touchin.trava.application.App;
import touchin.trava.application.TestApp;
import touchin.trava.application.TestUser;
import touchin.trava.fragments.TopFragment;

/** Starts the app as the host does: splash, then the main screen with the top from the replacement server; saves a screenshot; a top track plays. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void splashLeadsToTheMainScreenWithTheServersTop() throws Exception {
        final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Advancing the looper clock by three seconds passes the splash delay. The start is
        // recorded on the application, so the started intent is read from there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        final Intent next = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself after it starts the main screen.
        assertTrue(launcher.isFinishing());
        // a splash restarted, or left, within its two seconds opens the main screen once, or not at all
        final ActivityController<LauncherActivity> restarted = Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        restarted.pause().stop().restart().resume(); // restart() runs onRestart and onStart
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Exactly one start is expected: the first read returns MainActivity and the second finds
        // nothing queued, so a restart during the delay schedules no second start.
        assertEquals(MainActivity.class.getName(), shadowOf(App.getInstance()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity());
        final ActivityController<LauncherActivity> left = Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // Pressing back and then destroying the splash within the delay must cancel the pending
        // start altogether.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity());

        // Built with the splash's own intent, so the main screen starts exactly as it would after
        // the splash.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof TopFragment);
        final ViewGroup newAlbums = (ViewGroup) main.findViewById(R.id.fragment_top_new_albums_group);
        // New albums come from the server on a background thread; the wait of up to 20 s lets
        // their results post to the main looper.
        TestApp.idleUntil(() -> newAlbums.getChildCount() > 0, 20000);
        assertNotNull(main.getSupportActionBar().getTitle());

        final View root = main.getWindow().getDecorView();
        // The decor view has no size yet, so measuring and laying it out at exactly 480 by 800
        // gives it one before draw.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        final Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory and is made absolute so that the printed
        // path can be used as it is.
        final File file = new File("target/main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value is ignored for PNG, which is lossless.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen screenshot: " + file);

        TestUser.signIn();
        // ShadowMediaPlayer takes each data source's duration and preparation delay from this
        // provider: every source lasts 180000 ms and is prepared with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        final ViewGroup track = (ViewGroup) ((ViewGroup) main.findViewById(R.id.fragment_top_popular_tracks_group)).getChildAt(0);
        // The row's first child is the element that gets tapped, and the title is read from the
        // same row to compare with the miniplayer.
        track.getChildAt(0).performClick();
        final String title = ((TextView) track.findViewById(R.id.track_name_textView)).getText().toString();
        // Each poll advances the clock by 100 ms, because the plain idle in idleUntil runs only
        // tasks already due and would never reach the delayed state update.
        TestApp.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the miniplayer shows a state 50 ms later
            return title.equals(((TextView) main.findViewById(R.id.player_title)).getText().toString())
                    && main.findViewById(R.id.player_seekbar).getVisibility() == View.VISIBLE; // playing
        }, 20000);
    }

    @Test
    public void feedbackOpensTheMailClientOrSaysThereIsNone() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Activities already recorded are cleared, so the null check below sees only what the
        // feedback click starts.
        shadowOf(App.getInstance()).clearNextStartedActivities();
        main.findViewById(R.id.action_feedback).performClick();
        // With no activity handling SENDTO for mailto, nothing is started and a toast is shown
        // instead.
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity());
        assertEquals("Почтовый клиент не настроен. Пишите нам на info@app.example", ShadowToast.getTextOfLatestToast());

        final ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        // Registers an activity and a SENDTO filter for the mailto scheme, so the package manager
        // now resolves the feedback intent.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(mail, filter);
        main.findViewById(R.id.action_feedback).performClick();
        final Intent sent = shadowOf(App.getInstance()).getNextStartedActivity();
        // The second click must start a SENDTO intent whose data uses the mailto scheme.
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto", sent.getData().getScheme());
    }
}
