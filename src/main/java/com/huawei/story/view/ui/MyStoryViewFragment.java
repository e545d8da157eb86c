/*
 * Drives the screen where the user watches their own stories, with a summary bar under each story
 * and a bottom sheet listing its comments and likes. The summary bar shows the latest comment, the
 * comment, like and view counts, and unread badges. Story data arrives through onStoryChange,
 * refreshComments, refreshViewTimes and handlePublishEvent. These store the current comment and
 * like lists in shared fields, and the summary, sheet, badge and width helpers all read those
 * fields. Opening the sheet pauses playback and marks entries read. Expired, risk-flagged,
 * publishing and failed stories each switch the bottom layout, error banner and menu into their
 * own state. The menu offers visibility range, delete and repost; the visibility range result
 * comes back through onActivityResult.
 */
package com.huawei.story.view.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ContentUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.caas.messages.aidl.story.model.ShareRespEntity;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.model.story.FavortItem;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryPublishStatus;
import com.huawei.himsg.model.story.StoryUserItem;
import com.huawei.himsg.story.event.PublishStoryEvent;
import com.huawei.himsg.story.util.StoryTimeUtils;
import com.huawei.himsg.story.util.StoryUserUtil;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.model.TemplateModel;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.story.R;
import com.huawei.story.mediaedit.ui.StoryEditorActivity;
import com.huawei.story.utils.StoryCommonUtil;
import com.huawei.story.view.adapter.comments.MyStoryCommentsAdapter;
import com.huawei.story.view.ui.comments.CommentsRecyclerViewItemDecoration;
import com.huawei.story.view.ui.listener.StoryCommentBottomSheetCallback;
import com.huawei.story.view.visibilityrange.ui.StoryVisibilityActivity;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.StoryTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Description: Shows the current user's own stories with their comments, likes and view counts.
 */
public class MyStoryViewFragment extends BaseStoryViewFragment {
    private static final String TAG = "MyStoryViewFragment";
    /**
     * Request code for the visibility-range activity; onActivityResult acts only on results that
     * carry it.
     */
    private static final int REQUEST_CODE = 101;
    /**
     * 3: Number of count items (comments, likes, views) in the summary bar
     */
    private static final int COUNT = 3;

    /**
     * The comments sheet starts GONE and hidden. Being VISIBLE and STATE_EXPANDED at the same time
     * is what the back, outside-touch and read-marking checks treat as "open".
     */
    private View mCommentsBottomSheet;

    private BottomSheetBehavior<View> mCommentsBottomSheetBehavior;

    /**
     * Dim layer behind the sheet: showCommentsBottomSheet shows it and showBottomViewLayout hides
     * it again.
     */
    private View mCommentsBottomSheetBg;

    private HwRecyclerView mMyStoryCommentRecyclerView;

    private MyStoryCommentsAdapter mMyStoryCommentsAdapter;

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Comments of the current story, taken straight from StoryItem.getComments, so marking them
     * read changes the story's own items. It may be null or empty and is replaced by an empty list
     * for risk-flagged stories.
     */
    private List<CommentItem> mCurrentStoryCommentItem;

    /**
     * Likes of the current story, read only after StoryCommonUtil.filterDeletedLikeData has been
     * run on the story.
     */
    private List<FavortItem> mCurrentStoryFavorItem;

    private TextView mMessageCountView;

    private TextView mCommentsSummaryTextView;

    private TextView mCommentsSummaryName;

    private TextView mCommentsSummaryColon;

    private View mCommentsSummaryViewLayout;

    private ImageView mUnreadCommentsBadge;

    private TextView mViewsCountView;

    private TextView mLikeCountView;

    private ImageView mUnreadLikesBadge;

    /**
     * Set in onCreate before super.onCreate. Almost every helper dereferences it, so view setup
     * must not run before that.
     */
    private Context mContext;

    private LinearLayout mEmptyCommentsLayout;

    private View mCommentsLayout;

    private View mBottomLayout;

    private View mPublishStatusLayout;

    /**
     * Story whose visibility range was opened last; onActivityResult compares the returned topic
     * id against it.
     */
    private StoryItem storyItem;

    /**
     * Builds the repost entity from the first media entry only. An empty media list gives an empty
     * Optional, so the repost menu item then does nothing. The media type comes from the story
     * type index, and isVideo is true only for VIDEO stories.
     */
    private Optional<MediaEntity> createMediaEntity(StoryItem storyItem) {
        return CollectionHelper.getValueFromList(storyItem.getMediaList(), 0).map(storyMedia ->
                new MediaEntity.Builder()
                        .thumbPath(storyMedia.getThumbPath())
                        .path(storyMedia.getMediaPath())
                        .mediaType(storyItem.getType().getIndex())
                        .notes(storyMedia.getNotes())
                        .mediaId(storyMedia.getMediaId())
                        .isVideo(storyItem.getType() == MtStoryType.VIDEO)
                        .build());
    }

    /**
     * Receives every touch through dispatchTouchEvent, so it returns at once unless the sheet is
     * both expanded and visible.
     */
    private void dismissCommentsReactionSheet(MotionEvent ev) {
        if (mCommentsBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED
                || mCommentsBottomSheet.getVisibility() != View.VISIBLE) {
            return;
        }

        // The touch's raw screen coordinates are tested against the sheet rectangle, so taps
        // inside the sheet never close it.
        Rect visibleViewRect = StoryCommonUtil.getViewRect(mCommentsBottomSheet);
        if (visibleViewRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            return;
        }

        // After hiding, the list is scrolled to the newest entry so that reopening the sheet
        // starts at the bottom.
        mCommentsBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        scrollToBottom();
    }

    /**
     * Returns the pixels left for the summary text. It starts from the window width, then
     * subtracts the start and end margins, three middle gaps and three icon sizes. For each
     * nonzero count it also subtracts one count margin and the measured width of that count's
     * text. Example: width 1080, margins 48, gaps 3×8, icons 3×24, two comments with margin 4 and
     * text width 20, no likes or views: 1080−(48+24+4)−72−20 = 912. The result can be small or
     * negative in narrow windows.
     */
    private int getCommentsContainerWidth(int viewCount) {
        int width = UiUtils.getScreenWidth(mContext, false);
        // In magic-window or multi-window mode the configuration's screenWidthDp, converted to
        // pixels, is used instead of the full screen width.
        if (UiUtils.isInMagicWindow(mContext) || UiUtils.isInMultiWindowMode(mContext)) {
            Configuration configuration = mContext.getResources().getConfiguration();
            width = CommonUtils.dpToPx(mContext, configuration.screenWidthDp);
        }
        int commentsCount = getDataCount(mCurrentStoryCommentItem);
        int likesCount = getDataCount(mCurrentStoryFavorItem);
        int horizontalWidths = mContext.getResources().getDimensionPixelSize(R.dimen.emui_dimens_max_start)
                + mContext.getResources().getDimensionPixelSize(R.dimen.emui_dimens_max_end)
                + mContext.getResources().getDimensionPixelSize(R.dimen.emui_dimens_element_horizontal_middle) * COUNT
                + (commentsCount > 0 ? mContext.getResources().getDimensionPixelSize(R.dimen.st_view_count_margin_start) : 0)
                + (likesCount > 0 ? mContext.getResources().getDimensionPixelSize(R.dimen.st_view_count_margin_start) : 0)
                + (viewCount > 0 ? mContext.getResources().getDimensionPixelSize(R.dimen.st_view_count_margin_start) : 0);
        return (width - horizontalWidths)
                - mContext.getResources().getDimensionPixelSize(R.dimen.st_view_type_count_icon_size) * COUNT
                - (commentsCount > 0 ? NumericUtils.convertFloatToInt(mMessageCountView.getPaint().measureText(
                ContentUtils.buildUnreadMsgText(commentsCount))) : 0)
                - (likesCount > 0 ? NumericUtils.convertFloatToInt(mLikeCountView.getPaint().measureText(
                ContentUtils.buildUnreadMsgText(likesCount))) : 0)
                - (viewCount > 0 ? NumericUtils.convertFloatToInt(mViewsCountView.getPaint().measureText(
                ContentUtils.buildUnreadMsgText(viewCount))) : 0);
    }

    /**
     * Null and empty both count as zero, so callers need no separate null check.
     */
    private int getDataCount(List<?> list) {
        return CollectionHelper.isEmpty(list) ? 0 : list.size();
    }

    /**
     * VIDEO always maps to STORY_VIDEO whatever the template says; otherwise the template decides
     * between text and image. A non-video type needs a non-null templateModel.
     */
    private StoryTypes getStoryTypeFromMtType(TemplateModel templateModel, MtStoryType mtType) {
        if (mtType == MtStoryType.VIDEO) {
            return StoryTypes.STORY_VIDEO;
        }
        return templateModel.isTextTemplate() ? StoryTypes.STORY_TEXT : StoryTypes.STORY_IMAGE;
    }

    /**
     * The sheet is hidden and GONE from the start, and its callback is given showBottomViewLayout
     * to restore the dim layer, sheet and app bar. setHideable(true) comes before
     * setState(STATE_HIDDEN) because the behavior does not accept the hidden state on a sheet that
     * cannot hide.
     */
    private void initCommentsBottomSheet(View view) {
        mCommentsBottomSheet = view.findViewById(R.id.st_view_my_story_comments_bottom_sheet);
        mCommentsBottomSheet.setVisibility(View.GONE);

        mCommentsBottomSheetBehavior = BottomSheetBehavior.from(mCommentsBottomSheet);
        mCommentsBottomSheetBg = view.findViewById(R.id.st_view_black_transparent_layer);

        StoryCommentBottomSheetCallback touchEventCallback = new StoryCommentBottomSheetCallback(this);
        mCommentsBottomSheetBehavior.addBottomSheetCallback(touchEventCallback);
        touchEventCallback.setCallback(this::showBottomViewLayout);
        mCommentsBottomSheetBehavior.setHideable(true);
        mCommentsBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Wires the comment list. Stable ids, a fixed size and disabled item animations let whole-list
     * updates redraw without animating. Reply taps go through launchCommentReplyView, and the
     * scrollbar is bound only after the layout manager and adapter are set.
     */
    private void initCommentsRecyclerView(View view) {
        mMyStoryCommentRecyclerView = view.findViewById(R.id.st_view_my_story_comments_recycler_view);
        mMyStoryCommentRecyclerView.addItemDecoration(new CommentsRecyclerViewItemDecoration(mContext.getResources()
                .getDimensionPixelSize(R.dimen.st_view_story_comment_recycler_view_margin)));

        mMyStoryCommentsAdapter = new MyStoryCommentsAdapter(mContext, this::launchCommentReplyView);
        mMyStoryCommentsAdapter.setHasStableIds(true);
        mMyStoryCommentRecyclerView.setHasFixedSize(true);
        StoryCommonUtil.disableRecycleViewAnimation(mMyStoryCommentRecyclerView);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mMyStoryCommentRecyclerView.setLayoutManager(mLinearLayoutManager);
        mMyStoryCommentRecyclerView.setAdapter(mMyStoryCommentsAdapter);
        initScrollbar(view);
    }

    /**
     * Looks up the summary row views, which start GONE until updatePublishStatusViews decides to
     * show them. Tapping the row opens the sheet and marks any comments and likes read. Taps while
     * the story list is not idle are ignored, and NoDuplicateClickListener drops repeated taps.
     */
    private void initCommentsSummaryView(View view) {
        mCommentsSummaryViewLayout = view.findViewById(R.id.st_view_comments_summary_layout);
        mCommentsSummaryViewLayout.setVisibility(View.GONE);
        mEmptyCommentsLayout = view.findViewById(R.id.st_view_no_story_comment_layout);
        mMessageCountView = view.findViewById(R.id.st_view_my_story_comments_count);
        mViewsCountView = view.findViewById(R.id.st_view_views_count_text);
        mCommentsSummaryTextView = view.findViewById(R.id.st_view_comments_summary_text);
        mUnreadCommentsBadge = view.findViewById(R.id.st_view_unread_comments_badge);
        mCommentsSummaryName = view.findViewById(R.id.st_view_comment_contact_name);
        mCommentsSummaryColon = view.findViewById(R.id.st_view_comments_summary_colon);
        initLikesView(view);
        mCommentsSummaryViewLayout.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    LogUtils.info(TAG, "Ignore click fto show comments, scroll state is idle");
                    return;
                }
                showCommentsBottomSheet();
                if (!CollectionHelper.isEmpty(mCurrentStoryCommentItem)) {
                    markCommentsAsRead(mCurrentStoryCommentItem);
                }
                if (!CollectionHelper.isEmpty(mCurrentStoryFavorItem)) {
                    markLikesAsRead(mCurrentStoryFavorItem);
                }
            }

            @Override
            public void onDuplicateClick() {
                // if it's duplicate click action, do nothing
            }
        });
    }

    /**
     * Sets the like icon through StoryUtils and stores the like count text and unread like badge.
     */
    private void initLikesView(View view) {
        ImageView likeCountView = view.findViewById(R.id.st_view_my_likes_icon);
        StoryUtils.setStoryLikeIcon(mContext, likeCountView, 3);
        mLikeCountView = view.findViewById(R.id.st_view_likes_count_text);
        mUnreadLikesBadge = view.findViewById(R.id.st_view_unread_likes_badge);
    }

    /**
     * mCommentsLayout must be assigned before updateCommentsListHeight runs, or that method
     * returns without setting a height. The list is created before the sheet and summary row that
     * refer to it.
     */
    private void initMyStoryViews(View view) {
        mBottomLayout = view.findViewById(R.id.st_view_my_story_bottom_layout);
        mPublishStatusLayout = view.findViewById(R.id.st_view_my_story_publish_status_layout);
        mCommentsLayout = view.findViewById(R.id.st_view_my_story_comments_layout);
        mCommentsLayout.setVisibility(View.GONE);
        updateCommentsListHeight();
        initCommentsRecyclerView(view);
        initCommentsBottomSheet(view);
        initCommentsSummaryView(view);
    }

    /**
     * bringToFront keeps the scrollbar drawn above the list it is bound to.
     */
    private void initScrollbar(View view) {
        HwScrollbarView hwScrollbarView = view.findViewById(R.id.st_view_comments_scrollbar);
        hwScrollbarView.bringToFront();
        HwScrollbarHelper.bindRecyclerView(mMyStoryCommentRecyclerView, hwScrollbarView);
    }

    /**
     * A story counts as archived when its private policy equals 3 or the current time is past the
     * 24-hour end. Example: created at T, a check at T+86400001 ms returns true, while a check at
     * exactly T+86400000 returns false because the comparison is strict.
     */
    private boolean isStoryItemArchived(StoryItem storyItem) {
        long currentTime = StoryTimeUtils.getCurrentTime();
        // a story is archived 24 hours after it was created
        long endTime = storyItem.getCreateTime() + 86400000L;
        return storyItem.getPrivatePolicy() == 3
                || currentTime > endTime;
    }

    /**
     * Null replies are ignored, and nothing happens when no presenter is attached.
     */
    private void launchCommentReplyView(CommentItem repComment) {
        if (repComment != null) {
            getPresenter().ifPresent(storyPresenter ->
                    storyPresenter.onClickCommentReplyIcon(repComment));
        }
    }

    /**
     * Skips binding when the story user or its User is missing. The avatar comes from the User,
     * but the shown name is the account nickname. Both the avatar container and the name open the
     * contact details page.
     */
    private void loadUserDetails(View view, StoryUserItem storyUser) {
        if (storyUser == null) {
            LogUtils.error(TAG, "storyUser is null");
            return;
        }

        User user = storyUser.getUser();
        if (user == null) {
            return;
        }

        ImageView profileAvatar = view.findViewById(R.id.st_view_profile_avatar);
        StoryUserUtil.setContactAvatar(profileAvatar, user, mContext);
        TextView name = view.findViewById(R.id.st_view_user_name);
        name.setText(AccountUtils.getMtNickName(mContext));
        view.findViewById(R.id.st_view_avatar_container).setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                StoryViewerHelper.launchContactDetailsPage(user, MyStoryViewFragment.this.mContext);
            }

            @Override
            public void onDuplicateClick() {
                // if it's duplicate click action, do nothing
            }
        });
        name.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                StoryViewerHelper.launchContactDetailsPage(user, MyStoryViewFragment.this.mContext);
            }

            @Override
            public void onDuplicateClick() {
                // if it's duplicate click action, do nothing
            }
        });
    }

    /**
     * With no comments and no likes, the empty layout is shown for the current story instead.
     * Otherwise the method first records whether the last row was visible, then updates the
     * adapter, and scrolls to the end only when the last row had been visible. This keeps a reader
     * who scrolled up at their place.
     */
    private void refreshCommentsSheet() {
        if (CollectionHelper.isEmpty(mCurrentStoryCommentItem)
                && CollectionHelper.isEmpty(mCurrentStoryFavorItem)) {
            getCurrentStoryItem().ifPresent(this::showEmptyCommentsLayout);
            return;
        }
        mEmptyCommentsLayout.setVisibility(View.GONE);
        // Example: 10 rows with row 9 visible gives true. With an empty adapter, 0−1 = −1 equals
        // RecyclerView's NO_POSITION, so it is also true.
        boolean isShouldScrollToBottom =
                mLinearLayoutManager.findLastVisibleItemPosition() == mMyStoryCommentsAdapter.getItemCount() - 1;
        mMyStoryCommentsAdapter.updateCommentsAndLikes(mCurrentStoryCommentItem, mCurrentStoryFavorItem);
        if (isShouldScrollToBottom) {
            scrollToBottom();
        }
        // New entries arriving while the sheet is open are seen at once, so they are marked read
        // right away.
        if (mCommentsBottomSheet.getVisibility() == View.VISIBLE
                && mCommentsBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            markCommentsAsRead(mCurrentStoryCommentItem);
            markLikesAsRead(mCurrentStoryFavorItem);
        }
    }

    /**
     * Clears the name, colon and text together so that no part of an earlier summary survives a
     * redraw.
     */
    private void resetCommentsSummaryLayout() {
        mCommentsSummaryTextView.setText("");
        mCommentsSummaryName.setText("");
        mCommentsSummaryColon.setText("");
    }

    /**
     * Skips when there are no comments, even if likes exist. The scroll is posted so it runs after
     * the adapter change has been laid out, targeting the last adapter row.
     */
    private void scrollToBottom() {
        if (CollectionHelper.isEmpty(mCurrentStoryCommentItem)) {
            return;
        }
        mMyStoryCommentRecyclerView.post(()
                -> mMyStoryCommentRecyclerView.scrollToPosition(mMyStoryCommentsAdapter.getItemCount() - 1));
    }

    /**
     * Builds the visibility activity's arguments. The account list is added only when it is
     * non-empty. Archived stories send 3 as the privacy policy in place of their stored value.
     * IS_SAME_DEVICE_ID is true when the story's device id equals this device's id, and a missing
     * template gives an empty device name.
     */
    private Bundle setArgsForStoryVisibility(StoryItem storyItem) {
        Bundle bundle = new Bundle();
        List<String> accountIdList = storyItem.getAccountIdList();
        if (!CollectionHelper.isEmpty(accountIdList)) {
            bundle.putStringArrayList("account_id_list", new ArrayList<>(accountIdList));
        }
        bundle.putInt("privacy_policy", isStoryItemArchived(storyItem)
                ? 3 : storyItem.getPrivatePolicy());
        bundle.putString("topic_id", storyItem.getTopicId());
        bundle.putBoolean("IS_SAME_DEVICE_ID",
                TextUtils.equals(TelephonyUtil.getDeviceId(), storyItem.getDeviceId()));
        bundle.putString("DEVICE_SPECIFIC_NAME",
                storyItem.getTemplateModel() != null ? storyItem.getTemplateModel().getDeviceSpecificName() : "");
        return bundle;
    }

    /**
     * Splits the width between a name and the comment. The colon width is taken from the
     * container, and the name may use at most 65% of the rest. Example: container 912 and colon 12
     * leave 900, so the name cap is roughly 585. A 200-pixel name fits and leaves 700 for the
     * comment. A 700-pixel name is cut with an ellipsis to fit the cap, and the cut name's width
     * is subtracted instead.
     */
    private void setCommentSummaryWithName(StoryItem storyItem, String personName, CommentItem latestComment) {
        int containerWidth = getCommentsContainerWidth(storyItem.getViewCount());
        int colonWidth = NumericUtils.convertFloatToInt(mCommentsSummaryColon.getPaint().measureText(": "));
        containerWidth -= colonWidth;
        int contactNameWidth = NumericUtils.convertDoubleToInt(containerWidth * 0.65f);
        int personNameWidth = StoryUtils.measureTextWidth(mContext, mCommentsSummaryName, personName);
        if (personNameWidth < contactNameWidth) {
            containerWidth -= personNameWidth;
        } else {
            if (personName.length() > 0) {
                int endIndex = StoryUtils.calculateCutOffIndex(mContext, mCommentsSummaryName,
                        personName, "…", contactNameWidth);
                // The cut is applied only when the returned index lies within the name, so
                // substring stays in range.
                if (endIndex <= personName.length()) {
                    personName = personName.substring(0, endIndex) + "…";
                    containerWidth -= StoryUtils.measureTextWidth(mContext, mCommentsSummaryName, personName);
                }
            }
        }
        // Emoji codes in the name are turned into image spans at the app's emoji scale.
        mCommentsSummaryName.setText(EmoticonsKeyboard.formatSpanableStr(mContext, mCommentsSummaryName, personName,
                AppUtils.getEmojiImgScale()));
        mCommentsSummaryColon.setText(": ");
        String commentText = latestComment.getContent();
        // The comment is cut when its measured width reaches the remaining budget, and the
        // ellipsis stays inside that budget.
        if (StoryUtils.measureTextWidth(mContext, mCommentsSummaryTextView, commentText) >= containerWidth) {
            int endIndex = StoryUtils.calculateCutOffIndex(mContext, mCommentsSummaryTextView,
                    commentText, "…", containerWidth);
            commentText = commentText.substring(0, endIndex) + "…";
        }
        mCommentsSummaryTextView.setText(EmoticonsKeyboard.formatSpanableStr(mContext, mCommentsSummaryTextView,
                commentText, AppUtils.getEmojiImgScale()));
    }

    /**
     * A positive count shows its text; zero hides the view and clears its text. The like count is
     * refreshed on every call as well.
     */
    private void setCommentsCount() {
        int commentsCount = getDataCount(mCurrentStoryCommentItem);
        if (commentsCount > 0) {
            mMessageCountView.setVisibility(View.VISIBLE);
            String commentsCountText = ContentUtils.buildUnreadMsgText(commentsCount);
            mMessageCountView.setText(commentsCountText);
        } else {
            mMessageCountView.setVisibility(View.GONE);
            mMessageCountView.setText("");
        }
        setLikesCount();
    }

    /**
     * Looks up the commenter's name locally by account id, with their normal number as a fallback;
     * a found name switches to the name-and-comment layout. Without one, the comment text is shown
     * alone and the name is requested from AvatarLoader. Its callback redraws only if the fragment
     * is active, the same topic is still current, and the story's last comment is still this
     * comment. A late answer therefore never overwrites a newer summary.
     */
    private void setCommentsSummaryText(StoryItem storyItem, CommentItem latestComment) {
        String normalNum = latestComment.getUser().getNormalNum();
        normalNum = TextUtils.isEmpty(normalNum) ? "" : normalNum;
        String personName = AccountNameUtils.getNameByAccountId(mContext, latestComment.getUser().getId(),
                0L, true, normalNum);
        if (!TextUtils.isEmpty(personName)) {
            setCommentSummaryWithName(storyItem, personName, latestComment);
            return;
        }
        int containerWidth = getCommentsContainerWidth(storyItem.getViewCount());
        String commentText = latestComment.getContent();
        // The length check keeps an empty comment away from the cut-off calculation.
        if (StoryUtils.measureTextWidth(mContext, mCommentsSummaryTextView, commentText) >= containerWidth
                && commentText.length() > 0) {
            int endIndex = StoryUtils.calculateCutOffIndex(mContext, mCommentsSummaryTextView,
                    commentText, "…", containerWidth);
            if (endIndex <= commentText.length()) {
                commentText = commentText.substring(0, endIndex) + "…";
            }
        }

        mCommentsSummaryTextView.setText(EmoticonsKeyboard.formatSpanableStr(mContext, mCommentsSummaryTextView,
                commentText, AppUtils.getEmojiImgScale()));

        String accountId = latestComment.getUser().getId();
        AvatarLoader.getInstance(mContext).loadAccountName(accountId, name -> {
            if (!ActivityHelper.isFragmentActive(MyStoryViewFragment.this)) {
                return;
            }
            if (!TextUtils.isEmpty(name)) {
                getCurrentStoryItem().ifPresent(currentStoryItem -> {
                    List<CommentItem> storyItemComments = storyItem.getComments();
                    if (!TextUtils.equals(currentStoryItem.getTopicId(), storyItem.getTopicId())
                            || CollectionHelper.isEmpty(storyItemComments)) {
                        return;
                    }
                    CollectionHelper.getValueFromList(storyItemComments, storyItemComments.size() - 1)
                            .ifPresent(lastComment -> {
                                if (!TextUtils.equals(lastComment.getCommentId(), latestComment.getCommentId())) {
                                    return;
                                }
                                resetCommentsSummaryLayout();
                                setCommentSummaryWithName(currentStoryItem, name, lastComment);
                            });
                });
            }
        }, TAG);
    }

    /**
     * Returns early when nothing is unread, so ids are not reported twice. Each unread item is set
     * to read in place and its id is collected. The ids go to the story view fragment only while a
     * current story exists, and then the badge is updated. The list must be non-null.
     */
    private void markCommentsAsRead(List<CommentItem> commentItemList) {
        if (commentItemList.stream().noneMatch(item -> item.getRead() == 0)) {
            return;
        }
        List<String> unreadCommentIds = new ArrayList<>();
        commentItemList.forEach(item -> {
            if (item.getRead() == 0) {
                item.setRead(1);
                unreadCommentIds.add(item.getCommentId());
            }
        });
        getCurrentStoryItem().ifPresent(storyItem -> getStoryViewFragment()
                .addReadCommentIds(unreadCommentIds));

        updateUnreadCommentsBadge(commentItemList);
    }

    /**
     * Same flow as markCommentsAsRead, but it collects like ids from getId and updates the like
     * badge.
     */
    private void markLikesAsRead(List<FavortItem> favortItemList) {
        if (favortItemList.stream().noneMatch(item -> item.getRead() == 0)) {
            return;
        }
        List<String> unreadFavorterIds = new ArrayList<>();
        favortItemList.forEach(item -> {
            if (item.getRead() == 0) {
                item.setRead(1);
                unreadFavorterIds.add(item.getId());
            }
        });
        getCurrentStoryItem().ifPresent(storyItem -> getStoryViewFragment()
                .addReadCommentIds(unreadFavorterIds));
        updateUnreadLikesBadge(favortItemList);
    }

    /**
     * Hides the comment count and shows the "no comments" string, cut with an ellipsis when it
     * reaches the available width.
     */
    private void setDefaultCommentText(StoryItem storyItem) {
        mMessageCountView.setVisibility(View.GONE);
        resetCommentsSummaryLayout();
        int containerWidth = getCommentsContainerWidth(storyItem.getViewCount());
        String summaryText = mContext.getString(R.string.st_view_no_comments_text);
        if (StoryUtils.measureTextWidth(mContext, mCommentsSummaryTextView, summaryText) >= containerWidth) {
            int endIndex = StoryUtils.calculateCutOffIndex(mContext, mCommentsSummaryTextView,
                    summaryText, "…", containerWidth);
            summaryText = summaryText.substring(0, endIndex) + "…";
        }
        mCommentsSummaryTextView.setText(summaryText);
    }

    /**
     * True installs a retry handler and shows the banner; false removes the handler and hides the
     * banner. The handler reads the current story at tap time and retries only FAILED or
     * FAILED_MAX_LIMIT stories. The banner comes from the base class and may be null.
     */
    private void setErrorLayoutOnClick(boolean onClick) {
        if (mErrorLayout == null) {
            return;
        }
        if (onClick) {
            mErrorLayout.setOnClickListener(v -> getCurrentStoryItem().ifPresent(storyItem -> {
                if (storyItem.getPublishStatus() == StoryPublishStatus.FAILED
                        || storyItem.getPublishStatus() == StoryPublishStatus.FAILED_MAX_LIMIT) {
                    LogUtils.debug(TAG, "Retry publish");
                    StoryUtils.retryPublish(mContext, storyItem);
                }
            }));
        } else {
            mErrorLayout.setOnClickListener(null);
        }
        mErrorLayout.setVisibility(onClick ? View.VISIBLE : View.GONE);
    }

    /**
     * Same show-or-hide rule as the comment count, applied to the like count.
     */
    private void setLikesCount() {
        int likesCount = getDataCount(mCurrentStoryFavorItem);
        if (likesCount > 0) {
            mLikeCountView.setVisibility(View.VISIBLE);
            String likesCountText = ContentUtils.buildUnreadMsgText(likesCount);
            mLikeCountView.setText(likesCountText);
        } else {
            mLikeCountView.setVisibility(View.GONE);
            mLikeCountView.setText("");
        }
    }

    /**
     * Undoes showCommentsBottomSheet's view changes but leaves playback as it is.
     */
    private void showBottomViewLayout() {
        mCommentsBottomSheetBg.setVisibility(View.GONE);
        enableAppBar(true);
        mCommentsBottomSheet.setVisibility(View.GONE);
    }

    /**
     * The newest comment is the list's last element. The list must be non-null because size() is
     * called before the lookup.
     */
    private void showCommentSummaryLayout(StoryItem storyItem, List<CommentItem> commentItems) {
        resetCommentsSummaryLayout();
        CollectionHelper.getValueFromList(commentItems, commentItems.size() - 1)
                .ifPresent(latestComment -> setCommentsSummaryText(storyItem, latestComment));
    }

    /**
     * Playback is paused and flagged as paused before the sheet expands. The app bar is disabled
     * while the dim layer covers the story. An analytics event is then recorded.
     */
    private void showCommentsBottomSheet() {
        pauseStoryPlay();
        setIsStoryPaused(true);
        mCommentsLayout.setVisibility(View.VISIBLE);
        mCommentsBottomSheetBg.setVisibility(View.VISIBLE);
        enableAppBar(false);
        mCommentsBottomSheet.setVisibility(View.VISIBLE);
        mCommentsBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        HaHelper.onEvent("7122");
    }

    private void showEmptyCommentsLayout(StoryItem storyItem) {
        mEmptyCommentsLayout.setVisibility(View.VISIBLE);
        // Empty lists are pushed to the adapter so rows from the previous story do not stay in the
        // sheet.
        mMyStoryCommentsAdapter.updateCommentsAndLikes(Collections.emptyList(), Collections.emptyList());
        setDefaultCommentText(storyItem);
    }

    /**
     * Shows the summary row with the risk-control text on the error banner. The banner gets no
     * click handler, so this state offers no retry.
     */
    private void showRiskedErrorMessage() {
        mPublishStatusLayout.setVisibility(View.GONE);
        mCommentsSummaryViewLayout.setVisibility(View.VISIBLE);
        if (mErrorLayout != null && mErrorTextView != null) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mErrorTextView.setText(mContext.getString(R.string.st_view_my_story_publish_risk_control));
            mErrorLayout.setOnClickListener(null);
        }
    }

    /**
     * The dialog text array leaves its first slot null, followed by the hint, confirm and cancel
     * strings. No dialog appears when the fragment has no activity, and the listener deletes with
     * isArchive false.
     */
    private void showStoryDeleteDialog(@NonNull StoryItem storyItem) {
        String[] deleteList = new String[]{
                null,
                mContext.getString(R.string.st_view_my_story_delete_hint),
                mContext.getResources().getString(R.string.st_view_my_story_delete_confirm),
                mContext.getResources().getString(R.string.st_view_my_story_delete_cancel)
        };
        Optional.ofNullable(getActivity()).ifPresent(hostingActivity ->
                GeneralAlertDialogFragment.showDialogWithRedConfirmButton(deleteList,
                        hostingActivity.getSupportFragmentManager(),
                        new StoryDeleteDialogListener(storyItem, false)));
    }

    /**
     * Needs a media path and a template model, otherwise it returns. Video stories need the larger
     * video memory check and other types the general one; a failed check shows a toast and stops.
     * The share URL, title and location are written into the story's own template model before it
     * is parceled.
     */
    private void startShareStoryActivity(MediaEntity entity, StoryItem storyItem) {
        if (entity.getPath() == null || storyItem.getTemplateModel() == null) {
            return;
        }

        StoryTypes templateType = getStoryTypeFromMtType(storyItem.getTemplateModel(), storyItem.getType());
        if (TextUtils.equals(templateType.getStoryType(), StoryTypes.STORY_VIDEO.getStoryType())) {
            if (!CommonUtils.isMemoryAvailableForVideoStory()) {
                HiToast.makeHiText(mContext, getString(R.string.ms_create_story_insufficient_memory),
                        Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (!CommonUtils.isMemoryAvailable()) {
            HiToast.makeHiText(mContext, getString(R.string.st_create_story_insufficient_memory),
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            LogUtils.info(TAG, "Proceed to story creation");
        }
        List<MediaEntity> entityList = new ArrayList<>();
        entityList.add(entity);
        Intent intent = new Intent(mContext, StoryEditorActivity.class);
        intent.putExtra("story_mode", 21);
        Bundle bundle = new Bundle();
        ShareRespEntity shareRespEntity = storyItem.getUrl();
        if (shareRespEntity != null) {
            storyItem.getTemplateModel().setShareUrl(shareRespEntity.getShareUrl());
            storyItem.getTemplateModel().setShareUrlTitle(shareRespEntity.getTitle());
        }
        storyItem.getTemplateModel().setLocationData(storyItem.getLocation());
        bundle.putParcelable("template_data", storyItem.getTemplateModel());
        // Text templates send their type in the bundle. Other types send the type, the selected
        // media as JSON and the publish time as intent extras. The bundle is merged afterwards
        // with is_repost set to true.
        if (storyItem.getTemplateModel().isTextTemplate()) {
            bundle.putString("extra data", StoryTypes.STORY_TEXT.getStoryType());
        } else {
            intent.putExtra("extra data", getStoryTypeFromMtType(storyItem.getTemplateModel(),
                    storyItem.getType()).getStoryType());
            intent.putExtra("selected media", JsonUtils.toJson(entityList));
            intent.putExtra("story_published_time", storyItem.getCreateTime());
        }
        bundle.putBoolean("is_repost", true);
        intent.putExtras(bundle);
        StoryUtils.initTipsSession(mContext);
        ActivityHelper.startActivity(getContext(), intent);
    }

    /**
     * Sets the comments panel to 75% of the available height. In multi-window mode the status bar
     * is taken off the window height: 1200 px minus 100 gives (1100)×0.75 = 825. Otherwise the
     * status bar is added to the screen height: (2000+100)×0.75 = 1575.
     */
    private void updateCommentsListHeight() {
        if (mCommentsLayout == null) {
            return;
        }
        ViewGroup.LayoutParams commentsLayoutParams = mCommentsLayout.getLayoutParams();
        if (UiUtils.isInMultiWindowMode(getActivity())) {
            Configuration currentConfig = mContext.getResources().getConfiguration();
            int screenHeight = currentConfig.screenHeightDp;
            int statusBarHeight = AppUtils.getStatusBarHeight(mContext);
            commentsLayoutParams.height =
                    (int) (((CommonUtils.dpToPx(mContext, screenHeight) - statusBarHeight) * 0.75));
        } else {
            commentsLayoutParams.height =
                    (int) ((UiUtils.getScreenHeight(mContext, false, false)
                            + AppUtils.getStatusBarHeight(mContext)) * 0.75);
        }
        mCommentsLayout.setLayoutParams(commentsLayoutParams);
    }

    /**
     * FAILED gets the failed text, and every other status passed here gets the max-limit text.
     */
    private void updateErrorText(StoryPublishStatus publishStatus) {
        if (mErrorTextView == null) {
            return;
        }
        if (publishStatus == StoryPublishStatus.FAILED) {
            mErrorTextView.setText(mContext.getString(R.string.st_view_my_story_publish_failed));
        } else {
            mErrorTextView.setText(mContext.getString(R.string.st_view_my_story_publish_max_limit_crossed));
        }
    }

    /**
     * Publishing hides the summary row and shows the status layout. Failed states show the summary
     * with a retry banner, and success shows the summary without a banner. The menu button is
     * enabled only for FAILED, FAILED_MAX_LIMIT and SUCCESS, so it stays disabled while a story is
     * publishing or has an unknown status.
     */
    private void updatePublishStatusViews(StoryItem storyItem) {
        StoryPublishStatus publishStatus = storyItem.getPublishStatus();
        switch (publishStatus) {
            case PUBLISHING:
                mPublishStatusLayout.setVisibility(View.VISIBLE);
                mCommentsSummaryViewLayout.setVisibility(View.GONE);
                setErrorLayoutOnClick(false);
                break;
            case FAILED:
            case FAILED_MAX_LIMIT:
                mPublishStatusLayout.setVisibility(View.GONE);
                mCommentsSummaryViewLayout.setVisibility(View.VISIBLE);
                setErrorLayoutOnClick(true);
                updateErrorText(publishStatus);
                break;
            case SUCCESS:
                mPublishStatusLayout.setVisibility(View.GONE);
                mCommentsSummaryViewLayout.setVisibility(View.VISIBLE);
                setErrorLayoutOnClick(false);
                break;
            default:
                LogUtils.error(TAG, "Invalid publish status type");
                break;
        }

        updateMenuButton(publishStatus == StoryPublishStatus.FAILED
                || publishStatus == StoryPublishStatus.FAILED_MAX_LIMIT
                || publishStatus == StoryPublishStatus.SUCCESS);
    }

    /**
     * Draws the newest comment, or the default text when there are none, then refreshes the counts
     * and both badges from the shared lists.
     */
    private void updateSummaryView(StoryItem storyItem) {
        if (!CollectionHelper.isEmpty(mCurrentStoryCommentItem)) {
            showCommentSummaryLayout(storyItem, mCurrentStoryCommentItem);
        } else {
            setDefaultCommentText(storyItem);
        }
        setCommentsCount();
        updateUnreadCommentsBadge(mCurrentStoryCommentItem);
        updateUnreadLikesBadge(mCurrentStoryFavorItem);
    }

    /**
     * The badge is visible only when at least one comment still has a read value of 0; a null or
     * empty list hides it.
     */
    private void updateUnreadCommentsBadge(List<CommentItem> commentItems) {
        if (CollectionHelper.isEmpty(commentItems)) {
            mUnreadCommentsBadge.setVisibility(View.GONE);
            return;
        }
        boolean hasUnread = commentItems.stream().anyMatch(comment -> comment.getRead() == 0);
        if (!hasUnread) {
            mUnreadCommentsBadge.setVisibility(View.GONE);
        } else {
            mUnreadCommentsBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as the comment badge, applied to likes.
     */
    private void updateUnreadLikesBadge(List<FavortItem> favorItems) {
        if (CollectionHelper.isEmpty(favorItems)) {
            mUnreadLikesBadge.setVisibility(View.GONE);
            return;
        }
        boolean hasUnread = favorItems.stream().anyMatch(like -> like.getRead() == 0);
        if (!hasUnread) {
            mUnreadLikesBadge.setVisibility(View.GONE);
        } else {
            mUnreadLikesBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A zero or negative count hides the view; otherwise the count is formatted like the other
     * counters.
     */
    private void updateViewCount(StoryItem storyItem) {
        int viewCount = storyItem.getViewCount();
        if (viewCount <= 0) {
            mViewsCountView.setVisibility(View.GONE);
            return;
        }
        if (mViewsCountView.getVisibility() != View.VISIBLE) {
            mViewsCountView.setVisibility(View.VISIBLE);
        }
        mViewsCountView.setText(ContentUtils.buildUnreadMsgText(viewCount));
    }

    /**
     * INVISIBLE keeps the bottom layout's space while hiding it, and disabling it blocks taps. The
     * menu and retry banner are turned off. The sheet is closed only if it is currently open.
     */
    private void updateViewsForExpiredStory() {
        mBottomLayout.setVisibility(View.INVISIBLE);
        mBottomLayout.setEnabled(false);
        disableMenuButton();
        setErrorLayoutOnClick(false);
        if (mCommentsBottomSheet.getVisibility() == View.VISIBLE
                && mCommentsBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mCommentsBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    /**
     * The lists are replaced with empty ones rather than null so later helpers see no data. The
     * story's own view count is set to 0 before the count views read it. The menu stays enabled
     * and the risk banner replaces any summary.
     */
    private void updateViewsForRiskedStory(StoryItem storyItem) {
        mBottomLayout.setVisibility(View.VISIBLE);
        mBottomLayout.setEnabled(true);
        mCurrentStoryCommentItem = new ArrayList<>(0);
        mCurrentStoryFavorItem = new ArrayList<>(0);

        mMessageCountView.setVisibility(View.GONE);
        showEmptyCommentsLayout(storyItem);

        updateUnreadCommentsBadge(mCurrentStoryCommentItem);
        updateUnreadLikesBadge(mCurrentStoryFavorItem);

        storyItem.setViewCount(0);
        setCommentsCount();
        updateViewCount(storyItem);
        updateMenuButton(true);
        showRiskedErrorMessage();
    }

    /**
     * Forwards every touch so that a tap outside an open sheet closes it.
     */
    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
        dismissCommentsReactionSheet(ev);
    }

    /**
     * Falls back to the default own-story menu when there is no current story.
     */
    @Override
    public int getMenuList() {
        return getCurrentStoryItem().map(this::getMenuListFor).orElse(R.menu.st_view_menu_my_story);
    }

    /**
     * Visibility range stores the story in the field so the result can be matched later. Delete
     * stops the popup from resuming playback on dismiss, because the dialog's cancel path resumes
     * it. Repost runs only when the story has a first media entry.
     */
    @Override
    public void handleMenuItemClick(MenuItem menuItem, StoryItem currentStoryItem,
                                    @NonNull StoryPopupMenu storyPopupMenu) {
        if (menuItem == null || currentStoryItem == null) {
            return;
        }
        if (menuItem.getItemId() == R.id.st_view_menu_story_visibility_range) {
            HaHelper.onEvent("7121");
            storyItem = currentStoryItem;
            Bundle bundle = setArgsForStoryVisibility(currentStoryItem);
            Intent intent = new Intent(mContext, StoryVisibilityActivity.class);
            intent.putExtras(bundle);
            ActivityHelper.startActivityForResult(this, intent, REQUEST_CODE);
        } else if (menuItem.getItemId() == R.id.st_view_menu_story_delete) {
            storyPopupMenu.setIsResumeOnDismiss(false);
            showStoryDeleteDialog(currentStoryItem);
        } else if (menuItem.getItemId() == R.id.st_view_menu_repost) {
            HaHelper.onEvent("7128");
            createMediaEntity(currentStoryItem).ifPresent(mediaEntity ->
                    startShareStoryActivity(mediaEntity, currentStoryItem));
        } else {
            LogUtils.debug(TAG, "Invalid id");
        }
    }

    /**
     * The checks run in order, so a story with private policy 6 always gets the failed menu. An
     * archived story gets the archive menu even if it also failed to publish, and only a live,
     * successful story gets the default menu.
     */
    private Integer getMenuListFor(StoryItem currentStoryItem) {
        if (currentStoryItem.getPrivatePolicy() == 6) {
            return R.menu.st_view_menu_my_story_publish_failed;
        }
        if (isStoryItemArchived(currentStoryItem)) {
            return R.menu.st_view_menu_my_story_archive;
        }
        if (currentStoryItem.getPublishStatus() == StoryPublishStatus.FAILED
                || currentStoryItem.getPublishStatus() == StoryPublishStatus.FAILED_MAX_LIMIT) {
            return R.menu.st_view_menu_my_story_publish_failed;
        }
        return R.menu.st_view_menu_my_story;
    }

    /**
     * Applies the new status and refreshes the user's aggregate publishing and failed flags. If
     * this story is on screen, its views are redrawn, and an unread story that just succeeded is
     * marked read while the user is visible. The on-screen check runs before the topic id changes,
     * so it compares the temporary id. Non-success events stop there.
     */
    private void handlePublishEventFor(PublishStoryEvent event, StoryItem storyItem) {
        storyItem.setPublishStatus(event.getPublishChangeEvent());
        getStoryUser().updateStoryPublishFailedStatus();
        getStoryUser().updateStoryPublishingStatus();

        getCurrentStoryItem().ifPresent(currentItem -> {
            if (!TextUtils.equals(storyItem.getTopicId(), currentItem.getTopicId())) {
                return;
            }
            updatePublishStatusViews(storyItem);
            if (currentItem.getReadStatus() == 0
                    && storyItem.getPublishStatus() == StoryPublishStatus.SUCCESS) {
                if (isStoryUserVisible()) {
                    getStoryViewFragment().addReadStoryTopicId(event.getTopicId());
                }
            }
        });
        if (event.getPublishChangeEvent() != StoryPublishStatus.SUCCESS) {
            return;
        }
        // On success the audience list comes from the published entity. The temporary topic id is
        // then replaced by the real one, in the start topic as well when that pointed at it,
        // before the presenter loads the published story.
        StoryUtils.getPublishStoryItemFromStoryEntity(event.getPublishStoryEntity())
                .ifPresent(publishStoryItem ->
                        storyItem.setAccountIdList(publishStoryItem.getAccountIdList()));
        String tempTopicId = event.getTempTopicId();
        if (TextUtils.equals(getStoryUser().getStartTopicId(), tempTopicId)) {
            getStoryUser().setStartTopicId(event.getTopicId());
        }

        storyItem.setTopicId(event.getTopicId());
        getPresenter().ifPresent(presenter -> presenter.getPublishedStory(getStoryUser(), storyItem));
    }

    /**
     * Events are looked up by their temporary topic id; null events and unknown stories are
     * ignored.
     */
    public void handlePublishEvent(PublishStoryEvent event) {
        if (event == null) {
            return;
        }
        getStoryItemForTopicId(event.getTempTopicId()).ifPresent(storyItem ->
                handlePublishEventFor(event, storyItem));
    }

    /**
     * Counts any non-hidden, non-collapsed state of a visible sheet as open, such as expanded,
     * dragging or settling. A sheet that has not been created yet counts as closed.
     */
    @Override
    public boolean isCommentsVisible() {
        return mCommentsBottomSheet != null
                && mCommentsBottomSheetBehavior != null
                && mCommentsBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN
                && mCommentsBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED
                && mCommentsBottomSheet.getVisibility() == View.VISIBLE;
    }

    /**
     * Only an OK result for this request code, with data whose topic id matches the stored story,
     * triggers the delete response for that story.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            String topicId = data.getStringExtra("topic_id");
            if (storyItem != null && TextUtils.equals(topicId, storyItem.getTopicId())) {
                deleteMyStoryResponse(storyItem, true, true);
            }
        }
    }

    /**
     * An open sheet consumes the back press: it closes and the list is scrolled to the newest
     * entry. Only otherwise does the base class handle it.
     */
    @Override
    public boolean onBackPressed() {
        if (mCommentsBottomSheet.getVisibility() == View.VISIBLE
                && mCommentsBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mCommentsBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            scrollToBottom();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * The panel height and the summary width both depend on the window size, so both are
     * recomputed for the current story.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateCommentsListHeight();
        getCurrentStoryItem().ifPresent(this::refreshComments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        // Assigned before super.onCreate so mContext is already set during base-class creation.
        mContext = getContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView");
        return inflater.inflate(R.layout.st_view_my_story_layout, container, false);
    }

    /**
     * Expired stories get the expired views and risk-flagged ones (policy 6) the risk views, and
     * both return early. Otherwise the lists are loaded, likes only after deleted entries are
     * filtered. The sheet or empty layout is filled. If comments were requested for this topic,
     * the sheet opens, entries are marked read and the request is cleared. The summary, view count
     * and publish state are redrawn last.
     */
    @Override
    public void onStoryChange(@NonNull StoryItem storyItem) {
        super.onStoryChange(storyItem);
        if (storyItem.isStoryExpired()) {
            updateViewsForExpiredStory();
            return;
        }
        if (storyItem.getPrivatePolicy() == 6) {
            updateViewsForRiskedStory(storyItem);
            return;
        }
        mMyStoryCommentsAdapter.setStoryItem(storyItem);
        mBottomLayout.setVisibility(View.VISIBLE);
        mBottomLayout.setEnabled(true);

        mCurrentStoryCommentItem = storyItem.getComments();
        StoryCommonUtil.filterDeletedLikeData(storyItem);
        mCurrentStoryFavorItem = storyItem.getFavorters();
        if (CollectionHelper.isEmpty(mCurrentStoryCommentItem)
                && CollectionHelper.isEmpty(mCurrentStoryFavorItem)) {
            showEmptyCommentsLayout(storyItem);
        } else {
            mEmptyCommentsLayout.setVisibility(View.GONE);
            showCommentSummaryLayout(storyItem, mCurrentStoryCommentItem);
            mMyStoryCommentsAdapter.updateCommentsAndLikes(mCurrentStoryCommentItem, mCurrentStoryFavorItem);
            scrollToBottom();
            if (isShowComments(storyItem.getTopicId())) {
                showCommentsBottomSheet();
                markCommentsAsRead(mCurrentStoryCommentItem);
                markLikesAsRead(mCurrentStoryFavorItem);
                mIsShowComments = false;
            }
        }
        updateSummaryView(storyItem);
        updateViewCount(storyItem);
        updatePublishStatusViews(storyItem);
    }

    /**
     * Binds the user header and all own-story views before super.onViewCreated, so they exist
     * before the base setup continues.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        loadUserDetails(view, getStoryUser());
        initMyStoryViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Ignores updates for another topic or for a risk-flagged current story. Lists come from the
     * updated story, but the summary is drawn for the on-screen item. When comments were requested
     * and nothing is there, a paused story resumes; otherwise the sheet opens and entries are
     * marked read. The request flag is cleared in both cases.
     */
    @Override
    public void refreshComments(StoryItem storyItem) {
        getCurrentStoryItem().ifPresent(presentStoryItem -> {
            if (!TextUtils.equals(storyItem.getTopicId(), presentStoryItem.getTopicId())
                    || presentStoryItem.getPrivatePolicy() == 6) {
                return;
            }
            mCurrentStoryCommentItem = storyItem.getComments();
            StoryCommonUtil.filterDeletedLikeData(storyItem);
            mCurrentStoryFavorItem = storyItem.getFavorters();
            updateSummaryView(presentStoryItem);
            refreshCommentsSheet();
            if (isShowComments(presentStoryItem.getTopicId())) {
                if (CollectionHelper.isEmpty(mCurrentStoryCommentItem)
                        && CollectionHelper.isEmpty(mCurrentStoryFavorItem)) {
                    if (mIsStoryPaused) {
                        mIsShowComments = false;
                        setIsStoryPaused(false);
                        resumeStoryPlay();
                    }
                } else {
                    showCommentsBottomSheet();
                    markCommentsAsRead(mCurrentStoryCommentItem);
                    markLikesAsRead(mCurrentStoryFavorItem);
                }
                mIsShowComments = false;
            }
        });
    }

    /**
     * Refresh the comment summary and view count of the current story
     *
     * @param topicId Topic id
     */
    public void refreshViewTimes(String topicId) {
        // An empty topic id can never match a story, so it returns at once.
        if (TextUtils.isEmpty(topicId)) {
            return;
        }

        getCurrentStoryItem().ifPresent(storyItem -> {
            // Only the on-screen, non-risk-flagged story is redrawn, using the comment list
            // already stored for it.
            if (!TextUtils.equals(topicId, storyItem.getTopicId())
                    || storyItem.getPrivatePolicy() == 6) {
                return;
            }
            if (CollectionHelper.isEmpty(mCurrentStoryCommentItem)) {
                setDefaultCommentText(storyItem);
            } else {
                showCommentSummaryLayout(storyItem, mCurrentStoryCommentItem);
            }
            updateViewCount(storyItem);
        });
    }

    /**
     * Closes the sheet unless it is already hidden or collapsed. The popup menu is dismissed after
     * its dismiss listener is removed, so dismissing it does not run that listener. The
     * expired-story state is then applied.
     */
    @Override
    public void refreshViewsOnDelete() {
        super.refreshViewsOnDelete();
        if (mCommentsBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN
                && mCommentsBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            mCommentsBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        if (mPopupMenu != null) {
            mPopupMenu.setOnDismissListener(null);
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }

        updateViewsForExpiredStory();
    }

    /**
     * Handles the delete dialog. Confirm asks the presenter to delete the story with the given
     * archive flag. Cancel clears the paused flag and resumes playback, since the menu did not
     * resume it on dismiss.
     */
    public class StoryDeleteDialogListener implements GeneralAlertDialogFragment.Listener {
        private final StoryItem storyItem;
        private final boolean isArchive;

        public StoryDeleteDialogListener(StoryItem storyItem, boolean isArchive) {
            this.storyItem = storyItem;
            this.isArchive = isArchive;
        }

        @Override
        public void onConfirm() {
            getPresenter().ifPresent(storyPresenter ->
                    storyPresenter.deleteMyStory(storyItem, getStoryUser(), isArchive));
        }

        @Override
        public void onCancel() {
            setIsStoryPaused(false);
            resumeStoryPlay();
        }
    }
}
