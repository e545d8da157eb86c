/*
 * Extends the shared comment adapter for a contact's story. It inflates contact-specific text and
 * emoji rows, and on each bind adds a long-press menu on the comment text and a retry icon for
 * comments whose publishing failed. The menu is one CommentsMenuOption, created on the first long
 * press and then reused; it is tied to the hosting fragment, which also receives retry requests.
 * When the base class brings in a new comment list, the menu is hidden if its comment id is not in
 * that list.
 */
package com.huawei.story.view.adapter.comments;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.model.story.StoryPublishStatus;
import com.huawei.story.R;
import com.huawei.story.view.ui.ContactStoryViewFragment;
import com.huawei.story.view.ui.comments.CommentsMenuOption;

import java.util.List;

/**
 * 朋友圈Contact用户评论信息的适配器
 */
public class ContactStoryCommentsAdapter extends StoryCommentsAdapter {
    private static final String TAG = "ContactStoryCommentsAdapter";

    /**
     * Host page that receives retry requests and is handed to the menu; retry clicks are ignored
     * when it is null.
     */
    private final ContactStoryViewFragment mContactStoryViewFragment;

    /**
     * Created lazily by showFloatMenu and kept for the adapter's lifetime; it stays null until the
     * first long press, so hideFloatMenu and onCommentsRefresh check for null.
     */
    private CommentsMenuOption mMenuOption;

    /**
     * ContactStoryCommentsAdapter 有参构造函数
     *
     * @param context                存放context
     * @param contactStoryViewFragment 联系人朋友圈页面
     */
    public ContactStoryCommentsAdapter(Context context, ContactStoryViewFragment contactStoryViewFragment) {
        super(context);
        this.mContactStoryViewFragment = contactStoryViewFragment;
    }

    @NonNull
    @Override
    public StoryCommentsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;
        // Any other view type, including the like type, gets the text layout, and every row gets a
        // ContactStoryCommentsViewHolder.
        if (viewType == COMMENT_TYPE_EMOJI) {
            view = layoutInflater.inflate(R.layout.st_view_contact_emoji_comment, parent, false);
        } else {
            // 文字评论
            view = layoutInflater.inflate(R.layout.st_view_contact_text_comment, parent, false);
        }
        return new ContactStoryCommentsViewHolder(view);
    }

    /**
     * Matches by comment id, not object identity, so a rebuilt item for the same comment still
     * counts; TextUtils.equals also treats two null ids as equal. An empty or null list gives
     * false.
     */
    private boolean isCommentItemPresent(CommentItem commentItem) {
        List<CommentItem> commentItems = getCommentItems();
        if (CollectionHelper.isEmpty(commentItems)) {
            return false;
        }
        return commentItems.stream().anyMatch(comment ->
            TextUtils.equals(commentItem.getCommentId(), comment.getCommentId()));
    }

    private void showFloatMenu(View view, CommentItem commentItem) {
        // A long-click listener can outlive a list refresh, so the item is checked against the
        // current list before the menu is opened for it.
        if ((commentItem == null) ||  !isCommentItemPresent(commentItem)) {
            LogUtils.error(TAG, "Float menu cannot be displayed");
            return;
        }
        if (mMenuOption == null) {
            mMenuOption = new CommentsMenuOption(getContext(), mContactStoryViewFragment);
        }
        // The item is set before show so that the reused menu acts on the comment that was just
        // long-pressed.
        mMenuOption.setCommentItem(commentItem);
        mMenuOption.show(view);
    }

    /**
     * 隐藏长按时弹起的菜单
     */
    public void hideFloatMenu() {
        LogUtils.info(TAG, "hideFloatMenu.");
        if (mMenuOption != null) {
            mMenuOption.hide();
        }
    }

    @Override
    public void onCommentsRefresh(List<CommentItem> commentItems) {
        super.onCommentsRefresh(commentItems);
        if (mMenuOption == null) {
            return;
        }
        CommentItem menuCommentItem = mMenuOption.getCommentItem();
        // A menu with no comment has nothing to act on, so it is closed.
        if (menuCommentItem == null) {
            mMenuOption.hide();
            return;
        }
        // The base calls this hook with the incoming list before replacing its own, so the check
        // runs against the new comments: a menu opened on id c2 closes when the refreshed list
        // holds only c1 and c3.
        boolean showing = commentItems.stream().anyMatch(comment ->
            TextUtils.equals(menuCommentItem.getCommentId(), comment.getCommentId()));
        if (!showing) {
            mMenuOption.hide();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The base binds text, name and avatar; this adds only the contact-specific behaviour.
        super.onBindViewHolder(holder, position);
        if (!(holder instanceof ContactStoryCommentsViewHolder)) {
            return;
        }
        ContactStoryCommentsViewHolder commentsViewHolder = (ContactStoryCommentsViewHolder) holder;
        List<CommentItem> commentItems = getCommentItems();
        CollectionHelper.getValueFromList(commentItems, position).ifPresent(commentItem -> {
            // Returning true consumes the long press, so no other long-click handling runs after
            // the menu opens.
            commentsViewHolder.avatarComment.setOnLongClickListener(view -> {
                showFloatMenu(view, commentItem);
                return true;
            });
            // Rows are recycled, so both branches set visibility; without the GONE branch, a row
            // reused from a failed comment would keep showing the retry icon.
            if (commentItem.getPublishStatus() == StoryPublishStatus.FAILED) {
                commentsViewHolder.retryImage.setVisibility(View.VISIBLE);
                // Clicks that the listener classes as duplicates go to the empty onDuplicateClick
                // and are dropped.
                NoDuplicateClickListener listener = new NoDuplicateClickListener() {
                    @Override
                    public void onNormalClick(View view) {
                        if (mContactStoryViewFragment != null) {
                            mContactStoryViewFragment.retryCommentPublish(commentItem);
                        }
                    }

                    @Override
                    public void onDuplicateClick() {
                    }
                };
                commentsViewHolder.retryImage.setOnClickListener(listener);
            } else {
                commentsViewHolder.retryImage.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 文字|表情 viewHolder
     * <p>
     * Custom RecyclerView ViewHolder for text/emoji comment.
     *
     */
    public static class ContactStoryCommentsViewHolder extends StoryCommentsViewHolder {
        /**
         * Resend icon, shown only for comments whose publish status is FAILED.
         */
        ImageView retryImage;

        public ContactStoryCommentsViewHolder(@NonNull View itemView) {
            super(itemView);
            retryImage = itemView.findViewById(R.id.st_view_comment_resend);
        }
    }
}
