package com.huawei.message.chat.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.user.model.ReportMsgItem;
import com.huawei.himsg.coordination.ShareInfo;
import com.huawei.himsg.events.CancelDownloadMediaEvent;
import com.huawei.himsg.events.RevokeMsgEvent;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.report.UserRestrictHelper;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.logic.MessageFileContract;
import com.huawei.message.chat.logic.SingleChatContract;
import com.huawei.message.chat.logic.SingleChatPresenter;
import com.huawei.message.chat.swipetoreply.ISwipeControllerActions;
import com.huawei.message.chat.ui.audio.AudioPlayModeHintView;
import com.huawei.message.chat.ui.audio.ChatVoiceHintView;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.chat.ui.statusmanage.SuspendedWindowStatusProcess;
import com.huawei.message.chat.utils.AudioPlayer;
import com.huawei.message.chat.utils.AudioVideoUtil;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageCommonUtils;
import com.huawei.message.chat.utils.MessageListScrollHelper;
import com.huawei.message.chat.utils.MessageReportUtil;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.message.chat.utils.blocklist.BlockType;
import com.huawei.message.wallpaper.ui.WallpaperImageView;
import com.huawei.preview.event.DownloadBeginEvent;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwrecyclerview.widget.HwOnOverScrollListener;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Common chat fragment
 * MessageChatFragment
 */
public abstract class MessageChatFragment extends Fragment
        implements BaseView<SingleChatPresenter, SingleChatContract.View>, MessageFileContract.View, ISwipeControllerActions {
    protected String mPeerAccountId;

    protected String mComId;

    protected long mThreadId;

    protected Context mContext;

    protected Activity mActivity;

    MessageChatHandler mMessageChatHandler;

    protected HwRecyclerView mMessageRecyclerView;

    protected MessageListAdapter mMessageListAdapter;

    QuickScrollLayoutManager mLayoutManager;

    protected boolean isSupportDragDrop = true;

    HwProgressBar mLoadingLayout;

    BlockType mIsMasked = BlockType.UNKONWN;

    boolean mIsStrange;

    boolean mIsSearchTarget = false;

    boolean mIsReplyTarget;

    int mSpecificMsgPos = -1;

    MessageItem mDraftMessage;

    String mThreadInputState = "";

    int mThreadType;

    ChatVoiceHintView mVoiceHintView;

    View mHintCoverView;

    private ImageView mAudioPlayIcon;

    AudioPlayModeHintView mAudioPlayModeLayout;

    int mClickTipsStatus = 0;

    boolean mIsStealthModeWhenQuit = false;

    boolean isStartForEvidence;

    private boolean isShowIcon;

    float mTouchDownX;

    float mTouchDownY;

    float mDistanceX;

    float mDistanceY;

    private boolean mIsSlideLeft;

    private boolean mIsFromToolBarClick = false;

    private boolean mIsBurningSwitchOn = false;

    protected InputBarWidgetHelper mInputBarWidget;

    private TextView mBurningCheckboxTxt;

    private boolean isAudioConverting;

    private UserRestrictHelper.UserRestrictListener mUserRestrictListener = this::onUserRestrictEnd;

    protected FragmentTouchListener mFragmentTouchListener;

    protected MessageChatCaptureHandler mMessageChatCaptureHandler;

    protected ConstraintLayout mSubRootLayout;

    AlertDialog mErrorDialog;

    AlertDialog mDeleteProcessDialog;

    ProgressDialog mLoadingDialog;

    private final Observer mContractsObserver = this::onContract;

    private ImageView mMuteIcon;

    protected WallpaperImageView mWallpaper;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MessageUtils.onReceive(context, intent);
        }
    };

    private boolean isKeyBoardShow = false;

    private long mOperateWindowShowMsgId = -1L;

    private boolean mIsFromPlayAudio = false;

    private boolean mIsExecuteOnResume = true;

    private List<ImageView> mMapImageViewList = new ArrayList<>();

    private static final String TAG;

    private final ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = this::onGlobalLayoutChanged;

    /**
     * Scroll to the given message position, or highlight it when it is already fully visible.
     *
     * @param position message position
     */
    public void scrollToSpecificPosition(int position) {
        // Negative positions mean no target and are ignored before the layout manager is queried.
        if (position < 0) {
            return;
        }
        int lastItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
        int firstItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        LogUtils.info(TAG, "scrollToSpecificPosition. position:" + position + ", firstItemPosition:"
                + firstItemPosition + ",lastItemPosition:" + lastItemPosition);
        // A fully visible target is highlighted in place, with no scroll and without recording
        // mSpecificMsgPos.
        if (position <= lastItemPosition && position >= firstItemPosition) {
            MessageChatHelper.setTargetItemBackground(position, mLayoutManager, mMessageRecyclerView, mContext);
            return;
        }
        MessageListScrollHelper.moveToPosition(mMessageRecyclerView, position, true);
        mIsReplyTarget = position <= lastItemPosition;
        // Left true only when the target lies above the visible range, so the scroll listener can
        // tell an upward jump from a downward one.
        this.mSpecificMsgPos = position;
    }

    public static void accessReloadMessageList(MessageChatFragment fragment, int first, int second) {
        fragment.reloadMessageList(first, second);
    }

    public static void accessSetTipsViewOnClickListener(MessageChatFragment fragment, long messageId) {
        fragment.setTipsViewOnClickListener(messageId);
    }

    public static void accessShowNoMessageView(MessageChatFragment fragment) {
        fragment.showNoMessageView();
    }

    public static void accessShowTipsViewOnDataChange(MessageChatFragment fragment, List list, int count) {
        fragment.showTipsViewOnDataChange(list, count);
    }

    public static void accessUpdateCountDownTime(MessageChatFragment fragment, int time) {
        fragment.updateCountDownTime(time);
    }

    public static String accessTag() {
        return TAG;
    }

    /**
     * Adapt burning checkbox text size for large font scale
     */
    private void adapterOlderPersonFont() {
        // Above a font scale of 1.45, the size goes through the one-argument setTextSize, which
        // Android treats as sp like the other branch.
        if (DensityUtils.getFontSizeScale() > 1.45F) {
            mBurningCheckboxTxt.setTextSize(14.0F);
        } else {
            mBurningCheckboxTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        }
    }

    private void addOnFlingListener() {
        mMessageRecyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                return accessHandleFling(MessageChatFragment.this);
            }
        });
    }

    private void addOnGlobalLayoutListener() {
        // The listener is attached only while the fragment is attached to an activity, and it
        // observes the whole window's decor view.
        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver()
                    .addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    /**
     * Init IM chat
     *
     * @param view Fragment view.
     */
    private void init(View view) {
        mMuteIcon = (ImageView) view.findViewById(R.id.chat_no_bother);
        mVoiceHintView = (ChatVoiceHintView) view.findViewById(R.id.chat_message_voice_hint);
        mAudioPlayModeLayout = (AudioPlayModeHintView) view.findViewById(R.id.audio_play_mode_view);
        mAudioPlayIcon = (ImageView) view.findViewById(R.id.audio_speaker_play);
        mHintCoverView = view.findViewById(R.id.im_chat_message_hint_cover);
        mLoadingLayout = (HwProgressBar) view.findViewById(R.id.progressBar);
        mSubRootLayout = (ConstraintLayout) view.findViewById(R.id.message_chat_root_subbg_layout);
        mWallpaper = (WallpaperImageView) view.findViewById(R.id.my_background);
        MessageCommonUtils.setDisplayCutoutAdapter(mContext, mActivity, mSubRootLayout, mInputBarWidget);
        // The order below matters: the capture handler needs mInputBarWidget, the touch listener
        // is an inner instance of that handler, and the recycler view is set up before drag
        // support is enabled on its adapter.
        isShowIcon = false;
        refreshChatTitle();

        mMessageChatCaptureHandler = new MessageChatCaptureHandler(this, mInputBarWidget);
        mFragmentTouchListener = mMessageChatCaptureHandler.new FragmentTouchListenerImp();
        Activity activity = getActivity();
        if (activity instanceof MessageChatActivity) {
            ((MessageChatActivity) activity).registerFragmentTouchListener(mFragmentTouchListener);
        }
        if (activity instanceof MessageBoardActivity) {
            ((MessageBoardActivity) activity).registerFragmentTouchListener(mFragmentTouchListener);
        }

        initAccountId2UserMap();
        initMessageRecyclerView(view);
        initBurningView(view);
        if (mMessageListAdapter != null) {
            mMessageListAdapter.setSupportDrag(true);
        }
        initChat();
        initNewMessagesTipsView(view);
        showNewMessagesTipView();

        queryThreadMinMsgId(false);
        swipeToReply();
    }

    /**
     * Add message RecyclerView scroll and over scroll listeners
     */
    private void addScrollListener() {
        mMessageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isShowMenu = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                HwRecyclerView messageRecyclerView = mMessageRecyclerView;
                if (messageRecyclerView != null) {
                    messageRecyclerView.setChainAnimationEnabled(true);
                }
                LogUtils.info(TAG, new StringBuilder().append("onScrollStateChanged. newState:").append(newState).append(",mIsReplyTarget:").append(mIsReplyTarget).append(", isClickTips:").append(mClickTipsStatus).append(", isSearch:").append(mIsSearchTarget).toString());
                updateRecyclerViewState(MessageChatFragment.this, newState);
                recyclerviewScrollHideKeyBoard(MessageChatFragment.this, newState);
                MessageUtils.startVibratorForAudioEmoji(mMessageListAdapter, getActivity());
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Runs only when scrolling settles, and the returned flag is stored back, so
                    // the select handle menu is shown at most once per scroll.
                    isShowMenu = accessHandleScroll(MessageChatFragment.this, isShowMenu);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The flag value from before this scroll step is passed on, so the first
                // onScrolled call of a gesture still sees false.
                recyclerViewScrolled(MessageChatFragment.this, recyclerView, dy, isShowMenu);
                // Any scroll movement re-arms the flag, so the next idle state shows the menu
                // again.
                isShowMenu = true;
            }
        });
        mMessageRecyclerView.addOverScrollListener(new HwOnOverScrollListener() {
            @Override
            public void onOverScrollStart() {
            }

            @Override
            public void onOverScrolled(float overScroll) {
                // Select handles are hidden while the list is pulled past its edge and brought
                // back when the over-scroll ends.
                mMessageListAdapter.hideSelectHandleView();
            }

            @Override
            public void onOverScrollEnd() {
                mMessageListAdapter.showSelectHandleMenu();
            }
        });
    }

    /**
     * Enter comment reply mode when the draft message is a comment reply
     */
    private void checkAndInitCommentReply() {
        if (isInCommentReplyMode()) {
            return;
        }
        // Only a draft with message option 11 starts comment reply mode. The check above stops it
        // from being entered twice.
        if (mDraftMessage != null && mDraftMessage.getMsgOpt() == 11) {
            LogUtils.info(TAG, "init comment reply from draft");
            setCommentReplyMode(true);
            // A fresh Bundle is set only when the fragment has none. Otherwise the existing
            // arguments are changed in place.
            Bundle arguments = getArguments();
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putString("storyCommentContent", mDraftMessage.getCommentBody());
            arguments.putString("storyCommentId", mDraftMessage.getStoryCommentId());
            arguments.putString("storyTopicId", mDraftMessage.getStoryTopicId());
            if (getArguments() == null) {
                setArguments(arguments);
            }
            // The saved input state and the draft quote are cleared, so the draft is not also
            // restored as a normal quoted reply.
            MessageChatHelper.saveThreadInputState(mContext, mThreadId, "");
            mThreadInputState = "";
            clearDraftQuoteGlobalMessageId();
        }
    }

    /**
     * Check DeviceChat Error
     *
     * @param messageItem message id
     * @param errorCode error code
     * @return whether the error was shown
     */
    private boolean checkDeviceChatError(long messageItem, int errorCode) {
        if (mThreadType == 50) {
            LogUtils.info(TAG, "checkDeviceChatError errorCode:" + errorCode);
            // For thread type 50, errors 604 and 613 are always shown. Other codes are shown only
            // when a message id was saved for this thread and code.
            if (errorCode == 604 || errorCode == 613) {
                updateDeviceChatError(messageItem, errorCode);
                return true;
            } else {
                // The key is "threadId,errorCode", with a default of -1, so a code with no saved
                // entry never matches a real message id.
                Long lastMsgId = SharedPreferencesHelper.getLong(AppHolder.getInstance().getContext(), mThreadId + "," + errorCode, Long.valueOf(-1L));

                // Show the error again only for the message it was saved for.
                if (lastMsgId == messageItem) {
                    updateDeviceChatError(messageItem, errorCode);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clear the peer composing state after a delay when composing
     *
     * @param state input state
     */
    private void clearComposingStateDelayed(int state) {
        // Any pending clear is dropped first, so only the latest input state controls the timer.
        if (mMessageChatHandler.hasMessages(100)) {
            mMessageChatHandler.removeMessages(100);
        }
        // Only state 1 starts a new 10 second timer. Any other state just cancels the pending
        // clear.
        if (state == 1) {
            mMessageChatHandler.sendEmptyMessageDelayed(100, 10000L);
        }
    }

    private void clearMapCache() {
        if (mMapImageViewList.isEmpty()) {
            return;
        }
        LogUtils.info(TAG, "clearMapCache size = " + mMapImageViewList.size());
        for (ImageView imageView : mMapImageViewList) {
            // Context validity is checked for each view, because Glide.with fails on a destroyed
            // activity. The list is cleared either way.
            if (ActivityHelper.isValidContext(mContext)) {
                Glide.with(mContext).clear(imageView);
            }
        }
        mMapImageViewList.clear();
    }

    private void defaultActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info(TAG, "defaultActivityResult. requestCode: " + requestCode);
        // The evidence result is handled before the switch, and the remaining request codes do
        // nothing when no case matches.
        if (requestCode == 113) {
            handleSelectEvidence(data);
            return;
        }
        switch (requestCode) {
            case 106:
                // The send flag is set before sending a location or contact message, but not for a
                // number selection or a file jump.
                setMsgSendFlag(true);
                handleMessageLocationResult(data);
                break;
            case 107:
                MessageChatHelper.jumpToSpecFileMessage(data, mMessageListAdapter, mMessageRecyclerView);
                break;
            case 108:
                setMsgSendFlag(true);
                handlePickContactResult(data);
                break;
            case 109:
                handleSelectContactNumberResult(data);
                break;
            default:
                break;
        }
    }

    private void dismissErrorDialog() {
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
        }
        if (mDeleteProcessDialog != null && mDeleteProcessDialog.isShowing()) {
            mDeleteProcessDialog.dismiss();
        }
        // Only the error dialog reference is set to null. The delete dialog is dismissed but its
        // reference is kept.
        mErrorDialog = null;
    }

    private void dismissWaitDialogForShare() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            // The reference is set to null only when the dialog was showing. A dialog that is not
            // showing stays referenced.
            mLoadingDialog = null;
        }
    }

    private void enterMultiSelectForEvidence(List<ReportMsgItem> list) {
        refreshEvidenceTitle();
        SuspendedWindowStatusProcess.getInstance().configEvidenceMode(list, mMessageListAdapter);
    }

    private void exitInputBarWidget() {
        if (mInputBarWidget != null) {
            mInputBarWidget.getContract().destroyAudioRecord();
            // The stealth state is read after the audio recording is destroyed and is kept for use
            // after the fragment quits.
            mIsStealthModeWhenQuit = mInputBarWidget.getContract().isInStealthMode();
            MessageChatHelper.checkInputBarWidgetExitScene(mContext, mMessageListAdapter, mIsFromToolBarClick,
                    mInputBarWidget);
        }
    }

    private int getMsgOptType() {
        if (isInStealthMode()) {
            // In stealth mode the option type depends on the burning switch (5 when on, 6 when
            // off). Outside stealth mode it is always 1.
            return mIsBurningSwitchOn ? 5 : 6;
        }
        return 1;
    }

    private String getWallPaperId() {
        // Thread type 10 keys the wallpaper by mComId; every other type keys it by the peer
        // account id.
        return mThreadType == 10 ? mComId : mPeerAccountId;
    }

    private void handleDataFromThirdApp(@NonNull Intent intent) {
        // Third-party data is processed only through the storage permission check, which runs the
        // callback.
        PermissionsUtil.checkExternalStoragePermission(() -> processDataFromThirdApp(intent), mContext);
    }

    /**
     * Send dragged-in content unless the current chat state does not allow it
     *
     * @param shareInfo dragged content
     */
    private void handleDragAndDrop(ShareInfo shareInfo) {
        // The message is obtained before the checks but is sent only when none of them apply. The
        // checks run in order: blocked, multi-select, drag not supported, stealth mode, and the
        // first match shows its toast.
        Message message = mMessageChatHandler.obtainMessage(210);
        message.obj = shareInfo;
        if (BlockType.BLOCK.equals(mIsMasked)) {
            Toast.makeText(mContext, R.string.im_message_shield_the_other_party, Toast.LENGTH_SHORT).show();
        } else if (isInMultiSelectMode()) {
            Toast.makeText(mContext, R.string.im_drag_in_support_multiples_tips, Toast.LENGTH_SHORT).show();
        } else if (!isSupportDragDrop) {
            Toast.makeText(mContext, R.string.im_message_unsupport_drag_tips, Toast.LENGTH_SHORT).show();
        } else if (isInStealthMode()) {
            Toast.makeText(mContext, R.string.im_drag_support_stealth_tips, Toast.LENGTH_SHORT).show();
        } else {
            mMessageChatHandler.sendMessage(message);
        }
    }

    /**
     * Refresh audio convert flash and show the select handle menu once
     *
     * @param isShowMenu whether the menu should be shown
     * @return new menu flag
     */
    private boolean handleScroll(boolean isShowMenu) {
        int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        AudioVideoUtil.setAudioConvertPositionFlash(mLayoutManager, mMessageRecyclerView, mMessageListAdapter,
            firstVisibleItemPosition, isAudioConverting);
        // The menu is shown only when a scroll happened since the last idle state; the flag is
        // then reset to false.
        if (isShowMenu) {
            mMessageListAdapter.showSelectHandleMenu();
            isShowMenu = false;
        }
        return isShowMenu;
    }

    private void handleSelectEvidence(Intent intent) {
        boolean isChatFragmentReport = IntentHelper.getBooleanExtra(intent, "chat_fragment_report", false);
        LogUtils.info(TAG, "isChatFragmentReport:" + isChatFragmentReport + "mIsStrange:" + mIsStrange);
        // With no adapter, nothing is undone, including evidence mode and isStartForEvidence.
        if (mMessageListAdapter == null) {
            return;
        }
        mMessageListAdapter.exitCheckEvidenceMode();
        // If the report did not start from the chat fragment, the host activity closes. Otherwise
        // evidence mode is left and the list may scroll back to the bottom.
        if (!isChatFragmentReport) {
            ActivityHelper.finishActivityNotAnimate(getActivity());
        } else {
            isStartForEvidence = false;
            MessageReportUtil.setEvidenceFlag(getActivity());
            cancelUpdateToolBar(false);
            judgeScrollToBottomByLastItem();
        }
    }

    /**
     * Mark a horizontal swipe when the move is mostly sideways
     *
     * @param event touch event
     */
    private void hanledSlideLeftSate(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // The distance is measured from the stored touch-down point, so mTouchDownX and
        // mTouchDownY must be set on ACTION_DOWN before any move is handled.
        mDistanceX = x - mTouchDownX;
        mDistanceY = y - mTouchDownY;
        // A move counts as a sideways swipe only when it goes more than 80 px horizontally and
        // less than 240 px vertically. For example, dx = 100 and dy = 50 is a swipe, and dx = 100
        // and dy = 300 is not.
        if (Math.abs(mDistanceY) < 240.0F && Math.abs(mDistanceX) > 80.0F) {
            mLayoutManager.isSwiped(true);
            mIsSlideLeft = true;
        } else {
            mLayoutManager.isSwiped(false);
            mIsSlideLeft = false;
        }
    }

    private void hideVoiceInputHint() {
        mHintCoverView.setVisibility(View.GONE);
        mVoiceHintView.hideVoiceInputHint();
    }

    /**
     * Cancel all download file consumer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(CancelDownloadMediaEvent mediaEvent) {
        if (mediaEvent != null && mediaEvent.getMessageId() != 0) {
            long messageId = mediaEvent.getMessageId();
            // Cancelling runs on a worker thread. An id of 0 or a null event is logged and
            // ignored.
            ThreadExecutor.getInstance().execute(() -> cancelDownloadFile(messageId));
        } else {
            LogUtils.error(TAG, new StringBuilder().append("message is error:").append(mediaEvent == null).toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(RevokeMsgEvent mediaEvent) {
        if (mediaEvent == null) {
            LogUtils.error(TAG, "onGetMessage, event is null.");
            return;
        }
        // Playback stops only when the revoked message is the one the shared player is playing
        // now.
        if (AudioPlayer.getInstance().getAudioMessageId() != mediaEvent.getMessageId()) {
            LogUtils.error(TAG, "onGetMessage, MessageId match failed.");
            return;
        }
        AudioVideoUtil.onStopFindNextAudio(true);
        AudioPlayer.getInstance().stopAudioPlayer();
    }

    /**
     * Get the file corresponding to downloadMessage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(DownloadBeginEvent downloadEvent) {
        if (downloadEvent == null) {
            LogUtils.error(TAG, "onGetMessage, message is null.");
            return;
        }
        LogUtils.info(TAG, new StringBuilder().append("onGetMessage, message id is ").append(downloadEvent.getMediaId()).toString());
        // A media id that does not parse into a FileMediaKey is skipped without an error.
        FileMediaKey fileMediaKey = JsonUtils.fromJson(downloadEvent.getMediaId(), FileMediaKey.class);
        if (fileMediaKey != null) {
            downloadFile(fileMediaKey);
        }
    }

}
