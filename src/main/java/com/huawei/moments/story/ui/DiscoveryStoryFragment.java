package com.huawei.moments.story.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.common.NotifyDeleteMemberGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyDismissGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyQuitGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.story.model.StoryDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.StoryPublishEntity;
import com.huawei.contacts.standardlib.util.FabAnimationManager;
import com.huawei.himsg.cache.ContactCache;
import com.huawei.himsg.contentobserver.DiffContentObserver;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryPublishStatus;
import com.huawei.himsg.model.story.StoryUserItem;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.recyclerview.HiRecyclerView;
import com.huawei.himsg.report.UserRestrictHelper;
import com.huawei.himsg.story.event.PublishStoryEvent;
import com.huawei.himsg.story.event.StoryListVisibleEvent;
import com.huawei.himsg.story.receiver.DispatcherEvents;
import com.huawei.himsg.story.receiver.StoryUserListDispatcher;
import com.huawei.himsg.story.util.StoryReminderUtils;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.strangers.recommend.card.ui.StrangerRecommendView;
import com.huawei.himsg.strangers.util.RecommendationAvailableEvent;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.LinearLayoutManagerFix;
import com.huawei.meetime.common.utils.ViewUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.permission.MeetimePermissionManager;
import com.huawei.meetime.story.StoryDataClearedEvent;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.widget.appbar.ExpandedAppbarControllerApi;
import com.huawei.meetime.vendor.constant.ExpandedAppbarControllerConstant;
import com.huawei.moments.R;
import com.huawei.moments.ads.utils.NativeAdHelper;
import com.huawei.moments.publish.PublishResultEvent;
import com.huawei.moments.publish.ui.PublishActivity;
import com.huawei.moments.story.adapter.viewholder.StrangerViewHolder;
import com.huawei.moments.story.ui.widgets.SuspentionScroller;
import com.huawei.moments.story.ui.widgets.video.StoryVideoManager;
import com.huawei.moments.story.utils.StoryCommonUtils;
import com.huawei.moments.story.utils.StoryDataCache;
import com.huawei.moments.view.AnimatedProgressBar;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.hwrecyclerview.widget.HwLinkedViewCallBack;
import com.huawei.uikit.hwrecyclerview.widget.HwOnOverScrollListener;
import com.huawei.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;
import com.huawei.user.avatar.AvatarLoader;

import avatar.photo.AvatarPhotoLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Display the story function in the discover tab
 *
 */
public final class DiscoveryStoryFragment extends StoryFragment implements
        HiRecyclerView.OnListDataSetChangedCallback, IAppContract.TabSelectionListener,
        IAppContract.ScrollToTopListener {
    private static final String TAG = "DiscoveryStoryFragment";

    private static final float FONT_SCALE = 1.75F;

    private static final long DELAY_MILLIS = 500;

    private static final int COMMENT_COUNT_TIPS_BOUND = 99;
    private static final int DEFAULT_VALUE = 0;
    private static final int NOTIFY_RCMD_LOAD = 1001;

    private static final int NOTIFY_RCMD_UPDATE = 1002;

    private static final int NOTIFY_LOADING_GONE = 1003;

    private static final long DELAY_LOADING_MILLIS = 500;

    private static final int COLUMN_EIGHT = 8;

    private static final int COLUMN_SIX = 6;

    private static final int HEAD_PICTURE_MAX_COUNT = 3;

    private static final int MIN_DISTANCE = 20;

    // Offset subtracted from the list's screen position before checking the pull-to-refresh threshold
    private static final int BASE_HEIGHT = 507;

    // Delay that lets the appbar collapse animation finish before the comment input is toggled
    private static final int APPBAR_END_ANIMATION = 150;

    private View mStoryListView;

    private View mCapsuleView;

    private View mCapsuleDividerView;

    private View mStoryListDividerView;

    private TextView mGotoSystemSetting;

    private FrameLayout appBarContainer;

    private FrameLayout mainFrameStory;

    private ImageView mNoContactsPermissionPicView;

    private AnimatedProgressBar mRefreshProgressBar;

    private View mNoContactsPermissionView;

    private TextView mNoPermissionDescription;

    private Map<String, User> mAllUsers;

    private SuspentionScroller mSuspentionScroller;

    private DiffContentObserver mHiContactObserver;

    private ExpandedAppbarControllerApi mHwExpandedAppbarController;

    private volatile boolean isNetworkAvailable;

    private View mListEmptyView;

    private int mUnreadCommentsNum;

    private int mCurrentPosition;

    private HwFloatingActionButton mHwFloatingActionButton;

    private boolean mIsPostStop;

    private List<Group> mGroupList;

    private float startY;

    private float lastY = 0;

    private boolean isDown = false;

    private boolean isCurrentTabSelected = false;

    private AtomicInteger mUnReadCount = new AtomicInteger(0);

    private View mDummyHeadView;

    private View mHwFab;

    private boolean isCompleteFirst = false;

    private long mStartLoadingTime;

    private FabAnimationManager mFabAnimationManager = new FabAnimationManager();

    // Layout manager used while the empty view is shown, it does not scroll
    private LinearLayoutManager linearLayoutManager = new LinearLayoutManagerFix(getContext()) {
        @Override
        public boolean canScrollVertically() {
            return false;
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoryListChangeSuccess(DispatcherEvents.StoryListInitSuccessEvent event) {
        if (event == null) {
            return;
        }
        if (!ActivityHelper.isFragmentActive(this)) {
            return;
        }
        LogUtils.info(TAG, "onStoryListChangeSuccess event received");
        if (!isStoryListViewVisible()) {
            handleStoryListDisplay(true);
        }
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // Fab visibility messages delivered through CaasKitMsgDispatcher
                case 1016:
                    DiscoveryStoryFragment.this.hideDiscoveryFabView();
                    break;
                case 1015:
                    DiscoveryStoryFragment.this.showDiscoveryFabView();
                    break;
                case NOTIFY_RCMD_LOAD:
                    loadRecommendViewData();
                    break;
                case NOTIFY_RCMD_UPDATE:
                    notifyStrangerView();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void hideDiscoveryFabView() {
        if (mHwFloatingActionButton != null) {
            mHwFloatingActionButton.setVisibility(View.INVISIBLE);
        }
    }

    private void showDiscoveryFabView() {
        if (mHwFloatingActionButton != null) {
            mHwFloatingActionButton.setVisibility(View.VISIBLE);
        }
    }

    private Handler mLoadingHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == NOTIFY_LOADING_GONE) {
                showProgressBar(View.GONE);
                isCompleteFirst = false;
            }
            super.handleMessage(msg);
        }
    };

    private void showProgressBar(int visibility) {
        if (mRefreshProgressBar != null) {
            mRefreshProgressBar.setVisibilityWithAnimation(visibility, 0);
        }
    }

    private void showStoryListView(boolean isAnimate) {
        StoryUtils.setIsStoryViewShow(true);
        if (isAnimate) {
            mSuspentionScroller.showSuspensionWithAnimation();
        } else {
            mSuspentionScroller.showSuspensionWithOutAnimation();
        }
    }

    @Override
    public void initStoryData() {
        ThreadExecutor.getInstance().execute(() -> {
            Optional<List<Group>> opGroups = GroupDbManager.getInstance().queryDockedCircleGroupList();
            mGroupList = opGroups.orElse(null);
            if (mGroupList != null) {
                LogUtils.info(TAG, "local group number: " + mGroupList.size());
            }
        });
    }

    @Override
    public void initStoryView(View fragmentView) {
        Context context = getContext();
        if (fragmentView == null || context == null) {
            return;
        }
        initCreateStoryFab(getActivity(), fragmentView, R.id.action_add);
        LogUtils.info(TAG, "query group data from cloud");
        initRefreshProgressBar(fragmentView);
        View headerView = LayoutInflater.from(context)
                .inflate(R.layout.mt_discovery_stoty_list, mStoryRecyclerView, false);
        mHiRecyclerViewAdapter.addHeaderView(headerView);
        mDummyHeadView = headerView.findViewById(R.id.status_update_list_recycle_container);
        mStoryListDividerView = headerView.findViewById(R.id.discovery_divider_story);
        mStoryListDividerView.setVisibility(View.GONE);
        mCapsuleView = headerView.findViewById(R.id.capsule_view);
        mCapsuleView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                startActivityForCommentsMessage();
            }
        });
        mCapsuleDividerView = headerView.findViewById(R.id.discovery_divider_capsule);
        mIsPostStop = false;
        updateCapsuleView();
        mListEmptyView = fragmentView.findViewById(R.id.mt_discovery_empty);
        mStoryRecyclerView.setListDataChangedCallback(this);
        mStoryRecyclerView.setOnTouchFinishedCallback(new StoryViewTouchCallback());
        setStoryViewListener();
        setCommentClickCallBack();
        setAppBarAnimation();
        adjustCurveScreen(headerView);
        initSuspentionScroller(fragmentView);
    }

    private void initRefreshProgressBar(View fragmentView) {
        mRefreshProgressBar = fragmentView.findViewById(R.id.refresh_progress_bar_discovery);
        if (mRefreshProgressBar == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            LogUtils.error(TAG, "init progress bar discovery occurs context is null");
            return;
        }
        mRefreshProgressBar.setIndeterminateDrawable(context.getDrawable(R.drawable.refresh_bar_discovery));
        mRefreshProgressBar.setIndeterminate(true);
        mRefreshProgressBar.setInterpolator(new LinearInterpolator());
        BaseWindow.Companion.updateViewStartMargin(mRefreshProgressBar);
        int bottomMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.hialphaindexerlistview_bottom_margin);
        DisplayShareUtils.updateTopBarTopMargin(mRefreshProgressBar, getContext(), bottomMargin);
    }

    private void initSuspentionScroller(View fragmentView) {
        if (!AppConfig.getInstance().isSupportStatusStoryFeature()) {
            return;
        }
        mSuspentionScroller = fragmentView.findViewById(R.id.bodyLayout);
        if (mSuspentionScroller == null) {
            return;
        }
        mSuspentionScroller.setHeadView(mDummyHeadView);
        mSuspentionScroller.setLayoutManager(mLayoutManager);
        mSuspentionScroller.setRecyclerViewAdapter(mHiRecyclerViewAdapter);
        mStoryListView = LayoutInflater.from(getContext())
                .inflate(R.layout.im_message_main_story_list, null, false);
        mSuspentionScroller.setSuspentionView(mStoryListView);
        mSuspentionScroller.init();
        mStoryListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                if (mSuspentionScroller != null) {
                    mSuspentionScroller.updateHeaderHeight();
                    if (!mSuspentionScroller.hasValidHeaderHeight()) {
                        LogUtils.info(TAG, "onLayoutChange: not a valid header height");
                        return;
                    }
                }
                handleStoryListDisplay(false);
                // Only the first valid layout is needed
                mStoryListView.post(() -> mStoryListView.removeOnLayoutChangeListener(this));
            }
        });
    }

    private void hideStoryListView() {
        StoryUtils.setIsStoryViewShow(false);
        mSuspentionScroller.hideSuspention();
    }

    @Override
    public void onDestroy() {
        unRegisterHiContactObserver();
        getRecommendView().ifPresent(StrangerRecommendView::onDestroy);
        CaasKitMsgDispatcher.getInstance().unregisterReceiver("discovery_fab_view");
        CaasKitMsgDispatcher.getInstance().unregisterReceiver("discovery_loading_view");
        EventBus.getDefault().unregister(this);
        NetworkStatusManager.getInstance().removeNetworkStatusListener(this.mNetworkListener);
        NativeAdHelper.getInstance().closeAndReleaseAd(getContext());
        super.onDestroy();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        boolean shouldAdapter = UiUtils.isInSplitWindowMode(getContext());
        UiUtils.makeRoomForAppbar(this, appBarContainer, shouldAdapter);
    }

    @Override
    public void onTabReselected() {
        enQueueRecommendationRefresh(false);
        isCurrentTabSelected = true;
        updateActionbar();
        notifyStoryItemChanged();
        Optional.ofNullable(getStoryVideoManager()).ifPresent(StoryVideoManager::playVideo);
    }

    private void enQueueRecommendationRefresh(boolean isEventDriven) {
        if (!(isEventDriven || !isCurrentTabSelected)) {
            LogUtils.info("StrangerRecommend", "duplicate refresh request");
            return;
        }

        long duration = isEventDriven ? DELAY_MILLIS : 0;
        mHandler.sendEmptyMessageDelayed(NOTIFY_RCMD_LOAD, duration);
    }

    private void loadRecommendViewData() {
        LogUtils.info("StrangerRecommend", "notifyRecommendFragment called");
        if (ActivityHelper.isFragmentActive(this)) {
            getRecommendView().ifPresent(StrangerRecommendView::loadData);
        }
    }

    private void notifyStrangerView() {
        if (mStoryRecyclerView == null || mStoryListAdapter == null) {
            return;
        }
        boolean isCardLayout = !mStoryRecyclerView.isComputingLayout();
        LogUtils.info("StrangerRecommend", "Card Layout : " + isCardLayout);
        if (isCardLayout) {
            mStoryListAdapter.notifyStrangerItemChanged();
            onListDataSetChanged(!CollectionHelper.isEmpty(mStoryListAdapter.getDatas()));
        } else {
            mHandler.sendEmptyMessageDelayed(NOTIFY_RCMD_UPDATE, DELAY_MILLIS);
        }
    }

    @Override
    public void onTabSelected(boolean isDoubleTapTrigger) {
        enQueueRecommendationRefresh(false);
        isCurrentTabSelected = true;
        updateActionbar();
        notifyStoryItemChanged();
        Optional.ofNullable(getStoryVideoManager()).ifPresent(StoryVideoManager::playVideo);
    }

    @Override
    public void onTabUnselected() {
        isCurrentTabSelected = false;
        Optional.ofNullable(getStoryVideoManager()).ifPresent(videoManager -> videoManager.pauseVideo(false));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LogUtils.warn(TAG, "when on create View");
        if (!isAdded()) {
            return null;
        }
        mHwExpandedAppbarController = ExpandedAppbarControllerApi.create();
        mHwExpandedAppbarController.getController(getActivity());
        View discoveryStoryView = inflater.inflate(R.layout.mt_fragment_story_container, container, false);
        mHwFab = discoveryStoryView.findViewById(R.id.action_add);
        // Button adaptation among multiple windows
        BaseWindow.Companion.updateFabMargin(mHwFab);
        if (mHwFab instanceof HwFloatingActionButton) {
            mFabAnimationManager.initFabAnimation(getActivity(), (HwFloatingActionButton)mHwFab, "mettime_groups_fab");
        }
        int layoutId = mHwExpandedAppbarController
                .getLayoutRes(ExpandedAppbarControllerConstant.LIST_APPBAR_LAYOUT);
        View appbarView = inflater.inflate(layoutId, null);
        initAppbar(discoveryStoryView, appbarView);
        mNoContactsPermissionView = discoveryStoryView.findViewById(R.id.story_no_contacts_permission);
        mNoContactsPermissionPicView = discoveryStoryView.findViewById(R.id.no_permission_pic);
        mNoPermissionDescription = discoveryStoryView.findViewById(R.id.no_permission_description);
        initNoPermissionView(discoveryStoryView);
        setOnRefreshCallback(new OnRefreshCallback() {
            @Override
            public void onRefreshStart() {
                LogUtils.info(TAG, "loading progress start");
                if (isCompleteFirst) {
                    return;
                }
                mStartLoadingTime = System.currentTimeMillis();
                showProgressBar(View.VISIBLE);
            }

            @Override
            public void onRefreshComplete() {
                isCompleteFirst = true;
                LogUtils.info(TAG, "loading progress complete");
                long currentLoadingTime = System.currentTimeMillis() - mStartLoadingTime;
                mStartLoadingTime = 0;
                long delayTime = currentLoadingTime < DELAY_LOADING_MILLIS
                        ? DELAY_LOADING_MILLIS - currentLoadingTime
                        : 0;
                mLoadingHandler.sendEmptyMessageDelayed(NOTIFY_LOADING_GONE, delayTime);
            }
        });
        isNetworkAvailable = NetworkUtil.checkConnectivityStatus(getContext());
        return discoveryStoryView;
    }

    private void initNoPermissionView(View fragmentView) {
        String permissionDescription = getResources().getString(R.string.meetime_no_permission_description,
                getResources().getString(R.string.meetime_no_permission_discovery),
                getResources().getString(R.string.meetime_no_permission_contacts_list));
        mNoPermissionDescription.setText(permissionDescription);
        updateNoPermissionViewGravity();
        updateNoPermissionView();
        mGotoSystemSetting = fragmentView.findViewById(R.id.goto_system_setting);
        mGotoSystemSetting.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                MeetimePermissionManager.requestPermissionForResult(getActivity(),
                        PermissionContactsUtil.CONTACT_REQUEST_PERMISSIONS, mPermissionCallback);
            }
        });
    }

    private CheckPermissionCallback mPermissionCallback = new CheckPermissionCallback() {
        @Override
        public void onGranted() {
            LogUtils.info(TAG, "mPermissionCallback: onGranted");
            AvatarPhotoLoader.getInstance().scheduleLoadAll();
        }

        @Override
        public void onDenied(List<String> deniedPermissions) {
            LogUtils.info(TAG, "mPermissionCallback: onDenied");
        }
    };

    public static class MyNoDuplicateClickListener extends NoDuplicateClickListener {
        private final Activity activity;

        public MyNoDuplicateClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onDuplicateClick() {
        }

        @Override
        public void onNormalClick(View view) {
            if (!PermissionManager.getInstance(AppHolder.getInstance().getContext())
                    .checkRelationPermission(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS)) {
                checkPermission();
                return;
            }
            startPublishActivity();
        }

        /**
         * Permission Check
         */
        private void checkPermission() {
            PermissionManager permissionManager = PermissionManager.getInstance(
                    AppHolder.getInstance().getContext());
            permissionManager.requestRelatedPermissions(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS,
                    new CheckPermissionCallback() {
                        @Override
                        public void onGranted() {
                            startPublishActivity();
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            LogUtils.info(TAG, "checkPermission. permission grant fail");
                        }
                    });
        }

        private void startPublishActivity() {
            if (!ActivityHelper.isActivityActive(activity)) {
                LogUtils.info(TAG, "activity is not active");
                return;
            }
            if (!activity.hasWindowFocus()) {
                LogUtils.info(TAG, "activity has no window focus");
                return;
            }
            Intent intent = new Intent(activity, PublishActivity.class);
            LocationFeatureInstallUtils.startActivity(activity, intent);
            HaHelper.onEvent("1187");
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setMarginLayoutParams();
        updateNoPermissionView();
    }

    private void adjustCurveScreen(View fragmentView) {
        List<View> adapterViewList = new ArrayList<>();
        adapterViewList.add(fragmentView.findViewById(R.id.capsule_layout));

        // Adjust the degree screen by turning over function
        BaseWindow.Companion.setWholeViewSafePadding(getContext(), adapterViewList);
    }

    private void setCommentClickCallBack() {
        setOnCommentClickCallback((visibility, config) -> {
            if (mHwExpandedAppbarController.getExpandedStatus() == ExpandedAppbarControllerConstant.STATUS_EXPANDED) {
                mHwExpandedAppbarController.setExpanded(false, true);
            }
            mLoadingHandler.postDelayed(() -> {
                // Toggle the comment input box once the appbar has collapsed
                if (getEditTextVisibility() == View.VISIBLE) {
                    this.realUpdateEditTextBodyVisible(View.GONE, config, 0);
                    StoryFragmentHelper.showBottomMenuView();
                    showDiscoveryFabView();
                } else {
                    StoryFragmentHelper.hideBottomMenuView();
                    StoryFragmentHelper.hideFabView();
                    this.realUpdateEditTextBodyVisible(visibility, config, 0);
                }
            }, APPBAR_END_ANIMATION);
        });
    }

    private void initCreateStoryFab(Activity activity, View fragmentView, int createStoryFabId) {
        if (fragmentView == null) {
            return;
        }
        mHwFloatingActionButton = fragmentView.findViewById(createStoryFabId);
        mHwFloatingActionButton.setVisibility(View.VISIBLE);
        NoDuplicateClickListener listener = new MyNoDuplicateClickListener(activity);
        mHwFloatingActionButton.setOnClickListener(listener);
        if (UserRestrictHelper.getInstance().isUserRestrict(getContext())) {
            updateFloatButtonEnable(false);
        }
    }

    public void updateFloatButtonEnable(boolean isEnabled) {
        mHwFloatingActionButton.setEnabled(isEnabled);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!AppConfig.getInstance().isSupportStatusStoryFeature()) {
            return;
        }
        if (mStoryListAdapter == null) {
            return;
        }
        if (CollectionHelper.isEmpty(mStoryListAdapter.getDatas())) {
            mHasRecommendData = StoryFragmentHelper.addRecommendItem(mStoryListAdapter.getDatas(), 0);
            mStoryListAdapter.notifyDataSetChanged();
        }
    }

    private void initAppbar(View fragmentView, View appbarView) {
        appBarContainer = fragmentView.findViewById(R.id.appbar_container);
        mainFrameStory = fragmentView.findViewById(R.id.main_frame_story);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        appBarContainer.addView(appbarView, params);
        UiUtils.makeRoomForAppbar(this, appBarContainer, UiUtils.isInSplitWindowMode(getContext()));
        mHwExpandedAppbarController.setContentView(R.layout.mt_fragment_story, fragmentView);
        mHwExpandedAppbarController.setTitle(getString(R.string.discovery_title));
        BaseWindow.Companion.setSideRegionSafePadding(mHwExpandedAppbarController.getAppbar());
        ViewUtils.setDisplayCutoutAdapter(getContext(), getActivity(), mHwExpandedAppbarController.getToolbar());
        updateActionbar();
    }

    private void updateActionbar() {
        if (mHwExpandedAppbarController == null || !isCurrentTabSelected) {
            LogUtils.warn(TAG, "mHwExpandedAppbarController is null, please check your code");
            return;
        }
        Optional.ofNullable(getActivity()).ifPresent((Activity activity) -> {
            activity.setActionBar(mHwExpandedAppbarController.getToolbar());
            updateNoPermissionView();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHiContactObserver();
        CaasKitMsgDispatcher.getInstance().registerReceiver("discovery_fab_view", mHandler);
        CaasKitMsgDispatcher.getInstance().registerReceiver("discovery_loading_view", mLoadingHandler);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }
        NetworkStatusManager.getInstance().addNetworkStatusListener(this.mNetworkListener);
    }

    private void setAppBarAnimation() {
        mStoryRecyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mStoryRecyclerView.setLinkedViewCallBack(new HwLinkedViewCallBack() {
            @Override
            public int linkedViewState() {
                return mHwExpandedAppbarController.getExpandedStatus();
            }

            @Override
            public int linkedViewHeight() {
                return mHwExpandedAppbarController.getCurrentVisibleHeight();
            }
        });
        mStoryRecyclerView.addOverScrollListener(new HwOnOverScrollListener() {
            @Override
            public void onOverScrolled(float scrollOffset) {
                mHwExpandedAppbarController.notifyContentOverScroll(Float.valueOf(scrollOffset).intValue());
            }

            @Override
            public void onOverScrollStart() {
                if (!mStoryRecyclerView.canScrollVertically(1)) {
                    mStoryRecyclerView.loadMore(false);
                }
            }

            @Override
            public void onOverScrollEnd() {
                mHwExpandedAppbarController.notifyContentOverScroll(0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        initNoContactsPermissionView();
        if (getContext() != null && AppConfig.getInstance().isSupportStatusStoryFeature()) {
            HiSharedPreferencesUtils.setIsResumedSpaceTab(getContext(), true);
            StoryReminderUtils.removeReminderStory();
            StoryReminderUtils.removeReminderMoment();
        }
        initStoryData();
        setMarginLayoutParams();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mStoryListAdapter == null || mLayoutManager == null || getStoryVideoManager() == null) {
            return;
        }
        // Record the position of the video that is playing
        int lastVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        mCurrentPosition = lastVisibleItemPosition - 1;
        if (isPlayVideo(lastVisibleItemPosition)) {
            mStoryListAdapter.setTopicId(getStoryVideoManager().getPlayingTopicId());
        } else {
            if (mCurrentPosition < 0 || CollectionHelper.isEmpty(mStoryListAdapter.getDatas())
                    || mCurrentPosition >= mStoryListAdapter.getDatas().size()
                    || mStoryListAdapter.getDatas().get(mCurrentPosition) == null) {
                return;
            }
            String topicId = (mStoryListAdapter.getDatas().get(mCurrentPosition)).getTopicId();
            mStoryListAdapter.setTopicId(topicId);
        }
        clearOnResumeStoryFlag();
    }

    public boolean isEmptyListViewShow() {
        return (mListEmptyView != null && mListEmptyView.getVisibility() == View.VISIBLE) || isEmptyListVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SharedPreferencesUtils.put(getContext(), "story_fragment_show", !hidden);
        if (AppConfig.getInstance().isSupportStatusStoryFeature()
                && !hidden && isStoryListViewVisible()) {
            this.handleStoryListDisplay(false);
        }
    }

    private boolean getPublishStatus() {
        Optional<StoryUserItem> optional = StoryUserListDispatcher.getInstance().getSelfStoryUser();
        boolean isShowPublishingView = optional.map(
            storyUserItem -> (storyUserItem.getIsPublishingStatus() || storyUserItem.getIsPublishFailedStatus()))
                .orElse(false);
        return isShowPublishingView;
    }

    private boolean isUnreadStoriesPresent() {
        return StoryUserListDispatcher.getInstance().isUnreadStoriesPresent()
                || StoryUserListDispatcher.getInstance().isOfficialUnreadStoriesPresent();
    }

    private boolean isUnreadCommentsPresent() {
        return SharedPreferencesUtils.getUnreadCommentCount(getContext()) > 0;
    }

    private boolean isCommentsFailed() {
        return StoryUserListDispatcher.getInstance().isAnyCommentFailed();
    }

    private boolean isStoryListViewVisible() {
        return mSuspentionScroller != null && mSuspentionScroller.isSuspensionViewExpanded();
    }

    @Override
    public void onListDataSetChanged(boolean isHasData) {
        LogUtils.info("StrangerRecommendPosition", "onListDataSetChanged called hasData : " + isHasData);
        boolean isContactPermissionGranted = PermissionManager.getInstance(getContext()).checkRelationPermission(
                PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS);
        if (!isHasData || !isContactPermissionGranted) {
            handleListDataSetUpdate(!isContactPermissionGranted, false);
            handleStoryListDisplay(false);
            return;
        }
        List<StoryItem> storyItems = mStoryListAdapter.getDatas();
        if (isOnlyRecommendSection(storyItems)) {
            StoryItem rcmdItem = CollectionHelper.getValueFromList(storyItems, 0).orElse(null);
            handleListDataSetUpdate(rcmdItem != null && rcmdItem.isRecommendationVisible(), false);
            handleStoryListDisplay(false);
            return;
        }
        handleListDataSetUpdate(true, true);
    }

    private void handleListDataSetUpdate(boolean isHasData, boolean isShowNoMoreStory) {
        mListEmptyView.setVisibility(isHasData ? View.GONE : View.VISIBLE);
        mHwExpandedAppbarController.setActived(isHasData);
        mStoryRecyclerView.setLayoutManager(isHasData ? mLayoutManager : linearLayoutManager);
        mStoryRecyclerView.showNoMoreStory(isShowNoMoreStory);
    }

    private boolean isOnlyRecommendSection(List<StoryItem> storyItems) {
        if (!AppConfig.getInstance().isSupportStatusStoryFeature()) {
            return false;
        }
        if (storyItems.size() != 1) {
            return false;
        }
        StoryItem rcmdItem = CollectionHelper.getValueFromList(storyItems, 0).orElse(null);
        return rcmdItem != null && rcmdItem.isRecommendationCard();
    }

    /**
     * Shows or hides the story list view depending on unread stories, publishing state, comments
     * and the empty view
     *
     * @param isAnimate notifier data set change with animation
     */
    private void handleStoryListDisplay(boolean isAnimate) {
        if (!AppConfig.getInstance().isSupportStatusStoryFeature()) {
            return;
        }
        if (mSuspentionScroller == null || !ActivityHelper.isFragmentActive(this)) {
            LogUtils.info(TAG, "handleStoryListDisplay invalid state return");
            return;
        }
        boolean isShowStoryList = this.isUnreadStoriesPresent() || this.getPublishStatus() || isCommentsFailed()
                || isUnreadCommentsPresent();

        LogUtils.info(TAG, "isShowStoryList: " + isShowStoryList + " isEmptyView : " + this.isEmptyListViewShow());
        if (this.isEmptyListViewShow() || isShowStoryList) {
            this.showStoryListView(isAnimate);
            return;
        }
        this.hideStoryListView();
    }

    private void setMarginLayoutParams() {
        DisplayShareUtils.updateTopBarTopMargin(this.appBarContainer, getContext());
    }

    @Override
    public void handleUpdate2loadData() {
        scrollToPosition();
    }

    public class StoryViewTouchCallback implements HiRecyclerView.OnNestScrollTouchCallback {
        private boolean isSameDragEvent;

        private StoryViewTouchCallback() {
        }

        @Override
        public void onTouchStart(MotionEvent event) {
            if (event == null) {
                return;
            }
            isDown = false;
            lastY = 0;
            startY = event.getRawY();
        }

        @Override
        public void onTouchFinished(MotionEvent event) {
            if (event == null) {
                return;
            }
            isSameDragEvent = false;
        }

        @Override
        public void onTouchDoing(MotionEvent event) {
            if (event == null) {
                return;
            }
            float firstPixY = event.getRawY();
            if (Math.abs(firstPixY - startY) < MIN_DISTANCE) {
                return;
            }
            judgeSlideDirection(firstPixY);

            int[] coordinates = new int[2];
            mStoryRecyclerView.getLocationOnScreen(coordinates);
            // pixY represents the Y-axis pixels of the top element of
            // StoryList relative to the device screen
            int pixY = coordinates[1];
            if (isDown && !mStoryRecyclerView.canScrollVertically(-1)) {
                if (mSuspentionScroller != null
                        && mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    mSuspentionScroller.showSuspensionWithAnimation();
                    StoryUtils.setIsStoryViewShow(true);
                }

                // Refresh once per drag when the list has been pulled far enough down
                pixY = pixY - BASE_HEIGHT;
                if (pixY >= 288 && !isSameDragEvent) {
                    refreshStorys(2);
                    enQueueRecommendationRefresh(true);
                    isSameDragEvent = true;
                }
            } else if (mHwExpandedAppbarController.getExpandedStatus()
                            != ExpandedAppbarControllerConstant.STATUS_EXPANDED
                    || (!isDown && mRefreshProgressBar != null
                            && mRefreshProgressBar.getVisibility() == View.VISIBLE)) {
                showProgressBar(View.GONE);
            }
        }

        private void judgeSlideDirection(float firstPixY) {
            float rawY = firstPixY - startY;
            if (rawY > 0) {
                if (lastY == 0) {
                    isDown = true;
                } else if (!isDown) {
                    startY = lastY;
                    isDown = true;
                }
            } else {
                if (lastY != 0 && isDown) {
                    startY = lastY;
                    isDown = false;
                }
            }
            lastY = firstPixY;
        }
    }

    private void scrollToPosition() {
        boolean isDeleteAddStateChange = isAddStoryNotification || isDeleteStoryNotification;
        if (isOnResumeRefreshStory && isDeleteAddStateChange) {
            // Restore the item recorded in onPause
            mCurrentPosition = mStoryListAdapter.getPositionByTopicId(mStoryListAdapter.getTopicId());
            if (mCurrentPosition < 0) {
                return;
            }
            if (isPlayVideo(mCurrentPosition + 1)) {
                LogUtils.debug(TAG, "scrollToVideoPosition mCurrentPosition: " + mCurrentPosition);
            } else {
                mCurrentPosition = mStoryListAdapter.getPositionByTopicId(mStoryListAdapter.getTopicId());
            }
            RecyclerView.LayoutManager layoutManager = mStoryRecyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(mCurrentPosition + 1, 0);
            }
        }
        clearOnResumeStoryFlag();
    }

    private void clearOnResumeStoryFlag() {
        isOnResumeRefreshStory = false;
        isAddStoryNotification = false;
        isDeleteStoryNotification = false;
    }

    @Override
    public void markAllCommentsAsRead() {
        super.markAllCommentsAsRead();
        this.mUnreadCommentsNum = DEFAULT_VALUE;
        if (this.mCapsuleView != null) {
            LogUtils.info(TAG, "make capsule visible is gone.");
            this.mCapsuleView.setVisibility(View.GONE);
        }
        if (this.mCapsuleDividerView != null) {
            this.mCapsuleDividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshComment(String requestId) {
        super.refreshComment(requestId);
        updateCapsuleView();
    }

    @Override
    public void processForPublishStoryNotification(StoryPublishEntity publishEntity) {
        super.processForPublishStoryNotification(publishEntity);
        updateCapsuleView();
    }

    @Override
    public void processForDeleteStoryNotification(StoryDeleteEntity entity) {
        super.processForDeleteStoryNotification(entity);
        updateCapsuleView();
        updateStoryListView();
    }

    @Override
    public void processForDismissGroup(NotifyDismissGroupEntity notifyDismissGroupEntity) {
        if (notifyDismissGroupEntity == null || TextUtils.isEmpty(notifyDismissGroupEntity.getGroupId())) {
            LogUtils.error(TAG, "processForDismissGroup in discovery, dismissGroupEntity or groupId is null");
            return;
        }
        if (mStoryListAdapter == null) {
            LogUtils.error(TAG, "processForDismissGroup in discovery, storyListAdapter is null");
            return;
        }
        List<StoryItem> storyItems = mStoryListAdapter.getDatas();
        if (storyItems == null || storyItems.isEmpty()) {
            LogUtils.error(TAG, "processForDismissGroup storyItems is null");
            return;
        }
        String dismissGroupId = notifyDismissGroupEntity.getGroupId();
        int size = storyItems.size();
        String currentAccountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        LogUtils.info(TAG, "processForDismissGroup, groupId: " + dismissGroupId);
        for (int i = 0; i < size; ++i) {
            final StoryItem item = storyItems.get(i);
            if (Objects.isNull(item) || CollectionHelper.isEmpty(item.getGroupIdList())) {
                continue;
            }
            List<String> groupList = item.getGroupIdList();
            if (groupList.contains(dismissGroupId)) {
                StoryCommonUtils.processCommentAndFavortHowToShow(dismissGroupId, currentAccountId, item);
                StoryCommonUtils.removeGroupId(item, dismissGroupId);
                item.convertGroupIdListByGroupList();
                groupList.remove(dismissGroupId);
                final int position = i;
                Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(
                        () -> mStoryListAdapter.notifyItemChanged(position,
                                "favoriteAndCommentAndGroupList")));
            }
            if (groupList.size() == 0) {
                item.setInValidFlag(true);
            }
        }
    }

    @Override
    public void processForQuitGroup(NotifyQuitGroupEntity notifyQuitGroupEntity) {
        if (Objects.isNull(notifyQuitGroupEntity) || TextUtils.isEmpty(notifyQuitGroupEntity.getGroupId())) {
            LogUtils.error(TAG, "processForQuitGroup, quitGroupEntity is null or groupId is null");
            return;
        }
        if (mStoryListAdapter == null) {
            LogUtils.error(TAG, "processForQuitGroup storyListAdapter is null");
            return;
        }
        List<StoryItem> storyItems = mStoryListAdapter.getDatas();
        if (storyItems == null || storyItems.isEmpty()) {
            LogUtils.error(TAG, "processForQuitGroup storyItems is null");
            return;
        }
        String dismissGroupId = notifyQuitGroupEntity.getGroupId();
        int size = storyItems.size();
        String currentAccountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        String quitAccountId = notifyQuitGroupEntity.getGroupMemberInfo().getAccountId();
        LogUtils.info(TAG, "processForQuitGroup, groupId: " + dismissGroupId + ", quit accountId: "
                + LogUtils.toLogSafePhoneNumber(quitAccountId));
        for (int i = 0; i < size; ++i) {
            final StoryItem item = storyItems.get(i);
            if (Objects.isNull(item) || CollectionHelper.isEmpty(item.getGroupIdList())) {
                continue;
            }
            if (!quitAccountId.equals(item.getUser().getId()) && !quitAccountId.equals(currentAccountId)) {
                continue;
            }
            List<String> groupList = item.getGroupIdList();
            StoryCommonUtils.processCommentAndFavortHowToShow(dismissGroupId, currentAccountId, item);
            StoryCommonUtils.removeGroupId(item, dismissGroupId);
            if (groupList.contains(dismissGroupId)) {
                final int position = i;
                Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
                    groupList.remove(dismissGroupId);
                    mStoryListAdapter.notifyItemChanged(position,
                            "favoriteAndCommentAndGroupList");
                }));
            }
            if (groupList.size() == 0) {
                item.setInValidFlag(true);
            }
        }
    }

    @Override
    public void processForDeleteMemberGroup(NotifyDeleteMemberGroupEntity deleteMemberGroupEntity) {
        if (deleteMemberGroupEntity == null || TextUtils.isEmpty(deleteMemberGroupEntity.getGroupId())) {
            LogUtils.error(TAG, "deleteMemberGroup, deleteMemberGroupEntity is null or groupId is null");
            return;
        }
        if (mStoryListAdapter == null) {
            LogUtils.error(TAG, "deleteMemberGroup storyListAdapter is null");
            return;
        }
        List<StoryItem> storyItems = mStoryListAdapter.getDatas();
        if (storyItems == null || storyItems.isEmpty()) {
            LogUtils.error(TAG, "deleteMemberGroup storyItems is null");
            return;
        }
        String dismissGroupId = deleteMemberGroupEntity.getGroupId();
        int size = storyItems.size();
        String currentAccountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        List<AccountInfoEntity> groupMemberInfos = deleteMemberGroupEntity.getGroupMemberInfo();
        List<String> deleteAccountIds = new ArrayList<>();
        for (AccountInfoEntity groupMemberInfo : groupMemberInfos) {
            deleteAccountIds.add(groupMemberInfo.getAccountId());
        }
        LogUtils.info(TAG, "deleteMemberGroup, groupId: " + dismissGroupId + ", delete size: "
                + deleteAccountIds.size());
        for (int i = 0; i < size; ++i) {
            final StoryItem item = storyItems.get(i);
            if (Objects.isNull(item) || CollectionHelper.isEmpty(item.getGroupIdList())) {
                continue;
            }
            if (!deleteAccountIds.contains(item.getUser().getId()) && !deleteAccountIds.contains(currentAccountId)) {
                continue;
            }
            List<String> groupList = item.getGroupIdList();
            StoryCommonUtils.processCommentAndFavortHowToShow(dismissGroupId, currentAccountId, item);
            StoryCommonUtils.removeGroupId(item, dismissGroupId);
            if (groupList.contains(dismissGroupId)) {
                groupList.remove(dismissGroupId);
                final int position = i;
                Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(
                        () -> mStoryListAdapter.notifyItemChanged(position, "favoriteAndCommentAndGroupList")));
            }
            if (groupList.size() == 0) {
                item.setInValidFlag(true);
            }
        }
    }

    private void updateCapsuleView(int visible) {
        if (mCapsuleView != null) {
            mCapsuleView.setVisibility(visible);
        }
        if (mCapsuleDividerView != null) {
            mCapsuleDividerView.setVisibility(visible);
        }
    }

    private void updateStoryListView() {
        if (!AppConfig.getInstance().isSupportStatusStoryFeature()) {
            return;
        }
        if (mSuspentionScroller == null || mLayoutManager == null || mDummyHeadView == null) {
            return;
        }

        if (mLayoutManager.findFirstVisibleItemPosition() != 0 || mSuspentionScroller.isSuspensionViewExpanded()
                || !mSuspentionScroller.isSuspensionViewCollapsed()
                || !mSuspentionScroller.isHeadViewVisible()) {
            return;
        }
        Rect rect = new Rect();
        mDummyHeadView.getGlobalVisibleRect(rect);
        if (rect.top < 0 || rect.bottom < 0) {
            return;
        }
        mSuspentionScroller.adjustSuspensionView(rect.height());
    }

    private void updateCapsuleView() {
        ThreadExecutor.getInstance().execute(() -> {
            if (!(mCapsuleView == null || mCapsuleDividerView == null)) {
                List<CommentItem> commentList = StoryDbManager.getInstance()
                        .getAllUnReadComments().orElse(new ArrayList<>());
                int length = commentList.size();
                LogUtils.info(TAG, "get unread capsule number is : " + length);
                String avatarUserId = "";
                if (length != 0) {
                    avatarUserId = Optional.of(commentList.get(0).getUser())
                            .map(User::getId).orElse("");
                }
                if (length > 0) {
                    LogUtils.info(TAG, "capsule show success, last unread comment topic id : "
                            + commentList.get(0).getTopicId() + " .comment id : "
                            + commentList.get(0).getCommentId());
                }
                updateCapsuleViewOnUi(length, avatarUserId);
            }
        });
    }

    private void updateCapsuleViewOnUi(int unreadCommentNum, String avatarUserId) {
        if (mCapsuleView == null || mCapsuleDividerView == null) {
            return;
        }
        mUnreadCommentsNum = unreadCommentNum;
        mCapsuleView.post(() -> {
            mUnReadCount.set(unreadCommentNum);
            if (unreadCommentNum != 0) {
                updateCapsuleView(View.VISIBLE);
                TextView messageTips = mCapsuleView.findViewById(R.id.message_tips_view);
                if (!isAdded()) {
                    return;
                }
                if (unreadCommentNum > COMMENT_COUNT_TIPS_BOUND) {
                    messageTips.setText(getResources().getQuantityString(R.plurals.mt_comment_delete_huge_prompt,
                            COMMENT_COUNT_TIPS_BOUND, COMMENT_COUNT_TIPS_BOUND));
                } else {
                    messageTips.setText(getResources().getQuantityString(R.plurals.mt_comments_message_tips,
                            unreadCommentNum, unreadCommentNum));
                }
                ImageView avatarImg = mCapsuleView.findViewById(R.id.user_avatar_view);
                AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder()
                        .view(avatarImg).accountId(avatarUserId).build();
                AvatarLoader.getInstance(getContext())
                        .loadAccountPhoto(request, "updateCapsuleViewOnUi");
            } else {
                LogUtils.info(TAG, "capsule is not show");
                updateCapsuleView(View.GONE);
            }
            // update whether story list view is visible or not
            onListDataSetChanged(!CollectionHelper.isEmpty(mStoryListAdapter.getDatas()));
        });
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onStoryItemCacheCleared(StoryDataClearedEvent event) {
        if (event == null || TextUtils.isEmpty(event.getAccountId())) {
            return;
        }
        if (mStoryListAdapter == null) {
            return;
        }
        LogUtils.info(TAG, "on clear recycle view cache !");
        StoryDataCache.getInstance().clearStoryItem();
        mStoryListAdapter.cleanItemCache();
    }

    private void registerHiContactObserver() {
        if (!MeetimePermissionManager.hasReadContactsPermission()) {
            return;
        }
        if (mHiContactObserver == null) {
            mHiContactObserver = new DiffContentObserver(new Handler(Looper.getMainLooper()), selfChange -> onContactChange(),
                    1000L);
        }
        HiMsgManagerFactory.getMessageInstance().ifPresent(
                messageManager -> messageManager.registerContactContentObserver(mHiContactObserver));
    }

    private void onContactChange() {
        ThreadExecutor.getInstance().execute(() -> {
            Map<String, User> usersMap = ContactCache.getInstance().getSyncAllUser(null, false)
                    .orElse(null);
            if (usersMap == null || mAllUsers == null) {
                return;
            }
            if (usersMap.size() != mAllUsers.size()) {
                if (mAllUsers.size() >= HEAD_PICTURE_MAX_COUNT && usersMap.size() > mAllUsers.size()) {
                    mAllUsers = usersMap;
                    return;
                }
                mAllUsers = usersMap;
            }
        });
    }

    private void unRegisterHiContactObserver() {
        if (mHiContactObserver == null || !MeetimePermissionManager.hasReadContactsPermission()) {
            return;
        }
        HiMsgManagerFactory.getMessageInstance().ifPresent(messageManager -> {
            mHiContactObserver.cancelTimerDown();
            messageManager.unregisterContactContentObserver(mHiContactObserver);
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        getRecommendView().ifPresent(StrangerRecommendView::onStart);
        if (mIsPostStop) {
            checkAndUpdateCommentCount();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        getRecommendView().ifPresent(StrangerRecommendView::onStop);
        mIsPostStop = true;
    }

    private void updateNoContactsPermissionView(int value) {
        if (mNoContactsPermissionView != null) {
            mNoContactsPermissionView.setVisibility(value);
        }
    }

    private void notifyBadgeView(boolean isPermissionGrant) {
        SharedPreferencesUtils.setContactPermissionStatus(AppHolder.getInstance().getContext(), isPermissionGrant);
    }

    private void updateStoryRecyclerView(int visibilityStatus) {
        if (mStoryRecyclerView != null) {
            mStoryRecyclerView.setVisibility(visibilityStatus);
        }
    }

    private void initNoContactsPermissionView() {
        if (!PermissionManager.getInstance(getActivity()).checkRelationPermission(
                PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS)) {
            LogUtils.info(TAG, "check permission is not grant");
            updateCapsuleView(View.GONE);
            updateStoryRecyclerView(View.GONE);
            updateNoContactsPermissionView(View.VISIBLE);
            notifyBadgeView(false);
        } else {
            updateCapsuleView(mUnreadCommentsNum != 0 ? View.VISIBLE : View.GONE);
            updateStoryRecyclerView(View.VISIBLE);
            updateNoContactsPermissionView(View.GONE);
            notifyBadgeView(true);
            StoryUserListDispatcher.getInstance().refreshStoryListOnPermissionAvailable();
        }
    }

    private void updateNoPermissionDescriptionWidth(Context context) {
        if (mNoPermissionDescription == null) {
            return;
        }
        mNoPermissionDescription.post(() -> {
            ViewGroup.LayoutParams layoutParams = mNoPermissionDescription.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
            if (hwColumnSystem.getTotalColumnCount() == COLUMN_EIGHT) {
                layoutParams.width = (int) hwColumnSystem.getColumnWidth(COLUMN_SIX);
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
        int visibleScreenHeight = UiUtils.isInMultiWindowMode(context) ? UiUtils.getScreenHeight(context, false, false)
                : UiUtils.getScreenHeight(context);
        if (!UiUtils.isInMultiWindowMode(context) && !UiUtils.isInMagicWindow(context)) {
            visibleScreenHeight -= AppUtils.getStatusBarHeight(context);
            if (AppUtils.isNavigationBarExist(context)) {
                visibleScreenHeight -= AppUtils.getNavigationHeight(context, false);
            }
        }
        int finalVisibleScreenHeight = visibleScreenHeight;
        mHwExpandedAppbarController.getAppbar().post(() -> {
            if (!ActivityHelper.isFragmentActive(this)) {
                return;
            }
            int appbarToolbarHeight = mHwExpandedAppbarController.getMaxVisibleHeight();
            BigDecimal multiplyMarginHeight = new BigDecimal(finalVisibleScreenHeight)
                    .multiply(new BigDecimal(0.4));
            int marginTopValue = multiplyMarginHeight.intValue() - appbarToolbarHeight
                    - resources.getDimensionPixelSize(R.dimen.no_contact_icon_size) / 2;
            ViewGroup.LayoutParams params = mNoContactsPermissionPicView.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                int defaultMarginTopValue = resources.getDimensionPixelSize(R.dimen.no_contact_icon_top_margin);
                marginLayoutParams.topMargin = marginTopValue < 0 ? defaultMarginTopValue : marginTopValue;
                mNoContactsPermissionPicView.setLayoutParams(marginLayoutParams);
            }
        });
    }

    private void updateNoPermissionViewGravity() {
        if (mNoPermissionDescription == null) {
            return;
        }
        mNoPermissionDescription.getViewTreeObserver().addOnPreDrawListener(() -> {
            if (mNoPermissionDescription.getLineCount() <= 1) {
                mNoPermissionDescription.setGravity(Gravity.CENTER);
            } else if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                mNoPermissionDescription.setGravity(Gravity.RIGHT);
            } else {
                mNoPermissionDescription.setGravity(Gravity.LEFT);
            }
            return true;
        });
    }

    private void updateNoPermissionView() {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || !isAdded()) {
            LogUtils.warn(TAG, "updateNoPermissionView, activity is finish or detached, return.");
            return;
        }
        final Context context = getContext();
        if (context == null) {
            return;
        }
        updateNoPermissionDescriptionWidth(context);
        updateNoPermissionViewTopMargin(context);
    }

    private boolean isEmptyListVisible() {
        Optional<View> emptyView = getRecommendEmptyView();
        return emptyView.isPresent() && emptyView.get().getVisibility() == View.VISIBLE;
    }

    private Optional<View> getRecommendEmptyView() {
        if (mStoryListAdapter != null && mStoryListAdapter.getRecommendView().isPresent()) {
            StrangerViewHolder viewHolder = mStoryListAdapter.getRecommendView().get();
            return Optional.of(viewHolder.getEmptyView());
        }
        return Optional.empty();
    }

    private Optional<StrangerRecommendView> getRecommendView() {
        if (mStoryListAdapter != null && mStoryListAdapter.getRecommendView().isPresent()) {
            StrangerViewHolder viewHolder = mStoryListAdapter.getRecommendView().get();
            return Optional.of(viewHolder.getView());
        }
        return Optional.empty();
    }

    @Override
    public void scrollToTopItem() {
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            if (mStoryRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) mStoryRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                if (!this.isStoryListViewVisible()) {
                    if (mSuspentionScroller != null) {
                        mSuspentionScroller.hideSuspention();
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCurveScreen(AppUtils.UpdateCurveScreenEvent updateCurveScreenEvent) {
        if (updateCurveScreenEvent == null) {
            LogUtils.error(TAG, "onUpdateCurveScreen: event is null.");
            return;
        }
        String hideProgressBarScene = updateCurveScreenEvent.getHideProgressBar();
        if (TextUtils.isEmpty(hideProgressBarScene)) {
            return;
        }
        if ("1353".equals(hideProgressBarScene)) {
            showProgressBar(View.GONE);
            return;
        }
        // Side safety distance adaptation
        if (mHwExpandedAppbarController != null) {
            BaseWindow.Companion.setSideRegionSafePadding(mHwExpandedAppbarController.getAppbar());
        }
        if (mHwFab != null) {
            BaseWindow.Companion.updateFabMargin(mHwFab);
        }
    }

    private void checkAndUpdateCommentCount() {
        ThreadExecutor.getInstance().execute(() -> {
            List<CommentItem> commentList = StoryDbManager.getInstance()
                    .getAllUnReadComments().orElse(new ArrayList<>());
            int commentCount = commentList.size();
            String avatarId = "";
            if (commentCount != mUnReadCount.get()) {
                if (commentCount != 0) {
                    avatarId = Optional.of(commentList.get(0).getUser())
                            .map(User::getId).orElse("");
                }
                CaasKitMsgDispatcher.getInstance().notify("receiver_conversation_view", 1029, null);
                updateCapsuleViewOnUi(commentCount, avatarId);
            }
        });
    }

    private void startActivityForCommentsMessage() {
        HaHelper.onEvent("7131");
        Intent intent = new Intent();
        intent.setClass(Objects.requireNonNull(getActivity()), CommentsMessageActivity.class);
        ActivityHelper.startActivity(getContext(), intent);
    }

    public void onScrollStateChange(int newState) {
        if (mSuspentionScroller != null) {
            mSuspentionScroller.onScrollStateChanged(newState);
        }
    }

    public void onScrolled(int dy) {
        if (mSuspentionScroller == null || mStoryRecyclerView == null || mLayoutManager == null) {
            return;
        }

        if (dy < 0 && !mStoryRecyclerView.canScrollVertically(-1)) {
            mSuspentionScroller.showSuspensionWithAnimation();
            StoryUtils.setIsStoryViewShow(true);
        }
        if (mSuspentionScroller.isSuspensionViewExpanded() && mLayoutManager.findFirstVisibleItemPosition() > 0) {
            mSuspentionScroller.hideSuspensionWithAnimation();
            StoryUtils.setIsStoryViewShow(false);
        }
        mSuspentionScroller.applyTransformation(dy);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoryListVisibleEvent(StoryListVisibleEvent event) {
        if (event == null || !ActivityHelper.isFragmentActive(this)) {
            LogUtils.debug(TAG, "story list visible event fragment is not active return");
            return;
        }
        LogUtils.info(TAG, "story list visible event received: "
                + event.isAnimate());
        if (!isStoryListViewVisible()) {
            this.handleStoryListDisplay(event.isAnimate());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishStatusChangedEvent(PublishStoryEvent event) {
        if (!ActivityHelper.isFragmentActive(this)) {
            return;
        }
        if (event == null || event.getPublishChangeEvent() == null) {
            return;
        }
        if (event.getPublishChangeEvent() != StoryPublishStatus.PUBLISHING) {
            LogUtils.info(TAG, "publish story event is not in publishing status");
            return;
        }
        LogUtils.info(TAG, "publish story event is received");
        if (!this.isStoryListViewVisible()) {
            this.showStoryListView(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecommendStatusUpdate(RecommendationAvailableEvent event) {
        if (event == null) {
            return;
        }
        if (mStoryRecyclerView == null || mStoryListAdapter == null) {
            return;
        }

        LogUtils.info("StrangerRecommendPosition",
                "update RCMD Item show : " + event.isAvailable());

        if (this.mStoryListAdapter.refreshStrangerCard(event.isAvailable())) {
            notifyStrangerView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scrollToTopEvent(PublishResultEvent event) {
        mStoryListAdapter.resetTopicId();
        scrollToTopItem();
    }

    private final NetworkStatusManager.NetworkStatusListener mNetworkListener =
            new NetworkStatusManager.NetworkStatusListener() {
        @Override
        public void onAvailableChange(boolean isAvailable) {
            mHandler.post(() -> {
                if (isAvailable && !DiscoveryStoryFragment.this.isNetworkAvailable) {
                    DiscoveryStoryFragment.this.isNetworkAvailable = true;
                    if (mStoryRecyclerView != null) {
                        mStoryListAdapter.notifyDataSetChanged();
                        mStoryRecyclerView.refresh();
                    }
                } else if (!isAvailable && DiscoveryStoryFragment.this.isNetworkAvailable) {
                    DiscoveryStoryFragment.this.isNetworkAvailable = false;
                    DiscoveryStoryFragment.this.onRefreshComplete();
                } else {
                    LogUtils.info(TAG, "onAvailableChange else branch");
                }
            });
        }

        @Override
        public void onNetworkTypeChange(int type) {
        }
    };
}
