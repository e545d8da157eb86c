/*
 * Adds a pressed highlight to clickable spans in a TextView. On ACTION_DOWN the span under the
 * finger gets a coloured background span; on ACTION_UP every clickable span is covered by a
 * transparent background and the hit span's onClick runs. One instance is shared through
 * getInstance and keeps the context from the first call, which supplies the highlight colour. Only
 * down, up and cancel events are handled, and only down and up are consumed.
 */
package com.huawei.meetime.login;

import android.content.Context;
import android.graphics.Color;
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

import com.huawei.meetime.R;

/**
 * 点击文本中含Span的区域时添加一个类似于长按文本时的高亮处理
 *
 */
public class CustomizeLinkMovementMethod extends LinkMovementMethod {
    private static final int FIRST_SPAN = 0;

    private static final int INVALID_SPAN_LENGTH = 0;

    /**
     * Created lazily under the class lock; later calls ignore their context argument.
     */
    private static LinkMovementMethod sInstance;

    private Context mContext;

    private CustomizeLinkMovementMethod(@NonNull Context context) {
        this.mContext = context;
    }

    public static synchronized MovementMethod getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CustomizeLinkMovementMethod(context);
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (widget == null || buffer == null || event == null) {
            return false;
        }
        int action = event.getAction();
        // Cancel clears the highlights but still reaches the check below, which returns false for
        // it.
        if (action == MotionEvent.ACTION_CANCEL) {
            clearPressEffect(buffer);
        }
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // The touch point is moved into layout coordinates by removing padding and adding scroll,
        // then mapped to a line and a character offset. For example, x=120 with 16 left padding
        // and no scroll becomes 104.
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
        // On every up event the highlights are cleared before the click, whether or not a span was
        // hit.
        if (action == MotionEvent.ACTION_UP) {
            clearPressEffect(buffer);
        }
        if (link.length > FIRST_SPAN) {
            if (action == MotionEvent.ACTION_UP) {
                // 收回手指后，执行ClickableSpan的onClick处理，取消highlight效果
                link[0].onClick(widget);
                buffer.setSpan(new BackgroundColorSpan(Color.TRANSPARENT),
                        buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Selection.removeSelection(buffer);
            } else if (mContext != null) {
                // 按下时添加highlight效果
                buffer.setSpan(new BackgroundColorSpan(mContext
                                .getColor(R.color.emui_clickeffic_default_color)),
                        buffer.getSpanStart(link[0]),
                        buffer.getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Selection.removeSelection(buffer);
            } else {
                // 无Context时，仅取消选中
                Selection.removeSelection(buffer);
            }
        } else {
            // 点击到非ClickableSpan区域，取消选中
            Selection.removeSelection(buffer);
        }
        return true;
    }

    /**
     * Covers each clickable span with a new transparent background span instead of removing the
     * coloured spans set earlier.
     */
    private static void clearPressEffect(Spannable buffer) {
        for (ClickableSpan span : buffer.getSpans(0, buffer.length(), ClickableSpan.class)) {
            buffer.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), buffer.getSpanStart(span),
                    buffer.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
