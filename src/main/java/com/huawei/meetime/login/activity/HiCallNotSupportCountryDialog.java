/*
 * Shows a non-cancelable notice that registration failed because the country is not supported;
 * acknowledging it or pressing back finishes the host activity. onCreateDialog picks the body from
 * a stored preference. When SharedPreferencesUtils reports an overseas account registering in
 * China, the body is a plain message. Otherwise it is an inflated layout whose text comes from
 * NotSupportCountryUtil, with link taps handled by CustomizeLinkMovementMethod.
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
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.R;
import com.huawei.meetime.login.CustomizeLinkMovementMethod;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.utils.NotSupportCountryUtil;

/**
 * <p>不支持海外国家弹框
 *
 */

public class HiCallNotSupportCountryDialog extends BaseDialogFragment {
    private static final String TAG = HiCallNotSupportCountryDialog.class.getSimpleName();
    private static final int REQUEST_CODE_SHOW = 1;

    /**
     * Show not support country dialog.
     *
     * @param manager fragment manager
     */
    public static void show(FragmentManager manager) {
        HiCallNotSupportCountryDialog dialog = new HiCallNotSupportCountryDialog();
        // No target fragment is set; the outcome is expressed by finishing the activity instead.
        dialog.setTargetFragment(null, REQUEST_CODE_SHOW);
        dialog.show(manager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Without an activity the base dialog is returned, and none of the finishing behaviour
        // below applies.
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        // The acknowledge button ends the whole activity, not just the dialog, using a plain
        // finish().
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            if (activity != null) {
                activity.finish();
            }
        };

        int theme = activity.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, theme)
                .setTitle(R.string.hicall_register_fail_notice)
                .setPositiveButton(R.string.dialog_button_known, onClickListener)
                .setCancelable(false);
        // Chooses between the short fixed message and the custom view with linked text.
        if (SharedPreferencesUtils.isOverseaAccountRegisterInChina(activity)) {
            builder.setMessage(R.string.hicall_not_support_country_tips2);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.hi_privacy_update_dialog_layout, null);
            TextView textView = view.findViewById(R.id.hicall_privacy_update_dialog_text);
            // Routes touches on the text's links through the custom movement method, so the links
            // in the notice string respond to taps.
            textView.setMovementMethod(CustomizeLinkMovementMethod.getInstance(activity));
            textView.setText(NotSupportCountryUtil.getNotSupportCountryNoticeString(activity));
            builder.setView(view);
        }
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // getButton only returns the button once the dialog is shown, so the colour is applied in
        // the show listener.
        dialog.setOnShowListener(dialogInterface -> {
            Button btnMessageChange = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            btnMessageChange.setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_button_color));
        });

        // Back finishes the activity through ActivityHelper without animation, whereas the button
        // above calls plain finish(). Returning true stops the dialog from handling back itself.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                ActivityHelper.finishActivityNotAnimate(activity);
                return true;
            }
            return false;
        });

        return dialog;
    }
}
