/*
 * Fragment dialog shown while an application is in progress. The message is either the caller's
 * text or a default formatted one, and a single button records an event and dismisses. showDialog
 * stores the text in a static field before showing; onCreateDialog reads that field, so the text
 * from the most recent call is used.
 */
package com.huawei.meetime.hismc.message.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.hismc.message.utils.SmcCommonUtils;

/**
 * 中继卫星众测-申请中提示
 *
 */
public class SmcSolvoDorApplyingDialog extends BaseDialogFragment {
    /**
     * Shares its fragment tag with SmcSolvoDorDialog.
     */
    private static final String TAG = "SmcSolvoDorDialog";
    /**
     * Passed as the format argument of the default applying message.
     */
    private static final int CROWD_TEST_APPLY_ENABLE_DAY = 3;

    /**
     * Static; set in onCreateDialog to the host activity and not cleared in this class.
     */
    private static Context mContext;
    /**
     * Shared by all instances; null or empty selects the default message.
     */
    private static String mDialogText;

    /**
     * 显示对话框
     *
     * @param fragmentManager Activity fragmentManager
     * @param text 弹窗文本，为空时使用默认提示
     */
    public static void showDialog(FragmentManager fragmentManager, String text) {
        // A null manager is logged and the stored text is left unchanged.
        if (fragmentManager == null) {
            LogUtils.error(TAG, "showDialog manager is null");
            return;
        }

        mDialogText = text;
        SmcSolvoDorApplyingDialog smcSolvoDorDialog = new SmcSolvoDorApplyingDialog();
        smcSolvoDorDialog.show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity hostActivity = getActivity();
        mContext = getActivity();
        // An inactive host gets the base dialog, with no message or button.
        if (!ActivityHelper.isActivityActive(hostActivity)) {
            return super.onCreateDialog(savedInstanceState);
        }

        int resId = mContext.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, resId).setCancelable(false);
        // Example: null or "" gives the default string with 3 filled in; any other text is shown
        // as given.
        if (TextUtils.isEmpty(mDialogText)) {
            builder.setMessage(mContext.getString(R.string.im_smc_crowd_test_applying, CROWD_TEST_APPLY_ENABLE_DAY));
        } else {
            builder.setMessage(mDialogText);
        }
        // The label is a coloured string from SmcCommonUtils, not a colour set on the button.
        builder.setPositiveButton(SmcCommonUtils.getColoredString(R.string.dialog_button_known, R.color.meetime_green),
                new OnPositiveClickListener());
        AlertDialog alertDialog = builder.create();
        // Unlike SmcSolvoDorDialog this dialog closes when touched outside, though back does not
        // cancel it.
        alertDialog.setCanceledOnTouchOutside(true);
        return alertDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Records the event and then dismisses the fragment.
     */
    private class OnPositiveClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(final DialogInterface dialog, int which) {
            HaHelper.onEvent("9065");
            dismiss();
        }
    }
}
