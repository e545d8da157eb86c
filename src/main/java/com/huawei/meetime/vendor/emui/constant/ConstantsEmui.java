/*
 * Supplies the EMUI-specific values behind the shared constants API: package and class names,
 * intent actions, settings keys, system-property keys, theme resource references and a few numeric
 * defaults. Most getters return a fixed string held in a private final field, so callers get the
 * same value on every call. A handful instead read system properties at call time through
 * SystemPropertiesEx and fall back to a default when the property is absent, so their results
 * follow the device configuration. The class is registered as a singleton implementation of
 * ConstantsApi, and isIsFoldable uses getConfigFoldDisp for one of its two property keys.
 */
package com.huawei.meetime.vendor.emui.constant;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.constant.ConstantsApi;

/**
 * 常量定义emui实现类
 */
@ApiDefine(uri = ConstantsApi.class)
@Singleton
public class ConstantsEmui implements ConstantsApi {
    // action_bar样式
    private final String mActionBarTitle = "action_bar_title_emui";

    private final String mActionBarTitleDark = "action_bar_title_emui_dark";

    // 号码标记页面
    private final String mActionMarkPhoneNumber = "huawei.intent.action.MARK_PHONENUMBER";

    /**
     * The package prefix of this class name equals mActivityPackagePath, so the two strings
     * describe the same component when used together.
     */
    private final String mActivityAbsolutePath = "com.huawei.numberidentity.numbermark.NumberMarkSettings";

    /**
     * Same string as mDefaultNumberMarkPackageName and mNiPackageName, so all three getters return
     * equal values, yet editing one field leaves the other two unchanged.
     */
    private final String mActivityPackagePath = "com.huawei.numberidentity";

    // 应用市场包名
    private final String mAppMarketPackageName = "com.huawei.appmarket";

    private final String mAuthority = "com.huawei.contacts.app";

    /**
     * Same value as BLACK_LIST_SERVICE in HarassmentInterceptionServiceEmui, which uses its own
     * copy for the service lookup, so changing this field does not change that lookup.
     */
    private final String mBlackListServiceString = "com.huawei.harassmentinterception.service.HarassmentInterceptionService";

    private final String mBluetoothDeviceType = "sys.hw_bluetooth_device_type";

    // 浏览器
    private final String mBroswerPkg = "com.huawei.browser";

    private final String mBuildClassName = "com.huawei.android.os.BuildEx";

    /**
     * String literals joined with + are constant expressions folded at compile time, so this field
     * and the other split literals below each hold one plain string, here
     * hw_sc.build.platform.version.
     */
    private final String mBuildPlatformVersion = "hw_sc" + ".build.platform.version";

    /**
     * Same value as mRoBuildVersion (ro.build.version.emui), so getBuildVersion and
     * getRoBuildVersion return equal strings.
     */
    private final String mBuildVersion = "ro.build.version" + ".emui";

    /**
     * Uses the binary name of a nested class, with '$' separating outer and inner class, which is
     * the form Class.forName accepts rather than the dotted source name.
     */
    private final String mBuildVersionClassName = "com.huawei.android.os.BuildEx$VERSION";

    /**
     * The concatenation folds to the single literal EMUI_SDK_INT.
     */
    private final String mBuildVersionFieldName = "EMUI" + "_SDK_INT";

    private final String mCfgDialVmTip = "hw_ContactDialVMTip";

    private final String mCfgDialpadHdOn = "hw_dialpad_hd_on";

    private final String mCfgSdleyNumber = "hw_sdlEyNumber";

    // 是否展示visual voicemail
    private final String mCfgShowVvm = "hw_show_vvm";

    private final String mCfgSpeeddialFromSlot1 = "hw_speeddial_from_slot1";

    private final String mClassPchwManagerEx = "com.huawei.android.pc.HwPCManagerEx";

    private final String mColorful = "colorful_emui";

    private final String mConfigCoverDotmatrix = "ro.config.hw_cover_dotmatrix";

    // 曲面屏
    private final String mConfigCurvedSideDisp = "ro.config.hw_curved_side_disp";

    // 是否可折叠
    private final String mConfigFoldDisp = "ro.config.hw_fold_disp";

    // 查找最佳匹配号码的ro属性key
    private final String mConfigMatchNumAbsentKey = "ro.config.hwft_MatchNum";

    /**
     * Holds the same property key as mConfigMatchNumAbsentKey, so getConfigMatchNumKey and
     * getConfigMatchNumAbsentKey return equal strings.
     */
    private final String mConfigMatchNumKey = "ro.config.hwft_MatchNum";

    private final String mConfigMultiwindowOptimization = "ro.config.hw_multiwindow_optimization";

    // 刘海尺寸
    private final String mConfigNotchSize = "ro.config.hw_notch_size";

    private final String mConfigNovaThemeSupport = "ro.config.hw_novaThemeSupport";

    private final String mConfigProximity = "ro.config.hw_proximity";

    private final String mConfigSupportCover = "ro.config.hw_support_cover";

    private final String mCoverManagerClassName = "android.cover.CoverManager";

    private final String mCoverStateChangedAction = "com.huawei.android.cover.STATE";

    private final String mCustEnableOtaBipKey = "ro.config.hw_enable_ota_bip_lgu";

    private final String mDefHwLauncherBakPkg = "com.huawei.android.i" + "nternal.app";

    // 默认号码标记包名
    private final String mDefaultNumberMarkPackageName = "com.huawei" + ".numberidentity";

    /**
     * Matches the package part of the theme references below (androidhwext:style/...), which
     * follow the package:type/name resource reference form.
     */
    private final String mDefaultPackageName = "androidhwext";

    private final String mDesktopExplorer = "com.huawei.desktop.explorer";

    private final String mDisplayId = "hw.pc.casting.displayid";

    private final String mHicallSettingMetaDataKeyVersion = "hw_h" + "icall_setting_metaDataKey_version";

    /**
     * A float field given an integer literal; Java widens 500 to 500.0f here, and 1000 to 1000.0f
     * in the next field.
     */
    private final float mDragMoveMinDistanceX = 500;

    private final float mDragMoveMinDistanceY = 1000;

    // 文件管理包名
    private final String mFileManagerName = "com.huawei.filemanager";

    /**
     * Alternate file manager package kept alongside mFileManagerName, each exposed through its own
     * getter.
     */
    private final String mFileManagerOldName = "com.huawei.hidisk";

    private final String mFoldManagerClass = "com.huawei.android.fsm.HwFoldScreenManagerEx";

    private final String mFrpToken = "hw_frp_token";

    private final String mHicallAutoPopupCamera = "hw_mc.hi" + "call.auto_popup_camera";

    private final String mHicallScreensharing = "hw_mc.hi" + "call.screensharing";

    private final String mHicallSkinbeautyKey = "hw_mc.hi" + "call.skinbeauty";

    private final String mHwFoldDisplayMode = "hw_fold_display_mode";

    private final String mHwNumbermarkNotificationOptionKey = "hw_numb" + "ermark_notification_option";

    private final String mHwNumbermarkOptionKey = "hw_numbermark_option";

    private final String mHwNumbermarkOptionUseNetworks = "hw_numb" + "ermark_usenetworks";

    private final String mHwPcUtilsExClassName = "com.huawei.android.util.HwPCUtilsEx";

    private final String mHwUpdateYellowpageOptionKey = "hw_upd" + "ate_yellowpage_option";

    // 是否支持IP呼叫
    private final String mIpCall = "ro.config.hw_support_ipcall";

    // 性能模式开关
    private final String mIsPerformanceModeOnKey = "ro.config.hw_cont" + "acts_performance";

    // 是否支持RTT
    private final String mIsRttSupportedKey = "ro.config.hw_rtt_s" + "upported";

    private final String mMeetimeMode = "hw_mc.mee" + "time.mode";

    // 短信包名
    private final String mMmsApkPackageName = "com.android" + ".mms";

    /**
     * Fallback that getGsmMatchNumKey passes for gsm.hw.matchnum; because it is 0, a returned 0
     * does not tell an unset property from one set to 0.
     */
    private final int mGsmMatchNumKey = 0;

    /**
     * The same 0 fallback, used by getGsmMatchNumShortKey for gsm.hw.matchnum.short.
     */
    private final int mGsmMatchNumShortKey = 0;

    /**
     * Same package string as mMmsApkPackageName, so getMmsPkgName and getMmsApkPackageName agree.
     */
    private final String mMmsPkgName = "com.android.mms";

    // 号码标记包名
    private final String mNiPackageName = "com.huawei.numberidentity";

    private final String mNotifyTranslucent = "ro.config.hw_notify_tra" + "nslucent";

    private final String mNumberMarkSettingsAction = "com.huawei.numberidentity.action.NumberMarkSettings";

    private final String mPathPickIntent = "com.huawei.hidisk.action.PICK_PATH";

    /**
     * Zero sets no flag bits, so it adds nothing when OR-ed with other flags.
     */
    private final int mPendingIntentFlag = 0;

    private final String mPermissionDistributedDevice = "com.huawei.per" + "mission.DISTRIBUTED_DATASYNC";

    private final String mPermissionDistributedVirtualDevice = "com.huawei.per" + "mission.DISTRIBUTED_VIRTUALDEVICE";

    private final String mPhoneLookupProperty = "ro.config.hw_caller_info";

    private final String mPropertyKeySprintEng = "ro.config.hw_sprint_eng";

    private final String mRcsUceserverEnabledKey = "ro.config.hw_rcs_uceserver_on";

    private final String mRoBuildApiLevel = "ro.build.hw_emui_api_level";

    private final String mRoBuildVersion = "ro.build.version.emui";

    private final String mSecondSimAccountType = "com.android.huawei.se" + "condsim";

    private final String mSimAccountType = "com.android" + ".huawei.sim";

    private final String mSupportSeniorColumnName = "is_support_h" + "w_senior_search";

    // 手机管家包名
    private final String mSystemManager = "com.huawei.systemmanager";

    /**
     * Same key as mTestSubHuaWeiDesign, so getTestSubDesignKey and getTestSubHuaweiDesign return
     * equal strings.
     */
    private final String mTestSubDesignKey = "persist.test.sub.huawei" + "design";

    private final String mTestSubHuaWeiDesign = "persist.test.sub.huawei" + "design";

    private final String mTheNumberLocationUriString = "content:/" + "/com.huawei.numberlocation/numberlocation";

    /**
     * The theme references share the Theme.Emui prefix, and each dialog variant below extends it
     * by one dot-separated segment.
     */
    private final String mTheme = "androidhwext:style/Theme" + ".Emui";

    private final String mThemeDialog = "androidhwext:style/Theme.Emui.Dialog";

    private final String mThemeDialogAlert = "androidhwext:style/Theme.Emui.Dialog.Alert";

    private final String mToastTheme = "androidhwext:style/Theme.Emui.Toast";

    private final String mUriAuthorityHidisk = "com.huawei.hi" + "disk.fileprovider";

    private final String mUriNotificationCfgUri = "com.huaw" + "ei.systemmanager.NotificationDBProvider";

    private final String mUseSpecificUi = "use_emui_ui";

    private final String mVibratorEx = "com.huawei.android.os.VibratorEx";

    private final String mValueHimoviePackageName = "com.huawei.himovie.tv";

    @Override
    public String getActionBarTitle() {
        return mActionBarTitle;
    }

    @Override
    public String getActionBarTitleDark() {
        return mActionBarTitleDark;
    }

    @Override
    public String getActionMarkPhoneNumber() {
        return mActionMarkPhoneNumber;
    }

    @Override
    public String getActivityAbsolutePath() {
        return mActivityAbsolutePath;
    }

    @Override
    public String getActivityPackagePath() {
        return mActivityPackagePath;
    }

    @Override
    public String getAppMarketPackageName() {
        return mAppMarketPackageName;
    }

    @Override
    public String getAuthority() {
        return mAuthority;
    }

    @Override
    public String getBlackListServiceString() {
        return mBlackListServiceString;
    }

    @Override
    public String getBluetoothDeviceType() {
        return mBluetoothDeviceType;
    }

    @Override
    public String getBroswerPkg() {
        return mBroswerPkg;
    }

    @Override
    public String getBuildClassName() {
        return mBuildClassName;
    }

    @Override
    public String getBuildPlatformVersion() {
        return mBuildPlatformVersion;
    }

    @Override
    public String getBuildVersion() {
        return mBuildVersion;
    }

    @Override
    public String getBuildVersionClassName() {
        return mBuildVersionClassName;
    }

    @Override
    public String getBuildVersionFieldName() {
        return mBuildVersionFieldName;
    }

    @Override
    public String getCfgDialVmTip() {
        return mCfgDialVmTip;
    }

    @Override
    public String getCfgDialpadHdOn() {
        return mCfgDialpadHdOn;
    }

    @Override
    public String getCfgSdleyNumber() {
        return mCfgSdleyNumber;
    }

    @Override
    public String getCfgShowVvm() {
        return mCfgShowVvm;
    }

    @Override
    public String getCfgSpeeddialFromSlot1() {
        return mCfgSpeeddialFromSlot1;
    }

    @Override
    public String getClassPcHwManagerEx() {
        return mClassPchwManagerEx;
    }

    @Override
    public String getColorful() {
        return mColorful;
    }

    @Override
    public String getConfigCoverDotmatrix() {
        return mConfigCoverDotmatrix;
    }

    @Override
    public String getConfigCurvedSideDisp() {
        return mConfigCurvedSideDisp;
    }

    @Override
    public String getConfigFoldDisp() {
        return mConfigFoldDisp;
    }

    @Override
    public String getConfigMatchNumAbsentKey() {
        return mConfigMatchNumAbsentKey;
    }

    @Override
    public String getConfigMatchNumKey() {
        return mConfigMatchNumKey;
    }

    @Override
    public String getConfigMultiwindowOptimization() {
        return mConfigMultiwindowOptimization;
    }

    @Override
    public String getConfigNotchSize() {
        return mConfigNotchSize;
    }

    @Override
    public String getConfigNovaThemeSupport() {
        return mConfigNovaThemeSupport;
    }

    @Override
    public String getConfigProximity() {
        return mConfigProximity;
    }

    @Override
    public String getConfigSupportCover() {
        return mConfigSupportCover;
    }

    @Override
    public String getCoverManagerClassName() {
        return mCoverManagerClassName;
    }

    @Override
    public String getCoverStateChangedAction() {
        return mCoverStateChangedAction;
    }

    @Override
    public String getCustEnableOtaBipKey() {
        return mCustEnableOtaBipKey;
    }

    @Override
    public String getDefHWLauncherBakPkg() {
        return mDefHwLauncherBakPkg;
    }

    /**
     * Reads ro.packagename.contacts on every call rather than caching it, and returns
     * com.android.contacts when the property is absent; the split key folds to one literal.
     */
    @Override
    public String getDefaultContactsPackageName() {
        return SystemPropertiesEx.get("ro.packagename.cont" + "acts", "com.android.contacts");
    }

    @Override
    public String getDefaultNumberMarkPackageName() {
        return mDefaultNumberMarkPackageName;
    }

    @Override
    public String getDefaultPackageName() {
        return mDefaultPackageName;
    }

    @Override
    public String getDesktopExplorer() {
        return mDesktopExplorer;
    }

    @Override
    public String getDisplayId() {
        return mDisplayId;
    }

    @Override
    public float getDragMoveMinDistanceX() {
        return mDragMoveMinDistanceX;
    }

    @Override
    public float getDragMoveMinDistanceY() {
        return mDragMoveMinDistanceY;
    }

    @Override
    public String getFilemanagerPackagename() {
        return mFileManagerName;
    }

    @Override
    public String getFilemanagerPackagenameOld() {
        return mFileManagerOldName;
    }

    @Override
    public String getFoldManagerClass() {
        return mFoldManagerClass;
    }

    @Override
    public String getFrpToken() {
        return mFrpToken;
    }

    /**
     * Reads gsm.hw.matchnum each time it is called, returning the 0 held in mGsmMatchNumKey when
     * the property is unset.
     */
    @Override
    public int getGsmMatchNumKey() {
        return SystemPropertiesEx.getInt("gsm.hw.matchnum", mGsmMatchNumKey);
    }

    /**
     * Follows the same pattern for the short variant, again defaulting to 0.
     */
    @Override
    public int getGsmMatchNumShortKey() {
        return SystemPropertiesEx.getInt("gsm.hw.matchnum.short", mGsmMatchNumShortKey);
    }

    @Override
    public String getHicallAutoPopupCamera() {
        return mHicallAutoPopupCamera;
    }

    @Override
    public String getHicallScreensharing() {
        return mHicallScreensharing;
    }

    /**
     * Built inline rather than from a field; the result is the prefix of
     * mHicallSettingMetaDataKeyVersion, which adds a _version suffix.
     */
    @Override
    public String getHicallSettingMetaDataKey() {
        return "hw_h" + "icall_setting_metaDataKey";
    }

    @Override
    public String getHicallSettingMetaDataKeyVersion() {
        return mHicallSettingMetaDataKeyVersion;
    }

    @Override
    public String getHicallSkinbeautyKey() {
        return mHicallSkinbeautyKey;
    }

    @Override
    public String getHwFoldDisplayMode() {
        return mHwFoldDisplayMode;
    }

    @Override
    public String getHwNumbermarkNotificationOptionKey() {
        return mHwNumbermarkNotificationOptionKey;
    }

    @Override
    public String getHwNumbermarkOptionKey() {
        return mHwNumbermarkOptionKey;
    }

    @Override
    public String getHwNumbermarkOptionUsenetworks() {
        return mHwNumbermarkOptionUseNetworks;
    }

    @Override
    public String getHwPCUtilsExClassName() {
        return mHwPcUtilsExClassName;
    }

    @Override
    public String getHwUpdateYellowpageOptionKey() {
        return mHwUpdateYellowpageOptionKey;
    }

    @Override
    public String getIpCall() {
        return mIpCall;
    }

    @Override
    public String getIsPerformanceModeOnKey() {
        return mIsPerformanceModeOnKey;
    }

    @Override
    public String getIsRttSupportedKey() {
        return mIsRttSupportedKey;
    }

    /**
     * Returns a literal property key directly, with no field behind it.
     */
    @Override
    public String getIsSmartSearchForKoreanKey() {
        return "ro.config.hw_ko_smart_dial";
    }

    @Override
    public String getMeetimeMode() {
        return mMeetimeMode;
    }

    @Override
    public String getMmsApkPackageName() {
        return mMmsApkPackageName;
    }

    @Override
    public String getMmsPkgName() {
        return mMmsPkgName;
    }

    @Override
    public String getNiPackageName() {
        return mNiPackageName;
    }

    @Override
    public String getNotifyTranslucent() {
        return mNotifyTranslucent;
    }

    @Override
    public String getNumberMarkSettingsAction() {
        return mNumberMarkSettingsAction;
    }

    @Override
    public String getPathPickIntent() {
        return mPathPickIntent;
    }

    /**
     * Returns the zero held in mPendingIntentFlag, not a value read from the system.
     */
    @Override
    public int getPendingIntentFlag() {
        return mPendingIntentFlag;
    }

    @Override
    public String getPermissionDistributedDevice() {
        return mPermissionDistributedDevice;
    }

    @Override
    public String getPermissionDistributedVirtualDevice() {
        return mPermissionDistributedVirtualDevice;
    }

    @Override
    public String getPhoneLookupProperty() {
        return mPhoneLookupProperty;
    }

    @Override
    public String getPropertyKeySprintEng() {
        return mPropertyKeySprintEng;
    }

    @Override
    public String getRcsUceserverEnabledKey() {
        return mRcsUceserverEnabledKey;
    }

    @Override
    public String getRoBuildApiLevel() {
        return mRoBuildApiLevel;
    }

    @Override
    public String getRoBuildVersion() {
        return mRoBuildVersion;
    }

    @Override
    public String getSecondSimAccountType() {
        return mSecondSimAccountType;
    }

    @Override
    public String getSimAccountType() {
        return mSimAccountType;
    }

    @Override
    public String getSupportSeniorColumnName() {
        return mSupportSeniorColumnName;
    }

    @Override
    public String getSystemManager() {
        return mSystemManager;
    }

    @Override
    public String getTestSubDesignKey() {
        return mTestSubDesignKey;
    }

    /**
     * Returns the same key string as getTestSubDesignKey.
     */
    @Override
    public String getTestSubHuaweiDesign() {
        return mTestSubHuaWeiDesign;
    }

    @Override
    public String getTheNumberLocationUriString() {
        return mTheNumberLocationUriString;
    }

    @Override
    public String getTheme() {
        return mTheme;
    }

    @Override
    public String getThemeDialog() {
        return mThemeDialog;
    }

    @Override
    public String getThemeDialogAlert() {
        return mThemeDialogAlert;
    }

    @Override
    public String getToastTheme() {
        return mToastTheme;
    }

    /**
     * Unlike the key getters around it, this returns the property's boolean value itself, read on
     * each call, with false when ro.build.hw_emui_ultra_lite is absent.
     */
    @Override
    public boolean getUltraLiteProductKey() {
        return SystemPropertiesEx.getBoolean("ro.build.hw_emui_ultra_lite", false);
    }

    @Override
    public String getUriAuthorityHidisk() {
        return mUriAuthorityHidisk;
    }

    @Override
    public String getUriNotificationCfgUri() {
        return mUriNotificationCfgUri;
    }

    @Override
    public String getUseSpecificUi() {
        return mUseSpecificUi;
    }

    @Override
    public String getVIBRATOREX() {
        return mVibratorEx;
    }

    @Override
    public String getValueHimoviePackageName() {
        return mValueHimoviePackageName;
    }

    /**
     * True when either the key from getConfigFoldDisp or persist.sys.fold.disp.size holds a
     * non-empty value; the empty-string default makes a missing property count as not foldable.
     * For example, if the first is unset and the second holds any text, the left test fails, the
     * right succeeds and the result is true.
     */
    @Override
    public boolean isIsFoldable() {
        return !SystemPropertiesEx.get(getConfigFoldDisp(), "").isEmpty() || !SystemPropertiesEx.get("persist.sys.fold.disp.size", "").isEmpty();
    }

    /**
     * Requires both RCS properties to be true; a missing one falls back to false, and the
     * right-hand read is skipped when the first is already false.
     */
    @Override
    public boolean isRcsEnable() {
        return SystemPropertiesEx.getBoolean("ro.config.hw_rcs_product", false) && SystemPropertiesEx.getBoolean("ro.config.hw_rcs_vendor", false);
    }

    /**
     * Returns a property key string rather than a boolean; reading that property's value is left
     * to the caller.
     */
    @Override
    public String isRoConfigHwDsdaKey() {
        return "ro.config.hw_dsda";
    }
}
