/*
 * Empty final class with no fields or methods, so it holds no state.
 */
package com.huawei.meetime.vendor.emui.widget;

public final class EmuiWidgetHolder {
}
