/*
 * Shows the stranger-only conversation list and keeps it current through two handlers. Triggers
 * such as resume, network regain, content changes, bus events and finished item moves all send
 * START_QUERY_THREAD to the main-thread MessageHandler. MessageHandler forwards QUERY_STRANGER to
 * BackHandler on a private HandlerThread, which queries through the presenter or reads the
 * ThreadListManager cache. BackHandler then posts the result back as REFRESH_THREAD_LIST, and the
 * main thread swaps in the list and redraws the list, empty view and read-all toolbar. A
 * BlockQuery lets the adapter pause queries; skipped ones are retried when the block is lifted or
 * after 30 seconds. The presenter is bound in onCreate before the view uses it, and onDestroy
 * stops the background thread before unbinding it.
 */
package com.huawei.message.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.QueryThreadType;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.message.R;
import com.huawei.message.chat.utils.MessageChatConstants;
import com.huawei.message.chat.utils.MessageStrangerTipsUtils;
import com.huawei.message.threads.adapter.ThreadListRecyclerViewAdapter;
import com.huawei.message.threads.logic.BlockQuery;
import com.huawei.message.threads.logic.ThreadContract;
import com.huawei.message.threads.logic.ThreadListManager;
import com.huawei.message.threads.logic.ThreadPresenter;
import com.huawei.message.threads.logic.ThreadView;
import com.huawei.message.threads.ui.widgets.NoAlphaItemAnimator;
import com.huawei.message.threads.ui.widgets.RecyclerViewNoBugLinearLayoutManager;
import com.huawei.message.threads.ui.widgets.SimpleItemTouchHelperCallback;
import com.huawei.message.threads.utils.RefreshThreadEvent;
import com.huawei.message.threads.utils.ThreadHelper;
import com.huawei.uikit.hwrecyclerview.widget.HwItemTouchHelper;
import com.huawei.uikit.hwrecyclerview.widget.HwLinearLayoutManager;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Message stranger fragment, display a list of stranger messages.
 */
public class MessageStrangerFragment extends Fragment implements ThreadView {
    private static final String TAG = "MessageStrangerFragment";

    /**
     * Entry point for every refresh request, handled on the main thread by MessageHandler.
     */
    private static final int START_QUERY_THREAD = 0;

    /**
     * Carries a ThreadItems payload from the background query back to the main thread.
     */
    private static final int REFRESH_THREAD_LIST = 1;

    /**
     * query stranger
     */
    private static final int QUERY_STRANGER = 2;

    /**
     * Delayed processing stranger
     */
    private static final int NEED_HANDLE_BLOCK_AND_UPDATE = 3;

    /**
     * Fast refresh
     */
    public static final int FAST_REFRESH_FROM_CACHE = 4;

    /**
     * 获取全部的会话
     */
    private static final int ALL_THREADS = -1;

    /**
     * Passed unchanged to setItemViewCacheSize in initThreadListRecyclerView.
     */
    private static final int ITEM_CACHE_SIZE = -1;

    /**
     * Started by class name, against the activity's own package, when a tips setting button is
     * clicked.
     */
    private static final String INTENT_MENU_SETTING_ACTIVITY_CLASS_NAME = "com.huawei.meetime.login.HiMenuSettingsActivity";

    private static final float BOTTOM_MENU_FONT_SIZE = 10.0f;

    /**
     * The hosting activity, captured in onCreate and used for resources, preferences, connectivity
     * checks and split-screen tests.
     */
    private Context mContext;

    private View mMainContainer;

    /**
     * The list currently shown. REFRESH_THREAD_LIST replaces the reference rather than editing it.
     * setReadAllThreads and updateUnreadRecords read it on the main thread.
     */
    private List<ThreadItem> mThreadLists = new ArrayList<ThreadItem> ();

    private View mToolBarBackLayout;

    private ThreadListRecyclerViewAdapter mRecyclerViewAdapter;

    private HwRecyclerView mThreadListRecyclerView;

    private HwLinearLayoutManager mLayoutManager;

    private View mNoThreadsContainer;

    /**
     * Offline banner; its measured height becomes the empty view's top margin while offline.
     */
    private View mNoNetworkContainer;

    // Used to report NetWork
    private NetworkStatusManager mNetworkStatusManager;

    /**
     * Last known connectivity state, set in initNetwork and by listener posts. The listener
     * compares it with the new value so only real transitions act.
     */
    private volatile boolean isNetworkAvailable;

    // choose this to judge if all the unread messages have been read already
    private List<Integer> mThreadUnreadRecords = new ArrayList<> ();

    /**
     * Only one of the horizontal and vertical tips rows is meant to show, chosen by displayLayout
     * from measured widths.
     */
    private LinearLayout mStrangerListTipsHorizontal;

    private LinearLayout mStrangerListTipsVertical;

    private TextView mTipsHorizontalOkTextView;

    private TextView mTipsHorizontalSettingTextView;

    /**
     * Its measured width decides the tips orientation. It is null until onCreateView runs, which
     * onConfigurationChanged uses as a guard.
     */
    private LinearLayout mStrangerListTipsLayout;

    /**
     * Whole tips block, hidden for good once the user confirms the tips.
     */
    private View mStrangerListTipsView;

    private View mMsgReadAllToolBar;

    private TextView mMsgReadAllText;

    private ImageButton mMsgReadAllBt;

    /**
     * Bound to the main looper at field initialisation, so it exists before any view or background
     * thread does.
     */
    private Handler mHandler = new MessageHandler();

    /**
     * Bound to mHandlerThread's looper. It is null after stopBackgroundHandler, and
     * startBackgroundHandler recreates it.
     */
    private Handler mBackHandler;

    private HandlerThread mHandlerThread;

    private ThreadListObserver mThreadObserver;

    /**
     * Null after unbindPresenter; a normal background query rebinds it if it finds it null.
     */
    private ThreadPresenter mPresenter;

    // intercept the update data in the background
    private final BlockQuery blockQuery = new BlockQuery();

    /**
     * Set when a query is skipped because updates are blocked, and cleared when a query proceeds.
     * It is read on both threads, hence volatile.
     */
    private volatile boolean hasInterceptedUpdateData = false;

    /**
     * Report network status
     */
    private final NetworkStatusManager.NetworkStatusListener mNetworkListener = new NetworkStatusManager.NetworkStatusListener() {
        @Override
        public void onAvailableChange(boolean available) {
            // Posts to the main looper so the flag and banner change on the UI thread, whatever
            // thread delivers the callback.
            mHandler.post(() -> {
                // Only transitions act: regained hides the banner and re-queries, lost shows it. A
                // repeated state, such as true while already online, just logs.
                if (available && !isNetworkAvailable) {
                    isNetworkAvailable = true;
                    mNoNetworkContainer.setVisibility(isNetworkAvailable ? View.GONE : View.VISIBLE);
                    // Refresh when there is a network
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(START_QUERY_THREAD);
                    }
                } else if (!available && isNetworkAvailable) {
                    isNetworkAvailable = false;
                    mNoNetworkContainer.setVisibility(isNetworkAvailable ? View.GONE : View.VISIBLE);
                } else {
                    LogUtils.info(TAG, "onAvailableChange else branch");
                }
            });
        }

        @Override
        public void onNetworkTypeChange(int type) {
            // no need to handle network type changes
        }
    };

    /**
     * Shared by the four tip buttons, the OK and setting buttons in both orientations; the
     * duplicate-click callback is left empty.
     */
    private NoDuplicateClickListener mClickListener = new NoDuplicateClickListener () {

        @Override
        public void onNormalClick(View view) {
            if (view == null) {
                return;
            }
            int id = view.getId();
            // Stores "Canceled" under the device communication ID, so initStrangerMessageTips
            // keeps the tips hidden from then on.
            if (id == R.id.stranger_list_tips_ok_horizontal || id == R.id.stranger_list_tips_ok_vertical) {
                String simUuid = SharedPreferencesUtils.getDeviceCommunicationID(mContext);
                LogUtils.info(TAG, "stranger msg list tips canceled");
                // Records an analytics event through HaHelper before opening the settings screen.
                HaHelper.onEvent("1659");
                MessageStrangerTipsUtils.saveStrangerMsgListTipsState("Canceled", simUuid, mContext);
                mStrangerListTipsView.setVisibility(View.GONE);
            } else if (id == R.id.stranger_list_tips_setting_horizontal || id == R.id.stranger_list_tips_setting_vertical) {
                HaHelper.onEvent("1660");
                // If the fragment is detached, getActivity is null and nothing is started.
                Optional.ofNullable(getActivity()).ifPresent(activityTemp -> {
                    Intent intent = new Intent();
                    intent.setClassName(activityTemp,
                            INTENT_MENU_SETTING_ACTIVITY_CLASS_NAME);
                    ActivityHelper.startActivity(activityTemp, intent);
                });
            } else {
                LogUtils.info(TAG, "onClick. id: " + id);
            }
        }

        @Override
        public void onDuplicateClick() {
            // not need implement.
        }
    };

    /**
     * Handed to the adapter so it can pause list refreshes for named reasons, each with a timeout
     * handler, and lift them again.
     */
    private ThreadListRecyclerViewAdapter.BlockAndAllowUpdateStrategy blockAndAllowUpdateStrategy =
        new ThreadListRecyclerViewAdapter.BlockAndAllowUpdateStrategy() {
            @Override
            public void blockUpdate(BlockQuery.BlockReason reason, long blockTimeMillis,
                BlockQuery.BlockOverTimeHandler handler) {
                // While any reason is registered, searchStrangerMessages skips its query and
                // schedules a retry.
                blockQuery.addBlockQuery(reason, blockTimeMillis, handler);
                LogUtils.info(TAG, "temporarily forbid update data because " + reason.toString());
            }

            @Override
            public void allowUpdate(BlockQuery.BlockReason reason) {
                blockQuery.removeBlockQuery(reason);
                // Acts only once the last reason is gone and a query was actually skipped. It
                // drops pending 30-second retries and queues one immediate QUERY_STRANGER, so the
                // skipped update runs exactly once. If other reasons remain, nothing happens.
                if (!blockQuery.isBlockQuery()) {
                    if (hasInterceptedUpdateData) {
                        if (mBackHandler.hasMessages(NEED_HANDLE_BLOCK_AND_UPDATE)) {
                            mBackHandler.removeMessages(NEED_HANDLE_BLOCK_AND_UPDATE);
                        }
                        Message msg = mBackHandler.obtainMessage(QUERY_STRANGER);
                        mBackHandler.sendMessage(msg);
                    }
                }
            }
        };

    @Override
    public void bindPresenter() {
        LogUtils.info(TAG, "bindPresenter");
        // Binding the view lets the presenter reach this fragment through the ThreadView
        // callbacks.
        mPresenter = new ThreadPresenter(getContext());
        mPresenter.bindView(this);
    }

    @Override
    public void unbindPresenter() {
        LogUtils.info(TAG, "unbindPresenter");
        if (mPresenter != null) {
            mPresenter.unBindView();
            mPresenter = null;
        }
    }

    @Override
    public ThreadContract.View getContract() {
        // Each call returns a new instance whose callbacks only log.
        return new ThreadContractViewImpl();
    }

    @Override
    public Activity getViewActivity() {
        return getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Null means onCreateView has not run yet, so there are no views to adjust.
        if (mStrangerListTipsLayout == null) {
            LogUtils.info(TAG, "mStrangerListTipsLayout is null");
            return;
        }
        refreshSplitLayout();
        dismissDeleteThreadDialog();
        // Posted so the width is read after the new layout pass. Reading it now could give the
        // size from the old configuration.
        mStrangerListTipsLayout.post(new Runnable () {
            @Override
            public void run() {
                float width = mStrangerListTipsLayout.getWidth();
                displayLayout(width);
            }
        });
    }

    public void onContextMenuClosed(Menu menu) {
        LogUtils.info(TAG, "on context menu close ");
        Optional.ofNullable(mRecyclerViewAdapter).ifPresent(adapterTemp -> adapterTemp.onContextMenuClosed(menu));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is non-null in onCreate, so mContext is set for all later view setup.
        mContext = getActivity();
        mNetworkStatusManager = NetworkStatusManager.getInstance();
        // Registered through EventUtils here and unregistered directly on the default EventBus in
        // onDestroy.
        EventUtils.eventBusRegister(this);
        // Must come before onCreateView, which gives mPresenter to the adapter and uses it to
        // register the content observer.
        bindPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle bundle) {
        View view = inflater.inflate(R.layout.im_message_stranger_fragment, group, false);

        mMainContainer = view.findViewById(R.id.message_stranger_fragment);
        mNoThreadsContainer = view.findViewById(R.id.stranger_thread_list_no_thread);

        mToolBarBackLayout = view.findViewById(R.id.chat_top_back_bt);
        // Adapting to screen split
        refreshSplitLayout();

        // The back key closes the activity
        mToolBarBackLayout.setOnClickListener(v -> Optional.ofNullable(getActivity()).ifPresent(Activity::onBackPressed));

        view.findViewById(R.id.chat_top_more_bt_image).setVisibility(View.GONE);
        // Order below matters. initReadAll must run before adaptElderPersonFonts, which resizes
        // mMsgReadAllText. initThreadListRecyclerView must run before initScrollbarView binds the
        // scrollbar to it.
        initTopHeaderView(view);

        // No network
        initNetwork(view);

        // One click to read all
        initReadAll(view);

        //adapt ElderPerson Fonts
        adaptElderPersonFonts();

        // Show stranger list tips
        initStrangerMessageTips(view);
        // Thread list
        initThreadListRecyclerView(view);

        initScrollbarView(view);

        // The background handler must exist before the fast-refresh callback below registers
        // mBackHandler with ThreadListManager.
        startBackgroundHandler();
        registerThreadObserver();

        // Add fast refresh callback
        ThreadListManager.getInstance().addFastRefreshCallback("stranger", mBackHandler);

        return view;
    }

    @Override
    public void onDestroy() {
        // Runs first because it still needs mPresenter's contract to unregister, and it stops the
        // observer's throttle timer.
        unregisterThreadObserver();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Removing the listener stops further posts that would touch the banner.
        mNetworkStatusManager.removeNetworkStatusListener(mNetworkListener);
        // Stops ThreadListManager from sending to mBackHandler before that handler is nulled.
        ThreadListManager.getInstance().removeFastRefreshCallback("stranger");

        // Release handlerThread resources; the presenter is released only after a running query
        // has ended.
        stopBackgroundHandler();
        unbindPresenter();

        // Registration in onCreate went through EventUtils. Unregistering here keeps
        // onGetRefreshThread from firing after destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Received the event of refreshing the thread list.
     *
     * @param threadEvent ThreadEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRefreshThread(RefreshThreadEvent threadEvent) {
        // ThreadMode.MAIN delivers this on the main thread, and it joins the same
        // START_QUERY_THREAD path as every other trigger.
        LogUtils.info(TAG, "refresh thread list:");
        mHandler.sendEmptyMessage(START_QUERY_THREAD);
    }

    public void onRefreshThreadListFinished() {
        LogUtils.info(TAG, "mThreadLists size : " + mThreadLists.size());
        // An empty result hides the list and shows the empty view, pushed below the offline banner
        // when offline. The read-all toolbar keeps its previous state in that case.
        if (mThreadLists.size() == 0) {
            LogUtils.error(TAG, "mThreadLists.size() == 0");
            mThreadListRecyclerView.setVisibility(View.GONE);
            updateLayoutParams(mNoThreadsContainer);
            mNoThreadsContainer.setVisibility(View.VISIBLE);
        } else {
            mThreadListRecyclerView.setVisibility(View.VISIBLE);
            mNoThreadsContainer.setVisibility(View.GONE);
            // Caches the list for later fast refreshes before handing it to the adapter, then
            // recomputes the read-all state.
            refreshThreadListForPart();
            updateUnreadRecords();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears every block reason left over from before the pause, so a stale block cannot
        // suppress the refreshes below.
        blockQuery.removeAllBlockQuery();
        // Queued on the background looper before the START_QUERY_THREAD below turns into
        // QUERY_STRANGER there. The cached list is therefore shown first and the full query result
        // replaces it.
        mBackHandler.sendEmptyMessage(FAST_REFRESH_FROM_CACHE);

        mHandler.sendEmptyMessage(START_QUERY_THREAD);
    }

    private void initReadAll(View view) {
        mMsgReadAllToolBar = view.findViewById(R.id.stranger_read_all_hwtoolbar);
        // When the toolbar is the vendor toolbar type, the click listener goes on its delegate
        // toolbar; otherwise it goes on the view itself.
        if (mMsgReadAllToolBar instanceof MeeTimeToolBar) {
            ((MeeTimeToolBar) mMsgReadAllToolBar).getDelegateToolBar().setOnClickListener(v -> setReadAllThreads());
        } else {
            mMsgReadAllToolBar.setOnClickListener(v -> setReadAllThreads());
        }
        mMsgReadAllBt = (ImageButton) view.findViewById(R.id.stranger_read_all_icon);
        mMsgReadAllText = (TextView) view.findViewById(R.id.stranger_read_all_text);
        mMsgReadAllText.setText(mContext.getString(R.string.im_message_stranger_message_read_all));
    }

    private void initScrollbarView(View view) {
        HwScrollbarView bindScrollbar = view.findViewById(R.id.stranger_thread_list_scrollbar);
        // Given the window's safe padding and brought to the front so it draws above the list.
        BaseWindow.Companion.setWholeViewSafePadding(mContext, bindScrollbar);
        bindScrollbar.bringToFront();
        HwScrollbarHelper.bindRecyclerView(mThreadListRecyclerView, bindScrollbar);
    }

    private void initTopHeaderView(View view) {
        TextView chatTopUserName = (TextView) view.findViewById(R.id.chat_top_user_name);
        chatTopUserName.setText(mContext.getResources().getString(R.string.im_message_stranger_message_title));
        TextView chatTopUserNumber = (TextView) view.findViewById(R.id.chat_top_user_number);
        chatTopUserNumber.setVisibility(View.GONE);
    }

    private void initNetwork(View view) {
        mNoNetworkContainer = view.findViewById(R.id.stranger_no_network_list_item_layout);
        mNetworkStatusManager.addNetworkStatusListener(mNetworkListener);

        // The listener is added first and the current state is then read directly, so the banner
        // is right before any callback arrives.
        isNetworkAvailable = NetworkUtil.checkConnectivityStatus(mContext);
        LogUtils.info(TAG, "isNetworkAvailable:" + isNetworkAvailable);
        mNoNetworkContainer.setVisibility(isNetworkAvailable ? View.GONE : View.VISIBLE);

        View networkSetting = view.findViewById(R.id.network_error_set_network);
        // Opens the wireless settings screen through setNetwork.
        networkSetting.setOnClickListener(v -> setNetwork());
    }

    private void initThreadListRecyclerView(View view) {
        mThreadListRecyclerView = (HwRecyclerView) view.findViewById(R.id.stranger_message_thread_list);

        // With change animations off and zero change duration, refreshed rows rebind in place
        // instead of fading.
        mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        NoAlphaItemAnimator itemAnimator = new NoAlphaItemAnimator();
        itemAnimator.setChangeDuration(0);
        itemAnimator.setSupportsChangeAnimations(false);
        mThreadListRecyclerView.setItemAnimator(itemAnimator);
        mThreadListRecyclerView.setLayoutManager(mLayoutManager);
        mThreadListRecyclerView.setHasFixedSize(true);
        mThreadListRecyclerView.setItemViewCacheSize(ITEM_CACHE_SIZE);
        // Consume drag events on the list.
        mThreadListRecyclerView.setOnDragListener((dragView, event) -> true);
        // Leave top spacing.
        if (DensityUtils.getFontSizeScale() > 1.15f) {
            // Adds top padding only when the system font scale exceeds 1.15.
            int dimensionPixelOffset = mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.ms_story_list_overall_height_padding);
            mThreadListRecyclerView.setPadding(0, dimensionPixelOffset, 0, 0);
        }
        // Uses mPresenter, which is why bindPresenter must already have run in onCreate.
        mRecyclerViewAdapter = new ThreadListRecyclerViewAdapter(mContext, mPresenter);
        // Stable IDs require the adapter to return a fixed ID for each thread, letting rows keep
        // identity across refreshes.
        mRecyclerViewAdapter.setHasStableIds(true);
        // Set up the layout manager
        mRecyclerViewAdapter.setLayoutManager(mLayoutManager);
        // Set the holder for the stranger fragment
        mRecyclerViewAdapter.setHolderForStrangerFragment();
        mThreadListRecyclerView.setAdapter(mRecyclerViewAdapter);

        // The touch helper drives item swipes and moves through the adapter. A finished move
        // triggers a fresh query, and the block strategy lets the adapter pause queries during
        // those gestures.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(mRecyclerViewAdapter);
        HwItemTouchHelper touchHelper = new HwItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mThreadListRecyclerView);
        mRecyclerViewAdapter.setItemTouchHelper(touchHelper);
        mRecyclerViewAdapter.setOnItemMoveFinishCallBack(() -> mHandler.sendEmptyMessage(START_QUERY_THREAD));
        mRecyclerViewAdapter.setBlockAndReleaseStrategy(blockAndAllowUpdateStrategy);
    }

    private void initStrangerMessageTips(View view) {
        mStrangerListTipsView = view.findViewById(R.id.stranger_list_tips_bg);
        mStrangerListTipsHorizontal = (LinearLayout) view.findViewById(R.id.stranger_list_tips_horizontal);
        mStrangerListTipsVertical = (LinearLayout) view.findViewById(R.id.stranger_list_tips_vertical);
        String simUuid = SharedPreferencesUtils.getDeviceCommunicationID(mContext);
        // Tips visibility comes from the state saved under the device communication ID when OK was
        // pressed.
        boolean isCanceled = MessageStrangerTipsUtils.isStrangerMsgListTipsCanceled(simUuid, mContext);
        if (isCanceled) {
            mStrangerListTipsView.setVisibility(View.GONE);
        } else {
            mStrangerListTipsView.setVisibility(View.VISIBLE);
        }
        LogUtils.info(TAG, "initStrangerMessageTips(), stranger msg list tips canceled is " + isCanceled);

        mTipsHorizontalOkTextView = view.findViewById(R.id.stranger_list_tips_ok_horizontal);
        TextView tipsVerticalOkTv = view.findViewById(R.id.stranger_list_tips_ok_vertical);
        mTipsHorizontalOkTextView.setOnClickListener(mClickListener);
        tipsVerticalOkTv.setOnClickListener(mClickListener);

        mTipsHorizontalSettingTextView = view.findViewById(R.id.stranger_list_tips_setting_horizontal);
        TextView tipsVerticalSettingTv = view.findViewById(R.id.stranger_list_tips_setting_vertical);
        mTipsHorizontalSettingTextView.setOnClickListener(mClickListener);
        tipsVerticalSettingTv.setOnClickListener(mClickListener);

        mStrangerListTipsLayout = view.findViewById(R.id.stranger_list_tips_layout);
        // Posted so the width is measured after layout; before that getWidth returns 0.
        mStrangerListTipsLayout.post(new Runnable() {
            @Override
            public void run() {
                float width = mStrangerListTipsLayout.getWidth();
                displayLayout(width);
            }
        });

        initStrangerListTipsSize(view);
    }

    private void initStrangerListTipsSize(View view) {
        TextView tipsHorizontalTitleTextView = view.findViewById(R.id.stranger_list_tips_content);
        TextView tipsHorizontalOkTextView = view.findViewById(R.id.stranger_list_tips_ok_horizontal);
        TextView tipsHorizontalSettingTextView = view.findViewById(R.id.stranger_list_tips_setting_horizontal);
        TextView tipsVerticalOkTv = view.findViewById(R.id.stranger_list_tips_ok_vertical);
        TextView tipsVerticalSettingTv = view.findViewById(R.id.stranger_list_tips_setting_vertical);
        // Above a font scale of 1.75, all five tip texts get a fixed 24.5 dip size.
        if (DensityUtils.getFontSizeScale() > 1.75f) {
            tipsHorizontalTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.5f);
            tipsHorizontalOkTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.5f);
            tipsHorizontalSettingTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.5f);
            tipsVerticalOkTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.5f);
            tipsVerticalSettingTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.5f);
        }
    }

    /**
     * Sums the text widths of the horizontal OK and setting buttons.
     */
    private float getStringTotalWidth() {
        float okTextWidth = MessageStrangerTipsUtils.getStringWidth(mTipsHorizontalOkTextView);
        float settingTextWidth = MessageStrangerTipsUtils.getStringWidth(mTipsHorizontalSettingTextView);
        return okTextWidth + settingTextWidth;
    }

    private void displayLayout(float layoutWidth) {
        if (mStrangerListTipsHorizontal == null || mStrangerListTipsVertical == null || mContext == null) {
            return;
        }
        int margin = mContext.getResources()
                .getDimensionPixelSize(R.dimen.stranger_add_to_contacts_text_margin);
        // The needed width is the margin plus both text widths. For example, a 16 px margin with
        // texts 40 and 60 px wide gives 116, which MessageStrangerTipsUtils weighs against the
        // layout width to pick a row.
        float realTextWidth = margin + getStringTotalWidth();
        LogUtils.info(TAG, "displayLayout(),realWidth=" + realTextWidth + ", tipsViewWidth=" + layoutWidth);
        MessageStrangerTipsUtils.displayLayoutOrientation(realTextWidth, layoutWidth, mStrangerListTipsHorizontal,
                mStrangerListTipsVertical);
    }

    /**
     * adaptElderPersonFonts
     */
    private void adaptElderPersonFonts() {
        // Above a font scale of 1.45, the read-all label is set to 14.5 dip.
        if (DensityUtils.getFontSizeScale() > 1.45f) {
            mMsgReadAllText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                14.5f);
        }
    }

    /**
     * Wraps the list in msg.obj so the main handler can recognise the payload with an instanceof
     * check.
     */
    private static class ThreadItems {
        List<ThreadItem> threadLists;
    }

    /**
     * MessageHandler.
     */
    public class MessageHandler extends Handler {
        /**
         * Tied to the main looper, so every list swap and view update it performs runs on the UI
         * thread.
         */
        public MessageHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_QUERY_THREAD:
                    LogUtils.info(TAG, "MessageHandler.handleMessage.START_QUERY_THREAD");
                    // While a thread delete is in progress, the request is dropped and only a
                    // needs-update flag is recorded in ThreadHelper.
                    if (ThreadHelper.getInstance().isDeleteThread()) {
                        ThreadHelper.getInstance().setNeedUpdateThread(true);
                        return;
                    }
                    ThreadHelper.getInstance().setNeedUpdateThread(false);
                    // Recreates the background thread and handler if they were stopped or the
                    // thread has died, so the send below has a live target.
                    if (mBackHandler == null || mHandlerThread == null || !mHandlerThread.isAlive()) {
                        LogUtils.error(TAG, "mBackHandler is null, need be initialized again");
                        startBackgroundHandler();
                    }
                    mBackHandler.sendEmptyMessage(QUERY_STRANGER);
                    break;
                case REFRESH_THREAD_LIST:
                    LogUtils.info(TAG, "MessageHandler.handleMessage.REFRESH_THREAD_LIST");
                    // Payloads that are not ThreadItems are ignored and the current list stays.
                    if (msg.obj instanceof ThreadItems) {
                        ThreadItems threadItems = (ThreadItems) msg.obj;
                        mThreadLists = threadItems.threadLists;
                        onRefreshThreadListFinished();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * BackHandler.
     */
    public class BackHandler extends Handler {
        public BackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_STRANGER:
                    LogUtils.info(TAG, "BackHandler.handleMessage.QUERY_STRANGER");
                    searchStrangerMessages();
                    break;
                case NEED_HANDLE_BLOCK_AND_UPDATE:
                    // A 30-second retry acts only if a query is still marked as intercepted.
                    // allowUpdate removes these messages once it has re-queried.
                    if (hasInterceptedUpdateData) {
                        blockQuery.handleBlockReason();
                    }
                    break;
                case FAST_REFRESH_FROM_CACHE:
                    searchStrangerMessages(true);
                    break;
                default:
                    LogUtils.error (TAG, "BackHandler search type wrong:" + msg.what);
                    break;
            }
        }
    }

    /**
     * Search all stranger conversations
     */
    private void searchStrangerMessages() {
        searchStrangerMessages(false);
    }

    private void searchStrangerMessages(boolean fastRefresh) {
        LogUtils.info (TAG, "searchStrangerMessages start:");
        // While blocked, the query is skipped, the interception is flagged, and a retry is
        // scheduled 30 × 1000 = 30000 ms later. Each skipped query adds another such message.
        if (blockQuery.isBlockQuery()) {
            blockQuery.logReason (TAG);
            hasInterceptedUpdateData = true;
            // If the delay of 30s is not processed, the message processing will be continued at least once
            mBackHandler.sendEmptyMessageDelayed(NEED_HANDLE_BLOCK_AND_UPDATE, 30 * 1000);
            return;
        }

        // The query proceeds, so no retry is owed any more.
        hasInterceptedUpdateData = false;

        List<ThreadItem> newThreadLists = new ArrayList<ThreadItem>();

        // A normal refresh queries only stranger threads, passing ALL_THREADS (-1) as the amount.
        // It rebinds the presenter first if it has been released.
        if (!fastRefresh) {
            if (mPresenter == null) {
                LogUtils.error(TAG, " contract is null, presenter already release and need be initalized again");
                bindPresenter();
            }
            newThreadLists = mPresenter.getContract().refreshStrangerThreads(QueryThreadType.ONLY_STRANGER_THREADS, ALL_THREADS);

            LogUtils.info (TAG, "newThreadLists:" + newThreadLists.size());
        } else {
            // A fast refresh reuses the list cached by refreshThreadListForPart on the last
            // main-thread update.
            newThreadLists = ThreadListManager.getInstance().getStrangerThreadList();
        }

        LogUtils.info(TAG, fastRefresh ? "fast refresh" : "normal refresh");

        updateThreadLists(newThreadLists);

        LogUtils.info (TAG, "searchStrangerMessages end:");
    }

    private void updateThreadLists(List<ThreadItem> newThreadLists) {
        LogUtils.info(TAG, "updateThreadLists");
        // A null result leaves the current display unchanged.
        if (newThreadLists == null) {
            LogUtils.error(TAG, "updateThreadLists, newThreadLists is null");
            return;
        }

        // Hands the list to the main thread, which owns mThreadLists and all views.
        Message msg = mHandler.obtainMessage(REFRESH_THREAD_LIST);
        ThreadItems threadItems = new ThreadItems();
        threadItems.threadLists = newThreadLists;
        msg.obj = threadItems;
        mHandler.sendMessage(msg);
    }

    /**
     * Throttles change notifications. The first change queries at once and starts a 200 ms timer,
     * later changes in that window are ignored, and the timer's finish queries once more to catch
     * them. For example, changes at 0, 50 and 120 ms give queries at 0 and about 200 ms.
     */
    private class ThreadListObserver extends ContentObserver {
        private static final long DIS_DEFAULT_TIME = 200;

        private CountDownTimer countDownTimer = new CountDownTimer(DIS_DEFAULT_TIME, DIS_DEFAULT_TIME) {
            @Override
            public void onTick(long disTime) {
                // do nothing
            }

            @Override
            public void onFinish() {
                LogUtils.info(TAG, "ThreadListObserver onFinish");
                mHandler.sendEmptyMessage(START_QUERY_THREAD);
                isStart = false;
            }
        };

        /**
         * True while the 200 ms window is open. Both onChange and the timer callbacks run on the
         * main looper, so it is touched from one thread only.
         */
        private boolean isStart;

        /**
         * Built with mHandler, so onChange is dispatched on the main thread.
         */
        private ThreadListObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            LogUtils.info(TAG, "ThreadListObserver onChange");
            // The immediate query comes after the timer starts, so changes during the query fall
            // inside the window and are caught by onFinish.
            if (!isStart) {
                countDownTimer.start();
                isStart = true;
                mHandler.sendEmptyMessage(START_QUERY_THREAD);
            }
        }
    }

    /**
     * The observer is created once and registered through the presenter's contract; mPresenter
     * must be bound before this runs.
     */
    private void registerThreadObserver() {
        LogUtils.info(TAG, "registerThreadObserver");
        // Listening for database changes
        if (mThreadObserver == null) {
            mThreadObserver = new ThreadListObserver(mHandler);
        }
        mPresenter.getContract().registerThreadContentObserver(mThreadObserver);
    }

    private void unregisterThreadObserver() {
        LogUtils.info(TAG, "unregisterThreadObserver");
        // Unregister Session Listeners
        if (mThreadObserver != null) {
            // Unregisters, cancels a pending timer finish and resets the window, so no late query
            // fires after teardown.
            mPresenter.getContract().unregisterThreadContentObserver(mThreadObserver);
            mThreadObserver.countDownTimer.cancel();
            mThreadObserver.isStart = false;
        }
    }

    /**
     * Satisfies ThreadContract.View with callbacks that only log.
     */
    private static class ThreadContractViewImpl implements ThreadContract.View {
        @Override
        public void createGroupChatFinished(ThreadItem threadItem, int result) {
            LogUtils.info(TAG, "createGroupChatFinished.");
        }

        @Override
        public void synchronizedFinished(boolean finished) {
            LogUtils.info(TAG, "synchronizedFinished.");
        }
    }

    /**
     * Targets the wireless settings activity in the system settings package.
     */
    private void setNetwork() {
        Intent intent = new Intent();
        String wlan = "com.android.settings.Settings$WirelessSettingsActivity";
        String storeSettings = "com.android.settings.Settings";
        intent.setClassName("com.android.settings", wlan);
        // Adds the MessageChatConstants extra flag set to true.
        intent.putExtra(MessageChatConstants.EXTRA_USE_EMUI, true);
        // The third argument is a callback that retargets the same intent to the main settings
        // activity and starts it.
        ActivityHelper.startActivity(getActivity(), intent, () -> {
            intent.setClassName("com.android.settings", storeSettings);
            ActivityHelper.startActivity(getActivity(), intent);
        });
    }

    /**
     * SetReadAllThreads
     */
    private void setReadAllThreads() {
        LogUtils.info(TAG, "setReadAllThreads");
        // Marks each non-null thread whose read value is 0 as read through the adapter. It then
        // re-sends the same list through REFRESH_THREAD_LIST so the rows and read-all state are
        // redrawn.
        mThreadLists.stream().filter(Objects::nonNull).forEach(thread -> {
            if (thread.getRead() == 0) {
                LogUtils.info(TAG, "setReadAllThreads:thread.getRead NO");
                // 标记已读
                mRecyclerViewAdapter.setThreadReadStatus(thread);
            }
        });
        updateThreadLists(mThreadLists);
    }

    private void updateUnreadRecords() {
        LogUtils.info(TAG, "updateUnreadRecords start");
        // Rebuilds the unread index list from scratch on every refresh.
        mThreadUnreadRecords.clear();
        mThreadLists.stream().filter(Objects::nonNull).forEach(threadList -> {
            if (threadList.getRead() == 0) {
                LogUtils.info(TAG, "threadList.value:" + mThreadLists.indexOf(threadList));
                // indexOf returns the first matching element, so equal entries share one index.
                // Only the list's size is used below. For example, read values 1, 0, 0 give [1,
                // 2], which enables the toolbar.
                mThreadUnreadRecords.add(mThreadLists.indexOf(threadList));
            }
        });

        boolean isLayoutRtl = UiUtils.isLayoutRTL(mContext);
        // With no unread threads, the toolbar shows the done icon (mirrored for right-to-left), a
        // disabled text colour and a transparent background, and it is disabled. Otherwise it gets
        // the active icon, colour and press selector and is enabled.
        if (mThreadUnreadRecords.size() == 0) {
            if (isLayoutRtl) {
                mMsgReadAllBt.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.ic_im_message_stranger_mirror_read_all_done, null));
            } else {
                mMsgReadAllBt.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.ic_im_message_stranger_read_all_done, null));
            }
            mMsgReadAllText.setTextColor(mContext.getResources().getColor(R.color.ic_batch_btn_disable, null));
            mMsgReadAllToolBar.setBackground(mContext.getResources().getDrawable(R.color.msg_background_transparent, null));
            mMsgReadAllToolBar.setEnabled(false);
        } else {
            if (isLayoutRtl) {
                mMsgReadAllBt.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.ic_im_message_stranger_mirror_read_all, null));
            } else {
                mMsgReadAllBt.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.ic_im_message_stranger_read_all, null));
            }
            mMsgReadAllText.setTextColor(mContext.getResources().getColor(R.color.color_icons_del_outline_bg, null));
            mMsgReadAllToolBar.setBackground(mContext.getResources().getDrawable(R.drawable.msg_main_press_selector, null));
            mMsgReadAllToolBar.setEnabled(true);
        }
    }

    private void refreshThreadListForPart() {
        LogUtils.info(TAG, "refreshThreadListForPart");
        // Stores the list in ThreadListManager so FAST_REFRESH_FROM_CACHE can show it immediately
        // next time.
        ThreadListManager.getInstance().setStrangerThreads(mThreadLists);
        mRecyclerViewAdapter.updateData(mThreadLists);
    }

    /**
     * startBackgroundHandler
     */
    private void startBackgroundHandler() {
        LogUtils.info(TAG, "startBackgroundHandler");
        // Reuses a live thread and otherwise starts a new one. A fresh BackHandler is bound either
        // way, and getLooper waits until the thread's looper is ready.
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            mHandlerThread = new HandlerThread("thread_tag");
            mHandlerThread.start();
        }
        mBackHandler = new BackHandler(mHandlerThread.getLooper());
    }

    /**
     * Stops the background handler thread
     */
    private void stopBackgroundHandler() {
        // join blocks the caller until the background thread has ended, so any running query
        // finishes before unbindPresenter runs.
        if (mHandlerThread != null) {
            // quitSafely lets already-due messages finish, and join waits for them. Messages
            // posted later on the nulled handler fields are not sent.
            mHandlerThread.quitSafely();
            try {
                mHandlerThread.join();
            } catch (InterruptedException e) {
                LogUtils.error(TAG, "stopBackgroundHandler error");
            }
        }
        // Nulled even when no thread existed, so START_QUERY_THREAD sees a missing handler and
        // restarts the thread.
        mHandlerThread = null;
        mBackHandler = null;
    }

    /**
     * Adapt to screen split
     */
    private void refreshSplitLayout() {
        // The back button shows when hosted by MessageStrangerActivity or when no split screen is
        // needed. Otherwise it is hidden and the top bar's margin is adjusted for the split.
        if (mContext instanceof MessageStrangerActivity || !DisplayShareUtils.isNeedSplitScreen(mContext)) {
            mToolBarBackLayout.setVisibility(View.VISIBLE);
        } else {
            mToolBarBackLayout.setVisibility(View.GONE);
            DisplayShareUtils.updateTopBarTopMargin(mMainContainer, getContext());
        }
    }

    private void dismissDeleteThreadDialog() {
        if (mRecyclerViewAdapter == null) {
            LogUtils.error(TAG, "dismissDeleteThreadDialog mRecyclerViewAdapter is null.");
            return;
        }
        mRecyclerViewAdapter.dismissDeleteThreadDialog();
    }

    private void updateLayoutParams(View view) {
        // Only while offline is the empty view pushed down by the banner's height. If the banner
        // has not been laid out yet, its height is 0 and no offset results.
        if (isNetworkAvailable) {
            return;
        }
        // Handles both LinearLayout and ConstraintLayout parents; any other parameter type is left
        // unchanged.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, mNoNetworkContainer.getHeight(), 0, 0);
        }
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) layoutParams).setMargins(0, mNoNetworkContainer.getHeight(), 0, 0);
        }
    }
}
