package android.emcom;

import android.os.RemoteException;
import java.util.List;

/*
 * Stand-in for the system extension android.emcom.IStateNotifyCallback of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public interface IStateNotifyCallback {
    void notifyDeviceState(List<String> devices, List<String> globalState, boolean appLiveState)
        throws RemoteException;

    /**
     * Base of the app's callbacks.
     */
    abstract class Stub implements IStateNotifyCallback {
    }
}
