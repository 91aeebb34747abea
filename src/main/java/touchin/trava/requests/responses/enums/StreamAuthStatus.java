/*
 * Maps the stream session's state string to a constant through the Value annotations.
 */
package touchin.trava.requests.responses.enums;

import com.google.api.client.util.Value;

/**
 * State of the partner stream session.
 */
public enum StreamAuthStatus {
    @Value("active")
    Active,
    @Value("inactive")
    Inactive
}
