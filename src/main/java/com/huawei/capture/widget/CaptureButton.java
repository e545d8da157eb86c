/*
 * Custom view that draws a round shutter button and turns touches into photo and recording
 * callbacks on a CaptureListener, with separate behaviour for capture-only, record-only (video
 * message), combined and story modes. setSize must run first: it builds the paint, runnables and
 * timer and resets the mode and durations, so setButtonFeatures, setDuration and setMinDuration
 * must follow it, and bindFragment must precede touch handling. A press posts delayed runnables
 * that call recordPrepare and then animate the button larger; when that animation ends, the
 * count-down timer starts and its ticks fill the progress arc that onDraw paints. Release, sliding
 * away, the timer finishing, or an outside call to recordCancel or recordRelease ends the
 * recording and animates the button back. mState, mButtonState and several flags are shared
 * between the touch handlers, animator callbacks and timers.
 */
package com.huawei.capture.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.capture.CaptureFragment;
import com.huawei.capture.listener.CaptureListener;
import com.huawei.himsg.utils.CountDownUtil;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.R;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Optional;

/**
 * customized view for photo and video capture
 *
 */
public class CaptureButton extends View {

    /**
     * Bit values that setAnimationUpdate uses to choose which radius an animator frame writes: the
     * outer ring radius or the inner disc radius.
     */
    private static final int ANIM_OUTSIDE_TYPE = 1;
    private static final int ANIM_INSIDE_TYPE = 1 << 1;

    private static final int START_ANGLE = -90;
    private static final int DELAY_LONG_PRESS_TIME = 100;
    private static final int STORY_LAUNCH_TIME = 1000;
    private static final int ANIMATION_DURATION = 250;
    private static final int ANIMATION_DURATION_CAPTURE = 100;
    private static final float CENTER_DIVIDER_FLOAT = 7;
    private static final float HALF_DIVIDER_FLOAT = 2;
    private static final float THIRD_DIVIDER_FLOAT = 3;
    private static final float SCALE = 0.75f;

    /**
     * Button modes set through setButtonFeatures; setSize resets the mode to BUTTON_STATE_BOTH.
     * The mode decides which runnables a press posts and which shape onDraw paints.
     */
    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    public static final int BUTTON_STATE_BOTH = 0x103;
    public static final int BUTTON_STATE_STORY_RECORDER = 0x104;

    // press state
    public static final int STATE_IDLE = 0x1;
    /**
     * Values of mState. A touch moves it from IDLE to PRESS, and in record-only mode on to
     * RECORDER_CLICK; LongPressRunnable sets LONG_PRESS, and the end of the grow animation sets
     * RECORDERING.
     */
    public static final int STATE_PRESS = 0x2;
    public static final int STATE_LONG_PRESS = 0x3;
    public static final int STATE_RECORDERING = 0x4;
    public static final int STATE_RECORDER_CLICK = 0x5;
    private static final float FLOAT_CIRCLE = 360f;
    private static final int CENTER_COLOR = 0xEEFF0000;
    /**
     * Default recording length in milliseconds, applied by setSize. With ROTATE_CIRCLE the timer
     * ticks every 30100 / 360 = 83 ms, which is about one degree of progress arc per tick.
     */
    public static final int MAX_DURATION = 30100;
    private static final int INSIDE_COLOR = 0xffffffff;
    private static final int PROGRESS_COLOR = 0xEE16AE16;
    private static final int OUTSIDE_COLOR = 0xEEDCDCDC;
    private static final float DEFAULT_STROKE_PX = 1.0f;
    public static final int STATE_UP = 0x6;
    private static final int HALF_DIVIDER = 2;
    private static final String TAG = "CaptureButton";
    /**
     * Added to DELAY_LONG_PRESS_TIME, this gives a 650 ms window. A record-only release inside
     * that window after the press marks mCurrentState as STATE_UP, so the grow animation cancels
     * instead of starting a recording.
     */
    private static final int TIME_DIFFERENCE = 550;
    private static final int MIN_DURATION = 1500;
    private static final int VIDEO_MESSAGE_DURATION = 100;
    /**
     * Remaining whole seconds at or below which the video-message countdown is shown and
     * mIsCountDown turns true.
     */
    private static final int VIDEO_MSG_COUNT_DOWN_SECOND = 10;
    private static final int VIDEO_MSG_BEGIN_COUNTDOWN_TIME = 0;
    private static final int VIDEO_MSG_ROTATE_DURATION = 30;
    private static final int ROTATE_CIRCLE = 360;
    private static final int VIDEO_MSG_ROTATE_DEGREE_THREE_SECOND = 18;
    private static final int VIDEO_MSG_ROTATE_DEGREE_THREE_SECOND_RESET = 12;

    /**
     * Held weakly so the view does not keep the fragment alive. Most helpers call mFragment.get()
     * without a null check on mFragment, so bindFragment must be called before touches or
     * recording calls arrive.
     */
    private WeakReference<CaptureFragment> mFragment;
    private float mWidth;
    private float mHeight;

    private float mCenterX;
    private float mCenterY;
    private int mButtonSize;
    private float mButtonRadius;
    private float mButtonRadiusAddAfter;
    private float mButtonOutsideRadius;
    private float mButtonOutsideAddAfterRadius;
    private float mButtonInsideRadius;

    private float mButtonCenterRadius;
    private float mButtonCenterInitRadius;
    private float mButtonInitInsideRadius;
    private int mStrokeWidth;
    private int mProgressStrokeWidth;
    private Paint mPaint;
    private RectF mRectF;
    /**
     * Sweep of the progress arc in degrees, from 0 at the start of recording to 360 when the timer
     * finishes.
     */
    private float mProgress;

    /**
     * Either 0 or STATE_UP. It records a quick record-only release so that the animator end
     * listener cancels instead of starting; recordCancel clears it.
     */
    private int mCurrentState = 0;

    //state
    private int mState;

    /**
     * Set once the video-message countdown reaches VIDEO_MSG_COUNT_DOWN_SECOND. It makes a move
     * event refresh the countdown hint rather than hide the cancel view, and cancelCountDownTimer
     * clears it.
     */
    private boolean mIsCountDown = false;
    /**
     * Guards against ending a recording twice. Both RecordCountDownTimer and the CountDownUtil
     * finish delegate call recordEnd only while this is false, and recordEnd and recordCancel set
     * it to true.
     */
    private boolean mIsRecordEnd = false;
    /**
     * Once a photo is taken or a long-enough recording ends, this blocks new presses in
     * isHandleActionDownEvent until onResume or a too-short recording clears it.
     */
    private boolean mIsHandledOnTouch = false;
    private final boolean isTableDevice = MessageColumnUtils.IS_TABLET;
    /**
     * Set from outside. When false, startRecordAnimation skips the animation and returns the
     * button to STATE_IDLE.
     */
    private boolean isInForegroundAndResume = false;

    //add corner radius property
    private float mCornerRadius;
    /**
     * The current mode, one of the BUTTON_STATE_* values.
     */
    private int mButtonState;
    private float mSquareHalfSize;
    private float mInsideAddSize;

    private float mEventY;

    private int mDuration;
    private int mMinDuration;
    /**
     * Press and release timestamps from System.currentTimeMillis(). The release time also feeds
     * the story-mode double-tap guard in onTouchEvent.
     */
    private long mTouchDownTime;
    private long mTouchUpTime;
    private CaptureListener mCaptureListener;
    private LongPressRunnable mLongPressRunnable;
    private RecordPrepareRunnable mPrepareRunnable;
    /**
     * Drives the progress arc and mRecordedTime. It is rebuilt by setSize and setDuration, and
     * cancelCountDownTimer needs it to be non-null.
     */
    private RecordCountDownTimer mTimer;
    private int mAnimType;
    private int mRecordedTime;
    private CountDownUtil mCountDownUtil;
    private int mCountDownTime;
/**
 * Vertical finger travel, in pixels, beyond which a record-only gesture counts as a slide to
 * cancel. setSize loads it from a dimension resource only while it is still 0.
 */
private int mMaxButtonSlipHeight;

    public CaptureButton(@NonNull Context context) {
        super(context);
    }

    public CaptureButton(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureButton(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Paints a grey outer ring and a white inner disc. While recording, it also paints a clockwise
     * green arc from the top (START_ANGLE -90) that sweeps mProgress degrees, plus the
     * video-message mark when one applies.
     */
    private void drawDefaultButton(Canvas canvas) {
        // draw outside circle
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(OUTSIDE_COLOR);
        canvas.drawCircle(mWidth / HALF_DIVIDER, mHeight / HALF_DIVIDER, mButtonOutsideRadius, mPaint);
        //draw inside cricle
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(INSIDE_COLOR);
        canvas.drawCircle(mWidth / HALF_DIVIDER, mHeight / HALF_DIVIDER, mButtonInsideRadius, mPaint);
        // draw recorder

        if (mState == STATE_RECORDERING) {
            if (isVideoMsg()) {
                drawDegreeForVideoMsg(canvas);
            }
            // The arc bounds are rebuilt every frame and inset by the progress stroke width so the
            // thick stroke stays inside the view. mWidth is used for the bottom edge as well,
            // which works because onMeasure keeps the view square.
            mRectF = new RectF(mProgressStrokeWidth, mProgressStrokeWidth, mWidth - mProgressStrokeWidth,
                    mWidth - mProgressStrokeWidth);
            mPaint.setColor(PROGRESS_COLOR);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mProgressStrokeWidth);
            canvas.drawArc(mRectF, START_ANGLE, mProgress, false, mPaint);
        }
    }

/**
 * Draws one short radial mark on the progress ring. The line lies straight below the pivot and the
 * canvas is turned 216 degrees clockwise, so the mark lands 36 degrees clockwise from the top. The
 * arc reaches it after a tenth of mDuration, for example 3010 ms of 30100.
 */
private void drawDegreeForVideoMsg(Canvas canvas) {
        mPaint.setColor(PROGRESS_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mProgressStrokeWidth);
        float x = (mWidth + mStrokeWidth) / HALF_DIVIDER;
        float y = (mHeight + mStrokeWidth) / HALF_DIVIDER;

        // On phones the pivot is moved by DEFAULT_STROKE_PX through UiUtils; on tablets it is the
        // computed point itself.
        canvas.rotate(216.0f,
                isTableDevice ? x : UiUtils.getSubtractValue(x, DEFAULT_STROKE_PX),
                isTableDevice ? y : UiUtils.getAddValue(y, DEFAULT_STROKE_PX));
        // With x = (mWidth + s) / 2, the term (x - s) * 2 equals mWidth - s. The line therefore
        // runs from mWidth - 1.5s - mProgressStrokeWidth down to mWidth - 1.5s, a mark as long as
        // the progress stroke is wide near the bottom edge.
        canvas.drawLine(x, (x - mStrokeWidth) * HALF_DIVIDER - mProgressStrokeWidth - mStrokeWidth / HALF_DIVIDER_FLOAT, x,
                (x - mStrokeWidth) * HALF_DIVIDER - mStrokeWidth / HALF_DIVIDER_FLOAT, mPaint);
        // A further 144 degrees about the same pivot brings the total to 360, so the canvas is
        // back in its original orientation before drawDefaultButton paints the arc.
        canvas.rotate(144.0f,
                isTableDevice ? x : UiUtils.getSubtractValue(x, DEFAULT_STROKE_PX),
                isTableDevice ? y : UiUtils.getAddValue(y, DEFAULT_STROKE_PX));
    }

    /**
     * Story mode look. While recording it paints a ring, a rounded white square and the progress
     * arc. Otherwise it paints a ring, a white disc and a red centre dot, whose radius
     * setAnimationUpdate scales.
     */
    private void drawVideoStoryButton(Canvas canvas) {
        float centerX = mWidth / HALF_DIVIDER;
        float centerY = mHeight / HALF_DIVIDER;
        if (mState == STATE_RECORDERING) {
            // draw outside circle
            mPaint.setStrokeWidth(mStrokeWidth);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(OUTSIDE_COLOR);
            canvas.drawCircle(centerX, centerY, mButtonOutsideRadius, mPaint);

            // draw inside square
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(INSIDE_COLOR);
            RectF squareRect = new RectF(centerX - mSquareHalfSize, centerY - mSquareHalfSize,
                centerX + mSquareHalfSize, centerY + mSquareHalfSize);
            canvas.drawRoundRect(squareRect, mCornerRadius, mCornerRadius, mPaint);

            // draw recorder circle
            float rectRadius = mButtonRadius - mProgressStrokeWidth + mStrokeWidth;
            // The arc radius is mButtonRadius - mProgressStrokeWidth + mStrokeWidth, the same
            // formula setSize uses for mRectF.
            RectF videoRecordRect =
                new RectF(centerX - rectRadius, centerY - rectRadius, centerX + rectRadius, centerY + rectRadius);
            mPaint.setColor(PROGRESS_COLOR);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mProgressStrokeWidth);
            canvas.drawArc(videoRecordRect, START_ANGLE, mProgress, false, mPaint);
        } else {
            // draw outside circle
            mPaint.setStrokeWidth(mStrokeWidth);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(OUTSIDE_COLOR);
            canvas.drawCircle(centerX, centerY, mButtonOutsideRadius, mPaint);

            // draw inside circle
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(INSIDE_COLOR);
            canvas.drawCircle(centerX, centerY, mButtonInsideRadius, mPaint);

            // draw center small circle
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(CENTER_COLOR);
            canvas.drawCircle(centerX, centerY, mButtonCenterRadius, mPaint);
        }
    }

    /**
     * Handles a finger lift. Story mode starts recording here and not on press. Other modes cancel
     * any pending runnables, then act on mState: take a photo, end a recording, or cancel a
     * record-only tap that never became a long press.
     */
    private void handleActionUp(boolean isEventSlip) {
        LogUtils.info(TAG, "handle action up. button state is " + mButtonState + ", state is " + mState);
        // A story-mode tap while idle checks free memory first, and shows a toast and stops when
        // memory is short. Otherwise it posts the same prepare and long-press runnables that other
        // modes post on press.
        if (mButtonState == BUTTON_STATE_STORY_RECORDER && mState == STATE_IDLE) {
            Context context = getContext();
            if (!CommonUtils.isMemoryAvailableForVideoStory() && context != null) {
                String insufficientMemTip = context.getString(R.string.ms_create_story_insufficient_memory);
                HiToast.makeHiText(context, insufficientMemTip, Toast.LENGTH_SHORT).show();
                return;
            }
            // Prepare runs at half the platform long-press timeout and recording starts 100 ms
            // after the full timeout. For example, a 500 ms timeout gives 250 ms and 600 ms.
            postDelayed(mPrepareRunnable, ViewConfiguration.getLongPressTimeout() / HALF_DIVIDER);
            postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout() + DELAY_LONG_PRESS_TIME);
            return;
        }

        // Removing both runnables means a release before the long-press delay never starts a
        // recording.
        removeCallbacks(mLongPressRunnable);
        removeCallbacks(mPrepareRunnable);
        if (mButtonState == BUTTON_STATE_ONLY_RECORDER) {
            setBeautyButtonEnable(true);
            // In record-only mode, a release more than mMaxButtonSlipHeight away from the press
            // point vertically cancels and discards the recording.
            if (mCaptureListener != null && isEventSlip) {
                //on recording and slid up to cancel
                recordCancel(false);
                return;
            }
        }
        switch (mState) {
            // state in press
            case STATE_PRESS:
                // A short press takes a photo only in capture-only or combined mode with a
                // listener set. Otherwise the button simply returns to idle.
                if (mCaptureListener != null
                    && (mButtonState == BUTTON_STATE_ONLY_CAPTURE || mButtonState == BUTTON_STATE_BOTH)) {
                    // click
                    startCaptureAnimation(mButtonInsideRadius);
                } else {
                    mState = STATE_IDLE;
                }
                break;
            // state in recording
            case STATE_RECORDERING:
            // Recording started or about to start: stop both timers before recordEnd so no further
            // ticks change mRecordedTime.
            case STATE_LONG_PRESS: {
                cancelCountDownTimer();
                recordEnd();
                break;
            }
            // Record-only release before LongPressRunnable ran: cancel without the shrink
            // animation (isCancel true) and report event "5040" through HaHelper.
            case STATE_RECORDER_CLICK: {
                LogUtils.info(TAG, "state_recorder_click ..");
                recordCancel(true);
                HaHelper.onEvent("5040");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Posts the prepare runnable in every mode except capture-only, and the long-press runnable in
     * record-only and combined modes. Record-only mode also refreshes the fragment, builds a fresh
     * countdown and disables the beauty button until release.
     */
    private void handleCaptureButtonDown() {
        if (mButtonState != BUTTON_STATE_ONLY_CAPTURE) {
            postDelayed(mPrepareRunnable, ViewConfiguration.getLongPressTimeout() / HALF_DIVIDER);
        }
        if (mButtonState == BUTTON_STATE_ONLY_RECORDER || mButtonState == BUTTON_STATE_BOTH) {
            postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout() + DELAY_LONG_PRESS_TIME);
        }
        if (mButtonState == BUTTON_STATE_ONLY_RECORDER) {
            mState = STATE_RECORDER_CLICK;
            Optional.ofNullable(mFragment.get()).ifPresent(CaptureFragment::refreshCaptureView);
            initCountDown();
            setBeautyButtonEnable(false);
        }
    }

    /**
     * Record-only feedback while the media effect client reports recording. Past the slip
     * threshold the cancel prompt is shown; otherwise the countdown hint is shown once counting
     * down, or the cancel prompt is hidden.
     */
    private void handleCaptureButtonMove(MotionEvent event) {
        if (mButtonState != BUTTON_STATE_ONLY_RECORDER) {
            return;
        }
        if (!MediaEffectClientApi.create().isRecording()) {
            return;
        }
        // Uses the same threshold test as handleCaptureButtonUp, so the prompt shown while sliding
        // matches what release will do.
        if (Math.abs(mEventY - event.getY()) - mMaxButtonSlipHeight > 0) {
            // Determine whether the view is set in a sliding manner and the value of eventY.
                Optional.ofNullable(mFragment.get()).ifPresent(fragment -> fragment.showVideoMsgRecordCancel(true));
        } else if (mIsCountDown) {
                // hiding the cancel view and modifying the CountDown string.
                Optional.ofNullable(mFragment.get()).ifPresent(CaptureFragment::showVideoMsgCountDownHint);
        } else {
                // hiding the cancel view after the CountDown is Complete.
                Optional.ofNullable(mFragment.get()).ifPresent(fragment -> fragment.showVideoMsgRecordCancel(false));
        }
    }

    /**
     * Records the release time and decides whether the finger slid far enough to cancel before
     * delegating to handleActionUp.
     */
    private void handleCaptureButtonUp(MotionEvent event) {
        mTouchUpTime = System.currentTimeMillis();
        boolean isEventSlip = Math.abs(mEventY - event.getY()) - mMaxButtonSlipHeight > 0;
        // Example: press at t and release at t + 600 ms, which is within 650 ms, in record-only
        // mode. STATE_UP is set so a grow animation already under way ends in recordCancel instead
        // of recordStart.
        if (mTouchUpTime - mTouchDownTime <= TIME_DIFFERENCE + DELAY_LONG_PRESS_TIME
                && mButtonState == BUTTON_STATE_ONLY_RECORDER) {
            mCurrentState = STATE_UP;
        }
        handleActionUp(isEventSlip);
    }

    /**
     * In story mode, every touch event tells an active fragment to stop view-pager clicks, so the
     * button press is not also taken as a page click.
     */
    private void handleViewpagerClick(boolean isTouchInterceptionRequired) {
        if (isTouchInterceptionRequired) {
            CaptureFragment fragment = mFragment.get();
            if (isTouchInterceptionRequired && ActivityHelper.isFragmentActive(fragment)) {
                fragment.setAllowViewPagerClick(false);
            }
        }
    }

    /**
     * Builds the video-message countdown over mDuration with one-second steps. It is rebuilt on
     * each record-only press and started together with mTimer when the grow animation ends.
     */
    private void initCountDown() {
        mCountDownUtil =
                CountDownUtil.getCountDownTimer()
                        .setTotalTime(mDuration)
                        .setCountDownInterval(1000L)
                        .setBeginTime(VIDEO_MSG_BEGIN_COUNTDOWN_TIME)
                        .setTickDelegate(new CountDownUtil.TickDelegate() {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Whole seconds left. Integer division rounds down, so 10999 ms
                                // gives 10, which already meets the threshold of
                                // VIDEO_MSG_COUNT_DOWN_SECOND.
                                mCountDownTime = NumericUtils.convertLongToInt(millisUntilFinished / 1000L);
                                if (mCountDownTime <= VIDEO_MSG_COUNT_DOWN_SECOND) {
                                    LogUtils.info(TAG, "onTick: begin to count down, countDownTime is " + mCountDownTime);
                                    mIsCountDown = true;
                                    Optional.ofNullable(mFragment.get())
                                        .ifPresent(fragment -> fragment.updateVideoMsgCountDownTime(mCountDownTime));
                                }
                            }
                        })
                        .setFinishDelegate(() -> {
                            // This and RecordCountDownTimer.onFinish can both end the same
                            // recording; mIsRecordEnd lets only the first one call recordEnd.
                            LogUtils.info(TAG, "initCountDown: onFinish");
                            mIsCountDown = false;
                            if (!mIsRecordEnd) {
                                recordEnd();
                            }
                        });
    }

    /**
     * Returns true when the fragment is gone, so capture is not blocked by a missing fragment. The
     * swipe and video-message queries below return false in that case.
     */
    private boolean isAllowCapture() {
        return Optional.ofNullable(mFragment.get()).map(CaptureFragment::isAllowCapture).orElse(Boolean.TRUE);
    }

    /**
     * Returns false only when a previous capture has already been handled, which makes
     * onTouchEvent decline the gesture. During a page swipe the press is logged and ignored but
     * still consumed.
     */
    private boolean isHandleActionDownEvent(MotionEvent event) {
        if (!mIsHandledOnTouch) {
            if (!isSwipeAnimationInProgress()) {
                mTouchDownTime = System.currentTimeMillis();
                mEventY = event.getY();
                mState = STATE_PRESS;
                handleCaptureButtonDown();
            } else {
                LogUtils.info(TAG, "Page Swipe in progress");
            }
        } else {
            return false;
        }
        return true;
    }

    private boolean isSwipeAnimationInProgress() {
        return Optional.ofNullable(mFragment.get()).map(CaptureFragment::isSwipeAnimationInProgress).
                orElse(Boolean.FALSE);
    }

    private boolean isVideoMsg() {
        return Optional.ofNullable(mFragment.get()).map(CaptureFragment::isVideoMsg).orElse(Boolean.FALSE);
    }

    /**
     * Stops recording. A recording shorter than mMinDuration is reported as recordShort together
     * with an analytics event carrying its length, and it re-enables presses. A longer one goes to
     * recordEnd and blocks presses until onResume.
     */
    private void recordEnd() {
        LogUtils.info(TAG, "record end.");
        mIsRecordEnd = true;
        if (mCaptureListener != null) {
            if (mRecordedTime < mMinDuration) {
                mIsHandledOnTouch = false;
                mCaptureListener.recordShort(mRecordedTime);
                LinkedHashMap<String, String> videoDurationMap = new LinkedHashMap<>();
                videoDurationMap.put("duration", String.valueOf(mRecordedTime));
                HaHelper.onEvent("5039", videoDurationMap);
            } else {
                mIsHandledOnTouch = true;
                mCaptureListener.recordEnd(mRecordedTime);
            }
        }
        resetRecordAnim(false);
    }

    private void resetParams() {
        mWidth = getWidth();
        mHeight = getHeight();
    }

    /**
     * Returns to idle and clears the arc. Story mode animates the inner disc back to its initial
     * radius with the ring unchanged; other modes shrink the ring and disc back unless isCancel is
     * true, in which case no animation runs.
     */
    private void resetRecordAnim(boolean isCancel) {
        mState = STATE_IDLE;
        mProgress = 0;
        mButtonCenterRadius = mButtonCenterInitRadius;
        invalidate();
        if (mButtonState == BUTTON_STATE_STORY_RECORDER) {
            float initOutSideSize = mButtonOutsideRadius;
            startRecordAnimation(initOutSideSize, initOutSideSize, mButtonInsideRadius, mButtonInitInsideRadius);
        } else if (!isCancel) {
            startRecordAnimation(mButtonOutsideAddAfterRadius, mButtonRadius, mButtonInsideRadius,
                mButtonInitInsideRadius);
        } else {
            LogUtils.info(TAG, "resetRecordAnim default condition");
        }
        LogUtils.info(TAG, "resetRecordAnim end");
    }

    /**
     * Shared frame handler for every radius animator. It ignores null animators, type 0 and
     * non-Float values, writes the animated value into the chosen radius, and redraws.
     */
    private void setAnimationUpdate(ValueAnimator valueAnimator, int animationType) {
        if (!(valueAnimator != null && animationType != 0
            && valueAnimator.getAnimatedValue() instanceof Float)) {
            return;
        }
        if (animationType == ANIM_OUTSIDE_TYPE) {
            mButtonOutsideRadius = (Float) valueAnimator.getAnimatedValue();
        } else {
            mButtonInsideRadius = (Float) valueAnimator.getAnimatedValue();
            // While the disc is no larger than its initial size, the red centre dot shrinks in
            // proportion. Example: initial disc 30, dot 60/7 ≈ 8.57, disc at 20 gives a dot of
            // 8.57 × 20 / 30 ≈ 5.71.
            if (mButtonInitInsideRadius > 0 && mButtonInitInsideRadius >= mButtonInsideRadius) {
                mButtonCenterRadius =
                    mButtonCenterInitRadius * mButtonInsideRadius / mButtonInitInsideRadius;
            }
        }
        invalidate();
    }

private void setBeautyButtonEnable(boolean isEnable) {
        Optional.ofNullable(mFragment.get()).ifPresent(fragment -> fragment.setBeautyButtonEnable(isEnable));
    }

    /**
     * Shutter feedback: the inner disc runs r to 0.75r and back to r over 100 ms, and the photo is
     * taken only when the animation ends.
     */
    private void startCaptureAnimation(float buttonInitInsideRadius) {
        ValueAnimator insideAnim = ValueAnimator.ofFloat(buttonInitInsideRadius, buttonInitInsideRadius * SCALE,
            buttonInitInsideRadius);
        insideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimType = ANIM_INSIDE_TYPE;
                setAnimationUpdate(animation, mAnimType);
            }
        });
        insideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Photos are refused when the fragment disallows capture or a page swipe is
                // running. Checking at the end of the animation catches a swipe that began during
                // it.
                if (!isAllowCapture()) {
                    LogUtils.info(TAG, "capture not allowed when not in camera page");
                    return;
                }
                if (isSwipeAnimationInProgress()) {
                    mState = STATE_IDLE;
                LogUtils.info(TAG, "swipe animation is in progress");
                return;
                }
                // Blocks further presses until onResume, so a second tap cannot trigger another
                // capture.
                mIsHandledOnTouch = true;
                if (mCaptureListener != null) {
                    mCaptureListener.takePictures();
                }
                mState = STATE_IDLE;
            }
        });
        insideAnim.setDuration(ANIMATION_DURATION_CAPTURE);
        insideAnim.start();
    }

    /**
     * Animates the ring and the disc together. When the grow animation ends it starts the timers
     * and recordStart, but only if mState is still LONG_PRESS. Reset animations reuse the same
     * listener and do nothing there, because mState is already IDLE by then.
     */
    private void startRecordAnimation(float outSideStart, float outSideEnd, float insideStart, float insideEnd) {
        LogUtils.info(TAG, "isInForegroundAndResume :" + isInForegroundAndResume);
        // In the background no animation runs, so no recording can start from its end listener.
        if (!isInForegroundAndResume) {
            mState = STATE_IDLE;
            return;
        }
        ValueAnimator outSizeAnim = ValueAnimator.ofFloat(outSideStart, outSideEnd);
        ValueAnimator insideAnim = ValueAnimator.ofFloat(insideStart, insideEnd);
        outSizeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimType = ANIM_OUTSIDE_TYPE;
                setAnimationUpdate(animation, mAnimType);
            }
        });
        insideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimType = ANIM_INSIDE_TYPE;
                setAnimationUpdate(animation, mAnimType);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // A quick record-only release arrived during the grow animation, so cancel and
                // clear the marker instead of recording.
                if (mCurrentState == STATE_UP) {
                    LogUtils.info(TAG, "recordStart: duration:STATE_UP");
                    recordCancel(false);
                    mCurrentState = 0;
                    return;
                }

                // 若为录像,开启录像核心代码
                if (mState == STATE_LONG_PRESS) {
                    if (mCaptureListener != null) {
                        // A new recording begins, so the double-end guard is cleared before either
                        // timer can finish.
                        mIsRecordEnd = false;
                        LogUtils.info(TAG, "recordStart: duration:" + mDuration);
                        mTimer.start();
                        mCaptureListener.recordStart();
                        Optional.ofNullable(mCountDownUtil).ifPresent(CountDownUtil::start);
                    }
                    mState = STATE_RECORDERING;
                }
            }
        });
        // Record-only mode uses a 100 ms animation, and all other modes use 250 ms.
        int duration = (mButtonState == BUTTON_STATE_ONLY_RECORDER) ? VIDEO_MESSAGE_DURATION : ANIMATION_DURATION;
        animatorSet.playTogether(outSizeAnim, insideAnim);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    /**
     * Turns the remaining time into elapsed time and arc sweep. The zero check avoids dividing by
     * a zero duration.
     */
    private void updateProgress(long millisUntilFinished) {
        if (mDuration == 0) {
            return;
        }
        // Example: with mDuration 30100 and 15050 ms left, mRecordedTime becomes 15050 and
        // mProgress becomes 360 - 0.5 × 360 = 180 degrees.
        mRecordedTime = (int) (mDuration - millisUntilFinished);
        mProgress = FLOAT_CIRCLE - millisUntilFinished * 1f / mDuration * FLOAT_CIRCLE;
        invalidate();
    }

    /**
     * Must be called before touch handling or the record calls, since most helpers dereference
     * mFragment.
     */
    public void bindFragment(CaptureFragment fragment) {
        this.mFragment = new WeakReference<>(fragment);
    }

    /**
     * Cancel Count Down Timer
     */
    public void cancelCountDownTimer() {
        // Stops the progress timer and any video-message countdown. It needs mTimer to exist, so
        // setSize or setDuration must have run.
        mIsCountDown = false;
        mTimer.cancel();
        Optional.ofNullable(mCountDownUtil).ifPresent(CountDownUtil::cancel);
    }

    /**
     * check if state is idle
     *
     * @return boolean
     */
    public boolean isIdle() {
        return mState == STATE_IDLE;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The size is read on every draw so the geometry follows the latest layout.
        resetParams();
        if (mPaint == null || canvas == null) {
            return;
        }
        if (mButtonState == BUTTON_STATE_STORY_RECORDER) {
            // draw video story button
            drawVideoStoryButton(canvas);
        } else {
            // draw default button
            drawDefaultButton(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square whose side is the smaller of the two measure-spec sizes, which the arc
        // and tick drawing rely on.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width > height) {
            setMeasuredDimension(height, height);
        } else {
            setMeasuredDimension(width, width);
        }
    }

    /**
     * on Resume feature.
     */
    public void onResume() {
        LogUtils.info(TAG, "onResume: ");
        mIsHandledOnTouch = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        LogUtils.info(TAG, "onTouchEvent: " + event.getAction());
        // Story mode ignores presses and acts only on release, and it also blocks view-pager
        // clicks.
        boolean isTouchInterceptionRequired = mButtonState == BUTTON_STATE_STORY_RECORDER;
        handleViewpagerClick(isTouchInterceptionRequired);
        switch (event.getAction()) {
            // when button touching
            case MotionEvent.ACTION_DOWN: {
                LogUtils.info(TAG, "state = " + mState + " mIsHandledOnTouch : " + mIsHandledOnTouch);
                // Only a single-finger press while idle in a non-story mode is handled. Returning
                // false when a capture was already handled makes the view get no more events for
                // this gesture.
                if (event.getPointerCount() <= 1 && mState == STATE_IDLE && !isTouchInterceptionRequired &&
                        !isHandleActionDownEvent(event)) {
                    return false;
                }
                break;
            }
            // when button releasing up
            case MotionEvent.ACTION_UP: {
                LogUtils.info(TAG, "state = ACTION_UP");
                // Story mode ignores a release within 1100 ms of the previous handled release,
                // which guards against double taps.
                if (isTouchInterceptionRequired &&
                    System.currentTimeMillis() - mTouchUpTime <= STORY_LAUNCH_TIME + DELAY_LONG_PRESS_TIME) {
                    LogUtils.info(TAG, "duplicate button click");
                    return true;
                }
                // Releases during a page swipe are consumed without taking a photo or changing the
                // recording.
                if (isSwipeAnimationInProgress()) {
                    return true;
                }
                handleCaptureButtonUp(event);
                break;
            }
            // when moving
            case MotionEvent.ACTION_MOVE: {
                handleCaptureButtonMove(event);
                break;
            }
            // In combined mode a cancelled gesture also cancels the recording, and control then
            // falls through to the default case.
            case MotionEvent.ACTION_CANCEL: {
                if (mButtonState == BUTTON_STATE_BOTH) {
                    recordCancel(false);
                }
            }
            default:
                break;
        }
        // The event is consumed, so the view keeps getting the rest of the gesture.
        return true;
    }

    /**
     * record cancel feature.
     * @param isCancel
     */
    public void recordCancel(boolean isCancel) {
        // Marks the recording as ended first so that a finishing timer cannot call recordEnd
        // afterwards. It then stops the timers, notifies the listener and resets the look;
        // isCancel true skips the non-story shrink animation.
        mIsRecordEnd = true;
        if (isVideoMsg()) {
            Optional.ofNullable(mFragment.get()).ifPresent(CaptureFragment::refreshCaptureView);
        }
        cancelCountDownTimer();
        if (mCaptureListener != null) {
            mCaptureListener.recordCancel();
        }
        LogUtils.info(TAG, "recordCancel");
        resetRecordAnim(isCancel);
        mCurrentState = 0;
    }

    /**
     * record Release feature.
     * @param isCancel
     */
    public void recordRelease(boolean isCancel) {
        // Unlike recordCancel, timers are stopped only for video messages, and mIsRecordEnd and
        // mCurrentState are left unchanged.
        if (isVideoMsg()) {
            Optional.ofNullable(mFragment.get()).ifPresent(CaptureFragment::refreshCaptureView);
            cancelCountDownTimer();
        }
        if (mCaptureListener != null) {
            mCaptureListener.recordRelease();
        }
        LogUtils.info(TAG, "record release.");
        resetRecordAnim(isCancel);
    }

    /**
     * reset state feature.
     */
    public void resetState() {
        // 1 equals STATE_IDLE.
        mState = 1;
    }

    /**
     * set the button feature.
     * @param buttonState
     */
    public void setButtonFeatures(int buttonState) {
        this.mButtonState = buttonState;
    }

    /**
     * Set the CaptureListener feature.
     * @param captureListener
     */
    public void setCaptureListener(CaptureListener captureListener) {
        this.mCaptureListener = captureListener;
    }

    /**
     * Set the duration feature.
     * @param duration time duration
     */
    public void setDuration(int duration) {
        // Rebuilds the progress timer so it ticks about once per degree, for example 60000 / 360 =
        // 166 ms. Call this after setSize, which resets the duration to MAX_DURATION.
        this.mDuration = duration;
        mTimer = new RecordCountDownTimer(duration, duration / ROTATE_CIRCLE);
    }

    public void setIsInForegroundAndResume(boolean isInForegroundAndResume) {
        this.isInForegroundAndResume = isInForegroundAndResume;
    }

    /**
     * Set the min duration feature.
     * @param minDuration time duration
     */
    public void setMinDuration(int minDuration) {
        this.mMinDuration = minDuration;
    }

    /**
     * Set the size feature.
     * @param captureButtonSize
     * @param captureButtonRadiusAddAfter
     * @param buttonInsideDefaultSize
     * @param strokeWidth
     */
    public void setSize(int captureButtonSize, int captureButtonRadiusAddAfter, int buttonInsideDefaultSize,
                        int strokeWidth) {
        // Derives all radii from the given sizes and creates the paint, runnables and timer. It
        // also resets the mode, duration and minimum duration, so configuration setters must be
        // called after it.
        mButtonSize = captureButtonSize;
        mButtonRadius = captureButtonSize / (float) HALF_DIVIDER;
        mButtonRadiusAddAfter = captureButtonRadiusAddAfter / (float) HALF_DIVIDER;
        mProgressStrokeWidth = strokeWidth;
        // button outside stroke width
        mStrokeWidth = DensityUtils.dp2px(getContext(), DEFAULT_STROKE_PX);
        // init button outside radius
        mButtonOutsideRadius = mButtonRadius - mStrokeWidth;
        // after add button outside radius
        mButtonOutsideAddAfterRadius = mButtonRadiusAddAfter - mStrokeWidth;

        // Example with buttonInsideDefaultSize 60: the disc radius is 30 and the dot radius is
        // 60/7 ≈ 8.57. The story square half-size is 8.57 × 0.75 × 2 ≈ 12.86 with corner radius ≈
        // 2.86, and mInsideAddSize is 20.
        mButtonInsideRadius = buttonInsideDefaultSize / HALF_DIVIDER_FLOAT;
        mButtonCenterRadius = buttonInsideDefaultSize / CENTER_DIVIDER_FLOAT;
        mSquareHalfSize = mButtonCenterRadius * SCALE * HALF_DIVIDER;
        mCornerRadius = mButtonCenterRadius / THIRD_DIVIDER_FLOAT;
        mButtonCenterInitRadius = buttonInsideDefaultSize / CENTER_DIVIDER_FLOAT;

        mButtonInitInsideRadius = buttonInsideDefaultSize / HALF_DIVIDER_FLOAT;
        // when click , inside radius to add
        mInsideAddSize = buttonInsideDefaultSize / THIRD_DIVIDER_FLOAT;

        // paint
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        // init progress
        mProgress = 0;

        // init long press runnable
        mLongPressRunnable = new LongPressRunnable();
        mPrepareRunnable = new RecordPrepareRunnable();

        // init state
        mState = STATE_IDLE;

        // init button state
        mButtonState = BUTTON_STATE_BOTH;

        // Defaults that overwrite any earlier setDuration or setMinDuration call.
        mDuration = MAX_DURATION;
        mMinDuration = MIN_DURATION;

        // init center and progress rect
        mCenterX = mButtonRadius;
        mCenterY = mButtonRadius;
        // Arc radius: the button radius inset by the progress stroke and widened by the ring
        // stroke, centred on the button centre.
        float diameter = mButtonRadius - mProgressStrokeWidth + mStrokeWidth;
        mRectF = new RectF(mCenterX - diameter, mCenterY - diameter, mCenterX + diameter, mCenterY + diameter);

        // init timer
        mTimer = new RecordCountDownTimer(mDuration, mDuration / ROTATE_CIRCLE);

        // Loaded once; later setSize calls keep the first value.
        if (mMaxButtonSlipHeight == 0) {
            mMaxButtonSlipHeight = NumericUtils.convertFloatToInt(
                    getResources().getDimension(R.dimen.ms_video_msg_record_button_slip_max_height));
        }
    }

    /**
     * Runs after the long-press delay. It clears the recorded time and animates toward the
     * recording look: story mode shrinks the disc toward mSquareHalfSize, and other modes grow the
     * ring to its enlarged radius while moving the disc to mInsideAddSize.
     */
    public class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            mState = STATE_LONG_PRESS;
            mRecordedTime = 0;
            if (mButtonState == BUTTON_STATE_STORY_RECORDER) {
                startRecordAnimation(mButtonOutsideRadius, mButtonOutsideRadius, mButtonInsideRadius, mSquareHalfSize);
            } else {
                startRecordAnimation(mButtonOutsideRadius, mButtonOutsideAddAfterRadius, mButtonInsideRadius,
                    mInsideAddSize);
            }
        }
    }

    /**
     * Runs at half the long-press timeout so the listener can prepare recording before
     * LongPressRunnable starts it.
     */
    public class RecordPrepareRunnable implements Runnable {
        @Override
        public void run() {
            Optional.ofNullable(mCaptureListener).ifPresent(CaptureListener::recordPrepare);
        }
    }

    /**
     * Progress timer for recordings. Its ticks update the arc and mRecordedTime, and finishing
     * fills the arc and ends the recording unless it was already ended or cancelled.
     */
    public class RecordCountDownTimer extends CountDownTimer {
        public RecordCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // updateProgress(0) sets mRecordedTime to the full mDuration and the arc to 360
            // degrees before recordEnd reads it.
            updateProgress(0);
            if (!mIsRecordEnd) {
                recordEnd();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            updateProgress(millisUntilFinished);
        }
    }

}
