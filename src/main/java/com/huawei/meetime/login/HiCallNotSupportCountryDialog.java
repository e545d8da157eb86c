/*
 * Tells the user their account cannot be used to sign in from the current region, and closes the
 * hosting activity when acknowledged. The content depends on a stored flag. For an overseas
 * account registered in China it is a fixed message. Otherwise it is a custom view whose text
 * comes from NotSupportCountryUtil and can carry tappable links. The dialog cannot be cancelled;
 * the acknowledge button finishes the activity, and the back key finishes it without animation.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.R;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.utils.NotSupportCountryUtil;

/**
 * 提示当前地区不支持使用该华为账号登录弹窗
 */
public class HiCallNotSupportCountryDialog extends BaseDialogFragment {
    private static final String TAG = "HiCallNotSupportCountryDialog";

    private static final int REQUEST_CODE_SHOW = 1;

    /**
     * 展示弹窗
     *
     * @param fragmentManager fm
     */
    public static void show(FragmentManager fragmentManager) {
        HiCallNotSupportCountryDialog countryDialog = new HiCallNotSupportCountryDialog();
        // No target fragment is set; the dialog acts on its hosting activity directly.
        countryDialog.setTargetFragment(null, REQUEST_CODE_SHOW);
        countryDialog.show(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        // Listener for the single button: acknowledging ends the whole activity, not just the
        // dialog.
        DialogInterface.OnClickListener onClickListener = (dialogInterface, position) -> {
            if (activity != null) {
                activity.finish();
            }
        };

        int emuiAlertDialogId = activity.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT,
                null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, emuiAlertDialogId)
                .setTitle(R.string.hicall_register_fail_notice)
                .setPositiveButton(R.string.dialog_button_known, onClickListener)
                .setCancelable(false);

        // 判断是否是国内注册的海外帐号
        boolean result = SharedPreferencesUtils.isOverseaAccountRegisterInChina(activity);
        // A true flag gives the plain message; a false one gives the custom view built below.
        if (result) {
            builder.setMessage(R.string.hicall_not_support_country_tips2);
        } else {
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.hi_privacy_update_dialog_layout, null);
            TextView tvPrivacy = view.findViewById(R.id.hicall_privacy_update_dialog_text);
            // The custom movement method is what lets clickable spans in the notice text react to
            // taps; a plain TextView ignores them.
            tvPrivacy.setMovementMethod(CustomizeLinkMovementMethod.getInstance(activity));
            tvPrivacy.setText(NotSupportCountryUtil.getNotSupportCountryNoticeString(activity));
            builder.setView(view);
        }

        // Touches outside are blocked here, while the builder's setCancelable(false) already
        // blocks cancel via back.
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // The positive button exists only after the dialog is shown, so its colour is set in the
        // show listener.
        dialog.setOnShowListener(dialogInterface -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_button_color));
        });
        // Back closes the activity without a transition and is consumed, so the dialog itself
        // never handles it.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ActivityHelper.finishActivityNotAnimate(activity);
                return true;
            }

            return false;
        });
        return dialog;
    }

}
