/*
 * Turns taps on clickable spans in a TextView into clicks with a pressed-state tint. On
 * ACTION_DOWN or ACTION_UP it maps the touch to a character offset and looks for a ClickableSpan
 * there. On press it paints the span with the down colour. On release it runs the span's onClick
 * and paints it with the up colour. Taps that miss every span clear the selection and go to
 * LinkMovementMethod. Both colours stay 0 until updateUpDownColor runs.
 */
package com.huawei.hicontacts.utils

import android.content.Context
import android.graphics.Color
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_UP
import android.widget.TextView
import com.huawei.hicontacts.R
import kotlin.LazyThreadSafetyMode

class ClickLinkMovementMethod : LinkMovementMethod() {

    private var mClickDownColor: Int = 0

    private var mClickUpColor: Int = 0

    override fun onTouchEvent(widgetView: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action == ACTION_DOWN || action == ACTION_UP) {
            // Touch coordinates are relative to the view. Removing padding and adding scroll gives
            // layout coordinates; for example, x=100 with totalPaddingLeft 16 and scrollX 0 gives
            // 84.
            var x = event.x.toInt()
            var y = event.y.toInt()
            x -= widgetView.totalPaddingLeft
            y -= widgetView.totalPaddingTop
            x += widgetView.scrollX
            y += widgetView.scrollY
            val layout = widgetView.layout
            // Picks the line under y, then the character offset nearest to x on that line.
            val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
            // An empty range at the offset returns every clickable span covering that character;
            // only the first one found is used.
            val spans = buffer.getSpans(offset, offset, ClickableSpan::class.java)
            if (spans.isNotEmpty()) {
                if (action == ACTION_UP) {
                    spans[0].onClick(widgetView)
                    // Each event adds a new BackgroundColorSpan over the span's whole range.
                    buffer.setSpan(BackgroundColorSpan(mClickUpColor), buffer.getSpanStart(spans[0]),
                        buffer.getSpanEnd(spans[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    buffer.setSpan(BackgroundColorSpan(mClickDownColor), buffer.getSpanStart(spans[0]),
                        buffer.getSpanEnd(spans[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // Returning true consumes the event, so the base class never handles a touch that
                // hits a span.
                return true
            } else {
                Selection.removeSelection(buffer)
            }
        }
        return super.onTouchEvent(widgetView, buffer, event)
    }

    /**
     * Takes the press tint from the theme's click effect colour (it follows the dark mode); the
     * released link gets no tint.
     */
    fun updateUpDownColor(context: Context) {
        mClickDownColor = context.getColor(R.color.emui_clickeffic_default_color)
        mClickUpColor = Color.TRANSPARENT
    }

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first calls share the one instance created.
         */
        private val lazyInstance : ClickLinkMovementMethod by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ClickLinkMovementMethod()
        }

        fun getInstance(): ClickLinkMovementMethod {
            return lazyInstance
        }
    }
}
