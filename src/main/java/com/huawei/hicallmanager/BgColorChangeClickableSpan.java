/*
 * Draws a clickable text span in a theme colour without an underline and runs a callback when it
 * is tapped. LinkTouchMovementMethod, installed on a TextView, finds the span under each touch. On
 * a down event it marks the span pressed and selects its text; on an up event it clears both and
 * triggers the click. updateDrawState reads the pressed flag to drop the text shadow while the
 * span is pressed.
 */
package com.huawei.hicallmanager;

import android.app.Activity;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class BgColorChangeClickableSpan extends ClickableSpan {
    private boolean mIsPressed;

    private Runnable mClickedCallback;

    private Activity mActivity;

    public BgColorChangeClickableSpan(Activity activity, Runnable clickedCallback) {
        this.mActivity = activity;
        this.mClickedCallback = clickedCallback;
    }

    public boolean isPressed() {
        return mIsPressed;
    }

    public void setPressed(boolean isselected) {
        mIsPressed = isselected;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The colour is resolved from the activity's theme on every draw, so the activity must
        // stay non-null for the span's life.
        ds.setColor(mActivity.getResources().getColor(R.color.hicall_qos_text_active_color,
                mActivity.getTheme()));
        if (isPressed()) {
            ds.clearShadowLayer();
        }
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View widget) {
        // The callback must be non-null; it runs for every click delivered to the span.
        mClickedCallback.run();
    }

    /**
     * Replaces LinkMovementMethod's handling of down and up events on a BgColorChangeClickableSpan
     * and falls back to it for everything else.
     */
    public static class LinkTouchMovementMethod extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(
                TextView widget, Spannable buffer, MotionEvent event) {
            // Null arguments consume the event without further handling.
            if (event == null || buffer == null || widget == null) {
                return true;
            }
            int action = event.getAction();

            if (action == MotionEvent.ACTION_DOWN
                    || action == MotionEvent.ACTION_UP) {
                // Converts the touch point to a character offset: subtracting the padding gives
                // content coordinates, and adding the scroll gives layout coordinates for the line
                // and offset lookup.
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-width range returns the spans covering that offset; only the first one is
                // examined.
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

                if (links.length != 0) {
                    ClickableSpan clickSpan = links[0];
                    // Other ClickableSpan types fall through to the superclass handling.
                    if (clickSpan instanceof BgColorChangeClickableSpan) {
                        BgColorChangeClickableSpan myClickSpan =
                                (BgColorChangeClickableSpan) clickSpan;
                        if (action == MotionEvent.ACTION_DOWN) {
                            myClickSpan.setPressed(true);
                            Selection.setSelection(buffer, buffer.getSpanStart(myClickSpan),
                                    buffer.getSpanEnd(myClickSpan));
                        } else {
                            myClickSpan.setPressed(false);
                            Selection.removeSelection(buffer);
                            clickSpan.onClick(widget);
                        }
                        // Consumes the event, so the superclass handling is skipped for this span.
                        return true;
                    }
                } else {
                    // A touch away from any link clears a selection left by an earlier down event.
                    Selection.removeSelection(buffer);
                }
            }

            return super.onTouchEvent(widget, buffer, event);
        }

    }
}
