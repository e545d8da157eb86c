/*
 * Asks the user, in a modal alert, whether to bind a new number. Accepting checks the network
 * first, then starts HiCallAutoBindPhoneNumberActivity and finishes the host activity. Declining
 * marks the host RESULT_CANCELED and finishes it, and Back finishes it without setting a result.
 * The dialog is neither cancelable nor closed by outside touches, so the user leaves it through
 * the buttons or Back.
 */
package com.huawei.meetime.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.R;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.vendor.resource.Resource;

import java.util.Optional;

/**
 * 弹框类，引导用户去绑定新号码
 *
 */

public class HiCallBootBindPhoneNumberFragment extends BaseDialogFragment {
        /**
         * Tag used when the dialog fragment is shown.
         */
        private static final String TAG = "HiCallBootBindPhoneNumberFragment";

        /**
         * 点击“立即绑定”按钮的监听器，进入号码绑定页面
         */
        public class OnPositiveClickListener implements DialogInterface.OnClickListener {
            private OnPositiveClickListener() {
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                //检测网络是否正常
                if (!NetworkUtil.checkConnectivityStatus(getActivity())) {
                    // When offline, a no-network dialog is shown, the bind activity is not started
                    // and the host is not finished.
                    HiCallNoNetworkDialog.showDialog(getFragmentManager(), null);
                    return;
                }
                // Starts the bind activity before finishing the host, while getContext still
                // returns the attached context.
                callEnableToAutoBindActivity(HiCallBootBindPhoneNumberFragment.this);
                callFinishActivity(HiCallBootBindPhoneNumberFragment.this);
            }
        }

        public class OnNegativeClickListener implements DialogInterface.OnClickListener {
            private OnNegativeClickListener() {
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Activity activity = getActivity();
                // A finishing or detached activity is left alone.
                if (activity != null && !activity.isFinishing()) {
                    activity.setResult(Activity.RESULT_CANCELED);
                }
                callFinishActivity(HiCallBootBindPhoneNumberFragment.this);
            }
        }

    /**
     * 进入号码绑定页面
     */
    private void enableToAutoBindActivity() {
        // Nothing starts if the fragment is no longer attached to a context.
        Optional.ofNullable(getContext()).ifPresent(context -> {
            Intent intent = new Intent();
            intent.setClass(context, HiCallAutoBindPhoneNumberActivity.class);
            ActivityHelper.startActivity(context, intent);
        });
    }

    /**
     * 进入号码绑定页面
     *
     * @param fragment 当前弹框
     */
    public static void callEnableToAutoBindActivity(HiCallBootBindPhoneNumberFragment fragment) {
        // Static bridge used by the inner click listeners to reach the private instance method.
        fragment.enableToAutoBindActivity();
    }


    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Same static bridge, for finishing the host activity.
     */
    public static void callFinishActivity(HiCallBootBindPhoneNumberFragment fragment) {
        fragment.finishActivity();
    }

    /**
     * 弹框展示
     *
     * @param fragmentManager 用于显示弹框的FragmentManager
     * @param targetFragment 目标fragment
     * @param requestCode 请求码
     */
    public static void show(@NonNull FragmentManager fragmentManager, Fragment targetFragment, int requestCode) {
        HiCallBootBindPhoneNumberFragment fragment = new HiCallBootBindPhoneNumberFragment();
        // The dialog is added to the given manager under TAG, with the target fragment and request
        // code attached.
        fragment.setTargetFragment(targetFragment, requestCode);
        fragment.show(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Without an activity the themed alert cannot be built, so the base class dialog is
        // returned.
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        AlertDialog dialog = new AlertDialog.Builder(activity, Resource.Style.THEME_EMUI_DIALOG_ALERT)
            .setTitle(R.string.hicall_bind_new_phone_title)
            .setMessage(R.string.hicall_dialog_bind_phone_number_title)
            .setNegativeButton(R.string.terms_cancel, new OnNegativeClickListener())
            .setPositiveButton(R.string.hicall_bind_immediately, new OnPositiveClickListener())
            .setCancelable(false)
            .create();
        dialog.setCanceledOnTouchOutside(false);
        // Button views exist only once the dialog is shown, so their colors are set in the show
        // listener; an inactive fragment skips this.
        dialog.setOnShowListener(dialogInterface ->{
            if (!ActivityHelper.isFragmentActive(this)) {
                LogUtils.error(TAG, "onCreateDialog: inactive");
                return;
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
        });
        // Back finishes the host directly and consumes the key; unlike the cancel button, it sets
        // no RESULT_CANCELED.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                activity.finish();
                return true;
            }
            return false;
        });
        return dialog;
    }
}
