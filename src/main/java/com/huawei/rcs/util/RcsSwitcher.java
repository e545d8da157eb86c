/*
 * Process-wide singleton that reads the RCS switch through RcsXmlParser and writes it to a
 * Settings.Secure key, in both cases only while RcsFeatureEnabler reports RCS enabled.
 */
package com.huawei.rcs.util;

import android.content.Context;
import android.os.BadParcelableException;
import android.provider.Settings;

public class RcsSwitcher {
    private static final Object LOCK = new Object();

    private static RcsSwitcher sInstance;

    private static final String RCS_SETTING_SYSTEM_SWITCHER = "huawei_rcs_switcher";

    private Context mContext = null;

    private static final String TAG = "RcsSwitcher";

    private RcsSwitcher(Context context) {
        mContext = context;
    }

    /**
     * The context from the first call is kept; later calls get the same instance whatever context
     * they pass.
     */
    public static RcsSwitcher getInstance(Context context) {
        synchronized (LOCK) {
            if (null == sInstance) {
                sInstance = new RcsSwitcher(context);
            }
            return sInstance;
        }
    }

    /**
     * True only for status 1; disabled RCS or any exception leaves status 0 and gives false.
     */
    public boolean getRcsSwitchStatus() {
        int status = 0;
        try {
            if (RcsFeatureEnabler.getInstance().isRcsEnabled()) {
                status = RcsXmlParser.getRcsSwitchStatus();
            }
        } catch (BadParcelableException error) {
            MLog.e(TAG, "getRcsSwitchStatus but bad parcelable error");
        } catch (Exception e) {
            MLog.e(TAG, "getRcsSwitchStatus but error");
        }
        return status == 1;
    }

    /**
     * Returns the result of putInt; a null context, disabled RCS or an exception all give false.
     */
    public boolean setRcsSwitchStatus(int status) {
        if (null == mContext) {
            return false;
        }
        boolean result = false;
        try {
            if (RcsFeatureEnabler.getInstance().isRcsEnabled()) {
                result = Settings.Secure.putInt(mContext.getContentResolver(),
                        RcsSwitcher.RCS_SETTING_SYSTEM_SWITCHER, status);
            }
        } catch (BadParcelableException error) {
            MLog.e(TAG, "setRcsSwitchStatus but bad parcelable error");
        } catch (Exception e) {
            MLog.e(TAG, "setRcsSwitchStatus but error");
        }
        return result;
    }
}
