package com.huawei.message.chat.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.MessageQuery;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.notification.NotificationController;
import com.huawei.himsg.story.model.StoryLaunchInfo;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.hiriskcontrollib.report.MsgCheckResult;
import com.huawei.mediaselector.event.UpdateMessageFileDbEvent;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.logic.MessageFileContract;
import com.huawei.message.chat.logic.SingleChatContract;
import com.huawei.message.chat.logic.SingleChatPresenter;
import com.huawei.message.chat.swipetoreply.ISwipeControllerActions;
import com.huawei.message.chat.ui.audio.ChatVoiceHintView;
import com.huawei.message.chat.ui.event.ChangeAudioPlayModeEvent;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.chat.ui.utils.MessagePackageUtils;
import com.huawei.message.chat.utils.AudioPlayer;
import com.huawei.message.chat.utils.AudioVideoUtil;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.message.chat.wallpaper.utils.WallpaperUtils;
import com.huawei.message.personification.utils.HiVoiceRecognizeUtil;
import com.huawei.message.wallpaper.ui.WallpaperImageView;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Optional;

/**
 * Shared base for chat screens; it handles back navigation, paging through older messages,
 * scrolling to a target message and reminders for unread important messages.
 */
public abstract class MessageChatFragment extends Fragment
    implements BaseView<SingleChatPresenter, SingleChatContract.View>, MessageFileContract.View,
    ISwipeControllerActions {
    /**
     * 单聊输入框部分
     */
    protected InputBarWidgetHelper mInputBarWidget;
    /**
     * Log TAG
     */
    private static final String TAG = MessageChatFragment.class.getSimpleName();
    /**
     * context
     */
    protected Context mContext;
    /**
     * 消息view
     */
    protected HwRecyclerView mMessageRecyclerView;
    /**
     * message list adapter
     */
    protected MessageListAdapter mMessageListAdapter;

    /**
     * burning message switch bar
     */
    protected View mBurningMsgSwitchLayout;

    /**
     * wallpaper layer
     */
    protected WallpaperImageView mWallpaper;
    MessageChatHelper mMessageChatHelper;
    private boolean mIsFromFa;
    private boolean mIsSlideLeft;
    private boolean mIsFromPlayAudio;
    boolean mIsFromUiModeChange = false;
    private boolean mIsFromBackClick;
    private boolean isKeyBoardShow;
    /**
     * is loading more messages into message list
     * 是否正在加载更多消息
     */
    boolean mIsLoadingMore;
    private boolean mIsChatFragmentShown = true;
    private MsgCheckResult mCheckMsgsForEvidence;

    /**
     * current thread id
     */
    protected long mThreadId;
    String mUserId;
    /**
     * message id of the starting message
     * 起始消息ID，用来加载更多消息的查询
     */
    long mStartMsgId;
    /**
     * current thread message count
     */
    int mMessageCount = 0;
    /**
     * minimum message id of a thread
     * 最小消息ID
     */
    long mMinMsgId = 0;
    /**
     * last time thread message count
     */
    int mLastMessageCount = 0;

    /**
     * whether the target message still has to be searched for
     */
    boolean mIsSearchTarget = false;
    /**
     * the specific target message id
     */
    long mSpecificMsgId = -1L;
    /**
     * the specific target message position
     * 跳转指定消息的position
     */
    int mSpecificMsgPos = -1;
    /**
     * means that the intent comes from search result
     * 来自搜索消息界面跳转
     */
    boolean mIsFirstFromSearch = false;
    /**
     * whether older messages remain to load
     */
    boolean mCanLoadMore = true;
    /**
     * remember current thread input state
     */
    String mThreadInputState = "";
    int mClickTipsStatus = 0;
    /**
     * 判断草稿是否已经刷新
     */
    boolean isRefreshedDraft = false;
    MessageChatHandler mMessageChatHandler;
    QuickScrollLayoutManager mLayoutManager;
    IGroupManager mGroupManager;

    /**
     * whether start from multi select evidence
     */
    boolean isStartForEvidence;
    protected String mPeerAccountId;

    /**
     * need remind user message
     */
    protected List<MessageItem> mNeedRemindingUserMessage = new ArrayList<>();

    /**
     * presenter
     */
    protected SingleChatPresenter mPresenter;

    /**
     * 语音提示view
     */
    ChatVoiceHintView mVoiceHintView;

    /**
     * 当前故事启动信息
     * 不是所有单聊都由故事启动，如果不是，则为空
     */
    protected StoryLaunchInfo storyLaunchInfo;

    int mUnReadMsgCount = -1;
    long mFirstUnReadMsgId = -1;

    /**
     * Back handling. A FA launch just finishes the activity. A story launch finishes and returns
     * to the main page's message tab without the normal back press. Every other case sets
     * mIsFromBackClick and then calls the activity's onBackPressed.
     */
    private void onToolbarBackClick(View v) {
        if (mIsFromFa) {
            ActivityHelper.finishActivityWithoutAnim(getActivity());
        } else if (null != storyLaunchInfo) {
            // 如果是故事启动的，退回首页
            ActivityHelper.finishActivityWithoutAnim(getActivity());
            MainPageUtils.goToMainActivityWithBackAnimation(getContext(),
                    IAppContract.TabsType.MESSAGE.getIndex());
            return;
        }
        mIsFromBackClick = true;
        Optional.ofNullable(getActivity()).ifPresent(Activity::onBackPressed);
    }

    private void updateThreadId(ThreadItem threadItem) {
        // A null thread id maps to 0.
        mThreadId = null == threadItem.getId() ? 0 : threadItem.getId();
    }

    /**
     * A cached wallpaper is used first; the database is read only when the cache is empty.
     */
    private String loadWallpaper(String peerId) {
        String wallpaper = WallpaperUtils.getWallpaperCache(peerId);
        if (TextUtils.isEmpty(wallpaper)) {
            LogUtils.info(TAG, "setWallpaperByDb");
            wallpaper = WallpaperUtils.setWallpaperByDb(getActivity(), this, mWallpaper, peerId);
        }
        return wallpaper;
    }

    /**
     * Observer callbacks can come from any thread, so UI refreshes are posted to the UI thread and
     * skipped when the activity is not active.
     */
    private void onContractsChanged(Observable observable, Object data) {
        LogUtils.info(TAG, "mContractsObserver change");
        Activity activity = getActivity();
        if (ActivityHelper.isActivityActive(activity)) {
            activity.runOnUiThread(this::initAccountId2UserMap);
            activity.runOnUiThread(this::updateContactNumberTips);
            activity.runOnUiThread(this::determineQuickJoinWindow);
        }
    }

    /**
     * Acts only on a change in keyboard visibility. Showing the keyboard scrolls to the bottom. In
     * evidence multi-select the input bar is hidden on every call.
     */
    private void onKeyboardVisibilityChanged() {
        if (getActivity() == null) {
            return;
        }
        boolean isShow = KeyboardHelper.getSoftKeyboardHeight(getActivity()) > 0;
        if (mInputBarWidget != null && isStartForEvidence() && isInMultiSelectMode()) {
            mInputBarWidget.setVisibility(View.GONE);
        }
        if (isKeyBoardShow != isShow) {
            isKeyBoardShow = isShow;
            if (isShow) {
                getInputBarContract().afterKeyBoardShow();
                getInputBarContract().scrollMessageViewToBottom();
            }
        }
    }

    private void handleSelectResult(Intent intent) {
        setMsgSendFlag(true);
        handleMessageSelectResult(intent, true, false);
    }

    private void showPlayModeHint(ChangeAudioPlayModeEvent changeAudioPlayModeEvent) {
        int playMode = changeAudioPlayModeEvent.getPlayMode();
        showAudioPlayModeHint(playMode);
    }

    private void scrollIfKeyboardShown() {
        if (KeyboardHelper.computeCurrentKeyboardHeight(getActivity()) != 0) {
            scrollToRecyclerViewBottom(mMessageCount);
        }
    }

    private static void clearCurrentThreadId(NotificationController notificationController) {
        notificationController.setCleanCurrentThreadId(-1);
    }

    private static void releaseCaptureHandler(MessageChatCaptureHandler messageChatCaptureHandler) {
        messageChatCaptureHandler.removeChildFragment();
        messageChatCaptureHandler.removeInputBarStateChangeListener();
    }

    private static void stopIntercepting(QuickScrollLayoutManager quickScrollLayoutManager) {
        quickScrollLayoutManager.isIntercepting(false);
    }

    /**
     * Looks up the message by id and cancels its file downloads. A missing message is logged and
     * skipped.
     */
    private static void cancelDownloadForMessage(long msgId) {
        MessageItem messageItem = CollectionHelper.getValueFromList(MessageDbManager.getInstance()
            .queryMessagesByMsgIdList(Collections.singletonList(msgId))
            .orElse(Collections.emptyList()), 0).orElse(null);
        if (messageItem == null) {
            LogUtils.error(TAG, "get message error msgId:" + msgId);
            return;
        }
        MessageChatHelper.cancelDownloadFiles(messageItem);
    }

    private void restoreInputBar() {
        MessageChatHelper.restoreInputBarWidget(mInputBarWidget, this, mIsFirstFromSearch);
    }

    private void setOpeningThreadId(NotificationController notificationController) {
        notificationController.setOpeningThreadId(mThreadId);
    }

    private void showCaptureFragment(MessageChatCaptureHandler messageChatCaptureHandler) {
        messageChatCaptureHandler.showCaptureFragment(mIsChatFragmentShown);
    }

    /**
     * Background reload on stop. It uses query type 5 and takes no target (-1), so it always gets
     * the latest 16 rows, or the service-account count.
     */
    private void queryOnStop() {
        LogUtils.info(TAG, "onStop queryMessage");
        MsgThreadExecutor.getInstance().execute(() -> {
            MessageQuery queryMsg = new MessageQuery();
            queryMsg.setQueryType(5);
            queryMsg.setThreadId(mThreadId);
            queryMsg.setBeginQueryId(-1);
            queryMsg.setEndQueryId(-1);
            queryMsg.setTargetMsgId(-1);
            if (this instanceof ServiceAccountChatFragment) {
                MessageUtils.setServiceAccountQueryCount(queryMsg, mPeerAccountId, 0);
            } else {
                queryMsg.setQueryCount(16);
            }
            queryMessage(queryMsg);
        });
    }

    /**
     * Saves the audio play state, then refreshes the current row and, when one is found (>= 0),
     * the next unplayed audio row for auto-play. Adapter notifications are posted to the UI
     * thread.
     */
    private void updateMessageFileState(UpdateMessageFileDbEvent messageFileEvent, int currentPos,
            MessageItem updateItemAtCurrentPos) {
        mIsFromPlayAudio = messageFileEvent.getIsFromPlayAudio();
        MessageFileItem messageFileItem = updateItemAtCurrentPos.getFirstMessageFileItem();
        messageFileItem.setPlayState(messageFileEvent.getPlayState());
        AudioPlayer.updateAudioPlayState(messageFileItem, mMessageChatHandler);
        int autoPlayPosition = AudioVideoUtil.getFirstNoPlayedPosition(mMessageListAdapter.getData(),
            messageFileEvent.getIsFromPlayAudio(), mMessageListAdapter.getCacheAudioConvertDatasMap(),
            messageFileEvent.getMsgId());
        LogUtils.info(TAG, "onUpdate Position:" + autoPlayPosition + " " + mIsFromPlayAudio);
        Optional.ofNullable(getActivity())
            .ifPresent(activity -> activity.runOnUiThread(() -> {
                mMessageListAdapter.notifyItemChanged(currentPos);
                if (autoPlayPosition >= 0) {
                    mMessageListAdapter.notifyItemChanged(autoPlayPosition);
                }
            }));
    }

    private void handleVideoResult(Intent intent) {
        setMsgSendFlag(true);
        handleMessageVideoResult(intent);
    }

    /**
     * Runs the presenter's min-id lookup. Older messages remain only while the thread's smallest
     * id is below mStartMsgId, so equal ids stop paging.
     */
    private void queryMinMsgId(boolean canLoadMore) {
        mPresenter.getContract().queryMinMsgIdByThread(mThreadId, minId -> {
            mMinMsgId = minId;
            mCanLoadMore = mMinMsgId < mStartMsgId;
            LogUtils.info(TAG, "queryThreadMinMsgId startMsgId:" + mStartMsgId + "minMsgId:" + mMinMsgId);
            // Paging continues only when the caller asked for more and older rows exist; otherwise
            // mIsLoadingMore must be cleared here or later load-more requests stay blocked.
            if (canLoadMore && mCanLoadMore) {
                mMessageChatHandler.sendEmptyMessage(213);
                loadMoreMessage();
            } else {
                mIsLoadingMore = false;
                mMessageChatHandler.sendEmptyMessage(214);
            }
        });
    }

    private static void hideEvidenceHelper(InputBarWidgetHelper inputBarWidgetHelper) {
        inputBarWidgetHelper.setVisibility(View.GONE);
    }

    private static void finishActivityOnClick(Activity activity, View widget) {
        activity.onBackPressed();
    }

    private void exitEvidenceOnClick(View widget) {
        exitMultiSelectForEvidence(false);
    }

    /**
     * First load of the thread. Type 4 with begin and end ids of -1 is used together with a target
     * id, which is sent only when the jump target is positive.
     */
    private void registerMessageFileQuery() {
        MessageQuery queryMsg = new MessageQuery();
        queryMsg.setQueryType(4);
        queryMsg.setThreadId(mThreadId);
        queryMsg.setBeginQueryId(-1);
        queryMsg.setEndQueryId(-1);
        queryMsg.setTargetMsgId(mSpecificMsgId > 0 ? mSpecificMsgId : -1);
        if (this instanceof ServiceAccountChatFragment) {
            MessageUtils.setServiceAccountQueryCount(queryMsg, mPeerAccountId, 0);
        } else {
            queryMsg.setQueryCount(16);
        }
        // In evidence mode the target is replaced by the last checked id and the query runs from
        // the newest message down to it, so every checked message is in the list before
        // multi-select starts.
        if (isStartForEvidence && mCheckMsgsForEvidence != null) {
            queryMsg.setNewestToTarget(true);
            queryMsg.setTargetMsgId(mCheckMsgsForEvidence.getEndCheckedId());
        }
        queryMessage(queryMsg);
    }

    private void resetRecyclerTranslation() {
        if (mMessageRecyclerView == null || mMessageRecyclerView.getChildCount() == 0) {
            return;
        }
        ChatUtils.resetTranslation(mMessageRecyclerView);
    }

    /**
     * If the target row is fully on screen, it is highlighted only when arriving through
     * onNewIntent, and that flag is then reset so it flashes once. If it is off screen,
     * mIsSearchTarget is set so a later load keeps looking for it.
     */
    private void checkSpecificPositionVisible() {
        int lastItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
        int firstItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        LogUtils.info(TAG, "scrollToSpecificPosition. position:"
                + mSpecificMsgPos + ", firstItemPosition:" + firstItemPosition + ",lastItemPosition:" + lastItemPosition);
        if (mSpecificMsgPos <= lastItemPosition && mSpecificMsgPos >= firstItemPosition) {
            LogUtils.info(TAG, "set target background");
            // onNewIntent情况需要闪烁指定position
            if (BundleHelper.getBoolean(getArguments(), "on_new_intent", false)) {
                MessageChatHelper.setTargetItemBackground(mSpecificMsgPos, mLayoutManager, mMessageRecyclerView,
                    mContext);
                MessageChatHelper.resetOnNewIntent(this);
            }
        } else {
            mIsSearchTarget = true;
        }
    }

    private void scrollToAdapterPosition(long msgId) {
        if (null != mMessageListAdapter) {
            int position = mMessageListAdapter.getMessageItemPosition(msgId);
            this.scrollToSpecificPosition(position);
        }
    }

    /**
     * Any text the user already typed is placed in the input first. Only when that text exists and
     * isInstantSend is set is the reply marked as sent instantly.
     */
    private void applyCommentReply(String messagePayload, String selfTypedContent, boolean isInstantSend,
        FragmentActivity fragmentActivity) {
        fragmentActivity.runOnUiThread(() -> {
            if (ActivityHelper.isActivityActive(fragmentActivity)) {
                MessageItem messageItem = MessagePackageUtils.getMessageItem(messagePayload,
                    getPeerAccountId(), getPeerPhoneNumber());
                // 是否插入键盘未输入的内容
                boolean isFillChatInput = !TextUtils.isEmpty(selfTypedContent);
                boolean isNotSentInstantly = true;
                if (isFillChatInput) {
                    mInputBarWidget.getContract().setEditTextContent(selfTypedContent, isInstantSend);
                    isNotSentInstantly = !isInstantSend;
                }

                mInputBarWidget.initReplyToComment(messageItem, isNotSentInstantly);
            }
        });
    }

    /**
     * Lower milliseconds per inch gives faster smooth scrolling: 20 here against 25 for
     * slowScroll.
     */
    private static void fastScroll(QuickScrollLayoutManager quickScrollLayoutManager) {
        quickScrollLayoutManager.setMillisecondsPerInch(20.0F);
    }

    private static void slowScroll(QuickScrollLayoutManager quickScrollLayoutManager) {
        quickScrollLayoutManager.setMillisecondsPerInch(25.0F);
    }

    /**
     * Bottom padding is the default date padding, plus the burning-message bar height while that
     * bar is shown.
     */
    private void updateRecyclerPaddingBottom(boolean bottom) {
        if (mMessageRecyclerView != null && mBurningMsgSwitchLayout != null) {
            mMessageRecyclerView.setPadding(mMessageRecyclerView.getPaddingStart(), mMessageRecyclerView.getPaddingTop(),
                mMessageRecyclerView.getPaddingEnd(), bottom ? mBurningMsgSwitchLayout.getHeight()
                    + getResources().getDimensionPixelSize(R.dimen.im_chat_date_time_padding_bottom_default)
                    : getResources().getDimensionPixelSize(R.dimen.im_chat_date_time_padding_bottom_default));
        }
    }

    /**
     * Clicking the tips view marks it clicked (status 1), jumps to the message and clears the
     * unread count and the pending reminders.
     */
    private void onTipsClicked(long msgId, View newMessagesTipView) {
        mClickTipsStatus = 1;
        scrollToTargetMsgId(msgId);
        setTipsViewVisibility(false);
        mUnReadMsgCount = 0;
        mNeedRemindingUserMessage.clear();
    }

    private AlertDialog createKickedErrorDialog() {
        return mMessageChatHelper.initErrorDialog(mContext, mGroupManager).orElse(null);
    }

    private void loadFirstUnReadMsg() {
        mFirstUnReadMsgId = MessageDbManager.getInstance().getFirstUnReadMsgId(mThreadId);
        LogUtils.info(TAG, "initNewMessagesTipsView firstUnReadMsgId:" + mFirstUnReadMsgId);
        showNewMessagesTipViewDetail(mFirstUnReadMsgId);
    }

    private void triggerVoiceRecognize(String payload, String messageModelId, SmartDevice smartDevice) {
        String text = payload.trim();
        HiVoiceRecognizeUtil.triggerHiVoiceRecognize(mThreadId, messageModelId, smartDevice.getDeviceId(), text);
    }

    private void updateWaveVolume(short volume) {
        LogUtils.info(TAG, "updateAudioWaveView: volume is " + volume);
        mVoiceHintView.updateAudioWaveView(volume);
    }

    /**
     * Sets error code 605 on the message and stores msgId + 1 under the key "threadId,markStatus".
     * For example, thread 7, status 2 and msg 100 stores "7,2" -> 101.
     */
    private void markDeviceChatError(long msgId, int markStatus) {
        MessageDbManager.getInstance().updateMessageErrorCode(605, msgId);
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),
                mThreadId + "," + markStatus, msgId + 1L);
    }

    private void restoreEditFocus() {
        mInputBarWidget.getContract().changeEditTextFocus(true);
        showKeyBoardView();
    }

    /**
     * The draft flag is reset before initDraftMessage so the draft loads again.
     */
    private void refreshToolBar(View widget) {
        cancelUpdateToolBar(false);
        judgeScrollToBottomByLastItem();
        isRefreshedDraft = false;
        initDraftMessage();
    }

    private static void hideVideoRecord(MessageChatCaptureHandler messageChatCaptureHandler) {
        messageChatCaptureHandler.hideVideoMsgRecordView();
    }

    /**
     * Pages older messages from getStartMsgId(). Non-service chats take 48 rows per page, three
     * times the 16 of the first load.
     */
    private void loadMoreMessage() {
        MessageQuery queryMsg = new MessageQuery();
        queryMsg.setQueryType(4);
        queryMsg.setThreadId(mThreadId);
        queryMsg.setBeginQueryId(getStartMsgId());
        queryMsg.setTargetMsgId(mSpecificMsgId > 0 ? mSpecificMsgId : -1);
        if (this instanceof ServiceAccountChatFragment) {
            MessageUtils.setServiceAccountQueryCount(queryMsg, mPeerAccountId, 1);
        } else {
            queryMsg.setQueryCount(48);
        }
        // Waits 200 ms before querying, which blocks the calling thread, so this must not run on
        // the UI thread.
        SystemClock.sleep(200L);
        queryMessage(queryMsg);
    }

    /**
     * whether the last message file update came from audio playback
     *
     * @param messageChatFragment messageChatFragment
     * @return mIsFromPlayAudio
     */
    public static boolean getFromPlayAudio(MessageChatFragment messageChatFragment) {
        return messageChatFragment.mIsFromPlayAudio;
    }

    private void messageListUIAdaptation() {
        if (isStartForEvidence && mCheckMsgsForEvidence != null) {
            enterMultiSelectForEvidence(mCheckMsgsForEvidence.getCheckedMsgs());
        }
        boolean canScrollVertically = mMessageRecyclerView.canScrollVertically(1);
        LogUtils.info(TAG, "msgCount: " + mMessageCount + ", lastCount: " + mLastMessageCount + ", canScroll: "
            + canScrollVertically + ", isSendMsg: " + getMsgSendFlag() + ", specificMsgId: " + mSpecificMsgId);
        // Auto-scroll to the bottom only when the list grew, and either the user just sent a
        // message or the list cannot scroll further down. A positive jump target blocks it so the
        // jump is kept. The send flag is cleared once it has been used.
        if (mMessageCount > mLastMessageCount && (getMsgSendFlag() || !(canScrollVertically)) && mSpecificMsgId <= 0) {
            scrollToRecyclerViewBottom(mMessageCount);
            setMsgSendFlag(false);
        }
        scrollToSpecificPosition();
        // The reply draft is restored unless voice-with-reply state was saved or a UI mode change
        // caused this refresh. The reset to false inside the branch only runs when the flag was
        // already false.
        if (!mThreadInputState.contains("VOICE_STATE_WITH_REPLY_STATE")
            && !mIsFromUiModeChange) {
            MessageChatHelper.restoreReplyDraftMessage(this, mInputBarWidget);
            mIsFromUiModeChange = false;
        }
    }

    /**
     * whether the fragment was slid left
     *
     * @param messageChatFragment messageChatFragment
     * @return mIsSlideLeft
     */
    public static boolean getSlideLeft(MessageChatFragment messageChatFragment) {
        return messageChatFragment.mIsSlideLeft;
    }

    /**
     * Returns true, and queues the message, only for an important message from someone else that
     * lies outside the fully visible range and is older than the first fully visible item. Null
     * adapter, empty input or missing items return false.
     */
    private boolean needReminding(List<MessageItem> unreadImportantMsg) {
        if (mMessageListAdapter == null) {
            return false;
        }
        if (CollectionHelper.isEmpty(unreadImportantMsg)) {
            return false;
        }
        // Only the first entry of the list is checked.
        MessageItem newMessageItem = unreadImportantMsg.get(0);
        int firstCompletelyItemPosition = mMessageListAdapter.getFirstCompletelyItemPosition();
        MessageItem lastMessageItem = mMessageListAdapter.getPosMessageItem(firstCompletelyItemPosition);
        if (newMessageItem == null || lastMessageItem == null) {
            return false;
        }
        if (!isImportantMessages(newMessageItem)) {
            return false;
        }
        // The user's own messages never need a reminder.
        if (TextUtils.equals(mUserId, newMessageItem.getSenderAccountId())) {
            return false;
        }
        int position = mMessageListAdapter.getMessageItemPosition(newMessageItem.getId());
        int lastCompletelyItemPosition = mMessageListAdapter.getLastCompletelyItemPosition();
        // Visible means first <= position <= last. For example, with visible rows 10..20, position
        // 25 is off screen.
        boolean isVisible = firstCompletelyItemPosition <= position && lastCompletelyItemPosition >= position;
        if (!isVisible) {
            long newMsgSentDate = newMessageItem.getSentDate();
            long lastMsgSentDate = lastMessageItem.getSentDate();
            if (newMsgSentDate < lastMsgSentDate) {
                mNeedRemindingUserMessage.add(newMessageItem);
                LogUtils.info(TAG, "the newest message need remind user");
                return true;
            }
        }
        return false;
    }
}
