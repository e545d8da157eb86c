/*
 * Listens for system broadcasts and, on a locale change, stores the new language tag in the
 * feedback SDK's settings under "language"; any other action is only logged.
 */
package com.huawei.moments.feedback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.util.Locale;

public class FeedbackBroadcastReceiver implements IAppContract.SubBroadcastReceiver {
    private static final String TAG = "FeedbackBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.info(TAG, "onReceive");
        if (context == null || intent == null) {
            return;
        }
        String action = IntentHelper.getAction(intent).orElse(null);
        if (TextUtils.isEmpty(action)) {
            LogUtils.warn(TAG, "action null");
            return;
        }
        if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            // Builds a lowercase language-country tag, so en and GB become "en-gb"; Locale.ENGLISH
            // keeps the lowercasing independent of the device locale.
            SdkProblemManager.getSdk().saveSdk("language", Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH)
                    + "-" + Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH));
        } else {
            LogUtils.info(TAG, "invalid action : " + action);
        }
    }
}
