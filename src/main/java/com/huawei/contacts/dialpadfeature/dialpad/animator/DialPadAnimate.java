/*
 * Animates the dial pad keyboard, its background and the left and right hand layouts sliding up or
 * down by translationY, and plays a transition overlay that works from the screen rectangles of
 * the dialer button and a floating action button. initAnimate builds the four keyboard animators
 * and the multi-party button sets, so it must run before startAnimation. startAnimation adds the
 * pair of keyboard animators that matches the requested type to the caller's AnimatorSet, sets
 * start positions and starts the set. DialerButtonAnimatorListener adds the overlay to the
 * container FrameLayout on start and removes it on end, and also fades and scales the multi-party
 * button. Button and fab rectangles come from getLocationInWindow and are kept current by layout
 * listeners, by configuration-change handling and by shifts when the navigation bar appears or
 * disappears. mIsAnimationRunning blocks a new start and any button refresh while a run is in
 * progress.
 */
package com.huawei.contacts.dialpadfeature.dialpad.animator;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.contacts.dialpadfeature.dialpad.DialerButtonView;
import com.huawei.contacts.dialpadfeature.dialpad.DialerView;
import com.huawei.contacts.dialpadfeature.dialpad.animator.transition.DialerTransition;
import com.huawei.contacts.dialpadfeature.dialpad.animator.transition.RoundDoubleRectangleTransition;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.CommonNotchScreenUtil;
import com.huawei.meetime.util.AppConfig;

import java.util.Optional;

public class DialPadAnimate {
    /**
     * Sim state for which two dialer buttons are tracked (mDialerButton1 and mDialerButton2 with
     * rects 1 and 2) instead of the single mDialerButton and mDialerButtonRect.
     */
    public static final int DOUBLE_ROUND_RECTANGLE_TYPE = 103;

    /**
     * Duration in milliseconds of each of the four keyboard and background animators.
     */
    public static final long DURATION_TOTAL_TRANSITION = 500;

    public static final int ROUND_RECTANGLE_TYPE = 102;

    public static final int ROUND_TYPE = 100;

    public static final float SCALE_DESTINATION_RATIO = 0.75f;

    public static final float SCALE_SOURCE_RATIO = 1.0f;

    /**
     * Milliseconds onConfigurationChanged waits, on the main-thread handler, before it locates the
     * fab again.
     */
    private static final int CONFIG_CHANGE_DELAY_TIME = 300;

    private static final int DIVISOR_TWO = 2;

    private static final int INVALID_ANIMATION_TYPE = -1;

    private static final int LOCATION_ARRAY_SIZE = 2;

    /**
     * Tolerance in pixels above and below the fab rectangle within which the dialer button's top
     * counts as lined up in checkButtonRect.
     */
    private static final int RECTANGULAR_BORDER = 40;

    private static final String TAG = "DialPadAnimate";

    /**
     * Used by the small-window check: the fab's bottom must fall in the lowest quarter of the
     * window, e.g. for a window height of 2000 px, between 1500 and 2000.
     */
    private static final float VERTICAL_SCREEN_HEIGHT_RATIO = 0.75f;

    private Context mContext;

    /**
     * KeyBoard.UP or KeyBoard.DOWN of the last started animation, or INVALID_ANIMATION_TYPE until
     * the first startAnimation; the listener reads it to choose the multi-party set.
     */
    private int mCurrentAnimatorType;

    private View mDialPadKeyboard;

    private View mDialerButton;

    private View mDialerContainer;

    private DialerButtonView mDialerButtonView;

    /**
     * Distance in pixels the keyboard travels; onDialPadAnimationUpdate turns the animated value
     * into height * (1 - value).
     */
    private int mDialerContainerHeight;

    private DialerView mDialerView;

    /**
     * True only until the first startAnimation, which is the one call that refreshes the
     * navigation bar state there.
     */
    private boolean mIsFirst = true;

    /**
     * Flipped each time the delayed configuration handler takes the split or multi-window branch,
     * so entering and leaving split mode both pass through it.
     */
    private boolean mIsInSplitWindow;

    /**
     * Last observed navigation bar state; setupDialerButton compares it with the current state to
     * shift stored rectangles by the bar height.
     */
    private boolean mIsNavigationBarExist;

    /**
     * Overlay transition view that sits in the container only while an animation runs; a new one
     * is built on each start.
     */
    private DialerTransition mLayerTopView;

    private View mLeftHandLayout;

    private View mLeftHandModeButton;

    private View mRightHandLayout;

    /**
     * Sim state whose button geometry is cached; DOUBLE_ROUND_RECTANGLE_TYPE selects rect1 and
     * rect2 over mDialerButtonRect.
     */
    private int mSimStateForAnimate;

    /**
     * Stores context and container, reads navigation bar, split-screen and bar-height values, then
     * builds all animators. The container must be a FrameLayout for the overlay to be added later.
     */
    public void initAnimate(Context context, View dialPadContainer) {
        mContext = context;
        mDialerContainer = dialPadContainer;
        mIsNavigationBarExist = CommonNotchMethods.isNavigationBarExist(mContext);
        mIsInSplitWindow = DisplayShareUtils.isNeedSplitScreen(mContext);
        mNavigationBar = CommonNotchScreenUtil.getNavigationHeight(context, true);
        prepareDialPadAnimation(mContext);
        prepareMpcAnimation(mContext);
    }

    /**
     * True from the listener's onAnimationStart until its onAnimationEnd or onAnimationCancel.
     */
    public boolean isAnimateRun() {
        return mIsAnimationRunning;
    }

    /**
     * Marks the change so the next getDialerButton measures the buttons again, and clears the fab
     * flag so the next start locates the fab again. After 300 ms it installs fab listeners whose
     * acceptance test depends on window mode: the small-window check in split or multi-window
     * mode, otherwise the fold check.
     */
    public void onConfigurationChanged(final Configuration configuration) {
        mIsConfigurationChanged = true;
        isHwFabInitializationDone = false;
        mIsNavigationBarExist = CommonNotchMethods.isNavigationBarExist(mContext);
        mHandler.postDelayed(() -> {
            // intercept in MulTi windows
            if (DisplayShareUtils.isNeedSplitScreen(mContext)
                    || mIsInSplitWindow
                    || DisplayShareUtils.isMulTiWindowsOrFreeDomWindow(mContext)) {
                Log.info(TAG, "Adapt to split window");
                // Toggle example: on entering split mode isNeedSplitScreen is true and the flag
                // goes from false to true; on leaving, the stored true alone takes this branch and
                // the flag returns to false.
                mIsInSplitWindow = !mIsInSplitWindow;
                updateHwFabStatusLocation(configuration, true, false);
            } else {
                boolean isScreenUnFold = CommonUtilMethods.isUnfoldedState(mContext);
                // Window width in pixels that checkHwFabScreenFoldWindow compares the fab's left
                // edge against.
                mWindowWidth = ContactDpiAdapter.dip2px(mContext, configuration.screenWidthDp);
                updateHwFabStatusLocation(configuration, false, isScreenUnFold);
            }
        }, CONFIG_CHANGE_DELAY_TIME);
    }

    /**
     * Puts keyboard, background and hand layouts back at translationY 0 when a check finds them
     * away from it, as after a cancelled animation.
     */
    public void resetDialPadAnim() {
        // The two-argument check is true only for a non-null view whose translationY is not 0.
        boolean isKeyboardAnimReset = isViewAnimStateChanged(mDialPadKeyboard, 0);
        boolean isKeyboardBgAnimReset = isViewAnimStateChanged(mKeyboardBgView);
        if (isKeyboardAnimReset || isKeyboardBgAnimReset) {
            // Both views are reset together, so both must be present.
            if (mDialPadKeyboard != null && mKeyboardBgView != null) {
                mDialPadKeyboard.setTranslationY(0);
                mKeyboardBgView.setTranslationY(0);
            }
        }
        boolean isLeftHandReset = isViewAnimStateChanged(mLeftHandLayout, 0);
        boolean isHandModelButtonReset = isViewAnimStateChanged(mLeftHandModeButton);
        if (isLeftHandReset || isHandModelButtonReset) {
            mLeftHandLayout.setTranslationY(0);
        }
        boolean isRightHandReset = isViewAnimStateChanged(mRightHandLayout, 0);
        if (isRightHandReset || isHandModelButtonReset) {
            mRightHandLayout.setTranslationY(0);
        }
    }

    public void setHandLayout(View rightHandLayout, View leftHandLayout) {
        mRightHandLayout = rightHandLayout;
        mLeftHandLayout = leftHandLayout;
    }

    public void setHandModeButton(View view) {
        mLeftHandModeButton = view;
    }

    /**
     * Drops null sets and any call made while an animation runs. It records the type, attaches a
     * new listener, refreshes navigation bar state on the first call and adds the keyboard pair.
     * An unknown type returns before any position is set. Example: UP with height 800 places the
     * views at translationY 800, and the animators bring them to 0.
     */
    public void startAnimation(final AnimatorSet animatorSet, int dialpadContainerHeight,
            int animatorType) {
        if (animatorSet == null || mIsAnimationRunning) {
            return;
        }
        mCurrentAnimatorType = animatorType;
        animatorSet.addListener(new DialerButtonAnimatorListener());
        if (mIsFirst) {
            // Only the first start re-reads the bar state here; later changes are caught by
            // setupDialerButton, which also shifts the stored rectangles.
            if (mIsNavigationBarExist != CommonNotchMethods.isNavigationBarExist(mContext)) {
                mIsNavigationBarExist = CommonNotchMethods.isNavigationBarExist(mContext);
            }
        }
        mIsFirst = false;
        if (!isStartDialPadAnimationSuccess(animatorSet)) {
            return;
        }
        setStartStatusForAnimator(dialpadContainerHeight, animatorType);
        animatorSet.start();
    }

    /**
     * Skipped during a run so the overlay's button geometry does not change mid-transition;
     * otherwise gets the current button, which may measure it again, and passes it to the existing
     * overlay.
     */
    public void updateDialerButtonStates() {
        if (mIsAnimationRunning) {
            return;
        }
        View dialerButton = getDialerButton();
        if (dialerButton != null && mLayerTopView != null) {
            mDialerButton = dialerButton;
            setupDialerButton(mLayerTopView);
        }
    }

    /**
     * Builds a new overlay from the current button and fab data and adds it to the container. A
     * null transition leaves mLayerTopView null, and the listener checks for that before using it.
     */
    private void addLayerTopViewGroup() {
        if (!(mDialerContainer instanceof FrameLayout)) {
            return;
        }
        mLayerTopView = createDialerView().orElse(null);
        if (mLayerTopView != null) {
            ((FrameLayout) mDialerContainer).addView(mLayerTopView);
        }
    }

    /**
     * Tests whether the button's top, with the keyboard's current translationY removed, lies
     * within RECTANGULAR_BORDER of the fab's vertical span. Example: fab 1500..1640, keyboard
     * translation 300, measured button top 1820 gives 1520, inside 1460..1680, so rect1 moves up
     * by 300 and true is returned. rect1 is changed only on success.
     */
    private boolean checkButtonRect(Rect rect, Rect rect1) {
        if (rect == null || rect.isEmpty() || rect1.isEmpty()) {
            return false;
        }
        if (mDialPadKeyboard == null) {
            return false;
        }
        int offset = (int) mDialPadKeyboard.getTranslationY();
        int currentButtonTop = rect1.top - offset;
        if (currentButtonTop < rect.bottom + RECTANGULAR_BORDER
                && currentButtonTop > rect.top - RECTANGULAR_BORDER) {
            rect1.offset(0, -offset);
            return true;
        }
        return false;
    }

    /**
     * Runs on each global layout of the button. It measures the button or buttons again, and once
     * the button lines up with the fab it removes the listener and passes the geometry to the
     * overlay. For the double type only rect1 is tested.
     */
    private void checkDialerButtonRect(final View dialerButton,
            final OnGlobalLayoutListener listener) {
        prepareDialerViewLocation(mSimStateForAnimate, dialerButton);
        Rect dialButtonRect = mSimStateForAnimate == DOUBLE_ROUND_RECTANGLE_TYPE
                ? mDialerButtonRect1 : mDialerButtonRect;
        if (checkButtonRect(mHwFabRect, dialButtonRect)) {
            dialerButton.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            if (mLayerTopView != null) {
                setupDialerButton(mLayerTopView);
            }
        }
    }

    /**
     * Accepts the fab when its bottom is inside the window height and below 75 percent of it, and
     * its left edge is inside the window width; both sizes are converted from the configuration's
     * dp values.
     */
    private boolean checkHwFabMeeTimeMagicWindow(Rect rect, Configuration configuration) {
        int windowWidth = ContactDpiAdapter.dip2px(mContext, configuration.screenWidthDp);
        int windowHeight = ContactDpiAdapter.dip2px(mContext, configuration.screenHeightDp);
        return rect.bottom < windowHeight && rect.left < windowWidth
                && rect.bottom > windowHeight * VERTICAL_SCREEN_HEIGHT_RATIO;
    }

    /**
     * Accepts a fab whose left edge is in the right half of mWindowWidth; when folded it must also
     * be left of the right edge. Example with width 1000: unfolded needs left > 500, folded needs
     * 500 < left < 1000 (integer halving).
     */
    private boolean checkHwFabScreenFoldWindow(Rect rect, boolean isScreenUnFold) {
        if (isScreenUnFold) {
            return rect.left > mWindowWidth / DIVISOR_TWO;
        }
        return rect.left < mWindowWidth && rect.left > mWindowWidth / DIVISOR_TWO;
    }

    /**
     * The transition class is chosen from the current sim state, and a null result gives an empty
     * Optional. Fab and button geometry are set before prepareAnimationStart receives the type
     * that startAnimation recorded. The view fills the container and is aligned to its bottom.
     */
    private Optional<DialerTransition> createDialerView() {
        View dialerButton = getDialerButton();
        // Kept for the single-button path of setupDialerButton; may be null.
        mDialerButton = dialerButton;
        DialerTransition newInstance =
                DialerTransition.newDialerTransition(mDialerButtonView.getSimStateForAnimate(),
                        mContext);
        if (newInstance == null) {
            return Optional.empty();
        }

        setupHwFab(newInstance);
        setupDialerButton(newInstance);
        newInstance.prepareAnimationStart(mCurrentAnimatorType);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
        newInstance.setLayoutParams(layoutParams);
        return Optional.of(newInstance);
    }

    /**
     * Returns the button for the current sim state. It measures again and registers a layout
     * observer only when the sim state changed or a configuration change is pending, then clears
     * that flag. A null button returns without touching any state.
     */
    private View getDialerButton() {
        int curSimState = mDialerButtonView.getSimStateForAnimate();
        View dialButton = mDialerButtonView.getDialerViewFromSimState(curSimState);
        if (dialButton == null) {
            return dialButton;
        }
        if (mSimStateForAnimate != curSimState || mIsConfigurationChanged) {
            prepareDialerViewLocation(curSimState, dialButton);
            mSimStateForAnimate = curSimState;
            mIsConfigurationChanged = false;
            setDialerButtonObserved(dialButton);
        }
        return dialButton;
    }

    /**
     * Same acceptance logic as the global-layout listener in updateHwFabStatusLocation, driven by
     * the fab's own layout changes. Both listeners share one Rect, and once it is stored as
     * mHwFabRect any later re-measure moves the stored fab rectangle as well. With a null
     * configuration it defers to initHwFabStatusLocation, passing no global listener.
     */
    private void hwFabLayoutChangeListener(View hwFab, Configuration configuration, Rect rect,
            boolean isSmallWindow, boolean isScreenUnFold) {
        OnLayoutChangeListener layoutChangeListener =
                new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                            int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (configuration == null) {
                            initHwFabStatusLocation(hwFab, rect, null, this);
                            return;
                        }
                        initTargetViewLocation(hwFab, rect);
                        boolean isWindowAdapt = isSmallWindow
                                ? checkHwFabMeeTimeMagicWindow(rect, configuration)
                                : checkHwFabScreenFoldWindow(rect, isScreenUnFold);
                        if (isWindowAdapt) {
                            hwFab.removeOnLayoutChangeListener(this);
                            mHwFabRect = rect;
                            mHwFabWidth = hwFab.getWidth();
                            mHwFabHeight = hwFab.getHeight();
                            setupHwFab(mLayerTopView);
                            isHwFabInitializationDone = true;
                        }
                    }
                };
        hwFab.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Waits until the fab has a non-zero height, then removes the listener it was given, records
     * the fab's window rectangle and size, and passes them to the overlay.
     */
    private void initHwFabStatusLocation(View hwFab, Rect rect,
            OnGlobalLayoutListener onGlobalLayoutListener,
            OnLayoutChangeListener onLayoutChangeListener) {
        if (hwFab.getHeight() > 0) {
            hwFab.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            hwFab.removeOnLayoutChangeListener(onLayoutChangeListener);
            initTargetViewLocation(hwFab, rect);
            mHwFabRect = rect;
            mHwFabWidth = hwFab.getWidth();
            mHwFabHeight = hwFab.getHeight();
            setupHwFab(mLayerTopView);
            isHwFabInitializationDone = true;
        }
    }

    /**
     * Caches the multi-party button. While it stays null the listener skips the multi-party sets
     * and their update callback logs and returns.
     */
    private void initMpcFab() {
        View fab = mDialerView.getMultiPartyFab();
        if (fab == null) {
            Log.warn(TAG, "initMpcFab fab is null");
            return;
        }
        mMultiPartyFab = fab;
    }

    /**
     * Fills rect with the view's window position and size, e.g. location (100, 1500) and size
     * 200x140 give (100, 1500, 300, 1640). A null or non-VISIBLE view leaves rect as it was,
     * possibly empty.
     */
    private void initTargetViewLocation(View view, Rect rect) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }

        int[] locations = new int[LOCATION_ARRAY_SIZE];
        view.getLocationInWindow(locations);
        rect.left = locations[0];
        rect.top = locations[1];
        rect.right = rect.left + view.getWidth();
        rect.bottom = locations[1] + view.getHeight();
    }

    /**
     * Locates the multi-party button lazily and the fab if it has not been located yet, then adds
     * the two animators for the type to the set. Any other type returns false, and startAnimation
     * returns without positioning or starting, although the listener is already attached.
     */
    private boolean isStartDialPadAnimationSuccess(AnimatorSet animatorSet) {
        if (mMultiPartyFab == null) {
            initMpcFab();
        }
        if (!isHwFabInitializationDone || mHwFab == null || mHwFabRect.isEmpty()) {
            updateHwFabStatusLocation(null, false, false);
        }
        if (mCurrentAnimatorType == DialPadAnimType.KeyBoard.UP) {
            animatorSet.playTogether(mKeyboardBgAnimationUp, mKeyboardAnimationUp);
        } else if (mCurrentAnimatorType == DialPadAnimType.KeyBoard.DOWN) {
            animatorSet.playTogether(mKeyboardBgAnimationDown, mKeyboardAnimationDown);
        } else {
            Log.warn(TAG, "animatorType is unknown");
            return false;
        }
        return true;
    }

    private boolean isViewAnimStateChanged(View view) {
        if (view != null) {
            return isViewAnimStateChanged(view, view.getTranslationY());
        }
        return false;
    }

    /**
     * True only for a non-null view whose translationY differs from the given value.
     */
    private boolean isViewAnimStateChanged(View view, float translationY) {
        return view != null && view.getTranslationY() != translationY;
    }

    /**
     * Maps the animated value to a downward offset: 1 is the resting position 0, and 0 is the full
     * container height. Example: height 800, value 0.25 gives 600. The keyboard and background
     * animators both move the hand layouts, and since they share duration and interpolator, both
     * write the same value each frame.
     */
    private void onDialPadAnimationUpdate(int animationIndex, ValueAnimator animator) {
        if (mDialPadKeyboard == null || mKeyboardBgView == null || animator == null) {
            Log.error(TAG, "DialerContainer#onDialpadAnimationUpdate failed due to NPE.");
            return;
        }
        float value = (float) animator.getAnimatedValue();
        float translationY = mDialerContainerHeight * (1 - value);
        switch (animationIndex) {
            case DialPadAnimType.KeyBoard.UP:
            case DialPadAnimType.KeyBoard.DOWN: {
                if (mLeftHandLayout != null) {
                    mLeftHandLayout.setTranslationY(translationY);
                }
                if (mRightHandLayout != null) {
                    mRightHandLayout.setTranslationY(translationY);
                }
                mDialPadKeyboard.setTranslationY(translationY);
                break;
            }
            case DialPadAnimType.KeyBoardBg.UP:
            case DialPadAnimType.KeyBoardBg.DOWN: {
                if (mLeftHandLayout != null) {
                    mLeftHandLayout.setTranslationY(translationY);
                }
                if (mRightHandLayout != null) {
                    mRightHandLayout.setTranslationY(translationY);
                }
                mKeyboardBgView.setTranslationY(translationY);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Alpha animators drive opacity; size animators drive both scale axes with one value.
     */
    private void onMultiPartyCallAnimationUpdate(int animationIndex, ValueAnimator animator) {
        if (mMultiPartyFab == null || animator == null) {
            Log.error(TAG, "DialerContainer#onMultiPartyCallAnimationUpdate failed due to NPE.");
            return;
        }
        float value = (float) animator.getAnimatedValue();

        switch (animationIndex) {
            case MultiPartyCallAnimType.AlphaType.DISMISS:
            case MultiPartyCallAnimType.AlphaType.SHOW:
                mMultiPartyFab.setAlpha(value);
                break;
            case MultiPartyCallAnimType.SizeType.DISMISS:
            case MultiPartyCallAnimType.SizeType.SHOW:
                mMultiPartyFab.setScaleX(value);
                mMultiPartyFab.setScaleY(value);
                break;
            default:
                break;
        }
    }

    /**
     * Up animators run from 0 to 1, so views slide from full height to 0; down animators run from
     * 1 to 0. All four last 500 ms with fast_out_slow_in.
     */
    private void prepareDialPadAnimation(Context context) {
        Interpolator interpolator =
                AnimationUtils.loadInterpolator(context,
                        android.R.interpolator.fast_out_slow_in);

        mKeyboardBgAnimationUp = ValueAnimator.ofFloat(0, 1);
        mKeyboardBgAnimationUp.setDuration(DURATION_TOTAL_TRANSITION);
        mKeyboardBgAnimationUp.setInterpolator(interpolator);
        mKeyboardBgAnimationUp.addUpdateListener(animation -> onDialPadAnimationUpdate(
                DialPadAnimType.KeyBoardBg.UP, animation));

        mKeyboardAnimationUp = ValueAnimator.ofFloat(0, 1);
        mKeyboardAnimationUp.setDuration(DURATION_TOTAL_TRANSITION);
        mKeyboardAnimationUp.setInterpolator(interpolator);
        mKeyboardAnimationUp.addUpdateListener(
                animation -> onDialPadAnimationUpdate(DialPadAnimType.KeyBoard.UP, animation));

        mKeyboardBgAnimationDown = ValueAnimator.ofFloat(1, 0);
        mKeyboardBgAnimationDown.setDuration(DURATION_TOTAL_TRANSITION);
        mKeyboardBgAnimationDown.setInterpolator(interpolator);
        mKeyboardBgAnimationDown.addUpdateListener(animation -> onDialPadAnimationUpdate(
                DialPadAnimType.KeyBoardBg.DOWN, animation));

        mKeyboardAnimationDown = ValueAnimator.ofFloat(1, 0);
        mKeyboardAnimationDown.setDuration(DURATION_TOTAL_TRANSITION);
        mKeyboardAnimationDown.setInterpolator(interpolator);
        mKeyboardAnimationDown.addUpdateListener(
                animation -> onDialPadAnimationUpdate(DialPadAnimType.KeyBoard.DOWN, animation));
    }

    /**
     * Single-button states record size and window rectangle into mDialerButtonRect. In the double
     * state the second button is read from the first one's tag; if the tag is not a View, only
     * mDialerButton1 is updated and neither rectangle changes.
     */
    private void prepareDialerViewLocation(int simStateForAnimate, View dialerButton) {
        if (simStateForAnimate != DOUBLE_ROUND_RECTANGLE_TYPE) {
            mDialerButtonHeight = dialerButton.getHeight();
            mDialerButtonWidth = dialerButton.getWidth();
            initTargetViewLocation(dialerButton, mDialerButtonRect);
        } else {
            mDialerButton1 = dialerButton;
            Object tmp = dialerButton.getTag();
            if (tmp instanceof View) {
                mDialerButton2 = (View) tmp;
                initTargetViewLocation(mDialerButton1, mDialerButtonRect1);
                initTargetViewLocation(mDialerButton2, mDialerButtonRect2);
            }
        }
    }

    /**
     * Dismiss fades 1 to 0 over 100 ms after a 100 ms delay while shrinking from 1 to 0.75 over
     * 200 ms, so both end at 200 ms. Show fades in over 100 ms and grows from 0.75 to 1 over 200
     * ms with no delay. The listener starts dismiss with an UP run and show after a DOWN run ends.
     */
    private void prepareMpcAnimation(Context context) {
        Interpolator interpolator =
                AnimationUtils.loadInterpolator(context,
                        android.R.interpolator.fast_out_slow_in);

        ValueAnimator mpcAnimatorDismissAlpha = ValueAnimator.ofFloat(1.0f, 0.0f);
        mpcAnimatorDismissAlpha.setDuration(100);
        mpcAnimatorDismissAlpha.setInterpolator(interpolator);
        mpcAnimatorDismissAlpha.addUpdateListener(animation -> onMultiPartyCallAnimationUpdate(
                MultiPartyCallAnimType.AlphaType.DISMISS, animation));
        mpcAnimatorDismissAlpha.setStartDelay(100);

        ValueAnimator mpcAnimatorShowAlpha = ValueAnimator.ofFloat(0.0f, 1.0f);
        mpcAnimatorShowAlpha.setDuration(100);
        mpcAnimatorShowAlpha.setInterpolator(interpolator);
        mpcAnimatorShowAlpha.addUpdateListener(animation -> onMultiPartyCallAnimationUpdate(
                MultiPartyCallAnimType.AlphaType.SHOW, animation));

        ValueAnimator mpcAnimatorDismissSize = ValueAnimator.ofFloat(1, 0.75f);
        mpcAnimatorDismissSize.setDuration(200);
        mpcAnimatorDismissSize.setInterpolator(interpolator);
        mpcAnimatorDismissSize.addUpdateListener(animation -> onMultiPartyCallAnimationUpdate(
                MultiPartyCallAnimType.SizeType.DISMISS, animation));

        ValueAnimator mpcAnimatorShowSize = ValueAnimator.ofFloat(0.75f, 1);
        mpcAnimatorShowSize.setDuration(200);
        mpcAnimatorShowSize.setInterpolator(interpolator);
        mpcAnimatorShowSize.addUpdateListener(animation -> onMultiPartyCallAnimationUpdate(
                MultiPartyCallAnimType.SizeType.SHOW, animation));

        mMpcAnimatorSetDismiss = new AnimatorSet();
        mMpcAnimatorSetDismiss.playTogether(mpcAnimatorDismissAlpha, mpcAnimatorDismissSize);

        mMpcAnimatorSetShow = new AnimatorSet();
        mMpcAnimatorSetShow.playTogether(mpcAnimatorShowAlpha, mpcAnimatorShowSize);
    }

    /**
     * Removes the overlay from the container but keeps the reference until the next start replaces
     * it.
     */
    private void removeLayerTopViewGroup() {
        if (mLayerTopView == null) {
            return;
        }

        if (mDialerContainer instanceof FrameLayout) {
            ((FrameLayout) mDialerContainer).removeView(mLayerTopView);
        }
    }

    /**
     * Each call adds a new listener. On every layout it stops itself if the observed view is no
     * longer the button for the cached sim state; otherwise checkDialerButtonRect runs and removes
     * it once the button lines up with the fab.
     */
    private void setDialerButtonObserved(View observedView) {
        ViewTreeObserver treeObserver = observedView.getViewTreeObserver();

        if (treeObserver != null) {
            treeObserver.addOnGlobalLayoutListener(
                    new OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (observedView != mDialerButtonView
                                    .getDialerViewFromSimState(mSimStateForAnimate)) {
                                observedView.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                                return;
                            }
                            checkDialerButtonRect(observedView, this);
                        }
                    });
        }
    }

    /**
     * Records the travel distance and places all four views at the start of the run: UP moves them
     * down by the container height, DOWN puts them at 0.
     */
    private void setStartStatusForAnimator(int dialerContainerHeight, int animatorType) {
        mDialerContainerHeight = dialerContainerHeight;
        if (mDialPadKeyboard != null) {
            mDialPadKeyboard.setTranslationY(animatorType == DialPadAnimType.KeyBoard.UP
                    ? dialerContainerHeight : 0);
        }
        if (mKeyboardBgView != null) {
            mKeyboardBgView.setTranslationY(animatorType == DialPadAnimType.KeyBoard.UP
                    ? dialerContainerHeight : 0);
        }
        if (mLeftHandLayout != null) {
            mLeftHandLayout.setTranslationY(animatorType == DialPadAnimType.KeyBoard.UP
                    ? dialerContainerHeight : 0);
        }
        if (mRightHandLayout != null) {
            mRightHandLayout.setTranslationY(animatorType == DialPadAnimType.KeyBoard.UP
                    ? dialerContainerHeight : 0);
        }
    }

    /**
     * When the navigation bar has appeared since the last check, the button and fab rectangles
     * move up by its height; when it has gone, they move down. For example, with a 126 px bar,
     * appearing gives an offset of -126. Only rect1 moves in the double state. The double
     * transition then receives both buttons, and any other transition receives the single button's
     * view, size and rectangle.
     */
    private void setupDialerButton(DialerTransition dialerTransition) {
        if (dialerTransition == null) {
            return;
        }
        boolean currentNavigationBarState = CommonNotchMethods.isNavigationBarExist(mContext);
        if (currentNavigationBarState != mIsNavigationBarExist) {
            mIsNavigationBarExist = currentNavigationBarState;
            int offsetY = mIsNavigationBarExist ? -mNavigationBar : mNavigationBar;
            Rect rect = mSimStateForAnimate == DOUBLE_ROUND_RECTANGLE_TYPE
                    ? mDialerButtonRect1 : mDialerButtonRect;
            rect.offset(0, offsetY);
            mHwFabRect.offset(0, offsetY);
        }
        if (dialerTransition instanceof RoundDoubleRectangleTransition) {
            RoundDoubleRectangleTransition.CardViewButtonInfo info1 =
                    RoundDoubleRectangleTransition.CardViewButtonInfo.createInfo(mDialerButton1,
                            mDialerButtonRect1);
            RoundDoubleRectangleTransition.CardViewButtonInfo info2 =
                    RoundDoubleRectangleTransition.CardViewButtonInfo.createInfo(mDialerButton2,
                            mDialerButtonRect2);
            ((RoundDoubleRectangleTransition) dialerTransition)
                    .configuratDialerButton(info1, info2);
            return;
        }
        dialerTransition.setupDialerButton(mDialerButton, mDialerButtonWidth, mDialerButtonHeight,
                mDialerButtonRect);
    }

    /**
     * When the fab is laid out with a non-zero left edge that differs from the stored rectangle,
     * the rectangle shifts horizontally to match, e.g. stored 900 and getLeft 860 give an offset
     * of -40. The geometry is then passed to the transition.
     */
    private void setupHwFab(DialerTransition dialerTransition) {
        if (dialerTransition == null) {
            return;
        }
        if (mHwFab != null && mHwFab.getLeft() != 0) {
            if (mHwFab.getLeft() != mHwFabRect.left) {
                mHwFabRect.offset((mHwFab.getLeft() - mHwFabRect.left), 0);
            }
        }
        dialerTransition.setupHwFab(mHwFab, mHwFabWidth, mHwFabHeight, mHwFabRect);
    }

    /**
     * With a null configuration it measures at once, and a non-empty result is stored and the
     * method returns. Otherwise a global-layout listener and a layout-change listener are both
     * registered on one shared Rect, and the first to pass the window check stores it. mHwFab is
     * assigned before either listener fires.
     */
    private void updateHwFabStatusLocation(final Configuration configuration,
            final boolean isSmallWindow,
            final boolean isScreenUnFold) {
        final View hwFab = mDialerView.getFab();
        if (hwFab == null) {
            Log.warn(TAG, "initHwFab fab is null");
            return;
        }
        Rect rect = new Rect();
        // A null configuration means a plain locate before a start, not a window change, so no
        // window check applies.
        if (configuration == null) {
            initTargetViewLocation(hwFab, rect);
            if (!rect.isEmpty()) {
                mHwFab = hwFab;
                mHwFabRect = rect;
                mHwFabWidth = hwFab.getWidth();
                mHwFabHeight = hwFab.getHeight();
                setupHwFab(mLayerTopView);
                isHwFabInitializationDone = true;
                return;
            }
        }
        ViewTreeObserver treeObserver = hwFab.getViewTreeObserver();
        if (treeObserver == null) {
            Log.warn(TAG, "viewTreeObserver is null");
            return;
        }
        treeObserver.addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (configuration == null) {
                            initHwFabStatusLocation(hwFab, rect, this, null);
                            return;
                        }
                        initTargetViewLocation(hwFab, rect);
                        boolean isWindowAdapt = isSmallWindow
                                ? checkHwFabMeeTimeMagicWindow(rect, configuration)
                                : checkHwFabScreenFoldWindow(rect, isScreenUnFold);
                        if (isWindowAdapt) {
                            hwFab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            mHwFabRect = rect;
                            mHwFabWidth = hwFab.getWidth();
                            mHwFabHeight = hwFab.getHeight();
                            setupHwFab(mLayerTopView);
                            isHwFabInitializationDone = true;
                        }
                    }
                });
        hwFabLayoutChangeListener(hwFab, configuration, rect, isSmallWindow, isScreenUnFold);
        mHwFab = hwFab;
    }

    private int mDialerButtonHeight;

    private View mDialerButton1;

    private View mDialerButton2;

    private int mDialerButtonWidth;

    /**
     * Single button rectangle in window coordinates; shifted by navigation bar changes and, in
     * checkButtonRect, by the keyboard offset.
     */
    private Rect mDialerButtonRect = new Rect();

    private Rect mDialerButtonRect1 = new Rect();

    private Rect mDialerButtonRect2 = new Rect();

    private int mHwFabWidth;

    private int mHwFabHeight;

    /**
     * Fab rectangle in window coordinates; may be the same Rect object that a still-registered
     * listener keeps rewriting.
     */
    private Rect mHwFabRect = new Rect();

    private ValueAnimator mKeyboardAnimationDown;

    private ValueAnimator mKeyboardAnimationUp;

    private ValueAnimator mKeyboardBgAnimationDown;

    private ValueAnimator mKeyboardBgAnimationUp;

    private AnimatorSet mMpcAnimatorSetDismiss;

    private AnimatorSet mMpcAnimatorSetShow;

    private View mHwFab;

    /**
     * Main-looper handler that runs the delayed configuration work.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mIsAnimationRunning;

    /**
     * Set by onConfigurationChanged and cleared by getDialerButton after it measures again.
     */
    private boolean mIsConfigurationChanged;

    /**
     * Navigation bar height in pixels, used as the vertical shift in setupDialerButton.
     */
    private int mNavigationBar;

    private int mWindowWidth;

    /**
     * Cleared on configuration changes; while false, the next start locates the fab again.
     */
    private boolean isHwFabInitializationDone;

    private View mMultiPartyFab;

    private View mKeyboardBgView;

    /**
     * KeyBoard values are the public types passed to startAnimation; KeyBoardBg values are private
     * and only mark background updates in the switch. All four values are distinct.
     */
    public static class DialPadAnimType {
        public static class KeyBoardBg {
            private static final int DOWN = 3;

            private static final int UP = 2;

            private KeyBoardBg() {
            }
        }

        public static class KeyBoard {
            public static final int DOWN = 1;

            public static final int UP = 0;
        }
    }

    public static class MultiPartyCallAnimType {
        public static class SizeType {
            public static final int DISMISS = 2;

            public static final int SHOW = 3;
        }

        public static class AlphaType {
            public static final int DISMISS = 0;

            public static final int SHOW = 1;
        }
    }

    /**
     * The type starts as INVALID_ANIMATION_TYPE; initAnimate must still be called before any
     * animation.
     */
    public DialPadAnimate(@NonNull DialerView dialerView, @NonNull DialerButtonView dialerButtonView,
            @NonNull View keyboard, @NonNull View keyboardBg) {
        mCurrentAnimatorType = INVALID_ANIMATION_TYPE;
        mDialerButtonView = dialerButtonView;
        mDialPadKeyboard = keyboard;
        mKeyboardBgView = keyboardBg;
        mDialerView = dialerView;
    }

    /**
     * Reads the multi-party feature flag once per listener, so each startAnimation call sees the
     * current setting.
     */
    public class DialerButtonAnimatorListener implements AnimatorListener {
        private final boolean mIsSupportMPC;

        private DialerButtonAnimatorListener() {
            mIsSupportMPC = AppConfig.getInstance().isSupportMultiPartyCallFeature();
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            resetDialPadAnim();
            mDialerButtonView.hideOrShowDialerButton(false);
            mIsAnimationRunning = false;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            mDialerButtonView.hideOrShowDialerButton(false);
            if (mLayerTopView != null) {
                mLayerTopView.onTransitionAnimatorEnd();
            }
            removeLayerTopViewGroup();
            if (mIsSupportMPC) {
                if (mMultiPartyFab != null) {
                    if (mCurrentAnimatorType == DialPadAnimType.KeyBoard.DOWN) {
                        mMpcAnimatorSetDismiss.cancel();
                        mMpcAnimatorSetShow.cancel();
                        mMpcAnimatorSetShow.start();
                    }
                }
            }
            mIsAnimationRunning = false;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
            mIsAnimationRunning = true;
            mDialerButtonView.hideOrShowDialerButton(true);
            addLayerTopViewGroup();
            if (mLayerTopView != null) {
                mLayerTopView.startTransitionAnimator();
            }
            if (mIsSupportMPC) {
                if (mMultiPartyFab != null) {
                    if (mCurrentAnimatorType == DialPadAnimType.KeyBoard.UP) {
                        mMpcAnimatorSetDismiss.cancel();
                        mMpcAnimatorSetShow.cancel();
                        mMpcAnimatorSetDismiss.start();
                    }
                }
            }
        }
    }
}
