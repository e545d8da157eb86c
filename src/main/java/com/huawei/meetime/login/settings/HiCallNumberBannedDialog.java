/*
 * Shows a one-button alert about the number ban. showDialog creates the fragment, records the
 * target under request code 1, and adds it under the class's simple name. The fragment manager
 * then calls onCreateDialog to build the alert, whose button only dismisses it.
 */
package com.huawei.meetime.login.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ConstUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.R;

/**
 * Tells the user that the phone number may not be bound (the server answered 20503).
 */
public class HiCallNumberBannedDialog extends BaseDialogFragment {
    private static final String TAG = HiCallNumberBannedDialog.class.getSimpleName();
    /**
     * The request code handed to setTargetFragment; 1 is the only code this class uses.
     */
    private static final int REQUEST_CODE_SHOW = 1;

    /**
     * Shows the notice.
     *
     * @param fragmentManager FragmentManager
     * @param target          fragment told the dismissal through onActivityResult, may be null
     */
    public static void showDialog(FragmentManager fragmentManager, Fragment target) {
        HiCallNumberBannedDialog dialog = new HiCallNumberBannedDialog();
        dialog.setTargetFragment(target, REQUEST_CODE_SHOW);
        // Because the tag is the simple class name, findFragmentByTag with TAG finds the shown
        // dialog.
        dialog.show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity == null) {
            // With no attached activity there is no context to build the alert on, so the base
            // class's dialog is returned.
            return super.onCreateDialog(savedInstanceState);
        }
        // Type and package are passed as null, so the constant must be a full resource name. If
        // nothing matches, getIdentifier returns 0, and the builder then falls back to the
        // context's default alert theme.
        int alertDialogTheme = activity.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        return new AlertDialog.Builder(activity, alertDialogTheme)
                .setMessage(R.string.hicall_number_banned_notice)
                .setPositiveButton(R.string.hicall_number_banned_known, (dialog, which) -> dismiss())
                .create();
    }
}
