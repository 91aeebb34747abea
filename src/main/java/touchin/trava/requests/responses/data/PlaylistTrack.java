/*
 * Links one Playlist to one Track under its own id, and delegates title and album to the track so
 * the link can be used as an ITrack. Only id is a database column; playlist and track are plain
 * fields set by the constructor.
 */
package touchin.trava.requests.responses.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import touchin.trava.util.base.IAlbum;
import touchin.trava.util.base.ITrack;

@DatabaseTable
public class PlaylistTrack implements ITrack {

  /**
   * Collects distinct playlists in first-seen order; contains relies on Playlist.equals, so two
   * objects with the same id count once, and the linear check makes this quadratic in list size.
   */
  public static Collection<Playlist> getPlaylists(final List<PlaylistTrack> playlistTracks) {
    final List<Playlist> result = new ArrayList<>(playlistTracks.size());
    for (final PlaylistTrack playlistTrack : playlistTracks) {
      if (!result.contains(playlistTrack.getPlaylist())) {
        result.add(playlistTrack.getPlaylist());
      }
    }
    return result;
  }

  /**
   * Same first-seen de-duplication as getPlaylists, using Track's equals.
   */
  public static Collection<Track> getTracks(final List<PlaylistTrack> playlistTracks) {
    final List<Track> result = new ArrayList<>(playlistTracks.size());
    for (final PlaylistTrack playlistTrack : playlistTracks) {
      if (!result.contains(playlistTrack.getTrack())) {
        result.add(playlistTrack.getTrack());
      }
    }
    return result;
  }

  @DatabaseField(id = true)
  private int id;

  private Playlist playlist;
  private Track track;

  public PlaylistTrack(final int id, final Playlist playlist, final Track track) {
    this.id = id;
    this.playlist = playlist;
    this.track = track;
  }

  @Override
  public boolean equals(final Object o) {
    return o instanceof PlaylistTrack && ((PlaylistTrack) o).getId() == id;
  }

  @Override
  public IAlbum getAlbum() {
    return getTrack().getAlbum();
  }

  public int getId() {
    return id;
  }

  public Playlist getPlaylist() {
    return playlist;
  }

  @Override
  public String getTitle() {
    return getTrack().getTitle();
  }

  public Track getTrack() {
    return track;
  }
}
