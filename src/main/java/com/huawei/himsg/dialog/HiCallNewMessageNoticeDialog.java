/*
 * Asks the user, in a dialog that cannot be cancelled, whether to turn on new-message
 * notifications. showDialog creates the fragment, stores an optional callback and a target
 * fragment, and shows it. onCreateDialog builds the AlertDialog from a layout: confirming enables
 * notifications and logs an analytics event, declining calls the cancel callback, and both clear
 * the first-launch preference. onDismiss then reports the close to the callback, and onDestroy
 * dismisses the dialog so it does not outlive the fragment.
 */
package com.huawei.himsg.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.utils.MessageNotificationHelper;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.HiSharedPreferencesUtils;

import java.util.LinkedHashMap;

/**
 * hicall new message notice confirm dialog fragment.
 *
 */
public class HiCallNewMessageNoticeDialog extends BaseDialogFragment {
    private static final String TAG = "HiCallNewMessageNoticeDialog";

    /**
     * Request code attached together with the target fragment in showDialog.
     */
    private static final int REQUEST_CODE_SHOW = 1;

    /**
     * Set only through showDialog, so it is null on an instance the system re-creates. Both uses
     * check for null.
     */
    private OnClickListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity == null) {
            // Without an activity, the base class builds the dialog, so none of the buttons or
            // preference updates below apply.
            return super.onCreateDialog(savedInstanceState);
        }
        String title = getString(R.string.hicall_dialog_new_message_notice_title);
        int positive = R.string.hicall_dialog_new_message_notice_enable;
        int negative = R.string.cancel_dialog;

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View contentView = layoutInflater.inflate(R.layout.hicall_new_message_notification_layout, null);
        // getIdentifier returns 0 for an unknown theme name, and the builder then falls back to
        // the activity's default alert dialog theme.
        int dialogThemeStyle = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);

        AlertDialog dialog = new AlertDialog.Builder(activity, dialogThemeStyle)
                .setView(contentView)
                .setTitle(title)
                .setPositiveButton(positive, (positiveClickListener, i) -> {
                    // Confirming turns on message notifications, clears the first-launch flag and
                    // reports an analytics event with selectType "on".
                    MessageNotificationHelper.getInstance().setMsgNotificationEnable(true);
                    HiSharedPreferencesUtils.setFirstLaunchMeeTime(activity, false);
                    LinkedHashMap<String, String> mapBuilder = new LinkedHashMap<>();
                    mapBuilder.put("selectType", "on");
                    HaHelper.onEvent("1373", mapBuilder);
                    positiveClickListener.dismiss();
                })
                .setNegativeButton(negative, (negativeClickListener, i) -> {
                    // mListener is null-checked here and in onDismiss, since a dialog recreated
                    // by the system has no listener set through setListener.
                    if (mListener != null) {
                        mListener.onClickCancelListener();
                    }
                    // The decline path clears the same first-launch flag, so the question is
                    // recorded as answered either way.
                    HiSharedPreferencesUtils.setFirstLaunchMeeTime(activity, false);
                    negativeClickListener.dismiss();
                }).create();
        // Both buttons exist only after the dialog is shown, so their colors are set here.
        dialog.setOnShowListener(dialogInterface -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColorStateList(activity,
                    R.color.hi_button_text_color));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColorStateList(activity,
                    R.color.hi_button_text_color));
        });

        // With back and outside taps disabled, only the two buttons can close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing allowing state loss avoids an exception when the fragment is destroyed after
        // its state has been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Runs after either button closes the dialog, so a decline reaches the callback twice:
        // onClickCancelListener first, then onDismissDialog.
        if (mListener != null) {
            mListener.onDismissDialog();
        }
    }

    private void setListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * show dialog fragment
     *
     * @param fragmentManager FragmentManager
     * @param fragment target fragment
     * @param listener callback
     * @return HiCallNewMessageNoticeDialog
     */
    public static HiCallNewMessageNoticeDialog showDialog(FragmentManager fragmentManager,
        Fragment fragment, OnClickListener listener) {
        HiCallNewMessageNoticeDialog dialog = new HiCallNewMessageNoticeDialog();
        dialog.setListener(listener);
        // The target fragment is stored with REQUEST_CODE_SHOW, but nothing shown here reads
        // either one back.
        dialog.setTargetFragment(fragment, REQUEST_CODE_SHOW);
        dialog.show(fragmentManager, TAG);
        LogUtils.info(TAG, "Show new message notice dialog!");
        return dialog;
    }

    /**
     * OnClickListener
     */
    public interface OnClickListener {
        /**
         * Dismiss Dialog
         */
        void onDismissDialog();

        /**
         * click cancel button listener
         */
        void onClickCancelListener();
    }
}
