package touchin.trava.requests.responses.data;

import com.google.api.client.util.j;
import com.google.api.client.util.s;

/**
 * Login result; each getter returns null whenever j.a is true for its value.
 */
public class AuthData {

  @s(a = "user_id")
  private Integer userId;
  @s(a = "sid")
  private String sessionId;

  public String getSessionId() {
    return !j.a(sessionId) ? sessionId : null;
  }

  public Integer getUserId() {
    return !j.a(userId) ? userId : null;
  }
}
