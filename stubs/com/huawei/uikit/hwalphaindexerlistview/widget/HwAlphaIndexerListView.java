/*
 * Stand-in for com.huawei.uikit.hwalphaindexerlistview.widget.HwAlphaIndexerListView (maker's UI widget library), which no registry serves:
 * a plain View with the members the app calls.
 */
package com.huawei.uikit.hwalphaindexerlistview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Draws a fixed column of 27 labels, # then A to Z, spread evenly down the view's height, and
 * reports the label under any touch other than a release to the listener; buildIndexer ignores
 * both flags and only requests a new layout and a redraw.
 */
public class HwAlphaIndexerListView extends android.view.View {
    public HwAlphaIndexerListView(Context context) {
        super(context);
    }

    public HwAlphaIndexerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwAlphaIndexerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
        "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnItemClickListener mOnItemClickListener;

    /**
     * Told which letter is touched.
     */
    public interface OnItemClickListener {
        void onItemClick(String letter, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Lays out the letters for the orientation.
     *
     * @param isLandscape landscape screen
     * @param isShowAll whether all letters show
     */
    public void buildIndexer(boolean isLandscape, boolean isShowAll) {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = getHeight() / (float) LETTERS.length;
        mPaint.setTextSize(Math.min(step * 0.8f, getWidth() * 0.8f));
        mPaint.setColor(0xFF666666);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, step * (i + 1) - step * 0.2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getHeight() <= 0) {
            return super.onTouchEvent(event);
        }
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(index, LETTERS.length - 1));
        if (mOnItemClickListener != null && event.getAction() != MotionEvent.ACTION_UP) {
            mOnItemClickListener.onItemClick(LETTERS[index], index);
        }
        return true;
    }
}
