/*
 * Keeps the Beidou assistant official account's local state in step with the cloud, and keeps a
 * log of privacy choices. checkAndSync is the entry point: it stores the account id and starts an
 * upload of the saved privacy records. It then compares the cloud enable status with the locally
 * saved use status and pushes the local one when a sync is pending. Privacy choices live in two
 * shared-preference entries: a single agree/disagree value and a JSON list of at most 50
 * timestamped records. The single instance is reached through getInstance.
 */
package com.huawei.himsg.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.callback.OfficialCallback;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.official.model.BeidouPrivacyUpdateData;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.meetime.util.CaasUtil;

import java.util.ArrayList;
import java.util.List;

public class BeidouMsgHelper {
    private static final String TAG = BeidouMsgHelper.class.getSimpleName();

    private static final String SP_BEIDOU_PRIVACY = "beidou_privacy";
    private static final String SP_BEIDOU_PRIVACY_INFO_LIST = "beidou_privacy_info_list";
    /**
     * Cloud and local statuses use opposite codes: the cloud uses 0 for enabled and 1 for
     * disabled, while the local use status stores 1 for enabled and 0 for disabled.
     */
    private static final int CLOUD_ENABLE = 0;
    private static final int CLOUD_DISABLE = 1;
    /**
     * Local use status value that checkAndSync treats as nothing saved yet for the account.
     */
    private static final int INVALID = -1;
    private static final int DISABLE = 0;
    private static final int ENABLE = 1;
    /**
     * Values of the single privacy entry; 0, the default read in getBeidouPrivacySp, means no
     * choice has been saved.
     */
    private static final int PRIVACY_DISAGREE = 1;
    private static final int PRIVACY_AGREE = 2;
    /**
     * Cap on the privacy record list; once it is full, the oldest record is dropped for each new
     * one.
     */
    private static final int PRIVACY_LIST_MAX_SIZE = 50;
    private static final int PRIVACY_LIST_FIRST = 0;

    /**
     * In-memory flag only, shared by all callers through the static field and never written to
     * preferences.
     */
    private static boolean isFirstEnter = false;

    private BeidouMsgHelper() {
    }

    public static class SingletonHolder {
        private static      BeidouMsgHelper sInstance = new BeidouMsgHelper();

        private SingletonHolder() {
        }

        public static BeidouMsgHelper getSingleton() {
            return sInstance;
        }
    }

    public static BeidouMsgHelper getInstance() {
        return SingletonHolder.getSingleton();
    }

    /**
     * Sends the local use status to the cloud as 2 when it is 1 (enabled) and as 1 otherwise. The
     * pending-sync flag is cleared only in the success callback, so after an error it stays set.
     */
    private void syncStatusToCloud(int localUseStatus) {
        LogUtils.info(TAG, "syncStatusToCloud localUseStatus : " + localUseStatus);
        // 本地启用时向云端传2，否则传1
        int cloudStatus = localUseStatus == 1 ? 2 : 1;
        OfficialAccountDbManager.enableOfficialAccount(SmcSpHelperApi.create().getAccountId(),
            cloudStatus, new OfficialCallback() {
                @Override
                public void success(int resultCode, String msg, Bundle bundle) {
                    LogUtils.info(TAG, "syncStatusToCloud resultCode: " + resultCode);
                    SmcSpHelperApi.create().setNeedSync(false);
                }

                @Override
                public void error(int errorCode, String errorMessage) {
                    LogUtils.info(TAG, "syncStatusToCloud error:" + errorCode);
                }
            });
    }

    /**
     * Returns true only when it pushed the local status to the cloud and rewrote the account's
     * enable status to match, telling the caller the account object changed. Any account other
     * than the Beidou assistant returns false with nothing changed.
     */
    public boolean checkAndSync(OfficialAccountData account) {
        boolean callbackState = false;
        if (!isBeidouAccount(account)) {
            LogUtils.info(TAG, "account is not beidou!");
            return callbackState;
        }
        // syncStatusToCloud reads this id back when it uploads, so it must be saved before any
        // push.
        SmcSpHelperApi.create().setAccountId(account.getOfficialAccountId());
        // 检查是否需要同步隐私数据
        syncPrivacyInfo();
        int cloudStatus = account.getEnableStatus();
        int localUseStatus = SmcSpHelperApi.create().getUseStatusFromSp(account.getOfficialAccountId());
        LogUtils.info(TAG, "checkAndSync cloudStatus: " + cloudStatus + ",localStatus: " + localUseStatus);
        // 本地未保存状态时，按云端状态初始化
        if (localUseStatus == INVALID) {
            // Example: cloud 0 (enabled) is stored as local 1, and nothing is pushed on this first
            // pass.
            SmcSpHelperApi.create().setUseStatusToSp(cloudStatus == CLOUD_ENABLE ? ENABLE : DISABLE);
            SmcSpHelperApi.create().setNeedSync(false);
            return callbackState;
        }
        boolean isNeedSync = SmcSpHelperApi.create().isNeedSync();
        LogUtils.info(TAG, "checkAndSync isNeedSync: " + isNeedSync);
        if (isNeedSync) {
            // Because the codes are inverted, unequal numbers mean both sides agree (cloud 0 and
            // local 1 are both enabled), so only the pending flag is cleared. Equal numbers mean
            // the two sides differ.
            if (cloudStatus != localUseStatus) {
                SmcSpHelperApi.create().setNeedSync(false);
            } else {
                syncStatusToCloud(localUseStatus);
                // Maps local back to the cloud code: local 1 (enabled) becomes 0, which is
                // CLOUD_ENABLE, so the account reflects the value just sent.
                cloudStatus = localUseStatus == ENABLE ? DISABLE : ENABLE;
                account.setEnableStatus(cloudStatus);
                callbackState = true;
            }
        }
        return callbackState;
    }

    /**
     * A stored 0 means no choice yet; if this account's use switch is already on, that is taken as
     * agreement and saved as 2. Otherwise only a stored 2 gives true, so a stored 1, or 0 with the
     * switch off, gives false.
     */
    public boolean getBeidouPrivacySp(String accountId) {
        Context context = AppHolder.getInstance().getContext();
        int state = SharedPreferencesHelper.getBeidouPrivacySp(context, SP_BEIDOU_PRIVACY, PRIVACY_LIST_FIRST);
        boolean isBeidouEnable = false;
        // 未点击关闭并且开启了使用开关,设置隐私已确认
        if (state == PRIVACY_LIST_FIRST && SmcSpHelperApi.create().checkSmcUseStatus(accountId)) {
            setBeidouPrivacyAgree();
            isBeidouEnable = true;
        } else {
            isBeidouEnable = state == PRIVACY_AGREE;
        }
        return isBeidouEnable;
    }

    /**
     * Never returns null: a missing, empty or unparsable entry gives an empty list.
     */
    public List<BeidouPrivacyUpdateData.PrivacyInfo> getPrivacyInfoList() {
        LogUtils.info(TAG, "getPrivacyInfoListString");
        List<BeidouPrivacyUpdateData.PrivacyInfo> infoList = new ArrayList<>();
        String listString = SharedPreferencesHelper.getBeidouPrivacySp(AppHolder.getInstance().getContext(),
            SP_BEIDOU_PRIVACY_INFO_LIST, "");
        if (TextUtils.isEmpty(listString)) {
            LogUtils.warn(TAG, "getPrivacyInfoList listStr is empty!");
            return infoList;
        }
        infoList = JsonUtils.fromJson(listString, new BeidouPrivacyUpdateData.PrivacyInfoToken().getType());
        if (infoList == null) {
            infoList = new ArrayList<>();
        }
        return infoList;
    }

    /**
     * A null account is not a Beidou account; otherwise its identity must equal the SMC assistants
     * type.
     */
    public boolean isBeidouAccount(OfficialAccountData officialAccount) {
        return officialAccount != null && officialAccount.getOfficialAccountIentity()
            == OfficialAccountDbManager.OfficialMeeTimeIdentity.TYPE_MEETIME_SMC_ASSISTANTS.getValue();
    }

    public boolean isIsFirstEnter() {
        return isFirstEnter;
    }

    /**
     * Does nothing when the device's SMC switch is off. Each call appends one record stamped with
     * the current server time and statement version 1.0, then writes the whole list back as JSON.
     */
    public void savePrivacyInfoToSp(boolean isAgree) {
        if (!SmcHelperApi.create().isSmcSwitchEnabled()) {
            LogUtils.info(TAG, "savePrivacyInfoToSp device not support");
            return;
        }
        LogUtils.info(TAG, "savePrivacyInfoToSp isAgree : " + isAgree);
        BeidouPrivacyUpdateData.PrivacyInfo privacyInfo = new BeidouPrivacyUpdateData.PrivacyInfo();
        privacyInfo.setAgreePrivacyStatement(isAgree);
        privacyInfo.setPrivacyStatementUpdateTime(String.valueOf(CaasUtil.getCurServerTime()));
        privacyInfo.setPrivacyStatementVersion("1.0");
        Context context = AppHolder.getInstance().getContext();
        List<BeidouPrivacyUpdateData.PrivacyInfo> infoList = getPrivacyInfoList();
        // Example: with 50 records stored, the record at index 0 is removed and the new one
        // appended, so the list stays at 50.
        if (infoList.size() < PRIVACY_LIST_MAX_SIZE) {
            infoList.add(privacyInfo);
        } else {
            // 列表已经满了，移除第一个，添加上面操作的数据到尾部
            infoList.remove(PRIVACY_LIST_FIRST);
            infoList.add(privacyInfo);
        }
        LogUtils.info(TAG, "infoList : " + infoList.size());
        SharedPreferencesHelper.putBeidouPrivacySp(context, SP_BEIDOU_PRIVACY_INFO_LIST, JsonUtils.toJson(infoList));
    }

    public void setBeidouPrivacyAgree() {
        Context context = AppHolder.getInstance().getContext();
        SharedPreferencesHelper.putBeidouPrivacySp(context, SP_BEIDOU_PRIVACY, PRIVACY_AGREE);
    }

    public void setBeidouPrivacyDisAgree() {
        Context context = AppHolder.getInstance().getContext();
        SharedPreferencesHelper.putBeidouPrivacySp(context, SP_BEIDOU_PRIVACY, PRIVACY_DISAGREE);
    }

    public void setIsFirstEnter(boolean flag) {
        isFirstEnter = flag;
    }

    /**
     * Runs on a background executor and uploads a snapshot of the records read at that moment. On
     * error nothing is written, so the same records are sent again on the next call.
     */
    public void syncPrivacyInfo() {
        if (!SmcHelperApi.create().isSmcSwitchEnabled()) {
            LogUtils.info(TAG, "syncPrivacyInfo device not support");
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            List<BeidouPrivacyUpdateData.PrivacyInfo> uploadedList = getPrivacyInfoList();
            OfficialAccountDbManager.updateBeidouPrivacy(uploadedList, new OfficialCallback() {
                @Override
                public void success(int resultCode, String msg, Bundle bundle) {
                    LogUtils.info(TAG, "syncPrivacyInfo callback success : " + resultCode);

                    // 同步完成之后，清除sp保存的数据
                    Context context = AppHolder.getInstance().getContext();
                    // Only the uploaded records are removed; the saved choice and records saved
                    // after the read are kept.
                    List<String> uploadedJson = new ArrayList<>();
                    for (BeidouPrivacyUpdateData.PrivacyInfo info : uploadedList) {
                        uploadedJson.add(JsonUtils.toJson(info));
                    }
                    List<BeidouPrivacyUpdateData.PrivacyInfo> remaining = new ArrayList<>();
                    for (BeidouPrivacyUpdateData.PrivacyInfo info : getPrivacyInfoList()) {
                        // Matches records by their JSON text and consumes one uploaded string per
                        // stored record, so duplicates cancel one for one: uploaded [A] against
                        // stored [A, A, C] leaves [A, C].
                        if (!uploadedJson.remove(JsonUtils.toJson(info))) {
                            remaining.add(info);
                        }
                    }
                    // An empty remainder is stored as an empty string, which getPrivacyInfoList
                    // reads back as an empty list.
                    SharedPreferencesHelper.putBeidouPrivacySp(context, SP_BEIDOU_PRIVACY_INFO_LIST,
                        remaining.isEmpty() ? "" : JsonUtils.toJson(remaining));
                }

                @Override
                public void error(int errorCode, String errorMessage) {
                    LogUtils.info(TAG, "syncPrivacyInfo callback error : " + errorCode);
                }
            });

        });
    }
}
