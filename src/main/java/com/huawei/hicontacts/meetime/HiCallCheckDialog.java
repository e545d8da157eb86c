/*
 * Shows a modal alert dialog explaining why a call cannot go ahead, picking its message and
 * buttons from a type string stored in the fragment arguments. newInstance stores the type,
 * onCreate reads it into mDialogType, and onCreateDialog passes it to one builder method per type,
 * keeping the built dialog in mDialog for the button lambdas to dismiss later. Positive buttons go
 * through startActivity, which uses the same type to open either the wireless settings screen or
 * an external enable screen. A flag set through setNeedFinishActivity decides whether closing the
 * dialog also finishes the host activity.
 */
package com.huawei.hicontacts.meetime;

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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.meetime.vendor.constant.Constants;

/**
 * Dialog shown when a HiCall precondition (network, account, service state) is not met
 */
public class HiCallCheckDialog extends DialogFragment {

    public static final String TAG = "HiCallCheckDialog";
    /**
     * The public type constants are the values callers pass to newInstance; onCreateDialog and
     * startActivity compare mDialogType against them with equals, so an unmatched string gets no
     * dialog content.
     */
    public static final String NETWORK_DISABLE = "NetWorkDisable";
    public static final String NETWORK_DISABLE_NORMAL = "NetWorkDisableNormal";
    public static final String HWACCOUNT_UNLOGIN = "HwAccountUnLogin";
    public static final String HICALL_DISABLE = "HiCallDisable";
    public static final String HICALL_UPGRADE = "HiCall_Upgrade";
    public static final String NOT_REGISTER_HICALL = "NotRegisterHicall";
    public static final String NOT_SUPPORT_MULTI_PARTY_CALL = "NotSupportMultiPartyCall";
    /**
     * Settings action used with the COM_ANDROID_SETTING package for both network dialog types.
     */
    private static final String ANDROID_SETTING_WIRELESS_SETTINGS =
            "android.settings.WIRELESS_SETTINGS";
    /**
     * Extra key that startActivity sets to true on the settings intent.
     */
    private static final String USE_EMUI_UI = Constants.USE_SPECIFIC_UI;
    /**
     * Request code for the enable screen; it is started from the host activity, so that activity
     * receives the result, and this fragment does not handle it.
     */
    private static final int QUERY_REQUEST_CODE = 3;
    private static final String COM_ANDROID_SETTING = "com.android.settings";
    private static final String DIALOG_TYPE = "DIALOG_TYPE";
    /**
     * Stays null if the fragment has no arguments; onCreate passes "" as the default when the key
     * is absent.
     */
    private String mDialogType;
    /**
     * Assigned only in onCreateDialog; the button lambdas read it when clicked, which happens
     * after the assignment.
     */
    private AlertDialog mDialog = null;

    /**
     * whether the host activity is finished when the dialog is closed
     */
    private boolean mIsNeedFinishActivity = false;

    /**
     * create instance
     *
     * @param dialogType dialog create type
     * @return HiCallCheckDialog
     */
    public static HiCallCheckDialog newInstance(final String dialogType) {
        // The type travels in the arguments bundle, so it survives fragment recreation, while
        // mIsNeedFinishActivity is not stored there and resets to false.
        HiCallCheckDialog instance = new HiCallCheckDialog();
        Bundle bundle = new Bundle();
        bundle.putString(DIALOG_TYPE, dialogType);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Built for both HWACCOUNT_UNLOGIN and HICALL_DISABLE, with a message and no title.
     */
    private AlertDialog setDialogHiCallDisable(final Context context,
            final AlertDialog.Builder dlgBuilder) {
        return setNegativeButtonColor(dlgBuilder.setMessage(R.string.dialog_hicall_enable_body)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    // Cancel dismisses and, if the flag is set, also finishes the host; the
                    // positive button below does the same through startActivity.
                    mDialog.dismiss();
                    if (mIsNeedFinishActivity) {
                        HelpUtils.finishActivitySafely(getActivity());
                    }
                })
                .setPositiveButton(R.string.btn_dialog_hicall_enable, (dialog, which) -> {
                    // The target is launched before the host is finished, while the fragment is
                    // still active.
                    startActivity(context, mDialog);
                    if (mIsNeedFinishActivity) {
                        HelpUtils.finishActivitySafely(getActivity());
                    }
                })
                .create());
    }

    /**
     * Same button layout as setDialogHiCallDisable but with a title; startActivity sends
     * HICALL_UPGRADE to the same enable screen.
     */
    private AlertDialog setDialogHiCallUpgrade(final Context context,
            final AlertDialog.Builder dlgBuilder) {
        return setNegativeButtonColor(dlgBuilder
                .setMessage(R.string.hicall_dialog_service_upgrade_notice_content)
                .setTitle(R.string.hicall_dialog_service_upgrade_notice_title)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    mDialog.dismiss();
                    if (mIsNeedFinishActivity) {
                        HelpUtils.finishActivitySafely(getActivity());
                    }
                })
                .setPositiveButton(R.string.btn_dialog_hicall_enable, (dialog, which) -> {
                    startActivity(context, mDialog);
                    if (mIsNeedFinishActivity) {
                        HelpUtils.finishActivitySafely(getActivity());
                    }
                })
                .create());
    }

    /**
     * Positive button opens wireless settings, since startActivity matches NETWORK_DISABLE.
     */
    private AlertDialog setDialogNetworkDisable(final Context context,
            final AlertDialog.Builder dlgBuilder) {
        return setNegativeButtonColor(dlgBuilder.setTitle(R.string.dialog_hicall_no_network_title)
                .setMessage(R.string.dialog_hicall_no_network_body)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    mDialog.dismiss();
                    if (mIsNeedFinishActivity) {
                        HelpUtils.finishActivitySafely(getActivity());
                    }
                })
                .setPositiveButton(R.string.dialog_hicall_network_settings_title,
                        (dialog, which) -> {
                            startActivity(context, mDialog);
                            if (mIsNeedFinishActivity) {
                                HelpUtils.finishActivitySafely(getActivity());
                            }
                        })
                .create());
    }

    /**
     * Same buttons and target as setDialogNetworkDisable, with a different message and no title.
     */
    private AlertDialog setDialogNetworkDisableNormal(final Context context,
            final AlertDialog.Builder dlgBuilder) {
        return setNegativeButtonColor(
                dlgBuilder.setMessage(R.string.add_voip_user_noconnection_warning)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    mDialog.dismiss();
                    if (mIsNeedFinishActivity) {
                        HelpUtils.finishActivitySafely(getActivity());
                    }
                })
                .setPositiveButton(R.string.dialog_hicall_network_settings_title,
                        (dialog, which) -> {
                            startActivity(context, mDialog);
                            if (mIsNeedFinishActivity) {
                                HelpUtils.finishActivitySafely(getActivity());
                            }
                        })
                .create());
    }

    /**
     * Has only an acknowledge button and no positive button, so startActivity is never reached
     * from this dialog.
     */
    private AlertDialog setDialogNotRegisterHiCall(final Context context,
            final AlertDialog.Builder dlgBuilder) {
        final AlertDialog dialog;
        dialog = dlgBuilder
                .setMessage(R.string.hicall_not_register)
                .setNegativeButton(R.string.contact_known_button_text, (dialog1, which) -> {
                    mDialog.dismiss();
                    if (mIsNeedFinishActivity) {
                        HelpUtils.finishActivitySafely(getActivity());
                    }
                })
                .create();
        // Buttons exist only once the dialog is shown, so the colour is applied in a show
        // listener; this one uses the passed context and getColor without a theme, instead of
        // setNegativeButtonColor.
        dialog.setOnShowListener(dialog1 -> dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(
                        context.getResources().getColor(
                                R.color.cancel_text_color)));
        return dialog;
    }

    /**
     * Same shape as setDialogNotRegisterHiCall, differing only in the message.
     */
    private AlertDialog setDialogNotSupportMultiPartyCall(final Context context,
            final AlertDialog.Builder dlgBuilder) {
        final AlertDialog dialog;
        dialog = dlgBuilder
                .setMessage(R.string.mpc_stranger_meetime_version_not_support)
                .setNegativeButton(R.string.contact_known_button_text, (dialog1, which) -> {
                    mDialog.dismiss();
                    if (mIsNeedFinishActivity) {
                        HelpUtils.finishActivitySafely(getActivity());
                    }
                })
                .create();
        dialog.setOnShowListener(dialog1 -> dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(
                        context.getResources().getColor(
                                R.color.cancel_text_color)));
        return dialog;
    }

    /**
     * Sets the dialog's show listener, replacing any earlier one, and gives both the negative and
     * the positive button the cancel_text_color colour.
     */
    private AlertDialog setNegativeButtonColor(final AlertDialog dialog) {
        dialog.setOnShowListener(dialogInterface -> {
            Context context = getActivity();
            // If the fragment has been detached by the time the dialog shows, the buttons keep
            // their default colours.
            if (context == null) {
                return;
            }
            Resources resource = context.getResources();
            TextView negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (negativeButton != null) {
                if (resource != null) {
                    negativeButton.setTextColor(
                                    resource.getColor(R.color.cancel_text_color, context.getTheme()));
                }
            }
            TextView positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (positiveButton != null) {
                if (resource != null) {
                    positiveButton.setTextColor(
                            resource.getColor(R.color.cancel_text_color, context.getTheme()));
                }
            }
        });
        return dialog;
    }

    private void startActivity(Context context, final DialogInterface dialog) {
        // The dialog is dismissed before any check, so it closes even when nothing is launched
        // below.
        dialog.dismiss();
        // A detached or finishing fragment cannot start an activity. Positive buttons finish the
        // host only after calling here.
        if (!ActivityHelper.isFragmentActive(this)) {
            // Positive buttons finish the host only after this returns, so the activity is still
            // alive for the check.
            LogUtils.error(TAG, "startActivity, activity is finish or detatched, return.");
            return ;
        }
        final Intent intentSetting = new Intent();
        try {
            // Network types open the settings package with the wireless action;
            // overridePendingTransition(0, 0) turns off the window animation for that switch.
            if (NETWORK_DISABLE.equals(mDialogType) || NETWORK_DISABLE_NORMAL.equals(mDialogType)) {
                intentSetting.setPackage(COM_ANDROID_SETTING);
                intentSetting.setAction(ANDROID_SETTING_WIRELESS_SETTINGS);
                intentSetting.putExtra(USE_EMUI_UI, true);
                startActivity(intentSetting);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.overridePendingTransition(0, 0);
                }
            } else if (HWACCOUNT_UNLOGIN.equals(mDialogType) || HICALL_DISABLE.equals(mDialogType)
                    || HICALL_UPGRADE.equals(mDialogType)) {
                // The enable screen is named by explicit package and class, for the account,
                // disable and upgrade types alike.
                intentSetting.setPackage("com.huawei.meetime");
                intentSetting.setClassName("com.huawei.meetime",
                            "com.huawei.meetime.login.EnableHiCallActivity");
                // With a non-Activity context nothing is launched and the dialog stays dismissed.
                if (!(context instanceof Activity)) {
                    return;
                }
                ActivityStartHelper.startActivityForResult((Activity) context, intentSetting,
                            QUERY_REQUEST_CODE);
            } else {
                // Types without a positive button never call this method, so this branch is
                // reached only if a new positive button is added for another type.
                Log.info(TAG, "unknown dialog type");
            }
        } catch (ActivityNotFoundException e) {
            Log.error(TAG, "not found Activity. dialogType = " + mDialogType);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read in onCreate, which runs before onCreateDialog, so the type is known when the
            // dialog is built.
            mDialogType = BundleHelper.getSafeString(bundle, DIALOG_TYPE, "");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getContext();
        // The theme id is looked up by name at runtime; if it is not found, getIdentifier returns
        // 0 and the builder falls back to the context's default alert dialog theme.
        int resource = getResources().getIdentifier(
                com.huawei.hicontacts.utils.Constants.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context, resource);
        // A fragment that is not added gets an empty dialog, so no button lambda ever touches
        // mDialog.
        if (!isAdded()) {
            Log.warn(TAG, "current fragment not added to the activity");
            return dlgBuilder.create();
        }
        // HWACCOUNT_UNLOGIN and HICALL_DISABLE share one builder; a missing or unknown type leaves
        // mDialog null and falls through to the empty dialog below.
        if (NETWORK_DISABLE.equals(mDialogType)) {
            mDialog = setDialogNetworkDisable(context, dlgBuilder);
        } else if (NETWORK_DISABLE_NORMAL.equals(mDialogType)) {
            mDialog = setDialogNetworkDisableNormal(context, dlgBuilder);
        } else if (HWACCOUNT_UNLOGIN.equals(mDialogType) || HICALL_DISABLE.equals(mDialogType)) {
            mDialog = setDialogHiCallDisable(context, dlgBuilder);
        } else if (HICALL_UPGRADE.equals(mDialogType)) {
            mDialog = setDialogHiCallUpgrade(context, dlgBuilder);
        } else if (NOT_REGISTER_HICALL.equals(mDialogType)) {
            mDialog = setDialogNotRegisterHiCall(context, dlgBuilder);
        } else if (NOT_SUPPORT_MULTI_PARTY_CALL.equals(mDialogType)) {
            mDialog = setDialogNotSupportMultiPartyCall(context, dlgBuilder);
        } else {
            Log.error(TAG, "mDialogType is null");
        }
        if (mDialog == null) {
            Log.warn(TAG, "mDialog is null");
            return dlgBuilder.create();
        }
        // Touches outside the dialog do not cancel it; the back key still cancels it unless the
        // listener below consumes it.
        mDialog.setCanceledOnTouchOutside(false);
        // The flag is read here only once, so setNeedFinishActivity must be called before the
        // dialog is created for back to finish the host.
        if (mIsNeedFinishActivity) {
            mDialog.setOnKeyListener((dialog, keyCode, event) -> {
                // Returning true consumes the back key so that the host finishes together with the
                // dialog; other keys keep their normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mDialog.dismiss();
                    HelpUtils.finishActivitySafely(getActivity());
                    return true;
                }
                return false;
            });
        }
        return mDialog;
    }

    @Override
    public void onDestroy() {
        // Allowing state loss lets the dismiss run even after the host has saved its instance
        // state.
        dismissAllowingStateLoss();
        super.onDestroy();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Only the NOT_REGISTER_HICALL dialog closes on entering multi-window mode; other types
        // stay open, and leaving multi-window does nothing.
        if (isInMultiWindowMode && NOT_REGISTER_HICALL.equals(mDialogType)) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * The button lambdas read this when clicked, but the back-key listener is installed only if it
     * was already true when onCreateDialog ran.
     */
    public void setNeedFinishActivity(boolean needFinishActivity) {
        this.mIsNeedFinishActivity = needFinishActivity;
    }
}
