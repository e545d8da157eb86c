/*
 * Client API for split installs. It queries installed modules; starts, defers, cancels and
 * inspects install sessions as asynchronous Tasks; registers state listeners; and launches a
 * confirmation dialog for a session state from an Activity.
 */
package com.huawei.android.appbundle.splitinstall;

import android.app.Activity;
import android.content.IntentSender;

import com.huawei.hmf.tasks.Task;

import java.util.List;
import java.util.Set;

public interface SplitInstallManager {
    Set<String> getInstalledModules();

    Task<Integer> startInstall(SplitInstallRequest request);

    Task<Void> deferredInstall(List<String> moduleNames);

    Task<Void> deferredUninstall(List<String> moduleNames);

    Task<Void> cancelInstall(int sessionId);

    Task<SplitInstallSessionState> getSessionState(int sessionId);

    Task<List<SplitInstallSessionState>> getSessionStates();

    void registerListener(SplitInstallStateUpdatedListener listener);

    void unregisterListener(SplitInstallStateUpdatedListener listener);

    boolean startConfirmationDialogForResult(SplitInstallSessionState state, Activity activity, int requestCode) throws IntentSender.SendIntentException;
}
