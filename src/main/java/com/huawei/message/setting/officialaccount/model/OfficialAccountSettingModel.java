/*
 * Manages the per-account settings behind the official account settings screen: whether the
 * account is in use, muted or pinned to the top. Use and mute states are cached in
 * SharedPreferences under a key prefix plus the account id. Mute and pin-to-top are stored as
 * flags in the group tag of the account's message thread (thread type 40). Read methods return the
 * cached value and, when it is absent, start a background lookup that later pushes the result to
 * the presenter's view contract. Write methods update the cache, then the thread database on
 * ThreadExecutor, and post a RefreshThreadEvent. Beidou accounts are stopped locally before the
 * server request, with a need-sync flag marking the pending request.
 */
package com.huawei.message.setting.officialaccount.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.himsg.callback.OfficialCallback;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.OfficialAccountCallback;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.utils.BeidouMsgHelper;
import com.huawei.himsg.utils.ThreadUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.setting.officialaccount.OfficialAccountSettingContract;
import com.huawei.message.setting.officialaccount.event.UpdateSettingEvent;
import com.huawei.message.setting.officialaccount.presenter.OfficialAccountSettingPresenter;
import com.huawei.message.threads.logic.cache.decorator.ThreadDeleteCacheDecorator;
import com.huawei.message.threads.utils.RefreshThreadEvent;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * The presenter reaches this model only through the contract interface, which getContract
 * satisfies by returning the instance itself.
 */
public class OfficialAccountSettingModel extends BaseModel<OfficialAccountSettingPresenter, OfficialAccountSettingContract.Model>
    implements OfficialAccountSettingContract.Model {
    private static final String TAG = "OfficialAccountSettingModel";

    /**
     * Operation codes passed to OfficialAccountDbManager.enableOfficialAccount: 1 requests a stop
     * and 2 requests a start.
     */
    private static final int BLOCK_OPT_TYPE_STOP = 1;

    private static final int BLOCK_OPT_TYPE_START = 2;

    /**
     * Written as both status values when a Beidou account is stopped without a server result; it
     * equals the value the success path writes for a stop (1), so the database then shows the
     * account as not in use.
     */
    private static final int ENABLE_STATUS = 1;

    private static final int VALUE_STICK_TOP_OPEN = 1;

    private static final int VALUE_STICK_TOP_CLOSE = 0;

    private static final int VALUE_NOT_EXIST_STICK_TOP_STATUS = -1;

    /**
     * Mute cache values: 1 for muted, 0 for not muted, and -1 as the read default that means no
     * cached entry exists yet.
     */
    private static final int VALUE_MUTE_OPEN = 1;

    private static final int BIND_STATUS = 1;

    private static final int BIND_PHONE_NUMBER_OPT_TYPE_UNBIND = 2;

    private static final int VALUE_MUTE_CLOSE = 0;

    private static final int BIND_PHONE_NUMBER_OPT_TYPE_BIND = 1;

    private static final int VALUE_NOT_EXIST_MUTE_STATUS = -1;

    /**
     * Enable status value in the account database that means the account is in use; any other
     * value counts as stopped.
     */
    private static final int DB_ENABLE = 0;

    /**
     * Held weakly so the model does not keep the screen's Context alive; every method that needs
     * it returns early once it has been cleared.
     */
    private final WeakReference<Context> mContextWeakReference;

    @Override
    @NonNull
    public OfficialAccountSettingContract.Model getContract() {
        return this;
    }

    public OfficialAccountSettingModel(@NonNull OfficialAccountSettingPresenter presenter, @NonNull Context context) {
        super(presenter);
        mContextWeakReference = new WeakReference<>(context);
    }

    /**
     * For Beidou accounts the result is the inverse of the pending-sync flag, so it is false while
     * a locally applied stop still awaits the server. For other accounts it compares the cached
     * 0/1 use status with the given flag, e.g. cached 1 and useAccountStatus false gives 1 != 0,
     * which is true. An empty id always gives false.
     */
    public static boolean isNeedUpdateUseStatus(String accountId, boolean useAccountStatus) {
        if (TextUtils.isEmpty(accountId)) {
            return false;
        }
        if (SmcSpHelperApi.create().isBeidouAccount(accountId)) {
            boolean isNeedSync = SmcSpHelperApi.create().isNeedSync();
            LogUtils.info(TAG, "isNeedUpdateUseStatus beidou isNeedSync : " + isNeedSync);
            return !isNeedSync;
        } else {
            int actualUseStatus = SharedPreferencesUtils
                .getInt(AppHolder.getInstance().getContext(),
                    "official_account_setting_use_status_" + accountId);
            return actualUseStatus != (useAccountStatus ? 1 : 0);
        }
    }

    /**
     * Only a failed stop is reported to the view; a failed start is only logged by the caller.
     */
    private void networkError(boolean isOpen) {
        if (!isOpen) {
            Optional.ofNullable(presenter).ifPresent(
                presenter -> presenter.getContract().stopUseNetworkError());
        }
    }

    /**
     * Decodes the mute flag from the account thread's group tag and writes it to the cache as 1 or
     * 0. The next getMuteStatusThenUpdateView call then reads the cache and skips this lookup. If
     * no thread exists, neither the view nor the cache changes.
     */
    private void queryMuteStatusFromDbAsync(String accountId) {
        Context context = mContextWeakReference.get();
        if (context == null || TextUtils.isEmpty(accountId)) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> MessageDbManager.getInstance()
            .queryThreadByComIdThreadType("", accountId, "", 40)
            .ifPresent(threadData -> {
                boolean muteStatus = ThreadUtils.getMute(threadData.getGroupTag());
                Optional.ofNullable(presenter)
                    .ifPresent(presenter -> {
                        presenter.getContract().updateMuteStatusToView(muteStatus);
                        SharedPreferencesUtils.put(context, "official_account_setting_mute_status_" + accountId,
                            muteStatus ? VALUE_MUTE_OPEN : VALUE_MUTE_CLOSE);
                    });
            }));
    }

    /**
     * Pin-to-top has no cache, so every getStickTopStatusThenUpdateView call runs this database
     * lookup.
     */
    private void queryStickTopStatusFromDbAsync(String accountId) {
        Context context = mContextWeakReference.get();
        if (context == null || TextUtils.isEmpty(accountId)) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> MessageDbManager.getInstance()
            .queryThreadByComIdThreadType("", accountId, "", 40)
            .ifPresent(threadData -> {
                boolean isStickTop = ThreadUtils.getStickTop(threadData.getGroupTag());
                Optional.ofNullable(presenter)
                    .ifPresent(presenter -> presenter.getContract().updateStickTopStatusToView(isStickTop));
            }));
    }

    /**
     * Derives the use status from the stored account record on a background thread, pushes it to
     * the view, and caches it as 1 or 0 for later synchronous reads. If no record is found, only
     * an error is logged and the cache stays empty.
     */
    private void queryUseStatusFromCloudAsync(String accountId) {
        Context context = mContextWeakReference.get();
        if (context == null || TextUtils.isEmpty(accountId)) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            OfficialAccountData serviceAccountData =
                OfficialAccountDbManager.queryOfficialAccountStatusById(accountId).orElse(null);
            if (serviceAccountData == null) {
                LogUtils.error(TAG, "officialAccountData is null");
                return;
            }
            int dbEnableStatus = serviceAccountData.getEnableStatus();
            boolean useAccountStatus;
            if (BeidouMsgHelper.getInstance().isBeidouAccount(serviceAccountData)) {
                // 北斗账号存在前置拉黑接口，本地数据不为准
                int cacheServerEnableStatus = SmcSpHelperApi.create().getUseStatusFromSp(accountId);
                // A value of -1 means no server status has been cached yet. The database enable
                // status seeds that cache, so later calls use the cached value.
                if (cacheServerEnableStatus == -1) {
                    useAccountStatus = dbEnableStatus == DB_ENABLE;
                    SmcSpHelperApi.create().setUseStatusToSp(useAccountStatus ? 1 : 0);
                } else {
                    useAccountStatus = cacheServerEnableStatus == 1;
                }
            } else {
                int bindType = serviceAccountData.getOfficialAccountBindType();
                int bindPhone = serviceAccountData.getBindStatus();
                // bindType 0，账号开启关闭由enable状态决定。bindType 2，账号开启需要enable和绑定同时满足
                if (bindType == 0) {
                    useAccountStatus = dbEnableStatus == DB_ENABLE;
                } else if (bindType == 2) {
                    useAccountStatus = bindPhone == 0 && dbEnableStatus == DB_ENABLE;
                } else {
                    LogUtils.info(TAG, "bindType is:" + bindType);
                    useAccountStatus = false;
                }
            }
            presenter.getContract().updateUseStatusToView(useAccountStatus);
            SharedPreferencesUtils.put(context, "official_account_setting_use_status_" + accountId,
                useAccountStatus ? 1 : 0);
        });
    }

    /**
     * Reports the Beidou stop outcome as an analytics exception event carrying scenario 1 and the
     * server result code.
     */
    private void reportBeidouStop(int resultCode) {
        LinkedHashMap<String, String> reportMap = new LinkedHashMap<>();
        reportMap.put("scenario", "1");
        reportMap.put("errCode", String.valueOf(resultCode));
        HaHelper.onReportException("80400002", reportMap);
    }

    /**
     * Stops or starts the account on the server. With no network, a Beidou account skips the
     * server and is applied locally at once, with the database marked stopped. On success, local
     * settings are applied and the database status is set to 0 for start or 1 for stop. A Beidou
     * account also has its need-sync flag cleared and the outcome reported. On error, a Beidou
     * account is still stopped locally and reported. Other accounts only notify the view of a
     * failed stop.
     */
    private void reqBlockUse(OfficialAccountData serviceAccountData, Context context, boolean isOpen) {
        if (!NetworkStatusManager.getInstance().isNetworkAvailable() && BeidouMsgHelper.getInstance().isBeidouAccount(serviceAccountData)) {
            // 北斗账号做本地拦截，停用时不需要判断网络
            updateSettingsStatus(context, serviceAccountData, isOpen);
            OfficialAccountDbManager.updateOfficialAccountEnableStatus(serviceAccountData.getOfficialAccountId(),
                ENABLE_STATUS, ENABLE_STATUS);
        } else {
            OfficialAccountDbManager.enableOfficialAccount(serviceAccountData.getOfficialAccountId(),
                isOpen ? BLOCK_OPT_TYPE_START : BLOCK_OPT_TYPE_STOP, new OfficialCallback() {
                    @Override
                    public void success(int resultCode, String resultMsg, Bundle bundle) {
                        LogUtils.info(TAG, "enableOfficialAccount success resultCode = " + resultCode);
                        if (context == null) {
                            return;
                        }
                        // A true result means the account or company id is empty, so the database
                        // update and the refresh are skipped. The use-status cache has already
                        // been written by then.
                        if (updateSettingsStatus(context, serviceAccountData, isOpen)) {
                            return;
                        }
                        // Mirrors DB_ENABLE: 0 marks the account in use, 1 marks it stopped.
                        int dbEnableStatus = isOpen ? 0 : 1;
                        OfficialAccountDbManager.updateOfficialAccountEnableStatus(serviceAccountData.getOfficialAccountId(),
                            dbEnableStatus, dbEnableStatus);
                        //  停用成功，且账号为北斗
                        if (BeidouMsgHelper.getInstance().isBeidouAccount(serviceAccountData)) {
                            SmcSpHelperApi.create().setNeedSync(false);
                            reportBeidouStop(resultCode);
                        }
                        // Makes the thread list reload, since a stop may have deleted the
                        // account's thread.
                        EventBus.getDefault().post(new RefreshThreadEvent(0));
                    }

                    @Override
                    public void error(int resultCode, String errorMsg) {
                        LogUtils.info(TAG, "enableOfficialAccount error resultCode = " + resultCode);
                        if (BeidouMsgHelper.getInstance().isBeidouAccount(serviceAccountData)) {
                            updateSettingsStatus(context, serviceAccountData, isOpen);
                            OfficialAccountDbManager.updateOfficialAccountEnableStatus(serviceAccountData.getOfficialAccountId(),
                                ENABLE_STATUS, ENABLE_STATUS);
                            // 停用失败，且账号为北斗 上报网管
                            reportBeidouStop(resultCode);
                        } else {
                            networkError(isOpen);
                        }
                    }
                });
        }
    }

    /**
     * Reads the current group tag of the account thread and changes only its mute flag. If no
     * thread exists, one is created and the flag is applied to tag 0. The result is written back
     * for the current user, and the thread list is refreshed.
     */
    private void updateMuteStatusToDbAsync(String accountId, String corpId, boolean isMute) {
        LogUtils.info(TAG, "updateMuteStatusToDbAsync");
        if (mContextWeakReference.get() == null || TextUtils.isEmpty(accountId) || TextUtils.isEmpty(corpId)) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            long threadId;
            long groupTag;
            Optional<ThreadItem> threadById = MessageDbManager.getInstance()
                .queryThreadByComIdThreadType("", accountId, "", 40);
            if (threadById.isPresent()) {
                threadId = threadById.get().getId();
                groupTag = ThreadUtils.setMute(threadById.get().getGroupTag(), isMute);
            } else {
                threadId = MessageDbManager.getInstance().getOrCreateThreadId(AppHolder.getInstance().getContext(),
                    corpId, "", accountId, 40);
                groupTag = ThreadUtils.setMute(0L, isMute);
            }
            MessageDbManager.getInstance().updateThreadTag(threadId, groupTag, false,
                MessageDbManager.getInstance().getCurrentUserId());
            EventBus.getDefault().post(new RefreshThreadEvent(0));
        });
    }

    /**
     * Applies a start or stop locally and returns true only when the account id or company id is
     * empty. In that case only the use-status cache has been written. Both paths reset the mute
     * cache to 0 and the user-agreement flag to false. Start gets or creates the thread and writes
     * its tag as 0, the same base value the update methods use for a new thread. Stop deletes the
     * thread and revokes the Beidou privacy, contacts and location access. These database calls
     * run on the caller's thread.
     */
    private boolean updateSettingsStatus(Context context, OfficialAccountData serviceAccountData, boolean isOpen) {
        SharedPreferencesUtils.put(context,
            "official_account_setting_use_status_" + serviceAccountData.getOfficialAccountId(),
            isOpen ? 1 : 0);
        String accountId = serviceAccountData.getOfficialAccountId();
        String corpId = serviceAccountData.getComId();
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(corpId)) {
            return true;
        }
        SharedPreferencesUtils.put(context,
            "official_account_setting_mute_status_" + accountId,
            VALUE_MUTE_CLOSE);
        SharedPreferencesHelper.put(context, "agree_service_accounts_user_agreement",
            false);
        if (isOpen) {
            long threadId = MessageDbManager.getInstance().getOrCreateThreadId(
                AppHolder.getInstance().getContext(), corpId, "", accountId, 40);
            MessageDbManager.getInstance().updateThreadTag(threadId, 0L, false,
                MessageDbManager.getInstance().getCurrentUserId());

            Optional.ofNullable(presenter).ifPresent(
                presenter -> presenter.getContract().switchToStartUse());
        } else {
            Optional<ThreadItem> threadById = MessageDbManager.getInstance().queryThreadByComIdThreadType(
                    "", accountId, "", 40);
            if (threadById.isPresent()) {
                // The delete APIs take arrays of thread ids, so the single id is wrapped.
                long[] threadIds = {threadById.get().getId()};
                LogUtils.info(TAG, "updateSettingsStatus");
                ThreadDeleteCacheDecorator.getInstance().operateDelChat(threadIds);
                MessageDataManager.getInstance().deleteThreadByThreadIds(threadIds);
                // The deletion is applied to the thread cache, the message store and the MTS
                // manager, so none of them keeps showing the removed conversation.
                HwMtsManager.getInstance().onMessageDelete(threadById.get().getId(), 2);
            }

            SharedPreferencesUtils.put(context,
                "official_account_setting_mute_status_" + accountId, VALUE_MUTE_CLOSE);
            BeidouMsgHelper.getInstance().setBeidouPrivacyDisAgree();
            SmcSpHelperApi.create().setContactsAccess(false);
            SmcSpHelperApi.create().setLocationAccess(false);
            Optional.ofNullable(presenter).ifPresent(
                presenter -> presenter.getContract().switchToStopUse());
        }
        return false;
    }

    /**
     * Works like updateMuteStatusToDbAsync but changes the pin-to-top flag and passes true instead
     * of false as the third updateThreadTag argument.
     */
    private void updateStickTopStatusToDbAsync(String accountId, String corpId, boolean isStickTop) {
        if (mContextWeakReference.get() == null || TextUtils.isEmpty(accountId) || TextUtils.isEmpty(corpId)) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            long threadId;
            long groupTag;
            Optional<ThreadItem> threadById = MessageDbManager.getInstance()
                .queryThreadByComIdThreadType("", accountId, "", 40);
            if (threadById.isPresent()) {
                threadId = threadById.get().getId();
                groupTag = ThreadUtils.setStickTop(threadById.get().getGroupTag(), isStickTop);
            } else {
                threadId = MessageDbManager.getInstance().getOrCreateThreadId(AppHolder.getInstance().getContext(),
                    corpId, "", accountId, 40);
                groupTag = ThreadUtils.setStickTop(0L, isStickTop);
            }

            MessageDbManager.getInstance().updateThreadTag(threadId, groupTag, true,
                MessageDbManager.getInstance().getCurrentUserId());
            EventBus.getDefault().post(new RefreshThreadEvent(0));
        });
    }

    /**
     * updateUseState
     *
     * @param accountId service account id
     * @param useStatus true means start use or false means stop use
     */
    public static void updateUseState(String accountId, boolean useStatus) {
        // Static and based on the application context, so it can apply a use-state change without
        // a model instance. It writes the use cache and resets mute to 0. On stop, it deletes the
        // thread on MsgThreadExecutor. The RefreshThreadEvent below is posted without waiting for
        // that deletion. The UpdateSettingEvent carries the account id and new state to any
        // subscriber.
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        SharedPreferencesUtils.put(
            AppHolder.getInstance().getContext(),
            "official_account_setting_use_status_" + accountId,
            useStatus ? 1 : 0);
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(),
            "official_account_setting_mute_status_" + accountId, VALUE_MUTE_CLOSE);
        if (!useStatus) {
            MsgThreadExecutor.getInstance().execute(() -> {
                Optional<ThreadItem> threadById =
                    MessageDbManager.getInstance().queryThreadByComIdThreadType(
                        "", accountId, "", 40);
                if (threadById.isPresent()) {
                    long[] threadIds = {threadById.get().getId()};
                    LogUtils.info(TAG, "updateUseState");
                    ThreadDeleteCacheDecorator.getInstance().operateDelChat(threadIds);
                    MessageDataManager.getInstance().deleteThreadByThreadIds(threadIds);
                    HwMtsManager.getInstance().onMessageDelete(threadById.get().getId(), 2);
                }
            });
        }
        EventBus.getDefault().post(new RefreshThreadEvent(0));
        EventBus.getDefault().post(new UpdateSettingEvent(accountId, useStatus));
    }

    /**
     * blockUse
     *
     * @param serviceAccountData service account info
     * @param context            context
     * @param isOpen             true:open use,false:stop use
     */
    @Override
    public void blockUse(OfficialAccountData serviceAccountData, Context context, boolean isOpen) {
        // A start is applied only locally and never calls the server. A stop goes through
        // reqBlockUse. For a Beidou account, the disable is written first and the need-sync flag
        // is set, and the privacy agreement is withdrawn and synced, all before the request.
        if (serviceAccountData == null || context == null
            || TextUtils.isEmpty(serviceAccountData.getOfficialAccountId())) {
            return;
        }
        if (isOpen) {
            boolean res = updateSettingsStatus(context, serviceAccountData, isOpen);
            if (res) {
                return;
            }
            // Reached only when updateSettingsStatus found both ids present and applied the start.
            EventBus.getDefault().post(new RefreshThreadEvent(0));
        } else {
            if (BeidouMsgHelper.getInstance().isBeidouAccount(serviceAccountData)) {
                // 北斗停用，前置拉黑，在下次接口拉取时进行同步
                SmcSpHelperApi.create().setDisableToSp();
                // While this flag is true, isNeedUpdateUseStatus returns false for Beidou
                // accounts. It is cleared only in reqBlockUse's success callback.
                SmcSpHelperApi.create().setNeedSync(true);
                // 停用 更新隐私合规开关状态
                BeidouMsgHelper.getInstance().setBeidouPrivacyDisAgree();
                BeidouMsgHelper.getInstance().savePrivacyInfoToSp(false);
                BeidouMsgHelper.getInstance().syncPrivacyInfo();
                HaHelper.onEvent("1735");
            }
            reqBlockUse(serviceAccountData, context, isOpen);
        }
    }

    @Override
    public void clearHistoryAsync(String accountId) {
        // Removes the messages of the account thread but keeps the thread itself. Nothing happens
        // if no thread exists.
        if (mContextWeakReference.get() == null || TextUtils.isEmpty(accountId)) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> MessageDbManager.getInstance()
            .queryThreadByComIdThreadType("", accountId, "", 40)
            .ifPresent(threadData -> {
                MessageDbManager.getInstance().clearMessagesByThreadId(threadData.getId());
                EventBus.getDefault().post(new RefreshThreadEvent(0));
            }));
    }

    @Override
    public boolean getMuteStatusThenUpdateView(String accountId) {
        // Returns true only when the cache holds 1. A missing entry returns false at once and
        // starts a database lookup, which updates the view and fills the cache later.
        Context context = mContextWeakReference.get();
        if (context == null || TextUtils.isEmpty(accountId)) {
            return false;
        }
        int cacheStatus = SharedPreferencesUtils.getInt(
            context, "official_account_setting_mute_status_" + accountId,
            VALUE_NOT_EXIST_MUTE_STATUS);
        if (cacheStatus == VALUE_NOT_EXIST_MUTE_STATUS) {
            queryMuteStatusFromDbAsync(accountId);
        }
        return cacheStatus == VALUE_MUTE_OPEN;
    }

    @Override
    public void getOfficialAccountData(String officialAccountId,
        OfficialAccountSettingContract.IOfficialAccountDataCallBack callBack) {
        // Uses the stored record when present, otherwise requests it by id. If that request fails,
        // only an error is logged and the callback is never invoked.
        if (callBack == null) {
            return;
        }
        Optional<OfficialAccountData> officialAccountData =
            OfficialAccountDbManager.queryOfficialAccountById(officialAccountId);
        if (officialAccountData.isPresent()) {
            callBack.onGet(officialAccountData.get());
        } else {
            OfficialAccountDbManager.requestAccountInfoById(officialAccountId, new OfficialAccountCallback() {
                @Override
                public void onFailure() {
                    LogUtils.error(TAG, "requestAccountInfoById failure");
                }

                @Override
                public void onSuccess(OfficialAccountData serviceAccountDate) {
                    LogUtils.info(TAG, "requestAccountInfoById success");
                    callBack.onGet(serviceAccountDate);
                }
            });
        }
    }

    @Override
    public void getOfficialAccountDataThenUpdateView(String officialAccountId) {
        // Same lookup as getOfficialAccountData but delivers the record to the presenter's view. A
        // failed request leaves the view unchanged.
        Optional<OfficialAccountData> officialAccountData =
            OfficialAccountDbManager.queryOfficialAccountById(officialAccountId);
        if (officialAccountData.isPresent()) {
            if (presenter != null) {
                presenter.getContract().updateOfficialAccountDataToView(officialAccountData.get());
            }
        } else {
            OfficialAccountDbManager.requestAccountInfoById(officialAccountId, new OfficialAccountCallback() {
                @Override
                public void onFailure() {
                    LogUtils.error(TAG, "requestAccountInfoById fail");
                }

                @Override
                public void onSuccess(OfficialAccountData serviceAccountDate) {
                    LogUtils.info(TAG, "requestAccountInfoById success");
                    if (presenter != null) {
                        presenter.getContract().updateOfficialAccountDataToView(serviceAccountDate);
                    }
                }
            });
        }
    }

    @Override
    public boolean getStickTopStatusThenUpdateView(String accountId) {
        // Always returns false. The real pin-to-top state reaches the view through the
        // asynchronous lookup.
        Context context = mContextWeakReference.get();
        if (context == null || TextUtils.isEmpty(accountId)) {
            return false;
        }
        queryStickTopStatusFromDbAsync(accountId);
        return false;
    }

    @Override
    public int getUseStatusThenUpdateView(String accountId) {
        // Returns -1 when the context or id is missing or no status is cached yet. In the uncached
        // case it also starts an asynchronous lookup. Otherwise it returns the cached 0 or 1.
        // Beidou accounts read their own cache and return 0 without any lookup while the Beidou
        // privacy agreement has not been accepted.
        Context context = mContextWeakReference.get();
        if (context == null || TextUtils.isEmpty(accountId)) {
            return -1;
        }
        if (!SmcSpHelperApi.create().isBeidouAccount(accountId)) {
            int cacheUseStatus = SharedPreferencesUtils.getInt(
                context, "official_account_setting_use_status_" + accountId,
                -1);
            if (cacheUseStatus == -1) {
                queryUseStatusFromCloudAsync(accountId);
            }
            return cacheUseStatus;
        } else {
            if (!SmcSpHelperApi.create().isBeidouPrivacyAgree()) {
                // 隐私合规协议未同意，返回false
                return 0;
            }
            // cacheUseStatus 北斗从本地sp文件读取
            int cacheUseStatus = SmcSpHelperApi.create().getUseStatusFromSp(accountId);
            if (cacheUseStatus == -1) {
                // 首次取默认值，同时发起接口查询
                queryUseStatusFromCloudAsync(accountId);
            }
            return cacheUseStatus;
        }
    }

    @Override
    public void updateMuteStatus(OfficialAccountData serviceAccountData, boolean isMute) {
        LogUtils.info(TAG, "updateMuteStatus");
        // The cache is written synchronously before the background database update. A
        // getMuteStatusThenUpdateView call made right after this therefore already sees the new
        // value.
        Context context = mContextWeakReference.get();
        if (context == null || serviceAccountData == null) {
            LogUtils.error(TAG, "updateMuteStatus context or accountData is null");
            return;
        }
        String accountId = serviceAccountData.getOfficialAccountId();
        String corpId = serviceAccountData.getComId();
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(corpId)) {
            LogUtils.error(TAG, "updateMuteStatus accountId or comId is null");
            return;
        }
        SharedPreferencesUtils.put(context, "official_account_setting_mute_status_" + accountId,
            isMute ? VALUE_MUTE_OPEN : VALUE_MUTE_CLOSE);
        updateMuteStatusToDbAsync(accountId, corpId, isMute);
    }

    @Override
    public void updateStickTopStatus(OfficialAccountData serviceAccountData, boolean isStickTop) {
        // Nothing is cached for pin-to-top, so the change is written only to the thread tag on a
        // background thread.
        Context context = mContextWeakReference.get();
        if (context == null || serviceAccountData == null) {
            return;
        }
        String accountId = serviceAccountData.getOfficialAccountId();
        String corpId = serviceAccountData.getComId();
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(corpId)) {
            return;
        }
        updateStickTopStatusToDbAsync(accountId, corpId, isStickTop);
    }
}
