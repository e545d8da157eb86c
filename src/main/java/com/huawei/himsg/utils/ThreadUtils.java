package com.huawei.himsg.utils;

import android.text.TextUtils;
import android.view.View;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.ThreadItemViewType;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.util.CaasUtil;

import java.util.Locale;

/**
 * Thread related tools
 *
 */
public final class ThreadUtils {
    /**
     * Thread tags bit length
     */
    private static final int BIT_LENGTH = 31;

    /**
     * Thread tags - identification thread whether is sub entry
     */
    public static final int THREAD_TAG_SUB_ENTRY = 26;

    /**
     * Thread tags - identification thread whether support personification message
     */
    public static final int THREAD_TAG_PERSONIFICATION_MSG = 27;

    /**
     * Thread tags - identification thread whether support multimedia message
     */
    public static final int THREAD_TAG_MULTIMEDIA_MSG = 28;

    /**
     * Thread tags - identification thread whether using chat status or not
     */
    public static final int THREAD_TAG_CHAT_STATUS = 29;

    /**
     * Thread tags - identification thread whether sticky on top or not
     */
    public static final int THREAD_TAG_STICK_TOP = 30;

    /**
     * Thread tags - identification thread whether mute or not
     */
    public static final int THREAD_TAG_MUTE = 31;

    private static final String TAG = ThreadUtils.class.getSimpleName();

    private ThreadUtils() {}

    /**
     * IsSubEntry
     *
     * @param tags tags
     * @return boolean
     */
    public static boolean getSubEntry(Long tags) {
        return getTagValue(tags, THREAD_TAG_SUB_ENTRY);
    }

    /**
     * setSubEntry
     *
     * @param tags tags
     * @param bln bln
     * @return long
     */
    public static long setSubEntry(Long tags, boolean bln) {
        return setTagValue(tags, THREAD_TAG_SUB_ENTRY, bln);
    }

    /**
     * getSupportMultiMediaMsg
     *
     * @param tags tags
     * @return boolean
     */
    public static boolean isSupportMultiMediaMsg(Long tags) {
        return getTagValue(tags, THREAD_TAG_MULTIMEDIA_MSG);
    }

    /**
     * setSupportMultiMediaMsg
     *
     * @param tags tags
     * @param bln bln
     * @return long
     */
    public static long setSupportMultiMediaMsg(Long tags, boolean bln) {
        return setTagValue(tags, THREAD_TAG_MULTIMEDIA_MSG, bln);
    }

    /**
     * getSupportPersonificationMsg
     *
     * @param tags tags
     * @return boolean
     */
    public static boolean isSupportPersonificationMsg(Long tags) {
        return getTagValue(tags, THREAD_TAG_PERSONIFICATION_MSG);
    }

    /**
     * setSupportPersonificationMsg
     *
     * @param tags tags
     * @param bln bln
     * @return long
     */
    public static long setSupportPersonificationMsg(Long tags, boolean bln) {
        return setTagValue(tags, THREAD_TAG_PERSONIFICATION_MSG, bln);
    }

    /**
     * getTagValue
     *
     * @param tags tags
     * @param index index
     * @return boolean
     */
    public static boolean getTagValue(Long tags, int index) {
        Long tag;
        if (tags == null) {
            return false;
        } else {
            tag = tags;
        }
        // Bit positions count from the high end: index 31 (mute) is bit 0 and index 26 (sub entry)
        // is bit 5, value 32.
        return (tag & (0b1 << (BIT_LENGTH - index))) != 0;
    }

    /**
     * getChatStatus
     *
     * @param tags tags
     * @return boolean
     */
    public static boolean getChatStatus(Long tags) {
        return getTagValue(tags, THREAD_TAG_CHAT_STATUS);
    }

    /**
     * setChatStatus
     *
     * @param tags tags
     * @param bln bln
     * @return long
     */
    public static long setChatStatus(Long tags, boolean bln) {
        return setTagValue(tags, THREAD_TAG_CHAT_STATUS, bln);
    }

    /**
     * getStickTop
     *
     * @param tags tags
     * @return boolean
     */
    public static boolean getStickTop(Long tags) {
        return getTagValue(tags, THREAD_TAG_STICK_TOP);
    }

    /**
     * setStickTop
     *
     * @param tags tags
     * @param bln bln
     * @return long
     */
    public static long setStickTop(Long tags, boolean bln) {
        return setTagValue(tags, THREAD_TAG_STICK_TOP, bln);
    }

    /**
     * getMute
     *
     * @param tags tags
     * @return boolean
     */
    public static boolean getMute(Long tags) {
        return getTagValue(tags, THREAD_TAG_MUTE);
    }

    /**
     * setMute
     *
     * @param tags tags
     * @param bln bln
     * @return long
     */
    public static long setMute(Long tags, boolean bln) {
        return setTagValue(tags, THREAD_TAG_MUTE, bln);
    }

    /**
     * setTagValue
     *
     * @param tags tags
     * @param index index
     * @param bln bln
     * @return long
     */
    public static long setTagValue(Long tags, int index, boolean bln) {
        // A null tags value is treated as 0, so the only set bit can be the one for this index.
        long tagsValue = tags == null ? 0 : tags;
        // Example: index 30 (stick top) gives 2, so clearing it does tags & ~2.
        final long value = 0b1 << (BIT_LENGTH - index);
        final long clear = ~value;
        if (bln) {
            tagsValue |= value;
        } else {
            tagsValue &= clear;
        }
        return tagsValue;
    }

    /**
     * Check if thread is other device
     *
     * @param threadItem threadItem
     * @param accountId accountId, could be meetime or hms
     * @return boolean
     */
    public static boolean isChatOtherDevice(ThreadItem threadItem, String accountId) {
        if (threadItem == null) {
            LogUtils.warn(TAG, "null thread item, not device chat");
            return false;
        }
        // Only device threads (type 50) and watch threads (type 70) can belong to another device.
        if (!isDeviceThread(threadItem.getType())
                && !isWatchThread(threadItem.getType())) {
            return false;
        }
        if (accountId == null) {
            LogUtils.warn(TAG, "null self account id");
            return false;
        }
        // True when the thread's account differs from the given self account.
        return !accountId.equals(threadItem.getAccountId());
    }

    /**
     * Check device thread
     *
     * @param type threadType
     * @return boolean
     */
    public static boolean isDeviceThread(Integer type) {
        // Type 50 is a device thread; null types never match.
        return NumericUtils.equalInteger(type,
                50);
    }

    /**
     * Check watch thread
     *
     * @param type threadType
     * @return boolean
     */
    public static boolean isWatchThread(Integer type) {
        return NumericUtils.equalInteger(type,
                70);
    }

    /**
     * Check group thread
     *
     * @param type threadType
     * @return boolean
     */
    public static boolean isGroupThread(Integer type) {
        return NumericUtils.equalInteger(type,
                10);
    }

    /**
     * Check if thread is folder thread
     *
     * @param threadItem threadItem
     * @return boolean
     */
    public static boolean isFolderThread(ThreadItem threadItem) {
        if (threadItem == null) {
            LogUtils.warn(TAG, "null thread, not folder thread");
            return false;
        }
        // A thread counts as a folder if it is a sub entry, an SMS folder, or a stranger entry.
        return threadItem.isThreadSubEntry()
                || threadItem.getThreadItemViewType() == ThreadItemViewType.SMS_FOLDER_THREAD_ITEM
                || threadItem.isStrangerEntry();
    }

    /**
     * Check whether the satellite thread has no message
     *
     * @param item item
     * @return boolean
     */
    public static boolean isSatelliteNoMsg(ThreadItem item) {
        if (item == null) {
            return false;
        }
        // A message count of zero or less, or a thread whose messages were cleaned, counts as
        // empty.
        return (item.getMessageCount() <= 0)
                || item.isThreadMsgCleaned();
    }

    /**
     * 1. accountType
     * 2. accountIdentity
     *
     * @param item item
     * @return boolean
     */
    public static boolean isSatelliteThread(ThreadItem item) {
        if (item == null) {
            return false;
        }
        // Both the account type and the account identity must match; either check alone is not
        // enough.
        return item.getAccountType()
                == OfficialAccountDbManager.OfficialAccountType.TYPE_MEETIME_ASSISTANTS_ACCOUNT.getValue()
                && item.getAccountIdentity()
                == OfficialAccountDbManager.OfficialAccountIdentity
                .TYPE_OFFICIAL_ACCOUNT_BEIDOU_SATELLITE_SERVICE.getValue();
    }

    /**
     * isMuteMarked
     *
     * @param threadItem threadItem
     * @return boolean
     */
    public static boolean isMuteMarked(ThreadItem threadItem) {
        if (threadItem == null) {
            return false;
        }
        // Reads the group tag with GroupUtils, not the thread tag bits defined in this class.
        return GroupUtils.getMute(threadItem.getGroupTag());
    }

    /**
     * isStickMarked
     *
     * @param threadItem threadItem
     * @return boolean
     */
    public static boolean isStickMarked(ThreadItem threadItem) {
        if (threadItem == null) {
            return false;
        }
        return GroupUtils.getStickTop(threadItem.getGroupTag());
    }

    /**
     * Format number
     *
     * @param number origin number
     * @return String
     */
    public static String getFormattedPhoneNumber(String number) {
        if (number == null) {
            LogUtils.warn(TAG, "null phone number");
            return "";
        }
        String formattedNumber = PhoneNumberUtil.getFormatNumber(number);
        // In right-to-left locales the number is forced left to right so its digits are not
        // reordered.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL) {
            return CaasUtil.forceLeftToRight(formattedNumber);
        }
        return formattedNumber;
    }
}
