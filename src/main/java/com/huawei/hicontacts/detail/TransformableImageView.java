/*
 * Draws the default image, then draws the drawable a second time on top, scaled to cover the
 * padded content area and centred. This gives a centre-crop look whatever scale type the base view
 * uses.
 */
package com.huawei.hicontacts.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TransformableImageView extends ImageView {

    public TransformableImageView(Context context) {
        super(context);
    }

    public TransformableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransformableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // A null canvas returns before even the default drawing runs.
        if (canvas == null) {
            return;
        }
        super.onDraw(canvas);
        Drawable drawable = this.getDrawable();
        if (drawable == null) {
            return;
        }
        // Saves the canvas so the padding translation and the matrix do not carry over to later
        // drawing. The canvas is restored at the end whether or not the drawable was drawn.
        int saveCount = canvas.save();
        canvas.translate(this.getPaddingLeft(), this.getPaddingTop());
        Matrix matrix = new Matrix();
        int dWidth = drawable.getIntrinsicWidth();
        int dHeight = drawable.getIntrinsicHeight();
        int vWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int vHeight = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
        float scale = 0f;
        float dx = 0f;
        float dy = 0f;
        // Zero or negative intrinsic sizes, such as the -1 reported by drawables without a fixed
        // size, skip the extra draw and avoid dividing by zero.
        if (dHeight > 0 && dWidth > 0) {
            // scale to cover the content area and center the drawable
            if (dWidth * vHeight > vWidth * dHeight) {
                scale = (float) vHeight / (float) dHeight;
                dx = (vWidth - dWidth * scale) * 0.5f;
            } else {
                scale = (float) vWidth / (float) dWidth;
                dy = (vHeight - dHeight * scale) * 0.5f;
            }
            matrix.setScale(scale, scale);
            // Adding 0.5 and truncating snaps the offset to a whole pixel. Truncation goes toward
            // zero, so dx = -50 becomes -49.5 and then -49.
            matrix.postTranslate(Float.valueOf(dx + 0.5f).intValue(),
                    Float.valueOf(dy + 0.5f).intValue());
            canvas.concat(matrix);
            drawable.draw(canvas);
        }
        canvas.restoreToCount(saveCount);
    }
}
