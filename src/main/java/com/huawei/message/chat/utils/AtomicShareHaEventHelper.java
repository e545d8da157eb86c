/*
 * Sends analytics records for the share flow on the chat page through HaHelper, and every method
 * first writes an info log naming the code it sends. Five methods send a bare event code through
 * onEvent. The select-contacts and send reports attach one number as a string parameter.
 * reportOpShareEvent sends an operation record through onReportException instead, carrying the
 * device communication ID, an error code and a reason. No state is kept between calls, so they can
 * be made in any order.
 */
package com.huawei.message.chat.utils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.LinkedHashMap;

/**
 * HA Event Report Helper
 */
public class AtomicShareHaEventHelper {
    private static final String TAG = "AtomicShareHaEventHelper";

    // Atomic Share on chat page Event
    private static final String OP_EVENT_SHARE = "50000001";

    // Atomic Share on chat page Event
    private static final String HA_EVENT_SHARE_ENTER_PAGE = "9047";
    /**
     * Unlike OP_EVENT_SHARE, these codes go through onEvent rather than onReportException.
     */
    private static final String HA_EVENT_SHARE_SELECT_CONTACTS = "9048";
    private static final String HA_EVENT_SHARE_SELECT_GROUP = "9049";
    private static final String HA_EVENT_SHARE_SEND = "9050";
    private static final String HA_EVENT_SHARE_CANCEL = "9051";
    private static final String HA_EVENT_RENDER_ATOMIC_FAILED = "9053";
    private static final String HA_EVENT_CREATE_NEW_CHAT = "9189";

    public static final String OP_ERR_REASON_DEFAULT = "";
    public static final int OP_ERR_CODE_SUCCESS = 0;
    public static final int OP_ERR_CODE_CANCEL = 1;
    public static final int OP_ERR_CODE_BITMAP_FAILED = 2;
    public static final int OP_ERR_CODE_VERIFY_NUMBER = 3;

    /**
     * An insertion-ordered map keeps the keys in the order comID, errCode, errReason. The map
     * holds only strings, so errCode is converted with String.valueOf. The communication ID is
     * read on every call from shared preferences, using the application context held by AppHolder.
     */
    public static void reportOpShareEvent(int errCode, String errReason) {
        LogUtils.info(TAG, "report op " + OP_EVENT_SHARE + ", code:" + errCode + ",reason: " + errReason);
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("comID",
                SharedPreferencesUtils.getDeviceCommunicationID(AppHolder.getInstance().getContext()));
        param.put("errCode", String.valueOf(errCode));
        param.put("errReason", errReason);
        HaHelper.onReportException(OP_EVENT_SHARE, param);
    }

    public static void reportEnterSharePage() {
        LogUtils.info(TAG, "report event " + HA_EVENT_SHARE_ENTER_PAGE);
        HaHelper.onEvent(HA_EVENT_SHARE_ENTER_PAGE);
    }

    /**
     * The count is sent as text, so a value of 3 becomes "3" under the key count.
     */
    public static void reportSelectContacts(int number) {
        LogUtils.info(TAG, "report event " + HA_EVENT_SHARE_SELECT_CONTACTS);
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("count", String.valueOf(number));
        HaHelper.onEvent(HA_EVENT_SHARE_SELECT_CONTACTS, param);
    }

    public static void reportSelectGroup() {
        LogUtils.info(TAG, "report event " + HA_EVENT_SHARE_SELECT_GROUP);
        HaHelper.onEvent(HA_EVENT_SHARE_SELECT_GROUP);
    }

    /**
     * shareType is forwarded as its decimal string under the key shareType, for example 2 becomes
     * "2".
     */
    public static void reportShareSend(int shareType) {
        LogUtils.info(TAG, "report event " + HA_EVENT_SHARE_SEND);
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("shareType", String.valueOf(shareType));
        HaHelper.onEvent(HA_EVENT_SHARE_SEND, param);
    }

    public static void reportShareCancel() {
        LogUtils.info(TAG, "report event " + HA_EVENT_SHARE_CANCEL);
        HaHelper.onEvent(HA_EVENT_SHARE_CANCEL);
    }

    public static void reportRenderAtomicFailed() {
        LogUtils.info(TAG, "report event " + HA_EVENT_RENDER_ATOMIC_FAILED);
        HaHelper.onEvent(HA_EVENT_RENDER_ATOMIC_FAILED);
    }

    public static void reportCreateNewChat() {
        LogUtils.info(TAG, "report event " + HA_EVENT_CREATE_NEW_CHAT);
        HaHelper.onEvent(HA_EVENT_CREATE_NEW_CHAT);
    }
}
