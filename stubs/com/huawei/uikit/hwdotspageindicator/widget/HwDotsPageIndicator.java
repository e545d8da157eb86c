/*
 * Stand-in for com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator (maker's UI widget library), which no registry serves:
 * a plain View with the members the app calls.
 */
package com.huawei.uikit.hwdotspageindicator.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import androidx.viewpager.widget.ViewPager;

/**
 * Draws one dot per pager page in a centred row, with the current page dark grey, and redraws when
 * a page is selected while passing every pager event on to the set listener; each dot's radius is
 * a quarter of the view height, and dots sit four radii apart, so a height of 40 gives radius 10
 * and step 40.
 */
public class HwDotsPageIndicator extends android.view.View {
    public HwDotsPageIndicator(Context context) {
        super(context);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager mViewPager;

    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    private final ViewPager.OnPageChangeListener mPagerListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            invalidate();
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    /**
     * Shows one dot per page of the pager, the current one darker.
     *
     * @param viewPager the pager
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPagerListener);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPagerListener);
        }
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * Stops turning the pages by itself; the plain indicator never does.
     */
    public void stopAutoPlay() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mViewPager.getCurrentItem() ? 0xFF666666 : 0xFFCCCCCC);
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, mPaint);
        }
    }
}
