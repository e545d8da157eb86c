package com.huawei.hicontacts.calllog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.hicontacts.R;

/**
 * Asks before a call log entry (with the calls grouped in it) is deleted; on confirmation the
 * call log list deletes it. The intent of the entry survives a recreation; the list fragment
 * attaches itself again.
 */
public class DeleteCallLogDialog extends DialogFragment {
    private static final String TAG_DIALOG = "DeleteCallLogDialog";

    private static final String KEY_INTENT = "delete_call_log_intent";

    private Intent mDeleteCallLogIntent;

    private CallLogFragment mFragment;

    public void setDeleteCallLogIntent(Intent intent) {
        mDeleteCallLogIntent = intent;
    }

    /** The intent of the entry to delete (its ids and number). */
    public Intent getDeleteCallLogIntent() {
        return mDeleteCallLogIntent;
    }

    /** The call log list that deletes the entry. */
    public void setFragment(CallLogFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Shows the dialog for the entry.
     *
     * @param ids the calls of the entry
     * @param entryCount the number of entries deleted
     * @param hasRecord whether recordings of the calls exist (they stay)
     * @param fragment the call log list
     */
    public void show(FragmentManager manager, long[] ids, int entryCount, boolean hasRecord, CallLogFragment fragment) {
        mFragment = fragment;
        if (manager == null || manager.isStateSaved() || isAdded()) {
            return;
        }
        show(manager, TAG_DIALOG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && mDeleteCallLogIntent == null) {
            mDeleteCallLogIntent = savedInstanceState.getParcelable(KEY_INTENT);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_INTENT, mDeleteCallLogIntent);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.delete_one_calllog_title)
                .setPositiveButton(R.string.str_delete_call_log_entry, (dialog, which) -> {
                    if (mFragment != null) {
                        mFragment.deleteItemsWithAnimator();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
