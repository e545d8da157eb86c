/*
 * Shows the story of the user held by getStoryUser() full screen and handles the viewer's own
 * interaction with it: the like button, a one-line summary of the viewer's latest comment, a
 * bottom sheet listing the viewer's comments, and a reply dialog. onStoryChange and
 * refreshComments rebuild mCurrentStoryCommentItem by keeping only comments whose author id
 * matches the current account. They then choose between the reply bar and the comment summary,
 * feed the list adapter and update the like icon. Copy, delete, retry, like, report and
 * official-account requests go to the clipboard, dialogs, StoryLikeHelper or the base class
 * presenter. Views are bound in onViewCreated before the base class setup, and most methods assume
 * that binding has already happened.
 */
package com.huawei.story.view.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryPublishStatus;
import com.huawei.himsg.model.story.StoryUserItem;
import com.huawei.himsg.report.MessageReportHelper;
import com.huawei.himsg.story.cache.OfficialAccountDataCache;
import com.huawei.himsg.story.util.OfficialAccountDetailsLoader;
import com.huawei.himsg.story.util.StoryUserUtil;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hiriskcontrollib.report.ReportType;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaeffect.util.MsgAnimUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.story.R;
import com.huawei.story.utils.StoryCommonUtil;
import com.huawei.story.view.adapter.comments.ContactStoryCommentsAdapter;
import com.huawei.story.view.like.StoryLikeHelper;
import com.huawei.story.view.ui.comments.CommentsMenuOption;
import com.huawei.story.view.ui.comments.CommentsRecyclerViewItemDecoration;
import com.huawei.story.view.ui.comments.ContactStoryReplyFragment;
import com.huawei.story.view.ui.listener.StoryCommentBottomSheetCallback;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * This class is responsible for rendering user stories view in full screen.
 *
 */
public class ContactStoryViewFragment extends BaseStoryViewFragment implements CommentsMenuOption.Listener {
    private static final String TAG = "ContactStoryViewFragment";

    /**
     * Shows mCurrentStoryCommentItem in the sheet; it also owns the floating comment menu that is
     * hidden on every touch.
     */
    private ContactStoryCommentsAdapter mContactStoryCommentsAdapter;

    private TextView mStoryReplyButton;

    private TextView mStoryAddToContactButton;

    private ImageView mLikeView;

    /**
     * The signed-in user's comments on the story now shown, in the story's comment order.
     * onStoryChange and refreshComments reassign it, and the summary, sheet and scroll helpers
     * read it, indexing by position to match the adapter rows.
     */
    private List<CommentItem> mCurrentStoryCommentItem;

    /**
     * Drives the comments list sheet. Hiding is enabled in initCommentsBottomSheet, and
     * STATE_EXPANDED is the state that back handling and outside taps treat as open.
     */
    private BottomSheetBehavior<View> mCommentsBottomSheetBehavior;

    private HwColumnLinearLayout mCommentsListAddToContactLayout;

    private View mCommentsBottomSheet;

    private ImageView mCommentImageView;

    private View mCommentPreviewLayout;

    private TextView mCommentsSummaryTextView;

    private TextView mCommentsSummaryName;

    private TextView mCommentsSummaryColon;

    private HwRecyclerView mContactStoryCommentRecyclerView;

    private ConstraintLayout mCommentsListReplyLayout;

    private View mStoryReplyLayout;

    private View mCommentsLayout;

    /**
     * Read by refreshCommentsSheet to check whether the last row is currently visible.
     */
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * The reply dialog most recently created by getStoryReplyFragment. It is kept so
     * isReplyFragmentVisible and the dismiss calls made on expiry or delete reach the dialog
     * currently on screen.
     */
    private ContactStoryReplyFragment mStoryReplyFragment;

    private ImageView mContactAvatar;

    private TextView mContactName;

    /**
     * Captured in onCreate and used for resources, toasts and loaders for the rest of the
     * fragment's life.
     */
    private Context mContext;

    /**
     * Dim layer shown behind the comments sheet and the reply dialog.
     */
    private View mCommentsBottomSheetBg;

    /**
     * Background behind the reply input. It is handed to each reply dialog and hidden again when
     * the sheet reopens or the reply dialog closes.
     */
    private View mInputBarBgView;

    /**
     * Holds the reply bar and the comment preview. It is hidden and disabled for expired stories
     * and shown again by onStoryChange.
     */
    private View mBottomLayout;

    /**
     * Shared by the comment icon and the summary container. Repeated taps land in the empty
     * onDuplicateClick, so only a normal click tries to open the comments sheet.
     */
    private final NoDuplicateClickListener mBottomLayoutClickListener = new NoDuplicateClickListener() {
        @Override
        public void onDuplicateClick() {
        }

        @Override
        public void onNormalClick(View view) {
            onClickBottomLayout();
        }
    };

    /**
     * Opens the story user's contact details page from the avatar or the name; a null item makes
     * clicks do nothing.
     */
    public class UserClickListener extends NoDuplicateClickListener {
        private final StoryUserItem storyUserItem;

        public UserClickListener(StoryUserItem storyUserItem) {
            this.storyUserItem = storyUserItem;
        }

        @Override
        public void onDuplicateClick() {
        }

        @Override
        public void onNormalClick(View view) {
            if (storyUserItem != null) {
                StoryViewerHelper.launchContactDetailsPage(storyUserItem.getUser(), mContext);
            }
        }
    }

    /**
     * Reloads the viewer's comments for curStoryItem, but only when it is still the story on
     * screen (same topic id) and that story is neither expired nor has private policy 6. With
     * comments, the summary replaces the reply bar; without them, the summary is cleared and the
     * reply bar returns. If the story was flagged to show comments, the sheet opens when comments
     * exist and the flag is cleared either way, so the sheet opens at most once.
     */
    @Override
    public void refreshComments(StoryItem curStoryItem) {
        getCurrentStoryItem().ifPresent(currentStoryItem -> {
            if (!TextUtils.equals(curStoryItem.getTopicId(), currentStoryItem.getTopicId())) {
                return;
            }
            if (currentStoryItem.isStoryExpired() || currentStoryItem.getPrivatePolicy() == 6) {
                return;
            }
            mCurrentStoryCommentItem = getCurrentUserComments(curStoryItem);
            if (!CollectionHelper.isEmpty(mCurrentStoryCommentItem)) {
                setReplyLayoutVisibility(false);
                showCommentSummaryLayout(currentStoryItem, mCurrentStoryCommentItem);
            } else {
                resetCommentsSummaryLayout();
                setReplyLayoutVisibility(true);
            }
            // Runs after mCurrentStoryCommentItem is reassigned, because refreshCommentsSheet
            // reads that field.
            refreshCommentsSheet();
            if (isShowComments(currentStoryItem.getTopicId())) {
                if (!CollectionHelper.isEmpty(mCurrentStoryCommentItem)) {
                    showCommentsBottomSheet(true);
                }
                mIsShowComments = false;
            }
            // Uses the passed item rather than the on-screen one; both share the topic id checked
            // above, which is the key for the cached like status.
            updateLikeStatus(curStoryItem);
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        // mContext is set before super.onCreate so it is already non-null for any code reached
        // from the superclass's onCreate.
        mContext = getContext();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        LogUtils.info(TAG, "onCreateView");
        return inflater.inflate(R.layout.st_view_contact_story_layout, container, false);
    }

    /**
     * Binds the user header and all story views before super.onViewCreated, so the comments
     * adapter, bottom sheet behavior and other fields are set before the base class continues.
     * onStoryChange and refreshComments dereference them without null checks.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        loadUserDetails(view, getStoryUser());
        initContactStoryViews(view);
        super.onViewCreated(view, bundle);
    }

    /**
     * Toggles the like on the current story. It reads the present status, logs the opposite
     * operation, sends the opposite value and redraws the icon from getCurrentLikeStatus. Without
     * a network connection only a toast is shown and nothing is sent. Taps are ignored while
     * mScrollState is nonzero.
     */
    private void onClickLikeView() {
        if (mScrollState != 0) {
            LogUtils.info(TAG, "Ignore click for like view, scroll state is idle");
            return;
        }
        getCurrentStoryItem().ifPresent(storyItem -> {
            if (NetworkStatusManager.getInstance().isNetworkAvailable()) {
                boolean currentLikeStatus = getCurrentLikeStatus(storyItem);
                sendStoryLikeStatusEvent(!currentLikeStatus);
                StoryLikeHelper.getInstance().sendLike(storyItem, !currentLikeStatus);
                updateLikeStatus(storyItem);
            } else {
                HiToast.makeHiText(mContext, R.string.st_view_like_no_internet_tip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Logs event 7118 with operation code 3 when a like is added and 4 when it is removed; the
     * delete dialog logs code 2 under the same event.
     */
    private void sendStoryLikeStatusEvent(boolean isFavorSelfStory) {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        if (isFavorSelfStory) {
            paramsMap.put("STORY_COMMENT_LIKE_OPS", "3");
        } else {
            paramsMap.put("STORY_COMMENT_LIKE_OPS", "4");
        }
        HaHelper.onEvent("7118", paramsMap);
    }

    /**
     * Prefers the status StoryLikeHelper has cached for the topic id. When nothing is cached it
     * falls back to the stored item, where a non-null current-user favorite means liked. Example:
     * no cached entry and getCurUserFavorite() returning an object gives true.
     */
    private boolean getCurrentLikeStatus(StoryItem storyItem) {
        return StoryLikeHelper.getInstance().getCurrentLikeStatus(storyItem.getTopicId()).orElseGet(() -> {
            LogUtils.info(TAG, String.format(Locale.ENGLISH, "Getting current like status from db, is favor null: %b",
                    storyItem.getCurUserFavorite() == null));
            return storyItem.getCurUserFavorite() != null;
        });
    }

    /**
     * Keeps the comments whose author id equals the current user's id, in their original order. It
     * returns an empty list rather than null when the story has no comments, when no group manager
     * is available or when there is no current user.
     */
    private List<CommentItem> getCurrentUserComments(StoryItem storyItem) {
        List<CommentItem> storyCommentList = storyItem.getComments();
        if (CollectionHelper.isEmpty(storyCommentList)) {
            LogUtils.debug(TAG, "get comments empty");
            return Collections.emptyList();
        }
        return HiMsgManagerFactory.getGroupInstance().flatMap(IGroupManager::getCurrentUser).map(user -> {
            return storyCommentList.stream()
                    .filter(item -> TextUtils.equals(user.getId(), item.getUser().getId()))
                    .collect(Collectors.toList());
        }).orElse(Collections.emptyList());
    }

    /**
     * Fills the summary row for one comment. If a nickname is stored, name, colon and text are
     * shown at once. Otherwise only the text is shown, cut to the container width with an
     * ellipsis, and the account name is fetched asynchronously. When the name arrives, the row is
     * rebuilt with it from the viewer's newest comment, but only if the fragment is still active,
     * the name is non-empty, the same story is still on screen and the viewer still has comments
     * on it.
     */
    private void setCommentsSummaryText(StoryItem storyItem, CommentItem comment) {
        String mtNickName = AccountUtils.getMtNickName(mContext);
        if (!TextUtils.isEmpty(mtNickName)) {
            setCommentSummaryWithName(mtNickName, comment);
            return;
        }
        int width = getCommentsContainerWidth();
        String commentContent = comment.getContent();

        // Truncation is computed only when the text reaches or exceeds the width; the index check
        // below keeps substring inside the string.
        if (StoryUtils.measureTextWidth(mContext, mCommentsSummaryTextView, commentContent) >= width
                && !TextUtils.isEmpty(commentContent)) {
            if (commentContent.length() > 0) {
                int calculateCutOffIndex = StoryUtils.calculateCutOffIndex(mContext, mCommentsSummaryTextView,
                        commentContent, "\u2026", width);
                if (calculateCutOffIndex <= commentContent.length()) {
                    commentContent = commentContent.substring(0, calculateCutOffIndex) + "\u2026";
                }
            }
        }
        mCommentsSummaryTextView.setText(EmoticonsKeyboard.formatSpanableStr(mContext, mCommentsSummaryTextView,
                commentContent, AppUtils.getEmojiImgScale()));

        AvatarLoader.getInstance(mContext).loadAccountName(AccountUtils.getAccountId(mContext), accountName -> {
            if (ActivityHelper.isFragmentActive(this)) {
                if (!TextUtils.isEmpty(accountName)) {
                    getCurrentStoryItem().ifPresent(currentStoryItem -> {
                        // Recomputed from storyItem because the comments may have changed while
                        // the name was loading.
                        List<CommentItem> tempCurUserComments = getCurrentUserComments(storyItem);
                        if (TextUtils.equals(currentStoryItem.getTopicId(), storyItem.getTopicId())
                                && !CollectionHelper.isEmpty(tempCurUserComments)) {
                            CollectionHelper.getValueFromList(tempCurUserComments, tempCurUserComments.size() - 1)
                                    .ifPresent(curUserLastComment -> {
                                        setReplyLayoutVisibility(false);
                                        resetCommentsSummaryLayout();
                                        setCommentSummaryWithName(accountName, curUserLastComment);
                                    });
                        }
                    });
                }
            }
        }, TAG);
    }

    /**
     * Returns the pixel width left for the summary text. It starts from the screen width, or in
     * magic-window or multi-window mode from the configuration's screenWidthDp converted to
     * pixels. It then subtracts the start and end margins, two middle gaps, the comment icon and
     * the like icon. Example with screen width 1080 and dimensions 24, 24, 8, 48 and 48: 1080 - 24
     * - 24 - 16 - 48 - 48 = 920.
     */
    private int getCommentsContainerWidth() {
        int width = UiUtils.getScreenWidth(mContext, false);
        if (UiUtils.isInMagicWindow(mContext) || UiUtils.isInMultiWindowMode(mContext)) {
            width = CommonUtils.dpToPx(mContext, mContext.getResources().getConfiguration().screenWidthDp);
        }
        width = width - mContext.getResources().getDimensionPixelSize(R.dimen.emui_dimens_max_start)
                - mContext.getResources().getDimensionPixelSize(R.dimen.emui_dimens_max_end)
                - mContext.getResources().getDimensionPixelSize(R.dimen.emui_dimens_element_horizontal_middle) * 2
                - mContext.getResources().getDimensionPixelSize(R.dimen.st_view_comments_icon_size)
                - mContext.getResources().getDimensionPixelSize(R.dimen.st_view_contact_favor_size);
        return width;
    }

    /**
     * Lays out name, colon and text on one line. After the colon width is subtracted, the name may
     * take at most 65 percent of what remains and is cut with an ellipsis beyond that; the text
     * gets whatever width the shown name leaves. Example: width 920 and colon 20 give 900 and a
     * name cap of 585. A name measuring 700 is cut to fit 585, and if the cut name measures 580,
     * the text has 320 pixels before it too is cut.
     */
    private void setCommentSummaryWithName(String accountName, CommentItem curUserLastComment) {
        int width = getCommentsContainerWidth();
        int colonWidth = NumericUtils.convertFloatToInt(mCommentsSummaryColon.
                getPaint().measureText(": "));

        width -= colonWidth;

        String replyContent = curUserLastComment.getContent();
        int cutWidth = NumericUtils.convertDoubleToInt(
                width * 0.65F);
        int curNameWidth = StoryUtils.measureTextWidth(mContext, mCommentsSummaryName, accountName);
        // calculate reply content width.
        int remainWidth;
        if (curNameWidth >= cutWidth) {
            String cutName = accountName.substring(0, StoryUtils.calculateCutOffIndex(mContext, mCommentsSummaryName,
                    accountName, "\u2026", cutWidth)) + "\u2026";
            remainWidth = width - StoryUtils.measureTextWidth(mContext, mCommentsSummaryName, cutName);
            mCommentsSummaryName.setText(EmoticonsKeyboard.formatSpanableStr(mContext, mCommentsSummaryName, cutName,
                    AppUtils.getEmojiImgScale()));
        } else {
            remainWidth = width - curNameWidth;
            mCommentsSummaryName.setText(EmoticonsKeyboard.formatSpanableStr(mContext, mCommentsSummaryName,
                    accountName, AppUtils.getEmojiImgScale()));
        }

        mCommentsSummaryColon.setText(": ");

        // The text is cut only when it reaches the remaining width and is non-empty; the index
        // check keeps substring within the string.
        if (StoryUtils.measureTextWidth(mContext, mCommentsSummaryTextView, replyContent) >= remainWidth
                && replyContent.length() > 0) {
            int cutTextIndex = StoryUtils.calculateCutOffIndex(mContext, mCommentsSummaryTextView, replyContent,
                    "\u2026", remainWidth);
            if (cutTextIndex <= replyContent.length()) {
                replyContent = replyContent.substring(0, cutTextIndex) + "\u2026";
            }
        }
        mCommentsSummaryTextView.setText(EmoticonsKeyboard.formatSpanableStr(mContext, mCommentsSummaryTextView,
                replyContent, AppUtils.getEmojiImgScale()));
    }

    /**
     * Clears the row and writes the summary of the last comment in the list. The comment icon
     * switches to the failed variant when any comment in the list has publish status FAILED.
     * Example: with three comments of which only the first failed, the failed icon shows while the
     * text comes from the third.
     */
    private void showCommentSummaryLayout(StoryItem storyItem, List<CommentItem> commentList) {
        resetCommentsSummaryLayout();
        CollectionHelper.getValueFromList(commentList, commentList.size() - 1)
                .ifPresent(latestComment -> setCommentsSummaryText(storyItem, latestComment));

        boolean isPublishFailed = commentList.stream()
                .anyMatch(item -> item.getPublishStatus() == StoryPublishStatus.FAILED);
        int commentImageId = isPublishFailed ? R.drawable.ic_st_view_comment_failed
                : R.drawable.ic_st_view_contact_user_comments;
        mCommentImageView.setImageResource(commentImageId);
    }

    /**
     * Empties all three parts of the summary row so text from a previous story or an earlier
     * layout does not linger; it runs before each rebuild.
     */
    private void resetCommentsSummaryLayout() {
        mCommentsSummaryTextView.setText("");
        mCommentsSummaryName.setText("");
        mCommentsSummaryColon.setText("");
    }

    /**
     * Passed to the bottom sheet callback; it removes the dim layer and the sheet and re-enables
     * the app bar.
     */
    private void showReplyLayout() {
        mCommentsBottomSheetBg.setVisibility(View.GONE);
        enableAppBar(true);
        mCommentsBottomSheet.setVisibility(View.GONE);
    }

    /**
     * Closes the comments sheet when a touch lands outside its bounds while it is expanded and
     * visible, then queues a scroll to the newest comment. Raw touch coordinates are compared with
     * the rectangle from StoryCommonUtil.getViewRect.
     */
    private void dismissCommentsReactionSheet(MotionEvent event) {
        if (mCommentsBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED
                && mCommentsBottomSheet.getVisibility() == View.VISIBLE) {
            // Get touch event's position
            int tapX = (int) event.getRawX();
            int tapY = (int) event.getRawY();

            // check if touch event's position is inside the bottom sheet's bounds. If not, close bottom sheet.
            if (!StoryCommonUtil.getViewRect(mCommentsBottomSheet).contains(tapX, tapY)) {
                mCommentsBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                scrollToBottom();
            }
        }
    }

    /**
     * Dismiss callback of the reply dialog opened from the comments list. It hides the input
     * background and makes the sheet visible again; if the viewer has no comments, the sheet is
     * set hidden instead of reopening empty.
     */
    private void showStoryReactionSheet() {
        mInputBarBgView.setVisibility(View.GONE);
        mCommentsBottomSheet.setVisibility(View.VISIBLE);
        if (CollectionHelper.isEmpty(mCurrentStoryCommentItem)) {
            mCommentsBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the sheet keeps its layout while the reply dialog covers
     * it and showStoryReactionSheet only has to make it visible again.
     */
    private void hideStoryReactionSheet() {
        mCommentsBottomSheet.setVisibility(View.INVISIBLE);
    }

    /**
     * Opens the reply dialog from the comments list, with the keyboard when isShowKeyboard is true
     * (text field tap) and without it for the sticker tap. The sheet is hidden first and restored
     * by the dismiss callback. Nothing opens if the fragment has no activity or there is no
     * current story.
     */
    private void onClickCommentsListReply(boolean isShowKeyboard) {
        hideStoryReactionSheet();
        scrollToBottom();
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            getCurrentStoryItem().ifPresent(currentStoryItem -> {
                ContactStoryReplyFragment storyReplyFragment = getStoryReplyFragment(currentStoryItem, isShowKeyboard);
                storyReplyFragment.setOnDismissCallback(this::showStoryReactionSheet);
                storyReplyFragment.show(fragmentManager, storyReplyFragment.getTag());
            });
        });
    }

    /**
     * Opens the comments sheet from the summary row without jumping to a failed comment. It is
     * ignored while a reply dialog is showing, while mScrollState is nonzero, or when the viewer
     * has no comments.
     */
    private void onClickBottomLayout() {
        if (isReplyFragmentVisible() || mScrollState != 0) {
            LogUtils.info(TAG,
                    "Ignore click to show comments, reply layout is visible or scroll state is idle");
            return;
        }
        if (!CollectionHelper.isEmpty(mCurrentStoryCommentItem)) {
            showCommentsBottomSheet(false);
        }
    }

    /**
     * Binds the header avatar and name. For a regular user they are set from the User object. For
     * ids that StoryUtils marks as the team account, the official-account cache is synced and the
     * header is filled through showOfficialAccountDetails. The click listener is attached even
     * when the item is null, in which case taps do nothing.
     */
    private void loadUserDetails(View view, StoryUserItem storyUser) {
        mContactAvatar = view.findViewById(R.id.st_view_profile_avatar);
        mContactName = view.findViewById(R.id.st_view_user_name);
        if (storyUser != null) {
            if (!StoryUtils.isMeeTimeTeam(storyUser.getUserId())) {
                User user = storyUser.getUser();
                StoryUserUtil.setContactAvatar(mContactAvatar, user, mContext);
                StoryUserUtil.setContactName(mContactName, user, mContext);
            } else {
                OfficialAccountDataCache.getInstance().syncOfficialAccount(storyUser.getUserId(), true);
                showOfficialAccountDetails(storyUser.getUserId());
            }
        } else {
            LogUtils.error(TAG, "loadUserDetails storyUser is null");
        }
        UserClickListener userClickListener = new UserClickListener(storyUser);
        view.findViewById(R.id.st_view_avatar_container).setOnClickListener(userClickListener);
        mContactName.setOnClickListener(userClickListener);
    }

    /**
     * Pauses playback, marks the story paused, dims the background, disables the app bar and
     * expands the sheet. With isScrollLatest true, the list then scrolls to the newest failed
     * comment, if one exists.
     */
    private void showCommentsBottomSheet(boolean isScrollLatest) {
        pauseStoryPlay();
        setIsStoryPaused(true);
        mCommentsBottomSheetBg.setVisibility(View.VISIBLE);
        enableAppBar(false);
        mCommentsBottomSheet.setVisibility(View.VISIBLE);
        mCommentsBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        if (isScrollLatest) {
            scrollToFailedComment();
        }
    }

    /**
     * True only when a reply dialog has been created, its dialog exists and is showing, and the
     * fragment is not being removed.
     */
    private boolean isReplyFragmentVisible() {
        return mStoryReplyFragment != null && mStoryReplyFragment.getDialog() != null
                && mStoryReplyFragment.getDialog().isShowing() && !mStoryReplyFragment.isRemoving();
    }

    /**
     * Counts the sheet as open in every state other than collapsed or hidden, such as expanded,
     * dragging or settling, and only while its view is visible. It returns false before the views
     * are bound.
     */
    @Override
    public boolean isCommentsVisible() {
        return mCommentsBottomSheet != null && mCommentsBottomSheetBehavior != null
                && mCommentsBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED
                && mCommentsBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN
                && mCommentsBottomSheet.getVisibility() == View.VISIBLE;
    }

    /**
     * Refreshes the sheet list. needScrollToLatest is measured before the update: it is true when
     * the last visible row is the last item, so a viewer already at the end keeps following new
     * comments while one who scrolled up stays put. With an empty adapter both sides are -1 (no
     * visible row, count 0), so it scrolls too. With no comments, an open sheet is hidden and the
     * adapter is emptied.
     */
    private void refreshCommentsSheet() {
        if (!CollectionHelper.isEmpty(mCurrentStoryCommentItem)) {
            boolean needScrollToLatest = mLinearLayoutManager.findLastVisibleItemPosition()
                    == mContactStoryCommentsAdapter.getItemCount() - 1;
            mContactStoryCommentsAdapter.clearAndUpdateComments(mCurrentStoryCommentItem);
            if (needScrollToLatest) {
                scrollToBottom();
            }
        } else if (mCommentsBottomSheet.getVisibility() == View.VISIBLE
                && mCommentsBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN
                && mCommentsBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            mCommentsBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            if (mContactStoryCommentsAdapter.getItemCount() != 0) {
                mContactStoryCommentsAdapter.clearAndUpdateComments(Collections.emptyList());
            }
        }
    }

    /**
     * Runs after the base class switches stories. Expired stories and stories with private policy
     * 6 get the reduced view from updateViewsForExpiredStory and no comment data. Otherwise the
     * menu and bottom bar are enabled, the adapter gets the new story and the viewer's comments
     * are loaded. With comments, the summary replaces the reply bar and the list scrolls to its
     * end.
     */
    @Override
    public void onStoryChange(@NonNull StoryItem storyItem) {
        super.onStoryChange(storyItem);
        if (storyItem.isStoryExpired() || storyItem.getPrivatePolicy() == 6) {
            updateViewsForExpiredStory();
            return;
        }

        mContactStoryCommentsAdapter.setStoryItem(storyItem);
        updateMenuButton(true);
        mBottomLayout.setVisibility(View.VISIBLE);
        mBottomLayout.setEnabled(true);
        mCurrentStoryCommentItem = getCurrentUserComments(storyItem);
        if (!CollectionHelper.isEmpty(mCurrentStoryCommentItem)) {
            setReplyLayoutVisibility(false);
            showCommentSummaryLayout(storyItem, mCurrentStoryCommentItem);
            mContactStoryCommentsAdapter.clearAndUpdateComments(mCurrentStoryCommentItem);
            scrollToBottom();
            // Opens the sheet at the latest failed comment. Here the flag is cleared only when
            // comments exist, whereas refreshComments clears it whether or not there are comments.
            if (isShowComments(storyItem.getTopicId())) {
                showCommentsBottomSheet(true);
                mIsShowComments = false;
            }
        } else {
            resetCommentsSummaryLayout();
            setReplyLayoutVisibility(true);
            mContactStoryCommentsAdapter.clearAndUpdateComments(Collections.emptyList());
        }
        updateLikeStatus(storyItem);
    }

    /**
     * Every touch closes the adapter's floating menu and may close the comments sheet; the event
     * is not consumed here.
     */
    @Override
    public void dispatchTouchEvent(MotionEvent event) {
        mContactStoryCommentsAdapter.hideFloatMenu();
        dismissCommentsReactionSheet(event);
    }

    /**
     * Hides and disables the bottom bar and reply layout, disables the menu button, dismisses a
     * showing reply dialog and hides the comments sheet if it is expanded.
     */
    private void updateViewsForExpiredStory() {
        mBottomLayout.setVisibility(View.INVISIBLE);
        mStoryReplyLayout.setVisibility(View.INVISIBLE);
        mBottomLayout.setEnabled(false);
        disableMenuButton();
        if (isReplyFragmentVisible()) {
            mStoryReplyFragment.dismiss();
        }
        if (mCommentsBottomSheet.getVisibility() == View.VISIBLE
                && mCommentsBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mCommentsBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    /**
     * After a delete, hides the sheet in any open state, dismisses the reply dialog and the popup
     * menu, then applies the expired-story view. The popup's dismiss listener is removed before
     * dismiss so its handler does not run.
     */
    @Override
    public void refreshViewsOnDelete() {
        super.refreshViewsOnDelete();
        if (mCommentsBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN
                && mCommentsBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            mCommentsBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        if (isReplyFragmentVisible()) {
            mStoryReplyFragment.dismiss();
        }
        if (mPopupMenu != null) {
            mPopupMenu.setOnDismissListener(null);
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }
        updateViewsForExpiredStory();
    }

    /**
     * Back first closes an expanded comments sheet and scrolls the list to the end, returning true
     * to consume the press; otherwise the base class decides.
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

    @Override
    public int getMenuList() {
        return R.menu.st_view_menu_contact_story;
    }

    /**
     * A double tap only ever adds a like: if the story is already liked nothing is sent, and it
     * never removes a like. Offline it shows the same toast as the like button. The base class
     * handling runs first.
     */
    @Override
    public void onDoubleTapLiked() {
        super.onDoubleTapLiked();
        getCurrentStoryItem().ifPresent(curStoryItem -> {
            if (NetworkStatusManager.getInstance().isNetworkAvailable()) {
                if (!getCurrentLikeStatus(curStoryItem)) {
                    sendStoryLikeStatusEvent(true);
                    StoryLikeHelper.getInstance().sendLike(curStoryItem, true);
                    updateLikeStatus(curStoryItem);
                }
            } else {
                HiToast.makeHiText(mContext, R.string.st_view_like_no_internet_tip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only the report item is handled. It opens the report screen with type 6 and a bundle holding
     * the topic id, the story user's id, the creation time as a string and an empty group id list,
     * then logs event 7117. A null item and any other item are ignored.
     */
    @Override
    public void handleMenuItemClick(MenuItem item, StoryItem storyItem, @NonNull StoryPopupMenu menu) {
        if (item == null) {
            return;
        }
        if (item.getItemId() == R.id.st_view_menu_report) {
            Bundle bundle = new Bundle();
            bundle.putString("circle_story_topic_id", storyItem.getTopicId());
            StoryUserItem storyUser = getStoryUser();
            bundle.putString("circle_story_reported_account_id", storyUser.getUserId());
            bundle.putString("circle_story_topic_create_time", String.valueOf(storyItem.getCreateTime()));
            bundle.putStringArrayList("circle_story_group_id_list", new ArrayList<>());
            MessageReportHelper.startReportActivity(mContext, new ReportType(6, bundle));
            HaHelper.onEvent("7117");
        }
    }

    /**
     * Does nothing until the header views are bound; after that it re-renders the header from the
     * official-account data for the story user, if there is one.
     */
    public void onGetOfficialAccountDetails() {
        if (mContactAvatar == null || mContactName == null) {
            return;
        }
        Optional.ofNullable(getStoryUser()).ifPresent(storyUser ->
                showOfficialAccountDetails(storyUser.getUserId()));
    }

    /**
     * Asks the presenter, when one is available, to fetch the official account with this id.
     */
    private void loadOfficialAccountDetails(String officialAccountId) {
        getPresenter().ifPresent(presenter -> presenter.loadOfficialAccountDetails(officialAccountId));
    }

    /**
     * Resets the header to the default avatar and an empty name, then fills it from the cache. A
     * missing entry or an empty URL triggers a presenter load instead. Otherwise
     * OfficialAccountDetailsLoader draws the name and avatar, with loadOfficialAccountDetails
     * passed as its fallback.
     */
    private void showOfficialAccountDetails(String officialAccountId) {
        mContactAvatar.setImageDrawable(mContext.getDrawable(com.huawei.himsg.R.drawable.ic_hu_default_member_avatar));
        mContactName.setText("");
        OfficialAccountData officialAccountData = OfficialAccountDataCache.getInstance()
                .getOfficialAccountData(officialAccountId).orElse(null);
        if (officialAccountData == null || TextUtils.isEmpty(officialAccountData.getUrl())) {
            loadOfficialAccountDetails(officialAccountId);
            return;
        }
        OfficialAccountDetailsLoader.loadOfficialAccountDetails(mContactName, mContactAvatar,
                mContext, officialAccountData,
                this::loadOfficialAccountDetails);
    }

    /**
     * Binds views in a fixed order. The comments-list layouts are assigned before
     * updateCommentsListHeight, because that method ends in updateCommentListReplyLayout, which
     * returns early while those fields are null. The reply bar buttons come from
     * initStoryReplyLayout before anything toggles them.
     */
    private void initContactStoryViews(View view) {
        mBottomLayout = view.findViewById(R.id.st_view_reply_button_layout);
        mCommentsLayout = view.findViewById(R.id.st_view_contact_story_comments_layout);
        mCommentsListReplyLayout = view.findViewById(R.id.st_view_comments_list_reply_layout);
        mCommentsListAddToContactLayout =
                view.findViewById(R.id.st_view_comments_list_contact_btn_layout);
        HwButton storyContactAddButton = view.findViewById(R.id.st_view_comments_list_add_contact_button);
        // Add-to-contact button inside the comments list; it opens the story user's contact page.
        storyContactAddButton.setOnClickListener(v -> StoryViewerHelper.launchContactDetailsPage(
                getStoryUser().getUser(), mContext));
        initInputBgLayout(view);
        updateCommentsListHeight();
        initStoryReplyLayout(view);
        initCommentsRecyclerView(view);
        initCommentsBottomSheet(view);
        initCommentsPreviewLayout(view);
        initCommentsListReplyLayout(view);
    }

    private void initInputBgLayout(View view) {
        mInputBarBgView = view.findViewById(R.id.st_view_reply_input_background);
        mInputBarBgView.setVisibility(View.GONE);
    }

    /**
     * In the comments list, the text field opens the reply dialog with the keyboard and the
     * sticker icon opens it without the keyboard; the send icon in this row is disabled at setup.
     */
    private void initCommentsListReplyLayout(View view) {
        View replyEditText = view.findViewById(R.id.st_view_comments_list_reply_text_container);
        replyEditText.setOnClickListener(v -> onClickCommentsListReply(true));
        View replySticker = view.findViewById(R.id.st_view_reply_sticker_image_view);
        replySticker.setOnClickListener(v -> onClickCommentsListReply(false));
        ImageView commentsSend = view.findViewById(R.id.st_view_comments_send);
        commentsSend.setEnabled(false);
    }

    /**
     * The comment icon and the summary container share mBottomLayoutClickListener, so tapping
     * either one opens the comments sheet.
     */
    private void initCommentsPreviewLayout(View view) {
        mCommentPreviewLayout = view.findViewById(R.id.st_view_contact_comments_layout);
        mCommentImageView = view.findViewById(R.id.st_view_comment_icon_layout);
        mCommentImageView.setOnClickListener(mBottomLayoutClickListener);
        mCommentsSummaryTextView = view.findViewById(R.id.st_view_comments_summary_text);
        mCommentsSummaryName = view.findViewById(R.id.st_view_comment_contact_name);
        mCommentsSummaryColon = view.findViewById(R.id.st_view_comments_summary_colon);
        view.findViewById(R.id.st_view_comments_summary_container).setOnClickListener(mBottomLayoutClickListener);
    }

    /**
     * Makes the sheet hideable so it can be set to STATE_HIDDEN by outside taps, back presses and
     * story changes. StoryCommentBottomSheetCallback receives showReplyLayout and decides when to
     * call it.
     */
    private void initCommentsBottomSheet(View view) {
        mCommentsBottomSheet = view.findViewById(R.id.st_view_contact_story_comments_bottom_sheet);
        mCommentsBottomSheetBehavior = BottomSheetBehavior.from(mCommentsBottomSheet);
        mCommentsBottomSheetBg = view.findViewById(R.id.st_view_black_transparent_layer);
        StoryCommentBottomSheetCallback bottomSheetCallback = new StoryCommentBottomSheetCallback(this);
        mCommentsBottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback);
        bottomSheetCallback.setCallback(this::showReplyLayout);
        mCommentsBottomSheetBehavior.setHideable(true);
    }

    /**
     * Sets up the comments list. Stable ids are enabled and item animations are turned off.
     * setHasFixedSize tells the RecyclerView that content changes do not change its own size. The
     * scrollbar is bound last, after the adapter and layout manager are attached.
     */
    private void initCommentsRecyclerView(View view) {
        mContactStoryCommentRecyclerView =
                view.findViewById(R.id.st_view_contact_story_comments_recycler_view);
        mContactStoryCommentRecyclerView.addItemDecoration(new CommentsRecyclerViewItemDecoration(mContext
                .getResources().getDimensionPixelSize(R.dimen.st_view_story_comment_recycler_view_margin)));
        mContactStoryCommentsAdapter = new ContactStoryCommentsAdapter(mContext, this);
        mContactStoryCommentsAdapter.setHasStableIds(true);
        mContactStoryCommentRecyclerView.setHasFixedSize(true);
        StoryCommonUtil.disableRecycleViewAnimation(mContactStoryCommentRecyclerView);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mContactStoryCommentRecyclerView.setLayoutManager(mLinearLayoutManager);
        mContactStoryCommentRecyclerView.setAdapter(mContactStoryCommentsAdapter);
        initScrollbar(view);
    }

    /**
     * Brings the scrollbar view in front of the list so it is drawn on top, then binds it to the
     * comments list.
     */
    private void initScrollbar(View itemView) {
        // Init scrollbar
        HwScrollbarView scrollbarView = itemView.findViewById(R.id.st_view_comments_scrollbar);
        scrollbarView.bringToFront();
        HwScrollbarHelper.bindRecyclerView(mContactStoryCommentRecyclerView, scrollbarView);
    }

    /**
     * Binds the reply bar, its reply and add-contact buttons, and the like icon. The icon starts
     * with type 3, the unliked drawable per updateLikeDrawable, until a story is loaded.
     */
    private void initStoryReplyLayout(View view) {
        mStoryReplyLayout = view.findViewById(R.id.st_view_bottom_reply_layout);
        initReplyDialogView(view, getStoryUser());
        initStrangerAddContactView(view, getStoryUser());
        mLikeView = view.findViewById(R.id.st_view_contact_favor);
        StoryUtils.setStoryLikeIcon(mContext, mLikeView, 3);
        mLikeView.setOnClickListener(v -> onClickLikeView());
    }

    /**
     * storyUser is captured when the views are bound, so the click always uses that item.
     */
    private void initReplyDialogView(View view, StoryUserItem storyUser) {
        mStoryReplyButton = view.findViewById(R.id.st_view_reply_button);
        mStoryReplyButton.setOnClickListener(v -> {
            onClickStoryReply(storyUser);
        });
    }

    private void initStrangerAddContactView(View view, StoryUserItem storyUser) {
        mStoryAddToContactButton = view.findViewById(R.id.st_view_stranger_contact_add_button);
        mStoryAddToContactButton.setOnClickListener(v -> {
            StoryViewerHelper.launchContactDetailsPage(storyUser.getUser(), mContext);
        });
    }

    /**
     * Opens the reply dialog, with the keyboard, for the current story. It needs an activity, a
     * zero mScrollState, a current story and a non-null user. While the dialog shows, playback is
     * paused, the background dimmed and the app bar disabled. The dismiss callback undoes this,
     * resuming playback only if the fragment is resumed.
     */
    private void onClickStoryReply(StoryUserItem storyUser) {
        FragmentActivity activity = getActivity();
        if (activity == null || mScrollState != 0) {
            LogUtils.info(TAG, "Ignore click to show comments, activity is null or scroll state is idle");
            return;
        }
        Optional<StoryItem> currentStoryItem = getCurrentStoryItem();
        currentStoryItem
                .flatMap(storyItem -> Optional.ofNullable(storyUser.getUser()))
                .ifPresent(user -> {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    // get() cannot fail here, because this lambda runs only when currentStoryItem
                    // was present.
                    ContactStoryReplyFragment storyReplyFragment = getStoryReplyFragment(currentStoryItem.get(),
                            true);
                    storyReplyFragment.setOnDismissCallback(() -> {
                        setIsStoryPaused(false);
                        if (isResumed()) {
                            resumeStoryPlay();
                        }
                        // Fades the dim layer out. Both end and cancel hide it and restore alpha
                        // to 1, so a cancelled fade never leaves it half transparent the next time
                        // it is made visible.
                        MsgAnimUtils.fadeOut(mCommentsBottomSheetBg,
                                mContext.getResources().getInteger(android.R.integer.config_shortAnimTime),
                                new MsgAnimUtils.AnimationCallback() {
                                    @Override
                                    public void onAnimationEnd() {
                                        super.onAnimationEnd();
                                        mCommentsBottomSheetBg.setVisibility(View.GONE);
                                        mCommentsBottomSheetBg.setAlpha(1);
                                    }

                                    @Override
                                    public void onAnimationCancel() {
                                        super.onAnimationCancel();
                                        mCommentsBottomSheetBg.setVisibility(View.GONE);
                                        mCommentsBottomSheetBg.setAlpha(1);
                                    }
                                });
                        enableAppBar(true);
                        mInputBarBgView.setVisibility(View.GONE);
                    });
                    storyReplyFragment.show(fragmentManager, storyReplyFragment.getTag());
                    pauseStoryPlay();
                    setIsStoryPaused(true);
                    mCommentsBottomSheetBg.setVisibility(View.VISIBLE);
                    enableAppBar(false);
                });
    }

    /**
     * Draws icon type 4 when the user has liked the story and type 3 when not.
     */
    private void updateLikeDrawable(boolean isUserLiked) {
        if (isUserLiked) {
            StoryUtils.setStoryLikeIcon(mContext, mLikeView, 4);
        } else {
            StoryUtils.setStoryLikeIcon(mContext, mLikeView, 3);
        }
    }

    /**
     * Sets the comments area height. In multi-window mode it is 75 percent of the window height
     * minus the status bar; otherwise it is half of the screen height plus the status bar.
     * Example: if dpToPx converts 800 dp at 3 pixels per dp to 2400, minus a 90 status bar gives
     * 2310, and times 0.75 truncates to 1732. Full screen 2340 plus 90 is 2430, and half of that
     * is 1215.
     */
    private void updateCommentsListHeight() {
        if (mCommentsLayout == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mCommentsLayout.getLayoutParams();
        if (UiUtils.isInMultiWindowMode(getActivity())) {
            int screenHeight = mContext.getResources().getConfiguration().screenHeightDp;
            int statusBarHeight = AppUtils.getStatusBarHeight(mContext);
            layoutParams.height = (int) ((CommonUtils.dpToPx(mContext, screenHeight)
                    - statusBarHeight) * 0.75);
        } else {
            layoutParams.height = (int) ((UiUtils.getScreenHeight(mContext, false, false)
                    + AppUtils.getStatusBarHeight(mContext)) * 0.5);
        }
        mCommentsLayout.setLayoutParams(layoutParams);
        updateCommentListReplyLayout(getStoryUser());
    }

    /**
     * Switches between the reply bar and the comment preview: true shows the bar and hides the
     * preview, false does the opposite. When the bar is shown, a stranger who is not the team
     * account gets the add-to-contact button in place of reply.
     */
    private void setReplyLayoutVisibility(boolean visible) {
        mStoryReplyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        mStoryReplyLayout.setEnabled(visible);
        if (visible) {
            if (getStoryUser().isStrangerContact() && !StoryUtils.isMeeTimeTeam(getStoryUser().getUserId())) {
                mStoryReplyButton.setVisibility(View.GONE);
                mStoryAddToContactButton.setVisibility(View.VISIBLE);
            } else {
                mStoryReplyButton.setVisibility(View.VISIBLE);
                mStoryAddToContactButton.setVisibility(View.GONE);
            }
        }
        mCommentPreviewLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Posted to the list so the scroll runs after pending adapter updates are laid out. It targets
     * the last of the viewer's comments, which is the adapter's last row when the adapter holds
     * this list.
     */
    private void scrollToBottom() {
        if (!CollectionHelper.isEmpty(mCurrentStoryCommentItem)) {
            mContactStoryCommentRecyclerView.post(
                    () -> mContactStoryCommentRecyclerView.scrollToPosition(mCurrentStoryCommentItem.size() - 1));
        }
    }

    /**
     * Scrolls to the last comment whose status is FAILED: reduce keeps the later element each
     * time, and the position comes from indexOf in mCurrentStoryCommentItem. Example: statuses
     * sent, failed, sent, failed give index 3. Nothing happens when no comment failed.
     */
    private void scrollToFailedComment() {
        if (!CollectionHelper.isEmpty(mCurrentStoryCommentItem)) {
            mContactStoryCommentRecyclerView.post(() ->
                    mCurrentStoryCommentItem.stream()
                            .filter(item -> item.getPublishStatus() == StoryPublishStatus.FAILED)
                            .reduce((first, second) -> second)
                            .ifPresent(latestFailedComment -> {
                                int commentIndex = mCurrentStoryCommentItem.indexOf(latestFailedComment);
                                mContactStoryCommentRecyclerView.scrollToPosition(commentIndex);
                            })
            );
        }
    }

    /**
     * Scrolls to the end, then asks the presenter to republish the comment against the story found
     * for it. A null item, no matching story or no presenter means nothing is sent.
     */
    public void retryCommentPublish(CommentItem retryCommentItem) {
        if (retryCommentItem != null) {
            scrollToBottom();
            getStoryItemForCommentItem(retryCommentItem)
                    .ifPresent(storyItem -> getPresenter()
                            .ifPresent(presenter -> presenter.retryCommentPublish(retryCommentItem, storyItem)));
        }
    }

    /**
     * Menu id 1 copies the comment text and id 2 asks before deleting the comment. Other ids are
     * only logged, and a null comment is ignored.
     */
    @Override
    public void onCommentsMenuClick(int clickedId, CommentItem comment) {
        if (comment == null) {
            return;
        }
        switch (clickedId) {
            case 1: {
                commentCopy(comment);
                break;
            }
            case 2: {
                getStoryItemForCommentItem(comment)
                        .ifPresent(curStoryItem -> showStoryCommentDeleteDialog(curStoryItem, comment));
                break;
            }
            default:
                LogUtils.debug(TAG, "Invalid menu item");
                break;
        }
    }

    /**
     * Puts the text on the clipboard as plain text with no label and confirms with a toast; empty
     * text does nothing.
     */
    private void commentCopy(CommentItem item) {
        if (item == null || TextUtils.isEmpty(item.getContent())) {
            return;
        }
        Optional.ofNullable(mContext.getSystemService(ClipboardManager.class))
                .ifPresent(clipboard -> clipboard.setPrimaryClip(ClipData.newPlainText(null, item.getContent())));
        HiToast.makeHiText(mContext, R.string.st_view_comment_item_text_copied, Toast.LENGTH_SHORT).show();
    }

    /**
     * The array passed to the dialog holds a null first entry, then the hint, the confirm label
     * and the cancel label. The dialog is shown only while the fragment has an activity.
     */
    private void showStoryCommentDeleteDialog(StoryItem curStoryItem, CommentItem curCommentItem) {
        String[] dialogParams = {
                null,
                mContext.getString(R.string.st_view_story_comment_delete_hint),
                mContext.getResources().getString(R.string.st_view_story_comment_delete_confirm),
                mContext.getResources().getString(R.string.st_view_story_comment_delete_cancel)
        };
        Optional.ofNullable(getActivity()).ifPresent(activity -> GeneralAlertDialogFragment
                .showDialogWithRedConfirmButton(dialogParams, activity.getSupportFragmentManager(),
                        new StoryCommentDeleteDialogListener(curStoryItem, curCommentItem)));
    }

    /**
     * Confirming logs event 7118 with code 2 and asks the presenter to delete the comment from its
     * story; cancelling does nothing.
     */
    public class StoryCommentDeleteDialogListener implements GeneralAlertDialogFragment.Listener {
        private final StoryItem storyItem;

        private final CommentItem commentItem;

        public StoryCommentDeleteDialogListener(StoryItem storyItem, CommentItem commentItem) {
            this.storyItem = storyItem;
            this.commentItem = commentItem;
        }

        @Override
        public void onConfirm() {
            LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
            paramsMap.put("STORY_COMMENT_LIKE_OPS", "2");
            HaHelper.onEvent("7118", paramsMap);
            getPresenter().ifPresent(presenter -> presenter.deleteComment(commentItem, storyItem));
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Redraws the like icon from the cached status or, failing that, the stored one.
     */
    private void updateLikeStatus(StoryItem storyItem) {
        boolean isUserLiked = getCurrentLikeStatus(storyItem);
        updateLikeDrawable(isUserLiked);
    }

    /**
     * Creates a new reply dialog on every call, wires it to the story view fragment and the input
     * background, and records it in mStoryReplyFragment before returning it.
     */
    private ContactStoryReplyFragment getStoryReplyFragment(@NonNull StoryItem storyItem, boolean keyboardVisible) {
        ContactStoryReplyFragment storyReplyFragment =
                ContactStoryReplyFragment.newInstance(storyItem, keyboardVisible);
        storyReplyFragment.setStoryViewFragment(getStoryViewFragment());
        storyReplyFragment.setBackgroundView(mInputBarBgView);
        mStoryReplyFragment = storyReplyFragment;
        return storyReplyFragment;
    }

    /**
     * On rotation or window resize, recomputes the comments height and refreshes the current
     * story's comments, which rebuilds the summary widths for the new size. A showing reply dialog
     * gets a chance to show its keyboard again.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateCommentsListHeight();
        getCurrentStoryItem().ifPresent(this::refreshComments);
        if (isReplyFragmentVisible()) {
            mStoryReplyFragment.showKeyboardIfRequired();
        }
    }

    /**
     * Chooses the row under the comments list: a stranger who is not the team account gets the
     * add-to-contact button, and everyone else gets the reply row. It returns early when the user
     * is null or the rows are not bound yet.
     */
    private void updateCommentListReplyLayout(StoryUserItem storyUser) {
        if (storyUser == null) {
            LogUtils.error(TAG, "updateCommentListReplyLayout storyUser is null");
            return;
        }
        if (mCommentsListAddToContactLayout == null || mCommentsListReplyLayout == null) {
            return;
        }
        if (storyUser.isStrangerContact() && !StoryUtils.isMeeTimeTeam(storyUser.getUserId())) {
            mCommentsListAddToContactLayout.setVisibility(View.VISIBLE);
            mCommentsListReplyLayout.setVisibility(View.GONE);
        } else {
            mCommentsListAddToContactLayout.setVisibility(View.GONE);
            mCommentsListReplyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public entry point that reapplies the stranger rule to the reply bar buttons and to the
     * comments-list row. A null user falls through to showing the reply button.
     */
    public void refreshAddContactView() {
        StoryUserItem storyUser = getStoryUser();
        if (storyUser != null && storyUser.isStrangerContact()
                && !StoryUtils.isMeeTimeTeam(storyUser.getUserId())) {
            mStoryAddToContactButton.setVisibility(View.VISIBLE);
            mStoryReplyButton.setVisibility(View.GONE);
        } else {
            mStoryAddToContactButton.setVisibility(View.GONE);
            mStoryReplyButton.setVisibility(View.VISIBLE);
        }
        updateCommentListReplyLayout(storyUser);
    }
}
