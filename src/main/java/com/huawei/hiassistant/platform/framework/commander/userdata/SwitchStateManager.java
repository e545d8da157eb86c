/*
 * Applies settings-switch changes carried in an Intent to the platform. A privacy-agreement extra
 * is stored in the session state. Agreeing triggers app-info and contact uploads, and revoking
 * triggers deletes of app info and contacts. A sub-active-suggest bundle goes to the decision
 * service, kidsMode becomes a common SDK parameter, and every non-null intent is finally passed to
 * the recognize ability.
 */
package com.huawei.hiassistant.platform.framework.commander.userdata;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;

public class SwitchStateManager {

    private static final String TAG = "SwitchStateManager";

    /**
     * The last privacy-agreement value read; it changes only when the intent carries that extra.
     */
    private boolean privacyAgreement;

    public static SwitchStateManager getInstance() {
        return SwitchStateManager.InstanceHolder.getInstance();
    }

    public void setSwitchState(Intent intent) {
        KitLog.info(TAG, "setSwitchState");
        if (intent == null) {
            return;
        }

        // Only an intent with this extra changes the privacy state. Revocation deletes local app
        // info, deletes contacts on the thread pool through submitUploadTask, and deletes the
        // cloud app list for "all".
        if (intent.hasExtra("Constants.UserData.PrivacyAgreement")) {
            // 是否同意隐私协议
            privacyAgreement = SecureIntentUtil.getSecureIntentBoolean(intent, "Constants.UserData.PrivacyAgreement", false);
            //保存隐私协议状
            ModuleInstanceFactory.State.platformState().getSessionState().setPrivacyAgreement(privacyAgreement);
            KitLog.info(TAG, "isPrivacyAgreement is " + privacyAgreement);

            // The same bundle is used for the app-info update when the user agrees and for the
            // local delete when they do not.
            Bundle localBundle = new Bundle();
            localBundle.putString("uploadMethod", "local");
            localBundle.putString("dataType", "batch_uploadAppInfo");
            // 隐私协议的更新
            if (privacyAgreement) {
                // Both upload extras default to true, so an agreement intent without them uploads
                // app info and contacts.
                if (SecureIntentUtil.getSecureIntentBoolean(intent, "Constants.UserData.UploadAppInfo", true)) {
                    ModuleInstanceFactory.Ability.dataService()
                            .updateData("", localBundle, new BaseDataServiceListener());
                }
                if (SecureIntentUtil.getSecureIntentBoolean(intent, "Constants.UserData.UploadContact", true)) {
                    ContactUploadManager.getInstance().uploadContactInfo();
                }
            } else {
                //删除本地应用信息
                ModuleInstanceFactory.Ability.dataService()
                        .deleteData("", localBundle, new BaseDataServiceListener());

                //删除本地路通讯录
                ContactUploadManager.getInstance().submitUploadTask();
                //删除云侧应用信息
                deleteAppList("all");

            }
        }

        // Handled independently of the privacy extra; one intent can carry several switches.
        if (intent.hasExtra("Constants.UserData.SubActiveSuggest")) {
            // 免唤醒词开关变化
            // 服务注册，解除注册，通知引擎
            updateActiveInteractionSwitch(intent);
        }

        // A kidsMode extra that cannot be read as a boolean is stored as false.
        if (intent.hasExtra("kidsMode")) {
            VoiceKitSdkContext.getInstance().setCommonParam(
                    "kidsMode",
                    SecureIntentUtil.getSecureIntentBoolean(intent, "kidsMode", false));
        }
        // Runs for every non-null intent, even one that carries none of the extras above.
        ModuleInstanceFactory.Ability.recognize().updateSwitch(intent);
    }

    /**
     * Skipped in offline mode; otherwise a delete is requested for installed-app info at the given
     * location, and the result is only logged.
     */
    private void deleteAppList(final String saveLocation) {
        if (BaseUtils.isOfflineMode()) {
            KitLog.warn(TAG, "isOfflineMode do not deleteAppList");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("saveLocation", saveLocation);
        bundle.putString("userDataType", "installedAppInfo");
        ModuleInstanceFactory.Ability.dataService()
                .deleteData("ids_entities_delete", bundle, new BaseDataServiceListener() {
                    @Override
                    public void onResult(int resultCode, String errorMsg) {
                        KitLog.debug(TAG, "delete:{} AppInfo onResult code:{} msg:{}", saveLocation, resultCode, errorMsg);
                    }
                });
    }

    private void updateActiveInteractionSwitch(Intent intent) {
        // 1. 参数合法性检查
        KitLog.info(TAG, "updateActiveInteractionSwitch");
        if (intent == null) {
            return;
        }
        // A missing or unreadable bundle only logs; the decision service is called just when a
        // bundle is present.
        final Bundle subActiveSuggest =
                SecureIntentUtil.getSecureIntentBundle(intent, "Constants.UserData.SubActiveSuggest");
        if (subActiveSuggest != null) {
            KitLog.debug(TAG, "updateActiveInteractionSwitch subActiveSuggest size:{}", subActiveSuggest.keySet().size());
            ModuleInstanceFactory.Ability.decisionService().updateServiceRegisterState(subActiveSuggest);
        } else {
            KitLog.info(TAG, "updateActiveInteractionSwitch subActiveSuggest is null");
        }
    }

    public static class InstanceHolder {
        /**
         * Eager singleton created when InstanceHolder first loads; there is no per-call setup.
         */
        private static final SwitchStateManager INSTANCE = new SwitchStateManager();

        /**
         * single instance.
         *
         * @return SwitchStateManager instance
         */
        public static SwitchStateManager getInstance() {
            return INSTANCE;
        }
    }
}
