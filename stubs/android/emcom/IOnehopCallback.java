package android.emcom;

import android.os.RemoteException;
import java.util.List;

/*
 * Stand-in for the system extension android.emcom.IOnehopCallback of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public interface IOnehopCallback {
    void onOnehopDeviceListChanged(List<OnehopDeviceInfo> deviceInfoList) throws RemoteException;

    void onOnehopSendStateUpdated(String deviceId) throws RemoteException;

    String onOnehopCommonCallback(String bundleData) throws RemoteException;

    void onOnehopDeviceConnectStateChanged(String deviceId) throws RemoteException;

    void onOnehopDataReceived(String deviceId, int extra, byte[] data, int dataLen, String module)
        throws RemoteException;

    /**
     * Base of the app's callbacks.
     */
    abstract class Stub implements IOnehopCallback {
    }
}
