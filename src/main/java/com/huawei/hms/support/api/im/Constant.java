/*
 * Shared constants: a maximum request wait value and the integer codes that tag message content
 * types.
 */
package com.huawei.hms.support.api.im;

public class Constant {

    public static final int REQUEST_MAX_WAIT_TIME = 120;

    /**
     * Each value from 0 to 17 is used exactly once, so every code names exactly one content kind.
     */
    public interface MessageContentType {

        public static final int ACK = 14;

        public static final int ASSISTANT = 11;

        public static final int AUDIO = 4;

        public static final int CARD = 3;

        public static final int CUSTOMIZED = 8;

        public static final int ENCRYPT = 15;

        public static final int FILE = 6;

        public static final int GP_INFO_CHANGE = 13;

        public static final int GP_MEM_CHANGE = 12;

        public static final int LINK = 10;

        public static final int LOCATION = 16;

        public static final int NOTIFY = 17;

        public static final int PHOTO = 2;

        public static final int RETRACT = 9;

        public static final int TEXT = 1;

        public static final int TIPS = 7;

        /**
         * Zero is also the default of an int field, so a type that was never set reads as UNKNOWN.
         */
        public static final int UNKNOWN = 0;

        public static final int VIDEO = 5;
    }
}
