/*
 * Shows a confirmation alert whose message is a plural string built from a count, with a red
 * delete button and a theme-coloured continue button. showDialog creates the dialog, points it at
 * a target fragment and stores the count; onCreateDialog then builds the alert, preferring a count
 * saved in the instance state. Choosing delete dismisses the dialog and calls onClickDelete(true)
 * on the target; choosing continue only dismisses it.
 */
package com.huawei.meetime.login.verifynumber;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.R;
import com.huawei.meetime.login.verifynumber.logic.NumberVerifyContract;

import java.util.Optional;

/**
 * 号码校验结束提示Dialog
 *
 */
public class VerifyFinishHintDialog extends BaseDialogFragment {

    private static final int REQUEST_CODE_SHOW = 1;
    private static final String TAG = "VerifyFinishHintDialog";

    private static final String EXTRA_COUNT = "count";

    private int count;

    private void onClickPositive(DialogInterface dialog) {
        dialog.dismiss();
        // Delete reaches the target only if it implements NumberVerifyContract.View; otherwise it
        // just closes the dialog.
        Optional.ofNullable(getTargetFragment()).ifPresent(targetFragment -> {
            if (targetFragment instanceof NumberVerifyContract.View) {
                ((NumberVerifyContract.View) targetFragment).onClickDelete(true);
            }
        });
    }

    public static VerifyFinishHintDialog showDialog(FragmentManager manager, Fragment future, int count) {
        VerifyFinishHintDialog verifyFinishHintDialog = new VerifyFinishHintDialog();
        if (manager != null) {
            verifyFinishHintDialog.setTargetFragment(future, REQUEST_CODE_SHOW);
            verifyFinishHintDialog.show(manager, TAG);
        }
        // Assigning the count after show() still works because show() commits asynchronously, so
        // onCreateDialog runs later. With a null manager the dialog is returned but never shown
        // and has no target.
        verifyFinishHintDialog.count = count;
        return verifyFinishHintDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getActivity();
        if (context == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        // After recreation the field starts at 0, so the saved value is used; with no saved state
        // the value from showDialog is kept.
        count = BundleHelper.getInt(savedInstanceState, EXTRA_COUNT, count);

        // If the theme name is not found, the id is 0 and the builder falls back to the context's
        // default alert dialog theme.
        int themeId = context.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, themeId)
            .setTitle(R.string.hi_hicall_verify_number_finish_dialog_title)
            .setPositiveButton(R.string.hi_hicall_verify_number_finish_dialog_delete, (dialog, which) -> onClickPositive(dialog))
            .setNegativeButton(R.string.hi_hicall_verify_number_finish_dialog_continue, (dialog, which) -> dialog.dismiss());

        // count is passed twice: first to choose the plural form, then as the format argument. For
        // example, 1 selects the singular form and 3 the plural form.
        AlertDialog verifyFinishDialog = builder.setMessage(getResources()
            .getQuantityString(R.plurals.hi_hicall_verify_number_finish_dialog_content, count, count))
            .create();

        // Neither back nor an outside tap closes it, so the user must choose a button.
        verifyFinishDialog.setCancelable(false);
        verifyFinishDialog.setCanceledOnTouchOutside(false);

        // Colours are applied on show because AlertDialog buttons do not exist before the dialog
        // is shown.
        verifyFinishDialog.setOnShowListener(dialog -> {
            verifyFinishDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setTextColor(ContextCompat.getColor(getContext(),
                                    R.color.emui_functional_red));
            verifyFinishDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                                .setTextColor(ContextCompat.getColor(getContext(),
                                    R.color.basic_theme_color));
        });
        return verifyFinishDialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreateDialog so the message survives recreation.
        outState.putInt(EXTRA_COUNT, count);
    }

}
