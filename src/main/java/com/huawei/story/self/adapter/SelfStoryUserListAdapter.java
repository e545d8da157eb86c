/*
 * Backs a RecyclerView of the user's own stories with one mutable list, mStoryItem, that mixes
 * year-header entries, story entries and an add-card entry, each told apart by its MtStoryType.
 * The type's index doubles as the view type, so onCreateViewHolder picks the layout and
 * onBindViewHolder fills it, showing per-story date labels and images and asking the
 * weak-referenced fragment to download media when no image path is usable. New pages of stories
 * are merged at the front through updateSelfStory, while a freshly published story goes in just
 * before the final entry, with year headers added where the year changes. Event callbacks for view
 * counts, archiving and deletion find entries by topicId and edit the same list.
 */
package com.huawei.story.self.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.caas.messages.aidl.story.model.ViewTimesEntity;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryMedia;
import com.huawei.himsg.model.story.StoryUserItem;
import com.huawei.himsg.story.util.StoryTimeUtils;
import com.huawei.himsg.story.util.StoryUserUtil;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.story.R;
import com.huawei.story.self.adapter.holder.SelfStoryUserHolder;
import com.huawei.story.self.ui.UserSelfStoriesListFragment;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 我的故事适配器
 *
 */

public class SelfStoryUserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SelfStoryUserListAdapter";

    /**
     * Pattern for the per-story date label, for example month 3 day 7 prints as 03/07.
     */
    private static final String DATE_DISPLAY_PATTERN = "MM/dd";

    /**
     * Pattern for year-header text, which takes the year from the header entry's createTime.
     */
    private static final String YEAR_DISPLAY_PATTERN = "yyyy";

    /**
     * Used both as the list index where merged batches are inserted and as the fallback scroll
     * position.
     */
    private static final int FIRST_STORY_INDEX = 0;

    /**
     * Count of entries removed together when a deleted story takes its lone year header with it.
     */
    private static final int STORY_ITEM_TWO = 2;

    /**
     * Taken once from the fragment at construction and reused for inflating, image loading and
     * click actions.
     */
    private final Context mContext;

    /**
     * Order matters: binding compares each story's date with the entry just before it, and
     * addNewPublishedStory assumes the last slot holds an entry that must stay last.
     */
    private final List<StoryItem> mStoryItem = new ArrayList<>();

    /**
     * Held weakly so the adapter does not keep the fragment alive; every use checks get() for
     * null.
     */
    private final WeakReference<UserSelfStoriesListFragment> mFragment;

    public SelfStoryUserListAdapter(@NonNull UserSelfStoriesListFragment fragment) {
        mContext = fragment.getContext();
        mFragment = new WeakReference<>(fragment);
    }

    /**
     * Holder for the add-card row; it has no fields, and its click handling is attached in
     * onBindViewHolder.
     */
    public static class SelfStoriesBaseHolder extends RecyclerView.ViewHolder {
        public SelfStoriesBaseHolder(final View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for a row that shows only a year; the static getter gives the adapter access to the
     * private text view.
     */
    public static class YearHeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView yearHeader;

        public YearHeaderViewHolder(final View itemView) {
            super(itemView);
            yearHeader = itemView.findViewById(R.id.st_self_story_year_header_view);
        }

        public static TextView getYearHeader(YearHeaderViewHolder holder) {
            return holder.yearHeader;
        }
    }

    /**
     * Returns 0 when the layout manager is not a GridLayoutManager, so restoring scroll then
     * targets the top.
     */
    private int findFirstVisibleItemPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager)layoutManager).findFirstVisibleItemPosition();
        }
        return FIRST_STORY_INDEX;
    }

    private StoryItem getAddStoryItem() {
        StoryItem storyItem = new StoryItem();
        storyItem.setType(MtStoryType.ADD_CARD);
        return storyItem;
    }

    /**
     * The target size is read from the view's current width and height, so it reflects the last
     * layout pass; failed loads show the placeholder drawable.
     */
    private void loadImg(String thumbPath, ImageView image) {
        RequestOptions options = new RequestOptions()
                .error(R.drawable.ic_ms_temp_image_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Size thumSize = new Size(image.getWidth(), image.getHeight());
        CommonUtils.loadImageWithGlide(mContext, thumbPath, options, image, thumSize);
    }

    /**
     * Does nothing for any layout manager other than GridLayoutManager.
     */
    private void scrollToPositionWithOffset(RecyclerView recyclerView, int position, int offset) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager)layoutManager).scrollToPositionWithOffset(position, offset);
        }
    }

    private void setDateAndMonth(@NonNull SelfStoryUserHolder holder, long time) {
        holder.getTvDate().setText(StoryTimeUtils.getDateToString(time, DATE_DISPLAY_PATTERN));
    }

    /**
     * 设置日期和月份
     *
     * @param selfStoryUserHolder 故事holder对象
     * @param position 位置
     * @param date 日期
     * @param createTime 创建时间
     */
    private void setDateOnView(SelfStoryUserHolder selfStoryUserHolder, int position, LocalDate date, long createTime) {
        // For a later row the label is hidden when the previous entry is a story from the same
        // day, so one label heads each day's run of stories.
        if (position > 0) {
            Optional<StoryItem> previousItem;
            LocalDate previousDate;
            try {
                previousItem = CollectionHelper.getValueFromList(mStoryItem, position - 1);
                previousDate = previousItem.isPresent() ? Instant
                        .ofEpochMilli(previousItem.get().getCreateTime().longValue())
                        .atZone(ZoneId.systemDefault()).toLocalDate() : null;
            } catch (DateTimeException ignored) {
                // If the previous entry's time cannot be converted, the method returns and leaves
                // the label's visibility as it was.
                return;
            }
            if (StoryTimeUtils.isSameDate(date, previousDate) && StoryUtils.isValidStoryType(previousItem.get().getType())) {
                selfStoryUserHolder.getSelfStoriesDateLayout().setVisibility(View.GONE);
            } else {
                if (date != null) {
                    selfStoryUserHolder.getSelfStoriesDateLayout().setVisibility(View.VISIBLE);
                    setDateAndMonth(selfStoryUserHolder, createTime);
                } else {
                    selfStoryUserHolder.getSelfStoriesDateLayout().setVisibility(View.GONE);
                }
            }
        } else {
            // The first row has no predecessor, so it shows its label whenever its own date could
            // be computed.
            if (date != null) {
                setDateAndMonth(selfStoryUserHolder, createTime);
                selfStoryUserHolder.getSelfStoriesDateLayout().setVisibility(View.VISIBLE);
            } else {
                selfStoryUserHolder.getSelfStoriesDateLayout().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only touches visibility when the current state differs from the wanted one. While
     * downloading, the image is made INVISIBLE rather than GONE, so it keeps its layout space.
     */
    private void setProgressBarVisibility(boolean inDownLoading, SelfStoryUserHolder selfStoryUserHolder) {
        View loadingLayout = selfStoryUserHolder.getProgressBarLayout();
        View imageView = selfStoryUserHolder.getSelfStoryImage();
        if (inDownLoading && (loadingLayout.getVisibility() != View.VISIBLE || imageView.getVisibility() == View.VISIBLE)) {
            loadingLayout.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
        }
        if (!inDownLoading && (loadingLayout.getVisibility() != View.GONE || imageView.getVisibility() != View.VISIBLE)) {
            loadingLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    private void setStoryImageView(SelfStoryUserHolder selfStoryUserHolder, StoryItem storyItem) {
        if (storyItem == null) {
            return;
        }
        List<StoryMedia> storyMediaList = storyItem.getMediaList();
        if (CollectionHelper.isEmpty(storyMediaList)) {
            return;
        }
        // Prefers a media entry whose notes equal "preview"; otherwise the first media entry is
        // used.
        StoryMedia storyMedia = storyMediaList.stream()
                .filter(media -> TextUtils.equals(media.getNotes(), "preview"))
                .findAny()
                .orElse(storyMediaList.get(0));
        if (CommonUtils.isValidImg(storyMedia.getMediaPath())) {
            // 1. 如果存在原图地址，加载原图。
            loadImg(storyMedia.getMediaPath(), selfStoryUserHolder.getSelfStoryImage());
            setProgressBarVisibility(false, selfStoryUserHolder);
        } else if (CommonUtils.isValidImg(storyMedia.getThumbPath())) {
            // 2. 如果不存在原图地址，判断是否存在缩略图地址，如果存在走缩略图逻辑。
            loadImg(storyMedia.getThumbPath(), selfStoryUserHolder.getSelfStoryImage());
            setProgressBarVisibility(false, selfStoryUserHolder);
        } else {
            // 3. 既非缩略也无原图，那么开始下载原图。
            downloadImage(storyItem, storyMedia);
            setProgressBarVisibility(true, selfStoryUserHolder);
        }
    }

    private void downloadImage(StoryItem storyItem, StoryMedia storyMedia) {
        // If the fragment has already been collected, the download request is dropped without
        // notice.
        UserSelfStoriesListFragment userSelfStoriesListFragment = mFragment.get();
        if (userSelfStoriesListFragment != null) {
            userSelfStoriesListFragment.downloadImage(storyItem, storyMedia);
        }
    }

    /**
     * The date stays null when conversion fails, and setDateOnView then hides the label for the
     * first row or a row that starts a new day.
     */
    private void setStoryItemsToView(SelfStoryUserHolder selfStoryUserHolder, int position, StoryItem storyItem) {
        setStoryImageView(selfStoryUserHolder, storyItem);
        setStoryVideoView(selfStoryUserHolder, storyItem);
        LocalDate startDate = null;
        try {
            startDate = Instant
                    .ofEpochMilli(storyItem.getCreateTime())
                    .atZone(ZoneId.systemDefault())
                    .toLocalDate();
        } catch (DateTimeException | ArithmeticException e) {
            LogUtils.error(TAG, "Couldn't convert date");
        }
        setDateOnView(selfStoryUserHolder, position, startDate, storyItem.getCreateTime());
    }

    /**
     * Only VIDEO stories show the video marker; every other type hides it, so a recycled holder is
     * reset.
     */
    private void setStoryVideoView(SelfStoryUserHolder selfStoryUserHolder, StoryItem storyItem) {
        if (storyItem == null) {
            return;
        }
        if (storyItem.getType() == MtStoryType.VIDEO) {
            selfStoryUserHolder.getVideoView().setVisibility(View.VISIBLE);
        } else {
            selfStoryUserHolder.getVideoView().setVisibility(View.GONE);
        }
    }

    /**
     * Items already in the list (by equals) are dropped, so a repeated page adds nothing. The
     * scroll position is captured before inserting, so the rows the user was looking at stay put
     * after items are added above them.
     */
    private void updateSelfStoryInternal(HwRecyclerView recyclerView, List<StoryItem> storyItems) {
        List<StoryItem> finalList = storyItems.stream().filter(item -> !mStoryItem.contains(item))
                .collect(Collectors.toList());
        View view = recyclerView.getChildAt(FIRST_STORY_INDEX);
        int topHeight = view == null ? 0 : view.getTop();
        // When the first visible child is a year header but the list's first entry is not a
        // header, the header's height is added to the saved offset.
        if (view != null && recyclerView.getChildViewHolder(view) instanceof YearHeaderViewHolder){
            Optional<StoryItem> storyItem = CollectionHelper.getValueFromList(mStoryItem, FIRST_STORY_INDEX);
            if (storyItem.isPresent() && storyItem.get().getType() != MtStoryType.YEAR_HEADER){
                topHeight += view.getHeight();
            }
        }
        // Read before the insert, so it still points at the old first visible entry.
        int topPos = findFirstVisibleItemPosition(recyclerView);
        mStoryItem.addAll(FIRST_STORY_INDEX, finalList);
        notifyItemRangeInserted(FIRST_STORY_INDEX, finalList.size());
        // The first old entry now sits right after the new ones and may need a new date label, so
        // it is rebound.
        updateStoryCard(finalList.size());
        // Example: 3 new items with entry 5 formerly first visible scrolls to entry 8, which is
        // the same entry after the shift.
        scrollToPositionWithOffset(recyclerView, topPos + finalList.size(), topHeight);
    }

    /**
     * A story's date label depends on the entry before it, so the entry at the given index is
     * rebound when the entry above it has changed.
     */
    private void updateStoryCard(int newAddItemCount) {
        // 该位置为有效故事时刷新该条目
        Optional<StoryItem> addCardItem = CollectionHelper.getValueFromList(mStoryItem, newAddItemCount);
        addCardItem.ifPresent(storyItem -> {
            if (StoryUtils.isValidStoryType(storyItem.getType())) {
                notifyItemChanged(newAddItemCount);
            }
        });
    }

    /**
     * New stories go just before the final entry. Example: [header, s1, last] with a story from
     * another year becomes [header, s1, header2, new, last]. It relies on at least one entry being
     * present, since index getItemCount() - 1 is used.
     */
    public void addNewPublishedStory(StoryItem publishedStoryItem) {
        if (publishedStoryItem == null) {
            return;
        }
        // With only one entry there is no header yet, so one is created from the published story's
        // time and placed first.
        if (getItemCount() == 1) {
            mStoryItem.add(FIRST_STORY_INDEX, setYearHeader(publishedStoryItem));
            notifyItemInserted(FIRST_STORY_INDEX);
        }
        // A header is added only when the year differs from the current last story; otherwise the
        // new story joins that year's group.
        getLastStoryInList().ifPresent(lastStoryItem -> {
            if (StoryUserUtil.isDifferentYear(lastStoryItem, publishedStoryItem)) {
                int insertIndex = getItemCount() - 1;
                mStoryItem.add(insertIndex, setYearHeader(publishedStoryItem));
                notifyItemInserted(insertIndex);
            }
        });
        // Recomputed after any header insert, so the story lands after the header and before the
        // final entry.
        int lastIndex = getItemCount() - 1;
        mStoryItem.add(lastIndex, publishedStoryItem);
        notifyItemInserted(lastIndex);
    }

    /**
     * 获取列表中的第一个故事
     *
     * @return 列表中的第一个故事
     */
    public Optional<StoryItem> getFirstStoryInList() {
        return mStoryItem.stream()
                .filter(story -> StoryUtils.isValidStoryType(story.getType()))
                .findFirst();
    }

    @Override
    public int getItemCount() {
        return mStoryItem.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position outside the list falls back to the IMAGE type, which is bound as a normal
        // story row.
        return CollectionHelper.getValueFromList(mStoryItem, position)
                .map(storyItem -> storyItem.getType().getIndex())
                .orElse(MtStoryType.IMAGE.getIndex());
    }

    /**
     * 获取列表中的最后一个故事
     *
     * @return 列表中的最后一个故事
     */
    public Optional<StoryItem> getLastStoryInList() {
        // Keeps the last matching entry by replacing the accumulator with each newer one.
        return mStoryItem.stream()
                .filter(story -> StoryUtils.isValidStoryType(story.getType()))
                .reduce((a, b) -> b);
    }

    /**
     * 获取故事列表中第一个有效故事的topicId
     *
     * @return 故事列表中第一个有效故事的topicId，没有时为空字符串
     */
    public String getLastTopicId() {
        return mStoryItem.stream()
                .filter(item -> StoryUtils.isValidStoryType(item.getType()))
                .findFirst()
                .map(StoryItem::getTopicId)
                .orElse("");
    }

    /**
     * 获取自己series故事列表
     *
     * @return 自己series故事列表
     */
    public List<StoryItem> getSelfStoryList() {
        return mStoryItem.stream().filter(item -> StoryUtils.isValidStoryType(item.getType()))
                .collect(Collectors.toList());
    }

    /**
     * 获取自己故事列表的大小
     *
     * @return 自己故事列表的大小
     */
    public int getStoryCount() {
        return (int) mStoryItem.stream()
                .filter(item -> StoryUtils.isValidStoryType(item.getType()))
                .count();
    }

    /**
     * Returns the adapter's own list; changes made through it bypass the notify calls, so callers
     * must notify the adapter themselves.
     */
    public List<StoryItem> getStoryItems() {
        return mStoryItem;
    }

    /**
     * Returns a list with exactly one StoryUserItem that wraps the given user and every valid-type
     * story.
     */
    public List<StoryUserItem> getStoryUserList(@NonNull User user) {
        List<StoryUserItem> storyItem = new ArrayList<>();
        StoryUserItem storyUserItem = new StoryUserItem();
        storyUserItem.setUser(user);
        storyUserItem.setUserId(user.getId());
        storyUserItem.addStoryItems(mStoryItem.stream()
                .filter(storyItem2 -> StoryUtils.isValidStoryType(storyItem2.getType()))
                .collect(Collectors.toList()));
        storyItem.add(storyUserItem);
        return storyItem;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SelfStoryUserHolder) {
            SelfStoryUserHolder selfStoryUserHolder = (SelfStoryUserHolder) holder;
            // The holder is told its position so it can refer back to this adapter's entry.
            selfStoryUserHolder.setStoryPosition(position);
            CollectionHelper.getValueFromList(mStoryItem, position).ifPresent(storyItem -> {
                // Clipping to the outline makes the image follow the root layout's outline shape.
                selfStoryUserHolder.getRootLayout().setClipToOutline(true);
                setStoryItemsToView(selfStoryUserHolder, position, storyItem);
            });
        } else if (holder instanceof YearHeaderViewHolder) {
            YearHeaderViewHolder yearHeaderViewHolder = (YearHeaderViewHolder) holder;
            CollectionHelper.getValueFromList(mStoryItem, position).ifPresent(storyItem -> {
                try {
                    // A time that cannot be formatted leaves the previous year text in place and
                    // only logs.
                    YearHeaderViewHolder.getYearHeader(yearHeaderViewHolder).setText(String.valueOf(
                            StoryTimeUtils.getDateToString(storyItem.getCreateTime().longValue(), YEAR_DISPLAY_PATTERN)));
                } catch (DateTimeException | ArithmeticException e) {
                    LogUtils.error(TAG, "Couldn't convert date");
                }
            });
        } else if (holder instanceof SelfStoriesBaseHolder) {
            // The listener is attached only while the fragment is active; duplicate clicks are
            // ignored, and a normal click starts the tips session and then media capture.
            if (ActivityHelper.isFragmentActive(mFragment.get())) {
                holder.itemView.setOnClickListener(new NoDuplicateClickListener() {
                    @Override
                    public void onDuplicateClick() {
                    }

                    @Override
                    public void onNormalClick(final View v) {
                        StoryUtils.initTipsSession(mContext);
                        StoryUtils.setMediaModeAndCapture(mContext);
                    }
                });
            }
        } else {
            LogUtils.error(TAG, "Invalid holder type");
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is a MtStoryType index, so this reverses getItemViewType. Any type other
        // than ADD_CARD or YEAR_HEADER gets the story layout.
        MtStoryType storyType = MtStoryType.getEnumByIndex(viewType);
        switch (storyType) {
            case ADD_CARD:
                final View addView = LayoutInflater.from(mContext)
                        .inflate(R.layout.st_self_stories_add_stories_item, parent, false);
                return new SelfStoriesBaseHolder(addView);

            case YEAR_HEADER:
                final View yearHeader = LayoutInflater.from(mContext)
                        .inflate(R.layout.st_self_stories_list_year_header, parent, false);
                return new YearHeaderViewHolder(yearHeader);

            default:
                break;
        }
        final View view = LayoutInflater.from(mContext)
                .inflate(R.layout.st_self_stories_item_list, parent, false);
        return new SelfStoryUserHolder(view, this);
    }

    /**
     * 故事浏览量更新事件接收
     *
     * @param viewTimesEntity 浏览量
     */
    public void onReceiveViewTimesUpdate(ViewTimesEntity viewTimesEntity) {
        if (StoryUtils.isInvalidViewTimesEntity(viewTimesEntity)) {
            return;
        }
        // Only the first match found is updated, and no notify is made, so the new count shows
        // when the row is next bound.
        mStoryItem.stream()
                .filter(item -> TextUtils.equals(viewTimesEntity.getTopicId(), item.getTopicId()))
                .findAny()
                .ifPresent(item -> item.setViewCount(viewTimesEntity.getViewTimes()));
    }

    public void onStoryArchived(String topicId) {
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        // Sets the policy value on the matching entry in place; the row is not redrawn here.
        mStoryItem.stream().filter(item -> TextUtils.equals(topicId, item.getTopicId()))
                .findAny()
                .ifPresent(item -> item.setPrivatePolicy(3));
    }

    /**
     * Removal uses the story's index. In the two-entry case the later index is removed first, so
     * the earlier index is still correct. Example: [header, s1, last] deleting s1 at 1 finds no
     * valid story at 2, so it removes entries 1 and 0.
     */
    public void onStoryDeleted(String topicId) {
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        mStoryItem.stream().filter(item -> TextUtils.equals(topicId, item.getTopicId()))
                .findAny()
                .ifPresent(item -> {
                    // The index is used to check the entries around the story; a year header before
                    // it with no real story after it means the header would be left alone, so both
                    // are removed together.
                    int size = mStoryItem.indexOf(item);
                    Optional<StoryItem> itemYearHeader = CollectionHelper.getValueFromList(mStoryItem, size - 1);
                    if (itemYearHeader.isPresent()) {
                        if ((itemYearHeader.get().getType() == MtStoryType.YEAR_HEADER)
                                && !CollectionHelper.getValueFromList(mStoryItem, size + 1)
                                .map(next -> StoryUtils.isValidStoryType(next.getType())).orElse(false)) {
                            // Removing at size before size - 1 keeps the header's index unchanged
                            // during the first removal.
                            mStoryItem.remove(size);
                            mStoryItem.remove(size - 1);
                            notifyItemRangeRemoved(size - 1, STORY_ITEM_TWO);
                        } else {
                            mStoryItem.remove(size);
                            notifyItemRemoved(size);
                            // The entry that slid into the freed slot now has a new predecessor,
                            // so its date label is recomputed.
                            updateStoryCard(size);
                        }
                        // Every row is rebound so positions stored in holders and all date labels
                        // match the shortened list.
                        notifyItemRangeChanged(0, getItemCount());
                    }
                });
    }

    /**
     * Builds a new header entry rather than changing the argument; it copies only the create time,
     * which sets the year it shows.
     */
    public StoryItem setYearHeader(@NonNull StoryItem storyItem) {
        StoryItem itemYear = new StoryItem();
        itemYear.setCreateTime(storyItem.getCreateTime());
        itemYear.setType(MtStoryType.YEAR_HEADER);
        return itemYear;
    }

    /**
     * 更新自己的故事
     *
     * @param recyclerView RecyclerView对象
     * @param storyItems 故事条目的列表
     */
    public void updateSelfStory(HwRecyclerView recyclerView, List<StoryItem> storyItems) {
        if (CollectionHelper.isEmpty(storyItems) || recyclerView == null) {
            return;
        }
        // With no valid stories yet, the whole batch is placed at the front and the full list is
        // redrawn, scrolling to the final entry.
        if (getSelfStoryList().isEmpty()) {
            mStoryItem.addAll(FIRST_STORY_INDEX, storyItems);
            recyclerView.scrollToPosition(getItemCount() - 1);
            notifyDataSetChanged();
        } else {
            // Otherwise the batch is merged without duplicates while the visible scroll position
            // is kept.
            updateSelfStoryInternal(recyclerView, storyItems);
        }
    }
}
