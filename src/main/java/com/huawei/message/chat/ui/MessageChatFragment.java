package com.huawei.message.chat.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.model.AddressedMemberItem;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadMessageQuery;
import com.huawei.himsg.model.User;
import com.huawei.himsg.report.UserRestrictHelper;
import com.huawei.himsg.story.model.StoryLaunchInfo;
import com.huawei.hiriskcontrollib.report.MsgCheckResult;
import com.huawei.hiuikit.widget.GuideTipsPresenter;
import com.huawei.hiuikit.widget.GuideTipsPresenterKt;
import com.huawei.meetime.util.AppConfig;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.MessageQueryObserver;
import com.huawei.message.chat.logic.MessageFileContract;
import com.huawei.message.chat.logic.MessageFileViewAgent;
import com.huawei.message.chat.logic.SingleChatContract;
import com.huawei.message.chat.logic.SingleChatPresenter;
import com.huawei.message.chat.swipetoreply.ISwipeControllerActions;
import com.huawei.message.chat.swipetoreply.SwipeControllerInfo;
import com.huawei.message.chat.ui.audio.AudioPlayModeHintView;
import com.huawei.message.chat.ui.audio.ChatVoiceHintView;
import com.huawei.message.chat.ui.inputbar.ChatBasicInfoEntity;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.chat.utils.FloatVideoPlayManager;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.message.chat.utils.blocklist.BlockType;
import com.huawei.message.officialaccount.OfficialAccountChatHelper;
import com.huawei.message.officialaccount.serviceaccount.ServiceAccountChatHelper;
import com.huawei.message.personification.utils.PersonificationHelper;
import com.huawei.message.threads.logic.ThreadSplitScreenHelper;
import com.huawei.message.wallpaper.ui.WallpaperImageView;
import com.huawei.preview.event.DownloadUpdateEvent;
import com.huawei.preview.event.MediaUpdateEvent;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base screen for one chat thread. It renders the message list, toolbar and input bar and forwards
 * view events to a SingleChatPresenter. Subclasses supply the concrete input bar through
 * createInputBarWidget().
 */
public abstract class MessageChatFragment extends Fragment
        implements BaseView<SingleChatPresenter, SingleChatContract.View>,
        MessageFileContract.View, ISwipeControllerActions {
    private static final String TAG;

    static {
        TAG = "MessageChatFragment";
    }

    protected ConstraintLayout mRootLayout;

    protected ConstraintLayout mSubRootLayout;

    private static final int SLIDE_MIN_DISTANCE = 80;

    public static final int DELAY_MILLIS = 500;

    private static final int MARKING_SEARCH_DELAY = 1100;

    protected static final long DEFAULT_LONG_VALUE = 0;

    private static final int SELECTED_INDEX_DEFAULT = 1;

    private static final int INVALID_INDEX = -1;

    private static final int DELAY_RESET = 250;

    private static final int BURNING_DESCRIPTION_FONT_SIZE = 14;

    private static final String CHAT_SHOWN_FLAG = "message_chat_shown";

    private static final float DEFAULT_MAX_TEXT_SIZE = 20.0F;

    private static final float NO_MESSAGE_IMAGE_HALF_HEIGHT = 60.0F;

    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    protected Activity mActivity;

    protected Context mContext;

    private HandlerThread mHandlerThread;

    protected MessageListAdapter mMessageListAdapter;

    protected HwRecyclerView mMessageRecyclerView;

    protected LinearLayout mNoMessageView;

    View mBtnJoinLoading;

    HwButton mBtnJoin;

    TextView mTvJoin;

    HwProgressBar mLoadingLayout;

    ProgressDialog mLoadingDialog;

    FrameLayout mMessageListOverScrollContainer;

    AlertDialog mErrorDialog;

    String mPeerPhoneNumber;

    AlertDialog mDeleteProcessDialog;

    AlertDialog mDownloadingDialog;

    AlertDialog mDownloadWarningDialog;

    ChatBasicInfoEntity mChatBasicInfo;

    String mLocalPhoneNumber;

    protected FragmentTouchListener mFragmentTouchListener;

    View mNewMessagesTipsView;

    View mHintCoverView;

    View mStrangerQuickJoinView;

    long mStartDeleteTime;

    View mToolbarCircleBtDot;

    protected View mToolbarCircleBt;

    private int mStartPos;

    View mToolbarCircleTips;

    View mAnimationPanelView;

    TextView mAnimateTextView;

    TextView mNumberView;

    ImageView mDeviceStatusView;

    protected View mToolbarMoreBt;

    ImageView mToolBarBackImage;

    View mToolBarBackLayout;

    ImageView mToolbarMoreImage;

    protected View mToolbarVideoBt;

    ImageView mToolbarVideoImage;

    protected View mToolbarVoiceBt;

    ImageView mToolbarVoiceImage;

    HwProgressBar mToolbarLoading;

    HwScrollbarView mHwScrollbarView;

    protected TextView mRecipientName;

    float mDistanceX;

    float mDistanceY;

    float mTouchDownX;

    float mTouchDownY;

    protected TextView mRecipientPhoneNumber;

    protected WallpaperImageView mWallpaper;

    View mTopHeaderContainter;

    protected ServiceAccountChatHelper mServiceAccountChatHelper;

    protected OfficialAccountChatHelper mOfficialChatHelper;

    protected StoryLaunchInfo storyLaunchInfo;

    protected String mComId;

    int mChatType;

    int mThreadType;

    long mThreadTag;

    protected boolean mIsNewConversation;

    private HomeWatcherReceiver mHomeKeyReceiver;

    private boolean mIsRegistReciver;

    private boolean mIsBrodcastRegist;

    private IntentFilter mFilter;

    boolean mIsSendMsg;

    String mNotifyAction;

    boolean mIsMuteNotification;

    String mContactName;

    protected String mPeerAccountId;

    protected boolean mIsUserRestrict = false;

    boolean mIsMySelfDevice = false;

    int mDelayLoadReasons;

    MessageFileViewAgent mMessageFileAgent;

    MessageQueryObserver mMessageFileViewObserver;

    ThreadMessageQuery mMessageQuery;

    QuickScrollLayoutManager mLayoutManager;

    protected boolean mIsFirstLoad = true;

    protected List<MessageItem> mNeedRemindingUserMessage = new ArrayList<>();

    MessageChatHandler mMessageChatHandler;

    protected MessageChatCaptureHandler mMessageChatCaptureHandler;

    protected final boolean isSupportStoryFeature = AppConfig.getInstance().isSupportStoryFeature();

    boolean mIsLoadingMore;

    String mUserId;

    MessageChatHelper mMessageChatHelper;

    MessageCapabilityManager mMsgCapManager;

    View mChatMultiPartyView;

    View mTopHeaderUserProfileView;

    IGroupManager mGroupManager;

    boolean mIsUserInGroup = false;

    boolean mIsAddressedMemberEdit;

    boolean mIsCancelDialog = false;

    BlockType mIsMasked = BlockType.UNKONWN;

    int mMessageCount = 0;

    long mMinMsgId = 0;

    int mLastMessageCount = 0;

    int mAccessibilityCount = 0;

    boolean mCanLoadMore = true;

    protected String mWallPaperUri;

    long mStartMsgId;

    long mEndMsgId;

    private Bundle mBundle;

    private View mRoot;

    boolean mIsSearchTarget = false;

    int mNewMsgCount;

    boolean mIsStrange;

    boolean mIsServiceAccount;

    String mUserNickName;

    Handler mHandler;

    boolean mIsEnterP2pChat = false;

    boolean mIsCleanedMessage = false;

    private int mChangeType;

    boolean mIsFromUiModeChange = false;

    boolean mIsUpdateFromSetting = false;

    long mSpecificMsgId = -1L;

    int mSpecificMsgPos = -1;

    int mUnReadMsgCount = -1;

    long mFirstUnReadMsgId = -1L;

    private MsgCheckResult mCheckMsgsForEvidence;

    private boolean mIsFromPlayAudio = false;

    boolean isFromGroup = false;

    private MessageContentResizer mContentResizer;

    boolean isStartForEvidence = false;

    boolean mIsFirstFromSearch = false;

    private boolean mIsExecuteOnResume = false;

    AtomicBoolean mIsForbidMsgRead = new AtomicBoolean(false);

    private boolean mIsFromFa;

    boolean mIsReplyTarget = false;

    String mThreadInputState = "";

    private boolean mIsFromToolBarClick = false;

    private boolean isShowIcon;

    private boolean isKeyBoardShow;

    private long mOperateWindowShowMsgId;

    boolean mIsSupportChatMenu = false;

    int mClickTipsStatus = 0;

    volatile boolean mIsFinishDelete = true;

    boolean mIsShowMenu = false;

    boolean mIsQuickJoinCanceled = false;

    boolean mIsStealthModeWhenQuit = false;

    String mFirstComId;

    protected boolean mIsFirstFromNotifyActionReply = false;

    boolean isRefreshedDraft = false;

    boolean mIsMultiChooseCancel = false;

    MessageItem mDraftMessage;

    private CountDownLatch mUpdateThreadCount;

    protected long mThreadId;

    protected int mDeviceType;

    private CheckBox mBurningCheckbox;

    private TextView mBurningCheckboxTxt;

    protected View mBurningMsgSwitchLayout;

    private boolean mIsCommentReply;

    private boolean mIsKeyboardDismissedByScroll;

    // Long message bubble
    private boolean mIsVeryLongTextMessageBubbleVisible;

    private int mHeaderIconNumber = 0;

    private boolean mIsBurningSwitchOn = false;

    private boolean mIsChatFragmentShown = true;

    private int mOldComposingState = 0;

    private Locale mCurrentLocale;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private int mEnterFromWhere = 0;

    private boolean mIsSelectSengSmcMsg = false;

    boolean mIsJumpSelectActivity = false;

    private int mUiMode = -1;

    // Once a thread id exists the observer is no longer needed
    final ContentObserver mThreadsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // A thread id of 0 means no thread row exists yet, so each change is handled as a
            // possible creation of that row.
            if (mThreadId == 0L) {
                handleThreadContentObserverResult();
            } else {
                // The id is known, so further changes are ignored and the observer removes itself.
                unRegisterThreadObserver();
            }
        }
    };

    /**
     * Scrolls the message list up by one screen height when the status bar is tapped.
     */
    private BroadcastReceiver mScrollToTopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent carries no action, so it is dropped instead of causing a null
            // dereference.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // The view check guards against broadcasts arriving before the list is inflated or
            // after it is torn down.
            if (mMessageRecyclerView != null && "com.huawei.intent.action.CLICK_STATUSBAR".equals(action)) {
                // A negative offset scrolls toward older messages. For example, a list 1200 px
                // tall scrolls by -1200 px, which is one page up rather than straight to the first
                // item.
                mMessageRecyclerView.scrollBy(0, mMessageRecyclerView.getHeight() * -1);
                LogUtils.info(getLogTag(), "recyclerview scroll: "
                        + mMessageRecyclerView.getHeight());
            }
        }
    };

    private UserRestrictHelper.UserRestrictListener mUserRestrictListener;

    private final ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    protected SingleChatPresenter mPresenter;

    protected InputBarWidgetHelper mInputBarWidget;

    protected FrameLayout mInputBarContainer;

    private boolean isAudioConverting = false;

    String mQuoteGlobalMsgId = "";

    ChatVoiceHintView mVoiceHintView;

    Map<String, AddressedMemberItem> mAddressedMembersMap = new ConcurrentHashMap<>();

    Map<String, User> mAccountId2UserMap = new ConcurrentHashMap<>();

    boolean shouldNotifyDelay = false;

    private final Observer mContractsObserver;

    private SwipeControllerInfo swipeControllerInfo;

    boolean isFirstTimeEnterPage = true;

    private boolean mIsFromBackClick;

    protected PersonificationHelper mPersonificationHelper;

    private ImageView mAudioPlayIcon;

    AudioPlayModeHintView mAudioPlayModeLayout;

    private ImageView mMuteIcon;

    private static final int TITLE_ICON_MAX_NUMBER = 2;

    protected boolean isSupportDragDrop = true;

    private boolean mIsNeedRefreshForEvidence = false;

    private boolean mIsSlideLeft;

    private BroadcastReceiver mBroadcastReceiver;

    private List<ImageView> mMapImageViewList;

    protected GuideTipsPresenter mGuideTipsPresenter;

    /**
     * Jumps to a message given by id, but only if that id falls inside the loaded range
     * [mStartMsgId, mEndMsgId]. Otherwise the adapter holds no row for it.
     */
    private void scrollToSpecificPosition() {
        LogUtils.info(TAG, "mSpecificMsgId:" + mSpecificMsgId + " , isEnterP2pChat: " + mIsEnterP2pChat);
        long specificMsgId = mSpecificMsgId;
        // Ids of 0 or below, including the -1 "none" value, never trigger a scroll.
        if (specificMsgId > 0L && specificMsgId >= mStartMsgId && specificMsgId <= mEndMsgId) {
            mSpecificMsgPos = mMessageListAdapter.getSpecificItemPosition(specificMsgId);
            // The pending id is cleared before scrolling so a later reload does not jump to it
            // again.
            mSpecificMsgId = -1L;
            mLayoutManager.scrollToPositionWithOffset(mSpecificMsgPos, 0);
            // Follow-up work is delayed 500 ms so it runs after the layout has settled at the new
            // position.
            mMessageRecyclerView.postDelayed(() -> afterScrollToSpecificPosition(), DELAY_MILLIS);
        }
        if (mIsEnterP2pChat) {
            // A P2P entry reads its target from the fragment arguments, with -1 when absent. The
            // flag is then cleared so this jump happens only once.
            long msgId = BundleHelper.getLong(getArguments(), "msg_id", -1L);
            LogUtils.info(TAG, "scroll to specific message position msgId:" + msgId);
            scrollToTargetMsgId(msgId);
            mIsEnterP2pChat = false;
        }
    }

    /**
     * The parameter is a message id, not an adapter position. The adapter maps it to the row of
     * the matching audio message.
     */
    public void scrollToSpecifyPositionView(long position) {
        mMessageRecyclerView.scrollToPosition(mMessageListAdapter.getAudioPositionByMessageId(position));
    }

    public void initInputBarWidget(View rootView, Bundle savedInstanceState) {
        initInputBarWidget(rootView, savedInstanceState, true);
    }

    /**
     * Builds the input bar and restores its state from savedInstanceState. Nothing happens when
     * the root view is null or the fragment is detached (null context).
     */
    public void initInputBarWidget(View rootView, Bundle savedInstanceState, boolean isInputEnabled) {
        Context context = getContext();
        if (rootView != null && context != null) {
            mInputBarWidget = createInputBarWidget();
            mInputBarContainer = rootView.findViewById(R.id.im_input_bar_container);
            // Input is disabled outright when the chat was opened for evidence collection,
            // whatever the caller passes in.
            mInputBarWidget.initContainer(mInputBarContainer, isInputEnabled && !isStartForEvidence, mSubRootLayout);
            mInputBarWidget.bindFragment(this);
            mInputBarWidget.setChatParams(mChatType, mComId, mIsSupportChatMenu);
            // The reply and thread-input state must be restored before the contract is
            // initialised, because init may read them.
            initCommentReplyState(savedInstanceState);
            initThreadInputState();
            mInputBarWidget.getContract().init(context);
            MessageChatHelper.setInputTextHint(mInputBarWidget, mContactName);
            // Every restored value falls back to a default when savedInstanceState is null, so a
            // fresh start and a recreation share this path.
            boolean isKeepStealth = BundleHelper.getBoolean(savedInstanceState, "KEEP_STEALTH", false);
            int stealthTipsShowStatus = BundleHelper.getInt(savedInstanceState, "is_showing_stealth_tips", 0);
            LogUtils.info(TAG, "savedInstanceState:" + savedInstanceState
                    + "stealthTipsShowStatus:" + stealthTipsShowStatus);
            GuideTipsPresenterKt.setStealthTipsShowStatus(context, stealthTipsShowStatus);
            if (isKeepStealth) {
                mQuoteGlobalMsgId = BundleHelper.getString(savedInstanceState, "KEEP_REPLY", "");
                // A non-empty saved quote id marks this as a recreation, for example after a UI
                // mode change, that still has a quoted reply pending.
                mIsFromUiModeChange = !TextUtils.isEmpty(mQuoteGlobalMsgId);
                // The stealth input is restored after a post so the input bar has been laid out
                // first.
                mInputBarWidget.post(() -> restoreKeptStealthInput());
            }
            // A saved burning-switch state takes priority. Otherwise the value comes from the
            // thread_config argument, and an empty config is used when that argument is absent.
            mIsBurningSwitchOn = BundleHelper.getBoolean(savedInstanceState, "KEEP_BURNING",
                    MessageUtils.isBuringOnFromThreadConfig(
                            BundleHelper.getString(getArguments(), "thread_config", "")));
            // mPersonificationHelper must already be set at this point or this call fails.
            mPersonificationHelper.setInputBarWidget(mInputBarWidget);
            mIsSelectSengSmcMsg = BundleHelper.getBoolean(savedInstanceState, "IS_SELECT_SEND_SMC_MSG", false);
            // The stealth input state is set only after the burning and SMC flags are restored, so
            // the state change sees those restored values.
            if (isKeepStealth) {
                setThreadInputState("STEALTH_STATE");
            }
            boolean isShowLocationPrivateDialog = BundleHelper.getBoolean(savedInstanceState,
                    "is_showing_location_private_check_dialog", false);
            boolean isShowGroupSlideGuidance = BundleHelper.getBoolean(savedInstanceState,
                    "is_showing_group_silde_guidance", false);
            LogUtils.info(TAG, "isShowLocationPrivateDialog:" + isShowLocationPrivateDialog
                    + ",isShowGroupSlideGuidance:" + isShowGroupSlideGuidance);
            GuideTipsPresenterKt.setGroupSlideGuidanceShowStatus(context, isShowGroupSlideGuidance);
            GuideTipsPresenterKt.setLocationPrivacyCheckDialogShowStatus(context, isShowLocationPrivateDialog);
            // Reopens the location privacy dialog that was showing before recreation, through
            // toolbar action 3.
            if (isShowLocationPrivateDialog) {
                mInputBarWidget.getContract().onToolbarClicked(3);
            }
            initInputBarWidgetContent();
            // In split-screen with the app in front, the split-screen helper shares this input
            // bar.
            if (DisplayShareUtils.isSupportSplitAndInFront(mContext)) {
                ThreadSplitScreenHelper.setSplitInputBarWidget(mInputBarWidget);
            }
        }
    }

    @NonNull
    @Override
    public SingleChatContract.View getContract() {
        // Returns a new view-contract instance on every call.
        return new SingleContractViewImpl();
    }

    /**
     * Runs on the main thread because it reads the adapter. It always ends by posting a
     * DownloadUpdateEvent unless it returns early.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MediaUpdateEvent mediaUpdateEvent) {
        if (mediaUpdateEvent == null || mMessageListAdapter == null) {
            LogUtils.warn(TAG, "onGetMessage: MediaUpdateEvent null");
            return;
        }
        String mediaIdStr = mediaUpdateEvent.getMediaId();
        // The media id is a JSON-encoded FileMediaKey. If it fails to parse, the event is dropped.
        FileMediaKey fileMediaKey = JsonUtils.fromJson(mediaIdStr, FileMediaKey.class);
        List<MessageItem> messageItemList = mMessageListAdapter.getMediaMessageItem();
        if (CollectionHelper.isEmpty(messageItemList) || fileMediaKey == null) {
            LogUtils.warn(TAG, "messageItemList or fileKey is null");
            return;
        }
        LogUtils.info(TAG, "mediaUpdateEvent mediaId = " + mediaIdStr);
        String path = "";
        // Matches on message id first, then on media id inside that message's files. When several
        // files match, the last match's path wins.
        for (MessageItem messageItem : messageItemList) {
            if (messageItem != null && messageItem.getId() == fileMediaKey.getMessageId()) {
                List<MessageFileItem> messageFileItemList = messageItem.getMessageFileItems();
                if (CollectionHelper.isEmpty(messageFileItemList)) {
                    continue;
                }
                for (MessageFileItem messageFileItem : messageFileItemList) {
                    if (messageFileItem != null && messageFileItem.getMediaKey() != null
                            && TextUtils.equals(fileMediaKey.getMediaId(), messageFileItem.getMediaKey()
                            .getMediaId())) {
                        path = messageFileItem.getFileLocalPath();
                        LogUtils.info(TAG,
                                "media = " + messageFileItem.getMediaKey().getMediaId() + " path = " + LogUtils.toLogSafeString(path));
                    }
                }
            }
        }
        // No matching file still produces an event, with an empty path, so listeners are always
        // notified.
        if (TextUtils.isEmpty(path)) {
            LogUtils.info(TAG, "path is null");
        }
        EventBus.getDefault().post(new DownloadUpdateEvent(mediaIdStr, path));
    }

    /**
     * Closes the floating video window when the home key or recent apps is pressed.
     */
    public static class HomeWatcherReceiver extends BroadcastReceiver {
        private HomeWatcherReceiver() {
        }

        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent == null) {
                LogUtils.error(getLogTag(), "onReceive, intent is null.");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, action)) {
                String reason =
                        IntentHelper.getStringExtra(intent, SYSTEM_DIALOG_REASON_KEY).orElse(null);
                // Only the recent-apps and home-key reasons close the floating window. Other
                // reasons for closing system dialogs are ignored.
                if (TextUtils.equals(reason, SYSTEM_DIALOG_REASON_RECENT_APPS) || TextUtils.equals(
                        reason, SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    FloatVideoPlayManager.getInstance().closeFloatingWindow();
                }
            }
        }
    }

    /**
     * The argument is a JSON-encoded FileMediaKey, not a file path. Input that does not parse
     * leaves the list where it is.
     */
    public void scrollToSpecifyPositionView(String path) {
        FileMediaKey fileMediaKey = JsonUtils.fromJson(path,FileMediaKey.class);
        if(fileMediaKey == null) {
            return;
        }
        scrollToTargetMsgId(fileMediaKey.getMessageId());
    }
}
