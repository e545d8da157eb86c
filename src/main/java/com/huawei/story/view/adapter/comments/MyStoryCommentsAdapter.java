/*
 * Binds the comments page of the user's own story. The base class supplies the rows and puts a
 * like header at position 0 when the story has likes. This adapter turns that header into a row
 * with a like icon and a comma-separated list of clickable liker names. It also gives each text or
 * emoji comment a reply control that forwards the comment to StoryCommentsReplyCallback. Name taps
 * go to the base launchContactDetailsPage. After the like text is set, a posted task grows the
 * icon container to the height of the first text line.
 */
package com.huawei.story.view.adapter.comments;

import android.content.Context;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.model.story.FavortItem;
import com.huawei.himsg.story.util.ExpandTipMovementMethod;
import com.huawei.himsg.story.util.StoryUserUtil;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.utils.NoDuplicateSpannableClick;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.story.R;

/**
 * 评论页适配器, 处理我的朋友圈下的评论页
 *
 */
public class MyStoryCommentsAdapter extends StoryCommentsAdapter {
    /**
     * Receiver of reply taps; when it is null, reply taps do nothing.
     */
    private final StoryCommentsReplyCallback mCommentsReplyCallback;

    /**
     * MyStoryCommentsAdapter 有参构造函数
     *
     * @param context              存放 context
     * @param commentsReplyCallback 评论回复的回调
     */
    public MyStoryCommentsAdapter(Context context, StoryCommentsReplyCallback commentsReplyCallback) {
        super(context);
        mCommentsReplyCallback = commentsReplyCallback;
    }

    /**
     * Builds one clickable name for a liker. It returns an empty string when no display name
     * resolves, and getLikeUserList uses that to skip the user.
     */
    private CharSequence addContactSpan(User user) {
        String otherUserName = StoryUserUtil.getOtherUserName(mContext, user);
        String displayName = TextUtils.isEmpty(otherUserName) ? "" : otherUserName;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(displayName)) {
            SpannableString clickString = new SpannableString(displayName);
            // The span covers the whole name, so tapping any part of it opens that user's details
            // page.
            NoDuplicateSpannableClick clickableToEdit = new NoDuplicateSpannableClick() {
                @Override
                public void onNormalClick(@NonNull View widget) {
                    launchContactDetailsPage(user);
                }

                @Override
                public void onDuplicateClick() {
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mContext.getColor(R.color.st_view_like_content_color));
                    ds.setUnderlineText(false);
                }
            };

            clickString.setSpan(clickableToEdit, 0, clickString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(clickString);
            return spannableStringBuilder;
        }
        return "";
    }

    private CharSequence getLikeUserList() {
        // Returns an empty string rather than null when there are no likes, so setText always gets
        // a value.
        if (CollectionHelper.isEmpty(getLikedItems())) {
            return "";
        }
        // Builds a comma-separated list of clickable names of the users who liked the story
        SpannableStringBuilder emoticonsSpannable = new SpannableStringBuilder();
        for (FavortItem item : getLikedItems()) {
            if (item.getUser() == null) {
                continue;
            }
            CharSequence userName = addContactSpan(item.getUser());
            if (TextUtils.isEmpty(userName)) {
                continue;
            }
            // Append a separator if this builder already has some string in it
            if (!TextUtils.isEmpty(emoticonsSpannable)) {
                emoticonsSpannable.append(",").append(" ");
            }
            emoticonsSpannable.append(userName);
        }
        return emoticonsSpannable;
    }

    /**
     * Reads the bounds of the first line of the like text and, when that line is taller than the
     * icon container, sets the container to the line height. It only grows the container and never
     * shrinks it; the baseline returned by getLineBounds is only logged.
     */
    private void updateLikeContainerHeight(StoryLikesViewHolder likesViewHolder) {
        Rect spanBounds = new Rect();
        int yIndex = likesViewHolder.userList.getLineBounds(0, spanBounds);
        LogUtils.debug("y index : " + yIndex);
        int textHeight = spanBounds.bottom - spanBounds.top;
        if (textHeight > likesViewHolder.iconContainer.getHeight()) {
            ViewGroup.LayoutParams params = likesViewHolder.iconContainer.getLayoutParams();
            params.height = textHeight;
            likesViewHolder.iconContainer.setLayoutParams(params);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof MyStoryCommentsViewHolder) {
            MyStoryCommentsViewHolder myStoryCommentsViewHolder = (MyStoryCommentsViewHolder) holder;
            // The item is captured at each bind, so a recycled row replies to the comment now at
            // this position. The callback and the analytics event both fire only when a callback
            // exists.
            getCommentItemForPosition(position).ifPresent(item -> myStoryCommentsViewHolder.replyText.setOnClickListener(v -> {
                if (mCommentsReplyCallback != null) {
                    mCommentsReplyCallback.onClickReplyIcon(item);
                    HaHelper.onEvent("7123");
                }
            }));
        } else if (holder instanceof StoryLikesViewHolder) {
            StoryLikesViewHolder storyLikesViewHolder = (StoryLikesViewHolder) holder;
            StoryUtils.setStoryLikeIcon(mContext, storyLikesViewHolder.likeIcon, 2);
            // The ClickableSpan names need a movement method to receive taps; without one they
            // render but do not respond.
            storyLikesViewHolder.userList.setMovementMethod(ExpandTipMovementMethod.getInstance());
            storyLikesViewHolder.userList.setText(getLikeUserList(), TextView.BufferType.SPANNABLE);
            // Line bounds depend on layout, so the measurement is posted to run after binding
            // rather than during it.
            storyLikesViewHolder.userList.post(() -> updateLikeContainerHeight(storyLikesViewHolder));
        } else {
            LogUtils.info("Unsupported View type");
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // The like header gets its own holder type, which is not a StoryCommentsViewHolder. The
        // base binding therefore skips it, and only the StoryLikesViewHolder branch in
        // onBindViewHolder fills it.
        if (viewType == COMMENT_TYPE_LIKE) {
            view = inflater.inflate(R.layout.st_view_my_story_comment_like_layout, parent, false);
            return new StoryLikesViewHolder(view);
        }
        if (viewType == COMMENT_TYPE_EMOJI) {
            view = inflater.inflate(R.layout.st_view_my_emoji_comment, parent, false);
        } else {
            // 文字
            view = inflater.inflate(R.layout.st_view_my_text_comment, parent, false);
        }
        return new MyStoryCommentsViewHolder(view);
    }

    /**
     * 点赞 ViewHolder
     */
    public static class StoryLikesViewHolder extends RecyclerView.ViewHolder {
        TextView userList;
        ImageView likeIcon;
        View iconContainer;

        public StoryLikesViewHolder(@NonNull View itemView) {
            super(itemView);
            userList = itemView.findViewById(R.id.st_view_story_comment_content);
            likeIcon = itemView.findViewById(R.id.st_view_story_like_icon);
            iconContainer = itemView.findViewById(R.id.st_view_story_like_icon_container);
        }
    }

    /**
     * 文字|表情 viewHolder
     * <p>
     * Custom RecyclerView ViewHolder for text/emoji comment.
     *
     */
    public static class MyStoryCommentsViewHolder extends StoryCommentsViewHolder {
        /**
         * Reply control whose click listener is replaced on every bind.
         */
        TextView replyText;

        public MyStoryCommentsViewHolder(@NonNull View itemView) {
            super(itemView);
            replyText = itemView.findViewById(R.id.st_view_story_comment_reply);
        }
    }

    /**
     * Implemented by the page hosting this adapter to open a reply for the tapped comment.
     */
    public interface StoryCommentsReplyCallback {
        /**
         * callback for StoryView to reply the comment
         *
         * @param inputItem comment info
         */
        void onClickReplyIcon(CommentItem inputItem);
    }
}
