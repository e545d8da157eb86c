/*
 * Runs an interactive compass-calibration dial. A sensor listener writes orientation values under
 * a shared lock. A render thread snapshots them about every 16 ms, turns them into a smoothed
 * heading and tilt, and posts an invalidate when they change. Each onDraw moves a dot round a ring
 * of 180 ticks toward the heading, marks the two-degree sectors swept while tilted, and redraws
 * the fully marked ones in the primary color. Attaching to a window resets state, registers the
 * sensor and starts the thread; detaching stops and tears them down. With at most one sector
 * unmarked and accuracy at least 2 the listener's finish() runs; too many frames with lower
 * accuracy call failed().
 */
package com.huawei.meetime.hismc.message.calibrate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.animationkit.neumorphism.view.compass.BaseCompassView;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.hismc.message.R;

import java.util.Optional;

import app.smc2.SmcUtils2;

public class CalibrateDoeagView extends View {
    /**
     * Length of the ring buffers mValueY and mValueZ that smooth pitch and roll.
     */
    private static final int CALCULATE_NUM = 10;
    private static final int CALIBRATE_TIME = 1000;
    /**
     * checkTurn counts frames that have at most one unmarked sector but accuracy below 2; the
     * 188th such frame (mCheckTurn > 187) reports failed().
     */
    private static final int CHECK_TURN_COUNT = 187;
    private static final int DIM_CIRCLE_ALPHA = 38;
    private static final int DISTANCE_MOVE = 5;
    private static final int FLAG_STYLE_FILTER = 3;
    /**
     * Tilt in degrees, compared with mValues[1], at or below which the device counts as lying
     * level.
     */
    private static final float FORCE_FINISH_ACCURACY = 4.0f;
    private static final float HALF_DIVISOR = 2.0f;
    private static final int MILLISECOND_TIME = 1000;
    /**
     * Width in degrees of one sector of mDegreeArray, so 360 / 2 gives its 180 entries.
     */
    private static final int NOT_DRAW_NEED_ANGEL_INTERVAL = 2;
    public Bitmap mBitmap;
    public final Point mCenter;
    public int mCircleAlpha;
    @ColorInt
    public int mCircleColor;
    public int mCheckTurn;
    public CalibrateProcessListener mCompassListener;
    public BaseCompassView mCompassView;
    public int mCurrentAccuracy;
    public float mCurrentTrack;
    public int mDegreeAndAngel;
    /**
     * One entry per two-degree sector of heading: 0 unvisited, 1 swept with tilt in (10, 25], 2
     * swept with tilt above 25; only 2 counts toward completion.
     */
    public int[] mDegreeArray;
    public double mDegrees;
    public final Paint mDotPaint;
    public int mDotRadius;
    public final Rect mDotRect;
    public float mDotToBorderOffset;
    public int mDrawMainCircle;
    public final DrawFilter mDrawFilter;
    public boolean mIsCalibrateFinish;
    /**
     * Sector visited on the previous frame; -5 is far enough from 0..179 that the neighbour checks
     * in setDegreeAndAngel cannot match it.
     */
    public int mLastIndex;
    public final Paint mLinePaint;
    /**
     * Guards quaternion, which the sensor callback writes while the render thread reads it.
     */
    public final Object mLock;
    public float mLongScale;
    public float mScaleEnd;
    public int mNowAccelerometerAccuracy;
    public float[] mOrientation;
    public final Path mPathTicks;
    public final Path mPathTmp;
    public final MagneticSensorListener mSensorListener;
    public RenderThread mThread;
    public final Point mTmpStartPt;
    public final Point mTmpEndPt;
    public int mValueBefore;
    public float mValueX;
    public float[] mValueY;
    public float[] mValueZ;
    /**
     * [0] is the heading in degrees, 0..360; [1] is the tilt, the larger of the absolute smoothed
     * pitch and roll.
     */
    public float[] mValues;
    /**
     * Read by the render thread on every pass, so stopRenderThread can halt sensor processing
     * without a lock.
     */
    public volatile boolean mWorking;
    public int primaryColor;
    public float[] quaternion;
    public float[] quaternions;
    public long startTime;
    /**
     * Time the device was first seen level, or 0 while it is not being timed.
     */
    public long mBeOnLevelTime;
    public float mBeOnLevelDirection;

    /**
     * Background loop that turns the latest sensor snapshot into heading and tilt and asks the UI
     * thread to redraw; it stops once mRun is cleared.
     */
    public class RenderThread extends Thread {
        public volatile boolean mRun = true;

        public RenderThread(String name) {
            super.setName(name);
        }

        /**
         * Does nothing unless mWorking is set, so after stopRenderThread a pass still in progress
         * leaves the view alone.
         */
        public final void thumbnailSensor() {
            if (CalibrateDoeagView.this.mWorking) {
                // Copies into quaternions so setOrientationFloat works on a stable snapshot while
                // the sensor callback keeps writing quaternion.
                synchronized (CalibrateDoeagView.this.mLock) {
                    System.arraycopy(CalibrateDoeagView.this.quaternion, 0, CalibrateDoeagView.this.quaternions, 0, CalibrateDoeagView.this.quaternion.length);
                }
                CalibrateDoeagView.this.setOrientationFloat(CalibrateDoeagView.this.quaternions);
                // Redraws only when the rounded heading changed or the rounded tilt is non-zero,
                // which avoids invalidating a still, level device every 16 ms.
                if (Math.round(CalibrateDoeagView.this.mValueX) != Math.round(CalibrateDoeagView.this.mValues[0]) || Math.round(CalibrateDoeagView.this.mValues[1]) != 0) {
                    CalibrateDoeagView.this.mValueX = CalibrateDoeagView.this.mValues[0];
                    // The first update takes the raw heading and sets mDrawMainCircle to -1; later
                    // updates pass the heading through SmcUtils2.interpolateAngle.
                    if (CalibrateDoeagView.this.mDrawMainCircle == 0) {
                        CalibrateDoeagView.this.mDrawMainCircle = -1;
                    } else {
                        CalibrateDoeagView.this.mValueX = SmcUtils2.interpolateAngle(CalibrateDoeagView.this.mValues[0], CalibrateDoeagView.this.mValueX);
                    }
                    // invalidate runs through post, so it executes on the view's UI thread rather
                    // than on this thread.
                    CalibrateDoeagView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            CalibrateDoeagView.this.invalidate();
                        }
                    });
                }
            }
        }

        @Override
        public void run() {
            while (this.mRun) {
                long start = System.currentTimeMillis();
                thumbnailSensor();
                long cost = System.currentTimeMillis() - start;
                // keep roughly one frame every 16 ms
                if (cost < 16L) {
                    try {
                        Thread.sleep(16L - cost);
                    } catch (InterruptedException ignored) {
                        interrupt();
                        return;
                    }
                }
            }
            interrupt();
        }
    }

    /**
     * Feeds sensor events into quaternion; register in init and unregister in destroyView bracket
     * its lifetime.
     */
    public class MagneticSensorListener implements SensorEventListener {
        public final SensorManager sensorManager;

        public MagneticSensorListener(@NonNull Context context) {
            this.sensorManager = context.getSystemService(SensorManager.class);
        }

        public final void register() {
            SensorManager sensorManager2 = this.sensorManager;
            if (sensorManager2 != null) {
                // Only the default sensor of type 11 is used; if there is none, nothing is
                // registered and quaternion keeps its last values.
                Sensor sensor = sensorManager2.getDefaultSensor(11);
                if (sensor != null) {
                    try {
                        this.sensorManager.registerListener(this, sensor, 1);
                    } catch (IllegalStateException exception) {
                        // A failed registration is only logged, and the view carries on without
                        // sensor input.
                        LogUtils.error("CalibrateDoeagView", "register IllegalStateException.");
                    }
                }
            }
        }

        public final void unregister() {
            SensorManager sensorManager2 = this.sensorManager;
            if (sensorManager2 != null) {
                sensorManager2.unregisterListener(this);
            }
        }

        @Override // android.hardware.SensorEventListener
        public void onSensorChanged(SensorEvent event) {
            if (!(event == null || event.sensor == null || event.values == null)) {
                if (event.sensor.getType() == 11) {
                    synchronized (CalibrateDoeagView.this.mLock) {
                        // Writes three values into quaternion under the same lock the render
                        // thread copies with.
                        SmcUtils2.quaternionToEuler(event.values, CalibrateDoeagView.this.quaternion);
                    }
                }
            }
        }

        @Override // android.hardware.SensorEventListener
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    public CalibrateDoeagView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Sets initial state before initAppearance, which reads resources and the paints created here;
     * mDegrees starts at 90 and the track at 360.
     */
    public CalibrateDoeagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mCenter = new Point();
        this.mDegreeArray = new int[180];
        this.mDegrees = 90.0d;
        this.mLastIndex = -5;
        this.mValueBefore = 0;
        this.mDrawMainCircle = 0;
        this.mCurrentAccuracy = 0;
        this.mValueY = new float[CALCULATE_NUM];
        this.mValueZ = new float[CALCULATE_NUM];
        this.mValueX = 0.0f;
        this.mValues = new float[2];
        this.mOrientation = new float[3];
        this.mDegreeAndAngel = 0;
        this.mNowAccelerometerAccuracy = 0;
        this.mIsCalibrateFinish = false;
        this.mCheckTurn = 0;
        this.mLinePaint = new Paint();
        this.mLock = new Object();
        this.quaternion = new float[3];
        this.quaternions = new float[3];
        this.startTime = 0L;
        this.mDrawFilter = new PaintFlagsDrawFilter(0, FLAG_STYLE_FILTER);
        this.mDotPaint = new Paint();
        this.mDotRect = new Rect();
        this.mBeOnLevelTime = 0L;
        this.mBeOnLevelDirection = 0.0f;
        this.mTmpStartPt = new Point();
        this.mTmpEndPt = new Point();
        this.mPathTicks = new Path();
        this.mPathTmp = new Path();
        this.mSensorListener = new MagneticSensorListener(context);
        initAppearance(context);
    }

    private float getDialRadius() {
        return getResources().getDimension(R.dimen.compass_dial_radius);
    }

    /**
     * Converts a snapshot into mValues. Each tilt axis is folded into a signed small angle, e.g.
     * 350 becomes 10 and 20 becomes -20, and then smoothed over the last ten samples.
     */
    private void setOrientationFloat(float[] orientation) {
        if (orientation.length < 2) {
            return;
        }
        this.mOrientation[0] = orientation[0];
        this.mOrientation[1] = orientation[1];
        // The third value defaults to its offset from 180, e.g. 200 gives 20; values at or beyond
        // 270 or at or below 90 are folded like pitch instead, e.g. 300 gives 60.
        this.mOrientation[2] = orientation[2] - 180.0f;
        if (this.mOrientation[1] > 180.0f) {
            this.mOrientation[1] = 360.0f - this.mOrientation[1];
        } else {
            this.mOrientation[1] = 0.0f - this.mOrientation[1];
        }
        if (orientation[2] >= 270.0f || orientation[2] <= 90.0f) {
            this.mOrientation[2] = orientation[2];
            if (this.mOrientation[2] > 180.0f) {
                this.mOrientation[2] = 360.0f - this.mOrientation[2];
            } else {
                this.mOrientation[2] = 0.0f - this.mOrientation[2];
            }
        }
        // ring buffer of the last samples, averaged to smooth the readings
        if (this.mValueBefore == CALCULATE_NUM - 1) {
            this.mValueBefore = 0;
        } else {
            this.mValueBefore++;
        }
        // The index is advanced before writing, so the first sample lands in slot 1; until all ten
        // slots are written, zeros from array creation are part of each average.
        this.mValueY[this.mValueBefore] = this.mOrientation[1];
        this.mValueZ[this.mValueBefore] = this.mOrientation[2];
        this.mOrientation[1] = SmcUtils2.average(this.mValueY);
        this.mOrientation[2] = SmcUtils2.average(this.mValueZ);
        // Heading from the tilt direction. For example, pitch 10 and roll 0 give atan2(10, 0) = 90
        // degrees, shifted below to 180 on non-pad devices.
        this.mValues[0] = ((float) (Math.atan2((double) this.mOrientation[1], (double) this.mOrientation[2]) / Math.PI)) * 180.0f;
        if (this.mValues[0] < 0.0f) {
            float[] values = this.mValues;
            values[0] = values[0] + 360.0f;
        }
        if (!AppUtils.isSmcPadProduct()) {
            this.mValues[0] = (this.mValues[0] + 90.0f) % 360.0f;
        } else {
            this.mValues[0] = this.mValues[0] % 360.0f;
        }
        float pitch = Math.abs(this.mOrientation[1]);
        float roll = Math.abs(this.mOrientation[2]);
        // Tilt magnitude, e.g. pitch -12 and roll 5 give 12; updateFrame and setDegreeAndAngel key
        // their decisions off this value.
        this.mValues[1] = Math.max(pitch, roll);
    }

    /**
     * Loads colors and sizes from the theme and resources; sizes go through getScaledDimen, so the
     * call is repeated by updateCenter when the view's size changes.
     */
    public final void initAppearance(Context context) {
        this.mCurrentTrack = 360.0f;
        ContextThemeWrapper contextTheme = new ContextThemeWrapper(context, getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null));
        this.mCircleColor = contextTheme.getColor(R.color.calibrate_circle);
        int alphaAttr = getResources().getIdentifier("androidhwext:attr/fourthContentAlpha", null, null);
        this.mCircleAlpha = (int) (SmcUtils2.getThemeFloat(contextTheme, alphaAttr) * 255.0f);
        // A fully opaque result (theme float 1.0) is replaced by the fixed dim alpha so the base
        // ring stays faint.
        if (this.mCircleAlpha == 255) {
            this.mCircleAlpha = DIM_CIRCLE_ALPHA;
        }
        this.primaryColor = SmcUtils2.getThemeColor(contextTheme, android.R.attr.colorControlActivated);
        this.mDotRadius = (int) getScaledDimen(R.dimen.calibrate_dot_radius);
        if (AppUtils.isSmcPadProduct()) {
            this.mLongScale = getScaledDimen(R.dimen.calibrate_line_start_y_pad);
            this.mScaleEnd = getScaledDimen(R.dimen.calibrate_line_end_y_pad);
        } else {
            this.mLongScale = getScaledDimen(R.dimen.calibrate_line_start_y);
            this.mScaleEnd = getScaledDimen(R.dimen.calibrate_line_end_y);
        }
        this.mDotToBorderOffset = getScaledDimen(R.dimen.calibrate_dot_to_border_offset);
        this.mDotPaint.setFlags(1);
        this.mDotPaint.setColor(this.primaryColor);
        this.mLinePaint.setAntiAlias(true);
        this.mLinePaint.setStrokeWidth((float) DensityUtils.dp2px(getContext(), 1.0f));
        this.mLinePaint.setStyle(Paint.Style.STROKE);
        this.mLinePaint.setColor(this.mCircleColor);
        this.mLinePaint.setAlpha(this.mCircleAlpha);
        this.mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        this.mLinePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override // android.view.View
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.info("CalibrateDoeagView", "onAttachedToWindow.");
        // init resets state and registers the sensor before the render thread starts reading it.
        init();
        startRenderThread();
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.info("CalibrateDoeagView", "onDetachedFromWindow.");
        stopRenderThread();
        destroyView();
    }

    public final void destroyView() {
        LogUtils.info("CalibrateDoeagView", "destroy.");
        // Unregisters the sensor and clears calibration progress; the render thread is stopped
        // separately by the caller.
        this.mSensorListener.unregister();
        resetCalibration();
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateFrame(canvas);
    }

    /**
     * Draws the 180 grey ticks, the colored marked ticks and the dot at angle currentTrack; if
     * this frame completed calibration, it reports and tears everything down.
     */
    public final void drawDial(Canvas canvas, float currentTrack) {
        if (canvas != null) {
            canvas.setDrawFilter(this.mDrawFilter);
            // Paired with the canvas.restore at the start of createPathLines, which runs through
            // checkTurn.
            canvas.save();
            this.mPathTicks.reset();
            // One tick every two degrees, 180 in all, spanning mLongScale to mScaleEnd from the
            // center.
            for (int angle = 0; angle < 360; angle += 2) {
                double rad = angleToRadians((float) angle);
                computeEndpoint(this.mCenter, this.mTmpStartPt, rad, (double) this.mLongScale);
                computeEndpoint(this.mCenter, this.mTmpEndPt, rad, (double) this.mScaleEnd);
                this.mPathTicks.moveTo((float) this.mTmpStartPt.x, (float) this.mTmpStartPt.y);
                this.mPathTicks.lineTo((float) this.mTmpEndPt.x, (float) this.mTmpEndPt.y);
            }
            this.mLinePaint.setColor(this.mCircleColor);
            this.mLinePaint.setAlpha(this.mCircleAlpha);
            canvas.drawPath(this.mPathTicks, this.mLinePaint);
            checkTurn(canvas);
            // Places the dot's center inside the outer end of the ticks, inset by its radius plus
            // the border offset.
            double distance = this.mScaleEnd - this.mDotRadius - this.mDotToBorderOffset;
            double rad2 = currentTrack * 3.141592653589793d / 180.0d;
            drawDot(canvas, this.mCenter.x + ((int) (distance * Math.cos(rad2))), this.mCenter.y + ((int) (distance * Math.sin(rad2))));
            // checkTurn above may have just set the flag. destroyView then clears it through
            // resetCalibration, so finish is reported once per run.
            if (this.mIsCalibrateFinish) {
                notifyFinish();
                stopRenderThread();
                destroyView();
            }
        }
    }

    /**
     * Maps an angle to the nearest quarter: [315, 360) and below 45 give 0, [45, 135) gives 90,
     * [135, 225) gives 180, and [225, 315) gives 270.
     */
    public final float snapToCardinal(float angle) {
        if (angle >= 315.0f || angle < 45.0f) {
            return 0.0f;
        }
        if (angle >= 45.0f && angle < 135.0f) {
            return 90.0f;
        }
        if (angle < 135.0f || angle >= 225.0f) {
            return 270.0f;
        }
        return 180.0f;
    }

    /**
     * Chooses where the dot goes this frame. While the device has lain level for over a second
     * without turning, it glides to the nearest cardinal point; otherwise it follows the heading
     * and marks sectors.
     */
    public final void updateFrame(Canvas canvas) {
        if (this.mValues[1] <= FORCE_FINISH_ACCURACY) {
            if (this.mBeOnLevelTime == 0) {
                this.mBeOnLevelTime = System.currentTimeMillis();
                this.mBeOnLevelDirection = this.mValueX;
            } else if (Math.abs(this.mValueX - this.mBeOnLevelDirection) > DISTANCE_MOVE) {
                float track = this.mCurrentTrack;
                if (!SmcUtils2.isFloatEqual(track, snapToCardinal(track))) {
                    this.mBeOnLevelTime = 0;
                } else {
                    this.mValueX = this.mCurrentTrack;
                }
            } else {
                LogUtils.info("CalibrateDoeagView", "doNext other");
            }
        } else {
            this.mBeOnLevelTime = 0;
        }
        float nextTrack;
        // device held level long enough: move the dot towards the nearest cardinal direction
        if (this.mValues[1] <= FORCE_FINISH_ACCURACY && this.mBeOnLevelTime != 0
                && System.currentTimeMillis() - this.mBeOnLevelTime > CALIBRATE_TIME
                && Math.abs(this.mValueX - this.mBeOnLevelDirection) < DISTANCE_MOVE) {
            // The level branch moves the dot but marks no sectors, since setDegreeAndAngel is
            // skipped.
            float target = snapToCardinal(this.mCurrentTrack);
            nextTrack = calcNextTrack(this.mCurrentTrack, target);
            denseCheck("if");
        } else {
            // Also updates mDegrees, which is read on the next line as the target.
            setDegreeAndAngel(this.mValues[1], this.mValueX);
            float target = (float) this.mDegrees;
            nextTrack = calcNextTrack(this.mCurrentTrack, target);
            denseCheck("else");
        }
        drawDial(canvas, nextTrack);
        // Stored after drawing so the next frame eases onward from where the dot was just drawn.
        this.mCurrentTrack = nextTrack;
    }

    /**
     * Marks the sector for heading angle at tilt value and records the heading as the dot's
     * target. For example, angle 37.4 gives sector 18; if the last sector was 16, sector 17 is
     * filled too.
     */
    public final void setDegreeAndAngel(float value, float angle) {
        int degree = (int) (angle / NOT_DRAW_NEED_ANGEL_INTERVAL);
        // A heading outside 0..360 marks nothing and resets mLastIndex, so no gap is bridged
        // across it.
        if (degree < 0 || degree >= 180) {
            this.mLastIndex = -5;
            return;
        }
        // A moderate tilt only raises 0 to 1 and never lowers a sector already at 2.
        if (value > 10.0f && value <= 25.0f) {
            if (this.mDegreeArray[degree] == 0) {
                this.mDegreeArray[degree] = 1;
            }
            // A jump of exactly two sectors fills the one skipped in between, e.g. (16 + 18) >>> 1
            // = 17.
            if (this.mLastIndex + 2 == degree || this.mLastIndex - 2 == degree) {
                int skippedSector = (this.mLastIndex + degree) >>> 1;
                if (this.mDegreeArray[skippedSector] == 0) {
                    this.mDegreeArray[skippedSector] = 1;
                }
            }
        } else if (value > 25.0f) {
            this.mDegreeArray[degree] = 2;
            if (this.mLastIndex + 2 == degree || this.mLastIndex - 2 == degree) {
                this.mDegreeArray[(this.mLastIndex + degree) >>> 1] = 2;
            }
        } else {
            LogUtils.info("CalibrateDoeagView", "setDegreeAndAngel other");
        }
        this.mDegrees = angle;
        // Adds the absolute change in the rounded heading, e.g. from 30 to 37.4 adds 7, so the
        // counter totals degrees turned.
        if (Math.abs(Math.round(this.mDegrees) - ((long) this.mDegreeAndAngel)) >= 1) {
            this.mNowAccelerometerAccuracy = (int) (((long) this.mNowAccelerometerAccuracy) + Math.abs(Math.round(this.mDegrees) - ((long) this.mDegreeAndAngel)));
        }
        this.mDegreeAndAngel = (int) Math.round(this.mDegrees);
        this.mLastIndex = degree;
    }

    /**
     * Clears startTime, the finish flag, the timeout counter and all 180 sector marks; heading,
     * track and level-hold state are left unchanged.
     */
    public void resetCalibration() {
        LogUtils.info("CalibrateDoeagView", "resetCalibrateParam.");
        this.startTime = 0;
        this.mIsCalibrateFinish = false;
        this.mCheckTurn = 0;
        for (int i = 0; i < 180; i++) {
            this.mDegreeArray[i] = 0;
        }
    }

    /**
     * Eases the track toward target along the shorter way. For example, 0 to 100 gives step 100
     * and ratio 0.167, so about 16.7; 350 to 10 gives -340, which becomes +20 with ratio 0.5,
     * moving 10 degrees.
     */
    public final float calcNextTrack(float currentTrack, float target) {
        float value = SmcUtils2.normalizeDegrees(currentTrack);
        float nextTrack = SmcUtils2.normalizeDegrees(target) - value;
        // Differences of 0.1 degree or less leave the track where it is.
        if (Math.abs(nextTrack) > 0.1f) {
            float adjustValue = Math.abs(nextTrack);
            boolean isPositive = nextTrack > 0.0f;
            boolean isOverHalf = Math.abs(nextTrack) > 180.0f;
            // signed difference along the shorter way round the dial
            float step = ((isPositive ^ isOverHalf) ? 1 : -1) * (isOverHalf ? 360.0f - adjustValue : adjustValue);
            float ratio;
            // Larger gaps move by a smaller fraction per frame; gaps of 15 degrees or less are
            // closed in one frame.
            if (Math.abs(step) > 135.0f) {
                ratio = 0.125f;
            } else if (Math.abs(step) > 90.0f) {
                ratio = 0.167f;
            } else if (Math.abs(step) > 30.0f) {
                ratio = 0.25f;
            } else if (Math.abs(step) > 15.0f) {
                ratio = 0.5f;
            } else {
                LogUtils.info("CalibrateDoeagView", "calcNextTrack other");
                ratio = 1.0f;
            }
            value = SmcUtils2.normalizeDegrees(value + step * ratio);
        }
        return value;
    }

    /**
     * Logs the state at most once per interval. Integer division means at least 6000 ms must pass,
     * since 5999 ms gives 5, and nothing is logged while startTime is 0.
     */
    public final void denseCheck(String string) {
        if (this.startTime != 0 && (System.currentTimeMillis() - this.startTime) / MILLISECOND_TIME > 5) {
            LogUtils.info("CalibrateDoeagView", "DOEAG launch \"" + string + "\" values[1]=" + this.mValues[1] + ";mBeOnLevelTime=" + this.mBeOnLevelTime + ";mBeOnLevelDirection=" + this.mBeOnLevelDirection + ";mDirectAngelY=" + this.mValueX);
            this.startTime = System.currentTimeMillis();
        }
    }

    /**
     * Canvas y grows downward, so a positive sine moves the endpoint below the center.
     */
    public final void computeEndpoint(@NonNull Point center, @NonNull Point endpoint, double radians, double radius) {
        endpoint.x = ((int) (Math.cos(radians) * radius)) + center.x;
        endpoint.y = ((int) (radius * Math.sin(radians))) + center.y;
    }

    /**
     * Subtracts 90, or 450 for negative or above-270 input (the same angle mod 360), so dial angle
     * 0 points up and angles grow clockwise on screen.
     */
    public final double angleToRadians(float angleDegree) {
        return Math.toRadians((double) (angleDegree - ((angleDegree < 0.0f || angleDegree > 270.0f) ? 450.0f : 90.0f)));
    }

    /**
     * Each call builds a fresh thread and sets mWorking first, so its first pass already processes
     * sensor data.
     */
    public final void startRenderThread() {
        LogUtils.info("CalibrateDoeagView", "startTask.");
        this.mWorking = true;
        this.mThread = new RenderThread("Rendering_CalibrateDoeagView");
        if (!this.mThread.isAlive()) {
            try {
                this.mThread.start();
                LogUtils.info("CalibrateDoeagView", "DrawingThread start.");
            } catch (IllegalThreadStateException exception) {
                LogUtils.error("CalibrateDoeagView", "IllegalThreadStateException");
            }
        }
    }

    public final void stopRenderThread() {
        LogUtils.info("CalibrateDoeagView", "stopTask.");
        // Clearing mWorking and mRun lets the thread exit after its current pass or sleep; the
        // thread is not joined.
        this.mWorking = false;
        RenderThread thread = this.mThread;
        if (thread != null) {
            thread.mRun = false;
            this.mThread = null;
        }
    }

    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateCenter();
    }

    /**
     * Centers the dial in the measured area; a changed size reloads scaled sizes, drops the cached
     * dot bitmap and resizes the compass dial.
     */
    public final void updateCenter() {
        Point center = this.mCenter;
        int oldX = center.x;
        int oldY = center.y;
        this.mCenter.x = (int) (((float) getMeasuredWidth()) / HALF_DIVISOR);
        this.mCenter.y = (int) (((float) getMeasuredHeight()) / HALF_DIVISOR);
        if (this.mCenter.x != oldX || this.mCenter.y != oldY) {
            initAppearance(getContext());
            this.mBitmap = null;
            BaseCompassView baseCompassView = this.mCompassView;
            if (baseCompassView != null) {
                baseCompassView.setRadius(getDialRadius());
            }
        }
    }

    public final float getScaledDimen(@DimenRes int resourceId) {
        return scaleToDial(getResources().getDimension(resourceId));
    }

    /**
     * Scales a size by dial radius over base radius, e.g. 10 px with radius 150 and base 100 gives
     * 15.
     */
    public final float scaleToDial(float physicalSize) {
        float dialRadius = getDialRadius();
        return (physicalSize * dialRadius) / getResources().getDimension(R.dimen.compass_dial_base_radius);
    }

    public final void drawDot(Canvas canvas, int centerX, int centerY) {
        if (this.mBitmap == null) {
            // The dot bitmap is built once and cached until updateCenter clears it; if the
            // drawables are missing it stays null, and creation is retried on later frames.
            this.mBitmap = createDotBitmap().orElse(null);
        }
        Bitmap bitmap = this.mBitmap;
        if (bitmap != null) {
            Rect rect = this.mDotRect;
            // Offsets the rect by the dot radius so the given point sits inside the bitmap rather
            // than at its corner.
            rect.left = centerX - this.mDotRadius;
            rect.top = centerY - this.mDotRadius;
            rect.right = rect.left + bitmap.getWidth();
            this.mDotRect.bottom = this.mDotRect.top + this.mBitmap.getHeight();
            canvas.drawBitmap(this.mBitmap, (Rect) null, this.mDotRect, this.mDotPaint);
        }
    }

    /**
     * Builds the dot by drawing a 42 x 41 dp shadow and then a square shape on top, both scaled to
     * the dial; returns empty if either drawable is missing.
     */
    public final Optional<Bitmap> createDotBitmap() {
        Drawable bitmapSink = getContext().getDrawable(R.drawable.ic_correct_combined_shape);
        Drawable bitmapSource = getContext().getDrawable(R.drawable.ic_little_shadow);
        if (bitmapSink == null || bitmapSource == null) {
            return Optional.empty();
        }
        int sourceWidth = (int) scaleToDial((float) DensityUtils.dp2px(getContext(), 42.0f));
        int sourceHeight = (int) scaleToDial((float) DensityUtils.dp2px(getContext(), 41.0f));
        int sinkWidth = (int) scaleToDial((float) bitmapSink.getIntrinsicWidth());
        // The bitmap config depends on the shape drawable's opacity.
        Bitmap dialogBitmap = Bitmap.createBitmap(sourceWidth, sourceHeight, bitmapSink.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(dialogBitmap);
        bitmapSource.setBounds(0, 0, sourceWidth, sourceHeight);
        bitmapSource.draw(canvas);
        bitmapSink.setBounds(0, 0, sinkWidth, sinkWidth);
        bitmapSink.draw(canvas);
        return Optional.of(dialogBitmap);
    }

    /**
     * Draws the fully marked ticks and decides the outcome: with at most one sector left, accuracy
     * of 2 or more finishes, while lower accuracy counts toward the failure limit.
     */
    public final void checkTurn(Canvas canvas) {
        int countStat = createPathLines(canvas);
        this.mLinePaint.setColor(this.primaryColor);
        canvas.drawPath(this.mPathTmp, this.mLinePaint);
        LogUtils.info("CalibrateDoeagView", "countstat1 = " + countStat + ";mCurrentAccuracy = " + this.mCurrentAccuracy + ";values[1] = " + this.mValues[1]);
        // Two or more sectors still short of 2 mean calibration is not done yet.
        if (countStat > 1) {
            return;
        }
        if (this.mCurrentAccuracy < 2) {
            this.mCheckTurn++;
            LogUtils.info("CalibrateDoeagView", "mCheckTurn: " + this.mCheckTurn);
            if (this.mCheckTurn > CHECK_TURN_COUNT && this.mCompassListener != null) {
                LogUtils.info("CalibrateDoeagView", "mCheckTurn over time.");
                this.mCompassListener.failed();
                return;
            }
            return;
        }
        this.mIsCalibrateFinish = true;
    }

    /**
     * Rebuilds mPathTmp with a tick for each sector marked 2 and returns how many sectors are not
     * yet at 2.
     */
    public final int createPathLines(Canvas canvas) {
        // Undoes the canvas.save from drawDial before the marked ticks are drawn.
        canvas.restore();
        this.mPathTmp.reset();
        int count = 0;
        for (int i = 0; i < 180; i++) {
            if (this.mDegreeArray[i] != 2) {
                count++;
            } else {
                // The +92 offset and the shift inside angleToRadians combine to a screen angle of
                // 2 * i + 2 degrees, the same frame drawDial uses for the dot.
                double rad = angleToRadians((((float) i) * 2.0f) + 92.0f);
                computeEndpoint(this.mCenter, this.mTmpStartPt, rad, (double) this.mLongScale);
                computeEndpoint(this.mCenter, this.mTmpEndPt, rad, (double) this.mScaleEnd);
                this.mPathTmp.moveTo((float) this.mTmpStartPt.x, (float) this.mTmpStartPt.y);
                this.mPathTmp.lineTo((float) this.mTmpEndPt.x, (float) this.mTmpEndPt.y);
            }
        }
        return count;
    }

    public final void notifyFinish() {
        CalibrateProcessListener listener = this.mCompassListener;
        if (listener != null) {
            listener.finish();
        }
    }

    /**
     * Must run before the render thread starts; startTime also starts the denseCheck log interval.
     */
    public final void init() {
        LogUtils.info("CalibrateDoeagView", "init.");
        resetCalibration();
        this.mSensorListener.register();
        this.startTime = System.currentTimeMillis();
    }

    public void setCalibrateDial(@NonNull BaseCompassView compassView) {
        this.mCompassView = compassView;
        this.mCompassView.setRadius(getDialRadius());
    }

    public void setCalibrateProcessListener(CalibrateProcessListener compassListener) {
        this.mCompassListener = compassListener;
    }

    public void setMagneticAccuracy(int accuracy) {
        // checkTurn reads this on each frame, and calibration can finish only once it is at least
        // 2.
        this.mCurrentAccuracy = accuracy;
        LogUtils.info("CalibrateDoeagView", "mCurrentAccuracy: " + this.mCurrentAccuracy);
    }

    /**
     * Ends calibration at once, reporting finish and tearing down like a completed drawDial, with
     * no sector check.
     */
    public void setMinAccuracy() {
        this.mIsCalibrateFinish = true;
        notifyFinish();
        stopRenderThread();
        destroyView();
    }
}
