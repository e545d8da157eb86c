/*
 * Keeps the user's privacy-agreement state in step with a remote register service reached through
 * CaasServicePoolAdapter. syncPrivacyAgreeToServer sends the agreement when it is stored locally
 * but not yet confirmed, and records progress as a sync status in SharedPreferences. A failure
 * schedules a main-thread Handler message that retries after 5 seconds, and the chain gives up
 * after five attempts in all. cancelPrivacy withdraws the agreement: if it was never synced it is
 * cleared locally at once; otherwise the device record is deleted on the server, and the local
 * state is reset only when that succeeds. Results come back through HwResponseCallback subclasses
 * and the OnCancelPrivacyCallBack interface.
 */
package com.huawei.meetime.privacy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.BaseCodeConstants;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.util.event.DeleteCurrentDeviceEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Privacy helper
 */
public class PrivacyHelper {
    private static final String TAG = "PrivacyHelper";

    /**
     * Handler message that means "retry the agreement sync".
     */
    private static final int MSG_SYNC_AGREE_PRIVACY_TO_SERVER = 0;
    /**
     * Delay between sync retries, 5000 ms.
     */
    private static final long TIMER_INTEVAL_PERIOD = 5 * 1000;
    /**
     * Checked against mRetryCount in the handler, which limits how many attempts one sync run
     * makes.
     */
    private static final int MAX_RETRY_TIMES = 5;

    /**
     * Codes handed to onCancelFailed, one distinct value from 1 to 5 for each failure path.
     */
    private static final int CANCEL_PRIVACY_ERROR_CODE_NETWORK_NOT_CONNECT = 1;
    private static final int CANCEL_PRIVACY_ERROR_CODE_HMS_ERROR = 2;
    private static final int CANCEL_PRIVACY_ERROR_CODE_RESPONSE_NULL = 3;
    private static final int CANCEL_PRIVACY_ERROR_CODE_RESPONSE_NOT_SUCCESS = 4;
    private static final int CANCEL_PRIVACY_ERROR_CODE_REQUEST_FAILURE = 5;

    // privacy agree to server start, not sync/sync failed.
    private static final int SYNC_AGREE_TO_SERVER_DEFAULT = 0;
    /**
     * Stored sync status values. START is set while a request is outstanding, SUCCESS once the
     * server accepts it and FAILED after an error, while DEFAULT means no sync was ever started.
     */
    private static final int SYNC_AGREE_TO_SERVER_START = 1;
    private static final int SYNC_AGREE_TO_SERVER_SUCCESS = 2;
    private static final int SYNC_AGREE_TO_SERVER_FAILED = 3;

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile PrivacyHelper sInstance;

    private Context mContext;
    /**
     * Counts the retry messages handled since the last success or give-up, and is reset to 0 in
     * both cases.
     */
    private int mRetryCount = 0;
    /**
     * Only stored for callers through the getter and setter; nothing else in this class reads it.
     */
    private String mPrivacyVersion = null;

    /**
     * Takes its context from AppHolder once, when getInstance first builds the singleton.
     */
    private PrivacyHelper() {
        mContext = AppHolder.getInstance().getContext();
    }

    public static PrivacyHelper getInstance() {
        if (sInstance == null) {
            synchronized (PrivacyHelper.class) {
                if (sInstance == null) {
                    sInstance = new PrivacyHelper();
                }
            }
        }
        return sInstance;
    }

    public String getPrivacyVersion() {
        return mPrivacyVersion;
    }

    public void setPrivacyVersion(String privacyVersion) {
        mPrivacyVersion = privacyVersion;
    }

    /**
     * A null callback makes the call a no-op.
     */
    public void cancelPrivacy(OnCancelPrivacyCallBack onCancelPrivacyCallBack) {
        if (onCancelPrivacyCallBack == null) {
            return;
        }
        LogUtils.info(TAG, "cancelPrivacy");
        // DEFAULT means the agreement never reached the server, so there is nothing to delete
        // remotely. The method clears the local flag, drops any pending retry and reports success
        // right away.
        if (SharedPreferencesUtils.getPrivacyAgreeSyncStatus(mContext) == SYNC_AGREE_TO_SERVER_DEFAULT) {
            SharedPreferencesUtils.savePrivacyStatus(mContext, false);
            mHandler.removeMessages(MSG_SYNC_AGREE_PRIVACY_TO_SERVER);
            onCancelPrivacyCallBack.onCancelSuccess();
            return;
        }
        // Any other status, including START and FAILED, needs a server-side deletion, and that
        // requires a network connection and a stored account.
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            // if network is not available, stop cloud profile check and sync agree to server!
            LogUtils.info(TAG, "cancelPrivacy: stop check HiCall profile due to network not available.");
            onCancelPrivacyCallBack.onCancelFailed(CANCEL_PRIVACY_ERROR_CODE_NETWORK_NOT_CONNECT);
            return;
        }
        // The stored account is used only as a logged-in check; an empty one fails the cancel with
        // code 2.
        String hwAccount = SharedPreferencesUtils.getOldHwAccount(mContext);
        if (!TextUtils.isEmpty(hwAccount)) {
            LogUtils.info(TAG, "try to send deleteDeviceInfo");
            sendDeleteDeviceInfoReq(onCancelPrivacyCallBack);
        } else {
            LogUtils.error(TAG, "cancelPrivacy, account unLogin");
            onCancelPrivacyCallBack.onCancelFailed(CANCEL_PRIVACY_ERROR_CODE_HMS_ERROR);
        }
    }


    /**
     * Asks the register service to delete this device's record by device id and local device type,
     * and the outcome arrives later in DeleteDeviceCallback. A missing service or a
     * RemoteException fails the cancel with code 5 immediately.
     */
    private void sendDeleteDeviceInfoReq(OnCancelPrivacyCallBack onCancelPrivacyCallBack) {
        ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasRegisterService != null) {
            try {
                LogUtils.info(TAG, "removeDevice deviceId:" + LogUtils.toLogSafeId(TelephonyUtil.getDeviceId()) +
                        " deviceType:" + VendorUtils.LOCAL_DEVICE_TYPE);
                caasRegisterService.deleteDeviceInfo(TelephonyUtil.getDeviceId(), VendorUtils.LOCAL_DEVICE_TYPE, new DeleteDeviceCallback(onCancelPrivacyCallBack));
            } catch (RemoteException e) {
                LogUtils.error(TAG, "deleteDeviceInfo error for remote exception");
                onCancelPrivacyCallBack.onCancelFailed(CANCEL_PRIVACY_ERROR_CODE_REQUEST_FAILURE);
            }
        } else {
            LogUtils.error(TAG, "deleteDeviceInfo error for remote service is null");
            onCancelPrivacyCallBack.onCancelFailed(CANCEL_PRIVACY_ERROR_CODE_REQUEST_FAILURE);
        }
    }

    /**
     * Runs on the main looper. As a trace, the first attempt fails and posts a message, and
     * messages 1 to 4 each retry. The fifth message finds mRetryCount at 5, resets it and marks
     * FAILED, so a run makes at most five attempts.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.info(TAG, "msg: " + msg.what);
            switch (msg.what) {
                case MSG_SYNC_AGREE_PRIVACY_TO_SERVER:
                    mRetryCount++;
                    if (mRetryCount >= MAX_RETRY_TIMES) {
                        mRetryCount = 0;
                        SharedPreferencesUtils.updatePrivacyAgreeSyncStatus(mContext, SYNC_AGREE_TO_SERVER_FAILED);
                    } else {
                        // Goes back through the public check, so retrying stops if privacy was
                        // revoked in the meantime or the status became SUCCESS.
                        syncPrivacyAgreeToServer();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Syncs only when privacy is agreed locally and the status is anything but SUCCESS, so START,
     * FAILED and DEFAULT all trigger a send.
     */
    public void syncPrivacyAgreeToServer() {
        boolean privacyAgreed = SharedPreferencesUtils.getPrivacyStatus();
        int syncStatus = SharedPreferencesUtils.getPrivacyAgreeSyncStatus(mContext);
        LogUtils.info(TAG, "isPrivacyAgreed: " + privacyAgreed + ", syncStatus: " + syncStatus);
        if (privacyAgreed && (syncStatus != SYNC_AGREE_TO_SERVER_SUCCESS)) {
            syncPrivacyAgree();
        }
    }

    /**
     * Cancels any queued retry first, so only one timer chain runs. It marks START before the
     * request, so cancelPrivacy no longer treats the agreement as unsynced.
     */
    private void syncPrivacyAgree() {
        LogUtils.info(TAG, "syncPrivacyAgree");
        mHandler.removeMessages(MSG_SYNC_AGREE_PRIVACY_TO_SERVER);
        // update sync status to syncStart
        SharedPreferencesUtils.updatePrivacyAgreeSyncStatus(mContext, SYNC_AGREE_TO_SERVER_START);

        ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasRegisterService != null) {
            try {
                // The stored agreement time, sent as a decimal string.
                String versionTime = Long.toString(SharedPreferencesUtils.getPrivacyAgreeTime(mContext));
                // Sends agreement true together with the metadata version for the stored region
                // protocol and the stored privacy info; the reply comes to
                // ModifyPrivacyStatementYesCallback.
                caasRegisterService.updatePriStatementInfoV2(true,
                        LoginUtils.getMetaDataKeyVersionByMetaData(SharedPreferencesUtils.getRegionProtocol(mContext)),
                        versionTime, SharedPreferencesUtils.getPrivacyInfo(mContext), new ModifyPrivacyStatementYesCallback());
            } catch (RemoteException e) {
                LogUtils.warn(TAG, "syncPrivacyAgree fail for remote exception");
                // Both failure branches mark FAILED and queue a retry in 5 seconds without
                // changing mRetryCount, which only the handler increments.
                SharedPreferencesUtils.updatePrivacyAgreeSyncStatus(mContext, SYNC_AGREE_TO_SERVER_FAILED);
                mHandler.sendEmptyMessageDelayed(MSG_SYNC_AGREE_PRIVACY_TO_SERVER, TIMER_INTEVAL_PERIOD);
            }
        } else {
            LogUtils.warn(TAG, "syncPrivacyAgree fail for remote service is null");
            SharedPreferencesUtils.updatePrivacyAgreeSyncStatus(mContext, SYNC_AGREE_TO_SERVER_FAILED);
            mHandler.sendEmptyMessageDelayed(MSG_SYNC_AGREE_PRIVACY_TO_SERVER, TIMER_INTEVAL_PERIOD);
        }
    }

    /**
     * Receives the server reply to the agreement sync. Code 0 counts as success and every other
     * code as failure.
     */
    public class ModifyPrivacyStatementYesCallback extends HwResponseCallback {
        @Override
        public void processCallback(int returnCode, String returnDesc, Bundle ext) {
            LogUtils.error(TAG, "modify privacy info onRequestFailure, statusCode:" + returnCode + ", msg: " + returnDesc);

            switch (returnCode) {
                case 0:
                    LogUtils.info(TAG, "sync privacy to server success");
                    // Success stops any pending retries and resets the counter, so a later sync
                    // gets a full set of attempts.
                    mHandler.removeMessages(MSG_SYNC_AGREE_PRIVACY_TO_SERVER);
                    mRetryCount = 0;
                    SharedPreferencesUtils.updatePrivacyAgreeSyncStatus(mContext, SYNC_AGREE_TO_SERVER_SUCCESS);
                    break;
                default:
                    LogUtils.error(TAG, "modify privacy info onRequestFailure, statusCode:" + returnCode + ", msg: " + returnDesc);
                    SharedPreferencesUtils.updatePrivacyAgreeSyncStatus(mContext, SYNC_AGREE_TO_SERVER_FAILED);
                    // Removing any queued message first keeps at most one retry message in the
                    // queue.
                    mHandler.removeMessages(MSG_SYNC_AGREE_PRIVACY_TO_SERVER);
                    mHandler.sendEmptyMessageDelayed(MSG_SYNC_AGREE_PRIVACY_TO_SERVER, TIMER_INTEVAL_PERIOD);
                    break;
            }
        }
    }

    /**
     * Receives the reply to the device deletion and reports it through the caller's callback.
     */
    public class DeleteDeviceCallback extends HwResponseCallback {
        private OnCancelPrivacyCallBack mOnCancelPrivacyCallBack;

        public DeleteDeviceCallback(OnCancelPrivacyCallBack onCancelPrivacyCallBack) {
            mOnCancelPrivacyCallBack = onCancelPrivacyCallBack;
        }

        @Override
        public void processCallback(int returnCode, String returnDesc, Bundle ext) {
            BaseCodeConstants.logLogin(TAG, returnCode, "deleteDeviceInfo");
            if (returnCode == 0) {
                LogUtils.info(TAG, "modify deleteDeviceInfo info response " + " success." + returnCode + ext);
                // On success, other components are told through EventBus, the sync status returns
                // to DEFAULT and the local agreement is cleared. A later cancelPrivacy therefore
                // takes the local path, and a later sync does nothing until privacy is agreed
                // again.
                EventBus.getDefault().post(new DeleteCurrentDeviceEvent("PrivacyHelper"));
                SharedPreferencesUtils.updatePrivacyAgreeSyncStatus(mContext, SYNC_AGREE_TO_SERVER_DEFAULT);
                SharedPreferencesUtils.savePrivacyStatus(mContext, false);
                mHandler.removeMessages(MSG_SYNC_AGREE_PRIVACY_TO_SERVER);
                if (mOnCancelPrivacyCallBack != null) {
                    mOnCancelPrivacyCallBack.onCancelSuccess();
                }
            } else {
                int errorCode;
                // Server code 1 becomes cancel code 3, and every other non-zero code becomes 4.
                if (returnCode == 1) {
                    errorCode = CANCEL_PRIVACY_ERROR_CODE_RESPONSE_NULL;
                } else {
                    errorCode = CANCEL_PRIVACY_ERROR_CODE_RESPONSE_NOT_SUCCESS;
                }
                if (mOnCancelPrivacyCallBack != null) {
                    mOnCancelPrivacyCallBack.onCancelFailed(errorCode);
                }
            }
        }
    }

    /**
     * Carries the result of cancelPrivacy; onCancelFailed receives one of the cancel codes 1 to 5.
     */
    public interface OnCancelPrivacyCallBack {
        void onCancelSuccess();

        void onCancelFailed(int code);
    }
}
