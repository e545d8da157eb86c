package com.huawei.hicarsdk.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder callback that CarOperateMgr.getValue hands to the car host, which answers through it.
 */
public interface IHiCarThirdAppCallback extends IInterface {
    abstract class Stub extends Binder implements IHiCarThirdAppCallback {
        private static final String DESCRIPTOR = "com.huawei.hicarsdk.IHiCarThirdAppCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when caller and callback share a process, else a proxy over the
         * binder; a null binder gives null.
         */
        public static IHiCarThirdAppCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IHiCarThirdAppCallback) {
                return (IHiCarThirdAppCallback) local;
            }
            return () -> binder;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
