package com.huawei.hms.support.api.imclient.store;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.support.api.imclient.module.entity.FileMessageInfo;
import com.huawei.hms.support.api.imclient.module.entity.LinkMessageInfo;
import com.huawei.hms.support.api.imclient.module.entity.MessageInfo;
import com.huawei.hms.support.api.imclient.module.entity.VCardMessageInfo;
import com.huawei.imstore.api.ImStoreClient;
import com.huawei.imstore.api.ImStoreClientImpl;
import com.huawei.imstore.db.helper.IMSaveMessageProInf;
import com.huawei.imstore.entity.MessageItem;
import com.huawei.imstore.entity.SaveMessageEntity;

/**
 * This class is used for cache processing.
 *
 */

public class IMStoreHelper {
    private static final String TAG = "IMStoreHelper";
    // In some cases, the class may be encapsulated for many layers, and then
    // attributes with the same attribute may be overwritten. You can set the
    // number of layers to resolve this issue.
    private static final int CUR_CLASS_SERIES = 0;
    private static final int CLASS_SERIES_STEP = 1;
    private ImStoreClient imStoreClient;

    public IMStoreHelper(Context context, String appId) {
        // The client is initialised here, before any insert or status update uses it.
        imStoreClient = ImStoreClientImpl.getInstance();

        // initialize ImStoreClient
        imStoreClient.init(context, appId);
    }

    public static MessageItem constructMessageItem(MessageInfo message) {
        MessageItem messageItem = new MessageItem();

        // Set some fields of the MessageItem one by one because they cannot be mapped in MessageInfo.

        // VCard MessageInfo.
        if (message instanceof VCardMessageInfo) {
            // These values have no same-named fields in MessageItem, so they are copied by hand.
            VCardMessageInfo vCardMessageInfo = (VCardMessageInfo) message;
            messageItem.setMediaUrl(vCardMessageInfo.getVCardUserId());
            messageItem.setMediaAttribute(vCardMessageInfo.getVCardNickName());
        }

        int classSeries = CUR_CLASS_SERIES;
        if (message instanceof FileMessageInfo) {
            FileMessageInfo fileMessageInfo = (FileMessageInfo) message;
            // For a file message, the fields declared on the file class are copied first. The next
            // copy then reads from its superclass (level 1), so both levels reach the item.
            messageItem = (MessageItem) CloneAttributeUtil.getInstance().cloneAttribute(fileMessageInfo, messageItem,
                    CUR_CLASS_SERIES, CUR_CLASS_SERIES);

            classSeries = CLASS_SERIES_STEP;
        }

        // The target level is always 0, so only fields declared on MessageItem itself receive
        // values. For types other than files, only fields declared on the runtime class are
        // copied.
        MessageItem resultMessageItem = (MessageItem) CloneAttributeUtil.getInstance().cloneAttribute(message,
                messageItem, classSeries, CUR_CLASS_SERIES);

        // Link MessageInfo
        if (message instanceof LinkMessageInfo) {
            // All attributes of LinkMessageInfo are stored in jsonData1.
            String jsonData1 = message.toJsonString();
            // For link messages, the whole message is stored as JSON in jsonData1.
            resultMessageItem.setJsonData1(jsonData1);
        }

        // Set message status.
        resultMessageItem.setSendOrReceiveMsgStatus(message.getSendMessageStatus());

        // The status set just above overrides any value copied by reflection.
        return resultMessageItem;
    }

    /**
     * the entry to insert message.
     *
     * @param message MessageInfo that needs to be cached.
     */
    public void insertMessage(MessageInfo message) {
        // Construct MessageItem based on MessageInfo.
        MessageItem item = constructMessageItem(message);
        // insert MessageItem.
        int ret = imStoreClient.insertMessage(item);
        // A non-positive return counts as failure; it is only logged, not reported to the caller.
        if (ret <= 0) {
            Log.e(TAG, "insert msg failed, ret = " + ret);
        }
    }

    /**
     * Check whether the message needs to be cached based on the Save Message filter policy.
     * <p>
     *
     * @param message MessageInfo that needs to be cached.
     * @return Whether the message needs to be cached.
     */
    public boolean isNeedToSaveMessage(MessageInfo message) {
        boolean ret = true;
        IMSaveMessageProInf imSaveMessageProInf = ImStoreClientImpl.getSaveMessageProInf();
        SaveMessageEntity saveMessageEntity =
                new SaveMessageEntity(message.getChatType(), message.getMsgContentType(), message.getSenderId(),
                        message.getReceiverId(), message.getMessageContent());
        // With no filter registered, every message is saved.
        if (imSaveMessageProInf != null) {
            if (imSaveMessageProInf.judgeIsNeedToSaveMessage(saveMessageEntity)) {
                return ret;
            } else {
                // no need to save message.
                Log.i(TAG, "no need to save message. ");
                ret = false;
                return ret;
            }
        }
        return ret;
    }

    /**
     * Update the message status based on the message ID.
     * <p>
     *
     * @param message MessageInfo that needs to be cached.
     */
    public void updateMsgStatus(MessageInfo message) {
        // Construct MessageItem based on MessageInfo.
        MessageItem item = new MessageItem();
        // Only the id and status are filled; the store locates the message by its id.
        item.setMsgId(message.getMsgId());
        item.setSendOrReceiveMsgStatus(message.getSendMessageStatus());

        // update message status.
        int ret = imStoreClient.updateMessageStatus(item);
        if (ret <= 0) {
            Log.e(TAG, "update msg status failed, ret = " + ret);
        }
    }
}
