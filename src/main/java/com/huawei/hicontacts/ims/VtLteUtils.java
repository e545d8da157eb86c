package com.huawei.hicontacts.ims;

import android.content.Context;
import android.os.SystemClock;

import com.huawei.contacts.dialpadfeature.dialpad.util.MultiUsersUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.base.BaseActivity;
import com.huawei.hicontacts.calllog.ICallLogContract;
import com.huawei.hicontacts.sim.SimFactoryManager;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.VideoCallAlertDialogFragment;
import com.huawei.meetime.vendor.api.ims.ImsManagerApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi;

/**
 * manages VT LTE calls and all its configurations
 */
public class VtLteUtils {
    /**
     * Read once at class load; a change in dual IMS availability at runtime is not seen.
     */
    public static final boolean IS_DUAL_IMS_DEVICE =
            ImsManagerApi.create().isDualImsAvailable();

    private static final String TAG = "VtLteUtils";

    private static final String CONFIG_HW_VTLTE_ON_KEY = "ro.config.hw_vtlte_on";

    private static final boolean IS_VTLTE_SUPPORTED = SystemPropertiesApi.create()
            .getBoolean(CONFIG_HW_VTLTE_ON_KEY, false);

    /**
     * Defaults to true when the property is absent; when false, isVtLteOn(Context, int) skips
     * every per-SIM and network check.
     */
    private static final boolean IS_FEATURE_VOLTE_DYN = SystemPropertiesApi.create().getBoolean(
            "ro.config.hw_volte_dyn", true);

    /**
     * Minimum gap in milliseconds between two accepted taps in makeVtCall.
     */
    public static final long CAN_DIAL_OUT_DELAY = 500;

    /**
     * Static and unsynchronised, so the debounce is shared by every caller in the process and
     * assumes main-thread use.
     */
    private static long sLastVtClickTime = 0;

    /**
     * @param context contaxt of the caller activity
     * @return true if vt, ims feature enabled on user and available on current network
     */
    public static boolean isVtLteOn(Context context) {
    	// Dual-SIM devices pick the SIM to check by mode: the default card in extreme simplicity
    	// mode, either slot on dual IMS, else the user default subscription.
    	if (SimFactoryManager.isDualSim()) {
    		if (SimFactoryManager.isExtremeSimplicityMode()) {
    			int simId = SimFactoryManager.getDefaultSimcard(context);
    			return (SimFactoryManager.isSimEnabled((simId)) && isVtLteOn(context, SimFactoryManager
                        .getDefaultSimcard(context)));
    		} else if (IS_DUAL_IMS_DEVICE) {
    			// && binds tighter than ||, so this is true when slot 0 or slot 1 is both enabled
    			// and has VT on.
    			return (SimFactoryManager.isSimEnabled(0)
    					&& isVtLteOn(context, 0) || SimFactoryManager
                        .isSimEnabled(1)
                        && isVtLteOn(context, 1));
    		} else {
    			int subId = SimFactoryManager.getUserDefaultSubscription();
    			return (SimFactoryManager.isSimEnabled(
    					subId) && (isVtLteOn(context, subId)));
    		}
    	} else {
    		int subId = SimFactoryManager.getUserDefaultSubscription();
    		return (SimFactoryManager.isSimEnabled(subId)
    				&& isVtLteOn(context, subId));
    	}
    }

    /**
     * judge whether vtlte on the specified sim
     * @param context contaxt of the caller activity
     * @param subscription subscription id to check
     * @return true if vt, ims feature enabled on user and available on current network
     */
    public static boolean isVtLteOn(Context context, int subscription) {
        if (!IS_VTLTE_SUPPORTED) {
            return false;
        }
        if (!MultiUsersUtils.isCurrentUserOwner()) {
            return false;
        }
        // Ordering matters: the user-owner check runs first, so a secondary user gets false even
        // when the feature is not dynamic.
        if (!IS_FEATURE_VOLTE_DYN) {
            return true;
        }
        if (context == null) {
            return false;
        }
        // subId is derived from the slot and used only for the Canada Wi-Fi check below; the IMS
        // queries take the slot value as given.
        int subId = SimFactoryManager.getSubscriptionIdBasedOnSlot(subscription);
        boolean vtEnabledByPlatform = ImsManagerApi.create().isVtEnabledByPlatform(
                context, subscription);
        boolean vtEnabledByUser = ImsManagerApi.create().isVtEnabledByUser(context, subscription);
        Log.info(TAG, "vt platform: " + vtEnabledByPlatform
                + " user:" + vtEnabledByUser);
        boolean vtAvailable = vtEnabledByPlatform && vtEnabledByUser
                && com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils.isImsRegistered(subscription);

       // Parsed as (vtAvailable && wifiCalling && viwifiDisabled) ? false : vtAvailable, so VT is
       // reported off only when all three hold.
       return vtAvailable && TelephonyManagerApi.create().isWifiCallingAvailable(subscription)
               && CommonUtilMethods.isViwifiDisabledForCanada(context, subId)?false:vtAvailable;
    }

    /**
     * With isPromptDialog the call starts without checking VT state; otherwise a disabled state
     * shows a dialog, but only if context is a BaseActivity.
     */
    private static void dialVideoCallWithSingleIms(boolean isPromptDialog, String number,
            long callId, int subscription, Context context) {
        if (isPromptDialog) {
            com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils.startVideoCall(callId, number, context, subscription);
        } else {
            if (isVtLteOn(context, subscription)) {
                com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils.startVideoCall(callId, number, context, subscription);
            } else {
                if (context instanceof BaseActivity) {
                    VideoCallAlertDialogFragment.showVideoCallLteDisabledDialog(
                            ((BaseActivity) context).getSupportFragmentManager());
                }
            }
        }
    }

    /**
     * Make a video call for a given number and call id.
     * 
     * @param callId call id
     * @param number number to make the call on
     * @param context context of the caller activity
     */
    public static void makeVtCall(boolean isPromptDialog, long callId, String number,
            Context context, ICallLogContract.Presenter presenter) {
        // uptimeMillis is used so wall-clock changes cannot defeat the debounce; e.g. taps at 1000
        // and 1400 ms drop the second one.
        long currentTimeMillis = SystemClock.uptimeMillis();
        if (currentTimeMillis - sLastVtClickTime < CAN_DIAL_OUT_DELAY) {
            return;
        }
        // The timestamp updates before any dial attempt, so a tap that ends up not dialing still
        // blocks the next 500 ms.
        sLastVtClickTime = currentTimeMillis;
        if (SimFactoryManager.isDualSim()) {
            boolean isDualIms = IS_DUAL_IMS_DEVICE;
            if (SimFactoryManager.isExtremeSimplicityMode()) {
                int simId = SimFactoryManager.getDefaultSimcard();
                if (isPromptDialog) {
                    com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils.startVideoCall(
                            number, context,
                            isDualIms ? simId : SimFactoryManager.getUserDefaultSubscription());
                    return;
                }
                if (isVtLteOn(context, simId)) {
                    com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils.startVideoCall(callId, number, context, simId);
                } else {
                    if (context == null) {
                        Log.warn(TAG, "makeVtCall context is null");
                        return;
                    }
                    if (context instanceof BaseActivity) {
                        VideoCallAlertDialogFragment.showVideoCallLteDisabledDialog(
                                ((BaseActivity) context).getSupportFragmentManager());
                    }
                }
            } else {
                boolean isFirstSimCardEnabled = CommonUtilMethods.getFirstSimEnabled();
                boolean isSecondSimEnabled = CommonUtilMethods.getSecondSimEnabled();
                // Both slots are queried even when the dialog branch below is taken and the
                // results go unused.
                boolean isFirstSimVtLteOn = isVtLteOn(context, 0);
                boolean isSecondSimVtLteOn = isVtLteOn(context, 1);
                // With both SIMs enabled and a presenter, the number goes to the presenter instead
                // of being dialed here.
                if (isPromptDialog && presenter != null && isFirstSimCardEnabled
                        && isSecondSimEnabled) {
                    presenter.postNumberOnScreen(number);
                } else {
                    if (isDualIms) {
                        makeVtCallOnBothSimEnabled(context,
                                isFirstSimCardEnabled && isFirstSimVtLteOn,
                                isSecondSimEnabled && isSecondSimVtLteOn, number, isPromptDialog);
                    } else {
                        dialVideoCallWithSingleIms(isPromptDialog, number, callId,
                                SimFactoryManager.getUserDefaultSubscription(), context);
                    }
                }
            }
        } else {
            // Single-SIM devices have no call id to pass, so -1 is used.
            dialVideoCallWithSingleIms(isPromptDialog, number, -1,
                    SimFactoryManager.getUserDefaultSubscription(), context);
        }
    }

    /**
     * do video call with both sim enabled
     * 
     * @param context activity context
     * @param isFirstSimVtLteOn whether the first sim vtlte is on.
     * @param isSecondSimVtLteOn whether the second sim vtlte is on.
     * @param number the number to dial out
     * @param isPromptDialog whether to dial without checking the vtlte state of the chosen sim
     */
    private static void makeVtCallOnBothSimEnabled(Context context,
                                                   boolean isFirstSimVtLteOn,
                                                   boolean isSecondSimVtLteOn,
                                                   String number,
                                                   boolean isPromptDialog) {
        // The chooser appears only if VT is on for both slots and the device-level check agrees;
        // otherwise the disabled dialog is shown.
        if (isFirstSimVtLteOn && isSecondSimVtLteOn) {
            // Let the user choose the sim card when vtlte is on
            if (isVtLteOn(context) && (context instanceof BaseActivity)) {
                VideoCallAlertDialogFragment.showVideoCallSimChooser(
                                    ((BaseActivity) context).getSupportFragmentManager(), number);
            } else {
                if (context == null) {
                    Log.warn(TAG, "makeVtCall context is null");
                    return;
                }
                if (context instanceof BaseActivity) {
                    VideoCallAlertDialogFragment.showVideoCallLteDisabledDialog(
                            ((BaseActivity) context).getSupportFragmentManager());
                }
            }
        } else {
            int simCard;
            if (isFirstSimVtLteOn) {
                simCard = 0;
            } else if (isSecondSimVtLteOn) {
                simCard = 1;
            } else {
                // If neither slot has VT, the user default subscription is used; unless
                // isPromptDialog, the check below then usually stops the call silently.
                simCard = SimFactoryManager.getUserDefaultSubscription();
            }
            if (isPromptDialog) {
                com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils.startVideoCall(number, context, simCard);
            } else {
                // Dial only when vtlte is on for the chosen sim card
                if (isVtLteOn(context, simCard)) {
                    com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils.startVideoCall(number, context, simCard);
                }
            }
        }
    }

    /**
     * Takes the IMS registration state of the IMS service's broadcast (kept by the dialpad's
     * helper, which the VT checks read).
     */
    public static void updateImsRegisterState(android.content.Intent intent) {
        com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils.updateImsRegisterState(intent);
    }

    /**
     * Reads the IMS state again after the carrier's configuration changed.
     */
    public static void updateImsSwitchStatus(Context context) {
        com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils.updateImsSwitchStatus(context);
    }
}
