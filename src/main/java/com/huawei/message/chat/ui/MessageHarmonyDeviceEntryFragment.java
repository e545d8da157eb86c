/*
 * Shows the message threads of the device entry (entry type 2) in a list, with a no-network
 * banner, an empty-list view and a "read all" toolbar. Loading runs on two handlers. The
 * main-looper MessageHandler turns START_QUERY_THREAD into QUERY_THREAD_SUB_ENTRY on the
 * background BackHandler, which calls searchHarmonyEntryMessages. That method queries the
 * presenter, or reads the cached list for FAST_REFRESH_FROM_CACHE, and posts the result back as
 * REFRESH_THREAD_LIST. On the main thread the result replaces mThreadLists and
 * onRefreshThreadListFinished redraws. Queries come from network recovery, the content observer,
 * drag completion and onResume. While the adapter holds a BlockQuery reason, queries are skipped
 * and replayed once the last reason is removed.
 */
package com.huawei.message.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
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

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.meetime.util.QueryThreadType;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.message.R;
import com.huawei.message.chat.utils.MessageChatConstants;
import com.huawei.message.threads.adapter.ThreadListRecyclerViewAdapter;
import com.huawei.message.threads.logic.BlockQuery;
import com.huawei.message.threads.logic.ThreadContract;
import com.huawei.message.threads.logic.ThreadListManager;
import com.huawei.message.threads.logic.ThreadPresenter;
import com.huawei.message.threads.logic.ThreadView;
import com.huawei.message.threads.ui.widgets.RecyclerViewNoBugLinearLayoutManager;
import com.huawei.message.threads.ui.widgets.SimpleItemTouchHelperCallback;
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

/**
 * Message Harmony Device Entry Fragment
 *
 */
public class MessageHarmonyDeviceEntryFragment extends Fragment implements ThreadView {
    /**
     * Fast refresh thread list from cache
     */
    public static final int FAST_REFRESH_FROM_CACHE = 4;

    private static final int ITEM_CACHE_SIZE = -1;

    private static final String TAG = "MessageHarmonyDeviceEntryFragment";

    /**
     * Start query thread list
     */
    private static final int START_QUERY_THREAD = 0;

    /**
     * refresh thread list
     */
    private static final int REFRESH_THREAD_LIST = 1;

    /**
     * query thread sub entry list
     */
    private static final int QUERY_THREAD_SUB_ENTRY = 2;

    /**
     * need handle block
     */
    private static final int NEED_HANDLE_BLOCK_AND_UPDATE = 3;

    /**
     * Child thread handler
     */
    private Handler mBackHandler;

    private HwLinearLayoutManager mLayoutManager;

    private TextView mMsgReadAllText;

    private ImageButton mMsgReadAllBt;

    private HwRecyclerView mThreadListRecyclerView;

    private NetworkStatusManager mNetworkStatusManager;

    /**
     * Context
     */
    private Context mContext;

    /**
     * Thread query handler thread
     */
    private HandlerThread mHandlerThread;

    /**
     * thread list recycle view adapter
     */
    private ThreadListRecyclerViewAdapter mRecyclerViewAdapter;

    /**
     * Thread List
     */
    private List<ThreadItem> mThreadLists = new ArrayList<>();

    private View mMsgReadAllToolBar;

    /**
     * Thread List unread records
     */
    private List<Integer> mThreadUnreadRecords = new ArrayList<>();

    /**
     * Thread presenter, which implement the logic of thread list.
     */
    private ThreadPresenter mPresenter;

    private View mToolbarMoreBtImage;

    private View mNoNetworkContainer;

    /**
     * Main-looper handler. It also backs the ThreadListObserver, so content-change callbacks and
     * the observer's query requests all run on the main thread.
     */
    private Handler mHandler = new MessageHandler();

    /**
     * Created once in registerThreadObserver and reused on later registrations; its debounce timer
     * is cancelled in unregisterThreadObserver.
     */
    private ThreadListObserver mThreadObserver;

    private View mNoThreadsContainer;

    /**
     * Set to 2 in onCreate. It is passed to the presenter query, and initTopHeaderView checks it
     * to choose the device title.
     */
    private Integer mThreadEntryType;

    /**
     * Mirrors whether the no-network banner is hidden. It is set from NetworkUtil at view creation
     * and then changed only by the listener below when availability actually flips.
     */
    private volatile boolean isNetworkAvailable;

    /**
     * query thread filter
     */
    private final BlockQuery blockQuery = new BlockQuery();

    /**
     * True after a query was skipped because BlockQuery had an active reason, and false once a
     * query gets past that check. allowUpdate and the NEED_HANDLE_BLOCK_AND_UPDATE timeout read it
     * to tell whether a deferred refresh is owed. It is written on the background thread.
     */
    private volatile boolean hasInterceptedUpdateData = false;

    /**
     * Network status listener
     */
    private final NetworkStatusManager.NetworkStatusListener mNetworkListener = new NetworkStatusManager.NetworkStatusListener() {
        @Override
        public void onNetworkTypeChange(int networkType) {
        }

        @Override
        public void onAvailableChange(boolean isAvailable) {
            // The callback body is posted to the main handler because it changes view visibility
            // and reads and writes isNetworkAvailable on one thread.
            mHandler.post(() -> {
                // Only real transitions act: available while marked offline hides the banner and
                // queries again; unavailable while marked online shows the banner. A repeated
                // report of the current state only logs.
                if (isAvailable && !isNetworkAvailable) {
                    isNetworkAvailable = true;
                    mNoNetworkContainer.setVisibility(isNetworkAvailable ? View.GONE : View.VISIBLE);
                    if (mHandler != null) {
                        // Reconnecting triggers a full reload, because the list may be stale after
                        // offline time.
                        mHandler.sendEmptyMessage(START_QUERY_THREAD);
                    }
                } else if (!isAvailable && isNetworkAvailable) {
                    isNetworkAvailable = false;
                    mNoNetworkContainer.setVisibility(isNetworkAvailable ? View.GONE : View.VISIBLE);
                } else {
                    LogUtils.info(TAG, "onAvailableChange else branch");
                }
            });
        }
    };

    /**
     * Block and update strategy for MessageHarmonyDeviceEntryFragment
     */
    private final ThreadListRecyclerViewAdapter.BlockAndAllowUpdateStrategy blockAndAllowUpdateStrategy
            = new ThreadListRecyclerViewAdapter.BlockAndAllowUpdateStrategy() {

        @Override
        public void blockUpdate(BlockQuery.BlockReason reason, long timeout,
                                BlockQuery.BlockOverTimeHandler handler) {
            // The reason, its timeout and the timeout handler are all kept by BlockQuery. While
            // any reason is held, searchHarmonyEntryMessages skips its query and records the skip.
            blockQuery.addBlockQuery(reason, timeout, handler);
            LogUtils.info(TAG, "temporarily forbid update data because " + reason.toString());
        }

        @Override
        public void allowUpdate(BlockQuery.BlockReason reason) {
            blockQuery.removeBlockQuery(reason);
            // The queue is released only when the last reason is gone and a query was actually
            // skipped meanwhile. The pending 30-second NEED_HANDLE_BLOCK_AND_UPDATE message is
            // dropped because the replay below replaces it.
            if (!blockQuery.isBlockQuery() && hasInterceptedUpdateData) {
                if (mBackHandler.hasMessages(NEED_HANDLE_BLOCK_AND_UPDATE)) {
                    mBackHandler.removeMessages(NEED_HANDLE_BLOCK_AND_UPDATE);
                }
                // Replays a normal, non-cache query on the background thread.
                Message message = mBackHandler.obtainMessage(QUERY_THREAD_SUB_ENTRY);
                mBackHandler.sendMessage(message);
            }
        }
    };

    public MessageHarmonyDeviceEntryFragment() {
        // empty constructor
    }

    private void searchHarmonyEntryMessages() {
        searchHarmonyEntryMessages(false);
    }

    /**
     * Runs on the background thread. With true it reads the list cached in ThreadListManager; with
     * false it queries the presenter for device-only threads. Either result goes to
     * updateThreadLists, which hands it to the main thread.
     */
    private void searchHarmonyEntryMessages(boolean ifFastRefreshFromCache) {
        LogUtils.info(TAG, "searchHarmonyEntryMessages start:");

        // When blocked, nothing is queried. The flag records the missed refresh, and a timeout
        // message lets BlockQuery handle the reasons if nobody calls allowUpdate within 30000 ms.
        if (blockQuery.isBlockQuery()) {
            blockQuery.logReason(TAG);
            hasInterceptedUpdateData = true;
            mBackHandler.sendEmptyMessageDelayed(NEED_HANDLE_BLOCK_AND_UPDATE, 30000L);
            return;
        } else {
            hasInterceptedUpdateData = false;
        }

        List<ThreadItem> newThreadLists = new ArrayList<>();
        if (!ifFastRefreshFromCache) {
            // The presenter is null after unbindPresenter, so a query arriving after teardown
            // rebinds one instead of failing.
            if (mPresenter == null) {
                LogUtils.error(TAG, " contract is null, presenter already release and need be initialized again");
                bindPresenter();
            }
            newThreadLists = mPresenter.getContract().refreshHarmonyEntryThreads(
                    QueryThreadType.ONLY_DEVICE_THREADS, mThreadEntryType);
        } else {
            // This is the list that refreshThreadListForPart last stored, so a fast refresh shows
            // the previous contents without a query.
            newThreadLists = ThreadListManager.getInstance().getHarmonyDevicesThreadList();
        }

        LogUtils.info(TAG, ifFastRefreshFromCache ? "fast refresh" : "normal refresh");
        // Even an empty list is posted; only null is dropped inside updateThreadLists.
        updateThreadLists(newThreadLists);
        LogUtils.info(TAG, "searchHarmonyEntryMessages end:");
    }

    /**
     * getContract
     *
     * @return ThreadContract.View
     */
    @Override
    @NonNull
    public ThreadContract.View getContract() {
        // A new instance is returned on each call, and its callbacks only log.
        return new ThreadContractViewImpl();
    }

    private void initNetwork(View view) {
        mNoNetworkContainer = view.findViewById(R.id.thread_sub_entry_no_network_list_item_layout);
        // The listener is registered here and removed in onDestroy.
        mNetworkStatusManager.addNetworkStatusListener(mNetworkListener);
        // The initial state is read directly, because the listener only reports later changes.
        isNetworkAvailable = NetworkUtil.checkConnectivityStatus(mContext);
        LogUtils.info(TAG, "isNetworkAvailable:" + isNetworkAvailable);
        mNoNetworkContainer.setVisibility(isNetworkAvailable ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.network_error_set_network).setOnClickListener(view1 -> setNetwork());
    }

    private void initReadAll(View view) {
        mMsgReadAllToolBar = view.findViewById(R.id.thread_sub_entry_read_all_hwtoolbar);
        // For a MeeTimeToolBar the click listener is attached to its delegate toolbar; any other
        // view gets the listener itself.
        if (mMsgReadAllToolBar instanceof MeeTimeToolBar) {
            ((MeeTimeToolBar) (mMsgReadAllToolBar)).getDelegateToolBar().setOnClickListener(view1 ->
                    setReadAllThreads());
        } else {
            mMsgReadAllToolBar.setOnClickListener(view1 -> setReadAllThreads());
        }
        mMsgReadAllBt = (ImageButton) view.findViewById(R.id.thread_sub_entry_read_all_icon);
        mMsgReadAllText = (TextView) view.findViewById(R.id.thread_sub_entry_read_all_text);
        mMsgReadAllText.setText(mContext.getString(R.string.im_message_stranger_message_read_all));
    }

    private void initScrollbarView(View view) {
        // This must run after initThreadListRecyclerView, because the helper binds the scrollbar
        // to mThreadListRecyclerView.
        HwScrollbarView scrollbarView = (HwScrollbarView) view.findViewById(R.id.thread_sub_entry_thread_list_scrollbar);
        BaseWindow.Companion.setWholeViewSafePadding(mContext, scrollbarView);
        scrollbarView.bringToFront();
        HwScrollbarHelper.bindRecyclerView(mThreadListRecyclerView, scrollbarView);
    }

    private void initThreadListRecyclerView(View view) {
        mThreadListRecyclerView = (HwRecyclerView) view.findViewById(R.id.thread_sub_entry_message_thread_list);
        mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        // With no item animator, the per-item notifyItemChanged calls in refreshThreadListForPart
        // redraw rows in place without change animations.
        mThreadListRecyclerView.setItemAnimator(null);
        mThreadListRecyclerView.setLayoutManager(mLayoutManager);
        mThreadListRecyclerView.setHasFixedSize(true);
        mThreadListRecyclerView.setItemViewCacheSize(ITEM_CACHE_SIZE);
        // When the system font is scaled above 1.15, the list gets extra top padding from a
        // dimension resource.
        if (DensityUtils.getFontSizeScale() > 1.15f) {
            int paddingTop = mContext.getResources().
                    getDimensionPixelOffset(R.dimen.ms_story_list_overall_height_padding);
            mThreadListRecyclerView.setPadding(0, paddingTop, 0, 0);
        }
        // The adapter takes mPresenter, so bindPresenter in onCreate must have run before
        // onCreateView.
        mRecyclerViewAdapter = new ThreadListRecyclerViewAdapter(mContext, mPresenter);
        mRecyclerViewAdapter.setHasStableIds(true);
        mRecyclerViewAdapter.setHolderForThreadSubEntryFragment();
        mRecyclerViewAdapter.setLayoutManager(mLayoutManager);
        mThreadListRecyclerView.setAdapter(mRecyclerViewAdapter);
        SimpleItemTouchHelperCallback simpleItemTouchHelperCallback = new SimpleItemTouchHelperCallback(
                mRecyclerViewAdapter);
        HwItemTouchHelper itemTouchHelper = new HwItemTouchHelper(simpleItemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(mThreadListRecyclerView);
        mRecyclerViewAdapter.setItemTouchHelper(itemTouchHelper);
        // When a drag of a row finishes, the list is queried again so its order matches the stored
        // data.
        mRecyclerViewAdapter.setOnItemMoveFinishCallBack(() -> mHandler.sendEmptyMessage(START_QUERY_THREAD));
        // The adapter blocks and releases list updates through this strategy, for example while a
        // row is being moved.
        mRecyclerViewAdapter.setBlockAndReleaseStrategy(blockAndAllowUpdateStrategy);
    }

    private void initTopHeaderView(View view) {
        TextView chatTopUserNumberText = view.findViewById(R.id.chat_top_user_number);
        chatTopUserNumberText.setVisibility(View.GONE);
        TextView chatTopUserNameText = (TextView) view.findViewById(R.id.chat_top_user_name);
        // The device title replaces the default text only for entry type 2, the value onCreate
        // sets.
        if (mThreadEntryType == 2) {
            chatTopUserNameText.setText(mContext.getString(R.string.im_message_thread_sub_entry_device_title));
        }
    }

    private void setNetwork() {
        Intent intent = new Intent();
        intent.putExtra(MessageChatConstants.EXTRA_USE_EMUI, true);
        intent.setClassName("com.android.settings", "com.android.settings.Settings$WirelessSettingsActivity");
        // The callback passed to ActivityHelper retargets the same intent, with its EMUI extra
        // kept, to the main Settings screen.
        ActivityHelper.startActivity(getActivity(), intent,
            () -> {
                intent.setClassName("com.android.settings", "com.android.settings.Settings");
                ActivityHelper.startActivity(getActivity(), intent);
            });
    }

    private void setReadAllThreads() {
        LogUtils.info(TAG, "setReadAllThreads");
        // Only threads whose getRead() is 0 are passed to the adapter to be marked read; null
        // entries are skipped.
        mThreadLists.stream().filter(Objects::nonNull).forEach(thread -> {
            if (thread.getRead() == 0) {
                LogUtils.info(TAG, "setReadAllThreads:thread.getRead NO");
                mRecyclerViewAdapter.setThreadReadStatus(thread);
            }
        });
        // The current list is posted again through the main handler, so the redraw and the "read
        // all" button state follow the same path as a fresh query.
        updateThreadLists(mThreadLists);
    }

    private void refreshThreadListForPart() {
        // Caching the list here is what lets a later FAST_REFRESH_FROM_CACHE show it at once.
        ThreadListManager.getInstance().setHarmonyDevicesThreadList(mThreadLists);
        mRecyclerViewAdapter.updateData(mThreadLists);
        // Only the rows on screen are notified; both positions are -1 when no row is laid out.
        int fistVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
        LogUtils.info(TAG, "fistVisiblePosition=" + fistVisiblePosition
                + ";lastVisiblePosition=" + lastVisiblePosition);
        if (fistVisiblePosition != -1 && lastVisiblePosition != -1) {
            // If the list shrank under the visible range, rows up to the end are refreshed. For
            // example, with first 3, last 9 and size 7, notifyItemRangeChanged(3, 4) covers
            // positions 3 to 6.
            if (lastVisiblePosition >= mThreadLists.size()) {
                mRecyclerViewAdapter.notifyItemRangeChanged(fistVisiblePosition,
                        mThreadLists.size() - fistVisiblePosition);
            } else {
                for (int i = fistVisiblePosition; i <= lastVisiblePosition; i++) {
                    mRecyclerViewAdapter.notifyItemChanged(i);
                }
            }
        } else {
            // With no visible positions, for instance before the first layout, the whole adapter
            // is refreshed.
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    private void registerThreadObserver() {
        LogUtils.info(TAG, "registerThreadObserver");
        if (mThreadObserver == null) {
            // The observer is built on mHandler, so its onChange runs on the main looper.
            mThreadObserver = new ThreadListObserver(mHandler);
        }
        mPresenter.getContract().registerThreadContentObserver(mThreadObserver);
    }

    private void startBackgroundHandler() {
        LogUtils.info(TAG, "startBackgroundHandler");
        // A live thread is kept. A new one is started only the first time or after it quit, for
        // example when called again from MessageHandler.
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            mHandlerThread = new HandlerThread("thread_tag");
            mHandlerThread.start();
        }
        // A new BackHandler is created even when the thread is reused, replacing the one
        // registered earlier with ThreadListManager.
        mBackHandler = new BackHandler(mHandlerThread.getLooper());
    }

    private void stopBackgroundHandler() {
        if (mHandlerThread != null) {
            // quitSafely lets messages already due finish, and join waits for the thread to end,
            // so no search runs after the fields are cleared.
            mHandlerThread.quitSafely();
            try {
                mHandlerThread.join();
                mHandlerThread = null;
                mBackHandler = null;
            } catch (InterruptedException e) {
                LogUtils.error(TAG, "stopHandlerThread error");
            }
        }
    }

    private void unregisterThreadObserver() {
        LogUtils.info(TAG, "unregisterThreadObserver");
        if (mThreadObserver != null) {
            // The debounce timer is cancelled first, so its onFinish cannot queue a query during
            // teardown.
            mThreadObserver.downTimer.cancel();
            mPresenter.getContract().unregisterThreadContentObserver(mThreadObserver);
        }
    }

    private void updateLayoutParams(View view) {
        // The margin is only applied while offline, when the banner is shown above the empty view.
        if (isNetworkAvailable) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The top margin equals the banner's measured height; this is 0 if the banner has not been
        // laid out yet.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, mNoNetworkContainer.getHeight(), 0, 0);
        }
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) layoutParams).setMargins(0, mNoNetworkContainer.getHeight(), 0, 0);
        }
    }

    private void updateThreadLists(List<ThreadItem> newThreadLists) {
        LogUtils.info(TAG, "updateThreadLists");
        // A null list leaves the current list on screen unchanged.
        if (newThreadLists == null) {
            LogUtils.error(TAG, "updateThreadLists, newThreadLists is null");
            return;
        }

        // The list is wrapped and sent to the main handler, so mThreadLists is only replaced on
        // the main thread even when called from the background search.
        Message message = mHandler.obtainMessage(REFRESH_THREAD_LIST);
        ThreadItems items = new ThreadItems();
        items.threadLists = newThreadLists;
        message.obj = items;
        mHandler.sendMessage(message);
    }

    private void updateUnreadRecords() {
        LogUtils.info(TAG, "updateUnreadRecords start");
        // Positions of unread threads are rebuilt from scratch on each refresh. Only whether any
        // exist is used below.
        mThreadUnreadRecords.clear();
        mThreadLists.stream().filter(Objects::nonNull).forEach(threadList -> {
            if (threadList.getRead() == 0) {
                LogUtils.info(TAG, "threadList.value:" + mThreadLists.indexOf(threadList));
                // indexOf returns the first equal element, so equal duplicate threads record the
                // same position twice.
                mThreadUnreadRecords.add(mThreadLists.indexOf(threadList));
            }
        });

        // With no unread thread, the button gets the "done" icon, disabled text colour and a
        // transparent background; otherwise it gets the active icon, colour and press selector.
        // Its click listener stays attached either way.
        if (mThreadUnreadRecords.size() == 0) {
            mMsgReadAllBt.setImageDrawable(mContext.getResources().
                getDrawable(R.drawable.ic_im_message_thread_sub_entry_read_all_done, null));
            mMsgReadAllText.setTextColor(mContext.getResources().getColor(R.color.ic_batch_btn_disable, null));
            mMsgReadAllToolBar.setBackground(mContext.getResources().
                getDrawable(R.color.msg_background_transparent, null));
        } else {
            mMsgReadAllBt.setImageDrawable(mContext.getResources().
                getDrawable(R.drawable.ic_im_message_thread_sub_entry_read_all, null));
            mMsgReadAllText.setTextColor(mContext.getResources().
                getColor(R.color.color_icons_del_outline_bg, null));
            mMsgReadAllToolBar.setBackground(mContext.getResources().
                getDrawable(R.drawable.msg_main_press_selector, null));
        }
    }

    @Override
    public void bindPresenter() {
        LogUtils.info(TAG, "bindPresenter");
        // A new presenter is created on every call and this fragment is bound to it as its view.
        mPresenter = new ThreadPresenter(getContext());
        mPresenter.bindView(this);
    }

    @Override
    public Activity getViewActivity() {
        return getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onContextMenuClosed(Menu menu) {
        LogUtils.info(TAG, "on context menu close ");
        Optional.ofNullable(mRecyclerViewAdapter).ifPresent(adapter -> adapter.onContextMenuClosed(menu));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is the host activity and is used for resources and connectivity checks
        // throughout.
        mContext = getActivity();
        mNetworkStatusManager = NetworkStatusManager.getInstance();
        mThreadEntryType = 2;
        // The presenter is bound here because onCreateView needs it for the adapter and for
        // observer registration.
        bindPresenter();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_message_thread_sub_entry_fragment, container, false);
        mNoThreadsContainer = view.findViewById(R.id.thread_sub_entry_thread_list_no_thread);
        // The back button hands control to the activity's back handling.
        view.findViewById(R.id.chat_top_back_bt).setOnClickListener(view1 -> getActivity().onBackPressed());
        mToolbarMoreBtImage = view.findViewById(R.id.chat_top_more_bt_image);
        mToolbarMoreBtImage.setVisibility(View.GONE);
        initTopHeaderView(view);
        initNetwork(view);
        initReadAll(view);
        initThreadListRecyclerView(view);
        initScrollbarView(view);
        // The background handler must exist before the observer can trigger queries and before
        // mBackHandler is handed to ThreadListManager below.
        startBackgroundHandler();
        registerThreadObserver();
        // The background handler is registered under "harmony_devices" and removed under the same
        // key in onDestroy.
        ThreadListManager.getInstance().addFastRefreshCallback("harmony_devices",
                mBackHandler);
        return view;
    }

    @Override
    public void onDestroy() {
        // Teardown stops all sources of queries first: the observer and its timer, then the
        // background thread, then pending main-thread messages and the network listener.
        unregisterThreadObserver();
        stopBackgroundHandler();
        unbindPresenter();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mNetworkStatusManager.removeNetworkStatusListener(mNetworkListener);
        ThreadListManager.getInstance().removeFastRefreshCallback("harmony_devices");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onRefreshThreadListFinished() {
        LogUtils.info(TAG, "mThreadLists size : " + mThreadLists.size());
        // An empty list hides the recycler view and shows the empty view, offset below the banner
        // when offline.
        if (mThreadLists.size() == 0) {
            mThreadListRecyclerView.setVisibility(View.GONE);
            updateLayoutParams(mNoThreadsContainer);
            mNoThreadsContainer.setVisibility(View.VISIBLE);
        } else {
            mThreadListRecyclerView.setVisibility(View.VISIBLE);
            mNoThreadsContainer.setVisibility(View.GONE);
            refreshThreadListForPart();
        }
        // The "read all" button state is refreshed after every list replacement, including an
        // empty one.
        updateUnreadRecords();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Blocks left from before the pause are dropped, so the refreshes below are not skipped.
        blockQuery.removeAllBlockQuery();
        // The cached list is shown first on the background thread, and the main handler then
        // starts a full query that replaces it.
        mBackHandler.sendEmptyMessage(FAST_REFRESH_FROM_CACHE);
        mHandler.sendEmptyMessage(START_QUERY_THREAD);
    }

    @Override
    public void unbindPresenter() {
        LogUtils.info(TAG, "unbindPresenter");
        if (mPresenter != null) {
            mPresenter.unBindView();
            mPresenter = null;
        }
    }

    public static class ThreadContractViewImpl implements ThreadContract.View {
        @Override
        public void synchronizedFinished(boolean result) {
            LogUtils.info(TAG, "synchronizedFinished");
        }

        @Override
        public void createGroupChatFinished(ThreadItem newThread, int result) {
            LogUtils.info(TAG, "createGroupChatFinished");
        }
    }

    /**
     * ThreadListObserver, debounces thread changes into query requests
     *
     */
    public class ThreadListObserver extends ContentObserver {

        /**
         * It runs once for DIS_TIME (200 ms). On finish it sends a trailing query and reopens the
         * window, so changes that arrived during the window are picked up.
         */
        private CountDownTimer downTimer = new CountDownTimer(DIS_TIME, DIS_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {
                // ignore
            }

            @Override
            public void onFinish() {
                mHandler.sendEmptyMessage(MessageHarmonyDeviceEntryFragment.this.START_QUERY_THREAD);
                isStart = false;
            }
        };

        private static final long DIS_TIME = 200;

        private boolean isStart;

        /**
         * ThreadListObserver
         *
         * @param handler handler
         */
        private ThreadListObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            LogUtils.info(TAG, "ThreadListObserver.onChange");
            // Leading-and-trailing debounce: the first change queries at once and starts the
            // timer, and later changes are ignored until it finishes. For example, changes at 0,
            // 50 and 150 ms cause queries at 0 and 200 ms only.
            if (!isStart) {
                downTimer.start();
                isStart = true;
                mHandler.sendEmptyMessage(MessageHarmonyDeviceEntryFragment.this.START_QUERY_THREAD);
            }
        }
    }

    /**
     * BackHandler
     *
     */
    public class BackHandler extends Handler {
        /**
         * BackHandler
         *
         * @param looper looper
         */
        public BackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // It receives QUERY_THREAD_SUB_ENTRY from MessageHandler, FAST_REFRESH_FROM_CACHE from
            // onResume, and the delayed block timeout.
            switch (msg.what) {
                case QUERY_THREAD_SUB_ENTRY:
                    LogUtils.info(TAG, "BackHandler.handleMessage.QUERY_THREAD_SUB_ENTRY");
                    searchHarmonyEntryMessages();
                    break;
                case FAST_REFRESH_FROM_CACHE:
                    searchHarmonyEntryMessages(true);
                    break;
                case NEED_HANDLE_BLOCK_AND_UPDATE:
                    // This is the 30-second timeout. BlockQuery handles its reasons only if a
                    // query is still marked as skipped; a replay from allowUpdate would have
                    // cleared the flag.
                    if (hasInterceptedUpdateData) {
                        blockQuery.handleBlockReason();
                    }
                    break;
                default:
                    LogUtils.error(TAG, "BackHandler search type wrong msg:" + msg.what);
                    break;
            }
        }
    }

    /**
     * MessageHandler
     *
     */
    public class MessageHandler extends Handler {
        /**
         * MessageHandler
         */
        public MessageHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_QUERY_THREAD:
                    LogUtils.info(TAG, "MessageHandler handleMessage START_QUERY_THREAD");
                    // A destroyed or quit background thread is restarted, so a late query request
                    // does not hit a null or dead handler.
                    if (mBackHandler == null || mHandlerThread == null || !mHandlerThread.isAlive()) {
                        LogUtils.error(TAG, "mBackHandler is null, need be initialized again");
                        startBackgroundHandler();
                    }
                    mBackHandler.sendEmptyMessage(QUERY_THREAD_SUB_ENTRY);
                    break;

                case REFRESH_THREAD_LIST:
                    LogUtils.info(TAG, "MessageHandler.handleMessage.REFRESH_THREAD_LIST");
                    Object obj = msg.obj;
                    // Messages without a ThreadItems payload are ignored. The list replaces
                    // mThreadLists directly and is not copied.
                    if (obj instanceof ThreadItems) {
                        ThreadItems items = (ThreadItems) obj;
                        mThreadLists = items.threadLists;
                        onRefreshThreadListFinished();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * ThreadItems
     *
     */
    public static class ThreadItems {
        /**
         * The list carried from the background search to the main thread in Message.obj.
         */
        List<ThreadItem> threadLists;
    }
}
