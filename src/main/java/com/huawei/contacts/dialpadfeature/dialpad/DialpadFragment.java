/*
 * Hosts the dialpad tab: it builds the keypad, the digits header, the smart search list and an
 * optional child content view (the call log), and keeps them in step with split-screen, fold and
 * window changes. onCreate builds the presenters, models, handler and observers through
 * initPresenter, and onCreateView inflates the layout and wires DialerView to it. Most callbacks
 * check isFragmentValid and then forward to DialpadFeatureDelegate, DialerView, the smart search
 * presenter or the call-log feature found by getCallLogFeature. Query changes come in through
 * onQueryStringChanged and are queued on mHandler. The load result comes back through
 * onSmartSearchLoadFinished, which chooses between the search list and the child content.
 * Registrations made in initPresenter, prepareInBackground and onResume are undone in onPause,
 * onDestroy and doUnRegisterReceiver, guided by the registration flags.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import com.huawei.hicontacts.base.HwBaseFragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.CarrierConfigManager;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.TraceLogUtils;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.animator.DialpadAnimateHelper;
import com.huawei.contacts.dialpadfeature.dialpad.awt.DialpadOptionsMenu;
import com.huawei.contacts.dialpadfeature.dialpad.base.IAppbarContract;
import com.huawei.hicontacts.activities.RequestPermissionsActivityBase;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.performance.PLog;
import com.huawei.contacts.dialpadfeature.dialpad.database.DialerDatabaseHelper;
import com.huawei.contacts.dialpadfeature.dialpad.emergencycall.EmergencyCallGeoCodeHelper;
import com.huawei.contacts.dialpadfeature.dialpad.emergencycall.EmergencyCallStatusCallBack;
import com.huawei.contacts.dialpadfeature.dialpad.facade.AppbarVisibilityListener;
import com.huawei.contacts.dialpadfeature.dialpad.facade.CallLogFeature;
import com.huawei.contacts.dialpadfeature.dialpad.facade.DialpadFeature;
import com.huawei.contacts.dialpadfeature.dialpad.facade.DialpadFeatureDelegate;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubService;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.huawei.contacts.dialpadfeature.dialpad.presenter.ISmartSearchPresenter;
import com.huawei.contacts.dialpadfeature.dialpad.presenter.SmartSearchPresenter;
import com.huawei.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.huawei.contacts.dialpadfeature.dialpad.util.AnkoCallLogKt;
import com.huawei.contacts.dialpadfeature.dialpad.util.CallLogUtils;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.Constants;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactImsConfig;
import com.huawei.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.ExceptionCapture;
import com.huawei.contacts.dialpadfeature.dialpad.util.HapEncryptCallUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImsCarrierConfigChangeReceiver;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImsStateChangeBroadcastReceiver;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.OptimizationUtil;
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.huawei.contacts.dialpadfeature.dialpad.util.SearchFeatureQueryListener;
import com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.SplitPeopleActivity;
import com.huawei.contacts.standardlib.SplitableActivity;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.model.ImsState;
import com.huawei.contacts.standardlib.util.ActivityHelper;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.common.utils.ViewUtils;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.platformapi.message.MessageHelperApi;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;
import com.huawei.meetime.vendor.api.widget.appbar.ExpandedAppbarControllerApi;
import com.huawei.meetime.vendor.constant.BuildConstant;
import com.huawei.meetime.vendor.widget.MeeTimeDigitsEditText;

import java.util.Optional;

import kotlin.NotImplementedError;

import org.jetbrains.annotations.NotNull;

/**
 * One object implements the presenter, receiver, tab, emergency-status and feature-hub callbacks
 * so they all reach the same state. Nearly every public entry point first checks isFragmentValid
 * or isAdded, because callbacks can arrive after the view or activity is gone.
 */
public class DialpadFragment extends HwBaseFragment
        implements View.OnClickListener, IAppbarContract, DialpadKeyButton.KeyTimes,
        IDialerCallBack, SmartSearchPresenter.SmartSearchPresenterCallBack,
        DialerPresenter.CallBack, DialpadFeature, SearchFeatureQueryListener,
        ImsCarrierConfigChangeReceiver.ChangeListener,
        ImsStateChangeBroadcastReceiver.ImsStateChangeListener, EmergencyCallStatusCallBack,
        IAppContract.TabSelectionListener {
    public static final String REFERENCE_IS_REFRESH_CALLLOG = "reference_is_refresh_calllog";
    /** Request code of the permission request. */
    public static final int QUERY_SMS_PERMISSION_RESULT_CODE = 3;
    /**
     * Codes accepted by resetEditTextDisplay. NOT_SET (-1) passes false for both display flags.
     * INVISIBLE (0) passes true for the cursor flag and false for the digits flag. VISIBLE (1)
     * passes true for both.
     */
    public static final int DIGIST_CURSOR_VISIBILE_CODE_NOT_SET = -1;
    public static final int DIGIST_CURSOR_VISIBILE_CODE_INVISIBLE = 0;
    public static final int DIGIST_CURSOR_VISIBILE_CODE_VISIBLE = 1;
    /** Launch Contact Custom-Selection-List for Speed-Dial. */
    private static final int LAUNCH_CONTACT_SELECTION_FOR_SPEED_DIAL = 5;
    /**
     * Bundle keys for the selected call-log and contact state. onSaveInstanceState writes them
     * from the mSelect* fields, and onCreate reads them back into the mLast* fields.
     */
    private static final String SPLIT_SELECT_CONTACT_URI = "split_select_contact_uri";
    private static final String SPLIT_SELECT_CALLLOG_ID = "split_select_calllog_id";
    private static final String SPLIT_SELECT_HASH_CODE = "split_select_hash_code";
    private static final String SPLIT_NEW_NUMBER = "split_new_number";
    /**
     * Boolean intent extra checked by displayDigits together with ACTION_SEARCH. When both match,
     * the typed digits are cleared instead of showing the digits header.
     */
    private static final String SEARCH_MODE = "SEARCH_MODE";
    private static final float DEFAULT_MAXIMUM_FONT = 2.0f;
    private static final int MENU_TAB_CURRENT_CALLS_INDEX = 0;
    /**
     * Intent extra read in onResume. When it is true outside landscape, the digits are hidden and
     * the child content goes full screen. The extra is then removed from the intent, so this
     * happens once per intent.
     */
    private static final String FLAG_DISSMISS_DIALPAD = "isDissmissDialpad";
    private static final String TAG = "DialpadFragment";
    private static final int NUM_THREE = 3;
    private static final int NUM_TWO = 2;
    /**
     * Keypad images in the order 0 to 9, star, pound. mInitDialNumber sets entry i on the view
     * with DialerContainer.BUTTON_IDS[i], so this order must match that array. This set is used
     * when isNotSupportRippleInLargeTheme returns true.
     */
    private static final int[] DIAL_BTN_IMG_RES_ID = {
            R.drawable.dial_num_0, R.drawable.dial_num_1, R.drawable.dial_num_2, R.drawable
            .dial_num_3,
            R.drawable.dial_num_4, R.drawable.dial_num_5, R.drawable.dial_num_6, R.drawable
            .dial_num_7,
            R.drawable.dial_num_8, R.drawable.dial_num_9, R.drawable.dial_num_star, R.drawable
            .dial_num_pound,
    };
    /**
     * Second image set in the same index order as DIAL_BTN_IMG_RES_ID. mInitDialNumber uses it
     * whenever the ripple check does not select the first set.
     */
    private static final int[] DIAL_BTN_IMG_RES_ID_BLK = {
            R.drawable.dial_num_0_blk, R.drawable.dial_num_1_blk,
            R.drawable.dial_num_2_blk, R.drawable.dial_num_3_blk,
            R.drawable.dial_num_4_blk, R.drawable.dial_num_5_blk,
            R.drawable.dial_num_6_blk, R.drawable.dial_num_7_blk,
            R.drawable.dial_num_8_blk, R.drawable.dial_num_9_blk,
            R.drawable.xing, R.drawable.jing
    };
    private static final float CONTENT_FONT_SIZE = 14.0f;
    private static final float BODY_FONT_SIZE = 16.0f;
    private static final int COLUMN_EIGHT = 8;
    private static final int COLUMN_SIX = 6;
    private static final float FONT_SCALE = 1.75f;
    private static final int REMAIN = 11;
    /**
     * Values stored in mUnfoldedState. onConfigurationChanged takes a fresh reading and compares
     * it with the stored value to detect a fold change on a foldable device.
     */
    private static final int FOLDED_STATE = 0;
    private static final int UNFOLDED_STATE = 1;
    /**
     * Created in initPresenter and reset in onDestroy. initDialerView uses it to find the layout
     * of the keypad buttons, and the DialerView is built with it.
     */
    DialpadFragmentHelper dialpadFragmentHelper;
    ISmartSearchPresenter mSmartSearchPresenter = null;
    /**
     * Last text passed to onQueryStringChanged. Null means the search was cleared and the call log
     * is shown again.
     */
    String mQueryString = null;
    /**
     * Root view inflated in onCreateView. Many helpers here return early while it is null, so
     * calls made before onCreateView do nothing to the layout.
     */
    View fragmentView = null;
    DialerPresenter mDialerPresenter = null;
    /** Fold state used to compare the ui layout on foldable devices. */
    private int mUnfoldedState = FOLDED_STATE;
    private DialerView mDialerView = null;
    /**
     * A DialpadFragmentHandler created in initPresenter; messages 256, 257 and 258 are sent to it
     * from this class. doUnRegisterReceiver empties its queue and sets it to null in onDestroy, so
     * the null checks around it turn later posts into no-ops.
     */
    private Handler mHandler;
    private DialerModel mDialerModel = null;
    private Resources mResource;
    private BaseObserver mCallLogObserver;
    private DialerDatabaseHelper mDialerDatabaseHelper;
    private boolean mIsLandscape;
    private AppbarVisibilityListener mAppbarVisibilityListener;
    private ViewGroup mListContainer;
    private ImageView mNoContactsPermissionPicView;
    private BaseObserver mContactsObserver;
    private SimStateChangeReceiver mSimStateChangeReceiver = new SimStateChangeReceiver(this);
    /**
     * The mLast* group holds the selection restored from saved state in onCreate. onPause moves it
     * into the mSelect* group only while that group still holds its unset values (-1, null, null,
     * 0).
     */
    private Uri mLastSelectContactUri;
    private Long mLastSelectCallLogId = -1L;
    private int mLastSelectHashCode;
    private String mLastNewContactNumber;
    private Uri mSelectContactUri;
    /**
     * The mSelect* group is the current selection, set through resetSelectCallLogAttributes. It is
     * saved in onSaveInstanceState and pushed to the smart search presenter on resume and in
     * refreshSplitScreen.
     */
    private Long mSelectCallLogId = -1L;
    private int mSelectHashCode;
    private String mNewContactNumber;
    private View mRightContainer;
    private View mFabRightContainer;
    private View mFabLeftContainer;
    private View mHeadLeftContainer;
    private View mHeadRightContainer;
    private View mDialpadLeftContainer;
    private View mDialpadRightContainer;
    private View mCallLogLeftContainer;
    private View mCallLogRightContainer;
    private View mAppbarContainer = null;
    private View mChildContentView;
    private SplitActionBarView mSplitActionBarView;
    private ViewGroup appbarContainer;
    private final ImsStateChangeBroadcastReceiver mImsStateChangeReceiver =
            new ImsStateChangeBroadcastReceiver(this);
    private final ImsCarrierConfigChangeReceiver mImsCarrierConfigChangeReceiver =
            new ImsCarrierConfigChangeReceiver(this);
    /**
     * Each flag records that one registration was made. prepareInBackground uses the flags to
     * register at most once, and doUnRegisterReceiver uses them to undo only registrations that
     * actually happened.
     */
    private boolean mIsImsStateChangeReceiverRegistered;
    private boolean mImsCarrierCfgRegistered = false;
    private boolean mIsCallLogObserverRegistered;
    private boolean mIsContactsObserverRegistered;
    /**
     * True from onFragmentSelected until onFragmentUnselected. It gates the presenter resume, the
     * action bar update, the paste-tip popup, the header shown by displayDigits and the fallback
     * in haveFragmentInSplit.
     */
    private boolean mIsFragmentSelected;
    /**
     * Wanted visibility of the child content. It is kept even before the child view exists, so
     * loadChildContentView can apply the latest value when it inflates the view.
     */
    private boolean mIsChildContentVisible = true;
    private boolean isSplitMode = false;
    /**
     * Initial dialpad visibility from the initial_dialpad_visible argument, true when the argument
     * is absent. refreshSplitScreen passes it to showOrHidePad and then sets it to false, while
     * updateDigitsVisible and setShowDialpadFlag can set it again before the next refresh.
     */
    private boolean visCreate = true;
    /**
     * Set in onResume. isFirstPress reports it only while the digits are empty.
     */
    private boolean mFirstPress = false;
    /**
     * Set by loadDelayLoadingLayout so the deferred loading of the search list is scheduled once.
     * onResume calls displayDigits only after this flag is set.
     */
    private boolean mDelayLoadingLoaded;
    /**
     * Stops loadChildContentView from inflating the child layout twice. purgeStates clears it in
     * onDestroy.
     */
    private boolean mIsChildContentViewLoaded;
    private boolean isFromNotificationFlag = false;
    /**
     * Set when a non-empty query arrives. onDialerStateChange(int) resets the search view layout
     * only while it is set, and then clears it.
     */
    private boolean mHasSomethingInput = false;
    private DialpadAnimateHelper mAnimateHelper = new DialpadAnimateHelper();
    private ExpandedAppbarControllerApi mHwExpandedAppbarController;
    private PermissionsCheckCallBack mPermissionsCheckCallBack;
    private PopupMenu mPopup = null;
    private View dialpadLineSplit;
    /**
     * Last argument passed to setEmptyListList. refreshSplitScreen passes its negation to
     * setAddtionRowShowFlag.
     */
    private boolean hasSearchResult;
    /**
     * Lazily built, and reassigned from getDialpadPermissionHelper before each use, so a helper
     * built before the appbar controller existed gets replaced.
     */
    private DialpadPermissionHelper permissionHelper = null;
    private boolean mEncryptSettingObserverRegistered;
    private DialpadModel mDialpadModel = null;
    private DialpadPopupMenu dialpadPopupMenu = null;
    private View splitMaskOverlay;
    private Activity mActivity;
    private DialpadFeatureDelegate mDialpadFeatureDelegate;
    /**
     * Posted from onCreateView with a 1000 ms delay to set the keypad button images once the view
     * exists. It does nothing when the fragment is no longer added or when the view with the
     * digit-one id is not a DialpadButton.
     */
    private final Runnable mInitDialNumber = new Runnable() {

        @Override
        public void run() {
            if (!DialpadFragment.this.isAdded() || !(DialpadFragment.this.fragmentView.findViewById
                    (R.id.contacts_dialpad_one) instanceof DialpadButton)) {
                return;
            }
            setDialpadImgResource();
        }

        private void setDialpadImgResource() {
            int[] imgResIds = null;
            // The ripple check on the activity resources picks the image array. When mActivity is
            // null, the second set is used.
            if (getFragmentActivity(DialpadFragment.this) != null
                    && CommonUtilMethods.isNotSupportRippleInLargeTheme(
                    getFragmentActivity(
                            DialpadFragment.this).getResources())) {
                imgResIds = DialpadFragment.getDialBtnImgResIds();
            } else {
                imgResIds = DialpadFragment.getDialBtnImgResIdsBlack();
            }
            // Sets entry i of the chosen array on the view with BUTTON_IDS[i]. Ids whose view is
            // missing or is not a DialpadButton are skipped, and the other buttons still get their
            // images.
            for (int index = 0; index < DialerContainer.BUTTON_IDS.length;
                 index++) {
                View view = fragmentView.findViewById(DialerContainer.BUTTON_IDS[index]);
                if (view instanceof DialpadButton) {
                    ((DialpadButton) view).setImageResource(imgResIds[index]);
                }
            }
        }
    };

    public DialpadFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof PermissionsCheckCallBack) {
            mPermissionsCheckCallBack = (PermissionsCheckCallBack) context;
        }
    }

    @Override
    public void onDialerStateChange(int state) {
        if (mSmartSearchPresenter != null && mSmartSearchPresenter.getSmartSearchView() != null
                && mHasSomethingInput) {
            mSmartSearchPresenter.getSmartSearchView().resetSmartSearchViewLayoutParams(state);
            mHasSomethingInput = false;
        }
        getCallLogFeature()
                .ifPresent((CallLogFeature callLogFeature) -> callLogFeature.setContentFullScreen
                        (state));
    }

    /**
     * The view-based overloads ignore their arguments. Only the layout-id overload below loads
     * child content.
     */
    @Override
    public void setChildContentView(@NotNull View contentView) {
    }

    @Override
    public void setChildContentView(@NotNull View contentView, @NotNull ViewGroup
            .LayoutParams layoutParams) {
    }

    @Override
    public void setChildContentView(final int layoutId) {
        if (!isFragmentValid()) {
            Log.warn(TAG, "Failed to setChildContentView due to fragment is invalid.");
            return;
        }

        if (mHandler != null) {
            mHandler.post(() -> {
                if (!isFragmentValid()) {
                    return;
                }
                Log.info(TAG, "setChildContentView with " + layoutId);
                loadChildContentView(layoutId);
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The scene code is passed on as is to ExceptionCapture before the normal attach.
        ExceptionCapture.reportScene(2);
        Log.debug(TAG, "DialpadFragment Attach to Activity");
        super.onAttach(activity);
    }

    @Override
    public void onDialerStateChange(boolean isOpening) {
        getCallLogFeature().ifPresent(CallLogFeature::resetContentView);
    }

    /** Listener for orientation changes. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        permissionHelper = getDialpadPermissionHelper();
        permissionHelper.handleUpdateNoPermissionView(getContext());
        refreshSplitScreen();
        // The permission view and split layout are refreshed first. In split mode, splitScreen
        // applies the mask layout. Otherwise, on a foldable whose fold state changed (for example
        // stored 0 and new reading 1), 1 is stored, the digits height and dial buttons are
        // recomputed, and a SplitableActivity host reapplies its screen orientation.
        if (CommonUtilMethods.calcIfNeedSplitScreen(this.getContext())) {
            splitScreen(newConfig);
        } else {
            int unfoldedState = CommonUtilMethods.isUnfoldedState(getContext())
                    ? UNFOLDED_STATE : FOLDED_STATE;
            if (CommonUtilMethods.isFoldScreen(mActivity) && mUnfoldedState != unfoldedState) {
                mUnfoldedState = unfoldedState;
                changeDialerDigitsHeight();
                updateDialButtonViewDelayedFromDialpad();
                FragmentActivity fragmentActivity = this.getActivity();
                if (fragmentActivity instanceof SplitableActivity) {
                    ((SplitableActivity) fragmentActivity).setScreenOrientation();
                }
            }
        }
        // update the font size settings
        Constants.updateFontSizeSettings(this.getContext());
        if (mDialerView != null) {
            mDialerView.onConfigurationChanged(newConfig);
        }
        if (mSmartSearchPresenter != null) {
            mSmartSearchPresenter.onConfigurationChanged(newConfig);
        }
        // Refresh the digits header ,when the configuration changed
        if (!isDigitsEmpty()) {
            onDigitsHeaderShow(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate start, create obj:" + this);
        TraceLogUtils.beginTrace("DialpadFragment_onCreate");
        initPresenter();
        mHandler.post(() -> {
            if (QueryUtil.isQueryEnd()) {
                if (!QueryUtil.isProviderSupportHwSeniorSearch()) {
                    mDialerDatabaseHelper = DialerDatabaseHelper.getInstance(getContext());
                    SmartDialPrefix.initializeNanpSettings(getContext());
                }
            } else {
                QueryUtil.checkProviderHwSearchFeature(getContext(), this);
            }
        });
        EmergencyCallGeoCodeHelper.getInstance().registerCallBack(this);
        // Read once here. refreshSplitScreen consumes it on its first run.
        visCreate = SafetyBundleHelper.getSafeBoolean(getArguments(), "initial_dialpad_visible", true);

        mActivity = getActivity();
        setHasOptionsMenu(true);
        mResource = getResources();
        mIsLandscape = DialpadUtils.isLandscapeInSplit(mResource, getContext());
        // The saved selection goes into the mLast* fields, not the mSelect* ones. onPause moves it
        // over if nothing was selected in the meantime, and the dialer presenter restores its own
        // keys from the same bundle.
        if (savedInstanceState != null) {
            mLastNewContactNumber = savedInstanceState.getString
                    (DialpadFragment.SPLIT_NEW_NUMBER);
            mLastSelectCallLogId = savedInstanceState.getLong
                    (DialpadFragment.SPLIT_SELECT_CALLLOG_ID);
            mLastSelectContactUri = savedInstanceState.getParcelable(DialpadFragment
                    .SPLIT_SELECT_CONTACT_URI);
            mLastSelectHashCode = savedInstanceState.getInt
                    (DialpadFragment.SPLIT_SELECT_HASH_CODE);
            mDialerPresenter.initFormInstanceState(savedInstanceState);
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessage(258);
        }
        // The smart search presenter is created after the dialer presenter and restores itself
        // from the bundle that onSaveInstanceState filled. A null bundle is passed on as is.
        mSmartSearchPresenter = new SmartSearchPresenter(this, this);
        mSmartSearchPresenter.onRestoreInstanceState(savedInstanceState);
        // The inset setup is optional. A NotImplementedError from the window API is logged, and
        // onCreate carries on without it.
        try {
            WindowManagerApi windowManagerApi = WindowManagerApi.create();
            windowManagerApi.initSafeInsets(mActivity, BaseWindow.Companion::setSafeInsets);
        } catch (NotImplementedError e) {
            Log.error(TAG, "NotImplementedError");
        }
        // IMS configuration values are read on ContactsThreadPool, not in the lifecycle call
        // itself.
        initImsConfig();
        TraceLogUtils.endTrace("DialpadFragment_onCreate");
        Log.info(TAG, "onCreate end");
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo
            menuInfo) {
        // Menus are built only for an added fragment while isInHiCarScreen is false, and only for
        // adapter-view context menus. The search view then fills the menu for the pressed row.
        if (!isAdded() || HiCarUtils.isInHiCarScreen(getActivity())) {
            return;
        }
        if (!(menuInfo instanceof AdapterView.AdapterContextMenuInfo)) {
            return;
        }
        AdapterView.AdapterContextMenuInfo info
                = (AdapterView.AdapterContextMenuInfo) menuInfo;
        if (mSmartSearchPresenter.getSmartSearchView() != null) {
            mSmartSearchPresenter.getSmartSearchView().onCreateContextMenu
                    (menu, info);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu resource comes from the key_options_menu_res_id argument, or 0 when it is
        // absent. Each call gives the delegate a newly built options menu before the delegate
        // inflates it.
        int menuRes = SafetyBundleHelper.getSafeInt(getArguments(), "key_options_menu_res_id", 0);
        DialpadOptionsMenu dialpadOptionsMenu = new DialpadOptionsMenu.Builder(true, menuRes).build();
        mDialpadFeatureDelegate.setOptionsMenu(dialpadOptionsMenu);
        mDialpadFeatureDelegate.onCreateOptionsMenu(menu, inflater);
        Log.info(TAG, "onCreateOptionsMenu: menu infalted.");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView start");
        TraceLogUtils.beginTrace("DialpadFragment_onCreateView");
        int layoutId;
        // A dedicated layout is used when isInHiCarScreen reports true. Foldables, the window mode
        // checked by isInMeeTimeMagicWindow and tablets get the foldable layout. Every other
        // device gets the standard dialpad layout.
        if (HiCarUtils.isInHiCarScreen(mActivity)) {
            layoutId = R.layout.hicar_dialpad_fragment;
        } else {
            layoutId = CommonUtilMethods.isFoldScreen(mActivity) ||
                    CommonUtilMethods.isInMeeTimeMagicWindow(mActivity) ||
                    DisplayShareUtils.isTablet()
                    ? R.layout.dialpad_fragment_foldable : R.layout.dialpad_fragment;
        }
        fragmentView = inflater.inflate(layoutId, null, false);
        // initDialerView returns true when the dialer view, the root view or the keypad buttons
        // layout is missing. The fragment then supplies no view at all.
        if (initDialerView(savedInstanceState)) return null;
        if (fragmentView != null) {
            initSplitScreen(fragmentView);
        }

        // The appbar, the child content and the missing-permission container are set up only when
        // the dialpad_child_layout_res_id argument is non-zero. With 0, initAppbar is never called
        // here, so mHwExpandedAppbarController stays null and appbar-related calls return early.
        int layoutResId =
                SafetyBundleHelper.getSafeInt(getArguments(), "dialpad_child_layout_res_id", 0);
        if (layoutResId != 0) {
            Log.info(TAG, "load dialpad child content from args.");
            initAppbar(fragmentView);
            loadChildContentView(layoutResId);
            permissionHelper = getDialpadPermissionHelper();
            // Tapping the missing-permission container asks the host to check permissions, if a
            // callback was captured in onAttach.
            permissionHelper.initMissingPermissionContainer(getContext(), view -> {
                Optional.ofNullable(mPermissionsCheckCallBack)
                        .ifPresent(PermissionsCheckCallBack::onCheckPermissions);
            });
        }
        PLog.debug(0, "DialpadFragment onCreateView end");
        if (mHandler != null) {
            mHandler.postDelayed(mInitDialNumber, 1000);
        }
        // Runs the first split-screen refresh. This also hands visCreate to showOrHidePad and then
        // clears it.
        refreshSplitScreen();
        TraceLogUtils.endTrace("DialpadFragment_onCreateView");
        LogUtils.info(TAG, "onCreateView end");
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy begin, destroy obj: " + this);
        // Presenters and models are torn down inside one try block because unregistering a
        // receiver that was never registered throws IllegalArgumentException. The rest of the
        // teardown still runs after the warning.
        super.onDestroy();
        try {
            if (null != dialpadFragmentHelper) {
                dialpadFragmentHelper.reset();
            }
            if (null != mDialerPresenter) {
                mDialerPresenter.onDestory();
            }
            if (null != mDialerModel) {
                mDialerModel.onDestroy();
            }
            if (null != mSmartSearchPresenter) {
                mSmartSearchPresenter.onDestroy();
            }
        } catch (IllegalArgumentException ex) {
            Log.warn(TAG, "Receiver not registered");
        }

        EmergencyCallGeoCodeHelper.getInstance().unRegisterCallBack(this);
        EmergencyCallGeoCodeHelper.getInstance().resetEmergencyStatus();
        purgeStates();
        // Looks up the feature hub by the same service name used in initPresenter and unregisters
        // this fragment there.
        Object object = getContext().getSystemService("com.huawei.app.feature.feature_hub_service");
        if (object instanceof FeatureHubService) {
            Optional.ofNullable((FeatureHubService) object).ifPresent(
                    service -> service.unregisterService(getActivity(), this));
        }
        // Runs last, because it clears mHandler and removes the observers and receivers that the
        // steps above may still use.
        doUnRegisterReceiver();
        LogUtils.info(TAG, "onDestroy end");
    }

    @Override
    public void onDestroyView() {
        if (mDialerView != null) {
            mDialerView.onDestroyView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Log.debug(TAG, "DialpadFragment Detach from Activity");
        super.onDetach();
    }

    @Override
    public void onDialPadStateChange(final boolean isDialpadShown) {
        // Any open swipe row is closed and the overscroll state is reset before the call log
        // learns the new dialpad state.
        getCallLogFeature().ifPresent((CallLogFeature callLogFeature) -> {
            callLogFeature.closeSwipeLayout();
            callLogFeature.resetIsNewOnTopOverScroll();
            callLogFeature.onDialPadStateChange(isDialpadShown);
        });
    }

    @Override
    public void onDigitsHeaderShow(boolean isShown) {
        if (isShown && mIsFragmentSelected) {
            Log.info(TAG, "onDigitsHeaderShow, but not dialpad tab.");
        }

        // Showing the header hides the appbar outside split mode (see showAppbarContainer).
        // Outside the screen checked by isInHiCarScreen, the list container margin is then applied
        // again.
        showAppbarContainer(isShown);
        if (isShown && fragmentView != null && !HiCarUtils.isInHiCarScreen(getContext())) {
            mListContainer = fragmentView.findViewById(R.id.list_container);
            adjustListContainerTopMargin(mListContainer);
        }
        getCallLogFeature().ifPresent((CallLogFeature callLogFeature) -> callLogFeature
                .closeSwipeLayout());
        if (mDialerView != null) {
            mDialerView.restoreMultiPartyFab();
        }

        // The child content is hidden only when digits are present and the screen is split. In
        // every other case it is shown.
        if ((!isDigitsEmpty()) && (DisplayShareUtils.isNeedSplitScreen(getContext()))) {
            setChildContentVisible(false);
        } else {
            setChildContentVisible(true);
        }
    }

    @Override
    public void onFragmentReselected() {
        // When the child content is visible, the call log handles the reselection. Otherwise the
        // search list is scrolled back to its top.
        if (!isFragmentValid() || mChildContentView == null) {
            Log.warn(TAG, "Failed to onFragmentReselected due to fragment is invalid or " +
                    "mChildContentView is null.");
            return;
        }

        getCallLogFeature().ifPresent((CallLogFeature callLogFeature) -> callLogFeature
                .closeSwipeLayout());
        if (mChildContentView.getVisibility() == View.VISIBLE) {
            getCallLogFeature().ifPresent((CallLogFeature callLogFeature) -> callLogFeature
                    .onBottomNavItemReselected());
        } else if (mSmartSearchPresenter != null && mChildContentView.getVisibility() !=
                (View.VISIBLE)
                && mSmartSearchPresenter.getSmartSearchView() != null) {
            ListView listView = mSmartSearchPresenter.getSmartSearchView().getList();
            if (listView != null) {
                // jump close to the top before scrolling smoothly to it
                int childPositionOffset = listView.getChildCount() * 15;
                if (listView.getFirstVisiblePosition() > childPositionOffset) {
                    listView.setSelection(childPositionOffset);
                }
                listView.smoothScrollToPositionFromTop(0, 0, 600);
            }
        } else {
            Log.debug(TAG, "onFragmentReselected: do nothing");
        }
    }

    @Override
    public void onFragmentSelected(final boolean isSelected) {
        if (!isFragmentValid()) {
            Log.warn(TAG, "Failed to #onFragmentSelected due to fragment is invalid.");
            return;
        }
        // The tab is marked selected before the updates below, because updateActionbar,
        // updateShowPop and displayDigits all check mIsFragmentSelected.
        mIsFragmentSelected = true;

        if (!HiCarUtils.isInHiCarScreen(mActivity)) {
            updateDigitsVisible();
        }

        updateDigitsHeader(true, false);
        if (null != mDialpadFeatureDelegate) {
            mDialpadFeatureDelegate.onFragmentSelected(isSelected);
        }
        if (mDialerView != null) {
            mDialerView.updateDialButton();
        }
        // On the first selection this schedules the deferred list loading. Later calls return at
        // once because mDelayLoadingLoaded is set.
        loadDelayLoadingLayout();
        updateShowPop();
        updateActionbar();
        getCallLogFeature()
                .ifPresent((CallLogFeature callLogFeature) -> callLogFeature
                        .onCurrentFragmentSelected());
    }

    @Override
    public void onFragmentUnselected() {
        // Clearing the flag makes later action bar and paste-tip updates skip this tab until it is
        // selected again.
        mIsFragmentSelected = false;
        getCallLogFeature()
                .ifPresent((CallLogFeature callLogFeature) -> callLogFeature
                        .onFragmentUnselected());
        if (mDialerView != null) {
            mDialerView.onFragmentUnselected();
        }
    }

    @Override
    public void onHiddenChanged(boolean visible) {
        // notify the call log feature of the hidden state
        getCallLogFeature().ifPresent((CallLogFeature callLogFeature)
                -> callLogFeature.notifyHiddenChanged(visible));
        if (mSmartSearchPresenter == null) {
            Log.info(TAG, "mSmartSearchPresenter is NULL");
        }
        if (visible) {
            MessageHelperApi.create().hideMessageMenu(mActivity);
        } else {
            MessageHelperApi.create().handleSplitScreenUnreadMessage(mActivity, 0);
        }
    }

    @Override
    public void onImsStateChange(@NonNull Intent intent) {
        if (mDialerView != null) {
            mDialerView.onImsStateChange(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        if (!isFragmentValid()) {
            Log.warn(TAG, "Failed to #onKeyDown due to fragment is invalid.");
            return false;
        }

        // Back is consumed only when there are digits to clear. In split mode this also needs no
        // detail or message fragment in the split pane. Then the digits are cleared, and the pad
        // is hidden outside split mode but kept in split mode. In every other case false lets the
        // activity handle back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // when press the back-key to Clear-Digits.
            boolean isInPadSplitMode = (DisplayShareUtils.isNeedSplitScreen(mActivity)
                    && !haveFragmentInSplit() && !isDigitsEmpty());
            boolean isBack = !DisplayShareUtils.isNeedSplitScreen(mActivity) && !isDigitsEmpty();
            if (isInPadSplitMode || isBack) {
                clearDigitsText();
                // Back to Dialpad to call in split mode, dont hide the dialpad
                showOrHidePad(!DisplayShareUtils.isNeedSplitScreen(mActivity));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, @Nullable KeyEvent keyEvent) {
        if (!isFragmentValid()) {
            Log.warn(TAG, "Failed to #onKeyUp due to fragment is invalid.");
            return false;
        }
        showDialpadPopupMenu();
        DialPadUsageReport.report(mActivity.getResources().getInteger(
                R.integer.ID_DIAL_PRESS_MENU_BUTTON), mActivity);
        return false;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (!HiCarUtils.isInHiCarScreen(getContext())) {
            // The top of the content is made room for the appbar, according to whether the window
            // is now in split-window mode.
            UiUtils.makeRoomForAppbar(this, appbarContainer, UiUtils.isInSplitWindowMode(getContext()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the fragment is invalid or has no delegate, false is returned so the host's own
        // menu handling goes on.
        if (isFragmentValid() && (null != mDialpadFeatureDelegate)) {
            return mDialpadFeatureDelegate.onOptionsItemSelected(item);
        }

        Log.warn(TAG, "Failed to #onOptionsItemSelected due to fragment is invalid.");
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.info(TAG, "onPause start");
        if (mDialerPresenter == null) {
            Log.info(TAG, "mDialerPresenter is NULL");
            return;
        }
        // Nothing after this runs when the presenter is missing, so the selection restore and
        // receiver removal below need onCreate to have run.
        mDialerPresenter.onPause();
        // Nothing selected yet, so restore the last saved selection.
        if (mSelectCallLogId == -1
                && mSelectContactUri == null
                && mNewContactNumber == null
                && mSelectHashCode == 0) {
            mSelectCallLogId = mLastSelectCallLogId;
            mSelectContactUri = mLastSelectContactUri;
            mNewContactNumber = mLastNewContactNumber;
            mSelectHashCode = mLastSelectHashCode;
            // The restored selection is pushed to the smart search view so its highlight matches.
            mSmartSearchPresenter.setSplitViewBackgroundColorAttributes(mSelectCallLogId,
                    mSelectContactUri, mSelectHashCode, mNewContactNumber);

            // Clearing the mLast* fields makes the restore happen at most once.
            mLastSelectCallLogId = -1L;
            mLastSelectContactUri = null;
            mLastNewContactNumber = null;
            mLastSelectHashCode = 0;
        }

        if (mSmartSearchPresenter.getSmartSearchView() != null) {
            Log.info(TAG, "onPause getSmartSearchView is not null");
            // The argument is true when the host is a SplitPeopleActivity that does not need the
            // dialpad mask. It is false for any other host.
            mSmartSearchPresenter.getSmartSearchView().onPause(isNeedHideDigistHeader());
        }
        showOrHideMaskView();

        // Pairs with registerSimstateRecevier in onResume, so SIM broadcasts are handled only
        // while the fragment is resumed.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mSimStateChangeReceiver);
        // The popup kept from showDialpadPopupMenu is dismissed so it does not stay open over the
        // paused screen.
        if (mPopup != null) {
            mPopup.dismiss();
        }
        LogUtils.info(TAG, "onPause end");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The delegate prepares its items first. The delete item is then set up from the call-log
        // feature, once the popup helper exists.
        if (!isAdded()) {
            return;
        }

        if (null != mDialpadFeatureDelegate) {
            mDialpadFeatureDelegate.onPrepareOptionsMenu(menu);
        }

        if (dialpadPopupMenu != null) {
            Optional<CallLogFeature> callLogFeature = getCallLogFeature();
            dialpadPopupMenu.setupDeleteMenu(menu, callLogFeature);
        }
    }

    /** Called when the smart search query string changed. */
    @Override
    public void onQueryStringChanged(String queryString) {
        mQueryString = queryString;

        // A null query means the search was closed. The call log is shown again with its title and
        // empty-list state, and the permission view is refreshed.
        if (queryString == null) {
            Log.info(TAG, "onQueryStringChanged queryString is null");
            // show callLog view
            setFreqContactsTitle();

            setEmptyListList(false);
            setChildContentVisible(true);
            permissionHelper = getDialpadPermissionHelper();
            permissionHelper.handleUpdateNoPermissionView(getContext());
        } else if (queryString.length() > 0) {
            mHasSomethingInput = true;
            if (mHandler != null) {
                if (mHandler.hasMessages(256)) {
                    mHandler.removeMessages(256);
                }
                mHandler.sendEmptyMessage(256);
            }
        } else {
            // An empty but non-null query only resets the title and hides the child content. No
            // search refresh is queued.
            setFreqContactsTitle();
            setChildContentVisible(false);
        }

        // Every change clears the search list's selected row, whichever branch ran.
        if (mSmartSearchPresenter != null) {
            mSmartSearchPresenter.clearSearchSelectedState();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!isAdded()) {
            return;
        }

        // Only request code 3 with a non-empty permission list is handled. The first denied entry
        // starts the permission-request activity for the whole list and stops the loop. Other
        // request codes are ignored.
        if ((requestCode == QUERY_SMS_PERMISSION_RESULT_CODE)
                && (permissions != null && permissions.length > 0)) {
            boolean hasPermission = true;
            for (int i = 0; i < permissions.length; i++) {
                // If one permission is not granted, stop, and try to request all permissions.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                    Intent intent = RequestPermissionsActivityBase.createRequestPermissionIntent(permissions,
                            getContext().getPackageName());
                    ActivityStartHelper.startActivityWithToast(mActivity, intent,
                            "onRequestPermissionsResult start activity failed");
                    break;
                }
            }

            if (!hasPermission) {
                return;
            }
        }
    }

    /** Resume Current Fragment. */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info(TAG, "onResume start");
        TraceLogUtils.beginTrace("DialpadFragment_onResume");
        Activity listener = getActivity();
        if (listener != null) {
            // Each resume forces the soft keyboard hidden and puts the window in pan mode.
            listener.getWindow().setSoftInputMode(WindowManager.LayoutParams
                    .SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        // Geo code setup is skipped while isDigitTextEmergencyNumber returns true.
        if (!isDigitTextEmergencyNumber()) {
            EmergencyCallGeoCodeHelper.getInstance().initGeoCode();
        }
        DisplayShareUtils.refreshPhonePermissionChange(getContext());
        permissionHelper = getDialpadPermissionHelper();
        permissionHelper.checkPermission(getContext(), getActivity());

        reCheckHwSearchFeature();

        // The presenter resumes only while this tab is selected, so a background tab does not
        // restart dialer work.
        if ((mDialerPresenter != null) && mIsFragmentSelected) {
            mDialerPresenter.onResume();
        }
        // displayDigits runs here only after the deferred layout has been loaded once.
        if (mDelayLoadingLoaded) {
            displayDigits();
        }
        showOrHideMaskView();
        refreshSplitScreen();
        if (mDialerPresenter != null) {
            // The presenter may fill the digits from the activity's launch intent.
            mDialerPresenter.fillDigitsIfNecessary(getActivity().getIntent());
        }
        registerSimstateRecevier();
        mFirstPress = true;

        // The notification extra is honoured only in portrait. Removing it afterwards keeps a
        // later resume with the same intent from collapsing the dialpad again.
        Intent intent = getActivity().getIntent();
        boolean isFromNotification =
                intent != null ? IntentHelper.getBooleanExtra(intent, FLAG_DISSMISS_DIALPAD, false)
                : false;
        if (isFromNotification && !mIsLandscape) {
            setFromNotificationFlag(true);
            mDialerView.setDigitsVisible(false, false);
            setChildContentFullScreen();
            intent.removeExtra(FLAG_DISSMISS_DIALPAD);
        } else {
            setFromNotificationFlag(false);
        }

        // The local smart-dial update thread starts only when the provider check has finished and
        // the provider lacks senior search support.
        if (QueryUtil.isQueryEnd() && !QueryUtil.isProviderSupportHwSeniorSearch()) {
            mDialerDatabaseHelper = DialerDatabaseHelper.getInstance(getContext());
            mDialerDatabaseHelper.startSmartDialUpdateThread();
        }
        setSmartSearchPresenter();
        TraceLogUtils.endTrace("DialpadFragment_onResume");
        LogUtils.info(TAG, "onResume end");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the current mSelect* selection, which onCreate later restores into mLast*, and
        // lets both presenters add their own state to the same bundle.
        super.onSaveInstanceState(outState);
        outState.putString(DialpadFragment.SPLIT_NEW_NUMBER, mNewContactNumber);
        outState.putLong(DialpadFragment.SPLIT_SELECT_CALLLOG_ID, mSelectCallLogId);
        outState.putParcelable(DialpadFragment.SPLIT_SELECT_CONTACT_URI, mSelectContactUri);
        outState.putInt(DialpadFragment.SPLIT_SELECT_HASH_CODE, mSelectHashCode);
        if (mDialerPresenter != null) {
            mDialerPresenter.onSaveInstanceState(outState);
        }
        if (mSmartSearchPresenter != null) {
            mSmartSearchPresenter.onSaveInstanceState(outState);
        }
    }

    /** Callback from SmartSearch Data Loader. */
    @Override
    public void onSmartSearchLoadFinished(boolean showNoResultsView) {
        if (!isAdded()) {
            Log.info(TAG, "onSmartSearchLoadFinished, fragment is Added, return.");
            return;
        }

        // With digits present outside split mode, the header is shown, the title reset and the
        // child content hidden. In split mode only the child content is hidden. Any exception in
        // these updates is logged, so the load callback still reaches its end.
        try {
            if (!mDialerView.isDigitsEmpty() && !DisplayShareUtils.isNeedSplitScreen
                    (getContext())) {
                showDigitsHeader(true, false);
            }

            if ((!isDigitsEmpty()) && (!DisplayShareUtils.isNeedSplitScreen(getContext()))) {
                setFreqContactsTitle();
                setChildContentVisible(false);
            } else if ((!isDigitsEmpty()) && (DisplayShareUtils.isNeedSplitScreen(getContext()))) {
                setChildContentVisible(false);
            } else {
                Log.info(TAG, "onSmartSearchLoadFinished, isDigitsEmpty is true.");
            }

            // The no-results flag also decides which search views stay visible, see
            // setEmptyListList, and is passed to the dialer view with the selection state.
            setEmptyListList(showNoResultsView);
            if (mDialerView != null) {
                mDialerView.setViewInSmartSearchFinished(showNoResultsView, mIsFragmentSelected);
            }
        } catch (Exception exp) {
            Log.error(TAG, "Exception in onSmartSearchLoadFinished." + exp.getClass().getName());
        }
        PLog.debug(0, "DialpadFragment mSearchTaskLoaderListener onLoadFinished end");
    }

    @Override
    public void onStart() {
        Log.debug(TAG, "onStart()");
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.info(TAG, "onStop start");
        if (mDialerPresenter == null) {
            Log.info(TAG, "mDialerPresenter is NULL");
            return;
        }
        // When the host does not need the dialpad mask, the digits header is hidden without
        // animation on stop.
        mDialerPresenter.onStop();
        if (isNeedHideDigistHeader() && mDialerView != null) {
            Log.info(TAG, "hide digit header");
            mDialerView.showDigistHeader(false, false);
        }
        LogUtils.info(TAG, "onStop end");
    }

    @Override
    public void onTabReselected() {
        LogUtils.debug(TAG, "onTabReselected");
        // The host is asked to check permissions only while the requested-contact-permission flag
        // is not yet stored, and only if a callback was captured in onAttach.
        if (SharedPreferencesHelper.isRequestedContactPermissionsFlag(getActivity())) {
            return;
        }
        Optional.ofNullable(mPermissionsCheckCallBack)
                .ifPresent(PermissionsCheckCallBack::onCheckPermissions);
    }

    @Override
    public void onTabSelected(boolean isDialpadTab) {
        LogUtils.debug(TAG, "onTabSelected");
        // Same permission check as onTabReselected, but only when the selected tab is the dialpad
        // tab.
        if (!isDialpadTab) {
            return;
        }
        if (SharedPreferencesHelper.isRequestedContactPermissionsFlag(getActivity())) {
            return;
        }
        Optional.ofNullable(mPermissionsCheckCallBack)
                .ifPresent(PermissionsCheckCallBack::onCheckPermissions);
    }

    @Override
    public void onTabUnselected() {
        LogUtils.debug(TAG, "onTabUnselected");
    }

    @Override
    public void onUserLeaveHint() {
        if (!isFragmentValid()) {
            Log.warn(TAG, "Failed to #onUserLeaveHint due to fragment is invalid.");
            return;
        }

        if (null != mDialpadFeatureDelegate) {
            mDialpadFeatureDelegate.onUserLeaveHint();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!isFragmentValid()) {
            Log.warn(TAG, "Failed to #onWindowFocusChanged due to fragment is invalid.");
            return;
        }

        // Gaining or losing focus is one of the triggers for the deferred list load. Repeats are
        // ignored through mDelayLoadingLoaded.
        loadDelayLoadingLayout();
        getCallLogFeature().ifPresent((CallLogFeature callLogFeature) -> callLogFeature
                .onWindowFocusChanged());
        updateShowPop();
    }

    @Override
    public void onWindowInsetsChange(@org.jetbrains.annotations.Nullable Rect insets) {
        super.onWindowInsetsChange(insets);
        // Inset handling is skipped in split mode. Otherwise the insets are stored in BaseWindow
        // first, and then the appbar padding, the bottom navigation of a SplitPeopleActivity, the
        // search and call-log views and, only when the main fab exists, the fab margins are
        // updated.
        if (!isFragmentValid() || CommonUtilMethods.calcIfNeedSplitScreen(getContext())) {
            return;
        }
        BaseWindow.Companion.setSafeInsets(insets);
        if (mHwExpandedAppbarController != null) {
            if (mHwExpandedAppbarController.getAppbar() != null) {
                BaseWindow.Companion.setSideRegionSafePadding(mHwExpandedAppbarController.getAppbar());
            }
        } else {
            Log.error(TAG, "mHwExpandedAppbarController is null.");
        }
        Activity activity = getActivity();
        if (activity instanceof SplitPeopleActivity) {
            BaseWindow.Companion.dispatchApplyWindowInsets(getActivity().getWindow(),
                    ((SplitPeopleActivity) activity).getBottomNavigationView());
        }
        if (mSmartSearchPresenter != null) {
            mSmartSearchPresenter.onWindowInsetsChange(insets);
        }
        getCallLogFeature().ifPresent(
                (CallLogFeature callLogFeature) -> callLogFeature.notifyWindowInsetsChange(insets));

        if (mDialerView != null) {
            if (mDialerView.getFab() != null) {
                if (mDialerView.getMultiPartyFab() != null) {
                    BaseWindow.Companion.updateFabMargin(mDialerView.getMultiPartyFab());
                }
                BaseWindow.Companion.updateFabMargin(mDialerView.getFab());
                mDialerView.onWindowInsetsChange();
            }
        }
    }

    @Override
    public void onWindowModeChanged(boolean isInMagicWindow) {
        if (null != mDialerView) {
            // The dialer view is told first. Outside the screen checked by isInHiCarScreen, the
            // appbar room and the list container margin are then applied again.
            mDialerView.onWindowModeChanged(isInMagicWindow);
        }
        if (!HiCarUtils.isInHiCarScreen(getContext())) {
            UiUtils.makeRoomForAppbar(this, appbarContainer, UiUtils.isInSplitWindowMode(getContext()));
            if (fragmentView != null) {
                mListContainer = fragmentView.findViewById(R.id.list_container);
            }
            adjustListContainerTopMargin(mListContainer);
        }
    }

    /** Start cancel ANI and Do search task cancel operation. */
    @Override
    public void performCancelAniAndSearchTask() {
        mSmartSearchPresenter.cancelAniAndSearchTask();
    }

    /** Support Menu. */
    @Override
    public void performInvalidateOptionsMenu() {
        // Invalidating is skipped until the fragment is added and has its activity. The log shows
        // which of the two was missing.
        if (mActivity == null || !isAdded()) {
            Log.warn(TAG, "Failed 2 invalidate opt menu, cuz " + (null != mActivity) + " | " +
                    isAdded());
            return;
        }

        mActivity.invalidateOptionsMenu();
    }

    /** Handle OnOptionsItemSelected. */
    @Override
    public boolean performOnOptionsItemSelected(MenuItem item) {
        return onOptionsItemSelected(item);
    }

    /** Handle OnPrepareOptionsMenu. */
    @Override
    public void performOnPrepareOptionsMenu(Menu menu) {
        onPrepareOptionsMenu(menu);
    }

    @Override
    public void performOverflowMenu(boolean isDialPad, boolean canUseDialpadPopMenu) {
        // Only the dialpad overflow is handled here. The usage report id depends on whether the
        // dialpad popup menu could be used.
        if (!isDialPad) {
            return;
        }

        showDialpadPopupMenu();
        DialPadUsageReport.report(mActivity.getResources().getInteger(canUseDialpadPopMenu
                ? R.integer.ID_DIAL_PRESS_MENU_BUTTON : R.integer.ID_PRESS_MENU_BUTTON), mActivity);
    }

    /** Initial variables. */
    public void prepareInBackground() {
        // Each registration is guarded by its flag, so repeated calls register once. The IMS
        // registration state and the encrypt-call setup are handed to ContactsThreadPool, and the
        // setup needs mHandler to still exist when the task runs.
        if (!isFragmentValid()) {
            Log.warn(TAG, "Failed to #prepareInBackground due to fragment is invalid.");
            return;
        }
        Log.info(TAG, "prepareInBackground initHaptic");

        if (!mIsCallLogObserverRegistered && mCallLogObserver != null) {
            ObserverMgrProxyApi.create().addCallLogDbChangeListener(mCallLogObserver);
            mIsCallLogObserverRegistered = true;
        }

        if (!mEncryptSettingObserverRegistered && mHandler != null) {
            HapEncryptCallUtils.registerEncryptSettingObserver(getContext(), mHandler);
            mEncryptSettingObserverRegistered = true;
        }
        if (!mImsCarrierCfgRegistered) {
            getContext().registerReceiver(mImsCarrierConfigChangeReceiver,
                    new IntentFilter(CarrierConfigManager.ACTION_CARRIER_CONFIG_CHANGED));
            mImsCarrierCfgRegistered = true;
        }
        ContactsThreadPool.getInstance().execute(() -> {
            VtLteUtils.initImsRegisterState();
            if (mHandler != null) {
                HapEncryptCallUtils.init(getContext(), mHandler);
            }
        });

    }

    /** Reload all callLog records. */
    public void reloadCallLogInfo() {
        // Does nothing when no valid call-log fragment is available.
        getCallLogFeature().ifPresent(CallLogFeature::reloadCallLogInfo);
    }

    /** dialer digits request focus . */
    @Override
    public void requestDigitsFocus() {
        if (null != mDialerView) {
            mDialerView.requestDigistFocus();
        }
    }

    @Override
    public boolean resetAndCheckInCallForDialer() {
        // Returns false when the fragment is invalid or has no delegate. Otherwise the delegate
        // decides.
        if (isFragmentValid() && (null != mDialpadFeatureDelegate)) {
            return mDialpadFeatureDelegate.resetAndCheckInCallForDialer();
        }
        return false;
    }

    @Override
    public void resetAnimation() {
        if (isFragmentValid()) {
            mAnimateHelper.reset();
        }
    }

    @Override
    public void resetClearDigitsOnStop(boolean state) {
        if (mDialerView != null) {
            mDialerView.setClearDigitsOnStop(state);
        }
    }

    @Override
    public void resetDialpadAnimationWhenInitSmartSearchListView() {
        // Only in portrait, the animation helper is bound to the dialer view and to the search
        // list container, which is null while no search view exists yet, and an end listener is
        // installed.
        if (!mIsLandscape) {
            mAnimateHelper.initView(getActivity(), mDialerView, (mSmartSearchPresenter
                    .getSmartSearchView() == null) ? null : mSmartSearchPresenter
                    .getSmartSearchView().getListContainer());
            mAnimateHelper.setListener(new DialpadAnimateHelper.DialpadAnimatorListener() {
                @Override
                public void onAnimationEnd() {
                    // At the end of the animation the search container gets its final layout. The
                    // header is hidden if the digits are empty, and the presenter's first visible
                    // position is restored.
                    mSmartSearchPresenter.getSmartSearchView().resetSmartSearchViewContainerLayoutParams(false,
                            true);
                    if (isDigitsEmpty() && getDialerView(DialpadFragment.this) != null) {
                        getDialerView(DialpadFragment.this).showHeader(false, false);
                    }
                    if (mSmartSearchPresenter.getSmartSearchView() != null) {
                        mSmartSearchPresenter.getSmartSearchView().setSelection(
                                mSmartSearchPresenter.
                                        getFirstVisibePosition());
                    }
                }

                @Override
                public void onAnimationStart() {
                }
            });
        }
    }

    /** Reset the digits visibility. */
    @Override
    public void resetDigitsVisibility(boolean shouldShowDialpad, boolean isAnim) {
        if (mDialerView != null) {
            mDialerView.setDigitsVisible(shouldShowDialpad, isAnim);
        }
    }

    @Override
    public void resetEditTextDisplay(String number, int cursorVisible) {
        // Maps the code to two flags, for example 0 gives cursor true and digits false. The number
        // is set with -1 as the second argument.
        boolean isCursorVisible = cursorVisible != DIGIST_CURSOR_VISIBILE_CODE_NOT_SET;
        boolean isDigitsVisible = cursorVisible == DIGIST_CURSOR_VISIBILE_CODE_VISIBLE;
        if (mDialerView != null) {
            mDialerView.setDigitsText(number, -1, isCursorVisible, isDigitsVisible);
        }
    }

    /** Update the recommended card. */
    @Override
    public void resetRecommendedCard(String text) {
        if (mDialerView != null) {
            mDialerView.updateRecommendedCard(text);
        }
    }

    /** Update SmartSearch View's attributes. */
    @Override
    public void resetSelectCallLogAttributes(Long selectCallLogId, Uri selectContactUri,
                                             int selectHashCode) {
        // Only stores the values. They reach the smart search presenter on the next resume or
        // refreshSplitScreen, and onSaveInstanceState saves them.
        mSelectCallLogId = selectCallLogId;
        mSelectContactUri = selectContactUri;
        mSelectHashCode = selectHashCode;
    }

    @Override
    public void saveInstanceState(final Bundle outState) {
        // Fills the bundle with this fragment's state first, then lets the delegate add its own
        // entries.
        if (!isFragmentValid()) {
            Log.warn(TAG, "Failed to #saveInstanceState due to fragment is invalid.");
            return;
        }
        onSaveInstanceState(outState);

        if (null != mDialpadFeatureDelegate) {
            mDialpadFeatureDelegate.saveInstanceState(outState);
        }
    }

    @Override
    public void setAnimationTranslateHeight(int height) {
        // The height is applied only while the animation helper reports that it can play.
        if (mAnimateHelper.isCanPlay()) {
            mAnimateHelper.setTranslateHeight(height);
        }
    }

    @Override
    public void setAppbarVisibilityListener(@NonNull AppbarVisibilityListener listener) {
        this.mAppbarVisibilityListener = listener;
    }

    @Override
    public void setDigitsVisibilityWhenSmartSearchListViewOnTouch(int touchAction) {
        // hide the dialpad when the search list is touched
        Log.debug(TAG, "mSmartSearchView onTouch!!!! canClickDialpad:" +
                mDialerView.isCanClickDialpad());
        if (mActivity == null) {
            return;
        }
        // Outside split mode, an up or move touch on the search list collapses the digits with
        // animation. This needs the dialer not to be animating and to allow dialpad clicks, and
        // down events never collapse it.
        if (!DisplayShareUtils.isNeedSplitScreen(mActivity)) {
            if ((mDialerView != null && !mDialerView.isAnimationInProgress()) && mDialerView
                    .isCanClickDialpad()
                    && (touchAction == MotionEvent.ACTION_UP || touchAction == MotionEvent
                    .ACTION_MOVE)) {
                Log.debug(TAG, "minimizing dialer on Touch of listView!!!");
                mDialerView.setDigitsVisible(false, true);
            }
        }
    }

    @Override
    public void setFlagHasLastDialed(boolean flag) {
        if (null != mDialerView) {
            mDialerView.setLastCalledNumber(flag);
        }
    }

    public void setFromNotificationFlag(boolean isFromNotification) {
        // Read by loadChildContentView, so a child view that loads after onResume also goes full
        // screen.
        this.isFromNotificationFlag = isFromNotification;
    }

    /** Set mNewContactNumber. */
    @Override
    public void setNewContactNumber(String newContactNumber) {
        mSmartSearchPresenter.setNewContactNumer(newContactNumber);
    }

    @Override
    public void setOptionsMenu(DialpadOptionsMenu optionsMenu) {
        // The new menu is handed to the delegate, and the activity menu is then invalidated so it
        // is rebuilt with it.
        if (!isFragmentValid()) {
            Log.warn(TAG, "Failed to setOptionsMenu due to fragment is invalid.");
            return;
        }

        if (null != mDialpadFeatureDelegate) {
            mDialpadFeatureDelegate.setOptionsMenu(optionsMenu);
        }

        performInvalidateOptionsMenu();
    }

    /** Requests a refresh of the search data. */
    public void setRefreshDataRequired() {
        // Nothing is queued after onDestroy has cleared the handler. Otherwise any pending 256
        // message is replaced, so repeated requests stay as one queued refresh.
        if (null == mHandler) {
            Log.warn(TAG, "setRefreshDataRequired mHandler IS NULL");
            return;
        }

        if (mHandler.hasMessages(256)) {
            mHandler.removeMessages(256);
        }
        mHandler.sendEmptyMessage(256);
    }

    /** Set initial dialpad Flag. */
    @Override
    public void setShowDialpadFlag(boolean show) {
        // The value is consumed by the next refreshSplitScreen, which resets it to false.
        visCreate = show;
    }

    @Override
    public void setSmartSearchViewMarginTop(int headerTextViewHeight) {
        // The margin is applied only once the search view exists. Before that the call does
        // nothing.
        if (mSmartSearchPresenter.getSmartSearchView() != null) {
            mSmartSearchPresenter.getSmartSearchView().setMarginTop(headerTextViewHeight);
        }
    }

    public void setTableRow0Visible(int showState) {
        if (mDialerView != null) {
            mDialerView.setTableRow0Visible(showState);
        }
    }

    /**
     * Set the title of actionBar.
     *
     * @param title title name
     */
    @Override
    public void setTitle(String title) {
        if (mHwExpandedAppbarController != null) {
            mHwExpandedAppbarController.setTitle(title);
        }
    }

    public void showDialpad() {
        if (null != mDialerView) {
            mDialerView.showDialpad();
        }
    }

    /** Called when the dialpad is shown. */
    @Override
    public void showDialpadCallBack() {
        getCallLogFeature()
                .ifPresent(CallLogFeature::clearClickedFlag);
        if (mSmartSearchPresenter != null) {
            mSmartSearchPresenter.clearSearchSelectedState();
        }

        // in split mode, remove the fragment shown in the split container
        if (DisplayShareUtils.isNeedSplitScreen(mActivity) && haveFragmentInSplit()) {
            DialpadUtils.removeDetailOrMessageFragment(mActivity);
            clearSplitScreenTag();
        }
    }

    @Override
    public void showDigitsHeader(boolean shown, boolean withAnimation) {
        if (null != mDialpadFeatureDelegate) {
            mDialpadFeatureDelegate.updateDigitsHeader(shown, withAnimation);
        }
    }

    @Override
    public void showOrHidePad(boolean toHidePad) {
        // The trace is opened before the validity check, and the delegate decides how the pad is
        // shown or hidden.
        TraceLogUtils.beginTrace("showOrHidePad");
        if (!isFragmentValid()) {
            Log.warn(TAG, "Failed to showOrHidePad due to fragment is invalid.");
            return;
        }

        if (null != mDialpadFeatureDelegate) {
            mDialpadFeatureDelegate.showOrHidePad(toHidePad);
        }
        TraceLogUtils.endTrace("showOrHidePad");
    }

    public void showPermissionView(Context context, boolean isDigitsEmpty) {
        permissionHelper = getDialpadPermissionHelper();
        permissionHelper.showPermissionView(context, isDigitsEmpty);
    }

    /** Show or hide the pinyin guide view. */
    @Override
    public void showPinYinGuideView(boolean isShow) {
        // When the search view used for the guide exists, the guide is toggled. Otherwise only the
        // list views are loaded and the guide is left as is. In both cases the list container
        // margin is applied again.
        if (fragmentView != null) {
            if (mSmartSearchPresenter != null) {
                if (mSmartSearchPresenter.getHiCallSearchView() != null) {
                    mSmartSearchPresenter.getHiCallSearchView().showPinYinGuideView(isShow);
                } else {
                    mSmartSearchPresenter.loadListView(this, fragmentView);
                }
                adjustListContainer();
            }
        }
    }

    /** call log update. */
    public void showSearchResultOrCallLog() {
        // With digits typed, a search refresh is queued. Otherwise the call-log list layout is
        // shown.
        if (mDialerView != null && !mDialerView.isDigitsEmpty()) {
            setRefreshDataRequired();
        } else {
            getCallLogFeature().ifPresent(CallLogFeature::showCallLogListLayout);
        }
    }

    /** Handle a SIM state change. */
    public void simStateChanged(int subscription) {
        Activity activity = getActivity();
        // Runs only while the activity is alive. Message 257 is sent with a 100 ms delay and only
        // when none is pending, so a burst of SIM broadcasts leads to one queued message. The call
        // log is notified with 0 each time.
        if ((mHandler != null) && (activity != null) && !activity.isFinishing()) {
            if (!mHandler.hasMessages(257)) {
                mHandler.sendEmptyMessageDelayed(257, 100);
            }
            getCallLogFeature().ifPresent(
                    (CallLogFeature callLogFeature) -> callLogFeature.simStateChanged(0));
        }
    }

    /** Router to show the delete-callLog list fragment. */
    @Override
    public void startToDeleteMultiCallLog() {
        if (null != mDialpadFeatureDelegate) {
            mDialpadFeatureDelegate.startToDeleteMultiCallLog();
        }
    }

    @Override
    public void touchChildContent(@NotNull MotionEvent motionEvent) {
        if (!isFragmentValid()) {
            Log.warn(TAG, "Failed to touchChildContent due to fragment is invalid.");
            return;
        }

        if (null != mDialpadFeatureDelegate) {
            mDialpadFeatureDelegate.touchChildContent(motionEvent);
        }
    }

    @Override
    public void updateActionbar() {
        // The action bar is set only for a valid activity, an existing appbar controller and a
        // selected tab. Each missing condition is logged.
        if (!ActivityHelper.isActivityValid(getActivity()) || mHwExpandedAppbarController == null || !mIsFragmentSelected) {
            Log.error(TAG, "mHwExpandedAppbarController == null is "
                    + (mHwExpandedAppbarController == null)
                    + " mIsFragmentSelected = " + mIsFragmentSelected);
            return;
        }
        Toolbar toolbar = mHwExpandedAppbarController.getToolbar();
        View appbar = mHwExpandedAppbarController.getAppbar();
        if (toolbar != null && appbar != null) {
            // The controller's toolbar becomes the activity action bar, its appbar gets side
            // padding, and the permission view is refreshed to fit it.
            getActivity().setActionBar(toolbar);
            BaseWindow.Companion.setSideRegionSafePadding(appbar);
            permissionHelper = getDialpadPermissionHelper();
            permissionHelper.handleUpdateNoPermissionView(getContext());
        } else {
            Log.error(TAG, "toolbar or appbar is null");
        }
    }

    @Override
    public void updateAppbarControllerActiveState(boolean isActivated) {
        if (mHwExpandedAppbarController == null) {
            return;
        }
        // When deactivated, the appbar is first expanded with animation, so it is not left
        // collapsed while inactive.
        if (!isActivated) {
            mHwExpandedAppbarController.setExpanded(true, true);
        }
        mHwExpandedAppbarController.setActived(isActivated);
    }

    @Override
    public void updateAppbarControllerExpandedState(boolean isExpanded) {
        if (mHwExpandedAppbarController != null) {
            // Sets the expanded state without animation, and does nothing until initAppbar has
            // created the controller.
            mHwExpandedAppbarController.setExpanded(isExpanded, false);
        }
    }

    /** Update button states. */
    @Override
    public void updateButtonStates() {
        // Does nothing on an invalid fragment or without a delegate.
        if (!isFragmentValid()) {
            Log.warn(TAG, "Failed to updateButtonStates due to fragment is invalid.");
            return;
        }

        if (null != mDialpadFeatureDelegate) {
            mDialpadFeatureDelegate.updateButtonStates();
        }
    }

    /** Update the dial button view. */
    public void updateDialButtonViewDelayedFromDialpad() {
        // Does nothing until initPresenter has created the dialer view.
        if (mDialerView == null) {
            return;
        }
        mDialerView.updateDialButtonViewDelayedFromDialpad();
    }

    @Override
    public void updateDigitsHeader(boolean shown, boolean isAnimating) {
        // Checked wrapper around showDigitsHeader.
        if (isFragmentValid()) {
            showDigitsHeader(shown, isAnimating);
        } else {
            Log.warn(TAG, "Failed to updateDigitsHeader due to fragment is invalid.");
        }
    }

    /** Update option menus, especially when Digits are changed. */
    @Override
    public void updateOptionMenus() {
        if (!isFragmentValid()) {
            Log.warn(TAG, "Failed to updateOptionMenus due to fragment is invalid.");
            return;
        }

        if (null != mDialpadFeatureDelegate) {
            mDialpadFeatureDelegate.updateOptionMenus();
        }
    }

    /** Update pad visiblity. */
    @Override
    public void updatePadVisibility(boolean shouldHide) {
        if (!isFragmentValid()) {
            Log.warn(TAG, "Failed to updatePadVisibility due to fragment is invalid.");
            return;
        }

        if (null != mDialpadFeatureDelegate) {
            mDialpadFeatureDelegate.updatePadVisibility(shouldHide);
        }
    }

    /** When resume or windows Focus changed ,show pop tip about pasteNumber. */
    public void updateShowPop() {
        // Num-paste-tip should only be displayed in the "current-page".
        OptimizationUtil.postTaskToRunAferActivitylaunched(mActivity, () -> {
            // The task runs after the activity finishes launching. By then the activity may be
            // gone or another tab may be selected, so both are checked again. Missing window focus
            // is only logged, and the popup check still runs.
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                Log.error(TAG, "activity is null or isFinishing or isDestroyed");
                return;
            }

            if (!mIsFragmentSelected) {
                Log.info(TAG, "Cannot pop number-paste-tip due to tab mismatch.");
                return;
            }
            if (mDialerView != null && !isFragmentNotAttached()) {
                if (!activity.hasWindowFocus()) {
                    Log.info(TAG, "Activity's window currently has not window focus.");
                }
                mDialerView.checkNeedShowPop();
            }
        });
    }

    /** Callback after SmartSearch TextWatcher textChanged triggered. */
    @Override
    public void updateSmartSearchOnShowHeader(boolean isShow, boolean isMeasured) {
        // In portrait the search list is loaded, the pinyin tip stub is hidden when the header
        // shows, and the container layout is animated only when the helper can play and the view
        // has been measured. Otherwise the layout is set directly.
        if (!mIsLandscape) {
            Log.info(TAG, "smart search view == null : "
                    + (mSmartSearchPresenter.getSmartSearchView() == null));
            mSmartSearchPresenter.loadListView(this, fragmentView);

            // to check whether the pinyinTip view should be shown or not
            View view = fragmentView.findViewById(R.id.pinyin_search_tip_viewstub);
            Log.info(TAG, "updateSmartSearchOnShowHeader show:" + isShow);
            if (view != null && isShow) {
                view.setVisibility(View.GONE);
            }

            if (mSmartSearchPresenter.getSmartSearchView() != null) {
                if (mAnimateHelper.isCanPlay() && isMeasured) {
                    mAnimateHelper.play(isShow);
                } else {
                    mSmartSearchPresenter.getSmartSearchView()
                            .resetSmartSearchViewContainerLayoutParams(false, isShow);
                }
            }
        } else {
            // In landscape the list is loaded only in split mode, and the container layout is
            // always set directly with the landscape flag.
            if (CommonUtilMethods.calcIfNeedSplitScreen(this.getContext())) {
                mSmartSearchPresenter.loadListView(this, fragmentView);
            }
            if (mSmartSearchPresenter.getSmartSearchView() != null) {
                mSmartSearchPresenter.getSmartSearchView().resetSmartSearchViewContainerLayoutParams(
                        true, isShow);
            }
        }
    }

    public Optional<CallLogFeature> getCallLogFeature() {
        // Returns a feature only when the registered call-log service is a Fragment that is added
        // and whose activity is valid. A non-Fragment implementation, a detached fragment or an
        // invalid host fragment all give an empty Optional, and callers then skip their call.
        if (!isFragmentValid()) {
            return Optional.empty();
        }
        Optional<CallLogFeature> optional = CallLogFeature.Companion.getOptionalCallLogFeatureService(getContext());
        CallLogFeature callLogFeature = optional.orElse(null);
        CallLogFeature validFeature = null;
        // only a fragment that is added to a valid activity is usable
        if (callLogFeature instanceof Fragment) {
            Fragment fragment = (Fragment) callLogFeature;
            if (fragment.isAdded() && ActivityHelper.isActivityValid(fragment.getActivity())) {
                validFeature = callLogFeature;
            }
        }
        return Optional.ofNullable(validFeature);
    }

    public void changeDialerDigitsHeight() {
        if (mDialerView == null) {
            return;
        }
        mDialerView.changeDialerDigitsHeight();
    }

    @Override
    public void clearDigitsText() {
        if (!isFragmentValid()) {
            Log.warn(TAG, "Failed to clearDigitsText due to fragment is invalid.");
            return;
        }

        if (null != mDialpadFeatureDelegate) {
            mDialpadFeatureDelegate.clearDigitsText();
        }
    }

    public void clearSplitScreenTag() {
        getCallLogFeature().ifPresent(CallLogFeature::clearSplitScreenTag);
    }

    @Override
    public void copyTextToEditText(String text) {
        if (!isFragmentValid()) {
            Log.warn(TAG, "Failed to copyTextToEditText due to fragment is invalid.");
            return;
        }

        if (null != mDialpadFeatureDelegate) {
            mDialpadFeatureDelegate.copyTextToEditText(text);
        }
    }

    @Override
    public void dismissPopupMenus() {
        // Only menus opened from the appbar toolbar are dismissed. The dialpad popup in mPopup is
        // handled elsewhere.
        if ((mHwExpandedAppbarController != null) && (mHwExpandedAppbarController.getToolbar() !=
                null)) {
            mHwExpandedAppbarController.getToolbar().dismissPopupMenus();
        }
    }

    @Override
    public void dispatchTouchEvent(@NotNull MotionEvent ev) {
        if (!isFragmentValid()) {
            Log.warn(TAG, "Failed to dispatchTouchEvent due to fragment is invalid.");
            return;
        }

        if (null != mDialpadFeatureDelegate) {
            mDialpadFeatureDelegate.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void displayDigits() {
        if (!isFragmentValid()) {
            Log.warn(TAG, "Failed to displayDigits due to fragment is invalid.");
            return;
        }

        // Applies only when digits are present and the host is a SplitPeopleActivity. A search
        // intent carrying SEARCH_MODE true clears the digits. Otherwise the header is shown for
        // the selected tab and hidden for any other.
        if (!isDigitsEmpty() && (getActivity() instanceof SplitPeopleActivity)) {
            if (getActivity().getIntent() != null &&
                    Intent.ACTION_SEARCH.equals(getActivity().getIntent().getAction
                            ()) && IntentHelper.getBooleanExtra(getActivity().getIntent(),
                    SEARCH_MODE, false)) {
                mDialpadFeatureDelegate.clearDigitsText();
            } else {
                showDigitsHeader(mIsFragmentSelected, false);
            }
        }
    }

    @Override
    public void emergencyCallStatusChange() {
        Optional.ofNullable(mSmartSearchPresenter)
                .ifPresent(ISmartSearchPresenter::refreshSmartListView);
    }

    @Override
    public int getDialerHeight(boolean showKeyboard, boolean inSplit) {
        if (!isFragmentValid()) {
            return 0;
        }

        return (null != mDialpadFeatureDelegate)
                ? mDialpadFeatureDelegate.getDialerHeight(showKeyboard, inSplit) : 0;
    }

    public String getDigitsText() {
        // Reads straight from the dialer view, so it needs initPresenter to have run.
        return mDialerView.getDigitsText();
    }

    @Override
    public int getHwExPandedAppbarControllerStatus() {
        if (mHwExpandedAppbarController == null) {
            return ExpandedAppbarControllerApi.create().getStatusExpanding();
        } else {
            return mHwExpandedAppbarController.getExpandedStatus();
        }
    }

    public ExpandedAppbarControllerApi getHwExpandedAppbarController() {
        return mHwExpandedAppbarController;
    }

    @NotNull
    @Override
    public String getServiceLoadedAction() {
        // These strings identify this feature to the feature hub, which receives this object in
        // initPresenter and onDestroy.
        return "com.huawei.contacts.appfeature.ACTION_FEATURE_LOADED_DIALPAD";
    }

    @NotNull
    @Override
    public String getServiceName() {
        return "com.huawei.contacts.dialpad_feature_service";
    }

    @NotNull
    @Override
    public String getServiceUnloadedAction() {
        return "com.huawei.contacts.appfeature.ACTION_FEATURE_UNLOADED_DIALPAD";
    }

    public int getTableRow0VisibilityExcludeCallPlus() {
        return mDialerView.getTableRow0VisibilityExcludeCallPlus();
    }

    @Override
    public boolean handleKeyEvent(int keyCode) {
        // The dialpad popup is closed before the interface's default key handling runs.
        if (!isFragmentValid()) {
            Log.warn(TAG, "Failed to #handleKeyEvent due to fragment is invalid.");
            return false;
        }
        if (mPopup != null) {
            mPopup.dismiss();
        }
        return DialpadFeature.super.handleKeyEvent(keyCode);
    }

    public boolean haveFragmentInSplit() {
        // When a valid call-log feature exists, it answers. Otherwise a fragment in the split pane
        // counts only while this tab is selected.
        Optional<CallLogFeature> optional = getCallLogFeature();
        if (optional != null && optional.isPresent()) {
            return optional.get().haveFragmentInSplit();
        }
        return mIsFragmentSelected && DialpadUtils.haveFragmentInSplit(mActivity);
    }

    @Override
    public void hideDial() {
        if (mDialerView != null) {
            mDialerView.hideDial();
        }
    }

    @Override
    public void hideDialPad(boolean isPadVisible) {
        TraceLogUtils.beginTrace("hideDialPad");
        if (!isFragmentValid()) {
            Log.warn(TAG, "Failed to hideDialPad due to fragment is invalid.");
            return;
        }
        if (mDialerView == null) {
            Log.warn(TAG, "mDialerView is null.");
            return;
        }
        mDialerView.setDigitsVisible(isPadVisible, false);

        TraceLogUtils.endTrace("hideDialPad");
    }

    @Override
    public void initBaseSplitActionBarView(SplitActionBarView actionBarView) {
        mSplitActionBarView = actionBarView;
    }

    @Override
    public boolean isCurrentTabDialpad() {
        return mIsFragmentSelected;
    }

    @Override
    public boolean isDialpadVisible() {
        // Reports false until the delegate exists.
        return mDialpadFeatureDelegate == null ? false :
                mDialpadFeatureDelegate.isDialpadVisible();
    }

    public boolean isDigitTextEmergencyNumber() {
        // True only when the digits view and its inner EditText exist and the text is exactly 110.
        // Any missing view gives false.
        if (mDialerView == null) {
            return false;
        }
        MeeTimeDigitsEditText digits = mDialerView.getDigits();
        if (digits == null) {
            return false;
        }
        EditText editTextView = digits.getDelegateEditText();
        if (editTextView == null) {
            return false;
        }
        return "110".equals(editTextView.getText().toString());
    }

    @Override
    public boolean isDigitsEmpty() {
        // An invalid fragment or a missing delegate reports false, that is not empty. Callers that
        // show the header or hide content on non-empty digits also take that path.
        if (!isFragmentValid()) {
            Log.warn(TAG, "Failed to #isDigitsEmpty due to fragment is invalid.");
            return false;
        }

        if (null != mDialpadFeatureDelegate) {
            return mDialpadFeatureDelegate.isDigitsEmpty();
        }

        return false;
    }

    @Override
    public boolean isFirstPress() {
        // Needs the dialer view, which initPresenter creates.
        return mFirstPress && mDialerView.isDigitsEmpty();
    }

    @Override
    public boolean isFragmentAdded() {
        return isAdded();
    }

    @Override
    public boolean isFragmentNotAttached() {
        return !isAdded() || isRemoving();
    }

    @Override
    public boolean isFragmentStateInvalid() {
        Activity activity = getActivity();
        return ((activity == null) || activity.isFinishing() || !isAdded() ||
                isRemoving());
    }

    @Override
    public void notifyContentOverScroll(int popHeight) {
        // Overscroll is forwarded only when the controller exists and the vendor SDK version
        // constant is at least 23.
        if ((mHwExpandedAppbarController != null) && (BuildConstant.VERSION_EMUI_SDK_INT >= 23)) {
            mHwExpandedAppbarController.notifyContentOverScroll(popHeight);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. Request 100 marks a number, and only on SDK version
        // 23 or later. The speed-dial request passes the selection on to DialpadUtils. Other codes
        // are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 100:
                if (BuildConstant.VERSION_EMUI_SDK_INT >= 23) {
                    CallLogUtils.numberMark(data, getContext());
                }
                break;
            case LAUNCH_CONTACT_SELECTION_FOR_SPEED_DIAL:
                DialpadUtils.handleResultFromContactSelection(data, getActivity(), false);
                break;
            default:
                // Do nothing.
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!isFragmentValid()) {
            Log.warn(TAG, "Failed to #onBackPressed due to fragment is invalid.");
            return;
        }

        // Does nothing on an invalid fragment or without a delegate.
        if (null != mDialpadFeatureDelegate) {
            mDialpadFeatureDelegate.onBackPressed();
        }
    }

    @Override
    public void onChange() {
        if (mDialerView != null) {
            mDialerView.onChange();
        }
    }

    /** Called when the provider search feature check has finished. */
    @Override
    public void onCheckProviderFinish(@Nullable Boolean isProviderSupport) {
        if (mHandler != null) {
            mHandler.post(() -> performCheckProviderFinish());
        }
    }

    /** Handle the on click event on this page. */
    @Override
    public void onClick(View view) {
        // Only the delete-call-log view starts the multi-delete flow. Other clicks are only
        // logged.
        PLog.debug(1001, "DialpadFragment.onclick for jlog");
        if (view.getId() == R.id.delete_calllog) {
            startToDeleteMultiCallLog();
        }
    }

    /**
     * The handler is emptied and cleared first, so nothing queued runs against torn-down state.
     * Each removal runs only when its flag shows the registration was made. The two observer
     * fields are set to null after removal.
     */
    private void doUnRegisterReceiver() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mIsCallLogObserverRegistered && mCallLogObserver != null) {
            ObserverMgrProxyApi.create().removeCallLogDbChangeListener(mCallLogObserver);
            mCallLogObserver = null;
        }
        if (mIsImsStateChangeReceiverRegistered) {
            getContext().unregisterReceiver(mImsStateChangeReceiver);
        }
        if (mIsContactsObserverRegistered && mContactsObserver != null) {
            ObserverMgrProxyApi.create().removeContactDataDbChangeListener(mContactsObserver);
            mContactsObserver = null;
        }
        if (mEncryptSettingObserverRegistered) {
            HapEncryptCallUtils.unRegisterEncryptSettingObserver(getContext());
        }
        if (mImsCarrierCfgRegistered) {
            getContext().unregisterReceiver(mImsCarrierConfigChangeReceiver);
        }
    }

    /**
     * Builds a new helper when none exists or while the appbar controller is still null. That way
     * the helper built after initAppbar carries the controller, the delegate, the dialer view and
     * the root view.
     */
    private DialpadPermissionHelper getDialpadPermissionHelper() {
        if (permissionHelper == null || mHwExpandedAppbarController == null) {
            permissionHelper =
                    new DialpadPermissionHelper(this, mHwExpandedAppbarController,
                            mDialpadFeatureDelegate, mDialerView, fragmentView);
        }
        return permissionHelper;
    }

    /** Update the no-permission view when not all permissions are granted. */
    private void handleUpdateNoPermissionView() {
        // Nothing happens without a context or when all permissions are granted. Only a missing
        // permission leads to the margin update.
        Context context = this.getContext();
        if (null == context) {
            Log.warn(TAG, "DialpadFragment#handleUpdateNoPermissionView context is null");
            return;
        }
        if (!PermissionsUtil.hasAllPermissions(context)) {
            updateNoPermissionView();
        }
    }

    private void initAppbar(@Nullable View fragmentView) {
        // The controller is created and attached to the activity before the appbar layout is
        // inflated into appbar_container. A missing container stops setup after the controller was
        // created, so the controller exists without an appbar view.
        if (fragmentView == null || isFragmentNotAttached()) {
            Log.warn(TAG, "Failed init appbar: fragment not attached or parent view is null");
            return;
        }
        TraceLogUtils.beginTrace("initAppbar");
        mHwExpandedAppbarController = ExpandedAppbarControllerApi.create();
        mHwExpandedAppbarController.getController(mActivity);
        int contentResId = mHwExpandedAppbarController.getLayoutRes(
                ExpandedAppbarControllerApi.create().getListAppbarLayout());
        View container = getLayoutInflater().inflate(contentResId, null);

        appbarContainer = fragmentView.findViewById(R.id.appbar_container);
        if (appbarContainer == null) {
            Log.warn(TAG, "Failed init appbar: appbar container can not found");
            return;
        }
        if (!HiCarUtils.isInHiCarScreen(getContext())) {
            UiUtils.makeRoomForAppbar(this, appbarContainer, UiUtils.isInSplitWindowMode(getContext()));
        }

        appbarContainer.addView(container, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // fill app container view
        mHwExpandedAppbarController.setContentView(R.layout.dialpad_child_layout, container);
        // The title comes from the key_appbar_title argument and defaults to the dialer string.
        String appbarTitle = SafetyBundleHelper.getSafeString(getArguments(), "key_appbar_title",
                getString(R.string.dialer));
        mHwExpandedAppbarController.setTitle(appbarTitle);
        mAppbarContainer = appbarContainer;
        // When digits are already present, the appbar is hidden outside split mode and the
        // listener is told it is not visible, which matches what onDigitsHeaderShow would do.
        if (!mDialerView.isDigitsEmpty()) {
            if (!DisplayShareUtils.isNeedSplitScreen(mActivity)) {
                mAppbarContainer.setVisibility(View.GONE);
            }
            if (mAppbarVisibilityListener != null) {
                mAppbarVisibilityListener.onAppbarVisibilityChanged(false);
            }
        }
        ViewUtils.setDisplayCutoutAdapter(getContext(), getActivity(), mHwExpandedAppbarController
                .getToolbar());
        updateActionbar();
        // When isInHiCarScreen reports true, the appbar view stays gone.
        if (HiCarUtils.isInHiCarScreen(getActivity())) {
            mHwExpandedAppbarController.getAppbar().setVisibility(View.GONE);
        }
        TraceLogUtils.endTrace("initAppbar");
    }

    /**
     * Returns true on failure, as onCreateView expects. The dialer view is bound to the keypad
     * layout and root before the presenter gets it, and the header is attached to the activity
     * content view.
     */
    private boolean initDialerView(Bundle savedInstanceState) {
        if (mDialerView == null || fragmentView == null) {
            return true;
        }
        TraceLogUtils.beginTrace("initDialerView");
        View dialPadButtonsLayout = dialpadFragmentHelper.getDialPadButtonsLayout();
        if (dialPadButtonsLayout == null) {
            TraceLogUtils.endTrace("initDialerView");
            return true;
        }
        mDialerView.init(dialPadButtonsLayout, fragmentView);
        if (mDialerPresenter != null) {
            mDialerPresenter.setDialerView(mDialerView);
            mDialerPresenter.setCallBack(this);
        }
        if (savedInstanceState != null) {
            mDialerView.initFormInstanceStateInOnCreateView(savedInstanceState);
        }

        mDialerView.addHeader(getActivity().getWindow().getDecorView().findViewById(
                android.R.id.content), fragmentView);
        Log.debug(TAG, "DialpadFragment.onCreateView end: fragmentView = " + fragmentView);
        TraceLogUtils.endTrace("initDialerView");
        return false;
    }

    private void initImsConfig() {
        ContactsThreadPool.getInstance()
                .execute(() -> ContactImsConfig.initImsConfigValue(getContext()));
    }

    /**
     * Builds the objects in dependency order: the model before the presenter uses it, the helper
     * before the DialerView, and the view before the delegate. The handler is created here, so
     * onCreate must call this first. This also registers the feature hub service, the IMS state
     * receiver (with its broadcast permission) and the contacts observer. The call-log observer is
     * only created here, and prepareInBackground registers it.
     */
    private void initPresenter() {
        Constants.updateFontSizeSettings(getContext());
        mUnfoldedState = CommonUtilMethods.isUnfoldedState(getContext())
                ? UNFOLDED_STATE : FOLDED_STATE;
        mDialpadModel = new DialpadModel();
        mDialerPresenter = new DialerPresenter(this, this);
        mDialerModel = new DialerModel(getContext());
        mDialerPresenter.setDialerModel(mDialerModel);
        mDialerModel.onCreate();
        dialpadFragmentHelper = new DialpadFragmentHelper(getContext());
        mDialerView = new DialerView(this, this, dialpadFragmentHelper);
        mDialerPresenter.setDialerView(mDialerView);
        mDialerPresenter.onCreate();
        mHandler = new DialpadFragmentHandler(this);
        mDialpadFeatureDelegate = new DialpadFeatureDelegate(getActivity(), this, mDialerView);
        Object service = getContext().getSystemService("com.huawei.app.feature.feature_hub_service");
        if (service instanceof FeatureHubService) {
            Optional.ofNullable((FeatureHubService) service).ifPresent(
                    service1 -> service1.registerService(getActivity(), this));
        }
        getContext().registerReceiver(mImsStateChangeReceiver,
                new IntentFilter(ImsState.IMS_STATE_CHANGED),
                ImsState.IMS_SERVICE_STATE_BROADCAST_PERMISSION, null);
        mIsImsStateChangeReceiverRegistered = true;
        if (mHandler != null) {
            mCallLogObserver
                    = new DialpadFragmentCallLogObserver(
                    this);
            mContactsObserver
                    = new DialpadFragmentContactsObserver(
                    this);
        }
        ObserverMgrProxyApi.create().addContactsDbChangeListener(mContactsObserver);
        mIsContactsObserverRegistered = true;
    }

    /**
     * Each lookup may return null when the inflated layout lacks that pane. The null fields are
     * passed as they are to the split helpers in splitLayout.
     */
    private void initSplitScreen(View view) {
        mRightContainer = view.findViewById(R.id.appbar_right_container);
        mFabLeftContainer = view.findViewById(R.id.fab_left_content);
        mFabRightContainer = view.findViewById(R.id.fab_right_content);
        mHeadLeftContainer = view.findViewById(R.id.dialpad_head_left_container);
        mHeadRightContainer = view.findViewById(R.id.dialpad_frame_content);
        mDialpadLeftContainer = view.findViewById(R.id.dialpad_left_container);
        mDialpadRightContainer = view.findViewById(R.id.dialpad_right_container);
        mCallLogRightContainer = view.findViewById(R.id.calllog_right_container);
        mCallLogLeftContainer = view.findViewById(R.id.calllog_left_container);
        dialpadLineSplit = view.findViewById(R.id.dialpad_line_split);
    }

    private boolean isNeedHideDigistHeader() {
        // Only a SplitPeopleActivity host can need the header hidden, and only when it does not
        // need the dialpad mask.
        if (!(getActivity() instanceof SplitPeopleActivity)) {
            Log.debug(TAG, "activity is not instance of SplitPeopleActivity");
            return false;
        }
        return (!((SplitPeopleActivity) getActivity()).getNeedMaskDialpad());
    }

    /**
     * Guards, in order: a zero id, an already loaded child, then a detached fragment. The view is
     * inflated into the childview_container stub, takes the current mIsChildContentVisible, and
     * goes full screen when the notification flag is set.
     */
    private void loadChildContentView(int layoutId) {
        if (layoutId == 0) {
            Log.warn(TAG, "Failed to loadChildContentView due to res id is invalid.");
            return;
        }

        if (mIsChildContentViewLoaded) {
            return;
        }

        if (isFragmentNotAttached()) {
            Log.info(TAG, "exit loading call log view");
            return;
        }
        mChildContentView = getLayoutInflater().inflate(layoutId, null);
        AnkoCallLogKt.replaceViewSubWithView(
                ((ViewStub) fragmentView.findViewById(R.id.childview_container)),
                mChildContentView);
        if (mChildContentView == null) {
            return;
        }
        // setCallLogVisible and when smartsearch show,callLog should hide
        mChildContentView.setVisibility(mIsChildContentVisible
                ? View.VISIBLE : View.GONE);
        if (isFromNotificationFlag) {
            setChildContentFullScreen();
        }
        mIsChildContentViewLoaded = true;
    }

    /**
     * The list loading is posted to run after the activity launch. The flag is set right away, so
     * a second call before the task runs does not schedule it again. displayDigits runs at once.
     */
    private void loadDelayLoadingLayout() {
        String tag = TAG;
        Log.debug(tag, "DialpadFragment-laodDelayLoadingLayout,START="
                + System.nanoTime());
        if (fragmentView == null || mDelayLoadingLoaded) {
            return;
        }

        OptimizationUtil.postTaskToRunAferActivitylaunched(mActivity, () -> {
            if (isFragmentNotAttached() || mSmartSearchPresenter == null) {
                Log.info(TAG, "exit loading smartsearch listview");
                return;
            }
            mSmartSearchPresenter.loadListView(this, fragmentView);
            adjustListContainer();
        });
        displayDigits();
        mDelayLoadingLoaded = true;
        Log.debug(tag, "DialpadFragment-laodDelayLoadingLayout," + "  END="
                + System.nanoTime());
    }

    /**
     * Uses the list container under the current root view, except on the screen checked by
     * isInHiCarScreen.
     */
    private void adjustListContainer() {
        if (fragmentView == null || HiCarUtils.isInHiCarScreen(getContext())) {
            return;
        }
        mListContainer = fragmentView.findViewById(R.id.list_container);
        adjustListContainerTopMargin(mListContainer);
    }

    /**
     * Only a container with margin layout params is changed. A null container or activity leaves
     * it as it is.
     */
    private void adjustListContainerTopMargin(ViewGroup listContainer) {
        if (listContainer == null || mActivity == null) {
            return;
        }
        int headerHeight;
        if (CommonUtilMethods.isDisplayCutout(mActivity)) {
            headerHeight = mActivity.getResources().getDimensionPixelSize(R.dimen
                    .contact_dialpad_header_height_for_cutout);
        } else {
            headerHeight = mActivity.getResources().getDimensionPixelSize(R.dimen
                    .contact_dialpad_header_height);
        }
        ViewGroup.LayoutParams layoutParams = listContainer.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) layoutParams;
            if (UiUtils.isInSplitWindowMode(getContext())) {
                int statusBarHeight = UiUtils.getStatusBarHeight(this);
                marginLayoutParams.topMargin = statusBarHeight + headerHeight;
            } else {
                marginLayoutParams.topMargin = headerHeight;
            }
            marginLayoutParams.topMargin = 0;
            listContainer.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * Without senior search support from the provider, the local dialer database, the number
     * prefix settings and the smart-dial update thread are started together.
     */
    private void performCheckProviderFinish() {
        Context context = getContext();
        if (context == null) {
            Log.warn(TAG, "No context is available.");
            return;
        }

        if (!(QueryUtil.isProviderSupportHwSeniorSearch())) {
            mDialerDatabaseHelper = DialerDatabaseHelper.getInstance(context);
            SmartDialPrefix.initializeNanpSettings(context);
            mDialerDatabaseHelper.startSmartDialUpdateThread();
        }
    }

    private void purgeStates() {
        // Lets a new view hierarchy load its child layout again.
        mIsChildContentViewLoaded = false;
    }

    private void reCheckHwSearchFeature() {
        // The check runs again only with contacts permission and while senior search is not yet
        // known to be supported, so a permission granted later can change the result.
        if (PermissionsUtil.hasContactsPermissions(getContext())
                && !QueryUtil.isProviderSupportHwSeniorSearch()) {
            Log.info(TAG, "Need re-check when not support HwSeniorSearch && has contact "
                    + "permissions");
            QueryUtil.checkProviderHwSearchFeature(getContext(), this);
        }
    }

    /**
     * Nothing is done when isInHiCarScreen reports true. In split mode, row zero of the keypad is
     * hidden. Otherwise the message helper is flagged and the keyboard hidden. visCreate is handed
     * to showOrHidePad once and then cleared (true is passed instead on the isInHiCarScreen
     * screen). Then the saved selection, the search view, the digits height, the buttons and the
     * permission view are refreshed.
     */
    private void refreshSplitScreen() {
        if (HiCarUtils.isInHiCarScreen(mActivity)) {
            return;
        }
        splitLayout();
        if (null != mDialerView) {
            mDialerView.setAddtionRowShowFlag(!hasSearchResult);
        }
        if (DisplayShareUtils.isNeedSplitScreen(mActivity)) {
            setTableRow0Visible(View.GONE);
        } else {
            MessageHelperApi.create().setIsExecuteOnResume(getActivity());
            KeyboardHelper.hideKeyboard(getActivity());
        }
        updateDigitsVisible();

        if (!HiCarUtils.isInHiCarScreen(getContext())) {
            showOrHidePad(visCreate);
        } else {
            showOrHidePad(true);
        }
        visCreate = false;
        if (mSmartSearchPresenter != null) {
            mSmartSearchPresenter.setSplitViewBackgroundColorAttributes(mSelectCallLogId,
                    mSelectContactUri, mSelectHashCode, mNewContactNumber);
            if (mSmartSearchPresenter.getSmartSearchView() != null) {
                mSmartSearchPresenter.getSmartSearchView().onResume(mIsLandscape);
            }
        }
        if (null != mDialerView) {
            mDialerView.changeDialerDigitsHeight();
            mDialerView.updateDialButton();
        }
        showPermissionView(getContext(), !isDigitsEmpty());
    }

    private void registerSimstateRecevier() {
        // register receiver for SIM state and operator changes
        IntentFilter simFilter = new IntentFilter();
        // These local broadcast actions are registered on every resume and removed in onPause.
        simFilter.addAction("com.huawei.simstate.ACTION_SIM_STATE_CHANGED");
        simFilter.addAction("com.huawei.simstate.LOCAL_ACTION_SIM_CONTACTS_INIT");
        simFilter.addAction("com.huawei.simstate.ACTION_DSDS_SUB_OPERATOR_CHANGED");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mSimStateChangeReceiver,
                simFilter);
    }

    /**
     * The call log receives the dialer height for a hidden keyboard in split layout
     * (getDialerHeight(false, true)), or 0 on an invalid fragment, and the dialpad is then hidden.
     */
    private void setChildContentFullScreen() {
        getCallLogFeature().ifPresent((CallLogFeature callLogFeature) -> callLogFeature
                .setContentFullScreen(getDialerHeight(false, true)));

        if (mDialerView != null) {
            mDialerView.hideDialpad();
        }
    }

    private void setChildContentVisible(boolean isVisible) {
        // The flag is always stored, so a child view loaded later starts with the right
        // visibility.
        mIsChildContentVisible = isVisible;

        if (mChildContentView != null) {
            Log.info(TAG, "setCallLogVisible flag:" + isVisible);
            mChildContentView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The argument is stored and its negation sets the additional row. With empty digits both
     * search views are hidden. With digits and at least one list row, the search view is shown. In
     * landscape with no rows, it is hidden. The pinyin guide then follows the digits state.
     */
    private void setEmptyListList(boolean hasResult) {
        Log.info(TAG, "setEmptyListList hasResult:" + hasResult);
        hasSearchResult = hasResult;
        mSmartSearchPresenter.loadListView(this, fragmentView);
        if (null != mDialerView) {
            mDialerView.setAddtionRowShowFlag(!hasResult);
        }
        if (isDigitsEmpty()) {
            if (mSmartSearchPresenter.getSmartSearchView() != null) {
                mSmartSearchPresenter.getSmartSearchView().setVisibility(View.GONE);
            }
            if (mSmartSearchPresenter.getHiCallSearchView() != null) {
                mSmartSearchPresenter.getHiCallSearchView().hideAllView();
            }
        } else if (mSmartSearchPresenter.getSmartSearchView() != null
                && mSmartSearchPresenter.getSmartSearchView().getList().getCount() > 0) {
            if (mSmartSearchPresenter.getSmartSearchView() != null) {
                mSmartSearchPresenter.getSmartSearchView().setVisibility(View.VISIBLE);
            }
        } else if (mIsLandscape && mSmartSearchPresenter.getSmartSearchView() != null) {
            mSmartSearchPresenter.getSmartSearchView().setVisibility(View.GONE);
        }

        showPinYinGuideView(isDigitsEmpty());
    }

    private void setFreqContactsTitle() {
        if (null != mDialerView) {
            mDialerView.setFreqContactsTitle();
        }
    }

    /** resume SmartSearchPresenter When Resuming DialpadFragment. */
    private void setSmartSearchPresenter() {
        if (mSmartSearchPresenter != null) {
            mSmartSearchPresenter.setSplitViewBackgroundColorAttributes(mSelectCallLogId,
                    mSelectContactUri, mSelectHashCode, mNewContactNumber);
            if (mSmartSearchPresenter.getSmartSearchView() != null) {
                mSmartSearchPresenter.getSmartSearchView().onResume(
                        mIsLandscape);
            }
        }
        // reload the call records when resuming
        if (mDialpadModel != null) {
            mDialpadModel.initCallRecord(getContext());
        }
        if (mSmartSearchPresenter != null) {
            mSmartSearchPresenter.onResume();
        }
    }

    /**
     * Outside split mode the appbar is hidden while the header shows and visible otherwise, and
     * the listener gets the opposite of isShown. In split mode the appbar is always visible and
     * the listener always gets false.
     */
    private void showAppbarContainer(boolean isShown) {
        if (mAppbarContainer != null && !DisplayShareUtils.isNeedSplitScreen(getContext())) {
            mAppbarContainer.setVisibility(isShown ? View.GONE : View.VISIBLE);
        } else if (mAppbarContainer != null && DisplayShareUtils.isNeedSplitScreen(getContext())) {
            mAppbarContainer.setVisibility(View.VISIBLE);
        } else {
            Log.info(TAG, "onDigitsHeaderShow, mAppbarContainer is null.");
        }

        if (mAppbarVisibilityListener != null && !DisplayShareUtils.isNeedSplitScreen
                (getContext())) {
            mAppbarVisibilityListener.onAppbarVisibilityChanged(!isShown);
        } else if (mAppbarVisibilityListener != null && DisplayShareUtils.isNeedSplitScreen
                (getContext())) {
            mAppbarVisibilityListener.onAppbarVisibilityChanged(false);
        } else {
            Log.info(TAG, "onDigitsHeaderShow, mAppbarVisibilityListener is null.");
        }
    }

    /**
     * The popup helper is created once and reused. The shown popup is kept in mPopup so onPause
     * and handleKeyEvent can dismiss it.
     */
    private void showDialpadPopupMenu() {
        if (dialpadPopupMenu == null) {
            dialpadPopupMenu = new DialpadPopupMenu(this, mDialerView, mDialpadModel);
        }
        Optional<CallLogFeature> callLogFeature = getCallLogFeature();
        dialpadPopupMenu.showPopupMenu(this.getContext(), mIsLandscape,
                callLogFeature);
        mPopup = dialpadPopupMenu.getPopup();
    }

    /**
     * The mask from the layout is shown only in split mode, for a SplitPeopleActivity host, in
     * landscape, while the host needs the dialpad mask. Every other case hides it. Setting
     * visibility is skipped when the mask is already visible.
     */
    private void showOrHideMaskView() {
        if (!CommonUtilMethods.calcIfNeedSplitScreen(getContext())
                || fragmentView == null) {
            return;
        }
        View splitMaskOverlay = fragmentView.findViewById(R.id.split_mask_overlay);
        if (splitMaskOverlay == null) {
            return;
        }
        if (!(getActivity() instanceof SplitPeopleActivity)) {
            splitMaskOverlay.setVisibility(View.GONE);
            return;
        }
        SplitPeopleActivity activity = (SplitPeopleActivity) getActivity();
        if (!mIsLandscape || !activity.getNeedMaskDialpad()) {
            splitMaskOverlay.setVisibility(View.GONE);
        } else {
            if (splitMaskOverlay.getVisibility() == View.VISIBLE) {
                return;
            }
            splitMaskOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Split mode sets each left and right pane pair to the shared split ratio and shows the right
     * panes, left header and dialpad panes and the divider. Otherwise these are hidden. Top
     * margins and the dial button background are updated in both cases.
     */
    private void splitLayout() {
        if (DisplayShareUtils.isNeedSplitScreen(this.getContext())) {
            isSplitMode = true;
            DisplayShareUtils.setSplitScreenRatio(mAppbarContainer, mRightContainer);
            DisplayShareUtils.setSplitScreenRatio(mFabLeftContainer, mFabRightContainer);
            DisplayShareUtils.setSplitScreenRatio(mHeadLeftContainer, mHeadRightContainer);
            DisplayShareUtils.setSplitScreenRatio(mDialpadLeftContainer, mDialpadRightContainer);
            DisplayShareUtils.setSplitScreenRatio(mCallLogLeftContainer, mCallLogRightContainer);
            ViewUtils.setViewVisibility(mRightContainer, View.VISIBLE);
            ViewUtils.setViewVisibility(mFabRightContainer, View.VISIBLE);
            ViewUtils.setViewVisibility(mHeadLeftContainer, View.VISIBLE);
            ViewUtils.setViewVisibility(mDialpadLeftContainer, View.VISIBLE);
            ViewUtils.setViewVisibility(mCallLogRightContainer, View.VISIBLE);
            ViewUtils.setViewVisibility(dialpadLineSplit, View.VISIBLE);
        } else {
            isSplitMode = false;
            ViewUtils.setViewVisibility(mRightContainer, View.GONE);
            ViewUtils.setViewVisibility(mFabRightContainer, View.GONE);
            ViewUtils.setViewVisibility(mHeadLeftContainer, View.GONE);
            ViewUtils.setViewVisibility(mDialpadLeftContainer, View.GONE);
            ViewUtils.setViewVisibility(mCallLogRightContainer, View.GONE);
            ViewUtils.setViewVisibility(dialpadLineSplit, View.GONE);
        }
        DisplayShareUtils.updateTopBarTopMargin(mAppbarContainer, this.getContext());
        DisplayShareUtils.updateTopBarTopMargin(mHeadLeftContainer, this.getContext());
        DisplayShareUtils.updateTopBarTopMargin(mHeadRightContainer, this.getContext());
        DisplayShareUtils.updateTopBarTopMargin(mDialpadLeftContainer, this.getContext());
        DisplayShareUtils.updateTopBarTopMargin(mDialpadRightContainer, this.getContext());
        updateDialButtonBackground();
    }

    /**
     * In landscape the dialpad is shown first. When the layout already has its own
     * split_mask_overlay, nothing else is done. Otherwise a full-size mask view is created once.
     * In landscape the right padding is half the screen width (2400 px wide gives 1200), the mask
     * is attached and the dialpad hidden. In portrait the padding is reset and the mask detached.
     * Then call logs are reloaded.
     */
    private void splitScreen(Configuration newConfig) {

        if (mIsLandscape) {
            mDialerView.showDialpad();
        }

        // frameLayout of split mask
        FrameLayout maskOverlay = fragmentView.findViewById(R.id.split_mask_overlay);
        if (maskOverlay != null) {
            return;
        }
        Resources resource = fragmentView.getResources();
        DisplayMetrics metrics = resource.getDisplayMetrics();
        if (splitMaskOverlay == null) {
            splitMaskOverlay = new View(mActivity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup
                    .LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            splitMaskOverlay.setLayoutParams(layoutParams);
            splitMaskOverlay.setBackgroundColor(resource.getColor(R.color
                    .split_transparent));
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fragmentView.setPadding(fragmentView.getPaddingLeft(), fragmentView
                    .getPaddingTop(), metrics.widthPixels / NUM_TWO, 0);
            splitMaskOverlay.setVisibility(View.VISIBLE);
            if (mDialerView != null) {
                mDialerView.hideDialpad();
            }
            if (fragmentView instanceof ViewGroup) {
                ((ViewGroup) fragmentView).removeView(splitMaskOverlay);
                ((ViewGroup) fragmentView).addView(splitMaskOverlay);
            }
        } else {
            fragmentView.setPadding(fragmentView.getPaddingLeft(), fragmentView
                    .getPaddingTop(), 0, 0);
            splitMaskOverlay.setVisibility(View.GONE);
            if (mDialerView != null && (mDialerView.isDialpadVisible()
                    || FeatureHubServiceKt.isCurrentAppContacts(mActivity))) {
                mDialerView.showDialpad();
            }
            ((ViewGroup) fragmentView).removeView(splitMaskOverlay);
        }
        getCallLogFeature().ifPresent(CallLogFeature::loadCallLogs);
    }

    /** Gets the activity of the given fragment. */
    public static Activity getFragmentActivity(DialpadFragment dialpadFragment) {
        return dialpadFragment.mActivity;
    }

    /** Gets the DialerView of the given fragment. */
    public static DialerView getDialerView(DialpadFragment dialpadFragment) {
        return dialpadFragment.mDialerView;
    }

    private void updateDialButtonBackground() {
        if (mDialerView != null) {
            mDialerView.updateDialButtonBackground();
        }
    }

    /**
     * Only runs once the root and dialer views exist and the device-type check in
     * DisplayShareUtils passes. In split mode the digits show only when the split pane is empty,
     * and visCreate is set to match. Outside split mode they follow isDialpadVisible.
     */
    private void updateDigitsVisible() {
        if ((fragmentView == null) || (mDialerView == null)
                || !(DisplayShareUtils.isPhoneOrHonorTable())) {
            return;
        }
        if ((DisplayShareUtils.isNeedSplitScreen(mActivity))
                && !(haveFragmentInSplit())) {
            visCreate = true;
            mDialerView.setDigitsVisible(true, false);
        } else if ((DisplayShareUtils.isNeedSplitScreen(mActivity))
                && (haveFragmentInSplit())) {
            visCreate = false;
            mDialerView.setDigitsVisible(false, false);
        } else {
            mDialerView.setDigitsVisible(isDialpadVisible(), false);
        }
    }

    private void updateNoPermissionView() {
        Context context = getContext();
        if (null == context) {
            Log.warn(TAG, "DialpadFragment#updateNoPermissionView context is null");
            return;
        }
        // The margin is computed only with a context and an added fragment.
        if (!isAdded()) {
            Log.warn(TAG, "DialpadFragment#updateNoPermissionView fragment is not added");
            return;
        }
        updateNoPermissionViewTopMargin(context);
    }

    /** layout picture in the middle. */
    private void updateNoPermissionViewTopMargin(Context context) {
        if (null == mNoContactsPermissionPicView) {
            Log.warn(TAG, "DialpadFragment#updateNoPermissionViewTopMargin mNoContactsPermissionPicView is null");
            return;
        }
        int screenHeight;

        // The screen height comes from the multi-window-aware helper in multi-window mode.
        // Landscape uses the screen width instead. In a full window the status bar, and the
        // navigation bar when one exists, are subtracted.
        if (UiUtils.isInMultiWindowMode(context)) {
            screenHeight = UiUtils.getScreenHeight(context, false, false);
        } else {
            screenHeight = UiUtils.getScreenHeight(context);
        }
        boolean isLandscape = AppUtils.isLandscape(context);
        if (isLandscape) {
            screenHeight = UiUtils.getScreenWidth(context);
        }
        if (!UiUtils.isInMultiWindowMode(context) && !UiUtils.isInMagicWindow(context)) {
            screenHeight -= AppUtils.getStatusBarHeight(context);
            if (AppUtils.isNavigationBarExist(context)) {
                screenHeight -= AppUtils.getNavigationHeight(context, false);
            }
        }

        final int finNum = screenHeight;
        // Posted to the appbar so the controller's maximum visible height is measured. The
        // fragment is checked again because it may be detached when the task runs.
        mHwExpandedAppbarController.getAppbar().post(() -> {
            if (!isAdded()) {
                Log.warn(TAG, "DialpadFragment#updateNoPermissionViewTopMargin fragment is not added");
                return;
            }
            // For example, a height of 2000 gives 800. Subtracting a maximum appbar height of 300
            // and half of a 120 px icon gives a top margin of 440. A negative result falls back to
            // the default margin resource.
            final int TOP_MARGIN = (int) (finNum * 0.4) - mHwExpandedAppbarController.getMaxVisibleHeight()
                    - getResources().getDimensionPixelSize(R.dimen.no_contact_icon_size) / NUM_TWO;

            int defaultTopMargin = getResources().getDimensionPixelSize(
                    R.dimen.no_contact_icon_top_margin);
            ViewGroup.LayoutParams layoutParams = mNoContactsPermissionPicView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams =
                        (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.topMargin = TOP_MARGIN < 0 ? defaultTopMargin
                        : TOP_MARGIN;
                mNoContactsPermissionPicView.setLayoutParams(marginLayoutParams);
            }
        });
    }

    /** getDialBtnImgResIds. */
    public static int[] getDialBtnImgResIds() {
        return DialpadFragment.DIAL_BTN_IMG_RES_ID;
    }

    /** getDialBtnImgResIdsBlack. */
    public static int[] getDialBtnImgResIdsBlack() {
        return DialpadFragment.DIAL_BTN_IMG_RES_ID_BLK;
    }

    @Override
    public void adjustNoCallIconPosition() {
        // The call log repositions its empty icon only when the fragment is valid and the call-log
        // fragment is usable.
        if (!isFragmentValid()) {
            Log.warn(TAG, "Failed to adjustNoCallIconPosition due to fragment is invalid.");
            return;
        }

        getCallLogFeature().ifPresent(CallLogFeature::adjustNoCallIconPosition);
    }

    @Override
    public boolean canAnimatePlay() {
        return mAnimateHelper.isCanPlay();
    }

    /** Cancel the dialpad animation. */
    @Override
    public void cancelDialpadAnimation() {
        if (mAnimateHelper != null) {
            mAnimateHelper.cancel();
        }
    }

    /**
     * Implemented by the host activity and captured in onAttach. Tab selection and taps on the
     * missing-permission container ask it to check permissions.
     */
    public interface PermissionsCheckCallBack {
        void onCheckPermissions();
    }

}
