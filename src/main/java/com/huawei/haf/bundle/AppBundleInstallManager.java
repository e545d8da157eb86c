package com.huawei.haf.bundle;

import android.app.Activity;
import android.content.IntentSender;

import com.huawei.hmf.tasks.Task;

import java.util.List;
import java.util.Set;

/**
 * Installs, defers and uninstalls the app's modules and reports the install sessions.
 */
public interface AppBundleInstallManager {
    void registerListener(InstallStateListener listener);

    void unregisterListener(InstallStateListener listener);

    /**
     * Starts an install session; the task's result is the session id.
     */
    Task<Integer> startInstall(InstallRequest request);

    Task<Void> cancelInstall(int sessionId);

    boolean startConfirmationDialogForResult(InstallSessionState sessionState, Activity activity, int resultCode)
            throws IntentSender.SendIntentException;

    Task<Void> deferredUninstall(List<String> modules);

    Set<String> getInstalledModules();

    Task<Void> deferredInstall(List<String> modules);

    Task<InstallSessionState> getSessionState(int sessionId);

    Task<List<InstallSessionState>> getSessionStates();
}
