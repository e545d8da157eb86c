/*
 * Builds a dialog fragment that asks the user to allow access to contacts, microphone, storage or
 * location before a caller proceeds. show stores the type and callback and adds the fragment.
 * onCreateDialog builds the alert from those fields, with setupContent choosing the title and text
 * by type and attaching the two button listeners. Each listener records the choice, tells the
 * callback and dismisses. The checkbox state is saved under a reminder key on deny, and on grant
 * only for contacts.
 */
package app.smc.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.platformapi.message.callback.PermissionCallBack;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.constant.Constants;

import smc2.SmcEncryptor;

/**
 * permission dialog
 *
 */
public class PermissionDialog extends BaseDialogFragment {
    public static final String TAG = "t";
    public static final String THEME_STYLE = Constants.THEME_DIALOG_ALERT;
    /**
     * Set only through show. When it is null at creation the dialog is dropped, and both listeners
     * check it before calling.
     */
    public PermissionCallBack callback;
    /**
     * 0 is contacts, 2 microphone and 3 storage; any other value, 1 included, is treated as
     * location.
     */
    public int permissionType;
    public CheckBox checkBox;
    /**
     * Captured in onCreateDialog and read by setupContent and the listeners, so those must run
     * after the dialog is built.
     */
    public Context context;

    /**
     * show dialog
     *
     * @param type     type
     * @param manager  FragmentManager
     * @param callback PermissionCallBack
     * @return dialog
     */
    public static PermissionDialog show(int type, FragmentManager manager, PermissionCallBack callback) {
        PermissionDialog dialog = new PermissionDialog();
        // With a missing manager or callback, the returned fragment is never shown, so the caller
        // holds an instance that does nothing.
        if (manager == null || callback == null) {
            LogUtils.info(TAG, "params is invalid");
            return dialog;
        }
        dialog.setType(type);
        dialog.setCallback(callback);
        // show dialog
        dialog.show(manager, TAG);
        return dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        LogUtils.info(TAG, "dismiss");
    }

    public final void setShowListener(AlertDialog dialog) {
        // Tinting waits for the show callback because an AlertDialog's buttons exist only once it
        // is shown; before that, getButton returns null.
        dialog.setOnShowListener(dialogInterface ->
            tintButtons(dialog, dialogInterface));
    }

    public final void setupContent(View view, AlertDialog.Builder builder) {
        String title;
        String desc;
        // For contacts the description depends on isSupportSmc: the send string when it is true,
        // the receive string otherwise.
        if (this.permissionType == 0) {
            title = context.getResources().getString(R.string.im_message_smc_allow_access_to_the_address_book);
            if (SmcEncryptor.getInstance().isSupportSmc()) {
                desc = context.getResources().getString(R.string.smc_beidou_send_contact_access);
            } else {
                desc = context.getResources().getString(R.string.smc_beidou_receive_contact_access);
            }
        } else if (this.permissionType == 2) {
            title = context.getResources().getString(R.string.im_message_smc_access_microphone);
            desc = context.getResources().getString(R.string.im_message_smc_microphone_permission);
        } else if (this.permissionType == 3) {
            title = context.getResources().getString(R.string.im_message_smc_access_storage);
            desc = context.getResources().getString(R.string.im_message_smc_storage_permission);
        } else {
            title = context.getResources().getString(R.string.im_message_smc_access_location_services);
            desc = context.getResources().getString(R.string.im_message_smc_location_permission);
        }
        // The buttons are added through the builder, so this method must run before
        // builder.create() in onCreateDialog.
        builder.setNegativeButton(context.getResources().getString(R.string.im_message_smc_permission_barred),
            new DeniedClickListener());

        builder.setPositiveButton(context.getResources().getString(R.string.im_message_smc_permission_allowed),
            new GrantedClickListener());

        TextView tip = view.findViewById(R.id.chat_message_item_smc_permission_msg);
        tip.setText(desc);

        TextView titleView = view.findViewById(R.id.chat_message_item_smc_permission_title);
        titleView.setText(title);
    }

    private void tintButtons(AlertDialog dialog, DialogInterface dialogInterface) {
        FragmentActivity activity = getActivity();
        // The show callback can arrive after the fragment is no longer active; tinting is then
        // skipped and the buttons keep their default colors.
        if (activity == null || !ActivityHelper.isFragmentActive(this)) {
            LogUtils.error(TAG, "onCreateDialog: inactive");
            return;
        }
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setTextColor(ContextCompat.getColorStateList(activity, com.huawei.himsg.R.color.basic_theme_color));
        Button button2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button2.setTextColor(ContextCompat.getColorStateList(activity, com.huawei.himsg.R.color.basic_theme_color));
    }

    public final void setCallback(PermissionCallBack callback) {
        this.callback = callback;
    }

    public final void setType(int type) {
        this.permissionType = type;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        context = getContext();
        // An inactive activity gets the base dialog, with no content or buttons.
        if (!ActivityHelper.isActivityActive(activity)) {
            return super.onCreateDialog(savedInstanceState);
        }
        // Rebuilt from saved state (a rotation) the fragment has lost its type and callback, so
        // the dialog is dropped instead.
        if (callback == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        // make alert dialog
        int style = context.getResources().getIdentifier(THEME_STYLE, null, null);
        View view = LayoutInflater.from(context)
            .inflate(R.layout.im_permission_dialog_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, style)
            .setView(view).setCancelable(false);
        setupContent(view, builder);
        checkBox = view.findViewById(R.id.permission_select_checkbox);
        // The checkbox is hidden when isSupportSmc is true. Otherwise it is hidden on the first
        // dialog, when the stored flag defaults to true and is flipped to false here, and shown on
        // every later one.
        if (SmcEncryptor.getInstance().isSupportSmc()) {
            checkBox.setVisibility(View.GONE);
        } else {
            if (SharedPreferencesUtils.getBoolean(context, "smc_contacts_reminder_first", true)) {
                SharedPreferencesUtils.put(context, "smc_contacts_reminder_first", false);
                checkBox.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
            }
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        setShowListener(dialog);
        return dialog;
    }

    public class DeniedClickListener implements AlertDialog.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // On deny the checkbox state is saved for every type, but only while isSupportSmc is
            // false; a hidden checkbox is saved too.
            if (!SmcEncryptor.getInstance().isSupportSmc()) {
                SharedPreferencesUtils.put(context, "smc_contacts_reminder", checkBox.isChecked());
            }
            if (callback != null) {
                callback.onDenied();
            }
            dismiss();
        }
    }

    public class GrantedClickListener implements AlertDialog.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Each type sets its own access flag to true. Type 1 and unknown values fall through
            // to location, the same split as in setupContent.
            if (permissionType == 0) {
                if (!SmcEncryptor.getInstance().isSupportSmc()) {
                    SharedPreferencesUtils.put(context, "smc_contacts_reminder", checkBox.isChecked());
                }
                SmcSpHelperApi.create().setContactsAccess(true);
            } else if (permissionType == 2) {
                SmcSpHelperApi.create().setMicrophoneAccess(true);
            } else if (permissionType == 3) {
                SmcSpHelperApi.create().setStorageAccess(true);
            } else {
                SmcSpHelperApi.create().setLocationAccess(true);
            }
            if (callback != null) {
                callback.onGranted();
            }
            dismiss();
        }
    }
}
