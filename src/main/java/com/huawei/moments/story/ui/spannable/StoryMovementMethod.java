/*
 * Handles touches on a TextView's spannable text. A press on a ClickableSpan highlights that span
 * with a RoundedBackgroundSpan, and lifting the finger runs the span's onClick and removes the
 * highlight. The found spans and the highlight are kept in fields between events, so one instance
 * follows one gesture at a time. getInstance shares a lazily created instance that uses default
 * resource colors and corner radius, and isPassToTv reports whether the last press missed every
 * clickable span.
 */
package com.huawei.moments.story.ui.spannable;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.moments.R;

public class StoryMovementMethod extends BaseMovementMethod {
    private static final String TAG = StoryMovementMethod.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile StoryMovementMethod defaultInstance;

    private static final int DEFAULT_COLOR_ID = R.color.story_pressed_text_span_bg;
    private static final int DEFAULT_CLICKABLE_COLOR_ID = R.color.story_favorite_name_color;
    private static final int DEFAULT_CORNER_RADIUS = R.dimen.emui_corner_radius_xsmal;
    private RoundedBackgroundSpan mBgSpan;
    private int mClickableSpanBgColor;
    private int mTextColor;
    private ClickableSpan[] mClickLinks;
    private int mCornerR;
    private boolean isPassToTv = true;

    /**
     * Constructors chain down to the three-argument one, reading resource defaults for any color
     * or radius not given.
     */
    public StoryMovementMethod() {
        this(AppHolder.getInstance().getContext().getResources().getColor(DEFAULT_COLOR_ID, null));
    }

    public StoryMovementMethod(int clickableSpanBgColor) {
        this(clickableSpanBgColor, AppHolder.getInstance().getContext().getResources().getColor(DEFAULT_CLICKABLE_COLOR_ID, null));
    }

    public StoryMovementMethod(int clickableSpanBgColor, int textColor) {
        this(clickableSpanBgColor, textColor,
                AppHolder.getInstance().getContext().getResources().getDimensionPixelOffset(DEFAULT_CORNER_RADIUS));
    }

    public StoryMovementMethod(int clickableSpanBgColor, int textColor, int cornerR) {
        this.mClickableSpanBgColor = clickableSpanBgColor;
        this.mTextColor = textColor;
        this.mCornerR = cornerR;
    }

    /**
     * 获得本类实例
     *
     * @return StoryMovementMethod
     */
    public static StoryMovementMethod getInstance() {
        if (defaultInstance == null) {
            synchronized (StoryMovementMethod.class) {
                if (defaultInstance == null) {
                    defaultInstance = new StoryMovementMethod();
                }
            }
        }
        return defaultInstance;
    }

    private void setPassToTv(boolean isPassToTv) {
        this.isPassToTv = isPassToTv;
    }

    public boolean isPassToTv() {
        return isPassToTv;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (widget != null && buffer != null && event != null) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Converts the touch point to layout coordinates by removing padding and adding
                // scroll; e.g. touch x 50 with left padding 10 and scroll 0 gives 40.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // Clickable spans at the touched character offset; the array is kept for the
                // matching ACTION_UP.
                mClickLinks = buffer.getSpans(off, off, ClickableSpan.class);
                if (mClickLinks.length > 0) {
                    setPassToTv(false);
                    mBgSpan = new RoundedBackgroundSpan(mClickableSpanBgColor,
                            mTextColor, mCornerR);
                    // Only the first matching span is highlighted, across its full start-to-end
                    // range.
                    buffer.setSpan(mBgSpan, buffer.getSpanStart(mClickLinks[0]),
                            buffer.getSpanEnd(mClickLinks[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    setPassToTv(true);
                }
            } else if (action == MotionEvent.ACTION_UP) {
                // Reuses the spans found on ACTION_DOWN, so the click fires even if the finger has
                // moved off the span.
                if (mClickLinks.length > 0) {
                    mClickLinks[0].onClick(widget);
                    if (mBgSpan != null) {
                        buffer.removeSpan(mBgSpan);
                    }
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Moves only log; the highlight stays until the gesture ends.
                LogUtils.info(TAG, "ACTION_MOVE");
            } else {
                // Any other action, such as a cancel, clears the highlight without clicking.
                if (mBgSpan != null) {
                    buffer.removeSpan(mBgSpan);
                }
            }
        }
        // Always returns false, so the event is not reported as consumed here.
        return false;
    }

    /**
     * 更新clickSpan背景色
     *
     * @param clickableSpanBgColor 背景色
     * @param textColor            元素 text颜色
     * @param cornerR span内部圆角
     */
    public void updateClickBackground(int clickableSpanBgColor, int textColor, int cornerR) {
        // New values take effect at the next ACTION_DOWN, where the highlight span is created.
        this.mClickableSpanBgColor = clickableSpanBgColor;
        this.mTextColor = textColor;
        this.mCornerR = cornerR;
    }
}
