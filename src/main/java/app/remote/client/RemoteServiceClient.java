/*
 * Sends numbered commands with a Bundle to the open service's queryStatus through RemoteCaller and
 * returns the service's status code. The command is fixed per method: 0 queryState, 1 notifyStart,
 * 2 notifyStop, 3 queryByComponent, 4 query. A result of -1 means the service was unavailable, the
 * call threw RemoteException, or the component was null.
 */
package app.remote.client;

import app.remote.dispatch.RemoteCaller;

import android.content.ComponentName;
import android.os.Bundle;

/**
 * VelriTra Remote Service Client
 */
public class RemoteServiceClient {
    public static final String TAG = "III";

    public static final Object LOCK = new Object();

    public static volatile RemoteServiceClient instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first read see a fully built
     * instance, and the second check under LOCK stops two racing threads from each creating one.
     */
    public static RemoteServiceClient getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new RemoteServiceClient();
                }
            }
        }
        return instance;
    }

    public void notifyStart(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        callService(1, bundle);
    }

    public void notifyStop(Bundle bundle) {
        if(bundle == null){
            return;
        }
        callService(2, bundle);
    }

    public int query(Bundle bundle) {
        return callService(4, bundle);
    }

    public int queryState() {
        return callService(0);
    }

    public int queryByComponent(ComponentName componentName) {
        if (componentName == null){
            return -1;
        }
        return callService(3);
    }

    private int callService(int cmd) {
        return callService(cmd, new Bundle());
    }

    private int callService(int cmd, Bundle bundle) {
        bundle = bundle == null? new Bundle() : bundle;
        // Copied into a final local because the lambda cannot capture the reassigned parameter.
        Bundle finalBundle = bundle;
        return RemoteCaller.callWithDefault(service -> service.queryStatus(cmd, finalBundle), -1);
    }
}
