/*
 * Stand-in for com.huawei.uikit.hwviewpager.widget.HwPagerAdapter (maker's UI widget library), which no registry serves:
 * a plain PagerAdapter with the members the app calls. Its subclasses remove a page's view themselves and then call
 * destroyItem here, which has nothing left to do (the plain PagerAdapter's throws unless overridden).
 */
package com.huawei.uikit.hwviewpager.widget;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

public abstract class HwPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }
}
