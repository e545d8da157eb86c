/*
 * Starts and stops one wakeup client behind a permission check. startWakeup creates a WakeupClient
 * only when none exists and keeps it only if its start succeeds. stopWakeup and release recycle
 * that client and drop it. All access to the client field goes through a static lock, so these
 * calls are serialized across every instance.
 */
package com.huawei.hiassistant.voice.abilityconnector.wakeup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.northinterface.wakeup.BaseWakeupListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PackageUtil;

import java.util.Optional;

/**
 * 带权限控制的唤醒能力
 *
 */
class WakeupAbility {
    /**
     * Static, so it is shared by every instance even though wakeupClient is per instance.
     */
    private static final Object LOCK = new Object();
    private WakeupClient wakeupClient;

    public WakeupAbility() {
    }

    public void startWakeup(Intent intent,  @NonNull BaseWakeupListener listener) {
        if (!checkPermission()) {
            KitLog.warn("WakeupAbility", "no permission");
            // Reported through the listener with code -7 rather than thrown, and no client is
            // created.
            listener.onError(-7, "no permission");
            return;
        }
        synchronized (LOCK) {
            if (wakeupClient != null) {
                // A second start while a client exists fails with -8 instead of replacing it;
                // stopWakeup must run first.
                listener.onError(-8, "wakeup client already exist");
                return;
            }
            wakeupClient = new WakeupClient(IAssistantConfig.getInstance().getAppContext());
            if (!wakeupClient.startWakeup(intent, listener)) {
                // A failed start is stopped and cleared so a later startWakeup can try again.
                wakeupClient.stopWakeup();
                wakeupClient = null;
            }
        }
    }

    public void stopWakeup() {
        if (!checkPermission()) {
            KitLog.warn("WakeupAbility", "no permission");
            return;
        }
        synchronized (LOCK) {
            if (wakeupClient != null) {
                wakeupClient.recycleInterface();
                wakeupClient.stopWakeup();
                wakeupClient = null;
            }
        }
    }

    public void release() {
        stopWakeup();
    }

    private boolean checkPermission() {
        // A missing application context counts as no permission.
        return Optional.ofNullable(IAssistantConfig.getInstance().getAppContext())
                .map(WakeupAbility::hasWakeupPermission).orElse(Boolean.FALSE);
    }

    private static Boolean hasWakeupPermission(Context context) {
        int hiaiVersion = PackageUtil.getAppVersionCode(context, "com.huawei.vassistant");
        // older assistant versions do not define the wakeup permission
        if (hiaiVersion < 11006200) {
            return Boolean.TRUE;
        }
        return context.checkSelfPermission("com.huawei.hiai.wakeup.permission.USE_WAKEUP")
                == PackageManager.PERMISSION_GRANTED;
    }
}
