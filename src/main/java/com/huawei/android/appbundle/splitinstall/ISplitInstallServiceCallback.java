/*
 * Declares the answers the split install service returns, one method per code. The Proxy passes an
 * object of this type as the callback of each request.
 */
package com.huawei.android.appbundle.splitinstall;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

/**
 * The answers of the split install service to one request (one-way binder calls).
 */
interface ISplitInstallServiceCallback extends IInterface {
    String DESCRIPTOR = "com.huawei.android.appbundle.splitinstall.protocol.ISplitInstallServiceCallback";

    int CODE_START_INSTALL = 1;

    int CODE_CANCEL_INSTALL = 2;

    int CODE_GET_SESSION = 3;

    int CODE_DEFERRED_UNINSTALL = 4;

    int CODE_DEFERRED_INSTALL = 5;

    int CODE_GET_SESSION_STATES = 6;

    int CODE_ERROR = 7;

    void onStartInstall(int sessionId, Bundle data);

    void onCancelInstall(int sessionId, Bundle data);

    void onGetSession(int sessionId, Bundle data);

    void onDeferredUninstall(Bundle data);

    void onDeferredInstall(Bundle data);

    /**
     * This is the only answer that carries a list of Bundles; the deferred and error answers carry
     * no session id.
     */
    void onGetSessionStates(List<Bundle> data);

    void onError(Bundle data);
}
