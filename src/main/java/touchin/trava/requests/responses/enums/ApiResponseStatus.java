/*
 * Maps the response's status string to a constant through the Value annotations.
 */
package touchin.trava.requests.responses.enums;

import com.google.api.client.util.Value;

/**
 * The "status" of every API response.
 */
public enum ApiResponseStatus {
    @Value("ok")
    Ok,
    @Value("error")
    Error
}
