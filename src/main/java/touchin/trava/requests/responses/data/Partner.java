package touchin.trava.requests.responses.data;

import com.google.api.client.util.s;

import touchin.trava.requests.responses.enums.StreamAuthStatus;

/**
 * No accessors are declared, so nothing here reads these fields.
 */
public class Partner {

  @s(a = "state")
  private StreamAuthStatus status;
  @s(a = "sid")
  private String sessionId;
}
