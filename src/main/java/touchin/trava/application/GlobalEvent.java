/*
 * Defines a fixed set of named, typed application events that travel as broadcasts limited to this
 * package. Raising an event puts its name in the intent action, the optional payload under a
 * private key and the event object itself under GLOBAL_EVENT_KEY, then sends it through the App
 * instance. Receivers call getData on the matching constant to read the payload back as its
 * declared type. The private constructor makes the static constants the only events, and they
 * compare equal by name; a nested subclass carries payloads as Parcelable instead of Serializable.
 */
package touchin.trava.application;

import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import touchin.trava.player.PlayerState;
import touchin.trava.player.TrackProgress;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.PlaylistTrack;
import touchin.trava.requests.responses.data.User;
import touchin.trava.savedmusic.SavedPlaylistTrack;
import touchin.trava.savedmusic.SavedTrack;
import touchin.trava.util.base.ITrack;

/**
 * Serializable so an event can ride in an intent extra; the type parameter only fixes what raise
 * accepts and what getData casts to.
 */
public class GlobalEvent<T> implements Serializable {
    /**
     * Shared by raise and getData of both classes; an intent without it means the event was raised
     * with null data.
     */
    private static final String DATA_KEY = "DATA_KEY";
    /**
     * Holds the event object itself, so a receiver can tell which event arrived besides reading
     * the action string.
     */
    public static final String GLOBAL_EVENT_KEY = "GLOBAL_EVENT_KEY";

    /**
     * Each name string below is both the intent action and the equality key, so the values must
     * stay distinct from each other, as they are now; some strings differ from their field names,
     * for example SaveOnlyThroughWifiChanged has no Name suffix, and only the string values count.
     */
    public static final String EventListenerAddedName = "EventListenerAddedName";
    public static final GlobalEvent<String> EventListenerAdded = new GlobalEvent<>(EventListenerAddedName);

    public static final String SaveOnlyThroughWifiChangedName = "SaveOnlyThroughWifiChanged";
    public static final GlobalEvent<Boolean> SaveOnlyThroughWifiChanged = new GlobalEvent<>(SaveOnlyThroughWifiChangedName);
    public static final String SaveWhileListeningChangedName = "SaveWhileListeningChanged";
    public static final GlobalEvent<Boolean> SaveWhileListeningChanged = new GlobalEvent<>(SaveWhileListeningChangedName);
    public static final String IsAutonomousChangedName = "IsAutonomousChanged";
    public static final GlobalEvent<Boolean> IsAutonomousChanged = new GlobalEvent<>(IsAutonomousChangedName);
    public static final String IsShuffledChangedName = "IsShuffledChangedName";
    public static final GlobalEvent<Boolean> IsShuffledChanged = new GlobalEvent<>(IsShuffledChangedName);
    public static final String IsRepeatedChangedName = "IsRepeatedChangedName";
    public static final GlobalEvent<Boolean> IsRepeatedChanged = new GlobalEvent<>(IsRepeatedChangedName);
    public static final String PushIdChangedName = "PushIdChangedName";
    public static final GlobalEvent<String> PushIdChanged = new GlobalEvent<>(PushIdChangedName);
    public static final String StatisticKeyChangedName = "StatisticKeyChangedName";
    public static final GlobalEvent<Integer> StatisticKeyChanged = new GlobalEvent<>(StatisticKeyChangedName);
    public static final String SubscriptionChangedName = "SubscriptionChangedName";
    public static final GlobalEvent<Boolean> SubscriptionChanged = new GlobalEvent<>(SubscriptionChangedName);
    public static final String UserChangedName = "UserChangedName";
    public static final GlobalEvent<User> UserChanged = new GlobalEvent<>(UserChangedName);

    public static final String PlayerStateChangedName = "PlayerStateChangedName";
    public static final GlobalEvent<PlayerState> PlayerStateChanged = new GlobalEvent<>(PlayerStateChangedName);
    public static final String PlayerTrackChangedName = "PlayerTrackChangedName";
    public static final GlobalEvent<ITrack> PlayerTrackChanged = new GlobalEvent<>(PlayerTrackChangedName);
    public static final String PlayerTrackProgressChangedName = "PlayerTrackProgressChangedName";
    public static final GlobalEvent<TrackProgress> PlayerTrackProgressChanged = new GlobalEvent<>(PlayerTrackProgressChangedName);
    public static final String PlaylistAddedName = "PlaylistAddedName";
    public static final GlobalEvent<Playlist> PlaylistAdded = new GlobalEvent<>(PlaylistAddedName);
    public static final String PlaylistRemovedName = "PlaylistRemovedName";
    public static final GlobalEvent<Playlist> PlaylistRemoved = new GlobalEvent<>(PlaylistRemovedName);
    public static final String PlaylistTracksAddedName = "PlaylistTracksAdded";
    public static final GlobalEvent<ArrayList<PlaylistTrack>> PlaylistTracksAdded = new GlobalEvent<>(PlaylistTracksAddedName);
    public static final String PlaylistTracksRemovedName = "PlaylistTracksRemovedName";
    public static final GlobalEvent<ArrayList<PlaylistTrack>> PlaylistTracksRemoved = new GlobalEvent<>(PlaylistTracksRemovedName);

    public static final String SavedPlaylistAddedName = "SavedPlaylistAddedName";
    public static final GlobalEvent<Playlist> SavedPlaylistAdded = new GlobalEvent<>(SavedPlaylistAddedName);
    public static final String SavedPlaylistRemovedName = "SavedPlaylistRemovedName";
    public static final GlobalEvent<Playlist> SavedPlaylistRemoved = new GlobalEvent<>(SavedPlaylistRemovedName);
    public static final String SavedPlaylistTracksAddedName = "SavedPlaylistTracksAddedName";
    public static final GlobalEvent<ArrayList<SavedPlaylistTrack>> SavedPlaylistTracksAdded = new GlobalEvent<>(SavedPlaylistTracksAddedName);
    public static final String SavedPlaylistTracksRemovedName = "SavedPlaylistTracksRemovedName";
    public static final GlobalEvent<ArrayList<SavedPlaylistTrack>> SavedPlaylistTracksRemoved = new GlobalEvent<>(SavedPlaylistTracksRemovedName);
    public static final String SavedTracksAddedName = "SavedTracksAddedName";
    public static final GlobalEvent<ArrayList<SavedTrack>> SavedTracksAdded = new GlobalEvent<>(SavedTracksAddedName);
    public static final String SavedTracksRemovedName = "SavedTracksRemovedName";
    public static final GlobalEvent<ArrayList<SavedTrack>> SavedTracksRemoved = new GlobalEvent<>(SavedTracksRemovedName);
    public static final String SavedTrackChangedName = "SavedTrackChangedName";
    /**
     * Unlike the others, this event carries its payload as Parcelable, so a SavedTrack is sent
     * through the Parcelable overload and read back with getParcelableExtra.
     */
    public static final ParcelableGlobalEvent<SavedTrack> SavedTrackChanged = new ParcelableGlobalEvent<>(SavedTrackChangedName);

    private final String name;

    /**
     * Private, so only the constants here and the nested subclass can create events.
     */
    private GlobalEvent(String name) {
        this.name = name;
    }

    /**
     * Compares only names, so a copy read back from an intent equals its constant; null or any
     * object that is not a GlobalEvent gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof GlobalEvent) {
            GlobalEvent<?> globalEvent = (GlobalEvent<?>) o;
            return globalEvent.name.equals(name);
        } else {
            return false;
        }
    }

    /**
     * The cast is unchecked, so calling this on the wrong constant can return an object of another
     * type that fails only where it is used. For example, IsShuffledChanged.getData on an intent
     * raised with true returns Boolean.TRUE, and on one raised with null returns null.
     */
    @SuppressWarnings("unchecked")
    public T getData(Intent intent) {
        if (intent.hasExtra(DATA_KEY)) {
            return (T) intent.getSerializableExtra(DATA_KEY);
        }
        return null;
    }

    public String getName() {
        return name;
    }

    /**
     * Needs App.getInstance() to be set, so it works only after App.onCreate has finished. The
     * payload is cast to Serializable, so a T that is not Serializable throws ClassCastException
     * here before anything is sent; null data just leaves the data extra out.
     */
    public void raise(T data) {
        Intent intent = new Intent(name);
        // Limits delivery to receivers in this app's package.
        intent.setPackage(App.getInstance().getPackageName());
        if (data != null) {
            intent.putExtra(DATA_KEY, (Serializable) data);
        }
        intent.putExtra(GLOBAL_EVENT_KEY, this);
        App.getInstance().sendBroadcast(intent);
    }

    /**
     * The Parcelable bound on T makes raise use the Parcelable putExtra overload and getData use
     * getParcelableExtra.
     */
    public static class ParcelableGlobalEvent<T extends Parcelable> extends GlobalEvent<T> {

        private ParcelableGlobalEvent(String name) {
            super(name);
        }

        /**
         * Reads the payload the way raise stored it and returns null when the event was raised
         * without data.
         */
        @SuppressWarnings("unchecked")
        @Override
        public T getData(Intent intent) {
            if (intent.hasExtra(DATA_KEY)) {
                return intent.getParcelableExtra(DATA_KEY);
            }
            return null;
        }

        /**
         * Same steps as the base raise, but the payload needs no cast because T is already
         * Parcelable.
         */
        @Override
        public void raise(T data) {
            Intent intent = new Intent(getName());
            intent.setPackage(App.getInstance().getPackageName());
            if (data != null) {
                intent.putExtra(DATA_KEY, data);
            }
            intent.putExtra(GLOBAL_EVENT_KEY, this);
            App.getInstance().sendBroadcast(intent);
        }
    }
}
