/*
 * Collects an SMS code for one phone number in a custom alert and forwards user actions to a
 * target fragment that implements NumberVerifyContract.View. showDialog formats the number, sets
 * the target and shows the dialog; onCreateDialog inflates the view and initView wires the
 * summary, get-code button, code input and confirm/cancel buttons. Confirm is enabled only while
 * the input is non-empty. Pressing it checks connectivity, puts the button into a waiting state
 * and calls onClickVerify, and onVerifyFail clears that state. The get-code button starts disabled
 * and showing a countdown, and the caller toggles it through updateSmsButton. Every dismissal
 * calls onVerifyDismiss.
 */
package com.huawei.meetime.login.verifynumber;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.R;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.login.verifynumber.logic.NumberVerifyContract;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.Locale;
import java.util.Optional;

/**
 * 号码校验弹窗提示
 *
 */
public class VerifyNumberDialog extends BaseDialogFragment {

    private static final String TAG = "VerifyNumberDialog";

    private static final int REQUEST_CODE_SHOW = 1;
    private static final String EXTRA_PHONE_NUMBER = "phonenumber";
    /**
     * Only the number shown on the disabled get-code button when it is first set up; this class
     * never counts it down.
     */
    private static final int VERIFYCODE_VALID_TIME = 5;

    private Button getSmsButton;
    private EditText smsInput;
    private HwButton mConfirmButton;
    private HwButton mCancelButton;

    private String phoneNumber;

    /**
     * Measuring with UNSPECIFIED gives the button's natural width, which becomes the input's end
     * padding. That end is the right side in left-to-right layouts and the left side in
     * right-to-left layouts.
     */
    private void adjustInputPadding() {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        getSmsButton.measure(widthMeasureSpec, heightMeasureSpec);
        int buttonWidth = getSmsButton.getMeasuredWidth();
        smsInput.setPaddingRelative(0, 0, buttonWidth, 0);
    }

    /**
     * Needs phoneNumber to be set already. adjustInputPadding runs last because it uses both
     * getSmsButton and smsInput, which the two set-up calls above assign.
     */
    private void initView(final View contentView) {
        TextView title = contentView.findViewById(R.id.hwdialogpattern_title);
        title.setText(R.string.hi_hicall_number_verify_dialog_title);
        TextView summary = contentView.findViewById(R.id.hwdialogpattern_summary);
        // 1 is View.LAYOUT_DIRECTION_RTL; the number is kept left to right inside the localized
        // summary.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            summary.setText(getString(R.string.hi_hicall_number_verify_dialog_content, CaasUtil.forceLeftToRight(phoneNumber)));
        } else {
            summary.setText(getString(R.string.hi_hicall_number_verify_dialog_content, phoneNumber));
        }
        setSmsButtonListener(contentView);
        setSmsInputListener(contentView);

        mConfirmButton = contentView.findViewById(R.id.dialog_button_ok);
        mCancelButton = contentView.findViewById(R.id.dialog_button_cancel);
        // Stays disabled until the text watcher sees input.
        mConfirmButton.setEnabled(false);
        mConfirmButton.setOnClickListener(view -> {
            // With no connectivity, a no-network dialog is shown and the confirm button stays
            // clickable, without entering the waiting state.
            if (!NetworkUtil.checkConnectivityStatus(getContext())) {
                HiCallNoNetworkDialog.showDialog(getFragmentManager(), this);
                return;
            }
            // The waiting state remains until onVerifyFail resets it.
            mConfirmButton.setWaitingEnable(true, "");
            Optional.ofNullable(getTargetFragment()).ifPresent(targetFragment-> {
                if (targetFragment instanceof NumberVerifyContract.View) {
                    ((NumberVerifyContract.View) targetFragment).onClickVerify(smsInput.getText().toString());
                }
            });
        });

        mCancelButton.setOnClickListener(view -> {
            dismiss();
        });
        adjustInputPadding();
    }

    /**
     * Static accessor used by the anonymous TextWatcher to reach the confirm button.
     */
    public static HwButton getConfirmButton(VerifyNumberDialog verifyNumberDialog) {
        return verifyNumberDialog.mConfirmButton;
    }

    private void setSmsButtonListener(View contentView) {
        getSmsButton = contentView.findViewById(R.id.dialog_sms_code_get);
        getSmsButton.setOnClickListener(v -> Optional.ofNullable(getTargetFragment()).ifPresent(targetFragment ->{
            if (targetFragment instanceof NumberVerifyContract.View) {
                ((NumberVerifyContract.View) targetFragment).onClickDialogGetSms();
            }
        }));
        // The button starts disabled, showing the countdown text with the value 5.
        updateSmsButton(false, VERIFYCODE_VALID_TIME);
    }

    private void setSmsInputListener(View contentView) {
        smsInput = contentView.findViewById(R.id.dialog_sms_code_input);
        smsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even a single character, enables confirm; clearing the field
                // disables it again.
                if (s == null || s.toString().isEmpty()) {
                    getConfirmButton(VerifyNumberDialog.this).setEnabled(false);
                } else {
                    getConfirmButton(VerifyNumberDialog.this).setEnabled(true);
                }
            }
        });
        // Only takes focus here; the keyboard is requested in the show listener, once the window
        // exists.
        smsInput.requestFocus();
    }

    public static VerifyNumberDialog showDialog(FragmentManager manager, Fragment future, String phoneNumber) {
        VerifyNumberDialog verifyNumberDialog = new VerifyNumberDialog();
        if (manager != null) {
            verifyNumberDialog.setTargetFragment(future, REQUEST_CODE_SHOW);
            verifyNumberDialog.show(manager, TAG);
        }
        // Set after show() because that commit runs asynchronously; the stored number is the
        // formatted form, not the raw input.
        verifyNumberDialog.phoneNumber = PhoneNumberUtil.getFormatNumber(phoneNumber);
        return verifyNumberDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getActivity();
        if (context == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        // After recreation the saved formatted number is used; otherwise the field set by
        // showDialog is kept.
        phoneNumber = BundleHelper.getString(savedInstanceState, EXTRA_PHONE_NUMBER, phoneNumber);
        int themeId = context.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, themeId);
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.hi_hicall_number_verify_dialog_view, null);
        AlertDialog verifyNumberDialog = builder.setView(customView).create();
        initView(customView);
        verifyNumberDialog.setCancelable(false);
        verifyNumberDialog.setCanceledOnTouchOutside(false);

        verifyNumberDialog.setOnShowListener(dialog -> {
            Button positiveButton = verifyNumberDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setEnabled(false);
            positiveButton.setTextColor(ContextCompat.getColor(getContext(), R.color.basic_theme_color_disable));
            verifyNumberDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(getContext(), R.color.basic_theme_color));
            // The soft keyboard is requested only after show, and only when both the input and a
            // context are present.
            Optional.ofNullable(smsInput).ifPresent(input ->
                Optional.ofNullable(getContext())
                    .map(cont -> cont.getSystemService(InputMethodManager.class))
                    .ifPresent(im -> im.showSoftInput(smsInput, InputMethodManager.SHOW_IMPLICIT)));
        });

        // Back key events are consumed, so together with setCancelable(false) the dialog closes
        // only through cancel or an explicit dismiss.
        verifyNumberDialog.setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
        return verifyNumberDialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including the cancel button, so the target is always told when
        // the dialog closes.
        Optional.ofNullable(getTargetFragment()).ifPresent(targetFragment -> {
            if (targetFragment instanceof NumberVerifyContract.View) {
                ((NumberVerifyContract.View) targetFragment).onVerifyDismiss();
            }
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_PHONE_NUMBER, phoneNumber);
    }

    public void onVerifyFail() {
        // Ends the waiting state so the user can edit the code and confirm again.
        mConfirmButton.setWaitingEnable(false, "");
    }

    /**
     * 更新获取验证码按钮状态
     */
    public void updateSmsButton(boolean enable, int countdown) {
        // Both enabled and clickable are set. When enabled, the button shows the plain get-code
        // label; when disabled, the countdown is formatted with Locale.ENGLISH, so 5 always
        // becomes the ASCII digit "5".
        getSmsButton.setEnabled(enable);
        getSmsButton.setClickable(enable);
        if (enable) {
            getSmsButton.setText(R.string.hicall_bind_phone_get_confirm_code);
        } else {
            getSmsButton.setText(getResources().getString(R.string.hi_hicall_bind_phone_get_confirm_code_1,
                String.format(Locale.ENGLISH, "%d", countdown)));
        }
    }
}
