/*
 * Shows a confirm dialog for resending an SMC location message, then runs a chain of checks before
 * the send. The chain covers the SMC switch, key expiry, stored contacts and location access
 * flags, runtime location permission, whether location is on, and a location privacy prompt.
 * Permission prompts call back into resendSmcMsg, so the chain restarts from the top after each
 * grant. When every check passes, it checks the window mode, shows a reminder and requests
 * power-burst avoidance, and then configures the shared SmcSendUtils singleton and sends. Most
 * exits restore the host activity's orientation, dismiss the dialog and finish the activity.
 */
package com.huawei.meetime.hismc.message.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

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
import com.huawei.meetime.hismc.framework.security.SmcEncryptor;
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

/**
 * SMC重发弹框
 */
public class SmcResendMsgDialog extends BaseDialogFragment {
    /**
     * Resolved to a style id by name in onCreateDialog; if the name is not found the id is 0 and
     * AlertDialog falls back to its default alert theme.
     */
    private static final String THEME_EMUI_DIALOG_ALERT = Constants.THEME_DIALOG_ALERT;
    /**
     * Passed as the format argument of the south-facing message text.
     */
    private static final int DEFAULT_ANGLED = 180;
    private static final String TAG = "SmcResendMsgDialog";
    /**
     * Type codes passed to SmcPermissionDialog to choose which access it asks for.
     */
    private static final int IS_CONTACTS = 0;
    private static final int IS_LOCATION = 1;
    /**
     * Set only through showDialogFragment before show; sendSmcMsg reads it without a null check.
     */
    private SmcMapLocationData mSmcMapLocationData;
    /**
     * Manager used for the follow-up permission and barred dialogs, supplied by the caller rather
     * than taken from getFragmentManager.
     */
    private FragmentManager mManager;
    /**
     * Both are captured in onCreateDialog and stay null until then; every later step uses these
     * copies.
     */
    private Context mContext;
    private Activity mActivity;

    /**
     * 展示重发弹框
     */
    public static void showDialogFragment(
            FragmentManager smcResendMsgDialog, SmcMapLocationData smcMapLocationData, Activity activity) {
        // The activity argument is only validated here and is not stored; the host activity is
        // read from getActivity once the dialog is created.
        if (smcResendMsgDialog == null || smcMapLocationData == null || activity == null) {
            LogUtils.info(TAG, "params is invalid");
            return;
        }
        SmcResendMsgDialog dialog = new SmcResendMsgDialog();
        dialog.setManager(smcResendMsgDialog);
        dialog.setSmcMapLocationData(smcMapLocationData);
        dialog.show(smcResendMsgDialog, TAG);
    }

    private void setManager(FragmentManager manager) {
        mManager = manager;
    }

    private void setSmcMapLocationData(SmcMapLocationData smcMapLocationData) {
        mSmcMapLocationData = smcMapLocationData;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        mContext = getContext();
        // An inactive host gets the base class dialog, which has none of the resend buttons or
        // listeners.
        if (!ActivityHelper.isActivityActive(mActivity)) {
            return super.onCreateDialog(savedInstanceState);
        }
        int windowMode = UiUtils.getCurrentWindowMode(mActivity);
        LogUtils.info(TAG, "windowMode is:" + windowMode);
        // In a barred window mode the barred notice is shown through getFragmentManager instead of
        // mManager, and a plain base dialog is returned.
        if (SmcHelperApi.create().isDisableSendSmcMsgMode(windowMode)) {
            SmcHelperApi.create().showSmcBarredSendDialogFragment(getFragmentManager(), windowMode);
            return super.onCreateDialog(savedInstanceState);
        }
        // Locks portrait; exits through resumeActivityScreenOrientationAndDismissDialog put back
        // the orientation reported by AppUtils.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int styleId = mContext.getResources().getIdentifier(THEME_EMUI_DIALOG_ALERT, null, null);
        final AlertDialog alertDialog = new AlertDialog(mContext, styleId) {
            // Back press takes the same exit as Cancel: restore orientation, dismiss, finish the
            // activity, then default handling.
            @Override
            public void onBackPressed() {
                LogUtils.info(TAG, "onBackPressed");
                resumeActivityScreenOrientationAndDismissDialog();
                super.onBackPressed();
            }
        };
        // Touches outside are ignored, so the buttons and Back are the only ways to leave.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.dialog_cancel), (DialogInterface.OnClickListener) null);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.im_message_smc_resend), (DialogInterface.OnClickListener) null);
        // Setting a button slot again replaces its earlier label and listener, so these listeners
        // are the ones that run.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.dialog_cancel), new OnNegativeClickListener());
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.im_message_smc_resend), new OnPositiveClickListener());
        alertDialog.setTitle(mContext.getResources().getString(com.huawei.message.R.string.im_message_smc_resend_this_message_title));
        alertDialog.setMessage(mContext.getResources().getString(com.huawei.message.R.string.im_message_smc_south_facing, DEFAULT_ANGLED));
        // Buttons only exist after the dialog is shown, so the tint is applied here; it is skipped
        // if the fragment is no longer active.
        alertDialog.setOnShowListener(dialog -> {
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity == null || !ActivityHelper.isFragmentActive(this)) {
                LogUtils.error(TAG, "onCreateDialog: inactive");
                return;
            }
            Button positiveBt = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveBt.setTextColor(ContextCompat.getColorStateList(fragmentActivity, R.color.basic_theme_color));
            Button negativeBt = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeBt.setTextColor(ContextCompat.getColorStateList(fragmentActivity, R.color.basic_theme_color));
        });
        return alertDialog;
    }

    /**
     * Ordered checks where the first failing one decides the outcome. Both access flags are read
     * before branching. Example: with both flags false, the contacts prompt shows first. A grant
     * re-enters here and reads fresh flags, so the location prompt follows. Another grant
     * re-enters and reaches the runtime permission check.
     */
    private void resendSmcMsg() {
        boolean isLocationPermission = SmcSpHelperApi.create().hasLocationAccess();
        boolean isContactsPermission = SmcSpHelperApi.create().hasContactsAccess();
        // A disabled switch or an expired key closes everything with only a log line, with no
        // message to the user.
        if (!SmcEncryptor.getInstance().isSmcSwitchEnabled()) {
            resumeActivityScreenOrientationAndDismissDialog();
            LogUtils.info(TAG, "SmcSwitch disabled ");
        } else if (SmcEncryptor.getInstance().isSmcKeyExpired()) {
            resumeActivityScreenOrientationAndDismissDialog();
            LogUtils.info(TAG, "isSmcKeyExpired");
        } else if (!isContactsPermission) {
            SmcPermissionDialog.showDialogFragment(IS_CONTACTS, mManager, new PermissionCallBack() {
                @Override
                public void onGranted() {
                    SmcResendMsgDialog.this.resendSmcMsg();
                }

                @Override
                public void onDenied() {
                    resumeActivityScreenOrientationAndDismissDialog();
                }
            });
        } else if (!isLocationPermission) {
            SmcPermissionDialog.showDialogFragment(IS_LOCATION, mManager, new PermissionCallBack() {
                @Override
                public void onGranted() {
                    SmcResendMsgDialog.this.resendSmcMsg();
                }

                @Override
                public void onDenied() {
                    resumeActivityScreenOrientationAndDismissDialog();
                }
            });
        } else if (!PermissionManager.getInstance(mContext).checkRelationPermission(
                PermissionContactsUtil.LOCATION_REQUEST_PERMISSIONS)) {
            checkLocationDialog();
        } else if (!MsgAndMtUtils.isLocationEnabled(mContext)) {
            LogUtils.info(TAG, "isLocationEnabled:");
            resumeActivityScreenOrientationAndDismissDialog();
        } else {
            LogUtils.info(TAG, "check location privacy");
            showPrivacyCheckDialog();
        }
    }

    /**
     * Reached only when every earlier check passed; if no privacy-check API is available it
     * returns and leaves the dialog open.
     */
    private void showPrivacyCheckDialog() {
        LocationPrivacyCheckApi locationPrivacyCheckApi = ChatUtils.getLocationPrivacyCheck();
        if (locationPrivacyCheckApi == null) {
            LogUtils.info(TAG, "locationPrivacyCheck is null");
            return;
        }
        LocationPrivacyCheckApi.Callback privacyCheckCallback = new LocationPrivacyCheckApi.Callback() {

            @Override
            public void onPrivacyPermissionGranted() {
                LogUtils.info(TAG, "location permission is granted");
                locationPrivacyGrant();
            }

            @Override
            public void onPrivacyPermissionDenied() {
                LogUtils.info(TAG, "onPrivacyPermissionDenied");
                resumeActivityScreenOrientationAndDismissDialog();
            }
        };
        locationPrivacyCheckApi.showPrivacyCheckDialog(mActivity, privacyCheckCallback);
    }

    /**
     * Runs asynchronously after the privacy prompt, so the activity and window mode are checked
     * again here. On an inactive activity it dismisses and finishes without restoring orientation.
     */
    private void locationPrivacyGrant() {
        if (ActivityHelper.isActivityActive(mActivity)) {
            int windowMode = UiUtils.getCurrentWindowMode(mActivity);
            LogUtils.info(TAG, "windowMode is:" + windowMode);
            if (SmcHelperApi.create().isDisableSendSmcMsgMode(windowMode)) {
                SmcHelperApi.create().showSmcBarredSendDialogFragment(mManager, windowMode);
            } else {
                // startLocateAndRequestPa is handed over as the continuation that
                // decideToShowReminder may run.
                SmcHelperApi.create().decideToShowReminder(this::startLocateAndRequestPa,mContext, true);
            }
        } else {
            dismiss();
            finishActivity();
        }
    }

    /**
     * Logs an analytics event first. If the activity is gone, only the dismiss at the end runs.
     */
    private void startLocateAndRequestPa() {
        HaHelper.onEvent("1762");
        if (ActivityHelper.isActivityActive(mActivity)) {
            int windowMode = UiUtils.getCurrentWindowMode(mActivity);
            LogUtils.info(TAG, "windowMode is:" + windowMode);
            // The window mode goes through isRewardFailureCode; a match shows the barred fragment
            // and closes.
            if (SmcSendUtils.isRewardFailureCode(windowMode)) {
                SmcBarredSendFragment.showDialogFragment(mManager, windowMode);
                resumeActivityScreenOrientationAndDismissDialog();
                return;
            }
            // A grant leads to sendSmcMsg and a denial closes. The callback may arrive after the
            // dismiss below, so sendSmcMsg depends only on fields that are already set.
            SmcHelperApi.create().requestPowerBurstAvoid(mActivity, new PermissionCallBack() {
                @Override
                public void onGranted() {
                    sendSmcMsg();
                }

                @Override
                public void onDenied() {
                    resumeActivityScreenOrientationAndDismissDialog();
                }
            }, true);
        }
        // Runs right after the request on the active path as well, and it does not finish the
        // activity.
        dismiss();
    }

    /**
     * Starts the service and asks for a fresh location using the application context. It then
     * configures the shared SmcSendUtils singleton; the callback, context and target must be set
     * before the send.
     */
    private void sendSmcMsg() {
        SmcServiceManager.getInstance().startSmcService();
        LocationService.getInstance().requestNewestLocation(AppHolder.getInstance().getContext());
        SmcSendUtils instance = SmcSendUtils.getInstance();
        instance.registerSmcCallBack();
        instance.setContext(mContext);
        // Status 64 marks the send as a resend. Any other status sets the target from preferences:
        // the address and peer account id are decrypted, and the thread id is read as a long.
        if (mSmcMapLocationData.getStatus() == 64) {
            instance.setResend(true);
        } else {
            instance.setResend(false);
            instance.setAddress(Encryptor.decrypt(SharedPreferencesUtils.getString(mContext,
                "smc_com_id")));
            instance.setAccountId(Encryptor.decrypt(SharedPreferencesUtils.getString(mContext,
                "smc_peer_account_id")));
            instance.setThreadId(SharedPreferencesUtils.getLong(mContext,
                "smc_thread_id"));
        }
        instance.sendSmcMsg(mSmcMapLocationData);
    }

    /**
     * Uses LocationPrivacyCheckApi.create() rather than ChatUtils. If the activity is inactive
     * nothing happens and the dialog stays up.
     */
    private void checkLocationDialog() {
        if (ActivityHelper.isActivityActive(mActivity)) {
            LocationPrivacyCheckApi.create().showPrivacyCheckDialog(mActivity, new LocationPrivacyCheckApi.Callback() {
                @Override
                public void onPrivacyPermissionGranted() {
                    LogUtils.info(TAG, "checkPermission");
                    resendSmcMsg();
                }

                @Override
                public void onPrivacyPermissionDenied() {
                    resumeActivityScreenOrientationAndDismissDialog();
                }
            });
        }
    }

    private class OnNegativeClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            resumeActivityScreenOrientationAndDismissDialog();
        }
    }

    private class OnPositiveClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // In airplane mode it shows a toast and only dismisses; the orientation lock and the
            // activity are left as they are.
            if (CommonUtils.isAirPlaneMode(mContext)) {
                LogUtils.info(TAG, "isAirPlaneMode");
                HiToast.makeHiText(mContext, R.string.smc_flight_mode_forbid_send_message_text, Toast.LENGTH_SHORT)
                    .show();
                dismiss();
            } else {
                resendSmcMsg();
            }
        }
    }

    /**
     * Common exit path. The orientation is restored while the activity is still alive, then the
     * dialog is dismissed, then the activity is finished.
     */
    private void resumeActivityScreenOrientationAndDismissDialog() {
        resumeActivityScreenOrientation();
        dismiss();
        finishActivity();
    }

    private void resumeActivityScreenOrientation() {
        if (ActivityHelper.isActivityActive(mActivity)) {
            mActivity.setRequestedOrientation(AppUtils.getSupportedScreenOrientation(mActivity));
        }
    }

    /**
     * Overridden only to log after the base dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        LogUtils.info(TAG, "dismiss");
    }

    /**
     * Finishes without a transition animation, and only if the activity is still active.
     */
    private void finishActivity() {
        if (ActivityHelper.isActivityActive(mActivity)) {
            ActivityHelper.finishActivityWithoutAnim(mActivity);
        }
    }
}
