/*
 * Draws a highlight band that travels around a circular progress arc. The drawable's level sets
 * how many degrees of arc are filled (`sweep`), and an 80-degree gradient band moves along that
 * arc, clipped to it. Only `start` launches the animator, which repeats indefinitely and calls
 * `advanceAngle` and `invalidateSelf` each frame through FlickerUpdateListener.
 * FlickerStopListener stops the animator at a repeat once `draw` has set `finished`. The `state`
 * value (active, paused or idle), together with `pendingReset` and `finishPending`, decides
 * whether a frame is drawn, when the band restarts and when the run ends.
 */
package com.huawei.uikit.hwprogressindicator.graphics.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HwFlickerDrawable extends Drawable {
    private static final String TAG = "HwFlickerDrawable";
    /**
     * This is the top of Drawable's level range; `onLevelChange` maps 0..10000 linearly onto
     * 0..360 degrees of sweep.
     */
    private static final int MAX_LEVEL = 10000;
    private static final int DURATION_MS = 2000;
    private static final float SWEEP_ANGLE = 80f;
    private static final float FULL_CIRCLE_DEGREES = 360f;
    private static final int DEFAULT_COLOR = 0x33FFFFFF;
    /**
     * Stops are fractions of a full turn. The band is transparent at 0, full colour at 0.11 (about
     * 40 degrees, the middle of the band) and transparent again from 0.222 (about 80 degrees)
     * onward.
     */
    private static final float GRADIENT_STOP_1 = 0.11f;
    private static final float GRADIENT_STOP_2 = 0.222f;
    private static final float FULL_FRACTION = 1f;
    private static final int RGB_MASK = 0xFFFFFF;
    private static final int STATE_ACTIVE = 0;
    private static final int STATE_PAUSED = 1;
    private static final int STATE_IDLE = 2;

    private RectF bounds;
    private Paint paint;
    private Paint strokePaint;
    /**
     * The starting angle
     */
    private float startAngle = -SWEEP_ANGLE;
    private int flickerColor = DEFAULT_COLOR;
    /**
     * Degrees of filled arc taken from the level; the band is clipped and truncated so it never
     * goes past this.
     */
    private float sweep;
    /**
     * True at the start of a pass. Speed is recomputed only then, and pause or finish take effect
     * only then.
     */
    private boolean pendingReset = true;
    /**
     * Degrees per millisecond.
     */
    private float speed = 0f;
    private ValueAnimator animator;
    private long lastFrameTime;
    private int state = STATE_IDLE;
    private boolean finishPending = false;
    private boolean finished = false;
    private boolean realTimeUpdate = false;

    private void setLastFrameTime(long lastFrameTime) {
        this.lastFrameTime = lastFrameTime;
    }

    public static void advance(HwFlickerDrawable out) {
        out.advanceAngle();
    }

    public static boolean isFinished(HwFlickerDrawable out) {
        return out.finished;
    }

    public static boolean canStop(HwFlickerDrawable out) {
        return out.shouldStop();
    }

    /**
     * The animated value itself is never read; the animator only serves as a per-frame clock for
     * the listeners.
     */
    private void setupAnimator() {
        animator = ValueAnimator.ofFloat(0, FULL_FRACTION);
        animator.addUpdateListener(new FlickerUpdateListener(this));
        animator.addListener(new FlickerStopListener(this));
    }

    /**
     * Returns whether the current frame should advance and draw, despite the method's name.
     */
    private boolean shouldStop() {
        boolean shouldDraw = true;
        if (isIdle() || (isPaused() && pendingReset)) {
            shouldDraw = false;
            finishPending = false;
        }
        if (finishPending && pendingReset) {
            shouldDraw = false;
            finishPending = false;
            reset();
        }
        return shouldDraw;
    }

    public static boolean setFinished(HwFlickerDrawable out, boolean finish) {
        out.finished = finish;
        return finish;
    }

    private void initPaint(int lineWidth) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineWidth);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStyle(Paint.Style.STROKE);
        updateShader();
    }

    /**
     * Limits drawing to the filled part of the progress from `max(angle, 0)` onward. With sweep
     * 200 and angle -30 the clip runs from 0 for `min(80, 200)` = 80 degrees; with angle 50 it
     * runs from 50 for 150 degrees. `getFillPath` turns the arc line into the outline of
     * `strokePaint`'s stroke, so the clip matches that stroke's width.
     */
    private void clipArc(Canvas canvas, float angle) {
        Path path = new Path();
        float startAngle = Math.min(Math.max(0, angle), FULL_CIRCLE_DEGREES);
        float length = Float.compare(angle, 0) < 0 ? Math.min(SWEEP_ANGLE, sweep) : sweep - startAngle;
        path.addArc(bounds, startAngle, length);
        strokePaint.getFillPath(path, path);
        canvas.clipPath(path);
    }

    /**
     * Also stores now as the new frame time; the result is clamped to 0 if the clock goes
     * backwards.
     */
    private long getElapsedTime() {
        long now = System.currentTimeMillis();
        long elapsed = now - lastFrameTime;
        setLastFrameTime(now);
        return Math.max(0, elapsed);
    }

    public HwFlickerDrawable(RectF bounds, int lineWidth, Paint extenalPaint) {
        this.bounds = bounds;
        this.strokePaint = extenalPaint;
        initPaint(lineWidth);
        setupAnimator();
    }

    private boolean isPaused() {
        return state == STATE_PAUSED;
    }

    private boolean isIdle() {
        return state == STATE_IDLE;
    }

    private void reset() {
        // `setLevel(0)` re-enters `onLevelChange`, which may mark the state active, so idle is set
        // afterwards.
        setLevel(0);
        pendingReset = true;
        state = STATE_IDLE;
    }

    /**
     * The band must travel from -80 to `sweep`, which is `sweep + 80` degrees, in 2000 ms. For
     * example, sweep 180 gives 260 / 2000 = 0.13 degrees per ms. The speed stays fixed for a pass
     * unless real-time mode is on. While sweep is 0, `pendingReset` stays true so the speed is
     * computed again once a level arrives.
     */
    private void updateSpeed() {
        if (pendingReset || realTimeUpdate) {
            speed = (sweep + SWEEP_ANGLE) / DURATION_MS;
            if (Float.compare(sweep, 0) != 0) {
                pendingReset = false;
            }
        }
    }

    private void advanceAngle() {
        updateSpeed();
        startAngle += speed * getElapsedTime();
        // Once past the arc's end the band wraps back and a new pass begins. For example, with
        // sweep 180 and start 190, 190 % 180 - 80 gives -70. If sweep is under 1 degree, the int
        // is 0 and the angle is left unchanged.
        if (Float.compare(startAngle, sweep) > 0) {
            int left = (int) sweep;
            if (left != 0) {
                startAngle = startAngle % left - SWEEP_ANGLE;
            }
            pendingReset = true;
        }
    }

    private void updateShader() {
        int mid = flickerColor & RGB_MASK;
        int[] colors = new int[]{mid, flickerColor, mid, mid};
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        float[] positions = new float[] {0, GRADIENT_STOP_1, GRADIENT_STOP_2, FULL_FRACTION};
        SweepGradient shader = new SweepGradient(cx, cy, colors, positions);
        paint.setShader(shader);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // At a pass boundary, with a full circle or while paused, nothing is drawn. Setting
        // `finished` here is what FlickerStopListener acts on at the next repeat.
        if (pendingReset && (Float.compare(sweep, FULL_CIRCLE_DEGREES) == 0 || isPaused())) {
            finished = true;
            return;
        }
        canvas.save();
        clipArc(canvas, startAngle);
        // Rotating puts the gradient's peak on the band; the arc below is given in the rotated
        // frame.
        canvas.rotate(startAngle, bounds.centerX(), bounds.centerY());
        float sweepAngle = SWEEP_ANGLE;
        // The band is cut at the arc's end; with sweep 200 and start 150 only 50 degrees remain.
        if (Float.compare(startAngle + SWEEP_ANGLE, sweep) > 0) {
            sweepAngle = sweep - startAngle;
        }
        float startAngle = sweepAngle;
        // While the band is still entering (start below 0), only its part past absolute 0 is
        // drawn. For example, start -30 with an 80-degree band draws 50 degrees, capped by sweep,
        // beginning at rotated angle 30.
        if (this.startAngle < 0) {
            startAngle = Math.min(sweep, this.startAngle + sweepAngle);
        }
        float rotateAngle = this.startAngle < 0 ? -this.startAngle : 0;
        // Rebuilt on every frame so the gradient follows the current centre of `bounds`.
        updateShader();
        canvas.drawArc(bounds, rotateAngle, startAngle, false, paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    /**
     * getOpacity
     *
     * @return 获取透明度
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public boolean onLevelChange(int level) {
        // For example, level 5000 gives a sweep of 180 degrees. Below full, a pending finish is
        // cancelled unless paused, and idle becomes active. At full, a finish is requested, and
        // the drawable resets at once if it is already at a pass boundary.
        sweep = level * FULL_CIRCLE_DEGREES / MAX_LEVEL;
        if (level < MAX_LEVEL) {
            if (!isPaused()) {
                finishPending = false;
            }
            if (isIdle()) {
                state = STATE_ACTIVE;
            }
            return false;
        }
        finishPending = true;
        if (pendingReset) {
            reset();
        }
        return false;
    }

    public void pause() {
        // `shouldStop` then halts at the next pass boundary, and `draw` also skips frames while
        // paused there.
        finishPending = true;
        state = STATE_PAUSED;
    }

    public void resume() {
        finishPending = false;
        start();
    }

    public void setFlickerColor(int color) {
        if (flickerColor != color) {
            flickerColor = color;
            updateShader();
        }
    }

    public void setFlickerWidth(int lineWidth) {
        if (paint != null) {
            paint.setStrokeWidth(lineWidth);
        }
    }

    public void setRealTimeUpdate(boolean flag) {
        this.realTimeUpdate = flag;
    }

    public void start() {
        // State and `finished` are reset even when already running, while the clock and angle are
        // reset only on a fresh start so that the first frame does not jump.
        state = STATE_ACTIVE;
        finished = false;
        if (isRunning()) {
            return;
        }
        setLastFrameTime(System.currentTimeMillis());
        startAngle = -SWEEP_ANGLE;
        animator.start();
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void stop() {
        // The reset runs only if the animator was running.
        if (isRunning()) {
            animator.cancel();
            reset();
        }
    }

}
