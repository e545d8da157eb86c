/*
 * Adapts a list of ThreadItem conversation threads to a RecyclerView, which shows each thread as a
 * banner header, an SMS folder row or a chat thread row. It turns taps, drags, long presses and
 * swipe-menu actions into navigation, read-state changes, pinning and deletion. Data arrives
 * through updateData and is kept in mThreadsList, which the view holders, the swipe callbacks and
 * the background tasks all index by adapter position. Pinning and unpinning follow a guarded
 * sequence: a flag blocks updateData, a five-second timeout message is queued, a worker thread
 * saves the change and re-sorts, and the main-thread handler then animates the row through the
 * item touch helper until onItemMoveFinish lifts the block. setLayoutManager must be called before
 * any refresh, because notifyDataChanged reads the visible positions from it, and
 * setItemTouchHelper must be called before a pin result can arrive.
 */
package com.huawei.message.threads.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.datasource.groupsinfo.GroupsInfoRepository;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.ThreadItemViewType;
import com.huawei.himsg.notification.SendNotificationHelper;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.GroupUtils;
import com.huawei.himsg.utils.ThreadUtils;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.huawei.hiuikit.SwipeLayout;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.QueryThreadType;
import com.huawei.meetime.util.SharedPreferencesUtilsHelper;
import com.huawei.message.R;
import com.huawei.message.chat.ui.MessageHarmonyDeviceEntryActivity;
import com.huawei.message.chat.ui.MessageStrangerActivity;
import com.huawei.message.threads.adapter.viewholder.SmsFolderThreadViewHolder;
import com.huawei.message.threads.adapter.viewholder.ThreadViewHolderType;
import com.huawei.message.threads.logic.BlockQuery;
import com.huawei.message.threads.logic.ThreadPresenter;
import com.huawei.message.threads.logic.ThreadSplitScreenHelper;
import com.huawei.message.threads.model.BaseThreadModel;
import com.huawei.message.threads.model.SmsFolderThreadModel;
import com.huawei.message.threads.ui.threadsbatchdelete.ThreadsBatchDeleteActivity;
import com.huawei.message.threads.ui.widgets.SimpleItemTouchHelperCallback;
import com.huawei.message.threads.ui.widgets.ThreadBaseDivider;
import com.huawei.message.threads.utils.Constants;
import com.huawei.message.threads.utils.RefreshThreadEvent;
import com.huawei.message.threads.utils.ThreadHelper;
import com.huawei.message.utils.ExpressHelperUtil;
import com.huawei.uikit.hwrecyclerview.widget.HwItemTouchHelper;
import com.huawei.uikit.hwrecyclerview.widget.HwLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * The adapter is its own divider, swipe-option, click, long-click and touch-helper callback, so
 * the view holders it creates call straight back into the methods below.
 */
public class ThreadListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
    ThreadBaseDivider, SwipeOptionsActionCallback, MessageClickAndLongClickHelper,
    SimpleItemTouchHelperCallback.ItemTouchHelperCallBack, IViewHolderClickCallback {
    private static final String TAG = "ThreadListRecyclerViewAdapter";

    /**
     * TOP and UNTOP travel in arg1 of the start-move message and only choose which toast the
     * handler shows before the row is animated.
     */
    private static final int TOP = 1;
    private static final int UNTOP = 2;
    /**
     * Read flag values, which also serve as unread counts: marking unread stores read 0 with count
     * 0, and marking read from a menu stores read 1 with count 1.
     */
    private static final int UNREAD_MESSAGE_READ_NUM = 0;
    private static final int READ_MESSAGE_READ_NUM = 1;
    /**
     * A thread with more messages than this shows a progress dialog while it is deleted; for
     * example 1001 messages show it and 1000 do not.
     */
    private static final int NEED_SHOW_PROCESS_MSG_COUNT = 1000;
    /**
     * Milliseconds that a pin or unpin move may take; once this has passed, the move counts as
     * finished and a late sort result is not animated.
     */
    private static final int MOVE_ITEM_TIMEOUT = 5000;
    private static final int INVALID_INDEX = -1;
    private static final int MESSAGE_WHAT_START_MOVE_ITEM = 0;
    private static final int MESSAGE_WHAT_MOVE_ITEM_TIMEOUT = 1;
    /**
     * Message code posted when the context menu's update block times out, so the menu is closed on
     * the main thread.
     */
    private static final int CLOSE_CONTEXT_MENU = 3;
    private static final int ALL_THREADS = -1;
    private ThreadPresenter mPresenter;
    private Context mContext;
    /**
     * Replaced by reference in updateData and reordered in place by onItemMove; it starts empty,
     * so getItemCount is 0 until the first update.
     */
    private List<ThreadItem> mThreadsList = new ArrayList<>(0);
    /**
     * Delete confirmation dialog currently on screen, if any; a new one replaces it after the old
     * one is dismissed.
     */
    private AlertDialog mIsDeleteThreadItem = null;
    private int mSafePadding;
    private ItemClickCallBack onItemClickCallBack;
    private View mHeaderView;
    private ItemMoveFinishCallBack onItemMoveFinishCallBack;
    private HwItemTouchHelper mHwTouchHelper;
    /**
     * Index of the one row currently flagged as swiped open, or INVALID_INDEX when none is
     * flagged.
     */
    private int mPositionOfSwipedItem = INVALID_INDEX;
    /**
     * Set when an open swipe starts on a valid row and cleared when the layout closes; long
     * presses are ignored while it is true.
     */
    private boolean mIsOnSwipState = false;
    /**
     * False from the start of a pin or unpin until onItemMoveFinish runs; while false, updateData
     * drops incoming lists. It is volatile because a worker thread and the main thread both touch
     * it.
     */
    private volatile boolean isItemMoveFinish = true;
    /**
     * Debounce state: the time and id of the last accepted click, plus the id of the last click
     * made in split-screen mode.
     */
    private long mLastClickTime = 0;
    private ContextThemeWrapper mThemeContext;
    /**
     * Ids of the thread last opened, last long-pressed and last acted on by a swipe; the delete
     * dialog compares them to decide whether to finish the target activity in magic-window mode.
     */
    private long mClickThreadId;
    private long mLongPressThreadId;
    private long mSwipeDeleteThreadId;
    private String mLastClickId;
    private String mSplitScreenLastClickId;
    private boolean mIsStrangerFragment;
    private HwLinearLayoutManager mLayoutManager;
    private boolean mIsThreadSubEntryFragment;
    /**
     * Maps a thread id to whether its read logo was already shown, so the state outlives view
     * recycling and rebinding.
     */
    private HashMap<Long, Boolean> mShowedReadLogoMap = new HashMap<>(1);
    private MessageFinishTargetActivityCallback mMessageFinishTargetActivityCallback;
    /**
     * Progress dialog for large deletions, created once and reused; volatile because worker-thread
     * code checks and dismisses it.
     */
    private volatile AlertDialog mDeleteProcessDialog;
    /**
     * Analytics map shared by the swipe actions; it is filled for one action and cleared at the
     * end of processSwipedMsgOptionsOnClick.
     */
    private LinkedHashMap<String, String> mMapHaConstantDetail = new LinkedHashMap<>();
    private SwipViewFlingCallback mSwipViewFlingCallback;
    /**
     * Swipe layout whose swiping was turned off while a context menu is shown, so it can be turned
     * back on when the menu closes.
     */
    private SwipeLayout mSwipeDisabledOnMenuExpand;
    /**
     * Swipe layouts that are open or opening; the same set is handed to every chat view holder, so
     * both sides see the same open rows.
     */
    private Set<SwipeLayout> mOpeningSwipeLayouts;
    private RecyclerView mRecyclerView;
    /**
     * Main layout of the chat row bound most recently; pin and unpin recolor this view before the
     * move starts.
     */
    private View mThreadListMainView;

    /**
     * Optional; when it is null, opening a context menu does not block list updates.
     */
    private BlockAndAllowUpdateStrategy blockAndReleaseStrategy;
    /**
     * Runs when the context-menu block expires. It posts CLOSE_CONTEXT_MENU instead of closing the
     * menu directly, so closeContextMenu always runs on the main looper.
     */
    private final BlockQuery.BlockOverTimeHandler onContextMenuOpenOverTimeHandler = () -> {
        this.mHandler.obtainMessage(CLOSE_CONTEXT_MENU).sendToTarget();
    };

    /**
     * Main-looper handler that runs the pin animation start, the move timeout and menu closing one
     * after another on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MESSAGE_WHAT_START_MOVE_ITEM: // 开始动画、
                    if (msg.arg1 == TOP) {
                        HiToast.makeHiText(mContext, R.string.im_thread_list_item_menu_set_top_success,
                            Toast.LENGTH_SHORT).show();
                    }
                    if (msg.arg1 == UNTOP) {
                        HiToast.makeHiText(mContext, R.string.im_thread_list_item_menu_set_top_canceled,
                            Toast.LENGTH_SHORT).show();
                    }

                    // A TopItemInfo closes any open swipe rows and animates. Anything else goes to
                    // startMoveItem(null), which ends the move at once so updates are no longer
                    // blocked.
                    if (msg.obj != null && msg.obj instanceof TopItemInfo) {
                        closeAnyOpenedSwipeLayout();
                        startMoveItem((TopItemInfo) msg.obj);
                    } else {
                        startMoveItem(null);
                    }
                    break;
                case MESSAGE_WHAT_MOVE_ITEM_TIMEOUT://动画卡住，超时处理
                    // Treats a stuck move as finished, which unblocks updateData and refreshes the
                    // visible rows.
                    onItemMoveFinish();
                    break;
                case CLOSE_CONTEXT_MENU:
                    LogUtils.info(TAG, "update request over time to close menu ");
                    // closeContextMenu exists only on Activity, so the message does nothing when
                    // the adapter was built with another Context.
                    if (mContext instanceof Activity){
                        ((Activity) mContext).closeContextMenu();
                    }
                    break;
                default:
                    LogUtils.warn(TAG, "Handler default, msg what = " + msg.what);
            }

        }

    };
    /**
     * Forwards the four open and close events to the adapter's bookkeeping and skips null layouts;
     * the offset, release and drag-then-close events are ignored.
     */
    private SwipeLayout.SwipeListener mOnSwipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (layout == null) {
                return;
            }
            onStartOpenSwipeLayout(layout);
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
            if (layout == null) {
                return;
            }
            onStartCloseSwipeLayout(layout);
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (layout == null) {
                return;
            }
            onOpenOfSwipeLayout(layout);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (layout == null) {
                return;
            }
            onCloseOfSwipeLayout(layout);
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }

        @Override
        public void onDragThenClose(SwipeLayout swipeLayout, float swipeDragRate) {

        }
    };

    /**
     * Callback given to SMS folder rows, so those rows share the adapter's swipe closing,
     * context-menu blocking and pin handling with chat rows.
     */
    private TouchOrGestureEventCallBack smsTouchOrGestureEventCallBack = new TouchOrGestureEventCallBack() {
        @Override
        public void closeAllSwipeLayout(boolean hasAnimation) {
            closeAnyOpenedSwipeLayout(hasAnimation);
        }

        @Override
        public void onOpenContextMenu(SwipeLayout swipeLayout) {
            if (swipeLayout != null) {
                onContextMenuOpen(swipeLayout);
            }
        }

        @Override
        public void processStickToTop(int position, ThreadItem thread) {
            setTopThreadRecord(position, thread);
        }

        @Override
        public void cancelStickToTop(int position, ThreadItem thread) {
            cancelSetTopThreadRecord(position, thread);
        }

        @Override
        public void setSwipeStateToAllowUpdateThreadList() {
            // Lets the fling callback, when one was supplied, allow thread-list updates again.
            Optional.ofNullable(mSwipViewFlingCallback).ifPresent(SwipViewFlingCallback::resetSwipeStateToAllowUpdateThreadList);
        }
    };

    /**
     * init the adapter
     *
     * @param context context
     * @param presenter presenter, @NotNull
     */
    public ThreadListRecyclerViewAdapter(@NonNull Context context, @NonNull ThreadPresenter presenter) {
        // Builds the adapter without a fling callback, so the swipe fling notifications below are
        // skipped.
        this(context, presenter, null);
    }

    public void closeAnyOpenedSwipeLayout() {
        closeAnyOpenedSwipeLayout(true);
    }

    @Override
    public void closeAnyOpenedSwipeLayout(boolean hasAnimation) {
        LogUtils.info(TAG, "close all swipeLayouts");
        for (SwipeLayout swipeLayout : mOpeningSwipeLayouts) {
            swipeLayout.close(hasAnimation);
        }
        mOpeningSwipeLayouts.clear();
        // markAllThreadItemAsSwiped(false) also resets mPositionOfSwipedItem and clears the set a
        // second time.
        markAllThreadItemAsSwiped(false);

    }

    public ThreadListRecyclerViewAdapter(@NonNull Context context, @NonNull ThreadPresenter presenter, SwipViewFlingCallback callback) {
        this.mContext = context;
        this.mPresenter = presenter;
        // Horizontal safe padding is read once here and exposed through getSafePadding.
        this.mSafePadding = BaseWindow.Companion.getHorizontalSafePadding(context);
        // The dialog theme is looked up by resource name at run time; every delete confirmation
        // dialog is built on mThemeContext.
        int emui = context.getResources().getIdentifier(Constants.THEME_EMUI_DIALOG_ALERT, null, null);
        this.mThemeContext = new ContextThemeWrapper(context, emui);
        mIsStrangerFragment = false;
        mIsThreadSubEntryFragment = false;
        // Created here and passed to each chat view holder in onCreateViewHolder.
        mOpeningSwipeLayouts = new HashSet<>();
        if (callback != null) {
            mSwipViewFlingCallback = callback;
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtils.info(TAG, "onCreateViewHolder viewType : " + viewType);
        // The banner header holder is used only when a header view was set; without one, a banner
        // view type falls through to a chat row.
        if (viewType == ThreadViewHolderType.BANNER_HEADER_ITEM.getValue() && mHeaderView != null) {
            // A View can have only one parent, and adding one that still has a parent throws
            // IllegalStateException, so the header is detached before it is wrapped again.
            ViewParent parentView = mHeaderView.getParent();
            if (parentView instanceof ViewGroup) {
                ((ViewGroup) parentView).removeView(mHeaderView);
            }
            return new BannerHeaderViewHolder(mHeaderView);
        } else if (viewType == ThreadViewHolderType.SMS_FOLDER_THREAD_VIEW_HOLDER_TYPE.getValue()) {
            View view;
            // Older-person mode selects larger alternative layouts for both SMS folder rows and
            // chat rows.
            if (UiUtils.adapterOlderPersonMode()) {
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_message_thread_sms_folder_item_adapter_older, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_message_thread_sms_folder_item, parent, false);
            }
            return new SmsFolderThreadViewHolder(view, mContext, mPresenter, this);
        } else {
            View view;
            if (UiUtils.adapterOlderPersonMode()) {
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_message_thread_main_list_item_adapter_older, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_message_thread_main_list_item, parent, false);
            }
            // The open-layout set is shared with the holder, so swipe state the holder records is
            // the same state closeAnyOpenedSwipeLayout clears.
            return new RecyclerViewViewHolder(view, mContext, this, this, mOpeningSwipeLayouts);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // With an empty list the holder is left exactly as it was bound before.
        if (CollectionHelper.isEmpty(mThreadsList)) {
            return;
        }
        if (viewHolder instanceof RecyclerViewViewHolder) {
            bindThreadItemView((RecyclerViewViewHolder) viewHolder, position);
        } else if (viewHolder instanceof SmsFolderThreadViewHolder) {
            LogUtils.info(TAG, "onBindViewHolder : sms folder thread view holder begin");
            // An out-of-range position hides the row instead of failing on mThreadsList.get.
            if (!isValidPosition(position)) {
                viewHolder.itemView.setVisibility(View.GONE);
                return;
            }
            SmsFolderThreadModel smsFolderThreadModel = changeThreadItemToThreadViewModel(mThreadsList.get(position));
            ((SmsFolderThreadViewHolder) viewHolder)
                .onBindViewHolder(smsFolderThreadModel, position, isShowDivider(position),
                    smsTouchOrGestureEventCallBack, mOnSwipeListener);
            LogUtils.info(TAG, "onBindViewHolder : sms folder thread view holder end");
        } else {
            LogUtils.info(TAG, "unsupported view holder");
        }
    }

    /**
     * Wraps a ThreadItem for the SMS folder holder; a null date or null unread count becomes 0.
     */
    private SmsFolderThreadModel changeThreadItemToThreadViewModel(ThreadItem threadItem) {
        SmsFolderThreadModel threadViewModel = new SmsFolderThreadModel(mPresenter);
        threadViewModel.setDate(threadItem.getDate() == null ? 0 : threadItem.getDate().longValue());
        threadViewModel.setSmsUnreadNumber(threadItem.getUnreadMessageCount() == null ? 0 : threadItem.getUnreadMessageCount().intValue());
        threadViewModel.setThreadItem(threadItem);
        return threadViewModel;
    }

    private void bindThreadItemView(RecyclerViewViewHolder viewHolder, int position) {
        // A position past the end hides the row and returns before any item is read.
        if (position >= mThreadsList.size()) {
            viewHolder.itemView.setVisibility(View.GONE);
            return;
        }
        View divider = viewHolder.itemView.findViewById(R.id.message_main_item_divider);
        // Records this row's main layout and resets a leftover tint before the row is bound.
        mThreadListMainView = viewHolder.itemView.findViewById(R.id.message_thread_main_list_item_layout);
        checkItemBackground(mThreadListMainView);
        // The last row has no divider; with four items, position 3 hides it and positions 0 to 2
        // show it.
        if (position == mThreadsList.size() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        viewHolder.itemView.setVisibility(View.VISIBLE);
        // The holder is reset before the properties are set, so a recycled holder does not keep
        // the previous thread's state.
        viewHolder.reset(position);
        ThreadItem item = mThreadsList.get(position);
        if (item == null) {
            return;
        }
        // Defaults to false and takes the stored value for this thread id when one exists.
        boolean showedReadLogo = false;
        if (mShowedReadLogoMap.containsKey(item.getId())) {
            Boolean aBoolean = mShowedReadLogoMap.get(item.getId());
            if (aBoolean != null) {
                showedReadLogo = (boolean) aBoolean;
            }
        }
        item.setShowedReadLogo(showedReadLogo);
        holderSetProperty(viewHolder, item);
        // Stores the value the item holds after holderSetProperty, so the next bind of the same
        // thread id starts from it.
        mShowedReadLogoMap.put(item.getId(), item.getShowedReadLogo());
        viewHolder.configureSwipeLayout(item, position, mOnSwipeListener);
        viewHolder.setMemberAddressUpdate(item);
    }

    private void holderSetProperty(@NonNull RecyclerViewViewHolder viewHolder, @NonNull ThreadItem item) {
        viewHolder.setStick(item);
        viewHolder.setSelectedProperty(item);
        viewHolder.setNoBother(item);
        viewHolder.setNewestMessageDate(item);
        viewHolder.setThreadEntryArrow(item);
        viewHolder.setMsgProgressing(item);
        viewHolder.setMsgStatus(item);
        viewHolder.setMsgContentPreView(item);
        viewHolder.setReadLogo(item);
        viewHolder.setMsgContactName(item);
        viewHolder.setContactName(item);
        viewHolder.setAvatar(item);
    }

    /**
     * Runs on the worker thread for a sub-entry row. It loads the device-only threads and applies
     * the state to each one that checkEmptyMessage accepts: 1 gives read 1 with count 1, and
     * anything else gives read 0 with count 0. A null list changes nothing.
     */
    private void markHarmonyThreadReadState(int targetReadState) {
        QueryThreadType queryThreadType = QueryThreadType.ONLY_DEVICE_THREADS;
        List<ThreadItem> harmonyEntryList = mPresenter.getContract().refreshHarmonyEntryThreads(queryThreadType, 2);
        if (harmonyEntryList == null) {
            return;
        }
        for (ThreadItem thread : harmonyEntryList) {
            if (checkEmptyMessage(thread)) {
                if (targetReadState == 1){
                    thread.setRead(1);
                    thread.setUnreadMessageCount(1);
                } else {
                    thread.setRead(0);
                    thread.setUnreadMessageCount(0);
                }
                mPresenter.getContract().markThreadReadState(thread);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        int size = 0;
        if (mThreadsList != null) {
            size = mThreadsList.size();
        }
        return size;
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions give id 0; otherwise the id is the item's hashCode, so it follows
        // whatever ThreadItem.hashCode depends on.
        if (position < 0 || position >= mThreadsList.size()) {
            return 0;
        }
        return mThreadsList.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // A position with no item, including one out of range, is drawn as a chat thread row.
        Optional<ThreadItem> optionalThreadItem = CollectionHelper.getValueFromList(mThreadsList, position);
        if (optionalThreadItem.isPresent()) {
            if (optionalThreadItem.get().getThreadItemViewType() == ThreadItemViewType.BANNER_HEADER) {
                return ThreadViewHolderType.BANNER_HEADER_ITEM.getValue();
            } else if (optionalThreadItem.get().getThreadItemViewType() == ThreadItemViewType.SMS_FOLDER_THREAD_ITEM) {
                return ThreadViewHolderType.SMS_FOLDER_THREAD_VIEW_HOLDER_TYPE.getValue();
            }
            return ThreadViewHolderType.CHAT_THREAD_ITEM.getValue();
        } else {
            return ThreadViewHolderType.CHAT_THREAD_ITEM.getValue();
        }
    }

    public int getSafePadding() {
        return mSafePadding;
    }

    /**
     * Decides whether a thread offers read or unread actions. For example, five messages give
     * true, one message with msgOpt 13 gives false, one cleaned message of type 3 gives false, and
     * zero messages give false.
     */
    private boolean checkEmptyMessage(ThreadItem threadItem) {
        int messageCount = threadItem.getMessageCount();
        if (messageCount == 1 && threadItem.getMessageType().intValue() == 3 && (threadItem.isThreadMsgCleaned())) {
            return false;
        }
        return messageCount > 1 || (threadItem.getMessageCount() == 1 && threadItem.getMsgOpt().intValue() != 13);
    }

    /**
     * Adds a read or unread item when the thread has messages, then a pin or unpin item; the menu
     * lambdas capture the position and item as they were when the menu was built.
     */
    private void handleStickOrReadRocord(ContextMenu menu, int position, ThreadItem item, LinkedHashMap<String, String> menuItemHaMap) {
        if (checkEmptyMessage(item)) {
            // read 0 means unread, so the menu offers marking it read; any other value offers
            // marking it unread.
            if (item.getRead().intValue() == 0) {
                menu.add(R.string.im_thread_list_item_menu_remark_read)
                    .setOnMenuItemClickListener(menuItem -> {
                        menuItemHaMap.put("operateType", "0");
                        HaHelper.onEvent("1078", menuItemHaMap);
                        remarkThreadReadStatus(item, READ_MESSAGE_READ_NUM, READ_MESSAGE_READ_NUM);
                        return true;
                    });
            } else {
                menu.add(R.string.im_thread_list_item_menu_remark_unread)
                    .setOnMenuItemClickListener(menuItem -> {
                        menuItemHaMap.put("operateType", "1");
                        HaHelper.onEvent("1078", menuItemHaMap);
                        remarkThreadReadStatus(item, UNREAD_MESSAGE_READ_NUM, UNREAD_MESSAGE_READ_NUM);
                        return true;
                    });
            }
        }
        // Bit value 2 of the group tag marks a pinned thread. For example, tag 6 has it set and
        // offers unpinning, while tag 5 or a null tag offers pinning.
        if (item.getGroupTag() != null && (item.getGroupTag().longValue() & 2L) == 2L) {
            menu.add(R.string.im_thread_list_item_menu_cancel_set_top)
                .setOnMenuItemClickListener(menuItem -> {
                    menuItemHaMap.put("operateType", "1");
                    HaHelper.onEvent("1079", menuItemHaMap);
                    cancelSetTopThreadRecord(position, item);
                    return true;
                });
        } else {
            menu.add(R.string.im_thread_list_item_menu_set_top).setOnMenuItemClickListener(menuItem -> {
                menuItemHaMap.put("operateType", "0");
                HaHelper.onEvent("1079", menuItemHaMap);
                setTopThreadRecord(position, item);
                return true;
            });
        }
    }

    private boolean isKidWatchThreadType(int type) {
        return (type == 70);
    }

    /**
     * Builds the long-press menu: read and pin items when the type or group-state checks pass,
     * then single delete and batch delete for every row except sub entries, which return before
     * the delete items are added.
     */
    private void createContextMenu(ContextMenu menu, int position, ThreadItem item) {
        LinkedHashMap<String, String> menuItemHaMap = new LinkedHashMap<>();
        putSendHaInfo(item, menuItemHaMap);
        // The read and pin items appear for thread types 0, 40 or 50, or when the group state is
        // normal or the group is disbanded.
        boolean isGroupCondition = item.getType().intValue() == 0
            || item.getType().intValue() == 40
            || item.getType().intValue() == 50;
        boolean isGroupStateCondition = GroupUtils.isNormalState(item.getGroupStatus())
            || GroupsInfoRepository.getInstance().isGroupDisband(item.getRecipientId());

        if (isGroupCondition || isGroupStateCondition) {
            handleStickOrReadRocord(menu, position, item, menuItemHaMap);
        }

        // Kid-watch threads get the read and pin items through this separate check as well.
        if (isKidWatchThreadType(item.getType())) {
            handleStickOrReadRocord(menu, position, item, menuItemHaMap);
        }

        if (item.isThreadSubEntry()) {
            return;
        }
        menu.add(R.string.im_thread_list_item_menu_single_delete).setOnMenuItemClickListener(menuItem -> {
            showIsDeleteThreadItemg(item);
            HaHelper.onEvent("1080");
            return true;
        });
        menu.add(R.string.im_message_batch_delete).setOnMenuItemClickListener(menuItem -> {
            goToBatchDeleteThreadActivity();
            return true;
        });
    }

    /**
     * Opens the chat for a notification's thread. It matches the first row with the same id or,
     * for a stranger thread, the first stranger entry, and records that row's id for split screen.
     * No match means nothing opens.
     */
    public void showNotificationMessage(ThreadItem threadObjExt) {
        if (threadObjExt == null) {
            LogUtils.info(TAG, "showNotificationMessage threadObjExt is null.");
            return;
        }
        if (CollectionHelper.isEmpty(mThreadsList)) {
            LogUtils.info(TAG, "showNotificationMessage mThreadsList is empty.");
            return;
        }
        boolean isStrangerThread = threadObjExt.isStranger();
        long currentId = threadObjExt.getId();
        int position = -1;
        for (int i = 0; i < mThreadsList.size(); i++) {
            long tempId = mThreadsList.get(i).getId();
            boolean isStrangerThreadItem = mThreadsList.get(i).isStrangerEntry();
            if (currentId == tempId || (isStrangerThread && isStrangerThreadItem)) {
                position = i;
                updateSplitScreenClickId(String.valueOf(mThreadsList.get(i).getId()));
                break;
            }
        }
        LogUtils.info(TAG, "showNotificationMessage position = " + position);
        if (position != -1) {
            // Passing isNotificationMessage as true skips the fast-click debounce, so a
            // notification always opens its chat.
            noDuplicateStartMessageChatActivity(threadObjExt, position, false, true);
        }
    }

    /**
     * Reports a thread open: unread threads send their unread count and read threads send 0.
     * Express-assistant and satellite threads also send one extra event each.
     */
    private void sendHaEvent(ThreadItem item) {
        LinkedHashMap<String, String> itemMap = new LinkedHashMap<>();
        putSendHaInfo(item, itemMap);
        if (item.getRead().intValue() == UNREAD_MESSAGE_READ_NUM) {
            itemMap.put("isRead", "0");
            itemMap.put("count", String.valueOf(item.getUnreadMessageCount()));
        } else {
            itemMap.put("isRead", "1");
            itemMap.put("count", "0");
        }
        HaHelper.onEvent("1075", itemMap);
        if (item.getAccountType() == OfficialAccountDbManager.OfficialAccountType.TYPE_MEETIME_ASSISTANTS_ACCOUNT.getValue()
            && item.getAccountIdentity() == OfficialAccountDbManager.OfficialMeeTimeIdentity.TYPE_MEETIME_EXPRESS_ASSISTANT.getValue()) {
            HaHelper.onEvent("1396");
        } else if (ThreadUtils.isSatelliteThread(item)) {
            HaHelper.onEvent("1700");
        } else {
            LogUtils.debug(TAG, "click on not express or satellite thread");
        }
    }

    /**
     * Marks the thread read while setting its unread count to 0, unlike the menu's mark-read
     * action, which stores count 1.
     */
    public void setThreadReadStatus(ThreadItem item) {
        remarkThreadReadStatus(item, READ_MESSAGE_READ_NUM, UNREAD_MESSAGE_READ_NUM);
    }

    /**
     * Debounce rule: a click counts as a repeat only when its id matches both the last click id
     * and the split-screen click id and comes within 1000 ms. Example: the last accepted click on
     * id 42 at 500 ms and a new click on 42 at 1200 ms gives 700 ms, so the click is rejected.
     */
    private boolean isInvalidEventByFastClickSameListItem(@NonNull String clickId, boolean isNotificationMessage) {
        if (isNotificationMessage) {
            return false;
        }
        long currentClickTime = SystemClock.uptimeMillis();
        if ((clickId != null) && (clickId.equals(mLastClickId) && clickId.equals(mSplitScreenLastClickId))) {
            if ((currentClickTime - mLastClickTime) < 1000) {
                return true;
            }
            // An accepted repeat click on the same id restarts the window. Rejected clicks leave
            // the time alone, so the window runs from the last accepted click.
            mLastClickTime = currentClickTime;
        } else {
            // A different id is accepted at once and becomes the new last id, and in split screen
            // also the split-screen id.
            mLastClickId = clickId;
            mLastClickTime = currentClickTime;
            updateSplitScreenClickId(clickId);
        }
        return false;
    }

    /**
     * In split screen the chat fragment opens beside the list; otherwise a separate device-entry
     * activity starts.
     */
    private void jumpToHarmonyDeviceChat(ThreadItem threadObj, boolean isNotificationMessage) {
        if (DisplayShareUtils.isNeedSplitScreen(mContext)) {
            ThreadSplitScreenHelper.showMessageChatFragment(mContext, threadObj, isNotificationMessage);
        } else {
            ActivityStartUtils.startHarmonyDeviceEntryActivity(mContext);
        }
    }

    /**
     * The stranger activity never uses the split-screen fragment and always starts a chat
     * activity; drags use their own start path.
     */
    private void jumpToMessageChat(ThreadItem threadObj, boolean isDragging, boolean isNotificationMessage) {
        if (DisplayShareUtils.isNeedSplitScreen(mContext) && !(mContext instanceof MessageStrangerActivity)) {
            ThreadSplitScreenHelper.showMessageChatFragment(mContext, threadObj, isNotificationMessage);
        } else {
            if (isDragging) {
                ActivityStartUtils.startMessageChatActivityFromDrag(mContext, threadObj);
            } else {
                ActivityStartUtils.startMessageChatActivity(mContext, threadObj);
            }
        }
    }

    private void jumpToStrangerChat(ThreadItem threadObj, boolean isNotificationMessage) {
        if (DisplayShareUtils.isNeedSplitScreen(mContext)) {
            ThreadSplitScreenHelper.showMessageChatFragment(mContext, threadObj, isNotificationMessage);
        } else {
            ActivityStartUtils.startMessageStrangerChatActivity(mContext);
        }
    }

    /**
     * Main navigation path. It needs an id above 0 and a click that is not a repeat, then checks
     * for the fast app, sends analytics, handles satellite authorization, sets the land selection
     * and fires the click callback, and finally branches to the stranger, sub-entry or normal chat
     * target.
     */
    private void noDuplicateStartMessageChatActivity(ThreadItem threadObj, int position, boolean isDragging, boolean isNotificationMessage) {
        LogUtils.info(TAG, "click on position: " + position + ", threadId: "
            + threadObj.getId() + " isDrag: " + isDragging + "isNotificationMessage: " + isNotificationMessage);
        if (threadObj.getId() > 0 && !isInvalidEventByFastClickSameListItem(String.valueOf(threadObj.getId()), isNotificationMessage)) {
            // Threads with account identity 1 need the fast app installed; otherwise the method
            // returns before analytics or navigation.
            if (threadObj.getAccountIdentity() == 1
                && !ExpressHelperUtil.isInstallFastapp(mContext)) {
                LogUtils.error(TAG, "noDuplicateStartMessageChatActivity no install fastapp.");
                return;
            }
            sendHaEvent(threadObj);
            // When the satellite first-authorization activity is being loaded for this thread,
            // that activity takes over and the chat is not opened.
            if (ThreadUtils.isSatelliteThread(threadObj) && ActivityStartUtils.isLoadingBeiDouFirstAuthorizationActivity(
                AppHolder.getInstance().getContext(), threadObj)) {
                return;
            }
            // The row is highlighted before navigation so split screen shows the selection
            // together with the opened chat.
            setLandSelectProperty(position);
            if (this.onItemClickCallBack != null) {
                this.onItemClickCallBack.onItemClick();
            }
            if (threadObj.isStrangerEntry()) {
                jumpToStrangerChat(threadObj, isNotificationMessage);
            } else if (threadObj.isThreadSubEntry()) {
                HaHelper.onEvent("5562");
                jumpToHarmonyDeviceChat(threadObj, isNotificationMessage);
            } else {
                // An "isMms" extra of 1 on the host activity's intent sets entry point 51. A
                // sub-entry group tag then sets 52, which wins because it is applied later.
                if (mContext instanceof Activity) {
                    int isMms = IntentHelper.getIntExtra(((Activity) mContext).getIntent(), "isMms", 0);
                    if (isMms == 1) {
                        threadObj.setEnterFromWhere(51);
                    }
                }
                if (ThreadUtils.getSubEntry(threadObj.getGroupTag())) {
                    threadObj.setEnterFromWhere(52);
                }
                jumpToMessageChat(threadObj, isDragging, isNotificationMessage);
                // Recorded only for normal chats; the delete dialog compares it with the swiped
                // and long-pressed ids.
                mClickThreadId = threadObj.getId();
            }
        } else {
            LogUtils.info(TAG, "noDuplicateStartMessageChatActivity breakpoint");
        }
    }

    @Override
    public void putSendHaInfoOnMessageLeftSwipe(LinkedHashMap<String, String> extraMap, int position) {
        if (position >= mThreadsList.size() || position < 0) {
            LogUtils.error("putSendHaInfoOnMessageLeftSwipe position is illegal.");
            return;
        }
        if (extraMap != null) {
            putSendHaInfo(mThreadsList.get(position), extraMap);
        }
    }

    /**
     * Shows the delete confirmation, first dismissing any dialog still on screen so only one
     * exists at a time.
     */
    private void showIsDeleteThreadItemg(ThreadItem item) {
        LogUtils.info(TAG, "showOverlayApplicationDialog");
        if ((mIsDeleteThreadItem != null) && (mIsDeleteThreadItem.isShowing())) {
            LogUtils.info(TAG, "mErrorDialog dismiss");
            mIsDeleteThreadItem.dismiss();
            mIsDeleteThreadItem = null;
        }
        AlertDialog.Builder normalDialogBuilder = new AlertDialog.Builder(mThemeContext);
        // Per-thread preference key; when its multiparty flag is set, the dialog only explains and
        // offers no delete.
        String key = item.getId() + ",call_progress";
        boolean isMultiParty = SharedPreferencesHelper.getBooleanMultiParty(mContext, key, Boolean.FALSE);
        if (isMultiParty) {
            normalDialogBuilder.setMessage(R.string.im_group_multiparty_call_delete_group_chat)
                .setNegativeButton(R.string.msg_dialog_button_known, (dialog, which) -> {
                        LogUtils.info(TAG, "setNegativeButton");
                        if ((mIsDeleteThreadItem != null) && (mIsDeleteThreadItem.isShowing())) {
                            mIsDeleteThreadItem.dismiss();
                            mIsDeleteThreadItem = null;
                        }
                    });
        } else {
            normalDialogBuilder.setMessage(R.string.im_message_delete_reconfirmation_title)
                .setPositiveButton(R.string.im_message_thread_list_item_dialog_positive, (dialog, which) -> {
                    // On confirm it deletes the thread, removes its notification (the id is cast
                    // to int), and clears the multiparty flag. In magic-window mode it finishes
                    // the target activity when the opened thread is the one swiped or
                    // long-pressed.
                    deleteThread(item);
                    SendNotificationHelper.removeNotification("com.huawei.himessage.newmsg", (int) item.getId().longValue());
                    SharedPreferencesHelper.removeMultiParty(mContext, key);
                    if (UiUtils.isInMagicWindow(mContext)) {
                        if ((mClickThreadId == mSwipeDeleteThreadId || mClickThreadId == mLongPressThreadId) && mMessageFinishTargetActivityCallback != null) {
                            mMessageFinishTargetActivityCallback.noticeFinishActivty();
                        }
                    }
                })
                .setNegativeButton(R.string.im_message_thread_list_item_dialog_negative, (dialog, which) -> {
                        LogUtils.info(TAG, "setNegativeButton");
                        if ((mIsDeleteThreadItem != null) && (mIsDeleteThreadItem.isShowing())) {
                            mIsDeleteThreadItem.dismiss();
                            mIsDeleteThreadItem = null;
                        }
                    });
        }
        // AlertDialog.getButton returns null until the dialog has been created, so the buttons are
        // colored only after show().
        mIsDeleteThreadItem = normalDialogBuilder.show();
        int deleteButtonColor = mContext.getResources().getColor(R.color.hwedittext_color_error);
        int cancelButtonColor = mContext.getResources().getColor(R.color.meetime_green);
        // 弹窗按钮颜色适配
        mIsDeleteThreadItem.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(deleteButtonColor);
        mIsDeleteThreadItem.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(cancelButtonColor);
    }

    /**
     * synchronized together with the volatile field, so two quick large deletions create the
     * dialog once and reuse it.
     */
    private synchronized void showDeleteDialog() {
        if (mContext == null || mContext.getResources() == null) {
            return;
        }
        if (mDeleteProcessDialog == null) {
            int emui = mContext.getResources().getIdentifier(Constants.THEME_EMUI_DIALOG_ALERT, null, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, emui);
            builder.setMessage(mContext.getString(R.string.im_chat_deleting));
            mDeleteProcessDialog = builder.create();
        }
        if (mDeleteProcessDialog != null && !mDeleteProcessDialog.isShowing()) {
            mDeleteProcessDialog.show();
        }
    }

    /**
     * Updates the item in memory at once, so a rebind shows the new state, and saves it on the
     * worker thread; sub-entry rows apply the state to every device thread.
     */
    private void remarkThreadReadStatus(ThreadItem thread, int isReadStatus, int messageCount) {
        LogUtils.info(TAG, "remarkUnreadThreadRecord");
        if (thread == null) {
            return;
        }
        thread.setRead(isReadStatus);
        thread.setUnreadMessageCount(messageCount);
        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (thread.isThreadSubEntry()) {
                    markHarmonyThreadReadState(isReadStatus);
                } else {
                    mPresenter.getContract().markThreadReadState(thread);
                }
            }
        });
    }

    /**
     * Closes and removes every open layout except the given one, matched by hashCode. Removing
     * through the iterator avoids ConcurrentModificationException while the set is being walked.
     */
    private void closeOtherSwipeLayout(SwipeLayout layout, boolean hasAnimation) {
        LogUtils.info(TAG, "close other swipe layout");
        Iterator<SwipeLayout> iterator = mOpeningSwipeLayouts.iterator();
        while(iterator.hasNext()) {
            SwipeLayout swipeLayout = iterator.next();
            if (swipeLayout.hashCode() != layout.hashCode()) {
                swipeLayout.close(hasAnimation);
                iterator.remove();
            }
        }
    }

    /**
     * Fills the analytics fields: type 10 gives isGroup "1" and other types "0", and isTop depends
     * on GroupUtils.getStickTop. A null thread or null map is skipped.
     */
    private void putSendHaInfo(ThreadItem threadObj, LinkedHashMap<String, String> extraMap) {
        if (threadObj != null && extraMap != null) {
            if (threadObj.getType() != null && threadObj.getType().intValue() == 10) {
                extraMap.put("isGroup", "1");
            } else {
                extraMap.put("isGroup", "0");
            }
            if (GroupUtils.getStickTop(threadObj.getGroupTag())) {
                extraMap.put("isTop", "0");
            } else {
                extraMap.put("isTop", "1");
            }
        }
    }

    /**
     * Collects the delete arguments: group threads pass their recipient id as the contact, and
     * others pass an empty string. Threads above the message limit also show the progress dialog
     * and set the shared delete flag that the worker clears later.
     */
    private void deleteThread(ThreadItem thread) {
        if (thread == null) {
            return;
        }
        long threadId = thread.getId();
        String contact = "";
        if (ThreadUtils.isGroupThread(thread.getType())) {
            contact = thread.getRecipientId();
        }
        String threadIdx = thread.getAccountId();
        // The contact id, or 0 when it is null, is passed as the last argument of
        // startDeleteThread, and the account id as the third.
        long accountIdentity = thread.getContactId() != null ? thread.getContactId().longValue() : 0;
        if (thread.getMessageCount().intValue() > NEED_SHOW_PROCESS_MSG_COUNT) {
            LogUtils.info(TAG, "show delete dialog:" + thread.getMessageCount());
            showDeleteDialog();
            notifyDataSetChanged();
            ThreadHelper.getInstance().setDeleteThread(true);
        }

        startDeleteThread(threadId, contact, threadIdx, accountIdentity);
        LinkedHashMap<String, String> extraMap = new LinkedHashMap<>();
        putSendHaInfo(thread, extraMap);
        HaHelper.onEvent("1081", extraMap);
    }

    /**
     * On the worker thread, deleteFaEtc runs before the thread rows are deleted. The delete flag
     * is set only by large deletions, so only those post a refresh event, when one is needed, and
     * dismiss the progress dialog.
     */
    private void startDeleteThread(long threadId, String groupChatName, String preAccount, long lastMsgId) {
        LogUtils.info(TAG, "startDeleteThread threadId:" + threadId);
        ThreadExecutor.getInstance().execute(() -> {
            ThreadHelper.deleteFaEtc(mContext, new ThreadHelper.FaThreadData(threadId, groupChatName, lastMsgId, preAccount));
            mPresenter.getContract().deleteMessageThreads(new long[]{threadId});

            if (ThreadHelper.getInstance().isDeleteThread()) {
                ThreadHelper.getInstance().setDeleteThread(false);
                LogUtils.info(TAG, "needRefresh:" + ThreadHelper.getInstance().isNeedUpdateThread());
                if (ThreadHelper.getInstance().isNeedUpdateThread()) {
                    EventBus.getDefault().post(new RefreshThreadEvent(0));
                }
                dismissDeleteDialog();
            }
        });
    }

    /**
     * Pins a thread. It blocks updates, tints the row, queues the timeout, then on the worker
     * thread sets the stick time and pin bit, saves them, sorts a copy of the list and hands it to
     * the handler for the move animation.
     */
    private void setTopThreadRecord(int position, ThreadItem thread) {
        if (thread == null) {
            LogUtils.info(TAG, "setTopThreadRecord thread is null, position:" + position);
            return;
        }
        LogUtils.info(TAG, "setTopThreadRecord position:" + position + " thread:" + thread.getId());
        // Blocks updateData until the move ends, so a refreshed list cannot replace rows in the
        // middle of the animation.
        isItemMoveFinish = false; // 表示移动没有走完
        if (mThreadListMainView != null) {
            mThreadListMainView.setBackgroundColor(mContext.getResources().getColor(R.color.stick_msg_bg_color, null));
        }
        notifyDataChanged();
        // The timeout is queued before the worker starts, so the worker's hasMessages check tells
        // whether the five seconds are still running.
        mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_MOVE_ITEM_TIMEOUT, MOVE_ITEM_TIMEOUT);

        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                thread.setStickTime(CaasUtil.getCurServerTime());
                thread.setGroupTag(GroupUtils.setStickTop(thread.getGroupTag(), true));
                if (mPresenter.getContract().setThreadTop(thread)) {
                    // Sorted copy used only to find the pinned row's new index; mThreadsList
                    // itself is reordered by onItemMove.
                    List<ThreadItem> threadsList = sortThreadList(mThreadsList);
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_WHAT_START_MOVE_ITEM;
                    msg.arg1 = TOP;
                    msg.obj = new TopItemInfo(thread.getId(), position, threadsList);
                    // If the timeout already fired, onItemMoveFinish has run and the late result
                    // is not animated.
                    if (mHandler.hasMessages(MESSAGE_WHAT_MOVE_ITEM_TIMEOUT)) {
                        mHandler.sendMessage(msg);
                    } else {
                        LogUtils.info(TAG, "5s passed, stick top animation omitted");
                    }
                    if (ThreadUtils.isSatelliteThread(thread)) {
                        LogUtils.info(TAG, "cancelSetTopThreadRecord isSatelliteThread");
                        SharedPreferencesUtilsHelper.saveCancelPinnedTopStatus(mContext, false);
                    }
                } else {
                    LogUtils.error(TAG, "setTopThreadRecord->setThreadTop fail");
                    // A failed save ends the move at once, lifting the block and removing the
                    // timeout.
                    onItemMoveFinish();
                }
            }
        });
    }

    /**
     * Mirror of setTopThreadRecord: stick time 0, pin bit cleared, default background, and a
     * satellite thread stores the cancel-pinned status as true.
     */
    private void cancelSetTopThreadRecord(int position, ThreadItem thread) {
        if (thread == null) {
            LogUtils.info(TAG, "cancelSetTopThreadRecord thread is null, position:" + position);
            return;
        }
        LogUtils.info(TAG, "cancelSetTopThreadRecord position:" + position + " thread:" + thread.getId());
        isItemMoveFinish = false;
        if (mThreadListMainView != null) {
            mThreadListMainView.setBackgroundColor(mContext.getResources().getColor(R.color.emui_color_bg, null));
        }
        notifyDataChanged();
        mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_MOVE_ITEM_TIMEOUT, MOVE_ITEM_TIMEOUT);

        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                thread.setStickTime(0L);
                thread.setGroupTag(GroupUtils.setStickTop(thread.getGroupTag(), false));
                if (mPresenter.getContract().setThreadTop(thread)) {
                    List<ThreadItem> threadsList = sortThreadList(mThreadsList);
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_WHAT_START_MOVE_ITEM;
                    msg.arg1 = UNTOP;
                    msg.obj = new TopItemInfo(thread.getId(), position, threadsList);
                    if (mHandler.hasMessages(MESSAGE_WHAT_MOVE_ITEM_TIMEOUT)) {
                        mHandler.sendMessage(msg);
                    } else {
                        LogUtils.info(TAG, "5s passed, cancel stick top animation omitted");
                    }
                    if (ThreadUtils.isSatelliteThread(thread)) {
                        LogUtils.info(TAG, "cancelSetTopThreadRecord isSatelliteThread");
                        SharedPreferencesUtilsHelper.saveCancelPinnedTopStatus(mContext, true);
                    }
                } else {
                    LogUtils.error(TAG, "cancelSetTopThreadRecord->cancelSetTopThread fail");
                    onItemMoveFinish();
                }
            }
        });
    }

    /**
     * Opens batch delete with a "source" extra for stranger lists and device-entry lists; the main
     * list sends no source.
     */
    private void goToBatchDeleteThreadActivity() {
        Intent intent = new Intent(mContext, ThreadsBatchDeleteActivity.class);
        if (mIsStrangerFragment) {
            HaHelper.onEvent("9003");
            intent.putExtra("source", "stranger");
        } else if (mContext instanceof MessageHarmonyDeviceEntryActivity) {
            intent.putExtra("source", "harmony_devices");
        } else {
            HaHelper.onEvent("9000");
            LogUtils.info(TAG, "default source");
        }
        ActivityHelper.startActivity(mContext, intent);
    }

    /**
     * Finds the moved thread's index in the sorted copy and asks the touch helper to animate from
     * the old position to it. Only rows with a non-zero id, sub entries or SMS folders can match.
     * Example: pinning the row at position 6 that sorts to index 1 calls startMoveItem(6, 1).
     */
    private void startMoveItem(TopItemInfo topItemInfo) {
        if (topItemInfo == null) {
            LogUtils.error(TAG, "startMoveItem topItemInfo is null");
            onItemMoveFinish();
            return;
        }
        if (topItemInfo.threadList == null) {
            LogUtils.error(TAG, "startMoveItem topItemInfo.threadList is null");
            onItemMoveFinish();
            return;
        }
        int moveItemThread = INVALID_INDEX;
        for (int i = 0; i < topItemInfo.threadList.size(); i++) {
            ThreadItem threadItem = topItemInfo.threadList.get(i);
            if (threadItem != null) {
                long threadId = threadItem.getId();
                if (threadId != 0
                    || (threadItem.isThreadSubEntry())
                    || ThreadItemViewType.SMS_FOLDER_THREAD_ITEM == threadItem.getThreadItemViewType()) {
                    if (threadId == topItemInfo.threadId) {
                        moveItemThread = i;
                        LogUtils.info(TAG, "startMoveItem ->from Position:" + topItemInfo.position + " to position:" + moveItemThread);
                        // Returning here keeps updates blocked until onItemMoveFinish runs or the
                        // timeout message fires.
                        mHwTouchHelper.startMoveItem(topItemInfo.position, moveItemThread);
                        return;
                    }
                }
            }
        }
        LogUtils.warn(TAG, "not find top item:" + topItemInfo.threadId + " position:" + topItemInfo.position);
        // A thread missing from the sorted list ends the move without animation.
        onItemMoveFinish();
    }

    private boolean isValidPosition(int position) {
        return mThreadsList != null && position >= 0 && position < mThreadsList.size();
    }

    /**
     * Keeps a banner header at index 0 and sorts only the rows after it, always on a new list. For
     * example, [banner, a, b] sorts [a, b] and then puts banner back in front.
     */
    private List<ThreadItem> sortThreadList(List<ThreadItem> threadsList) {
        List<ThreadItem> sortedThreadList = null;
        if (threadsList.get(0).getThreadItemViewType() == ThreadItemViewType.BANNER_HEADER) {
            List<ThreadItem> bannerThreadList = new ArrayList<>(threadsList.subList(1, threadsList.size()));
            sortedThreadList = mPresenter.sortThreadList(bannerThreadList);
            sortedThreadList.add(0, threadsList.get(0));
        } else {
            List<ThreadItem> bannerThreadList = new ArrayList<>(threadsList);
            sortedThreadList = mPresenter.sortThreadList(bannerThreadList);
        }
        return sortedThreadList;
    }

    @Override
    public boolean isShowDivider(int position) {
        return position < mThreadsList.size() - 1;
    }

    @Override
    public void markThreadItemAsSwiped(int positionOfSwipedItem, boolean isOnMessageSwiped) {
        // Drops a stored index that the list has shrunk past before it is used to index the list.
        if (mPositionOfSwipedItem != INVALID_INDEX && mPositionOfSwipedItem >= mThreadsList.size()) {
            mPositionOfSwipedItem = INVALID_INDEX;
        }
        if (mThreadsList == null || positionOfSwipedItem < 0 || positionOfSwipedItem >= mThreadsList.size()) {
            return;
        }
        if (mPositionOfSwipedItem != INVALID_INDEX && mPositionOfSwipedItem != positionOfSwipedItem && isOnMessageSwiped) {
            mThreadsList.get(mPositionOfSwipedItem).setMessageSwiped(false);
            mPositionOfSwipedItem = INVALID_INDEX;
        }
        if (isOnMessageSwiped) {
            mPositionOfSwipedItem = positionOfSwipedItem;
        }
        mThreadsList.get(positionOfSwipedItem).setMessageSwiped(isOnMessageSwiped);
    }

    @Override
    public void markAllThreadItemAsSwiped(boolean isOnMessageSwiped) {
        // 当转状态为 非移动 时 且当前有item 在移动
        if (isOnMessageSwiped) {
            return;
        }
        if (mThreadsList != null && mPositionOfSwipedItem != INVALID_INDEX && mPositionOfSwipedItem < mThreadsList.size()) {
            mThreadsList.get(mPositionOfSwipedItem).setMessageSwiped(false);
        }
        mPositionOfSwipedItem = INVALID_INDEX;
        mOpeningSwipeLayouts.clear();
    }

    @Override
    public boolean onClick(int position, BaseThreadModel baseThreadModel) {
        if (mOpeningSwipeLayouts.size() > 0) {
            closeAnyOpenedSwipeLayout();
            return true;
        }
        return false;
    }

    @Override
    public boolean processThreadListOnLongClick(int position) {
        if (mOpeningSwipeLayouts.size() > 0) {
            closeAnyOpenedSwipeLayout();
            return true;
        }
        return false;
    }

    @Override
    public void processMessageListOnClick(int position) {
        if (mOpeningSwipeLayouts.size() > 0) {
            closeAnyOpenedSwipeLayout();
            return;
        }

        CollectionHelper.getValueFromList(mThreadsList, position)
            .ifPresent((item) -> {
                noDuplicateStartMessageChatActivity(item, position, false, false);
            });

    }

    @Override
    public void processSwipedMsgOptionsOnClick(int position, RecyclerViewViewHolder.SwipeAction mSwipeActions) {
        if (position >= mThreadsList.size() || position < 0 || mSwipeActions == null) {
            LogUtils.error("processSwipedMsgOptionsOnClick check Parameter fail");
            return;
        }
        putSendHaInfoOnMessageLeftSwipe(mMapHaConstantDetail, position);
        ThreadItem item = mThreadsList.get(position);
        mSwipeDeleteThreadId = item.getId();
        if (mSwipeActions.equals(RecyclerViewViewHolder.SwipeAction.DELETE)) {
            showIsDeleteThreadItemg(item);
            HaHelper.onEvent("1080");
        } else if (mSwipeActions.equals(RecyclerViewViewHolder.SwipeAction.MARK_UNREAD)) {
            mMapHaConstantDetail.put("operateType", "1");
            HaHelper.onEvent("1079", mMapHaConstantDetail);
            remarkThreadReadStatus(item, UNREAD_MESSAGE_READ_NUM, UNREAD_MESSAGE_READ_NUM);
        } else if (mSwipeActions.equals(RecyclerViewViewHolder.SwipeAction.MARK_READ)) {
            mMapHaConstantDetail.put("operateType", "0");
            HaHelper.onEvent("1079", mMapHaConstantDetail);
            remarkThreadReadStatus(item, READ_MESSAGE_READ_NUM, READ_MESSAGE_READ_NUM);
        } else if (mSwipeActions.equals(RecyclerViewViewHolder.SwipeAction.UNPIN)){
            mMapHaConstantDetail.put("operateType", "1");
            HaHelper.onEvent("1079", mMapHaConstantDetail);
            cancelSetTopThreadRecord(position, item);
        } else if (mSwipeActions.equals(RecyclerViewViewHolder.SwipeAction.PIN)) {
            mMapHaConstantDetail.put("operateType", "0");
            HaHelper.onEvent("1079", mMapHaConstantDetail);
            setTopThreadRecord(position, item);
        } else {
            LogUtils.info(TAG, "Left swipe option with no action.");
        }
        mMapHaConstantDetail.clear();
    }

    @Override
    public void processMessageListOnDrag(int position) {
        if (mOpeningSwipeLayouts.size() > 0) {
            closeAnyOpenedSwipeLayout();
            return;
        }
        CollectionHelper.getValueFromList(mThreadsList, position)
            .ifPresent((item) -> noDuplicateStartMessageChatActivity(item, position, true, false));
    }

    @Override
    public void processMessageListOnLongClick(ContextMenu menu, int position, SwipeLayout swipeLayout) {
        if (position < 0 || position >= mThreadsList.size()) {
            LogUtils.error(TAG, "processMessageListOnLongClick check position fail");
            return;
        }
        if (mIsOnSwipState || menu == null || swipeLayout == null) {
            LogUtils.error(TAG, "on swipe state or null menu or null swipeLayout, no context menu");
            return;
        }
        ThreadItem item = CollectionHelper.getValueFromList(mThreadsList, position).orElse(null);
        if (item == null || item.isStrangerEntry()) {
            LogUtils.error(TAG, "thread null or thread is stranger entry, no context menu");
            return;
        }
        HaHelper.onEvent("1077");
        if (mThreadsList.get(position) != null) {
            mLongPressThreadId = mThreadsList.get(position).getId();
        }
        // Blocks updates and turns swiping off before the menu items are built, so the list stays
        // still while the menu is shown.
        onContextMenuOpen(item.isThreadSubEntry() ? null : swipeLayout);
        createContextMenu(menu, position, mThreadsList.get(position));
    }

    /**
     * Undoes onContextMenuOpen: it turns swiping back on and releases the context-menu block.
     */
    public void onContextMenuClosed(Menu menu) {
        LogUtils.info(TAG, "on close context menu ");
        Optional.ofNullable(mSwipeDisabledOnMenuExpand).ifPresent(swipe -> swipe.setSwipeEnabled(true));
        mSwipeDisabledOnMenuExpand = null;
        Optional.ofNullable(blockAndReleaseStrategy).ifPresent(block -> block.allowUpdate(BlockQuery.BlockReason.CONTEXT_MENU));
    }

    /**
     * Dismisses the delete confirmation only for an active activity that is neither shown in front
     * in split screen nor the stranger activity.
     */
    public void dismissDeleteThreadDialog() {
        if (!(mContext instanceof Activity)) {
            return;
        }
        if (!ActivityHelper.isActivityActive((Activity) mContext)) {
            LogUtils.error(TAG, "dismissDeleteThreadDialog activity is not active.");
            return;
        }
        if (DisplayShareUtils.isSupportSplitAndInFront(mContext)) {
            LogUtils.error(TAG, "dismissDeleteThreadDialog current is split screen.");
            return;
        }

        if ((Activity) mContext instanceof MessageStrangerActivity) {
            LogUtils.error(TAG, "dismissDeleteThreadDialog current page MessageStrangerActivity.");
            return;
        }

        ((Activity) mContext).runOnUiThread(() -> {
            // Runs on the UI thread; the field is dismissed but keeps its reference.
            if (mIsDeleteThreadItem != null && mIsDeleteThreadItem.isShowing()) {
                mIsDeleteThreadItem.dismiss();
            }
        });
    }

    /**
     * Called from the delete worker, so it moves to the UI thread before dismissing the progress
     * dialog.
     */
    private void dismissDeleteDialog() {
        if (!(mContext instanceof Activity)) {
            return;
        }
        if (!ActivityHelper.isActivityActive((Activity) mContext)) {
            return;
        }
        ((Activity) mContext).runOnUiThread(() -> {
            if (mDeleteProcessDialog != null && mDeleteProcessDialog.isShowing()) {
                mDeleteProcessDialog.dismiss();
            }
        });
    }

    public void setItemTouchHelper(@NonNull HwItemTouchHelper hwTouchHelper) {
        this.mHwTouchHelper = hwTouchHelper;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        LogUtils.info(TAG, "onItemMove fromPosition: " + fromPosition
            + "toPosition :" + toPosition);
        ThreadItem threadItem = mThreadsList.remove(fromPosition);
        if (fromPosition > toPosition) {
            mThreadsList.add(toPosition, threadItem);
        } else {
            if (toPosition <= 0) {
                mThreadsList.add(0, threadItem);
            } else {
                mThreadsList.add(toPosition, threadItem);
            }
        }
        // Reports the move with the original positions so the RecyclerView animates the same
        // change.
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * True when any row is marked land-selected; an empty list gives false.
     */
    public boolean isHaveLandSelected() {
        if (CollectionHelper.isEmpty(mThreadsList)) {
            return false;
        }
        for (ThreadItem item : mThreadsList) {
            if (item.isLandSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The id is stored only in split screen; elsewhere the split-screen id keeps its old value.
     */
    private void updateSplitScreenClickId(String threadId) {
        if (DisplayShareUtils.isNeedSplitScreen(mContext)) {
            LogUtils.info(TAG, "updateSplitScreenClickId threadId = " + threadId);
            mSplitScreenLastClickId = threadId;
        }
    }

    /**
     * Re-marks the selection: in split screen only the row whose id matches the last split-screen
     * click is selected, and only while a chat fragment exists; otherwise every row is unselected.
     * It ends with a full rebind.
     */
    public void refreshThreadList() {
        LogUtils.info(TAG, "Enter refreshThreadList.");
        if (CollectionHelper.isEmpty(mThreadsList)) {
            LogUtils.info(TAG, "refreshThreadList mThreadsList is empty.");
            return;
        }
        if (DisplayShareUtils.isNeedSplitScreen(mContext)) {
            // With no stored id, -1 is used, so no row matches.
            long id = TextUtils.isEmpty(mSplitScreenLastClickId) ? -1L : Long.valueOf(mSplitScreenLastClickId);
            for (ThreadItem item : mThreadsList) {
                if (item.getId().longValue() == id && ThreadSplitScreenHelper.isExistMessageChatFragment(mContext)) {
                    item.setIsLandSelected(true);
                } else {
                    item.setIsLandSelected(false);
                }
            }
        } else {
            for (ThreadItem item : mThreadsList) {
                item.setIsLandSelected(false);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * In split screen, selects only the given position and clears every other row, skipping null
     * items, then rebinds everything.
     */
    private void setLandSelectProperty(int position) {
        if (!DisplayShareUtils.isNeedSplitScreen(mContext)) {
            return;
        }
        if (CollectionHelper.isEmpty(mThreadsList)) {
            LogUtils.error(TAG, "setLandSelectProperty mThreadsList is empty.");
            return;
        }
        for (int i = 0; i < mThreadsList.size(); i++) {
            if (mThreadsList.get(i) == null){
                LogUtils.error(TAG, "setLandSelectProperty threadItem is null.");
                continue;
            }
            if (i == position) {
                mThreadsList.get(i).setIsLandSelected(true);
            } else {
                mThreadsList.get(i).setIsLandSelected(false);
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void onItemMoveFinish() {
        LogUtils.info(TAG, "onItemMoveFinish");
        isItemMoveFinish = true;//标记为移动结束
        if (mHandler.hasMessages(MESSAGE_WHAT_MOVE_ITEM_TIMEOUT)) {
            mHandler.removeMessages(MESSAGE_WHAT_MOVE_ITEM_TIMEOUT);
        }
        if (this.onItemMoveFinishCallBack != null) {
            this.onItemMoveFinishCallBack.onItemMoveFinish();
        }
        notifyDataChanged();
    }

    /**
     * Refreshes only the rows on screen. For example, with visible positions 3 to 12 and ten
     * items, the range 3 with count 7 is refreshed; mLayoutManager must already be set.
     */
    public void notifyDataChanged() {
        int fistVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();

        LogUtils.info(TAG, "fistVisiblePosition=" + fistVisiblePosition + ";lastVisiblePosition=" + lastVisiblePosition);

        // -1 means nothing is laid out yet, so everything is refreshed.
        if (fistVisiblePosition == -1 || lastVisiblePosition == -1) {
            this.notifyDataSetChanged();
            return;
        }
        if (lastVisiblePosition >= mThreadsList.size()) {
            notifyItemRangeChanged(fistVisiblePosition, mThreadsList.size() - fistVisiblePosition);
            return;
        }
        // Each visible row goes through notifyViewItemChanged, which posts to the view when called
        // off the main thread.
        for (int i = fistVisiblePosition; i <= lastVisiblePosition; i++) {
            notifyViewItemChanged(i);
        }
    }

    /**
     * A null header is ignored, so a header once set cannot be cleared here.
     */
    public void setHeaderView(View headerView) {
        if (headerView == null) {
            return;
        }
        this.mHeaderView = headerView;
    }

    public void setHolderForStrangerFragment() {
        mIsStrangerFragment = true;
    }

    public void setHolderForThreadSubEntryFragment() {
        mIsThreadSubEntryFragment = true;
    }

    /**
     * Accepts a new list unless a move is running. A different hashCode or a presenter change
     * report replaces the list, restores the split-screen selection and refreshes the visible
     * rows.
     */
    public void updateData(List<ThreadItem> list) {
        if (list == null) {
            return;
        }
        if (!isItemMoveFinish) {
            LogUtils.info(TAG, "Topping, no need updateData");
            return;
        }
        // List.hashCode combines the element hash codes, so a new list with equal contents counts
        // as unchanged unless the presenter reports a change.
        if (mThreadsList.hashCode() != list.hashCode() || mPresenter.isThreadsChange()) {
            // The caller's list is stored by reference, so later changes made through either
            // reference affect the other.
            mThreadsList = list;
            updateLandSelectProperty();
            notifyDataChanged();
        } else {
            LogUtils.info(TAG, "data no change, no need updateData");
        }
    }

    /**
     * Same selection rule as refreshThreadList without the rebind, used while new data is
     * installed.
     */
    private void updateLandSelectProperty(){
        if (!DisplayShareUtils.isNeedSplitScreen(mContext)) {
            return;
        }

        long id = TextUtils.isEmpty(mSplitScreenLastClickId) ? -1L : Long.valueOf(mSplitScreenLastClickId);
        for (ThreadItem item : mThreadsList) {
            if (item.getId().longValue() == id && ThreadSplitScreenHelper.isExistMessageChatFragment(mContext)) {
                item.setIsLandSelected(true);
            } else {
                item.setIsLandSelected(false);
            }
        }
    }

    @Override
    public void refreshViewHold(int position) {
        notifyItemChanged(position);
    }

    /**
     * Rebinds the row of each listed group id; ids without a matching thread are logged and
     * skipped.
     */
    public void refreshGroupAvatar(List<String> list) {
        if (list == null || list.isEmpty()) {
            LogUtils.error(TAG, "Invalid list");
            return;
        }

        list.forEach((group) -> {
            int position = getPosByGlobalGroupId(group);
            LogUtils.info(TAG, "Refresh group avatar position " + position);
            if (position == -1) {
                LogUtils.error(TAG, "Invalid position " + position);
                return;
            }

            notifyViewItemChanged(position);
        });
    }

    /**
     * Skips the update while the RecyclerView is computing layout, when notifying would throw, and
     * posts to the view when called off the main thread.
     */
    private void notifyViewItemChanged(int position) {
        if (mRecyclerView == null) {
            return;
        }
        if (!mRecyclerView.isComputingLayout()) {
            // is main thread, refresh directly，else post to main thread
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mRecyclerView.post(() -> notifyItemChanged(position));
            } else {
                notifyItemChanged(position);
            }
        } else {
            LogUtils.e(TAG, "notify item error");
        }
    }

    /**
     * Returns the index of the first type-10 thread whose recipient id equals the given group id,
     * or -1 when none matches.
     */
    private int getPosByGlobalGroupId(String globalGroupId) {
        ThreadItem threadItem = mThreadsList.stream().filter((item) ->
            (item.getType().intValue() == 10
                && TextUtils.equals(item.getRecipientId(), globalGroupId))).findFirst().orElse(null);
        if (threadItem != null) {
            return mThreadsList.indexOf(threadItem);
        }
        return -1;
    }

    public void setOnItemMoveFinishCallBack(ItemMoveFinishCallBack onItemMoveFinishCallBack) {
        this.onItemMoveFinishCallBack = onItemMoveFinishCallBack;
    }

    public void setOnItemClickCallBack(ItemClickCallBack onItemClickCallBack) {
        this.onItemClickCallBack = onItemClickCallBack;
    }

    /**
     * A null callback is ignored, so only unregisterFinishTargetActivity clears it.
     */
    public void registerFinishTargetActivity(MessageFinishTargetActivityCallback callback) {
        if (callback != null) {
            this.mMessageFinishTargetActivityCallback = callback;
        }
    }

    public void setLayoutManager(HwLinearLayoutManager linearLayoutManager) {
        this.mLayoutManager = linearLayoutManager;
    }

    public void unregisterFinishTargetActivity() {
        mMessageFinishTargetActivityCallback = null;
    }

    /**
     * A null strategy is ignored and leaves the previous strategy in place.
     */
    public void setBlockAndReleaseStrategy(BlockAndAllowUpdateStrategy blockAndReleaseStrategy) {
        if (blockAndReleaseStrategy != null) {
            this.blockAndReleaseStrategy = blockAndReleaseStrategy;
        }
    }

    /**
     * When the tag holds an Integer, it is taken as the row position; that row is flagged as
     * swiped, its analytics fields are collected and the fling callback is told the open finished.
     */
    private void onOpenOfSwipeLayout(SwipeLayout swipeLayout) {
        if (swipeLayout.getTag() instanceof Integer) {
            mPositionOfSwipedItem = (int)swipeLayout.getTag();
        }
        LogUtils.info(TAG, "on open swipe layout : " + mPositionOfSwipedItem);
        markThreadItemAsSwiped(mPositionOfSwipedItem, true);
        putSendHaInfoOnMessageLeftSwipe(mMapHaConstantDetail, mPositionOfSwipedItem);
        if (mSwipViewFlingCallback != null) {
            CollectionHelper.getValueFromList(mThreadsList, mPositionOfSwipedItem)
                .ifPresent((threadItem) -> {
                    mSwipViewFlingCallback.processFinishOpenFling(threadItem.getId());
                });
        }
    }

    /**
     * Clears the closed row's flag, drops the layout from the open set and ends the swipe state; a
     * tag that is not an Integer uses -1, which changes no row.
     */
    private void onCloseOfSwipeLayout(SwipeLayout swipeLayout) {
        int position = -1;
        if (swipeLayout.getTag() instanceof Integer) {
            position = (int) swipeLayout.getTag();
            LogUtils.info(TAG, "close swipe layout: " + position);
        }
        markThreadItemAsSwiped(position, false);
        mOpeningSwipeLayouts.remove(swipeLayout);
        mIsOnSwipState = false;
        if (mSwipViewFlingCallback != null) {
            int finalPosition = position;
            CollectionHelper.getValueFromList(mThreadsList, finalPosition)
                .ifPresent((threadItem) -> mSwipViewFlingCallback.processFinishCloseFling(threadItem.getId()));
        }
    }

    /**
     * Closes every other open row first, so only one stays open, then tracks this one. The swipe
     * state is set only when a fling callback exists and the position holds an item.
     */
    private void onStartOpenSwipeLayout(SwipeLayout swipeLayout) {
        int position = -1;
        if (swipeLayout.getTag() instanceof Integer) {
            position = (int) swipeLayout.getTag();
        }
        closeOtherSwipeLayout(swipeLayout, true);
        mOpeningSwipeLayouts.add(swipeLayout);
        int finalPosition = position;
        if (mSwipViewFlingCallback != null) {
            CollectionHelper.getValueFromList(mThreadsList, finalPosition)
                .ifPresent((threadItem) -> {
                    mIsOnSwipState = true;
                    mSwipViewFlingCallback.processStartOpenFling(threadItem.getId());
                });
        }
    }

    /**
     * Only informs the fling callback; the layout leaves the open set when onClose arrives.
     */
    private void onStartCloseSwipeLayout(SwipeLayout swipeLayout) {
        int position = -1;
        if (swipeLayout.getTag() instanceof Integer) {
            position = (int) swipeLayout.getTag();
        }
        int finalPosition = position;
        if (mSwipViewFlingCallback != null) {
            CollectionHelper.getValueFromList(mThreadsList, finalPosition)
                .ifPresent((threadItem) -> mSwipViewFlingCallback.processStartCloseFling(threadItem.getId()));
        }
    }

    /**
     * A null layout leaves every row swipable. The update block is stamped with the current time
     * and uses the handler that closes the menu when it expires.
     */
    private void onContextMenuOpen(SwipeLayout swipe) {
        mSwipeDisabledOnMenuExpand = swipe;
        Optional.ofNullable(mSwipeDisabledOnMenuExpand)
                .ifPresent(swipeLayout -> {
                    swipeLayout.setSwipeEnabled(false);
                });
        Optional.ofNullable(blockAndReleaseStrategy).ifPresent(block -> {
            block.blockUpdate(BlockQuery.BlockReason.CONTEXT_MENU, System.currentTimeMillis(), onContextMenuOpenOverTimeHandler);
        });
    }

    /**
     * Resets a row whose plain-color background differs from the default, such as a tint left from
     * pinning, before the row is bound again.
     */
    private void checkItemBackground(View itemView) {
        if (itemView == null) {
            return;
        }
        Drawable background = itemView.getBackground();
        if (background instanceof ColorDrawable) {
            int itemColor = ((ColorDrawable) background).getColor();
            int viewColor = ContextCompat.getColor(mContext, R.color.emui_color_bg);
            if (itemColor != viewColor) {
                LogUtils.info(TAG, "checkItemBackground color difference");
                itemView.setBackgroundColor(viewColor);
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof RecyclerViewViewHolder) {
            holder.itemView.setOnCreateContextMenuListener(null);
            holder.itemView.setOnClickListener(null);
        }
        super.onViewRecycled(holder);
    }

    /**
     * Told when a pin or unpin move finishes, whether by animation, failure or timeout.
     */
    public interface ItemMoveFinishCallBack {
        void onItemMoveFinish();
    }

    /**
     * Told just before a tapped thread's chat is opened.
     */
    public interface ItemClickCallBack {
        void onItemClick();
    }

    /**
     * Lets the host pause list updates while a context menu is open; blockUpdate gets the block
     * time and a handler to run when the block expires.
     */
    public interface BlockAndAllowUpdateStrategy {
        void blockUpdate(BlockQuery.BlockReason reason, long whenBlock, BlockQuery.BlockOverTimeHandler handler);
        void allowUpdate(BlockQuery.BlockReason reason);
    }

    /**
     * Carries the thread id, its position before the move and the sorted copy of the list from the
     * worker thread to the main handler.
     */
    public class TopItemInfo {
        long threadId;
        int position;
        List<ThreadItem> threadList;

        public TopItemInfo(long threadId, int position, List<ThreadItem> threadList) {
            this.threadId = threadId;
            this.position = position;
            this.threadList = threadList;
        }
    }
}
