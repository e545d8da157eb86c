/*
 * Stand-in for com.huawei.uikit.hwunifiedinteract.widget.HwGenericEventDetector (maker's UI widget library), which no registry serves:
 * the members the app calls, on plain Android.
 */
package com.huawei.uikit.hwunifiedinteract.widget;

public class HwGenericEventDetector {
}
