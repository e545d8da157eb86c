/*
 * Dialog fragment that tells the user smc sending is not supported in the current window mode, and
 * closes the resend host when dismissed. showUnsupportedDialog sets the mode and shows the
 * fragment. onCreateDialog picks the message and buttons from that mode, and onSaveInstanceState
 * keeps the mode across recreation. Its buttons and the back key end by finishing the host
 * activity, but only when that host is an active SmcResendMsgActivity.
 */
package app.smc.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.hismc.message.dialog.SmcResendMsgActivity;

/**
 * SMC - unsupported mode prompt dialog
 *
 */
public class SmcUnsupportedModeDialog extends BaseDialogFragment {
    /**
     * Serves as both the log tag and the fragment tag passed to show.
     */
    public static final String TAG = "d";

    public Context context;

    /**
     * Selects the message and buttons: 102 and 103 each have their own branch, and any other value
     * takes the third branch.
     */
    public int windowMode;

    private static final String KEY_WINDOW_MODE = "window_mode";

    public static void finishHostActivity(SmcUnsupportedModeDialog dialog) {
        dialog.finishActivity();
    }

    public static Context getDialogContext(SmcUnsupportedModeDialog dialog) {
        return dialog.context;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static void showUnsupportedDialog(
            @NonNull FragmentManager fr, int windowMode) {
        // The null check still runs despite the @NonNull annotation, which is not enforced at
        // runtime.
        if (fr == null) {
            LogUtils.info(TAG, "params is invalid");
            return;
        }
        SmcUnsupportedModeDialog dialog = new SmcUnsupportedModeDialog();
        dialog.setWindowMode(windowMode);
        dialog.show(fr, TAG);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Activity parent = getActivity();
        context = getContext();
        if (savedInstanceState != null) {
            // A fragment recreated by the system has not had setWindowMode called, so the mode
            // comes back from saved state. The current field value is the default if the key is
            // absent.
            windowMode = savedInstanceState.getInt(KEY_WINDOW_MODE, windowMode);
        }

        if (!ActivityHelper.isActivityActive(parent)) {
            return super.onCreateDialog(savedInstanceState);
        }
        int themeId =
                parent
                        .getResources()
                        .getIdentifier(
                                ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        // The dialog is not cancelable, so back does not close it by itself; the key listener
        // below handles back instead.
        AlertDialog.Builder builder = new AlertDialog.Builder(parent, themeId).setCancelable(false);
        LogUtils.info(TAG, "onCreateDialog: mWindowMode:" + windowMode);

        // Mode 102 and the default branch show a single acknowledge button, while mode 103 also
        // adds a positive button that opens display settings.
        if (windowMode == 102) {
            builder
                    .setMessage(com.huawei.meetime.hismc.message.R.string.im_message_smc_not_supported_floating)
                    .setNegativeButton(R.string.msg_dialog_button_known, new UnsupportedOkListener());
        } else if (windowMode == 103) {
            builder
                    .setMessage(com.huawei.meetime.hismc.message.R.string.im_message_smc_not_supported_magic)
                    .setNegativeButton(R.string.dialog_cancel, new UnsupportedOkListener())
                    .setPositiveButton(
                            com.huawei.meetime.hismc.message.R.string.hicall_enter_setting,
                            new SettingsClickListener());
        } else {
            builder
                    .setMessage(com.huawei.meetime.hismc.message.R.string.im_message_smc_not_supported_split)
                    .setNegativeButton(R.string.msg_dialog_button_known, new UnsupportedOkListener());
        }

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(
                (DialogInterface dialogInterface) -> {
                    if (!ActivityHelper.isFragmentActive(this)) {
                        LogUtils.error(TAG, "onCreateDialog: inactive");
                        return;
                    }
                    // Only mode 103 sets a positive button, so in the other modes getButton would
                    // return null for it.
                    if (windowMode == 103) {
                        dialog
                                .getButton(AlertDialog.BUTTON_POSITIVE)
                                .setTextColor(ContextCompat.getColor(parent, R.color.basic_theme_color));
                    }
                    dialog
                            .getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(ContextCompat.getColor(parent, R.color.basic_theme_color));
                });
        // intercepts the keyboard back key and finishes activity
        dialog.setOnKeyListener(
                (dialogInterface, keyCode, event) -> {
                    // Back is consumed and finishes the host; other keys return false and follow
                    // the default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finishActivity();
                        return true;
                    }
                    return false;
                });
        return dialog;
    }

    /**
     * Only an active SmcResendMsgActivity host is finished. For other hosts a button press just
     * closes the dialog and the host stays.
     */
    private void finishActivity() {
        FragmentActivity parent = getActivity();
        if (parent instanceof SmcResendMsgActivity && ActivityHelper.isActivityActive(parent)) {
            ActivityHelper.finishActivityWithoutAnim(parent);
        }
    }

    public final void setWindowMode(int windowMode) {
        this.windowMode = windowMode;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that the branch taken in onCreateDialog stays the same after recreation.
        outState.putInt(KEY_WINDOW_MODE, windowMode);
    }

    public class UnsupportedOkListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finishHostActivity(SmcUnsupportedModeDialog.this);
        }
    }

    public class SettingsClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A missing settings activity is only logged, and the host is finished either way.
            try {
                // Goto settings-display
                ActivityHelper.startActivity(
                        getDialogContext(SmcUnsupportedModeDialog.this),
                        new Intent(Settings.ACTION_DISPLAY_SETTINGS));
            } catch (ActivityNotFoundException e) {
                LogUtils.error(getLogTag(), "not found Setting display activity");
            }
            finishHostActivity(SmcUnsupportedModeDialog.this);
        }
    }
}
