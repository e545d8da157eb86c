/*
 * Picks and builds the VoIP prompt that matches a call's dialog type and wires its buttons to
 * telecom actions. createVoipDialog switches on the type and delegates to a private builder that
 * supplies the listeners. It stores the result in the static sVoipDialog, which voipDialogClick
 * clears when a button sends its call event. Accept paths reset the call's type to -1 and send an
 * event or answer; decline paths reset it and then reject or disconnect the call. The public
 * helpers build the call-less dialogs without touching sVoipDialog.
 */
package com.huawei.hicallmanager.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnShowListener;
import android.telecom.VideoProfile;
import android.widget.Toast;

import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.TelecomAdapter;

/**
 * HiCall dialog factory
 */
public class HiCallDialogFactory {
    private static final String TAG = "HiCallDialogFactory";

    /**
     * Last dialog returned by createVoipDialog, set to null by voipDialogClick. It is static, so
     * one slot is shared by all calls.
     */
    private static AlertDialog sVoipDialog;

    private static AlertDialog createHICallIncomingDialog(Call call) {
        HiCallDialog hiCallDialog = new HICallIncomingDialog();
        AlertDialog dialog = hiCallDialog.createDialog(call);
        return dialog;
    }

    private static AlertDialog createHiCallContinueAnswerDialog(Call call) {
        HiCallDialog hiCallDialog = new HiCallContinueAnswerDialog();
        // Continue resets the type, then answers with the bidirectional video state. The negative
        // button and cancel both go to rejectCallForDialog.
        AlertDialog dialog = hiCallDialog.createDialog(call,
                (dialog1, which) -> {
                    call.setVoipDialogType(-1);
                    TelecomAdapter.getInstance().answerCall(call.getId(), VideoProfile.STATE_BIDIRECTIONAL);
                },
                (dialog12, which) -> rejectCallForDialog(call),
                dialog13 -> rejectCallForDialog(call));

        return dialog;
    }

    /**
     * Hicall Dialog create method EMERGENCY TIMEOUT TYPE
     * @return AlertDialog
     */
    public static AlertDialog createHiCallEmergencyTimeoutDialog() {
        HiCallDialog hiCallDialog = new HiCallEmergencyTimeoutDialog();
        AlertDialog dialog = hiCallDialog.createDialog();
        return dialog;
    }

    private static AlertDialog createHiCallEnableTrafficSaveModeDialog(Call call) {
        HiCallDialog hiCallDialog = new HiCallEnableTrafficSaveModeDialog();
        // Only the enable listener is supplied; the dialog itself just logs on its negative button
        // and on cancel. Enabling sends start_saving_mode, resets the type, and shows a short
        // toast.
        AlertDialog dialog = hiCallDialog.createDialog(call,
                (dialog1, which) -> {
                    voipDialogClick(call, "start_saving_mode");
                    call.setVoipDialogType(-1);
                    Toast toast = CallUtils.makeText(InCallApp.getContext(),
                            R.string.hicall_opened_save_data_mode, Toast.LENGTH_SHORT);
                    // The toast is shown only when CallUtils returns one.
                    if (toast != null) {
                        toast.show();
                    }
                });
        return dialog;
    }

    private static AlertDialog createHiCallOutgoingDialog(Call call) {
        HiCallDialog hiCallDialog = new HiCallOutgoingDialog();
        // Continue resets the type before sending the continue event. The negative button and
        // cancel both disconnect, which also resets the type.
        AlertDialog dialog = hiCallDialog.createDialog(call,
                (dialog1, which) -> {
                    call.setVoipDialogType(-1);
                    voipDialogClick(call, "continue");
                },
                (dialog12, which) -> disconnectCallForDialog(call),
                dialog13 -> disconnectCallForDialog(call));

        return dialog;
    }

    /**
     * Hicall Dialog create method HICALL SHARE OVERLAY TYPE
     * @param leftButtonListener
     * @param rightButtonListener
     * @param showListener
     * @return AlertDialog
     */
    public static AlertDialog createHiCallOverlayDialog(OnClickListener leftButtonListener,
                         OnClickListener rightButtonListener, OnShowListener showListener) {
        HiCallDialog hiCallDialog = new HiCallOverLayDialog();
        AlertDialog dialog = hiCallDialog.createDialog(leftButtonListener, rightButtonListener,
            showListener);
        return dialog;
    }

    private static AlertDialog createHiCallRoamContinueAnswerDialog(Call call) {
        HiCallDialog hiCallDialog = new HiCallRoamContinueAnswerDialog();
        // Answering uses the call's pending video state, whereas the continue-answer dialog always
        // answers bidirectional. No cancel listener is passed here.
        AlertDialog dialog = hiCallDialog.createDialog(call,
                (dialog1, which) -> {
                    call.setVoipDialogType(-1);
                    voipDialogClick(call, "event_voip_know_roam");
                    TelecomAdapter.getInstance().answerCall(call.getId(), call.getPendingVideoState());
                },
                (dialog12, which) -> rejectCallForDialog(call));

        return dialog;
    }

    private static AlertDialog createHiCallRoamNotificationDialog(Call call) {
        // Incoming calls get an acknowledge-only notice. Outgoing calls get a verification prompt
        // where agreeing sends event_voip_agree_roam and declining or cancelling disconnects.
        if (call.isIncoming()) {
            HiCallDialog hiCallDialog = new HiCallRoamNotificationDialog();
            // This is the three-argument overload, so the single-parameter lambda is the cancel
            // listener, and cancelling only resets the type.
            return hiCallDialog.createDialog(call,
                    (dialog1, which) -> {
                        call.setVoipDialogType(-1);
                        voipDialogClick(call, "event_voip_know_roam");
                    },
                    dialog12 -> call.setVoipDialogType(-1));
        } else {
            HiCallDialog hiCallDialog = new HiCallRoamVerificationDialog();
            return hiCallDialog.createDialog(call,
                    (dialog2, which) -> {
                        call.setVoipDialogType(-1);
                        voipDialogClick(call, "event_voip_agree_roam");
                    },
                    (dialog3, which) -> disconnectCallForDialog(call),
                    dialog4 -> disconnectCallForDialog(call));
        }
    }

    /**
     * Hicall Dialog create method SPECIAL_NOTIFICATION TYPE
     * @param leftButtonListener
     * @param rightButtonListener
     * @return AlertDialog
     */
    public static AlertDialog createHiCallSpecialNotificationDialog(
            OnClickListener leftButtonListener, OnClickListener rightButtonListener) {
        HiCallDialog hiCallDialog = new HiCallSpecialNotificationDialog();
        AlertDialog dialog = hiCallDialog.createDialog(leftButtonListener, rightButtonListener);
        return dialog;
    }

    /**
     * Create the final adapted VoIP dialog according to the VoIP dialog type.
     *
     * @param call the VoIP call.
     * @return a VoIP dialog.
     */
    public static AlertDialog createVoipDialog(Call call) {
        if (call == null) {
            return null;
        }
        // Example: type 8 on an outgoing call builds the roam verification dialog. Types 2 and 3
        // share the incoming dialog, and types 0 and 1 share the outgoing one.
        switch (call.getVoipDialogType()) {
            case 5:
                sVoipDialog = createHiCallContinueAnswerDialog(call);
                break;

            case 8:
                sVoipDialog = createHiCallRoamNotificationDialog(call);
                break;

            case 9:
                sVoipDialog = createHiCallRoamContinueAnswerDialog(call);
                break;

            case 4:
                sVoipDialog = createHiCallEnableTrafficSaveModeDialog(call);
                break;

            case 2:
            case 3:
                sVoipDialog = createHICallIncomingDialog(call);
                break;

            case 0:
            case 1:
                sVoipDialog = createHiCallOutgoingDialog(call);
                break;

            // For any other type, including the -1 the listeners write, sVoipDialog is left as it
            // was and its previous value is returned.
            default:
                Log.error(TAG, "invalid dialog type");
                break;
        }
        // May be null when the chosen builder found no in-call activity.
        return sVoipDialog;
    }

    /**
     * disconnect call for dialog
     *
     * @param call
     */
    private static void disconnectCallForDialog(Call call) {
        // The type is reset first, ahead of the disconnect request.
        call.setVoipDialogType(-1);
        TelecomAdapter.getInstance().disconnectCall(call.getId());
    }

    /**
     * reject call for dialog
     *
     * @param call
     */
    private static void rejectCallForDialog(Call call) {
        call.setVoipDialogType(-1);
        TelecomAdapter.getInstance().rejectCall(call.getId(), false, null);
    }

    private static void voipDialogClick(Call call, String event) {
        Log.debug(TAG, "voip dialog click event" + event);
        // The stored dialog is cleared before the event is sent. A null call still clears it but
        // sends no event.
        sVoipDialog = null;
        if (call != null) {
            TelecomAdapter.getInstance().sendCallEvent(call.getId(), event, null);
        }
    }
}
