package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK's placement container view (handed to views.interfaces.l_2); a plain
 * FrameLayout.
 */
public class b extends FrameLayout {
    public b(Context context) {
        super(context);
    }
}
