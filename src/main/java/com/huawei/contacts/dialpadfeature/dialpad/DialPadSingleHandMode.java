/*
 * Drives the dialpad's one-handed layout. It reads the hand mode from SingleHandModeManager, where
 * -1 and 0 mean the normal full-width layout and 1 and 2 a narrowed one. It inflates two side
 * panels from view stubs on first use and has SingleHandAdapter animate the dialer to the chosen
 * width and offset. Changes come from taps on the panels, two content observers and a big-screen
 * listener, and each is routed to setUpViewsVisibilityInSingleHandMode, which hands the animation
 * to onUpdateSinglehandView. initSingleHandStub, setDialpadAnimate and initKeyLayoutParams must
 * run before the first update, because inflation and animation read what they set.
 * unregisterSingleHandObserver undoes the registrations.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.animator.DialPadAnimate;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.ViewUtil;
import com.huawei.contacts.dialpadfeature.dialpad.gravity.GravityView;
import com.huawei.contacts.dialpadfeature.dialpad.gravity.SingleHandAdapter;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactsPropertyChangeReceiver;
import com.huawei.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.SingleHandModeManager;
import com.huawei.contacts.standardlib.log.Log;

import java.util.Optional;

class DialPadSingleHandMode {
    private static final String TAG = DialPadSingleHandMode.class.getSimpleName();
    /**
     * Read by mSingleHandModeObserver, which skips updates while it is true.
     */
    private boolean mBePause = false;
    /**
     * Cleared when a SingleHandAdapter animation starts and set again when it ends, so panel taps
     * are ignored mid-animation.
     */
    private boolean mCanClickDialpad = true;
    /**
     * Last hand mode applied here: -1 and 0 are normal, 1 and 2 narrowed. Both observers compare
     * the manager's mode against it and ignore a change to the same mode.
     */
    private int mCurMode = -1;
    private DialerButtonView mDialButtonView = null;
    private DialPadAnimate mDialPadAnimate;
    private View mDialerContainer;
    private FrameLayout mGravityParent = null;
    private IDialerHeight mDialerHeight;
    private DialerView mDialerView = null;
    private RelativeLayout mLeftHandLayout;
    private ImageButton mLeftHandModeButton;
    private ViewStub mLeftHandStub;
    private IDialerCallBack mFragmentStateCallBack = null;
    /**
     * Picks the starting height in onUpdateSinglehandView: the full dialer height while digits
     * show, the hidden-buttons dimension otherwise.
     */
    private boolean mIsDigitsVisible = true;
    private boolean mIsLandscape = false;
    /**
     * Flags that keep each content observer registered at most once and let unregistering skip
     * observers never registered.
     */
    private boolean mIsSingleHandModeRegister = false;
    private boolean mIsSingleHandModeSwitchRegister = false;
    private RelativeLayout mRightHandLayout;
    private ImageButton mRightHandModeButton;
    private ViewStub mRightHandStub;
    private Resources mResource = null;
    private Context mContext = null;
    /**
     * Screen width and panel width in pixels, both set by initKeyLayoutParams; their difference is
     * the dialer width used for modes 1 and 2.
     */
    private int mNormalWidth;
    private int mSingleHandWidth;
    private SingleHandAdapter mSingleHandAdapter;
    private SingleHandModeManager mSingleHandManager;
    private ContentObserver mSingleHandModeSwitchObserver;
    /**
     * Equals mSingleHandWidth and is passed to the adapter as the offset for mode 2 only.
     */
    private float mTranslationX;
    /**
     * The right panel selects mode 1 and the left panel mode 2. The choice is saved and panel
     * visibility is left as the animation sets it. Taps are dropped while the dialer or the
     * single-hand animator runs, so the three-argument update always animates from here.
     */
    private final View.OnClickListener changeHandModeOperationListener = view -> {
        if (mDialerView.isAnimationInProgress()) {
            return;
        }
        if (!mCanClickDialpad) {
            return;
        }

        int id = view.getId();
        if (id == R.id.right_hand_mode_view) {
            updateDialpadHandModeView(1, true, true);
        } else if (id == R.id.left_hand_mode_view) {
            updateDialpadHandModeView(2, true, true);
        } else {
            Log.debug(TAG, "OnClickListener: do nothing");
        }
    };
    /**
     * When the stored mode differs from mCurMode, it reapplies it without saving and without
     * animation, then calls updateButtonStates.
     */
    private final ContentObserver mSingleHandModeObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        /**
         * 当内容提供者数据发生变化回调方法
         */
        public void onChange(boolean selfChange) {
            Log.error(TAG, "mSingleHandModeObserver onChange mBePause:" + mBePause);
            // Goes on only when isFragmentStateInvalid() returns false;
            // setUpViewsVisibilityInSingleHandMode bails out on true, so the two read this flag in
            // the same way.
            if (mFragmentStateCallBack.isFragmentStateInvalid()) {
                return;
            }
            if (mSingleHandManager != null && !mBePause) {
                int currentHandMode = mSingleHandManager.getCurrentHandMode();
                Log.error(TAG, "registerSingleMode :: " + currentHandMode + " mCurMode:" + mCurMode);
                if (mCurMode != currentHandMode) {
                    updateDialpadHandModeView(currentHandMode, false, false,
                            false);
                    mDialButtonView.updateButtonStates(true, false);
                }
            }
        }
    };
    /**
     * Registered only from initSingleHandMode after its manager check, so mSingleHandManager is
     * set here. Enabling reapplies the stored mode. Disabling forces mode -1, which hides both
     * panels and passes the full width to the adapter, with no animation.
     */
    private final ContactsPropertyChangeReceiver.BigScreenListener mListener =
            new ContactsPropertyChangeReceiver.BigScreenListener() {
        @Override
        public void onEnabledStatusChanged(boolean enabled) {
            if (enabled) {
                updateDialpadHandModeView(mSingleHandManager.getCurrentHandMode(), false, false);
            } else {
                setUpViewsVisibilityInSingleHandMode(-1, false, false);
            }
        }
    };

    /**
     * Only stores references. The manager exists only when the config flag read in
     * initSingleHandModeManager is true, and code that uses it checks for null or runs after such
     * a check.
     */
    public DialPadSingleHandMode(Context context, IDialerCallBack fragmentStateCallBack,
                                 DialerView dialerView, DialerButtonView dialButtonView,
                                 IDialerHeight dialerHeight) {
        mContext = context;
        mFragmentStateCallBack = fragmentStateCallBack;
        mDialerView = dialerView;
        mDialButtonView = dialButtonView;
        mResource = mContext.getResources();
        // Split-screen landscape state is read once here and not refreshed later.
        mIsLandscape = DialpadUtils.isLandscapeInSplit(mResource,
                mContext);
        mDialerHeight = dialerHeight;
        initSingleHandModeManager();
    }

    /**
     * Animates only when the dialer is not already animating.
     */
    public void updateDialpadHandModeView(int handMode, boolean rememberChosenHandState,
                                          boolean dismissLeftOrRightLayout) {
        updateDialpadHandModeView(handMode, rememberChosenHandState, dismissLeftOrRightLayout,
                !mDialerView.isAnimationInProgress());
    }

    /**
     * 初始化到左手右手布局的单手模式
     *
     * @param rememberChosenHandState  是否保存用户选择的模式
     * @param dismissLeftOrRightLayout 为 true 时不更新左右手布局的可见性
     * @param initUserMotion           是否执行动画
     */
    public void updateDialpadHandModeView(int handMode, boolean rememberChosenHandState,
                                          boolean dismissLeftOrRightLayout, boolean initUserMotion) {
        Log.debug(TAG, "updateDialpadHandModeView currentMode : " + handMode
                                              + " needAnimation: " + initUserMotion);
        // With a manager, the applied mode is what getCurrentHandMode returns after the optional
        // save, not handMode itself; without one, handMode is used directly.
        int singleHandMode;
        if (mSingleHandManager != null) {
            if (rememberChosenHandState) {
                mSingleHandManager.saveUserSelectionHandMode(handMode);
            }
            singleHandMode = mSingleHandManager.getCurrentHandMode();
        } else {
            singleHandMode = handMode;
        }
        // A normal mode needs no work when neither panel is inflated or visible, so the panels are
        // not inflated just to be hidden.
        if (singleHandMode == 0
                || singleHandMode == -1) {
            if ((mRightHandLayout == null || mRightHandLayout.getVisibility() == View.GONE) && (mLeftHandLayout == null || mLeftHandLayout.getVisibility() == View.GONE)) {
                return;
            }
        }
        // Inflates the panels on first use; later calls stop at its guard.
        initSingleHandMode();
        setUpViewsVisibilityInSingleHandMode(singleHandMode, dismissLeftOrRightLayout,
                initUserMotion);
    }

    private void initSingleHandMode() {
        Log.debug(TAG, "initSingleHandMode");
        // Returns when the panels already exist, when initSingleHandStub found no stubs, or when
        // there is no manager, so the stubs are inflated at most once.
        if (mRightHandLayout != null || mRightHandStub == null || mLeftHandStub == null
                || mSingleHandManager == null) {
            return;
        }
        View rightView = mRightHandStub.inflate();
        View leftView = mLeftHandStub.inflate();
        // On a non-source DPI both panels take the panel width and the left one shifts by the
        // dialer width; e.g. a 1080 px screen and 180 px panels give a 900 px shift.
        if (ContactDpiAdapter.isNotSrcDpi()) {
            leftView.setTranslationX(mNormalWidth - mSingleHandWidth);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mSingleHandWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rightView.setLayoutParams(params);
            leftView.setLayoutParams(params);
        }
        mRightHandLayout = rightView.findViewById(R.id.right_hand_mode_view);
        mLeftHandLayout = leftView.findViewById(R.id.left_hand_mode_view);
        // mDialPadAnimate has no null check, so setDialpadAnimate must have run first.
        mDialPadAnimate.setHandLayout(mRightHandLayout, mLeftHandLayout);
        mRightHandModeButton = rightView.findViewById(R.id.right_hand_mode_btn);
        ViewUtil.setStateListIcon(mContext, mRightHandModeButton, false);
        mLeftHandModeButton = leftView.findViewById(R.id.left_hand_mode_btn);
        ViewUtil.setStateListIcon(mContext, mLeftHandModeButton, false);
        mDialPadAnimate.setHandModeButton(mLeftHandModeButton);
        // The adapter gets these views only when the container is a GravityView.
        if (mSingleHandAdapter != null && mDialerContainer instanceof GravityView) {
            mSingleHandAdapter.setAnimatedViews(mRightHandLayout, mLeftHandLayout, (GravityView) mDialerContainer, mGravityParent);
        }
        if (mRightHandLayout != null && mLeftHandLayout != null) {
            mRightHandLayout.setOnClickListener(changeHandModeOperationListener);
            mLeftHandLayout.setOnClickListener(changeHandModeOperationListener);
        }
        // The switch observer is set up only when the feature is enabled; the mode observer is
        // always registered.
        if (mSingleHandManager.isSingleHandFeatureEnabled()) {
            initSwitchObserver();
        }
        registerSingleMode();
        ContactsPropertyChangeReceiver.registerBigScreenListener(mListener);
    }

    /**
     * Builds an observer that acts like the mode observer but animates when the dialer is idle,
     * then registers it once. A null URI leaves it unset, and unregistering then skips it.
     */
    private void initSwitchObserver() {
        Uri uri = mSingleHandManager.getUriForSingleHandModeSwitch();
        Log.debug(TAG, "uriToObserve :: " + uri);
        if (uri == null) return;
        mSingleHandModeSwitchObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                Log.debug(TAG, "mSingleHandModeSwitchObserver onChange");
                if (mFragmentStateCallBack.isFragmentStateInvalid()) {
                    return;
                }
                if (mSingleHandManager == null) {
                    return;
                }
                int currentMode = mSingleHandManager.getCurrentHandMode();
                if (currentMode != mCurMode) {
                    updateDialpadHandModeView(mSingleHandManager.getCurrentHandMode(), false, false);
                    mDialButtonView.updateButtonStates(true, false);
                }
            }
        };
        if (!mIsSingleHandModeSwitchRegister) {
            CommonUtilMethods.registerContentObserver(mContext,
                    mSingleHandManager.getUriForSingleHandModeSwitch(), false,
                    mSingleHandModeSwitchObserver);
            mIsSingleHandModeSwitchRegister = true;
        }
    }

    /**
     * Registers the mode observer at most once; no manager or a null URI leaves it unregistered.
     */
    private void registerSingleMode() {
        if (mSingleHandManager == null) return;
        Uri uri = mSingleHandManager.getUriForSingleHandMode();
        Log.debug(TAG, "registerSingleMode :: " + uri);
        if (uri == null) return;
        if (!mIsSingleHandModeRegister) {
            CommonUtilMethods.registerContentObserver(mContext, uri, false,
                    mSingleHandModeObserver);
            mIsSingleHandModeRegister = true;
        }
    }

    /**
     * Applies the given visibility, VISIBLE or GONE alike.
     */
    private void setSingleHandViewGone(View view, int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * Shows the one panel that matches the current mode: the left for mode 1, the right for mode
     * 2, neither for 0 and -1. It then recomputes the digits height.
     */
    private void showSingleHandLayout() {
        Log.debug(TAG, "showSingleHandLayout");
        if (mSingleHandManager == null) return;
        // Panels are inflated here unless in split-screen landscape.
        if (mLeftHandLayout == null && !mIsLandscape) {
            initSingleHandMode();
        }
        if (mSingleHandManager.getCurrentHandMode() == 0 ||
                mSingleHandManager.getCurrentHandMode() == -1) {
            if (mLeftHandLayout != null) {
                setSingleHandViewGone(mLeftHandLayout, View.GONE);
            }
            if (mRightHandLayout != null) {
                setSingleHandViewGone(mRightHandLayout, View.GONE);
            }
        } else {
            if (mLeftHandLayout != null && mSingleHandManager.getCurrentHandMode() == 1) {
                setSingleHandViewGone(mLeftHandLayout, View.VISIBLE);
            } else {
                if (mLeftHandLayout != null) {
                    setSingleHandViewGone(mLeftHandLayout, View.GONE);
                }
            }
            if (mRightHandLayout != null && mSingleHandManager.getCurrentHandMode() == 2) {
                setSingleHandViewGone(mRightHandLayout, View.VISIBLE);
            } else {
                if (mRightHandLayout != null) {
                    setSingleHandViewGone(mRightHandLayout, View.GONE);
                }
            }
        }
        mDialerHeight.changeDialerDigitsHeight();
    }

    public int getCurMode() {
        return mCurMode;
    }

    /**
     * Creates the adapter, ties mCanClickDialpad to its animator and takes the widths; e.g. a 1080
     * px screen and a 180 px dimension give mNormalWidth 1080 and mTranslationX 180.
     */
    public void initKeyLayoutParams(Context context) {
        mSingleHandAdapter =
                new SingleHandAdapter(context);
        mSingleHandAdapter.setAnimatorListener(new SingleHandAdapter.AnimatorListener() {
            @Override
            public void onAnimatorEnd(ObjectAnimator anim) {
                mCanClickDialpad = true;
            }

            @Override
            public void onAnimatorStart(ObjectAnimator ainm) {
                mCanClickDialpad = false;
            }
        });
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        mNormalWidth = displayMetrics.widthPixels;
        mSingleHandWidth =
                DialpadDimenUtil.getDimenPixelSize(mContext, R.dimen.contact_dialpad_single_hand_width);
        mTranslationX = mSingleHandWidth;
    }

    /**
     * When config_init_single_hand_mode is false no manager is created and isNeedSingleHandMode
     * returns false.
     */
    public final void initSingleHandModeManager() {
        boolean needInitSingleHandMode = mContext.getApplicationContext().getResources()
                .getBoolean(R.bool.config_init_single_hand_mode);
        if (needInitSingleHandMode) {
            mSingleHandManager = SingleHandModeManager.getInstance(mContext.getApplicationContext());
        }
    }

    /**
     * 初始化布局
     */
    public void initSingleHandStub(View dialerView) {
        // A null view leaves the stubs unset, so initSingleHandMode never inflates.
        Optional.ofNullable(dialerView).ifPresent(view -> {
            mRightHandStub = view.findViewById(R.id.right_hand_mode_view_stub);
            mLeftHandStub = view.findViewById(R.id.left_hand_mode_view_stub);
        });
    }

    /**
     * 是否 左右手模式
     */
    public boolean isInLeftOrRightState() {
        // Reads the cached mCurMode without asking the manager.
        boolean isNormalState = mCurMode == -1 ||
                mCurMode == 0;
        Log.debug(TAG, "isInLeftOrRightState: " + !isNormalState);
        return !isNormalState;
    }

    /**
     * 判断是否需要单手模式
     */
    public boolean isNeedSingleHandMode() {
        return (mSingleHandManager != null);
    }

    /**
     * @return 是否处于单手模式
     */
    public boolean isSingleHandMode() {
        // Refreshes mCurMode from the manager as a side effect and returns true for modes 0 and
        // -1; without a manager it returns false and leaves mCurMode unchanged.
        boolean isSingleHandMode = false;
        if (isNeedSingleHandMode()) {
            mCurMode = mSingleHandManager.getCurrentHandMode();
            isSingleHandMode = mCurMode == 0 ||
                    mCurMode == -1;
        }
        return isSingleHandMode;
    }

    public void onUpdateSinglehandView(int currentMode, boolean dismissLeftOrRightLayout,
                                       boolean initUserMotion) {
        Log.debug(TAG, "onUpdateSinglehandView mIsAnimationInProgress: "
                + mDialerView.isAnimationInProgress() + " mCanClickDialpad: "
                + mCanClickDialpad + " currentMode: " + currentMode);
        // Needs both inflated panels and a manager; otherwise nothing animates.
        if (mRightHandLayout == null || mLeftHandLayout == null) {
            return;
        }
        if (mSingleHandManager == null) {
            return;
        }
        //拨号盘动画进行中时不执行单手动画
        if (mDialerView.isAnimationInProgress()) {
            initUserMotion = false;
        }
        // mCurMode keeps the requested value, so -1 stays -1 here while the adapter receives 0
        // below.
        mCurMode = currentMode;
        //获取动画执行前的拨号盘高度
        int orgH = mResource
                .getDimensionPixelSize(R.dimen.dialpad_additional_buttons_layout_hidden_height);
        boolean digisVisible = mIsDigitsVisible;
        if (digisVisible) {
            orgH = mDialerHeight.getDialerHeight(digisVisible);
        }
        // Both panels are made visible before the animator starts;
        // setUpViewsVisibilityInSingleHandMode hides them afterwards when needed.
        if (mRightHandLayout.getVisibility() == View.GONE) {
            setSingleHandViewGone(mRightHandLayout, View.VISIBLE);
        }
        if (mLeftHandLayout.getVisibility() == View.GONE) {
            setSingleHandViewGone(mLeftHandLayout, View.VISIBLE);
        }
        // Modes 1 and 2 narrow the dialer to mNormalWidth - mSingleHandWidth (1080 - 180 = 900)
        // and are saved, and mode 2 also passes the offset. Any other mode passes the full width,
        // is sent as 0 and is not saved.
        if (currentMode == 1) {
            mSingleHandAdapter.initAnimatorSet(mNormalWidth - mSingleHandWidth, orgH, 0);
            mSingleHandManager.saveUserSelectionHandMode(currentMode);
        } else if (currentMode == 2) {
            mSingleHandAdapter.initAnimatorSet(mNormalWidth - mSingleHandWidth, orgH, mTranslationX);
            mSingleHandManager.saveUserSelectionHandMode(currentMode);
        } else {
            mSingleHandAdapter.initAnimatorSet(mNormalWidth, orgH, 0);
            currentMode = 0;
        }
        mSingleHandAdapter.startAnimatorUpdateView(true, currentMode, initUserMotion);
        mDialerHeight.changeDialerDigitsHeight();
    }

    public void resetSingleHandMode(boolean isDialpadClick) {
        // Acts when isSingleHandMode returns false (mode 1 or 2, or no manager) or a panel is not
        // GONE. Calling it first also refreshes mCurMode.
        if ((!isSingleHandMode()) || (mRightHandLayout != null && mRightHandLayout.getVisibility() != View.GONE) || (mLeftHandLayout != null && mLeftHandLayout.getVisibility() != View.GONE)) {
            showSingleHandLayout();
            if (mLeftHandLayout != null) {
                // The background depends on isDialpadClick, and it is set even when
                // showSingleHandLayout returned early for lack of a manager.
                mLeftHandLayout.setBackgroundResource(isDialpadClick ? R.drawable.ic_dialer_menu_background : R.drawable.csp_bottom_emui);
            }
            if (mRightHandLayout != null) {
                mRightHandLayout.setBackgroundResource(isDialpadClick ? R.drawable.ic_dialer_menu_background : R.drawable.csp_bottom_emui);
            }
        }
    }

    public void setDialerContainer(View dialerContainer) {
        this.mDialerContainer = dialerContainer;
    }

    public void setDialpadAnimate(DialPadAnimate dialPadAnimate) {
        mDialPadAnimate = dialPadAnimate;
    }

    public void setDigitsVisible(boolean isVisible) {
        mIsDigitsVisible = isVisible;
    }

    /**
     * dismissLeftOrRightLayout is ignored for the animation, which always gets true. Afterwards it
     * decides whether the panels follow the mode: mode 2 shows the right panel, any other mode the
     * left. Modes -1 and 0 hide both.
     */
    public void setUpViewsVisibilityInSingleHandMode(int mode, boolean dismissLeftOrRightLayout,
                                                     boolean initUserMotion) {
        Log.debug(TAG, "setUpViewsVisibilityInSingleHandMode mode:" + mode
                + " fromMotion:" + dismissLeftOrRightLayout + " anim:" + initUserMotion);
        if (mFragmentStateCallBack.isFragmentStateInvalid()) {
            return;
        }
        // Stored before animating, so the observers see this mode as applied; without a manager
        // the method ends after onUpdateSinglehandView, which returns at its own guard.
        mCurMode = mode;
        mDialerHeight.changeDialerDigitsHeight();
        onUpdateSinglehandView(mode, true, initUserMotion);
        if (mSingleHandManager == null) {
            return;
        }
        if (mode == -1 || mode == 0) {// 重置右手左手面板
            if (mRightHandLayout != null) {
                setSingleHandViewGone(mRightHandLayout, View.GONE);
            }
            if (mLeftHandLayout != null) {
                setSingleHandViewGone(mLeftHandLayout, View.GONE);
            }
            return;
        }
        boolean isRightMode = mode == 2;
        Log.debug(TAG, "setUpViewsVisibilityInSingleHandMode singleHandMode: " + mode);
        if (!dismissLeftOrRightLayout) {
            if (mRightHandLayout != null) {
                setSingleHandViewGone(mRightHandLayout, isRightMode ? View.VISIBLE : View.GONE);
            }
            if (mLeftHandLayout != null) {
                setSingleHandViewGone(mLeftHandLayout, isRightMode ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * 注销单手监听
     */
    public void unregisterSingleHandObserver() {
        // The big-screen listener is removed even without a manager. Each observer is unregistered
        // only if its flag shows it was registered, and the flag is then cleared.
        ContactsPropertyChangeReceiver.unRegisterBigScreenListener(mListener);
        if (!isNeedSingleHandMode()) return;
        if (mIsSingleHandModeRegister && mSingleHandModeObserver != null && mContext.getContentResolver() != null) {
            mContext.getContentResolver().unregisterContentObserver(mSingleHandModeObserver);
            mIsSingleHandModeRegister = false;
        }
        if (mIsSingleHandModeSwitchRegister && mSingleHandModeSwitchObserver != null && mContext.getContentResolver() != null) {
            mContext.getContentResolver().unregisterContentObserver(mSingleHandModeSwitchObserver);
            mIsSingleHandModeSwitchRegister = false;
        }
    }
}
