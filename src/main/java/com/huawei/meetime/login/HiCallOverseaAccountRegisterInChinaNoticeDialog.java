/*
 * Asks the user to agree or disagree with an account unregister notice. It reports the choice as
 * the hosting activity's result, then finishes that activity. Both buttons share one listener that
 * passes the button id to setResult; agreeing yields RESULT_OK and disagreeing RESULT_CANCELED.
 * The back key also reports RESULT_CANCELED and finishes the activity without animation.
 */
package com.huawei.meetime.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.R;

/**
 * 国内注册的海外帐号注销提示弹窗
 */
public class HiCallOverseaAccountRegisterInChinaNoticeDialog extends BaseDialogFragment {
    private static final String TAG
            = "HiCallOverseaAccountRegisterInChinaNoticeDialog";

    private int mRequestCode;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Activity activity = getActivity();
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        // The listener receives the clicked button's id, so one lambda serves both buttons and
        // setResult tells them apart.
        DialogInterface.OnClickListener clickListener = (dlg, position) -> setResult(position);
        View view = LayoutInflater.from(activity).inflate(R.layout.hicall_oversea_account_register_in_china_layout,
                null);

        AlertDialog dlg = new AlertDialog.Builder(activity)
            .setView(view)
            .setTitle(R.string.hicall_oversea_account_unregister_notice)
            .setNegativeButton(R.string.hicall_disagree, clickListener)
            .setPositiveButton(R.string.terms_agree, clickListener)
            .setCancelable(false)
            .create();
        // Back is consumed and treated as a refusal, since the builder made the dialog
        // non-cancelable.
        dlg.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (activity != null) {
                    activity.setResult(Activity.RESULT_CANCELED);
                }
                ActivityHelper.finishActivityNotAnimate(activity);
                return true;
            }
            return false;
        });
        return dlg;
    }

    /**
     * 显示Dialog
     * @param fragmentManager 管理器
     * @param fragment 目标fragment
     * @param requestCode 请求码
     */
    public static void show(FragmentManager fragmentManager, Fragment fragment, int requestCode) {
        HiCallOverseaAccountRegisterInChinaNoticeDialog dialog = new HiCallOverseaAccountRegisterInChinaNoticeDialog();
        // The request code is set on the target, but the choice itself reaches the caller as the
        // hosting activity's result.
        dialog.setTargetFragment(fragment, requestCode);
        dialog.mRequestCode = requestCode;
        dialog.show(fragmentManager, TAG);
    }

    /**
     * which is the DialogInterface button constant: BUTTON_POSITIVE (-1) maps to RESULT_OK, and
     * BUTTON_NEGATIVE (-2), like any other value, maps to RESULT_CANCELED. Without an activity
     * nothing is set or finished.
     */
    private void setResult(int which) {
        LogUtils.info(TAG, "setResult = " + which);
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(which != DialogInterface.BUTTON_POSITIVE
                ? Activity.RESULT_CANCELED
                : Activity.RESULT_OK);
            activity.finish();
        }
    }
}
