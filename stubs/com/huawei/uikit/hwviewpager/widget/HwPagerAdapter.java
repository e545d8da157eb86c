/*
 * Stand-in for com.huawei.uikit.hwviewpager.widget.HwPagerAdapter (maker's UI widget library), which no registry serves:
 * a plain PagerAdapter with the members the app calls.
 */
package com.huawei.uikit.hwviewpager.widget;

public abstract class HwPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
