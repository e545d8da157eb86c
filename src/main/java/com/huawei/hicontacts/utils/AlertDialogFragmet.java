/*
 * Builds a two-button confirmation dialog from settings the host sets before showing it: a title,
 * a message given as text or as a resource, an icon attribute, the positive button label, and a
 * check box shown only when there are recordings. onSaveInstanceState writes every setting and
 * onCreate reads them back, so a recreated dialog looks the same, but the two listeners are plain
 * fields and are lost. onCreateDialog first calls the created-listener so the host can set the
 * click listener again, then builds the dialog. Both buttons report through notifyClick with the
 * check box state and the stored list position.
 */
package com.huawei.hicontacts.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Confirmation dialog of the call log deletes: a title, a message, an optional check box ("also
 * delete the recordings") and a button that confirms. Its settings survive a recreation; the
 * listener does not, so the host sets it again from {@link DialogCreatedListener}.
 */
public class AlertDialogFragmet extends DialogFragment {
    /**
     * Each setting field has its own Bundle key. onSaveInstanceState writes the field under that
     * key and onCreate reads it back, so a field added later needs a key and both calls.
     */
    private static final String KEY_TYPE = "alert_dialog_type";

    private static final String KEY_TITLE = "title_res_id";

    private static final String KEY_MESSAGE_ID = "message_id";

    private static final String KEY_MESSAGE = "message";

    private static final String KEY_CHECK_MESSAGE = "check_message_id";

    private static final String KEY_BUTTON = "cancel_button_res_id";

    private static final String KEY_ICON = "icon_id";

    private static final String KEY_HAS_RECORD = "has_record";

    private static final String KEY_DETAIL = "is_detail_del_call_log";

    private static final String KEY_POSITION = "position";

    /** Which dialog this is; the host tells its dialogs apart by it. */
    public int mAlertDialogType;

    private int mTitleResId;

    private int mMessageId;

    private String mMessage;

    private int mCheckMessageId;

    /**
     * Defaults to the platform "OK" label. onCreate falls back to the same value when the key is
     * missing, so a restored dialog keeps this label.
     */
    private int mCancelButtonResId = android.R.string.ok;

    private int mIconId;

    private boolean mHasRecord;

    private boolean mIsDetailDelCallLog;

    /**
     * -1 is the default and the restore fallback. A host that never calls setPosition receives -1
     * in the click callback.
     */
    private int mPosition = -1;

    /**
     * Neither listener is written to the saved state, so after a recreation both are null until
     * the host sets them again.
     */
    private DialogClickListener mDelListener;

    private DialogCreatedListener mDialogCreatedListener;

    /**
     * Told which button was pressed.
     */
    public interface DialogClickListener {
        /**
         * @param dialogInterface the dialog
         * @param which the button, as {@link DialogInterface#BUTTON_POSITIVE}
         * @param isChecked whether the check box was checked
         * @param position the list position the dialog was opened for (-1: all)
         */
        void onClick(DialogInterface dialogInterface, int which, boolean isChecked, int position);
    }

    /**
     * Told when the dialog is created, also after a recreation.
     */
    public interface DialogCreatedListener {
        void onDialogCreated(int type, AlertDialogFragmet dialogFragment);
    }

    public void setAlertDialogType(int type) {
        mAlertDialogType = type;
    }

    public void setTitleResId(int titleResId) {
        mTitleResId = titleResId;
    }

    public void setMessageId(int messageId) {
        mMessageId = messageId;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setCheckMessageId(int checkMessageId) {
        mCheckMessageId = checkMessageId;
    }

    public void setCancelButtonResId(int buttonResId) {
        mCancelButtonResId = buttonResId;
    }

    /** The icon, as a theme attribute. */
    public void setIconId(int iconId) {
        mIconId = iconId;
    }

    /** Whether the check box about the recordings is shown. */
    public void setHasRecord(boolean hasRecord) {
        mHasRecord = hasRecord;
    }

    public void setIsDetailDelCallLog(boolean isDetailDelCallLog) {
        mIsDetailDelCallLog = isDetailDelCallLog;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setDelListener(DialogClickListener listener) {
        mDelListener = listener;
    }

    public void setDialogCreatedListener(DialogCreatedListener listener) {
        mDialogCreatedListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null Bundle means a first creation, so the values given through the setters are kept
        // as they are.
        if (savedInstanceState != null) {
            mAlertDialogType = savedInstanceState.getInt(KEY_TYPE);
            mTitleResId = savedInstanceState.getInt(KEY_TITLE);
            mMessageId = savedInstanceState.getInt(KEY_MESSAGE_ID);
            mMessage = savedInstanceState.getString(KEY_MESSAGE);
            mCheckMessageId = savedInstanceState.getInt(KEY_CHECK_MESSAGE);
            mCancelButtonResId = savedInstanceState.getInt(KEY_BUTTON, android.R.string.ok);
            mIconId = savedInstanceState.getInt(KEY_ICON);
            mHasRecord = savedInstanceState.getBoolean(KEY_HAS_RECORD);
            mIsDetailDelCallLog = savedInstanceState.getBoolean(KEY_DETAIL);
            mPosition = savedInstanceState.getInt(KEY_POSITION, -1);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TYPE, mAlertDialogType);
        outState.putInt(KEY_TITLE, mTitleResId);
        outState.putInt(KEY_MESSAGE_ID, mMessageId);
        outState.putString(KEY_MESSAGE, mMessage);
        outState.putInt(KEY_CHECK_MESSAGE, mCheckMessageId);
        outState.putInt(KEY_BUTTON, mCancelButtonResId);
        outState.putInt(KEY_ICON, mIconId);
        outState.putBoolean(KEY_HAS_RECORD, mHasRecord);
        outState.putBoolean(KEY_DETAIL, mIsDetailDelCallLog);
        outState.putInt(KEY_POSITION, mPosition);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Runs before the dialog is built, so a listener set in this callback is already in place
        // when a button is pressed.
        if (mDialogCreatedListener != null) {
            mDialogCreatedListener.onDialogCreated(mAlertDialogType, this);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        if (mTitleResId != 0) {
            builder.setTitle(mTitleResId);
        }
        // Text set through setMessage wins over the resource id. The id is used only when the text
        // is null or empty, and with neither set the dialog has no message.
        if (!TextUtils.isEmpty(mMessage)) {
            builder.setMessage(mMessage);
        } else if (mMessageId != 0) {
            builder.setMessage(mMessageId);
        }
        if (mIconId != 0) {
            builder.setIconAttribute(mIconId);
        }
        // The check box is created even when it is not shown, because both button lambdas capture
        // it. It is added to the dialog only when there are recordings and a label resource is
        // set.
        final CheckBox checkBox = new CheckBox(requireContext());
        if (mHasRecord && mCheckMessageId != 0) {
            checkBox.setText(mCheckMessageId);
            builder.setView(checkBox);
        }
        // Both buttons go through notifyClick. The listener tells them apart by which, for example
        // BUTTON_POSITIVE versus BUTTON_NEGATIVE.
        builder.setPositiveButton(mCancelButtonResId, (dialog, which) -> notifyClick(dialog, which, checkBox));
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> notifyClick(dialog, which, checkBox));
        return builder.create();
    }

    private void notifyClick(DialogInterface dialog, int which, CheckBox checkBox) {
        if (mDelListener != null) {
            // The reported check state is false whenever mHasRecord is false, whatever the check
            // box holds. Without a listener the press only closes the dialog.
            mDelListener.onClick(dialog, which, mHasRecord && checkBox.isChecked(), mPosition);
        }
    }
}
