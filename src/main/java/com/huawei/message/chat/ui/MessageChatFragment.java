package com.huawei.message.chat.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ReceiverCallNotAllowedException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.SystemPropertiesUtil;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.base.utils.msgthreadpool.PriorityRunnable;
import com.huawei.base.utils.msgthreadpool.ThreadPriority;
import com.huawei.caas.messages.aidl.user.model.ReportMsgItem;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.mts.StatusInfo;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.capture.event.VideoAvailableEvent;
import com.huawei.hicontacts.utils.MultiWindowUtils;
import com.huawei.himsg.cache.ContactCache;
import com.huawei.himsg.coordination.DragViewManager;
import com.huawei.himsg.coordination.ShareInfo;
import com.huawei.himsg.coordination.utils.DragUtils;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.events.CancelDownloadMediaEvent;
import com.huawei.himsg.events.IsApplicationBackgroundEvent;
import com.huawei.himsg.events.RevokeMsgEvent;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.inf.IMessageManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.media.player.MediaPlayerManager;
import com.huawei.himsg.model.AddressedMemberItem;
import com.huawei.himsg.model.AudioEntity;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.MessageQuery;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.ThreadMessageQuery;
import com.huawei.himsg.model.User;
import com.huawei.himsg.newfeaturefirstonline.NewFeatureFirstOnlineManager;
import com.huawei.himsg.notification.NotificationController;
import com.huawei.himsg.report.UserRestrictHelper;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.himsg.story.model.StoryLaunchInfo;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.GroupUtils;
import com.huawei.himsg.utils.StatusBarUtils;
import com.huawei.himsg.utils.ThreadUtils;
import com.huawei.hiriskcontrollib.report.MsgCheckResult;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.event.PauseAudioPlayEvent;
import com.huawei.hiuikit.event.ResetFloatPlayEvent;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.GuideTipsPresenter;
import com.huawei.hiuikit.widget.GuideTipsPresenterKt;
import com.huawei.mediaselector.event.UpdateMessageFileDbEvent;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.platformapi.message.redpacket.RedPktHelperApi;
import com.huawei.meetime.platformapi.message.redpacket.bean.CreateRedPacketReq;
import com.huawei.meetime.util.AppConfig;
import com.huawei.message.R;
import com.huawei.message.animation.AnimationHelper;
import com.huawei.message.audiotranslate.event.AudioConvertResultEvent;
import com.huawei.message.audiotranslate.event.AudioConvertStatusEvent;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.MessageQueryObserver;
import com.huawei.message.chat.adapter.viewholder.ViewHolderHelper;
import com.huawei.message.chat.agdservice.AgdManager;
import com.huawei.message.chat.logic.MessageFileContract;
import com.huawei.message.chat.logic.MessageFilePresenter;
import com.huawei.message.chat.logic.MessageFileViewAgent;
import com.huawei.message.chat.logic.SingleChatContract;
import com.huawei.message.chat.logic.SingleChatPresenter;
import com.huawei.message.chat.model.FileStatusChangeInfo;
import com.huawei.message.chat.redpacket.utils.RedPacketUtils;
import com.huawei.message.chat.swipetoreply.ISwipeControllerActions;
import com.huawei.message.chat.swipetoreply.SwipeControllerInfo;
import com.huawei.message.chat.ui.animator.FireApngDrawable;
import com.huawei.message.chat.ui.audio.AudioPlayModeHintView;
import com.huawei.message.chat.ui.audio.ChatVoiceHintView;
import com.huawei.message.chat.ui.event.ChangeAudioPlayModeEvent;
import com.huawei.message.chat.ui.event.NeedKeepScreenOnEvent;
import com.huawei.message.chat.ui.forward.ForwardFinishEvent;
import com.huawei.message.chat.ui.inputbar.ChatBasicInfoEntity;
import com.huawei.message.chat.ui.inputbar.ExtensionsPanel;
import com.huawei.message.chat.ui.inputbar.InputBarContract;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.chat.ui.statusmanage.SuspendedWindowStatusProcess;
import com.huawei.message.chat.ui.utils.MessagePackageUtils;
import com.huawei.message.chat.utils.AudioPlayViewUtil;
import com.huawei.message.chat.utils.AudioPlayer;
import com.huawei.message.chat.utils.AudioVideoUtil;
import com.huawei.message.chat.utils.CommonUtils;
import com.huawei.message.chat.utils.FloatVideoPlayManager;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageCommonUtils;
import com.huawei.message.chat.utils.MessageDragOutUtils;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.MessageInputBarHelper;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.chat.utils.MessageListScrollHelper;
import com.huawei.message.chat.utils.MessageMediaHelper;
import com.huawei.message.chat.utils.MessageNotificationUtils;
import com.huawei.message.chat.utils.MessageReportUtil;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.message.chat.utils.RestoresSysAppUtils;
import com.huawei.message.chat.utils.blocklist.BlockType;
import com.huawei.message.chat.wallpaper.utils.WallpaperUtils;
import com.huawei.message.officialaccount.OfficialAccountChatHelper;
import com.huawei.message.officialaccount.serviceaccount.ServiceAccountChatHelper;
import com.huawei.message.personification.HiVoiceManager;
import com.huawei.message.personification.utils.HiVoiceRecognizeUtil;
import com.huawei.message.personification.utils.PersonificationHelper;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.message.threads.logic.ThreadPresenter;
import com.huawei.message.threads.logic.ThreadSplitScreenHelper;
import com.huawei.message.threads.utils.Constants;
import com.huawei.message.wallpaper.ui.WallpaperImageView;
import com.huawei.moments.story.adapter.CommentClickEvent;
import com.huawei.preview.event.DownloadBeginEvent;
import com.huawei.preview.event.DownloadCompleteEvent;
import com.huawei.preview.event.DownloadProgressEvent;
import com.huawei.preview.event.DownloadUpdateEvent;
import com.huawei.preview.event.MediaQueryEvent;
import com.huawei.preview.event.MediaUpdateEvent;
import com.huawei.preview.event.ReleaseAudioPlayerEvent;
import com.huawei.preview.event.SendToFriendStateReqEvent;
import com.huawei.preview.event.SendToFriendStateRspEvent;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwrecyclerview.widget.HwOnOverScrollListener;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.user.avatar.AvatarLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements three roles: the BaseView bound to SingleChatPresenter, the MessageFileContract.View
 * that receives upload and download progress from MessageFileViewAgent, and the
 * ISwipeControllerActions callbacks that SwipeControllerInfo calls when a message is swiped to
 * reply.
 */
public abstract class MessageChatFragment extends Fragment
        implements BaseView<SingleChatPresenter, SingleChatContract.View>,
        MessageFileContract.View, ISwipeControllerActions {
    /**
     * Exposed through accessTag so the static HomeWatcherReceiver and the inner contract classes
     * can log under the same tag.
     */
    private static final String TAG = ChatUtils.getTag(MessageChatFragment.class);


    /**
     * Found in initBasicView; handed to MessageContentResizer and returned to the input bar
     * through FragmentContractForInputBar.getRootView.
     */
    protected ConstraintLayout mRootLayout;

    /**
     * Set in init; it is the drop target for initDragDropListener and is passed to the input bar
     * container and the display cutout adapter.
     */
    protected ConstraintLayout mSubRootLayout;

    private static final int SLIDE_MIN_DISTANCE = 80;

    /**
     * Delay in milliseconds between scrolling to a search target and checking whether that row
     * ended up completely visible.
     */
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

    /**
     * Extra key and the two reason values that HomeWatcherReceiver reads from an
     * ACTION_CLOSE_SYSTEM_DIALOGS broadcast to decide whether to close the floating video window.
     */
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    protected Activity mActivity;

    protected Context mContext;

    /**
     * Background thread whose looper runs MessageQueryHandler; created in startHandlerThread and
     * quit in stopHandlerThread, which also drops any queries still waiting in its queue.
     */
    private HandlerThread mHandlerThread;

    protected MessageListAdapter mMessageListAdapter;

    protected HwRecyclerView mMessageRecyclerView;

    protected LinearLayout mNoMessageView;

    /**
     * Join controls of the multi-party header; found in initBasicView and left for subclasses to
     * drive.
     */
    View mBtnJoinLoading;

    HwButton mBtnJoin;

    TextView mTvJoin;

    /**
     * Progress bar shown while older messages load; onLoadingComplete hides it and clears
     * mIsLoadingMore.
     */
    HwProgressBar mLoadingLayout;

    /**
     * Wait dialog shown while content is prepared for sharing; showWaitDialogForShare replaces any
     * earlier instance before creating a new one.
     */
    ProgressDialog mLoadingDialog;

    /**
     * Returned to the input bar as its message view through
     * FragmentContractForInputBar.getMessageRecyclerView instead of the RecyclerView itself.
     */
    FrameLayout mMessageListOverScrollContainer;

    /**
     * Kicked-or-error dialog; showKickedErrorDialog creates it lazily and reuses it, and
     * dismissErrorDialog drops the reference so the next error builds a fresh one.
     */
    AlertDialog mErrorDialog;

    String mPeerPhoneNumber;

    /**
     * Shown by showProgress during deletion; hideProgress keeps it on screen for at least 500 ms.
     */
    AlertDialog mDeleteProcessDialog;

    AlertDialog mDownloadingDialog;

    AlertDialog mDownloadWarningDialog;

    /**
     * Basic chat information served to the input bar through
     * FragmentContractForInputBar.getChatBasicInfo; it is not assigned in the code shown here.
     */
    ChatBasicInfoEntity mChatBasicInfo;

    String mLocalPhoneNumber;

    /**
     * Forwards touches from the hosting activity to MessageChatCaptureHandler; registered with the
     * activity in init and unregistered in onDestroyView.
     */
    protected FragmentTouchListener mFragmentTouchListener;

    View mNewMessagesTipsView;

    View mHintCoverView;

    View mStrangerQuickJoinView;

    /**
     * Uptime at which the delete progress dialog appeared; hideProgress compares against it to
     * enforce the minimum display time.
     */
    long mStartDeleteTime;

    View mToolbarCircleBtDot;

    protected View mToolbarCircleBt;

    /**
     * Earliest adapter position changed while the float menu was shown; onFloatMenuHidden replays
     * the update from it and then resets it to 0.
     */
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

    /**
     * Offsets of the current touch from the ACTION_DOWN point, recomputed on move and on up or
     * cancel; used for the group swipe check and for pull-down loading.
     */
    float mDistanceX;

    float mDistanceY;

    /**
     * Coordinates recorded on ACTION_DOWN, the origin for the distance fields.
     */
    float mTouchDownX;

    float mTouchDownY;

    protected TextView mRecipientPhoneNumber;

    protected WallpaperImageView mWallpaper;

    View mTopHeaderContainter;

    /**
     * Both helpers are created in onCreate for every chat type and exposed through getters for
     * menu handling.
     */
    protected ServiceAccountChatHelper mServiceAccountChatHelper;

    protected OfficialAccountChatHelper mOfficialChatHelper;

    /**
     * Non-null only when the chat was opened from a story; its presence makes back navigation
     * return to the main message tab instead of the previous screen.
     */
    protected StoryLaunchInfo storyLaunchInfo;

    /**
     * Communication id of the peer or group; used as the wallpaper id for thread type 10 and
     * passed to the input bar and message building.
     */
    protected String mComId;

    /**
     * Chat type from the arguments; the value 2 switches on device-chat handling in
     * updateDeviceChat, insertResponse and related code.
     */
    int mChatType;

    int mThreadType;

    /**
     * Tag read from the "group_tag" argument; deleteThread only deletes a thread whose tag is 0,
     * and isThreadSubEntry decodes it through ThreadUtils.
     */
    long mThreadTag;

    /**
     * True when neither the arguments nor the database lookup in initValues produced a thread id;
     * existing conversations instead force a full refresh on their first list update.
     */
    protected boolean mIsNewConversation;

    private HomeWatcherReceiver mHomeKeyReceiver;

    /**
     * Registration flags that make registering twice a no-op and guard unregistering a receiver
     * that was never registered.
     */
    private boolean mIsRegistReciver;

    private boolean mIsBrodcastRegist;

    private IntentFilter mFilter;

    /**
     * Set before a message is sent so the next list growth scrolls to the bottom;
     * messageListUIAdaptation clears it after scrolling.
     */
    boolean mIsSendMsg = false;

    /**
     * Compared with "reply" in onCreateView to mark the first entry from a notification reply
     * action.
     */
    String mNotifyAction;

    boolean mIsMuteNotification = false;

    String mContactName;

    protected String mPeerAccountId;

    protected boolean mIsUserRestrict = false;

    boolean mIsMySelfDevice = false;

    /**
     * Only logged in reloadMessageList; no code here assigns it.
     */
    int mDelayLoadReasons;

    /**
     * Owns the MessageFilePresenter that performs downloads, uploads and cancellations; its
     * progress comes back through onDownloadProgressChanged and onUploadProgressChanged.
     */
    MessageFileViewAgent mMessageFileAgent;

    /**
     * Content observer on the message file view; each change it sees is forwarded to mHandler so
     * queries run on the handler thread.
     */
    MessageQueryObserver mMessageFileViewObserver;

    /**
     * Query state whose local phone number createMessageObj keeps in step with self-chat
     * detection.
     */
    ThreadMessageQuery mMessageQuery;

    /**
     * Custom layout manager supplying scroll speed, swipe locking and intercepting in addition to
     * position lookups.
     */
    QuickScrollLayoutManager mLayoutManager;

    /**
     * Cleared after the first updateMessageList of an existing conversation, which forces that
     * first batch to be notified as a full reload.
     */
    protected boolean mIsFirstLoad = true;

    /**
     * Unread important messages that arrived off screen; its size sets the tips count and its
     * first entry is the click target of the tips view.
     */
    protected List<MessageItem> mNeedRemindingUserMessage = new ArrayList<>();

    /**
     * Main-thread handler keyed by message what codes: 100 clears the composing state, 203
     * notifies the adapter, 210 sends dropped content, 212 closes the delete dialog, and 213 to
     * 216 drive loading and play-mode hints.
     */
    MessageChatHandler mMessageChatHandler;

    protected MessageChatCaptureHandler mMessageChatCaptureHandler;

    protected final boolean isSupportStoryFeature = AppConfig.getInstance().isSupportStoryFeature();

    /**
     * True from onCreate until the first load completes and again while older messages load;
     * scroll and pull handlers check it so only one older-message query runs at a time.
     */
    boolean mIsLoadingMore;

    String mUserId;

    MessageChatHelper mMessageChatHelper;

    /**
     * Capability manager for edit mode, dialogs and selected counts; it is not assigned in the
     * code shown here.
     */
    MessageCapabilityManager mMsgCapManager;

    View mChatMultiPartyView;

    View mTopHeaderUserProfileView;

    IGroupManager mGroupManager;

    /**
     * Read in onCreate from the "group_status" extra through GroupUtils.isNormalState; it controls
     * whether the more button and circle button are offered.
     */
    boolean mIsUserInGroup = false;

    /**
     * True when the input bar holds a draft or recalled text; the input bar reads and writes it
     * through FragmentContractForInputBar.
     */
    boolean mIsAddressedMemberEdit = false;

    /**
     * Set when request 111 returns RESULT_CANCELED and passed along when the thread is marked
     * read.
     */
    boolean mIsCancelDialog = false;

    /**
     * Block state of the peer; BLOCK makes drag-and-drop show a toast instead of sending, and
     * getMasked reports it as a boolean.
     */
    BlockType mIsMasked = BlockType.UNKONWN;

    /**
     * Rows currently in the adapter, updated in notifyUi; mLastMessageCount keeps the previous
     * value so messageListUIAdaptation can tell whether the list grew.
     */
    int mMessageCount = 0;

    /**
     * Smallest message id in the thread from queryMinMsgId; older messages can still be loaded
     * only while it is below mStartMsgId.
     */
    long mMinMsgId = 0L;

    int mLastMessageCount = 0;

    /**
     * Counts header accessibility initialisations so the focus event in initBasicView is sent once
     * per fragment.
     */
    int mAccessibilityCount = 0;

    boolean mCanLoadMore = true;

    protected String mWallPaperUri;

    /**
     * Id range of the loaded messages; scrollToTargetMsgId scrolls locally when a target lies
     * inside it and queries the database otherwise.
     */
    long mStartMsgId;

    long mEndMsgId;

    /**
     * The most recent outState bundle; handleEvent(ForwardFinishEvent) reuses it, so it stays null
     * until onSaveInstanceState has run once.
     */
    private Bundle mBundle;

    private View mRoot;

    /**
     * Set when a search or reply target was not completely visible after scrolling; the next idle
     * scroll highlights it and downloads the surrounding media.
     */
    boolean mIsSearchTarget = false;

    /**
     * Size of the last message batch; when older messages load it is the number of rows inserted
     * at the top, and updateStrangerTips adds one when it inserts the tips row.
     */
    int mNewMsgCount;

    boolean mIsStrange = false;

    boolean mIsServiceAccount = false;

    String mUserNickName;

    Handler mHandler;

    boolean mIsEnterP2pChat = false;

    boolean mIsCleanedMessage = false;

    private int mChangeType;

    boolean mIsFromUiModeChange = false;

    boolean mIsUpdateFromSetting = false;

    /**
     * Message id to land on, taken from the "search_message_id" argument or set by
     * scrollToTargetMsgId; -1 means none, and scrollToSpecificPosition resets it after use.
     */
    long mSpecificMsgId = -1L;

    int mSpecificMsgPos = -1;

    /**
     * Unread count restored in onCreate; more than 10 shows the new-messages tips, and the scroll
     * handler hides the tips once the first unread row is reached.
     */
    int mUnReadMsgCount = -1;

    long mFirstUnReadMsgId = -1L;

    /**
     * Messages checked for evidence, taken from the launching intent or an empty result; it
     * selects the evidence query range and the rows preselected in evidence mode.
     */
    private MsgCheckResult mCheckMsgsForEvidence;

    /**
     * Set when the last message file update came from audio playback; the next list update
     * consumes it and skips the convert flash refresh.
     */
    private boolean mIsFromPlayAudio = false;

    boolean isFromGroup = false;

    private MessageContentResizer mContentResizer;

    boolean isStartForEvidence = false;

    boolean mIsFirstFromSearch = false;

    /**
     * When false, the next onResume only sets it back to true and does nothing else, letting a
     * caller skip one resume.
     */
    private boolean mIsExecuteOnResume = true;

    /**
     * Gate on marking the thread read: initReadAllMessage returns while it is set,
     * markThreadAsRead clears it when done, and onPause sets it so a paused screen marks nothing.
     */
    AtomicBoolean mIsForbidMsgRead = new AtomicBoolean(false);

    private boolean mIsFromFa;

    boolean mIsReplyTarget = false;

    /**
     * Per-thread input state stored in SharedPreferences under the thread id; substrings such as
     * "VOICE_STATE" and "VOICE_STATE_WITH_REPLY_STATE" are checked to restore voice mode and the
     * reply draft.
     */
    String mThreadInputState = "";

    private boolean mIsFromToolBarClick = false;

    private boolean isShowIcon;

    private boolean isKeyBoardShow = false;

    /**
     * Message whose operate window is open, or -1; hideOperateWindow resets it.
     */
    private long mOperateWindowShowMsgId = -1L;

    boolean mIsSupportChatMenu = false;

    /**
     * 0 normally, 1 after the tips view is clicked, and 2 once the resulting scroll went idle and
     * the media around the target were downloaded.
     */
    int mClickTipsStatus = 0;

    /**
     * Volatile because deletion and the cancel dialog run on different threads; the cancel
     * confirmation sets it back to true.
     */
    volatile boolean mIsFinishDelete = true;

    /**
     * True while the float menu is shown; list updates are then recorded instead of applied, and
     * scrolling is intercepted through the layout manager.
     */
    boolean mIsShowMenu = false;

    boolean mIsQuickJoinCanceled = false;

    /**
     * Captured in onStop through exitInputBarWidget; onSaveInstanceState reads it to decide
     * whether stealth mode survives a recreation.
     */
    boolean mIsStealthModeWhenQuit = false;

    String mFirstComId;

    protected boolean mIsFirstFromNotifyActionReply = false;

    /**
     * Makes refreshDraftMessage run once; refreshToolBar clears it so the draft is reloaded after
     * leaving evidence mode.
     */
    boolean isRefreshedDraft = false;

    /**
     * Set when multi-select is cancelled in split-screen mode so refreshSplitLayout keeps the back
     * button visible.
     */
    boolean mIsMultiChooseCancel = false;

    /**
     * Draft loaded from the presenter or built in memory by saveDraftSendMessage;
     * clearDraftSendMessage deletes it through the presenter and drops it.
     */
    MessageItem mDraftMessage;

    /**
     * Latch created in onCreate and counted down at the end of onCreateView, so a thread waiting
     * on getUpdateThreadCount blocks until the views exist.
     */
    private CountDownLatch mUpdateThreadCount;

    protected long mThreadId;

    protected int mDeviceType;

    private CheckBox mBurningCheckbox;

    private TextView mBurningCheckboxTxt;

    protected View mBurningMsgSwitchLayout;

    private boolean mIsCommentReply;

    /**
     * Makes a drag hide the keyboard and extension panel once per gesture; reset when scrolling
     * goes idle.
     */
    private boolean mIsKeyboardDismissedByScroll;

    // Long message bubble
    private boolean mIsVeryLongTextMessageBubbleVisible;

    /**
     * Number of header icons currently shown (mute and audio), kept between 0 and 2 and passed on
     * so the title width leaves room for them.
     */
    private int mHeaderIconNumber = 0;

    private boolean mIsBurningSwitchOn = false;

    /**
     * Whether the chat view is shown rather than the capture view; saved and restored under
     * "message_chat_shown".
     */
    private boolean mIsChatFragmentShown = true;

    /**
     * Last composing state applied to the header, so updateRecipientView only changes the title on
     * a 0 to 1 or 1 to 0 transition.
     */
    private int mOldComposingState = 0;

    /**
     * Locale captured in onPause; onConfigurationChanged compares it with the new configuration to
     * mirror the list after a language switch.
     */
    private Locale mCurrentLocale;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Read from the "extra_is_from" extra; when it is 2 and no peer number is known,
     * createMessageObj uses the local user's number as the peer number.
     */
    private int mEnterFromWhere = 0;

    private boolean mIsSelectSengSmcMsg = false;

    /**
     * Set while a member-selection screen is open so saveInputBarWidgetState skips writing the
     * draft.
     */
    boolean mIsJumpSelectActivity = false;

    /**
     * UI mode captured in onCreate; onResume redraws the whole list when the current mode differs.
     */
    private int mUiMode = -1;

    // Once a thread id exists the observer is no longer needed
    final ContentObserver mThreadsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        // While the thread id is still 0 each change re-runs the observer handling, which may
        // resolve the id; the first change after an id exists only unregisters.
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (mThreadId == 0L) {
                handleThreadContentObserverResult();
            } else {
                unRegisterThreadObserver();
            }
        }
    };

    /**
     * Listens for the status-bar click broadcast registered in registerClickStatusBar.
     */
    private BroadcastReceiver mScrollToTopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (mMessageRecyclerView != null && "com.huawei.intent.action.CLICK_STATUSBAR".equals(action)) {
                // Scrolls one view height toward older messages per click, not to the top of the
                // thread.
                mMessageRecyclerView.scrollBy(0, mMessageRecyclerView.getHeight() * -1);
                LogUtils.info(accessTag(), "recyclerview scroll: "
                        + mMessageRecyclerView.getHeight());
            }
        }
    };

    /**
     * Called when the user restriction state changes, updating the flag and letting the subclass
     * rebuild its restriction view.
     */
    private UserRestrictHelper.UserRestrictListener mUserRestrictListener = this::onUserRestrictEnd;

    /**
     * Added to the decor view tree in onCreateView and removed in onDestroyView; every global
     * layout re-checks keyboard visibility.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = this::onKeyboardVisibilityChanged;

    protected SingleChatPresenter mPresenter;

    protected InputBarWidgetHelper mInputBarWidget;

    protected FrameLayout mInputBarContainer;

    /**
     * Written from the BACKGROUND event thread by onNoticeAudioConvertStatus and read on the main
     * thread when the convert flash is refreshed.
     */
    private boolean isAudioConverting = false;

    /**
     * Global id of the quoted message in a draft; restored from "KEEP_REPLY" and cleared when
     * comment reply mode takes over.
     */
    String mQuoteGlobalMsgId = "";

    ChatVoiceHintView mVoiceHintView;

    /**
     * Mention candidates keyed by id; createMessageObj keeps only the members still present in the
     * final body.
     */
    Map<String, AddressedMemberItem> mAddressedMembersMap = new ConcurrentHashMap<>();

    Map<String, User> mAccountId2UserMap = new ConcurrentHashMap<>();

    /**
     * Forces the next notifyUi to call notifyDataSetChanged; set when progress or a deletion
     * arrives while the float menu is shown.
     */
    boolean shouldNotifyDelay = false;

    /**
     * Contact cache observer; registered in onCreate and unregistered in onDestroyView.
     */
    private final Observer mContractsObserver = this::onContractsChanged;

    /**
     * Created in swipeToReply; touch dispatch and setSwipe require it, and dispatchTouchEvent
     * returns early while it is null.
     */
    private SwipeControllerInfo swipeControllerInfo;

    boolean isFirstTimeEnterPage = true;

    private boolean mIsFromBackClick;

    protected PersonificationHelper mPersonificationHelper;

    private ImageView mAudioPlayIcon;

    AudioPlayModeHintView mAudioPlayModeLayout;

    private ImageView mMuteIcon;

    private static final int TITLE_ICON_MAX_NUMBER = 2;

    /**
     * Subclasses clear it to turn drops into a toast instead of a send.
     */
    protected boolean isSupportDragDrop = true;

    /**
     * Set when older messages load in evidence mode and exposed through isLoadingAction.
     */
    private boolean mIsNeedRefreshForEvidence = false;

    /**
     * True while a group list touch is a horizontal swipe; reset on finger up through
     * MessageListScrollHelper.
     */
    private boolean mIsSlideLeft;

    /**
     * Delegates every broadcast to MessageUtils.onReceive; the filter comes from
     * CommonUtils.getIntent.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MessageUtils.onReceive(context, intent);
        }
    };

    /**
     * Map thumbnails loaded with Glide; clearMapCache cancels their requests on configuration
     * change and destroy.
     */
    private List<ImageView> mMapImageViewList = new ArrayList<>();

    protected GuideTipsPresenter mGuideTipsPresenter;

    /**
     * Lands on a pending target after a list update. A search target is used only inside the
     * loaded range: with ids 100 to 160 loaded, id 130 is scrolled to the top and checked 500 ms
     * later, while id 90 waits for a later query. The id is reset to -1 so this runs once. A p2p
     * entry instead scrolls to the "msg_id" argument once.
     */
    private void scrollToSpecificPosition() {
        LogUtils.info(TAG, "mSpecificMsgId:" + mSpecificMsgId + " , isEnterP2pChat: " + mIsEnterP2pChat);
        long specificMsgId = mSpecificMsgId;
        if (specificMsgId > 0L && specificMsgId >= mStartMsgId && specificMsgId <= mEndMsgId) {
            mSpecificMsgPos = mMessageListAdapter.getSpecificItemPosition(specificMsgId);
            mSpecificMsgId = -1L;
            mLayoutManager.scrollToPositionWithOffset(mSpecificMsgPos, 0);
            mMessageRecyclerView.postDelayed(() -> checkSpecificPositionVisible(), DELAY_MILLIS);
        }
        if (mIsEnterP2pChat) {
            long msgId = BundleHelper.getLong(getArguments(), "msg_id", -1L);
            LogUtils.info(TAG, "scroll to specific message position msgId:" + msgId);
            scrollToTargetMsgId(msgId);
            mIsEnterP2pChat = false;
        }
    }

    /**
     * The argument is passed as a message id to the adapter's audio position lookup, and the list
     * jumps to that position without animation.
     */
    public void scrollToSpecifyPositionView(long position) {
        mMessageRecyclerView.scrollToPosition(mMessageListAdapter.getAudioPositionByMessageId(position));
    }

    public void initInputBarWidget(View rootView, Bundle savedInstanceState) {
        initInputBarWidget(rootView, savedInstanceState, true);
    }

    /**
     * Creates and configures the input bar in a fixed order: container, fragment binding and chat
     * params come before the contract's init. Evidence mode disables input. Saved state restores
     * stealth mode with its quoted reply, the burn-after-reading switch (defaulting to the thread
     * config argument), trajectory map selection and the location privacy dialog.
     * mPersonificationHelper must already exist; onCreate creates it before onCreateView calls
     * here.
     */
    public void initInputBarWidget(View rootView, Bundle savedInstanceState, boolean isInputEnabled) {
        Context context = getContext();
        if (rootView != null && context != null) {
            mInputBarWidget = createInputBarWidget();
            mInputBarContainer = rootView.findViewById(R.id.im_input_bar_container);
            // Input is enabled only when the caller allows it and the screen was not opened for
            // evidence.
            mInputBarWidget.initContainer(mInputBarContainer, isInputEnabled && !isStartForEvidence, mSubRootLayout);
            mInputBarWidget.bindFragment(this);
            mInputBarWidget.setChatParams(mChatType, mComId, mIsSupportChatMenu);
            initCommentReplyState(savedInstanceState);
            initThreadInputState();
            mInputBarWidget.getContract().init(context);
            MessageChatHelper.setInputTextHint(mInputBarWidget, mContactName);
            boolean isKeepStealth = BundleHelper.getBoolean(savedInstanceState, "KEEP_STEALTH", false);
            int stealthTipsShowStatus = BundleHelper.getInt(savedInstanceState, "is_showing_stealth_tips", 0);
            LogUtils.info(TAG, "savedInstanceState:" + savedInstanceState
                    + "stealthTipsShowStatus:" + stealthTipsShowStatus);
            GuideTipsPresenterKt.setStealthTipsShowStatus(context, stealthTipsShowStatus);
            if (isKeepStealth) {
                mQuoteGlobalMsgId = BundleHelper.getString(savedInstanceState, "KEEP_REPLY", "");
                // Marks the restore as coming from a UI mode change only when a quoted reply id
                // was saved, which stops messageListUIAdaptation from restoring the reply draft a
                // second time.
                mIsFromUiModeChange = !TextUtils.isEmpty(mQuoteGlobalMsgId);
                // Posted so stealth mode is applied after the current setup has finished.
                mInputBarWidget.post(() -> showStealthModeInInputBar());
            }
            // A saved "KEEP_BURNING" wins; without saved state the thread config argument decides.
            mIsBurningSwitchOn = BundleHelper.getBoolean(savedInstanceState, "KEEP_BURNING",
                    MessageUtils.isBuringOnFromThreadConfig(
                            BundleHelper.getString(getArguments(), "thread_config", "")));
            mPersonificationHelper.setInputBarWidget(mInputBarWidget);
            mIsSelectSengSmcMsg = BundleHelper.getBoolean(savedInstanceState, "IS_SELECT_SEND_SMC_MSG", false);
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
            // Reopens the location privacy dialog through toolbar action 3 when it was showing
            // before recreation.
            if (isShowLocationPrivateDialog) {
                mInputBarWidget.getContract().onToolbarClicked(3);
            }
            initInputBarWidgetContent();
            // In split-screen mode this widget becomes the shared split input bar so text can be
            // copied between screens in onPause.
            if (DisplayShareUtils.isSupportSplitAndInFront(mContext)) {
                ThreadSplitScreenHelper.setSplitInputBarWidget(mInputBarWidget);
            }
        }
    }

    @NonNull
    @Override
    public SingleChatContract.View getContract() {
        // Returns a new SingleContractViewImpl on each call; it holds no state of its own, so the
        // instances are interchangeable.
        return new SingleContractViewImpl();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MediaUpdateEvent mediaUpdateEvent) {
        if (mediaUpdateEvent == null || mMessageListAdapter == null) {
            LogUtils.warn(TAG, "onGetMessage: MediaUpdateEvent null");
            return;
        }
        String mediaIdStr = mediaUpdateEvent.getMediaId();
        FileMediaKey fileMediaKey = JsonUtils.fromJson(mediaIdStr, FileMediaKey.class);
        List<MessageItem> messageItemList = mMessageListAdapter.getMediaMessageItem();
        if (CollectionHelper.isEmpty(messageItemList) || fileMediaKey == null) {
            LogUtils.warn(TAG, "messageItemList or fileKey is null");
            return;
        }
        LogUtils.info(TAG, "mediaUpdateEvent mediaId = " + mediaIdStr);
        String path = "";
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
                        // If several file items match, the last one scanned supplies the path.
                        path = messageFileItem.getFileLocalPath();
                        LogUtils.info(TAG,
                                "media = " + messageFileItem.getMediaKey().getMediaId() + " path = " + LogUtils.toLogSafeString(path));
                    }
                }
            }
        }
        if (TextUtils.isEmpty(path)) {
            LogUtils.info(TAG, "path is null");
        }
        EventBus.getDefault().post(new DownloadUpdateEvent(mediaIdStr, path));
    }

    /**
     * Closes the floating video window when the home key or recent apps is pressed.
     */
    public static class HomeWatcherReceiver extends BroadcastReceiver {
        /**
         * Private so only the fragment creates it, in registerHomeKey.
         */
        private HomeWatcherReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                LogUtils.error(accessTag(), "onReceive, intent is null.");
                return;
            }
            String action = intent.getAction();
            // Only ACTION_CLOSE_SYSTEM_DIALOGS is handled; its reason extra must be the home-key
            // or recent-apps value to close the floating window.
            if (TextUtils.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, action)) {
                String reason =
                        IntentHelper.getStringExtra(intent, SYSTEM_DIALOG_REASON_KEY).orElse(null);
                if (TextUtils.equals(reason, SYSTEM_DIALOG_REASON_RECENT_APPS) || TextUtils.equals(
                        reason, SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    FloatVideoPlayManager.getInstance().closeFloatingWindow();
                }
            }
        }
    }

    /**
     * The argument is a JSON FileMediaKey, not a file path; its message id is scrolled to, and
     * malformed JSON does nothing.
     */
    public void scrollToSpecifyPositionView(String path) {
        FileMediaKey fileMediaKey = JsonUtils.fromJson(path,FileMediaKey.class);
        if(fileMediaKey == null) {
            return;
        }
        scrollToTargetMsgId(fileMediaKey.getMessageId());
    }

    /**
     * Scroll to the given message position, or highlight it when it is already fully visible.
     *
     * @param position message position
     */
    public void scrollToSpecificPosition(int position) {
        // With rows 10 to 20 completely visible, position 15 is only highlighted; position 5
        // scrolls with animation and sets mIsReplyTarget because it lies at or before the last
        // visible row, and position 30 scrolls with the flag cleared. mSpecificMsgPos remembers
        // the target for the idle-scroll handling.
        if (position < 0) {
            return;
        }
        int lastItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
        int firstItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        LogUtils.info(TAG, "scrollToSpecificPosition. position:" + position + ", firstItemPosition:"
                + firstItemPosition + ",lastItemPosition:" + lastItemPosition);
        if (position <= lastItemPosition && position >= firstItemPosition) {
            MessageChatHelper.setTargetItemBackground(position, mLayoutManager, mMessageRecyclerView, mContext);
            return;
        }
        MessageListScrollHelper.moveToPosition(mMessageRecyclerView, position, true);
        mIsReplyTarget = position <= lastItemPosition;
        this.mSpecificMsgPos = position;
    }

    /**
     * Static bridges that let the inner contract classes and posted runnables reach private
     * members of the fragment.
     */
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
        if (DensityUtils.getFontSizeScale() > 1.45F) {
            mBurningCheckboxTxt.setTextSize(14.0F);
        } else {
            mBurningCheckboxTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        }
    }

    private void addOnFlingListener() {
        // The listener returns handleFling, which returns false, so the list always flings
        // normally.
        mMessageRecyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                return handleFling();
            }
        });
    }

    /**
     * Watches decor view layouts so keyboard show and hide can be detected; nothing is added when
     * the fragment has no activity.
     */
    private void addOnGlobalLayoutListener() {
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
        // Expects mInputBarWidget to exist already, because MessageChatCaptureHandler and the
        // cutout adapter take it here. After the views are found, the recycler view is built by
        // the subclass before drag support is enabled on its adapter; the tips view is shown from
        // the restored unread count; the minimum id query decides whether older messages exist;
        // and swipe-to-reply is attached last because it needs the adapter and the input bar.
        mMuteIcon = (ImageView) view.findViewById(R.id.chat_no_bother);
        mVoiceHintView = (ChatVoiceHintView) view.findViewById(R.id.chat_message_voice_hint);
        mAudioPlayModeLayout = (AudioPlayModeHintView) view.findViewById(R.id.audio_play_mode_view);
        mAudioPlayIcon = (ImageView) view.findViewById(R.id.audio_speaker_play);
        mHintCoverView = view.findViewById(R.id.im_chat_message_hint_cover);
        mLoadingLayout = (HwProgressBar) view.findViewById(R.id.progressBar);
        mSubRootLayout = (ConstraintLayout) view.findViewById(R.id.message_chat_root_subbg_layout);
        mWallpaper = (WallpaperImageView) view.findViewById(R.id.my_background);
        MessageCommonUtils.setDisplayCutoutAdapter(mContext, mActivity, mSubRootLayout, mInputBarWidget);
        isShowIcon = false;
        refreshChatTitle();

        mMessageChatCaptureHandler = new MessageChatCaptureHandler(this, mInputBarWidget);
        // Inner-class instantiation: the touch listener is bound to this capture handler instance.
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

        // false asks only for the minimum id and leaves mIsLoadingMore untouched if older messages
        // exist.
        queryThreadMinMsgId(false);
        swipeToReply();
    }

    /**
     * Add message RecyclerView scroll and over scroll listeners
     */
    private void addScrollListener() {
        mMessageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Listener-local flag: set by every onScrolled, and when scrolling becomes idle
            // handleScroll shows the selection handle menu once and clears it.
            boolean isShowMenu = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                HwRecyclerView messageRecyclerView = mMessageRecyclerView;
                if (messageRecyclerView != null) {
                    // Chain animation is switched off in updateMessageList for some list changes
                    // and back on at the next scroll state change.
                    messageRecyclerView.setChainAnimationEnabled(true);
                }
                LogUtils.info(TAG, new StringBuilder().append("onScrollStateChanged. newState:").append(newState).append(",mIsReplyTarget:").append(mIsReplyTarget).append(", isClickTips:").append(mClickTipsStatus).append(", isSearch:").append(mIsSearchTarget).toString());
                recyclerViewScrollStateOpt(newState);
                recyclerviewScrollHideKeyboard(newState);
                MessageUtils.startVibratorForAudioEmoji(mMessageListAdapter, getActivity());
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Idle is where the convert flash is refreshed and the selection menu
                    // reappears.
                    isShowMenu = handleScroll(isShowMenu);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                recyclerViewScrolled(recyclerView, dy, isShowMenu);
                isShowMenu = true;
            }
        });
        mMessageRecyclerView.addOverScrollListener(new HwOnOverScrollListener() {
            @Override
            public void onOverScrollStart() {
            }

            @Override
            public void onOverScrolled(float overScroll) {
                // Overscroll hides the selection handles; they return when the overscroll ends.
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
        // Turns a comment-reply draft into comment reply mode. A draft with message option 11, the
        // value saveDraftSendMessage writes in this mode, copies its comment fields into the
        // arguments, creating and attaching a new arguments bundle when there was none. The stored
        // thread input state and the quoted message id are then cleared, in preferences and in
        // memory.
        if (isInCommentReplyMode()) {
            return;
        }
        if (mDraftMessage != null && mDraftMessage.getMsgOpt() == 11) {
            LogUtils.info(TAG, "init comment reply from draft");
            setCommentReplyMode(true);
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
        // Handles only thread type 50. Codes 604 and 613 are marked at once. Any other code is
        // re-marked only when the preference key "threadId,errorCode" holds exactly this message
        // id, which markDeviceChatError writes as id + 1. For example, message 41 failing with 604
        // in thread 7 gets database error code 605 and key "7,604" holds 42.
        if (mThreadType == 50) {
            LogUtils.info(TAG, "checkDeviceChatError errorCode:" + errorCode);
            if (errorCode == 604 || errorCode == 613) {
                updateDeviceChatError(messageItem, errorCode);
                return true;
            } else {
                // The boxed Long is unboxed for the comparison below, and -1 is returned when the
                // key is absent.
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
        // Every composing event cancels the pending reset; state 1 schedules a new one 10 seconds
        // later, so repeated composing keeps pushing the reset back, and any other state just
        // cancels it.
        if (mMessageChatHandler.hasMessages(100)) {
            mMessageChatHandler.removeMessages(100);
        }
        if (state == 1) {
            mMessageChatHandler.sendEmptyMessageDelayed(100, 10000L);
        }
    }

    private void clearMapCache() {
        // Glide requests are cleared only while the context is valid, but the list is emptied
        // either way.
        if (mMapImageViewList.isEmpty()) {
            return;
        }
        LogUtils.info(TAG, "clearMapCache size = " + mMapImageViewList.size());
        for (ImageView imageView : mMapImageViewList) {
            if (ActivityHelper.isValidContext(mContext)) {
                Glide.with(mContext).clear(imageView);
            }
        }
        mMapImageViewList.clear();
    }

    private void defaultActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info(TAG, "defaultActivityResult. requestCode: " + requestCode);
        // Reached only for RESULT_OK with non-null data. Request 113 returns evidence selection;
        // 106 and 108 mark a send before handing the data to the subclass, 107 jumps to a file
        // message, and 109 picks a contact number.
        if (requestCode == 113) {
            handleSelectEvidence(data);
            return;
        }
        switch (requestCode) {
            case 106:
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
        // Both dialogs are dismissed, but only the error dialog reference is dropped, so
        // showKickedErrorDialog builds a new one next time while the delete dialog object is
        // reused.
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
        }
        if (mDeleteProcessDialog != null && mDeleteProcessDialog.isShowing()) {
            mDeleteProcessDialog.dismiss();
        }
        mErrorDialog = null;
    }

    private void dismissWaitDialogForShare() {
        // The dialog is cancelled and released only when it is showing; a hidden instance stays
        // referenced until the next show replaces it.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    private void enterMultiSelectForEvidence(List<ReportMsgItem> list) {
        refreshEvidenceTitle();
        SuspendedWindowStatusProcess.getInstance().configEvidenceMode(list, mMessageListAdapter);
    }

    /**
     * Called from onStop; it stops audio recording and records whether stealth mode was on, which
     * onSaveInstanceState reads afterwards.
     */
    private void exitInputBarWidget() {
        if (mInputBarWidget != null) {
            mInputBarWidget.getContract().destroyAudioRecord();
            mIsStealthModeWhenQuit = mInputBarWidget.getContract().isInStealthMode();
            MessageChatHelper.checkInputBarWidgetExitScene(mContext, mMessageListAdapter, mIsFromToolBarClick,
                    mInputBarWidget);
        }
    }

    private int getMsgOptType() {
        // Stealth mode yields 5 with the burn switch on and 6 with it off; every other message is
        // 1. All three values count as important in isImportantMessages.
        if (isInStealthMode()) {
            return mIsBurningSwitchOn ? 5 : 6;
        }
        return 1;
    }

    private String getWallPaperId() {
        // Thread type 10 keys its wallpaper by com id, every other type by the peer account id.
        return mThreadType == 10 ? mComId : mPeerAccountId;
    }

    private void handleDataFromThirdApp(@NonNull Intent intent) {
        // The third-party result is read only after storage permission is granted.
        PermissionsUtil.checkExternalStoragePermission(() -> handleThirdAppResult(intent), mContext);
    }

    /**
     * Send dragged-in content unless the current chat state does not allow it
     *
     * @param shareInfo dragged content
     */
    private void handleDragAndDrop(ShareInfo shareInfo) {
        // Checks run in order (blocked peer, multi-select, drops unsupported, stealth mode), the
        // first match shows its toast, and only when none applies is the content sent as what 210
        // with the ShareInfo attached.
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
        // Returns the cleared flag after showing the menu, or the flag unchanged.
        int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        AudioVideoUtil.setAudioConvertPositionFlash(mLayoutManager, mMessageRecyclerView, mMessageListAdapter,
            firstVisibleItemPosition, isAudioConverting);
        if (isShowMenu) {
            mMessageListAdapter.showSelectHandleMenu();
            isShowMenu = false;
        }
        return isShowMenu;
    }

    /**
     * "chat_fragment_report" false means evidence was requested from outside this chat, so the
     * activity simply finishes; true returns this screen to normal chat, restores the toolbar and
     * scrolls to the bottom if needed.
     */
    private void handleSelectEvidence(Intent intent) {
        boolean isChatFragmentReport = IntentHelper.getBooleanExtra(intent, "chat_fragment_report", false);
        LogUtils.info(TAG, "isChatFragmentReport:" + isChatFragmentReport + "mIsStrange:" + mIsStrange);
        if (mMessageListAdapter == null) {
            return;
        }
        mMessageListAdapter.exitCheckEvidenceMode();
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
        // Marks a sideways swipe for group chats: movement under 240 vertically and over 80
        // horizontally in event coordinates counts. A move of 100 across and 50 down sets the
        // swiped state; 100 across and 300 down clears it.
        float x = event.getX();
        float y = event.getY();
        mDistanceX = x - mTouchDownX;
        mDistanceY = y - mTouchDownY;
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
        // A message id of 0 counts as invalid; the cancellation runs on ThreadExecutor.
        if (mediaEvent != null && mediaEvent.getMessageId() != 0) {
            long messageId = mediaEvent.getMessageId();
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
        // Only a revoke of the message currently playing stops playback; next-audio lookup is
        // stopped before the player itself.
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
        FileMediaKey fileMediaKey = JsonUtils.fromJson(downloadEvent.getMediaId(), FileMediaKey.class);
        // Malformed media id JSON is ignored.
        if (fileMediaKey != null) {
            downloadFile(fileMediaKey);
        }
    }

    /**
     * 获取是否正在进行音频转换
     *
     * @param fragment fragment
     * @return boolean boolean
     */
    public static boolean getAudioConverting(MessageChatFragment fragment) {
        return fragment.isAudioConverting;
    }

    /**
     * 获取阅后即焚勾选框
     *
     * @param fragment fragment
     * @return CheckBox checkbox
     */
    public static CheckBox getBurningCheckbox(MessageChatFragment fragment) {
        return fragment.mBurningCheckbox;
    }

    /**
     * change Type
     *
     * @param fragment fragment
     * @return int type
     */
    public static int getChangeType(MessageChatFragment fragment) {
        return fragment.mChangeType;
    }

    private void initA2pChatMenuHelper() {
        // Both helpers are created for every chat type; the subclasses decide which one they use.
        mOfficialChatHelper = new OfficialAccountChatHelper(this);
        mServiceAccountChatHelper = new ServiceAccountChatHelper(this);
    }

    private void initAnimationHelperViewLayer(View maskView) {
        // Runs on every onResume with getView; the animation text is limited to the bubble width
        // so it matches the bubble it animates into.
        mAnimateTextView = (TextView) maskView.findViewById(R.id.sent_item_animation_helper);
        mAnimateTextView.setMaxWidth(ViewHolderHelper.getBubbleMaxWidth(getContext(), false));
        mAnimationPanelView = maskView.findViewById(R.id.animation_bottom_panel_layer);
    }

    private void initBurningView(View view) {
        mBurningMsgSwitchLayout = view.findViewById(R.id.chat_burning_msg_switch);
        mBurningCheckbox = mBurningMsgSwitchLayout.findViewById(R.id.chat_message_burning_checkbox);
        mBurningCheckboxTxt = mBurningMsgSwitchLayout.findViewById(R.id.chat_message_burning_checkbox_description);
        // The checkbox shows the value restored in initInputBarWidget, and that value is reported
        // once here.
        mBurningCheckbox.setChecked(mIsBurningSwitchOn);
        MessageReportUtil.sendBurningCheckedHaEvent(mIsBurningSwitchOn);
        if (mInputBarWidget != null) {
            // Posted so the input bar receives the burn state after its own setup.
            mInputBarWidget.post(() -> syncBurningStateToInputBar());
        }
        mBurningMsgSwitchLayout.findViewById(R.id.chat_message_burning_container)
            .setOnClickListener(v -> onBurningContainerClick(v));
        adapterOlderPersonFont();
    }

    private void initCommentReplyState(Bundle arguments) {
        // onSaveInstanceState always writes "KEEP_COMMENT_REPLY", so after recreation the mode
        // comes from saved state; otherwise it comes from the arguments, and entering comment
        // reply clears the stored input state so stealth or voice state is not restored on top.
        if (BundleHelper.getBoolean(arguments, "KEEP_COMMENT_REPLY", false)) {
            setCommentReplyMode(BundleHelper.getBoolean(arguments, "isStoryCommentReply", false));
        } else {
            setCommentReplyMode(BundleHelper.getBoolean(getArguments(), "isStoryCommentReply", false));
            if (isInCommentReplyMode()) {
                MessageChatHelper.saveThreadInputState(mContext, mThreadId, "");
            }
        }
    }

    private void initMessageData() {
        // Expects startHandlerThread to have run, because the observer and handler it uses are
        // created there.
        registerMessageFileViewObserver();
    }

    private void initNewMessagesTipsView(View view) {
        mNewMessagesTipsView = view.findViewById(R.id.im_chat_new_messages_tips_view);
        mNumberView = (TextView) view.findViewById(R.id.im_chat_new_messages_number);
        MessageCommonUtils.setNewMessageTextViewSize(mNumberView);
        MessagePackageUtils.initNewMessageParams(mThreadType,
                                                 mStrangerQuickJoinView,
                                                 mChatMultiPartyView,
                                                 mNewMessagesTipsView,
                                                 mContext);
    }

    private void initStoryValues(Bundle bundle) {
        // Only a story launch fills storyLaunchInfo; missing ints and strings default to -1 and
        // empty.
        if (BundleHelper.getBoolean(bundle, "isLaunchFromStory", false)) {
            storyLaunchInfo = new StoryLaunchInfo();
            storyLaunchInfo.setStoryViewMode(BundleHelper.getInt(bundle, "storyLaunchViewMode", -1));
            storyLaunchInfo.setUserId(BundleHelper.getString(bundle, "storyLaunchUserId", ""));
            storyLaunchInfo.setCurrentTopicId(BundleHelper.getString(bundle, "storyLaunchTopicId", ""));
            storyLaunchInfo.setCommentsOpen(BundleHelper.getBoolean(bundle, "storyLaunchCommentsOpen", false));
        }
    }

    private void initThreadInputState() {
        // New threads and comment reply mode skip restoring; otherwise the state is stored under
        // the thread id string.
        if (mThreadId != 0 && !isInCommentReplyMode()) {
            mThreadInputState = SharedPreferencesHelper.getString(getActivity(), String.valueOf(mThreadId), "");
            MessageChatHelper.initThreadInputState(this, mThreadInputState);
        }
    }

    private void initToolbar(View view) {
        mToolBarBackImage = view.findViewById(R.id.chat_top_back_image);
        mToolBarBackLayout = view.findViewById(R.id.chat_top_back_bt);
        refreshSplitLayout(false);
        mIsFromFa = BundleHelper.getBoolean(getArguments(), "fa_form_pick_hi_message_chat", false);
        mToolBarBackLayout.setOnClickListener(v -> onToolbarBackClick(v));

        mToolbarMoreBt = view.findViewById(R.id.chat_top_more_bt);
        mToolbarVoiceBt = view.findViewById(R.id.chat_top_voice_bt);
        mToolbarVideoBt = view.findViewById(R.id.chat_top_video_bt);
        mToolbarLoading = view.findViewById(R.id.chat_message_item_status);
        mToolbarVideoImage = view.findViewById(R.id.chat_top_video_bt_image);
        mToolbarVoiceImage = view.findViewById(R.id.chat_top_voice_bt_image);
        mToolbarMoreImage = view.findViewById(R.id.chat_top_more_bt_image);
        mToolbarCircleBt = view.findViewById(R.id.chat_top_circle_bt);
        // The circle button is shown only for a group thread (type 10) in normal state outside
        // evidence mode, and only when the story feature is supported.
        if (mIsUserInGroup && !isStartForEvidence && mThreadType == 10) {
            mToolbarCircleBt.setVisibility(isSupportStoryFeature ? View.VISIBLE : View.GONE);
        }
        mToolbarCircleBtDot = view.findViewById(R.id.chat_top_circle_bt_dot);
        mToolbarCircleTips = view.findViewById(R.id.chat_top_circle_tips_image);
    }

    private void initTopHeaderParams() {
        // Split-screen mode uses the default start margin; otherwise a 4dp margin is set.
        if (mTopHeaderUserProfileView == null || mContext == null) {
            LogUtils.error(TAG, "initTopHeaderParams mTopHeaderUserProfileView or mContext is null.");
            return;
        }
        ViewGroup.LayoutParams layoutParams = mTopHeaderUserProfileView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            if (DisplayShareUtils.isSupportSplitAndInFront(mContext)) {
                marginLayoutParams.setMarginStart(mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.emui_dimens_default_start));
            } else {
                marginLayoutParams.setMarginStart(mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.im_chat_margin_4dp));
            }
            mTopHeaderUserProfileView.setLayoutParams(layoutParams);
        }
    }

    private void initWallpaper() {
        // Only thread types 0 and 10 have wallpapers. Strangers get an empty one. The header is
        // measured unspecified because it may not be laid out yet, and its height is handed to the
        // wallpaper view. A "thread_wallpaper" intent extra wins over the cache and database
        // lookup in loadWallpaper.
        LogUtils.info(TAG, "initWallpaper mThreadType:" + mThreadType + ",mIsStrange:" + mIsStrange
                      + ",isStartForEvidence:" + isStartForEvidence);
        if (mThreadType != 0 && mThreadType != 10) {
            return;
        }
        final String currentWallPaperId = getWallPaperId();

        if (mIsStrange) {
            mWallpaper.setImage(mActivity, currentWallPaperId, "");
            return;
        }
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mTopHeaderContainter.measure(widthMeasureSpec, hightMeasureSpec);
        int topHeaderHeight = mTopHeaderContainter.getMeasuredHeight();
        mWallpaper.setTopHeaderHeight(topHeaderHeight);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Optional<String> wallpaperUriStr = IntentHelper.getStringExtra(activity.getIntent(), "thread_wallpaper");
        final String wallPaperUri = wallpaperUriStr.orElseGet(() -> loadWallpaper(currentWallPaperId));

        LogUtils.info(TAG, "get wallpaperUri :" + LogUtils.toLogSafeName(wallPaperUri));
        // An empty uri is still passed on so the view can show its default background.
        if (TextUtils.isEmpty(wallPaperUri)) {
            mWallpaper.setImage(mActivity, currentWallPaperId, wallPaperUri);
        } else {
            // The header height fills setWallpaper's parameter named colorInt, which is only
            // logged.
            setWallpaper(currentWallPaperId, topHeaderHeight, wallPaperUri);
        }
    }

    private boolean isCommentReply(String lastBodyText) {
        // Without a stored comment or outside comment reply mode nothing happens; otherwise the
        // comment is applied with the given text to put in the input.
        String commentText = BundleHelper.getString(getArguments(), "storyCommentContent", "");
        if (!isInCommentReplyMode() || TextUtils.isEmpty(commentText)) {
            return false;
        }
        setCommentReplyMessage(commentText, lastBodyText, true);
        LogUtils.info(TAG, "handle comment reply message");
        return true;
    }

    // 以下消息操作类型视为重要消息
    private boolean isImportantMessages(MessageItem message) {
        // Message options 1, 5 and 6 include every value getMsgOptType produces.
        return message.getMsgOpt() == 1
               || message.getMsgOpt() == 5
               || message.getMsgOpt() == 6
               || message.getMsgOpt() == 12
               || message.getMsgOpt() == 19
               || message.getMsgOpt() == 20;
    }

    private boolean isNeedShowTipsView(List<MessageItem> messages, int reminder) {
        // The second argument is the change type from updateMessageList, so tips are considered
        // only for change type 1.
        return reminder == 1 && needReminding(messages);
    }

    private boolean isShowNoMessageView() {
        // Only service and official account chats show the empty view, and never in evidence mode.
        if (isStartForEvidence) {
            return false;
        }
        return this instanceof ServiceAccountChatFragment || this instanceof OfficialAccountChatFragment;
    }

    private boolean isUpdateSplitInputText() {
        // True when another split-screen input bar belongs to this same thread, so onPause copies
        // the typed text into it.
        long splitThreadId = ThreadSplitScreenHelper.getSplitThreadId();
        InputBarWidgetHelper splitInputBarToolView = ThreadSplitScreenHelper.getSplitInputBarWidget();
        return splitThreadId != 0 && mThreadId != 0 && splitThreadId == mThreadId && mInputBarWidget != null
               && splitInputBarToolView != null && splitInputBarToolView != mInputBarWidget;
    }

    /**
     * Always returns false so the RecyclerView still handles every event. Down records the origin
     * and hides the panel with the list animation; move hides selection handles and, in groups,
     * tracks sideways swipes; up or cancel ends the swipe and may trigger loading older messages.
     */
    private boolean onMessageListTouch(View touchView, MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = event.getX();
                mTouchDownY = event.getY();
                MessageChatHelper.hidePanelDelayByRecyclerAnimator(mInputBarWidget, mMessageRecyclerView);
                break;

            case MotionEvent.ACTION_MOVE:
                mMessageListAdapter.hideSelectHandleView();
                if (isGroup()) {
                    hanledSlideLeftSate(event);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetSlideLeftStatus();

                float currentX = event.getX();
                float currentY = event.getY();

                mDistanceX = currentX - mTouchDownX;
                mDistanceY = currentY - mTouchDownY;

                // 列表已到顶部且明显向下滑动时加载更早的消息
                boolean canScrollUp = mMessageRecyclerView.canScrollVertically(-1);
                // With dy 30 and dx 10 at the top of the list, older messages load; dy 15 is below
                // the 20-pixel threshold and does nothing.
                if (Math.abs(mDistanceY) > Math.abs(mDistanceX)
                    && mDistanceY > 20.0f
                    && !canScrollUp
                    && !isLoadingMore()) {
                    mIsLoadingMore = true;
                    queryThreadMinMsgId(true);
                }
                break;

            default:
                break;
        }
        HwScrollbarHelper.onScrollableViewTouchEvent(mMessageRecyclerView, mHwScrollbarView, event);
        return false;
    }

    /**
     * FA entries finish without animation and then still call onBackPressed; story entries finish,
     * return to the message tab and stop; everything else just goes back.
     */
    private void finishChat(FragmentActivity activity) {
        if (mIsFromFa) {
            ActivityHelper.finishActivityWithoutAnim(activity);
        } else {
            if (storyLaunchInfo != null) {
                ActivityHelper.finishActivityWithoutAnim(activity);
                MainPageUtils.goToMainActivityWithBackAnimation(getContext(),
                                                                IAppContract.TabsType.MESSAGE.getIndex());
                return;
            }
        }
        activity.onBackPressed();
    }

    private void onCancelUpdateBackClick(View view) {
        Optional.ofNullable(getActivity()).ifPresent(activity -> finishChat(activity));
    }

    private static Optional queryCurrentUser(IGroupManager iGroupManager) {
        return iGroupManager.getCurrentUser();
    }

    private void sendClipData(ClipData result) {
        // The clip is wrapped in a new intent and sent with both flags on.
        Intent sharedFileIntent = new Intent();
        sharedFileIntent.setClipData(result);
        handleMessageSelectResult(sharedFileIntent, true, true);
    }

    private void handleThirdAppResult(Intent intent) {
        // The send flag is set first so the list scrolls to the new messages; ClipData on the
        // intent is used directly, otherwise one is built from the extras, and an empty result is
        // only logged.
        setMsgSendFlag(true);
        // Intent 中直接携带 ClipData 的文件
        if (intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
            Intent sharedFileIntent = new Intent();
            sharedFileIntent.setClipData(intent.getClipData());
            handleMessageSelectResult(sharedFileIntent, true, true);
        } else if (MessageInputBarHelper.isHasItemsFromExtras(intent)) {
            // 由 extras 构造 ClipData 后发送
            Optional<ClipData> clipD = MessageInputBarHelper.constructClipDataFromExtras(intent);
            clipD.ifPresent(clipData -> sendClipData(clipData));
        } else {
            LogUtils.warn(TAG, "third file app return empty data!");
        }
    }

    /**
     * Posted from initBurningView so the widget is ready when the state is pushed.
     */
    private void syncBurningStateToInputBar() {
        mInputBarWidget.getContract().setIsBurningChecked(mIsBurningSwitchOn);
        mInputBarWidget.getContract().changeInputHintForBurning(isInStealthMode(), mIsBurningSwitchOn);
    }

    private void onBurningContainerClick(View view) {
        // Flips the switch, mirrors it into the input bar hint and persists it per thread.
        mBurningCheckbox.setChecked(!mBurningCheckbox.isChecked());
        mIsBurningSwitchOn = mBurningCheckbox.isChecked();
        if (mInputBarWidget != null) {
            mInputBarWidget.getContract().setIsBurningChecked(mIsBurningSwitchOn);
            mInputBarWidget.getContract().changeInputHintForBurning(isInStealthMode(), mIsBurningSwitchOn);
        }
        MessageChatHelper.saveBurningSwitchStatus(mThreadId, mIsBurningSwitchOn);
    }

    /**
     * Runs on ThreadExecutor and only once until isRefreshedDraft is cleared. The draft text comes
     * from getDraftMessageFromSP, which returns empty here, so the database draft body is used; a
     * draft with id 0 counts as none. A comment-reply draft is applied as a comment reply; any
     * other non-empty text is loaded into the input bar with the keyboard shown after a delay.
     */
    private void refreshDraftMessage(MessageItem newMessage) {
        // 草稿只刷新一次
        if (isRefreshedDraft) {
            return;
        }
        isRefreshedDraft = true;
        mDraftMessage = mPresenter.getContract().queryDraftSendMsg(newMessage);
        String draftText = getDraftMessageFromSP();
        if (TextUtils.isEmpty(draftText)) {
            if (mDraftMessage == null || mDraftMessage.getId() == 0) {
                LogUtils.info(TAG, "No draft message");
                return;
            }
            if (mDraftMessage != null) {
                draftText = mDraftMessage.getBody();
            } else {
                draftText = "";
            }
        }

        checkAndInitCommentReply();
        if (isCommentReply(draftText)) {
            return;
        }

        mIsAddressedMemberEdit = !TextUtils.isEmpty(draftText);
        if (mIsAddressedMemberEdit && mInputBarWidget != null) {
            ExtensionsPanel.setIsShowKeyboardDelayed(true);
            mInputBarWidget.initDraftMessage(this,
                                             mDraftMessage,
                                             mThreadInputState);
        }
    }

    private void onShareInfoDropped(ShareInfo shareInfo) {
        handleDragAndDrop(shareInfo);
    }

    private void showStealthModeInInputBar() {
        mInputBarWidget.getContract().showStealthMode();
    }

    private void showAudioModeInInputBar() {
        mInputBarWidget.getContract().showAudioMode();
    }

    private void createPresenter(FragmentActivity activity) {
        // Creating the presenter binds this fragment as its view at once.
        mPresenter = new SingleChatPresenter(activity, this);
        bindPresenter();
    }

    private void markThreadAsRead(List<MessageItem> message) {
        // Runs on MsgThreadExecutor; a null list marks the whole thread, otherwise the list-taking
        // overload is used. Clearing mIsForbidMsgRead at the end lets the next initReadAllMessage
        // run.
        LogUtils.info(TAG, "initReadAllMessage");
        ThreadItem thread = new ThreadItem();
        thread.setId(mThreadId);
        thread.setDeviceType(mDeviceType);
        thread.setChatType(mChatType);
        thread.setType(mThreadType);
        thread.setUnreadMessageCount(mUnReadMsgCount);
        if (message != null) {
            mPresenter.getContract().remarkThreadToRead(thread, message, mIsCancelDialog);
        } else {
            mPresenter.getContract().remarkThreadToRead(thread, mIsCancelDialog);
        }
        mIsForbidMsgRead.set(false);
        LogUtils.info(TAG, "initReadAllMessage end");
    }

    private void onToolbarBackClick(View v) {
        // FA entries finish without animation and still fall through to the back press; story
        // entries return to the message tab and stop. The back-click flag is set before
        // onBackPressed so isFromBackClick reads true during it.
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
        // A thread without an id maps to 0, the value the rest of the code treats as "no thread
        // yet".
        mThreadId = null == threadItem.getId() ? 0 : threadItem.getId();
    }

    private String loadWallpaper(String peerId) {
        // The cache is tried first; on a miss the database lookup also sets the image on the
        // wallpaper view.
        String wallpaper = WallpaperUtils.getWallpaperCache(peerId);
        if (TextUtils.isEmpty(wallpaper)) {
            LogUtils.info(TAG, "setWallpaperByDb");
            wallpaper = WallpaperUtils.setWallpaperByDb(getActivity(), this, mWallpaper, peerId);
        }
        return wallpaper;
    }

    /**
     * The contact cache may notify from another thread, so all three refreshes are posted to the
     * UI thread, and only while the activity is active.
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
     * Runs on every global layout and reacts only to keyboard transitions, by comparing with
     * isKeyBoardShow; a shown keyboard resets the animation panel and scrolls to the bottom. In
     * evidence multi-select the input bar is hidden on every layout.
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
            // Scrolls to the bottom only while a keyboard occupies space.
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
     * Looks the message up in the database by id, takes the first row and cancels all its file
     * downloads; an id with no row is logged.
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
     * Called from the task onStop queues, and queues the query itself: type 5 for this thread with
     * no begin, end or target id, 16 rows or the service-account count.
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
     * Runs on the BACKGROUND event thread: stores the new play state, lets AudioPlayer react
     * through the chat handler, finds the next unplayed audio position, and posts both row updates
     * to the UI thread. A negative position means there is no next audio, and only the current row
     * is refreshed.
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

    private void queryMinMsgId(boolean canLoadMore) {
        // The callback compares the thread minimum with the start of the loaded window. With
        // minimum 5 and start 40, older rows exist and a requested load sends what 213 and queries
        // them; with minimum 40 and start 40 nothing is left, so loading ends with what 214.
        mPresenter.getContract().queryMinMsgIdByThread(mThreadId, minId -> {
            mMinMsgId = minId;
            mCanLoadMore = mMinMsgId < mStartMsgId;
            LogUtils.info(TAG, "queryThreadMinMsgId startMsgId:" + mStartMsgId + "minMsgId:" + mMinMsgId);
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

    private void registerMessageFileQuery() {
        // Initial load: query type 4 for this thread, with the search message as target when one
        // was given, and 16 rows or the service-account count. In evidence mode it instead asks
        // for everything from the newest message down to the last checked one.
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
     * Runs 500 ms after scrolling to a search target. A visible target flashes only when the
     * fragment was reopened through a new intent, which is then reset; an invisible one sets
     * mIsSearchTarget so the idle scroll handler highlights it.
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
     * The comment text becomes the quoted item, and non-empty typed text is put into the input.
     * For a draft restore the typed text is the draft body and the instant flag is true, so the
     * reply is initialised as already filled; with no typed text the reply is always marked as not
     * sent instantly.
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
     * Fewer milliseconds per inch means faster smooth scrolling; more than 99 new messages use 20,
     * otherwise 25.
     */
    private static void fastScroll(QuickScrollLayoutManager quickScrollLayoutManager) {
        quickScrollLayoutManager.setMillisecondsPerInch(20.0F);
    }

    private static void slowScroll(QuickScrollLayoutManager quickScrollLayoutManager) {
        quickScrollLayoutManager.setMillisecondsPerInch(25.0F);
    }

    /**
     * With the burn bar shown, the bottom padding is its height plus the default padding, so the
     * last message is not covered; otherwise just the default.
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
     * Status 1 makes the next idle scroll download media around the target; the unread count and
     * reminder queue are cleared because the user went to them.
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

    /**
     * Runs on ThreadExecutor; the database read happens here and the click listener is set on the
     * UI thread.
     */
    private void loadFirstUnReadMsg() {
        mFirstUnReadMsgId = MessageDbManager.getInstance().getFirstUnReadMsgId(mThreadId);
        LogUtils.info(TAG, "initNewMessagesTipsView firstUnReadMsgId:" + mFirstUnReadMsgId);
        showNewMessagesTipViewDetail(mFirstUnReadMsgId);
    }

    private void triggerVoiceRecognize(String payload, String messageModelId, SmartDevice smartDevice) {
        // The recognised text is trimmed before being sent with the thread, model id and device
        // id.
        String text = payload.trim();
        HiVoiceRecognizeUtil.triggerHiVoiceRecognize(mThreadId, messageModelId, smartDevice.getDeviceId(), text);
    }

    private void updateWaveVolume(short volume) {
        LogUtils.info(TAG, "updateAudioWaveView: volume is " + volume);
        mVoiceHintView.updateAudioWaveView(volume);
    }

    /**
     * Sets the message's error code to 605 and stores id + 1 under "threadId,errorCode" for
     * checkDeviceChatError.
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
     * Leaves evidence mode for normal chat and clears isRefreshedDraft so the draft is loaded
     * again.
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

    private void loadMoreMessage() {
        // Queries older messages starting at the current start id: 48 rows, or the service-account
        // count for load step 1. The calling thread sleeps 200 ms before the query is queued.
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

    /**
     * Runs after each notifyUi. The list scrolls to the bottom when it grew and either the user
     * just sent or it was already at the bottom, unless a search target is pending: 20 to 21 rows
     * with the list at the bottom scrolls, but with the user reading older messages it stays.
     * Pending targets are then handled, and the reply draft is restored unless voice-with-reply
     * state or a UI mode change applies.
     */
    private void messageListUIAdaptation() {
        if (isStartForEvidence && mCheckMsgsForEvidence != null) {
            enterMultiSelectForEvidence(mCheckMsgsForEvidence.getCheckedMsgs());
        }
        boolean canScrollVertically = mMessageRecyclerView.canScrollVertically(1);
        LogUtils.info(TAG, "msgCount: " + mMessageCount + ", lastCount: " + mLastMessageCount + ", canScroll: "
            + canScrollVertically + ", isSendMsg: " + getMsgSendFlag() + ", specificMsgId: " + mSpecificMsgId);
        if (mMessageCount > mLastMessageCount && (getMsgSendFlag() || !(canScrollVertically)) && mSpecificMsgId <= 0) {
            scrollToRecyclerViewBottom(mMessageCount);
            setMsgSendFlag(false);
        }
        scrollToSpecificPosition();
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
     * Reminds only about the first message of the batch, and only when it is important, sent by
     * someone else, not completely visible, and sent before the message at the top of the view. A
     * message sent at 900 while the top row was sent at 1000 is queued and reported.
     */
    private boolean needReminding(List<MessageItem> unreadImportantMsg) {
        if (mMessageListAdapter == null) {
            return false;
        }
        if (CollectionHelper.isEmpty(unreadImportantMsg)) {
            return false;
        }
        MessageItem newMessageItem = unreadImportantMsg.get(0);
        int firstCompletelyItemPosition = mMessageListAdapter.getFirstCompletelyItemPosition();
        MessageItem lastMessageItem = mMessageListAdapter.getPosMessageItem(firstCompletelyItemPosition);
        if (newMessageItem == null || lastMessageItem == null) {
            return false;
        }
        if (!isImportantMessages(newMessageItem)) {
            return false;
        }
        if (TextUtils.equals(mUserId, newMessageItem.getSenderAccountId())) {
            return false;
        }
        int position = mMessageListAdapter.getMessageItemPosition(newMessageItem.getId());
        int lastCompletelyItemPosition = mMessageListAdapter.getLastCompletelyItemPosition();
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

    /**
     * Stops the widget and drops focus before saving, so the saved state reflects the stopped
     * widget.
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
     * Idle runs the deferred work: media for a reply target or clicked tips, database changes the
     * presenter held back during scrolling, and the rebound hook when the list is at the bottom.
     * Any other state tells the presenter scrolling is in progress.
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
            if (mPresenter.getScrollingHaveLoading()) {
                handleThreadContentObserverResult(); // 处理滚动过程中的数据库数据变化
            }
            if (!mMessageRecyclerView.canScrollVertically(1)) {
                // 不能再向下滑动说明已滑动到底部
                allowRecyclerRebound();
            }
        } else {
            // 滑动中，设置状态为：正在滚动
            mPresenter.setRecyclerViewScrollState(true);
        }
    }

    /**
     * Hides the float menu when its row leaves the visible range, handles upward scrolling and
     * finishes search highlighting once scrolling settles. The last argument is the listener's
     * flag, false on the first scroll after idle, which hides the selection handles.
     */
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

        if (dy < 0) {
            // With 50 rows and 15 unread the first unread row is at 35; the tips hide once the
            // first visible row is 35 or less. Reaching the top also starts loading older messages
            // unless a load is running.
            int itemCount = firstItem;
            // 查看消息头时，隐藏新消息提示条
            if (mMessageCount - mUnReadMsgCount >= itemCount) {
                mNewMessagesTipsView.setVisibility(View.GONE);
            }

            boolean isTop = !recyclerView.canScrollVertically(-1);
            if (!isLoadingMore() && isTop) {
                mIsLoadingMore = true;
                queryThreadMinMsgId(true);
            }
        }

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
        // Only a drag hides the keyboard, and only once per gesture; idle re-arms it, while
        // settling leaves the flag alone.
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
        // Switches the toolbar to evidence mode: back finishes the activity, the more button exits
        // evidence selection, and the call, circle and tips controls plus the input bar are
        // hidden.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        refreshSplitCancel(false);
        mNewMessagesTipsView.setVisibility(View.GONE);
        Optional.ofNullable(mInputBarWidget).ifPresent(inputBarWidgetHelper -> hideEvidenceHelper(inputBarWidgetHelper));
        mToolBarBackImage.setImageResource(R.drawable.ic_public_back);
        mToolBarBackImage.setContentDescription(mContext.getString(R.string.up_navigation));
        mToolBarBackLayout.setOnClickListener(view -> finishActivityOnClick(activity, view));
        mToolbarMoreBt.setOnClickListener(view -> exitEvidenceOnClick(view));
        mToolbarCircleBt.setVisibility(View.GONE);
        mToolbarVoiceBt.setVisibility(View.GONE);
        mToolbarVideoBt.setVisibility(View.GONE);
        refreshChatTitle(); // 更新证据模式toolbar标题
    }

    /**
     * In split-screen mode the back button shows only after multi-select was cancelled; outside
     * split-screen it is always shown.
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
                // Adjusts the top margin for landscape tablets or fully expanded screens, except
                // on a change into the landscape full-expand state.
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

    private void registerBroadcastReceiver() {
        // The flag prevents double registration; a failed registration is logged and leaves the
        // flag clear so a later call can retry.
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
        // The filter is built once; the broadcast is accepted only from senders holding the named
        // permission.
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
        // Registered on the activity from onStart and removed in onStop; a failed registration
        // drops the receiver so the next onStart tries again.
        if (mActivity == null) {
            LogUtils.error(TAG, "registerHomeKey, mActivity is null.");
            return;
        }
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
     * Source 3 never notifies. While item animations run, the notify is posted 850 ms later, or
     * 1200 ms when the fire animation is also running, so the change lands after the animation;
     * otherwise what 203 is sent at once.
     */
    private void notifyAdapter(int from) {
        if (from == 3) {
            return;
        }
        if (mMessageRecyclerView.getItemAnimator() != null && mMessageRecyclerView.getItemAnimator().isRunning()) {
            int delay = 850;
            Message message = mMessageChatHandler.obtainMessage(203);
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

    private void onLoadProgressChanged(FileMediaKey fileMediaKey, int progress, int loadType) {
        // Load type 200 is a download and 201 an upload, as the two callers pass. Only download
        // progress is forwarded to the preview. Image and video messages that are not p2p files
        // get no list progress, and while the float menu is shown the update is held for a later
        // full refresh.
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
        if (position < 0) {
            LogUtils.info(TAG, "updateFileLoadProgress " + fileMediaKey.formatLogInfo() + ", failed.");
            return;
        }

        if (getMenuStatus()) {
            shouldNotifyDelay = true;
            LogUtils.info(TAG, "getMenuStatus is true return.");
            return;
        }

        LogUtils.info(TAG, "position: " + position);
        MessageCommonUtils.sendLoadProgressMessage(mMessageChatHandler, loadType, position, progress);
    }

    private void queryThreadMinMsgId(final boolean refreshNeed) {
        // The minimum id query runs on ThreadExecutor; its callback decides whether older messages
        // load.
        ThreadExecutor.getInstance().execute(() -> queryMinMsgId(refreshNeed));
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

    private void registerMessageFileViewObserver() {
        // Observes descendant URIs too. The handler thread is started if it does not exist yet,
        // and the first query is posted to it so the database work stays off the main thread.
        mContext.getContentResolver().registerContentObserver(MessageTable.Messages.MESSAGE_FILE_VIEW,
                true, mMessageFileViewObserver); // 监听 Messages.MESSAGE_FILE_VIEW
        if (mHandler == null) {
            startHandlerThread();
        }
        mHandler.post(() -> registerMessageFileQuery());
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
            // In trajectory map mode only map messages are shown, so the inserted count comes from
            // the adapter's new map message count.
            mIsNeedRefreshForEvidence = isStartForEvidence();
            int newMsgCount = mNewMsgCount;
            if (mMessageListAdapter.isInTrajectoryMapMode()) {
                newMsgCount = mMessageListAdapter.getNewSmcMsgCount();
            }
            mMessageListAdapter.notifyItemRangeInserted(0, newMsgCount);
            // Scrolling to newMsgCount - 1 keeps the row just above the old first row in view; 16
            // inserted rows put position 15 on screen.
            mMessageRecyclerView.scrollToPosition(newMsgCount - 1);
            mMessageListAdapter.notifyItemRangeChanged(0, mMessageCount - 1);
            MessageChatHelper.updateToolBarTitleAfterLoading(this, mMessageListAdapter);
            onLoadingComplete();
        } else {
            MessageUtils.notifyErrorTips(mMessageListAdapter, mMessageCount, firstNewMsgPos);
            if (MessageChatHelper.isNeedRemoveMessage(mMessageListAdapter, mMessageCount)) {
                mMessageChatHandler.removeMessages(203);
            }
            mMessageListAdapter.notifyItemRangeChanged(firstNewMsgPos, mMessageCount);
        }
    }

    /**
     * Clears the shared split-screen state only when this fragment's widget is the registered one,
     * so another thread's split state survives.
     */
    private void resetSplitParam() {
        InputBarWidgetHelper inputBar = ThreadSplitScreenHelper.getSplitInputBarWidget();
        if (mInputBarWidget != null && inputBar != null && mInputBarWidget == inputBar) {
            ThreadSplitScreenHelper.setSplitThreadId(0L);
            ThreadSplitScreenHelper.setSplitInputBarWidget(null);
        }
    }

    private void setWallpaper(String threadId, int colorInt, String wallPaper) {
        boolean isCommIdWallPaper = false;
        // A "commId" wallpaper drops everything through the first underscore and is shown under
        // the fixed id "commId": "commId_xyz" becomes "xyz". Other values are shown under the
        // thread id.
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
        mNewMessagesTipsView.setOnClickListener(view -> onTipsClicked(unReadMsgPos, view));
    }

    private void setNewMessagesText(int newMsgCount) {
        // More than 99 shows the "more" text with 99 and switches to fast scrolling: 150 unread
        // reads as 99 plus; 40 reads as 40 with slow scrolling.
        if (newMsgCount > 99) {
            int maxCount = 99;
            String content = mContext.getResources().getQuantityString(
                    R.plurals.im_chat_new_messages_tips_content_more, maxCount, maxCount);
            mNumberView.setText(content);
            Optional.ofNullable(mLayoutManager).ifPresent(layoutManager -> fastScroll(layoutManager));
        } else {
            String content = mContext.getResources().getQuantityString(
                    R.plurals.im_chat_new_messages_tips_content, newMsgCount, newMsgCount);
            mNumberView.setText(content);
            Optional.ofNullable(mLayoutManager).ifPresent(layoutManager -> slowScroll(layoutManager));
        }
    }

    /**
     * 设置MsgRecyclerView的底部空白值
     *
     * @param isNeedScroll 是否需要滚动
     */
    private void setRecycleViewPaddingBottom(boolean isNeedScroll) {
        // Posted so the burn bar's laid-out height is available when the padding is computed.
        if (mMessageRecyclerView == null) {
            return;
        }
        mMessageRecyclerView.post(() -> updateRecyclerPaddingBottom(isNeedScroll));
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
                applyCommentReply(replyContent, replyContentId, isInitLoadMessage, activity));
    }

    private void resetTranslation() {
        // Translations are reset 250 ms later, after the list has settled, and only when it has
        // children.
        if (mMessageRecyclerView != null && mMessageRecyclerView.getChildCount() > 0) {
            mMessageRecyclerView.postDelayed(() -> resetRecyclerTranslation(), 250L);
        }
    }

    public static void setStartPos(MessageChatFragment messageChatFragment, int startPos) {
        messageChatFragment.mStartPos = startPos;
    }

    @Override
    public void bindPresenter() {
        mPresenter.bindView(this);
    }

    /**
     * The handler and the file-view observer are created together, so every observer notification
     * reaches this thread's queue.
     */
    private void startHandlerThread() {
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new MessageQueryHandler(mHandlerThread.getLooper(), mPresenter);
        mMessageFileViewObserver = new MessageQueryObserver(this, mHandler);
    }

    /**
     * Quitting drops queued queries; queryMessage checks the handler for null afterwards.
     */
    private void stopHandlerThread() {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        mHandler = null;
    }

    /**
     * Play mode 0 switches to the speaker unless a headset is connected; mode 1 hides the icon,
     * pauses playback and switches to the earpiece unless a headset is connected. The hint view
     * then shows, with what 216 queued for 500 ms and what 215 for 2 s later, each replacing any
     * pending copy.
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
        sendAudioPlayModeChange(216, 500L);
        mAudioPlayModeLayout.showPlayModeView(playStatus);
        sendAudioPlayModeChange(215, 2000L);
    }

    /**
     * pop up new messages alert box
     */
    private void showNewMessagesTipView() {
        // Only more than 10 unread messages show the tips; the click target is loaded in the
        // background.
        if (mUnReadMsgCount > 10) {
            ThreadExecutor.getInstance().execute(this::loadFirstUnReadMsg);
            setNewMessagesText(mUnReadMsgCount);
            setTipsViewVisibility(true);
        } else {
            setTipsViewVisibility(false);
        }
    }

    private void showNewMessagesTipViewDetail(long msgId) {
        // The activity may be gone by the time the background lookup returns, so a finishing or
        // destroyed activity ends here.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            LogUtils.error(TAG, "showNewMessagesTipViewDetail mActivity is died.");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                accessSetTipsViewOnClickListener(MessageChatFragment.this, msgId);
            }
        });
    }

    /**
     * Hides the list and shows the empty view about two fifths down the usable height.
     */
    private void showNoMessageView() {
        LogUtils.info(TAG, "showNoMessageView");
        ViewGroup.LayoutParams layoutParams = mNoMessageView.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameLayoutParams =
                (FrameLayout.LayoutParams) layoutParams;
            int statusBarHeight;
            int availableScreenHeight;
            if (!DisplayShareUtils.isMulTiWindowsOrFreeDomWindow(mContext)) {
                statusBarHeight = AppUtils.getStatusBarHeight(mContext);
                availableScreenHeight = UiUtils.getScreenHeight(mContext, true, false);
            } else {
                availableScreenHeight = UiUtils.getScreenHeight(mContext, false, false);
                statusBarHeight = 0;
            }
            // Top margin = 2/5 of the screen height minus 60dp, the status bar and the header.
            // Example: 2000 px screen, 60dp at 3x = 180, status 80, header 150 gives 800 - 180 -
            // 80 - 150 = 390. Multi-window or free-form windows use another height and no status
            // bar.
            int noMessageViewHeight = DensityUtils.dp2px(mContext, 60.0F);
            // Place the view at about two fifths of the screen height
            frameLayoutParams.topMargin = (availableScreenHeight * 2 / 5) - noMessageViewHeight
                - statusBarHeight - mTopHeaderContainter.getHeight();
            mNoMessageView.setLayoutParams(frameLayoutParams);
        }
        mNoMessageView.setVisibility(View.VISIBLE);
        mMessageRecyclerView.setVisibility(View.GONE);
    }

    /**
     * The tips count is the size of the reminder queue, and a click jumps to its oldest entry.
     */
    private void showTipsViewOnDataChange(List<MessageItem> oldList, int messageListSize) {
        if (!isNeedShowTipsView(oldList, messageListSize)) {
            return;
        }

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
        dismissWaitDialogForShare();
        // Shown only while the fragment is active; otherwise the dialog is created but not shown.
        mLoadingDialog = mMessageChatHelper.initLoadingDialog(getActivity()).orElse(null);
        if (mLoadingDialog != null && ActivityHelper.isFragmentActive(this)) {
            mLoadingDialog.show();
        }
    }

    private void unRegisterBroadcastReceiver() {
        // Only a receiver this fragment registered is removed; a failure is logged and keeps the
        // flag set.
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

    /**
     * The reference is dropped even when unregistering fails, so the next onStart registers again.
     */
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
        // Confirming tells the database manager to stop the running deletion, marks it finished
        // and leaves the screen; cancelling keeps the deletion running.
        String[] messages = new String[] {null,
            mContext.getString(R.string.im_message_delete_dialog_content),
            mContext.getString(R.string.im_message_delete_dialog_back),
            mContext.getString(android.R.string.cancel)};

        GeneralAlertDialogFragment.Listener listener = new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onConfirm() {
                LogUtils.info(TAG, "cancel delete message");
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

    /**
     * The convert flash is refreshed only when the list is not moving.
     */
    private void updateAudioConvertShowPosition(RecyclerView recyclerView, int position) {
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
        // The database and preference writes run on ThreadExecutor; the first argument is the
        // message id.
        ThreadExecutor.getInstance().execute(() -> markDeviceChatError(threadId, errorType));
    }

    /**
     * Switches to multi-select: the back button becomes cancel and the other toolbar controls
     * hide. -1 passes 0 to updateToolBarTitle, any other value 1.
     */
    private void updateToolBar(int sizeSelectedMessage) {
        refreshSplitCancel(true);
        mToolBarBackImage.setImageResource(R.drawable.ic_ms_cancel);
        mToolBarBackImage.setContentDescription(mContext.getString(R.string.ms_cancel));
        mToolBarBackLayout.setOnClickListener(view -> onToolbarBackClick(view));
        mMuteIcon.setVisibility(View.GONE);
        mAudioPlayIcon.setVisibility(View.GONE);
        mToolbarMoreBt.setVisibility(View.GONE);
        mToolbarVoiceBt.setVisibility(View.GONE);
        mToolbarVideoBt.setVisibility(View.GONE);
        mToolbarCircleBt.setVisibility(View.GONE);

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
        // Touch handling never consumes the event.
        mMessageRecyclerView.setOnTouchListener((view, event) -> onMessageListTouch(view, event));
    }

    public void adjustCurveScreen(Activity activity, View view) {
        if (activity == null || view == null) {
            LogUtils.error(TAG, "adjustCurveScreen, params is null");
            return;
        }
        MessageUtils.adjustCurveScreen(activity, view, null);
    }

    /**
     * Hook called when the list settles at the bottom; the base class does nothing.
     */
    public void allowRecyclerRebound() {
    }

    /**
     * Whether the message list can still scroll down
     *
     * @return result
     */
    public boolean canScrollToRecyclerViewBottom() {
        return mMessageRecyclerView != null && mMessageRecyclerView.canScrollVertically(1);
    }

    /**
     * Cancels the downloads of one message's files; a message no longer in the list is skipped.
     */
    private void cancelDownloadFile(long messageId) {
        // Called on ThreadExecutor for a CancelDownloadMediaEvent; a message id not found in the
        // adapter yields no item and nothing is cancelled.
        if (mMessageListAdapter == null) {
            return;
        }
        int position = mMessageListAdapter.getMessageItemPosition(messageId);
        CollectionHelper.getValueFromList(mMessageListAdapter.getData(), position)
                .ifPresent(MessageChatHelper::cancelDownloadFiles);
    }

    /**
     * A fling of the message list is not intercepted: the list flings as usual.
     */
    private boolean handleFling() {
        return false;
    }

    /**
     * Delegated to the file presenter; cancelUploadFile and downloadFile follow the same path.
     */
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
        // Leaves multi-select or evidence mode: restores the title size, back and more buttons and
        // input bar, exits edit mode, and calls initChat so the subclass rebuilds its
        // chat-specific state. Pass true when the adapter is already changing to avoid notifying
        // every row.
        refreshSplitCancel(false);
        mRecipientName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
        mToolBarBackImage.setImageResource(R.drawable.ic_public_back);
        mToolBarBackImage.setContentDescription(mContext.getString(R.string.up_navigation));
        mToolbarMoreImage.setImageResource(R.drawable.ic_msg_more);
        mToolBarBackLayout.setOnClickListener(view -> onCancelUpdateBackClick(view));
        // In groups the more button is offered only to members in normal state.
        if (!isGroup()) {
            mToolbarMoreBt.setVisibility(View.VISIBLE);
        } else {
            mToolbarMoreBt.setVisibility(mIsUserInGroup ? View.VISIBLE : View.GONE);
        }

        LogUtils.info(TAG, "mInputBarWidget VISIBLE");
        if (mIsStrange && mInputBarWidget != null && mThreadType == 0) {
            mInputBarWidget.setVisibility(View.VISIBLE);
        }
        mMessageListAdapter.exitEditMode();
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

    /**
     * Hook that returns the name unchanged; subclasses can substitute a display name.
     */
    public String checkMeetimeTeamContactName(Context context, String name) {
        return name;
    }

    public void clearDraftQuoteGlobalMessageId() {
        mQuoteGlobalMsgId = "";
    }

    /**
     * The presenter deletes the stored draft and the in-memory copy is dropped.
     */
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
        // Builds an outgoing message: sender and local address come from the current user; a
        // self-chat on the peer side replaces the local number; the body picks up only the
        // mentioned members still present in it; the option follows stealth and burn mode; thread
        // type 40 sets service type 8; and a valid reply target becomes the quoted global id.
        MessageItem messageItem = new MessageItem();
        messageItem.setThreadId(mThreadId);
        User localUser = HiMsgManagerFactory.getGroupInstance()
            .flatMap(manager -> manager.getCurrentUser()).orElse(null);
        if (localUser != null) {
            messageItem.setSenderAccountId(localUser.getId());
            messageItem.setLocalAddress(localUser.getComId());
            mLocalPhoneNumber = localUser.getNormalNum();
            if (mEnterFromWhere == 2 && TextUtils.isEmpty(mPeerPhoneNumber)) {
                mPeerPhoneNumber = localUser.getNormalNum();
            }
        }
        User peerUser = ChatUtils.getUser(mPeerAccountId, mPeerPhoneNumber, false).orElse(null);
        if (peerUser != null) {
            LogUtils.info(TAG, "createMessageObj. mPeerAccountId:" + LogUtils.toLogSafeId(mPeerAccountId)
                + ", mLocalPhoneNumber:" + LogUtils.toLogSafePhoneNumber(mLocalPhoneNumber)
                + ", meetimeNumber:" + LogUtils.toLogSafePhoneNumber(peerUser.getMeetimeNumber()));
            // When the peer is also one of this user's numbers, that number is used as the local
            // number so the message is addressed as a self-chat.
            if (!TextUtils.equals(mLocalPhoneNumber, peerUser.getMeetimeNumber())
                && ChatUtils.isSelfChatting(peerUser.getMeetimeNumber(), mContext)) {
                mLocalPhoneNumber = peerUser.getMeetimeNumber();
            }
            mMessageQuery.setLocalPhoneNumber(mLocalPhoneNumber);
        }
        MessagePackageUtils.fillMessage(messageItem, mLocalPhoneNumber, mPeerAccountId, mPeerPhoneNumber, mComId);
        messageItem.setDeviceType(mDeviceType);
        // Members whose mention was removed from the body are dropped, and an empty result leaves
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
        if (mThreadType == 40) {
            messageItem.setServiceType(8);
        }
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
        // Deletes the thread only when it holds nothing but the contact number tip, the input is
        // blank and the thread tag is 0.
        if (mInputBarWidget != null) {
            String editTextContent = mInputBarWidget.getContract().getEditTextContent();
            if (mMessageListAdapter.isOnlyHaveContactNumberTip() && TextUtils.isEmpty(editTextContent.trim())
                && mThreadTag == 0L) {
                ThreadPresenter.getInstance().deleteMessageThreadsParent(new long[] {mThreadId}, null);
            }
        }
    }

    public void dismissDeleteProgress() {
        if (mDeleteProcessDialog != null && mDeleteProcessDialog.isShowing()) {
            mDeleteProcessDialog.dismiss();
        }
    }

    public void dismissDownloadWarningDialog() {
        DragUtils.dismissDialog(mDownloadWarningDialog);
    }

    public void dismissDownloadingDialog() {
        DragUtils.dismissDialog(mDownloadingDialog);
    }

    /**
     * Forwards to the capture handler's listener; dispatchTouchEvent instead feeds the swipe
     * controller.
     */
    public void dispatchEvent(MotionEvent event) {
        if (mFragmentTouchListener != null) {
            mFragmentTouchListener.dispatchTouchEvent(event);
        }
    }

    public void dispatchTouchEvent(MotionEvent event) {
        if (event == null || swipeControllerInfo == null) {
            return;
        }
        swipeControllerInfo.dispatchTouchEvent(event);
        // On each down event, checks whether a very long text bubble is on screen; onSwipe refuses
        // to swipe while one is.
        if (mLayoutManager != null && mMessageRecyclerView != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            mIsVeryLongTextMessageBubbleVisible = MessageUtils.isVeryLongTextMessageBubbleVisible(
                    mMessageRecyclerView, mLayoutManager);
        }
    }

    public void downloadFile(@NonNull FileMediaKey key) {
        LogUtils.info(TAG, "downloadFile " + key.formatLogInfo());
        mMessageFileAgent.getPresenter().getContract().download(key);
    }

    /**
     * The argument is used as the adapter position of the map message. Its location JSON decides
     * whether sending was selected, the toolbar switches to selection with the more button kept
     * visible, and the list scrolls to that message.
     */
    public void enterMultiSelectForTrajectoryMap(int type) {
        if (mMessageListAdapter == null || mMessageRecyclerView == null || mToolbarMoreBt == null) {
            LogUtils.error(TAG, "enterMultiSelectForTrajectoryMap is null");
            return;
        }
        List<Long> selectedMsgItems = new ArrayList<>();
        MessageItem messageItem = mMessageListAdapter.getPosMessageItem(type);
        long messageItemId = 0L;
        if (messageItem != null && messageItem.getId() >= 0) {
            selectedMsgItems.add(messageItem.getId());
            messageItemId = messageItem.getId();
            SmcMapLocationData locationData = JsonUtils.fromJson(messageItem.getBody(), SmcMapLocationData.class);
            if (locationData != null) {
                mIsSelectSengSmcMsg = locationData.isSend();
            }
        }
        updateToolBar(type);
        mToolbarMoreBt.setVisibility(View.VISIBLE);
        mMessageListAdapter.enterCheckTrajectoryMapMode(selectedMsgItems, mIsSelectSengSmcMsg);
        int trajectoryMapPos = mMessageListAdapter.getMessageItemPosition(messageItemId);
        mMessageRecyclerView.scrollToPosition(trajectoryMapPos);
        LogUtils.info(TAG, "SelectForTrajectoryMap mIsSelectSengSmcMsg:" + mIsSelectSengSmcMsg);
    }

    public void exitMultiSelectForEvidence(boolean sendAttachmentFlag) {
        MessageChatHelper.exitMultiSelectForEvidence(this, mMessageListAdapter, sendAttachmentFlag);
    }

    public Map<String, AddressedMemberItem> getAddressedMembersMap() {
        return mAddressedMembersMap;
    }

    public int getChatType() {
        return mChatType;
    }

    public int getClickTipsStatus() {
        return mClickTipsStatus;
    }

    public String getComId() {
        return mComId;
    }

    public String getContactName() {
        return mContactName;
    }

    public MessageContentResizer getContentResizer() {
        return mContentResizer;
    }

    public String getCurrentUserId() {
        return mUserId;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    /**
     * The base class has no stored text, so refreshDraftMessage falls back to the database draft.
     */
    public String getDraftMessageFromSP() {
        return "";
    }

    public long getEndMsgId() {
        return mEndMsgId;
    }

    public long getFirstUnReadMsgId() {
        return mFirstUnReadMsgId;
    }

    /**
     * Base value for non-group chats.
     */
    public long getGroupId() {
        return -1;
    }

    /**
     * Returns a new stateless wrapper on each call.
     */
    public InputBarContract.Fragment getInputBarContract() {
        return new FragmentContractForInputBar();
    }

    public InputBarWidgetHelper getInputBarWidget() {
        return mInputBarWidget;
    }

    // try not to using this value as much as possible
    public boolean getIsChatFragmentShown() {
        return mIsChatFragmentShown;
    }

    public List<ImageView> getMapImageViewList() {
        return mMapImageViewList;
    }

    public boolean getMasked() {
        return BlockType.BLOCK.equals(mIsMasked);
    }

    public boolean getMenuStatus() {
        return mIsShowMenu;
    }

    public MessageCapabilityManager getMessageCapabilityManager() {
        return mMsgCapManager;
    }

    public int getMessageCount() {
        return mMessageCount;
    }

    public MessageFileViewAgent getMessageFileAgent() {
        return mMessageFileAgent;
    }

    public Optional<MessageListAdapter> getMessageListAdapter() {
        return Optional.ofNullable(mMessageListAdapter);
    }

    public ThreadMessageQuery getMessageQuery() {
        return mMessageQuery;
    }

    public RecyclerView getMessageRecyclerView() {
        return mMessageRecyclerView;
    }

    // try not to using this temp value as much as possible
    public boolean getMsgSendFlag() {
        return mIsSendMsg;
    }

    public OfficialAccountChatHelper getOfficialChatHelper() {
        return mOfficialChatHelper;
    }

    public long getOperateWindowShowMsgId() {
        return mOperateWindowShowMsgId;
    }

    public String getPeerAccountId() {
        return mPeerAccountId;
    }

    public String getPeerPhoneNumber() {
        return mPeerPhoneNumber;
    }

    public PersonificationHelper getPersonificationHelper() {
        return mPersonificationHelper;
    }

    public String getQuoteGlobalMsgId() {
        return mQuoteGlobalMsgId;
    }

    public TextView getRecipientName() {
        return mRecipientName;
    }

    public View getRecyclerView() {
        return mMessageRecyclerView;
    }

    public ServiceAccountChatHelper getSerciceAccountChatHelper() {
        return mServiceAccountChatHelper;
    }

    public long getSpecificMsgId() {
        return mSpecificMsgId;
    }

    public long getStartMsgId() {
        return mStartMsgId;
    }

    public long getThreadId() {
        return mThreadId;
    }

    public int getThreadType() {
        return mThreadType;
    }

    public int getUnReadMsgCount() {
        return mUnReadMsgCount;
    }

    public CountDownLatch getUpdateThreadCount() {
        return mUpdateThreadCount;
    }

    public boolean getUserGroupStatus() {
        return mIsUserInGroup;
    }

    public String getWallPaperUri() {
        return mWallPaperUri;
    }

    public MessageQueryObserver getmMessageFileViewObserver() {
        return mMessageFileViewObserver;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(ForwardFinishEvent messageEvent) {
        LogUtils.info(TAG, "handleEvent() mBundle is not null : " + (mBundle != null));
        cancelUpdateToolBar(false);
        setMsgSendFlag(true);
        SuspendedWindowStatusProcess.getInstance().onSaveMultiSelectMode(mBundle, isInMultiSelectMode());
    }
    public abstract void handleGallerySelectResult(@NonNull Intent data);

    public abstract void handleMessageAudioResultImpl(AudioEntity result);

    public abstract void handleMessageLocationResult(Intent data);

    public abstract void handleMessageSelectResult(@NonNull Intent data, boolean videoSelect,
        boolean resolutionThumb);

    public abstract void handleMessageVideoResult(Intent data);

    public abstract void handlePickContactResult(Intent data);

    public abstract void handleSelectContactNumberResult(Intent data);

    public void handleSplitScreenUnreadMessage() {
        // The gate is cleared first so the mark-as-read is not skipped.
        mIsForbidMsgRead.set(false);
        initReadAllMessage(null);
    }

    public void handleThreadContentObserverResult() {
        // Once the helper has produced a thread id, the thread observer is no longer needed.
        mMessageChatHelper.handleObserverResult(this, mToolbarMoreBt, mPresenter);
        if (mThreadId != 0L) {
            unRegisterThreadObserver();
        }
    }

    public void hideAudioPlayModeHint() {
        mAudioPlayModeLayout.hidePlayModeView();
    }

    public void hideExtentionPanel() {
        if (mInputBarWidget != null) {
            mInputBarWidget.getContract().hideInputPanel();
        }
    }

    public void hideFloatMenu() {
        // Both hide only while the menu is flagged as shown; hideOperateWindow also replays any
        // held list update through onFloatMenuHidden.
        if (mMessageListAdapter != null && mIsShowMenu) {
            mMessageListAdapter.hideFloatMenu();
        }
    }

    public void hideOperateWindow() {
        if (mMessageListAdapter != null && mIsShowMenu) {
            mMessageListAdapter.hideOperateWindow();
            setOperateWindowShowMsgId(-1);
            onFloatMenuHidden();
        }
    }

    public void hideProgress() {
        mPresenter.setDeletedMessages(false);
        // Keeps the delete dialog up at least 500 ms: after 200 ms, what 212 closes it 500 ms
        // later; after 600 ms it closes at once.
        if ((SystemClock.uptimeMillis() - mStartDeleteTime) < 500L) {
            mMessageChatHandler.sendEmptyMessageDelayed(212, 500L);
        } else {
            dismissDeleteProgress();
        }
    }

    public abstract void initAccountId2UserMap();

    public void initAnimationBeforeSend() {
        MessageChatHelper.initAnimationParamsBeforeSend(mMessageRecyclerView, mInputBarWidget, getView());
    }

    /**
     * Finds the header and toolbar views, then makes the profile header read the recipient name to
     * accessibility services and send event 128 once. On devices other than phones, a repeated tap
     * on the header scrolls the list one screen toward older messages, and a single tap does
     * nothing.
     */
    public void initBasicView(View view) {
        if (view == null) {
            LogUtils.error(TAG, "initBasicView, params is null");
            return;
        }

        mRootLayout = view.findViewById(R.id.message_chat_root_layout);

        mTopHeaderContainter = view.findViewById(R.id.chat_top_header);
        mRecipientName = view.findViewById(R.id.chat_top_user_name);
        mRecipientPhoneNumber = view.findViewById(R.id.chat_top_user_number);
        initToolbar(view);
        mDeviceStatusView = view.findViewById(R.id.device_status);

        mChatMultiPartyView = view.findViewById(R.id.chat_multi_party_header);
        mTvJoin = view.findViewById(R.id.tv_join);
        mBtnJoin = view.findViewById(R.id.btn_join);
        mBtnJoinLoading = view.findViewById(R.id.chat_join_multi_party_loading);
        mTopHeaderUserProfileView = view.findViewById(R.id.chat_top_user_profile);
        initTopHeaderParams();
        //添加对应内容description
        mTopHeaderUserProfileView.setFocusable(true);
        View.AccessibilityDelegate accessibilityDelegate = new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                if (host == null || info == null) {
                    LogUtils.error(TAG, "onInitializeAccessibilityNodeInfo, params is null");
                    return;
                }

                super.onInitializeAccessibilityNodeInfo(host, info);
                host.setContentDescription(mRecipientName.getText());
                if (mAccessibilityCount == 0) {
                    host.sendAccessibilityEvent(128);
                    mAccessibilityCount++;
                }
            }
        };
        mTopHeaderUserProfileView.setAccessibilityDelegate(accessibilityDelegate);
        if (!SystemPropertiesUtil.isHwPhone()) {
            mTopHeaderUserProfileView.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onDuplicateClick() {
                    LogUtils.info(TAG, "onDuplicateClick");
                    if (mMessageRecyclerView != null) {
                        mMessageRecyclerView.scrollBy(0, mMessageRecyclerView.getHeight() * -1);
                    }
                }

                @Override
                public void onNormalClick(View view) {

                }
            });

        }
    }

    public abstract void initChat();

    public void initDraftMessage() {
        // Evidence mode has no input draft. The draft is read on ThreadExecutor.
        LogUtils.info(TAG, "initDraftMessage isStartForEvidence:" + isStartForEvidence);
        if (isStartForEvidence) {
            return;
        }
        final MessageItem messageItem = new MessageItem();
        messageItem.setThreadId(mThreadId);
        messageItem.setThreadType(mThreadType);
        ThreadExecutor.getInstance().execute(() -> refreshDraftMessage(messageItem));
    }

    public void initDraftMessageInterface() {
        LogUtils.info(TAG, "initDraftMessageInterface");
        initDraftMessage();
    }

    /**
     * 设置拖拽监听器（发送分享数据）
     */
    public void initDragDropListener() {
        // Each drop is passed to handleDragAndDrop, which checks the chat state before sending.
        DragViewManager dragViewManager = new DragViewManager(getContext());
        dragViewManager.setDragDropListener(info -> onShareInfoDropped(info));
        if (null != mSubRootLayout) {
            mSubRootLayout.setOnDragListener(dragViewManager);
        }
    }

    public void initInputBarWidgetContent() {
        // An existing thread restores its stored input state and switches to voice mode after
        // setup when the state contains "VOICE_STATE"; a new thread can only restore a comment
        // reply.
        if (mThreadId != 0L && mInputBarWidget != null) {
            mInputBarWidget.getContract().initThreadInputState(mThreadInputState, mQuoteGlobalMsgId);
            if (mThreadInputState.contains("VOICE_STATE")) {
                mInputBarWidget.post(() -> showAudioModeInInputBar());
            }
        } else {
            isCommentReply("");
        }
    }

    public void initMessageChatCaptureHandler(boolean isNeedVideoMsg) {
        LogUtils.info(TAG, "initMessageChatCaptureHandler:isNeedVideoMsg:" + isNeedVideoMsg);
        if (mMessageChatCaptureHandler != null) {
            // The record view needs the root view, so this runs after onCreateView has inflated
            // it.
            mMessageChatCaptureHandler.initVideoMsgRecordView(mRoot, mThreadId, isNeedVideoMsg);
        } else {
            LogUtils.error(TAG, "mMessageChatCaptureHandler is null");
        }
    }

    public abstract void initMessageRecyclerView(View view);

    public void initPersonificationHelper() {
        mPersonificationHelper = new PersonificationHelper(this);
        // Uses the application context so the update does not hold the activity.
        PersonificationUtil.updateHuaweiAT(mContext.getApplicationContext());
    }

    public void initPresenter() {
        Optional.ofNullable(getActivity()).ifPresent(activity -> createPresenter(activity));
    }

    /**
     * Skips a thread without id, an empty list and any call while the gate is set. The gate is set
     * before the work is queued at IMMEDIATE priority, so a second call before it finishes is
     * dropped; null marks the whole thread.
     */
    public void initReadAllMessage(List<MessageItem> list) {
        if (mThreadId == 0 || (list != null && list.isEmpty()) || mIsForbidMsgRead.get()) {
            LogUtils.warn(TAG, "return initReadAllMessage");
            return;
        }
        mIsForbidMsgRead.set(true);
        MsgThreadExecutor.getInstance().execute(new PriorityRunnable(() -> markThreadAsRead(list)),
                ThreadPriority.IMMEDIATE);
    }

    /**
     * Scroll, touch and fling listeners must be added after the recycler view exists.
     */
    public void initRecyclerViewListener() {
        addScrollListener();
        addOnTouchListener();
        addOnFlingListener();
    }

    public abstract void initRestrictView();

    public void initScrollbarView(View root) {
        mHwScrollbarView = root.findViewById(R.id.chat_message_list_scrollbar);
        // The scrollbar is kept inside safe padding and drawn above the list it is bound to.
        BaseWindow.Companion.setWholeViewSafePadding(mContext, mHwScrollbarView);
        mHwScrollbarView.bringToFront();
        HwScrollbarHelper.bindRecyclerView(mMessageRecyclerView, mHwScrollbarView, false);
    }

    public abstract void initSubView();

    public void initValues() {
        // Reads the thread identity from the arguments. Without a thread id it looks the thread up
        // by number, account, com id and type; still without one the chat counts as new. A missing
        // contact name is loaded from the avatar cache, and a positive search id marks the first
        // entry from search.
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
        if (mThreadId == 0) {
            MessageDbManager.getInstance().queryThreadByComIdThreadType(mPeerPhoneNumber, mPeerAccountId, mComId,
                    mThreadType).ifPresent(this::updateThreadId);
        }
        mIsNewConversation = mThreadId == 0;
        mContactName = BundleHelper.getString(getArguments(), "recipient_name", "");
        if (TextUtils.isEmpty(mContactName)) {
            LogUtils.info(TAG, "init contact name from group member");
            mContactName = AvatarLoader.getInstance(mContext).loadAccountNameSync(mPeerAccountId);
        }
        mContactName = checkMeetimeTeamContactName(mContext, mContactName);
        mUserNickName = BundleHelper.getString(getArguments(), "user_nick_name", "");
        mLocalPhoneNumber = HiMsgManagerFactory.getMessageInstance()
                .flatMap(IMessageManager::getCurrentUser)
                .map(User::getNormalNum)
                .orElse(null);
        mSpecificMsgId = BundleHelper.getLong(getArguments(), "search_message_id", -1);
        mIsFirstFromSearch = mSpecificMsgId > 0;
        mIsEnterP2pChat = BundleHelper.getBoolean(getArguments(), "p2p_action_enter_p2p_chat", false);

        mThreadTag = BundleHelper.getLong(getArguments(), "group_tag", 0L);
        initStoryValues(getArguments());
        if (DisplayShareUtils.isSupportSplitAndInFront(mContext)) {
            // In split-screen mode the thread id becomes the split thread id that
            // isUpdateSplitInputText compares against.
            ThreadSplitScreenHelper.setSplitThreadId(mThreadId);
        }
    }

    public boolean isFromBackClick() {
        return mIsFromBackClick;
    }

    /**
     * Base value; group subclasses return true, which enables swipe tracking and the group toolbar
     * rules.
     */
    public boolean isGroup() {
        return false;
    }

    public boolean isInBurningMode() {
        return mIsBurningSwitchOn;
    }

    /**
     * Requires the flag, feature support and no stealth mode; stealth mode overrides comment
     * reply.
     */
    public boolean isInCommentReplyMode() {
        return mIsCommentReply && AppConfig.getInstance().isSupportStatusStoryFeature()
                && !isInStealthMode();
    }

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

    /**
     * Without story launch info this returns false and nothing opens.
     */
    public boolean launchStoryFromChat() {
        if (storyLaunchInfo == null) {
            return false;
        }
        return MessageCommonUtils.launchStoryFromChat(mContext, storyLaunchInfo, getActivity());
    }

    /**
     * The first argument is used as the adapter position of the message to reply to, as
     * onSwipePerformed passes it; a missing message is passed on as null.
     */
    public void messageReply(int chatType, boolean isCommentReply) {
        if (mInputBarWidget == null) {
            return;
        }
        mInputBarWidget.messageReply(mMessageListAdapter.getMessageItem(chatType).orElse(null),
                chatType, isCommentReply);
    }

    /**
     * Clears the toolbar and selection flags, then dispatches only RESULT_OK results with data:
     * 100 sends selected files, 101 and 102 send after a storage permission check, 1006 and 1007
     * come from the gallery, and other codes go to defaultActivityResult. A cancelled 111 is
     * remembered for mark-as-read. The restore and AgdManager handlers see every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LogUtils.info(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        mIsFromToolBarClick = false;
        mIsJumpSelectActivity = false;
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 100:
                    setMsgSendFlag(true);
                    handleMessageSelectResult(data, false, false);
                    break;
                case 101:
                    PermissionsUtil.checkExternalStoragePermission(() -> handleSelectResult(data), mContext);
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
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 111) {
            mIsCancelDialog = true;
        }
        RestoresSysAppUtils.restoresSysAppResult(mContext, requestCode, resultCode);
        AgdManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeAudioPlayModeEvent(ChangeAudioPlayModeEvent event) {
        Optional.ofNullable(event).ifPresent(this::showPlayModeHint);
    }

    public abstract void onClickSendMessageImpl(String inputText);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentClickEvent(CommentClickEvent commentClickEvent) {
        LogUtils.info(TAG, "onCommentClickEvent: ");
        hideExtentionPanel();
    }

    /**
     * On configuration change: map thumbnails are released, title and layout refreshed, the
     * wallpaper reapplied, and the whole list redrawn. The input bar is restored 500 ms later.
     * Outside split-screen mode the draft and input state are saved, and a host that is not
     * MessageChatActivity stops audio; in split-screen mode unread counts are handled instead.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        clearMapCache();
        if (DisplayShareUtils.isSupportSplitAndInFront(mContext) && MessageInputBarHelper
                .getSplitAddressedMemberEditFlag()) {
            MessageInputBarHelper.setSplitAddressedMemberEditFlag(false);
        }
        refreshChatTitle();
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
        mMessageListAdapter.notifyDataSetChanged();
        mMainHandler.postDelayed(this::restoreInputBar, 500);
        if (mMessageChatCaptureHandler != null) {
            if (MessageColumnUtils.IS_TABLET || UiUtils.isFoldScreen(mContext)) {
                mMessageChatCaptureHandler.initViewPosition();
            }
        }
        if (!ThreadSplitScreenHelper.isMessageSplitScreenMode(mContext)) {
            LogUtils.info(TAG, "onConfigurationChanged save draft message.");
            MessageChatHelper.saveDraftMessage(this, mInputBarWidget, mThreadInputState);
            MessageChatHelper.saveThreadInputState(mContext, mThreadId, mThreadInputState);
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
        // Fixed order: context and activity first, then initValues so the thread id exists before
        // the float video manager, receivers and presenter use it. The handler thread starts
        // before initMessageData posts the first query. Without a context or activity the fragment
        // returns with nothing initialised.
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate enter");
        mContext = getContext();
        mActivity = getActivity();
        if (mContext == null || mActivity == null) {
            return;
        }
        if (DisplayShareUtils.isSupportSplitAndInFront(mContext)) {
            ThreadSplitScreenHelper.setIsMessageChatFragmentVisible(true);
        }
        mMessageChatHelper = new MessageChatHelper();
        mMessageChatHelper.bindFragment(this);
        mGroupManager = HiMsgManagerFactory.getGroupInstance().orElse(null);
        mGuideTipsPresenter = new GuideTipsPresenter(mContext);
        initValues();
        FloatVideoPlayManager.getInstance().setThreadId(mThreadId);
        registerContractsObserver();
        registerBroadcastReceiver();
        mMessageChatHelper.retryDownloadFiledFile(mThreadId);
        setHasOptionsMenu(true);
        setMsgSendFlag(false);
        initPresenter();
        initA2pChatMenuHelper();
        UserRestrictHelper.getInstance().addUserListener(mUserRestrictListener);
        initPersonificationHelper();
        // Restores the unread count, used by the tips view built later in init.
        mUnReadMsgCount = mMessageChatHelper.initUnreadMsgCount(savedInstanceState, this);
        mIsChatFragmentShown = BundleHelper.getBoolean(savedInstanceState, "message_chat_shown",
                true);
        startHandlerThread();
        Intent intent = mActivity.getIntent();
        isStartForEvidence = IntentHelper.getBooleanExtra(intent, "for_chat_evidence", false);
        Parcelable parcel = IntentHelper.getParcelableExtra(intent,
                "for_chat_evidence_checked_messages", null);
        mCheckMsgsForEvidence = parcel instanceof MsgCheckResult
                ? (MsgCheckResult) parcel : new MsgCheckResult();
        mEnterFromWhere = IntentHelper.getIntExtra(intent, "extra_is_from", 0);
        mIsUserInGroup = GroupUtils.isNormalState(IntentHelper.getIntExtra(intent,
                "group_status", 0));
        mUpdateThreadCount = new CountDownLatch(1);
        // Set until the first load completes so a scroll to the top cannot start an older-message
        // query early.
        mIsLoadingMore = true;
        initMessageData();
        if (RedPktHelperApi.create() != null) {
            RedPktHelperApi.create().initRedPacketConfig();
        }
        mUiMode = ChatUtils.getUiMode(mContext);
        LogUtils.info(TAG, "onCreate exit, mUiMode:" + mUiMode + ", mThreadId = " + mThreadId);
    }

    /**
     * Order matters: the input bar is built before init, which gives it to the capture handler,
     * and the chat handler exists before init starts loading. EventBus is registered once, the
     * latch waiters are released when the views exist, and evidence mode restyles the toolbar
     * last.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView enter");
        mRoot = inflater.inflate(R.layout.im_chat_message_fragment, container, false);
        // Split-screen mode never fits system windows; otherwise only an unfolded foldable outside
        // free-form mode skips them.
        if (ThreadSplitScreenHelper.isMessageSplitScreenMode(mContext)) {
            mRoot.setFitsSystemWindows(false);
        } else {
            mRoot.setFitsSystemWindows(!MessageColumnUtils.isFoldScreenAndUnfolded(mContext)
                || MultiWindowUtils.isInHwFreeFormMode(getActivity()));
        }
        initBasicView(mRoot);
        setToolbarBtClickListener();
        mContentResizer = new MessageContentResizer(this, mRootLayout);
        initInputBarWidget(mRoot, savedInstanceState);
        initDragDropListener();
        mMessageFileAgent = new MessageFileViewAgent(this);
        mMessageFileAgent.onCreate();
        mMessageChatHandler = new MessageChatHandler(this);
        init(mRoot);
        if (!TextUtils.isEmpty(mNotifyAction) && mNotifyAction.equals("reply")) {
            mIsFirstFromNotifyActionReply = true;
        }
        registerClickStatusBar();
        adjustCurveScreen(getActivity(), mRoot);
        initRestrictView();
        initMessageChatCaptureHandler(!isInMultiSelectMode());
        StatusBarUtils.adjustMagicWindow(mContext, mActivity, mRoot);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }
        SuspendedWindowStatusProcess.getInstance().getSavedInstanceStateValue(savedInstanceState,
                mMessageListAdapter);
        mUpdateThreadCount.countDown();
        addOnGlobalLayoutListener();
        isFirstTimeEnterPage = false;
        if (isStartForEvidence && mCheckMsgsForEvidence != null) {
            refreshEvidenceTitle();
        }
        return mRoot;
    }

    /**
     * Releases what onCreate set up: receivers, timers, the current notification thread, presenter
     * binding, dialogs, temporary drag pictures, listeners and helpers. In a magic window the
     * draft is saved here. A screen left in stealth mode keeps the private window flag and,
     * outside night mode, sets the navigation bar color. The p2p flag in the arguments is cleared.
     */
    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        this.unRegisterBroadcastReceiver();
        MessageChatHelper.stopAllCountDownTimer(this.mMessageListAdapter);
        NotificationController.getInstance().ifPresent(MessageChatFragment::clearCurrentThreadId);
        this.mPresenter.unBindView();

        if (UiUtils.isInMagicWindow(this.mContext)) {
            MessageChatHelper.saveDraftMessage(this, this.mInputBarWidget, this.mThreadInputState);
            MessageChatHelper.saveThreadInputState(this.mContext, this.mThreadId, this.mThreadInputState);
        }
        this.dismissErrorDialog();
        this.dismissWaitDialogForShare();
        this.dismissDownloadingDialog();
        DragUtils.deleteTmpPic();

        UserRestrictHelper.getInstance().removeListener(this.mUserRestrictListener);
        Optional.ofNullable(this.mMessageChatCaptureHandler).ifPresent(MessageChatFragment::releaseCaptureHandler);
        this.mPersonificationHelper.deInit();
        if (this.mInputBarWidget != null && this.mInputBarWidget.getContract() != null
                && this.mInputBarWidget.getContract().isInStealthMode()) {
            Activity activity = this.getActivity();
            Window window = activity.getWindow();
            UiUtils.addPrivateFlag(window, true);
            if (!com.huawei.utils.CommonUtils.isNightMode(activity)) {
                window.setNavigationBarColor(activity.getColor(R.color.im_chat_bottom_extensions_container_bg));
            }
        }
        resetSplitParam();

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            bundle.putBoolean("p2p_action_enter_p2p_chat", false);
        }
        this.clearMapCache();
        super.onDestroy();
    }

    /**
     * Undoes onCreateView and the handler thread: observers, receivers and the handler thread go
     * first, then players, dialogs and pending handler messages, and the list reference is cleared
     * last.
     */
    @Override
    public void onDestroyView() {
        LogUtils.info(TAG, "onDestroyView");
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
        this.mMessageChatHandler.removeCallbacksAndMessages(null);
        this.mMsgCapManager.dismissDialog();
        this.showLoadingDialog(false);
        FloatVideoPlayManager.releaseInstance();
        this.mPersonificationHelper.onDestroy();
        MediaPlayerManager.getInstance().stopVideoIfNeed();
        MessageChatHelper.releaseAudio(this.mContext, this.mMessageListAdapter);
        AudioVideoUtil.onDestroyViewAudioVideoPropertyReset();
        this.hideFloatMenu();
        this.mMessageRecyclerView = null;
        if (this.mGuideTipsPresenter != null) {
            this.mGuideTipsPresenter.stop();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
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

    /**
     * Progress from the file presenter enters the shared progress path.
     */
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
        // A successful download closes the downloading dialog before the helper processes the
        // change.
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
     * Runs on a background thread; the audio convert tab is hidden while a conversion is running.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNoticeAudioConvertStatus(AudioConvertStatusEvent audioConvertStatusEvent) {
        if (audioConvertStatusEvent == null) {
            return;
        }
        isAudioConverting = audioConvertStatusEvent.isAudioConverting();
        MessageCapabilityManager.setIsShowAudioConvertTab(!isAudioConverting);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeAudioConvertValues(AudioConvertResultEvent audioConvertResultEvent) {
        if (audioConvertResultEvent == null) {
            return;
        }
        // Only the end of the last conversion scrolls to the last row.
        if (audioConvertResultEvent.isLastPosition() && audioConvertResultEvent.isConvertEnd()) {
            LogUtils.debug(TAG, "onNoticeAudioConvertValues");
            this.mLayoutManager.scrollToPositionWithOffset(this.mMessageCount - 1, Integer.MIN_VALUE);
        }
    }

    /**
     * Replays the list update held while the menu was shown, starting at the earliest recorded
     * position, and releases scroll interception; the recorded position and type are then reset.
     */
    public void onFloatMenuHidden() {
        if (this.mIsShowMenu) {
            this.mIsShowMenu = false;
            Optional.ofNullable(this.mLayoutManager).ifPresent(MessageChatFragment::stopIntercepting);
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
        // The player is released unless the proximity sensor has turned the screen off.
        if (!AudioPlayer.getInstance().getMessageProximitySensor().getIsScreenOff()) {
            AudioPlayer.getInstance().releaseAudioPlayer();
        }
    }

    /**
     * the loading complete.
     */
    public void onLoadingComplete() {
        // Runs only while loading; the list is re-measured once the progress bar is gone.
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
        // Shows the progress bar and re-measures the list to make room for it.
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

    /**
     * Copies the typed text into the split input bar for the same thread, except when hosted by
     * the main menu activity. The read gate is set so a paused screen marks nothing; the locale is
     * saved for onConfigurationChanged, and the input bar is released, which also saves the draft.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.info(TAG, "onPause");
        if (this.mActivity != null
                && !TextUtils.equals(this.mActivity.getClass().getName(), "com.huawei.meetime.MainMenuActivity")
                && this.isUpdateSplitInputText()) {
            TextView currentInputEditText = ThreadSplitScreenHelper.getSplitInputBarWidget().getContract()
                    .getCurrentInputEditText();
            if (currentInputEditText != null) {
                currentInputEditText.setText(this.mInputBarWidget.getContract().getEditTextContent());
            }
        }
        this.mIsForbidMsgRead.set(true);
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

    /**
     * Marks the thread read, removes notifications, reloads the draft, resumes the input bar and
     * login, and reapplies wallpaper and item translations. It returns early for split-screen mode
     * with the chat hidden, after a requested skip, or when the fragment is no longer active. A UI
     * mode change since onCreate redraws the list.
     */
    @Override
    public void onResume() {
        super.onResume();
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
            // The input bar resumes 500 ms later so it sees the settled chat-shown state.
            this.mInputBarWidget.postDelayed(() -> this.mInputBarWidget.onResume(this.mIsChatFragmentShown), 500L);
            this.initDraftMessageInterface();
        }
        this.runOnResume();
        this.initAnimationHelperViewLayer(this.getView());
        HiMsgManagerFactory.getMessageInstance().ifPresent(IMessageManager::tryLogin);
        NotificationController.getInstance().ifPresent(notify -> setOpeningThreadId(notify));
        AudioVideoUtil.setMessageChatInBack(false);
        Optional.ofNullable(this.mMessageChatCaptureHandler).ifPresent(this::showCaptureFragment);
        if (PersonificationUtil.isSupportPersonification()) {
            HiVoiceManager.getInstance().setMsgPresenter(this.mThreadId, this.mPresenter.getContract());
        }
        this.resetTranslation();

        int uiMode = ChatUtils.getUiMode(mContext);
        if (mUiMode != -1 && mUiMode != uiMode && mMessageListAdapter != null) {
            mMessageListAdapter.notifyDataSetChanged();
        }
        initWallpaper();
    }

    /**
     * Stealth mode is kept across recreation only when it was on at onStop and the input was
     * empty, together with the quoted reply id. "KEEP_COMMENT_REPLY" is always true, so
     * initCommentReplyState trusts the saved comment reply flag. Burn state, chat visibility,
     * unread count, map selection and multi-select state are also saved, and the helper may
     * replace the bundle before it is passed on.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        this.mBundle = outState;
        if (this.mInputBarWidget != null) {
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
        this.mBundle = CommonUtils.getSaveInstanceStateBundle(this.mContext, this.mBundle);

        super.onSaveInstanceState(this.mBundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.info(TAG, "onStart");
        this.registerHomeKey();
    }

    /**
     * Queues the last-messages query, stops audio recording and records stealth mode, marks the
     * chat as in the background, closes the floating window, stops conversion listening and audio,
     * and unregisters the home-key receiver.
     */
    @Override
    public void onStop() {
        LogUtils.info(TAG, "onStop");
        super.onStop();
        MsgThreadExecutor.getInstance().execute(() -> this.queryOnStop());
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
        // A completed swipe starts a reply to the swiped row.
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
        // Swiping is locked while a very long text bubble is visible.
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
        int position = this.mMessageListAdapter.getAudioPositionByMessageId(event.getMsgId());
        this.mMessageListAdapter.getMessageItem(position)
                .ifPresent(item -> updateMessageFileState(event, position, item));
    }

    /**
     * Process video msg callback.
     *
     * @param videoAvailableEvent videoAvailableEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoAvailable(VideoAvailableEvent videoAvailableEvent) {
        // Only video messages are handled, and only by the activity whose hash code the event
        // carries as its message id.
        if (videoAvailableEvent == null || !videoAvailableEvent.getIsVideoMsg()) {
            LogUtils.info(TAG, "the video msg not process");
            return;
        }
        LogUtils.info(TAG, "process video msg event, msg id is " + videoAvailableEvent.getMsgId());
        FragmentActivity activity = this.getActivity();
        if (ActivityHelper.isActivityActive(activity)) {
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

    /**
     * Queues the query as what 100 on the background handler; once the handler thread is stopped,
     * queries are dropped.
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
        if (this instanceof SingleChatFragment) {
            LogUtils.info(TAG, "refreshAudioPlayIcon SingleChatFragment");
            setShowAudioPlayView(false);
            this.isShowIcon = isShowOpposite;

            // 单聊则不需要展示icon了
            refreshChatTitle();
            return;
        }

        if (isShowOpposite && !AudioVideoUtil.isAudioPlayUseSpeakerphone()) {
            if (mAudioPlayIcon.getVisibility() == View.GONE
                    && mHeaderIconNumber < 2) {
                mHeaderIconNumber++;
            }
            mAudioPlayIcon.setVisibility(View.VISIBLE);
            MessageChatHelper.setTitleWidthToFitNoBotherIcon(
                    true, mTopHeaderUserProfileView, mRecipientName, this, mHeaderIconNumber);
        } else {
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
        // When the update came from settings the stored mute flag is kept and the argument
        // ignored.
        if (!mIsUpdateFromSetting) {
            this.mIsMuteNotification = isMute;
        }
        if (mIsMuteNotification) {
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

    /**
     * Updates only the in-memory draft; empty text is ignored. Without a thread id the observer
     * handling tries to resolve one first. In comment reply mode the draft is stored as option 11
     * with the comment fields, the form checkAndInitCommentReply restores.
     */
    public void saveDraftSendMessage(String text) {
        if (TextUtils.isEmpty(text)) {
            LogUtils.error(TAG, "saveDraftSendMessage, input is empty");
            return;
        }
        if (mThreadId == 0L) {
            handleThreadContentObserverResult();
        }

        if (mDraftMessage == null || mDraftMessage.getThreadId() == 0) {
            mDraftMessage = new MessageItem();
            mDraftMessage.setThreadId(mThreadId);
        }
        String oldText = mDraftMessage.getBody();
        if (!text.equals(oldText)) {
            mDraftMessage.setBody(text);
        }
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
        // In split-screen mode the other input bar for this thread receives this bar's state and
        // reply draft first. The input state is then read back, and the draft is written unless a
        // magic window or member selection is active.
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
            if (!UiUtils.isInMagicWindow(mContext) && !mIsJumpSelectActivity) {
                MessageChatHelper.saveDraftMessage(this, mInputBarWidget, mThreadInputState);
            }
        }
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
        // Ids of 0 or less are rejected. Inside the loaded window the row is scrolled to after 250
        // ms; outside it the id is stored and the messages around it are queried, and the
        // resulting list update lands on it through scrollToSpecificPosition.
        if (msgId <= 0 || mMessageRecyclerView == null) {
            LogUtils.error(TAG, "scrollToTargetMsgId msgId is error, or mMessageRecyclerView is null.");
            return;
        }

        LogUtils.info(TAG, "scrollToTargetmsgId:" + msgId + ",startMsgId:" + mStartMsgId + ",endMsgId:"
                + mEndMsgId);
        if (msgId >= mStartMsgId && msgId <= mEndMsgId) {
            mMessageRecyclerView.postDelayed(() -> scrollToAdapterPosition(msgId), 250L);
        } else {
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
        // A pending message with the same code is replaced, so the delay restarts.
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
        // The helper sends the packet and returns the local number to use from now on.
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
        // While the menu shows, the layout manager intercepts scrolling so the menu stays
        // anchored.
        this.mIsShowMenu = isShowMenu;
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
        // Both the stored choice and the argument must allow the icon.
        if (mAudioPlayIcon == null) {
            return;
        }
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
    public void setSwipe(boolean isSwipeFlag) {
        // swipeToReply must have run first, because it creates the controller.
        swipeControllerInfo.setSwipe(isSwipeFlag);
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
        mDownloadWarningDialog = DragUtils.getWarningDialog(getActivity(),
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
        mDownloadingDialog = DragUtils.getDownloadingDialog(getContext(), downloadList,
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
        if (threadId != mThreadId || mGroupManager == null) {
            return;
        }
        if (checkDeviceChatError(chatId, messageId)) {
            return;
        }
        if (chatId != -1) {
            mMessageChatHelper.setKickedId(chatId, messageId);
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
        mStartDeleteTime = SystemClock.uptimeMillis();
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
        // Needs the adapter and input bar, so init calls it after the recycler view is built.
        swipeControllerInfo = new SwipeControllerInfo(getActivity(), MessageChatFragment.this,
                mMessageListAdapter, mInputBarWidget);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeControllerInfo);
        itemTouchHelper.attachToRecyclerView(mMessageRecyclerView);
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
        // When the chat is not with a device, the device is the one selected in the input bar for
        // this message; an unknown device does nothing.
        String currentComId = mComId;
        // 不是与设备聊天时，取输入栏中所选设备的comId
        if (!mPersonificationHelper.isChattingWithDevice()) {
            currentComId = mInputBarWidget.getDeviceChatHelper().getSelectedDeviceComId(message);
        }
        final String comId = currentComId;
        DeviceInfoCache.getInstance().getDeviceByComId(currentComId)
                .ifPresent(smartDevice -> triggerVoiceRecognize(message, comId, smartDevice));
    }

    /**
     * unRegister Thread Observer
     */
    public void unRegisterThreadObserver() {
        // Unregistering an observer that is not registered is harmless, so several paths call
        // this.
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
        mMessageChatHandler.post(() -> updateWaveVolume(audioPower));
    }

    /**
     * update sendMessageBar ContactNumberTips
     */
    public abstract void updateContactNumberTips();

    /**
     * updateNotifyActionReplyFlagToFalse
     */
    public void updateNotifyActionReplyFlagToFalse() {
        // Focus and keyboard are restored once, after the first list update of a notification
        // reply, posted because the input bar finishes setup asynchronously.
        if (mIsFirstFromNotifyActionReply && mInputBarWidget != null) {
            mIsFirstFromNotifyActionReply = false;
            // 此处需要延后执行，因为异步原因
            mInputBarWidget.post(this::restoreEditFocus);
        }
    }

    /**
     * Callbacks from SingleChatPresenter. They read and update the fragment's list state, so they
     * must run with the fragment's views in place.
     */
    public class SingleContractViewImpl implements SingleChatContract.View {
        private SingleContractViewImpl() {
        }

        /**
         * True means the fragment is inactive or detached and the caller must stop.
         */
        private boolean checkActivity() {
            if (!ActivityHelper.isFragmentActive(MessageChatFragment.this) || isDetached()) {
                LogUtils.info(accessTag(), "updateMessageList unActive");
                return true;
            }
            return false;
        }

        private void updateDeviceChat() {
            if (mChatType == 2 && mInputBarWidget != null) {
                mInputBarWidget.getDeviceChatHelper().updateUnReadMsgCount(mThreadId);
            }
        }

        private void sendEventBusMessage() {
            if (mActivity instanceof MessageChatActivity && mThreadType == 0) {
                ((MessageChatActivity) mActivity).sendEventBusMessage(mThreadId);
                LogUtils.info(accessTag(), "updateMessageList threadId VALUE : " + mThreadId);
            }
        }

        /**
         * A playback-driven update only consumes the play-audio flag; other type 2 updates refresh
         * the convert flash.
         */
        private void updateAudioConvertPositionFlash(int changeType) {
            if (!getFromPlayAudio(MessageChatFragment.this)) {
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                if (changeType == 2) {
                    AudioVideoUtil.setAudioConvertPositionFlash(mLayoutManager, mMessageRecyclerView,
                        mMessageListAdapter, firstVisibleItemPosition, getAudioConverting(MessageChatFragment.this));
                }
            } else {
                setIsFromPlayAudio(MessageChatFragment.this, false);
            }
        }

        /**
         * The message chosen by MessageUtils.checkErrorCode is passed on as the kicked error for
         * this thread.
         */
        private void checkErrorCode(List<MessageItem> messages) {
            MessageUtils.checkErrorCode(messages).ifPresent(msg -> {
                showKickedErrorDialog(msg.getId(), msg.getErrorCode(), mThreadId);
            });
        }

        /**
         * Skips inactive fragments, null lists and empty type 1 batches. The adapter merges the
         * batch with the current loading progress and returns the first changed position; the
         * first batch of an existing conversation becomes -1, a full reload. While the float menu
         * shows, only the earliest position and its type are recorded.
         */
        @Override
        public void updateMessageList(List<MessageItem> messages, int changeType) {
            if (checkActivity()) {
                return;
            }
            updateDeviceChat();
            if (messages == null) {
                return;
            }
            if (changeType == 1 && messages.size() == 0) {
                return;
            }
            mNewMsgCount = messages.size();
            LogUtils.info(accessTag(), "updateMessageList mNewMsgCount = " + mNewMsgCount);
            // Older messages are possible only once the minimum id is known and below the loaded
            // start.
            mCanLoadMore = mMinMsgId != 0L && mMinMsgId < mStartMsgId;
            // The check below reads as (type 1, type 4, or type 2 adding exactly one row) with a
            // non-empty batch: 20 rows in the adapter and 21 in a type 2 batch turns chain
            // animation off, as does any type 1 batch.
            int listSize = messages.size();
            // Chain animation is switched off for these list changes.
            if ((changeType == 1
                || changeType == 4
                || changeType == 2
                && listSize - mMessageListAdapter.getItemCount() == 1) && listSize > 0) {
                if (mMessageRecyclerView != null) {
                    mMessageRecyclerView.setChainAnimationEnabled(false);
                }
            }
            MessageFilePresenter presenter = mMessageFileAgent.getPresenter();
            if (presenter == null) {
                LogUtils.error(accessTag(), "updateMessageList: MessageFilePresenter is null!");
                return;
            }
            Map<FileMediaKey, Integer> loadingProgress = presenter.getContract().getLoadingProgress();
            int startPos = mMessageListAdapter.changeList(messages, changeType, loadingProgress);
            updateAudioConvertPositionFlash(changeType);
            accessShowTipsViewOnDataChange(MessageChatFragment.this, messages, changeType);
            if (!mIsNewConversation && mIsFirstLoad) {
                startPos = -1;
                mIsFirstLoad = false;
            }
            if (!mIsShowMenu) {
                notifyUi(startPos, changeType);
                return;
            }

            // While the float menu is shown, only the earliest changed position is remembered.
            if (getStartPos(MessageChatFragment.this) == 0 || startPos < getStartPos(MessageChatFragment.this)) {
                setStartPos(MessageChatFragment.this, startPos);
                setChangeType(MessageChatFragment.this, changeType);
                // A deletion (type 3) during the menu forces a full refresh later even if it was
                // not the earliest change.
                shouldNotifyDelay |= changeType == 3;
            }

            LogUtils.info(accessTag(), "showing float menu, lock update, startPos:"
                + getStartPos(MessageChatFragment.this) + ", changeType:"
                + getChangeType(MessageChatFragment.this) + ", hasDelete:" + shouldNotifyDelay);
        }

        /**
         * An empty or missing list shows the empty view for service and official accounts and
         * stops there; other chats go on and hide it. The counts are updated before reloading so
         * the scroll-to-bottom check sees the growth; the list then adapts, error dialogs are
         * checked, multi-select is synced outside evidence mode, and a normal-thread
         * MessageChatActivity is told the thread id.
         */
        @Override
        public void notifyUi(int startPos, int changeType) {
            List<MessageItem> data = mMessageListAdapter.getData();
            if (data == null) {
                if (isShowNoMessageView()) {
                    accessShowNoMessageView(MessageChatFragment.this);
                }
                return;
            }
            if (data.size() == 0 && isShowNoMessageView()) { // data size is zero
                accessShowNoMessageView(MessageChatFragment.this);
                return;
            }
            mNoMessageView.setVisibility(View.GONE);
            mMessageRecyclerView.setVisibility(View.VISIBLE);
            if (shouldNotifyDelay) {
                mMessageListAdapter.notifyDataSetChanged();
                shouldNotifyDelay = false;
            }
            mLastMessageCount = mMessageCount;
            mMessageCount = data.size();
            // Service accounts keep every row's view cached.
            if (mIsServiceAccount) {
                mMessageRecyclerView.setItemViewCacheSize(mMessageCount);
            }
            accessReloadMessageList(MessageChatFragment.this, startPos, changeType);
            LogUtils.info(accessTag(), "notifyUi: mIsStrange=" + mIsStrange + ", isQuickJoinCanceled="
                + mIsQuickJoinCanceled + ", size:" + data.size());
            messageListUIAdaptation();
            updateNotifyActionReplyFlagToFalse();
            checkErrorCode(data);
            if (!isStartForEvidence) {
                SuspendedWindowStatusProcess.getInstance()
                    .updateMultiSelectMode(data, mMessageListAdapter, MessageChatFragment.this.mMsgCapManager);
            }
            sendEventBusMessage();
        }

        @Override
        public void processMessengerCommand(String command) {
            if (mInputBarWidget != null) {
                mInputBarWidget.getDeviceChatHelper().processMessengerCommand(command);
            }
        }

        @Override
        public void insertResponse(int preErrCode, boolean isReject, String describe, String ssLabel) {
            LogUtils.info(accessTag(), "insertResponse, errorCode: " + preErrCode + ", isDisResult: " + isReject +
                    ", chatType: " + mChatType);
            if (mChatType == 2 && !isReject) {
                mPersonificationHelper.insertResponse(preErrCode, describe, ssLabel);
            } else {
                mPersonificationHelper.insertResponse(preErrCode);
            }
        }
    }

    /**
     * Callbacks the input bar makes into the fragment; most forward directly to fragment methods
     * or helpers.
     */
    public class FragmentContractForInputBar implements InputBarContract.Fragment {
        private FragmentContractForInputBar() {
        }

        @Override
        public void sendComposingState(boolean isOn) {
            sendComposingStateEvent(isOn);
        }

        @Override
        public void sendComposingState(String status) {
            sendComposingStateEvent(status);
        }

        @Override
        public void setMsgSendFlag(boolean flag) {
            MessageChatFragment.this.setMsgSendFlag(flag);
        }

        @Override
        public void showBurningTips() {
            LogUtils.info(accessTag(), "showBurningTips");
            // Tips show when the burning tips flag is set or the stealth tips status is 2.
            if (GuideTipsPresenterKt.isShowBurningTips(mContext)
                || GuideTipsPresenterKt.getStealthTipsShowStatus(AppHolder.getInstance()
                .getContext()) == 2) {
                MessageChatHelper.showBurningTips(mContext, getBurningCheckbox(MessageChatFragment.this),
                    mGuideTipsPresenter);
            }
        }

        @Override
        public void handleMessageAudioResult(AudioEntity audioEntity) {
            handleMessageAudioResultImpl(audioEntity);
        }

        @Override
        public void updateAudioWaveView(short splWave) {
            MessageChatFragment.this.updateAudioWaveView(splWave);
        }

        @Override
        public void onClickSendMessage(String msgContent) {
            // Sending marks the first-online feature entry as used before the subclass sends.
            NewFeatureFirstOnlineManager.getInstance().setFeatureFirstOnlineInvalid(
                "is_satellite_feature_first_online", "send message");
            onClickSendMessageImpl(msgContent);
        }

        @Override
        public void scrollMessageViewToPosition(int configChangePos) {
            scrollToSpecificPosition(configChangePos);
        }

        @Override
        public void scrollMessageViewToBottom() {
            scrollToRecyclerViewBottom(mMessageCount);
        }

        @Override
        public boolean getAddressedMemberEditFlag() {
            return mIsAddressedMemberEdit;
        }

        @Override
        public void setAddressedMemberEditFlag(boolean isEdit) {
            mIsAddressedMemberEdit = isEdit;
        }

        @Override
        public ChatBasicInfoEntity getChatBasicInfo() {
            return mChatBasicInfo;
        }

        @Override
        public ConstraintLayout getRootView() {
            return mRootLayout;
        }

        @Override
        public View getTopHeaderView() {
            return mTopHeaderContainter;
        }

        @Override
        public View getMessageRecyclerView() {
            // Returns the overscroll container, not the RecyclerView itself.
            return mMessageListOverScrollContainer;
        }

        @Override
        public void changeVoiceInputHintVisibility(boolean visibility, int voiceType) {
            if (visibility) {
                AudioPlayViewUtil.showVoiceInputHint(mHintCoverView, mVoiceHintView, voiceType);
            } else {
                hideVoiceInputHint();
            }
        }

        @Override
        public void updateCountDownTime(int countDownTime) {
            accessUpdateCountDownTime(MessageChatFragment.this, countDownTime);
        }

        @Override
        public void setWindowTouchState() {
            FragmentActivity activity = getActivity();
            if (activity instanceof MessageChatActivity) {
                ((MessageChatActivity) activity).setWindowDisableTouch();
            }
        }

        @Override
        public void afterKeyboardOrPanelHide() {
            MessageChatHelper.resetAnimationPanelHeight(0, mAnimationPanelView);
        }

        @Override
        public void afterPanelShow(int panelHeight) {
            MessageChatHelper.resetAnimationPanelHeight(getContext(), mAnimationPanelView, panelHeight);
        }

        @Override
        public void afterKeyBoardShow() {
            MessageChatHelper.resetAnimationPanelHeight(0, mAnimationPanelView);
        }

        @Override
        public void setIsFromToolbarClick(boolean isFromToolbarClick) {
            MessageChatFragment.setIsFromToolBarClick(MessageChatFragment.this, isFromToolbarClick);
        }

        @Override
        public void pauseAudioPlay() {
            AudioPlayViewUtil.pauseAudioPlayImpl(mMessageListAdapter);
        }

        @Override
        public void changeInputBarCapability(MessageChatFragment fragment, int inputPanelPortFlag) {
            MessageChatHelper.changeInputBarCapability(MessageChatFragment.this, inputPanelPortFlag, mInputBarWidget);
        }
    }

    /**
     * Shows the peer's typing status in the number line on a 0 to 1 change and restores the title
     * on 1 to 0. State 1 also schedules a 10-second reset. Multi-select and self-chat never show
     * it.
     */
    public void updateRecipientView(int state, int contentType) {
        LogUtils.info("updateRecipientView : state : " + state + ", contentType is : " + contentType
            + ", is mute : " + mIsMuteNotification);
        if (mMessageListAdapter != null && mMessageListAdapter.isInMultiSelectMode()
            || ChatUtils.isSelfChatting(mPeerPhoneNumber, mContext)) {
            LogUtils.info("Do not show composing state in multi select mode");
            return;
        }
        if (state == 1) {
            if (mOldComposingState == 0 && !MessageChatHelper.isSelfChatting(mLocalPhoneNumber, mPeerPhoneNumber)) {
                mRecipientPhoneNumber.setEllipsize(TextUtils.TruncateAt.END);
                mRecipientPhoneNumber.setText(MessageUtils.getRecipientName(mContext, contentType));
                mRecipientPhoneNumber.setVisibility(View.VISIBLE);
                MessageChatHelper.setTitleToFitMuteIcon(mIsMuteNotification, mTopHeaderUserProfileView,
                    mRecipientName, this, mHeaderIconNumber);
            }
            mOldComposingState = 1;
            clearComposingStateDelayed(state);
        } else {
            if (mOldComposingState == 1) {
                mRecipientPhoneNumber.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                refreshChatTitle();
                MessageChatHelper.setTitleToFitMuteIcon(mIsMuteNotification, mTopHeaderUserProfileView,
                    mRecipientName, this, mHeaderIconNumber);
            }
            mOldComposingState = 0;
        }
    }

    /**
     * Clears keyboard, panel, tips and video recorder before the toolbar switches to selection.
     */
    public void updateUiAfterMultiSelect(int enterSelectState) {
        KeyboardHelper.hideKeyboard(getActivity());
        hideExtentionPanel();
        mContentResizer.onKeyboardHiding();
        mNewMessagesTipsView.setVisibility(View.GONE);
        Optional.ofNullable(mMessageChatCaptureHandler).ifPresent(handler -> hideVideoRecord(handler));
        updateToolBar(enterSelectState);
    }

    public void updateSelectorModeToolbar(boolean isSelectorMode) {
        MessageChatHelper.updateSelectorModeToolbar(this, mToolbarMoreBt, isSelectorMode);
    }

    /**
     * Update the tips for unknown contacts after changing the data.
     * If all messages have been loaded, show the tips for unknown contacts.
     *
     * @param loadDataCount It indicates which mode of data
     */
    public void updateStrangerTips(int loadDataCount) {
        if (!mIsStrange || mCanLoadMore || mMessageListAdapter == null) {
            return;
        }
        // The tips row counts as a new message only while older messages are loading from source
        // 4, keeping the inserted range correct.
        if (mMessageListAdapter.addStrangerTipsToList(null, mIsQuickJoinCanceled)
            && loadDataCount == 4 && isLoadingMore()) {
            // Add 1 to the number of new messages after inserting the tips
            mNewMsgCount++;
        }
    }

    /**
     * The argument is not read; the title shows the selected count, and evidence mode keeps its
     * own title.
     */
    public void updateToolBarTitle(int selectState) {
        if (isStartForEvidence) {
            return;
        }
        MessageChatHelper.setTitleToFitMultipleSelection(mRecipientName);
        mRecipientName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
        int selectQuantity = mMsgCapManager.getSelectQuantity(mMessageListAdapter.getSelectedList());
        Resources resources = mContext.getResources();
        mRecipientName.setText(resources.getQuantityString(R.plurals.im_chat_multiple_have_selected_number,
            selectQuantity, selectQuantity));
        mRecipientPhoneNumber.setVisibility(View.GONE);
        mDeviceStatusView.setVisibility(View.GONE);
    }
}
