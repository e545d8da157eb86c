/*
 * Dialog fragment that asks the user to resend a smc location message and, after a chain of
 * checks, hands it to SmcSendUtils for sending. showResendDialog creates and shows it, and
 * onCreateDialog captures the host activity and context, forces the screen orientation and builds
 * an alert with cancel and resend buttons. Resend runs checkPermissions, which re-enters itself
 * after each granted prompt, then continues through showReminderOrFinish, sendResendMessage and
 * prepareSmcResend. Cancel, back presses, most denials and failed checks go through exitDialog,
 * which restores the orientation, dismisses the dialog and finishes the host activity.
 */
package app.smc.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.framework.service.SmcServiceManager;
import com.huawei.meetime.hismc.message.location.LocationService;
import com.huawei.meetime.hismc.message.utils.SmcSendUtils;
import com.huawei.meetime.location.tool.LocationPrivacyCheckApi;
import com.huawei.meetime.platformapi.message.callback.PermissionCallBack;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.meetime.util.Encryptor;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.message.chat.utils.CommonUtils;

import smc2.SmcEncryptor;

/**
 * Smc resend Dialog
 *
 */
public class SmcResendMsgDialog extends BaseDialogFragment {
    /**
     * Used both as the log tag and as the fragment tag passed to show in showResendDialog.
     */
    private static final String TAG = "SmcResendMsgDialog";

    /**
     * Theme resource name, resolved at runtime with getIdentifier in onCreateDialog.
     */
    public static final String themeDialogAlert = Constants.THEME_DIALOG_ALERT;

    /**
     * Host activity, captured in onCreateDialog and null before then; finishActivity,
     * restoreScreenOrientation and the flow steps guard on isActivityActive before using it.
     */
    public Activity activity;

    public Context context;

    /**
     * Supplied by showResendDialog and used for the permission prompts and the barred and
     * unsupported dialogs; onCreateDialog uses getFragmentManager instead of this field.
     */
    public FragmentManager fragmentManager;

    /**
     * Message to resend; prepareSmcResend reads its status and passes it to sendSmcMsg, so it must
     * be set before the resend button leads there.
     */
    public SmcMapLocationData mapLocationData;

    /**
     * Returns the context captured in onCreateDialog, which is null if that has not run yet.
     */
    public static Context getDialogContext(SmcResendMsgDialog dialog) {
        return dialog.context;
    }

    /**
     * Reached when the final location privacy dialog from showLocationPrivacyCheck is granted.
     */
    public static void continueAfterLocationGranted(final SmcResendMsgDialog dialog) {
        dialog.showReminderOrFinish();
    }

    /**
     * Used when the runtime location permission is not held. A grant re-runs checkPermissions from
     * the top, so any other requirement still missing is caught, while a denial exits. When the
     * activity is inactive nothing happens and the dialog is left as it is.
     */
    public final void checkLocationPrivacy() {
        if (!ActivityHelper.isActivityActive(activity)) {
            return;
        }
        LocationPrivacyCheckApi
                .create()
                .showPrivacyCheckDialog(
                        activity,
                        new LocationPrivacyCheckApi.Callback() {
                            @Override
                            public void onPrivacyPermissionGranted() {
                                LogUtils.info(TAG, "checkPermission");
                                recheckPermissions(SmcResendMsgDialog.this);
                            }

                            @Override
                            public void onPrivacyPermissionDenied() {
                                abortAndExit(SmcResendMsgDialog.this);
                            }
                        });
    }

    /**
     * Finishes the host without a transition animation, and is skipped when isActivityActive
     * reports false.
     */
    private void finishActivity() {
        if (ActivityHelper.isActivityActive(activity)) {
            ActivityHelper.finishActivityWithoutAnim(activity);
        }
    }

    /**
     * Runs once all permission checks pass. An inactive activity ends the flow, and a barred
     * window mode shows the barred dialog but leaves this fragment in place. Otherwise
     * decideToShowReminder receives sendResendMessage as the callback to run after the reminder.
     */
    public final void showReminderOrFinish() {
        if (!ActivityHelper.isActivityActive(activity)) {
            dismiss();
            finishActivity();
            return;
        }
        int windowMode = UiUtils.getCurrentWindowMode(activity);
        LogUtils.info(TAG, "windowMode is:" + windowMode);
        // Show not supported dialog
        if (SmcHelperApi.create().isDisableSendSmcMsgMode(windowMode)) {
            SmcHelperApi.create().showSmcBarredSendDialogFragment(fragmentManager, windowMode);
            return;
        }
        // Resend once the reminder has been handled.
        SmcHelperApi.create().decideToShowReminder(this::sendResendMessage, context, true);
    }

    public final void sendResendMessage() {
        // The analytics event is recorded before any check, so it is logged even when the activity
        // is inactive.
        HaHelper.onEvent("1762");
        if (ActivityHelper.isActivityActive(activity)) {
            int windowMode = UiUtils.getCurrentWindowMode(activity);
            LogUtils.info(TAG, "windowMode is:" + windowMode);
            // The window mode is checked again here. A barred mode shows the unsupported dialog
            // and exits fully, returning before the dismiss at the end.
            if (SmcHelperApi.create().isDisableSendSmcMsgMode(windowMode)) {
                SmcUnsupportedModeDialog.showUnsupportedDialog(fragmentManager, windowMode);
                exitDialog();
                return;
            }
            // The callback decides the outcome: a grant goes on to prepareSmcResend and a denial
            // exits the flow.
            SmcHelperApi.create()
                    .requestPowerBurstAvoid(
                            activity,
                            new PermissionCallBack() {
                                @Override
                                public void onGranted() {
                                    prepareSmcResend();
                                }

                                @Override
                                public void onDenied() {
                                    abortAndExit(SmcResendMsgDialog.this);
                                }
                            },
                            true);
        }
        // Reached both when the activity is inactive and after the power request is made, whether
        // or not its callback has fired. The host activity is not finished here.
        dismiss();
    }

    /**
     * Called by the resend button and by each granted prompt, so the whole check sequence restarts
     * from the top after every grant.
     */
    public static void recheckPermissions(final SmcResendMsgDialog dialog) {
        dialog.checkPermissions();
    }

    /**
     * Runs the checks in a fixed order and acts on the first that fails, so each call opens at
     * most one prompt. Example: with contacts and location both missing, the contacts prompt (type
     * 0) shows first. Once it is granted, the recheck finds location missing and shows type 1.
     * Only with both granted does the flow reach the runtime permission and location-enabled
     * checks.
     */
    public final void checkPermissions() {
        // Check location and contacts access
        boolean locationPermission = SmcSpHelperApi.create().hasLocationAccess();
        boolean contactsPermission = SmcSpHelperApi.create().hasContactsAccess();
        // Both access flags are read above but are only used once the support and key checks pass;
        // either failing check exits without any prompt.
        if (!SmcEncryptor.getInstance().isSupportSmc()) {
            exitDialog();
            LogUtils.info(TAG, "SmcSwitch disabled ");
            return;
        }
        if (SmcEncryptor.getInstance().isSmcKeyExpired()) {
            exitDialog();
            LogUtils.info(TAG, "isSmcKeyExpired");
            return;
        }
        if (!contactsPermission) {
            PermissionDialog.show(
                    0,
                    fragmentManager,
                    new PermissionCallBack() {
                        @Override
                        public void onGranted() {
                            recheckPermissions(SmcResendMsgDialog.this);
                        }

                        @Override
                        public void onDenied() {
                            abortAndExit(SmcResendMsgDialog.this);
                        }
                    });
        } else if (!locationPermission) {
            PermissionDialog.show(
                    1,
                    fragmentManager,
                    new PermissionCallBack() {
                        @Override
                        public void onGranted() {
                            recheckPermissions(SmcResendMsgDialog.this);
                        }

                        @Override
                        public void onDenied() {
                            abortAndExit(SmcResendMsgDialog.this);
                        }
                    });
        } else if (!PermissionManager.getInstance(context)
                .checkRelationPermission(PermissionContactsUtil.LOCATION_REQUEST_PERMISSIONS)) {
            checkLocationPrivacy();
        } else if (!MsgAndMtUtils.isLocationEnabled(context)) {
            LogUtils.info(TAG, "isLocationEnabled:");
            exitDialog();
        } else {
            // All checks passed; a grant in the final privacy dialog leads on to
            // showReminderOrFinish.
            LogUtils.info(TAG, "check location privacy");
            showLocationPrivacyCheck();
        }
    }

    public static void abortAndExit(final SmcResendMsgDialog dialog) {
        dialog.exitDialog();
    }

    /**
     * Common exit that undoes the orientation forced in onCreateDialog, then dismisses the dialog
     * and finishes the host activity.
     */
    public final void exitDialog() {
        restoreScreenOrientation();
        dismiss();
        finishActivity();
    }

    public final void showLocationPrivacyCheck() {
        LocationPrivacyCheckApi locationPrivacyCheck = ChatUtils.getLocationPrivacyCheck();
        // With no checker available the method only logs, which leaves the dialog open and the
        // flow stopped.
        if (locationPrivacyCheck == null) {
            LogUtils.info(TAG, "locationPrivacyCheck is null");
            return;
        }
        LocationPrivacyCheckApi.Callback privacyPermissionCallback =
                new LocationPrivacyCheckApi.Callback() {
                    @Override
                    public void onPrivacyPermissionGranted() {
                        LogUtils.info(TAG, "location permission is granted");
                        continueAfterLocationGranted(SmcResendMsgDialog.this);
                    }

                    @Override
                    public void onPrivacyPermissionDenied() {
                        LogUtils.info(TAG, "onPrivacyPermissionDenied");
                        abortAndExit(SmcResendMsgDialog.this);
                    }
                };
        locationPrivacyCheck.showPrivacyCheckDialog(activity, privacyPermissionCallback);
    }

    /**
     * Static forwarder to prepareSmcResend.
     */
    public static void startSmcResend(final SmcResendMsgDialog dialog) {
        dialog.prepareSmcResend();
    }

    /**
     * Starts the smc and location services, then configures the shared SmcSendUtils instance and
     * sends. It dereferences mapLocationData, so that field must be non-null.
     */
    public final void prepareSmcResend() {
        // Start the smc service and location service.
        SmcServiceManager.getInstance().startSmcService();
        LocationService.getInstance().startUpdates(AppHolder.getInstance().getContext());
        SmcSendUtils smcSendUtils = SmcSendUtils.getInstance();
        smcSendUtils.registerSmcCallBack();
        smcSendUtils.setContext(context);
        // Status 64 sends as a resend, and this method does not set address, account or thread id.
        // Any other status loads them from preferences, decrypting the stored address and account
        // id.
        if (mapLocationData.getStatus() == 64) {
            smcSendUtils.setResend(true);
        } else {
            smcSendUtils.setResend(false);
            smcSendUtils.setAddress(
                    Encryptor.decrypt(
                            SharedPreferencesUtils.getString(context, "smc_com_id")));
            smcSendUtils.setAccountId(
                    Encryptor.decrypt(
                            SharedPreferencesUtils.getString(
                                    context, "smc_peer_account_id")));
            smcSendUtils.setThreadId(
                    SharedPreferencesUtils.getLong(context, "smc_thread_id"));
        }
        smcSendUtils.sendSmcMsg(mapLocationData);
    }

    /**
     * Replaces the orientation forced in onCreateDialog with the one AppUtils reports as
     * supported.
     */
    public final void restoreScreenOrientation() {
        if (ActivityHelper.isActivityActive(activity)) {
            activity.setRequestedOrientation(AppUtils.getSupportedScreenOrientation(activity));
        }
    }

    public final void setMapLocationData(SmcMapLocationData data) {
        this.mapLocationData = data;
    }

    public final void setFragmentManager(FragmentManager manager) {
        this.fragmentManager = manager;
    }

    /**
     * Returns without showing anything if any argument is null. The activity is only null-checked
     * here, because the fragment takes its own activity from getActivity in onCreateDialog.
     */
    public static void showResendDialog(
            FragmentManager fragmentManager, SmcMapLocationData mapLocationData, Activity activity) {
        if (fragmentManager == null || mapLocationData == null || activity == null) {
            LogUtils.info(TAG, "params is invalid");
            return;
        }
        SmcResendMsgDialog fragment = new SmcResendMsgDialog();
        fragment.setFragmentManager(fragmentManager);
        fragment.setMapLocationData(mapLocationData);
        fragment.show(fragmentManager, TAG);
    }

    /**
     * Overridden only to log each dismissal after the superclass has handled it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        LogUtils.info(TAG, "dismiss");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The activity and context are captured here, and every later step relies on them.
        activity = getActivity();
        context = getContext();

        // Without an active host, a plain dialog from the superclass is returned instead of the
        // resend alert.
        if (!ActivityHelper.isActivityActive(activity)) {
            return super.onCreateDialog(savedInstanceState);
        }
        // Determine whether smc is enabled in different display modes.
        int windowMode = UiUtils.getCurrentWindowMode(activity);
        LogUtils.info(TAG, "windowMode is:" + windowMode);
        // A barred window mode shows the barred dialog in place of this one and dismisses this
        // fragment. A superclass dialog is still returned because this method must not return
        // null.
        if (SmcHelperApi.create().isDisableSendSmcMsgMode(windowMode)) {
            SmcHelperApi.create().showSmcBarredSendDialogFragment(getFragmentManager(), windowMode);
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        // The current screen orientation is adjusted according to the device type.
        activity.setRequestedOrientation(AppUtils.isSmcPadProduct() ? 0 : 1);
        // getIdentifier with null type and package needs a fully qualified name, and returns 0
        // when nothing matches.
        int themelId =
                context.getResources()
                        .getIdentifier(themeDialogAlert, null, null);
        AlertDialog alertDialog =
                new AlertDialog(context, themelId) {
                    @Override
                    public void onBackPressed() {
                        LogUtils.info(TAG, "onBackPressed");
                        // A back press exits the whole flow before the dialog's own back handling
                        // runs.
                        abortAndExit(SmcResendMsgDialog.this);
                        super.onBackPressed();
                    }
                };
        // Touches outside do not dismiss, so the dialog closes only through its buttons, back or
        // the flow's own dismiss calls.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(
                AlertDialog.BUTTON_NEGATIVE,
                getResources().getString(R.string.dialog_cancel),
                (DialogInterface.OnClickListener) null);
        alertDialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                getResources().getString(R.string.im_message_smc_resend),
                (DialogInterface.OnClickListener) null);
        // These calls replace the earlier setButton for the same buttons, so these listeners are
        // the ones in effect.
        alertDialog.setButton(
                AlertDialog.BUTTON_NEGATIVE,
                getResources().getString(R.string.dialog_cancel),
                new CancelClickListener());
        alertDialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                getResources().getString(R.string.im_message_smc_resend),
                new ResendClickListener());
        // Set dialog title, message information
        alertDialog.setTitle(
                context.getResources()
                        .getString(com.huawei.message.R.string.im_message_smc_resend_this_message_title));
        alertDialog.setMessage(
                context.getResources()
                        .getString(
                                com.huawei.message.R.string.im_message_smc_south_facing, 180));
        // Style the buttons once the dialog is shown.
        alertDialog.setOnShowListener(
                dialogInterface -> {
                    FragmentActivity parent = getActivity();
                    // Styling is skipped if the fragment is no longer active by the time the
                    // dialog shows.
                    if (parent != null && ActivityHelper.isFragmentActive(this)) {
                        // Use the theme color for both buttons.
                        alertDialog
                                .getButton(AlertDialog.BUTTON_POSITIVE)
                                .setTextColor(
                                        ContextCompat.getColorStateList(parent, R.color.basic_theme_color));
                        alertDialog
                                .getButton(AlertDialog.BUTTON_NEGATIVE)
                                .setTextColor(
                                        ContextCompat.getColorStateList(parent, R.color.basic_theme_color));
                    } else {
                        LogUtils.error(TAG, "onCreateDialog: inactive");
                    }
                });
        return alertDialog;
    }

    public class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Cancel ends the flow through exitDialog, which also finishes the host activity.
            abortAndExit(SmcResendMsgDialog.this);
        }
    }

    public class ResendClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // In airplane mode a toast is shown and the dialog is only dismissed. exitDialog is
            // not called, so the orientation is not restored and the host activity is not
            // finished.
            if (CommonUtils.isAirPlaneMode(getDialogContext(SmcResendMsgDialog.this))) {
                LogUtils.info(TAG, "isAirPlaneMode");
                HiToast.makeHiText(
                                getDialogContext(SmcResendMsgDialog.this),
                                R.string.smc_flight_mode_forbid_send_message_text,
                                0)
                        .show();
                dismiss();
                return;
            }
            // Otherwise starts the permission chain from the first check.
            recheckPermissions(SmcResendMsgDialog.this);
        }
    }
}
