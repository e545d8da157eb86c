/*
 * Draws a dotted vertical line from the view's centre, with one filled circle about every 12 dp.
 * Its length comes from deltaY through getEndY. The Paint is built once in each constructor and
 * reused on every draw.
 */
package com.huawei.meetime.hismc.message.searchsatellite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hiuikit.widget.seekbar.MsgAppUtil;
import com.huawei.meetime.hismc.message.R;

/**
 * Dash Path View
 * customize dash line
 */
public class DashPathView extends View {

    public Paint paint;
    public float deltaY;

    public DashPathView(Context context) {
        super(context);
        initPaint();
    }

    public DashPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private int getEndY() {
        // Moves deltaY 30 dp toward zero before converting dp to pixels. For example, 100 gives
        // dpToPixel(70) and -100 gives dpToPixel(-70). A value between -30 and 30 flips direction,
        // so 10 gives dpToPixel(-20).
        return deltaY < 0 ? MsgAppUtil.dpToPixel(deltaY + 30.0f) : MsgAppUtil.dpToPixel(deltaY - 30.0f);
    }

    public final void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.dash_path_view, null));
        Path path = new Path();
        // The dot is a 3 dp radius circle. PathDashPathEffect stamps it every 12 dp along the line
        // with phase 0, so the first dot sits at the start point.
        path.addCircle(0, 0, MsgAppUtil.dpToPixel(3.0f), Path.Direction.CW);
        PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(path, MsgAppUtil.dpToPixel(12.0f),
                0, PathDashPathEffect.Style.ROTATE);
        paint.setPathEffect(pathDashPathEffect);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        super.onDraw(canvas);
        float offSetX = getMeasuredWidth() * 0.5f;
        float offSetY = getMeasuredHeight() * 0.5f;
        canvas.drawLine(offSetX, offSetY, offSetX, offSetY + getEndY(), paint);
    }

    public void setDeltaY(float value) {
        this.deltaY = value;
    }
}
