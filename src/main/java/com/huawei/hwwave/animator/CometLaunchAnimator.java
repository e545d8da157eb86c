package com.huawei.hwwave.animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Drives the comets of the launch animation: a few comets leave the centre circle one after
 * another and fly out along the launch axis, fading and growing thinner. Each frame hands the
 * comets' positions (in half-short-edge units, x along the axis), alpha and width to the callback.
 */
public class CometLaunchAnimator {
    /** Number of comets in flight. */
    private static final int COMET_COUNT = 3;

    private static final int DEFAULT_INTERVAL_MS = 16;

    /** Time one comet needs to fly the whole distance. */
    private static final long FLIGHT_DURATION_MS = 1200;

    private final AnimationFrameCallback callback;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final float[] x = new float[COMET_COUNT];

    private final float[] y = new float[COMET_COUNT];

    private final float[] alpha = new float[COMET_COUNT];

    private final float[] width = new float[COMET_COUNT];

    private AnimatorSet alphaAnimatorSet;

    private int animInterval = DEFAULT_INTERVAL_MS;

    private float maxShift = 1.0f;

    private int cometMaxMulti = 1;

    private float cometRadius;

    private long startTime;

    private int currentIndex;

    private boolean running;

    private final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            doFrame(SystemClock.uptimeMillis() - startTime);
            handler.postDelayed(this, animInterval);
        }
    };

    /**
     * Told of each frame and of the end.
     */
    public interface AnimationFrameCallback {
        /**
         * One frame of the comets.
         *
         * @param currentIndex the frame number
         * @param x the comets' positions along the launch axis
         * @param y the comets' positions across it
         * @param alpha the comets' opacities
         * @param width the comets' widths
         */
        void doAnimationFrame(int currentIndex, float[] x, float[] y, float[] alpha, float[] width);

        /**
         * The animation has stopped.
         */
        void onAnimationEnd();
    }

    public CometLaunchAnimator(AnimationFrameCallback callback) {
        this.callback = callback;
    }

    public boolean isRunning() {
        return running;
    }

    public void setAlphaAnimatorSet(AnimatorSet animatorSet) {
        this.alphaAnimatorSet = animatorSet;
    }

    /**
     * @param interval milliseconds between frames
     */
    public void setAnimInterval(int interval) {
        if (interval > 0) {
            this.animInterval = interval;
        }
    }

    /**
     * @param maxShift the distance a comet flies
     * @param cometMaxMulti how many times its radius a comet's trail may stretch
     * @param cometRadius a comet's radius
     */
    public void setCometParams(float maxShift, int cometMaxMulti, float cometRadius) {
        this.maxShift = maxShift;
        this.cometMaxMulti = Math.max(1, cometMaxMulti);
        this.cometRadius = cometRadius;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        currentIndex = 0;
        startTime = SystemClock.uptimeMillis();
        if (alphaAnimatorSet != null) {
            alphaAnimatorSet.start();
        }
        handler.post(frameRunnable);
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(frameRunnable);
        if (alphaAnimatorSet != null) {
            alphaAnimatorSet.cancel();
        }
        if (callback != null) {
            callback.onAnimationEnd();
        }
    }

    private void doFrame(long elapsed) {
        float baseAlpha = readAlpha();
        long spacing = FLIGHT_DURATION_MS / COMET_COUNT;
        for (int i = 0; i < COMET_COUNT; i++) {
            // Comets start one spacing apart and loop over the flight.
            long cometTime = elapsed - i * spacing;
            if (cometTime < 0) {
                x[i] = 0;
                alpha[i] = 0;
                width[i] = 0;
            } else {
                float fraction = (cometTime % FLIGHT_DURATION_MS) / (float) FLIGHT_DURATION_MS;
                x[i] = fraction * maxShift;
                alpha[i] = baseAlpha * (1 - fraction);
                // The trail stretches up to cometMaxMulti radii at mid-flight.
                width[i] = cometRadius * (1 + (cometMaxMulti - 1) * (float) Math.sin(Math.PI * fraction));
            }
            y[i] = 0;
        }
        if (callback != null) {
            callback.doAnimationFrame(currentIndex++, x, y, alpha, width);
        }
    }

    private float readAlpha() {
        if (alphaAnimatorSet == null) {
            return 1.0f;
        }
        for (Animator child : alphaAnimatorSet.getChildAnimations()) {
            if (child instanceof ValueAnimator && child.isRunning()) {
                Object value = ((ValueAnimator) child).getAnimatedValue();
                if (value instanceof Float) {
                    return (Float) value;
                }
            }
        }
        return 1.0f;
    }
}
