package com.huawei.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Optional;

/**
 * A list of actions for a media (save, forward, delete...) that tells which one was picked.
 */
public class SelectDialog extends DialogFragment {
    private static final String TAG = "SelectDialog";

    private CharSequence[] mItems = new CharSequence[0];

    private Listener mListener;

    /**
     * Told the index of the picked action.
     */
    public interface Listener {
        void onSelectComplete(int which);
    }

    /**
     * Shows the actions.
     *
     * @param fragmentManager where to show the dialog
     * @param items the actions
     * @param listener told the picked index
     * @return the dialog shown, empty when it could not be shown now
     */
    public static Optional<SelectDialog> show(FragmentManager fragmentManager, CharSequence[] items,
        Listener listener) {
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return Optional.empty();
        }
        SelectDialog dialog = new SelectDialog();
        dialog.mItems = items != null ? items : new CharSequence[0];
        dialog.mListener = listener;
        dialog.show(fragmentManager, TAG);
        return Optional.of(dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext()).setItems(mItems, (dialog, which) -> {
            if (mListener != null) {
                mListener.onSelectComplete(which);
            }
        }).create();
    }
}
