/*
 * Shows a non-cancelable consent prompt for contacts access (type 0) or location access (any other
 * type), then reports the user's choice through a callback. showDialogFragment stores the type and
 * callback on a new fragment and shows it. onCreateDialog then builds an AlertDialog whose title,
 * text and checkbox visibility depend on that type, on whether the encryptor switch is enabled and
 * on a one-time preference flag. The two button listeners read mType, mContext, mCheckBox and
 * mPermissionCallBack, which onCreateDialog leaves set. Each listener saves results to
 * preferences, calls onGranted or onDenied, and dismisses the fragment.
 */
package com.huawei.meetime.hismc.message.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.hismc.framework.security.SmcEncryptor;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.platformapi.message.callback.PermissionCallBack;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.constant.Constants;

public class SmcPermissionDialog extends BaseDialogFragment {
    /**
     * mType is compared only against this value, so any other type produces the location prompt.
     */
    private static final int IS_CONTACTS = 0;
    private static final String TAG = SmcPermissionDialog.class.getSimpleName();
    private static final String THEME_EMUI_DIALOG_ALERT = Constants.THEME_DIALOG_ALERT;
    private PermissionCallBack mPermissionCallBack;
    private CheckBox mCheckBox;
    private Context mContext;
    private int mType;

    /**
     * When fm or the callback is null, the returned fragment is never shown, so the callback is
     * never invoked.
     */
    public static SmcPermissionDialog showDialogFragment(int type,
        FragmentManager fm, PermissionCallBack permissionCallBack) {
        SmcPermissionDialog smcPermissionDialog = new SmcPermissionDialog();
        if (fm == null || permissionCallBack == null) {
            LogUtils.info(TAG, "params is invalid");
            return smcPermissionDialog;
        }
        smcPermissionDialog.setType(type);
        smcPermissionDialog.setCallBack(permissionCallBack);
        smcPermissionDialog.show(fm, TAG);
        return smcPermissionDialog;
    }

    private void setType(int type) {
        mType = type;
    }

    private void setCallBack(PermissionCallBack permissionCallBack) {
        mPermissionCallBack = permissionCallBack;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // Kept in a field because the click listeners read it after this method has returned.
        mContext = getContext();
        // A detached or finishing activity gets the default dialog from the superclass and no
        // prompt content.
        if (!ActivityHelper.isActivityActive(activity)) {
            return super.onCreateDialog(savedInstanceState);
        }
        // Rebuilt from saved state (a rotation) the fragment has lost its type and callback, so
        // the dialog is dropped instead.
        if (mPermissionCallBack == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        String title;
        String content;
        if (mType == IS_CONTACTS) {
            title = mContext.getResources().getString(R.string.im_message_smc_allow_access_to_the_address_book);
            // The contacts text varies with the encryptor switch: the send wording when it is on,
            // the receive wording when it is off.
            if (SmcEncryptor.getInstance().isSmcSwitchEnabled()) {
                content = mContext.getResources().getString(R.string.smc_beidou_send_contact_access);
            } else {
                content = mContext.getResources().getString(R.string.smc_beidou_receive_contact_access);
            }
        } else {
            title = mContext.getResources().getString(R.string.im_message_smc_access_location_services);
            content = mContext.getResources().getString(R.string.im_message_smc_location_permission);
        }
        // The theme is resolved by name at runtime. If no resource matches, the id is 0 and
        // AlertDialog.Builder falls back to the context's default alert dialog theme.
        int theme = mContext.getResources().getIdentifier(THEME_EMUI_DIALOG_ALERT, null, null);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.im_permission_dialog_layout, null);
        AlertDialog.Builder permissionDialogBuild = new AlertDialog.Builder(mContext,
                theme)
                .setView(dialogView)
                .setCancelable(false);
        permissionDialogBuild.setNegativeButton(
                mContext.getResources().getString(R.string.im_message_smc_permission_barred),
                new OnNegativeClickListener());
        permissionDialogBuild.setPositiveButton(
                mContext.getResources().getString(R.string.im_message_smc_permission_allowed),
                new OnPositiveClickListener());
        TextView contentTv = dialogView.findViewById(R.id.chat_message_item_smc_permission_msg);
        contentTv.setText(content);
        TextView titleTv = dialogView.findViewById(R.id.chat_message_item_smc_permission_title);
        titleTv.setText(title);
        // Both listeners dereference this field, so they rely on onCreateDialog having run first.
        mCheckBox = dialogView.findViewById(R.id.permission_select_checkbox);
        // The checkbox stays hidden while the switch is on. With the switch off, the first prompt
        // ever shown hides it and clears the flag, and every later prompt shows it. For example,
        // the first call reads true and writes false (hidden), and the second call reads false
        // (visible).
        if (SmcEncryptor.getInstance().isSmcSwitchEnabled()) {
            mCheckBox.setVisibility(View.GONE);
        } else {
            boolean firstTag =
                    SharedPreferencesUtils.getBoolean(mContext, "smc_contacts_reminder_first", true);
            if (firstTag) {
                SharedPreferencesUtils.put(mContext, "smc_contacts_reminder_first", false);
                mCheckBox.setVisibility(View.GONE);
            } else {
                mCheckBox.setVisibility(View.VISIBLE);
            }
        }
        AlertDialog alertDialog = permissionDialogBuild.create();
        // The fragment applies its own cancelable flag to the dialog, so it is cleared here too;
        // otherwise the back key closes the prompt without a grant or deny result.
        setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // Button colors are set in an on-show listener because AlertDialog creates its button
        // views only when the dialog is shown.
        initButton(alertDialog);
        return alertDialog;
    }

    private void initButton(AlertDialog alertDialog) {
        alertDialog.setOnShowListener((dialog) -> {
            FragmentActivity activityStatus = getActivity();
            // Recoloring is skipped if the fragment has detached before the dialog appears.
            if (activityStatus != null && ActivityHelper.isFragmentActive(this)) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                        ContextCompat.getColorStateList(activityStatus, com.huawei.himsg.R.color.basic_theme_color));
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                        ContextCompat.getColorStateList(activityStatus, com.huawei.himsg.R.color.basic_theme_color));
            } else {
                LogUtils.error(TAG, "onCreateDialog: inactive");
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        LogUtils.info(TAG, "dismiss");
    }

    private class OnPositiveClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // For contacts, the checkbox state is stored only while the switch is off, which
            // matches the cases where the box can be visible. The stored value is its checked
            // state even when the box was hidden.
            if (mType == IS_CONTACTS) {
                if (!SmcEncryptor.getInstance().isSmcSwitchEnabled()) {
                    SharedPreferencesUtils.put(mContext, "smc_contacts_reminder", mCheckBox.isChecked());
                }
                SmcSpHelperApi.create().setContactsAccess(true);
            } else {
                SmcSpHelperApi.create().setLocationAccess(true);
            }
            // The callback is checked again here, although onCreateDialog already dismisses
            // fragments that have no callback.
            if (mPermissionCallBack != null) {
                mPermissionCallBack.onGranted();
            }
            dismiss();
        }
    }

    private class OnNegativeClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Unlike the positive path, this stores the checkbox state for both types, but still
            // only while the switch is off. No access flag is written on denial.
            if (!SmcEncryptor.getInstance().isSmcSwitchEnabled()) {
                SharedPreferencesUtils.put(mContext, "smc_contacts_reminder", mCheckBox.isChecked());
            }
            if (mPermissionCallBack != null) {
                mPermissionCallBack.onDenied();
            }
            dismiss();
        }
    }
}
