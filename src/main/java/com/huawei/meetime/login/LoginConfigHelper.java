/*
 * Gets the login configuration (single- and multi-device rules) from a JSON copy in shared
 * preferences or from the remote register service, and decides whether a pad should show a login
 * hint about other online devices. getLoginConfigFromCloud answers from the cached copy when one
 * parses; otherwise it sends the stored config version to the service. The callback passes the
 * reply through handleQueryResult, which saves the version and stores the server config only when
 * nothing is cached, and then through doCallback, which does HA reporting and notifies the
 * listener. The dialog's checkbox writes the same preference flag that both pad hint methods read
 * to suppress the hint.
 */
package com.huawei.meetime.login;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.model.ParcelConfigQueryRspEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hiservice.R;
import com.huawei.hiuikit.dialog.AlertDialogWithSingleCheckBox;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.LoginHaHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class LoginConfigHelper {
    /**
     * Scenario name that getLoginConfigFromCloud sends to configQuery.
     */
    public static final String LOGIN_SCENARIO = "login";

    public static final String REGISTER_LOGIN_SCENARIO = "mt_common_register_login";

    public static final String PHONE_NUMBER_CHANGE_SCENARIO = "mt_common_phonenumber_change";

    public static final String NETWORK_CHANGE_LOGIN_SCENARIO = "mt_common_networkchange_login";

    public static final String PUSH_CALL_SCENARIO = "mt_common_push_call";

    /**
     * Prefix shared by the other mt_common scenario constants.
     */
    public static final String LOGIN_SCENARIO_START_WITH = "mt_common_";

    private static final String TAG = "LoginConfigHelper";

    /**
     * Hint types returned by the pad hint methods; 0 means no dialog, and getLoginHint maps each
     * other value to a string resource.
     */
    public static final int NOTHING = 0;

    public static final int HANDSET_MSG_EXIST = 1;

    public static final int PAD_MSG_EXIST = 2;

    public static final int HANDSET_CALL_EXIST = 3;

    public static final int PAD_CALL_EXIST = 4;

    private LoginConfigHelper() {
    }

    /**
     * 回调结果
     *
     * @param statusCode 状态码
     * @param msg 消息
     * @param loginConfig 远端推送服务器获取的配置结构体
     * @param isNeedHa 用于区分是否查询接口调用的是否需要上报HA
     * @param queryListener 回调
     */
    private static void doCallback(int statusCode, String msg, LoginConfig loginConfig, boolean isNeedHa,
        ConfigQueryListener queryListener) {
        // HA is reported only when the caller asked for it and no config came back: status 0 with
        // a null config is an extra error because the call itself succeeded, while other codes are
        // reported with their status and message.
        if (isNeedHa && loginConfig == null) {
            if (statusCode == 0) {
                LoginHaHelper.reportExtraError(LoginHaHelper.ScenarioEnum.CONFIG_QUERY);
            } else {
                LoginHaHelper.reportCaasError(LoginHaHelper.ScenarioEnum.CONFIG_QUERY, statusCode, msg);
            }
        }
        // The listener is called even when loginConfig is null, so listeners must accept null.
        Optional.ofNullable(queryListener).ifPresent(listener -> listener.getLoginConfig(loginConfig));
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * 处理查询接口返回的数据
     *
     * @param statusCode 状态码
     * @param msg 消息
     * @param loginConfig 远端推送服务器获取的配置结构体
     * @param isNeedHa 用于区分是否查询接口调用的是否需要上报HA
     * @param queryListener 回调
     */
    public static void dispatchConfigResult(int statusCode, String msg, LoginConfig loginConfig,
        boolean isNeedHa, ConfigQueryListener queryListener) {
        doCallback(statusCode, msg, loginConfig, isNeedHa, queryListener);
    }

    /**
     * 查询接口返回结果的处理
     *
     * @param context 上下文
     * @param entity 查询返回数据
     * @return 远端推送服务器获取的配置结构体，或者经过处理的本地配置数据
     */
    public static Optional<LoginConfig> resolveQueryResult(Context context, ParcelConfigQueryRspEntity entity) {
        return handleQueryResult(context, entity);
    }

    /**
     * Picks one hint type from the other online devices. A handset that supports login mode ends
     * the scan with HANDSET_MSG_EXIST, and so does a pad with PAD_MSG_EXIST. Otherwise a handset
     * sets HANDSET_CALL_EXIST, and a pad sets PAD_CALL_EXIST only if nothing was found yet. For
     * example, [old handset, new pad] gives HANDSET_CALL_EXIST and then PAD_MSG_EXIST.
     */
    private static int getHintType(List<ParcelLocalDeviceEntity> deviceEntityList) {
        int hintType = NOTHING;

        for (ParcelLocalDeviceEntity deviceEntity : deviceEntityList) {
            // Null entries in the list are skipped rather than failing the scan.
            if (deviceEntity == null) {
                continue;
            }
            if (deviceEntity.getDeviceType() == DeviceTypeEnum.HANDSET.value()) {
                hintType = HANDSET_CALL_EXIST;
                if (LoginUtils.isSupportLoginMode(deviceEntity.getSdkVersion())) {
                    hintType = HANDSET_MSG_EXIST;
                    break;
                }
            }

            if (deviceEntity.getDeviceType() == DeviceTypeEnum.PAD.value()) {
                if (LoginUtils.isSupportLoginMode(deviceEntity.getSdkVersion())) {
                    hintType = PAD_MSG_EXIST;
                    break;
                } else if (hintType == NOTHING) {
                    hintType = PAD_CALL_EXIST;
                }
            }
        }
        return hintType;
    }

    /**
     * 获取本地配置结构体
     *
     * @param context 上下文
     * @return 本地配置结构体
     */
    public static Optional<LoginConfig> getLocalLoginConfig(Context context) {
        // A null context yields an empty result instead of reading preferences.
        if (context == null) {
            return Optional.empty();
        }
        // 读本地配置数据
        String localLoginConfig = SharedPreferencesUtils.getLoginConfig(context);
        if (!TextUtils.isEmpty(localLoginConfig)) {
            // JSON that fails to parse gives null, which becomes an empty Optional.
            return Optional.ofNullable(JsonUtils.fromJson(localLoginConfig, LoginConfig.class));
        }
        return Optional.empty();
    }

    /**
     * 查询服务端配置结构
     *
     * @param scenario 场景
     * @param isNeedHa 用于区分是否查询接口调用的是否需要上报HA
     * @param context 上下文
     * @param queryListener 回调
     */
    public static void getLoginConfigFromCloud(final String scenario, final boolean isNeedHa, final Context context,
        ConfigQueryListener queryListener) {
        // Reads the cache through the application context, not the context parameter. A cached
        // config skips the service entirely and is never HA-reported.
        LoginConfig loginConfig = LoginConfigHelper.getLocalLoginConfig(AppHolder.getInstance().getContext())
                .orElse(null);
        if (loginConfig != null) {
            Optional.ofNullable(queryListener).ifPresent(listener -> listener.getLoginConfig(loginConfig));
            return;
        }
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        // On this path and on RemoteException the listener is never called, so callers get no
        // callback at all.
        if (registerService == null) {
            if (isNeedHa) {
                LoginHaHelper.reportCaasUnbind(LoginHaHelper.ScenarioEnum.CONFIG_QUERY);
            }
            LogUtils.error(TAG, "configQuery fail for remote service is null");
            return;
        }

        try {
            // The stored config version goes with the request; handleQueryResult overwrites it on
            // each reply.
            registerService.configQuery(LOGIN_SCENARIO, SharedPreferencesUtils.getConfigVersion(context),
                new HwResponseCallback() {
                    @Override
                    public void processCallback(int statusCode, String msg, Bundle bundle) {
                        LogUtils.info(TAG, "configQuery, statusCode:" + statusCode + " msg: " + msg);
                        // A null or unparsable bundle makes handleQueryResult return empty, so
                        // dispatchConfigResult gets a null config and reports HA if requested.
                        ParcelConfigQueryRspEntity queryEntity = BundleHelper.getParcelableFromRemoteBundle(
                            bundle, ParcelConfigQueryRspEntity.class);
                        dispatchConfigResult(statusCode, msg, LoginConfigHelper.resolveQueryResult(context,
                            queryEntity).orElse(null), isNeedHa, queryListener);
                    }
                });
        } catch (RemoteException exception) {
            if (isNeedHa) {
                LoginHaHelper.reportRemoteException(LoginHaHelper.ScenarioEnum.CONFIG_QUERY);
            }
            LogUtils.error(TAG, "configQuery fail for remote exception");
        }
    }

    /**
     * Returns 0 for NOTHING or any unknown type; showLoginHintDialog treats 0 as "show nothing".
     */
    private static int getLoginHint(int hintType) {
        switch (hintType) {
            case HANDSET_MSG_EXIST:
                return R.string.pad_login_confirm_phone_both;
            case PAD_MSG_EXIST:
                return R.string.pad_login_confirm_both;
            case HANDSET_CALL_EXIST:
                return R.string.pad_login_confirm_phone_call;
            case PAD_CALL_EXIST:
                return R.string.pad_login_confirm_call;
            case NOTHING:
            default:
                return 0;
        }
    }

    /**
     * 是否有登录弹框，多设备
     *
     * @param context 上下文
     * @param registerMode 注册结果
     * @return 弹框类型，无需弹框为0
     */
    public static int getPadLoginHintForMulti(Context context, RegisterMode registerMode) {
        // Only a pad with a register result can get a hint; every other case returns 0.
        if (registerMode == null || DeviceTypeEnum.PAD.value() != VendorUtils.LOCAL_DEVICE_TYPE) {
            LogUtils.error(TAG, "getPadLoginHintForMulti: error input or not pad");
            return 0;
        }

        // Set by the dialog checkbox in showLoginHintDialog; once true, no hint is computed.
        if (SharedPreferencesHelper.getBoolean(context, "isShowPadLoginHint", false)) {
            LogUtils.warn(TAG, "getPadLoginHintForMulti: already showed the hint");
            return 0;
        }
        List<ParcelLocalDeviceEntity> deviceEntityList = registerMode.getOtherOnlineDeviceList();
        if (CollectionHelper.isEmpty(deviceEntityList)) {
            return 0;
        }
        int hintType = getHintType(deviceEntityList);
        LogUtils.info(TAG, "getPadLoginHintForMulti: hintType:" + hintType);
        if (hintType == NOTHING) {
            return 0;
        }

        // Without the message feature, message types fall back to the call type of the same device
        // class: HANDSET_MSG_EXIST becomes HANDSET_CALL_EXIST, and PAD_MSG_EXIST becomes
        // PAD_CALL_EXIST.
        if (!AppConfig.getInstance().isSupportMessageFeature()) {
            if (hintType == HANDSET_MSG_EXIST || hintType == HANDSET_CALL_EXIST) {
                hintType = HANDSET_CALL_EXIST;
            } else {
                hintType = PAD_CALL_EXIST;
            }
        }
        LogUtils.info(TAG, "getPadLoginHintForMulti: hintType: final: " + hintType);

        return hintType;
    }

    /**
     * 是否有登录弹框，单设备
     *
     * @param context 上下文
     * @param registerMode 注册结果
     * @return 弹框类型，无需弹框为0
     */
    public static int getPadLoginHintForSingle(Context context, RegisterMode registerMode) {
        // The single-device variant can only return NOTHING or HANDSET_CALL_EXIST, depending on
        // whether an old online handset was reported.
        int hintType = NOTHING;
        if (registerMode == null || DeviceTypeEnum.PAD.value() != VendorUtils.LOCAL_DEVICE_TYPE) {
            LogUtils.error(TAG, "getPadLoginHintForSingle: error input or not pad");
            return NOTHING;
        }

        if (SharedPreferencesHelper.getBoolean(context, "isShowPadLoginHint", false)) {
            LogUtils.warn(TAG, "getPadLoginHintForSingle: already showed the hint");
            return 0;
        }

        if (registerMode.isHasOldOnlineHandset()) {
            hintType = HANDSET_CALL_EXIST;
        }
        LogUtils.info(TAG, "getPadLoginHintForSingle: hintType: final: " + hintType);
        return hintType;
    }

    /**
     * Builds a LoginConfig from the server's JSON arrays. The config version is saved on every
     * reply, even when an existing local config is returned.
     */
    private static Optional<LoginConfig> handleQueryResult(Context context, ParcelConfigQueryRspEntity entity) {
        if (context == null || entity == null) {
            LogUtils.warn(TAG, "configQuery entity is null");
            return Optional.empty();
        }
        int configVer = entity.getConfigVer();
        SharedPreferencesUtils.saveConfigVersion(context, configVer);

        List<SingleLoginConfig> singleLoginConfigs = JsonUtils.fromJsonArray(entity.getSingleLoginConfig(),
            SingleLoginConfig.class);
        List<MultiLoginConfig> multiLoginConfigs = JsonUtils.fromJsonArray(entity.getMultiLoginConfig(),
            MultiLoginConfig.class);
        LoginConfig loginConfig = new LoginConfig(singleLoginConfigs, multiLoginConfigs, configVer);
        String localLoginConfig = SharedPreferencesUtils.getLoginConfig(context);
        // On the first successful query the server config is cached as JSON and returned.
        if (TextUtils.isEmpty(localLoginConfig)) {
            SharedPreferencesUtils.putLoginConfig(context, JsonUtils.toJson(loginConfig));
            return Optional.of(loginConfig);
        }
        // An existing cached copy wins over the new server config. If the cache fails to parse,
        // the server config is returned but not written back.
        LoginConfig localConfig = JsonUtils.fromJson(localLoginConfig, LoginConfig.class);
        if (localConfig == null) {
            return Optional.of(loginConfig);
        }
        return Optional.of(localConfig);
    }

    /**
     * 查询配置表，看多设备登录是否支持该种类设备登录
     *
     * @param vendor 设备
     * @return 是否支持
     */
    public static boolean isMultiLoginDeviceType(int vendor) {
        // Supported types come only from the first multi-login entry, as a comma-separated string.
        // For example, "1, 2,x" gives [1, 2], and "x" is logged and skipped.
        LoginConfig loginConfig = getLocalLoginConfig(AppHolder.getInstance()
            .getContext()).orElse(null);
        List<Integer> types = new ArrayList<>();
        Optional.ofNullable(loginConfig).map(LoginConfig::getMultiLoginConfig)
            .filter(multiLoginConfigs -> !multiLoginConfigs.isEmpty())
            .map(multiLoginConfigs -> multiLoginConfigs.get(0))
            .map(MultiLoginConfig::getTypes)
            .ifPresent(typesStr -> {
                LogUtils.error(TAG, "support login types: " + typesStr + " device type: " + vendor);
                String[] types1 = typesStr.split(",");
                for (String typeStr : types1) {
                    try {
                        if (!TextUtils.isEmpty(typeStr)) {
                            types.add(Integer.parseInt(typeStr.trim()));
                        }
                    } catch (NumberFormatException e) {
                        LogUtils.error("Login types exception, num {}", typeStr);
                    }
                }
            });
        // PC is accepted whatever the config says, including when no config is cached.
        return types.contains(vendor)
            || DeviceTypeEnum.PC.value() == vendor;
    }

    /**
     * 显示登录弹框，并处理单选按钮点击事件
     *
     * @param activity activity
     * @param hintType 弹框类型
     * @param listener 回调
     */
    public static void showLoginHintDialog(FragmentActivity activity, int hintType, DialogListener listener) {
        // Null arguments or NOTHING show no dialog and never call the listener.
        if (activity == null || hintType == NOTHING || listener == null) {
            return;
        }

        int hint = getLoginHint(hintType);
        if (hint == 0) {
            return;
        }

        // Five strings are passed in this order: title, the hint chosen by type, login button,
        // platform cancel, and the "show no more" label.
        String[] hints = new String[] {activity.getString(R.string.pad_login_confirm), activity.getString(hint),
            activity.getString(R.string.pad_login_confirm_login),
            activity.getString(android.R.string.cancel),
            activity.getString(R.string.hi_show_no_more)};
        AlertDialogWithSingleCheckBox.CheckBoxListener checkBoxListener = new
            AlertDialogWithSingleCheckBox.CheckBoxListener() {
                @Override
                public void onConfirm() {
                    listener.onConfirm();
                }

                @Override
                public void onCheckClick(boolean checked) {
                    // The checkbox state is stored on each click, not on confirm, so a checked box
                    // suppresses later hints even if the dialog is cancelled.
                    SharedPreferencesHelper.put(activity, "isShowPadLoginHint", checked);
                }

                @Override
                public void onCancel() {
                }
            };
        AlertDialogWithSingleCheckBox.showDialog(hints, activity.getSupportFragmentManager(), checkBoxListener);
    }

    /**
     * Receives the resolved config, which may be null when the query failed.
     */
    public interface ConfigQueryListener {
        void getLoginConfig(LoginConfig loginConfig);
    }

    public interface DialogListener {
        void onConfirm();
    }
}
