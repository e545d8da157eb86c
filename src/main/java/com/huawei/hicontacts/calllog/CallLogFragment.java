/*
 * Shows the device call log as a list inside a dialpad host, with filter tabs, reminder and
 * video-ring header cards, an empty-state view and, on split-screen layouts, a contact detail pane
 * beside the list. Lifecycle callbacks drive the presenter, which loads cursors and calls back
 * into showAllCallLog; that method feeds CallLogAdapter, switches the empty view and tells the
 * host dialpad feature about the result. Database observers, an UPDATE_YP broadcast receiver, a
 * multi-SIM phone state listener and a parallel-mode listener trigger reloads or header rebuilds.
 * Several of these reach the fragment only through weak references or a main-looper handler.
 * onCreate must build the presenter, adapter and handler before onCreateView builds the views.
 * onResume registers the receiver and phone listener that onPause removes, and onDestroy removes
 * the observers, bus subscription and feature hub registration.
 */
package com.huawei.hicontacts.calllog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.TraceLogUtils;
import com.huawei.base.utils.ViewCacheHelper;
import com.huawei.contacts.dialpadfeature.dialpad.facade.DialpadChildFeature;
import com.huawei.contacts.dialpadfeature.dialpad.facade.DialpadFeature;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.AbsFeature;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubService;
import com.huawei.contacts.dialpadfeature.dialpad.util.CallLogUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.ActivityHelper;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontactlib.utils.LanguageUtil;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseWindow;
import com.huawei.hicontacts.base.IWindowContract;
import com.huawei.hicontacts.calllog.utils.CallLogInfo;
import com.huawei.hicontacts.calllog.videoring.IVideoRingPresenter;
import com.huawei.hicontacts.calllog.videoring.VideoRingPresenter;
import com.huawei.hicontacts.calllog.videoring.VideoRingViewRefreshCallBack;
import com.huawei.hicontacts.callreminder.CallReminderPresenter;
import com.huawei.hicontacts.delete.ExtendedContactSaveService;
import com.huawei.hicontacts.faform.FaSyncInfo;
import com.huawei.hicontacts.meetime.DevicesGuideTipsPresenter;
import com.huawei.hicontacts.meetime.DevicesGuideTipsPresenterKt;
import com.huawei.hicontacts.meetime.hicontacts.HideDialPadEvent;
import com.huawei.hicontacts.meetime.profile.ProfileDeviceObserver;
import com.huawei.hicontacts.sim.SimFactoryManager;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.Constants;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.ExceptionCapture;
import com.huawei.hicontacts.utils.FragmentJumpHelper;
import com.huawei.hicontacts.utils.HiCallIncomingCallHelper;
import com.huawei.hicontacts.utils.HiCallInterworkingHelper;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.utils.ReflectionUtil;
import com.huawei.hicontacts.utils.RemoveSpiltFragmentEvent;
import com.huawei.hicontacts.utils.SharedPreferencesUtils;
import com.huawei.hicontacts.utils.SplitScreenSelectedHelper;
import com.huawei.hicontacts.widget.HiContactOverScrollLayout;
import com.huawei.hicontacts.widget.SuspentionScroller;
import com.huawei.meetime.common.utils.ViewUtils;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.vendor.api.os.BuildApi;
import com.huawei.meetime.vendor.api.widget.ListViewApi;
import com.huawei.meetime.vendor.widget.MeeTimeListView;
import com.huawei.uikit.hwoverscrolllayout.widget.HwLinkageViewInfoCallBack;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOnOverScrollListener;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Acts as the presenter's view, the adapter's fetch callback, the list scroll listener, a window
 * callback client and a child feature registered with the host's feature hub service. All these
 * roles share the single mAdapter, mPresenter and mListView created in onCreate and onCreateView,
 * and most callbacks use them directly. On HiCar screens the reminder and video-ring presenters
 * are never built, so those two fields stay null there.
 */
public class CallLogFragment extends Fragment implements ICallLogContract.CallLogView, CallLogAdapter.CallFetcher, CallLogScrollListener, IWindowContract, DialpadChildFeature, VideoRingViewRefreshCallBack {
    public static final int ALL_CALLS = 0;
    private static final int CORE_POOL_SIZE = 2;
    public static final String EXTRA_CALL_TYPE_FILTER = "call_type_filter";
    private static final String EXTRA_SUSPENTIONSCROLLER_IS_VISIBLE = "extra_suspentionscroller_is_visible";
    private static final int FOLDED_STATE = 0;
    public static final int MESSAGE_SUCCESS_ADD = 20;
    public static final int MESSAGE_SUCCESS_DELETE = 10;
    private static final int MSG_PARALLEL_MODE_CHANGE = 1001;
    private static final String PERMISSION_HW_CONTACTS_ALL = "com.huawei.contacts.permission.HW_CONTACTS_ALL";
    private static final int QUERY_JUST_RESUME_ONCE = 1;
    private static final String REFERENCE_IS_SHOW_GUIDE = "reference_is_show_guide";
    public static final int SERVER_ABNORMAL = 404;
    private static final String TAG = CallLogFragment.class.getSimpleName();
    public static final int UNABLE_CONNECT_SERVER = 20500;
    public static final String UNABLE_CONNECT_SERVER_TAG = "UnableConnectServer";
    private static final int UNFOLDED_STATE = 1;
    public static final int UPPER_LIMIT_REACHED = 20202;
    public static final String UPPER_LIMIT_REACHED_TAG = "upperLimitReached";
    private CallLogAdapter mAdapter;
    /**
     * Last bottom margin applied to the list by resetListViewHeight. It starts at 0 and lets that
     * method skip relayout when the dialer height has not changed.
     */
    private int mCachedListViewMarginBottom;
    private View mCallLogListLayout;
    private CallLogObserver mCallLogObserver;
    private ICallLogTypeFilterView mCallLogTypeFilterView;
    private CallReminderPresenter mCallReminderPresenter;
    private CallLogRefreshReceiver mRefreshReceiver;
    private ContactObserver mContactObserver;
    private Context mContext;
    /**
     * Number, call ids and intent of the entry last opened in the split-screen pane, recorded by
     * jumpToContactInFragment. deleteItemsWithAnimator and the blacklist menu compare against them
     * to decide whether the open pane shows the affected entry.
     */
    private long[] mCurrentCallIds;
    private Intent mCurrentCallLogIntent;
    private String mCurrentNumber;
    private LinearLayout mEmptyTextParentView;
    private TextView mEmptyView;
    private ViewStub mEmptyViewStub;
    private DevicesGuideTipsPresenter mGuideTipsPresenter;
    private HiContactOverScrollLayout mHwOverScrollLayout;
    private HwScrollbarView mHwScrollbarView;
    private boolean mIsLandscape;
    private boolean mIsMultiSim;
    private MeeTimeListView mListView;
    private Handler mMsgHandler;
    private CallPhoneStateListener mPhoneStateListener;
    private ICallLogContract.Presenter mPresenter;
    private LinearLayout mSearchGuide;
    private HwSubTabWidget mSubTabWidget;
    private SuspentionScroller mSuspentionScroller;
    /**
     * 1 when the fold screen was unfolded at the last check, else 0, matching UNFOLDED_STATE and
     * FOLDED_STATE. onConfigurationChanged compares against it to notice a fold change.
     */
    private int mUnfoldedState;
    private View mView;
    /**
     * Set by the presenter through setCallLogQueryStatus. While true, showAllCallLog skips the
     * extra full reload that normally follows a cold-boot cursor that reached the query limit.
     */
    private boolean isQueryByCallLogFragment;
    private Activity mActivity;
    private View mSuspentionHeaderView;
    private IVideoRingPresenter videoRingTonePresenter;
    /**
     * Set when the HiCar centre key is pressed on a tab other than the current filter. The next
     * showAllCallLog consumes it in updateFocusForHiCarByCallLogCount to move focus into the
     * freshly loaded list.
     */
    private boolean mIsFocusOnListAfterLoad = false;
    /**
     * Header views currently attached to the list, in the order they were added. updateHeaderViews
     * removes exactly these before rebuilding, and getCalllogTipsHeight sums their heights for the
     * empty-state top margin.
     */
    private List<View> mHeaderViews = new ArrayList<>(1);
    /**
     * Bound to the looper of the thread that constructs the fragment. It carries posted and
     * delayed UI work such as the feature hub registration, the blacklist follow-up and the
     * delayed list height reset.
     */
    private Handler mHandler = new Handler();
    /**
     * True while parallel mode or car login is active. prepareHeaderViews recomputes it, and
     * MessageHandler overwrites it when parallel mode changes. It decides whether the reminder
     * header, sync-device view and device guide tips appear.
     */
    private boolean mIsMultiDeviceLogIn = false;
    private boolean isContentEmpty = true;
    /**
     * Whether the last cursor given to showAllCallLog was null or empty. It controls whether the
     * empty text itself shows and is passed to the host's pinyin guide.
     */
    private boolean isCallLogEmpty;
    private Bundle mSavedInstanceState;
    private DeleteCallLogDialog mDeleteCallLogDialog;
    /**
     * Latch so that only the first top overscroll of a touch gesture hides the dialpad and
     * animates the sub tab. It is re-armed on finger up, on tab reselect or selection, and through
     * resetIsNewOnTopOverScroll.
     */
    private boolean mIsNewOnTopOverScroll = false;
    /**
     * True from a fling (scroll state 2) until idle (0). onScrollCallLog uses it to bring the tab
     * header back while flinging away from the top.
     */
    private boolean isScrollStateFling;
    /**
     * True while list row 0 is visible. setCallLogFullScreen uses it to restore a tab header
     * collapsed by negative padding.
     */
    private boolean mIsCallLogScrollFirstVisibleItem;
    private CallLogListOnKeyListenerForHiCar callLogListOnKeyListenerForHiCar;
    private ProfileDeviceObserver mProfileDeviceObserver = null;
    /**
     * Whether this tab is the one selected in the host. onResume and onStop clear missed-call
     * notifications only while it is true, and refresInComingCall requires it.
     */
    private boolean mIsFragmentSelected = false;
    /**
     * Set on selection and on configuration change. showContactDetails passes it as
     * isNeedLoadFragment for the first detail jump and then clears it, so later jumps reuse the
     * pane already loaded.
     */
    private boolean mJoinFragmentSelected = false;
    /**
     * Runs the missed-call query started from refresInComingCall off the main thread; onDestroy
     * shuts it down.
     */
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(2);
    /**
     * Only posts MSG_PARALLEL_MODE_CHANGE (1001) with the new flag to mMsgHandler, so the header
     * rebuild in MessageHandler runs on the main looper. The listener is added in onCreate and
     * removed in onDestroy.
     */
    private RegisterModeUtils.IParallelModeChangeListener mParallecModeListener = isParallelMode ->
            this.mMsgHandler.obtainMessage(1001, Boolean.valueOf(isParallelMode)).sendToTarget();

    /**
     * Implemented by CallLogFilterViewTab. initFilterView builds the call-type tabs into the given
     * header with filterType selected, and the callback reports taps. onResume calls
     * initFilterView again in split screen after clearing the tab widget.
     */
    public interface ICallLogTypeFilterView {
        void initFilterView(View headerView, int filterType);

        void setOnItemSelectCallback(ICallLogFilterSelectedCallback callback);
    }

    /**
     * Receives the tapped filter type and whether its tab is now selected. It is wired to
     * onTypeFilterSelected.
     */
    public interface ICallLogFilterSelectedCallback {
        void onTypeFilterSelected(int filterType, boolean isSelected);
    }

    /**
     * Handles parallel-mode changes on the main looper and holds the fragment only weakly, so a
     * pending message does not keep a destroyed fragment reachable. Messages are dropped once the
     * fragment is detached or its activity is finishing or destroyed.
     */
    public static final class MessageHandler extends Handler {
        private WeakReference<CallLogFragment> mWeakRef;

        public MessageHandler(CallLogFragment callLogFragment) {
            super(Looper.getMainLooper());
            this.mWeakRef = new WeakReference<>(callLogFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CallLogFragment callLogFragment = this.mWeakRef.get();
            if (callLogFragment != null && callLogFragment.isFragmentValid() && msg != null) {
                if (msg.what == 1001 && (msg.obj instanceof Boolean)) {
                    callLogFragment.mIsMultiDeviceLogIn = ((Boolean) msg.obj).booleanValue();
                    Log.info(CallLogFragment.TAG, "parallel mode changeTo: " + callLogFragment.mIsMultiDeviceLogIn);
                    callLogFragment.updateHeaderViews(true, false);
                    // After the headers are rebuilt for the new mode, the device guide tips stop
                    // when they are not due and multi-device login has ended. If parallel mode
                    // turned on, the tips are left for onResume to start.
                    if (!DevicesGuideTipsPresenterKt.isShowMultipleDevicesManageTips(callLogFragment.mContext) && callLogFragment.mGuideTipsPresenter != null && !callLogFragment.mIsMultiDeviceLogIn) {
                        callLogFragment.mGuideTipsPresenter.stop();
                    }
                }
            }
        }
    }

    /**
     * Runs when the call log database changes. It asks the presenter for a refresh against the
     * adapter, and skips this when the fragment is gone or detached, the activity is invalid, or
     * the presenter or adapter is not built yet.
     */
    public static class CallLogObserver implements BaseObserver {
        private WeakReference<CallLogFragment> mWeakRefCallLog;

        public CallLogObserver(CallLogFragment callLogFragment) {
            this.mWeakRefCallLog = new WeakReference<>(callLogFragment);
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.debug(CallLogFragment.TAG, "Call log changed.");
            CallLogFragment callLogFragment = this.mWeakRefCallLog.get();
            if (callLogFragment != null && callLogFragment.isAdded()) {
                FragmentActivity activity = callLogFragment.getActivity();
                if (!ActivityHelper.isActivityValid(activity)) {
                    return;
                }
                if (!(callLogFragment.mPresenter == null || callLogFragment.mAdapter == null)) {
                    callLogFragment.mPresenter.setRefreshDataRequired(false, callLogFragment.mAdapter, activity);
                }
            }
        }
    }

    /**
     * Runs when the contacts database changes. It delegates to hasValueRefreshCallLog, which
     * reloads only when the list already holds rows.
     */
    public static class ContactObserver implements BaseObserver {
        private WeakReference<CallLogFragment> mWeakRefCallLog;

        public ContactObserver(CallLogFragment callLogFragment) {
            this.mWeakRefCallLog = new WeakReference<>(callLogFragment);
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.debug(CallLogFragment.TAG, "Contact changed.");
            CallLogFragment callLogFragment = this.mWeakRefCallLog.get();
            if (callLogFragment != null) {
                callLogFragment.hasValueRefreshCallLog();
            }
        }
    }

    /**
     * EventBus handler on the main thread. It drops the adapter's clicked-row highlight, closes
     * the detail or message pane and clears the split-screen tag, in that order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeSpiltFragment(RemoveSpiltFragmentEvent event) {
        clearClickedFlag();
        DialpadUtils.removeDetailOrMessageFragment(this.mActivity);
        clearSplitScreenTag();
    }

    /**
     * Guard for delayed and external callbacks before they touch views or the activity: the
     * fragment is added and the activity exists and is neither finishing nor destroyed.
     */
    private boolean isFragmentValid() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }

    /**
     * True when split screen is needed and the current orientation is landscape (2). In that case
     * a top overscroll leaves the dialpad as it is.
     */
    private boolean isPadLandSpaceAndSplitScreen() {
        return CommonUtilMethods.calcIfNeedSplitScreen() && this.mContext.getResources().getConfiguration().orientation == 2;
    }

    /**
     * Builds the presenter, handler and adapter that onCreateView and onResume depend on. The
     * presenter gets savedInstanceState before the adapter is built, and the adapter then receives
     * the presenter. Feature hub registration is posted to mHandler, so it runs after this
     * callback returns.
     */
    @Override
    @TargetApi(5)
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate start");
        TraceLogUtils.beginTrace("CallLogFragment_onCreate");
        super.onCreate(savedInstanceState);
        this.mSavedInstanceState = savedInstanceState;
        FragmentActivity fragmentActivity = getActivity();
        this.mActivity = fragmentActivity;
        this.mContext = fragmentActivity;
        this.mPresenter = new CallLogPresenter(this, this.mContext);
        this.mMsgHandler = new MessageHandler(this);
        this.mIsLandscape = getResources().getConfiguration().orientation == 2;
        this.mPresenter.onCreate(savedInstanceState, this.mActivity);
        this.mPresenter.setCallLogFragment(this);
        this.mAdapter = new CallLogAdapter(this.mContext, this, this.mPresenter);
        this.mIsMultiSim = SimFactoryManager.isDualSim();
        // Registers the profile device observer and runs a first device query; onDestroy
        // unregisters the observer.
        ProfileDeviceObserver profileDeviceObserver = new ProfileDeviceObserver(this.mContext, true);
        this.mProfileDeviceObserver = profileDeviceObserver;
        profileDeviceObserver.registerContentObserver();
        this.mProfileDeviceObserver.queryDeviceList();
        // Treats a newly created fragment as selected: missed-call notifications are cleared, new
        // calls are marked old and the unread count is synced.
        onCurrentFragmentSelected();
        setHasOptionsMenu(false);
        this.mRefreshReceiver = new CallLogRefreshReceiver();
        this.mPhoneStateListener = new CallPhoneStateListener();
        Log.info(TAG, "fontsize IS_LARGE_OR_MORE==" + Constants.isFontSizeLargeOrMore() + " REAL_Dpi==" + ContactDpiAdapter.getRealDpi());
        this.mUnfoldedState = CommonUtilMethods.isUnfoldedState(this.mContext) ? 1 : 0;
        this.mHandler.post(() -> {
            Object service = this.mContext.getSystemService("com.huawei.app.feature.feature_hub_service");
            if (service instanceof FeatureHubService) {
                ((FeatureHubService) service).registerService(getActivity(), this);
            }
        });
        RegisterModeUtils.addParallelListener(this.mParallecModeListener);
        // EventBus throws when the same subscriber registers twice, hence the check. onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Outside a UI mode change, any split-screen selection and clicked-row highlight left from
        // before are reset. During a UI mode change they are kept.
        if (!DisplayShareUtils.isUiModeChange(this.mContext)) {
            SplitScreenSelectedHelper.clear(1);
            CallLogAdapter callLogAdapter = this.mAdapter;
            if (callLogAdapter != null) {
                callLogAdapter.clearClickedFlag();
            }
        }
        TraceLogUtils.endTrace("CallLogFragment_onCreate");
        LogUtils.info(TAG, "onCreate end");
    }

    /**
     * Takes a pre-inflated layout from ViewCacheHelper when one exists, otherwise inflates
     * synchronously. Views are built in a fixed order: initView finds the list layout and
     * scrollbar, initListView binds the list to that scrollbar, and initHwOverScrollLayout
     * attaches the list. Headers, listeners and database observers are added only while the
     * activity is still alive; otherwise the bare view is returned.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView start");
        TraceLogUtils.beginTrace("CallLogFragment_onCreateView");
        this.mView = ViewCacheHelper.getInstance().obtainCacheView(this.mContext, R.layout.calllog_fragment_ui).orElse(null);
        if (this.mView == null) {
            LogUtils.warn(TAG, "CallLogFragment view not async inflate");
            this.mView = inflater.inflate(R.layout.calllog_fragment_ui, (ViewGroup) null, false);
        }
        AnkoCallLogKt.onCreateCallLogFragmentUi(this.mView, this.mContext, this.mIsLandscape);
        initView();
        initListView(inflater);
        initHwOverScrollLayout();
        setLoadingIndicator(true);
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || !isAdded()) {
            TraceLogUtils.endTrace("CallLogFragment_onCreateView");
            Log.warn(TAG, "onCreateView, activity is finish or detached, return.");
            return this.mView;
        }
        addListHeaders();
        setListeners();
        // The floating tab header starts hidden in three cases: the all-calls filter (0), saved
        // state recording it as hidden, or a HiCar screen. The saved flag defaults to true, so a
        // missing key keeps the header.
        if (this.mPresenter.getCurrentCallTypeFilter() == 0 || (savedInstanceState != null && !BundleHelper.getSafeBoolean(savedInstanceState, EXTRA_SUSPENTIONSCROLLER_IS_VISIBLE, true)) || HiCarUtils.isInHiCarScreen(this.mActivity)) {
            this.mSuspentionScroller.hideSuspention();
        }
        // registerContentResolver returns early when observers already exist, so recreating the
        // view adds no duplicates.
        registerContentResolver();
        TraceLogUtils.endTrace("CallLogFragment_onCreateView");
        LogUtils.info(TAG, "onCreateView end");
        return this.mView;
    }

    /**
     * Builds the floating header that holds the filter tabs. A HiCar or normal tab layout, cached
     * or freshly inflated, replaces the stub, and the filter view selects the presenter's saved
     * tab. The header is measured before SuspentionScroller receives it together with the list and
     * scrollbar. adjustNoCallIconPosition is the scroller's suspention callback.
     */
    private void addListViewSelectedHeader() {
        this.mCallLogTypeFilterView = new CallLogFilterViewTab(this.mContext);
        this.mCallLogTypeFilterView.setOnItemSelectCallback((filterType, isSelected) -> onTypeFilterSelected(filterType, isSelected));
        this.mSuspentionHeaderView = AnkoCallLogKt.createCallLogTabContainer(this.mContext);
        ViewStub container = (ViewStub) this.mSuspentionHeaderView.findViewById(R.id.btn_status_group_parent_stub);
        int currentResId = HiCarUtils.isInHiCarScreen(this.mContext) ? R.layout.hicar_contacts_calllog_subtab : R.layout.contacts_calllog_subtab;
        View subTabChild = ViewCacheHelper.getInstance().obtainCacheView(this.mContext, currentResId).orElse(null);
        if (subTabChild == null) {
            Log.warn(TAG, "call log sub tab view  not async inflate yet");
            subTabChild = LayoutInflater.from(this.mContext).inflate(currentResId, (ViewGroup) null, false);
        }
        AnkoCallLogKt.replaceViewSubWithView(container, subTabChild);
        this.mSubTabWidget = (HwSubTabWidget) this.mSuspentionHeaderView.findViewById(R.id.calllog_subtabwidget);
        int index = this.mPresenter.getCallLogTabFilterType();
        this.mCallLogTypeFilterView.initFilterView(this.mSuspentionHeaderView, index);
        DialpadUtils.measureView(this.mSuspentionHeaderView);
        this.mSuspentionScroller.setSuspentionView(this.mSuspentionHeaderView);
        this.mSuspentionScroller.setListViewAndScrollbarView(this.mListView, this.mHwScrollbarView);
        this.mSuspentionScroller.setSuspentionCallback(this::adjustNoCallIconPosition);
        this.mSuspentionScroller.init();
        ViewUtils.setDisplayCutoutAdapter(getContext(), getActivity(), this.mSubTabWidget);
    }

    /**
     * Reselecting the tab closes open swipe rows, scrolls to the top and re-arms the
     * top-overscroll latch.
     */
    @Override
    public void onBottomNavItemReselected() {
        closeSwipeLayout();
        scrollToTop();
        this.mIsNewOnTopOverScroll = true;
    }

    /**
     * Leaving the tab clears missed-call notifications, marks new calls old, resyncs the unread
     * missed count and stops the guide tips.
     */
    @Override
    public void onFragmentUnselected() {
        this.mIsFragmentSelected = false;
        clearMissedCallNotification();
        reportAwarenessData();
        guideTipStop();
    }

    @Override
    public void onCurrentFragmentSelected() {
        this.mIsNewOnTopOverScroll = true;
        this.mIsFragmentSelected = true;
        this.mJoinFragmentSelected = true;
        clearMissedCallNotification();
        reportAwarenessData();
        // In split screen, when no row is highlighted (-1) but a pane is still open, the pane is
        // closed, its tag cleared and the dialpad shown.
        if (DisplayShareUtils.isNeedSplitScreen(this.mActivity) && this.mAdapter.getClickedCalllogID() == -1 && haveFragmentInSplit()) {
            DialpadUtils.removeDetailOrMessageFragment(this.mActivity);
            clearSplitScreenTag();
            showDialpad();
        }
    }

    /**
     * Does nothing until the presenter exists. Otherwise it removes missed-call notifications and
     * has the presenter mark new calls as old.
     */
    private void clearMissedCallNotification() {
        if (this.mPresenter != null) {
            Log.info(TAG, "clearMissedCallNotification");
            ExtendedContactSaveService.MissedCallNotificationManager.removeMissedCallNotifications(this.mContext);
            this.mPresenter.markNewCallsAsOld();
        }
    }

    /**
     * Runs the unread missed-call sync on the shared contacts thread pool rather than the calling
     * thread.
     */
    private void reportAwarenessData() {
        if (this.mPresenter != null) {
            Log.info(TAG, "reportAwarenessData:");
            ContactsThreadPool.getInstance().execute(() -> FaSyncInfo.syncUnReadMissedCallForFa(getContext()));
        }
    }

    /**
     * Registers both database observers at most once. onDestroy removes them and nulls the fields,
     * so a later call can register again.
     */
    private void registerContentResolver() {
        if (this.mCallLogObserver != null || this.mContactObserver != null) {
            return;
        }
        this.mCallLogObserver = new CallLogObserver(this);
        this.mContactObserver = new ContactObserver(this);
        ObserverMgrProxyApi.create().addContactsDbChangeListener(this.mContactObserver);
        ObserverMgrProxyApi.create().addCallLogDbChangeListener(this.mCallLogObserver);
    }

    /**
     * Uses call-log cursors queried early at cold boot, if such a query was started. A fresh start
     * uses the asynchronous getter and a restored instance the synchronous one, and both get a
     * listener for late results. An empty list means the query is still running and the listener
     * will deliver later. Otherwise index 0 is the main cursor and index 1 the extra cursor.
     */
    private void getColdBootQueried() {
        if (!ColdBootCallQueryHelper.getInstance().isColdBootCallLogQueryStart()) {
            return;
        }
        List<Cursor> listCursor;
        ColdBootCallLogListener coldbootListener = new ColdBootCallLogListener(this);
        if (this.mSavedInstanceState == null) {
            listCursor = ColdBootCallQueryHelper.getInstance().getBootCallLogCursor(coldbootListener);
        } else {
            listCursor = ColdBootCallQueryHelper.getInstance().getBootCallLogCurSync(coldbootListener);
        }
        if (listCursor.isEmpty()) {
            Log.info(TAG, "cold boot helper no cache cursor, need wait");
            return;
        }
        Log.info(TAG, "cold boot helper has cache cursor");
        showAllCallLog(listCursor.get(0), listCursor.get(1), true);
    }

    /**
     * Builds the long-press menu from the status the presenter parses for the pressed row. Nothing
     * is shown on a HiCar screen or when the row cannot be parsed. Items are added in a fixed
     * order: mark, new contact, save to existing, edit before call, copy, blacklist, then the
     * delete entries.
     */
    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, @Nullable ContextMenu.ContextMenuInfo menuInfo) {
        if (menuInfo == null) {
            return;
        }
        if (HiCarUtils.isInHiCarScreen(this.mContext)) {
            return;
        }
        CallLogPresenter.CallLogContextMenuStatus status = this.mPresenter.parseCallLogContextMenuStatus(menuInfo);
        if (status == null) {
            return;
        }
        menu.setHeaderTitle(status.getMenuTitle());
        if (status.isDisplayMarkAs()) {
            menu.add(R.string.menu_mark_as).setOnMenuItemClickListener(item -> {
                this.mPresenter.onNumberMarkClicked(status);
                return true;
            });
        }
        if (status.isDisplayNewContact()) {
            menu.add(R.string.pickerNewContactText).setOnMenuItemClickListener(item -> {
                this.mPresenter.onCreateNewContactClicked(status);
                HiAnalyticsHelper.report(6413);
                return true;
            });
        }
        if (status.isDisplaySaveToExistContact()) {
            menu.add(R.string.contact_saveto_existed_contact).setOnMenuItemClickListener(item -> {
                this.mPresenter.onSaveToExistingContactClicked(status);
                HiAnalyticsHelper.report(6412);
                return true;
            });
        }
        editBeforeMenu(status, menu);
        copyNumberMenu(status, menu);
        add2BlacklistMenu(status, menu);
        deleteCallLog(status, menu);
    }

    /**
     * Before the presenter handles edit-before-call, any split-screen detail pane and its tag are
     * cleared.
     */
    private void editBeforeMenu(final CallLogPresenter.CallLogContextMenuStatus status, @NonNull ContextMenu menu) {
        if (status.isDisplayEditBeforeCall()) {
            menu.add(R.string.recentCalls_editBeforeCall).setOnMenuItemClickListener(item -> {
                if (DisplayShareUtils.isNeedSplitScreen(this.mActivity)) {
                    DialpadUtils.removeDetailOrMessageFragment(this.mActivity);
                    clearSplitScreenTag();
                }
                this.mPresenter.onEditBeforeCallClicked(status);
                return true;
            });
        }
    }

    private void copyNumberMenu(final CallLogPresenter.CallLogContextMenuStatus status, @NonNull ContextMenu menu) {
        if (status.isDisplayCopyNumber()) {
            menu.add(R.string.menu_copy_number).setOnMenuItemClickListener(item -> {
                this.mPresenter.onCopyNumberClicked(status);
                return true;
            });
        }
    }

    private void add2BlacklistMenu(final CallLogPresenter.CallLogContextMenuStatus status, @NonNull ContextMenu menu) {
        if (status.isDisplayBlackList()) {
            menu.add(status.getBlackListMenuTitle()).setOnMenuItemClickListener(item -> {
                this.mPresenter.onAddBlackListClicked(status, item.getTitle());
                // Reopen the detail page of the number shown in split screen after the blacklist change
                this.mHandler.postDelayed(() -> {
                    if (status.getMContactInfo() != null && TextUtils.equals(this.mCurrentNumber, status.getMContactInfo().formattedNumber)) {
                        jumpToContactInFragment(this.mCurrentCallLogIntent, true);
                    }
                }, 500L);
                return true;
            });
        }
    }

    /**
     * Single delete opens the confirmation dialog for the pressed row. Batch delete opens the
     * multi-selection screen with the current filter.
     */
    private void deleteCallLog(final CallLogPresenter.CallLogContextMenuStatus status, @NonNull ContextMenu menu) {
        if (status.isDisplayDeleteEntry()) {
            menu.add(R.string.str_delete_call_log_entry).setOnMenuItemClickListener(item -> {
                performDeleteCalllog(status.getMViews());
                return true;
            });
        }
        if (status.isDisplayBatchDelete()) {
            menu.add(R.string.calllog_batch_delete).setOnMenuItemClickListener(item -> {
                handleDeleteMultiCallLog();
                return true;
            });
        }
    }

    /**
     * Gets the delete intent from the IntentProvider kept in the secondary action view's tag. One
     * dialog instance is reused, and the intent is stored on it before it is shown, so
     * deleteItemsWithAnimator can read it back after confirmation. If the intent has no call ids,
     * the dialog is not shown.
     */
    private void performDeleteCalllog(CallLogListItemViews callLogListItemViews) {
        if (callLogListItemViews != null) {
            Object tag = callLogListItemViews.getSecondaryActionView().getTag();
            if (tag instanceof IntentProvider) {
                Intent intent = ((IntentProvider) tag).getIntent(this.mActivity);
                if (intent == null) {
                    Log.warn(TAG, "performDeleteCalllog fail for intent is null");
                    return;
                }
                if (this.mDeleteCallLogDialog == null) {
                    this.mDeleteCallLogDialog = new DeleteCallLogDialog();
                }
                long[] ids = IntentHelper.getLongArrayExtra(intent, "EXTRA_CALL_LOG_IDS");
                this.mDeleteCallLogDialog.setDeleteCallLogIntent(intent);
                this.mDeleteCallLogDialog.setCancelable(false);
                if (ids != null) {
                    this.mDeleteCallLogDialog.show(getFragmentManager(), ids, 1, false, this);
                }
            }
        }
    }

    /**
     * Called back by the dialog after confirmation. The adapter animates the rows out using the
     * stored intent. If the deleted entry is the one open in the split pane, the pane is closed,
     * the highlight cleared and the dialpad shown again.
     */
    @Override
    public void deleteItemsWithAnimator() {
        DeleteCallLogDialog deleteCallLogDialog = this.mDeleteCallLogDialog;
        if (deleteCallLogDialog == null) {
            Log.error(TAG, "deleteItemsWithAnimator invoked error");
            return;
        }
        Intent intent = deleteCallLogDialog.getDeleteCallLogIntent();
        if (intent == null) {
            Log.error(TAG, "deleteItemsWithAnimator error for intent is null");
            return;
        }
        this.mAdapter.deleteItemsWithAnimator(intent);
        String number = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_FORMATTED_NUM");
        long[] ids = IntentHelper.getLongArrayExtra(intent, "EXTRA_CALL_LOG_IDS");
        // The number must match, and the id arrays must match element by element. For example, a
        // pane opened for ids {12, 15} closes only when exactly {12, 15} is deleted; deleting {12}
        // alone leaves it open.
        if (TextUtils.equals(this.mCurrentNumber, number) && Arrays.equals(this.mCurrentCallIds, ids)) {
            DialpadUtils.removeDetailOrMessageFragment(this.mActivity);
            clearClickedFlag();
            showDialpad();
            clearSplitScreenTag();
        }
    }

    /**
     * Shows the dialpad through the host feature, and does nothing when no valid host is attached.
     */
    private void showDialpad() {
        DialpadFeature feature = getParentFeatureService(this.mContext);
        if (feature != null) {
            feature.showOrHidePad(true);
        }
    }

    /**
     * Copies the number into the dialpad edit field, then drops the highlight and closes the
     * split-screen pane.
     */
    @Override
    public void postNumberOnScreen(@NotNull String number) {
        DialpadFeature feature = getParentFeatureService(this.mContext);
        if (feature != null) {
            feature.copyTextToEditText(number);
        }
        clearClickedFlag();
        DialpadUtils.removeDetailOrMessageFragment(this.mActivity);
        clearSplitScreenTag();
    }

    @Override
    public void closeSwipeLayout() {
        CallLogAdapter callLogAdapter = this.mAdapter;
        if (callLogAdapter != null) {
            callLogAdapter.closeAllSwipeLayout(true);
        }
    }

    /**
     * Reloads only when the list holds more than one row, with header and footer views counted by
     * ListView.getCount, and the fragment is added with a valid activity. The preset and adapter
     * caches are cleared first, so the reload does not reuse cached entries.
     */
    @Override
    public void hasValueRefreshCallLog() {
        boolean listIsNotNull = false;
        if (this.mPresenter != null && this.mAdapter != null && this.mListView != null && this.mListView.getDelegateListView().getCount() > 1) {
            listIsNotNull = true;
        }
        if (isAdded() && listIsNotNull && ActivityHelper.isActivityValid(this.mActivity)) {
            this.mPresenter.clearPresetCache();
            this.mAdapter.invalidateCache();
            this.mPresenter.setRefreshDataRequired(false, this.mAdapter, this.mActivity);
        }
    }

    /**
     * Applies the dialer-dependent bottom margin now and again 200 ms later, which picks up a
     * dialer height that changed in between. The delayed run is posted only while the fragment is
     * valid.
     */
    @Override
    public void resetContentView() {
        resetListViewHeight();
        if (isFragmentValid()) {
            this.mHandler.postDelayed(this::resetListViewHeight, 200L);
        }
    }

    /**
     * Scroll-to-top stays enabled only while this page is visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MeeTimeListView meeTimeListView = this.mListView;
        if (meeTimeListView != null) {
            ReflectionUtil.setListViewScrollTopEnabled(meeTimeListView.getDelegateListView(), isVisibleToUser);
        }
    }

    /**
     * Each resume rebuilds the headers with the video ring as a header, lets the presenter reload
     * and uses any cold-boot cursors. It also registers the UPDATE_YP receiver and, with two SIMs,
     * the call state listener; onPause undoes those two registrations.
     */
    @Override
    public void onResume() {
        TraceLogUtils.beginTrace("CallLogFragment_onResume");
        super.onResume();
        updateHeaderViews(false, true);
        this.mPresenter.checkMergerStatusChanged();
        this.mPresenter.onResume(this.mHandler, this.mAdapter, this.mListView, this.mActivity, ColdBootCallQueryHelper.getInstance().isColdBootCallLogQueryStart());
        // Runs after presenter.onResume, so a cached cold-boot cursor is shown at once through
        // showAllCallLog.
        getColdBootQueried();
        this.mPresenter.setSpecialNumbersMap();
        registerRefreshReceiver();
        refresInComingCall();
        CallReminderPresenter callReminderPresenter = this.mCallReminderPresenter;
        if (callReminderPresenter != null) {
            callReminderPresenter.refreshErrorNetworkView();
        }
        DevicesGuideTipsPresenter devicesGuideTipsPresenter = this.mGuideTipsPresenter;
        if (devicesGuideTipsPresenter != null && this.mIsMultiDeviceLogIn) {
            devicesGuideTipsPresenter.start();
        }
        // The flag is reset before listening, so the first call state callback after registration
        // is ignored (see CallPhoneStateListener). 32 is PhoneStateListener's call-state flag.
        if (this.mIsMultiSim) {
            this.mPhoneStateListener.disableFirstCallStateChangedRequired();
            SimFactoryManager.listenPhoneState(this.mPhoneStateListener, 32);
        }
        MeeTimeListView meeTimeListView = this.mListView;
        if (meeTimeListView != null) {
            meeTimeListView.setScrollTopEnable(true);
        }
        if (EmuiFeatureManager.isSupportCallReminderFeature(this.mContext)) {
            CallReminderPresenter callReminderPresenter2 = this.mCallReminderPresenter;
            if (callReminderPresenter2 != null) {
                callReminderPresenter2.initCallReminderObserver();
                // While the reminder view is shown, a CALLLOG_REFRESH broadcast goes to the VoIP
                // service package on each resume.
                if (this.mCallReminderPresenter.isShowCallReminderView()) {
                    sendRefreshMissedCallBroadcast();
                }
            }
        }
        if (this.mIsFragmentSelected) {
            clearMissedCallNotification();
            reportAwarenessData();
        }
        // When the query count is 1 (the value of QUERY_JUST_RESUME_ONCE), one more fetch starts
        // here, passing filter -1 to the presenter.
        if (ColdBootCallQueryHelper.getInstance().getQueryCallLogTimes() == 1) {
            fetchCalls();
        }
        // In split screen the tabs are removed and rebuilt on each resume, keeping the tab index
        // that was selected.
        if (DisplayShareUtils.isNeedSplitScreen(this.mContext) && this.mSubTabWidget != null && this.mSuspentionHeaderView != null && this.mCallLogTypeFilterView != null) {
            int index = this.mSubTabWidget.getSelectedSubTabPostion();
            this.mSubTabWidget.removeAllSubTabs();
            this.mCallLogTypeFilterView.initFilterView(this.mSuspentionHeaderView, index);
        }
        CallLogAdapter callLogAdapter = this.mAdapter;
        // An empty adapter shows the empty view again, positioned against the headers rebuilt
        // above.
        if (callLogAdapter != null && callLogAdapter.isEmpty()) {
            showEmptyView(true);
        }
        TraceLogUtils.endTrace("CallLogFragment_onResume");
        LogUtils.info(TAG, "onResume end");
    }

    /**
     * Shows the incoming-call dialog at most once. It requires that the first-activate flag is not
     * yet saved, this tab is selected and the region value is 2. The missed-call query runs on
     * executor. When missed calls exist and the missed call log is unsupported, the flag is saved
     * before the dialog starts, so later resumes take the else branch.
     */
    private void refresInComingCall() {
        Context context = this.mContext;
        if (context == null) {
            Log.warn(TAG, "refresInComingCall context is null");
            return;
        }
        if (!HiCallInterworkingHelper.isFirstActivate(context) && this.mIsFragmentSelected && LoginUtils.getRegion() == 2) {
            this.executor.execute(() -> {
                boolean hasMissedCalls = CallLogInfo.checkForMissedCalls(this.mContext);
                Log.info(TAG, "checkForMissedCalls :" + hasMissedCalls);
                if (!HiCallIncomingCallHelper.isSupportMissedCallLog(this.mContext) && hasMissedCalls) {
                    HiCallInterworkingHelper.saveIsFirstActivate(this.mContext, true);
                    HiCallIncomingCallHelper.startShowIncomingCallDialog(getActivity());
                } else {
                    Log.info(TAG, "hide incomingCall dialog2");
                }
            });
        } else {
            Log.warn(TAG, "isFirstActivate : " + !HiCallInterworkingHelper.isFirstActivate(this.mContext)
                    + "IsFragmentSelected : " + this.mIsFragmentSelected
                    + "loginRegionContry : " + (LoginUtils.getRegion() == 2));
        }
    }

    /**
     * Only broadcasts from senders holding the HW_CONTACTS_ALL permission reach the receiver. It
     * is registered on every resume and unregistered on every pause; unregistering a receiver that
     * is not registered throws, so the two calls must stay paired.
     */
    private void registerRefreshReceiver() {
        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction("com.android.contacts.action.UPDATE_YP");
        this.mContext.registerReceiver(this.mRefreshReceiver, refreshFilter, "com.huawei.contacts.permission.HW_CONTACTS_ALL", null);
    }

    private void sendRefreshMissedCallBroadcast() {
        Intent intent = new Intent("hwvoipservice.intent.action.CALLLOG_REFRESH");
        intent.setPackage("com.huawei.hwvoipservice");
        this.mContext.sendBroadcast(intent);
    }

    /**
     * Hiding collapses the filter header when the filter is all calls. Scroll-to-top stays enabled
     * only while the fragment is shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.info(TAG, "onHiddenChanged:" + hidden);
        if (hidden) {
            hideCallLogTypeFilterView();
        }
        MeeTimeListView meeTimeListView = this.mListView;
        if (meeTimeListView != null) {
            ReflectionUtil.setListViewScrollTopEnabled(meeTimeListView.getDelegateListView(), !hidden);
        }
    }

    /**
     * Host-driven entry point for the same visibility handling as onHiddenChanged.
     */
    @Override
    public void notifyHiddenChanged(boolean hidden) {
        onHiddenChanged(hidden);
    }

    /**
     * Tells the presenter to pause, stops the phone listener (0 listens to nothing), unregisters
     * the receiver added in onResume, turns off scroll-to-top and stops the guide tips.
     */
    @Override
    public void onPause() {
        LogUtils.info(TAG, "onPause start");
        super.onPause();
        this.mPresenter.onPause(this.mAdapter, this.mActivity);
        if (this.mIsMultiSim) {
            SimFactoryManager.listenPhoneState(this.mPhoneStateListener, 0);
        }
        this.mContext.unregisterReceiver(this.mRefreshReceiver);
        MeeTimeListView meeTimeListView = this.mListView;
        if (meeTimeListView != null) {
            ReflectionUtil.setListViewScrollTopEnabled(meeTimeListView.getDelegateListView(), false);
        }
        guideTipStop();
        LogUtils.info(TAG, "onPause end");
    }

    @Override
    public void fetchCalls() {
        this.mPresenter.setCallLogFilter(-1);
    }

    /**
     * Applies only to the all-calls filter (0). It hides the floating tabs and realigns the
     * empty-state icon, because getTopMargin counts the tab height only while the tabs are
     * visible.
     */
    private void hideCallLogTypeFilterView() {
        ICallLogContract.Presenter presenter = this.mPresenter;
        if (presenter != null && presenter.getCurrentCallTypeFilter() == 0) {
            SuspentionScroller suspentionScroller = this.mSuspentionScroller;
            if (suspentionScroller != null) {
                suspentionScroller.hideSuspention();
            }
            adjustNoCallIconPosition();
        }
    }

    private void guideTipStop() {
        DevicesGuideTipsPresenter devicesGuideTipsPresenter = this.mGuideTipsPresenter;
        if (devicesGuideTipsPresenter != null) {
            devicesGuideTipsPresenter.stop();
        }
    }

    /**
     * Swipe rows are closed before super.onStop, so none is still open when the page returns.
     */
    @Override
    public void onStop() {
        this.mAdapter.closeAllSwipeLayout(true);
        super.onStop();
        this.mPresenter.onStop(this.mAdapter, this.mActivity);
        hideCallLogTypeFilterView();
        if (this.mIsFragmentSelected) {
            clearMissedCallNotification();
            reportAwarenessData();
        }
        LogUtils.info(TAG, "onStop end");
    }

    /**
     * Undoes the registrations of onCreate and onCreateView: EventBus, video ring presenter,
     * profile observer, both database observers, executor, presenter, reminder listeners, feature
     * hub and parallel-mode listener. The observer fields are nulled so registerContentResolver
     * could register again.
     */
    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy start");
        super.onDestroy();
        if (this.callLogListOnKeyListenerForHiCar != null) {
            this.callLogListOnKeyListenerForHiCar = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        IVideoRingPresenter iVideoRingPresenter = this.videoRingTonePresenter;
        if (iVideoRingPresenter != null) {
            iVideoRingPresenter.onDestroy();
        }
        ProfileDeviceObserver profileDeviceObserver = this.mProfileDeviceObserver;
        if (profileDeviceObserver != null) {
            profileDeviceObserver.unregisterContentObserver();
        }
        if (this.mCallLogObserver != null) {
            ObserverMgrProxyApi.create().removeCallLogDbChangeListener(this.mCallLogObserver);
            this.mCallLogObserver = null;
        }
        if (this.mContactObserver != null) {
            ObserverMgrProxyApi.create().removeContactsDbChangeListener(this.mContactObserver);
            this.mContactObserver = null;
        }
        this.executor.shutdown();
        this.mPresenter.onDestroy(this.mAdapter, this.mActivity);
        CallReminderPresenter callReminderPresenter = this.mCallReminderPresenter;
        if (callReminderPresenter != null) {
            callReminderPresenter.unregisterContentObserver();
            this.mCallReminderPresenter.unregisterPhoneListener();
            this.mCallReminderPresenter.unregisterNetworkListener();
        }
        Object service = this.mContext.getSystemService("com.huawei.app.feature.feature_hub_service");
        if (service instanceof FeatureHubService) {
            ((FeatureHubService) service).unregisterService(getActivity(), this);
        }
        RegisterModeUtils.removeParallelListener(this.mParallecModeListener);
        LogUtils.info(TAG, "onDestroy end");
    }

    /**
     * super.onSaveInstanceState is skipped only when split screen is needed and the bundle already
     * holds save_instance_state_manually = true. For any non-null bundle, the presenter state, the
     * selected sub tab index and the floating tab visibility are always written. onCreateView
     * reads the visibility back under EXTRA_SUSPENTIONSCROLLER_IS_VISIBLE.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (!CommonUtilMethods.calcIfNeedSplitScreen(this.mContext) || outState == null || !outState.getBoolean("save_instance_state_manually")) {
            super.onSaveInstanceState(outState);
        }
        if (outState != null) {
            this.mPresenter.onSaveInstanceState(outState, this.mAdapter);
            HwSubTabWidget hwSubTabWidget = this.mSubTabWidget;
            if (hwSubTabWidget != null) {
                outState.putInt("Button_GroupLayout_Selected", hwSubTabWidget.getSelectedSubTabPostion());
            }
            SuspentionScroller suspentionScroller = this.mSuspentionScroller;
            if (suspentionScroller != null) {
                outState.putBoolean(EXTRA_SUSPENTIONSCROLLER_IS_VISIBLE, suspentionScroller.isVisible());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreDeleteDialog();
    }

    /**
     * After recreation, a delete dialog may already exist in the parent fragment manager under the
     * tag DeleteCallLogDialog. It is adopted and, if it shows as a dialog, pointed back at this
     * fragment so its confirmation reaches deleteItemsWithAnimator.
     */
    private void restoreDeleteDialog() {
        Fragment fragment;
        if (isAdded() && (fragment = getParentFragmentManager().findFragmentByTag("DeleteCallLogDialog")) instanceof DeleteCallLogDialog) {
            this.mDeleteCallLogDialog = (DeleteCallLogDialog) fragment;
            if (this.mDeleteCallLogDialog.getShowsDialog()) {
                this.mDeleteCallLogDialog.setFragment(this);
            }
        }
    }

    @Override
    public void onStart() {
        LogUtils.info(TAG, "onStart start");
        super.onStart();
        this.mPresenter.onStart();
        LogUtils.info(TAG, "onStart end");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of -1 (RESULT_OK) with data for request 100 reloads the list. On EMUI SDK
        // levels at or above BuildApi's getVersionCodesEmui101 value, the returned data is also
        // applied as a number mark.
        if (resultCode == -1 && data != null && requestCode == 100) {
            this.mPresenter.setRefreshDataRequired(false, this.mAdapter, this.mActivity);
            if (BuildApi.create().getVersionEmuiSdkInt() >= BuildApi.create().getVersionCodesEmui101()) {
                CallLogUtils.numberMark(data, this.mContext);
            }
        }
    }

    /**
     * Runs only while the fragment is added and has a root view. It closes any open context menu,
     * re-arms the one-time pane load, and on split screen passes landscape to the adapter's focus
     * setting. A fold change redraws the rows when the display width is positive. Magic window or
     * portrait (1) reloads with the current filter. The empty view is re-evaluated, and when the
     * top split fragment type is 1, jumpToContactByDial runs again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isAdded() || getView() == null) {
            Log.info(TAG, "onConfigurationChanged not added or rootView is null.");
            return;
        }
        Activity activity = this.mActivity;
        if (activity != null) {
            activity.closeContextMenu();
        }
        this.mJoinFragmentSelected = true;
        DisplayMetrics dm = this.mContext.getResources().getDisplayMetrics();
        if (CommonUtilMethods.calcIfNeedSplitScreen(this.mContext)) {
            this.mAdapter.setIsNeedFocus(newConfig.orientation == 2);
        }
        int newState = CommonUtilMethods.isUnfoldedState(this.mContext) ? 1 : 0;
        if (this.mUnfoldedState != newState && CommonUtilMethods.isFoldScreen(this.mContext)) {
            this.mUnfoldedState = newState;
            if (dm.widthPixels > 0) {
                this.mListView.getDelegateListView().invalidateViews();
            }
        }
        if (CommonUtilMethods.isInMagicWindow(this.mContext) || newConfig.orientation == 1) {
            refreshCallLogWithCurrentFilter();
        }
        CallLogAdapter callLogAdapter = this.mAdapter;
        if (callLogAdapter == null || !callLogAdapter.isEmpty()) {
            showEmptyView(false);
        } else {
            showEmptyView(true);
        }
        if (SplitScreenSelectedHelper.getTopFragmentType(1) == 1) {
            SplitScreenSelectedHelper.jumpToContactByDial(getActivity());
        }
    }

    /**
     * Attaches the list as the overscroll body and the tab widgets as heads that scroll with it.
     * The linkage callback reports the host's expanded app bar status, or 0 without a valid host,
     * and reports a linkage view only when such a host exists. The lookups read mSubTabWidget and
     * mSuspentionHeaderView as they stand when this runs.
     */
    private void initHwOverScrollLayout() {
        this.mHwOverScrollLayout = (HiContactOverScrollLayout) this.mView.findViewById(R.id.dialpad_overscroll_layout);
        CallLogAdapter callLogAdapter = this.mAdapter;
        if (callLogAdapter != null) {
            callLogAdapter.setHwOverScrollLayout(this.mHwOverScrollLayout);
        }
        if (this.mListView != null) {
            this.mHwOverScrollLayout.setBodyChild(this.mListView.getDelegateListView());
        }
        this.mHwOverScrollLayout.setHeadChild(this.mSubTabWidget);
        this.mHwOverScrollLayout.setHeadChild(this.mSuspentionHeaderView);
        this.mHwOverScrollLayout.setHeadChildScrollWithBodyChildEnable(true);
        this.mHwOverScrollLayout.setLinkageViewInfoCallBack(new HwLinkageViewInfoCallBack() {
            @Override
            public int getLinkageViewHeight() {
                Log.debug(CallLogFragment.TAG, "CallLogFragment: getLinkageViewHeight()");
                return 0;
            }

            @Override
            public int getLinkageViewState() {
                DialpadFeature feature = CallLogFragment.this.getParentFeatureService(CallLogFragment.this.mContext);
                if (feature != null) {
                    return feature.getHwExPandedAppbarControllerStatus();
                }
                return 0;
            }

            @Override
            public boolean isLinkageViewOverScrolled() {
                Log.debug(CallLogFragment.TAG, "CallLogFragment: isLinkageViewOverScrolled()");
                return false;
            }

            @Override
            public boolean hasLinkageView() {
                return CallLogFragment.this.getParentFeatureService(CallLogFragment.this.mContext) != null;
            }
        });
        setHwOverScrollLayoutListener();
    }

    /**
     * Returns the dialpad host feature only when this fragment's activity is valid and the host is
     * a fragment that is added with a valid activity. Callers treat null as no dialpad and skip
     * their dialpad work.
     */
    @Override
    public DialpadFeature getParentFeatureService(Context target) {
        DialpadFeature feature = DialpadFeature.Companion.getDialpadFeatureService(this.mContext);
        if (!ActivityHelper.isActivityValid(getActivity()) || !(feature instanceof Fragment)) {
            return null;
        }
        Fragment parentFragment = (Fragment) feature;
        if (!parentFragment.isAdded() || !ActivityHelper.isActivityValid(parentFragment.getActivity())) {
            return null;
        }
        return feature;
    }

    /**
     * Looks up the child feature by name through the context's feature hub service; returns null
     * when the context is null or the service is not a FeatureHubService.
     */
    @Override
    @Nullable
    public <F extends AbsFeature> DialpadChildFeature getFeatureService(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        Object service = context.getSystemService("com.huawei.app.feature.feature_hub_service");
        if (service instanceof FeatureHubService) {
            return (DialpadChildFeature) ((FeatureHubService) service).getFeatureService("com.huawei.contacts.DialpadChildFeature");
        }
        return null;
    }

    @Override
    public boolean haveFragmentInSplit() {
        return SplitScreenSelectedHelper.haveFragmentInSplit(1);
    }

    @Override
    public void clearSplitScreenTag() {
        SplitScreenSelectedHelper.clear(1);
    }

    @Override
    public boolean isContentEmpty() {
        return this.isContentEmpty;
    }

    @Override
    public void setContentEmpty(boolean isEmpty) {
        this.isContentEmpty = isEmpty;
    }

    /**
     * Stretches the list to match its parent with the given bottom margin, which is applied only
     * to FrameLayout params. If the first row is visible and the tab header is pushed up by
     * negative top padding, the header is shown again.
     */
    @Override
    public void setCallLogFullScreen(int bottomMargin) {
        MeeTimeListView meeTimeListView = this.mListView;
        if (meeTimeListView == null) {
            Log.info(TAG, "Not perform onCreateView.");
            return;
        }
        ViewGroup.LayoutParams layoutParams = meeTimeListView.getDelegateListView().getLayoutParams();
        layoutParams.width = -1;
        layoutParams.height = -1;
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).bottomMargin = bottomMargin;
        }
        this.mListView.getDelegateListView().setLayoutParams(layoutParams);
        if (this.mIsCallLogScrollFirstVisibleItem && this.mSuspentionHeaderView.getPaddingTop() < 0) {
            showListViewSelectedHeader();
        }
    }

    /**
     * Initial header build in onCreateView: first the tab header, then the reminder header without
     * the video ring card or a reminder refresh, then all of them are attached to the list.
     */
    private void addListHeaders() {
        addListViewSelectedHeader();
        prepareHeaderViews(false, false);
        addHeadersViews();
    }

    private void updateHeaderViews(boolean prepareVideoRing, boolean addVideoRingAsHeader) {
        updateHeaderViews(prepareVideoRing, addVideoRingAsHeader, false);
    }

    /**
     * Rebuilds the list headers. It removes every view recorded in mHeaderViews, clears the list,
     * prepares new headers, adds them and realigns the empty icon. With prepareVideoRing set, the
     * video ring card is initialised afterwards instead of being added as a header. When the
     * activity is gone nothing happens, and the old headers stay.
     */
    public void updateHeaderViews(boolean prepareVideoRing, boolean addVideoRingAsHeader, boolean refreshCalllogReminder) {
        Activity activitylocal = getActivity();
        if (activitylocal == null || activitylocal.isFinishing() || !isAdded()) {
            Log.warn(TAG, "updateHeaderViews, activity is finish or detatched, return.");
            return;
        }
        MeeTimeListView meeTimeListView = this.mListView;
        if (meeTimeListView != null) {
            int headCount = this.mHeaderViews.size();
            for (int i = 0; i < headCount; i++) {
                meeTimeListView.getDelegateListView().removeHeaderView(this.mHeaderViews.get(i));
            }
        } else {
            Log.warn(TAG, "updateHeaderViews, mListView is null.");
        }
        this.mHeaderViews.clear();
        prepareHeaderViews(addVideoRingAsHeader, refreshCalllogReminder);
        addHeadersViews();
        adjustNoCallIconPosition();
        if (prepareVideoRing) {
            prepareVideoRingCard(false);
        }
        Log.info(TAG, "update header views end");
    }

    private void addHeadersViews() {
        MeeTimeListView meeTimeListView = this.mListView;
        if (meeTimeListView == null) {
            Log.warn(TAG, "addHeadersViews, mListView is null, return.");
            return;
        }
        int headCount = this.mHeaderViews.size();
        for (int i = 0; i < headCount; i++) {
            // Headers are added in mHeaderViews order as rows that cannot be selected.
            meeTimeListView.getDelegateListView().addHeaderView(this.mHeaderViews.get(i), null, false);
        }
    }

    @Override
    public void setContentFullScreen(int bottomMargin) {
        if (isFragmentValid()) {
            setCallLogFullScreen(bottomMargin);
        }
    }

    @Override
    public void refreshVideoRingView() {
        updateHeaderViews(false, true);
    }

    @Override
    public void setCallLogQueryStatus(boolean isOnlyQueryByCallLogFragment) {
        this.isQueryByCallLogFragment = isOnlyQueryByCallLogFragment;
    }

    /**
     * In split screen, entries without extra_deviceComId open in the right pane, and the first
     * jump after selection reloads that pane. All other cases start the detail activity.
     */
    @Override
    public void showContactDetails(@NotNull Intent intent) {
        String deviceComId = IntentHelper.getStringExtra(intent, "extra_deviceComId");
        if (DisplayShareUtils.isNeedSplitScreen(this.mContext) && TextUtils.isEmpty(deviceComId)) {
            jumpToContactInFragment(intent, this.mJoinFragmentSelected);
            this.mJoinFragmentSelected = false;
            return;
        }
        ActivityStartHelper.startActivityInner(this.mActivity, intent);
    }

    /**
     * Shows the system quick contact for the uri, anchored on a new empty rectangle with the fixed
     * mode value 3.
     */
    @Override
    public void showQuickContact(@NotNull Rect target, @NotNull Uri uri, int displayMode, String[] phoneList) {
        ContactsContract.QuickContact.showQuickContact(this.mContext, new Rect(), uri, 3, null);
    }

    @Override
    public void loadCallLogs() {
        ICallLogContract.Presenter presenter = this.mPresenter;
        if (presenter != null) {
            presenter.fetchAllCalls(0);
        }
    }

    @Override
    public void setLoadingIndicator(boolean isLoading) {
        this.mAdapter.setLoading(isLoading);
    }

    @Override
    public void clearClickedFlag() {
        CallLogAdapter callLogAdapter = this.mAdapter;
        if (callLogAdapter != null) {
            callLogAdapter.clearClickedFlag();
        }
    }

    /**
     * Marks the request as coming from the dialer, copies the uri into EXTRA_LIST_TO_DETAIL_URI
     * and asks for a hidden back icon. It then records the intent, number and ids for later
     * comparison, opens the contact info fragment in the right container for split type 1 and
     * hides the dialpad.
     */
    @Override
    public void jumpToContactInFragment(Intent intent, boolean isNeedLoadFragment) {
        if (intent != null) {
            intent.putExtra("INTENT_FROM_DIALER", true);
            Bundle bundle = intent.getExtras();
            Uri uri = intent.getData();
            if (uri != null) {
                bundle.putString("EXTRA_LIST_TO_DETAIL_URI", uri.toString());
            }
            bundle.putBoolean("IS_HIDE_BACK_ICON", true);
            this.mCurrentCallLogIntent = intent;
            this.mCurrentNumber = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_FORMATTED_NUM");
            this.mCurrentCallIds = IntentHelper.getLongArrayExtra(intent, "EXTRA_CALL_LOG_IDS");
            FragmentJumpHelper.jumpToContactInfoFragment(this.mContext, bundle, R.id.appbar_right_container, isNeedLoadFragment, 1);
            hideDialPad();
        }
    }

    /**
     * Main-thread EventBus handler that hides the dialpad through the host feature.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideDialPad(HideDialPadEvent event) {
        hideDialPad();
    }

    private void hideDialPad() {
        DialpadFeature feature = getParentFeatureService(this.mContext);
        if (feature != null) {
            feature.hideDialPad(false);
        }
    }

    @Override
    public void handleClearCallLog() {
    }

    @Override
    public void handleDeleteMultiCallLog() {
        ExceptionCapture.reportScene(35);
        HiAnalyticsHelper.report(6405);
        Intent multiSelectionIntent = new Intent(this.mActivity, CallLogMultiSelectionActivity.class);
        multiSelectionIntent.putExtra("call_type_filter", this.mPresenter.getCurrentCallTypeFilter());
        ActivityStartHelper.startActivityInner(this.mContext, multiSelectionIntent);
    }

    /**
     * The list layout starts hidden (8 = GONE) until showAllCallLog or showCallLogListLayout makes
     * it visible. On HiCar, child clipping is turned off and the scroller passes key events to
     * handleKeyAction.
     */
    private void initView() {
        this.mCallLogListLayout = this.mView.findViewById(R.id.call_log_list_layout);
        this.mCallLogListLayout.setVisibility(8);
        this.mSuspentionScroller = (SuspentionScroller) this.mView.findViewById(R.id.suspention_container);
        if (HiCarUtils.isInHiCarScreen(this.mContext)) {
            this.mSuspentionScroller.setClipChildren(false);
            this.mSuspentionScroller.setClipToPadding(false);
            this.callLogListOnKeyListenerForHiCar = new CallLogListOnKeyListenerForHiCar(this);
            this.mSuspentionScroller.setInterceptKeyEventListener(this.callLogListOnKeyListenerForHiCar);
        }
        this.mHwScrollbarView = (HwScrollbarView) this.mView.findViewById(R.id.call_log_scrollbar);
        BaseWindow.Companion companion = BaseWindow.Companion;
        companion.setScrollbarHotZoneMinWidth(this.mHwScrollbarView);
        companion.setSideRegionSafePadding(this.mHwScrollbarView);
    }

    /**
     * Wires the list: reminder and video ring presenters (outside HiCar only), scrollbar binding,
     * side margins and paddings, full-size layout, lowered friction and velocity scale for flings,
     * and the adapter. On HiCar the list takes key focus but not touch focus, and right focus goes
     * to the first dialpad key. An empty footer is added last.
     */
    private void initListView(LayoutInflater inflater) {
        this.mListView = (MeeTimeListView) this.mView.findViewById(R.id.calllog_list);
        boolean isHiCar = HiCarUtils.isInHiCarScreen(this.mContext);
        if (!isHiCar) {
            this.mCallReminderPresenter = new CallReminderPresenter(this, inflater, this.mListView.getDelegateListView());
            this.videoRingTonePresenter = new VideoRingPresenter(this.mContext, this, this, this.mListView.getDelegateListView(), inflater);
        }
        this.mAdapter.setListView(this.mListView);
        HwScrollbarHelper.bindListView(this.mListView.getDelegateListView(), this.mHwScrollbarView, false);
        marginViewRLT();
        BaseWindow.Companion.setSideRegionSafePadding(this.mListView.getDelegateListView());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.bottomMargin = 0;
        ListView listView = this.mListView.getDelegateListView();
        listView.setLayoutParams(params);
        listView.setFriction(0.0075f);
        listView.setVelocityScale(0.65f);
        listView.setAdapter(this.mAdapter);
        if (isHiCar) {
            listView.setFocusable(true);
            listView.setFocusableInTouchMode(false);
            listView.setItemsCanFocus(true);
            listView.setNextFocusRightId(R.id.contacts_dialpad_one);
            listView.setNextFocusUpId(3);
            listView.setNextFocusLeftId(3);
        }
        ViewUtils.setDisplayCutoutAdapter(getContext(), getActivity(), this.mListView.getDelegateListView());
        CommonUtilMethods.addFootEmptyViewPortrait(this.mListView.getDelegateListView(), this.mContext, true);
    }

    // On curved-side screens with a right-to-left layout, the list gets a start margin
    private void marginViewRLT() {
        if (EmuiFeatureManager.IS_CURVED_SIDE && TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            Log.debug(TAG, "marginViewRLT.");
            ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            params.setMarginStart(this.mContext.getResources().getDimensionPixelSize(R.dimen.calllog_list_margin));
            this.mListView.setLayoutParams(params);
        }
    }

    /**
     * Builds the reminder header when reminders should show or several devices are logged in. It
     * refreshes the reminder and sync-device views, adds device tips when due and appends the
     * header to mHeaderViews. A one-shot layout listener realigns the empty icon once the header
     * has a height, since getTopMargin includes that height. A null header returns early and skips
     * the video ring card too.
     */
    private void prepareHeaderViews(boolean addAsHeader, boolean refreshCalllogReminder) {
        this.mIsMultiDeviceLogIn = RegisterModeUtils.isParallelMode(this.mContext) || RegisterModeUtils.isCarLogin(this.mContext);
        CallReminderPresenter callReminderPresenter = this.mCallReminderPresenter;
        if (callReminderPresenter != null && (callReminderPresenter.isShowCallReminderView() || this.mIsMultiDeviceLogIn)) {
            this.mCallReminderPresenter.initView();
            if (refreshCalllogReminder) {
                this.mCallReminderPresenter.refreshReminderView();
            }
            final View headView = this.mCallReminderPresenter.getViewAsHeader();
            // The divider appears only when reminder content and the multi-device state are both
            // shown.
            if (this.mCallReminderPresenter.isShowCallReminderView() && this.mIsMultiDeviceLogIn) {
                this.mCallReminderPresenter.setDividerVisibility();
            }
            if (DevicesGuideTipsPresenterKt.isShowMultipleDevicesManageTips(this.mContext)) {
                if (this.mGuideTipsPresenter == null) {
                    this.mGuideTipsPresenter = new DevicesGuideTipsPresenter(this.mContext);
                }
                this.mCallReminderPresenter.showDevicesTips(this.mIsMultiDeviceLogIn, this.mGuideTipsPresenter);
            }
            this.mCallReminderPresenter.refreshSyncDevicesView(this.mIsMultiDeviceLogIn);
            if (headView == null) {
                Log.warn(TAG, "head view is null");
                return;
            }
            this.mHeaderViews.add(headView);
            headView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (headView.getMeasuredHeight() > 0) {
                        CallLogFragment.this.adjustNoCallIconPosition();
                        headView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
        if (addAsHeader) {
            prepareVideoRingCard(true);
        }
    }

    /**
     * Adds or initialises the video ring card only when the message feature is supported and the
     * reminder presenter is ready. It is also skipped when the user chose no thanks or a header is
     * tagged recommend_call_log_tag. With isAddAsHeader the card joins mHeaderViews, so this must
     * run before addHeadersViews; otherwise the presenter only initialises its own view.
     */
    private void prepareVideoRingCard(boolean isAddAsHeader) {
        boolean isShow = false;
        IVideoRingPresenter iVideoRingPresenter = this.videoRingTonePresenter;
        if (iVideoRingPresenter != null && this.mCallReminderPresenter != null && AppConfig.getInstance().isSupportMessageFeature()) {
            for (View view : this.mHeaderViews) {
                if (!(view == null || view.getTag() == null || !view.getTag().equals("recommend_call_log_tag"))) {
                    isShow = true;
                }
            }
            Log.info("videoRing", "is add recommend view " + isShow);
            if (!this.mCallReminderPresenter.isCallReminderReadyUpdate() || this.videoRingTonePresenter.isClickNoThanks() || isShow) {
                Log.info("videoRing", "no need init video ring tong card");
                return;
            }
            Log.info("videoRing", "is add ring view " + isAddAsHeader);
            if (isAddAsHeader) {
                this.videoRingTonePresenter.getVideoRingHeadView().ifPresent(videoRingCard -> this.mHeaderViews.add(videoRingCard));
            } else {
                iVideoRingPresenter.intVideoRingView();
            }
        }
    }

    /**
     * Only top overscroll is handled. The first top overscroll of a gesture hides a visible
     * dialpad (except in landscape split or split screen), starts the tab animation and closes the
     * latch. Every top overscroll amount is forwarded to the host.
     */
    private void setHwOverScrollLayoutListener() {
        this.mHwOverScrollLayout.setOnHwOverScrollListener(new HwOnOverScrollListener() {
            @Override
            public void onLeftOverScroll(int scrollAmount) {
            }

            @Override
            public void onRightOverScroll(int scrollAmount) {
            }

            @Override
            public void onBottomOverScroll(int scrollAmount) {
            }

            @Override
            public void onTopOverScroll(int scrollAmount) {
                DialpadFeature feature = CallLogFragment.this.getParentFeatureService(CallLogFragment.this.mContext);
                if (feature != null) {
                    if (CallLogFragment.this.mIsNewOnTopOverScroll) {
                        if (feature.isDialpadVisible() && !CallLogFragment.this.isPadLandSpaceAndSplitScreen() && !DisplayShareUtils.isNeedSplitScreen(CallLogFragment.this.mContext)) {
                            feature.updatePadVisibility(false);
                        }
                        CallLogFragment.this.mSuspentionScroller.startAnimationOfSubTab();
                        CallLogFragment.this.mIsNewOnTopOverScroll = false;
                    }
                    feature.notifyContentOverScroll(scrollAmount);
                }
            }
        });
        // ACTION_UP (1) re-arms the latch. Returning false leaves the touch for the layout to
        // handle.
        this.mHwOverScrollLayout.setOnTouchListener((v, event) -> {
            if (event.getAction() == 1) {
                this.mIsNewOnTopOverScroll = true;
            }
            return false;
        });
    }

    /**
     * Records whether row 0 is visible. While flinging below the top, the tab header is brought
     * back.
     */
    @Override
    public void onScrollCallLog(@NotNull AbsListView callLogListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.mIsCallLogScrollFirstVisibleItem = firstVisibleItem == 0;
        if (!this.mIsCallLogScrollFirstVisibleItem && this.isScrollStateFling) {
            showListViewSelectedHeader();
        }
    }

    /**
     * Acts only when the list holds more than one row, headers and footers included. It clears the
     * padding that was hiding the tab header.
     */
    private void showListViewSelectedHeader() {
        if (this.mListView.getDelegateListView().getCount() > 1) {
            this.mSuspentionHeaderView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * A fling (2) sets the flag and idle (0) clears it; touch scrolling (1) leaves it unchanged.
     * The scroller is told about every change.
     */
    @Override
    public void onScrollStateChangedCallLog(@NotNull AbsListView callLogListView, int scrollState) {
        if (scrollState == 2) {
            this.isScrollStateFling = true;
        } else if (scrollState == 0) {
            this.isScrollStateFling = false;
        }
        this.mSuspentionScroller.onScrollStateChanged(callLogListView, scrollState);
    }

    /**
     * Attaches the context menu, adapter scroll handling and single choice to the list after
     * onCreateView built it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mListView.getDelegateListView().setItemsCanFocus(true);
        this.mListView.getDelegateListView().setOnCreateContextMenuListener(this);
        this.mListView.getDelegateListView().setOnScrollListener(this.mAdapter);
        this.mListView.getDelegateListView().setChoiceMode(ListViewApi.create().choiceModeSingle());
        // When any swipe row is open, a long press only closes the rows and is consumed, so no
        // menu opens. Otherwise the adapter records the data position for deletion; for example,
        // list position 5 with 2 headers gives item 3. Returning false lets the context menu open.
        this.mListView.getDelegateListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view2, int position, long id) {
                if (CallLogFragment.this.mAdapter.getOpendSwipeLayoutCount() > 0) {
                    CallLogFragment.this.mAdapter.closeAllSwipeLayout(true);
                    return true;
                }
                CallLogFragment.this.mAdapter.setMDeleteItemPosition(position - CallLogFragment.this.mListView.getDelegateListView().getHeaderViewsCount());
                return false;
            }
        });
    }

    private void setListeners() {
        this.mAdapter.setCallLogAdapterListener(this);
    }

    /**
     * Always hides the search guide first. With data, the guide stays hidden, the list may
     * overscroll again, and the show-once preference is cleared. Without data, either the guide or
     * the empty container is shown, and overscroll is disabled. The dialpad pinyin guide is
     * updated last.
     */
    private void showEmptyView(boolean isVisible) {
        LogUtils.info(TAG, "showEmptyView isShow:" + isVisible);
        LinearLayout linearLayout2 = this.mSearchGuide;
        if (linearLayout2 != null) {
            linearLayout2.setVisibility(8);
        }
        // The guide is offered only when isChinaArea holds and the preference has not yet been
        // cleared by a list with data.
        boolean isShowSearchGuide = EmuiFeatureManager.isChinaArea() && SharedPreferencesUtils.getBoolean(this.mContext, REFERENCE_IS_SHOW_GUIDE, true);
        LogUtils.info(TAG, "showEmptyView isShowGuide:" + isShowSearchGuide);
        if (isVisible) {
            if (isShowSearchGuide) {
                showSearchGuide();
            } else {
                LinearLayout linearLayout3 = this.mSearchGuide;
                if (linearLayout3 != null) {
                    linearLayout3.setVisibility(8);
                }
                this.mSearchGuide = null;
                initEmptyViewStub();
                if (this.mEmptyViewStub != null) {
                    this.mEmptyView = (TextView) this.mView.findViewById(R.id.call_log_empty_text);
                    this.mEmptyView.setGravity(17);
                    this.mEmptyTextParentView = (LinearLayout) this.mView.findViewById(R.id.call_log_empty_text_parent_view);
                }
                MeeTimeListView meeTimeListView = this.mListView;
                if (meeTimeListView != null) {
                    if (this.mEmptyTextParentView != null) {
                        this.mEmptyTextParentView.setVisibility(0);
                    }
                    ListView listView = meeTimeListView.getDelegateListView();
                    if (listView != null) {
                        listView.setOverScrollMode(ListViewApi.create().overScrollNever());
                    }
                }
                // The text shows only when the last cursor was empty; an empty adapter alone keeps
                // the container visible but hides the text.
                if (this.isCallLogEmpty) {
                    this.mEmptyView.setVisibility(0);
                    adjustNoCallIconPosition();
                    setEmptyView();
                } else {
                    this.mEmptyView.setVisibility(8);
                }
            }
        } else {
            LinearLayout linearLayout4 = this.mSearchGuide;
            if (linearLayout4 != null) {
                linearLayout4.setVisibility(8);
            }
            this.mSearchGuide = null;
            // The first time rows appear, the preference is cleared, so the guide is not offered
            // again.
            if (isShowSearchGuide) {
                SharedPreferencesUtils.put(this.mContext, REFERENCE_IS_SHOW_GUIDE, false);
            }
            if (this.mListView != null && this.mEmptyTextParentView != null) {
                this.mEmptyTextParentView.setVisibility(8);
                this.mListView.getDelegateListView().setOverScrollMode(ListViewApi.create().overScrollAlways());
            }
        }
        showPinYinGuideView();
    }

    private void showPinYinGuideView() {
        DialpadFeature feature = getParentFeatureService(this.mContext);
        if (feature != null) {
            feature.showPinYinGuideView(this.isCallLogEmpty);
        }
    }

    /**
     * Acts only while the fragment is visible. It puts the no-calls picture, mirrored for RTL,
     * above the text. Filter 3 uses the no-missed-calls string and every other filter the
     * all-calls string, which also becomes the content description.
     */
    private void setEmptyView() {
        if (isVisible()) {
            Drawable noCallsPic = this.mContext.getDrawable(R.drawable.nocalls);
            if (noCallsPic != null) {
                if (LanguageUtil.isLayoutRTL()) {
                    noCallsPic.setLayoutDirection(1);
                }
                noCallsPic.setBounds(0, 0, noCallsPic.getMinimumWidth(), noCallsPic.getMinimumHeight());
            }
            TextView textView = this.mEmptyView;
            if (textView != null) {
                textView.setCompoundDrawables(null, noCallsPic, null, null);
                String emptyString;
                if (this.mPresenter.getCurrentCallTypeFilter() == 3) {
                    emptyString = this.mContext.getString(R.string.new_str_filter_no_missed_calls);
                } else {
                    emptyString = this.mContext.getString(R.string.contact_calllog_empty_string_alltab);
                }
                this.mEmptyView.setContentDescription(emptyString);
                this.mEmptyView.setText(emptyString);
                this.mEmptyView.setGravity(17);
            }
        }
    }

    /**
     * Inflates the empty stub if needed and finds the guide. In split screen the empty text takes
     * the guide's place.
     */
    private void showSearchGuide() {
        initEmptyViewStub();
        if (this.mEmptyViewStub != null) {
            this.mEmptyView = (TextView) this.mView.findViewById(R.id.call_log_empty_text);
            this.mEmptyTextParentView = (LinearLayout) this.mView.findViewById(R.id.call_log_empty_text_parent_view);
            this.mSearchGuide = (LinearLayout) this.mView.findViewById(R.id.search_guide);
        }
        if (this.mSearchGuide != null && this.mEmptyView != null) {
            if (DisplayShareUtils.isNeedSplitScreen(this.mContext) && this.mEmptyTextParentView != null) {
                this.mEmptyTextParentView.setVisibility(0);
                setEmptyView();
                this.mEmptyView.setVisibility(0);
                this.mSearchGuide.setVisibility(8);
            } else {
                this.mEmptyView.setVisibility(8);
                this.mSearchGuide.setVisibility(0);
            }
            // The theme color as a decimal string fills each guide string's format arguments
            // before HTML parsing. The guide's scroll view hides its scrollbar.
            int mainColor = this.mContext.getColor(R.color.basic_theme_color);
            String mainColorHexString = Integer.toString(mainColor);
            ((TextView) this.mSearchGuide.findViewById(R.id.guideContent)).setText(Html.fromHtml(String.format(Locale.ROOT, this.mContext.getString(R.string.dialpad_guide_content), mainColorHexString, mainColorHexString, mainColorHexString)));
            ((TextView) this.mSearchGuide.findViewById(R.id.dialpad_guide_content6)).setText(Html.fromHtml(String.format(Locale.ROOT, this.mContext.getString(R.string.dialpad_guide_content6), mainColorHexString)));
            ((TextView) this.mSearchGuide.findViewById(R.id.dialpad_guide_content7)).setText(Html.fromHtml(String.format(Locale.ROOT, this.mContext.getString(R.string.dialpad_guide_content7), mainColorHexString)));
            ((TextView) this.mSearchGuide.findViewById(R.id.dialpad_guide_content8)).setText(Html.fromHtml(String.format(Locale.ROOT, this.mContext.getString(R.string.dialpad_guide_content8), mainColorHexString)));
            Optional.ofNullable((ScrollView) this.mSearchGuide.findViewById(R.id.search_guide_scrollview)).ifPresent(scrollView -> scrollView.setVerticalScrollBarEnabled(false));
        }
        adjustNoCallIconPosition();
    }

    /**
     * Inflates the stub at most once. The field stays set after inflation, so later calls skip it.
     */
    private void initEmptyViewStub() {
        if (this.mEmptyViewStub == null && this.mView != null) {
            this.mEmptyViewStub = (ViewStub) this.mView.findViewById(R.id.call_log_empty_viewstub);
            Optional.ofNullable(this.mEmptyViewStub).ifPresent(ViewStub::inflate);
        }
    }

    /**
     * Sum of the measured header heights; a header not yet measured adds 0. For example, one
     * reminder header of 180 px gives 180.
     */
    private int getCalllogTipsHeight() {
        int height = 0;
        for (View view : this.mHeaderViews) {
            height += view.getMeasuredHeight();
        }
        return height;
    }

    @Override
    public int getCurrentCallTypeFilter() {
        ICallLogContract.Presenter presenter = this.mPresenter;
        if (presenter != null) {
            return presenter.getCurrentCallTypeFilter();
        }
        return 0;
    }

    @Override
    @NotNull
    public MeeTimeListView getListView() {
        return this.mListView;
    }

    public ICallLogContract.Presenter getPresenter() {
        return this.mPresenter;
    }

    /**
     * HiCar: the right key on the missed-call tab goes to the list (android.R.id.list) when it has
     * rows, else to the first dialpad key. A pending request from the centre key is used once here
     * and moves focus into the list only when rows exist.
     */
    private void updateFocusForHiCarByCallLogCount(int callLogCount) {
        int missCallTabNextFocusId = callLogCount > 0 ? android.R.id.list : R.id.contacts_dialpad_one;
        ICallLogTypeFilterView iCallLogTypeFilterView = this.mCallLogTypeFilterView;
        if (iCallLogTypeFilterView != null) {
            ((CallLogFilterViewTab) iCallLogTypeFilterView).setNextFocusRightOfMissingCallSubTabForHiCar(missCallTabNextFocusId);
        }
        if (this.mIsFocusOnListAfterLoad) {
            this.mIsFocusOnListAfterLoad = false;
            if (callLogCount > 0) {
                this.mListView.getDelegateListView().requestFocus();
                this.mSuspentionScroller.hideSuspentionView(0, false);
            }
        }
    }

    /**
     * A redraw the adapter asked for waits until the list's window has focus. The flag is cleared
     * afterwards, so each request redraws once.
     */
    @Override
    public void onWindowFocusChanged() {
        if (isFragmentValid() && this.mAdapter.isInvalidateRequired() && this.mListView.getDelegateListView().hasWindowFocus()) {
            this.mListView.getDelegateListView().invalidateViews();
            this.mAdapter.notifyDataSetChanged();
            this.mAdapter.clearInvalidateRequiredFlag();
        }
    }

    @Override
    public void notifyContentFocusGone() {
        CallLogAdapter callLogAdapter = this.mAdapter;
        if (callLogAdapter != null) {
            callLogAdapter.setListViewFocusGone();
        }
    }

    @Override
    public void notifyWindowInsetsChange(@org.jetbrains.annotations.Nullable Rect insetRect) {
        onWindowInsetsChange(insetRect);
    }

    /**
     * Stores the safe insets, then pads the list and the scrollbar horizontally by the computed
     * safe padding. On curved-side devices the list keeps its padding, since marginViewRLT gives
     * it a margin instead.
     */
    @Override
    public void onWindowInsetsChange(Rect insetRect) {
        Activity activity = this.mActivity;
        if (activity != null && !activity.isFinishing() && isAdded()) {
            BaseWindow.Companion windowCompanion = BaseWindow.Companion;
            windowCompanion.setSafeInsets(insetRect);
            int padding = windowCompanion.getHorizontalSafePadding(this.mActivity);
            if (!EmuiFeatureManager.IS_CURVED_SIDE && this.mListView != null) {
                Optional.ofNullable(this.mListView.getDelegateListView()).ifPresent(listView ->
                        listView.setPadding(padding, listView.getPaddingTop(), padding, listView.getPaddingBottom()));
            }
            Optional.ofNullable(this.mHwScrollbarView).ifPresent(scrollbarView ->
                    scrollbarView.setPadding(padding, scrollbarView.getPaddingTop(), padding, scrollbarView.getPaddingBottom()));
        }
    }

    /**
     * Attached to the scroller on HiCar screens. Once the fragment is gone it returns false, so
     * keys take their default path.
     */
    public static class CallLogListOnKeyListenerForHiCar implements SuspentionScroller.InterceptKeyEventListener {
        private final WeakReference<CallLogFragment> callLogFragmentWeakRe;

        public CallLogListOnKeyListenerForHiCar(CallLogFragment callLogFragment) {
            this.callLogFragmentWeakRe = new WeakReference<>(callLogFragment);
        }

        @Override
        public boolean onInterceptKeyEvent(KeyEvent event) {
            CallLogFragment callLogFragment = this.callLogFragmentWeakRe.get();
            if (callLogFragment == null) {
                return false;
            }
            return callLogFragment.handleKeyAction(event);
        }
    }

    /**
     * Handles only key-down (action 0). With focus in the list the list handling runs, otherwise
     * the tab handling. Returning true consumes the key.
     */
    private boolean handleKeyAction(KeyEvent event) {
        if (this.mListView == null || this.mListView.getDelegateListView() == null || event.getAction() != 0) {
            return false;
        }
        if (this.mListView.getDelegateListView().hasFocus()) {
            return processKeyEventOfListViewForHiCar(event);
        }
        return processKeyEventOfSubTabForHiCar(event);
    }

    /**
     * Sub tabs 0 and 1 serve as the all and missed tabs. Down (20) from either tab enters the
     * list. Right (22) from the missed tab enters the list or the dialpad. Centre (23) is checked
     * against the current filter.
     */
    private boolean processKeyEventOfSubTabForHiCar(KeyEvent event) {
        View hicarMissedCallTabView = this.mSubTabWidget.getSubTabViewAt(1);
        View hicarAllCallTabView = this.mSubTabWidget.getSubTabViewAt(0);
        if (hicarMissedCallTabView == null || hicarAllCallTabView == null) {
            return false;
        }
        if (event.getKeyCode() == 20 && (hicarMissedCallTabView.isFocused() || hicarAllCallTabView.isFocused())) {
            return processDpadDownEventOfSubTabForHiCar();
        }
        if (event.getKeyCode() == 22 && hicarMissedCallTabView.isFocused()) {
            return processDpadRightEventOfMissCallSubTabForHiCar();
        }
        if (event.getKeyCode() == 23) {
            return processDpadCenterEventOfSubTabForHiCar();
        }
        return false;
    }

    /**
     * Consumed even when the list is empty, so down does not leave the tabs in that case.
     */
    private boolean processDpadDownEventOfSubTabForHiCar() {
        if (this.mAdapter.getCount() > 0) {
            this.mListView.getDelegateListView().requestFocus();
            this.mSuspentionScroller.hideSuspentionView(0, false);
        }
        return true;
    }

    /**
     * With rows, right moves into the list. Without rows it moves to the first dialpad key found
     * in the activity, and the key is not consumed if that key is missing.
     */
    private boolean processDpadRightEventOfMissCallSubTabForHiCar() {
        if (this.mAdapter.getCount() > 0) {
            this.mListView.getDelegateListView().requestFocus();
            this.mSuspentionScroller.hideSuspentionView(0, false);
            return true;
        }
        View hicarDialpad = getActivity().findViewById(R.id.contacts_dialpad_one);
        if (hicarDialpad == null) {
            return false;
        }
        hicarDialpad.requestFocus();
        return true;
    }

    /**
     * Compares the focused tab's view id with the current filter value. When they are equal and
     * rows exist, focus enters the list and the key is consumed. When they differ,
     * mIsFocusOnListAfterLoad is set and false lets the tab handle the press; focus moves once the
     * load reaches updateFocusForHiCarByCallLogCount.
     */
    private boolean processDpadCenterEventOfSubTabForHiCar() {
        View hicarMissedCallTabView = this.mSubTabWidget.getSubTabViewAt(1);
        View hicarAllCallTabView = this.mSubTabWidget.getSubTabViewAt(0);
        int viewId;
        if (hicarAllCallTabView != null && hicarAllCallTabView.isFocused()) {
            viewId = hicarAllCallTabView.getId();
        } else if (hicarMissedCallTabView != null && hicarMissedCallTabView.isFocused()) {
            viewId = hicarMissedCallTabView.getId();
        } else {
            return false;
        }
        if (viewId == this.mPresenter.getCurrentCallTypeFilter()) {
            if (this.mAdapter.getCount() > 0) {
                this.mListView.getDelegateListView().requestFocus();
                this.mSuspentionScroller.hideSuspentionView(0, false);
                return true;
            }
            return false;
        }
        this.mIsFocusOnListAfterLoad = true;
        return false;
    }

    /**
     * Up (19) and left (21) share the up handling, down (20) and right (22) have their own, and
     * other keys pass through.
     */
    private boolean processKeyEventOfListViewForHiCar(KeyEvent event) {
        switch (event.getKeyCode()) {
            case 19:
            case 21:
                return processDpadUpEventOfListViewForHiCar(event);
            case 20:
                return processDpadDownEventOfListViewForHiCar();
            case 22:
                return processDpadRightEventOfListViewForHiCar(event);
            default:
                return false;
        }
    }

    /**
     * If the row above the selection is still a data row, the key is replayed on the list as up.
     * For example, with 2 headers and selection 3, 2 >= 2 and the list moves up. With selection 2,
     * 1 < 2: focus goes to the view above when the tabs are visible, or the tabs are shown first.
     * The key is consumed unless no view lies above.
     */
    private boolean processDpadUpEventOfListViewForHiCar(@NonNull KeyEvent event) {
        if (this.mListView.getDelegateListView().getSelectedItemPosition() - 1 >= this.mListView.getDelegateListView().getHeaderViewsCount()) {
            return this.mListView.getDelegateListView().onKeyDown(19, new KeyEvent(event.getAction(), 19));
        }
        if (this.mSuspentionScroller.isSuspentionViewVisible()) {
            View miss = this.mListView.getDelegateListView().focusSearch(33);
            if (miss == null) {
                return false;
            }
            miss.requestFocus();
        } else {
            this.mSuspentionScroller.showSuspentionView(0);
        }
        return true;
    }

    /**
     * Consumes down only at the last row before the footers, keeping focus out of the footer. For
     * example, adapter count 12 with 1 footer gives threshold 10: selection 10 is consumed, and at
     * selection 9 the list moves.
     */
    private boolean processDpadDownEventOfListViewForHiCar() {
        return this.mListView.getDelegateListView().getSelectedItemPosition() >= (this.mListView.getDelegateListView().getAdapter().getCount() - this.mListView.getDelegateListView().getFooterViewsCount()) - 1;
    }

    /**
     * While rows remain, right is replayed as down (20) to move one row. With no selection or at
     * the last data row, focus moves to the view on the right (66), and the key is not consumed if
     * there is none.
     */
    private boolean processDpadRightEventOfListViewForHiCar(@NonNull KeyEvent event) {
        int selectPosition = this.mListView.getDelegateListView().getSelectedItemPosition();
        if (selectPosition < 0 || selectPosition >= (this.mListView.getDelegateListView().getAdapter().getCount() - this.mListView.getDelegateListView().getFooterViewsCount()) - 1) {
            View addressView = this.mListView.getDelegateListView().focusSearch(66);
            if (addressView == null) {
                return false;
            }
            addressView.requestFocus();
            return true;
        }
        KeyEvent newKeyEvent = new KeyEvent(event.getAction(), 20);
        return this.mListView.getDelegateListView().onKeyDown(20, newKeyEvent);
    }

    /**
     * Realigns the empty state only while the guide or the empty container is visible, or always
     * in split screen. Without a guide, or in split screen, setEmptyViewLocation does the work.
     * Otherwise the guide's top margin is the header plus tab height.
     */
    @Override
    public void adjustNoCallIconPosition() {
        LinearLayout linearLayout = this.mSearchGuide;
        if (linearLayout == null) {
            linearLayout = this.mEmptyTextParentView;
        }
        if ((linearLayout != null && linearLayout.getVisibility() == 0) || DisplayShareUtils.isNeedSplitScreen(this.mContext)) {
            Resources resources = this.mContext.getResources();
            AtomicBoolean dialerPadFlag = new AtomicBoolean(false);
            DialpadFeature feature = getParentFeatureService(this.mContext);
            dialerPadFlag.set(feature != null && feature.isDialpadVisible());
            boolean isPortrait = resources.getConfiguration().orientation == 1;
            View view = this.mView;
            int fragmentHeight;
            if (view != null) {
                fragmentHeight = view.getHeight();
            } else {
                Log.warn(TAG, "adjustNoCallIconPosition, mView is null");
                fragmentHeight = 0;
            }
            if (this.mSearchGuide == null || DisplayShareUtils.isNeedSplitScreen(this.mContext)) {
                setEmptyViewLocation(isPortrait, dialerPadFlag.get(), fragmentHeight);
                return;
            }
            ViewGroup.LayoutParams params = this.mSearchGuide.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams = null;
            if (params instanceof RelativeLayout.LayoutParams) {
                layoutParams = (RelativeLayout.LayoutParams) params;
                layoutParams.topMargin = getTopMargin();
            }
            // In portrait or unfolded, a visible dialpad makes the bottom margin the landscape fab
            // margin plus the dialer height; otherwise the standard fab margin applies. Landscape
            // uses the landscape margin.
            if (isPortrait || CommonUtilMethods.isUnfoldedState(this.mContext)) {
                AtomicInteger dialerPadHeight = new AtomicInteger();
                dialerPadHeight.set(feature != null ? feature.getDialerHeight(true, false) : 0);
                Optional.ofNullable(layoutParams).ifPresent(layout -> {
                    layout.bottomMargin = dialerPadFlag.get()
                            ? resources.getDimensionPixelOffset(R.dimen.above_hwfab_marginbottom_land) + dialerPadHeight.get()
                            : resources.getDimensionPixelOffset(R.dimen.above_hwfab_marginbottom);
                });
            } else if (layoutParams != null) {
                layoutParams.bottomMargin = resources.getDimensionPixelOffset(R.dimen.above_hwfab_marginbottom_land);
            }
            this.mSearchGuide.setLayoutParams(layoutParams != null ? layoutParams : params);
        }
    }

    /**
     * Portrait: the top margin is the header and tab height, or the fragment height when the
     * dialpad is expanded outside split screen. The bottom margin is the fab margin, or the bottom
     * navigation height in a magic window on a large display. Landscape uses the header top margin
     * with the landscape fab margin. Unfolded portrait always uses the fab margin.
     */
    private void setEmptyViewLocation(boolean isPortrait, boolean isDialerPadExpanded, int fragmentHeight) {
        if (this.mEmptyTextParentView != null) {
            ViewGroup.LayoutParams params = this.mEmptyTextParentView.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams bar = (ViewGroup.MarginLayoutParams) params;
                Resources resources = this.mContext.getResources();
                if (isPortrait) {
                    bar.topMargin = (!isDialerPadExpanded || DisplayShareUtils.isNeedSplitScreen(this.mContext)) ? getTopMargin() : fragmentHeight;
                    if (!CommonUtilMethods.isInMagicWindow(this.mContext) || !CommonUtilMethods.isLargeDisplayMode()) {
                        bar.bottomMargin = resources.getDimensionPixelSize(R.dimen.above_hwfab_marginbottom);
                    } else {
                        bar.bottomMargin = resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_height);
                    }
                } else {
                    bar.topMargin = getTopMargin();
                    bar.bottomMargin = resources.getDimensionPixelSize(R.dimen.above_hwfab_marginbottom_land);
                }
                if (CommonUtilMethods.isUnfoldedState(this.mContext) && isPortrait) {
                    bar.bottomMargin = resources.getDimensionPixelSize(R.dimen.above_hwfab_marginbottom);
                }
                this.mEmptyTextParentView.setLayoutParams(bar);
                // The text hides only in a magic window on huge or extra huge displays when the
                // height check fails.
                if (!CommonUtilMethods.isInMagicWindow(this.mContext) || (!CommonUtilMethods.isHugeOrMoreDisplay() && !CommonUtilMethods.isExtraHugeDisplay()) || isEmptyTextViewVisiable()) {
                    this.mEmptyView.setVisibility(0);
                } else {
                    this.mEmptyView.setVisibility(8);
                }
                if (this.mActivity.isInMultiWindowMode() && CommonUtilMethods.isLargeDisplayMode()) {
                    bar.bottomMargin = resources.getDimensionPixelSize(R.dimen.above_fab_marginbottom);
                    Log.info(TAG, "Is In MultiWindowMode and is LargeDisplayMode");
                }
            }
        }
    }

    /**
     * Checks that the screen height fits the top margin, status bar, bottom navigation, expanded
     * app bar, empty icon and one body text size. For example, 2400 - 300 - 100 - 160 - 500 - 240
     * - 40 = 1060 >= 0, so the result is true.
     */
    private boolean isEmptyTextViewVisiable() {
        return this.mContext.getResources().getDisplayMetrics().heightPixels - getTopMargin()
                - CommonNotchMethods.getStatusBarHeight(this.mContext)
                - this.mContext.getResources().getDimensionPixelSize(R.dimen.design_bottom_navigation_height)
                - this.mContext.getResources().getDimensionPixelSize(R.dimen.expaned_appbar_height)
                - this.mContext.getResources().getDimensionPixelSize(R.dimen.call_log_empty_icon_size)
                - this.mContext.getResources().getDimensionPixelSize(R.dimen.emui_text_size_body2) >= 0;
    }

    /**
     * Header heights plus the sub tab height while the floating tabs are visible. For example, 180
     * + 120 = 300 px.
     */
    private int getTopMargin() {
        int topMargin = getCalllogTipsHeight();
        if (this.mSuspentionScroller.isVisible()) {
            return topMargin + this.mContext.getResources().getDimensionPixelOffset(R.dimen.hwsubtab_height);
        }
        return topMargin;
    }

    /**
     * Handles SIM changes on the UI thread. It refreshes the adapter's SIM states, the emergency
     * number cache and the predefined map, then redraws and reloads with the current filter.
     */
    @Override
    public void simStateChanged(int slotId) {
        if (ActivityHelper.isActivityValid(this.mActivity)) {
            this.mActivity.runOnUiThread(() -> {
                Log.info(TAG, "simStateChanged");
                this.mAdapter.updateSimStatesAndResources();
                this.mPresenter.releaseEmergencyNumberCache();
                ContactsUtils.updatePredefinedMapForSimChange(this.mContext);
                MeeTimeListView meeTimeListView = this.mListView;
                if (meeTimeListView != null) {
                    meeTimeListView.getDelegateListView().invalidateViews();
                }
                refreshCallLogWithCurrentFilter();
            });
        }
    }

    /**
     * Looks up the layout if no reference is stored yet, then makes it visible; nothing happens
     * without a root view.
     */
    @Override
    public void showCallLogListLayout() {
        View view = this.mCallLogListLayout;
        if (view == null) {
            View rootView = this.mView;
            if (rootView != null) {
                this.mCallLogListLayout = rootView.findViewById(R.id.call_log_list_layout);
                this.mCallLogListLayout.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Host-requested save, performed only while the fragment is valid.
     */
    @Override
    public void saveInstanceState(@Nullable Bundle outState) {
        if (isFragmentValid() && outState != null) {
            onSaveInstanceState(outState);
        }
    }

    public void scrollToTop() {
        MeeTimeListView meeTimeListView = this.mListView;
        if (meeTimeListView == null) {
            return;
        }
        // Jump close to the top first so the smooth scroll stays short
        int jumpPosition = meeTimeListView.getDelegateListView().getChildCount() * 15;
        // With 8 visible rows the target is 8 * 15 = 120. From first row 300 the list jumps to 120
        // and then smooth-scrolls to 0 over 600 ms; from row 50 it smooth-scrolls directly.
        if (this.mListView.getDelegateListView().getFirstVisiblePosition() > jumpPosition) {
            this.mListView.getDelegateListView().setSelection(jumpPosition);
        }
        this.mListView.getDelegateListView().smoothScrollToPositionFromTop(0, 0, 600);
        this.mSuspentionScroller.hideSuspentionView(0, false);
    }

    @Override
    public void resetIsNewOnTopOverScroll() {
        this.mIsNewOnTopOverScroll = true;
    }

    /**
     * While the dialpad shows, the list is hidden from accessibility (2); otherwise it is exposed
     * (1).
     */
    @Override
    public void onDialPadStateChange(boolean isShow) {
        MeeTimeListView meeTimeListView = this.mListView;
        if (meeTimeListView != null) {
            meeTimeListView.getDelegateListView().setImportantForAccessibility(isShow ? 2 : 1);
        }
    }

    /**
     * Uses the host's dialer height as the bottom margin, or the cached value when there is no
     * host. The layout changes only when the value differs and the list is visible (0). The cache
     * is updated together with the layout, so a pass skipped while invisible is retried on the
     * next call. For example, cached 0 and dialer 900 give a margin of 900, and a second call with
     * 900 does nothing.
     */
    @Override
    public void resetListViewHeight() {
        int marginBottom = this.mCachedListViewMarginBottom;
        DialpadFeature feature = getParentFeatureService(this.mContext);
        if (feature != null) {
            marginBottom = feature.getDialerHeight(false, true);
        }
        if (this.mCachedListViewMarginBottom != marginBottom) {
            MeeTimeListView meeTimeListView = this.mListView;
            if (meeTimeListView != null && meeTimeListView.getDelegateListView().getVisibility() == 0) {
                ViewGroup.LayoutParams lp = this.mListView.getDelegateListView().getLayoutParams();
                lp.width = -1;
                lp.height = -1;
                if (lp instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) lp).bottomMargin = marginBottom;
                }
                this.mCachedListViewMarginBottom = marginBottom;
                this.mListView.getDelegateListView().setLayoutParams(lp);
            }
        }
    }

    @Override
    public void showMultiAllCallLog(Cursor cursorall) {
    }

    /**
     * Name and load or unload actions by which the feature hub identifies this child feature.
     */
    @Override
    @NotNull
    public String getServiceName() {
        return "com.huawei.contacts.calllog_feature_service";
    }

    @Override
    @NotNull
    public String getServiceLoadedAction() {
        return "com.huawei.contacts.appfeature.ACTION_FEATURE_LOADED_CALLLOG";
    }

    @Override
    @NotNull
    public String getServiceUnloadedAction() {
        return "com.huawei.contacts.appfeature.ACTION_FEATURE_UNLOADED_CALLLOG";
    }

    /**
     * Presenter callback with the loaded cursors. When the fragment or activity is gone, both
     * cursors are closed and a cold-boot cache is reset. Otherwise it sets the empty state,
     * updates the host app bar and last-dialed flag (all-calls filter only), swaps the adapter
     * cursors, shows the list layout and updates HiCar focus.
     */
    @Override
    public void showAllCallLog(Cursor cursor, Cursor extraCursor, boolean isColdBootCursor) {
        if (!ActivityHelper.isActivityValid(this.mActivity) || !isAdded()) {
            if (isColdBootCursor) {
                ColdBootCallQueryHelper.getInstance().resetCache();
            }
            CloseUtils.closeQuietly(cursor);
            CloseUtils.closeQuietly(extraCursor);
            Log.warn(TAG, "onCallsFetched getActivity finished.");
            return;
        }
        this.mAdapter.setLoading(false);
        boolean dialpadShow = false;
        if (cursor == null || cursor.getCount() == 0) {
            this.isCallLogEmpty = true;
            showEmptyView(true);
            // An empty all-calls list in split screen, with no digits typed and a pane open,
            // closes the pane and returns to the dialpad.
            if (isDigitsEmpty() && DisplayShareUtils.isNeedSplitScreen(this.mActivity) && haveFragmentInSplit() && this.mPresenter.getCurrentCallTypeFilter() == 0) {
                DialpadUtils.removeDetailOrMessageFragment(this.mActivity);
                clearClickedFlag();
                showDialpad();
                SplitScreenSelectedHelper.clear(1);
            }
            Log.debug(TAG, "onCallsFetched cursor ==null or getCount ==0.");
        } else {
            this.isCallLogEmpty = false;
            showEmptyView(false);
        }
        DialpadFeature feature = getParentFeatureService(this.mContext);
        if (this.mPresenter.getCurrentCallTypeFilter() == 0 && feature != null) {
            feature.updateAppbarControllerActiveState(cursor != null && cursor.getCount() > 0);
            String formatNum = CallLogInfo.getLastNumberDialed(cursor);
            if (!TextUtils.isEmpty(formatNum)) {
                dialpadShow = true;
            }
            feature.setFlagHasLastDialed(dialpadShow);
        }
        if (CommonUtilMethods.isSupportDeleteWithAnimator()) {
            this.mAdapter.clearRemovedItemsRecord();
        }
        this.mAdapter.changeCallLogCursor(cursor, extraCursor);
        // A cold-boot cursor at or above the query limit may be cut off, so unless this fragment
        // ran the query, hasValueRefreshCallLog starts a full reload.
        if (isColdBootCursor && !this.isQueryByCallLogFragment && cursor != null && cursor.getCount() >= ColdBootCallQueryHelper.getInstance().getColdBootQueryLimit()) {
            hasValueRefreshCallLog();
        }
        // The cold-boot cache is reset after use, so those cursors are not delivered again.
        if (isColdBootCursor) {
            ColdBootCallQueryHelper.getInstance().resetCache();
        }
        setLoadingIndicator(false);
        View callLogListLayout = this.mCallLogListLayout;
        if (callLogListLayout != null) {
            callLogListLayout.setVisibility(0);
        }
        updateFocusForHiCarByCallLogCount(this.mAdapter.getCount());
        Log.info(TAG, "show all call log end");
    }

    private boolean isDigitsEmpty() {
        DialpadFeature feature = getParentFeatureService(this.mContext);
        if (feature != null) {
            return feature.isDigitsEmpty();
        }
        return false;
    }

    private void setCallLogFilterType(int filterType) {
        this.mPresenter.setCurrentCallTypeFilter(filterType);
        refreshCallLogWithCurrentFilter();
    }

    /**
     * Swipe rows close without animation. The all filter (0) applies only when its tab reports
     * selected, while filter 3 always applies. Each branch reports its own scene and analytics
     * event.
     */
    private void onTypeFilterSelected(int filterType, boolean isSelected) {
        this.mAdapter.closeAllSwipeLayout(false);
        if (filterType == 0) {
            if (isSelected) {
                setCallLogFilterType(0);
            }
            ExceptionCapture.reportScene(87);
            HiAnalyticsHelper.report(6407);
        } else if (filterType == 3) {
            setCallLogFilterType(3);
            ExceptionCapture.reportScene(88);
            HiAnalyticsHelper.report(6406);
        }
    }

    private void refreshCallLogWithCurrentFilter() {
        this.mPresenter.refreshCallLogWithCurrentFilter(this.mAdapter, this.mActivity);
    }

    /**
     * Registered in onResume. On UPDATE_YP it clears the preset and adapter caches, then forces a
     * refresh.
     */
    public class CallLogRefreshReceiver extends BroadcastReceiver {
        private CallLogRefreshReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.android.contacts.action.UPDATE_YP".equals(intent.getAction())) {
                CallLogFragment.this.mPresenter.clearPresetCache();
                CallLogFragment.this.mAdapter.invalidateCache();
                Log.debug(CallLogFragment.TAG, "onReceive: CallLogRefresh");
                CallLogFragment.this.mPresenter.refreshData(true, CallLogFragment.this.mAdapter, CallLogFragment.this.mActivity);
            }
        }
    }

    /**
     * Registers the video ring presenter and rebuilds the headers with card initialisation, then
     * requeries the device list; each step is skipped when its object is null.
     */
    @Override
    public void reloadCallLogInfo() {
        Optional.ofNullable(this.videoRingTonePresenter).ifPresent(presenter -> {
            presenter.register();
            updateHeaderViews(true, false);
        });
        Optional.ofNullable(this.mProfileDeviceObserver).ifPresent(ProfileDeviceObserver::queryDeviceList);
    }

    public void registerVideoRingCallLogObserver() {
        IVideoRingPresenter iVideoRingPresenter = this.videoRingTonePresenter;
        if (iVideoRingPresenter != null) {
            iVideoRingPresenter.register();
        }
    }

    /**
     * Count of visible reminder children, read from mCallReminderPresenter, which is built only
     * outside HiCar.
     */
    @Override
    public int remindChildViewVisibleCount() {
        return this.mCallReminderPresenter.getCallReminderShowCount();
    }

    /**
     * Listens only when the device has more than one SIM. PhoneStateListener reports the current
     * state right after listening starts, and the flag skips that first callback. Later callbacks
     * with any state other than off-hook (2) refresh the list rows.
     */
    public class CallPhoneStateListener extends PhoneStateListener {
        private boolean mIsFirstCallStateChanged = false;

        private CallPhoneStateListener() {
        }

        public void disableFirstCallStateChangedRequired() {
            this.mIsFirstCallStateChanged = false;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (this.mIsFirstCallStateChanged && state != 2) {
                CallLogFragment.this.mAdapter.notifyDataSetChanged();
            }
            this.mIsFirstCallStateChanged = true;
        }
    }
}
