/*
 * Holds shared constants for MeeTime contact upload, plus a retry delay ladder. DELAYED_TIMES
 * lists delays in milliseconds from one second up to one hour, getDelayedTimeIndex finds where a
 * delay sits in it, and getNextDelay returns the step after it.
 */
package com.huawei.hicontacts.meetime.upload;

/**
 * 该类用来存放Meetime联系人相关的常量
 *
 */
public class Constants {
    /**
     * 产品线的标识，用来标识log
     */
    public static final String LOG_TAG = "HiCallContactsSync";

    /**
     * 数组的默认大小
     */
    public static final int DEFAULT_ARRAY_SIZE = 80;

    /**
     * 上传开关关闭。
     */
    public static final int UPLOAD_SWITCH_CLOSE = 0;

    /**
     * 上传开关开启。
     */
    public static final int UPLOAD_SWITCH_OPEN = 1;

    /**
     * 上传开关未初始化。
     */
    public static final int UPLOAD_SWITCH_UNINIT = -1;

    /**
     *  空字符串
     */
    public static final String EMPTY_STRING = "";

    public static final String RESPONSE_KEY = "result";

    /**
     * 一个小时。
     */
    public static final int ONE_HOUR = 1 * 60 * 60 * 1000;

    /**
     * 十分钟。
     */
    public static final int TEN_MINUTES = 10 * 60 * 1000;

    /**
     * 一分钟。
     */
    public static final int ONE_MINUTE = 60 * 1000;

    /**
     * 5s
     */
    public static final int FIVE_SECOND = 5 * 1000;

    /**
     * 1s
     */
    public static final int ONE_SECOND = 1000;

    public static final int CAR_GET_CONTACT_FROM_CLOUD_SUCCESS = 20000;

    public static final int INVALID_TRUNK_NUMBER = -1;

    public static final int SWITCH_TYPE_CONTACT = 1;

    /**
     * check period 24 * 3600 * 7 * 1000
     */
    public static final int CHECK_PERIOD = 604800000;


    public static final String EVENT_TYPE_NICKNAME_UPLOAD = "NickNameUpload";

    public static final String OPERATION_TYPE_MODIFY = "modify";

    public static final String OPERATION_TYPE_ADD = "add";

    public static final String OPERATION_TYPE_DELETE = "delete";

    public static final int TRUNK_SIZE = 100;

    public static final int EXEC_IMMEDIATE = 0;

    private static final int INVALID_INDEX = -1;

    /**
     * The ascending order matters because getNextDelay walks the table one step at a time, so
     * inserting a value changes every later step.
     */
    static final int[] DELAYED_TIMES = {ONE_SECOND, FIVE_SECOND, ONE_MINUTE, TEN_MINUTES, ONE_HOUR};

    /**
     * The value carries its own single quotes, so it can be spliced in as a quoted literal without
     * adding quotes again.
     */
    public static final String HICALL_ACCOUNT_TYPE = "'com.huawei.meetime.account'";

    public static final String HICALL_MIME_TYPE = "'vnd.huawei.cursor.item/hicall_device'";

    /**
     * Returns the index of the matching delay, so the result can be passed to getNextDelay.
     * Example: 5,000 matches at index 1 and returns 1. A value not in the table returns -1.
     */
    public static int getDelayedTimeIndex(int value) {
        for (int index = 0; index < DELAYED_TIMES.length; ++index) {
            if (DELAYED_TIMES[index] == value) {
                return index;
            }
        }
        return INVALID_INDEX;
    }

    /**
     * Returns the delay after lastIndex, falling back to one second when lastIndex is negative or
     * the last step. Example: index 1 (5,000) gives 60,000, and index 4 (one hour) wraps to 1,000,
     * so retries restart the ladder instead of staying at an hour.
     */
    public static int getNextDelay(int lastIndex) {
        if (lastIndex < 0 || lastIndex + 1 >= DELAYED_TIMES.length) {
            return ONE_SECOND;
        } else {
            return DELAYED_TIMES[lastIndex + 1];
        }
    }

    public enum EventType {
        MODIFY,
        NICK_NAME_UPLOAD,
    }

    public enum UploadType {
        FULL,
        INCREASE,
        NOP,
    }

    public enum UploadMode {
        ADD,
        MODIFY,
    }
}
