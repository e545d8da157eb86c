package com.huawei.harassmentinterception.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/*
 * Stand-in for the system extension com.huawei.harassmentinterception.service.IHarassmentInterceptionService of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public interface IHarassmentInterceptionService extends IInterface {
    int addPhoneNumberBlockItem(Bundle numberData, int flag, int sysLogMark) throws RemoteException;

    int checkPhoneNumberFromBlockItem(Bundle numberData, int messageType) throws RemoteException;

    int checkPhoneNumberFromWhiteItem(Bundle numberData, int messageType) throws RemoteException;

    String[] queryPhoneNumberBlockItem() throws RemoteException;

    int removePhoneNumberBlockItem(Bundle numberData, int flag, int sysLogMark) throws RemoteException;

    int removePhoneNumberFromWhiteItem(Bundle numberData, int flag, int sysLogMark) throws RemoteException;

    int setPhoneNumberBlockList(Bundle numberData, int flag, int sysLogMark) throws RemoteException;

    /**
     * Binding side of the system's blocklist service. The service is not on plain Android, so
     * no binder is ever registered for it; a binder handed in is wrapped by a proxy whose calls
     * fail with RemoteException.
     */
    abstract class Stub {
        public static IHarassmentInterceptionService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.huawei.harassmentinterception.service.IHarassmentInterceptionService");
            if (local instanceof IHarassmentInterceptionService) {
                return (IHarassmentInterceptionService) local;
            }
            return new Proxy(binder);
        }
    }

    /**
     * A remote service with no known transactions.
     */
    final class Proxy implements IHarassmentInterceptionService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        private RemoteException unavailable() {
            return new RemoteException("blocklist service not available");
        }

        @Override
        public int addPhoneNumberBlockItem(Bundle numberData, int flag, int sysLogMark) throws RemoteException {
            throw unavailable();
        }

        @Override
        public int checkPhoneNumberFromBlockItem(Bundle numberData, int messageType) throws RemoteException {
            throw unavailable();
        }

        @Override
        public int checkPhoneNumberFromWhiteItem(Bundle numberData, int messageType) throws RemoteException {
            throw unavailable();
        }

        @Override
        public String[] queryPhoneNumberBlockItem() throws RemoteException {
            throw unavailable();
        }

        @Override
        public int removePhoneNumberBlockItem(Bundle numberData, int flag, int sysLogMark) throws RemoteException {
            throw unavailable();
        }

        @Override
        public int removePhoneNumberFromWhiteItem(Bundle numberData, int flag, int sysLogMark)
            throws RemoteException {
            throw unavailable();
        }

        @Override
        public int setPhoneNumberBlockList(Bundle numberData, int flag, int sysLogMark) throws RemoteException {
            throw unavailable();
        }
    }
}
