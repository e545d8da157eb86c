/*
 * Stand-in for com.huawei.uikit.hwdatepicker.utils.HwDatePickerUtils (maker's UI widget library), which no registry serves:
 * the members the app calls, on plain Android.
 */
package com.huawei.uikit.hwdatepicker.utils;

public final class HwDatePickerUtils {
    private HwDatePickerUtils() {
    }
}
