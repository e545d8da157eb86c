package com.huawei.hiim.ui.util;

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.hianalytics.HaHelper;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * statistical utils
 */
public class StatisticalUtils {
    /**
     * Report the sending message
     *
     * @param remoteDeviceType Remote device type
     * @param contentType Message type
     * @param size The actual storage size of the message
     */
    public static void reportSendMsg(int remoteDeviceType, int contentType, int size) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        // The local device type is always reported as the handset ordinal, so reordering
        // DeviceTypeEnum changes the reported value.
        data.put(EVENT_MSG_LOCAL_DEV_TYPE, String.valueOf(DeviceTypeEnum.HANDSET.ordinal()));
        data.put(EVENT_MSG_REMOTE_DEV_TYPE, String.valueOf(remoteDeviceType));
        data.put(EVENT_MSG_CONTENT_TYPE, String.valueOf(contentType));
        data.put(EVENT_MSG_SIZE, String.valueOf(size));
        report(EVENT_SEND_MSG, data);
    }

    /**
     * Report to resend messages
     */
    public static void reportResendMsg() {
        report(EVENT_RESEND_MSG);
    }

    /**
     * Report receiving messages
     *
     * @param remoteDeviceType Remote device type
     * @param contentType Message type
     */
    public static void reportReceiveMsg(int remoteDeviceType, int contentType) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put(EVENT_MSG_LOCAL_DEV_TYPE, String.valueOf(DeviceTypeEnum.HANDSET.ordinal()));
        data.put(EVENT_MSG_REMOTE_DEV_TYPE, String.valueOf(remoteDeviceType));
        data.put(EVENT_MSG_CONTENT_TYPE, String.valueOf(contentType));
        report(EVENT_RECEIVE_MSG, data);
    }

    /**
     * Report copy message
     *
     * @param count Number of messages
     */
    public static void reportCopyMsg(int count) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put(EVENT_MSG_COUNT, String.valueOf(count));
        report(EVENT_COPY_MSG, data);
    }

    /**
     * Report delete message
     *
     * @param count Number of messages
     */
    public static void reportDeleteMsg(int count) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put(EVENT_MSG_COUNT, String.valueOf(count));
        report(EVENT_DELETE_MSG, data);
    }

    /**
     * Report to revoke the message
     */
    public static void reportRevokeMsg() {
        report(EVENT_REVOKE_MSG);
    }

    /**
     * Report the call or video call
     *
     * @param remoteDeviceType Remote device type
     * @param isHasIsMeeting Specifies whether it is a video call, true: a video call, false: a normal call
     */
    public static void reportMakeCall(int remoteDeviceType, boolean isHasIsMeeting) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put(EVENT_MSG_LOCAL_DEV_TYPE, String.valueOf(DeviceTypeEnum.HANDSET.ordinal()));
        data.put(EVENT_MSG_REMOTE_DEV_TYPE, String.valueOf(remoteDeviceType));
        // Reuses the "ct" key, the same string as the content type, so the call type is reported
        // under the same field name as message events.
        data.put(EVENT_MSG_CALL_TYPE, String.valueOf(isHasIsMeeting ? CALL_TYPE_VIDEO : CALL_TYPE_VOICE));
        report(EVENT_MAKE_CALL, data);
    }

    /**
     * The names are used only for the log line; the analytics event is keyed by the numeric id.
     */
    private static String getEventName(String eventId) {
        switch (eventId) {
            case EVENT_SEND_MSG:
                return "SendMsg";
            case EVENT_RESEND_MSG:
                return "ResendMsg";
            case EVENT_RECEIVE_MSG:
                return "ReveiveMsg";
            case EVENT_COPY_MSG:
                return "CopyMsg";
            case EVENT_DELETE_MSG:
                return "DeleteMsg";
            case EVENT_REVOKE_MSG:
                return "RevokeMsg";
            case EVENT_MAKE_CALL:
                return "MakeCall";
            default:
                return "InvalidMsg";
        }
    }

    private static void report(String eventId) {
        String eventName = getEventName(eventId);
        // Events that carry no field map are reported by id alone.
        HaHelper.onEvent(eventId);
        LogUtils.i(TAG, String.format(Locale.ROOT, "report %s(%s)", eventName, eventId));
    }

    private static void report(String eventId, LinkedHashMap<String, String> fields) {
        String eventName = getEventName(eventId);
        HaHelper.onEvent(eventId, fields);
        // The full field map is written to the info log as JSON.
        LogUtils.i(TAG, String.format(Locale.ROOT, "report %s(%s) %s", eventName, eventId, JsonUtils.toJson(fields)));
    }

    private StatisticalUtils() {
    }

    private static final String TAG = "HiImStatistics";

    private static final String PACKAGE_NAME = "com.huawei.hwvoipservice";

    // Local device type
    private static final String EVENT_MSG_LOCAL_DEV_TYPE = "ldt";

    // Remote device type
    private static final String EVENT_MSG_REMOTE_DEV_TYPE = "rdt";

    // Message type
    private static final String EVENT_MSG_CONTENT_TYPE = "ct";

    // Number of messages
    private static final String EVENT_MSG_COUNT = "c";

    // Message size
    private static final String EVENT_MSG_SIZE = "sz";

    // Call type
    private static final String EVENT_MSG_CALL_TYPE = "ct";

    private static final String EVENT_SEND_MSG = "1357";

    private static final String EVENT_RESEND_MSG = "1358";

    private static final String EVENT_RECEIVE_MSG = "1359";

    private static final String EVENT_COPY_MSG = "1360";

    private static final String EVENT_DELETE_MSG = "1361";

    private static final String EVENT_REVOKE_MSG = "1362";

    private static final String EVENT_MAKE_CALL = "1363";

    private static final int CALL_TYPE_VOICE = 1;

    private static final int CALL_TYPE_VIDEO = 2;
}
