/*
 * Builds Honor HwTextView instances for TextViewApi, giving each a generated id and keeping the
 * most recent one in hwTextView. getTextView returns that instance. If no create overload has run
 * yet, it logs an error and returns null.
 */
package com.huawei.meetime.vendor.hihonor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.hihonor.android.widget.HwTextView;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.TextViewApi;

/**
 * TextView
 */
@ApiDefine(uri = TextViewApi.class)
public class TextViewHonor implements TextViewApi {
    private static final String TAG = "TextViewHonor";

    /**
     * Overwritten by each create call, so only the newest view is reachable through getTextView.
     */
    HwTextView hwTextView;

    @Override
    public TextView createTextView(Context context) {
        hwTextView = new HwTextView(context);
        hwTextView.setId(View.generateViewId());
        return hwTextView;
    }

    @Override
    public TextView createTextView(Context context, AttributeSet attrs) {
        hwTextView = new HwTextView(context, attrs);
        hwTextView.setId(View.generateViewId());
        return hwTextView;
    }

    @Override
    public TextView createTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        hwTextView = new HwTextView(context, attrs, defStyleAttr);
        hwTextView.setId(View.generateViewId());
        return hwTextView;
    }

    @Override
    public TextView getTextView() {
        if (hwTextView == null) {
            Log.e(TAG, "need to create hwTextView.");
        }
        return hwTextView;
    }
}
