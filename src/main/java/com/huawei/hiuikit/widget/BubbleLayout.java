/*
 * Draws a rounded-rectangle bubble with a small pointer on one edge behind a RelativeLayout's
 * children. init reads pointer and corner sizes, pads every side by the pointer height so the
 * pointer fits in the padding, sets up two paints and builds the pointer prototype path once. Each
 * onDraw rebuilds the rectangle from the canvas size, places a copy of the prototype through a
 * matrix chosen by mOrientation and clamped by getPointerPositionByOffset, fills it, then fills it
 * again slightly shrunk about the centre. setBubbleParams and setPaddingHorizontal change inputs
 * that the next draw reads.
 */
package com.huawei.hiuikit.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.hiuikit.R;

/**
 * Customizing the Layout with Bubble Pointers.
 */
public class BubbleLayout extends RelativeLayout {
    /**
     * Pixels taken off each full dimension for the second, shrunken fill; also the stroke width of
     * mPaint.
     */
    private static final float DEAFULT_STROKE_BASE_VAL = 2.0f;
    /**
     * Starting pointer position; getPointerPositionByOffset compares it with pixel distances, so
     * this small value is raised to the nearest allowed spot.
     */
    private static final float DEAFULT_BUBBLE_TIP_OFFSET = 0.75f;

    private static final int DEFAULT_BACKGROUND_ALPHA_VAL = 204;
    /**
     * The gradient runs vertically from y 0 to 200 at x 100; with the same color at both ends it
     * fills one solid color.
     */
    private static final float DEFAULT_SHADER_X_VAL = 100.0f;
    private static final float DEFAULT_SHADER_Y_BEGIN_VAL = 0.0f;
    private static final float DEFAULT_SHADER_Y_END_VAL = 200.0f;

    private static final int DEGREE_OF_0 = 0;
    private static final int DEGREE_OF_90 = 90;
    private static final int DEGREE_OF_180 = 180;
    private static final int DEGREE_OF_270 = 270;

    private static final float SCALE_MULTIPLE = 2.0f;

    /**
     * Ribbon orientation.
     */
    public enum BubbleTipOrientation {
        /**
         * From the top,the method is setBubbleTipMatrix.
         */
        TOP,

        /**
         * From left,the method is setBubbleTipMatrix.
         */
        START,

        /**
         * From right,the method is setBubbleTipMatrix.
         */
        END,

        /**
         * From the bottom,the method is setBubbleTipMatrix.
         */
        BOTTOM
    }

    private int mPaddingVertical;
    private int mPaddingHorizontal;
    private int mRectRadius;
    private float mTipsPointerHeight;
    private float mTipsPointerWidth;
    private float mStrokeBase = DEAFULT_STROKE_BASE_VAL;
    /**
     * Wanted pointer position in pixels along the pointer's edge, before clamping.
     */
    private float mBubbleTipOffset = DEAFULT_BUBBLE_TIP_OFFSET;
    private final Path mDrawPath = new Path();
    private final Path mBubbleTipPrototype = new Path();
    private final Paint mPaint = new Paint(Paint.DITHER_FLAG);
    private Paint mFillPaint = null;
    private BubbleTipOrientation mOrientation = BubbleTipOrientation.START;

    public BubbleLayout(Context context) {
        super(context);
        init(context);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mTipsPointerHeight = context.getResources().getDimensionPixelSize(R.dimen.guide_tips_pointer_height);
        mTipsPointerWidth = context.getResources().getDimensionPixelSize(R.dimen.guide_tips_pointer_width);
        mRectRadius = context.getResources().getDimensionPixelSize(R.dimen.guide_tips_round_rect_radius);
        // Padding equal to the pointer height leaves room between the view edge and the rectangle
        // for the pointer, whose base lies that far from its apex.
        mPaddingVertical = Math.round(mTipsPointerHeight);
        mPaddingHorizontal = Math.round(mTipsPointerHeight);
        int bgColor = context.getColor(R.color.inner_guide_tips_background_color);
        mPaint.setColor(bgColor);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setStrokeWidth(mStrokeBase);
        mPaint.setStrokeJoin(Paint.Join.MITER);
        mPaint.setStyle(Paint.Style.FILL);
        setLayerType(LAYER_TYPE_SOFTWARE, mPaint);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Copies mPaint's color, antialiasing, stroke and fill settings before the shader is
        // added.
        mFillPaint = new Paint(mPaint);
        mFillPaint.setColor(bgColor);
        mFillPaint.setShader(new LinearGradient(DEFAULT_SHADER_X_VAL, DEFAULT_SHADER_Y_BEGIN_VAL,
                DEFAULT_SHADER_X_VAL, DEFAULT_SHADER_Y_END_VAL, bgColor, bgColor, Shader.TileMode.CLAMP));
        // The later call wins, so the software layer uses mFillPaint as its layer paint.
        setLayerType(LAYER_TYPE_SOFTWARE, mFillPaint);
        setTipProperties();
        setPadding(mPaddingHorizontal, mPaddingVertical, mPaddingHorizontal, mPaddingVertical);
    }

    private Matrix setBubbleTipMatrix(float width, float height) {
        float offsetX = width;
        float offsetY = height;
        // Closest allowed pointer centre to a corner is padding plus half the pointer width plus
        // the corner radius, keeping the pointer off the rounded corner. Example: padding 8, width
        // 16 and radius 8 give 24.
        float realStartX = mPaddingHorizontal + mTipsPointerWidth / SCALE_MULTIPLE + mRectRadius;
        float realStartY = mPaddingVertical + mTipsPointerWidth / SCALE_MULTIPLE + mRectRadius;
        // The rotation is applied first about the origin, where the prototype's apex sits, and the
        // translation then moves the apex onto the chosen edge; in the other order the pointer
        // would swing around the origin after being placed.
        Matrix matrix = new Matrix();
        switch (mOrientation) {
            case TOP:
                offsetX = getPointerPositionByOffset(realStartX, width);
                matrix.postRotate(DEGREE_OF_90);
                // A top tip sits on y = 0 and a start tip on x = 0, while END and
                // BOTTOM keep the other coordinate at full size from the defaults above.
                offsetY = 0.0f;
                break;
            case START:
                offsetX = 0.0f;
                offsetY = getPointerPositionByOffset(realStartY, height);
                matrix.postRotate(DEGREE_OF_0);
                break;
            case END:
                offsetY = getPointerPositionByOffset(realStartY, height);
                matrix.postRotate(DEGREE_OF_180);
                break;
            case BOTTOM:
                offsetX = getPointerPositionByOffset(realStartX, width);
                matrix.postRotate(DEGREE_OF_270);
                break;
            default:
                offsetX = 0.0f;
                offsetY = 0.0f;
                break;
        }
        matrix.postTranslate(offsetX, offsetY);
        return matrix;
    }

    private void setTipProperties() {
        // The prototype points toward negative x with a rounded apex near the origin and its base
        // at x equal to the pointer height, spanning half the pointer width up and down; rotations
        // of 90, 180 and 270 degrees turn it to the top, end and bottom edges.
        float bottomX = mTipsPointerHeight / 2;
        float topY = mTipsPointerWidth / 2;
        mBubbleTipPrototype.moveTo(mTipsPointerHeight, topY);
        mBubbleTipPrototype.quadTo(mTipsPointerHeight, mTipsPointerHeight, bottomX, bottomX);

        mBubbleTipPrototype.cubicTo(0.0f, 0.0f, 0.0f, 0.0f, bottomX, -bottomX);
        mBubbleTipPrototype.quadTo(mTipsPointerHeight, -mTipsPointerHeight, mTipsPointerHeight, -topY);
        mBubbleTipPrototype.close();
    }

    /**
     * Get the pointer position of the offset side.
     *
     * @param offset the offset
     * @param length the length
     * @return float the position
     */
    public float getPointerPositionByOffset(float offset, float length) {
        // Clamps the wanted position into [offset, length - offset]. With offset 24 and length
        // 200, 0.75 becomes 24 and 190 becomes 176; when length is under twice offset, the first
        // test wins and offset is returned.
        float position = mBubbleTipOffset;
        if (position < offset) {
            position = offset;
        } else if (position > length - offset) {
            position = length - offset;
        }
        return position;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // Canvas size drives the rectangle and pointer clamp, so both follow the view's drawn size
        // on every frame.
        float x1 = canvas.getWidth();
        float y1 = canvas.getHeight();
        // rewind clears the previous frame's shapes so they do not pile up across draws.
        mDrawPath.rewind();
        RectF rectF = new RectF(mPaddingHorizontal, mPaddingVertical, x1 - mPaddingHorizontal,
                y1 - mPaddingVertical);
        mDrawPath.addRoundRect(rectF, mRectRadius, mRectRadius, Path.Direction.CW);

        Matrix matrix = setBubbleTipMatrix(x1, y1);
        mDrawPath.addPath(mBubbleTipPrototype, matrix);
        canvas.drawPath(mDrawPath, mPaint);

        // set background's 3D stereo
        float scaleX = (x1 - mStrokeBase) / x1;
        // Both factors shrink the path by mStrokeBase pixels in total about the centre: for a 200
        // px width, 198 / 200 = 0.99, one pixel in from each side.
        float scaleY = (y1 - mStrokeBase) / y1;
        canvas.scale(scaleX, scaleY, x1 / SCALE_MULTIPLE, y1 / SCALE_MULTIPLE);
        canvas.drawPath(mDrawPath, mFillPaint);
    }

    /**
     * Set Bubble Params.
     *
     * @param orientation the bubble Orientation
     * @param bubbleTipOffset the bubble Tip Offset
     */
    public void setBubbleParams(BubbleTipOrientation orientation, float bubbleTipOffset) {
        // Only stores the values and asks for no redraw; they are used when onDraw next builds the
        // pointer matrix.
        mBubbleTipOffset = bubbleTipOffset;
        mOrientation = orientation;
    }

    public void setPaddingHorizontal(int paddingHorizontal) {
        // Changes only the inset and pointer clamp used in drawing; the view padding set in init
        // stays as it was.
        this.mPaddingHorizontal = paddingHorizontal;
    }
}
