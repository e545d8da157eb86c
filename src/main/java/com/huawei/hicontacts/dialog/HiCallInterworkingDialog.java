/*
 * Builds a dialog that cannot be cancelled, with a body sentence that embeds a privacy-declaration
 * phrase as a tappable, medium-weight link opening the service and privacy screen. createDialog
 * inflates the layout and fills the detail text from createDialogDetail. It then adds the button,
 * the color on show and back-key blocking. The constructor's context is used for strings,
 * inflation and the builder.
 */
package com.huawei.hicontacts.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.hicontacts.R;
import com.huawei.hiuikit.widget.FamilyName;
import com.huawei.hiuikit.widget.NoUnderLineSpan;
import com.huawei.meetime.login.LoginUtils;

/**
 * Hicall interworking dialog class
 */
public class HiCallInterworkingDialog {
    private Context context;

    public HiCallInterworkingDialog(Context context) {
        this.context = context;
    }

    private SpannableString createDialogDetail() {
        // With no context no strings can be loaded, so plain empty text is returned with no link.
        if (context == null) {
            return new SpannableString("");
        }
        String privacyDeclaration = context.getString(R.string.hicall_service_and_privacy_tibetan);
        String text = context.getString(R.string.hicall_dialog_global_calls_text2,
                privacyDeclaration);
        SpannableString string = new SpannableString(text);
        // Finds the phrase inside the formatted sentence so both spans cover only it. For example,
        // a start of 10 and a length of 8 gives spans from 10 to 18. If the format string lacks
        // the phrase, the index is -1 and the text comes back unlinked.
        int index = string.toString().indexOf(privacyDeclaration);
        if (index > -1) {
            string.setSpan(new NoUnderLineSpan(context) {
                @Override
                public void onClick(@NonNull View view) {
                    LoginUtils.startHiCallPrivacyActivity(HiCallInterworkingDialog.this.context,
                            "android.huawei.action.HI_CALL_SERVICE_AND_PRIVACY", false, true);
                }
            }, index, index + privacyDeclaration.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            string.setSpan(
                    new TypefaceSpan(Typeface.create(FamilyName.MEDIUM.getValue(), Typeface.NORMAL)),
                    index, index + privacyDeclaration.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return string;
    }

    /**
     * Create dialog
     *
     * @return Dialog
     */
    public Dialog createDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.hicall_interworking_dialog, null);
        TextView detail = view.findViewById(R.id.hicall_interworking_dialog_detail);
        // The clickable span gets taps only when this movement method is set on the TextView.
        detail.setMovementMethod(LinkMovementMethod.getInstance());
        detail.setText(createDialogDetail());

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setTitle(R.string.hicall_setting_visible)
                .setPositiveButton(R.string.dialog_button_known,
                        (dialog1, which) -> dialog1.dismiss())
                .setCancelable(false)
                .create();
        // Together with setCancelable(false), this stops outside touches from closing the dialog,
        // so the positive button is the way to dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        // The positive button is recolored in the show listener because getButton returns it only
        // once the dialog has been created and shown.
        dialog.setOnShowListener(dialog1 -> {
            if (context != null) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                        ContextCompat.getColor(context, R.color.basic_theme_button_color));
            }
        });
        // Returning true for the back key consumes it, so back presses do not close the dialog.
        // Other keys return false and are handled normally.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        return dialog;
    }
}
