/*
 * Runs the keypad part of a dialer screen. initNumberTable binds the inflated views, wires all
 * twelve keys and builds the tone player, animator, single-hand helper and landscape option
 * adapter; from the handler it also registers one static broadcast receiver and a phone state
 * listener for each SIM slot. Touches, clicks, key events and accessibility presses become
 * KeyEvent key codes, which go to the DialerEventHandler set through setDialerEventHandler, with
 * tones and vibration on the way. Other public methods size the keypad container and the delete
 * and search buttons for each screen mode. initNumberTable must run before onResume, onPause,
 * onStop or onDestroy.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.SystemPropertiesF;
import com.huawei.base.utils.TraceLogUtils;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.animator.DialPadAnimate;
import com.huawei.contacts.dialpadfeature.dialpad.awt.AbsWidget;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.performance.PLog;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.huawei.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.Constants;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactImsConfig;
import com.huawei.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.EncryptCallDialpadFragmentHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.HapEncryptCallUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.HapticFeedback;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.MdmUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCapabilityTester;
import com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.model.ImsState;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicontactlib.utils.LanguageUtil;
import com.huawei.meetime.common.utils.ViewUtils;
import com.huawei.meetime.vendor.api.telephony.PhoneStateListenerApi;
import com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi;
import com.huawei.simstate.SimFactoryManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * The instance registers itself as the click, long-click, touch and pressed listener on key views.
 * It also receives carrier IMS config changes through ContactImsConfig, and reports its height to
 * callers through IDialerHeight.
 */
public class DialerContainer implements AbsWidget, View.OnClickListener, View.OnLongClickListener,
    OnPressedListener, View.OnTouchListener, ContactImsConfig.ImsConfigChangeListener,
    IDialerHeight {
    /**
     * Each key's content description is the number text, this separator, then the letter text.
     * onPressedkeyPressed splits on it so that TalkBack announces only the number part.
     */
    private static final String ACCESSIBILITY_SEPARATOR_CHAR = ", ";

    private static final int CAPACITY_PENDING_TASKS = 3;

    private static final float DEFAULT_DENSITY = 1.0f;

    /**
     * Horizontal padding formulas split the usable width into this many equal segments. For
     * example, a width of 1080 with 48 px side padding gives (1080 - 96) / 6 = 164 px per segment.
     */
    private static final int DIALPAD_KEY_AREA_SEGS = 6;

    /**
     * Time in milliseconds that onDeleteBtnClicked waits after the digits become empty before it
     * sends handler message 259.
     */
    private static final long ENABLEDELDELAY = 800;

    /**
     * Bundle key written by onSaveInstanceState and read back by
     * initFormInstanceStateInOnCreateView.
     */
    private static final String EXTRA_TABLE0_SHOWN = "extra_table0_shown";

    private static final float HEIGHT_HALF = 0.5f;

    private static final float HEIGHT_THIRTY_PERCENT = 0.382f;

    private static final int INVAID_INDEX = -1;

    /**
     * Multiplier for key text sizes when isInHiCarScreen is true. For example, a 30 px number
     * dimension becomes 42 px.
     */
    private static final float KEYPAD_TEXTSIZE_SACLE_FOR_HICAR = 1.4f;

    private static final float MAKE_HALF = 0.5f;

    /**
     * Landscape padding formulas divide the full width by this value. For example, 2400 / 12 = 200
     * px before half the feedback image size is subtracted.
     */
    private static final int NUM_OF_PADDING_IN_ONE_ROW = 12;

    /**
     * Number of key rows that getDialerHeight multiplies by the row height.
     */
    private static final int NUM_OF_ROW = 5;

    /**
     * Padding arrays passed to setBtnViewLayoutParams are PADDINGS_SIZE * 2 = 4 long and hold
     * start, top, end and bottom. getPaddingsUnderDualSim returns an array of only PADDINGS_SIZE
     * entries.
     */
    private static final int PADDINGS_SIZE = 2;

    private static final int PADDING_BOTTOM_INDEX = 3;

    /**
     * Slot indexes into the four-entry padding arrays. PADDING_LEFT_INDEX is 0, so the code also
     * uses it as the literal zero top and bottom padding value.
     */
    private static final int PADDING_LEFT_INDEX = 0;

    private static final int PADDING_RIGHT_INDEX = 2;

    private static final int PADDING_TOP_INDEX = 1;

    /**
     * Modes accepted by setRightButtonMode. MORE disables a delete button that is already visible;
     * DELETE shows and enables it.
     */
    public static final int RIGHT_BUTTON_MODE_DELETE = 2;

    public static final int RIGHT_BUTTON_MODE_MORE = 1;

    private static final int SET_DIAL_BUTTON_BACKGROUND_DELAY_TIME = 200;

    private static final int SLIE_DOWN_DISTANCE = 200;

    /**
     * Both SIM name update actions are added to the IntentFilter in initNumberTable.
     * updateDialButtonStates refreshes the dial buttons when either one arrives.
     */
    private static final String SUB1_UPDATED_ACTION = "com.huawei.android.dsdscardmanager.SIM_CARD_NAME_SUB1_UPDATED_ACTION";

    private static final String SUB2_UPDATED_ACTION = "com.huawei.android.dsdscardmanager.SIM_CARD_NAME_SUB2_UPDATED_ACTION";

    private static final String TAG = "DialerContainer";

    private static final int UPDATE_DIAL_BUTTON_STATE_DELAY_MILLIS = 500;

    private static final int UPDATE_DIAL_BUTTON_STATE_DELAY_MILLIS_FROM_DIALPAD = 100;

    /**
     * setLettersView and restrictKeyPadTextSize switch letter text containing this line break to a
     * smaller size on tablets or at densities above 1.0.
     */
    private static final String WRAP_LINE = "\n";

    /**
     * Key view ids in the order zero to nine, then star, then pound. LAYOUT_IDS, LETTER_IDS,
     * NUMBER_EX_IDS and NUMBER_IDS use the same index order, so index i in each array refers to
     * the same key.
     */
    static final int[] BUTTON_IDS = {R.id.contacts_dialpad_zero, R.id.contacts_dialpad_one, R.id.contacts_dialpad_two,
        R.id.contacts_dialpad_three, R.id.contacts_dialpad_four, R.id.contacts_dialpad_five,
        R.id.contacts_dialpad_six, R.id.contacts_dialpad_seven, R.id.contacts_dialpad_eight,
        R.id.contacts_dialpad_nine, R.id.contacts_dialpad_star, R.id.contacts_dialpad_pound};

    /**
     * Container layout ids that wrap each key. Outside TalkBack these layouts, not the key views,
     * receive the touch and long-click listeners.
     */
    private static final int[] LAYOUT_IDS = {R.id.contacts_dialpad_zero_layout, R.id.contacts_dialpad_one_layout,
        R.id.contacts_dialpad_two_layout, R.id.contacts_dialpad_three_layout, R.id.contacts_dialpad_four_layout,
        R.id.contacts_dialpad_five_layout, R.id.contacts_dialpad_six_layout, R.id.contacts_dialpad_seven_layout,
        R.id.contacts_dialpad_eight_layout, R.id.contacts_dialpad_nine_layout, R.id.contacts_dialpad_star_layout,
        R.id.contacts_dialpad_pound_layout};

    /**
     * Letter strings per key. setupKeypad shows them and also appends them to each content
     * description.
     */
    private static final int[] LETTER_IDS = {R.string.contacts_dialpad_0_letters, R.string.contacts_dialpad_1_letters,
        R.string.contacts_dialpad_2_letters, R.string.contacts_dialpad_3_letters, R.string.contacts_dialpad_4_letters,
        R.string.contacts_dialpad_5_letters, R.string.contacts_dialpad_6_letters, R.string.contacts_dialpad_7_letters,
        R.string.contacts_dialpad_8_letters, R.string.contacts_dialpad_9_letters,
        R.string.contacts_dialpad_star_letters, R.string.contacts_dialpad_pound_letters};

    /**
     * Secondary number strings per key. Only setupKeypad uses them; setupKeypadHuawei does not.
     */
    private static final int[] NUMBER_EX_IDS = {R.string.contacts_dialpad_ex_0_number,
        R.string.contacts_dialpad_ex_1_number, R.string.contacts_dialpad_ex_2_number,
        R.string.contacts_dialpad_ex_3_number, R.string.contacts_dialpad_ex_4_number,
        R.string.contacts_dialpad_ex_5_number, R.string.contacts_dialpad_ex_6_number,
        R.string.contacts_dialpad_ex_7_number, R.string.contacts_dialpad_ex_8_number,
        R.string.contacts_dialpad_ex_9_number, R.string.contacts_dialpad_ex_star_number,
        R.string.contacts_dialpad_ex_pound_number};

    /**
     * Primary number strings per key. They are shown on the key and form the first part of its
     * content description.
     */
    private static final int[] NUMBER_IDS = {R.string.contacts_dialpad_0_number, R.string.contacts_dialpad_1_number,
        R.string.contacts_dialpad_2_number, R.string.contacts_dialpad_3_number, R.string.contacts_dialpad_4_number,
        R.string.contacts_dialpad_5_number, R.string.contacts_dialpad_6_number, R.string.contacts_dialpad_7_number,
        R.string.contacts_dialpad_8_number, R.string.contacts_dialpad_9_number,
        R.string.contacts_dialpad_star_number, R.string.contacts_dialpad_pound_number};

    // ISLON: whether front fingerprint navigation is configured
    private static final boolean ISLON = SystemPropertiesF.getBoolean("ro.config.hw_front_fp_navi", false);

    /**
     * Static, so one receiver is shared by every instance in the process. It is created and
     * registered in the handler task posted by initNumberTable, and onDestroy unregisters it and
     * clears it.
     */
    private static BroadcastReceiver sBroadcastReceiver = null;

    /**
     * Guards against registering the shared receiver twice. Whichever instance is destroyed first
     * unregisters it and resets this flag to false.
     */
    private static boolean sHasRegisteredBroadcast = false;

    /**
     * While false, onClick and the DPAD_CENTER key handlers ignore input, and onTouch clears the
     * pressed keys and stops the tone before returning.
     */
    protected boolean mCanClickDialpad = true;

    protected View mDialpad;

    /**
     * onDeleteBtnClicked sets this to false when the digits become empty, at the same moment it
     * schedules message 259.
     */
    protected boolean mEnableDelete = true;

    protected SplitActionBarView mSplitActionBarView;

    /**
     * Created in initNumberTable. hideDialpad uses it without a null check, so initNumberTable
     * must run before hideDialpad.
     */
    DialPadAnimate mDialPadAnimate;

    /**
     * Stays null until initNumberTableDialPad assigns the DialerButtonView passed to
     * initNumberTable.
     */
    DialerButtonView mDialButtonView = null;

    IDialerCallBack mFragmentStateCallBack = null;

    /**
     * Replaced with a new ImsState built from the intent on each onImsStateChange call.
     */
    ImsState mImsState = new ImsState(false);

    private View mAdditionalButtonsRow;
    private View mDeleteButton;
    private MenuItem mDeleteCalllogMenu;
    private ImageView mDeleteImageView;

    private View mDialerContainer;
    private ViewGroup mDialpadHuaweiContainer;
    private View mDialpadKeyboard;
    private EmptyListAdapter mEmptyListAdapter;
    private GestureDetector mGestureDetector;
    private HapticFeedback mHaptic;
    private ImageView mKeyboardBgView;
    private View mLineHorizontalTopTable0;
    private ListView mNewContactOption;
    private PhoneStateListener mPhoneStateLinstenerOne;
    private PhoneStateListener mPhoneStateLinstenerTwo;
    private View mShowDialpadButton;
    private DialpadTouchTonePlayer mTonePlayer;
    private View mVerticalDivider;
    private View mWriteSpaceView;
    /**
     * While true and TalkBack is off, keyPressed and keyLongPressedDelete do not forward key
     * codes, and playTone skips the tone on release. onResume resets it, and so does each digit
     * entered from onTouch.
     */
    private boolean mHasResponseLongClick = false;

    /**
     * Holds the key indexes from transViewIdToKeyIdx for keys currently held down. On release or
     * cancel, the tone stops only once this set is empty.
     */
    private final HashSet<Integer> mPressedDialpadKeys = new HashSet<>(12);

    /**
     * Set in the constructor and refreshed by resetState. It selects the unfolded padding and
     * width dimensions in the button layout methods.
     */
    private boolean mIsUnfoldState = false;

    /**
     * Restored from the saved bundle. While true, getDialerHeight counts the top row as visible
     * even before that row is shown. onResume and hideTableTopRowAndHeader clear it.
     */
    private boolean mIsRow0ShownWhenRecreate = false;

    /**
     * Set by showDialpad and cleared by hideDialpad. changeDialerDigitsHeight and
     * setSearchBtsLayoutForNotLandscape read it, so it must be updated before they run.
     */
    private boolean mShouldShowDialpad = false;

    // 是否为双卡
    private boolean mIsPhoneMultiSim = SimFactoryManager.isDualSim();

    /**
     * Cached so that setMenuVisible and setActionBarViewVisibility can reapply the delete-call-log
     * enable state when the split bar is shown again.
     */
    private boolean mIsDeleteCalllogMenuEnable = true;

    private boolean mIsLandscape = false;

    /**
     * True between onPause and onResume. While it is true, broadcast-driven button refreshes are
     * dropped and IMS refreshes are queued in mPendingTasks.
     */
    private boolean mBePause = false;

    /**
     * Makes initMenuForSplit run at most once per instance, because its ViewStub can be inflated
     * only once.
     */
    private boolean mIsLandMenuForSplitLoaded = false;

    /**
     * Reset for each new set of views in initNumberTableDialPad, so that showAddtionButtonsNormal
     * loads the option icons once per set.
     */
    private boolean mCachedAdditionButtonIconLoaded = false;

    /**
     * The last height passed to setContainerParentHeight, or -1 before the first call.
     * setViewInSmartSearchFinished compares it with the container's measured height.
     */
    private int mLastHeight = -1;

    private float mKeyboardTranslationY = 0.0f;

    private String mPhoneAccountId = null;

    /**
     * Messages 259 and 9000 and several posted tasks go through this handler. onDestroy clears it
     * and sets it to null, so later calls guarded by null checks become no-ops.
     */
    private Handler mHandler = new DialerContainerHandler(this);

    /**
     * Holds the container only through a weak reference, so registering it with the accessibility
     * manager does not keep the container reachable.
     */
    private TouchStateChangeListener touchStateChangeListener = new TouchStateChangeListener(this);

    /**
     * Posted 200 ms after initNumberTable to apply key backgrounds, and released in onDestroy.
     */
    private SetDialButtonBgRunnable setDialButtonBgRunnable = new SetDialButtonBgRunnable(this);

    /**
     * Handler message ids queued while paused. A HashSet keeps each id once, however often it was
     * queued, and executePendingTasks sends them on resume.
     */
    private HashSet<Integer> mPendingTasks = new HashSet<>(3);

    /**
     * The FrameLayout that setContainerParentHeight pins to the bottom at the requested height.
     */
    private FrameLayout mGravityParent = null;

    /**
     * 拨号盘按钮点击事件。
     */
    private View.OnClickListener mOnClickListener = null;

    /**
     * 拨号盘按钮长按事件。
     */
    private View.OnLongClickListener mOnLongClickListener = null;

    /**
     * 拨号盘事件处理类。
     */
    private DialerEventHandler mDialerEventHandler = null;

    private Resources mResource = null;

    private DialerView mDialerView = null;

    /**
     * The last text passed to setDigitsText. When it is empty, the video call row is hidden and
     * the saved state records the top row as not shown.
     */
    private String mDigitsText = null;

    private View mFragmentView = null;

    private View mOverflowMenuButton = null;

    private View.OnClickListener mEmptylistbuttonListener = null;

    /**
     * Kept so that onDestroy can remove the same listener from the keyboard background view.
     */
    private View.OnLayoutChangeListener mKeyboardLayoutListener = null;

    /**
     * True while the digits are empty. onPressedkeyPressed announces a key's number only while
     * this is true, and setDigitsText toggles the keys' speed-dial descriptions when it changes.
     */
    private boolean mIsTalkBackSpeedDialEnable = true;

    private Context mContext;

    private boolean mIsWifiOnlyTablet;

    private boolean mIsTalkBackEnable;

    /**
     * Column gutter width in pixels. setBtnViewLayoutParams uses it to compute tablet and unfolded
     * margins.
     */
    private int mColumnGutter;

    private Fragment mFragment;

    /**
     * Owns the top option row and the key rows. Most visibility and padding changes for those rows
     * go through it.
     */
    private final DialerTableRow mDialerTableRow;

    /**
     * Whether the vibrator supports the long-press effect. When it does, onLongClick turns off the
     * view's own haptic feedback and plays effect 3 instead.
     */
    private boolean mIsSupportHwVibratorLongPress;

    /**
     * Whether the vibrator supports the delete long-press effect. When it does not,
     * keyLongPressedDelete plays effect 2 itself.
     */
    private boolean mIsSupportHwVibratorLongPressDelete;

    private AccessibilityManager mAccessibilityManager;

    /**
     * Read once in the constructor. Several other methods query HiCarUtils.isInHiCarScreen again
     * at call time instead of reading this field.
     */
    private boolean mIsInHiCarScreen;

    private DialPadSingleHandMode mDialPadSingleHandMode;

    /**
     * Reads device and configuration state once, then registers for accessibility and IMS config
     * changes. onDestroy undoes both registrations.
     */
    public DialerContainer(Context context, IDialerCallBack iDialerCallBack, DialerView dialerView,
                           Fragment fragment) {
        this.mContext = context;
        this.mIsWifiOnlyTablet = CommonUtilMethods.isWifiOnlyTablet(context);
        this.mIsTalkBackEnable = CommonUtilMethods.isTalkBackEnabled(this.mContext);
        this.mColumnGutter =
            this.mContext.getResources().getDimensionPixelSize(R.dimen.column_content_type_gutter);
        // mResource must be assigned before the getHapticFeedback calls below, because initHaptic
        // reads the vibration flag from it.
        this.mResource = this.mContext.getResources();
        this.mIsLandscape = DialpadUtils.isLandscapeInSplit(this.mResource, this.mContext);
        this.mIsUnfoldState = CommonUtilMethods.isUnfoldedState(this.mContext);
        this.mFragmentStateCallBack = iDialerCallBack;
        this.mDialerView = dialerView;
        this.mFragment = fragment;
        this.mDialerTableRow = new DialerTableRow(this.mContext, this.mFragment);
        this.mIsSupportHwVibratorLongPress =
            getHapticFeedback().isSupportHwVibrator("haptic.common.long_press");
        this.mIsSupportHwVibratorLongPressDelete =
            getHapticFeedback().isSupportHwVibrator("haptic.common.delete_long_press");
        // getSystemService is checked with instanceof first, so a missing service leaves
        // mAccessibilityManager null and skips the listener registration.
        if (context.getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE) instanceof AccessibilityManager) {
            this.mAccessibilityManager = (AccessibilityManager) context.getApplicationContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        }
        if (this.mAccessibilityManager != null) {
            this.mAccessibilityManager.addTouchExplorationStateChangeListener(this.touchStateChangeListener);
        }
        // Registers this instance for onImsConfigChange callbacks until onDestroy removes it.
        ContactImsConfig.addCarrierConfigValueChangeListener(this);
        this.mIsInHiCarScreen = HiCarUtils.isInHiCarScreen(this.mContext);
        // mDialButtonView is still null here because initNumberTableDialPad assigns it later.
        // Layout views are handed to the single-hand helper afterwards, in initNumberTable.
        this.mDialPadSingleHandMode =
            new DialPadSingleHandMode(this.mContext, this.mFragmentStateCallBack, this.mDialerView, this.mDialButtonView, this);
    }

    /**
     * Centers the delete image at a square size taken from hicar_dialpad_delete_btn_size with zero
     * padding. The size is applied only when the image sits in a LinearLayout; mDeleteButton must
     * already be bound.
     */
    private void adjustDeleteBtnImageForHiCar() {
        ImageView deleteBtnImageView = this.mDeleteButton.findViewById(R.id.menu_item_image);
        if (deleteBtnImageView == null) {
            return;
        }
        deleteBtnImageView.setScaleType(ImageView.ScaleType.CENTER);
        deleteBtnImageView.setPadding(0, 0, 0, 0);
        ViewGroup.LayoutParams layoutParams = deleteBtnImageView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) layoutParams;
            imageParams.width =
                this.mContext.getResources().getDimensionPixelSize(R.dimen.hicar_dialpad_delete_btn_size);
            imageParams.height = imageParams.width;
            imageParams.gravity = Gravity.CENTER;
            deleteBtnImageView.setLayoutParams(imageParams);
        }
    }

    /**
     * Both per-slot phone state listeners call this. For any state other than 2, it shows the
     * keypad chooser views when no call is active, then posts a dial button refresh to the
     * handler.
     */
    private void call(int state, String phoneNumber) {
        if (state != 2) {
            if (!phoneIsInUse()) {
                showDialpadChooser();
            }
            if (this.mHandler != null) {
                this.mHandler.post(() -> this.mDialButtonView.updateButtonStates(true, false));
            }
        }
    }

    /**
     * 通过反射调用静态方法
     *
     * @param rcName 反射的类名
     * @param rcMethod 反射的函数名
     * @param classType 函数参数的类数组
     * @param objectList 函数参数的实参
     * @return 返回反射结果
     */
    private static Optional<Object> callReflectStaticMethod(String rcName,
                                                            String rcMethod, Class[] classType, Object[] objectList) {
        // Returns empty when either name is empty, when the invoked method returns null, or when
        // one of the four caught exceptions occurs. Only these four exception types are caught.
        Optional<Object> object = Optional.empty();
        if (TextUtils.isEmpty(rcName) || TextUtils.isEmpty(rcMethod)) {
            return object;
        }
        try {
            Class aClass = Class.forName(rcName);
            Method method = aClass.getMethod(rcMethod, classType);
            // The null receiver makes this a static call. Optional.ofNullable turns a null return
            // value into an empty result.
            object = Optional.ofNullable(method.invoke(null, objectList));
        } catch (ClassNotFoundException e) {
            Log.debug(TAG, "ClassNotFoundException when call reflect static method : ");
        } catch (NoSuchMethodException e) {
            Log.debug(TAG, "NoSuchMethodException when call reflect static method : ");
        } catch (IllegalAccessException e) {
            Log.debug(TAG, "IllegalAccessException when call reflect static method : ");
        } catch (InvocationTargetException e) {
            Log.debug(TAG, "InvocationTargetException when call reflect static method : ");
        }
        return object;
    }

    /**
     * Sets the long-hover descriptions for the zero, pound and star keys, and the speed-dial
     * description for keys one to nine. Every key also gets this instance as its
     * OnPressedListener, which handles TalkBack presses.
     */
    private void configureKeypadListeners(ContentDescription button, int buttonId) {
        button.setOnPressedListener(this);

        if (buttonId == R.id.contacts_dialpad_zero) {
            button.setLongHoverContentDescription(this.mResource.getString(
                R.string.long_hover_content_description_plus));
        } else if (buttonId == R.id.contacts_dialpad_pound) {
            button.setLongHoverContentDescription(this.mResource.getString(
                R.string.long_hover_content_description_semicolon));
        } else if (buttonId == R.id.contacts_dialpad_star) {
            button.setLongHoverContentDescription(this.mResource.getString(
                R.string.long_hover_content_description_comma));
        } else if (buttonId == R.id.contacts_dialpad_two || buttonId == R.id.contacts_dialpad_three
            || buttonId == R.id.contacts_dialpad_one || buttonId == R.id.contacts_dialpad_four
            || buttonId == R.id.contacts_dialpad_five || buttonId == R.id.contacts_dialpad_six
            || buttonId == R.id.contacts_dialpad_seven || buttonId == R.id.contacts_dialpad_eight
            || buttonId == R.id.contacts_dialpad_nine) {
            button.setSpeedDialContentDescription(this.mResource.getString(
                R.string.button_speed_dial));
        } else {
            Log.info(TAG, "mismatch buttonId, skipping configureKeypadListeners.");
        }
    }

    /**
     * Sends each queued handler message 500 ms after resume, then clears the set so that no
     * message is sent twice.
     */
    private void executePendingTasks() {
        for (Integer i : this.mPendingTasks) {
            int intValue = i;
            if (this.mHandler != null) {
                this.mHandler.sendEmptyMessageDelayed(intValue, 500);
            }
        }
        this.mPendingTasks.clear();
    }

    private int getButtonRowHeight() {
        return this.mResource.getDimensionPixelSize(R.dimen.dialpad_item_height);
    }

    /**
     * Synchronized lazy creation, so concurrent callers share a single HapticFeedback instance.
     */
    private synchronized HapticFeedback getHapticFeedback() {
        if (this.mHaptic == null) {
            initHaptic();
        }
        return this.mHaptic;
    }

    /**
     * Tries a gradient drawable obtained by reflection first, then falls back to the selector
     * drawable, with a separate variant when isInHiCarScreen is true. The oval shape is applied
     * only to the reflected drawable. With a null context, the fallback is skipped and the result
     * is empty.
     */
    private Optional<Drawable> getHwAnimatedGradientDrawable(Context context, boolean isShapeOval) {
        Optional<Object> optional = callReflectStaticMethod("huawei.android.widget.HwWidgetUtils",
            "getHwAnimatedGradientDrawable", new Class[]{Context.class, Integer.TYPE}, new Object[]{context, 0});

        if (optional.isPresent()) {
            Object result = optional.get();
            if (result instanceof GradientDrawable) {
                GradientDrawable drawable = (GradientDrawable) result;
                if (isShapeOval) {
                    drawable.setShape(GradientDrawable.OVAL);
                }
                return Optional.of(drawable);
            }
        }

        if (context != null) {
            Log.warn(TAG, "Fallback to dial_btn_background_selector.");
            if (HiCarUtils.isInHiCarScreen(context)) {
                return Optional.ofNullable(context.getDrawable(R.drawable.dial_btn_background_selector_hicar));
            }
            return Optional.ofNullable(context.getDrawable(R.drawable.dial_btn_background_selector));

        }
        Log.warn(TAG, "No button drawable retrieved");
        return Optional.empty();
    }

    /**
     * Returns two paddings for the dual-SIM search button row, already ordered for the layout
     * direction. Example in the unfolded branch: width 1600, side padding 96, feedback 48, dial
     * button 400 and margin 40 give leftPadding 96 + 1408 / 6 = 330, sim 306, T = 760,
     * realMarginEnd 332 and rightPadding 380 - 306 - 48 = 26. In LTR the swap then returns {306,
     * 26}.
     */
    private int[] getPaddingsUnderDualSim(int width) {
        int[] res = new int[PADDINGS_SIZE];
        int paddingLeft;
        int paddingRight;
        if (this.mIsUnfoldState && !DialerTableRow.isFreedomWindowMode(this.mFragment)) {
            // 折叠屏展开场景
            int horizontalPadding = DialpadDimenUtil.getRealDimenPixelSize(this.mContext,
                R.dimen.dialpad_horizontal_padding_foldable);
            int leftPadding = horizontalPadding
                + (width - horizontalPadding * 2) / DIALPAD_KEY_AREA_SEGS;
            int simTxtRightPadding =
                leftPadding - DialpadDimenUtil.getRealDimenPixelSize(this.mContext, R.dimen.contact_imageview_feedback) / 2;
            int textSizeRightPaddingLIntervalR =
                width - DialpadDimenUtil.getDimenPixelSize(this.mContext, R.dimen.contact_dialpad_dial_button_width_foldable) * 2
                    - DialpadDimenUtil.getRealDimenPixelSize(this.mContext, R.dimen.dialpad_additional_buttions_one_marginend_foldable);

            int realMarginEnd =
                (textSizeRightPaddingLIntervalR -
                    DialpadDimenUtil.getRealDimenPixelSize(this.mContext, R.dimen.contact_imageview_feedback) * 2)
                    / 2;
            // Caps the SIM text padding so that it cannot pass the space left beside the two dial
            // buttons.
            if (simTxtRightPadding > realMarginEnd) {
                simTxtRightPadding = realMarginEnd
                    - DialpadDimenUtil.getDimenPixelSize(this.mContext, R.dimen.contact_dialpad_btn_search_padding_end_2sim_foldable);
            }
            int rightPadding = textSizeRightPaddingLIntervalR / 2
                - simTxtRightPadding - DialpadDimenUtil.getRealDimenPixelSize(this.mContext, R.dimen.contact_imageview_feedback);
            paddingLeft = rightPadding;
            paddingRight = simTxtRightPadding;
        } else {
            // Non-unfolded branch: the left value is the fixed end padding, and the right value is
            // half of the width left after two dial buttons, two end paddings, the margin and two
            // feedback images.
            int simTxtViewEndPadding = DialpadDimenUtil.getDimenPixelSize(this.mContext,
                R.dimen.contact_dialpad_btn_search_padding_end_2sim);
            int screenWidth = (width - DialpadDimenUtil.getDimenPixelSize(this.mContext,
                R.dimen.contact_dialpad_dial_button_width) * 2
                - simTxtViewEndPadding * 2 - DialpadDimenUtil.getRealDimenPixelSize(this.mContext,
                R.dimen.dialpad_additional_buttions_one_marginend)
                - DialpadDimenUtil.getRealDimenPixelSize(this.mContext,
                R.dimen.contact_imageview_feedback) * 2) / 2;
            paddingLeft = simTxtViewEndPadding;
            paddingRight = screenWidth;
        }
        // Both branches compute RTL order, so LTR layouts swap the two values.
        // setSearchBtsLayoutForBothSimNormalMode reads index 0 as its right padding and index 1 as
        // its left padding.
        if (!LanguageUtil.isLayoutRTL()) {
            int temp = paddingLeft;
            paddingLeft = paddingRight;
            paddingRight = temp;
        }
        res[PADDING_LEFT_INDEX] = paddingLeft;
        res[1] = paddingRight;
        return res;
    }

    /**
     * Height in pixels of the blank space under the key rows. getDialerHeight adds it directly,
     * and initWriteSpaceView applies it to the white space view.
     */
    private int getWriteSpaceHeight() {
        CommonUtilMethods.isSpecialLanguageForDialpad();
        return this.mResource.getDimensionPixelSize(R.dimen.dialpad_table_row_write_space_height);
    }

    /**
     * Binds the delete and search buttons in the additional button row and registers this instance
     * as their listener. The delete button and its image start disabled until setRightButtonMode
     * enables them.
     */
    private void idForButtonLayoutWithIp(View view) {
        this.mAdditionalButtonsRow = view.findViewById(R.id.dialpadAdditionalButtonsWithIpCall);
        this.mDeleteButton = this.mAdditionalButtonsRow.findViewById(R.id.deleteButton);
        this.mDeleteImageView = this.mDeleteButton.findViewById(R.id.menu_item_image);
        this.mDeleteImageView.setEnabled(false);
        this.mDeleteButton.setEnabled(false);
        this.mDeleteButton.setOnClickListener(this);
        this.mDeleteButton.setOnLongClickListener(this);
        if (HiCarUtils.isInHiCarScreen(view.getContext())) {
            this.mDeleteImageView.setNextFocusRightId(R.id.menu_item_image);
            // With isInHiCarScreen true, DPAD_CENTER key-down on the delete image acts as a delete
            // click while mCanClickDialpad is true. Other keys and actions are not consumed.
            this.mDeleteImageView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (!(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && DialerContainer.this.mCanClickDialpad)
                        || event.getAction() != KeyEvent.ACTION_DOWN) {
                        return false;
                    }
                    DialerContainer.handleDeleteBtnClicked(DialerContainer.this);
                    return true;
                }
            });
        }
        // In landscape the search button is bound later, by initViewsInAddHeader, and the row
        // layout is not adjusted here.
        if (this.mIsLandscape) {
            return;
        }
        setAdditionalButtonsRowLayout();
        this.mShowDialpadButton = this.mAdditionalButtonsRow.findViewById(R.id.searchButton);
        this.mShowDialpadButton.setOnClickListener(this);
    }

    /**
     * Enables vibration according to the config flag. If the flag resource is missing, the
     * uninitialized HapticFeedback is still stored, so getHapticFeedback does not retry.
     */
    private synchronized void initHaptic() {
        HapticFeedback newHaptic = new HapticFeedback();
        try {
            newHaptic.init(this.mResource.getBoolean(R.bool.config_enable_dialer_key_vibration));
        } catch (Resources.NotFoundException e) {
            Log.error(TAG, "Vibrate control bool missing.");
        }
        this.mHaptic = newHaptic;
        if (ISLON) {
            this.mHaptic.setLon();
        }
    }

    /**
     * On each layout change of the keyboard background, passes the old and new heights to
     * setKeyboardBackgroundImageMatrix. The listener is kept in a field so onDestroy can remove
     * it.
     */
    private void initKeyboardListener() {
        if (this.mKeyboardBgView == null) {
            return;
        }
        // 给当前键盘背景view增加变更监听，重新调整背景图匹配尺寸
        this.mKeyboardLayoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight,
                                        oldBottom) -> setKeyboardBackgroundImageMatrix(oldBottom - oldTop,
            bottom - top);
        this.mKeyboardBgView.addOnLayoutChangeListener(this.mKeyboardLayoutListener);
    }

    /**
     * Builds the split action bar only when calcIfNeedSplitScreen is true. The exit button exists
     * only in portrait, visibility slot 3 starts hidden, and in landscape the whole bar starts
     * gone. Custom menu clicks go to CustomizedMenuListener.
     */
    private void initMenuForSplit() {
        if (!CommonUtilMethods.calcIfNeedSplitScreen(this.mContext)) {
            return;
        }
        Log.info(TAG, "initMenuForSplit");
        if (this.mIsLandMenuForSplitLoaded) {
            return;
        }
        SplitActionBarView.SetButtonDetails exitButtonDetails = null;
        if (!this.mIsLandscape) {
            exitButtonDetails =
                new SplitActionBarView.SetButtonDetails(R.drawable.ic_contacts_keyboard_down,
                    R.string.dialer);
        }
        SplitActionBarView.SetButtonDetails menuButtonDetails =
            new SplitActionBarView.SetButtonDetails(R.menu.dialpad_options, R.string.contacts_title_menu);
        SplitActionBarView.SetButtonDetails deleteButtonDetails =
            new SplitActionBarView.SetButtonDetails(R.drawable.ic_trash_normal, R.string.menu_deleteContact);
        SplitActionBarView.SetButtonDetails greetingButtonDetails =
            new SplitActionBarView.SetButtonDetails(R.drawable.ic_contact_ans_vvm, R.string.menu_greeting);
        // A ViewStub can be inflated only once; mIsLandMenuForSplitLoaded, set at the end, keeps
        // this line from running a second time.
        View menuView = ((ViewStub) this.mFragmentView.findViewById(R.id.stub_menu_view)).inflate();
        if (menuView instanceof SplitActionBarView) {
            this.mSplitActionBarView = (SplitActionBarView) menuView;
            this.mFragmentStateCallBack.initBaseSplitActionBarView(this.mSplitActionBarView);
            this.mSplitActionBarView.fillDetails(exitButtonDetails, deleteButtonDetails, greetingButtonDetails,
                menuButtonDetails, true);
            this.mSplitActionBarView.setVisibility(3, false);
            if (this.mIsLandscape) {
                this.mSplitActionBarView.setVisibility(8);
            }
            this.mSplitActionBarView.setOnCustomMenuListener(new CustomizedMenuListener());
        }
        this.mIsLandMenuForSplitLoaded = true;
    }

    /**
     * Places clipView inside the keypad container, first removing any earlier child so that
     * repeated calls do not stack keypads. It then binds the divider, container and keyboard
     * views. In landscape it also sets a fixed container width and hides the top divider.
     */
    private void initNumberTableDialPad(View view, View clipView, DialerButtonView dialerButtonView) {
        // 为华为版本下得键盘查找控件
        this.mDialpadHuaweiContainer = view.findViewById(R.id.dialpad_huawei_container);
        // 华为版本下得键盘
        ViewGroup viewGroup = this.mDialpadHuaweiContainer;
        if (viewGroup != null) {
            if (viewGroup.getChildCount() > 0) {
                this.mDialpadHuaweiContainer.removeAllViews();
            }
            this.mWriteSpaceView = clipView.findViewById(R.id.white_space);
            this.mDialpadHuaweiContainer.addView(clipView);
        }
        this.mCachedAdditionButtonIconLoaded = false;
        this.mDialButtonView = dialerButtonView;
        // 拨号盘顶部分割线
        this.mLineHorizontalTopTable0 = view.findViewById(R.id.line_horizontal_top_table0);
        this.mDialerContainer = view.findViewById(R.id.dialer_container);
        this.mDialpadKeyboard = view.findViewById(R.id.diaload_keyboard);
        this.mKeyboardTranslationY = ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_move_distance,
            this.mContext);
        if (this.mIsLandscape) {
            // 分割线
            this.mVerticalDivider = view.findViewById(R.id.vertical_divider);
            if (this.mDialerContainer != null
                && this.mDialerContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                this.mDialerContainer.getLayoutParams().width =
                    ContactDpiAdapter.getDialerPixelFromId(
                        R.dimen.contact_dialpad_dialer_container_landscape_width,
                        this.mContext);
            }
            this.mLineHorizontalTopTable0.setVisibility(View.GONE);
        }
        this.mDialpad = view.findViewById(R.id.contacts_dialpad);
        // AVOID_TOUCH_LISTENER is set on the keypad root. Key touches are handled by the listeners
        // on each key or layout.
        this.mDialpad.setOnTouchListener(AvoidTouchListener.AVOID_TOUCH_LISTENER);
        this.mDialerTableRow.setLineHorizontalTopTable0(this.mLineHorizontalTopTable0);
    }

    /**
     * The overflow button starts invisible. It is removed in landscape and clickable only in
     * portrait. The type of key one then selects the keypad setup: an ImageView means the image
     * keypad from setupKeypadHuawei.
     */
    private void initOverFlowMenuButton(View view) {
        this.mOverflowMenuButton = view.findViewById(R.id.overflow_menu);
        if (this.mOverflowMenuButton != null) {
            this.mOverflowMenuButton.setVisibility(View.INVISIBLE);
            // 横屏时隐藏
            if (this.mIsLandscape) {
                this.mOverflowMenuButton.setVisibility(View.GONE);
            } else {
                this.mOverflowMenuButton.setOnClickListener(this);
            }
        }
        View keyOneView = view.findViewById(R.id.contacts_dialpad_one);
        if (keyOneView == null) {
            return;
        }
        // 华为键盘
        if (keyOneView instanceof ImageView) {
            setupKeypadHuawei(view);
        } else {
            setupKeypad(view);
        }
    }

    /**
     * Skipped when isInHiCarScreen is true or when no white space view was found; otherwise the
     * height is taken from getWriteSpaceHeight through ContactDpiAdapter.
     */
    private void initWriteSpaceView() {
        if (HiCarUtils.isInHiCarScreen(this.mContext)) {
            return;
        }
        if (this.mWriteSpaceView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.mWriteSpaceView.getLayoutParams();
        layoutParams.height =
            ContactDpiAdapter.getDialerPixelFromValue(getWriteSpaceHeight(), this.mContext);
        this.mWriteSpaceView.setLayoutParams(layoutParams);
    }

    /**
     * With no delete button in the layout, the options menu has to be rebuilt instead. It is
     * rebuilt through the fragment callback.
     */
    private void invalidateDialerOptionMenuIfNeeded() {
        if (this.mDeleteButton == null) {
            if (this.mFragmentStateCallBack != null) {
                this.mFragmentStateCallBack.performInvalidateOptionsMenu();
            } else {
                Log.error(TAG,
                    "Failed 2 invalidate opt menu, cuz mFragmentStateCallBack is NULL.");
            }
        }
    }

    /**
     * MotionEvent getX and getY are relative to the view, so this checks that the point lies
     * strictly inside its bounds. Touches on an edge, such as x equal to 0 or to the width, count
     * as outside.
     */
    private boolean isInView(View view, int x, int y) {
        int[] outLocation = new int[2];
        view.getLocationOnScreen(outLocation);
        return x < view.getWidth() && x > 0 && y < view.getHeight() && y > 0;
    }

    private boolean isNeedSetSmallTextSize(TextView textView) {
        return textView.getText().toString().contains(WRAP_LINE);
    }

    /**
     * Maps keys one to nine, by key id or layout id, to KeyEvent.KEYCODE_1 through KEYCODE_9 (8 to
     * 16). Zero, star and pound are not mapped here; onClick, onPressedkeyPressed or the
     * long-press listeners handle them.
     */
    private void keyPressedByViewId(int viewId) {
        PLog.debug(1001, "DialpadFragment.onTouch for jlog");
        if (viewId == R.id.contacts_dialpad_one || viewId == R.id.contacts_dialpad_one_layout) {
            keyPressed(8);
        } else if (viewId == R.id.contacts_dialpad_two || viewId == R.id.contacts_dialpad_two_layout) {
            keyPressed(9);
        } else if (viewId == R.id.contacts_dialpad_three
            || viewId == R.id.contacts_dialpad_three_layout) {
            keyPressed(10);
        } else if (viewId == R.id.contacts_dialpad_four || viewId == R.id.contacts_dialpad_four_layout) {
            keyPressed(11);
        } else if (viewId == R.id.contacts_dialpad_five || viewId == R.id.contacts_dialpad_five_layout) {
            keyPressed(12);
        } else if (viewId == R.id.contacts_dialpad_six || viewId == R.id.contacts_dialpad_six_layout) {
            keyPressed(13);
        } else if (viewId == R.id.contacts_dialpad_seven
            || viewId == R.id.contacts_dialpad_seven_layout) {
            keyPressed(14);
        } else if (viewId == R.id.contacts_dialpad_eight
            || viewId == R.id.contacts_dialpad_eight_layout) {
            keyPressed(15);
        } else if (viewId == R.id.contacts_dialpad_nine || viewId == R.id.contacts_dialpad_nine_layout) {
            keyPressed(16);
        } else {
            Log.debug(TAG, "keyPressedByViewId: do nothing");
        }
    }

    /**
     * Only makes the option list visible; its adapter and height are set by the caller.
     */
    private void newContactOptionVisibility() {
        if (this.mNewContactOption != null) {
            this.mNewContactOption.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static accessors let the nested listener, adapter and receiver classes reach private state
     * through a container reference.
     */
    public static Context getContainerContext(DialerContainer dialerContainer) {
        return dialerContainer.mContext;
    }

    /**
     * Ignored while the digit animation runs. After a delete that empties the digits, delete is
     * disabled and message 259 is scheduled for ENABLEDELDELAY ms later.
     */
    private void onDeleteBtnClicked() {
        if (this.mDialerView.isAnimationInProgress()) {
            return;
        }
        this.mDialButtonView.setButtonStateInOnClick();
        keyPressed(KeyEvent.KEYCODE_DEL);
        this.mFragmentStateCallBack.performInvalidateOptionsMenu();
        DialPadUsageReport.report(this.mContext.getResources().getInteger(R.integer.ID_PRESS_BLACK_BUTTON),
            this.mContext);
        if (this.mIsTalkBackEnable) {
            onTalkBackDialerClick();
        }
        if (this.mDialerView.isDigitsEmpty() && this.mHandler != null) {
            // 清空号码后短暂禁用删除键
            this.mEnableDelete = false;
            this.mHandler.sendEmptyMessageDelayed(259, ENABLEDELDELAY);
        }
    }

    /**
     * Handles TalkBack presses on all twelve keys, including zero (KEYCODE_0 = 7), star (17) and
     * pound (18). While the digits are empty, the number part of the content description is
     * announced before the key code is forwarded.
     */
    private void onPressedkeyPressed(View view) {
        String[] split;
        int id = view.getId();
        if (this.mIsTalkBackSpeedDialEnable && this.mIsTalkBackEnable
            && (split = view.getContentDescription().toString().split(ACCESSIBILITY_SEPARATOR_CHAR)) != null
            && !TextUtils.isEmpty(split[0])) {
            view.announceForAccessibility(split[0]);
        }
        if (id == R.id.contacts_dialpad_one) {
            keyPressed(8);
        } else if (id == R.id.contacts_dialpad_two) {
            keyPressed(9);
        } else if (id == R.id.contacts_dialpad_three) {
            keyPressed(10);
        } else if (id == R.id.contacts_dialpad_four) {
            keyPressed(11);
        } else if (id == R.id.contacts_dialpad_five) {
            keyPressed(12);
        } else if (id == R.id.contacts_dialpad_six) {
            keyPressed(13);
        } else if (id == R.id.contacts_dialpad_seven) {
            keyPressed(14);
        } else if (id == R.id.contacts_dialpad_eight) {
            keyPressed(15);
        } else if (id == R.id.contacts_dialpad_nine) {
            keyPressed(16);
        } else if (id == R.id.contacts_dialpad_zero) {
            keyPressed(7);
        } else if (id == R.id.contacts_dialpad_pound) {
            keyPressed(18);
        } else if (id == R.id.contacts_dialpad_star) {
            keyPressed(17);
        } else {
            Log.debug(TAG, "onPressedkeyPressed: do nothing");
        }
    }

    private void onTalkBackDialerClick() {
        if (this.mDialerView != null) {
            this.mDialerView.onTalkBackDialerClick();
        }
    }

    /**
     * On dual-SIM devices SimFactoryManager decides. Otherwise, any state other than idle counts
     * as in use. A missing TelephonyManager counts as not in use.
     */
    private boolean originPhoneIsInUse() {
        if (this.mIsPhoneMultiSim) {
            return SimFactoryManager.phoneIsInUse(this.mContext);
        }
        Object systemService = this.mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (systemService instanceof TelephonyManager) {
            TelephonyManager telephonyManager =
                (TelephonyManager) systemService;
            return !TelephonyManagerApi.create().isIdle(telephonyManager);
        }
        return false;
    }

    public static DialerView getDialerView(DialerContainer dialerContainer) {
        return dialerContainer.mDialerView;
    }

    /**
     * Simulates a press for TalkBack clicks. The tone starts now and playTone receives ACTION_UP
     * after the platform pressed-state duration. isFirstPress is false, so the up event stops the
     * tone once no other key is held.
     */
    private void playToneForAccessibility(int viewId) {
        playTone(MotionEvent.ACTION_DOWN, viewId, false);
        if (this.mHandler != null) {
            this.mHandler.postDelayed(() -> playTone(MotionEvent.ACTION_UP, viewId, false),
                ViewConfiguration.getPressedStateDuration());
        }
    }

    public static View.OnClickListener getEmptyListButtonListener(DialerContainer dialerContainer) {
        return dialerContainer.mEmptylistbuttonListener;
    }

    public static boolean hasResponseLongClick(DialerContainer dialerContainer) {
        return dialerContainer.mHasResponseLongClick;
    }

    /**
     * Re-applies the key listeners after a TalkBack change, using the same speed-dial check as the
     * keypad setup.
     */
    private void resetKeyListener(View view) {
        Context context = view.getContext();
        boolean isSpeedDial = PhoneCapabilityTester.isSpeedDialForPlatformEnabled(context)
            || PhoneCapabilityTester.isCMCCCustomer(context);
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            setDialpadListener(view.findViewById(BUTTON_IDS[i]), view.findViewById(LAYOUT_IDS[i]),
                isSpeedDial, this.mIsTalkBackEnable);
        }
    }

    /**
     * Unit 0 is TypedValue.COMPLEX_UNIT_PX, so each size is the dimension in pixels times 1.4.
     */
    private void resetKeyPadTextSizeForHiCar(TextView numberView, TextView exNumberView, TextView letterView) {
        if (numberView != null) {
            numberView.setTextSize(0,
                this.mContext.getResources().getDimension(R.dimen.contacts_dialpad_key_numbers_size)
                    * KEYPAD_TEXTSIZE_SACLE_FOR_HICAR);
        }
        if (exNumberView != null) {
            exNumberView.setTextSize(0,
                this.mContext.getResources().getDimension(R.dimen.contacts_dialpad_ex_key_numbers_size)
                    * KEYPAD_TEXTSIZE_SACLE_FOR_HICAR);
        }
        if (letterView != null) {
            letterView.setTextSize(0,
                this.mContext.getResources().getDimension(R.dimen.contacts_dialpad_key_letters_size)
                    * KEYPAD_TEXTSIZE_SACLE_FOR_HICAR);
        }
    }

    /**
     * 高显示密度下，缩小功能按钮图标并相应增加按钮边距
     *
     * @param density 系统传入density
     * @param button 功能按钮view
     */
    private void restrictAdditionalButtonsImg(float density, View button) {
        // Caps the icon at the size and padding for the maximum density, then adds half of the
        // saved pixels to each side of the button. For example, a 60 px icon capped at 48 px adds
        // 6 px left and 6 px right. The difference is clamped at zero.
        if (button == null) {
            return;
        }
        ImageView imageView = button.findViewById(R.id.menu_item_image);
        if (imageView != null) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = (int) ContactDpiAdapter.getDialerPixelMaxFromId(R.dimen.contact_imageview_feedback, this.mContext, density);
            layoutParams.width = (int) ContactDpiAdapter.getDialerPixelMaxFromId(R.dimen.contact_imageview_feedback, this.mContext, density);
            int paddingValue = (int) ContactDpiAdapter.getDialerPixelMaxFromId(R.dimen.contact_imageview_padding, this.mContext, density);
            imageView.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
            imageView.setLayoutParams(layoutParams);
            int distance = 0;
            if (this.mContext != null) {
                distance = (int) (this.mContext.getResources().getDimensionPixelSize(R.dimen.contact_imageview_feedback)
                    - ContactDpiAdapter
                    .getDialerPixelMaxFromId(R.dimen.contact_imageview_feedback, this.mContext, density));
            }
            distance = distance >= 0 ? distance : 0;
            button.setPadding(button.getPaddingLeft() + distance / 2, button.getPaddingTop(),
                button.getPaddingRight() + distance / 2, button.getPaddingBottom());
        }
    }

    /**
     * When isInHiCarScreen is true, sizes the delete and search buttons to the key width first.
     * Icons are capped only above the maximum density and outside split screen, and the delete
     * icon is capped only when isInHiCarScreen is false.
     */
    private void restrictAdditionalButtonsSize(float density) {
        if (this.mIsInHiCarScreen) {
            adjustDeleteBtnImageForHiCar();
            HiCarUtils.setButtonWidthWithView(this.mShowDialpadButton,
                getContactsDialpadViewWidth());
            HiCarUtils.setButtonWidthWithView(this.mDeleteButton,
                getContactsDialpadViewWidth());
        }
        // 未超过最大密度或分屏时不调整
        if (density <= ContactDpiAdapter.getDialerMaxDensity()
            || CommonUtilMethods.calcIfNeedSplitScreen(this.mContext)) {
            return;
        }
        restrictAdditionalButtonsImg(density, this.mShowDialpadButton);
        if (this.mIsInHiCarScreen) {
            return;
        }
        restrictAdditionalButtonsImg(density, this.mDeleteButton);
    }

    /**
     * Above the maximum density and outside split screen, text sizes and the star and pound image
     * sizes are capped at their maximum-density values. The line-break letter rule below applies
     * in every case.
     */
    private void restrictKeyPadTextSize(float density, DialpadKeyButton button, TextView numberView, TextView exNumberView, TextView letterView) {
        if (density > ContactDpiAdapter.getDialerMaxDensity()
            && !CommonUtilMethods.calcIfNeedSplitScreen(this.mContext)) {
            if (numberView != null) {
                numberView.setTextSize(
                    0, ContactDpiAdapter.getDialerPixelMaxFromId(
                        R.dimen.contacts_dialpad_key_numbers_size, this.mContext, density));
            }
            if (exNumberView != null) {
                exNumberView.setTextSize(
                    0, ContactDpiAdapter.getDialerPixelMaxFromId(
                        R.dimen.contacts_dialpad_ex_key_numbers_size, this.mContext, density));
            }
            if (letterView != null) {
                letterView.setTextSize(
                    0, ContactDpiAdapter.getDialerPixelMaxFromId(
                        R.dimen.contacts_dialpad_key_letters_size, this.mContext, density));
            }
            if (button == null) {
                return;
            }
            ImageView star = button.findViewById(R.id.contacts_dialpad_key_star);
            ImageView pound = button.findViewById(R.id.contacts_dialpad_key_pound);
            if (star != null) {
                star.getLayoutParams().height = (int) ContactDpiAdapter
                    .getDialerPixelMaxFromId(R.dimen.contact_dialpad_star_button_width, this.mContext,
                        density);
                star.getLayoutParams().width = (int) ContactDpiAdapter
                    .getDialerPixelMaxFromId(R.dimen.contact_dialpad_star_button_width, this.mContext,
                        density);
            }
            if (pound != null) {
                pound.getLayoutParams().height = (int) ContactDpiAdapter
                    .getDialerPixelMaxFromId(R.dimen.contact_dialpad_star_button_width, this.mContext,
                        density);
                pound.getLayoutParams().width = (int) ContactDpiAdapter
                    .getDialerPixelMaxFromId(R.dimen.contact_dialpad_star_button_width, this.mContext,
                        density);
            }
        }
        // Letter text containing a line break switches to the smaller pad size on tablets or when
        // the density is above 1.0.
        if ((Constants.IS_TABLET || density > DEFAULT_DENSITY) && letterView != null && isNeedSetSmallTextSize(letterView)) {
            letterView.setTextSize(0, this.mContext.getResources()
                .getDimensionPixelSize(R.dimen.dialpad_key_number_pad_size));
        }
    }

    public static boolean isLandscapeOf(DialerContainer dialerContainer) {
        return dialerContainer.mIsLandscape;
    }

    /**
     * Sets the row height to the key row height plus the bottom gap, unless that height resolves
     * to 0. When isInHiCarScreen is false, it also scales the row's bottom padding first.
     */
    private void setAdditionalButtonsRowLayout() {
        ViewGroup.LayoutParams layoutParams = this.mAdditionalButtonsRow.getLayoutParams();
        if (!this.mIsInHiCarScreen) {
            setRatioPadding(this.mAdditionalButtonsRow, false, false, false, true);
        }
        int buttonRowHeight = getButtonRowHeight();
        if (buttonRowHeight != 0) {
            layoutParams.height =
                buttonRowHeight + this.mResource.getDimensionPixelSize(R.dimen.dialer_key_bottom);
            this.mAdditionalButtonsRow.setLayoutParams(layoutParams);
        }
    }

    private void setAddtionButtonsHeight(int height) {
        ViewGroup.LayoutParams layoutParams = this.mNewContactOption.getLayoutParams();
        layoutParams.height = height;
        this.mNewContactOption.setLayoutParams(layoutParams);
    }

    /**
     * Landscape paddings for the delete and search buttons, split by whether both SIMs are
     * present.
     */
    private void setBtsLayoutForLandscape(boolean isBothSim) {
        if (isBothSim) {
            setBtsLayoutForLandscapeBothSim();
        } else {
            setBtsLayoutForLandscapeOneOrNoSim();
        }
    }

    /**
     * 横屏，双卡+功能按键 边距会变化。
     */
    private void setBtsLayoutForLandscapeBothSim() {
        int width = DialpadUtils.getWidthPixels(this.mContext, this.mResource);
        int paddingLeft;
        int paddingRight;
        if (SimFactoryManager.isExtremeSimplicityMode(this.mContext)) {
            // In simplified mode the paddings come from half the width. Example: width 2400, dial
            // button 300 and feedback 48 give (1200 - 300) / 2 - 200 - 24 = 226 for the end and
            // 200 - 24 = 176 for the start.
            int valuePaddingEnd = ((width / 2
                - DialpadDimenUtil.getDimenPixelSize(this.mContext, R.dimen.contact_dialpad_dial_button_width_landscape))
                / 2)
                - width / NUM_OF_PADDING_IN_ONE_ROW - DialpadDimenUtil
                .getDimenPixelSize(this.mContext, R.dimen.contact_imageview_feedback) / 2;
            int valuePadding = (width / NUM_OF_PADDING_IN_ONE_ROW)
                - DialpadDimenUtil.getDimenPixelSize(this.mContext, R.dimen.contact_imageview_feedback) / 2;
            if (LanguageUtil.isLayoutRTL()) {
                paddingLeft = valuePaddingEnd;
                paddingRight = valuePadding;
            } else {
                paddingLeft = valuePadding;
                paddingRight = valuePaddingEnd;
            }
        } else if (LanguageUtil.isLayoutRTL()) {
            paddingLeft = DialpadDimenUtil.getDimenPixelSize(this.mContext, R.dimen.dialpad_dial_button_multi_simcard_icon_land_padding_start);
            paddingRight = DialpadDimenUtil.getDimenPixelSize(this.mContext, R.dimen.dialpad_dial_button_multi_simcard_icon_land_padding_end);
        } else {
            paddingLeft = DialpadDimenUtil.getDimenPixelSize(this.mContext, R.dimen.dialpad_dial_button_multi_simcard_icon_land_padding_end);
            paddingRight = DialpadDimenUtil.getDimenPixelSize(this.mContext, R.dimen.dialpad_dial_button_multi_simcard_icon_land_padding_start);
        }
        // If either padding comes out negative, both are reset to zero, so the pair stays
        // symmetric.
        if (paddingLeft < 0 || paddingRight < 0) {
            Log.info(TAG, "setBtsLayoutForLandscapeBothSim paddingStart:" + paddingLeft + ", paddingEnd:" + paddingRight);
            paddingLeft = 0;
            paddingRight = 0;
        }
        boolean isRtl = LanguageUtil.isLayoutRTL();
        int[] newDeletePaddings = new int[PADDINGS_SIZE * 2];
        // The delete button gets the two horizontal paddings in mirrored order to the search
        // button, so the two buttons sit symmetrically around the dial buttons.
        newDeletePaddings[PADDING_LEFT_INDEX] = paddingRight;
        newDeletePaddings[1] = PADDING_LEFT_INDEX;
        newDeletePaddings[2] = paddingLeft;
        newDeletePaddings[PADDING_BOTTOM_INDEX] = PADDING_LEFT_INDEX;
        setBtnViewLayoutParams(this.mDeleteButton, newDeletePaddings, false, false, isRtl);
        int[] newShowPaddings = new int[PADDINGS_SIZE * 2];
        newShowPaddings[PADDING_LEFT_INDEX] = paddingLeft;
        newShowPaddings[1] = PADDING_LEFT_INDEX;
        newShowPaddings[2] = paddingRight;
        newShowPaddings[PADDING_BOTTOM_INDEX] = PADDING_LEFT_INDEX;
        setBtnViewLayoutParams(this.mShowDialpadButton, newShowPaddings, false, false, isRtl);
    }

    /**
     * With at most one SIM in landscape, both buttons use the same padding on each side. For
     * example, width 2400 and feedback 48 give 2400 / 12 - 24 = 176, clamped at zero.
     */
    private void setBtsLayoutForLandscapeOneOrNoSim() {
        int realPadding = DialpadUtils.getWidthPixels(this.mContext, this.mResource)
            / NUM_OF_PADDING_IN_ONE_ROW - DialpadDimenUtil
            .getRealDimenPixelSize(this.mContext, R.dimen.contact_imageview_feedback) / 2;
        if (realPadding < 0) {
            Log.info(TAG,
                "setBtsLayoutForLandscapeOneOrNoSim paddingStart:" + realPadding + ", paddingEnd:" + realPadding);
            realPadding = 0;
        }
        boolean isRtl = LanguageUtil.isLayoutRTL();
        int[] newDeletePaddings = new int[PADDINGS_SIZE * 2];
        newDeletePaddings[PADDING_LEFT_INDEX] = realPadding;
        newDeletePaddings[1] = PADDING_LEFT_INDEX;
        newDeletePaddings[2] = realPadding;
        newDeletePaddings[PADDING_BOTTOM_INDEX] = PADDING_LEFT_INDEX;
        int[] newShowPaddings = new int[PADDINGS_SIZE * 2];
        newShowPaddings[PADDING_LEFT_INDEX] = realPadding;
        newShowPaddings[1] = PADDING_LEFT_INDEX;
        newShowPaddings[2] = realPadding;
        newShowPaddings[PADDING_BOTTOM_INDEX] = PADDING_LEFT_INDEX;
        setBtnViewLayoutParams(this.mDeleteButton, newDeletePaddings, false, false, isRtl);
        setBtnViewLayoutParams(this.mShowDialpadButton, newShowPaddings, false, false, isRtl);
    }

    /**
     * Pins the gravity parent and the dialer container to the bottom at the given height.
     * mLastHeight is recorded even when either view is missing or has other layout params.
     */
    private void setContainerParentHeight(int height) {
        Log.debug(TAG, "setContainerParentHeight: " + height);
        if (this.mGravityParent != null
            && this.mGravityParent.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) this.mGravityParent.getLayoutParams();
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = height;
            layoutParams.gravity = Gravity.BOTTOM;
            this.mGravityParent.setLayoutParams(layoutParams);
        } else {
            Log.warn(TAG, "mGravityParent is null.");
        }
        this.mLastHeight = height;
        if (this.mDialerContainer == null
            || !(this.mDialerContainer.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            Log.warn(TAG, "mDialerContainer is null.");
            return;
        }
        FrameLayout.LayoutParams layoutParams =
            (FrameLayout.LayoutParams) this.mDialerContainer.getLayoutParams();
        layoutParams.height = height;
        layoutParams.gravity = Gravity.BOTTOM;
        this.mDialerContainer.setLayoutParams(layoutParams);
    }

    /**
     * Runs from SetDialButtonBgRunnable 200 ms after initNumberTable. Each key gets its own
     * drawable instance, and the shape is oval when reflection succeeds.
     */
    private void setDialButtonBackground() {
        if (this.mFragmentView == null) {
            Log.debug(TAG, "SetDialButtonBgRunnable run, but mFragmentView is null");
            return;
        }
        for (int buttonId : BUTTON_IDS) {
            View button = this.mFragmentView.findViewById(buttonId);
            getHwAnimatedGradientDrawable(this.mContext, true)
                .ifPresent(button::setBackgroundDrawable);
        }
    }

    /**
     * Only in landscape, without a large theme and when the immersion style is 1, does the delete
     * icon switch to the light variant.
     */
    private void setDialpadDeletedIcon(Context context, ImageView imageView) {
        if (!this.mIsLandscape) {
            return;
        }
        if (imageView != null
            && !CommonUtilMethods.isLargeThemeApplied(this.mResource)
            && 1 == ImmersionUtils.getImmersionStyle(context)) {
            imageView.setImageDrawable(this.mContext.getDrawable(R.drawable.ic_delete_dialer_light_light));
        }
    }

    /**
     * With TalkBack on, key clicks play a short tone and enter digits; long clicks go to
     * speed-dial keys and to star, pound and zero. With TalkBack off, the key itself stops taking
     * clicks, and touches on its layout go to onTouch. When isInHiCarScreen is true, DPAD_CENTER
     * also plays tones and enters the digit on key-down.
     */
    private void setDialpadListener(View button, View layout, boolean isSpeedDial, boolean isTalkBack) {
        if (isTalkBack) {
            button.setOnClickListener(view -> {
                onTalkBackDialerClick();
                playToneForAccessibility(view.getId());
                keyPressedByViewId(view.getId());
            });
            int viewId = button.getId();
            if (isSpeedDial || viewId == R.id.contacts_dialpad_star
                || viewId == R.id.contacts_dialpad_pound || viewId == R.id.contacts_dialpad_zero) {
                button.setOnLongClickListener(this);
            }
        } else {
            button.setLongClickable(false);
            button.setClickable(false);
            button.setOnTouchListener(null);
            layout.setOnTouchListener(this);
            if (isSpeedDial) {
                layout.setOnLongClickListener(this);
            }
        }
        if (HiCarUtils.isInHiCarScreen(this.mContext)) {
            button.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER
                        || !DialerContainer.this.mCanClickDialpad) {
                        return false;
                    }
                    int action = event.getAction();
                    int viewId = view.getId();
                    DialerContainer.this.playTone(action, viewId, false);
                    if (action == KeyEvent.ACTION_DOWN) {
                        DialerContainer.dispatchPressedKeyPressed(DialerContainer.this,
                            view);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Gives the star, zero and pound layouts click and long-click handling, and gives the key-one
     * layout a long-click. The option buttons in the top row take the key row height and this
     * instance as their click listener.
     */
    private void setDialpadViewListener(View view) {
        view.findViewById(R.id.contacts_dialpad_one_layout).setOnLongClickListener(this);
        View star = view.findViewById(R.id.contacts_dialpad_star_layout);
        star.setOnClickListener(this);
        star.setOnLongClickListener(this);
        View zero = view.findViewById(R.id.contacts_dialpad_zero_layout);
        zero.setOnClickListener(this);
        zero.setOnLongClickListener(this);
        View pound = view.findViewById(R.id.contacts_dialpad_pound_layout);
        pound.setOnClickListener(this);
        pound.setOnLongClickListener(this);
        int buttonRowHeight = getButtonRowHeight();
        View newContact = view.findViewById(R.id.new_contact);
        newContact.getLayoutParams().height = buttonRowHeight;
        newContact.setOnClickListener(this);
        View saveToExisting = view.findViewById(R.id.add_exist_contact);
        saveToExisting.getLayoutParams().height = buttonRowHeight;
        saveToExisting.setOnClickListener(this);
        Optional.ofNullable(view.<View>findViewById(R.id.send_sms))
            .ifPresent(viewItem -> {
                viewItem.getLayoutParams().height = buttonRowHeight;
                viewItem.setOnClickListener(this);
            });

        // Posted to the handler, so the MDM refresh of the top row runs after the current message
        // has finished.
        this.mHandler.post(() -> MdmUtils.refreshTableRow0ForDialer(view));
    }

    /**
     * Scales the background image to cover the available area, centers it, and on shrink shifts it
     * up by the height lost. Example: a 1000x500 image in 1080x600 gives scale 600 / 500 = 1.2 and
     * translateX (1080 - 1200) / 2 = -60; shrinking from 600 to 500 adds an offset of -100.
     */
    private void setKeyboardBackgroundImageMatrix(int oldHeight, int newHeight) {
        if (this.mResource == null || (newHeight == oldHeight) || newHeight == 0) {
            return;
        }
        int offset = 0;
        int buttonRowHeight = this.mIsLandscape ? 0
            : this.mResource.getDimensionPixelSize(R.dimen.dialpad_dial_top_divider_height)
            + getButtonRowHeight();
        // On the first layout the old height is 0, so the portrait button row height is added, and
        // the offset below moves the image up by that same amount.
        int max = oldHeight == 0 ? buttonRowHeight + newHeight : Math.max(oldHeight, newHeight);
        this.mKeyboardBgView.setImageResource(R.drawable.dialpad_background_drawable);
        int width = this.mKeyboardBgView.getDrawable().getBounds().width();
        int height = this.mKeyboardBgView.getDrawable().getBounds().height();
        // An image with zero width or height cannot be scaled, so the old matrix is left in place.
        if (width == 0 || height == 0) {
            return;
        }
        int viewWidth = this.mKeyboardBgView.getWidth() == 0 ? this.mResource.getDisplayMetrics()
            .widthPixels
            : this.mKeyboardBgView.getWidth();
        int availableWidth =
            (viewWidth - this.mKeyboardBgView.getPaddingLeft()) - this.mKeyboardBgView.getPaddingRight();
        int availableHeight =
            (max - this.mKeyboardBgView.getPaddingTop()) - this.mKeyboardBgView.getPaddingBottom();
        float scale;
        float translateY = 0.0f;
        float translateX = 0.0f;
        // 按比例缩放背景图以铺满可用区域，并居中
        if (width * availableHeight > availableWidth * height) {
            scale = (float) availableHeight / height;
            translateX = (availableWidth - (width * scale)) * 0.5f;
        } else {
            scale = (float) availableWidth / width;
            translateY = (availableHeight - (height * scale)) * 0.5f;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        int offsetX = Math.round(translateX);
        int offsetY = Math.round(translateY);
        if (oldHeight == 0 || oldHeight > newHeight) {
            if (oldHeight != 0) {
                offset = newHeight - oldHeight;
            } else {
                offset = -buttonRowHeight;
            }
            offsetY += offset;
        }
        matrix.postTranslate(offsetX, offsetY);
        this.mKeyboardBgView.setImageMatrix(matrix);
    }

    /**
     * Sets the letters for key index and scales its top and bottom padding. Key one's letters stay
     * visible only when vm_icon_placeholder is 1. When they contain non-space text on a tablet or
     * above density 1.0, they use the smaller pad size.
     */
    private void setLettersView(TextView textView, Resources resources, int index, float density) {
        boolean isVisible = true;
        setRatioPadding(textView, false, true, false, true);
        textView.setText(resources.getString(LETTER_IDS[index]));
        if (BUTTON_IDS[index] == R.id.contacts_dialpad_one) {
            if (resources.getInteger(R.integer.vm_icon_placeholder) != 1) {
                isVisible = false;
            }
            textView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            if (textView.getText().toString().replaceAll(" ", "").length() > 0 && (
                Constants.IS_TABLET || density > 1.0f)) {
                textView.setTextSize(0, this.mContext.getResources().getDimensionPixelSize(R.dimen.dialpad_key_number_pad_size));
            }
        }
    }

    /**
     * Showing makes the bar visible and hiding sets it to View.GONE. Visibility slot 3 is shown when isShow is
     * true or in landscape. The delete-call-log enable state is pushed on every call.
     */
    private void setMenuVisible(boolean isShow) {
        // This block works only in portrait split screen, and only when the bar's current
        // visibility differs from the requested one.
        if (CommonUtilMethods.calcIfNeedSplitScreen(this.mContext)
            && this.mSplitActionBarView != null && !this.mIsLandscape
            && (this.mSplitActionBarView.getVisibility() == View.VISIBLE) != isShow) {
            if (isShow) {
                this.mSplitActionBarView.setVisibility(View.VISIBLE);
                this.mSplitActionBarView.setEnable(2, this.mIsDeleteCalllogMenuEnable);
            } else {
                this.mSplitActionBarView.setVisibility(8);
            }
            Log.info(TAG, "setMenuVisible splitActionBarView visible:" + isShow);
        }
        if (CommonUtilMethods.calcIfNeedSplitScreen(this.mContext)
            && this.mSplitActionBarView != null) {
            this.mSplitActionBarView.setVisibility(3, isShow || this.mIsLandscape);
        }
        if (this.mDeleteCalllogMenu != null) {
            this.mDeleteCalllogMenu.setEnabled(this.mIsDeleteCalllogMenuEnable);
        }
    }

    /**
     * Creates one listener per SIM slot; both route state changes to call. This runs inside the
     * handler task posted by initNumberTable, so the listeners are null until that task has run.
     */
    private void setPhoneStateLinstener() {
        this.mPhoneStateLinstenerOne = PhoneStateListenerApi.create().getPhoneStateListener(
            SimFactoryManager.getSubscriptionIdBasedOnSlot(this.mContext, 0),
            (state, phoneNumber) -> DialerContainer.this.call(state, phoneNumber));
        this.mPhoneStateLinstenerTwo = PhoneStateListenerApi.create().getPhoneStateListener(
            SimFactoryManager.getSubscriptionIdBasedOnSlot(this.mContext, 1),
            (state, phoneNumber) -> DialerContainer.this.call(state, phoneNumber));
    }

    /**
     * 按屏幕比例调整view的边距
     *
     * @param view 需要调整边距的view
     * @param paddingLeft 是否调整左侧边距
     * @param paddingTop 是否调整顶部边距
     * @param paddingRight 是否调整右侧边距
     * @param paddingBottom 是否调整底部边距
     */
    private void setRatioPadding(View view, boolean paddingLeft, boolean paddingTop, boolean paddingRight, boolean paddingBottom) {
        if (view == null) {
            return;
        }
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setPadding(paddingLeft ? ContactDpiAdapter.getDialerPixelFromValue(left, this.mContext) : left, paddingTop ? ContactDpiAdapter.getDialerPixelFromValue(top, this.mContext) : top, paddingRight ? ContactDpiAdapter.getDialerPixelFromValue(right, this.mContext) : right, paddingBottom ? ContactDpiAdapter.getDialerPixelFromValue(bottom, this.mContext) : bottom);
    }

    /**
     * Uses the single-hand formulas while the keypad is shifted left or right, and the normal
     * formulas otherwise.
     */
    private void setSearchBtsLayoutForBothSim(boolean isHexagonalModeEnabled) {
        if (isInLeftOrRightState()) {
            setSearchBtsLayoutForBothSimSingleHandMode();
        } else {
            setSearchBtsLayoutForBothSimNormalMode(isHexagonalModeEnabled);
        }
    }

    /**
     * 拨号盘普通布局，双卡
     */
    private void setSearchBtsLayoutForBothSimNormalMode(boolean isHexagonalModeEnabled) {
        int contactsDialpadLayoutWidth = DialpadUtils.getWidthPixels(this.mContext, this.mResource);
        int paddingLeft;
        int paddingRight;
        boolean simplifiedModeEnabled = false;
        // Simplified mode uses one centered dial button. Example: width 1080, side padding 48,
        // feedback 48 and button 400 give segment 164, sim padding 212 - 24 = 188 and other
        // padding (1080 - 400) / 2 - 188 - 48 = 104.
        if (SimFactoryManager.isExtremeSimplicityMode(this.mContext)) {
            int horizontalPaddingId = mIsUnfoldState && !DisplayShareUtils.isNeedSplitScreen(this.mContext)
                && !DisplayShareUtils.isMulTiWindowsOrFreeDomWindow(this.mContext)
                ? R.dimen.dialpad_horizontal_padding_foldable : R.dimen.dialpad_table_row_padding_start;
            int horizontalPadding = DialpadDimenUtil.getRealDimenPixelSize(this.mContext, horizontalPaddingId);
            int leftPadding = horizontalPadding
                + (contactsDialpadLayoutWidth - horizontalPadding * 2) / DIALPAD_KEY_AREA_SEGS;
            int simTxtRightPadding =
                leftPadding - DialpadDimenUtil.getRealDimenPixelSize(this.mContext, R.dimen.contact_imageview_feedback) / 2;
            int dialButtonWidthId = mIsUnfoldState && !DisplayShareUtils.isNeedSplitScreen(this.mContext)
                && !DialerTableRow.isFreedomWindowMode(this.mFragment)
                ? R.dimen.contact_dialpad_dial_button_width_foldable : R.dimen.contact_dialpad_dial_button_width;
            int rightPadding =
                (contactsDialpadLayoutWidth - DialpadDimenUtil.getDimenPixelSize(this.mContext, dialButtonWidthId))
                    / 2 - simTxtRightPadding
                    - DialpadDimenUtil.getRealDimenPixelSize(this.mContext, R.dimen.contact_imageview_feedback);
            if (LanguageUtil.isLayoutRTL()) {
                paddingRight = rightPadding;
                paddingLeft = simTxtRightPadding;
            } else {
                paddingRight = simTxtRightPadding;
                paddingLeft = rightPadding;
            }
            simplifiedModeEnabled = true;
        } else {
            // getPaddingsUnderDualSim returns values already ordered for the layout direction. Its
            // index 0 becomes the right padding here.
            int[] paddingsUnderDualSim = getPaddingsUnderDualSim(contactsDialpadLayoutWidth);
            paddingRight = paddingsUnderDualSim[0];
            paddingLeft = paddingsUnderDualSim[1];
        }
        if (paddingRight < 0 || paddingLeft < 0) {
            Log.info(TAG,
                "setSearchBtsLayoutForBothSimNormalMode paddingStart:" + paddingRight + ", paddingEnd:"
                    + paddingLeft);
            paddingRight = 0;
            paddingLeft = 0;
        }
        boolean layoutRTL = LanguageUtil.isLayoutRTL();
        int[] newDeletePaddings = new int[PADDINGS_SIZE * 2];
        newDeletePaddings[PADDING_LEFT_INDEX] = paddingLeft;
        newDeletePaddings[1] = PADDING_LEFT_INDEX;
        newDeletePaddings[2] = paddingRight;
        newDeletePaddings[PADDING_BOTTOM_INDEX] = PADDING_LEFT_INDEX;
        // In simplified mode the delete button gets a margin on its end side in LTR, and on its
        // start side in RTL. The search button gets the opposite side.
        setBtnViewLayoutParams(this.mDeleteButton, newDeletePaddings,
            simplifiedModeEnabled && layoutRTL, simplifiedModeEnabled && !layoutRTL,
            layoutRTL);
        int[] rightPaddings = new int[PADDINGS_SIZE * 2];
        rightPaddings[PADDING_LEFT_INDEX] = paddingRight;
        rightPaddings[1] = PADDING_LEFT_INDEX;
        rightPaddings[2] = paddingLeft;
        rightPaddings[PADDING_BOTTOM_INDEX] = PADDING_LEFT_INDEX;
        setBtnViewLayoutParams(this.mShowDialpadButton, rightPaddings,
            simplifiedModeEnabled && !layoutRTL, simplifiedModeEnabled && layoutRTL,
            layoutRTL);
    }

    /**
     * 拨号盘单手布局，双卡
     */
    private void setSearchBtsLayoutForBothSimSingleHandMode() {
        int width = DialpadUtils.getWidthPixels(this.mContext, this.mResource);
        int paddingRight;
        int paddingLeft;
        if (SimFactoryManager.isExtremeSimplicityMode(this.mContext)) {
            int keyAreaWidth = (width - DialpadDimenUtil.getDimenPixelSize(this.mContext,
                R.dimen.contact_dialpad_single_hand_width)) / DIALPAD_KEY_AREA_SEGS;
            int simTxtRightPadding =
                keyAreaWidth - DialpadDimenUtil.getRealDimenPixelSize(this.mContext, R.dimen.contact_imageview_feedback) / 2;
            int rightPadding =
                (width - DialpadDimenUtil.getDimenPixelSize(this.mContext, R.dimen.contact_dialpad_single_hand_width)
                    - DialpadDimenUtil.getDimenPixelSize(this.mContext, R.dimen.contact_dialpad_dial_button_width))
                    / 2 - simTxtRightPadding
                    - DialpadDimenUtil.getRealDimenPixelSize(this.mContext, R.dimen.contact_imageview_feedback);
            if (LanguageUtil.isLayoutRTL()) {
                paddingLeft = simTxtRightPadding;
                paddingRight = rightPadding;
            } else {
                paddingLeft = rightPadding;
                paddingRight = simTxtRightPadding;
            }
        } else {
            // With both SIMs, the remaining width is split around two dial buttons, two feedback
            // images, the margin and two fixed paddings. Half of it goes to one side and the fixed
            // padding to the other.
            int singleCardpadding = DialpadDimenUtil.getDimenPixelSize(this.mContext, R.dimen.contact_dialpad_btn_single_multicard_padding_end);
            int textSizeRightPaddingLIntervalR =
                width - DialpadDimenUtil.getDimenPixelSize(this.mContext, R.dimen.contact_dialpad_single_hand_width)
                    - DialpadDimenUtil.getRealDimenPixelSize(this.mContext, R.dimen.dialpad_additional_buttions_one_marginend)
                    - DialpadDimenUtil.getDimenPixelSize(this.mContext, R.dimen.contact_dialpad_dial_button_single_width_2sim) * 2
                    - DialpadDimenUtil
                    .getRealDimenPixelSize(this.mContext, R.dimen.contact_imageview_feedback) * 2
                    - singleCardpadding * 2;
            paddingRight = singleCardpadding;
            paddingLeft = (textSizeRightPaddingLIntervalR / 2);
            if (!LanguageUtil.isLayoutRTL()) {
                int temp = paddingRight;
                paddingRight = paddingLeft;
                paddingLeft = temp;
            }
        }
        if (paddingRight < 0 || paddingLeft < 0) {
            Log.info(TAG,
                "setSearchBtsLayoutForBothSimSingleHandMode paddingStart:" + paddingRight + ", paddingEnd:"
                    + paddingLeft);
            paddingRight = 0;
            paddingLeft = 0;
        }
        boolean layoutRTL = LanguageUtil.isLayoutRTL();
        int[] newDeletePaddings = new int[PADDINGS_SIZE * 2];
        newDeletePaddings[PADDING_LEFT_INDEX] = paddingLeft;
        newDeletePaddings[1] = PADDING_LEFT_INDEX;
        newDeletePaddings[2] = paddingRight;
        newDeletePaddings[PADDING_BOTTOM_INDEX] = PADDING_LEFT_INDEX;
        setBtnViewLayoutParams(this.mDeleteButton, newDeletePaddings, false, false,
            layoutRTL);
        int[] rightPaddings = new int[PADDINGS_SIZE * 2];
        rightPaddings[PADDING_LEFT_INDEX] = paddingRight;
        rightPaddings[1] = PADDING_LEFT_INDEX;
        rightPaddings[2] = paddingLeft;
        rightPaddings[PADDING_BOTTOM_INDEX] = PADDING_LEFT_INDEX;
        setBtnViewLayoutParams(this.mShowDialpadButton, rightPaddings, false, false,
            layoutRTL);
    }

    /**
     * 竖屏时调整功能按钮布局
     *
     * @param isBothSim 是否双卡
     * @param isHexagonalModeEnabled 传递给具体布局方法的参数
     */
    private void setSearchBtsLayoutForNotLandscape(boolean isBothSim, boolean isHexagonalModeEnabled) {
        // While the keypad is hidden, both buttons get the hidden-state padding whatever the SIM
        // count.
        if (this.mShouldShowDialpad) {
            if (isBothSim) {
                setSearchBtsLayoutForBothSim(isHexagonalModeEnabled);
            } else {
                setSearchBtsLayoutForOneOrNoSim(isHexagonalModeEnabled);
            }
        } else {
            setSearchBtsLayoutWhenDialpadNotShown();
        }

    }

    /**
     * 单卡或无卡时调整功能按钮布局。
     */
    private void setSearchBtsLayoutForOneOrNoSim(boolean isRealShowCallView) {
        int width = DialpadUtils.getWidthPixels(this.mContext, this.mResource);
        int paddingStart;
        int paddingEnd;
        boolean isNormalMode = false;
        // In single-hand mode the paddings are measured from the narrower key area. One side keeps
        // a segment less half the feedback image, and the other gets the rest of half the area
        // around the dial button.
        if (isInLeftOrRightState()) {
            int valuePaddingEnd = ((width - DialpadDimenUtil
                .getDimenPixelSize(this.mContext, R.dimen.contact_dialpad_single_hand_width)) / 2)
                - DialpadDimenUtil
                .getDimenPixelSize(this.mContext, R.dimen.dialpad_dial_button_one_simcard_width) / 2
                - (width - DialpadDimenUtil
                .getDimenPixelSize(this.mContext, R.dimen.contact_dialpad_single_hand_width)) / DIALPAD_KEY_AREA_SEGS
                - DialpadDimenUtil.getRealDimenPixelSize(this.mContext, R.dimen.contact_imageview_feedback)
                / 2;
            int valuePadding = (width - DialpadDimenUtil
                .getDimenPixelSize(this.mContext, R.dimen.contact_dialpad_single_hand_width)) / DIALPAD_KEY_AREA_SEGS
                - DialpadDimenUtil.getRealDimenPixelSize(this.mContext, R.dimen.contact_imageview_feedback) / 2;
            if (LanguageUtil.isLayoutRTL()) {
                paddingStart = valuePadding;
                paddingEnd = valuePaddingEnd;
            } else {
                paddingStart = valuePaddingEnd;
                paddingEnd = valuePadding;
            }
        } else {
            // The unfolded side padding applies only in full-screen, non-freeform,
            // non-multi-window mode. Example in LTR: width 1080, padding 48 and feedback 48 give
            // 164 - 24 = 140 for the start and 140 + 48 = 188 for the end.
            int horizontalPadding = DialpadDimenUtil
                .getRealDimenPixelSize(this.mContext, (this.mIsUnfoldState && !DialerTableRow.isFreedomWindowMode(this.mFragment)
                    && !DisplayShareUtils.isNeedSplitScreen(this.mContext)
                    && !DisplayShareUtils.isInMultiWindowMode(this.mContext)) ?
                    R.dimen.dialpad_horizontal_padding_foldable : R.dimen.dialpad_table_row_padding_start);
            int buttonLayoutPaddingStart = (width - horizontalPadding * 2)
                / DIALPAD_KEY_AREA_SEGS - DialpadDimenUtil
                .getRealDimenPixelSize(this.mContext, R.dimen.contact_imageview_feedback) / 2;
            paddingEnd = LanguageUtil.isLayoutRTL()
                ? buttonLayoutPaddingStart : buttonLayoutPaddingStart + horizontalPadding;
            paddingStart = LanguageUtil.isLayoutRTL()
                ? buttonLayoutPaddingStart + horizontalPadding : buttonLayoutPaddingStart;
            isNormalMode = true;
        }
        if (paddingEnd < 0 || paddingStart < 0) {
            Log.info(TAG,
                "setSearchBtsLayoutForOneOrNoSim paddingStart:" + paddingEnd + ", paddingEnd:" + paddingStart);
            paddingEnd = 0;
            paddingStart = 0;
        }
        boolean isRtlScreen = LanguageUtil.isLayoutRTL();
        int[] newDeletePaddings = new int[PADDINGS_SIZE * 2];
        newDeletePaddings[PADDING_LEFT_INDEX] = paddingStart;
        newDeletePaddings[1] = 0;
        newDeletePaddings[2] = paddingEnd;
        newDeletePaddings[PADDING_BOTTOM_INDEX] = PADDING_LEFT_INDEX;
        setBtnViewLayoutParams(this.mDeleteButton, newDeletePaddings, isNormalMode && isRtlScreen,
            isNormalMode && !isRtlScreen, isRtlScreen);
        int[] rightPaddings = new int[PADDINGS_SIZE * 2];
        rightPaddings[PADDING_LEFT_INDEX] = paddingEnd;
        rightPaddings[1] = 0;
        rightPaddings[2] = paddingStart;
        rightPaddings[PADDING_BOTTOM_INDEX] = PADDING_LEFT_INDEX;
        setBtnViewLayoutParams(this.mShowDialpadButton, rightPaddings, isNormalMode && !isRtlScreen,
            isNormalMode && isRtlScreen, isRtlScreen);
    }

    private void setSearchBtsLayoutWhenDialpadNotShown() {
        int paddingLeft;
        int paddingRight;
        // Simplified mode uses zero padding while the keypad is hidden.
        if (!CommonUtilMethods.isSimplifiedModeEnabled()) {
            paddingLeft = DialpadDimenUtil.getDimenPixelSize(this.mContext, R.dimen.contact_dialpad_btn_search_padding_hidden);
            paddingRight = DialpadDimenUtil.getDimenPixelSize(this.mContext, R.dimen.contact_dialpad_btn_search_padding_hidden);
        } else {
            paddingLeft = 0;
            paddingRight = paddingLeft;
        }
        if (paddingRight < 0 || paddingLeft < 0) {
            Log.info(TAG,
                "setSearchBtsLayoutWhenDialpadNotShown paddingStart:" + paddingRight + ", paddingEnd:"
                    + paddingLeft);
            paddingRight = 0;
            paddingLeft = 0;
        }
        boolean layoutRTL = LanguageUtil.isLayoutRTL();
        int[] newDeletePaddings = new int[PADDINGS_SIZE * 2];
        newDeletePaddings[PADDING_LEFT_INDEX] = paddingLeft;
        newDeletePaddings[1] = PADDING_LEFT_INDEX;
        newDeletePaddings[2] = paddingRight;
        newDeletePaddings[PADDING_BOTTOM_INDEX] = PADDING_LEFT_INDEX;
        setBtnViewLayoutParams(this.mDeleteButton, newDeletePaddings, false, false,
            layoutRTL);
        int[] rightPaddings = new int[PADDINGS_SIZE * 2];
        rightPaddings[PADDING_LEFT_INDEX] = paddingRight;
        rightPaddings[1] = PADDING_LEFT_INDEX;
        rightPaddings[2] = paddingLeft;
        rightPaddings[PADDING_BOTTOM_INDEX] = PADDING_LEFT_INDEX;
        setBtnViewLayoutParams(this.mShowDialpadButton, rightPaddings, false, false,
            layoutRTL);
    }

    /**
     * Changes the TalkBack flag only when the fragment is attached and its view exists; a change
     * that arrives earlier is dropped. The key listeners are then rebuilt.
     */
    private void setTalkBack(boolean isEnabled) {
        Log.info(TAG, "onTouchExplorationStateChanged isEnabled:" + isEnabled);
        if (this.mFragmentStateCallBack.isFragmentNotAttached() || this.mFragmentView == null) {
            Log.info(TAG, "onTouchExplorationStateChanged: fragment is NOT ready.");
            return;
        }
        this.mIsTalkBackEnable = isEnabled;
        resetKeyListener(this.mFragmentView);
    }

    /**
     * For each of the twelve keys: stretches the key to fill its row cell, wires listeners, fills
     * number and letter texts, and sets the content description as number, separator, letters.
     * Text sizes are capped, or scaled when isInHiCarScreen is true.
     */
    private void setupKeypad(View view) {
        boolean isEnableSpeedDial = PhoneCapabilityTester.isSpeedDialForPlatformEnabled(this.mContext) || PhoneCapabilityTester.isCMCCCustomer(this.mContext);
        Log.debug(TAG, "setupKeypad isEnableSpeedDial --> " + isEnableSpeedDial);
        Resources r = this.mContext.getResources();
        float density = ContactDpiAdapter.getDensity(this.mContext);

        for (int i = 0; i < BUTTON_IDS.length; i++) {
            DialpadKeyButton dialpadKeyButton = view.findViewById(BUTTON_IDS[i]);
            dialpadKeyButton.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
            configureKeypadListeners(dialpadKeyButton, BUTTON_IDS[i]);
            setDialpadListener(dialpadKeyButton, view.findViewById(LAYOUT_IDS[i]), isEnableSpeedDial, this.mIsTalkBackEnable);

            TextView numberTextView = dialpadKeyButton.findViewById(R.id.contacts_dialpad_key_number);
            TextView exNumberTextView = dialpadKeyButton.findViewById(R.id.contacts_dialpad_ex_key_number);
            TextView lettersTextView = dialpadKeyButton.findViewById(R.id.contacts_dialpad_key_letters);

            String numberText = r.getString(NUMBER_IDS[i]);
            String exNumberText = r.getString(NUMBER_EX_IDS[i]);
            String letterText = r.getString(LETTER_IDS[i]);

            if (numberTextView != null) {
                numberTextView.setText(numberText);
            }
            if (exNumberTextView != null) {
                exNumberTextView.setText(exNumberText);
            }
            dialpadKeyButton.setContentDescription(numberText + ACCESSIBILITY_SEPARATOR_CHAR + letterText);
            if (lettersTextView != null) {
                setLettersView(lettersTextView, r, i, density);
            }
            if (!mIsInHiCarScreen) {
                restrictKeyPadTextSize(density, dialpadKeyButton, numberTextView, exNumberTextView, lettersTextView);
            } else {
                resetKeyPadTextSizeForHiCar(numberTextView, exNumberTextView, lettersTextView);
            }
        }
        setDialpadViewListener(view);
    }

    /**
     * The image keypad needs no text views, so each key only gets layout params, listeners and its
     * content description.
     */
    private void setupKeypadHuawei(View view) {
        boolean isEnableSpeedDial = PhoneCapabilityTester.isSpeedDialForPlatformEnabled(this.mContext) || PhoneCapabilityTester.isCMCCCustomer(this.mContext);
        Log.debug(TAG, "setupKeypadHuawei isEnableSpeedDial --> " + isEnableSpeedDial);
        Resources r = this.mContext.getResources();
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            DialpadButton dialpadKeyButton = view.findViewById(BUTTON_IDS[i]);
            dialpadKeyButton.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
            configureKeypadListeners(dialpadKeyButton, BUTTON_IDS[i]);
            setDialpadListener(dialpadKeyButton, view.findViewById(LAYOUT_IDS[i]), isEnableSpeedDial, this.mIsTalkBackEnable);

            String numberText = r.getString(NUMBER_IDS[i]);
            String letterText = r.getString(LETTER_IDS[i]);
            dialpadKeyButton.setContentDescription(numberText + ACCESSIBILITY_SEPARATOR_CHAR + letterText);
        }
        setDialpadViewListener(view);
    }

    /**
     * With no digits, shows an empty wrap-content list and hides the top row. With options, fills
     * the list to its parent with the two-item adapter. Otherwise the list is hidden. The list is
     * always hidden when isInHiCarScreen is true.
     */
    private void showAddtionButtonsLandscape(boolean isShowOptions, boolean hasDigits) {
        if (this.mIsInHiCarScreen && this.mNewContactOption != null) {
            this.mNewContactOption.setVisibility(View.GONE);
            return;
        }
        if (!hasDigits) {
            if (this.mNewContactOption != null) {
                // -2 and -1 are ViewGroup.LayoutParams.WRAP_CONTENT and MATCH_PARENT.
                setAddtionButtonsHeight(-2);
                newContactOptionVisibility();
                this.mNewContactOption.setAdapter(null);
            }
            this.mDialerTableRow.setTableTopRowVisibility(View.GONE, false);
        } else if (isShowOptions) {
            if (this.mNewContactOption != null) {
                setAddtionButtonsHeight(-1);
                newContactOptionVisibility();
                this.mNewContactOption.setAdapter(this.mEmptyListAdapter);
            }
        } else if (this.mNewContactOption != null) {
            setAddtionButtonsHeight(-2);
            this.mNewContactOption.setVisibility(View.GONE);
        }
    }

    /**
     * With digits and options, split screen shows the list and hides the top row, and full screen
     * does the reverse. Both then recompute the container height so that the top row counts.
     */
    private void showAddtionButtonsNormal(boolean isShowOptions, boolean hasDigits) {
        if (!hasDigits) {
            if (this.mNewContactOption != null) {
                this.mNewContactOption.setVisibility(View.GONE);
            }
            this.mDialerTableRow.setTableTopRowVisibility(View.GONE, false);
        } else if (isShowOptions) {
            // The two option icons are loaded once per view set; initNumberTableDialPad resets
            // this flag for new views.
            if (!this.mCachedAdditionButtonIconLoaded) {
                ((ImageView) this.mFragmentView.findViewById(R.id.dialer_selector_new_contact))
                    .setImageResource(R.drawable.ic_new_contact);
                ((ImageView) this.mFragmentView.findViewById(R.id.dialer_selector_add_exist_contact))
                    .setImageResource(R.drawable.ic_add_contact);
                this.mCachedAdditionButtonIconLoaded = true;
            }
            if (DisplayShareUtils.isNeedSplitScreen(this.mContext)) {
                newContactOptionVisibility();
                this.mDialerTableRow.setTableTopRowVisibility(View.GONE, false);
            } else {
                this.mNewContactOption.setVisibility(View.GONE);
                this.mDialerTableRow.setTableTopRowVisibility(View.VISIBLE, false);
            }
            Log.debug(TAG, "mTableRow0 set VISIBLE2");
            changeDialerDigitsHeight();
        } else {
            if (this.mNewContactOption != null) {
                this.mNewContactOption.setVisibility(View.GONE);
            }
            // Without options, the top row stays only if an encrypted call view is keeping it
            // visible.
            showEncryptCallWhenSetEmptyList();
            Log.debug(TAG, "mTableRow0 set GONE2");
            changeDialerDigitsHeight();
        }
    }

    public static void handleDeleteBtnClicked(DialerContainer dialerContainer) {
        dialerContainer.onDeleteBtnClicked();
    }

    /**
     * 将点击拨号盘的View的ID转换成按键索引
     *
     * @param viewId 点击拨号盘的View的ID
     * @return 拨号盘的按键索引
     */
    private int transViewIdToKeyIdx(int viewId) {
        if (viewId == R.id.contacts_dialpad_one || viewId == R.id.contacts_dialpad_one_layout) {
            return 0;
        }
        if (viewId == R.id.contacts_dialpad_two || viewId == R.id.contacts_dialpad_two_layout) {
            return 1;
        }
        if (viewId == R.id.contacts_dialpad_three || viewId == R.id.contacts_dialpad_three_layout) {
            return 2;
        }
        if (viewId == R.id.contacts_dialpad_four || viewId == R.id.contacts_dialpad_four_layout) {
            return 3;
        }
        if (viewId == R.id.contacts_dialpad_five || viewId == R.id.contacts_dialpad_five_layout) {
            return 4;
        }
        if (viewId == R.id.contacts_dialpad_six || viewId == R.id.contacts_dialpad_six_layout) {
            return 5;
        }
        if (viewId == R.id.contacts_dialpad_seven || viewId == R.id.contacts_dialpad_seven_layout) {
            return 6;
        }
        if (viewId == R.id.contacts_dialpad_eight || viewId == R.id.contacts_dialpad_eight_layout) {
            return 7;
        }
        if (viewId == R.id.contacts_dialpad_nine || viewId == R.id.contacts_dialpad_nine_layout) {
            return 8;
        }
        if (viewId == R.id.contacts_dialpad_star_layout || viewId == R.id.contacts_dialpad_star) {
            return 9;
        }
        if (viewId == R.id.contacts_dialpad_zero_layout || viewId == R.id.contacts_dialpad_zero) {
            return 10;
        }
        if (viewId != R.id.contacts_dialpad_pound_layout
            && viewId != R.id.contacts_dialpad_pound) {
            return -1;
        }
        return 11;
    }

    public static void dispatchPressedKeyPressed(DialerContainer dialerContainer, View view) {
        dialerContainer.onPressedkeyPressed(view);
    }

    /**
     * Runs on the handler and drops the event while paused. Either SIM name action or a phone
     * state change refreshes the dial buttons; other actions are ignored.
     */
    private void updateDialButtonStates(String action) {
        if (this.mHandler == null) {
            return;
        }
        this.mHandler.post(() -> {
            Log.info(DialerContainer.TAG, "mBroadcastReceiver action: " + action + ",mBePause=" + this.mBePause);
            if (this.mBePause) {
                return;
            }
            if (!SUB1_UPDATED_ACTION.equals(action)
                && !SUB2_UPDATED_ACTION.equals(action)) {
                if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                    DialerContainer.this.mDialButtonView.updateButtonStates(true, true);
                }
                return;
            }
            DialerContainer.this.mDialButtonView.updateButtonStates(true, true);
        });
    }

    /**
     * Removing a pending message 9000 before sending a new one collapses calls made within 500 ms
     * into one refresh, 500 ms after the last call.
     */
    private void updateDialButtonViewDelayed() {
        if (this.mHandler != null) {
            if (this.mHandler.hasMessages(9000)) {
                this.mHandler.removeMessages(9000);
            }
            this.mHandler.sendEmptyMessageDelayed(9000, 500L);
        }
    }

    /**
     * 更新数字键盘的快速拨号描述信息
     *
     * @param enable 是否启用快速拨号描述
     */
    private void updateDialPadNumberLongDescription(boolean enable) {
        if (this.mFragmentView == null) {
            return;
        }
        // 获取数字键盘
        View contactsDialpad = this.mFragmentView.findViewById(R.id.contacts_dialpad_one);
        if (contactsDialpad instanceof ImageView) {
            updateKeypadHuaweiLongDescription(this.mFragmentView, enable);
        } else {
            updateKeypadLongDescription(this.mFragmentView, enable);
        }
    }

    /**
     * 更新华为数字键盘的快速拨号描述信息
     *
     * @param view 数字键盘的根布局
     * @param enable 是否启用快速拨号描述
     */
    private void updateKeypadHuaweiLongDescription(View view, boolean enable) {
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            DialpadButton dialpadKeyButton = view.findViewById(BUTTON_IDS[i]);
            dialpadKeyButton.setSpeedDialEnable(enable);
        }
    }

    /**
     * 更新数字键盘的快速拨号描述信息
     *
     * @param view 数字键盘的根布局
     * @param enable 是否启用快速拨号描述
     */
    private void updateKeypadLongDescription(View view, boolean enable) {
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            DialpadKeyButton dialpadKeyButton = view.findViewById(BUTTON_IDS[i]);
            dialpadKeyButton.setSpeedDialEnable(enable);
        }
    }

    public static void dispatchSetDialButtonBackground(DialerContainer dialerContainer) {
        dialerContainer.setDialButtonBackground();
    }

    public static void dispatchSetTalkBack(DialerContainer dialerContainer, boolean isEnabled) {
        dialerContainer.setTalkBack(isEnabled);
    }

    public static void dispatchUpdateDialButtonStates(DialerContainer dialerContainer, String action) {
        dialerContainer.updateDialButtonStates(action);
    }

    /**
     * Does nothing when isInHiCarScreen is true. Landscape resets the row heights and clears the
     * row padding. Portrait sets the container height from getDialerHeight when the digits are
     * shown, or to the hidden height otherwise. The menu state is then updated.
     */
    public void adjustDialerContainer(boolean isDigitsVisible) {
        boolean isVisibleScreen = false;
        Log.debug(TAG,
            "isDigitsVisible: " + isDigitsVisible + " mIsLandscape: " + isVisibleScreen);
        if (HiCarUtils.isInHiCarScreen(this.mContext)) {
            return;
        }
        if (this.mIsLandscape) {
            if (!HiCarUtils.isInHiCarScreen(this.mContext)) {
                int buttonRowHeight = getButtonRowHeight();
                this.mDialerTableRow.setTableRowsLayout(buttonRowHeight, false);
                this.mDialerTableRow.setTableRowsPadding(0, 0, 0, 0);
            }
        } else {
            this.mDialPadSingleHandMode.setDigitsVisible(isDigitsVisible);
            if (isDigitsVisible) {
                // The height is written into whichever layout params type the container has; other
                // types fall back to setContainerParentHeight.
                if (this.mDialerContainer.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) this.mDialerContainer.getLayoutParams();
                    layoutParams.height = getDialerHeight(isDigitsVisible);
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    this.mDialerContainer.setLayoutParams(layoutParams);
                } else if (this.mDialerContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeParams =
                        (RelativeLayout.LayoutParams) this.mDialerContainer.getLayoutParams();
                    relativeParams.height = getDialerHeight(isDigitsVisible);
                    relativeParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    this.mDialerContainer.setLayoutParams(relativeParams);
                } else {
                    setContainerParentHeight(getDialerHeight(isDigitsVisible));
                }
            } else {
                setContainerParentHeight(this.mResource.getDimensionPixelSize(
                    R.dimen.dialpad_additional_buttons_layout_hidden_height));
            }
        }
        updateMenuStatus(isDigitsVisible);
    }

    /**
     * In portrait, with the fragment added and isInHiCarScreen false, resizes the container and
     * the key rows. Single-hand mode, when shifted, clears the row padding instead of recomputing
     * it. Nothing changes while the keypad is hidden.
     */
    @Override
    public void changeDialerDigitsHeight() {
        boolean needSingleHandMode;
        if (this.mIsLandscape) {
            this.mDialerTableRow.setTableRowsPadding(0, 0, 0, 0);
            return;
        }
        if (!this.mFragmentStateCallBack.isFragmentAdded()) {
            return;
        }
        if (HiCarUtils.isInHiCarScreen(this.mContext)) {
            return;
        }
        if (this.mDialPadSingleHandMode.isNeedSingleHandMode()
            && isInLeftOrRightState()) {
            needSingleHandMode = true;
        } else {
            needSingleHandMode = false;
        }
        int dialerHeight = getDialerHeight(true);
        if (this.mShouldShowDialpad) {
            setContainerParentHeight(dialerHeight);
        }
        int tableRowHeight = getButtonRowHeight();
        if (this.mShouldShowDialpad) {
            if (needSingleHandMode) {
                this.mDialerTableRow.setTableRowsPadding(0, 0, 0, 0);
            } else {
                this.mDialerTableRow.updateTableRowPadding();
            }
            if (getDialerTableRow0() != null) {
                ViewGroup.LayoutParams layoutParams = getDialerTableRow0().getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = tableRowHeight;
                    getDialerTableRow0().setLayoutParams(layoutParams);
                }
            }
            this.mDialerTableRow.setTableRowsLayout(tableRowHeight, needSingleHandMode);
        }
    }

    /**
     * In landscape, the adapter is rebuilt when the video-call capability has changed since it was
     * built. In portrait, the video row is shown only with digits in the current contacts app.
     */
    public void checkVideoCallVisibility() {
        if (this.mIsLandscape) {
            if (this.mEmptyListAdapter == null) {
                return;
            }
            if (EmptyListAdapter.isVtLteOn(this.mEmptyListAdapter) != VtLteUtils.isVtLteOn(this.mContext)) {
                EmptyListAdapter.reinitData(this.mEmptyListAdapter, this.mContext);
                this.mEmptyListAdapter.notifyDataSetChanged();
            } else if (EmptyListAdapter.isVtLteOn(this.mEmptyListAdapter)) {
                this.mEmptyListAdapter.notifyDataSetChanged();
            } else {
                Log.debug(TAG, "checkVideoCallVisibility: do nothing");
            }
        } else {
            if (this.mFragmentView == null) {
                return;
            }
            if (this.mDialerTableRow.getTableRowVt() == null) {
                ((TextView) this.mFragmentView.findViewById(R.id.saveto_existed_contact)).setText(
                    R.string.contact_saveto_existed_contact_short);
                return;
            }
            Optional.ofNullable(this.mDialerTableRow.getTableRowVt())
                .ifPresent((viewItem) -> {
                    if (!TextUtils.isEmpty(this.mDigitsText) && FeatureHubServiceKt.isCurrentAppContacts(viewItem.getContext())) {
                        viewItem.setVisibility(
                            (VtLteUtils.isVtLteOn(this.mContext) ? View.VISIBLE : View.GONE) | this.mDialerTableRow.getNewContactVisibility());
                        VtLteUtils.updateVideoCallViewStatus(viewItem);
                    } else {
                        viewItem.setVisibility(View.GONE);
                    }
                    viewItem.setOnClickListener(this);
                });
            ((TextView) this.mFragmentView.findViewById(R.id.saveto_existed_contact)).setText(
                R.string.contact_saveto_existed_contact_short);
        }
    }

    /**
     * Returns the context's package name, or an empty string when there is no context.
     */
    @NotNull
    @Override
    public String getComponent() {
        return this.mContext != null ? this.mContext.getPackageName() : "";
    }

    /**
     * Measures the key-one layout, falling back to the delete button width dimension when the
     * measured width is 0. Without a fragment view it returns 0.
     */
    public int getContactsDialpadViewWidth() {
        View view = this.mFragmentView;
        if (view == null) {
            return 0;
        }
        int detectionWidth = HiCarUtils.getViewWidthResult(view.findViewById(
            R.id.contacts_dialpad_one_layout));
        return detectionWidth == 0 ? this.mResource.getDimensionPixelSize(R.dimen.hicar_dialpad_delete_btn_width) : detectionWidth;
    }

    /**
     * Includes the top row in the height when that row is visible.
     */
    @Override
    public int getDialerHeight(boolean isDigitsVisible) {
        return getDialerHeight(isDigitsVisible, true);
    }

    /**
     * Returns 0 in landscape, when the digits are hidden, or when the fragment state is invalid.
     * Example: row height 100 (not below the minimum), write space 20 and bottom gap 16 give 5 *
     * 100 + 20 + 16 = 536, or 636 with the top row counted.
     */
    public int getDialerHeight(boolean isDigitsVisible, boolean isIncludeTableRow0) {
        boolean fragmentStateInvalid = mFragmentStateCallBack.isFragmentStateInvalid();
        int rowHeight = 0;

        if (fragmentStateInvalid) {
            return 0;
        }

        if (isDigitsVisible && !this.mIsLandscape) {
            int calculateDialHeight = (getButtonRowHeight() * NUM_OF_ROW) + getWriteSpaceHeight() + this.mResource.getDimensionPixelSize(R.dimen.dialer_key_bottom);

            // Rows shorter than the minimum height are raised to it, and the top row added below
            // uses the same raised height.
            if (getButtonRowHeight() < this.mResource.getDimensionPixelSize(R.dimen.dialer_key_height_min)) {
                calculateDialHeight = (this.mResource.getDimensionPixelSize(R.dimen.dialer_key_height_min) * NUM_OF_ROW) + getWriteSpaceHeight() + this.mResource.getDimensionPixelSize(R.dimen.dialer_key_bottom);
                rowHeight = this.mResource.getDimensionPixelSize(R.dimen.dialer_key_height_min);
            } else {
                rowHeight = getButtonRowHeight();
            }

            boolean isTab0Visible = (getDialerTableRow0() != null && getDialerTableRow0().getVisibility() == View.VISIBLE) || this.mIsRow0ShownWhenRecreate;
            Log.debug(TAG, "mTableRow0 is shown: " + isTab0Visible);

            if (isIncludeTableRow0 && isTab0Visible && !this.mIsLandscape) {
                // 顶部行可见时加上一行的高度
                calculateDialHeight += rowHeight;
            }

            return calculateDialHeight;

        }

        return 0;
    }

    public DialerTableRow getDialerTableRow() {
        return this.mDialerTableRow;
    }

    public TableRow getDialerTableRow0() {
        return this.mDialerTableRow.getTableRow0();
    }

    public View getOverflowMenuAnchorView() {
        return this.mOverflowMenuButton;
    }

    public String getPhoneAccountId() {
        return this.mPhoneAccountId;
    }

    /**
     * Clears the should-show flag before adjusting the container, because the layout methods read
     * it. Dual-SIM devices also refresh their dial buttons.
     */
    public void hideDialpad() {
        this.mDialPadSingleHandMode.resetSingleHandMode(false);
        this.mShouldShowDialpad = false;
        if (this.mDialpad != null) {
            this.mDialpad.setVisibility(View.GONE);
        }
        if (this.mDialpadHuaweiContainer != null) {
            this.mDialpadHuaweiContainer.setVisibility(View.GONE);
        }
        if (this.mIsPhoneMultiSim) {
            this.mDialButtonView.updateButtonStates(true, false);
        }
        adjustDialerContainer(false);
        this.mDialPadAnimate.resetDialPadAnim();
    }

    public void hideTableTopRowAndHeader() {
        this.mDialerTableRow.setTableTopRowVisibility(View.GONE, false);
        this.mIsRow0ShownWhenRecreate = false;
    }

    public void initAnimate(Context context, View leftLayout) {
        if (context == null || leftLayout == null) {
            return;
        }
        if (this.mDialPadAnimate != null) {
            this.mDialPadAnimate.initAnimate(context, leftLayout);
        }
    }

    /**
     * Only portrait restores the flag. It is true only if the top row was visible with digits at
     * save time.
     */
    public void initFormInstanceStateInOnCreateView(Bundle bundle) {
        if (!this.mIsLandscape) {
            this.mIsRow0ShownWhenRecreate = SafetyBundleHelper.getSafeBoolean(bundle, EXTRA_TABLE0_SHOWN,
                false);
            Log.debug(TAG, "isRow0ShownWhenRecreate: " + this.mIsRow0ShownWhenRecreate);
        }
    }

    /**
     * Order matters: mFragmentView is set first because the background runnable and later steps
     * read it. The keypad and table rows are bound before the buttons and the animator that use
     * them. The receiver registration and phone listeners run later, on the handler.
     */
    public void initNumberTable(View view, View dialpadView, DialerButtonView dialerButtonView,
                                View.OnClickListener buttonListener, View.OnLongClickListener longListner) {
        if (view == null) {
            return;
        }
        TraceLogUtils.beginTrace("initNumberTable");
        this.mFragmentView = view;
        if (this.setDialButtonBgRunnable != null && this.mHandler != null) {
            // Posted with a 200 ms delay, so the key backgrounds are set after the views are
            // attached.
            this.mHandler.postDelayed(this.setDialButtonBgRunnable, 200);
        }
        // 拨号盘点击监听事件
        this.mOnClickListener = buttonListener;
        // 拨号盘长按事件
        this.mOnLongClickListener = longListner;
        initNumberTableDialPad(view, dialpadView, dialerButtonView);
        this.mDialerTableRow.onCreateTableRow(view);
        initOverFlowMenuButton(view);
        idForButtonLayoutWithIp(view);
        this.mGravityParent = view.findViewById(R.id.gravity_framelayout);
        this.mKeyboardBgView = view.findViewById(R.id.keyboard_background);
        this.mTonePlayer = new DialpadTouchTonePlayer();
        this.mDialPadAnimate =
            new DialPadAnimate(this.mDialerView, dialerButtonView, this.mDialpadKeyboard,
                this.mKeyboardBgView);
        this.mNewContactOption = view.findViewById(R.id.dialer_option_container);
        if (this.mContext instanceof Activity) {
            ViewUtils.setDisplayCutoutAdapter(this.mContext, (Activity) this.mContext,
                this.mNewContactOption);
        }
        this.mDialPadSingleHandMode.initKeyLayoutParams(this.mContext);
        this.mDialPadSingleHandMode.setDialpadAnimate(this.mDialPadAnimate);
        this.mDialPadSingleHandMode.setDialerContainer(this.mDialerContainer);
        this.mEmptyListAdapter = new EmptyListAdapter(this.mContext);
        // Only portrait gets the single-hand stub and the fling detector that hides the digits.
        if (!this.mIsLandscape) {
            this.mDialPadSingleHandMode.initSingleHandStub(view);
            this.mGravityParent = view.findViewById(R.id.gravity_framelayout);
            this.mGestureDetector = new GestureDetector(this.mContext.getApplicationContext(),
                new GuideGestureListener());
        }
        // Registers the shared receiver only if no instance has registered it yet. The receiver
        // keeps a weak reference to the instance that created it.
        this.mHandler.post(() -> {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SUB1_UPDATED_ACTION);
            intentFilter.addAction(SUB2_UPDATED_ACTION);
            intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            if (!sHasRegisteredBroadcast) {
                if (sBroadcastReceiver == null) {
                    sBroadcastReceiver = new MyBroadcastReceiver(this);
                }
                this.mContext.registerReceiver(sBroadcastReceiver, intentFilter);
                sHasRegisteredBroadcast = true;
            }
            setPhoneStateLinstener();
        });
        initMenuForSplit();
        initKeyboardListener();
        TraceLogUtils.endTrace("initNumberTable");
    }

    /**
     * In landscape the search and delete buttons are bound here, not in idForButtonLayoutWithIp,
     * and the delete button gets its icon variant and listeners.
     */
    public void initViewsInAddHeader() {
        if (this.mIsLandscape && this.mAdditionalButtonsRow != null) {
            this.mShowDialpadButton = this.mAdditionalButtonsRow.findViewById(R.id.searchButton);
            this.mDeleteButton = this.mAdditionalButtonsRow.findViewById(R.id.deleteButton);
            ImageView deleteImageView = this.mDeleteButton.findViewById(R.id.menu_item_image);
            setDialpadDeletedIcon(this.mContext, deleteImageView);
            this.mDeleteButton.setOnClickListener(this);
            this.mDeleteButton.setOnLongClickListener(this);
        }
    }

    public boolean isAnimateRun() {
        return this.mDialPadAnimate != null && this.mDialPadAnimate.isAnimateRun();
    }

    public boolean isDialpadVisible() {
        return this.mDialpad != null && this.mDialpad.getVisibility() == View.GONE;
    }

    public boolean isInLeftOrRightState() {
        return this.mDialPadSingleHandMode.isInLeftOrRightState();
    }

    /**
     * Forwards the delete key code under the same long-click rule as keyPressed. The generic
     * vibration plays only when the device lacks the delete long-press effect.
     */
    public boolean keyLongPressedDelete(int keyCode) {
        if (!this.mIsSupportHwVibratorLongPressDelete) {
            playVibrate(2);
        }
        if (!this.mHasResponseLongClick || this.mIsTalkBackEnable) {
            return this.mDialerEventHandler.onKeyPressed(keyCode);
        }
        return false;
    }

    /**
     * 拨号盘按键事件，通过监听实现
     *
     * @param keyCode 按键代码
     * @return true：事件已经消费，false：还需要继续传递
     */
    public boolean keyPressed(int keyCode) {
        // 更新数字变化点击拨号盘开始时间
        this.mDialerView.dotDigistChangeStartTime();
        // Delete always vibrates, and other keys vibrate here only under TalkBack; in other cases
        // the tone player vibrates on touch.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            playVibrate(2);
        } else if (this.mIsTalkBackEnable) {
            playVibrate(2);
        }
        // After a long click has been answered, the key code is swallowed unless TalkBack is on.
        if (!this.mHasResponseLongClick || this.mIsTalkBackEnable) {
            return this.mDialerEventHandler.onKeyPressed(keyCode);
        }
        return false;
    }

    /**
     * Zero, pound and star layouts enter their key codes (7, 18, 17) and the delete button
     * deletes. Any other view goes to the click listener passed to initNumberTable, which must
     * already be set.
     */
    @Override
    public void onClick(View view) {
        PLog.debug(1001, "DialpadFragment.onclick for jlog");
        if (!this.mCanClickDialpad) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.contacts_dialpad_zero_layout) {
            keyPressed(7);
        } else if (viewId == R.id.contacts_dialpad_pound_layout) {
            keyPressed(18);
        } else if (viewId == R.id.contacts_dialpad_star_layout) {
            keyPressed(17);
        } else if (viewId == R.id.deleteButton) {
            onDeleteBtnClicked();
        } else {
            this.mOnClickListener.onClick(view);
        }
    }

    /**
     * Reapplies row paddings, button row height and option heights for the new configuration, then
     * refreshes the dial buttons. mFragmentView must already be set.
     */
    public void onConfigurationChanged(Configuration configuration) {
        if (this.mDialPadAnimate != null) {
            this.mDialPadAnimate.onConfigurationChanged(configuration);
        }
        this.mDialerTableRow.updateTableRowPadding();
        setAdditionalButtonsRowLayout();
        // 配置变化时，需要重新设置便捷功能按钮的高度
        int buttonRowHeight = getButtonRowHeight();
        this.mFragmentView.findViewById(R.id.new_contact).getLayoutParams().height = buttonRowHeight;
        this.mFragmentView.findViewById(R.id.add_exist_contact).getLayoutParams().height = buttonRowHeight;
        Optional.ofNullable(this.mFragmentView.<View>findViewById(R.id.send_sms))
            .ifPresent((viewItem) -> viewItem.getLayoutParams().height = buttonRowHeight);
        if (this.mDialButtonView != null) {
            this.mDialButtonView.updateButtonStates(true, true);
        }
    }

    /**
     * Stops all handler work and releases the tone player. It also unregisters the shared
     * receiver, the single-hand observer, the accessibility listener, the IMS listener and the
     * layout listener. Handler-based methods become no-ops afterwards.
     */
    public void onDestroy() {
        if (this.mHandler != null) {
            this.mHandler.removeCallbacksAndMessages(null);
            this.mHandler = null;
        }
        if (this.setDialButtonBgRunnable != null) {
            this.setDialButtonBgRunnable = null;
        }
        if (this.mTonePlayer != null) {
            this.mTonePlayer.release(true);
        }
        if (sHasRegisteredBroadcast && sBroadcastReceiver != null) {
            this.mContext.unregisterReceiver(sBroadcastReceiver);
            sBroadcastReceiver = null;
            sHasRegisteredBroadcast = false;
        }
        this.mDialPadSingleHandMode.unregisterSingleHandObserver();
        if (this.mAccessibilityManager != null && this.touchStateChangeListener != null) {
            this.mAccessibilityManager
                .removeTouchExplorationStateChangeListener(this.touchStateChangeListener);
            this.touchStateChangeListener = null;
        }
        ContactImsConfig.removeCarrierConfigValueChangeListener(this);
        if (this.mKeyboardBgView != null) {
            this.mKeyboardBgView.removeOnLayoutChangeListener(this.mKeyboardLayoutListener);
        }
    }

    @Override
    public void onImsConfigChange() {
        Log.info(TAG, "Ims config has changed.");
        updateDialButtonViewDelayed();
    }

    /**
     * While paused, the refresh is queued as message 9000 and runs when the queue is drained in
     * onResume.
     */
    public void onImsStateChange(Intent intent) {
        this.mImsState = new ImsState(intent);
        if (this.mBePause) {
            this.mPendingTasks.add(9000);
        } else {
            updateDialButtonViewDelayed();
        }
    }

    /**
     * The listener passed to initNumberTable decides the result. When the device supports the
     * matching vibration effect, the view's own haptic feedback is disabled and effect 4 (delete)
     * or 3 (other keys) plays instead.
     */
    @Override
    public boolean onLongClick(View view) {
        boolean onLongClick = this.mOnLongClickListener.onLongClick(view);
        if (view.getId() == R.id.deleteButton && this.mIsSupportHwVibratorLongPressDelete) {
            view.setHapticFeedbackEnabled(false);
            playVibrate(4);
        } else if (this.mIsSupportHwVibratorLongPress) {
            view.setHapticFeedbackEnabled(false);
            playVibrate(3);
        } else {
            Log.debug(TAG, "onLongClick: do nothing");
        }
        return onLongClick;
    }

    /**
     * Stops the phone state listeners on dual-SIM devices, forgets held keys and stops any tone.
     * Pending IMS refreshes wait in mPendingTasks until onResume.
     */
    public void onPause() {
        this.mBePause = true;
        if (this.mIsPhoneMultiSim && this.mPhoneStateLinstenerOne != null
            && this.mPhoneStateLinstenerTwo != null) {
            SimFactoryManager.listenPhoneState(this.mContext, this.mPhoneStateLinstenerOne, 0);
            SimFactoryManager.listenPhoneState(this.mContext, this.mPhoneStateLinstenerTwo, 0);
        }
        this.mPressedDialpadKeys.clear();
        this.mTonePlayer.stop();
        if (this.mGravityParent != null) {
            this.mGravityParent.clearAnimation();
        }
    }

    /**
     * Reacts only to presses under TalkBack: plays the tone, enters the key and notifies the
     * dialer view.
     */
    @Override
    public void onPressed(View view, boolean isPressed) {
        if (view == null || !this.mIsTalkBackEnable || !isPressed) {
            return;
        }
        playToneForAccessibility(view.getId());
        onPressedkeyPressed(view);
        onTalkBackDialerClick();
    }

    /**
     * Resets input state and refreshes tone and haptic settings before leaving pause. The top-row
     * buttons are then updated for ride mode and MDM rules. Queued messages are sent last, after
     * mBePause is false.
     */
    public void onResume() {
        this.mHasResponseLongClick = false;
        this.mPressedDialpadKeys.clear();
        this.mTonePlayer.refreshToneType();
        getHapticFeedback().checkSystemSetting();
        this.mBePause = false;
        invalidateDialerOptionMenuIfNeeded();
        checkVideoCallVisibility();
        // Restores the single-hand view only in portrait when single-hand mode is needed.
        if (!(this.mIsLandscape
            || !this.mDialPadSingleHandMode.isNeedSingleHandMode())) {
            this.mDialPadSingleHandMode.updateDialpadHandModeView(mDialPadSingleHandMode.getCurMode(), false,
                false, false);
        }
        initWriteSpaceView();
        Log.debug(TAG, "set isRow0ShownWhenRecreate == false");
        this.mIsRow0ShownWhenRecreate = false;
        if (!this.mIsLandscape && getDialerTableRow0() != null) {
            Optional.ofNullable(getDialerTableRow0().<View>findViewById(R.id.send_sms))
                .ifPresent((viewItem) ->
                    viewItem.setEnabled(!EmuiFeatureManager.isRideModeEnabled()));
            Optional.ofNullable(getDialerTableRow0().<View>findViewById(R.id.dialer_selector_send_sms))
                .ifPresent((viewItem) ->
                    viewItem.setEnabled(!EmuiFeatureManager.isRideModeEnabled()));
            MdmUtils.refreshTableRow0ForDialer(getDialerTableRow0());
        }
        executePendingTasks();
    }

    /**
     * Saves whether the option list was visible, but only while digits exist; otherwise it saves
     * false.
     */
    public void onSaveInstanceState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (this.mNewContactOption == null || TextUtils.isEmpty(this.mDigitsText)) {
            bundle.putBoolean(EXTRA_TABLE0_SHOWN, false);
        } else {
            bundle.putBoolean(EXTRA_TABLE0_SHOWN, this.mNewContactOption.getVisibility() == View.VISIBLE);
        }
    }

    public void onStop() {
        if (this.mTonePlayer != null) {
            this.mTonePlayer.release(false);
        }
    }

    /**
     * Always returns false, so the layout still sees the touch and can fire its long click.
     * Depending on isFirstPress, the digit is entered on press or on release; a release outside
     * the view cancels the key.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // KeyEvent.ACTION_DOWN and ACTION_UP have the same values, 0 and 1, as the MotionEvent
        // actions, so these comparisons test the touch action.
        if (motionEvent.getAction() == KeyEvent.ACTION_DOWN) {
            this.mDialerView.dotDigistChangeStartTime();
        }

        if (this.mGestureDetector != null) {
            this.mGestureDetector.onTouchEvent(motionEvent);
        }

        if (!this.mCanClickDialpad) {
            this.mPressedDialpadKeys.clear();
            this.mTonePlayer.stop();
            return false;
        }

        int action = motionEvent.getAction();
        int viewId = view.getId();
        boolean isFirstPress = this.mDialerEventHandler.isFirstPress();
        // Bounds are checked only on the event that enters the digit, which is the release in
        // first-press mode and the press otherwise.
        if ((action != KeyEvent.ACTION_UP || !isFirstPress)
            && (action != KeyEvent.ACTION_DOWN || isFirstPress)) {
            playTone(action, viewId, isFirstPress);
        } else {
            int y = (int) motionEvent.getY();
            int x = (int) motionEvent.getX();
            if (!isInView(view, x, y)) {
                this.mHasResponseLongClick = false;
                return false;
            }
            playTone(action, viewId, isFirstPress);
        }

        if (action == KeyEvent.ACTION_UP && isFirstPress) {
            // A release is accepted when the window has focus or the focus cannot be checked.
            // Otherwise the touch is dropped and the long-click flag is reset.
            if (this.mFragment == null || this.mFragment.getActivity() == null
                || this.mFragment.getActivity().hasWindowFocus() || this.mIsInHiCarScreen) {
                keyPressedByViewId(viewId);
                this.mHasResponseLongClick = false;
            } else {
                this.mHasResponseLongClick = false;
                Log.warn(TAG, "OnTouch action up has not window focus, return false.");
                return false;
            }
        } else if (action == KeyEvent.ACTION_DOWN && !isFirstPress) {
            keyPressedByViewId(viewId);
            this.mHasResponseLongClick = false;
        } else {
            Log.debug(TAG, "onTouch: do nothing");
        }
        return false;
    }

    public void onWindowInsetsChange() {
        if (getDialerTableRow0() != null) {
            BaseWindow.Companion.setSideRegionSafePadding(getDialerTableRow0());
        }
    }

    /**
     * Both checks must agree that a call is active; without a TelecomManager the phone counts as
     * idle.
     */
    public boolean phoneIsInUse() {
        Object systemService = this.mContext.getSystemService(Context.TELECOM_SERVICE);
        if (systemService instanceof TelecomManager) {
            TelecomManager telecomManager = (TelecomManager) systemService;
            return originPhoneIsInUse() && telecomManager.isInCall();
        }
        return false;
    }

    /**
     * In first-press mode the press plays nothing and the release plays the key unless a long
     * click was answered. Otherwise the press replaces the held key set with this key and starts
     * playback, and a release or cancel stops playback once no key is left.
     */
    public void playTone(int action, int viewId, boolean isFirstPress) {
        if (action == KeyEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int keyIdx = transViewIdToKeyIdx(viewId);
            // 拨号盘的各个键值码
            this.mPressedDialpadKeys.remove(keyIdx);
            if (isFirstPress && action == KeyEvent.ACTION_UP) {
                if (!this.mHasResponseLongClick) {
                    this.mTonePlayer.playback(keyIdx, true, false, getHapticFeedback());
                }
            } else if (this.mPressedDialpadKeys.isEmpty()) {
                this.mTonePlayer.stop();
            }
        } else if (action == KeyEvent.ACTION_DOWN) {
            if (isFirstPress) {
                return;
            }
            int keyIdx = transViewIdToKeyIdx(viewId);
            this.mPressedDialpadKeys.clear();
            this.mPressedDialpadKeys.add(keyIdx);
            this.mTonePlayer.playback(keyIdx, true, true, getHapticFeedback());
        } else {
            Log.debug(TAG, "playTone: do nothing");
        }
    }

    public void playVibrate(int effectVibrate) {
        this.mTonePlayer.playVibrate(getHapticFeedback(), effectVibrate);
    }

    /**
     * Stores the delete-call-log item for later enable changes and shows the menu.
     */
    public void prepareOptionsMenu(Menu menu) {
        if (menu == null) {
            return;
        }
        this.mDeleteCalllogMenu = menu.findItem(R.id.delete_calllog);
        setMenuVisible(true);
    }

    /**
     * Rebuilds the option list only in landscape, where the adapter is displayed.
     */
    public void reloadEmptyListButtonListView() {
        if (this.mEmptyListAdapter != null && this.mContext != null && this.mIsLandscape) {
            EmptyListAdapter.reinitData(this.mEmptyListAdapter, this.mContext);
            this.mEmptyListAdapter.notifyDataSetChanged();
        }
    }

    public void resetDialPadAnim() {
        if (this.mDialPadAnimate != null) {
            this.mDialPadAnimate.resetDialPadAnim();
        }
    }

    /**
     * 根据折叠屏的状态更新展开标志
     */
    public void resetState() {
        this.mIsUnfoldState = CommonUtilMethods.isUnfoldedState(this.mContext);
        if (this.mDialerTableRow != null) {
            this.mDialerTableRow.setUnfoldState(this.mIsUnfoldState);
        }
    }

    /**
     * In landscape split screen showing makes the bar visible and hiding sets it to View.GONE.
     * Showing also reapplies the delete-call-log enable state.
     */
    public void setActionBarViewVisibility(boolean isHidden) {
        // Outside landscape split screen this call does nothing, even when the bar exists.
        if (this.mIsLandscape
            && CommonUtilMethods.calcIfNeedSplitScreen(this.mContext)) {
            if (this.mSplitActionBarView == null) {
                return;
            }
            if (!isHidden) {
                this.mSplitActionBarView.setVisibility(View.VISIBLE);
                this.mSplitActionBarView.setEnable(2, this.mIsDeleteCalllogMenuEnable);
            } else {
                this.mSplitActionBarView.setVisibility(8);
            }
            Log.info(TAG, "setActionBarViewVisibility splitActionBarView visible " + !isHidden);
        }
    }

    /**
     * 设置view位置布局
     *
     * @param newView 需要调整的view
     * @param newPaddings 设置的PADDING值
     * @param hasStartMargin 是否设置左侧外边距
     * @param hasEndMargin 是否设置右侧外边距
     * @param isRtl 布局方向是否为从右到左
     */
    public void setBtnViewLayoutParams(View newView, int[] newPaddings, boolean hasStartMargin, boolean hasEndMargin, boolean isRtl) {
        int paddingStart = newPaddings[PADDING_LEFT_INDEX];
        int paddingTop = newPaddings[1];
        int paddingEnd = newPaddings[2];
        int paddingBottom = newPaddings[PADDING_BOTTOM_INDEX];

        int width = DialpadUtils.getWidthPixels(this.mContext, this.mResource);
        int marginAdjustment = DialpadDimenUtil.getDimenPixelSize(this.mContext, R.dimen.dialpad_table_row_padding_start);
        boolean isTabletOrFoldScreen = (Constants.IS_TABLET || this.mIsUnfoldState)
            && !DisplayShareUtils.isNeedSplitScreen(this.mContext)
            && !DisplayShareUtils.isFreedomWindowMode(this.mContext)
            && !DisplayShareUtils.isInMultiWindowMode(this.mContext);

        if (newView != null) {
            if (isTabletOrFoldScreen) {
                // Example: gutter 24 and width 1600 give 24 + 1576 / 8 = 221. A 48 px icon then
                // gets ((1600 - 442) / 3 - 48) / 2 = 169 px on each side.
                marginAdjustment = this.mColumnGutter + (width - this.mColumnGutter) / 8;
            }
            int startMargin = hasStartMargin ? marginAdjustment : 0;
            int endMargin = hasEndMargin ? marginAdjustment : 0;

            if (newView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams buttonViewLayoutParams = (ViewGroup.MarginLayoutParams) newView.getLayoutParams();
                buttonViewLayoutParams.leftMargin = startMargin;
                buttonViewLayoutParams.rightMargin = endMargin;
                newView.setLayoutParams(buttonViewLayoutParams);
            } else {
                Log.warn(TAG, "Failed to set button view horizontal margin due to LayoutParams mismatch");
            }

            if (hasStartMargin) {
                paddingStart -= startMargin;
            }
            if (hasEndMargin) {
                paddingEnd -= endMargin;
            }

            if (isTabletOrFoldScreen) {
                ImageView additionButton = newView.findViewById(R.id.menu_item_image);
                if (additionButton != null) {
                    paddingStart = ((width - marginAdjustment * 2) / 3
                        - additionButton.getLayoutParams().width) / 2;
                    paddingEnd = paddingStart;
                }
            }
            newView.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
        }
    }

    /**
     * Ignores the value; getComponent always uses the package name.
     */
    @Override
    public void setComponent(@NotNull String component) {
    }

    public void setDialerEventHandler(DialerEventHandler dialerEventHandler) {
        this.mDialerEventHandler = dialerEventHandler;
    }

    /**
     * Tracks whether the digits are empty. Under TalkBack it updates the speed-dial descriptions
     * only when that state changes; for example, the first typed digit turns them off once.
     */
    public void setDigitsText(String digits) {
        this.mDigitsText = digits;
        boolean isDigitsEmpty = digits.length() < 1;
        if (this.mIsTalkBackEnable && this.mIsTalkBackSpeedDialEnable != isDigitsEmpty) {
            this.mIsTalkBackSpeedDialEnable = isDigitsEmpty;
            updateDialPadNumberLongDescription(isDigitsEmpty);
        }
    }

    public void setEmptyListButtonListener(View.OnClickListener onClickListener) {
        this.mEmptylistbuttonListener = onClickListener;
    }

    public void setFreqContactsTitle() {
        if (this.mEmptyListAdapter == null) {
            this.mEmptyListAdapter = new EmptyListAdapter(this.mContext);
        }
    }

    public void setResponseLongClick(boolean hasResponseLongClick) {
        this.mHasResponseLongClick = hasResponseLongClick;
    }

    /**
     * MORE only changes a delete button that is already visible, disabling it. DELETE shows and
     * enables the delete button, and in portrait it also hides a visible overflow button. Focus
     * order is updated in every case.
     */
    public void setRightButtonMode(int buttonMode) {
        switch (buttonMode) {
            case RIGHT_BUTTON_MODE_MORE:
                if (this.mDeleteButton != null && this.mDeleteButton.getVisibility() == View.VISIBLE
                    && this.mDeleteImageView != null) {
                    this.mDeleteButton.setVisibility(View.VISIBLE);
                    this.mDeleteButton.setEnabled(false);
                    this.mDeleteImageView.setEnabled(false);
                }
                break;
            case RIGHT_BUTTON_MODE_DELETE:
                if (this.mIsLandscape) {
                    if (this.mDeleteButton != null) {
                        Log.debug(TAG, "showDigistHeader mDeleteButton visibility:VISIBLE");
                        this.mDeleteButton.setVisibility(View.VISIBLE);
                        this.mDeleteButton.setEnabled(true);
                        this.mDeleteImageView.setEnabled(true);
                    }
                } else if (this.mDeleteButton != null && this.mDeleteImageView != null) {
                    Log.debug(TAG, "showDigistHeader mDeleteButton visibility: visible");
                    this.mDeleteButton.setVisibility(View.VISIBLE);
                    this.mDeleteButton.setEnabled(true);
                    this.mDeleteImageView.setEnabled(true);
                    if (this.mOverflowMenuButton != null
                        && this.mOverflowMenuButton.getVisibility() == View.VISIBLE) {
                        this.mOverflowMenuButton.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                Log.error(TAG, "there is no matching event");
                break;
        }
        this.mDialerView.updateDialerBtnFocusSequenceForHiCar();
    }

    public void setRow0ShownWhenRecreate(boolean isShown) {
        this.mIsRow0ShownWhenRecreate = isShown;
    }

    /**
     * Picks the layout for the orientation and SIM count, then caps button images for the current
     * density.
     */
    public void setSearchBtnsLayout(boolean isBothSim, boolean isHexagonalModeEnabled) {
        if (!this.mIsLandscape) {
            setSearchBtsLayoutForNotLandscape(isBothSim, isHexagonalModeEnabled);
        } else {
            setBtsLayoutForLandscape(isBothSim);
        }
        restrictAdditionalButtonsSize(ContactDpiAdapter.getDensity(this.mContext));
    }

    public void setSingleButtonsLayout(View view) {
        Log.debug(TAG, "setSingleButtonsLayout");
        this.mDialButtonView.setSingleDialBtnLayout(view);
        setSearchBtnsLayout(false, false);
    }

    /**
     * In portrait, reapplies the single-hand views when the top row or the container height has
     * changed. With encrypted calls and digits, it updates the encrypted call view and recomputes
     * the height.
     */
    public void setViewInSmartSearchFinished(boolean hasDialpadList) {
        int row0Visibility = View.GONE;
        int lastHeight = this.mLastHeight;
        if (!this.mIsLandscape && getDialerTableRow0() != null) {
            row0Visibility = getDialerTableRow0().getVisibility();
        }
        if (!this.mIsLandscape && getDialerTableRow0() != null
            && this.mDialerContainer != null) {
            Log.debug(TAG, "row0State:" + row0Visibility
                + " s:" + getDialerTableRow0().getVisibility() + " height:" + lastHeight + " mHeight:" + this.mLastHeight + " realHeight:" + this.mDialerContainer.getHeight());
            if ((row0Visibility != getDialerTableRow0().getVisibility()
                || lastHeight != this.mDialerContainer.getHeight())
                && this.mDialPadSingleHandMode.isNeedSingleHandMode()) {
                this.mDialPadSingleHandMode.setUpViewsVisibilityInSingleHandMode(mDialPadSingleHandMode.getCurMode(), false,
                    false);
            }
        }
        if (HapEncryptCallUtils.isEncryptCallEnabled() && !this.mDialerView.isDigitsEmpty()) {
            if (hasDialpadList) {
                EncryptCallDialpadFragmentHelper.updateEncryptCallViewWithDialpadList(getDialerTableRow0());
            } else {
                EncryptCallDialpadFragmentHelper.updateEncryptCallViewStatus(getDialerTableRow0(),
                    this.mDialButtonView.encryptCallView, this.mShowDialpadButton, this.mLineHorizontalTopTable0,
                    this.mIsLandscape);
            }
            changeDialerDigitsHeight();
        }
    }

    public void setupKeyPad(boolean isHuaweiKeypad, View view) {
        if (isHuaweiKeypad) {
            setupKeypadHuawei(view);
        } else {
            setupKeypad(view);
        }
    }

    /**
     * Split screen uses the list-based layout, and full screen uses the top option row.
     */
    public void showAddtionButtons(boolean isShowOptions, boolean hasDigits) {
        if (DisplayShareUtils.isNeedSplitScreen(this.mContext)) {
            showAddtionButtonsLandscape(isShowOptions, hasDigits);
        } else {
            showAddtionButtonsNormal(isShowOptions, hasDigits);
        }
    }

    /**
     * Sets the should-show flag before the layout calls that read it, then shows the keypad and
     * resizes the container and rows.
     */
    public void showDialpad(boolean buttonStatus) {
        this.mDialPadSingleHandMode.resetSingleHandMode(true);
        this.mShouldShowDialpad = true;
        if (this.mDialpad != null) {
            this.mDialpad.setVisibility(View.VISIBLE);
        }
        if (this.mDialpadHuaweiContainer != null) {
            this.mDialpadHuaweiContainer.setVisibility(View.VISIBLE);
        }
        this.mDialButtonView.initDialButtonView();
        adjustDialerContainer(true);
        this.mDialButtonView.updateButtonStatus(buttonStatus);
        changeDialerDigitsHeight();
    }

    /**
     * Shows the button row, and the container and gravity parent when they are gone, only while
     * the fragment is added. In landscape the divider is shown too.
     */
    public void showDialpadChooser() {
        if (!this.mFragmentStateCallBack.isFragmentAdded()) {
            return;
        }
        this.mAdditionalButtonsRow.setVisibility(View.VISIBLE);
        if (this.mDialerContainer != null && this.mDialerContainer.getVisibility() == View.GONE) {
            this.mDialerContainer.setVisibility(View.VISIBLE);
        }
        if (this.mGravityParent != null && this.mGravityParent.getVisibility() == View.GONE) {
            this.mGravityParent.setVisibility(View.VISIBLE);
        }
        if (this.mIsLandscape && this.mVerticalDivider != null) {
            this.mVerticalDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Disables deleting call logs when the list is empty, and caches the state for when the split
     * bar is shown again.
     */
    public void showEmptyView(boolean isEmpty) {
        if (this.mDeleteCalllogMenu != null) {
            this.mDeleteCalllogMenu.setEnabled(!isEmpty);
        }
        this.mIsDeleteCalllogMenuEnable = !isEmpty;
        if (this.mSplitActionBarView != null
            && CommonUtilMethods.calcIfNeedSplitScreen(this.mContext)) {
            this.mSplitActionBarView.setEnable(2, this.mIsDeleteCalllogMenuEnable);
        }
    }

    /**
     * The top row stays visible only if encrypted calls are enabled and both the row and the
     * encrypted call view are visible; otherwise it is hidden.
     */
    public void showEncryptCallWhenSetEmptyList() {
        if (!HapEncryptCallUtils.isAnyEncryptCallEnabled(this.mContext)
            || this.mDialerTableRow.getTableRow0().getVisibility() != View.VISIBLE
            || this.mDialButtonView.encryptCallView.getVisibility() != View.VISIBLE) {
            this.mDialerTableRow.setTableTopRowVisibility(View.GONE, false);
        }
    }

    /**
     * Skipped before the animator exists or when position is negative.
     */
    public void startAnimation(AnimatorSet animatorSet, int position, int offset) {
        if (this.mDialPadAnimate == null) {
            return;
        }
        if (position < 0) {
            return;
        }
        this.mDialPadAnimate.startAnimation(animatorSet, position, offset);
    }

    /**
     * Split screen tints the keyboard background with the split background color and leaves the
     * button row transparent. Otherwise both use the bottom tab color.
     */
    public void updateDialButtonBackground() {
        if (this.mContext == null || this.mKeyboardBgView == null || this.mAdditionalButtonsRow == null) {
            Log.warn(TAG, "updateDialButtonBackground, return.");
            return;
        }
        if (DisplayShareUtils.isNeedSplitScreen(this.mContext)) {
            this.mKeyboardBgView.setImageTintList(ColorStateList.valueOf(
                ContextCompat.getColor(this.mContext, R.color.emui_color_bg)));
            this.mAdditionalButtonsRow.setBackgroundColor(Color.TRANSPARENT);
            return;
        }
        this.mAdditionalButtonsRow.setBackgroundColor(this.mContext.getResources().getColor(
            R.color.colorBottomTabBg, null));
        this.mKeyboardBgView.setImageTintList(ColorStateList.valueOf(
            ContextCompat.getColor(this.mContext, R.color.colorBottomTabBg)));
    }

    /**
     * Shares message 9000 with updateDialButtonViewDelayed, so this 100 ms request replaces a
     * pending 500 ms one.
     */
    public void updateDialButtonViewDelayedFromDialpad() {
        if (this.mHandler != null) {
            if (this.mHandler.hasMessages(9000)) {
                this.mHandler.removeMessages(9000);
            }
            this.mHandler.sendEmptyMessageDelayed(9000, 100L);
        }
    }

    /**
     * Hidden digits hide the button row, show the menu and lay out the buttons as single-SIM
     * without digits. The search button is invisible in split screen, so it keeps its space, and
     * visible otherwise.
     */
    public void updateMenuStatus(boolean isDigitsVisible) {
        if (isDigitsVisible) {
            this.mShowDialpadButton = this.mAdditionalButtonsRow.findViewById(R.id.searchButton);
            this.mAdditionalButtonsRow.setVisibility(View.VISIBLE);
        } else {
            this.mAdditionalButtonsRow.setVisibility(View.GONE);
            setMenuVisible(true);
            setSearchBtnsLayout(false, false);
        }
        if (this.mOverflowMenuButton != null) {
            this.mOverflowMenuButton.setVisibility(View.GONE);
        }
        if (this.mShowDialpadButton == null) {
            this.mShowDialpadButton = this.mAdditionalButtonsRow.findViewById(R.id.searchButton);
        }
        if (DisplayShareUtils.isNeedSplitScreen(this.mContext)) {
            this.mShowDialpadButton.setVisibility(View.INVISIBLE);
        } else {
            this.mShowDialpadButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Landscape re-checks the adapter. Portrait recomputes the video row from the digits, the
     * current app and the carrier capability.
     */
    public void updateVtBtnVisibilityOnCarrierConfigChanged() {
        if (this.mIsLandscape) {
            checkVideoCallVisibility();
        } else if (this.mContext != null) {
            Optional.ofNullable(this.mDialerTableRow.getTableRowVt())
                .ifPresent((viewItem) -> {
                    if (!TextUtils.isEmpty(this.mDigitsText) && FeatureHubServiceKt.isCurrentAppContacts(this.mContext)) {
                        viewItem.setVisibility((VtLteUtils.isVtLteOn(this.mContext) ? View.VISIBLE : View.GONE)
                            | this.mDialerTableRow.getNewContactVisibility());
                        VtLteUtils.updateVideoCallViewStatus(viewItem);
                    } else {
                        viewItem.setVisibility(View.GONE);
                    }
                });
        }
    }

    /**
     * Forwards TalkBack state changes while the container is still reachable, and drops them after
     * it has been collected.
     */
    public static class TouchStateChangeListener implements
        AccessibilityManager.TouchExplorationStateChangeListener {

        private final WeakReference<DialerContainer> containerWeakReference;

        public TouchStateChangeListener(DialerContainer container) {
            this.containerWeakReference = new WeakReference<>(container);
        }

        @Override
        public void onTouchExplorationStateChanged(boolean enabled) {
            Optional.ofNullable(this.containerWeakReference.get())
                .ifPresent((dialerContainer) ->
                    DialerContainer.dispatchSetTalkBack(dialerContainer, enabled));
        }
    }

    /**
     * Two fixed entries: new contact (id 0) and save to existing (id 3). Clicks go to the listener
     * set by setEmptyListButtonListener. The captured capability flag lets
     * checkVideoCallVisibility detect changes.
     */
    public class EmptyListAdapter extends BaseAdapter {
        static final int DIALPAD_CHOICE_ADD = 3;

        static final int DIALPAD_CHOICE_INVALID = -1;

        static final int DIALPAD_CHOICE_NEW_CONTACT = 0;

        static final int DIALPAD_CHOICE_SEND_MESSAGE = 2;

        static final int DIALPAD_CHOICE_VIDEO_CALL = 4;

        private static final int NUM_ITEMS = 2;

        private ChoiceItem[] mChoiceItems = null;

        private boolean mIsVtLteOn = false;

        private LayoutInflater mInflater;

        public EmptyListAdapter(Context context) {
            initData(context);
        }

        public static boolean isVtLteOn(EmptyListAdapter emptyListAdapter) {
            return emptyListAdapter.mIsVtLteOn;
        }

        public static void reinitData(EmptyListAdapter emptyListAdapter, Context context) {
            emptyListAdapter.initData(context);
        }

        private void initData(Context context) {
            this.mIsVtLteOn = VtLteUtils.isVtLteOn(context);
            this.mChoiceItems = new ChoiceItem[2];
            this.mInflater = LayoutInflater.from(context);
            this.mChoiceItems[0] = new ChoiceItem(context.getString(
                R.string.pickerNewContactText), 0,
                R.drawable.ic_dialer_selector_new_contact);
            this.mChoiceItems[1] = new ChoiceItem(context.getString(
                R.string.contact_saveto_existed_contact), 3,
                R.drawable.ic_dialer_selector_add_exist_contact);
        }

        /**
         * Returning false makes ListView ask isEnabled for each position; BaseAdapter answers
         * true.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return this.mChoiceItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the given view when present. Icons keep their orientation through the configured
         * rotation angles, and the divider is hidden on the last row.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View itemView = view;
            if (view == null) {
                itemView = this.mInflater.inflate(R.layout.dialpad_empty_list_item, null);
            }

            TextView textView = itemView.findViewById(R.id.dialpadlisttext);
            ImageView imageView = itemView.findViewById(R.id.dialpadlist_icon);
            //修改图标在RTL布局时不镜像
            if (AppUtils.isDeviceUsingRtlLanguage(DialerContainer.getContainerContext(
                DialerContainer.this))) {
                imageView.setRotationY(DialerContainer.getContainerContext(
                    DialerContainer.this).getResources()
                    .getInteger(R.integer.angle_rotation_for_rtl));
            } else {
                imageView.setRotationY(DialerContainer.getContainerContext(
                    DialerContainer.this).getResources()
                    .getInteger(R.integer.angle_rotation_for_ltr));
            }
            imageView.setImageResource(this.mChoiceItems[position].mIconId);
            textView.setText(this.mChoiceItems[position].text);
            View divider = itemView.findViewById(R.id.dialpadlist_divider);
            if (position == this.mChoiceItems.length - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            itemView.setTag(this.mChoiceItems[position]);

            ChoiceItem choiceItem = null;
            if (itemView.getTag() instanceof ChoiceItem) {
                choiceItem = (ChoiceItem) itemView.getTag();
            }

            View.OnClickListener onClickListener =
                DialerContainer.getEmptyListButtonListener(DialerContainer.this);
            itemView.setOnClickListener(onClickListener);

            // Send-message entries are dimmed to 0.2 alpha and disabled in ride mode; every other
            // entry is fully enabled.
            if (choiceItem != null && choiceItem.id == DIALPAD_CHOICE_SEND_MESSAGE) {
                boolean isRideModeEnabled = EmuiFeatureManager.isRideModeEnabled();
                itemView.setAlpha(isRideModeEnabled ? 0.2f : 1.0f);
                itemView.setEnabled(!isRideModeEnabled);
            } else {
                itemView.setAlpha(1.0f);
                itemView.setEnabled(true);
            }
            MdmUtils.refreshAddtionButtonsForLandscapeDialer(itemView,
                choiceItem != null ? choiceItem.id : DIALPAD_CHOICE_INVALID);
            return itemView;
        }
    }

    /**
     * In portrait full screen with no long click answered, a downward fling of more than 200 px
     * with vertical speed above horizontal hides the digits.
     */
    public class GuideGestureListener extends GestureDetector.SimpleOnGestureListener {
        private GuideGestureListener() {
        }

        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
            if (downEvent == null || moveEvent == null) {
                return false;
            }
            if (!DialerContainer.isLandscapeOf(DialerContainer.this)
                && !DialerContainer.hasResponseLongClick(DialerContainer.this)
                && !DisplayShareUtils.isNeedSplitScreen(
                DialerContainer.getContainerContext(DialerContainer.this))
                && moveEvent.getY() - downEvent.getY() > 200.0f && velocityY > velocityX) {
                DialerContainer.getDialerView(DialerContainer.this).setDigitsVisible(false, true);
            }
            return super.onFling(downEvent, moveEvent, velocityX, velocityY);
        }
    }

    /**
     * Holds the container weakly, so a delayed post does not keep it alive after it is released.
     */
    public static class SetDialButtonBgRunnable implements Runnable {
        private final WeakReference<DialerContainer> containerWeakReference;

        public SetDialButtonBgRunnable(DialerContainer container) {
            this.containerWeakReference = new WeakReference<>(container);
        }

        @Override
        public void run() {
            Optional.ofNullable(this.containerWeakReference.get())
                .ifPresent(DialerContainer::dispatchSetDialButtonBackground);
        }
    }

    /**
     * Forwards each action to the container while it is still reachable.
     */
    public static class MyBroadcastReceiver extends BroadcastReceiver {
        private WeakReference<DialerContainer> mDialerContainer;

        public MyBroadcastReceiver(DialerContainer dialerContainer) {
            this.mDialerContainer = new WeakReference<>(dialerContainer);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (this.mDialerContainer != null) {
                DialerContainer dialerContainer = this.mDialerContainer.get();
                if (dialerContainer != null) {
                    DialerContainer.dispatchUpdateDialButtonStates(dialerContainer,
                        IntentHelper.getAction(intent));
                }
            }
        }
    }

    /**
     * Routes split-bar menu items to the fragment. The delete id starts multi-delete of call logs,
     * and the dialer id toggles the keypad; other ids return false.
     */
    public class CustomizedMenuListener implements SplitActionBarView.OnCustomMenuListener {
        private CustomizedMenuListener() {
        }

        @Override
        public boolean onCustomMenuItemClick(MenuItem menuItem) {
            return DialerContainer.this.mFragmentStateCallBack.performOnOptionsItemSelected(menuItem);
        }

        @Override
        public boolean onCustomSplitMenuItemClick(int menuId) {
            if (menuId == R.string.menu_deleteContact) {
                DialerContainer.this.mFragmentStateCallBack.startToDeleteMultiCallLog();
            } else if (menuId != R.string.dialer) {
                return false;
            } else {
                DialerContainer.getDialerView(DialerContainer.this).startShowOrHideDialpad();
            }
            return true;
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            DialerContainer.this.mFragmentStateCallBack.performOnPrepareOptionsMenu(menu);
        }
    }

    /**
     * One option row entry: label, choice id and icon resource.
     */
    public static class ChoiceItem {

        String text;

        int id;

        int mIconId;

        public ChoiceItem(String text, int id, int iconId) {
            this.text = text;
            this.id = id;
            this.mIconId = iconId;
        }
    }

    /**
     * Receives key codes from the container; its return value is passed back to callers of
     * keyPressed.
     */
    public interface DialerEventHandler extends DialpadKeyButton.KeyTimes {
        boolean onKeyPressed(int keyCode);
    }
}
