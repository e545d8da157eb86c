/*
 * Shows a two-button alert dialog whose title, message, confirm text and cancel text come from a
 * four-slot array, given either as string resource ids or as ready text. Each static factory
 * checks its arguments, creates a fragment, stores the array, the callback and any style flags,
 * then shows it. When the system builds the dialog, the four getters pick each slot by the index
 * constants. Clicks are forwarded to the callback. When the dialog appears, it is dismissed if the
 * host is inactive or no callback was given; otherwise the button colors are set.
 */
package com.huawei.meetime.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.R;

public class StopLocationAlertDialogFragment extends BaseDialogFragment {
    /**
     * Slot positions in the array passed to a factory: title 0, message 1, confirm text 2, cancel
     * text 3.
     */
    public static final int CONTENT_STRING_ID_INDEX = 1;
    public static final int NEGATIVE_STRING_ID_INDEX = 3;
    public static final int POSITIVE_STRING_ID_INDEX = 2;
    public static final int TITLE_STRING_ID_INDEX = 0;
    private static final String TAG = StopLocationAlertDialogFragment.class.getSimpleName();
    /**
     * May be null; the show listener then dismisses the dialog at once.
     */
    private CommitListener mCommitListener;
    private boolean isRedConfirmButton;
    /**
     * Ready display text. When both arrays are set, this one wins, because each getter checks it
     * after mIds.
     */
    private String[] mStrings;
    /**
     * String resource ids, resolved with getString when the dialog is built.
     */
    private int[] mIds;

    public interface CommitListener {
        void onConfirm();
        void onCancel();
    }

    /**
     * A null array or manager only logs and returns, and nothing is shown. A short array is
     * accepted: for ids of length 2, only the title and message are set, and both buttons get null
     * text.
     */
    public static void showDialog(int[] ids, FragmentManager fragmentManager,
                                  CommitListener commitListener) {
        if ((ids == null) || (fragmentManager == null)) {
            LogUtils.info(TAG, "id is invalid");
            return;
        }
        StopLocationAlertDialogFragment dialog = new StopLocationAlertDialogFragment();
        dialog.setStringIds(ids);
        dialog.setCommitListener(commitListener);
        dialog.show(fragmentManager, TAG);
    }

    public static void showDialog(String[] stringIds, FragmentManager fragmentManager,
                                  CommitListener commitListener) {
        if ((stringIds == null) || (fragmentManager == null)) {
            LogUtils.info(TAG, "params is invalid");
            return;
        }
        StopLocationAlertDialogFragment dialog = new StopLocationAlertDialogFragment();
        dialog.setStrings(stringIds);
        dialog.setCommitListener(commitListener);
        dialog.show(fragmentManager, TAG);
    }

    //show Dialog with red confirm button
    public static void showDialogWithRedConfirm(
            String[] stringIds, FragmentManager fragmentManager, CommitListener commitListener) {
        if ((stringIds == null) || (fragmentManager == null)) {
            LogUtils.info(TAG, "invalid parameters");
            return;
        }
        StopLocationAlertDialogFragment dialog = new StopLocationAlertDialogFragment();
        dialog.setRedColorButton();
        dialog.setStrings(stringIds);
        dialog.setCommitListener(commitListener);
        dialog.show(fragmentManager, TAG);
    }

    /**
     * setCancelable(false) makes back presses and outside touches not close the dialog, so only
     * the two buttons can end it.
     */
    public static void showUnCancelDialog(String[] stringIds, FragmentManager fragmentManager,
                                          CommitListener commitListener) {
        if ((stringIds == null) || (fragmentManager == null)) {
            LogUtils.info(TAG, "params is invalid");
            return;
        }

        StopLocationAlertDialogFragment dialog = new StopLocationAlertDialogFragment();
        dialog.setStrings(stringIds);
        dialog.setCommitListener(commitListener);
        dialog.setCancelable(false);
        dialog.show(fragmentManager, TAG);
    }

    private void setCommitListener(CommitListener commitListener) {
        mCommitListener = commitListener;
    }

    /**
     * Only assigns the field. It must be called before show, because the array is read later in
     * onCreateDialog.
     */
    private void setStringIds(int[] stringIds) {
        mIds = stringIds;
    }

    private void setStrings(String[] stringIds) {
        mStrings = stringIds;
    }

    //set a red button
    private void setRedColorButton() {
        isRedConfirmButton = true;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Looks up the alert theme by resource name at runtime rather than through a generated R
        // constant.
        int theme = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), theme);

        builder.setTitle(getTitle());
        builder.setMessage(getMessage());
        // The confirm handler only notifies the callback and does not call dismiss itself.
        builder.setPositiveButton(getPositiveButton(), (dialog, which) -> {
            if (mCommitListener != null) {
                mCommitListener.onConfirm();
            }
        });

        // Notifies the callback before dismissing, so onCancel runs while the fragment is still
        // attached.
        builder.setNegativeButton(getNegativeButton(), (dialog, which) -> {
            if (mCommitListener != null) {
                mCommitListener.onCancel();
            }
            dismiss();
        });

        AlertDialog dialog = builder.create();

        // Runs once the dialog is on screen. If the fragment was rebuilt by the system, the fields
        // set by the factories start out null, so this check dismisses it because the callback is
        // missing.
        dialog.setOnShowListener(dialogInstance -> {
            FragmentActivity activity = getActivity();
            if ((activity == null) || !ActivityHelper.isFragmentActive(this)
                    || (mCommitListener == null)) {
                LogUtils.error(TAG, "onCreateDialog: inactive");
                dismiss();
                return;
            }
            int colorResId = isRedConfirmButton ? R.color.location_dialog_confirm_red_button_text_color
                    : R.color.msg_dialog_confirm_button_text_color;
            // Buttons -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. The
            // cancel button always keeps the normal color.
            dialog.getButton(-1).setTextColor(ContextCompat.getColorStateList(activity, colorResId));
            dialog.getButton(-2).setTextColor(ContextCompat.getColorStateList(activity,
                    R.color.msg_dialog_confirm_button_text_color));
        });

        // Dismisses when the host activity is not active, but still returns the dialog, because
        // this method must not return null.
        if (!ActivityHelper.isActivityActive(getActivity())) {
            dismiss();
        }
        return dialog;
    }

    /**
     * Returns null when neither array reaches index 0, for example when both are null. Each of the
     * following getters uses the same two-step pattern for its own slot.
     */
    private String getTitle() {
        String title = null;
        if ((mIds != null) && (mIds.length > TITLE_STRING_ID_INDEX)) {
            title = getString(mIds[TITLE_STRING_ID_INDEX]);
        }
        if ((mStrings != null) && (mStrings.length > TITLE_STRING_ID_INDEX)) {
            title = mStrings[TITLE_STRING_ID_INDEX];
        }
        return title;
    }

    private String getMessage() {
        String message = null;
        if ((mIds != null) && (mIds.length > CONTENT_STRING_ID_INDEX)) {
            message = getString(mIds[CONTENT_STRING_ID_INDEX]);
        }
        if ((mStrings != null) && (mStrings.length > CONTENT_STRING_ID_INDEX)) {
            message = mStrings[CONTENT_STRING_ID_INDEX];
        }
        return message;
    }

    private String getPositiveButton() {
        String positiveButton = null;
        if ((mIds != null) && (mIds.length > POSITIVE_STRING_ID_INDEX)) {
            positiveButton = getString(mIds[POSITIVE_STRING_ID_INDEX]);
        }
        if ((mStrings != null) && (mStrings.length > POSITIVE_STRING_ID_INDEX)) {
            positiveButton = mStrings[POSITIVE_STRING_ID_INDEX];
        }
        return positiveButton;
    }

    private String getNegativeButton() {
        String negativeButton = null;
        if ((mIds != null) && (mIds.length > NEGATIVE_STRING_ID_INDEX)) {
            negativeButton = getString(mIds[NEGATIVE_STRING_ID_INDEX]);
        }
        if ((mStrings != null) && (mStrings.length > NEGATIVE_STRING_ID_INDEX)) {
            negativeButton = mStrings[NEGATIVE_STRING_ID_INDEX];
        }
        return negativeButton;
    }
}
