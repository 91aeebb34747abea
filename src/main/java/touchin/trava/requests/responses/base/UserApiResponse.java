/*
 * Reply envelope carrying one User object parsed from the user field.
 */
package touchin.trava.requests.responses.base;

import com.google.api.client.util.Key;

import touchin.trava.requests.responses.data.User;

public class UserApiResponse extends ApiResponse {

  @Key("user")
  private User user;

  public User getUser() {
    return user;
  }
}
