/*
 * Static helpers that put the current device name into a story template. The label shows the name,
 * while the saved check-box state decides whether the template carries it.
 */
package com.huawei.story.mediaedit.ui;

import android.content.Context;
import android.widget.TextView;

import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.mediaselector.model.TemplateModel;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.story.R;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;

/**
 * 此帮助类负责显示设备名称和复选框
 */
public class StoryDeviceInfoHelper {
    private static final String TAG = "StoryDeviceInfoHelper";

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private StoryDeviceInfoHelper() {
    }

    /**
     * 获取创建Story, 展示底部的设备型号
     * @param context context
     * @return 设备名称
     */
    public static String getDeviceName(Context context) {
        return LoginUtils.getDeviceName(context);
    }

    /**
     * 设置设备名称
     * @param context context
     * @param deviceNameInfo deviceNameInfo
     * @param checkBox checkBox
     * @param templateInfo Story实例
     */
    public static void setCurrentDeviceInfo(Context context, TextView deviceNameInfo,
                                            HwCheckBox checkBox, TemplateModel templateInfo) {
        if (context == null) {
            return;
        }
        // Any null argument leaves the label, the check box and the template untouched.
        if (deviceNameInfo == null || checkBox == null || templateInfo == null) {
            return;
        }
        deviceNameInfo.setText(context.getResources()
            .getString(R.string.st_edit_from_device, getDeviceName(context)));
        // The saved check state defaults to false when the preference was never written, so by
        // default the template gets an empty device name; when checked, the template gets the same
        // name the label shows.
        boolean loadStatus = SharedPreferencesHelper.getBoolean(
            context, "story_device_checked_status", Boolean.FALSE);
        checkBox.setChecked(loadStatus);
        if (loadStatus) {
            templateInfo.setDeviceName(getDeviceName(context));
        } else {
            templateInfo.setDeviceName("");
        }
    }
}
