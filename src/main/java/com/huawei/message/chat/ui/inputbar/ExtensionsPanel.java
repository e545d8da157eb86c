/*
 * Swaps the area under the chat input between the soft keyboard and the extension panels (sticker
 * and more-function). init wires in the input EditText, a weak reference to the chat fragment and
 * the layout callback, and loads a stored keyboard height. A panel button runs showAnimation
 * (height and alpha animations) and then switchExtensionsPanelWithKeyboard, which toggles
 * mIsShowingPanel, hides or shows the keyboard and sets the window soft-input mode: ADJUST_NOTHING
 * while a panel is shown, ADJUST_RESIZE once the keyboard is back. Taps or accessibility clicks on
 * the EditText go through onClickEditText to showKeyboard. mIsShowingPanel,
 * mCurrentShowingPanelType, currentPanel and mSoftKeyboardHeight are shared by all these paths,
 * and mIsSupportTouch blocks EditText touches while a switch back to the keyboard is still
 * running.
 */
package com.huawei.message.chat.ui.inputbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;
import com.huawei.message.animation.AnimationHelper;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.MessageContentResizer;
import com.huawei.message.threads.logic.ThreadSplitScreenHelper;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * The extensions panel that show message extend function and sticker function.
 *
 */
public class ExtensionsPanel extends FrameLayout {
    private static final String TAG = "ExtensionsPanel";

    /**
     * Delay in ms before afterKeyboardShow runs when the keyboard opens with no panel showing, and
     * before scrolling to the bottom when a panel opens while the keyboard was hidden.
     */
    private static final int INTERVALS_TIMES = 100;

    /**
     * One-time delay in ms that onClickEditTextInner waits before showing the keyboard when
     * mIsShowKeyboardDelayed is set.
     */
    private static final int DELAY_MILLIS = 1000;

    /**
     * Duration in ms of the fade-in and fade-out when one panel view replaces another.
     */
    private static final int PANEL_ANIMA_DURATION = 200;

    /**
     * In split screen, the panel goes GONE this many ms after the switch back to the keyboard
     * starts.
     */
    private static final int PANEL_GONE_DURATION = 400;

    /**
     * Duration in ms of each panel height animation in panelsHeightAnimation.
     */
    private static final int PANEL_HEIGHT_ANIMA_DURATION = 300;

    /**
     * callback
     */
    public interface LayoutCallBack {
        /**
         * Event: before Panel Show event handler
         */
        void beforePanelShow();

        /**
         * Event: after Panel Show event handler
         */
        void afterPanelShow();

        /**
         * Event: before KeyBoard Show event handler
         */
        void beforeKeyBoardShow();

        /**
         * Event: after KeyBoard Show event handler
         */
        void afterKeyBoardShow();

        /**
         * Event: scroll message view to bottom
         */
        void scrollMessageViewToBottom();

        /**
         * Event: refresh the function buttons
         */
        void refreshToolbar();

        /**
         * Sticker panel hidden
         */
        void onStickerHidden();
    }

    /**
     * Static, so all instances share it. It is cleared after one delayed keyboard show, or when
     * the EditText is tapped in multi-select mode.
     */
    private static boolean mIsShowKeyboardDelayed;

    private EditText mInputEditText;

    /**
     * Last known keyboard height in px. The panel height is the larger of this and
     * im_chat_panel_height. It is updated when a panel opens while the keyboard is measured above
     * 0, and in resetPanelHeight.
     */
    private int mSoftKeyboardHeight;

    /**
     * Held weakly so the panel does not keep the fragment alive. When it is gone, most operations
     * log and return without changes.
     */
    private WeakReference<MessageChatFragment> mFragment;

    private LayoutCallBack mCallback;

    /**
     * Child view picked by the last panel button click. hideInputPanel does not clear it, so the
     * next click is still compared against it to decide between toggling and switching.
     */
    private View currentPanel;

    /**
     * True from the moment a panel replaces the keyboard until the keyboard is shown again or
     * hideInputPanel runs.
     */
    private boolean mIsShowingPanel = false;

    private ExtensionsPanelType mCurrentShowingPanelType = ExtensionsPanelType.DEFAULT_EMPTY;

    /**
     * Uptime in ms of the last ACTION_DOWN on the EditText, used to tell a tap from a long press.
     */
    private long mDownEventTimestamp;

    private MessageContentResizer mContentResizer;

    /**
     * Set to false for MessageContentResizer.getDurationEnterTime() while switching from a panel
     * back to the keyboard. During that time the EditText touch listener consumes every event.
     */
    private boolean mIsSupportTouch = true; // Is the touch event is enable

    /**
     * Construction
     *
     * @param context context
     */
    public ExtensionsPanel(@NonNull Context context) {
        super(context);
    }

    /**
     * Construction
     *
     * @param context context
     * @param attrs attrs
     */
    public ExtensionsPanel(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSupportTouch() {
        return mIsSupportTouch;
    }

    /**
     * The next tap on the EditText then shows the keyboard after DELAY_MILLIS instead of on the
     * next frame, and the flag resets itself.
     */
    public static void setIsShowKeyboardDelayed(boolean isShowKeyboardDelayed) {
        mIsShowKeyboardDelayed = isShowKeyboardDelayed;
    }

    public static int getIntervalsTimes() {
        return INTERVALS_TIMES;
    }

    /**
     * init
     *
     * @param inputEditText EditText
     * @param fragment chat fragment
     * @param callBack fragment view layout callback
     */
    public void init(@NonNull EditText inputEditText, @NonNull MessageChatFragment fragment,
        @NonNull LayoutCallBack callBack) {
        // The fragment and keyboard height must be set before setPanelHeight, which reads both. If
        // the view has no layout params yet, setPanelHeight changes nothing.
        mInputEditText = inputEditText;
        initEditTextByAccessibility();
        mInputEditText.setOnTouchListener(mOnEditTextTouchListener);
        mFragment = new WeakReference<>(fragment);
        mCallback = callBack;
        // Defaults to 0 when nothing is stored, so the panel height falls back to the
        // im_chat_panel_height dimension.
        mSoftKeyboardHeight =
            SharedPreferencesHelper.getInt(fragment.getContext(), "key_soft_keyboard_height", 0);
        setPanelHeight();
        mContentResizer = fragment.getContentResizer();
    }

    private void initEditTextByAccessibility() {
        // With accessibility on, clicks arrive as TYPE_VIEW_CLICKED events here, and the touch
        // listener skips onClickEditText. Each tap therefore reaches onClickEditText through one
        // path only.
        mInputEditText.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                boolean isAccessibility = AppUtils.isAccessibilityEnable(AppHolder.getInstance().getContext(), true);
                if (isAccessibility && eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                    onClickEditText();
                }
                // The event is still passed on so accessibility services receive it as usual.
                super.sendAccessibilityEvent(host, eventType);
            }
        });
        // the keyboard is shown on click, not on focus
        mInputEditText.setShowSoftInputOnFocus(false);
    }

    /**
     * displayPanel
     *
     * @param type extensions panel type
     */
    public void onClickPanelButton(ExtensionsPanelType type) {
        // A null type is ignored. Example: nothing open and currentPanel null, tapping STICKER
        // takes the first branch and opens the panel. Tapping STICKER again takes the same-view
        // branch while showing, so the type becomes DEFAULT_EMPTY and the keyboard returns.
        // Tapping MORE_FUNCTION while the sticker is open only changes the type and animates; the
        // panel stays open.
        Optional.ofNullable(type).ifPresent(panelType -> {
            View panelView = findViewById(panelType.getViewId());
            // Runs before any state changes, because showAnimation reads mIsShowingPanel and
            // currentPanel to choose the animation.
            showAnimation(type, panelView, currentPanel);
            if (panelView != currentPanel) {
                mCurrentShowingPanelType = panelType;
                // When a different panel is picked while one is already open, the views are
                // swapped by showAnimation alone, with no keyboard toggle.
                if (!mIsShowingPanel) {
                    switchExtensionsPanelWithKeyboard();
                }
            } else {
                // The same panel clicked again closes it in favour of the keyboard when open, or
                // reopens it when closed.
                if (mIsShowingPanel) {
                    mCurrentShowingPanelType = ExtensionsPanelType.DEFAULT_EMPTY;
                } else {
                    mCurrentShowingPanelType = panelType;
                }
                switchExtensionsPanelWithKeyboard();
            }
            currentPanel = panelView;
        });
    }

    /**
     * Hide extensions panel, or only the keyboard when no panel is showing
     */
    public void hideInputPanel() {
        // With a panel open, it closes the panel and, in split screen, shows the bottom menu
        // again. Otherwise it only hides the keyboard.
        if (mIsShowingPanel) {
            hideInputPanel(null);
            if (DisplayShareUtils.isSupportSplitAndInFront(AppHolder.getInstance().getContext())) {
                // show the BottomMenuBar again
                ThreadSplitScreenHelper.setBottomMenuViewStatus(View.VISIBLE);
            }
        } else {
            hideKeyboard();
        }
    }

    /**
     * Hide extensions panel
     */
    public void hideInputPanel(@Nullable Runnable action) {
        // Resets the state and restores ADJUST_RESIZE without showing the keyboard. currentPanel
        // stays set. The optional action runs last, after the toolbar and sticker callbacks.
        mIsShowingPanel = false;
        mCurrentShowingPanelType = ExtensionsPanelType.DEFAULT_EMPTY;
        setVisibility(GONE);
        updateSoftInputMethod(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Optional.ofNullable(mCallback).ifPresent(callback -> {
            callback.refreshToolbar();
            callback.onStickerHidden();
        });

        if (action != null) {
            action.run();
        }
    }

    /**
     * With a panel open, the panel stays visible under the rising keyboard and touches stay
     * blocked until getDurationEnterTime passes; then the panel goes GONE. Without a panel, only
     * the keyboard opens and afterKeyboardShow follows after INTERVALS_TIMES.
     */
    private void showKeyboard(Activity activity) {
        if (activity == null) {
            LogUtils.warn(TAG, "showKeyboard activity is null.");
            return;
        }
        if (mContentResizer != null) {
            mContentResizer.prepare();
        }
        // The more-function panel uses the taller im_chat_tool_panel_height, so its height is
        // animated back to the keyboard height. This is skipped in multi-window mode.
        if (mIsShowingPanel && mCurrentShowingPanelType == ExtensionsPanelType.MORE_FUNCTION) {
            // animate the panel height back to the keyboard height
            int currentHeight = getLayoutParams().height;
            if (currentHeight != mSoftKeyboardHeight && !UiUtils.isInMultiWindowMode(getContext())) {
                panelsHeightAnimation(currentHeight, mSoftKeyboardHeight);
            }
        }
        if (mIsShowingPanel) {
            mIsShowingPanel = false;
            mCurrentShowingPanelType = ExtensionsPanelType.DEFAULT_EMPTY;
            beforeKeyboardShow();
            KeyboardHelper.showKeyboard(activity, mInputEditText);
            Optional.ofNullable(mCallback).ifPresent(callback -> {
                callback.refreshToolbar();
                // Only full-screen callbacks have a sticker icon to refresh.
                if (mCallback instanceof InputBarWidget.FullScreenExtensionsPanelCallback) {
                    ((InputBarWidget.FullScreenExtensionsPanelCallback)mCallback).refreshFullScreenStickIcon();
                }
            });
            mIsSupportTouch = false;
            postDelayed(() -> {
                setVisibility(GONE);
                afterKeyboardShow();
                mIsSupportTouch = true;
            }, MessageContentResizer.getDurationEnterTime());
        } else {
            beforeKeyboardShow();
            KeyboardHelper.showKeyboard(activity, mInputEditText);
            postDelayed(() -> {
                afterKeyboardShow();
            }, INTERVALS_TIMES);
        }
    }

    private void setPanelHeight() {
        // Example: with a keyboard height of 900 px and a dimension of 700 px, the height becomes
        // 900. With a stored height of 0 it is the dimension. Only the height field of the
        // existing params is written, so the change shows at the next layout.
        Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params == null) {
                return;
            }
            Context context = fragment.getContext();
            if (context == null) {
                return;
            }
            int panelHeight = Math.max(mSoftKeyboardHeight, NumericUtils.convertFloatToInt(context.getResources()
                .getDimension(R.dimen.im_chat_panel_height)));
            LogUtils.info(TAG, "setPanelHeight: " + panelHeight);
            params.height = panelHeight;
        });
    }

    @NonNull
    public ExtensionsPanelType getCurrentShowingPanelType() {
        return mCurrentShowingPanelType;
    }

    private void showAnimation(final ExtensionsPanelType panelType, final View showView, View currentView) {
        // The height is set at once before animating: MORE_FUNCTION gets the tool height, other
        // types get the keyboard-sized height.
        int panelHeight = Math.max(mSoftKeyboardHeight, NumericUtils.convertFloatToInt(
            getContext().getResources().getDimension(R.dimen.im_chat_panel_height)));
        int extraHeight = NumericUtils.convertFloatToInt(
            getContext().getResources().getDimension(R.dimen.im_chat_tool_panel_height));
        final boolean needExpand = panelType == ExtensionsPanelType.MORE_FUNCTION;
        // panel area height setting when show animation
        getLayoutParams().height = needExpand ? extraHeight : panelHeight;

        // A value above 0 means the keyboard is up. It is 0 when the fragment or activity is gone.
        int keyboardHeight = getCurrentKeyboardHeight();
        // Opening a new panel with neither a keyboard nor a panel showing hides the old view at
        // once instead of fading it.
        if (currentView != null && currentView != showView && keyboardHeight <= 0 && !mIsShowingPanel) {
            currentView.setVisibility(View.GONE);
        }

        // keyboard area height animation
        if (!mIsShowingPanel) { // when no panel shows
            // Keyboard up and more-function requested: grow from the keyboard height to the tool
            // height.
            if (keyboardHeight > 0 && needExpand) {
                panelsHeightAnimation(mSoftKeyboardHeight, extraHeight);
            }
        } else if (showView != currentPanel && getVisibility() == View.VISIBLE) {
            // when switching between different panels
            if (needExpand) {
                Optional.ofNullable(currentPanel).ifPresent(panel -> {
                    panel.dispatchDisplayHint(View.INVISIBLE);
                });
                panelsHeightAnimation(panelHeight, extraHeight);
            } else {
                panelsHeightAnimation(extraHeight, panelHeight);
            }
        } else if (!needExpand || getVisibility() != View.VISIBLE) { // handle no need area animation situation
            LogUtils.info(TAG, "no need height animation");
        } else { // the same larger plugin panel is clicked again
            // The same visible more-function panel clicked again returns to the keyboard, so the
            // height shrinks to the keyboard height, except in multi-window mode.
            boolean isInMultiWindowMode = UiUtils.isInMultiWindowMode(getContext());
            if (!isInMultiWindowMode) {
                panelsHeightAnimation(extraHeight, mSoftKeyboardHeight);
            }
        }
        // Cross-fade only when the view actually changes.
        if (showView != currentView) {
            panelSwitchAlphaAnimation(showView, currentView);
        }
    }

    private int getCurrentKeyboardHeight() {
        MessageChatFragment chatFragment = mFragment.get();
        if (chatFragment == null || chatFragment.getActivity() == null) {
            LogUtils.warn(TAG, "Bound fragment is null.");
            return 0;
        }
        return KeyboardHelper.computeCurrentKeyboardHeight(chatFragment.getActivity());
    }

    /**
     * Called when isShowingKeyboard
     */
    private void afterKeyboardShow() {
        // Does nothing without a callback. Otherwise it restores ADJUST_RESIZE, and
        // resetPanelHeight is posted so it measures the keyboard on a later frame.
        if (mCallback != null) {
            mCallback.afterKeyBoardShow();
            updateSoftInputMethod(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            );
            // Make sure the panel height is same as soft ime
            Optional.ofNullable(mFragment.get()).map(Fragment::getActivity)
                .ifPresent(activity -> post(() -> resetPanelHeight(activity)));
        }
    }

    /**
     * reset panel height
     *
     * @param activity Activity object
     */
    private void resetPanelHeight(Activity activity) {
        // Example: stored 800, measured 850, so the stored height becomes 850 and both the panel
        // and the sticker view get max(850, im_chat_panel_height). A measurement of 0 or an equal
        // value returns without changes.
        int softInputHeight = KeyboardHelper.computeCurrentKeyboardHeight(activity);
        LogUtils.info("resetPanelHeight:" + mSoftKeyboardHeight + " " + softInputHeight);
        if (softInputHeight == 0 || mSoftKeyboardHeight == softInputHeight) {
            // noting to change
            return;
        }
        // update panel and keyboard height to be equal
        mSoftKeyboardHeight = softInputHeight;
        setPanelHeight();
        // stick view height should be greater or equal to mSoftKeyboardHeight
        final View stickerView = findViewById(R.id.im_stickerlib_view_layout);
        ViewGroup.LayoutParams layoutParams = stickerView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        int newHeight = Math.max(mSoftKeyboardHeight, NumericUtils.convertFloatToInt(
            getContext().getResources().getDimension(R.dimen.im_chat_panel_height)));
        LogUtils.info(TAG, "reset extensions panel height: "
            + "old height = " + layoutParams.height + ", new height = " + newHeight);
        layoutParams.height = newHeight;
    }

    /**
     * ADJUST_NOTHING is set before the keyboard is hidden, so the window does not resize while the
     * panel takes the keyboard's place. Without a callback nothing happens.
     */
    private void beforePanelShow() {
        if (mCallback != null) {
            updateSoftInputMethod(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            mCallback.beforePanelShow();
        }
    }

    private void afterPanelShow() {
        if (mCallback != null) {
            mCallback.afterPanelShow();
        }
    }

    private void beforeKeyboardShow() {
        if (mCallback != null) {
            mCallback.beforeKeyBoardShow();
        }
    }

    /**
     * Returns true while touches are blocked so the EditText ignores them. Otherwise it returns
     * false so the EditText still handles cursor and selection.
     */
    private OnTouchListener mOnEditTextTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent == null) {
                return false;
            }
            if (!isPanelTouchSupported(ExtensionsPanel.this)) {
                return true;
            }
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setDownEventTimestamp(ExtensionsPanel.this, SystemClock.uptimeMillis());
                    break;
                case MotionEvent.ACTION_UP:
                    // A down-to-up time shorter than the long-press timeout counts as a click.
                    // Longer presses are left to the EditText.
                    if (SystemClock.uptimeMillis() - getDownEventTimestamp(ExtensionsPanel.this)
                        < ViewConfiguration.getLongPressTimeout()) {
                        Context context = AppHolder.getInstance().getContext();
                        if (!AppUtils.isAccessibilityEnable(context, true)) {
                            onClickEditText();
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Toggles between panel and keyboard. Opening stores a measured keyboard height above 0,
     * switches to ADJUST_NOTHING, shows the panel and hides the keyboard. Closing mirrors the
     * panel branch of showKeyboard.
     */
    private void switchExtensionsPanelWithKeyboard() {
        MessageChatFragment chatFragment = mFragment.get();
        if (chatFragment == null || chatFragment.getActivity() == null) {
            LogUtils.warn(TAG, "Bound fragment is null.");
            return;
        }

        if (mContentResizer != null) {
            mContentResizer.prepare();
        }

        Activity activity = chatFragment.getActivity();
        // In split screen the bottom menu is hidden while a panel is involved.
        if (DisplayShareUtils.isSupportSplitAndInFront(activity)) {
            ThreadSplitScreenHelper.setIsSwitchExtensionsPanel(true);
            ThreadSplitScreenHelper.setBottomMenuViewStatus(View.GONE);
        }

        if (!mIsShowingPanel) {
            mIsShowingPanel = true;
            // Measured before the keyboard is hidden. 0 means the keyboard was not up.
            int softInputHeight = KeyboardHelper.computeCurrentKeyboardHeight(activity);
            if (softInputHeight > 0) {
                mSoftKeyboardHeight = softInputHeight;
            }
            beforePanelShow();
            // in split screen with the keyboard showing, the panel is not made visible here
            if (DisplayShareUtils.isSupportSplitAndInFront(activity) && softInputHeight > 0) {
                // do nothing
            } else {
                setVisibility(VISIBLE);
            }
            KeyboardHelper.hideKeyboard(activity);
            // If soft input method do not showing
            if (softInputHeight <= 0) {
                postDelayed(() -> {
                    scrollMessageViewToBottom();
                }, INTERVALS_TIMES);
            }
        } else {
            // reset state to keyboard opened and hide panel
            mIsShowingPanel = false;
            mCurrentShowingPanelType = ExtensionsPanelType.DEFAULT_EMPTY;
            beforeKeyboardShow();
            KeyboardHelper.showKeyboard(activity, mInputEditText);
            // Set touch event invalid until show soft input method done
            mIsSupportTouch = false;
            postDelayed(() -> {
                // In split screen, the separate PANEL_GONE_DURATION post below hides the panel
                // instead.
                if (!DisplayShareUtils.isSupportSplitAndInFront(activity)) {
                    setVisibility(GONE);
                }
                afterKeyboardShow();
                mIsSupportTouch = true;
            }, MessageContentResizer.getDurationEnterTime());
            if (DisplayShareUtils.isSupportSplitAndInFront(activity)) {
                // in split screen, hide the panel after a delay
                postDelayed(() -> setVisibility(GONE), PANEL_GONE_DURATION);
            }
        }
    }

    /**
     * Handle a click on the input edit text
     */
    public void onClickEditText() {
        // Does nothing if the fragment or its activity is gone.
        Optional.ofNullable(mFragment.get()).map(Fragment::getActivity)
            .ifPresent(activity -> onClickEditTextInner(activity));
    }

    private void onClickEditTextInner(FragmentActivity activity) {
        // Three cases: the keyboard is already up, so it only scrolls when the fragment allows;
        // multi-select mode, where no keyboard is shown and the delay flag is cleared; otherwise
        // the keyboard is shown on the next frame, or once after DELAY_MILLIS.
        if (KeyboardHelper.computeCurrentKeyboardHeight(activity) != 0) {
            LogUtils.info("the keyboard has already show");
            if (mFragment.get().canScrollToRecyclerViewBottom()) {
                scrollMessageViewToBottom();
            }
        } else if (mFragment.get().isInMultiSelectMode()) {
            LogUtils.info("onClickEditText isInMultiSelectMode");
            mIsShowKeyboardDelayed = false;
        } else {
            LogUtils.info(TAG, "onClickEditText mIsShowKeyboardDelayed = " + mIsShowKeyboardDelayed);
            // show the keyboard once with a delay when requested
            if (!mIsShowKeyboardDelayed) {
                post(() -> showKeyboard(activity));
            } else {
                mIsShowKeyboardDelayed = false;
                postDelayed(() -> showKeyboard(activity), DELAY_MILLIS);
            }
        }
    }

    /**
     * Scroll the message view to bottom
     */
    private void scrollMessageViewToBottom() {
        // Without a callback nothing scrolls.
        if (mCallback != null) {
            mCallback.scrollMessageViewToBottom();
        }
    }

    /**
     * Scrolls the message view to bottom when the height animation has finished
     */
    private Animator.AnimatorListener mAnimatListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            notifyScrollMessageViewToBottom(ExtensionsPanel.this);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * only hide keyboard, keep panels unchanged
     */
    private void hideKeyboard() {
        // The cursor is hidden only for the hide call, and panel state is left untouched.
        Optional.ofNullable(mFragment.get()).ifPresent(messageChatFragment -> {
            // hide the cursor while hiding the keyboard, then show it again
            mInputEditText.setCursorVisible(false);
            KeyboardHelper.hideKeyboard(messageChatFragment.getActivity());
            mInputEditText.setCursorVisible(true);
        });
    }

    /**
     * A null showView returns before hideView is faded. Both fades last PANEL_ANIMA_DURATION. The
     * shown view starts visible at alpha 0, and the hidden view goes GONE when its fade ends.
     */
    private void panelSwitchAlphaAnimation(final View showView, final View hideView) {
        if (showView == null) {
            return;
        }
        // add alpha animation
        showView.setVisibility(View.VISIBLE);
        showView.setAlpha(0);
        final ValueAnimator showAnimator = ValueAnimator.ofFloat(0f, 1f);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                Object object = showAnimator.getAnimatedValue();
                if (object instanceof Float) {
                    float alpha = (float) object;
                    showView.setAlpha(alpha);
                }
            }
        });
        showAnimator.setDuration(PANEL_ANIMA_DURATION);
        showAnimator.setInterpolator(AnimationHelper.Interpolator.SHARP_33_33);
        showAnimator.start();

        if (hideView != null) {
            final ValueAnimator hideAnimator = ValueAnimator.ofFloat(1f, 0f);
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    Object object = hideAnimator.getAnimatedValue();
                    if (object instanceof Float) {
                        float alpha = (float) object;
                        hideView.setAlpha(alpha);
                    }
                }
            });
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    hideView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            hideAnimator.setDuration(PANEL_ANIMA_DURATION);
            hideAnimator.setInterpolator(AnimationHelper.Interpolator.SHARP_33_33);
            hideAnimator.start();
        }
    }

    /**
     * Example: 800 to 1000 over 300 ms writes each interpolated height into the same params object
     * and requests layout. When it ends, mAnimatListener scrolls the message view to the bottom.
     */
    private void panelsHeightAnimation(int startHeight, int endHeight) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        final ViewGroup.LayoutParams beforeParams = getLayoutParams();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                int curValue = (int) animation.getAnimatedValue();
                beforeParams.height = curValue;
                setLayoutParams(beforeParams);
                requestLayout();
            }
        });
        valueAnimator.addListener(mAnimatListener);
        valueAnimator.setDuration(PANEL_HEIGHT_ANIMA_DURATION);
        valueAnimator.setInterpolator(AnimationHelper.Interpolator.FRICTION_20_80);
        valueAnimator.start();
    }

    /**
     * Hides the panel in stealth mode unless the sticker panel is showing.
     */
    public void hideFunctionPanelForStealthMode() {
        // A null currentPanel or the sticker view leaves everything as is. Since currentPanel
        // survives a hide, this may only hide the keyboard.
        View stickerView = findViewById(ExtensionsPanelType.STICKER.getViewId());
        if (currentPanel != null && currentPanel != stickerView) {
            hideInputPanel();
        }
    }

    /**
     * Static accessors used by the anonymous listeners above to read and write instance state.
     */
    public static boolean isPanelTouchSupported(ExtensionsPanel instance) {
        return instance.mIsSupportTouch;
    }

    public static long getDownEventTimestamp(ExtensionsPanel instance) {
        return instance.mDownEventTimestamp;
    }

    public static void setDownEventTimestamp(ExtensionsPanel instance, long downEventTimestamp) {
        instance.mDownEventTimestamp = downEventTimestamp;
    }

    public static void notifyScrollMessageViewToBottom(ExtensionsPanel instance) {
        instance.scrollMessageViewToBottom();
    }

    private void updateSoftInputMethod(int windowManagerMode) {
        MessageChatFragment chatFragment = mFragment.get();
        if (chatFragment == null || chatFragment.getActivity() == null) {
            LogUtils.warn(TAG, "updateSoftInputMethod fragment is null.");
            return;
        }
        WindowManager.LayoutParams layoutParams = chatFragment.getActivity()
            .getWindow().getAttributes();
        // Skips setAttributes when the window already has the requested mode.
        if (layoutParams.softInputMode == windowManagerMode) {
            return;
        }
        layoutParams.softInputMode = windowManagerMode;
        chatFragment.getActivity().getWindow().setAttributes(layoutParams);
    }

    public boolean isShowingPanel() {
        return mIsShowingPanel;
    }
}
