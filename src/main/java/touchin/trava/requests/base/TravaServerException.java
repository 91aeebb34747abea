/*
 * Carries an error answer of the API so that callers can show the server's own text.
 */
package touchin.trava.requests.base;

import touchin.trava.requests.responses.base.ApiResponse;

/**
 * The server answered with an error status; the message is the server's text.
 */
public class TravaServerException extends Exception {

    private final ApiResponse response;

    public TravaServerException(final ApiResponse response) {
        // Only the response is kept; getMessage reads the text from it instead of passing it to
        // Exception.
        this.response = response;
    }

    @Override
    public String getMessage() {
        return response.getMessage().getString();
    }
}
