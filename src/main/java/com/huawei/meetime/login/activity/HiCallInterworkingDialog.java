package com.huawei.meetime.login.activity;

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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.widget.FamilyName;
import com.huawei.hiuikit.widget.NoUnderLineSpan;
import com.huawei.meetime.R;
import com.huawei.meetime.login.LoginUtils;

import java.util.Optional;

/**
 * Notice dialog that shows a text with an embedded link to the service and privacy screen, and has
 * one acknowledge button. The text is built as a spannable string with a clickable span and a
 * medium-weight span over the link phrase. The dialog cannot be canceled: the button and the back
 * key both finish the host activity without animation.
 */
public class HiCallInterworkingDialog extends BaseDialogFragment {
    private static final String TAG = HiCallInterworkingDialog.class.getSimpleName();
    private static final int REQUEST_CODE_SHOW = 1;

    public static void show(FragmentManager fragmentManager) {
        HiCallInterworkingDialog hiCallInterworkingDialog = new HiCallInterworkingDialog();
        hiCallInterworkingDialog.setTargetFragment(null, REQUEST_CODE_SHOW);
        hiCallInterworkingDialog.show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        View detailContainer = LayoutInflater.from(activity).inflate(R.layout.hicall_interworking_dialog, null);
        TextView dialogDetailTextView = detailContainer.findViewById(R.id.hicall_interworking_dialog_detail);
        // LinkMovementMethod is needed for the clickable span in the text to react to taps.
        dialogDetailTextView.setMovementMethod(LinkMovementMethod.getInstance());
        dialogDetailTextView.setText(createDialogDetail());
        final AlertDialog dialog = new AlertDialog.Builder(activity)
            .setView(detailContainer)
            .setTitle(R.string.hicall_setting_visible)
            .setPositiveButton(R.string.dialog_button_known, (dialog1, which) -> finishActivity())
            .setCancelable(false)
            .create();
        // Setting it non-cancelable on the builder covers back; this also blocks outside touches,
        // so only the handlers here close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(listener ->
                Optional.ofNullable(activity).ifPresent(executeActivity ->
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(ContextCompat.getColor(executeActivity,
                                R.color.basic_theme_button_color))));
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finishActivity();
                return true;
            }
            return false;
        });
        return dialog;
    }

    /**
     * Formats the link phrase into the body text, then places the spans on the first match of that
     * phrase. For example, if the body is "Read X now" and the phrase is "X", the spans cover
     * indexes 5 to 6. If the phrase is not found, plain text is returned. A null context gives
     * empty text.
     */
    private SpannableString createDialogDetail() {
        final Context context = getContext();
        if (context == null) {
            return new SpannableString("");
        }

        String selector = getString(R.string.hicall_service_and_privacy_tibetan);
        String text = getString(R.string.hicall_dialog_global_calls_text2, selector);
        SpannableString spannableString = new SpannableString(text);
        int startIndex = spannableString.toString().indexOf(selector);
        if (startIndex > -1) {
            spannableString.setSpan(new NoUnderLineSpan(context) {
                @Override
                public void onClick(@NonNull View widget) {
                    // Opens the privacy screen through the named action, passing the two flags
                    // false and true.
                    LoginUtils.startHiCallPrivacyActivity(context,
                            "android.huawei.action.HI_CALL_SERVICE_AND_PRIVACY", false, true);
                }
            }, startIndex, startIndex + selector.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Draws the same range in medium weight, so the link stands out without an underline.
            spannableString.setSpan(
                new TypefaceSpan(Typeface.create(FamilyName.MEDIUM.getValue(), Typeface.NORMAL)),
                startIndex, startIndex + selector.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    private void finishActivity() {
        // Does nothing when the fragment is no longer attached to an activity.
        Optional.ofNullable(getActivity()).ifPresent(ActivityHelper::finishActivityWithoutAnim);
    }
}
