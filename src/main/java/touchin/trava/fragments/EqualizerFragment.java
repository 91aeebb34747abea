/*
 * Equalizer screen. request loads the saved preset and band levels, and onRequestSuccess builds
 * one seek bar per band. Picking a preset applies it and reads back its levels, while moving a bar
 * switches to custom levels and applies all bands at once. Nothing is saved until the save button;
 * onPause reapplies whatever is saved, so unsaved changes last only while the screen is shown. The
 * band list, the seek bars and the chosen preset are shared state, and the bars must be built
 * before updateViews can fill them.
 */
package touchin.trava.fragments;

import android.media.audiofx.Equalizer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import touchin.trava.R;
import touchin.trava.actionsproviders.base.BaseDropDownProvider;
import touchin.trava.adapters.base.BaseDropDownListAdapter;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.RequestFragment;
import touchin.trava.player.EqualizerBand;
import touchin.trava.player.TravaEqualizer;
import touchin.trava.statistic.Screen;
import touchin.trava.views.Helpers;

/**
 * Equalizer settings: a preset, or custom levels set band by band. Changes are heard at once but
 * kept only after the save button; leaving the screen unsaved restores the saved settings.
 */
@FragmentType(screen = Screen.Equalizer, isWithPlayer = false)
public class EqualizerFragment extends RequestFragment {

    /**
     * Either an equalizer preset index or TravaEqualizer.CUSTOM_PRESET_ID.
     */
    private short chosenPreset;
    /**
     * Built as a fresh list by request; the seek bar listeners write into these same objects, and
     * save stores them.
     */
    private List<EqualizerBand> bands;
    // Set while the seek bars are moved by code, so only the user's moves count as custom levels.
    private boolean isUpdatingViews;

    private final BaseDropDownProvider<Short> presetsProvider = new BaseDropDownProvider<Short>() {

        @Override
        public void onItemSelected(final Short preset) {
            choosePreset(preset);
        }
    };

    private static String formatFrequency(final int milliHertz) {
        // Millihertz is divided down to whole hertz. For example, 60000 gives "60 Гц", 3600000
        // gives 3600 Hz and so "3.6 кГц", and 14000000 gives "14 кГц".
        final int hertz = milliHertz / 1000;
        return hertz < 1000 ? hertz + " Гц" : new DecimalFormat("#.#").format(hertz / 1000f) + " кГц";
    }

    private static String getPresetName(final short preset) {
        return preset == TravaEqualizer.CUSTOM_PRESET_ID ? TravaEqualizer.CUSTOM_PRESET_NAME
                : TravaEqualizer.Instance.getEqualizer().getPresetName(preset);
    }

    final void choosePreset(final short preset) {
        chosenPreset = preset;
        // The bands are read back from the equalizer after the preset is applied, so the bars show
        // the levels that are really in use.
        TravaEqualizer.Instance.updatePreset(preset);
        final Equalizer equalizer = TravaEqualizer.Instance.getEqualizer();
        // The bound guards against a band list longer than the equalizer's band count.
        for (short i = 0; i < Math.min(bands.size(), equalizer.getNumberOfBands()); i++) {
            bands.get(i).setLevel(equalizer.getBandLevel(i));
        }
        updateViews();
    }

    final void save() {
        TravaEqualizer.Instance.setChosenPreset(chosenPreset);
        // Band levels are stored only for custom settings; a built-in preset is stored by its id
        // alone.
        if (chosenPreset == TravaEqualizer.CUSTOM_PRESET_ID) {
            TravaEqualizer.Instance.setEqualizerCustomBandLevels(bands);
        }
        Toast.makeText(getActivity(), "Настройки эквалайзера сохранены", Toast.LENGTH_SHORT).show();
    }

    private void updateViews() {
        if (getView() == null) {
            return;
        }
        ((TextView) getView().findViewById(R.id.chosenPreset)).setText(getPresetName(chosenPreset));
        // Bars run from 0, so a level maps to level minus the lowest level. With a range of -1500
        // to 1500, level 0 shows as progress 1500.
        final short minLevel = TravaEqualizer.Instance.getEqualizer().getBandLevelRange()[0];
        final ViewGroup bandLevels = (ViewGroup) getView().findViewById(R.id.bandLevels);
        isUpdatingViews = true;
        // Assumes the bars are laid out in band order, one per band, as onRequestSuccess builds
        // them.
        for (int i = 0; i < bandLevels.getChildCount(); i++) {
            ((SeekBar) bandLevels.getChildAt(i).findViewById(R.id.bandLevel)).setProgress(bands.get(i).getLevel() - minLevel);
        }
        isUpdatingViews = false;
    }

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup container) {
        final View view = inflater.inflate(R.layout.fragment_equalizer, container, false);
        view.findViewById(R.id.chosenPreset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The custom settings come first, then the equalizer's own presets.
                final List<Short> presets = new ArrayList<>();
                // The cast keeps the list of boxed Short items typed alike.
                presets.add((short) TravaEqualizer.CUSTOM_PRESET_ID);
                for (short i = 0; i < TravaEqualizer.Instance.getEqualizer().getNumberOfPresets(); i++) {
                    presets.add(i);
                }
                presetsProvider.showDropDown(new BaseDropDownListAdapter<Short>(presets) {
                    @Override
                    public String getStringSource(final Short item) {
                        return getPresetName(item);
                    }
                }, v);
            }
        });
        view.findViewById(R.id.saveEqualizerSettingBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                save();
            }
        });
        return view;
    }

    @Override
    public String getTitle() {
        return Helpers.getString(R.string.screen_name_equalizer);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsaved changes are dropped: the saved preset or custom levels are applied again.
        if (TravaEqualizer.Instance.getEqualizer() != null) {
            TravaEqualizer.Instance.updatePreset(TravaEqualizer.Instance.getChosenPreset());
        }
    }

    @Override
    public void onRequestSuccess() {
        super.onRequestSuccess();
        // Any earlier bars are removed first, so a repeated success does not add a second set.
        final ViewGroup bandLevels = (ViewGroup) getView().findViewById(R.id.bandLevels);
        bandLevels.removeAllViews();
        final short[] levelRange = TravaEqualizer.Instance.getEqualizer().getBandLevelRange();
        for (final EqualizerBand band : bands) {
            final View bandView = LayoutInflater.from(getActivity()).inflate(R.layout.item_band, bandLevels, false);
            ((TextView) bandView.findViewById(R.id.bandFrequency)).setText(formatFrequency(band.getFrequency()));
            final SeekBar bandLevel = (SeekBar) bandView.findViewById(R.id.bandLevel);
            // The bar covers the whole level range; for example, -1500 to 1500 gives a max of
            // 3000.
            bandLevel.setMax(levelRange[1] - levelRange[0]);
            bandLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                    // EqualizerSeekBar reports touches with fromUser false, so the flag is checked
                    // instead.
                    if (!isUpdatingViews) {
                        // This reverses updateViews: a progress of 1500 on a range starting at
                        // -1500 sets level 0.
                        band.setLevel((short) (progress + levelRange[0]));
                        chosenPreset = TravaEqualizer.CUSTOM_PRESET_ID;
                        // All bands are applied again, not just this one, and only the label is
                        // updated rather than the bars, which would move the bar under the user's
                        // finger.
                        TravaEqualizer.Instance.updateBandLevels(bands);
                        ((TextView) getView().findViewById(R.id.chosenPreset)).setText(TravaEqualizer.CUSTOM_PRESET_NAME);
                    }
                }

                @Override
                public void onStartTrackingTouch(final SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(final SeekBar seekBar) {
                }
            });
            bandLevels.addView(bandView);
        }
        // Fills the new bars, with the flag keeping those moves from counting as custom.
        updateViews();
    }

    @Override
    public void request() {
        // With no equalizer the screen fails at once; otherwise loading is synchronous and success
        // is called directly.
        if (!TravaEqualizer.Instance.isEqualizerAvailable()) {
            onRequestFailure();
            return;
        }
        chosenPreset = TravaEqualizer.Instance.getChosenPreset();
        bands = TravaEqualizer.Instance.getEqualizerBandLevels();
        onRequestSuccess();
    }

}
