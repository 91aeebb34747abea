/*
 * Contract for anything playable in the app: callers read its title and the album it belongs to.
 */
package touchin.trava.util.base;

import java.io.Serializable;

/**
 * A playable track of any source (catalogue, saved, device, playlist). Serializable because tracks
 * travel as GlobalEvent payloads.
 */
public interface ITrack extends Serializable {

    public IAlbum getAlbum();

    public String getTitle();

}
