/*
 * Shows a two-button prompt built from an inflated layout inside a CornerDialog and reports which
 * button closed it. onCreateDialog builds the view and dialog through setListener, then sizes the
 * window, and configuration changes size it again. The OK button records WHICH_OK before
 * dismissing; cancel, the back key or any other close leave the default WHICH_CANCEL. onDismiss
 * passes that value once to the callback set by show and reports event 5541 for anything but OK.
 */
package com.huawei.redpacket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.redpacket.R;
import com.huawei.redpacket.utils.CornerDialog;
import com.huawei.redpacket.utils.RedPktUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;

/**
 * PeerWalletDialog
 */
public class PeerWalletDialog extends BaseDialogFragment {
    /**
     * CLick ok
     */
    public static final int WHICH_OK = 0;

    /**
     * CLick cancel
     */
    public static final int WHICH_CANCEL = 1;
    private static final String TAG = "PeerWalletDialog";

    /**
     * Taken from getContext in onCreateDialog; setListener and updateWindowLayout read it, so that
     * call must come first.
     */
    private Context mContext;

    private CornerDialog.DialogDismissCallback mCallback = null;
    /**
     * Built by setListener and returned as the fragment's dialog; updateWindowLayout does nothing
     * while it is null.
     */
    private CornerDialog mCornerDialog;

    private int mWhich = WHICH_CANCEL;

    private void setListener() {
        // Inflated with no parent; the CornerDialog constructed below takes it as its content
        // view.
        View peerWalletDialog = LayoutInflater.from(getContext()).inflate(
            R.layout.im_card_red_packet_peer_wallet_dialog, null);
        HwButton okBtn = peerWalletDialog.findViewById(R.id.tip_dialog_ok);
        okBtn.setOnClickListener(v -> {
            mWhich = WHICH_OK;
            dismiss();
        });

        HwButton cancelView = peerWalletDialog.findViewById(R.id.tip_dialog_cancel);
        // Cancel leaves mWhich at its default, so the callback receives WHICH_CANCEL.
        cancelView.setOnClickListener(v -> dismiss());

        mCornerDialog = new CornerDialog(mContext, peerWalletDialog, R.style.corner_dialog);
        // The back key closes through dismiss so that onDismiss runs; returning false keeps the
        // event unconsumed.
        mCornerDialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
            return false;
        });
    }

    /**
     * show peer wallet dialog
     *
     * @param fragmentManager Fragment manager
     * @param callback Dismiss callback
     */
    public static void show(FragmentManager fragmentManager,
        @NonNull CornerDialog.DialogDismissCallback callback) {
        LogUtils.info(TAG, "showDialog.");
        PeerWalletDialog dialog = new PeerWalletDialog();
        // The callback lives only in this field, so a restored instance has none;
        // PeerWalletActivity removes such instances on recreation.
        dialog.mCallback = callback;
        dialog.show(fragmentManager, TAG);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Dialog alertDialog = getDialog();
        LogUtils.info(TAG, "onConfigurationChanged alertDialog : " + alertDialog);
        updateWindowLayout();
    }

    private void updateWindowLayout() {
        FragmentActivity activity = getActivity();
        if ((activity == null) || (mCornerDialog == null)) {
            return;
        }
        Window window = mCornerDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Tablets, unfolded foldables and multi-window get a centered dialog at the CornerDialog
        // column width; all other cases fill the width and sit at the bottom.
        if (VendorUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext)
            || UiUtils.isInMultiWindowMode(activity)) {
            int column = CornerDialog.getDialogColumnNum(activity);
            int width = CornerDialog.getDialogColumnWidth(activity, column);
            params.gravity = Gravity.CENTER;
            params.width = width;
            LogUtils.info(TAG, "onCreateDialog, new width : " + width);
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            mCornerDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        window.setAttributes(params);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtils.info(TAG, " onCreateDialog");
        mContext = getContext();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            // Without an activity no dialog can be built, so the fragment dismisses itself and
            // returns the base dialog to keep the non-null return.
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }

        setListener();
        updateWindowLayout();
        return mCornerDialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCallback != null) {
            mCallback.onDismiss(mWhich);
            // Cleared after the call so that the host is notified at most once.
            mCallback = null;
            if (mWhich != WHICH_OK) {
                RedPktUtil.haReportEvent("5541");
            }
        }
    }
}
