/*
 * Implements the split install manager by forwarding install, cancel, deferred and session queries
 * to the split install service, each returning that service's task unchanged, while listener calls
 * go to a listener registry obtained from the context. Installed modules are read from the
 * process's loaded split fetcher, and the confirmation dialog is started from a session state the
 * caller already holds.
 */
package com.huawei.android.appbundle.splitinstall;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentSender;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.huawei.hmf.tasks.Task;

/**
 * Installs modules through the split install service; session updates come through the registry's
 * broadcasts, the installed modules are the ones loaded in this process.
 */
final class SplitInstallManagerImpl implements SplitInstallManager {
    /**
     * Status of a session that waits for the user's confirmation.
     */
    private static final int REQUIRES_USER_CONFIRMATION = 8;

    /**
     * Every task this manager returns comes from this service; the manager adds no work of its own
     * to those calls.
     */
    private final SplitInstallService mInstallService;

    private final SplitInstallListenerRegistry mRegistry;

    SplitInstallManagerImpl(SplitInstallService installService, Context context) {
        mInstallService = installService;
        // Listeners registered here are the ones that registry notifies; this class does not
        // deliver session updates itself.
        mRegistry = SplitInstallListenerRegistry.getRegistry(context);
    }

    @Override
    public Set<String> getInstalledModules() {
        LoadedSplitFetcher fetcher = LoadedSplitFetcherSingleton.get();
        // The fetcher's splits are copied into a new set, so callers may change what they get;
        // with no fetcher set yet, the answer is an empty set that cannot be modified.
        return fetcher == null ? Collections.emptySet() : new HashSet<>(fetcher.loadedSplits());
    }

    @Override
    public Task<Integer> startInstall(SplitInstallRequest request) {
        // Only the request's module names reach the service, already without duplicates from the
        // builder; the task's result is the session id the service assigns.
        return mInstallService.startInstall(request.getModuleNames());
    }

    @Override
    public Task<Void> deferredInstall(List<String> moduleNames) {
        return mInstallService.deferredInstall(moduleNames);
    }

    @Override
    public Task<Void> deferredUninstall(List<String> moduleNames) {
        return mInstallService.deferredUninstall(moduleNames);
    }

    @Override
    public Task<Void> cancelInstall(int sessionId) {
        return mInstallService.cancelInstall(sessionId);
    }

    @Override
    public Task<SplitInstallSessionState> getSessionState(int sessionId) {
        return mInstallService.getSessionState(sessionId);
    }

    @Override
    public Task<List<SplitInstallSessionState>> getSessionStates() {
        return mInstallService.getSessionStates();
    }

    @Override
    public void registerListener(SplitInstallStateUpdatedListener listener) {
        mRegistry.registerListener(listener);
    }

    @Override
    public void unregisterListener(SplitInstallStateUpdatedListener listener) {
        mRegistry.unregisterListener(listener);
    }

    /**
     * Starts the session's confirmation screen where the session waits for it.
     */
    @Override
    public boolean startConfirmationDialogForResult(SplitInstallSessionState state, Activity activity,
            int requestCode) throws IntentSender.SendIntentException {
        // Either check failing returns false without starting anything; e.g. a state with status 8
        // but no resolution intent returns false.
        if (state.status() != REQUIRES_USER_CONFIRMATION || state.resolutionIntent() == null) {
            return false;
        }
        PendingIntent intent = state.resolutionIntent();
        // No fill-in intent and no flag changes are passed; the user's answer comes back to the
        // activity's onActivityResult under requestCode.
        activity.startIntentSenderForResult(intent.getIntentSender(), requestCode, null, 0, 0, 0);
        return true;
    }
}
