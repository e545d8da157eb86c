package com.huawei.hiim.ui;

/**
 * Define HiIm common arguments.
 *
 */
public class HiImCommon {
    /**
     * thread id
     */
    public static final String ARG_THREAD_ID = "thread_id";

    /**
     * message id
     */
    public static final String ARG_MSG_ID = "message_id";

    /**
     * Holds only constants and is not meant to be instantiated.
     */
    private HiImCommon() {
    }
}
