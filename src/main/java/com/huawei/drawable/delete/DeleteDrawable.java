/*
 * Draws a three-layer animated icon: a fixed background, then a head layer and a body layer, each
 * rotated about its own pivot by an angle driven by one progress value. setProgress splits that
 * value into two consecutive stage fractions, and draw blends each layer's per-stage angles from
 * them. Pivots are given in viewport units, and onBoundsChange stores the viewport-to-pixel scale
 * that draw uses to place them. The layers come from XML through inflate or from setDrawable.
 * Bounds, alpha and color filter are passed on only when all three layers are set.
 */
package com.huawei.drawable.delete;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteDrawable extends Drawable {
    /**
     * setProgress ignores any new value closer than this to the last accepted one, so repeated
     * equal values do not trigger a redraw.
     */
    private static final float EPSILON = 1.0E-6f;

    private static final float HALF = 0.5f;

    private static final String TAG = "DeleteDrawable";

    private static final int DEFAULT_HEAD_STAGE_1_ROTATION_DEGREES = 12;

    private static final int DEFAULT_HEAD_STAGE_2_ROTATION_DEGREES = 5;

    private static final int DEFAULT_BODY_STAGE_1_ROTATION_DEGREES = 0;

    private static final int DEFAULT_BODY_STAGE_2_ROTATION_DEGREES = -10;

    private static final int DEFAULT_VIEWPORT_SIZE = 40;

    public static final int STAGE_NUM = 2;

    /**
     * Each stage covers half of the overall progress range, so a stage fraction is the progress
     * inside that half divided by 0.5.
     */
    public static final float STAGE_SIZE = 1.F / STAGE_NUM;

    // Copied so that setRotationPoint does not change the shared default.
    private final PointF mHeadRotationPoint = new PointF(DEFAULT_HEAD_ROTATION_POINT.x, DEFAULT_HEAD_ROTATION_POINT.y);

    /**
     * Given in viewport units, not pixels; draw multiplies by mScaleX and mScaleY before rotating.
     */
    private static final PointF DEFAULT_HEAD_ROTATION_POINT = new PointF(29.5f, 13.5f);

    private final PointF mBodyRotationPoint = new PointF(DEFAULT_BODY_ROTATION_POINT.x, DEFAULT_BODY_ROTATION_POINT.y);

    private static final PointF DEFAULT_BODY_ROTATION_POINT = new PointF(27.6f, 15.2f);

    private Drawable mBody;

    private Drawable mBackground;

    private Drawable mHead;

    /**
     * At full progress a layer is turned by the sum of its stage 1 and stage 2 angles, so the head
     * defaults to 12 + 5 = 17 degrees and the body to 0 - 10 = -10.
     */
    private int mHeadStage1RotationDegrees = DEFAULT_HEAD_STAGE_1_ROTATION_DEGREES;

    private int mHeadStage2RotationDegrees = DEFAULT_HEAD_STAGE_2_ROTATION_DEGREES;

    private int mBodyStage1RotationDegrees = DEFAULT_BODY_STAGE_1_ROTATION_DEGREES;

    private int mBodyStage2RotationDegrees = DEFAULT_BODY_STAGE_2_ROTATION_DEGREES;

    /**
     * Size of the coordinate space the rotation points use; onBoundsChange divides the bounds by
     * it to get the scale.
     */
    private int mViewportWidth = DEFAULT_VIEWPORT_SIZE;

    private int mViewportHeight = DEFAULT_VIEWPORT_SIZE;

    private boolean mIsAutoMirrored = false;

    /**
     * Last accepted raw progress, which may lie outside 0..1; the two stage fields below are
     * always kept within 0..1.
     */
    private float mProgress = 0;

    private float mStage1Progress = 0;

    private float mStage2Progress = 0;

    private static final int DEFAULT_RES_ID = 0;

    /**
     * Pixels per viewport unit; stays 1 until onBoundsChange sees positive viewport sizes.
     */
    private float mScaleX = 1f;

    private float mScaleY = 1f;

    private boolean mIsMirrored = false;

    private static final boolean IS_DEBUG = false;

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (canvas == null) {
            Log.e(TAG, "draw canvas is null!");
            return;
        }
        drawBackground(canvas);
        // Each stage adds its angle in proportion to its fraction: at progress 0.75 the stages are
        // 1 and 0.5, giving 12 * 1 + 5 * 0.5 = 14.5 degrees with the defaults.
        float headRotationDegrees =
                (mHeadStage1RotationDegrees * mStage1Progress + mHeadStage2RotationDegrees * mStage2Progress);
        drawDrawable(canvas, mHead, headRotationDegrees, mHeadRotationPoint);
        // With the same progress the default body angle is 0 * 1 + (-10) * 0.5 = -5 degrees.
        float bodyRotationDegrees =
                mBodyStage1RotationDegrees * mStage1Progress + mBodyStage2RotationDegrees * mStage2Progress;
        drawDrawable(canvas, mBody, bodyRotationDegrees, mBodyRotationPoint);
    }

    @Override
    public int getIntrinsicHeight() {
        // The background sets the icon's size; without it the Drawable default applies, which
        // reports no intrinsic size.
        if (mBackground != null) {
            return mBackground.getIntrinsicHeight();
        }
        return super.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        if (mBackground != null) {
            return mBackground.getIntrinsicWidth();
        }
        return super.getIntrinsicWidth();
    }

    /**
     * Always reports TRANSLUCENT, whatever alpha or children are set.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void inflate(@NonNull Resources resources, @NonNull XmlPullParser xmlPullParser,
                        @NonNull AttributeSet attributeSet, @Nullable Resources.Theme theme) throws
            IOException, XmlPullParserException {
        // Returns before super.inflate, so nothing is read and all fields keep their current
        // values.
        if (resources == null || xmlPullParser == null || attributeSet == null) {
            Log.e(TAG, "resources, xmlPullParser or attributeSet is null when inflating drawable");
            return;
        }

        super.inflate(resources, xmlPullParser, attributeSet, theme);
        // Without a theme, the attributes are read from the raw set, so theme references are not
        // resolved.
        TypedArray typedArray = obtainTypedArray(resources, theme, attributeSet, R.styleable.DeleteDrawable);
        if (typedArray == null) {
            Log.e(TAG, "typedArray is null when inflating drawable");
            return;
        }
        // Every attribute falls back to the current field value, so the XML overrides only the
        // attributes it names.
        mIsAutoMirrored =
                typedArray.getBoolean(R.styleable.DeleteDrawable_autoMirrored, mIsAutoMirrored);
        int backgroundResId = typedArray.getResourceId(R.styleable.DeleteDrawable_background, DEFAULT_RES_ID);
        // A layer is replaced only when its attribute holds a nonzero resource id; otherwise any
        // layer set earlier stays.
        if (backgroundResId != DEFAULT_RES_ID) {
            mBackground = getDrawable(backgroundResId, resources, theme);
        }

        int headResId = typedArray.getResourceId(R.styleable.DeleteDrawable_head, DEFAULT_RES_ID);
        if (headResId != DEFAULT_RES_ID) {
            mHead = getDrawable(headResId, resources, theme);
        }

        int bodyResId = typedArray.getResourceId(R.styleable.DeleteDrawable_body, DEFAULT_RES_ID);
        if (bodyResId != DEFAULT_RES_ID) {
            mBody = getDrawable(bodyResId, resources, theme);
        }

        setHeadRotationDegrees(
                typedArray.getInteger(R.styleable.DeleteDrawable_headStage1RotationDegrees,
                        mHeadStage1RotationDegrees),
                typedArray.getInteger(R.styleable.DeleteDrawable_headStage2RotationDegrees, mHeadStage2RotationDegrees));
        setBodyRotationDegrees(
                typedArray.getInteger(R.styleable.DeleteDrawable_bodyStage1RotationDegrees,
                        mBodyStage1RotationDegrees),
                typedArray.getInteger(R.styleable.DeleteDrawable_bodyStage2RotationDegrees, mBodyStage2RotationDegrees));
        setViewportSize(
                typedArray.getInteger(R.styleable.DeleteDrawable_viewportWidth, mViewportWidth),
                typedArray.getInteger(R.styleable.DeleteDrawable_viewportHeight, mViewportHeight));

        // Pivots are read as floats in viewport units, and setRotationPoint copies them into the
        // existing PointF fields.
        float headRotationPointX = typedArray.getFloat(R.styleable.DeleteDrawable_headRotationPointX, mHeadRotationPoint.x);
        float headRotationPointY = typedArray.getFloat(R.styleable.DeleteDrawable_headRotationPointY, mHeadRotationPoint.y);
        float bodyRotationPointX = typedArray.getFloat(R.styleable.DeleteDrawable_bodyRotationPointX, mBodyRotationPoint.x);
        float bodyRotationPointY = typedArray.getFloat(R.styleable.DeleteDrawable_bodyRotationPointY, mBodyRotationPoint.y);
        setRotationPoint(new PointF(headRotationPointX, headRotationPointY),
                new PointF(bodyRotationPointX, bodyRotationPointY));
        // Recycled only after every attribute has been read; the array must not be used after
        // this.
        typedArray.recycle();
    }

    @Override
    public boolean isAutoMirrored() {
        return mIsAutoMirrored;
    }

    @Override
    public void onBoundsChange(@Nullable Rect bounds) {
        if (bounds == null) {
            Log.e(TAG, "on bounds change: bounds is null!");
            return;
        }
        // The new bounds reach the layers and the scale is recomputed only when all three layers
        // exist; otherwise the old child bounds and scale stay.
        if (mBackground != null && mHead != null && mBody != null) {
            mBackground.setBounds(bounds);
            mHead.setBounds(bounds);
            mBody.setBounds(bounds);
            if (mViewportWidth > 0) {
                // For bounds of 80 x 80 and the default viewport of 40, the scale is 2, so the
                // head pivot (29.5, 13.5) maps to pixel (59, 27).
                mScaleX = (float) bounds.width() / mViewportWidth;
            } else {
                // A non-positive viewport size leaves the previous scale in place instead of
                // dividing by it.
                Log.e(TAG, "mViewportWidth value is invalid, value is " + mViewportWidth);
            }
            if (mViewportHeight > 0) {
                mScaleY = (float) bounds.height() / mViewportHeight;
            } else {
                Log.e(TAG, "mViewportHeight value is invalid, value is " + mViewportHeight);
            }
            super.onBoundsChange(bounds);
        } else {
            Log.e(TAG, "on bounds change failed drawable is null, bounds:" + bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (mBackground != null && mHead != null && mBody != null) {
            mBackground.setAlpha(alpha);
            mHead.setAlpha(alpha);
            mBody.setAlpha(alpha);
        } else {
            Log.e(TAG, "set alpha failed drawable is null");
        }
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        // Redraws only on an actual change; the base class is still updated every time.
        if (mIsAutoMirrored != mirrored) {
            mIsAutoMirrored = mirrored;
            invalidateSelf();
        }
        super.setAutoMirrored(mirrored);
    }

    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    public void setBodyRotationDegrees(int bodyStage1RotationDegrees, int bodyStage2RotationDegrees) {
        mBodyStage1RotationDegrees = bodyStage1RotationDegrees;
        mBodyStage2RotationDegrees = bodyStage2RotationDegrees;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        if (mBackground != null && mHead != null && mBody != null) {
            mBackground.setColorFilter(colorFilter);
            mHead.setColorFilter(colorFilter);
            mBody.setColorFilter(colorFilter);
        } else {
            Log.e(TAG, "set ColorFilter failed drawable is null");
        }
    }

    /**
     * Layers set here get no bounds until the next onBoundsChange, and without bounds they draw
     * nothing visible.
     */
    public void setDrawable(@NonNull Drawable background, @NonNull Drawable head,
                            @NonNull Drawable body) {
        mBackground = background;
        mHead = head;
        mBody = body;
    }

    /**
     * Like the body setter, this does not request a redraw.
     */
    public void setHeadRotationDegrees(int headStage1RotationDegrees, int headStage2RotationDegrees) {
        mHeadStage1RotationDegrees = headStage1RotationDegrees;
        mHeadStage2RotationDegrees = headStage2RotationDegrees;
    }

    public void setIsMirrored(boolean mirrored) {
        mIsMirrored = mirrored;
    }

    public void setProgress(float progress) {
        if (Math.abs(mProgress - progress) < EPSILON) {
            return;
        }
        // Negative progress resets both stages to 0, and progress above 1 sets both to 1, so the
        // angles never go past the stage limits.
        if (progress < 0) {
            mStage1Progress = 0;
            mStage2Progress = 0;
        } else if (progress <= HALF) {
            // For example, progress 0.25 gives a stage 1 fraction of 0.25 / 0.5 = 0.5 with stage 2
            // still at 0.
            mStage1Progress = (progress / STAGE_SIZE);
            mStage2Progress = 0;
        } else if (progress <= 1) {
            mStage1Progress = 1;
            // Stage 2 runs only after stage 1 has finished: progress 0.75 gives (0.75 - 0.5) / 0.5
            // = 0.5.
            mStage2Progress = ((progress - HALF) / STAGE_SIZE);
        } else {
            mStage1Progress = 1;
            mStage2Progress = 1;
        }
        // The raw value is kept, not the clamped one, so the epsilon check compares future calls
        // against what the caller passed.
        mProgress = progress;
        invalidateSelf();
    }

    public void setRotationPoint(PointF headRotationPoint, PointF bodyRotationPoint) {
        if (headRotationPoint == null || bodyRotationPoint == null) {
            Log.e(TAG, "setRotationPoint headRotationPoint or bodyRotationPoint is null!");
            return;
        }
        // Copies the coordinates, so later changes to the caller's PointF objects do not move the
        // pivots.
        mHeadRotationPoint.set(headRotationPoint);
        mBodyRotationPoint.set(bodyRotationPoint);
    }

    /**
     * Does not recompute the scale; the new viewport affects drawing only after the next
     * onBoundsChange.
     */
    public void setViewportSize(int viewportWidth, int viewportHeight) {
        mViewportWidth = viewportWidth;
        mViewportHeight = viewportHeight;
    }

    private void drawBackground(@NonNull Canvas canvas) {
        if (mBackground == null) {
            Log.e(TAG, "drawBackground failed background drawable is null");
            return;
        }
        // The background is drawn without rotation or mirroring, underneath the head and body.
        mBackground.draw(canvas);
    }

    private void drawDrawable(@NonNull Canvas canvas, @Nullable Drawable drawable, float rotationDegrees,
                              PointF point) {
        if (drawable == null) {
            Log.e(TAG, "draw head or body failed drawable is null");
            return;
        }
        // save and restore keep the mirror and rotation local to this layer, so the head's
        // transform does not carry over to the body.
        canvas.save();
        if (isNeedMirroring()) {
            // Flips horizontally about half the bounds size. Because this comes before the
            // rotation, the pivot is mirrored too and the turn appears in the opposite direction
            // on screen.
            canvas.scale(-1, 1, getBounds().width() * HALF, getBounds().height() * HALF);
        }
        // The pivot is converted from viewport units to pixels with the scale from onBoundsChange.
        canvas.rotate(rotationDegrees, point.x * mScaleX, point.y * mScaleY);
        drawable.draw(canvas);
        canvas.restore();
    }

    private Drawable getDrawable(int deleteDrawableBackground, @NonNull Resources resources,
                                 @Nullable Resources.Theme theme) {
        return resources.getDrawable(deleteDrawableBackground, theme);
    }

    private boolean isNeedMirroring() {
        // Mirroring needs both auto-mirroring turned on and a right-to-left layout direction.
        return isAutoMirrored() && getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private static TypedArray obtainTypedArray(@NonNull Resources resources, @Nullable Resources.Theme theme,
                                               @NonNull AttributeSet lAttrs, int[] attrs) {
        if (theme == null) {
            return resources.obtainAttributes(lAttrs, attrs);
        }
        return theme.obtainStyledAttributes(lAttrs, attrs, 0, 0);
    }

}
