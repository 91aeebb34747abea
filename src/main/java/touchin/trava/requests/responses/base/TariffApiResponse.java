/*
 * Reply envelope whose boolean result is read from the JSON field named operation.
 */
package touchin.trava.requests.responses.base;

import com.google.api.client.util.Key;

public class TariffApiResponse extends ApiResponse {

  @Key("operation")
  private boolean result;

  public boolean getResult() {
    return result;
  }
}
