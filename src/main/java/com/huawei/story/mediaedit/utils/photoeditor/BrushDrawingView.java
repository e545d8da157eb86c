/*
 * Records finger strokes as smoothed paths and draws them over the editor's picture. onTouchEvent
 * builds the stroke in progress from down, move and up events. Each stroke keeps the colour and
 * size in force when its finger went down, and on up it moves into the list of finished strokes.
 * onDraw paints the finished list in order and then the stroke in progress, so later strokes cover
 * earlier ones. Touches are taken only while drawing mode is on, and the view stays gone until
 * that mode is first switched on.
 */
package com.huawei.story.mediaedit.utils.photoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Free-hand drawing over the picture. While brush drawing mode is on, each touch stroke becomes
 * a path in the current colour and size; the strokes drawn so far are kept until the stack of
 * strokes is cleared.
 */
public class BrushDrawingView extends View {
    /**
     * Stroke width in pixels until setBrushSize changes it; a change applies from the next stroke,
     * since each stroke gets its own paint when it starts.
     */
    private static final float DEFAULT_BRUSH_SIZE = 25.0f;

    /**
     * Finger movement under this many pixels on both axes adds no segment, which keeps tiny
     * jitters out of the path.
     */
    private static final float TOUCH_TOLERANCE = 4.0f;

    private final List<Stroke> mDrawnStrokes = new ArrayList<>();

    private float mBrushSize = DEFAULT_BRUSH_SIZE;

    private int mBrushColor = Color.WHITE;

    private boolean mIsBrushDrawingMode;

    private Stroke mCurrentStroke;

    /**
     * Last point added to the path; the next curve runs through it as its control point.
     */
    private float mTouchX;

    private float mTouchY;

    public BrushDrawingView(Context context) {
        this(context, null);
    }

    public BrushDrawingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushDrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Hidden until setBrushDrawingMode(true) shows it; passing false later turns the mode off
        // but leaves the view shown, so earlier strokes stay visible.
        setVisibility(View.GONE);
    }

    /**
     * Turns drawing on (the view shows and takes touches) or off.
     *
     * @param isBrushDrawingMode true to draw
     */
    public void setBrushDrawingMode(boolean isBrushDrawingMode) {
        mIsBrushDrawingMode = isBrushDrawingMode;
        if (isBrushDrawingMode) {
            setVisibility(View.VISIBLE);
        }
    }

    public boolean getBrushDrawingMode() {
        return mIsBrushDrawingMode;
    }

    public void setBrushColor(int color) {
        mBrushColor = color;
    }

    public void setBrushSize(float size) {
        mBrushSize = size;
    }

    /**
     * Number of strokes drawn and not undone.
     *
     * @return the stroke count
     */
    public int getNoOfAddedBrushViews() {
        return mDrawnStrokes.size();
    }

    /**
     * Forgets every stroke, drawn or undone, and clears the drawing.
     */
    public void clearUndoRedoStack() {
        mDrawnStrokes.clear();
        mCurrentStroke = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke stroke : mDrawnStrokes) {
            canvas.drawPath(stroke.mPath, stroke.mPaint);
        }
        if (mCurrentStroke != null) {
            canvas.drawPath(mCurrentStroke.mPath, mCurrentStroke.mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while drawing is off lets the touch reach the views below.
        if (!mIsBrushDrawingMode || event == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentStroke = new Stroke(newPaint());
                mCurrentStroke.mPath.moveTo(x, y);
                mTouchX = x;
                mTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentStroke != null
                        && (Math.abs(x - mTouchX) >= TOUCH_TOLERANCE || Math.abs(y - mTouchY) >= TOUCH_TOLERANCE)) {
                    // Curves through the previous point and ends at the midpoint to the new one;
                    // e.g. previous (10, 10) and new (20, 30) give control (10, 10) and end (15,
                    // 20), so the joints stay smooth.
                    mCurrentStroke.mPath.quadTo(mTouchX, mTouchY, (x + mTouchX) / 2, (y + mTouchY) / 2);
                    mTouchX = x;
                    mTouchY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mCurrentStroke != null) {
                    // Ends the stroke at the last sampled point, which closes the half segment the
                    // midpoint scheme left open.
                    mCurrentStroke.mPath.lineTo(mTouchX, mTouchY);
                    mDrawnStrokes.add(mCurrentStroke);
                    mCurrentStroke = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the stroke in progress without keeping it.
                mCurrentStroke = null;
                break;
            default:
                break;
        }
        // Redraws after every handled event so the stroke in progress follows the finger.
        invalidate();
        return true;
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(mBrushSize);
        paint.setColor(mBrushColor);
        return paint;
    }

    /**
     * One stroke and the paint it was drawn with.
     */
    private static final class Stroke {
        private final Path mPath = new Path();

        private final Paint mPaint;

        private Stroke(Paint paint) {
            mPaint = paint;
        }
    }
}
