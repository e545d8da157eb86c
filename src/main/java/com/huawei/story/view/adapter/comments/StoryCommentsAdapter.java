/*
 * Base RecyclerView adapter for story comment pages. It keeps a list of CommentItem rows and a
 * separate list of likes. When likes exist, a shared sentinel CommentItem is placed at index 0 of
 * the rows, so the like summary takes one row and getItemViewType reports it as the like type.
 * Other rows are typed as text or emoji from their content. New data passes through the
 * onCommentsRefresh hook before the rows are replaced and the whole view is refreshed. Binding
 * fills name, avatar and text for comment rows, while subclasses create holders and add
 * row-specific behaviour.
 */
package com.huawei.story.view.adapter.comments;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.model.story.FavortItem;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.story.util.StoryUserUtil;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.story.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * 评论页适配器, 处理 我的朋友圈  好友朋友圈下的 评论页
 */
public abstract class StoryCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType; subclasses choose layouts with them.
     */
    public static final int COMMENT_TYPE_LIKE = 0;
    public static final int COMMENT_TYPE_TEXT = 1;
    public static final int COMMENT_TYPE_EMOJI = 2;

    /**
     * Scale passed to the emoticon formatter when comment text is set.
     */
    private static final float MOMENT_EMOTION_SCALE = 1.6f;

    private static final String HEADER_ITEM = "HEADER_ITEM";

    private static final String TAG = "StoryCommentsAdapter";

    // 代表点赞情况的特殊commentItem
    private static CommentItem sLikeCommentItem;

    static {
        // One sentinel instance is shared by every adapter instance. Rows are recognised as the
        // like header by comparing them with it through Objects.equals, and its comment id is set
        // to a fixed marker.
        sLikeCommentItem = new CommentItem();
        sLikeCommentItem.setCommentId(HEADER_ITEM);
    }

    protected final Context mContext;
    protected StoryItem mStoryItem;

    /**
     * Rows shown by the adapter, including the like sentinel at index 0 when there are likes;
     * positions and getItemCount count it.
     */
    private final List<CommentItem> mCommentItems = new ArrayList<>();
    /**
     * Likes are kept apart from the rows and appear as one header row, not one row each.
     */
    private final List<FavortItem> mLikeItems = new ArrayList<>();

    public StoryCommentsAdapter(Context context) {
        this.mContext = context;
    }

    private int getCommentType(String content) {
        // Empty or null content falls back to text; content made only of emojis uses the emoji
        // layout.
        if (TextUtils.isEmpty(content)) {
            return COMMENT_TYPE_TEXT;
        }
        if (StoryUtils.isTextOnlyEmojis(mContext, content)) {
            return COMMENT_TYPE_EMOJI;
        }
        return COMMENT_TYPE_TEXT;
    }

    private boolean hasLikes() {
        return !CollectionHelper.isEmpty(mLikeItems);
    }

    private void updateCommentsList(List<CommentItem> commentItems) {
        // The hook runs before the swap, so an override receives the new list while
        // getCommentItems still returns the old one.
        onCommentsRefresh(commentItems);
        // Replacing the list drops the like sentinel; only updateLikeHeaderItem puts it back.
        mCommentItems.clear();
        mCommentItems.addAll(commentItems);
    }

    private void updateLikeHeaderItem() {
        if (hasLikes()) {
            // The contains check keeps repeated updates from inserting a second header.
            if (!mCommentItems.contains(sLikeCommentItem)) {
                mCommentItems.add(0, sLikeCommentItem);
            }
        } else {
            mCommentItems.remove(sLikeCommentItem);
        }
    }

    /**
     * 清空更新数据
     *
     * @param commentItems 评论条目信息
     */
    public void clearAndUpdateComments(List<CommentItem> commentItems) {
        if (commentItems != null) {
            // This path does not call updateLikeHeaderItem, so afterwards the rows are exactly the
            // given comments.
            updateCommentsList(commentItems);
            notifyDataSetChanged();
        }
    }

    /**
     * 获取评论索引位置信息
     *
     * @param position 索引位置
     * @return CommentItem 评论实体类
     */
    public Optional<CommentItem> getCommentItemForPosition(int position) {
        return CollectionHelper.getValueFromList(mCommentItems, position);
    }

    /**
     * 获取评论条目列表
     *
     * @return mCommentItems
     */
    public List<CommentItem> getCommentItems() {
        // Returns the live list rather than a copy, sentinel included; subclasses index it by
        // adapter position.
        return mCommentItems;
    }

    /**
     * 获取 mContext
     *
     * @return mContext
     */
    public Context getContext() {
        return mContext;
    }

    @Override
    public int getItemCount() {
        return mCommentItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids use the publish id first, then the comment id, then the object's own hash; a
        // position with no item gives 0.
        CommentItem item = CollectionHelper.getValueFromList(mCommentItems, position).orElse(null);
        if (item != null) {
            if (!TextUtils.isEmpty(item.getPublishId())) {
                return item.getPublishId().hashCode();
            }
            if (!TextUtils.isEmpty(item.getCommentId())) {
                return item.getCommentId().hashCode();
            }
            return item.hashCode();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The sentinel check comes first; otherwise the header would be typed from its content
        // like any comment.
        if (Objects.equals(getCommentItemForPosition(position).orElse(null), sLikeCommentItem)) {
            return COMMENT_TYPE_LIKE;
        }
        // A position with no item falls back to the text type.
        return getCommentItemForPosition(position).map(st -> getCommentType(st.getContent())).orElse(COMMENT_TYPE_TEXT);
    }

    /**
     * 获取点赞条目
     *
     * @return mLikeItems
     */
    public List<FavortItem> getLikedItems() {
        return mLikeItems;
    }

    /**
     * 跳转到用户详情页面
     *
     * @param user 点赞或评论人信息
     */
    public void launchContactDetailsPage(User user) {
        if (user == null) {
            return;
        }
        // The current user goes to their own story page, named by explicit class; CLEAR_TOP clears
        // activities above an existing instance of that page in the task. Anyone else goes to the
        // contact detail page with both nicknames filled in.
        if (StoryUtils.isCurrentUser(user.getId())) {
            LogUtils.info(TAG, "go current user detail");
            Intent intent = new Intent();
            intent.setClassName(mContext, "com.huawei.moments.story.ui.UserStoryActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            LocationFeatureInstallUtils.startActivity(mContext, intent);
        } else {
            AccountUtils.AccountInfo accountInfo = new AccountUtils.AccountInfo();
            accountInfo.setAccountId(user.getId());
            accountInfo.setCurUserNickName(AccountUtils.getMtNickName(mContext));
            accountInfo.setUserNickName(AccountNameUtils.getContactNameByAccountId(user.getId()));
            accountInfo.setFromOutsideOfGroup(true);
            AccountUtils.gotoContactDetailPage(accountInfo, mContext);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only comment holders are bound here; the like header's holder type is left to
        // subclasses.
        if (holder instanceof StoryCommentsViewHolder) {
            StoryCommentsViewHolder storyCommentsViewHolder = (StoryCommentsViewHolder) holder;
            getCommentItemForPosition(position).ifPresent(storyItem -> {
                storyCommentsViewHolder.avatarComment.setText(
                    EmoticonsKeyboard.formatSpanableStr(mContext, storyCommentsViewHolder.avatarComment,
                        storyItem.getContent(), MOMENT_EMOTION_SCALE), TextView.BufferType.SPANNABLE);
                // With no user, the name, avatar and avatar click listener are not touched, so a
                // recycled row keeps what it last showed.
                Optional.ofNullable(storyItem.getUser()).ifPresent(user -> {
                    StoryUserUtil.setContactName(storyCommentsViewHolder.avatarName, user, mContext);
                    StoryUserUtil.setContactAvatar(storyCommentsViewHolder.storyAvatarImageView, user, mContext);
                    storyCommentsViewHolder.storyAvatarImageView.setOnClickListener(new NoDuplicateClickListener() {
                        @Override
                        public void onNormalClick(View view) {
                            launchContactDetailsPage(user);
                        }

                        @Override
                        public void onDuplicateClick() {
                        }
                    });
                });
            });
        }
    }

    /**
     * 评论刷新回调
     *
     * @param commentItems 待刷新数据
     */
    public void onCommentsRefresh(List<CommentItem> commentItems) {
    }

    /**
     * 设置朋友圈实体类信息
     *
     * @param storyItem 朋友圈实体类信息
     */
    public void setStoryItem(StoryItem storyItem) {
        this.mStoryItem = storyItem;
    }

    /**
     * 更新评论和点赞
     *
     * @param commentItems 评论条目
     * @param likeItems    点赞条目
     */
    public void updateCommentsAndLikes(List<CommentItem> commentItems, List<FavortItem> likeItems) {
        // A null comment list keeps the current rows, header included. Likes are always replaced,
        // and a null or empty like list clears them, which removes the header.
        if (commentItems != null) {
            updateCommentsList(commentItems);
        }

        mLikeItems.clear();
        if (!CollectionHelper.isEmpty(likeItems)) {
            mLikeItems.addAll(likeItems);
        }
        // Runs after both lists are final so the header matches the new likes; for example, going
        // from three likes to none removes row 0.
        updateLikeHeaderItem();
        // A full refresh is used because adding or removing the header shifts every comment
        // position by one.
        notifyDataSetChanged();
    }

    /**
     * 评论用户信息
     *
     */
    public static class StoryCommentsViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views shared by text and emoji rows; subclass holders find their extra views in the same
         * item view.
         */
        ImageView storyAvatarImageView;
        TextView avatarName;
        TextView avatarComment;

        public StoryCommentsViewHolder(@NonNull View itemView) {
            super(itemView);
            storyAvatarImageView = itemView.findViewById(R.id.st_view_story_comment_user_avatar);
            avatarName = itemView.findViewById(R.id.st_view_story_comment_user_name);
            avatarComment = itemView.findViewById(R.id.st_view_story_comment_content);
        }
    }
}
