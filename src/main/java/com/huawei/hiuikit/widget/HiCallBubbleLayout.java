/*
 * Moves a BubbleLayout right by a fixed start margin when the device is unfolded and in landscape,
 * and shifts the pointer back by the same amount. onLayout applies the margin once and sets
 * mIsTipAdjusted, which getPointerPositionByOffset then reads each time onDraw places the pointer.
 */
package com.huawei.hiuikit.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.huawei.hiuikit.R;
import com.huawei.hiuikit.utils.UiUtils;

/**
 * Customizing the Layout with Bubble Pointers.
 */
public class HiCallBubbleLayout extends BubbleLayout {
    private Context mContext;
    private int mLeftMargin;
    private boolean mIsTipAdjusted;

    public HiCallBubbleLayout(Context context) {
        super(context);
        init(context);
    }

    public HiCallBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HiCallBubbleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HiCallBubbleLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    /**
     * Separate from BubbleLayout's private init, which has already run in the super constructor.
     */
    private void init(Context context) {
        mLeftMargin = context.getResources().getDimensionPixelSize(R.dimen.guide_tips_hicall_padding_start);
        mContext = context;
    }

    private boolean isLandscapeMode() {
        // Without a context or resources this reports not landscape, so no adjustment is made.
        if (mContext != null && mContext.getResources() != null) {
            return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        return false;
    }

    private boolean isTipMarginToBeAdjusted() {
        return UiUtils.isUnfoldedState(mContext) && isLandscapeMode();
    }

    private void setMarginForHiCallTip() {
        if (getLayoutParams() instanceof MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            // Only leftMargin is set; the other margins keep their values.
            params.leftMargin = mLeftMargin;
            setLayoutParams(params);
        }
    }

    @Override
    public float getPointerPositionByOffset(float offset, float length) {
        float position = super.getPointerPositionByOffset(offset, length);
        // Subtracts after clamping, so the result can fall under the clamp's lower bound: 24 with
        // a 16 px margin gives 8.
        return mIsTipAdjusted ? position - mLeftMargin : position;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The flag stops repeat work, since setLayoutParams asks for another layout pass that
        // calls onLayout again.
        if (isTipMarginToBeAdjusted() && !mIsTipAdjusted) {
            setMarginForHiCallTip();
            mIsTipAdjusted = true;
        }
    }
}
