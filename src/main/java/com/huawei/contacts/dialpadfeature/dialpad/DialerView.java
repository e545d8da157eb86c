/*
 * Drives the dial pad screen: the number field in the header, the key table and its long presses,
 * the action items under the number, the floating buttons and the paste popup fed from the
 * clipboard. Each edit of the number field passes through MyTextWatcher into this class's own
 * TextWatcher methods, which update the search query, header visibility, location text and button
 * states through DialerPresenter, IDialerCallBack, DialerContainer and DialerButtonView.
 * mShouldShowDialpad holds the wanted pad state, mDialpadVisible the applied one, and mNumForReal
 * the unmasked number behind masked text. The owner must call setPresenter, onCreate and init
 * before text or key events arrive, and lifecycle calls run through to onDestroy, which stops the
 * handler, observers and clipboard thread.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SystemPropertiesF;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.performance.PLog;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.DialerHighlighter;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.huawei.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.huawei.hicontacts.utils.ClipboardUtils;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.Constants;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.ExceptionCapture;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.MdmUtils;
import com.huawei.hicontacts.utils.SharePreferenceUtil;
import com.huawei.contacts.dialpadfeature.dialpad.util.ShowErrorDiallogUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.SingleHandModeManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.SpecialCharSequenceMgr;
import com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils;
import com.huawei.contacts.dialpadfeature.dialpad.widget.DialpadHeaderLayout;
import com.huawei.contacts.standardlib.CountryMonitor;
import com.huawei.contacts.standardlib.PhoneNumberFormatter;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.SplitPeopleActivity;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.AppSplitScreenUtils;
import com.huawei.contacts.standardlib.util.FabAnimationManager;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.contacts.standardlib.util.NewHonorUtils;
import com.huawei.uikit.hwcommon.drawable.HwFocusedOutlineDrawable;
import com.huawei.uikit.hwcommon.drawable.HwOutlineDrawable;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontactlib.utils.CommonContactsUtils;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.vendor.widget.MeeTimeDigitsEditText;
import com.huawei.simstate.SimFactoryManager;
import com.huawei.simstate.SimStateUtils;
import com.huawei.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the number field's text watcher (wrapped by MyTextWatcher), as the click, long-click,
 * touch and key listener for the dial keys, as DialerContainer's event handler, and as the
 * callback for the phone number formatter and country changes, so one instance receives events
 * from all of them.
 */
public class DialerView implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener,
        DialerContainer.DialerEventHandler, View.OnKeyListener, TextWatcher,
        PhoneNumberFormatter.ITextWatcherCreatedListener, CountryMonitor.ICountryIsoCallback {
    /**
     * Local broadcast action registered in onCreate; receiving it only sets
     * mShouldClearDigitsOnStop, so the digits are cleared at the next onStop or onResume rather
     * than at once.
     */
    private static final String ACTION_CLEAR_DIALPAD_DIGIST = "action_clear_dialpad_digist";

    private static final float BODY_FONT_SIZE = 14.0F;

    /**
     * Milliseconds the new-contact action stays locked after a press; the handler clears
     * mHasClickedNewContact when MSG_CLICK_NEWCONTACT fires after this delay.
     */
    private static final long CAN_DIAL_OUT_DELAY = 500L;

    /**
     * Font scale above which the location text is pinned, in init, to BODY_FONT_SIZE times this
     * value, so 14 × 1.45 = 20.3 dip however large the system font scale is.
     */
    private static final float DEFAULT_MAXIMUM_FONT = 1.45F;

    private static final int DEFAULT_PADDING_VALUE = 0;

    private static final String DIALER_POP_SHOW = "dialer_pop_show";

    // Keys used when caching digist status
    private static final String DIGITS_HEAD_LOCATION_TEXT = "digits_head_location_text";

    private static final String DIGITS_HEAD_TEXT = "digits_head_text";

    private static final int DOUBLE = 2;

    /**
     * Longest time, in milliseconds, the main thread waits in getFromClipAsync for the clipboard
     * read before giving up and returning null.
     */
    private static final long GET_CLIPBOARD_MAX_TIME = 200L;

    /**
     * Upper bound for logNumBtnTimeConsumption; a gap this long or longer is treated as unrelated
     * to the last key press and is not logged.
     */
    private static final long INVALID_DIGIST_CHANGE_TIME = 5000L;

    /**
     * Sentinel for setMarginLayoutParams meaning keep the margin already set on that side.
     */
    private static final int INVALID_MARGIN = -1;

    private static final String KEY_SEARCH_YELLOWPAGE_CONTROL = "search_yellowpage_control";

    private static final String KEY_SECURE_GESTURE_NAVIGATION = "secure_gesture_navigation";

    /**
     * Used twice: as the preference key under which showPop stores a SHA-256 digest of the shown
     * clipboard text, and as the saved-state key holding the plain mLastPasteText.
     */
    private static final String LAST_PASTE_TEXT = "last_paste_text";

    // Keys used when caching dialog dismissing
    private static final String LAST_VT_NUM = "last_vt_num";

    /**
     * Message id that unlocks the new-contact action; it is the only id DialerViewHandler acts on.
     */
    private static final int MSG_CLICK_NEWCONTACT = 263;

    private static final String NEED_REBUILD_VT_DISABLED_DIALOG = "need_rebuild_vt_disabled_dialog";

    private static final String NEED_REBUILD_VT_SIM_CHOOSER = "need_rebuild_vt_sim_chooser";

    /**
     * Delay before the paste popup is created in onResume on lite products, which do not build it
     * straight away.
     */
    private static final int POST_DELAY_TIME_MILLIS = 200;

    /**
     * Request code passed with the READ_SMS permission request in sendSmsMessage.
     */
    public static final int QUERY_SMS_PERMISSION_RESULT_CODE = 3;

    private static final String SHOULD_CLEAR_DIGITS = "cleardigits";

    private static final String TAG = "DialerView";

    private static final long THRESHOLD_DIGIST_CHANGE_LAGGY = 100L;

    /**
     * Serves both as the debounce delay for Runnable4TextChangedDelay and as the minimum gap
     * between two accepted video call clicks.
     */
    private static final int UPDATE_MODE_DELAY_MILLIS = 500;

    /**
     * When true, the next non-empty text change moves the caret to the end of the digits and
     * resets this flag; taps on the field set it back to false.
     */
    protected boolean isCursorPositionFirst;

    private ClipboardManager mClipboard;

    /**
     * Must be set through setPresenter before any text, key or animation event, since those paths
     * call it without a null check.
     */
    DialerPresenter mDialerPresenter = null;

    private View mDialerContainerView = null;

    private RelativeLayout mDigitsRelativeLayout = null;

    /**
     * Stays null until init inflates the digits stub; most methods check it and do nothing while
     * it is null.
     */
    private MeeTimeDigitsEditText mDigits;

    private DialpadHeaderLayout mDigitsContainer;

    private String mDigitsContentDescription;

    private ViewStub mDigitsStub;

    private Fragment mFragment = null;

    private IDialerCallBack mFragmentCallBack = null;

    private View mFragmentView = null;

    private boolean mHasClickedNewContact;

    private boolean mIsAnimationInProgress;

    private boolean mIsDialerPopShow;

    /**
     * Clipboard text last offered in the popup, or recorded as already seen; checkNeedShowPop
     * skips the popup when the clipboard still holds this text.
     */
    private String mLastPasteText;

    private String mLastVtNum;

    /**
     * Height the header occupies from the top, header height plus status bar height when that
     * applies; handed to the fragment as the animation translation and smart search top margin.
     */
    private int mMargintTop;

    private View.OnLayoutChangeListener mOnLayoutChangeListener;

    /**
     * Formatter watcher handed in through setTextWatcher; onCountryIsoChanged removes it and
     * installs a new one so formatting follows the new country.
     */
    private TextWatcher mPhoneNumberFormattingTextWatcher;

    /**
     * Loaded from a config string resource in init; when empty, no number is blocked by
     * dialVideoCall or processOtaspdial.
     */
    private String mProhibitedPhoneNumberRegexp;

    /**
     * When true, onStop or onResume clears the digits once and resets the flag; set after a video
     * call starts, by the local broadcast, or restored from saved state.
     */
    private boolean mShouldClearDigitsOnStop;

    /**
     * Wanted pad state; it can differ from mDialpadVisible while an animation runs, and the
     * animator listener applies it when the animation ends.
     */
    private boolean mShouldShowDialpad;

    private TextView mShowDialpadLocation;

    private SharedPreferences mSp;

    private AlertDialog mVtCallDisabledHintDialog;

    private AlertDialog mVtCallSimChooserDialog;

    /**
     * Recorded in beforeTextChanged so onTextChanged can tell whether the field switched between
     * empty and non-empty.
     */
    private boolean mWasEmptyBeforeTextChange;

    private DialerContainer mDialerContainer = null;

    private DialerButtonView mDialButtonView = null;

    private Context mContext = null;

    private Resources mResource = null;

    private boolean mIsLandscape = false;

    /**
     * Read once at construction; updateDialButton picks the full multi-SIM update or the
     * single-SIM enable update from it.
     */
    private boolean mIsPhoneMultiSim = SimFactoryManager.isDualSim();

    private boolean mIsFirstVideoCallObserverMsg = false;

    /**
     * False when the clipboard's digest matches the one stored by showPop, which suppresses the
     * popup once; checkNeedShowPop sets it back to true afterwards.
     */
    private boolean mIsPasteTextChanged = true;

    private DialerViewBroadcastReceiver mLocalBroadcastReceiver = new DialerViewBroadcastReceiver(this);

    private SearchYellowPageControlContentObserver yellowPageControlContentObserver;

    /**
     * Wall-clock time of the last digit change start, set by dotDigistChangeStartTime and read by
     * logNumBtnTimeConsumption.
     */
    private long mDigistChangeStartTime = 0L;

    /**
     * Uptime of the last accepted video call click, used to drop clicks closer than
     * UPDATE_MODE_DELAY_MILLIS.
     */
    private long mLastVtClickTime = 0L;

    /**
     * Real number behind the masked text shown in the field; getDigitsText returns it while
     * non-empty, and afterTextChanged empties it once the shown text no longer equals the masked
     * form.
     */
    private String mNumForReal = "";

    /**
     * Restored from saved state; when true, rebuildVtDialog shows the SIM chooser again for
     * mLastVtNum.
     */
    private boolean mShouldRebuildVideoCallSimChooser = false;

    private boolean mShouldRebuildVideoCallDisabledDialog = false;

    /**
     * Last cleaned number sent to onQueryStringChanged; an unchanged value stops
     * updateTextChangedNotEmpty early, and an empty field resets it to null.
     */
    private String mQueryString = null;

    /**
     * Set to null in onDestroy; later calls that post to it check for null first.
     */
    private Handler mHandler = new DialerViewHandler(this);

    private View mMultiPartyFab = null;

    private View mHwFab = null;

    private FabAnimationManager mFabAnimationManager = new FabAnimationManager();

    /**
     * Header state as last set by showDigistHeader, compared with the header's real visibility
     * before any change.
     */
    private boolean isDigistHeadShown = false;

    /**
     * When false, the next non-empty text change does not request the animated header; it is set
     * back to true after that change.
     */
    private boolean mCachedNeedShowDigistHeader = true;

    /**
     * Applied pad state, set by showDialpad and hideDialpad; hide animations start only while it
     * is true.
     */
    private boolean mDialpadVisible = false;

    /**
     * A single instance is reused so removeCallbacks can cancel the pending run and restart the
     * debounce on every edit.
     */
    private Runnable4TextChangedDelay mRunable4TextChangedDelay = new Runnable4TextChangedDelay();

    private NavigationContentObserver navigationContentObserver;

    /**
     * Listener for the pad show or hide animation built in setDigitsVisible; at start it marks the
     * animation as running and notifies the presenter, at end it applies the final pad and button
     * states.
     */
    private Animator.AnimatorListener mDialpadAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Log.debug(TAG, "mDialpadAnimationDownListener onAnimationEnd mIsDialpadVisible :: "
                    + mShouldShowDialpad);
            // Clearing the flag first lets hideDial and startShowOrHideDialpad accept input again
            // once the animation is over.
            setIsAnimationInProgress(false);
            if (mShouldShowDialpad) {
                showDialpad();
            } else {
                hideDialpad();
            }
            // Both floating buttons show only when the pad ends up hidden.
            setMultiPartyFabState(!mShouldShowDialpad);
            setFabState(!mShouldShowDialpad);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
            Log.debug(TAG, "mDialpadAnimationDownListener onAnimationStart");
            setIsAnimationInProgress(true);
            // The height is reported as the animation starts, so listeners can lay out for the
            // target state while it plays.
            mDialerPresenter.onDialerStateChange(getDialerHeight(false));
            mDialerPresenter.onDialPadStateChange(mShouldShowDialpad);
        }
    };

    private DialerClipborad mDialerClipborad;

    private DialpadFragmentHelper dialpadFragmentHelper;

    private boolean mIsInHiCarScreen;

    private boolean mHasLastCalledNumber = false;

    /**
     * Single worker with an unbounded queue; clipboard reads from the main thread run here so they
     * can be abandoned after GET_CLIPBOARD_MAX_TIME.
     */
    private final ThreadPoolExecutor mClipboardExecutor;

    private SpecialCharSequenceMgr mSpecialCharSequenceMgr;

    /**
     * Handles taps on the action items built by DialerContainer; each item carries a ChoiceItem
     * tag whose id picks new contact (0), send message (2), add to existing contact (3) or video
     * call (4).
     */
    private final View.OnClickListener emptylistbuttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Object object = view.getTag();
            // Taps within 1000 ms of the previous one and views without a ChoiceItem tag fall
            // through to the warning below.
            if (object instanceof DialerContainer.ChoiceItem && !AppUtils.isFastClick(1000)) {
                int id = ((DialerContainer.ChoiceItem) object).id;
                switch (id) {
                    case 0:
                        // mHasClickedNewContact blocks repeat launches until MSG_CLICK_NEWCONTACT
                        // clears it CAN_DIAL_OUT_DELAY later, so a double tap opens one editor.
                        if (!mHasClickedNewContact && mHandler != null) {
                            if (PermissionsUtil.hasContactsPermissions(mContext)) {
                                mHasClickedNewContact = true;
                                mHandler.sendEmptyMessageDelayed(MSG_CLICK_NEWCONTACT,
                                        CAN_DIAL_OUT_DELAY);
                                addNewContact();
                                // Dashes and blanks are removed before the number goes to the
                                // fragment, unlike the raw text put into the editor intent by
                                // addNewContact.
                                String phoneNumber = CommonContactsUtils.removeDashesAndBlanks(
                                        getDigitsText());
                                mFragmentCallBack.setNewContactNumber(phoneNumber);
                                DialPadUsageReport.reportNewContact(mContext);
                            } else {
                                showDenyContactDialog();
                                Log.info(TAG, "DialerView#onClick new_contact showDenyContactDialog");
                            }
                        }
                        break;
                    case 2:
                        // Goes straight to DialpadUtils.sendSmsMessage, skipping the READ_SMS
                        // check done by this class's own sendSmsMessage used by onClick.
                        DialpadUtils.sendSmsMessage(mFragment.getActivity(), getDigitsText());
                        DialPadUsageReport.report(mContext.getResources().getInteger(
                                R.integer.ID_SEND_MSG_DIALPAD), mContext);
                        break;
                    case 3:
                        // Without contacts permission a denial dialog is shown and the contact
                        // picker is not opened.
                        if (PermissionsUtil.hasContactsPermissions(mContext)) {
                            String numberWithoutSpecialLetter = CommonContactsUtils.removeDashesAndBlanks(
                                    getDigitsText());
                            mFragmentCallBack.setNewContactNumber(numberWithoutSpecialLetter);
                            addExistContact();
                        } else {
                            showDenyContactDialog();
                            Log.info(TAG, "DialerView#onClick new_contact showDenyContactDialog");
                        }
                        break;
                    case 4:
                        // Example: an accepted click at 1000 ms followed by one at 1300 ms gives
                        // 300 < 500, so the second is dropped; a click at 1600 ms is accepted and
                        // resets the reference time.
                        long currentTime = SystemClock.uptimeMillis();
                        // Ignore repeated video call clicks within a short interval
                        if (!(currentTime - mLastVtClickTime < UPDATE_MODE_DELAY_MILLIS)) {
                            mLastVtClickTime = currentTime;
                            dialVideoCall();
                        }
                        break;
                    default:
                        Log.warn(TAG, "onItemClick: unexpected itemId: " + id);
                }
            } else {
                Log.warn(TAG, "onItemClick: unexpected itemId: null or fast click");
            }
        }
    };

    /**
     * Asks DialerContainer for the dialer height; the flag is passed through unchanged.
     */
    public int getDialerHeight(boolean status) {
        return mDialerContainer.getDialerHeight(status);
    }

    /**
     * Set the digits text, masking the shown number for enterprise use.
     *
     * @param number the real number
     */
    public void setDigitsText(String number) {
        // Nothing happens while the field is not yet inflated.
        if (mDigits != null) {
            dotDigistChangeStartTime();
            // The real number is stored before setText, so the afterTextChanged triggered by
            // setText finds the shown text equal to the masked number and keeps mNumForReal.
            mNumForReal = number;
            String hideNum = MdmUtils.hideNumberForEnterprise(number);
            mDigits.getDelegateEditText().setText(hideNum);
        }
    }

    /**
     * Public entry that never marks the change as coming from a settings change.
     */
    public void setDigitsVisible(boolean flag, boolean animate) {
        setDigitsVisible(flag, animate, false);
    }

    /**
     * Applies a wanted pad state, with or without animation; when a DialerContainer animation is
     * already running the request is ignored and mShouldShowDialpad keeps its old value.
     */
    private void setDigitsVisible(boolean flag, boolean animate, boolean isSettingsChanged) {
        Log.debug(TAG, "setDigitsVisible flag :: " + flag + " animate :: " + animate);
        if (mDialerContainer == null) {
            Log.debug(TAG, "setDigitsVisible mDialerContainer is null");
            return;
        }
        boolean animateOfPad = animate;
        // In split screen the pad never animates, whatever the caller asked.
        if (DisplayShareUtils.isNeedSplitScreen(mContext)) {
            animateOfPad = false;
        }
        boolean oldShouldShowDialpad = mShouldShowDialpad;
        mShouldShowDialpad = mDialerContainer.isAnimateRun() ? oldShouldShowDialpad : flag;
        // Non-animated path: the pad, both floating buttons and the presenter are updated at once,
        // and the animator listener is not involved.
        if (!animateOfPad || mDialerContainerView == null) {
            mDialerContainer.resetDialPadAnim();
            // In split screen the multi-party button stays visible whether the pad is shown or
            // not.
            if (DisplayShareUtils.isNeedSplitScreen(mContext)) {
                setMultiPartyFabState(true);
            } else {
                setMultiPartyFabState(!mShouldShowDialpad);
            }
            setFabState(!mShouldShowDialpad);
            showOrHideDialpad();
            mDialerPresenter.onDialerStateChange(isSettingsChanged);
            mDialerPresenter.onDialPadStateChange(mShouldShowDialpad);
            return;
        }
        // Guards against starting a second animation while one runs; the wanted state is restored
        // to what it was.
        if (mDialerContainer.isAnimateRun()) {
            mShouldShowDialpad = oldShouldShowDialpad;
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.addListener(mDialpadAnimatorListener);
        int dialerHeight = getDialerHeight(true, true);
        if (!mShouldShowDialpad) {
            // Hiding animates only when the pad is applied as visible and the dial floating button
            // exists; otherwise it returns with mShouldShowDialpad already set to false.
            if (!mDialpadVisible || getFab() == null) {
                return;
            }
            // Buttons are shown before the hide animation starts, so they are visible while the
            // pad slides away.
            if (getMultiPartyFab() != null) {
                setMultiPartyFabState(true);
            }
            setFabState(true);
            mDialerContainer.startAnimation(set, dialerHeight, 1);
        } else if (!HiCarUtils.isInHiCarScreen(mContext)) {
            showDialpad();
            mDialerContainer.startAnimation(set, dialerHeight, 0);
        } else {
            showDialpad();
        }
    }

    /**
     * Passes both flags to DialerContainer, which works out the height.
     */
    public int getDialerHeight(boolean isSmartSearchHeightGreaterThanPadHeight,
            boolean isNeedConsiderSmartSearch) {
        return mDialerContainer.getDialerHeight(isSmartSearchHeightGreaterThanPadHeight,
                isNeedConsiderSmartSearch);
    }

    /**
     * Set the digits text and the selection.
     *
     * @param number the real number
     * @param initSelector selection position, -1 for the end
     */
    public void setDigitsText(String number, int initSelector) {
        setDigitsText(number, initSelector, false, false);
    }

    /**
     * Set the digits text, the selection and optionally the cursor visibility.
     *
     * @param number the real number
     * @param initSelector selection position, -1 for the end
     * @param setCursor is set the cursor visible
     * @param isVisible is the cursor visible
     */
    public void setDigitsText(String number, int initSelector, boolean setCursor, boolean isVisible) {
        if (mDigits != null) {
            dotDigistChangeStartTime();
            mNumForReal = number;
            String hideNum = MdmUtils.hideNumberForEnterprise(number);
            mDigits.getDelegateEditText().setText(hideNum);
            // initSelector -1 puts the caret after the last character, a positive value puts it at
            // that index, and 0 leaves the selection where setText left it.
            if (initSelector == -1) {
                mDigits.getDelegateEditText().setSelection(mDigits.getDelegateEditText()
                        .getText().length());
            } else if (initSelector > 0) {
                mDigits.getDelegateEditText().setSelection(initSelector);
            }
            if (setCursor) {
                // Set cursor visibility
                mDigits.getDelegateEditText().setCursorVisible(isVisible);
            }
        }
    }

    /**
     * Takes the activity of the fragment as its context, builds the key table container and the
     * button view around the fragment callback, and reads the car screen state once for later
     * checks.
     */
    public DialerView(@NonNull Fragment fragment, @NonNull IDialerCallBack fragmentCallBack,
            @NonNull DialpadFragmentHelper helper) {
        mContext = fragment.getActivity();
        dialpadFragmentHelper = helper;
        mFragment = fragment;
        mFragmentCallBack = fragmentCallBack;
        mDialerContainer = new DialerContainer(mContext, mFragmentCallBack, this, mFragment);
        mDialButtonView = new DialerButtonView(mContext, fragmentCallBack);
        mIsInHiCarScreen = HiCarUtils.isInHiCarScreen(mContext);
        // One thread, no idle keep-alive and an unbounded queue, so clipboard reads run one at a
        // time in order.
        mClipboardExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>());
        mSpecialCharSequenceMgr = new SpecialCharSequenceMgr();
    }

    // Long press on * or # inserts a pause or wait character where allowed
    private void checkAndSendKeyPress(int keyVal) {
        // With nothing typed, a long press on * or # enters the plain star or pound key instead.
        if (isDigitsEmpty()) {
            sendKeyPress(false, keyVal);
            return;
        }
        String value = mDigits.getDelegateEditText().getText().toString();
        int start = mDigits.getDelegateEditText().getSelectionStart();
        int end = mDigits.getDelegateEditText().getSelectionEnd();
        // No selection: a pause is always appended; a wait is appended unless the last character
        // is already a wait, since showWait is given the text length as caret.
        if (start == -1) {
            if (keyVal == KeyEvent.KEYCODE_COMMA) {
                // Always insert the pause when selection is invalid
                sendKeyPress(true, keyVal);
            } else if (keyVal == KeyEvent.KEYCODE_SEMICOLON) {
                // Insert the wait only if no wait is adjacent to the end
                int len = value.length();
                sendKeyPress(showWait(len, len, value), keyVal);
            }
            return;
        }
        // Selection may run backwards, so start and end are swapped to keep start ≤ end.
        if (start > end) {
            int temp = start;
            start = end;
            end = temp;
        }
        // A caret at the very start falls back to star or pound, which also keeps showWait from
        // reading the index before 0.
        if (start == 0) {
            sendKeyPress(false, keyVal);
        } else if (keyVal == KeyEvent.KEYCODE_COMMA) {
            sendKeyPress(true, keyVal);
        } else if (keyVal == KeyEvent.KEYCODE_SEMICOLON) {
            boolean canSend = showWait(start, end, value);
            sendKeyPress(canSend, keyVal);
        }
    }

    /**
     * Used in landscape through onTouch: a tap on the right half of the header puts the caret at
     * the end, a tap on the left half at the start; for example, width 1000 and x 600 gives the
     * end.
     */
    private void clickDigitsLayout(float rawX) {
        if (!isDigitsEmpty()) {
            mDigits.getDelegateEditText().requestFocus();
            mDigits.getDelegateEditText().setCursorVisible(true);
            isCursorPositionFirst = false;
            mDigits.getDelegateEditText().setSelection(
                    rawX > mDigitsContainer.getWidth() / (float) DOUBLE
                            ? mDigits.getDelegateEditText().getText()
                            .toString().length() : 0);
        }
    }

    /**
     * Picks a SIM slot for a video call on devices where both SIMs can use IMS.
     */
    private void dialVideoCallDualSim(String number) {
        boolean simInserted1 = CommonUtilMethods.getFirstSimEnabled(mContext);
        boolean simInserted2 = CommonUtilMethods.getSecondSimEnabled(mContext);
        int slotId = 0;
        boolean isVtLTEOn1 = VtLteUtils.isVtLTEOn(mContext, 0);
        boolean isVtLTEOn2 = VtLteUtils.isVtLTEOn(mContext, 1);
        // When both SIMs are enabled and have video over LTE on, the user picks a slot in a dialog
        // instead; the number is kept in mLastVtNum so the dialog can be rebuilt after recreation.
        if (simInserted1 && isVtLTEOn1 && simInserted2 && isVtLTEOn2) {
            mLastVtNum = number;
            mVtCallSimChooserDialog = VtLteUtils.popVtCallSimChooser(mContext, number,
                    new VtLteUtils.IVtDialogCallBack() {
                        @Override
                        public void retrieveAlertDialog(AlertDialog dialog) {
                            mVtCallDisabledHintDialog = dialog;
                        }

                        @Override
                        public void setClearDigitsOnStop(boolean isNeedClear) {
                            DialerView.this.setShouldClearDigitsOnStop(isNeedClear);
                        }
                    });
            return;
        }
        // Otherwise slot 0 is used if SIM 1 qualifies, slot 1 if only SIM 2 does, and the default
        // subscription if neither does; the chosen slot is then checked once more below.
        if (!simInserted1 || !isVtLTEOn1) {
            if (simInserted2 && isVtLTEOn2) {
                slotId = 1;
            } else {
                slotId = SimFactoryManager.getUserDefaultSubscription();
            }
        }
        if (VtLteUtils.isVtLTEOn(mContext, slotId)) {
            VtLteUtils.startVideoCall(number, mContext, slotId);
            // The digits are set to be cleared when the screen next stops or resumes, and the
            // container's copy of the digit string is cleared right away.
            setShouldClearDigitsOnStop(true);
        } else {
            mVtCallDisabledHintDialog = VtLteUtils.popLteStatusHintDialog(mContext);
        }
    }

    /**
     * Single IMS: only the default subscription is tried; if its video over LTE is off, a hint
     * dialog is shown instead.
     */
    private void dialVideoCallWithSingleIms(String number) {
        int simId = SimFactoryManager.getUserDefaultSubscription();
        if (VtLteUtils.isVtLTEOn(mContext, simId)) {
            VtLteUtils.startVideoCall(number, mContext, simId);
            setShouldClearDigitsOnStop(true);
        } else {
            mVtCallDisabledHintDialog = VtLteUtils.popLteStatusHintDialog(mContext);
        }
    }

    /**
     * Header margins are refreshed only in the tablet mode that isTabletModeMeeTime reports, on
     * larger displays and while the handler is alive; also called from NavigationContentObserver.
     */
    private void digitsConfigurationChanged() {
        if (!isTabletModeMeeTime() || mDigitsContainer == null
                || ContactDpiAdapter.isSmallDisplay() || mHandler == null) {
            return;
        }
        // Posted so the margins are computed after the pending layout pass.
        mHandler.post(() -> refreshHeaderMargin());
    }

    /**
     * Turns off selection, long press, context click and both action mode menus in the number
     * field for the car screen.
     */
    private void disableDigitsMenusForHiCar() {
        if (mDigits != null) {
            mDigits.getDelegateEditText().setTextIsSelectable(false);
            mDigits.getDelegateEditText().setLongClickable(false);
            mDigits.getDelegateEditText().setSelectAllOnFocus(false);
            mDigits.getDelegateEditText().setContextClickable(false);
            mDigits.getDelegateEditText().setCustomInsertionActionModeCallback(
                    new NoMenuActionModeCallBack());
            mDigits.getDelegateEditText().setCustomSelectionActionModeCallback(
                    new NoMenuActionModeCallBack());
        }
    }

    /**
     * Runs after a long press on delete has removed the text before the caret.
     */
    private void doLongClickDelete() {
        // If the field is now empty, the top row and header are hidden without animation.
        if (mDigits == null || mDigits.getDelegateEditText().getText().length() == 0) {
            mDialerContainer.getDialerTableRow().setTableTopRowVisibility(View.GONE, Boolean.FALSE);
            showDigistHeader(false, false);
            return;
        }
        showDigistHeader(true, false);
        // Calls afterTextChanged by hand so the query, location and buttons follow the shortened
        // text.
        afterTextChanged(mDigits.getDelegateEditText().getText());
    }

    /**
     * Speed dial starts only when the field is empty and the car screen is not in use; returning
     * false lets the normal long-press handling go on.
     */
    private boolean doLongClickNumber(int number) {
        if (isDigitsEmpty() && !mIsInHiCarScreen) {
            mDialerPresenter.checkForSpeedDialAndInitiateCall(number);
            return true;
        }
        return false;
    }

    /**
     * Selects the number field layout from three conditions: car screen, which app hosts the pad,
     * and fold screen, for five possible layouts.
     */
    private int getDialpadEditTextLayoutId() {
        int editTextLayoutId;
        if (!mIsInHiCarScreen) {
            if (FeatureHubServiceKt.isCurrentAppContacts(mContext)) {
                editTextLayoutId =
                        CommonUtilMethods.isFoldScreen(mContext)
                                ? R.layout.contacts_dialpad_edittext_foldable
                                : R.layout.contacts_dialpad_edittext;
            } else {
                editTextLayoutId =
                        CommonUtilMethods.isFoldScreen(mContext)
                                ? R.layout.hicontacts_dialpad_edittext_foldable
                                : R.layout.hicontacts_dialpad_edittext;
            }
        } else {
            editTextLayoutId = R.layout.hicar_contacts_dialpad_edittext;
        }
        return editTextLayoutId;
    }

    /**
     * Get primaryClip from clipboard async
     *
     * @return the string of clipboard content.
     */
    private String getFromClipAsync() {
        // Returns null at once when the executor is shut down or already has a read queued behind
        // the running one, so repeated calls never pile up tasks.
        String dialNum = null;
        if (mClipboardExecutor == null || mClipboardExecutor.isShutdown()
                || !mClipboardExecutor.getQueue().isEmpty()) {
            Log.warn(TAG, "mClipboardExecutor is not valid.");
            return dialNum;
        }

        // The read runs on the worker thread while the caller waits on the Future.
        Future<String> getFromClip = mClipboardExecutor.submit(() -> getPrimaryClip());
        if (getFromClip != null) {
            try {
                // Interruption, failure and timeout are logged and all give null; a timed-out read
                // is not cancelled and runs to its end on the worker.
                dialNum = getFromClip.get(GET_CLIPBOARD_MAX_TIME, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Log.warn(TAG, "getPrimaryClip thread interrupted.");
            } catch (ExecutionException e) {
                Log.warn(TAG, "getPrimaryClip retrieve the result of a task fail.");
            } catch (TimeoutException e) {
                Log.warn(TAG, "getPrimaryClip timeout.");
            }
        }
        return dialNum;
    }

    private int getMarginBottomOffset() {
        if (mContext == null) {
            return 0;
        }
        // The offset depends on the display size and the navigation mode
        final int base = mContext.getResources().
                getDimensionPixelSize(R.dimen.dialpad_header_num_location_marginbottom_offset);
        int navigationBarHeight = ContactDpiAdapter.getNavigationBarHeight(mContext);
        int marginBottomOffset = DEFAULT_PADDING_VALUE;
        // Checks run in order and a later match overrides an earlier one. Example with base 12 and
        // navigation bar 48: large display with button navigation gives 12, huge gives 12, extra
        // huge with button navigation gives 60, normal gives 24.
        if (ContactDpiAdapter.isLargeOrMoreDisplay() &&
                !ContactDpiAdapter.isGestureNavigationStatus(mContext)) {
            marginBottomOffset = base;
        }
        if (ContactDpiAdapter.isHugeOrMoreDisplay()) {
            marginBottomOffset = base;
        }
        if (ContactDpiAdapter.isExtraHugeDisplay()) {
            marginBottomOffset = (ContactDpiAdapter.isGestureNavigationStatus(mContext) ?
                    base : (base + navigationBarHeight));
        }
        if (ContactDpiAdapter.isNormalDisplay()) {
            marginBottomOffset = 2 * base;
        }
        return marginBottomOffset;
    }

    /**
     * Returns the bottom margin for the location text from its current bottom margin, the default
     * margin dimension and the offset from getMarginBottomOffset.
     */
    private int getMarginBottomParam(ViewGroup.LayoutParams layoutParams) {
        int marginBottom = 0;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginBottom = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        }
        if (mContext == null) {
            return marginBottom;
        }
        int newMarginBottom = mContext.getResources()
                .getDimensionPixelSize(R.dimen.contact_dialpad_header_location_margin_bottom);
        int marginBottomOffset = getMarginBottomOffset();
        // In MeeTime magic window or PC mode the offset is always added to the margin.
        if (CommonUtilMethods.isInMeeTimeMagicWindow(mContext)
                || CommonUtilMethods.isInMeeTimePCModeNormal(mContext)) {
            marginBottom = newMarginBottom + marginBottomOffset;
        } else if (marginBottom >= newMarginBottom + marginBottomOffset) {
            marginBottom -= marginBottomOffset;
        }
        return marginBottom;
    }

    /**
     * Get primaryClip from clipboard
     *
     * @return the string of clipboard content.
     */
    private String getPrimaryClip() {
        // The clipboard service is looked up once and cached.
        if (mClipboard == null) {
            //get the system's clipboardmanager
            mClipboard = (ClipboardManager) mContext.
                    getSystemService(Context.CLIPBOARD_SERVICE);
        }
        ClipData clipData = ClipboardUtils.getPrimaryClip(mClipboard);
        if (clipData == null) {
            return null;
        }

        // Only the first item of the clip is read; null is returned when there is no clip, no item
        // or no text.
        ClipData.Item item = clipData.getItemAt(0);
        if (item == null) {
            return null;
        }

        Object text = item.getText();
        return text != null ? text.toString() : null;
    }

    /**
     * Get title from clipboard,use asynchronous mode when this in the MainThread
     * the operation of clipboard is synchronous and sometimes time-consuming.
     *
     * @return the text of clipboard.
     */
    private String getTextFromClipboard() {
        // The main thread reads through getFromClipAsync with a time limit; any other thread reads
        // directly and may block.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return getFromClipAsync();
        } else {
            return getPrimaryClip();
        }
    }

    /**
     * True only for clipboard text that isNumeric accepts.
     */
    private boolean hasNumberInClipboard() {
        String number = getTextFromClipboard();
        return number != null ? isNumeric(number) : false;
    }

    /**
     * Hides the top row, the video call button and the header together, without animation.
     */
    private void hideTableTopRowAndHeader() {
        mDialerContainer.hideTableTopRowAndHeader();
        mDialerContainer.getDialerTableRow().setVtCallButtonVisibility(View.GONE);
        Log.debug(TAG, "mTableRow0 set GONE0");
        showDigistHeader(false, true);
    }

    /**
     * Inflates the number field into the header's stub and wires its listeners; mDigitsStub must
     * already be set, as init does.
     */
    private void initDialDigits() {
        mDigitsStub.setLayoutResource(getDialpadEditTextLayoutId());
        View digitsLayout = mDigitsStub.inflate();
        mDigits = digitsLayout.findViewById(R.id.digits);
        mDigits.setPaddingRelative(0, 0, 0, 0);
        ViewGroup.LayoutParams params = mDigits.getDelegateEditText().getLayoutParams();
        // In the car screen and in landscape the field wraps its content; otherwise it fills the
        // header width.
        if (mIsInHiCarScreen || mIsLandscape) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mDigits.getDelegateEditText().setLayoutParams(params);
        updateDigitsPadding();
        // DialerView itself is the watcher passed to MyTextWatcher, so every edit reaches
        // afterTextChanged here after MyTextWatcher's own work.
        mDigits.getDelegateEditText().addTextChangedListener(new MyTextWatcher(this));
        // DialerKeyListener accepts only dialable characters from key input.
        mDigits.getDelegateEditText().setKeyListener(DialerKeyListener.getInstance());
        // A tap dismisses the paste popup; with text present it shows the caret, brings the pad
        // back if hidden and records usage.
        mDigits.getDelegateEditText().setOnClickListener(view -> {
            popDismiss();
            if (!isDigitsEmpty()) {
                isCursorPositionFirst = false;
                mDigits.getDelegateEditText().setCursorVisible(true);
                if (mDialerContainer.mDialpad != null && !mShouldShowDialpad) {
                    setDigitsVisible(true, true);
                }
                DialPadUsageReport.report(mContext.getResources().getInteger(
                        R.integer.ID_DIALPAD_PRESS_SEARCH_EDITOR), mContext);
            }
        });
        mDigits.getDelegateEditText().setOnKeyListener(this);
        // Returns false in both cases so the field's own long-press handling still runs; the caret
        // is only made visible when dial pad clicks are allowed.
        mDigits.getDelegateEditText().setOnLongClickListener(view -> {
            if (!isCanClickDialpad()) {
                return false;
            }
            mDigits.getDelegateEditText().setCursorVisible(true);
            return false;
        });
        // Landscape uses the phone input type; portrait hides the caret until the user taps.
        if (mIsLandscape) {
            mDigits.getDelegateEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            mDigits.getDelegateEditText().setCursorVisible(false);
        }
        // Accessibility reads mDigitsContentDescription, the digits spaced out by onTextChanged,
        // instead of the raw text.
        mDigits.getDelegateEditText().setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (!TextUtils.isEmpty(mDigitsContentDescription)) {
                    info.setText(mDigitsContentDescription);
                }
            }
        });
    }

    /**
     * The header comes from the fragment helper, except on the car screen where a separate layout
     * is inflated; if that layout is not a DialpadHeaderLayout, mDigitsContainer stays null and
     * init returns early.
     */
    private void initDigitsContainer() {
        if (!HiCarUtils.isInHiCarScreen(mFragment.getActivity())) {
            mDigitsContainer = dialpadFragmentHelper.getDialPadHeaderLayout();
        } else {
            View hiCarDialPadHeader = LayoutInflater.from(mFragment.getActivity())
                    .inflate(R.layout.hicar_dialpad_header_layout, null);
            if (hiCarDialPadHeader instanceof DialpadHeaderLayout) {
                mDigitsContainer = (DialpadHeaderLayout) hiCarDialPadHeader;
            }
        }
    }

    /**
     * Inflates the dial floating button on first use; getFab calls it when needed and
     * lazyLoadLayout calls it after init.
     */
    private void initFab() {
        ViewStub fabStub = mFragmentView.findViewById(R.id.stub_dialpad_fab);
        if (fabStub == null) {
            return;
        }
        // A ViewStub inflates only once, so this runs at most once while the stub is still in the
        // view tree.
        mHwFab = fabStub.inflate();
        if (mHwFab != null) {
            if (mHwFab instanceof HwFloatingActionButton) {
                mFabAnimationManager.initFabAnimation(mContext, (HwFloatingActionButton) mHwFab,
                        "dial_fab");
            }
            // A duplicate click is ignored; a normal click toggles the pad and closes any detail
            // or message pane beside it.
            mHwFab.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View v) {
                    // Toggle the dialpad
                    startShowOrHideDialpad();
                    if (mFragment != null && mFragment instanceof DialpadFragment) {
                        DialpadUtils.removeDetailOrMessageFragment(mFragment.getActivity());
                        ((DialpadFragment) mFragment).clearSplitScreenTag();
                    }
                }

                @Override
                public void onDuplicateClick() {
                }
            });
            BaseWindow.Companion.updateFabMargin(mHwFab);
        }
    }

    /**
     * Car screen setup: resized views, a key focus order, no text menus and a focus outline on the
     * number field.
     */
    private void initForHiCar(@NonNull View rootView, @NonNull View fragmentView) {
        resetSizeForHiCar();
        setFocusSequenceForHiCar(rootView, fragmentView);
        disableDigitsMenusForHiCar();

        if (mDigits != null) {
            HwOutlineDrawable highlightFg = new HwFocusedOutlineDrawable(mContext, null,
                    mDigits.getDelegateEditText(), mDigits.getDelegateEditText(), true);
            highlightFg.setOutlineRadius(mContext.getResources().
                    getDimensionPixelOffset(R.dimen.hicar_focus_4dp_radius));
            highlightFg.setOutlineColor(
                    mContext.getColor(R.color.hicar_focus_stroke_color));
            mDigits.getDelegateEditText().setForeground(highlightFg);
        }
    }

    /**
     * Inflates the multi-party call button on first use; an inflate failure is logged and leaves
     * it null.
     */
    private void initMultiPartyFab() {
        ViewStub fabStub = mFragmentView.findViewById(R.id.stub_multi_party_fab);
        if (fabStub == null) {
            return;
        }
        try {
            mMultiPartyFab = fabStub.inflate();
        } catch (InflateException error) {
            Log.error(TAG, "inflate failed", error);
        }

        if (mMultiPartyFab != null) {
            if (mMultiPartyFab instanceof HwFloatingActionButton) {
                mFabAnimationManager.initFabAnimation(mContext,
                        (HwFloatingActionButton) mMultiPartyFab,
                        "mettime_multi_party_fab");
            }
            // The selected member list is cleared first, then the member picker opens only if
            // contacts permission is granted; otherwise the denial dialog is shown.
            mMultiPartyFab.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View v) {
                    toGlobalMpc();
                    Context context = v.getContext();
                    if (!PermissionsUtil.hasContactsPermissions(context)) {
                        PermissionsUtil.showDeniedDialog(context,
                                PermissionsUtil.getContactsPermissions());
                        return;
                    }
                    startMpcMemberSelectActivity(context);
                }

                @Override
                public void onDuplicateClick() {
                }
            });
            //when in split window mode mFab has already display, need not set dailer
            //to 0 for scale and alpha
            if (!DisplayShareUtils.isNeedSplitScreen(mContext)) {
                mMultiPartyFab.setAlpha(0.0f);
                mMultiPartyFab.setScaleX(0.75f);
                mMultiPartyFab.setScaleY(0.75f);
            }
            // Invoked once the button exists, whether or not the hidden start values were applied.
            mDialerContainer.showDialpadChooser();
            BaseWindow.Companion.updateFabMargin(mMultiPartyFab);
        }
    }

    /**
     * compare input with edittext view  if not equal means edited by user
     *
     * @param hideNumberForCompare is text should hide
     * @param fromEditText is text from view
     * @return true means compare success,false means fail.
     */
    private boolean isDigitesEditedByUser(String hideNumberForCompare, String fromEditText) {
        // True when the shown text differs from the masked form of the given number, meaning it
        // was changed after setDigitsText.
        return !(MdmUtils.hideNumberForEnterprise(hideNumberForCompare)).equals(fromEditText);
    }

    /**
     * True in PC mode of the hosting app, or in its magic window on the tablet build with a
     * display larger than the small size.
     */
    private boolean isNeedSmallMarginTop() {
        boolean isPadPcMeeTime = CommonUtilMethods.isInPadPcMode(mContext)
                && FeatureHubServiceKt.isCurrentAppMeeTime(mContext);
        boolean isMagicWindow = isTabletModeMeeTime()
                && CommonUtilMethods.isInMeeTimeMagicWindow(mContext)
                && !ContactDpiAdapter.isSmallOrSrcDpi();
        return isPadPcMeeTime || isMagicWindow;
    }

    /**
     * Blank or null text is rejected; spaces are removed before the whole string is matched
     * against the pattern, so "123 456" is tested as "123456".
     */
    private boolean isNumeric(String input) {
        if ((input != null) && !input.trim().isEmpty()) {
            //delete space in the string
            input = input.replaceAll(" ", "");
        } else {
            return false;
        }
        final String regex = "[0-9wpWPN,.()/+-;*#]*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    /**
     * True only when the hosting app check passes and Constants.IS_TABLET is set.
     */
    private boolean isTabletModeMeeTime() {
        if (mContext != null && FeatureHubServiceKt.isCurrentAppMeeTime(mContext)) {
            return Constants.IS_TABLET;
        }
        return false;
    }

    /**
     * Logs the time since dotDigistChangeStartTime when it is between 100 and 5000 ms. Example: a
     * change 250 ms after the key press is logged; 40 ms or 6000 ms are not.
     */
    private void logNumBtnTimeConsumption() {
        long timeInterval = System.currentTimeMillis() - mDigistChangeStartTime;
        if (timeInterval >= THRESHOLD_DIGIST_CHANGE_LAGGY
                && timeInterval < INVALID_DIGIST_CHANGE_TIME) {
            Log.info(TAG, "logNumBtnTimeConsumption: " + timeInterval);
        }
    }

    /**
     * Maps the button and layout ids of keys 2 to 9 to their digit for speed dial; any other id is
     * not handled.
     */
    private boolean onLongClickNumber(int id) {
        if (id == R.id.contacts_dialpad_two || id == R.id.contacts_dialpad_two_layout) {
            return doLongClickNumber(2);
        } else if (id == R.id.contacts_dialpad_three
                || id == R.id.contacts_dialpad_three_layout) {
            return doLongClickNumber(3);
        } else if (id == R.id.contacts_dialpad_four || id == R.id.contacts_dialpad_four_layout) {
            return doLongClickNumber(4);
        } else if (id == R.id.contacts_dialpad_five || id == R.id.contacts_dialpad_five_layout) {
            return doLongClickNumber(5);
        } else if (id == R.id.contacts_dialpad_six || id == R.id.contacts_dialpad_six_layout) {
            return doLongClickNumber(6);
        } else if (id == R.id.contacts_dialpad_seven
                || id == R.id.contacts_dialpad_seven_layout) {
            return doLongClickNumber(7);
        } else if (id == R.id.contacts_dialpad_eight
                || id == R.id.contacts_dialpad_eight_layout) {
            return doLongClickNumber(8);
        } else if (id == R.id.contacts_dialpad_nine
                || id == R.id.contacts_dialpad_nine_layout) {
            return doLongClickNumber(9);
        } else {
            Log.debug(TAG, "onLongClick: do nothing");
            return false;
        }
    }

    /**
     * Spaces and dashes are removed before insertion, so "123-456 789" becomes "123456789";
     * nothing is inserted when the clipboard gives null.
     */
    private void pasteFromClipboard() {
        String newString = getTextFromClipboard();
        if (newString != null) {
            //delete space in the string
            newString = newString.replaceAll(" ", "");
            if (newString.contains("-")) {
                //delete - in the string
                newString = newString.replaceAll("-", "");
            }
            updateDialString(newString);
        }
    }

    /**
     * Dismiss the paste popup if it is showing.
     */
    private void popDismiss() {
        if (mDialerClipborad != null && mDialerClipborad.isShowing()) {
            mDialerClipborad.dismiss();
        }
    }

    /**
     * Restores the video call dialogs that were open when state was saved, using the flags and
     * number read in initFormInstanceStateInOnCreateView.
     */
    private void rebuildVtDialog() {
        if (mShouldRebuildVideoCallSimChooser) {
            mVtCallSimChooserDialog = VtLteUtils.popVtCallSimChooser(mContext, mLastVtNum,
                    new VtLteUtils.IVtDialogCallBack() {
                        @Override
                        public void retrieveAlertDialog(AlertDialog dialog) {
                            mVtCallDisabledHintDialog = dialog;
                        }

                        @Override
                        public void setClearDigitsOnStop(boolean isNeedClear) {
                            DialerView.this.setShouldClearDigitsOnStop(isNeedClear);
                        }
                    });
        }
        if (mShouldRebuildVideoCallDisabledDialog) {
            mVtCallDisabledHintDialog = VtLteUtils.popLteStatusHintDialog(mContext);
        }
    }

    /**
     * Recomputes the header's top margin and the location text's bottom margin; skipped when the
     * fragment state is invalid.
     */
    private void refreshHeaderMargin() {
        if (mContext == null) {
            return;
        }

        if (mFragmentCallBack == null || mFragmentCallBack.isFragmentStateInvalid()) {
            Log.warn(TAG,  "refreshHeaderMargin FragmentState is invalid");
            return;
        }
        // The status bar height counts only outside multi-window mode.
        int statusBarHeight = 0;
        if (!UiUtils.isInMultiWindowMode(mContext)) {
            statusBarHeight = ImmersionUtils.getStatusBarHeight(mFragment);
        }
        int topMargin = 0;
        // The top margin is the status bar height only in split window mode without the
        // small-margin case; otherwise it is 0.
        if (!isNeedSmallMarginTop() && UiUtils.isInSplitWindowMode(mContext)) {
            topMargin = statusBarHeight;
        }
        // Left and right stay as they are; only the top margin is written.
        int leftMargin = INVALID_MARGIN;
        int rightMargin = INVALID_MARGIN;

        setMarginLayoutParams(mDigitsContainer, leftMargin, topMargin, rightMargin, INVALID_MARGIN);
        setNumberLocationMarginBottom();
    }

    /**
     * Runs when the yellow page search setting changes: the current query is sent again, the font
     * is refitted and the location lookup is repeated.
     */
    private void refreshYellowPageSearchStatus() {
        if (mFragmentCallBack != null) {
            if (!TextUtils.isEmpty(mQueryString)) {
                mFragmentCallBack.onQueryStringChanged(mQueryString);
            }
        }

        if (mDigits != null) {
            if (!TextUtils.isEmpty(mDigits.getDelegateEditText().getText())) {
                mDigits.adjustFontSize();
            }
        }

        if (mDialerPresenter != null) {
            mDialerPresenter.updateNumberLocation(mQueryString);
        }
    }

    /**
     * Watches the secure gesture navigation setting, including descendant URIs, only on the tablet
     * build with a display larger than the small size.
     */
    private void registerGestureNavigationContentObserver() {
        if (isTabletModeMeeTime() && !ContactDpiAdapter.isSmallOrSrcDpi()) {
            navigationContentObserver = new NavigationContentObserver(mHandler, this);
            Uri uri = Settings.Secure.getUriFor(KEY_SECURE_GESTURE_NAVIGATION);
            mContext.getContentResolver().registerContentObserver(uri,
                    true, navigationContentObserver);
        }
    }

    /**
     * Registered only when the feature manager enables the control;
     * unRegisterYellowPageContentObserver applies the same check.
     */
    private void registerSearchYellowPageControlSettingContentObserver(Context context) {
        if ((context != null) && EmuiFeatureManager.isSearchYellowPageControlEnabled()) {
            yellowPageControlContentObserver = new SearchYellowPageControlContentObserver(mHandler,
                    this);
            context.getContentResolver().registerContentObserver(Settings.System.getUriFor(
                    KEY_SEARCH_YELLOWPAGE_CONTROL), false, yellowPageControlContentObserver);
        }
    }

    /**
     * Sets car screen sizes for the try image, the number text and the location text;
     * mShowDialpadLocation must already be set, as init does before calling this.
     */
    private void resetSizeForHiCar() {
        ImageView hiCallTry = mFragmentView.findViewById(R.id.hicall_try);
        if (hiCallTry != null) {
            ViewGroup.LayoutParams params = hiCallTry.getLayoutParams();
            params.width = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.hicar_dialpad_hicall_try_width);
            params.height = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.hicar_dialpad_hicall_try_height);
            hiCallTry.setLayoutParams(params);
            hiCallTry.setPadding(0, 0, 0, 0);
            hiCallTry.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if (mDigits != null) {
            mDigits.getDelegateEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
                    .getResources().getDimension(R.dimen.hicar_dialpad_header_digits_text_size));
        }
        mShowDialpadLocation.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                .getDimension(R.dimen.hicar_dialpad_header_num_location_text_size));
    }

    /**
     * Example: a long press on * with canSend false enters "*", with canSend true a pause (comma);
     * on # the same choice is between "#" and a wait (semicolon).
     */
    private void sendKeyPress(boolean canSend, int keyVal) {
        if (canSend) {
            mDialerContainer.keyPressed(keyVal);
        } else {
            if (keyVal == KeyEvent.KEYCODE_COMMA) {
                mDialerContainer.keyPressed(KeyEvent.KEYCODE_STAR);
            } else if (keyVal == KeyEvent.KEYCODE_SEMICOLON) {
                mDialerContainer.keyPressed(KeyEvent.KEYCODE_POUND);
            }
        }
    }

    /**
     * Without READ_SMS the permission is requested with code 3 and the method returns without
     * opening the message screen; an empty number opens nothing either.
     */
    private void sendSmsMessage(String number) {
        // add scene log for send sms when show send sms button in the dial pad page
        ExceptionCapture.reportScene(44);
        FragmentActivity activity = mFragment.getActivity();
        if (activity == null) {
            return;
        }
        if (activity.checkSelfPermission(Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_SMS},
                    QUERY_SMS_PERMISSION_RESULT_CODE);
            return;
        }
        if (!TextUtils.isEmpty(number)) {
            ActivityStartHelper.startActivityWithToast(activity, new Intent(
                    Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null)));
        }
    }

    /**
     * Only in split screen: the pad head gets the status bar height as top margin, or 0 in PC
     * mode, freedom window or multi-window.
     */
    private void setDialPadHeadParams(@NonNull View rootView) {
        if (!CommonUtilMethods.calcIfNeedSplitScreen(mContext)) {
            return;
        }
        int statusBarHeight = ImmersionUtils.getStatusBarHeight(mFragment);
        ViewGroup dialPadHead = rootView.findViewById(R.id.dialpad_head);

        if (dialPadHead == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = dialPadHead.getLayoutParams();
        if (!(layoutParams instanceof FrameLayout.LayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (FrameLayout.LayoutParams) layoutParams;
        params.setMargins(0,
                CommonUtilMethods.isInPadPcMode(mContext)
                        || AppSplitScreenUtils.isFreedomWindowMode(mFragment)
                        || UiUtils.isInMultiWindowMode(mContext) ? 0 : statusBarHeight, 0, 0);
        dialPadHead.setLayoutParams(params);
    }

    /**
     * set the meetime fab state
     */
    private void setFabState(boolean show) {
        // Hiding a button that was never inflated does nothing, so the stub is not inflated only
        // to be hidden.
        if (!show && mHwFab == null) {
            return;
        }
        getFab();
        if (mHwFab != null) {
            // When shown in split screen, any running animation is stopped and the button is made
            // fully opaque.
            if (show && DisplayShareUtils.isNeedSplitScreen(mContext)) {
                mHwFab.clearAnimation();
                mHwFab.setAlpha(1.0F);
            }
            mHwFab.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void setFocusSequenceForHiCar(@NonNull View rootView, @NonNull View fragmentView) {
        // Link horizontal focus between the dialpad rows
        rootView.findViewById(R.id.contacts_dialpad_three)
                .setNextFocusRightId(R.id.contacts_dialpad_four);
        rootView.findViewById(R.id.contacts_dialpad_four)
                .setNextFocusLeftId(R.id.contacts_dialpad_three);
        rootView.findViewById(R.id.contacts_dialpad_six)
                .setNextFocusRightId(R.id.contacts_dialpad_seven);
        rootView.findViewById(R.id.contacts_dialpad_seven)
                .setNextFocusLeftId(R.id.contacts_dialpad_six);
        rootView.findViewById(R.id.contacts_dialpad_nine)
                .setNextFocusRightId(R.id.contacts_dialpad_star);
        rootView.findViewById(R.id.contacts_dialpad_star)
                .setNextFocusLeftId(R.id.contacts_dialpad_nine);
        rootView.findViewById(R.id.contacts_dialpad_star)
                .setNextFocusRightId(R.id.contacts_dialpad_zero);
        rootView.findViewById(R.id.contacts_dialpad_zero)
                .setNextFocusLeftId(R.id.contacts_dialpad_star);
        rootView.findViewById(R.id.contacts_dialpad_zero)
                .setNextFocusRightId(R.id.contacts_dialpad_pound);
        rootView.findViewById(R.id.contacts_dialpad_pound)
                .setNextFocusLeftId(R.id.contacts_dialpad_zero);

        // The three dial buttons become focusable, and left from the first two leads back to the
        // pound key.
        View callButton = fragmentView.findViewById(R.id.dialButton);
        callButton.setFocusable(true);
        View callButton2 = fragmentView.findViewById(R.id.nameDialButton2);
        callButton2.setFocusable(true);
        fragmentView.findViewById(R.id.nameDialButton3).setFocusable(true);
        callButton.setNextFocusLeftId(R.id.contacts_dialpad_pound);
        callButton2.setNextFocusLeftId(R.id.contacts_dialpad_pound);
        // Rightward focus from pound and from the dial buttons depends on which buttons are
        // currently shown and enabled, so it is set by the shared method that is also called
        // later.
        updateDialerBtnFocusSequenceForHiCarInternal(fragmentView);
    }

    private void setIsAnimationInProgress(boolean isAnimationInProgress) {
        mIsAnimationInProgress = isAnimationInProgress;
    }

    /**
     * Resets the location text's bottom margin to the default or the freedom-window dimension,
     * keeping its other margins.
     */
    private void setLocationMessageMargin() {
        int newMarginBottom = mContext.getResources().
                getDimensionPixelSize(AppSplitScreenUtils.isFreedomWindowMode(mFragment)
                        ? R.dimen.contact_dialpad_header_location_margin_bottom_freedom_window
                        : R.dimen.contact_dialpad_header_location_margin_bottom);
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) mShowDialpadLocation.getLayoutParams();
        setMarginLayoutParams(mShowDialpadLocation, layoutParams.leftMargin, layoutParams.topMargin,
                layoutParams.rightMargin, newMarginBottom);
        mShowDialpadLocation.requestLayout();
    }

    /**
     * Sets margins, where INVALID_MARGIN keeps that side's current value; for example (-1, 0, -1,
     * -1) changes only the top margin to 0. Does nothing for a null view, all-sentinel input or
     * layout params without margins.
     */
    private void setMarginLayoutParams(View view, int MarginLeft, int MarginTop, int MarginRight,
            int MarginBottom) {
        if (view == null) {
            return;
        }
        if (MarginLeft == INVALID_MARGIN && MarginRight == INVALID_MARGIN
                && MarginTop == INVALID_MARGIN && MarginBottom == INVALID_MARGIN) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            Log.warn(TAG, "Failed in getLayoutParams.");
            return;
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
        int leftMargin = MarginLeft == INVALID_MARGIN ? params.leftMargin : MarginLeft;
        int topMargin = MarginTop == INVALID_MARGIN ? params.topMargin : MarginTop;
        int rightMargin = MarginRight == INVALID_MARGIN ? params.rightMargin : MarginRight;
        int bottomMargin = MarginBottom == INVALID_MARGIN ? params.bottomMargin : MarginBottom;
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        view.setLayoutParams(params);
    }

    /**
     * When the multi-party call feature is unsupported the button is always hidden;
     * restoreMultiPartyFab then resets its look in split screen.
     */
    private void setMultiPartyFabState(boolean visible) {
        if (!visible && mMultiPartyFab == null) {
            return;
        }
        getMultiPartyFab();
        if (mMultiPartyFab != null) {
            if (AppConfig.getInstance().isSupportMultiPartyCallFeature()) {
                mMultiPartyFab.setVisibility(visible ? View.VISIBLE : View.GONE);
            } else {
                mMultiPartyFab.setVisibility(View.GONE);
            }
        }
        restoreMultiPartyFab();
    }

    /**
     * Applies getMarginBottomParam to the location text, only on the tablet build with a header
     * present.
     */
    private void setNumberLocationMarginBottom() {
        if (!isTabletModeMeeTime() || mDigitsContainer == null) {
            return;
        }

        View headerView = mDigitsContainer.findViewById(R.id.num_location);
        if (headerView == null) {
            return;
        }
        int newMarginBottom = getMarginBottomParam(headerView.getLayoutParams());
        setMarginLayoutParams(headerView, INVALID_MARGIN, INVALID_MARGIN, INVALID_MARGIN,
                newMarginBottom);
    }

    /**
     * Unlike setClearDigitsOnStop, this also clears the digit string held by DialerContainer at
     * once.
     */
    private void setShouldClearDigitsOnStop(boolean isNeedClear) {
        mShouldClearDigitsOnStop = isNeedClear;
        mDialerContainer.setDigitsText("");
    }

    /**
     * Builds the paste popup once; a tap selects all existing digits, pastes the clipboard over
     * them and closes the popup.
     */
    private void setupDialerClipborad() {
        if (mDialerClipborad == null) {
            mDialerClipborad = new DialerClipborad(mContext, this);
            mDialerClipborad.setOnClickListener(view -> {
                if (!isDigitsEmpty()) {
                    mDigits.getDelegateEditText().selectAll();
                }
                DialPadUsageReport.report(mContext.getResources().getInteger(
                        R.integer.ID_DIALPAD_CLICK_PASTE_POP_BUTTON), mContext);
                doPasteFromClipboard();
                mDialerClipborad.dismiss();
            });
            // Removes the layout listener that showPop adds, so it stays attached only while the
            // popup is shown.
            mDialerClipborad.setOnDismissListener(
                    () -> mDialerContainerView.removeOnLayoutChangeListener(
                            mOnLayoutChangeListener));
        }
    }

    private void showDenyContactDialog() {
        ArrayList<String> permissionsList = new ArrayList<>();
        permissionsList.add(Manifest.permission.READ_CONTACTS);
        PermissionsUtil.showDeniedDialog(mContext, permissionsList);
    }

    /**
     * Shows the pad only if it is not yet applied as visible, but always calls hideDialpad when
     * hiding.
     */
    private void showOrHideDialpad() {
        if (mShouldShowDialpad) {
            if (!mDialpadVisible) {
                showDialpad();
            }
        } else {
            hideDialpad();
        }
    }

    /**
     * Shows or moves the paste popup over the dialer container and keeps it placed while the
     * container's layout changes.
     */
    private void showPop(String text) {
        mLastPasteText = text;
        if (mDialerClipborad != null) {
            mDialerClipborad.setPasteText(text);
            mDialerClipborad.showAtOrUpdateLocation(mDialerContainerView, false);
        } else {
            Log.warn(TAG, "mDialerClipborad is null in showPop");
        }
        if (mOnLayoutChangeListener == null) {
            mOnLayoutChangeListener = (view, left, top, right, bottom, oldLeft, oldTop,
                    oldRight, oldBottom) -> {
                if (mDialerClipborad != null && mDialerClipborad.isShowing()) {
                    mDialerClipborad.showAtOrUpdateLocation(mDialerContainerView, true);
                }
            };
        }
        mDialerContainerView.addOnLayoutChangeListener(mOnLayoutChangeListener);
        // Only a SHA-256 digest of the text is stored in preferences, which checkNeedShowPop
        // compares against to avoid offering the same clipboard content twice.
        String textPaste = CommonUtilMethods.getSHA256Digest(text);
        mSp.edit().putString(LAST_PASTE_TEXT, textPaste).apply();
        DialPadUsageReport.report(
                mContext.getResources().getInteger(R.integer.ID_DIALPAD_SHOW_PASTE_POP_BUTTON),
                mContext);
    }

    /**
     * Decides whether a wait character may go in at the selection. start must be at least 1;
     * callers send start 0 to the star or pound fallback. Example: text "12;3" with caret at 3
     * finds ';' before the caret, so # is entered instead.
     */
    private static boolean showWait(int start, int end, String value) {
        if (start == end) {
            if (start > value.length()) {
                return false;
            }
            if (value.charAt(start - 1) == ';') {
                return false;
            }
            // For a plain caret, a wait right after the caret also blocks another wait.
            if (value.length() > start && value.charAt(start) == ';') {
                return false;
            }
        } else {
            if (start > value.length() || end > value.length()) {
                return false;
            }
            if (value.charAt(start - 1) == ';') {
                return false;
            }
        }
        return true;
    }

    /**
     * The picker class is loaded by name at run time; if it is not present, only an error is
     * logged.
     */
    private void startMpcMemberSelectActivity(Context context) {
        Log.info(TAG, "startMpcMemberSelectActivity");
        try {
            Class<?> activityClass = Class.forName("com.huawei.hicontacts.mpc.MpcMemberSelectActivity");
            ActivityStartHelper.startActivity(context, new Intent(context, activityClass));
        } catch (ClassNotFoundException e) {
            Log.error(TAG, "ClassNotFoundException when create multi party call");
        }
    }

    /**
     * Builds the repository by reflection, even through a non-public constructor, and calls its
     * clear method; each failure is only logged.
     */
    private void toGlobalMpc() {
        try {
            Class<?> repoClass = Class.forName("com.huawei.hicontacts.mpc.MpcSelectedRepo");
            Constructor<?> constructor = repoClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object repo = constructor.newInstance();
            Method clear = repoClass.getMethod("clear");
            clear.invoke(repo);
        } catch (NoSuchMethodException e) {
            Log.error(TAG, "NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Log.error(TAG, "IllegalAccessException");
        } catch (InstantiationException e) {
            Log.error(TAG, "InstantiationException");
        } catch (InvocationTargetException e) {
            Log.error(TAG, "InvocationTargetException");
        } catch (ClassNotFoundException e) {
            Log.error(TAG, "ClassNotFoundException");
        }
    }

    private void unRegisterGestureNavigationContentObserver() {
        if (mContext != null && navigationContentObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(navigationContentObserver);
            navigationContentObserver = null;
        }
    }

    private void unRegisterYellowPageContentObserver() {
        if (!EmuiFeatureManager.isSearchYellowPageControlEnabled()) {
            return;
        }

        if (mContext != null && yellowPageControlContentObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(yellowPageControlContentObserver
            );
            yellowPageControlContentObserver = null;
        }
    }

    /**
     * Inserts text at the selection. Example: "12345" with 1..3 selected and "9" pasted gives
     * "1945" with the caret at 2; with a plain caret or everything selected, the caret moves to
     * the end.
     */
    private void updateDialString(String newDigits) {
        if (mDigits == null) {
            return;
        }
        int selectionStart = mDigits.getDelegateEditText().getSelectionStart();
        int selectionEnd = mDigits.getDelegateEditText().getSelectionEnd();
        int tmp;
        // SelectionStart should less than SelectionEnd
        if (selectionStart > selectionEnd) {
            tmp = selectionEnd;
            selectionEnd = selectionStart;
            selectionStart = tmp;
        }
        Editable digits = mDigits.getDelegateEditText().getText();
        // No cursor selection
        if (selectionStart == -1) {
            // Without a selection the text is appended at the end.
            int len = mDigits.getDelegateEditText().length();
            digits.replace(len, len, newDigits);
            return;
        }
        // Caret only or select all
        if ((selectionStart == selectionEnd) || (selectionStart == 0
                && selectionEnd == digits.length())) {
            digits.replace(selectionStart, selectionEnd, newDigits);
            mDigits.getDelegateEditText().setSelection(mDigits.getDelegateEditText().getText().
                    length());
        } else {
            digits.replace(selectionStart, selectionEnd, newDigits);
            mDigits.getDelegateEditText().setSelection(selectionStart + 1);
        }
    }

    /**
     * Rightward focus from pound goes to whichever dial button is shown; with delete disabled,
     * right from the dial buttons points to themselves, so focus does not move.
     */
    private void updateDialerBtnFocusSequenceForHiCarInternal(@NonNull View fragmentView) {
        View callButton1 = fragmentView.findViewById(R.id.dialButton);
        if (callButton1.isShown()) {
            // Dial button is shown, move focus from # to it
            fragmentView.findViewById(R.id.contacts_dialpad_pound)
                    .setNextFocusRightId(R.id.dialButton);
        } else {
            fragmentView.findViewById(R.id.contacts_dialpad_pound)
                    .setNextFocusRightId(R.id.nameDialButton2);
        }

        View deleteButton = fragmentView.findViewById(R.id.deleteButton);
        View callButton3 = fragmentView.findViewById(R.id.nameDialButton3);
        if (deleteButton.isEnabled()) {
            // Delete button enabled, move focus to the menu item image
            callButton1.setNextFocusRightId(R.id.menu_item_image);
            callButton3.setNextFocusRightId(R.id.menu_item_image);
        } else {
            callButton1.setNextFocusRightId(R.id.dialButton);
            callButton3.setNextFocusRightId(R.id.nameDialButton3);
        }
    }

    /**
     * Horizontal padding of the number field comes from dimensions; vertical padding is 0.
     */
    private void updateDigitsPadding() {
        if (mContext != null && mDigits != null) {
            int startDigitsMargin = mContext.getResources().getDimensionPixelSize(R.dimen
                    .dialpad_huawei_header_edit_text_margin_start);
            int endDigitsMargin = mContext.getResources().getDimensionPixelSize(R.dimen
                    .dialpad_huawei_header_edit_text_margin_end);
            mDigits.getDelegateEditText().setPadding(startDigitsMargin, DEFAULT_PADDING_VALUE,
                    endDigitsMargin, DEFAULT_PADDING_VALUE);
        }
    }

    /**
     * Handles a non-empty field; returns true to stop afterTextChanged before its final button
     * update, when a special sequence was consumed or the query did not change.
     */
    private boolean updateTextChangedNotEmpty(Editable s) {
        mDialButtonView.updateEncryptCallViewStatus();
        // Text made only of whitespace is cleared and the header hidden; clearing fires the
        // watchers again with an empty field.
        if (getDigitsText().matches("^\\s*$")) {
            clearDigitsText();
            showDigistHeader(false, false);
        }
        // Special sequences are checked only when the digits were typed, not filled by an intent;
        // a match clears the field.
        if (mDialerPresenter.mDigitsFilledByIntent == false && mDigits != null) {
            if (mSpecialCharSequenceMgr.handleChars(mContext, s.toString(),
                    mDigits.getDelegateEditText())) {
                clearDigitsText();
                showDigistHeader(false, false);
                return true;
            }
        }
        // The animated header is skipped once after restoring digits from saved state; without all
        // permissions it is requested again for any non-empty text.
        if (mCachedNeedShowDigistHeader) {
            showDigistHeader(true, true);
        }
        if (!PermissionsUtil.hasAllPermissions(mContext) && !TextUtils.isEmpty(s.toString())
                && s.toString().length() >= 1) {
            showDigistHeader(true, true);
        }
        mCachedNeedShowDigistHeader = true;
        String number =
                DialerHighlighter.cleanNumberForDialpad(getDigitsText(), false);
        // Cleaned numbers are compared, so an edit that leaves the cleaned number the same, such
        // as formatting, returns here without updating the query or location.
        if (TextUtils.equals(mQueryString, number)) {
            return true;
        }
        if (isCursorPositionFirst && mDigits != null) {
            // Move the cursor to the end of the digits
            mDigits.getDelegateEditText().postDelayed(() ->{
                mDigits.getDelegateEditText().setSelection(
                        mDigits.getDelegateEditText().getText().length());
                isCursorPositionFirst = false;
            }, 0);
        }
        if (!TextUtils.isEmpty(number) && !TextUtils.equals(mQueryString, number)) {
            mQueryString = number;
            mFragmentCallBack.onQueryStringChanged(number);
        }
        if (mDigits != null) {
            if (!TextUtils.isEmpty(mDigits.getDelegateEditText().getText())) {
                mDigits.adjustFontSize();
            }
        }
        mDialerPresenter.updateNumberLocation(mQueryString);
        return false;
    }

    /**
     * Opens the contact picker to add the typed number to an existing contact; does nothing while
     * the field is not inflated.
     */
    public void addExistContact() {
        if (mDigits == null) {
            return;
        }
        // add scene log for add existed contact in the dial pad page
        ExceptionCapture.reportScene(43);
        Intent pickContactIntent = DialpadUtils.getAddToContactIntent(mDigits.getDelegateEditText()
                .getText(), false);
        try {
            // The picker class depends on the hosting app; if it is missing, the intent keeps
            // whatever target getAddToContactIntent set.
            Class clazz = Class.forName(FeatureHubServiceKt.isCurrentAppMeeTime(mContext)
                            ? "com.huawei.hicontacts.activities.ContactSelectionActivity"
                            : "com.android.contacts.activities.ContactSelectionActivity");
            pickContactIntent.setClass(mContext, clazz);
        } catch (ClassNotFoundException cnf) {
            Log.error(TAG, "Failed to get ContactSelectionActivity class");
        }

        // In split screen the translucent picker variant is used and told it was opened from the
        // dial pad.
        if (CommonUtilMethods.calcIfNeedSplitScreen(mContext)) {
            try {
                Class clazz = Class.forName(
                        "com.android.contacts.activities.ContactSelectionActivity"
                                + "$TranslucentActivity");
                pickContactIntent.setClass(mContext, clazz);
            } catch (ClassNotFoundException cnf) {
                Log.error(TAG, "Failed to get ContactSelectionActivity.TranslucentActivity");
            }
            pickContactIntent.putExtra("isFromDialerView", true);
        }

        SplitPeopleActivity activity = null;
        boolean isSet = false;
        FragmentActivity fragmentActivity = mFragment.getActivity();
        // set maskview in contacts
        if (CommonUtilMethods.calcIfNeedSplitScreen(mContext)
                && fragmentActivity instanceof SplitPeopleActivity) {
            activity = (SplitPeopleActivity) fragmentActivity;
            activity.setNeedMaskDialpad(true);
            isSet = true;
        }
        // With a SplitPeopleActivity host in split screen, the pad is masked, instance values are
        // saved and the picker starts for a result with code 3003; otherwise it starts directly.
        if (activity != null && isSet) {
            activity.saveInstanceValues();
            ActivityStartHelper.startActivityForResultInner(fragmentActivity, pickContactIntent, 3003);
        } else {
            ActivityStartHelper.startActivityInner(mContext, pickContactIntent);
        }
    }

    /**
     * Attaches the header to the fragment's frame and records its height; init must have run
     * first, since mResource is read below even when no header exists.
     */
    public void addHeader(View rootView, View fragmentView) {
        if (rootView == null || fragmentView == null) {
            Log.error(TAG, "rootView or fragmentView is null.");
            return;
        }
        if (mDigitsContainer != null) {
            // add dialpad header
            int headerHeight = mContext.getResources().
                    getDimensionPixelSize(R.dimen.contact_dialpad_header_height);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
            ViewGroup headerContainer =
                    fragmentView.findViewById(R.id.dialpad_frame_content);
            // The header starts hidden together with the number field; showHeaderWithoutAnimation
            // or the header logic makes them visible later.
            headerContainer.addView(mDigitsContainer, layoutParams);
            // need init visibility to avoid flaw.
            mDigitsContainer.setVisibility(View.GONE);
            if (mDigits != null) {
                mDigits.getDelegateEditText().setVisibility(View.GONE);
            }

            if (!mIsInHiCarScreen) {
                refreshHeaderMargin();
                setDialPadHeadParams(rootView);
            }
            mDialerContainer.initViewsInAddHeader();
            if (AppSplitScreenUtils.isFreedomWindowMode(mFragment)) {
                setLocationMessageMargin();
            }
        }
        int headerHeight = mResource.getDimensionPixelSize(R.dimen.contact_dialpad_header_height);
        Log.debug(TAG, "showHeader headerHeight:" +  headerHeight);
        // In split window mode the status bar height is added to the translation height.
        if (UiUtils.isInSplitWindowMode(mContext)) {
            mMargintTop = headerHeight + ImmersionUtils.getStatusBarHeight(mFragment);
        } else {
            mMargintTop = headerHeight;
        }
        mFragmentCallBack.setAnimationTranslateHeight(mMargintTop);
    }

    /**
     * Opens the contact editor with the current number, which is the real number when it is
     * masked; the fallback on a missing class is the implicit insert intent for contacts.
     */
    public void addNewContact() {
        // add scene log for add new contact in the dial pad page
        ExceptionCapture.reportScene(42);
        Intent newContactIntent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        try {
            Class clazz = Class.forName(FeatureHubServiceKt.isCurrentAppMeeTime(mContext)
                            ? "com.huawei.hicontacts.activities.ContactEditorActivity"
                            : "com.android.contacts.activities.ContactEditorActivity");
            newContactIntent.setClass(mContext, clazz);
        } catch (ClassNotFoundException cnf) {
            Log.error(TAG, "Failed to get ContactEditorActivity class.");
        }
        newContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, getDigitsText());
        newContactIntent.putExtra("intent_key_is_from_contacts_dialpad", true);
        newContactIntent.putExtra("ViewDelayedLoadingSwitch", true);

        SplitPeopleActivity activity = null;
        boolean isSet = false;
        FragmentActivity fragmentActivity = mFragment.getActivity();
        // set maskview in contacts
        if (CommonUtilMethods.calcIfNeedSplitScreen(mContext)
                && fragmentActivity instanceof SplitPeopleActivity) {
            activity = (SplitPeopleActivity) fragmentActivity;
            activity.setNeedMaskDialpad(true);
            isSet = true;
        }
        // Same start rules as addExistContact: for a result with code 3003 from a
        // SplitPeopleActivity host in split screen, otherwise directly.
        if (activity != null && isSet) {
            activity.saveInstanceValues();
            ActivityStartHelper.startActivityForResultInner(fragmentActivity, newContactIntent, 3003);
        } else {
            ActivityStartHelper.startActivityInner(mContext, newContactIntent);
        }
    }

    /**
     * Resizes the header for screens with a cutout and always adds the status bar height to
     * mMargintTop, unlike addHeader; skipped in landscape and before the fragment is added.
     */
    public void adjustHeaderHeight() {
        if (mIsLandscape) {
            return;
        }
        if (!mFragment.isAdded()) {
            return;
        }
        int headerHeight;
        if (CommonUtilMethods.isDisplayCutout(mFragment.getActivity())) {
            headerHeight = mContext.getResources().getDimensionPixelSize(
                    R.dimen.contact_dialpad_header_height_for_cutout);
        } else {
            headerHeight = mContext.getResources().getDimensionPixelSize(
                    R.dimen.contact_dialpad_header_height);
        }
        ViewGroup.LayoutParams params = mDigitsContainer.getLayoutParams();
        params.height = headerHeight;
        mDigitsContainer.setLayoutParams(params);
        mMargintTop = headerHeight + ImmersionUtils.getStatusBarHeight(mFragment);
        Log.debug(TAG, "adjustHeaderHeight mMargintTop:" + mMargintTop);
        mFragmentCallBack.setAnimationTranslateHeight(mMargintTop);
        mFragmentCallBack.setSmartSearchViewMarginTop(mMargintTop);
        if (mDigits != null) {
            // Smart search is updated to match whether the field has text, without animation.
            mFragmentCallBack.updateSmartSearchOnShowHeader(
                    !TextUtils.isEmpty(mDigits.getDelegateEditText().getText()), false);
        }
    }

    /**
     * Central reaction to each edit; skipped until the fragment is added.
     */
    @Override
    public void afterTextChanged(Editable s) {
        PLog.debug(1003, "DialpadFragment afterTextChanged for jlog");
        if(!mFragmentCallBack.isFragmentAdded()) {
            return;
        }
        // Once the user changes a masked number, the stored real number is dropped and the shown
        // text becomes the number.
        if (!TextUtils.isEmpty(mNumForReal) && isDigitesEditedByUser(mNumForReal, s.toString())) {
            mNumForReal = "";
        }
        // Without contacts or call log permission, the permission view and the extra buttons
        // follow whether the field has text.
        if (!PermissionsUtil.hasContactsPermissions(mContext)
                || !PermissionsUtil.hasCallLogPermissions(mContext)) {
            if (mFragment != null && mFragment instanceof DialpadFragment) {
                ((DialpadFragment) mFragment).showPermissionView(mContext,
                        !TextUtils.isEmpty(s.toString()));
            }
            if (!TextUtils.isEmpty(s.toString())) {
                mDialerContainer.showAddtionButtons(true, true);
            } else {
                mDialerContainer.showAddtionButtons(false, false);
            }
        }
        if (!isDigitsEmpty()) {
            if (updateTextChangedNotEmpty(s)) {
                return;
            }
        } else {
            // Empty field: query, header, intent flag, caret and location are reset, and the
            // fragment gets a null query.
            mCachedNeedShowDigistHeader = false;
            mQueryString = null;
            // hide button panel when view hiding
            hideTableTopRowAndHeader();
            mDialerPresenter.mDigitsFilledByIntent = false;
            if (mDigits != null) {
                mDigits.getDelegateEditText().setCursorVisible(false);
            }
            mFragmentCallBack.onQueryStringChanged(null);
            mShowDialpadLocation.setText("");
            mDialButtonView.updateEncryptCallViewAlongWithScreen();
        }
        // Runs for an empty field and for a changed query, but not when updateTextChangedNotEmpty
        // returned true.
        mDialButtonView.updateButtonStatesAfterTextChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        mWasEmptyBeforeTextChange = TextUtils.isEmpty(s);
    }

    public void callDialButtonPressed(int buttonDownOrUpId) {
        mDialerPresenter.dialButtonPressed(buttonDownOrUpId, false, false);
    }

    public void changeDialerDigitsHeight() {
        mDialerContainer.resetState();
        mDialerContainer.changeDialerDigitsHeight();
    }

    /**
     * Offers the clipboard number in a popup when the pad shows. Each call to getTextFromClipboard
     * reads the clipboard again.
     */
    public void checkNeedShowPop() {
        String text = getTextFromClipboard();
        if (hasNumberInClipboard()) {
            String lastPasteText = mSp.getString(LAST_PASTE_TEXT, null);
            // A digest equal to the stored one means this clipboard content was offered before.
            mIsPasteTextChanged = !TextUtils.equals(
                    CommonUtilMethods.getSHA256Digest(getTextFromClipboard()), lastPasteText);
        }
        // Restores a popup that was open before recreation, when the clipboard still holds a
        // number.
        if (mIsDialerPopShow && isNumeric(text)) {
            // Restore the popup that was showing before recreation
            showPop(text);
            mIsDialerPopShow = false;
            mIsPasteTextChanged = true;
        } else if (!mIsPasteTextChanged) {
            mLastPasteText = text;
            mIsPasteTextChanged = true;
        } else if (isDialpadVisible() && hasNumberInClipboard() && mDialerClipborad != null) {
            if (text != null && !text.equals(mLastPasteText)
                    && !mDialerClipborad.isShowing()) {
                showPop(text);
            }
        }
    }

    public void clearDigitsText() {
        if (mDigits != null) {
            dotDigistChangeStartTime();
            mDigits.getDelegateEditText().getText().clear();
        }
    }

    /**
     * Deletes everything before the caret one key at a time; example: "12345" with the caret at 3
     * leaves "45". If a delete fails, the whole field is cleared.
     */
    public void clearDigitsTextOnCursorBefore() {
        if (mDigits == null) {
            return;
        }
        int stringLength = mDigits.getDelegateEditText().length();
        // With the caret at the end, the caret is hidden first.
        if (stringLength == mDigits.getDelegateEditText().getSelectionStart()
                && stringLength == mDigits.getDelegateEditText().getSelectionEnd()) {
            mDigits.getDelegateEditText().setCursorVisible(false);
        }
        int keyCode = KeyEvent.KEYCODE_DEL;
        int cursorPosition = mDigits.getDelegateEditText().getSelectionStart();
        while (cursorPosition > 0) {
            if (!mDialerContainer.keyLongPressedDelete(keyCode)) {
                mDigits.getDelegateEditText().getText().clear();
                break;
            }
            cursorPosition = mDigits.getDelegateEditText().getSelectionStart();
        }
    }

    /**
     * Sets a number from outside, puts the caret at the end and shows the pad without animation;
     * the number is kept past the next onStop.
     */
    public void copyTextToEditText(String copy) {
        mDialButtonView.updateRecommendedCard(copy);
        setDigitsText(copy);
        if (mDigits != null) {
            mDigits.getDelegateEditText()
                    .setSelection(mDigits.getDelegateEditText().getText().length());
            mDigits.getDelegateEditText().setCursorVisible(false);
        }
        mShouldClearDigitsOnStop = false;
        setDigitsVisible(true, false);
    }

    /**
     * Places a video call to the current number; empty input does nothing.
     */
    public void dialVideoCall() {
        if (mDigits == null) {
            return;
        }
        String number = getDigitsText();
        if (TextUtils.isEmpty(number)) {
            return;
        }
        // A number matching the prohibited pattern shows an error dialog and clears the field,
        // unless the otaspdial system property is 1.
        if (!TextUtils.isEmpty(mProhibitedPhoneNumberRegexp) && number.matches(mProhibitedPhoneNumberRegexp)) {
            if (SystemPropertiesF.getInt("persist.radio.otaspdial", 0) != 1) {
                /* pop a dialog to tell the number is prohibited */
                ShowErrorDiallogUtils.showCannotMakeCallDialog(mFragment);
                clearDigitsText();
                showDigistHeader(false, false);
                return;
            }
        }
        // Dual SIM in extreme simplicity mode uses the default SIM; dual IMS devices use the slot
        // logic; all other cases use the default subscription.
        if (SimFactoryManager.isDualSim()) {
            if (SimFactoryManager.isExtremeSimplicityMode(mContext)) {
                //extreme simplicy mode
                int slotId = SimFactoryManager.getDefaultSimcard(mContext);
                if (VtLteUtils.isVtLTEOn(mContext, slotId)) {
                    VtLteUtils.startVideoCall(number, mContext, slotId);
                    setShouldClearDigitsOnStop(true);
                } else {
                    mVtCallDisabledHintDialog = VtLteUtils.popLteStatusHintDialog(mContext);
                }
            } else if (VtLteUtils.IS_DUAL_IMS_DEVICE) {
                dialVideoCallDualSim(number);
            } else {
                dialVideoCallWithSingleIms(number);
            }
        } else {
            dialVideoCallWithSingleIms(number);
        }
    }

    /**
     * Also resets both rebuild flags, so dismissed dialogs are not restored later.
     */
    public void dismissVtDialogs() {
        if (mVtCallSimChooserDialog != null) {
            mVtCallSimChooserDialog.dismiss();
        }
        if (mVtCallDisabledHintDialog != null) {
            mVtCallDisabledHintDialog.dismiss();
        }
        mShouldRebuildVideoCallSimChooser = false;
        mShouldRebuildVideoCallDisabledDialog = false;
    }

    /**
     * Replaces the field with the clipboard content and shows the pad, hiding both floating
     * buttons.
     */
    public void doPasteFromClipboard() {
        dotDigistChangeStartTime();
        if (mDigits != null) {
            // Clearing first makes the paste replace existing digits, and the caret-only branch in
            // updateDialString then moves the caret to the end.
            mDigits.getDelegateEditText().setText(null);
        }
        pasteFromClipboard();
        // Reset the dialpad animation state before showing the dialpad
        mDialerContainer.resetDialPadAnim();
        setMultiPartyFabState(false);
        setFabState(false);
        if (!mShouldShowDialpad) {
            mShouldShowDialpad = true;
            showDialpad();
        }
        DialPadUsageReport.report(mContext.getResources().getInteger(
                R.integer.ID_DIAL_PASTE), mContext);
    }

    public void dotDigistChangeStartTime() {
        mDigistChangeStartTime = System.currentTimeMillis();
    }

    public MeeTimeDigitsEditText getDigits() {
        return mDigits;
    }

    /**
     * Returns the real number while one is stored, otherwise the shown text, or "" before the
     * field exists.
     */
    public String getDigitsText() {
        if (!TextUtils.isEmpty(mNumForReal)) {
            return mNumForReal;
        } else if (mDigits == null) {
            Log.warn(TAG, "Failed to getDigitsText due to mDigits is NULL");
            return "";
        }
        return mDigits.getDelegateEditText().getText().toString();
    }

    /**
     * Inflates the button on first use; returns null when the stub is missing.
     */
    public View getFab() {
        if (mHwFab == null) {
            initFab();
        }
        return mHwFab;
    }

    public View getMultiPartyFab() {
        if (mMultiPartyFab == null) {
            initMultiPartyFab();
        }
        return mMultiPartyFab;
    }

    public View getOverflowMenuAnchorView() {
        return mDialerContainer.getOverflowMenuAnchorView();
    }

    public int getTableRow0VisibilityExcludeCallPlus() {
        return mDialerContainer.getDialerTableRow().getTableRow0VisibilityExcludeCallPlus();
    }

    public boolean hasLastCalledNumber() {
        return mHasLastCalledNumber;
    }

    /**
     * Ignored while an animation runs; otherwise hides the pad with animation.
     */
    public void hideDial() {
        if (isAnimationInProgress()) {
            return;
        }
        setDigitsVisible(false, true, false);
    }

    /**
     * Skipped when the fragment state is invalid; shows both floating buttons once the pad is
     * hidden.
     */
    public void hideDialpad() {
        if (mFragmentCallBack.isFragmentStateInvalid()) {
            return;
        }
        mDialerContainer.hideDialpad();
        mDialpadVisible = false;
        mFragmentCallBack.adjustNoCallIconPosition();
        setMultiPartyFabState(true);
        setFabState(true);
    }

    /**
     * Dismisses the paste popup on touches outside it; skipped when no popup shows or in
     * landscape, and in single-hand mode always dismissed.
     */
    public void inRangeOfView(MotionEvent event) {
        if ((mDialerClipborad == null || !mDialerClipborad.isShowing()) || mIsLandscape
                || event == null) {
            return;
        }
        if (mContext == null) {
            Log.warn(TAG, "inRangeOfView mContext is null!");
            return;
        }
        if (SingleHandModeManager.getInstance(
                mContext.getApplicationContext()).isSingleHandModeSwitchedOn()) {
            popDismiss();
            return;
        } else {
            float rawx = event.getX();
            float rawy = event.getY();
            int paddingEdge = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.dialpad_table_row_padding_start);
            int paddingRight = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.dialpad_table_row_padding_end);
            float height = (float) mContext.getResources()
                    .getDisplayMetrics().heightPixels - mDialerContainerView.getHeight();
            int left = mDialerContainerView.getLeft();
            int right = mDialerContainerView.getRight();
            // A touch in the lower area (y at or below screen height minus container height) that
            // falls in the left or right padding of the container keeps the popup.
            if (rawy >= height && ((rawx < left + paddingEdge) || rawx > right - paddingRight)) {
                // A touch in the side padding of the dialer container keeps the popup
                return;
            }
        }
        popDismiss();
    }

    /**
     * Order matters: the header must exist, the container and button view are wired next, then the
     * number field is inflated from the stub and the formatter and country callback are set on it.
     */
    public void init(@NonNull View rootView, @NonNull View fragmentView) {
        mResource = mContext.getResources();
        mIsLandscape = DialpadUtils.isLandscapeInSplit(mResource, mContext);
        initDigitsContainer();
        if (mDigitsContainer == null) {
            return;
        }
        mDigitsRelativeLayout = mDigitsContainer.findViewById(R.id.digits_layout);
        if (mIsLandscape) {
            mDigitsRelativeLayout.setOnTouchListener(this);
        }
        mDialerContainerView = fragmentView.findViewById(R.id.dialer_container);
        mFragmentView = fragmentView;
        // Floating buttons are inflated after init returns, through the handler.
        lazyLoadLayout();
        mDialerContainer.setEmptyListButtonListener(emptylistbuttonListener);
        mDialerContainer.setDialerEventHandler(this);
        mDialerContainer.initNumberTable(fragmentView, rootView, mDialButtonView, this, this);
        mDialButtonView.init(fragmentView, this, mDialerContainer);
        // The stub must be found before initDialDigits, which inflates it.
        mDigitsStub = mDigitsContainer.findViewById(R.id.digits_stub);
        initDialDigits();
        if (mDigits != null) {
            PhoneNumberFormatter.setPhoneNumberFormattingTextWatcher(mContext, mDigits.
                    getDelegateEditText(), this);
        }
        CountryMonitor.getInstance(mContext).setCountryCallback(this);
        mDigitsContainer.setOnTouchListener(AvoidTouchListener.AVOID_TOUCH_LISTENER);

        mDialerContainer.initAnimate(mContext, fragmentView.findViewById(R.id.dialer_frame_container));
        mShowDialpadLocation = mDigitsContainer.findViewById(R.id.num_location);
        // Caps the location text size when the system font scale is above 1.45.
        if (DensityUtils.getFontSizeScale() > DEFAULT_MAXIMUM_FONT) {
            mShowDialpadLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    BODY_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
        }
        mProhibitedPhoneNumberRegexp =
                mResource.getString(R.string.config_prohibited_phone_number_regexp);
        // Each time the header attaches to a window, its height is adjusted on the next frame of
        // the fragment view.
        mDigitsContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View view) {
                fragmentView.post(() -> adjustHeaderHeight());
            }
            @Override public void onViewDetachedFromWindow(View view) {}
        });
        if (mIsInHiCarScreen) {
            initForHiCar(rootView, fragmentView);
        }
    }

    /**
     * Posts the inflation of both floating buttons, skipped on lite and ultra-lite products;
     * getFab and getMultiPartyFab can still inflate them on demand.
     */
    private void lazyLoadLayout() {
        mHandler.post(() -> {
            if (!CommonUtilMethods.getIsLiteFeatureProducts() && !CommonUtilMethods.isUltraLiteProduct()) {
                initMultiPartyFab();
                initFab();
            }
        });
    }

    /**
     * Restores state written by onSaveInstanceState: digits, location text, video call dialog
     * flags, popup state and last paste text.
     */
    public void initFormInstanceStateInOnCreateView(Bundle savedInstanceState) {
        mShouldClearDigitsOnStop = SafetyBundleHelper.getSafeBoolean(savedInstanceState,
                SHOULD_CLEAR_DIGITS, false);
        mDialButtonView.initFromInstanceStateInOnCreateView(savedInstanceState);
        String digitsHeadText =
                SafetyBundleHelper.getSafeString(savedInstanceState, DIGITS_HEAD_TEXT, "");
        String digitsHeadLoc = SafetyBundleHelper.getSafeString(savedInstanceState,
                DIGITS_HEAD_LOCATION_TEXT, "");
        if (!TextUtils.isEmpty(digitsHeadText)) {
            if (mDigits != null) {
                // The header animation is suppressed once while the saved digits are put back.
                mCachedNeedShowDigistHeader = false;
                setDigitsText(digitsHeadText);
                mDigits.getDelegateEditText().setCursorVisible(true);
                mDigits.getDelegateEditText().setSelection(mDigits.getDelegateEditText()
                        .getText().length());
            }
        }
        if (!TextUtils.isEmpty(digitsHeadLoc)) {
            mShowDialpadLocation.setText(digitsHeadLoc);
        }
        mShouldRebuildVideoCallDisabledDialog = SafetyBundleHelper.getSafeBoolean(savedInstanceState,
                NEED_REBUILD_VT_DISABLED_DIALOG, false);
        mShouldRebuildVideoCallSimChooser = SafetyBundleHelper.getSafeBoolean(savedInstanceState,
                NEED_REBUILD_VT_SIM_CHOOSER, false);
        mLastVtNum = SafetyBundleHelper.getSafeString(savedInstanceState, LAST_VT_NUM, "");
        // Dialogs are rebuilt before the container restores its own state.
        rebuildVtDialog();
        mDialerContainer.initFormInstanceStateInOnCreateView(savedInstanceState);
        mIsDialerPopShow = SafetyBundleHelper.getSafeBoolean(savedInstanceState, DIALER_POP_SHOW,
                false);
        mLastPasteText = SafetyBundleHelper.getSafeString(savedInstanceState, LAST_PASTE_TEXT, "");

    }

    public boolean isAnimationInProgress() {
        return mIsAnimationInProgress;
    }

    public boolean isCanClickDialpad() {
        return mDialerContainer.mCanClickDialpad;
    }

    public boolean isDialpadHeaderShown()  {
        return mDigitsContainer != null && mDigitsContainer.isShown();
    }

    public boolean isDialpadVisible() {
        return mDialpadVisible;
    }

    /**
     * True while the field is not inflated.
     */
    public boolean isDigitsEmpty() {
        if (mDigits == null) {
            return true;
        }
        return mDigits.getDelegateEditText().getText().length() == 0;
    }

    @Override
    public boolean isFirstPress() {
        return isDigitsEmpty();
    }

    public void onChange() {
        if (mDialerContainer != null) {
            mDialerContainer.updateVtBtnVisibilityOnCarrierConfigChanged();
        }
    }

    /**
     * Dismisses the paste popup and ignores taps within 1000 ms of the last one before acting on
     * the view id.
     */
    public void onClick(View v) {
        popDismiss();
        if (AppUtils.isFastClick(1000)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.searchButton) {
            // Toggle the dialpad
            startShowOrHideDialpad();
        } else if (id == R.id.new_contact) {
            // Same lock as the action item path, but the fragment is not given the cleaned number
            // here.
            if (mHasClickedNewContact || mHandler == null) {
                return;
            }
            if (!PermissionsUtil.hasContactsPermissions(mContext)) {
                showDenyContactDialog();
                Log.info(TAG, "DialerView#onClick new_contact showDenyContactDialog");
                return;
            }
            mHasClickedNewContact = true;
            mHandler.sendEmptyMessageDelayed(MSG_CLICK_NEWCONTACT, CAN_DIAL_OUT_DELAY);
            addNewContact();
            DialPadUsageReport.reportNewContact(mContext);
        } else if (id == R.id.add_exist_contact) {
            if (!PermissionsUtil.hasContactsPermissions(mContext)) {
                showDenyContactDialog();
                Log.info(TAG, "DialerView#onClick add_exist_contact showDenyContactDialog");
                return;
            }
            addExistContact();
            DialPadUsageReport.report(mContext.getResources().getInteger(
                    R.integer.ID_DIALPAD_ADD_EXISTS_CONTACTS), mContext);
        } else if (id == R.id.send_sms) {
            sendSmsMessage(getDigitsText());
            DialPadUsageReport.report(mContext.getResources().getInteger(
                    R.integer.ID_SEND_MSG_DIALPAD), mContext);
        } else if (id == R.id.video_call_button) {
            long currentTime = SystemClock.uptimeMillis();
            // Ignore repeated video call clicks within a short interval
            if (!(currentTime - mLastVtClickTime < UPDATE_MODE_DELAY_MILLIS)) {
                mLastVtClickTime = currentTime;
                /* add statictis where use video call entrance button from dialpad */
                dialVideoCall();
                DialPadUsageReport.report(mContext.getResources().getInteger(
                        R.integer.ID_DIALPAD_CLICK_VIDIO_CALL_BUTTON), mContext);
            }
        } else if (id == R.id.overflow_menu) {
            mFragmentCallBack.performOverflowMenu(
                    mDialerContainer.mEnableDelete, mShouldShowDialpad);
            Log.error(TAG, "there is no matching event");
        } else {
            Log.error(TAG, "there is no matching event");
        }
    }

    /**
     * Dismisses the paste popup after configuration changes, once the container and header have
     * been updated.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        mDialerContainer.onConfigurationChanged(newConfig);
        digitsConfigurationChanged();
        adjustHeaderHeight();
        if (mDialerClipborad != null && mDialerClipborad.isShowing()) {
            mDialerClipborad.dismiss();
        }
    }

    /**
     * Rebuilds the formatter for the new country only if a formatter watcher was handed in through
     * setTextWatcher.
     */
    @Override
    public void onCountryIsoChanged() {
        if (mDigits == null) {
            return;
        }
        if (mPhoneNumberFormattingTextWatcher != null) {
            mDigits.getDelegateEditText().removeTextChangedListener(
                    mPhoneNumberFormattingTextWatcher);
            PhoneNumberFormatter.setPhoneNumberFormattingTextWatcher(mContext, mDigits.
                    getDelegateEditText(), this);
        } else {
            return;
        }
    }

    /**
     * Loads preferences once, registers the local clear-digits broadcast and the two settings
     * observers; onDestroy undoes each.
     */
    public void onCreate() {
        mDialButtonView.onCreate();
        mIsFirstVideoCallObserverMsg = true;
        if (mSp == null) {
            mSp = SharePreferenceUtil.getDefaultSpDev(mContext);
        }
        // register local broadcast
        LocalBroadcastManager.getInstance(mContext).
                registerReceiver(mLocalBroadcastReceiver,
                        new IntentFilter(ACTION_CLEAR_DIALPAD_DIGIST)
                );
        registerGestureNavigationContentObserver();
        registerSearchYellowPageControlSettingContentObserver(mContext);
    }

    /**
     * The handler is emptied and set to null first, so later posts that check for null do nothing;
     * the clipboard thread is stopped with shutdownNow.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        unRegisterGestureNavigationContentObserver();
        unRegisterYellowPageContentObserver();
        mDialerContainer.onDestroy();
        mDialButtonView.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLocalBroadcastReceiver);
        if (mClipboardExecutor != null && !mClipboardExecutor.isShutdown()) {
            mClipboardExecutor.shutdownNow();
        }
        mSpecialCharSequenceMgr.dismissAlertDialog();
    }

    public void onDestroyView() {
        CountryMonitor.getInstance(mContext).setCountryCallback(null);
    }

    public void onDialButtonPressed() {
        dotDigistChangeStartTime();
        mDialerContainer.playVibrate(2);
    }

    public void onFragmentUnselected() {
        popDismiss();
    }

    public void onImsStateChange(Intent intent) {
        if (mDialerContainer == null) {
            return;
        }
        mDialerContainer.onImsStateChange(intent);
    }

    /**
     * Hands key events of the field to the presenter; false when the field is not inflated.
     */
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (mDigits != null) {
            return mDialerPresenter.onKey(mDigits.getDelegateEditText(), keyCode, event);
        }
        return false;
    }

    /**
     * Feeds a key press to the field as a synthetic ACTION_DOWN event, so the text changes through
     * its key listener and watchers.
     */
    public boolean onKeyPressed(int keyCode) {
        if (mDigits == null) {
            Log.info(TAG, "mDigits == null");
            return false;
        }
        // Show the cursor so the key event edits the digits
        mDigits.getDelegateEditText().setCursorVisible(true);
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        mDigits.getDelegateEditText().onKeyDown(keyCode, event);
        // If the caret ended at the end of the text, it is hidden again.
        if (mDigits.getDelegateEditText().isCursorVisible()) {
            int stringLength = mDigits.getDelegateEditText().length();
            if (stringLength == mDigits.getDelegateEditText().getSelectionStart()
                    && stringLength == mDigits.getDelegateEditText().getSelectionEnd()) {
                mDigits.getDelegateEditText().setCursorVisible(false);
            }
        }
        return true;
    }

    /**
     * Long presses are ignored while dial pad clicks are not allowed. Delete clears before the
     * caret, 0 enters "+", * and # try a pause or wait, 1 and 2 to 9 act only on an empty field.
     */
    public boolean onLongClick(View view) {
        if (!isCanClickDialpad()) {
            return false;
        }
        int id = view.getId();
        if (id == R.id.deleteButton) {
            dotDigistChangeStartTime();
            clearDigitsTextOnCursorBefore();
            doLongClickDelete();
            return true;
        } else if (id == R.id.contacts_dialpad_one || id == R.id.contacts_dialpad_one_layout) {
            if (isDigitsEmpty()) {
                mDialerPresenter.doLongClickNumberOne();
                return true;
            } else {
                return false;
            }
        } else if (id == R.id.contacts_dialpad_zero || id == R.id.contacts_dialpad_zero_layout) {
            // Always enters "+", whether or not digits are present.
            mDialerContainer.keyPressed(KeyEvent.KEYCODE_PLUS);
            return true;
        } else if (id == R.id.contacts_dialpad_star || id == R.id.contacts_dialpad_star_layout) {
            checkAndSendKeyPress(KeyEvent.KEYCODE_COMMA);
            return true;
        } else if (id == R.id.contacts_dialpad_pound || id == R.id.contacts_dialpad_pound_layout) {
            checkAndSendKeyPress(KeyEvent.KEYCODE_SEMICOLON);
            return true;
        } else {
            return onLongClickNumber(id);
        }
    }

    public void onPause() {
        mDialerContainer.onPause();
        mDialButtonView.onPause();
        mSpecialCharSequenceMgr.cleanup();
        // On new Honor fold screens the dialpad visibility is reset on pause
        if (NewHonorUtils.isNewHonorProduct() && UiUtils.isFoldScreen(mContext)) {
            mDialpadVisible = false;
        }
    }

    /**
     * Clears the animation flag, refreshes IMS state and clears digits if flagged; the paste popup
     * is set up at once or, on lite products, after 200 ms.
     */
    public void onResume() {
        setIsAnimationInProgress(false);
        VtLteUtils.updateImsSwitchStatus(mContext);
        mDialerContainer.onResume();
        mDialButtonView.onResume();
        if (mShouldClearDigitsOnStop) {
            mShouldClearDigitsOnStop = false;
            clearDigitsText();
        }
        if (!CommonUtilMethods.isUltraLiteProduct()
                && !CommonUtilMethods.getIsLiteFeatureProducts()) {
            setupDialerClipborad();
        } else {
            if (mHandler != null) {
                mHandler.postDelayed(() -> setupDialerClipborad(), POST_DELAY_TIME_MILLIS);
            }
        }
        // Coming back to the dial pad tab with digits but a hidden header, the header is shown
        // without animation.
        if (mDigitsContainer != null && mDigits != null && mFragmentCallBack.isCurrentTabDialpad()
                && !isDigitsEmpty() && mDigitsContainer.getVisibility() != View.VISIBLE) {
            showHeaderWithoutAnimation(true);
        }
    }

    /**
     * Saves digits (the real number when masked), location text, whether each video call dialog
     * and the paste popup are open, and the last paste text.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        outState.putBoolean(SHOULD_CLEAR_DIGITS, mShouldClearDigitsOnStop);
        if (mDigits != null && !TextUtils.isEmpty(getDigitsText())) {
            outState.putString(DIGITS_HEAD_TEXT, getDigitsText());
        }
        if (mShowDialpadLocation != null && !TextUtils.isEmpty(mShowDialpadLocation.getText())) {
            outState.putString(DIGITS_HEAD_LOCATION_TEXT, mShowDialpadLocation.getText()
                    .toString());
        }
        mDialerContainer.onSaveInstanceState(outState);
        mDialButtonView.onSaveInstanceState(outState);

        // Only dialogs still showing are marked for rebuilding.
        outState.putBoolean(NEED_REBUILD_VT_SIM_CHOOSER,
                mVtCallSimChooserDialog != null && mVtCallSimChooserDialog.isShowing()
        );
        outState.putBoolean(NEED_REBUILD_VT_DISABLED_DIALOG,
                mVtCallDisabledHintDialog != null && mVtCallDisabledHintDialog.isShowing()
        );
        outState.putString(LAST_VT_NUM, mLastVtNum);
        outState.putBoolean(DIALER_POP_SHOW, mDialerClipborad != null &&
                mDialerClipborad.isShowing());
        outState.putString(LAST_PASTE_TEXT, mLastPasteText);
    }

    /**
     * Clears flagged digits once and closes the paste popup.
     */
    public void onStop() {
        mDialerContainer.onStop();
        if (mShouldClearDigitsOnStop) {
            mShouldClearDigitsOnStop = false;
            clearDigitsText();
        }
        popDismiss();
    }

    public void onTalkBackDialerClick() {
        popDismiss();
    }

    /**
     * Skipped until the fragment is added; each change also starts background view setup through
     * the helper.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(!mFragmentCallBack.isFragmentAdded()){
            return;
        }
        dialpadFragmentHelper.startInitNewViewInBackground();
        // The options menu is rebuilt only when the field switches between empty and non-empty.
        if (mWasEmptyBeforeTextChange != TextUtils.isEmpty(s)) {
            mFragmentCallBack.performInvalidateOptionsMenu();
        }
        if (isDigitsEmpty()) {
            mDialButtonView.doOnTextChanged();
            if (mDigits != null) {
                mDigits.getDelegateEditText().setHint("");
            }
        }
        if (CommonUtilMethods.isTalkBackEnabled(mContext)) {
            // Replacing "" inserts a space between every character, so "123" becomes " 1 2 3 " and
            // then "1 2 3" after trim.
            mDigitsContentDescription =
                    !TextUtils.isEmpty(s) ? s.toString().replace("", " ").trim() : "";
        }
    }

    /**
     * Used in landscape on the digits layout; every event is consumed and only ACTION_UP places
     * the caret.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            clickDigitsLayout(event.getRawX());
        }
        return true;
    }

    public void onWindowInsetsChange() {
        if (mDialerContainer != null) {
            mDialerContainer.onWindowInsetsChange();
        }
    }

    /**
     * In multi-window mode the top row is hidden; otherwise it gets the visibility DialerTableRow
     * reports for mode changes. The header's top margin is then set to 0.
     */
    public void onWindowModeChanged(boolean isInMultiWindowMode) {
        if (mDialerContainer != null) {
            int visibility = isInMultiWindowMode ? View.GONE :
                    mDialerContainer.getDialerTableRow().getModeChangedTableRow0Visible();
            mDialerContainer.getDialerTableRow().setTableRow0Visible(visibility);
            mDialerContainer.getDialerTableRow().setTableTopRowVisibility(visibility, Boolean.TRUE);
        }
        if (mFragment == null || mDigitsContainer == null || mShowDialpadLocation == null) {
            return;
        }
        setMarginLayoutParams(mDigitsContainer, INVALID_MARGIN, 0, INVALID_MARGIN, INVALID_MARGIN);
        setLocationMessageMargin();
    }

    /**
     * Up or move touches in the call log hide the pad with animation when it is visible, not
     * animating, clickable and not in split screen.
     */
    public void performTouchCallLog(MotionEvent event) {
        mDialButtonView.clearUpdateDialpadButtonMsg();
        if (event == null ) {
            return;
        }
        if (mContext == null) {
            return;
        }
        if (mDialpadVisible && !isAnimationInProgress() && isCanClickDialpad()
                && !DisplayShareUtils.isNeedSplitScreen(mContext)
                && (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_MOVE)) {
            setDigitsVisible(false, true);
        }
    }

    public void prepareOptionsMenu(Menu menu) {
        mDialerContainer.prepareOptionsMenu(menu);
    }

    /**
     * Returns true when the number matches the prohibited pattern and the otaspdial property is
     * not 1; the field is then cleared and an error shown.
     */
    public boolean processOtaspdial(String number) {
        if (number != null && !TextUtils.isEmpty(mProhibitedPhoneNumberRegexp)
                && number.matches(mProhibitedPhoneNumberRegexp)) {
            if (SystemPropertiesF.getInt("persist.radio.otaspdial", 0) != 1) {
                /* pop a dialog to tell the number is prohibited */
                Log.info(TAG, "The phone number is prohibited explicitly by a rule.");
                if (mContext != null) {
                    ShowErrorDiallogUtils.showCannotMakeCallDialog(mFragment);
                }
                clearDigitsText();
                showDigistHeader(false, false);
                return true;
            }
        }
        return false;
    }

    public void purgeSimName() {
        if (SimFactoryManager.isBothSimEnabled(mContext)) {
            if (SimFactoryManager.getSimState(mContext, 0) == 1) {
                SimStateUtils.purgeSimCardName(0);
            }
            if (SimFactoryManager.getSimState(mContext, 1) == 1) {
                SimStateUtils.purgeSimCardName(1);
            }
        }
    }

    public void requestDigistFocus() {
        if (mDigits != null
                && !mDigits.getDelegateEditText().isFocused()
                && !mIsInHiCarScreen) {
            mDigits.getDelegateEditText().requestFocus();
        }
    }

    public void resetAndCheckInCallForDialer() {
        if (mDigits == null || mDigits.getDelegateEditText().getText() == null) {
            return;
        }
        mDialerContainer.setRow0ShownWhenRecreate(false);
        Log.debug(TAG, "setRow0ShownWhenRecreate false peopleactivity");
    }

    public void responseingLongClick() {
        mDialerContainer.setResponseLongClick(true);
    }

    /**
     * In split screen the multi-party button is reset to full opacity and size; it is inflated
     * first if needed.
     */
    public void restoreMultiPartyFab() {
        getMultiPartyFab();
        if (mMultiPartyFab != null && DisplayShareUtils.isNeedSplitScreen(mContext)) {
            mMultiPartyFab.setAlpha(1.0f);
            mMultiPartyFab.setScaleX(1.0f);
            mMultiPartyFab.setScaleY(1.0f);
        }
    }

    public void setAddtionRowShowFlag(boolean addtionRowShowFlag) {
        mDialerContainer.showAddtionButtons(addtionRowShowFlag, !isDigitsEmpty());
    }

    public void setClearDigitsOnStop(boolean isNeedClear) {
        mShouldClearDigitsOnStop = isNeedClear;
    }

    public void setDigistAniInfo(float alpha, float translationY) {
        mDigitsContainer.setAlpha(alpha);
        mDigitsContainer.setTranslationY(translationY);
    }

    /**
     * Sets the real number, shows its masked form with the caret hidden at the end and focuses the
     * field.
     */
    public void setDigitsState(String number) {
        dotDigistChangeStartTime();
        mNumForReal = number;
        String hideNum = MdmUtils.hideNumberForEnterprise(number);
        if (mDigits != null) {
            Editable digisedit = mDigits.getDelegateEditText().getText();
            // The clear empties the text, so the replace that follows inserts the masked number
            // into an empty field.
            if (digisedit.length() > 0) {
                digisedit.clear();
            }
            digisedit.replace(0, digisedit.length(), hideNum);
            mDigits.getDelegateEditText().setSelection(
                    mDigits.getDelegateEditText().getText().length());
            mDigits.getDelegateEditText().setCursorVisible(false);
            mDigits.getDelegateEditText().requestFocus();
        }
    }

    public void setFreqContactsTitle() {
        mDialerContainer.setFreqContactsTitle();
    }

    public void setLastCalledNumber(boolean hasLastCalledNumber) {
        mHasLastCalledNumber = hasLastCalledNumber;
        mDialButtonView.setFlagHasLastDialed(hasLastCalledNumber);
    }

    public void setLoaction(String location) {
        mShowDialpadLocation.setText(location);
    }

    public void setOnDialButtonClickListener(View.OnClickListener dialP, View.OnClickListener dialP2,
            View.OnClickListener overFlow) {
        mDialButtonView.setOnDialButtonClickListener(dialP, dialP2, overFlow);
    }

    public void setPresenter(DialerPresenter dialerPresenter) {
        mDialerPresenter = dialerPresenter;
    }

    public void setResponseLongClick(boolean response) {
        mDialerContainer.setResponseLongClick(response);
    }

    public void setTableRow0Visible(int visibility) {
        mDialerContainer.getDialerTableRow().setTableRow0Visible(visibility);
    }

    public void setTextWatcher(TextWatcher innerTextWather) {
        mPhoneNumberFormattingTextWatcher = innerTextWather;
    }

    public void setViewInSmartSearchFinished(boolean isFinished, boolean needRequestFoused) {
        mDialerContainer.setViewInSmartSearchFinished(isFinished);
        if (needRequestFoused && !mIsInHiCarScreen) {
            requestDigistFocus();
        }
    }

    public void setupMenuItems(Menu menu) {
        if (menu == null) {
            return;
        }
        MenuItem item = menu.findItem(R.id.menu_paste);
        if (item != null) {
            item.setTitle(android.R.string.paste);
            String number = getTextFromClipboard();
            item.setVisible(true);
            if (number != null && isNumeric(number)) {
                item.setEnabled(true);
            } else {
                item.setEnabled(false);
            }
        }
    }

    public void showDialpad() {
        if (mFragmentCallBack.isFragmentStateInvalid()) {
            return;
        }
        Log.info(TAG, "showDialpad");
        mDialerContainer.showDialpad(isDigitsEmpty());
        mDialpadVisible = true;
        mFragmentCallBack.adjustNoCallIconPosition();
        mFragmentCallBack.showDialpadCallBack();
        mHandler.post(this::checkNeedShowPop);
    }

    /**
     * Shows or hides the header; nothing changes when both the recorded flag and the real
     * visibility already match the request.
     */
    public synchronized void showDigistHeader(boolean show, boolean showAnimation) {
        if (mDigits == null || !mFragmentCallBack.isFragmentAdded() ) {
            return;
        }
        Log.info(TAG, "DialerView#showDigistHeader: "
                + show + "|" + isDigistHeadShown + "|" + isDialpadHeaderShown());
        if (isDigistHeadShown == show && isDialpadHeaderShown() == show) {
            return;
        }
        if (show) {
            if (!mFragmentCallBack.isCurrentTabDialpad()) {
                Log.info(TAG, "showHeader, but not dialpad tab.");
            }
            // The flag is set only after the header is asked to show, and the right button mode
            // changes with it.
            showHeader(true, showAnimation);
            // Update property before playing dailer animation.
            isDigistHeadShown = true;
            mDialerContainer.setRightButtonMode(2);
        } else {
            showHeader(false, false);
            // Update property after playing dailer animation.
            isDigistHeadShown = false;
            // When hiding, the digits height is recomputed only if the top table row exists.
            if (mDialerContainer.getDialerTableRow0() != null) {
                mDialerContainer.changeDialerDigitsHeight();
            }
            mDialerContainer.setRightButtonMode(1);
        }
        mDialerPresenter.onDigitsHeaderShow(show);
    }

    public void showEmptyView(boolean show) {
        mDialerContainer.showEmptyView(show);
    }

    /**
     * Sets visibility here only in landscape, when the fragment cannot animate, or when no
     * animation is asked for; smart search and the action bar are updated in every case.
     */
    public void showHeader(boolean show, boolean showAnimation) {
        Log.debug(TAG, "showHeader:" + show + " mIsLandscape: " + mIsLandscape);
        if (mIsLandscape || !mFragmentCallBack.canAnimatePlay() || !showAnimation) {
            showHeaderWithoutAnimation(show);
        }
        mFragmentCallBack.updateSmartSearchOnShowHeader(show, showAnimation);
        mDialerContainer.setActionBarViewVisibility(show);
    }

    /**
     * Showing also puts the caret at the end of the text.
     */
    public void showHeaderWithoutAnimation(boolean show) {
        mDigitsContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        if(mDigits != null) {
            mDigits.getDelegateEditText().setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                mDigits.getDelegateEditText()
                        .setSelection(mDigits.getDelegateEditText().getText().length());
            }
        }
    }

    /**
     * Shows the pad without animation as a settings change when asked or already wanted, and
     * returns the multi-party button to its hidden start values outside split screen.
     */
    public void showOrHidePad(boolean showPad) {
        if (showPad || mShouldShowDialpad) {
            mDialerContainer.adjustDialerContainer(true);
            setDigitsVisible(true, false, true);

            if (mMultiPartyFab != null && !DisplayShareUtils.isNeedSplitScreen(mContext)) {
                mMultiPartyFab.setAlpha(0.0f);
                mMultiPartyFab.setScaleX(0.75f);
                mMultiPartyFab.setScaleY(0.75f);
                mDialerContainer.showDialpadChooser();
            }
        } else {
            hideDialpad();
        }
    }

    public void startShowOrHideDialpad() {
        if (isAnimationInProgress() || mDialerContainer == null) {
            return;
        }
        // The new target state is whatever DialerContainer.isDialpadVisible returns, and the usage
        // id reported depends on that value.
        boolean showPad = mDialerContainer.isDialpadVisible();
        setDigitsVisible(showPad, true);
        if (showPad) {
            DialPadUsageReport.report(mContext.getResources().getInteger(
                    R.integer.ID_DIAL_PRESS_DIALPAD_BUTTON), mContext);
        } else {
            DialPadUsageReport.report(mContext.getResources().getInteger(
                    R.integer.ID_CALLLOG_PRESS_DIALPAD_BUTTON), mContext);
        }
    }

    /* method to update action buttons' background and visibility */
    public void updateButtonStates(boolean canUpdateDialButton, boolean canUpdateRowInfo,
            boolean canUpdateMenuItem) {
        mDialButtonView.updateButtonStates(canUpdateDialButton, canUpdateMenuItem);
    }

    public void updateButtonStatesIfNotPause(boolean needUpdateOverFlowMenu) {
        mDialButtonView.updateButtonStatesIfNotPause(needUpdateOverFlowMenu, true);
    }

    public void updateButtonStatesWhenLastNumberDialedChanged(boolean hasLastNumberDialed) {
        if (mDialButtonView == null || mHandler == null) {
            Log.error(TAG, "dialButtonView or handler is empty need back");
            return;
        }
        setLastCalledNumber(hasLastNumberDialed);
        mHandler.post(this::updateDialButton);
    }

    /**
     * Multi-SIM devices get the full button update; single-SIM devices enable dial and delete only
     * when the field has text.
     */
    public void updateDialButton() {
        if (mDialButtonView == null) {
            return;
        }
        if (mIsPhoneMultiSim) {
            mDialButtonView.updateButtonStates(true, true);
        } else {
            // single SIM: reset call button state
            mDialButtonView.updateDialAndDeleteButtonEnabledState(!isDigitsEmpty());
        }
    }

    public void updateDialButtonBackground() {
        if (mDialerContainer == null) {
            return;
        }
        mDialerContainer.updateDialButtonBackground();
    }

    public void updateDialButtonViewDelayedFromDialpad() {
        mDialerContainer.updateDialButtonViewDelayedFromDialpad();
    }

    public void updateDialerBtnFocusSequenceForHiCar() {
        if (mIsInHiCarScreen) {
            updateDialerBtnFocusSequenceForHiCarInternal(mFragmentView);
        }
    }

    public void updateRecommendedCard(String number) {
        mDialButtonView.updateRecommendedCard(number);
    }

    public void updateSingleCardButton() {
        mDialButtonView.updateSingleCardButton();
    }

    /**
     * Holds the view through a weak reference so a registered receiver does not keep the view
     * alive.
     */
    public static final class DialerViewBroadcastReceiver extends BroadcastReceiver {

        private WeakReference<DialerView> mDialerViewRef;

        public DialerViewBroadcastReceiver(DialerView view) {
            mDialerViewRef = new WeakReference<DialerView>(view);
        }

        public void onReceive(Context context, Intent intent) {
            DialerView view;
            if (context == null || intent == null || (view = mDialerViewRef.get()) == null) {
                return;
            }
            String action = intent.getAction();
            // Only marks the digits for clearing; the clear happens in onStop or onResume.
            if (ACTION_CLEAR_DIALPAD_DIGIST.equals(action)) {
                view.mShouldClearDigitsOnStop = true;
            } else {
                Log.info(TAG, "DialerViewBroadcastReceiver: invalid actions.");
            }
        }
    }

    /**
     * Holds the view weakly; a message that arrives after the view is collected is dropped.
     */
    public static final class DialerViewHandler extends Handler {

        private WeakReference<DialerView> mWeakRef;

        private DialerViewHandler(DialerView view) {
            mWeakRef = new WeakReference<DialerView>(view);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialerView view = mWeakRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case MSG_CLICK_NEWCONTACT:
                    view.mHasClickedNewContact = false;
                    break;
                default:
                    Log.warn(TAG, "Unknown message id: " + msg.what);
                    break;
            }
        }
    }

    /**
     * Runs the delayed part of text handling in DialerButtonView once typing pauses for
     * UPDATE_MODE_DELAY_MILLIS.
     */
    public class Runnable4TextChangedDelay implements Runnable {
        private Runnable4TextChangedDelay() {
        }

        public void run() {
            mDialButtonView.afterTextChangedDelay();
        }
    }

    /**
     * Wraps another watcher, which in this file is DialerView itself, and adds container sync,
     * location reset, font fitting and the debounced update.
     */
    public class MyTextWatcher implements TextWatcher {

        private TextWatcher mInnerTextWather;

        public MyTextWatcher(TextWatcher watcher) {
            mInnerTextWather = watcher;
        }

        public void afterTextChanged(Editable s) {
            // Update digits string for dual card
            mDialerContainer.setDigitsText(s.toString());
            // The container gets the new text before the inner watcher runs, so afterTextChanged
            // already sees it there.
            mInnerTextWather.afterTextChanged(s);

            if (isDigitsEmpty()) {
                mShowDialpadLocation.setText("");
            } else if (mDigits != null) {
                mDigits.adjustFontSize();
            }

            // Run the delayed part of text change handling after typing settles
            if (mHandler != null) {
                // Each edit cancels the pending run and schedules a new one; typing three digits
                // 100 ms apart runs it once, 500 ms after the last.
                mHandler.removeCallbacks(mRunable4TextChangedDelay);
                mHandler.postDelayed(mRunable4TextChangedDelay, UPDATE_MODE_DELAY_MILLIS);
            }
            logNumBtnTimeConsumption();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mInnerTextWather.beforeTextChanged(s, start, count, after);
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mInnerTextWather.onTextChanged(s, start, before, count);
        }
    }

    /**
     * Returning false from onCreateActionMode cancels the action mode, so no text selection or
     * insertion menu appears.
     */
    public static final class NoMenuActionModeCallBack implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }

    /**
     * Runs refreshYellowPageSearchStatus on the view, if it still exists, when the yellow page
     * search setting changes.
     */
    public static class SearchYellowPageControlContentObserver extends ContentObserver {

        private static final String TAG = "SearchYellowPageControlContentObserver";

        private final WeakReference<DialerView> mWeakRef;

        public SearchYellowPageControlContentObserver(Handler handler, DialerView view) {
            super(handler);
            mWeakRef = new WeakReference<>(view);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            Log.info(TAG, "search yellowPage control onchange");
            Optional.ofNullable(mWeakRef.get()).ifPresent(DialerView::refreshYellowPageSearchStatus);
        }
    }

    /**
     * Runs digitsConfigurationChanged on the view, if it still exists, when the gesture navigation
     * setting changes, so the header margins follow the navigation mode.
     */
    public static class NavigationContentObserver extends ContentObserver {

        private static final String TAG = "NavigationContentObserver";

        private final WeakReference<DialerView> mWeakRef;

        public NavigationContentObserver(Handler handler, DialerView view) {
            super(handler);
            mWeakRef = new WeakReference<>(view);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            Log.info(TAG, "navigation status onchange");
            Optional.ofNullable(mWeakRef.get()).ifPresent(DialerView::digitsConfigurationChanged);
        }
    }
}
