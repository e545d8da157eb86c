/*
 * Shows the signed-in account's own stories in a three-column grid with full-width year header
 * rows, and loads older stories page by page through SelfStoryPresenter when the user drags or
 * over-scrolls past the top of the list. onCreate binds the presenter; onCreateView builds the
 * views, registers the network, EventBus and dispatcher listeners, then starts the first fetch.
 * Presenter results arrive in getSelfStoryResponse and publishedStoryResponse, which move to the
 * UI thread before touching the adapter. Media downloads are tracked in three maps keyed by
 * StoryMedia (in progress, failed and waiting, media to owning item), and failed ones are retried
 * when the network comes back. Static helpers that take the fragment as a parameter give the
 * nested and anonymous listener classes access to private state.
 */
package com.huawei.story.self.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.caas.messages.aidl.story.model.StoryDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.StoryMakePrivateEntity;
import com.huawei.caas.messages.aidl.story.model.StoryPublishEntity;
import com.huawei.caas.messages.aidl.story.model.ViewTimesEntity;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryMedia;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.story.event.StoryDeleteEvent;
import com.huawei.himsg.story.util.StoryUserUtil;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.utils.StoryDownload;
import com.huawei.himsg.utils.StoryFileUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.story.R;
import com.huawei.story.self.adapter.SelfStoryUserListAdapter;
import com.huawei.story.self.logic.SelfStoryContract;
import com.huawei.story.self.logic.SelfStoryPresenter;
import com.huawei.uikit.hwrecyclerview.widget.HwOnOverScrollListener;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.huawei.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A fragment for showing the archived stories in the archive list view for the current account
 */
public class UserSelfStoriesListFragment extends Fragment
        implements BaseView<SelfStoryPresenter, SelfStoryContract.View>, SelfStoryContract.View {
    private static final String TAG = UserSelfStoriesListFragment.class.getSimpleName();

    /**
     * The over-scroll velocity must be strictly greater than 30 before a load-more request is
     * sent, so a velocity of exactly 30 does nothing.
     */
    private static final float REFRESH_OVER_SCROLL_THRESHOLD = 30;
    /**
     * Number of grid columns; the span size lookup lets year header rows take all three of them.
     */
    private static final int STORY_GRID_SPAN = 3;
    /**
     * Passed as the orientation argument of GridLayoutManager, where 1 is RecyclerView's vertical
     * orientation.
     */
    private static final int DEFAULT_SPAN = 1;
    /**
     * Index in the reversed response list at which the leading year header is inserted.
     */
    private static final int FIRST_ITEM_POSITION = 0;

    // presenter
    private SelfStoryPresenter mSelfStoryPresenter;

    // archive list view
    private HwRecyclerView mSelfStoryRecyclerView;

    // custom adapter
    private SelfStoryUserListAdapter mSelfStoryListAdapter;

    // archive header(displays archive loading status)
    private LinearLayout mLoadingHeaderLayout;
    // header text showing either the past stories title or the add stories hint
    private TextView mHeaderTextView;

    /**
     * True from updateViewsOnRefresh until hideLoadMoreUi; while set, both scroll triggers refuse
     * to send another fetch, so only one request is in flight at a time.
     */
    private boolean mIsRefreshing;
    /**
     * Set by hideLoadMoreUi when a response carries a true flag and never reset in this class;
     * once true, no scroll gesture fetches more stories.
     */
    private boolean mIsArchiveLoadCompleted;
    // disable sync more at initial rendering of archive list
    private boolean mIsSyncMoreDisabled;
    /**
     * Captured in onCreate and used only to build the GridLayoutManager, so onCreate must run
     * before onCreateView.
     */
    private Context mContext;

    // map key:story media entity,value - story download object
    // this map will contain multiple downloads which are in progress
    private final Map<StoryMedia, StoryDownload> mDownloadMap = new HashMap<>();

    // map key:story media entity,value - story download object
    // this map contains pending downloads, which are failed
    private final Map<StoryMedia, StoryDownload> mDownloadPendingMap = new HashMap<>();

    // map key:story media entity,value - story item(archive entity)
    private final Map<StoryMedia, StoryItem> mMediaStoryItemsMap = new HashMap<>();

    /**
     * On regained connectivity the retry is posted to the UI thread; if the fragment has no
     * activity at that moment the retry is skipped and pending entries wait for the next
     * availability change.
     */
    private final NetworkStatusManager.NetworkStatusListener mNetworkListener =
            new NetworkStatusManager.NetworkStatusListener() {
                @Override
                public void onAvailableChange(boolean available) {
                    // Only a change to available triggers a retry; losing the network does nothing
                    // here.
                    if (available) {
                        Optional.ofNullable(getActivity())
                                .ifPresent(activity -> activity.runOnUiThread(
                                        UserSelfStoriesListFragment.this::retryPendingStoryDownload));
                    }
                }

                @Override
                public void onNetworkTypeChange(int changeType) {
                    // no implementation yet
                }
            };

    /**
     * download listener to notify download completion to UI
     */
    public static class StoryDownloadListener implements StoryDownload.DownloadCompleteListener,
            StoryDownload.DownloadFailedListener {
        /**
         * Held weakly so an unfinished download does not keep a destroyed fragment alive; every
         * callback checks the referent before using it.
         */
        private final WeakReference<UserSelfStoriesListFragment> selfStoryFragment;

        /**
         * Exact key used in the fragment's download maps, and the entry searched for and replaced
         * in the item's media list.
         */
        private final StoryMedia media;

        /**
         * Item whose media list receives the rewritten entry and whose row is refreshed
         * afterwards.
         */
        private final StoryItem storyItem;

        public StoryDownloadListener(UserSelfStoriesListFragment fragment, StoryMedia media, StoryItem storyItem) {
            selfStoryFragment = new WeakReference<>(fragment);
            this.media = media;
            this.storyItem = storyItem;
        }

        @Override
        public void onDownloadComplete(String imagePath) {
            // The in-progress entry is removed before the result is checked, so an empty path also
            // clears it; such media is not placed in the pending map and the network listener will
            // not retry it.
            removeMediaFromDownloadMap();
            List<StoryMedia> mediaList = storyItem.getMediaList();
            // An empty path or an item with no media ends the callback after logging.
            if (TextUtils.isEmpty(imagePath) || mediaList == null || mediaList.isEmpty()) {
                LogUtils.error(TAG, "Story media download failed!");
                return;
            }
            UserSelfStoriesListFragment selfStories = selfStoryFragment.get();
            if (selfStories == null) {
                return;
            }

            // The media list is changed on the UI thread, and only if the fragment is still active
            // by then.
            Optional.ofNullable(selfStories.getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
                if (!ActivityHelper.isFragmentActive(selfStories)) {
                    return;
                }

                // The downloaded path is passed through StoryFileUtils before being stored in the
                // new media entry.
                String localImagePath = StoryFileUtils.updateMomentMediaPath(imagePath);

                // contains and remove depend on StoryMedia equality; if the entry was already
                // replaced, nothing changes. The replacement copies ids, notes and thumbnail but
                // carries the new media path, and is appended at the end of the list rather than
                // at the old position.
                if (mediaList.contains(media)) {
                    mediaList.remove(media);
                    StoryMedia storyMedia = StoryMedia.newBuilder()
                            .mediaId(media.getMediaId())
                            .thumbId(media.getThumbId())
                            .mediaPath(localImagePath)
                            .notes(media.getNotes())
                            .thumbPath(media.getThumbPath())
                            .build();

                    mediaList.add(storyMedia);
                    storyItem.setMediaList(mediaList);
                    // The row is located by indexOf on the adapter's items; if the item is no
                    // longer there, no row is redrawn.
                    refreshStoryItem(selfStories, storyItem);
                }
            }));
        }

        /**
         * The map entry is removed only while ActivityHelper reports the fragment active.
         */
        private void removeMediaFromDownloadMap() {
            UserSelfStoriesListFragment selfStories = selfStoryFragment.get();
            if (ActivityHelper.isFragmentActive(selfStories)) {
                removeMediaEntry(selfStories, media);
            }
        }

        /**
         * A failed download is moved to the pending map so the same StoryDownload object can be
         * started again when the network returns.
         */
        @Override
        public void onDownloadFailed(int statusCode, String errorMsg) {
            UserSelfStoriesListFragment selfStories = selfStoryFragment.get();
            if (ActivityHelper.isFragmentActive(selfStories)) {
                moveMediaToPendingMap(selfStories, media);
            }
        }
    }

    /**
     * Runs on the main looper and is registered with CaasKitMsgDispatcher in onCreateView.
     * Messages with no payload, or arriving while the fragment is inactive, are dropped; each case
     * checks the payload type before casting, so a payload of the wrong type is ignored.
     */
    private final Handler mStoryCaasHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            Object data = msg.obj;
            if (data == null || !ActivityHelper.isFragmentActive(UserSelfStoriesListFragment.this)) {
                return;
            }
            switch (msg.what) {
                // story published
                case 1007:
                    if (data instanceof StoryPublishEntity) {
                        StoryPublishEntity storyPublishEntity = (StoryPublishEntity) data;
                        onStoryPublishedEvent(UserSelfStoriesListFragment.this,
                                storyPublishEntity.getTopicId(),
                                storyPublishEntity.getAccountId());
                    }
                    break;
                // story deleted
                case 1010:
                    if (data instanceof StoryDeleteEntity) {
                        StoryDeleteEntity storyDelete = (StoryDeleteEntity) data;
                        handleStoryDeleted(UserSelfStoriesListFragment.this,
                                storyDelete.getTopicId(),
                                storyDelete.getAccountId());
                    }
                    break;
                // story made private (archived)
                case 1025:
                    if (data instanceof StoryMakePrivateEntity) {
                        StoryMakePrivateEntity storyMakePrivate = (StoryMakePrivateEntity) data;
                        handleStoryArchived(UserSelfStoriesListFragment.this,
                                storyMakePrivate.getTopicId(),
                                storyMakePrivate.getAccountId());
                    }
                    break;
                // view times updated
                case 1028:
                    if (data instanceof ViewTimesEntity) {
                        // View count updates go straight to the adapter, which owns the per-row
                        // counts.
                        if (getSelfStoryListAdapter(UserSelfStoriesListFragment.this) != null) {
                            getSelfStoryListAdapter(UserSelfStoriesListFragment.this)
                                    .onReceiveViewTimesUpdate((ViewTimesEntity) data);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Public no-argument constructor, which Android needs to recreate the fragment.
     */
    public UserSelfStoriesListFragment() {

    }

    /**
     * Creates the presenter only when none is bound, so repeated calls are harmless; after
     * unbindPresenter sets it to null, a later call creates a fresh one.
     */
    @Override
    public void bindPresenter() {
        if (mSelfStoryPresenter == null) {
            // setting all the required attributes
            mSelfStoryPresenter = new SelfStoryPresenter();
            mSelfStoryPresenter.bindView(this);
        }
    }

    /**
     * Download the image
     *
     * @param storyItem - StoryItem containing the data
     * @param media - StoryMedia used for downloading the image(used in download callback for comparison)
     */
    public void downloadImage(StoryItem storyItem, StoryMedia media) {
        // Skips null input, items without a user, and media that already has a download in
        // progress (looked up through StoryMedia equality). The check covers only mDownloadMap,
        // not the pending map.
        if (storyItem == null || media == null || mDownloadMap.get(media) != null || storyItem.getUser() == null) {
            return;
        }
        // create a download object and pass the listeners for callback
        StoryDownloadListener listener = new StoryDownloadListener(this, media, storyItem);

        StoryDownload storyDownload = new StoryDownload(listener);
        storyDownload.setDownloadFailedListener(listener);
        storyDownload.download(media, storyItem.getTopicId(),
                storyItem.getPublishType(), storyItem.getUser().getId());

        // Both maps are filled after the download starts; mMediaStoryItemsMap is what a later
        // retry uses to recover topic id, publish type and user id.
        mDownloadMap.put(media, storyDownload);
        mMediaStoryItemsMap.put(media, storyItem);
    }

    /**
     * Moves the StoryDownload from in-progress to pending while keeping the media-to-item entry
     * the retry needs. If no in-progress entry exists, only a log is written and nothing becomes
     * pending, so that media is never retried.
     */
    private void addMediaToPendingMap(StoryMedia media) {
        StoryDownload failedDownload = mDownloadMap.get(media);
        if (failedDownload != null) {
            mDownloadPendingMap.put(media, failedDownload);
        } else {
            LogUtils.error(TAG, "Story media download failed!");
        }
        mDownloadMap.remove(media);
    }

    private void addRecyclerViewScrollListener() {
        mSelfStoryRecyclerView.addOverScrollListener(new HwOnOverScrollListener() {
            // Latch for each gesture: after one fetch, later onOverScrolled calls are ignored
            // until onOverScrollEnd clears it, so one long over-scroll sends only a single
            // request.
            private boolean isOverScrollRefreshDisabled;

            @Override
            public void onOverScrollStart() {
                // no implementation
            }

            @Override
            public void onOverScrolled(float overScrollVelocity) {
                if (isOverScrollRefreshDisabled) {
                    return;
                }
                // Example: velocity 45 with no refresh running, the archive not complete and a
                // bound presenter asks for stories after the adapter's last topic id; velocity 20
                // does nothing.
                boolean shouldRefresh = overScrollVelocity > REFRESH_OVER_SCROLL_THRESHOLD
                        && !isRefreshing(UserSelfStoriesListFragment.this)
                        && !isArchiveLoadCompleted(UserSelfStoriesListFragment.this)
                        && getSelfStoryPresenter(UserSelfStoriesListFragment.this) != null;
                if (shouldRefresh) {
                    // Set before showing the loading header and fetching, so callbacks later in
                    // the same gesture stop at the latch.
                    isOverScrollRefreshDisabled = true;
                    showRefreshingState(UserSelfStoriesListFragment.this);
                    getSelfStoryPresenter(UserSelfStoriesListFragment.this)
                            .getContract()
                            .fetchUserStory(getSelfStoryListAdapter(UserSelfStoriesListFragment.this)
                                    .getLastTopicId(), false);
                }
            }

            @Override
            public void onOverScrollEnd() {
                isOverScrollRefreshDisabled = false;
            }
        });
    }

    /**
     * Resolves the signed-in user through the group manager; if the manager or current user is
     * absent the Optional is empty and callers do nothing.
     */
    private Optional<String> getCurrentUserId() {
        return HiMsgManagerFactory.getGroupInstance()
                .flatMap(IGroupManager::getCurrentUser)
                .map(User::getId);
    }

    /**
     * Ignores an empty topic id, a story from another account and a topic already listed;
     * otherwise asks the presenter, whose answer comes back through publishedStoryResponse.
     */
    private void getNewStory(String topicId, String accountId) {
        if (TextUtils.isEmpty(topicId)) {
            return;
        }

        getCurrentUserId().ifPresent(userId -> {
            if (!TextUtils.equals(userId, accountId)) {
                return;
            }

            // Duplicate check on topic id, so a publish event for a story already shown sends no
            // request.
            Optional<StoryItem> storyOptional = mSelfStoryListAdapter.getSelfStoryList().stream()
                    .filter(item -> TextUtils.equals(topicId, item.getTopicId())).findAny();
            if (storyOptional.isPresent()) {
                return;
            }

            if (mSelfStoryPresenter != null) {
                mSelfStoryPresenter.getNewPublishedStory(topicId);
            }
        });
    }

    /**
     * Shows the header text again in place of the loading header only if a refresh was being
     * shown. When the completion flag is true it also stores the completion per user in shared
     * preferences, shows the "no more" toast only if the adapter holds stories, and turns on fling
     * and over-scroll.
     */
    private void hideLoadMoreUi(boolean isLoadCompleted) {
        // hide the header(refresh icon)
        if (mIsRefreshing) {
            mIsRefreshing = false;
            mLoadingHeaderLayout.setVisibility(View.INVISIBLE);
            mHeaderTextView.setVisibility(View.VISIBLE);
        }
        if (!isLoadCompleted) {
            return;
        }

        // Set before the user lookup, so paging stops even when no user id can be resolved.
        mIsArchiveLoadCompleted = true;
        Optional.ofNullable(this.getContext()).ifPresent(context -> getCurrentUserId().ifPresent(userId -> {
            if (TextUtils.isEmpty(userId)) {
                return;
            }

            // add end of list status in archive and cache
            SharedPreferencesUtils.put(context, "archive_load_completed" + userId, true);
            if (mSelfStoryListAdapter.getStoryCount() > 0) {
                HiToast.makeHiText(context, R.string.st_view_msg_no_more_story_hint, Toast.LENGTH_SHORT).show();
            }
            // Enables physical fling and over scroll once story history is fully loaded
            mSelfStoryRecyclerView.enablePhysicalFling(true);
            mSelfStoryRecyclerView.enableOverScroll(true);
        }));
    }

    /**
     * The first fetch uses an empty topic id and a true flag; the loading header is shown first,
     * so mIsRefreshing blocks scroll-triggered fetches until the response arrives.
     */
    private void initArchiveList() {
        if (mSelfStoryPresenter != null) {
            updateViewsOnRefresh();
            mSelfStoryPresenter.getContract().fetchUserStory("", true);
        }
    }

    /**
     * Builds the grid, the adapter, the span lookup and both scroll listeners. The adapter must
     * exist before the dispatcher handler or the scroll callbacks run, since they use it without a
     * null check.
     */
    private void initRecyclerView(View layout) {
        mSelfStoryRecyclerView = layout.findViewById(R.id.st_self_story_list_recyclerview);
        final GridLayoutManager gridLayoutManager =
                new GridLayoutManager(mContext, STORY_GRID_SPAN, DEFAULT_SPAN, false) {
            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler,
                                          RecyclerView.State state) {
                // dy - scrolled < 0 means an upward scroll was not fully used up, so the list hit
                // its top. Example: dy = -40, scrolled = -10 gives -30 and fetches; dy = -40,
                // scrolled = -40 gives 0 and does not; a downward dy can never pass.
                int scrolled = super.scrollVerticallyBy(dy, recycler, state);
                // if scrolling towards 1st item and 1st item not yet loaded, send request for more
                // history data
                boolean isFirstItemSelected = dy - scrolled < 0
                        && !isRefreshing(UserSelfStoriesListFragment.this)
                        && !isArchiveLoadCompleted(UserSelfStoriesListFragment.this)
                        && !isSyncMoreDisabled(UserSelfStoriesListFragment.this)
                        && getSelfStoryPresenter(UserSelfStoriesListFragment.this) != null;
                if (isFirstItemSelected) {
                    // The sync-more latch blocks further top-reached fetches until the scroll
                    // state returns to idle, and showRefreshingState also sets mIsRefreshing.
                    setSyncMoreDisabled(UserSelfStoriesListFragment.this, true);
                    showRefreshingState(UserSelfStoriesListFragment.this);
                    getSelfStoryPresenter(UserSelfStoriesListFragment.this)
                            .getContract()
                            .fetchUserStory(getSelfStoryListAdapter(UserSelfStoriesListFragment.this)
                                    .getLastTopicId(), false);
                }
                return scrolled;
            }
        };
        mSelfStoryRecyclerView.setLayoutManager(gridLayoutManager);
        mSelfStoryListAdapter = new SelfStoryUserListAdapter(this);
        mSelfStoryRecyclerView.setAdapter(mSelfStoryListAdapter);
        // Year header rows return the full span count (3) so they fill a whole row; every story
        // cell takes one column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (getSelfStoryListAdapter(UserSelfStoriesListFragment.this).getItemViewType(position)
                        == MtStoryType.YEAR_HEADER.getIndex()) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        addRecyclerViewScrollListener();
        initScrollbar(layout);
        // Disables over scroll by default, enables it when story history is fully loaded
        mSelfStoryRecyclerView.enableOverScroll(false);
        // Disables physical fling by default, enables it when story history is fully loaded
        mSelfStoryRecyclerView.enablePhysicalFling(false);
        // Clears the sync-more latch when scrolling stops, so the next drag to the top can request
        // another page.
        mSelfStoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    setSyncMoreDisabled(UserSelfStoriesListFragment.this, false);
                }
            }
        });
    }

    private void initScrollbar(View layout) {
        HwScrollbarView scrollbarListView = layout.findViewById(R.id.st_self_story_list_scrollbar);
        scrollbarListView.bringToFront();
        // Brought to the front so the scrollbar draws above the list, then bound so it follows the
        // list's scroll position.
        HwScrollbarHelper.bindRecyclerView(mSelfStoryRecyclerView, scrollbarListView);
    }

    // Binds the UI elements to the view
    private void initUiElements(View layout) {
        mHeaderTextView = layout.findViewById(R.id.st_self_story_header_tv);
        mLoadingHeaderLayout = layout.findViewById(R.id.st_self_story_loading_header);
    }

    /**
     * Redraws only the row of this item; the position comes from indexOf using StoryItem equality,
     * and an item not found leaves the list unchanged.
     */
    private void refreshUi(StoryItem storyItem) {
        if (mSelfStoryListAdapter == null || mSelfStoryListAdapter.getStoryItems() == null) {
            return;
        }
        int index = mSelfStoryListAdapter.getStoryItems().indexOf(storyItem);
        if (index != -1) {
            mSelfStoryListAdapter.notifyItemChanged(index);
        }
    }

    /**
     * Ignores an empty topic id and other accounts; the adapter then updates its archived state
     * for that topic. The header text is not updated here.
     */
    private void onStoryArchived(String topicId, String accountId) {
        if (TextUtils.isEmpty(topicId)) {
            return;
        }

        getCurrentUserId().ifPresent(userId -> {
            if (!TextUtils.equals(userId, accountId)) {
                return;
            }

            mSelfStoryListAdapter.onStoryArchived(topicId);
        });
    }

    /**
     * Same account filter as for archiving; the header text is refreshed afterwards because
     * removing a story can leave the list empty.
     */
    private void onStoryDeleted(String topicId, String accountId) {
        if (TextUtils.isEmpty(topicId)) {
            return;
        }

        getCurrentUserId().ifPresent(userId -> {
            if (!TextUtils.equals(userId, accountId)) {
                return;
            }

            mSelfStoryListAdapter.onStoryDeleted(topicId);
            updateHeaderText();
        });
    }

    private void registerStoryUpdateListener() {
        // The receiver key must match the one used in unRegisterStoryUpdateListener, or the
        // handler stays registered after the view is destroyed.
        CaasKitMsgDispatcher.getInstance().registerReceiver("receiver_archive_list", mStoryCaasHandler);
    }

    private void removeMediaFromMap(StoryMedia storyMedia) {
        mDownloadMap.remove(storyMedia);
        mMediaStoryItemsMap.remove(storyMedia);
    }

    /**
     * Runs each pending download again unless the media path already holds a valid image or no
     * owning item is known. Retried downloads go back into mDownloadMap, and the whole pending map
     * is cleared afterwards, including skipped entries. A retry that fails again re-enters the
     * pending map through the listener.
     */
    private void retryPendingStoryDownload() {
        for (Map.Entry<StoryMedia, StoryDownload> download : mDownloadPendingMap.entrySet()) {
            if (download == null || download.getKey() == null || download.getValue() == null) {
                continue;
            }
            StoryMedia media = download.getKey();
            StoryDownload storyDownload = download.getValue();
            if (media == null || storyDownload == null || CommonUtils.isValidImg(media.getMediaPath())) {
                continue;
            }
            StoryItem item = mMediaStoryItemsMap.get(media);
            if (item == null) {
                continue;
            }
            mDownloadMap.put(media, storyDownload);
            storyDownload.download(media, item.getTopicId(), item.getPublishType(), item.getUser().getId());
        }
        mDownloadPendingMap.clear();
    }

    @NonNull
    @Override
    public SelfStoryContract.View getContract() {
        return this;
    }

    /**
     * Turns one fetched page into adapter rows with year headers. After reversing, each item is
     * compared with the next one, and the last with the adapter's current first story. Example:
     * reversed [A 2021, B 2022, C 2022] with the adapter starting with a 2022 header and D 2022
     * gives [2021 header, A, 2022 header, B, C], and the adapter's own leading 2022 header is
     * removed.
     */
    private List<StoryItem> updateSelfStoryResponse(List<StoryItem> archiveList) {
        // Null or empty input yields an empty list, which getSelfStoryResponse treats as nothing
        // to add.
        if (archiveList == null || archiveList.isEmpty()) {
            return Collections.emptyList();
        }

        // Reverses the caller's list in place, so the presenter's list is changed too.
        Collections.reverse(archiveList);
        List<StoryItem> tempList = new ArrayList<>();
        for (int index = 0; index < archiveList.size(); index++) {
            Optional<StoryItem> responseStoryItem = CollectionHelper.getValueFromList(archiveList, index);
            if (!responseStoryItem.isPresent()) {
                continue;
            }
            Optional<StoryItem> oldStoryItem;
            // For the last item the comparison is with the adapter's first story rather than with
            // an item of this page.
            if (index == archiveList.size() - 1) {
                oldStoryItem = mSelfStoryListAdapter.getFirstStoryInList();
            } else {
                oldStoryItem = CollectionHelper.getValueFromList(archiveList, index + 1);
            }
            // Every non-empty page starts with a year header for its first item, even a page of
            // one story.
            if (index == FIRST_ITEM_POSITION) {
                StoryItem firstStoryItem = responseStoryItem.get();
                StoryItem yearHeaderStory = mSelfStoryListAdapter.setYearHeader(firstStoryItem);
                tempList.add(yearHeaderStory);
            }
            tempList.add(responseStoryItem.get());
            if (!oldStoryItem.isPresent()) {
                continue;
            }

            // Between items of the page a header is added for the next item's year when the year
            // changes. At the end of the page, a match with the adapter's first story means the
            // adapter's leading header is a duplicate.
            boolean isDifferentYear = index != archiveList.size() - 1
                    && StoryUserUtil.isDifferentYear(responseStoryItem.get(), oldStoryItem.get());
            boolean isSameYear = index == archiveList.size() - 1
                    && !StoryUserUtil.isDifferentYear(responseStoryItem.get(), oldStoryItem.get());
            if (isDifferentYear) {
                StoryItem yearHeader = mSelfStoryListAdapter.setYearHeader(oldStoryItem.get());
                tempList.add(yearHeader);
            } else if (isSameYear) {
                // The adapter's leading header is removed only if its first row really is a year
                // header; otherwise only a log is written.
                if (mSelfStoryListAdapter.getStoryItems().isEmpty()) {
                    LogUtils.info(TAG, "Story item not available");
                } else if (mSelfStoryListAdapter.getStoryItems().get(0).getType() == MtStoryType.YEAR_HEADER) {
                    mSelfStoryListAdapter.getStoryItems().remove(0);
                    mSelfStoryListAdapter.notifyItemRemoved(0);
                } else {
                    LogUtils.info(TAG, "Year Header not available");
                }
            } else {
                LogUtils.info(TAG, "Year Header not available");
            }
        }

        return tempList;
    }

    /**
     * Shows the "add stories" text when the adapter has no own stories and the "past stories"
     * title otherwise.
     */
    private void updateHeaderText() {
        List<StoryItem> selfStoryList = mSelfStoryListAdapter.getSelfStoryList();
        if (selfStoryList == null || selfStoryList.isEmpty()) {
            mHeaderTextView.setText(R.string.st_self_add_stories_header);
        } else {
            mHeaderTextView.setText(R.string.st_self_past_stories_header);
        }
    }

    /**
     * Marks a refresh as running and swaps the header text for the loading header; hideLoadMoreUi
     * reverses both.
     */
    private void updateViewsOnRefresh() {
        mIsRefreshing = true;
        // show loading bar
        mLoadingHeaderLayout.setVisibility(View.VISIBLE);
        mHeaderTextView.setVisibility(View.INVISIBLE);
    }

    private void unRegisterStoryUpdateListener() {
        CaasKitMsgDispatcher.getInstance().unregisterReceiver("receiver_archive_list");
    }

    /**
     * Detaches the view from the presenter and drops it, so later static presenter lookups return
     * null and the scroll triggers stop fetching.
     */
    @Override
    public void unbindPresenter() {
        if (mSelfStoryPresenter != null) {
            mSelfStoryPresenter.unBindView();
            mSelfStoryPresenter = null;
        }
    }

    /**
     * Show loading header
     *
     * @param self instance of current fragment
     */
    public static void showRefreshingState(UserSelfStoriesListFragment self) {
        self.updateViewsOnRefresh();
    }

    /**
     * get log tag for current class
     *
     * @return unique tag name for logger
     */
    public static String getLogTag() {
        return TAG;
    }

    /**
     * Handle on story archived event
     *
     * @param self instance of current class
     * @param topicId unique story identifier
     * @param accountId current account id
     */
    public static void handleStoryArchived(UserSelfStoriesListFragment self, String topicId,
                                           String accountId) {
        self.onStoryArchived(topicId, accountId);
    }

    /**
     * Handle on story deleted event
     *
     * @param self instance of current class
     * @param topicId unique story identifier
     * @param accountId current account id
     */
    public static void handleStoryDeleted(UserSelfStoriesListFragment self, String topicId, String accountId) {
        self.onStoryDeleted(topicId, accountId);
    }

    /**
     * is current account archive load completed
     *
     * @param self instance of current fragment
     * @return returns true if recent archived story is fully loaded
     */
    public static boolean isArchiveLoadCompleted(UserSelfStoriesListFragment self) {
        return self.mIsArchiveLoadCompleted;
    }

    /**
     * Check if fragment is in refreshing state(loading header) or not
     *
     * @param self instance of current fragment
     * @return returns if current fragment is in refreshing state
     */
    public static boolean isRefreshing(UserSelfStoriesListFragment self) {
        return self.mIsRefreshing;
    }

    /**
     * adapter class for archive list ui
     *
     * @param self instance of current fragment
     * @return returns the self story list adapter
     */
    public static SelfStoryUserListAdapter getSelfStoryListAdapter(UserSelfStoriesListFragment self) {
        return self.mSelfStoryListAdapter;
    }

    /**
     * presenter for MVP self story archive list fragment
     *
     * @param self instance of current fragment
     * @return returns the self story MVP presenter
     */
    public static SelfStoryPresenter getSelfStoryPresenter(UserSelfStoriesListFragment self) {
        return self.mSelfStoryPresenter;
    }

    /**
     * is sync more disabled
     *
     * @param self instance of current fragment
     * @return returns if sync more is currently disabled
     */
    public static boolean isSyncMoreDisabled(UserSelfStoriesListFragment self) {
        return self.mIsSyncMoreDisabled;
    }

    /**
     * set sync more disabled status
     *
     * @param self instance of current fragment
     * @param disabled true to disable sync more
     */
    public static void setSyncMoreDisabled(UserSelfStoriesListFragment self, boolean disabled) {
        self.mIsSyncMoreDisabled = disabled;
    }

    /**
     * Move media entry to pending media map
     *
     * @param self instance of current fragment
     * @param media storyMedia entry to move
     */
    public static void moveMediaToPendingMap(UserSelfStoriesListFragment self, StoryMedia media) {
        self.addMediaToPendingMap(media);
    }

    /**
     * Get new story on event trigger
     *
     * @param self instance of current fragment
     * @param topicId unique story identifier
     * @param accountId unique account identifier
     */
    public static void onStoryPublishedEvent(UserSelfStoriesListFragment self, String topicId,
                                             String accountId) {
        self.getNewStory(topicId, accountId);
    }

    /**
     * Refresh archive list item
     *
     * @param self instance of current fragment
     * @param storyItem story entity to refresh
     */
    public static void refreshStoryItem(UserSelfStoriesListFragment self, StoryItem storyItem) {
        self.refreshUi(storyItem);
    }

    /**
     * Remove media entity from the download map
     *
     * @param self instance of current fragment
     * @param storyMedia StoryMedia entity to remove from map
     */
    public static void removeMediaEntry(UserSelfStoriesListFragment self, StoryMedia storyMedia) {
        self.removeMediaFromMap(storyMedia);
    }

    /**
     * Runs the same pending-download retry as the network listener, on the caller's thread.
     */
    public static void retryPendingDownloads(UserSelfStoriesListFragment self) {
        self.retryPendingStoryDownload();
    }

    /**
     * May be called off the UI thread, so the work is posted there and dropped if the fragment is
     * no longer active. The header text is updated even for an empty page, and isFirstRequest is
     * what hideLoadMoreUi treats as load completion, so a true value ends paging.
     */
    @Override
    public void getSelfStoryResponse(List<StoryItem> storyItemResponseList, boolean isFirstRequest) {
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
            if (!ActivityHelper.isFragmentActive(this)) {
                return;
            }

            List<StoryItem> storyItems = updateSelfStoryResponse(storyItemResponseList);
            if (!storyItems.isEmpty()) {
                mSelfStoryListAdapter.updateSelfStory(mSelfStoryRecyclerView, storyItems);
            }
            updateHeaderText();
            hideLoadMoreUi(isFirstRequest);
        }));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is bound here, before onCreateView, so initArchiveList finds it and sends
        // the first fetch.
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        bindPresenter();
        mContext = this.getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Views and adapter are created before any listener is registered, and the first fetch is
        // sent after the network and EventBus listeners are registered.
        View layout = inflater.inflate(R.layout.st_self_story_fragment, container, false);
        initUiElements(layout);
        initRecyclerView(layout);
        NetworkStatusManager.getInstance().addNetworkStatusListener(mNetworkListener);
        EventUtils.eventBusRegister(this);
        initArchiveList();
        registerStoryUpdateListener();
        return layout;
    }

    @Override
    public void onDestroy() {
        // Drops the presenter and all download bookkeeping; downloads still running will find no
        // live fragment or an empty map when their callbacks run.
        super.onDestroy();
        // clear the presenter from memory
        unbindPresenter();
        // clear the maps from memory
        mDownloadMap.clear();
        mMediaStoryItemsMap.clear();
        mDownloadPendingMap.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listeners added in onCreateView; EventBus is unregistered only when
        // registered, so an extra call does nothing.
        NetworkStatusManager.getInstance().removeNetworkStatusListener(mNetworkListener);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unRegisterStoryUpdateListener();
    }

    /**
     * Delivered on the main thread; the archived flag routes the event to the archive or the
     * delete handling, and events without a topic id are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoryDeleteEvent(StoryDeleteEvent storyDeleteEvent) {
        if (storyDeleteEvent != null && !TextUtils.isEmpty(storyDeleteEvent.getTopicId())) {
            if (storyDeleteEvent.isArchived()) {
                onStoryArchived(storyDeleteEvent.getTopicId(), storyDeleteEvent.getAccountId());
            } else {
                onStoryDeleted(storyDeleteEvent.getTopicId(), storyDeleteEvent.getAccountId());
            }
        }
    }

    @Override
    public void publishedStoryResponse(StoryItem storyItem) {
        // Invalid story types are filtered out before posting to the UI thread. The topic id is
        // checked again there, so a story already in the list is not added twice.
        if (storyItem != null && StoryUtils.isValidStoryType(storyItem.getType())) {
            Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
                if (!ActivityHelper.isFragmentActive(this)) {
                    return;
                }

                Optional<StoryItem> storyOptional = mSelfStoryListAdapter.getSelfStoryList().stream()
                        .filter(item -> TextUtils.equals(storyItem.getTopicId(), item.getTopicId())).findAny();
                if (storyOptional.isPresent()) {
                    return;
                }

                mSelfStoryListAdapter.addNewPublishedStory(storyItem);
                updateHeaderText();
            }));
        }
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
    }
}
