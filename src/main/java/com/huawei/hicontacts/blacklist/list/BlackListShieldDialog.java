package com.huawei.hicontacts.blacklist.list;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.huawei.hicontacts.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks whether to remove the selected numbers from the blocklist; on yes it posts a
 * ClickDeleteEvent, which BlackListFragment receives. The argument IS_SUPPORT_MESSAGE tells whether
 * messages are blocked too, which the question then names.
 */
public class BlackListShieldDialog extends DialogFragment {
    private static final String KEY_IS_SUPPORT_MESSAGE = "IS_SUPPORT_MESSAGE";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        boolean isSupportMessage = args != null && args.getBoolean(KEY_IS_SUPPORT_MESSAGE, false);
        return new AlertDialog.Builder(requireContext())
                .setMessage(isSupportMessage ? R.string.blacklist_remove_calls_and_messages_message
                        : R.string.blacklist_remove_calls_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.contact_menu_remove_from_blacklist,
                        (dialog, which) -> EventBus.getDefault().post(new ClickDeleteEvent()))
                .create();
    }
}
