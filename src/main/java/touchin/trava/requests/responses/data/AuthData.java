package touchin.trava.requests.responses.data;

import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

/**
 * Login result; each getter returns null whenever Data.isNull is true for its value.
 */
public class AuthData {

  @Key("user_id")
  private Integer userId;
  @Key("sid")
  private String sessionId;

  public String getSessionId() {
    return !Data.isNull(sessionId) ? sessionId : null;
  }

  public Integer getUserId() {
    return !Data.isNull(userId) ? userId : null;
  }
}
