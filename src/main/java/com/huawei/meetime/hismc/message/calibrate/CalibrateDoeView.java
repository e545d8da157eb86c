/*
 * Runs a calibration screen. init starts a Lottie animation, registers an accelerometer listener
 * and schedules checkTask, which then reruns itself each second on the handler. The task reads two
 * pieces of shared state: the magnetic accuracy passed in through setMagneticAccuracy, and the
 * moving flag set by the inner SensorListener. From these it advances the progress bar and decides
 * success or failure, which it reports to the listener held by the base class. destroy stops the
 * task and unregisters the sensor.
 */
package com.huawei.meetime.hismc.message.calibrate;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hismc.message.R;

/**
 * Calibration view that checks the magnetic accuracy once per second and shows the progress
 * while the device is being moved.
 */
public class CalibrateDoeView extends CalibrateView {
    private static final String TAG = "CalibrateDoeView";

    /**
     * Each run counts one turn. High accuracy finishes at once, turns 1 to 4 only advance the bar,
     * turns 5 to 39 also accept medium accuracy, and turn 40 reports failure. For example, with
     * medium accuracy throughout, the task finishes on turn 5, about five seconds after init.
     */
    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            mCheckTurn++;
            LogUtils.info(TAG, "check turn: " + mCheckTurn + ", accuracy: " + accuracy);
            if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
                mIsCalibrateFinish = true;
                updateProgress();
            } else {
                if (mCheckTurn < 5) {
                    updateProgress();
                    mIsCalibrateFinish = false;
                } else if (mCheckTurn >= 40) {
                    LogUtils.info(TAG, "mCheckTurn: " + mCheckTurn);
                    handler.removeCallbacks(this);
                    progressBar.setProgress(0, true);
                    mAnimationView.cancelAnimation();
                    mCalibrateProcessListener.failed();
                    return;
                } else {
                    mIsCalibrateFinish = accuracy >= SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM;
                    updateProgress();
                }
            }
            if (mIsCalibrateFinish) {
                LogUtils.info(TAG, "calibrate finished");
                handler.removeCallbacks(this);
                mCalibrateProcessListener.finish();
                // Cleared after reporting finish so the flag does not carry into the next
                // calibration.
                mIsCalibrateFinish = false;
            } else {
                handler.postDelayed(checkTask, 1000);
            }
        }
    };
    private Context context;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, and
     * checkTask runs on that thread.
     */
    private final Handler handler = new Handler();
    private SensorListener sensorListener;
    private ProgressBar progressBar;
    private LottieAnimationView mAnimationView;
    /**
     * Written by the sensor callback and read by updateProgress; the bar advances only while this
     * is true.
     */
    private boolean isMoving = false;
    private int accuracy = 0;
    private int mCheckTurn = 0;
    private int progressStep = 0;

    /**
     * Inflates the layout and creates the accelerometer listener.
     *
     * @param context context
     */
    public CalibrateDoeView(@NonNull Context context) {
        super(context);
        context.getSystemService(LayoutInflater.class).inflate(R.layout.draw_8_layout, this);
        this.context = context;
        progressBar = findViewById(R.id.calibrate_8_progress);
        mAnimationView = findViewById(R.id.calibrate_animation);
        sensorListener = new SensorListener(context);
    }

    @Override
    public void destroy() {
        // Removing pending callbacks first keeps a queued checkTask from firing after the sensor
        // is released.
        handler.removeCallbacks(checkTask);
        mIsCalibrateFinish = false;
        progressStep = 0;
        sensorListener.unregisterSensor();
    }

    @Override
    public void init() {
        mIsCalibrateFinish = false;
        accuracy = 0;
        mCheckTurn = 0;
        mAnimationView.playAnimation();
        handler.postDelayed(checkTask, 1000);
        sensorListener.registerSensor();
    }

    public void finishCalibration() {
        mIsCalibrateFinish = true;
        if (mCalibrateProcessListener != null) {
            mCalibrateProcessListener.finish();
        }
        destroy();
    }

    /**
     * On finish the bar jumps to 100 and a toast is shown. Otherwise, and only while moving, the
     * bar steps through 0, 20, 40, 60 and 80 as progressStep goes from 0 to 4, then holds at 80.
     */
    private void updateProgress() {
        if (mIsCalibrateFinish) {
            progressBar.setProgress(100, true);
            progressStep = 0;
            HiToast.makeHiText(context, R.string.smc_gyroscope_calibrate_done, 0).show();
        }
        if (!mIsCalibrateFinish && isMoving && progressStep < 5) {
            progressBar.setProgress(progressStep * 20, true);
            progressStep++;
        }
    }

    public void reset() {
        mIsCalibrateFinish = false;
        mCheckTurn = 0;
        progressStep = 0;
    }

    @Override
    public void setMagneticAccuracy(int accuracy) {
        this.accuracy = accuracy;
        LogUtils.info(TAG, "accuracy: " + accuracy);
    }

    /**
     * Tracks from the accelerometer whether the device is being moved.
     */
    public class SensorListener implements SensorEventListener {
        private final SensorManager sensorManager;

        public SensorListener(@NonNull Context context) {
            sensorManager = context.getSystemService(SensorManager.class);
        }

        private void registerSensor() {
            if (sensorManager == null) {
                return;
            }
            Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometerSensor != null) {
                try {
                    sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
                } catch (IllegalStateException exception) {
                    LogUtils.error(TAG, "register IllegalStateException.");
                }
            }
        }

        private void unregisterSensor() {
            if (sensorManager == null) {
                return;
            }
            sensorManager.unregisterListener(this);
        }

        @Override
        public void onSensorChanged(SensorEvent eventData) {
            float x = eventData.values[0];
            float y = eventData.values[1];
            float z = eventData.values[2];
            // Any axis above 10 m/s² counts as moving; gravity alone is about 9.8 m/s², so a
            // device at rest normally stays below this.
            isMoving = Math.abs(x) > 10 || Math.abs(y) > 10 || Math.abs(z) > 10;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }
}
