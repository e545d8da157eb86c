/*
 * Static helpers for incoming chat messages: they turn MessageData into a notification MessageObj,
 * fill in its sender, thread and device details from the message database, thread records and
 * device caches, and decide whether a message is a stranger message, needs a download, or should
 * mark a new thread. buildMediaMessageObj copies the raw fields and then calls setContactInfo,
 * which overlays the stored message row, applies thread-type rules and finally sets device names
 * and icons through updateDeviceChat. Other helpers compute a placeholder voice waveform from a
 * duration, build forwarded HwMessageData, approve stranger messages by rewriting their msgCtrl
 * bits, and post notifications.
 */
package com.huawei.kidwatch;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.common.DeviceTypeEnum;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IMessageManager;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.notification.NotificationController;
import com.huawei.himsg.notification.NotificationUtils;
import com.huawei.himsg.notification.SendNotificationHelper;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.SystemNotifyUtils;
import com.huawei.kidwatch.model.MessageData;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class ImChatUtils {
    private static final short AUDIO_DEFAULT_VOLUME_DURATION_SPAN = 5;
    private static final short AUDIO_DEFAULT_VOLUME_FUNCTION_CONSTANT = 4;
    private static final short AUDIO_DEFAULT_VOLUME_MAX = 5000;
    public static final int AUDIO_WAVE_NUMBER_DEFAULT = 9;
    private static final int AUDIO_WAVE_NUMBER_INCREASE = 1;
    private static final int AUDIO_WAVE_TIME_INTERVAL = 3;
    private static final String FAMCARE_PACKAGE = "com.huawei.wear.guard";
    private static final long MUTE_ON = 1;
    private static final String TAG = "ImChatUtils_kidwatch";

    /**
     * Never returns null: for null input it returns an empty MessageObj. Display status, delivery
     * status and msgCtrl start at 0, and the global message id is also stored as the global group
     * id; setContactInfo may then overwrite several fields with values from the database.
     */
    public static MessageObj buildMediaMessageObj(MessageData messageData) {
        MessageObj messageObj = new MessageObj();
        if (messageData == null) {
            LogUtils.warn(TAG, "invalid messageData");
            return messageObj;
        }
        messageObj.setThreadId(messageData.getThreadId());
        messageObj.setContentType(messageData.getContentType());
        messageObj.setSenderComId(messageData.getSenderComId());
        messageObj.setId(messageData.getMsgId());
        messageObj.setOperationType(messageData.getMsgOpt());
        messageObj.setServiceType(messageData.getServiceType());
        messageObj.setSenderPhoneNumber(messageData.getSenderPhoneNum());
        messageObj.setGlobalGroupId(messageData.getGlobalMsgId());
        messageObj.setDisplayStatus(0);
        messageObj.setDeliveryStatus(0);
        messageObj.setRecipientComId(messageData.getRecipientComId());
        messageObj.setBody(messageData.getBody());
        messageObj.setRead(messageData.getRead());
        messageObj.setGlobalMsgId(messageData.getGlobalMsgId());
        messageObj.setChatType(messageData.getChatType());
        messageObj.setMsgCtrl(0);
        LogUtils.info(TAG, "receive notify of message :" + messageObj);
        setContactInfo(messageObj);
        return messageObj;
    }

    /**
     * Gives 9 samples up to 3 seconds, then roughly one extra sample per 3 seconds. Examples: 4
     * gives dividend 1, quotient 0, so 10; 6 gives quotient 1, remainder 0, so 10; 7 gives
     * quotient 1, remainder 1, so 11; 10 gives quotient 2, remainder 1, so 12.
     */
    private static int calVolumeNumberByTime(int audioTimeLen) {
        int waveSampleNumber = AUDIO_WAVE_NUMBER_DEFAULT;
        if (audioTimeLen > 3) {
            int dividend = audioTimeLen - 3;
            int quotient = dividend / 3;
            int remainder = dividend % 3;
            if (quotient == 0) {
                waveSampleNumber = 10;
            } else if (remainder == 0) {
                waveSampleNumber = quotient + 9;
            } else {
                waveSampleNumber = quotient + 10;
            }
        }
        LogUtils.info(TAG, "calVolumeNumberByTime : duration is" + audioTimeLen + ", waveSampleNumber is " + waveSampleNumber);
        return waveSampleNumber;
    }

    /**
     * Builds a repeating five-step ramp. func is index mod 5 (0 to 4), and each value is (20000 /
     * n) * (func - func * func / n) with integer division. For n = 9 the step is 2222, giving 0,
     * 2222, 4444, 4444, 6666 and then 0, 2222, 4444, 4444. The largest value is at most 4 * 20000
     * / n, which fits in a short.
     */
    public static List<Short> calculateDefaultVolume(int audioTimeLen) {
        int waveSampleNumber = calVolumeNumberByTime(audioTimeLen);
        List<Short> waveList = new ArrayList<>(waveSampleNumber);
        if (waveSampleNumber == 0) {
            return waveList;
        }
        int tempTimesGroup = 0;
        for (int index = 0; index < waveSampleNumber; index++) {
            if (index >= 5) {
                tempTimesGroup = index / 5;
            }
            int func = index - (5 * tempTimesGroup);
            waveList.add(Short.valueOf((short) ((20000 / waveSampleNumber) * (func - ((func * func) / waveSampleNumber)))));
        }
        LogUtils.info(TAG, "calculateDefaultVolume : the default audio volume size is" + waveList.size());
        return waveList;
    }

    /**
     * Installed means getApplicationInfo returns without NameNotFoundException; a missing
     * PackageManager also counts as not installed.
     */
    private static boolean checkFamCareExist() {
        Context context = AppHolder.getInstance().getContext();
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        try {
            pm.getApplicationInfo(FAMCARE_PACKAGE, 8192);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(TAG, "checkFamCareExist nameNotFoundException");
            return false;
        }
    }

    /**
     * True only when the service type is 5, the operation type is valid, checkMsgCtrl accepts
     * msgCtrl, and ChatUtils finds no known user for the sender's account id and phone number.
     */
    public static boolean checkStrangerMsg(MessageObj message) {
        if (message == null) {
            return false;
        }
        LogUtils.info(TAG, "message.getServiceType(): " + message.getServiceType() + " message.getMsgCtrl() = " + message.getMsgCtrl() + " read is:" + message.getRead() + " opttype:" + message.getOperationType());
        if (message.getServiceType() != 5 || !NotificationUtils.isValidOptType(message.getOperationType()) || !SystemNotifyUtils.checkMsgCtrl(message.getMsgCtrl())) {
            return false;
        }
        return !ChatUtils.getUser(message.getSenderAccountId(), message.getSenderPhoneNumber(), false, false).isPresent();
    }

    /**
     * If any argument is null, hwMessageData is left unchanged. The chat type is always set to 1,
     * whatever the forwarded info holds.
     */
    public static void constructForwardHwMessageData(HwMessageData hwMessageData, ForwardMessageInfo info, HwMessageData.UserInfo sender, HwMessageData.UserInfo recipient) {
        if (hwMessageData == null || info == null || sender == null || recipient == null) {
            LogUtils.warn(TAG, "constructForwardHwMessageData, params is null.");
            return;
        }
        hwMessageData.setMsgContentType(info.getMsgContentType());
        hwMessageData.setChatType(1);
        hwMessageData.setSenderAccountId(sender.getAccountId());
        hwMessageData.setSender(sender.getComId());
        hwMessageData.setSenderPhoneNumber(sender.getPhoneNumber());
        hwMessageData.setRecipientAccountId(recipient.getAccountId());
        hwMessageData.setRecipientPhoneNumber(recipient.getPhoneNumber());
        hwMessageData.setRecipient(recipient.getComId());
        hwMessageData.setTextContent(info.getTextContent());
        hwMessageData.setFileContentList(info.getFileContentList());
    }

    /**
     * Empty unless the message manager reports the app in the foreground; a missing manager counts
     * as background. Otherwise it returns the top activity of the first app task as a
     * ComponentName string, or empty if there is no task.
     */
    private static Optional<String> getTopActivity() {
        Boolean isInFrontWindow = HiMsgManagerFactory.getMessageInstance().map(IMessageManager::isAppInForeground).orElse(Boolean.FALSE);
        if (!isInFrontWindow.booleanValue()) {
            LogUtils.warn(TAG, "getTopActivity param is null.");
            return Optional.empty();
        }
        return Optional.ofNullable(AppHolder.getInstance().getContext().getSystemService(ActivityManager.class))
                .map(ActivityManager::getAppTasks)
                .flatMap(appTasks -> CollectionHelper.getValueFromList(appTasks, 0)
                        .map(ActivityManager.AppTask::getTaskInfo)
                        .map(taskInfo -> taskInfo.topActivity)
                        .map(ComponentName::toString));
    }

    private static boolean isMessageOfTheCurrentThread(long threadId) {
        if (threadId < 0) {
            LogUtils.warn(TAG, "This message of the current thread is inValid.");
            return false;
        } else if (threadId == NotificationController.getInstance().map(NotificationController::getOpeningThreadId).orElse(-1L).longValue()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Content type 2 always needs a download. For other types, an unknown top activity (background
     * or no tasks) also means download; the only false result is when the chat screen is on top
     * and showing this message's thread.
     */
    public static boolean isNeedDownloadWhenReceived(MessageData messageData) {
        if (messageData == null) {
            LogUtils.warn(TAG, "isNeedDownloadWhenReceived, messageData is null.");
            return false;
        } else if (messageData.getContentType() == 2) {
            LogUtils.warn(TAG, "isNeedDownloadWhenReceived, message is audio.");
            return true;
        } else {
            return getTopActivity().map(topActivity -> isNeedDownloadForTopActivity(messageData, topActivity)).orElse(Boolean.TRUE).booleanValue();
        }
    }

    private static Boolean isNeedDownloadForTopActivity(MessageData messageData, String topActivity) {
        LogUtils.info(TAG, "top activity is: " + topActivity);
        // Matches by substring on the ComponentName string, so any top activity whose string
        // contains that class name counts as the chat screen.
        if (!topActivity.contains("com.huawei.message.chat.ui.MessageChatActivity") || !isMessageOfTheCurrentThread(messageData.getThreadId())) {
            return true;
        }
        LogUtils.info(TAG, "This message is in the current thread.");
        return false;
    }

    public static void notifyMsg(MessageObj message) {
        if (message == null) {
            return;
        }
        // The notification is posted before the dispatcher event, and both receive the same
        // MessageObj.
        SendNotificationHelper.sendNewMessageNotification(message, "NEED_DELAY_TO_SYNC_WITH_UNREAD_NUM_UPDATE");
        CaasKitMsgDispatcher.getInstance().notify("receiver_new_message", 1004, message);
    }

    public static void reviceStrangeMsg(MessageObj message) {
        if (message == null) {
            return;
        }
        int msgCtrl = message.getMsgCtrl();
        // A message whose bit 2 is already set is left alone, so calling this twice does not write
        // to the database again.
        if ((msgCtrl & 2) != 0) {
            LogUtils.info(TAG, "reviceStrangeMsg, approved msgCtrl:" + msgCtrl);
            return;
        }
        // Clear the lowest bit and set the approved bit
        int approveMsgCtrl = (msgCtrl & -2) | 2;
        // Example: msgCtrl 1 becomes 0 | 2 = 2, and msgCtrl 5 becomes 4 | 2 = 6. The database row
        // is updated first, then the system notification for stranger messages is reviewed.
        MessageDbHelper.updateMsgCtrl(message.getGlobalMsgId(), approveMsgCtrl, false);
        SystemNotifyUtils.reviewStrangeMessages(message);
        LogUtils.info(TAG, "reviceStrangeMsg, globalMessageId: " + message.getGlobalMsgId() + " msgCtrl:" + approveMsgCtrl);
    }

    private static void setContactInfo(MessageObj messageObj) {
        // Looks up the stored row by this message's id and takes the first result; when nothing is
        // found, the fields copied from MessageData stay as they are.
        Optional<MessageItem> messageItem = CollectionHelper.getValueFromList((List) MessageDbManager.getInstance().queryMessagesByMsgIdList(Collections.singletonList(Long.valueOf(messageObj.getId()))).orElse(Collections.emptyList()), 0);
        if (messageItem.isPresent()) {
            MessageItem item = messageItem.get();
            messageObj.setSenderAccountId(item.getSenderAccountId());
            messageObj.setSenderPhoneNumber(item.getSenderPhoneNum());
            messageObj.setDeviceType(item.getDeviceType());
            messageObj.setChatType(item.getChatType());
            messageObj.setServiceType(item.getServiceType());
            messageObj.setAddress(item.getAddress());
            messageObj.setType(item.getType());
            messageObj.setBody(item.getBody());
            messageObj.setContentType(item.getContentType());
        }
        MessageDbManager.getInstance().queryThreadById(messageObj.getThreadId())
                .ifPresent(threadItem -> applyThreadInfo(messageObj, threadItem));
        // Must run last: it reads the sender account id and type, which the database row and
        // thread info above may have just changed.
        updateDeviceChat(messageObj);
    }

    private static void applyThreadInfo(MessageObj messageObj, ThreadItem threadItem) {
        // Thread type 70 gets watch details. Type 60 is reset to 0 in both the database and the
        // object only when checkMsgCtrl rejects msgCtrl; every other case just logs.
        if (threadItem.getType().intValue() == 70) {
            setWatchContactInfo(messageObj, threadItem);
        } else if (threadItem.getType().intValue() != 60 || SystemNotifyUtils.checkMsgCtrl(messageObj.getMsgCtrl())) {
            LogUtils.info(TAG, "thread type is:" + threadItem.getType());
        } else {
            MessageDbHelper.updateMessageThreadType(messageObj.getThreadId(), 0);
            messageObj.setThreadType(0);
        }
    }

    private static void setWatchContactInfo(MessageObj messageObj, ThreadItem threadItem) {
        messageObj.setThreadType(threadItem.getType().intValue());
        messageObj.setDeviceType(DeviceTypeEnum.WATCH.value());
        Context context = AppHolder.getInstance().getContext();
        // Thread ids are copied only when the account stored in preferences is the thread's
        // account. For type 2 the thread's recipient id fills the recipient com id, otherwise the
        // sender com id.
        if (SharedPreferencesUtils.getHmsInfo(context).equals(threadItem.getAccountId())) {
            messageObj.setSenderAccountId(threadItem.getAccountId());
            if (messageObj.getType() == 2) {
                messageObj.setRecipientComId(threadItem.getRecipientId());
            } else {
                messageObj.setSenderComId(threadItem.getRecipientId());
            }
        }
    }

    private static void updateDeviceChat(MessageObj messageObj) {
        if (messageObj == null) {
            return;
        }
        messageObj.setMsgTag(MessageObj.MessageTag.SINGLE_MSG);
        Context context = AppHolder.getInstance().getContext();
        String hmsInfo = SharedPreferencesUtils.getHmsInfo(context);
        // A message from another account takes its names and contact id from the device member
        // found by sender com id, and keeps its current names if no member is found.
        if (!hmsInfo.equals(messageObj.getSenderAccountId())) {
            Optional<Member> device = ChatUtils.getDevice(messageObj.getSenderComId(), false);
            if (device.isPresent()) {
                Member deviceMember = device.get();
                messageObj.setSenderName(deviceMember.getDeviceNickName());
                messageObj.setUserNickName(deviceMember.getNickName());
                messageObj.setContactId(deviceMember.getContactId());
                return;
            }
            return;
        }
        // For the local account, type 2 takes the device from the recipient com id and other types
        // from the sender com id.
        String deviceComId = messageObj.getType() == 2 ? messageObj.getRecipientComId() : messageObj.getSenderComId();
        SmartDevice smartDevice = DeviceInfoCache.getInstance().getDeviceByComId(deviceComId).orElse(null);
        if (smartDevice == null) {
            LogUtils.warn(TAG, "updateDeviceChat, smartDevice is null");
            return;
        }
        // The nickname is preferred; the plain device name is used when the nickname is null or
        // empty.
        if (!TextUtils.isEmpty(smartDevice.getDeviceNickName())) {
            messageObj.setSenderName(smartDevice.getDeviceNickName());
        } else {
            messageObj.setSenderName(smartDevice.getDeviceName());
        }
        messageObj.setDeviceType(smartDevice.getDeviceType());
        int photoId = DeviceUtil.getPhotoId(smartDevice.getDeviceType());
        // A photo id of 0 or less leaves the current photo id unchanged.
        if (photoId > 0) {
            messageObj.setPhotoId(photoId);
        }
    }

    public static void updateThreadTagForNewThread(long threadId, int msgCount) {
        LogUtils.info(TAG, "updateThreadTagForNewThread:threadId = " + threadId + ";msgCount = " + msgCount);
        // Marks a thread only when the care app is installed, threadId is positive and msgCount is
        // 0 or less; every other case logs and returns.
        if (!checkFamCareExist()) {
            LogUtils.warn(TAG, "updateThreadTagForNewThread:famCare not exist.");
        } else if (threadId <= 0) {
            LogUtils.warn(TAG, "updateThreadTagForNewThread:threadId is invalid.");
        } else if (msgCount > 0) {
            LogUtils.warn(TAG, "updateThreadTagForNewThread:current thread is not new thread.");
        } else {
            // The database write runs on the shared executor, so the tag may not be set yet when
            // this method returns.
            ThreadExecutor.getInstance().execute(() -> markThreadTag(threadId));
        }
    }

    private static void markThreadTag(long threadId) {
        MessageDbManager dbManager = MessageDbManager.getInstance();
        // Sets tag value 1 for the thread, for the database's current user id.
        dbManager.updateThreadTag(threadId, 1L, false, dbManager.getCurrentUserId());
    }
}
