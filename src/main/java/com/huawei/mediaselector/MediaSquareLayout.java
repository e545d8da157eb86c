/*
 * Measures a relative layout as a square, so its height always follows its width.
 */
package com.huawei.mediaselector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaSquareLayout extends RelativeLayout {
    public MediaSquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MediaSquareLayout(Context context) {
        super(context);
    }

    public MediaSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // the width spec is used for both dimensions to keep the layout square
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an exact width spec of 300px yields a 300px by 300px layout, whatever
        // height spec the parent passed.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
