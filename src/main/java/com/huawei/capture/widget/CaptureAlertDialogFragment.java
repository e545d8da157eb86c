/*
 * Builds a confirmation AlertDialog from a title, message and two button labels supplied as one
 * string array. The static show method creates the fragment, stores the strings, listener and type
 * in its fields, and hands it to the fragment manager. onCreateDialog then reads those fields back
 * through bounds-checked getters. Confirming reports the stored type to the listener, while the
 * negative button and the back key report a cancel and dismiss. Once the dialog is shown, the
 * positive button text is recoloured from a red colour resource and the negative button from a
 * separate one.
 */
package com.huawei.capture.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.mediaselector.R;

/**
 * Dialog window to ask whether confirm the specific operation.
 *
 */
public class CaptureAlertDialogFragment extends BaseDialogFragment {
    /**
     * Positions of each text inside mStrings, read by the getters below.
     */
    public static final int TITLE_STRING_ID_INDEX = 0;
    public static final int CONTENT_STRING_ID_INDEX = 1;
    public static final int POSITIVE_STRING_ID_INDEX = 2;
    public static final int NEGATIVE_STRING_ID_INDEX = 3;
    public static final int DIALOG_TYPE_DELETE = 2;
    private static final String TAG = CaptureAlertDialogFragment.class.getSimpleName();
    public static final int DIALOG_STRINGS_COUNT = 4;
    private CaptureListener mCaptureListener;
    private String[] mStrings;
    private int mType;

    /**
     * Show warn alert dialog fragment.
     * In delete situation, positive button will be in red.
     *
     * @param strings this parameter must have 4 elements. it shows title, message, positive button string,
     *                and negative button string in arrays. index 0 is title, index 1 is message,
     *                index 2 is positive button, index 3 is negative button
     * @param fm      Fragment manager which requires
     * @param type    type of alert dialog
     * @param captureListener  called when onClick.
     */
    public static void showDialogWithRedConfirmButton(String[] strings, FragmentManager fm, int type,
                                                      CaptureListener captureListener) {
        // A null listener is accepted here, because setCaptureListener swaps it for a no-op; only
        // null strings or a null manager stop the dialog.
        if (strings == null || fm == null) {
            LogUtils.info(TAG, "invalid parameters");
            return;
        }
        CaptureAlertDialogFragment dialogFragment = new CaptureAlertDialogFragment();
        dialogFragment.setStrings(strings);
        dialogFragment.setCaptureListener(captureListener);
        dialogFragment.setType(type);
        dialogFragment.show(fm, TAG);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The theme id is looked up by name at runtime; an unresolved name yields 0.
        int themeResId = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), themeResId).setTitle(getTitleString())
                .setMessage(getMessageString());
        // No explicit dismiss here: a standard AlertDialog button closes the dialog after its
        // click handler runs.
        builder.setPositiveButton(getPositiveButtonString(), (dialog, which) -> {
            if (mCaptureListener != null) {
                mCaptureListener.onConfirm(mType);
            }
        });
        // Cancel is reported before dismiss, so the listener runs while the fragment is still
        // attached.
        builder.setNegativeButton(getNegativeButtonString(), (dialog, which) -> {
            if (mCaptureListener != null) {
                mCaptureListener.onCancel();
            }
            dismiss();
        });
        AlertDialog dialog = builder.create();
        // Button views are styled in the show listener, once the dialog has been shown. The
        // fragment is rechecked as active before resources are read from the activity.
        dialog.setOnShowListener(dialogInterface -> {
            FragmentActivity activity = this.getActivity();
            if (activity != null && ActivityHelper.isFragmentActive(this)) {
                int color = R.color.capture_dialog_confirm_red_button_text_color;
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColorStateList(activity, color));
                color = R.color.msg_dialog_confirm_button_text_color;
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColorStateList(activity, color));
            } else {
                LogUtils.error(TAG, "onCreateDialog: inactive");
            }
        });
        // Returning false leaves the key event unconsumed, so the dialog's default key handling
        // still runs.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mCaptureListener != null) {
                    mCaptureListener.onCancel();
                }
                dismiss();
            }
            return false;
        });
        // The fields are not saved to the bundle, so mCaptureListener is null when
        // setCaptureListener was never called on this instance. The dialog is still returned,
        // since this method must not return null.
        if (!ActivityHelper.isActivityActive(getActivity()) || mCaptureListener == null) {
            dismiss();
        }
        return dialog;
    }

    /**
     * Each getter yields null when the array is too short. For example, a two-element array
     * supplies the title and message but no button labels.
     */
    private String getMessageString() {
        return mStrings != null && mStrings.length > CONTENT_STRING_ID_INDEX ?
                mStrings[CONTENT_STRING_ID_INDEX] : null;
    }

    private String getNegativeButtonString() {
        return mStrings != null && mStrings.length > NEGATIVE_STRING_ID_INDEX ?
                mStrings[NEGATIVE_STRING_ID_INDEX] : null;
    }

    private String getPositiveButtonString() {
        return mStrings != null && mStrings.length > POSITIVE_STRING_ID_INDEX ?
                mStrings[POSITIVE_STRING_ID_INDEX] : null;
    }

    private String getTitleString() {
        return mStrings != null && mStrings.length > TITLE_STRING_ID_INDEX ?
                mStrings[TITLE_STRING_ID_INDEX] : null;
    }

    private void setCaptureListener(CaptureListener captureListener) {
        // Substituting an empty listener lets the click handlers call it without a null check and
        // keeps the check at 102 from dismissing the dialog.
        mCaptureListener = captureListener == null ? new CaptureListener() {
            @Override
            public void onConfirm(int type) {
            }

            @Override
            public void onCancel() {
            }
        } : captureListener;
    }

    private void setStrings(String[] strings) {
        mStrings = strings;
    }

    private void setType(int type) {
        mType = type;
    }

    /**
     * Callbacks through which the dialog reports the user's decision.
     */
    public interface CaptureListener {
        /**
         * Call on that user action decided to cancel and have intended to close the dialog.
         */
        void onCancel();

        /**
         * Called when the user confirms the operation.
         *
         * @param type Type of dialog
         */
        void onConfirm(int type);
    }
}
