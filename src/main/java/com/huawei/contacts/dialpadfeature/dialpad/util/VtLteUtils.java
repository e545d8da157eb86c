package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.text.TextUtils;
import android.view.View;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.sim.SimFactoryManager;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.meetime.vendor.api.ims.ImsManagerApi;
import com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi;

/**
 * Video calls over LTE (VT) of the dialpad: whether a SIM can make them, the IMS registration
 * state per SIM as the IMS service broadcasts it, the SIM chooser and hint dialogs, and the video
 * call itself.
 */
public class VtLteUtils {
    /**
     * Read once at class load; a change in dual IMS availability at runtime is not seen.
     */
    public static final boolean IS_DUAL_IMS_DEVICE = ImsManagerApi.create().isDualImsAvailable();

    private static final String TAG = "VtLteUtils";
    private static final String IMS_STATE_REGISTERED = "REGISTERED";
    private static final String EXTRA_IMS_STATE = "state";
    private static final String EXTRA_IMS_SLOT_ID = "subId";
    private static final String EXTRA_CALL_ID = "call_id";
    private static final int SLOT_COUNT = 2;

    /** IMS registration per SIM slot, as last read or broadcast. */
    private static final boolean[] IMS_REGISTERED = new boolean[SLOT_COUNT];

    /**
     * What a dialog of these helpers hands back to the screen that opened it.
     */
    public interface IVtDialogCallBack {
        /** A follow-up dialog the screen keeps so it can dismiss it. */
        void retrieveAlertDialog(AlertDialog dialog);

        /** Whether the dialled digits are cleared when the screen stops. */
        void setClearDigitsOnStop(boolean isNeedClear);
    }

    private VtLteUtils() {
    }

    /**
     * Reads each SIM's IMS registration from the telephony service.
     */
    public static void initImsRegisterState() {
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            try {
                IMS_REGISTERED[slot] = TelephonyManagerApi.create().isImsRegistered(
                        SimFactoryManager.getSubscriptionIdBasedOnSlot(slot));
            } catch (RuntimeException e) {
                IMS_REGISTERED[slot] = false;
                Log.warn(TAG, "initImsRegisterState failed for slot " + slot);
            }
        }
    }

    /**
     * Takes the state of the IMS service's state-change broadcast.
     */
    public static void updateImsRegisterState(Intent intent) {
        if (intent == null) {
            return;
        }
        int slot = intent.getIntExtra(EXTRA_IMS_SLOT_ID, -1);
        if (slot < 0 || slot >= SLOT_COUNT) {
            return;
        }
        IMS_REGISTERED[slot] = IMS_STATE_REGISTERED.equals(intent.getStringExtra(EXTRA_IMS_STATE));
    }

    /**
     * Whether the SIM in the slot is registered on IMS.
     */
    public static boolean isImsRegistered(int slot) {
        return slot >= 0 && slot < SLOT_COUNT && IMS_REGISTERED[slot];
    }

    /**
     * Whether the default SIM can make a video call now.
     */
    public static boolean isVtLteOn(Context context) {
        return com.huawei.hicontacts.ims.VtLteUtils.isVtLteOn(context);
    }

    /**
     * Whether the SIM in the slot can make a video call now.
     */
    public static boolean isVtLTEOn(Context context, int slot) {
        return com.huawei.hicontacts.ims.VtLteUtils.isVtLteOn(context, slot);
    }

    /**
     * Reads the SIMs' IMS state again after the carrier's configuration changed.
     */
    public static void updateImsSwitchStatus(Context context) {
        initImsRegisterState();
        Log.info(TAG, "updateImsSwitchStatus: " + isImsRegistered(0) + ", " + isImsRegistered(1));
    }

    /**
     * Enables the dialpad's video call button when a video call can be made.
     */
    public static void updateVideoCallViewStatus(View view) {
        if (view == null) {
            return;
        }
        boolean isOn = isVtLteOn(view.getContext());
        view.setEnabled(isOn);
        view.setAlpha(isOn ? 1.0f : 0.4f);
    }

    /**
     * Starts a video call to the number on the SIM in the slot.
     */
    public static void startVideoCall(String number, Context context, int slot) {
        startVideoCall(-1L, number, context, slot);
    }

    /**
     * Starts a video call to the number on the SIM in the slot; a call id (-1 when none) tells the
     * call screen which call log entry it came from.
     */
    public static void startVideoCall(long callId, String number, Context context, int slot) {
        if (context == null || TextUtils.isEmpty(number)) {
            Log.warn(TAG, "startVideoCall: no context or number");
            return;
        }
        Intent intent = CallUtil.getCallIntent(context, number, slot);
        intent.putExtra(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, VideoProfile.STATE_BIDIRECTIONAL);
        if (callId != -1L) {
            intent.putExtra(EXTRA_CALL_ID, callId);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The dialog that tells the user video calls are off (VoLTE or video calling disabled).
     */
    public static AlertDialog popLteStatusHintDialog(Context context) {
        if (context == null) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.vt_call_lte_disabled_hint)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * The dialog where the user picks the SIM of a video call when both SIMs could make it.
     */
    public static AlertDialog popVtCallSimChooser(final Context context, final String number,
            final IVtDialogCallBack callBack) {
        if (context == null) {
            return null;
        }
        CharSequence[] items = {context.getString(R.string.vt_call_sim1), context.getString(R.string.vt_call_sim2)};
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.vt_call_sim_chooser_title)
                .setItems(items, (dialogInterface, which) -> {
                    if (isVtLTEOn(context, which)) {
                        startVideoCall(number, context, which);
                        if (callBack != null) {
                            callBack.setClearDigitsOnStop(true);
                        }
                    } else {
                        AlertDialog hint = popLteStatusHintDialog(context);
                        if (callBack != null) {
                            callBack.retrieveAlertDialog(hint);
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
