/*
 * Creates an HwTextView through one of three constructor overloads, assigns it a generated view id
 * and remembers it for getTextView. Each create call replaces the remembered view. getTextView
 * logs through LogUtils and returns null if none was created.
 */
package com.huawei.meetime.vendor.emui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.TextViewApi;

import huawei.android.widget.HwTextView;

@ApiDefine(uri = TextViewApi.class)
public class TextViewEmui implements TextViewApi {
    private static final String TAG = "TextView";
    /**
     * Most recent view from createTextView; null until then.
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
            // Logging does not stop the null from being returned.
            LogUtils.error(TAG, "need to create hwTextView.");
        }
        return hwTextView;
    }
}
