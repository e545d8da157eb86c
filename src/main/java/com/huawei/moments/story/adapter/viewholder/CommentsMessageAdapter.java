/*
 * Shows a list of comment and like notifications: each row carries the commenter, the comment text
 * or a like icon, a time, and a preview of the story that was commented on. Previews are read from
 * a topic-id cache that setCommentData fills with one batch database query. Any row still missing
 * its story at bind time starts a single background fetch, whose weakly held callback stores the
 * story and redraws the list. Tapping a row opens either the story viewer or the story detail
 * screen, depending on the item's publish type. Reply comments are built from a string template,
 * with a clickable span for the replied-to user's name.
 */
package com.huawei.moments.story.adapter.viewholder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.huawei.base.http.IResponseProcessor;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.MessageDateUtils;
import com.huawei.himsg.utils.StoryFileUtils;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.moments.R;
import com.huawei.moments.story.ui.StoryDetailActivity;
import com.huawei.moments.story.ui.spannable.MySpanBuilder;
import com.huawei.moments.story.ui.spannable.SpannableClickable;
import com.huawei.moments.story.ui.spannable.StoryMovementMethod;
import com.huawei.moments.story.utils.StoryCommonUtils;
import com.huawei.moments.story.utils.UrlUtils;
import com.huawei.moments.utils.SystemLinkEntity;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * 消息中心，评论消息适配器
 *
 */
public class CommentsMessageAdapter extends RecyclerView.Adapter<CommentsMessageAdapter.CommentsMessageViewHolder> {
    private final static String TAG = "CommentsMessageAdapter";
    private final static String TIME_DISPLAY_PATTERN = "yyyy/MM/dd HH:mm";

    /**
     * Rows in display order; the constructor and setCommentData replace null with an empty list.
     */
    private List<CommentItem> mCommentData;
    private Context mContext;
    /**
     * One task per topic id. Entries are added when a fetch starts and nothing here removes them,
     * so each topic is fetched at most once for this adapter's lifetime, even when that fetch
     * fails.
     */
    private HashMap<String, FetchStoryThumbImageTask> mStoryThumbFetchTasks = new HashMap<>();
    /**
     * Stories keyed by topic id, filled by setCommentData's batch query and by fetch callbacks,
     * and read on every bind to draw the story preview.
     */
    private HashMap<String, StoryItem> mStoryThumbCache = new HashMap<>();

    /**
     * 文字span颜色
     */
    private int mTextColor;

    /**
     * 文字span点击背景色
     */
    private int mBackgroundColor;

    /**
     * 圆角
     */
    private int mCornerRadius;

    /**
     * Length of each placeholder, "%1$s" and "%2$s", so replace(index, index + 4, ...) removes
     * exactly one placeholder.
     */
    private static final int FLAG_SIZE = 4;

    private static final int POSITION_OFFSET = 1;

    private static final float FULL_ALPHA = 1;

    private static final float NORMAL_ALPHA = 0.38f;

    private static final String FIRST_FLAG = "%1$s";

    private static final String SECOND_FLAG = "%2$s";

    /**
     * Resolves the span colors and corner radius once; setCommentsView reuses them for every reply
     * span and for the shared movement method's pressed highlight.
     */
    public CommentsMessageAdapter(@NonNull Context context, List<CommentItem> commentData) {
        mCommentData = commentData;
        if (mCommentData == null) {
            mCommentData = new ArrayList<>();
        }
        mContext = context;
        mTextColor = mContext.getResources().getColor(R.color.story_favorite_name_color, null);
        mBackgroundColor = mContext.getResources().getColor(R.color.story_pressed_text_span_bg, null);
        mCornerRadius = mContext.getResources().getDimensionPixelOffset(R.dimen.emui_corner_radius_xsmal);
    }

    /**
     * Returns the live list rather than a copy, so a caller's edits show on the next bind.
     */
    public List<CommentItem> getCommentData() {
        if (mCommentData == null) {
            mCommentData = new ArrayList<>();
        }
        LogUtils.info(TAG, "Comment data size : " + mCommentData.size());
        return mCommentData;
    }

    @Override
    public int getItemCount() {
        return mCommentData.size();
    }

    /**
     * Exposes the live cache map itself, so entries a caller puts here are used by later binds.
     */
    public HashMap<String, StoryItem> getStoryThumbCache() {
        return mStoryThumbCache;
    }

    @Override
    public void onBindViewHolder(@NonNull CommentsMessageViewHolder viewHolder, final int position) {
        // On an invalid position or missing context the row is left untouched, so a recycled
        // holder keeps whatever it last showed.
        if (mCommentData == null || position < 0 || position > mCommentData.size() || mContext == null) {
            return;
        }

        final CommentItem current = mCommentData.get(position);
        if (current == null) {
            return;
        }

        // bind people info
        setCommentUserNameAndAvatar(viewHolder, current);

        ImageView favorImg = viewHolder.getFavorView();
        TextView commentsView = viewHolder.getCommentsView();

        // Type 0 rows show the favor icon and hide the comment text. Both views are set either way
        // because a recycled holder may carry the other state.
        if (current.getCommentType() == 0) {
            favorImg.setVisibility(View.VISIBLE);
            commentsView.setVisibility(View.GONE);
        } else {
            favorImg.setVisibility(View.GONE);
            commentsView.setVisibility(View.VISIBLE);
            setCommentsView(current, commentsView);
        }

        // createTime is unboxed here, so every item must carry a creation time.
        viewHolder.getCommentTimeView()
                .setText(MessageDateUtils.getTextFormatTime(mContext, current.getCreateTime().longValue(), 5));

        // The listener is attached before the cache check so rows still waiting for their story
        // stay clickable.
        setRootViewOnClickListener(viewHolder, position);

        StoryItem storyItem = mStoryThumbCache.get(current.getTopicId());

        // Rows whose story is not cached hide the story views and return early until the fetch
        // result triggers notifyDataSetChanged.
        if (storyItem == null) {
            // story not cached yet, fetch it asynchronously
            viewHolder.getTopicMediaView().setVisibility(View.GONE);
            viewHolder.getTopicTextView().setVisibility(View.GONE);
            viewHolder.getItemDivideLine().setVisibility(
                position == mCommentData.size() - 1 ? View.GONE : View.VISIBLE);
            // Starts a fetch only if none was started for this topic; its callback fills the cache
            // and redraws the list.
            addStoryThumbImageTask(current);
            return;
        }

        // bind story info
        onBindUserData(viewHolder, storyItem, current);

        View divideLine = viewHolder.getItemDivideLine();
        // The divider is hidden only for the last row.
        if (position == mCommentData.size() - 1) {
            divideLine.setVisibility(View.GONE);
        } else {
            divideLine.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public CommentsMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.mt_comments_message_item, parent, false);
        return new CommentsMessageViewHolder(view);
    }

    /**
     * Accepts null and, like the constructor, replaces it with an empty list. Only topic ids
     * missing from the cache are looked up, in one batch query; rows
     * still missing afterwards are fetched one by one during binding.
     */
    public void setCommentData(List<CommentItem> commentData) {
        mCommentData = commentData;
        if (mCommentData == null) {
            mCommentData = new ArrayList<>();
        }
        // A set keeps each missing topic id once: three comments on the same story add a single id
        // to the query.
        Set<String> keyList = new HashSet<>();
        if (mCommentData != null) {
            for (CommentItem item : mCommentData) {
                if (item == null) {
                    continue;
                }
                if (!mStoryThumbCache.containsKey(item.getTopicId())) {
                    keyList.add(item.getTopicId());
                }
            }

            // An empty Optional leaves the cache unchanged. No change notification is sent from
            // this method.
            StoryDbManager.getInstance().getStoryListByTopicId(keyList, false).ifPresent(
                dbResultList -> {
                    for (StoryItem item : dbResultList) {
                        mStoryThumbCache.put(item.getTopicId(), item);
                    }
                });

        }
    }

    /**
     * Prefers the first media item's thumbnail path and falls back to its media path when the
     * thumbnail is not a valid local path. The chosen path then goes through
     * StoryFileUtils.updateMomentMediaPath. The result is empty when the story is null or has no
     * media.
     */
    private static Optional<String> getStoryMediaFilePath(StoryItem item) {
        String filePath = "";
        if (item != null && item.getMediaList() != null && (!item.getMediaList().isEmpty())) {
            String tmpFilepath = item.getMediaList().get(0).getThumbPath();
            if (!CommonUtils.isValidLocalPath(tmpFilepath)) {
                tmpFilepath = item.getMediaList().get(0).getMediaPath();
            }
            filePath = StoryFileUtils.updateMomentMediaPath(tmpFilepath);
        } else {
            filePath = null;
        }
        return Optional.ofNullable(filePath);
    }

    @SuppressLint("StaticFieldLeak")
    private void addStoryThumbImageTask(CommentItem currentItem) {
        // Keyed by topic id, so rows that share a story, and repeated binds of one row, start only
        // one fetch.
        if (mStoryThumbFetchTasks.containsKey(currentItem.getTopicId()) == false) {
            FetchStoryThumbImageTask task =
                new FetchStoryThumbImageTask(new FetchStoryThumbResponse(mContext, this));

            mStoryThumbFetchTasks.put(currentItem.getTopicId(), task);
            task.execute(currentItem.getTopicId());
            LogUtils.info(TAG, "fetch story thumb, topicId: " + currentItem.getTopicId());
        }
    }

    /**
     * Text stories show their parsed content in the text view. Other types show the first media
     * image, or request a fetch when no valid local file exists; that request does nothing if a
     * fetch for this topic already ran.
     */
    private void onBindUserData(CommentsMessageViewHolder holder, final StoryItem item,
            CommentItem commentItem) {

        if (item.getType().equals(MtStoryType.TEXT)) {
            holder.getTopicMediaView().setVisibility(View.GONE);
            holder.getTopicTextView().setVisibility(View.VISIBLE);
            // getUserContent extracts the text to show from the stored content, and
            // EmoticonsKeyboard then formats it for this TextView.
            Spanned storyContent =
                EmoticonsKeyboard.formatSpanableStr(mContext, holder.getTopicTextView(),
                    getUserContent(item.getContent()));

            holder.getTopicTextView().setText(storyContent);
        } else {
            holder.getTopicMediaView().setVisibility(View.VISIBLE);
            holder.getTopicTextView().setVisibility(View.GONE);

            String imagePath = getStoryMediaFilePath(item).orElse(null);
            if (CommonUtils.isValidLocalPath(imagePath)) {
                bindMediaView(imagePath, holder.getTopicMediaView());
            } else {
                addStoryThumbImageTask(commentItem);
            }
        }
    }

    private void setCommentUserNameAndAvatar(@NonNull CommentsMessageViewHolder viewHolder,
            CommentItem currentItem) {
        // Falls back to the group manager's user lookup by account id; when neither yields a user,
        // name, avatar and click handlers are cleared.
        User user = currentItem.getUser();
        if (user == null) {
            user = HiMsgManagerFactory.getGroupInstance()
                .flatMap(manager -> manager.getUserById(currentItem.getAccountId()))
                .orElse(null);
        }

        if (user != null) {
            final String finalUserId = user.getId();
            String userName = user.getName();
            AvatarLoader.AvatarRequest avatarRequest = new AvatarLoader.AvatarRequest.Builder()
                .view(viewHolder.getUserAvatarView())
                .accountId(finalUserId).name(userName).build();

            AvatarLoader.getInstance(mContext).loadAccountPhoto(avatarRequest, "setCommentUserNameAndAvatar");

            // When the user object has no name, the name is loaded synchronously by account id
            // during binding.
            if (!TextUtils.isEmpty(userName)) {
                viewHolder.getUserNameView().setText(userName);
            } else {
                userName = AvatarLoader.getInstance(mContext).loadAccountNameSync(finalUserId);
                viewHolder.getUserNameView().setText(userName);
            }

            final String finalUserName = userName;
            // Shared by the name and avatar views. onDuplicateClick is left empty, so only
            // onNormalClick acts.
            NoDuplicateClickListener userClick = new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    StoryCommonUtils.gotoUserDetailPage(finalUserId, mContext, null, finalUserName);
                }

                @Override
                public void onDuplicateClick() {
                }
            };

            viewHolder.getUserNameView().setOnClickListener(userClick);
            viewHolder.getUserAvatarView().setOnClickListener(userClick);
        } else {
            // Cleared explicitly because a recycled holder would otherwise keep the previous row's
            // name, avatar and click target.
            viewHolder.getUserNameView().setText("");
            viewHolder.getUserAvatarView().setImageDrawable(null);
            viewHolder.getUserNameView().setOnClickListener(null);
            viewHolder.getUserAvatarView().setOnClickListener(null);
        }
    }

    /**
     * Builds the reply target's name as a span with a medium typeface, plus a click that opens
     * that user's detail page using the clicked widget's context. A null name yields an empty
     * span. Clicks do nothing when the account id is empty, the context is null, or the
     * team-account check in StoryUtils matches.
     */
    private SpannableString setClickableSpan(String accountId, String userName) {
        if (userName == null) {
            return new SpannableString("");
        }

        return new MySpanBuilder(userName)
            .setTypeFaceSpan(mContext.getResources()
                    .getString(R.string.emui_text_font_family_medium),
                0)
            .setClickableSpan(new SpannableClickable(mTextColor) {
                @Override
                public void onClick(@NonNull View widget) {
                    Context context = widget.getContext();
                    if (!TextUtils.isEmpty(accountId) && context != null) {
                        if (StoryUtils.isMeeTimeTeam(accountId)) {
                            // meetime team account does not support click
                        } else {
                            StoryCommonUtils.gotoUserDetailPage(accountId, context, null, userName);
                        }
                    }
                }
            }, 0).build();
    }

    /**
     * Builds the comment text in order: emoticon formatting, then URL spans, then, for replies
     * with a resolvable target name, the reply template with both placeholders filled. A comment
     * with status 2 discards all of that and shows the deleted string instead.
     */
    private void setCommentsView(CommentItem currentItem, TextView commentsView) {
        SpannableStringBuilder commentText = new SpannableStringBuilder();
        SpannableStringBuilder commentSpanBuilder;
        SpannableString itemSpanBuilder = EmoticonsKeyboard.formatSpanableStr(
                mContext,
                commentsView,
                currentItem.getContent());
        // Embedding urls in the comment text
        commentSpanBuilder = UrlUtils.formatUrlString(itemSpanBuilder);

        // A reply needs a target user with a non-empty id; otherwise the comment is shown alone.
        if (currentItem.getToReplyUser() == null || TextUtils.isEmpty(currentItem.getToReplyUser().getId())) {
            commentText.append(commentSpanBuilder);
        } else {
            String toReplyUserName = currentItem.getToReplyUser().getName();
            String toReplyUserId = currentItem.getToReplyUser().getId();
            if (TextUtils.isEmpty(toReplyUserName)) {
                // load userName by userId
                toReplyUserName = AvatarLoader.getInstance(mContext).loadAccountNameSync(currentItem.getToReplyUser().getId());
            }

            // If no reply target name can be found, the comment is shown without the reply format.
            if (!TextUtils.isEmpty(toReplyUserName)) {
                // set replied comment format, e.g Reply %1$s:%2$s
                commentText.append(mContext.getString(R.string.mt_comments_reply_detail));
                // Trace with template "Reply %1$s:%2$s". %1$s is found at 6, and [6, 10) becomes
                // the name "Ann", giving "Reply Ann:%2$s". The second placeholder is searched
                // again afterwards because the name changed the text length, so it is now found at
                // 10 and replaced with the comment.
                int index = commentText.toString().indexOf(FIRST_FLAG);
                commentText.replace(index, index + FLAG_SIZE,
                        setClickableSpan(toReplyUserId, toReplyUserName));
                index = commentText.toString().lastIndexOf(SECOND_FLAG);
                if (index >= 0) {
                    commentText.replace(index, index + FLAG_SIZE,
                            commentSpanBuilder);
                }
                /* Method for set the Spanned only if the Span is clicked.
                When not click, it will inherit the seted color instead of the color change when click*/
                StoryMovementMethod.getInstance().updateClickBackground(mBackgroundColor, mTextColor, mCornerRadius);
                // Without a movement method, the TextView would not pass taps on to the clickable
                // name span.
                commentsView.setMovementMethod(StoryMovementMethod.getInstance());
            } else {
                commentText.append(commentSpanBuilder);
            }
        }

        // Both branches set the text color, so a recycled view never keeps the previous row's
        // deleted color.
        if (currentItem.getStatus() == 2) {
            // show deleted string when comment is deleted
            setCommentTextColor(commentsView, true);
            commentsView.setText(StoryUtils.getCommentDeletedString(mContext));
        } else {
            setCommentTextColor(commentsView, false);
            commentsView.setText(commentText);
        }
    }

    private void setCommentTextColor(TextView commentView, boolean isDeleted) {
        if (isDeleted) {
            commentView.setTextColor(mContext.getColor(R.color.badge_view_bg_color));
        } else {
            commentView.setTextColor(mContext.getColor(R.color.emui_color_text_secondary));
        }
    }

    /**
     * The listener captures the bind-time position and rereads the list on click. It bounds-checks
     * first because setCommentData may have replaced the list since binding. Publish type 1 opens
     * the story viewer; any other type opens StoryDetailActivity for the topic.
     */
    private void setRootViewOnClickListener(CommentsMessageViewHolder holder, final int position) {
        NoDuplicateClickListener rootClickListener = new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(final View view) {
                if (position < 0 || position >= getCommentItems(CommentsMessageAdapter.this).size()) {
                    return;
                }
                final CommentItem currentItem =
                    (CommentItem) getCommentItems(CommentsMessageAdapter.this).get(position);
                if (currentItem == null) {
                    return;
                }
                if (currentItem.getPublishType() == 1) {
                    HaHelper.onEvent("7119");
                    launchViewerFor(CommentsMessageAdapter.this, currentItem);
                } else {
                    LogUtils.info(getLogTag(), "click comment topicId: " + currentItem.getTopicId());
                    // The database lookup only serves the image_note_dynamic extra. When the story
                    // is not stored locally, the detail page opens with the topic id alone.
                    StoryItem storyItem = StoryDbManager.getInstance()
                        .getStoryItemByTopicId(currentItem.getTopicId())
                        .orElse(null);
                    Intent intent = new Intent(getAdapterContext(CommentsMessageAdapter.this),
                        StoryDetailActivity.class);
                    intent.putExtra("topic_id", currentItem.getTopicId());
                    if (storyItem != null) {
                        intent.putExtra("image_note_dynamic",
                            StoryCommonUtils.isImageNoteDynamics(storyItem.getMediaList()));
                    }
                    ActivityHelper.startActivity(getAdapterContext(CommentsMessageAdapter.this), intent);
                }
            }

            @Override
            public void onDuplicateClick() {
            }
        };
        // The comment text gets the same listener, so tapping its plain text also opens the story.
        holder.itemView.setOnClickListener(rootClickListener);
        holder.getCommentsView().setOnClickListener(rootClickListener);
    }

    /**
     * Opens the story viewer by class name at the clicked topic with comments shown, for the
     * signed-in account. If the hosting Activity was started with isMms set to 1, that flag is
     * passed on and only CLEAR_TOP is set. Otherwise, and for any non-Activity context, NEW_TASK
     * is added, which Android requires when starting an activity from outside an Activity.
     */
    private void launchViewer(CommentItem commentItem) {
        Intent intent = new Intent();
        intent.setClassName(mContext, "com.huawei.story.view.ui.StoryViewActivity");
        intent.putExtra("storyViewMode", 100);
        intent.putExtra("storyUserId", AccountUtils.getAccountId(mContext));
        intent.putExtra("launchWithComments", true);
        intent.putExtra("startTopicId", commentItem.getTopicId());
        if (mContext instanceof Activity) {
            if (IntentHelper.getIntExtra(((Activity) mContext).getIntent(), "isMms", 0)
                == 1) {
                intent.putExtra("isMms", 1);
                intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.setFlags(
                    android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else {
            intent.setFlags(
                android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        ActivityHelper.startActivity(mContext, intent);
    }

    /* Refresh story thumb image */
    public static class FetchStoryThumbResponse implements IResponseProcessor<List<StoryItem>> {
        /**
         * Weak references let a slow fetch finish without keeping the adapter or its Activity
         * alive; either may be gone when the callback runs.
         */
        private WeakReference<CommentsMessageAdapter> adapter;
        private WeakReference<Context> contextWeakReference;

        public FetchStoryThumbResponse(Context context, CommentsMessageAdapter adapter) {
            this.adapter = new WeakReference<>(adapter);
            this.contextWeakReference = new WeakReference<>(context);
        }

        /**
         * Only the first returned story is cached. The list is redrawn on the UI thread only when
         * the context is an Activity; otherwise the cache is still updated and the next bind uses
         * it.
         */
        @Override
        public void onRequestSuccess(int respCode, List<StoryItem> respObj) {
            if (respObj == null || respObj.isEmpty()) {
                return;
            }
            CommentsMessageAdapter tmpAdapter = adapter.get();
            if (tmpAdapter == null) {
                return;
            }
            StoryItem fetchedItem = respObj.get(0);
            getStoryThumbs(tmpAdapter).put(fetchedItem.getTopicId(), fetchedItem);
            LogUtils.info(CommentsMessageAdapter.getLogTag(),
                "story thumb download success: storyId: " + fetchedItem.getTopicId());
            Context context = contextWeakReference.get();
            if (context == null) {
                // context is only weakly referenced and may be gone
                LogUtils.error(CommentsMessageAdapter.getLogTag(), "can't find context");
            } else if (context instanceof Activity) {
                // refresh the list on the UI thread
                ((Activity) context).runOnUiThread(() -> tmpAdapter.notifyDataSetChanged());
            }
        }

        /**
         * Nothing is retried. The topic stays in the task map, so later binds never fetch it
         * again.
         */
        @Override
        public void onRequestFailure(int respCode, String extInfo) {
            LogUtils.error(CommentsMessageAdapter.getLogTag(), "fetch story thumb failed");
        }
    }

    /**
     * Runs the database fetch from a background task. The story is delivered through the response
     * processor, not through the task's return value, which is always an empty string.
     */
    public static final class FetchStoryThumbImageTask extends AsyncTask<String, Void, String> {

        private IResponseProcessor<List<StoryItem>> mStoryResponse;

        public FetchStoryThumbImageTask(IResponseProcessor<List<StoryItem>> response) {
            mStoryResponse = response;
        }

        private static void fetchStoryThumbUrl(String key, IResponseProcessor<List<StoryItem>> srp) {
            StoryDbManager.getInstance().fetchStoryByTopicId(key, srp);
        }

        /**
         * Only the first parameter, the topic id, is used.
         */
        @Override
        public String doInBackground(String... params) {
            if (params != null) {
                fetchStoryThumbUrl(params[0], mStoryResponse);
            }

            return "";
        }

        @Override
        public void onPostExecute(String result) {

        }
    }

    /**
     * Looks up every child view once at creation, so binding a recycled row only reads these
     * fields.
     */
    public static class CommentsMessageViewHolder extends RecyclerView.ViewHolder {

        public CommentsMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            userAvatarView = itemView.findViewById(R.id.user_avatar_view);
            userNameView = itemView.findViewById(R.id.user_name_view);
            commentsView = itemView.findViewById(R.id.comments_view);
            favorView = itemView.findViewById(R.id.favor_view);
            commentTimeView = itemView.findViewById(R.id.comment_time_view);
            topicMediaView = itemView.findViewById(R.id.topic_media_view);
            topicTextView = itemView.findViewById(R.id.topic_text_view);
            itemDivideLine = itemView.findViewById(R.id.comment_message_divider);
        }

        private final ImageView userAvatarView;

        private final TextView userNameView;

        private final TextView commentsView;

        private final ImageView favorView;

        private final TextView commentTimeView;

        private final ImageView topicMediaView;

        private final TextView topicTextView;

        private final View itemDivideLine;

        public TextView getCommentTimeView() {
            return commentTimeView;
        }

        public TextView getCommentsView() {
            return commentsView;
        }

        public ImageView getFavorView() {
            return favorView;
        }

        public View getItemDivideLine() {
            return itemDivideLine;
        }

        public ImageView getTopicMediaView() {
            return topicMediaView;
        }

        public TextView getTopicTextView() {
            return topicTextView;
        }

        public ImageView getUserAvatarView() {
            return userAvatarView;
        }

        public TextView getUserNameView() {
            return userNameView;
        }
    }

    /**
     * Loads the image with a center crop followed by a rounded, bordered corner transform on all
     * four corners. Glide caches both the source and the transformed image on disk and shows a
     * placeholder until loading ends. The load is skipped when ActivityHelper reports the context
     * as not valid.
     */
    private void bindMediaView(String mediaFilePath, ImageView bindingView) {
        int radius = mContext.getResources().getDimensionPixelOffset(R.dimen.emui_corner_radius_mediums);
        GlideTransformItem transformItem = new GlideTransformItem();
        transformItem.setRadius(radius);
        transformItem.setContext(mContext);
        transformItem.setTransformType(1001);
        transformItem.setBorderWidth(mContext.getResources()
            .getDimensionPixelSize(R.dimen.mt_story_image_border_width));
        transformItem.setBorderColor(mContext.getResources()
            .getColor(R.color.mt_story_image_border_color, null));
        GlideCornerTransform glideCornerTransform = new GlideCornerTransform(transformItem);
        glideCornerTransform.setRoundCorner(true, true, true, true);

        RequestOptions requestOptions =
            new RequestOptions().transform(new CenterCrop(), glideCornerTransform)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.mt_shape_discovery_group_bg);

        LogUtils.info(TAG, "The comments message cache already exist");

        if (ActivityHelper.isValidContext(mContext)) {
            Glide.with(mContext).load(mediaFilePath).apply(requestOptions).into(bindingView);
        }
    }

    /**
     * These static accessors let the anonymous click listener and the static response class reach
     * private state. They return the live list and map, raw-typed, so callers must cast the
     * elements.
     */
    public static List getCommentItems(CommentsMessageAdapter commentsMessageAdapter) {
        return commentsMessageAdapter.mCommentData;
    }

    public static Context getAdapterContext(CommentsMessageAdapter commentsMessageAdapter) {
        return commentsMessageAdapter.mContext;
    }

    public static HashMap getStoryThumbs(CommentsMessageAdapter commentsMessageAdapter) {
        return commentsMessageAdapter.mStoryThumbCache;
    }

    public static void launchViewerFor(CommentsMessageAdapter commentsMessageAdapter, CommentItem currentItem) {
        commentsMessageAdapter.launchViewer(currentItem);
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * A named subclass captures the full generic type List<SystemLinkEntity>, which erasure would
     * otherwise lose, so the JSON parser can build typed entries.
     */
    public static class LinkTypeToken extends TypeToken<List<SystemLinkEntity>> {
    }

    /**
     * Story content is a JSON list of link entities; the first entry's user input is shown, or its
     * link title when the input is empty. An empty parsed list yields an empty string; content
     * that is not such a list (plain text) is shown as it is.
     */
    private String getUserContent(String content) {
        Type listType = new LinkTypeToken().getType();
        List<SystemLinkEntity> linkEntityList = JsonUtils.fromJson(content, listType);
        String userContent;
        String originContent = "";
        if (linkEntityList == null || linkEntityList.isEmpty() || linkEntityList.get(0) == null) {
            // A null parse result keeps the raw content. A parsed list that is empty, or whose
            // first entry is null, gives an empty string.
            userContent = linkEntityList == null ? content : "";
        } else {
            userContent = linkEntityList.get(0).getUserInput();
            originContent = linkEntityList.get(0).getLinkTitle();
        }

        if (TextUtils.isEmpty(userContent)) {
            userContent = originContent;
        }

        return userContent;
    }
}
