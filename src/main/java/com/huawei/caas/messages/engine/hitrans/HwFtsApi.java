/*
 * Wraps a remote ICaasFtsService binder in one process-wide instance and turns each transfer
 * request into a binder call. init and updateService either create that instance or swap its
 * service, calling the new service's init first. Send and download pack their arguments into a
 * Bundle together with a ParcelFileDescriptor for the local file, and download sizes the file to
 * its expected length before the call. Most methods return the service's code, or 1001 when no
 * service is set or the binder call throws; isServer returns false, and the listener setters only
 * log.
 */
package com.huawei.caas.messages.engine.hitrans;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.fts.ICaasFtsService;
import com.huawei.caas.messages.aidl.fts.IChannelStateListener;
import com.huawei.caas.messages.aidl.fts.IFtsStateListener;
import com.huawei.caas.messages.aidl.fts.IP2PEventListener;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class HwFtsApi {
    private static final String TAG = "HwFtsApi";

    /**
     * Volatile so that the read at the end of init sees an instance published inside the lock.
     */
    private static volatile HwFtsApi sInstance;

    /**
     * updateService replaces this field in place, so callers holding the instance keep using it
     * after a service change.
     */
    private ICaasFtsService mFtsService;

    private HwFtsApi(ICaasFtsService service) {
        this.mFtsService = service;
    }

    /**
     * Returns null when the file cannot be created or opened; callers put that result into their
     * bundle unchanged.
     */
    private ParcelFileDescriptor getParcelFile(File file, int mode) {
        try {
            // Only read-write mode creates a missing file; read-only mode expects the caller to
            // have checked that the file exists.
            if (mode == ParcelFileDescriptor.MODE_READ_WRITE) {
                if (!file.exists()) {
                    if (!FileUtils.safetyCreateNewFile(file)) {
                        Log.e(TAG, "getParcelFile create fail!");
                        return null;
                    }
                    Log.i(TAG, "getParcelFile create new one.");
                }
            }
            return ParcelFileDescriptor.open(file, mode);
        } catch (FileNotFoundException fileNotFoundException) {
            Log.e(TAG, "getParcelFile fail FileNotFoundException.");
            return null;
        }
    }

    public static HwFtsApi init(ICaasFtsService service) {
        synchronized (HwFtsApi.class) {
            // Same binder: the instance is reused without calling service.init again, while a
            // first or different service goes on to updateService.
            if ((sInstance != null) && (sInstance.mFtsService == service)) {
                return sInstance;
            }
        }
        updateService(service);
        return sInstance;
    }

    /**
     * 更新service.
     *
     * @param service fts远程访问实例
     */
    public static void updateService(ICaasFtsService service) {
        // A failed remote init is only logged; the service is still installed below.
        try {
            service.init();
        } catch (RemoteException remoteException) {
            Log.w(TAG, "updateService fail");
        }
        synchronized (HwFtsApi.class) {
            if (sInstance == null) {
                sInstance = new HwFtsApi(service);
            } else {
                // Swapping the field instead of the instance keeps objects returned by earlier
                // init calls valid.
                sInstance.mFtsService = service;
            }
        }
    }

    /**
     * Returns the service's code, or 1001 when there is no service or the binder call throws.
     */
    public int connect(String remoteComId) {
        if (mFtsService == null) {
            Log.e(TAG, "connect fail as no service");
            return 1001;
        }

        int retCode = 1001;
        try {
            retCode = mFtsService.connect(remoteComId);
        } catch (RemoteException remoteException) {
            Log.e(TAG, "prepareDownload fail.");
        }
        return retCode;
    }

    /**
     * 任务控制请求
     *
     * @param remoteComId 对端comId
     * @param opFileId 操作任务fileId号, 如果是暂停所有文件，该参数不需要
     * @param operType 操作类型
     * @param isAll true, 代表所有文件都暂停
     * @return 0 设置成功
     */
    public int controlTask(String remoteComId, int opFileId, int operType, boolean isAll) {
        if (mFtsService == null) {
            Log.e(TAG, "downloadFile fail as no service");
            return 1001;
        }
        // The service takes task control as a Bundle, with appId fixed at 1.
        Bundle bundle = new Bundle();
        bundle.putString("remoteComId", remoteComId);
        bundle.putInt("fileId", opFileId);
        bundle.putInt("controlCode", operType);
        bundle.putInt("appId", 1);
        try {
            mFtsService.controlTask(bundle);
        } catch (RemoteException remoteException) {
            Log.e(TAG, "downloadFile fail.");
            return 1001;
        }
        // 0 only means the binder call did not throw; no result from the service is read here.
        return 0;
    }

    /**
     * Download file.
     *
     * @param remoteComId Remote ID.
     * @param filePath 文件路径
     * @param fileId 文件ID
     * @param fileLen 文件长度
     * @param secKey 加密密钥
     * @param stateListener 传输可靠性监听
     * @return 0: 成功
     */
    public int downloadFile(String remoteComId, String filePath, int fileId, long fileLen,
        String secKey, IFtsStateListener stateListener) {
        // The path is checked before the service, so an empty or null path returns 1001 even when
        // a service is set.
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "filePath is null");
            return 1001;
        }
        if (mFtsService == null) {
            Log.e(TAG, "downloadFile fail as no service");
            return 1001;
        }
        Bundle bundle = new Bundle();
        bundle.putString("remoteComId", remoteComId);
        bundle.putString("filePath", filePath);
        bundle.putInt("fileId", fileId);
        bundle.putLong("fileLen", fileLen);
        bundle.putString("secKey", secKey);
        File file = new File(filePath);
        // Opened read-write, creating the file if it is missing, so the service gets a writable
        // descriptor.
        ParcelFileDescriptor fileDescriptor =
                getParcelFile(file, ParcelFileDescriptor.MODE_READ_WRITE);

        bundle.putParcelable("p2pParcelFile", fileDescriptor);

        int retCode = 1001;
        Log.w(TAG, "start to downloadFile." + fileId + " parcelFile = " + fileDescriptor);
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            // The file is sized to fileLen before the service is asked to download; if the
            // RandomAccessFile cannot be opened or resized, the binder call is skipped and 1001 is
            // returned.
            randomAccessFile.setLength(fileLen);
            retCode = mFtsService.downloadFile(bundle, stateListener);
        } catch (RemoteException remoteException) {
            Log.e(TAG, "fail to downloadFile RemoteException. " + fileId);
        } catch (FileNotFoundException fileNotFoundException) {
            Log.e(TAG, "fail to downloadFile FileNotFoundException. " + fileId);
        } catch (IOException ioException) {
            Log.e(TAG, "fail to downloadFile IOException. " + fileId);
        } finally {
            // Closes only the RandomAccessFile used for sizing, on every path.
            FileUtils.closeQuietly(randomAccessFile);
        }
        return retCode;
    }

    public int generateFileId(String filePath) {
        if (mFtsService == null) {
            Log.e(TAG, "generateFileId fail as no service");
            return 1001;
        }

        int retCode = 1001;
        try {
            // The service's result is returned as the file id; a failed binder call leaves 1001.
            retCode = mFtsService.generateFileId(filePath);
        } catch (RemoteException remoteException) {
            Log.e(TAG, "downloadFile fail.");
        }
        return retCode;
    }

    /**
     * A RemoteException yields false, so a failed call reads as not holding the server role.
     */
    public boolean isServer(String remoteId) {
        try {
            return mFtsService.isServer(remoteId);
        } catch (RemoteException remoteException) {
            Log.e(TAG, "Fail to check isServer");
        }
        return false;
    }

    public int prepareConnect(String remoteComId) {
        if (mFtsService == null) {
            Log.e(TAG, "prepareConnect fail as no service");
            return 1001;
        }
        int retCode = 1001;
        try {
            retCode = mFtsService.prepareConnect(remoteComId);
        } catch (RemoteException remoteException) {
            Log.e(TAG, "prepareSend fail.");
        }
        return retCode;
    }

    /**
     * Send file.
     *
     * @param remoteComId Remote ID.
     * @param filePath 文件路径
     * @param fileId 文件ID
     * @param secKey 加密密钥
     * @param stateListener 传输监听回调
     * @return 0: 代表成功
     */
    public int sendFile(String remoteComId, String filePath, int fileId, String secKey,
            IFtsStateListener stateListener) {
        if (mFtsService == null) {
            Log.e(TAG, "sendFile fail as no service");
            return 1001;
        }

        // A missing file returns 1001 before any bundle or descriptor is built.
        File file = new File(filePath);
        if (!file.exists()) {
            return 1001;
        }
        Bundle bundle = new Bundle();
        bundle.putString("remoteComId", remoteComId);
        bundle.putString("filePath", filePath);
        bundle.putInt("fileId", fileId);
        bundle.putString("secKey", secKey);
        // The length is read from the file at call time, whereas downloadFile takes it from the
        // caller.
        bundle.putLong("fileLen", file.length());
        // Opened read-only because the file is only read for sending; a failed open leaves null in
        // the bundle.
        bundle.putParcelable("p2pParcelFile",
                getParcelFile(file, ParcelFileDescriptor.MODE_READ_ONLY));

        int retCode = 1001;
        try {
            retCode = mFtsService.sendFile(bundle, stateListener);
        } catch (RemoteException remoteException) {
            Log.e(TAG, "sendFile fail.");
        }
        return retCode;
    }

    /**
     * A failed registration is only logged; the caller gets no result.
     */
    public void setChannelStateListener(IChannelStateListener listener) {
        try {
            mFtsService.setChannelStateListener(listener);
        } catch (RemoteException remoteException) {
            Log.e(TAG, "Fail to setChannelStateListener");
        }
    }

    public void setFtsStateListener(IFtsStateListener listener) {
        try {
            mFtsService.setFtsStateListener(listener);
        } catch (RemoteException remoteException) {
            Log.e(TAG, "Fail to setFtsStateListener");
        }
    }

    public void setP2PEventListener(IP2PEventListener listener) {
        try {
            mFtsService.setP2PEventListener(listener);
        } catch (RemoteException remoteException) {
            Log.e(TAG, "Fail to setP2PEventListener");
        }
    }
}
