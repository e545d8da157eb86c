package android.emcom;

import android.os.RemoteException;

/*
 * Stand-in for the system extension android.emcom.IExternalMpCallback of the maker's phones, which
 * plain Android lacks: the callback through which the system's network service tells an app that
 * registered for multipath (EmcomManagerEx.registerExternalMp) about its multipath switch, as JSON.
 * Plain Android has no such service, so nothing calls it here.
 */
public interface IExternalMpCallback {
    void onCallback(String mpArg) throws RemoteException;

    /**
     * Base of the app's callbacks.
     */
    abstract class Stub implements IExternalMpCallback {
    }
}
