/*
 * Extends the zoomable photo view so a bitmap image can be shown with rounded corners.
 * setRoundCornerRadius stores the corner radii. onDraw then works out where the bitmap sits in the
 * view, clips the canvas to a rounded rectangle of that area and draws the bitmap into it. The
 * parent then draws inside the same clip. Rounding happens only once both radii have been set
 * above zero; until then drawing is left entirely to the parent.
 */
package com.huawei.hicontacts.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontacts.utils.floatEquals
import com.huawei.hicontacts.utils.floatGreaterThan
import com.huawei.preview.widget.PhotoView

class RoundZoomImageView : PhotoView {

    /**
     * Corner radii in pixels; both start at zero, which disables the rounded path in onDraw.
     */
    private var mRadiusX = 0f
    private var mRadiusY = 0f
    /**
     * Reused on every draw instead of allocating a Paint per frame; onDraw resets it first so no
     * settings carry over between frames.
     */
    private val mPaint: Paint = Paint()

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    /**
     * Returns the area a fit-centred bitmap covers: scaled to fill the view's full width or height
     * with its aspect ratio kept, and centred on the other axis. Example: view 1000x500, bitmap
     * 400x400; 2 is not below 1, so width becomes 400*(500/400)=500 and x=(1000-500)/2=250, giving
     * (250,0,750,500).
     */
    private fun getDisplayRectF(drawable: BitmapDrawable): RectF {
        val bitmapWidth = drawable.intrinsicWidth.toFloat()
        val bitmapHeight = drawable.intrinsicHeight.toFloat()
        val viewWidth = this.width.toFloat()
        val viewHeight = this.height.toFloat()
        var result: RectF
        if (viewWidth / viewHeight < bitmapWidth / bitmapHeight) {
            val realHeight = bitmapHeight * (viewWidth / bitmapWidth)
            val y = (viewHeight - realHeight) / 2
            result = RectF(0f, y, viewWidth, y + realHeight)
        } else {
            val realWidth = bitmapWidth * (viewHeight / bitmapHeight)
            val x = (viewWidth - realWidth) / 2
            result = RectF(x, 0f, x + realWidth, viewHeight)
        }
        return result
    }

    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) {
            Log.error(TAG, "onDraw, canvas is null,return")
            return
        }
        if (floatGreaterThan(mRadiusX, 0f) && floatGreaterThan(mRadiusY, 0f)) {
            val drawable: Drawable? = this.getDrawable()
            if (drawable is BitmapDrawable) {
                val bitmap: Bitmap? = (drawable as BitmapDrawable).getBitmap()
                if (bitmap != null) {
                    val path = Path()
                    val rectF: RectF = getDisplayRectF(drawable)
                    path.addRoundRect(rectF, mRadiusX, mRadiusY, Path.Direction.CW)
                    // No save/restore surrounds this clip, so it stays in effect for super.onDraw
                    // below as well.
                    canvas.clipPath(path)
                    // Source rectangle covers the whole bitmap, so all of it is scaled into rectF.
                    val rect = Rect(0, 0, bitmap.width, bitmap.height)
                    mPaint.reset()
                    canvas.drawBitmap(bitmap, rect, rectF, mPaint)
                }
            }
        }
        super.onDraw(canvas)
    }

    fun setRoundCornerRadius(radiusX: Float, radiusY: Float) {
        // A negative radius is ignored and the previous value is kept; zero is accepted and turns
        // rounding off.
        if (floatGreaterThan(radiusX, 0f) || floatEquals(radiusX, 0f)) {
            this.mRadiusX = radiusX
        }
        if (floatGreaterThan(radiusY, 0f) || floatEquals(radiusY, 0f)) {
            this.mRadiusY = radiusY
        }
    }

    companion object {
        private const val TAG = "RoundZoomImageView"
    }
}
