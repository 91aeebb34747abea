/*
 * Settings screen that shows storage usage and lets the user toggle download and offline
 * preferences. createView binds three switches to the Settings store and wires click handlers for
 * the equalizer, offer and delete-saved-music items. request() completes at once, so
 * onRequestSuccess fills in the sizes and the usage bar from local data. The two download-related
 * rows are shown or hidden by authorization and subscription availability, rechecked after each
 * load and on every global event that reaches onGlobalEvent.
 */
package touchin.trava.fragments;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

import touchin.trava.R;
import touchin.trava.application.App;
import touchin.trava.application.GlobalEvent;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.ScrollViewRequestFragment;
import touchin.trava.player.TravaEqualizer;
import touchin.trava.requests.responses.data.Subscription;
import touchin.trava.requests.responses.data.User;
import touchin.trava.savedmusic.SavedMusic;
import touchin.trava.statistic.Screen;
import touchin.trava.statistic.UserAction;
import touchin.trava.util.Device;
import touchin.trava.util.GlobalEvents;
import touchin.trava.util.Settings;
import touchin.trava.views.Helpers;
import touchin.trava.views.Switch;

/**
 * Фрагмент «Настройки».
 */
@FragmentType(screen = Screen.Settings, isWithPlayer = false)
@GlobalEvents({"UserChangedName", "SubscriptionChangedName"})
public class SettingsFragment extends ScrollViewRequestFragment {

    /**
     * Конвертация размера файла в строку.
     *
     * @param size размер.
     * @return размер в виде строки.
     */
    public static String sizeToString(final long size) {
        // Formats a byte count with binary units. The exponent is floor(log base 1024 of size),
        // and it picks both the divisor and the suffix index: 1536 gives exponent 1 and "1.5 Kb",
        // while 1023 stays at exponent 0 and prints "1,023 B".
        final String sizes = "B,Kb,Mb,Gb,Tb"; //TODO: перенести
        final String[] suffixes = sizes.split(",");
        // Zero and negative sizes return a bare "0" with no unit, and the guard also keeps log10
        // from being called on a value it cannot take.
        if (size <= 0) {
            return "0";
        }
        final int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // The pattern keeps at most one fractional digit and groups thousands, so 5,767,168 bytes
        // (5.5 × 1024²) becomes "5.5 Mb".
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + suffixes[digitGroups];
    }

    // Both the WiFi-only and save-while-listening rows are shown only when the user is authorized
    // and a subscription is available; otherwise they are removed from layout with GONE. The
    // method does nothing before the view exists, so event callbacks can call it at any time.
    private void updateSettingsVisibility() {
        if (getView() != null) {
            final boolean isAuthorized = User.isAuthorized();
            final boolean isSubscriptionAvailable = Subscription.isAvailable();
            getView().findViewById(R.id.fragment_settings_wifi_title)
                    .setVisibility(isAuthorized && isSubscriptionAvailable ? View.VISIBLE : View.GONE);
            getView().findViewById(R.id.fragment_settings_save_while_listening_title)
                    .setVisibility(isAuthorized && isSubscriptionAvailable ? View.VISIBLE : View.GONE);
        }
    }

    // The class annotation lists user and subscription change events. Any event that arrives here
    // re-runs the visibility check, so those rows follow login and subscription changes.
    @Override
    protected void onGlobalEvent(final GlobalEvent event, final Intent data) {
        super.onGlobalEvent(event, data);
        updateSettingsVisibility();
    }

    @Override
    public String getTitle() {
        return Helpers.getString(R.string.title_fragment_settings);
    }

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup container) {
        final View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        // Полоса только показывает занятое место, касания пользователя игнорируются
        rootView.findViewById(R.id.fragment_settings_used_space_bar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return true;
            }
        });

        // Each switch is set from the stored value before its listener is attached, so loading the
        // initial state neither writes the setting back nor records an on/off user action.
        final Switch saveOnlyThroughWiFiSwitch = (Switch) rootView.findViewById(R.id.fragment_settings_wifi_switch);
        saveOnlyThroughWiFiSwitch.setChecked(Settings.getSaveOnlyThroughWiFi());
        saveOnlyThroughWiFiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The new state is persisted first, then an analytics action matching the
                // direction of the change is recorded.
                Settings.setSaveOnlyThroughWiFi(isChecked);
                if (isChecked) {
                    UserAction.SaveOnlyThroughWifiOn.check(getScreen());
                } else {
                    UserAction.SaveOnlyThroughWifiOff.check(getScreen());
                }
            }
        });

        final Switch saveWhileListeningSwitch = (Switch) rootView.findViewById(R.id.fragment_settings_save_while_listening_switch);
        saveWhileListeningSwitch.setChecked(Settings.getSaveWhileListening());
        saveWhileListeningSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                Settings.setSaveWhileListening(isChecked);
                if (isChecked) {
                    UserAction.SaveWhileListeningOn.check(getScreen());
                } else {
                    UserAction.SaveWhileListeningOff.check(getScreen());
                }
            }
        });

        final Switch autonomous = (Switch) rootView.findViewById(R.id.fragment_settings_autonomous_switch);
        autonomous.setChecked(Settings.isAutonomous());
        autonomous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                Settings.setIsAutonomous(isChecked);
                if (isChecked) {
                    UserAction.AutonomousOn.check(getScreen());
                } else {
                    UserAction.AutonomousOff.check(getScreen());
                }
            }
        });

        rootView.findViewById(R.id.fragment_settings_equalizer_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The equalizer screen opens only when the player reports an equalizer; otherwise
                // a long toast is shown and navigation is skipped.
                if (TravaEqualizer.Instance.isEqualizerAvailable()) {
                    pushFragment(EqualizerFragment.class);
                } else {
                    Toast.makeText(v.getContext(), "Ошибка определния эквалайзера", Toast.LENGTH_LONG).show();
                }
            }
        });


        rootView.findViewById(R.id.fragment_settings_offer_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                UserAction.OfferWatch.check(getScreen());
                pushFragment(OfferFragment.class);
            }
        });

        rootView.findViewById(R.id.fragment_settings_delete_offline_tracks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Removes saved tracks through the download service, then calls refresh(false) so
                // the screen can reload and show the freed space.
                App.getInstance().getTrackDownloadService().exterminate();
                Toast.makeText(getActivity(), "Сохраненная музыка удалена с устройства", Toast.LENGTH_LONG).show();
                refresh(false);
            }
        });

        return rootView;
    }

    @Override
    public void request() {
        // Nothing is fetched remotely because every displayed value is read locally, so the
        // request completes immediately.
        onRequestSuccess();
    }

    @Override
    public void onRequestSuccess() {
        // Reads getView() without a null check, so it must only run once the view has been
        // created.
        super.onRequestSuccess();
        updateSettingsVisibility();
        final long usedSpace = SavedMusic.getSavedTracksDirectorySize();
        // The bar shows used space as a percentage of used plus available space; for example, 1 GB
        // used and 3 GB free gives 100·1/4 = 25.
        final long availableSpace = Device.getAvailableSpace();
        ((TextView) getView().findViewById(R.id.fragment_settings_music_used_size)).setText(sizeToString(usedSpace));
        ((TextView) getView().findViewById(R.id.fragment_settings_device_available_size)).setText(sizeToString(
                availableSpace));
        ((SeekBar) getView().findViewById(R.id.fragment_settings_used_space_bar)).setProgress((int) ((double) (100 * usedSpace) / (double) (usedSpace + availableSpace)));
    }
}
