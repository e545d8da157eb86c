/*
 * Shows a TipDialog whose message is chosen from a numeric code passed in the intent, and finishes
 * without animation once the dialog closes. On recreation it first removes restored TipDialog
 * fragments, whose content and callback are not restored, then builds a new one from the same
 * intent. getContent maps each listed code to a string resource, and several codes share one
 * message. For the amount message, a limit taken from the intent is divided by 100 before it is
 * formatted into the text.
 */
package com.huawei.redpacket.dialog;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.redpacket.R;
import com.huawei.redpacket.utils.CornerDialog;

/**
 * error code tip activity
 */
public class TipActivity extends FragmentActivity {
    private static final String TAG = "TipActivity";
    /**
     * Divisor for the outRang extra in the amount message, e.g. 20000 becomes 200.0.
     */
    private static final float CENT_TO_YUAN = 100.0f;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        // Refreshes resources before passing the change on to the framework.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(Resource.Style.THEME_EMUI_TRANSLUCENT);
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate only for TipDialog");

        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_for_dialog);
        // Only TipDialog instances are removed, and commitNow applies the removal synchronously
        // before the new dialog is added.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof TipDialog) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitNow();
        }

        Intent intent = getIntent();
        // Returns before any dialog is shown.
        if (intent == null) {
            LogUtils.warn(TAG, "null intent");
            return;
        }
        // A missing notifyCode yields 0, which getContent sends to the default message; a missing
        // outRang yields 20000.
        int notifyCode = IntentHelper.getIntExtra(intent, "notifyCode", 0);
        int outRange = intent.getIntExtra("outRang", 20000);
        // The callback ignores which and only finishes the activity.
        CornerDialog.DialogDismissCallback callback = (which) -> {
            LogUtils.info(TAG, "DismissCallback. onDismiss. " + which);
            ActivityHelper.finishActivityWithoutAnim(TipActivity.this);
        };
        TipDialog.show(getSupportFragmentManager(), getContent(notifyCode, outRange), callback);
    }

    //获取错误码内容
    private String getContent(int notifyCode, int outRange) {
        LogUtils.info(TAG, "getContent. code : " + notifyCode);
        String tipContent;
        // Any code not listed, including the default 0, falls through to the generic request-error
        // message.
        switch (notifyCode) {
            case 503:
            case 40026:
            case 90003:
                tipContent = getResources().getString(
                    R.string.uni_net_code_system_busy);
                break;
            case 1004:
                tipContent = getResources().getString(R.string.uni_code_payment_status_unknown);
                break;
            case 10001:
                tipContent = getResources().getString(R.string.uni_net_code_public_server_error);
                break;
            case 10004:
                tipContent = getResources().getString(R.string.uni_net_code_10004_public_user_status_is_invalid);
                break;
            case 10007:
                tipContent = getResources().getString(R.string.system_is_optimizing);
                break;
            case 40008:
                // Float division keeps fractions: outRange 20050 gives 200.5 as the format
                // argument, and 20000 gives 200.0.
                tipContent = getResources().getString(R.string.uni_net_code_send_amount_out_of_range,
                    (float) outRange / CENT_TO_YUAN);
                break;
            case 40009:
            case 40025:
                tipContent = getResources().getString(R.string.uni_net_code_send_number_out_of_range);
                break;
            case 40021:
                tipContent = getResources().getString(R.string.not_a_member_of_the_group);
                break;
            case 50004:
                tipContent = getResources().getString(R.string.group_pkt_no_permission);
                break;
            case 50012:
            case 90000:
                tipContent = getResources().getString(R.string.im_message_red_packet_status_error);
                break;
            case 50013:
                tipContent = getResources().getString(R.string.open_failed_need_bind_card);
                break;
            case 90002:
                tipContent = getResources().getString(R.string.uni_code_local_notify_wallet_version_is_low);
                break;
            default:
                tipContent = getResources().getString(R.string.dialog_net_request_error);
                break;
        }
        return tipContent;
    }

}
