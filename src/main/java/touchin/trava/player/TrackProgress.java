/*
 * Immutable playback position of a track, holding duration and progress in milliseconds, that can
 * be passed in a Parcel or serialized. It formats both as minutes and seconds and gives progress
 * as a fraction of duration.
 */
package touchin.trava.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TrackProgress implements Parcelable, Serializable {

    public static final Creator<TrackProgress> CREATOR = new Creator<TrackProgress>() {
        @Override
        public TrackProgress createFromParcel(Parcel parcel) {
            return new TrackProgress(parcel);
        }

        @Override
        public TrackProgress[] newArray(int size) {
            return new TrackProgress[size];
        }
    };

    private final int duration;
    private final int progress;

    public TrackProgress(int duration, int progress) {
        this.duration = duration;
        this.progress = progress;
    }

    public TrackProgress(Parcel parcel) {
        // Java evaluates the arguments left to right, so the first int read is the duration,
        // matching the order in writeToParcel.
        this(parcel.readInt(), parcel.readInt());
    }

    private String formatTime(int time) {
        // Milliseconds to whole seconds, e.g. 125000 becomes 125, shown as "02:05"; minutes are
        // not capped, so 3725000 shows "62:05".
        time /= 1000;
        int minutes = time / 60;
        int seconds = time % 60;

        return String.format("%02d:%02d", minutes, seconds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDuration() {
        return duration;
    }

    public String getDurationString() {
        return formatTime(duration);
    }

    public float getProgressPercent() {
        // A fraction from 0 to 1, not a percentage: 30000 of 120000 gives 0.25; a zero duration
        // gives 0 rather than dividing by zero.
        return duration == 0 ? 0 : ((float) progress / (float) duration);
    }

    public String getProgressString() {
        return formatTime(progress);
    }

    public boolean isValid() {
        return duration > 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(duration);
        parcel.writeInt(progress);
    }
}
