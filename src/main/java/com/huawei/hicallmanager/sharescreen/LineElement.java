package com.huawei.hicallmanager.sharescreen;

import android.graphics.CornerPathEffect;
import android.graphics.Paint;

import com.huawei.hicallmanager.view.rulerutil.AppUtil;

/**
 * line class.
 *
 *
 */
public final class LineElement {
    /**
     * Point type of a segment: 0 is a middle segment, 1 opens a stroke and 2 closes it. drawLines
     * and the fade logic depend on these values, and they are sent to the peer as "pt".
     */
    public static final int LINE_TYPE_OTHER_POINT = 0;

    public static final int LINE_TYPE_START_POINT = 1;

    public static final int LINE_TYPE_END_POINT = 2;

    private static final int ORIGINATOR_GREEN = 125;

    private static final int ORIGINATOR_BLUE = 255;

    private static final int RECEIVER_REG = 250;

    private static final int RECEIVER_GREEN = 42;

    private static final int RECEIVER_BLUE = 45;

    private static final int LINE_ALPHA = 255;

    /**
     * This is the stroke width in pixels for 5 dp. It is also sent as "lw" so the peer draws the
     * same width.
     */
    public static final int LINE_BOLD = AppUtil.dpToPixel(5.0F);

    public Paint linePaint;

    public float startX = -1;

    public float startY = -1;

    public float endX = -1;

    public float endY = -1;

    private boolean mIsSent;

    private int mPointType;

    /**
     * constructor.
     *
     * @param isOriginator true if is's the host terminal; otherwise false.
     */
    public LineElement(boolean isOriginator) {
        this(LINE_BOLD, isOriginator);
    }

    /**
     * constructor.
     *
     * @param lineWidth point bold.
     * @param isOriginator true if is's the host terminal; otherwise false.
     */
    public LineElement(int lineWidth, boolean isOriginator) {
        this.linePaint = getPaint(lineWidth, isOriginator);
        mIsSent = false;
        mPointType = LINE_TYPE_OTHER_POINT;
    }

    /**
     * get paint by point data.
     *
     * @param lineWidth point bold.
     * @param isOriginator true if is's the host terminal; otherwise false.
     * @return Paint
     */
    public Paint getPaint(int lineWidth, boolean isOriginator) {
        // The originator draws in the red tone (250, 42, 45) and the other side in blue (0, 125,
        // 255), despite the constant names. Alpha always starts fully opaque at 255 so the fade
        // animation can step it down.
        Paint paint = new Paint();
        if (isOriginator) {
            paint.setARGB(LINE_ALPHA, RECEIVER_REG, RECEIVER_GREEN, RECEIVER_BLUE);
        } else {
            paint.setARGB(LINE_ALPHA, 0, ORIGINATOR_GREEN, ORIGINATOR_BLUE);
        }
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        // set the two line corner rounding
        paint.setStrokeJoin(Paint.Join.ROUND);
        // A corner radius of 80 smooths the joins between the short straight segments that make up
        // a stroke.
        paint.setPathEffect(new CornerPathEffect(80));
        return paint;
    }

    public int getPointType() {
        return mPointType;
    }

    public boolean isEndPoint() {
        return mPointType == LINE_TYPE_END_POINT;
    }

    public boolean isSent() {
        return mIsSent;
    }

    public boolean isStartPoint() {
        return mPointType == LineElement.LINE_TYPE_START_POINT;
    }

    public void setPointType(int pointType) {
        this.mPointType = pointType;
    }

    public void setSent() {
        this.mIsSent = true;
    }

    @Override
    public String toString() {
        return "{startX = " + startX + ", startY = " + startY + ", pointType = " + mPointType + "}";
    }
}
