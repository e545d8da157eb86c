/*
 * Dialog explaining interworking, with text containing a tappable link to the service and privacy
 * screen, shown in medium weight. The only button and the back key both finish the host activity
 * without animation. The dialog cannot be cancelled by touching outside it.
 */
package com.huawei.meetime.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.widget.FamilyName;
import com.huawei.hiuikit.widget.NoUnderLineSpan;
import com.huawei.meetime.R;

import java.util.Optional;

/**
 * 互通说明弹窗
 *
 */
public class HiCallInterworkingDialog extends BaseDialogFragment {

    private static final String TAG = HiCallInterworkingDialog.class.getSimpleName();
    private static final int REQUEST_CODE_SHOW = 1;

    /**
     * 显示Dialog逻辑
     *
     * @param fragmentManager FragmentManager
     */
    public static void show(FragmentManager fragmentManager) {
        HiCallInterworkingDialog dialog = new HiCallInterworkingDialog();
        // Records a request code with no target fragment, so no result is delivered.
        dialog.setTargetFragment(null, REQUEST_CODE_SHOW);
        dialog.show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // Without an activity the default dialog is returned and no view is inflated.
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.hicall_interworking_dialog, null);
        TextView detail = dialogView.findViewById(R.id.hicall_interworking_dialog_detail);
        // Without LinkMovementMethod the clickable span below would not receive taps.
        detail.setMovementMethod(LinkMovementMethod.getInstance());
        detail.setText(createDialogDetail());
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .setTitle(R.string.hicall_setting_visible)
                .setPositiveButton(R.string.dialog_button_known, (dialogInterface, which) -> finishActivity())
                .setCancelable(false)
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnShowListener(dialogInterface -> {
            if (activity != null) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                        ContextCompat.getColor(activity, R.color.basic_theme_button_color));
            }
        });
        // 返回键直接结束页面
        alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            // Back finishes the host activity directly, consuming the event so default dismissal
            // does not happen.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finishActivity();
                return true;
            }
            return false;
        });
        return alertDialog;
    }

    /**
     * Formats the message with the link label inserted, then styles the first occurrence of the
     * label. Example: label at index 10 with length 5 → both spans cover 10–15, end exclusive. If
     * the label is not found (-1), plain text is returned. With no context, an empty string is
     * returned.
     */
    private SpannableString createDialogDetail() {
        Context context = getContext();
        if (context == null) {
            return new SpannableString("");
        }
        String serviceAndPrivacyClick = getString(R.string.hicall_service_and_privacy_tibetan);
        String tipsStr = getString(R.string.hicall_dialog_global_calls_text2, serviceAndPrivacyClick);
        SpannableString spannableString = new SpannableString(tipsStr);
        int posServiceAndPrivacyClick = spannableString.toString().indexOf(serviceAndPrivacyClick);
        if (posServiceAndPrivacyClick > -1) {
            spannableString.setSpan(
                    new NoUnderLineSpan(context) {
                        @Override
                        public void onClick(View widget) {
                            LoginUtils.startHiCallPrivacyActivity(context,
                                    "android.huawei.action.HI_CALL_SERVICE_AND_PRIVACY",
                                    false, true);
                        }
                    },
                    posServiceAndPrivacyClick, posServiceAndPrivacyClick + serviceAndPrivacyClick.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Medium weight over the same range, so the link stands out from the surrounding text.
            TypefaceSpan typeFaceSpanForServiceAndPrivacyClick = new TypefaceSpan(
                    Typeface.create(FamilyName.MEDIUM.getValue(), Typeface.NORMAL));
            spannableString.setSpan(
                    typeFaceSpanForServiceAndPrivacyClick,
                    posServiceAndPrivacyClick, posServiceAndPrivacyClick + serviceAndPrivacyClick.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Does nothing when the fragment is no longer attached to an activity.
     */
    private void finishActivity() {
        Optional.ofNullable(getActivity()).ifPresent(ActivityHelper::finishActivityWithoutAnim);
    }
}
