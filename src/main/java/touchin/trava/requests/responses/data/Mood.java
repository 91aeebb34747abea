package touchin.trava.requests.responses.data;

import com.google.api.client.util.s;

/**
 * Unlike most entities here, the id is a string.
 */
public class Mood {

  @s(a = "id")
  private String id;

  @s(a = "title")
  private String title;

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }
}
