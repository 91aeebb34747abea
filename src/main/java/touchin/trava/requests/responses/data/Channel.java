/*
 * Channel entry parsed from JSON with an id, name and list of track names; the integer is_active
 * flag counts as active only when positive, so 0 or a negative value means inactive.
 */
package touchin.trava.requests.responses.data;

import com.google.api.client.util.Key;

import java.util.List;

public class Channel {

  @Key("channel_id")
  private int id;
  @Key("channel_name")
  private String name;
  @Key("is_active")
  private int isActive;
  @Key("tracknames")
  private List<String> trackNames;

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public List<String> getTrackNames() {
    return trackNames;
  }

  public boolean isActive() {
    return isActive > 0;
  }
}
