/*
 * Builds a two-button alert dialog fragment. Its title, message, positive and negative texts come
 * from either an array of string resource ids or an array of literal strings, placed at the four
 * public index constants. Each static helper creates an instance, sets one array, the listener (a
 * null one is swapped for a no-op), and optionally red confirm coloring or non-cancelability, then
 * shows it. onCreateDialog reads the texts through the get*String methods and routes the buttons
 * and the back key to the listener. showRestrictDialog and showUserCloseDialog are preset notices
 * that fill only the message and negative slots.
 */
package com.huawei.himsg.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IMessageManager;
import com.huawei.hiriskcontrollib.report.ReportHelper;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.utils.CommonUtils;

/*
 * Showing a common dialogfragment with positive and negative button
 */

public class GeneralAlertDialogFragment extends BaseDialogFragment {

    /**
     * Array layout: title at 0, message at 1, positive button at 2, negative button at 3. An array
     * too short for an index leaves that text null.
     */
    public static final int TITLE_STRING_ID_INDEX = 0;

    public static final int CONTENT_STRING_ID_INDEX = 1;

    public static final int POSITIVE_STRING_ID_INDEX = 2;

    public static final int NEGATIVE_STRING_ID_INDEX = 3;

    /**
     * The array length that covers every index. The two preset notices allocate literal 4-element
     * arrays of the same size.
     */
    public static final int DIALOG_STRINGS_COUNT = 4;

    private static final String TAG = "GeneralAlertDialogFragment";

    /**
     * Any helper that reaches show() sets this to a non-null value. It stays null on a re-created
     * instance, and onCreateDialog then dismisses.
     */
    private Listener mListener;

    /**
     * Holds resource ids. When mStrings also has an entry at the same index, that literal string
     * takes priority.
     */
    private int[] mIds;

    private String[] mStrings;

    /**
     * Read in the show listener to choose the positive button's text color.
     */
    private boolean isRedConfirmButton;

    /** show GeneralAlertDialogFragment
     * @param ids ids
     * @param fm fm
     * @param listener listener
     */
    public static void showDialog(int[] ids, FragmentManager fm, Listener listener) {
        // A null listener is not rejected here; setGeneralListener replaces it with one that does
        // nothing.
        if (ids == null || fm == null) {
            LogUtils.info(TAG, "params is invalid");
            return;
        }
        GeneralAlertDialogFragment dialog = new GeneralAlertDialogFragment();
        dialog.setStringIds(ids);
        dialog.setGeneralListener(listener);
        dialog.show(fm, TAG);
    }

    /** show GeneralAlertDialogFragment with red button
     * @param strings strings
     * @param fm fm
     * @param listener listener
     */
    public static void showDialogWithRedConfirmButton(String[] strings, FragmentManager fm, Listener listener) {
        // Leaves the fragment's default cancelable setting unchanged. The overload below sets it
        // explicitly before sharing the same body.
        GeneralAlertDialogFragment dialog = new GeneralAlertDialogFragment();
        GeneralAlertDialogFragment.showDialogWithRedConfirmButton(strings, fm, dialog, listener);
    }

    /** show GeneralAlertDialogFragment with red button
     * @param strings strings
     * @param fm fm
     * @param listener listener
     * @param cancelable cancelable
     */
    public static void showDialogWithRedConfirmButton(String[] strings, FragmentManager fm, Listener listener, boolean cancelable) {
        GeneralAlertDialogFragment dialog = new GeneralAlertDialogFragment();
        dialog.setCancelable(cancelable);
        GeneralAlertDialogFragment.showDialogWithRedConfirmButton(strings, fm, dialog, listener);
    }

    /** show GeneralAlertDialogFragment
     * @param strings strings
     * @param fm fm
     * @param listener listener
     */
    public static void showDialog(String[] strings, FragmentManager fm, Listener listener) {
        if (strings == null || fm == null) {
            LogUtils.info(TAG, "params is invalid");
            return;
        }
        GeneralAlertDialogFragment dialog = new GeneralAlertDialogFragment();
        dialog.setStrings(strings);
        dialog.setGeneralListener(listener);
        dialog.show(fm, TAG);
    }

    /**
     * Shared body of the red-button helpers. The caller passes an instance it has already
     * configured (for example its cancelable flag), so only the texts, color flag and listener are
     * set here.
     */
    private static void showDialogWithRedConfirmButton(String[] strings, FragmentManager fm, GeneralAlertDialogFragment dialog,
                                                       Listener listener) {
        if ((strings == null) || (fm == null)) {
            LogUtils.info(TAG, "invalid parameters");
            return;
        }
        dialog.setRedColorConfirmButton();
        dialog.setStrings(strings);
        dialog.setGeneralListener(listener);
        dialog.show(fm, TAG);
    }

    /** getMessageString
     * @return String
     */
    private String getMessageString() {
        // The id entry is resolved first, then the literal string at the same index overwrites it.
        // For example, ids {t, m} with strings {"A", "B"} gives "B". A one-element array of either
        // kind gives null.
        int[] ids = mIds;
        String message = null;
        if (ids != null && ids.length > CONTENT_STRING_ID_INDEX) {
            message = getString(ids[CONTENT_STRING_ID_INDEX]);
        }
        String[] strings = mStrings;
        if (strings != null && strings.length > CONTENT_STRING_ID_INDEX) {
            message = strings[CONTENT_STRING_ID_INDEX];
        }
        return message;
    }

    /** getNegativeButtonString
     * @return String
     */
    private String getNegativeButtonString() {
        // Same precedence as the message, at index 3. A null result leaves the dialog without a
        // negative button.
        int[] ids = mIds;
        String button = null;
        if (ids != null && ids.length > NEGATIVE_STRING_ID_INDEX) {
            button = getString(ids[NEGATIVE_STRING_ID_INDEX]);
        }
        String[] strings = mStrings;
        if (strings != null && strings.length > NEGATIVE_STRING_ID_INDEX) {
            button = strings[NEGATIVE_STRING_ID_INDEX];
        }
        return button;
    }

    /** getPositiveButtonString
     * @return String
     */
    private String getPositiveButtonString() {
        // Same precedence at index 2. The preset notices leave this slot null, so they show no
        // positive button.
        int[] ids = mIds;
        String button = null;
        if (ids != null && ids.length > POSITIVE_STRING_ID_INDEX) {
            button = getString(ids[POSITIVE_STRING_ID_INDEX]);
        }
        String[] strings = mStrings;
        if (strings != null && strings.length > POSITIVE_STRING_ID_INDEX) {
            button = strings[POSITIVE_STRING_ID_INDEX];
        }
        return button;
    }

    /** getTitleString
     * @return String
     */
    private String getTitleString() {
        // Same precedence at index 0. A null title leaves the dialog without a title.
        int[] ids = mIds;
        String title = null;
        if (ids != null && ids.length > TITLE_STRING_ID_INDEX) {
            title = getString(ids[TITLE_STRING_ID_INDEX]);
        }
        String[] strings = mStrings;
        if (strings != null && strings.length > TITLE_STRING_ID_INDEX) {
            title = strings[TITLE_STRING_ID_INDEX];
        }
        return title;
    }

    /**
     * Swapping null for an empty implementation lets every show helper pass a null listener, while
     * mListener still stays non-null after this call.
     */
    private void setGeneralListener(Listener listener) {
        if (listener == null) {
            mListener = new Listener() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                }
            };
        } else {
            mListener = listener;
        }
    }

    private void setRedColorConfirmButton() {
        this.isRedConfirmButton = true;
    }

    private void setStringIds(int[] ids) {
        this.mIds = ids;
    }

    private void setStrings(String[] strings) {
        this.mStrings = strings;
    }

    /** showDialogFragment
     * @param strings strings
     * @param fm fm
     * @param listener listener
     * @return GeneralAlertDialogFragment
     */
    public static GeneralAlertDialogFragment showDialogFragment(String[] strings, FragmentManager fm, Listener listener) {
        // Always returns an instance. On invalid input that instance is never shown, so callers
        // cannot tell from a non-null result that a dialog is on screen.
        GeneralAlertDialogFragment dialog = new GeneralAlertDialogFragment();
        if (strings == null || fm == null) {
            LogUtils.info(TAG, "params is invalid");
            return dialog;
        }
        dialog.setStrings(strings);
        dialog.setGeneralListener(listener);
        dialog.show(fm, TAG);
        return dialog;
    }

    /** showDialogFragmentWithRedConfirmButton
     * @param strings strings
     * @param fm fm
     * @param listener listener
     * @return GeneralAlertDialogFragment
     */
    public static GeneralAlertDialogFragment showDialogFragmentWithRedConfirmButton(String[] strings, FragmentManager fm,
                                                                                    Listener listener) {
        GeneralAlertDialogFragment dialog = new GeneralAlertDialogFragment();
        if ((strings == null) || (fm == null)) {
            LogUtils.info(TAG, "invalid parameters");
            return dialog;
        }
        dialog.setRedColorConfirmButton();
        dialog.setStrings(strings);
        dialog.setGeneralListener(listener);
        dialog.show(fm, TAG);
        return dialog;
    }

    /** showRestrictDialog
     * @param activity activity
     * @param msg msg
     */
    public static void showRestrictDialog(final FragmentActivity activity, final String msg) {
        // Nothing is shown without an activity or a non-empty message.
        if ((activity == null) || TextUtils.isEmpty(msg)) {
            return;
        }
        Listener listener = new Listener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
                // Dismissing the notice finishes the host activity, except when CommonUtils
                // reports it as the main menu activity.
                if (!CommonUtils.isMainMenuActivity(activity)) {
                    ActivityHelper.finishActivity(activity);
                }
            }
        };

        // Only the message and negative slots are filled. The length of 4 keeps every index in
        // bounds, and the other slots read back as null.
        String[] strings = new String[4];
        strings[CONTENT_STRING_ID_INDEX] = msg;
        strings[NEGATIVE_STRING_ID_INDEX] = activity.getString(R.string.msg_dialog_button_known);

        showUnCancelDialog(strings, activity.getSupportFragmentManager(), listener);
    }

    /** showUnCancelDialog
     * @param strings strings
     * @param fm fm
     * @param listener listener
     */
    public static void showUnCancelDialog(String[] strings, FragmentManager fm, Listener listener) {
        if (strings == null || fm == null) {
            LogUtils.info(TAG, "params is invalid");
            return;
        }
        GeneralAlertDialogFragment dialog = new GeneralAlertDialogFragment();
        dialog.setStrings(strings);
        dialog.setGeneralListener(listener);
        dialog.setCancelable(false);
        dialog.show(fm, TAG);
    }

    /** showUserCloseDialog
     * @param activity activity
     */
    public static void showUserCloseDialog(final FragmentActivity activity) {
        if (activity == null) {
            return;
        }

        Listener listener = new Listener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
                // finishActivityAndService runs only when the message manager instance is present.
                // The lambda ignores the manager itself.
                HiMsgManagerFactory.getMessageInstance()
                        .ifPresent((IMessageManager msgMgr) -> ReportHelper.finishActivityAndService());
            }
        };

        String[] strings = new String[4];
        strings[CONTENT_STRING_ID_INDEX] = activity.getString(R.string.rc_report_account_baned);
        strings[NEGATIVE_STRING_ID_INDEX] = activity.getString(R.string.msg_dialog_button_known);

        showUnCancelDialog(strings, activity.getSupportFragmentManager(), listener);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change dismisses the dialog unless DisplayShareUtils reports split
        // support with the activity in front.
        if (!DisplayShareUtils.isSupportSplitAndInFront(getActivity())) {
            // Allowing state loss avoids an exception if the change arrives after the fragment's
            // state has been saved.
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // getIdentifier returns 0 for an unknown theme name, and the builder then uses the
        // context's default alert dialog theme.
        int dialogThemeStyle = getResources().
                getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getContext(), dialogThemeStyle).setTitle(getTitleString());
        builder.setMessage(getMessageString());
        // The positive handler relies on AlertDialog closing itself after a button click. The
        // negative handler also dismisses the fragment explicitly.
        builder.setPositiveButton(getPositiveButtonString(), (dialogInterface, i) -> {
            if (mListener != null) {
                mListener.onConfirm();
            }
        });

        builder.setNegativeButton(getNegativeButtonString(), (dialogInterface, i) -> {
            if (mListener != null) {
                mListener.onCancel();
            }
            dismiss();
        });

        AlertDialog dialog = builder.create();
        // An outside tap never closes the dialog, even for instances that are otherwise
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);
        // Buttons can only be recolored once shown, and the colors are read from the activity. The
        // step is skipped if the fragment is no longer active.
        dialog.setOnShowListener(dialogInterface -> {
            FragmentActivity activity = getActivity();
            if (activity == null || !ActivityHelper.isFragmentActive(this)) {
                LogUtils.error(TAG, "onCreateDialog: inactive");
                return;
            }

            // Only the positive button turns red; the negative button always keeps the standard
            // color.
            int buttonTextColor = R.color.message_confirm_text_color;
            if (isRedConfirmButton) {
                buttonTextColor = R.color.msg_dialog_confirm_red_button_text_color;
            }

            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColorStateList(activity,
                            buttonTextColor));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColorStateList(activity,
                            R.color.message_confirm_text_color));
        });

        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            // Back reports onCancel and dismisses the fragment even for instances shown through
            // showUnCancelDialog. Returning false lets the dialog's own key handling continue.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mListener != null) {
                    mListener.onCancel();
                }
                dismiss();
            }
            return false;
        });

        // With an inactive activity or no listener (for example a re-created instance that skipped
        // the show helpers), the dialog is dismissed at once. A dialog is still returned because
        // this method must not return null.
        if (!ActivityHelper.isActivityActive(getActivity()) || mListener == null) {
            dismiss();
        }
        return dialog;
    }

    /** Interface for listening to the dialog buttons */
    public interface Listener {
        /** Callback function once click confirm button */
        void onConfirm();

        /** Callback function once click cancel button */
        void onCancel();
    }
}
