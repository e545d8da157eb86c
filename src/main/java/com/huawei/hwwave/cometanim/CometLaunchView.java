/*
 * Draws a comet launch animation on an OpenGL ES 3.0 surface that redraws only when asked.
 * CometLaunchAnimator drives comet positions, alpha and widths through a frame callback, while an
 * endlessly repeating ValueAnimator pulses the center circle radius between a minimum and a
 * default value. On each frame the callback pushes the comet data and the current circle radius to
 * CometLaunchRenderer and then requests a render. Pixel sizes are turned into GL units as value *
 * 2 / shortEdge, so the view's short edge spans 2 units. Several setters only record pixel values;
 * start() or a size or direction change converts and applies them, and each of those needs a
 * non-zero size.
 */
package com.huawei.hwwave.cometanim;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import com.huawei.hwwave.animator.CometLaunchAnimator;

public class CometLaunchView extends GLSurfaceView implements Animatable {
    private static final String TAG = "CometLaunchView";

    private static final boolean IS_DEBUG = false;

    private static final int MILLI_SEC_IN_SEC = 1000;

    private static final int DEFAULT_GL_SIZE = 2;

    private static final int VERSION_300 = 3;

    private static final int CHANNEL_BITS_WIDTH = 8;

    private static final int DEPTH_BITS_WIDTH = 16;

    private static final float DEFAULT_RADIUS = 1.0f;

    /**
     * Ratio of the smallest pulsing circle radius to the default radius, in GL units when no
     * custom radius is set.
     */
    private static final float MIN_RADIUS = 0.85f;

    private static final float DEFAULT_MAX_SHIFT = 1.0f;

    /**
     * Comet radius in dp; the constructor converts it to pixels.
     */
    private static final float DEFAULT_COMET_RADIUS = 12.5f;

    private static final int DEFAULT_COMET_LEN = 5;

    private static final int MIN_PROGRESS_GAP = 5;

    /**
     * Orientation codes passed to the renderer; initDirection picks one from the launch direction.
     */
    private static final int HORIZONTAL = 0;

    private static final int VERTICAL = 1;

    private static final int BOTH = 2;

    /**
     * Custom circle line width in pixels; it is used only when isCustomCircleLineWidth is set and
     * is converted per short edge in configLineWidth.
     */
    private float circleLineWidth;

    private float pointLineWidth;

    private boolean isCustomCircleLineWidth;

    private boolean isCustomPointLineWidth;

    /**
     * Lower bound of the circle pulse in GL units; configRadius recomputes it from
     * centerCircleRadius.
     */
    private float minRadius = MIN_RADIUS;

    private float defaultRadius = DEFAULT_RADIUS;

    /**
     * Center circle radius in pixels, recorded by setCenterCircleRadius and applied only on the
     * next configRadius call.
     */
    private float centerCircleRadius;

    private boolean isCustomRadius;

    /**
     * Launch distance in pixels; start() uses it only when it is above zero.
     */
    private float distance;

    private int cometMaxMulti = DEFAULT_COMET_LEN;

    /**
     * Comet radius in pixels, converted to GL units only in start().
     */
    private float defaultCometRadius;

    //长度/弧度，默认为1
    private float maxShift = DEFAULT_MAX_SHIFT;

    private final CometLaunchAnimator animator;

    /**
     * Repeats forever from minRadius to defaultRadius; its current value is read on each comet
     * frame.
     */
    private final ValueAnimator circleAnimator;

    private final CometLaunchAnimator.AnimationFrameCallback callback =
        new CometLaunchAnimator.AnimationFrameCallback() {
            @Override
            public void doAnimationFrame(int currentIndex, float[] x,
                float[] y, float[] alpha, float[] width) {
                // Frames can arrive before the renderer field is assigned, so they are dropped
                // until then.
                if (cometLaunchRenderer == null) {
                    return;
                }
                cometLaunchRenderer.updateCometInfo(currentIndex, x, y, alpha, width);
                float currentRadius = (float) circleAnimator.getAnimatedValue();
                // A zero value is replaced by the radius the interpolator gives at input 0, so the
                // circle starts at its pulse start instead of collapsing to nothing.
                if (currentRadius == 0) {
                    cometLaunchRenderer.setCircleStartRadius(minRadius
                        + circleAnimator.getInterpolator().getInterpolation(0) * (defaultRadius - minRadius));
                }
                // While the pulse runs, its live value wins and overwrites the start radius set
                // above.
                if (circleAnimator.isRunning()) {
                    cometLaunchRenderer.setCircleStartRadius(currentRadius);
                }
                requestRender();
            }

            @Override
            public void onAnimationEnd() {
                if (cometLaunchRenderer == null) {
                    return;
                }
                // Clears the renderer's comet state and redraws once, so the last comet frame does
                // not stay on screen.
                cometLaunchRenderer.clear();
                Log.d(TAG, "onAnimationEnd");
                requestRender();
            }
        };

    private CometLaunchRenderer cometLaunchRenderer;

    private LaunchDirection direction = LaunchDirection.UNSPECIFIED;

    public CometLaunchView(Context context) {
        this(context, null);
    }

    public CometLaunchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This must run first, because the lines below call methods on the renderer it creates.
        initGlRender(context);
        // 给个默认值
        defaultCometRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_COMET_RADIUS,
                context.getResources().getDisplayMetrics());
        animator = new CometLaunchAnimator(callback);
        // Built with the default bounds of 0.85 and 1.0; configRadius replaces them when a custom
        // radius is set.
        circleAnimator = ValueAnimator.ofFloat(minRadius, defaultRadius);
        cometLaunchRenderer.setCircleDefaultRadius(minRadius);
        cometLaunchRenderer.setCircleStartRadius(minRadius);
        circleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        circleAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public boolean isRunning() {
        // True only when both animators run, so start() goes ahead if either one has stopped.
        return animator.isRunning() && circleAnimator.isRunning();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.i(TAG, "onSizeChanged width:" + w + " height:" + h);
        // Applies the pending radius, line widths and direction once the view has a real size.
        initDirection(w, h);
    }

    private void configLineWidth(int shortEdge) {
        if (shortEdge == 0) {
            return;
        }
        if (isCustomCircleLineWidth) {
            // Widths are sent as a fraction of half the short edge; for example, 6 px on a 1080 px
            // edge gives 6 * 2 / 1080 = 0.0111.
            float proportionLineWidth = circleLineWidth * 2 / shortEdge;
            cometLaunchRenderer.setCircleLineWidth(proportionLineWidth);
        }
        if (isCustomPointLineWidth) {
            float proportionLineWidth = pointLineWidth * 2 / shortEdge;
            cometLaunchRenderer.setPointLineWidth(proportionLineWidth);
        }
    }

    private void configRadius(int shortEdge) {
        if (!isCustomRadius) {
            return;
        }
        if (shortEdge == 0) {
            return;
        }
        // For example, a 300 px radius on a 1080 px short edge gives default 0.5556 and min
        // 0.4722; a 600 px radius gives 1.111, above 1, so both fall back to 0.85 and 1.0.
        minRadius = (centerCircleRadius * MIN_RADIUS * 2) / shortEdge;
        defaultRadius = centerCircleRadius * DEFAULT_RADIUS * 2 / shortEdge;
        if (defaultRadius > 1) {
            minRadius = MIN_RADIUS;
            defaultRadius = DEFAULT_RADIUS;
        }
        // The pulse animator and the renderer must both get the new bounds, or the circle would
        // jump between old and new sizes.
        circleAnimator.setFloatValues(minRadius, defaultRadius);
        cometLaunchRenderer.setCircleDefaultRadius(minRadius);
        cometLaunchRenderer.setCircleStartRadius(minRadius);
    }

    private void initDirection(int width, int height) {
        // Zero sizes come from a view that is not laid out yet; onSizeChanged calls again once it
        // has a size.
        if (width == 0 || height == 0) {
            return;
        }
        int shortEdge = Math.min(width, height);
        configRadius(shortEdge);
        configLineWidth(shortEdge);
        float shift = 0;
        if (direction == LaunchDirection.UP || direction == LaunchDirection.DOWN
            || direction == LaunchDirection.LEFT || direction == LaunchDirection.RIGHT) {
            int longEdge = Math.max(width, height);
            // Only the four single-direction cases get a shift: the long-to-short edge ratio minus
            // the circle radius. For example, 1080x2340 with default radius 1.0 gives 2.1667 - 1.0
            // = 1.1667; all other directions send 0.
            shift = (float) longEdge / shortEdge - defaultRadius;
        }
        cometLaunchRenderer.setDirection(direction, shift);
        //上、下、竖直方向设置竖直方向值；左、右、未指定方向设置水平方向值；其他方向两者都设置
        if (direction == LaunchDirection.UP || direction == LaunchDirection.DOWN
            || direction == LaunchDirection.VERTICAL) {
            cometLaunchRenderer.setOrientation(VERTICAL);
        } else {
            if (direction == LaunchDirection.LEFT || direction == LaunchDirection.RIGHT
                || direction == LaunchDirection.UNSPECIFIED) {
                cometLaunchRenderer.setOrientation(HORIZONTAL);
            } else {
                // ALL and the four NO_ directions fall through to BOTH.
                cometLaunchRenderer.setOrientation(BOTH);
            }
        }
        // A frame with all-zero comet data pushes the new direction and circle radius to the
        // renderer and redraws before any animation starts.
        callback.doAnimationFrame(0, new float[]{0, 0, 0}, new float[]{0, 0, 0},
            new float[]{0, 0, 0}, new float[]{0, 0, 0});
    }

    private void initGlRender(Context context) {
        // GLSurfaceView needs the context version and config chooser set before setRenderer, and
        // the render mode set after it, so this order must stay.
        setEGLContextClientVersion(VERSION_300);
        setEGLConfigChooser(CHANNEL_BITS_WIDTH, CHANNEL_BITS_WIDTH, CHANNEL_BITS_WIDTH,
            CHANNEL_BITS_WIDTH, DEPTH_BITS_WIDTH, 0);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        // Puts the GL surface above the window so the RGBA_8888 format's alpha can show what lies
        // behind it.
        setZOrderOnTop(true);
        cometLaunchRenderer = new CometLaunchRenderer(context);
        setRenderer(cometLaunchRenderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Only records the radius in pixels; it takes effect on the next size change, direction change
     * or start().
     */
    public void setCenterCircleRadius(float radius) {
        if (radius < 0) {
            Log.e(TAG, "Set circle radius error, radius is " + radius);
            return;
        }
        centerCircleRadius = radius;
        isCustomRadius = true;
    }

    /**
     * Changed the circle color.
     *
     * @param color color
     */
    public void setCircleColor(int color) {
        cometLaunchRenderer.setCircleColor(color);
    }

    /**
     * Changed the circle animator's duration.
     *
     * @param duration duration
     */
    public void setCircleDuration(long duration) {
        circleAnimator.setDuration(duration);
    }

    /**
     * Changed the circle animator's interpolator
     *
     * @param timeInterpolator timeInterpolator
     */
    public void setCircleInterpolator(TimeInterpolator timeInterpolator) {
        circleAnimator.setInterpolator(timeInterpolator);
    }

    /**
     * Changed the circle line width.
     *
     * @param width width
     */
    public void setCircleLineWidth(float width) {
        if (width < 0) {
            Log.e(TAG, "Set circle line width error, line width is " + width);
            return;
        }
        circleLineWidth = width;
        isCustomCircleLineWidth = true;
    }

    /**
     * Changed the circle radius.
     *
     * @param radius radius
     */
    public void setCircleRadius(float radius) {
        if (radius < 0) {
            Log.e(TAG, "set circle radius error, radius is " + radius);
            return;
        }
        // Unlike setCenterCircleRadius, this applies at once, so the view must already have a
        // size.
        int shortEdge = Math.min(getWidth(), getHeight());
        if (shortEdge == 0) {
            Log.e(TAG, "set circle radius error, short edge is zero.");
            return;
        }

        cometLaunchRenderer.setCircleStartRadius(radius * 2 / shortEdge);
        requestRender();
    }

    /**
     * Changed the center circle's center coordinate.
     *
     * @param x offset in x direction
     * @param y offset in y direction
     */
    public void setCircleTranslation(float x, float y) {
        int shortEdge = Math.min(getWidth(), getHeight());
        if (shortEdge == 0) {
            Log.e(TAG, "set circle translation error, short edge is zero.");
            return;
        }
        // Offsets use the same pixel-to-GL scale as radii; for example, 54 px on a 1080 px edge
        // moves 0.1 units.
        float moveX = x * 2 / shortEdge;
        float moveY = y * 2 / shortEdge;
        cometLaunchRenderer.setCircleTranslation(moveX, moveY);
        requestRender();
    }

    /**
     * set the comet's alpha animator set
     *
     * @param animatorSet animatorSet
     */
    public void setCometAlphaAnim(AnimatorSet animatorSet) {
        if (animator != null) {
            animator.setAlphaAnimatorSet(animatorSet);
        }
    }

    /**
     * set the comet's launch distance
     *
     * @param distance distance
     */
    public void setCometDistance(float distance) {
        // Recorded in pixels; start() converts it to maxShift.
        this.distance = distance;
    }

    /**
     * Changed the passing comet's maximum multiple.
     *
     * @param max max
     */
    public void setCometMaxMulti(int max) {
        this.cometMaxMulti = max;
    }

    /**
     * Changed the comet's radius.
     *
     * @param radius radius
     */
    public void setCometRadius(float radius) {
        if (radius < 0) {
            Log.e(TAG, "Set circle radius error, radius is " + radius);
            return;
        }
        defaultCometRadius = radius;
    }

    /**
     * Changed the center circle animator's playing time(in ms).
     *
     * @param playTime playTime
     */
    public void setCurrentPlayTime(long playTime) {
        long currentPlayTime = circleAnimator.getCurrentPlayTime();
        // 忽略小于最小进度间隔的更新
        if (Math.abs(currentPlayTime - playTime) < MIN_PROGRESS_GAP) {
            return;
        }
        circleAnimator.setCurrentPlayTime(playTime);
    }

    /**
     * Changed the frame per second.
     *
     * @param fps fps
     */
    public void setFps(int fps) {
        if (fps <= 0) {
            Log.e(TAG, "Fps can not less than 0");
            return;
        }
        // 每帧间隔，单位毫秒
        animator.setAnimInterval(MILLI_SEC_IN_SEC / fps);
    }

    public void setLaunchDirection(LaunchDirection launchDirection) {
        // A null direction resets to UNSPECIFIED without reapplying it; the renderer keeps its old
        // direction until the next size change.
        if (launchDirection == null) {
            direction = LaunchDirection.UNSPECIFIED;
            return;
        }
        direction = launchDirection;
        // Applies at once if the view is laid out; otherwise initDirection returns and
        // onSizeChanged applies the direction later.
        initDirection(getWidth(), getHeight());
    }

    /**
     * Changed the point line width.
     *
     * @param width width
     */
    public void setPointLineWidth(float width) {
        if (width < 0) {
            Log.e(TAG, "Set point line width error, line width is " + width);
            return;
        }
        pointLineWidth = width;
        isCustomPointLineWidth = true;
    }

    /**
     * Changed the circle animator's start delay.
     *
     * @param delay delay
     */
    public void setStartDelay(long delay) {
        circleAnimator.setStartDelay(delay);
    }

    @Override
    public void start() {
        if (isRunning()) {
            Log.w(TAG, "Start comet animator failed, animator is running.");
            return;
        }
        int shortEdge = Math.min(getWidth(), getHeight());
        if (shortEdge <= 0) {
            Log.e(TAG, "Start comet animator failed, shortEdge <= 0.");
            return;
        }
        // With no positive distance, maxShift keeps its last value, which starts at 1.0.
        if (distance > 0) {
            maxShift = distance * 2 / shortEdge;
        }
        // Custom radius and widths are converted again here, because setters may have changed them
        // after the last size change.
        configRadius(shortEdge);
        configLineWidth(shortEdge);
        // For example, 37.5 px on a 1080 px edge gives a comet radius of 0.0694 GL units.
        float radius = defaultCometRadius * 2 / shortEdge;
        animator.setCometParams(maxShift, cometMaxMulti, radius);
        animator.start();
        // The comet animator starts before the pulse, so its first frames may see a zero pulse
        // value and use the start-radius branch in the callback.
        circleAnimator.start();
        Log.i(TAG, "start comet animation, params (maxShift " + maxShift
            + ", cometMaxMulti " + cometMaxMulti
            + ", cometRadius " + radius + ")");
    }

    @Override
    public void stop() {
        Log.i(TAG, "stop comet animation");
        animator.stop();
        // end() is used instead of cancel(), so the pulse animator moves to its end value when
        // stopped.
        circleAnimator.end();
    }

    /**
     * Launch directions; initDirection groups them into the VERTICAL, HORIZONTAL or BOTH
     * orientation codes.
     */
    public enum LaunchDirection {
        UNSPECIFIED(0),
        /**
         * Up
         */
        UP(1),
        /**
         * Down
         */
        DOWN(2),
        /**
         * Left
         */
        LEFT(3),
        /**
         * Right
         */
        RIGHT(4),
        /**
         * Vertical
         */
        VERTICAL(5),
        ALL(6),
        NO_UP(7),
        NO_DOWN(8),
        NO_LEFT(9),
        NO_RIGHT(10);

        private final int index;

        LaunchDirection(int index) {
            this.index = index;
        }

        /**
         * getValue
         *
         * @return num
         */
        public int getValue() {
            // Returns the fixed index given in the declaration, which here matches declaration
            // order from 0 to 10.
            return index;
        }
    }

}
