/*
 * Shows a non-cancelable dialog that explains a denied permission, as one shared fragment. show
 * reads the denied list from the activity's intent and keeps its first entry. It then either shows
 * an existing dialog again or removes any stale fragment with the same tag before adding this one.
 * onCreateDialog reads the same extra, picks a title and message for the first permission, and
 * wires two buttons: one ends the first call when the microphone permission is in the list, and
 * one opens permission settings. isShow makes dismiss act only after show has added the fragment.
 */
package com.huawei.hicallmanager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.meetime.util.AppConfig;

import java.util.List;

/**
 * 提示缺少对应权限对话框
 */
public class PermissionHintDialog extends BaseDialogFragment {
    /**
     * Intent extra key holding the denied permission names; only the first entry chooses the
     * texts.
     */
    private static final String EXTRA_KEY_DENY_PERMISSIONS = "deny_permissions";

    /**
     * Title text size, in sp.
     */
    private static final int TITLE_SIZE = 20;

    private List<String> mPermissions;

    private String mPermissionText;

    /**
     * Shared fragment returned by getInstance; show and dismiss act on it, so its fields carry
     * over between displays.
     */
    private static PermissionHintDialog mInstance;

    private static final String TAG = "PermissionHintDialog";

    /**
     * Set true only when show adds the fragment; cleared by dismiss and onDestroy.
     */
    private boolean isShow;

    public static PermissionHintDialog getInstance() {
        // Creates the instance the first time it is requested; later calls return the same object.
        if (mInstance == null) {
            synchronized (PermissionHintDialog.class) {
                mInstance = new PermissionHintDialog();
            }
        }
        return mInstance;
    }

    /**
     * 权限描述
     */
    private CharSequence getPermissionLabel(String currentPermissionText) {
        if (TextUtils.isEmpty(currentPermissionText)) {
            return "";
        }
        String permissionLabel;
        // Maps the permission to its explanation. Any permission other than camera, microphone and
        // Bluetooth connect falls back to the generic deny message.
        switch (currentPermissionText) {
            case Manifest.permission.CAMERA:
                permissionLabel = getString(R.string.permission_reason_camera);
                break;
            case Manifest.permission.RECORD_AUDIO:
                permissionLabel = getString(R.string.permission_reason_microphone);
                break;
            case Manifest.permission.BLUETOOTH_CONNECT:
                // On newer system versions the Bluetooth text joins two reasons through the
                // multi-line format string, nearby-device access first and Bluetooth connection
                // second; otherwise only the nearby-device reason is shown.
                if (AppConfig.getInstance().isOverHmosVersionFour()) {
                    String nearByDevice = getString(R.string.permission_reason_near_device_access_new);
                    String bluetoothReason = getString(R.string.permission_reason_bluetooth_connect);
                    String permissionReason = String.format(getString(R.string.dialog_permission_multi_line),
                            nearByDevice, bluetoothReason);
                    permissionLabel = permissionReason;
                } else {
                    permissionLabel = getString(R.string.permission_reason_near_device_access_new);
                }
                break;
            default:
                permissionLabel = getString(R.string.deny_msg);
                break;
        }

        return permissionLabel;
    }

    /**
     * 权限提示
     */
    private String getPermissionTitle(String currentPermissionText) {
        if (TextUtils.isEmpty(currentPermissionText)) {
            return "";
        }
        String permissionTitle;
        // Uses the same three cases as getPermissionLabel; any other permission gets the settings
        // button text as its title.
        switch (currentPermissionText) {
            case Manifest.permission.CAMERA:
                permissionTitle = getString(R.string.dialog_permission_camera_1);
                break;
            case Manifest.permission.RECORD_AUDIO:
                permissionTitle = getString(R.string.dialog_permission_microphone);
                break;
            case Manifest.permission.BLUETOOTH_CONNECT:
                permissionTitle = getString(R.string.dialog_permission_bluetooth_connect);
                break;
            default:
                permissionTitle = getString(R.string.deny_setting_btn_text);
                break;
        }

        return permissionTitle;
    }

    private void setDialogInfo(final Activity activity, final AlertDialog alertDialog) {
        // Both cancel routes are turned off, so the dialog closes only through one of its buttons.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // The buttons exist only once the dialog is shown, so their color is set in the show
        // listener.
        alertDialog.setOnShowListener(dialog -> {
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColor(activity, R.color.basic_theme_color));
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColor(activity, R.color.basic_theme_color));
        });

        // custom the back key event to prevent default feature trigger
        alertDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    @Override
    public void dismiss() {
        // Before show has added the fragment, this does nothing.
        if (isShow) {
            super.dismiss();
            isShow = false;
        }
    }

    /**
     * 判断弹窗是否存在
     */
    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    /**
     * Called by the fragment framework after show adds the fragment. It reads the denied list from
     * the host activity's intent again instead of using the fields set in show.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        // With no host activity, or no usable first permission, the fragment is dismissed and the
        // base dialog is returned, because this method must return a non-null dialog.
        if (activity == null) {
            Log.error(TAG, "activity is null");
            super.dismiss();
            return super.onCreateDialog(savedInstanceState);
        }

        List<String> data = IntentHelper.getStringArrayListExtra(activity.getIntent(), EXTRA_KEY_DENY_PERMISSIONS);
        mPermissions = data;
        // Unlike show, this check also rejects an empty first entry.
        if (mPermissions == null || mPermissions.isEmpty() || TextUtils.isEmpty(mPermissions.get(0))) {
            Log.error(TAG, "request permissions are invalid.");
            super.dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        mPermissionText = mPermissions.get(0);
        String currentPermissionTitle = getPermissionTitle(mPermissionText);
        CharSequence permissionLabel = getPermissionLabel(mPermissionText);

        String alertDialog = ConstUtils.THEME_EMUI_DIALOG_ALERT;
        // Type and package are passed as null, so the constant must hold a fully qualified
        // resource name.
        int resource = activity.getResources().getIdentifier(alertDialog, null, null);
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activity, resource);
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        LayoutInflater inflater = LayoutInflater.from(contextThemeWrapper);

        // The inflated title layout is used only to reach its TextView, which then becomes the
        // custom title.
        View customTitle = inflater.inflate(com.huawei.hiuikit.R.layout.permission_denied_dialog_title, null);
        TextView tvTitle = customTitle.findViewById(com.huawei.hiuikit.R.id.tv_dialog_title);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_SIZE);
        tvTitle.setText(currentPermissionTitle);

        // The variable that held the theme name is reused for the close button text.
        alertDialog = getString(R.string.deny_close_btn_text);
        AlertDialog dialog = builder.setCustomTitle(tvTitle)
                .setMessage(permissionLabel)
                .setNegativeButton(alertDialog,
                        (dialogInterface, i) -> {
                            // Ends the first call in the call list only when the denied list
                            // includes the microphone permission. The two state checks are
                            // independent: state 4 goes to rejectCall and state 3 to
                            // disconnectCall.
                            Call currentCall = CallList.getInstance().getFirstCall();
                            boolean currentRecordAudioPermission = mPermissions != null &&
                                    mPermissions.contains(Manifest.permission.RECORD_AUDIO);
                            if (currentCall != null && currentRecordAudioPermission) {
                                if (currentCall.getState() == 4) {
                                    TelecomAdapter.getInstance().rejectCall(currentCall.getId(),
                                            false, null);
                                }
                                if (currentCall.getState() == 3) {
                                    TelecomAdapter.getInstance().disconnectCall(currentCall.getId());
                                }
                            }
                        })
                .setPositiveButton(getString(R.string.deny_setting_btn_text),
                        (dialogInterface, i) -> PermissionManager.startSetting(activity, false))
                .create();
        // Applied after create so the listeners attach to the built dialog.
        setDialogInfo(activity, dialog);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes dismiss a no-op until show adds the fragment again.
        isShow = false;
    }

    /**
     * 调用显示
     */
    public void show(FragmentManager manager, Activity activity) {
        Log.info(TAG, "show dialog.");
        // Missing arguments or an empty denied list end here without showing anything.
        if (activity == null || manager == null) {
            Log.error(TAG, "activity is null or fragmentManager is null.");
            super.dismiss();
            return;
        }

        List<String> data = IntentHelper.getStringArrayListExtra(activity.getIntent(), EXTRA_KEY_DENY_PERMISSIONS);
        mPermissions = data;
        if (mPermissions == null || mPermissions.isEmpty()) {
            Log.error(TAG, "request permissions are invalid.");
            super.dismiss();
            return;
        }
        mPermissionText = mPermissions.get(0);

        // An existing dialog is reused and shown again if it is hidden; isShow is not changed on
        // this path.
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            // A fragment still registered under this tag is removed at once, with state loss
            // allowed, so show does not add a second fragment with the same tag.
            Fragment fragment = manager.findFragmentByTag(TAG);
            if (fragment != null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(fragment);
                transaction.commitNowAllowingStateLoss();
            }
            show(manager, TAG);
            isShow = true;
        }
    }
}
