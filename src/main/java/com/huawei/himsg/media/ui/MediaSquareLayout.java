/*
 * A RelativeLayout that measures itself square. onMeasure passes the width spec as the height spec
 * as well, so the height is resolved under the same constraint as the width.
 */
package com.huawei.himsg.media.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaSquareLayout extends RelativeLayout {
    public MediaSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaSquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MediaSquareLayout(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
