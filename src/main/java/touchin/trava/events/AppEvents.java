/*
 * Declares app-wide events by name; each must be passed to EventManager.registerEvent before it is
 * raised or listened to.
 */
package touchin.trava.events;

import touchin.trava.player.TrackProgress;

public class AppEvents {

    public static final String PlayerTrackProgressChangedName = "PlayerTrackProgressChanged";
    public static final ParcelableEvent<TrackProgress> PlayerTrackProgressChanged = new ParcelableEvent<TrackProgress>(PlayerTrackProgressChangedName);

}
