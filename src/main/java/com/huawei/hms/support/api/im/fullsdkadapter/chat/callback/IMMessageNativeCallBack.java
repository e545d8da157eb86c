/*
 * Turns native message strings into MessageItem objects and hands each one to an IMBaseCallBack. A
 * static map, filled once when the class loads, links the numeric msgContentType in the JSON to a
 * MessageItem subclass. getMessageItem creates the matching subclass, or a plain MessageItem
 * otherwise, and lets it read the same JSON. setBaseCallBack must run before callback, because
 * callback calls the stored listener without a null check.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat.callback;

import com.huawei.hms.sns.SocialNativeBaseCallBack;
import com.huawei.hms.support.api.im.entity.im.AudioMessageItem;
import com.huawei.hms.support.api.im.entity.im.ContactCardMessageItem;
import com.huawei.hms.support.api.im.entity.im.CustomMessageItem;
import com.huawei.hms.support.api.im.entity.im.FileMessageItem;
import com.huawei.hms.support.api.im.entity.im.GroupInfoChangeMessage;
import com.huawei.hms.support.api.im.entity.im.GroupMemberChangeMessage;
import com.huawei.hms.support.api.im.entity.im.ImageMessageItem;
import com.huawei.hms.support.api.im.entity.im.LinkMessageItem;
import com.huawei.hms.support.api.im.entity.im.LocationMessageItem;
import com.huawei.hms.support.api.im.entity.im.MessageItem;
import com.huawei.hms.support.api.im.entity.im.NotifyMessageItem;
import com.huawei.hms.support.api.im.entity.im.RetractMessageItem;
import com.huawei.hms.support.api.im.entity.im.TextMessageItem;
import com.huawei.hms.support.api.im.entity.im.VideoMessageItem;
import com.huawei.hms.support.log.HMSLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IMMessageNativeCallBack implements SocialNativeBaseCallBack {
    /**
     * Maps content type codes to item classes. Codes 0, 7, 11, 14 and 15 are absent, so they fall
     * back to a plain MessageItem.
     */
    private static Map<Integer, Class<? extends MessageItem>> messageItemFactor;

    private static final String TAG = "IMMessageNativeCallBack";

    private IMBaseCallBack baseCallBack = null;

    /**
     * Named content type codes. The map below uses the same numbers as literals, so changing a
     * constant here does not change the mapping.
     */
    public static class MessageItemContentType {
        private static final int ACK = 14;

        private static final int ASSISTANT = 11;

        private static final int AUDIO = 4;

        private static final int CARD = 3;

        private static final int CUSTOMIZED = 8;

        private static final int ENCRYPT = 15;

        private static final int FILE = 6;

        private static final int GP_INFO_CHANGE = 13;

        private static final int GP_MEM_CHANGE = 12;

        private static final int LINK = 10;

        private static final int LOCATION = 16;

        private static final int NOTIFY = 17;

        private static final int PHOTO = 2;

        private static final int RETRACT = 9;

        private static final int TEXT = 1;

        private static final int TIPS = 7;

        private static final int UNKNOWN = 0;

        private static final int VIDEO = 5;

        private MessageItemContentType() {}
    }

    static  {
        // Written only in this static initializer, so later reads see a fixed set of 13 entries.
        messageItemFactor = new HashMap<Integer, Class<? extends MessageItem>>();
        messageItemFactor.put(1, TextMessageItem.class);
        messageItemFactor.put(2, ImageMessageItem.class);
        messageItemFactor.put(3, ContactCardMessageItem.class);
        messageItemFactor.put(4, AudioMessageItem.class);
        messageItemFactor.put(5, VideoMessageItem.class);
        messageItemFactor.put(6, FileMessageItem.class);
        messageItemFactor.put(8, CustomMessageItem.class);
        messageItemFactor.put(9, RetractMessageItem.class);
        messageItemFactor.put(10, LinkMessageItem.class);
        messageItemFactor.put(12, GroupMemberChangeMessage.class);
        messageItemFactor.put(13, GroupInfoChangeMessage.class);
        messageItemFactor.put(16, LocationMessageItem.class);
        messageItemFactor.put(17, NotifyMessageItem.class);
    }

    public void callback(String callBackMsg) {
        HMSLog.i("IMMessageNativeCallBack", "SocialCrossPlatform:callBack native begin. callBackMsg = " + callBackMsg);
        // Never null: parse failures still return the default item.
        MessageItem messageItem = getMessageItem(callBackMsg);
        this.baseCallBack.onResult(messageItem);
        HMSLog.i("IMMessageNativeCallBack", "SocialCrossPlatform:callBack native end. ");
    }

    public MessageItem getMessageItem(String jsString) {
        // Default for a missing or unmapped content type, and returned as is if parsing fails
        // early.
        MessageItem messageItem = new MessageItem();
        try {
            JSONObject json = new JSONObject(jsString);
            if (json.has("msgContentType")) {
                // For example, msgContentType 2 maps to ImageMessageItem, while 7 is not in the
                // map and keeps the plain default.
                int msgContentType = json.getInt("msgContentType");
                if (messageItemFactor.containsKey(msgContentType))
                    messageItem = messageItemFactor.get(msgContentType).newInstance();
            }
            // Called on whichever item was chosen, including the plain default.
            messageItem.caseFromJson(json);
        } catch (Exception e) {
            HMSLog.i("IMMessageNativeCallBack", "SocialCrossPlatform:callBack failed: " + e.getMessage());
        }
        return messageItem;
    }

    /**
     * Replaces any earlier listener; later callbacks go to the newest one.
     */
    public void setBaseCallBack(IMBaseCallBack baseCallBack) {
        this.baseCallBack = baseCallBack;
    }
}
