/*
 * Listens for official-account use-state messages and applies them to local settings. init()
 * registers a main-looper Handler with CaasKitMsgDispatcher under a fixed key. Messages with what
 * 1004 that carry a JSON string are parsed into NotifyOfficialAccountUseInfoEntity, and when the
 * settings model says an update is needed, the database and the stored setting are changed. For
 * accounts that SmcSpHelperApi reports as Beidou accounts, its preference flag is switched too,
 * and enabling also creates the account's conversation thread on a background executor.
 * unregisterReceiver() removes the registration under the same key.
 */
package com.huawei.message.officialaccount;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.cache.AccountDataCache;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.message.officialaccount.sysnotify.NotifyOfficialAccountUseInfoEntity;
import com.huawei.message.setting.officialaccount.model.OfficialAccountSettingModel;
import com.huawei.message.threads.utils.RefreshThreadEvent;

import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * Official Account Message Manager
 */
public class OfficialAccountMessageManager {
    private static final String TAG = OfficialAccountMessageManager.class.getSimpleName();

    /**
     * Bound to the main looper, so dealSettingMessage and the preference updates it triggers run
     * on the UI thread; only the thread creation in insertSmcThread is moved off it.
     */
    private final Handler mSettingMessageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // 1004: official account use state changed
            if (msg.what == 1004) {
                Object object = msg.obj;
                if (object instanceof String) {
                    String settingStr = (String) object;
                    dealSettingMessage(settingStr);
                }
            }
        }
    };

    private void dealSettingMessage(String settingStr) {
        LogUtils.info(TAG, "dealSettingMessage");
        if (!TextUtils.isEmpty(settingStr)) {
            NotifyOfficialAccountUseInfoEntity useInfoEntity = JsonUtils.fromJson(settingStr,
                NotifyOfficialAccountUseInfoEntity.class);
            if (useInfoEntity != null) {
                // An optType of 2 means enable; any other value is treated as disable.
                boolean isSetEnable = useInfoEntity.getOptType().intValue() == 2;
                // When isNeedUpdateUseStatus returns false, nothing below runs: no database write,
                // no setting change and no Beidou handling.
                if (OfficialAccountSettingModel.isNeedUpdateUseStatus(useInfoEntity.getOfficialAccountId(),
                    isSetEnable)) {
                    if (!isSetEnable) {
                        // Only the disable path writes the enable status to the database here; the
                        // enable path changes only the setting model and, for Beidou accounts, the
                        // preferences.
                        OfficialAccountDbManager.updateOfficialAccountEnableStatus(useInfoEntity.getOfficialAccountId(),
                            1, 1);
                    }
                    OfficialAccountSettingModel.updateUseState(useInfoEntity.getOfficialAccountId(), isSetEnable);
                    handleBeidouAccount(useInfoEntity.getOfficialAccountId(), isSetEnable);
                }
            }
        }
    }

    private OfficialAccountMessageManager() {
    }

    /**
     * get instance
     *
     * @return instance
     */
    public static OfficialAccountMessageManager getInstance() {
        return OfficialAccountMessageManager.SingletonHolder.getInstance();
    }

    /**
     * handleBeidouAccount
     *
     * @param accountId officialAccountId
     * @param isSetEnable whether the account is enabled
     */
    private void handleBeidouAccount(String accountId, boolean isSetEnable) {
        if (!SmcSpHelperApi.create().isBeidouAccount(accountId)) {
            return;
        }
        if (isSetEnable) {
            SmcSpHelperApi.create().setEnableToSp();
            insertSmcThread(accountId);
        } else {
            SmcSpHelperApi.create().setDisableToSp();
        }
        // Runs for both enable and disable, but only for Beidou accounts, because every other
        // account returns early above.
        SmcSpHelperApi.create().hideReceiveMsgSwitch();
    }

    private void insertSmcThread(final String accountId) {
        if (!TextUtils.isEmpty(accountId)) {
            ThreadExecutor.getInstance().execute(() -> {
                // Stays empty when the cache has no data for the account, and the thread is still
                // created with that empty comId.
                String comId = "";
                Optional<OfficialAccountData> accountDataById =
                    AccountDataCache.getInstance().getAccountDataById(accountId);
                if (accountDataById.isPresent()) {
                    comId = accountDataById.get().getComId();
                }
                LogUtils.info(TAG, "comId value is not empty:" + accountDataById.isPresent());

                MessageDbManager.getOrCreateThreadId(AppHolder.getInstance().getContext(), comId, "", accountId, 40);
                // Posted only after getOrCreateThreadId has returned on this background thread, so
                // the refresh follows the thread creation.
                EventBus.getDefault().post(new RefreshThreadEvent(0L));
            });
        } else {
            LogUtils.info(TAG, "accountId is null");
        }
    }

    /**
     * Initialize
     */
    public void init() {
        CaasKitMsgDispatcher.getInstance().registerReceiver("receiver_official_account_setting_message",
            mSettingMessageHandler);
    }

    /**
     * Uses the same receiver key as init(), so it undoes that registration.
     */
    public void unregisterReceiver() {
        CaasKitMsgDispatcher.getInstance().unregisterReceiver("receiver_official_account_setting_message");
    }

    public static class SingletonHolder {
        private static final OfficialAccountMessageManager INSTANCE =
            new OfficialAccountMessageManager();

        private SingletonHolder() {
        }

        public static OfficialAccountMessageManager getInstance() {
            return INSTANCE;
        }
    }
}
