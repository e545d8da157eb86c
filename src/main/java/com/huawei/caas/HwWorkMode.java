/*
 * Keeps one process-wide work mode and IPC type in a static singleton and uses them to decide
 * whether this process acts as client, server or both. Whenever they change, it starts or stops
 * the keep-alive heartbeat. Channel calls initialize UspHiChannel lazily, with the initial
 * instance id and the current mode and IPC type, before creating a channel or setting its
 * encryption mode. The AES key and fd are read and written through UspCfg on the initial instance
 * id.
 */
package com.huawei.caas;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiChannel;

import java.nio.charset.StandardCharsets;

public class HwWorkMode {
    // define WorkMode beg.
    public static final int WORK_MODE_LEGACY = 0;
    public static final int WORK_MODE_DIRECT = 1;
    public static final int WORK_MODE_DUAL_PROC = 2;
    public static final int WORK_MODE_ROM_PREFER = 3;

    // define IpcType beg.
    public static final int IPC_TYPE_DIRECT = 0; // direct
    public static final int IPC_TYPE_LOCALSOCKET = 1;
    public static final int IPC_TYPE_UDP = 2;
    public static final int IPC_TYPE_SMEM = 3;
    public static final int IPC_TYPE_PARCEL_SOCKET = 4;

    // define CHANNEL_TYPE beg.
    public static final int CHANNEL_TYPE_CLIENT = 1;
    public static final int CHANNEL_TYPE_SERVER = 2;

    // define WORK_TYPE beg.
    public static final int WORK_TYPE_SERVER = 10;

    // define CHANNEL_ENCRYPT_MODE_NONE beg.
    public static final int ENCRYPT_MODE_NONE = 0;
    public static final int ENCRYPT_MODE_AES = 1;

    // define variable
    private static final int INVALID_UOBJ_ID = 0;

    /**
     * Held on the INST singleton and read only through the static accessors; volatile so a value
     * written by setWorkMode on one thread is visible to readers on others.
     */
    private volatile int mWorkMode = WORK_MODE_LEGACY;

    private volatile int mIpcType = IPC_TYPE_DIRECT;

    /**
     * Only stored and returned here; null until setRemotePackage is called.
     */
    private static volatile String sRemotePackage;

    private static final String TAG = "HwWorkMode";

    private static final HwWorkMode INST = new HwWorkMode();

    /**
     * Both fields are stored before onWorkModeChange runs, so its client and server checks see the
     * new pair; neither value is range-checked.
     */
    public static void setWorkMode(int task, int ipcType) {
        INST.mWorkMode = task;
        INST.mIpcType = ipcType;
        Log.w(TAG, "set WorkMode=" + task + " ipc=" + ipcType);
        onWorkModeChange();
    }

    public static int getWorkMode() {
        return INST.mWorkMode;
    }

    public static int getIpcType() {
        return INST.mIpcType;
    }

    public static void setRemotePackage(String remotePack) {
        sRemotePackage = remotePack;
    }

    public static String getRemotePackage() {
        return sRemotePackage;
    }

    /**
     * True for modes 1 to 3 whatever the IPC type, and for any mode when the IPC type is direct;
     * e.g. LEGACY with LOCALSOCKET gives false.
     */
    public static boolean isDpClient() {
        return INST.mWorkMode == HwWorkMode.WORK_MODE_DIRECT
                || INST.mWorkMode == HwWorkMode.WORK_MODE_DUAL_PROC
                || INST.mWorkMode == HwWorkMode.WORK_MODE_ROM_PREFER
                || INST.mIpcType == HwWorkMode.IPC_TYPE_DIRECT;
    }

    /**
     * WORK_TYPE_SERVER (10) shares this switch with the work modes and also counts as server;
     * LEGACY, DUAL_PROC and unknown modes fall back to whether the IPC type is direct.
     */
    public static boolean isDpServer() {
        switch (INST.mWorkMode) {
            case WORK_MODE_DIRECT:
            case WORK_TYPE_SERVER:
                return true;
            case WORK_MODE_ROM_PREFER:
                return false;
            default:
                return INST.mIpcType == HwWorkMode.IPC_TYPE_DIRECT;
        }
    }

    /**
     * Acts only on the client side. For example, DUAL_PROC with LOCALSOCKET is a client but not a
     * server, so the heartbeat is stopped under FLAG_WORK_MODE. LEGACY with LOCALSOCKET is
     * neither, so nothing happens.
     */
    private static void onWorkModeChange() {
        if (HwWorkMode.isDpClient()) {
            if (isDpServer()) {
                KeepAliveService.startKeepAlive(HwCaasEngine.getContext(),
                        KeepAliveService.FLAG_WORK_MODE);
            } else {
                KeepAliveService.stopKeepAlive(HwCaasEngine.getContext(),
                        KeepAliveService.FLAG_WORK_MODE);
            }
        }
    }

    /**
     * init HiChannel
     *
     * @return ture means success
     */
    public static boolean init() {
        Log.w(TAG, "init as " + (isDpServer() ? "sever" : "client"));
        int ret = UspHiChannel.initial(HwCaasEngine.getInitialInstanceId(),
                getWorkMode(), getIpcType());
        if (ret != 0) {
            Log.e(TAG, "UspHiChannel initial failed.");
            return false;
        }
        return true;
    }

    /**
     * Initializes on first use; returns -1 when initialization fails, otherwise UspHiChannel's own
     * result.
     */
    public static int createChannel(int type) {
        if (UspHiChannel.isInited() || init()) {
            int ret = UspHiChannel.createChannel(type);
            Log.w(TAG, "createChannel type(" + type + ") ret = " + ret);
            return ret;
        }

        Log.w(TAG, "createChannel init fail");
        return -1;
    }

    /**
     * Same lazy initialization as createChannel; -1 means initialization failed.
     */
    public static int setEncryptMode(int encryptMode) {
        if (UspHiChannel.isInited() || init()) {
            Log.w(TAG, "set channel encrypt mode " + encryptMode);
            return UspHiChannel.setEncryptMode(encryptMode);
        } else {
            return -1;
        }

    }

    /**
     * The log records only whether the key is empty, never its content; it is written to index 1
     * of config item 92.
     */
    public static int setAesKey(String encKey) {
        Log.i(TAG, "set channel " + (TextUtils.isEmpty(encKey) ? "empty key" : " encKey"));
        return UspCfg.setString(HwCaasEngine.getInitialInstanceId(), 92,
                1, encKey);
    }

    /**
     * Returns an empty string when nothing is stored, otherwise the stored bytes decoded as UTF-8.
     */
    public static String getAesKey() {
        byte[] bytes = UspCfg.getDecByteArray(HwCaasEngine.getInitialInstanceId(),
                92, 1);
        return (bytes != null) ? new String(bytes, StandardCharsets.UTF_8) : "";
    }

    /**
     * Uses index 0 of the same config item 92 whose index 1 holds the key; getFd reads it back.
     */
    public static int setFd(int fd) {
        return UspCfg.setUint(HwCaasEngine.getInitialInstanceId(), 92,
                0, fd);
    }

    public static int getFd() {
        return UspCfg.getUint(HwCaasEngine.getInitialInstanceId(), 92,
                0);
    }
}
