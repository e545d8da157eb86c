/*
 * Static entry point to the MTS engine around one remote ICaasMtsService binder. init must run
 * first: it initializes the service, registers the cloud callback, builds the send and receive
 * handlers, the data manager and the HDR handler, installs the plugin bridge and hooks app start
 * and stop. After that, file send, cancel, delete and forward requests are posted as Handler
 * messages to MtsMsgSenderHandler, and download requests go to MtsMsgReceiveHandler. Encoder calls
 * go straight to the binder under the class lock. destroy unregisters the callback and clears the
 * instance, while updateService swaps in a new binder and hands it to both handlers.
 */
package com.huawei.caas.messages.engine.mts;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.AppStateManager;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.mts.ICaasEncodeDataCallback;
import com.huawei.caas.messages.aidl.mts.ICaasMtsService;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.common.medialab.video.Hdr2SdrHandler;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.mts.utils.HwMtsCloudCallback;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.mts.utils.MtsLog;
import com.huawei.caas.messages.engine.plugin.MtsPlugin;

import java.util.List;

public class HwMtsManager {
    private static final String TAG = "HwMtsManager";
    /**
     * Status codes returned by the int entry points; sendFile can also return a nonzero code that
     * comes from message validation.
     */
    private static final int RET_ERR = 1;
    private static final int RET_OK = 0;
    /**
     * Set through setAppFileUtilCallback independently of init, so it may be null before init and
     * it keeps its value across destroy.
     */
    private static AppFileUtilCallBack sAppFileUtilCallback;
    /**
     * Volatile so getMtsService and the unsynchronized isManagerInit checks see the value last
     * written under the class lock by init or destroy.
     */
    private static volatile HwMtsManager sInstance;
    /**
     * One listener created at class load and registered in init; it switches both message handlers
     * on app start and stop.
     */
    private static MtsAppStateListener sMtsAppStateListener = new MtsAppStateListener();
    /**
     * Replaced in place by updateService; every binder call reads the current value through
     * sInstance.
     */
    private ICaasMtsService mService;

    private HwMtsManager(ICaasMtsService service) {
        this.mService = service;
        try {
            // A failed registration is only logged, so the manager is still created and the other
            // calls remain usable.
            this.mService.registerMtsCloudCallback(HwMtsCloudCallback.getInstance());
        } catch (RemoteException e) {
            Log.e(TAG, "Fail to register MTS message cloud listener.");
        }
    }

    /**
     * Queues the cancel on the receive handler and returns at once, so RET_OK means the request
     * was posted, not that the download stopped. Only msgId is range checked; mediaId is passed on
     * as given, null included.
     */
    public static int cancelDownloadFile(long msgId, String mediaId) {
        Log.i(TAG, "cancelDownloadFile messageId " + msgId + " mediaId " + mediaId);
        if (!isManagerInit() || MtsMsgReceiveHandler.getInstance() == null) {
            return RET_ERR;
        }
        if (msgId < 0) {
            Log.e(TAG, "cancelDownloadFile invalid params");
            return RET_ERR;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("messageId", msgId);
        bundle.putString("mediaId", mediaId);
        // Code 2 on the receive handler; downloadFileByUser posts code 1 with the same two bundle
        // keys.
        MtsMsgReceiveHandler.getInstance().obtainMessage(2, bundle).sendToTarget();
        return RET_OK;
    }

    /**
     * Returns the service result as is; a RemoteException maps to RET_ERR, the same value a
     * missing init gives.
     */
    public static synchronized int createEncoder(String jsonStr) {
        Log.i(TAG, "createEncoder HwMtsManager");
        if (!isManagerInit()) {
            return RET_ERR;
        }
        try {
            int result = sInstance.mService.createEncoder(jsonStr);
            return result;
        } catch (RemoteException e) {
            Log.e(TAG, "Fail to createEncoder.");
            return RET_ERR;
        }
    }

    public static synchronized void deleteEncode() {
        Log.i(TAG, "deleteEncode HwMtsManager");
        if (!isManagerInit()) {
            return;
        }
        try {
            sInstance.mService.deleteEncode();
        } catch (RemoteException e) {
            Log.e(TAG, "Fail to deleteEncode.");
        }
    }

    /**
     * Clears only the manager reference; the handlers, plugin bridge and app state listener set up
     * by init are not touched here. After this, every isManagerInit check fails until init runs
     * again and builds a fresh manager.
     */
    public static synchronized void destroy() {
        Log.i(TAG, "destroy HwMtsManager");
        if (!isManagerInit()) {
            return;
        }
        try {
            sInstance.mService.unRegisterMtsCloudCallback(HwMtsCloudCallback.getInstance());
        } catch (RemoteException e) {
            Log.e(TAG, "Fail to unregister MTS message cloud listener.");
        }
        // Cleared even when unregistering the callback failed.
        sInstance = null;
    }

    /**
     * Failures are only logged; the caller gets no result.
     */
    public static synchronized void encode(byte[] data) {
        if (!isManagerInit()) {
            return;
        }
        try {
            sInstance.mService.encode(data);
        } catch (RemoteException e) {
            Log.e(TAG, "Fail to encode.");
        }
    }

    /**
     * Delegates with an empty scenario, which the three-argument form treats as absent, so no
     * scenario key goes into the bundle.
     */
    public static int downloadFileByUser(long msgId, String mediaId) {
        return downloadFileByUser(msgId, mediaId, "");
    }

    public static int downloadFileByUser(long msgId, String mediaId, String msgScenario) {
        Log.i(TAG, "downloadFileByUser messageId " + msgId + " mediaId " + mediaId);
        if (!isManagerInit() || MtsMsgReceiveHandler.getInstance() == null) {
            return RET_ERR;
        }
        if (msgId < 0) {
            Log.e(TAG, "downloadFileByUser invalid params");
            return RET_ERR;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("messageId", msgId);
        bundle.putString("mediaId", mediaId);
        // Example: a null or "" msgScenario leaves the key out; any non-empty value is stored
        // under message_msg_scenario for the receive handler.
        if (!TextUtils.isEmpty(msgScenario)) {
            Log.i(TAG, "downloadFileByUser scenario : " + msgScenario);
            bundle.putString("message_msg_scenario", msgScenario);
        }
        MtsMsgReceiveHandler.getInstance().obtainMessage(1, bundle).sendToTarget();
        return RET_OK;
    }

    public static AppFileUtilCallBack getAppFileUtilCallback() {
        return sAppFileUtilCallback;
    }

    /**
     * Reads under the class lock so it sees a manager fully published by init; before init or
     * after destroy it logs but still returns null.
     */
    public static HwMtsManager getInstance() {
        HwMtsManager hwMtsManager;
        synchronized (HwMtsManager.class) {
            if (sInstance == null) {
                Log.e(TAG, "getInstance return null");
            }
            hwMtsManager = sInstance;
        }
        return hwMtsManager;
    }

    public static ICaasMtsService getMtsService() {
        // Copies the volatile field once so a concurrent destroy between the null check and the
        // field read cannot cause a NullPointerException.
        HwMtsManager instance = sInstance;
        if (instance == null) {
            Log.e(TAG, "getInstance return null");
            return null;
        }
        return instance.mService;
    }

    /**
     * Idempotent while an instance exists: a later call, even with a different service, returns
     * the existing manager and leaves its binder unchanged, so updateService is the way to switch
     * binders. Null arguments return null without touching any state.
     */
    public static HwMtsManager init(Context context, ICaasMtsService service) {
        HwMtsManager hwMtsManager;
        if (service == null || context == null) {
            Log.e(TAG, "params error");
            return null;
        }
        synchronized (HwMtsManager.class) {
            if (sInstance == null) {
                Log.i(TAG, "create HwMtsManager.");
                try {
                    // A failure here is logged and setup continues, so the manager is built even
                    // if the remote init did not run.
                    service.init(0);
                } catch (RemoteException e) {
                    Log.e(TAG, "init mts cloud api remote exception");
                }
                // The constructor registers the cloud callback on this service, so registration
                // happens once for each manager created.
                sInstance = new HwMtsManager(service);
                MtsMsgSenderHandler.init(context, service);
                MtsMsgReceiveHandler.init(context, service);
                MtsDataManager.init(context);
                Hdr2SdrHandler.init(context);
                MtsPlugin.setInterface(new MtsPluginImp());
                setAppStateListener();
            }
            hwMtsManager = sInstance;
        }
        return hwMtsManager;
    }

    /**
     * Shared guard for the entry points; false makes the caller return its error value or do
     * nothing.
     */
    private static boolean isManagerInit() {
        if (sInstance == null) {
            Log.e(TAG, "Please call HwMtsManager.init(Context context, ICaasMtsService service) first.");
            return false;
        }
        return true;
    }

    public static void setAppFileUtilCallback(AppFileUtilCallBack appFileUtilCallback) {
        sAppFileUtilCallback = appFileUtilCallback;
    }

    private static void setAppStateListener() {
        AppStateManager.addAppStateListener(sMtsAppStateListener);
    }

    public static synchronized void setEncodeCallback(ICaasEncodeDataCallback demo) {
        Log.i(TAG, "setEncodeCallback HwMtsManager");
        if (!isManagerInit()) {
            return;
        }
        if (demo == null) {
            Log.e(TAG, "setEncodeCallback HwMtsManager - invalid callback!");
        }
        try {
            sInstance.mService.setEncodeCallback(demo);
        } catch (RemoteException e) {
            Log.e(TAG, "Fail to setEncodeCallback.");
        }
    }

    /**
     * Synchronized, like init/destroy. The new service is stored before its init and
     * registration, and failures there are logged only. Both handlers are then pointed at the new
     * binder.
     */
    public static synchronized void updateService(ICaasMtsService service) {
        Log.i(TAG, "Update MTS remote service.");
        // A null service or a missing init leaves everything unchanged.
        if (service == null || !isManagerInit()) {
            return;
        }
        sInstance.mService = service;
        try {
            service.init(0);
            service.registerMtsCloudCallback(HwMtsCloudCallback.getInstance());
        } catch (RemoteException e) {
            Log.e(TAG, "Remote exception when service init.");
        }
        if (MtsMsgReceiveHandler.getInstance() != null) {
            MtsMsgReceiveHandler.getInstance().updateService(service);
        }
        if (MtsMsgSenderHandler.getInstance() != null) {
            MtsMsgSenderHandler.getInstance().updateService(service);
        }
    }

    /**
     * Negative ids are only logged and there is no return value, so callers learn nothing of the
     * outcome. A valid id is boxed as the message object for code 4 on the send handler.
     */
    public void cancelSendFile(long messageId) {
        Log.i(TAG, MtsLog.getCancelMtsLog(messageId, "cancel file start."));
        if (!isManagerInit() || MtsMsgSenderHandler.getInstance() == null) {
            return;
        }
        if (messageId < 0) {
            Log.e(TAG, "cancelSendFile invalid params");
        } else {
            MtsMsgSenderHandler.getInstance().obtainMessage(4, Long.valueOf(messageId)).sendToTarget();
        }
    }

    /**
     * Returns the given path unchanged when the manager is not initialized, the context is null or
     * FileUtils rejects the name; only a valid name reaches HwMtsUtils.getCopyPath.
     */
    public String generateFilePath(Context context, String fileName, String path) {
        if (!isManagerInit()) {
            return path;
        }
        if (context == null) {
            Log.e(TAG, "Context is not valid.");
            return path;
        } else if (FileUtils.isValidName(fileName)) {
            return HwMtsUtils.getCopyPath(context, fileName, path);
        } else {
            Log.e(TAG, "Param(fileName) is not valid.");
            return path;
        }
    }

    /**
     * Accepts only delete types 1 and 2; for example, deleteType 3 returns RET_ERR without posting
     * anything. The id is not range checked, and the work runs later on the send handler under
     * code 8.
     */
    public int onMessageDelete(long id, int deleteType) {
        if (!isManagerInit() || MtsMsgSenderHandler.getInstance() == null) {
            return RET_ERR;
        }
        if (deleteType != 1 && deleteType != 2) {
            Log.i(TAG, "Unsupport delete type(" + deleteType + ").");
            return RET_ERR;
        }
        Log.i(TAG, "On message delete.id " + id + " deleteType " + deleteType);
        Bundle bundle = new Bundle();
        bundle.putLong("key_delete_id", id);
        bundle.putInt("key_delete_type", deleteType);
        MtsMsgSenderHandler.getInstance().obtainMessage(8, bundle).sendToTarget();
        return RET_OK;
    }

    /**
     * Does nothing, silently, when the receive handler does not exist yet; the same holds for
     * setDownloadStatusCallback.
     */
    public void removeDownloadStatusCallback(DownloadStatusCallback demo) {
        if (!isManagerInit()) {
            return;
        }
        if (MtsMsgReceiveHandler.getInstance() != null) {
            MtsMsgReceiveHandler.getInstance().removeDownloadStatusCallback(demo);
        }
    }

    public void removeSendStatusCallback(SendStatusCallback demo) {
        if (!isManagerInit() || MtsMsgSenderHandler.getInstance() == null) {
            return;
        }
        MtsMsgSenderHandler.getInstance().removeSendFileListener(demo);
    }

    /**
     * Validates every non-null item first and posts the whole list, null entries included, only if
     * all of them pass. The first nonzero code from isValidMtsForSend is returned at once and
     * nothing is posted. Example: for [a, b] where b yields 3, the result is 3 and no message is
     * sent.
     */
    public int sendFile(List<HwMessageData> sendFileList) {
        Log.d(TAG, "sendFile now.");
        if (!isManagerInit() || MtsMsgSenderHandler.getInstance() == null) {
            return RET_ERR;
        }
        if (sendFileList == null) {
            Log.e(TAG, "Param(sendFileList) is null.");
            return RET_ERR;
        }
        for (HwMessageData sendFile : sendFileList) {
            if (sendFile != null) {
                // New-pipeline items get their text content rebuilt from the pipeline JSON before
                // validation; this change stays on the items already processed even when a later
                // item fails.
                if (AdvancedCommonUtils.isNewPipeLineMsgContentType(sendFile.getMsgContentType())) {
                    sendFile.setTextContent(GsonUtils.parseJsonString(sendFile.getNewPipelineMsgContent()));
                }
                int ret = sendFile.isValidMtsForSend();
                if (ret != 0) {
                    return ret;
                }
            }
        }
        // The handler receives the caller's list object itself as the message payload.
        MtsMsgSenderHandler.getInstance().obtainMessage(1, sendFileList).sendToTarget();
        return RET_OK;
    }

    public void setDownloadStatusCallback(DownloadStatusCallback demo) {
        if (!isManagerInit()) {
            return;
        }
        if (MtsMsgReceiveHandler.getInstance() != null) {
            MtsMsgReceiveHandler.getInstance().setDownloadStatusCallback(demo);
        }
    }

    public void setSendStatusCallback(SendStatusCallback demo) {
        if (!isManagerInit() || MtsMsgSenderHandler.getInstance() == null) {
            return;
        }
        MtsMsgSenderHandler.getInstance().setSendFileListener(demo);
    }

    /**
     * Lets the app derive a file suffix from raw bytes; kept statically by setAppFileUtilCallback.
     */
    public interface AppFileUtilCallBack {
        String getFileSuffix(byte[] arrayBuffer);
    }

    /**
     * Installed into MtsPlugin by init so that calls made through MtsPlugin reach the MTS
     * handlers. Each method forwards to a handler when that handler exists and otherwise drops the
     * request; only revokeMessage and recreateFileContent show this in their result.
     */
    public static class MtsPluginImp implements MtsPlugin.MtsInf {
        private MtsPluginImp() {
        }

        @Override
        public void forwardMergedMtsMessage(HwMessageData messageData) {
            if (messageData == null) {
                Log.e(HwMtsManager.TAG, "Forward merged fail, messageData is null.");
                return;
            }
            Log.i(HwMtsManager.TAG, MtsLog.getForwardMtsLog(messageData.getMsgId(), "Forward merged mts message start."));
            if (MtsMsgSenderHandler.getInstance() != null) {
                MtsMsgSenderHandler.getInstance().obtainMessage(5, messageData).sendToTarget();
            }
        }

        @Override
        public void forwardMtsMessage(HwMessageData messageData) {
            if (messageData == null) {
                Log.e(HwMtsManager.TAG, "Forward fail, messageData is null.");
                return;
            }
            Log.i(HwMtsManager.TAG, MtsLog.getForwardMtsLog(messageData.getMsgId(), "Forward mts message start."));
            if (MtsMsgSenderHandler.getInstance() != null) {
                // Forward, merged forward and resend post to the send handler with codes 2, 5 and
                // 3; msgHandleByMts uses code 9.
                MtsMsgSenderHandler.getInstance().obtainMessage(2, messageData).sendToTarget();
            }
        }

        @Override
        public void msgHandleByMts(HwMessageData messageData) {
            // Unlike the forward and resend methods, this one posts a null messageData as is.
            if (MtsMsgSenderHandler.getInstance() != null) {
                MtsMsgSenderHandler.getInstance().obtainMessage(9, messageData).sendToTarget();
            }
        }

        @Override
        public void processReceiveMts(Bundle bundle) {
            if (MtsMsgReceiveHandler.getInstance() != null) {
                MtsMsgReceiveHandler.getInstance().obtainMessage(4, bundle).sendToTarget();
            }
        }

        @Override
        public MessageFileContent recreateFileContent(MessageFileContent fileContent) {
            // Runs synchronously on the caller's thread rather than through the handler queue, and
            // returns null when the send handler is missing.
            if (MtsMsgSenderHandler.getInstance() != null) {
                return MtsMsgSenderHandler.getInstance().recreateFileContent(fileContent);
            }
            return null;
        }

        @Override
        public void resendMtsMessasge(HwMessageData messageData) {
            if (messageData == null) {
                Log.e(HwMtsManager.TAG, "Resend fail, messageData is null.");
                return;
            }
            Log.i(HwMtsManager.TAG, MtsLog.getResendMtsLog(messageData.getMsgId(), "resendMtsMessasge start."));
            if (MtsMsgSenderHandler.getInstance() != null) {
                MtsMsgSenderHandler.getInstance().obtainMessage(3, messageData).sendToTarget();
            }
        }

        @Override
        public boolean revokeMessage(long msgId, int status, String jsonStr) {
            Log.i(HwMtsManager.TAG, MtsLog.getRevokeMtsLog(msgId, "revokeMessage start."));
            if (MtsMsgSenderHandler.getInstance() != null) {
                // Calls the send handler directly instead of posting, so the revoke starts on the
                // caller's thread; true only means the handler existed.
                MtsMsgSenderHandler.getInstance().revokeMts(msgId, status, jsonStr);
                return true;
            }
            Log.e(HwMtsManager.TAG, "Instance of MtsMsgSenderHandler is null when revoke message");
            return false;
        }

        @Override
        public void revokeMts(long msgId) {
            if (MtsMsgReceiveHandler.getInstance() != null) {
                // The receive-side revoke is posted with the boxed id under code 20.
                MtsMsgReceiveHandler.getInstance().obtainMessage(20, Long.valueOf(msgId)).sendToTarget();
            }
        }
    }

    /**
     * Implemented by callers and fanned out by MtsMsgSenderListener for upload progress and
     * processing status changes.
     */
    public interface SendStatusCallback {
        void onFileProcessStatusChange(StatusInfo statusInfo);

        void onUploadProgress(ProgressInfo progressInfo);
    }

    /**
     * Registered on the receive handler through setDownloadStatusCallback.
     */
    public interface DownloadStatusCallback {
        void onDownloadProgress(ProgressInfo progressInfo);

        void onDownloadStatusChange(StatusInfo statusInfo);
    }

    /**
     * A single static instance is registered in init; onStart and onStop switch both handlers on
     * or off, and login changes are ignored.
     */
    public static class MtsAppStateListener extends AppStateManager.AppStateListener {
        private MtsAppStateListener() {
        }

        @Override
        public void onLoginStateChange(int preloginState, int presentLoginState, int reason) {
        }

        @Override
        public void onStart(Bundle bundle) {
            Log.i(HwMtsManager.TAG, "MtsAppStateListener onStart");
            enableReceiver(true);
            enableSender(true);
        }

        @Override
        public void onStop(Bundle bundle) {
            Log.i(HwMtsManager.TAG, "MtsAppStateListener onStop");
            enableReceiver(false);
            enableSender(false);
        }

        private void enableReceiver(boolean isEnable) {
            // The flag travels in the message data bundle under message_is_enable_ability, not in
            // obj; it uses code 3 on the receive handler and code 6 on the send handler.
            Bundle data = new Bundle();
            data.putBoolean("message_is_enable_ability", isEnable);
            Message msg = MtsMsgReceiveHandler.getInstance().obtainMessage(3);
            msg.setData(data);
            msg.sendToTarget();
        }

        private void enableSender(boolean isEnable) {
            Bundle data = new Bundle();
            data.putBoolean("message_is_enable_ability", isEnable);
            Message msg = MtsMsgSenderHandler.getInstance().obtainMessage(6);
            msg.setData(data);
            msg.sendToTarget();
        }
    }
}
