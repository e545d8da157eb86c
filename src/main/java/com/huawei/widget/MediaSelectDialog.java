package com.huawei.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A list of choices, such as "default avatar" and "from gallery", that hands the chosen index
 * on, or -1 when the dialog is closed without a choice.
 */
public class MediaSelectDialog extends DialogFragment {
    private static final String TAG = "MediaSelectDialog";

    private static final int NO_CHOICE = -1;

    private CharSequence[] mItems = new CharSequence[0];

    private OnItemSelectedListener mListener;

    private boolean mIsChosen;

    /**
     * Told which choice was taken.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int which);
    }

    /**
     * Shows the choices.
     *
     * @param items the choices
     * @param fragmentManager where to show the dialog
     * @param listener told the chosen index, or -1
     */
    public static void showDialog(CharSequence[] items, FragmentManager fragmentManager,
        OnItemSelectedListener listener) {
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        MediaSelectDialog dialog = new MediaSelectDialog();
        dialog.mItems = items != null ? items : new CharSequence[0];
        dialog.mListener = listener;
        dialog.show(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext()).setItems(mItems, (dialog, which) -> {
            mIsChosen = true;
            if (mListener != null) {
                mListener.onItemSelected(which);
            }
        }).create();
    }

    @Override
    public void onDismiss(@NonNull android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!mIsChosen && mListener != null) {
            mListener.onItemSelected(NO_CHOICE);
        }
    }
}
