/*
 * Drives the settings screen of a real MainActivity under Robolectric and checks what it changes:
 * the Settings store, the statistics events on the test server, toasts, the equalizer and the
 * offer page. Each check starts from openSettings, which builds a fresh activity and waits for a
 * SettingsFragment. current() reads the container of whichever activity main holds last. The
 * class-wide DeviceEqualizer shadow answers the equalizer's queries, so the equalizer screen can
 * map its SeekBars to band levels.
 */
package touchin.trava.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.Equalizer;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.TestApp;
import touchin.trava.player.TravaEqualizer;
import touchin.trava.savedmusic.SavedMusic;
import touchin.trava.statistic.UserAction;
import touchin.trava.util.Settings;

/** The settings screen opened from the sidebar: its switches, storage, the equalizer and the offer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsFragmentTest.DeviceEqualizer.class)
public class SettingsFragmentTest {

    /**
     * Replaced by every openSettings or openEqualizer call, so views taken earlier still belong to
     * the previous activity.
     */
    private MainActivity main;

    /**
     * The click does not put the fragment in place at once, so this idles until the container
     * holds a SettingsFragment with a view and only then returns that view.
     */
    private View openSettings() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.action_view_settings_button).performClick();
        TestApp.idleUntil(() -> current() instanceof SettingsFragment && current().getView() != null, 10000);
        return current().getView();
    }

    /**
     * May be null or of another type while a transaction is pending, so callers test its type
     * first.
     */
    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Both the action id and the current statistic key must match, each compared as text, so
     * events sent under another key do not count; returns false when no events were recorded.
     */
    private static boolean serverGotAction(final UserAction action) {
        for (final Map<String, String> event : TestApp.server().statisticEvents()) {
            if (String.valueOf(action.getId()).equals(event.get("actionid")) && String.valueOf(Settings.getStatisticKey()).equals(event.get("key"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Casts without checking, so it may only be called once the container is known to hold an
     * OfferFragment.
     */
    private WebView webView() {
        return ((OfferFragment) current()).findViewByType(WebView.class, current().getView());
    }

    private static String text(final View root, final int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void switchesPersistAndRaiseTheirEventsAndStorageIsShown() throws Exception {
        // Gives both storage roots stat figures, so the screen can compute an available size that
        // ends in Mb.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4096, 512, 512);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4096, 512, 512);
        // A 3000-byte file in the saved tracks directory makes the used music size nonzero; it is
        // written before the screen is opened, so it is there when the sizes are filled.
        try (FileOutputStream out = new FileOutputStream(new java.io.File(SavedMusic.getSavedTracksDirectory(), "leftover"))) {
            out.write(new byte[3000]);
        }
        final View settings = openSettings();
        assertTrue(text(settings, R.id.fragment_settings_device_available_size).endsWith("Mb"));
        assertFalse("0".equals(text(settings, R.id.fragment_settings_music_used_size)));

        // Each click turns a switch on and stores the value in Settings at once, while the
        // matching statistic events reach the server later and are awaited.
        settings.findViewById(R.id.fragment_settings_wifi_switch).performClick();
        settings.findViewById(R.id.fragment_settings_save_while_listening_switch).performClick();
        assertTrue(Settings.getSaveOnlyThroughWiFi());
        assertTrue(Settings.getSaveWhileListening());
        TestApp.idleUntil(() -> serverGotAction(UserAction.SaveOnlyThroughWifiOn) && serverGotAction(UserAction.SaveWhileListeningOn), 20000);
        // Checking the switches in a fresh activity shows they are read back from Settings and are
        // not kept by the old views.
        final View reopened = openSettings();
        assertTrue(((CompoundButton) reopened.findViewById(R.id.fragment_settings_wifi_switch)).isChecked());
        assertTrue(((CompoundButton) reopened.findViewById(R.id.fragment_settings_save_while_listening_switch)).isChecked());

        // Two clicks must turn Settings.isAutonomous on and then back off.
        settings.findViewById(R.id.fragment_settings_autonomous_switch).performClick();
        assertTrue(Settings.isAutonomous());
        settings.findViewById(R.id.fragment_settings_autonomous_switch).performClick();
        assertFalse(Settings.isAutonomous());

        settings.findViewById(R.id.fragment_settings_delete_offline_tracks).performClick();
        assertEquals("Сохраненная музыка удалена с устройства", ShadowToast.getTextOfLatestToast());
    }

    /** The device's equalizer: Robolectric's answers no band level, range or frequency (and fails on a band level). */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        /**
         * Reads the query buffer as an int parameter id at offset 0 and, when the buffer holds at
         * least 8 bytes, an int band or preset index at offset 4.
         */
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(final ByteBuffer parameter) {
            // duplicate leaves the caller's position untouched but starts in big-endian order, so
            // native order is set again before reading.
            final ByteBuffer in = parameter.duplicate().order(ByteOrder.nativeOrder());
            final int index = in.limit() >= 8 ? in.getInt(4) : 0;
            // 16 bytes holds the largest answer: two shorts, one int, or a name such as Normal, 6
            // bytes plus a zero terminator.
            final ByteBuffer out = ByteBuffer.allocate(16).order(ByteOrder.nativeOrder());
            switch (in.getInt(0)) {
                // A range of -1500 to 1500: band progress 2500 then means level 1000, and progress
                // 1500 means level 0.
                case Equalizer.PARAM_LEVEL_RANGE: out.putShort((short) -1500).putShort((short) 1500); break;
                case Equalizer.PARAM_BAND_LEVEL: out.putShort((short) 0); break;
                // Each band is four times the last: index 0 gives 60000, index 1 gives 240000,
                // index 2 gives 960000.
                case Equalizer.PARAM_CENTER_FREQ: out.putInt(60000 << (2 * index)); break;
                case Equalizer.PARAM_GET_NUM_OF_PRESETS: out.putShort((short) 2); break;
                // Index 0 is Normal and any other index is Rock, written as bytes with a
                // terminating zero.
                case Equalizer.PARAM_GET_PRESET_NAME: out.put((index == 0 ? "Normal" : "Rock").getBytes()).put((byte) 0); break;
                default: return super.getDefaultParameter(parameter);
            }
            // flip sets the limit to the bytes written and rewinds, so the reader sees only the
            // answer.
            out.flip();
            return Optional.of(out);
        }
    }

    /**
     * Each call builds a new activity, so the equalizer screen is rebuilt from stored values every
     * time.
     */
    private ViewGroup openEqualizer() {
        openSettings().findViewById(R.id.fragment_settings_equalizer_item).performClick();
        TestApp.idleUntil(() -> current() instanceof EqualizerFragment && current().getView() != null, 10000);
        return (ViewGroup) current().getView().findViewById(R.id.bandLevels);
    }

    @Test
    public void equalizerPresetsAndCustomBandsAreKeptOnlyWhenSaved() {
        ViewGroup bands = openEqualizer();
        assertEquals(5, bands.getChildCount());
        current().getView().findViewById(R.id.chosenPreset).performClick();
        final ListView presets = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        // The next assertion shows that list position 2 holds Rock.
        presets.performItemClick(null, 2, 2);
        assertEquals("Rock", text(current().getView(), R.id.chosenPreset));
        current().getView().findViewById(R.id.saveEqualizerSettingBtn).performClick();
        assertEquals("Настройки эквалайзера сохранены", ShadowToast.getTextOfLatestToast());
        bands = openEqualizer();
        assertEquals("Rock", text(current().getView(), R.id.chosenPreset));

        ((SeekBar) bands.getChildAt(0).findViewById(R.id.bandLevel)).setProgress(2500);
        // Moving band 0 to progress 2500 switches the screen to the custom preset and sets band
        // level 2500 - 1500 = 1000 at once.
        assertEquals(TravaEqualizer.CUSTOM_PRESET_NAME, text(current().getView(), R.id.chosenPreset));
        assertEquals(1000, TravaEqualizer.Instance.getEqualizer().getBandLevel((short) 0));
        // Band 0 is saved at level 1000; band 1 is then moved to progress 0 (level -1500) and not
        // saved.
        current().getView().findViewById(R.id.saveEqualizerSettingBtn).performClick();
        ((SeekBar) bands.getChildAt(1).findViewById(R.id.bandLevel)).setProgress(0);
        // Leaving without saving must put band 1 back at its saved level 0.
        main.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(0, TravaEqualizer.Instance.getEqualizer().getBandLevel((short) 1));

        // a new start of the app's equalizer and screen
        TravaEqualizer.Instance.reset();
        bands = openEqualizer();
        // After the reset, the screen shows the saved custom values: band 0 at progress 2500
        // (level 1000) and band 1 at progress 1500 (level 0).
        assertEquals(TravaEqualizer.CUSTOM_PRESET_NAME, text(current().getView(), R.id.chosenPreset));
        assertEquals(2500, ((SeekBar) bands.getChildAt(0).findViewById(R.id.bandLevel)).getProgress());
        assertEquals(1500, ((SeekBar) bands.getChildAt(1).findViewById(R.id.bandLevel)).getProgress());
        assertEquals(1000, TravaEqualizer.Instance.getEqualizer().getBandLevel((short) 0));
    }

    @Test
    public void offerShowsTheServersText() {
        openSettings().findViewById(R.id.fragment_settings_offer_item).performClick();
        // The short-circuit checks the fragment type before webView casts it, then waits until the
        // shadow WebView has recorded a data load.
        TestApp.idleUntil(() -> current() instanceof OfferFragment && current().getView() != null
                && shadowOf(webView()).getLastLoadDataWithBaseURL() != null, 20000);
        assertTrue(shadowOf(webView()).getLastLoadDataWithBaseURL().data.contains("Публичная оферта"));
    }
}
