/*
 * Builds a themed AlertDialog from a four-slot string array and reports the user's choice to a
 * VideoListener. showDialog is the entry point: it stores the strings and a listener, substituting
 * a no-op when the listener is null, then shows the fragment under its class-name tag.
 * onCreateDialog reads the slots through index-checked getters and wires confirm, cancel and the
 * back key to the listener. It recolors both buttons once the dialog is shown.
 */
package com.huawei.user.videoringtone.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiservice.R;
import com.huawei.hiuikit.BaseDialogFragment;

/**
 * Alert dialog with title, message and confirm/cancel buttons for video ringtone prompts.
 */
public class VideoRingtoneAlertDialogFragment extends BaseDialogFragment {
    /**
     * Slot layout of the strings array is title, message, positive label, negative label;
     * DIALOG_STRINGS_COUNT is the full length.
     */
    public static final int TITLE_STRING_ID_INDEX = 0;
    public static final int CONTENT_STRING_ID_INDEX = 1;
    public static final int POSITIVE_STRING_ID_INDEX = 2;
    public static final int NEGATIVE_STRING_ID_INDEX = 3;
    public static final int DIALOG_STRINGS_COUNT = 4;
    private static final String TAG = VideoRingtoneAlertDialogFragment.class.getSimpleName();
    private String[] mStrings;
    private VideoListener mVideoListener;

    /**
     * Each getter returns null when the array is null or too short. For example, a two-element
     * array gives a title and a message, but both buttons get null labels.
     */
    private String getMessageString() {
        return mStrings != null && mStrings.length > CONTENT_STRING_ID_INDEX
                ? mStrings[CONTENT_STRING_ID_INDEX] : null;
    }

    private String getNegativeButtonString() {
        return mStrings != null && mStrings.length > NEGATIVE_STRING_ID_INDEX
                ? mStrings[NEGATIVE_STRING_ID_INDEX] : null;
    }

    private String getPositiveButtonString() {
        return mStrings != null && mStrings.length > POSITIVE_STRING_ID_INDEX
                ? mStrings[POSITIVE_STRING_ID_INDEX] : null;
    }

    private String getTitleString() {
        return mStrings != null && mStrings.length > TITLE_STRING_ID_INDEX
                ? mStrings[TITLE_STRING_ID_INDEX] : null;
    }

    private void setStrings(String[] strings) {
        mStrings = strings;
    }

    private void setVideoListener(VideoListener videolistener) {
        // A null listener becomes a no-op, so a dialog created through showDialog always has a
        // listener to call.
        if (videolistener == null) {
            videolistener = new VideoListener() {
                @Override
                public void onCancel() {}

                @Override
                public void onConfirm() {}
            };
        }
        mVideoListener = videolistener;
    }

    public static void showDialog(
            String[] strings, FragmentManager videoRingtoneFragmentManager, VideoListener mVideoLisener) {
        if (strings == null || videoRingtoneFragmentManager == null) {
            LogUtils.info(TAG, "params is invalid");
            return;
        }
        // Strings and listener live only in fields and are not put into fragment arguments, so an
        // instance recreated by the framework has both null.
        VideoRingtoneAlertDialogFragment logoutDialog = new VideoRingtoneAlertDialogFragment();
        logoutDialog.setStrings(strings);
        logoutDialog.setVideoListener(mVideoLisener);
        logoutDialog.show(videoRingtoneFragmentManager, TAG);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog theme is looked up by name at run time; getIdentifier returns 0 if no
        // resource with that name exists.
        int themeDialogAlert = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), themeDialogAlert);
        builder.setTitle(getTitleString());
        builder.setMessage(getMessageString());
        // There is no explicit dismiss here because AlertDialog buttons dismiss the dialog by
        // default after the click handler runs.
        builder.setPositiveButton(getPositiveButtonString(), (dialog, which) -> {
            if (mVideoListener != null) {
                mVideoListener.onConfirm();
            }
        });
        // 为弹框添加取消按钮
        builder.setNegativeButton(getNegativeButtonString(), (dialog, which) -> {
            if (mVideoListener != null) {
                mVideoListener.onCancel();
            }
            dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(this::showDialogListener);

        // Returning false lets the back key go on to default handling after the cancel callback
        // and dismiss.
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mVideoListener != null) {
                    mVideoListener.onCancel();
                }
                dismiss();
            }
            return false;
        });
        // Even after dismissing, the dialog is still returned, since onCreateDialog must not
        // return null. This covers an inactive activity and an instance that never received a
        // listener.
        if (!ActivityHelper.isActivityActive(getActivity())) {
            dismiss();
        } else if (mVideoListener == null) {
            dismiss();
        }
        return dialog;
    }

    /**
     * Button views exist only after the dialog is shown, so recoloring waits for this show
     * callback. The positive button gets the red confirm color and the negative button the
     * standard message-dialog color.
     */
    private void showDialogListener(DialogInterface dialog) {
        FragmentActivity activity = getActivity();
        if (activity == null || !ActivityHelper.isFragmentActive(this)) {
            LogUtils.error(TAG, "onCreateDialog: inactive");
            return;
        }
        int dialogConfirmColor = R.color.video_ringtone_dialog_confirm_red_button_text_color;
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColorStateList(activity, dialogConfirmColor));
        dialogConfirmColor = R.color.msg_dialog_confirm_button_text_color;
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColorStateList(activity, dialogConfirmColor));
    }

    /**
     * callback listener
     */
    public interface VideoListener {
        public void onConfirm();
        public void onCancel();
    }
}
