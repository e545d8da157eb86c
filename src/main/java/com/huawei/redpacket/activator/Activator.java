/*
 * Tracks whether red-packet activation is on for the current account, keeping it in a volatile
 * flag and a config-table row and syncing it with the cloud user profile. checkActivated claims a
 * single in-progress slot, stores the caller's callback, and then settles the answer from the
 * local cache, a connectivity check or a cloud query. When the cloud says not activated,
 * ActivatorActivity is launched, and the user's choice comes back through onDialogAction to either
 * saveToCloud or a decline. Results of a check are reported through handleCallback.
 * queryRedPktActiveFlag and handleActivatedNotify refresh the cached state without any callback.
 */
package com.huawei.redpacket.activator;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.EncryptUtil;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.caas.messages.aidl.user.model.LocalUserInfoQuery;
import com.huawei.caas.messages.aidl.user.model.LocalUserInfoResp;
import com.huawei.caas.messages.aidl.user.model.UserProfileEntity;
import com.huawei.caas.messages.aidl.user.model.UserProfileResp;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.manager.DeviceMessageDbManager;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.redpacket.utils.RedPktUtil;
import com.huawei.user.manager.HiUserManager;
import com.huawei.user.model.NotifyUserInfoEntity;

import java.util.Optional;

public final class Activator extends ActivatorExport {
    private static final int RED_PACKET_ACTIVATED_DIFFUSION_ENABLE = 1;
    private static final String RED_PACKET_ACTIVATED_STATUS = "red_packet_activated_status";
    private static final String RED_PACKET_ACTIVATED_STATUS_ACTIVE = "1";
    private static final int RED_PACKET_ACTIVATED_STATUS_ACTIVE_INT_1 = 1;
    private static final String RED_PACKET_ACTIVATED_STATUS_UN_ACTIVE = "0";
    private static final String TAG = Activator.class.getSimpleName();
    /**
     * Created eagerly at class load, so getInstance needs no lazy initialisation and never returns
     * null.
     */
    private static volatile Activator sInstance = new Activator();
    /**
     * Set by checkActivated and read later by queryCloud and by the dialog launch in showDialog.
     */
    private Context mContext;
    /**
     * True from checkActivated until handleCallback; it blocks overlapping checks and gates
     * showDialog and onDialogAction.
     */
    private volatile boolean isInProgress = false;
    /**
     * In-memory cache of the activated state; only a true value short-circuits queryLocal, so
     * false always falls through to the database read.
     */
    private volatile boolean hasActivated = false;
    /**
     * Callback of the check in progress, empty when there is none, so handleCallback fires it at
     * most once and later calls do nothing.
     */
    private Optional<ActivatorExport.ActivatorCallback> mCallback = Optional.ofNullable(null);


    private Activator() {
    }

    /**
     * activeFlag 1 gives the enable event content, and any other value (0 from
     * clearActiveFlagToCloud) gives the disable content. The event content is the JSON of a
     * NotifyUserInfoEntity, the same shape that handleActivatedNotify parses back.
     */
    private UserProfileEntity buildUpdateParam(int activeFlag) {
        UserProfileEntity userInfo = new UserProfileEntity();
        userInfo.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        userInfo.setRedPacket(activeFlag);
        userInfo.setIsDiffusion(RED_PACKET_ACTIVATED_DIFFUSION_ENABLE);

        NotifyUserInfoEntity userInfoEntity = new NotifyUserInfoEntity();
        userInfoEntity.setEventType("RED_PACKET_ACTIVATED");
        userInfoEntity.setContent(activeFlag == RED_PACKET_ACTIVATED_STATUS_ACTIVE_INT_1
                ? "red_packet_activated_enable" : "red_packet_activated_disable");

        userInfo.setEventContent(JsonUtils.toJson(userInfoEntity));
        return userInfo;
    }


    /**
     * The answer arrives asynchronously on the callback. A red-packet value of 1 caches true and
     * completes the check with 1. A value of 0 or a missing value shows the dialog only when
     * canShowDialog is set, leaving the check open for the user's choice. A failure completes with
     * -2 only when canShowDialog is set, so background refreshes end silently.
     */
    private void doQueryUserInfo(String encryptUid, boolean canShowDialog, boolean calledCase) {
        LocalUserInfoQuery query = HiUserManager.buildQueryLocalParam(encryptUid, TAG);
        query.setProfilePhotoVersion(0);
        query.setVersion("0");

        long startTime = System.currentTimeMillis();
        // flag is only the immediate call result and is just logged; the real answer comes through
        // the callback.
        int flag = HwUserManager.queryLocalUserInfo(false, query, new IRequestCallback() {
            @Override
            public void onRequestSuccess(int statusCode, Object resultInfo) {
                RedPktUtil.haReportEventDuration("5502", System.currentTimeMillis() - startTime);
                // Results of any other type are ignored, so the check is not completed here.
                if (resultInfo instanceof LocalUserInfoResp) {
                    LocalUserInfoResp resp = (LocalUserInfoResp) resultInfo;
                    // A null response maps to -1, which is logged as no config rather than not
                    // activated.
                    int redPacket = Optional.ofNullable(resp).map(LocalUserInfoResp::getRedPacket).orElse(-1);
                    if (redPacket == RED_PACKET_ACTIVATED_STATUS_ACTIVE_INT_1) {
                        LogUtils.info("queryCloud.cloud has activated, good");
                        saveToLocal(true);
                        handleCallback(true, 1);
                    } else {
                        if (redPacket == 0) {
                            LogUtils.info("queryCloud.cloud has NOT activated");
                        } else {
                            LogUtils.info("queryCloud.cloud has NO config");
                        }

                        if (canShowDialog) {
                            showDialog(mContext, calledCase);
                        }
                    }
                }
            }

            @Override
            public void onRequestFailure(int statusCode, String retMsg) {
                LogUtils.info("queryCloud, onRequestFailure, status : " + retMsg + ", code : " + statusCode);
                if (canShowDialog) {
                    handleCallback(false, -2);
                }
                RedPktUtil.haReportException("1477", statusCode, retMsg,
                        System.currentTimeMillis() - startTime);
            }
        });
        LogUtils.info("queryCloud, call lib result = " + flag);
    }

    public static synchronized Activator getInstance() {
        return sInstance;
    }

    /**
     * Takes the pending callback and clears both it and the in-progress flag before invoking it. A
     * callback that starts a new checkActivated therefore sees a free slot, and a repeated call
     * finds nothing to fire.
     */
    private synchronized void handleCallback(boolean activeResult, int statusCode) {
        LogUtils.info("handleCallback. isInProgress = " + isInProgress
                + " isActivated = " + activeResult
                + " code = " + statusCode);

        Optional<ActivatorExport.ActivatorCallback> pending = mCallback;
        mCallback = Optional.ofNullable(null);
        isInProgress = false;
        pending.ifPresent(callback -> callback.onChecked(activeResult, statusCode));
    }

    /**
     * Falls back to the HMS account when no account id is stored, encrypting the raw uid if HMS
     * has no encrypted one. If HMS returns an error or no info, a check that may show the dialog
     * ends with -2.
     */
    private void queryCloud(boolean canShowDialog, boolean calledCase) {
        LogUtils.info("queryCloud..");
        String encryptUid = AccountUtils.getAccountId(mContext);
        if (TextUtils.isEmpty(encryptUid)) {
            LogUtils.info("queryCloud accountId is empty");
            HmsManager.getInstance().getHmsInfo((code, hmsInfo, loginInfo) -> {
                if (code == 0 && hmsInfo != null) {
                    String encUid = TextUtils.isEmpty(hmsInfo.getEncryptUid())
                            ? EncryptUtil.encrypt(hmsInfo.getUid()) : hmsInfo.getEncryptUid();
                    doQueryUserInfo(encUid, canShowDialog, calledCase);
                } else if (canShowDialog) {
                    handleCallback(false, -2);
                }
            });
        } else {
            doQueryUserInfo(encryptUid, canShowDialog, calledCase);
        }
    }

    /**
     * Returns the cached true at once; otherwise it reads the config table, and only the string
     * "1" sets the cache. An empty, missing or "0" value returns false without caching, so each
     * such call reads the database again.
     */
    private boolean queryLocal() {
        if (hasActivated) {
            return hasActivated;
        }

        String savedStatus = DeviceMessageDbManager.getInstance().queryConfigTable(RED_PACKET_ACTIVATED_STATUS);
        LogUtils.info("queryLocal. saved in DB activeStatus = " + savedStatus);

        if (!TextUtils.isEmpty(savedStatus)) {
            if (RED_PACKET_ACTIVATED_STATUS_ACTIVE.equals(savedStatus)) {
                hasActivated = true;
                return hasActivated;
            }
        }
        return false;
    }

    /**
     * Runs after the user confirms. Success caches true and completes with 1; failure writes false
     * locally and completes with -4. The dialog is dismissed on both paths.
     */
    private void saveToCloud() {
        LogUtils.info(TAG, "saveToCloud.");
        long startTime = System.currentTimeMillis();
        UserProfileEntity userInfo = buildUpdateParam(RED_PACKET_ACTIVATED_STATUS_ACTIVE_INT_1);
        int flag = HwUserManager.updateUserProfile(userInfo, new MsgRequestCallback<UserProfileResp>() {
            @Override
            public void onSuccess(int statusCode, UserProfileResp result) {
                LogUtils.info(TAG, "updateUserProfile onRequestSuccess, statusCode " + statusCode);
                RedPktUtil.haReportEventDuration("5503", System.currentTimeMillis() - startTime);
                ActivatorDialog.doDismiss();
                saveToLocal(true);

                // save activated has been to cloud and local ok
                handleCallback(true, 1);
            }

            @Override
            public void onFailure(int statusCode, String retMsg) {
                LogUtils.error(TAG, "saveToCloud. updateUserProfile onRequestFailure, statusCode : "
                        + statusCode + " statusCode : " + retMsg);
                RedPktUtil.haReportException("1478", statusCode, retMsg,
                        System.currentTimeMillis() - startTime);
                ActivatorDialog.doDismiss();
                saveToLocal(false);

                // save activated has been to cloud Failed
                handleCallback(false, -4);
            }
        });
        LogUtils.info(TAG, "saveToCloud, call lib result = " + flag);
    }

    /**
     * Updates the memory cache first, then writes "1" or "0", updating the row when a value was
     * read and inserting when the read came back empty.
     */
    private void saveToLocal(boolean activeStatus) {
        hasActivated = activeStatus;
        String savedStatus = DeviceMessageDbManager.getInstance().queryConfigTable(RED_PACKET_ACTIVATED_STATUS);
        LogUtils.info("saveToLocal. isActivated = " + activeStatus + ", old = " + savedStatus);

        String activeStr = activeStatus ? RED_PACKET_ACTIVATED_STATUS_ACTIVE : RED_PACKET_ACTIVATED_STATUS_UN_ACTIVE;
        if (!TextUtils.isEmpty(savedStatus)) {
            DeviceMessageDbManager.getInstance().updateConfigTable(RED_PACKET_ACTIVATED_STATUS, activeStr);
        } else {
            DeviceMessageDbManager.getInstance().insertConfigTable(RED_PACKET_ACTIVATED_STATUS, activeStr);
        }
    }

    /**
     * Launches only while a check is in progress, because a finished check has no callback left to
     * receive the dialog result. FLAG_ACTIVITY_NEW_TASK is required since the context need not be
     * an activity.
     */
    private void showDialog(@NonNull Context context, boolean calledCase) {
        if (isInProgress) {
            LogUtils.info(TAG, "showDialog...");
            Intent intent = new Intent(context, ActivatorActivity.class);
            intent.putExtra(ActivatorActivity.EXTRA_KEY_IS_CALL_CASE, calledCase);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityHelper.startActivityWithoutAnim(context, intent);
        }
    }

    /**
     * Clears only the memory cache; the config table keeps its value, so the next queryLocal may
     * set the cache true again from a stored "1".
     */
    public void cleanActivated() {
        LogUtils.info("cleanActivated hasActivated = " + hasActivated);
        hasActivated = false;
    }

    /**
     * Sends activation 0 and stores false locally only on success; on failure the local value is
     * left unchanged.
     */
    public void clearActiveFlagToCloud() {
        LogUtils.info(TAG, "clearActiveFlagToCloud.");
        UserProfileEntity userInfo = buildUpdateParam(0);
        int flag = HwUserManager.updateUserProfile(userInfo, new MsgRequestCallback<UserProfileResp>() {
            @Override
            public void onSuccess(int statusCode, UserProfileResp result) {
                LogUtils.info(TAG, "clearActiveFlagToCloud onSuccess, statusCode " + statusCode);
                saveToLocal(false);
            }

            @Override
            public void onFailure(int statusCode, String retMsg) {
                LogUtils.error(TAG, "clearActiveFlagToCloud onRequestFailure, statusCode : "
                        + statusCode + " statusCode : " + retMsg);
                // not retry, don't update to local db
            }
        });
        LogUtils.info(TAG, "clearActiveFlagToCloud : " + flag);
    }

    /**
     * The content equal to the enable string stores true; any other content, including null,
     * stores false. A null parse result changes nothing.
     */
    public void handleActivatedNotify(String notifyMsg) {
        LogUtils.info(TAG, "handleActivatedNotify. ");
        NotifyUserInfoEntity userInfoEntity = JsonUtils.fromJson(notifyMsg, NotifyUserInfoEntity.class);
        if (userInfoEntity != null) {
            saveToLocal("red_packet_activated_enable".equals(userInfoEntity.getContent()));
        }
    }

    public synchronized boolean isActivated() {
        return queryLocal();
    }

    /**
     * 0 confirms and saves to the cloud, which completes the check later; 1 declines and completes
     * at once with -3; other values leave the check open. Calls made with no check in progress are
     * dropped.
     */
    public void onDialogAction(int which) {
        if (!isInProgress) {
            LogUtils.error("err status.. " + which);
            return;
        }

        switch (which) {
            case 0:
                RedPktUtil.haReportEvent("5504");
                saveToCloud();
                break;

            case 1:
                RedPktUtil.haReportEvent("5540");
                handleCallback(false, -3);
                break;

            default:
                break;
        }
    }

    /**
     * Background refresh: on a cache miss it queries the cloud with canShowDialog false, so a
     * positive answer only updates the cache and no dialog or callback follows.
     */
    public synchronized void queryRedPktActiveFlag() {
        if (queryLocal()) {
            return;
        }
        queryCloud(false, false);
    }

    /**
     * Result codes passed to the callback: 1 activated, -2 account or cloud lookup failed, -3 user
     * declined, -4 cloud save failed, -5 busy, -6 no network.
     */
    public synchronized void checkActivated(@NonNull Context context, ActivatorCallback callback, boolean calledCase) {
        LogUtils.info("checkActivated isInProgress = " + isInProgress);

        if (callback == null) {
            LogUtils.warn("return in checkActivated, callback is null");
            return;
        }

        // A second caller gets -5 at once, unless ActivatorDialog reports that its dialog belongs
        // to another task. In that case the dialog is dismissed and this call takes the slot,
        // replacing the earlier pending callback.
        if (isInProgress) {
            boolean showDialogFromAnotherTask = ActivatorDialog.isShowDialogFromAnotherTask(calledCase);
            LogUtils.info(TAG, "checkActivated, isShowDialogFromAnotherTask = " + showDialogFromAnotherTask);
            if (showDialogFromAnotherTask) {
                ActivatorDialog.doDismiss(true);
            } else {
                LogUtils.warn(TAG, "return in checkActivated, we are busy");
                callback.onChecked(false, -5);
                return;
            }
        }

        // Claimed before any lookup so that re-entrant checks hit the busy branch; each early exit
        // below releases it through handleCallback.
        isInProgress = true;
        mContext = context;
        mCallback = Optional.ofNullable(callback);

        // query local firstly, use cache valued
        if (queryLocal()) {
            handleCallback(true, 1);
            return;
        }

        // judge network status secondly
        if (!NetworkUtil.checkConnectivityStatus(context)) {
            RedPktUtil.showTipDialog(context, 90000);
            LogUtils.info(TAG, "miss network");
            handleCallback(false, -6);
            return;
        }

        // query cloud at last
        queryCloud(true, calledCase);
    }

    /**
     * Same check with calledCase false.
     */
    public synchronized void checkActivated(@NonNull Context context, ActivatorCallback callback) {
        checkActivated(context, callback, false);
    }

}
