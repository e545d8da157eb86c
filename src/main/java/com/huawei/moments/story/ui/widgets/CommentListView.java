/*
 * Renders a list of story comments as child rows of this LinearLayout, with clickable user names
 * and formatted comment text. setData stores the list, group name, display mode and current
 * account id, then notifyDataSetChanged rebuilds every child through getView, which fills in a
 * missing commenter and picks the detail or compact row builder. Both builders resolve display
 * names through getBeanUserName, backed by a name cache shared by all instances. They build the
 * text from localized templates by swapping %n$s placeholders for clickable name spans and
 * formatted content. Rows whose user or name cannot be resolved are left out, and setCommentClick
 * hands the data position to the item listeners.
 */
package com.huawei.moments.story.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.moments.R;
import com.huawei.moments.story.ui.spannable.MySpanBuilder;
import com.huawei.moments.story.ui.spannable.SpannableClickable;
import com.huawei.moments.story.ui.spannable.StoryMovementMethod;
import com.huawei.moments.story.utils.StoryCommonUtils;
import com.huawei.moments.story.utils.UrlUtils;
import com.huawei.user.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class CommentListView extends LinearLayout {
    /**
     * A zero-width space, appended after every row's text in both builders.
     */
    private static final String EMPTY_FLAG = "\u200B";
    /**
     * Each placeholder is four characters long, which is why the replace calls below span index to
     * index + 4.
     */
    private static final String FIRST_FLAG = "%1$s";
    private static final int FLAG_SIZE = 4;
    private static final String SECOND_FLAG = "%2$s";
    private static final String TAG = "CommentListView";
    private static final String THIRD_FLAG = "%3$s";
    /**
     * Static, so every instance shares it for the life of the process; it maps account id to
     * display name, and only non-empty names are stored.
     */
    private static Map<String, String> sUserNameCache = new HashMap();
    private List<CommentItem> mData;
    private String mGroupName = null;
    private boolean mIsShowingDetail;
    private int mItemColor;
    private String mItemFontFamily;
    private int mItemSelectorColor;
    private LayoutInflater mLayoutInflater;
    private String mMyId;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    /**
     * Number of rows actually added by the last rebuild; this can be lower than the data size when
     * items are skipped.
     */
    private int mShowCommentSize;

    public interface OnItemClickListener {
        void onItemClick(int i);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int i, TextView textView);
    }

    /**
     * Span placed over a user name; a tap opens that user's detail page with the stored group and
     * name.
     */
    public static class MySpannableClickable extends SpannableClickable {
        private String mAccountId;
        private String mGroupName;
        private String mUserName;

        public MySpannableClickable(int itemColor, String accountId, String groupNmae, String userName) {
            super(itemColor);
            this.mAccountId = accountId;
            this.mUserName = userName;
            this.mGroupName = groupNmae;
        }

        @Override
        public void onClick(@NonNull View view) {
            Context context = view.getContext();
            // No page is opened for an empty id, a missing context, or an account for which the
            // StoryUtils team check returns true.
            if (!TextUtils.isEmpty(this.mAccountId) && context != null && !StoryUtils.isMeeTimeTeam(this.mAccountId)) {
                StoryCommonUtils.gotoUserDetailPage(this.mAccountId, context, this.mGroupName, this.mUserName);
            }
        }
    }

    /**
     * This constructor skips initAttrs, so the item color stays 0 and the font family stays null.
     */
    public CommentListView(Context context) {
        super(context);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
    }

    /**
     * Builds the row for one data position, or returns empty when the item, its user or the
     * context is missing.
     */
    private Optional<View> getView(int position) {
        Context context = getContext();
        if (context == null) {
            return Optional.empty();
        }
        // The inflater is created lazily here, and both row builders rely on it, so they must only
        // be reached through this method.
        if (this.mLayoutInflater == null) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }
        if (position < 0 || position >= this.mData.size()) {
            return Optional.empty();
        }
        CommentItem commentItem = this.mData.get(position);
        if (commentItem == null) {
            return Optional.empty();
        }
        User user = commentItem.getUser();
        if (user == null) {
            // When the item has no user, it is looked up in the group manager by account id and
            // written back into the item, so later rebuilds reuse it.
            user = HiMsgManagerFactory.getGroupInstance().flatMap(groupManager -> {
                return groupManager.getUserById(commentItem.getAccountId());
            }).orElse(null);
            commentItem.setUser(user);
        }
        if (user == null) {
            return Optional.empty();
        }
        if (this.mIsShowingDetail) {
            return convertDetailView(position);
        }
        return convertNormalView(position);
    }

    /**
     * Detail row: avatar, name and create time in their own views; the text view holds the
     * content, or a reply template when a reply target exists.
     */
    private Optional<View> convertDetailView(int position) {
        Context context = getContext();
        if (context == null) {
            return Optional.empty();
        }
        Optional<CommentItem> commentItemOpt = CollectionHelper.getValueFromList(getData(), position);
        if (!commentItemOpt.isPresent()) {
            LogUtils.info(TAG, "detail view comment item is null, can not show.");
            return Optional.empty();
        }
        CommentItem commentItem = commentItemOpt.get();
        User user = commentItem.getUser();
        if (user == null) {
            LogUtils.info(TAG, "user is null,commentId:" + commentItem.getCommentId() + ". topicId:" + commentItem.getTopicId());
            return Optional.empty();
        }
        // An empty name drops the row; getBeanUserName returns "" when no name could be found yet.
        String userName = getBeanUserName(context, user);
        if (TextUtils.isEmpty(userName)) {
            LogUtils.info(TAG, "user name is null,commentId:" + commentItem.getCommentId() + ". topicId:" + commentItem.getTopicId());
            return Optional.empty();
        }
        View convertView = this.mLayoutInflater.inflate(R.layout.mt_item_comment_details, null, false);
        ImageView avatarView = (ImageView) convertView.findViewById(R.id.comment_show_avatar);
        TextView userNameTextView = (TextView) convertView.findViewById(R.id.comment_show_user_name);
        String accountId = user.getId();
        AvatarLoader.getInstance(context).loadAccountPhoto(new AvatarLoader.AvatarRequest.Builder().view(avatarView).accountId(accountId).name(userName).build(), TAG);
        // The avatar and name clicks pass a null group name, while name spans inside the text pass
        // mGroupName.
        avatarView.setOnClickListener(v -> {
            StoryCommonUtils.gotoUserDetailPage(accountId, context, null, userName);
        });
        userNameTextView.setText(userName);
        userNameTextView.setOnClickListener(v -> {
            StoryCommonUtils.gotoUserDetailPage(accountId, context, null, userName);
        });
        setCommentCreateTime(context, convertView, commentItem);
        TextView itemTextView = (TextView) convertView.findViewById(R.id.comment_show_tv);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        SpannableStringBuilder spannableStringBuilder = UrlUtils.formatUrlString(EmoticonsKeyboard.formatSpanableStr(context, itemTextView, commentItem.getContent()));
        String reply = EMPTY_FLAG;
        // A reply target counts only if it exists and has a non-empty id; otherwise the formatted
        // content is shown as is.
        if (commentItem.getToReplyUser() == null || TextUtils.isEmpty(commentItem.getToReplyUser().getId())) {
            stringBuilder.append(spannableStringBuilder);
        } else {
            String replyName = getBeanUserName(context, commentItem.getToReplyUser());
            // An empty reply-target name drops the whole row, unlike the compact view, which still
            // shows it.
            if (TextUtils.isEmpty(replyName)) {
                LogUtils.info(TAG, "reply is null,commentId:" + commentItem.getCommentId() + ". topicId:" + commentItem.getTopicId());
                return Optional.empty();
            }
            getDetailCommentContent(context, commentItem, stringBuilder, spannableStringBuilder, replyName);
        }
        stringBuilder.append(reply);
        itemTextView.setText(stringBuilder);
        setCommentClick(position, itemTextView);
        return Optional.of(convertView);
    }

    /**
     * Resolves a display name in order: own nickname when the id matches the current account, then
     * the bean's name, then the static cache, then a synchronous load by id.
     */
    private String getBeanUserName(Context context, User userBean) {
        String userName = userBean.getName();
        String accountId = userBean.getId();
        if (!TextUtils.isEmpty(this.mMyId) && this.mMyId.equals(userBean.getId())) {
            return AccountUtils.getMtNickName(context);
        }
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }
        // A cache hit avoids the synchronous load; a cached entry is never empty, because only
        // non-empty names are stored below.
        String bean = sUserNameCache.containsKey(accountId) ? sUserNameCache.get(accountId) : AvatarLoader.getInstance(AppHolder.getInstance().getContext()).loadAccountNameSync(userBean.getId());
        // With no name, a load for the account is started and "" is returned, so callers skip this
        // row for now.
        if (TextUtils.isEmpty(bean)) {
            List<String> accounts = new ArrayList<>();
            accounts.add(accountId);
            AvatarLoader.getInstance(AppHolder.getInstance().getContext()).syncLoadAccountPhoto(accounts, null, TAG);
            return "";
        } else if (!sUserNameCache.containsKey(accountId)) {
            sUserNameCache.put(accountId, bean);
            return bean;
        } else {
            LogUtils.info(TAG, "name is available");
            return bean;
        }
    }

    /**
     * Compact row: a single text view that starts with the clickable commenter name, then either
     * plain content or a reply template.
     */
    private Optional<View> convertNormalView(int position) {
        Context context = getContext();
        if (context == null) {
            return Optional.empty();
        }
        Optional<CommentItem> commentItemOptional = CollectionHelper.getValueFromList(getData(), position);
        if (!commentItemOptional.isPresent()) {
            LogUtils.info(TAG, "normal view comment item is null, can not show.");
            return Optional.empty();
        }
        View convertView = this.mLayoutInflater.inflate(R.layout.mt_item_comment, null, false);
        TextView itemTextView = (TextView) convertView.findViewById(R.id.comment_tv);
        CommentItem commentItem = commentItemOptional.get();
        User user = commentItem.getUser();
        if (user == null) {
            LogUtils.info(TAG, "user is null,commentId:" + commentItem.getCommentId() + ".topicId:" + commentItem.getTopicId());
            return Optional.empty();
        }
        String userName = getBeanUserName(context, user);
        if (TextUtils.isEmpty(userName)) {
            LogUtils.info(TAG, "user name is null,commentId:" + commentItem.getCommentId() + ".topicId:" + commentItem.getTopicId());
            return Optional.empty();
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        SpannableStringBuilder spannableStringBuilder = UrlUtils.formatUrlString(EmoticonsKeyboard.formatSpanableStr(context, itemTextView, commentItem.getContent()));
        // The commenter name span is built before the branch because both the plain and the reply
        // layouts include it.
        SpannableString highLightName = setClickableSpan(this.mGroupName, userName, user.getId());
        String reply = EMPTY_FLAG;
        if (commentItem.getToReplyUser() == null || TextUtils.isEmpty(commentItem.getToReplyUser().getId())) {
            getCommentContent(context, stringBuilder, spannableStringBuilder, highLightName);
        } else {
            getReplyContent(context, commentItem, stringBuilder, spannableStringBuilder, highLightName);
        }
        stringBuilder.append(reply);
        itemTextView.setText(stringBuilder);
        setCommentClick(position, itemTextView);
        return Optional.of(convertView);
    }

    /**
     * Removes both placeholders from the release template and keeps only its fixed text as a
     * separator; e.g. a template "%1$s: %2$s" leaves ": ", giving name + ": " + content.
     */
    private void getCommentContent(Context context, SpannableStringBuilder stringBuilder, SpannableStringBuilder content, SpannableString highLightName) {
        String comment = context.getString(R.string.mt_comment_release).replace(FIRST_FLAG, "").replace(SECOND_FLAG, "");
        stringBuilder.append(highLightName).append(comment).append(content);
    }

    private void getReplyContent(Context context, CommentItem commentItem, SpannableStringBuilder stringBuilder, SpannableStringBuilder content, SpannableString highLightName) {
        // An empty reply name is only logged here; building goes on with an empty clickable span
        // in place of the target.
        String reply = getBeanUserName(context, commentItem.getToReplyUser());
        if (TextUtils.isEmpty(reply)) {
            LogUtils.info(TAG, "reply is null,commentId:" + commentItem.getCommentId() + ".topicId:" + commentItem.getTopicId());
        }
        stringBuilder.append(context.getString(R.string.mt_comment_reply));
        // The index is searched again after each replacement because every insertion shifts later
        // offsets. With a template "X%1$sY" the index is 1, and characters 1 to 5 become the name
        // span.
        int index = stringBuilder.toString().indexOf(FIRST_FLAG);
        if (index >= 0) {
            stringBuilder.replace(index, index + 4, highLightName);
        }
        // Searching from the end means that if the commenter name contains "%2$s", the template's
        // own later placeholder is still the one replaced.
        int replyIndex = stringBuilder.toString().lastIndexOf(SECOND_FLAG);
        if (replyIndex >= 0) {
            stringBuilder.replace(replyIndex, replyIndex + 4, setClickableSpan(this.mGroupName, reply, commentItem.getToReplyUser().getId()));
        }
        int lastIndex = stringBuilder.toString().lastIndexOf(THIRD_FLAG);
        if (lastIndex >= 0) {
            stringBuilder.replace(lastIndex, lastIndex + 4, content);
        }
    }

    /**
     * Fills the detail reply template: %1$s becomes the clickable reply-target name and %2$s
     * becomes the content; the commenter is shown in its own view.
     */
    private void getDetailCommentContent(Context context, CommentItem commentItem, SpannableStringBuilder stringBuilder, SpannableStringBuilder content, String reply) {
        stringBuilder.append(context.getString(R.string.mt_comments_reply_detail));
        int index = stringBuilder.toString().indexOf(FIRST_FLAG);
        stringBuilder.replace(index, index + 4, setClickableSpan(this.mGroupName, reply, commentItem.getToReplyUser().getId()));
        int lastIndex = stringBuilder.toString().lastIndexOf(SECOND_FLAG);
        stringBuilder.replace(lastIndex, lastIndex + 4, content);
    }

    @NonNull
    private SpannableString setClickableSpan(String groupName, String nickName, String userId) {
        // Each name gets the configured font and a MySpannableClickable carrying the item color,
        // id, group and name for its click.
        return new MySpanBuilder(nickName).setTypeFaceSpan(this.mItemFontFamily, 33).setClickableSpan(new MySpannableClickable(this.mItemColor, userId, groupName, nickName), 33).build();
    }

    /**
     * Connects the text view to the item listeners; the position passed on is the data index, not
     * the child index.
     */
    private void setCommentClick(int position, TextView itemTextView) {
        Context context = getContext();
        if (context != null) {
            int bgColor = context.getResources().getColor(R.color.story_pressed_text_span_bg, null);
            int textColor = context.getResources().getColor(R.color.story_favorite_name_color, null);
            StoryMovementMethod movementMethod = StoryMovementMethod.getInstance();
            // The object returned by getInstance gets its pressed-background colors and corner
            // radius set again for every row built.
            movementMethod.updateClickBackground(bgColor, textColor, context.getResources().getDimensionPixelOffset(R.dimen.emui_corner_radius_xsmal));
            itemTextView.setMovementMethod(movementMethod);
            itemTextView.setOnClickListener(v -> {
                // Item listeners fire only when the movement method's isPassToTv returns true.
                if (movementMethod.isPassToTv() && this.mOnItemClickListener != null) {
                    this.mOnItemClickListener.onItemClick(position);
                }
            });
            itemTextView.setOnLongClickListener(v -> {
                if (movementMethod.isPassToTv() && this.mOnItemLongClickListener != null) {
                    this.mOnItemLongClickListener.onItemLongClick(position, itemTextView);
                }
                // Returns true in every case, so the long press is consumed even when no listener
                // is set or isPassToTv is false.
                return true;
            });
        }
    }

    private void setCommentCreateTime(Context context, View convertView, CommentItem replyItem) {
        // A missing create time falls back to the current time, so the row always shows some date.
        String releaseTime = replyItem.getCreateTime() == null ? MsgAndMtUtils.getDefaultDateToString(context, Calendar.getInstance().getTimeInMillis()) : MsgAndMtUtils.getDefaultDateToString(context, replyItem.getCreateTime().longValue());
        ((TextView) convertView.findViewById(R.id.comment_show_release_time)).setText(releaseTime);
    }

    private void initAttrs(AttributeSet attrs) {
        Context context = getContext();
        if (context != null) {
            // Reads the PraiseListView styleable; the TypedArray is recycled in finally even if a
            // lookup throws.
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PraiseListView, 0, 0);
            try {
                this.mItemColor = typedArray.getColor(R.styleable.PraiseListView_item_color, getResources().getColor(R.color.msg_praise_item_default));
                this.mItemSelectorColor = typedArray.getColor(R.styleable.PraiseListView_item_selector_color, getResources().getColor(R.color.msg_praise_item_selector_default));
                this.mItemFontFamily = typedArray.getString(R.styleable.PraiseListView_item_font_family);
            } finally {
                typedArray.recycle();
            }
        }
    }

    public List<CommentItem> getData() {
        return this.mData;
    }

    public OnItemClickListener getOnItemClickListener() {
        return this.mOnItemClickListener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return this.mOnItemLongClickListener;
    }

    public int getShowCommentSize() {
        return this.mShowCommentSize;
    }

    /**
     * Rebuilds all children from mData; call it after changing the list returned by getData.
     */
    public void notifyDataSetChanged() {
        removeAllViews();
        this.mShowCommentSize = 0;
        // An empty or null list leaves the view empty with a count of 0.
        if (this.mData == null || this.mData.size() == 0) {
            LogUtils.error(TAG, "notifyDataSetChanged: commentItem list is null!");
            return;
        }
        int totalSize = this.mData.size();
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        int commentItemIndex = 0;
        for (int position = 0; position < totalSize; position++) {
            Optional<View> childView = getView(position);
            if (childView.isPresent()) {
                this.mShowCommentSize++;
                // commentItemIndex advances only for added rows, so children stay contiguous when
                // items are skipped.
                addView(childView.get(), commentItemIndex, params);
                commentItemIndex++;
            }
        }
    }

    /**
     * A null list is replaced with a new empty list, which then produces no rows. The current
     * account id is read again on every call so that getBeanUserName can recognize the user's own
     * comments.
     */
    public void setData(List<CommentItem> data, String groupName, boolean isShowingDetail) {
        if (data == null) {
            this.mData = new ArrayList();
        } else {
            this.mData = data;
        }
        this.mGroupName = groupName;
        this.mIsShowingDetail = isShowingDetail;
        this.mMyId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        notifyDataSetChanged();
    }

    /**
     * Takes effect for rows built before or after this call, since the click lambdas read the
     * field when clicked.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Like the click listener, the field is read at long-press time, so it can be set after data.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }
}
