/*
 * Records when the device enters or leaves a sleep-style user mode. It reacts only to the
 * "huawei.intent.action.PG_USER_MODE" action. It reads the boolean "isSleep" extra, then saves the
 * current server time into the preference for either the start or the end of that mode.
 */
package com.huawei.meetime.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.Objects;

/**
 * Meeting and sleep mode receiver
 *
 */
public class PGSleepModeReceiver extends BroadcastReceiver {
    private static final String TAG = PGSleepModeReceiver.class.getSimpleName();
    /**
     * The extra is read with a default of false, so a broadcast without this extra is recorded as
     * leaving the mode.
     */
    private static final String INTENT_SLEEP_KEY = "isSleep";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            LogUtils.error(TAG, "PGSleepModeReceiver input null!");
            return;
        }
        String action = intent.getAction();
        LogUtils.info(TAG, "PGSleepModeReceiver ACT = " + action);

        // The current event is enter/exist diaozhuang mode
        if (Objects.equals(action, "huawei.intent.action.PG_USER_MODE")) {
            boolean isSleep = IntentHelper.getBooleanExtra(intent, INTENT_SLEEP_KEY, false);
            LogUtils.info(TAG, "PGSleepModeReceiver isSleep = " + isSleep);

            // The timestamp comes from CaasUtil's server time rather than the device clock, and
            // the same value is used for both the start and the end records.
            long curServerTime = CaasUtil.getCurServerTime();
            if (isSleep) {
                // Both writes use the application context from AppHolder, not the context passed
                // to onReceive.
                SharedPreferencesUtils.saveHiCallStartSleepMode(AppHolder.getInstance().getContext(), curServerTime);
            } else {
                SharedPreferencesUtils.saveHiCallEndSleepMode(AppHolder.getInstance().getContext(), curServerTime);
            }
        }
    }
}
