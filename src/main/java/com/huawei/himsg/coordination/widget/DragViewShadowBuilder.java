package com.huawei.himsg.coordination.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.utils.DeviceUtils;

import java.util.Optional;

/**
 * The class that draws the drag view shadow with its stacking layers and count label
 */
public class DragViewShadowBuilder extends View.DragShadowBuilder {
    private static final String TAG = DragViewShadowBuilder.class.getSimpleName();

    private static final int DIGIT_NINETY_NINE = 99;

    private static final int DIGIT_FOUR = 4;

    private static final int DIGIT_THREE = 3;

    private static final int DIGIT_TWO = 2;

    private static final int DIGIT_NINE = 9;

    private static final float DIGIT_HALF = 0.5f;

    private static final float MINIMUM_FLOAT_VALUE_NEAR_ZERO = 0.0001f;

    private static final float SCALE_RATIO = 1.05f;

    // Area ratio of the first stacking layer to the drag view
    private static final double FIRST_AREA = 0.82;

    // Area ratio of the second stacking layer to the first one
    private static final double SECOND_AREA = 0.8;

    private static final String MAX_SHOW_COUNT_STRING = "99+";

    private float mCenterX;

    private float mCenterY;

    private String mText;

    private float mBaseX;

    private float mBaseY;

    private RectF mRectF;

    private float mHeight;

    private float mWidth;

    private float mCircleRadius;

    private float mOffset;

    private float mShadowMargin;

    private float mStackingShadowMargin;

    private float mStackingHeight;

    private Path mShadowPath;

    private Paint mShadowPaint;

    private Path mFirstStackingPath;

    private Path mSecondStackingPath;

    private float[] mRoundRadius;

    private Bitmap mDragView;

    private Bitmap mFilletBitmap;

    private int mSelectedCount = 0;

    private Paint mStackingPaint;

    private Paint mStackingShadowPaint;

    private Paint mCirclePaint;

    private TextPaint mTextPaint;

    private Context mContext;

    /**
     * Construct a new DragViewShadowBuilder based on the given bitmap and count
     *
     * @param activity activity(drag start view context)
     * @param dragShadowParam drag shadow param
     */
    public DragViewShadowBuilder(Activity activity, DragShadowParam dragShadowParam) {
        // Returning early leaves all the fields unset. Later drawing calls then work on null paths
        // and bitmaps, so callers must only use a builder created from a non-null bitmap.
        if (dragShadowParam == null || dragShadowParam.getBitmap() == null) {
            LogUtils.debug(TAG, "param is null or param.getBitmap is null");
            return;
        }

        mContext = activity;
        initDragView(dragShadowParam);
        // Resizing may fail. The size fields then stay 0 and no paints or paths are built.
        if (mDragView == null) {
            LogUtils.debug(TAG, "mDragView is null");
            return;
        }

        mWidth = mDragView.getWidth();
        mHeight = mDragView.getHeight();
        mSelectedCount = dragShadowParam.getCount();

        // Load the corner radius and the shadow and stacking dimensions
        float radius = getDimen(mContext, R.dimen.emui_corner_radius_small);
        mCircleRadius = getDimen(mContext, R.dimen.circle_radius);
        mOffset = getDimen(mContext, R.dimen.circle_radius_offset);
        mShadowMargin = getDimen(mContext, R.dimen.drag_view_shadow_margin);
        mStackingShadowMargin = getDimen(mContext, R.dimen.stacking_shadow_margin);
        mStackingHeight = getDimen(mContext, R.dimen.stacking_height);
        // All eight values are the same radius because Path.addRoundRect takes an x/y pair for
        // each of the four corners.
        mRoundRadius = new float[] {radius, radius, radius, radius, radius, radius, radius, radius};
        mFilletBitmap = BitmapUtils.getRoundedCornerBitmap(mDragView, radius);

        initPaint();
        initShadowPath();
        initStackingShadowPath();
        initCircleLabel();
    }

    /**
     * Initialize drag view
     *
     * @param dragShadowParam drag view param
     */
    private void initDragView(DragShadowParam dragShadowParam) {
        // Obtain the previous size
        float scale = getScale(dragShadowParam);
        float originalWidth = dragShadowParam.getBitmap().getWidth();
        float screenshotWidth = getDimen(mContext, R.dimen.limit_width);
        // Screenshots that would end up narrower than limit_width after scaling are instead scaled
        // up to exactly that width and then height-limited, so narrow, tall images keep a readable
        // width.
        if (originalWidth * scale < screenshotWidth) {
            mDragView = resizeLongScreenshot(mContext, dragShadowParam, screenshotWidth).orElse(null);
        } else {
            mDragView =
                    BitmapUtils
                            .resizeBitmapByScaleAndRotation(dragShadowParam.getBitmap(), scale,
                                    dragShadowParam.getRotation(), false).orElse(null);
        }
    }

    /**
     * Initialize paint of drag view and drag stacking view
     */
    private void initPaint() {
        // The paint of drag view's shadow
        mShadowPaint = getShadowPaint(BlurMaskFilter.Blur.NORMAL, R.dimen.drag_view_shadow_radius);

        // The paint of drag stacking view
        if (mSelectedCount >= DIGIT_TWO) {
            mStackingPaint = getPaint(R.color.bg_first_stacking);
            // The paint of drag stacking view's shadow
            mStackingShadowPaint = getShadowPaint(BlurMaskFilter.Blur.OUTER, R.dimen.stacking_view_shadow_radius);
            // The paint of drag stacking view's circle number label
            mCirclePaint = getPaint(R.color.emui_color_badge);
            // The paint of drag stacking view's text of label
            mTextPaint = getTextPaint();
        }
    }

    /**
     * get the paint of drag view
     *
     * @param colorResId color resource id
     * @return the paint of drag view
     */
    private Paint getPaint(int colorResId) {
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(mContext.getColor(colorResId));
        return paint;
    }

    /**
     * Obtain the paint of drag view's shadow
     *
     * @param style blur style
     * @param radiusResId blur radius resource id
     * @return the paint of drag view's shadow
     */
    private Paint getShadowPaint(BlurMaskFilter.Blur style, int radiusResId) {
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(mContext.getColor(R.color.drag_view_shadow));
        // The blur radius is truncated to whole pixels.
        int radius = (int) getDimen(mContext, radiusResId);
        BlurMaskFilter filter = new BlurMaskFilter(radius, style);
        paint.setMaskFilter(filter);
        return paint;
    }

    /**
     * Obtains the text paint of the drag view
     *
     * @return the text paint of the drag view
     */
    private TextPaint getTextPaint() {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(mContext.getColor(R.color.emui_color_fg_inverse));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getDimen(mContext, R.dimen.emui_text_size_body2));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        return textPaint;
    }

    /**
     * Obtain resources width and height
     *
     * @param context current context
     * @param resDimenId id
     * @return dimen width/ height
     */
    private float getDimen(Context context, int resDimenId) {
        // A null context gives 0 for every dimension, so all margins and radii collapse to zero.
        if (context == null) {
            LogUtils.error(TAG, "get dimen error, return 0.");
            return 0f;
        }
        return context.getResources().getDimension(resDimenId);
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        if (outShadowSize == null || outShadowTouchPoint == null) {
            LogUtils.debug(TAG, "outShadowSize or outShadowTouchPoint is null");
            return;
        }

        int x = (int) mWidth;
        int y = (int) mHeight;

        // Enlarge by the shadow margins and, for stacking, the label offset
        if (mSelectedCount >= DIGIT_TWO) {
            // The margin is truncated to int before it is doubled, and the stacked height also
            // adds the label offset and the stacking margin. These sizes must cover every
            // coordinate used by initShadowPath, the stacking paths and initCircleLabel, or those
            // drawings get clipped.
            x = x + (int) mShadowMargin * DIGIT_TWO;
            y = (int) (y + ((int) mOffset + mStackingShadowMargin + (int) mShadowMargin * DIGIT_TWO));
        } else {
            x = x + (int) mShadowMargin * DIGIT_TWO;
            y = y + (int) mShadowMargin * DIGIT_TWO;
        }

        outShadowSize.set(x, y);
        // The touch point is the centre of the enlarged shadow area, not the centre of the bitmap.
        outShadowTouchPoint.set(outShadowSize.x / DIGIT_TWO, outShadowSize.y / DIGIT_TWO);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        if (canvas == null) {
            LogUtils.debug(TAG, "canvas is null");
            return;
        }

        // Draw order matters: the shadow goes first, the stacking layers next, then the bitmap,
        // then the label on top.
        drawShadow(canvas);

        drawStackingShadow(canvas);

        drawDragView(canvas);

        drawCircleLabel(canvas);
    }

    /**
     * Draw a circle number label
     *
     * @param canvas The canvas to which the shadow is drawn
     */
    private void drawCircleLabel(Canvas canvas) {
        // No label for a single item
        if (mSelectedCount < DIGIT_TWO) {
            return;
        }

        if (mSelectedCount > DIGIT_NINE) {
            canvas.drawRoundRect(mRectF, mCircleRadius, mCircleRadius, mCirclePaint);
        } else {
            canvas.drawCircle(mCenterX, mCenterY, mCircleRadius, mCirclePaint);
        }
        canvas.drawText(mText, mBaseX, mBaseY, mTextPaint);
    }

    /**
     * Draw drag view
     *
     * @param canvas The canvas to which the shadow is drawn
     */
    private void drawDragView(Canvas canvas) {
        // Draw drag view
        if (mSelectedCount >= DIGIT_TWO) {
            // With stacking, the bitmap is pushed down by the offset plus the stacking margin so
            // the layers and the label fit above it. That matches the top of getDragViewPath.
            canvas.drawBitmap(mFilletBitmap, mShadowMargin, mOffset + mStackingShadowMargin, (new Paint()));
        } else {
            canvas.drawBitmap(mFilletBitmap, mShadowMargin, 0, (new Paint()));
        }
    }

    /**
     * Draw drag view's shadow
     *
     * @param canvas The canvas to which the shadow is drawn
     */
    private void drawShadow(Canvas canvas) {
        canvas.drawPath(mShadowPath, mShadowPaint);
    }

    /**
     * Draw drag view's stacking shadow
     *
     * @param canvas The canvas to which the shadow is drawn
     */
    private void drawStackingShadow(Canvas canvas) {
        // Draw stacking shadow
        if (mSelectedCount < DIGIT_TWO) {
            return;
        }

        // With exactly two items only the first layer is drawn. With more, the second layer is
        // drawn first so the first layer overlaps it. Each layer's blurred shadow goes down before
        // its fill.
        if (mSelectedCount == DIGIT_TWO) {
            canvas.drawPath(mFirstStackingPath, mStackingShadowPaint);
            canvas.drawPath(mFirstStackingPath, mStackingPaint);
        }

        if (mSelectedCount > DIGIT_TWO) {
            canvas.drawPath(mSecondStackingPath, mStackingShadowPaint);
            canvas.drawPath(mSecondStackingPath, mStackingPaint);
            canvas.drawPath(mFirstStackingPath, mStackingShadowPaint);
            canvas.drawPath(mFirstStackingPath, mStackingPaint);
        }
    }

    /**
     * Enlarge the bitmap by the scale ratio
     *
     * @param bitmap source bitmap
     * @return enlarged bitmap, or empty if the source is null or recycled
     */
    private Optional<Bitmap> cropBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            LogUtils.warn(TAG, "bitmap is null or is recycled");
            return Optional.empty();
        }
        Matrix matrix = new Matrix();
        matrix.postScale(SCALE_RATIO, SCALE_RATIO);
        // The log text repeats SCALE_RATIO and has to be kept in step with it by hand.
        LogUtils.info(TAG, "the Scale:1.05");
        return Optional.ofNullable(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                false));
    }

    /**
     * Adjust the bitmap before drawing based on the maximum height
     *
     * @param width drag view width
     * @param maxHeight max allowed drag view height
     * @param dragView drag view bitmap
     * @param originalHeight original height before resize
     * @return final drag view bitmap
     */
    private Optional<Bitmap> getBitmap(float width, int maxHeight, Bitmap dragView, int originalHeight) {
        Bitmap screenBitmap = dragView;
        if (originalHeight > maxHeight) { // Need to crop
            // The crop is centred vertically. For an original height of 1000 and a maximum of 600,
            // rows 200 to 799 are kept. The crop width is refWidth truncated to int, so it relies
            // on the resized bitmap being at least that wide.
            int originalY = (originalHeight - maxHeight) / DIGIT_TWO; // Keep the vertical middle part
            screenBitmap = Bitmap.createBitmap(dragView, 0, originalY, (int) width, maxHeight);
        }
        return Optional.ofNullable(screenBitmap);
    }

    /**
     * Calculate the scale factor to be projected based on the project graph size and maximum size
     *
     * @param originalSize The original size of the screenshot
     * @param maxSize The maximum size
     * @return the scales of scaling
     */
    private float calculateScale(int originalSize, int maxSize) {
        // Images within the maximum size are enlarged slightly, larger ones are shrunk to it
        if (originalSize <= maxSize) {
            return SCALE_RATIO;
        }
        // The zero check only applies when maxSize is negative, because any originalSize of 0 or
        // more that is not above maxSize has already returned. For example, 2000 against a maximum
        // of 540 gives 0.27. Anything at or below the maximum is enlarged by 1.05.
        return originalSize == 0 ? maxSize : (float) maxSize / originalSize;
    }

    /**
     * Obtain the scaled proportion of the image based on the device type and angle
     *
     * @param dragShadowParam The resource bitmap used to create the drag shadow
     * @return the scale which need to scale
     */
    private float getScale(DragShadowParam dragShadowParam) {
        float scale = 1.0f;
        int screenShort = getScreenShortSide(mContext);
        // The longer side of the source bitmap is the one measured against the limit.
        int maxSize = Math.max(dragShadowParam.getBitmap().getWidth(), dragShadowParam.getBitmap().getHeight());
        // Device types are checked in this order. A device matching none of them keeps a scale of
        // 1.0.
        if (DeviceUtils.IS_MOBILE) {
            // Scale the screenshots on the phone by one-half the width or height of the device
            // screen
            scale = calculateScale(maxSize, screenShort / DIGIT_TWO);
        } else if (DeviceUtils.IS_TABLET) {
            scale = calculateScale(maxSize, screenShort / DIGIT_THREE);
        } else if (DeviceUtils.IS_HW_FOLD_DISP) {
            if (isPortrait(mContext)) {
                scale = calculateScale(maxSize, screenShort / DIGIT_TWO);
            } else {
                scale = calculateScale(maxSize, screenShort / DIGIT_FOUR);
            }
        }
        return scale;
    }

    /**
     * Check device is logical portrait or not
     *
     * @param context current context
     * @return logical portrait is true or not
     */
    private boolean isPortrait(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Get the short side of the screen
     *
     * @param context Context of current operating environment
     * @return screen short side
     */
    private int getScreenShortSide(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        // The real metrics include system decorations, giving the physical short side of the
        // screen.
        Object windowManager = context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager instanceof WindowManager) {
            ((WindowManager) windowManager).getDefaultDisplay().getRealMetrics(metrics);
        }
        // If no WindowManager is available, the metrics stay at zero, which makes every limit 0.
        return Math.min(metrics.heightPixels, metrics.widthPixels);
    }

    /**
     * Adjust the bitmap size to expand, return a fixed size of bitmap, by calling the getBitmap
     * method
     *
     * @param context Current context
     * @param dragShadowParam Param which contain need resize bitmap
     * @param refWidth Reference width
     * @return bitmap of dragging shadow after resizing
     */
    private Optional<Bitmap> resizeLongScreenshot(Context context, DragShadowParam dragShadowParam, float refWidth) {
        Bitmap bitmap = dragShadowParam.getBitmap();

        // Scale the screenshot to the reference width
        float width = bitmap.getWidth();
        // A width of effectively zero would divide by zero, so in that case refWidth itself is
        // used as the scale.
        float scale = width < MINIMUM_FLOAT_VALUE_NEAR_ZERO && width > -MINIMUM_FLOAT_VALUE_NEAR_ZERO ? refWidth
                : (refWidth / width);
        int screenShort = getScreenShortSide(mContext);
        bitmap = BitmapUtils.resizeBitmapByScaleAndRotation(bitmap, scale, dragShadowParam.getRotation(),
                false).orElse(null);
        if (bitmap == null) {
            return Optional.empty();
        }
        int originalHeight = bitmap.getHeight();
        if (DeviceUtils.IS_MOBILE) {
            return getBitmap(refWidth, screenShort / DIGIT_TWO, bitmap, originalHeight);
        } else if (DeviceUtils.IS_TABLET) {
            return getBitmap(refWidth, screenShort / DIGIT_THREE, bitmap, originalHeight);
        } else if (DeviceUtils.IS_HW_FOLD_DISP) {
            if (isPortrait(mContext)) {
                return getBitmap(refWidth, screenShort / DIGIT_TWO, bitmap, originalHeight);
            } else {
                return getBitmap(refWidth, screenShort / DIGIT_FOUR, bitmap, originalHeight);
            }
        }

        return Optional.ofNullable(bitmap);
    }

    /**
     * Initialize drag view shadow
     */
    private void initShadowPath() {
        RectF rectF = new RectF();
        // The shadow does not need to account for offsets
        if (mSelectedCount < DIGIT_TWO) {
            rectF.set(mShadowMargin, mShadowMargin, mWidth + mShadowMargin, mHeight + mShadowMargin);
        } else {
            // For stacked drags this shadow rectangle is shifted down by mOffset only, while the
            // bitmap itself is drawn mOffset + mStackingShadowMargin down.
            rectF.set(mShadowMargin, mOffset + mShadowMargin, mWidth + mShadowMargin,
                    mHeight + mOffset + mShadowMargin);
        }
        mShadowPath = new Path();
        mShadowPath.addRoundRect(rectF, mRoundRadius, Path.Direction.CCW);
    }

    /**
     * Initialize drag view stacking view's shadow
     */
    private void initStackingShadowPath() {
        // There is no need to consider superimposing the shadow if it is less than two pieces
        if (mSelectedCount < DIGIT_TWO) {
            return;
        }

        // The first stacking layer covers FIRST_AREA of the drag view's area, the second one
        // SECOND_AREA of the first layer's area
        float firstScaleWidth = (float) Math.sqrt((double) mWidth * mWidth * FIRST_AREA);
        float firstScaleHeight = (float) Math.sqrt((double) mWidth * mWidth * FIRST_AREA * SECOND_AREA);
        // Calculate the horizontal inset of the second layer
        float firstShapeDy = (mWidth - firstScaleHeight) * DIGIT_HALF;

        // Build the rounded paths of the drag view and both stacking layers
        Path firstTop = getDragViewPath();
        Path firstPath = getFirstPath((mWidth - firstScaleWidth) * DIGIT_HALF);
        Path secondPath = getSecondPath(firstShapeDy);

        // Each stacking path is the part of a layer that is not covered by the layer above it
        mFirstStackingPath = new Path();
        // Union followed by difference leaves only the strip of the lower layer that sticks out
        // above the layer in front. Filling that strip, rather than the whole rectangle, stops the
        // layer colour from painting under the drag view.
        mFirstStackingPath.op(firstTop, firstPath, Path.Op.UNION);
        mFirstStackingPath.op(firstTop, Path.Op.DIFFERENCE);
        mSecondStackingPath = new Path();
        mSecondStackingPath.op(firstPath, secondPath, Path.Op.UNION);
        mSecondStackingPath.op(firstPath, Path.Op.DIFFERENCE);
    }

    /**
     * Obtain the round corner path of the first stacking view based on the Angle and the difference
     * in height
     *
     * @param firstShapeDy the difference height of first stacking view
     * @return first stacking view's shadow path
     */
    private Path getFirstPath(float firstShapeDy) {
        return getPath(mShadowMargin + firstShapeDy,
                mOffset + mStackingShadowMargin - mStackingHeight,
                mWidth + mShadowMargin - firstShapeDy,
                mHeight + mOffset + mStackingShadowMargin - mStackingHeight);
    }

    /**
     * Obtain the round corner path of the second stacking view based on the Angle and the
     * difference in height
     *
     * @param dy Difference height
     * @return second stacking view's shadow path
     */
    private Path getSecondPath(float dy) {
        return getPath(mShadowMargin + dy,
                mOffset + mStackingShadowMargin - mStackingHeight - mStackingHeight,
                mWidth + mShadowMargin - dy,
                mHeight + mOffset + mStackingShadowMargin - mStackingHeight - mStackingHeight);
    }

    /**
     * Obtain the round corner path of the drag view
     *
     * @return the round path of the drag view
     */
    private Path getDragViewPath() {
        return getPath(mShadowMargin, mOffset + mStackingShadowMargin, mWidth + mShadowMargin,
                mHeight + mOffset + mStackingShadowMargin);
    }

    /**
     * Obtain the path of round corners based on the leftTop coordinates and the rightBottom
     * coordinates
     *
     * @param left left point
     * @param top top point
     * @param right right point
     * @param bottom bottom point
     * @return the round path of the rect
     */
    private Path getPath(float left, float top, float right, float bottom) {
        RectF rectF = new RectF();
        rectF.set(left, top, right, bottom);
        Path path = new Path();
        path.addRoundRect(rectF, mRoundRadius, Path.Direction.CCW);
        return path;
    }

    /**
     * Initialize circle number label
     */
    private void initCircleLabel() {
        // Preset coordinates
        if (mSelectedCount < DIGIT_TWO) {
            return;
        }
        // The label centre sits one offset to the right of the point where a circle would touch
        // the view's right edge inside the margin, so the badge overhangs the top-right corner.
        mCenterX = mWidth + mShadowMargin - mCircleRadius + mOffset;
        mCenterY = mCircleRadius + mStackingShadowMargin;
        mText = String.valueOf(mSelectedCount);
        // Counts above 99 are capped at the "99+" text. Any count above 9, including "99+", takes
        // the rounded-rectangle branch below.
        if (mSelectedCount > DIGIT_NINETY_NINE) {
            mText = MAX_SHOW_COUNT_STRING;
        }
        float textWidth = mTextPaint.measureText(mText);
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Vertical centring: the top metric is negative and the bottom positive, so subtracting
        // half their sum moves the baseline down until the glyph box centres on mCenterY.
        mBaseY = mCenterY - (fontMetrics.top + fontMetrics.bottom) * DIGIT_HALF;

        // Counts with more than one digit use a rounded rectangle widened by the text width
        if (mSelectedCount > DIGIT_NINE) {
            // Left edge extends half the text width plus one radius left of the centre, so the
            // pill grows leftward while its right edge stays where a single-digit circle would
            // end.
            mRectF = new RectF(mCenterX - textWidth * DIGIT_HALF - mCircleRadius,
                    mStackingShadowMargin,
                    mCenterX + mCircleRadius,
                    mCircleRadius + mCircleRadius + mStackingShadowMargin);
            // The baseline is shifted left by a quarter of the text width, not a half; with the
            // text paint centre-aligned, the label sits between the centre and the pill's left
            // edge. For a text width of 20, the baseline x is mCenterX - 5.
            mBaseX = mCenterX - textWidth * DIGIT_HALF * DIGIT_HALF;
        } else {
            mBaseX = mCenterX;
        }
    }

    /**
     * Recycle bitmap
     */
    public void recycleBitmap() {
        if (mDragView != null && !mDragView.isRecycled()) {
            mDragView.recycle();
        }

        if (mFilletBitmap != null && !mFilletBitmap.isRecycled()) {
            mFilletBitmap.recycle();
        }
    }

    /**
     * Drag shadow param definition
     */
    public static class DragShadowParam {
        private int mCount;

        private Bitmap mBitmap;

        private int mRotation;

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public int getCount() {
            return mCount;
        }

        public int getRotation() {
            return mRotation;
        }

        public void setBitmap(Bitmap bitmap) {
            this.mBitmap = bitmap;
        }

        public void setCount(int count) {
            this.mCount = count;
        }

        public void setRotation(int rotation) {
            this.mRotation = rotation;
        }
    }
}
