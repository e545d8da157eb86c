/*
 * Asks the user to confirm sending large files before a peer-to-peer connection starts, and
 * reports the answer through a P2pListener. The message depends on the has_small_file argument,
 * and the positive button label depends on whether the device is on a mobile network when the
 * dialog is built. Confirming calls connectP2p, cancelling calls cancelConnectP2p, and the back
 * key only dismisses. showBigFileDialog removes any fragment already added under the same tag
 * before showing this one, and isShowing follows the show and dismiss overrides.
 */
package com.huawei.message.chat.ui.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.message.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BigFileDialog extends BaseDialogFragment {
    /**
     * Argument key; when it is true, the dialog uses the multiple-files message.
     */
    public static final String HAS_SMALL_FILE = "has_small_file";
    private static final String TAG = "BigFileDialog";

    private boolean hasSmallFile;
    /**
     * Set to true in show and to false in dismiss.
     */
    private boolean isShowing = false;
    private P2pListener mP2pListener;

    public BigFileDialog() {
        // Runs in the constructor, so arguments set later through setArguments are not seen here;
        // onCreateDialog reads them again.
        initArguments();
    }

    /**
     * A missing bundle or key yields false.
     */
    private void initArguments() {
        Bundle arguments = getArguments();
        hasSmallFile = BundleHelper.getBoolean(arguments, HAS_SMALL_FILE, false);
    }

    /**
     * Colors both the negative and the positive button. The colors are applied in the show
     * listener, once the dialog has created its buttons, and each button is null-checked.
     */
    private void setNegativeButtonColor(Activity activity, AlertDialog dialog) {
        dialog.setOnShowListener(dialogInterface -> {
            Resources resources = activity.getResources();
            TextView negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (negativeButton != null && resources != null) {
                negativeButton.setTextColor(resources.getColor(R.color.im_chat_p2p_btn_common));
            }

            TextView positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (positiveButton != null && resources != null) {
                positiveButton.setTextColor(resources.getColor(R.color.im_chat_p2p_btn_common));
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShowing = false;
    }

    public boolean isShowing() {
        return isShowing;
    }

    @NotNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        initArguments();
        FragmentActivity activity = getActivity();
        // For an invalid activity the superclass dialog is returned, with none of the buttons or
        // listeners set below.
        if (!ActivityHelper.isValidContext(activity)) {
            return super.onCreateDialog(savedInstanceState);
        }
        // The theme is looked up by name at runtime; getIdentifier returns 0 if no such resource
        // exists.
        int theme = activity.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        // Read once while building, so the button label does not change if the network switches
        // while the dialog is open.
        boolean isMobileNetwork = NetworkStatusManager.getInstance().isMobileNetwork();
        AlertDialog dialog = new AlertDialog.Builder(activity, theme)
            .setTitle(activity.getString(R.string.im_chat_big_file_dlg_title))
            .setMessage(hasSmallFile
                ? R.string.im_chat_big_file_dlg_message_multiple_files
                : R.string.im_chat_big_file_dlg_message)
            .setNegativeButton(android.R.string.cancel, (dialogInterface, which) -> {
                // Dismisses first and then notifies; with no listener set, the dialog just closes.
                dismiss();
                if (mP2pListener != null) {
                    mP2pListener.cancelConnectP2p();
                }
            }).setPositiveButton(
                isMobileNetwork ? R.string.im_chat_big_file_sure_send : R.string.im_chat_big_file_dlg_positive, (
                ((dialogInterface, which) -> {
                    dismiss();
                    if (mP2pListener != null) {
                        mP2pListener.connectP2p();
                    }
                }))).create();
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            // The back key is consumed and only dismisses, without calling either listener method.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
        setNegativeButtonColor(activity, dialog);
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Closes the dialog without failing when the fragment state has already been saved.
        dismissAllowingStateLoss();
        super.onDestroy();
    }

    public void setP2pListener(P2pListener p2pListener) {
        mP2pListener = p2pListener;
    }

    @Override
    public void show(@NonNull FragmentManager fragmentManager, @Nullable String tag) {
        super.show(fragmentManager, tag);
        isShowing = true;
    }

    /**
     * With a null manager nothing is shown.
     */
    public void showBigFileDialog(FragmentManager manager) {
        if (manager == null) {
            LogUtils.warn(TAG, "showBigFileDialog, manager is null.");
            return;
        }
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            Fragment fragment = manager.findFragmentByTag(TAG);
            if (fragment != null) {
                transaction.remove(fragment);
            }
            // The removal is committed with state loss allowed, and an IllegalStateException is
            // only logged. In both cases show still runs in its own transaction under the same
            // tag.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "showBigFileDialog, execute pending transaction failed");
        }
        this.show(manager, TAG);
    }

    /**
     * connectP2p is called from the positive button and cancelConnectP2p from the negative button.
     */
    public interface P2pListener {
        void cancelConnectP2p();

        void connectP2p();
    }
}
