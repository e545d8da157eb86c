package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

/**
 * The dialpad's one-handed mode: whether the user turned it on, and the hand it leans to (kept in
 * the system settings so that it survives restarts).
 */
public final class SingleHandModeManager {
    /** The feature is off. */
    public static final int MODE_OFF = -1;

    /** The dialpad is centred. */
    public static final int MODE_NORMAL = 0;

    public static final int MODE_LEFT = 1;

    public static final int MODE_RIGHT = 2;

    private static final String KEY_SWITCH = "dialpad_single_hand_switch";

    private static final String KEY_MODE = "dialpad_single_hand_mode";

    private static volatile SingleHandModeManager sInstance;

    private final Context mContext;

    private SingleHandModeManager(Context context) {
        mContext = context;
    }

    public static SingleHandModeManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SingleHandModeManager.class) {
                if (sInstance == null) {
                    sInstance = new SingleHandModeManager(context.getApplicationContext() == null
                            ? context : context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /** Whether the user turned the one-handed dialpad on. */
    public boolean isSingleHandFeatureEnabled() {
        return Settings.System.getInt(mContext.getContentResolver(), KEY_SWITCH, 0) == 1;
    }

    /** The hand the dialpad leans to, or {@link #MODE_OFF}. */
    public int getCurrentHandMode() {
        if (!isSingleHandFeatureEnabled()) {
            return MODE_OFF;
        }
        return Settings.System.getInt(mContext.getContentResolver(), KEY_MODE, MODE_NORMAL);
    }

    /** Whether the dialpad now leans to one hand (the left or the right mode is on). */
    public boolean isSingleHandModeSwitchedOn() {
        int mode = getCurrentHandMode();
        return mode == MODE_LEFT || mode == MODE_RIGHT;
    }

    /** Keeps the hand the user chose. */
    public void saveUserSelectionHandMode(int mode) {
        try {
            Settings.System.putInt(mContext.getContentResolver(), KEY_MODE, mode);
        } catch (SecurityException e) {
            com.huawei.hicontacts.log.HwLog.w("SingleHandModeManager", "cannot write the hand mode");
        }
    }

    public Uri getUriForSingleHandMode() {
        return Settings.System.getUriFor(KEY_MODE);
    }

    public Uri getUriForSingleHandModeSwitch() {
        return Settings.System.getUriFor(KEY_SWITCH);
    }
}
