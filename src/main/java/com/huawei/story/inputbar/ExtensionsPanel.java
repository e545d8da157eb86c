package com.huawei.story.inputbar;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.emoticons.R;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * Bottom panel of a DialogFragment that holds inner panels and takes turns on screen with the soft
 * keyboard; init must run before any other method, because every method reads mFragment or
 * mInputEditText.
 */
public class ExtensionsPanel extends FrameLayout {
    private static final String TAG = ExtensionsPanel.class.getSimpleName();

    private static final int INTERVALS_TIMES = 100;

    private static final int PANEL_ANIMA_DURATION = 200;

    private static final double EMOJI_PANEL_HEIGHT_PERCENTAGE = 0.5;

    /**
     * Use to set the default sticker view height.
     */
    private static final int DEFAULT_STICKER_PANEL_HEIGHT = -1;

    private EditText mInputEditText;

    // Record the time when user press DOWN.
    private long mDownEventTimestamp;

    private float mLastY;

    private int mSoftKeyboardHeight;

    private WeakReference<DialogFragment> mFragment;

    private LayoutCallBack mCallback;

    private View currentPanel;

    private boolean mIsShowingPanel = false;

    private ExtensionsPanelType mCurrentShowingPanelType = ExtensionsPanelType.DEFAULT_EMPTY;

    private boolean mIsSupportTouch = true;

    /**
     * A flag indicating whether the UP event move check is ignored.
     */
    private boolean mIsIgnoreUpEventCheck = false;

    public ExtensionsPanel(@NonNull Context context) {
        super(context);
    }

    public ExtensionsPanel(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }

    private void initEditTextByAccessibility() {
        mInputEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(final View host, final int eventType) {
                // Accessibility clicks go through sendAccessibilityEvent rather than touch events,
                // so this is the click path when accessibility is on; the event is still passed on
                // to super.
                if (AppUtils.isAccessibilityEnable(AppHolder.getInstance().getContext(), false)
                    && eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                    onClickEditText();
                }
                super.sendAccessibilityEvent(host, eventType);
            }
        });
        // The EditText never opens the keyboard on focus; only showKeyboard opens it, so the
        // keyboard and the panel cannot both be on screen.
        mInputEditText.setShowSoftInputOnFocus(false);
    }

    private final View.OnTouchListener mOnEditTextTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event == null) {
                return false;
            }
            // While the panel-to-keyboard switch is still running (350 ms), every touch is
            // consumed so the EditText cannot start a second switch.
            if (!mIsSupportTouch) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = event.getRawY();
                    mDownEventTimestamp = SystemClock.uptimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    // in order not to hide keyboard when user drags softkeyboard
                    int touchSlope = ViewConfiguration.get(ExtensionsPanel.this.getContext()).getScaledTouchSlop();
                    // A vertical move past the touch slop is taken as a drag on the keyboard, so
                    // the event is consumed and the panel is not switched, unless the check was
                    // turned off via setIsIgnoreUpEventCheck.
                    if (Math.abs(event.getRawY() - mLastY) > touchSlope && !mIsIgnoreUpEventCheck) {
                        return true;
                    }
                    // Only a short press counts as a click; a press held for the long-press
                    // timeout or longer is left to the EditText. With accessibility on, clicks
                    // come through the delegate instead, so they are not handled twice.
                    if (SystemClock.uptimeMillis() - mDownEventTimestamp < ViewConfiguration.getLongPressTimeout()
                        && !AppUtils.isAccessibilityEnable(AppHolder.getInstance().getContext(), false)) {
                        onClickEditText();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Notify the callback after the keyboard shows, then re-check the panel height.
     */
    private void afterKeyboardShow() {
        if (mCallback != null) {
            mCallback.afterKeyBoardShow();
            // ADJUST_RESIZE comes back once the keyboard is up; beforePanelShow sets
            // ADJUST_NOTHING so the layout does not jump while the panel stands in for the
            // keyboard.
            updateSoftInputMethod(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Posted so the keyboard height is measured after the next layout pass, once the
            // window has resized to the keyboard.
            Optional.ofNullable(mFragment.get())
                    .ifPresent(fragment -> post(() -> resetPanelHeight(fragment)));
        }
    }

    /**
     * Notify the callback before the keyboard shows.
     */
    private void beforeKeyboardShow() {
        if (mCallback != null) {
            mCallback.beforeKeyBoardShow();
        }
    }

    /**
     * Notify the callback before the extension panel shows.
     */
    private void beforePanelShow() {
        if (mCallback != null) {
            // Set before the panel is shown and the keyboard hidden, so the window does not shrink
            // and grow back while the keyboard closes.
            updateSoftInputMethod(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            mCallback.beforePanelShow();
        }
    }

    /**
     * Switch between the inner panels with a fade animation.
     */
    private void switchInsidePanels(View view) {
        if (view == null) {
            return;
        }

        // The new panel fades in and the old one fades out over the same 200 ms; with no current
        // panel, only the fade-in runs.
        view.setVisibility(View.VISIBLE);
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(PANEL_ANIMA_DURATION);
        view.startAnimation(alpha);

        if (currentPanel != null) {
            currentPanel.setVisibility(View.GONE);
            alpha = new AlphaAnimation(1f, 0f);
            alpha.setDuration(PANEL_ANIMA_DURATION);
            currentPanel.startAnimation(alpha);
        }
    }

    /**
     * Set the soft input mode of the dialog window, e.g. "SOFT_INPUT_ADJUST_NOTHING" or
     * "SOFT_INPUT_ADJUST_RESIZE".
     */
    private void updateSoftInputMethod(int softInputWay) {
        DialogFragment dialogFragment = mFragment.get();
        if (dialogFragment == null || dialogFragment.getActivity() == null) {
            LogUtils.warn(TAG, "updateSoftInputMethod fragment is null.");
            return;
        }
        Dialog dialog = dialogFragment.getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(softInputWay);
        }
    }

    /**
     * Multi-window mode judgment.
     *
     * @return true in multi-window mode or false in single-window mode.
     */
    private boolean isMultiWindowMode() {
        Optional<DialogFragment> dialogFragmentOptional = Optional.ofNullable(mFragment.get());
        if (dialogFragmentOptional.isPresent()) {
            DialogFragment dialogFragment = dialogFragmentOptional.get();
            return UiUtils.isInMultiWindowMode(dialogFragment.getContext());
        }
        return false;
    }

    /**
     * When the keyboard height has changed, store it and set the panel height.
     */
    private void resetPanelHeight(DialogFragment fragment) {
        int currentKeyboardHeight = KeyboardHelper.computeCurrentKeyboardHeight(fragment);
        LogUtils.info("resetPanelHeight:" + mSoftKeyboardHeight + " " + currentKeyboardHeight);
        // A height of 0 means no keyboard is showing, so the last known height is kept instead of
        // shrinking the panel to nothing.
        if (currentKeyboardHeight != 0 && mSoftKeyboardHeight != currentKeyboardHeight) {
            mSoftKeyboardHeight = currentKeyboardHeight;
            setPanelHeight(true);
        }
    }

    private void setPanelHeight(boolean isUpdateStickerHeight) {
        Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
            // Get extensions panel layout parameters to set height.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            Context context = fragment.getContext();
            int stickerHeight = DEFAULT_STICKER_PANEL_HEIGHT;
            if (layoutParams == null || context == null) {
                return;
            }
            if (AppUtils.isLandscape(context)) {
                layoutParams.height = NumericUtils.convertFloatToInt(
                    context.getResources().getDimension(R.dimen.sticker_panel_height));
            } else {
                if (isMultiWindowMode()) {
                    // Half of the window height left after the status bar; for example, 1600 px
                    // minus a 100 px bar gives 750 px.
                    int dp = context.getResources().getConfiguration().screenHeightDp;
                    int px = CommonUtils.dpToPx(context, dp);
                    int statusBarHeight = AppUtils.getStatusBarHeight(context);
                    stickerHeight = (int) ((px - statusBarHeight) * EMOJI_PANEL_HEIGHT_PERCENTAGE);
                    layoutParams.height = stickerHeight;
                } else {
                    // Until a keyboard height is known, the dimension resource is used, so a first
                    // panel shown before any keyboard still has a height.
                    layoutParams.height = mSoftKeyboardHeight <= 0
                            ? NumericUtils.convertFloatToInt(
                            context.getResources().getDimension(R.dimen.sticker_panel_height))
                            : mSoftKeyboardHeight;
                }

                // Landscape and single-window sizes keep DEFAULT_STICKER_PANEL_HEIGHT here, so
                // setStickerHeight uses the keyboard height. In landscape the sticker view is
                // never resized.
                if (isUpdateStickerHeight) {
                    setStickerHeight(stickerHeight);
                }
            }
        });
    }

    /**
     * Update the height of the sticker layout; the default value uses the soft keyboard height.
     */
    private void setStickerHeight(int height) {
        ViewGroup view = findViewById(com.huawei.story.R.id.st_input_bar_sticker_view);
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // -1 is the marker for "follow mSoftKeyboardHeight", not a layout size such as
        // MATCH_PARENT.
        if (height != DEFAULT_STICKER_PANEL_HEIGHT) {
            layoutParams.height = height;
        } else {
            layoutParams.height = mSoftKeyboardHeight;
        }
    }

    /**
     * Show the keyboard, hiding the extension panel if it is showing.
     */
    private void showKeyboard(DialogFragment dialogFragment) {
        if (dialogFragment == null) {
            LogUtils.warn(TAG, "showKeyboard activity is null.");
            return;
        }
        // When switching from the panel, the panel stays visible until the keyboard has had time
        // to come up (350 ms), so the content does not drop and rise again.
        if (mIsShowingPanel) {
            mIsShowingPanel = false;
            mCurrentShowingPanelType = ExtensionsPanelType.DEFAULT_EMPTY;
            beforeKeyboardShow();
            KeyboardHelper.showKeyboard(dialogFragment, mInputEditText);
            mIsSupportTouch = false;
            postDelayed(() -> {
                setVisibility(View.GONE);
                afterKeyboardShow();
                mIsSupportTouch = true;
            }, 350);
        } else {
            beforeKeyboardShow();
            KeyboardHelper.showKeyboard(dialogFragment, mInputEditText);
            // With no panel showing, a shorter 100 ms wait is enough before the height is
            // re-checked.
            postDelayed(this::afterKeyboardShow, 100);
        }
    }

    /**
     * Switch the extension panel when the keyboard needs to be hidden or displayed.
     */
    private void switchExtensionsPanelWithKeyboard() {
        DialogFragment dialogFragment = mFragment.get();
        if (dialogFragment == null || dialogFragment.getActivity() == null) {
            LogUtils.warn(TAG, "Bound fragment is null.");
            return;
        }
        if (!mIsShowingPanel) {
            mIsShowingPanel = true;
            int currentKeyboardHeight = KeyboardHelper.computeCurrentKeyboardHeight(dialogFragment);
            // resetPanelHeight stores the new height itself, so the assignment after it only
            // repeats that, and also covers the case where the fragment reference is gone.
            if (currentKeyboardHeight > 0 && mSoftKeyboardHeight != currentKeyboardHeight) {
                Optional.ofNullable(mFragment.get())
                        .ifPresent(fragment -> resetPanelHeight(fragment));
                mSoftKeyboardHeight = currentKeyboardHeight;
            }
            beforePanelShow();
            // The panel becomes visible before the keyboard is hidden, so the space below the
            // input stays filled the whole time.
            setVisibility(View.VISIBLE);
            KeyboardHelper.hideKeyboard(dialogFragment);
        } else {
            mIsShowingPanel = false;
            mCurrentShowingPanelType = ExtensionsPanelType.DEFAULT_EMPTY;
            beforeKeyboardShow();
            KeyboardHelper.showKeyboard(dialogFragment, mInputEditText);
            // Keyboard will take a while to pop up after touch the edit text, then hide the sticker view.
            this.mIsSupportTouch = false;
            postDelayed(() -> {
                setVisibility(View.GONE);
                afterKeyboardShow();
                this.mIsSupportTouch = true;
            }, 350);
        }
    }

    /**
     * Given ExtensionsPanel, and the DialogFragment it attached to, more user operations can be bounded to it.
     *
     * @param inputEditText EditText used to input chat messages.
     * @param fragment      The DialogFragment the panel belongs to.
     * @param layoutCallBack callback for UI updates.
     */
    public void init(@NonNull EditText inputEditText, @NonNull DialogFragment fragment,
            @NonNull LayoutCallBack layoutCallBack) {
        mInputEditText = inputEditText;
        initEditTextByAccessibility();
        mInputEditText.setOnTouchListener(mOnEditTextTouchListener);
        mFragment = new WeakReference<>(fragment);
        mCallback = layoutCallBack;
        // Starts from the last keyboard height saved in preferences; 0 means none is known yet,
        // and setPanelHeight falls back to the dimension resource.
        mSoftKeyboardHeight = SharedPreferencesHelper.getInt(fragment.getContext(),
            "key_soft_keyboard_height", 0);
        setPanelHeight(false);
    }

    public boolean isShowingPanel() {
        return mIsShowingPanel;
    }

    public boolean isSupportTouch() {
        return mIsSupportTouch;
    }

    /**
     * This public method is designed to be exposed as OnClick method for EditText.
     *
     * What it does is to hide ExtensionsPanel if it's showing and show Keyboard.
     */
    public void onClickEditText() {
        Optional.ofNullable(mFragment.get())
                .ifPresent(fragment -> {
                    // Acts only when no keyboard is showing, or in multi-window mode, where the
                    // measured height may not tell whether the keyboard is up.
                    if (KeyboardHelper.computeCurrentKeyboardHeight(fragment) == 0
                            || UiUtils.isInMultiWindowMode(fragment.getActivity())) {
                        ExtensionsPanel panel = ExtensionsPanel.this;
                        panel.post(() -> panel.showKeyboard(fragment));
                    } else {
                        LogUtils.info("the keyboard has already show");
                    }
                });
    }

    /**
     * Hides whichever one is showing, either the panel or the keyboard, but never both in one
     * call.
     */
    public void hideInputPanel() {
        if (mIsShowingPanel) {
            mIsShowingPanel = false;
            mCurrentShowingPanelType = ExtensionsPanelType.DEFAULT_EMPTY;
            setVisibility(View.GONE);
            updateSoftInputMethod(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            Optional.ofNullable(mCallback).ifPresent(LayoutCallBack::onStickerHidden);
        } else {
            Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
                // Hide the cursor while hiding the keyboard.
                mInputEditText.setCursorVisible(false);
                KeyboardHelper.hideKeyboard(fragment);
                mInputEditText.setCursorVisible(true);
            });
        }
    }

    /**
     * Callbacks for panel and keyboard changes.
     */
    public interface LayoutCallBack {
        /**
         * Add callback logic before the sticker panel show.
         */
        void beforePanelShow();

        /**
         * Called when the sticker panel is hidden.
         */
        void onStickerHidden();

        /**
         * Add callback logic before the keyBoard show.
         */
        void beforeKeyBoardShow();

        /**
         * Add callback logic after the keyBoard show.
         */
        void afterKeyBoardShow();

        /**
         * Add callback logic after the sticker panel show.
         */
        void afterPanelShow();
    }

    /**
     * Show or hide the panel of the given type.
     *
     * @param panelType the panel type: default empty or Sticker.
     */
    public void onClickPanelButton(ExtensionsPanelType panelType) {
        Optional.ofNullable(panelType)
                .ifPresent(type -> {
                    View targetView = findViewById(type.getViewId());
                    // A different panel is swapped in place; the keyboard switch runs only if
                    // nothing was showing. Pressing the same button again toggles between the
                    // panel and the keyboard.
                    if (targetView != currentPanel) {
                        switchInsidePanels(targetView);
                        mCurrentShowingPanelType = type;
                        if (!mIsShowingPanel) {
                            switchExtensionsPanelWithKeyboard();
                        }
                    } else {
                        if (mIsShowingPanel) {
                            mCurrentShowingPanelType = ExtensionsPanelType.DEFAULT_EMPTY;
                        } else {
                            mCurrentShowingPanelType = type;
                        }
                        switchExtensionsPanelWithKeyboard();
                    }
                    // Recorded even when findViewById returned null, so a null view counts as the
                    // current panel on the next press.
                    currentPanel = targetView;
                });
    }

    /**
     * Set whether to ignore UP event check.
     *
     * @param isIgnoreUpEventCheck A flag indicating whether the UP event move check is ignored.
     */
    public void setIsIgnoreUpEventCheck(boolean isIgnoreUpEventCheck) {
        mIsIgnoreUpEventCheck = isIgnoreUpEventCheck;
    }
}
