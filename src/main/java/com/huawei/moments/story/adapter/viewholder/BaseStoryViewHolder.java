/*
 * Base RecyclerView holder for a story card. Each constructor records the view type, hands the
 * layout's view_stub to a subclass through initSubView, and then looks up the shared card views
 * once: text, link, images, comment and favorite lists, like and comment buttons, dividers and the
 * private footer. Other code reads these views through getters, and a few are changed directly
 * here, such as the more icon and the end margin of the comment button. A like click listener can
 * be stored and fetched back, but nothing in this class attaches it to a view.
 */
package com.huawei.moments.story.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.moments.R;
import com.huawei.moments.story.ui.widgets.CommentListView;
import com.huawei.moments.story.ui.widgets.ExpandTextView;
import com.huawei.moments.story.ui.widgets.FavoriteListView;

public abstract class BaseStoryViewHolder extends RecyclerView.ViewHolder {
    private StoryHeadViewHolder storyHeadViewHolder;

    private View containerDividingLine;

    private View storyDividingLine;

    private ExpandTextView contentTv;

    private ConstraintLayout imagesLayout;

    private ConstraintLayout contentLinkLayout;

    private TextView contentLinkText;

    private CommentListView commentList;

    private ConstraintLayout commentListContainer;

    private FavoriteListView favoriteList;

    private TextView mtComment;

    private TextView mtLike;

    private TextView mtRemind;

    private LinearLayout mCommentContainer;

    private LinearLayout mLikeContainer;

    private TextView mLocationAddress;

    private LinearLayout storyItemMore;

    private View containerInnerDividingLine;

    /**
     * Kept as passed to the constructor and only read back through getViewType; subclasses receive
     * the same value in initSubView.
     */
    private int viewType;

    private ConstraintLayout operationContainer;

    private LinearLayout privateFootContainer;

    private TextView privatePublishTime;

    /**
     * Held only for callers to retrieve later; no view in this class gets it as its listener.
     */
    private View.OnClickListener mLikeClickListener;

    public BaseStoryViewHolder(@NonNull View itemView, int viewType,
                               boolean isNeedUpdate, Context context) {
        super(itemView);
        this.viewType = viewType;
        // initSubView runs before initViewItems, so a subclass that inflates the stub here puts
        // its views into the tree before the lookups below. The base fields are still null during
        // this call. It also runs inside the superclass constructor, so subclass fields with
        // initializers are assigned afterwards and would overwrite anything initSubView stored in
        // them.
        initSubView(viewType, itemView.findViewById(R.id.view_stub), isNeedUpdate, context);
        initViewItems(itemView);
    }

    public BaseStoryViewHolder(@NonNull View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        // Same order as the other constructor, but it calls the two-argument initSubView overload,
        // so the subclass gets no update flag and no context.
        initSubView(viewType, itemView.findViewById(R.id.view_stub));
        initViewItems(itemView);
    }

    /**
     * Subclasses implement both overloads, and the constructor used decides which one runs. The
     * stub comes straight from findViewById, so the item layout is expected to contain view_stub.
     */
    public abstract void initSubView(int viewType, @NonNull ViewStub viewStub, boolean isNeedUpdate,
                                     Context context);

    public abstract void initSubView(int viewType, @NonNull ViewStub viewStub);

    public LinearLayout getCommentContainer() {
        return mCommentContainer;
    }

    public LinearLayout getLikeContainer() {
        return mLikeContainer;
    }

    public void hideMoreIcon() {
        // storyItemMore is null when the layout has no story_item_more_container, so both toggles
        // do nothing rather than fail.
        if (storyItemMore != null) {
            storyItemMore.setVisibility(View.GONE);
        }
    }

    public void showMoreIcon() {
        if (storyItemMore != null) {
            storyItemMore.setVisibility(View.VISIBLE);
        }
    }

    public void alignmentCommentBtn() {
        if (mCommentContainer != null) {
            ViewGroup.LayoutParams layoutParams = mCommentContainer.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLayoutParams;
            // Reuses the existing margin params when the parent supplies them; otherwise it wraps
            // the plain params in new MarginLayoutParams that copy width and height.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            } else {
                marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
            }
            // Only the end margin is cleared; start, top and bottom margins are kept. Setting the
            // params back makes the view request a new layout.
            marginLayoutParams.setMarginEnd(0);
            mCommentContainer.setLayoutParams(marginLayoutParams);
        }
    }

    public void setLikeClickListener(View.OnClickListener listener) {
        this.mLikeClickListener = listener;
    }

    /**
     * Each lookup runs once per holder. findViewById returns null for any id missing from this
     * item's layout, so the getters below can return null.
     */
    private void initViewItems(@NonNull View itemView) {
        contentTv = itemView.findViewById(R.id.content_tv);
        contentLinkLayout = itemView.findViewById(R.id.publish_link_layout);
        contentLinkText = itemView.findViewById(R.id.publish_link_text);
        storyItemMore = itemView.findViewById(R.id.story_item_more_container);
        imagesLayout = itemView.findViewById(R.id.mt_content_container);
        commentList = itemView.findViewById(R.id.comment_list);
        favoriteList = itemView.findViewById(R.id.favorite_list);
        mtRemind = itemView.findViewById(R.id.mt_remind);
        mLocationAddress = itemView.findViewById(R.id.publish_story_location_address);
        mCommentContainer = itemView.findViewById(R.id.mt_comment_container);
        mtComment = itemView.findViewById(R.id.mt_comment);
        mLikeContainer = itemView.findViewById(R.id.mt_like_container);
        mtLike = itemView.findViewById(R.id.mt_like);
        storyDividingLine = itemView.findViewById(R.id.story_dividing_line);
        containerInnerDividingLine = itemView.findViewById(R.id.dividing_line);
        containerDividingLine = itemView.findViewById(R.id.container_dividing_line);
        commentListContainer = itemView.findViewById(R.id.comment_list_container);
        // The head holder searches the same item view for its own views.
        storyHeadViewHolder = new StoryHeadViewHolder(itemView);
        operationContainer = itemView.findViewById(R.id.mt_operation_list_container);
        privateFootContainer = itemView.findViewById(R.id.mt_private_container);
        privatePublishTime = itemView.findViewById(R.id.private_story_publish_time);
    }

    public ExpandTextView getContentTv() {
        return contentTv;
    }

    public ConstraintLayout getImagesLayout() {
        return imagesLayout;
    }

    public CommentListView getCommentList() {
        return commentList;
    }

    public ConstraintLayout getCommentListContainer() {
        return commentListContainer;
    }

    public FavoriteListView getFavoriteList() {
        return favoriteList;
    }

    public TextView getMtComment() {
        return mtComment;
    }

    public TextView getMtLike() {
        return mtLike;
    }

    public TextView getMtRemind() {
        return mtRemind;
    }

    public TextView getLocationAddress() {
        return mLocationAddress;
    }

    public View.OnClickListener getLikeClickListener() {
        return mLikeClickListener;
    }

    public StoryHeadViewHolder getStoryHeadViewHolder() {
        return storyHeadViewHolder;
    }

    public ConstraintLayout getLinkLayout() {
        return contentLinkLayout;
    }

    public TextView getLinkText() {
        return contentLinkText;
    }

    public LinearLayout getStoryItemMore() {
        return storyItemMore;
    }

    public View getContainerInnerDividingLine() {
        return containerInnerDividingLine;
    }

    public View getStoryDividingLine() {
        return storyDividingLine;
    }

    public View getContainerDividingLine() {
        return containerDividingLine;
    }

    public int getViewType() {
        return viewType;
    }

    public ConstraintLayout getOperationContainer() {
        return operationContainer;
    }

    public LinearLayout getPrivateFootContainer() {
        return privateFootContainer;
    }

    public TextView getPrivatePublishTime() {
        return privatePublishTime;
    }
}
