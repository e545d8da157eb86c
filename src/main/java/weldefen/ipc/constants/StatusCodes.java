/*
 * Defines named status codes with the consecutive values 6 to 10.
 */
package weldefen.ipc.constants;

public class StatusCodes {
    public static final int STATUS_6 = 6;
    public static final int STATUS_7 = 7;
    public static final int STATUS_8 = 8;
    public static final int STATUS_9 = 9;
    public static final int STATUS_10 = 10;
}
