/*
 * Shows a horizontal list of story users in a RecyclerView, with two row kinds: an entry for
 * adding a new story and one row per user. updateStoryData replaces the backing list and
 * updateStoryIcon swaps the add entry's event icon, and each triggers a full rebind.
 * getItemViewType picks a row kind from each item, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills either the add entry or a user row through showUserDetails,
 * which sets the publishing view, ring, badge, name and avatar. Tapping a user row builds an
 * intent for the story viewer with extras that choose where it opens, and tapping the add entry
 * reports an event and starts capture. mPublishTime is written while the own row is publishing and
 * read later by storyFinishAnimation to time the end of the publish animation.
 */
package com.huawei.himsg.story.storylist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.StoryIconInfo;
import com.huawei.himsg.model.story.StoryListViewType;
import com.huawei.himsg.model.story.StoryPublishStatus;
import com.huawei.himsg.model.story.StoryUserItem;
import com.huawei.himsg.story.cache.OfficialAccountDataCache;
import com.huawei.himsg.story.receiver.StoryUserListDispatcher;
import com.huawei.himsg.story.storylist.ui.StoryPublishView;
import com.huawei.himsg.story.storylist.ui.StoryUserListFragment;
import com.huawei.himsg.story.util.OfficialAccountDetailsLoader;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.widget.RingView;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * 故事列表RecyclerView适配器
 *
 */
public class StoryUserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used as the log tag and also passed as the tag on every avatar and name request made to
     * AvatarLoader.
     */
    private static final String TAG = StoryUserListAdapter.class.getSimpleName();

    /**
     * Supplies the current publish state and loads official account details when the cache has
     * none.
     */
    private final StoryUserListFragment storyUserListFragment;

    /**
     * Shortest delay, in milliseconds, before the publish view is swapped back to the ring once
     * publishing succeeds.
     */
    private static final long DELAY_150 = 150;

    /**
     * Shortest time, in milliseconds, the publishing view should stay up; storyFinishAnimation
     * stretches the delay when success arrives sooner.
     */
    private static final long TIME_350 = 350;

    /**
     * story 用户集合
     */
    private final List<StoryUserItem> mUserList = new ArrayList<>();

    /**
     * May be null; when it is not null and has an icon path, the add entry shows this event icon
     * instead of the plain add icon.
     */
    private StoryIconInfo mStoryIconInfo;

    private final Context mContext;

    /**
     * One listener instance shared by every add entry; onDuplicateClick is empty, so only the
     * normal-click path does anything.
     */
    private final NoDuplicateClickListener mNewStoryClickListener = new NoDuplicateClickListener() {
        @Override
        public void onDuplicateClick() {

        }

        @Override
        public void onNormalClick(View view) {
            // LinkedHashMap keeps the key order used when the event map is reported.
            LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
            eventMap.put("EVENT_ADD_STORY_ENTRANCE", "1");
            HaHelper.onEvent("7111", eventMap);
            // Tips session setup runs before capture is started, both with the adapter's context.
            StoryUtils.initTipsSession(mContext);
            StoryUtils.setMediaModeAndCapture(mContext);
        }
    };

    /**
     * Time in milliseconds when the own row was last bound while publishing; it stays 0 until
     * then, so the elapsed time is large and the default delay applies.
     */
    private long mPublishTime;

    public StoryUserListAdapter(Context context, StoryUserListFragment storyUserListFragment) {
        mContext = context;
        this.storyUserListFragment = storyUserListFragment;
    }

    /**
     * 是否为当前用户
     *
     * @param userId 待比较的userId
     * @return 是否
     */
    private boolean isCurrentUser(String userId) {
        // Gives false when there is no group manager, no current user, or an empty userId, so an
        // empty id never matches.
        return HiMsgManagerFactory.getGroupInstance()
                        .flatMap(iGroupManager -> iGroupManager.getCurrentUser())
                        .map(user -> !TextUtils.isEmpty(userId)
                                        && TextUtils.equals(userId, user.getId()))
                        .orElse(false);
    }

    /**
     * Builds and starts the story viewer intent for one row; the extras differ for the own story
     * and for a friend's story.
     */
    private void launchStoryViewer(StoryUserItem storyUserItem) {
        Intent intent = new Intent();
        // The viewer activity is named by a string, so no class reference to it is needed here.
        intent.setClassName(mContext, "com.huawei.story.view.ui.StoryViewActivity");
        intent.putExtra("storyViewMode", 101);
        intent.putExtra("storyUserId", storyUserItem.getUserId());
        // Own story: reports an entry event and may open straight at the topic with new comments
        // or likes.
        if (isCurrentUser(storyUserItem.getUserId())) {
            LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
            eventMap.put("MY_STORY_ENTRANCE", "3");
            HaHelper.onEvent("7120", eventMap);
            // Jumping to a topic is skipped while the story is still publishing or failed to
            // publish, since the viewer then opens with no start topic.
            if (!storyUserItem.getIsPublishingStatus()
                            && !storyUserItem.getIsPublishFailedStatus()) {
                String latestCommentTopicId = StoryUserListDispatcher.getInstance()
                                .getLatestCommentTopicId();
                String latestLikeTopicId =
                                StoryUserListDispatcher.getInstance().getLatestLikeTopicId();
                // Comments win over likes; for example, with unread comments and unread likes and
                // both topic ids set, the viewer starts at the latest comment topic.
                if (!TextUtils.isEmpty(latestCommentTopicId)
                                && storyUserItem.hasUnreadComments()) {
                    intent.putExtra("launchWithComments", true);
                    intent.putExtra("startTopicId", latestCommentTopicId);
                } else if (!TextUtils.isEmpty(latestLikeTopicId)
                                && storyUserItem.hasUnreadLikes()) {
                    intent.putExtra("launchWithComments", true);
                    intent.putExtra("startTopicId", latestLikeTopicId);
                } else {
                    LogUtils.info(TAG, "No new comment or like");
                }
            }
        } else {
            // 查看好友故事
            intent.putExtra("story_entrance_type", "3");
            // Friend story with a failed comment: opens at the failed topic only if the dispatcher
            // holds one for this user.
            if (storyUserItem.isCommentsFailed()) {
                String commentsFailedTopicId = StoryUserListDispatcher.getInstance()
                                .getFailedTopicId(storyUserItem.getUserId());
                if (!TextUtils.isEmpty(commentsFailedTopicId)) {
                    intent.putExtra("launchWithComments", true);
                    intent.putExtra("startTopicId", commentsFailedTopicId);
                }
            }
        }
        // When the host activity was started with isMms set to 1, that flag is passed on and only
        // CLEAR_TOP is used; otherwise NEW_TASK is added, which Android requires when starting an
        // activity from a non-activity context.
        if (mContext instanceof Activity) {
            int isMms = IntentHelper.getIntExtra(((Activity) mContext).getIntent(), "isMms", 0);
            if (isMms == 1) {
                intent.putExtra("isMms", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        } else {
            intent.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        ActivityHelper.startActivity(mContext, intent);
    }

    /**
     * 加载联系人头像
     *
     * @param holder ViewHolder
     * @param item 展示项
     */
    private void loadAvatar(StoryUserListViewHolder holder, StoryUserItem item) {
        // User may be null, in which case the request goes out with an empty contact id and empty
        // name and relies on the account id.
        User user = item.getUser();
        AvatarLoader.AvatarRequest request =
                        new AvatarLoader.AvatarRequest.Builder().view(
                                        holder.contactAvatar)
                                        .id(user != null ? String.valueOf(user.getContactId()) : "")
                                        .accountId(item.getUserId())
                                        .name(user != null ? user.getName() : "")
                                        .nameListener(fetchName -> {
                                            // A fetched name is applied only when the row's user
                                            // has no name of its own, so a known contact name is
                                            // never overwritten.
                                            if (!TextUtils.isEmpty(fetchName)) {
                                                if (user == null
                                                                || TextUtils.isEmpty(
                                                                user.getName())) {
                                                    setContactName(holder.contactName, fetchName);
                                                }
                                            }
                                        })
                                        .build();
        AvatarLoader.getInstance(mContext).loadAccountPhoto(request, TAG);
    }

    /**
     * 加载展示联系人名称
     *
     * @param holder ViewHolder
     */
    private void loadContactName(StoryUserListViewHolder holder, StoryUserItem item) {
        // With no stored name, the text is cleared first so a recycled row does not keep the
        // previous user's name, then the loader is asked by account id and sets the name when one
        // arrives.
        User user = item.getUser();
        if (user == null || TextUtils.isEmpty(user.getName())) {
            holder.contactName.setText("");
            AvatarLoader avatarLoader = AvatarLoader.getInstance(mContext);
            AvatarLoader.AvatarRequest avatarRequest = new AvatarLoader.AvatarRequest.Builder()
                    .view(holder.contactAvatar)
                    .accountId(item.getUserId())
                    .nameListener(accountName -> {
                        if (!TextUtils.isEmpty(accountName)) {
                            setContactName(holder.contactName, accountName);
                        }
                    })
                    .build();
            avatarLoader.loadAccountPhoto(avatarRequest, TAG);
        } else {
            // When the row's user id equals the stored HMS info, the stored nickname is shown
            // instead of the contact name.
            if (item.getUserId().equals(SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()))) {
                String mtNickName = HiSharedPreferencesUtils.getMtNickName(mContext);
                setContactName(holder.contactName, mtNickName);
            } else {
                setContactName(holder.contactName, user.getName());
            }
        }
    }

    /**
     * Resets avatar and name first so a recycled row shows defaults until details arrive; a cache
     * miss or entry without URL asks the fragment to load, otherwise the loader fills the views
     * and gets the fragment's load method as callback.
     */
    private void loadOfficialAccountDetails(String userId, StoryUserListViewHolder holder) {
        holder.contactAvatar.setImageDrawable(
                        mContext.getDrawable(R.drawable.ic_hu_default_member_avatar));
        holder.contactName.setText("");
        Optional<OfficialAccountData> dataOptional =
                        OfficialAccountDataCache.getInstance().getOfficialAccountData(userId);
        OfficialAccountData data = dataOptional.orElse(null);
        if (data == null || TextUtils.isEmpty(data.getUrl())) {
            storyUserListFragment.loadOfficialAccountDetails(userId);
        } else {
            OfficialAccountDetailsLoader.loadOfficialAccountDetails(holder.contactName,
                            holder.contactAvatar, mContext, data,
                            storyUserListFragment::loadOfficialAccountDetails);
        }
    }

    private void setBorderRing(RingView ringView, StoryUserItem item) {
        // Any nonzero read status counts as read; a failed publish always uses the unread color
        // even when read.
        boolean isRead = item.getReadStatus() != 0;
        boolean isFailed = item.getIsPublishFailedStatus();
        if (isRead && !isFailed) {
            ringView.setRingColor(R.color.st_create_border_read_color);
        } else {
            ringView.setRingColor(R.color.st_create_border_unread_color);
        }
    }

    /**
     * Posts to the view's queue so the measured width is known after layout before deciding
     * whether to shorten the name.
     */
    private void setContactName(TextView contactName, String contactNameStr) {
        contactName.post(() -> {
            // 布局中名称的宽度
            int width = contactName.getMeasuredWidth();
            TextPaint textPaint = contactName.getPaint();
            int pxSize = NumericUtils.convertFloatToInt(textPaint.measureText(contactNameStr));
            // Text narrower than the view, or empty text, is shown as it is; for example, with
            // width 200 and text measuring 260 px, the name is cut and an ellipsis added.
            if (pxSize < width || contactNameStr.length() <= 0) {
                contactName.setText(contactNameStr);
                return;
            }
            // Unicode horizontal ellipsis appended after the cut.
            String ellipsize = "\u2026";
            int index = StoryUtils.calculateCutOffIndex(mContext, contactName,
                    contactNameStr, ellipsize);
            // When the cut index is past the end of the string, no text is set in this call.
            if (index <= contactNameStr.length()) {
                contactName.setText(contactNameStr.substring(0, index) + ellipsize);
            }
        });
    }

    /**
     * Makes the ring visible and then colors it by read and failed state.
     */
    private void showBorderRing(RingView borderRing, StoryUserItem item) {
        borderRing.setVisibility(View.VISIBLE);
        setBorderRing(borderRing, item);
    }

    /**
     * Binds one user row; with no account id nothing in the row is touched.
     */
    private void showUserDetails(StoryUserListViewHolder holder, StoryUserItem item) {
        String accountId = AccountUtils.getAccountId(mContext);
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        boolean isOwner = TextUtils.equals(item.getUserId(), accountId);

        // 我的正在发布逻辑
        if (isOwner) {
            // While publishing, the publish view replaces the ring and badge, and the time is kept
            // for the finish animation.
            if (item.getIsPublishingStatus()) {
                holder.storyPublishView.setVisibility(View.VISIBLE);
                mPublishTime = System.currentTimeMillis();
                holder.borderRing.setVisibility(View.GONE);
                holder.badgeImageLayout.setVisibility(View.GONE);
            } else  {
                // The publish view still marked publishing while the fragment reports SUCCESS
                // means this bind is the end of a publish, so the finish animation runs; any other
                // case restores badge and ring at once.
                if (holder.storyPublishView.isPublishing()
                                && storyUserListFragment.getPublishState() == StoryPublishStatus.SUCCESS) {
                    // 我的发布成功，要变成完整的圆圈
                    storyFinishAnimation(holder, item);
                } else {
                    updateBadgeView(holder, item);
                    showBorderRing(holder.borderRing, item);
                    holder.storyPublishView.setVisibility(View.GONE);
                    holder.storyPublishView.setPublishing(false);
                }
            }
        } else {
            // Friends' rows never show the publish view, and their badge only marks a failed
            // comment.
            holder.storyPublishView.setVisibility(View.GONE);
            holder.borderRing.setVisibility(View.VISIBLE);
            showBorderRing(holder.borderRing, item);
            updateCommentsFailedIcon(holder, item);
        }

        // Rows whose id StoryUtils.isMeeTimeTeam accepts are shown as an official account instead
        // of a contact.
        if (StoryUtils.isMeeTimeTeam(item.getUserId())) {
            loadOfficialAccountDetails(item.getUserId(), holder);
        } else {
            // 非故事小助手
            if (isOwner) {
                // The cached nickname is shown at once when present, then the loaded account name
                // replaces it when it arrives.
                String mtNickName = AccountUtils.getMtNickName(mContext);
                if (!TextUtils.isEmpty(mtNickName)) {
                    setContactName(holder.contactName, mtNickName);
                }
                AvatarLoader.getInstance(mContext).loadAccountName(item.getUserId(),
                                name -> setContactName(holder.contactName, name), TAG);
            } else {
                loadContactName(holder,item);
            }
            // Every row that is not an official account also loads its avatar.
            loadAvatar(holder, item);
        }
    }

    /**
     * Example: publishing shown at time 0 and success bound at 100 ms gives compareTime 100, under
     * 350, so the delay is 350 + 150 - 100 = 400 and the swap lands 500 ms after publishing began;
     * after 1000 ms the delay is just 150.
     */
    private void storyFinishAnimation(StoryUserListViewHolder holder, StoryUserItem item) {
        long delayTime = DELAY_150;
        long compareTime = System.currentTimeMillis() - mPublishTime;
        if (compareTime < TIME_350) {
            delayTime = TIME_350 + DELAY_150 - compareTime;
        }

        holder.storyPublishView.finishAnimation(delayTime);
        // The handler uses the calling thread's looper; when the delay ends the badge and ring
        // return and the publish view is hidden and reset.
        new Handler().postDelayed(() -> {
            updateBadgeView(holder, item);
            showBorderRing(holder.borderRing, item);
            holder.storyPublishView.setVisibility(View.GONE);
            holder.storyPublishView.reset();
        }, delayTime);
    }

    /**
     * Badge priority: failed publish first, then unread comments, then unread likes; with none of
     * these the badge is hidden.
     */
    private void updateBadgeView(StoryUserListViewHolder holder, StoryUserItem item) {
        if (item.getIsPublishFailedStatus()){
            holder.badgeImageLayout.setVisibility(View.VISIBLE);
            holder.badgeImageView.setImageResource(R.drawable.ic_st_create_public_failed);
        } else if (item.hasUnreadComments()) {
            holder.badgeImageLayout.setVisibility(View.VISIBLE);
            holder.badgeImageView.setImageResource(R.drawable.ic_st_create_unread_comment);
        } else if (item.hasUnreadLikes()) {
            holder.badgeImageLayout.setVisibility(View.VISIBLE);
            holder.badgeImageView.setImageResource(R.drawable.ic_st_favor_footnote);
        } else {
            holder.badgeImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Friends' rows show the failed icon only when a comment failed, and hide the badge otherwise.
     */
    private void updateCommentsFailedIcon(StoryUserListViewHolder holder, StoryUserItem item) {
        if (item.isCommentsFailed()) {
            holder.badgeImageLayout.setVisibility(View.VISIBLE);
            holder.badgeImageView.setImageResource(R.drawable.ic_st_create_public_failed);
        } else {
            holder.badgeImageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mUserList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it changes whenever rows move.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to the plain list item type.
        return CollectionHelper.getValueFromList(mUserList, position)
                .map(con -> con.getStoryListViewType().getIndex())
                .orElse(StoryListViewType.LIST_ITEM.getIndex());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound when the position is outside the list.
        CollectionHelper.getValueFromList(mUserList, position).ifPresent(item -> {
            if (holder instanceof AddStoryViewHolder) {
                AddStoryViewHolder addStoryItemHolder = (AddStoryViewHolder) holder;
                // 显示活动icon
                if (mStoryIconInfo != null && mStoryIconInfo.getIconPath() != null) {
                    LogUtils.info(TAG, "Story event icon ");
                    addStoryItemHolder.eventStoryImage.setVisibility(View.VISIBLE);
                    CommonUtils.loadImageWithGlide(mContext, mStoryIconInfo.getIconPath(), null,
                            addStoryItemHolder.eventStoryImage,
                            CaptureUtils.getImageSize(mStoryIconInfo.getIconPath()));
                    addStoryItemHolder.addStoryImage.setVisibility(View.GONE);
                } else {
                    // 显示普通icon
                    LogUtils.info(TAG, "normal icon");
                    addStoryItemHolder.eventStoryImage.setVisibility(View.GONE);
                    addStoryItemHolder.addStoryImage.setVisibility(View.VISIBLE);
                }
                // The shared add listener is set on each bind of the add entry.
                addStoryItemHolder.rootLayout.setOnClickListener(mNewStoryClickListener);
            } else if (holder instanceof StoryUserListViewHolder) {
                StoryUserListViewHolder holderWithArgs = (StoryUserListViewHolder) holder;
                showUserDetails(holderWithArgs, item);
                // A new listener per bind captures this row's item; a click is ignored when there
                // is no account id at click time.
                holderWithArgs.rootLayout.setOnClickListener(new NoDuplicateClickListener() {
                    @Override
                    public void onDuplicateClick() {
                    }

                    @Override
                    public void onNormalClick(View view) {
                        String currentAccountId =
                                        AccountUtils.getAccountId(mContext);
                        if (!TextUtils.isEmpty(currentAccountId)) {
                            launchStoryViewer(item);
                        }
                    }
                });
            } else {
                LogUtils.error(TAG, "Invalid view holder type.");
            }
        });
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The int is the index from getItemViewType; any type other than ADD_STORY inflates a user
        // row.
        StoryListViewType viewType = StoryListViewType.getEnumByIndex(i);
        if (viewType == StoryListViewType.ADD_STORY) {
            View addStoryView = inflater.inflate(
                    R.layout.st_create_add_story_item, parent, false);
            AddStoryViewHolder holder = new AddStoryViewHolder(addStoryView);
            ViewGroup.LayoutParams layoutParams =
                            holder.rootLayout.getLayoutParams();
            // Adds BaseWindow's horizontal safe padding to the start margin, only when the params
            // carry margins.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams =
                                (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.setMarginStart(
                                marginLayoutParams.getMarginStart()
                                                + BaseWindow.Companion.getHorizontalSafePadding(mContext));
                holder.rootLayout.setLayoutParams(marginLayoutParams);
            }
            // The dark icon is chosen only when the holder is created, so a holder made in light
            // mode keeps the default icon.
            if (CommonUtils.isNightMode(AppHolder.getInstance().getContext())
                            || CommonUtils.isDeepDarkMode()) {
                holder.addStoryImage.setImageResource(R.drawable.ic_st_create_list_add_dark);
            }
            return holder;
        } else {
            View storyUserItemView = inflater.inflate(R.layout.st_create_main_list_item,
                    parent, false);
            return new StoryUserListViewHolder(storyUserItemView);
        }
    }

    /**
     * Null is ignored and the current rows stay; an empty list clears them. The elements are
     * copied into the adapter's own list.
     */
    public void updateStoryData(List<StoryUserItem> dataList) {
        if (dataList != null) {
            mUserList.clear();
            mUserList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * Null is allowed and switches the add entry back to the plain icon on the next bind.
     */
    public void updateStoryIcon(@Nullable StoryIconInfo storyIconInfo) {
        LogUtils.info(TAG, "updateStoryIconInfo in adapter");
        mStoryIconInfo = storyIconInfo;
        notifyDataSetChanged();
    }

    /**
     * 内容展示
     */
    public static class StoryUserListViewHolder extends RecyclerView.ViewHolder {
        private final TextView contactName;
        private final ImageView contactAvatar;
        private final RingView borderRing;
        private final FrameLayout badgeImageLayout;
        private final StoryPublishView storyPublishView;
        private final ImageView badgeImageView;
        private final ConstraintLayout rootLayout;

        public StoryUserListViewHolder(@NonNull View itemView) {
            super(itemView);
            contactName = itemView.findViewById(R.id.st_create_avatar_name);
            contactAvatar = itemView.findViewById(R.id.st_create_avatar_image);
            borderRing = itemView.findViewById(R.id.st_create_border_ring);
            badgeImageLayout = itemView.findViewById(R.id.st_create_badge_view_layout);
            storyPublishView = itemView.findViewById(R.id.st_create_border_publish_view);
            badgeImageView = itemView.findViewById(R.id.st_create_badge_view);
            rootLayout = itemView.findViewById(R.id.st_story_user_item_root_layout);
        }

        /**
         * Static accessors give outside code the row's views by holder.
         */
        public static FrameLayout getBadgeImageLayout(StoryUserListViewHolder holder) {
            return holder.badgeImageLayout;
        }

        public static ImageView getBadgeImageView(StoryUserListViewHolder holder) {
            return holder.badgeImageView;
        }

        public static RingView getBorderRing(StoryUserListViewHolder holder) {
            return holder.borderRing;
        }

        public static ImageView getContactAvatar(StoryUserListViewHolder holder) {
            return holder.contactAvatar;
        }

        public static TextView getContactName(StoryUserListViewHolder holder) {
            return holder.contactName;
        }

        public static ConstraintLayout getRootLayout(StoryUserListViewHolder holder) {
            return holder.rootLayout;
        }

        public static StoryPublishView getStoryPublishView(StoryUserListViewHolder holder) {
            return holder.storyPublishView;
        }
    }

    /**
     * 添加故事项
     */
    public static class AddStoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Plain add icon; hidden when an event icon is shown.
         */
        private final ImageView addStoryImage;

        /**
         * Event icon loaded from the icon path when one is set.
         */
        private final ImageView eventStoryImage;

        /**
         * Click target for the add entry, and the view whose start margin gets the safe padding.
         */
        private final ConstraintLayout rootLayout;

        public AddStoryViewHolder(@NonNull View itemView) {
            super(itemView);
            addStoryImage = itemView.findViewById(R.id.st_create_add_image);
            eventStoryImage = itemView.findViewById(R.id.st_event_icon_image);
            rootLayout = itemView.findViewById(R.id.st_create_add_story_root_layout);
        }

        public static ImageView getAddStoryImage(AddStoryViewHolder holder) {
            return holder.addStoryImage;
        }

        public static ImageView getEventStoryImage(AddStoryViewHolder holder) {
            return holder.eventStoryImage;
        }

        public static ConstraintLayout getRootLayout(AddStoryViewHolder holder) {
            return holder.rootLayout;
        }
    }

}
