package com.huawei.message.chat.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ReceiverCallNotAllowedException;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.himsg.cache.ContactCache;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.MessageQueryObserver;
import com.huawei.message.chat.logic.MessageFileContract;
import com.huawei.message.chat.logic.SingleChatContract;
import com.huawei.message.chat.logic.SingleChatPresenter;
import com.huawei.message.chat.swipetoreply.ISwipeControllerActions;
import com.huawei.message.chat.ui.animator.FireApngDrawable;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.chat.utils.CommonUtils;
import com.huawei.message.chat.utils.FloatVideoPlayManager;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageCommonUtils;
import com.huawei.message.chat.utils.MessageMediaHelper;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.message.threads.logic.ThreadSplitScreenHelper;
import com.huawei.message.wallpaper.ui.WallpaperImageView;
import com.huawei.preview.event.DownloadProgressEvent;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import java.util.Observer;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

public abstract class MessageChatFragment extends Fragment
        implements BaseView<SingleChatPresenter, SingleChatContract.View>,
        MessageFileContract.View, ISwipeControllerActions {
    private static final String TAG;

    protected Context mContext;

    protected Activity mActivity;

    protected MessageListAdapter mMessageListAdapter;

    protected SingleChatPresenter mPresenter;

    QuickScrollLayoutManager mLayoutManager;

    Handler mHandler;

    MessageChatHandler mMessageChatHandler;

    protected HwRecyclerView mMessageRecyclerView;

    protected WallpaperImageView mWallpaper;

    private View mRoot;

    protected View mToolbarMoreBt;

    protected View mToolbarCircleBt;

    protected View mToolbarVoiceBt;

    protected View mToolbarVideoBt;

    ImageView mToolBarBackImage;

    View mToolBarBackLayout;

    View mNewMessagesTipsView;

    View mTopHeaderContainter;

    TextView mNumberView;

    MessageQueryObserver mMessageFileViewObserver;

    protected InputBarWidgetHelper mInputBarWidget;

    protected boolean mIsUserRestrict = false;

    boolean mIsLoadingMore;

    private int mChangeType;

    int mMessageCount = 0;

    int mNewMsgCount;

    boolean shouldNotifyDelay; // 是否延迟刷新

    /**
     * 是否需要定位到搜索的目标消息
     */
    boolean mIsSearchTarget = false;

    /**
     * 定位消息的位置
     */
    int mSpecificMsgPos = -1;

    int mClickTipsStatus = 0; // 未点击:0;加载中:1;已加载:2;

    // 从搜索页跳转过来时，第一次onLoadFinished标记互动状态，即标记未读消息
    boolean mIsFirstFromSearch = false;

    int mDelayLoadReasons;

    private int mStartPos;

    boolean mIsReplyTarget;

    private HomeWatcherReceiver mHomeKeyReceiver;

    boolean mIsServiceAccount;

    private boolean mIsKeyboardDismissedByScroll;

    protected String mWallPaperUri;

    boolean isStartForEvidence; // 证据模式状态

    private boolean mIsNeedRefreshForEvidence; // 证据模式状态刷新

    boolean mIsMultiChooseCancel = false; // 是否点过取消多选按钮

    private boolean mIsFromToolBarClick = false; // 是否是单击了toolbar

    private boolean mIsFromPlayAudio; // 是否来自播放音频

    private IntentFilter mFilter;

    private BroadcastReceiver mBroadcastReceiver;

    private boolean mIsBrodcastRegist;

    private boolean mIsRegistReciver;

    int mUnReadMsgCount = -1;

    /**
     * 联系人信息监听器
     */
    private final Observer mContractsObserver;

    /**
     * The input bar state is saved and the keyboard hidden even when mInputBarWidget is null.
     */
    private void releaseInputBarWidget() {
        if (mInputBarWidget != null) {
            mInputBarWidget.stop();
            mInputBarWidget.getContract().changeEditTextFocus(false);
        }
        saveInputBarWidgetState();
        // 页面关闭隐藏软键盘
        KeyboardHelper.hideKeyboardWithSelfAdapt(getActivity(), 3);
    }

    /**
     * Each idle branch fires at most once per pending state. mIsReplyTarget is cleared and
     * mClickTipsStatus moves from 1 to 2 before media around the target is downloaded.
     */
    private void recyclerViewScrollStateOpt(int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && mIsReplyTarget) {
            mIsReplyTarget = false;
            // 下载召回页目标点上下消息
            MessageMediaHelper.downloadViewMedia(getContext(), this, mLayoutManager);
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE && mClickTipsStatus == 1) {
            // 下载加载后的中间消息
            mClickTipsStatus = 2;
            MessageMediaHelper.downloadViewMedia(getContext(), this, mLayoutManager);
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // 滚动完成，设置状态为：不滚动
            mPresenter.setRecyclerViewScrollState(false);
            // Database changes that arrived while the list was scrolling were deferred by the
            // presenter, and they are applied here once the list is idle.
            if (mPresenter.getScrollingHaveLoading()) {
                handleThreadContentObserverResult(); // 处理滚动过程中的数据库数据变化
            }
            // The rebound is allowed only when the list cannot scroll further down, meaning it is
            // at the bottom.
            if (!mMessageRecyclerView.canScrollVertically(1)) {
                // 不能再向下滑动说明已滑动到底部
                allowRecyclerRebound();
            }
        } else {
            // 滑动中，设置状态为：正在滚动
            mPresenter.setRecyclerViewScrollState(true);
        }
    }

    private void recyclerViewScrolled(@NonNull RecyclerView recyclerView, int dy, boolean handleRecyclerViewScrollOverStart) {
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        updateAudioConvertShowPosition(recyclerView, firstItem);
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        int positionFloatMenu = mMessageListAdapter.getPositionFloatMenu();
        if (positionFloatMenu < firstItem || positionFloatMenu > lastItem) {
            // 可见区域没有浮窗菜单，则隐藏浮窗菜单
            mMessageListAdapter.hideFloatMenu();
        }

        LogUtils.info(TAG, "onScrolled. firstItem: " + firstItem + ","
                + "lastItem: " + lastItem + ","
                + "positionFloatMenu: " + positionFloatMenu + ","
                + "unreadMsgCount: " + mUnReadMsgCount + ","
                + "messageCount: " + mMessageCount);

        // A negative dy means the user is scrolling towards older messages at the top.
        if (dy < 0) {
            int itemCount = firstItem;
            // 查看消息头时，隐藏新消息提示条
            if (mMessageCount - mUnReadMsgCount >= itemCount) {
                mNewMessagesTipsView.setVisibility(View.GONE);
            }

            boolean isTop = !recyclerView.canScrollVertically(-1);
            // mIsLoadingMore is set before the background query starts, so further scroll
            // callbacks at the top do not start duplicate queries.
            if (!isLoadingMore() && isTop) {
                mIsLoadingMore = true;
                queryThreadMinMsgId(true);
            }
        }

        // The search target is highlighted only once scrolling has settled, and only if it is
        // fully visible. The flags are cleared either way, so the highlight is attempted once.
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            if (mIsSearchTarget) {
                int lastCompletelyVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
                int firstCompletelyVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (mSpecificMsgPos <= lastCompletelyVisibleItemPosition && mSpecificMsgPos >= firstCompletelyVisibleItemPosition) {
                    LogUtils.info(TAG, "set target background");
                    MessageChatHelper.setTargetItemBackground(mSpecificMsgPos, mLayoutManager, mMessageRecyclerView, mContext);
                }
                // 首次从搜索页进入
                mIsFirstFromSearch = false;
                // 完成定位
                mIsSearchTarget = false;
                // 下载召回页目标点上下消息
                MessageMediaHelper.downloadViewMedia(getContext(), this, mLayoutManager);
            }
        }
        // Text selection handles are hidden on every scroll unless the caller reports the scroll
        // is handled as going over the start.
        if (!handleRecyclerViewScrollOverStart) {
            mMessageListAdapter.hideSelectHandleView();
        }
    }

    /**
     * 列表拖动时隐藏软键盘
     *
     * @param newState 状态
     */
    private void recyclerviewScrollHideKeyboard(int newState) {
        // mIsKeyboardDismissedByScroll makes the keyboard and panel hide run once per drag
        // gesture. It is reset only when scrolling goes idle.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (!mIsKeyboardDismissedByScroll) {
                    // 发送消息列表滚动事件，隐藏软键盘
                    KeyboardHelper.hideKeyboard(getActivity());
                    // 隐藏扩展面板
                    hideExtentionPanel();
                    mIsKeyboardDismissedByScroll = true;
                }
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                mIsKeyboardDismissedByScroll = false;
                break;
            default:
                break;
        }
    }

    /**
     * 更新证据模式标题栏
     */
    private void refreshEvidenceTitle() {
        // Nothing is changed when the fragment is detached. The activity is captured for the
        // back-button listener.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        refreshSplitCancel(false);
        mNewMessagesTipsView.setVisibility(View.GONE);
        Optional.ofNullable(mInputBarWidget).ifPresent(inputBarWidgetHelper -> updateEvidenceInputBar(inputBarWidgetHelper));
        mToolBarBackImage.setImageResource(R.drawable.ic_public_back);
        mToolBarBackImage.setContentDescription(mContext.getString(R.string.up_navigation));
        mToolBarBackLayout.setOnClickListener(view -> onEvidenceBackClick(activity, view));
        mToolbarMoreBt.setOnClickListener(view -> onEvidenceMoreClick(view));
        mToolbarCircleBt.setVisibility(View.GONE);
        mToolbarVoiceBt.setVisibility(View.GONE);
        mToolbarVideoBt.setVisibility(View.GONE);
        refreshChatTitle(); // 更新证据模式toolbar标题
    }

    /**
     * In split-screen mode, the back button is shown only after multi-select was cancelled.
     * Outside split screen it is always shown, and the cancel flag is cleared.
     */
    private void refreshSplitCancel(boolean cancel) {
        if (ThreadSplitScreenHelper.isMessageSplitScreenMode(mContext)) {
            if (cancel) {
                // 取消多选操作后, 会触发此方法
                mIsMultiChooseCancel = true;
                // 多选模式下，多任务分屏显示返回按钮
                mToolBarBackLayout.setVisibility(View.VISIBLE);
            } else {
                mIsMultiChooseCancel = false;
                mToolBarBackLayout.setVisibility(View.GONE);
            }
        } else {
            mIsMultiChooseCancel = false;
            // 非多任务分屏状态下，默认都是显示返回按钮
            mToolBarBackLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 分屏下特殊处理
     *
     * @param changed 是否发生变化
     */
    private void refreshSplitLayout(boolean changed) {
        // 会话列表多任务分屏特殊处理
        if (ThreadSplitScreenHelper.isMessageSplitScreenMode(mContext)) {
            // 未点过取消多选时隐藏返回按钮
            if (!mIsMultiChooseCancel) {
                // 多任务分屏模式下，不显示返回按钮
                mToolBarBackLayout.setVisibility(View.GONE);
            }
            // 会话列表多任务分屏模式下, 消息界面背景设置为subbg
            mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.emui_color_subbg));
            // 横竖屏切换处理
            if ((!changed || !DisplayShareUtils.isLandsFullExpandState(mContext))
                    // 平板或展开态横屏特殊处理
                    && ((DisplayShareUtils.isTablet() || DisplayShareUtils.isFullExpandState())
                    && DisplayShareUtils.isLandscape(mContext))) {
                DisplayShareUtils.updateTopBarTopMargin(mTopHeaderContainter, mContext);
            }
        } else {
            // 非分屏状态下，默认都是显示返回按钮
            mToolBarBackLayout.setVisibility(View.VISIBLE);
            // 恢复聊天页的背景色
            mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.emui_color_bg));
        }
        // 发生变化时，需要隐藏悬浮菜单
        if (changed) {
            hideFloatMenu();
        }
    }

    /**
     * The mIsBrodcastRegist guard prevents registering the same receiver twice. The flag stays
     * false when registration throws, so a later call can retry.
     */
    private void registerBroadcastReceiver() {
        if (mIsBrodcastRegist || mContext == null) {
            return;
        }
        try {
            IntentFilter intent = CommonUtils.getIntent();
            mContext.registerReceiver(mBroadcastReceiver, intent);
            mIsBrodcastRegist = true;
        } catch (ReceiverCallNotAllowedException | IllegalStateException exception) {
            LogUtils.error(TAG, "register Broadcast Receiver failed");
        }
    }

    /**
     * 注册点击状态栏广播
     */
    private void registerClickStatusBar() {
        // The filter is created once and reused. Only senders holding the given permission can
        // deliver this broadcast.
        if (mIsRegistReciver || mContext == null) {
            return;
        }
        if (mFilter == null) {
            // 接收点击状态栏广播
            mFilter = new IntentFilter("com.huawei.intent.action.CLICK_STATUSBAR");
        }
        try {
            mContext.registerReceiver(mScrollToTopReceiver, mFilter, "huawei.permission.CLICK_STATUSBAR_BROADCAST", null);
            mIsRegistReciver = true;
        } catch (ReceiverCallNotAllowedException exception) {
            LogUtils.error(TAG, "registerClickStatusBar failed");
        }
    }

    /**
     * 注册联系人信息监听器
     */
    private void registerContractsObserver() {
        ContactCache.getInstance().registerAllUserObserver(mContractsObserver);
    }

    private void registerHomeKey() {
        if (mActivity == null) {
            LogUtils.error(TAG, "registerHomeKey, mActivity is null.");
            return;
        }
        // The receiver is created only once. It is set back to null when registration throws, so
        // the next call tries again.
        if (mHomeKeyReceiver == null) {
            // 注册广播
            try {
                mHomeKeyReceiver = new HomeWatcherReceiver();
                IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                mActivity.registerReceiver(mHomeKeyReceiver, homeFilter);
            } catch (ReceiverCallNotAllowedException | IllegalStateException exception) {
                LogUtils.error(TAG, "registerHomeKey, register Broadcast Receiver failed");
                mHomeKeyReceiver = null;
            }
        }
    }

    /**
     * Source 3 never triggers a refresh here, so callers passing it get no adapter notification at
     * all.
     */
    private void notifyAdapter(int from) {
        if (from == 3) {
            return;
        }
        // While item animations are still running, the refresh message is posted with a delay so
        // the notify does not cut the animation short; otherwise it is sent immediately.
        if (mMessageRecyclerView.getItemAnimator() != null && mMessageRecyclerView.getItemAnimator().isRunning()) {
            int delay = 850;
            Message message = mMessageChatHandler.obtainMessage(203);
            // The delay grows from 850 ms to 1200 ms while the FireApngDrawable animation is
            // running.
            if (FireApngDrawable.getInstance().isRunning()) {
                delay = 1200;
            }
            mMessageChatHandler.sendMessageDelayed(message, delay);

            LogUtils.info(TAG, "reloadMessageList. notify delayed. " + delay);
        } else {
            Message message = mMessageChatHandler.obtainMessage(203);
            mMessageChatHandler.sendMessage(message);
        }
    }

    /**
     * Preview listeners are notified only for load type 200, before the adapter checks below.
     */
    private void onLoadProgressChanged(FileMediaKey fileMediaKey, int progress, int loadType) {
        LogUtils.info(TAG, "onLoadProgressChanged " + fileMediaKey.formatLogInfo() + ", progress:" + progress +
                ", loadType:" + loadType);
        // 发送事件，通知预览更新进度
        if (loadType == 200) {
            EventBus.getDefault().post(new DownloadProgressEvent(JsonUtils.toJson(fileMediaKey), progress, loadType));
        }

        // 视频，图片消息非p2p文件不更新下载进度
        if (mMessageListAdapter == null || (mMessageListAdapter.isVideoOrImageMessage(fileMediaKey)
                && !mMessageListAdapter.isP2pFileMessage(fileMediaKey))) {
            LogUtils.info(TAG, "isVideoOrImageMessage return.");
            return;
        }

        int position = mMessageListAdapter.updateFileLoadProgress(fileMediaKey, progress);
        // A negative position means no row matched the key, so nothing is sent.
        if (position < 0) {
            LogUtils.info(TAG, "updateFileLoadProgress " + fileMediaKey.formatLogInfo() + ", failed.");
            return;
        }

        // While a menu is shown, the row update is skipped and shouldNotifyDelay records that a
        // refresh is owed.
        if (getMenuStatus()) {
            shouldNotifyDelay = true;
            LogUtils.info(TAG, "getMenuStatus is true return.");
            return;
        }

        LogUtils.info(TAG, "position: " + position);
        MessageCommonUtils.sendLoadProgressMessage(mMessageChatHandler, loadType, position, progress);
    }

    private void queryThreadMinMsgId(final boolean refreshNeed) {
        ThreadExecutor.getInstance().execute(() -> queryThreadMinMsgIdInBackground(refreshNeed));
    }

    private void onUserRestrictEnd(boolean restrict) {
        mIsUserRestrict = restrict;
        initRestrictView();
    }

    public static int getStartPos(MessageChatFragment messageChatFragment) {
        return messageChatFragment.mStartPos;
    }

    public static void setChangeType(MessageChatFragment messageChatFragment, int changeType) {
        messageChatFragment.mChangeType = changeType;
    }

    public static void setIsFromPlayAudio(MessageChatFragment messageChatFragment, boolean isFromPlayAudio) {
        messageChatFragment.mIsFromPlayAudio = isFromPlayAudio;
    }

    public static void setIsFromToolBarClick(MessageChatFragment messageChatFragment, boolean isFromToolBarClick) {
        messageChatFragment.mIsFromToolBarClick = isFromToolBarClick;
    }

    /**
     * The handler thread is started on demand so the post-registration work below always has a
     * handler.
     */
    private void registerMessageFileViewObserver() {
        mContext.getContentResolver().registerContentObserver(MessageTable.Messages.MESSAGE_FILE_VIEW,
                true, mMessageFileViewObserver); // 监听 Messages.MESSAGE_FILE_VIEW
        if (mHandler == null) {
            startHandlerThread();
        }
        mHandler.post(() -> afterMessageFileViewObserverRegistered());
    }

    /**
     * 刷新消息列表
     *
     * @param firstNewMsgPos 第一条新消息的位置，-1表示没有
     * @param from 刷新来源
     */
    private void reloadMessageList(int firstNewMsgPos, int from) {
        LogUtils.info(TAG, "reloadMessageList. firstNewMsgPos: " + firstNewMsgPos + ", mMessageCount:" + mMessageCount
                + ", mDelayLoadReasons:" + mDelayLoadReasons + ", mIsLoadingMore:" + mIsLoadingMore
                + ", mIsServiceAccount:" + mIsServiceAccount);
        // A value of -1 means there are no new messages. If a refresh message 203 is already
        // queued, no second one is added, so repeated reloads collapse into one notify.
        if (firstNewMsgPos == -1) {
            if (from == 4) {
                onLoadingComplete();
            }
            if (mMessageChatHandler.hasMessages(203)) {
                LogUtils.info(TAG, "reloadMessageList. return.");
            } else {
                notifyAdapter(from);
            }
        } else if (isLoadingMore() && from == 4) {
            mIsNeedRefreshForEvidence = isStartForEvidence();
            int newMsgCount = mNewMsgCount;
            // In trajectory map mode, the inserted count comes from the adapter's own new SMC
            // count instead of mNewMsgCount.
            if (mMessageListAdapter.isInTrajectoryMapMode()) {
                newMsgCount = mMessageListAdapter.getNewSmcMsgCount();
            }
            mMessageListAdapter.notifyItemRangeInserted(0, newMsgCount);
            mMessageRecyclerView.scrollToPosition(newMsgCount - 1);
            mMessageListAdapter.notifyItemRangeChanged(0, mMessageCount - 1);
            MessageChatHelper.updateToolBarTitleAfterLoading(this, mMessageListAdapter);
            onLoadingComplete();
        } else {
            MessageUtils.notifyErrorTips(mMessageListAdapter, mMessageCount, firstNewMsgPos);
            // A pending 203 notify is dropped only when the helper reports removal is needed,
            // because the range change below refreshes the same rows.
            if (MessageChatHelper.isNeedRemoveMessage(mMessageListAdapter, mMessageCount)) {
                mMessageChatHandler.removeMessages(203);
            }
            mMessageListAdapter.notifyItemRangeChanged(firstNewMsgPos, mMessageCount);
        }
    }

    private void resetSplitParam() {
        InputBarWidgetHelper inputBar = ThreadSplitScreenHelper.getSplitInputBarWidget();
        // Split-screen globals are cleared only when they still point at this fragment's input
        // bar, so another chat's state is left untouched.
        if (mInputBarWidget != null && inputBar != null && mInputBarWidget == inputBar) {
            ThreadSplitScreenHelper.setSplitThreadId(0L);
            ThreadSplitScreenHelper.setSplitInputBarWidget(null);
        }
    }

    /**
     * For a "commId" wallpaper, the text after the first underscore is kept and loaded under the
     * "commId" key instead of the thread id. For example, "commId_x" becomes "x". wallPaper must
     * be non-null.
     */
    private void setWallpaper(String threadId, int colorInt, String wallPaper) {
        boolean isCommIdWallPaper = false;
        if (wallPaper.startsWith("commId")) {
            isCommIdWallPaper = true;
            wallPaper = wallPaper.substring(wallPaper.indexOf("_") + 1);
        }
        mWallPaperUri = wallPaper;
        if (isCommIdWallPaper) {
            mWallpaper.setImage(mActivity, "commId", wallPaper);
        } else {
            mWallpaper.setImage(mActivity, threadId, wallPaper);
        }
        LogUtils.info(TAG, "mTopHeaderContainter：" + mTopHeaderContainter.getHeight()
            + ",height:" + colorInt);
    }

    private void setTipsViewVisibility(boolean visible) {
        mNewMessagesTipsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setTipsViewOnClickListener(long unReadMsgPos) {
        mNewMessagesTipsView.setOnClickListener(view -> onNewMessagesTipsClick(unReadMsgPos, view));
    }

    private void setNewMessagesText(int newMsgCount) {
        // Counts above 99 are shown using the "more" plural with a fixed value of 99.
        if (newMsgCount > 99) {
            int maxCount = 99;
            String content = mContext.getResources().getQuantityString(
                    R.plurals.im_chat_new_messages_tips_content_more, maxCount, maxCount);
            mNumberView.setText(content);
            Optional.ofNullable(mLayoutManager).ifPresent(layoutManager -> onNewMessagesTextOverLimit(layoutManager));
        } else {
            String content = mContext.getResources().getQuantityString(
                    R.plurals.im_chat_new_messages_tips_content, newMsgCount, newMsgCount);
            mNumberView.setText(content);
            Optional.ofNullable(mLayoutManager).ifPresent(layoutManager -> onNewMessagesTextSet(layoutManager));
        }
    }

    /**
     * 设置MsgRecyclerView的底部空白值
     *
     * @param isNeedScroll 是否需要滚动
     */
    private void setRecycleViewPaddingBottom(boolean isNeedScroll) {
        if (mMessageRecyclerView == null) {
            return;
        }
        // The padding is updated after the next layout pass, when view sizes are known.
        mMessageRecyclerView.post(() -> updateRecycleViewPaddingBottom(isNeedScroll));
    }

    /**
     * 设置留言回复内容
     *
     * @param replyContent      回复内容
     * @param replyContentId    回复内容id
     * @param isInitLoadMessage 是否是加载消息之后
     */
    private void setCommentReplyMessage(final String replyContent, final String replyContentId,
                                        final boolean isInitLoadMessage) {
        Optional.ofNullable(getActivity()).ifPresent(activity ->
                applyCommentReplyMessage(replyContent, replyContentId, isInitLoadMessage, activity));
    }

    /**
     * The translation reset runs 250 ms later and only when the list has children.
     */
    private void resetTranslation() {
        if (mMessageRecyclerView != null && mMessageRecyclerView.getChildCount() > 0) {
            mMessageRecyclerView.postDelayed(() -> resetItemTranslation(), 250L);
        }
    }

    public static void setStartPos(MessageChatFragment messageChatFragment, int startPos) {
        messageChatFragment.mStartPos = startPos;
    }

    /**
     * This receiver can be created only inside this class. It reacts solely to
     * ACTION_CLOSE_SYSTEM_DIALOGS.
     */
    public static class HomeWatcherReceiver extends BroadcastReceiver {
        private HomeWatcherReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                LogUtils.error(MessageChatFragment.getLogTag(), "onReceive, intent is null.");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, action)) {
                String reason = IntentHelper.getStringExtra(intent, "reason").orElse(null);
                // The floating video window is closed only when the home key or recent-apps key
                // dismisses system dialogs. Other reasons are ignored.
                if (TextUtils.equals("recentapps", reason) || TextUtils.equals("homekey", reason)) {
                    FloatVideoPlayManager.getInstance().closeFloatingWindow();
                }
            }
        }
    }
}
