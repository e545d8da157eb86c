/*
 * Turns a broadcast carrying an int "switch" extra into turning SDK logging on or off and saving
 * the chosen state. onReceive checks the intent, reads the extra and hands off to one of two
 * handlers. Each handler runs on a background executor and first sets the logging flag. It then
 * moves the default shared preferences into device-protected storage and writes the state there.
 */
package com.huawei.hicaas.common.core.diagnosis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.base.utils.ThreadExecutor;
import com.huawei.hicaas.common.core.utils.CaasLogUtils;

/**
 * Receives log collect broadcasts and switches diagnosis logging on or off.
 */
public class LogCollectReceiver extends BroadcastReceiver {
    private static final String TAG = "LogCollectReceiver";

    public static final String ACTION_LOG_COLLECT = "com.huawei.application.logCollect";

    private static final String ACTION_LOG_COLLECT_KEY = "switch";

    /**
     * Key of the saved state in the default shared preferences of the device-protected storage
     * context.
     */
    public static final String DIANOSIS_STATE = "diagnosis_state";

    /**
     * Serves both as the "switch" extra value and as the saved state; any value other than these
     * two is rejected.
     */
    public static final int DIANOSIS_OFF = 0;

    public static final int DIANOSIS_ON = 1;

    private void handleStartLogCollect() {
        // The logging flag is set before the context check, so logging changes even when the saved
        // state is not written.
        ThreadExecutor.getInstance().execute(() -> {
            CaasLogUtils.setSDKLog(true);
            Context context = ContextHolder.getInstance().getContext();
            if (context == null) {
                Log.e(TAG, "handleStartLogCollect failed, context is null");
                return;
            }
            Context deviceContext = context.createDeviceProtectedStorageContext();
            // Moves the default preferences into device-protected storage before writing; if the
            // move returns false, nothing is written.
            if (!deviceContext.moveSharedPreferencesFrom(
                    context, PreferenceManager.getDefaultSharedPreferencesName(context))) {
                Log.d(TAG, "handleStartLogCollect moveSharedPreferencesFrom failed");
                return;
            }
            // apply() commits in memory at once and writes to disk asynchronously.
            PreferenceManager.getDefaultSharedPreferences(deviceContext).edit().putInt(
                    DIANOSIS_STATE, DIANOSIS_ON).apply();
        });
    }

    private void handleStopLogCollect() {
        ThreadExecutor.getInstance().execute(() -> {
            CaasLogUtils.setSDKLog(false);
            Context context = ContextHolder.getInstance().getContext();
            if (context == null) {
                Log.e(TAG, "handleStopLogCollect failed, context is null");
                return;
            }
            Context deviceContext = context.createDeviceProtectedStorageContext();
            if (!deviceContext.moveSharedPreferencesFrom(
                    context, PreferenceManager.getDefaultSharedPreferencesName(context))) {
                Log.d(TAG, "handleStartLogCollect moveSharedPreferencesFrom failed");
                return;
            }
            PreferenceManager.getDefaultSharedPreferences(deviceContext).edit().putInt(
                    DIANOSIS_STATE, DIANOSIS_OFF).apply();
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without extras are dropped before their action is checked.
        if (intent == null || intent.getExtras() == null) {
            Log.e(TAG, "intent or extras is null");
            return;
        }
        String action = intent.getAction();
        Log.d(TAG, "onReceive action = " + action);
        if (ACTION_LOG_COLLECT.equals(action)) {
            // With -1 as the default, a missing extra or one that fails to unparcel ends up in the
            // unsupported branch.
            int operation = -1;
            try {
                operation = intent.getIntExtra(ACTION_LOG_COLLECT_KEY, -1);
            } catch (BadParcelableException e) {
                Log.d(TAG, "BadParcelableException error");
            }
            Log.d(TAG, "operation = " + operation);
            // Example: switch=1 starts collection, switch=0 stops it, and switch=2 is logged as
            // unsupported.
            if (operation == DIANOSIS_ON) {
                handleStartLogCollect();
            } else if (operation == DIANOSIS_OFF) {
                handleStopLogCollect();
            } else {
                Log.e(TAG, "not supported operation: " + operation);
            }
        } else {
            Log.d(TAG, "action not care");
        }
    }
}
