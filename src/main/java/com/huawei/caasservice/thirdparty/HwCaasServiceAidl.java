/*
 * Defines a two-way binder contract of twelve operations, each in a plain form and in a ...WithUid
 * form that puts an app uid first in the parcel, for twenty-four transaction codes. A client gets
 * the interface through Stub.asInterface, which returns the local object within the same process
 * or wraps a remote binder in Proxy. Proxy writes the interface token and the arguments. The
 * remote Stub's onTransact checks the token, reads the arguments in the same order, calls the
 * implementation, and writes a no-exception header followed by the result. Default implements
 * every method by returning false or 0.
 */
package com.huawei.caasservice.thirdparty;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.Bundle;

/**
 * Binder interface that third-party apps use to show the MeeTime contact view and calls in their
 * own screens: view style, size and place, app mode, callbacks and virtual camera. The ...WithUid
 * forms act for the app of the given uid.
 */
public interface HwCaasServiceAidl extends IInterface {
    /**
     * Transaction 1: capa is sent as one int, and the int in the reply comes back as a boolean,
     * with non-zero meaning true.
     */
    boolean hasCaaSContacts(int capa) throws RemoteException;

    /**
     * Transaction 2: like the plain form, with appUid written before capa, which is the order the
     * Stub reads them in.
     */
    boolean hasCaaSContactsWithUid(int appUid, int capa) throws RemoteException;

    /**
     * Transaction 3: either string may be null, since a Parcel string keeps null across the call.
     * The int result is passed back unchanged.
     */
    int initOrRelaeseVirtualCamera(String cameraId, String cameraResolution, int trackId) throws RemoteException;

    /**
     * Transaction 4: appUid, then cameraId, cameraResolution and trackId, in the order the Stub
     * reads them.
     */
    int initOrRelaeseVirtualCameraWithUid(int appUid, String cameraId, String cameraResolution, int trackId) throws RemoteException;

    /**
     * Transaction 5: only the callback's binder crosses the process, null for a null callback. The
     * service side rebuilds it with HwCaasCallback.Stub.asInterface.
     */
    boolean registerCallback(HwCaasCallback callback) throws RemoteException;

    /**
     * Transaction 6: appUid is written before the callback's binder.
     */
    boolean registerCallbackWithUid(int appUid, HwCaasCallback callback) throws RemoteException;

    /**
     * Transaction 7: carries nothing beyond the interface token; the boolean result is the reply's
     * int.
     */
    boolean removeCallback() throws RemoteException;

    /**
     * Transaction 8: appUid is the only argument.
     */
    boolean removeCallbackWithUid(int appUid) throws RemoteException;

    /**
     * Transaction 9: the Bundle is preceded by a flag int. A flag of 1 has the bundle's contents
     * after it; a flag of 0 means null, and the service side then receives null.
     */
    int sendAppInfoToService(Bundle appInfo) throws RemoteException;

    /**
     * Transaction 10: appUid comes before the bundle's flag and contents.
     */
    int sendAppInfoToServiceWithUid(int appUid, Bundle appInfo) throws RemoteException;

    /**
     * Transaction 11: event is sent as one int, and the result is a boolean read from the reply's
     * int.
     */
    boolean sendEventToCaasService(int event) throws RemoteException;

    /**
     * Transaction 12: appUid, then event.
     */
    boolean sendEventToCaasServiceWithUid(int appUid, int event) throws RemoteException;

    /**
     * Transaction 13: defaultMode is sent as one int.
     */
    boolean setAppMode(int defaultMode) throws RemoteException;

    /**
     * Transaction 14: appUid, then defaultMode.
     */
    boolean setAppModeWithUid(int appUid, int defaultMode) throws RemoteException;

    /**
     * Transaction 15: width, then height. This contract passes both as sent; any range rule
     * belongs to the implementation.
     */
    boolean setContactViewSize(int width, int height) throws RemoteException;

    /**
     * Transaction 16: appUid, width, height, in that order.
     */
    boolean setContactViewSizeWithUid(int appUid, int width, int height) throws RemoteException;

    /**
     * Transaction 17: viewStyle is sent as one int.
     */
    boolean setContactViewStyle(int viewStyle) throws RemoteException;

    /**
     * Transaction 18: appUid, then viewStyle.
     */
    boolean setContactViewStyleWithUid(int appUid, int viewStyle) throws RemoteException;

    /**
     * Transaction 19: customInfo uses the same flag-then-contents form as the app info bundle,
     * with null carried as flag 0.
     */
    boolean setCustomDisplayInfo(Bundle customInfo) throws RemoteException;

    /**
     * Transaction 20: appUid, then the flag and the bundle.
     */
    boolean setCustomDisplayInfoWithUid(int appUid, Bundle customInfo) throws RemoteException;

    /**
     * Transaction 21: four ints in the order x, y, width, height, which the Stub reads back in the
     * same order.
     */
    boolean setFloatViewLocation(int x, int y, int width, int height) throws RemoteException;

    /**
     * Transaction 22: appUid first, then the four location ints.
     */
    boolean setFloatViewLocationWithUid(int appUid, int x, int y, int width, int height) throws RemoteException;

    /**
     * Transaction 23: defaultColor is sent as a string, which may be null.
     */
    boolean setStartViewBackgroundColor(String defaultColor) throws RemoteException;

    /**
     * Transaction 24: appUid, then defaultColor.
     */
    boolean setStartViewBackgroundColorWithUid(int appUid, String defaultColor) throws RemoteException;

    /**
     * Base class that a service extends. It is a Binder whose onTransact unpacks each request and
     * dispatches it to the abstract methods the subclass provides.
     */
    public static abstract class Stub extends Binder implements HwCaasServiceAidl {
        /**
         * Written first into every request by Proxy and checked by enforceInterface on receipt, so
         * both processes must use exactly this string.
         */
        private static final String DESCRIPTOR = "com.huawei.caasservice.thirdparty.HwCaasServiceAidl";

        /**
         * The codes are 1 to 24 in interface order, each plain form followed by its WithUid form.
         * IBinder.FIRST_CALL_TRANSACTION is 1, so they start where the derived codes of the other
         * interfaces in this package start. Stub and Proxy must agree on every number, because a
         * code sent under another meaning reaches the wrong method.
         */
        static final int TRANSACTION_hasCaaSContacts = 1;
        static final int TRANSACTION_hasCaaSContactsWithUid = 2;
        static final int TRANSACTION_initOrRelaeseVirtualCamera = 3;
        static final int TRANSACTION_initOrRelaeseVirtualCameraWithUid = 4;
        static final int TRANSACTION_registerCallback = 5;
        static final int TRANSACTION_registerCallbackWithUid = 6;
        static final int TRANSACTION_removeCallback = 7;
        static final int TRANSACTION_removeCallbackWithUid = 8;
        static final int TRANSACTION_sendAppInfoToService = 9;
        static final int TRANSACTION_sendAppInfoToServiceWithUid = 10;
        static final int TRANSACTION_sendEventToCaasService = 11;
        static final int TRANSACTION_sendEventToCaasServiceWithUid = 12;
        static final int TRANSACTION_setAppMode = 13;
        static final int TRANSACTION_setAppModeWithUid = 14;
        static final int TRANSACTION_setContactViewSize = 15;
        static final int TRANSACTION_setContactViewSizeWithUid = 16;
        static final int TRANSACTION_setContactViewStyle = 17;
        static final int TRANSACTION_setContactViewStyleWithUid = 18;
        static final int TRANSACTION_setCustomDisplayInfo = 19;
        static final int TRANSACTION_setCustomDisplayInfoWithUid = 20;
        static final int TRANSACTION_setFloatViewLocation = 21;
        static final int TRANSACTION_setFloatViewLocationWithUid = 22;
        static final int TRANSACTION_setStartViewBackgroundColor = 23;
        static final int TRANSACTION_setStartViewBackgroundColorWithUid = 24;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it within this process.
            attachInterface(this, DESCRIPTOR);
        }

        public static HwCaasServiceAidl asInterface(IBinder obj) {
            // A null binder gives a null interface instead of a Proxy around nothing.
            if (obj == null) {
                return null;
            }
            // Within the same process this returns the Stub itself, and its methods then run as
            // direct calls with no parcel. A remote binder gives null and falls through to a
            // Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof HwCaasServiceAidl) {
                return (HwCaasServiceAidl) iin;
            }
            // Proxy is private, so this is the only way code outside Stub gets one.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder; Proxy instead returns the remote binder it wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's request for the interface name without calling any
                    // method.
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Each case has its own block so that locals such as result and appUid can be
                // declared again in every case.
                case TRANSACTION_hasCaaSContacts: {
                    // Throws a SecurityException when the request's token is not DESCRIPTOR,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int capa = data.readInt();
                    boolean result = hasCaaSContacts(capa);
                    // The header must come before the result, because Proxy calls readException
                    // before it reads the int.
                    reply.writeNoException();
                    // A boolean travels as the int 1 or 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_hasCaaSContactsWithUid: {
                    data.enforceInterface(DESCRIPTOR);
                    int appUid = data.readInt();
                    // Read order must match the proxy's write order, appUid first and capa second;
                    // swapping them would hand one value in place of the other.
                    int capa = data.readInt();
                    boolean result = hasCaaSContactsWithUid(appUid, capa);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_initOrRelaeseVirtualCamera: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null string written by the caller is read back as null here.
                    String cameraId = data.readString();
                    String cameraResolution = data.readString();
                    int trackId = data.readInt();
                    int result = initOrRelaeseVirtualCamera(cameraId, cameraResolution, trackId);
                    reply.writeNoException();
                    // The int result goes back as is, with no boolean conversion.
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_initOrRelaeseVirtualCameraWithUid: {
                    data.enforceInterface(DESCRIPTOR);
                    int appUid = data.readInt();
                    String cameraId = data.readString();
                    String cameraResolution = data.readString();
                    int trackId = data.readInt();
                    int result = initOrRelaeseVirtualCameraWithUid(appUid, cameraId, cameraResolution, trackId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // Rebuilds the caller's callback from its binder, so the implementation works
                    // with a HwCaasCallback and not with a raw IBinder.
                    HwCaasCallback callback = HwCaasCallback.Stub.asInterface(data.readStrongBinder());
                    boolean result = registerCallback(callback);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerCallbackWithUid: {
                    data.enforceInterface(DESCRIPTOR);
                    int appUid = data.readInt();
                    HwCaasCallback callback = HwCaasCallback.Stub.asInterface(data.readStrongBinder());
                    boolean result = registerCallbackWithUid(appUid, callback);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // No argument to read after the token.
                    boolean result = removeCallback();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeCallbackWithUid: {
                    data.enforceInterface(DESCRIPTOR);
                    int appUid = data.readInt();
                    boolean result = removeCallbackWithUid(appUid);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_sendAppInfoToService: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the presence flag written by the proxy. When it is non-zero, the
                    // Bundle is built from the bytes that follow; otherwise the implementation
                    // receives null and nothing more is read.
                    Bundle appInfo = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    int result = sendAppInfoToService(appInfo);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendAppInfoToServiceWithUid: {
                    data.enforceInterface(DESCRIPTOR);
                    int appUid = data.readInt();
                    // appUid precedes the flag, matching Proxy.sendAppInfoToServiceWithUid.
                    Bundle appInfo = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    int result = sendAppInfoToServiceWithUid(appUid, appInfo);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendEventToCaasService: {
                    data.enforceInterface(DESCRIPTOR);
                    int event = data.readInt();
                    boolean result = sendEventToCaasService(event);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_sendEventToCaasServiceWithUid: {
                    data.enforceInterface(DESCRIPTOR);
                    int appUid = data.readInt();
                    int event = data.readInt();
                    boolean result = sendEventToCaasServiceWithUid(appUid, event);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setAppMode: {
                    data.enforceInterface(DESCRIPTOR);
                    int defaultMode = data.readInt();
                    boolean result = setAppMode(defaultMode);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setAppModeWithUid: {
                    data.enforceInterface(DESCRIPTOR);
                    int appUid = data.readInt();
                    int defaultMode = data.readInt();
                    boolean result = setAppModeWithUid(appUid, defaultMode);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setContactViewSize: {
                    data.enforceInterface(DESCRIPTOR);
                    int width = data.readInt();
                    int height = data.readInt();
                    boolean result = setContactViewSize(width, height);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setContactViewSizeWithUid: {
                    data.enforceInterface(DESCRIPTOR);
                    int appUid = data.readInt();
                    int width = data.readInt();
                    int height = data.readInt();
                    boolean result = setContactViewSizeWithUid(appUid, width, height);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setContactViewStyle: {
                    data.enforceInterface(DESCRIPTOR);
                    int viewStyle = data.readInt();
                    boolean result = setContactViewStyle(viewStyle);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setContactViewStyleWithUid: {
                    data.enforceInterface(DESCRIPTOR);
                    int appUid = data.readInt();
                    int viewStyle = data.readInt();
                    boolean result = setContactViewStyleWithUid(appUid, viewStyle);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setCustomDisplayInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle customInfo = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    boolean result = setCustomDisplayInfo(customInfo);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setCustomDisplayInfoWithUid: {
                    data.enforceInterface(DESCRIPTOR);
                    int appUid = data.readInt();
                    // The bundle is read the same way as the app info bundle, after the uid.
                    Bundle customInfo = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    boolean result = setCustomDisplayInfoWithUid(appUid, customInfo);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setFloatViewLocation: {
                    data.enforceInterface(DESCRIPTOR);
                    int x = data.readInt();
                    int y = data.readInt();
                    int width = data.readInt();
                    // The four location ints are read in the proxy's write order: x, y, width,
                    // height.
                    int height = data.readInt();
                    boolean result = setFloatViewLocation(x, y, width, height);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setFloatViewLocationWithUid: {
                    data.enforceInterface(DESCRIPTOR);
                    int appUid = data.readInt();
                    int x = data.readInt();
                    int y = data.readInt();
                    int width = data.readInt();
                    int height = data.readInt();
                    boolean result = setFloatViewLocationWithUid(appUid, x, y, width, height);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setStartViewBackgroundColor: {
                    data.enforceInterface(DESCRIPTOR);
                    // The color arrives as a string, null when the caller sent null.
                    String defaultColor = data.readString();
                    boolean result = setStartViewBackgroundColor(defaultColor);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setStartViewBackgroundColorWithUid: {
                    data.enforceInterface(DESCRIPTOR);
                    int appUid = data.readInt();
                    String defaultColor = data.readString();
                    boolean result = setStartViewBackgroundColorWithUid(appUid, defaultColor);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    // Other codes go to Binder.onTransact, which handles the framework's own
                    // codes.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements HwCaasServiceAidl {
            /**
             * The remote service's binder, fixed at construction and returned by asBinder.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Answered locally with the shared DESCRIPTOR, without a transaction.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean hasCaaSContacts(int capa) throws RemoteException {
                // The data and reply parcels come from the pool and go back in finally on every
                // path, including a thrown RemoteException.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come first, because the Stub checks it before reading any
                    // argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(capa);
                    // Flags 0 make this call two-way, so the caller's thread blocks until the
                    // service has run the call and filled the reply.
                    mRemote.transact(Stub.TRANSACTION_hasCaaSContacts, data, reply, 0);
                    // Rethrows an exception that the service side wrote in place of the
                    // no-exception header; only after a normal header is the result int read.
                    reply.readException();
                    // Non-zero means true, matching the 1 or 0 the Stub writes.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean hasCaaSContactsWithUid(int appUid, int capa) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // appUid goes first, which is where the Stub's case for transaction 2 reads
                    // it.
                    data.writeInt(appUid);
                    data.writeInt(capa);
                    mRemote.transact(Stub.TRANSACTION_hasCaaSContactsWithUid, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int initOrRelaeseVirtualCamera(String cameraId, String cameraResolution, int trackId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Either string may be null, and the Stub reads null back.
                    data.writeString(cameraId);
                    data.writeString(cameraResolution);
                    data.writeInt(trackId);
                    mRemote.transact(Stub.TRANSACTION_initOrRelaeseVirtualCamera, data, reply, 0);
                    reply.readException();
                    // The int is returned exactly as the service wrote it.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int initOrRelaeseVirtualCameraWithUid(int appUid, String cameraId, String cameraResolution, int trackId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The uid comes before the camera strings, matching the Stub's read order.
                    data.writeInt(appUid);
                    data.writeString(cameraId);
                    data.writeString(cameraResolution);
                    data.writeInt(trackId);
                    mRemote.transact(Stub.TRANSACTION_initOrRelaeseVirtualCameraWithUid, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean registerCallback(HwCaasCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the binder of the callback is sent; a null callback is sent as a null
                    // binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean registerCallbackWithUid(int appUid, HwCaasCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(appUid);
                    // appUid is written before the binder, matching the Stub's read order for
                    // transaction 6.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerCallbackWithUid, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeCallback() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent; the service decides which callback is removed.
                    mRemote.transact(Stub.TRANSACTION_removeCallback, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeCallbackWithUid(int appUid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The uid alone decides which app's callback the service acts on.
                    data.writeInt(appUid);
                    mRemote.transact(Stub.TRANSACTION_removeCallbackWithUid, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendAppInfoToService(Bundle appInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the presence flag that the Stub reads first: 1 followed by the
                    // bundle, or 0 for null with nothing after it.
                    if (appInfo != null) {
                        data.writeInt(1);
                        // Flags 0 write the bundle for a plain call, not as a return value.
                        appInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendAppInfoToService, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendAppInfoToServiceWithUid(int appUid, Bundle appInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The uid comes before the flag, so the Stub reads appUid, then the flag, then
                    // the bundle.
                    data.writeInt(appUid);
                    if (appInfo != null) {
                        data.writeInt(1);
                        appInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendAppInfoToServiceWithUid, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean sendEventToCaasService(int event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A single int; the boolean result is read after the exception header.
                    data.writeInt(event);
                    mRemote.transact(Stub.TRANSACTION_sendEventToCaasService, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean sendEventToCaasServiceWithUid(int appUid, int event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(appUid);
                    // appUid first, then event.
                    data.writeInt(event);
                    mRemote.transact(Stub.TRANSACTION_sendEventToCaasServiceWithUid, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setAppMode(int defaultMode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // defaultMode is sent as one int.
                    data.writeInt(defaultMode);
                    mRemote.transact(Stub.TRANSACTION_setAppMode, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setAppModeWithUid(int appUid, int defaultMode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(appUid);
                    // appUid first, then defaultMode.
                    data.writeInt(defaultMode);
                    mRemote.transact(Stub.TRANSACTION_setAppModeWithUid, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setContactViewSize(int width, int height) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(width);
                    // Width is written before height, and the Stub reads them in that order.
                    data.writeInt(height);
                    mRemote.transact(Stub.TRANSACTION_setContactViewSize, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setContactViewSizeWithUid(int appUid, int width, int height) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(appUid);
                    // appUid, then width and height.
                    data.writeInt(width);
                    data.writeInt(height);
                    mRemote.transact(Stub.TRANSACTION_setContactViewSizeWithUid, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setContactViewStyle(int viewStyle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // viewStyle is sent as one int.
                    data.writeInt(viewStyle);
                    mRemote.transact(Stub.TRANSACTION_setContactViewStyle, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setContactViewStyleWithUid(int appUid, int viewStyle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(appUid);
                    // appUid first, then viewStyle.
                    data.writeInt(viewStyle);
                    mRemote.transact(Stub.TRANSACTION_setContactViewStyleWithUid, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setCustomDisplayInfo(Bundle customInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Uses the same flag-then-bundle form as sendAppInfoToService, so null arrives
                    // as null.
                    if (customInfo != null) {
                        data.writeInt(1);
                        customInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_setCustomDisplayInfo, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setCustomDisplayInfoWithUid(int appUid, Bundle customInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(appUid);
                    // The flag and bundle follow appUid.
                    if (customInfo != null) {
                        data.writeInt(1);
                        customInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_setCustomDisplayInfoWithUid, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setFloatViewLocation(int x, int y, int width, int height) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written as x, y, width, height, the order the Stub reads for transaction 21.
                    data.writeInt(x);
                    data.writeInt(y);
                    data.writeInt(width);
                    data.writeInt(height);
                    mRemote.transact(Stub.TRANSACTION_setFloatViewLocation, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setFloatViewLocationWithUid(int appUid, int x, int y, int width, int height) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(appUid);
                    // The four location ints follow appUid.
                    data.writeInt(x);
                    data.writeInt(y);
                    data.writeInt(width);
                    data.writeInt(height);
                    mRemote.transact(Stub.TRANSACTION_setFloatViewLocationWithUid, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setStartViewBackgroundColor(String defaultColor) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null color is sent as a null string.
                    data.writeString(defaultColor);
                    mRemote.transact(Stub.TRANSACTION_setStartViewBackgroundColor, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setStartViewBackgroundColorWithUid(int appUid, String defaultColor) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(appUid);
                    // appUid first, then the color string.
                    data.writeString(defaultColor);
                    mRemote.transact(Stub.TRANSACTION_setStartViewBackgroundColorWithUid, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Implementation that does no work and never throws; every boolean method returns false and
     * every int method returns 0.
     */
    public static class Default implements HwCaasServiceAidl {
        @Override
        public IBinder asBinder() {
            // It has no binder, so it cannot be handed to another process over binder.
            return null;
        }

        @Override
        public boolean hasCaaSContacts(int capa) throws RemoteException {
            // Reports false for every capa.
            return false;
        }

        @Override
        public boolean hasCaaSContactsWithUid(int appUid, int capa) throws RemoteException {
            return false;
        }

        @Override
        public int initOrRelaeseVirtualCamera(String cameraId, String cameraResolution, int trackId) throws RemoteException {
            // Returns 0 without touching any camera.
            return 0;
        }

        @Override
        public int initOrRelaeseVirtualCameraWithUid(int appUid, String cameraId, String cameraResolution, int trackId) throws RemoteException {
            return 0;
        }

        @Override
        public boolean registerCallback(HwCaasCallback callback) throws RemoteException {
            // Accepts no callback and reports false.
            return false;
        }

        @Override
        public boolean registerCallbackWithUid(int appUid, HwCaasCallback callback) throws RemoteException {
            return false;
        }

        @Override
        public boolean removeCallback() throws RemoteException {
            // Reports false, since nothing was ever registered.
            return false;
        }

        @Override
        public boolean removeCallbackWithUid(int appUid) throws RemoteException {
            return false;
        }

        @Override
        public int sendAppInfoToService(Bundle appInfo) throws RemoteException {
            // Ignores the bundle, null or not, and returns 0.
            return 0;
        }

        @Override
        public int sendAppInfoToServiceWithUid(int appUid, Bundle appInfo) throws RemoteException {
            return 0;
        }

        @Override
        public boolean sendEventToCaasService(int event) throws RemoteException {
            // Reports false for every event.
            return false;
        }

        @Override
        public boolean sendEventToCaasServiceWithUid(int appUid, int event) throws RemoteException {
            return false;
        }

        @Override
        public boolean setAppMode(int defaultMode) throws RemoteException {
            // Ignores the mode and reports false.
            return false;
        }

        @Override
        public boolean setAppModeWithUid(int appUid, int defaultMode) throws RemoteException {
            return false;
        }

        @Override
        public boolean setContactViewSize(int width, int height) throws RemoteException {
            // Ignores the size and reports false.
            return false;
        }

        @Override
        public boolean setContactViewSizeWithUid(int appUid, int width, int height) throws RemoteException {
            return false;
        }

        @Override
        public boolean setContactViewStyle(int viewStyle) throws RemoteException {
            // Ignores the style and reports false.
            return false;
        }

        @Override
        public boolean setContactViewStyleWithUid(int appUid, int viewStyle) throws RemoteException {
            return false;
        }

        @Override
        public boolean setCustomDisplayInfo(Bundle customInfo) throws RemoteException {
            // Ignores the bundle and reports false.
            return false;
        }

        @Override
        public boolean setCustomDisplayInfoWithUid(int appUid, Bundle customInfo) throws RemoteException {
            return false;
        }

        @Override
        public boolean setFloatViewLocation(int x, int y, int width, int height) throws RemoteException {
            // Ignores the location and reports false.
            return false;
        }

        @Override
        public boolean setFloatViewLocationWithUid(int appUid, int x, int y, int width, int height) throws RemoteException {
            return false;
        }

        @Override
        public boolean setStartViewBackgroundColor(String defaultColor) throws RemoteException {
            // Ignores the color, null included, and reports false.
            return false;
        }

        @Override
        public boolean setStartViewBackgroundColorWithUid(int appUid, String defaultColor) throws RemoteException {
            // The uid form likewise reports false.
            return false;
        }
    }
}
