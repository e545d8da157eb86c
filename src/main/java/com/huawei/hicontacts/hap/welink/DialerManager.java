package com.huawei.hicontacts.hap.welink;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.log.Log;

/**
 * App calls: calls that the enterprise app (WeLink) places over the internet. The call log marks
 * them with their own feature bit, and they are dialled again through that app.
 */
public class DialerManager {
    /** Call log feature bit of a call placed by the enterprise app. */
    public static final long FEATURES_HW_APP_CALL = 1L << 18;

    private static final String TAG = "DialerManager";
    private static final Dialer DIALER = new Dialer();

    private DialerManager() {
    }

    /**
     * Whether the call log features mark an app call.
     */
    public static boolean isFeaturesHwAppCall(long features) {
        return (features & FEATURES_HW_APP_CALL) == FEATURES_HW_APP_CALL;
    }

    public static Dialer getDialer() {
        return DIALER;
    }

    /**
     * Places app calls through the enterprise app.
     */
    public static class Dialer {
        /**
         * Asks the enterprise app to call the number; nothing happens when it is not installed.
         */
        public void dialVoIpCall(Activity activity, String number, Bundle extras) {
            if (activity == null || TextUtils.isEmpty(number)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
            intent.setPackage(WeLinkManager.WELINK_PACKAGE_NAME);
            if (extras != null) {
                intent.putExtras(extras);
            }
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                Log.warn(TAG, "dialVoIpCall: the enterprise app cannot place the call");
            }
        }
    }
}
