/*
 * Shows a non-cancelable alert that asks the user to allow contact sync for a named device. The
 * positive button calls HiCarContactSynsManager.updateSycnContacSettings, and the negative button
 * only closes the dialog. showDialog stores the device name before showing; onSaveInstanceState
 * saves the name and onCreateDialog reads it back when the dialog is rebuilt. isShowingDialog
 * tracks visibility: showDialog sets it after show, and both dismiss and onDismiss clear it.
 */
package com.huawei.meetime.login.settings.contactsync;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.R;

public class HiCarContactSyncDialog
        extends BaseDialogFragment
        implements DialogInterface.OnClickListener {
    private static final String TAG = HiCarContactSyncDialog.class.getName();
    private static final String DEVICE_NAME = "devicename";
    private static final float BODY_FONT_SIZE = 16.0f;
    private static final float DEFAULT_MAXIMUM_FONT = 2.0f;
    /**
     * An instance field with no saved state, so a recreated fragment starts with it false.
     */
    private boolean isShowingDialog;
    private String mDeviceName;

    /**
     * 对话框消失
     */
    @Override
    public void dismiss() {
        super.dismiss();
        isShowingDialog = false;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the flag here as well covers closes that do not go through dismiss(), such as a
        // button press.
        isShowingDialog = false;
    }

    /**
     * 是否正在显示
     *
     * @return  是否显示中
     */
    public boolean isShowing() {
        return isShowingDialog;
    }

    /**
     * 点击事件监听器
     *
     * @param dialog 对话框
     * @param whichButton 点击的按钮
     */
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Only the positive button has this listener, so whichButton is not checked.
        HiCarContactSynsManager.getInstance().updateSycnContacSettings();
    }

    /**
     * 创建对话框
     *
     * @param savedInstanceState 数据存储实例
     *
     * @return 返回对话框
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Activity hostActivity = getActivity();
        // Without a host activity, the plain base dialog is returned without the custom view or
        // buttons.
        if (hostActivity == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        View dialogView = LayoutInflater.from(hostActivity).inflate(R.layout.hicar_sync_contact_layout, null);
        TextView bodyTextView = dialogView.findViewById(R.id.alert_title);
        // The current name is the fallback when the bundle holds no saved name, so the value set
        // by showDialog is used on first creation.
        mDeviceName = BundleHelper.getString(savedInstanceState,
                DEVICE_NAME, mDeviceName);
        bodyTextView.setText(hostActivity.getString(R.string.syn_contact_notify_title, mDeviceName));
        // COMPLEX_UNIT_DIP ignores the font scale, so at a scale of 2 or more the text is fixed at
        // 16 × 2 = 32dp; for example, a scale of 3 still gives 32dp.
        if (DensityUtils.getFontSizeScale() >= DEFAULT_MAXIMUM_FONT) {
            bodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BODY_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
        }
        // The theme is resolved by name at runtime. getIdentifier returns 0 if the name is not
        // found, and the Builder then uses the default alert theme.
        int dialogTheme = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT,
                null, null);
        // Not cancelable, so the back key and outside taps do not close it; only the buttons do.
        final AlertDialog alertDialog =
                new AlertDialog.Builder(hostActivity, dialogTheme)
                        .setView(dialogView)
                        .setNegativeButton(R.string.cancel_dialog, null)
                        .setPositiveButton(R.string.allowed_dialog, this)
                        .setCancelable(false)
                        .create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Button colours are set in the show listener because getButton returns the buttons only
        // after the dialog has been shown.
        alertDialog.setOnShowListener(dialog -> {
            final Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            final int btnColor =
                    ContextCompat.getColor(hostActivity, R.color.basic_theme_color);
            positiveButton.setTextColor(btnColor);
            final Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            final int negativeColor =
                    ContextCompat.getColor(hostActivity, R.color.basic_theme_color);
            negativeButton.setTextColor(negativeColor);
        });
        return alertDialog;
    }

    /**
     * 保存实例状态
     *
     * @param outState 存储实例
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the device name across recreation so onCreateDialog can rebuild the same message.
        outState.putString(DEVICE_NAME, mDeviceName);
    }

    /**
     * 展示对话框
     *
     * @param deviceName 设备名
     * @param fragmentManager 片段管理器
     */
    public void showDialog(String deviceName, FragmentManager fragmentManager) {
        // Either failed check returns without showing the dialog or setting the flag.
        if (fragmentManager == null) {
            LogUtils.info(TAG, "fragmentManager is null.");
            return;
        }
        if (TextUtils.isEmpty(deviceName)) {
            LogUtils.info(TAG, "mDeviceName is empty.");
            return;
        }
        mDeviceName = deviceName;
        this.show(fragmentManager, TAG);
        // show() commits the fragment transaction asynchronously, so isShowing becomes true before
        // the dialog actually appears.
        isShowingDialog = true;
    }
}
