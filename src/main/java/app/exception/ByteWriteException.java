package app.exception;

/**
 * A value could not be written to a byte buffer.
 */
public class ByteWriteException extends AppException {
    public ByteWriteException(String message) {
        super(message);
    }
}
