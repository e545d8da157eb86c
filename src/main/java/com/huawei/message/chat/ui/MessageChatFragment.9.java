package com.huawei.message.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.caas.messages.engine.mts.StatusInfo;
import com.huawei.capture.event.VideoAvailableEvent;
import com.huawei.himsg.coordination.utils.DragUtils;
import com.huawei.himsg.events.IsApplicationBackgroundEvent;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IMessageManager;
import com.huawei.himsg.media.player.MediaPlayerManager;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.notification.NotificationController;
import com.huawei.himsg.report.UserRestrictHelper;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.hiuikit.event.PauseAudioPlayEvent;
import com.huawei.hiuikit.event.ResetFloatPlayEvent;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.GuideTipsPresenter;
import com.huawei.mediaselector.event.UpdateMessageFileDbEvent;
import com.huawei.message.R;
import com.huawei.message.animation.AnimationHelper;
import com.huawei.message.audiotranslate.event.AudioConvertResultEvent;
import com.huawei.message.audiotranslate.event.AudioConvertStatusEvent;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.MessageQueryObserver;
import com.huawei.message.chat.logic.MessageFileContract;
import com.huawei.message.chat.logic.MessageFileViewAgent;
import com.huawei.message.chat.logic.SingleChatContract;
import com.huawei.message.chat.logic.SingleChatPresenter;
import com.huawei.message.chat.model.FileStatusChangeInfo;
import com.huawei.message.chat.swipetoreply.ISwipeControllerActions;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.chat.ui.statusmanage.SuspendedWindowStatusProcess;
import com.huawei.message.chat.utils.AudioPlayer;
import com.huawei.message.chat.utils.AudioVideoUtil;
import com.huawei.message.chat.utils.CommonUtils;
import com.huawei.message.chat.utils.FloatVideoPlayManager;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.MessageMediaHelper;
import com.huawei.message.chat.utils.MessageNotificationUtils;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.message.personification.HiVoiceManager;
import com.huawei.message.personification.utils.PersonificationHelper;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.message.threads.logic.ThreadSplitScreenHelper;
import com.huawei.preview.event.DownloadCompleteEvent;
import com.huawei.preview.event.MediaQueryEvent;
import com.huawei.preview.event.ReleaseAudioPlayerEvent;
import com.huawei.preview.event.SendToFriendStateReqEvent;
import com.huawei.preview.event.SendToFriendStateRspEvent;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Abstract base for the chat screen. It owns the lifecycle cleanup of the list, input bar, media
 * players and event bus subscriptions, and subclasses supply window focus handling.
 */
public abstract class MessageChatFragment extends Fragment
    implements BaseView<SingleChatPresenter, SingleChatContract.View>, MessageFileContract.View,
        ISwipeControllerActions {
    private static final String TAG = ChatUtils.getTag(MessageChatFragment.class);

    protected InputBarWidgetHelper mInputBarWidget;

    protected MessageListAdapter mMessageListAdapter;

    protected HwRecyclerView mMessageRecyclerView;

    protected Context mContext;

    protected Activity mActivity;

    protected long mThreadId;

    protected MessageChatCaptureHandler mMessageChatCaptureHandler;

    protected SingleChatPresenter mPresenter;

    protected FragmentTouchListener mFragmentTouchListener;

    protected PersonificationHelper mPersonificationHelper;

    protected GuideTipsPresenter mGuideTipsPresenter;

    int mMessageCount = 0;

    MessageQueryObserver mMessageFileViewObserver;

    MessageFileViewAgent mMessageFileAgent;

    /**
     * Atomic because it is read off the main thread. onPause sets it so no messages are marked
     * read while the page is hidden, and onResume clears it.
     */
    AtomicBoolean mIsForbidMsgRead = new AtomicBoolean(false);

    String mThreadInputState = "";

    boolean mIsShowMenu = false;

    QuickScrollLayoutManager mLayoutManager;

    boolean mIsStealthModeWhenQuit = false;

    /**
     * -1 means no unread count has been set yet. onSaveInstanceState writes the value out as is.
     */
    int mUnReadMsgCount = -1;

    private boolean mIsChatFragmentShown = true;

    private boolean mIsBurningSwitchOn = false;

    private boolean mIsSelectSengSmcMsg = false;

    private Bundle mBundle;

    private Locale mCurrentLocale;

    MessageCapabilityManager mMsgCapManager;

    private boolean mIsVeryLongTextMessageBubbleVisible;

    HwProgressBar mLoadingLayout;

    boolean mIsLoadingMore;

    private int mStartPos;

    private int mChangeType;

    /**
     * -1 means no UI mode has been recorded yet, so onResume skips the mode change redraw until a
     * real value is stored.
     */
    private int mUiMode = -1;

    MessageChatHandler mMessageChatHandler;

    private boolean isAudioConverting;

    private UserRestrictHelper.UserRestrictListener mUserRestrictListener;

    /**
     * Starts false, so the first onResume that gets past the split-screen check only sets this
     * flag and returns. Full resume work runs from the second call onward.
     */
    private boolean mIsExecuteOnResume;

    private final ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        this.unRegisterBroadcastReceiver();
        MessageChatHelper.stopAllCountDownTimer(this.mMessageListAdapter);
        NotificationController.getInstance().ifPresent(NotificationController::onChatPageClosed);
        // The presenter must be unbound before the view goes away so late callbacks do not reach a
        // destroyed fragment.
        this.mPresenter.unBindView();

        // In a magic window the draft and input state are saved here on destroy, using the current
        // mThreadInputState for this thread id.
        if (UiUtils.isInMagicWindow(this.mContext)) {
            MessageChatHelper.saveDraftMessage(this, this.mInputBarWidget, this.mThreadInputState);
            MessageChatHelper.saveThreadInputState(this.mContext, this.mThreadId, this.mThreadInputState);
        }
        this.dismissErrorDialog();
        this.dismissWaitDialogForShare();
        this.dismissDownloadingDialog();
        DragUtils.deleteTmpPic();

        UserRestrictHelper.getInstance().removeListener(this.mUserRestrictListener);
        Optional.ofNullable(this.mMessageChatCaptureHandler).ifPresent(MessageChatCaptureHandler::removeListener);
        this.mPersonificationHelper.deInit();
        // The input bar and its contract are null-checked before the stealth mode query. If the
        // page was in stealth mode, the private window flag is applied to the host activity, and
        // the navigation bar color is changed only outside night mode.
        if (this.mInputBarWidget != null && this.mInputBarWidget.getContract() != null
                && this.mInputBarWidget.getContract().isInStealthMode()) {
            // getActivity() is not null-checked here, so this branch needs the fragment to still
            // be attached.
            Activity activity = this.getActivity();
            Window window = activity.getWindow();
            UiUtils.addPrivateFlag(window, true);
            if (!com.huawei.utils.CommonUtils.isNightMode(activity)) {
                window.setNavigationBarColor(activity.getColor(R.color.im_chat_bottom_extensions_container_bg));
            }
        }
        resetSplitParam();

        // Clears the entry flag so a re-created fragment with the same arguments is not treated as
        // a fresh entry into the chat.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            bundle.putBoolean("p2p_action_enter_p2p_chat", false);
        }
        this.clearMapCache();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtils.info(TAG, "onDestroyView");
        // Teardown of observers, receivers and the handler thread happens before the adapter and
        // views below are released, so no callback touches a released view.
        MessageFileHelper.unregisterMessageFileViewObserver(this.mContext, this.mMessageFileViewObserver);
        this.unRegisterThreadObserver();
        this.unregisterClickStatusBar();
        this.unregisterContractsObserver();
        this.stopHandlerThread();

        FragmentActivity activity = this.getActivity();
        if (activity instanceof MessageChatActivity) {
            MessageChatActivity chatActivity = (MessageChatActivity) activity;
            chatActivity.unRegisterFragmentTouchListener(this.mFragmentTouchListener);
            AnimationHelper.onDestroyReset();
        }
        this.mMessageListAdapter.getMessagePathMap().clear();
        this.mMessageFileAgent.onDestroy();
        AudioVideoUtil.releaseAndDestroyView(this.mMessageListAdapter);
        if (this.mInputBarWidget != null) {
            this.mInputBarWidget.getContract().dismissLocationDialog();
        }
        // Passing null removes every pending callback and message on this handler, including
        // delayed ones.
        this.mMessageChatHandler.removeCallbacksAndMessages(null);
        this.mMsgCapManager.dismissDialog();
        this.showLoadingDialog(false);
        FloatVideoPlayManager.releaseInstance();
        this.mPersonificationHelper.onDestroy();
        MediaPlayerManager.getInstance().stopVideoIfNeed();
        MessageChatHelper.releaseAudio(this.mContext, this.mMessageListAdapter);
        AudioVideoUtil.onDestroyViewAudioVideoPropertyReset();
        this.hideFloatMenu();
        // The recycler view is dropped here. Any later code that uses mMessageRecyclerView must
        // handle null.
        this.mMessageRecyclerView = null;
        if (this.mGuideTipsPresenter != null) {
            this.mGuideTipsPresenter.stop();
        }
        // Unregisters only if registered, because EventBus throws or warns on unregistering an
        // unknown subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The layout listener was added on the activity decor view, so it must be removed from the
        // same observer or it keeps this fragment alive.
        if (this.getActivity() != null && this.mGlobalLayoutListener != null) {
            ViewTreeObserver viewTreeObserver = this.getActivity().getWindow().getDecorView().getViewTreeObserver();
            viewTreeObserver.removeOnGlobalLayoutListener(this.mGlobalLayoutListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onP2pProgressChanged(long groupId, double transFactor, long transDataSize, long totoalDataSize) {
        // not Support
    }

    @Override
    public void onDownloadProgressChanged(FileMediaKey downloadKey, int progress) {
        // 200 marks a download
        this.onLoadProgressChanged(downloadKey, progress, 200);
    }

    @Override
    public void onSpeedUpdated(long fileId, int speed) {
        // not Support
    }

    @Override
    public void onUploadProgressChanged(FileMediaKey uploadFileKey, int progress) {
        // 201 marks an upload
        this.onLoadProgressChanged(uploadFileKey, progress, 201);
    }

    @Override
    public void onStateChanged(long fileId, int state) {
        // not Support
    }

    @Override
    public void onDownloadStatusChanged(FileStatusChangeInfo statusChangeInfo) {
        // The downloading dialog is dismissed only on success. The helper is called in both cases
        // so failures are still reported.
        if (statusChangeInfo.getIsSuccess()) {
            this.dismissDownloadingDialog();
        }
        MessageChatHelper.handleDownloadChangedCallback(statusChangeInfo);
    }

    @Override
    public void onMtsSenderStatusChanged(StatusInfo mms) {
        MessageChatHelper.onMtsSenderStatusChanged(this.mContext, mms);
    }

    /**
     * Runs on a background thread. It hides the audio convert tab while a conversion is running
     * and shows it again when the conversion ends.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNoticeAudioConvertStatus(AudioConvertStatusEvent audioConvertStatusEvent) {
        if (audioConvertStatusEvent == null) {
            return;
        }
        isAudioConverting = audioConvertStatusEvent.isAudioConverting();
        MessageCapabilityManager.setIsShowAudioConvertTab(!isAudioConverting);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNoticeAudioConvertValues(AudioConvertResultEvent audioConvertResultEvent) {
        if (audioConvertResultEvent == null) {
            return;
        }
        // Scrolls only when the last message finished converting. The target index is
        // mMessageCount - 1; with 5 messages that is position 4. Integer.MIN_VALUE is passed as
        // the offset.
        if (audioConvertResultEvent.isLastPosition() && audioConvertResultEvent.isConvertEnd()) {
            LogUtils.debug(TAG, "onNoticeAudioConvertValues");
            this.mLayoutManager.scrollToPositionWithOffset(this.mMessageCount - 1, Integer.MIN_VALUE);
        }
    }

    /**
     * Any list change that was deferred while the float menu was open is replayed once the menu
     * closes. A zero change type means nothing was deferred. The fields are then reset to 0.
     */
    public void onFloatMenuHidden() {
        if (this.mIsShowMenu) {
            this.mIsShowMenu = false;
            Optional.ofNullable(this.mLayoutManager).ifPresent(QuickScrollLayoutManager::hideFloatMenu);
            if (this.mChangeType != 0) {
                this.getContract().notifyUi(this.mStartPos, this.mChangeType);
            }
            this.mStartPos = 0;
            this.mChangeType = 0;
        }
    }

    /**
     * On get down load video message.
     *
     * @param downloadCompleteEvent download complete event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetDownLoadVideoMessage(DownloadCompleteEvent downloadCompleteEvent) {
        if (downloadCompleteEvent == null) {
            LogUtils.error(TAG, "onGetDownLoadVideoMessage, message is null.");
            return;
        }
        FloatVideoPlayManager.getInstance().notifyDownloadVideoMessage(downloadCompleteEvent.getOriginalId());
    }

    /**
     * On get send status message.
     *
     * @param event the event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSendStatusMessage(SendToFriendStateReqEvent event) {
        if (event == null || TextUtils.isEmpty(event.getMediaId())) {
            return;
        }
        LogUtils.info(TAG, "onGetMessage: message id is " + event.getMediaId());
        // Defaults to 1 when the media id has no item in the adapter. Otherwise the status comes
        // from the item's content type and type. A response is always posted, so the requester is
        // never left waiting.
        int result = 1;
        Optional<MessageItem> item = this.mMessageListAdapter.getMediaMessageItem(event.getMediaId());
        if (item.isPresent()) {
            MessageItem messageItem = item.get();
            result = MessageMediaHelper.getMediaSendFriendStatus(messageItem.getContentType(), messageItem.getType());
        }
        EventBus.getDefault().post(new SendToFriendStateRspEvent(event.getMediaId(), result));
    }

    /**
     * onIsApplicationBackgroundEvent
     *
     * @param isApplicationBackgroundEvent IsApplicationBackgroundEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIsApplicationBackgroundEvent(IsApplicationBackgroundEvent isApplicationBackgroundEvent) {
        LogUtils.info(TAG, "onIsApplicationBackgroundEvent");
        // Keeps audio playing when the proximity sensor has turned the screen off, as when held to
        // the ear. Otherwise the player is released as the app goes to the background.
        if (!AudioPlayer.getInstance().getMessageProximitySensor().getIsScreenOff()) {
            AudioPlayer.getInstance().releaseAudioPlayer();
        }
    }

    /**
     * the loading complete.
     */
    public void onLoadingComplete() {
        // Ignored unless a load-more is in progress, so a stray completion does not hide the
        // loader or re-layout the list.
        if (this.mLoadingLayout == null || !isLoadingMore()) {
            return;
        }
        this.mIsLoadingMore = false;
        this.mLoadingLayout.setVisibility(View.GONE);
        MessageChatHelper.recalculateRecyclerViewParams(this.mContext, this.mMessageRecyclerView,
                this.mIsLoadingMore);
    }

    /**
     * the loading start.
     */
    public void onLoadingStart() {
        if (this.mLoadingLayout != null) {
            this.mLoadingLayout.setVisibility(View.VISIBLE);
            MessageChatHelper.recalculateRecyclerViewParams(this.mContext, this.mMessageRecyclerView,
                    this.mIsLoadingMore);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaPreviewEvent(MediaQueryEvent event) {
        MessageUtils.handleMediaQueryEvent(this, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.info(TAG, "onPause");
        // Copies the typed text into the split-screen input bar so it is not lost. This is skipped
        // when the host is the main menu activity.
        if (this.mActivity != null
                && !TextUtils.equals(this.mActivity.getClass().getName(), "com.huawei.meetime.MainMenuActivity")
                && this.isUpdateSplitInputText()) {
            TextView currentInputEditText = ThreadSplitScreenHelper.getSplitInputBarWidget().getContract()
                    .getCurrentInputEditText();
            if (currentInputEditText != null) {
                currentInputEditText.setText(this.mInputBarWidget.getContract().getEditTextContent());
            }
        }
        // Stops marking messages as read while the page is not visible.
        this.mIsForbidMsgRead.set(true);
        // The locale is remembered at pause time.
        this.mCurrentLocale = Locale.getDefault();
        FloatVideoPlayManager.getInstance().closeFloatingWindow();
        this.releaseInputBarWidget();
        this.mMessageListAdapter.handlePause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPauseAudioPlayEvent(PauseAudioPlayEvent event) {
        AudioPlayer.getInstance().pauseAudioPlayer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReleaseAudioPlayerEvent(ReleaseAudioPlayerEvent event) {
        LogUtils.info(TAG, "onReleaseAudioPlayerEvent");
        AudioPlayer.getInstance().releaseAudioPlayer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetFloatPlayEvent(ResetFloatPlayEvent event) {
        FloatVideoPlayManager.getInstance().setFloatWindowEnable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // In split screen with the chat pane hidden, resume work is skipped entirely, including
        // the unread and read handling.
        if (DisplayShareUtils.isSupportSplitAndInFront(this.mContext)
                && !ThreadSplitScreenHelper.isMessageChatFragmentVisible()) {
            return;
        }
        if (!this.mIsExecuteOnResume) {
            this.mIsExecuteOnResume = true;
            return;
        }
        this.mIsForbidMsgRead.set(false);
        this.initReadAllMessage(null);
        this.hideFloatMenu();
        LogUtils.info(TAG, "onResume.");

        MessageNotificationUtils.removeNotification(getContext());
        if (!ActivityHelper.isFragmentActive(this)) {
            LogUtils.info(TAG, "activity is not active");
            return;
        }
        if (this.mInputBarWidget != null) {
            this.mInputBarWidget.resetCustomEmojiCallback();
            // The input bar resume is delayed 500 ms after the fragment resumes.
            this.mInputBarWidget.postDelayed(() -> this.mInputBarWidget.onResume(this.mIsChatFragmentShown), 500L);
            this.initDraftMessageInterface();
        }
        this.runOnResume();
        this.initAnimationHelperViewLayer(this.getView());
        HiMsgManagerFactory.getMessageInstance().ifPresent(IMessageManager::tryLogin);
        NotificationController.getInstance().ifPresent(notify -> notify.onChatPageOpen(this));
        AudioVideoUtil.setMessageChatInBack(false);
        Optional.ofNullable(this.mMessageChatCaptureHandler).ifPresent(MessageChatCaptureHandler::registerListener);
        if (PersonificationUtil.isSupportPersonification()) {
            HiVoiceManager.getInstance().setMsgPresenter(this.mThreadId, this.mPresenter.getContract());
        }
        this.resetTranslation();

        int uiMode = ChatUtils.getUiMode(mContext);
        // The list is redrawn only when a UI mode was recorded earlier and it differs from the
        // current one, such as after a dark mode switch.
        if (mUiMode != -1 && mUiMode != uiMode && mMessageListAdapter != null) {
            mMessageListAdapter.notifyDataSetChanged();
        }
        initWallpaper();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        this.mBundle = outState;
        if (this.mInputBarWidget != null) {
            // Stealth mode is carried across re-creation only when the input is empty. The reply
            // target's global id is also saved, or an empty string when there is none.
            if (this.mIsStealthModeWhenQuit) {
                String inputText = this.mInputBarWidget.getContract().getEditTextContent();
                if (inputText.equals("")) {
                    LogUtils.info(TAG, "keep the stealth mode when we switch dark mode and input is empty");
                    this.mBundle.putBoolean("KEEP_STEALTH", true);
                    MessageItem replyMessageItem = this.mInputBarWidget.getReplyMessageItem();
                    this.mBundle.putString("KEEP_REPLY",
                            replyMessageItem != null ? replyMessageItem.getGlobalMsgId() : "");
                }
            }
            this.mBundle.putBoolean("isStoryCommentReply", this.isInCommentReplyMode());
        }
        this.mBundle.putBoolean("KEEP_BURNING", this.mIsBurningSwitchOn);
        this.mBundle.putBoolean("KEEP_COMMENT_REPLY", true);
        this.mBundle.putBoolean("message_chat_shown", this.mIsChatFragmentShown);
        this.mBundle.putInt("unread_message_count", this.mUnReadMsgCount);
        LogUtils.info(TAG, "SelectForTrajectoryMap save instance");
        this.mBundle.putBoolean("IS_SELECT_SEND_SMC_MSG", this.mIsSelectSengSmcMsg);
        SuspendedWindowStatusProcess.getInstance().onSaveMultiSelectState(this.mBundle, this.mMessageListAdapter);
        // The helper may return a different bundle, and that bundle, not outState itself, is what
        // gets passed to super.
        this.mBundle = CommonUtils.getSaveInstanceStateBundle(this.mContext, this.mBundle);

        super.onSaveInstanceState(this.mBundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.info(TAG, "onStart");
        this.registerHomeKey();
    }

    @Override
    public void onStop() {
        LogUtils.info(TAG, "onStop");
        super.onStop();
        // Stop work that may be slow runs on the message thread pool rather than the main thread.
        MsgThreadExecutor.getInstance().execute(() -> this.handleStopInBackground());
        this.exitInputBarWidget();
        AudioVideoUtil.setMessageChatInBack(true);
        FloatVideoPlayManager.getInstance().closeFloatingWindow();
        AudioVideoUtil.stopAudioConvertListen(this.mMessageListAdapter.getData(),
                this.mMessageListAdapter.getCacheAudioConvertDatasMap());
        this.unregisterHomeKey();
        AudioPlayer.getInstance().stopAudioPlayer();
    }

    @Override
    public void onSwipePerformed(int pos) {
        this.messageReply(pos, true);
    }

    /**
     * Swipe changed callback.
     *
     * @param isSwipe true: swipeAble is true
     */
    @Override
    public void onSwipe(boolean isSwipe) {
        if (this.mLayoutManager == null) {
            return;
        }
        // A very long text bubble being visible always disables swipe on the layout manager,
        // whatever isSwipe is.
        if (!this.mIsVeryLongTextMessageBubbleVisible) {
            this.mLayoutManager.isSwiped(isSwipe);
        } else {
            this.mLayoutManager.isSwiped(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUpdateMessageFileDb(UpdateMessageFileDbEvent event) {
        if (event == null) {
            return;
        }
        // Runs on a background thread. If the id maps to no valid position, getMessageItem returns
        // empty and nothing is updated.
        int position = this.mMessageListAdapter.getAudioPositionByMessageId(event.getMsgId());
        this.mMessageListAdapter.getMessageItem(position)
                .ifPresent(item -> this.getContract().updateMessageValueDb(new MessageItemTuple(item), position,
                        event.getPath(), event.getName(), event.getSize(), event.getType()));
    }

    /**
     * Process video msg callback.
     *
     * @param videoAvailableEvent videoAvailableEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoAvailable(VideoAvailableEvent videoAvailableEvent) {
        if (videoAvailableEvent == null || !videoAvailableEvent.getIsVideoMsg()) {
            LogUtils.info(TAG, "the video msg not process");
            return;
        }
        LogUtils.info(TAG, "process video msg event, msg id is " + videoAvailableEvent.getMsgId());
        FragmentActivity activity = this.getActivity();
        if (ActivityHelper.isActivityActive(activity)) {
            // The event's message id is compared with the activity hash code, so only the activity
            // that asked for the video gets the result intent.
            int hashCode = activity.hashCode();
            if (hashCode == videoAvailableEvent.getMsgId()) {
                MessageUtils.getVideoMsgResult(videoAvailableEvent, this.mContext)
                        .ifPresent(intent -> this.startActivity(intent));
            }
        }
    }

    /**
     * window focus change.
     *
     * @param hasFocus has focus
     */
    public abstract void onWindowFocusChanged(boolean hasFocus);
}
