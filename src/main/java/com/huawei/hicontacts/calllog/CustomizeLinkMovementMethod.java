package com.huawei.hicontacts.calllog;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hicontacts.R;

/**
 * This class uses to provide a customized LinkMovementMethod which effects when user touches hw number
 */
public class CustomizeLinkMovementMethod extends LinkMovementMethod {
    private static final int FIRST_SPAN = 0;
    private static final int INVALID_SPAN_LENGTH = 0;
    /**
     * Holds the first Context ever passed; later calls to getInstance reuse it and ignore their
     * own argument.
     */
    private static LinkMovementMethod sInstance;
    private Context mContext;

    private CustomizeLinkMovementMethod(@NonNull Context context) {
        this.mContext = context;
    }

    /**
     * get a CustomizeLinkMovementMethod instance
     *
     * @param context Context instance
     * @return this instance with a MovementMethod type
     */
    public static synchronized MovementMethod getInstance(Context context) {
        // Lazy singleton; the synchronized method keeps two threads from both creating an
        // instance.
        if (sInstance == null) {
            sInstance = new CustomizeLinkMovementMethod(context);
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView view, Spannable buffer, MotionEvent event) {
        if (view == null || buffer == null || event == null) {
            return false;
        }

        // It uses to effect when user presses down the hw number
        // It uses to effect when user ACTION_UP the hw number
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            clearPressEffect(buffer);
            Selection.removeSelection(buffer);
        }
        if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_UP) {
            // Apart from clearing the press effect on cancel, only down and up are handled, so
            // moves and cancels fall through without consuming the event.
            return false;
        }
        float touchPosX = event.getX();
        float touchPosY = event.getY();
        // Converts the touch point from view coordinates to text layout coordinates by removing
        // padding and adding the current scroll.
        int x = (int) touchPosX;
        int y = (int) touchPosY;
        x -= view.getTotalPaddingLeft();
        y -= view.getTotalPaddingTop();
        x += view.getScrollX();
        y += view.getScrollY();
        Layout layout = view.getLayout();
        // Assumes the view has been laid out; getLayout returns null before that.
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        // It gets the clickableSpan at the position which user presses
        ClickableSpan[] getClickableSpan = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            clearPressEffect(buffer);
        }
        // It uses to avoid using getClickableSpan[FIRST_SPAN] when user not presses a clickable position
        if (getClickableSpan.length > INVALID_SPAN_LENGTH) {
            // On release the span is clicked, then its highlight is covered by a fully transparent
            // background span so the press effect disappears.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // It triggers the span click when user ACTION_UP the hw number
                getClickableSpan[FIRST_SPAN].onClick(view);
                // It begins to clean the effects
                buffer.setSpan(new BackgroundColorSpan(0),
                        buffer.getSpanStart(getClickableSpan[FIRST_SPAN]),
                        buffer.getSpanEnd(getClickableSpan[FIRST_SPAN]),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Selection.removeSelection(buffer);
            } else {
                // Without a context the press colour cannot be resolved, so only the selection is
                // cleared.
                if (mContext != null) {
                    // It will set background when user presses down the hw number
                    buffer.setSpan(new BackgroundColorSpan(mContext.getColor(
                            R.color.emui_clickeffic_default_color)),
                            buffer.getSpanStart(getClickableSpan[FIRST_SPAN]),
                            buffer.getSpanEnd(getClickableSpan[FIRST_SPAN]),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.removeSelection(buffer);
                } else {
                    Selection.removeSelection(buffer);
                }
            }
        } else {
            Selection.removeSelection(buffer);
        }
        // Consumed for every down or up event, even when no link was hit.
        return true;
    }

    private static void clearPressEffect(Spannable buffer) {
        ClickableSpan[] spans = buffer.getSpans(0, buffer.length(), ClickableSpan.class);
        for (ClickableSpan span : spans) {
            buffer.setSpan(new BackgroundColorSpan(0), buffer.getSpanStart(span), buffer.getSpanEnd(span),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
