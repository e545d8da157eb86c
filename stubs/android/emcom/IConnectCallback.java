package android.emcom;

import android.os.RemoteException;

/*
 * Stand-in for the system extension android.emcom.IConnectCallback of the maker's phones, which plain
 * Android lacks: the one-hop service's report that a connected device dropped.
 */
public interface IConnectCallback {
    void disconnectDevice(String socketName, String deviceId) throws RemoteException;

    /**
     * Base of the app's callbacks.
     */
    abstract class Stub implements IConnectCallback {
    }
}
