/*
 * Stand-in for com.huawei.uikit.hwedittext.widget.HwShapeMode (maker's UI widget library), which no registry serves:
 * the members the app calls, on plain Android.
 */
package com.huawei.uikit.hwedittext.widget;

public enum HwShapeMode {
    LINEAR,
    BUBBLE
}
