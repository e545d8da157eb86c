/*
 * Bridges Java to the native usphichannel library. initial loads the library and sets it up, and
 * updateLinkState and onDataReceived pass link state and incoming bytes to native code. Outgoing
 * bytes go the other way: sendData hands them to one registered DataSender. The shared state is
 * the library-loaded flag, which gates updateLinkState, and the single sender field.
 */
package com.huawei.usp;

import java.util.concurrent.atomic.AtomicBoolean;

public class UspHiChannel {
    private static final AtomicBoolean LIB_LOADED = new AtomicBoolean(false);
    /**
     * Holds one sender only: each setDataSender replaces the previous one, and setting null makes
     * sendData return 1 without sending.
     */
    private static DataSender sDataSender = null;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_DISCONNECTED = 4;
    public static final int STATE_IDLE = 0;
    public static final int STATE_INIT = 1;
    private static final String TAG = "UspHiChannel";

    public interface DataSender {
        boolean sendData(byte[] data);
    }

    public static native int createChannel(int channelType);

    private static native int init(int context, int mode, int ipcType);

    public static native int onDataReceived(Object data, int offset, int length);

    private static native void onLinkStateChanged(int state);

    private static native int reInit(int context, int mode, int ipcType);

    public static native int setEncryptMode(int mode);

    private static native int destroy();

    public static synchronized int initial(int context, int mode, int ipcType) {
        // Only the first call that loads the library runs init; later calls run reInit. The flag
        // stays true after deactivate, so a later initial never runs init again.
        if (!LIB_LOADED.get()) {
            UspLog.d("LOGIN-JNI", "Load usphichannel.so mode: " + mode + ", ipcType: " + ipcType);
            UspSys.loadLibrary("usphichannel");
            LIB_LOADED.set(true);
            return init(context, mode, ipcType);
        }
        UspLog.d("LOGIN-JNI", "Reint usphichannel.so mode: " + mode + ", ipcType: " + ipcType);
        return reInit(context, mode, ipcType);
    }

    public static void deactivate() {
        destroy();
    }

    public static boolean isInited() {
        return LIB_LOADED.get();
    }

    public static void setDataSender(DataSender sender) {
        sDataSender = sender;
    }

    public static int sendData(byte[] data) {
        // Reading the field once makes the null check and the call use the same sender, even if
        // setDataSender runs in between.
        DataSender sender = sDataSender;
        if (sender == null) {
            UspLog.e(TAG, "native wonder send data but no sender available");
            return 1;
        } else if (sender.sendData(data)) {
            return 0;
        } else {
            return 1;
        }
    }

    public static void updateLinkState(int state) {
        // Before initial has loaded the library, the state is dropped, because calling the native
        // method before loadLibrary would fail to link.
        if (LIB_LOADED.get()) {
            onLinkStateChanged(state);
        }
    }
}
