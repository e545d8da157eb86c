/*
 * Turns a red-packet or risk notification body into the tip text shown in the chat. getTipMessage
 * dispatches on the type string. When red packets are supported, grab and open notices are parsed
 * into their bean classes with JsonUtils and worded by the two format methods. Risk notices read
 * the account from the stranger_risk_notify key and resolve a display name. Each format method
 * uses the self wording when the current account matches the notice's account; otherwise it
 * inserts the other user's name into a format string resource.
 */
package com.huawei.message.chat.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.redpacket.RedPktMsgHelper;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.platformapi.message.redpacket.bean.RedPktGrabNotify;
import com.huawei.meetime.platformapi.message.redpacket.bean.RedPktOpenNotify;
import com.huawei.meetime.util.AppConfig;
import com.huawei.message.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPktTipMsgUtil {

    private static final String TAG = "RedPktTipMsgUtil";

    /**
     * Get TipMessage for different Red Packet Type message
     *
     * @param context context
     * @param body notification message body
     * @param type type of red packet notification
     * @return message
     */
    public static String getTipMessage(@NonNull Context context, String body, String type) {
        // Invalid input returns an empty string, and so do unknown types through the default
        // branch.
        if (context == null || TextUtils.isEmpty(body) || TextUtils.isEmpty(type)) {
            LogUtils.error(TAG, "getTipMessage, params is null");
            return "";
        }

        String notify = "";
        switch (type) {
            case "RED_PACKET_GRAB":
                // When red packets are turned off, both grab and open notices fall back to the
                // generic unsupported-type text.
                if (AppConfig.getInstance().getSupportRedPkt()) {
                    // If fromJson yields null, formatGrabRedPktNotiMsg returns an empty string.
                    RedPktGrabNotify grabRedPktNotify = JsonUtils.fromJson(body, RedPktGrabNotify.class);
                    notify = formatGrabRedPktNotiMsg(context, grabRedPktNotify);
                } else {
                    notify = context.getString(R.string.im_chat_type_is_not_supported);
                }
                break;
            case "RED_PACKET_OPEN":
                if (AppConfig.getInstance().getSupportRedPkt()) {
                    RedPktOpenNotify openRedPktNotify = JsonUtils.fromJson(body, RedPktOpenNotify.class);
                    notify = formatOpenRedPktNotiMsg(context, openRedPktNotify);
                } else {
                    notify = context.getString(R.string.im_chat_type_is_not_supported);
                }
                break;
            case "TRANSACTION_RISK_REMIND":
                // Stays empty if the key is absent or the name lookup returns empty, and then no
                // tip text is produced.
                String risk = "";
                try {
                    JSONObject json = new JSONObject(body);
                    // getString throws JSONException when the key is absent, which is caught
                    // below.
                    String targetAccountId = json.getString("stranger_risk_notify");
                    risk = RedPktMsgHelper.getUserName(context, targetAccountId);
                } catch (JSONException e) {
                    LogUtils.error(TAG, "JSONException");
                }
                if (!TextUtils.isEmpty(risk)) {
                    notify = context.getString(R.string.rp_risk_system_msg, risk);
                }
                break;
            default:
                break;
        }
        return notify;
    }

    /**
     * Get tip message for receive red packet
     *
     * @param context context
     * @param grabRedPktNotify redPacket notification
     * @return message
     */
    public static String formatGrabRedPktNotiMsg(Context context, RedPktGrabNotify grabRedPktNotify) {
        if (context == null || grabRedPktNotify == null) {
            LogUtils.warn(TAG, "formatGrabRedPktNotiMsg, invalid param");
            return "";
        }
        String notiMsg;
        // A null accountId never matches, so the notice is then worded as another user's action.
        String accountId = AccountUtils.getAccountId(context);
        if (accountId != null && accountId.equals(grabRedPktNotify.getAccountId())) {
            //if it is my action
            notiMsg = context.getResources().getString(
                    R.string.im_message_red_packet_self,
                    context.getResources().getString(R.string.im_message_red_packet));
        } else {
            //if it is other operations
            String othersTook = context.getResources().getString(R.string.im_message_red_packet_mine);
            String accountName = RedPktMsgHelper.getUserName(context, grabRedPktNotify.getAccountId());
            // Fills the template with two arguments, the grabber's name and then the red-packet
            // word. Locale.ROOT keeps the formatting independent of the device locale.
            notiMsg = String.format(Locale.ROOT, othersTook, accountName,
                    context.getResources().getString(R.string.im_message_red_packet));
        }
        // For a finished packet, the sentence built so far is wrapped once more by the finish
        // template.
        if (grabRedPktNotify.isFinished()) {
            //all red packet had been took
            String commonAllOver = context.getResources().getString(R.string.im_message_red_packet_finish);
            notiMsg = String.format(Locale.ROOT, commonAllOver, notiMsg);
        }
        return notiMsg;
    }

    /**
     * Get tip message for open red packet
     *
     * @param context context
     * @param openRedPktNotify openRedPktNotify
     * @return message
     */
    public static String formatOpenRedPktNotiMsg(Context context, RedPktOpenNotify openRedPktNotify) {
        if (context == null || openRedPktNotify == null) {
            LogUtils.warn(TAG, "formatOpenRedPktNotiMsg, invalid param");
            return "";
        }
        String notiMsg;
        String accountId = AccountUtils.getAccountId(context);
        // Compares with the sender account: a match means the packet that was opened belongs to
        // the current user.
        if (accountId != null && accountId.equals(openRedPktNotify.getSenderAccountId())) {
            //if it is my action
            notiMsg = context.getResources().getString(
                    R.string.im_message_red_packet_self,
                    context.getResources().getString(R.string.im_message_red_packet));
        } else {
            //if it is other operations
            String openRedPktOthers = context.getResources().getString(R.string.im_message_red_packet_took);
            // The name of the packet's sender is placed into the "took" template.
            String accountName = RedPktMsgHelper.getUserName(context, openRedPktNotify.getSenderAccountId());
            notiMsg = String.format(Locale.ROOT, openRedPktOthers, accountName,
                    context.getResources().getString(R.string.im_message_red_packet));
        }
        return notiMsg;
    }
}
