/*
 * ORMLite-stored equalizer band: one row per frequency holding the level set for it, changed
 * through setLevel.
 */
package touchin.trava.player;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class EqualizerBand {

    /**
     * Frequency is the table's id, so saving a second band with the same frequency targets the
     * same row.
     */
    @DatabaseField(id = true)
    private int frequency;
    @DatabaseField
    private short level;

    /**
     * ORMLite builds rows through this no-argument constructor.
     */
    public EqualizerBand() {

    }

    public EqualizerBand(int frequency, short level) {
        this.frequency = frequency;
        this.level = level;
    }

    public int getFrequency() {
        return frequency;
    }

    public short getLevel() {
        return level;
    }

    public void setLevel(short level) {
        this.level = level;
    }
}
