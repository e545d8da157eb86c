/*
 * A dialog fragment that asks the user to accept a changed agreement over a host activity, then
 * ends that activity with a result. show() puts the request code both in a field and in the
 * arguments bundle, and onCreateDialog restores it from the arguments. onCreateDialog reads the
 * region, picks the layout, title, text and positive label through one of two setters chosen by
 * IS_NEW_HONOR_PRODUCT_SUPPORT, and builds a non-cancelable AlertDialog whose two buttons both
 * call setResult. setResult routes to a service-privacy handler or a map-location handler. Each
 * handler stores the choice and finishes the activity with OK or CANCELED, except the positive
 * region-2 privacy path, which starts VoipCheckPrivacyActivity for a result instead.
 */
package com.huawei.meetime.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SystemUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.R;
import com.huawei.meetime.location.tool.LocationPermissionPrivacyUtil;
import com.huawei.meetime.privacy.VoipCheckPrivacyActivity;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.utils.PrivacyUtils;

import java.util.Optional;

/**
 * HiCallProtocolChangeNoticeDialog
 */
public class HiCallProtocolChangeNoticeDialog extends BaseDialogFragment {
    private static final String TAG = "HiCallProtocolChangeNoticeDialog";

    /**
     * 服务协议变更弹框码
     */
    private static final int REQUEST_CODE_CHECK_PROTOCOL = 2000;

    /**
     * region value that needs the privacy check page
     */
    private static final int REGION_CHINA = 2;

    /**
     * Arguments key for the request code, so the code survives fragment recreation, when fields
     * are lost.
     */
    private static final String KEY_REQUEST_CODE = "request_code";

    /**
     * String resource id for the positive button label, chosen by region in the param setters.
     */
    private int positive;

    private SpannableString spannableString;

    private View rootView;

    /**
     * Region from LoginUtils.getRegion(), read in onCreateDialog before either param setter runs.
     */
    private int mRegion;

    private int mRequestCode;

    /**
     * Only set in setHwDialogParam; the other path uses a fixed title in the builder.
     */
    private int dialogTitleId;

    /**
     * ProtocolChangeNoticeDialogListener
     */
    public interface ProtocolChangeNoticeDialogListener {
        /**
         * handle dialog dismiss
         */
        void onDialogDismiss();
    }

    /**
     * Always uses the protocol-change layout and span; only the positive label varies by region.
     */
    private void setHonorDialogParam(Activity activity) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.hicall_protocol_change_layout, null);
        spannableString = LoginUtils.getProtocolChangeSpan(activity, mRegion);
        if (mRegion == REGION_CHINA) {
            positive = R.string.hicall_continue;
        } else {
            positive = R.string.terms_agree;
        }
    }

    /**
     * Request code 2000 selects the protocol-change layout, title and text; any other code selects
     * the location-privacy variant.
     */
    private void setHwDialogParam(Activity activity) {
        if (mRequestCode == REQUEST_CODE_CHECK_PROTOCOL) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.hicall_protocol_change_layout, null);
            dialogTitleId = R.string.hicall_protocal_change_notification;
            spannableString = LoginUtils.getProtocolChangeSpan(activity, mRegion);
        } else {
            rootView = LayoutInflater.from(activity).inflate(R.layout.hicall_location_privacy_change_layout, null);
            dialogTitleId = R.string.hicall_privacy_change_notification;
            spannableString = LoginUtils.getLocationPrivacyChangeSpan(activity, mRegion);
        }
        // Example: region 2 → "continue" label; any other region → "agree".
        positive = mRegion == REGION_CHINA ? R.string.hicall_continue : R.string.terms_agree;
    }

    /**
     * Without the flag, the request code chooses between the privacy handler and the map handler;
     * with the flag, every result goes to the privacy handler.
     */
    private void setResult(int which) {
        if (!SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) {
            if (mRequestCode == REQUEST_CODE_CHECK_PROTOCOL) {
                setResultForServicePrivacy(which);
            } else {
                setResultForMapFeature(which);
            }
        } else {
            LogUtils.info(TAG, "setResult = " + which);
            setResultForServicePrivacy(which);
        }
    }

    /**
     * Only the positive button records map agreement, yet both buttons finish the activity with
     * RESULT_OK.
     */
    private void setResultForMapFeature(int which) {
        LogUtils.info(TAG, "setResultForMapFeature = " + which);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            LocationPermissionPrivacyUtil.saveMapChangePrivacyAgree(activity, true);
        }

        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * In region 2 a positive answer starts VoipCheckPrivacyActivity with the same request code and
     * leaves the activity open. Other regions store consent, sync the privacy version and finish
     * with OK. Negative stores false and finishes with CANCELED.
     */
    private void setResultForServicePrivacy(int which) {
        LogUtils.info(TAG, "setResultForServicePrivacy = " + which);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (mRegion == REGION_CHINA) {
                Intent intent = new Intent();
                intent.setClass(activity, VoipCheckPrivacyActivity.class);
                ActivityHelper.startActivityForResultWithoutAnim(activity, intent, mRequestCode);
            } else {
                SharedPreferencesUtils.savePrivacyStatus(activity, true);
                PrivacyUtils.syncPrivacyVersion();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        } else {
            LogUtils.info(TAG, "clear regionProtocolVersion");
            SharedPreferencesUtils.savePrivacyStatus(activity, false);

            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    /**
     * The request code is set on the field for the current instance and in the arguments for a
     * recreated one.
     */
    public static void show(FragmentManager manager, Fragment targetFragment, int requestCode) {
        HiCallProtocolChangeNoticeDialog hiCallProtocolChangeNoticeDialog = new HiCallProtocolChangeNoticeDialog();
        hiCallProtocolChangeNoticeDialog.setTargetFragment(targetFragment, requestCode);
        hiCallProtocolChangeNoticeDialog.mRequestCode = requestCode;
        Bundle args = new Bundle();
        args.putInt(KEY_REQUEST_CODE, requestCode);
        hiCallProtocolChangeNoticeDialog.setArguments(args);
        hiCallProtocolChangeNoticeDialog.show(manager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        Dialog dialog;
        Bundle args = getArguments();
        if (args != null) {
            // The arguments value wins; the field is used only as the default when the key is
            // absent.
            mRequestCode = args.getInt(KEY_REQUEST_CODE, mRequestCode);
        }
        // Without the flag, a missing activity or request code 0 dismisses the fragment; with the
        // flag, code 0 is allowed and only a missing activity stops creation.
        if (!SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT && (activity == null || mRequestCode == 0)) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        if (SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT && activity == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        LogUtils.info(TAG, "onCreateDialog mRequestCode:" + mRequestCode);
        // Read before the setters, because both setters use mRegion.
        mRegion = LoginUtils.getRegion();
        DialogInterface.OnClickListener listener = (dialogInterface, which) -> setResult(which);
        if (!SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) {
            setHwDialogParam(activity);
        } else {
            setHonorDialogParam(activity);
        }

        // Both inflated layouts must contain this text view id, or the following call fails.
        TextView textView = rootView.findViewById(R.id.hicall_protocol_change_dialog_text);
        textView.setText(spannableString);
        textView.setMovementMethod(CustomizeLinkMovementMethod.getInstance(activity));

        AlertDialog alertDialog = new AlertDialog.Builder(activity)
            .setView(rootView)
            .setTitle(!SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT
                    ? dialogTitleId
                    : R.string.hicall_protocal_change_notification)
            .setNegativeButton(R.string.terms_cancel, listener)
            .setPositiveButton(positive, listener)
            .setCancelable(false)
            .create();
        dialog = alertDialog;
        // Together with setCancelable(false), this means only the two buttons or the back key can
        // close the dialog.
        alertDialog.setCanceledOnTouchOutside(false);
        // Back is consumed and finishes with CANCELED without changing stored privacy status,
        // unlike the negative button.
        alertDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                return true;
            }
            return false;
        });

        alertDialog.setOnShowListener(dialog1 -> {
            // The buttons exist only once the dialog is shown, so they are colored in the show
            // listener.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
        });
        return dialog;
    }

    @Override
    public void onDestroy() {
        dismissAllowingStateLoss();
        // The host is told of the dismissal only when it implements
        // ProtocolChangeNoticeDialogListener.
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            if (activity instanceof ProtocolChangeNoticeDialogListener) {
                ((ProtocolChangeNoticeDialogListener) activity).onDialogDismiss();
            }
        });
        super.onDestroy();
    }
}
