package com.huawei.android.appbundle.splitinstall;

/**
 * Moves a session to the status its local loading reached and tells the registry's listeners,
 * on the main thread.
 */
public final class SplitSessionStatusChanger {
    private final SplitInstallListenerRegistry mRegistry;

    private final SplitInstallSessionState mState;

    SplitSessionStatusChanger(SplitInstallListenerRegistry registry, SplitInstallSessionState state) {
        mRegistry = registry;
        mState = state;
    }

    public void changeStatus(int status) {
        changeStatus(status, 0);
    }

    public void changeStatus(int status, int errorCode) {
        final SplitInstallSessionState newState = mState.withStatus(status, errorCode);
        mRegistry.post(() -> mRegistry.notifyListeners(newState));
    }
}
