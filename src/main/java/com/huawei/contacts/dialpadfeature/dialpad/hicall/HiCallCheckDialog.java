/*
 * Shows one of several alert dialogs, chosen by a type string that newInstance stores in the
 * fragment arguments. onCreate reads that type back. onCreateDialog then builds the matching
 * AlertDialog through one of the setDialog helpers and keeps it in mDialog. Positive buttons end
 * in startActivityByScenes, which uses the same type to open wireless settings, the calls tab, or
 * the enable activity. The two setter flags are plain fields, not stored in the arguments Bundle.
 * mIsNeedFinishActivity must be set before onCreateDialog runs for the back-key handling to apply.
 * The button lambdas read both flags when a button is clicked.
 */
package com.huawei.contacts.dialpadfeature.dialpad.hicall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.MeetimeFeatureManager;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.vendor.constant.Constants;

/**
 * Hicall check dialog.
 *
 */
public class HiCallCheckDialog extends DialogFragment {
    public static final String TAG = "HiCallCheckDialog";
    public static final String HWACCOUNT_UNLOGIN = "HwAccountUnLogin";
    public static final String HICALL_DISABLE = "HiCallDisable";
    public static final String NETWORK_DISABLE = "NetWorkDisable";
    public static final String NETWORK_DISABLE_NORMAL = "NetWorkDisableNormal";
    public static final String HICALL_UPGRADE = "HiCall_Upgrade";
    /**
     * Bundle key that newInstance writes and onCreate reads.
     */
    private static final String DIALOG_TYPE = "DIALOG_TYPE";
    /**
     * Read only by startActivityByScenes, for the HICALL_DISABLE type in cut mode.
     */
    private boolean mIsJumpToMeetime = false;
    /**
     * Assigned in onCreateDialog; the button and key lambdas dismiss through this field, and they
     * can only run after it is set.
     */
    private AlertDialog mDialog = null;

    private String mDialogType;
    /**
     * When true, cancel, positive and back all also finish the host activity.
     */
    private boolean mIsNeedFinishActivity = false;

    /**
     * Create instance.
     *
     * @param type dialog type.
     * @return HiCallCheckDialog instance.
     */
    public static HiCallCheckDialog newInstance(String type) {
        HiCallCheckDialog fragment = new HiCallCheckDialog();
        Bundle bundle = new Bundle();
        // The type goes into the arguments, so it survives fragment recreation, unlike the setter
        // flags.
        bundle.putString(DIALOG_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private AlertDialog setDialogHiCallDisable(Context context, AlertDialog.Builder builder) {
        // The region notice is used only when support is reported but the region is not supported.
        // Its single button only dismisses: it does not finish the activity or navigate.
        if (MeetimeFeatureManager.Companion.isSupportHiCall(context)
                && !EmuiFeatureManager.isHiCallSupportedRegion(context)) {
            return builder.setMessage(R.string.not_hicall_supported_region)
                    .setPositiveButton(R.string.contact_known_button_text,
                            (dialogInterface, i) -> {
                                mDialog.dismiss();
                            }).create();
        } else {
            // Covers both HWACCOUNT_UNLOGIN and HICALL_DISABLE, because onCreateDialog sends both
            // types here.
            return builder.setMessage(R.string.dialog_hicall_enable_body)
                    .setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                        mDialog.dismiss();
                        if (mIsNeedFinishActivity) {
                            HelpUtils.finishActivitySafely(getActivity());
                        }
                    }).setPositiveButton(
                            HiCallUtils.Companion.getGuidanceButtonResId(context),
                            (dialogInterface, i) -> {
                                // Finishing the host is requested first; startActivityByScenes
                                // then dismisses the dialog and navigates by type.
                                if (mIsNeedFinishActivity) {
                                    HelpUtils.finishActivitySafely(getActivity());
                                }
                                startActivityByScenes(context, mDialog);
                            })
                    .create();
        }
    }

    private AlertDialog setDialogHiCallUpgrade(Context context, AlertDialog.Builder builder) {
        // Same button behaviour as the disable dialog, with a title added; its positive click
        // reaches the enable-activity branch of startActivityByScenes.
        return builder.setMessage(R.string.hicall_dialog_service_upgrade_notice_content).setTitle(
                R.string.hicall_dialog_service_upgrade_notice_title).setNegativeButton(
                R.string.cancel, (dialogInterface, i) -> {
                    mDialog.dismiss();
                    if (mIsNeedFinishActivity) {
                        HelpUtils.finishActivitySafely(getActivity());
                    }
                }).setPositiveButton(
                HiCallUtils.Companion.getGuidanceButtonResId(context),
                (dialogInterface, i) -> {
                    if (mIsNeedFinishActivity) {
                        HelpUtils.finishActivitySafely(getActivity());
                    }
                    startActivityByScenes(context, mDialog);
                }).create();
    }

    private AlertDialog setDialogNetworkDisable(Context context, AlertDialog.Builder builder) {
        // Positive opens wireless settings, because NETWORK_DISABLE is matched first in
        // startActivityByScenes.
        AlertDialog alertDialog = builder.setTitle(R.string.dialog_hicall_no_network_title)
                .setMessage(R.string.dialog_hicall_no_network_body)
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                    mDialog.dismiss();
                    if (mIsNeedFinishActivity) {
                        HelpUtils.finishActivitySafely(getActivity());
                    }
                }).setPositiveButton(R.string.dialog_hicall_network_settings_title,
                        (dialogInterface, i) -> {
                            if (mIsNeedFinishActivity) {
                                HelpUtils.finishActivitySafely(getActivity());
                            }
                            startActivityByScenes(context, mDialog);
                        }).create();

        // The button colours are changed only when the running app passes isCurrentAppMeeTime.
        if (FeatureHubServiceKt.isCurrentAppMeeTime(context)) {
            alertDialog = setNegativeButtonColorInHiCall(alertDialog);
        }
        return alertDialog;
    }

    private AlertDialog setDialogNetworkDisableNormal(Context context,
            AlertDialog.Builder builder) {
        // Message-only variant with no title; it is never recoloured and uses the same settings
        // routing as NETWORK_DISABLE.
        return builder.setMessage(
                R.string.add_voip_user_noconnection_warning).setNegativeButton(
                R.string.cancel, (dialogInterface, i) -> {
                    mDialog.dismiss();
                    if (mIsNeedFinishActivity) {
                        HelpUtils.finishActivitySafely(getActivity());
                    }
                }).setPositiveButton(R.string.dialog_hicall_network_settings_title,
                (dialogInterface, i) -> {
                    if (mIsNeedFinishActivity) {
                        HelpUtils.finishActivitySafely(getActivity());
                    }
                    startActivityByScenes(context, mDialog);
                }).create();
    }

    private AlertDialog setNegativeButtonColorInHiCall(AlertDialog alertDialog) {
        // getButton may return null until the dialog is shown, so colouring waits for the show
        // callback and checks each button for null.
        alertDialog.setOnShowListener(dialog -> {
            Context context = getActivity();
            if (context != null) {
                Resources resources = context.getResources();
                TextView button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (button != null && resources != null) {
                    button.setTextColor(resources.getColor(R.color.hicontact_cancel_text_color,
                            context.getTheme()));
                }
                TextView buttonPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (buttonPositive != null && resources != null) {
                    // The positive button gets the same cancel colour as the negative one.
                    buttonPositive.setTextColor(
                            resources.getColor(R.color.hicontact_cancel_text_color,
                                    context.getTheme()));
                }
            }
        });
        return alertDialog;
    }

    private void startActivityByScenes(Context context, DialogInterface dialog) {
        // The dialog is dismissed first for every type, including unknown ones that then only log.
        dialog.dismiss();
        Intent intent = new Intent();
        // Both network types open wireless settings with USE_SPECIFIC_UI set to true.
        if (NETWORK_DISABLE.equals(mDialogType) || NETWORK_DISABLE_NORMAL.equals(mDialogType)) {
            intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
            intent.putExtra(Constants.USE_SPECIFIC_UI, true);
            ActivityStartHelper.startActivity(context, intent, "startActivityByScenes network");
        } else if (com.huawei.contacts.standardlib.MeetimeFeatureManager.isMeetimeCutMode()
                && HICALL_DISABLE.equals(mDialogType) && mIsJumpToMeetime) {
            // Checked before the generic HICALL_DISABLE branch. For example, HICALL_DISABLE in cut
            // mode with mIsJumpToMeetime false falls through to the enable activity.
            MainPageUtils.goToMainActivity(getContext(), IAppContract.TabsType.CALLS.getIndex());
        } else if (HWACCOUNT_UNLOGIN.equals(mDialogType)
                || HICALL_DISABLE.equals(mDialogType) || HICALL_UPGRADE.equals(mDialogType)) {
            // When the captured context is not an Activity, nothing is started and nothing is
            // logged.
            if (context instanceof Activity) {
                LoginUtils.startEnableHicallActivity(getActivity());
            }
        } else {
            // Reached for a null or unrecognised type.
            Log.info(TAG, "unknown dialog type");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null arguments leave mDialogType null, which onCreateDialog handles in its final else.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDialogType = bundle.getString(DIALOG_TYPE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The same context goes to the builder and is captured by every button lambda for later
        // navigation.
        Context context = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (NETWORK_DISABLE.equals(mDialogType)) {
            mDialog = setDialogNetworkDisable(context, builder);
        } else if (NETWORK_DISABLE_NORMAL.equals(mDialogType)) {
            mDialog = setDialogNetworkDisableNormal(context, builder);
        } else if (HWACCOUNT_UNLOGIN.equals(mDialogType) || HICALL_DISABLE.equals(mDialogType)) {
            mDialog = setDialogHiCallDisable(context, builder);
        } else if (HICALL_UPGRADE.equals(mDialogType)) {
            mDialog = setDialogHiCallUpgrade(context, builder);
        } else {
            // Logged for any type that matches no branch, not only for null.
            Log.error(TAG, "mDialogType is null");
        }
        if (mDialog == null) {
            Log.warn(TAG, "mDialog is null");
            // onCreateDialog must not return null, so a bare dialog from the unused builder is
            // returned instead.
            return builder.create();
        }
        // Touching outside no longer dismisses; back still cancels unless the key listener below
        // consumes it.
        mDialog.setCanceledOnTouchOutside(false);
        if (mIsNeedFinishActivity) {
            mDialog.setOnKeyListener((dialog, keyCode, event) -> {
                // Back dismisses the dialog and finishes the host, and returns true to consume the
                // key; other keys return false and keep their default handling.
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

    public void setIsJumpToMeetime(boolean isJumpToMeetime) {
        mIsJumpToMeetime = isJumpToMeetime;
    }

    public void setNeedFinishActivity(boolean isNeedFinishActivity) {
        mIsNeedFinishActivity = isNeedFinishActivity;
    }
}
