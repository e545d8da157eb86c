/*
 * Builds and recognises forwarded messages that carry an atomic-service share or card share.
 * addAtomicShareMessage turns a ShareInfo into a content-type 41 MessageItem with a JSON body.
 * fillAtomicShareForwardMessage later reads that body back out when building the outgoing
 * HwMessageData. generateAtomicShareBitmapPath supplies a per-user local file path for the share
 * card image.
 */
package com.huawei.message.chat.utils;

import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MtsContentObj;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.himsg.coordination.ShareInfo;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.story.AtomicShareBaseInfo;
import com.huawei.himsg.model.story.AtomicShareContent;
import com.huawei.message.chat.model.ForwardMessage;

import java.io.File;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 原子服务分享工具类
 *
 */
public class MessageAtomicShareUtils {
    /**
     * 分享卡片mimetype类型
     */
    public static final String MIME_TYPE_SHARE_ATOMIC_FORM = "vnd.android.cursor.item/form";

    /**
     * 分享原子服务mimetype类型
     */
    public static final String MIME_TYPE_SHARE_ATOMIC_SERVICE = "vnd.android.cursor.item/atomic.service";

    private static final String TAG = "MessageAtomicShareUtils";

    /**
     * 是否是分享卡片/原子服务消息类型
     *
     * @param contentType 消息类型
     * @return true是原子分享
     */
    public static boolean isAtomicShare(int contentType) {
        return contentType == 12
            || contentType == 13;
    }

    /**
     * 是否原子分享mime type
     *
     * @param mimeType type
     * @return true原子分享
     */
    public static boolean isAtomicShare(String mimeType) {
        return TextUtils.equals(mimeType, MIME_TYPE_SHARE_ATOMIC_FORM)
            || TextUtils.equals(mimeType, MIME_TYPE_SHARE_ATOMIC_SERVICE);
    }

    /**
     * 拼接分享原子服务/卡片消息
     *
     * @param forwardMessage forwardMessage
     * @param firstSenderAccountId 第一条消息的发送人
     * @param shareInfo 分享信息
     */
    public static void addAtomicShareMessage(ForwardMessage forwardMessage, String firstSenderAccountId,
        ShareInfo shareInfo) {
        if (forwardMessage.getShareInfo() == null || shareInfo == null) {
            return;
        }
        MessageItem messageItem = new MessageItem();
        messageItem.setSentDate(MessageUtils.getTime());
        messageItem.setContentType(41);
        messageItem.setSenderAccountId(firstSenderAccountId);
        messageItem.setMsgOpt(1);

        AtomicReference<String> body = new AtomicReference<>();
        if (shareInfo.getInfoType() == 12) {
            Optional.ofNullable(shareInfo.getAtomicFormInfo()).ifPresent(
                atomicFromInfo -> body.set(JsonUtils.toJson(atomicFromInfo.createNewPipelineMsgContent()))
            );
        } else if (shareInfo.getInfoType() == 13) {
            Optional.ofNullable(shareInfo.getAtomicServiceInfo()).ifPresent(
                atomicServiceInfo -> body.set(JsonUtils.toJson(atomicServiceInfo.createNewPipelineMsgContent()))
            );
        } else {
            LogUtils.error(TAG, "invalid share info");
        }
        // The item is appended even when no body was produced.
        messageItem.setBody(body.get());
        messageItem.getFirstMessageFileItem().setMsgContentType(41);
        forwardMessage.getMessageItem().add(messageItem);
    }

    /**
     * 原子服务卡片附带图标的转发，走新管道分享
     *
     * @param forwardMessageInfo 转发消息内容
     * @param hwMessageData 分享内容组装的HwMessageData
     * @param messageItem 数据库存储结构
     */
    public static void fillAtomicShareForwardMessage(ForwardMessageInfo forwardMessageInfo,
        HwMessageData hwMessageData, MessageItem messageItem) {
        if (messageItem.getContentType() != 41) {
            return;
        }
        MtsContentObj mtsContentObj = new MtsContentObj(forwardMessageInfo.getFileContentList(), "");
        NewPipelineMsgContent content = new NewPipelineMsgContent(mtsContentObj, 41,
            null, null);
        content.setHasMts(true);
        Optional<AtomicShareBaseInfo> shareInfoFromMsgContentOpt = AtomicShareContent.getShareInfoFromMsgContent(
            messageItem.getBody());
        if (shareInfoFromMsgContentOpt.isPresent()) {
            AtomicShareBaseInfo shareBaseInfo = shareInfoFromMsgContentOpt.get();
            AtomicShareContent shareContent = new AtomicShareContent();
            shareContent.setType(shareBaseInfo.getShareType());
            shareContent.setContent(JsonUtils.toJson(shareBaseInfo));
            content.setTextContent(JsonUtils.toJson(shareContent));
        }
        hwMessageData.setNewPipelineMsgContent(content);
    }

    /**
     * 生成分享原子卡片bitmap的本地路径
     *
     * @return 本地路径
     */
    public static String generateAtomicShareBitmapPath() {
        String dir = FileUtils.getRootDirWithUserId(AppHolder.getInstance().getContext()) + File.separator
            + "atomic_form";
        File file = new File(dir);
        if (!file.exists() && !file.mkdir()) {
            LogUtils.error(TAG, "create dir failed");
            return FileUtils.getRootDirWithUserId(AppHolder.getInstance().getContext());
        }
        return FileUtils.getRootDirWithUserId(AppHolder.getInstance().getContext()) + File.separator
            + "atomic_form" + File.separator + System.currentTimeMillis() + ".jpg";
    }
}
