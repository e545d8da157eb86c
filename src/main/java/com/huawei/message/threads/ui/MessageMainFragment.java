/*
 * Shows the message thread list screen: a collapsing app bar over a RecyclerView of threads, with
 * a no-network banner, a no-contacts-permission page, notification reminder banners, an
 * empty-state page with contact heads, and a right-hand pane in split-screen mode. New thread
 * lists come from the shared ThreadListManager through a refresh listener. They pass through
 * updateThreadLists, which drops pending refreshes so only the newest list reaches the main-thread
 * MessageHandler. That list then drives view visibility, unread-position bookkeeping and the
 * adapter. A BackHandler on a private HandlerThread runs cloud group and A2P synchronisation,
 * while the main handler polls offline mode, hides the progress overlay and schedules kid-watch
 * login. Receivers, listeners and observers are added in onCreate, onCreateView and onResume and
 * released in onDestroyView and onDestroy, so the order of those callbacks matters when moving any
 * registration.
 */
package com.huawei.message.threads.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ReceiverCallNotAllowedException;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.himsg.contentobserver.DiffContentObserver;
import com.huawei.himsg.datasource.groupsinfo.net.GroupMsnManager;
import com.huawei.himsg.dialog.HiCallNewMessageNoticeDialog;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.loader.GroupAvatarLoader;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.notification.SendNotificationHelper;
import com.huawei.himsg.official.OfficialAccountMenuInfoEntity;
import com.huawei.himsg.official.OfficialAccountMenuManager;
import com.huawei.himsg.official.ServiceAccountMenuInfoEntity;
import com.huawei.himsg.report.UserRestrictHelper;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.CountDownUtil;
import com.huawei.himsg.utils.MessageNotificationHelper;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.himsg.view.HiHwOverScrollLayout;
import com.huawei.hiriskcontrollib.report.ReportHelper;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.kidwatch.ImChatManager;
import com.huawei.meetime.common.utils.ViewUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.permission.MeetimePermissionManager;
import com.huawei.meetime.platformapi.contact.kidapi.KidWatchApi;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.platformapi.message.watchchat.KidWatchChatApi;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.widget.appbar.ExpandedAppbarControllerApi;
import com.huawei.meetime.vendor.constant.ExpandedAppbarControllerConstant;
import com.huawei.message.R;
import com.huawei.message.threads.adapter.SwipViewFlingCallback;
import com.huawei.message.threads.adapter.ThreadListRecyclerViewAdapter;
import com.huawei.message.threads.logic.BlockQuery;
import com.huawei.message.threads.logic.ThreadContract;
import com.huawei.message.threads.logic.ThreadListManager;
import com.huawei.message.threads.logic.ThreadPresenter;
import com.huawei.message.threads.logic.ThreadSplitScreenHelper;
import com.huawei.message.threads.logic.ThreadView;
import com.huawei.message.threads.ui.widgets.HwThreadsRecyclerView;
import com.huawei.message.threads.ui.widgets.NoAlphaItemAnimator;
import com.huawei.message.threads.ui.widgets.NotificationReminderView;
import com.huawei.message.threads.ui.widgets.RecyclerViewNoBugLinearLayoutManager;
import com.huawei.message.threads.ui.widgets.SimpleItemTouchHelperCallback;
import com.huawei.message.threads.ui.widgets.TopSmoothScroller;
import com.huawei.message.threads.utils.FinishTargetActivityEvent;
import com.huawei.message.threads.utils.MessageFragmentUtils;
import com.huawei.message.threads.utils.RefreshThreadEvent;
import com.huawei.message.threads.utils.SmsFolderSwitchEvent;
import com.huawei.message.threads.utils.ThreadHelper;
import com.huawei.preview.DataCache;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.hwoverscrolllayout.widget.HwLinkageViewInfoCallBack;
import com.huawei.uikit.hwrecyclerview.widget.HwItemTouchHelper;
import com.huawei.uikit.hwrecyclerview.widget.HwLinearLayoutManager;
import com.huawei.uikit.hwrecyclerview.widget.HwLinkedViewCallBack;
import com.huawei.uikit.hwrecyclerview.widget.HwOnOverScrollListener;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.huawei.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the host's scroll-to-top and tab-selection contracts, the presenter's ThreadView and
 * the adapter's swipe fling callbacks. Each of those entry points works on the shared fields below
 * rather than on separate state.
 */
public class MessageMainFragment extends Fragment implements IAppContract.ScrollToTopListener, ThreadView,
        IAppContract.TabSelectionListener, SwipViewFlingCallback {
    private static final String TAG = "MessageMainFragment";

    /**
     * The list currently handed to the adapter, always replaced as a whole and never edited in
     * place here. refreshThreadList swaps a null or empty incoming list for a new ArrayList, and
     * fastUpdateData takes the manager's list directly. Positions stored in mThreadUnreadRecords
     * are indexes into this list.
     */
    @NonNull
    private List<ThreadItem> mThreadLists = new ArrayList<>();

    private ThreadListRecyclerViewAdapter mRecyclerViewAdapter;

    private ThreadPresenter mPresenter;

    private Context mContext;

    /**
     * Set in onCreateView from the activity intent extra isMms equal to 1; its only effect is
     * which toolbar title initAppbar sets.
     */
    private boolean mIsStartedByMms = false;

    /**
     * 无网络提示标题
     */
    private TextView mNoNetworkTitleTextView;

    /**
     * 无网络提示，点击后跳转网络设置
     */
    private TextView mNoNetworkTextView;

    private View mNoNetworkContainer;

    /**
     * Last known connectivity, written by initHeadView and refreshNoNetworkContainer. It decides
     * whether updateLayoutParams pushes views below the no-network banner and whether message 3
     * finishes offline mode or retries.
     */
    private volatile boolean isNetworkAvailable;

    private SharedPreferences mSharedPreferences;

    /**
     * Background looper created by startBackgroundThread in onCreateView and quit by
     * stopBackgroundThread in onDestroy.
     */
    private HandlerThread mHandlerThread;

    /**
     * Handler on mHandlerThread; null before onCreateView and after onDestroy, so the senders in
     * this class check it before posting.
     */
    private Handler mBackHandler;

    private DiffContentObserver mHiContactObserver;

    /**
     * Countdown of the user restriction period, built by setUserRestrictTimer. onStop cancels and
     * clears it, so the next onStart computes the remaining time again.
     */
    private CountDownUtil mUserBlockTimer;

    private NotificationReminderView mNotificationReminderView;

    /**
     * Positions of unread threads in mThreadLists, in ascending order, rebuilt by
     * updateUnreadRecords after each list refresh.
     */
    private final List<Integer> mThreadUnreadRecords = new ArrayList<>();

    /**
     * Position smoothScrollToRecord scrolls to; 0 means the top of the list.
     */
    private int mCurrentUnreadRecordValue = 0;

    /**
     * Cursor into mThreadUnreadRecords from which findNextPositionToScroll and
     * setCurrentUnreadRecordIndex start their scan.
     */
    private int mCurrentUnreadRecordIndex = 0;

    /**
     * Cached copy of the persisted first-time group flag; while true, syncCloudGroupAndThread
     * starts a full cloud group sync.
     */
    private boolean isFirstTimeObtainAllCloudGroup = true;

    /**
     * True while the progress overlay is on screen. enterProgressView sets it only when no threads
     * are loaded, and endProgressView clears it, so show and hide each happen once.
     */
    private boolean isEnterProgressView = false;

    private HwThreadsRecyclerView mThreadListRecyclerView;

    private HwLinearLayoutManager mLayoutManager;

    private NetworkStatusManager mNetworkStatusManager;

    private boolean isRegisterReceiver = false;

    private ExpandedAppbarControllerApi mExpandedAppbarController;

    private boolean isShowTabGuide;

    /**
     * Main-looper handler. List refreshes, offline-mode polling, progress hiding, kid-watch login
     * and parallel-mode changes all pass through it, so views are touched on the UI thread.
     * onDestroy clears its whole queue.
     */
    private final Handler mHandler = new MessageHandler();

    /**
     * Users loaded on a worker thread by randomLoadHead and replaced by the contact observer;
     * doLoadImage reads them to fill the empty-page heads.
     */
    private Map<String, User> mAllUsers;

    private ImageView emptyHeadImage;

    /**
     * 无会话时的空白头部页面
     */
    private View mEmptyView;

    /**
     * True while a swipe menu is opening; updateThreadLists ignores new lists in that time. It is
     * cleared when the menu finishes closing, on pause, on hide, in initMessageList and by
     * resetSwipeStateToAllowUpdateThreadList.
     */
    private boolean isOnSwipedState = false;

    /**
     * Set in onStop and cleared in onResume; doLoadImage does nothing while it is true.
     */
    private boolean isStop = false;

    /**
     * Split-screen state recorded by the last refreshSplitLayout; onResume compares it with the
     * current state to catch a change made while the screen was away.
     */
    private boolean mIsPreSplitScreen = false;

    private FrameLayout mAppbarContainer;

    private FrameLayout mMessageRightContainer;

    private View mMessageThreadMainListLayout;

    private View mNoThreadsContainer;

    private View mNoContactsPermissionContainer;

    private TextView mNoPermissionDescription;

    private ImageView mNoContactsPermissionPicView;

    private float mFontSizeScale;

    private HiHwOverScrollLayout mHwOverScrollLayout;

    private final ImKitUpdatedReceiver mUpdateReceiver = new ImKitUpdatedReceiver();

    private HiCallNewMessageNoticeDialog mHiCallNewMessageNoticeDialog;
    
    /**
     * Counts deliveries to mIntentReceiver. It is never reset, so only the very first delivery to
     * this fragment instance is skipped, not the first after each registration.
     */
    private AtomicInteger netConnectNum = new AtomicInteger();

    /**
     * 同步设置按钮
     */
    private View mSyncSettingsLayout;

    private View mNoMessageView;

    /* 空白页头像图片 */
    private List<ImageView> mImageList;

    /* 空白页头像容器 */
    private List<View> mImageContainerList;

    /**
     * Connectivity receiver registered on the activity in onCreate and unregistered in onDestroy.
     * After the skipped first delivery, each CONNECTIVITY_ACTION intent is handed to
     * MessageFragmentUtils.processKidWatchEvent; other actions are ignored.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // 注册后收到的第一条广播不处理
            if (netConnectNum.incrementAndGet() <= 1) {
                LogUtils.warn(TAG, "incrementAndGet return");
                return;
            }
            LogUtils.info(TAG, "mIntentReceiver onReceive");
            String action = IntentHelper.getAction(intent).orElse(null);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                MessageFragmentUtils.processKidWatchEvent(context);
            }
        }
    };

    private FrameLayout mMessageMainFrameLayout;

    /**
     * Passes the group ids whose avatars finished loading to the adapter; before the adapter
     * exists the event is dropped.
     */
    private final GroupAvatarLoader.OnGroupAvatarAvailableListener mGroupAvatarAvailableListener = new GroupAvatarLoader.OnGroupAvatarAvailableListener() {
        @Override
        public void onAvatarAvailable(List<String> groupIds) {
            Optional.ofNullable(mRecyclerViewAdapter).ifPresent(adapter -> adapter.refreshGroupAvatar(groupIds));
        }
    };

    /**
     * Handles a status-bar tap by setting the target to position 0, so smoothScrollToRecord
     * scrolls to the top. It is registered with a permission string in registerClickStatusBar, so
     * only senders holding that permission reach it.
     */
    private final BroadcastReceiver mScrollToTopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null && intent == null) {
                return;
            }
            String broadCastAction = intent.getAction();
            if ("com.huawei.intent.action.CLICK_STATUSBAR".equals(broadCastAction)) {
                mCurrentUnreadRecordValue = 0;
                smoothScrollToRecord();
            }
        }
    };

    /**
     * Parallel login mode; set in initHeadView and updated by main-handler message 1001.
     */
    private boolean mIsMultiDeviceLogIn = false;

    /**
     * True while this tab is selected; updateActionbar returns early otherwise, and onResume
     * checks reminders only when it is true.
     */
    private boolean isCurrentTabSelected = false;

    /**
     * Result of the contacts permission check in initNoPermissionView; handleUpdateViews and
     * scrollToTopItem both depend on it.
     */
    private boolean mIsContactsPermission = false;

    private IntentFilter mFilter;

    /**
     * Whether mScrollToTopReceiver is registered, so register and unregister can each run more
     * than once without error.
     */
    private boolean mIsRegistReciver;

    /**
     * Starts or restarts the restriction countdown only when the restriction turns on; an off
     * signal is ignored here.
     */
    private final UserRestrictHelper.UserRestrictListener mUserRestrictListener = isDOpen -> {
        if (isDOpen) {
            setUserRestrictTimer();
        }
    };

    /**
     * Manager callback for new thread lists; each list goes through the gates in updateThreadLists
     * before anything is redrawn.
     */
    private final ThreadListManager.RefreshListener mRefreshListener = this::updateThreadLists;

    /**
     * Id of a thread announced by RefreshThreadEvent; refreshThreadListForPart resets it to 0
     * after the next adapter update.
     */
    private long mNewAddThreadItemId;

    /**
     * When a scroll or fling ends, asks the manager for a fast query, so updates blocked during
     * scrolling are picked up.
     */
    private final HwThreadsRecyclerView.ScrollFlingListener scrollFlingListener =
            new HwThreadsRecyclerView.ScrollFlingListener() {
                @Override
                public void onScrollFlingFinished() {
                    ThreadListManager.getInstance().triggerFastQueryNewThreads("ScrollFinishedListener");
                }

                @Override
                public void onScrollFlingStart() {
                }
            };

    /**
     * Service-state changes repost a banner refresh to the main handler. The satellite-guide flag
     * and connectivity are both read again rather than taken from the ServiceState argument.
     */
    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            mHandler.post(() -> refreshNoNetworkContainer(SmcHelperApi.create().isSupportDiversionCapacity(mContext),
                    NetworkUtil.checkConnectivityStatus(mContext)));
        }
    };

    /**
     * Wi-Fi availability changes do the same repost; the isAvailable argument is not used and
     * connectivity is read again.
     */
    private final NetworkStatusManager.WifiNetworkStatusListener mWifiNetworkListener =
            new NetworkStatusManager.WifiNetworkStatusListener() {
                @Override
                public void onAvailableChange(boolean isAvailable) {
                    mHandler.post(() -> refreshNoNetworkContainer(SmcHelperApi.create()
                            .isSupportDiversionCapacity(mContext),
                            NetworkUtil.checkConnectivityStatus(mContext)));
                }
            };

    /**
     * General network availability changes use the same repost as the Wi-Fi listener, so both
     * sources lead to one refreshNoNetworkContainer path.
     */
    private final NetworkStatusManager.NetworkStatusListener mNetworkListener =
            new NetworkStatusManager.NetworkStatusListener() {
                @Override
                public void onAvailableChange(boolean isAvailable) {
                    mHandler.post(() -> refreshNoNetworkContainer(SmcHelperApi.create()
                            .isSupportDiversionCapacity(mContext),
                            NetworkUtil.checkConnectivityStatus(mContext)));
                }
            };

    /**
     * May fire on any thread; message 1001 carries the new mode as a Boolean to the main handler,
     * whose switch checks the type before using it.
     */
    private final RegisterModeUtils.IParallelModeChangeListener mParallecModeListener = (isParallelModeChangeTo) ->
            mHandler.obtainMessage(1001, isParallelModeChangeTo).sendToTarget();

    /**
     * Reacts only to the first-time group key, and only when the stored flag has turned false. It
     * then schedules message 4, which runs syncCloudGroupAndThread, after 2000 ms unless one is
     * already pending, so repeated writes collapse into one sync.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mSpChangeListener = (sharedPreferences, key) -> {
        if ("is_first_time_obtain_cloud_group".equals(key)) {
            if (!HiSharedPreferencesUtils.getFirstTimeObtainGroupFlag(mContext)) {
                LogUtils.info(TAG, "mSpChangeListener ");
                if (!mHandler.hasMessages(4)) {
                    mHandler.sendEmptyMessageDelayed(4, 2000L);
                }
            }
        }
    };

    /**
     * Callback given to the contacts permission request launched from the no-permission page.
     */
    private CheckPermissionCallback mCheckPermissionCallback = MessageFragmentUtils.getCheckPermissionCallback();

    /**
     * Static accessor so the anonymous click listener in buttonClickListener can pass this
     * fragment's callback.
     */
    public static CheckPermissionCallback getCheckPermissionCallback(MessageMainFragment fragment) {
        return fragment.mCheckPermissionCallback;
    }

    /**
     * Find next position to scroll
     * The array records positions of each unread record in list asc.
     * Scroll list from the top to the bottom, and show the nearest unread record each time.
     *
     * @param curValue current unread record value
     * @return next unread record value
     */
    private int findNextPositionToScroll(int curValue) {

        // Scans from the saved cursor rather than from 0. Example: records [2, 5, 9], cursor 0,
        // curValue 4: 2 fails, 5 > 4, so the cursor becomes 1 and 5 is returned.
        for (int index = mCurrentUnreadRecordIndex; index < mThreadUnreadRecords.size(); index++) {
            if (mThreadUnreadRecords.get(index).intValue() > curValue) {
                mCurrentUnreadRecordIndex = index;
                return mThreadUnreadRecords.get(index).intValue();
            }
        }

        // No record lies below curValue, so the scan wraps to the first one. With curValue 9 in
        // the example, the cursor resets to 0 and 2 is returned. The list must not be empty;
        // scrollToTopItem returns before calling when it is.
        mCurrentUnreadRecordIndex = 0;
        return mThreadUnreadRecords.get(0).intValue();
    }

    /**
     * Receiver for the local broadcasts registered in registerUpdateImKitBroadCast; it passes each
     * intent, with the current activity, to MessageFragmentUtils.imKitUpdated. The private
     * constructor means only this fragment creates it.
     */
    public class ImKitUpdatedReceiver extends BroadcastReceiver {
        private ImKitUpdatedReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent data) {
            MessageFragmentUtils.imKitUpdated(getActivity(), data);
        }
    }

    /* 刷新会话列表数据 */
    private void refreshThreadList(ThreadItems threadItems) {
        // Runs on the main looper from message 1. A null or empty list becomes a new empty list so
        // mThreadLists stays non-null, then handleUpdateViews redraws.
        if (CollectionHelper.isEmpty(threadItems.threadLists)) {
            mThreadLists = new ArrayList<>();
        } else {
            mThreadLists = threadItems.threadLists;
        }
        handleUpdateViews();
    }

    /**
     * Asks the adapter to rebind its current items without new data; used after a configuration
     * change.
     */
    private void refreshThreadList() {
        if (mRecyclerViewAdapter != null) {
            mRecyclerViewAdapter.refreshThreadList();
        }
    }

    /**
     * Configuration Changed
     *
     * @param newConfig system configuration.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.info(TAG, "onConfigurationChanged");
        // Order matters: open swipe menus close without animation first, then the app bar margin,
        // split layout, list rows and right pane are recomputed for the new configuration.
        closeAnyOpenedSwipeLayout(false);
        setMarginLayoutParams();
        refreshSplitLayout();
        refreshThreadList();
        showSplitLayout(false);
        // The no-permission page measures itself from screen size, so it is recomputed only while
        // contacts permission is missing.
        if (!PermissionsUtil.hasContactsPermissions(mContext)) {
            Log.debug(TAG, "onConfigurationChanged update NoPermissionView.");
            updateNoPermissionView();
        }
    }

    @NonNull
    @Override
    public ThreadContract.View getContract() {
        // Returns a new stateless ThreadContractViewImpl on each call; its only working callback
        // forwards sync completion to synchronizedGroupFinished.
        return new ThreadContractViewImpl();
    }

    public static NotificationReminderView getNotificationReminderView(MessageMainFragment fragment) {
        return fragment.mNotificationReminderView;
    }

    private void checkIfDisplayGentleNotificationReminder(){
        // Silent notification off: any banner is dismissed. On, and this is the first visit to the
        // tab: banner 1. On, later visits: banner 2, but only under the time test below.
        boolean isOpenSilent = MessageNotificationHelper.getInstance().
                isOpenSilentNotificationById(mContext, "com.huawei.himessage.newmsg");
        boolean isFirstResumed = HiSharedPreferencesUtils.getFirstResumedMessageTabFlag(mContext);
        if(!isOpenSilent){
            mNotificationReminderView.dismiss();
        }else {
            // 第一次用户回到message页面
            if(isFirstResumed) {
                displayGentleNotificationBanner1();
            }else{
                long curTime = CaasUtil.getCurServerTime();
                long clickTime = HiSharedPreferencesUtils.getClickNoThanksTime(mContext);
                boolean isClicked = HiSharedPreferencesUtils.isClickedNeverBtn(mContext);
                // 604800000 ms is seven days. Banner 2 shows only if the never button was pressed
                // and more than a week has passed since then. Example: pressed at time T, now T
                // plus eight days, so it shows.
                if (isClicked && (curTime - clickTime > 604800000L)) {
                    displayGentleNotificationBanner2();
                }
            }
        }
    }

    /**
     * Picks which reminder family applies. With notifications off, a gentle banner is dismissed
     * because those concern silent mode, and the new-message prompt is considered. With
     * notifications on, the new-message banner is dismissed and the gentle banners are considered.
     * Before the banner view exists it returns at once.
     */
    private void checkIfDisplayNotificationReminder() {
        if (mNotificationReminderView == null) {
            return;
        }
        boolean isNotificationOpen = MessageNotificationHelper.getInstance().isMsgNotificationEnable();
        int bannerType = HiSharedPreferencesUtils.getBannerTypeValue(mContext);
        if (!isNotificationOpen) {
            if (bannerType == NotificationReminderView.DisplayBannerType.GENTLE_NOTIFICATION_BANNER_TYPE1.getValue()
                    || bannerType == NotificationReminderView.DisplayBannerType
                    .GENTLE_NOTIFICATION_BANNER_TYPE2.getValue()) {
                mNotificationReminderView.dismiss();
            }
            checkIfStartNewMsgNotificationReminder();
        }else{
            if(bannerType == NotificationReminderView.DisplayBannerType.NEW_MESSAGE_BANNER_TYPE.getValue()){
                mNotificationReminderView.dismiss();
            }
            checkIfDisplayGentleNotificationReminder();
        }
    }

    private void checkIfStartNewMsgNotificationReminder(){
        boolean isShouldNewMsgNoticeBefore = HiSharedPreferencesUtils.getNewMessageFlag(mContext);
        boolean isFirstLaunchMeeTIme = HiSharedPreferencesUtils.getFirstLaunchMeeTime(mContext);
        // On first launch the dialog is shown once. The null check stops a second dialog while one
        // is open, and onDismissDialog clears the field. Cancel falls back to the new-message
        // banner.
        if (isShouldNewMsgNoticeBefore && isFirstLaunchMeeTIme) {
            if (mHiCallNewMessageNoticeDialog == null) {
                mHiCallNewMessageNoticeDialog = HiCallNewMessageNoticeDialog.showDialog(getFragmentManager(),
                        MessageMainFragment.this, new HiCallNewMessageNoticeDialog.OnClickListener() {
                            @Override
                            public void onClickCancelListener() {
                                displayNewMessageBanner();
                            }

                            @Override
                            public void onDismissDialog() {
                                mHiCallNewMessageNoticeDialog = null;
                            }
                        });
            }
        }
        boolean isDisplayAgain = HiSharedPreferencesUtils.isDisplayAgain(mContext);
        // On later launches the banner shows directly while display-again is true; the banner's
        // negative button turns that flag off.
        if (isShouldNewMsgNoticeBefore && !isFirstLaunchMeeTIme && isDisplayAgain) {
            displayNewMessageBanner();
        }
    }

    private void displayNewMessageBanner() {
        // Persisting the banner type lets initBannerNotification restore this same banner when the
        // view is recreated.
        HiSharedPreferencesUtils.saveBannerTypeValue(mContext,
                NotificationReminderView.DisplayBannerType.NEW_MESSAGE_BANNER_TYPE.getValue());
        mNotificationReminderView
                .setBannerTitle(getString(R.string.hicall_dialog_new_message_notice_title))
                .setBannerMessage(getString(R.string.hicall_dialog_new_message_notice_msg))
                .setBannerPositive(getString(R.string.hicall_dialog_new_message_notice_enable))
                .setBannerNegative(getString(R.string.hicall_tips_new_message_notice_no_thanks))
                .setOnClickBottomListener(new NotificationReminderView.OnClickBottomListener() {
                    @Override
                    public void setNegativeButton() {
                        mNotificationReminderView.dismiss();
                        // Turning display-again off stops checkIfStartNewMsgNotificationReminder
                        // from offering the banner on later launches.
                        HiSharedPreferencesUtils.setDisplayAgain(mContext, false);
                        HaHelper.onEvent("1301");
                        LogUtils.info(TAG, "Don't show new message notification banner reminders!");
                    }

                    @Override
                    public void setPositiveButton() {
                        // Notifications are now on, so the gentle-banner check runs at once
                        // instead of waiting for the next resume.
                        MessageNotificationHelper.getInstance().setMsgNotificationEnable(true);
                        HiSharedPreferencesUtils.setDisplayAgain(mContext, true);
                        mNotificationReminderView.dismiss();
                        checkIfDisplayGentleNotificationReminder();
                        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
                        maps.put("selectType", "on");
                        HaHelper.onEvent("1373", maps);
                        LogUtils.info(TAG, "Enabling New Message Notification!");
                    }
                }).show();
        LogUtils.info(TAG, "Show new message banner!");
    }

    /**
     * 免打扰 banner 1
     */
    private void displayGentleNotificationBanner1() {
        // Persists type 1 so initBannerNotification restores this banner after view recreation.
        HiSharedPreferencesUtils.saveBannerTypeValue(mContext,
                NotificationReminderView.DisplayBannerType.GENTLE_NOTIFICATION_BANNER_TYPE1.getValue());
        mNotificationReminderView
                .setBannerTitle(getString(R.string.hicall_tips_silent_notice_title))
                .setBannerMessage(getString(R.string.hicall_tips_silent_notice_msg))
                .setBannerPositive(getString(R.string.hicall_tips_silent_notice_disable))
                .setBannerNegative(getString(R.string.hicall_tips_new_message_notice_no_thanks))
                .setOnClickBottomListener(new NotificationReminderView.OnClickBottomListener() {
                    @Override
                    public void setNegativeButton() {
                        mNotificationReminderView.dismiss();
                        MessageFragmentUtils.reportNegativeNotificationReminderEvent(mContext);
                        LogUtils.info(TAG, "Cancel Banner1 Reminder!");
                    }

                    @Override
                    public void setPositiveButton() {
                        mNotificationReminderView.dismiss();
                        MessageFragmentUtils.reportPositiveNotificationReminderEvent(mContext);
                        LogUtils.info(TAG, "1.Turn off silent notifications!");
                    }
                }).show();
        LogUtils.info(TAG, "Show Silent Notification Banner1!");
    }

    /**
     * 免打扰 banner 2
     */
    private void displayGentleNotificationBanner2() {
        // Persists type 2 for the same restore in initBannerNotification.
        HiSharedPreferencesUtils.saveBannerTypeValue(mContext,
                NotificationReminderView.DisplayBannerType.GENTLE_NOTIFICATION_BANNER_TYPE2.getValue());
        mNotificationReminderView
                .setBannerTitle(getString(R.string.hicall_tips_silent_notice_title))
                .setBannerMessage(getString(R.string.hicall_tips_silent_notice_msg))
                .setBannerPositive(getString(R.string.hicall_tips_silent_notice_disable))
                .setBannerNegative(getString(R.string.hicall_tips_silent_notice_no_more_reminders))
                .setOnClickBottomListener(new NotificationReminderView.OnClickBottomListener() {
                    @Override
                    public void setNegativeButton() {
                        mNotificationReminderView.dismiss();
                        // Clearing the flag and time makes the seven-day test in
                        // checkIfDisplayGentleNotificationReminder fail, so banner 2 is not
                        // offered again until the flag is set again.
                        HiSharedPreferencesUtils.setIsClickedNeverBtn(mContext, false);
                        HiSharedPreferencesUtils.setClickNoThanksTime(mContext, 0L);
                        HaHelper.onEvent("1303");
                        LogUtils.info(TAG, "Cancel Banner2 Reminder!");
                    }

                    @Override
                    public void setPositiveButton() {
                        mNotificationReminderView.dismiss();
                        // Turns silent notification off for the app, so the next reminder check
                        // dismisses any gentle banner.
                        MessageNotificationHelper.getInstance().setSilentNotificationEnable(mContext, false);
                        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
                        maps.put("selectType", "off");
                        HaHelper.onEvent("1302", maps);
                        LogUtils.info(TAG, "2.Turn off silent notifications!");
                    }
                }).show();
        LogUtils.info(TAG, "Show Silent Notification Banner2");
    }

    /**
     * Load the head pictures of the empty page on the UI thread
     */
    private void doLoadImage(String from) {
        // Called from worker threads by randomLoadHead and the contact observer. It skips work
        // while stopped or when the activity is no longer active; otherwise it moves to the UI
        // thread. Both callers only call it with mAllUsers non-null.
        LogUtils.info(TAG, "doLoadImage from:" + from + " isStop:" + isStop);
        if (isStop) {
            return;
        }

        Activity activity = getActivity();

        if (!ActivityHelper.isActivityActive(activity)) {
            LogUtils.error(TAG, "doLoadImage activity is not active, return");
            return;
        }
        activity.runOnUiThread(() -> {
            MsgAndMtUtils.setImage(mAllUsers, mImageContainerList, mImageList);
            // The user count decides how the start-chat button and head containers are laid out.
            MsgAndMtUtils.updateBtnParam(mAllUsers.size(), mEmptyView, R.id.im_start_chat_btn,
                    R.id.im_message_empty_head_pic, R.id.third_head_picture_container);
        });
    }

    private void findViews(View view) {
        mMessageThreadMainListLayout = view.findViewById(R.id.message_thread_main_list_layout);
    }

    private void setMarginLayoutParams() {
        // In split-window mode the app bar container is pushed down by the status bar height;
        // otherwise its top margin is 0. Params that are not FrameLayout params are left
        // unchanged.
        ViewGroup.LayoutParams layoutParams = mAppbarContainer.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
            if (UiUtils.isInSplitWindowMode(getContext())) {
                int statusBarHeight = UiUtils.getStatusBarHeight(this);
                lp.topMargin = statusBarHeight;
            } else {
                lp.topMargin = 0;
            }
            mAppbarContainer.setLayoutParams(lp);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Makes room for the app bar when the multi-window mode changes.
        UiUtils.makeRoomForAppbar(this, mAppbarContainer, UiUtils.isInSplitWindowMode(getContext()));
    }

    /**
     * 刷新分屏时右侧区域的显示
     *
     * @param isScroll 是否由点击会话触发
     */
    private void showSplitLayout(boolean isScroll) {
        /* 当前是否为分屏模式* */
        if (!DisplayShareUtils.isNeedSplitScreen(mContext)) {
            return;
        }
        // Runs only in split mode. Zero or one thread: show the right container, hide the
        // placeholder and remove the chat fragment. More threads with no selected row: show the
        // placeholder instead. With a selection, the chat pane stays when the call came from a
        // click or a chat fragment already exists; otherwise the placeholder shows.
        if (CollectionHelper.isEmpty(mThreadLists) || mThreadLists.size() == 1) {
            mMessageRightContainer.setVisibility(View.VISIBLE);
            mNoMessageView.setVisibility(View.GONE);
            ThreadSplitScreenHelper.removeMessageChatFragment(getActivity());
            return;
        }
        LogUtils.info(TAG, "showSplitLayout " + "isHaveLandSelected = "
                + (mRecyclerViewAdapter != null && mRecyclerViewAdapter.isHaveLandSelected()));
        if (mRecyclerViewAdapter != null) {
            if (!mRecyclerViewAdapter.isHaveLandSelected()) {
                mMessageRightContainer.setVisibility(View.GONE);
                mNoMessageView.setVisibility(View.VISIBLE);
                ThreadSplitScreenHelper.removeMessageChatFragment(getActivity());
                return;
            }
        }
        if (isScroll || ThreadSplitScreenHelper.isExistMessageChatFragment(mContext)) {
            mMessageRightContainer.setVisibility(View.VISIBLE);
            mNoMessageView.setVisibility(View.GONE);
            return;
        }
        mMessageRightContainer.setVisibility(View.GONE);
        mNoMessageView.setVisibility(View.VISIBLE);
    }

    private void buttonClickListener(View view) {
        // The no-permission page's settings button requests contacts permission;
        // NoDuplicateClickListener ignores rapid repeat taps.
        TextView accessPermission = view.findViewById(R.id.goto_system_setting);
        accessPermission.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                MeetimePermissionManager.requestPermissionForResult(getActivity(),
                        PermissionContactsUtil.CONTACT_REQUEST_PERMISSIONS,
                        getCheckPermissionCallback(MessageMainFragment.this));
            }

            @Override
            public void onDuplicateClick() {
                /* 短时间内点击时执行 */
            }
        });
    }

    private void refreshSyncSettingsView(boolean isNetworkAvailable) {
        mSyncSettingsLayout.setVisibility(View.GONE);
    }

    private void handleUpdateViews() {
        LogUtils.info(TAG, "handleUpdateViews isEnterProgressView:" + isEnterProgressView
                + " mThreadLists.size:" + mThreadLists.size());
        // Threads arrived, so the progress overlay is hidden through message 13.
        if (isEnterProgressView && mThreadLists.size() > 0) {
            sendMessageEndProgress();
        }

        // One item, a logged-in user and contacts permission together count as the empty state,
        // the same one-item threshold showSplitLayout uses. randomLoadHead runs only when the
        // empty page was not already visible, so heads are not reshuffled on every refresh. The
        // app bar is expanded and deactivated while the empty page shows.
        if (mThreadLists.size() == 1 && isUserLogin() && mIsContactsPermission) {
            mThreadListRecyclerView.setVisibility(View.GONE);
            updateLayoutParams(mNoThreadsContainer);
            updateLayoutParams(mEmptyView);
            mNoThreadsContainer.setVisibility(View.VISIBLE);
            if (mEmptyView.getVisibility() != View.VISIBLE) {
                randomLoadHead();
            }
            mEmptyView.setVisibility(View.VISIBLE);
            deActiveAppbarController();
        } else {
            // Any other case shows the list, reactivates the app bar and rebuilds the unread
            // records. updateUnreadRecords sets both cursor and target; the next line keeps the
            // target but restarts the cursor at 0.
            mThreadListRecyclerView.setVisibility(View.VISIBLE);
            mNoThreadsContainer.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mExpandedAppbarController.setActived(true);
            updateUnreadRecords();
            //mThreadLists更新时候，需要重置
            mCurrentUnreadRecordIndex = 0;
        }
        refreshThreadListForPart();
        showSplitLayout(false);
    }

    private void refreshThreadListForPart() {
        LogUtils.info(TAG, "refreshThreadListForPart ");
        // The adapter always gets the current list here; the pending new-thread id only lives
        // until this update.
        mRecyclerViewAdapter.updateData(mThreadLists);
        LogUtils.info(TAG, "refreshThreadListForPart mNewAddThreadItemId :" + mNewAddThreadItemId);
        if (mNewAddThreadItemId > 0L) {
            mNewAddThreadItemId = 0L;
        }
    }

    private void setNetwork() {
        // With the satellite guide on, the banner link opens the SMC chat activity in a new
        // cleared task. The second lambda is an alternative launch of the same Intent by action.
        if (isShowTabGuide) {
            LogUtils.info(TAG, "setNetwork：tab is clicked");
            Intent intent = new Intent();
            intent.setPackage("com.huawei.meetime");
            intent.setClassName(mContext, "com.huawei.meetime.SmcChatActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("to_smc_message_chat", "1");
            ActivityHelper.startActivityWithoutAnim(mContext, intent, () -> {
                intent.setPackage("com.huawei.meetime");
                intent.setAction("com.huawei.intent.meetime.StartSmcChat");
                ActivityHelper.startActivityWithoutAnimation(mContext, intent);
            });
        } else {
            LogUtils.info(TAG, "setNetwork：original event is clicked");
            // Without the guide, the link opens wireless settings; the alternative launch clears
            // the action and targets the Settings class directly.
            String packageName = "com.android.settings";
            String action = "android.settings.WIRELESS_SETTINGS";
            Intent intent = new Intent();
            intent.setPackage(packageName);
            intent.setAction(action);
            intent.putExtra(MessageFragmentUtils.EXTRA_USE_EMUI, true);
            ActivityHelper.startActivityWithoutAnim(getActivity(), intent, () -> {
                intent.setPackage(packageName);
                intent.setAction(null);
                intent.setClassName(packageName, "com.android.settings.Settings");
                ActivityHelper.startActivityWithoutAnimation(getActivity(), intent);
            });
        }
    }

    private void initMessageList() {
        LogUtils.info(TAG, "initMessageList ");
        // A fresh list load begins, so a leftover swipe state must not block its refresh.
        isOnSwipedState = false;
        isFirstTimeObtainAllCloudGroup = HiSharedPreferencesUtils.getFirstTimeObtainGroupFlag(mContext);

        Map<String, Map<Integer, OfficialAccountMenuInfoEntity>> officialAccountMap = OfficialAccountMenuManager
                .getInstance().getAllOfficialMenuMap();
        Map<String, Map<Integer, ServiceAccountMenuInfoEntity>> serviceAccountMap =
                OfficialAccountMenuManager.getInstance().getAllServiceMenuMap();

        /* 官方号和服务号菜单都为空时，触发后台同步 */
        if (mBackHandler != null && officialAccountMap != null && officialAccountMap.size() == 0
                && serviceAccountMap != null && serviceAccountMap.size() == 0) {
            mBackHandler.sendEmptyMessage(2);
        }
        // The second argument is true here; the refresh arrives later through mRefreshListener.
        ThreadListManager.getInstance().triggerQueryNewThreads("MessageMainFragment.onResume", true);
    }

    private void initNoPermissionView() {
        // With permission, the list layout shows and the progress overlay may appear while no
        // threads are loaded; without it, only the no-permission page shows.
        mIsContactsPermission = PermissionManager.getInstance(mContext).checkRelationPermission(
                PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS);
        // 如果已有联系人权限则隐藏无联系人权限页面，否则显示无联系人权限页面。
        if (mIsContactsPermission) {
            mMessageThreadMainListLayout.setVisibility(View.VISIBLE);
            mNoContactsPermissionContainer.setVisibility(View.GONE);
            enterProgressView();
            return;
        }
        LogUtils.info(TAG, "check permission is not grant, return to home page");
        mNoContactsPermissionContainer.setVisibility(View.VISIBLE);
        mMessageThreadMainListLayout.setVisibility(View.GONE);
    }

    private void initScrollbarView(View view) {
        // Pins the scrollbar above the list and binds it so it follows the list's scroll position.
        HwScrollbarView scrollbarView = (HwScrollbarView) view.findViewById(R.id.thread_list_scrollbar);
        BaseWindow.Companion.setWholeViewSafePadding(mContext, scrollbarView);
        scrollbarView.bringToFront();
        HwScrollbarHelper.bindRecyclerView(mThreadListRecyclerView, scrollbarView);
    }

    private void initThreadListRecyclerView(View view, LayoutInflater inflater) {
        mThreadListRecyclerView = view.findViewById(R.id.message_thread_list);
        BaseWindow.Companion.setWholeViewSafePadding(mContext, mThreadListRecyclerView);
        // Vertical list whose item animator has change animations off and zero change duration, so
        // row updates redraw without cross-fade; fixed size and four cached views.
        mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayout.VERTICAL);
        NoAlphaItemAnimator noAlphaItemAnimator = new NoAlphaItemAnimator();
        noAlphaItemAnimator.setChangeDuration(0);
        noAlphaItemAnimator.setSupportsChangeAnimations(false);
        mThreadListRecyclerView.setItemAnimator(noAlphaItemAnimator);
        mThreadListRecyclerView.setLayoutManager(mLayoutManager);
        mThreadListRecyclerView.setHasFixedSize(true);
        mThreadListRecyclerView.setItemViewCacheSize(4);
        //字体放大时，使recyclerView距离toolbar有一定间距
        if (DensityUtils.getFontSizeScale() > 1.15F) {
            int dimension = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.ms_story_list_overall_height_padding);
            mThreadListRecyclerView.setPadding(0, dimension, 0, 0);
        }
        // Must run before the adapter is built, because the banner's view becomes the adapter
        // header.
        initBannerNotification(inflater);
        /* 1.创建会话列表适配器ThreadListRecyclerViewAdapter。*/
        mRecyclerViewAdapter = new ThreadListRecyclerViewAdapter(mContext, mPresenter, this);

        mRecyclerViewAdapter.setHasStableIds(true);
        mRecyclerViewAdapter.setLayoutManager(mLayoutManager);
        mRecyclerViewAdapter.setHeaderView(mNotificationReminderView.getHeaderView());
        /* 2.为RecyclerView设置适配器。*/
        mThreadListRecyclerView.setAdapter(mRecyclerViewAdapter);
        // mBackHandler must already exist; onCreateView calls startBackgroundThread before this
        // method.
        mThreadListRecyclerView.initHandler(mBackHandler);
        mThreadListRecyclerView.registerScrollFinishedListener(scrollFlingListener);
        /* 通知listFling动作 */
        ThreadListManager.getInstance().registerScrollFlingListener(mThreadListRecyclerView);
        initRecyclerViewScrollListener();

        // Swipe and drag interactions go through HwItemTouchHelper driven by the adapter, and the
        // adapter keeps the helper to start drags itself.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(mRecyclerViewAdapter);
        /* 用于创建item之间的交互。 */
        HwItemTouchHelper itemTouchHelper = new HwItemTouchHelper(callback);
        /* 关联到RecyclerView上。 */
        itemTouchHelper.attachToRecyclerView(mThreadListRecyclerView);
        mRecyclerViewAdapter.setItemTouchHelper(itemTouchHelper);
        mRecyclerViewAdapter.registerFinishTargetActivity(() -> {
            EventBus.getDefault().post(new FinishTargetActivityEvent());
        });
        // After a drag ends, a fast query reloads the list in its stored order.
        mRecyclerViewAdapter.setOnItemMoveFinishCallBack(() -> {
            LogUtils.info(TAG, "setOnItemMoveFinishCallBack ");
            ThreadListManager.getInstance().triggerFastQueryNewThreads("onItemMoveFinish");
        });
        mRecyclerViewAdapter.setOnItemClickCallBack(() -> {
            showSplitLayout(true);
        });
        // Lets the adapter block and release manager queries, for example while a row is
        // animating.
        mRecyclerViewAdapter.setBlockAndReleaseStrategy(blockAndAllowUpdateStrategy);
        ThreadListManager.getInstance().tryUpdateTimeString();
        //填充数据
        fastUpdateData();
    }

    /**
     * Adapter-facing bridge to ThreadListManager's query blocking; a null reason is ignored in
     * both directions.
     */
    private final ThreadListRecyclerViewAdapter.BlockAndAllowUpdateStrategy blockAndAllowUpdateStrategy =
            new ThreadListRecyclerViewAdapter.BlockAndAllowUpdateStrategy() {

                @Override
                public void blockUpdate(BlockQuery.BlockReason reason, long time,
                        BlockQuery.BlockOverTimeHandler handler) {
                    if (reason != null) {
                        // Blocks queries for this reason; the time and handler are passed to the
                        // manager for its timeout handling.
                        ThreadListManager.getInstance().setBlockQuery(reason, time, handler);
                    }
                }

                @Override
                public void allowUpdate(BlockQuery.BlockReason reason) {
                    if (reason != null) {
                        ThreadListManager.getInstance().removeOneBlockQuery(reason);
                    }
                }
            };

    /* RecyclerView滚动监听，滚动时更新当前未读记录位置 */
    private void initRecyclerViewScrollListener() {
        // Every scroll step updates which unread record is next, using the sign of dy for the
        // direction.
        mThreadListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                setCurrentUnreadRecordIndex(dy);
            }
        });

        // A fling first closes any open swipe menu; returning false lets RecyclerView run the
        // fling as usual.
        mThreadListRecyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                /* 滑动时关闭已展开的侧滑菜单 */
                closeAnyOpenedSwipeLayout(false);
                return false;
            }
        });
    }

    private void initBannerNotification(LayoutInflater inflater) {
        // Rebuilds the reminder view and restores whichever banner type was persisted last; an
        // unknown or unset type dismisses it.
        mNotificationReminderView = new NotificationReminderView(mContext, inflater, mThreadListRecyclerView);
        int bannerType = HiSharedPreferencesUtils.getBannerTypeValue(mContext);
        if (bannerType == NotificationReminderView.DisplayBannerType.NEW_MESSAGE_BANNER_TYPE.getValue()) {
            displayNewMessageBanner();
        } else if (bannerType ==
                NotificationReminderView.DisplayBannerType.GENTLE_NOTIFICATION_BANNER_TYPE1.getValue()) {
            displayGentleNotificationBanner1();
        } else if (bannerType ==
                NotificationReminderView.DisplayBannerType.GENTLE_NOTIFICATION_BANNER_TYPE2.getValue()) {
            displayGentleNotificationBanner2();
        } else {
            mNotificationReminderView.dismiss();
        }
    }

    private void initHwOverScrollView(View view) {
        // Links the over-scroll layout to the list; top over-fling is enabled and top over-scroll
        // is disabled.
        mHwOverScrollLayout = view.findViewById(R.id.thread_list_scroll_layout);
        mHwOverScrollLayout.setBodyChild(mThreadListRecyclerView); // Add a RecyclerView as the secondary View
        mHwOverScrollLayout.setHeadChildScrollWithBodyChildEnable(true);
        mHwOverScrollLayout.setTopOverFlingEnable(true);
        mHwOverScrollLayout.setTopOverScrollEnable(false);
        // Reports the app bar state and height to the over-scroll layout; with no controller it
        // reports 0 and no linked view.
        mHwOverScrollLayout.setLinkageViewInfoCallBack(new HwLinkageViewInfoCallBack() {
            @Override
            public int getLinkageViewState() {
                return mExpandedAppbarController != null ? mExpandedAppbarController.getExpandedStatus() : 0;
            }

            @Override
            public boolean hasLinkageView() {
                return mExpandedAppbarController != null && mExpandedAppbarController.isActivated();
            }

            @Override
            public boolean isLinkageViewOverScrolled() {
                return false;
            }

            @Override
            public int getLinkageViewHeight() {
                return mExpandedAppbarController != null ? mExpandedAppbarController.getCurrentVisibleHeight() : 0;
            }
        });
        setOverScrollListener();
    }

    private void initRecyclerViewFlingListeners() {
        // Same app bar linkage, given to the list itself for its own fling handling.
        mThreadListRecyclerView.setLinkedViewCallBack(new HwLinkedViewCallBack() {
            @Override
            public int linkedViewState() {
                return mExpandedAppbarController != null ? mExpandedAppbarController.getExpandedStatus() : 0;
            }

            @Override
            public int linkedViewHeight() {
                return mExpandedAppbarController != null ? mExpandedAppbarController.getCurrentVisibleHeight() : 0;
            }
        });

        // List over-scroll distance is passed to the app bar, and 0 on end resets it.
        mThreadListRecyclerView.addOverScrollListener(new HwOnOverScrollListener() {
            @Override
            public void onOverScrollStart() {
            }

            @Override
            public void onOverScrollEnd() {
                Optional.ofNullable(mExpandedAppbarController)
                        .ifPresent((appbarController) -> appbarController.notifyContentOverScroll(0));
            }

            @Override
            public void onOverScrolled(float v) {
                Optional.ofNullable(mExpandedAppbarController)
                        .ifPresent((appbarController) -> appbarController.notifyContentOverScroll((int) v));
            }
        });
    }

    private void setCurrentUnreadRecordIndex(int dy) {
        // With no unread records there is nothing to track.
        if (mThreadUnreadRecords.size() <= 0) {
            return;
        }
        int firstVisibleItemIndex = mLayoutManager.findFirstVisibleItemPosition();
        // Scrolling down: move the cursor to the first record below the first visible row.
        // Example: records [2, 5, 9], cursor 0, first visible row 3: 5 > 3, so cursor 1, target 5.
        // With first visible row 10, no record qualifies and it wraps to cursor 0, target 2.
        if (dy >= 0) {
            for (int index = mCurrentUnreadRecordIndex; index < mThreadUnreadRecords.size(); index++) {
                if (mThreadUnreadRecords.get(index).intValue() > firstVisibleItemIndex) {
                    mCurrentUnreadRecordIndex = index;
                    mCurrentUnreadRecordValue = mThreadUnreadRecords.get(mCurrentUnreadRecordIndex).intValue();
                    return;
                }
            }
            mCurrentUnreadRecordIndex = 0;
            mCurrentUnreadRecordValue = mThreadUnreadRecords.get(mCurrentUnreadRecordIndex).intValue();
        } else {
            // Scrolling up: walk back to the last record at or above the first visible row and aim
            // at the one after it. Example: records [2, 5, 9], cursor 2, first visible row 4: 9
            // and 5 fail, 2 <= 4 at index 0, so cursor 1, target 5.
            for (int index = mCurrentUnreadRecordIndex; index >= 0; index--) {
                if (mThreadUnreadRecords.get(index).intValue() <= firstVisibleItemIndex) {
                    int nextIndex = (mThreadUnreadRecords.size() > (index + 1)) ? index + 1 : index;
                    mCurrentUnreadRecordIndex = nextIndex;
                    mCurrentUnreadRecordValue = mThreadUnreadRecords.get(mCurrentUnreadRecordIndex).intValue();
                    return;
                }
            }
            // No record at or above the first row. At the very top with at least two records and
            // row 1 unread, the target is record 1; otherwise record 0.
            if (!mThreadListRecyclerView.canScrollVertically(-1)
                    && mThreadUnreadRecords.size() > 1 && mThreadLists.get(1).getRead().intValue() == 0) {
                mCurrentUnreadRecordIndex = 1;
                mCurrentUnreadRecordValue = mThreadUnreadRecords.get(mCurrentUnreadRecordIndex).intValue();
            } else {
                mCurrentUnreadRecordIndex = 0;
                mCurrentUnreadRecordValue = mThreadUnreadRecords.get(mCurrentUnreadRecordIndex).intValue();
            }
        }
    }

    private void smoothScrollToRecord() {
        // TopSmoothScroller moves the target row to the top of the list.
        TopSmoothScroller smoothScroller = new TopSmoothScroller(getActivity());
        smoothScroller.setTargetPosition(mCurrentUnreadRecordValue);
        // The app bar is adjusted before the scroll starts.
        setHwToolbarExpanded();
        LogUtils.info(TAG, "scroll to: " + mCurrentUnreadRecordValue);
        Optional.ofNullable(mThreadListRecyclerView.getLayoutManager())
                .ifPresent(layoutManager -> layoutManager.startSmoothScroll(smoothScroller));
    }

    private void setHwToolbarExpanded() {
        int firstVisibleItemIndex = mLayoutManager.findFirstVisibleItemPosition();
        int actionBarHeight;
        View firstVisiblePositionView = mLayoutManager.findViewByPosition(firstVisibleItemIndex);
        if (firstVisiblePositionView != null) {
            actionBarHeight = firstVisiblePositionView.getHeight();
        } else {
            actionBarHeight = 0;
        }
        LogUtils.info(TAG, "the first visible thread height is " + actionBarHeight);
        // Collapses the app bar when the target is past the next row, or is the next row while the
        // first visible row has real height. Example: first visible 3, target 5: 5 > 4, collapse.
        // Target 4 and a row 120 px high: 4 > 3 and 120 > 1, collapse. Target 3: no change.
        boolean isScrollToNextThread = mCurrentUnreadRecordValue > (firstVisibleItemIndex + 1)
                || (mCurrentUnreadRecordValue > firstVisibleItemIndex && actionBarHeight > 1);
        if (isScrollToNextThread) {
            mExpandedAppbarController.setExpanded(false, true);
        }
    }

    /* 根据会话条数，信息状态重新计算未读记录位置 */
    private void updateUnreadRecords() {
        // Positions count only non-null items, and a null read value counts as read. Example: read
        // flags [1, 0, 1, 0] give records [1, 3].
        int[] value = new int[1];
        mThreadUnreadRecords.clear();
        mThreadLists.stream().filter(Objects::nonNull).forEach(threadList -> {
            if (threadList.getRead() != null && threadList.getRead().intValue() == 0) {
                LogUtils.info(TAG, "threadList.value:" + value[0]);
                mThreadUnreadRecords.add(value[0]);
            }
            value[0]++;
        });

        // Aims at the first unread row below the first visible row. With records [1, 3] and first
        // visible row 1, the cursor is 1 and the target 3.
        int firstVisibleItemView = mLayoutManager.findFirstVisibleItemPosition();
        for (int index = 0; index < mThreadUnreadRecords.size(); index++) {
            if (mThreadUnreadRecords.get(index).intValue() > firstVisibleItemView) {
                mCurrentUnreadRecordIndex = index;
                mCurrentUnreadRecordValue = mThreadUnreadRecords.get(index).intValue();
                return;
            }
        }

        // No record lies below the first visible row: wrap to the first record, or target 0 when
        // there are none.
        mCurrentUnreadRecordIndex = 0;
        mCurrentUnreadRecordValue = mThreadUnreadRecords.size() > 0 ? mThreadUnreadRecords.get(
                mCurrentUnreadRecordIndex).intValue() : 0;
    }

    private void startBackgroundThread() {
        // Creates the thread only when none exists or it has died, so a second onCreateView reuses
        // the running looper.
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            mHandlerThread = new HandlerThread("Message_Main");
            mHandlerThread.start();
            mBackHandler = new BackHandler(mHandlerThread.getLooper());
        }
    }

    private void registerClickStatusBar() {
        LogUtils.info(TAG, "register click status bar");
        // Skips when already registered or before onCreate sets mContext.
        if (!mIsRegistReciver && mContext != null) {
            if (mFilter == null) {
                mFilter = new IntentFilter("com.huawei.intent.action.CLICK_STATUSBAR");
            }
            try {
                mContext.registerReceiver(mScrollToTopReceiver, mFilter,
                        "huawei.permission.CLICK_STATUSBAR_BROADCAST", null);
                mIsRegistReciver = true;
            } catch (ReceiverCallNotAllowedException e) {
                LogUtils.error(TAG, "register click status bar failed");
            }
        }
    }

    private void unregisterClickStatusBar() {
        LogUtils.info(TAG, "unregister click status bar");
        // Paired with registerClickStatusBar and called from onDestroyView; an unregistered
        // receiver is logged instead of thrown.
        if (mIsRegistReciver && mContext != null) {
            try {
                mContext.unregisterReceiver(mScrollToTopReceiver);
                mIsRegistReciver = false;
            } catch (IllegalArgumentException e) {
                LogUtils.error(TAG, "receiver not registered");
            }
        }
    }

    private void stopBackgroundThread() {
        if (mHandlerThread != null) {
            // Pending work is removed first, then the looper quits. Clearing both references makes
            // later senders see a null handler.
            mBackHandler.removeCallbacksAndMessages(null);
            mHandlerThread.quitSafely();
        }
        mBackHandler = null;
        mHandlerThread = null;
    }

    private void initHeadView(View view) {
        // The font scale is read once here; refreshFontSize uses it to cap the banner text size.
        mFontSizeScale = DensityUtils.getFontSizeScale();
        mNoNetworkContainer = view.findViewById(R.id.no_network_list_item_layout);
        mNoNetworkTitleTextView = view.findViewById(R.id.network_error_text);
        mNoNetworkTextView = view.findViewById(R.id.network_error_set_network);
        adjustMargin();
        /* 消息列表页面网络监听 */
        mNetworkStatusManager.addNetworkStatusListener(mNetworkListener);
        LogUtils.info(TAG, "isNetworkAvailable:" + isNetworkAvailable);
        /* WLAN网络监听 */
        mNetworkStatusManager.addWifiNetworkStatusListener(mWifiNetworkListener);
        /* 校验是否有网络 */
        isNetworkAvailable = NetworkUtil.checkConnectivityStatus(mContext);

        // Connectivity and the satellite-guide flag must both be read before
        // refreshTipsNetworkView decides what the banner shows.
        isShowTabGuide = SmcHelperApi.create().isSupportDiversionCapacity(mContext);
        refreshTipsNetworkView();
        mNoNetworkTextView.setOnClickListener(v -> setNetwork());

        /* 同步设置容器 */
        mSyncSettingsLayout = view.findViewById(R.id.device_sync_settings_layout);
        // Tapping the sync settings row opens the device manager screen.
        mSyncSettingsLayout.setOnClickListener(v -> RegisterModeUtils.startDeviceManagerActivity(getActivity()));
        mIsMultiDeviceLogIn = RegisterModeUtils.isParallelMode(mContext);
        refreshSyncSettingsView(isNetworkAvailable);
        /* 适配字体大小* */
        refreshFontSize();
    }

    private void adjustMargin() {
        // Pads the no-network banner clear of the screen's unsafe edges.
        BaseWindow.Companion.setWholeViewSafePadding(mContext, mNoNetworkContainer);
    }

    private void initAppbar(View appbarView, View contentView) {
        // The app bar layout fills the container, and the controller wraps the main content so
        // both scroll together.
        mAppbarContainer.addView(appbarView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        setMarginLayoutParams();
        mExpandedAppbarController.setContentView(R.layout.im_message_main_fragment, contentView);
        if (mIsStartedByMms) {
            mExpandedAppbarController.setTitle(getString(R.string.im_message_toolbar_title));
        } else {
            mExpandedAppbarController.setTitle(getString(R.string.im_message_toolbar_title_new));
        }
        /* 适配曲面屏 appbar 距离左右边缘的距离*/
        BaseWindow.Companion.setSideRegionSafePadding(mExpandedAppbarController.getAppbar());
        /* 刘海屏适配*/
        ViewUtils.setDisplayCutoutAdapter(getContext(), getActivity(), mExpandedAppbarController.getToolbar());
        // Sets the activity action bar only if this tab is selected.
        updateActionbar();
    }

    private void initEmptyHeadPic() {
        ImageView photoImageView = emptyHeadImage;
        // Rounded, center-cropped head picture cached on disk; an RTL layout direction gets the
        // mirrored drawable.
        int radius = mContext.getResources().getDimensionPixelOffset(R.dimen.emui_corner_radius_large);
        RequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius))
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_im_message_empty_head);
        // Glide is started only with a valid context, since loading into a finished activity's
        // views is not possible.
        if (ActivityHelper.isValidContext(mContext)) { // 判断上下文是否有效
            if (CommonUtils.isDeviceUsingRtlLanguage(mContext)) {
                Glide.with(mContext).load(R.drawable.ic_im_message_empty_head_ldrtl)
                        .apply(options).dontAnimate().into(photoImageView);
            } else {
                Glide.with(mContext).load(R.drawable.ic_im_message_empty_head)
                        .apply(options).dontAnimate().into(photoImageView);
            }
        }


        // Tapping the empty-page head picture is handled by
        // MessageFragmentUtils.emptyHeaderPicClick; repeat taps are ignored.
        emptyHeadImage.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                MessageFragmentUtils.emptyHeaderPicClick(getActivity());
            }

            @Override
            public void onDuplicateClick() {
                /* 短时间内点击时执行 */
            }
        });
    }

    private void randomLoadHead() {
        LogUtils.info(TAG, "enter randomLoadHead");
        // Users load on the shared executor; a null result leaves the previous heads as they are.
        ThreadExecutor.getInstance().execute(() -> {
            HiMsgManagerFactory.getGroupInstance().ifPresent((iGroupManager -> {
                mAllUsers = iGroupManager.getAllUsers(null, false).orElse(null);
                if (mAllUsers == null) {
                    LogUtils.error(TAG, "getAllUsers return null");
                    return;
                }
                doLoadImage("randomLoadHead");
            }));
        });

        // Runs at once on the calling thread, so the placeholder head shows before the users
        // arrive.
        initEmptyHeadPic();
    }

    private void registerUpdateImKitBroadCast() {
        LogUtils.info(TAG, "register im kit update broadCast");
        IntentFilter intentFilter = new IntentFilter();
        // The receiver is a local one, so only broadcasts sent through LocalBroadcastManager in
        // this process reach it.
        intentFilter.addAction("com.huawei.kidwatch.ACTION_IM_UPDATE_CALLING");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mUpdateReceiver, intentFilter);
    }

    private void unRegisterUpdateImKitBroadCast() {
        LogUtils.info(TAG, "unregister im kit update broadCast");
        // Both exceptions are caught so onDestroy continues when unregistering fails.
        try {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mUpdateReceiver);
        } catch (IllegalArgumentException e) {
            LogUtils.error("unregister mUpdateReceiver IllegalArgumentException");
        } catch (RuntimeException e) {
            LogUtils.error("unregister mUpdateReceiver RuntimeException");
        }
    }

    private void handleOfflineMode(Message msg) {
        // Main-handler codes handled for every message before MessageHandler's own switch: 2
        // enterOfflineMode, 3 finish or retry offline mode, 4 re-read the flag and sync, 13 hide
        // progress. These codes must not overlap 1, 6 and 1001, or both handlers would act on one
        // message.
        switch (msg.what) {
            case 2:
                enterOfflineMode();
                break;
            case 3:
                // Offline mode is finished only with a network; without one the retry path counts
                // the attempt.
                if (isNetworkAvailable) {
                    MessageFragmentUtils.finishOfflineMode();
                } else {
                    retryFinishOfflineMode();
                }
                break;
            case 4:
                isFirstTimeObtainAllCloudGroup = HiSharedPreferencesUtils
                        .getFirstTimeObtainGroupFlag(mContext);
                syncCloudGroupAndThread();
                break;
            case 13:
                endProgressView();
                break;
            default:
                break;
        }
    }

    /**
     * Number of retryFinishOfflineMode calls; it is never reset here.
     */
    private int mRetryTimes = 0;

    private void retryFinishOfflineMode() {
        LogUtils.info(TAG, "retryFinishOfflineMode mRetryTimes: " + mRetryTimes);
        // The counter grows first. Example: on the third call it becomes 3, so with a network the
        // reconnect check is skipped, the list is reloaded and the failure toast shows.
        mRetryTimes++;
        // While offline mode is still on, nothing more happens on this call.
        if (HwMsgManager.isOfflineMode()) {
            return;
        }
        if (isNetworkAvailable && mRetryTimes < 3) {
            checkUserReConnect();
        } else {
            LogUtils.info(TAG, "retryFinishOfflineMode failed ");
            ThreadListManager.getInstance().triggerQueryNewThreads("retryFinishOfflineMode");
            HiToast.makeHiText(mContext, R.string.im_thread_synchronize_group_chat_failure, Toast.LENGTH_LONG).show();
        }
    }

    private void syncCloudGroupAndThread() {
        LogUtils.info(TAG, "syncCloudGroupAndThread isFirstTimeObtainAllCloudGroup "
                + isFirstTimeObtainAllCloudGroup + " isOfflineMode " + HwMsgManager.isOfflineMode());
        // While offline, message 4 re-runs this method every 3000 ms, and background message 11
        // ends the wait after 30000 ms through synchronizedGroupFinished(false). The hasMessages
        // checks stop duplicate timers.
        if (HwMsgManager.isOfflineMode()) {
            //3秒后重新检查同步
            if (!mHandler.hasMessages(4)) {
                mHandler.sendEmptyMessageDelayed(4, 3000L);
            }
            //30秒超时
            if (mBackHandler != null && !mBackHandler.hasMessages(11)) {
                mBackHandler.sendEmptyMessageDelayed(11, 30000L);
            }
            LogUtils.info(TAG, "isOfflineMode return");
            return;
        }
        // First-time case: queue background message 1 for the cloud group sync unless one is
        // pending, arm the timeout, then enter offline mode. Later calls then take the polling
        // branch above until the sync ends.
        if (isFirstTimeObtainAllCloudGroup) {
            // A missing background handler or a sync already queued ends the call without arming a
            // second timeout.
            if (mBackHandler == null || mBackHandler.hasMessages(1)) {
                return;
            }
            mBackHandler.sendEmptyMessage(1);
            if (!mBackHandler.hasMessages(11)) {
                mBackHandler.sendEmptyMessageDelayed(11, 30000L);
            }
            HwMsgManager.setOfflineMode(true);
        }
    }

    private void synchronizedGroupFinished(boolean isSuccessful) {
        LogUtils.info(TAG, "synchronizedGroupFinished isSuccessful:" + isSuccessful);
        // On success the polling message 4 is dropped; on failure it stays, so the sync may run
        // again.
        if (!isSuccessful) {
            LogUtils.info(TAG, "synchronizedGroupFinished failed ");
        } else if (mHandler.hasMessages(4)) {
            mHandler.removeMessages(4);
        }
        // The timeout is no longer needed once the sync has ended.
        if (mBackHandler != null && mBackHandler.hasMessages(11)) {
            mBackHandler.removeMessages(11);
        }
        // Leaves offline mode in both cases and reloads the list. When the timeout fires, this
        // runs on the background looper.
        HwMsgManager.setOfflineMode(false);
        ThreadListManager.getInstance().triggerFastQueryNewThreads("synchronizedGroupFinished");
        if (!ActivityHelper.isFragmentActive(this)) {
            LogUtils.error(TAG, "synchronizedGroupFinished, fragment inactive");
        }
    }

    private void enterOfflineMode() {
        LogUtils.info(TAG, "enterOfflineMode isOfflineMode: " + HwMsgManager.isOfflineMode());
        // Offline mode is cleared only when threads are already shown; with an empty list it stays
        // on.
        if (HwMsgManager.isOfflineMode() && mThreadLists.size() > 0) {
            HwMsgManager.setOfflineMode(false);
        }
    }

    private void deActiveAppbarController() {
        // Expands the bar fully before deactivating it, so the empty page does not sit under a
        // half-collapsed bar.
        if (mExpandedAppbarController.getExpandedStatus() != ExpandedAppbarControllerConstant.STATUS_EXPANDED) {
            mExpandedAppbarController.setExpanded(true, true);
        }
        mExpandedAppbarController.setActived(false);
    }

    private void initEmptyHeadView(View view) {
        // The three head ImageViews and their containers are stored in the same order, so index i
        // in each list refers to the same slot.
        mEmptyView = view.findViewById(R.id.im_message_empty_head);
        emptyHeadImage = view.findViewById(R.id.im_message_empty_head_pic);
        mImageList = new ArrayList<>();
        mImageList.add(view.findViewById(R.id.first_head_picture));
        mImageList.add(view.findViewById(R.id.second_head_picture));
        mImageList.add(view.findViewById(R.id.third_head_picture));

        mImageContainerList = new ArrayList<>();
        mImageContainerList.add(view.findViewById(R.id.first_head_picture_container));
        mImageContainerList.add(view.findViewById(R.id.second_head_picture_container));
        mImageContainerList.add(view.findViewById(R.id.third_head_picture_container));
    }

    private boolean isUserLogin() {
        // A user counts as logged in when the message database has a current user.
        return MessageDbManager.getInstance().getCurrentUser() != null;
    }

    private void refreshFontSize() {
        initFontSize(mNoNetworkTitleTextView);
        initFontSize(mNoNetworkTextView);
    }

    private void initFontSize(TextView textView) {
        // From font scale 1.45 up the text is held at the 1.45 size. Example: 58 px at scale 2.0
        // becomes 58 / 2.0 * 1.45 = 42.05 px.
        if (mFontSizeScale >= 1.45F) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    textView.getTextSize() / mFontSizeScale * 1.45F);
        }
    }

    private void sendMessageEndProgress() {
        // Removes a pending message 13 first so only one hide is queued.
        if (mHandler.hasMessages(13)) {
            mHandler.removeMessages(13);
        }
        mHandler.sendEmptyMessage(13);
    }

    private void endProgressView() {
        LogUtils.info(TAG, "endProgressView isEnterProgressView:" + isEnterProgressView);
        // Hides the overlay once; later calls do nothing until enterProgressView sets the flag
        // again.
        if (!isEnterProgressView) {
            return;
        }
        isEnterProgressView = false;
        if (mMessageMainFrameLayout != null && mMessageMainFrameLayout.getVisibility() == View.VISIBLE) {
            LogUtils.info(TAG, "hide progress view");
            mMessageMainFrameLayout.setVisibility(View.GONE);
        }
    }

    private void enterProgressView() {
        LogUtils.info(TAG, "enterProgressView isEnterProgressView:" + isEnterProgressView
                + " mThreadLists size:" + mThreadLists.size());
        // Shows the overlay only once, and only while no threads are loaded; with threads present
        // the flag stays false.
        if (isEnterProgressView) {
            return;
        }
        if (mThreadLists.size() == 0) {
            isEnterProgressView = true;
            if (mMessageMainFrameLayout == null) {
                LogUtils.error(TAG, "mMessageMainFrameLayout is null, please check your code");
            }
            if (mMessageMainFrameLayout != null && mMessageMainFrameLayout.getVisibility() != View.VISIBLE) {
                LogUtils.info(TAG, "show progress view");
                mMessageMainFrameLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refreshNoNetworkContainer(boolean isShowTabGuide, boolean isNetworkAvailable) {
        // Both banner views must exist; posted refreshes can arrive before initHeadView or after
        // views are gone.
        if (!isAllowedRefresh("refreshNoNetworkContainer")) {
            LogUtils.error(TAG, "refreshNoNetworkContainer：isAllowedRefresh is false");
            return;
        }
        if (mContext == null) {
            LogUtils.error(TAG, "refreshNoNetworkContainer: context is null");
            return;
        }
        this.isShowTabGuide = isShowTabGuide;
        this.isNetworkAvailable = isNetworkAvailable;
        // Three outcomes. Satellite guide: the banner shows with the satellite text and the
        // disconnect time is saved. Network: the banner hides, the list reloads and
        // checkUserReConnect runs. No network: the banner shows the set-network text and the
        // disconnect time is saved.
        if (this.isShowTabGuide) {
            mNoNetworkContainer.setVisibility(View.VISIBLE);
            mNoNetworkTextView.setText(mContext.getResources().
                    getString(com.huawei.hicontacts.R.string.meetime_using_beidou_satellite_messages));
            refreshSyncSettingsView(false);
            // The saved disconnect time is what checkUserReConnect later measures against.
            HiSharedPreferencesUtils.setUserDisconnectTime(AppHolder.getInstance().getContext(),
                    CaasUtil.getCurServerTime());
            return;
        }
        if (this.isNetworkAvailable) {
            mNoNetworkContainer.setVisibility(View.GONE);
            refreshSyncSettingsView(true);
            ThreadListManager.getInstance().triggerQueryNewThreads("mNetworkListener ");
            checkUserReConnect();
        } else {
            mNoNetworkTextView.setText(mContext.getResources()
                    .getString(com.huawei.hicontacts.R.string.im_thread_setnetwork));
            mNoNetworkContainer.setVisibility(View.VISIBLE);
            refreshSyncSettingsView(false);
            HiSharedPreferencesUtils.setUserDisconnectTime(AppHolder.getInstance().getContext(),
                    CaasUtil.getCurServerTime());
        }
    }

    private void refreshSplitLayout() {
        // In split mode both right-hand views take the split ratio and the chat container shows;
        // otherwise the keyboard hides and both right-hand views are hidden.
        if (DisplayShareUtils.isNeedSplitScreen(mContext)) {
            DisplayShareUtils.setSplitScreenRatio(mAppbarContainer, mMessageRightContainer);
            DisplayShareUtils.setSplitScreenRatio(mAppbarContainer, mNoMessageView);
            mMessageRightContainer.setVisibility(View.VISIBLE);
        } else {
            KeyboardHelper.hideKeyboard(getActivity());
            mMessageRightContainer.setVisibility(View.GONE);
            mNoMessageView.setVisibility(View.GONE);
        }
        DisplayShareUtils.updateTopBarTopMargin(mAppbarContainer, getContext());
        // Saved so onResume can detect a split-state change.
        mIsPreSplitScreen = DisplayShareUtils.isNeedSplitScreen(mContext);
    }

    private void registerScreenStatusReceiver() {
        FragmentActivity currentActivity = getActivity();

        if (isRegisterReceiver || currentActivity == null) {
            LogUtils.info(TAG, "has registered BroadcastReceiver");
            return;
        }
        isRegisterReceiver = true;
        LogUtils.info(TAG, "registered BroadcastReceiver success");
    }

    private void checkUserReConnect() {
        // Measures time since the last recorded disconnect using server time.
        long lastTime = HiSharedPreferencesUtils.getUserDisconnectTime(AppHolder.getInstance().getContext());
        long curTime = CaasUtil.getCurServerTime();
        long diffTime = curTime - lastTime;
        // 259200000 ms is 72 hours. After a longer gap, offline mode starts, the first-time flag
        // is set again and the list hides, so the next message 4 runs a full cloud group sync.
        if (diffTime > 259200000L) {
            LogUtils.info(TAG, "disconnect over one day and enter offline mode");
            HwMsgManager.setOfflineMode(true);
            HiSharedPreferencesUtils.setFirstTimeObtainGroupFlag(
                    AppHolder.getInstance().getContext(),true);
            mThreadListRecyclerView.setVisibility(View.GONE);
        }
        // Message 4 is scheduled 2000 ms later in every case unless one is already pending.
        if (!mHandler.hasMessages(4)) {
            mHandler.sendEmptyMessageDelayed(4, 2000L);
        }
    }

    /**
     * Multi-Screen Switch, synchronize the database status
     *
     * @param event The broadcast event initiated by the smc for multi-device switching SIM card scenarios
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(SmsFolderSwitchEvent event) {
        // Runs on the main thread through EventBus; the event is handed to
        // MessageFragmentUtils.call.
        LogUtils.info(TAG, "SmsFolderSwitchEvent handleEvent");
        if (event == null) {
            return;
        }
        MessageFragmentUtils.call(event);
    }

    private void registerNetWorkBroadCast() {
        LogUtils.info(TAG, "register network broadCast");

        IntentFilter intentFilter = new IntentFilter();
        // Registering for CONNECTIVITY_ACTION leads to the first delivery that mIntentReceiver
        // skips.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (getActivity() != null && mIntentReceiver != null) {
            getActivity().registerReceiver(mIntentReceiver, intentFilter);
        }
    }

    private void unRegisterNetWorkBroadCast() {
        LogUtils.info(TAG, "unregister network broadCast");
        if (getActivity() != null && mIntentReceiver != null) {
            try {
                // An unregistered receiver is logged rather than thrown.
                getActivity().unregisterReceiver(mIntentReceiver);
            } catch (IllegalArgumentException e) {
                LogUtils.error(TAG, "unregister network broadCast error, error msg = " + e.getMessage());
            }
        }
    }

    private void updateLayoutParams(View view) {
        // Online: margins are left alone. Offline: the view is pushed down by the banner's height,
        // which is 0 if the banner has not been laid out yet.
        if (isNetworkAvailable) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).setMargins(0, mNoNetworkContainer.getHeight(), 0, 0);
        }
        if (params instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) params).setMargins(0, mNoNetworkContainer.getHeight(), 0, 0);
        }
    }

    /**
     * Carrier for a thread list in Message.obj; message 1's handler checks the type before
     * unpacking it.
     */
    public static class ThreadItems {
        List<ThreadItem> threadLists;

        private ThreadItems() {
        }
    }

    /**
     * Bound to the main looper whatever thread creates it. Each message first goes through
     * handleOfflineMode, then this switch: 6 pulls kid-watch history, 1001 updates parallel mode,
     * 1 applies a thread list.
     */
    public class MessageHandler extends Handler {
        public MessageHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            MessageMainFragment.this.handleOfflineMode(msg);
            switch (msg.what) {
                case 6:
                    LogUtils.info(TAG, "try to login im server");
                    KidWatchChatApi.create().pullAllHistoryMessages(mContext);
                    break;
                case 1001:
                    if (msg.obj instanceof Boolean) {
                        // Only a Boolean payload is accepted; any other object is ignored.
                        mIsMultiDeviceLogIn = (boolean) msg.obj;
                        LogUtils.info(TAG, "parallel mode changeTo: " + mIsMultiDeviceLogIn);
                        refreshSyncSettingsView(NetworkUtil.checkConnectivityStatus(mContext));
                    }
                    break;
                case 1:
                    LogUtils.info(TAG, "MessageHandler.handleMessage.REFRESH_THREAD_LIST");
                    Object object = msg.obj;
                    if (object instanceof ThreadItems) {
                        ThreadItems threadItems = (ThreadItems) object;
                        MessageMainFragment.this.refreshThreadList(threadItems);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the Message_Main thread: 2 A2P sync, 1 cloud group sync, 11 sync timeout. Message 11
     * calls synchronizedGroupFinished(false) on this thread.
     */
    public class BackHandler extends Handler {
        public BackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // This uses the manager's presenter, not the fragment field mPresenter, so background work
            // continues after unbindPresenter.
            ThreadPresenter presenter = ThreadListManager.getInstance().getPresenter();
            switch (msg.what) {
                case 2:
                    LogUtils.info(TAG, "BackHandler.handleMessage.SYNC_CLOUD_A2P");
                    presenter.getContract().synchronizeA2pThread();
                    break;
                case 1:
                    LogUtils.info(TAG, "BackHandler.SYNC_CLOUD_GROUP");
                    presenter.getContract().synchronizeCloudGroup();
                    // Group joining continues on the shared executor after synchronizeCloudGroup
                    // returns on this looper.
                    ThreadExecutor.getInstance().execute(() -> presenter.getContract().continueToJoinGroup());
                    break;
                case 11:
                    LogUtils.info(TAG, "BackHandler.SYNC_CLOUD_GROUP_OUTIME");
                    synchronizedGroupFinished(false);
                    break;
                default:
                    LogUtils.warn(TAG, "BackHandler default msg.what:" + msg.what);
                    break;
            }
        }
    }

    /**
     * 关闭任何已展开的侧滑菜单
     */
    public void closeAnyOpenedSwipeLayout(boolean animate) {
        // Does nothing before the adapter exists.
        Optional.ofNullable(mRecyclerViewAdapter).ifPresent(adapter -> adapter.closeAnyOpenedSwipeLayout(animate));
    }

    private void updateActionbar() {
        // Skipped when this tab is not selected, so a hidden tab does not take over the activity
        // action bar.
        if (mExpandedAppbarController == null || !isCurrentTabSelected) {
            LogUtils.warn(TAG, "mHwExpandedAppbarController is null, please check your code");
            return;
        }
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            activity.setActionBar(mExpandedAppbarController.getToolbar());
            // The action bar change can move the layout, so the no-permission page is measured
            // again.
            updateNoPermissionView();
        });
    }

    private boolean isAllowedRefresh(String methodName) {
        // Guards the banner refresh methods against running before initHeadView has found the
        // views.
        if (mNoNetworkContainer == null) {
            LogUtils.error(TAG, methodName + "：mNoNetworkContainer is null");
            return false;
        }
        if (mNoNetworkTextView == null) {
            LogUtils.error(TAG, methodName + "：mNoNetworkTextView is null");
            return false;
        }
        return true;
    }

    private void updateNoPermissionView() {
        Activity activity = getActivity();
        // Skipped once the activity is finishing or the fragment is detached.
        if (activity == null || activity.isFinishing() || !isAdded()) {
            LogUtils.warn(TAG, "updateNoPermissionView, activity is finish or detached, return.");
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }
        updateNoPermissionDescriptionWidth(context);
        updateNoPermissionViewTopMargin(context);
    }

    private void updateNoPermissionDescriptionWidth(Context context) {
        if (mNoPermissionDescription == null) {
            return;
        }

        // Posted so the width is set after layout. Outside split mode on an eight-column grid, the
        // text is six columns wide; otherwise it wraps its content.
        mNoPermissionDescription.post(() -> {
            ViewGroup.LayoutParams layoutParams = mNoPermissionDescription.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (!DisplayShareUtils.isNeedSplitScreen(context)) {
                HwColumnSystem columnSystem = new HwColumnSystem(context);
                if (columnSystem.getTotalColumnCount() == 8) {
                    layoutParams.width = (int) columnSystem.getColumnWidth(6);
                }
            }
            mNoPermissionDescription.setLayoutParams(layoutParams);
        });
    }

    private void updateNoPermissionViewTopMargin(Context context) {
        if (mNoContactsPermissionPicView == null) {
            return;
        }

        Resources resources = context.getResources();
        if (resources == null) {
            return;
        }
        // Multi-window mode uses a different height helper. Full-screen mode, not in a magic
        // window, subtracts the status bar and any navigation bar.
        int screenHeight = UiUtils.isInMultiWindowMode(context) ? UiUtils.getScreenHeight(context, false, false)
                : UiUtils.getScreenHeight(context);
        if (!UiUtils.isInMultiWindowMode(context) && !UiUtils.isInMagicWindow(context)) {
            screenHeight = screenHeight - AppUtils.getStatusBarHeight(context);
            if (AppUtils.isNavigationBarExist(context)) {
                screenHeight = screenHeight - AppUtils.getNavigationHeight(context, false);
            }
        }
        int visibleScreenHeight = screenHeight;
        // Posted on the app bar so its maximum visible height is known; it returns if the fragment
        // is no longer active.
        mExpandedAppbarController.getAppbar().post(new Runnable() {
            @Override
            public void run() {
                if (!ActivityHelper.isFragmentActive(MessageMainFragment.this)) {
                    return;
                }

                int maxVisibleHeight = mExpandedAppbarController.getMaxVisibleHeight();
                // Places the icon centre at 40 percent of the visible height, below the app bar.
                // Example: height 2000, bar 300, icon 96 gives 800 - 300 - 48 = 452. A negative
                // result falls back to the default top margin.
                int topMargin = new BigDecimal(visibleScreenHeight).multiply(new BigDecimal(0.4)).intValue()
                        - maxVisibleHeight - resources
                        .getDimensionPixelSize(com.huawei.moments.R.dimen.no_contact_icon_size) / 2;
                ViewGroup.LayoutParams layoutParams = mNoContactsPermissionPicView.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    int defTopMargin = resources
                            .getDimensionPixelSize(com.huawei.moments.R.dimen.no_contact_icon_top_margin);
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = (topMargin < 0)
                            ? defTopMargin : topMargin;
                    mNoContactsPermissionPicView.setLayoutParams(
                            (ViewGroup.MarginLayoutParams) layoutParams);
                }
            }
        });
    }

    /**
     * Presenter-facing callbacks. Group sync completion goes to synchronizedGroupFinished; group
     * chat creation is ignored here.
     */
    public class ThreadContractViewImpl implements ThreadContract.View {
        private ThreadContractViewImpl() {
        }

        @Override
        public void synchronizedFinished(boolean result) {
            synchronizedGroupFinished(result);
        }

        @Override
        public void createGroupChatFinished(ThreadItem threadItem, int status) {
        }
    }

    @Override
    public Activity getViewActivity() {
        return getActivity();
    }

    /* 隐藏状态监听 */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.info(TAG, "hidden : " + hidden);
        // On hide, swipe state is cleared and the split-screen message menu is hidden.
        if (hidden) {
            isOnSwipedState = false;
            ThreadSplitScreenHelper.hideMessageMenu(mContext);
            return;
        }
        // On show, the list reloads and the font scale is refreshed; the split-screen steps follow
        // only in split mode.
        ThreadListManager.getInstance().triggerQueryNewThreads("onHiddenChanged " + hidden);
        AppUtils.setsFontSizeScale(DensityUtils.getFontSizeScale());
        if (!DisplayShareUtils.isNeedSplitScreen(mContext)) {
            return;
        }
        ThreadSplitScreenHelper.setCurrentIndex(1);
        /* 分屏时已有选中会话，则清除新消息通知 */
        if (mRecyclerViewAdapter != null) {
            // A row already selected in split mode means its chat is in view, so new-message
            // notifications are cleared.
            if (mRecyclerViewAdapter.isHaveLandSelected()) {
                SendNotificationHelper.removeAllMsgNotification("com.huawei.himessage.newmsg");
            }
        }
        ThreadSplitScreenHelper.handleUnreadMessage(mContext, 1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate");
        // The activity serves as mContext for the rest of the fragment's life, and the presenter
        // is bound before any view exists.
        mContext = getActivity();
        bindPresenter();

        mNetworkStatusManager = NetworkStatusManager.getInstance();
        // Listens for service-state changes through SMC; onDestroy stops listening with
        // LISTEN_NONE.
        SmcHelperApi.create().listenPhoneState(mContext, PhoneStateListener.LISTEN_SERVICE_STATE, mPhoneStateListener);
        registerScreenStatusReceiver();
        registerNetWorkBroadCast();
        registerUpdateImKitBroadCast();
        setHasOptionsMenu(true);
        // Registers with EventBus only once; onActivityCreated checks the same way.
        if (!EventBus.getDefault().isRegistered(this)) {
            LogUtils.info(TAG, "MessageMainFragment onCreate register eventBus");
            EventUtils.eventBusRegister(this);
        }
        GroupAvatarLoader.getInstance().addGroupAvatarListener(mGroupAvatarAvailableListener);
        RegisterModeUtils.addParallelListener(mParallecModeListener);
        UserRestrictHelper.getInstance().addUserListener(mUserRestrictListener);
        ThreadListManager.getInstance().registerRefreshListener(mRefreshListener);
        GroupMsnManager.getInstance().queryAllGroupThenVerifyAvatar();
        // Starts the kid-watch channel and schedules the first login attempt.
        tryLoginKidWatchChannel(mContext);
    }

    private void refreshTipsNetworkView() {
        // Same preconditions as refreshNoNetworkContainer; it only updates the banner from the
        // stored flags, without reloading anything.
        if (!isAllowedRefresh("refreshTipsNetworkView")) {
            LogUtils.error(TAG, "refreshTipsNetworkView：isAllowedRefresh is false");
            return;
        }
        if (mContext == null) {
            LogUtils.error(TAG, "refreshTipsNetworkView: context is null");
            return;
        }
        if (isShowTabGuide) {
            mNoNetworkTextView.setText(mContext.getResources().
                    getString(com.huawei.hicontacts.R.string.meetime_using_beidou_satellite_messages));
            mNoNetworkContainer.setVisibility(View.VISIBLE);
        } else {
            mNoNetworkTextView.setText(mContext.getResources()
                    .getString(com.huawei.hicontacts.R.string.im_thread_setnetwork));
            // Without the satellite guide, the banner's visibility follows connectivity only.
            int visibility = isNetworkAvailable ? View.GONE : View.VISIBLE;
            mNoNetworkContainer.setVisibility(visibility);
        }
    }

    /* 支持儿童手表且存在手表联系人时，初始化手表聊天通道 */
    private void tryLoginKidWatchChannel(Context ctx) {
        if (AppConfig.getInstance().getSupportKidWatch() && KidWatchApi.create().hasKidWatchContact(ctx)) {
            // Channel setup runs on the shared executor, and only when kid-watch support is on and
            // such a contact exists.
            ThreadExecutor.getInstance().execute(() -> KidWatchChatApi.create().init(ctx));
        }

        //15秒后尝试登录
        if (!mHandler.hasMessages(6)) {
            // Message 6 pulls kid-watch history 15000 ms later, whether or not the channel was set
            // up above.
            mHandler.sendEmptyMessageDelayed(6, 15000L);
        }
    }

    private void reTryLoginKidWatchChannel(Context ctx) {
        // On resume, message 6 is sent at once only if kid watch is supported, a contact exists,
        // the login mark is not set and no attempt is pending.
        if (AppConfig.getInstance().getSupportKidWatch() && KidWatchApi.create().hasKidWatchContact(ctx)
                && !SharedPreferencesUtils.getBoolean(ctx, "im_login_mark", false)
                && !mHandler.hasMessages(6)) {
            mHandler.sendEmptyMessage(6);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.im_message_main_container, container, false);
        mAppbarContainer = view.findViewById(R.id.appbar_container);
        mMessageRightContainer = view.findViewById(R.id.message_appbar_right_container);
        mNoMessageView = view.findViewById(R.id.no_message_layout);
        // The three split-screen views must be found before refreshSplitLayout uses them.
        refreshSplitLayout();

        // The appbar controller is created before initAppbar, which sets the content view and
        // title.
        mExpandedAppbarController = ExpandedAppbarControllerApi.create();
        mExpandedAppbarController.getController(getActivity());
        View appBarLayout = inflater.inflate(
                mExpandedAppbarController.getLayoutRes(ExpandedAppbarControllerConstant.LIST_APPBAR_LAYOUT), null);
        Intent intent = getActivity().getIntent();
        if (IntentHelper.getIntExtra(intent, "isMms", 0) == 1) {
            mIsStartedByMms = true;
        } else {
            mIsStartedByMms = false;
        }
        initAppbar(appBarLayout, view);
        mNoThreadsContainer = view.findViewById(R.id.message_threads_no_thread);
        mNoContactsPermissionContainer = view.findViewById(R.id.message_no_contacts_permission);
        mNoContactsPermissionPicView = view.findViewById(R.id.no_permission_pic);
        mNoPermissionDescription = view.findViewById(com.huawei.moments.R.id.no_permission_description);
        String description = getResources().getString(R.string.meetime_no_permission_description,
                getResources().getString(R.string.meetime_no_permission_message),
                getResources().getString(R.string.meetime_no_permission_contacts_list));
        mNoPermissionDescription.setText(description);
        ThreadHelper.setTextViewGravity(mNoPermissionDescription);
        // Needs mNoPermissionDescription and the appbar controller set above; the margin is
        // applied once the app bar has laid out.
        updateNoPermissionView();
        buttonClickListener(view);
        /*  初始化空白页面头部和换图      */
        initEmptyHeadView(view);
        /* 空白页面适配安全区域  */
        BaseWindow.Companion.setWholeViewSafePadding(mContext, mEmptyView);
        mMessageMainFrameLayout = view.findViewById(R.id.message_main_progress_wrapper);

        /* 初始化头部。如 无网络连接 */
        initHeadView(view);
        // Must precede initThreadListRecyclerView, which gives the list the background handler.
        startBackgroundThread();

        findViews(view);
        /* 初始化 会话列表 配置参数 适配器 动画 */
        initThreadListRecyclerView(view, inflater);
        /*  滑动条图标展示并将其挂载到列表滑动条的事件监听上 */
        initScrollbarView(view);
        /*  滑动监听 */
        initRecyclerViewFlingListeners();
        /* 设置过度滑动 */
        initHwOverScrollView(view);

        mSharedPreferences = HiSharedPreferencesUtils.getSharedPreferences(getActivity());
        // Paired with the unregister in onDestroy.
        mSharedPreferences.registerOnSharedPreferenceChangeListener(mSpChangeListener);
        // Paired with unregisterClickStatusBar in onDestroyView.
        registerClickStatusBar();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.info(TAG, "onActivityCreated");
        // Registers only if onCreate did not already, so the subscriber is added once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only an OK result with request code 2009 is passed to ImChatManager; others are
            // logged.
            if (requestCode == 2009) {
                ImChatManager.getInstance().processImKitUpdate(data);
            } else {
                LogUtils.warn(TAG, "default case");
            }
        }
    }

    /* 绑定Mvp层 */
    @Override
    public void bindPresenter() {
        // The manager is initialised before its presenter is fetched; the presenter holds this
        // fragment as its view until unbindPresenter.
        ThreadListManager.getInstance().init();
        mPresenter = ThreadListManager.getInstance().getPresenter();
        mPresenter.bindView(this);
    }

    /* 解绑Mvp层 */
    @Override
    public void unbindPresenter() {
        // Clears the field so later calls do nothing; BackHandler keeps working through the
        // manager's presenter.
        if (mPresenter != null) {
            mPresenter.unBindView();
            mPresenter = null;
        }
    }

    public void updateThreadLists(List<ThreadItem> newThreadLists) {
        // Drops the list when it is null, before the view exists, while a swipe menu is opening,
        // while the list blocks refreshes, or when the window is hidden outside split mode.
        if (newThreadLists == null) {
            LogUtils.error(TAG, "updateThreadLists, newThreadLists is null, not refresh.");
            return;
        }
        if (mThreadListRecyclerView == null) {
            LogUtils.warn(TAG, "updateThreadLists, mThreadListRecyclerView is null, not refresh.");
            return;
        }
        //当item滑动时禁止刷新
        if (isOnSwipedState) {
            LogUtils.info(TAG, "updateThreadLists IsOnSwipState:true, not refresh.");
            return;
        }
        //当滚动时禁止刷新
        if (mThreadListRecyclerView.isBlockRefresh()) {
            LogUtils.info(TAG, "updateThreadLists scroll..., not refresh.");
            return;
        }
        if (!DisplayShareUtils.isNeedSplitScreen(mContext) && isWindowInvisible()) {
            LogUtils.info(TAG, "updateThreadLists message main fragment show: false, not refresh.");
            return;
        }
        ThreadHelper.getInstance().updateMessageDateText(LoginUtils.getLocale().getLanguage(), mThreadLists);
        // Any pending message 1 is replaced, so only the newest list reaches refreshThreadList on
        // the main thread.
        Message updateMessage = mHandler.obtainMessage(1);
        ThreadItems threadItems = new ThreadItems();
        threadItems.threadLists = newThreadLists;
        updateMessage.obj = threadItems;
        if (mHandler.hasMessages(1)) {
            mHandler.removeMessages(1);
            LogUtils.info(TAG, "updateThreadLists removeMessages REFRESH_THREAD_LIST");
        }
        mHandler.sendMessage(updateMessage);
    }

    private boolean isWindowInvisible() {
        // The window counts as invisible when any link from activity to decor view is missing or
        // the decor view is not VISIBLE.
        return getActivity() == null
                || getActivity().getWindow() == null
                || getActivity().getWindow().getDecorView() == null
                || getActivity().getWindow().getDecorView().getVisibility() != View.VISIBLE;
    }

    @Override
    public void processStartOpenFling(long mThreadId) {
        LogUtils.info(TAG, "processStartOpenFling threadId" + mThreadId);
        // Blocks list refreshes while the menu opens and stops the over-scroll layout from taking
        // the touch.
        isOnSwipedState = true;
        mHwOverScrollLayout.setDisallowInterceptTouchEvent(true);
    }

    @Override
    public void processFinishOpenFling(long mThreadId) {
    }

    @Override
    public void processStartCloseFling(long mThreadId) {
    }

    @Override
    public void processFinishCloseFling(long mThreadId) {
        LogUtils.info(TAG, "processFinishCloseFling threadId" + mThreadId);
        // Unblocks refreshes and runs a fast query so updates skipped while the menu was open are
        // applied.
        isOnSwipedState = false;
        ThreadListManager.getInstance().triggerFastQueryNewThreads("processFinishFling");
    }

    @Override
    public void resetSwipeStateToAllowUpdateThreadList() {
        isOnSwipedState = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.info(TAG, "onStart");
        // Restarts the restriction countdown on each start.
        setUserRestrictTimer();
        AppUtils.setsFontSizeScale(DensityUtils.getFontSizeScale());
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info(TAG, "onResume");
        // Allows doLoadImage again after a stop.
        isStop = false;
        MessageFragmentUtils.registerContactsObserver();
        registerHiContactObserver();
        MessageFragmentUtils.registerContentObserver();
        // Order matters: the list load and permission check come before the progress overlay and
        // the group sync, so both see the current list and permission state.
        initMessageList();
        initNoPermissionView();
        enterProgressView();
        syncCloudGroupAndThread();
        MessageFragmentUtils.syncOfficialWhiteUrl(mContext);
        ThreadSplitScreenHelper.setIsExecuteOnResume(getActivity());
        refreshTipsNetworkView();
        /* 分屏状态是否变化 */
        if (mIsPreSplitScreen != DisplayShareUtils.isNeedSplitScreen(mContext)) {
            LogUtils.info(TAG, "onResume screen status is changed.");
            refreshSplitLayout();
            if (!PermissionsUtil.hasContactsPermissions(mContext)) {
                Log.debug(TAG, "onResume update NoPermissionView.");
                updateNoPermissionView();
            }
        }
        // Outside split mode, both right-hand views are hidden whatever state they were left in.
        if (!DisplayShareUtils.isNeedSplitScreen(mContext)) {
            if (mNoMessageView != null && mNoMessageView.getVisibility() == View.VISIBLE) {
                LogUtils.info(TAG, "onResume is not split screen, mNoMessageView is visible.");
                mNoMessageView.setVisibility(View.GONE);
            }
            if (mMessageRightContainer != null && mMessageRightContainer.getVisibility() == View.VISIBLE) {
                LogUtils.info(TAG, "onResume is not split screen, mMessageRightContainer is visible.");
                mMessageRightContainer.setVisibility(View.GONE);
            }
        }
        DataCache.getInstance().removeData("drag media");
        DataCache.getInstance().removeData("update media");
        if (isCurrentTabSelected) {
            checkIfDisplayNotificationReminder();
        }
        // Shows the manager's cached threads at once; the query started in initMessageList
        // replaces them later.
        fastUpdateData();

        reTryLoginKidWatchChannel(mContext);
        // Opens the thread named by a notification intent, if any.
        handleNotificationMessage();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.info(TAG, "onPause");
        // A menu left opening must not keep blocking refreshes after pause.
        isOnSwipedState = false;
    }

    private void registerHiContactObserver() {
        // Without read-contacts permission no observer is created or registered.
        if (!MeetimePermissionManager.hasReadContactsPermission()) {
            return;
        }
        if (mHiContactObserver == null) {
            // Built once; later resumes register the same observer again. The callback reloads
            // users on the executor and ignores changes until randomLoadHead has loaded users.
            mHiContactObserver = new DiffContentObserver(new Handler(Looper.getMainLooper()), (isSelfChange) -> {
                HiMsgManagerFactory.getGroupInstance().ifPresent(iGroupManager -> {
                    ThreadExecutor.getInstance().execute(() -> {
                        Map<String, User> result = iGroupManager.getAllUsers(null, false).orElse(null);
                        if (result == null || mAllUsers == null) {
                            return;
                        }
                        if (result.size() == mAllUsers.size()) {
                            return;
                        }
                        // 已有至少3个用户且用户数增加时，只更新数据不重新加载头像
                        if (mAllUsers.size() < 3
                                || result.size() <= mAllUsers.size()) {
                            mAllUsers = result;
                            doLoadImage("Observer");
                            return;
                        }
                        mAllUsers = result;
                    });
                });
            }, 1000L);
        }
        HiMsgManagerFactory.getMessageInstance()
                .ifPresent(iMessageManager -> iMessageManager.registerContactContentObserver(mHiContactObserver));
    }

    @Override
    public void onTabSelected(boolean isPrev) {
        // Selecting the tab checks reminders and claims the action bar; reselecting only claims
        // the action bar.
        isCurrentTabSelected = true;
        checkIfDisplayNotificationReminder();
        updateActionbar();
    }

    @Override
    public void onTabUnselected() {
        isCurrentTabSelected = false;
    }

    @Override
    public void onTabReselected() {
        isCurrentTabSelected = true;
        updateActionbar();
    }

    private void handleNotificationMessage() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            LogUtils.error(TAG, "handleNotificationMessage activity is null.");
            return;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            LogUtils.error(TAG, "handleNotificationMessage intent is null.");
            return;
        }
        if (mRecyclerViewAdapter == null) {
            LogUtils.error(TAG, "handleNotificationMessage mRecyclerViewAdapter is null.");
            return;
        }
        // Only intents flagged as coming from a notification open a thread.
        if (!intent.getBooleanExtra("is_notification_message_flag", false)) {
            LogUtils.error(TAG, "handleNotificationMessage is not notification message.");
            return;
        }
        long threadId = IntentHelper.getLongExtra(intent, "thread_id", 0L);
        // The thread is read on the executor; a thread id that matches nothing shows nothing.
        ThreadExecutor.getInstance().execute(() -> {
            MessageDbManager.getInstance().queryThreadById(threadId).ifPresent(item -> {
                User user = ChatUtils.getUser(item.getAccountId(), item.getPhoneNumber(), false).orElse(null);
                // The thread counts as a stranger when no contact matches its account and phone
                // number, unless its type is 10.
                item.setStranger(user == null && item.getType().intValue() != 10);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is touched only on the UI thread.
                        mRecyclerViewAdapter.showNotificationMessage(item);
                    }
                });
            });
        });
        // Clears the flag at once, before the background lookup ends, so a later resume does not
        // open the thread again.
        activity.getIntent().putExtra("is_notification_message_flag", false);
    }

    private void fastUpdateData() {
        // Skipped before the adapter exists.
        if (mRecyclerViewAdapter == null) {
            LogUtils.error(TAG, "fastUpdateData  mRecyclerViewAdapter is null");
            return;
        }
        mThreadLists = ThreadListManager.getInstance().getThreadList();
        mRecyclerViewAdapter.updateData(mThreadLists);
    }

    @Override
    public void onDestroyView() {
        LogUtils.info(TAG, "onDestroyView");
        // Listeners are removed before the list is recycled, and the status-bar receiver is
        // released with the view that registered it.
        mThreadListRecyclerView.unregisterScrollFinishedListener(scrollFlingListener);
        ThreadListManager.getInstance().unRegisterScrollFlingListener(mThreadListRecyclerView);
        mThreadListRecyclerView.recycle();
        unregisterClickStatusBar();
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        isStop = true;
        // Open swipe menus close with animation when the screen stops.
        closeAnyOpenedSwipeLayout(true);
        // The countdown is discarded so onStart builds a new one from the remaining time.
        if (mUserBlockTimer != null) {
            mUserBlockTimer.cancel();
            mUserBlockTimer = null;
        }
        // The dialog is dismissed with state loss allowed, because onStop may come after state is
        // saved.
        if (mHiCallNewMessageNoticeDialog != null) {
            mHiCallNewMessageNoticeDialog.dismissAllowingStateLoss();
            mHiCallNewMessageNoticeDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        // Releases what onCreate and onResume registered, before the base onDestroy.
        unRegisterHiContactObserver();
        unRegisterNetWorkBroadCast();
        unRegisterUpdateImKitBroadCast();
        unbindPresenter();
        //不监听
        SmcHelperApi.create().unListenPhoneState(mContext, PhoneStateListener.LISTEN_NONE, mPhoneStateListener);
        // Drops queued refreshes, polls and login attempts so none run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (mSharedPreferences != null) {
            mSharedPreferences.unregisterOnSharedPreferenceChangeListener(mSpChangeListener);
        }
        /* 消息列表页面网络监听 */
        mNetworkStatusManager.removeNetworkStatusListener(mNetworkListener);
        /* WLAN网络监听 */
        mNetworkStatusManager.removeWifiNetworkStatusListener(mWifiNetworkListener);
        // Stops the background looper that onCreateView started.
        stopBackgroundThread();
        /* 反注册EventBus */
        EventBus.getDefault().unregister(this);
        GroupAvatarLoader.getInstance().removeGroupAvatarHandler(mGroupAvatarAvailableListener);
        RegisterModeUtils.removeParallelListener(mParallecModeListener);
        UserRestrictHelper.getInstance().removeListener(mUserRestrictListener);
        ThreadListManager.getInstance().unRegisterRefreshListener(mRefreshListener);
        if (mRecyclerViewAdapter != null) {
            mRecyclerViewAdapter.unregisterFinishTargetActivity();
        }
        if (mHiCallNewMessageNoticeDialog != null) {
            mHiCallNewMessageNoticeDialog.dismissAllowingStateLoss();
            mHiCallNewMessageNoticeDialog = null;
        }
        super.onDestroy();
    }

    private void unRegisterHiContactObserver() {
        // Returns without doing anything when no observer was built or permission is now missing.
        if (mHiContactObserver == null || !MeetimePermissionManager.hasReadContactsPermission()) {
            return;
        }
        HiMsgManagerFactory.getMessageInstance().ifPresent(iMessageManager -> {
            // Cancels the observer's pending timer before unregistering it.
            mHiContactObserver.cancelTimerDown();
            iMessageManager.unregisterContactContentObserver(mHiContactObserver);
        });
    }

    public void onContextMenuClosed(Menu menu) {
        // Returns on a null menu; otherwise the split-screen helper and the adapter both handle
        // the close.
        if (menu == null) {
            return;
        }
        LogUtils.info(TAG, "on close context menu");
        ThreadSplitScreenHelper.onContextMenuClosedToStranger(getActivity(), menu);
        Optional.ofNullable(mRecyclerViewAdapter).ifPresent(adapter -> adapter.onContextMenuClosed(menu));
    }

    /* EventBus获取订阅信息，刷新会话列表 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRefreshThread(RefreshThreadEvent refreshThreadEvent) {
        LogUtils.info(TAG, "onGetRefreshThread ");
        // A positive thread id is kept until the next adapter update; the list reloads in every
        // case.
        if (refreshThreadEvent != null && refreshThreadEvent.getThreadId() > 0) {
            mNewAddThreadItemId = refreshThreadEvent.getThreadId();
            LogUtils.info(TAG, "onRefreshMessageItemSelect ThreadId : " + refreshThreadEvent.getThreadId());
        }
        ThreadListManager.getInstance().triggerQueryNewThreads("onGetRefreshThread");
    }

    private void onUserRestrictEnd() {
        // Lets UserRestrictHelper handle the end of the restriction with the current context.
        UserRestrictHelper.getInstance().onUserRestrictEnd(getContext());
    }

    private void setUserRestrictTimer() {
        // Without a restriction string there is nothing to count down.
        if (TextUtils.isEmpty(ReportHelper.getUserRestrictString(MessageMainFragment.this.getContext()))) {
            return;
        }
        long curServerTime = CaasUtil.getCurServerTime();
        // Remaining time is the stored end time minus the current server time; a missing end time
        // reads as 0, so the restriction ends at once.
        long speechEndTime = SharedPreferencesHelper.getLong(MessageMainFragment.this.getContext(),
                "_end_time", Long.valueOf(0L)) - curServerTime;
        if (speechEndTime <= 0) {
            onUserRestrictEnd();
            return;
        }
        // The first call builds a countdown that ticks every 1000 ms and ends the restriction when
        // it runs out; later calls restart the existing timer.
        if (mUserBlockTimer == null) {
            mUserBlockTimer = CountDownUtil.getCountDownTimer().setTotalTime(speechEndTime).
                    setCountDownInterval(1000L).
                    setFinishDelegate(() -> {
                        onUserRestrictEnd();
                    });
            mUserBlockTimer.start();
        } else {
            mUserBlockTimer.start();
        }
    }

    @Override
    public void scrollToTopItem() {
        // Without permission or threads there is nowhere to scroll.
        if (!mIsContactsPermission || mThreadLists.size() == 0) {
            LogUtils.info(TAG, "no Permission or no thread, no scroll");
            return;
        }
        closeAnyOpenedSwipeLayout(true);

        // 当无未读信息时直接跳转到最顶端
        if (mThreadUnreadRecords.size() == 0) {
            mCurrentUnreadRecordIndex = 0;
            mCurrentUnreadRecordValue = 0;
            smoothScrollToRecord();
            return;
        }

        // recyclerview 滑到底的时候跳回最上端
        if (!mThreadListRecyclerView.canScrollVertically(1)) {
            mCurrentUnreadRecordIndex = 0;
            mCurrentUnreadRecordValue = mThreadUnreadRecords.get(0).intValue();
            smoothScrollToRecord();
            return;
        }

        // Otherwise it moves to the next unread row below the first visible one. Example: records
        // [2, 5, 9] and first visible row 4 scroll to 5.
        int curValue = mLayoutManager.findFirstVisibleItemPosition();
        mCurrentUnreadRecordValue = findNextPositionToScroll(curValue);
        smoothScrollToRecord();
        return;
    }

    private void setOverScrollListener() {
        // Only top over-scroll is passed on, to the app bar; the other edges are ignored.
        mHwOverScrollLayout.setOnHwOverScrollListener(new com.huawei.uikit.hwoverscrolllayout.widget
                .HwOnOverScrollListener() {
            @Override
            public void onTopOverScroll(int distance) {
                Optional.ofNullable(mExpandedAppbarController)
                        .ifPresent((appbarController) -> appbarController.notifyContentOverScroll(distance));
            }

            @Override
            public void onBottomOverScroll(int distance) {
            }

            @Override
            public void onLeftOverScroll(int distance) {
            }

            @Override
            public void onRightOverScroll(int distance) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCurveScreen(AppUtils.UpdateCurveScreenEvent event) {
        // Re-applies the app bar's side padding when a curved-screen event carries the value 1354.
        if (event == null) {
            return;
        }
        if (!TextUtils.isEmpty(event.getHideProgressBar())
                && "1354".equals(event.getHideProgressBar())) {
            if (mExpandedAppbarController != null) {
                BaseWindow.Companion.setSideRegionSafePadding(mExpandedAppbarController.getAppbar());
            }
        }
    }
}
