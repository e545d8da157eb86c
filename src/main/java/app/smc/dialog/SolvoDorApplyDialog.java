package app.smc.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.message.R;

import im.smc.SmcCommonUtils;

/**
 * SMC Crowd Test Apply dialog
 */
public class SolvoDorApplyDialog extends BaseDialogFragment {
    /**
     * Static fields keep the last activity and message across instances until the next call
     * overwrites them; the activity is dropped once its dialog is destroyed.
     */
    public static Context appContext;
    public static String message;

    /**
     * show the Applied dialog
     *
     * @param manager The FragmentManager this fragment will be added to.
     * @param msg message to show, the default text is used when empty
     */
    public static void showDialog(FragmentManager manager, String msg) {
        if (manager == null) {
            LogUtils.error("SmcSolvoDorDialog", "showDialog manager is null");
            return;
        }
        // Stored statically before show so onCreateDialog, which runs later, can read it.
        message = msg;
        new SolvoDorApplyDialog().show(manager, "SmcSolvoDorDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        appContext = getActivity();
        // For an inactive activity the plain base dialog is returned, without message or button.
        if (!ActivityHelper.isActivityActive(activity)) {
            return super.onCreateDialog(savedInstanceState);
        }

        int style = appContext.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        // Back key cannot close it, yet outside touch can, set below.
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext, style).setCancelable(false);
        // Null or empty message falls back to the default text formatted with the number 5.
        if (TextUtils.isEmpty(message)) {
            builder.setMessage(appContext.getString(R.string.im_smc_crowd_test_applying, 5));
        } else {
            builder.setMessage(message);
        }
        builder.setPositiveButton(SmcCommonUtils.getColoredText(R.string.dialog_button_known,
                R.color.meetime_green), new DismissClickListener());

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appContext == getActivity()) {
            appContext = null;
        }
    }

    public class DismissClickListener implements AlertDialog.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The event is reported before dismissal, only on the positive button.
            HaHelper.onEvent("9065");
            dismiss();
        }
    }
}
