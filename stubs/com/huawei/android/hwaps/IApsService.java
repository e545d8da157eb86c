/*
 * Stand-in for the system's adaptive power saving service interface
 * (com.huawei.android.hwaps.IApsService), which sets the frame rate for an app's scene. That
 * service is part of the vendor system and is not here: a binder for it is answered locally with
 * "not supported" (-1).
 */
package com.huawei.android.hwaps;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IApsService extends IInterface {
    /**
     * Asks for a frame rate while the app shows the scene.
     *
     * @return the service's result; -1 when not supported
     */
    int setFpsBaseOnScene(String packageName, String scene, int fps, String tag, int flag) throws RemoteException;

    abstract class Stub implements IApsService {
        private static final int NOT_SUPPORTED = -1;

        public static IApsService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return new IApsService() {
                @Override
                public int setFpsBaseOnScene(String packageName, String scene, int fps, String tag, int flag) {
                    return NOT_SUPPORTED;
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
