package com.huawei.rcs.commonInterface;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback from the RCS messaging service: each event id with its bundle goes to handleEvent.
 */
public interface IfMsgplusCb extends IInterface {
    String DESCRIPTOR = "com.huawei.rcs.commonInterface.IfMsgplusCb";

    /**
     * One event of the service.
     *
     * @param eventId the event id
     * @param bundle the event's data
     * @throws RemoteException when the callback's process is gone
     */
    void handleEvent(int eventId, Bundle bundle) throws RemoteException;

    /**
     * Local binder of the callback.
     */
    abstract class Stub extends Binder implements IfMsgplusCb {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The callback behind a binder of this process, else null (no remote side exists here).
         *
         * @param obj the binder
         * @return the callback or null
         */
        public static IfMsgplusCb asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IfMsgplusCb ? (IfMsgplusCb) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
