package app.exception;

/**
 * A failure of the 5G kit agent's own work (bad input, an encoding step that failed).
 */
public class AppException extends Exception {
    public AppException(String message) {
        super(message);
    }
}
