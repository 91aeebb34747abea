/*
 * Common envelope fields that the JSON parser fills in for every API reply: a status, a numeric
 * error code and a message object; the typed reply classes in this package extend it.
 */
package touchin.trava.requests.responses.base;

import com.google.api.client.util.Key;

import touchin.trava.requests.responses.data.ApiResponseMessage;
import touchin.trava.requests.responses.enums.ApiResponseStatus;

public class ApiResponse {

  public final static int USER_NOT_AUTHORIZED_ERROR = -4;
  @Key("status")
  private ApiResponseStatus status;
  @Key("code")
  private int errorCode;
  @Key("message")
  private ApiResponseMessage message;

  public int getErrorCode() {
    return errorCode;
  }

  public ApiResponseMessage getMessage() {
    return message;
  }

  public ApiResponseStatus getStatus() {
    return status;
  }
}
