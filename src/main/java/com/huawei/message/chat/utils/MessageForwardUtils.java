/*
 * Builds and sends forwards of chat messages, and rebuilds displayable messages from forwarded
 * records. The two goToContactsSelectActivity overloads put the chosen message ids or one whole
 * message into a Bundle and open the forward target selector. forwardMessage checks its input,
 * then on a background thread builds two HwMessageData payloads from the same ForwardMessage.
 * Members whose device type is WATCH go into one payload, sent per sender/receiver pair through
 * ImChatManager. All other members plus all groups go into the other, sent through HwMsgManager.
 * fillForwardMsgData turns each MessageItem into a ForwardMessageInfo through a fixed chain of
 * fill and update helpers that may rewrite its text and content type. queryMessagesFromForwardInfo
 * walks the reverse way, expanding nested records and filtering file items by media keys.
 */
package com.huawei.message.chat.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.common.DeviceTypeEnum;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MtsContentObj;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.aidl.im.model.ShareInfo;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.himsg.device.bean.ContentMsg;
import com.huawei.himsg.device.bean.DeviceResponse;
import com.huawei.himsg.device.bean.OptCommandContent;
import com.huawei.himsg.device.utils.DeviceChatMsgUtils;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.official.OfficialForwardTeletextEntity;
import com.huawei.himsg.official.OfficialTeletextMessageFactory;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.MessageDeliveryHelper;
import com.huawei.himsg.utils.ThirdAppShareUtils;
import com.huawei.kidwatch.ImChatManager;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.message.R;
import com.huawei.message.chat.model.ForwardMessage;
import com.huawei.message.chat.ui.forward.MessageForwardSelectActivity;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.user.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 消息转发工具类
 *
 */
public class MessageForwardUtils {
    public static final int MAX_POPULAR_LIMIT = 9;
    /**
     * Bundle key under which the MessageItem overload stores one whole message serialized as JSON,
     * not a list.
     */
    public static final String FORWARD_MESSAGE_ITEM = "forward_message_list";
    /**
     * Bundle key for the JSON array string of selected message ids written by the id-list
     * overload.
     */
    public static final String FORWARD_MESSAGE_ID_LIST = "forward_message_id_list";
    /**
     * Bundle key for the int forward mode; both launch overloads write it next to their message
     * payload.
     */
    public static final String FORWARD_MODE = "forward_mode";
    public static final String IS_FORWARD_TEXT_LENGTH_LEGAL_FOR_KIDWATCH = "is_forwatd_text_length_legal";
    public static final String HAS_UNSUPPORT_WATCH_MESSAGE = "has_unsupport_watch_message";
    private static final String TAG = MessageForwardUtils.class.getSimpleName();
    /**
     * User type written on both sender and receiver UserInfo for member recipients built in
     * getUserInfoFromUserList.
     */
    private static final int USER_TYPE_SINGLE = 0;
    /**
     * User type written on both sender and receiver UserInfo for group recipients built in
     * getUserInfoFromGroupList.
     */
    private static final int USER_TYPE_GROUP = 1;

    /**
     * Only static members exist, so the private constructor blocks instantiation.
     */
    private MessageForwardUtils() {
    }

    /**
     * 转发消息信息列表的类型令牌
     *
     */
    public static class ListTypeToken extends TypeToken<List<ForwardMessageInfo>> {
        /**
         * Gson keeps the generic List<ForwardMessageInfo> type only through a TypeToken subclass.
         * The constructor is private but still reachable from the enclosing class. That class
         * creates instances only to call getType() when parsing content-type-12 bodies.
         */
        private ListTypeToken() {
        }
    }

    /**
     * 联系人选择转发跳转
     *
     * @param fragment fragment实例
     * @param msgIds 消息id集合
     * @param forwardMode 目标界面模式 (选择模式)
     */
    public static void goToContactsSelectActivity(Fragment fragment, List<Long> msgIds, int forwardMode) {
        // fragment.getActivity() is used below both as Intent context and as launcher, so an
        // inactive fragment ends the call before anything is built.
        if (!ActivityHelper.isFragmentActive(fragment)) {
            LogUtils.info("activity is not active");
            return;
        }
        // A null or empty id list opens nothing, since the selector would have nothing to forward.
        if (CollectionHelper.isEmpty(msgIds)) {
            LogUtils.info("activity is not active");
            return;
        }
        // The ids travel as one JSON string, for example an array like [5,9], rather than as a
        // long array extra.
        Bundle bundle = new Bundle();
        String json = JsonUtils.toJson(msgIds);
        LogUtils.info(TAG, "select msg ids: " + json);
        bundle.putString(FORWARD_MESSAGE_ID_LIST, json);
        bundle.putInt(FORWARD_MODE, forwardMode);
        // Explicit Intent to the selector screen, started through ActivityHelper with the
        // fragment's host activity.
        Intent intent = new Intent(fragment.getActivity(), MessageForwardSelectActivity.class);
        intent.putExtras(bundle);
        ActivityHelper.startActivity(fragment.getActivity(), intent);
    }

    /**
     * 是否为多媒体类型消息
     *
     * @param contentType 消息内容类型
     * @return 是否为多媒体类型(true:是,false:否)
     */
    public static boolean isMediaType(int contentType) {
        // 多媒体类型消息
        return contentType == 3 || contentType == 2
            || contentType == 4 || contentType == 6
            || contentType == 21 || contentType == 29
            || contentType == 5 || contentType == 7
            || contentType == 31 || contentType == 36
            || contentType == 41;
    }

    /**
     * 是否为多媒体类型消息
     *
     * @param messageItem 消息Item
     * @return 是否为多媒体类型(true:是,false:否)
     */
    public static boolean isMediaType(MessageItem messageItem) {
        // A null item is logged as an error and reported as not media, so callers never need their
        // own null check.
        if (messageItem == null) {
            LogUtils.error(TAG, "isMediaType, messageItem is null");
            return false;
        }

        // Types 33 and 41 hold a JSON NewPipelineMsgContent body and count as media when it parses
        // and its isMts flag is set. For example, a type-33 body with isMts false falls to the int
        // overload, whose set lacks 33, so the result is false. Type 41 is in that set, so it is
        // media either way.
        if ((messageItem.getContentType() == 33
                || messageItem.getContentType() == 41)) {
            NewPipelineMsgContent content =
                GsonUtils.toBean(messageItem.getBody(), NewPipelineMsgContent.class);
            if (content != null && content.isMts()) {
                return true;
            }
        }
        // Every other case is decided by the fixed set of content types in the int overload.
        return isMediaType(messageItem.getContentType());
    }

    /**
     * Unlike the id-list overload, this one serializes the entire MessageItem into
     * FORWARD_MESSAGE_ITEM. The receiving screen then needs no database lookup by id. A null item
     * ends the call with only a log line.
     */
    public static void goToContactsSelectActivity(Fragment fragment, MessageItem messageItem, int forwardMode) {
        if (!ActivityHelper.isFragmentActive(fragment)) {
            LogUtils.info("activity is not active");
            return;
        }
        if (messageItem == null) {
            LogUtils.info("activity is not active");
            return;
        }
        Bundle bundle = new Bundle();
        // The whole item, body and file items included, goes into the Bundle as one JSON string.
        bundle.putString(FORWARD_MESSAGE_ITEM, JsonUtils.toJson(messageItem));
        bundle.putInt(FORWARD_MODE, forwardMode);
        Intent intent = new Intent(fragment.getActivity(), MessageForwardSelectActivity.class);
        intent.putExtras(bundle);
        ActivityHelper.startActivity(fragment.getActivity(), intent);
    }

    /**
     * Decides whether one message makes the payload carry media (the hasForwardMtsInfo flag set in
     * fillForwardMsgData). It is true for a type-12 record holding media at any nesting depth, for
     * any isMediaType message, or for a third-party share type.
     */
    private static boolean checkIfHasMediaMsg(MessageItem messageItem) {
        if (messageItem == null) {
            return false;
        }
        if (messageItem.getContentType() == 12) {
            // A type-12 body is a JSON array of ForwardMessageInfo. If parsing yields null,
            // isHasMediaMsgInForwardMsg returns false.
            List<ForwardMessageInfo> forwardMessage = JsonUtils.fromJson(messageItem.getBody(),
                    new ListTypeToken().getType());
            return isHasMediaMsgInForwardMsg(forwardMessage);
        } else if (isMediaType(messageItem)) {
            return true;
        } else if (ThirdAppShareUtils.isSupportSharedType(messageItem.getContentType())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * MessageFileContent对象转成MessageFileItem对象
     *
     * @param fileComm 文件内容对象
     * @param msgContentType 消息内容类型
     * @return 转换后的Item
     */
    public static MessageFileItem convertMessageFileCommData(@NonNull MessageFileContent fileComm,
            int msgContentType) {
        // A null fileComm still yields a fresh item with no fields copied, so callers always get a
        // non-null result.
        MessageFileItem messageFileItem = new MessageFileItem();
        if (fileComm != null) {
            messageFileItem.setFileLocalPath(fileComm.getFilePath());
            messageFileItem.setFileUrl(fileComm.getFileUrl());
            // The file URL doubles as the media key id, so key matching later works on the same
            // value as the URL.
            messageFileItem.setMediaKeyId(fileComm.getFileUrl());
            messageFileItem.setFileName(fileComm.getFileName());
            messageFileItem.setFileSize(fileComm.getFileSize());
            messageFileItem.setFileDuration(fileComm.getFileDuration());
            messageFileItem.setFileSoundWave(fileComm.getFileSoundWave());
            messageFileItem.setFileWidth(fileComm.getFileWidth());
            messageFileItem.setFileHeight(fileComm.getFileHeight());
            messageFileItem.setThumbLocalPath(fileComm.getThumbPath());
            messageFileItem.setThumbUrl(fileComm.getThumbUrl());
            messageFileItem.setThumbWidth(fileComm.getThumbWidth());
            messageFileItem.setThumbHeight(fileComm.getThumbHeight());
            messageFileItem.setLatitude(fileComm.getLatitude());
            messageFileItem.setLongitude(fileComm.getLongitude());
            // Location title and file note both come from getFileNote. This mirrors setMediaData,
            // which writes the location title into the file note when going the other way.
            messageFileItem.setLocationTitle(fileComm.getFileNote());
            messageFileItem.setTransferStatus(fileComm.getFileTransferStatus());
            messageFileItem.setFileDisplayIndex(fileComm.getFileDisplayIndex());
            messageFileItem.setMsgContentType(msgContentType);
            messageFileItem.setFileAesKey(fileComm.getFileAesKey());
            messageFileItem.setShareFileType(fileComm.getShareFileType());
            messageFileItem.setFileNote(fileComm.getFileNote());
            messageFileItem.setFileLocalConfig(fileComm.getFileConfig());
            messageFileItem.setImageData(fileComm.getShareFile());
        }
        // Children are always cleared here. getMessageFileItems attaches the sub-files as JSON
        // afterwards when it groups them under a main item.
        messageFileItem.setChildrenFiles(null);
        return messageFileItem;
    }

    /**
     * Rebuilds a displayable MessageItem from one forwarded record. The containing message id
     * becomes the item id, so every item rebuilt from one record shares it. chatType becomes the
     * item type. The caller account info is dereferenced without a check, so the record must carry
     * one.
     */
    private static MessageItem convertToMessageFromForwardInfo(ForwardMessageInfo forwardInfo, long retSendMessageId,
            int chatType) {
        MessageItem messageItem = new MessageItem();
        // 消息id
        messageItem.setId(retSendMessageId);
        // 消息状态
        messageItem.setType(chatType);
        // 消息发送时间
        messageItem.setDate(forwardInfo.getMsgTime());
        // 消息发送时间
        messageItem.setSentDate(forwardInfo.getMsgTime());
        // 文本内容
        messageItem.setBody(forwardInfo.getTextContent());
        // 内容类型
        int contentType = forwardInfo.getMsgContentType();
        // The record's content type is kept as is; the teletext branch below tests it against the
        // body set just above.
        messageItem.setContentType(contentType);
        // 发送方账号ID
        messageItem.setSenderAccountId(forwardInfo.getCallerAccountInfo().getAccountId());
        // 发送方号码
        messageItem.setSenderPhoneNum(forwardInfo.getCallerAccountInfo().getPhoneNumber());
        // 分享信息
        ShareInfo shareInfo = forwardInfo.getShareInfo();
        // Share records take title, URL and quick-play URL first. For supported teletext bodies,
        // the parsed entity then overrides title, URL and URL type, and its introduction replaces
        // the body.
        if (shareInfo != null) {
            messageItem.setShareTitle(shareInfo.getShareTitle());
            messageItem.setShareUrl(shareInfo.getShareUrl());
            messageItem.setShareQuickUrl(shareInfo.getQuickPlayUrl());
            if (OfficialTeletextMessageFactory.isSupportTeletextForward(messageItem.getContentType(),
                messageItem.getBody())) {
                MessageItemUtil.getTeletextMessage(messageItem.getBody()).ifPresent(officialTeletextContentEntity -> {
                    messageItem.setShareTitle(officialTeletextContentEntity.getTitle());
                    messageItem.setShareUrl(officialTeletextContentEntity.getUrl());
                    messageItem.setBody(officialTeletextContentEntity.getIntroduction());
                    messageItem.setShareUrlType(officialTeletextContentEntity.getUrlType());
                });
            }
            // In the share path file items only get setId. The media branch below, when it also
            // matches, replaces this list with a fresh one that also sets the message id.
            Optional<List<MessageFileItem>> fileItemListOpt = getMessageFileItems(forwardInfo);
            fileItemListOpt.ifPresent(messageFileItems -> {
                messageFileItems.forEach(item -> item.setId(retSendMessageId));
                messageItem.setMessageFileItems(messageFileItems);
            });
        }
        // 媒体类型数据
        if (isMediaType(contentType) || MessageFileHelper.isLongVideoShareCardMessage(contentType)
                || PersonificationUtil.isPersonifyVideoFrameCard(contentType, messageItem.getBody())) {
            // getMessageFileItems builds new items on every call, so this list is independent of
            // the one the share branch may have set. Null entries are skipped when stamping ids.
            Optional<List<MessageFileItem>> messageFileItemOptional = getMessageFileItems(forwardInfo);
            messageFileItemOptional.ifPresent(messageFileItems -> {
                messageFileItems.forEach(item -> {
                    if (item != null) {
                        item.setMessageId(retSendMessageId);
                        item.setId(retSendMessageId);
                    }
                });
                messageItem.setMessageFileItems(messageFileItems);
            });
        }
        return messageItem;
    }

    /**
     * Prepares a type-33 record. First, if the body parses as an OptCommandMsg, the record's text
     * becomes that message re-serialized with forward and command-id adjustments. Then the
     * resulting text is parsed as NewPipelineMsgContent and wrapped so the payload carries
     * pipeline content.
     */
    private static void fillCommandMessage(ForwardMessageInfo forwardMessageInfo, HwMessageData hwMessageData,
        MessageItem messageItem) {
        // 先替换为OptCommandMsg
        PersonificationUtil.getOptCommandMsg(messageItem.getBody())
            .ifPresent(optCommandMsg -> {
                // The forward flag is set only when the outer payload type is 11. Payloads of type
                // 12, built when forward mode is 1, leave it untouched.
                if (hwMessageData.getMsgContentType() == 11) {
                    // 转发多个消息，字段生成逻辑不一样;多条转发/层层转发该字段为false, 逐条转发该字段为true
                    optCommandMsg.setForward(true);
                }
                // An empty command id falls back to the source message address, so the forwarded
                // command always names one.
                if (TextUtils.isEmpty(optCommandMsg.getCommandId())) {
                    optCommandMsg.setCommandId(messageItem.getAddress());
                }
                // 将OptCommandMsg转Json赋值给forwardMessageInfo
                forwardMessageInfo.setTextContent(GsonUtils.toJson(optCommandMsg));
            });

        // Parsing reads the text content after the rewrite above, so a rewritten OptCommandMsg
        // JSON is what gets parsed. Unparseable text leaves the payload's pipeline content
        // unchanged.
        NewPipelineMsgContent messageContent =
            GsonUtils.toBean(forwardMessageInfo.getTextContent(), NewPipelineMsgContent.class);
        if (messageContent == null) {
            return;
        }
        // The MTS flag reflects files already placed by fillMediaData. That is why
        // fillForwardMsgData runs fillMediaData before fillPipelineMsgContent.
        boolean isHasMtsInfo = !CollectionHelper.isEmpty(forwardMessageInfo.getFileContentList());
        // getPipelineMsgContent also overwrites the record's text content with the wrapped JSON.
        // HwMessageData holds one pipeline content, so a later message in the same loop replaces
        // what an earlier one set.
        hwMessageData.setNewPipelineMsgContent(getPipelineMsgContent(messageContent, forwardMessageInfo, isHasMtsInfo));
    }

    /**
     * Builds one ForwardMessageInfo per non-null message, keeping input order, and attaches the
     * list to the payload. Null or empty input, or a null payload, leaves the payload untouched.
     * The payload content type (11 or 12) must already be set, because later steps branch on it.
     */
    private static void fillForwardMsgData(List<MessageItem> messages, HwMessageData hwMessageData) {
        if (CollectionHelper.isEmpty(messages) || hwMessageData == null) {
            return;
        }
        List<ForwardMessageInfo> forwardMessageInfos = new ArrayList<>();
        MessageDbManager messageDbManager = MessageDbManager.getInstance();
        // The thread is looked up once from the first message, and all messages are treated as
        // belonging to that thread.
        Optional<ThreadItem> threadItem = messageDbManager.queryThreadById(messages.get(0).getThreadId());
        boolean isHaveMediaMsg = false;
        for (MessageItem message : messages) {
            if (message == null) {
                continue;
            }

            // 转发消息详细信息
            ForwardMessageInfo forwardMessageInfo = new ForwardMessageInfo();
            // 消息发送时间
            forwardMessageInfo.setMsgTime(message.getSentDate());
            // 内容类型
            forwardMessageInfo.setMsgContentType(message.getContentType());
            // 文本内容
            forwardMessageInfo.setTextContent(message.getBody());
            // 消息服务类型
            forwardMessageInfo.setMsgServiceType(message.getServiceType());

            // 发送方信息
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setAccountId(message.getSenderAccountId());
            accountInfo.setPhoneNumber(message.getSenderPhoneNum());
            forwardMessageInfo.setCallerAccountInfo(accountInfo);

            // 接收方信息
            AccountInfo calleeAccountInfo = new AccountInfo();
            calleeAccountInfo.setAccountId(message.getRecipientAccountId());
            calleeAccountInfo.setPhoneNumber(message.getRecipientPhoneNum());
            forwardMessageInfo.setCalleeAccountInfo(calleeAccountInfo);

            // 会话记录
            forwardMessageInfo.setForwardMessageInfoList(null);
            // 合并转发消息的消息体为转发信息json数组
            if (message.getContentType() == 12) {
                forwardMessageInfo.setForwardMessageInfoList(JsonUtils.fromJson(message.getBody(),
                        new ListTypeToken().getType()));
            }
            // Steps run in a fixed order. Personification may change type and text first. Media
            // files are then built, so the pipeline step can see whether files exist. Share files
            // are appended next, and teletext reads the finished file list last.
            updateDataForPersonificationMsg(hwMessageData.getMsgContentType(), forwardMessageInfo, message,
                    threadItem);

            fillMediaData(forwardMessageInfo, message);
            fillPipelineMsgContent(forwardMessageInfo, hwMessageData, message);

            // 文件相关属性
            fillShareData(forwardMessageInfo, message);
            // Type-23 teletext forwarding wraps the file list produced by fillMediaData and
            // fillShareData, so it must run after them.
            updateDataForTeletextMessageForward(forwardMessageInfo, hwMessageData, message);
            forwardMessageInfos.add(forwardMessageInfo);

            // Media detection reads the original MessageItem, not the possibly rewritten record.
            // One hit is enough for the whole payload.
            if (!isHaveMediaMsg && checkIfHasMediaMsg(message)) {
                isHaveMediaMsg = true;
            }
            // Signatures are set after the record is added, which still works because the list
            // holds the same object.
            forwardMessageInfo.setBase64MsgSignature(message.getMsgSign());
            forwardMessageInfo.setBase64PubKeySignature(message.getPubKeySign());
        }
        LogUtils.info(TAG, "fillForwardMsgData. isHaveMediaMsg:" + isHaveMediaMsg);
        // One payload-wide flag: true if any message needed media handling. For example, a text
        // message plus an image gives true.
        hwMessageData.setHasForwardMtsInfo(isHaveMediaMsg);
        hwMessageData.setForwardMessageInfoList(forwardMessageInfos);
    }

    /**
     * Fills the payload's recipients. The watch pass keeps only members whose device type is
     * WATCH. The non-watch pass keeps the other members and adds every group. Without a current
     * user the payload's user list is left unset, and setHwMessageData then sends nothing for that
     * payload.
     */
    private static void fillForwardUserInfo(ForwardMessage forwardMessage, HwMessageData hwMessageData, boolean isForWatch) {
        Optional<IGroupManager> imGroupInstance = HiMsgManagerFactory.getGroupInstance();
        User curUser = imGroupInstance.flatMap(IGroupManager::getCurrentUser).orElse(null);
        if (curUser == null) {
            LogUtils.error(TAG, "fillForwardUserInfo. curUser is null");
            return;
        }

        // 用户相关
        List<HwMessageData.MessageUserInfo> messageUserInfos = new ArrayList<>();
        for (Member user : forwardMessage.getUserList()) {
            if (user == null) {
                continue;
            }
            int deviceType = user.getDeviceType();
            // && binds tighter than ||, so a member is skipped when it is a non-watch in the watch
            // pass or a watch in the other pass. For example, with isForWatch true a WATCH member
            // is kept and any other device type is skipped.
            if (isForWatch && deviceType != DeviceTypeEnum.WATCH.value()
                    || !isForWatch && deviceType == DeviceTypeEnum.WATCH.value()) {
                continue;
            }
            messageUserInfos.add(getUserInfoFromUserList(user, curUser));
        }

        // Groups are never sent to the watch channel; they appear only in the non-watch payload.
        if (!isForWatch) {
            for (SelectorGroup groupInfo : forwardMessage.getGroupList()) {
                messageUserInfos.add(getUserInfoFromGroupList(groupInfo, curUser));
            }
        }
        hwMessageData.setMessageUserInfos(messageUserInfos);
    }

    /**
     * Converts a media message's file items into MessageFileContent entries. Non-media messages
     * get a null file list, while media with no items leave it as it was. Each item sets split tag
     * 1. An item with children JSON sets tag 2 and inserts the children at index 1, right after
     * the first entry.
     */
    private static void fillMediaData(ForwardMessageInfo forwardMessageInfo, MessageItem message) {
        if (!isMediaType(message)) {
            forwardMessageInfo.setFileContentList(null);
            return;
        }

        // 附件相关(fileCommDataList不为0代表有文件内容)
        List<MessageFileItem> messageFileItems = message.getMessageFileItems();
        if (messageFileItems == null || messageFileItems.isEmpty()) {
            return;
        }

        List<MessageFileContent> fileContentList = new ArrayList<>();
        for (MessageFileItem messageFileItem : messageFileItems) {
            if (messageFileItem == null) {
                continue;
            }
            MessageFileContent fileContent = new MessageFileContent();
            setMediaData(message, messageFileItem, fileContent);
            fileContentList.add(fileContent);
            forwardMessageInfo.setSplitMediaTag(1);
            // Example: one main item whose children JSON holds c1 and c2 gives the list [main, c1,
            // c2] and tag 2. getMessageFileItems later splits this back into one main item with
            // two children.
            if (!TextUtils.isEmpty(messageFileItem.getChildrenFiles())) {
                List<MessageFileContent> messageFileContents = JsonUtils
                        .fromJson(messageFileItem.getChildrenFiles(),
                                new FileContentListTypeToken().getType());
                forwardMessageInfo.setSplitMediaTag(2);
                if (messageFileContents != null) {
                    fileContentList.addAll(1, messageFileContents);
                }
            }

        }
        forwardMessageInfo.setFileContentList(fileContentList);
    }

    /**
     * Only types 33 and 41 get pipeline content; 41 is delegated to the atomic-share helper. The
     * type is read from the record, so earlier rewrites to it count.
     */
    private static void fillPipelineMsgContent(ForwardMessageInfo forwardMessageInfo, HwMessageData hwMessageData,
        MessageItem message) {
        if (forwardMessageInfo.getMsgContentType() == 33) {
            fillCommandMessage(forwardMessageInfo, hwMessageData, message);
        }

        if (forwardMessageInfo.getMsgContentType() == 41) {
            // 填充数据原子化文本转发消息字段
            MessageAtomicShareUtils.fillAtomicShareForwardMessage(forwardMessageInfo, hwMessageData, message);
        }
    }

    /**
     * Type 19 carries only share title and URL and no files. Third-party share and teletext types
     * append file contents to any list fillMediaData already built, or to a new one, and also
     * carry the quick-play URL.
     */
    private static void fillShareData(ForwardMessageInfo forwardMessageInfo, MessageItem message) {
        int contentType = message.getContentType();
        if (contentType == 19) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setShareTitle(message.getShareTitle());
            shareInfo.setShareUrl(message.getShareUrl());
            forwardMessageInfo.setShareInfo(shareInfo);
            return;
        }
        if (ThirdAppShareUtils.isSupportSharedType(contentType)
                || OfficialTeletextMessageFactory.isSupportTeletextForward(contentType, message.getBody())) {
            List<MessageFileItem> messageFileItems = message.getMessageFileItems();
            if (messageFileItems == null || messageFileItems.isEmpty()) {
                return;
            }
            List<MessageFileContent> fileContentList = forwardMessageInfo.getFileContentList() == null
                    ? new ArrayList<>() : forwardMessageInfo.getFileContentList();
            for (MessageFileItem messageFileItem : messageFileItems) {
                if (messageFileItem == null) {
                    continue;
                }
                MessageFileContent fileContent = new MessageFileContent();
                fileContent.setFileUrl(messageFileItem.getFileUrl());
                fileContent.setFilePath(messageFileItem.getFileLocalPath());
                fileContent.setFileName(messageFileItem.getFileName());
                fileContent.setFileSize((int) messageFileItem.getFileSize());
                fileContent.setFileWidth(messageFileItem.getFileWidth());
                fileContent.setFileHeight(messageFileItem.getFileHeight());
                fileContent.setFileNote(messageFileItem.getFileNote());
                fileContent.setFileDisplayIndex(messageFileItem.getFileDisplayIndex());
                fileContent.setShareFileType(messageFileItem.getShareFileType());
                // Image data is optional on the item and copied only when present, so the share
                // file stays unset otherwise.
                messageFileItem.getImageData().ifPresent(fileContent::setShareFile);
                fileContent.setRealSentHash(messageFileItem.getSentFileHash());
                fileContentList.add(fileContent);
            }

            // The share info and the grown file list are written back together, so both reflect
            // the same message.
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setShareTitle(message.getShareTitle());
            shareInfo.setShareUrl(message.getShareUrl());
            shareInfo.setQuickPlayUrl(message.getShareQuickUrl());
            forwardMessageInfo.setShareInfo(shareInfo);
            forwardMessageInfo.setFileContentList(fileContentList);
        }
    }

    /**
     * 转发消息
     *
     * @param forwardMessage 转发消息封装类
     */
    public static void forwardMessage(ForwardMessage forwardMessage) {
        // Returns silently for a null request, for one with neither member nor group recipients,
        // or for one with no messages. Otherwise all work happens asynchronously and nothing
        // reports success back to the caller.
        if (forwardMessage == null) {
            return;
        }
        if ((forwardMessage.getUserList() == null || forwardMessage.getUserList().size() == 0)
                && (forwardMessage.getGroupList() == null || forwardMessage.getGroupList().size() == 0)) {
            return;
        }
        // The message list goes to setHwMessageData unchanged, so null entries inside it are
        // skipped later by fillForwardMsgData.
        List<MessageItem> messageItems = forwardMessage.getMessageItem();
        if (messageItems == null || messageItems.size() == 0) {
            return;
        }
        // 使用im服务转发
        setHwMessageData(forwardMessage, messageItems);
    }

    /**
     * 获取展示列表的消息
     *
     * @param forwardMessage 数据
     * @return 清理后的消息列表
     */
    public static List<MessageItem> getCleanMsgList(List<MessageItem> forwardMessage) {
        // A null or empty list is handed back as is.
        if (CollectionHelper.isEmpty(forwardMessage)) {
            return forwardMessage;
        }
        // Messages whose id ChatUtils reports as revoked are dropped.
        List<MessageItem> cleanList = forwardMessage.stream()
                .filter(item -> !ChatUtils.isRevokeMsg(item.getId()))
                .collect(Collectors.toList());
        // When nothing was removed the caller gets the same list instance back, not a copy. For
        // example, three items with one revoked return a new two-item list.
        return (cleanList.size() < forwardMessage.size()) ? cleanList : forwardMessage;
    }

    /**
     * Thread types 50 and 70 resolve a device name through two different lookups. Every other
     * type, and a null thread, gives an empty string, which makes the title fall back to the
     * contact name.
     */
    private static String getDevicePeerName(Context context, ThreadItem threadItem) {
        String devicePeerName = "";
        if (threadItem == null) {
            return devicePeerName;
        }
        int threadType = threadItem.getType();
        if (threadType == 50) {
            devicePeerName =
                    PersonificationUtil.getDeviceName(context, threadItem.getAccountId(), threadItem.getDeviceType());
        } else if (threadType == 70) {
            devicePeerName =
                    PersonificationUtil.getWatchDeviceName(context, threadItem.getAccountId(),
                            threadItem.getPhoneNumber());
        } else {
            LogUtils.info(TAG, "getDevicePeerName: the current thread is not device type.");
        }
        return devicePeerName;
    }

    /**
     * Builds the payload for non-watch recipients. Forward mode 1 gives content type 12, anything
     * else 11. The type is set before fillForwardMsgData because the personification and command
     * steps branch on it.
     */
    private static HwMessageData getForwardNonWatchUserInfo(ForwardMessage forwardMessage,
            List<MessageItem> messages) {
        // 构造转发消息封装类
        HwMessageData hwMessageData = new HwMessageData();
        // 消息类型
        if (forwardMessage.getForwardMode() == 1) {
            hwMessageData.setMsgContentType(12);
        } else {
            hwMessageData.setMsgContentType(11);
        }

        fillForwardUserInfo(forwardMessage, hwMessageData, false);
        fillForwardMsgData(messages, hwMessageData);

        // Read receipts are enabled only when the delivery helper allows them; delivery reports
        // are always requested.
        if (MessageDeliveryHelper.getInstance().isDisplayEnable()) {
            hwMessageData.setDisplayEnable(1);
        }

        hwMessageData.setDeliveryEnable(1);

        // 附加消息
        hwMessageData.setAdditionalMsg(forwardMessage.getLeaveMsg());
        return hwMessageData;
    }

    /**
     * 逐条转发预览标题的方法.
     *
     * @param context 逐条转发界面的context
     *                用来加载标题
     * @param forwardMessage 这是一个类似打包对象,里面包含了转发的相关信息
     */
    public static String getForwardRecyclerViewTitle(Context context, ForwardMessage forwardMessage) {
        // Builds the preview title for one-by-one forwarding from the first message. A null
        // context or request gives an empty string, and an empty list or null first message gives
        // the default record title.
        String toPeerAccountId = "";
        String toPeerPhoneNumber = "";
        if (context == null) {
            return "";
        }
        if (forwardMessage == null) {
            return "";
        }
        List<MessageItem> forwardMessageItems = forwardMessage.getMessageItem();
        if (forwardMessageItems == null || forwardMessageItems.size() == 0) {
            return context.getResources().getString(R.string.im_chat_forward_preview_title_record_default);
        }
        MessageItem firstMessage = forwardMessageItems.get(0);
        if (firstMessage == null) {
            return context.getResources().getString(R.string.im_chat_forward_preview_title_record_default);
        }

        // Messages of service type 7 always take the group record title, without any name lookups.
        if (firstMessage.getServiceType() == 7) {
            return context.getResources().getString(R.string.im_chat_forward_preview_title_record_group);
        }
        String identityNumber = "";
        Optional<IGroupManager> instance = HiMsgManagerFactory.getGroupInstance();
        User user = instance.flatMap(IGroupManager::getCurrentUser).orElse(null);
        if (user != null) {
            // The current user's display name comes from its account name, falling back to its
            // phone number.
            identityNumber = getUserNameByUserId(user.getId(), user.getNumber());
        }
        MessageDbManager managerInstance = MessageDbManager.getInstance();
        // The peer comes from the thread of the first message. A missing thread leaves the peer id
        // and number empty.
        Optional<ThreadItem> threadItemOpl = managerInstance.queryThreadById(firstMessage.getThreadId());
        ThreadItem threadItem = threadItemOpl.orElse(null);
        if (threadItem != null) {
            toPeerAccountId = threadItem.getAccountId();
            toPeerPhoneNumber = threadItem.getPhoneNumber();
        }
        String devicePeerName = getDevicePeerName(context, threadItem);
        // One width, picked by screen density, is used to shorten both names.
        int actWidth = getMaxWidth(context);
        // When the thread belongs to the current user itself and is not a device thread (types 50
        // and 70), a single-name self title is used.
        if (user != null && threadItem != null && user.getId() != null && threadItem.getAccountId() != null
                && threadItem.getType() != 50 && threadItem.getType() != 70
                && user.getId().equals(threadItem.getAccountId())) {
            String userName = MessageChatHelper.getEllipsizeString(context, actWidth, identityNumber);
            return context.getString(R.string.im_chat_forward_preview_title_record_self, userName);
        }
        // 获取好友名称 (设备会话取设备名称)
        String toPeerName = TextUtils.isEmpty(devicePeerName)
                ? getUserNameByUserId(toPeerAccountId, toPeerPhoneNumber) : devicePeerName;
        // A device name, when present, wins over the contact name.
        String contactNumber = MessageChatHelper.getEllipsizeString(context, actWidth, toPeerName);
        String userNumber = MessageChatHelper.getEllipsizeString(context, actWidth, identityNumber);
        // If either shortened name is empty the default title is used, so the two-name string is
        // never shown with a blank.
        if (TextUtils.isEmpty(userNumber) || TextUtils.isEmpty(contactNumber)) {
            return context.getResources().getString(R.string.im_chat_forward_preview_title_record_default);
        }
        return context.getString(R.string.im_chat_forward_preview_title_record_single, userNumber, contactNumber);
    }

    /**
     * Builds the payload for watch recipients. It is always content type 11 and, unlike the
     * non-watch payload, sets no display or delivery flags. The leave message is attached before
     * recipients and messages are filled.
     */
    private static HwMessageData getForwardWatchUserInfo(ForwardMessage forwardMessage,
            List<MessageItem> messageItems) {
        // 构造转发消息封装类
        HwMessageData hwMessageData = new HwMessageData();
        // 消息类型
        hwMessageData.setMsgContentType(11);
        // 附加消息
        hwMessageData.setAdditionalMsg(forwardMessage.getLeaveMsg());

        fillForwardUserInfo(forwardMessage, hwMessageData, true);
        fillForwardMsgData(messageItems, hwMessageData);
        return hwMessageData;
    }

    /**
     * Picks the title text width from density. A proportion above 1.0 uses the small-width
     * resource, below 1.0 the large-width one, and exactly 1.0 keeps the default and logs a
     * warning. For example, 1.15 selects the small width.
     */
    private static int getMaxWidth(Context context) {
        int maxWidth = context.getResources().getDimensionPixelOffset(R.dimen.im_forward_recycler_text_width);
        float proportion = AppUtils.getDenSityProportion();
        if (proportion > 1.0F) {
            // 大于默认比例，字号较小
            maxWidth = context.getResources()
                    .getDimensionPixelOffset(R.dimen.im_forward_recycler_text_width_small);
        } else if (proportion < 1.0F) {
            // 小于默认比例，字号较大
            maxWidth = context.getResources()
                    .getDimensionPixelOffset(R.dimen.im_forward_recycler_text_width_large);
        } else {
            LogUtils.warn(TAG, "show forward title in default density");
        }
        return maxWidth;
    }

    /**
     * 从会话记录中解析得到对应的messageFileItem
     *
     * @param forwardInfo 存储会话记录的数据结构
     * @return 从会话记录中解析得到对应的messageFileItem
     */
    public static Optional<List<MessageFileItem>> getMessageFileItems(@NonNull ForwardMessageInfo forwardInfo) {
        // A null record or empty file list gives an empty Optional. Otherwise the result is always
        // present and non-empty.
        if (forwardInfo == null) {
            return Optional.empty();
        }
        List<MessageFileContent> fileContentList = forwardInfo.getFileContentList();
        if (fileContentList == null || fileContentList.size() == 0) {
            return Optional.empty();
        }
        List<MessageFileItem> messageFileItems = new ArrayList<>();
        int msgContentType = forwardInfo.getMsgContentType();
        // Type 21 not tagged 2, share types and teletext records map each content to its own item.
        // For example, type 21 with tag 1 and three contents gives three items.
        if ((msgContentType == 21
                && forwardInfo.getSplitMediaTag() != 2)
                || ThirdAppShareUtils.isSupportSharedType(msgContentType)
                    || OfficialTeletextMessageFactory.isSupportTeletextForward(
                        msgContentType, forwardInfo.getTextContent())) {
            for (MessageFileContent fileComm : fileContentList) {
                messageFileItems.add(convertMessageFileCommData(fileComm, msgContentType));
            }
        } else {
            // Every other case makes the first content the main item and stores the rest as its
            // children JSON. For example, tag 2 with three contents gives one item holding two
            // children.
            MessageFileItem mainFile = convertMessageFileCommData(fileContentList.get(0), msgContentType);
            // The sub-list view is serialized right away, so it is never kept around after the
            // source list changes.
            List<MessageFileContent> subFileList = fileContentList.subList(1, fileContentList.size());
            if (!CollectionHelper.isEmpty(subFileList)) {
                mainFile.setChildrenFiles(JsonUtils.toJson(subFileList));
            }
            messageFileItems.add(mainFile);
        }
        return Optional.ofNullable(messageFileItems);
    }

    /**
     * Wraps parsed pipeline content into a new content of type 33. It carries the record's current
     * file list, the parsed template and version, and the given MTS flag. The text comes from the
     * parsed content, or the raw record text if that is empty. The record's text is then
     * overwritten with the wrapped JSON, so the record and the returned object match.
     */
    private static NewPipelineMsgContent getPipelineMsgContent(
        NewPipelineMsgContent messageContent, ForwardMessageInfo forwardMessageInfo, boolean isHasMtsInfo) {
        // 构造mtsContentObj对象
        MtsContentObj mtsContentObj = new MtsContentObj(
                forwardMessageInfo.getFileContentList(), "");
        NewPipelineMsgContent newPipelineMsgContent = new NewPipelineMsgContent(mtsContentObj,
                33, messageContent.getTemplate(), messageContent.getContentVersion());
        newPipelineMsgContent.setHasMts(isHasMtsInfo);
        if (!TextUtils.isEmpty(messageContent.getTextContent())) {
            newPipelineMsgContent.setTextContent(messageContent.getTextContent());
        } else {
            newPipelineMsgContent.setTextContent(forwardMessageInfo.getTextContent());
        }
        String textContent = GsonUtils.toJson(newPipelineMsgContent);
        forwardMessageInfo.setTextContent(textContent);
        LogUtils.debug(TAG, "forward isMts=" + isHasMtsInfo + ", text info content is=" + textContent);
        return newPipelineMsgContent;
    }

    /**
     * For a group target, the variable named to is used as sender and holds the current user. The
     * one named from is the receiver and identifies the group only by its global group id as
     * comId, with empty account and phone. A null group gives an empty comId.
     */
    private static HwMessageData.MessageUserInfo getUserInfoFromGroupList(SelectorGroup groupInfo, User user) {
        HwMessageData.UserInfo to = new HwMessageData.UserInfo(user.getId());
        to.setComId(user.getComId());
        to.setPhoneNumber(user.getNormalNum());
        to.setUserType(USER_TYPE_GROUP);

        HwMessageData.UserInfo from = new HwMessageData.UserInfo("");
        String groupId = groupInfo != null ? groupInfo.getGlobalGroupId() : "";
        from.setComId(groupId);
        from.setPhoneNumber("");
        from.setUserType(USER_TYPE_GROUP);

        HwMessageData.MessageUserInfo messageUserInfo = new HwMessageData.MessageUserInfo();
        // 设置发送方信息
        messageUserInfo.setSender(to);
        // 设置接收方信息
        messageUserInfo.setReceiver(from);
        return messageUserInfo;
    }

    /**
     * For a member target, the sender (variable to) is the current user. Its phone is the
     * contact's own number when ChatUtils reports self chatting for that number, otherwise the
     * current user's normalized number. The receiver (variable from) carries the member's account,
     * comId, number and device type.
     */
    private static HwMessageData.MessageUserInfo getUserInfoFromUserList(Member user, User curUser) {
        HwMessageData.UserInfo to = new HwMessageData.UserInfo(curUser.getId());
        to.setComId(curUser.getComId());
        User contact = ChatUtils.getUser(user.getAccountId(), user.getNormNumber(), false).orElse(null);
        String number;
        if (contact != null && ChatUtils.isSelfChatting(contact.getMeetimeNumber(), AppHolder.getInstance().getContext())) {
            number = contact.getMeetimeNumber();
        } else {
            number = curUser.getNormalNum();
        }
        // Both numbers pass through LogUtils.toLogSafePhoneNumber before being logged.
        LogUtils.info(TAG, "fillForwardUserInfo.contactNumber:" + LogUtils.toLogSafePhoneNumber(number)
                + ", curNumber:" + LogUtils.toLogSafePhoneNumber(curUser.getNormalNum()));
        to.setPhoneNumber(number);
        to.setUserType(USER_TYPE_SINGLE);

        HwMessageData.UserInfo from = new HwMessageData.UserInfo(user.getAccountId());
        from.setComId(user.getComId());
        from.setPhoneNumber(user.getNormNumber());
        from.setAccountId(user.getAccountId());
        from.setUserType(USER_TYPE_SINGLE);
        // 设置接收方设备类型
        from.setRecipientDevType(user.getDeviceType());

        HwMessageData.MessageUserInfo messageUserInfo = new HwMessageData.MessageUserInfo();
        // 设置发送方信息
        messageUserInfo.setSender(to);
        // 设置接收方信息
        messageUserInfo.setReceiver(from);
        return messageUserInfo;
    }

    /**
     * 获取用户名称
     *
     * @param accountId 用户帐户ID
     * @param phoneNumber 用户手机号
     * @return 用户名称
     */
    public static String getUserNameByUserId(String accountId, String phoneNumber) {
        // Loads the account name synchronously, so it must not be called on the main thread if the
        // load blocks. If no name is found, the phone number is returned after passing through
        // LogUtils.toLogSafePhoneNumber.
        AvatarLoader avatarLoader = AvatarLoader.getInstance(AppHolder.getInstance().getContext());
        String userName = avatarLoader.loadAccountNameSync(accountId);
        return TextUtils.isEmpty(userName) ? LogUtils.toLogSafePhoneNumber(phoneNumber) : userName;
    }

    /**
     * 判断所有消息是否都支持kidWatch
     *
     * @param forwardMessage 数据
     * @return 所有消息是否都支持kidWatch
     */
    public static boolean isAllSupportWatchMessage(List<MessageItem> forwardMessage) {
        // An empty or null list is treated as not supported. Null entries are ignored. Otherwise
        // every message must have content type 1. For example, [type 1, null] gives true, while
        // [type 1, type 3] gives false.
        if (CollectionHelper.isEmpty(forwardMessage)) {
            return false;
        }

        return forwardMessage.stream()
                .filter(Objects::nonNull)
                .allMatch(message -> isSupportWatchContentType(message.getContentType()));
    }

    /**
     * Recursively searches merged records for media. A nested type-12 record with media returns
     * true at once. A type-12 record with an empty child list, or none, falls to isMediaType(12),
     * which is false, and the scan goes on.
     */
    private static boolean isHasMediaMsgInForwardMsg(List<ForwardMessageInfo> forwardMessageInfos) {
        if (forwardMessageInfos == null) {
            return false;
        }
        for (ForwardMessageInfo message : forwardMessageInfos) {
            if (message == null) {
                continue;
            }
            if (message.getMsgContentType() == 12
                    && !CollectionHelper.isEmpty(message.getForwardMessageInfoList())
                    && isHasMediaMsgInForwardMsg(message.getForwardMessageInfoList())) {
                return true;
            } else if (isMediaType(message.getMsgContentType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when some key matches both the media id and the message id. A null id or empty key list
     * never matches.
     */
    private static boolean isIncludeMediaId(String mediaId, List<FileMediaKey> mediaKey, long id) {
        if (mediaId == null || mediaKey == null || mediaKey.isEmpty()) {
            return false;
        }
        for (int i = 0; i < mediaKey.size(); i++) {
            if (mediaKey.get(i) != null && mediaId.equals(mediaKey.get(i).getMediaId())
                    && mediaKey.get(i).getMessageId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same match as isIncludeMediaId, but against the display index as text, and never for
     * messages of type 1. For example, display index 2 is compared as "2".
     */
    private static boolean isIncludeSendMediaId(int type, String sendMediaId, List<FileMediaKey> mediaKey, long id) {
        if (type == 1) {
            return false;
        }
        if (mediaKey == null || mediaKey.isEmpty() || TextUtils.isEmpty(sendMediaId)) {
            return false;
        }
        for (int i = 0; i < mediaKey.size(); i++) {
            if (mediaKey.get(i) != null && sendMediaId.equals(mediaKey.get(i).getMediaId())
                    && mediaKey.get(i).getMessageId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only content type 1 can be forwarded to a watch.
     */
    private static boolean isSupportWatchContentType(int type) {
        return type == 1;
    }

    /**
     * A null message counts as fitting. Any other message must be type 1 with a non-empty body
     * shorter than 200 characters. For example, 199 characters gives true and 200 gives false.
     */
    private static boolean isSupportWatchLength(MessageItem message) {
        if (message == null) {
            return true;
        }
        return message.getContentType() == 1 && !TextUtils.isEmpty(message.getBody())
                && message.getBody().length() < 200;
    }

    /**
     * 消息长度是否和kidWatch匹配
     *
     * @param forwardMessage 数据
     * @return 消息长度是否和kidWatch匹配(true:匹配 false:不匹配)
     */
    public static boolean isTextLengthMatchWatch(List<MessageItem> forwardMessage) {
        // An empty list counts as fitting, unlike isAllSupportWatchMessage, which returns false
        // for empty input.
        if (CollectionHelper.isEmpty(forwardMessage)) {
            return true;
        }
        boolean allMatch = forwardMessage.stream()
                .filter(Objects::nonNull)
                .allMatch(message -> isSupportWatchLength(message));
        LogUtils.info(TAG, "isTextLengthMatchWatch:" + allMatch);
        return allMatch;
    }

    /**
     * 根据转发消息列表查询转发消息
     *
     * @param messages 消息基本信息列表
     * @param chatType 当前聊天类型
     * @return 查询后的消息列表
     */
    public static Optional<List<MessageItem>> queryMessagesFromForwardInfo(
            List<ForwardMessageInfo> messages, long messageId, int chatType,
            List<FileMediaKey> mediaKeyList, boolean isMatchAll) {
        // Flattens records into displayable items. Type-12 records recurse and their results are
        // merged in. Records without file contents are skipped with a log line. Every produced
        // item takes messageId as its id and chatType as its type. A null list gives an empty
        // Optional, any other list a present one.
        if (messages == null) {
            return Optional.empty();
        }
        List<MessageItem> messageItemList = new ArrayList<>();
        for (ForwardMessageInfo forwardInfo : messages) {
            if (forwardInfo == null) {
                continue;
            }
            if (forwardInfo.getMsgContentType() == 12) {
                queryMessagesFromForwardInfo(forwardInfo.getForwardMessageInfoList(), messageId, chatType,
                    mediaKeyList, isMatchAll).ifPresent(messageItemList::addAll);
            } else if (forwardInfo.getFileContentList() == null || forwardInfo.getFileContentList().isEmpty()) {
                LogUtils.info(TAG, "queryMessagesFromForwardInfo. error");
            } else {
                MessageItem messageItem = convertToMessageFromForwardInfo(forwardInfo, messageId, chatType);
                List<MessageFileItem> messageFileItems = messageItem.getMessageFileItems();
                // Items with no file items or with more than one go to
                // queryMessagesFromMultiMedia, which applies its own filter.
                if (messageFileItems == null || messageFileItems.size() != 1) {
                    queryMessagesFromMultiMedia(messageItem, mediaKeyList, isMatchAll)
                        .ifPresent(messageItemList::addAll);
                    continue;
                }
                MessageFileItem messageFileItem = messageFileItems.get(0);
                if (messageFileItem == null) {
                    continue;
                }
                // A single-file item is kept when isMatchAll is set, when its file URL matches a
                // key, or when its display index matches as text.
                if (isMatchAll || isIncludeMediaId(messageFileItem.getFileUrl(), mediaKeyList, messageItem.getId())
                    || isIncludeSendMediaId(messageItem.getType(),
                    String.valueOf(messageFileItem.getFileDisplayIndex()), mediaKeyList, messageItem.getId())) {
                    LogUtils.info(TAG, "queryMessagesFromForwardInfo. mediaId not match");
                    messageItemList.add(messageItem);
                }
            }
        }
        return Optional.ofNullable(messageItemList);
    }

    /**
     * Splits a multi-file message by media key. No file list or no keys gives an empty Optional
     * even when isMatchAll is set, and so does message type 4. Content types other than 21 come
     * back whole as a one-element list, without filtering.
     */
    public static Optional<List<MessageItem>> queryMessagesFromMultiMedia(MessageItem messageItem,
            List<FileMediaKey> mediaKeyList, boolean isMatchAll) {
        if (messageItem == null || messageItem.getMessageFileItems() == null || mediaKeyList == null
                || mediaKeyList.isEmpty()) {
            return Optional.empty();
        }
        if (messageItem.getType() == 4) {
            return Optional.empty();
        }
        if (messageItem.getContentType() != 21) {
            return Optional.of(Collections.singletonList(messageItem));
        }
        List<MessageFileItem> messageFileItems = messageItem.getMessageFileItems();
        List<MessageItem> messageItemList = new ArrayList<>();
        MessageItem curMessageItem = null;
        // For type 21, only matching file items are kept, all on one clone. For example, three
        // files with keys matching the first and third give one clone holding two files. No match
        // gives a present but empty list.
        for (MessageFileItem messageFileItem : messageFileItems) {
            if (messageFileItem == null) {
                continue;
            }
            if (!isMatchAll && !isIncludeMediaId(messageFileItem.getMediaKey().getMediaId(), mediaKeyList,
                messageItem.getId()) && !isIncludeSendMediaId(messageItem.getType(),
                String.valueOf(messageFileItem.getFileDisplayIndex()), mediaKeyList, messageItem.getId())) {
                LogUtils.info(TAG, "queryMessagesFromForwardInfo. mediaId not match");
                continue;
            }
            if (curMessageItem == null) {
                // The clone gets a fresh file list before any add, so matched items are collected
                // there and not in the source message's list.
                curMessageItem = messageItem.clone();
                curMessageItem.setMessageFileItems(new ArrayList<>());
                messageItemList.add(curMessageItem);
            }
            curMessageItem.addMessageFileItem(messageFileItem);
        }
        return Optional.ofNullable(messageItemList);
    }

    /**
     * Builds and sends both payloads on a background thread. The non-watch payload is sent only if
     * it has recipients, the message manager exists and tryLoginBeforeSendingMessage returns true.
     * The watch payload is built every time, and each non-null pair with both sender and receiver
     * is sent separately, all sharing that one payload.
     */
    private static void setHwMessageData(ForwardMessage forwardMessage, List<MessageItem> messages) {
        ThreadExecutor.getInstance().execute(() -> {
            // 非手表接收方与手表接收方分别转发
            HwMessageData hwMessageData = getForwardNonWatchUserInfo(forwardMessage, messages);
            if (!CollectionHelper.isEmpty(hwMessageData.getMessageUserInfos())) {
                HiMsgManagerFactory.getMessageInstance().ifPresent(manager -> {
                    boolean tryLoginBeforeSendingMessage = manager.tryLoginBeforeSendingMessage();
                    LogUtils.info(TAG, "scenario is:mt_msg_fileForward");
                    hwMessageData.setScenario("mt_msg_fileForward");
                    if (tryLoginBeforeSendingMessage) {
                        // With no thread id and service type 11 or 5, a thread is looked up or
                        // updated by recipient number first; both branches then forward the
                        // payload.
                        if (hwMessageData.getThreadId() == 0L
                                && (hwMessageData.getMsgServiceType() == 11
                                || hwMessageData.getMsgServiceType() == 5)) {
                            long threadId = MessageDbHelper.queryAndUpdateThreadType(
                                    hwMessageData.getRecipientPhoneNumber(), 0);
                            hwMessageData.setThreadId(threadId);
                            HwMsgManager.forwardMessage(hwMessageData);
                        } else {
                            HwMsgManager.forwardMessage(hwMessageData);
                        }
                    }
                });
            }
            // fillForwardMsgData runs again for this payload, so the records are rebuilt, not
            // shared with the non-watch payload.
            HwMessageData forwardWatchUserInfo = getForwardWatchUserInfo(forwardMessage, messages);
            List<HwMessageData.MessageUserInfo> messageUserInfos = forwardWatchUserInfo.getMessageUserInfos();
            if (!CollectionHelper.isEmpty(messageUserInfos)) {
                messageUserInfos.stream().filter(Objects::nonNull).forEach(item -> {
                    HwMessageData.UserInfo sender = item.getSender();
                    HwMessageData.UserInfo receiver = item.getReceiver();
                    if (sender != null && receiver != null) {
                        ImChatManager.getInstance().forwardMessage(forwardWatchUserInfo, sender, receiver);
                    }
                });
            }
        });
    }

    /**
     * Copies one file item into transfer form. Duration is cast to int, and the thumbnail name is
     * taken from the thumbnail's local path. The location title goes into the file note, the
     * inverse of convertMessageFileCommData. File size is logged only for file messages.
     */
    private static void setMediaData(MessageItem messageItem, MessageFileItem messageFileItem, MessageFileContent fileContent) {
        fileContent.setFileUrl(messageFileItem.getFileUrl());
        fileContent.setFilePath(messageFileItem.getFileLocalPath());
        fileContent.setFileName(messageFileItem.getFileName());
        fileContent.setFileDuration((int) messageFileItem.getFileDuration());
        if (MessageFileHelper.isFileMessage(messageItem.getContentType())) {
            LogUtils.info(TAG, "msgId:" + messageItem.getId() + ", file size:" + messageFileItem.getFileSize());
        }
        fileContent.setFileSize(messageFileItem.getFileSize());
        fileContent.setFileSoundWave(messageFileItem.getFileSoundWave());
        fileContent.setFileWidth(messageFileItem.getFileWidth());
        fileContent.setFileHeight(messageFileItem.getFileHeight());
        fileContent.setThumbUrl(messageFileItem.getThumbUrl());
        fileContent.setThumbPath(messageFileItem.getThumbLocalPath());
        fileContent.setThumbName(FileUtils.getFileName(messageFileItem.getThumbLocalPath()));
        fileContent.setThumbWidth(messageFileItem.getThumbWidth());
        fileContent.setThumbHeight(messageFileItem.getThumbHeight());
        fileContent.setLongitude(messageFileItem.getLongitude());
        fileContent.setLatitude(messageFileItem.getLatitude());
        fileContent.setFileNote(messageFileItem.getLocationTitle());
        fileContent.setFileConfig(messageFileItem.getFileLocalConfig());
        fileContent.setFileDisplayIndex(messageFileItem.getFileDisplayIndex());
        fileContent.setFileAesKey(messageFileItem.getFileAesKey());
        fileContent.setRealSentHash(messageFileItem.getSentFileHash());
        fileContent.setShareFileType(messageFileItem.getShareFileType());
    }

    /**
     * 设置官方账号图文消息分享信息
     *
     * @param message 消息对象
     * @param body 消息体
     */
    public static void setTeletextShareInfo(MessageItem message, String body) {
        // The message is left unchanged when the body does not parse as a teletext entity. Unlike
        // convertToMessageFromForwardInfo, the introduction goes to its own field and the body is
        // kept.
        MessageItemUtil.getTeletextMessage(body)
            .ifPresent(entity -> {
                message.setShareTitle(entity.getTitle());
                message.setShareUrl(entity.getUrl());
                message.setShareIntroduction(entity.getIntroduction());
                message.setShareUrlType(entity.getUrlType());
            });
    }

    /**
     * Only two cases change the record. In a type-11 payload, a content-type-29 message is marked
     * as forwarded, and is downgraded to plain text when the response holds error code -2 or -1
     * with a text command. In a type-12 payload from a type-50 or type-70 thread, device types are
     * set on both ends.
     */
    private static void updateDataForPersonificationMsg(int type, ForwardMessageInfo forwardMessageInfo,
            MessageItem messageItem, Optional<ThreadItem> threadItem) {
        if (type == 11
                && messageItem.getContentType() == 29) {
            DeviceResponse response = JsonUtils.fromJson(messageItem.getBody(), DeviceResponse.class);
            // A response that does not parse, or has empty response text, leaves the record with
            // its original body.
            if (response == null || TextUtils.isEmpty(response.getResponseText())) {
                return;
            }
            response.setForward(true);
            forwardMessageInfo.setTextContent(JsonUtils.toJson(response));

            OptCommandContent optCommandContent
                = JsonUtils.fromJson(response.getResponseText(), OptCommandContent.class);
            // 响应为错误码且内容为文本时，直接以文本消息发送
            if ((response.getErrorCode() == -2
                    || (response.getErrorCode() == -1))
                    && optCommandContent != null
                    && optCommandContent.getMsgType() == 1) {
                // The type becomes 1 even if no text is found. The text then stays as the
                // re-serialized response JSON.
                forwardMessageInfo.setMsgContentType(1);
                ContentMsg msg = JsonUtils.fromJson(optCommandContent.getMsgContent(), ContentMsg.class);
                if (msg != null && !TextUtils.isEmpty(msg.getText())) {
                    forwardMessageInfo.setTextContent(msg.getText());
                }
            }
        } else if (type == 12 && threadItem.isPresent()
                && (threadItem.get().getType() == 50
                        || threadItem.get().getType() == 70)) {
            AccountInfo callerAccountInfo = forwardMessageInfo.getCallerAccountInfo();
            AccountInfo calleeAccountInfo = forwardMessageInfo.getCalleeAccountInfo();
            threadItem.ifPresent(item -> {
                // Messages of type 1, or original cards in a device chat, get the thread's device
                // on the caller side and the local device on the callee side. Every other message
                // gets them swapped.
                if (messageItem.getType() == 1
                        || DeviceChatMsgUtils.isOriginalCardInDeviceChat(messageItem)) {
                    callerAccountInfo.setDeviceType(item.getDeviceType());
                    calleeAccountInfo.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
                } else {
                    callerAccountInfo.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
                    calleeAccountInfo.setDeviceType(item.getDeviceType());
                }
            });
        } else {
            String tag = TAG;
            LogUtils.info(tag, "do nothing for forward type = " + type + ", chat type = " + messageItem.getChatType()
                    + ", content type = " + messageItem.getContentType());
        }
    }

    /**
     * Runs only for bodies the teletext factory accepts. Type 36 puts its body, parsed as pipeline
     * content, on the payload.
     */
    private static void updateDataForTeletextMessageForward(ForwardMessageInfo forwardMessageInfo,
            HwMessageData hwMessageData, MessageItem messageItem) {
        int contentType = messageItem.getContentType();
        if (OfficialTeletextMessageFactory.isSupportTeletextForward(contentType, messageItem.getBody())) {
            LogUtils.info(TAG, "teletext forward message content type : " + contentType);
            switch (contentType) {
                case 36:
                    hwMessageData
                        .setNewPipelineMsgContent(
                            GsonUtils.toBean(messageItem.getBody(),
                                NewPipelineMsgContent.class));
                    break;
                case 23:
                    // Type 23 is relabelled 36 even when the account lookup finds nothing. Only a
                    // found account also gets its text and the payload content replaced.
                    forwardMessageInfo.setMsgContentType(36);
                    OfficialAccountDbManager.queryOfficialAccountById(messageItem.getForwardA2pAccountId())
                        .ifPresent(officialAccountData -> {
                            // The new content wraps the record's file list and an entity holding
                            // the original body plus account data, and is always marked as MTS.
                            MtsContentObj mtsContentObj
                                = new MtsContentObj(forwardMessageInfo.getFileContentList(), "");
                            NewPipelineMsgContent content
                                = new NewPipelineMsgContent(mtsContentObj, 36, null, null);
                            OfficialForwardTeletextEntity teletextEntity = new OfficialForwardTeletextEntity();
                            teletextEntity.setBody(messageItem.getBody());
                            teletextEntity.setOfficialAccountData(officialAccountData);
                            content.setTextContent(JsonUtils.toJson(teletextEntity));
                            content.setHasMts(true);
                            forwardMessageInfo.setTextContent(GsonUtils.toJson(content));
                            hwMessageData.setNewPipelineMsgContent(content);
                        });
                    break;
                default:
                    LogUtils.warn(TAG, "not handle content type");
                    break;
            }
        }
    }

    /**
     * 文件内容列表的类型令牌
     *
     */
    public static class FileContentListTypeToken extends TypeToken<List<MessageFileContent>> {
        /**
         * Private constructor, reachable from the enclosing class, which creates instances only in
         * fillMediaData to parse a file item's children JSON into a List<MessageFileContent>.
         */
        private FileContentListTypeToken() {
        }
    }

}
