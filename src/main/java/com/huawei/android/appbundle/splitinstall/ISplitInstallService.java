/*
 * Describes the calls the app makes to the split install service. Each call is identified by its
 * own code and sent through InterfaceProxy's obtainData and transact. Every method funnels into
 * one private call that writes its arguments in a fixed order, so the remote side must read them
 * in that order. The callback binder, written last, is where the answer arrives. asInterface uses
 * a local implementation when one exists in this process and wraps the binder in a Proxy
 * otherwise.
 */
package com.huawei.android.appbundle.splitinstall;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.android.appbundle.binder.InterfaceProxy;
import com.huawei.android.appbundle.binder.ParcelHelper;

import java.util.List;

/**
 * The split install service's binder interface, as the app calls it (one-way calls; each answer
 * comes back through the given callback).
 */
interface ISplitInstallService extends IInterface {
    String DESCRIPTOR = "com.huawei.android.appbundle.splitinstall.protocol.ISplitInstallService";

    /**
     * These codes select the service method. They differ from the callback interface's codes:
     * getSessionStates, for example, is 4 here and 6 there.
     */
    int CODE_START_INSTALL = 1;

    int CODE_CANCEL_INSTALL = 2;

    int CODE_GET_SESSION_STATE = 3;

    int CODE_GET_SESSION_STATES = 4;

    int CODE_DEFERRED_INSTALL = 5;

    int CODE_DEFERRED_UNINSTALL = 6;

    void startInstall(String packageName, List<Bundle> moduleNames, Bundle versionCode,
            ISplitInstallServiceCallback callback) throws RemoteException;

    void cancelInstall(String packageName, int sessionId, Bundle versionCode, ISplitInstallServiceCallback callback)
            throws RemoteException;

    void getSessionState(String packageName, int sessionId, ISplitInstallServiceCallback callback)
            throws RemoteException;

    void getSessionStates(String packageName, ISplitInstallServiceCallback callback) throws RemoteException;

    void deferredInstall(String packageName, List<Bundle> moduleNames, Bundle versionCode,
            ISplitInstallServiceCallback callback) throws RemoteException;

    void deferredUninstall(String packageName, List<Bundle> moduleNames, Bundle versionCode,
            ISplitInstallServiceCallback callback) throws RemoteException;

    /**
     * Marshals the calls to the remote binder.
     */
    final class Proxy extends InterfaceProxy implements ISplitInstallService {
        Proxy(IBinder remote) {
            super(remote, DESCRIPTOR);
        }

        static ISplitInstallService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from this process that already implements the interface is returned as is;
            // any other binder is wrapped in a Proxy. A null binder gives null.
            return local instanceof ISplitInstallService ? (ISplitInstallService) local : new Proxy(binder);
        }

        @Override
        public void startInstall(String packageName, List<Bundle> moduleNames, Bundle versionCode,
                ISplitInstallServiceCallback callback) throws RemoteException {
            call(CODE_START_INSTALL, packageName, moduleNames, versionCode, null, callback);
        }

        @Override
        public void cancelInstall(String packageName, int sessionId, Bundle versionCode,
                ISplitInstallServiceCallback callback) throws RemoteException {
            // Cancel sends a session id but no module list; passing null means nothing is written
            // for the modules.
            call(CODE_CANCEL_INSTALL, packageName, null, versionCode, sessionId, callback);
        }

        @Override
        public void getSessionState(String packageName, int sessionId, ISplitInstallServiceCallback callback)
                throws RemoteException {
            call(CODE_GET_SESSION_STATE, packageName, null, null, sessionId, callback);
        }

        @Override
        public void getSessionStates(String packageName, ISplitInstallServiceCallback callback)
                throws RemoteException {
            // Only the package name and the callback are written for getSessionStates.
            call(CODE_GET_SESSION_STATES, packageName, null, null, null, callback);
        }

        @Override
        public void deferredInstall(String packageName, List<Bundle> moduleNames, Bundle versionCode,
                ISplitInstallServiceCallback callback) throws RemoteException {
            call(CODE_DEFERRED_INSTALL, packageName, moduleNames, versionCode, null, callback);
        }

        @Override
        public void deferredUninstall(String packageName, List<Bundle> moduleNames, Bundle versionCode,
                ISplitInstallServiceCallback callback) throws RemoteException {
            call(CODE_DEFERRED_UNINSTALL, packageName, moduleNames, versionCode, null, callback);
        }

        /**
         * Writes the package name, then the session id or the module list, then the version code
         * where the call has them, then the callback.
         */
        private void call(int code, String packageName, List<Bundle> moduleNames, Bundle versionCode,
                Integer sessionId, ISplitInstallServiceCallback callback) throws RemoteException {
            // The parcel comes from InterfaceProxy's obtainData; this method only appends the
            // arguments to it.
            Parcel data = obtainData();
            data.writeString(packageName);
            // Null arguments are skipped rather than encoded, so the layout depends on the code.
            // For example, getSessionState writes the package name, session id and callback, while
            // startInstall writes the package name, module list, version bundle and callback. The
            // receiver must know from the code which fields follow.
            if (sessionId != null) {
                data.writeInt(sessionId);
            }
            if (moduleNames != null) {
                // Each module entry is a Bundle, written as a typed list.
                data.writeTypedList(moduleNames);
            }
            if (versionCode != null) {
                ParcelHelper.writeToParcel(data, versionCode);
            }
            ParcelHelper.writeStrongBinder(data, callback);
            transact(code, data);
        }
    }
}
