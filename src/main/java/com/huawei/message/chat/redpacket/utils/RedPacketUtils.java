/*
 * Builds a red packet send request from a create request and the current chat, then posts it as a
 * chat message. The public entry point validates the input and reads an optional emoji choice from
 * the request's extInfo JSON. It fills the sender fields from the current group-manager user and
 * the recipient fields according to the chat type. It then hands off to two private steps: one
 * copies the amount, device and time zone fields, and the other serializes the filled request and
 * sends it through the shared MessageFileHelper, adding an emoji image file when the emoji type
 * asks for one.
 */
package com.huawei.message.chat.redpacket.utils;

import android.text.TextUtils;

import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MtsContentObj;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.redpacket.model.SendRedPacketReq;
import com.huawei.meetime.platformapi.message.redpacket.RedPktHelperApi;
import com.huawei.meetime.platformapi.message.redpacket.bean.CreateRedPacketReq;
import com.huawei.meetime.platformapi.message.redpacket.bean.MediaInfo;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.utils.MessageFileHelper;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * red packet utils
 */
public class RedPacketUtils {
    private static final String TAG = "RedPacketUtils";
    // 1秒
    private static final Long UNIT_SIZE = 1000L;

    /**
     * 创建并发送红包请求
     *
     * @param redPacketId 红包id
     * @param messageChatFragment messageChatFragment
     * @return 当前用户号码
     */
    public static String sendRedPacket(String redPacketId, CreateRedPacketReq redPacketReq,
            String toGroupId, String toAccountId, MessageChatFragment messageChatFragment) {
        // isValidParameters returns true when toGroupId is empty or the fragment is null, so a
        // true result here rejects the input and the method returns an empty number.
        if (TextUtils.isEmpty(redPacketId) || redPacketReq == null || isValidParameters(toGroupId, messageChatFragment)) {
            LogUtils.error(TAG, "sendRedPacket error");
            return "";
        }

        // Without a helper instance nothing is sent and the empty string is returned;
        // sendRedPacketMsg checks for the helper again before it fetches the emoji image.
        if(RedPktHelperApi.create() == null){
            return "";
        }
        String emotContent = "";
        boolean isMts = false;
        int emotType = -1;
        String extInfo = redPacketReq.getExtInfo();
        if(!TextUtils.isEmpty(extInfo)){
            // If emotType parses but emotContent is missing, emotType keeps its value and
            // emotContent stays empty; if emotType itself fails to parse, it stays -1 and the
            // message is sent as plain content.
            try {
                JSONObject jsonObj = new JSONObject(extInfo);
                emotType = jsonObj.getInt("emotType");
                emotContent = jsonObj.getString("emotContent");
            } catch (JSONException e) {
                LogUtils.error(TAG, "JSONException");
            }

            // Only emoji type 2 switches the message to the form that carries an image file.
            if(emotType == 2) {
                isMts = true;
            }
        }
        LogUtils.debug(TAG, "hasMts = " + isMts);

        SendRedPacketReq sendRedPacketReq = new SendRedPacketReq();
        sendRedPacketReq.setUid(redPacketReq.getUid());
        String comId = "";
        Optional<IGroupManager> optional1 = HiMsgManagerFactory.getGroupInstance();
        Optional<User> optional = optional1.flatMap(IGroupManager::getCurrentUser);
        User user = optional.orElse(null);
        // With no current user, the sender account and com id stay unset and the method returns an
        // empty string.
        if(user != null) {
            sendRedPacketReq.setAccountId(user.getId());
            sendRedPacketReq.setComId(user.getComId());
            comId = user.getNormalNum();
        }

        // In a group chat toGroupId is the group id; in a one-to-one chat the same argument is
        // used as the recipient com id, paired with toAccountId.
        if(messageChatFragment.isGroup()){
            sendRedPacketReq.setToGroupId(toGroupId);
        }else{
            sendRedPacketReq.setToComId(toGroupId);
            sendRedPacketReq.setToAccountId(toAccountId);
        }

        // This must run before sendRedPacketMsg, which serializes sendRedPacketReq to JSON; in the
        // other order the message would go out without the amount, device and time zone fields.
        sendRedPacket(redPacketId, sendRedPacketReq, redPacketReq);

        sendRedPacketMsg(sendRedPacketReq, isMts, emotContent, messageChatFragment);

        // Returns the current user's normal number, or an empty string when no user is available.
        return comId;
    }

    /**
     * Copies the remaining fields from the create request onto the send request in place; it only
     * sets fields and does not send anything itself.
     */
    private static void sendRedPacket(String redPacketId, SendRedPacketReq sendRedPacketReq,
                                      CreateRedPacketReq redPacketReq) {
        LogUtils.info(TAG, "sendRedPacket.");
        if (sendRedPacketReq == null || redPacketReq == null) {
            LogUtils.warn(TAG, "parameter is invalid.");
            return;
        }
        sendRedPacketReq.setDeviceId(TelephonyUtil.getDeviceId());
        sendRedPacketReq.setDeviceType(redPacketReq.getDeviceType());
        sendRedPacketReq.setScenario("Send red packet");
        sendRedPacketReq.setRedPacketType(redPacketReq.getType());
        sendRedPacketReq.setRedPacketId(redPacketId);
        sendRedPacketReq.setAmount(redPacketReq.getAmount());
        sendRedPacketReq.setCurrency(redPacketReq.getCurrency());
        sendRedPacketReq.setNumber(redPacketReq.getNumber());
        sendRedPacketReq.setRemark(redPacketReq.getRemark());
        sendRedPacketReq.setExtInfo(redPacketReq.getExtInfo());

        // Uses the device's current zone offset; for example, UTC+8 gives 28800 seconds, which
        // becomes 28800000 ms.
        ZoneOffset offset = ZonedDateTime.now().getOffset();
        long totalSecond = offset.getTotalSeconds();
        // 时区偏移量单位要求是毫秒,因此要乘以1000
        long timeZoneOffset = totalSecond * UNIT_SIZE;
        sendRedPacketReq.setTimeZoneOffset(timeZoneOffset);
    }

    private static boolean isValidParameters(String toGroupId, MessageChatFragment messageChatFragment) {
        return TextUtils.isEmpty(toGroupId) || messageChatFragment == null;
    }

    private static void sendRedPacketMsg(SendRedPacketReq sendRedPacketReq, boolean isMts, String emotContent,
                                         MessageChatFragment messageChatFragment) {
        if(sendRedPacketReq == null || messageChatFragment == null){
            return;
        }

        // The plain request JSON is the message body unless the emoji branch below replaces it
        // with a wrapper.
        String json = JsonUtils.toJson(sendRedPacketReq);
        List<MessageFileContent> messageFileContents = null;
        // When the emoji image is not found, messageFileContents stays null and json stays the
        // plain request, yet hasMts is still set from isMts below.
        if(isMts && RedPktHelperApi.create() != null) {
            Optional<MediaInfo> imageEmojiOpt =
                RedPktHelperApi.create().getImageEmoji(emotContent);
            if(imageEmojiOpt.isPresent()){
                MediaInfo mediaInfo = imageEmojiOpt.get();
                messageFileContents = new ArrayList<>();
                MessageFileContent messageFileContent = new MessageFileContent();
                messageFileContent.setFileUrl(mediaInfo.getMediaId());
                messageFileContent.setShareFileType(4);
                messageFileContent.setFileName(FileUtils.getFileName(mediaInfo.getPath()));
                messageFileContent.setFilePath(mediaInfo.getPath());
                messageFileContents.add(messageFileContent);
                // Wraps the one-file list together with the original request JSON, so the sent
                // body carries both.
                MtsContentObj contentObj = new MtsContentObj(messageFileContents, json);
                json = JsonUtils.toJson(contentObj);
            }
        }
        //这里直接使用 NewPipelineMsgContent,json已转换为红包消息格式
        NewPipelineMsgContent newPipelineMsgContent = new NewPipelineMsgContent(json,
                35, null, null);
        newPipelineMsgContent.setHasMts(isMts);
        // The fragment builds the chat item from the serialized content. The item and the group
        // flag are stored on the shared MessageFileHelper singleton before sendRedPktMsg is
        // called.
        MessageItem messageItem = messageChatFragment.createMessageObj(JsonUtils.toJson(newPipelineMsgContent));
        MessageFileHelper messageFileHelper = MessageFileHelper.getInstance();
        MessageFileHelper.getInstance().setMessageItem(messageItem);
        messageFileHelper.setIsGroup(messageChatFragment.isGroup());
        messageFileHelper.sendRedPktMsg(newPipelineMsgContent, messageFileContents);
    }
}
