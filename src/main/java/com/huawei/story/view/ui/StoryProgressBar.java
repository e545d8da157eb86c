/*
 * Draws a thin horizontal line that fills over a set duration and reports when it becomes full.
 * startAnimation records the start time and schedules animateProgress for the next animation
 * frame; each frame turns elapsed time over mDuration into a filled length in pixels, redraws when
 * that length changes, and reschedules itself until full, when it posts onComplete to the
 * listener. pauseAnimation and resumeAnimation move the start time so paused time is not counted.
 * mProgressState picks what onDraw paints, and mDuration is read on every frame, so it is set
 * before startAnimation.
 */
package com.huawei.story.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.story.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Optional;

/**
 * Custom progress bar for stories.
 *
 */
public class StoryProgressBar extends View {
    private static final String TAG = "StoryProgressBar";

    /**
     * Fraction of mDuration at which a run counts as finished; the fraction is clamped to it.
     */
    private static final float MAX_PROGRESS = 1.0f;

    /**
     * RUNNING or PAUSED; only RUNNING lets animateProgress reschedule itself.
     */
    private int mAnimationState;

    private Paint mBackgroundPaint;

    private Paint mProgressingPaint;

    private float mProgressStrokeWidth;

    /**
     * One of the STATE_ values; it chooses the drawing in onDraw and gates every public change.
     */
    private int mProgressState;

    /**
     * Animation clock time taken as zero progress; resumeAnimation moves it forward by each pause.
     */
    private long mAnimationStartTime = 0L;

    private long mDuration = 0L;

    private final Interpolator mInterpolator = new LinearInterpolator();

    private StoryProgressView.ProgressBarCompleteListener mProgressCompleteListener;

    /**
     * Animation clock time of the last pause, read by resumeAnimation.
     */
    private long mPausedTime = 0L;

    /**
     * progress animate current progress.
     */
    private int mCurrentProgress = 0;

    /**
     * StoryProgressBar constructor.
     *
     * @param context Context
     */
    public StoryProgressBar(Context context) {
        this(context, null);
    }

    /**
     * StoryProgressBar constructor.
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public StoryProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Starts empty: onDraw draws only the background line until a run or setMaxProgress.
        mProgressState = STATE_INIT;
    }

    /**
     * Current animation progress status.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({RUNNING, PAUSED})
    public @interface AnimationState {
    }

    /**
     * Current progress status.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_INIT, STATE_PROGRESSING, STATE_MAX_PROGRESS, STATE_MIN_PROGRESS})
    public @interface ProgressState {
    }

    private static final int RUNNING = 0;

    private static final int PAUSED = 1;

    private static final int STATE_INIT = 0;

    private static final int STATE_PROGRESSING = 1;

    private static final int STATE_MAX_PROGRESS = 2;

    private static final int STATE_MIN_PROGRESS = 3;

    private void animateProgress() {
        // Stops the loop once stopAnimation, pauseAnimation, destroy or completion changes either
        // state.
        if (mAnimationState == RUNNING && mProgressState == STATE_PROGRESSING) {
            long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
            // Example: mDuration 5000 and 2000 ms elapsed gives 0.4.
            float currentProgress =
                (float) (currentAnimationTimeMillis - mAnimationStartTime) / mDuration;
            if (currentProgress >= MAX_PROGRESS) {
                currentProgress = MAX_PROGRESS;
                mAnimationState = PAUSED;
                mProgressState = STATE_MAX_PROGRESS;
                // Posted rather than called directly, so the listener runs after this frame's
                // work, with the state already set to max.
                post(() -> Optional.ofNullable(mProgressCompleteListener)
                    .ifPresent(listener -> listener.onComplete(this)));
            } else {
                // The linear interpolator maps the fraction to itself; it only changes the result
                // if a different interpolator is used.
                currentProgress = mInterpolator.getInterpolation(currentProgress);
            }
            // Filled length in pixels: with 0.4 and a 300 px wide view this gives 120.
            int progress = NumericUtils.convertFloatToInt(currentProgress * getWidth());
            // Redraws only when the pixel length actually changes, not on every frame.
            if (progress != mCurrentProgress) {
                mCurrentProgress = progress;
                invalidate();
            }
            // After completion the state is PAUSED, so the loop ends here.
            if (mAnimationState == RUNNING) {
                postOnAnimation(this::animateProgress);
            }
        }
    }

    private void drawMinMaxLine(Canvas canvas, int viewWidth, boolean isMin) {
        if (isRtl()) {
            // Lines are drawn at half the stroke height, so a stroke of the full height sits flush
            // with the top of the view.
            canvas.drawLine(viewWidth, mProgressStrokeWidth / 2, 0, mProgressStrokeWidth / 2,
                isMin ? mBackgroundPaint : mProgressingPaint);
        } else {
            canvas.drawLine(0, mProgressStrokeWidth / 2, viewWidth, mProgressStrokeWidth / 2,
                isMin ? mBackgroundPaint : mProgressingPaint);
        }
    }

    private void drawProgressingLine(Canvas canvas, int viewWidth) {
        if (isRtl()) {
            // In right-to-left layouts the fill grows from the right edge, and the remaining part
            // is drawn in the background colour.
            canvas.drawLine(viewWidth, mProgressStrokeWidth / 2f, viewWidth - mCurrentProgress,
                mProgressStrokeWidth / 2f, mProgressingPaint);
            canvas.drawLine(viewWidth - mCurrentProgress, mProgressStrokeWidth / 2f, 0,
                mProgressStrokeWidth / 2f, mBackgroundPaint);
        } else {
            canvas.drawLine(0, mProgressStrokeWidth / 2f, mCurrentProgress,
                mProgressStrokeWidth / 2f, mProgressingPaint);
            canvas.drawLine(mCurrentProgress, mProgressStrokeWidth / 2f, viewWidth,
                mProgressStrokeWidth / 2f, mBackgroundPaint);
        }
    }

    private void init() {
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setColor(
            ContextCompat.getColor(getContext(), R.color.st_view_progress_bar_bg_color));
        mProgressingPaint = new Paint();
        mProgressingPaint.setStyle(Paint.Style.STROKE);
        mProgressingPaint.setColor(
            ContextCompat.getColor(getContext(), R.color.st_view_progress_bar_progressing_color));
        // The same dimension sets both paint stroke widths and the vertical position of the line.
        mProgressStrokeWidth =
            getContext().getResources().getDimension(R.dimen.st_view_story_progress_height);
        mBackgroundPaint.setStrokeWidth(mProgressStrokeWidth);
        mProgressingPaint.setStrokeWidth(mProgressStrokeWidth);
    }

    private boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    /**
     * destroy.
     */
    public void destroy() {
        // Dropping the listener means a completion posted earlier calls nothing; the paused state
        // ends any pending frame loop.
        mProgressCompleteListener = null;
        mProgressState = STATE_INIT;
        mAnimationState = PAUSED;
    }

    /**
     * is reach to Max progress.
     *
     * @return true if it is.
     */
    public boolean isMaxProgress() {
        return mProgressState == STATE_MAX_PROGRESS;
    }

    /**
     * is Current View is in progressing.
     *
     * @return true if is progressing.
     */
    public boolean isRunning() {
        return mProgressState == STATE_PROGRESSING;
    }

    /**
     * onDraw.
     *
     * @param canvas pointer to a canvas.
     */
    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        // Only STATE_PROGRESSING uses mCurrentProgress; the other states draw one full-width line.
        switch (mProgressState) {
            case STATE_INIT:
            case STATE_MIN_PROGRESS:
                drawMinMaxLine(canvas, width, true);
                break;
            case STATE_PROGRESSING:
                drawProgressingLine(canvas, width);
                break;
            case STATE_MAX_PROGRESS:
                drawMinMaxLine(canvas, width, false);
                break;
            default:
                LogUtils.debug(TAG, "Invalid state");
                break;
        }
    }

    /**
     * pause animation.
     */
    public void pauseAnimation() {
        if (mProgressState == STATE_PROGRESSING && mAnimationState == RUNNING) {
            // Records the pause time so resumeAnimation can move the start time forward by the
            // paused span.
            mPausedTime = AnimationUtils.currentAnimationTimeMillis();
            mAnimationState = PAUSED;
        }
    }

    /**
     * resume animation.
     */
    public void resumeAnimation() {
        // Ignored unless a run is paused, so calling it twice does not start two frame loops.
        if (mProgressState == STATE_PROGRESSING && mAnimationState == PAUSED) {
            // Example: started at 1000, paused at 3000, resumed at 7000 moves the start to 5000,
            // so elapsed time is still 2000.
            mAnimationStartTime +=
                AnimationUtils.currentAnimationTimeMillis() - mPausedTime;
            mAnimationState = RUNNING;
            postOnAnimation(this::animateProgress);
        }
    }

    /**
     * set Duration for progress animation.
     *
     * @param duration long.
     */
    public void setDuration(long duration) {
        mDuration = duration;
    }

    /**
     * Sets the progress to max progress.
     */
    public void setMaxProgress() {
        // Ignored during a run, so an active animation cannot be overwritten; it only invalidates
        // when the state changes.
        if (mProgressState != STATE_PROGRESSING && mProgressState != STATE_MAX_PROGRESS) {
            mProgressState = STATE_MAX_PROGRESS;
            invalidate();
        }
    }

    /**
     * Sets the progress to min progress.
     */
    public void setMinProgress() {
        if (mProgressState != STATE_PROGRESSING && mProgressState != STATE_MIN_PROGRESS) {
            mProgressState = STATE_MIN_PROGRESS;
            invalidate();
        }
    }

    /**
     * set progress Complete Listener.
     *
     * @param listener ProgressCompleteListener
     */
    public void setProgressCompleteListener(
        StoryProgressView.ProgressBarCompleteListener listener) {
        mProgressCompleteListener = listener;
    }

    /**
     * start animation.
     */
    public void startAnimation() {
        // Restarts from zero whatever the previous state, including max or a paused run.
        mProgressState = STATE_PROGRESSING;
        mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();
        mAnimationState = RUNNING;
        mCurrentProgress = 0;
        // The first frame runs on the next animation tick, where the elapsed time is about zero.
        postOnAnimation(this::animateProgress);
    }

    /**
     * Stops animation and resets the progress.
     */
    public void stopAnimation() {
        // Setting PAUSED makes any pending animateProgress callback exit without rescheduling.
        mProgressState = STATE_INIT;
        mAnimationState = PAUSED;
        mAnimationStartTime = 0L;
        invalidate();
    }
}
