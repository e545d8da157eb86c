/*
 * Holds event-type strings and integer mode constants, and checks whether an event type string is
 * one of the two phone-number events.
 */
package com.huawei.caas.messages.aidl.user.common;

import android.text.TextUtils;
import android.util.Log;

public class HwUserUtils {
    public static final String EVENT_TYPE_PHONE_NUMBER_ANSWER = "PHONE_NUMBER_ANSWER";
    public static final String EVENT_TYPE_PHONE_NUMBER_APPLY = "PHONE_NUMBER_INVITE";
    private static final String TAG = HwUserUtils.class.getSimpleName();
    public static final int USER_QUERY_ALL_IMAGE = 0;
    public static final int USER_QUERY_INITIAL_IMAGE = 1;
    public static final int USER_QUERY_THUMBNAIL_IMAGE = 2;
    public static final int DOWNLOAD_SOUNDJI_FILE_THUMB = 1;
	public static final int DOWNLOAD_SOUNDJI_FILE_ORIGIN = 2;
	public static final int DOWNLOAD_CARD_PLAY = 3;
	public static final int DOWNLOAD_STORY_FILE_THUMB = 4;

    /**
     * Matches on the constants' values, not their names. For example, "PHONE_NUMBER_APPLY" returns
     * false, because EVENT_TYPE_PHONE_NUMBER_APPLY holds "PHONE_NUMBER_INVITE". Null or empty
     * input logs an error, and any unmatched value logs at debug level.
     */
    public static boolean isUserMessage(String eventType) {
        if (TextUtils.isEmpty(eventType)) {
            Log.e(TAG, "eventType is empty");
            return false;
        }
        switch (eventType) {
            case EVENT_TYPE_PHONE_NUMBER_APPLY:
            case EVENT_TYPE_PHONE_NUMBER_ANSWER:
                return true;
            default:
                Log.d(TAG, "eventType is " + eventType);
                return false;
        }
    }
}
