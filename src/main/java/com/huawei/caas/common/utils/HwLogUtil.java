/*
 * Static logging front end that routes each message to Android logcat, to UspLog, or to both, and
 * registers field-name filters with UspLog. Every level method (d, e, i, w) prefixes the tag with
 * "CaasKit:". Logcat output follows the caller's isPrintLogcat flag, while UspLog output follows
 * the shared volatile hasInitUspLog, which stays false until setUspLogInit runs. The overloads
 * build on each other: the two-argument forms pass true for logcat, and the four-argument forms
 * may append a stack-frame chain from getTrace before delegating. setLogMask, setLogLevel and
 * setLogMaskFlag pass configuration on to UspLog, and one shared HwLogFileInfo is held for
 * getLogFileInfo.
 */
package com.huawei.caas.common.utils;

import android.os.Process;
import android.util.Log;

import com.huawei.caas.common.model.HwLogFileInfo;
import com.huawei.usp.UspLog;

/**
 * Logger
 */
public class HwLogUtil {
    public static final int CAAS_LOG_FLAG_UNMARK = 0x1000004;
    /**
     * Levels are distinct single bits (1, 2, 4, 8 and 0x20); the three-argument level methods pass
     * ERROR, WARN, INFO or DEBUG to UspLog.unmark.
     */
    public static final int CAAS_LOG_LEVEL_DEBUG = 0x00000008;
    public static final int CAAS_LOG_LEVEL_ERROR = 0x00000001;
    public static final int CAAS_LOG_LEVEL_INFO = 0x00000004;
    public static final int CAAS_LOG_LEVEL_TRACE = 0x00000020;
    public static final int CAAS_LOG_LEVEL_WARN = 0x00000002;
    /**
     * Frame window used by the four-argument overloads and by getTrace(): frames 4, 5 and 6, since
     * the end index is exclusive.
     */
    private static final int DEFAULT_TRACE_BEGIN_INDEX = 4;
    private static final int DEFAULT_TRACE_END_INDEX = 7;
    /**
     * Read once when the class is loaded, from the system property ro.hwvoip.debug with false as
     * the default, so later changes to the property are not seen.
     */
    public static final boolean DEBUG = CompatibleUtil.getSystemProperty("ro.hwvoip.debug", false);
    /**
     * Filter keys come in three written forms: bare names such as aesKey, names in double quotes
     * such as "carrierId", and names wrapped in backslash-quote pairs such as \"sign\". The
     * phone-number keys also carry a trailing colon, so the exact characters, not just the name,
     * are what UspLog receives.
     */
    private static final String LOG_MASK_AES_KEY = "aesKey";
    private static final String LOG_MASK_AND = "and";
    private static final int LOG_MASK_AND_MARK_LENGTH = 4;
    private static final String LOG_MASK_APP_SIGNATURE = "appSignature";
    private static final String LOG_MASK_ATTESTATION_CERTIFICATE = "attestationCertificate";
    private static final String LOG_MASK_AUTHORIZATION = "Authorization";
    private static final String LOG_MASK_AUTH_CODE = "authCode";
    private static final String LOG_MASK_BACKUP_URLS = "backupUrls";
    private static final String LOG_MASK_CALLER_DISPLAY_NAME = "callerDisplayName";
    private static final String LOG_MASK_CARRIER_CODE = "\\\"strCarrierCode\\\"";
    private static final String LOG_MASK_CARRIER_ID = "\"carrierId\"";
    private static final String LOG_MASK_CHALLENGEVALUE = "challengeValue";
    private static final String LOG_MASK_CHANNEL_NAME = "channelName";
    private static final String LOG_MASK_COM_TOKEN = "comToken";
    private static final String LOG_MASK_CONTENT = "\"content\"";
    private static final String LOG_MASK_CONTENTS = "\"contents\"";
    private static final String LOG_MASK_CONTENT_SHA256 = "contentSha256";
    private static final String LOG_MASK_ECDH_PUBLIC_KEY = "ecdhPublicKey";
    private static final String LOG_MASK_ENCRYPT_KEY = "encryptKey";
    private static final String LOG_MASK_EVENT_CONTENT = "\\\"eventContent\\\"";
    private static final String LOG_MASK_FILE_ID = "\"fileId\"";
    private static final String LOG_MASK_FILE_NAME = "\"fileName\"";
    private static final String LOG_MASK_FROM_NAME = "\\\"fromName\\\"";
    private static final String LOG_MASK_GROUP_DESCRIPTION = "\"groupDescription\"";
    private static final String LOG_MASK_GROUP_NAME = "\"groupName\"";
    private static final String LOG_MASK_GROUP_NICK_NAME = "groupNickName";
    private static final String LOG_MASK_GROUP_NOTES = "\"notes\"";
    private static final String LOG_MASK_HOST = "Host";
    private static final String LOG_MASK_LATITUDE = "latitude";
    private static final String LOG_MASK_LOCATION = "\"location\"";
    private static final String LOG_MASK_LONGITUDE = "longitude";
    private static final int LOG_MASK_MARK_LENGTH = 64;
    private static final int LOG_MASK_MARK_LENGTH_128 = 128;
    private static final int LOG_MASK_MARK_LENGTH_512 = 512;
    private static final int LOG_MASK_MARK_LENGTH_HTTP_MAX = 1655;
    private static final String LOG_MASK_MEDIA_ID = "mediaId";
    private static final String LOG_MASK_MERC_ORDER_NO = "\\\"mercOrderNo\\\"";
    private static final String LOG_MASK_NICK_NAME = "nickName";
    private static final int LOG_MASK_NO_SPLIT = 0;
    private static final String LOG_MASK_ORIGINAL_MEDIA_ID = "originMediaId";
    private static final String LOG_MASK_ORIGINAL_SHA256 = "originalContentSha256";
    private static final String LOG_MASK_PAY_LOAD_CREATE = "\\\"payload\\\"";
    private static final String LOG_MASK_PAY_LOAD_QUERY = "\"payload\"";
    private static final String LOG_MASK_PHONE_NUMBER = "\"phoneNumber\":";
    private static final String LOG_MASK_PHONE_NUMBERS = "\"phoneNumbers\":";
    private static final String LOG_MASK_PHONE_NUMBER_LIST = "\\\"phoneNumberList\\\"";
    private static final String LOG_MASK_PUBLIC_KEY = "publicKey";
    private static final String LOG_MASK_QR_CODE = "qrCode";
    private static final String LOG_MASK_REMARK = "\"remark\"";
    private static final String LOG_MASK_ROOM_NAME = "roomName";
    private static final String LOG_MASK_RTN_APP_KEY = "rtnAppKey";
    private static final int LOG_MASK_SDK_AND_MASK_LENGTH = 20;
    private static final String LOG_MASK_SIGN = "\\\"sign\\\"";
    private static final int LOG_MASK_SPLIT_COMMA = 32768;
    private static final int LOG_MASK_START_INDEX = 3;
    private static final int LOG_MASK_START_INDEX_20 = 20;
    private static final int LOG_MASK_START_INDEX_5 = 5;
    private static final int LOG_MASK_START_INDEX_7 = 7;
    private static final String LOG_MASK_STATUS_TEXT = "\\\"mStatusText\\\"";
    private static final String LOG_MASK_STORAGE_INFO = "storageInfo";
    private static final String LOG_MASK_STUN_PUB_KEY = "stunPubKey";
    private static final String LOG_MASK_THUMB_MEDIA_ID = "thumbMediaId";
    private static final String LOG_MASK_TITLE = "title";
    private static final String LOG_MASK_TOKEN = "token";
    private static final String LOG_MASK_TRADE_SUMMARY = "\\\"tradeSummary\\\"";
    private static final String LOG_MASK_URL = "url";
    private static final String LOG_MASK_URL_CONTENT_SHA256 = "x-amz-content-sha256";
    private static final String LOG_MASK_USER_ID = "userId";
    private static final String LOG_MASK_USER_NICK_NAME = "userNickName";
    public static final int MASK_FLG_DISABLE = 0;
    public static final int MASK_FLG_ENABLE = 1;
    private static final String SPLIT_CHAR = ":";
    private static final String TAG = "CaasKit";
    /**
     * Set by setUspLogInit and never cleared; volatile, so the write is visible to every logging
     * thread at once. Messages logged before that point reach logcat only, if at all.
     */
    private static volatile boolean hasInitUspLog = false;
    /**
     * Shared by reference: getLogFileInfo returns this exact object, and setLogFileInfo replaces
     * it with no null check, so after setLogFileInfo(null) the getter returns null.
     */
    private static HwLogFileInfo sLogInfo = new HwLogFileInfo();

    /**
     * Writes to logcat only when isPrintLogcat is true. It also writes to UspLog once setUspLogInit has run,
     * whatever isPrintLogcat is. With isPrintLogcat false before init, the message is dropped entirely. The level passed,
     * 8, equals CAAS_LOG_LEVEL_DEBUG.
     */
    public static void d(String tag, String msg, boolean isPrintLogcat) {
        // The two sinks are checked independently, so one call may reach neither, one or both.
        if (isPrintLogcat) {
            // A tag of "Net" becomes "CaasKit:Net" in logcat and in UspLog alike.
            Log.d("CaasKit:" + tag, msg);
        }
        if (hasInitUspLog) {
            UspLog.unmark("CaasKit:" + tag, msg, CAAS_LOG_LEVEL_DEBUG);
        }
    }

    /**
     * Same two-sink routing as d, using Log.e for logcat and CAAS_LOG_LEVEL_ERROR (1) for UspLog.
     */
    public static void e(String tag, String msg, boolean isPrintLogcat) {
        if (isPrintLogcat) {
            Log.e("CaasKit:" + tag, msg);
        }
        if (hasInitUspLog) {
            UspLog.unmark("CaasKit:" + tag, msg, CAAS_LOG_LEVEL_ERROR);
        }
    }

    /**
     * Builds a "Class.method <- Class.method" chain from stack frames beginIndex (inclusive) to endIndex
     * (exclusive), counted from the top of the current thread's stack. endIndex is clamped to the stack
     * depth. A negative beginIndex or endIndex < beginIndex logs an error and returns "". If beginIndex is at or beyond the clamped
     * end, the result is also "".
     */
    public static String getTrace(int beginIndex, int endIndex) {
        if (beginIndex < 0 || endIndex < beginIndex) {
            Log.e(TAG, "getTrace: invalid params, " + beginIndex + "-" + endIndex);
            return "";
        }
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Example: begin 4 and end 7 on a stack of depth 6 give min 6, so only frames 4 and 5 are
        // printed, as "A.a <- B.b".
        int min = Math.min(endIndex, stackTrace.length);
        StringBuilder sb = new StringBuilder();
        // The loop advances beginIndex together with frameIndex, so nextIndex is always the next frame index. The
        // separator is skipped only after the last frame. For example, frames 4..6 give "A.a <-
        // B.b <- C.c" with no trailing arrow.
        for (int frameIndex = beginIndex; frameIndex < min; frameIndex++) {
            sb.append(getClassSimpleName(stackTrace[frameIndex].getClassName()));
            sb.append(".");
            sb.append(stackTrace[frameIndex].getMethodName());
            int nextIndex = beginIndex + 1;
            if (nextIndex != min) {
                sb.append(" <- ");
            }
            beginIndex = nextIndex;
        }
        return sb.toString();
    }

    /**
     * Same routing as d, using Log.i and CAAS_LOG_LEVEL_INFO (4).
     */
    public static void i(String tag, String msg, boolean isPrintLogcat) {
        if (isPrintLogcat) {
            Log.i("CaasKit:" + tag, msg);
        }
        if (hasInitUspLog) {
            UspLog.unmark("CaasKit:" + tag, msg, CAAS_LOG_LEVEL_INFO);
        }
    }

    /**
     * Same routing as d, using Log.w and CAAS_LOG_LEVEL_WARN (2).
     */
    public static void w(String tag, String msg, boolean isPrintLogcat) {
        if (isPrintLogcat) {
            Log.w("CaasKit:" + tag, msg);
        }
        if (hasInitUspLog) {
            UspLog.unmark("CaasKit:" + tag, msg, CAAS_LOG_LEVEL_WARN);
        }
    }

    /**
     * When isPrintTrace is true, appends frames 4..6 of the stack. The trace is taken inside this overload,
     * so adding another wrapper layer between the caller and this method shifts which frames
     * appear.
     */
    public static void d(String tag, String msg, boolean isPrintLogcat, boolean isPrintTrace) {
        if (isPrintTrace) {
            // The chain is joined after ", ", so "sent" with frames X.x and Y.y becomes "sent, X.x
            // <- Y.y"; when getTrace returns "" the message ends with a bare ", ".
            msg = msg + ", " + getTrace(DEFAULT_TRACE_BEGIN_INDEX, DEFAULT_TRACE_END_INDEX);
        }
        d(tag, msg, isPrintLogcat);
    }

    /**
     * Same append-then-delegate flow as the debug overload, ending in the three-argument e.
     */
    public static void e(String tag, String msg, boolean isPrintLogcat, boolean isPrintTrace) {
        if (isPrintTrace) {
            msg = msg + ", " + getTrace(DEFAULT_TRACE_BEGIN_INDEX, DEFAULT_TRACE_END_INDEX);
        }
        e(tag, msg, isPrintLogcat);
    }

    public static void i(String tag, String msg, boolean isPrintLogcat, boolean isPrintTrace) {
        if (isPrintTrace) {
            msg = msg + ", " + getTrace(DEFAULT_TRACE_BEGIN_INDEX, DEFAULT_TRACE_END_INDEX);
        }
        i(tag, msg, isPrintLogcat);
    }

    public static void w(String tag, String msg, boolean isPrintLogcat, boolean isPrintTrace) {
        if (isPrintTrace) {
            msg = msg + ", " + getTrace(DEFAULT_TRACE_BEGIN_INDEX, DEFAULT_TRACE_END_INDEX);
        }
        w(tag, msg, isPrintLogcat);
    }

    /**
     * The two-argument forms always print to logcat; whether the message also reaches UspLog still
     * depends on hasInitUspLog.
     */
    public static void d(String tag, String msg) {
        d(tag, msg, true);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, true);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, true);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, true);
    }

    /**
     * Taken one call level shallower than the isPrintTrace overloads, so the same 4..7 window starts one
     * frame nearer the caller.
     */
    public static String getTrace() {
        return getTrace(DEFAULT_TRACE_BEGIN_INDEX, DEFAULT_TRACE_END_INDEX);
    }

    /**
     * Keeps the text after the last dot, so "com.a.Outer$Inner" gives "Outer$Inner". A name with
     * no dot, or whose last dot is its first character, is returned whole, and null gives "".
     */
    private static String getClassSimpleName(String className) {
        if (className == null) {
            return "";
        }
        int lastIndexOf = className.lastIndexOf(".");
        return lastIndexOf > 0 ? className.substring(lastIndexOf + 1) : className;
    }

    /**
     * Returns the held object itself, so any change made to it is seen by every caller.
     */
    public static HwLogFileInfo getLogFileInfo() {
        return sLogInfo;
    }

    /**
     * Each group method registers UspLog filters keyed on the strings above. The numeric arguments
     * equal the LOG_MASK_* length and index constants in value, but only the url filter passes one
     * by name (LOG_MASK_MARK_LENGTH_HTTP_MAX), so the other numbers must be edited in these calls
     * directly.
     */
    private static void maskCommonSensitiveInfo() {
        UspLog.addFilter(LOG_MASK_AUTH_CODE, 0, 3, 128, 32768);
        UspLog.addFilter(LOG_MASK_BACKUP_URLS, 0, 3, 64, 32768);
        // Key literals such as "userId" here equal their LOG_MASK_* constants but do not refer to
        // them, so changing a constant's value leaves these calls as they are.
        UspLog.addFilter("userId", 0, 5, 64, 32768);
        UspLog.addFilter("contentSha256", 0, 5, 64, 32768);
        UspLog.addFilter(LOG_MASK_ORIGINAL_SHA256, 0, 5, 64, 32768);
        UspLog.addFilter(LOG_MASK_MEDIA_ID, 0, 5, 20, 32768);
        UspLog.addFilter(LOG_MASK_ORIGINAL_MEDIA_ID, 0, 5, 20, 32768);
        UspLog.addFilter(LOG_MASK_THUMB_MEDIA_ID, 0, 5, 20, 32768);
        UspLog.addFilter("and", 0, 0, 4, 32768);
        UspLog.addFilter(LOG_MASK_URL_CONTENT_SHA256, 0, 5, 64, 32768);
        UspLog.addFilter(LOG_MASK_PHONE_NUMBER, 0, 7, 128, 32768);
        UspLog.addFilter(LOG_MASK_PHONE_NUMBERS, 0, 7, 128, 32768);
        UspLog.addFilter(LOG_MASK_HOST, 0, 20, 20, 32768);
        UspLog.addFilter(LOG_MASK_CALLER_DISPLAY_NAME, 0, 3, 64, 32768);
        // The "content" and "contents" filters pass 0 as the last argument instead of 32768; so do
        // the notes, phoneNumberList and eventContent filters.
        UspLog.addFilter("\"content\"", 0, 0, 1655, 0);
        UspLog.addFilter(LOG_MASK_CONTENTS, 0, 0, 1655, 0);
        UspLog.addFilter("title", 0, 0, 128, 32768);
        UspLog.addFilter(LOG_MASK_LOCATION, 0, 0, 128, 32768);
        UspLog.addFilter(LOG_MASK_GROUP_DESCRIPTION, 0, 0, 128, 32768);
        UspLog.addFilter(LOG_MASK_AUTHORIZATION, 0, 0, 128, 32768);
        UspLog.addFilter("url", 0, 0, LOG_MASK_MARK_LENGTH_HTTP_MAX, 32768);
        UspLog.addFilter(LOG_MASK_STORAGE_INFO, 0, 3, 1655, 32768);
    }

    private static void maskFileInfo() {
        UspLog.addFilter(LOG_MASK_FILE_ID, 0, 5, 64, 32768);
        UspLog.addFilter(LOG_MASK_FILE_NAME, 0, 0, 64, 32768);
    }

    private static void maskMsnSensitiveLogs() {
        UspLog.addFilter(LOG_MASK_NICK_NAME, 0, 3, 64, 32768);
        UspLog.addFilter(LOG_MASK_USER_NICK_NAME, 0, 3, 64, 32768);
        UspLog.addFilter(LOG_MASK_GROUP_NAME, 0, 0, 128, 32768);
        UspLog.addFilter(LOG_MASK_GROUP_NICK_NAME, 0, 3, 64, 32768);
        UspLog.addFilter(LOG_MASK_GROUP_NOTES, 0, 0, 1655, 0);
        UspLog.addFilter(LOG_MASK_QR_CODE, 0, 3, 1655, 32768);
        UspLog.addFilter(LOG_MASK_LATITUDE, 0, 3, 20, 32768);
        UspLog.addFilter(LOG_MASK_LONGITUDE, 0, 3, 20, 32768);
    }

    private static void maskP2pSensitiveLogs() {
        UspLog.addFilter(LOG_MASK_STUN_PUB_KEY, 0, 3, 1655, 32768);
    }

    private static void maskRcsSensitiveLogs() {
        UspLog.addFilter(LOG_MASK_APP_SIGNATURE, 0, 3, 128, 32768);
        UspLog.addFilter(LOG_MASK_ATTESTATION_CERTIFICATE, 0, 3, 128, 32768);
        UspLog.addFilter(LOG_MASK_CARRIER_CODE, 0, 0, 4, 32768);
        UspLog.addFilter(LOG_MASK_CARRIER_ID, 0, 3, 128, 32768);
        UspLog.addFilter(LOG_MASK_CHALLENGEVALUE, 0, 0, 128, 32768);
    }

    private static void maskRedPacketSensitiveLogs() {
        UspLog.addFilter(LOG_MASK_MERC_ORDER_NO, 0, 7, 1655, 32768);
        UspLog.addFilter(LOG_MASK_TRADE_SUMMARY, 0, 0, 1655, 32768);
        // The two payload filters cover both written forms of the key, backslash-quote and plain
        // quotes, with the same numbers.
        UspLog.addFilter(LOG_MASK_PAY_LOAD_CREATE, 0, 0, 1655, 32768);
        UspLog.addFilter("\"payload\"", 0, 0, 1655, 32768);
        UspLog.addFilter(LOG_MASK_SIGN, 0, 7, 1655, 32768);
        UspLog.addFilter(LOG_MASK_REMARK, 0, 0, 1655, 32768);
    }

    private static void maskStorySensitiveLogs() {
        UspLog.addFilter(LOG_MASK_STATUS_TEXT, 0, 0, 1655, 32768);
    }

    private static void maskUserInfo() {
        UspLog.addFilter(LOG_MASK_FROM_NAME, 0, 0, 128, 32768);
        UspLog.addFilter(LOG_MASK_PHONE_NUMBER_LIST, 0, 0, 1655, 0);
        UspLog.addFilter(LOG_MASK_ECDH_PUBLIC_KEY, 0, 0, 512, 32768);
        UspLog.addFilter(LOG_MASK_PUBLIC_KEY, 0, 0, 512, 32768);
        UspLog.addFilter(LOG_MASK_RTN_APP_KEY, 0, 7, 512, 32768);
        UspLog.addFilter(LOG_MASK_AES_KEY, 0, 7, 512, 32768);
        UspLog.addFilter(LOG_MASK_ENCRYPT_KEY, 0, 7, 512, 32768);
        UspLog.addFilter(LOG_MASK_COM_TOKEN, 0, 7, 512, 32768);
        UspLog.addFilter("token", 0, 7, 512, 32768);
        UspLog.addFilter(LOG_MASK_CHANNEL_NAME, 0, 7, 64, 32768);
        UspLog.addFilter(LOG_MASK_ROOM_NAME, 0, 7, 64, 32768);
        UspLog.addFilter(LOG_MASK_EVENT_CONTENT, 0, 0, 1655, 0);
    }

    public static void setLogFileInfo(HwLogFileInfo hwLogFileInfo) {
        sLogInfo = hwLogFileInfo;
    }

    /**
     * Returns UspLog's result unchanged; no range check is made on level here.
     */
    public static int setLogLevel(int level) {
        return UspLog.setLogLevel(level);
    }

    /**
     * Runs all eight filter groups in a fixed order. Nothing records whether this has already run,
     * so each call issues every addFilter again.
     */
    public static void setLogMask() {
        maskCommonSensitiveInfo();
        maskUserInfo();
        maskFileInfo();
        maskRcsSensitiveLogs();
        maskStorySensitiveLogs();
        maskMsnSensitiveLogs();
        maskRedPacketSensitiveLogs();
        maskP2pSensitiveLogs();
    }

    /**
     * Forwarded as is; MASK_FLG_ENABLE (1) and MASK_FLG_DISABLE (0) are the two public values
     * defined in this class.
     */
    public static void setLogMaskFlag(int flag) {
        UspLog.setLogMaskFlag(flag);
    }

    /**
     * The flag is set before the announcement, so this line reaches UspLog as well as logcat,
     * under the tag "CaasKit:CaasKit". A repeat call just logs the line again.
     */
    public static void setUspLogInit() {
        hasInitUspLog = true;
        i(TAG, "Usp log inited pid=" + Process.myPid() + " uid=" + Process.myUid());
    }
}
