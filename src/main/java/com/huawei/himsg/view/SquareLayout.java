/*
 * Relative layout whose height is measured under the same constraint as its width.
 */
package com.huawei.himsg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both, so an exact 300px width also makes the height spec
        // exactly 300px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
