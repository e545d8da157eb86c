/*
 * Lays out a text child and a second view so that the second view follows the text's last line
 * when it fits, or drops below the text when it does not. onMeasure sizes the group from the
 * text's own measurement plus either the second view's width or an extra row. onLayout repeats the
 * fit test against the actual width and places both children from the top-left corner. The text is
 * saved in onLayout and read back through isNeedWordWrap in the same pass, which may push the
 * final character onto a new line before the last line's width is measured again.
 */
package com.huawei.message.audiotranslate.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.base.utils.LogUtils;

/**
 * This class deal with audio convert text layout.
 *
 */

class AudioConvertTextLayout extends ViewGroup {
    /**
     * Added before the int cast in getLineWidth so a fractional width rounds to the nearest pixel,
     * e.g. 120.6 becomes 121 and 120.4 becomes 120.
     */
    private static final float ROUNDING_NUMBER = 0.5f;

    private static final int NUMBER_TWO = 2;

    private static final String TAG = "AudioConvertTextLayout";

    /**
     * Measuring and layout apply only when the group holds exactly this many children and the
     * first is a TextView; otherwise onMeasure takes the spec sizes and onLayout positions
     * nothing.
     */
    private static final int CHILD_COUNT = NUMBER_TWO;

    /**
     * Trimmed text of the first child, refreshed in each two-child onLayout before isNeedWordWrap
     * reads it; it stays empty until the first such layout, which keeps the last-line wrap off.
     */
    private String mOriginalConvertResult = "";

    public AudioConvertTextLayout(Context context) {
        super(context);
    }

    public AudioConvertTextLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the top pixel of the text's last line, or 0 when the view or its Layout is absent;
     * onLayout adds one line height to this value to find that line's bottom.
     */
    private int getLineTop(TextView child0) {
        if (child0 == null) {
            return 0;
        }
        Layout layout = child0.getLayout();
        if (layout == null) {
            return 0;
        }
        Rect rect = new Rect();
        layout.getLineBounds(child0.getLineCount() - 1, rect);
        return rect.top;
    }

    /**
     * Returns the rounded pixel width of one line, or 0 when the Layout is missing or the index is
     * outside 0 to lineCount-1, so a caller passing lineCount-1 on a view with no lines gets 0.
     */
    private int getLineWidth(TextView textView, int line) {
        Layout layout = textView.getLayout();
        int lineCount = textView.getLineCount();
        if (layout == null || line < 0 || line >= lineCount) {
            return 0;
        }
        float lineWidth = layout.getLineWidth(line);
        return (int) (lineWidth + ROUNDING_NUMBER);
    }

    /**
     * Wrapping is considered only when the stored text is non-empty and the second child has a
     * non-zero measured width.
     */
    private boolean isNeedWordWrap(int childMeasureWidth) {
        return !TextUtils.isEmpty(mOriginalConvertResult) && childMeasureWidth != 0;
    }

    /**
     * When wrapping is on and the last line fills the whole layout width, the final character of
     * the trimmed text is moved onto its own line and the last line's width is measured again;
     * e.g. with a width of 400 and a 400-pixel last line, "hello" becomes "hell", a line
     * separator, then "o". In every other case lineWidth comes back unchanged.
     */
    private int setLastLineTextWidth(int lineWidth, int width, TextView textView, boolean isNeedWordWrap) {
        if (textView == null || TextUtils.isEmpty(textView.getText())) {
            return lineWidth;
        }
        if (isNeedWordWrap && lineWidth == width) {
            String textString = textView.getText().toString().trim();
            String lastText = textString.substring(0, textString.length() - 1);
            String lastSecondWord = textString.substring(textString.length() - 1);
            if (!TextUtils.isEmpty(lastText) && !TextUtils.isEmpty(lastSecondWord)) {
                textString = lastText + System.lineSeparator() + lastSecondWord;
            }
            if (!TextUtils.isEmpty(textString)) {
                textView.setText(textString);
            }
            int position = textView.getLineCount() - 1;
            lineWidth = getLineWidth(textView, position);
        }
        return lineWidth;
    }

    /**
     * Builds margin-aware params from XML so the second child's leftMargin and topMargin can be
     * read; onMeasure and onLayout stop early when its params are not MarginLayoutParams.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        LogUtils.info(TAG, "onMeasure");
        if (getChildCount() == CHILD_COUNT && getChildAt(0) instanceof TextView) {
            // (1) measure the first view
            TextView child0 = (TextView) getChildAt(0);
            measureChild(child0, widthMeasureSpec, heightMeasureSpec);
            int child0MeasureWidth = child0.getMeasuredWidth();
            LogUtils.info(TAG, "child0Width = " + child0MeasureWidth);
            // (2) measure the second view
            View child1 = getChildAt(1);
            measureChild(child1, widthMeasureSpec, heightMeasureSpec);
            int child1MeasureWidth = child1.getMeasuredWidth();
            LogUtils.info(TAG, "child1Width = " + child1MeasureWidth);
            LayoutParams layoutParams1 = child1.getLayoutParams();
            if (!(layoutParams1 instanceof MarginLayoutParams)) {
                return;
            }
            MarginLayoutParams marginLayoutParams1 = (MarginLayoutParams) layoutParams1;
            int child1MeasureHeight = child1.getMeasuredHeight();
            int child0MeasureHeight = child0.getMeasuredHeight();
            // (3) Display in one line, or wraplines
            if (child0.getLineCount() == 1) {
                // one line
                int child0MaxWidth = child0.getMaxWidth();
                LogUtils.info(TAG, "child0.getMaxWidth() = " + child0MaxWidth);
                // On a single line the group becomes as wide as both children plus the gap if that
                // stays within the text's maximum width, e.g. 300 + 40 + 8 = 348 against a maximum
                // of 400 fits. Otherwise the width stays the text's own and the height grows by
                // the second child's height plus its top margin.
                int widthAdd = child1MeasureWidth + child0MeasureWidth;
                // The first view and the second view can be displayed in one line
                // or they need to wrap lines.
                if (widthAdd + marginLayoutParams1.leftMargin <= child0MaxWidth) {
                    LogUtils.info(TAG, "ellipses unwrapped");
                    child0MeasureWidth = widthAdd + marginLayoutParams1.leftMargin;
                } else {
                    LogUtils.info(TAG, "ellipses wrapped");
                    child0MeasureHeight = child0MeasureHeight + child1MeasureHeight + marginLayoutParams1.topMargin;
                }
            } else {
                // wrap lines
                LogUtils.info(TAG, "child0.getLineCount() = " + child0.getLineCount());
                // With multi-line text, if the last line plus the gap plus the second child
                // reaches the text's measured width, one line height plus the top margin is added
                // to the height for the row below.
                int lastLineWidth = getLineWidth(child0, child0.getLineCount() - 1);
                if (lastLineWidth + marginLayoutParams1.leftMargin + child1MeasureWidth >= child0MeasureWidth) {
                    child0MeasureHeight = child0MeasureHeight + marginLayoutParams1.topMargin + child0.getLineHeight();
                }
            }
            // With multi-line text the width equals the first child's own measurement; the height
            // grows by one line when the second child is placed after the last line in onLayout.
            setMeasuredDimension(child0MeasureWidth, child0MeasureHeight);
        } else {
            // Only measure its own
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        LogUtils.info(TAG, "onLayout");
        if (getChildCount() == CHILD_COUNT && getChildAt(0) instanceof TextView) {
            TextView textView = (TextView) getChildAt(0);
            View ellipsesView = getChildAt(1);
            LayoutParams ellipsesLayoutParams = ellipsesView.getLayoutParams();
            if (!(ellipsesLayoutParams instanceof MarginLayoutParams)) {
                return;
            }
            MarginLayoutParams ellipsesParams = (MarginLayoutParams) ellipsesLayoutParams;
            int ellipsesLayoutHeight = ellipsesView.getMeasuredHeight();
            // Fit checks in this method use the group's actual width from the layout bounds, not
            // the measured widths used in onMeasure.
            int layoutWith = r - l;
            int textViewLayoutWith = textView.getMeasuredWidth();
            int textViewLayoutHeight = textView.getMeasuredHeight();
            // Stored here because isNeedWordWrap, called further down, reads it.
            mOriginalConvertResult = textView.getText().toString().trim();
            int ellipsesLayoutWith = ellipsesView.getMeasuredWidth();
            if (textView.getLineCount() == 1) {
                // ellipses can't fit
                if (textViewLayoutWith + ellipsesLayoutWith + ellipsesParams.leftMargin > layoutWith) {
                    LogUtils.info(TAG, "onLayout one line can't fit");
                    textView.layout(0, 0, textViewLayoutWith, textViewLayoutHeight);
                    // The second child's bottom sits its own height plus the top margin below the
                    // text.
                    int bottom = textViewLayoutHeight + ellipsesLayoutHeight + ellipsesParams.topMargin;
                    ellipsesView.layout(0, bottom - ellipsesLayoutHeight, ellipsesLayoutWith, bottom);
                } else {
                    // ellipses can fit
                    LogUtils.info(TAG, "onLayout one line can fit");
                    textView.layout(0, 0, textViewLayoutWith, textViewLayoutHeight);
                    int left1 = textViewLayoutWith + ellipsesParams.leftMargin;
                    // The ellipsis is aligned to the bottom of the first view
                    int top1 = textViewLayoutHeight - ellipsesLayoutHeight;
                    ellipsesView.layout(left1, top1, left1 + ellipsesLayoutWith, top1 + ellipsesLayoutHeight);
                }
            } else {
                LogUtils.info(TAG, "onLayout multiline text");
                textView.layout(0, 0, textViewLayoutWith, textViewLayoutHeight);
                int lineWidth = getLineWidth(textView, textView.getLineCount() - 1);
                // The text height of each line
                int lineHeight = textView.getLineHeight();
                boolean isNeedWordWrap = isNeedWordWrap(ellipsesLayoutWith);
                lineWidth = setLastLineTextWidth(lineWidth, layoutWith, textView, isNeedWordWrap);
                // The comparison is strictly less than the layout width, so a trailing view that
                // would end exactly at the right edge goes onto a new line.
                if (lineWidth + ellipsesParams.leftMargin + ellipsesLayoutWith < layoutWith) {
                    int left2 = lineWidth + ellipsesParams.leftMargin;
                    // Ellipsis bottom and multi-line text bottom aligned
                    int lineTopPosition = lineHeight + getLineTop(textView) - ellipsesLayoutHeight;
                    ellipsesView.layout(left2, lineTopPosition, left2 + ellipsesLayoutWith, lineTopPosition + ellipsesLayoutHeight);
                } else {
                    LogUtils.info(TAG, "onLayout ellipses start another line");
                    // Placed at the left edge, one line height plus the top margin below the text,
                    // which matches the extra height onMeasure adds in the multi-line case.
                    int bottom2 = textViewLayoutHeight + ellipsesParams.topMargin + lineHeight;
                    ellipsesView.layout(0, bottom2 - ellipsesLayoutHeight, ellipsesLayoutWith, bottom2);
                }
            }
        }
    }
}
