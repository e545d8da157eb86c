/*
 * Shows one user's stories in a horizontal pager, with a segmented progress bar and overlays for
 * the caption, place, link and device name. Menus, comments and touch dispatch are left to the
 * subclass that getInstance picks by whether the user is the signed-in one. getInstance must run
 * before the fragment is created, so onCreate can take storyItems from the user; onViewCreated
 * then builds the pager, adapter and overlays in a fixed order. The adapter builds one media
 * fragment per story, each holding a StoryUserCallback; when a page reports it has loaded, its
 * progress segment starts and the story may be recorded as viewed and read. Page-change, tap, menu
 * and dialog handlers share two flags: mIsStoryPaused blocks resumeStoryPlay, and
 * mIsStartStoryOnResume turns the next resume into a restart.
 */
package com.huawei.story.view.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryMedia;
import com.huawei.himsg.model.story.StoryPublishStatus;
import com.huawei.himsg.model.story.StoryUserItem;
import com.huawei.himsg.story.model.StoryLocationEntity;
import com.huawei.himsg.story.model.StoryMediaEntityExtra;
import com.huawei.himsg.story.util.ExpandTipMovementMethod;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.model.TemplateModel;
import com.huawei.meetime.location.tool.LocationAlertDialogManager;
import com.huawei.meetime.location.tool.LocationPermissionPrivacyUtil;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.preview.photo.entrance.StoryPhotoPreview;
import com.huawei.preview.video.entrance.StoryVideoPreview;
import com.huawei.story.R;
import com.huawei.story.utils.StoryCommonUtil;
import com.huawei.story.view.logic.StoryViewPresenter;
import com.huawei.story.view.ui.animation.ExplodeLikeEmoji;
import com.huawei.story.view.ui.media.ImageMediaFragment;
import com.huawei.story.view.ui.media.StoryLoadingFragment;
import com.huawei.story.view.ui.media.StoryMediaCallback;
import com.huawei.story.view.ui.media.StoryMediaUi;
import com.huawei.story.view.ui.media.VideoMediaFragment;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply the menu resource, menu handling, comment refresh and visibility, and touch
 * dispatch. Everything else keys off the pager position, which is also the index into storyItems
 * and into the progress segments.
 */
public abstract class BaseStoryViewFragment extends Fragment {
    protected static final float NAME_WEIGHT = 0.65f;
    protected static final String STR_COLON = ": ";
    /**
     * Debug Tag
     */
    private static final String TAG = BaseStoryViewFragment.class.getSimpleName();
    /**
     * The caption is split at the first occurrence of this separator, so only its first line shows
     * while the caption is collapsed.
     */
    private static final String NEWLINE_STRING = "\n";
    /**
     * Length in milliseconds of both the caption expand and the caption collapse animations.
     */
    private static final long ANIMATION_DURATION = 350L;
    /**
     * Passed to the fading edge layout around the caption once, when the caption views are found.
     */
    private static final int FADE_SIZE = 35;
    /**
     * A counter shared by every instance and read by StoryMediaAdapter.getItemId, which returns it
     * and then increments it. Each call therefore gets a new id, starting from 2000 for the first
     * call in the process.
     */
    private static long sMediaPageId = 2000L;
    private StoryProgressView mStoryProgressView;
    /**
     * Non-null only while a menu is showing. The dismiss listener, onBackPressed and hidePopupMenu
     * all reset it to null.
     */
    protected StoryPopupMenu mPopupMenu;
    /**
     * 菜单弹窗的状态
     */
    protected boolean mIsStoryPaused;
    /**
     * 是否需要显示评论界面
     */
    protected boolean mIsShowComments;
    /**
     * The topic that was current when setIsShowComments was last called. It limits the comments
     * flag to that one story.
     */
    private String mCommentTopicId;
    protected View mErrorLayout;
    protected TextView mErrorTextView;
    /**
     * Taken from getContext in onCreate. Every init method and overlay update reads it, so the
     * views cannot be built before onCreate.
     */
    private Context mContext;
    /**
     * The list reference comes from the story user in onCreate, or is an empty list when no user
     * was set. Positions in this list match pager positions and progress segments, so removing an
     * entry must also update both of those.
     */
    private List<StoryItem> storyItems;
    /**
     * A value of 102 is what isArchiveMode tests for. In that mode the pager does not loop and the
     * progress bar is hidden and never started.
     */
    private int mStoryViewMode;
    /**
     * ViewPager滑动状态
     */
    protected int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * Index of this user's page inside the outer StoryViewFragment. It is compared with that
     * fragment's current item to decide whether this page owns the shared menu button.
     */
    private int mUserPosition;
    private StoryViewPresenter mStoryViewPresenter;
    private StoryUserItem mStoryUser;
    private HorizontalViewPager mViewPager;
    private StoryMediaAdapter mStoryMediaAdapter;
    private TextView mStoryDeviceText;
    private TextView storyTimeText;
    private TextView mCaptionText;
    private View mCaptionBackground;
    private HwTextView mSubtitleTextView;
    private HwTextView mTitleTextView;
    private HwTextView mLocationConnector;
    private HwTextView mUrlLinkView;
    private LinearLayout mUrlLayout;
    private LinearLayout mLocationLayout;
    private View mStoryDetailsLayout;
    private View mStoryPlayView;
    private ImageView mViewStory;
    private RelativeLayout mLikeLayout;
    private StoryViewFragment mStoryViewFragment;
    private AlertDialog mLocationAlertDialog;
    private AlertDialog mMapFeatureAlertDialog;
    /**
     * When true, the next resumeStoryPlay calls startStory instead of resumeStory. Media callbacks
     * set it, and so do a deferred start and a full-screen video launch.
     */
    private boolean mIsStartStoryOnResume;
    private ValueAnimator mExpandValueAnimator;
    private ValueAnimator mCollapseValueAnimator;
    /**
     * These four flags track the caption's expand state. onPageSelected resets them to collapsed,
     * so a new page never inherits an expanded caption.
     */
    private boolean isCollapseAnimRunning = false;
    private boolean isExpandAnimRunning = false;
    private boolean isExpanded = false;
    private boolean isCollapsed = true;
    /**
     * Height of the caption before expand grew it. collapse animates back to this height.
     */
    private int mPreviousHeight;
    /**
     * Time of the last click accepted by isDuplicateClick. It is -1 before any click.
     */
    private long mPreClickTime = -1;
    private FadingEdgeLayout mFadingEdgeLayout;

    /**
     * Optional because the presenter only exists if initValues ran. Callers skip presenter work
     * instead of failing.
     */
    public Optional<StoryViewPresenter> getPresenter() {
        return Optional.ofNullable(mStoryViewPresenter);
    }

    /**
     * Called after the double-tap like animation starts. It does nothing here, so a subclass can
     * override it to send the like.
     */
    public void onDoubleTapLiked() {

    }


    public StoryUserItem getStoryUser() {
        return mStoryUser;
    }

    public StoryViewFragment getStoryViewFragment() {
        return mStoryViewFragment;
    }

    public abstract void refreshComments(StoryItem storyItem);


    /**
     * Reads the user's start topic at the moment of the call, which onStoryChange keeps equal to
     * the current story. mStoryUser must already be set.
     */
    public void setIsShowComments(boolean isShowComments) {
        mIsShowComments = isShowComments;
        mCommentTopicId = mStoryUser.getStartTopicId();
    }


    /**
     * True only when the flag is on and the topic matches the one captured by setIsShowComments,
     * so showing comments on one story does not pause the others.
     */
    public boolean isShowComments(String topicId) {
        return TextUtils.equals(mCommentTopicId, topicId) && mIsShowComments;
    }


    /**
     * The pager position is used directly as the list index, and CollectionHelper wraps the result
     * as an Optional.
     */
    public Optional<StoryItem> getCurrentStoryItem() {
        return CollectionHelper.getValueFromList(storyItems, getCurrentItem());
    }

    private int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    /**
     * 设置菜单弹窗的状态
     *
     * @param isStoryPaused true ：已经暂停 ； false ：还未暂停
     */
    public void setIsStoryPaused(boolean isStoryPaused) {
        mIsStoryPaused = isStoryPaused;
    }


    /**
     * Finds the first story with this topic, marks it expired and disables its page along with any
     * looped duplicate. An empty topic does nothing.
     */
    public void disableStory(String topicId) {
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        storyItems.stream()
                .filter(storyItem -> TextUtils.equals(topicId, storyItem.getTopicId()))
                .findAny()
                .ifPresent(storyItem -> {
                    int position = storyItems.indexOf(storyItem);
                    if (position == -1) {
                        return;
                    }
                    // When the disabled story is the one on screen, its overlays are cleared and
                    // the pause flag is released, so playback can continue past it.
                    if (position == getCurrentItem()) {
                        refreshViewsOnDelete();
                        mIsStoryPaused = false;
                    }
                    storyItem.setStoryExpired(true);
                    mStoryMediaAdapter.disableStory(position);
                });
    }

    /**
     * 已举报、举报隐藏成功后，处理缓存、顶部仅自己可见状态、视频播放状态等
     *
     * @param topicId 被举报故事的主题ID
     */
    public void reportStory(String topicId) {
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        storyItems.stream()
                .filter(storyItem -> TextUtils.equals(storyItem.getTopicId(), topicId))
                .findAny()
                .ifPresent(storyItem -> {
                    int position = storyItems.indexOf(storyItem);
                    if (position == -1) {
                        return;
                    }
                    // The story keeps its place in the list, but it gets policy 6, no views and no
                    // comments. Later, startProgressAndMarkAsRead and syncComments skip items with
                    // policy 6.
                    storyItem.setPrivatePolicy(6);
                    storyItem.setViewCount(0);
                    storyItem.setComments(new ArrayList<>());
                    // On the signed-in user's own story the page stays active and onStoryChange
                    // redraws the overlays. For a contact's story the overlays are cleared, and
                    // the page is disabled below.
                    if (position == getCurrentItem()) {
                        if (StoryUtils.isCurrentUser(mStoryUser.getUserId())) {
                            onStoryChange(storyItem);
                        } else {
                            refreshViewsOnDelete();
                            mIsStoryPaused = false;
                        }
                    }
                    if (!StoryUtils.isCurrentUser(mStoryUser.getUserId())) {
                        mStoryMediaAdapter.disableStory(position);
                    }
                });
    }


    /**
     * The mode value 102 is also compared directly in initViewPager and showNextStory.
     */
    private boolean isArchiveMode() {
        return mStoryViewMode == 102;
    }


    /**
     * Replaces the entry that has the same topic id, unless the existing entry is expired.
     * notifyDataSetChanged makes the adapter call getFragmentPosition, which rebuilds any page
     * whose story type changed. The overlays are refreshed only if that story is the one showing.
     */
    public void updateStoryItem(StoryItem storyItem) {
        if (storyItem == null) {
            return;
        }
        storyItems.stream()
                .filter(item -> TextUtils.equals(item.getTopicId(), storyItem.getTopicId()))
                .findAny()
                .ifPresent(item -> {
                    int position = storyItems.indexOf(item);
                    if (position == -1 || StoryUtils.isStoryExpired(item, getStoryUser().getUserId())) {
                        return;
                    }
                    storyItems.set(position, storyItem);
                    notifyAndRefreshMenu();
                    if (getCurrentItem() == position) {
                        getCurrentStoryItem().ifPresent(this::onStoryChange);
                    }
                });
    }


    /**
     * Stops the inline story while the full-screen preview plays, and sets the flag so the next
     * resume starts it again from the beginning rather than continuing.
     */
    private void onFullScreenVideoLaunched() {
        mStoryProgressView.cancelProgress(getCurrentItem());
        mStoryMediaAdapter.resetStory(getCurrentItem());
        mIsStartStoryOnResume = true;
    }


    /**
     * Factory entry point. The subclass is chosen by whether the user is the signed-in one, and
     * the values are set before the fragment is attached so that onCreate can read mStoryUser.
     */
    public static BaseStoryViewFragment getInstance(StoryUserItem storyUser, int storyViewMode,
            StoryViewPresenter storyViewPresenter, int userPosition, StoryViewFragment storyViewFragment) {
        BaseStoryViewFragment baseStoryViewFragment = getFragment(storyUser);
        baseStoryViewFragment.initValues(storyUser, storyViewPresenter, userPosition, storyViewFragment,
                storyViewMode);
        return baseStoryViewFragment;
    }

    private static BaseStoryViewFragment getFragment(StoryUserItem storyUser) {
        if (StoryUtils.isCurrentUser(storyUser.getUserId())) {
            return new MyStoryViewFragment();
        } else {
            return new ContactStoryViewFragment();
        }
    }

    private void initValues(StoryUserItem storyUser, StoryViewPresenter storyViewPresenter, int userPosition,
            StoryViewFragment storyViewFragment, int storyViewMode) {
        mStoryUser = storyUser;
        mStoryViewPresenter = storyViewPresenter;
        mUserPosition = userPosition;
        mStoryViewFragment = storyViewFragment;
        mStoryViewMode = storyViewMode;
    }

    /**
     * The order matters. initViewPager creates the adapter and sets the start item before
     * initStoryPlayViews reads getCurrentItem and calls onStoryChange. onStoryChange writes to the
     * caption, URL and location views, so those must be found first.
     */
    private void initBaseViews(View view) {
        mStoryPlayView = view.findViewById(R.id.st_view_story_play_view);
        mViewStory = view.findViewById(R.id.st_view_story_fullScreen_bt);
        mStoryDetailsLayout = view.findViewById(R.id.st_view_story_details);
        initErrorLayout(view);
        initUrlView(view);
        initCaptionView(view);
        initStoryLocationView(view);
        initViewPager(view);
        initStoryPlayViews(view);
        initViewStories();
    }

    /**
     * The error layout's top margin is the app bar height plus an extra margin dimension.
     * onConfigurationChanged recomputes the same sum after a configuration change.
     */
    private void initErrorLayout(View view) {
        mErrorLayout = view.findViewById(R.id.st_view_error_layout);
        mErrorTextView = view.findViewById(R.id.st_view_error_text_view);
        int errorLayoutTopMargin = mContext.getResources().getDimensionPixelSize(
                R.dimen.hwappbarpattern_height) + mContext.getResources().getDimensionPixelSize(
                R.dimen.st_view_error_container_margin_top);
        UiUtils.fitStatusBar(mErrorLayout, mContext, errorLayoutTopMargin);
    }

    private void initUrlView(View view) {
        mUrlLayout = view.findViewById(R.id.st_view_url_layout);
        mUrlLinkView = view.findViewById(R.id.url_link);
    }

    private void initCaptionView(View view) {
        mCaptionText = view.findViewById(R.id.st_view_story_caption);
        mCaptionBackground = view.findViewById(R.id.st_view_caption_background);
        mFadingEdgeLayout = view.findViewById(R.id.fading_edge_layout);
        mFadingEdgeLayout.setFadeSizes(FADE_SIZE);
    }

    /**
     * The helper sets the initial layout parameters for the connector and the two location text
     * views before any location data is bound.
     */
    private void initStoryLocationView(View view) {
        mLocationLayout = view.findViewById(R.id.st_view_location_map_layout);
        mTitleTextView = view.findViewById(R.id.st_view_location_subtitle);
        mSubtitleTextView = view.findViewById(R.id.st_view_location_title);
        mLocationConnector = view.findViewById(R.id.st_view_location_connector);
        StoryViewerHelper.setInitLocationViewParams(mContext, mLocationConnector, mSubtitleTextView, mTitleTextView);
    }

    /**
     * Looping is turned off in mode 102. The start item comes from StoryViewerHelper, and the page
     * listener receives it as its first old position so that the first selection can be compared
     * against it.
     */
    private void initViewPager(View view) {
        mViewPager = view.findViewById(R.id.st_view_media_view_pager);
        mLikeLayout = view.findViewById(R.id.st_like_layout);
        boolean loopEnable = mStoryViewMode != 102;
        mViewPager.setIsCircular(loopEnable);
        mStoryMediaAdapter = new StoryMediaAdapter(loopEnable);
        mViewPager.setAdapter(mStoryMediaAdapter);
        int currentItem = StoryViewerHelper.getStartPosition(mStoryUser, isArchiveMode(), mStoryViewMode, storyItems);
        mViewPager.setCurrentItem(currentItem, false);
        mViewPager.setPageChangeListener(new StoryPageChangeListener(currentItem));
        // The rotation resource for the current layout direction goes on the pager, and the page
        // transformer applies the same rotation to each page as it scrolls.
        if (AppUtils.isDeviceUsingRtlLanguage(mContext)) {
            mViewPager.setRotationY(mContext.getResources().getInteger(R.integer.angle_rotation_for_rtl));
        } else {
            mViewPager.setRotationY(mContext.getResources().getInteger(R.integer.angle_rotation_for_ltr));
        }
        mViewPager.setPageTransformer(false, (page, position1) -> {
            if (AppUtils.isDeviceUsingRtlLanguage(mContext)) {
                page.setRotationY(mContext.getResources().getInteger(R.integer.angle_rotation_for_rtl));
            } else {
                page.setRotationY(mContext.getResources().getInteger(R.integer.angle_rotation_for_ltr));
            }
        });

        this.initViewPagerTouchListener();
    }

    private void initViewPagerTouchListener() {
        mViewPager.setViewPagerTouchListener(new HorizontalViewPager.ViewPagerOnTouchListener() {
            @Override
            public void onSingleTap(MotionEvent motionEvent) {
                if (motionEvent == null) {
                    LogUtils.error(TAG, "motionEvent is null");
                    return;
                }
                // Taps are ignored on an expired story, and also when there is no current story,
                // because isCurrentStoryExpired treats a missing item as expired.
                if (isCurrentStoryExpired()) {
                    return;
                }
                Rect viewRect = StoryCommonUtil.getViewRect(mStoryDetailsLayout);
                // Only taps above the top edge of the details layout toggle playback; taps on or
                // below it belong to those views. For example, with the details top at 1500 px, a
                // tap at y = 1600 is ignored.
                if (motionEvent.getY() > viewRect.top) {
                    return;
                }
                // A visible play icon means the story is paused, so the tap resumes it. Otherwise
                // the tap pauses the story, but only when full-screen viewing is available, and
                // then shows the icon.
                if (mStoryPlayView.getVisibility() == View.VISIBLE) {
                    resumeStoryPlay();
                } else if (isShowFullScreenView()) {
                    pauseStoryPlay();
                    setPlayIconVisibility(true);
                }
            }

            @Override
            public void onDoubleTap(MotionEvent motionEvent) {
                if (isCurrentStoryExpired()) {
                    return;
                }
                // The signed-in user cannot like their own story. The like area uses the same
                // boundary as a single tap: only points above the details layout count.
                if (StoryUtils.isCurrentUser(mStoryUser.getUserId())) {
                    return;
                }
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                Rect viewRect = StoryCommonUtil.getViewRect(mStoryDetailsLayout);
                if (viewRect.top > y) {
                    PointF pointF = new PointF(x, y);
                    ExplodeLikeEmoji emoji = new ExplodeLikeEmoji(mLikeLayout, mContext, pointF);
                    emoji.startExplodeAnimation(mLikeLayout, null);
                    onDoubleTapLiked();
                }
            }
        });
    }

    private void initStoryPlayViews(View view) {
        LogUtils.info(TAG, "initStoryPlay");
        mStoryProgressView = view.findViewById(R.id.st_view_media_progress_view);
        storyTimeText = view.findViewById(R.id.st_view_details_creation_time);
        mStoryDeviceText = view.findViewById(R.id.st_view_device_name_text);
        // A finished segment moves to the next story only if it belongs to the current page and
        // the mode is not archive. A completion from a stale segment is ignored.
        mStoryProgressView.setProgressCompleteListener(position -> {
            if (position == getCurrentItem() && !isArchiveMode()) {
                showNextStory();
            }
        });
        mStoryProgressView.setStoriesCount(storyItems.size());
        if (isArchiveMode()) {
            mStoryProgressView.setVisibility(View.GONE);
        }

        // Fills every segment before the start position. For example, starting at item 2 fills
        // segments 0 and 1.
        if (getCurrentItem() > 0) {
            mStoryProgressView.setMaxProgressTillPosition(getCurrentItem());
        }

        getCurrentStoryItem().ifPresent(this::onStoryChange);
    }

    /**
     * The full-screen button opens the video preview at the media's current position for a video,
     * or the photo preview for anything else.
     */
    private void initViewStories() {
        mViewStory.setOnClickListener(view -> {
            getCurrentStoryItem().ifPresent(storyItem -> {
                if (storyItem.getType() == MtStoryType.VIDEO) {
                    viewStoryVideo(getMediaPosition(storyItems.indexOf(storyItem)));
                } else {
                    viewStoryImage();
                }
            });
        });
    }

    /**
     * Saves the topic as the user's start topic; setIsShowComments and
     * StoryViewerHelper.getStartPosition read it later. It then redraws every overlay, and the URL
     * overlay only when the feature flag is on.
     */
    public void onStoryChange(@NonNull StoryItem storyItem) {
        mStoryUser.setStartTopicId(storyItem.getTopicId());
        StoryViewerHelper.updateStoryTime(storyItem, storyTimeText, mContext);
        updateStoryCaption(storyItem);
        updateDeviceName(storyItem);
        updateStoryLocation(storyItem);
        if (AppConfig.getInstance().isSupportStoryUrlFeature()) {
            updateUrl(storyItem);
        }
    }

    /**
     * 设置菜单是否可用变透明暗度
     *
     * @param isVisible true ：菜单可用，false ：菜单不可用
     */
    public void updateMenuButton(boolean isVisible) {
        // The menu button belongs to the outer fragment and is shared by all user pages. Only the
        // page that is currently visible may change it, and alpha is reset to 1 to undo the
        // dimming from disableMenuButton.
        if (!isStoryUserVisible()) {
            return;
        }
        ImageView popupMenu = mStoryViewFragment.getPopupMenu();
        Optional.ofNullable(popupMenu).ifPresent(menu -> {
            menu.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            menu.setEnabled(isVisible);
            menu.setAlpha(1.0f);
        });
    }

    private void notifyAndRefreshMenu() {
        mStoryMediaAdapter.notifyDataSetChanged();
        refreshMenuIcon();
    }

    /**
     * An expired story gets a dimmed menu. For the signed-in user's own story the menu is shown
     * only when the publish status is FAILED, FAILED_MAX_LIMIT or SUCCESS; a contact's story
     * always shows it.
     */
    public void refreshMenuIcon() {
        getCurrentStoryItem().ifPresent(storyItem -> {
            if (StoryUtils.isStoryExpired(storyItem, mStoryUser.getUserId())) {
                disableMenuButton();
                return;
            }
            if (StoryUtils.isCurrentUser(mStoryUser.getUserId())) {
                StoryPublishStatus publishStatus = storyItem.getPublishStatus();
                boolean storyMenuVisibility = publishStatus == StoryPublishStatus.FAILED
                        || publishStatus == StoryPublishStatus.FAILED_MAX_LIMIT
                        || publishStatus == StoryPublishStatus.SUCCESS;
                updateMenuButton(storyMenuVisibility);
            } else {
                updateMenuButton(true);
            }
        });
    }

    private void updateStoryLocation(StoryItem storyItem) {
        // The location is stored as JSON and parsed here. The layout is hidden when parsing gives
        // null, when the story is expired, or when its page has not finished loading.
        StoryLocationEntity locationEntity = JsonUtils.fromJson(storyItem.getLocation(), StoryLocationEntity.class);
        if (locationEntity == null || StoryUtils.isStoryExpired(storyItem, mStoryUser.getUserId())
                || !isStoryLoaded(storyItem)) {
            hideLocationLayout();
        } else {
            StoryViewerHelper.updateLocationLayoutVisibilityForEmuiVersion(mLocationLayout);
            StoryViewerHelper.setLocationData(locationEntity, mSubtitleTextView, mTitleTextView, mLocationConnector,
                    mContext);
            mLocationLayout.setOnClickListener(view -> {
                handleLocationClick(locationEntity);
            });
        }
        mLocationLayout.setOnClickListener(view -> {
            handleLocationClick(locationEntity);
        });
    }

    private void handleLocationClick(StoryLocationEntity locationEntity) {
        // A click that comes too soon after the previous accepted one is dropped before any
        // permission check starts.
        if (isDuplicateClick()) {
            return;
        }
        checkLocationPermission(locationEntity);
    }

    private void updateUrl(StoryItem storyItem) {
        // The link overlay is hidden when the story has no URL object, is expired, is not loaded
        // yet, or has an empty share URL. A missing title falls back to the default string,
        // upper-cased with Locale.ROOT.
        if (storyItem.getUrl() == null || StoryUtils.isStoryExpired(storyItem, mStoryUser.getUserId())
                || !isStoryLoaded(storyItem)) {
            hideUrlLayout();
            return;
        }

        if (TextUtils.isEmpty(storyItem.getUrl().getShareUrl())) {
            hideUrlLayout();
        } else {
            String shareUrlTitle = storyItem.getUrl().getTitle();
            if (TextUtils.isEmpty(shareUrlTitle)) {
                shareUrlTitle = mContext.getResources()
                        .getString(R.string.st_view_url_default_title)
                        .toUpperCase(Locale.ROOT);
            }
            mUrlLayout.setVisibility(View.VISIBLE);
            mUrlLinkView.setText(shareUrlTitle);
            mUrlLayout.setOnClickListener(view1 -> {
                // The click is dropped if it is a repeated click or if the pager is moving. If the
                // story is playing and full-screen viewing is possible, it is paused and the play
                // icon is updated before the browser opens.
                if (isDuplicateClick()) {
                    return;
                }
                if (mScrollState != ViewPager.SCROLL_STATE_IDLE) {
                    return;
                }
                if (mStoryPlayView.getVisibility() != View.VISIBLE && isShowFullScreenView()) {
                    pauseStoryPlay();
                    StoryViewerHelper.updatePlayIconVisibilityForUrl(mStoryPlayView, mViewStory);
                }
                StoryViewerHelper.launchBrowserActivity(storyItem.getUrl().getShareUrl(), mContext);
            });
        }
    }

    private void hideUrlLayout() {
        // Clearing the listener as well as hiding the view means a gone layout cannot keep a
        // handler that refers to an earlier story.
        mUrlLayout.setOnClickListener(null);
        mUrlLayout.setVisibility(View.GONE);
    }

    private void hideLocationLayout() {
        mLocationLayout.setOnClickListener(null);
        mLocationLayout.setVisibility(View.GONE);
    }

    private boolean isAudioMuted() {
        // Reads the mute flag from the extras stored in the notes of the first media. A missing
        // current item, media, extras or flag all give false, meaning not muted.
        return getCurrentStoryItem().map(storyItem ->
                        CollectionHelper.getValueFromList(storyItem.getMediaList(), 0).map(storyMedia ->
                                StoryUtils.getStoryMediaExtraFromNotes(storyMedia.getNotes()).map(StoryMediaEntityExtra::isMute).orElse(false)
                        ).orElse(false)
                ).orElse(false);
    }

    private boolean isShowFullScreenView() {
        // In archive mode, full-screen viewing needs the first media to have a valid local path.
        // Otherwise it needs the current progress segment to be running or already full.
        if (isArchiveMode()) {
            return getCurrentStoryItem().map(storyItem ->
                    CollectionHelper.getValueFromList(storyItem.getMediaList(), 0).map(storyMedia -> CommonUtils
                            .isValidLocalPath(storyMedia.getMediaPath())).orElse(false)
            ).orElse(false);
        } else {
            // The progress check stops the full-screen button from appearing before the page's
            // progress has started.
            return mStoryProgressView.isAnimationRunning(getCurrentItem()) || mStoryProgressView.isMaxProgress(
                    getCurrentItem());
        }
    }

    private void viewStoryImage() {
        getMediaEntity().ifPresent(entity -> {
            // Opens the preview with just the current story's media entity, then applies the
            // full-screen transition to the host activity.
            StoryPhotoPreview.create(this)
                    .setPhotos(Collections.singletonList(entity))
                    .start();
            StoryViewerHelper.setFullScreenAnimation(getActivity());
        });
    }

    private void viewStoryVideo(int currentMediaPosition) {
        getMediaEntity().ifPresent(entity -> {
            // The preview is set to be controlled, to play without looping, to show a thumbnail
            // and to allow landscape, and it follows the story's mute flag and starting position.
            // Inline playback is reset afterwards.
            StoryVideoPreview.create(this)
                    .setVideo(entity)
                    .setControlled(true)
                    .setLoopPlay(false)
                    .setPlayOnce(false)
                    .setIsShowThumb(true)
                    .setIsSupportLandscape(true)
                    .setAudioMuted(isAudioMuted())
                    .setPosition(currentMediaPosition)
                    .start();
            StoryViewerHelper.setFullScreenAnimation(getActivity());
            onFullScreenVideoLaunched();
        });
    }

    private Optional<MediaEntity> getMediaEntity() {
        // Empty when there is no current story or its media list is empty. Otherwise the helper
        // builds the entity from the list and the story.
        if (getCurrentStoryItem().isPresent()) {
            StoryItem premedia = getCurrentStoryItem().get();
            List<StoryMedia> mediaList = premedia.getMediaList();
            if (!mediaList.isEmpty()) {
                return StoryViewerHelper.getMediaEntity(mediaList, premedia);
            }
            return Optional.empty();
        }
        return Optional.empty();
    }

    /**
     * 参数-1代表mediaPosition无效，默认时长为：10秒
     *
     * @param mediaPosition 当前story在StoryMediaAdapter中的位置
     */
    private long getAnimationDuration(int mediaPosition) {
        // Callers pass the story's index, which is also the key in the adapter's page map. A page
        // that is not registered or has been collected also falls back to ten seconds.
        if (mediaPosition == -1) {
            return TimeUnit.SECONDS.toMillis(10);
        }
        return mStoryMediaAdapter.getFragment(mediaPosition)
                .map(StoryMediaUi::animationDuration)
                .orElse(TimeUnit.SECONDS.toMillis(10));
    }

    private boolean isStoryLoaded(StoryItem storyItem) {
        // A story missing from the list counts as not loaded. A story whose page is not tracked
        // counts as loaded, so its overlays are not held back.
        int position = storyItems.indexOf(storyItem);
        if (position == -1) {
            return false;
        }
        return mStoryMediaAdapter.getFragment(position).map(StoryMediaUi::isStoryLoaded).orElse(true);
    }

    private boolean isVideoMedia(int mediaPosition) {
        // An index of -1 or a page that is not tracked is treated as not video. Callers then start
        // a timed progress segment instead of restarting playback.
        if (mediaPosition == -1) {
            return false;
        }
        return mStoryMediaAdapter.getFragment(mediaPosition).map(StoryMediaUi::isVideoMedia).orElse(false);
    }

    private int getMediaPosition(int storyPosition) {
        // Any unknown story or page gives media position 0, so the full-screen video starts from
        // the beginning.
        if (storyPosition == -1) {
            return 0;
        }
        return mStoryMediaAdapter.getFragment(storyPosition).map(StoryMediaUi::getMediaPosition).orElse(0);
    }

    private void updateDeviceName(StoryItem storyItem) {
        // The device line appears only for a story that is not expired and has a device name,
        // formatted into the localized "from device" string.
        if (!TextUtils.isEmpty(storyItem.getDeviceName()) && !StoryUtils.isStoryExpired(storyItem,
                mStoryUser.getUserId())) {
            mStoryDeviceText.setText(
                    mContext.getString(R.string.st_view_from_device_name, storyItem.getDeviceName()));
            mStoryDeviceText.setVisibility(View.VISIBLE);
        } else {
            mStoryDeviceText.setVisibility(View.GONE);
        }
    }

    private void updateStoryCaption(StoryItem storyItem) {
        // There are three outcomes. An expired story hides both the caption text and its expanded
        // background; a story still waiting to download hides only the text; any other story goes
        // through the template checks.
        if (StoryUtils.isStoryExpired(storyItem, mStoryUser.getUserId())) {
            hideCaption();
            return;
        }
        if (storyItem.getType() == MtStoryType.RETRY_DOWNLOAD) {
            hideCaptionText();
            return;
        }
        updateCaptionForValidStory(storyItem);
    }

    private void updateCaptionForValidStory(StoryItem storyItem) {
        // The background and its click handler are cleared first, so any expanded caption goes
        // back to collapsed. The text shows only for a loaded story that has a template.
        mCaptionBackground.setVisibility(View.GONE);
        mCaptionBackground.setOnClickListener(null);
        TemplateModel templateModel = storyItem.getTemplateModel();
        if (templateModel != null) {
            if (isStoryLoaded(storyItem)) {
                setCaptionTextVisibility(templateModel);
            } else {
                hideCaptionText();
            }
        } else {
            hideCaptionText();
        }
    }

    private void setCaptionTextVisibility(TemplateModel templateModel) {
        // Text is shown only for a template that is not a text template and has non-empty text.
        // The height is set back to WRAP_CONTENT because the expand and collapse animators leave a
        // fixed pixel height.
        if (!(templateModel.isTextTemplate() || TextUtils.isEmpty(templateModel.getTemplateText()))) {
            mCaptionText.setVisibility(View.VISIBLE);
            mCaptionText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mCaptionText.requestLayout();
            setCaptionText(templateModel.getTemplateText());
        } else {
            hideCaptionText();
        }
    }

    private void setCaptionText(String captionText) {
        // Posted so that the view has been measured before its width is read.
        mCaptionText.post(() -> {
            int index = captionText.indexOf(NEWLINE_STRING);
            String oneLineCaption = (index == -1) ? captionText : captionText.substring(0, index);
            final int captionTextViewWidth = mCaptionText.getMeasuredWidth();
            float captionTvWidth = StoryUtils.measureTextWidth(mContext, mCaptionText, captionText);
            // The width measured is that of the whole caption. If it does not fit, the first line
            // is cut where the expand hint can still fit. If it fits and has no newline, it is
            // shown in full with emoji spans. If it fits but has a newline, it collapses at the
            // newline. For example, "Hi\nthere" that fits collapses to "Hi" cut at index 2.
            if (captionTvWidth >= captionTextViewWidth) {
                int cutOffIndex = StoryUtils.calculateCutOffIndex(mContext, mCaptionText, oneLineCaption,
                        StoryViewerHelper.getCaptionExpandHint(mContext));
                setCollapsedCaption(oneLineCaption, cutOffIndex, captionText);
            } else if (index == -1) {
                mCaptionText.setText(
                        EmoticonsKeyboard.formatSpanableStr(mContext, mCaptionText, captionText,
                                AppUtils.getEmojiImgScale()), TextView
                                .BufferType.SPANNABLE);
            } else {
                setCollapsedCaption(oneLineCaption, index, captionText);
            }
        });
    }

    private void hideCaptionText() {
        mCaptionText.setVisibility(View.GONE);
        mCaptionText.setText("");
    }

    private void hideCaption() {
        mCaptionBackground.setVisibility(View.GONE);
        mCaptionBackground.setOnClickListener(null);
        hideCaptionText();
    }

    /**
     * 胶囊事件响应关闭菜单会执行resumeStoryPlay
     *
     * @return false ：当前菜单没有打开，true ：点击返回键时有菜单打开
     */
    public boolean onBackPressed() {
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
            mPopupMenu = null;
            return true;
        }
        return false;
    }

    /**
     * Closes the menu without reporting anything. onPageSelected uses it so that a menu opened on
     * one story does not stay on the next.
     */
    public void hidePopupMenu() {
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }
    }

    /**
     * Compares the outer pager's current page with this user's position, so the result is false
     * while another user's stories are on screen.
     */
    public boolean isStoryUserVisible() {
        return mStoryViewFragment.getCurrentItem() == mUserPosition;
    }

    /**
     * 暂停Progress
     */
    public void pauseStoryPlay() {
        // Pauses both the media page and its progress segment, but does not set mIsStoryPaused.
        // Callers that must hold the pause, such as the menu and the location dialogs, set the
        // flag themselves.
        mStoryMediaAdapter.pauseStory(getCurrentItem());
        mStoryProgressView.pauseProgress(getCurrentItem());
    }

    /**
     * 重启Story，当用户处在弹窗下的优先级比较高
     */
    public void resumeStoryPlay() {
        // A held pause wins over any resume request. Otherwise the deferred-start flag decides
        // whether the page restarts or continues, and is cleared once used. In both cases the play
        // icon is hidden.
        if (mIsStoryPaused) {
            return;
        }
        if (mIsStartStoryOnResume) {
            mIsStartStoryOnResume = false;
            mStoryMediaAdapter.startStory(getCurrentItem());
            setPlayIconVisibility(false);
        } else {
            mStoryMediaAdapter.resumeStory(getCurrentItem());
            setPlayIconVisibility(false);
        }
    }

    /**
     * Menu弹窗显示之后，需要暂停在场Story的播放
     *
     * @param view 菜单选择按钮
     */
    public void showPopupMenu(View view) {
        if (view == null) {
            return;
        }
        // The story is paused and the pause is held before the menu appears. It is released only
        // by the dismiss listener when the menu asks for it, or by later code that clears the
        // flag.
        pauseStoryPlay();
        mIsStoryPaused = true;
        mPopupMenu = new StoryPopupMenu(mContext, view);
        MenuInflater inflater = mPopupMenu.getMenuInflater();
        inflater.inflate(getMenuList(), mPopupMenu.getMenu());
        // Only the contact variant upper-cases the report item title.
        if (this instanceof ContactStoryViewFragment) {
            MenuItem menuItem = mPopupMenu.getMenu().findItem(R.id.st_view_menu_report);
            menuItem.setTitle(getString(R.string.st_view_menu_report).toUpperCase());
        }
        mPopupMenu.setOnMenuItemClickListener(menuItem -> {
            // A click goes to the subclass along with the story current at click time. It is
            // consumed even when there is no current story.
            getCurrentStoryItem().ifPresent(storyItem ->
                    handleMenuItemClick(menuItem, storyItem, mPopupMenu));
            return true;
        });
        mPopupMenu.setOnDismissListener(menu -> {
            // Playback resumes on dismiss only if the menu was flagged for it. Otherwise the pause
            // stays held, for example while a dialog started from the menu is open.
            if (menu instanceof StoryPopupMenu) {
                StoryPopupMenu storyPopupMenu = (StoryPopupMenu) menu;
                if (storyPopupMenu.getIsResumeOnDismiss()) {
                    mIsStoryPaused = false;
                    resumeStoryPlay();
                }
            }
            mPopupMenu = null;
        });
        mPopupMenu.show();
    }

    /**
     * 菜单资源
     */
    public abstract int getMenuList();

    /**
     * 处理菜单点击事件
     *
     * @param item      被点击的菜单项
     * @param storyItem 当前故事对象
     * @param menu      当前菜单
     */
    public abstract void handleMenuItemClick(@NonNull MenuItem item, @NonNull StoryItem storyItem,
            @NonNull StoryPopupMenu menu);

    /**
     * 提示是否显示
     *
     * @return true ：提示正在显示，false ：提示没有显示；
     */
    public boolean isViewTipVisible() {
        // False when the outer fragment is absent.
        return Optional.ofNullable(mStoryViewFragment)
                .map(StoryViewFragment::isViewTipVisible).orElse(false);
    }

    /**
     * 评论界面是否可见
     */
    public abstract boolean isCommentsVisible();

    public void stopStoryPlay() {
        // A visible caption background means the caption was expanded; recomputing the caption
        // collapses it after playback stops.
        mStoryProgressView.stop(getCurrentItem());
        mStoryMediaAdapter.stopStory(getCurrentItem());
        if (mCaptionBackground.getVisibility() == View.VISIBLE) {
            getCurrentStoryItem().ifPresent(this::updateStoryCaption);
        }
    }

    /**
     * Hides every overlay and dims the menu for a story that is no longer valid. A paused play
     * icon is cleared, and playback resumes only while the fragment is in the resumed state.
     */
    public void refreshViewsOnDelete() {
        hideCaption();
        hideUrlLayout();
        hideLocationLayout();
        mStoryDeviceText.setVisibility(View.GONE);
        if (mStoryPlayView.getVisibility() == View.VISIBLE) {
            setPlayIconVisibility(false);
            if (isResumed()) {
                resumeStoryPlay();
            }
        }
        disableMenuButton();

    }

    /**
     * Dims the shared menu button to 30% opacity and disables it, but only when this user's page
     * is the one visible.
     */
    public void disableMenuButton() {
        if (!isStoryUserVisible()) {
            return;
        }
        ImageView popupMenu = mStoryViewFragment.getPopupMenu();
        Optional.ofNullable(popupMenu).ifPresent(menu -> {
            menu.setAlpha(0.3f);
            menu.setEnabled(false);
        });
    }

    /**
     * The paused-state play icon and the full-screen button always change together.
     */
    public void setPlayIconVisibility(boolean isVisible) {
        mStoryPlayView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mViewStory.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the first story with a matching topic; an empty topic gives no result.
     */
    public Optional<StoryItem> getStoryItemForTopicId(String topicId) {
        if (TextUtils.isEmpty(topicId)) {
            return Optional.empty();
        }
        return storyItems.stream()
                .filter(storyItem -> TextUtils.equals(topicId, storyItem.getTopicId()))
                .findAny();
    }

    public Optional<StoryItem> getStoryItemForCommentItem(CommentItem commentItem) {
        return storyItems.stream()
                .filter(storyItem -> TextUtils.equals(storyItem.getTopicId(), commentItem.getTopicId()))
                .findAny();
    }

    private boolean isCurrentStoryExpired() {
        // A missing current story counts as expired, so the tap and double-tap handlers do nothing
        // on an empty list.
        return getCurrentStoryItem().map(storyItem -> StoryUtils.isStoryExpired(
                storyItem, getStoryUser().getUserId())).orElse(true);
    }

    /**
     * 删除我的故事后处理故事项方法
     *
     * @param storyItem 当前用户的故事项
     * @param isSuccess 删除成功与否
     */
    public void deleteMyStoryResponse(StoryItem storyItem, boolean isSuccess, boolean isInArchiveActivity) {
        // Playback resumes whatever the result. Only a successful response with a story changes
        // data: inside the archive activity in archive mode the story is kept and given policy 3,
        // and everywhere else it is removed.
        mIsStoryPaused = false;
        resumeStoryPlay();
        if (!isSuccess || storyItem == null) {
            return;
        }
        if (isArchiveMode() && isInArchiveActivity) {
            storyItem.setPrivatePolicy(3);
        } else {
            removeStoryAndRefresh(storyItem);
        }
    }

    private void removeStoryAndRefresh(StoryItem storyItem) {
        int storyIndex = storyItems.indexOf(storyItem);
        if (storyIndex == -1) {
            return;
        }

        // When deleting the last of several stories, the pager moves back one first so its current
        // item stays in range. For example, with 4 stories, deleting index 3 moves to 2 before the
        // list shrinks.
        if (storyIndex == storyItems.size() - 1 && storyItems.size() > 1) {
            mViewPager.setCurrentItem(storyItems.size() - 2, false);
        }

        if (!storyItems.remove(storyItem)) {
            return;
        }

        // If no stories are left, the outer fragment removes this user's page and nothing else is
        // refreshed.
        if (storyItems.isEmpty()) {
            notifyAndRefreshMenu();
            mStoryViewFragment.removePage(mUserPosition);
            return;
        }
        // The progress bar has one segment per story, so the matching segment is removed too,
        // except in archive mode where the bar is hidden.
        if (!isArchiveMode()) {
            mStoryProgressView.removeProgress(storyIndex);
        }
        notifyAndRefreshMenu();
        setPlayIconVisibility(false);
        getCurrentStoryItem().ifPresent(this::onStoryChange);
    }

    private boolean isDuplicateClick() {
        // StoryCommonUtil decides from the last accepted time; only an accepted click updates that
        // time.
        if (StoryCommonUtil.isLimiteClick(mPreClickTime)) {
            return true;
        }
        mPreClickTime = SystemClock.uptimeMillis();
        return false;
    }

    /**
     * Does the same thing as setIsStoryPaused.
     */
    public void setStoryPaused(boolean storyPaused) {
        this.mIsStoryPaused = storyPaused;
    }

    public void checkLocationPermission(StoryLocationEntity locationEntity) {
        // Ignored while the pager is moving. With the location privacy notice agreed and
        // permission granted it continues to the map step; with the notice agreed but no
        // permission it requests permission; otherwise it shows the notice.
        if (mScrollState != ViewPager.SCROLL_STATE_IDLE) {
            return;
        }
        if (LocationPermissionPrivacyUtil.isLocationPrivacyAgree(mContext)) {
            if (PermissionManager.getInstance(mContext)
                    .checkRelationPermission(PermissionContactsUtil.LOCATION_REQUEST_PERMISSIONS)) {
                startChoosingMapFeature(locationEntity);
            } else {
                LogUtils.info(TAG, "The location permission is false.");
                PermissionManager.getInstance(mContext).requestRelatedPermissions(
                        PermissionContactsUtil.LOCATION_REQUEST_PERMISSIONS,
                        new MyCheckPermissionCallback(locationEntity));
            }
        } else {
            // The story stays paused while the notice is open. The callback is attached both as
            // the notice's result handler and as its dismiss and cancel listener, so the pause is
            // released however the dialog closes.
            pauseStoryPlay();
            mIsStoryPaused = true;
            LocationPrivacyPermissionCallback privacyCallback = new LocationPrivacyPermissionCallback(locationEntity);
            mLocationAlertDialog = LocationPermissionPrivacyUtil.showLocationNotice(getActivity(), mLocationAlertDialog,
                    privacyCallback);
            if (mLocationAlertDialog != null) {
                mLocationAlertDialog.setOnDismissListener(privacyCallback);
                mLocationAlertDialog.setOnCancelListener(privacyCallback);
            }
        }
    }

    private void startChoosingMapFeature(StoryLocationEntity locationEntity) {
        // When the LoginUtils check passes and the map-change notice has not been agreed, another
        // notice is shown with the same pause handling. Otherwise the map opens directly.
        boolean isPrivacyAgree = LocationPermissionPrivacyUtil.isMapChangePrivacyAgreed(mContext);
        if (LoginUtils.checkIsPreMapChanged() && !isPrivacyAgree) {
            pauseStoryPlay();
            mIsStoryPaused = true;
            MapFeaturePrivacyPermissionCallback privacyCallback = new MapFeaturePrivacyPermissionCallback(
                    locationEntity);
            mMapFeatureAlertDialog = LocationPermissionPrivacyUtil.showMapChangedPrivacyNotice(getActivity(),
                    mMapFeatureAlertDialog, privacyCallback);
            if (mMapFeatureAlertDialog != null) {
                mMapFeatureAlertDialog.setOnDismissListener(privacyCallback);
                mMapFeatureAlertDialog.setOnCancelListener(privacyCallback);
            }
        } else {
            StoryViewerHelper.launchViewerMap(locationEntity, mContext);
        }
    }

    private void startProgressAndMarkAsRead() {
        // Runs when a media page reports it has loaded. While a pause is held, the start is
        // deferred through mIsStartStoryOnResume. Otherwise the segment starts, with a duration
        // taken from the page for video or ten seconds by default.
        if (mIsStoryPaused) {
            mIsStartStoryOnResume = true;
        } else {
            setPlayIconVisibility(false);
            mIsStartStoryOnResume = false;
            getCurrentStoryItem().ifPresent(storyItem -> {
                startAutoPlay(getCurrentItem(),
                        isVideoMedia(storyItems.indexOf(storyItem)),
                        getAnimationDuration(storyItems.indexOf(storyItem)));
                updateStoryCaption(storyItem);
                // Only contacts' stories are recorded as viewed, and not those with policy 6 or
                // marked expired.
                if (!StoryUtils.isCurrentUser(mStoryUser.getUserId())
                        && storyItem.getPrivatePolicy() != 6 && !storyItem.isStoryExpired()) {
                    mStoryViewFragment.addViewedTopicId(mStoryUser.getUserId(), storyItem.getTopicId());
                }
                // Read status moves from 0 to 1 only for a story published with SUCCESS. The
                // presenter is also told when the StoryUtils check on the user id passes and the
                // validity duration is positive.
                if (storyItem.getReadStatus() == 0
                        && storyItem.getPublishStatus() == StoryPublishStatus.SUCCESS) {
                    storyItem.setReadStatus(1);
                    if (StoryUtils.isMeeTimeTeam(mStoryUser.getUserId()) && storyItem.getValidityDuration() > 0) {
                        getPresenter().ifPresent(storyPresenter -> storyPresenter.updateMeeTimeTeamReadStatusAndDuration(
                                storyItem, mStoryUser.getUserId()));
                    }
                    mStoryViewFragment.addReadStoryTopicId(storyItem.getTopicId());
                }
            });
        }
    }

    private void syncComments(int position) {
        // Comments are synced when a page is built, except for stories with policy 6 or marked
        // expired.
        CollectionHelper.getValueFromList(storyItems, position).ifPresent(storyItem -> {
            if (storyItem.getPrivatePolicy() != 6 && !storyItem.isStoryExpired()) {
                getStoryViewFragment().checkAndSyncComments(storyItem);
            }
        });
    }

    private void checkDownloadStory(int position) {
        // A page still waiting on its download asks the presenter to fetch it, unless it has
        // expired. The view mode is passed along with the user and topic.
        CollectionHelper.getValueFromList(storyItems, position).ifPresent(storyItem -> {
            if (storyItem.getType() == MtStoryType.RETRY_DOWNLOAD
                    && !StoryUtils.isStoryExpired(storyItem, mStoryUser.getUserId())) {
                getPresenter().ifPresent(presenter -> presenter.downloadStory(mStoryUser.getUserId(),
                        storyItem.getTopicId(), mStoryViewMode));
            }
        });
    }

    private void startAutoPlay(int position, boolean isVideoStory, long duration) {
        // Archive mode never starts segments, so pages there do not advance on their own.
        if (!isArchiveMode()) {
            mStoryProgressView.startProgress(position, isVideoStory, duration);
        }
    }

    /**
     * Remembers the page that was current when a drag began, so that a drag which ends on the same
     * page can be told apart from a real page change.
     */
    public class StoryPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        int oldPagePosition;

        public StoryPageChangeListener(int oldPagePosition) {
            this.oldPagePosition = oldPagePosition;
        }

        @Override
        public void onPageScrollStateChanged(int position) {
            // The state is stored so that link and location clicks can ignore taps made while the
            // pager is moving.
            mScrollState = position;
            super.onPageScrollStateChanged(position);
            switch (position) {
                case ViewPager.SCROLL_STATE_IDLE: {
                    // Idle on the same page means the drag was dropped, so playback resumes. A
                    // real page change is handled by onPageSelected instead.
                    if (oldPagePosition == getCurrentItem()) {
                        resumeStoryPlay();
                    }
                    break;
                }
                case ViewPager.SCROLL_STATE_DRAGGING: {
                    oldPagePosition = getCurrentItem();
                    pauseStoryPlay();
                    setPlayIconVisibility(false);
                    break;
                }
                case ViewPager.SCROLL_STATE_SETTLING: {
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onPageSelected(final int position) {
            super.onPageSelected(position);
            LogUtils.debug(TAG, "onPageSelected: " + position + " oldPagePosition: " + oldPagePosition);
            // Caption state goes back to collapsed, and a running expand or collapse animation is
            // cancelled, so none of it carries over to the new page.
            isExpanded = false;
            isCollapsed = true;
            if (isExpandAnimRunning || isCollapseAnimRunning) {
                if (mExpandValueAnimator != null) {
                    mExpandValueAnimator.cancel();
                }
                if (mCollapseValueAnimator != null) {
                    mCollapseValueAnimator.cancel();
                }
            }
            // With a single story, looping selects the same page again. A video restarts; an image
            // that has loaded restarts its progress segment.
            if (oldPagePosition == position && storyItems.size() == 1) {
                mStoryProgressView.cancelProgress(oldPagePosition);
                getCurrentStoryItem().ifPresent(storyItem -> {
                    if (isVideoMedia(storyItems.indexOf(storyItem))) {
                        mStoryMediaAdapter.restartStory(storyItems.indexOf(storyItem));
                    } else if (isStoryLoaded(storyItem)) {
                        startAutoPlay(oldPagePosition, isVideoMedia(storyItems.indexOf(storyItem)),
                                getAnimationDuration(storyItems.indexOf(storyItem)));
                    }
                });
                return;
            }
            // Stops the old page and its segment, fills every segment up to the new position, and
            // redraws the overlays. The new segment is not started here.
            mStoryMediaAdapter.stopStory(oldPagePosition);
            mStoryProgressView.cancelProgress(oldPagePosition);
            mStoryProgressView.setMaxProgressTillPosition(position);
            oldPagePosition = position;
            getCurrentStoryItem().ifPresent(BaseStoryViewFragment.this::onStoryChange);
            hidePopupMenu();
        }
    }

    /**
     * A single story only restarts when it is a video. From the last story the pager scrolls back
     * to the start, except in mode 102; in any other position it moves forward one page.
     */
    private void showNextStory() {
        LogUtils.info(TAG, "showNextStory");
        // Single Story
        if (getCurrentItem() == 0 && mStoryMediaAdapter.getItemCount() == 1) {
            if (isVideoMedia(getCurrentItem())) {
                restartVideoStory();
            }
            return;
        }
        if (getCurrentItem() >= mStoryMediaAdapter.getItemCount() - 1) {
            if (mStoryViewMode != 102) {
                mViewPager.doSmoothScrollToStart();
            }
        } else {
            mViewPager.setCurrentItem(getCurrentItem() + 1, true);
        }
    }

    private void restartVideoStory() {
        mStoryMediaAdapter.restartStory(getCurrentItem());
    }

    public void enableAppBar(boolean enable) {
        if (mStoryViewFragment != null) {
            mStoryViewFragment.enableAppBar(enable);
        }
    }

    private CharSequence getCollapsedCaption(String text, int cutOffIndex, final String captionText) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The first line is cut only when the index falls strictly inside it; otherwise the whole
        // first line is used. For example, "Hello world" with index 5 becomes "Hello… " followed
        // by the upper-cased expand hint.
        String oneLine = (cutOffIndex > 0 && cutOffIndex < text.length()) ? text.substring(0, cutOffIndex) : text;

        // Both the text part and the underlined hint are clickable and open the full caption.
        SpannableString capSpan = addCaptionExpandSpan(captionText, oneLine + "\u2026" + " ", false);
        builder.append(capSpan);
        SpannableString expSpan = addCaptionExpandSpan(captionText,
                mContext.getString(R.string.st_view_caption_expand_hint).toUpperCase(Locale.ROOT), true);
        builder.append(expSpan);

        return new SpannedString(builder);
    }

    private SpannableString addCaptionExpandSpan(String fullCaption, String str, boolean showUnderline) {
        // Emoji are converted to image spans first, then one click span covers the whole string.
        SpannableString ss = EmoticonsKeyboard
                .formatSpanableStr(mContext, mCaptionText, str, AppUtils.getEmojiImgScale());
        ss.setSpan(StoryViewerHelper.getSpannableClickForCaption(
                        view -> onClickCollapsedCaption(fullCaption), mContext, showUnderline), 0,
                ss.length(), 0);
        return ss;
    }

    private void setCollapsedCaption(String oneLineCaption, int cutOffIndex, String captionText) {
        // Skipped while the caption is expanded, so a setCaptionText posted earlier cannot replace
        // the expanded text.
        if (!isExpanded && isCollapsed) {
            mCaptionText.setMovementMethod(ExpandTipMovementMethod.getInstance());
            mCaptionText.setText(getCollapsedCaption(oneLineCaption, cutOffIndex, captionText), TextView
                    .BufferType.SPANNABLE);
        }
    }

    private void setExpandedCaption(String captionText) {
        // Link movement is in place while the spanned text is set. Scrolling movement is set last,
        // after the expand animation has been started, so an expanded caption taller than the view
        // can scroll.
        mCaptionText.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence spannedCaptionText = StoryViewerHelper
                .getExpandedCaption(captionText, mContext, mCaptionText, mCaptionBackground);
        mCaptionText.setText(spannedCaptionText, TextView.BufferType.SPANNABLE);
        mFadingEdgeLayout.setFadeEdges(true);
        expand(mCaptionText);
        mCaptionText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Animates from the current measured height back to the height saved by expand. When it ends,
     * setCaptionText rebuilds the collapsed text and re-enables the view, which stays disabled
     * while the animation runs.
     */
    public void collapse(TextView textView, String captionText) {
        isExpanded = false;
        isCollapsed = true;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(textView.getMeasuredHeight(), mPreviousHeight);
        mCollapseValueAnimator = valueAnimator;
        valueAnimator.addUpdateListener(animation -> {
            textView.getLayoutParams().height = (int) animation.getAnimatedValue();
            textView.requestLayout();
        });

        mCollapseValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCaptionText.setEnabled(true);
                isCollapseAnimRunning = false;
                setCaptionText(captionText);
                mFadingEdgeLayout.setFadeEdges(false);
                mCollapseValueAnimator.cancel();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                isCollapseAnimRunning = true;
                mCaptionText.setEnabled(false);
                mFadingEdgeLayout.setFadeEdges(true);
                StoryViewerHelper.fadeOutAnimationCaptionBackground(mContext, mCaptionBackground);
            }
        });

        PathInterpolator pathInterpolator = new PathInterpolator(0.2f, 0f, 0.2f, 1f);
        mCollapseValueAnimator.setInterpolator(pathInterpolator);
        mCollapseValueAnimator.setDuration(ANIMATION_DURATION);
        mCollapseValueAnimator.start();
    }

    public void expand(final TextView textView) {
        isExpanded = true;
        isCollapsed = false;
        textView.setMaxLines(Integer.MAX_VALUE);
        // The view is measured at its current exact width with unlimited height to find the height
        // of the full text.
        textView.measure(
                View.MeasureSpec.makeMeasureSpec(textView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int targetHeight = textView.getMeasuredHeight();

        mPreviousHeight = textView.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(textView.getHeight(), targetHeight);

        mExpandValueAnimator = animator;
        animator.addUpdateListener(animation -> {
            int val = (int) animation.getAnimatedValue();
            // Edge fading starts once the height passes 1.4 times its starting value, and only
            // when growing. For example, going from 100 to 300 px, fading begins above 140 px.
            if (mPreviousHeight < targetHeight && val > mPreviousHeight * 1.4) {
                mFadingEdgeLayout.setFadeEdges(true);
            }
            textView.getLayoutParams().height = val;
            textView.requestLayout();
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                StoryViewerHelper.fadeInAnimationCaptionBackground(mContext, mCaptionBackground);
                isExpandAnimRunning = true;
                mCaptionText.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mCaptionText.setEnabled(true);
                mExpandValueAnimator.cancel();
                isExpandAnimRunning = false;
                mFadingEdgeLayout.setFadeEdges(false);
            }
        });

        PathInterpolator pathInterpolator = new PathInterpolator(0.2f, 0f, 0.2f, 1f);
        animator.setInterpolator(pathInterpolator);
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
    }

    private void onClickCollapsedCaption(String captionText) {
        // Posted so the text changes after the current click has finished. Afterwards, tapping the
        // background collapses the caption once, since its listener removes itself, and tapping
        // the text collapses it while it is expanded.
        mCaptionText.post(() -> {
            setExpandedCaption(captionText);
            mCaptionBackground.setOnClickListener(view -> {
                view.setOnClickListener(null);
                collapse(mCaptionText, captionText);
            });

            mCaptionText.setOnClickListener(view -> {
                if (isExpanded) {
                    collapse(mCaptionText, captionText);
                }
            });
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate");
        mContext = getContext();
        // mStoryUser is null when the fragment was created without getInstance. An empty list then
        // keeps the adapter and the lookups working with no items.
        if (mStoryUser == null) {
            LogUtils.error(TAG, "onCreate, mStoryUser is null");
            storyItems = new ArrayList<>();
        } else {
            storyItems = mStoryUser.getStoryItems();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // All view setup happens here and depends on mContext and storyItems from onCreate.
        initBaseViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dialogs that are still open are closed with the view, and the fields are cleared so
        // their callbacks do not refer to a closed dialog.
        if (mLocationAlertDialog != null) {
            mLocationAlertDialog.dismiss();
            mLocationAlertDialog = null;
        }
        if (mMapFeatureAlertDialog != null) {
            mMapFeatureAlertDialog.dismiss();
            mMapFeatureAlertDialog = null;
        }
    }

    /**
     * Frees the progress view when the outer pager discards this user's page.
     */
    public void onDestroyItem() {
        mStoryProgressView.destroy();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A null pager means the views were never created, so there is nothing to lay out again.
        if (mViewPager == null) {
            return;
        }
        getCurrentStoryItem().ifPresent(storyItem -> {
            updateStoryLocation(storyItem);
            // An expanded caption is left as it is so the reader keeps their place; everything
            // else is laid out again for the new configuration.
            if (!isExpanded) {
                updateStoryCaption(storyItem);
            }
            mStoryProgressView.updateProgressBarParams();
            int errorLayoutTopMargin = mContext.getResources().getDimensionPixelSize(
                    R.dimen.hwappbarpattern_height) + mContext.getResources().getDimensionPixelSize(
                    R.dimen.st_view_error_container_margin_top);
            UiUtils.fitStatusBar(mErrorLayout, mContext, errorLayoutTopMargin);
        });
    }

    public abstract void dispatchTouchEvent(MotionEvent ev);

    /**
     * Each media fragment gets its own instance. It passes load, download and progress events back
     * into this fragment's shared state.
     */
    public class StoryUserCallback implements StoryMediaCallback {

        private StoryUserCallback() {
        }

        @Override
        public void setStartStoryOnResume(boolean startStoryOnResume) {
            mIsStartStoryOnResume = startStoryOnResume;
        }

        @Override
        public void setStartStoryOnResume() {
            mIsStartStoryOnResume = true;
        }

        @Override
        public void downloadFile(StoryItem storyItem, StoryMedia storyMedia) {
            getPresenter().ifPresent(storyUser -> storyUser.downloadFile(mStoryUser.getUserId(), storyItem,
                    storyMedia));
        }

        @Override
        public void onStoryLoaded() {
            startProgressAndMarkAsRead();
        }

        @Override
        public void loadStoryDetails() {
            getCurrentStoryItem().ifPresent(storyItem -> {
                updateStoryCaption(storyItem);
                updateUrl(storyItem);
                updateStoryLocation(storyItem);
            });
        }

        @Override
        public void setMaxProgress(int position) {
            mStoryProgressView.setMaxProgressTillPosition(position);
        }

        @Override
        public boolean isStoryPaused(String topicId) {
            // Comments showing on this topic count as a pause, and that pause is kept by setting
            // mIsStoryPaused, so later resume calls stay blocked until something clears it.
            boolean isStoryPaused = mIsStoryPaused || isShowComments(topicId);
            if (isStoryPaused && !mIsStoryPaused) {
                mIsStoryPaused = true;
            }
            return isStoryPaused;
        }

        @Override
        public void resumeProgress() {
            mStoryProgressView.resumeProgress(getCurrentItem());
        }


        @Override
        public void restartArchivedVideoStory() {
            if (isArchiveMode()) {
                restartVideoStory();
            }
        }

        @Override
        public boolean isCurrentMedia(int currentMediaPosition) {
            // True only when this user's page is visible and the pager is on that media position.
            return isStoryUserVisible() && getCurrentItem() == currentMediaPosition;
        }

        @Override
        public boolean isCurrentStoryForUser(int currentMediaPosition) {
            return getCurrentItem() == currentMediaPosition;
        }

        @Override
        public Optional<Drawable> getLoadedDrawable(String topicId) {
            // Only the first and last stories return a drawable, taken from their looped duplicate
            // page. For example, with 3 stories, index 0 reads fake page 4, index 2 reads fake
            // page 0, and index 1 gets nothing. A single story reads fake page 0.
            if (TextUtils.isEmpty(topicId) || mStoryMediaAdapter == null) {
                return Optional.empty();
            }

            int currentStoryId = storyItems.stream().filter(storyItem ->
                            TextUtils.equals(topicId, storyItem.getTopicId())).findAny()
                    .map(storyItem -> storyItems.indexOf(storyItem)).orElse(-1);
            int allStoryCount = mStoryMediaAdapter.getItemCount();

            if (currentStoryId == 0 && allStoryCount == 1) {
                return mStoryMediaAdapter.getFakeFragment(0).flatMap(img -> img.getLoadedDrawable(topicId));
            }

            if (currentStoryId == 0) {
                return mStoryMediaAdapter.getFakeFragment(allStoryCount + 1).flatMap(
                        img -> img.getLoadedDrawable(topicId));
            } else if (currentStoryId == allStoryCount - 1) {
                return mStoryMediaAdapter.getFakeFragment(0).flatMap(img -> img.getLoadedDrawable(topicId));
            }
            LogUtils.info(TAG, "Not an end story.");

            return Optional.empty();
        }
    }

    public void onDismissTip() {
        // Closing the tip releases the pause and resumes, except while comments are on screen.
        if (!isCommentsVisible()) {
            mIsStoryPaused = false;
            resumeStoryPlay();
        }
    }

    /**
     * A denial only logs, so the story stays as it was. A grant moves on to the map-change check.
     */
    public class MyCheckPermissionCallback implements CheckPermissionCallback {
        private final StoryLocationEntity storyLocationEntity;

        public MyCheckPermissionCallback(@NonNull StoryLocationEntity storyLocationEntity) {
            this.storyLocationEntity = storyLocationEntity;
        }

        @Override
        public void onDenied(List<String> deniedPermissions) {
            LogUtils.info(TAG, "checkPermission: onDenied");
        }

        @Override
        public void onGranted() {
            LogUtils.info(TAG, "checkPermission: onGranted");
            startChoosingMapFeature(storyLocationEntity);
        }
    }

    /**
     * The same object handles the notice result and the dialog's dismiss and cancel.
     * isStoryResumed makes sure the pause is released only once. A grant checks the location
     * permission again, which moves on to the runtime permission step.
     */
    public class LocationPrivacyPermissionCallback implements
            LocationAlertDialogManager.RequestLocationPermissionsCallback,
            DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
        private final StoryLocationEntity storyLocationEntity;
        private boolean isStoryResumed;

        public LocationPrivacyPermissionCallback(@NonNull StoryLocationEntity storyLocationEntity) {
            this.storyLocationEntity = storyLocationEntity;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            onDialogDismiss();
        }

        @Override
        public void onDenied() {
            onDialogDismiss();
            LogUtils.info(TAG, "MapFeaturePrivacyPermissionCallback, onDenied");
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            onDialogDismiss();
        }

        @Override
        public void onGranted() {
            onDialogDismiss();
            LogUtils.info(TAG, "LocationPrivacyPermissionCallback, onGranted");
            checkLocationPermission(storyLocationEntity);
        }

        private void onDialogDismiss() {
            mLocationAlertDialog = null;
            if (!isStoryResumed) {
                isStoryResumed = true;
                mIsStoryPaused = false;
                if (isResumed()) {
                    resumeStoryPlay();
                }
            }
        }
    }

    /**
     * Works like the location notice callback, but a grant first saves the map-change agreement,
     * so the new permission check goes straight to the map.
     */
    public class MapFeaturePrivacyPermissionCallback implements
            LocationAlertDialogManager.RequestLocationPermissionsCallback, DialogInterface.OnCancelListener,
            DialogInterface.OnDismissListener {
        private final StoryLocationEntity storyLocationEntity;
        private boolean isStoryResumed;

        public MapFeaturePrivacyPermissionCallback(@NonNull StoryLocationEntity storyLocationEntity) {
            this.storyLocationEntity = storyLocationEntity;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            onDialogDismiss();
        }

        @Override
        public void onDenied() {
            onDialogDismiss();
            LogUtils.info(TAG, "MapFeaturePrivacyPermissionCallback, onDenied");
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            onDialogDismiss();
        }

        @Override
        public void onGranted() {
            onDialogDismiss();
            LogUtils.info(TAG, "MapFeaturePrivacyPermissionCallback, onGranted");
            LocationPermissionPrivacyUtil.saveMapChangePrivacyAgree(mContext, true);
            checkLocationPermission(storyLocationEntity);
        }

        private void onDialogDismiss() {
            mMapFeatureAlertDialog = null;
            if (!isStoryResumed) {
                isStoryResumed = true;
                mIsStoryPaused = false;
                if (isResumed()) {
                    resumeStoryPlay();
                }
            }
        }
    }

    /**
     * Keeps weak references to live pages so the adapter does not keep fragments reachable. Real
     * pages are keyed by story index and looped duplicates by pager page position.
     */
    public class StoryMediaAdapter extends CircularFragmentAdapter {

        private final Map<Integer, WeakReference<StoryMediaUi>> storyPageMap = new ArrayMap<>();
        private final Map<Integer, WeakReference<StoryMediaUi>> fakeStoryPageMap = new ArrayMap<>();

        public StoryMediaAdapter(boolean enableInfiniteScroll) {
            // Children are managed by the child fragment manager, and only the current page
            // reaches the resumed state.
            super(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, enableInfiniteScroll);
        }

        @Override
        public int getItemCount() {
            // Zero when the list is null.
            return Optional.ofNullable(storyItems).map(List::size).orElse(0);
        }

        @NonNull
        @Override
        public Fragment getFragment(int position, int pagePosition, boolean isFakePage) {
            // Builds a new fragment on every call. Only StoryMediaUi pages are recorded, and each
            // is tagged as fake or real. Comment sync and the download check run each time one is
            // built.
            Fragment fragment = getMediaFragment(position);
            if (fragment instanceof StoryMediaUi) {
                StoryMediaUi ui = (StoryMediaUi) fragment;
                ui.setFakePage(isFakePage);
                if (isFakePage) {
                    fakeStoryPageMap.put(pagePosition, new WeakReference<>(ui));
                } else {
                    storyPageMap.put(position, new WeakReference<>(ui));
                }
                syncComments(position);
                checkDownloadStory(position);
            }
            return fragment;
        }

        @Override
        public long getItemId(int position) {
            // Returns a new id on every call from the shared static counter.
            return sMediaPageId++;
        }

        private Fragment getMediaFragment(int position) {
            // Image and video stories need a template; without one, or for an unknown type or
            // position, a blank Fragment is returned and no page is recorded. Stories waiting on a
            // download get the loading page.
            return CollectionHelper.getValueFromList(storyItems, position)
                    .map(storyItem -> {
                        if (storyItem.getType() == MtStoryType.IMAGE) {
                            if (storyItem.getTemplateModel() == null) {
                                return new Fragment();
                            }
                            return getImageFragment(storyItem, position);
                        } else if (storyItem.getType() == MtStoryType.VIDEO) {
                            if (storyItem.getTemplateModel() == null) {
                                return new Fragment();
                            }
                            return getVideoMediaFragment(storyItem, position);
                        } else if (storyItem.getType() == MtStoryType.RETRY_DOWNLOAD) {
                            return getLoadingFragment(storyItem, position);
                        }
                        return new Fragment();
                    }).orElse(new Fragment());
        }

        private Optional<StoryMediaUi> getFragment(int position) {
            // Only real pages are looked up. A missing or collected reference gives an empty
            // result, and every caller then does nothing.
            WeakReference<StoryMediaUi> ref = storyPageMap.get(position);
            if (ref != null) {
                return Optional.ofNullable(ref.get());
            }
            return Optional.empty();
        }

        private VideoMediaFragment getVideoMediaFragment(StoryItem storyItem, int position) {
            VideoMediaFragment f = new VideoMediaFragment();
            f.initValues(storyItem, position, mStoryUser.getUserId());
            f.setCallback(new StoryUserCallback());
            return f;
        }

        private StoryLoadingFragment getLoadingFragment(StoryItem storyItem, int position) {
            StoryLoadingFragment f = new StoryLoadingFragment();
            f.initValues(storyItem, position, mStoryUser.getUserId());
            f.setCallback(new StoryUserCallback());
            return f;
        }

        private ImageMediaFragment getImageFragment(StoryItem storyItem, int position) {
            ImageMediaFragment f = new ImageMediaFragment();
            f.initValues(storyItem, position, mStoryUser.getUserId());
            f.setCallback(new StoryUserCallback());
            return f;
        }

        @Override
        public void onFragmentDestroyed(@NonNull ViewGroup container, int position, @NonNull Object object,
                boolean isFakePage) {
            if (object instanceof Fragment) {
                // The fragment is removed immediately, even after state is saved, and its map
                // entry is dropped so it cannot be looked up later.
                getChildFragmentManager().beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
            }
            if (isFakePage) {
                fakeStoryPageMap.remove(position);
            } else {
                storyPageMap.remove(position);
            }
        }

        @Override
        public int getFragmentPosition(@NonNull Object object) {
            if (object instanceof StoryMediaUi) {
                StoryMediaUi ui = (StoryMediaUi) object;
                StoryItem storyItem = ui.getStoryItem();
                // A page is kept only if its story is still in the list, it is not a duplicate,
                // its type has not changed and it has loaded. It is then registered again at its
                // new index. For example, after a deletion moves a story from index 2 to 1, the
                // page takes index 1.
                int position = storyItems.indexOf(storyItem);
                ui.updatePosition(position);
                if (position != -1 && !ui.isFakePage() && !isStoryUpdated(storyItem, position)
                        && isStoryLoaded(storyItem)) {
                    storyPageMap.put(position, new WeakReference<>(ui));
                    return position;
                }
            }

            // Any other page is reported as not present, so the pager rebuilds it.
            return POSITION_NONE;
        }

        /**
         * True when the story at this index now has a different type, such as a page waiting on
         * download whose story has become an image.
         */
        private boolean isStoryUpdated(StoryItem storyItem, int position) {
            return CollectionHelper.getValueFromList(storyItems, position)
                    .map(it -> it.getType() != storyItem.getType()).orElse(false);
        }

        public void startStory(int position) {
            getFragment(position).ifPresent(StoryMediaUi::startStory);
        }

        public void stopStory(int position) {
            getFragment(position).ifPresent(StoryMediaUi::stopStory);
        }

        public void pauseStory(int position) {
            getFragment(position).ifPresent(StoryMediaUi::pauseStory);
        }

        public void resumeStory(int position) {
            getFragment(position).ifPresent(StoryMediaUi::resumeStory);
        }

        private void resetStory(int position) {
            // Only video pages can be reset.
            getFragment(position).ifPresent(storyMediaUi -> {
                if (storyMediaUi instanceof VideoMediaFragment) {
                    ((VideoMediaFragment) storyMediaUi).resetStory();
                }
            });
        }

        public void restartStory(int position) {
            getFragment(position).ifPresent(StoryMediaUi::restartStory);
        }

        private void disableStory(int position) {
            getFragment(position).ifPresent(StoryMediaUi::disableStory);
            // Disables the matching looped duplicates too: page 0 and page count+1 for a single
            // story, page count+1 for the first story, and page 0 for the last.
            if (position == 0 && getItemCount() == 1) {
                getFakeFragment(0).ifPresent(StoryMediaUi::disableStory);
                getFakeFragment(getItemCount() + 1).ifPresent(StoryMediaUi::disableStory);
                return;
            }
            if (position == 0) {
                getFakeFragment(getItemCount() + 1).ifPresent(StoryMediaUi::disableStory);
            } else if (position == getItemCount() - 1) {
                getFakeFragment(0).ifPresent(StoryMediaUi::disableStory);
            } else {
                LogUtils.info(TAG, "Not an end story.");
            }
        }

        private Optional<StoryMediaUi> getFakeFragment(int position) {
            WeakReference<StoryMediaUi> ref = fakeStoryPageMap.get(position);
            if (ref != null) {
                return Optional.ofNullable(ref.get());
            }
            return Optional.empty();
        }
    }
}
