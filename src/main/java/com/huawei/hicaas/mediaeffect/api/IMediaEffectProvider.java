/*
 * Defines the cross-process contract for a service that runs a camera on the caller's behalf and
 * applies video effects to its frames, plus the marshalling for both ends. A client obtains the
 * interface with Stub.asInterface, which gives the service object itself in the same process and a
 * Proxy elsewhere. Each Proxy method writes the token and its arguments to a Parcel, issues a
 * blocking transact under a fixed code, and reads any exception and result from the reply.
 * Stub.onTransact reads the same fields in the same order and calls the matching abstract method.
 * Longer work such as downloads, thumbnails and resource status returns nothing directly; the
 * caller passes a callback binder that the service can call later.
 */
package com.huawei.hicaas.mediaeffect.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;
import java.util.List;

/**
 * Binder interface of the media effect service: the camera it drives for the caller, and the
 * beauty, wide angle, smart camera, low light, portrait and scene replacement effects on its video.
 */
public interface IMediaEffectProvider extends IInterface {
    /**
     * The Surface is optional and crosses with a null marker. id, width and height are plain ints
     * passed through unchanged, and the camera callback crosses as a binder that may be null.
     */
    void openCamera(int id, Surface localSurface, int width, int height, IMediaEffectCameraCallback callback) throws RemoteException;

    void closeCamera() throws RemoteException;

    void switchCamera(int id) throws RemoteException;

    void setCameraRotation(int deviceRotation, int layoutOrientation) throws RemoteException;

    /**
     * The float ratio is passed through with no range check at this layer, so any limit on it
     * belongs to the implementation; isWideAngleSupport and getWideAngleRatio are the matching
     * queries.
     */
    void wideAngle(float ratio) throws RemoteException;

    boolean isWideAngleSupport() throws RemoteException;

    float getWideAngleRatio() throws RemoteException;

    /**
     * Uses the same null-marker encoding as openCamera, so a null Surface reaches the service as
     * null.
     */
    void updateLocalSurface(Surface localSurface) throws RemoteException;

    void registerCallback(IMediaEffectCallback callback) throws RemoteException;

    /**
     * Takes the same callback type as registerCallback and is sent the same way, as a strong
     * binder.
     */
    void unregisterCallback(IMediaEffectCallback callback) throws RemoteException;

    boolean isSmartCameraSupported() throws RemoteException;

    void setSmartCamera(boolean enable) throws RemoteException;

    /**
     * The level is a raw int; no range is enforced on either side of the call.
     */
    void beautyFace(int level) throws RemoteException;

    boolean isModelResReady() throws RemoteException;

    /**
     * modeType is passed as a raw int and the answer comes back as a 1 or 0 int.
     */
    boolean isEffectModeSupport(int modeType) throws RemoteException;

    /**
     * Uses the same callback type as downloadOriginRes but sends no file path, only the callback
     * binder.
     */
    void downloadModelRes(IDownLoadOriginResCallback callback) throws RemoteException;

    void enableSceneReplace(boolean enableScene) throws RemoteException;

    void portrait(boolean enablePor) throws RemoteException;

    void setLowLightMode(boolean enabled) throws RemoteException;

    void getResourceStatus(IGetResourceStatusCallback callback) throws RemoteException;

    void downloadOriginRes(String filepath, IDownLoadOriginResCallback callback) throws RemoteException;

    /**
     * Unlike the two download methods, this one answers synchronously with a boolean in the reply.
     */
    boolean deleteOriginRes(String filepath) throws RemoteException;

    /**
     * The callback comes before the int here, and the Stub reads them in that same order; swapping
     * one side alone would misread the binder slot as the camera id.
     */
    void getThumbnailURL(IGetThumbNailURLCallback callback, int cameraid) throws RemoteException;

    /**
     * A null list arrives as null, because writeStringList and createStringArrayList both carry a
     * length marker; an empty list arrives empty.
     */
    void updateThumbnails(List<String> thumbnails) throws RemoteException;

    void setBackGroundRes(String backGroundRes) throws RemoteException;

    /**
     * Base class for the service side: a subclass implements all the interface methods, and
     * onTransact turns each incoming code into a call on one of them.
     */
    public static abstract class Stub extends Binder implements IMediaEffectProvider {
        /**
         * Token the Proxy writes before every call and enforceInterface checks on arrival; a
         * mismatch rejects the call before any argument is read.
         */
        private static final String DESCRIPTOR = "com.huawei.hicaas.mediaeffect.api.IMediaEffectProvider";

        /**
         * Codes 1 to 25 follow the order of the methods in the interface. A peer with a different
         * numbering would call the wrong method; for example, its code 13 always lands on
         * beautyFace here.
         */
        static final int TRANSACTION_openCamera = 1;
        static final int TRANSACTION_closeCamera = 2;
        static final int TRANSACTION_switchCamera = 3;
        static final int TRANSACTION_setCameraRotation = 4;
        static final int TRANSACTION_wideAngle = 5;
        static final int TRANSACTION_isWideAngleSupport = 6;
        static final int TRANSACTION_getWideAngleRatio = 7;
        static final int TRANSACTION_updateLocalSurface = 8;
        static final int TRANSACTION_registerCallback = 9;
        static final int TRANSACTION_unregisterCallback = 10;
        static final int TRANSACTION_isSmartCameraSupported = 11;
        static final int TRANSACTION_setSmartCamera = 12;
        static final int TRANSACTION_beautyFace = 13;
        static final int TRANSACTION_isModelResReady = 14;
        static final int TRANSACTION_isEffectModeSupport = 15;
        static final int TRANSACTION_downloadModelRes = 16;
        static final int TRANSACTION_enableSceneReplace = 17;
        static final int TRANSACTION_portrait = 18;
        static final int TRANSACTION_setLowLightMode = 19;
        static final int TRANSACTION_getResourceStatus = 20;
        static final int TRANSACTION_downloadOriginRes = 21;
        static final int TRANSACTION_deleteOriginRes = 22;
        static final int TRANSACTION_getThumbnailURL = 23;
        static final int TRANSACTION_updateThumbnails = 24;
        static final int TRANSACTION_setBackGroundRes = 25;

        /**
         * Registers this object under DESCRIPTOR, so queryLocalInterface returns it and in-process
         * callers bypass marshalling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder owned by this process gives the service object
         * itself, so its methods run directly on the caller's thread. Any other binder is wrapped
         * in a new Proxy.
         */
        public static IMediaEffectProvider asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMediaEffectProvider) {
                return (IMediaEffectProvider) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without a token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_openCamera: {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    // The leading int is a null marker: 0 means no Surface follows. The int fields
                    // after it are then read from the right place whichever way the marker went,
                    // because the Proxy writes no Surface bytes for null.
                    Surface localSurface = data.readInt() != 0 ? Surface.CREATOR.createFromParcel(data) : null;
                    int width = data.readInt();
                    int height = data.readInt();
                    // The camera callback is read last, after width and height, matching
                    // Proxy.openCamera.
                    IMediaEffectCameraCallback callback = IMediaEffectCameraCallback.Stub.asInterface(data.readStrongBinder());
                    openCamera(id, localSurface, width, height, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_closeCamera: {
                    data.enforceInterface(DESCRIPTOR);
                    closeCamera();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_switchCamera: {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    switchCamera(id);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setCameraRotation: {
                    data.enforceInterface(DESCRIPTOR);
                    int deviceRotation = data.readInt();
                    // deviceRotation is read before layoutOrientation; the two are untyped ints,
                    // so a swapped order on one side would go unnoticed and only give wrong
                    // values.
                    int layoutOrientation = data.readInt();
                    setCameraRotation(deviceRotation, layoutOrientation);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_wideAngle: {
                    data.enforceInterface(DESCRIPTOR);
                    // The ratio travels as a float in both directions; readFloat must match
                    // writeFloat, because reading it as an int would misinterpret its bits.
                    float ratio = data.readFloat();
                    wideAngle(ratio);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isWideAngleSupport: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isWideAngleSupport();
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false, and the Proxy reads
                    // them back with a nonzero test.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getWideAngleRatio: {
                    data.enforceInterface(DESCRIPTOR);
                    float result = getWideAngleRatio();
                    reply.writeNoException();
                    // writeNoException has to come before the float, because the Proxy calls
                    // readException before readFloat.
                    reply.writeFloat(result);
                    return true;
                }
                case TRANSACTION_updateLocalSurface: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same null-marker encoding as in openCamera.
                    Surface localSurface = data.readInt() != 0 ? Surface.CREATOR.createFromParcel(data) : null;
                    updateLocalSurface(localSurface);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // Register and unregister decode the binder the same way, through the callback
                    // type's own Stub.
                    IMediaEffectCallback callback = IMediaEffectCallback.Stub.asInterface(data.readStrongBinder());
                    registerCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IMediaEffectCallback callback = IMediaEffectCallback.Stub.asInterface(data.readStrongBinder());
                    unregisterCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isSmartCameraSupported: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isSmartCameraSupported();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setSmartCamera: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int is read as true, so a peer that writes 2 still enables smart
                    // camera.
                    boolean enable = data.readInt() != 0;
                    setSmartCamera(enable);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_beautyFace: {
                    data.enforceInterface(DESCRIPTOR);
                    int level = data.readInt();
                    beautyFace(level);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isModelResReady: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isModelResReady();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isEffectModeSupport: {
                    data.enforceInterface(DESCRIPTOR);
                    int modeType = data.readInt();
                    // The mode type is read first and the boolean answer is written after
                    // writeNoException.
                    boolean result = isEffectModeSupport(modeType);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_downloadModelRes: {
                    data.enforceInterface(DESCRIPTOR);
                    // The download callback is the only argument; the call replies at once with no
                    // result.
                    IDownLoadOriginResCallback callback = IDownLoadOriginResCallback.Stub.asInterface(data.readStrongBinder());
                    downloadModelRes(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_enableSceneReplace: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enableScene = data.readInt() != 0;
                    enableSceneReplace(enableScene);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_portrait: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enablePor = data.readInt() != 0;
                    portrait(enablePor);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLowLightMode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled = data.readInt() != 0;
                    setLowLightMode(enabled);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getResourceStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    IGetResourceStatusCallback callback = IGetResourceStatusCallback.Stub.asInterface(data.readStrongBinder());
                    getResourceStatus(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_downloadOriginRes: {
                    data.enforceInterface(DESCRIPTOR);
                    String filepath = data.readString();
                    // The file path is read before the callback binder, matching
                    // Proxy.downloadOriginRes.
                    IDownLoadOriginResCallback callback = IDownLoadOriginResCallback.Stub.asInterface(data.readStrongBinder());
                    downloadOriginRes(filepath, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteOriginRes: {
                    data.enforceInterface(DESCRIPTOR);
                    String filepath = data.readString();
                    // The boolean result is encoded as 1 or 0 after writeNoException, just as for
                    // the support queries.
                    boolean result = deleteOriginRes(filepath);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getThumbnailURL: {
                    data.enforceInterface(DESCRIPTOR);
                    IGetThumbNailURLCallback callback = IGetThumbNailURLCallback.Stub.asInterface(data.readStrongBinder());
                    // The int is read after the binder here, the reverse of openCamera's order, to
                    // match Proxy.getThumbnailURL.
                    int cameraid = data.readInt();
                    getThumbnailURL(callback, cameraid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateThumbnails: {
                    data.enforceInterface(DESCRIPTOR);
                    // Rebuilds the list from a length followed by the strings; a null list from
                    // the client comes back as null, so updateThumbnails must allow for it.
                    List<String> thumbnails = data.createStringArrayList();
                    updateThumbnails(thumbnails);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setBackGroundRes: {
                    data.enforceInterface(DESCRIPTOR);
                    String backGroundRes = data.readString();
                    // The string goes through unchanged and may be null.
                    setBackGroundRes(backGroundRes);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes outside 1 to 25 go to Binder's own onTransact, which handles framework
                    // codes and reports anything else as not handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation: each method is one blocking transact with flags 0 through
         * the service's binder, followed by readException.
         */
        private static class Proxy implements IMediaEffectProvider {
            /**
             * Binder of the remote service, set once in the constructor; asBinder hands it back.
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
             * Not part of the interface; returns the same token the Stub checks.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void openCamera(int id, Surface localSurface, int width, int height, IMediaEffectCameraCallback callback) throws RemoteException {
                // Request and reply Parcels come from the pool and go back in finally, so they are
                // released even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    // Writes 1 followed by the Surface, or only 0 for null, matching the marker
                    // the Stub reads.
                    if (localSurface != null) {
                        data.writeInt(1);
                        localSurface.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(width);
                    data.writeInt(height);
                    // A null callback is sent as a null binder so that the Stub still finds one
                    // binder slot at this position.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Blocks until the service's onTransact returns; a RemoteException from
                    // transact or from readException leaves the reply unread.
                    mRemote.transact(Stub.TRANSACTION_openCamera, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void closeCamera() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_closeCamera, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void switchCamera(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_switchCamera, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setCameraRotation(int deviceRotation, int layoutOrientation) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(deviceRotation);
                    data.writeInt(layoutOrientation);
                    mRemote.transact(Stub.TRANSACTION_setCameraRotation, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void wideAngle(float ratio) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The ratio is sent as a float, matching the Stub's readFloat.
                    data.writeFloat(ratio);
                    mRemote.transact(Stub.TRANSACTION_wideAngle, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isWideAngleSupport() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isWideAngleSupport, data, reply, 0);
                    reply.readException();
                    // Any nonzero reply int is treated as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public float getWideAngleRatio() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getWideAngleRatio, data, reply, 0);
                    reply.readException();
                    // Read only after readException, so an exception on the service side is thrown
                    // here instead of being misread as a ratio.
                    return reply.readFloat();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateLocalSurface(Surface localSurface) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same null-marker write as in openCamera.
                    if (localSurface != null) {
                        data.writeInt(1);
                        localSurface.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_updateLocalSurface, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(IMediaEffectCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Register and unregister send the callback's binder the same way, null
                    // included.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IMediaEffectCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSmartCameraSupported() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isSmartCameraSupported, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setSmartCamera(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean is sent as 1 or 0.
                    data.writeInt(enable ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setSmartCamera, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void beautyFace(int level) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as a raw int; no range check on either side.
                    data.writeInt(level);
                    mRemote.transact(Stub.TRANSACTION_beautyFace, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isModelResReady() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isModelResReady, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isEffectModeSupport(int modeType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The mode type goes out as an int and the answer comes back as a nonzero test
                    // on the reply.
                    data.writeInt(modeType);
                    mRemote.transact(Stub.TRANSACTION_isEffectModeSupport, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void downloadModelRes(IDownLoadOriginResCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the callback is sent; the call returns once the service has replied,
                    // with no result.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_downloadModelRes, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void enableSceneReplace(boolean enableScene) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enableScene ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_enableSceneReplace, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void portrait(boolean enablePor) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enablePor ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_portrait, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setLowLightMode(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enabled ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setLowLightMode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getResourceStatus(IGetResourceStatusCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_getResourceStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void downloadOriginRes(String filepath, IDownLoadOriginResCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The path is written before the callback, the order the Stub reads.
                    data.writeString(filepath);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_downloadOriginRes, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean deleteOriginRes(String filepath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(filepath);
                    mRemote.transact(Stub.TRANSACTION_deleteOriginRes, data, reply, 0);
                    reply.readException();
                    // True only when the service wrote a nonzero int after writeNoException.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getThumbnailURL(IGetThumbNailURLCallback callback, int cameraid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The binder is written before the camera id, unlike openCamera, to match the
                    // Stub's read order.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(cameraid);
                    mRemote.transact(Stub.TRANSACTION_getThumbnailURL, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateThumbnails(List<String> thumbnails) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes a length followed by each string, or a null marker for a null list.
                    data.writeStringList(thumbnails);
                    mRemote.transact(Stub.TRANSACTION_updateThumbnails, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setBackGroundRes(String backGroundRes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The string may be null; writeString carries that through.
                    data.writeString(backGroundRes);
                    mRemote.transact(Stub.TRANSACTION_setBackGroundRes, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Answers every method locally without any binder: asBinder gives null, each support or
     * readiness query and deleteOriginRes give false, getWideAngleRatio gives 0, and the remaining
     * methods do nothing.
     */
    public static class Default implements IMediaEffectProvider {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void openCamera(int id, Surface localSurface, int width, int height, IMediaEffectCameraCallback callback) throws RemoteException {
        }

        @Override
        public void closeCamera() throws RemoteException {
        }

        @Override
        public void switchCamera(int id) throws RemoteException {
        }

        @Override
        public void setCameraRotation(int deviceRotation, int layoutOrientation) throws RemoteException {
        }

        @Override
        public void wideAngle(float ratio) throws RemoteException {
        }

        @Override
        public boolean isWideAngleSupport() throws RemoteException {
            return false;
        }

        @Override
        public float getWideAngleRatio() throws RemoteException {
            return 0f;
        }

        @Override
        public void updateLocalSurface(Surface localSurface) throws RemoteException {
        }

        @Override
        public void registerCallback(IMediaEffectCallback callback) throws RemoteException {
        }

        @Override
        public void unregisterCallback(IMediaEffectCallback callback) throws RemoteException {
        }

        @Override
        public boolean isSmartCameraSupported() throws RemoteException {
            return false;
        }

        @Override
        public void setSmartCamera(boolean enable) throws RemoteException {
        }

        @Override
        public void beautyFace(int level) throws RemoteException {
        }

        @Override
        public boolean isModelResReady() throws RemoteException {
            return false;
        }

        @Override
        public boolean isEffectModeSupport(int modeType) throws RemoteException {
            return false;
        }

        @Override
        public void downloadModelRes(IDownLoadOriginResCallback callback) throws RemoteException {
        }

        @Override
        public void enableSceneReplace(boolean enableScene) throws RemoteException {
        }

        @Override
        public void portrait(boolean enablePor) throws RemoteException {
        }

        @Override
        public void setLowLightMode(boolean enabled) throws RemoteException {
        }

        @Override
        public void getResourceStatus(IGetResourceStatusCallback callback) throws RemoteException {
        }

        @Override
        public void downloadOriginRes(String filepath, IDownLoadOriginResCallback callback) throws RemoteException {
        }

        @Override
        public boolean deleteOriginRes(String filepath) throws RemoteException {
            return false;
        }

        @Override
        public void getThumbnailURL(IGetThumbNailURLCallback callback, int cameraid) throws RemoteException {
        }

        @Override
        public void updateThumbnails(List<String> thumbnails) throws RemoteException {
        }

        @Override
        public void setBackGroundRes(String backGroundRes) throws RemoteException {
        }
    }
}
