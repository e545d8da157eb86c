/*
 * Holds a single shared failure code, -1.
 */
package weldefen.ipc.constants;

public class ErrorCodes {
    public static final int GENERIC_FAILURE = -1;
}
