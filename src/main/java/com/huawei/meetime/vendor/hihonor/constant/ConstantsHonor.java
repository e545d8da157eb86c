/*
 * Supplies the values behind the ConstantsApi interface. Five methods read system properties
 * through SystemPropertiesEx on each call and return the parsed result. The rest return fixed
 * strings: package names, class names, intent actions, permission names, style references, and the
 * names of system properties or settings keys that callers look up themselves. The class has no
 * fields, so calls are independent and may come in any order, and the property readers see the
 * current value on every call. The annotations mark it as the singleton implementation of
 * ConstantsApi.
 */
package com.huawei.meetime.vendor.hihonor.constant;

import android.app.PendingIntent;

import com.hihonor.android.os.SystemPropertiesEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.constant.ConstantsApi;

@ApiDefine(uri = ConstantsApi.class)
@Singleton
public class ConstantsHonor implements ConstantsApi {

    @Override
    public boolean getUltraLiteProductKey() {
        // The property is read fresh on every call. If it is unset, the default false is returned.
        return SystemPropertiesEx.getBoolean("ro.build.magic_ultra_lite", false);
    }

    @Override
    public int getGsmMatchNumKey() {
        // The int property defaults to 0, so callers cannot tell an unset property from one
        // explicitly set to 0.
        return SystemPropertiesEx.getInt("gsm.msc.matchnum", 0);
    }

    @Override
    public int getGsmMatchNumShortKey() {
        // This follows the same pattern as getGsmMatchNumKey but reads a separate property, also
        // defaulting to 0.
        return SystemPropertiesEx.getInt("gsm.msc.matchnum.short", 0);
    }

    @Override
    public boolean isRcsEnable() {
        // Both flags must be true, and each defaults to false when unset. Because &&
        // short-circuits, the vendor flag is read only when the product flag is true. Example:
        // product true and vendor unset gives true && false, which is false.
        return SystemPropertiesEx.getBoolean("msc.config.rcs_product",
                false) && SystemPropertiesEx.getBoolean("msc.config.rcs_vendor", false);
    }

    @Override
    public boolean isIsFoldable() {
        // The current property name and an older one are both read, each defaulting to an empty
        // string when unset.
        String foldScreen = SystemPropertiesEx.get("msc.config.fold_disp", "");
        String foldScreenPreV6 = SystemPropertiesEx.get("persist.sys.fold.disp.size", "");
        // Any non-empty value in either property counts as foldable; the content itself is never
        // parsed. Example: fold_disp unset and persist.sys.fold.disp.size holding any text gives
        // false || true, which is true.
        return !foldScreen.isEmpty() || !foldScreenPreV6.isEmpty();
    }

    @Override
    public java.lang.String getUriAuthorityHidisk() {
        // From here on, most getters only return names. Nothing is resolved against installed
        // packages, loaded classes or registered providers here, so a wrong name only shows up
        // where a caller uses it.
        return "com.hihonor.hidisk.fileprovider";
    }

    @Override
    public java.lang.String getBluetoothDeviceType() {
        // This returns the name of a property or key, not its value; the caller must read it.
        return "mscw.bluetooth_device_type";
    }

    @Override
    public String getActionBarTitle() {
        return "action_bar_title_magic";
    }

    @Override
    public String getActionBarTitleDark() {
        return "action_bar_title_magic_dark";
    }

    @Override
    public String getActionMarkPhoneNumber() {
        return "hihonor.intent.action.MARK_PHONENUMBER";
    }

    @Override
    public String getActivityAbsolutePath() {
        return "com.hihonor.numberidentity.numbermark.NumberMarkSettings";
    }

    @Override
    public String getActivityPackagePath() {
        return "com.hihonor.numberidentity";
    }

    @Override
    public String getAppMarketPackageName() {
        return "com.hihonor.appmarket";
    }

    @Override
    public String getAuthority() {
        return "com.hihonor.contacts.app";
    }

    @Override
    public String getBlackListServiceString() {
        return "com.hihonor.harassmentinterception.service.HarassmentInterceptionService";
    }

    @Override
    public String getBroswerPkg() {
        return "com.hihonor.browser";
    }

    @Override
    public String getBuildClassName() {
        // The class name is a plain string and the class is not loaded here.
        return "com.hihonor.android.os.Build";
    }

    @Override
    public String getBuildVersionClassName() {
        // The $ gives the binary name of the nested VERSION class inside Build, which is the form
        // Class.forName accepts for nested classes.
        return "com.hihonor.android.os.Build$VERSION";
    }

    @Override
    public String getBuildVersionFieldName() {
        return "MAGIC_SDK_INT";
    }

    @Override
    public String getBuildPlatformVersion() {
        return "msc.build.platform.version";
    }

    @Override
    public String getBuildVersion() {
        // getRoBuildVersion returns this same property name, so both getters lead to one property.
        return "ro.build.version.magic";
    }

    @Override
    public String getCfgDialpadHdOn() {
        return "hn_dialpad_hd_on";
    }

    @Override
    public String getMmsApkPackageName() {
        // getMmsPkgName returns the identical package name.
        return "com.hihonor.mms";
    }

    @Override
    public String getMmsPkgName() {
        return "com.hihonor.mms";
    }

    @Override
    public String getCfgSdleyNumber() {
        return "hn_sdlEyNumber";
    }

    @Override
    public String getCfgShowVvm() {
        return "hn_show_vvm";
    }

    @Override
    public String getCfgSpeeddialFromSlot1() {
        return "hn_speeddial_from_slot1";
    }

    @Override
    public String getCfgDialVmTip() {
        return "hn_ContactDialVMTip";
    }

    @Override
    public String getPermissionDistributedDevice() {
        return "com.hihonor.permission.DISTRIBUTED_DATASYNC";
    }

    @Override
    public String getDesktopExplorer() {
        return "com.hihonor.desktop.explorer";
    }

    @Override
    public String getPermissionDistributedVirtualDevice() {
        return "com.hihonor.permission.DISTRIBUTED_VIRTUALDEVICE";
    }

    @Override
    public String getPathPickIntent() {
        return "com.hihonor.hidisk.action.PICK_PATH";
    }

    @Override
    public String getFilemanagerPackagenameOld() {
        // This is the older file manager package name; getFilemanagerPackagename returns a
        // different, newer one, so callers needing either must check both.
        return "com.hihonor.hidisk";
    }

    @Override
    public String getFilemanagerPackagename() {
        return "com.hihonor.filemanager";
    }

    @Override
    public String getNiPackageName() {
        return "com.hihonor.numberidentity";
    }

    @Override
    public String getSystemManager() {
        return "com.hihonor.systemmanager";
    }

    @Override
    public String getCoverManagerClassName() {
        return "com.hihonor.android.cover.CoverManager";
    }

    @Override
    public String getCoverStateChangedAction() {
        return "com.hihonor.android.cover.STATE";
    }

    @Override
    public float getDragMoveMinDistanceX() {
        // The int literal 2000 widens to 2000.0f for the float return type. The X and Y getters
        // return the same value.
        return 2000;
    }

    @Override
    public float getDragMoveMinDistanceY() {
        return 2000;
    }

    @Override
    public String getFoldManagerClass() {
        return "com.hihonor.android.fsm.HwFoldScreenManagerEx";
    }

    @Override
    public String getHwPCUtilsExClassName() {
        return "com.hihonor.android.util.HwPCUtilsEx";
    }

    @Override
    public String getClassPcHwManagerEx() {
        return "com.hihonor.android.pc.HwPCManagerEx";
    }

    @Override
    public String getDisplayId() {
        return "mscw.pc.casting.displayid";
    }

    @Override
    public String getHwNumbermarkOptionUsenetworks() {
        return "hn_numbermark_usenetworks";
    }

    @Override
    public String getValueHimoviePackageName() {
        return "com.hihonor.himovie.tv";
    }

    @Override
    public String getTheNumberLocationUriString() {
        return "content://com.hihonor.numberlocation/numberlocation";
    }

    @Override
    public String getConfigProximity() {
        return "msc.config.proximity";
    }

    @Override
    public String getSecondSimAccountType() {
        return "com.android.hihonor.secondsim";
    }

    @Override
    public String getSimAccountType() {
        return "com.android.hihonor.sim";
    }

    @Override
    public String getHicallScreensharing() {
        return "msc.hicall.screensharing";
    }

    @Override
    public String getHicallAutoPopupCamera() {
        return "msc.hicall.auto_popup_camera";
    }

    @Override
    public String getHicallSkinbeautyKey() {
        return "msc.hicall.skinbeauty";
    }

    /**
     * This is the same property name returned by getBuildVersion.
     */
    @Override
    public String getRoBuildVersion() {
        return "ro.build.version.magic";
    }

    @Override
    public String getPhoneLookupProperty() {
        return "msc.config.caller_info";
    }

    /**
     * FLAG_IMMUTABLE makes a PendingIntent that the receiving side cannot alter through fill-in
     * extras. Android requires an explicit mutability flag when targeting newer API levels.
     */
    @Override
    public int getPendingIntentFlag() {
        return PendingIntent.FLAG_IMMUTABLE;
    }

    @Override
    public String getTheme() {
        // This style reference uses the package:type/name form. getThemeDialog,
        // getThemeDialogAlert and getToastTheme return siblings under the same package, which is
        // the value getDefaultPackageName returns.
        return "androidhnext:style/Theme.Magic";
    }

    @Override
    public String getDefaultNumberMarkPackageName() {
        return "com.hihonor.numberidentity";
    }

    @Override
    public String getHwNumbermarkOptionKey() {
        return "hn_numbermark_option";
    }

    @Override
    public String getRoBuildApiLevel() {
        return "ro.build.magic_api_level";
    }

    @Override
    public String getConfigNotchSize() {
        return "msc.config.notch_size";
    }

    @Override
    public String getConfigCurvedSideDisp() {
        return "msc.config.curved_side_disp";
    }

    @Override
    public String getConfigMatchNumKey() {
        return "msc.config.ft_MatchNum";
    }

    /**
     * This is the same property name as getConfigMatchNumKey, so both getters read one property.
     */
    @Override
    public String getConfigMatchNumAbsentKey() {
        return "msc.config.ft_MatchNum";
    }

    @Override
    public String getIsPerformanceModeOnKey() {
        return "msc.config.contacts_performance";
    }

    @Override
    public String getPropertyKeySprintEng() {
        return "msc.config.sprint_eng";
    }

    @Override
    public String getRcsUceserverEnabledKey() {
        return "msc.config.rcs_uceserver_on";
    }

    @Override
    public String getDefHWLauncherBakPkg() {
        return "com.hihonor.android.internal.app";
    }

    @Override
    public String getHwUpdateYellowpageOptionKey() {
        return "hn_update_yellowpage_option";
    }

    @Override
    public String getHwNumbermarkNotificationOptionKey() {
        return "hn_numbermark_notification_option";
    }

    @Override
    public String getConfigNovaThemeSupport() {
        return "msc.config.novaThemeSupport";
    }

    @Override
    public String getIsRttSupportedKey() {
        return "msc.config.rtt_supported";
    }

    @Override
    public String getDefaultContactsPackageName() {
        return "com.hihonor.contacts";
    }

    @Override
    public String getDefaultPackageName() {
        return "androidhnext";
    }

    @Override
    public String getColorful() {
        return "colorful_magic";
    }

    @Override
    public String getUseSpecificUi() {
        return "use_magic_ui";
    }

    @Override
    public String getNumberMarkSettingsAction() {
        return "com.hihonor.numberidentity.action.NumberMarkSettings";
    }

    @Override
    public String getFrpToken() {
        return "hn_frp_token";
    }

    @Override
    public String getThemeDialog() {
        return "androidhnext:style/Theme.Magic.Dialog";
    }

    @Override
    public String getThemeDialogAlert() {
        return "androidhnext:style/Theme.Magic.Dialog.Alert";
    }

    @Override
    public String getToastTheme() {
        return "androidhnext:style/Theme.Magic.Toast";
    }

    @Override
    public String getSupportSeniorColumnName() {
        return "is_support_hn_senior_search";
    }

    @Override
    public String getIsSmartSearchForKoreanKey() {
        return "msc.config.ko_smart_dial";
    }

    @Override
    public String getConfigCoverDotmatrix() {
        return "msc.config.cover_dotmatrix";
    }

    @Override
    public String getConfigSupportCover() {
        return "msc.config.support_cover";
    }

    @Override
    public String getConfigFoldDisp() {
        // This is the same property that isIsFoldable reads directly, but here only the name is
        // returned.
        return "msc.config.fold_disp";
    }

    @Override
    public String getUriNotificationCfgUri() {
        return "com.hihonor.systemmanager.NotificationDBProvider";
    }

    @Override
    public String getMeetimeMode() {
        return "msc.meetime.mode";
    }

    @Override
    public String getIpCall() {
        return "msc.config.support_ipcall";
    }

    @Override
    public String getNotifyTranslucent() {
        return "msc.config.notify_translucent";
    }

    @Override
    public String getTestSubDesignKey() {
        return "persist.test.sub.honordesign";
    }

    /**
     * This returns the same property name as getTestSubDesignKey.
     */
    @Override
    public String getTestSubHuaweiDesign() {
        return "persist.test.sub.honordesign";
    }

    @Override
    public String getHicallSettingMetaDataKey() {
        return "hn_hicall_setting_metaDataKey";
    }

    @Override
    public String getHicallSettingMetaDataKeyVersion() {
        return "hn_hicall_setting_metaDataKey_version";
    }

    @Override
    public String getConfigMultiwindowOptimization() {
        return "msc.config.multiwindow_optimization";
    }

    @Override
    public String isRoConfigHwDsdaKey() {
        // This returns a property name as a String; no boolean is read here, whatever the method
        // name suggests.
        return "msc.config.dsda";
    }

    @Override
    public String getCustEnableOtaBipKey() {
        return "msc.config.enable_ota_bip_lgu";
    }

    @Override
    public String getHwFoldDisplayMode() {
        return "hn_fold_display_mode";
    }

    @Override
    public String getVIBRATOREX() {
        // This is another class name as a string; the class is neither loaded nor checked here.
        return "com.hihonor.android.os.VibratorEx";
    }
}
