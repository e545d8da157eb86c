/*
 * Reads red-packet send requests out of message JSON and finds display names for accounts. A
 * message body is parsed into a pipeline content object. Its content-type payload is then parsed
 * as a SendRedPacketReq, either directly or, for MTS messages, after first unwrapping an
 * MtsContentObj. getUserName tries the current user's saved nickname, then a cached contact's
 * name, then a synchronous account-name load.
 */
package com.huawei.himsg.redpacket;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.im.model.MtsContentObj;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.himsg.cache.ContactCache;
import com.huawei.himsg.model.User;
import com.huawei.himsg.redpacket.model.SendRedPacketReq;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.user.avatar.AvatarLoader;

import java.util.Optional;

public class RedPktMsgHelper {
    private static final String TAG = "RedPktMsgHelper";

    public static String getRedPktMsgSnippet(@Nullable String msgBody) {
        Optional<SendRedPacketReq> req = parseSendRedPktReqFromMsgBody(msgBody);
        // Gives the request's remark, or an empty string when any parsing step yields nothing.
        return req.isPresent() ? req.get().getRemark() : "";
    }

    public static String getUserName(Context context, String accountId) {
        // An empty account id or a null context gives an empty string.
        if (TextUtils.isEmpty(accountId) || context == null) {
            return "";
        }
        String userName = "";
        // Only when the id is the signed-in account's own, and only if the stored nickname is
        // non-empty; otherwise it falls through to the contact lookup. The app-wide context is
        // used here, not the context passed in.
        if (accountId.equals(AccountUtils.getAccountId(AppHolder.getInstance().getContext()))) {
            userName = HiSharedPreferencesUtils.getMtNickName(AppHolder.getInstance().getContext());
            if (!TextUtils.isEmpty(userName)) {
                return userName;
            }
        }
        Optional<User> contact = ContactCache.getInstance().getSyncUser(accountId);
        if (contact.isPresent()) {
            LogUtils.info(TAG, "get contact name: " + LogUtils.toLogSafeName(contact.get().getName()));
            // A cached contact with an empty name still falls back to the loaded account name.
            if (!TextUtils.isEmpty(contact.get().getName())) {
                LogUtils.info(TAG, "get name");
                userName = contact.get().getName();
            } else {
                LogUtils.info(TAG, "get another name");
                userName = AvatarLoader.getInstance(context).loadAccountNameSync(accountId);
            }
        } else {
            userName = AvatarLoader.getInstance(context).loadAccountNameSync(accountId);
            LogUtils.info(TAG, "no find contact name , use meetime account name: " + LogUtils.toLogSafeName(userName));
        }
        return userName;
    }

    public static Optional<SendRedPacketReq> parseSendRedPktReqFromMsgBody(@Nullable String msgBody) {
        // The null check in the next method covers a body that parses to null.
        return parseSendRedPktReqFromPipMsg(JsonUtils.fromJson(msgBody, NewPipelineMsgContent.class));
    }

    public static Optional<SendRedPacketReq> parseSendRedPktReqFromPipMsg(@Nullable NewPipelineMsgContent pipMsg) {
        if (pipMsg == null) {
            LogUtils.info(TAG, "parseSendRedPktReqFromPipMsg, content invalid.");
            return Optional.empty();
        }

        if (!pipMsg.isMts()) {
            // For non-MTS messages, the content-type object itself is the request JSON.
            return Optional.ofNullable(JsonUtils.fromJson(pipMsg.getNewContentTypeObj(), SendRedPacketReq.class));
        }

        // The MTS branch checks the inner MtsContentObj parse for null before reading its
        // content string.
        MtsContentObj mtsContent = JsonUtils.fromJson(pipMsg.getNewContentTypeObj(), MtsContentObj.class);
        if (mtsContent == null) {
            LogUtils.info(TAG, "parseSendRedPktReqFromPipMsg, mts content invalid.");
            return Optional.empty();
        }
        // ofNullable turns a failed inner parse into an empty result instead of a null.
        return Optional.ofNullable(JsonUtils.fromJson(mtsContent.getMtsContentString(),
                SendRedPacketReq.class));
    }
}
