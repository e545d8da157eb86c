/*
 * Creates a Huawei bottom navigation view through whichever constructor matches the arguments and
 * returns it as a LinearLayout.
 */
package com.huawei.meetime.vendor.emui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.BottomNavigationViewApi;

import huawei.android.widget.HwBottomNavigationView;

@ApiDefine(uri = BottomNavigationViewApi.class)
public class BottomNavigationViewEmui implements BottomNavigationViewApi{

    /**
     * Keeps the most recently created view; each create call overwrites it.
     */
    HwBottomNavigationView hwBottomNavigationView;

    /**
     * Each overload passes its arguments straight to the matching HwBottomNavigationView
     * constructor, with defStyleAttr and defStyleRes following the usual Android theme-attribute
     * and style-resource lookup.
     */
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
    public LinearLayout createBottomNavigationView(Context context, AttributeSet attrs,
                                                   int defStyleAttr) {
        hwBottomNavigationView = new HwBottomNavigationView(context, attrs, defStyleAttr);
        return hwBottomNavigationView;
    }

    @Override
    public LinearLayout createBottomNavigationView(Context context, AttributeSet attrs,
                                                   int defStyleAttr, int defStyleRes) {
        hwBottomNavigationView = new HwBottomNavigationView(context, attrs, defStyleAttr, defStyleRes);
        return hwBottomNavigationView;

    }
}
