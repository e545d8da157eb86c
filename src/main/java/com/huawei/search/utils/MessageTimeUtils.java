/*
 * Gives message screens a calendar in the default time zone and formatted time text. The
 * formatting delegates to MessageDateUtils, with the type argument choosing the message list or
 * thread list format.
 */
package com.huawei.search.utils;

import android.content.Context;

import com.huawei.himsg.utils.MessageDateUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 消息时间工具类
 */
public class MessageTimeUtils {
    /**
     * 消息列表
     */
    public static final int ITEM_TYPE_MESSAGE_LIST = 1;

    /**
     * 线程列表
     */
    public static final int ITEM_TYPE_THREAD_LIST = 2;

    private MessageTimeUtils() {
    }

    public static Calendar getCalendar() {
        return Calendar.getInstance(TimeZone.getDefault());
    }

    public static String getTextFormatTime(Context context, long time, int type) {
        return MessageDateUtils.getTextFormatTime(context, time, type);
    }
}
