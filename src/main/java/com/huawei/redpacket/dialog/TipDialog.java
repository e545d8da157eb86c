/*
 * Shows a single-button tip inside a CornerDialog, with text handed in by show, and tells its
 * callback when it closes. onCreateDialog inflates the layout, fills in the text and wires the OK
 * button and back key through setListener, then sizes the window; configuration changes size it
 * again. In the narrow case the dialog floats above the bottom edge with side margins instead of
 * spanning the full width. onDismiss calls the callback once, always with 0, however the dialog
 * was closed.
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
import android.widget.TextView;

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
import com.huawei.uikit.hwbutton.widget.HwButton;

/**
 * dialog including error code tip and low version notify
 */
public class TipDialog extends BaseDialogFragment {
    private static final String TAG = "TipDialog";

    private Context mContext;

    private CornerDialog.DialogDismissCallback mCallback = null;
    private CornerDialog mCornerDialog;

    private TextView mTvContent;
    /**
     * Set only by show and not saved, so a recreated instance has null text; TipActivity removes
     * restored instances before adding a new one.
     */
    private String mContent;

    private void setListener() {
        View tipDialog = LayoutInflater.from(getContext()).inflate(
            R.layout.im_card_red_packet_tip_dialog, null);
        mTvContent = tipDialog.findViewById(R.id.tip_dialog_content);
        // mContent must be set before onCreateDialog, and show does this by assigning it before
        // adding the fragment.
        mTvContent.setText(mContent);
        HwButton okBtn = tipDialog.findViewById(R.id.tip_dialog_ok);
        // OK only dismisses; no choice is recorded, since the callback always receives 0.
        okBtn.setOnClickListener(v -> dismiss());

        mCornerDialog = new CornerDialog(mContext, tipDialog, R.style.corner_dialog);
        mCornerDialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
            return false;
        });
    }

    /**
     * show tip dialog
     *
     * @param fragmentManager Fragment manager
     * @param content Dialog content
     * @param callback Dismiss callback
     */
    public static void show(FragmentManager fragmentManager, String content,
        @NonNull CornerDialog.DialogDismissCallback callback) {
        LogUtils.info(TAG, "showDialog now!");
        TipDialog dialog = new TipDialog();
        dialog.mCallback = callback;
        dialog.mContent = content;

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
        // Wide layouts (tablet, unfolded foldable, multi-window) center the dialog at the
        // CornerDialog column width.
        if (VendorUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext)
            || UiUtils.isInMultiWindowMode(activity)) {
            int column = CornerDialog.getDialogColumnNum(activity);
            int width = CornerDialog.getDialogColumnWidth(activity, column);
            params.gravity = Gravity.CENTER;
            params.width = width;
            LogUtils.info(TAG, "onCreateDialog, new width : " + width);
        } else {
            // For narrow layouts the width is the screen width without side width, minus the
            // red_packet_margin_12dp offset on each side. For example, 1080 px minus 2 × 36 px
            // gives 1008 px at density 3. The same offset, set as y, lifts the dialog off the
            // bottom edge.
            int margin = getResources().getDimensionPixelOffset(R.dimen.red_packet_margin_12dp);
            int width = (UiUtils.getScreenWidthWithoutSideWidth(getContext())) - margin * 2;
            params.width = width;
            params.gravity = Gravity.BOTTOM;
            params.y = getResources().getDimensionPixelOffset(R.dimen.red_packet_margin_12dp);
        }
        window.setAttributes(params);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateDialog");
        mContext = getContext();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            // Without an activity the fragment dismisses itself and returns the base dialog so the
            // non-null return holds.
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
            // Always 0, the same value as WHICH_OK in the other dialogs; TipActivity's callback
            // ignores it.
            mCallback.onDismiss(0);
            mCallback = null;
        }
    }
}
