package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.animator.DialPadAnimate;
import com.huawei.contacts.dialpadfeature.dialpad.util.HapEncryptCallUtils;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.model.ImsState;
import com.huawei.simstate.SimFactoryManager;

/**
 * The dialpad's call buttons under the keys: one dial button, or one a SIM card when both cards are
 * on; the delete key, the overflow menu button and the encrypted call button. It shows the buttons
 * that fit the SIM cards, enables dial and delete when there are digits (dial also when the last
 * dialled number can be recalled), and tells the dialpad animation which button it moves.
 */
public class DialerButtonView {
    private static final String KEY_HAS_LAST_DIALED = "dialer_button_has_last_dialed";

    private static final String KEY_RECOMMENDED_NUMBER = "dialer_button_recommended_number";

    /** How long after typing the buttons are brought up to date. */
    private static final long TEXT_CHANGED_DELAY_MS = 100L;

    /** The encrypted call button; never null once {@link #init} has run. */
    public View encryptCallView;

    private final Context mContext;

    private final IDialerCallBack mCallBack;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mUpdateButtonsRunnable = () -> updateButtonStates(true, false);

    private View mFragmentView;

    private DialerView mDialerView;

    private DialerContainer mDialerContainer;

    private View mDialButton;

    private View mDialButton2;

    private View mDialButton3;

    private View mDeleteButton;

    private View mOverflowButton;

    private View.OnClickListener mDialListener;

    private View.OnClickListener mDialListener2;

    private View.OnClickListener mOverflowListener;

    private boolean mHasLastDialed;

    private boolean mIsPaused;

    private boolean mIsButtonsEnabled = true;

    private String mRecommendedNumber;

    private ImsState mImsState;

    public DialerButtonView(Context context, IDialerCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    /** Finds the buttons in the dialpad's view. */
    public void init(View fragmentView, DialerView dialerView, DialerContainer dialerContainer) {
        mFragmentView = fragmentView;
        mDialerView = dialerView;
        mDialerContainer = dialerContainer;
        initDialButtonView();
    }

    /** Finds the buttons again (the dialpad's view may have been laid out anew). */
    public void initDialButtonView() {
        if (mFragmentView == null) {
            return;
        }
        mDialButton = mFragmentView.findViewById(R.id.dialButton);
        mDialButton2 = mFragmentView.findViewById(R.id.nameDialButton2);
        mDialButton3 = mFragmentView.findViewById(R.id.nameDialButton3);
        mDeleteButton = mFragmentView.findViewById(R.id.deleteButton);
        mOverflowButton = mFragmentView.findViewById(R.id.overflow_menu);
        View encryptCall = mFragmentView.findViewById(R.id.encrypt_call);
        encryptCallView = encryptCall == null ? new View(mContext) : encryptCall;
        if (encryptCall == null) {
            encryptCallView.setVisibility(View.GONE);
        }
        // The double-button animation reaches the second button through the first one's tag.
        if (mDialButton2 != null) {
            mDialButton2.setTag(mDialButton3);
        }
        applyListeners();
    }

    /** The single dial button's layout was inflated again: its button is taken from there. */
    public void setSingleDialBtnLayout(View view) {
        if (view == null) {
            return;
        }
        View button = view.findViewById(R.id.dialButton);
        if (button != null) {
            mDialButton = button;
            applyListeners();
        }
        updateButtonStates(true, false);
    }

    /** Dial (and the first card's button), the second card's button, and the overflow menu. */
    public void setOnDialButtonClickListener(View.OnClickListener dialListener,
            View.OnClickListener dialListener2, View.OnClickListener overflowListener) {
        mDialListener = dialListener;
        mDialListener2 = dialListener2;
        mOverflowListener = overflowListener;
        applyListeners();
    }

    private void applyListeners() {
        setListener(mDialButton, mDialListener);
        setListener(mDialButton2, mDialListener);
        setListener(mDialButton3, mDialListener2);
        setListener(mOverflowButton, mOverflowListener);
    }

    private static void setListener(View view, View.OnClickListener listener) {
        if (view != null && listener != null) {
            view.setOnClickListener(listener);
        }
    }

    public void onCreate() {
        mIsPaused = false;
    }

    public void onResume() {
        mIsPaused = false;
        updateButtonStates(true, true);
    }

    public void onPause() {
        mIsPaused = true;
        clearUpdateDialpadButtonMsg();
    }

    public void onDestroy() {
        clearUpdateDialpadButtonMsg();
        mDialerView = null;
        mDialerContainer = null;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        outState.putBoolean(KEY_HAS_LAST_DIALED, mHasLastDialed);
        outState.putString(KEY_RECOMMENDED_NUMBER, mRecommendedNumber);
    }

    public void initFromInstanceStateInOnCreateView(Bundle savedInstanceState) {
        mHasLastDialed = SafetyBundleHelper.getSafeBoolean(savedInstanceState, KEY_HAS_LAST_DIALED, false);
        mRecommendedNumber = SafetyBundleHelper.getSafeString(savedInstanceState, KEY_RECOMMENDED_NUMBER, null);
    }

    /** Whether the last dialled number can be recalled by the dial button on empty digits. */
    public void setFlagHasLastDialed(boolean hasLastDialed) {
        mHasLastDialed = hasLastDialed;
    }

    /** The number whose card the buttons suggest; the buttons are brought up to date. */
    public void updateRecommendedCard(String number) {
        mRecommendedNumber = number;
        updateButtonStates(true, false);
    }

    /** Forgets the suggested number. */
    public void resetState() {
        mRecommendedNumber = null;
    }

    /** A card was inserted or removed: the single or double buttons are shown again. */
    public void updateSingleCardButton() {
        updateButtonStates(true, false);
    }

    /** Enables or disables all call buttons (the dialpad is shown or hidden). */
    public void updateButtonStatus(boolean isEnabled) {
        mIsButtonsEnabled = isEnabled;
        updateButtonStates(true, false);
    }

    public void updateButtonStates(boolean canUpdateDialButton, boolean canUpdateMenuItem, ImsState imsState) {
        mImsState = imsState;
        updateButtonStates(canUpdateDialButton, canUpdateMenuItem);
    }

    /**
     * Shows the dial buttons that fit the SIM cards and enables them, and dial and delete, by the
     * digits; the options menu is rebuilt when canUpdateMenuItem.
     */
    public void updateButtonStates(boolean canUpdateDialButton, boolean canUpdateMenuItem) {
        if (canUpdateDialButton) {
            boolean isDouble = isDoubleButtons();
            setVisibility(mDialButton, isDouble ? View.GONE : View.VISIBLE);
            setVisibility(mDialButton2, isDouble ? View.VISIBLE : View.GONE);
            setVisibility(mDialButton3, isDouble ? View.VISIBLE : View.GONE);
            if (mDialButton != null) {
                mDialButton.setActivated(mImsState != null && mImsState.isImsRegistered());
            }
            updateDialAndDeleteButtonEnabledState(!isDigitsEmpty());
            updateEncryptCallViewStatus();
        }
        if (canUpdateMenuItem && mCallBack != null) {
            mCallBack.performInvalidateOptionsMenu();
        }
    }

    /** As {@link #updateButtonStates(boolean, boolean)}, unless the dialpad is paused. */
    public void updateButtonStatesIfNotPause(boolean needUpdateOverFlowMenu, boolean canUpdateDialButton) {
        if (!mIsPaused) {
            updateButtonStates(canUpdateDialButton, needUpdateOverFlowMenu);
        }
    }

    /**
     * Dial buttons work with digits, or without them to recall the last dialled number; delete
     * works with digits.
     */
    public void updateDialAndDeleteButtonEnabledState(boolean hasDigits) {
        boolean canDial = mIsButtonsEnabled && (hasDigits || mHasLastDialed);
        setEnabled(mDialButton, canDial);
        setEnabled(mDialButton2, canDial);
        setEnabled(mDialButton3, canDial);
        setEnabled(mDeleteButton, hasDigits);
    }

    /** A key was pressed: there are digits now. */
    public void setButtonStateInOnClick() {
        updateDialAndDeleteButtonEnabledState(true);
    }

    public void doOnTextChanged() {
        updateDialAndDeleteButtonEnabledState(!isDigitsEmpty());
    }

    public void updateButtonStatesAfterTextChanged() {
        updateButtonStates(true, false);
    }

    /** Brings the buttons up to date shortly after typing, once for a burst of keys. */
    public void afterTextChangedDelay() {
        mHandler.removeCallbacks(mUpdateButtonsRunnable);
        mHandler.postDelayed(mUpdateButtonsRunnable, TEXT_CHANGED_DELAY_MS);
    }

    public void clearUpdateDialpadButtonMsg() {
        mHandler.removeCallbacks(mUpdateButtonsRunnable);
    }

    /** The encrypted call button shows while encrypted calling is on and digits are typed. */
    public void updateEncryptCallViewStatus() {
        if (encryptCallView == null) {
            return;
        }
        boolean isShow = HapEncryptCallUtils.isAnyEncryptCallEnabled(mContext) && !isDigitsEmpty();
        encryptCallView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /** The screen turned or changed size: the encrypted call button is placed again. */
    public void updateEncryptCallViewAlongWithScreen() {
        updateEncryptCallViewStatus();
    }

    /**
     * The transition the dialpad animation plays with the shown buttons: two buttons, one wide
     * button, or one round button.
     */
    public int getSimStateForAnimate() {
        if (isDoubleButtons()) {
            return DialPadAnimate.DOUBLE_ROUND_RECTANGLE_TYPE;
        }
        if (mDialButton != null && mDialButton.getWidth() > mDialButton.getHeight()) {
            return DialPadAnimate.ROUND_RECTANGLE_TYPE;
        }
        return DialPadAnimate.ROUND_TYPE;
    }

    /** The button that the animation of that transition moves (for two buttons, the first). */
    public View getDialerViewFromSimState(int simState) {
        return simState == DialPadAnimate.DOUBLE_ROUND_RECTANGLE_TYPE ? mDialButton2 : mDialButton;
    }

    /** While the dialpad animation draws the buttons itself, the real ones are hidden. */
    public void hideOrShowDialerButton(boolean isHide) {
        float alpha = isHide ? 0.0f : 1.0f;
        for (View view : new View[] {mDialButton, mDialButton2, mDialButton3}) {
            if (view != null) {
                view.setAlpha(alpha);
            }
        }
    }

    private boolean isDoubleButtons() {
        return SimFactoryManager.isDualSim() && SimFactoryManager.isBothSimEnabled(mContext)
                && mDialButton2 != null && mDialButton3 != null;
    }

    private boolean isDigitsEmpty() {
        return mDialerView == null || mDialerView.isDigitsEmpty();
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private static void setEnabled(View view, boolean isEnabled) {
        if (view != null) {
            view.setEnabled(isEnabled);
        }
    }
}
