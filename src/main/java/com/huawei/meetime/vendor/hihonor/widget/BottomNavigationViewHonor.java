/*
 * Factory for the bottom navigation API that builds the vendor bottom navigation view and hands it
 * back typed as a LinearLayout. Each overload passes its arguments to the matching constructor and
 * stores the new view in hwBottomNavigationView, replacing any earlier one.
 */
package com.huawei.meetime.vendor.hihonor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hihonor.android.widget.HwBottomNavigationView;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.BottomNavigationViewApi;

/**
 * BottomNavigationViewApi Honor Implements
 */
@ApiDefine(uri = BottomNavigationViewApi.class)
public class BottomNavigationViewHonor implements BottomNavigationViewApi {
    /**
     * Holds the most recently created view; every create call overwrites it.
     */
    HwBottomNavigationView hwBottomNavigationView;

    @Override
    public LinearLayout createBottomNavigationView(Context context) {
        hwBottomNavigationView = new HwBottomNavigationView(context);
        return hwBottomNavigationView;
    }

    @Override
    public LinearLayout createBottomNavigationView(Context context, AttributeSet attrs) {
        hwBottomNavigationView = new HwBottomNavigationView(context, attrs);
        return hwBottomNavigationView;
    }

    @Override
    public LinearLayout createBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        hwBottomNavigationView = new HwBottomNavigationView(context, attrs, defStyleAttr);
        return hwBottomNavigationView;
    }

    @Override
    public LinearLayout createBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr,
        int defStyleRes) {
        hwBottomNavigationView = new HwBottomNavigationView(context, attrs, defStyleAttr, defStyleRes);
        return hwBottomNavigationView;
    }
}
