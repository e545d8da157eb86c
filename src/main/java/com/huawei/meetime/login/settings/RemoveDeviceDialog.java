/*
 * Shows a non-cancelable confirmation dialog for removing a device. showDialogRemoveDevice checks
 * its inputs, stores the device info and callback directly on a new instance and shows it.
 * onCreateDialog then decides whether this is the current device and builds the message from the
 * device type and message support. The Remove button calls the listener; the cancel button only
 * dismisses. The message body comes from getRemoveDeviceDialogContent, which is static and can
 * also be called elsewhere.
 */
package com.huawei.meetime.login.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicaas.aidl.model.ParcelProfileEntity;
import com.huawei.hicontacts.utils.MeeTimeMessageUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.R;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.login.adapter.DeviceManagerInfo;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;

public class RemoveDeviceDialog extends BaseDialogFragment {
    private static final String TAG = "RemoveDeviceDialog";

    private static final String HALF_WIDTH_SPACE = " ";

    /**
     * Assigned directly rather than through fragment arguments, so a framework-recreated instance
     * starts with these null and onCreateDialog's guard dismisses it.
     */
    private RemoveDeviceListener mRemoveDeviceListener;

    private DeviceManagerInfo mDeviceManagerInfo;

    /**
     * Computed in onCreateDialog before initDialogView, which reads it for the text and the hint.
     */
    private boolean mIsCurrentDevice;

    private String getDeviceNameForceLTR() {
        // Right-to-left is judged from the first locale of the current configuration. Only then is
        // the name passed through CaasUtil.forceLeftToRight; otherwise it is returned unchanged.
        boolean isRightToLeftLanguage = TextUtils.getLayoutDirectionFromLocale(getResources().getConfiguration().
                getLocales().get(0)) == View.LAYOUT_DIRECTION_RTL;
        if (isRightToLeftLanguage) {
            return CaasUtil.forceLeftToRight(mDeviceManagerInfo.getDeviceName());
        } else {
            return mDeviceManagerInfo.getDeviceName();
        }
    }

    /**
     * 获取设备管理删除设备对话框提示内容
     * @return 删除弹框内容
     */
    public static SpannableStringBuilder getRemoveDeviceDialogContent(boolean isSupportMessage, boolean isCurrentDevice,
        boolean isLastOne, String deviceName) {
        LogUtils.info(TAG, "getRemoveContent supportMsg:" + isSupportMessage + " currentDevice:" + isCurrentDevice
            + " last:" + isLastOne);
        Context context = AppHolder.getInstance().getContext();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // With message support the content is three lines: a heading, then two bullet lines, each
        // built as space, bullet, space, text. Without it, the content is a single message line.
        if (isSupportMessage) {
            String device = isCurrentDevice ? context.getString(R.string.hicall_detail_current_device) : deviceName;
            String local = isCurrentDevice ? context.getString(R.string.hicall_dialog_chat_current_device_record)
                : context.getString(R.string.hicall_dialog_chat_other_device_record);
            // isLastOne matters only for the current device. Current and last gives the
            // all-server-data text, current and not last gives the current-device server-data
            // text, and any other device gets the other-device text regardless of isLastOne.
            String remoteServer = isCurrentDevice ?
                isLastOne ?
                    context.getString(R.string.hicall_dialog_relate_server_data_all) :
                    context.getString(R.string.hicall_dialog_current_device_relate_server_data) :
                context.getString(R.string.hicall_dialog_other_device_relate_server_data);
            // Example: support on, current device, last one gives the disable heading for "current
            // device", a bullet for the current device's chat records, and a bullet for all
            // related server data.
            spannableStringBuilder
                .append(isCurrentDevice ? context.getString(R.string.hicall_dialog_disable_meetime, device) :
                    context.getString(R.string.hicall_dialog_disable_meetime_text, device))
                .append(System.lineSeparator())
                .append(HALF_WIDTH_SPACE).append("\u2022").append(HALF_WIDTH_SPACE).append(local)
                .append(System.lineSeparator())
                .append(HALF_WIDTH_SPACE).append("\u2022").append(HALF_WIDTH_SPACE).append(remoteServer);
        } else {
            spannableStringBuilder.append(
                isCurrentDevice ? context.getString(R.string.hicall_remove_this_device_message) :
                    context.getString(R.string.hicall_unbind_devcie_dialog_message, deviceName));
        }
        return spannableStringBuilder;
    }

    private View initDialogView(Context context) {
        View view = View.inflate(context, R.layout.hi_device_remove_alert, null);
        TextView messageTextView = view.findViewById(R.id.hicall_remove_dialog_text);
        TextView meeTimeChangeHint = view.findViewById(R.id.hicall_remove_dialog_hint);
        String deviceName = getDeviceNameForceLTR();
        // Cars, speakers and smart watches skip the message-support logic and always get the fixed
        // car-style text plus the visible re-enable hint.
        if (mDeviceManagerInfo.getDeviceType() == DeviceTypeEnum.CAR.value()
                || mDeviceManagerInfo.getDeviceType() == DeviceTypeEnum.SPEAKER.value()
                || mDeviceManagerInfo.getDeviceType() == DeviceTypeEnum.SMART_WATCH.value()) {
            messageTextView.setText(context.getString(R.string.hicall_dialog_disable_meetime_car, deviceName));
            meeTimeChangeHint.setText(getString(R.string.hicall_dialog_enable_meetime_hint, deviceName));
            meeTimeChangeHint.setVisibility(View.VISIBLE);
        } else {
            // Message support starts true but needs both the app's message feature and login-mode
            // support for the device's SDK version. If a profile is present, it stays true only
            // when the profile's message-service value is non-null and passes
            // isSupportMeeTimeMessage. With no profile, the earlier result stands.
            boolean isSupportMsg = true;
            if (!(AppConfig.getInstance().isSupportMessageFeature()
                && LoginUtils.isSupportLoginMode(mDeviceManagerInfo.getDeviceEntity().getSdkVersion()))) {
                isSupportMsg = false;
            }

            ParcelProfileEntity parcelProfileEntity = mDeviceManagerInfo.getDeviceEntity().getProfileObj();
            if (parcelProfileEntity != null) {
                Long supportServiceLong = parcelProfileEntity.getSupportMessageService();
                if (isSupportMsg && supportServiceLong != null
                    && MeeTimeMessageUtils.isSupportMeeTimeMessage(supportServiceLong)) {
                    isSupportMsg = true;
                } else {
                    isSupportMsg = false;
                }
            }
            messageTextView.setText(getRemoveDeviceDialogContent(isSupportMsg,
                mIsCurrentDevice, mDeviceManagerInfo.isLastOne(), deviceName));

            // The re-enable hint shows only when another device with message support is being
            // removed.
            if (!mIsCurrentDevice && isSupportMsg) {
                meeTimeChangeHint.setText(getString(R.string.hicall_dialog_enable_meetime_hint, deviceName));
                meeTimeChangeHint.setVisibility(View.VISIBLE);
            } else {
                meeTimeChangeHint.setVisibility(View.GONE);
            }
        }
        return view;
    }

    private void removeDevice() {
        if (mRemoveDeviceListener != null) {
            mRemoveDeviceListener.onRemoveDevice();
        }
    }

    /**
     * 移除设备弹出弹窗
     * @param fragment fragment
     * @param deviceManagerInfo deviceManagerInfo
     * @param callBack removeDeviceListener
     */
    public static void showDialogRemoveDevice(final Fragment fragment,
        DeviceManagerInfo deviceManagerInfo, RemoveDeviceListener callBack) {
        // Any missing input means nothing is shown and the callback is never called.
        if (fragment == null || !fragment.isAdded() || deviceManagerInfo == null
            || deviceManagerInfo.getDeviceEntity() == null || callBack == null) {
            return;
        }
        RemoveDeviceDialog alertDialogFragment = new RemoveDeviceDialog();
        alertDialogFragment.setRemoveDeviceListener(callBack);
        alertDialogFragment.mDeviceManagerInfo = deviceManagerInfo;
        // Together with setCanceledOnTouchOutside(false) in onCreateDialog, neither the back key
        // nor an outside tap closes the dialog, so only the buttons end it.
        alertDialogFragment.setCancelable(false);
        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        alertDialogFragment.show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The theme is looked up by name; if it is not found, getIdentifier returns 0 and the
        // builder falls back to its default alert theme.
        int theme = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);

        Context context = getContext();
        if (null == context) {
            return super.onCreateDialog(savedInstanceState);
        }
        AlertDialog dialog = new AlertDialog.Builder(context,theme).create();
        dialog.setCanceledOnTouchOutside(false);

        // When the activity is inactive or the data did not survive, the dialog is dismissed and
        // an empty dialog is returned so the framework still gets a Dialog.
        if (!ActivityHelper.isActivityActive(getActivity())
                || mRemoveDeviceListener == null || mDeviceManagerInfo == null
                || mDeviceManagerInfo.getDeviceEntity() == null) {
            dismiss();
            return dialog;
        }

        // Only a value of exactly 1 marks the current device; any other value is treated as
        // another device.
        mIsCurrentDevice = mDeviceManagerInfo.getCurrentDevice().intValue() == 1;
        dialog.setView(initDialogView(context));

        dialog.setTitle(mIsCurrentDevice ? getString(R.string.hicall_remove_this_device_title)
            : getString(R.string.hicall_unbind_button));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel),
                (di, i) -> di.dismiss());
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.hicall_remove),
                (di, i) -> removeDevice());
        // Button colors are set in the show listener because getButton returns the buttons only
        // once the dialog is shown. The positive button uses the brand color in Europe and a red
        // state list elsewhere.
        dialog.setOnShowListener(di -> {
            if (context != null) {
                if (LoginUtils.isEuropeRegion()) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(ContextCompat
                                    .getColor(context, R.color.hi_meetime_brand_color));
                } else {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(ContextCompat
                                    .getColorStateList(context, R.color.msg_dialog_confirm_red_button_text_color));
                }
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat
                        .getColorStateList(context, R.color.hi_meetime_brand_color));
            }
        });
        return dialog;
    }

    @Override
    public void onDestroy() {
        // dismissAllowingStateLoss avoids the exception a plain dismiss would throw after the
        // host's state has been saved.
        dismissAllowingStateLoss();
        super.onDestroy();
    }

    /**
     * 设置删除设备监听
     */
    public void setRemoveDeviceListener(RemoveDeviceListener removeDeviceListener) {
        // Called by showDialogRemoveDevice before the dialog is shown; if it is left null,
        // onCreateDialog dismisses the dialog.
        mRemoveDeviceListener = removeDeviceListener;
    }

    /**
     * RemoveDeviceListener
     * 删除设备监听
     */
    public interface RemoveDeviceListener {
        /**
         * 删除设备的回调
         */
        void onRemoveDevice();
    }
}
