/*
 * Turns a drag of a center ball toward one of several target drawables into a trigger callback,
 * and lays out and animates the ball and targets for one of six move directions. Touch events go
 * through onTouchEvent into handleDown, handleMove, handleUp and handleCancel, which drive a small
 * idle / first-touch / finish state machine through switchToState. handleMove clamps the finger
 * offset to a snap radius, picks a target by angle and distance, and moves the ball and targets;
 * on release doFinish fires onTrigger for the active target and returns to idle. onMeasure and
 * onLayout derive the wave center that touch handling and target placement share, and an
 * accessibility node provider exposes each enabled target as a virtual child.
 */
package com.huawei.hicallmanager.widget.multiwaveview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.RingerDecodeUtil;
import com.huawei.hicallmanager.cover.CoverConstants;
import com.huawei.hicallmanager.foldscreen.ArcAnimationView;
import com.huawei.hicallmanager.utils.AccessibilityUtil;
import com.huawei.hicallmanager.utils.CallUtil;
import com.huawei.hwwave.cometanim.CometLaunchView;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.utils.CustUtilsApi;
import com.huawei.meetime.vendor.api.view.ViewApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;

/**
 * A FrameLayout whose single inflated child holds the ball view; the targets are not child views
 * but drawables painted in onDraw and hit-tested in code.
 */
public class GlowPadView extends FrameLayout {
    private static final String TAG = "GlowPadView";

    /**
     * Marks that no virtual target holds accessibility focus; as a negative value it never equals
     * a target index.
     */
    private static final int UNDEFINED = 0x80000000;
    /**
     * Widens the touch-start radius when accessibility is on, e.g. a glow radius of 50 px becomes
     * 65 px, so the squared test value goes from 2500 to 4225.
     */
    private static final float TAP_RADIUS_SCALE_ACCESSIBILITY_ENABLED = 1.3f;
    private static final float RATE_HALF = 0.5f;
    private static final float ALPHA_MAX = 1.0f;
    private static final float RATE_DOUBLE = 2.0f;
    /**
     * Same -1 that mActiveTarget uses for no target, so comparisons against either are
     * interchangeable.
     */
    private static final int INVALID_ACTIVE_TARGET = -1;

    // Grabbed states of the center handle
    private static final int STATE_IDLE = 0;  // No finger is holding the handle
    private static final int STATE_FIRST_TOUCH = 1; // Finger just moved down onto the handle
    private static final int STATE_FINISH = 2; // Touch released or cancelled
    private static final String TARGET_ALPHA = "alpha";
    /**
     * Duration in ms of the first comet alpha phase; the target fade tweens use
     * SHOW_ANIMATION_DURATION instead.
     */
    private static final int FADE_IN_DURATION = 200;
    /**
     * Delay in ms used only by hideTargets; showTargets uses its own 300 ms delay.
     */
    private static final int SHOW_ANIMATION_DELAY = 50;
    private static final int SHOW_ANIMATION_DURATION = 200;

    // Curves for the three phases of the comet alpha animation
    private static final Interpolator FADE_IN_CURVE = new PathInterpolator(0.6f, 0, 1, 1);
    private static final Interpolator FADE_TRANSITION_CURVE = new PathInterpolator(0.33f, 0, 0.67f, 1);
    private static final Interpolator FADE_OUT_CURVE = new PathInterpolator(0.4f, 0, 0.8f, 1);
    /**
     * Second and third comet alpha phases; with the 200 ms fade-in the whole sequence lasts 200 +
     * 550 + 250 = 1000 ms.
     */
    private static final int FADE_TRANSITION_DURATION = 550;
    private static final int FADE_OUT_DURATION = 250;
    private static final int TARGET_DRAWABLE_UNDEFINDED_ID = -1;
    /**
     * Indices into the parallel durations and interpolators arrays in getBaliAlphaAnimSet.
     */
    private static final int FIRST_PHASE = 0;
    private static final int SECOND_PHASE = 1;
    private static final int THIRD_PHASE = 2;
    /**
     * Vibration length in ms, used on every grab-state change away from idle and on every trigger.
     */
    private static final long VIBRATE_DURATION = 20;

    /**
     * Radius around the wave center inside which a touch grabs the ball; set in init as
     * mCenterCircleRadius * 2 * mGlowRadiusScale, e.g. 40 px gives 56 px.
     */
    private float mGlowRadius;
    private Vibrator mVibrator;
    /**
     * Customization object built through CustUtilsApi in init; stays null when the factory returns
     * something of another type.
     */
    protected HwCustGlowPadView mCust;
    /**
     * Factor applied to the doubled center radius to get mGlowRadius; changing it after init has
     * no effect because the radius is computed once.
     */
    private float mGlowRadiusScale = 0.7f;

    /**
     * Read from resources in init but handed to the ball view only on the outer screen, in
     * layoutChild.
     */
    private float mCometRadius;
    /**
     * Radius of the ball; also the ball size restored by changeTargetFocus and handleCancel when
     * no target is focused.
     */
    private float mCenterCircleRadius = 0;
    /**
     * Base distance from the wave center used by every layout, snap and target-position formula;
     * zero until init or setSmallMaxDistance sets it.
     */
    private float mSmallMaxDistance = 0;
    /**
     * Set from layout attributes in init; combined with CoverConstants.IS_WORD_LAND_COVER_SCREEN
     * it swaps the vertical decline and answer geometry onto the x axis.
     */
    private boolean mIsInCover = false;
    private boolean mIsOuterScreen = false;

    /**
     * Values accepted by setMoveDirection; each branch of the layout, snap and move helpers
     * switches on these.
     */
    public static final int DIRECTION_ANSWER_HORIZONTAL = 0;
    public static final int DIRECTION_ANSWER_VERTICAL = 1;
    public static final int DIRECTION_DECLINE_DOWN = 2;
    public static final int DIRECTION_DECLINE_RIGHT = 3;
    public static final int DIRECTION_DECLINE_LEFT = 4;
    public static final int DIRECTION_NO_UP = 5;

    /**
     * True only while a pointer that started inside the glow radius is dragging; cleared when the
     * state returns to idle.
     */
    private boolean mDragging;
    /**
     * One of the STATE_ constants; only setGrabbedState writes it, so listeners see onReleased
     * once per return to idle.
     */
    private int mGrabbedState;
    /**
     * Defaults to 0, which is DIRECTION_ANSWER_HORIZONTAL, until setMoveDirection is called.
     */
    private int mDirection;

    /**
     * Pointer that grabbed the ball; moves and ups from any other pointer are ignored by
     * handleMove and handleUp.
     */
    private int mPointerId;

    /**
     * Extra vertical space distributed by gravity in computeInsets; added to the wave center in
     * onLayout.
     */
    private float mVerticalInset;

    /**
     * Gravity read from attributes at the end of init; stays 0 when init returns early, which
     * makes computeInsets take its centering default branches.
     */
    private int mGravity;

    /**
     * Kept so the accessibility provider can report the package name of the creating context.
     */
    private Context mGlowpadViewContext;


    /**
     * Only stores the value; no layout is requested, so the new distance is used at the next
     * layout pass or touch event.
     */
    public void setSmallMaxDistance(float smallMaxDistance) {
        mSmallMaxDistance = smallMaxDistance;
    }

    /**
     * onTrigger receives the index of the chosen target; onReleased receives CENTER_HANDLE each
     * time the grab state returns to idle.
     */
    public interface OnTriggerListener {
        int NO_HANDLE = 0;
        int CENTER_HANDLE = 1;

        void onReleased(View v, int handle);

        void onTrigger(View v, int target);
    }

    private OnTriggerListener mOnTriggerListener;

    /**
     * Center of the ball and of the target ring in view coordinates, written at the end of
     * onLayout; both are 0 before the first layout.
     */
    private float mWaveCenterX;
    private float mWaveCenterY;

    /**
     * Extra horizontal space distributed by gravity in computeInsets; added to the wave center in
     * onLayout.
     */
    private float mHorizontalInset;

    /**
     * Index of the target currently reached by the drag, or -1; doFinish triggers whatever index
     * this holds.
     */
    public int mActiveTarget = -1;
    private int mTargetResourceId;
    private int mTargetDescriptionsResourceId;
    private int mDirectionDescriptionsResourceId;

    /**
     * Starts empty and is replaced, never mutated in place, by internalSetTargetResources.
     */
    private ArrayList<TargetDrawable> mTargetDrawables = new ArrayList<TargetDrawable>();
    /**
     * Both description lists are loaded lazily on first lookup and cleared when their resource id
     * changes.
     */
    private ArrayList<String> mTargetDescriptions;
    private ArrayList<String> mDirectionDescriptions;
    /**
     * Scratch objects shared by bounds and screen-location calculations, including the
     * accessibility provider; each use overwrites them, so results must be read before the next
     * calculation.
     */
    private final Rect mTempRect = new Rect();
    private final int[] mTempArray = new int[2];
    /**
     * Largest width and height over all targets, kept by internalSetTargetResources and used by
     * every geometry formula.
     */
    private int mTargetWidth;
    private int mTargetHeight;

    /**
     * Redraws the view on every frame of a target fade tween, since the targets are drawn in
     * onDraw rather than as child views.
     */
    private ValueAnimator.AnimatorUpdateListener mUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            invalidate();
        }
    };

    /**
     * Alpha tweens currently running on the targets, replaced by each showTargets or hideTargets
     * call.
     */
    private AnimationBundle mTargetAnimations = new AnimationBundle();

    /**
     * Represents a set of animations.
     */
    public static class AnimationBundle extends ArrayList<Tweener> {
        private static final long serialVersionUID = -6319262269245852568L;

        public void cancel() {
            for (Tweener anim : this) {
                anim.mAnimator.cancel();
            }
            clear();
        }

        public void start() {
            for (Tweener anim : this) {
                anim.mAnimator.start();
            }
        }

        public void stop() {
            for (Tweener anim : this) {
                anim.mAnimator.end();
            }
            clear();
        }
    }

    /**
     * Target centers are the wave-center position plus the target's own offset, so bounds are that
     * point plus or minus half the size; e.g. position (200, 300), offset (120, 0), size 80 x 60
     * gives (280, 270, 360, 330). A null target leaves outBounds untouched.
     */
    private void calTargetDrawableBounds(TargetDrawable targetDrawable, Rect outBounds) {
        if (targetDrawable == null) {
            return;
        }
        float x = targetDrawable.getX() + targetDrawable.getPositionX();
        float y = targetDrawable.getY() + targetDrawable.getPositionY();
        int w = targetDrawable.getWidth();
        int h = targetDrawable.getHeight();
        float left = x - w * RATE_HALF;
        float top = y - h * RATE_HALF;
        float right = x + w * RATE_HALF;
        float bottom = y + h * RATE_HALF;
        outBounds.left = (int) left;
        outBounds.top = (int) top;
        outBounds.right = (int) right;
        outBounds.bottom = (int) bottom;
    }

    /**
     * Must run before mActiveTarget is updated, because the old index is read to deactivate the
     * previous target. Focusing a target shrinks the ball circle to radius 0, while clearing focus
     * restores mCenterCircleRadius.
     */
    private void changeTargetFocus(int target, ArrayList<TargetDrawable> targetDrawables) {
        if (mActiveTarget != -1) {
            targetDrawables.get(mActiveTarget).setState(TargetDrawable.STATE_INACTIVE);
        }
        if (target != -1) {
            targetDrawables.get(target).setState(TargetDrawable.STATE_FOCUSED);
            mBallView.setCircleRadius(0);
            if (AccessibilityUtil.isEnabled(getContext())) {
                announceForAccessibility(getTargetDescription(target));
            }
        } else {
            mBallView.setCircleRadius(mCenterCircleRadius);
        }
    }

    /**
     * dx and dy are the measured size minus the suggested minimum; e.g. width 500 with minimum 400
     * gives dx 100, so right gravity shifts by 100, left by 0, and centered or unknown gravity by
     * 50.
     */
    private void computeInsets(float dx, float dy) {
        int layoutDirection = getLayoutDirection();
        final int absoluteGravity = Gravity.getAbsoluteGravity(mGravity, layoutDirection);
        switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                mHorizontalInset = 0.0f;
                break;

            case Gravity.RIGHT:
                mHorizontalInset = dx;
                break;

            case Gravity.CENTER_HORIZONTAL:
            default:
                mHorizontalInset = dx/2.0f;
                break;
        }

        switch (absoluteGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                mVerticalInset = 0.0f;
                break;

            case Gravity.BOTTOM:
                mVerticalInset = dy;
                break;

            case Gravity.CENTER_VERTICAL:
            default:
                mVerticalInset = dy/2.0f;
                break;
        }
    }

    /**
     * Read from attributes and possibly rescaled by density; subtracted from the snap radius and
     * used as the scale factor for how far targets move toward the ball.
     */
    private float mSnapMargin = 0.0f;

    /**
     * Created on first request by getAccessibilityNodeProvider and then reused.
     */
    private AccessibilityNodeProviderForScaleRingView mAccessibilityNodeProvider;
    private ArcAnimationView.ArcChangeListener mArcChangeListener;
    /**
     * When true, refreshArcColor also passes the target resource ids to the arc listener.
     */
    private boolean mIsListenResourceChange = false;

    // the center ball view
    protected GlowPadBallView mBallView;

    public GlowPadView(Context context) {
        this(context, null);
    }

    /**
     * init may throw Resources.NotFoundException partway; construction continues with whatever
     * fields were set, and the typed array is recycled in every case.
     */
    public GlowPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);

        mGlowpadViewContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GlowPadView);
        try {
            init(a, context);
        } catch (Resources.NotFoundException e) {
            Log.error(TAG, "resource not found");
        } finally {
            a.recycle();
        }
        // Inflating with this view as root attaches the layout as this view's child, which
        // onLayout later positions through getChildAt(0).
        GlowPadBallView ballView = (GlowPadBallView) LayoutInflater.from(
                context).inflate(R.layout.ball_animation_layout, this).findViewById(R.id.ball_ani);
        mBallView = ballView;
        mBallView.setInCoverStatus(mIsInCover);
        mBallView.rotationCoverLayout();

        // On the outer screen the ball circle color is hidden and the ball gets the three-phase
        // comet alpha animation.
        if (mIsOuterScreen) {
            mBallView.hideCircleColor();
            mBallView.setCometAlphaAnim(getBaliAlphaAnimSet());
        }

        // The vibrator is kept only when the service object really is a Vibrator; otherwise
        // vibrate does nothing.
        if (mVibrator == null && getContext().getSystemService(Context.VIBRATOR_SERVICE) instanceof Vibrator) {
            mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }

        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    /**
     * Each direction description is used as a format string with the target description as its
     * argument, e.g. "Swipe right to %s" and "answer" give "Swipe right to answer". Pairs with
     * either part empty are skipped, and results are concatenated without separators.
     */
    private void announceTargets() {
        StringBuilder utterance = new StringBuilder();
        int targetCount = mTargetDrawables.size();
        for (int i = 0; i < targetCount; i++) {
            String targetDescription = getTargetDescription(i);
            String directionDescription = getDirectionDescription(i);
            if (!TextUtils.isEmpty(targetDescription) && !TextUtils.isEmpty(directionDescription)) {
                String valueToSpeak = String.format(Locale.ENGLISH, directionDescription, targetDescription);
                utterance.append(valueToSpeak);
            }
        }
        if (utterance.length() > 0) {
            announceForAccessibility(utterance.toString());
        }
    }

    /**
     * Static accessors that let the inner provider class read and write this view's private state
     * through an explicit instance.
     */
    public static int getAccessibilityFocusedDrawable(GlowPadView glowPadView) {
        return glowPadView.mAccessibilityFocusedDrawable;
    }

    public static Context getGlowpadViewContext(GlowPadView glowPadView) {
        return glowPadView.mGlowpadViewContext;
    }

    public static void setAccessibilityFocusedDrawable(GlowPadView glowPadView, int focusedDrawable) {
        glowPadView.mAccessibilityFocusedDrawable = focusedDrawable;
    }

    public static void calcTargetDrawableBounds(GlowPadView glowPadView, TargetDrawable targetDrawable, Rect outBounds) {
        glowPadView.calTargetDrawableBounds(targetDrawable,outBounds);
    }

    public static String getTargetDescriptionOf(GlowPadView glowPadView, int index) {
        return glowPadView.getTargetDescription(index);
    }

    /**
     * Exposes each target as a virtual child whose virtual view id equals its index in
     * mTargetDrawables; View.NO_ID stands for the host view itself.
     */
    public class AccessibilityNodeProviderForScaleRingView extends AccessibilityNodeProvider {

        /**
         * Builds the node for one target from the shared scratch rectangle; the same Rect first
         * holds bounds in the parent and is then shifted into screen coordinates.
         */
        private AccessibilityNodeInfo obtainAccessibilityNodeInfo(int virtualViewId, TargetDrawable childTarget) {
            AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
            info.setPackageName(GlowPadView.getGlowpadViewContext(GlowPadView.this).getPackageName());
            info.setClassName(TargetDrawable.class.getName());
            info.setSource(GlowPadView.this, virtualViewId);

            Rect boundsInParent = GlowPadView.getTempRect(GlowPadView.this);
            GlowPadView.calcTargetDrawableBounds(GlowPadView.this, childTarget, boundsInParent);
            info.setBoundsInParent(boundsInParent);

            info.setParent(GlowPadView.this);
            info.setFocusable(true);
            info.setFocused(GlowPadView.getAccessibilityFocusedDrawable(GlowPadView.this) == virtualViewId);
            info.setText(GlowPadView.getTargetDescriptionOf(GlowPadView.this, virtualViewId));
            info.setEnabled(GlowPadView.this.isEnabled());
            // View.isVisibleToUser(Rect) is called by reflection; if any listed failure occurs the
            // error is logged and the visibility flag is left at its default.
            try {
                Method method = View.class
                        .getDeclaredMethod("isVisibleToUser", Rect.class);
                method.setAccessible(true);
                Object isVisibleToUserValue = method.invoke(GlowPadView.this, boundsInParent);
                if (isVisibleToUserValue instanceof Boolean) {
                    info.setVisibleToUser((Boolean) isVisibleToUserValue);
                }
            } catch (IllegalAccessException e) {
                Log.error(TAG, "isVisibleToUser IllegalAccessException.");
            } catch (InvocationTargetException e) {
                Log.error(TAG, "isVisibleToUser InvocationTargetException.");
            } catch (NoSuchMethodException e) {
                Log.error(TAG, "isVisibleToUser NoSuchMethodException.");
            } catch (SecurityException e) {
                Log.error(TAG, "isVisibleToUser SecurityException.");
            }

            // Must come after setBoundsInParent, because offset mutates the same rectangle already
            // passed as the parent bounds.
            int[] locationOnScreen = GlowPadView.getTempArray(GlowPadView.this);
            GlowPadView.this.getLocationOnScreen(locationOnScreen);
            boundsInParent.offset(locationOnScreen[0], locationOnScreen[1]);
            info.setBoundsInScreen(boundsInParent);

            // A node offers whichever focus action it can currently take: setting focus when it
            // lacks it, clearing focus when it has it.
            if (GlowPadView.getAccessibilityFocusedDrawable(GlowPadView.this) != virtualViewId) {
                info.addAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
            } else {
                info.addAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
            }
            return info;
        }

        @Override
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            AccessibilityNodeInfo info = null;
            if (virtualViewId == View.NO_ID) {
                info = AccessibilityNodeInfo.obtain(GlowPadView.this);
                GlowPadView.this.onInitializeAccessibilityNodeInfo(info);
                int count = GlowPadView.getTargetDrawableList(GlowPadView.this).size();
                for (int i = 0; i < count; i++) {
                    TargetDrawable target = (TargetDrawable) GlowPadView.getTargetDrawableList(GlowPadView.this).get(i);
                    if (target.isEnabled()) {
                        info.addChild(GlowPadView.this, i);
                    }
                }
            } else {
                int index = virtualViewId;
                if (index < GlowPadView.getTargetDrawableList(GlowPadView.this).size() && index >= 0) {
                    TargetDrawable targetDrawable = (TargetDrawable) GlowPadView.getTargetDrawableList(GlowPadView.this).get(index);
                    if (!targetDrawable.isEnabled()) {
                        return null;
                    }
                    info = obtainAccessibilityNodeInfo(index, targetDrawable);
                }
            }
            return info;
        }

        @Override
        public boolean performAction(int virtualViewId, int action,
                                     Bundle arguments) {
            int index = virtualViewId;
            switch (action) {
                case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS: {
                    if (GlowPadView.getAccessibilityFocusedDrawable(GlowPadView.this) != index) {
                        GlowPadView.setAccessibilityFocusedDrawable(GlowPadView.this, index);
                        if (GlowPadView.getAccessibilityFocusedDrawable(GlowPadView.this) == GlowPadView.INVALID_ACTIVE_TARGET) {
                            ViewApi.create().requestAccessibilityFocus(GlowPadView.this);
                        } else {
                            sendAccessibilityEventForTargetView(index,
                                    AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                        }
                        return true;
                    }
                } return false;
                case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS: {
                    if (GlowPadView.getAccessibilityFocusedDrawable(GlowPadView.this) == index) {
                        GlowPadView.setAccessibilityFocusedDrawable(GlowPadView.this, UNDEFINED);
                        sendAccessibilityEventForTargetView(index,
                                AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                        return true;
                    }
                } return false;
            }
            return super.performAction(virtualViewId, action, arguments);
        }

        /**
         * Does nothing unless accessibility is enabled; otherwise sends an event sourced from the
         * virtual child through the parent, so the view must be attached when this runs.
         */
        public void sendAccessibilityEventForTargetView(int virtualViewId, int eventType) {
            if (AccessibilityUtil.isEnabled(GlowPadView.this.getContext())) {
                AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
                event.setClassName(TargetDrawable.class.getName());
                event.setPackageName(GlowPadView.getGlowpadViewContext(GlowPadView.this).getPackageName());
                event.getText().add(GlowPadView.getTargetDescriptionOf(GlowPadView.this, virtualViewId));
                event.setEnabled(GlowPadView.this.isEnabled());
                event.setSource(GlowPadView.this, virtualViewId);
                GlowPadView.this.getParent().requestSendAccessibilityEvent(GlowPadView.this, event);
                try {
                    if (event.getEventType() != 0) {
                        event.recycle();
                    }
                } catch (Exception e) {
                    Log.error(TAG, "event has been recycled");
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy, typed as a raw ArrayList, so callers cast each item.
     */
    public static ArrayList getTargetDrawableList(GlowPadView glowPadView) {
        return glowPadView.mTargetDrawables;
    }

    /**
     * Puts the ball back at the wave center and the targets back at their rest positions;
     * switching to idle here also clears mActiveTarget and mDragging.
     */
    private void deactivateHandleAnimation() {
        switchToState(STATE_IDLE);
        mBallView.setCircleTranslation(0, 0);
        if (mArcChangeListener != null) {
            mArcChangeListener.centerMoveTo(0, 0, mSmallMaxDistance);
        }
        updateTargetPositions(mWaveCenterX, mWaveCenterY);
    }

    private void deactivateTargets() {
        for (TargetDrawable target : mTargetDrawables) {
            target.setState(TargetDrawable.STATE_INACTIVE);
        }
        mActiveTarget = -1;
    }

    /**
     * Vibrates even when no listener is registered.
     */
    private void dispatchTriggerEvent(int whichHandle) {
        vibrate();
        if (mOnTriggerListener != null) {
            mOnTriggerListener.onTrigger(this, whichHandle);
        }
    }

    private float dist2(float dx, float dy) {
        return dx * dx + dy * dy;
    }

    /**
     * The active index is copied first because deactivateHandleAnimation resets mActiveTarget to
     * -1. With a target active it triggers, ends running target tweens and hides the ball; in
     * every case the view returns to idle, which fires onReleased if the state changed.
     */
    private void doFinish() {
        final int activeTarget = mActiveTarget;

        if (activeTarget != INVALID_ACTIVE_TARGET) {
            if (activeTarget >= 0 && activeTarget < mTargetDrawables.size()) {
                TargetDrawable targetDrawable = mTargetDrawables.get(activeTarget);
                targetDrawable.setState(TargetDrawable.STATE_INACTIVE);
            }
            dispatchTriggerEvent(activeTarget);
            mTargetAnimations.stop();
            mBallView.setVisibility(View.GONE);
        }
        deactivateHandleAnimation();
        setGrabbedState(STATE_IDLE);
    }

    public static int[] getTempArray(GlowPadView glowPadView) {
        return glowPadView.mTempArray;
    }

    public static Rect getTempRect(GlowPadView glowPadView) {
        return glowPadView.mTempRect;
    }

    /**
     * Left edge of the ball child for the current direction; e.g. horizontal with cx 200,
     * mSmallMaxDistance 100 and target width 60 gives left 40, matching right 360 from
     * getChildLayoutRight.
     */
    private int getChildLayoutLeft(float cx) {
        float left = 0;
        switch (mDirection) {
            case DIRECTION_ANSWER_HORIZONTAL:
            case DIRECTION_DECLINE_RIGHT:
            case DIRECTION_NO_UP:
                left = cx - mSmallMaxDistance - mTargetWidth;
                break;
            case DIRECTION_DECLINE_LEFT:
                int rateDouble = 2;
                left = cx - (mSmallMaxDistance * rateDouble + mTargetWidth + mTargetWidth * rateDouble -
                        mCenterCircleRadius);
                break;
            case DIRECTION_ANSWER_VERTICAL:
            case DIRECTION_DECLINE_DOWN:
                if (mDirection == DIRECTION_DECLINE_DOWN && mIsInCover &&
                        CoverConstants.IS_WORD_LAND_COVER_SCREEN) {
                    left = cx + mSmallMaxDistance - mCenterCircleRadius * 2 + mTargetHeight / 2.0f;
                } else {
                    left = cx - mCenterCircleRadius;
                }
                break;
            default:
                break;
        }
        return (int) left;
    }

    /**
     * Bottom edge of the ball child; horizontal directions use only the ball radius, vertical ones
     * extend past the target below.
     */
    private int getChildLayoutBottom(float cy) {
        float bottom = 0;
        switch (mDirection) {
            case DIRECTION_DECLINE_LEFT:
            case DIRECTION_DECLINE_RIGHT:
            case DIRECTION_ANSWER_HORIZONTAL:
                bottom = cy + mCenterCircleRadius;
                break;
            case DIRECTION_ANSWER_VERTICAL:
            case DIRECTION_NO_UP:
                bottom = cy + mSmallMaxDistance + mTargetHeight;
                break;
            case DIRECTION_DECLINE_DOWN:
                if (mIsInCover && CoverConstants.IS_WORD_LAND_COVER_SCREEN) {
                    bottom = cy + mSmallMaxDistance + mTargetHeight / 2.0f;
                } else {
                    bottom = cy + mSmallMaxDistance * 2.0f - mCenterCircleRadius + mTargetHeight;
                }
                break;
            default:
                break;
        }
        return (int) bottom;
    }

    /**
     * Right edge of the ball child; for the non-horizontal cases it is the center plus the ball
     * radius, except in cover landscape decline-down.
     */
    private int getChildLayoutRight(float cx) {
        float width = 0;
        switch (mDirection) {
            case DIRECTION_ANSWER_HORIZONTAL:
            case DIRECTION_DECLINE_RIGHT:
            case DIRECTION_NO_UP:
                width = cx + mSmallMaxDistance + mTargetWidth;
                break;
            case DIRECTION_DECLINE_LEFT:
            case DIRECTION_ANSWER_VERTICAL:
            case DIRECTION_DECLINE_DOWN:
                if (mDirection == DIRECTION_DECLINE_DOWN && mIsInCover &&
                        CoverConstants.IS_WORD_LAND_COVER_SCREEN) {
                    width = cx + mSmallMaxDistance + mTargetHeight / 2.0f;
                } else {
                    width = cx + mCenterCircleRadius;
                }
                break;
            default:
                break;
        }
        return (int) width;
    }

    /**
     * Top edge of the ball child; horizontal directions keep the ball's own height, vertical ones
     * reach up past the upper target.
     */
    private int getChildLayoutTop(float cy) {
        float height = 0;
        switch (mDirection) {
            case DIRECTION_ANSWER_HORIZONTAL:
            case DIRECTION_DECLINE_RIGHT:
            case DIRECTION_DECLINE_LEFT:
                height = cy - mCenterCircleRadius;
                break;
            case DIRECTION_NO_UP:
                height = cy - mSmallMaxDistance - mTargetHeight;
                break;
            case DIRECTION_ANSWER_VERTICAL:
                height = cy - mSmallMaxDistance - mTargetHeight;
                break;
            case DIRECTION_DECLINE_DOWN:
                if (mIsInCover && CoverConstants.IS_WORD_LAND_COVER_SCREEN) {
                    height = cy - mSmallMaxDistance - mTargetHeight / 2.0f;
                } else {
                    height = cy - mCenterCircleRadius;
                }
                break;
            default:
                break;
        }
        return (int) height;
    }

    /**
     * Loads the list when it is null or empty and checks its size against the targets only at that
     * moment; an out-of-range index returns null.
     */
    private String getDirectionDescription(int index) {
        if (mDirectionDescriptions == null || mDirectionDescriptions.isEmpty()) {
            mDirectionDescriptions = loadDescriptions(mDirectionDescriptionsResourceId);
            if (mTargetDrawables.size() != mDirectionDescriptions.size()) {
                Log.warn(TAG, "The number of target drawables " +
                        "must be equal to the number of direction descriptions.");
                return null;
            }
        }
        return (index >= 0 && index < mDirectionDescriptions.size()) ?
                mDirectionDescriptions.get(index) : null;
    }

    /**
     * Returns empty whenever the factory result is not a HwCustGlowPadView, so callers must allow
     * a missing customization.
     */
    private Optional<HwCustGlowPadView> getHwCustGlowPadView() {
        Object object = CustUtilsApi.create()
                .createObj(HwCustGlowPadView.class, new Object[] { this });
        if (object instanceof HwCustGlowPadView) {
            return Optional.ofNullable((HwCustGlowPadView)object);
        }
        return Optional.empty();
    }

    /**
     * Squared displacement along the axis that counts for the direction, compared later with the
     * squared snap radius; e.g. horizontal with dx 150 and dy 30 gives 22500. NO_UP uses whichever
     * axis has the larger move.
     */
    private float getMoveDistance(float dx, float dy) {
        float scaledDistance2 = 0.0f;
        switch (mDirection) {
            case DIRECTION_DECLINE_RIGHT:
            case DIRECTION_ANSWER_HORIZONTAL:
            case DIRECTION_DECLINE_LEFT:
                scaledDistance2 = dx * dx;
                break;
            case DIRECTION_DECLINE_DOWN:
            case DIRECTION_ANSWER_VERTICAL:
                if (mIsInCover && CoverConstants.IS_WORD_LAND_COVER_SCREEN) {
                    scaledDistance2 = dx * dx;
                } else {
                    scaledDistance2 = dy * dy;
                }
                break;
            case DIRECTION_NO_UP:
                if (Math.abs(dx) > Math.abs(dy)) {
                    scaledDistance2 = dx * dx;
                } else {
                    scaledDistance2 = dy * dy;
                }
                break;
            default:
                break;
        }

        return scaledDistance2;
    }

    /**
     * Horizontal offset for the ball; vertical directions always give 0. For NO_UP x is kept when
     * horizontal movement dominates or the finger is above the center.
     */
    private float getMoveX(float scaledXContain, float dx, float dy) {
        float ax = 0.0f;
        switch (mDirection) {
            case DIRECTION_ANSWER_HORIZONTAL:
            case DIRECTION_DECLINE_RIGHT:
            case DIRECTION_DECLINE_LEFT:
                ax = scaledXContain;
                break;
            case DIRECTION_NO_UP:
                if (Math.abs(dx) > Math.abs(dy) || dy < 0.0f) {
                    ax = scaledXContain;
                }
                break;
            default:
                break;
        }

        return ax;
    }

    /**
     * The caller passes scaledX as the first argument, so in cover landscape the vertical
     * directions follow the horizontal offset. For NO_UP y is kept only when vertical movement
     * dominates and the finger is below the center.
     */
    private float getMoveY(float scaledXContain, float scaledYContain, float dx, float dy) {
        float ax = 0.0f;
        switch (mDirection) {
            case DIRECTION_DECLINE_DOWN:
            case DIRECTION_ANSWER_VERTICAL:
                if (mIsInCover && CoverConstants.IS_WORD_LAND_COVER_SCREEN) {
                    ax = scaledXContain;
                } else {
                    ax = scaledYContain;
                }
                break;
            case DIRECTION_NO_UP:
                if (Math.abs(dx) < Math.abs(dy) && dy > 0.0f) {
                    ax = scaledYContain;
                }
                break;
            default:
                break;
        }

        return ax;
    }

    /**
     * Returns the square so it can be compared with dist2 without a square root.
     */
    private float getScaledGlowRadiusSquared() {
        float glowRadius = AccessibilityUtil.isEnabled(getContext()) ?
                mGlowRadius * TAP_RADIUS_SCALE_ACCESSIBILITY_ENABLED : mGlowRadius;
        return square(glowRadius);
    }

    /**
     * Distance the finger must exceed to reach a target, measured from the wave center; e.g.
     * horizontal with mSmallMaxDistance 100, target width 60 and margin 10 gives 100 + 30 - 10 =
     * 120. Unknown directions give 0.
     */
    private float getSnapRadius() {
        float r = 0;
        switch (mDirection) {
            case DIRECTION_ANSWER_HORIZONTAL:
            case DIRECTION_DECLINE_RIGHT:
            case DIRECTION_NO_UP:
                r = mSmallMaxDistance + (mTargetWidth / 2.0f) - mSnapMargin;
                break;
            case DIRECTION_DECLINE_LEFT:
                r = mSmallMaxDistance * 2 - mCenterCircleRadius + mTargetWidth +
                        mTargetWidth / 2.0f - mSnapMargin;
                break;
            case DIRECTION_ANSWER_VERTICAL:
                r = mSmallMaxDistance + (mTargetHeight / 2.0f) - mSnapMargin;
                break;
            case DIRECTION_DECLINE_DOWN:
                r = mSmallMaxDistance * 2 - mCenterCircleRadius + (mTargetHeight / 2.0f) -
                        mSnapMargin;
                break;
            default:
                break;
        }
        return r;
    }

    /**
     * Same lazy load as getDirectionDescription; the size check runs only when the list is loaded.
     */
    private String getTargetDescription(int index) {
        if (mTargetDescriptions == null || mTargetDescriptions.isEmpty()) {
            mTargetDescriptions = loadDescriptions(mTargetDescriptionsResourceId);
            if (mTargetDrawables.size() != mTargetDescriptions.size()) {
                Log.warn(TAG, "The number of target drawables " +
                        "must be equal to the number of target descriptions.");
                return null;
            }
        }
        return (index >= 0 && index < mTargetDescriptions.size()) ? mTargetDescriptions.get(index)
                : null;
    }

    /**
     * Hit-tests view-local touch coordinates against each enabled target's bounds and returns the
     * first containing index, or -1.
     */
    private int gethandleAccessibilityDrawableFromMotionEvent(MotionEvent motionEvent) {
        int touchY = (int) motionEvent.getY();
        int touchX = (int) motionEvent.getX();
        int count = mTargetDrawables.size();
        for (int i = 0; i < count; i++) {
            Rect locationOnScreen = GlowPadView.getTempRect(this);
            TargetDrawable targetDrawable = mTargetDrawables.get(i);
            if (targetDrawable.isEnabled()) {
                GlowPadView.calcTargetDrawableBounds(this, targetDrawable, locationOnScreen);
                if (locationOnScreen.contains(touchX, touchY)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Clearing the target before finishing keeps doFinish from triggering, so a cancelled gesture
     * only resets the view.
     */
    private void handleCancel(MotionEvent event) {
        if (mActiveTarget != -1) {
            mBallView.setCircleRadius(mCenterCircleRadius);
            mActiveTarget = -1;
        }
        switchToState(STATE_FINISH);
    }

    /**
     * Used for both first and additional pointers; a pointer is recorded only when it lands inside
     * the glow radius, otherwise dragging is cleared.
     */
    private void handleDown(MotionEvent event) {
        int pointerIndex = event.getActionIndex();
        final float x = event.getX(pointerIndex);
        final float y = event.getY(pointerIndex);
        if (!trySwitchToFirstTouchState(x, y)) {
            mDragging = false;
        } else {
            mPointerId = event.getPointerId(pointerIndex);
        }
    }

    /**
     * Processes every batched historical sample plus the current one so a fast swipe cannot skip
     * past a target. activeTarget is not reset per sample, so it keeps the last target any sample
     * reached; the ball offsets come from the final sample.
     */
    private void handleMove(MotionEvent event) {
        final int pointerIndex = event.findPointerIndex(mPointerId);
        if (pointerIndex == -1) {
            return;
        }
        final int historySize = event.getHistorySize();

        int activeTarget = -1;

        float dx, dy, scaledX, scaledY, scaledXContain = 0, scaledYContain = 0, distance, radiusScaling,
                moveDistance;
        double theta, thetaOffset;
        final ArrayList<TargetDrawable> targets = mTargetDrawables;
        int numTargets = targets.size();
        final float snapRadius = getSnapRadius();
        for (int k = 0; k < historySize + 1; k++) {
            float x = k < historySize ? event.getHistoricalX(pointerIndex, k) :
                    event.getX(pointerIndex);
            float y = k < historySize ? event.getHistoricalY(pointerIndex, k) :
                    event.getY(pointerIndex);
            dx = x - mWaveCenterX;
            dy = y - mWaveCenterY;
            distance = (float) Math.sqrt(dist2(dx, dy));
            radiusScaling = 1.0f;
            // Clamps the offset to the snap radius; e.g. snap 120 and distance 240 scale both dx
            // and dy by 0.5.
            if (distance > snapRadius) {
                radiusScaling = snapRadius / distance;
            }
            scaledX = dx * radiusScaling;
            scaledY = dy * radiusScaling;
            // dy is negated because screen y grows downward, giving counterclockwise angles in
            // (-pi, pi] with up positive.
            theta = Math.atan2(-dy, dx);
            if (!mDragging) {
                trySwitchToFirstTouchState(x, y);
            }
            if (mDragging) {
                moveDistance = getMoveDistance(dx, dy);
                for (int i = 0; i < numTargets; i++) {
                    TargetDrawable targetDrawable = targets.get(i);
                    // Target i owns the sector from (i - 0.5) to (i + 0.5) times 2 pi / n; with
                    // four targets 0 is right, 1 up, 2 left, and 3 (down) is matched through theta
                    // + 2 pi because atan2 never exceeds pi.
                    thetaOffset = (i - 0.5f) * 2 * Math.PI / numTargets;
                    double thetaTouch = (i + 0.5f) * 2 * Math.PI / numTargets;
                    if (targetDrawable.isEnabled()) {
                        boolean angleMatches =
                                (theta > thetaOffset && theta <= thetaTouch) ||
                                        (theta + 2 * Math.PI > thetaOffset &&
                                                theta + 2 * Math.PI <= thetaTouch);
                        // A target is reached only when the angle matches and the move along the
                        // direction's axis exceeds the snap radius.
                        if (angleMatches && moveDistance > snapRadius * snapRadius) {
                            activeTarget = i;
                        }
                    }
                }
            }
            scaledXContain = getMoveX(scaledX, dx, dy);
            scaledYContain = getMoveY(scaledX, scaledY, dx, dy);
        }

        updateActiveTarget(scaledXContain, scaledYContain, activeTarget, targets);
    }

    /**
     * Only the grabbing pointer ends the gesture; lifting any other finger leaves the drag
     * running.
     */
    private void handleUp(MotionEvent event) {
        if (event.getPointerId(event.getActionIndex()) == mPointerId) {
            switchToState(STATE_FINISH);
        }
    }

    /**
     * Cancelling first stops any show tween from fighting the new fade; with animate false the
     * tweens run with zero delay and duration.
     */
    private void hideTargets(boolean animate) {
        mTargetAnimations.cancel();
        int delay = animate ? SHOW_ANIMATION_DELAY : 0;
        int duration = animate ? SHOW_ANIMATION_DURATION : 0;
        for (TargetDrawable target : mTargetDrawables) {
            mTargetAnimations.add(Tweener.to(target, duration, "ease", Ease.Cubic.EASE_OUT, "alpha", 0.0f, "delay", delay, "onUpdate", mUpdateListener));
        }
        mTargetAnimations.start();
    }

    /**
     * Order matters: dimensions are read, replaced for the cover screen, rescaled for density, and
     * only then used to derive mGlowRadius. The early returns for missing targets or descriptions
     * also skip reading gravity.
     */
    private void init(TypedArray a, Context context) {
        mSnapMargin = a.getDimension(R.styleable.GlowPadView_snapMargin, mSnapMargin);
        mIsInCover = a.getBoolean(R.styleable.GlowPadView_isCoverLayout, mIsInCover);
        mIsOuterScreen = a.getBoolean(R.styleable.GlowPadView_isOuterScreen, mIsOuterScreen);
        mFixIconSize = (int) a.getDimension(R.styleable.GlowPadView_fixIconSize, 0.0f);
        mCometRadius = context.getResources()
                .getDimension(R.dimen.fold_outer_screen_comet_radius);
        if (mIsInCover && CoverConstants.IS_WORD_LAND_COVER_SCREEN) {
            setSmallCoverSize(context);
        } else {
            mCenterCircleRadius = a
                    .getDimension(R.styleable.GlowPadView_centerRadius, mCenterCircleRadius);
            mSmallMaxDistance = a.getDimension(R.styleable.GlowPadView_smallBallMaxDistance,
                    mSmallMaxDistance);
        }

        // Rescales sizes when the user dpi differs from the panel density; e.g. 480 against 400
        // multiplies by 1.2, so a 40 px radius becomes 48. A zero on either side leaves the values
        // alone.
        if (!CallUtil.isAutoDisplaySupported()) {
            int displayDensity = SystemPropertiesApi.create()
                    .getInt("ro.sf.lcd_density", 0);
            int suggestDensity = SystemPropertiesApi.create()
                    .getInt("ro.sf.real_lcd_density", displayDensity);
            int dpi = SystemPropertiesApi.create().getInt("persist.sys.dpi", suggestDensity);
            if (suggestDensity != dpi && dpi != 0 && suggestDensity != 0) {
                mSnapMargin = mSnapMargin * suggestDensity / dpi;
                mCenterCircleRadius = mCenterCircleRadius * suggestDensity / dpi;
                mSmallMaxDistance = mSmallMaxDistance * suggestDensity / dpi;
            }
        }

        mCust = getHwCustGlowPadView().orElse(null);
        // e.g. a 40 px center radius gives 40 * 2 * 0.7 = 56 px.
        mGlowRadius = mCenterCircleRadius * RATE_DOUBLE * mGlowRadiusScale;

        TypedValue value = new TypedValue();

        if (a.getValue(R.styleable.GlowPadView_targetDrawables, value)) {
            internalSetTargetResources(value.resourceId);
        }

        if (mTargetDrawables == null || mTargetDrawables.size() == 0) {
            Log.info(TAG, "Must specify at least one target drawable");
            return;
        }

        if (a.getValue(R.styleable.GlowPadView_targetDescriptions, value)) {
            if (value.resourceId == 0) {
                Log.info(TAG, "Must specify target descriptions");
                return;
            }
            setTargetDescriptionsResourceId(value.resourceId);
        }

        if (a.getValue(R.styleable.GlowPadView_directionDescriptions, value)) {
            if (value.resourceId == 0) {
                Log.info(TAG, "resourceId == 0; Must specify direction descriptions");
                return;
            }
            setDirectionDescriptionsResourceId(value.resourceId);
        }

        mGravity = a.getInt(R.styleable.GlowPadView_android_gravity, Gravity.TOP);
    }

    /**
     * Does nothing unless an arc listener is set and resource changes were requested through
     * setArcChangeListener.
     */
    private void refreshArcColor() {
        if (mArcChangeListener != null && mIsListenResourceChange && mTargetDrawables != null) {
            int[] resourceIds = new int[mTargetDrawables.size()];
            for (int i = 0; i < mTargetDrawables.size(); i++) {
                resourceIds[i] = mTargetDrawables.get(i).getResourceId();
            }
            mArcChangeListener.resourceChange(resourceIds);
        }
    }

    /**
     * The resource array must hold at least one item because index 0 is read directly. Changing
     * the largest target size requests a new layout, which repositions targets in onLayout;
     * otherwise targets are repositioned at once around the current center.
     */
    private void internalSetTargetResources(int resourceId) {
        final ArrayList<TargetDrawable> targets = loadDrawableArray(resourceId);
        if (targets == null) {
            return;
        }
        mTargetDrawables = targets;

        int drawableTargetDirectionResId = 0;
        TargetDrawable targetDrawable0 = mTargetDrawables.get(0);
        if (targetDrawable0 != null) {
            // The first target's drawable direction follows the layout direction: 1 in
            // right-to-left, 0 otherwise.
            drawableTargetDirectionResId = CallUtils.isRtl() ? 1 : 0;
            targetDrawable0.setDrawableDirection(drawableTargetDirectionResId);
            mTargetDrawables.set(0, targetDrawable0);
        }

        mTargetResourceId = resourceId;
        refreshArcColor();

        int maxWidth = 0;
        int maxHeight = 0;
        for (TargetDrawable targetDrawable : targets) {
            final int TargetWidth = targetDrawable.getWidth();
            final int TargetHeight = targetDrawable.getHeight();
            maxWidth = Math.max(maxWidth, TargetWidth);
            maxHeight = Math.max(maxHeight, TargetHeight);
        }

        if (mTargetWidth == maxWidth && mTargetHeight == maxHeight) {
            updateTargetPositions(mWaveCenterX, mWaveCenterY);
        } else {

            mTargetWidth = maxWidth;
            mTargetHeight = maxHeight;
            requestLayout();
        }
    }

    /**
     * The comet travel distance depends on direction; e.g. horizontal with mSmallMaxDistance 100
     * and ball radius 40 gives 60, while decline-down doubles that to 120.
     */
    private void layoutChild(View child, float cx, float cy) {
        int left = getChildLayoutLeft(cx);
        int top = getChildLayoutTop(cy);
        int right = getChildLayoutRight(cx);
        int bottom = getChildLayoutBottom(cy);

        switch (mDirection) {
            case DIRECTION_ANSWER_HORIZONTAL:
            case DIRECTION_DECLINE_RIGHT:
            case DIRECTION_NO_UP:
            case DIRECTION_ANSWER_VERTICAL:
                mBallView.setCometDistance(mSmallMaxDistance - mCenterCircleRadius);
                break;
            case DIRECTION_DECLINE_LEFT:
                mBallView.setCometDistance(mSmallMaxDistance * 2 - mCenterCircleRadius -
                        mTargetWidth);
                break;
            case DIRECTION_DECLINE_DOWN:
                mBallView.setCometDistance((mSmallMaxDistance - mCenterCircleRadius) *
                        RATE_DOUBLE);
                break;
            default:
                Log.debug(TAG, "other direction, do nothing");
                break;
        }
        if (mIsOuterScreen) {
            mBallView.setCometRadius(mCometRadius);
        }
        mBallView.setCenterCircleRadius(mCenterCircleRadius);
        child.layout(left, top, right, bottom);
    }

    /**
     * Reads each entry of a typed-array resource as a string, keeping the resource order so entry
     * i describes target i.
     */
    private ArrayList<String> loadDescriptions(int resourceId) {
        Context context = getContext();
        TypedArray array = context.getResources().obtainTypedArray(resourceId);
        final int count = array.length();
        ArrayList<String> targetContent = new ArrayList<String>(count);
        for (int i = 0; i < count; i++) {
            String value = array.getString(i);
            targetContent.add(value);
        }
        array.recycle();
        return targetContent;
    }

    /**
     * An entry with no value gets resource id 0. On the outer screen each target starts invisible.
     */
    private ArrayList<TargetDrawable> loadDrawableArray(int resourceId) {
        Context context = getContext();
        Resources res = context.getResources();
        TypedArray array = res.obtainTypedArray(resourceId);
        final int count = array.length();
        ArrayList<TargetDrawable> drawables = new ArrayList<TargetDrawable>(count);

        TypedValue value = null;
        for (int i = 0; i < count; i++) {
            value = array.peekValue(i);
            TargetDrawable td = new TargetDrawable(res, value != null ? value.resourceId : 0,
                    3);
            if (mIsOuterScreen) {
                td.setVisible(false);
            }
            drawables.add(td);
        }

        array.recycle();
        Log.debug(TAG, "fixed icon size: " + mFixIconSize);
        return drawables;
    }

    /**
     * e.g. AT_MOST 300 with desired 400 gives 300, UNSPECIFIED gives 400, and EXACTLY gives the
     * spec size regardless.
     */
    private int resolveMeasured(int measureSpec, int desired) {
        int result = 0;
        int size = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                result = desired;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(size, desired);
                break;
            case MeasureSpec.EXACTLY:
            default:
                result = size;
        }
        return result;
    }

    /**
     * Repeating the current state does nothing. Leaving for a non-idle state vibrates and stops
     * the ball animation; entering idle notifies onReleased.
     */
    private void setGrabbedState(int newState) {
        if (newState != mGrabbedState) {
            if (newState != STATE_IDLE) {
                vibrate();
                if (mBallView != null) {
                    mBallView.stopAnimation();
                }
            }
            mGrabbedState = newState;
            if (mOnTriggerListener != null && newState == STATE_IDLE) {
                mOnTriggerListener.onReleased(this, OnTriggerListener.CENTER_HANDLE);
            }
        }
    }

    /**
     * If either dimension is missing the error is logged and the values read so far are kept.
     */
    private void setSmallCoverSize(Context context) {
        try {
            mCenterCircleRadius = context.getResources().getDimensionPixelOffset(
                    R.dimen.teton_glow_ball_radius);
            mSmallMaxDistance = context.getResources().getDimensionPixelOffset(
                    R.dimen.teton_smallBall_max_distance);
        } catch (Resources.NotFoundException e) {
            Log.error(TAG, "cannot find resources, need to check");
        }
    }

    /**
     * Fades every target to full alpha after a 300 ms delay, or instantly when animate is false.
     */
    private void showTargets(boolean animate) {
        mTargetAnimations.cancel();
        int delay = animate ? 300 : 0;
        int duration = animate ? SHOW_ANIMATION_DURATION : 0;
        for (TargetDrawable target : mTargetDrawables) {
            mTargetAnimations.add(Tweener.to(target, duration, "ease", Ease.Cubic.EASE_OUT, "alpha",
                    1.0f, "delay", delay, "onUpdate", mUpdateListener));
        }
        mTargetAnimations.start();
    }

    private float square(float d) {
        return d * d;
    }

    /**
     * STATE_FINISH is never stored; doFinish runs and ends by setting the idle state.
     */
    private void switchToState(int newState) {
        switch (newState) {
            case STATE_FIRST_TOUCH:
                setGrabbedState(STATE_FIRST_TOUCH);
                if (AccessibilityUtil.isEnabled(getContext())) {
                    announceTargets();
                }
                break;

            case STATE_FINISH:
                doFinish();
                break;

            case STATE_IDLE:
                deactivateTargets();
                mDragging = false;
                break;
        }
    }

    /**
     * e.g. glow radius 56 gives a limit of 3136; a touch 30 px right and 40 px below the center
     * gives 2500, so the ball is grabbed.
     */
    private boolean trySwitchToFirstTouchState(float x, float y) {
        float tx = x - mWaveCenterX;
        float ty = y - mWaveCenterY;
        if (dist2(tx, ty) <= getScaledGlowRadiusSquared()) {
            switchToState(STATE_FIRST_TOUCH);
            mDragging = true;
            return true;
        }
        return false;
    }

    /**
     * Decline directions ignore drags toward the wrong side. The ball follows the finger only
     * while no target is reached, and focus is changed before mActiveTarget is overwritten so the
     * previous target can be deactivated.
     */
    private void updateActiveTarget(float scaledXContain, float scaledYContain, int activeTarget,
            ArrayList<TargetDrawable> targets) {
        if (!mDragging) {
            return;
        }

        if (mDirection == DIRECTION_DECLINE_DOWN && scaledYContain <= 0.0f) {
            return;
        }

        if (mDirection == DIRECTION_DECLINE_RIGHT && scaledXContain <= 0.0f) {
            return;
        }

        if (mDirection == DIRECTION_DECLINE_LEFT && scaledXContain >= 0.0f) {
            return;
        }

        if (activeTarget == -1) {
            mBallView.setCircleTranslation(scaledXContain, scaledYContain);
            if (mArcChangeListener != null) {
                mArcChangeListener
                        .centerMoveTo(scaledXContain, scaledYContain, mSmallMaxDistance);
            }
        }
        updateTargetMoveByDirection(scaledXContain, scaledYContain, getSnapRadius());

        if (mActiveTarget != activeTarget) {
            changeTargetFocus(activeTarget, targets);
        }
        mActiveTarget = activeTarget;
    }

    /**
     * Needs at least four targets, indexed 0 right, 1 up, 2 left, 3 down. A target moves toward
     * the ball by the offset, e.g. mSmallMaxDistance 100, width 60 and offset 12 put target 0 at
     * 118 instead of 130.
     */
    private void updateSingleTargetMove(float translateX, float translateY) {
        ArrayList<TargetDrawable> targetDrawables = mTargetDrawables;
        if (targetDrawables == null || targetDrawables.size() < 4) {
            Log.error(TAG, "invalid targets, need to check");
            return;
        }

        if (translateX > 0) {
            TargetDrawable target = targetDrawables.get(0);
            if (target != null) {
                target.setX(mSmallMaxDistance + (mTargetWidth / RATE_DOUBLE) - translateX);
            }
        } else if (translateX < 0) {
            TargetDrawable target = targetDrawables.get(2);
            if (target != null) {
                if (mDirection == DIRECTION_DECLINE_LEFT) {
                    target.setX(-mSmallMaxDistance * 2 + mCenterCircleRadius - mTargetWidth -
                            mTargetWidth / RATE_DOUBLE - translateX);
                } else {
                    target.setX(-mSmallMaxDistance - (mTargetWidth / RATE_DOUBLE) - translateX);
                }
            }
        } else {
            Log.debug(TAG, "x == 0, do nothing");
        }

        if (translateY > 0) {
            updateSingleTargetMovePositiveY(translateY, targetDrawables);
        } else if (translateY < 0) {
            // In cover landscape the vertical axis is laid along x, so an upward offset moves
            // target 2 horizontally.
            if (mIsInCover && CoverConstants.IS_WORD_LAND_COVER_SCREEN) {
                TargetDrawable target = targetDrawables.get(2);
                if (target != null) {
                    target.setX(-mSmallMaxDistance - (mTargetHeight / RATE_DOUBLE) - translateY);
                }
            } else {
                TargetDrawable target = targetDrawables.get(1);
                if (target != null) {
                    target.setY(-mSmallMaxDistance - (mTargetHeight / RATE_DOUBLE) - translateY);
                }
            }
        } else {
            Log.debug(TAG, "y == 0, do nothing");
        }
    }

    /**
     * Moves the lower target, or target 0 in cover landscape, by the positive offset; other
     * directions leave it in place.
     */
    private void updateSingleTargetMovePositiveY(float translateY,
            ArrayList<TargetDrawable> targets) {
        if (targets == null || targets.size() < 4) {
            Log.error(TAG, "invalid targets, need to check");
            return;
        }
        TargetDrawable target;
        if (mIsInCover && CoverConstants.IS_WORD_LAND_COVER_SCREEN) {
            target = targets.get(0);
        } else {
            target = targets.get(3);
        }
        if (target == null) {
            return;
        }

        if (mDirection == DIRECTION_ANSWER_VERTICAL) {
            if (mIsInCover && CoverConstants.IS_WORD_LAND_COVER_SCREEN) {
                target.setX(mSmallMaxDistance + mTargetHeight / RATE_DOUBLE - translateY);
            } else {
                target.setY(mSmallMaxDistance + mTargetHeight / RATE_DOUBLE - translateY);
            }
        } else if (mDirection == DIRECTION_DECLINE_DOWN) {
            if (mIsInCover && CoverConstants.IS_WORD_LAND_COVER_SCREEN) {
                target.setX(mSmallMaxDistance * 2 - mCenterCircleRadius +
                        mTargetHeight / RATE_DOUBLE - translateY);
            } else {
                target.setY(mSmallMaxDistance * 2 - mCenterCircleRadius +
                        mTargetHeight / RATE_DOUBLE - translateY);
            }
        } else {
            Log.debug(TAG, "direction is other, do nothing");
        }
    }

    /**
     * Ignores movement within the ball radius and scales the rest by mSnapMargin / r; e.g. offset
     * 120, radius 40, margin 10 and r 120 give (120 - 40) * 10 / 120, about 6.7 px toward the
     * ball.
     */
    private void updateTargetMoveByDirection(float scaledXContain, float scaledYContain, float r) {
        // Only the axis of the current direction is rescaled; the other axis keeps its value.
        float x = scaledXContain;
        float y = scaledYContain;
        // r of zero would divide by zero, so targets stay put.
        if (Float.compare(r, 0) == 0) {
            return;
        }
        if (mDirection == GlowPadView.DIRECTION_ANSWER_HORIZONTAL ||
                mDirection == GlowPadView.DIRECTION_DECLINE_RIGHT ||
                mDirection == GlowPadView.DIRECTION_DECLINE_LEFT ||
                mDirection == GlowPadView.DIRECTION_NO_UP) {
            if (Math.abs(scaledXContain) < mCenterCircleRadius) {
                return;
            }
            if (scaledXContain > 0) {
                x = (scaledXContain - mCenterCircleRadius) * mSnapMargin / r;
            } else if (scaledXContain < 0) {
                x = (scaledXContain + mCenterCircleRadius) * mSnapMargin / r;
            } else {
                x = 0;
            }
        } else {
            if (Math.abs(scaledYContain) < mCenterCircleRadius) {
                return;
            }
            if (mDirection == GlowPadView.DIRECTION_ANSWER_VERTICAL
                    || mDirection == GlowPadView.DIRECTION_NO_UP) {
                if (scaledYContain > 0) {
                    y = (scaledYContain - mCenterCircleRadius) * mSnapMargin / r;
                } else if (scaledYContain < 0) {
                    y = (scaledYContain + mCenterCircleRadius) * mSnapMargin / r;
                } else {
                    y = 0;
                }
            }
            if (mDirection == GlowPadView.DIRECTION_DECLINE_DOWN) {
                y = (scaledYContain - mCenterCircleRadius) * mSnapMargin / r;
            }
        }
        updateSingleTargetMove(x, y);
    }

    /**
     * Target i sits at angle -i * 2 pi / n; with four targets 0 is right and 1 has sin = -1, which
     * is negative y and so above the center. Decline-down and decline-left keep all targets on one
     * axis.
     */
    private void updateTargetPositions(float cx, float cy) {
        final ArrayList<TargetDrawable> targets = mTargetDrawables;
        int n = targets.size();
        // Reposition the target drawables around the wave center.
        final float theta = (float) -(2 * Math.PI / n);
        for (int i = 0; i < n; i++) {
            final TargetDrawable targetDrawable = targets.get(i);
            float tx, ty = 0;
            float angle = i * theta;
            targetDrawable.setPositionX(cx);
            targetDrawable.setPositionY(cy);
            if (mDirection == DIRECTION_DECLINE_DOWN) {
                if (mIsInCover && CoverConstants.IS_WORD_LAND_COVER_SCREEN) {
                    tx = (mSmallMaxDistance * 2 - mCenterCircleRadius +
                            mTargetHeight / RATE_DOUBLE) * (float) Math.cos(angle);
                    targetDrawable.setX(tx);
                    targetDrawable.setY(0);
                } else {
                    targetDrawable.setX(0);
                    ty = (mSmallMaxDistance * 2 - mCenterCircleRadius +
                            mTargetHeight / RATE_DOUBLE) * (float) Math.sin(angle);
                    targetDrawable.setY(ty);
                }
            } else if (mDirection == DIRECTION_DECLINE_LEFT) {
                tx = (mSmallMaxDistance * 2 + mTargetWidth +
                        mTargetWidth / RATE_DOUBLE - mCenterCircleRadius) * (float) Math.cos(angle);
                targetDrawable.setX(tx);
                targetDrawable.setY(0);
            } else {
                tx = (mSmallMaxDistance + mTargetWidth / RATE_DOUBLE) * (float) Math.cos(angle);
                ty = (mSmallMaxDistance + (mTargetHeight / RATE_DOUBLE)) * (float) Math.sin(angle);
                targetDrawable.setX(tx);
                targetDrawable.setY(ty);
            }
        }
    }

    /**
     * Does nothing when no Vibrator was obtained in the constructor.
     */
    private void vibrate() {
        if (mVibrator != null) {
            mVibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        if (event == null || getContext() == null) {
            return false;
        }
        if (AccessibilityUtil.isEnabled(getContext())) {
            int targetDrawables = gethandleAccessibilityDrawableFromMotionEvent(event);
            final int action = event.getActionMasked();
            AccessibilityNodeProvider accessibilityNodeProvider =
                    getAccessibilityNodeProvider();
            if (accessibilityNodeProvider instanceof AccessibilityNodeProviderForScaleRingView) {
                AccessibilityNodeProviderForScaleRingView provider =
                        (AccessibilityNodeProviderForScaleRingView) accessibilityNodeProvider;
                if (targetDrawables > -1) {
                    switch (action) {
                        case MotionEvent.ACTION_HOVER_EXIT:
                            provider.sendAccessibilityEventForTargetView(targetDrawables,
                                    AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
                            break;
                        case MotionEvent.ACTION_HOVER_ENTER:
                            provider.sendAccessibilityEventForTargetView(targetDrawables,
                                    AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                            break;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null || getContext() == null) {
            return true;
        }
        if (AccessibilityUtil.isTalkBackEnabled(getContext())) {
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                int targetDrawable = gethandleAccessibilityDrawableFromMotionEvent(event);
                if (targetDrawable > -1) {
                    mActiveTarget = targetDrawable;
                    doFinish();
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        if (mAccessibilityNodeProvider == null) {
            mAccessibilityNodeProvider = new AccessibilityNodeProviderForScaleRingView();
        }
        return mAccessibilityNodeProvider;
    }

    /**
     * Returns 0 for an out-of-range index or a null entry.
     */
    public int getResourceIdForTarget(int index) {
        if (index < 0 || index >= mTargetDrawables.size()) {
            return 0;
        }
        final TargetDrawable drawable = mTargetDrawables.get(index);
        return drawable != null ? drawable.getResourceId() : 0;
    }

    @Override
    public int getSuggestedMinimumHeight() {
        return (int) (2 * mSmallMaxDistance + 2 * mTargetHeight);
    }

    @Override
    public int getSuggestedMinimumWidth() {
        return (int) (2 * mSmallMaxDistance + 2 * mTargetWidth);
    }

    /**
     * Returns the live list, so changes by callers affect drawing and touch handling.
     */
    public ArrayList<TargetDrawable> getTargetDrawables() {
        return mTargetDrawables;
    }

    public int getTargetResourceId() {
        return mTargetResourceId;
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (TargetDrawable targetDrawable : mTargetDrawables) {
            if (targetDrawable != null) {
                targetDrawable.draw(canvas);
            }
        }
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (event == null) {
            return true;
        }
        if (AccessibilityUtil.isTalkBackEnabled(getContext())) {
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    event.setAction(MotionEvent.ACTION_DOWN);
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    event.setAction(MotionEvent.ACTION_MOVE);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    event.setAction(MotionEvent.ACTION_UP);
                    break;
            }
            onTouchEvent(event);
            event.setAction(action);
        }
        super.onHoverEvent(event);
        return true;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        float newWaveCenterX = 0;
        float newWaveCenterY = 0;
        float minWidth = getSuggestedMinimumWidth();
        float minHeight = getSuggestedMinimumHeight();

        switch (mDirection) {
            case DIRECTION_DECLINE_RIGHT:
            case DIRECTION_ANSWER_HORIZONTAL:
            case DIRECTION_NO_UP:
                newWaveCenterX = minWidth / 2.0f + mHorizontalInset;
                newWaveCenterY = mVerticalInset + minHeight / 2.0f;
                break;
            case DIRECTION_DECLINE_LEFT:
                newWaveCenterX = mHorizontalInset + minWidth - mCenterCircleRadius;
                newWaveCenterY = mVerticalInset + minHeight / 2.0f;
                break;
            case DIRECTION_ANSWER_VERTICAL:
                newWaveCenterX = minWidth / 2.0f + mHorizontalInset;
                newWaveCenterY = mVerticalInset + minHeight / 2.0f;
                break;
            case DIRECTION_DECLINE_DOWN:
                if (mIsInCover && CoverConstants.IS_WORD_LAND_COVER_SCREEN) {
                    newWaveCenterX = mHorizontalInset + mCenterCircleRadius;
                    newWaveCenterY = mVerticalInset + minHeight / 2.0f;
                } else {
                    newWaveCenterX = minWidth / 2.0f + mHorizontalInset;
                    newWaveCenterY = mCenterCircleRadius + mVerticalInset;
                }
                break;
            default:
                Log.debug(TAG, "other direction, do nothing");
        }
        // Ball and targets receive the new center as arguments, and the fields are updated
        // afterwards for touch handling.
        layoutChild(getChildAt(0), newWaveCenterX, newWaveCenterY);
        updateTargetPositions(newWaveCenterX, newWaveCenterY);
        mWaveCenterX = newWaveCenterX;
        mWaveCenterY = newWaveCenterY;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int minimumWidth = getSuggestedMinimumWidth();
        int minimumHeight = getSuggestedMinimumHeight();
        int computedWidth = resolveMeasured(widthMeasureSpec, minimumWidth);
        int computedHeight = resolveMeasured(heightMeasureSpec, minimumHeight);
        computeInsets(computedWidth - minimumWidth, computedHeight - minimumHeight);
        setMeasuredDimension(computedWidth, computedHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return true;
        }
        boolean handled = false;
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                Log.info(TAG, "*** DOWN ***");
                handleDown(event);
                handleMove(event);
                handled = true;
                break;

            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                handled = true;
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                Log.info(TAG, "*** UP ***");
                // Must handle move to make sure that the user gets
                // visual feedback w.r.t. their current touch event
                // before transitioning to a new state.
                handleMove(event);
                handleUp(event);
                handled = true;
                break;

            case MotionEvent.ACTION_CANCEL:
                Log.info(TAG, "*** CANCEL ***");
                handleCancel(event);
                handled = true;
                break;
        }
        // Redraws after every event, handled or not.
        invalidate();
        return handled ? true : super.onTouchEvent(event);
    }

    /**
     * Starts the ball animation and fades the targets in after their delay.
     */
    public void ping() {
        mBallView.startAnimation();
        showTargets(true);
    }

    /**
     * Ends running target tweens before hideTargets starts new fade-out tweens.
     */
    public void reset(boolean animate) {
        mTargetAnimations.stop();
        hideTargets(animate);
        // stop any ongoing animations
        Tweener.reset();
    }

    /**
     * Sets the listener that follows the center ball and, if requested,
     * the target resources.
     */
    public void setArcChangeListener(ArcAnimationView.ArcChangeListener listener,
                                     boolean refurbishDrawable) {
        // Pushes the current target resources to the new listener right away if resource changes
        // were requested.
        mArcChangeListener = listener;
        mIsListenResourceChange = refurbishDrawable;
        refreshArcColor();
    }

    /**
     * Clearing the cached list makes the next lookup reload from the new resource id.
     */
    public final void setDirectionDescriptionsResourceId(int directionDescriptionsResourceId) {
        mDirectionDescriptionsResourceId = directionDescriptionsResourceId;
        if (mDirectionDescriptions != null) {
            mDirectionDescriptions.clear();
        }
    }

    /**
     * Decline directions also detach the ball's decode listener from the RingerDecodeUtil
     * singleton and switch the ball to its silence interpolator. No layout is requested, and an
     * unknown value only changes mDirection.
     */
    public void setMoveDirection(int direction) {
        Log.info(TAG, "setMoveDirection : " + direction);
        mDirection = direction;
        switch (direction) {
            case DIRECTION_DECLINE_DOWN:
                mBallView.setLaunchDirection(CometLaunchView.LaunchDirection.DOWN);
                RingerDecodeUtil.getInstance().removeListener(mBallView.getDecodeListener());
                mBallView.setSilenceInterpolator();
                break;
            case DIRECTION_DECLINE_RIGHT:
                mBallView.setLaunchDirection(CometLaunchView.LaunchDirection.RIGHT);
                RingerDecodeUtil.getInstance().removeListener(mBallView.getDecodeListener());
                mBallView.setSilenceInterpolator();
                break;
            case DIRECTION_DECLINE_LEFT:
                mBallView.setLaunchDirection(CometLaunchView.LaunchDirection.LEFT);
                RingerDecodeUtil.getInstance().removeListener(mBallView.getDecodeListener());
                mBallView.setSilenceInterpolator();
                break;
            case DIRECTION_ANSWER_VERTICAL:
                mBallView.setLaunchDirection(CometLaunchView.LaunchDirection.VERTICAL);
                break;
            case DIRECTION_ANSWER_HORIZONTAL:
                mBallView.setLaunchDirection(CometLaunchView.LaunchDirection.UNSPECIFIED);
                break;
            case DIRECTION_NO_UP:
                mBallView.setLaunchDirection(CometLaunchView.LaunchDirection.NO_UP);
                break;
        }
    }

    public void setOnTriggerListener(OnTriggerListener listener) {
        mOnTriggerListener = listener;
    }

    /**
     * Sets the resource id specifying the target descriptions. This is the
     * means by which targets are identified by accessibility.
     *
     * @param resourceId The resource id.
     */
    public final void setTargetDescriptionsResourceId(int resourceId) {
        // Only the id and cache change; descriptions are reloaded on the next lookup.
        mTargetDescriptionsResourceId = resourceId;
        if (mTargetDescriptions != null) {
            mTargetDescriptions.clear();
        }
    }

    /**
     * Public entry for replacing targets; a new largest size triggers a relayout.
     */
    public void setTargetResources(int resId) {
        internalSetTargetResources(resId);
    }

    /**
     * Read from attributes in init and used only in a debug log.
     */
    private int mFixIconSize;
    /**
     * Starts as UNDEFINED, meaning no target has accessibility focus.
     */
    private int mAccessibilityFocusedDrawable = UNDEFINED;

    /**
     * Builds fade in, hold at full alpha and fade out as one sequential set lasting 1000 ms; the
     * animators are created with a null target.
     */
    private AnimatorSet getBaliAlphaAnimSet() {
        final ObjectAnimator showAlphaAnim = ObjectAnimator.ofFloat(null, "alpha",
                new float[] { 0.0f, ALPHA_MAX });
        final ObjectAnimator showAnim = ObjectAnimator.ofFloat(null, "alpha",
                new float[] { ALPHA_MAX, ALPHA_MAX });
        final ObjectAnimator hideAnim = ObjectAnimator.ofFloat(null, "alpha",
                new float[] { ALPHA_MAX, 0.0f });
        final ObjectAnimator[] animators = { showAlphaAnim, showAnim, hideAnim };
        final long[] durations = { FADE_IN_DURATION, FADE_TRANSITION_DURATION, FADE_OUT_DURATION };
        final Interpolator[] interpolators = { FADE_IN_CURVE, FADE_TRANSITION_CURVE,
                FADE_OUT_CURVE };
        animators[0].setDuration(durations[FIRST_PHASE]);
        animators[0].setInterpolator(interpolators[FIRST_PHASE]);
        animators[1].setDuration(durations[SECOND_PHASE]);
        animators[1].setInterpolator(interpolators[SECOND_PHASE]);
        animators[2].setDuration(durations[THIRD_PHASE]);
        animators[2].setInterpolator(interpolators[THIRD_PHASE]);
        AnimatorSet bali = new AnimatorSet();
        bali.playSequentially(animators);
        return bali;
    }

}
