package touchin.trava.player;

import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.preference.PreferenceManager;

import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import touchin.trava.application.App;
import touchin.trava.database.DbManager;
import touchin.trava.util.Settings;

/**
 * Enum singleton that owns the one shared Equalizer. The field stays null until reset() succeeds.
 */
public enum TravaEqualizer {
    Instance;

    public static final String CUSTOM_PRESET_NAME = "Пользовательские настройки";
    public static final int CUSTOM_PRESET_ID = -1;
    private static final String CHOSEN_PRESET_KEY = "ChosenPreset";

    private Equalizer equalizer = null;

    /**
     * Возвращает выбранный пользователем эквалайзер
     *
     * @return Предустановленный пресет либо {@value CUSTOM_PRESET_ID} если нет выбранного
     */
    public final short getChosenPreset() {
        // The value is stored as an int and narrowed to short. The default -1 equals
        // CUSTOM_PRESET_ID, so when nothing has been saved the custom band levels are used.
        return (short) PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getInt(CHOSEN_PRESET_KEY, CUSTOM_PRESET_ID);
    }

    public final Equalizer getEqualizer() {
        return equalizer;
    }

    /**
     * Возвращает список пользовательских настроек эквалайзера (отдельных полос)
     *
     * @return Список полос эквалайзера
     */
    public final List<EqualizerBand> getEqualizerBandLevels() {
        List<EqualizerBand> result = DbManager.Instance.getDbTable(EqualizerBand.class).queryForAll();

        // Stored bands are used only when their count matches the current equalizer. Otherwise the
        // live levels are returned and not saved. Needs a non-null equalizer.
        if (result == null || result.size() != equalizer.getNumberOfBands()) {
            result = new ArrayList<EqualizerBand>(equalizer.getNumberOfBands());
            for (short i = 0; i < equalizer.getNumberOfBands(); i++)
                result.add(new EqualizerBand(equalizer.getCenterFreq(i), equalizer.getBandLevel(i)));
        }

        return result;
    }

    public final boolean isEqualizerAvailable() {
        // Creates the equalizer lazily. Returns false when creation failed, and the next call
        // tries again.
        if (equalizer == null)
            reset();
        return equalizer != null;
    }

    /**
     * Сбрасывает эквалайзер на последние заданные настройки
     */
    public final void reset() {
        // The old instance is kept until the new one is configured. Its live levels can then
        // be copied, and it is released after that, or on failure together with the new one.
        Equalizer oldEqualizer = equalizer;
        try {
            equalizer = new Equalizer(0, Settings.AUDIO_SESSION_ID);

            if (getChosenPreset() == CUSTOM_PRESET_ID) {
                final Short[] levels = new Short[equalizer.getNumberOfBands()];
                // Levels from a running equalizer take priority over the stored ones.
                if (oldEqualizer != null) {
                    for (short i = 0; i < Math.min(equalizer.getNumberOfBands(), oldEqualizer.getNumberOfBands()); i++) {
                        levels[i] = oldEqualizer.getBandLevel(i);
                    }
                } else {
                    final List<EqualizerBand> bandLevels = getEqualizerBandLevels();
                    for (short i = 0; i < Math.min(equalizer.getNumberOfBands(), bandLevels.size()); i++) {
                        levels[i] = bandLevels.get(i).getLevel();
                    }
                }
                for (short i = 0; i < equalizer.getNumberOfBands(); i++) {
                    equalizer.setBandLevel(i, levels[i]);
                }

            } else {
                equalizer.usePreset(getChosenPreset());
            }
            equalizer.setEnabled(true);

            if (oldEqualizer != null) {
                oldEqualizer.release();
            }
        } catch (Throwable e) {
            // Any failure leaves the equalizer null, so isEqualizerAvailable() reports false.
            if (equalizer != null && equalizer != oldEqualizer) {
                equalizer.release();
            }
            if (oldEqualizer != null) {
                oldEqualizer.release();
            }
            equalizer = null;
        }
    }

    /**
     * Устанавливает пользоваться одним из заданных пресетов эквалайзера
     *
     * @param chosenPreset Пресет, либо {@value CUSTOM_PRESET_ID} если настройки выбраны пользователем
     */
    public final void setChosenPreset(short chosenPreset) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        // commit() writes synchronously, so getChosenPreset() sees the new value at once.
        pref.edit().putInt(CHOSEN_PRESET_KEY, chosenPreset).commit();
        if (chosenPreset != CUSTOM_PRESET_ID) {
            // The preset's resulting levels are saved as the custom levels, so choosing custom
            // later starts from this preset.
            updatePreset(chosenPreset);
            final List<EqualizerBand> bandLevels = new ArrayList<EqualizerBand>(equalizer.getNumberOfBands());
            for (short i = 0; i < equalizer.getNumberOfBands(); i++) {
                bandLevels.add(new EqualizerBand(equalizer.getCenterFreq(i), equalizer.getBandLevel(i)));
            }
            setEqualizerCustomBandLevels(bandLevels);
        }
    }

    /**
     * Сохраняет настройки полос эквалайзера
     *
     * @param levels Полосы эквалайзера
     */
    public final void setEqualizerCustomBandLevels(List<EqualizerBand> levels) {
        try {
            // The table is cleared first so the stored rows mirror only the given list. An
            // SQLException is swallowed and can leave fewer rows than given.
            TableUtils.clearTable(DbManager.Instance.getConnectionSource(), EqualizerBand.class);
            for (EqualizerBand band : levels) {
                DbManager.Instance.getDbTable(EqualizerBand.class).createOrUpdate(band);
            }
        } catch (SQLException ignored) {
        }
    }

    /**
     * Меняет уровень сигнала для полос эквалайзера
     *
     * @param levels Полосы эквалайзера
     */
    public final void updateBandLevels(List<EqualizerBand> levels) {
        // Levels are applied by list index. Extra entries are ignored, and bands past the end of
        // the list keep their current level.
        for (short i = 0; i < Math.min(equalizer.getNumberOfBands(), levels.size()); i++) {
            equalizer.setBandLevel(i, levels.get(i).getLevel());
        }
    }

    /**
     * Меняет текущий пресет эквалайзера
     *
     * @param id Пресет, либо {@value CUSTOM_PRESET_ID} для пользовательских настроек
     */
    public final void updatePreset(short id) {
        if (id == CUSTOM_PRESET_ID) {
            // For the custom id the levels are reloaded from storage rather than taken from a
            // preset.
            updateBandLevels(getEqualizerBandLevels());
        } else {
            equalizer.usePreset(id);
        }
    }
}
