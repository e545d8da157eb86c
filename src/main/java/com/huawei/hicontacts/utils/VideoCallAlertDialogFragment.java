/*
 * Shows a video-call dialog fragment whose kind is chosen by a type code. One of two static
 * factories sets that code, then hands the fragment to CommonUtilMethods.showFragment under a tag
 * for its kind. The type and phone number live in instance fields, so onSaveInstanceState writes
 * them to the bundle and onCreate reads them back before super.onCreate. This lets onCreateDialog
 * rebuild the same dialog after the fragment is recreated.
 */
package com.huawei.hicontacts.utils;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils;

/**
 * Dialog fragment to handle VoLTE video call.
 */
public class VideoCallAlertDialogFragment extends DialogFragment {
    /**
     * constants for Fragment dialogs tag. */
    public static final String VIDEO_CALL_LTE_DISABLED = "video_call_lte_disabled";
    public static final String VIDEO_CALL_SIM_CHOOSER = "video_call_sim_chooser";

    private static final String VIDEO_CALL_DIALOG_TYPE = "video_call_dialog_type";
    private static final String VIDEO_CALL_DIALOG_NUM = "video_call_dialog_num";

    /**
     * Type codes stored in mVideoCallDialogType; they are separate from the string tags above,
     * which only name the fragment inside the manager.
     */
    public static final int VIDEO_CALL_DIALOG_LTE_DISABLED = 100;
    public static final int VIDEO_CALL_DIALOG_SIM_CHOOSER = 101;

    private String mNumber;

    private int mVideoCallDialogType;

    public static void showVideoCallLteDisabledDialog(FragmentManager fragmentManager) {
        VideoCallAlertDialogFragment dialog = new VideoCallAlertDialogFragment();
        dialog.mVideoCallDialogType = VIDEO_CALL_DIALOG_LTE_DISABLED;
        CommonUtilMethods.showFragment(fragmentManager, dialog, VIDEO_CALL_LTE_DISABLED);
    }

    public static void showVideoCallSimChooser(FragmentManager fragmentManager, String number) {
        VideoCallAlertDialogFragment dialog = new VideoCallAlertDialogFragment();
        dialog.mVideoCallDialogType = VIDEO_CALL_DIALOG_SIM_CHOOSER;
        dialog.mNumber = number;
        CommonUtilMethods.showFragment(fragmentManager, dialog, VIDEO_CALL_SIM_CHOOSER);
    }

    @Override
    public void onCreate(Bundle savedState) {
        // A null bundle means a first creation, where the fields still hold what a factory set;
        // otherwise the saved values replace them before the dialog is built.
        if (savedState != null) {
            mVideoCallDialogType = BundleHelper.getSafeInt(savedState, VIDEO_CALL_DIALOG_TYPE);
            mNumber = BundleHelper.getSafeString(savedState, VIDEO_CALL_DIALOG_NUM, null);
        }
        super.onCreate(savedState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        Dialog dialog;
        switch (mVideoCallDialogType) {
            case VIDEO_CALL_DIALOG_LTE_DISABLED:
                dialog = null;
                break;
            case VIDEO_CALL_DIALOG_SIM_CHOOSER:
                // Uses the number set by showVideoCallSimChooser or restored in onCreate, so the
                // save and restore steps must keep both keys in step.
                dialog = VtLteUtils.popVtCallSimChooser(getContext(), mNumber, null);
                break;
            default:
                dialog = null;
                break;
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Allowing state loss lets the dismissal go through without throwing even when the host's
        // state has already been saved.
        dismissAllowingStateLoss();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        savedState.putInt(VIDEO_CALL_DIALOG_TYPE, mVideoCallDialogType);
        savedState.putString(VIDEO_CALL_DIALOG_NUM, mNumber);
        super.onSaveInstanceState(savedState);
    }
}
