/*
 * Shows a notice to an overseas account registering in China and turns the user's answer into the
 * host activity's result. Both buttons go through setResult, which records RESULT_OK for agree and
 * RESULT_CANCELED otherwise, then finishes the activity. The back key records RESULT_CANCELED and
 * finishes without animation. The dialog is built non-cancelable, so the buttons and back are the
 * only ways out.
 */
package com.huawei.meetime.login.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.R;

/**
 * <p>海外账号在国内注册，弹框提示并回主页面
 */

public class HiCallOverseaAccountRegisterInChinaNoticeDialog extends BaseDialogFragment {
    private static final String TAG = HiCallOverseaAccountRegisterInChinaNoticeDialog.class.getSimpleName();

    /**
     * Copy of the request code passed to show(); the target fragment is registered with the same
     * code.
     */
    private int mRequestCode;

    /**
     * which is the button constant from the click listener: BUTTON_POSITIVE maps to RESULT_OK, and
     * any other value, such as the disagree button, maps to RESULT_CANCELED.
     */
    private void setResult(int which) {
        LogUtils.info(TAG, "setResult = " + which);

        Activity activity = getActivity();
        // Without an activity, nothing is recorded or finished; the call is only logged.
        if (activity != null) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                activity.setResult(Activity.RESULT_OK);
            } else {
                activity.setResult(Activity.RESULT_CANCELED);
            }
            activity.finish();
        }
    }

    /**
     * Show overseas account register in china notice dialog
     *
     * @param manager fragment manager
     * @param fragment target fragment
     * @param requestCode target fragment request code
     */
    public static void show(FragmentManager manager, Fragment fragment, int requestCode) {
        HiCallOverseaAccountRegisterInChinaNoticeDialog dialog = new HiCallOverseaAccountRegisterInChinaNoticeDialog();
        dialog.setTargetFragment(fragment, requestCode);
        dialog.mRequestCode = requestCode;
        dialog.show(manager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        // One listener serves both buttons; setResult tells them apart by which.
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> setResult(which);
        View view = LayoutInflater.from(activity).inflate(R.layout.hicall_oversea_account_register_in_china_layout, null);
        Dialog dialog = new AlertDialog.Builder(activity)
            .setView(view)
            .setTitle(R.string.hicall_oversea_account_unregister_notice)
            .setNegativeButton(R.string.hicall_disagree, onClickListener)
            .setPositiveButton(R.string.terms_agree, onClickListener)
            .setCancelable(false)
            .create();
        // Back is consumed and treated like disagree, but it ends with an unanimated finish
        // instead of the plain finish() the buttons use.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                if (activity != null) {
                    activity.setResult(Activity.RESULT_CANCELED);
                }
                ActivityHelper.finishActivityNotAnimate(activity);
                return true;
            }
            return false;
        });

        return dialog;
    }
}
