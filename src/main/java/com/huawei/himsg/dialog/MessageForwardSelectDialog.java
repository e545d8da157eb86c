/*
 * Shows the given options as a list in an alert dialog with a Cancel button and reports the tapped
 * option's position to a Listener. Callers go through one of the static show methods. These create
 * the fragment, store the items and listener in plain fields, and show it under TAG.
 * onCreateDialog then builds the dialog from those fields. The fields are not written to saved
 * state, so a fragment the system recreates has no items, and onCreate then stops it from showing
 * a dialog.
 */
package com.huawei.himsg.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.vendor.constant.Constants;

/**
 * Forward selection pop-up window
 */
public class MessageForwardSelectDialog extends BaseDialogFragment {
    private static final String TAG = MessageForwardSelectDialog.class.getSimpleName();

    private static final String THEME_DIALOG_ALERT = Constants.THEME_DIALOG_ALERT;

    private Listener mListener;
    private CharSequence[] mItems;

    /**
     * Receives the list position of the tapped entry, which is also its index in mItems. With no
     * listener set, the tap only closes the dialog, since a list click in an AlertDialog dismisses
     * it.
     */
    private DialogInterface.OnClickListener mItemListener = (dialog, which) -> {
        if (mListener != null) {
            mListener.onChooseComplete(which);
        }
    };

    public interface Listener {
        /**
         * Callback after selection is complete
         *
         * @param index Index of the selected item
         */
        void onChooseComplete(int index);
    }

    private void setItems(CharSequence[] items) {
        mItems = items;
    }

    private void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Display the forwarding selection pop-up window
     *
     * @param items   Option parameters
     * @param manager FragmentManager
     * @param listener Listener
     */
    public static void showDialog(CharSequence[] items, FragmentManager manager, Listener listener) {
        // Null items or a null manager means nothing is created or shown; a null listener is
        // accepted.
        if (items == null || manager == null) {
            LogUtils.info(TAG, "params is invalid");
            return;
        }
        MessageForwardSelectDialog dialog = new MessageForwardSelectDialog();
        dialog.setItems(items);
        dialog.setListener(listener);
        dialog.show(manager, TAG);
    }

    /**
     * Display the forwarding selection pop-up window
     *
     * @param items   Option parameters
     * @param manager FragmentManager
     * @param listener Listener
     * @return MessageForwardSelectDialog
     */
    public static MessageForwardSelectDialog showDialogFragment(CharSequence[] items, FragmentManager manager,
            Listener listener) {
        // Unlike showDialog, this always returns a fragment, so callers never get null. With
        // invalid input, though, that fragment holds no items or listener and is never shown.
        MessageForwardSelectDialog dialog = new MessageForwardSelectDialog();
        if (items == null || manager == null) {
            LogUtils.info(TAG, "params is invalid");
        } else {
            dialog.setItems(items);
            dialog.setListener(listener);
            dialog.show(manager, TAG);
        }
        return dialog;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Exit split
        if (!DisplayShareUtils.isSupportSplitAndInFront(getActivity())) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null items mean the fields were not restored, for example after the system recreated the
        // fragment. Turning the dialog off keeps onCreateDialog's list from being shown with
        // nothing in it.
        if (mItems == null) {
            LogUtils.info(TAG, "mItems is null");
            setShowsDialog(false);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Without a usable activity, the base class dialog is returned so the non-null contract
        // still holds.
        if (!ActivityHelper.isValidContext(activity)) {
            return super.onCreateDialog(savedInstanceState);
        }
        // Resolves the theme by resource name; getIdentifier yields 0 when no resource matches.
        int themeId = getResources().getIdentifier(THEME_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), themeId);
        builder.setItems(mItems, mItemListener);
        AlertDialog alertDialog = builder.create();
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                activity.getResources().getString(android.R.string.cancel),
                (dialog1, which) -> dialog1.dismiss());

        // The button colour is set on show because AlertDialog buttons only exist once the dialog
        // has been created.
        alertDialog.setOnShowListener(dialog -> alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color)));

        return alertDialog;
    }
}
