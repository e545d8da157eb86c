/*
 * Shows a single-style alert telling the user the network is not connected, offering Cancel or a
 * jump to the system wireless settings. The dialog type travels through the fragment arguments:
 * newInstance stores it, onCreate reads it back into mDialogType, and onCreateDialog builds the
 * alert only for NETWORK_DISABLE_NORMAL; any other type gets an empty alert from the bare builder.
 * The optional finish-caller behaviour is a plain field, so setNeedFinishActivity must be called
 * before the dialog is created for the back-key handler to be installed.
 */
package com.huawei.message.chat.ui.meetimeintercom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.message.R;

/**
 * IntercomDialog
 *
 */
public class IntercomDialog extends DialogFragment {
    /**
     * 网络连接错误弹窗类型。
     */
    public static final String NETWORK_DISABLE = "NetWorkDisable";

    /**
     * 一般场景下的网络不可用弹窗类型。
     */
    public static final String NETWORK_DISABLE_NORMAL = "NetWorkDisableNormal";

    /**
     * Arguments key under which newInstance stores the type and onCreate reads it.
     */
    private static final String DIALOG_TYPE = "DIALOG_TYPE";

    private static final String USE_EMUI_UI = Constants.USE_SPECIFIC_UI;

    private static final String ANDROID_SETTING_WIRELESS_SETTINGS = "android.settings.WIRELESS_SETTINGS";

    private static final String COM_ANDROID_SETTING = "com.android.settings";

    public static final String TAG = "IntercomDialog";

    /**
     * Filled in onCreate; stays null if the fragment has no arguments, in which case no alert
     * content is built.
     */
    private String mDialogType;

    private AlertDialog mDialog = null;

    /**
     * Held only in this field and not in the arguments bundle, so a fragment recreated by the
     * system starts again with false.
     */
    private boolean mIsNeedFinishActivity = false;

    public static IntercomDialog newInstance(String type) {
        IntercomDialog dialog = new IntercomDialog();
        Bundle bundle = new Bundle();
        bundle.putString(DIALOG_TYPE, type);
        dialog.setArguments(bundle);
        return dialog;
    }

    private AlertDialog setDialogNetworkDisableNormal(Context context, AlertDialog.Builder builder) {
        // Cancel dismisses and optionally finishes the caller; the settings button finishes the
        // caller first, then dismisses and launches settings through the private startActivity
        // below.
        AlertDialog dialog = builder.setTitle(R.string.im_message_network_not_connected).setMessage(
            R.string.im_message_network_not_connected_content).setNegativeButton(R.string.cancel,
            (dialog1, which) -> {
                mDialog.dismiss();
                if (mIsNeedFinishActivity) {
                    HelpUtils.finishActivitySafely(getActivity());
                }
            }).setPositiveButton(R.string.dialog_hicall_network_settings_title,
            (dialog12, which) -> {
                if (mIsNeedFinishActivity) {
                    HelpUtils.finishActivitySafely(getActivity());
                }
                startActivity(context, mDialog);
            }).create();
        // Button colours can only be applied once the dialog is shown, because getButton returns
        // null before then, so the tinting is deferred to an OnShowListener.
        return setNegativeButtonColor(dialog);
    }

    /**
     * set negative and positive button color
     *
     * @param dialog dialog
     * @return AlertDialog
     */
    private AlertDialog setNegativeButtonColor(AlertDialog dialog) {
        dialog.setOnShowListener(dialog1 -> {
            // The listener may run after the fragment is detached, when getActivity is null;
            // tinting is then skipped.
            Activity context = getActivity();
            if (context == null) {
                return;
            }
            Resources res = context.getResources();
            Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (neutralButton != null && res != null) {
                neutralButton.setTextColor(res.getColor(R.color.basic_theme_color));
            }
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (positiveButton != null && res != null) {
                positiveButton.setTextColor(res.getColor(R.color.basic_theme_color));
            }
        });
        return dialog;
    }

    /**
     * Overload of the fragment's startActivity that dismisses the dialog before launching; null
     * arguments do nothing.
     */
    private void startActivity(Context context, DialogInterface dialogInterface) {
        if (context == null || dialogInterface == null) {
            return;
        }
        dialogInterface.dismiss();
        Intent intent = new Intent();
        try {
            // Both network types open the same target; the intent is pinned to the settings
            // package and carries the vendor UI flag set to true.
            if (NETWORK_DISABLE.equals(mDialogType) || NETWORK_DISABLE_NORMAL.equals(mDialogType)) {
                intent.setPackage(COM_ANDROID_SETTING);
                intent.setAction(ANDROID_SETTING_WIRELESS_SETTINGS);
                intent.putExtra(USE_EMUI_UI, true);
                startActivity(intent);
                Activity activity = getActivity();
                if (activity != null) {
                    // Passing 0 for both animations suppresses the transition into settings.
                    activity.overridePendingTransition(0, 0);
                }
            } else {
                LogUtils.info(TAG, "unknown dialog type");
            }
        } catch (ActivityNotFoundException e) {
            LogUtils.error(TAG, "not found Activity. dialogType = " + mDialogType);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mDialogType = BundleHelper.getSafeString(args, DIALOG_TYPE, "");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getContext();
        // Looks up the alert theme by name; if it is not found getIdentifier returns 0 and the
        // builder uses the context's default alert theme.
        int resId =
            getResources().getIdentifier(com.huawei.hicontacts.utils.Constants.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, resId);
        if (NETWORK_DISABLE_NORMAL.equals(mDialogType)) {
            mDialog = setDialogNetworkDisableNormal(context, builder);
        } else {
            LogUtils.info(TAG, "mDialogType is null");
        }
        if (mDialog == null) {
            LogUtils.info(TAG, "onCreateDialog mDialog is null");
            return builder.create();
        }
        // Touching outside never cancels, so the only ways out are the buttons and, when enabled,
        // the back key.
        mDialog.setCanceledOnTouchOutside(false);
        if (mIsNeedFinishActivity) {
            // Returning true consumes the back key so the default cancel is not also run after the
            // caller is finished.
            mDialog.setOnKeyListener((dialogInterface, dialogKeyCode, event) -> {
                if (dialogKeyCode == KeyEvent.KEYCODE_BACK) {
                    mDialog.dismiss();
                    HelpUtils.finishActivitySafely(getActivity());
                    LogUtils.info(TAG, "dialogKeyCode is KEYCODE_BACK");
                    return true;
                }
                return false;
            });
        }
        return mDialog;
    }

    @Override
    public void onDestroy() {
        // Dismisses with state loss allowed so teardown does not fail when state has already been
        // saved.
        dismissAllowingStateLoss();
        super.onDestroy();
    }

    /**
     * 显示的Dialog取消后需要finish调用者
     * @param needFinishActivity 取消后是否关闭调用者。
     */
    public void setNeedFinishActivity(boolean needFinishActivity) {
        mIsNeedFinishActivity = needFinishActivity;
    }
}
