package com.huawei.moments.story.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.common.NotifyDeleteMemberGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyDismissGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyQuitGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupInfoEntity;
import com.huawei.caas.messages.aidl.story.model.CommentDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.CommentInfoEntity;
import com.huawei.caas.messages.aidl.story.model.CommentsPublishEntity;
import com.huawei.caas.messages.aidl.story.model.ContactsDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.DeleteStoryEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentEntity;
import com.huawei.caas.messages.aidl.story.model.StoryDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.StoryPublishEntity;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.emoticons.EmoticonsView;
import com.huawei.emoticons.util.ExtensionsPanelVisibilityEvent;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.cache.GroupCache;
import com.huawei.himsg.manager.StoryDbHelper;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.AdsItem;
import com.huawei.himsg.model.story.CommentConfig;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryMedia;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.recyclerview.HiRecyclerView;
import com.huawei.himsg.recyclerview.HiRecyclerViewAdapter;
import com.huawei.himsg.report.UserRestrictHelper;
import com.huawei.himsg.story.util.StoryReminderUtils;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.story.util.comments.StoryLikeUnLikeUtil;
import com.huawei.himsg.strangers.util.StrangerRecommendUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.himsg.utils.StoryDownload;
import com.huawei.himsg.utils.StoryFileUtils;
import com.huawei.hiriskcontrollib.report.ReportHelper;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.widget.MeeTimeEmoticonsEditText;
import com.huawei.moments.R;
import com.huawei.moments.ads.utils.NativeAdCache;
import com.huawei.moments.ads.utils.NativeAdHelper;
import com.huawei.moments.publish.extensions.ExtensionsPanel;
import com.huawei.moments.story.adapter.StoryListAdapter;
import com.huawei.moments.story.adapter.StoryListAdapterHelper;
import com.huawei.moments.story.logic.StoryContract;
import com.huawei.moments.story.logic.StoryPresenter;
import com.huawei.moments.story.ui.widgets.video.StoryVideoManager;
import com.huawei.moments.story.utils.CommentKeyBoardHelper;
import com.huawei.moments.story.utils.PostDataProcessUtils;
import com.huawei.moments.story.utils.StoryCommonUtils;
import com.huawei.moments.story.utils.StoryDataCache;
import com.huawei.moments.story.utils.StoryLikeHelper;
import com.huawei.moments.view.CustomConstraintLayout;
import com.huawei.moments.view.FlowLayout;
import com.huawei.preview.event.DeleteDynamicEvent;
import com.huawei.preview.event.DownloadBeginEvent;
import com.huawei.preview.event.DownloadCompleteEvent;
import com.huawei.preview.event.RefreshAvatarAndNameEvent;
import com.huawei.preview.video.VideoThumbPlayer;
import com.huawei.uikit.hwcolumnsystem.widget.HwDisplaySizeUtil;
import com.huawei.uikit.hwrecyclerview.widget.HwLinkedViewCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动态页面
 */
public abstract class StoryFragment extends Fragment implements BaseView<StoryPresenter, StoryContract.View> {
    /**
     * Load type used for pull-to-refresh and for online load-more requests; refreshNoMoreStory
     * shows the no-more footer only for this type.
     */
    public static final int TYPE_UPLOAD_REFRESH = 2;

    public static final String CAPABILITY_QUERY_TIME = "capability_query_time";

    /**
     * Load type used when refreshStorys replays the preloaded items held by StoryDataCache into
     * update2loadData; that path clears the cache once the items have been merged.
     */
    protected static final int TYPE_REFRESH_BY_PRELOAD_STORY = 3;

    private static final String TAG = "StoryFragment";

    /**
     * Passed to the emoticons keyboard builder as its button interval time.
     */
    private static final int MIN_CLICK_INTERVAL = 400;

    /**
     * Longest comment, counted after trimming, that the send button accepts; the same value caps
     * the emoticons keyboard input size.
     */
    private static final int MAX_COMMENT_LENGTH = 1000;

    private static final int STATUS_EXPANDED = 0;

    /**
     * Delay in milliseconds between pausing video in onPause and the VIDEO_SEEK_TO_FIRST_FRAME
     * message that rewinds it to position 0.
     */
    private static final long DELAY_TIME_SEEK_TO_FIRST_FRAME = 500L;

    private static final int STATUS_EXPANDING = 1;

    private static final int STATUS_COLLAPSED = 2;

    private static final int INVALID_STATUS = -1;

    private static final int ERROR_POSITION_VALUE = -1;

    /**
     * Marks that no list position holds a started video; onScrolled ignores zero-dy callbacks
     * while the position is still negative.
     */
    private static final int INVALID_VIDEO_PLAY_POSITION = -1;

    private static final int OFFSET_POSITION_VALUE_ZERO = 0;

    /**
     * Extra position added when an expanded item is scrolled to the top, in every fragment except
     * StoryDetailFragment.
     */
    private static final int OFFSET_POSITION_VALUE = 1;

    /**
     * Font scale above which banner text is shrunk back so it renders as if the scale were 1.45.
     */
    private static final float DEFAULT_MAXIMUM_FONT = 1.45F;

    private static final int SCREEN_LOCATION_ARRAY_SIZE = 2;

    /**
     * Message code of the delayed rewind; mHandler lets it through even though it carries no obj.
     */
    private static final int VIDEO_SEEK_TO_FIRST_FRAME = 60002;

    /**
     * Horizontal travel in pixels beyond which a move counts as a sideways swipe; the check only
     * runs while vertical travel stays under three times this value, 240.
     */
    private static final int SLIDE_MIN_DISTANCE = 80;

    private static final int PROHIBIT_ANIMATION_TIME = 0;

    private static final int TOPIC_ID_COMPARISION_INVALID = -1;

    private static final int GROUP_NAME_MARGIN = 4;

    private static final int GROUP_NAME_FONT_SIZE = 12;

    private static final int GROUP_NAME_PADDING = 8;

    private static final int GROUP_NAME_HEIGHT = 24;

    /**
     * Halves an item height: a video counts as off screen once more than half of it is clipped by
     * the list edge.
     */
    private static final int CALC_DIVISOR_TWO = 2;

    private static final int INVALID_HEIGHT = -1;

    /**
     * Debounce window in milliseconds for comment clicks routed to OnCommentClickCallback.
     */
    private static final long TIME_INTERVAL = 1000L;

    private static final int TIMES = 2;

    private static final int RETRY_MAX_COUNT = 20;

    /**
     * Used both for the number of views built into the item cache handed to the adapter and for
     * the RecyclerView item view cache size.
     */
    private static final int MAX_STORY_CACHE_SIZE = 20;

    public static final int TYPE_UPDATE_PAGE_AUTO = 1;

    public static final String IS_CLONE_COMPLETE = "is_clone_complete";

    protected HiRecyclerViewAdapter mHiRecyclerViewAdapter = null;

    protected HiRecyclerView mStoryRecyclerView;

    protected ScrollLayoutManager mLayoutManager;

    /**
     * When set, refreshNoMoreStory discounts one adapter item so a lone recommendation does not
     * count as loaded stories.
     */
    protected boolean mHasRecommendData;

    protected boolean isOnResumeRefreshStory;

    /**
     * Non-null when the fragment shows a single group; it scopes fetch requests, comment group
     * ids, story deletions, the comment box height and whether the sync-groups row appears.
     */
    protected String mGroupId = null;

    /**
     * Raised by the publish and delete notification handlers; no code in this class sets them back
     * to false.
     */
    protected boolean isAddStoryNotification;

    protected boolean isDeleteStoryNotification;

    protected StoryPresenter mPresenter;

    protected StoryListAdapter mStoryListAdapter;

    /**
     * True until an empty filtered batch has been handled; it enables the one-off empty-first-page
     * retry, the first-time official item display and the preload replay in refreshStorys.
     */
    private boolean isFirstTimeRefresh = true;

    private MyOnGlobalLayoutListener myOnGlobalLayoutListener;

    private RelativeLayout mBodyLayout;

    private StoryVideoManager mStoryVideoManager;

    private boolean isSupportDiscoveryFeature = AppConfig.getInstance().isSupportStoryFeature();

    /**
     * Last scroll distance the layout listener applied; computing the same value again stops
     * further scrolling on that pass.
     */
    private int mScrollDistance;

    private MeeTimeEmoticonsEditText mEditText;

    private ExtensionsPanel mExtensionsPanel;

    private boolean mIsExpanded = false;

    /**
     * Target of the open comment box, holding the story, reply user, item view and group ids;
     * realUpdateEditTextBodyVisible replaces it, possibly with null, on every call.
     */
    private CommentConfig mCommentConfig;

    private ConstraintLayout mSyncCommentBody;

    private ConstraintLayout mEditTextBody;

    private FlowLayout mCommentSyncGroupsLayout;

    private FrameLayout mEditSticker;

    private ImageView mEditStickerIcon;

    private FrameLayout mEnableSendButton;

    private FrameLayout mDisableSendButton;

    private EmoticonsView mEmoticonsView;

    /**
     * Last non-empty group list drawn in the sync-groups row; the row's expand toggle redraws from
     * it.
     */
    private List<Group> mGroupList;

    /**
     * Set by calculateTextViewWidth when every group tag fits in one line; the row is then drawn
     * in full and clicks on it do nothing.
     */
    private boolean mIsDisplayAll;

    private OnRefreshCallback mRefreshCallBack;

    private View mErrorNetworkBanner;

    private TextView mNoNetworkTitleTextView;

    private TextView mNoNetworkTextView;

    private EmoticonsKeyboard mEmoticonsKeyBoard;

    /**
     * Head of mOfficialDatas once showOfficialItem has run; sortStoryItems keeps it at the end of
     * the adapter list, so paging anchors skip it.
     */
    private StoryItem mOfficialItem;

    /**
     * Items with opt type 1 taken out of fetched batches or read from the database, kept newest
     * first by create time.
     */
    private List<StoryItem> mOfficialDatas = new ArrayList<>();

    private NetworkStatusManager mNetworkStatusManager;

    /**
     * Guards refreshStorys and refreshStoryList against overlapping refreshes; onRefreshComplete
     * clears it.
     */
    private boolean mIsRefreshingStories;

    /**
     * Guards online load-more requests; cleared by onRefreshComplete and before each retry fetch
     * in update2loadData.
     */
    private boolean mIsLoadingMoreStories;

    private boolean mIsSlideRight = false;

    /**
     * Number of consecutive retry fetches made because a returned page had nothing showable; reset
     * on a usable page and at the start of refreshStorys.
     */
    private int retryCount;

    /**
     * Main-looper receiver shared with the dispatcher, the list adapter and StoryLikeHelper.
     * Messages without obj are dropped except code 1019 and the rewind message, because every
     * other branch reads obj. Runnables posted here by the network and phone-state listeners run
     * directly and never reach handleMessage.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            if (message.obj == null && message.what != 1019 && message.what != VIDEO_SEEK_TO_FIRST_FRAME) {
                return;
            }
            switch (message.what) {
                case 1006:
                case 1009:
                    handleDeleteCommentFrom(StoryFragment.this, message);
                    break;
                case 1007:
                case 1010:
                    handleStoryNotificationFrom(StoryFragment.this, message);
                    break;
                case 1020:
                case 1021:
                case 1024:
                    handleGroupMemberQuitFrom(StoryFragment.this, message);
                    break;
                // Sent with a delay from onPause so the paused video is rewound to its start.
                case VIDEO_SEEK_TO_FIRST_FRAME:
                    mStoryVideoManager.seekToVideoFrame(0L);
                    break;
                // Code 8001 redraws only the favorite part of the item at the config's circle
                // position; 8002 goes through the contract, which first drops that item's cached
                // favorite state and then redraws the same part.
                case 8001:
                    if (message.obj instanceof CommentConfig && mStoryListAdapter != null) {
                        mStoryListAdapter.notifyItemChanged(((CommentConfig) message.obj).getCirclePosition(), "favorite");
                    }
                    break;
                case 8002:
                    if (message.obj instanceof CommentConfig) {
                        getContract().updateFavorite(((CommentConfig) message.obj).getCirclePosition());
                    }
                    break;
                case 1019:
                    markAllCommentsAsRead();
                    break;
                default:
                    handleOtherMsgFrom(StoryFragment.this, message);
                    break;
            }
        }
    };

    /**
     * Registered only on the discovery fragment when the story feature is supported. Code 1038
     * lets StoryDataCache update statuses directly in the adapter's current data list; any other
     * code is logged and ignored, as is every message before the adapter exists.
     */
    private final Handler mBlockStoryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (mStoryListAdapter == null) {
                return;
            }
            if (msg.what == 1038) {
                StoryDataCache.getInstance().updatePostsStatus(msg, mStoryListAdapter.getDatas());
            } else {
                LogUtils.error(TAG, "BlockStoryHandler received invalid notify");
            }
        }
    };

    /**
     * Same pattern as the block handler, for code 1040 and the risk-control status of items
     * already in the list.
     */
    private final Handler mRiskControlMomentHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (mStoryListAdapter == null) {
                return;
            }
            if (msg.what == 1040) {
                StoryDataCache.getInstance().updateRiskControlMomentStatus(msg, mStoryListAdapter.getDatas());
            } else {
                LogUtils.error(TAG, "mRiskControlMomentHandler received invalid notify");
            }
        }
    };

    /**
     * A service state change re-reads the diversion capability and connectivity and redraws the
     * no-network banner; the work is posted to mHandler so the views are touched on the main
     * thread. onCreate registers this listener and onDestroy removes it.
     */
    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onServiceStateChanged(ServiceState state) {
            getHandler(StoryFragment.this).post(() -> {
                LogUtils.info(getLogTag(), "onServiceStateChanged: state is = " + state);
                refreshNoNetworkContainerFrom(StoryFragment.this,
                        SmcHelperApi.create().isSupportDiversionCapacity(getContext()),
                        NetworkUtil.checkConnectivityStatus(getContext()));
            });
        }
    };

    /**
     * Wi-Fi availability changes refresh the banner exactly like a service state change does.
     */
    private final NetworkStatusManager.WifiNetworkStatusListener mWifiNetworkListener =
            new NetworkStatusManager.WifiNetworkStatusListener() {
                @Override
                public void onAvailableChange(boolean isAvailable) {
                    getHandler(StoryFragment.this).post(() -> {
                        LogUtils.info(getLogTag(), "wifi onAvailableChange: isAvailable is = " + isAvailable);
                        refreshNoNetworkContainerFrom(StoryFragment.this,
                                SmcHelperApi.create().isSupportDiversionCapacity(getContext()),
                                NetworkUtil.checkConnectivityStatus(getContext()));
                    });
                }
            };

    /**
     * Only availability changes matter for the banner; network type changes are ignored.
     */
    private final NetworkStatusManager.NetworkStatusListener mNetworkListener =
            new NetworkStatusManager.NetworkStatusListener() {
                @Override
                public void onNetworkTypeChange(int type) {
                }

                @Override
                public void onAvailableChange(boolean isAvailable) {
                    getHandler(StoryFragment.this).post(() -> {
                        LogUtils.info(getLogTag(), "onAvailableChange: isAvailable is = " + isAvailable);
                        refreshNoNetworkContainerFrom(StoryFragment.this,
                                SmcHelperApi.create().isSupportDiversionCapacity(getContext()),
                                NetworkUtil.checkConnectivityStatus(getContext()));
                    });
                }
            };

    /**
     * System font scale read once in initNetworkValues and used by initFontSize to cap the banner
     * text.
     */
    private float mFontSizeScale;

    /**
     * Whether the diversion capability is supported; when true the banner shows the alternate text
     * and is visible only on the discovery fragment, regardless of connectivity.
     */
    private boolean isShowTabGuide;

    /**
     * Written by initNetworkValues and refreshNoNetworkContainer, read by isShowNetWorkBanner to
     * decide banner visibility.
     */
    private volatile boolean isNetworkAvailable;

    private int mVideoPlayPosition = INVALID_VIDEO_PLAY_POSITION;

    /**
     * True until isPlayVideo starts a video, and again once scrolling pauses it; playVideo anchors
     * its search on mVideoPlayPosition only while this is false.
     */
    private boolean isVideoPause = true;

    /**
     * Gate for MyOnGlobalLayoutListener: every layout pass is ignored unless a comment box has
     * been opened and not yet closed.
     */
    private boolean mIsShowingComment = false;

    /**
     * False while the keyboard or sticker panel is switching, as reported by StickerViewCallBack;
     * layout passes during the switch are skipped.
     */
    private boolean mIsStickerComplete = false;

    private OnCommentClickCallback mOnCommentClickCallback;

    /**
     * Set from onActivityResult when a video or image preview returns RESULT_OK. They suppress the
     * automatic list refresh in onViewCreated and refreshGroupStorys; onResume clears them after
     * its own refresh attempt, since the result arrives before onResume.
     */
    private boolean mIsVideoPreviewBack = false;

    private boolean mIsImagePreviewBack = false;

    /**
     * A change in the user's restriction enables or disables the discovery float button and shows
     * or hides the risk banner.
     */
    private UserRestrictHelper.UserRestrictListener mUserRestrictListener = restricted -> {
        updateFloatButton(!restricted);
        initRiskLayout();
    };

    private View mRiskLayout;

    private TextView mRestrictView;

    /**
     * Keyboard height recorded by the last adjusted layout pass; reused as the occupied bottom
     * height while the emoticons panel is visible.
     */
    private int mKeyboardHeight;

    private int isNetworkBannerVisible = View.GONE;

    /**
     * A loaded ad is put into NativeAdCache and the list is rebound; a failed load removes the
     * cached ad item from the adapter data before rebinding.
     */
    private NativeAdHelper.NativeAdsListener mNativeAdsListener = new NativeAdHelper.NativeAdsListener() {
        @Override
        public void onNativeAdsLoaded(AdsItem adsItem) {
            NativeAdCache.fillCacheWithAdsItem(adsItem);
            StoryFragment.reLoadAdsViewOf(StoryFragment.this);
        }

        @Override
        public void onNativeAdsFailed() {
            NativeAdCache.getStoryItem().ifPresent((storyItem) -> {
                mStoryListAdapter.getDatas().remove(storyItem);
            });
            reLoadAdsView();
        }
    };

    /**
     * Toggles the sync-groups row between showing every tag and one line ending in an N+ tag;
     * NoDuplicateClickListener drops rapid repeat clicks.
     */
    private void addCommentSyncGroupsLayoutListener() {
        mCommentSyncGroupsLayout.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                // Nothing to toggle when there are no groups or all tags already fit in one line.
                if (getGroupListOf(StoryFragment.this) == null || getGroupListOf(StoryFragment.this).isEmpty()
                        || getIsDisplayAll(StoryFragment.this)) {
                    return;
                }
                // Expanding redraws with isDefaultStatus true, which adds every tag; collapsing
                // redraws with false, which measures again and may fold the tail into an N+ tag.
                if (!getIsExpanded(StoryFragment.this)) {
                    setIsExpanded(StoryFragment.this, true);
                    updateCommentSyncGroupsFrom(StoryFragment.this,
                            getGroupListOf(StoryFragment.this), true);
                } else {
                    setIsExpanded(StoryFragment.this, false);
                    updateCommentSyncGroupsFrom(StoryFragment.this,
                            getGroupListOf(StoryFragment.this), false);
                }
            }
        });
    }

    /**
     * Swaps the disabled and enabled send buttons so only non-empty text shows the clickable one;
     * whitespace-only text still enables it and is rejected on send after trimming.
     */
    private void addEditTextListener() {
        mEditText.getDelegateEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    getDisableSendButton(StoryFragment.this).setVisibility(View.VISIBLE);
                    getEnableSendButton(StoryFragment.this).setVisibility(View.GONE);
                } else {
                    getDisableSendButton(StoryFragment.this).setVisibility(View.GONE);
                    getEnableSendButton(StoryFragment.this).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sends the typed comment. Checks run in order: fragment attached, required state present,
     * network available, trimmed text non-empty and at most MAX_COMMENT_LENGTH; each failure shows
     * a toast or closes the box and stops.
     */
    private void addEnableSendButtonListener() {
        mEnableSendButton.setOnClickListener((view) -> {
            if (!isAdded()) {
                return;
            }
            // Missing state closes the comment box instead of sending.
            if (mPresenter == null || mCommentConfig == null || mEditText == null || getActivity() == null) {
                showView();
                return;
            }
            if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
                adjustToastWindowType(R.string.im_message_no_network_warning);
                return;
            }
            // Both the empty check and the length check use the trimmed text; 1000 characters
            // wrapped in spaces are sent trimmed, 1001 are rejected.
            String contents = mEditText.getDelegateEditText().getText().toString().trim();
            if (TextUtils.isEmpty(contents)) {
                adjustToastWindowType(R.string.mt_comment_empty);
                return;
            }
            if (contents.length() > MAX_COMMENT_LENGTH) {
                adjustToastWindowType(R.string.mt_comment_length_limit);
                return;
            }
            CommentInfoEntity commentInfoEntity = new CommentInfoEntity();
            commentInfoEntity.setContents(contents);
            commentInfoEntity.setPublishId(HwStoryManager.generatePublishId());
            StoryItem storyItem = mCommentConfig.getStoryItem();
            // Logs one of two analytics events depending on whether the story's author is the
            // signed-in account.
            if (storyItem != null && storyItem.getUser() != null) {
                if (TextUtils.equals(storyItem.getUser().getId(),
                        AccountUtils.getAccountId(AppHolder.getInstance().getContext()))) {
                    HaHelper.onEvent("1195");
                } else {
                    HaHelper.onEvent("1198");
                }
            }
            // A reply records the replied user's id on the comment.
            if (mCommentConfig.getReplyUser() != null) {
                commentInfoEntity.setRelayAccountId(mCommentConfig.getReplyUser().getId());
            }

            PublishCommentEntity publishCommentEntity = new PublishCommentEntity();
            // Without a story and author nothing is sent, but the box still closes below.
            if (storyItem != null && storyItem.getUser() != null) {
                generateCommentRequest(publishCommentEntity, commentInfoEntity);
                mCommentConfig.setGroupId(mGroupId);
                // Only stories with private policy 2 log their target group ids.
                if (storyItem.getPrivatePolicy() == 2) {
                    List<String> groupIdList = publishCommentEntity.getGroupIdList();
                    LogUtils.info(TAG, "addComment groupIdList: " + Arrays.toString(groupIdList.toArray()));
                }
                mPresenter.getContract().addComment(publishCommentEntity, mCommentConfig, AccountUtils.getAccountId(getContext()));
            }
            showView();
        });
    }

    /**
     * When an item's expand control is clicked, scrolls that item to the top of the list. Adapter
     * position -1 is ignored, and positions are shifted by one except in StoryDetailFragment.
     * scrollToPositionWithOffset with offset 0 aligns the item's top edge with the list top, which
     * scrollToPosition alone does not guarantee.
     */
    private void addExpandTvListener() {
        mStoryListAdapter.setOnExpandTvClickListener((view, position) -> {
            if (position == ERROR_POSITION_VALUE) {
                return;
            }
            int offsetPosition = this instanceof StoryDetailFragment ? OFFSET_POSITION_VALUE_ZERO : OFFSET_POSITION_VALUE;
            mStoryRecyclerView.scrollToPosition(position + offsetPosition);
            RecyclerView.LayoutManager layoutManager = mStoryRecyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position + offsetPosition,
                        OFFSET_POSITION_VALUE_ZERO);
            }
        });
    }

    /**
     * Must run after initCommentBoxView and the adapter are built, because each listener
     * dereferences those views.
     */
    private void addViewListener() {
        addEditTextListener();
        addEnableSendButtonListener();
        addExpandTvListener();
        addCommentSyncGroupsLayoutListener();
    }

    /**
     * Drives inline video from scrolling: onScrolled pauses the current video once it is mostly
     * off screen, and onScrollStateChanged starts the next playable video when scrolling settles
     * or reaches either end.
     */
    public class MyOnScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Sum of dy since the last idle state; its sign picks the search direction, e.g. +300
         * searches downward with playNext and -300 upward with playPrevious.
         */
        private int distance = OFFSET_POSITION_VALUE_ZERO;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Lets DiscoveryStoryFragment react to the state change before video handling.
            handleOnScrollStateChangedFrom(StoryFragment.this, newState);
            mStoryListAdapter.setScrolled(true);
            LogUtils.info(getLogTag(), "onScrolled: newState: " + newState);
            if (getContext() == null) {
                return;
            }
            // Only a settled scroll that actually moved looks for a new video, then resets the
            // accumulated distance.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (distance != OFFSET_POSITION_VALUE_ZERO) {
                    playVideoOf(StoryFragment.this, distance > OFFSET_POSITION_VALUE_ZERO);
                    distance = 0;
                }
            }

            // 滑动到顶部的回调
            if (recyclerView != null && !recyclerView.canScrollVertically(-1)) {
                LogUtils.info(getLogTag(), "onScrollStateChanged: move to top");
                // At the top edge the search runs upward over the visible items, so the topmost
                // playable video starts.
                playVideoOf(StoryFragment.this, false);
            }

            // 滑动到底部的回调
            if (recyclerView != null && !recyclerView.canScrollVertically(1)) {
                LogUtils.info(getLogTag(), "onScrollStateChanged: move to end");
                // At the bottom edge the search runs downward instead.
                playVideoOf(StoryFragment.this, true);
            }
        }

        /**
         * Pauses the playing video once more than half of it has scrolled out: past the list top
         * while moving down (dy > 0), past the list bottom while moving up. Example: a 600 px item
         * whose top is 350 px above the list top is paused, since 350 > 300. Every scroll also
         * hides the float menu.
         */
        @SuppressWarnings({"checkstyle:MagicNumber"})
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            handleOnScrolledFrom(StoryFragment.this, dy);
            hideFloatMenuOf(StoryFragment.this);
            // Zero-dy callbacks are skipped while no video has started, so only real movement
            // accumulates distance.
            if (dy == OFFSET_POSITION_VALUE_ZERO && getVideoPlayPosition(StoryFragment.this) < OFFSET_POSITION_VALUE_ZERO) {
                return;
            }
            distance += dy;
            View videoHoldView = mLayoutManager.findViewByPosition(getVideoPlayPosition(StoryFragment.this));
            if (videoHoldView == null || recyclerView == null) {
                return;
            }
            int[] recyclerViewLocation = UiUtils.getViewLocation(recyclerView);
            int recyclerTop = recyclerViewLocation[1];
            int recyclerBottom = recyclerView.getHeight() + recyclerTop;
            int[] location = UiUtils.getViewLocation(videoHoldView);
            int top = location[1];
            int bottom = videoHoldView.getHeight() + top;
            if (dy > OFFSET_POSITION_VALUE_ZERO) {
                if (recyclerTop > top && (recyclerTop - top) > ((1.0f * videoHoldView.getHeight()) / CALC_DIVISOR_TWO)) {
                    VideoThumbPlayer videoView = videoHoldView.findViewById(R.id.story_video_view);
                    LogUtils.info(getLogTag(), "onScrolled: videoView pause top: " + videoView);

                    if (videoView != null) {
                        videoView.pause(true);
                        setVideoPause(StoryFragment.this, true);
                    }
                }
            } else {
                if (bottom > recyclerBottom && (bottom - recyclerBottom) > ((1.0f * videoHoldView.getHeight()) / CALC_DIVISOR_TWO)) {
                    VideoThumbPlayer videoView = videoHoldView.findViewById(R.id.story_video_view);
                    LogUtils.info(getLogTag(), "onScrolled: videoView pause bottom: " + videoView);
                    if (videoView != null) {
                        videoView.pause(true);
                        setVideoPause(StoryFragment.this, true);
                    }
                }
            }
        }
    }

    /**
     * Mvp中的View的回调实现
     */
    public class MyViewContract implements StoryContract.View {
        /**
         * Merges a fetched page into the list. The raw list is filtered against the current data;
         * if nothing showable remains, a retry fetch pages on from the last raw item. Otherwise
         * invalid entries are pruned, the official item may be appended, new items are added and
         * sorted, loading flags are cleared, the no-more footer is evaluated and the subclass hook
         * runs.
         */
        @Override
        public void update2loadData(int loadType, boolean requestSuccess, List<StoryItem> storyItemList,
                                    boolean querySuccess) {
            if (!isAdded()) {
                LogUtils.error(getLogTag(), "update2loadData, fragment is not attached anymore.");
                return;
            }
            LogUtils.info(getLogTag(), "storyItemList : " + (storyItemList == null ? true : storyItemList.size())
                    + " loadType : " + loadType);
            // filterList holds only new, showable items; it can be null or empty.
            List<StoryItem> filterList = removeDuplicateStories(storyItemList, mStoryListAdapter.getDatas());

            // A retry pages past the last raw item even though none of its items will be shown.
            if (isNeedQueryRetry(storyItemList, filterList, requestSuccess) && storyItemList != null) {
                LogUtils.info(getLogTag(), "all query data can't show, need query again");
                setIsLoadingMoreStories(StoryFragment.this, false);
                StoryItem storyItem = storyItemList.get(storyItemList.size() - 1);
                // Up to 21 retries are made: counts 0 through 20 each fetch again, and the call
                // that sees count 21 with still nothing to show completes the refresh instead.
                if (filterList != null && filterList.size() == 0 && getRetryCount(StoryFragment.this) > 20) {
                    // 重试20次，都无数据增加接口回调
                    LogUtils.info(getLogTag(), "query data retry over max count");
                    onRefreshComplete();
                    return;
                }
                fetchGroupStoresFrom(StoryFragment.this, storyItem.getTopicId(), storyItem.getCreateTime());
                // 增加重试次数
                setRetryCount(StoryFragment.this, getRetryCount(StoryFragment.this) + 1);
                return;
            }
            // A usable page resets the retry budget for the next sequence.
            setRetryCount(StoryFragment.this, 0);
            // PostDataProcessUtils prunes the new batch and then the adapter's current list before
            // anything is added.
            PostDataProcessUtils.removeInValidDatas(mStoryListAdapter, filterList);
            PostDataProcessUtils.removeInValidStories(StoryFragment.this, mStoryListAdapter, mStoryListAdapter.getDatas());
            tryShowOfficialStoryFrom(StoryFragment.this, requestSuccess, storyItemList, querySuccess);
            if (!CollectionHelper.isEmpty(filterList)) {
                addStorys(filterList);
            } else {
                LogUtils.warn(getLogTag(), "no data add in story list");
            }
            onRefreshComplete();
            // Clears the adapter's scrolled flag so the rebind below starts from an unscrolled
            // state.
            mStoryListAdapter.setScrolled(false);
            mStoryListAdapter.notifyDataSetChanged();
            // Preloaded items are merged once, then dropped so the cache is not replayed.
            if (loadType == TYPE_REFRESH_BY_PRELOAD_STORY) {
                StoryDataCache.getInstance().clearStoryItem();
            }
            refreshNoMoreStoryFrom(StoryFragment.this, filterList, CollectionHelper.isEmpty(storyItemList), loadType);
            handleUpdate2loadData();
        }

        /**
         * Decides whether an empty filtered page should trigger another fetch. Pages entirely made
         * of items already shown never retry. The discovery fragment retries on every fully
         * filtered page; other fragments retry once, on a successful first refresh into an empty
         * list.
         */
        private boolean isNeedQueryRetry(List<StoryItem> storyItemList, List<StoryItem> filterList, boolean requestSuccess) {
            if (CollectionHelper.isEmpty(storyItemList)) {
                return false;
            }
            List<StoryItem> allStoryItemList = new ArrayList<>();
            if (!CollectionHelper.isEmpty(mStoryListAdapter.getDatas())) {
                allStoryItemList.addAll(mStoryListAdapter.getDatas());
            }
            if (!CollectionHelper.isEmpty(allStoryItemList) && !CollectionHelper.isEmpty(storyItemList)
                    && allStoryItemList.containsAll(storyItemList)) {
                LogUtils.info(getLogTag(), "all query data has been shown");
                return false;
            }
            // The raw page had items but none survived filtering.
            boolean isDataEmpty = !CollectionHelper.isEmpty(storyItemList) && filterList != null && filterList.size() == 0;
            if (isDiscoveryStoryFragmentOf(StoryFragment.this) && isDataEmpty) {
                // 广场Fragment的获取数据，没有展示数据时，少分页数
                return true;
            }
            // The one-off retry also clears the first-time flag so it cannot repeat.
            if (requestSuccess && getFirstTimeRefresh(StoryFragment.this) && CollectionHelper.isEmpty(allStoryItemList)
                    && isDataEmpty) {
                setFirstTimeRefresh(StoryFragment.this, false);
                return true;
            }
            return false;
        }

        /**
         * Rebinds the story's comment area; when asked, also clears the input after a successful
         * send.
         */
        @Override
        public void updateComment(String topicId, boolean isUpdateEditText) {
            notifySingleComment(topicId);
            if (isUpdateEditText) {
                getEditText(StoryFragment.this).getDelegateEditText().setText("");
            }
        }

        /**
         * Drops the item's cached favorite state and redraws only its favorite part, provided the
         * list yields an item at that position.
         */
        @Override
        public void updateFavorite(int position) {
            CollectionHelper.getValueFromList(mStoryListAdapter.getDatas(), position).ifPresent((storyItem) -> {
                storyItem.cancelMyFavoriteCache();
                mStoryListAdapter.notifyItemChanged(position, "favorite");
            });
        }

        @Override
        public void update2loadDataComment(String topicId) {
            if (TextUtils.isEmpty(topicId)) {
                mStoryListAdapter.notifyDataSetChanged();
            } else {
                notifySingleComment(topicId);
            }
            onRefreshComplete();
        }

        /**
         * With an outer OnCommentClickCallback, clicks less than one second after the last
         * recorded click are dropped, e.g. clickTime 10000 and now 10800 is ignored; accepted
         * clicks store now as the new last click. Without a callback the box toggles: an open box
         * closes and restores the bottom menu and fab, otherwise it opens with the given
         * visibility.
         */
        @Override
        public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig, long clickTime) {
            if (getOnCommentClickCallback(StoryFragment.this) != null) {
                long nowTime = System.currentTimeMillis();
                LogUtils.info(getLogTag(), "nowTime: " + nowTime + "lastClickTime: " + clickTime);
                if (Math.abs(nowTime - clickTime) > TIME_INTERVAL) {
                    getOnCommentClickCallback(StoryFragment.this).onCommentClick(visibility, commentConfig);
                    StoryListAdapterHelper.setLastClickTime(nowTime);
                }
            } else {
                // 回复评论或将要发布评论
                if (getEditTextBody(StoryFragment.this).getVisibility() == View.VISIBLE) {
                    realUpdateEditTextBodyVisible(View.GONE, commentConfig, OFFSET_POSITION_VALUE_ZERO);
                    StoryFragmentHelper.showBottomMenuView();
                    StoryFragmentHelper.showFabView();
                } else {
                    realUpdateEditTextBodyVisible(visibility, commentConfig, OFFSET_POSITION_VALUE_ZERO);
                }
            }
        }

        @Override
        public void handleGroupList(List<GroupInfoEntity> groups) {
            LogUtils.info(getLogTag(), "handleGroupList");
        }

        @Override
        public boolean isShowingEditTextBody() {
            return getEditTextBody(StoryFragment.this).getVisibility() == View.VISIBLE;
        }

        @Override
        public void clearEditText() {
            if (getEditText(StoryFragment.this) != null) {
                getEditText(StoryFragment.this).getDelegateEditText().setText("");
            }
        }

        /**
         * Decides whether the discovery fragment hides a story. While the clone-complete flag is
         * false, contact-policy stories whose author number is null or "Unknown" are hidden;
         * policy 2 stories without group ids and every policy 3 story are always hidden.
         */
        private boolean isRemoveDiscoveryStory(StoryItem storyItem) {
            // Reaching the clone reminder time resets the clone-complete flag to false before it
            // is read below.
            if (PostDataProcessUtils.isCloneReminderTime(getContext())) {
                SharedPreferencesUtils.put(getContext(), IS_CLONE_COMPLETE, false);
                LogUtils.info(getLogTag(), "isRemoveDiscoveryStory: isCloneTimeOver");
            }
            String normalNum = storyItem.getUser().getNormalNum();
            if (!SharedPreferencesUtils.getBoolean(getContext(), IS_CLONE_COMPLETE, false)
                    && StoryUtils.isContactPolicy(storyItem.getPrivatePolicy())
                    && (normalNum == null || "Unknown".equals(normalNum))) {
                LogUtils.info(getLogTag(), "item normalNum is unKnown" + storyItem.getTopicId());
                return true;
            }
            if (storyItem.getPrivatePolicy() == 2
                    && CollectionHelper.isEmpty(storyItem.getGroupIdList())) {
                return true;
            }
            return storyItem.getPrivatePolicy() == 3;
        }

        /**
         * Hides a policy 2 story whose author is not a member of the relevant groups, looked up in
         * GroupCache.
         */
        private boolean isRemoveGroupStory(StoryItem storyItem) {
            String accountId = storyItem.getUser().getId();
            // Inside a specific group only membership in that group counts.
            if (isGroupStoryInnerFragmentOf(StoryFragment.this) && mGroupId != null) {
                GroupMember groupMember = GroupCache.getInstance().getSyncGroupMember(mGroupId, accountId).orElse(null);
                return groupMember == null;
            }

            // Otherwise, for group-inner and discovery fragments, membership in any listed group
            // keeps the story; a story listing no groups is hidden.
            if (isGroupStoryInnerFragmentOf(StoryFragment.this) || isDiscoveryStoryFragmentOf(StoryFragment.this)) {
                List<String> groupIdList = storyItem.getGroupIdList();
                if (CollectionHelper.isEmpty(groupIdList)) {
                    LogUtils.error(getLogTag(), "policy is group, groupIdList is null");
                    return true;
                }
                for (String localGroupId : groupIdList) {
                    if (localGroupId != null) {
                        GroupMember groupMember = GroupCache.getInstance().getSyncGroupMember(localGroupId, accountId).orElse(null);
                        if (groupMember != null) {
                            return false;
                        }
                    }
                }
                LogUtils.info(getLogTag(), "policy is group, user not in group");
                return true;
            }
            // Other fragment types keep the story.
            return false;
        }

        /**
         * Returns the showable new items of a fetched page. Equal items collapse through a
         * HashSet, then each remaining item is dropped if it is null or lacks a topic id, is an
         * official item, is hidden by the fragment's rules, or has a topic already in the current
         * list. Kept items rebuild their group id list from their group list.
         */
        private List<StoryItem> removeDuplicateStories(List<StoryItem> storyItemList, List<StoryItem> curStoryItemList) {
            if (CollectionHelper.isEmpty(storyItemList)) {
                LogUtils.info(getLogTag(), "removeDuplicateStories, storyItemList is null");
                return storyItemList;
            }
            // The set loses the page order; addStorys re-sorts after adding. Iterating the set
            // also keeps the iteration intact when removeOfficialItem removes items from
            // storyItemList.
            Set<StoryItem> removeDuplicateSet = new HashSet<>(storyItemList);
            if (storyItemList.size() != removeDuplicateSet.size()) {
                LogUtils.warn(getLogTag(), "duplicate stories size:" + storyItemList.size() + "/" + removeDuplicateSet.size());
            }

            List<StoryItem> removeStoryItemList = new ArrayList<>();
            for (StoryItem storyItem : removeDuplicateSet) {
                if (storyItem == null || TextUtils.isEmpty(storyItem.getTopicId())) {
                    removeStoryItemList.add(storyItem);
                    continue;
                }

                // Official items are moved into mOfficialDatas and marked for removal here, before
                // the other checks.
                removeOfficialItemFrom(StoryFragment.this, removeStoryItemList, storyItem, storyItemList);

                // The checks are exclusive and ordered: discovery rules first, then the group rule
                // for policy 2, then the topic-id duplicate check.
                if (isDiscoveryStoryFragmentOf(StoryFragment.this) && isRemoveDiscoveryStory(storyItem)) {
                    removeStoryItemList.add(storyItem);
                } else if (storyItem.getPrivatePolicy() == 2 && isRemoveGroupStory(storyItem)) {
                    removeStoryItemList.add(storyItem);
                } else if (isContainTopic(curStoryItemList, storyItem)) {
                    removeStoryItemList.add(storyItem);
                } else {
                    storyItem.convertGroupIdListByGroupList();
                }
            }

            // remove story already in list
            if (!CollectionHelper.isEmpty(removeStoryItemList)) {
                LogUtils.info(getLogTag(), "remove duplicate stories size:" + removeStoryItemList.size());
                removeDuplicateSet.removeAll(removeStoryItemList);
            }
            // An empty input comes back unchanged, which can be null.
            return new ArrayList<>(removeDuplicateSet);
        }

        /**
         * Compares by topic id, so a fresh copy of an already listed story counts as present.
         */
        private boolean isContainTopic(List<StoryItem> curStoryItemList, StoryItem storyItem) {
            if (Objects.isNull(storyItem)) {
                return false;
            }
            for (StoryItem curStoryItem : curStoryItemList) {
                if (Objects.nonNull(curStoryItem) && Objects.equals(curStoryItem.getTopicId(), storyItem.getTopicId())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Skips the whole batch when its first item is already in the list, so a page is not added
         * twice.
         */
        private void addStorys(List<StoryItem> storyItemList) {
            if (!mStoryListAdapter.getDatas().contains(storyItemList.get(0))) {
                LogUtils.info(getLogTag(), "Getting stories, update view, data size: " + storyItemList.size());
                mStoryListAdapter.getDatas().addAll(storyItemList);
                sortStoryItems();
                mStoryListAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Keeps the official item last and every other item newest first. It is removed before
         * sorting and appended after; null items or empty topic ids are dropped.
         */
        private void sortStoryItems() {
            boolean containsOfficialItem = false;
            if (mStoryListAdapter.getDatas().contains(getOfficialItem(StoryFragment.this))) {
                mStoryListAdapter.getDatas().remove(getOfficialItem(StoryFragment.this));
                containsOfficialItem = true;
            }
            mStoryListAdapter.getDatas().removeIf((StoryItem storyItem) -> {
                return storyItem == null || TextUtils.isEmpty(storyItem.getTopicId());
            });
            // Topic ids are compared as numbers, descending, with unparseable ids as 0: "105",
            // "98", "abc" sorts to 105, 98, abc. String order would put "98" first.
            Collections.sort(mStoryListAdapter.getDatas(), Comparator.comparing(StoryItem::getTopicId, (firstTopicId, secondTopicId) -> {
                long firstId = NumericUtils.parseLong(firstTopicId, 0);
                long secondId = NumericUtils.parseLong(secondTopicId, 0);
                if (Objects.equals(firstId, secondId)) {
                    return 0;
                } else if ((firstId - secondId) > 0) {
                    return -1;
                }
                return 1;
            }));

            if (containsOfficialItem) {
                mStoryListAdapter.getDatas().add(getOfficialItem(StoryFragment.this));
            }
        }

        /**
         * Rebinds only the first item with this topic id, using the payload for favorites and
         * comments rather than a full rebind.
         */
        private void notifySingleComment(String topicId) {
            if (TextUtils.isEmpty(topicId)) {
                return;
            }
            List<StoryItem> storyItemList = mStoryListAdapter.getDatas();
            for (int i = 0; i < storyItemList.size(); i++) {
                if (topicId.equals(storyItemList.get(i).getTopicId())) {
                    mStoryListAdapter.notifyItemChanged(i, "favoriteAndComment");
                    break;
                }
            }
        }
    }

    /**
     * Reports keyboard and sticker panel transitions to the layout listener: each before-callback
     * clears mIsStickerComplete and each after or hidden callback sets it, so onGlobalLayout skips
     * passes during a switch. Showing stickers also hides the bottom menu and fab.
     */
    public class StickerViewCallBack implements EmoticonsKeyboard.LayoutCallBack {
        @Override
        public void beforeKeyBoardShow() {
            setIsStickerComplete(StoryFragment.this, false);
        }

        @Override
        public void afterKeyBoardShow() {
            setIsStickerComplete(StoryFragment.this, true);
        }

        @Override
        public void beforeStickerShow() {
            setIsStickerComplete(StoryFragment.this, false);
            StoryFragmentHelper.hideBottomMenuView();
            StoryFragmentHelper.hideFabView();
        }

        @Override
        public void afterStickerShow() {
            setIsStickerComplete(StoryFragment.this, true);
        }

        @Override
        public void onStickerHidden() {
            setIsStickerComplete(StoryFragment.this, true);
        }

        @Override
        public View getStickerLayoutView() {
            return getEmoticonsView(StoryFragment.this);
        }

        @Override
        public void sendImageEmoticon(String path) {
        }
    }

    /**
     * Keeps the comment box above the keyboard or sticker panel and the commented item visible
     * above the box. Each pass recomputes the heights below, resizes the list if needed, and
     * otherwise scrolls and pins the box.
     */
    public class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Scroll distances under 15 px while the box is visible count as already aligned.
         */
        private static final int MIN_DISTANCE = 15;

        private final View rootView;

        /**
         * Pixel heights recomputed on every pass by handleScreenMode; bottom is the height
         * occupied below the comment box.
         */
        private int storyViewH = 0;

        private int windowH = 0;

        private int bottom = 0;

        private int screenH = 0;

        private int visibleH = 0;

        private int keyboardH = 0;

        private int navigationBarHeight = 0;

        private int editTextH = 0;

        public MyOnGlobalLayoutListener(View rootView) {
            this.rootView = rootView;
        }

        /**
         * Fills the height fields for the current window. In multi-window mode the screen height
         * stands for the window, and only a visible emoticons panel counts as occupying the
         * bottom, by its measured height. Otherwise the visible display frame gives visibleH, the
         * screen height excludes any navigation bar, and the keyboard height comes from
         * setKeyboardHeight. Returns whether multi-window mode is active.
         */
        private boolean handleScreenMode() {
            boolean isInMultiWindowMode = getActivity().isInMultiWindowMode();
            if (isInMultiWindowMode) {
                screenH = UiUtils.getScreenHeightForMagic(getContext());
                windowH = screenH;
                visibleH = screenH;
                storyViewH = screenH - editTextH;
                bottom = getEmoticonsView(StoryFragment.this).getVisibility() == View.VISIBLE
                        ? getEmoticonsView(StoryFragment.this).getMeasuredHeight() : 0;
                keyboardH = bottom;
            } else {
                Rect rect = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                navigationBarHeight = AppUtils.isNavigationBarExist(getActivity())
                        ? AppUtils.getNavigationHeight(getActivity(), AppUtils.isLandscape(getActivity())) : 0;
                visibleH = rect.bottom;
                screenH = UiUtils.getScreenHeight(getContext(), true) - navigationBarHeight;
                setKeyboardHeight();
                // Example: screen 2200, keyboard 900 and box 150 leave 1150, before onGlobalLayout
                // also subtracts the status bar.
                storyViewH = screenH - keyboardH - editTextH;
                bottom = keyboardH;
                windowH = screenH;
            }
            return isInMultiWindowMode;
        }

        /**
         * The keyboard is whatever the visible frame no longer covers: screen 2200 and visible
         * bottom 1300 give 900. While the emoticons panel is visible, the height remembered from
         * the last adjusted pass is used instead.
         */
        private void setKeyboardHeight() {
            keyboardH = screenH - visibleH;
            boolean emiticonsVisible = getEmoticonsView(StoryFragment.this).getVisibility() == View.VISIBLE;
            if (emiticonsVisible) {
                keyboardH = getKeyboardHeightOf(StoryFragment.this);
            }
        }

        /**
         * Decides whether a non-multi-window pass stops before resizing. Nothing is intercepted
         * while the sticker panel shows. With the box visible, a pass during a keyboard/sticker
         * switch is skipped, and a pass where the visible frame reaches the full screen height
         * closes the box through showView.
         */
        private boolean interceptKeyboardDisplay() {
            if (getEmoticonsKeyBoard(StoryFragment.this).isShowingSticker()) {
                return false;
            }
            if (getEditTextBody(StoryFragment.this).getVisibility() == View.VISIBLE) {
                if (!getIsStickerComplete(StoryFragment.this)) {
                    return true;
                }
                if (visibleH == screenH) {
                    showViewOf(StoryFragment.this);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onGlobalLayout() {
            if (!getIsShowingComment(StoryFragment.this) || getContext() == null || getContext().getResources() == null
                    || getActivity() == null) {
                return;
            }

            // The box height depends on whether the sync-groups row can appear for the current
            // story.
            int layoutHeightId = getStoryCommentBoxHeight();
            editTextH = getContext().getResources().getDimensionPixelSize(layoutHeightId);
            boolean isInMultiWindowMode = handleScreenMode();
            if (!isInMultiWindowMode) {
                if (interceptKeyboardDisplay()) {
                    LogUtils.info(getLogTag(), "hide keyboard");
                    return;
                }
            }
            // Example: 1150 minus an 80 px status bar gives a 1070 px list.
            storyViewH -= AppUtils.getStatusBarHeight(getContext());
            // In multi-window mode the list only shrinks, e.g. 1400 becomes 1070 but a 900 px list
            // is left alone; otherwise any mismatch is corrected.
            if ((isInMultiWindowMode && mStoryRecyclerView.getHeight() > storyViewH)
                    || (!isInMultiWindowMode && mStoryRecyclerView.getHeight() != storyViewH)) {
                ViewGroup.LayoutParams layoutParams = mStoryRecyclerView.getLayoutParams();
                if (!(layoutParams instanceof RelativeLayout.LayoutParams)) {
                    LogUtils.error(getLogTag(), "layoutParams is not RelativeLayout's.");
                    return;
                }
                LogUtils.info(getLogTag(), "storyRecyclerView height change : " + storyViewH
                        + ",bottom:" + bottom + ",keyboardH:" + keyboardH + ",isInMultiWindowMode:"
                        + isInMultiWindowMode);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                params.height = storyViewH;
                mStoryRecyclerView.setLayoutParams(params);
                return;
            }

            // No keyboard and a hidden box leave nothing to pin.
            if (!isInMultiWindowMode && getEditTextBody(StoryFragment.this).getVisibility() == View.GONE
                    && screenH == visibleH && keyboardH == OFFSET_POSITION_VALUE_ZERO) {
                LogUtils.error(getLogTag(), "Adjust comment box: no keyboard");
                getEditTextBody(StoryFragment.this).setVisibility(View.GONE);
                return;
            }

            int scrollDistance = getScrollDistance();
            if (getEditTextBody(StoryFragment.this).getVisibility() == View.VISIBLE && Math.abs(scrollDistance) < MIN_DISTANCE) {
                LogUtils.info(getLogTag(), "Adjust comment box: already in position");
                return;
            }

            // Getting the same distance as last pass means the previous scroll did not move the
            // item, so the box is pinned without scrolling and the stored distance is reset.
            if (getScrollDistanceOf(StoryFragment.this) == scrollDistance) {
                LogUtils.info(getLogTag(), "get scroll distance wrong and stop scroll");
                setScrollDistance(StoryFragment.this, 0);
                adjustCommentBox(bottom, rootView);
                setKeyboardHeightOf(StoryFragment.this, bottom);
                return;
            }
            // The distance is recorded before scrolling because scrollBy triggers another layout
            // pass, which then sees a near-zero or repeated distance and stops.
            setScrollDistance(StoryFragment.this, scrollDistance);
            adjustCommentBox(bottom, rootView);
            mStoryRecyclerView.scrollBy(0, scrollDistance);
            setKeyboardHeightOf(StoryFragment.this, bottom);
        }

        /**
         * Pixels to scroll so the bottom of the commented view meets the top of the box. Example:
         * view at y 1500, 100 tall, ends at 1600; screen 2200 minus bottom 900 minus box 150 puts
         * the box top at 1150, so the list scrolls 450. Missing layout manager, config or item
         * view gives 0.
         */
        private int getScrollDistance() {
            if (mLayoutManager == null || getCommentConfig(StoryFragment.this) == null) {
                return 0;
            }
            View commentView = getCommentConfig(StoryFragment.this).getItemView();
            if (commentView == null) {
                return 0;
            }
            int[] location = new int[SCREEN_LOCATION_ARRAY_SIZE];
            commentView.getLocationInWindow(location);
            int commentY = location[1];
            // A window location of exactly (0, 0) is treated as unknown and replaced by the offset
            // stored in the CommentConfig.
            if (commentY == OFFSET_POSITION_VALUE_ZERO && location[0] == OFFSET_POSITION_VALUE_ZERO) {
                commentY = getCommentConfig(StoryFragment.this).getViewOffsetValue();
            }
            int commentBottom = commentY + commentView.getHeight();
            int distance = commentBottom - (screenH - bottom - editTextH);
            LogUtils.info(getLogTag(), "commentBottom " + commentBottom + ", scroll " + distance);
            return distance;
        }

        /**
         * Uses the circle box height when the sync-groups row does not apply: inside one group,
         * with no config or story, for contact or 0 policies, or for an invalid story. Other
         * stories use the world height.
         */
        private int getStoryCommentBoxHeight() {
            int layoutHeightId;
            if (mGroupId != null || getCommentConfig(StoryFragment.this) == null
                    || getCommentConfig(StoryFragment.this).getStoryItem() == null
                    || StoryUtils.isContactPolicy(getCommentConfig(StoryFragment.this).getStoryItem().getPrivatePolicy())
                    || getCommentConfig(StoryFragment.this).getStoryItem().getPrivatePolicy() == 0
                    || getCommentConfig(StoryFragment.this).getStoryItem().getInValidFlag()) {
                layoutHeightId = R.dimen.story_comment_box_height_circle;
            } else {
                layoutHeightId = R.dimen.story_comment_box_height_world;
            }
            return layoutHeightId;
        }

        /**
         * Reconnects the box's bottom to the parent's bottom with a margin equal to interval, on a
         * ConstraintSet cloned from the current layout so other constraints stay as they are. It
         * then shows the box and brings it to the front; no other code in this class makes the box
         * visible.
         */
        private void adjustCommentBox(int interval, View rootView) {
            ConstraintSet layoutSet = new ConstraintSet();
            ConstraintLayout layout = (ConstraintLayout) rootView.findViewById(R.id.mt_fragment_story);
            layoutSet.clone(layout);
            layoutSet.connect(getEditTextBody(StoryFragment.this).getId(), ConstraintSet.BOTTOM,
                    R.id.mt_fragment_story, ConstraintSet.BOTTOM, interval);
            layoutSet.applyTo(layout);
            getEditTextBody(StoryFragment.this).setVisibility(View.VISIBLE);
            getEditTextBody(StoryFragment.this).bringToFront();
        }
    }

    public StoryVideoManager getStoryVideoManager() {
        return mStoryVideoManager;
    }

    public int getEditTextVisibility() {
        return mEditTextBody.getVisibility();
    }

    public boolean getIsRefreshingStories() {
        return mIsRefreshingStories;
    }

    public boolean ismIsRefreshingStories() {
        return mIsRefreshingStories;
    }

    public void setIsRefreshingStories(boolean isRefreshing) {
        mIsRefreshingStories = isRefreshing;
    }

    public StoryListAdapter getmStoryListAdapter() {
        return mStoryListAdapter;
    }

    public interface OnCommentClickCallback {
        /**
         * 外层的事件的实现
         * @param type 可见性
         * @param config 配置信息
         */
        void onCommentClick(int type, CommentConfig config);
    }

    protected static String getLogTag() {
        return TAG;
    }

    protected static Handler getHandler(StoryFragment storyFragment) {
        return storyFragment.mHandler;
    }

    /**
     * Static accessors like these give the inner listener classes the fragment's private state
     * through an explicit StoryFragment argument.
     */
    private static boolean getFirstTimeRefresh(StoryFragment storyFragment) {
        return storyFragment.isFirstTimeRefresh;
    }

    private static void setFirstTimeRefresh(StoryFragment storyFragment, boolean isFirstTimeRefresh) {
        storyFragment.isFirstTimeRefresh = isFirstTimeRefresh;
    }

    private static boolean getIsDisplayAll(StoryFragment storyFragment) {
        return storyFragment.mIsDisplayAll;
    }

    private static FrameLayout getEnableSendButton(StoryFragment storyFragment) {
        return storyFragment.mEnableSendButton;
    }

    private static FrameLayout getDisableSendButton(StoryFragment storyFragment) {
        return storyFragment.mDisableSendButton;
    }

    private static List<Group> getGroupListOf(StoryFragment storyFragment) {
        return storyFragment.mGroupList;
    }

    private static boolean getIsExpanded(StoryFragment storyFragment) {
        return storyFragment.mIsExpanded;
    }

    private static void setIsExpanded(StoryFragment storyFragment, boolean isExpanded) {
        storyFragment.mIsExpanded = isExpanded;
    }

    private static boolean getIsSlideRight(StoryFragment storyFragment) {
        return storyFragment.mIsSlideRight;
    }

    private static StoryItem getOfficialItem(StoryFragment storyFragment) {
        return storyFragment.mOfficialItem;
    }

    private static int getRetryCount(StoryFragment storyFragment) {
        return storyFragment.retryCount;
    }

    private static void setRetryCount(StoryFragment storyFragment, int retryCount) {
        storyFragment.retryCount = retryCount;
    }

    private static boolean getIsStickerComplete(StoryFragment storyFragment) {
        return storyFragment.mIsStickerComplete;
    }

    private static CommentConfig getCommentConfig(StoryFragment storyFragment) {
        return storyFragment.mCommentConfig;
    }

    private static void setIsLoadingMoreStories(StoryFragment storyFragment, boolean isLoadingMoreStories) {
        storyFragment.mIsLoadingMoreStories = isLoadingMoreStories;
    }

    private static EmoticonsView getEmoticonsView(StoryFragment storyFragment) {
        return storyFragment.mEmoticonsView;
    }

    private static MeeTimeEmoticonsEditText getEditText(StoryFragment storyFragment) {
        return storyFragment.mEditText;
    }

    private static ConstraintLayout getEditTextBody(StoryFragment storyFragment) {
        return storyFragment.mEditTextBody;
    }

    private static OnCommentClickCallback getOnCommentClickCallback(StoryFragment storyFragment) {
        return storyFragment.mOnCommentClickCallback;
    }

    private static boolean getIsShowingComment(StoryFragment storyFragment) {
        return storyFragment.mIsShowingComment;
    }

    private static EmoticonsKeyboard getEmoticonsKeyBoard(StoryFragment storyFragment) {
        return storyFragment.mEmoticonsKeyBoard;
    }

    private static void setIsStickerComplete(StoryFragment storyFragment, boolean isStickerComplete) {
        storyFragment.mIsStickerComplete = isStickerComplete;
    }

    private static int getScrollDistanceOf(StoryFragment storyFragment) {
        return storyFragment.mScrollDistance;
    }

    private static void setScrollDistance(StoryFragment storyFragment, int distance) {
        storyFragment.mScrollDistance = distance;
    }

    private static int getKeyboardHeightOf(StoryFragment storyFragment) {
        return storyFragment.mKeyboardHeight;
    }

    private static void setKeyboardHeightOf(StoryFragment storyFragment, int keyboardHeight) {
        storyFragment.mKeyboardHeight = keyboardHeight;
    }

    private static void setVideoPause(StoryFragment storyFragment, boolean isPause) {
        storyFragment.isVideoPause = isPause;
    }

    private static int getVideoPlayPosition(StoryFragment storyFragment) {
        return storyFragment.mVideoPlayPosition;
    }

    private static int getExpandedStatusFor(StoryFragment storyFragment, View view) {
        return storyFragment.getExpandedStatus(view);
    }

    private static void reLoadAdsViewOf(StoryFragment storyFragment) {
        storyFragment.reLoadAdsView();
    }

    private static boolean isGroupStoryInnerFragmentOf(StoryFragment storyFragment) {
        return storyFragment.isGroupStoryInnerFragment();
    }

    private static boolean isDiscoveryStoryFragmentOf(StoryFragment storyFragment) {
        return storyFragment.isDiscoveryStoryFragment();
    }

    private static void refreshNoNetworkContainerFrom(StoryFragment storyFragment, boolean isShow, boolean isNetworkAvailable) {
        storyFragment.refreshNoNetworkContainer(isShow, isNetworkAvailable);
    }

    private static void refreshNoMoreStoryFrom(StoryFragment storyFragment, List<StoryItem> storyItems, boolean isNoMoreStory, int loadType) {
        storyFragment.refreshNoMoreStory(storyItems, isNoMoreStory, loadType);
    }

    private static void updateCommentSyncGroupsFrom(StoryFragment storyFragment, List<Group> groupList, boolean isDefaultStatus) {
        storyFragment.updateCommentSyncGroups(groupList, isDefaultStatus);
    }

    private static void tryShowOfficialStoryFrom(StoryFragment storyFragment, boolean isOnCreate,
            List<StoryItem> officialList, boolean requestSuccess) {
        storyFragment.tryShowOfficialStory(isOnCreate, officialList, requestSuccess);
    }

    private static void fetchGroupStoresFrom(StoryFragment storyFragment, String lastTopic, long createTime) {
        storyFragment.fetchGroupStores(lastTopic, createTime);
    }

    private static void hideFloatMenuOf(StoryFragment storyFragment) {
        storyFragment.hideFloatMenu();
    }

    private static void showViewOf(StoryFragment storyFragment) {
        storyFragment.showView();
    }

    private static void playVideoOf(StoryFragment storyFragment, boolean isAfter) {
        storyFragment.playVideo(isAfter);
    }

    private static void handleOnScrolledFrom(StoryFragment storyFragment, int dy) {
        storyFragment.handleOnScrolled(dy);
    }

    private static void handleGroupMemberQuitFrom(StoryFragment storyFragment, Message message) {
        storyFragment.handleGroupMemberQuit(message);
    }

    private static void handleDeleteCommentFrom(StoryFragment storyFragment, Message message) {
        storyFragment.handleDeleteComment(message);
    }

    private static void handleOnScrollStateChangedFrom(StoryFragment storyFragment, int newState) {
        storyFragment.handleOnScrollStateChanged(newState);
    }

    private static void removeOfficialItemFrom(StoryFragment storyFragment, List<StoryItem> removeStoryItemList, StoryItem storyItem,
            List<StoryItem> storyItemList) {
        storyFragment.removeOfficialItem(removeStoryItemList, storyItem, storyItemList);
    }

    /**
     * Caps both banner text views against very large system font scales.
     */
    private void refreshFontSize() {
        initFontSize(mNoNetworkTitleTextView);
        initFontSize(mNoNetworkTextView);
    }

    /**
     * Rescales the text so it renders at 1.45 times its base size: 56 px at scale 2.0 becomes 56 /
     * 2.0 * 1.45 = 40.6 px. Scales below 1.45 are left alone.
     */
    private void initFontSize(TextView view) {
        if (mFontSizeScale >= DEFAULT_MAXIMUM_FONT) {
            float textSize = view.getTextSize();
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize / mFontSizeScale * DEFAULT_MAXIMUM_FONT);
        }
    }

    /**
     * Scroll hooks are forwarded only to DiscoveryStoryFragment.
     */
    private void handleOnScrolled(int dy) {
        if (this instanceof DiscoveryStoryFragment) {
            ((DiscoveryStoryFragment) this).onScrolled(dy);
        }
    }

    private void handleOnScrollStateChanged(int newState) {
        if (this instanceof DiscoveryStoryFragment) {
            ((DiscoveryStoryFragment) this).onScrollStateChange(newState);
        }
    }

    /**
     * For each group event type the subclass first updates the list, then PostDataProcessUtils
     * updates the database; an obj of another type does nothing.
     */
    private void handleGroupMemberQuit(Message message) {
        Object obj = message.obj;
        if (obj instanceof NotifyDismissGroupEntity) {
            processForDismissGroup((NotifyDismissGroupEntity) obj);
            PostDataProcessUtils.processDbForDismissGroup((NotifyDismissGroupEntity) obj);
        }
        if (obj instanceof NotifyDeleteMemberGroupEntity) {
            processForDeleteMemberGroup((NotifyDeleteMemberGroupEntity) obj);
            PostDataProcessUtils.processDbForDeleteMemberGroup((NotifyDeleteMemberGroupEntity) obj);
        }
        if (obj instanceof NotifyQuitGroupEntity) {
            processForQuitGroup((NotifyQuitGroupEntity) obj);
            PostDataProcessUtils.processDbForQuitGroup((NotifyQuitGroupEntity) obj);
        }
    }

    /**
     * Both published and deleted comments reload the story's comments; an obj of neither type
     * leaves the id null, which refreshComment ignores.
     */
    private void handleDeleteComment(Message message) {
        String topicId = null;
        Object obj = message.obj;
        if (obj instanceof CommentsPublishEntity) {
            CommentsPublishEntity entity = (CommentsPublishEntity) obj;
            topicId = entity.getTopicId();
        }
        if (obj instanceof CommentDeleteEntity) {
            CommentDeleteEntity deleteEntity = (CommentDeleteEntity) obj;
            topicId = deleteEntity.getTopicId();
        }
        refreshComment(topicId);
    }

    private void handleStoryNotification(Message message) {
        Object obj = message.obj;
        if (obj instanceof StoryPublishEntity) {
            processForPublishStoryNotification((StoryPublishEntity) obj);
        }
        if (obj instanceof StoryDeleteEntity) {
            processForDeleteStoryNotification((StoryDeleteEntity) obj);
        }
    }

    /**
     * Codes without a dedicated case in mHandler land here; only 1026 and 1031 are handled.
     */
    private void handleOtherMsg(Message message) {
        switch (message.what) {
            case 1026:
                handleDeleteContact(message);
                break;
            case 1031:
                handleDeviceDeletedContact(message);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化控件
     */
    public void initRecyclerViewListener() {
        // Returning true consumes the fling, so a fling ending a sideways swipe does not scroll
        // the list.
        mStoryRecyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                return getIsSlideRight(StoryFragment.this);
            }
        });
    }

    public void markAllCommentsAsRead() {
        LogUtils.info(TAG, "start mark all comments as read");
    }

    public abstract void handleUpdate2loadData();

    /**
     * Starts the video at position when its item is laid out, is a ConstraintLayout, is not more
     * than half clipped above or below the list, and contains a video view. Example: a 400 px item
     * whose top is 250 px above the list top fails, since 250 > 200. On success the position
     * becomes the play anchor and the paused flag clears.
     */
    public boolean isPlayVideo(int position) {
        View view = mLayoutManager.findViewByPosition(position);
        if (mStoryRecyclerView == null || !(view instanceof ConstraintLayout)) {
            return false;
        }
        int[] recyclerViewLocation = UiUtils.getViewLocation(mStoryRecyclerView);
        int recyclerTop = recyclerViewLocation[1];
        int recyclerBottom = recyclerTop + mStoryRecyclerView.getHeight();
        int[] location = UiUtils.getViewLocation(view);
        int top = location[1];
        int bottom = top + view.getHeight();
        if (recyclerTop > top && (recyclerTop - top) > ((1.0f * view.getHeight()) / CALC_DIVISOR_TWO)) {
            return false;
        }

        if (bottom > recyclerBottom && (bottom - recyclerBottom) > ((1.0f * view.getHeight()) / CALC_DIVISOR_TWO)) {
            return false;
        }

        VideoThumbPlayer videoView = view.findViewById(R.id.story_video_view);
        if (videoView != null) {
            mVideoPlayPosition = position;
            mStoryVideoManager.playVideo(videoView);
            isVideoPause = false;
            LogUtils.info(TAG, "playVideo: videoPlayPosition:" + mVideoPlayPosition);
            return true;
        }
        return false;
    }

    /**
     * Widens the visible range by one in the search direction, or narrows it to the current video
     * when one is playing, then searches. Example, visible 3 to 6, video at 5 playing: down
     * searches 6; up searches 4 then 3. With no playing video: down searches 3 through 6, up
     * searches 6 down to 3.
     */
    private void playVideo(boolean isAfter) {
        int lastPosition = mLayoutManager.findLastVisibleItemPosition();
        int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
        LogUtils.info(TAG, "playVideo: isAfter:" + isAfter + ",firstPosition:" + firstPosition
                + ",lastPosition:" + lastPosition + ",videoPlayPosition:" + mVideoPlayPosition
                + ",isVideoPause:" + isVideoPause);
        if (mVideoPlayPosition >= 0 && !isVideoPause) {
            if (!isAfter) {
                if (mVideoPlayPosition <= lastPosition) {
                    lastPosition = mVideoPlayPosition;
                } else {
                    lastPosition++;
                }
            } else if (mVideoPlayPosition >= firstPosition) {
                firstPosition = mVideoPlayPosition;
            } else {
                firstPosition--;
            }
        } else if (!isAfter) {
            lastPosition++;
        } else {
            firstPosition--;
        }
        LogUtils.info(TAG, "playVideo: actualBegin:" + firstPosition + ",actualEnd:" + lastPosition);
        if (isAfter) {
            playNext(firstPosition, lastPosition);
        } else {
            playPrevious(firstPosition, lastPosition);
        }
    }

    // 从前往后找第一个可播放的视频
    private void playNext(int begin, int end) {
        // begin itself is excluded, so playVideo passes one less than the first position to test.
        for (int position = begin + 1; position <= end; position++) {
            if (isPlayVideo(position)) {
                return;
            }
        }
    }

    // 从后往前找第一个可播放的视频
    private void playPrevious(int begin, int end) {
        // end itself is excluded for the same reason.
        for (int position = end - 1; position >= begin; position--) {
            if (isPlayVideo(position)) {
                return;
            }
        }
    }

    public abstract void initStoryView(View view);

    private boolean isDiscoveryStoryFragment() {
        return this instanceof DiscoveryStoryFragment;
    }

    public abstract void initStoryData();

    public abstract void processForDeleteMemberGroup(NotifyDeleteMemberGroupEntity entity);

    public abstract void processForDismissGroup(NotifyDismissGroupEntity entity);

    public abstract void processForQuitGroup(NotifyQuitGroupEntity entity);

    private boolean isGroupStoryInnerFragment() {
        return this instanceof GroupStoryInnerFragment;
    }

    /**
     * UI界面的初始化，操作
     */
    @SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
    private void initView(View view) {
        // Builds the list, its animator, touch and scroll handling, the adapter, the comment box,
        // the sticker keyboard, the layout listener, the network banner and the risk banner. When
        // the animator check fails it returns right after the layout manager, and nothing after
        // that is initialised.
        mStoryRecyclerView = view.findViewById(R.id.mt_story_list);
        mStoryRecyclerView.setNestedScrollingEnabled(true);

        mLayoutManager = new ScrollLayoutManager(getContext());
        mStoryRecyclerView.setLayoutManager(mLayoutManager);

        if (cheakItemAnimator()) {
            return;
        }

        // 点击空白，关闭GlobalMenu
        CustomConstraintLayout storyConnect = view.findViewById(R.id.mt_fragment_story);
        // Any touch-down anywhere in the root layout closes the float menu before children see it.
        storyConnect.setOnDispatchTouchEvent(ev -> {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                hideFloatMenu();
            }
        });

        initStoryTouchListener();

        mStoryRecyclerView.addOnScrollListener(new MyOnScrollListener());

        // The adapter receives a queue of item views built with MAX_STORY_CACHE_SIZE, plus
        // mHandler, the video manager, the presenter and the group id.
        Queue<View> cacheStoryView = StoryFragmentHelper.createStoryItemsCache(getActivity(), mStoryRecyclerView, MAX_STORY_CACHE_SIZE);
        mStoryListAdapter = new StoryListAdapter(this, mHandler, cacheStoryView);
        mStoryListAdapter.setStoryVideoManager(mStoryVideoManager);
        mStoryListAdapter.setPresenter(mPresenter);
        mStoryListAdapter.setGroupId(mGroupId);
        mHiRecyclerViewAdapter = new HiRecyclerViewAdapter(mStoryListAdapter);
        mStoryRecyclerView.setAdapter(mHiRecyclerViewAdapter);
        mStoryRecyclerView.setItemViewCacheSize(MAX_STORY_CACHE_SIZE);
        mStoryRecyclerView.setLoadMoreFooter();

        mExtensionsPanel = view.findViewById(R.id.mt_bottom_extensions_container);

        // These calls depend on each other: the listeners use views found by initCommentBoxView,
        // and the sticker keyboard binds views found there too.
        initCommentBoxView(view);
        initStickerKeyBoard(view);
        addViewListener();
        setViewTreeObserver(view);
        setAppBarAnimation(view);

        initNetworkValues(view);
        initRiskSateValues(view);
    }

    /**
     * Zeroes every item animation duration and turns off change animations, so partial rebinds
     * with payloads such as favorite update in place. Returns true, stopping initView, when the
     * animator is not a SimpleItemAnimator.
     */
    private boolean cheakItemAnimator() {
        RecyclerView.ItemAnimator itemAnimator = mStoryRecyclerView.getItemAnimator();
        if (!(itemAnimator instanceof SimpleItemAnimator)) {
            LogUtils.error(TAG, "ItemAnimator is not SimpleItemAnimator.");
            return true;
        }

        itemAnimator.setAddDuration(PROHIBIT_ANIMATION_TIME);
        itemAnimator.setChangeDuration(PROHIBIT_ANIMATION_TIME);
        itemAnimator.setMoveDuration(PROHIBIT_ANIMATION_TIME);
        itemAnimator.setRemoveDuration(PROHIBIT_ANIMATION_TIME);
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);

        return false;
    }

    private void initRiskSateValues(View view) {
        mRiskLayout = view.findViewById(R.id.group_risk_control_layout);
        mRestrictView = mRiskLayout.findViewById(R.id.top_restrict_text);
    }

    /**
     * Shows the restriction banner with its text, and disables the float button, only on the
     * discovery fragment when a restriction string exists; otherwise hides the banner.
     */
    private void initRiskLayout() {
        String restrictName = ReportHelper.getUserRestrictString(getContext());
        if (this instanceof DiscoveryStoryFragment && !TextUtils.isEmpty(restrictName)) {
            mRestrictView.setText(restrictName);
            mRiskLayout.setVisibility(View.VISIBLE);
            ((DiscoveryStoryFragment) this).updateFloatButtonEnable(false);
        } else {
            mRiskLayout.setVisibility(View.GONE);
        }
    }

    private void updateFloatButton(boolean isEnable) {
        if (this instanceof DiscoveryStoryFragment) {
            ((DiscoveryStoryFragment) this).updateFloatButtonEnable(isEnable);
        }
    }

    private void initCommentBoxView(View view) {
        mEditTextBody = view.findViewById(R.id.editTextBodyLl);
        mSyncCommentBody = view.findViewById(R.id.comment_sync_container);
        mEditText = view.findViewById(R.id.circleEt);
        UiUtils.setEmoticonsEditTextStyle(mEditText, getContext());
        mDisableSendButton = view.findViewById(R.id.chat_message_send_bt_disable);
        mEnableSendButton = view.findViewById(R.id.sendIv);
        mEditSticker = view.findViewById(R.id.chat_message_edit_sticker);
        mEditStickerIcon = view.findViewById(R.id.chat_message_edit_sticker_icon);
        mCommentSyncGroupsLayout = view.findViewById(R.id.comment_sync_groups_layout);
    }

    /**
     * Builds the sticker keyboard only while an activity is attached; it binds the sticker button
     * and icon, the edit text and the interval and length limits, with StickerViewCallBack
     * receiving its transitions.
     */
    private void initStickerKeyBoard(View view) {
        Optional.ofNullable(getActivity())
                .ifPresent((activity) -> {
                    EmoticonsKeyboard.Builder builder = new EmoticonsKeyboard.Builder(new StickerViewCallBack());
                    mEmoticonsView = view.findViewById(R.id.sticker_panel_view);
                    mEmoticonsKeyBoard = builder.bindStickerBtn(mEditSticker)
                            .bindStickerBtnIcon(mEditStickerIcon)
                            .bindActivity(activity)
                            .bindFragment(this)
                            .bindEditText(mEditText.getDelegateEditText())
                            .bindBtnIntervalTime(MIN_CLICK_INTERVAL)
                            .setMaxInputSize(MAX_COMMENT_LENGTH)
                            .setEmoticonShowType(272)
                            .build();
                });
    }

    /**
     * Reads the initial font scale, connectivity and diversion capability, draws the banner, and
     * registers the network and Wi-Fi listeners that onDestroy removes. Tapping the banner opens
     * network settings in the mode matching the capability.
     */
    private void initNetworkValues(View view) {
        mFontSizeScale = DensityUtils.getFontSizeScale();
        mErrorNetworkBanner = view.findViewById(R.id.discovery_error_network_layout);
        mNoNetworkTitleTextView = mErrorNetworkBanner.findViewById(R.id.network_error_text);
        mNoNetworkTextView = mErrorNetworkBanner.findViewById(R.id.network_error_set_network);
        isNetworkAvailable = NetworkUtil.checkConnectivityStatus(getContext());
        isShowTabGuide = SmcHelperApi.create().isSupportDiversionCapacity(getContext());
        refreshTipsNetworkView();
        refreshFontSize();
        mNetworkStatusManager = NetworkStatusManager.getInstance();
        mNetworkStatusManager.addNetworkStatusListener(mNetworkListener);
        mNetworkStatusManager.addWifiNetworkStatusListener(mWifiNetworkListener);
        mErrorNetworkBanner.setOnClickListener(set -> {
            MsgAndMtUtils.setNetwork(getContext(), isShowTabGuide);
        });
    }

    private int getExpandedStatus(View view) {
        if (getCurrentVisibleHeight(view) == getMaxVisibleHeight(view)) {
            return STATUS_EXPANDED;
        }
        if (getCurrentVisibleHeight(view) == getMinVisibleHeight(view)) {
            return STATUS_COLLAPSED;
        }
        if (getCurrentVisibleHeight(view) > getMinVisibleHeight(view)
                && getCurrentVisibleHeight(view) < getMaxVisibleHeight(view)) {
            return STATUS_EXPANDING;
        }
        return INVALID_STATUS;
    }

    private int getMaxVisibleHeight(View view) {
        return OFFSET_POSITION_VALUE_ZERO;
    }

    private int getMinVisibleHeight(View view) {
        return OFFSET_POSITION_VALUE_ZERO;
    }

    private int getCurrentVisibleHeight(View view) {
        return INVALID_HEIGHT;
    }

    private void setAppBarAnimation(View rootView) {
        mStoryRecyclerView.setLinkedViewCallBack(new HwLinkedViewCallBack() {
            @Override
            public int linkedViewState() {
                return getExpandedStatusFor(StoryFragment.this, rootView);
            }

            @Override
            public int linkedViewHeight() {
                return OFFSET_POSITION_VALUE_ZERO;
            }
        });
    }

    /**
     * Rebuilds the sync-groups row: a label tag without background, then one tag per group. With
     * isDefaultStatus true every tag is added to the row; with false the widths are measured
     * first, which also sets mIsDisplayAll, and then either every tag is added or
     * adjustTextViewsInOneLine keeps one line. An empty list or a detached fragment leaves the row
     * as it was.
     */
    private void updateCommentSyncGroups(List<Group> groupList, boolean isDefaultStatus) {
        if (groupList.isEmpty() || getActivity() == null) {
            return;
        }

        StoryCommonUtils.setDefaultDisplayDensity(OFFSET_POSITION_VALUE_ZERO);
        mCommentSyncGroupsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        float groupNameSize = StoryCommonUtils.getDefaultDp2Px(GROUP_NAME_FONT_SIZE);

        TextView commentSyncGroupTypeTv = inflateReplyGroupTv(inflater,
                getResources().getString(R.string.mt_comment_group), groupNameSize, 0);

        commentSyncGroupTypeTv.setBackground(null);
        List<TextView> nameTvList = new ArrayList<>(groupList.size() + 1);
        nameTvList.add(commentSyncGroupTypeTv);
        Rect appRect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(appRect);
        // Available width is the visible frame width minus the toolbar's start and end paddings,
        // and on curved-side screens also minus both safe insets; e.g. 1080 - 48 - 48 = 984.
        int tvMaxWidth = Math.abs(appRect.right - appRect.left)
                - getResources().getDimensionPixelSize(R.dimen.mt_story_bottom_toolbar_paddingStart)
                - getResources().getDimensionPixelSize(R.dimen.mt_story_bottom_toolbar_paddingEnd);

        if (UiUtils.isCurvedSide()) {
            tvMaxWidth = tvMaxWidth
                    - HwDisplaySizeUtil.getDisplaySafeInsets().left
                    - HwDisplaySizeUtil.getDisplaySafeInsets().right;
        }

        int groupPadding = StoryCommonUtils.getIntegerPxSize(GROUP_NAME_PADDING);
        for (int i = 0; i < groupList.size(); i++) {
            Group group = groupList.get(i);
            // Groups without a local name get no tag; the server name is preferred and the local
            // name is the fallback.
            if (group.getLocalName() != null) {
                String name = TextUtils.isEmpty(group.getName()) ? group.getLocalName() : group.getName();
                nameTvList.add(inflateReplyGroupTv(inflater, name.trim(), groupNameSize, groupPadding));
            }
        }

        Paint paint = StoryCommonUtils.getPaint(getResources().getString(R.string.textFontFamilyRegular),
                groupNameSize);

        int[] itemWidth = null;
        if (!isDefaultStatus) {
            itemWidth = calculateTextViewWidth(nameTvList, paint, tvMaxWidth);
        }

        if (mIsDisplayAll || isDefaultStatus) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    StoryCommonUtils.getIntegerPxSize(GROUP_NAME_HEIGHT));
            for (int i = 0; i < nameTvList.size(); i++) {
                TextView textView = nameTvList.get(i);
                mCommentSyncGroupsLayout.addView(textView, i, params);
            }
        } else {
            adjustTextViewsInOneLine(nameTvList, itemWidth, paint, tvMaxWidth);
        }
    }

    /**
     * Inflates one tag from the shared item layout with the given pixel text size and equal start
     * and end padding.
     */
    private TextView inflateReplyGroupTv(LayoutInflater inflater, String name,
                                         float groupNameSize, int commentGroupNamePadding) {
        View groupVer = inflater.inflate(R.layout.mt_comment_sync_groups_item, null, false);
        TextView groupTv = groupVer.findViewById(R.id.group_item);
        groupTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, groupNameSize);
        groupTv.setPadding(commentGroupNamePadding, 0, commentGroupNamePadding, 0);
        groupTv.setText(name);
        return groupTv;
    }

    /**
     * Fits the tags into one line of tvMaxWidth, leaving room for an N+ tag counting the tags
     * after the last one shown. At the first tag that does not fit, fewer than three N+ sizes left
     * gives the leftover to the previous tag and puts N+ after it; otherwise the current tag
     * shrinks to sit beside N+. A last tag with over two N+ sizes left is shown alone at the full
     * remaining width.
     */
    private void adjustTextViewsInOneLine(List<TextView> nameTvList, int[] itemWidth, Paint paint, int tvMaxWidth) {
        int groupPadding;
        if (CollectionHelper.isEmpty(nameTvList) || itemWidth == null || itemWidth.length == 0) {
            return;
        }
        groupPadding = GROUP_NAME_PADDING;
        int nameTvListSize = nameTvList.size();
        groupPadding = StoryCommonUtils.getIntegerPxSize(groupPadding);
        int top = 0;
        TextView extendTv = null;
        for (int i = 0; i < nameTvListSize; i++) {
            // Counts the tags after index i, e.g. "3+" for i = 0 out of four.
            String extendText = (nameTvListSize - 1 - i) + "+";
            int extendSize = groupPadding * 2 + StoryCommonUtils.getTextWidthInCustomPaint(paint, extendText);
            int remainWidth = tvMaxWidth - itemWidth[i];
            // A tag is kept only if the space after it still exceeds its N+ tag, so room for N+ is
            // always left.
            if (remainWidth > extendSize) {
                top = i;
                tvMaxWidth = remainWidth;
                continue;
            }
            int extendIndex;
            // Example: max 500, widths 100, 150, 150, 150, each N+ tag 60. Tags 0 to 2 fit and
            // leave 100; tag 3 does not, and 100 < 180, so tag 2 gains 40 to a max width of 190
            // and is followed by a 1+ tag.
            if (tvMaxWidth < extendSize * 3) {
                extendIndex = i - 1;
                extendText = (nameTvListSize - 1 - extendIndex) + "+";
                itemWidth[extendIndex] += tvMaxWidth - extendSize;
            } else {
                itemWidth[i] = tvMaxWidth - extendSize
                        - StoryCommonUtils.getIntegerPxSize(GROUP_NAME_MARGIN);
                extendIndex = i;
            }
            if (i == nameTvListSize - 1 && tvMaxWidth > extendSize * 2) {
                itemWidth[i] = tvMaxWidth;
                top = i;
            } else {
                extendTv = inflateReplyGroupTv(LayoutInflater.from(getContext()),
                        extendText, paint.getTextSize(), groupPadding);
                top = extendIndex;
            }
            break;
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                StoryCommonUtils.getIntegerPxSize(GROUP_NAME_HEIGHT));
        // Tags before top are added unchanged; only tag top is width-capped, and the N+ tag
        // follows it.
        for (int i = 0; i < top; i++) {
            TextView textView = nameTvList.get(i);
            mCommentSyncGroupsLayout.addView(textView, i, params);
        }
        TextView textView = nameTvList.get(top);
        textView.setMaxWidth(itemWidth[top]);
        mCommentSyncGroupsLayout.addView(textView, top, params);
        if (extendTv != null) {
            mCommentSyncGroupsLayout.addView(extendTv, top + 1, params);
        }
    }

    /**
     * Measures each tag with the regular-font paint. The label has no padding, so it only gets the
     * margin; group tags get the margin plus padding on both sides. Example with margin 12 and
     * padding 24: label text 60 gives 72, group text 100 gives 160, and 72 + 160 + 160 = 392 < 984
     * sets mIsDisplayAll.
     */
    private int[] calculateTextViewWidth(List<TextView> nameTvList, Paint paint, int tvMaxWidth) {
        if (CollectionHelper.isEmpty(nameTvList)) {
            return new int[0];
        }

        int groupLypadding = StoryCommonUtils.getIntegerPxSize(GROUP_NAME_PADDING);
        int groupLayoutPadding = StoryCommonUtils.getIntegerPxSize(GROUP_NAME_MARGIN);

        int nameTvListSize = nameTvList.size();

        int[] itemWidth = new int[nameTvListSize];

        itemWidth[0] = StoryCommonUtils.getTextWidthInCustomPaint(paint,
                nameTvList.get(0).getText().toString()) + groupLayoutPadding;
        int usedTvWidth;
        int width;

        int groupPadding = groupLayoutPadding + groupLypadding * 2;
        usedTvWidth = itemWidth[0];
        for (int i = 1; i < nameTvListSize; i++) {
            width = StoryCommonUtils.getTextWidthInCustomPaint(paint, nameTvList.get(i).getText().toString());
            itemWidth[i] = width + groupPadding;
            usedTvWidth += itemWidth[i];
        }
        mIsDisplayAll = usedTvWidth < tvMaxWidth;
        return itemWidth;
    }

    /**
     * Must run before anything that reaches the presenter, such as refreshOfficialStorys in
     * onCreate.
     */
    private void initPresenter() {
        mPresenter = new StoryPresenter();
        bindPresenter();
    }

    /**
     * 初始化
     */
    private void initStoryTouchListener() {
        // Touch handling for the list, which only consumes the event when it closes an open
        // comment box.
        mStoryRecyclerView.setOnTouchListener((v, event) -> {
            if (event == null) {
                return false;
            }

            // Tapping the list while the box is open closes it and swallows the touch.
            if (mEditTextBody.getVisibility() == View.VISIBLE) {
                showView();
                return true;
            }
            // A list tagged "behaviorSelf" skips the rest of this handling.
            if (Objects.equals(String.valueOf(mStoryRecyclerView.getTag()), "behaviorSelf")) {
                return false;
            }
            // Down records the start point and hides the float menu; move tracks sideways swipes
            // in group-inner fragments; up or cancel clears a swipe.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mIsSlideRight) {
                        mLayoutManager.isSwiped(false);
                        mIsSlideRight = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this instanceof GroupStoryInnerFragment) {
                        hanledSlideRightSate(event);
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    hideFloatMenu();
                    mTouchDownX = event.getX();
                    mTouchDownY = event.getY();
                    break;
                default:
                    break;
            }
            return false;
        });
    }

    /**
     * Start point of the current gesture, used by hanledSlideRightSate.
     */
    float mTouchDownX;
    float mTouchDownY;

    /**
     * Example: 120 px sideways and 50 px down marks a swipe; 40 px sideways clears it; 300 px
     * down, over 240, leaves the flag as it was. The layout manager is told the swipe state so it
     * can hold vertical scrolling.
     */
    private void hanledSlideRightSate(MotionEvent event) {
        float distanceX = event.getX() - mTouchDownX;
        float distanceY = event.getY() - mTouchDownY;
        if (Math.abs(distanceY) < SLIDE_MIN_DISTANCE * 3) {
            if (Math.abs(distanceX) > SLIDE_MIN_DISTANCE) {
                mLayoutManager.isSwiped(true);
                mIsSlideRight = true;
            } else {
                mLayoutManager.isSwiped(false);
                mIsSlideRight = false;
            }
        }
    }

    private void hideFloatMenu() {
        if (mStoryListAdapter != null) {
            mStoryListAdapter.hideFloatMenu();
        }
    }

    private static void handleOtherMsgFrom(StoryFragment storyFragment, Message message) {
        storyFragment.handleOtherMsg(message);
    }

    /**
     * Reacts to a published story: the flag is raised and the official refresh check runs for
     * every valid entity, but the list only refreshes when the publisher is the signed-in account
     * and the policy fits this fragment.
     */
    public void processForPublishStoryNotification(StoryPublishEntity storyPublishEntity) {
        if (storyPublishEntity == null || TextUtils.isEmpty(storyPublishEntity.getTopicId())) {
            return;
        }
        LogUtils.info(TAG, "storyPublishEntity.getPrivatePolicy : " + storyPublishEntity.getPrivatePolicy());
        isAddStoryNotification = true;
        List<String> groupIds = storyPublishEntity.getGroupId();
        int policy = storyPublishEntity.getPrivatePolicy();
        // A policy 2 story matches when this fragment has no group or the story targets this
        // group.
        boolean isGroupMatched = policy == 2
                && (TextUtils.isEmpty(mGroupId) || (groupIds != null && groupIds.contains(mGroupId)));
        refreshPushOfficialStory(storyPublishEntity, policy);
        if ((isGroupMatched || StoryUtils.isContactPolicy(policy) || policy == 3)
                && Objects.equals(storyPublishEntity.getAccountId(), AccountUtils.getAccountId(getContext()))) {
            refreshGroupStorys();
        }
    }

    /**
     * Applies a story deletion to the current list. Contact-policy and policy 3 deletions, and
     * deletions targeting this fragment's group, mark the matching item invalid; other group
     * deletions remove only the deleted groups from the item.
     */
    public void processForDeleteStoryNotification(StoryDeleteEntity storyDeleteEntity) {
        if (storyDeleteEntity == null || TextUtils.isEmpty(storyDeleteEntity.getTopicId())) {
            return;
        }
        List<String> groupIds = storyDeleteEntity.getGroupId();
        int policy = storyDeleteEntity.getPrivatePolicy();
        // A policy 2 deletion without group ids is ignored.
        if (policy == 2 && CollectionHelper.isEmpty(groupIds)) {
            LogUtils.info(TAG, "Story delete entity is invalid.");
            return;
        }
        List<StoryItem> storyItemList = mStoryListAdapter.getDatas();
        if (storyItemList == null || storyItemList.size() == 0) {
            return;
        }
        int size = storyItemList.size();
        isDeleteStoryNotification = true;
        if (StoryUtils.isContactPolicy(policy) || policy == 3) {
            LogUtils.info(TAG, "handle delete contact story : " + storyDeleteEntity.getTopicId());
            updateStoryStateInList(storyDeleteEntity, storyItemList, size);
            return;
        }
        if (!TextUtils.isEmpty(mGroupId) && groupIds.contains(mGroupId)) {
            LogUtils.info(TAG, "handle delete group story : " + storyDeleteEntity.getTopicId());
            updateStoryStateInList(storyDeleteEntity, storyItemList, size);
            return;
        }
        updateStoryGroup(storyDeleteEntity, groupIds, storyItemList);
    }

    /**
     * Marks only the first item with the deleted topic id as invalid.
     */
    private void updateStoryStateInList(StoryDeleteEntity storyDeleteEntity, List<StoryItem> storyItemList, int size) {
        for (int i = 0; i < size; i++) {
            if (storyDeleteEntity.getTopicId().equals(storyItemList.get(i).getTopicId())) {
                storyItemList.get(i).setInValidFlag(true);
                return;
            }
        }
    }

    private void updateStoryGroup(StoryDeleteEntity storyDeleteEntity, List<String> groupIds,
                                  List<StoryItem> storyItemList) {
        int size = storyItemList.size();
        for (int i = 0; i < size; i++) {
            if (updateDiscoveryStoryGroup(storyDeleteEntity, groupIds, storyItemList, i)) {
                return;
            }
        }
    }

    /**
     * Removes from one item every group whose global id was deleted, rebuilds its id list and
     * marks it invalid once no group is left. Example: groups A, B, C with A and C deleted leaves
     * B, so the item stays valid. Returns true only for the matching item, which ends the search.
     */
    private boolean updateDiscoveryStoryGroup(StoryDeleteEntity storyDeleteEntity, List<String> groupIds,
                                              List<StoryItem> storyItemList, int position) {
        if (storyItemList.isEmpty() || position >= storyItemList.size()) {
            return false;
        }
        StoryItem storyItem = storyItemList.get(position);
        if (!storyDeleteEntity.getTopicId().equals(storyItem.getTopicId())) {
            return false;
        }
        List<Group> groupList = storyItem.getGroupList();
        int index = 0;
        // The index advances only when nothing is removed, because removal shifts the next group
        // into the same slot.
        while (index < groupList.size()) {
            if (groupIds.contains(groupList.get(index).getGlobalGroupId())) {
                groupList.remove(index);
                continue;
            }
            index++;
        }
        storyItem.convertGroupIdListByGroupList();
        if (groupList.size() == 0) {
            storyItemList.get(position).setInValidFlag(true);
        }
        Activity activity = getActivity();
        if (ActivityHelper.isActivityActive(activity)) {
            LogUtils.info(TAG, "story list update position " + position);
            // The rebind runs on the UI thread; if the box is open on this same story, it closes
            // as well.
            activity.runOnUiThread(() -> {
                mStoryListAdapter.notifyItemChanged(position, "publishGroupList");
                if (mEditTextBody.getVisibility() == View.GONE) {
                    return;
                }
                Optional<StoryItem> changedItem = CollectionHelper.getValueFromList(mStoryListAdapter.getDatas(), position);
                if (changedItem.isPresent() && mCommentConfig != null && mCommentConfig.getStoryItem() != null
                        && changedItem.get().getTopicId().equals(mCommentConfig.getStoryItem().getTopicId())) {
                    realUpdateEditTextBodyVisible(View.GONE, mCommentConfig, 0);
                }
            });
        }
        return true;
    }

    @Override
    public void bindPresenter() {
        mPresenter.bindView(this);
    }

    @Override
    public void unbindPresenter() {
        mPresenter.unBindView();
    }

    /**
     * Returns a fresh contract object each call; it keeps no state, so instances are
     * interchangeable.
     */
    @Override
    public @NonNull
    StoryContract.View getContract() {
        return new MyViewContract();
    }

    /**
     * A result without data changes nothing; RESULT_OK from request 50001 marks an image preview
     * return, and from 60001 a video preview return that also resets the video position to 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "requestCode" + requestCode + ", resultCode " + resultCode);
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 50001) {
                mIsImagePreviewBack = true;
            } else if (requestCode == 60001) {
                mIsVideoPreviewBack = true;
                mStoryVideoManager.setVideoPos(0);
            }
        }
    }

    /**
     * Rebinds every item after a configuration change.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mStoryListAdapter.notifyDataSetChanged();
    }

    /**
     * Registers mHandler under a dispatcher key chosen by the concrete subclass; the discovery
     * fragment also registers the restriction and ad listeners and, with the feature on, two cache
     * handlers. onDestroy undoes each registration.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onViewCreated, because initView hands it to the adapter and onPause
        // and onResume use it.
        mStoryVideoManager = new StoryVideoManager();
        if (this instanceof GroupStoryInnerFragment) {
            CaasKitMsgDispatcher.getInstance()
                    .registerReceiver("receiver_story_view", mHandler);
        }
        if (this instanceof UserStoryInnerFragment) {
            CaasKitMsgDispatcher.getInstance()
                    .registerReceiver("receiver_user_view", mHandler);
        }
        if (this instanceof DiscoveryStoryFragment) {
            CaasKitMsgDispatcher.getInstance()
                    .registerReceiver("receiver_discover_view", mHandler);
            UserRestrictHelper.getInstance().addUserListener(mUserRestrictListener);
            NativeAdHelper.getInstance().registerNativeAdsListener(mNativeAdsListener);
            if (isSupportDiscoveryFeature) {
                // Both receivers are unregistered in onDestroy.
                CaasKitMsgDispatcher.getInstance()
                        .registerReceiver("block_story_cache_handler", mBlockStoryHandler);
                CaasKitMsgDispatcher.getInstance()
                        .registerReceiver("risk_control_moment_cache_handler", mRiskControlMomentHandler);
            }
        }
        if (this instanceof StoryDetailFragment) {
            CaasKitMsgDispatcher.getInstance()
                    .registerReceiver("receiver_story_detail_view", mHandler);
        }
        // The presenter must exist before initStoryData and refreshOfficialStorys, which asks for
        // official stories with isOnCreate false.
        initPresenter();
        initStoryData();
        SmcHelperApi.create().listenPhoneState(getContext(),
                PhoneStateListener.LISTEN_SERVICE_STATE, mPhoneStateListener);
        setHasOptionsMenu(true);
        refreshOfficialStorys(false);
        EventUtils.eventBusRegister(this);
        StoryReminderUtils.showReminderInvisibleToast(getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mt_fragment_story, container, false);
    }

    /**
     * An item with opt type 1 is moved into mOfficialDatas, if its topic is new, keeping that list
     * newest first, and is removed from both the returned set and the raw page.
     */
    private void removeOfficialItem(List<StoryItem> removeStoryItemList, StoryItem storyItem,
                                    List<StoryItem> storyItemList) {
        if (storyItem.getOptType() == 1) {
            if (!isContainTopic(mOfficialDatas, storyItem)) {
                mOfficialDatas.add(storyItem);
                sortOfficialItems(mOfficialDatas);
            }
            LogUtils.info(TAG, "datas remove story item");
            removeStoryItemList.add(storyItem);
            storyItemList.remove(storyItem);
        }
    }

    private boolean isContainTopic(List<StoryItem> officialItemList, StoryItem storyItem) {
        if (Objects.isNull(storyItem)) {
            return false;
        }
        for (StoryItem curStoryItem : officialItemList) {
            if (Objects.nonNull(curStoryItem) && Objects.equals(curStoryItem.getTopicId(), storyItem.getTopicId())) {
                return true;
            }
        }
        return false;
    }

    private void refreshOfficialStorys(boolean isOnCreate) {
        mPresenter.getContract().fetchOfficialStory(AccountUtils.getAccountId(
                AppHolder.getInstance().getContext()), isOnCreate);
    }

    /**
     * Sorts newest first by create time, so index 0 is the latest; e.g. times 300, 100, 200 become
     * 300, 200, 100.
     */
    private void sortOfficialItems(List<StoryItem> officialDatas) {
        Collections.sort(officialDatas, Comparator.comparing(StoryItem::getCreateTime, (t, t1) -> {
            if (Objects.equals(t, t1)) {
                return 0;
            } else if ((t - t1) > 0) {
                return -1;
            }
            return 1;
        }));
    }

    /**
     * Deletes a story on the server. With no group id the request targets every group the story
     * lists; inside a group it targets only that group. On success, while the activity is active,
     * the deletion is broadcast and the activity closes with a slide-out; failures are only
     * logged.
     */
    private void deleteDynamic(StoryItem storyItem, int position, Activity activity) {
        DeleteStoryEntity storyEntity = new DeleteStoryEntity();
        storyEntity.setDeviceType(AccountUtils.getDeviceType());
        storyEntity.setTopicId(storyItem.getTopicId());
        List<String> selectGroupList = new ArrayList<>();
        if (mGroupId == null) {
            if (storyItem.getGroupList() != null) {
                storyItem.getGroupList().forEach(group -> selectGroupList.add(group.getGlobalGroupId()));
            }
        } else {
            selectGroupList.add(mGroupId);
        }
        storyEntity.setGroupIdList(selectGroupList);
        LogUtils.info(TAG, "delete dynamic request ");
        HwStoryManager.deleteStory(storyEntity, new MsgRequestCallback<String>() {
            @Override
            public void onSuccess(int responseCode, String response) {
                LogUtils.info(getLogTag(), "Delete dynamic success"
                        + " and refresh story display.");
                if (ActivityHelper.isActivityActive(activity)) {
                    StoryFragmentHelper.notifyDeleteStory(storyEntity, storyItem.getPrivatePolicy());
                    activity.finish();
                    activity.overridePendingTransition(0, R.anim.right_out);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                LogUtils.info(getLogTag(), "Delete dynamic failed.");
            }
        });
    }

    /**
     * Looks up the story by topic id in StoryDbManager; nothing is deleted when it is not stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamicEvent(DeleteDynamicEvent event) {
        Optional.ofNullable(event).ifPresent(deleteDynamicEvent -> {
            StoryItem storyItem = StoryDbManager.getInstance().getStoryItemByTopicId(deleteDynamicEvent.getTopicId()).orElse(null);
            if (storyItem == null) {
                LogUtils.info(TAG, "storyItem is null");
                return;
            }
            deleteDynamic(storyItem, deleteDynamicEvent.getPosition(), deleteDynamicEvent.getActivity());
        });
    }

    /**
     * Undoes onCreate's registrations per subclass, then removes the layout listener, unbinds the
     * presenter, unregisters from EventBus and drops the network and phone-state listeners.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this instanceof DiscoveryStoryFragment) {
            CaasKitMsgDispatcher.getInstance()
                    .unregisterReceiver("receiver_discover_view");
            UserRestrictHelper.getInstance().removeListener(mUserRestrictListener);
            NativeAdHelper.getInstance().unregisterNativeAdsListener();
            if (isSupportDiscoveryFeature) {
                CaasKitMsgDispatcher.getInstance()
                        .unregisterReceiver("block_story_cache_handler");
                CaasKitMsgDispatcher.getInstance()
                        .unregisterReceiver("risk_control_moment_cache_handler");
            }
        }
        if (this instanceof UserStoryInnerFragment) {
            CaasKitMsgDispatcher.getInstance()
                    .unregisterReceiver("receiver_user_view");
        }
        if (this instanceof GroupStoryInnerFragment) {
            CaasKitMsgDispatcher.getInstance()
                    .unregisterReceiver("receiver_story_view");
        }
        if (this instanceof StoryDetailFragment) {
            CaasKitMsgDispatcher.getInstance()
                    .unregisterReceiver("receiver_story_detail_view");
        }
        if (mBodyLayout != null) {
            mBodyLayout.getViewTreeObserver().removeOnGlobalLayoutListener(myOnGlobalLayoutListener);
        }
        unbindPresenter();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mNetworkStatusManager != null) {
            mNetworkStatusManager.removeNetworkStatusListener(mNetworkListener);
            mNetworkStatusManager.removeWifiNetworkStatusListener(mWifiNetworkListener);
        }
        SmcHelperApi.create().unListenPhoneState(getContext(), PhoneStateListener.LISTEN_NONE,
                mPhoneStateListener);
    }

    /**
     * Clears the cached comment ids in StoryLikeUnLikeUtil when the view goes away.
     */
    @Override
    public void onDestroyView() {
        StoryLikeUnLikeUtil.getInstance().clearCommentsIdMap();
        super.onDestroyView();
    }

    /**
     * Shows and initialises the extensions panel for this fragment, or hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExtensionsPanelVisibilityEvent(ExtensionsPanelVisibilityEvent event) {
        Optional.ofNullable(event).ifPresent((visibilityEvent) -> {
            if (visibilityEvent.getVisibility() == View.VISIBLE) {
                mExtensionsPanel.setVisibility(View.VISIBLE);
                mExtensionsPanel.init(StoryFragment.this);
            } else {
                mExtensionsPanel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Starts downloading the media a preview asked for. When the download finishes the item is
     * rebound, and a non-empty result path is rewritten and posted in a DownloadCompleteEvent for
     * the same media id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(DownloadBeginEvent event) {
        List<StoryItem> datas = mStoryListAdapter.getDatas();
        if (datas == null || datas.size() == 0 || event == null) {
            return;
        }
        Pair<Integer, StoryMedia> storyMedia = getStory(datas, event.getMediaId());
        if (storyMedia.first >= 0) {
            StoryMedia media = storyMedia.second;
            StoryDownload download = new StoryDownload(result -> {
                mStoryListAdapter.updateMedia(storyMedia.first);
                if (!TextUtils.isEmpty(result)) {
                    String path = StoryFileUtils.updateMomentMediaPath(result);
                    EventBus.getDefault().post(new DownloadCompleteEvent(event.getMediaId(), path, 200));
                }
            });
            StoryItem item = datas.get(storyMedia.first);
            if (item == null || item.getUser() == null) {
                return;
            }
            download.download(media, item.getTopicId(), item.getPublishType(), item.getUser().getId());
        }
    }

    /**
     * Finds the first item holding the media id; returns position -1 with no media when none does.
     */
    private Pair<Integer, StoryMedia> getStory(List<StoryItem> datas, String mediaId) {
        int storySize = datas.size();
        for (int index = 0; index < storySize; index++) {
            StoryItem story = datas.get(index);
            if (story == null) {
                continue;
            }
            List<StoryMedia> storyMediaList = story.getMediaList();
            for (StoryMedia media : storyMediaList) {
                if (media == null) {
                    continue;
                }
                if (mediaId.equals(media.getMediaId())) {
                    return new Pair<>(index, media);
                }
            }
        }
        return new Pair<>(ERROR_POSITION_VALUE, null);
    }

    /**
     * Resets the comment click debounce, pauses video and schedules the rewind 500 ms later.
     */
    @Override
    public void onPause() {
        super.onPause();
        StoryListAdapterHelper.setLastClickTime(0);
        mStoryVideoManager.pauseVideo(false);
        mHandler.sendEmptyMessageDelayed(VIDEO_SEEK_TO_FIRST_FRAME, DELAY_TIME_SEEK_TO_FIRST_FRAME);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAvatarAndName(RefreshAvatarAndNameEvent event) {
        LogUtils.info(TAG, "Receive interface refresh notification.");
        mStoryListAdapter.notifyDataSetChanged();
    }

    /**
     * Ends both refresh and load-more states and tells the outer callback and the list.
     */
    public void onRefreshComplete() {
        mIsRefreshingStories = false;
        mIsLoadingMoreStories = false;
        if (mRefreshCallBack != null) {
            mRefreshCallBack.onRefreshComplete();
        }
        mStoryRecyclerView.refreshComplete();
    }

    /**
     * Checks the account when the window has focus, closes menus and the comment box, resumes
     * video and refreshes the list and banner, then clears the preview-return flags.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info(TAG, "onResume:isVideoPreviewBack:" + mIsVideoPreviewBack
                + ", mIsImagePreviewBack" + mIsImagePreviewBack);
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            if (activity.hasWindowFocus()) {
                CaasUtil.checkAccountValidly(activity);
            }
        });
        hideFloatMenu();
        // Menus are reset unless the activity needs split screen and this fragment is hidden.
        if (!DisplayShareUtils.isNeedSplitScreen(getActivity()) || isVisible()) {
            showView();
        }
        // The box is closed again unconditionally, which also clears mCommentConfig.
        realUpdateEditTextBodyVisible(View.GONE, null, OFFSET_POSITION_VALUE_ZERO);
        mStoryVideoManager.playVideo();
        refreshGroupStorys();
        refreshTipsNetworkView();
        mIsVideoPreviewBack = false;
        mIsImagePreviewBack = false;
    }

    /**
     * initStoryView runs after initView, so subclasses see the list and adapter already built. The
     * first refresh is skipped when returning from a preview.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initStoryView(view);
        if (mStoryRecyclerView != null && !mIsVideoPreviewBack && !mIsImagePreviewBack) {
            mStoryListAdapter.notifyDataSetChanged();
            mStoryRecyclerView.refresh();
        }
        StoryFragmentHelper.adjustCurveScreen(view, getContext());
        initRiskLayout();
        StoryLikeHelper.getInstance().setLikeHandler(mHandler);
    }

    /**
     * The detail fragment only reloads the comments of its single story; other fragments refresh
     * unless a preview just returned or a refresh is running.
     */
    private void refreshGroupStorys() {
        if (this instanceof StoryDetailFragment) {
            refreshStoryComments();
            return;
        }
        LogUtils.info(TAG, "refresh story auto." + mIsRefreshingStories);
        if (mStoryRecyclerView != null && !mIsVideoPreviewBack && !mIsImagePreviewBack && !mIsRefreshingStories) {
            refreshStoryList(TYPE_UPDATE_PAGE_AUTO);
        }
    }

    // 当自身详情页 stroy 时，回到自身界面，同步刷新详情页 story 的 评论
    private void refreshStoryComments() {
        CollectionHelper.getValueFromList(mStoryListAdapter.getDatas(), OFFSET_POSITION_VALUE_ZERO)
                .ifPresent((storyItem) -> refreshComment(storyItem.getTopicId()));
    }

    private static void handleStoryNotificationFrom(StoryFragment storyFragment, Message message) {
        storyFragment.handleStoryNotification(message);
    }

    /**
     * Redraws the banner from the stored capability and connectivity without re-reading them.
     */
    private void refreshTipsNetworkView() {
        if (!isAllowedRefresh("refreshTipsNetworkView")) {
            LogUtils.error(TAG, "refreshTipsNetworkView：" + "isAllowedRefresh is false");
            return;
        }
        if (getContext() == null) {
            LogUtils.error(TAG, "refreshTipsNetworkView: context is null");
            return;
        }
        if (isShowTabGuide) {
            mNoNetworkTextView.setText(getContext().getResources()
                    .getString(com.huawei.hicontacts.R.string.meetime_using_beidou_satellite_messages));
            if (isDiscoveryStoryFragment()) {
                mErrorNetworkBanner.setVisibility(View.VISIBLE);
            } else {
                mErrorNetworkBanner.setVisibility(View.GONE);
            }
        } else {
            mNoNetworkTextView.setText(getContext().getResources()
                    .getString(com.huawei.hicontacts.R.string.im_thread_setnetwork));
            mErrorNetworkBanner.setVisibility(isShowNetWorkBanner());
        }
    }

    private void reLoadAdsView() {
        mStoryListAdapter.notifyDataSetChanged();
    }

    /**
     * The banner is visible only on the discovery fragment while offline.
     */
    private int isShowNetWorkBanner() {
        isNetworkBannerVisible = View.GONE;
        boolean isDiscoveryStory = this instanceof DiscoveryStoryFragment;
        if (!isNetworkAvailable && isDiscoveryStory) {
            isNetworkBannerVisible = View.VISIBLE;
        }
        return isNetworkBannerVisible;
    }

    /**
     * Banner updates need both views; they are null before initNetworkValues.
     */
    private boolean isAllowedRefresh(String name) {
        if (mErrorNetworkBanner == null) {
            LogUtils.error(TAG, name + "：" + "mErrorNetworkBanner is null");
            return false;
        }
        if (mNoNetworkTextView == null) {
            LogUtils.error(TAG, name + "：" + "mNoNetworkTextView is null");
            return false;
        }
        return true;
    }

    /**
     * Pull-to-refresh and load-more both send TYPE_UPLOAD_REFRESH requests through refreshStorys
     * and loadMoreStorys.
     */
    public void setStoryViewListener() {
        // Setting RecyclerView's Refresh and LoadMore
        mStoryRecyclerView.setOnRefreshListener(() -> refreshStorys(TYPE_UPLOAD_REFRESH));
        mStoryRecyclerView.setOnLoadMoreListener(this::loadMoreStorys);
    }

    /**
     * Closes the comment box and restores the bottom menu and fab.
     */
    private void showView() {
        realUpdateEditTextBodyVisible(View.GONE, null, OFFSET_POSITION_VALUE_ZERO);
        StoryFragmentHelper.showBottomMenuView();
        StoryFragmentHelper.showFabView();
    }

    /**
     * Runs only for an empty filtered batch. The footer shows when the list still has content, the
     * load type is TYPE_UPLOAD_REFRESH and the server returned nothing; e.g. one item plus a
     * recommendation counts 1 - 1 = 0 and shows no footer.
     */
    private void refreshNoMoreStory(List<StoryItem> contents, boolean isEmpty, int loadType) {
        if (contents != null && contents.size() != 0) {
            return;
        }
        int itemCount = mStoryListAdapter.getItemCount();
        if (mHasRecommendData) {
            itemCount = itemCount - 1;
        }
        if (itemCount != 0 && loadType == TYPE_UPLOAD_REFRESH && isEmpty) {
            mStoryRecyclerView.showNoMoreStory(true);
        }
        isFirstTimeRefresh = false;
    }

    /**
     * Stores the new capability and connectivity, then redraws the banner like
     * refreshTipsNetworkView.
     */
    private void refreshNoNetworkContainer(boolean isShowTabGuide, boolean isConnect) {
        if (!isAllowedRefresh("refreshNoNetworkContainer")) {
            LogUtils.error(TAG, "refreshNoNetworkContainer：" + "isAllowedRefresh is false");
            return;
        }
        if (getContext() == null) {
            LogUtils.error(TAG, "refreshNoNetworkContainer: context is null");
            return;
        }
        this.isShowTabGuide = isShowTabGuide;
        this.isNetworkAvailable = isConnect;
        if (this.isShowTabGuide) {
            mNoNetworkTextView.setText(getContext().getResources()
                    .getString(com.huawei.hicontacts.R.string.meetime_using_beidou_satellite_messages));
            if (isDiscoveryStoryFragment()) {
                mErrorNetworkBanner.setVisibility(View.VISIBLE);
            } else {
                mErrorNetworkBanner.setVisibility(View.GONE);
            }
            this.isNetworkAvailable = isConnect;
        } else {
            mNoNetworkTextView.setText(getContext().getResources()
                    .getString(com.huawei.hicontacts.R.string.im_thread_setnetwork));
            mErrorNetworkBanner.setVisibility(isShowNetWorkBanner());
        }
    }

    /**
     * Shows a short toast flagged to show for all users.
     */
    private void adjustToastWindowType(int resId) {
        Toast toast = HiToast.makeHiText(getActivity(), resId, Toast.LENGTH_SHORT);
        HiToast.setToastPrivateFlagShowForAllUsers(toast);
        toast.show();
    }

    /**
     * Fills the request from the comment's story: topic id, author id, device type, comment type 1
     * and the target group ids.
     */
    private void generateCommentRequest(PublishCommentEntity publishCommentEntity, CommentInfoEntity commentInfoEntity) {
        publishCommentEntity.setCommentsInfo(commentInfoEntity);
        publishCommentEntity.setTopicId(mCommentConfig.getStoryItem().getTopicId());
        publishCommentEntity.setDeviceType(AccountUtils.getDeviceType());
        publishCommentEntity.setCommentsUser(mCommentConfig.getStoryItem().getUser().getId());
        publishCommentEntity.setCommentsType(1);
        publishCommentEntity.setGroupIdList(setMultiCircleGroupIdList());
    }

    /**
     * Target groups, in order of precedence: this fragment's group alone, nothing without a
     * config, the reply's groups for a reply, else the story's group id list.
     */
    private List<String> setMultiCircleGroupIdList() {
        List<String> groupIdList = new ArrayList<>();
        if (mGroupId != null) {
            groupIdList.add(mGroupId);
            return groupIdList;
        }
        if (mCommentConfig == null) {
            return groupIdList;
        }
        if (mCommentConfig.isReplyComment()) {
            return mCommentConfig.getGroupIdList();
        }

        StoryItem storyItem = mCommentConfig.getStoryItem();
        return storyItem != null ? storyItem.getGroupIdList() : groupIdList;
    }

    /**
     * The listener sits on the body layout; onDestroy removes it by the same reference.
     */
    public void setViewTreeObserver(View rootView) {
        if (rootView != null) {
            mBodyLayout = rootView.findViewById(R.id.bodyLayout);
            myOnGlobalLayoutListener = new MyOnGlobalLayoutListener(rootView);
            mBodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(myOnGlobalLayoutListener);
        }
    }

    /**
     * A reply shows a hint naming the replied user; other comments show the default hint with the
     * helper's line limit.
     */
    private void updateEditTextHint(CommentConfig commentConfig) {
        if (!ActivityHelper.isFragmentActive(this)) {
            LogUtils.warn(TAG, "updateEditTextHint, activity is finish or detached, return.");
            return;
        }
        Context context = getContext();
        if (context == null || context.getResources() == null || mEditText == null || commentConfig == null) {
            return;
        }
        if (commentConfig.getCommentType() == CommentConfig.Type.REPLY) {
            Object[] args = new Object[1];
            User replyUser = mCommentConfig.getReplyUser();
            replyUser.fillUserName();
            args[0] = replyUser.getName();
            StoryFragmentHelper.setInputHintText(StoryFragment.this, mEditText.getDelegateEditText(),
                    context.getResources().getString(R.string.mt_story_comment_hint_replay, args));
        } else {
            mEditText.getDelegateEditText().setHint(R.string.mt_comment_hint);
            StoryFragmentHelper.setEditTextMaxLines(mEditText.getDelegateEditText());
        }
    }

    /**
     * Handles deleted contacts. If the signed-in account is the deleting one, its listed contacts'
     * stories are removed; if it is among the deleted contacts, the deleter's stories are handled
     * by StoryFragmentHelper.
     */
    public void handleDeleteContact(Message message) {
        Object object = message.obj;
        if (!(object instanceof ContactsDeleteEntity)) {
            return;
        }
        ContactsDeleteEntity contactsDeleteEntity = (ContactsDeleteEntity) object;
        if (TextUtils.isEmpty(contactsDeleteEntity.getAccountId())
                || CollectionHelper.isEmpty(contactsDeleteEntity.getDelContactsList())) {
            LogUtils.error(TAG, "invalid contact delete notification");
            return;
        }
        if (mStoryListAdapter == null) {
            LogUtils.error(TAG, "handleDeleteContact, mStoryListAdapter is null");
            return;
        }
        LogUtils.info(TAG, "Contact delete event received");
        List<StoryItem> storyItems = mStoryListAdapter.getDatas();
        String accountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        if (CollectionHelper.isEmpty(storyItems) || TextUtils.isEmpty(accountId)) {
            LogUtils.debug(TAG, "no moment present.");
            return;
        }
        // TextUtils.equals tolerates a null on either side.
        if (TextUtils.equals(accountId, contactsDeleteEntity.getAccountId())) {
            StoryFragmentHelper.deleteStoryItemsByAccountId(this, contactsDeleteEntity, storyItems);
        } else if (contactsDeleteEntity.getDelContactsList().contains(accountId)) {
            StoryFragmentHelper.handleDeletedStoryItem(this, contactsDeleteEntity, storyItems);
        } else {
            LogUtils.debug(TAG, "invalid notification.");
        }
    }

    /**
     * Same as handleDeleteContact, except that when this account is among the deleted contacts
     * only the deleter's stories from that device are invalidated.
     */
    public void handleDeviceDeletedContact(Message message) {
        Object object = message.obj;
        if (!(object instanceof ContactsDeleteEntity)) {
            return;
        }
        ContactsDeleteEntity contactsDeleteEntity = (ContactsDeleteEntity) object;
        if (TextUtils.isEmpty(contactsDeleteEntity.getAccountId())
                || CollectionHelper.isEmpty(contactsDeleteEntity.getDelContactsList())) {
            LogUtils.error(TAG, "invalid contact delete notification");
            return;
        }
        if (mStoryListAdapter == null) {
            LogUtils.error(TAG, "handleDeviceDeletedContact, mStoryListAdapter is null");
            return;
        }
        LogUtils.info(TAG, "device contact delete event received");
        List<StoryItem> storyItems = mStoryListAdapter.getDatas();
        String accountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        if (CollectionHelper.isEmpty(storyItems) || TextUtils.isEmpty(accountId)) {
            LogUtils.debug(TAG, "no moment present.");
            return;
        }
        if (contactsDeleteEntity.getAccountId().equals(accountId)) {
            StoryFragmentHelper.deleteStoryItemsByAccountId(this, contactsDeleteEntity, storyItems);
        } else if (contactsDeleteEntity.getDelContactsList().contains(accountId)) {
            progressDeviceDeletedbyContact(storyItems, contactsDeleteEntity);
        } else {
            LogUtils.info(TAG, "invalid msg.");
        }

    }

    /**
     * Matches stories without group ids from the deleting account on the deleting device; matches
     * are collected first, then each reloads comments and is marked invalid.
     */
    private void progressDeviceDeletedbyContact(List<StoryItem> storyItems,
                                                ContactsDeleteEntity entity) {
        storyItems.stream().filter(item -> {
            if (CollectionHelper.isEmpty(item.getGroupIdList())) {
                User user = item.getUser();
                return user != null && TextUtils.equals(user.getId(), entity.getAccountId())
                        && TextUtils.equals(item.getDeviceId(), entity.getDeviceId());
            }
            return false;
        }).collect(Collectors.toCollection(ArrayList::new)).forEach(item -> {
            refreshComment(item.getTopicId());
            item.setInValidFlag(true);
        });
    }

    /**
     * Pages on from the last item, skipping the official item sorted to the end. Example: items
     * 105, 98 and the official item anchor on 98. An empty list sends a null topic and time 0.
     */
    public void loadMoreStorys() {
        List<StoryItem> storyItemList = mStoryListAdapter.getDatas();
        storyItemList.removeIf((StoryItem storyItem) -> {
            return storyItem == null || TextUtils.isEmpty(storyItem.getTopicId());
        });
        mStoryListAdapter.notifyDataSetChanged();
        StoryItem storyItem = CollectionHelper.getValueFromList(storyItemList, storyItemList.size() - 1).orElse(null);
        if (storyItem != null && mOfficialItem != null && TextUtils.equals(storyItem.getTopicId(), mOfficialItem.getTopicId())) {
            storyItem = CollectionHelper.getValueFromList(storyItemList, storyItemList.size() - 2).orElse(null);
        }
        String lastTopic = null;
        long createTime = 0;
        if (storyItem == null || TextUtils.isEmpty(storyItem.getTopicId())) {
            LogUtils.info(TAG, "loadMoreStorys, lastTopic is null");
        } else {
            lastTopic = storyItem.getTopicId();
            Long createTimeLong = storyItem.getCreateTime();
            if (createTimeLong != null) {
                createTime = createTimeLong;
            }
        }
        fetchGroupStores(lastTopic, createTime);
    }

    /**
     * Offline, a TYPE_UPDATE_PAGE_AUTO request is sent without the loading guard; online, a
     * request already in flight blocks another until onRefreshComplete.
     */
    private void fetchGroupStores(String lastTopic, long createTime) {
        boolean isNetworkConnected = NetworkUtil.checkConnectivityStatus(getContext());
        if (!isNetworkConnected) {
            LogUtils.info(TAG, "Failed to read dynamics, network connection issues.");
            int refreshType = TYPE_UPDATE_PAGE_AUTO;
            mPresenter.getContract().fetchGroupStorys(refreshType, lastTopic, createTime, false, mGroupId);
        } else {
            if (mIsLoadingMoreStories) {
                return;
            }
            mIsLoadingMoreStories = true;
            mPresenter.getContract().fetchGroupStorys(TYPE_UPLOAD_REFRESH, lastTopic, createTime, false, mGroupId);
        }
    }

    /**
     * Rebinds every item with the createTime payload instead of a full rebind.
     */
    public void notifyStoryItemChanged() {
        if (mStoryListAdapter != null) {
            mStoryListAdapter.notifyItemRangeChanged(0, mStoryListAdapter.getItemCount(), "createTime");
        }
    }

    public void setOnRefreshCallback(OnRefreshCallback refreshCallback) {
        mRefreshCallBack = refreshCallback;
    }

    public void setOnCommentClickCallback(OnCommentClickCallback onCommentClickCallback) {
        mOnCommentClickCallback = onCommentClickCallback;
    }

    /**
     * 刷新指定动态的评论列表
     *
     * @param topicId DynamicID
     */
    public void refreshComment(String topicId) {
        // Only the first item with this topic id is reloaded, alone in a one-element list; an
        // empty id or one not in the list does nothing.
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        List<StoryItem> storyItemList = new ArrayList<>();
        for (StoryItem item : mStoryListAdapter.getDatas()) {
            if (item == null || !topicId.equals(item.getTopicId())) {
                continue;
            }
            storyItemList.add(item);
            mPresenter.getContract().loadComments(storyItemList, false);
            break;
        }
    }

    /**
     * 刷新所有数据
     */
    public void refresh() {
        if (mStoryRecyclerView != null) {
            mStoryListAdapter.notifyDataSetChanged();
            mStoryRecyclerView.forceToRefresh();
        }
    }

    /**
     * @param loadType 加载类型
     */
    public void refreshStoryList(int loadType) {
        // Anchors on the newest item; an official item in first place means there is no real
        // anchor, so null and 0 are sent.
        if (mIsRefreshingStories) {
            return;
        }
        LogUtils.info(TAG, "Refreshing dynamic.");
        List<StoryItem> storyItemList = mStoryListAdapter.getDatas();
        long createTime = 0;
        String lastTopic = null;
        if (storyItemList.size() > 0 && storyItemList.get(0) != null) {
            lastTopic = storyItemList.get(0).getTopicId();
            createTime = storyItemList.get(0).getCreateTime();
            if (mOfficialItem != null && TextUtils.equals(storyItemList.get(0).getTopicId(), mOfficialItem.getTopicId())) {
                lastTopic = null;
                createTime = 0;
            }
        }
        isOnResumeRefreshStory = true;
        mPresenter.getContract().fetchGroupStorys(loadType, lastTopic, createTime, true, mGroupId);
    }

    /**
     * @param loadType 加载类型
     */
    public void refreshStorys(int loadType) {
        // Resets the retry budget, then anchors on the first item as refreshStoryList does.
        // Offline it sends an auto request without raising the refreshing flag.
        retryCount = 0;
        String lastTopic = null;
        long createTime = 0;
        List<StoryItem> storyItemList = mStoryListAdapter.getDatas();
        if (storyItemList.size() > 0 && storyItemList.get(0) != null) {
            lastTopic = storyItemList.get(0).getTopicId();
            createTime = storyItemList.get(0).getCreateTime();
            if (mOfficialItem != null && TextUtils.equals(storyItemList.get(0).getTopicId(), mOfficialItem.getTopicId())) {
                lastTopic = null;
                createTime = 0;
            }
        }
        boolean isNetworkConnected = NetworkUtil.checkConnectivityStatus(getContext());
        if (!isNetworkConnected) {
            LogUtils.info(TAG, "Refreshing dynamic failed, network connection issues.");
            mPresenter.getContract().fetchGroupStorys(TYPE_UPDATE_PAGE_AUTO, lastTopic, createTime, true, mGroupId);
        } else {
            if (mIsRefreshingStories) {
                return;
            }
            LogUtils.info(TAG, "Refreshing dynamic.");
            //刷新的时候，清除消息红点
            clearMomentsRedDotItems();
            mIsRefreshingStories = true;
            Optional.ofNullable(mRefreshCallBack).ifPresent(refreshCallBack -> {
                refreshCallBack.onRefreshStart();
            });
            // On the first refresh outside a group, preloaded items are shown at once through
            // update2loadData, while the network request still goes out.
            if (isFirstTimeRefresh && StoryDataCache.getInstance().getStoryItemList().size() > 0 &&
                    TextUtils.isEmpty(mGroupId)) {
                LogUtils.info("load story from preload data");
                mPresenter.getView().ifPresent(storyFragment -> {
                    Optional.ofNullable(storyFragment.getActivity()).ifPresent(activity -> {
                        activity.runOnUiThread(() -> {
                            storyFragment.getContract().update2loadData(TYPE_REFRESH_BY_PRELOAD_STORY, true,
                                    StoryDataCache.getInstance().getStoryItemList(), true);
                        });
                    });
                });
            }
            mPresenter.getContract().fetchGroupStorys(loadType, lastTopic, createTime, true, mGroupId);
        }
    }

    /**
     * Clears the new-story and story-item preferences, plus the stranger suggestions when
     * recommended contacts are visible, only while the story_fragment_show preference is true.
     */
    private void clearMomentsRedDotItems() {
        if (SharedPreferencesUtils.getBoolean(getContext(), "story_fragment_show")) {
            SharedPreferencesUtils.put(getContext(), "new_story_topic_list", "");
            SharedPreferencesUtils.clearStoryItemsList(getContext());
            boolean isRecommendContactsVisible = StrangerRecommendUtils.isRecommendContactsVisible(getContext());
            if (isRecommendContactsVisible) {
                SharedPreferencesUtils.clearStrangerSuggestionList(getContext());
            }
        }
    }

    /**
     * Runs only when the fetched page is empty. On the first refresh the official item is shown
     * only into an empty list; later it is shown when the first flag is false, which from
     * update2loadData is its requestSuccess value.
     */
    private void tryShowOfficialStory(boolean isOnCreate, List<StoryItem> officialList, boolean requestSuccess) {
        if (CollectionHelper.isEmpty(officialList)) {
            if (isFirstTimeRefresh) {
                if (mStoryListAdapter.getDatas().size() == 0) {
                    LogUtils.info(TAG, "try first time showOfficialItem, is query success : " + requestSuccess);
                    showOfficialItem();
                }
            } else if (!isOnCreate) {
                LogUtils.info(TAG, "refresh more showOfficialItem, is query success : " + requestSuccess);
                showOfficialItem();
            }
        }
    }

    /**
     * Takes the newest official item and appends it, at most once, only in the discovery fragment.
     */
    private void showOfficialItem() {
        if (mOfficialDatas != null && mOfficialDatas.size() > 0) {
            mOfficialItem = CollectionHelper.getValueFromList(mOfficialDatas, 0).orElse(null);
            if (mOfficialItem != null && isDiscoveryStoryFragment()) {
                if (!mStoryListAdapter.getDatas().contains(mOfficialItem)) {
                    LogUtils.info(TAG, "add official item at size : " + mStoryListAdapter.getDatas().size());
                    mStoryListAdapter.getDatas().add(mOfficialItem);
                }
            }
        }
    }

    /**
     * Loads official items from the database when none are held in memory, otherwise shows the one
     * already held.
     */
    private void syncFailedAndShowOfficialItem() {
        if (mOfficialDatas.size() == 0) {
            updateOfficialDataAndShow();
        } else {
            showOfficialItem();
        }
    }

    /**
     * Reads opt type 1 stories on a worker thread, then swaps the list and rebinds on the UI
     * thread while an activity is attached.
     */
    private void updateOfficialDataAndShow() {
        ThreadExecutor.getInstance().execute(() -> {
            List<StoryItem> officialItem = StoryDbHelper.getOfficialStoryListByOptType(StoryDbHelper.generateStoryUri().build(),
                    1);
            Optional.ofNullable(getActivity()).ifPresent((activity) -> {
                activity.runOnUiThread(() -> {
                    mOfficialDatas = officialItem;
                    showOfficialItem();
                    mStoryListAdapter.notifyDataSetChanged();
                });
            });
        });
    }

    /**
     * A policy 0 story published by this account, outside a group, invalidates items with opt type
     * 100 and refreshes.
     */
    private void refreshPushOfficialStory(StoryPublishEntity publishEntity, int policy) {
        if (policy == 0 && TextUtils.isEmpty(mGroupId)
                && Objects.equals(publishEntity.getAccountId(), AccountUtils.getAccountId(getContext()))) {
            List<StoryItem> storyItemList = mStoryListAdapter.getDatas();
            if (storyItemList != null && storyItemList.size() > 0) {
                updateOldPushStoryStateInList(storyItemList, storyItemList.size());
                refreshGroupStorys();
            }
        }
    }

    private void updateOldPushStoryStateInList(List<StoryItem> storyItemList, int size) {
        for (int i = 0; i < size; i++) {
            if (storyItemList.get(i).getOptType() == 100) {
                storyItemList.get(i).setInValidFlag(true);
            }
        }
    }

    /**
     * Opening sets the config, prepares the sync row, hint, focus and keyboard and raises
     * mIsShowingComment; the box itself becomes visible only when the layout listener pins it.
     * Closing restores the list to MATCH_PARENT, hides the sticker panel and keyboard and the box.
     * Other visibility values only log, but still replace mCommentConfig.
     */
    public void realUpdateEditTextBodyVisible(int visibility, CommentConfig commentConfig, int isSimpleStory) {
        this.mCommentConfig = commentConfig;

        if (visibility == View.VISIBLE && commentConfig != null) {
            realUpdateSyncComment2Circle(commentConfig.isReplyComment() ? commentConfig.getGroupList() :
                    commentConfig.getStoryItem().getGroupList());
            mStoryRecyclerView.requestLayout();
            updateEditTextHint(commentConfig);
            mEditText.getDelegateEditText().requestFocus();
            CommentKeyBoardHelper.showSoftKeyboard(getContext(), mEditText.getDelegateEditText());
            LogUtils.info(TAG, "realUpdateEditTextBodyVisible : showSoftKeyboard");
            mEmoticonsKeyBoard.setIsShowingSticker(false);
            mIsShowingComment = true;
        } else if (visibility == View.GONE) {
            ViewGroup.LayoutParams layoutParams = mStoryRecyclerView.getLayoutParams();
            if (!(layoutParams instanceof RelativeLayout.LayoutParams)) {
                return;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            params.height = -1;
            mStoryRecyclerView.setLayoutParams(params);
            mEmoticonsKeyBoard.hideStickerLayout();
            CommentKeyBoardHelper.hideSoftKeyboard(getContext(), mEditText.getDelegateEditText());
            LogUtils.info(TAG, "realUpdateEditTextBodyVisible : hideSoftKeyboard");
            mEditTextBody.setVisibility(View.GONE);
            mIsShowingComment = false;
        } else {
            LogUtils.info(TAG, "Unknown visibility type.");
        }
    }

    /**
     * The sync row never shows inside a group or for stories with no groups or marked invalid;
     * otherwise it remembers the groups and draws them collapsed.
     */
    private void realUpdateSyncComment2Circle(List<Group> groupList) {
        if (mGroupId == null) {
            if (getSyncCommentViewVisible()) {
                mSyncCommentBody.setVisibility(View.GONE);
            } else {
                saveGroupList(groupList);
                updateCommentSyncGroups(groupList, false);
                mSyncCommentBody.setVisibility(View.VISIBLE);
            }
        } else {
            mSyncCommentBody.setVisibility(View.GONE);
        }
    }

    private boolean getSyncCommentViewVisible() {
        return mCommentConfig != null && mCommentConfig.getStoryItem() != null
                && (mCommentConfig.getStoryItem().getGroupList() == null
                || mCommentConfig.getStoryItem().getGroupList().isEmpty()
                || mCommentConfig.getStoryItem().getInValidFlag());
    }

    private void saveGroupList(List<Group> groupList) {
        if (!CollectionHelper.isEmpty(groupList)) {
            mGroupList = groupList;
        }
    }

    /**
     * Removes the first ad item found and clears the ad cache; later ads stay.
     */
    public void removeHistoryAds() {
        List<StoryItem> storyDatas = mStoryListAdapter.getDatas();
        List<StoryItem> adsList = new ArrayList<>();
        for (StoryItem item : storyDatas) {
            if (item.isStoryAds()) {
                NativeAdCache.clearStoryItemCache(getContext());
                adsList.add(item);
                break;
            }
        }
        storyDatas.removeAll(adsList);
    }
}
