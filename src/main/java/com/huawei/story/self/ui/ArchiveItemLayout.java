/*
 * RelativeLayout whose height follows its width: the measured width is multiplied by a
 * height-to-width ratio read from the heightWidthRatio XML attribute, which defaults to 2.16.
 */
package com.huawei.story.self.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.story.R;

/**
 * 按宽高比测量高度的归档条目Layout
 */
public class ArchiveItemLayout extends RelativeLayout {
    private static final float DEFAULT_RATIO = 2.16f;
    private float mHeightWidthRatio;

    public ArchiveItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取自定义的属性值
        init(context, attrs);
    }

    public ArchiveItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取自定义的属性值
        init(context, attrs);
    }

    /**
     * This constructor skips init, so the default ratio is used.
     */
    public ArchiveItemLayout(Context context) {
        super(context);
        mHeightWidthRatio = DEFAULT_RATIO;
    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attrs) {
        // The TypedArray is recycled in finally so it is released even if reading the attribute
        // throws.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ArchiveItemLayout, 0, 0);
        try {
            mHeightWidthRatio = attributes.getFloat(R.styleable.ArchiveItemLayout_heightWidthRatio, DEFAULT_RATIO);
        } finally {
            attributes.recycle();
        }
    }

    private int measureHeightForWidth(int widthMeasureSpec) {
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        // The product is truncated to an int. For example, a width of 100 px with the default
        // ratio gives 216 px. The width's measure mode is reused for the height, so an EXACTLY
        // width gives an EXACTLY height.
        int adjustedHeight = (int) (View.MeasureSpec.getSize(widthMeasureSpec) * mHeightWidthRatio);
        return View.MeasureSpec.makeMeasureSpec(adjustedHeight, mode);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's heightMeasureSpec is ignored; the height is always derived from the width
        // spec.
        super.onMeasure(widthMeasureSpec, measureHeightForWidth(widthMeasureSpec));
    }
}
