/*
 * Stand-in for com.huawei.uikit.hwadvancednumberpicker.utils.HwLanguageUtils (maker's UI widget library), which no registry serves:
 * the members the app calls, on plain Android.
 */
package com.huawei.uikit.hwadvancednumberpicker.utils;

public final class HwLanguageUtils {
    private HwLanguageUtils() {
    }
}
