package com.huawei.meetime.vendor.api.constant;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * ConstantsApi
 */
public interface ConstantsApi {
    /**
     * create instance
     *
     * @return instance
     */
    static ConstantsApi create() {
        // Each call repeats the lookup under the "Vendor" module. It throws NotImplementedError,
        // an Error rather than an Exception, when nothing is registered. Every value below is read
        // from the registered implementation at run time, not fixed in this interface. None of
        // them is a compile-time constant, so none can serve as a switch case label or an
        // annotation argument. Go by each getter's declared return type, not its name or doc.
        // Several "@return id" getters return a String, int or float, and isRoConfigHwDsdaKey
        // returns a String, not a boolean. Fetch the instance once and reuse it rather than
        // calling create() per value, because each create() call repeats the lookup.
        return ApiFactory.create(ApiFactory.MODULE_NAME, ConstantsApi.class);
    }

    // IS_ULTRA
    /**
     * IS_ULTRA
     *
     * @return true/false
     */
    boolean getUltraLiteProductKey();

    // IS_FOLDABLE
    /**
     * IS_FOLDABLE
     *
     * @return true/false
     */
    boolean isIsFoldable();

    /**
     * RCS_ENABLE
     *
     * @return true/false
     */
    boolean isRcsEnable();

    // DefaultNumberMarkPackageName
    /**
     * DefaultNumberMarkPackageName
     *
     * @return PackageName
     */
    String getDefaultNumberMarkPackageName();

    // DEFAULT_PACKAGE_NAME
    /**
     * DEFAULT_PACKAGE_NAME
     *
     * @return PackageName
     */
    String getDefaultPackageName();

    // mmsPkgName
    /**
     * mmsPkgName
     *
     * @return PackageName
     */
    String getMmsPkgName();

    // NI_PACKAGE_NAME
    /**
     * NI_PACKAGE_NAME
     *
     * @return PackageName
     */
    String getNiPackageName();

    // HICALL_SCREENSHARING
    /**
     * HICALL_SCREENSHARING
     *
     * @return id
     */
    String getHicallScreensharing();

    // HICALL_SKINBEAUTY_KEY
    /**
     * HICALL_SKINBEAUTY_KEY
     *
     * @return id
     */
    String getHicallSkinbeautyKey();

    // HICALL_SETTING_METADATA_KEY
    /**
     * HICALL_SETTING_METADATA_KEY
     *
     * @return id
     */
    String getHicallSettingMetaDataKey();

    // HICALL_SETTING_METADATA_KEY_VERSION
    /**
     * HICALL_SETTING_METADATA_KEY_VERSION
     *
     * @return id
     */
    String getHicallSettingMetaDataKeyVersion();

    // HICALL_AUTO_POPUP_CAMERA
    /**
     * HICALL_AUTO_POPUP_CAMERA
     *
     * @return id
     */
    String getHicallAutoPopupCamera();

    // MeetimeMode
    /**
     * MeetimeMode
     *
     * @return id
     */
    String getMeetimeMode();

    // ListPref.USE_SPECIFIC_UI
    /**
     * ListPref.USE_SPECIFIC_UI
     *
     * @return id
     */
    String getUseSpecificUi();

    // THEME_DIALOG
    /**
     * THEME_DIALOG
     *
     * @return id
     */
    String getThemeDialog();

    // THEME_DIALOG_ALERT
    /**
     * THEME_DIALOG_ALERT
     *
     * @return id
     */
    String getThemeDialogAlert();

    // THEME
    /**
     * THEME
     *
     * @return id
     */
    String getTheme();

    // TOAST_THEME
    /**
     * TOAST_THEME
     *
     * @return id
     */
    String getToastTheme();

    // PENDING_INTENT_FLAG
    /**
     * PENDING_INTENT_FLAG
     *
     * @return id
     */
    int getPendingIntentFlag();

    // DRAG_MOVE_MIN_DISTANCE_X
    /**
     * DRAG_MOVE_MIN_DISTANCE_X
     *
     * @return id
     */
    float getDragMoveMinDistanceX();

    // DRAG_MOVE_MIN_DISTANCE_Y
    /**
     * DRAG_MOVE_MIN_DISTANCE_Y
     *
     * @return id
     */
    float getDragMoveMinDistanceY();

    // COLOR_FUL
    /**
     * COLOR_FUL
     *
     * @return id
     */
    String getColorful();

    // ACTIONBARTITLE_DARK
    /**
     * ACTIONBARTITLE_DARK
     *
     * @return id
     */
    String getActionBarTitleDark();

    // ACTIONBARTITLE
    /**
     * ACTIONBARTITLE
     *
     * @return id
     */
    String getActionBarTitle();

    // MMS_APK_PACKAGE_NAME
    /**
     * MMS_APK_PACKAGE_NAME
     *
     * @return id
     */
    String getMmsApkPackageName();

    // APP_MARKET_PACKAGE_NAME
    /**
     * APP_MARKET_PACKAGE_NAME
     *
     * @return id
     */
    String getAppMarketPackageName();

    // MY_IPPREFIX_PROPERTY
    /**
     * MY_IPPREFIX_PROPERTY
     *
     * @return id
     */
    String getIpCall();

    // TEST_SUBSECTION
    /**
     * TEST_SUBSECTION
     *
     * @return id
     */
    String getTestSubDesignKey();

    // TEST_SUBSECTION_FOR_HUAWEI_DESIGN
    /**
     * TEST_SUBSECTION_FOR_HUAWEI_DESIGN
     *
     * @return id
     */
    String getTestSubHuaweiDesign();

    // HICALL_ENABLED_PERFORMANCE_MODE
    /**
     * HICALL_ENABLED_PERFORMANCE_MODE
     *
     * @return id
     */
    String getIsPerformanceModeOnKey();

    // BROSWER_PKG
    /**
     * BROSWER_PKG
     *
     * @return id
     */
    String getBroswerPkg();

    // SereneConstants.CONFIG_CURVED_SIDE_DISP
    /**
     * SereneConstants.CONFIG_CURVED_SIDE_DISP
     *
     * @return id
     */
    String getConfigCurvedSideDisp();

    // SereneConstants.CONFIG_FOLD_DISP
    /**
     * SereneConstants.CONFIG_FOLD_DISP
     *
     * @return id
     */
    String getConfigFoldDisp();

    // MCONTACTS_COUNTING_PACKAGENAME
    /**
     * MCONTACTS_COUNTING_PACKAGENAME
     *
     * @return id
     */
    String getDefaultContactsPackageName();

    /**
     * GSM match number key
     *
     * @return id
     */
    int getGsmMatchNumKey();

    /**
     * GSM match number short key
     *
     * @return id
     */
    int getGsmMatchNumShortKey();

    // MY_DISPLAY_ID_PROPERTY
    /**
     * MY_DISPLAY_ID_PROPERTY
     *
     * @return id
     */
    String getDisplayId();

    // ICONFIG_NOTCH_SIZE_STRING
    /**
     * ICONFIG_NOTCH_SIZE_STRING
     *
     * @return id
     */
    String getConfigNotchSize();

    // ICONFIG_MULTIWINDOW_OPTIMIZATION_STRING
    /**
     * ICONFIG_MULTIWINDOW_OPTIMIZATION_STRING
     *
     * @return id
     */
    String getConfigMultiwindowOptimization();

    // R.boolean.config_proximity
    /**
     * R.boolean.config_proximity
     *
     * @return id
     */
    String getConfigProximity();

    // Colu.PATH_PICK_INTENT
    /**
     * Colu.PATH_PICK_INTENT
     *
     * @return id
     */
    String getPathPickIntent();

    // WIND_HOUSE_COVER_SCREEN_ACTION
    /**
     * WIND_HOUSE_COVER_SCREEN_ACTION
     *
     * @return id
     */
    String getCoverStateChangedAction();

    // SIM_ACCOUNT_TYPE
    /**
     * SIM_ACCOUNT_TYPE
     *
     * @return simType
     */
    String getSimAccountType();

    // SECONDSIM_ACCOUNT_TYPE
    /**
     * SECONDSIM_ACCOUNT_TYPE
     *
     * @return SimAccountType
     */
    String getSecondSimAccountType();

    // ACTION_MARK_PHONE_NUMBER
    /**
     * ACTION_MARK_PHONE_NUMBER
     *
     * @return Action
     */
    String getActionMarkPhoneNumber();

    // MM_SERVICE_DEVICE_AUTHORITY
    /**
     * MM_SERVICE_DEVICE_AUTHORITY
     *
     * @return Authority
     */
    String getAuthority();

    // MM_SERVICE_PERMISSION_DISTRIBUTED_DEVICE
    /**
     * MM_SERVICE_PERMISSION_DISTRIBUTED_DEVICE
     *
     * @return Permission
     */
    String getPermissionDistributedDevice();

    // MM_SERVICE_PERMISSION_DISTRIBUTED_VIRTUAL_DEVICE
    /**
     * MM_SERVICE_PERMISSION_DISTRIBUTED_VIRTUAL_DEVICE
     *
     * @return Device
     */
    String getPermissionDistributedVirtualDevice();

    // SMARTSEARCH_IS_SMARTSEARCH_FOR_KOREAN
    /**
     * SMARTSEARCH_IS_SMARTSEARCH_FOR_KOREAN
     *
     * @return isSmartSearch
     */
    String getIsSmartSearchForKoreanKey();

    // SMARTSEARCH_IS_RTT_SUPPORTED
    /**
     * SMARTSEARCH_IS_RTT_SUPPORTED
     *
     * @return isSupported
     */
    String getIsRttSupportedKey();

    // RCS_USERDEFINEDFLAG_ONOFF
    /**
     * RCS_USERDEFINEDFLAG_ONOFF
     *
     * @return isOn/Off
     */
    String getRcsUceserverEnabledKey();

    // FRP_TOKEN
    /**
     * FRP_TOKEN
     *
     * @return FrpToken
     */
    String getFrpToken();

    // SUPPORT_SENIOR_COLUMN_NAME
    /**
     * SUPPORT_SENIOR_COLUMN_NAME
     *
     * @return SeniorColumnName
     */
    String getSupportSeniorColumnName();

    // BUILD_PLATFORM_VERSION
    /**
     * BUILD_PLATFORM_VERSION
     *
     * @return PlatformVersion
     */
    String getBuildPlatformVersion();

    // DEF_HWLAUNCHERBAKPKG
    /**
     * DEF_HWLAUNCHERBAKPKG
     *
     * @return DEFHWLauncherBakPkg
     */
    String getDefHWLauncherBakPkg();

    // BUILD_VERSION
    /**
     * BUILD_VERSION
     *
     * @return BUILDVersion
     */
    String getBuildVersion();

    /**
     * Build class name
     *
     * @return BuildClassName
     */
    String getBuildClassName();

    /**
     * Build version class name
     *
     * @return BuildVersionClassName
     */
    String getBuildVersionClassName();

    /**
     * Build version field name
     *
     * @return BuildVersionFieldName
     */
    String getBuildVersionFieldName();

    // RO_BUILD_VERSION
    /**
     * RO_BUILD_VERSION
     *
     * @return ROBUILDVersion
     */
    String getRoBuildVersion();

    // RO_BUILD_API_LEVEL
    /**
     * RO_BUILD_API_LEVEL
     *
     * @return RoBuildApiLevel
     */
    String getRoBuildApiLevel();

    // DESKTOPEXPLORER
    /**
     * DESKTOPEXPLORER
     *
     * @return DesktopExplorer
     */
    String getDesktopExplorer();

    // COVER_MANAGER_CLASSNAME
    /**
     * COVER_MANAGER_CLASSNAME
     *
     * @return CoverManagerClassName
     */
    String getCoverManagerClassName();

    // FOLD_MANAGER_CLASS
    /**
     * FOLD_MANAGER_CLASS
     *
     * @return FoldManagerClass
     */
    String getFoldManagerClass();

    // SPEED_DIAL_FROM_SLOT_1
    /**
     * SPEED_DIAL_FROM_SLOT_1
     *
     * @return SysClearCfgSpeeddialFromSlot1
     */
    String getCfgSpeeddialFromSlot1();

    // CUST_ENABLE_OTA_BIP_KEY
    /**
     * CUST_ENABLE_OTA_BIP_KEY
     *
     * @return EnableOtaBipKey
     */
    String getCustEnableOtaBipKey();

    // NOTIFY_TRANSLUCENT
    /**
     * NOTIFY_TRANSLUCENT
     *
     * @return NotifyTranslucent
     */
    String getNotifyTranslucent();

    // CLASS_COM_HUAWEI_HWPCMANAGEREX
    /**
     * CLASS_COM_HUAWEI_HWPCMANAGEREX
     *
     * @return PcHwManagerEx
     */
    String getClassPcHwManagerEx();

    // RO_CONFIG_HW_DSDA
    /**
     * RO_CONFIG_HW_DSDA
     *
     * @return ConfigHwDsda
     */
    String isRoConfigHwDsdaKey();

    // PROPERTY_KEY_SPRINT_ENG
    /**
     * PROPERTY_KEY_SPRINT_ENG
     *
     * @return SprintEng
     */
    String getPropertyKeySprintEng();

    // HW_UPDATE_YELLOWPAGE_OPTION_KEY
    /**
     * HW_UPDATE_YELLOWPAGE_OPTION_KEY
     *
     * @return UpdateYellowpageOptionKey
     */
    String getHwUpdateYellowpageOptionKey();

    // HW_NUMBERMARK_OPTION_KEY
    /**
     * HW_NUMBERMARK_OPTION_KEY
     *
     * @return NumbermarkOptionKey
     */
    String getHwNumbermarkOptionKey();

    // HW_NUMBERMARK_OPTION_USENETWORKS
    /**
     * HW_NUMBERMARK_OPTION_USENETWORKS
     *
     * @return NumbermarkOptionUsenetworks
     */
    String getHwNumbermarkOptionUsenetworks();

    // HW_NUMBERMARK_NOTIFICATION_OPTION_KEY
    /**
     * HW_NUMBERMARK_NOTIFICATION_OPTION_KEY
     *
     * @return NumbermarkNotificationOptionKey
     */
    String getHwNumbermarkNotificationOptionKey();

    /**
     * SystemManager.NAME
     *
     * @return SYSTEM_MANAGER_SERVICE
     */
    String getSystemManager();

    // CFG_SDLEY_NUMBER
    /**
     * CFG_SDLEY_NUMBER
     *
     * @return SdleyNumber
     */
    String getCfgSdleyNumber();

    // CFG_SHOW_VVM
    /**
     * CFG_SHOW_VVM
     *
     * @return ShowVvm
     */
    String getCfgShowVvm();

    // CFG_DIAL_DPAD_HD
    /**
     * CFG_DIAL_DPAD_HD
     *
     * @return DialDpadHd
     */
    String getCfgDialpadHdOn();

    // VIBRATOR_SERVICE
    /**
     * VIBRATOR_SERVICE
     *
     * @return Vibrator
     */
    String getVIBRATOREX();

    // CELLSERVICE_AVAILABILITY
    /**
     * CELLSERVICE_AVAILABILITY
     *
     * @return ServiceAvailability
     */
    String getBlackListServiceString();

    /**
     * Config key of cover dot matrix
     *
     * @return ConfigCoverDotmatrix
     */
    String getConfigCoverDotmatrix();

    // ro.config.hw_feature_coversupport
    /**
     * ro.config.hw_feature_coversupport
     *
     * @return ConfigSupportCover
     */
    String getConfigSupportCover();

    // ro.build.theme.support
    /**
     * ro.build.theme.support
     *
     * @return ConfigNovaThemeSupport
     */
    String getConfigNovaThemeSupport();

    // RO_CONFIG_MATCH_NUM
    /**
     * RO_CONFIG_MATCH_NUM
     *
     * @return MatchNumKey
     */
    String getConfigMatchNumKey();

    // RO_CONFIG_MATCH_NUM_ABSENT
    /**
     * RO_CONFIG_MATCH_NUM_ABSENT
     *
     * @return MatchNumAbsentKey
     */
    String getConfigMatchNumAbsentKey();

    /**
     * Bluetooth device type
     *
     * @return BluetoothDeviceType
     */
    String getBluetoothDeviceType();

    /**
     * Activity package path
     *
     * @return PathID
     */
    String getActivityPackagePath();

    /**
     * Activity absolute path
     *
     * @return PathID
     */
    String getActivityAbsolutePath();

    /**
     * File manager package name
     *
     * @return FilemanagerPackagename
     */
    String getFilemanagerPackagename();

    /**
     * Old file manager package name
     *
     * @return FilemanagerPackagenameOld
     */
    String getFilemanagerPackagenameOld();

    /**
     * Number location uri string
     *
     * @return NumberLocationUriString
     */
    String getTheNumberLocationUriString();

    /**
     * Phone lookup property
     *
     * @return PhoneLookupProperty
     */
    String getPhoneLookupProperty();

    /**
     * Notification config uri
     *
     * @return NotificationCfgUri
     */
    String getUriNotificationCfgUri();

    /**
     * Hidisk uri authority
     *
     * @return AuthorityHidisk
     */
    String getUriAuthorityHidisk();

    /**
     * getHwFoldDisplayMode
     *
     * @return HwFoldDisplayMode
     */
    String getHwFoldDisplayMode();

    /**
     * Number mark settings action
     *
     * @return NumberMarkSettingsAction
     */
    String getNumberMarkSettingsAction();

    /**
     * cfg symbol
     *
     * @return VmTip
     */
    String getCfgDialVmTip();

    /**
     * HwPCUtilsEx class name
     *
     * @return id
     */
    String getHwPCUtilsExClassName();

    /**
     * Himovie package name
     *
     * @return PackageName
     */
    String getValueHimoviePackageName();

}
