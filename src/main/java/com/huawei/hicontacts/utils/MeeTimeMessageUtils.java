package com.huawei.hicontacts.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.detail.ContactDetailEntry;
import com.huawei.hicontacts.meetime.casskit.DeviceTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether a contact's MeeTime devices take messages, and the data that opens a chat with them.
 */
public final class MeeTimeMessageUtils {
    /** The message service flag of a device that takes MeeTime messages. */
    private static final long MESSAGE_SERVICE_SUPPORTED = 1L;

    /** Thread type of a chat with a person. */
    private static final int THREAD_TYPE_PERSON = 1;

    /** Thread type of a chat with a smart device. */
    private static final int THREAD_TYPE_DEVICE = 50;

    private MeeTimeMessageUtils() {
    }

    public static boolean isSupportMeeTimeMessage(long messageService) {
        return (messageService & MESSAGE_SERVICE_SUPPORTED) != 0;
    }

    public static boolean isSupportMeeTimeMessage(int messageService) {
        return isSupportMeeTimeMessage((long) messageService);
    }

    /** Phones, tablets, watches and computers take messages; speakers, screens and cameras do not. */
    public static boolean isShowKidDeviceMessageButton(int deviceType) {
        return deviceType == DeviceTypeEnum.HANDSET.value() || deviceType == DeviceTypeEnum.HANDSET_APP.value()
                || deviceType == DeviceTypeEnum.PAD.value() || deviceType == DeviceTypeEnum.LEARNING_PAD.value()
                || deviceType == DeviceTypeEnum.WATCH.value() || deviceType == DeviceTypeEnum.WATCH_APP.value()
                || deviceType == DeviceTypeEnum.SMART_WATCH.value() || deviceType == DeviceTypeEnum.PC.value();
    }

    /** The chat thread type for a device: a chat with a person, or with a smart device. */
    public static int getMessageThreadType(int deviceType) {
        return ContactsUtils.isSmartDevice(deviceType) && !isShowKidDeviceMessageButton(deviceType)
                ? THREAD_TYPE_DEVICE : THREAD_TYPE_PERSON;
    }

    /**
     * The visibility of the message button of a shared device: shown when the app has messages,
     * the device takes MeeTime messages and it is a device that takes messages at all.
     */
    public static int isShowShareDeviceMessageButton(boolean isSupportMessageFeature,
            ContactDetailEntry.DetailViewEntry entry, boolean isSupportMeeTimeMessage) {
        boolean isShown = isSupportMessageFeature && isSupportMeeTimeMessage && entry != null
                && isShowKidDeviceMessageButton(entry.getDeviceType());
        return isShown ? View.VISIBLE : View.GONE;
    }

    /**
     * Opens the MeeTime chat with a contact: in the pane beside the list when the screen is split
     * (the dialer's pane when opened from the dialer), else as a screen of its own.
     *
     * @param sourceIntent the intent of the screen that opens the chat; a call log's origin mark
     *     info in it is passed on when the chat info has none
     */
    public static void startContactDetailChat(Context context, MeeTimeChatMessageInfo info, boolean isFromDialer,
            Intent sourceIntent) {
        if (context == null || info == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.meetime", "com.huawei.message.chat.ui.MessageChatActivity"));
        intent.putExtra("extra_display_name", info.getDisplayName());
        intent.putExtra("extra_contact_id", info.getContactId());
        intent.putExtra("extra_phone_number", info.getPhoneNumber());
        intent.putExtra("extra_hw_account_id", info.getHwAccountId());
        intent.putExtra("extra_is_from", info.getIsFrom());
        String markInfo = info.getMarkInfo();
        if (TextUtils.isEmpty(markInfo) && sourceIntent != null) {
            markInfo = IntentHelper.getStringExtra(sourceIntent, "EXTRA_CALL_LOG_ORIGIN_MARK_INFO");
        }
        intent.putExtra("EXTRA_CALL_LOG_ORIGIN_MARK_INFO", markInfo);
        intent.putStringArrayListExtra("extra_hicall_device_list", new ArrayList<>(info.getAllDeviceComIdList()));
        List<String> messageDevices = info.getSupportMessageDeviceComIdList();
        intent.putStringArrayListExtra("extra_support_message_device_list", new ArrayList<>(messageDevices));
        if (!messageDevices.isEmpty()) {
            intent.putExtra("extra_device_com_id", messageDevices.get(0));
            intent.putExtra("thread_type", THREAD_TYPE_PERSON);
        }
        if (!TextUtils.isEmpty(info.getUid())) {
            intent.putExtra("uid", info.getUid());
        }
        if (DisplayShareUtils.isNeedSplitScreen(context) && context instanceof Activity) {
            int paneId = isFromDialer ? R.id.appbar_right_container : R.id.contact_appbar_right_container;
            if (((Activity) context).findViewById(paneId) != null) {
                FragmentJumpHelper.showMessageChatFragment(context, intent, paneId, isFromDialer ? 1 : 0);
                return;
            }
        }
        ActivityStartHelper.startActivity(context, intent);
    }

    /**
     * What opens a MeeTime chat with a contact: the number, the account and devices it reaches,
     * and the name shown.
     */
    public static class MeeTimeChatMessageInfo {
        private String mPhoneNumber;

        private String mDisplayName;

        private String mHwAccountId;

        private String mMarkInfo;

        private String mUid;

        private long mContactId;

        private int mIsFrom;

        private List<String> mAllDeviceComIdList = new ArrayList<>();

        private List<String> mSupportMessageDeviceComIdList = new ArrayList<>();

        public String getPhoneNumber() {
            return mPhoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            mPhoneNumber = phoneNumber;
        }

        public String getDisplayName() {
            return mDisplayName;
        }

        public void setDisplayName(String displayName) {
            mDisplayName = displayName;
        }

        public String getHwAccountId() {
            return mHwAccountId;
        }

        public void setHwAccountId(String hwAccountId) {
            mHwAccountId = hwAccountId;
        }

        public String getMarkInfo() {
            return mMarkInfo;
        }

        public void setMarkInfo(String markInfo) {
            mMarkInfo = markInfo;
        }

        public String getUid() {
            return mUid;
        }

        public void setUid(String uid) {
            mUid = uid;
        }

        public long getContactId() {
            return mContactId;
        }

        public void setContactId(long contactId) {
            mContactId = contactId;
        }

        /** Where the chat is opened from (1: the contacts). */
        public int getIsFrom() {
            return mIsFrom;
        }

        public void setIsFrom(int isFrom) {
            mIsFrom = isFrom;
        }

        public List<String> getAllDeviceComIdList() {
            return mAllDeviceComIdList;
        }

        public void setAllDeviceComIdList(List<String> deviceComIdList) {
            mAllDeviceComIdList = deviceComIdList == null ? new ArrayList<>() : deviceComIdList;
        }

        public List<String> getSupportMessageDeviceComIdList() {
            return mSupportMessageDeviceComIdList;
        }

        public void setSupportMessageDeviceComIdList(List<String> deviceComIdList) {
            mSupportMessageDeviceComIdList = deviceComIdList == null ? new ArrayList<>() : deviceComIdList;
        }
    }
}
