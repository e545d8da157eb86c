/*
 * Shows a dialog over a transparent fullscreen window that asks for a custom text mark for the
 * phone number passed in the intent. OK hands the trimmed text to a MarkRunnable on a background
 * executor and finishes the activity. Cancel, any dismissal of the dialog, or a ringing call also
 * finish it. onCreate starts call-state listening after the dialog is shown, and onDestroy stops
 * it, dismisses the dialog and dismisses the call-end options dialog of the current in-call
 * activity.
 */
package com.huawei.hicallmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicallmanager.numbermark.MarkRunnable;
import com.huawei.hicallmanager.utils.CaasUtils;
import com.huawei.hicallmanager.utils.HiCallDialogUtils;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.Timer;
import java.util.TimerTask;

public class CustomMarkDialogActivity extends Activity {
    /**
     * The extra must hold a non-empty number; otherwise onCreate finishes the activity before any
     * window setup.
     */
    public static final String MESSAGE_NUMBER_EXTRA = "message_number";

    private static final String TAG = "CustomMarkDialogActivity";
    private static final int SHOW_SOFT_INPUT_DELAY_TIME = 300;
    /**
     * A BadParcelableException from finish is only logged, so closing the dialog never crashes the
     * activity.
     */
    private final DialogInterface.OnClickListener cancelOnClickListener = (dialog, which) -> {
        try {
            finish();
        } catch (BadParcelableException e) {
            Log.error(TAG, "finish activity catchd a BadParcelableException ");
        }
    };

    /**
     * Reacts only to CALL_STATE_RINGING. It calls super.finish directly, so the overridden finish
     * and its overridePendingTransition(0, 0) are skipped on this path.
     */
    private final PhoneStateListener mPhoneStateListener =
            new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String ignored) {
                    Log.debug(TAG, "PhoneStateListener.onCallStateChanged: state = " + state);
                    if (state == TelephonyManager.CALL_STATE_RINGING) {
                        try {
                            CustomMarkDialogActivity.super.finish();
                        } catch (BadParcelableException e) {
                            Log.error(TAG, "finish activity catchd a BadParcelableException ");
                        }
                    }
                }
            };

    /**
     * Assigned in showCustomMarkDialog; okOnClickListener reads it, so the dialog must be built
     * before OK can be pressed.
     */
    private EditText mEditText = null;
    private String mMarkPhoneNumber = "";
    private AlertDialog mCustomMarkDialog = null;

    /**
     * Empty trimmed text is never saved, because setNumberMark ignores "", and MyWatcher keeps OK
     * disabled for blank input.
     */
    private final DialogInterface.OnClickListener okOnClickListener = (dialog, which) -> {
        String inputMessage = mEditText.getText().toString().trim();
        setNumberMark(mMarkPhoneNumber, 5, inputMessage);
        try {
            finish();
        } catch (BadParcelableException e) {
            Log.error(TAG, "finish activity catchd a BadParcelableException ");
        }
    };

    /**
     * Pass LISTEN_CALL_STATE to start listening and LISTEN_NONE to stop. If the device reports no
     * TelephonyManager, nothing is registered.
     */
    private void listenPhoneState(int flags) {
        TelephonyManager telephonyManager = getSystemService(TelephonyManager.class);
        if (telephonyManager != null) {
            telephonyManager.listen(mPhoneStateListener, flags);
        }
    }

    /**
     * The ContentResolver is taken on the calling thread, but the write runs on the shared
     * ThreadExecutor so the UI thread does not wait on it.
     */
    private void setNumberMark(
            final String phoneNumber,
            final int numberMarkType,
            final String content) {
        if (!"".equals(content)) {
            ContentResolver contentResolver = getContentResolver();
            ThreadExecutor.getInstance()
                    .execute(
                            new MarkRunnable(
                                    contentResolver, phoneNumber, numberMarkType, content));
        }
    }

    private void showCustomMarkDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.number_custom_dialog, null);
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this)
                        .setTitle(R.string.number_mark_custom)
                        .setView(view)
                        .setPositiveButton(android.R.string.ok, okOnClickListener)
                        .setNegativeButton(android.R.string.cancel, cancelOnClickListener);
        // The dialog is shown before getButton is called, because AlertDialog sets up its buttons
        // when it is first shown.
        mCustomMarkDialog = builder.create();
        CaasUtils.setDialogCaasTheme(mCustomMarkDialog);
        mCustomMarkDialog.show();
        mEditText = (EditText) view.findViewById(R.id.customedittext);
        mEditText.requestFocus();
        // Shows the keyboard 300 ms later on the Timer's own thread. The dismiss listener cancels
        // the timer, so a pending task does not run after the dialog is gone.
        final Timer timer = new Timer();
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager manager =
                                getSystemService(InputMethodManager.class);
                        if (manager != null) {
                            manager.showSoftInput(mEditText, 0);
                        }
                    }
                },
                SHOW_SOFT_INPUT_DELAY_TIME);
        // Every dismissal, including the back key or a tap outside, ends the activity.
        mCustomMarkDialog.setOnDismissListener((DialogInterface dialog) -> {
            timer.cancel();
            try {
                finish();
            } catch (BadParcelableException e) {
                Log.error(TAG, "finish activity catchd a BadParcelableException ");
            }
        });
        // True when the field already holds text, so OK starts disabled for an empty field.
        // MyWatcher takes over from here.
        boolean isNull = !mEditText.getText().toString().equalsIgnoreCase("");
        mCustomMarkDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isNull);
        mEditText.addTextChangedListener(new MyWatcher());
    }

    @Override
    public void finish() {
        super.finish();
        // A 0, 0 transition suppresses the default exit animation.
        overridePendingTransition(0, 0);
        Log.debug(TAG, "finish()...");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before the superclass handles the new configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the dialog theme applies when the window is created.
        setTheme(Resource.Style.THEME_EMUI_DIALOG_ALERT);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            try {
                finish();
            } catch (BadParcelableException e) {
                Log.error(TAG, "finish activity catchd a BadParcelableException ");
            }
            return;
        }
        // orElse(null) turns a missing extra into null, and TextUtils.isEmpty below treats null
        // and "" alike.
        mMarkPhoneNumber =
                IntentHelper.getStringExtra(intent, MESSAGE_NUMBER_EXTRA).orElse(null);
        // finish() does not return, so the explicit return keeps setup below from running for an
        // empty number.
        if (TextUtils.isEmpty(mMarkPhoneNumber)) {
            try {
                finish();
            } catch (BadParcelableException e) {
                Log.error(TAG, "finish activity catchd a BadParcelableException ");
            }
            return;
        }

        // Must come before any content is attached to the window, so it runs before
        // showCustomMarkDialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The transparent decor view together with fullscreen leaves only the dialog visible.
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        showCustomMarkDialog();

        listenPhoneState(PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.debug(TAG, "onDestroy()...");
        listenPhoneState(PhoneStateListener.LISTEN_NONE);
        // Nulled after dismissal so that MyWatcher stops touching a dismissed dialog.
        if (mCustomMarkDialog != null) {
            mCustomMarkDialog.dismiss();
            mCustomMarkDialog = null;
        }
        // Null when no in-call activity is present, in which case there is nothing to dismiss.
        BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
        if (activity != null) {
            Log.debug(TAG, "onDestroy()...call dismissCallEndOptionsDialog()");
            HiCallDialogUtils.dismissCallEndOptionsDialog(activity);
        }
    }

    /**
     * Enables OK only for non-blank text. For example, "  " trims to length 0 and disables it,
     * while " a" enables it.
     */
    public class MyWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mCustomMarkDialog == null) {
                return;
            }
            Button button = mCustomMarkDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (s.toString().trim().length() == 0) {
                button.setEnabled(false);
            } else {
                button.setEnabled(true);
            }
        }
    }
}
