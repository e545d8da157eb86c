package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.ContentResolver;
import android.provider.Settings;

import com.huawei.base.utils.AppHolder;

/**
 * The dialpad keys' vibration: whether it is on (the device allows it and the user's "vibrate on
 * touch" setting is on), and which special vibration effects the device has.
 */
public class HapticFeedback {
    private boolean mIsEnabled;
    private boolean mIsSettingEnabled;
    private boolean mIsLon;

    /**
     * @param isEnabled whether the device vibrates on dialpad keys at all
     */
    public void init(boolean isEnabled) {
        mIsEnabled = isEnabled;
        checkSystemSetting();
    }

    /**
     * Marks a device whose vibration motor is the long (linear) kind.
     */
    public void setLon() {
        mIsLon = true;
    }

    /**
     * Reads the user's "vibrate on touch" setting again.
     */
    public void checkSystemSetting() {
        if (!mIsEnabled || AppHolder.getInstance().getContext() == null) {
            mIsSettingEnabled = false;
            return;
        }
        ContentResolver resolver = AppHolder.getInstance().getContext().getContentResolver();
        mIsSettingEnabled = Settings.System.getInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;
    }

    /**
     * Whether the keys vibrate now: the device allows it and the user's setting is on.
     */
    public boolean isEnabled() {
        return mIsEnabled && mIsSettingEnabled;
    }

    /**
     * Whether the device's vibrator has the named effect (such as a long press); a plain vibrator
     * has none of them.
     */
    public boolean isSupportHwVibrator(String effect) {
        return false;
    }
}
