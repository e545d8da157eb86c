package com.huawei.message.chat.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.cache.ContactCache;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.AddressedMemberItem;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadMessageQuery;
import com.huawei.himsg.model.User;
import com.huawei.himsg.story.model.StoryLaunchInfo;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.MessageQueryObserver;
import com.huawei.message.chat.logic.MessageFileContract;
import com.huawei.message.chat.logic.MessageFileViewAgent;
import com.huawei.message.chat.logic.SingleChatContract;
import com.huawei.message.chat.logic.SingleChatPresenter;
import com.huawei.message.chat.swipetoreply.ISwipeControllerActions;
import com.huawei.message.chat.ui.audio.AudioPlayModeHintView;
import com.huawei.message.chat.ui.audio.ChatVoiceHintView;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.chat.ui.utils.MessagePackageUtils;
import com.huawei.message.chat.utils.AudioPlayer;
import com.huawei.message.chat.utils.AudioVideoUtil;
import com.huawei.message.chat.utils.FloatVideoPlayManager;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.message.threads.logic.ThreadPresenter;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Chat screen base class
 */
public abstract class MessageChatFragment
    extends Fragment
    implements BaseView<SingleChatPresenter, SingleChatContract.View>,
    MessageFileContract.View, ISwipeControllerActions {
    private static final String TAG = MessageChatFragment.class.getSimpleName();
    /**
     * flag to mark whether is converting or not
     */
    private boolean isAudioConverting;
    protected Activity mActivity;
    protected Context mContext;
    protected String mComId;
    protected String mPeerAccountId;

    protected StoryLaunchInfo storyLaunchInfo;
    protected int mDeviceType;

    protected LinearLayout mNoMessageView;

    protected ConstraintLayout mSubRootLayout;

    protected SingleChatPresenter mPresenter;
    protected HwRecyclerView mMessageRecyclerView;
    protected MessageListAdapter mMessageListAdapter;
    protected TextView mRecipientName;
    protected View mToolbarCircleBt;
    protected View mToolbarMoreBt;
    protected View mToolbarVideoBt;
    protected View mToolbarVoiceBt;
    String mQuoteGlobalMsgId = "";
    boolean mIsStrange;
    AudioPlayModeHintView mAudioPlayModeLayout;
    boolean mIsUserInGroup = false;
    volatile boolean mIsFinishDelete = true;
    int mUnReadMsgCount = -1;
    String mLocalPhoneNumber;
    String mPeerPhoneNumber;
    MessageChatHelper mMessageChatHelper;
    MessageQueryObserver mMessageFileViewObserver;
    private HandlerThread mHandlerThread;
    Handler mHandler;
    MessageFileViewAgent mMessageFileAgent;
    MessageItem mDraftMessage;
    ProgressDialog mLoadingDialog;
    QuickScrollLayoutManager mLayoutManager;
    MessageCapabilityManager mMsgCapManager;
    ThreadMessageQuery mMessageQuery;
    ChatVoiceHintView mVoiceHintView;
    ImageView mToolBarBackImage;
    View mToolBarBackLayout;
    ImageView mToolbarMoreImage;
    View mTopHeaderContainter;
    long mThreadTag;
    int mThreadType;
    Map<String, AddressedMemberItem> mAddressedMembersMap = new ConcurrentHashMap<>();

    // From which page entry the chat was opened
    private int mEnterFromWhere = 0;
    // Message collection for highlighted reminders
    protected List<MessageItem> mNeedRemindingUserMessage = new ArrayList<>();

    private boolean mIsBrodcastRegist;
    private boolean mIsRegistReciver;
    private ImageView mAudioPlayIcon;
    private ImageView mMuteIcon;
    private HomeWatcherReceiver mHomeKeyReceiver;
    private final Observer mContractsObserver;
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Closes the floating video window when the home key or the recent apps key is pressed
     */
    public static class HomeWatcherReceiver extends BroadcastReceiver {
        private HomeWatcherReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                LogUtils.error(TAG, "onReceive, intent is null.");
                return;
            }
            // The system sends CLOSE_SYSTEM_DIALOGS with a "reason" extra. Only the recent-apps
            // and home-key reasons close the floating video window, and other reasons are ignored.
            if (TextUtils.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS", intent.getAction())) {
                String reason = (String) IntentHelper.getStringExtra(intent, "reason").orElse(null);
                if (TextUtils.equals("recentapps", reason) || TextUtils.equals("homekey", reason)) {
                    FloatVideoPlayManager.getInstance().closeFloatingWindow();
                }
            }
        }
    }

    @Override
    public void bindPresenter() {
        mPresenter.bindView(this);
    }

    protected InputBarWidgetHelper mInputBarWidget;

    /**
     * The handler runs on its own looper, so message queries posted through the observer stay off
     * the UI thread. The observer is built after the handler because it needs the handler.
     */
    private void startHandlerThread() {
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new MessageQueryHandler(mHandlerThread.getLooper(), mPresenter);
        mMessageFileViewObserver = new MessageQueryObserver(this, mHandler);
    }

    /**
     * Quitting drops any queued query messages. The handler is set to null so later posts are not
     * sent to a dead looper, and callers must check it for null.
     */
    private void stopHandlerThread() {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        mHandler = null;
    }

    /**
     * Status 0 switches to the speaker unless a Bluetooth or wired headset is connected. Status 1
     * pauses playback first and then switches to the earpiece, so audio does not jump between
     * outputs mid-playback. With a headset connected, only the icon changes.
     */
    private void showAudioPlayModeHint(int playStatus) {
        AudioPlayer instance = AudioPlayer.getInstance();
        if (playStatus == 0) {
            refreshAudioPlayIcon(false);

            // Check whether a headset is connected
            boolean isHeadsetConnected =
                AudioVideoUtil.isBluetoothConnected() || instance.isWiredHeadSetOn();
            if (!isHeadsetConnected) {
                instance.switchToSpeaker();
            }
        }
        if (playStatus == 1) {
            refreshAudioPlayIcon(true);

            // Check whether a headset is connected
            boolean isHeadsetConnected =
                AudioVideoUtil.isBluetoothConnected() || instance.isWiredHeadSetOn();
            if (!isHeadsetConnected) {
                MessageUtils.audioPausePlay(mMessageListAdapter);
                instance.switchToEarpiece();
            }
        }
        // Two delayed messages are queued around the hint. One fires at 500 ms and one at 2000 ms,
        // so the hint is shown and later hidden without blocking.
        sendAudioPlayModeChange(216, 500L);
        mAudioPlayModeLayout.showPlayModeView(playStatus);
        sendAudioPlayModeChange(215, 2000L);
    }

    /**
     * pop up new messages alert box
     */
    private void showNewMessagesTipView() {
        // The tip appears only above 10 unread messages. A count of -1, meaning not set yet, or
        // any count up to 10 hides it.
        if (mUnReadMsgCount > 10) {
            ThreadExecutor.getInstance().execute(this::runNewMessagesTipTask);
            setNewMessagesText(mUnReadMsgCount);
            setTipsViewVisibility(true);
        } else {
            setTipsViewVisibility(false);
        }
    }

    private void showNewMessagesTipViewDetail(long msgId) {
        // The click listener is attached on the UI thread. A finishing or destroyed activity is
        // skipped so the runnable never touches a dead window.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            LogUtils.error(TAG, "showNewMessagesTipViewDetail mActivity is died.");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTipsViewOnClickListenerFor(MessageChatFragment.this, msgId);
            }
        });
    }

    private void showNoMessageView() {
        LogUtils.info(TAG, "showNoMessageView");
        ViewGroup.LayoutParams layoutParams = mNoMessageView.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameLayoutParams =
                (FrameLayout.LayoutParams) layoutParams;
            int statusBarHeight;
            int availableScreenHeight;
            // In multi-window or freeform mode the status bar is not subtracted, because the
            // window height used there already excludes it.
            if (!DisplayShareUtils.isMulTiWindowsOrFreeDomWindow(mContext)) {
                statusBarHeight = AppUtils.getStatusBarHeight(mContext);
                availableScreenHeight = UiUtils.getScreenHeight(mContext, true, false);
            } else {
                availableScreenHeight = UiUtils.getScreenHeight(mContext, false, false);
                statusBarHeight = 0;
            }
            int noMessageViewHeight = DensityUtils.dp2px(mContext, 60.0F);
            // Place the view at about two fifths of the screen height
            frameLayoutParams.topMargin = (availableScreenHeight * 2 / 5) - noMessageViewHeight
                - statusBarHeight - mTopHeaderContainter.getHeight();
            mNoMessageView.setLayoutParams(frameLayoutParams);
        }
        mNoMessageView.setVisibility(View.VISIBLE);
        mMessageRecyclerView.setVisibility(View.GONE);
    }

    private void showTipsViewOnDataChange(List<MessageItem> oldList, int messageListSize) {
        if (!isNeedShowTipsView(oldList, messageListSize)) {
            return;
        }

        // The count shown is the number of pending highlight messages. The click target is the
        // first one, and a null first entry leaves the tip hidden.
        if (CollectionHelper.isEmpty(mNeedRemindingUserMessage)) {
            return;
        }
        setNewMessagesText(mNeedRemindingUserMessage.size());
        MessageItem messageItem = mNeedRemindingUserMessage.get(0);
        if (messageItem == null) {
            return;
        }
        setTipsViewOnClickListener(messageItem.getId());
        setTipsViewVisibility(true);
    }

    private void showWaitDialogForShare() {
        LogUtils.info(TAG, "showWaitDialogForShare");
        // Any earlier dialog is dismissed first so that two loading dialogs never stack. The new
        // one is shown only while the fragment is still active.
        dismissWaitDialogForShare();
        mLoadingDialog = (ProgressDialog) mMessageChatHelper.initLoadingDialog(getActivity()).orElse(null);
        if (mLoadingDialog != null && ActivityHelper.isFragmentActive(this)) {
            mLoadingDialog.show();
        }
    }

    private void unRegisterBroadcastReceiver() {
        // The flag is cleared only after unregisterReceiver returns. If the receiver was never
        // registered, the flag stays true, and the next call tries again and logs again.
        if (mIsBrodcastRegist && mContext != null) {
            try {
                mContext.unregisterReceiver(mBroadcastReceiver);
                mIsBrodcastRegist = false;
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "Broadcast Receiver not registered ");
            }
        }
    }

    private void unregisterClickStatusBar() {
        // Same guard as the broadcast receiver. Here IllegalArgumentException is the exception
        // Context.unregisterReceiver throws for a receiver it does not know.
        if (mIsRegistReciver && mContext != null) {
            try {
                mContext.unregisterReceiver(mScrollToTopReceiver);
                mIsRegistReciver = false;
            } catch (IllegalArgumentException e) {
                LogUtils.error(TAG, "Receiver not registered");
            }
        }
    }

    private void unregisterContractsObserver() {
        ContactCache.getInstance().unRegisterAllUserObserver(mContractsObserver);
    }

    private void unregisterHomeKey() {
        if (mActivity == null) {
            LogUtils.error(TAG, "unregisterHomeKey, mActivity is null.");
            return;
        }
        if (mHomeKeyReceiver != null) {
            try {
                mActivity.unregisterReceiver(mHomeKeyReceiver);
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "unregisterHomeKey, mHomeKeyReceiver not registered");
            }
            mHomeKeyReceiver = null;
        }
    }

    /**
     * create input box
     */
    public InputBarWidgetHelper createInputBarWidget() {
        return new InputBarWidgetHelper(this.getContext());
    }

    /**
     * cancel delete messages
     */
    public void cancelDeleteMessage() {
        // Array order is title, content, confirm and cancel. The title is null, so the dialog
        // shows no title.
        String[] messages = new String[] {null,
            mContext.getString(R.string.im_message_delete_dialog_content),
            mContext.getString(R.string.im_message_delete_dialog_back),
            mContext.getString(android.R.string.cancel)};

        GeneralAlertDialogFragment.Listener listener = new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onConfirm() {
                LogUtils.info(TAG, "cancel delete message");
                // Confirming sets the database delete-stop flag and marks the delete as finished.
                // The screen is then left through back navigation, if the activity still exists.
                MessageDbManager.getInstance().setNeedStopDelete(true);
                mIsFinishDelete = true;
                Optional.ofNullable(getActivity()).ifPresent(Activity::onBackPressed);
            }

            @Override
            public void onCancel() {
            }
        };
        GeneralAlertDialogFragment.showDialogWithRedConfirmButton(messages,
            getFragmentManager(), listener);
    }

    /**
     * Implemented by subclasses
     */
    public abstract void determineQuickJoinWindow();

    private void updateAudioConvertShowPosition(RecyclerView recyclerView, int position) {
        // The convert highlight is drawn only while the list is idle, so that positions are not
        // computed mid-scroll.
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            AudioVideoUtil.setAudioConvertPositionFlash(mLayoutManager,
                mMessageRecyclerView, mMessageListAdapter, position, isAudioConverting);
        }
    }


    private void updateCountDownTime(int countDownTime) {
        LogUtils.info(TAG, "updateCountDownTime: countdownTime is " + countDownTime);
        mVoiceHintView.updateCountDownTime(countDownTime);
    }

    private void updateDeviceChatError(long threadId, int errorType) {
        ThreadExecutor.getInstance().execute(() -> runDeviceChatErrorTask(threadId, errorType));
    }

    private void updateToolBar(int sizeSelectedMessage) {
        refreshSplitCancel(true);
        mToolBarBackImage.setImageResource(R.drawable.ic_ms_cancel);
        mToolBarBackImage.setContentDescription(mContext.getString(R.string.ms_cancel));
        mToolBarBackLayout.setOnClickListener(view -> onToolBarBackClick(view));
        mMuteIcon.setVisibility(View.GONE);
        mAudioPlayIcon.setVisibility(View.GONE);
        mToolbarMoreBt.setVisibility(View.GONE);
        mToolbarVoiceBt.setVisibility(View.GONE);
        mToolbarVideoBt.setVisibility(View.GONE);
        mToolbarCircleBt.setVisibility(View.GONE);

        // -1 means no selection count. It gives title mode 0, and any other value gives mode 1.
        if (sizeSelectedMessage != -1) {
            updateToolBarTitle(1);
        } else {
            updateToolBarTitle(0);
        }
    }

    /**
     * Listen for touches on the message list
     */
    public void addOnTouchListener() {
        mMessageRecyclerView.setOnTouchListener((view, event) -> onMessageListTouch(view, event));
    }

    public void adjustCurveScreen(Activity activity, View view) {
        if (activity == null || view == null) {
            LogUtils.error(TAG, "adjustCurveScreen, params is null");
            return;
        }
        MessageUtils.adjustCurveScreen(activity, view, null);
    }

    public void allowRecyclerRebound() {
    }

    /**
     * Whether the message list can still scroll down
     *
     * @return result
     */
    public boolean canScrollToRecyclerViewBottom() {
        // Direction 1 means downward. Before the list exists, this returns false.
        return mMessageRecyclerView != null && mMessageRecyclerView.canScrollVertically(1);
    }

    public void cancelDownloadFile(@NonNull FileMediaKey key) {
        LogUtils.info(TAG, "cancelDownloadFile " + key.formatLogInfo());
        mMessageFileAgent.getPresenter().getContract().cancelDownload(key);
    }

    /**
     * reset toolbar
     *
     * @param isAdapterChange if the data adapter is changing
     */
    public void cancelUpdateToolBar(boolean isAdapterChange) {
        refreshSplitCancel(false);
        mRecipientName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
        mToolBarBackImage.setImageResource(R.drawable.ic_public_back);
        mToolBarBackImage.setContentDescription(mContext.getString(R.string.up_navigation));
        mToolbarMoreImage.setImageResource(R.drawable.ic_msg_more);
        mToolBarBackLayout.setOnClickListener(view -> onToolBarBackClickAfterCancel(view));
        // One-to-one chats always show the more button. In groups it is shown only while the user
        // is still a member.
        if (!isGroup()) {
            mToolbarMoreBt.setVisibility(View.VISIBLE);
        } else {
            mToolbarMoreBt.setVisibility(mIsUserInGroup ? View.VISIBLE : View.GONE);
        }

        LogUtils.info(TAG, "mInputBarWidget VISIBLE");
        // The input bar is shown again only for strange-flagged chats with thread type 0.
        if (mIsStrange && mInputBarWidget != null && mThreadType == 0) {
            mInputBarWidget.setVisibility(View.VISIBLE);
        }
        mMessageListAdapter.exitEditMode();
        // When the adapter itself is changing, it refreshes its rows. Otherwise every row is
        // redrawn to drop the edit-mode checkboxes.
        if (!isAdapterChange) {
            mMessageListAdapter.notifyItemRangeChanged(0,
                mMessageListAdapter.getItemCount());
        }

        mMsgCapManager.displayEditModeBottom(false);
        initChat();
    }

    public void cancelUploadFile(@NonNull FileMediaKey key) {
        LogUtils.info(TAG, "cancelUploadFile " + key.formatLogInfo());
        mMessageFileAgent.getPresenter().getContract().cancelUpload(key);
    }

    public void cancleInitDragDropListener() {
        if (mSubRootLayout != null) {
            mSubRootLayout.setOnDragListener(null);
        }
    }

    public String checkMeetimeTeamContactName(Context context, String name) {
        return name;
    }

    public void clearDraftQuoteGlobalMessageId() {
        mQuoteGlobalMsgId = "";
    }

    public void clearDraftSendMessage() {
        mPresenter.getContract().deleteDraftSendMsg(mDraftMessage, mThreadId, mThreadType);
        mDraftMessage = null;
    }

    public void clearStoryInfo() {
        storyLaunchInfo = null;
    }

    /**
     * Build a message to be sent in the current thread
     *
     * @param body message body
     * @return the message
     */
    public MessageItem createMessageObj(String body) {
        MessageItem messageItem = new MessageItem();
        messageItem.setThreadId(mThreadId);
        User localUser = (User) HiMsgManagerFactory.getGroupInstance()
            .flatMap(manager -> getLoginUser(manager)).orElse(null);
        if (localUser != null) {
            messageItem.setSenderAccountId(localUser.getId());
            messageItem.setLocalAddress(localUser.getComId());
            mLocalPhoneNumber = localUser.getNormalNum();
            // Entry type 2 with no peer number falls back to the local user's own number, which
            // addresses the message to self.
            if (mEnterFromWhere == 2 && TextUtils.isEmpty(mPeerPhoneNumber)) {
                mPeerPhoneNumber = localUser.getNormalNum();
            }
        }
        User peerUser = (User) ChatUtils.getUser(mPeerAccountId, mPeerPhoneNumber, false).orElse(null);
        if (peerUser != null) {
            LogUtils.info(TAG, "createMessageObj. mPeerAccountId:" + LogUtils.toLogSafeId(mPeerAccountId)
                + ", mLocalPhoneNumber:" + LogUtils.toLogSafePhoneNumber(mLocalPhoneNumber)
                + ", meetimeNumber:" + LogUtils.toLogSafePhoneNumber(peerUser.getMeetimeNumber()));
            // If the peer's number differs from the local one but is recognised as a self-chat
            // number, that number becomes the local one. The query is then updated to match.
            if (!TextUtils.equals(mLocalPhoneNumber, peerUser.getMeetimeNumber())
                && ChatUtils.isSelfChatting(peerUser.getMeetimeNumber(), mContext)) {
                mLocalPhoneNumber = peerUser.getMeetimeNumber();
            }
            mMessageQuery.setLocalPhoneNumber(mLocalPhoneNumber);
        }
        MessagePackageUtils.fillMessage(messageItem, mLocalPhoneNumber, mPeerAccountId, mPeerPhoneNumber, mComId);
        messageItem.setDeviceType(mDeviceType);
        // Mentions are kept only for members still found in the body text. An empty result leaves
        // the list unset.
        if (!mAddressedMembersMap.isEmpty()) {
            List<String> finalAddressedMemberList = MessageChatHelper.getFinalAddressedMemberList(body,
                mAddressedMembersMap);
            if (finalAddressedMemberList != null && !finalAddressedMemberList.isEmpty()) {
                messageItem.setAddressedMembersList(finalAddressedMemberList);
            }
        }
        messageItem.setBody(body);
        messageItem.setMsgOpt(getMsgOptType());
        // Thread type 40 always sends with service type 8.
        if (mThreadType == 40) {
            messageItem.setServiceType(8);
        }
        // A quote id is attached only while a valid reply target is selected in the input bar.
        if (mInputBarWidget != null && mInputBarWidget.getReplyMessageItem() != null
            && mInputBarWidget.isReplyMessageItemValid()) {
            messageItem.setQuotedGlobalMsgId(
                String.valueOf(mInputBarWidget.getReplyMessageItem().getGlobalMsgId()));
        }
        return messageItem;
    }

    /**
     * Delete the thread when it only holds the contact number tip and nothing was typed
     */
    public void deleteThread() {
        if (mInputBarWidget != null) {
            String editTextContent = mInputBarWidget.getContract().getEditTextContent();
            // The thread is deleted only when it holds just the contact-number tip, the input is
            // blank after trimming, and the thread tag is 0. This assumes the edit-text content is
            // never null.
            if (mMessageListAdapter.isOnlyHaveContactNumberTip() && TextUtils.isEmpty(editTextContent.trim())
                && mThreadTag == 0L) {
                ThreadPresenter.getInstance().deleteMessageThreadsParent(new long[] {mThreadId}, null);
            }
        }
    }
}
