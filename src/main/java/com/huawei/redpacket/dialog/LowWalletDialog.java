/*
 * Shows an alert asking the user to update or download the wallet, with a cancel button and a
 * positive button that opens the market page for the wallet package. show writes the content,
 * button text and callback straight into fields, not into arguments, so they are not restored with
 * the fragment. Each button records its choice in mWhich before dismissing. onDismiss hands that
 * choice to the callback once and reports event 5541 when it was not the positive button. Window
 * width and gravity are set on creation and again on every configuration change.
 */
package com.huawei.redpacket.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.redpacket.R;
import com.huawei.redpacket.utils.CornerDialog;
import com.huawei.redpacket.utils.RedPktUtil;

/**
 * LowWalletDialog
 */
public class LowWalletDialog extends BaseDialogFragment {
    /**
     * CLick ok
     */
    public static final int WHICH_OK = 0;

    /**
     * CLick cancel
     */
    public static final int WHICH_CANCEL = 1;
    private static final String TAG = "LowWalletDialog";

    private Context mContext;

    /**
     * Cleared after its first use in onDismiss, so the host is told at most once.
     */
    private CornerDialog.DialogDismissCallback mCallback = null;

    private String mMessageText;
    private String mPositiveBtnText;
    private AlertDialog alertDialog;
    /**
     * Starts as WHICH_CANCEL, so a back-key dismissal or any close other than the positive button
     * counts as cancel.
     */
    private int mWhich = WHICH_CANCEL;

    /**
     * show low wallet dialog
     *
     * @param fragmentManager Fragment manager
     * @param content Dialog content
     * @param positiveBtnText PositiveBtnText
     * @param callback Dismiss callback
     */
    public static void show(FragmentManager fragmentManager, String content, String positiveBtnText,
        @NonNull CornerDialog.DialogDismissCallback callback) {
        LogUtils.info(TAG, "showDialog.");
        LowWalletDialog dialog = new LowWalletDialog();
        dialog.mMessageText = content;
        dialog.mPositiveBtnText = positiveBtnText;
        dialog.mCallback = callback;

        dialog.show(fragmentManager, TAG);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateWindowLayout();
    }

    private void updateWindowLayout() {
        Activity activity = getActivity();
        // alertDialog exists only after onCreateDialog, so a configuration change before then
        // changes nothing.
        if (activity == null || alertDialog == null) {
            return;
        }
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Wide layouts (tablet, unfolded foldable or multi-window) get a centered dialog at the
        // column width from CornerDialog; all other cases span the full width at the bottom.
        if (VendorUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext)
            || UiUtils.isInMultiWindowMode(activity)) {
            int column = CornerDialog.getDialogColumnNum(activity);
            int width = CornerDialog.getDialogColumnWidth(activity, column);
            params.gravity = Gravity.CENTER;
            params.width = width;
            LogUtils.info(TAG, "onCreateDialog, new width : " + width);
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        window.setAttributes(params);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateDialog");
        mContext = getContext();
        Activity activity = getActivity();
        // Without a host activity no alert can be built, so the fragment dismisses itself and
        // returns the base dialog to keep the non-null return.
        if (activity == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }

        // Besides closing the dialog, cancel sets RESULT_CANCELED on the host and finishes it
        // directly.
        DialogInterface.OnClickListener cancelListener = (dialog, which) -> {
            mWhich = WHICH_CANCEL;
            dismiss();
            activity.setResult(Activity.RESULT_CANCELED);
            ActivityHelper.finishActivityWithoutAnim(activity);
        };

        // mWhich is set before dismiss so that onDismiss sees WHICH_OK.
        DialogInterface.OnClickListener downloadListener = (dialog, which) -> {
            mWhich = WHICH_OK;
            dismiss();
            ActivityStartUtils.startAppMarketDetailInfoActivity(activity, "com.huawei.wallet");
        };

        String messageText = mMessageText;
        // Looks up the dialog theme by resource name at run time and wraps the activity with it
        // for the builder.
        int dialogStyle = activity.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(activity, dialogStyle);
        alertDialog = new AlertDialog.Builder(themeWrapper).setNegativeButton(
            getString(R.string.cancel), cancelListener).setPositiveButton(mPositiveBtnText,
            downloadListener).create();
        alertDialog.setMessage(messageText);
        // Because the dialog is not cancelable, neither outside touches nor the back key close it
        // by themselves; the key listener below handles back.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // The buttons are colored in the show listener because AlertDialog returns them only once
        // the dialog has been built.
        alertDialog.setOnShowListener(dialog -> {
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(activity, R.color.basic_theme_color));
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColor(activity, R.color.basic_theme_color));
        });
        alertDialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
            // Returning false leaves the key event unconsumed for default handling.
            return false;
        });

        updateWindowLayout();
        return alertDialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCallback != null) {
            mCallback.onDismiss(mWhich);
            mCallback = null;
            // Event 5541 is reported for every dismissal that was not the positive button.
            if (mWhich != WHICH_OK) {
                RedPktUtil.haReportEvent("5541");
            }
        }
    }
}
