/*
 * Draws colored stroke arcs around the edge of a frame holding four direction icons, and animates
 * them during drags and when a call is answered. Callers use the listener from
 * getArcChangeListener: resourceChange picks the icons and arc colors, centerMoveTo grows the arc
 * on the dragged side and shrinks its icon, and onAnswer swings the left arc and icon round to the
 * bottom while the others fade, then keeps only a bottom decline arc. mAngleMap and mColorMap are
 * the state onDraw reads, and a direction has an arc only when both hold it. Dragging resizes only
 * arcs that resourceChange or onAnswer created.
 */
package com.huawei.hicallmanager.foldscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.MathUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ArcAnimationView extends FrameLayout {
    /**
     * Arc direction class
     */
    public enum Direction {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM;

        /**
         * Slot order for changeResource: index 0 is RIGHT, 1 TOP, 2 LEFT and 3 BOTTOM, unlike the
         * declaration order of the constants.
         */
        private static final ArrayList<Direction> DIRECTIONS = new ArrayList<>(Arrays
            .asList(RIGHT, TOP, LEFT, BOTTOM));

        /**
         * An index of 4 or more gives LEFT; a negative index throws IndexOutOfBoundsException from
         * ArrayList.get.
         */
        public static Direction getDirection(int index) {
            return index >= DIRECTIONS.size() ? LEFT : DIRECTIONS.get(index);
        }
    }

    private static final String TAG = ArcAnimationView.class.getSimpleName();

    private static final float ZERO = 0.F;

    /**
     * Marks a missing map entry in onDraw; start angles never take this value.
     */
    private static final int INVALID_NUM = -1;

    /**
     * Sweep range in degrees: an arc rests at MIN_ANGLE and reaches MAX_ANGLE when the center is
     * dragged the full maximum distance.
     */
    private static final int MAX_ANGLE = 75;

    private static final int MIN_ANGLE = 45;

    private static final int RIGHT_ANGLE = 90;

    private static final int VALUE_ANIMATOR_COUNT = 50;

    private static final int ANSWER_ANIMATION_DURATION = 350;

    private static final float ICON_MIN_SCALE = 0.5f;

    private static final float ICON_MIN_ALPHA = 0.2f;

    private static final float ICON_MAX_ALPHA = 1.0f;

    private static final float ICON_MAX_SCALE = 1.0f;

    private static final float DOUBLE_RATE = 2.0f;

    /**
     * Canvas angles in degrees, clockwise from the positive x axis, so 90 points down and -90 up;
     * each arc is centered on its direction's angle.
     */
    private static final HashMap<Direction, Integer> START_ANGLE_FOR_DIRECTION = new HashMap<Direction, Integer>() {
        {
            put(Direction.RIGHT, 0);
            put(Direction.BOTTOM, 90);
            put(Direction.LEFT, 180);
            put(Direction.TOP, -90);
        }
    };

    /**
     * Maps ids that callers pass to the drawables the icons show; ids absent here are used
     * unchanged, because both lookups default to the input id.
     */
    private static final HashMap<Integer, Integer> RESOURCE_MAP = new HashMap<Integer, Integer>() {
        {
            put(R.drawable.ic_caas_audio_lockscreen_answer, R.drawable.ic_incoming_lock_voice_answer);
            put(R.drawable.ic_caas_video_lockscreen_answer, R.drawable.ic_incoming_lock_video_answer);
            put(R.drawable.ic_caas_audio_lockscreen_mute, R.drawable.ic_hos_voice_mute_lockscreen);
            put(R.drawable.ic_caas_lockscreen_decline, R.drawable.ic_incoming_lock_decline);
            put(R.drawable.cover_ic_decline_vertical, R.drawable.ic_incoming_lock_decline);
        }
    };

    private final Paint mPaint = new Paint();

    private final RectF mRect = new RectF();

    private final HashMap<Direction, Integer> mAngleMap = new HashMap<>();

    private final HashMap<Direction, Integer> mColorMap = new HashMap<>();

    private final HashMap<Direction, ImageView> mIconMap = new HashMap<>();

    /**
     * Set on each centerMove; before the first drag it is 0, which makes getCurrentAngle's rate
     * infinite for a nonzero distance.
     */
    private float mMaxDistance = 0.0F;

    // When answering a call, the value changes from 0~VALUE_ANIMATOR_COUNT
    private int mAnimationProcess = 0;

    /**
     * Replaced for each answer; onAnswer starts a new one only when the current one is not
     * running, so a second answer during the animation adds nothing.
     */
    private AnimatorSet mAnimatorSet = new AnimatorSet();

    // icon change listener
    private final ArcChangeListener mArcChangeListener = new ArcChangeListener() {
        @Override
        public void centerMoveTo(float x, float y, float distance) {
            centerMove(x, y, distance);
        }

        @Override
        public void onAnswer(Animator overlayAnimation, boolean answerByVideo) {
            // Runs even while an answer animation plays: the left arc is reset to 45 degrees in
            // the hangup color, and created if resourceChange gave none, ready to swing toward the
            // bottom.
            mAngleMap.put(Direction.LEFT, MIN_ANGLE);
            mColorMap.put(Direction.LEFT,
                getContext().getResources().getColor(R.color.fold_screen_arc_hangup, null));
            if (!mAnimatorSet.isRunning()) {
                Animator viewAnimator = getAnswerAnimator(answerByVideo);
                mAnimatorSet = new AnimatorSet();
                mAnimatorSet.playTogether(viewAnimator, overlayAnimation);
                mAnimatorSet.start();
            }
        }

        @Override
        public void resourceChange(int[] sourceArray) {
            changeResource(sourceArray);
        }
    };

    /**
     * Translated along the drag's dominant axis; setCenterImage ignores null, so once set it
     * stays.
     */
    private ImageView mCenterImage;

    public ArcAnimationView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ArcAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ArcAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ArcChangeListener getArcChangeListener() {
        return mArcChangeListener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (FoldScreenUtil.isOutScreenSquareFoldDevice()) {
            return;
        }
        float arcWidth = getContext().getResources().getDimension(R.dimen.fold_outer_arc_paint_width);
        float arcMargin = getContext().getResources().getDimension(R.dimen.fold_outer_arc_paint_margin);
        mPaint.setStrokeWidth(arcWidth);
        // Insetting by the margin plus half the stroke keeps the whole stroke inside the view,
        // because a stroke straddles the oval's edge; stroke 10 and margin 4 put the oval's left
        // at 9.
        mRect.set(arcMargin + arcWidth / DOUBLE_RATE, arcMargin + arcWidth / DOUBLE_RATE,
            getWidth() - arcWidth / DOUBLE_RATE - arcMargin,
            getHeight() - arcWidth / DOUBLE_RATE - arcMargin);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);
        for (Direction direction : mColorMap.keySet()) {
            if (!mAngleMap.containsKey(direction)) {
                continue;
            }
            int color = mColorMap.getOrDefault(direction, INVALID_NUM);
            int sweepAngle = mAngleMap.getOrDefault(direction, INVALID_NUM);
            int startAngle = START_ANGLE_FOR_DIRECTION.getOrDefault(direction, INVALID_NUM);
            // While answering, the left arc's center moves from 180 toward 90, round to the
            // bottom; the compound assignment truncates to int, so progress 25 gives 135.
            if (Direction.LEFT.equals(direction) && mAnimationProcess != 0) {
                float rate = mAnimationProcess / (float) VALUE_ANIMATOR_COUNT;
                startAngle -= rate * RIGHT_ANGLE;
            }
            if (color == INVALID_NUM || sweepAngle == INVALID_NUM || startAngle == INVALID_NUM) {
                Log.error(TAG, "error map information");
                continue;
            }
            mPaint.setColor(color);
            // Starting half a sweep early centers the arc on startAngle: center 135 with sweep 45
            // draws from 112 (112.5 truncated) to 157.
            canvas.drawArc(mRect, (int) (startAngle - sweepAngle / DOUBLE_RATE), sweepAngle, false, mPaint);
        }
    }

    public void setCenterImage(ImageView centerImage) {
        if (centerImage != null) {
            this.mCenterImage = centerImage;
        }
    }

    /**
     * Only the axis with the larger absolute offset counts: the arc on the dragged side grows, the
     * opposite arc on that axis returns to MIN_ANGLE, and the other coordinate is zeroed so the
     * center image slides in a straight line. Ties away from the origin go to the y axis, and the
     * perpendicular arcs keep their last angle. Example: x -80, y 30 and maxDistance 160 give LEFT
     * 60, RIGHT 45, a left icon at scale 0.75 and alpha 0.6, and translation (-80, 0).
     */
    private void centerMove(float x, float y, float maxDistance) {
        Log.debug(TAG, "point change to (" + x + ", " + y + ")");
        mMaxDistance = maxDistance;
        // At the origin each existing arc returns to MIN_ANGLE, since getCurrentAngle(0) is 45 for
        // a nonzero maximum, and every visible icon returns to full size.
        if (MathUtils.equal(x, y) && MathUtils.equal(x, ZERO)) {
            // if original point, center display
            for (Direction direction : mIconMap.keySet()) {
                refreshLength(direction, 0);
                changeIconDisplay(direction, 0);
            }
            x = ZERO;
            y = ZERO;
        } else if (Math.abs(x) > Math.abs(y)) { // distance in X-axis is longer
            Direction direction;
            if (x > 0) {
                direction = Direction.RIGHT;
                refreshLength(Direction.LEFT, ZERO);
                refreshLength(direction, x);
            } else {
                direction = Direction.LEFT;
                refreshLength(direction, Math.abs(x));
                refreshLength(Direction.RIGHT, ZERO);
            }
            changeIconDisplay(direction, Math.abs(x) / maxDistance);
            y = ZERO;
        } else { // distance in Y-axis is longer
            Direction direction;
            if (y > 0) {
                direction = Direction.BOTTOM;
                refreshLength(Direction.TOP, ZERO);
                refreshLength(direction, y);
            } else {
                direction = Direction.TOP;
                refreshLength(direction, Math.abs(y));
                refreshLength(Direction.BOTTOM, ZERO);
            }
            changeIconDisplay(direction, Math.abs(y) / maxDistance);
            x = ZERO;
        }
        if (mCenterImage != null) {
            mCenterImage.setTranslationX(x);
            mCenterImage.setTranslationY(y);
        }
        invalidate();
    }

    /**
     * Scale falls linearly from 1 at ratio 0 to 0.5 at ratio 1, and alpha from 1 to 0.2, with no
     * clamping beyond that; other visible icons reset to full, and hidden ones are skipped.
     */
    private void changeIconDisplay(Direction direction, float ratio) {
        for (Direction comparedDirection : mIconMap.keySet()) {
            ImageView icon = mIconMap.getOrDefault(comparedDirection, null);
            if (icon == null || icon.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (comparedDirection.equals(direction)) {
                float scale = ICON_MAX_SCALE - (ICON_MAX_SCALE - ICON_MIN_SCALE) * ratio;
                icon.setScaleX(scale);
                icon.setScaleY(scale);
                icon.setAlpha(ICON_MAX_ALPHA - (ICON_MAX_ALPHA - ICON_MIN_ALPHA) * ratio);
            } else {
                icon.setScaleX(ICON_MAX_SCALE);
                icon.setScaleY(ICON_MAX_SCALE);
                icon.setAlpha(ICON_MAX_ALPHA);
            }
        }
    }

    /**
     * Slot i sets Direction.getDirection(i); fewer than four entries are rejected and any extras
     * are ignored. Each id is mapped through RESOURCE_MAP, then gives the hangup color for decline
     * icons, the mute color for mute icons, the connect color for other nonzero ids, and 0,
     * meaning no arc, for id 0.
     */
    private void changeResource(int[] sourceArray) {
        if (sourceArray == null || sourceArray.length < Direction.values().length) {
            Log.error(TAG, "error color array, do nothing");
            return;
        }
        int[] colorArray = new int[Direction.values().length];
        for (int index = 0; index < colorArray.length; index++) {
            int resource = RESOURCE_MAP.getOrDefault(sourceArray[index], sourceArray[index]);
            if (resource == R.drawable.ic_caas_lockscreen_decline
                    || resource == R.drawable.cover_ic_decline_vertical
                    || resource == R.drawable.ic_incoming_lock_decline) {
                colorArray[index] = getContext().getResources().getColor(R.color.fold_screen_arc_hangup, null);
            } else if (resource == R.drawable.ic_caas_audio_lockscreen_mute
                    || resource == R.drawable.ic_hos_voice_mute_lockscreen) {
                colorArray[index] = getContext().getResources().getColor(R.color.fold_screen_arc_mute, null);
            } else if (resource != 0) {
                colorArray[index] = getContext().getResources().getColor(R.color.fold_screen_arc_connect, null);
            } else {
                colorArray[index] = 0;
            }
        }
        Log.info(TAG, "outer screen color changed");
        // Both maps are rebuilt, dropping earlier drag angles and any arcs from a previous array;
        // each new arc starts at MIN_ANGLE.
        mColorMap.clear();
        mAngleMap.clear();
        for (int index = 0; index < colorArray.length; index++) {
            Direction direction = Direction.getDirection(index);
            if (colorArray[index] != 0) {
                mColorMap.put(direction, colorArray[index]);
                mAngleMap.put(direction, MIN_ANGLE);
            }
            ImageView icon = mIconMap.getOrDefault(direction, null);
            if (icon == null) {
                continue;
            }
            int iconId = RESOURCE_MAP.getOrDefault(sourceArray[index], sourceArray[index]);
            if (iconId > 0) {
                icon.setBackgroundResource(iconId);
                icon.setVisibility(View.VISIBLE);
                layoutIcon(icon, direction);
            } else {
                icon.setBackgroundResource(0);
                icon.setVisibility(View.GONE);
            }
        }
        invalidate();
    }

    /**
     * Maps distance 0 to MIN_ANGLE and mMaxDistance to MAX_ANGLE, truncated to int: distance 100
     * of 200 gives 45 + 30 * 0.5 = 60. Larger distances are not clamped, and an infinite rate
     * falls back to 45.
     */
    private int getCurrentAngle(float distance) {
        float rate = distance / mMaxDistance;
        // linear interpolation to calculate the arc angle
        if (Float.isInfinite(rate)) {
            rate = 0.0f;
        }
        return (int) (MIN_ANGLE + (MAX_ANGLE - MIN_ANGLE) * rate);
    }

    private ImageView getImageView(int resourceId) {
        return findViewById(resourceId);
    }

    /**
     * Counts 0 to VALUE_ANIMATOR_COUNT over ANSWER_ANIMATION_DURATION ms; each step is stored in
     * mAnimationProcess, which onDraw and layoutIcon read, and the view is then redrawn.
     */
    private Animator getAnswerAnimator(boolean answerByVideo) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, VALUE_ANIMATOR_COUNT);
        valueAnimator.setDuration(ANSWER_ANIMATION_DURATION);
        valueAnimator.addUpdateListener(value -> {
            if (!(value.getAnimatedValue() instanceof Integer)) {
                return;
            }
            mAnimationProcess = (int) value.getAnimatedValue();
            for (Direction direction : Direction.values()) {
                ImageView icon = mIconMap.getOrDefault(direction, null);
                if (Direction.LEFT.equals(direction)) {
                    if (icon != null) {
                        // Re-laying the icon each frame moves it along a quarter circle toward the
                        // bottom.
                        layoutIcon(icon, direction);
                    }
                } else {
                    // Only existing arcs shrink; multiplying before dividing keeps integer
                    // precision, so step 20 gives 30 * 45 / 50 = 27 degrees and an icon alpha and
                    // scale of 0.6.
                    if (mAngleMap.containsKey(direction)) {
                        // Non-left arcs shrink with progress from 45 degrees down to 0 while their
                        // icons fade and shrink from 1 to 0.
                        mAngleMap.put(direction,
                            (VALUE_ANIMATOR_COUNT - mAnimationProcess) * MIN_ANGLE / VALUE_ANIMATOR_COUNT);
                    }
                    if (icon != null) {
                        float value1 = 1 - mAnimationProcess / (float) VALUE_ANIMATOR_COUNT;
                        icon.setAlpha(value1);
                        icon.setScaleX(value1);
                        icon.setScaleY(value1);
                    }
                }
            }
            invalidate();
        });
        valueAnimator.addListener(getAnswerAnimatorLister(this, answerByVideo));
        return valueAnimator;
    }

    /**
     * Both end and cancel call recoverInCall, so the in-call state is set however the animation
     * stops; the context is read once, when the listener is built.
     */
    private AnimatorListenerAdapter getAnswerAnimatorLister(ArcAnimationView view, boolean answerByVideo) {
        Context context = getContext();
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (view != null) {
                    view.recoverInCall(context, answerByVideo);
                }
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (view != null) {
                    view.recoverInCall(context, answerByVideo);
                }
                super.onAnimationEnd(animation);
            }
        };
    }

    /**
     * Attaching the layout makes the four icons children that findViewById reaches;
     * setWillNotDraw(false) is needed because a ViewGroup otherwise skips onDraw and no arc would
     * show.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.outer_screen_arc_animation_layout, this, true);
        mIconMap.put(Direction.LEFT, getImageView(R.id.outer_screen_icon_left));
        mIconMap.put(Direction.RIGHT, getImageView(R.id.outer_screen_icon_right));
        mIconMap.put(Direction.TOP, getImageView(R.id.outer_screen_icon_top));
        mIconMap.put(Direction.BOTTOM, getImageView(R.id.outer_screen_icon_bottom));
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The frame lays its children at its corner; the shown icons go back to their arcs' ends.
        mIconMap.forEach((direction, icon) -> {
            if (icon != null && icon.getVisibility() == View.VISIBLE) {
                layoutIcon(icon, direction);
            }
        });
    }

    /**
     * Positions come from the display width, and top starts equal to left, centering each icon in
     * a square of that width. iconCenter is the offset from the margin to the centered slot: width
     * 400, margin 20 and size 40 give iconCenter 160, a centered left of 180, RIGHT at 340 and
     * LEFT at rest at 20, each icon 20 from its edge.
     */
    private void layoutIcon(ImageView icon, Direction direction) {
        float leftMargin = getContext().getResources()
            .getDimension(R.dimen.fold_outer_screen_icon_margin);
        float iconSize = getContext().getResources().getDimension(R.dimen.fold_outer_screen_icon_size);
        float screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        float iconCenter = (screenWidth - DOUBLE_RATE * leftMargin - iconSize) / DOUBLE_RATE;
        float left = leftMargin + iconCenter;
        float top = left;
        if (Direction.LEFT.equals(direction)) {
            // Progress maps to 0 to 90 degrees: at 0 the icon sits iconCenter left of center, and
            // at 90 it sits iconCenter below it, tracking the left arc.
            double angles = Math.toRadians(mAnimationProcess / (float) VALUE_ANIMATOR_COUNT * (double) RIGHT_ANGLE);
            top = (float) (iconCenter * Math.sin(angles) + left);
            left = (float) (left - iconCenter * Math.cos(angles));
        } else if (Direction.RIGHT.equals(direction)) {
            left += iconCenter;
        } else if (Direction.TOP.equals(direction)) {
            top -= iconCenter;
        } else if (Direction.BOTTOM.equals(direction)) {
            top += iconCenter;
        } else {
            Log.error(TAG, "unknown direction, please check");
        }
        icon.layout((int) left, (int) top, (int) (left + iconSize), (int) (top + iconSize));
    }

    // restore view State after answering the call
    private void recoverInCall(Context context, boolean answerByVideo) {
        mAnimationProcess = 0;
        for (Direction direction : Direction.values()) {
            ImageView icon = mIconMap.getOrDefault(direction, null);
            // Only the bottom slot keeps an arc, as a decline icon with a hangup-colored arc at
            // MIN_ANGLE; if that icon is null, the bottom arc is removed like the others.
            boolean isDecline = Direction.BOTTOM.equals(direction);
            if (icon != null && isDecline) {
                ViewUtils.setViewVisibility(icon, View.VISIBLE);
                int iconResource = isDecline ? R.drawable.ic_incoming_lock_decline : 0;
                icon.setBackgroundResource(iconResource);
                layoutIcon(icon, direction);
                icon.setScaleX(1.0f);
                icon.setScaleY(1.0f);
                icon.setAlpha(1.0f);
                mColorMap.put(Direction.BOTTOM,
                    getContext().getResources().getColor(R.color.fold_screen_arc_hangup, null));
                mAngleMap.put(Direction.BOTTOM, MIN_ANGLE);
                continue;
            }
            // Other directions lose their arcs; their icons are hidden, cleared and reset to full
            // scale and alpha, so a later resourceChange shows them normally.
            mAngleMap.remove(direction);
            mColorMap.remove(direction);
            if (icon != null) {
                icon.setScaleX(ICON_MAX_SCALE);
                icon.setScaleY(ICON_MAX_SCALE);
                icon.setAlpha(ICON_MAX_ALPHA);
                ViewUtils.setViewVisibility(icon, View.GONE);
                icon.setBackgroundResource(0);
                layoutIcon(icon, direction);
            }
        }
        invalidate();
        if (answerByVideo && !FoldScreenUtil.isSuperPrivacyModeOn(context)) {
            showFoldAnimation(context);
        }
    }

    /**
     * No-op for a direction without an arc, so dragging never creates one; the map is written and
     * logged only when the angle changes.
     */
    private void refreshLength(Direction direction, float distance) {
        if (!mAngleMap.containsKey(direction)) {
            return;
        }
        int angle = getCurrentAngle(distance);
        if (!mAngleMap.containsKey(direction)
                || mAngleMap.getOrDefault(direction, 0) != angle) {
            mAngleMap.put(direction, angle);
            Log.debug(TAG, direction.name() + " angle: " + angle);
        }
    }

    /**
     * Shows the tip only for an InCallOuterScreenActivity context that is not finishing; the text
     * is set after show().
     */
    private void showFoldAnimation(Context context) {
        if (!(context instanceof InCallOuterScreenActivity)
                || ((InCallOuterScreenActivity) context).isFinishing()) {
            return;
        }
        FoldOpenPhoneTipsDialog dialog = new FoldOpenPhoneTipsDialog(context, R.style.FoldOuterAudioDialog);
        dialog.show();
        dialog.setTipsText(getResources().getString(R.string.fold_outer_screen_open_phone_video_call));
    }

    /**
     * Its single implementation is mArcChangeListener, which forwards each call to this view;
     * because the calls change views, they belong on the UI thread.
     */
    public interface ArcChangeListener {
        /**
         * center point changing
         * @param x     x
         * @param y     y
         * @param distance the max distance that the center can move
         */
        void centerMoveTo(float x, float y, float distance);

        /**
         * when animation trigger
         * @param animator animator
         * @param answerByVideo answer by video or voice
         */
        void onAnswer(Animator animator, boolean answerByVideo);

        /**
         * change the icon resources and redraw the arcs
         * @param sourceArray  icon resource ids
         */
        void resourceChange(int[] sourceArray);
    }
}
