/*
 * Groups integer codes into two nested holders. ErrorCode has SUCCESS as zero and negative codes
 * for failures and enable/disable outcomes, plus getErrorMsg to turn a code into text for logs or
 * callers. EventType numbers device connection, PIN, capability and discovery events from one
 * upward, with minus one for an unknown event.
 */
package com.huawei.hicaas.hicom.dmsdp;

public class Constant {

    private Constant() {
    }

    /**
     * Codes from ENABLED down to DISABLED are outcomes rather than failures, even though they
     * share this negative range.
     */
    public static class ErrorCode {
        public static final int SUCCESS = 0;

        public static final int ERROR_CODE_FAIL = -1;

        public static final int ERROR_CODE_INVALID_ARGUMENT = -2;

        public static final int ERROR_CODE_REMOTE_EXCEPTION = -3;

        public static final int ERROR_CODE_NOT_REGISTER = -4;

        public static final int ERROR_CODE_BUSY = -5;

        public static final int ERROR_CODE_ALREADY_REGISTER = -6;

        public static final int ERROR_CODE_NOT_IMPLEMENT = -7;

        public static final int ERROR_CODE_CONNECTED = -8;

        public static final int ERROR_CODE_DISCONNECTED = -9;

        public static final int ERROR_CODE_NO_PERMISSION = -10;

        public static final int ERROR_CODE_NO_SERVICE = -11;

        public static final int ERROR_CODE_SCREEN_OFF = -12;

        public static final int ERROR_CODE_UPGRADE = -13;

        public static final int ENABLED = -14;

        public static final int DISABLED = -15;

        public static final int ERROR_CODE_CAN_NOT_DISABLE = -16;

        public static final int ERROR_CODE_DEVICE_NOT_SUPPORT = -17;

        /**
         * Only the negative codes have cases. SUCCESS and any other value fall to the default,
         * which returns the same text as ERROR_CODE_FAIL. For example, getErrorMsg(-10) returns
         * "no permission", while getErrorMsg(0) and getErrorMsg(-99) both return "unknown error".
         */
        public static String getErrorMsg(int errorCode) {
            switch (errorCode) {
                case ERROR_CODE_FAIL:
                    return "unknown error";
                case ERROR_CODE_INVALID_ARGUMENT:
                    return "invalid argument";
                case ERROR_CODE_REMOTE_EXCEPTION:
                    return "remote exception";
                case ERROR_CODE_NOT_REGISTER:
                    return "no register";
                case ERROR_CODE_BUSY:
                    return "busy";
                case ERROR_CODE_ALREADY_REGISTER:
                    return "already register";
                case ERROR_CODE_NOT_IMPLEMENT:
                    return "no support";
                case ERROR_CODE_CONNECTED:
                    return "has connected";
                case ERROR_CODE_DISCONNECTED:
                    return "has disconnected";
                case ERROR_CODE_NO_PERMISSION:
                    return "no permission";
                case ERROR_CODE_NO_SERVICE:
                    return "service no exist";
                case ERROR_CODE_SCREEN_OFF:
                    return "screen off";
                case ERROR_CODE_UPGRADE:
                    return "need upgrade";
                case ENABLED:
                    return "enable success";
                case DISABLED:
                    return "disable success";
                case ERROR_CODE_CAN_NOT_DISABLE:
                    return "can not disable by current app";
                case ERROR_CODE_DEVICE_NOT_SUPPORT:
                    return "device no support";
                default:
                    return "unknown error";
            }
        }
    }

    /**
     * Positive event codes in order, with EVENT_UNKNOWN as the only negative value.
     */
    public static class EventType {
        public static final int EVENT_UNKNOWN = -1;

        public static final int EVENT_DEVICE_CONNECT = 1;

        public static final int EVENT_DEVICE_DISCONNECT = 2;

        public static final int EVENT_DEVICE_CONNECT_FAIL = 3;

        public static final int EVENT_DEVICE_SHOW_PIN_INPUT = 4;

        public static final int EVENT_DEVICE_ERROR_PIN_INPUT = 5;

        public static final int EVENT_DEVICE_ACTIVE_DISCONNECT = 6;

        public static final int EVENT_DEVICE_CAPABILITY_ENABLE = 7;

        public static final int EVENT_DEVICE_CAPABILITY_DISABLE = 8;

        public static final int EVENT_DEVICE_CAPABILITY_ABNORMAL = 9;

        public static final int EVENT_DEVICE_CAPABILITY_BUSY = 10;

        public static final int EVENT_DISCOVER_FINISH = 11;

        /**
         * Holds only constants and is never instantiated.
         */
        private EventType() {
        }
    }

}
