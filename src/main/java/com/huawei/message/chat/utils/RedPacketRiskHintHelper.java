/*
 * Decides whether to warn the user before sending a red packet, and manages the risk notice shown
 * in the chat. isShowRiskHintWhenSendRedPacket compares the server time with two values: the
 * newest connected call with the account in the system call log, and the newest non-notice message
 * in the thread. It returns true only when both are more than INTERVAL in the past.
 * shouldShowStrangerRiskSystemMsg scans the thread for an existing notice, so callers can avoid
 * adding a duplicate with insertStrangerRiskSystemHint. showRiskHintToast shows a short toast
 * naming the contact. All members are static and keep no state.
 */
package com.huawei.message.chat.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.provider.CallLog;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.QueryMessageType;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.message.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketRiskHintHelper {

    private static final int RISK_MONTH = 12;

    // one year in milliseconds, computed as long to avoid int overflow
    private static final long INTERVAL = 365L * 24 * 60 * 60 * 1000;

    private static final String TAG = "RedPacketRiskHintHelper";

    /**
     * 发送红包时，若满足12个月内未联系弹出风险提醒
     *
     * @param context context
     * @param threadId message thread id
     * @param mAccountId accountId
     * @return Boolean
     */
    public static boolean isShowRiskHintWhenSendRedPacket(Context context, long threadId, String mAccountId) {
        // A value of 0 means no matching call was found or the call log could not be read, and
        // either case counts as no contact.
        long latestCallTime = getLatestCallTime(context, mAccountId);
        long latestMessageTime = 0;
        // A threadId of 0 skips the message query, so latestMessageTime stays 0 and only the call
        // log can suppress the hint.
        if (threadId != 0) {
            latestMessageTime = getLatestMessageTime(threadId);
        }
        long now = CaasUtil.getCurServerTime();
        LogUtils.info(TAG, "isShowRiskHintWhenSendRedPacket, now = " + now
                + ", latestMessageTime = " + latestMessageTime
                + ", latestCallTime = " + latestCallTime);
        // Both gaps must exceed 31,536,000,000 ms. With now = 40,000,000,000 and a call at
        // 5,000,000,000, the call gap of 35,000,000,000 passes. A message at 10,000,000,000 leaves
        // a gap of only 30,000,000,000, so the method returns false.
        if ((now - latestMessageTime > INTERVAL) && (now - latestCallTime > INTERVAL)) {
            LogUtils.info(TAG, "isShowRiskHintWhenSendRedPacket, not contact for 12 months");
            return true;
        }

        LogUtils.info(TAG, "isShowRiskHintWhenSendRedPacket, not over 12 months");
        return false;
    }

    /**
     * 能否插入风险提醒系统消息：
     * 会话中未有风险提醒系统消息
     *
     * @param threadId message threadId
     * @return bool
     */
    public static boolean shouldShowStrangerRiskSystemMsg(long threadId) {
        // 已插过风险提醒系统消息
        return !hasMessageRecord(threadId);
    }

    /**
     * Builds a system notice whose JSON body holds eventType TRANSACTION_RISK_REMIND and the
     * stranger account under stranger_risk_notify. RedPktTipMsgUtil.getTipMessage reads that key
     * back to render the text, and hasMessageRecord looks for the same key.
     */
    public static void insertStrangerRiskSystemHint(long threadId, String strangerAccount, int deviceType) {
        LogUtils.info(TAG, "insertStrangerRiskSystemHint");
        MessageItem messageItem = new MessageItem();
        messageItem.setThreadId(threadId);
        JSONObject body = new JSONObject();
        try {
            body.put("eventType", "TRANSACTION_RISK_REMIND");
            body.put("stranger_risk_notify", strangerAccount);
        } catch (JSONException e) {
            LogUtils.error(TAG, "insertStrangerRiskSystemHint, JSONException");
        }
        messageItem.setBody(body.toString());
        messageItem.setDeviceType(deviceType);
        LogUtils.info(TAG, "call insertSystemNoticeMessage");
        MessageDbManager.getInstance().insertSystemNoticeMessage(messageItem);
    }

    /**
     * Does nothing when context is null or name is empty; otherwise it places name into the toast
     * string resource.
     */
    public static void showRiskHintToast(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            LogUtils.error(TAG, "showRiskHintToast, context is null or name is empty.");
            return;
        }
        LogUtils.info(TAG, "showRiskHintToast");
        String hint = context.getString(R.string.rpt_risk_toast_hint, name);
        HiToast.makeHiText(context, hint, Toast.LENGTH_SHORT).show();
    }

    /**
     * 判断当前会话中，是否已插入风险提醒系统消息
     * 通过消息body内容识别
     *
     * @param threadId message threadId
     * @return Boolean
     */
    private static boolean hasMessageRecord(long threadId) {
        LogUtils.info(TAG, "query if hasMessageRecord");
        String order = "date" + " DESC";
        List<MessageItem> messages = MessageDbManager.getInstance()
                .queryMessageByThread(QueryMessageType.ALL_MESSAGE, threadId, order).orElse(null);
        // A missing or empty thread means no notice has been inserted yet.
        if (CollectionHelper.isEmpty(messages)) {
            return false;
        }
        // Scans every message until a match is found, so the cost grows with the size of the
        // thread.
        for (MessageItem item : messages) {
            // 优化，因现只有风险提醒系统消息serviceType = 9,若后续系统消息有更新，需情况而定
            // 判断body是否包含特定字段，针对风险提醒系统消息
            if (item.getServiceType() == 9
                    && !TextUtils.isEmpty(item.getBody())
                    && item.getBody().contains("stranger_risk_notify")) {
                LogUtils.info(TAG, "hasMessageRecord, already insert risk message");
                return true;
            }
        }
        LogUtils.info(TAG, "hasMessageRecord, no message");
        return false;
    }

    /**
     * Returns the largest call date for this number, or 0 when nothing matches or the query fails
     * for any reason.
     */
    private static long getLatestCallTime(Context context, String accountId) {
        Cursor result = null;
        long latestTime = 0;
        try {
            // Keeps only calls with positive duration and drops missed and rejected types, so only
            // calls that connected count as contact.
            StringBuilder where = new StringBuilder();
            where.append("number=? AND ");
            where.append("duration" + ">0 AND ");
            where.append("type not in(");
            where.append(CallLog.Calls.MISSED_TYPE + ",");  // 3
            where.append(CallLog.Calls.REJECTED_TYPE);  // 5
            where.append(")");
            String selection = where.toString();
            String[] selectionArgs = new String[] {accountId};
            // The max(date) projection makes the query return a single aggregate row.
            result = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[] {"max(" + CallLog.Calls.DATE + ")"}, selection, selectionArgs, null);
            LogUtils.info(TAG, "getLatestCallTime, query cursor count=" + (result == null ? -1 : result.getCount()));
            // moveToNext must position the cursor on that row before column 0 is read, with 0L as
            // the fallback value.
            if (result != null && result.moveToNext() && result.getCount() > 0) {
                latestTime = CursorHelperKt.getLongSafely(result, 0, 0L);
                LogUtils.info(TAG, "getLatestCallTime, latestTime = " + latestTime);
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            LogUtils.warn(TAG, "[getLatestCallTime] Permission Denial: READ_CALL_LOG permission is required.");
        } catch (Exception e) {
            LogUtils.warn(TAG, "getLatestCallTime Exception");
        } finally {
            // Closed in finally so the cursor is released on both the success and the failure
            // paths.
            if (result != null) {
                result.close();
            }
        }
        return latestTime;
    }

    /**
     * Relies on the date DESC order to return the date of the first message that is not a risk
     * notice (serviceType 9 with displayStatus 0). Returns 0 if the thread has no such message.
     */
    private static long getLatestMessageTime(long threadId) {
        String order = "date" + " DESC";
        List<MessageItem> messages = MessageDbManager.getInstance()
                .queryMessageByThread(QueryMessageType.ALL_MESSAGE, threadId, order).orElse(null);
        if (messages != null) {
            for (MessageItem message : messages) {
                // 排除风险提示系统消息
                if (!(message.getServiceType() == 9
                        && message.getDisplayStatus() == 0)) {
                    return message.getDate();
                }
            }
        }
        return 0;
    }
}
