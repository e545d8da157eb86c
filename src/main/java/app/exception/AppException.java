package app.exception;

/**
 * A failure of the 5G kit agent's own work (bad input, an encoding step that failed). Unchecked:
 * the interaction client's argument transform passes it on without declaring it, and the
 * interaction controller catches it as an invalid parameter.
 */
public class AppException extends RuntimeException {
    public AppException(String message) {
        super(message);
    }
}
