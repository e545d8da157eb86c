/*
 * Gives static access to the current account, device and communication IDs, each read through
 * shared-preference or telephony helpers. A singleton instance also holds the ID of the account
 * whose download is in progress.
 */
package com.huawei.user.videoringtone.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;

/**
 * account info
 */
public class AccountUtils {
    // 正在下载的账号ID
    private String mAccountId = "";

    private AccountUtils() {
    }

    /**
     * 获取当前账号ID。
     *
     * @return 账号ID
     */
    public static String getCurrentAccountId() {
        return SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext());
    }

    /**
     * 获取当前设备的ID。
     *
     * @return 设备ID
     */
    public static String getCurrentDeviceId() {
        return TelephonyUtil.getDeviceId();
    }

    /**
     * 获取当前设备类型。
     *
     * @return 设备类型
     */
    public static int getCurrentDeviceType() {
        // Returns a fixed constant that does not depend on any runtime state.
        return VendorUtils.LOCAL_DEVICE_TYPE;
    }

    /**
     * 获取设备通信ID
     *
     * @param context the context of android
     * @return the DeviceCommunicationID
     */
    public static String getDeviceComId(Context context) {
        return SharedPreferencesUtils.getDeviceCommunicationID(context);
    }

    public static AccountUtils getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Holder of the singleton instance.
     */
    public static class SingletonHolder {
        /**
         * With the holder-class idiom, INSTANCE is created when SingletonHolder is first
         * initialized on the first getInstance call, and JVM class initialization makes that
         * happen once.
         */
        private static final AccountUtils INSTANCE = new AccountUtils();

        private SingletonHolder() {
        }

        public static AccountUtils getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Returns an empty string until setDownloadingAccountId is called.
     */
    public String getDowningAccountId() {
        return mAccountId;
    }

    public void setDownloadingAccountId(@NonNull String id) {
        this.mAccountId = id;
    }
}
