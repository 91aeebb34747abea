/*
 * Partner entry parsed from JSON: a stream authorization state and a session id.
 */
package touchin.trava.requests.responses.data;

import com.google.api.client.util.Key;

import touchin.trava.requests.responses.enums.StreamAuthStatus;

public class Partner {

  @Key("state")
  private StreamAuthStatus status;
  @Key("sid")
  private String sessionId;
}
