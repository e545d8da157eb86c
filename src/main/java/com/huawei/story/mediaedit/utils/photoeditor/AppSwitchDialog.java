/*
 * Shows a non-cancelable confirmation before switching to another app for image or video editing,
 * with a message chosen by edit type and a "do not remind again" checkbox. Within this class, the
 * type and listener are set only in showDialog, which validates its arguments, fills the private
 * fields and shows the fragment. onCreate suppresses the dialog when no known type is set, and
 * onCreateDialog builds the custom view and routes the two buttons and the checkbox to the
 * Listener.
 */
package com.huawei.story.mediaedit.utils.photoeditor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.story.R;

public class AppSwitchDialog extends BaseDialogFragment {
    /**
     * Values accepted as showDialog's editType; any other string leaves both flags false, so no
     * dialog is shown.
     */
    public static final String EDIT_TYPE_IMAGE = "image_edit";
    public static final String EDIT_TYPE_VIDEO = "video_edit";

    private static final String TAG = "AppSwitchDialog";
    private Listener mListener;
    private boolean mIsVideoEditAppSwitch;
    private boolean mIsImageEditAppSwitch;

    /**
     * Checks the video flag first; when neither flag is set it logs and returns an empty string.
     */
    private String getDialogMessage() {
        if (mIsVideoEditAppSwitch) {
            return getString(R.string.msg_confirm_for_petal_edit_app_launch);
        } else if (mIsImageEditAppSwitch) {
            return getString(R.string.msg_confirm_for_gallery_app_launch);
        } else {
            LogUtils.info(TAG, "no valid dialog message");
        }
        return "";
    }

    private void setEditType(String editType) {
        mIsVideoEditAppSwitch = EDIT_TYPE_VIDEO.equals(editType);
        mIsImageEditAppSwitch = EDIT_TYPE_IMAGE.equals(editType);
    }

    private void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * A null manager or an empty type logs and returns without showing anything; a null listener
     * is accepted, since every callback site checks for it.
     */
    public static void showDialog(FragmentManager fragmentManager, String editType,
                                  Listener listener) {
        if (fragmentManager == null || TextUtils.isEmpty(editType)) {
            LogUtils.info(TAG, "params is invalid");
            return;
        }

        AppSwitchDialog appSwitchDialog = new AppSwitchDialog();
        appSwitchDialog.setEditType(editType);
        appSwitchDialog.setListener(listener);
        appSwitchDialog.show(fragmentManager, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the framework comes back with both flags false, so it also takes
        // this path and is not shown as a dialog.
        if (!mIsVideoEditAppSwitch && !mIsImageEditAppSwitch) {
            LogUtils.info(TAG, "edit type is not defined");
            setShowsDialog(false);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Resolves the theme by name; getIdentifier returns 0 if no such resource exists, and the
        // builder then uses the default alert dialog theme.
        int dialogId = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), dialogId);
        builder.setCancelable(false);
        // Both the builder and the fragment are non-cancelable, so back presses and outside taps
        // do not close the dialog; only the buttons do.
        setCancelable(false);
        // AlertDialog dismisses itself after a button click, so this button needs no explicit
        // dismiss.
        builder.setPositiveButton(getString(R.string.msg_dialog_confirm), (dialog, which) -> {
            if (mListener != null) {
                mListener.onConfirm();
            }
        });
        builder.setNegativeButton(R.string.st_edit_story_cancel, (dialog, which) -> {
            if (mListener != null) {
                mListener.onCancel();
            }
            dismiss();
        });
        final AlertDialog alertDialog = builder.create();
        final View checkBoxDialog = alertDialog.getLayoutInflater().inflate(
        R.layout.app_switch_alert_dialog_with_checkbox, null);
        alertDialog.setView(checkBoxDialog);
        ((TextView) checkBoxDialog.findViewById(R.id.dialog_message)).setText(getDialogMessage());
        CheckBox checkBox = checkBoxDialog.findViewById(R.id.do_not_remind_again);
        // Each click reports the checkbox's new checked state, reading the listener at click time.
        checkBox.setOnClickListener(v -> {
            Listener listener = mListener;
            if (listener != null) {
                listener.onCheckClick(checkBox.isChecked());
            }
        });
        // Dialog buttons exist only once the dialog is shown, so they are tinted in the show
        // listener; tinting is skipped if the host activity is gone or the fragment is inactive.
        alertDialog.setOnShowListener(dialog -> {
            FragmentActivity activity = getActivity();
            if (activity == null || !ActivityHelper.isFragmentActive(this)) {
                LogUtils.error(TAG, "onCreateDialog: inactive");
                return;
            }
            int textColor = R.color.msg_app_switch_confirm_dialog_button_text_color;
            ColorStateList stateList = ContextCompat.getColorStateList(activity, textColor);
            TextView positiveButton = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(stateList);
            TextView negativeButton = alertDialog.getButton(Dialog.BUTTON_NEGATIVE);
            negativeButton.setTextColor(stateList);
        });
        // Dismisses at once if the host activity is no longer active, yet still returns the
        // dialog, as this method must return a non-null value.
        if (!ActivityHelper.isActivityActive(getActivity())) {
            dismiss();
        }
        return alertDialog;
    }

    public interface Listener {
        void onConfirm();
        void onCancel();
        void onCheckClick(boolean isChecked);
    }
}
