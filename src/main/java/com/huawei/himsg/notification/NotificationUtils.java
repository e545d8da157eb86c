/*
 * Turns incoming message data into MessageObj notification models, enriches them from the local
 * databases, decides whether a message should raise a notification, and sends delivery
 * acknowledgements. Messages can come from a Bundle, a stored MessageItem or a provider
 * MessageData record. Most builders end in setContactInfo. That method re-reads the stored message
 * row and its thread, then calls updateChatInfo, which branches on service type to group,
 * group-tip (multi-party call) or single/device enrichment. The local account id stored in shared
 * preferences is read in several places. It decides whether an acknowledgement is sent and whether
 * a multi-device message counts as the user's own. Multi-party call state is persisted to shared
 * preferences and the group database and posted as a sticky EventBus event.
 */
package com.huawei.himsg.notification;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.caas.messages.aidl.im.model.HiImConstants;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.aidl.im.model.VoiceEmotionContent;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.himsg.R;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.device.utils.DeviceChatMsgUtils;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IMessageManager;
import com.huawei.himsg.manager.GroupDbHelper;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.MessageDbUtil;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.official.OfficialTeletextMessageFactory;
import com.huawei.himsg.receiver.SmcRiskNotify;
import com.huawei.himsg.smcmodel.SmcContentType;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.MessageDeliveryHelper;
import com.huawei.himsg.utils.SystemNotifyUtils;
import com.huawei.meetime.platformapi.message.model.GroupMultiPartyCallMember;
import com.huawei.meetime.platformapi.message.model.GroupTip;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 通知工具类
 *
 */
public class NotificationUtils {
    /**
     * Call-progress value. sendGroupMultiPartyCall inserts no tip for it and, like any value other
     * than "end", stores status 2 together with the participant list.
     */
    public static final String GROUP_MULTI_PARTY_LEAVE = "leave";
    /**
     * 并行会议状态-结束
     */
    public static final String GROUP_MULTI_PARTY_END = "end";
    /**
     * 并行会议状态-开始
     */
    public static final String GROUP_MULTI_PARTY_BEGIN = "begin";
    private static final String TAG = NotificationUtils.class.getSimpleName();
    /**
     * Sentinel used by updateChatInfo when no thread exists for a group id, so that a thread is
     * created instead.
     */
    private static final long INVALID_VALUE_LONG = -1L;
    private static final String KEY_MSG_SEQUENCE = "msg_sequence";
    private static final String KEY_GLOBAL_MSG_ID = "global_msgid";
    private static final int COUNT_MIN_PARTICIPANT = 2;

    /**
     * Holder of static helpers only; it is never instantiated.
     */
    private NotificationUtils() {
    }

    /**
     * Each field is read with an explicit default of 0, an empty string or false. Several fields
     * set here are later overwritten by setContactInfo from the stored row with the same id.
     * Sender account id, device type, address and display name are not in the bundle at all and
     * come only from that enrichment.
     */
    public static MessageObj buildMessageObj(long msgId, @NonNull Bundle bundle) {
        MessageObj messageObj = new MessageObj();
        messageObj.setContentType(BundleHelper.getInt(bundle, "message_content_type", 0));
        messageObj.setSenderComId(BundleHelper.getString(bundle, "sender", ""));
        messageObj.setId(msgId);
        messageObj.setThreadId(BundleHelper.getLong(bundle, "threadId", 0L));
        messageObj.setThreadType(BundleHelper.getInt(bundle, "message_display_enable", 0));
        messageObj.setOperationType(BundleHelper.getInt(bundle, "message_operation_ype", 0));
        messageObj.setSenderPhoneNumber(BundleHelper.getString(bundle, "sender_phone_number", ""));
        messageObj.setGlobalGroupId(BundleHelper.getString(bundle, "group_id", ""));
        messageObj.setBody(BundleHelper.getString(bundle, "message_content", ""));
        messageObj.setServiceType(BundleHelper.getInt(bundle, "message_service_type", 0));
        messageObj.setRefGlobalMsgId(BundleHelper.getString(bundle, "ref_global_msgid", ""));
        messageObj.setGlobalMsgId(BundleHelper.getString(bundle, "global_msgid", ""));
        messageObj.setRecipientComId(BundleHelper.getString(bundle, "recipient", ""));
        messageObj.setMsgSeq(BundleHelper.getLong(bundle, "msg_sequence", 0L));
        messageObj.setDeliveryStatus(BundleHelper.getInt(bundle, "message_delivery_enable", 0));
        messageObj.setDisplayStatus(BundleHelper.getInt(bundle, "message_display_enable", 0));
        messageObj.setRecipientPhoneNumber(BundleHelper.getString(bundle, "recipient_phone_number", ""));
        messageObj.setRead(BundleHelper.getInt(bundle, "message_read_status", 0));
        messageObj.setNotifyControlJSON(BundleHelper.getString(bundle, "message_notify_control", ""));
        messageObj.setChatType(BundleHelper.getInt(bundle, "message_chat_type", 0));
        messageObj.setDate(BundleHelper.getLong(bundle, "message_time", 0));
        messageObj.setMsgCtrl(BundleHelper.getInt(bundle, "message_msg_control", 0));
        messageObj.setIsAddThread(BundleHelper.getBoolean(bundle, "is_new_thread", false));
        // Must run last: database and thread values replace the bundle values, and it then fills
        // sender name, group data and the message tag.
        setContactInfo(messageObj);
        LogUtils.error(TAG, "receive text message:" + messageObj);
        return messageObj;
    }

    /**
     * convertToMessageData
     *
     * @param messageObj message object
     * @return delivery data
     */
    public static HwMessageData convertToMessageData(@NonNull MessageObj messageObj) {
        // Despite the annotation, a null argument yields an empty HwMessageData rather than an
        // exception.
        HwMessageData data = new HwMessageData();
        if (messageObj == null) {
            return data;
        }
        data.setMsgId(messageObj.getId());
        data.setGlobalMsgId(messageObj.getGlobalMsgId());
        // The acknowledgement travels back from the local user to the original sender, so the
        // message's recipient becomes the data's sender and the message's sender becomes the
        // recipient.
        data.setSender(messageObj.getRecipientComId());

        // 发送方账号信息
        Context context = AppHolder.getInstance().getContext();
        // The sender account is the locally stored account id, not a field of the message.
        String hmsAccountId = SharedPreferencesUtils.getHmsInfo(context);
        data.setSenderAccountId(hmsAccountId);
        String recipientPhoneNumber = messageObj.getRecipientPhoneNumber();
        // With no recipient number on the message, the current user's normalized number is used;
        // it stays null when there is no message manager or no current user.
        if (TextUtils.isEmpty(recipientPhoneNumber)) {
            recipientPhoneNumber = HiMsgManagerFactory.getMessageInstance()
                .flatMap(IMessageManager::getCurrentUser)
                .map(User::getNormalNum)
                .orElse(null);
        }
        data.setSenderPhoneNumber(recipientPhoneNumber);

        // 接收方账号信息
        data.setRecipient(messageObj.getSenderComId());
        data.setRecipientAccountId(messageObj.getSenderAccountId());
        data.setRecipientPhoneNumber(messageObj.getSenderPhoneNumber());
        data.setRecipientDevType(messageObj.getDeviceType());

        data.setChatType(messageObj.getChatType());
        data.setMsgServiceType(messageObj.getServiceType());
        return data;
    }

    /**
     * sendMsgDeliveryOrDisplay
     *
     * @param message message
     */
    public static void sendMsgDeliveryOrDisplay(@NonNull MessageObj message) {
        // Acknowledges receipt of a MessageObj. A delivered ack is sent only when both account ids
        // are non-null and the message's sender account differs from the local one.
        if (message == null) {
            return;
        }
        HwMessageData data = convertToMessageData(message);
        // After the swap, equal numbers mean the message's sender number is the local number.
        // While display acks are enabled, nothing is sent for such a message.
        if (TextUtils.equals(data.getRecipientPhoneNumber(), data.getSenderPhoneNumber())) {
            if (MessageDeliveryHelper.getInstance().isDisplayEnable()) {
                LogUtils.info(TAG, "a new message is received");
                return;
            }
        }
        Context context = AppHolder.getInstance().getContext();
        String hmsAccountId = SharedPreferencesUtils.getHmsInfo(context);
        // Only null is rejected here; an empty account id continues to the comparison, unlike the
        // MessageData overload, which uses isEmpty.
        if (hmsAccountId == null || message.getSenderAccountId() == null) {
            return;
        }

        // Example: sender account "A" and local account "A" means the user's own message, so no
        // ack; sender "B" sends one.
        if (!TextUtils.equals(message.getSenderAccountId(), hmsAccountId)) {
            HwMsgManager.sendMessageDelivered(data);
        }
    }

    /**
     * sendMsgDeliveryOrDisplay
     *
     * @param messageObj messageObj
     */
    public static void sendMsgDeliveryOrDisplay(@NonNull MessageData messageObj) {
        // Same decision for a provider record: the account id checked is
        // MessageData.getAccountId(), and empty as well as null values stop it.
        if (messageObj == null) {
            return;
        }
        HwMessageData data = convertToMessageData(messageObj);
        if (TextUtils.equals(data.getRecipientPhoneNumber(), data.getSenderPhoneNumber())) {
            if (MessageDeliveryHelper.getInstance().isDisplayEnable()) {
                LogUtils.info(TAG, "a new message is received");
                return;
            }
        }
        Context context = AppHolder.getInstance().getContext();
        String hmsAccountId = SharedPreferencesUtils.getHmsInfo(context);
        if (TextUtils.isEmpty(hmsAccountId) || TextUtils.isEmpty(messageObj.getAccountId())) {
            return;
        }

        if (!TextUtils.equals(messageObj.getAccountId(), hmsAccountId)) {
            HwMsgManager.sendMessageDelivered(data);
        }
    }


    /**
     * Swaps sides the same way as the MessageObj conversion, taking the peer from getAddress() and
     * getNumber(). Unlike that conversion, it sets no chat type.
     */
    private static HwMessageData convertToMessageData(@NonNull MessageData messageData) {
        HwMessageData data = new HwMessageData();
        if (messageData == null) {
            return data;
        }
        data.setMsgId(messageData.getId());
        data.setGlobalMsgId(messageData.getGlobalMsgId());
        data.setSender(messageData.getRecipient());
        Context context = AppHolder.getInstance().getContext();
        String hmsAccountId = SharedPreferencesUtils.getHmsInfo(context);
        data.setSenderAccountId(hmsAccountId);
        String recipientPhoneNumber = messageData.getRecipientNumber();
        if (TextUtils.isEmpty(recipientPhoneNumber)) {
            recipientPhoneNumber = HiMsgManagerFactory.getMessageInstance()
                .flatMap(IMessageManager::getCurrentUser)
                .map(User::getNormalNum)
                .orElse(null);
        }
        data.setSenderPhoneNumber(recipientPhoneNumber);
        data.setRecipient(messageData.getAddress());
        data.setRecipientAccountId(messageData.getAccountId());
        data.setRecipientPhoneNumber(messageData.getNumber());
        data.setRecipientDevType(messageData.getDeviceType());

        data.setMsgServiceType(messageData.getMsgServiceType());
        return data;
    }

    /**
     * build message for dbMessageItem
     *
     * @param messageItem messageItem
     * @return messageObj
     */
    public static MessageObj buildMessageObj(MessageItem messageItem) {
        // Copies a stored row field by field without calling setContactInfo, so no sender name,
        // group data or message tag is filled. Address receives the recipient account id and no
        // date is copied. A null item yields an empty object.
        MessageObj messageObj = new MessageObj();
        if (messageItem == null) {
            LogUtils.warn(TAG, "messageItem is: null");
            return messageObj;
        }
        messageObj.setContentType(messageItem.getContentType());
        messageObj.setSenderComId(messageItem.getAddress());
        messageObj.setId(messageItem.getId());
        messageObj.setThreadId(messageItem.getThreadId());
        messageObj.setOperationType(messageItem.getMsgOpt());
        messageObj.setSenderPhoneNumber(messageItem.getSenderPhoneNum());
        messageObj.setSenderAccountId(messageItem.getSenderAccountId());
        messageObj.setBody(messageItem.getBody());
        messageObj.setServiceType(messageItem.getServiceType());
        messageObj.setGlobalMsgId(messageItem.getGlobalMsgId());
        messageObj.setRecipientComId(messageItem.getLocalAddress());
        messageObj.setMsgSeq(messageItem.getSeq());
        messageObj.setDeliveryStatus(messageItem.getDeliveryStatus());
        messageObj.setDisplayStatus(messageItem.getDisplayStatus());
        messageObj.setRecipientPhoneNumber(messageItem.getRecipientPhoneNum());
        messageObj.setAddress(messageItem.getRecipientAccountId());
        messageObj.setRead(messageItem.getRead());
        messageObj.setChatType(messageItem.getChatType());
        messageObj.setThreadType(messageItem.getThreadType());
        messageObj.setDeviceType(messageItem.getDeviceType());
        messageObj.setMsgCtrl(messageItem.getMsgCtrl());
        LogUtils.info(TAG, "receive text message:" + messageObj);
        return messageObj;
    }

    /**
     * buildAnnouncementMessageObj
     *
     * @param groupId     groupId
     * @param announcement announcement
     * @return MessageObj
     */
    public static MessageObj buildAnnouncementMessageObj(String groupId, String announcement) {
        // Builds an announcement notification from the newest message in the group's thread. The
        // id falls back to -1 when no thread matches the group id. If no newest message is found,
        // the result carries only the announcement flag.
        MessageObj msg = new MessageObj();
        msg.setUpdateGroupAnnouncement(true);
        Long id = MessageDbManager.getInstance().queryThreadByRecipient(groupId).map(ThreadItem::getId).orElse(-1L);
        MessageDbManager.getInstance().getNewestMessageForThread(id, null).ifPresent(messageItem -> {
            msg.setThreadId(messageItem.getThreadId());
            msg.setContentType(messageItem.getContentType());
            msg.setSenderComId(messageItem.getAddress());
            msg.setId(messageItem.getId());
            msg.setOperationType(messageItem.getMsgOpt());
            msg.setServiceType(messageItem.getServiceType());
            msg.setSenderPhoneNumber(messageItem.getSenderPhoneNum());
            // The global group id must be set before updateGroupInfo, which returns early when it
            // is empty.
            msg.setGlobalGroupId(groupId);
            msg.setBody(announcement);
            msg.setGlobalMsgId(messageItem.getGlobalMsgId());
            msg.setMsgSeq(messageItem.getSeq());
            msg.setSenderAccountId(messageItem.getSenderAccountId());
            msg.setSenderPhoneNumber(messageItem.getSenderPhoneNum());
            msg.setDeviceType(messageItem.getDeviceType());
            msg.setChatType(messageItem.getChatType());
            // Thread type 10 is the group type, the same value updateGroupInfo assigns and
            // getOrCreateThreadId receives for group threads.
            msg.setThreadType(10);
            updateGroupInfo(msg);
            LogUtils.info(TAG, "buildAnnouncementMessageObj message:" + msg.toString());
        });
        return msg;
    }

    /**
     * Builds a notification model from a provider record; content types 43 and 44 also get file
     * paths. A null record yields an empty object.
     */
    public static MessageObj buildMediaMessageObj(MessageData messageData) {
        MessageObj messageObj = new MessageObj();
        if (messageData == null) {
            LogUtils.warn(TAG, "invalid messageData");
            return messageObj;
        }
        messageObj.setThreadId(messageData.getThreadId());
        messageObj.setContentType(messageData.getContentType());
        messageObj.setSenderComId(messageData.getAddress());
        messageObj.setId(messageData.getId());
        messageObj.setOperationType(messageData.getMsgOpType());
        messageObj.setServiceType(messageData.getMsgServiceType());
        messageObj.setSenderPhoneNumber(messageData.getNumber());
        messageObj.setGlobalGroupId(messageData.getGroupId());
        messageObj.setDisplayStatus(messageData.getDisplayAckStatus());
        messageObj.setDeliveryStatus(messageData.getDeliveryAckStatus());
        messageObj.setRecipientComId(messageData.getRecipient());
        messageObj.setBody(messageData.getBody());
        messageObj.setRead(messageData.getRead());
        messageObj.setGlobalMsgId(messageData.getGlobalMsgId());
        messageObj.setNotifyControlJSON(messageData.getNotifyControl());
        messageObj.setChatType(messageData.getChatType());
        messageObj.setMsgCtrl(messageData.getMsgControl());
        messageObj.setDate(messageData.getDate());
        // 43 and 44 are the picture and audio types, as getContentTypeFormSendMode maps them. Only
        // the first file transfer entry is used, and missing paths are merely logged.
        if (messageData.getContentType() == 43 ||
            messageData.getContentType() == 44) {
            CollectionHelper.getValueFromList(messageData.getFileTransList(), 0).ifPresent(fileTrans -> {
                messageObj.setMsgFileLocalPath(fileTrans.getFileLocalPath());
                messageObj.setMsgImgThumbPath(fileTrans.getThumbLocalPath());
            });
            if (TextUtils.isEmpty(messageObj.getMsgFileLocalPath())) {
                LogUtils.warn(TAG, "getMsgFileLocalPath is empty");
            }
            if (TextUtils.isEmpty(messageObj.getMsgImgThumbPath())) {
                LogUtils.warn(TAG, "getMsgImgThumbPath is empty");
            }
        }
        LogUtils.info(TAG, "receive notify of message :" + messageObj);
        // Enrichment runs after the log line, so the log shows the values before database lookup.
        setContactInfo(messageObj);
        return messageObj;
    }

    /**
     * getMessageObj reads the item without a null check, so the query must find a row for the
     * global message id.
     */
    public static MessageObj buildMessageObjFromDb(String globalMsgId) {
        return getMessageObj(MessageDbHelper.queryRelateMsgItem(globalMsgId));
    }

    /**
     * collapseStatusBar
     *
     * @param context context
     */
    public static void collapseStatusBar(Context context) {
        // Collapses the notification shade by reflectively calling collapsePanels on the
        // "statusbar" system service. Every failure, including a null service object, ends in one
        // of the catch blocks and is only logged.
        if (context == null) {
            LogUtils.error(TAG, "collapseStatusBar context null");
            return;
        }
        try {
            Object statusBar = context.getSystemService("statusbar");
            Method collapsePanels = statusBar.getClass().getMethod("collapsePanels");
            collapsePanels.invoke(statusBar);
        } catch (NoSuchMethodException e) {
            LogUtils.error(TAG, "collapse method not found");
        } catch (IllegalAccessException e) {
            LogUtils.error(TAG, "collapse access illegal");
        } catch (InvocationTargetException e) {
            LogUtils.error(TAG, "collapse invoke target error");
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "collapse illegal argument");
        } catch (Exception e) {
            LogUtils.error(TAG, "collapse status bar failed");
        }
    }

    /**
     * Maps an SMC send mode to a content type: the three picture modes give 43, the three audio
     * modes give 44. Otherwise the passed value is returned unchanged, as it is for null data or a
     * null send mode. Example: AUDIO_AND_QUICK_HELP with input 1 gives 44.
     */
    private static Integer getContentTypeFormSendMode(SmcMapLocationData smcMapLocationData, Integer contentType) {
        if (smcMapLocationData == null) {
            return contentType;
        }
        if (smcMapLocationData.getSendMode() != null) {
            if ((SmcContentType.PICTURE_AND_USER_INPUT == smcMapLocationData.getSendMode()) ||
                (SmcContentType.PICTURE_AND_SHORTCUT_PHRASES == smcMapLocationData.getSendMode()) ||
                (SmcContentType.PICTURE_AND_QUICK_HELP == smcMapLocationData.getSendMode())) {
                contentType = 43;
            }
            if ((SmcContentType.AUDIO_AND_USER_INPUT == smcMapLocationData.getSendMode()) ||
                (SmcContentType.AUDIO_AND_SHORTCUT_PHRASES == smcMapLocationData.getSendMode()) ||
                (SmcContentType.AUDIO_AND_QUICK_HELP == smcMapLocationData.getSendMode())) {
                contentType = 44;
            }
        }
        return contentType;
    }

    /**
     * Builds a model from a stored row as an unread, existing-thread message. The global group id
     * is cleared, read is forced to 0 and isAddThread to false. setContactInfo then refills
     * sender, thread and group data.
     */
    public static MessageObj getMessageObj(MessageItem queryMsg) {
        LogUtils.debug(TAG, "buildMessageObjFromDb");
        MessageObj messageObj = new MessageObj();
        messageObj.setContentType(queryMsg.getContentType());
        messageObj.setSenderComId(queryMsg.getAddress());
        messageObj.setId(queryMsg.getId());
        messageObj.setThreadId(queryMsg.getThreadId());
        messageObj.setOperationType(queryMsg.getMsgOpt());
        messageObj.setSenderPhoneNumber(queryMsg.getSenderPhoneNum());
        messageObj.setGlobalGroupId("");
        messageObj.setBody(queryMsg.getBody());
        messageObj.setServiceType(queryMsg.getServiceType());
        messageObj.setRefGlobalMsgId(queryMsg.getQuotedGlobalMsgId());
        messageObj.setGlobalMsgId(queryMsg.getGlobalMsgId());
        // The recipient com id is taken from the row's recipient account id.
        messageObj.setRecipientComId(queryMsg.getRecipientAccountId());
        messageObj.setMsgSeq(queryMsg.getSeq());
        messageObj.setDeliveryStatus(queryMsg.getDeliveryStatus());
        messageObj.setThreadType(queryMsg.getDisplayStatus());
        messageObj.setRecipientPhoneNumber(queryMsg.getRecipientPhoneNum());
        messageObj.setRead(0);
        messageObj.setNotifyControlJSON(queryMsg.getmControlData());
        messageObj.setChatType(queryMsg.getChatType());
        messageObj.setDate(queryMsg.getDate());
        messageObj.setMsgCtrl(queryMsg.getMsgCtrl());
        messageObj.setIsAddThread(false);
        setContactInfo(messageObj);
        return messageObj;
    }

    /**
     * Returns the notification title for an SMC message. It returns an empty string when the data
     * is null or carries extended content.
     */
    public static String getTitle(SmcMapLocationData data, boolean hasMediaPermission,
        Integer contentType) {
        String title = "";
        if (data == null || !TextUtils.isEmpty(data.getExtContent())) {
            return title;
        }
        int secResult = data.getTextSecResult();
        boolean isMsgContentEmpty = TextUtils.isEmpty(data.getMsgContent());
        // The picture or audio type from the send mode chooses which security result counts when
        // the message has no text.
        int msgContentType = getContentTypeFormSendMode(data, contentType);
        // Text present uses the text result; without text, 43 uses the picture result and 44 the
        // voice result. Any other type keeps the text result.
        if (!isMsgContentEmpty) {
            secResult = data.getTextSecResult();
        } else if (msgContentType == 43) {
            secResult = data.getPicSecResult();
        } else if (msgContentType == 44) {
            secResult = data.getVoiSecResult();
        }
        // Results -2, -1, 1, 2 and 4 show the generic details string. 0 and 3 show the text, or,
        // for media without text, a picture or audio label only when media permission is missing.
        // Example: empty text, picture send mode, picture result 0, no permission gives the
        // picture label.
        switch (secResult) {
            case -2:
            case -1:
            case 1:
            case 2:
            case 4:
                title = AppHolder.getInstance().getContext()
                                .getResources().getString(R.string.im_chat_smc_msg_details2);
                break;
            case 0:
            case 3:
                if (!isMsgContentEmpty) {
                    title = data.getMsgContent();
                } else {
                    if (msgContentType == 43) {
                        title = hasMediaPermission ? "" :
                                AppHolder.getInstance().getContext()
                                                .getString(R.string.msg_notification_head_pic);
                    }
                    if (msgContentType == 44) {
                        title = hasMediaPermission ? "" :
                                AppHolder.getInstance().getContext()
                                                .getString(R.string.msg_notification_head_audio);
                    }
                }
                break;
            default:
                LogUtils.error(TAG, "secResult type is invalid");
                break;
        }
        return title;
    }

    /**
     * Stores a local system tip in the thread. It is addressed from "SysNotify", already marked
     * read and uses service type 7. Date and sent date come from two separate server-time reads.
     */
    private static void insertTipMsg(String body, long threadId) {
        MessageItem messageItem = new MessageItem();
        messageItem.setThreadId(threadId);
        messageItem.setAddress("SysNotify");
        messageItem.setRead(1);
        messageItem.setType(1);
        messageItem.setBody(body);
        messageItem.setContentType(1);
        messageItem.setMsgOpt(1);
        messageItem.setServiceType(7);
        messageItem.setStatus(0);
        messageItem.setDate(CaasUtil.getCurServerTime());
        messageItem.setSentDate(CaasUtil.getCurServerTime());
        MessageDbManager.getInstance().insertSystemNoticeMessage(messageItem);
    }

    /**
     * 判断是否是自动下载的文件消息类型（语音图像才需要全量下载）
     *
     * @param messageData 需要判断的消息实体
     * @return 是否要自动下载文件
     */
    public static boolean isAutoDownloadFile(MessageData messageData) {
        // A file is fetched automatically only when the record is picture or audio type (43 or
        // 44), HwMsgManager reports offline mode, and the first file entry has neither a local
        // file nor a thumbnail. For example, an entry that already has a thumbnail path returns
        // false before the mode is checked.
        if (messageData == null) {
            LogUtils.warn(TAG, "isAutoDownloadFile messageData is null");
            return false;
        }
        MessageData.FileTrans fileTrans = CollectionHelper
            .getValueFromList(messageData.getFileTransList(), 0)
            .orElse(null);

        // 文件如果已经自动下载了缩略图或者全量文件
        if (fileTrans != null && (!TextUtils.isEmpty(fileTrans.getFileLocalPath())
            || !TextUtils.isEmpty(fileTrans.getThumbLocalPath()))) {
            return false;
        }

        return (messageData.getContentType() == 43
            || messageData.getContentType() == 44)
            && HwMsgManager.isOfflineMode();
    }

    /**
     * A null model counts as unsupported. Type 7 is unsupported while EmuiVersionUtil reports a
     * version code below 21. Type 32 is unsupported when its body is not a voice emotion payload
     * and the operation is not 4, 6 or 10. Every other type is supported.
     */
    public static boolean isUnSupportMessage(int contentType, MessageObj messageObj) {
        if (messageObj == null) {
            return true;
        }

        if (contentType == 7) {
            return EmuiVersionUtil.getEmuiVersionCode() < 21;
        }
        if (contentType == 32) {
            return ((NotificationUtils.obtainEmojiMessageContent(messageObj.getBody()) == null)
                && (messageObj.getOperationType() != 4)
                && (messageObj.getOperationType() != 6)
                && (messageObj.getOperationType() != 10));
        }
        return false;
    }

    /**
     * Only operation types 1, 5, 6, 11, 14 and 19 pass; messageNeedNotify rejects all others.
     */
    public static boolean isValidOptType(int optType) {
        return optType == 1
            || optType == 6
            || optType == 5
            || optType == 11
            || optType == 14
            || optType == 19;
    }

    /**
     * 给官方故事消息发送ACK消息
     *
     * @param messageObj messageObj
     */
    public static void sendOfficialStoryDelivery(@NonNull MessageObj messageObj) {
        // Acknowledges an official story message with service type 8 and option type 2. Unlike
        // sendMsgDeliveryOrDisplay, it makes no self-message or account comparison before sending.
        if (messageObj == null) {
            return;
        }
        HwMessageData data = convertToMessageData(messageObj);
        data.setMsgServiceType(8);
        data.setMsgOptionType(2);
        HwMsgManager.sendMessageDelivered(data);
    }

    /**
     * Checks run in a fixed order, and the first match decides. Operation 2 returns false. Content
     * 35 without red packet support returns false. Operation 4 records and forwards the revoke,
     * then returns true.
     */
    public static boolean messageNeedNotify(MessageObj messageObj) {
        if (messageObj == null || messageObj.getOperationType() == 2) {
            LogUtils.info(TAG, "message invalid");
            return false;
        }

        if (messageObj.getContentType() == 35
                && !AppConfig.getInstance().getSupportRedPkt()) {
            LogUtils.info(TAG, "received redpkt msg, but current not support.");
            return false;
        }

        if (messageObj.getOperationType() == 4) {
            LogUtils.info(TAG, "revoke message");
            ChatUtils.addRevokeMsg(messageObj.getId());
            ChatUtils.checkAndSendRevokeMsg(messageObj);
            return true;
        }
        // Invalid or unsupported content returns true at this point, unless it can be forwarded as
        // teletext. Such messages skip the operation and service checks below.
        if ((!HiImConstants.isValidMessageType(messageObj.getContentType(),
                messageObj.getOperationType()) || P2pNotificationHelper.isUnSupportP2pMessage(
                messageObj.getContentType()) || NotificationUtils.isUnSupportMessage(
                messageObj.getContentType(), messageObj))
                && !OfficialTeletextMessageFactory
                    .isSupportTeletextForward(messageObj.getContentType(), messageObj.getBody())) {
            return true;
        }
        if (!NotificationUtils.isValidOptType(messageObj.getOperationType())) {
            return false;
        }
        // Example: operation 1 with service type 9 and valid content gives false. The same message
        // with service type 7 gives true, as does any valid message flagged as a group
        // announcement.
        return messageObj.getServiceType() == 5
                || messageObj.getServiceType() == 7
                || messageObj.getServiceType() == 11
                || messageObj.getServiceType() == 8
                || messageObj.isUpdateGroupAnnouncement();
    }

    /**
     * 获取VoiceEmotionContent消息实体
     *
     * @param body message body
     * @return emotion content, or null
     */
    public static VoiceEmotionContent obtainEmojiMessageContent(String body) {
        // Two-stage parse: the body is read as NewPipelineMsgContent, and its inner object is read
        // as VoiceEmotionContent only when the new content type is 32. Any other case returns
        // null.
        NewPipelineMsgContent msgContent = JsonUtils.fromJson(body, NewPipelineMsgContent.class);
        if (msgContent == null) {
            LogUtils.warn(TAG, "obtainEmojiMessageContent: messageBody is null");
            return null;
        }

        if (msgContent.getNewContentType() == 32) {
            return JsonUtils.fromJson(msgContent.getNewContentTypeObj(), VoiceEmotionContent.class);
        }

        return null;
    }

    /**
     * The flag under "<threadId>,call_progress" is first reset to false; for thread 12 the key is
     * "12,call_progress". It becomes true only when the local account appears with the local
     * device com id in the participant list. A null participant, or an empty device list for the
     * local account, ends the scan with the flag left false.
     */
    private static void saveCallProgress(GroupTip groupTip, long threadId) {
        SharedPreferencesHelper.putMultiParty(AppHolder.getInstance().getContext(), threadId + ",call_progress", false);
        List<GroupTip.ParticipantListBean> participantListBeans = groupTip.getParticipantList();
        if (CollectionHelper.isEmpty(participantListBeans)) {
            return;
        }
        for (GroupTip.ParticipantListBean participantListBean : participantListBeans) {
            if (participantListBean == null) {
                return;
            }
            if (!TextUtils.equals(participantListBean.getAccountId(), AccountUtils.getAccountId(AppHolder.getInstance().getContext()))) {
                continue;
            }
            List<GroupTip.ParticipantListBean.DeviceInfosBean> deviceInfosBeans = participantListBean.getDeviceInfos();
            if (CollectionHelper.isEmpty(deviceInfosBeans)) {
                return;
            }
            for (GroupTip.ParticipantListBean.DeviceInfosBean deviceInfosBean : deviceInfosBeans) {
                if (!TextUtils.equals(deviceInfosBean.getDeviceComId(), AccountUtils.getDeviceComId(AppHolder.getInstance().getContext()))) {
                    continue;
                }
                SharedPreferencesHelper.putMultiParty(AppHolder.getInstance().getContext(), threadId + ",call_progress", true);
                return;
            }
        }
    }

    /**
     * Only "begin" and "end" add a tip row to the thread. "End" stores status 1. Any other
     * progress stores status 2 with trace id, participants and, if non-empty, the source com id.
     */
    private static void sendGroupMultiPartyCall(GroupTip groupTip, String body, long threadId) {
        LogUtils.info(TAG, "sendGroupMultiPartyCall CallProgress " + groupTip.getCallProgress());
        if (GROUP_MULTI_PARTY_BEGIN.equals(groupTip.getCallProgress())
            || GROUP_MULTI_PARTY_END.equals(groupTip.getCallProgress())) {
            insertTipMsg(body, threadId);
        }
        GroupMultiPartyCallMember.ParallelBean parallelBean = new GroupMultiPartyCallMember.ParallelBean();
        if (GROUP_MULTI_PARTY_END.equals(groupTip.getCallProgress())) {
            parallelBean.setStatus(1);
        } else {
            parallelBean.setStatus(2);
            parallelBean.setTraceId(groupTip.getTraceId());
            parallelBean.setParticipantList(groupTip.getParticipantList());
            String sourceComId = groupTip.getSourceComId();
            if (!TextUtils.isEmpty(sourceComId)) {
                parallelBean.setSourceComId(sourceComId);
            }
        }
        LogUtils.info(TAG, "sendGroupMultiPartyCall getStatus " + parallelBean.getStatus());
        // The status is kept both in the group database and in preferences under
        // "parallel_<groupId>". The sticky post lets subscribers that register later still receive
        // the latest tip.
        GroupDbHelper.setParallelBean(groupTip.getGroupId(), parallelBean);
        SharedPreferencesHelper.putMultiParty(AppHolder.getInstance().getContext(), "parallel_" + groupTip.getGroupId(), parallelBean.getStatus());
        EventBus.getDefault().postSticky(groupTip);
    }

    /**
     * Enriches a model from the stored message with the same id and from its thread, then resolves
     * names through updateChatInfo. Because the stored service type and thread type drive that
     * step, both lookups must come first. With no stored row or no thread, the existing values
     * stay.
     */
    private static void setContactInfo(MessageObj messageObj) {
        // query from db
        List<MessageItem> messages = MessageDbManager.getInstance()
                .queryMessagesByMsgIdList(Collections.singletonList(messageObj.getId()))
                .orElse(Collections.emptyList());
        LogUtils.info(TAG, "setContactInfo query messages end.");
        CollectionHelper.getValueFromList(messages, 0).ifPresent(messageItem -> {
            messageObj.setSenderAccountId(messageItem.getSenderAccountId());
            messageObj.setSenderPhoneNumber(messageItem.getSenderPhoneNum());
            messageObj.setDeviceType(messageItem.getDeviceType());
            messageObj.setChatType(messageItem.getChatType());
            messageObj.setServiceType(messageItem.getServiceType());
            messageObj.setAddress(messageItem.getAddress());
            messageObj.setType(messageItem.getType());
            messageObj.setBody(messageItem.getBody());
            messageObj.setContentType(messageItem.getContentType());
            if (DeviceChatMsgUtils.isPersonificationMsg(messageObj.getContentType())) {
                messageObj.setContentType(messageItem.getContentType());
            }
        });

        // query from threads
        MessageDbManager.getInstance().queryThreadById(messageObj.getThreadId())
                .ifPresent(threadItem -> {
                    if (threadItem.getType() == 50) {
                        // multi_device
                        messageObj.setThreadType(threadItem.getType());
                        messageObj.setDeviceType(threadItem.getDeviceType());
                        String hmsAccountId = SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext());
                        // A null stored account id means the message is not treated as own.
                        // Own multi-device messages use the thread's recipient as the peer; type 2
                        // puts it on the recipient side, any other type on the sender side.
                        if (hmsAccountId != null && hmsAccountId.equals(threadItem.getAccountId())) {
                            messageObj.setSenderAccountId(threadItem.getAccountId());
                            if (messageObj.getType() == 2) {
                                messageObj.setRecipientComId(threadItem.getRecipientId());
                            } else {
                                messageObj.setSenderComId(threadItem.getRecipientId());
                            }
                        }
                    } else if (threadItem.getType() == 60
                               && !SystemNotifyUtils.checkMsgCtrl(messageObj.getMsgCtrl())) {
                        // For a type 60 thread whose message control fails checkMsgCtrl, the
                        // stored thread is rewritten to type 0 as well, so the change outlasts
                        // this notification.
                        MessageDbHelper.updateMessageThreadType(messageObj.getThreadId(),
                                    0);
                        messageObj.setThreadType(0);
                    } else if (threadItem.getType() == 40) {
                        // Type 40 threads also pass their account identity to the model.
                        messageObj.setThreadType(threadItem.getType());
                        messageObj.setAccountIdentity(threadItem.getAccountIdentity());
                    } else {
                        messageObj.setThreadType(threadItem.getType());
                        LogUtils.info(TAG, "setContactInfo thread type is: " + threadItem.getType());
                    }
                });

        // update chat info
        updateChatInfo(messageObj);
    }

    /**
     * Routing uses the service type after setContactInfo has replaced it with the stored value: 7
     * is a group chat, 9 a group tip, and anything else a single chat.
     */
    private static void updateChatInfo(MessageObj messageObj) {
        switch (messageObj.getServiceType()) {
            case 7:
                // 群聊
                updateGroupInfo(messageObj);
                break;
            case 9:
                // 群消息
                GroupTip groupTip = JsonUtils.fromJson(messageObj.getBody(), GroupTip.class);
                if (groupTip == null) {
                    return;
                }
                if ("GROUP_MULTI_PARTY_CALL_PROGRESS".equals(groupTip.getEventType())) {
                    // With the feature disabled, a call-progress tip is neither stored nor
                    // enriched with group data.
                    if (AppConfig.getInstance().isSupportMultiPartyCallFeature()) {
                        long threadId = MessageDbManager.getInstance()
                                .queryThreadByRecipient(groupTip.getGroupId())
                                .map(ThreadItem::getId).orElse(INVALID_VALUE_LONG);
                        // A missing group thread is created as type 10, so the preference keys and
                        // tip rows use a real thread id.
                        if (threadId == INVALID_VALUE_LONG) {
                            threadId = MessageDbManager.getInstance().getOrCreateThreadId(
                                    AppHolder.getInstance().getContext(), groupTip.getGroupId(), "",
                                    "", 10);
                        }
                        // Call progress is recorded before the parallel status is stored and the
                        // sticky event is posted.
                        saveCallProgress(groupTip, threadId);
                        sendGroupMultiPartyCall(groupTip, messageObj.getBody(), threadId);
                    }
                } else {
                    // Other group events take the group id from the tip itself before the group
                    // lookup.
                    messageObj.setGlobalGroupId(groupTip.getGroupId());
                    updateGroupInfo(messageObj);
                }
                break;
            default:
                // 单聊
                updateSingleChat(messageObj);
                break;
        }
    }

    /**
     * Resolves the name and icon for a multi-device (type 50) message. Other accounts' devices are
     * found through member data; own devices come from the in-memory device cache. A null
     * hmsAccountId is handled as another account.
     */
    private static void updateDeviceChat(MessageObj messageObj) {
        if (messageObj == null) {
            return;
        }

        // The tag is set first, so every early return still leaves the message marked as a single
        // message.
        messageObj.setMsgTag(MessageObj.MessageTag.SINGLE_MSG);
        String hmsAccountId = SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext());
        if (hmsAccountId == null || !hmsAccountId.equals(messageObj.getSenderAccountId())) {
            // 别的设备发送的多端消息: 查询成员信息
            Member member = ChatUtils.getDevice(messageObj.getSenderComId(), false).
                    orElse(null);
            if (member != null) {
                messageObj.setSenderName(member.getDeviceNickName());
                messageObj.setUserNickName(member.getNickName());
                messageObj.setContactId(member.getContactId());
            }
            return;
        }

        // 本机或者自己其他设备发送的多端消息, 查询设备内存缓存
        String comId = messageObj.getType() == 2
                ? messageObj.getRecipientComId() : messageObj.getSenderComId();
        SmartDevice device = DeviceInfoCache.getInstance().getDeviceByComId(comId).orElse(null);
        if (device == null) {
            LogUtils.warn(TAG, "updateDeviceChat, smartDevice is null");
            return;
        }

        // The device nickname is preferred, with the device name used when it is empty.
        if (!TextUtils.isEmpty(device.getDeviceNickName())) {
            messageObj.setSenderName(device.getDeviceNickName());
        } else {
            messageObj.setSenderName(device.getDeviceName());
        }
        messageObj.setDeviceType(device.getDeviceType());
        int deviceIconId = DeviceUtil.getPhotoId(device.getDeviceType());
        // Only a positive icon id replaces the photo; otherwise the previous photo id stays.
        if (deviceIconId > 0) {
            messageObj.setPhotoId(deviceIconId);
        }

    }

    /**
     * updateGroupInfo
     *
     * @param messageObj message
     */
    public static void updateGroupInfo(MessageObj messageObj) {
        // Needs a non-empty global group id. The sender com id becomes the group id even when the
        // group is not found locally.
        if (messageObj == null || TextUtils.isEmpty(messageObj.getGlobalGroupId())) {
            LogUtils.info(TAG, "updateGroupInfo invalid message");
            return;
        }
        messageObj.setSenderComId(messageObj.getGlobalGroupId());
        Group group = GroupDbManager.getInstance().queryGroupById(messageObj.getGlobalGroupId()).orElse(null);
        MessageObj.MessageTag msgTag;
        if (group != null && group.getId() != null) {
            // An empty group name falls back to the local name.
            messageObj.setSenderName(TextUtils.isEmpty(group.getName()) ? group.getLocalName() : group.getName());
            messageObj.setGroupId(group.getId());
            messageObj.setGroupType(group.getType());
            messageObj.setThreadType(10);
            List<?> members = GroupDbManager.getInstance()
                    .queryGroupMembersById(group.getId(), 1).orElse(new ArrayList<>(0));
            // The tag is VALID_GROUP_MSG only when the member query with argument 1 returns at
            // least one entry. An empty result or an unknown group gives INVALID_GROUP_MSG.
            if (members.size() > 0) {
                msgTag = MessageObj.MessageTag.VALID_GROUP_MSG;
            } else {
                msgTag = MessageObj.MessageTag.INVALID_GROUP_MSG;
            }
        } else {
            msgTag = MessageObj.MessageTag.INVALID_GROUP_MSG;
        }
        messageObj.setMsgTag(msgTag);
        LogUtils.info(TAG, "updateGroupInfo, global group id: " + messageObj.getGlobalGroupId()
                + " msgTag:" + messageObj.getMsgTag());
    }

    /**
     * Looks up the message by global id for the local account and stores its three security
     * results in the order text, picture, voice. It returns false when no such message exists.
     */
    public static boolean updateRiskSmc(String globalMsgId,
        SmcRiskNotify notify) {
        MessageItem message = MessageDbManager.getInstance()
                .queryMessageByMsgId(globalMsgId, AccountUtils.getAccountId(AppHolder.getInstance().getContext()), false).orElse(null);
        if (message == null) {
            return false;
        }
        List<Integer> secResult = new ArrayList<>();
        secResult.add(notify.getTextSecResult());
        secResult.add(notify.getPicSecResult());
        secResult.add(notify.getVoiSecResult());
        return MessageDbUtil.updateRiskSmc(message, true, secResult);
    }

    /**
     * 更新sendName
     *
     * @param message message
     * @return sendName
     */
    public static String updateSenderName(MessageObj message) {
        if (message == null) {
            LogUtils.info(TAG, "updateSenderName message null");
            return "";
        }
        // The phone number is the fallback when no name is found.
        String senderName = !TextUtils.isEmpty(message.getSenderName()) ? message.getSenderName() : message.getSenderPhoneNumber();
        // An existing name is returned without any lookup.
        if (!TextUtils.isEmpty(message.getSenderName())) {
            return message.getSenderName();
        }
        User topHitItem = ChatUtils.getUser(message.getSenderAccountId(),
            message.getSenderPhoneNumber(),
            false, false).orElse(null);
        // A found contact name is also written back to the model, so later calls take the early
        // return. Example: empty name, phone "p" and no matching user returns "p".
        if (topHitItem != null && !TextUtils.isEmpty(topHitItem.getName())) {
            message.setSenderName(topHitItem.getName());
            senderName = topHitItem.getName();
        }
        LogUtils.info(TAG, "updateSenderName senderName null getGlobalMsgId " + message.getGlobalMsgId()
                + " getId " + message.getId());
        return senderName;
    }

    /**
     * Threads of type 50 go to the device path. Others look up the contact by account id and phone
     * number. Name, photo and contact id change only on a match, and the tag is always set to
     * SINGLE_MSG.
     */
    private static void updateSingleChat(MessageObj messageObj) {
        if (messageObj == null) {
            return;
        }

        if (messageObj.getThreadType() == 50) {
            updateDeviceChat(messageObj);
            return;
        }

        User user = ChatUtils.getUser(messageObj.getSenderAccountId(), messageObj.getSenderPhoneNumber(), false, false)
                .orElse(null);
        if (user != null) {
            messageObj.setSenderName(user.getName());
            messageObj.setPhotoId(user.getPhotoId());
            messageObj.setContactId(user.getContactId());
        }
        messageObj.setMsgTag(MessageObj.MessageTag.SINGLE_MSG);
    }
}
