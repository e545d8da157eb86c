/*
 * Launches the main screen of another package through an explicit component, passing toast
 * settings from the intent on to CaasActivityHelper.
 */
package com.huawei.meetime.api.adapter.g1;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.meetime.api.helper.CaasActivityHelper;

/**
 * 通过MeeTime.apk来访问caas能力
 */
public class MeeTimeProxy {

    private static final String TAG = "MeeTimeProxy";

    private Context mContext;

    public MeeTimeProxy(Context context) {
        mContext = context;
    }

    public void startMainActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startMainActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startMainActivity");
        // Replaces any component the caller set, so the caller's own target is discarded.
        intent.setComponent(new ComponentName("com.huawei.meetime",
                "com.huawei.hicontacts.MeetimeActivity"));
        // Missing toast_id or toast_duration extras arrive as -1.
        CaasActivityHelper.startActivity(context, intent, "startMeeTimeActivity failed",
                intent.getIntExtra("toast_id", -1), intent.getIntExtra("toast_duration", -1));
    }
}
