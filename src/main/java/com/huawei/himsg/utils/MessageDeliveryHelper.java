package com.huawei.himsg.utils;

import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IMessageManager;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.User;

/**
 * This class provides utility functions for the message delivery.
 *
 */
public class MessageDeliveryHelper {
    /**
     * Indicates that notify delivery status.
     */
    public static final int NEED_NOTIFY_DELIVERY = 1;

    /**
     * Indicates that delivery status  has been notified.
     */
    public static final int DELIVERY_NOTIFIED = 2;

    /**
     * Indicates to notify message display status.
     */
    public static final int NEED_NOTIFY_DISPLAY = 1;

    /**
     * Indicates that display status has been notified.
     */
    public static final int DISPLAY_NOTIFIED = 2;

    /**
     * Disable integer value.
     */
    private static final int DISABLE_VALUE = 0;

    /**
     * Enable integer value.
     */
    private static final int ENABLE_VALUE = 1;

    /**
     * Invalid integer value.
     */
    private static final int INVALID_VALUE = -1;

    private static final String TAG = MessageDeliveryHelper.class.getSimpleName();

    /**
     * The instance is built eagerly, so the null check in getInstance only matters if this field
     * is ever cleared. Building it registers the settings listener once.
     */
    private static volatile MessageDeliveryHelper sInstance = new MessageDeliveryHelper();

    private int mDisplayStatus = INVALID_VALUE;

    private int mReceiveStatus = INVALID_VALUE;

    private int mDisplaySpaceTabStatus = ENABLE_VALUE;

    private boolean mIsDisplaySpaceTabInit = true;

    /**
     * A null require-read-ack value is ignored and the stored setting stays as it is. Any value
     * other than 1 turns display notify off and persists that.
     */
    private UserMsgSettingHelper.UserMsgSettingListener userMsgSettingListener = userInfo -> {
        if (userInfo != null && userInfo.getRequireReadAck() != null) {
            LogUtils.info(TAG, "receiver userInfo notify");
            setDisplayEnable(userInfo.getRequireReadAck() == ENABLE_VALUE);
        }
    };

    private MessageDeliveryHelper() {
        UserMsgSettingHelper.getInstance().addUserListener(userMsgSettingListener);
    }

    /**
     * Get the instance of the MessageDeliveryHelper.
     *
     * @return instance of the MessageDeliveryHelper
     */
    public static synchronized MessageDeliveryHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MessageDeliveryHelper();
        }
        return sInstance;
    }

    private void syncSpAndCache() {
        // When no value is stored, the default is 1, so the space tab shows.
        mDisplaySpaceTabStatus = SharedPreferencesHelper.getInt(AppHolder.getInstance().getContext(),
                "is_display_space_tab", ENABLE_VALUE);
    }

    /**
     * clear Space tab status cache.
     */
    public void clearSpaceTabStatusCache() {
        // This does not reset the tab status. It only makes the next isDisplaySpaceTabEnable
        // reread the preference.
        mIsDisplaySpaceTabInit = true;
    }

    /**
     * Check whether enable message display notify.
     *
     * @return TRUE if receiving a message, the display status has to be notify to the message sender,else FALSE.
     */
    public boolean isDisplayEnable() {
        // The value -1 means not loaded yet. Once cached, later preference writes made outside
        // this class are not seen.
        if (mDisplayStatus != INVALID_VALUE) {
            return mDisplayStatus != DISABLE_VALUE;
        }
        // A missing preference stays -1, and -1 counts as enabled. Because it is cached as -1,
        // each later call reads the preference again until a real value is stored.
        mDisplayStatus = SharedPreferencesHelper.getInt(AppHolder.getInstance().getContext(),
            "is_display_enable", INVALID_VALUE);
        return mDisplayStatus != DISABLE_VALUE;
    }

    /**
     * Check whether provision show space tab.
     *
     * @return TRUE if show space tab is enabled, FALSE if disabled.
     */
    public boolean isDisplaySpaceTabEnable() {
        // The preference is read once, then again only after clearSpaceTabStatusCache or
        // setDisplaySpaceTabStatus.
        if (mIsDisplaySpaceTabInit) {
            syncSpAndCache();
            mIsDisplaySpaceTabInit = false;
        }

        // Only an exact 1 enables the tab; 0 and any other stored value hide it.
        return mDisplaySpaceTabStatus == ENABLE_VALUE;
    }

    /**
     * Check whether enable receiving stranger message.
     *
     * @return TRUE if enable receiving stranger message, FALSE if disabled.
     */
    public boolean isStrangerMessageReceiveEnable() {
        // Unlike display notify, a missing value here defaults to 0, so stranger messages start
        // disabled and the cache fills on the first call.
        if (mReceiveStatus != INVALID_VALUE) {
            return mReceiveStatus != DISABLE_VALUE;
        }
        mReceiveStatus = SharedPreferencesHelper.getInt(AppHolder.getInstance().getContext(),
            "is_receive_stranger_message_enable", DISABLE_VALUE);
        return mReceiveStatus != DISABLE_VALUE;
    }

    /**
     * Send message display notify to message sender.
     *
     * @param item Item to be one of {@link com.huawei.himsg.model.MessageItem}, {@link
     * com.huawei.himsg.model.MessageFileItem}
     * @param isLoginSuccess If login success, notify type is allowed
     */
    public void sendMessageDisplayed(MessageItem item, boolean isLoginSuccess) {
        // Only items still marked 1 (needs notify) are sent. Items already marked 2 (notified) are
        // skipped.
        if (item == null || item.getDisplayStatus() != NEED_NOTIFY_DISPLAY) {
            LogUtils.warn(TAG, "message no need to send display status");
            return;
        }
        if (!isLoginSuccess) {
            LogUtils.warn(TAG, "sendMessageDisplayed is not allowed for login failed.");
            return;
        }

        int serviceType = item.getServiceType();
        // Only service types 5, 11 and 8 send a display receipt; all others return without
        // sending.
        if (serviceType != 5
                && serviceType != 11
                && serviceType != 8) {
            LogUtils.warn(TAG, "message no need to send display status for service type");
            return;
        }
        if (!getInstance().isDisplayEnable()) {
            LogUtils.warn(TAG, "message display status is disable to show");
            return;
        }
        final HwMessageData hwMessageData = new HwMessageData();
        hwMessageData.setMsgServiceType(item.getServiceType());
        hwMessageData.setMsgId(item.getId());
        hwMessageData.setGlobalMsgId(item.getGlobalMsgId());
        hwMessageData.setRecipientDevType(item.getDeviceType());

        // The receipt goes back the other way: the original sender becomes the recipient here, and
        // the local side becomes the sender.
        hwMessageData.setRecipient(item.getAddress());
        hwMessageData.setRecipientAccountId(item.getSenderAccountId());
        hwMessageData.setRecipientPhoneNumber(item.getSenderPhoneNum());

        hwMessageData.setSender(item.getLocalAddress());
        hwMessageData.setSenderAccountId(item.getRecipientAccountId());
        String recipientPhoneNum = item.getRecipientPhoneNum();
        // If the item has no recipient number, the current user's normal number is used. When no
        // manager or user is available, the sender number is null.
        if (TextUtils.isEmpty(recipientPhoneNum)) {
            recipientPhoneNum =
                HiMsgManagerFactory.getMessageInstance()
                    .flatMap(IMessageManager::getCurrentUser)
                    .map(User::getNormalNum)
                    .orElse(null);
        }
        hwMessageData.setSenderPhoneNumber(recipientPhoneNum);
        HwMsgManager.sendMessageDisplayed(hwMessageData);
    }

    /**
     * Enable or disable the message display notify.
     *
     * @param isEnable TRUE if enabled,otherwise FALSE.
     */
    public void setDisplayEnable(boolean isEnable) {
        // The in-memory value is updated before it is written, so isDisplayEnable matches at once
        // even before the preference write is done.
        mDisplayStatus = isEnable ? ENABLE_VALUE : DISABLE_VALUE;
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(), "is_display_enable",
            mDisplayStatus);
    }

    /**
     * Set whether to display space tab.
     *
     * @param statue whether space tab is displayed.
     */
    public void setDisplaySpaceTabStatus(int statue) {
        // The value is stored exactly as given and then read back into the cache, so only a stored
        // 1 turns the tab on.
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(), "is_display_space_tab", statue);
        syncSpAndCache();
    }

    /**
     * Enable or disable the stranger message receiving.
     *
     * @param isEnable TRUE if enabled,otherwise FALSE.
     */
    public void setStrangerMessageReceiveEnable(boolean isEnable) {
        mReceiveStatus = isEnable ? ENABLE_VALUE : DISABLE_VALUE;
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),
            "is_receive_stranger_message_enable", mReceiveStatus);
    }
}
