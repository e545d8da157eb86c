/*
 * Resolves many vendor strings, flags and numbers through one ConstantsApi while the class
 * initializes, and exposes them as static finals. Reading any single field runs every getter
 * below, in textual order. The values are read once and are never refreshed. None of them is a
 * compile-time constant, so javac never inlines them, and they cannot serve as switch case labels
 * or annotation values.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.constant.ConstantsApi;

public class Constants {
    /**
     * This must stay the first static field. Static initializers run top to bottom, so any field
     * moved above it would see CONSTANTS_API as null, and class initialization would fail with an
     * ExceptionInInitializerError caused by a NullPointerException.
     */
    public static final ConstantsApi CONSTANTS_API = ConstantsApi.create();
    /**
     * An exception thrown by this getter or any getter below aborts class initialization. After
     * that, every later access to any Constants field throws NoClassDefFoundError, so one failing
     * getter disables the whole class.
     */
    public static final String ACTION_BAR_TITLE = CONSTANTS_API.getActionBarTitle();
    public static final String ACTION_BAR_TITLE_DARK = CONSTANTS_API.getActionBarTitleDark();
    public static final String ACTION_MARK_PHONE_NUMBER = CONSTANTS_API.getActionMarkPhoneNumber();
    public static final String ACTIVITY_ABSOLUTE_PATH = CONSTANTS_API.getActivityAbsolutePath();
    public static final String ACTIVITY_PACKAGE_PATH = CONSTANTS_API.getActivityPackagePath();
    public static final String APP_MARKET_PACKAGE_NAME = CONSTANTS_API.getAppMarketPackageName();
    public static final String AUTHORITY = CONSTANTS_API.getAuthority();
    public static final String BLACK_LIST_SERVICE_STRING = CONSTANTS_API.getBlackListServiceString();
    public static final String BLUETOOTH_DEVICE_TYPE = CONSTANTS_API.getBluetoothDeviceType();
    public static final String BROSWER_PKG = CONSTANTS_API.getBroswerPkg();
    public static final String BUILD_CLASS_NAME = CONSTANTS_API.getBuildClassName();
    public static final String BUILD_PLATFORM_VERSION = CONSTANTS_API.getBuildPlatformVersion();
    public static final String BUILD_VERSION = CONSTANTS_API.getBuildVersion();
    public static final String BUILD_VERSION_CLASS_NAME = CONSTANTS_API.getBuildVersionClassName();
    public static final String BUILD_VERSION_FIELD_NAME = CONSTANTS_API.getBuildVersionFieldName();
    public static final String CFG_DIALPAD_HD_ON = CONSTANTS_API.getCfgDialpadHdOn();
    public static final String CFG_HW_DIAL_VM_TIP = CONSTANTS_API.getCfgDialVmTip();
    public static final String CFG_HW_SDLEYNUMBER = CONSTANTS_API.getCfgSdleyNumber();
    public static final String CFG_HW_SHOW_VVM = CONSTANTS_API.getCfgShowVvm();
    public static final String CFG_SPEEDDIAL_FROM_SLOT1 = CONSTANTS_API.getCfgSpeeddialFromSlot1();
    public static final String CLASS_PC_HW_MANAGER_EX = CONSTANTS_API.getClassPcHwManagerEx();
    public static final String COLORFUL = CONSTANTS_API.getColorful();
    public static final String CONFIG_COVER_DOTMATRIX = CONSTANTS_API.getConfigCoverDotmatrix();
    public static final String CONFIG_CURVED_SIDE_DISP = CONSTANTS_API.getConfigCurvedSideDisp();
    public static final String CONFIG_FOLD_DISP = CONSTANTS_API.getConfigFoldDisp();
    public static final String CONFIG_MATCH_NUM_ABSENT_KEY = CONSTANTS_API.getConfigMatchNumAbsentKey();
    public static final String CONFIG_MATCH_NUM_KEY = CONSTANTS_API.getConfigMatchNumKey();
    public static final String CONFIG_MULTIWINDOW_OPTIMIZATION = CONSTANTS_API.getConfigMultiwindowOptimization();
    public static final String CONFIG_NOTCH_SIZE = CONSTANTS_API.getConfigNotchSize();
    public static final String CONFIG_NOVA_THEME_SUPPORT = CONSTANTS_API.getConfigNovaThemeSupport();
    public static final String CONFIG_PROXIMITY = CONSTANTS_API.getConfigProximity();
    public static final String CONFIG_SUPPORT_COVER = CONSTANTS_API.getConfigSupportCover();
    public static final String COVER_MANAGER_CLASS_NAME = CONSTANTS_API.getCoverManagerClassName();
    public static final String COVER_STATE_CHANGED_ACTION = CONSTANTS_API.getCoverStateChangedAction();
    public static final String CUST_ENABLE_OTA_BIP_KEY = CONSTANTS_API.getCustEnableOtaBipKey();
    public static final String DEF_HWLAUNCHER_BAK_PKG = CONSTANTS_API.getDefHWLauncherBakPkg();
    public static final String DEFAULT_CONTACTS_PACKAGE_NAME = CONSTANTS_API.getDefaultContactsPackageName();
    public static final String DEFAULT_NUMBER_MARK_PACKAGE_NAME = CONSTANTS_API.getDefaultNumberMarkPackageName();
    public static final String DEFAULT_PACKAGE_NAME = CONSTANTS_API.getDefaultPackageName();
    /**
     * These two are floats, unlike the string fields around them. They are copied once, so code
     * comparing drag distances against them always uses the value read at class load.
     */
    public static final float DRAG_MOVE_MIN_DISTANCE_X = CONSTANTS_API.getDragMoveMinDistanceX();
    public static final float DRAG_MOVE_MIN_DISTANCE_Y = CONSTANTS_API.getDragMoveMinDistanceY();
    public static final String DISPLAY_ID = CONSTANTS_API.getDisplayId();
    public static final String DESKTOP_EXPLORER = CONSTANTS_API.getDesktopExplorer();
    /**
     * Both are ints despite the Key-named getters. They are taken as returned, and no range check
     * is made here.
     */
    public static final int GSM_MATCH_NUM = CONSTANTS_API.getGsmMatchNumKey();
    public static final int GSM_MATCH_NUM_SHORT = CONSTANTS_API.getGsmMatchNumShortKey();
    /**
     * This boolean is a snapshot. If the value behind getUltraLiteProductKey changes later, the
     * field keeps the old result for as long as the class stays loaded.
     */
    public static final boolean IS_ULTRA_LITE_PRODUCT = CONSTANTS_API.getUltraLiteProductKey();
    public static final String FILEMANAGER_PACKAGENAME = CONSTANTS_API.getFilemanagerPackagename();
    public static final String FILEMANAGER_PACKAGENAME_OLD = CONSTANTS_API.getFilemanagerPackagenameOld();
    public static final String FOLD_MANAGER_CLASS = CONSTANTS_API.getFoldManagerClass();
    public static final String FRP_TOKEN = CONSTANTS_API.getFrpToken();
    public static final String HICALL_AUTO_POPUP_CAMERA = CONSTANTS_API.getHicallAutoPopupCamera();
    public static final String HICALL_SCREENSHARING = CONSTANTS_API.getHicallScreensharing();
    public static final String HICALL_SETTING_META_DATA_KEY = CONSTANTS_API.getHicallSettingMetaDataKey();
    public static final String HICALL_SETTING_META_DATA_KEY_VERSION = CONSTANTS_API.getHicallSettingMetaDataKeyVersion();
    public static final String HICALL_SKINBEAUTY_KEY = CONSTANTS_API.getHicallSkinbeautyKey();
    public static final String HW_FOLD_DISPLAY_MODE = CONSTANTS_API.getHwFoldDisplayMode();
    public static final String HW_NUMBERMARK_NOTIFICATION_OPTION_KEY = CONSTANTS_API.getHwNumbermarkNotificationOptionKey();
    public static final String HW_NUMBERMARK_OPTION_KEY = CONSTANTS_API.getHwNumbermarkOptionKey();
    public static final String HW_NUMBERMARK_OPTION_USENETWORKS = CONSTANTS_API.getHwNumbermarkOptionUsenetworks();
    public static final String HW_PC_UTILS_EX_CLASS_NAME = CONSTANTS_API.getHwPCUtilsExClassName();
    public static final String HW_UPDATE_YELLOWPAGE_OPTION_KEY = CONSTANTS_API.getHwUpdateYellowpageOptionKey();
    public static final String IP_CALL = CONSTANTS_API.getIpCall();
    /**
     * This is a boolean read once at class load, so it does not follow later changes reported by
     * the API.
     */
    public static final boolean IS_FOLDABLE = CONSTANTS_API.isIsFoldable();
    public static final String IS_PERFORMANCE_MODE_ON_KEY = CONSTANTS_API.getIsPerformanceModeOnKey();
    /**
     * This is also a boolean snapshot taken when the class initializes, not a live query.
     */
    public static final boolean IS_RCS_ENABLE = CONSTANTS_API.isRcsEnable();
    /**
     * The field is a String even though its getter starts with "is", so callers must treat it as
     * text rather than as a flag.
     */
    public static final String IS_RO_CONFIG_HW_DSDA_KEY = CONSTANTS_API.isRoConfigHwDsdaKey();
    public static final String IS_RTT_SUPPORTED_KEY = CONSTANTS_API.getIsRttSupportedKey();
    public static final String IS_SMART_SEARCH_FOR_KOREAN_KEY = CONSTANTS_API.getIsSmartSearchForKoreanKey();
    public static final String MEETIME_MODE = CONSTANTS_API.getMeetimeMode();
    public static final String MMS_APK_PACKAGE_NAME = CONSTANTS_API.getMmsApkPackageName();
    public static final String MMS_PKG_NAME = CONSTANTS_API.getMmsPkgName();
    public static final String NI_PACKAGE_NAME = CONSTANTS_API.getNiPackageName();
    public static final String NOTIFY_TRANSLUCENT = CONSTANTS_API.getNotifyTranslucent();
    /**
     * The value comes from getTheNumberLocationUriString, whose name differs from the field name.
     * Searches by either name should check both.
     */
    public static final String NUMBER_LOCATION_URI_STRING = CONSTANTS_API.getTheNumberLocationUriString();
    public static final String NUMBERMARK_SETTINGS_ACTION = CONSTANTS_API.getNumberMarkSettingsAction();
    /**
     * This is an int read at run time, so it cannot appear where Java demands a constant
     * expression.
     */
    public static final int PENDING_INTENT_FLAG = CONSTANTS_API.getPendingIntentFlag();
    public static final String PATH_PICK_INTENT = CONSTANTS_API.getPathPickIntent();
    public static final String PERMISSION_DISTRIBUTED_DEVICE = CONSTANTS_API.getPermissionDistributedDevice();
    public static final String PERMISSION_DISTRIBUTED_VIRTUALDEVICE = CONSTANTS_API.getPermissionDistributedVirtualDevice();
    public static final String PHONE_LOOKUP_PROPERTY = CONSTANTS_API.getPhoneLookupProperty();
    public static final String PROPERTY_KEY_SPRINT_ENG = CONSTANTS_API.getPropertyKeySprintEng();
    public static final String RCS_UCESERVER_ENABLED_KEY = CONSTANTS_API.getRcsUceserverEnabledKey();
    public static final String RO_BUILD_API_LEVEL = CONSTANTS_API.getRoBuildApiLevel();
    public static final String RO_BUILD_VERSION = CONSTANTS_API.getRoBuildVersion();
    public static final String SECOND_SIM_ACCOUNT_TYPE = CONSTANTS_API.getSecondSimAccountType();
    public static final String SIM_ACCOUNT_TYPE = CONSTANTS_API.getSimAccountType();
    public static final String SUPPORT_SENIOR_COLUMN_NAME = CONSTANTS_API.getSupportSeniorColumnName();
    public static final String SYSTEM_MANAGER = CONSTANTS_API.getSystemManager();
    public static final String TEST_SUB_DESIGN_KEY = CONSTANTS_API.getTestSubDesignKey();
    public static final String TEST_SUB_HUAWEI_DESIGN = CONSTANTS_API.getTestSubHuaweiDesign();
    public static final String THEME = CONSTANTS_API.getTheme();
    public static final String THEME_DIALOG = CONSTANTS_API.getThemeDialog();
    public static final String THEME_DIALOG_ALERT = CONSTANTS_API.getThemeDialogAlert();
    public static final String TOAST_THEME = CONSTANTS_API.getToastTheme();
    public static final String USE_SPECIFIC_UI = CONSTANTS_API.getUseSpecificUi();
    public static final String URI_AUTHORITY_HIDISK = CONSTANTS_API.getUriAuthorityHidisk();
    public static final String URI_NOTIFICATION_CFG_URI = CONSTANTS_API.getUriNotificationCfgUri();
    public static final String VALUE_HIMOVIE_PACKAGE_NAME = CONSTANTS_API.getValueHimoviePackageName();
    /**
     * This is the last initializer. The class is usable only after this getter and every one above
     * have returned without throwing.
     */
    public static final String VIBRATOREX = CONSTANTS_API.getVIBRATOREX();
}
