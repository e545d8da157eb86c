/*
 * Gates and drives encrypted calling from the dialpad: it combines system properties, secure
 * settings and a carrier config value into yes/no checks, stamps encryption extras onto a call
 * intent, and, before an encrypted dial, walks a fixed chain of checks that shows one alert dialog
 * for the first problem found. init stores the application context, reads the carrier flag and,
 * when the property allows, reads the secure setting on a pool thread. A content observer rereads
 * that setting on change, and real changes are posted through the handler to registered listeners.
 * All state is static, so every caller shares one dialog, one recorded failure type and one
 * listener list.
 */
package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.CarrierConfigManager;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.hicontacts.utils.EncryptCallConstants.EncryptAlertType;
import com.huawei.contacts.standardlib.StandardAbilityManager;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.meetime.vendor.api.ims.ImsManagerApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi;
import com.huawei.simstate.SimFactoryManager;

import java.util.ArrayList;
import java.util.List;

public class HapEncryptCallUtils {

    public static final String ECM_APPLICATION_PACKAGE_NAME = "com.cmcc.hemihua";

    private static final String KEY_CMCC_CALL_ENCRYPTION_BOOL = "cmcc_encryption_call_bool";

    /**
     * Written as the value of two intent extras in buildEncryptIntent.
     */
    private static final int IS_ENCRYPT_CALL = 1;

    private static final String PROP_CMCC_VOLTE_ENCRYPT_ENABLE = "ro.config.cmcc.volteencrypt";

    private static final String TAG = HapEncryptCallUtils.class.getSimpleName();

    private static final String SKIP_TO_INSTALL_CLASS =
            "com.android.settings.Settings$CallEncryptionSettingsActivity";
    private static final String VOLTE_SWITCH_CLASS =
            "com.android.phone.MSimMobileNetworkSettings";

	/**
	 * Relies on sContext, so init must run first: with a null sContext, isEncryptEnabled returns
	 * false, and that false is cached in sIsEncryptCall for the life of the process.
	 */
	public static boolean isEncryptCallEnabled() {
		return isEncryptCallEnabled(sContext);
	}


    public interface CmccEncryptSettingListener {
        void cmccEncryptSettingChange();
    }

    private static Context sContext;
	/**
	 * Read once at class load; when false, isEncryptCallEnabled returns false without touching any
	 * setting.
	 */
	private static final boolean IS_SUPPORT_ENCRYPT = SystemPropertiesApi.create().getBoolean(
			"ro.config.support_encrypt", false);
    /**
     * Also read once at class load; when false, initEncryptSetting and
     * registerEncryptSettingObserver return early, so sIsCmccEncryptEnabledBySetting stays false
     * and isCmccEncryptEnabled can never be true.
     */
    private static final boolean IS_CMCC_ENCRYPT_ENABLED_BY_PROP =
			SystemPropertiesApi.create().getBoolean(PROP_CMCC_VOLTE_ENCRYPT_ENABLE, false);

    /**
     * Starts false and changes only through updateCmccEncryptCallCfgOfSetting, which notifies
     * listeners only when the value flips.
     */
    private static boolean sIsCmccEncryptEnabledBySetting = false;

    /**
     * The one dialog this class tracks; every show method dismisses it first, so at most one
     * tracked dialog is open at a time.
     */
    private static AlertDialog sDialog;

    /**
     * Reset to false and reread from carrier config by updateCmccEncryptCallCfgOfCarrier.
     */
    private static boolean sIsCmccEncryptEnabledByCarrier = false;

    /**
     * Sticky result of isEncryptCallDialFail: once set, that branch is taken again on later calls
     * without rechecking until dismissDialogWithResetFailType puts it back to DEFAULT_VALUE.
     */
    private static EncryptAlertType sLastFailType = EncryptAlertType.DEFAULT_VALUE;

    private static List<CmccEncryptSettingListener> sCmccEncryptSettingListeners =
            new ArrayList<>();

    private static ContentObserver sCmccEncryptSettingObserver = null;

    /**
     * Null means the secure setting has not been read yet; after the first read the cached value
     * is returned and never reread here.
     */
    private static Boolean sIsEncryptCall = null;

	private HapEncryptCallUtils() {
    }

    /**
     * Synchronized with notify and remove so the list is not changed while listeners are being
     * called; a listener already present is not added twice.
     */
    public static synchronized void addCmccEncryptSettingListener(
            CmccEncryptSettingListener listener) {
        if (listener == null || sCmccEncryptSettingListeners == null) {
            return;
        }
        if (!sCmccEncryptSettingListeners.contains(listener)) {
            sCmccEncryptSettingListeners.add(listener);
        }
    }

    /**
     * Only rereads the secure setting; the carrier flag is refreshed separately through
     * updateCmccEncryptCallCfgOfCarrier.
     */
    public static void updateCmccEncryptCallCfg(final Context context, final Handler handler) {
            updateCmccEncryptCallCfgOfSetting(context, handler);
	}
	
    public static void buildEncryptIntent(Intent intent) {
        if (intent == null) {
            Log.warn(TAG, "buildEncryptIntent intent is null");
            return;
        }
		// All three extras are set together; a null intent is logged and left untouched.
		intent.putExtra("com.android.phone.ENCRYPT_CALL_EXTRA_EMERGENCY_CALL", true);
        intent.putExtra("com.android.phone.CALL_ENCRYPTED", IS_ENCRYPT_CALL);
		intent.putExtra("encrypt_call_flag", IS_ENCRYPT_CALL);
	}

    /**
     * Returns true (an exception) for any status but exactly 0: a missing setting reads as -1, and
     * a null resolver leaves the default 1, so both count as faults.
     */
    private static boolean checkEncryptDeviceStateException(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        int deviceStatus = 1;
        if (contentResolver != null) {
            deviceStatus = Settings.System.getInt(context.getContentResolver(),
                    "encrypt_dev_status", -1);
        }
        Log.debug(TAG, "deviceStatus = " + deviceStatus);
        return deviceStatus != 0;
    }

    private static void dismissDialog() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }

    /**
     * Every dialog button and cancel path calls this, so closing any alert also clears the sticky
     * failure type recorded by isEncryptCallDialFail.
     */
    public static void dismissDialogWithResetFailType() {
        dismissDialog();
        sLastFailType = EncryptAlertType.DEFAULT_VALUE;
    }

    public static AlertDialog getErrorAlertDialog() {
        return sDialog;
    }

    /**
     * True if either the generic encrypt call flag or the full CMCC condition holds; the second
     * one also depends on carrier and setting state.
     */
    public static boolean isAnyEncryptCallEnabled(Context context) {
        return isEncryptCallEnabled() || isCmccEncryptEnabled(context);
    }

    /**
     * Uses only the platform properties and the cached generic flag, not the carrier or setting
     * state.
     */
    public static boolean isAnyEncryptCallEnabledByPlatform() {
        return isEncryptCallEnabled() || isCmccEncryptEnabledByProp();
    }

    /**
     * Only slots 0 and 1 are accepted; the card must be present and enabled before the CDMA check
     * runs. Presence is checked with the given context but the enabled check uses sContext.
     */
    public static boolean isCdmaBySlot(Context context, int slotId) {
        if (!isEncryptCallEnabled()) {
            return false;
        }
        if (slotId == 0) {
            if (!SimFactoryManager.checkSIM1CardPresentState(context)
                    || !SimFactoryManager.isSimEnabled(sContext, 0)) {
                return false;
            }
        } else if (slotId == 1) {
            if (!SimFactoryManager.checkSIM2CardPresentState(context)
                    || !SimFactoryManager.isSimEnabled(sContext, 1)) {
                return false;
            }
        } else {
            Log.error(TAG, "invalid slot id");
            return false;
        }
        return SimFactoryManager.isCdma(context, slotId);
    }

    /**
     * All three flags must be true. In extreme simplicity mode there is an extra rule: the default
     * SIM card must also be the default 4G slot, or the result is false whatever the flags are.
     */
    public static boolean isCmccEncryptEnabled(Context context) {
        Log.debug(TAG, "mIsCmccEncryptEnabledByCarrier = " + sIsCmccEncryptEnabledByCarrier +
                ", mIsCmccEncryptEnabledBySetting = " + sIsCmccEncryptEnabledBySetting);
        if (SimFactoryManager.isExtremeSimplicityMode(context) &&
                SimFactoryManager.getDefaultSimcard(context) !=
                        TelephonyManagerApi.create().getDefault4GSlotId()) {
            return false;
        }
        return sIsCmccEncryptEnabledByCarrier && IS_CMCC_ENCRYPT_ENABLED_BY_PROP
                && sIsCmccEncryptEnabledBySetting;
    }

    public static boolean isCmccEncryptEnabledByProp() {
        return IS_CMCC_ENCRYPT_ENABLED_BY_PROP;
    }

    /**
     * Returns true whenever the encrypted dial should not go ahead, including when CMCC encryption
     * is off, in which case no dialog is shown. Checks run in fixed order (app present, device
     * status, VoLTE switch, IMS registration), and only the first failing one shows its dialog.
     * Example: if IMS was not registered last time and the dialog was never closed, a new call
     * passes the first three tests, then matches the stored IMS_NOT_REGISTERED and shows that
     * dialog again even if IMS is now registered.
     */
    public static boolean isEncryptCallDialFail(Context context, boolean isFinish) {
        if (!isCmccEncryptEnabled(context)) {
            return true;
        }
        Log.info(TAG, "Check if it can succeed to make encrypt call while sLastFailType = "
                + sLastFailType.ordinal());
        // The slot is taken once for the VoLTE check; the IMS check queries the default 4G slot
        // again.
        int slotId = TelephonyManagerApi.create().getDefault4GSlotId();
        if (sLastFailType == EncryptAlertType.APK_NOT_EXIST
                || !StandardAbilityManager.Companion.checkApkExist(context,
                ECM_APPLICATION_PACKAGE_NAME)) {
            sLastFailType = EncryptAlertType.APK_NOT_EXIST;
            showDialogforEcmApkNotInstall(context, isFinish);
        } else if (sLastFailType == EncryptAlertType.DEVICE_STATUS_INVALID
                || checkEncryptDeviceStateException(context)) {
            sLastFailType = EncryptAlertType.DEVICE_STATUS_INVALID;
            showDialogforDeviceError(context, isFinish);
        } else if (sLastFailType == EncryptAlertType.VOLTE_NOT_ENABLE
                || !ImsManagerApi.create().isEnhanced4gLteModeSettingEnabledByUser(context, slotId)) {
            sLastFailType = EncryptAlertType.VOLTE_NOT_ENABLE;
            showDialogforVolteSwitch(context, isFinish);
        } else if (sLastFailType == EncryptAlertType.IMS_NOT_REGISTERED
                || !VtLteUtils.isImsRegistered(
                        TelephonyManagerApi.create().getDefault4GSlotId())) {
            sLastFailType = EncryptAlertType.IMS_NOT_REGISTERED;
            showDialogforImsNotRegister(context, isFinish);
        } else {
            // Reaching here means every check passed, so the stored failure is cleared and false
            // means the dial may proceed.
            sLastFailType = EncryptAlertType.DEFAULT_VALUE;
            return false;
        }
        return true;
    }

    /**
     * @param context context
     * @param name indications of different status
     * @return status of enable
     */
    public static boolean isEncryptEnabled(Context context, String name) {
        // A missing setting defaults to 0, so only a stored value of exactly 1 counts as enabled;
        // a null context or resolver also yields false.
        return context != null && context.getContentResolver() != null
                && Settings.Secure.getInt(context.getContentResolver(), name, 0) == 1;
    }

    public static boolean isEncryptCallEnabled(Context context) {
		if (!IS_SUPPORT_ENCRYPT) {
			return false;
		}
        // Only the first call reads the setting; later calls return the cached Boolean even if it
        // changes.
        if (sIsEncryptCall == null) {
			sIsEncryptCall = isEncryptEnabled(
                    context, "encrypt_version");
            Log.debug(TAG, "encrypt call status: " + sIsEncryptCall);
        }
        return sIsEncryptCall;
    }

    /**
     * Runs each listener on the calling thread while holding the class lock;
     * updateCmccEncryptSettingOfSetting posts this to the handler, so listeners normally run on
     * the handler's thread.
     */
    public static synchronized void notifyCmccEncryptSettingChange() {
        if (sCmccEncryptSettingListeners == null) {
            return;
        }
        for (CmccEncryptSettingListener listener : sCmccEncryptSettingListeners) {
            listener.cmccEncryptSettingChange();
        }
    }

    public static void registerEncryptSettingObserver(final Context context, final Handler handler) {
        if (!IS_CMCC_ENCRYPT_ENABLED_BY_PROP) {
            Log.warn(TAG, "registerEncryptSettingObserver error with prop value: "
                    + IS_CMCC_ENCRYPT_ENABLED_BY_PROP);
            return;
        }
        if (context == null || handler == null) {
            Log.warn(TAG, "registerEncryptSettingObserver error with invalid params.");
            return;
        }
        try {
            // The observer is delivered on the handler, but the reread goes to the thread pool,
            // keeping the settings query off that thread.
            sCmccEncryptSettingObserver = new ContentObserver(handler) {

                @Override
                public void onChange(boolean selfChange) {
                    ContactsThreadPool.getInstance().execute(
                            () -> updateCmccEncryptCallCfg(context, handler));
                }
            };
            Uri settingUri = Settings.Secure.getUriFor("cmcc_encrypt_version");
            // The true argument also reports changes to descendant URIs. Each call replaces the
            // stored observer, and unRegisterEncryptSettingObserver removes only the one currently
            // stored.
            context.getContentResolver().registerContentObserver(settingUri, true,
                    sCmccEncryptSettingObserver);
        } catch (SecurityException e) {
            Log.warn(TAG, "registerEncryptSettingObserver error");
        }
    }

    public static synchronized void removeCmccEncryptSettingListener(
            CmccEncryptSettingListener listener) {
        if (listener == null || sCmccEncryptSettingListeners == null) {
            return;
        }
        sCmccEncryptSettingListeners.remove(listener);
    }

    public static void showDialogforDeviceError(final Context context, final boolean isFinish) {
        if (context == null) {
            Log.warn(TAG, "showDialogforDeviceError context is null");
            return;
        }
        // The message text comes from a system setting and is not checked for null before use.
        String comments = Settings.System.getString(context.getContentResolver(),
                "encrypt_dev_status_comments");
        // Closes any earlier tracked dialog before a new one replaces sDialog.
        dismissDialog();
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true)
                .setMessage(comments)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dismissDialogWithResetFailType();
                        // The activity is finished only when the caller asked for it and the
                        // context really is an Activity; an application context just closes the
                        // dialog.
                        if (isFinish && context instanceof Activity) {
                            HelpUtils.finishActivitySafely((Activity) context);
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dismissDialogWithResetFailType();
                        if (isFinish && context instanceof Activity) {
                            HelpUtils.finishActivitySafely((Activity) context);
                        }
                    }
                });
        sDialog = builder.create();
		sDialog.show();
	}

    public static void showDialogforEcmApkNotInstall(final Context context, final boolean isFinish) {
        dismissDialog();
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true)
                .setMessage(R.string.ecm_app_uninstall)
                .setPositiveButton(R.string.install_ecm_app,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                // Opens the settings screen named by SKIP_TO_INSTALL_CLASS; unlike
                                // cancel, this button never finishes the calling activity.
                                intent.setClassName("com.android.settings", SKIP_TO_INSTALL_CLASS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ActivityStartHelper.startActivity(context,
                                    intent, "showDialogforEcmApkNotInstall onClick");
                                dismissDialogWithResetFailType();
                            }
                        }).setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dismissDialogWithResetFailType();
                                if (isFinish && context instanceof Activity) {
                                    HelpUtils.finishActivitySafely((Activity)context);
                                }
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dismissDialogWithResetFailType();
                        if (isFinish && context instanceof Activity) {
                            HelpUtils.finishActivitySafely((Activity) context);
                        }
                    }
                });
        sDialog = builder.create();
        sDialog.show();
	}

    public static void showDialogforImsNotRegister(final Context context, final boolean isFinish) {
        dismissDialog();
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true)
                .setMessage(R.string.volte_network_exception)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dismissDialogWithResetFailType();
                                if (isFinish && context instanceof Activity) {
                                    HelpUtils.finishActivitySafely((Activity)context);
                                }
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dismissDialogWithResetFailType();
                        if (isFinish && context instanceof Activity) {
                            HelpUtils.finishActivitySafely((Activity) context);
                        }
                    }
                });
        sDialog = builder.create();
        sDialog.show();
	}

    public static void showDialogforVolteSwitch(final Context context, final boolean isFinish) {
        dismissDialog();
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true)
                .setMessage(R.string.volte_switch_close)
                .setPositiveButton(R.string.go_ahead_settings,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                // Opens the phone app's network settings so the user can turn on
                                // VoLTE; this path does not finish the calling activity.
                                intent.setClassName("com.android.phone", VOLTE_SWITCH_CLASS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ActivityStartHelper.startActivity(context, intent,
                                    "showDialogforVolteSwitch onClick");
                                dismissDialogWithResetFailType();
                            }
                        }).setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dismissDialogWithResetFailType();
                                if (isFinish && context instanceof Activity) {
                                    HelpUtils.finishActivitySafely((Activity)context);
                                }
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dismissDialogWithResetFailType();
                        if (isFinish && context instanceof Activity) {
                            HelpUtils.finishActivitySafely((Activity) context);
                        }
                    }
                });
        sDialog = builder.create();
        sDialog.show();
	}

	/**
	 * Order matters: sContext must be set before updateCmccEncryptCallCfgOfCarrier, which uses it
	 * to map the slot to a subscription id. A null context leaves sContext unchanged and both
	 * later steps return early.
	 */
	public static void init(Context context, Handler handler) {
		if (context != null) {
			sContext = context.getApplicationContext();
		}
        updateCmccEncryptCallCfgOfCarrier(context);
        initEncryptSetting(context, handler);
    }

    private static void initEncryptSetting(final Context context, final Handler handler) {
        if (!IS_CMCC_ENCRYPT_ENABLED_BY_PROP) {
            Log.warn(TAG, "initEncryptSetting no need to init with prop value: "
                    + IS_CMCC_ENCRYPT_ENABLED_BY_PROP);
            return;
        }
        if (context == null || handler == null) {
            Log.warn(TAG, "initEncryptSetting error with invalid params");
            return;
        }
        // The first read runs on the pool; with the flag starting false, listeners are notified
        // only if the setting is already 1.
        ContactsThreadPool.getInstance().execute(() ->
                updateCmccEncryptCallCfgOfSetting(context, handler));
    }

    public static void unRegisterEncryptSettingObserver(Context context) {
        if (sCmccEncryptSettingObserver == null || context == null) {
            return;
        }
        // The field is not cleared, so a second call passes the same observer again.
        context.getContentResolver().unregisterContentObserver(sCmccEncryptSettingObserver);
    }

    public static void updateCmccEncryptCallCfgOfCarrier(Context context) {
        if (context == null) {
            return;
        }
        Object systemService = context.getSystemService(Context.CARRIER_CONFIG_SERVICE);
        CarrierConfigManager carrierConfigManager =
                (systemService instanceof CarrierConfigManager) ? (CarrierConfigManager) systemService : null;
        if (carrierConfigManager == null) {
            return;
        }
        // Reset before reading so a null config or a missing key leaves the flag false instead of
        // keeping an older true.
        sIsCmccEncryptEnabledByCarrier = false;
        int slotId = TelephonyManagerApi.create().getDefault4GSlotId();

        BaseBundle config =
                carrierConfigManager.getConfigForSubId(
						SimFactoryManager.getSubscriptionIdBasedOnSlot(sContext, slotId));
        if (config != null) {
            // Checking get for null first tells a missing key apart from a stored false, though
            // both end as false here.
            if (config.get(KEY_CMCC_CALL_ENCRYPTION_BOOL) != null) {
                sIsCmccEncryptEnabledByCarrier = config.getBoolean(KEY_CMCC_CALL_ENCRYPTION_BOOL);
            }
        }
        Log.debug(TAG, "mIsCmccEncryptEnabledByCarrier is " + sIsCmccEncryptEnabledByCarrier);
    }

    /**
     * Synchronized so the pool thread and the observer path cannot both compare and set the flag
     * at once.
     */
    private static synchronized void updateCmccEncryptCallCfgOfSetting(final Context context,
            Handler handler) {
        boolean isCmccEncryptEnabled = isEncryptEnabled(context, "cmcc_encrypt_version");
        // Example: flag false, setting 0, so no change and no notification; if the setting becomes
        // 1, the flag flips to true and one notification is posted.
        if (sIsCmccEncryptEnabledBySetting == isCmccEncryptEnabled) {
            Log.debug(TAG, "updateCmccEncryptCallCfgOfSetting no need to solve.");
            return;
        }
        sIsCmccEncryptEnabledBySetting = isCmccEncryptEnabled;
        Log.info(TAG, "updateCmccEncryptCallCfgOfSetting mIsCmccEncryptEnabledBySetting is "
                + sIsCmccEncryptEnabledBySetting);
        // With a null handler the flag still updates, but listeners are not told.
        if (handler != null) {
            handler.post(() -> notifyCmccEncryptSettingChange());
        }
    }
}
