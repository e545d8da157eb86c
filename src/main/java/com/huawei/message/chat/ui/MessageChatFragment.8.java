package com.huawei.message.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.MultiWindowUtils;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.inf.IMessageManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.report.UserRestrictHelper;
import com.huawei.himsg.story.model.StoryLaunchInfo;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.GroupUtils;
import com.huawei.himsg.utils.StatusBarUtils;
import com.huawei.himsg.utils.ThreadUtils;
import com.huawei.hiriskcontrollib.report.MsgCheckResult;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.GuideTipsPresenter;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.platformapi.message.redpacket.RedPktHelperApi;
import com.huawei.meetime.util.AppConfig;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.agdservice.AgdManager;
import com.huawei.message.chat.logic.MessageFileContract;
import com.huawei.message.chat.logic.MessageFileViewAgent;
import com.huawei.message.chat.logic.SingleChatContract;
import com.huawei.message.chat.logic.SingleChatPresenter;
import com.huawei.message.chat.swipetoreply.ISwipeControllerActions;
import com.huawei.message.chat.swipetoreply.SwipeControllerInfo;
import com.huawei.message.chat.ui.event.ChangeAudioPlayModeEvent;
import com.huawei.message.chat.ui.event.NeedKeepScreenOnEvent;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.chat.ui.statusmanage.SuspendedWindowStatusProcess;
import com.huawei.message.chat.utils.AudioPlayer;
import com.huawei.message.chat.utils.FloatVideoPlayManager;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageCommonUtils;
import com.huawei.message.chat.utils.MessageInputBarHelper;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.message.chat.utils.RestoresSysAppUtils;
import com.huawei.message.threads.logic.ThreadSplitScreenHelper;
import com.huawei.message.wallpaper.ui.WallpaperImageView;
import com.huawei.moments.story.adapter.CommentClickEvent;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.user.avatar.AvatarLoader;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base fragment for one chat screen. Subclasses decide blocking, restriction and delayed input-bar
 * setup. onCreate reads arguments and starts data loading; onCreateView builds the views and then
 * releases mUpdateThreadCount.
 */
public abstract class MessageChatFragment extends Fragment implements BaseView<SingleChatPresenter,
    SingleChatContract.View>, MessageFileContract.View, ISwipeControllerActions {
    private static final String TAG = MessageChatFragment.class.getSimpleName();
    protected Context mContext;
    protected Activity mActivity;
    protected ConstraintLayout mRootLayout;
    protected long mThreadId;
    protected int mDeviceType;
    protected String mComId;
    protected HwRecyclerView mMessageRecyclerView;
    protected MessageListAdapter mMessageListAdapter;
    QuickScrollLayoutManager mLayoutManager;
    protected InputBarWidgetHelper mInputBarWidget;
    protected String mPeerAccountId;
    String mPeerPhoneNumber;
    String mContactName;
    String mLocalPhoneNumber;
    boolean mIsLoadingMore;
    private View mRoot;
    int mThreadType;
    long mThreadTag;
    // for strange chat
    boolean mIsStrange;
    String mUserNickName;
    boolean mIsReplyTarget;
    private boolean mIsCommentReply;
    String mUserId;
    MessageFileViewAgent mMessageFileAgent;
    protected boolean mIsUserRestrict = false;
    protected boolean mIsFirstFromNotifyActionReply = false;
    protected boolean mIsNewConversation;
    String mNotifyAction;
    protected String mWallPaperUri;
    boolean mIsUserInGroup = false;
    boolean mIsCancelDialog = false;
    // for search
    boolean mIsSearchTarget = false;
    boolean mIsJumpSelectActivity;
    boolean mIsEnterP2pChat = false;
    boolean mIsCleanedMessage = false;
    long mSpecificMsgId = -1;
    // for ui chat mode
    int mChatType;
    boolean mIsFirstFromSearch = false;
    String mThreadInputState = "";
    boolean mIsMySelfDevice = false;
    private SwipeControllerInfo swipeControllerInfo;
    private boolean mIsSlideLeft;
    private Locale mCurrentLocale;
    boolean mIsSupportChatMenu = false;
    String mFirstComId;
    int mUnReadMsgCount = -1;
    boolean isFirstTimeEnterPage = true;
    private boolean mIsFromToolBarClick = false;
    private boolean mIsChatFragmentShown = true;
    MessageChatHandler mMessageChatHandler;
    MessageChatHelper mMessageChatHelper;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    protected WallpaperImageView mWallpaper;
    // for story from chat
    protected StoryLaunchInfo storyLaunchInfo;
    protected GuideTipsPresenter mGuideTipsPresenter;
    IGroupManager mGroupManager;

    // for evidence checked message
    private MsgCheckResult mCheckMsgsForEvidence;
    boolean isStartForEvidence;
    private boolean mIsFromBackClick;
    private boolean mIsNeedRefreshForEvidence;

    private MessageContentResizer mContentResizer;

    private int mEnterFromWhere = 0;
    protected MessageChatCaptureHandler mMessageChatCaptureHandler;
    private boolean mIsBurningSwitchOn = false;
    private int mUiMode = -1;
    /**
     * Created with a count of one in onCreate and counted down at the end of onCreateView.
     * Anything that awaits it waits until the view hierarchy and adapter exist.
     */
    private CountDownLatch mUpdateThreadCount;

    private UserRestrictHelper.UserRestrictListener mUserRestrictListener;

    public void initValues() {
        mThreadId = BundleHelper.getLong(getArguments(), "thread_id", 0);
        mIsStrange = BundleHelper.getBoolean(getArguments(), "is_stranger", false);
        mComId = BundleHelper.getString(getArguments(), "recipient_id", "");
        mFirstComId = BundleHelper.getString(getArguments(), "first_recipient_id", "");
        mPeerPhoneNumber = BundleHelper.getString(getArguments(), "phone_number", "");
        mPeerAccountId = BundleHelper.getString(getArguments(), "account_id", "");
        mThreadType = BundleHelper.getInt(getArguments(), "thread_type", 0);
        mDeviceType = BundleHelper.getInt(getArguments(), "device_type",
                DeviceTypeEnum.UNKNOWN.ordinal());
        mChatType = BundleHelper.getInt(getArguments(), "chat_type", 0);
        mUserId = AccountUtils.getAccountId(getActivity());
        initSubView();
        mIsUserRestrict = UserRestrictHelper.getInstance().isUserRestrict(mContext);
        LogUtils.info(TAG, new StringBuilder().append("initValues. mThreadId: ").append(mThreadId).append(
            ", mPeerPhoneNumber:").append(LogUtils.toLogSafePhoneNumber(mPeerPhoneNumber)).append(
                ", deviceType:").append(mDeviceType).toString());
        // A thread id of 0 means the caller did not name a thread. The database lookup by peer
        // number, account id, com id and thread type may fill it in through handleQueriedThread.
        if (mThreadId == 0) {
            MessageDbManager.getInstance().queryThreadByComIdThreadType(mPeerPhoneNumber, mPeerAccountId, mComId,
                    mThreadType).ifPresent(this::handleQueriedThread);
        }
        // This must run after the lookup above. A conversation is new only when no stored thread
        // was found either.
        mIsNewConversation = mThreadId == 0;
        mContactName = BundleHelper.getString(getArguments(), "recipient_name", "");
        // When no recipient name is passed, the name is loaded synchronously from the avatar cache
        // for mPeerAccountId.
        if (TextUtils.isEmpty(mContactName)) {
            LogUtils.info(TAG, "init contact name from group member");
            mContactName = AvatarLoader.getInstance(mContext).loadAccountNameSync(mPeerAccountId);
        }
        mContactName = checkMeetimeTeamContactName(mContext, mContactName);
        mUserNickName = BundleHelper.getString(getArguments(), "user_nick_name", "");
        // This stays null when no message manager or current user is available, so readers must
        // allow a null local number.
        mLocalPhoneNumber = HiMsgManagerFactory.getMessageInstance()
                .flatMap(IMessageManager::getCurrentUser)
                .map(User::getNormalNum)
                .orElse(null);
        mSpecificMsgId = BundleHelper.getLong(getArguments(), "search_message_id", -1);
        // Only a positive search_message_id counts as coming from search. The default of -1 and a
        // value of 0 both leave this false.
        mIsFirstFromSearch = mSpecificMsgId > 0;
        mIsEnterP2pChat = BundleHelper.getBoolean(getArguments(), "p2p_action_enter_p2p_chat", false);

        mThreadTag = BundleHelper.getLong(getArguments(), "group_tag", 0L);
        initStoryValues(getArguments());
        // The split-screen thread id is only published while split display is supported and in
        // front. Otherwise any earlier value is left in place.
        if (DisplayShareUtils.isSupportSplitAndInFront(mContext)) {
            ThreadSplitScreenHelper.setSplitThreadId(mThreadId);
        }
    }

    public boolean isFromBackClick() {
        return mIsFromBackClick;
    }

    public boolean isGroup() {
        return false;
    }

    public boolean isInBurningMode() {
        return mIsBurningSwitchOn;
    }

    public boolean isInCommentReplyMode() {
        // Comment-reply mode needs all three: the flag, story support in the app config, and the
        // input bar not being in stealth mode.
        return mIsCommentReply && AppConfig.getInstance().isSupportStatusStoryFeature()
                && !isInStealthMode();
    }

    /**
     * The input bar may not exist yet, for example before onCreateView or when its setup is
     * delayed. Each mode query then reports false instead of failing.
     */
    public boolean isInFullScreenMode() {
        if (mInputBarWidget == null) {
            return false;
        } else {
            return mInputBarWidget.getContract().isFullScreenTypein();
        }
    }

    public boolean isInMultiSelectMode() {
        return MessageChatHelper.isInMultiSelectMode(mMessageListAdapter);
    }

    public boolean isInStealthMode() {
        if (mInputBarWidget == null) {
            return false;
        } else {
            return mInputBarWidget.getContract().isInStealthMode();
        }
    }

    public boolean isInTrajectoryMapMode() {
        return MessageChatHelper.isInTrajectoryMapMode(mMessageListAdapter);
    }

    public boolean isItemSwiping() {
        return MessageItemUtil.isItemSwiping(swipeControllerInfo, mIsSlideLeft);
    }

    public boolean isLoadingAction() {
        return mIsNeedRefreshForEvidence;
    }

    public boolean isLoadingMore() {
        return mIsLoadingMore;
    }

    public abstract boolean isMessageBlocked();

    public boolean isMySelfDevice() {
        return mIsMySelfDevice;
    }

    public abstract boolean isNeedInitInputBarWidgetDelay();

    public boolean isReplyTarget() {
        return mIsReplyTarget;
    }

    public abstract boolean isRestrict();

    public boolean isSearchTarget() {
        return mIsSearchTarget;
    }

    public boolean isShowingExtentions() {
        return mInputBarWidget != null ? mInputBarWidget.getContract().isShowingPanel() : false;
    }

    public boolean isStartForEvidence() {
        return isStartForEvidence;
    }

    public boolean isStrangerChat() {
        return mIsStrange;
    }

    public boolean isSupportChatMenu() {
        return mIsSupportChatMenu;
    }

    public boolean isThreadCleaned() {
        return mIsCleanedMessage;
    }

    public boolean isThreadSubEntry() {
        return ThreadUtils.getSubEntry(mThreadTag);
    }

    public boolean isUserRestrict() {
        return mIsUserRestrict;
    }

    public boolean isWatch() {
        return false;
    }

    public void judgeScrollToBottomByLastItem() {
        MessageChatHelper.judgeScrollToBottomByLastItem(mLayoutManager, this);
    }

    public boolean launchStoryFromChat() {
        if (storyLaunchInfo == null) {
            return false;
        }
        return MessageCommonUtils.launchStoryFromChat(mContext, storyLaunchInfo, getActivity());
    }

    /**
     * The reply target is looked up by chatType from the adapter. The reply may go ahead with a
     * null item when the adapter has none.
     */
    public void messageReply(int chatType, boolean isCommentReply) {
        if (mInputBarWidget == null) {
            return;
        }
        mInputBarWidget.messageReply((MessageItem) mMessageListAdapter.getMessageItem(chatType).orElse(null),
                chatType, isCommentReply);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LogUtils.info(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        // Clear these flags first, for every result including cancelled ones, so a returning
        // activity never leaves a stale toolbar-click or select-activity state behind.
        mIsFromToolBarClick = false;
        mIsJumpSelectActivity = false;
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are only dispatched when the result is OK and carries data. Cancelled or
        // empty results skip all handlers except the 111 check and the restore and Agd hooks
        // below.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 100:
                    setMsgSendFlag(true);
                    handleMessageSelectResult(data, false, false);
                    break;
                case 101:
                    // File results are handled only after the external storage permission check
                    // passes, and inside its callback.
                    PermissionsUtil.checkExternalStoragePermission(() -> handleFileSelectResult(data), mContext);
                    break;
                case 102:
                    handleDataFromThirdApp(data);
                    break;
                case 104:
                    MessageUtils.codeLocate(data, this);
                    break;
                case 160:
                    setMsgSendFlag(true);
                    break;
                // 1006 and 1007 both come back from a gallery pick and share the same handling.
                case 1006:
                case 1007:
                    setMsgSendFlag(true);
                    handleGallerySelectResult(data);
                    break;
                default:
                    defaultActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
        // A cancel on request 111 is recorded as a dismissed dialog. This is checked on its own
        // because the switch above never sees cancelled results.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 111) {
            mIsCancelDialog = true;
        }
        // These two hooks get every result whatever its code, so each must ignore codes it did not
        // start.
        RestoresSysAppUtils.restoresSysAppResult(mContext, requestCode, resultCode);
        AgdManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeAudioPlayModeEvent(ChangeAudioPlayModeEvent event) {
        // A null event is ignored rather than passed on to applyAudioPlayMode.
        Optional.ofNullable(event).ifPresent(this::applyAudioPlayMode);
    }

    public abstract void onClickSendMessageImpl(String inputText);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentClickEvent(CommentClickEvent commentClickEvent) {
        LogUtils.info(TAG, "onCommentClickEvent: ");
        hideExtentionPanel();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        clearMapCache();
        // A split-screen addressed-member edit flag does not survive a configuration change, so it
        // is reset here.
        if (DisplayShareUtils.isSupportSplitAndInFront(mContext) && MessageInputBarHelper
                .getSplitAddressedMemberEditFlag()) {
            MessageInputBarHelper.setSplitAddressedMemberEditFlag(false);
        }
        refreshChatTitle();
        // mCurrentLocale is compared with the new configuration, so the list can be mirrored when
        // the layout direction changes.
        mMessageChatHelper.mirrorLanguageSwitch(mMessageRecyclerView, mMessageListAdapter,
            mCurrentLocale, newConfig);
        if (mInputBarWidget != null) {
            mInputBarWidget.getContract().onConfigurationChanged();
        }
        if (mWallpaper != null && !TextUtils.isEmpty(mWallPaperUri)) {
            String id = getWallPaperId();
            mWallpaper.setImage(mActivity, id, mWallPaperUri);
        }
        refreshSplitLayout(true);
        // Rebind every row after the split layout and locale changes, so item views pick up the
        // new sizes and resources.
        mMessageListAdapter.notifyDataSetChanged();
        // The restore waits 500 ms so that it runs after the relayout caused by the new
        // configuration.
        mMainHandler.postDelayed(this::restoreAfterConfigurationChange, 500);
        if (mMessageChatCaptureHandler != null) {
            // Capture positions are only recomputed on tablets and foldables, where a
            // configuration change can change the usable width.
            if (MessageColumnUtils.IS_TABLET || UiUtils.isFoldScreen(mContext)) {
                mMessageChatCaptureHandler.initViewPosition();
            }
        }
        // Outside message split-screen mode the fragment may be recreated, so the draft and input
        // state are saved now. Inside split-screen mode only the unread state of the current tab
        // is refreshed.
        if (!ThreadSplitScreenHelper.isMessageSplitScreenMode(mContext)) {
            LogUtils.info(TAG, "onConfigurationChanged save draft message.");
            MessageChatHelper.saveDraftMessage(this, mInputBarWidget, mThreadInputState);
            MessageChatHelper.saveThreadInputState(mContext, mThreadId, mThreadInputState);
            // When hosted by an activity other than MessageChatActivity, audio playback and
            // keep-screen-on are stopped on a configuration change.
            if (!(mActivity instanceof MessageChatActivity)) {
                EventBus.getDefault().post(new NeedKeepScreenOnEvent(false));
                AudioPlayer.getInstance().stopAudioPlayer();
            }
        } else {
            int currentTabIndex = ThreadSplitScreenHelper.getCurrentTabIndex();
            ThreadSplitScreenHelper.handleUnreadMessage(mContext, currentTabIndex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate enter");
        mContext = getContext();
        mActivity = getActivity();
        // Without a context or activity nothing is set up, so the later lifecycle methods can meet
        // uninitialised fields.
        if (mContext == null || mActivity == null) {
            return;
        }
        if (DisplayShareUtils.isSupportSplitAndInFront(mContext)) {
            ThreadSplitScreenHelper.setIsMessageChatFragmentVisible(true);
        }
        mMessageChatHelper = new MessageChatHelper();
        // The helper is bound before initValues, because the steps that follow use it through this
        // fragment.
        mMessageChatHelper.bindFragment(this);
        mGroupManager = HiMsgManagerFactory.getGroupInstance().orElse(null);
        mGuideTipsPresenter = new GuideTipsPresenter(mContext);
        // initValues must run before the thread id is handed out below, because it may replace a
        // thread id of 0 with the one found in the database.
        initValues();
        FloatVideoPlayManager.getInstance().setThreadId(mThreadId);
        registerContractsObserver();
        registerBroadcastReceiver();
        mMessageChatHelper.retryDownloadFiledFile(mThreadId);
        setHasOptionsMenu(true);
        setMsgSendFlag(false);
        initPresenter();
        initA2pChatMenuHelper();
        // The listener is registered here; keep any matching removal in step with this
        // registration.
        UserRestrictHelper.getInstance().addUserListener(mUserRestrictListener);
        initPersonificationHelper();
        mUnReadMsgCount = mMessageChatHelper.initUnreadMsgCount(savedInstanceState, this);
        // Defaults to shown when there is no saved state.
        mIsChatFragmentShown = BundleHelper.getBoolean(savedInstanceState, "message_chat_shown",
                true);
        startHandlerThread();
        Intent intent = mActivity.getIntent();
        isStartForEvidence = IntentHelper.getBooleanExtra(intent, "for_chat_evidence", false);
        Parcelable parcel = IntentHelper.getParcelableExtra(intent,
                "for_chat_evidence_checked_messages", null);
        // A missing or wrong-typed extra is replaced by an empty result, so mCheckMsgsForEvidence
        // is never null after onCreate.
        mCheckMsgsForEvidence = parcel instanceof MsgCheckResult
                ? (MsgCheckResult) parcel : new MsgCheckResult();
        mEnterFromWhere = IntentHelper.getIntExtra(intent, "extra_is_from", 0);
        mIsUserInGroup = GroupUtils.isNormalState(IntentHelper.getIntExtra(intent,
                "group_status", 0));
        mUpdateThreadCount = new CountDownLatch(1);
        // Marked as loading before the data request, so scroll-triggered load-more does not start
        // a second load while the first one runs.
        mIsLoadingMore = true;
        initMessageData();
        // create() is called twice. The null check covers only the first call's result.
        if (RedPktHelperApi.create() != null) {
            RedPktHelperApi.create().initRedPacketConfig();
        }
        mUiMode = ChatUtils.getUiMode(mContext);
        LogUtils.info(TAG, "onCreate exit, mUiMode:" + mUiMode + ", mThreadId = " + mThreadId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView enter");
        mRoot = inflater.inflate(R.layout.im_chat_message_fragment, container, false);
        // In message split-screen mode the fragment never fits system windows. Otherwise it does,
        // except on an unfolded foldable that is not in free-form mode.
        if (ThreadSplitScreenHelper.isMessageSplitScreenMode(mContext)) {
            mRoot.setFitsSystemWindows(false);
        } else {
            mRoot.setFitsSystemWindows(!MessageColumnUtils.isFoldScreenAndUnfolded(mContext)
                || MultiWindowUtils.isInHwFreeFormMode(getActivity()));
        }
        initBasicView(mRoot);
        setToolbarBtClickListener();
        // The resizer needs mRootLayout, which initBasicView has just set.
        mContentResizer = new MessageContentResizer(this, mRootLayout);
        initInputBarWidget(mRoot, savedInstanceState);
        initDragDropListener();
        mMessageFileAgent = new MessageFileViewAgent(this);
        mMessageFileAgent.onCreate();
        mMessageChatHandler = new MessageChatHandler(this);
        init(mRoot);
        // A notification "reply" action marks the first entry, so the first reply flow can be told
        // apart from later ones.
        if (!TextUtils.isEmpty(mNotifyAction) && mNotifyAction.equals("reply")) {
            mIsFirstFromNotifyActionReply = true;
        }
        registerClickStatusBar();
        adjustCurveScreen(getActivity(), mRoot);
        initRestrictView();
        initMessageChatCaptureHandler(!isInMultiSelectMode());
        StatusBarUtils.adjustMagicWindow(mContext, mActivity, mRoot);
        // The check avoids registering twice when the view is recreated while the fragment
        // instance is kept.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }
        SuspendedWindowStatusProcess.getInstance().getSavedInstanceStateValue(savedInstanceState,
                mMessageListAdapter);
        // Released only after the adapter, input bar and views are ready. Waiters on the latch
        // rely on this order.
        mUpdateThreadCount.countDown();
        addOnGlobalLayoutListener();
        isFirstTimeEnterPage = false;
        // The evidence title is only refreshed when the screen was started for evidence.
        if (isStartForEvidence && mCheckMsgsForEvidence != null) {
            refreshEvidenceTitle();
        }
        return mRoot;
    }
}
