/*
 * Mood entry from JSON with a string id and a title, both null when absent.
 */
package touchin.trava.requests.responses.data;

import com.google.api.client.util.Key;

public class Mood {

  @Key("id")
  private String id;

  @Key("title")
  private String title;

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }
}
