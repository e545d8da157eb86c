package com.huawei.message.chat.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.himsg.coordination.utils.DragUtils;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.MessageQuery;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.platformapi.message.redpacket.bean.CreateRedPacketReq;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.logic.MessageFileContract;
import com.huawei.message.chat.logic.MessageFileViewAgent;
import com.huawei.message.chat.logic.SingleChatContract;
import com.huawei.message.chat.logic.SingleChatPresenter;
import com.huawei.message.chat.redpacket.utils.RedPacketUtils;
import com.huawei.message.chat.swipetoreply.ISwipeControllerActions;
import com.huawei.message.chat.swipetoreply.SwipeControllerInfo;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.chat.ui.utils.MessagePackageUtils;
import com.huawei.message.chat.utils.AudioVideoUtil;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageDragOutUtils;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.MessageListScrollHelper;
import com.huawei.message.personification.utils.PersonificationHelper;
import com.huawei.message.threads.logic.ThreadSplitScreenHelper;
import com.huawei.message.threads.utils.Constants;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import java.util.List;
import java.util.Optional;

public abstract class MessageChatFragment extends Fragment
        implements BaseView<SingleChatPresenter, SingleChatContract.View>, MessageFileContract.View,
        ISwipeControllerActions {
    private static final String TAG;
    protected boolean mIsFirstFromNotifyActionReply = false;
    protected Context mContext;
    protected String mComId;
    protected String mPeerAccountId;
    /**
     * 壁纸Uri
     */
    protected String mWallPaperUri;
    /**
     * message ChatCapture Handler
     */
    protected MessageChatCaptureHandler mMessageChatCaptureHandler;

    /**
     * MessageListAdapter
     */
    protected MessageListAdapter mMessageListAdapter;
    /**
     * InputBarWidget 输入区域
     */
    protected InputBarWidgetHelper mInputBarWidget;
    /**
     * burningMsg
     */
    protected View mBurningMsgSwitchLayout;
    /**
     * 标题
     */
    protected TextView mRecipientName;
    /**
     * 个性化助手
     */
    protected PersonificationHelper mPersonificationHelper;
    protected HwRecyclerView mMessageRecyclerView;
    protected SingleChatPresenter mPresenter;
    /**
     * 会话ID
     */
    protected long mThreadId;
    /**
     * 设备类型
     */
    protected int mDeviceType;
    /**
     * 已加载消息的起始MessageId
     */
    long mStartMsgId;
    /**
     * 已加载消息的结束MessageId
     */
    long mEndMsgId;
    QuickScrollLayoutManager mLayoutManager;
    View mTopHeaderUserProfileView;
    int mChatType;
    boolean mIsAddressedMemberEdit;
    String mThreadInputState = "";
    String mQuoteGlobalMsgId = "";
    boolean mIsFirstFromSearch = false;
    boolean mIsUpdateFromSetting = false;
    /**
     * 入参于选人界面
     */
    boolean mIsJumpSelectActivity;
    private long mOperateWindowShowMsgId;
    private boolean mIsExecuteOnResume;
    boolean isStartForEvidence;
    int mMessageCount = 0;
    long mSpecificMsgId = -1L;
    boolean mIsShowMenu = false;
    boolean mIsFromUiModeChange = false;
    MessageChatHandler mMessageChatHandler;
    String mLocalPhoneNumber;
    MessageFileViewAgent mMessageFileAgent;
    IGroupManager mGroupManager;
    MessageChatHelper mMessageChatHelper;
    AlertDialog mDownloadingDialog;
    AlertDialog mDownloadWarningDialog;
    Handler mHandler;
    AlertDialog mErrorDialog;
    boolean mIsSendMsg = false;
    boolean mIsMuteNotification;
    private ImageView mMuteIcon;
    private ImageView mAudioPlayIcon;
    private boolean isShowIcon;
    private int mHeaderIconNumber = 0;
    private boolean mIsChatFragmentShown = true;
    private boolean mIsCommentReply;
    private boolean mIsSlideLeft;
    long mStartDeleteTime;
    AlertDialog mDeleteProcessDialog;
    MessageItem mDraftMessage;
    private SwipeControllerInfo swipeControllerInfo;

    /**
     * Queries are handed to the handler as message 100 rather than run here. Nothing is sent if
     * the handler is not yet set.
     */
    public void queryMessage(MessageQuery queryParams) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.obj = queryParams;
            message.what = 100;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 退出全屏模式输入
     */
    public void quitFullScreenMode() {
        if (mInputBarWidget == null) {
            return;
        }
        mInputBarWidget.getContract().quitFullScreenModeTypein();
    }

    /**
     * refreshAudioPlayIcon
     *
     * @param isShowOpposite isShowOpposite
     */
    public void refreshAudioPlayIcon(boolean isShowOpposite) {
        // Single chat shows no audio-play icon in the header: the view is hidden and the wanted
        // state is only remembered in isShowIcon, which setShowAudioPlayView reads later.
        if (this instanceof SingleChatFragment) {
            LogUtils.info(TAG, "refreshAudioPlayIcon SingleChatFragment");
            setShowAudioPlayView(false);
            this.isShowIcon = isShowOpposite;

            // 单聊则不需要展示icon了
            refreshChatTitle();
            return;
        }

        if (isShowOpposite && !AudioVideoUtil.isAudioPlayUseSpeakerphone()) {
            // Only the group path counts header icons; single chats return early above with the
            // icon forced hidden, so the counter is never touched there.
            if (mAudioPlayIcon.getVisibility() == View.GONE
                    && mHeaderIconNumber < 2) {
                mHeaderIconNumber++;
            }
            mAudioPlayIcon.setVisibility(View.VISIBLE);
            // The icon count is passed so the title width can shrink to leave room for every
            // header icon now showing.
            MessageChatHelper.setTitleWidthToFitNoBotherIcon(
                    true, mTopHeaderUserProfileView, mRecipientName, this, mHeaderIconNumber);
        } else {
            // Decrement only when the icon was actually visible and the count is positive, so the
            // count never goes below 0 on repeated hide calls.
            if (mAudioPlayIcon.getVisibility() == View.VISIBLE && mHeaderIconNumber > 0) {
                mHeaderIconNumber--;
            }
            mAudioPlayIcon.setVisibility(View.GONE);
            MessageChatHelper.setTitleWidthToFitNoBotherIcon(
                    false, mTopHeaderUserProfileView, mRecipientName, this, mHeaderIconNumber);
        }
        refreshChatTitle();
    }

    public abstract void refreshChatTitle();

    public void refreshChatType(int type) {
        this.mChatType = type;
    }

    /**
     * refreshNoBotherView
     *
     * @param isMute isMute
     */
    public void refreshNoBotherView(boolean isMute) {
        // While the mute state is being changed from settings, the incoming value is ignored and
        // the previously stored flag wins.
        if (!mIsUpdateFromSetting) {
            this.mIsMuteNotification = isMute;
        }
        if (mIsMuteNotification) {
            // Same counting rule as the audio-play icon: count up only on a GONE to VISIBLE change
            // and never past 2.
            if (mMuteIcon.getVisibility() == View.GONE && mHeaderIconNumber < 2) {
                mHeaderIconNumber++;
            }
            mMuteIcon.setVisibility(View.VISIBLE);
            MessageChatHelper.setTitleWidthToFitNoBotherIcon(
                    true, mTopHeaderUserProfileView, mRecipientName, this, mHeaderIconNumber);
        } else {
            if (mMuteIcon.getVisibility() == View.VISIBLE && mHeaderIconNumber > 0) {
                mHeaderIconNumber--;
            }
            mMuteIcon.setVisibility(View.GONE);
            MessageChatHelper.setTitleWidthToFitNoBotherIcon(
                    false, mTopHeaderUserProfileView, mRecipientName, this, mHeaderIconNumber);
        }
        refreshChatTitle();
    }

    /**
     * reset mIsSlideLeft, judge user has scrolled
     */
    public void resetSlideLeftStatus() {
        mIsSlideLeft = MessageListScrollHelper.resetSlideLeftStatus(mIsSlideLeft, mLayoutManager);
        LogUtils.info(TAG, "mIsSlideLeft is:" + mIsSlideLeft);
    }

    public abstract void runOnResume();

    public void saveDraftSendMessage(String text) {
        // Empty text never overwrites an existing draft.
        if (TextUtils.isEmpty(text)) {
            LogUtils.error(TAG, "saveDraftSendMessage, input is empty");
            return;
        }
        // A thread id of 0 means no thread is known yet; the thread observer result is processed
        // first so the draft can carry a real thread id.
        if (mThreadId == 0L) {
            handleThreadContentObserverResult();
        }

        // A draft with no thread id is replaced, so a saved draft always belongs to a thread.
        if (mDraftMessage == null || mDraftMessage.getThreadId() == 0) {
            mDraftMessage = new MessageItem();
            mDraftMessage.setThreadId(mThreadId);
        }
        String oldText = mDraftMessage.getBody();
        // The body is set only when the text differs from the stored one.
        if (!text.equals(oldText)) {
            mDraftMessage.setBody(text);
        }
        // In comment reply mode the draft gets option 11 plus the story comment fields from the
        // fragment arguments. Missing arguments default to empty strings.
        if (isInCommentReplyMode()) {
            LogUtils.info(TAG, "saveDraftSendMessage comment reply mode");
            mDraftMessage.setMsgOpt(11);
            Bundle arguments = getArguments();
            mDraftMessage.setCommentBody(BundleHelper.getString(arguments,
                    "storyCommentContent", ""));
            mDraftMessage.setStoryCommentId(BundleHelper.getString(arguments,
                    "storyCommentId", ""));
            mDraftMessage.setStoryTopicId(BundleHelper.getString(arguments,
                    "storyTopicId", ""));
        }
        mDraftMessage.setDeviceType(mDeviceType);
    }

    /**
     * 保存输入栏状态及草稿，分屏时同步分屏输入栏的状态
     */
    public void saveInputBarWidgetState() {
        // In split screen, the state of this input bar is copied to the other pane's input bar.
        // The reply draft is restored there unless a voice-with-reply state is active or the
        // change comes from a UI mode switch.
        if (ThreadSplitScreenHelper.isUpdateSplitStatus(this)) {
            InputBarWidgetHelper splitInputWidget = ThreadSplitScreenHelper.getSplitInputBarWidget();
            splitInputWidget.setSplitInputBarWidgetState(mInputBarWidget, splitInputWidget);
            if (!mThreadInputState.contains("VOICE_STATE_WITH_REPLY_STATE") && !mIsFromUiModeChange) {
                MessageChatHelper.restoreReplyDraftMessage(
                        splitInputWidget.getMessageChatFragment(), splitInputWidget);
                mIsFromUiModeChange = false;
            }
        }

        if (mInputBarWidget != null) {
            mThreadInputState = mInputBarWidget.getThreadInputState();
            // The draft is not saved in a magic window or while jumping to the member picker, but
            // the input state is still stored below.
            if (!UiUtils.isInMagicWindow(mContext) && !mIsJumpSelectActivity) {
                MessageChatHelper.saveDraftMessage(this, mInputBarWidget, mThreadInputState);
            }
        }
        // This runs even when mInputBarWidget is null, storing the last known input state.
        MessageChatHelper.saveThreadInputState(getContext(), mThreadId, mThreadInputState);
    }

    /**
     * scrollToRecyclerViewBottom
     *
     * @param messageCount messageCount
     */
    public void scrollToRecyclerViewBottom(int messageCount) {
        MessageChatHelper.scrollToMessageViewBottom(
                messageCount, mLayoutManager, mIsFirstFromNotifyActionReply, mMessageRecyclerView);
    }

    /**
     * scrollToTargetMsgId
     *
     * @param msgId msgId
     */
    public void scrollToTargetMsgId(long msgId) {
        // Ids of 0 or below are rejected as not pointing at a message.
        if (msgId <= 0 || mMessageRecyclerView == null) {
            LogUtils.error(TAG, "scrollToTargetMsgId msgId is error, or mMessageRecyclerView is null.");
            return;
        }

        LogUtils.info(TAG, "scrollToTargetmsgId:" + msgId + ",startMsgId:" + mStartMsgId + ",endMsgId:"
                + mEndMsgId);
        // A target inside the loaded range [mStartMsgId, mEndMsgId] is already in the list, so
        // only a delayed scroll is needed. The 250 ms delay lets the list lay out first. A target
        // outside the range starts a new query around it instead.
        if (msgId >= mStartMsgId && msgId <= mEndMsgId) {
            mMessageRecyclerView.postDelayed(() -> scrollToTargetMsgIdDelayed(msgId), 250L);
        } else {
            // Remembered so the query result can scroll to this message once it is loaded.
            mSpecificMsgId = msgId;
            queryMessage(MessagePackageUtils.getTargetMsgParams(mStartMsgId, mEndMsgId,
                    mSpecificMsgId, mThreadId));
        }
    }

    /**
     * sendAudioPlayModeChange
     *
     * @param what       what
     * @param delayDrift delayDrift
     */
    public void sendAudioPlayModeChange(int what, long delayDrift) {
        // Any pending message of the same kind is dropped first, so only the latest audio play
        // mode change fires after the delay.
        if (mMessageChatHandler.hasMessages(what)) {
            mMessageChatHandler.removeMessages(what);
        }
        // 表示发送延迟消息
        mMessageChatHandler.sendEmptyMessageDelayed(what, delayDrift);
    }

    /**
     * sendCardPlayHint
     *
     * @param msg   msg
     * @param delay delay
     */
    public void sendCardPlayHint(String msg, long delay) {
        LogUtils.info(TAG, "sendCardPlayHint");
        MessageChatHelper.sendCardPlayHint(msg, delay, mChatType);
    }

    /**
     * 显示输入区域-输入状态
     *
     * @param composingState composingState
     */
    public abstract void sendComposingStateEvent(boolean composingState);

    /**
     * 设置输入区域-输入状态
     *
     * @param composingState composingState
     */
    public abstract void sendComposingStateEvent(String composingState);

    /**
     * messageFiles
     *
     * @param fileSelectPopupWindow fileSelectPopupWindow
     * @param files                 files
     * @param messageItem           messageItem
     * @param messages              messages
     */
    public abstract void sendFiles(boolean fileSelectPopupWindow, MessageFileHelper files,
                                   MessageItem messageItem, List<HwMessageData> messages);

    /**
     * 发送红包
     *
     * @param senderAccountId senderAccountId
     * @param request         request
     */
    public void sendRedPacket(String senderAccountId, CreateRedPacketReq request) {
        LogUtils.info(TAG, "sendRedPacket.....");
        mLocalPhoneNumber = RedPacketUtils.sendRedPacket(
                senderAccountId, request, mComId, mPeerAccountId, this);
    }

    /**
     * sendUserChoice
     *
     * @param context   context
     * @param position  position
     * @param messageId messageId
     */
    public void sendUserChoice(Context context, int position, long messageId) {
        LogUtils.info(TAG, "sendUserChoice");
        mMessageFileAgent.getPresenter().getContract().sendUserChoice(context, position, messageId);
    }

    /**
     * 控制是否从选人界面跳转
     *
     * @param jumpFromSelectActivity 是否从选人界面跳转
     */
    public void setAddressArgument(boolean jumpFromSelectActivity) {
        this.mIsJumpSelectActivity = jumpFromSelectActivity;
    }

    /**
     * setComId
     *
     * @param comId comId
     */
    public void setComId(String comId) {
        this.mComId = comId;
    }

    /**
     * setCommentReplyMode
     *
     * @param isInCommentReplyMode isInCommentReplyMode
     */
    public void setCommentReplyMode(boolean isInCommentReplyMode) {
        this.mIsCommentReply = isInCommentReplyMode;
    }

    /**
     * endMsgId
     *
     * @param endMsgId endMsgId
     */
    public void setEndMsgId(long endMsgId) {
        this.mEndMsgId = endMsgId;
    }

    /**
     * 标记ChatFragment是否可见
     *
     * @param chatFragmentShown chatFragmentShown
     */
    public void setIsChatFragmentShown(boolean chatFragmentShown) {
        this.mIsChatFragmentShown = chatFragmentShown;
    }

    /**
     * setIsExecuteOnResume
     *
     * @param isExecuteOnResume isExecuteOnResume
     */
    public void setIsExecuteOnResume(boolean isExecuteOnResume) {
        this.mIsExecuteOnResume = isExecuteOnResume;
    }

    /**
     * setMenuStatus
     *
     * @param isShowMenu isShowMenu
     */
    public void setMenuStatus(boolean isShowMenu) {
        this.mIsShowMenu = isShowMenu;
        // The layout manager blocks list touches while the menu is shown.
        if (mLayoutManager != null) {
            mLayoutManager.isIntercepting(isShowMenu);
        }
    }

    /**
     * messageCount
     *
     * @param messageCount messageCount
     */
    public void setMessageCount(int messageCount) {
        this.mMessageCount = messageCount;
    }

    /**
     * setMsgSendFlag
     *
     * @param sendMsg sendMsg
     */
    public void setMsgSendFlag(boolean sendMsg) {
        this.mIsSendMsg = sendMsg;
    }

    /**
     * setOperateWindowShowMsgId
     *
     * @param operateWindowShowMsgId operateWindowShowMsgId
     */
    public void setOperateWindowShowMsgId(long operateWindowShowMsgId) {
        this.mOperateWindowShowMsgId = operateWindowShowMsgId;
    }

    /**
     * setPeerAccountId
     *
     * @param peerAccountId peerAccountId
     */
    public void setPeerAccountId(String peerAccountId) {
        this.mPeerAccountId = peerAccountId;
    }

    /**
     * setQuoteGlobalMsgId
     *
     * @param msgId msgId
     */
    public void setQuoteGlobalMsgId(String msgId) {
        this.mQuoteGlobalMsgId = msgId;
    }

    /**
     * setSendMessageEditText
     *
     * @param editString editString
     */
    public void setSendMessageEditText(String editString) {
        // 标志位设置为true
        mIsAddressedMemberEdit = true;
        // 撤回到编辑框
        if (this.isInMultiSelectMode()) {
            // 退出多选模式
            cancelUpdateToolBar(false);
        }
        // 恢复撤回数据
        MessageChatHelper.resetRecallMessage(mInputBarWidget, editString);
    }

    /**
     * setShowAudioPlayView
     *
     * @param showPlayIcon showPlayIcon
     */
    public void setShowAudioPlayView(boolean showPlayIcon) {
        if (mAudioPlayIcon == null) {
            return;
        }
        // The icon shows only when both the remembered flag and the caller ask for it.
        mAudioPlayIcon.setVisibility(isShowIcon && showPlayIcon ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置是否由取证调起
     *
     * @param isStartForEvidence isStartForEvidence
     */
    public void setStartForEvidence(boolean isStartForEvidence) {
        this.isStartForEvidence = isStartForEvidence;
    }

    /**
     * 已加载消息的起始MessageId
     *
     * @param startMsgId startMsgId
     */
    public void setStartMsgId(long startMsgId) {
        this.mStartMsgId = startMsgId;
    }

    /**
     * set SwipeController SwipeFlag
     */
    public void setSwipe(boolean mIsSwipeFlag) {
        swipeControllerInfo.setSwipe(mIsSwipeFlag);
    }

    /**
     * 会话id
     *
     * @param threadId threadId
     */
    public void setThreadId(long threadId) {
        this.mThreadId = threadId;
    }

    /**
     * setThreadInputState
     *
     * @param threadInputState threadInputState
     */
    public void setThreadInputState(String threadInputState) {
        this.mThreadInputState = threadInputState;
    }

    /**
     * setToolbarBtClickListener
     */
    public abstract void setToolbarBtClickListener();

    /**
     * 壁纸Uri保存
     *
     * @param uri uri
     */
    public void setWallPaperUri(String uri) {
        this.mWallPaperUri = uri;
    }

    public void showDownloadWarningDialog(List<FileMediaKey> needDownloadFiles, long totalSize,
                                          DragUtils.DownloadOperationChangeListener listener) {
        MessageDragOutUtils.showDragDownloadWarningDialog(mContext, needDownloadFiles, totalSize, mDownloadingDialog);
        // 显示下载warning弹框
        mDownloadWarningDialog = (AlertDialog) DragUtils.getWarningDialog(getActivity(),
                needDownloadFiles, totalSize, listener)
                .orElse(null);
    }

    /**
     * showDownloadingDialog
     *
     * @param downloadList   downloadList
     * @param cancelDownload cancelDownload
     */
    public void showDownloadingDialog(int downloadList, DragUtils.DownloadCancelListener cancelDownload) {
        // 展示下载中的弹框
        mDownloadingDialog = (AlertDialog) DragUtils.getDownloadingDialog(getContext(), downloadList,
                cancelDownload).orElse(null);
    }

    /**
     * 显示键盘
     */
    public abstract void showKeyBoardView();

    /**
     * showKickedErrorDialog
     *
     * @param chatId    chatId
     * @param messageId messageId
     * @param threadId  threadId
     */
    public void showKickedErrorDialog(long chatId, int messageId, long threadId) {
        LogUtils.info(TAG, "show kicked dialog kickedErrorId:" + chatId + " thread:" + threadId);
        // Only errors for the thread being shown are handled, and only when a group manager is
        // present.
        if (threadId != mThreadId || mGroupManager == null) {
            return;
        }
        if (checkDeviceChatError(chatId, messageId)) {
            return;
        }
        // A chat id of -1 means there is no kicked chat to report.
        if (chatId != -1) {
            mMessageChatHelper.setKickedId(chatId, messageId);
            // The dialog is created once and reused. It is shown only when not already showing and
            // the network is available.
            mErrorDialog = Optional.ofNullable(mErrorDialog)
                    .orElseGet(() -> createKickedErrorDialog());
            if (mErrorDialog != null && !mErrorDialog.isShowing()
                    && NetworkStatusManager.getInstance().isNetworkAvailable()) {
                mErrorDialog.show();
            }
        }
    }

    public void showLoadingDialog(boolean isShowLoadingDialog) {
        if (isShowLoadingDialog) {
            showWaitDialogForShare();
        } else {
            dismissWaitDialogForShare();
        }
    }

    /**
     * 显示聊天界面时恢复输入栏并滚动到底部
     *
     * @param visible chat view visible or not
     */
    public void showMessageChatView(boolean visible) {
        if (mMessageChatCaptureHandler != null && mMessageChatCaptureHandler.showMessageChatView()
                && visible) {
            MessageChatHelper.restoreInputBarWidget(mInputBarWidget, this, mIsFirstFromSearch);
            scrollToRecyclerViewBottom(mMessageCount);
        }
    }

    /**
     * showOrHideBurningSwitchLayout
     */
    public void showOrHideBurningSwitchLayout(boolean isShow) {
        if (mBurningMsgSwitchLayout != null) {
            mBurningMsgSwitchLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        setRecycleViewPaddingBottom(isShow);
        if (canScrollToRecyclerViewBottom()) {
            scrollToRecyclerViewBottom(mMessageCount);
        }
    }

    /**
     * show showProgress
     */
    public void showProgress() {
        mPresenter.setDeletedMessages(true);
        // The start time of the delete is recorded so the progress dialog can be timed from it.
        mStartDeleteTime = SystemClock.uptimeMillis();
        // The deleting dialog is built once and reused on later deletes.
        if (mDeleteProcessDialog == null) {
            final int theme = mContext.getResources().getIdentifier(Constants.THEME_EMUI_DIALOG_ALERT,
                    null, null);
            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, theme);
            builder.setMessage(mContext.getString(R.string.im_chat_deleting));
            mDeleteProcessDialog = builder.create();
        }
        if (mDeleteProcessDialog != null && !mDeleteProcessDialog.isShowing()) {
            mDeleteProcessDialog.show();
        }
    }

    /**
     * 为消息列表添加滑动回复的功能
     */
    public void swipeToReply() {
        // A new swipe controller is made on each call. setSwipe uses this field, so it fails if
        // called before this method has run.
        swipeControllerInfo = new SwipeControllerInfo(getActivity(), MessageChatFragment.this,
                mMessageListAdapter, mInputBarWidget);
        ItemTouchHelper mItemTouchhelper = new ItemTouchHelper(swipeControllerInfo);
        mItemTouchhelper.attachToRecyclerView(mMessageRecyclerView);
    }

    /**
     * trigger voice recognize
     *
     * @param message message
     */
    public void triggerHiVoiceRecognize(String message) {
        LogUtils.info(TAG, "enter triggerHiVoiceRecognize");
        if (mInputBarWidget == null) {
            LogUtils.info(TAG, "mInputBarWidget is null, return");
            return;
        }
        // In device chat the fragment's own comId is used. Otherwise the comId of the device
        // selected in the input bar is used. Nothing is triggered if no cached device matches.
        String currentComId = mComId;
        // 不是与设备聊天时，取输入栏中所选设备的comId
        if (!mPersonificationHelper.isChattingWithDevice()) {
            currentComId = mInputBarWidget.getDeviceChatHelper().getSelectedDeviceComId(message);
        }
        // The comId is copied into a final local so the lambda can capture it.
        final String comId = currentComId;
        DeviceInfoCache.getInstance().getDeviceByComId(currentComId)
                .ifPresent(smartDevice -> triggerHiVoiceRecognizeForDevice(message, comId, smartDevice));
    }

    /**
     * unRegister Thread Observer
     */
    public void unRegisterThreadObserver() {
        mContext.getContentResolver().unregisterContentObserver(mThreadsObserver);
    }

    /**
     * presenter unbindPresenter
     */
    @Override
    public void unbindPresenter() {
        mPresenter.unBindView();
    }

    /**
     * AudioVideoCall updateAudioWaveView
     *
     * @param audioPower audioPower
     */
    public void updateAudioWaveView(short audioPower) {
        // 使用handler更新UI
        mMessageChatHandler.post(() -> applyAudioWaveView(audioPower));
    }

    /**
     * update sendMessageBar ContactNumberTips
     */
    public abstract void updateContactNumberTips();

    /**
     * updateNotifyActionReplyFlagToFalse
     */
    public void updateNotifyActionReplyFlagToFalse() {
        if (mIsFirstFromNotifyActionReply && mInputBarWidget != null) {
            // The flag is cleared now, and the follow-up reset is posted to the input bar so it
            // runs after the pending asynchronous work.
            mIsFirstFromNotifyActionReply = false;
            // 此处需要延后执行，因为异步原因
            mInputBarWidget.post(this::postNotifyActionReplyFlagReset);
        }
    }
}
