/*
 * Builds and shows a two-button alert dialog from a four-slot array of strings and reports the
 * user's choice to a MediaListener. Callers go through one of the static show helpers, which store
 * the strings and listener on a new fragment before calling show. onCreateDialog later reads both
 * to build the dialog with AlertDialog.Builder. The positive button calls onConfirm, while the
 * negative button and a released BACK key both call onCancel and then dismiss. Once the dialog is
 * shown, the button text colours are set and the negative button's text is allowed to shrink to
 * fit.
 */
package com.huawei.mediaselector.browse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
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
import com.huawei.mediaselector.R;

/**
 *  A simple set MediaAlertDialogFragment.
 */
public class MediaAlertDialogFragment extends BaseDialogFragment {
    private static final String TAG = "MediaAlertDialogFragment";

    // Button maximum autosize font
    private static final int BUTTON_MAX_TEXT_SIZE = 16;

    // Button minimum autosize font
    private static final int BUTTON_MIN_TEXT_SIZE = 9;

    // Button autosize step
    private static final int BUTTON_TEXT_SIZE_STEP = 1;

    /**
     * Expected length of the strings array: slots 0 to 3 hold the title, message, positive label
     * and negative label, in that order.
     */
    public static final int DIALOG_STRINGS_COUNT = 4;

    public static final int TITLE_STRING_ID_INDEX = 0;

    public static final int CONTENT_STRING_ID_INDEX = 1;

    public static final int POSITIVE_STRING_ID_INDEX = 2;

    public static final int NEGATIVE_STRING_ID_INDEX = 3;

    /**
     * Set only through setStrings by the static helpers, so it stays null when the fragment is
     * created any other way.
     */
    private String[] mStrings;

    /**
     * The helpers replace a null listener with a no-op one, so dialogs created through them always
     * hold a listener.
     */
    private MediaListener mMediaListener;

    /**
     * Returns null when the array is missing or too short for the slot, and the same rule holds
     * for the other three getters. For example, a two-element array yields a title and a message
     * but null for both button labels.
     */
    private String getMessageString() {
        return mStrings != null && mStrings.length > CONTENT_STRING_ID_INDEX
                ? mStrings[CONTENT_STRING_ID_INDEX]
                : null;
    }

    private String getNegativeButtonString() {
        return mStrings != null && mStrings.length > NEGATIVE_STRING_ID_INDEX
                ? mStrings[NEGATIVE_STRING_ID_INDEX]
                : null;
    }

    private String getPositiveButtonString() {
        return mStrings != null && mStrings.length > POSITIVE_STRING_ID_INDEX
                ? mStrings[POSITIVE_STRING_ID_INDEX]
                : null;
    }

    private String getTitleString() {
        return mStrings != null && mStrings.length > TITLE_STRING_ID_INDEX
                ? mStrings[TITLE_STRING_ID_INDEX]
                : null;
    }

    /**
     * Null becomes an anonymous listener whose methods do nothing, so callers may pass null to
     * show a dialog without reacting to its buttons.
     */
    private void setMediaListener(MediaListener listener) {
        if (listener == null) {
            mMediaListener = new MediaListener() {
                @Override
                public void onConfirm() {
                    // The listener has not been initialized, and it is initialized internally
                    // using the empty implementation class object
                }

                @Override
                public void onCancel() {
                    // The listener has not been initialized, and it is initialized internally
                    // using the empty implementation class object
                }
            };
        } else {
            mMediaListener = listener;
        }
    }

    private void setStrings(String[] strings) {
        mStrings = strings;
    }

    /**
     * Show Dialog
     *
     * @param strings Display String Array
     * @param fragmentManager Fragment Manager
     * @param listener Listener
     */
    public static void showDialog(
            String[] strings, FragmentManager fragmentManager, MediaListener listener) {
        // Invalid arguments are logged and nothing is shown; no fragment is created in this case.
        if (strings == null || fragmentManager == null) {
            LogUtils.info(TAG, "params is invalid");
            return;
        }

        MediaAlertDialogFragment mediaAlertDialogFragment = new MediaAlertDialogFragment();
        mediaAlertDialogFragment.setStrings(strings);
        mediaAlertDialogFragment.setMediaListener(listener);
        mediaAlertDialogFragment.show(fragmentManager, TAG);
    }

    /**
     * Displaying Interactive Prompt Boxes
     *
     * @param strings Display String Array
     * @param fragmentManager Fragment Manager
     * @param listener Listener
     */
    public static MediaAlertDialogFragment showDialogFragment(
            String[] strings, FragmentManager fragmentManager, MediaListener listener) {
        // The fragment is created before the argument check, so one is returned even when the
        // arguments are invalid. In that case it is neither configured nor shown.
        MediaAlertDialogFragment mediaAlertDialogFragment = new MediaAlertDialogFragment();
        if (strings == null || fragmentManager == null) {
            LogUtils.info(TAG, "params is invalid");
            return mediaAlertDialogFragment;
        }

        mediaAlertDialogFragment.setStrings(strings);
        mediaAlertDialogFragment.setMediaListener(listener);
        mediaAlertDialogFragment.show(fragmentManager, TAG);
        return mediaAlertDialogFragment;
    }

    /**
     * Show UnCancelable Dialog
     *
     * @param strings Display String Array
     * @param fragmentManager Fragment Manager
     * @param listener Listener
     */
    public static void showUnCancelDialog(
            String[] strings, FragmentManager fragmentManager, MediaListener listener) {
        if (strings == null || fragmentManager == null) {
            LogUtils.info(TAG, "params is invalid");
            return;
        }

        MediaAlertDialogFragment mediaAlertDialogFragment = new MediaAlertDialogFragment();
        mediaAlertDialogFragment.setStrings(strings);
        mediaAlertDialogFragment.setMediaListener(listener);
        // Makes the dialog non-cancelable through the framework's cancel path, so touches outside
        // it do not close it. The key listener set in onCreateDialog still reacts to BACK.
        mediaAlertDialogFragment.setCancelable(false);
        mediaAlertDialogFragment.show(fragmentManager, TAG);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Looks the theme up by name at run time. getIdentifier returns 0 when no resource
        // matches, and the builder then falls back to the context's default alert dialog theme.
        int alertDialog =
                getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getContext(), alertDialog)
                        .setTitle(getTitleString())
                        .setMessage(getMessageString())
                        .setPositiveButton(
                                getPositiveButtonString(),
                                (dialog, which) -> {
                                    // The positive button has no explicit dismiss; AlertDialog
                                    // closes the dialog itself after a button's click listener
                                    // runs.
                                    if (mMediaListener != null) {
                                        mMediaListener.onConfirm();
                                    }
                                });
        builder.setNegativeButton(
                getNegativeButtonString(),
                (dialog, which) -> {
                    if (mMediaListener != null) {
                        mMediaListener.onCancel();
                    }
                    // Called after onCancel, so the listener runs before the fragment is removed.
                    dismiss();
                });

        final AlertDialog dialog = builder.create();
        // AlertDialog creates its buttons only when the dialog is created on show, so getButton
        // would return null right after builder.create(). For that reason, colours and sizing are
        // applied here.
        dialog.setOnShowListener(
                dialogInterface -> {
                    final FragmentActivity fragmentActivity = getActivity();
                    // Resolving the colour resources needs a live activity. A show that arrives
                    // after the fragment is detached or inactive is therefore logged and left
                    // unstyled.
                    if (fragmentActivity == null || !ActivityHelper.isFragmentActive(this)) {
                        LogUtils.error(TAG, "onCreateDialog: inactive");
                        return;
                    }
                    TextView confirmButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    confirmButton.setTextColor(
                            ContextCompat.getColorStateList(
                                    fragmentActivity, R.color.msg_dialog_confirm_button_text_color));
                    TextView btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    btnNegative.setTextColor(
                            ContextCompat.getColorStateList(
                                    fragmentActivity, R.color.msg_dialog_confirm_button_text_color));

                    // Lets the negative label shrink from 16 sp down to 9 sp in 1 sp steps, which
                    // gives eight candidate sizes, so long text fits. The positive button keeps
                    // its fixed size.
                    btnNegative.setAutoSizeTextTypeUniformWithConfiguration(
                            BUTTON_MIN_TEXT_SIZE,
                            BUTTON_MAX_TEXT_SIZE,
                            BUTTON_TEXT_SIZE_STEP,
                            TypedValue.COMPLEX_UNIT_SP);
                });

        dialog.setOnKeyListener(
                (dialogInterface, keyCode, event) -> {
                    // This fires for both ACTION_DOWN and ACTION_UP of a single BACK press, so
                    // only ACTION_UP is handled. Returning false leaves normal key handling in
                    // place.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        if (mMediaListener != null) {
                            mMediaListener.onCancel();
                        }
                        dismiss();
                    }
                    return false;
                });

        // Closes the fragment at once when the activity is no longer active or no listener was
        // set, for example when the fragment exists without having gone through a show helper. The
        // built dialog is still returned, because the method must not return null.
        if (!ActivityHelper.isActivityActive(getActivity()) || mMediaListener == null) {
            dismiss();
        }
        return dialog;
    }

    /**
     * Callback pair used by the dialog: onConfirm for the positive button, and onCancel for both
     * the negative button and BACK.
     */
    public interface MediaListener {
        /**
         * onConfirm Method
         */
        void onConfirm();

        /**
         * onCancel Method
         */
        void onCancel();
    }
}
