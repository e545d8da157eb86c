package com.huawei.story.view.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryMedia;
import com.huawei.himsg.model.story.StoryPublishStatus;
import com.huawei.himsg.model.story.StoryUserItem;
import com.huawei.himsg.story.model.StoryLocationEntity;
import com.huawei.himsg.story.receiver.StoryUserListDispatcher;
import com.huawei.himsg.story.util.StoryTimeUtils;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.MessageDateUtils;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.himsg.utils.NoDuplicateSpannableClick;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.constant.IntentExConstant;
import com.huawei.story.R;
import com.huawei.story.utils.StoryCommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * story viewer helper
 */
public class StoryViewerHelper {
    /**
     * Constant width and height given to every non-image MediaEntity, since the video's real size
     * is not read here.
     */
    private static final int MINIMUM_WIDTH = 1080;

    private static final int MINIMUM_HEIGHT = 1920;

    /**
     * Duration in milliseconds of both caption background fades; it overrides whatever duration
     * the anim resources declare.
     */
    private static final long ANIMATION_DURATION_FOR_BLACK_LAYER = 200L;

    private StoryViewerHelper() {
    }

    /**
     * Function which handles the fade-in animation of the caption background.
     *
     * @param context The caller activity context.
     * @param view    The view which requires the animation.
     */
    public static void fadeInAnimationCaptionBackground(Context context, View view) {
        if ((context == null) || (view == null)) {
            return;
        }
        // The view is made visible before the fade-in starts, so the animation also shows a view
        // that was GONE.
        view.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.story_fadein_background);
        animation.setDuration(ANIMATION_DURATION_FOR_BLACK_LAYER);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The semi-transparent black background is set only after the fade ends, so it is
                // missing if the animation is cancelled first.
                view.setBackgroundColor(0x80000000);
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Function which handles the fade-out animation of the caption background.
     *
     * @param context The caller activity context.
     * @param view    The view which requires the animation.
     */
    public static void fadeOutAnimationCaptionBackground(Context context, View view) {
        if ((context == null) || (view == null)) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.story_fadeout_background);
        animation.setDuration(ANIMATION_DURATION_FOR_BLACK_LAYER);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden only when the fade-out ends; until then it stays in the
                // layout and keeps taking touches.
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Function which constructs the caption expand hint.
     *
     * @param context The caller activity context.
     * @return A string which is the expand hint.
     */
    public static String getCaptionExpandHint(Context context) {
        if (context == null) {
            return "";
        }
        // Builds an ellipsis, a space and the upper-cased hint. Locale.ROOT keeps the casing the
        // same on every device locale.
        return "\u2026 " + context
                .getString(R.string.st_view_caption_expand_hint).toUpperCase(Locale.ROOT);
    }

    /**
     * Function wraps the entire caption as a clickable span to give background a child to adjust layout
     *
     * @param caption           The text which constitutes the caption.
     * @param context           The caller activity context.
     * @param captionView       The textview which shows the caption.
     * @param captionBackground The view which acts as the background of the textview.
     * @return A SpannableString which has the clickable span for the caption.
     */
    public static SpannableString getExpandedCaption(String caption, Context context, TextView captionView,
            View captionBackground) {
        // Any missing input yields an empty, span-free string instead of null, so callers can
        // always set the result.
        if (TextUtils.isEmpty(caption) || (context == null) || (captionView == null)
                || (captionBackground == null)) {
            return new SpannableString("");
        }

        SpannableString formattedCaption = EmoticonsKeyboard
                .formatSpanableStr(context, captionView, caption, AppUtils.getEmojiImgScale());
        // One span covers the whole caption, so a tap anywhere on the text hides the background
        // and drops its click listener.
        NoDuplicateSpannableClick spannableClick = new NoDuplicateSpannableClick() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.emui_text_primary_inverse));
                ds.setUnderlineText(false);
            }

            @Override
            public void onNormalClick(View widget) {
                captionBackground.setVisibility(View.GONE);
                captionBackground.setOnClickListener(null);
            }

            @Override
            public void onDuplicateClick() {
                // Not required to handle duplicate click.
            }
        };

        // Flags 0 fall back to the platform default for span boundaries.
        formattedCaption.setSpan(spannableClick, 0, formattedCaption.length(), 0);
        return formattedCaption;
    }

    /**
     * Function which iterates on the story items to find the first index of an item which matches the predicate.
     *
     * @param predicate The condition which needs to match.
     * @param list      The story list.
     * @return An integer which represents the first index of the list satisfying the predicate.
     */
    private static int getFirstIndexForPredicate(Predicate<StoryItem> predicate, List<StoryItem> list) {
        // The index of the first match, or 0 when nothing matches or the list is empty, so callers
        // always get a valid start index. indexOf relies on equals, so an earlier equal item
        // returns its own index.
        return list
                .stream()
                .filter(predicate)
                .findFirst()
                .map(list::indexOf)
                .orElse(0);
    }

    /**
     * Get the max width for location layout which is consisted with icon, sub title and title.
     * If the width is less than 0, the location will not be show.
     *
     * @param context     context
     * @param subTitleView subTitleView
     * @return int, The actual size of the view
     */
    public static int getMaxWidthForLocation(Context context, TextView subTitleView) {
        if (context == null || subTitleView == null) {
            return 0;
        }
        // Width left for the location text: screen width minus padding on both sides, map icon,
        // icon margin, separator width and both edge margins. The result can be zero or negative
        // on narrow screens.
        int screenWidth = UiUtils.getScreenWidth(context, false);
        int locationLayoutPadding = context.getResources()
                .getDimensionPixelSize(R.dimen.st_view_location_layout_padding) * 2;
        int mapIconSize = context.getResources().getDimensionPixelSize(R.dimen.st_view_location_map_size);
        int mapIconMarginEnd = context.getResources()
                .getDimensionPixelSize(R.dimen.st_view_location_icon_margin_end);
        int dotSize = NumericUtils.convertFloatToInt(subTitleView.getPaint()
                .measureText(context.getString(R.string.st_view_location_space)));
        int emuiTwoOMarginStart = context.getResources().getDimensionPixelSize(R.dimen.emui_dimens_max_start);
        int emuiTwoOMarginEnd = context.getResources().getDimensionPixelSize(R.dimen.emui_dimens_max_end);

        return screenWidth
                - locationLayoutPadding
                - mapIconSize
                - mapIconMarginEnd
                - dotSize
                - emuiTwoOMarginStart
                - emuiTwoOMarginEnd;
    }

    /**
     * Function which returns the Optional object for the MediaEntity type object.
     *
     * @param storyMediaUrlList The media list.
     * @param storyItem         A singular item from the StoryItem List.
     * @return Optional Object of type MediaEntity.
     */
    public static Optional<MediaEntity> getMediaEntity(List<StoryMedia> storyMediaUrlList, StoryItem storyItem) {
        if (CollectionHelper.isEmpty(storyMediaUrlList) || (storyItem == null)) {
            return Optional.empty();
        }

        // prefer a media item which is not a preview, else fall back to the first one
        StoryMedia media = storyMediaUrlList
                .stream()
                .filter(storyMedia -> !TextUtils.equals(storyMedia.getNotes(), "preview"))
                .findAny()
                .orElse(storyMediaUrlList.get(0));

        // Only IMAGE is treated as an image; every other type, including null, takes the video
        // branch with an mp4 MIME type and fixed dimensions.
        if (storyItem.getType() == MtStoryType.IMAGE) {
            return Optional.of(new MediaEntity.Builder()
                    .thumbPath(media.getThumbPath())
                    .path(media.getMediaPath())
                    .mediaType(storyItem.getType().getIndex())
                    .mediaId(media.getMediaId())
                    .build());
        } else {
            return Optional.of(new MediaEntity.Builder()
                    .thumbPath(media.getThumbPath())
                    .path(media.getMediaPath())
                    .isVideo(true)
                    .mediaId(media.getMediaId())
                    .mimeType("video/mp4")
                    .height(MINIMUM_HEIGHT)
                    .width(MINIMUM_WIDTH)
                    .build());
        }
    }

    /**
     * Function to handle click of caption.
     *
     * @param clickListener The click listener.
     * @param context       The caller activity context.
     * @param isExpandText  The parameter indicates to expand the text color of not
     * @return The spannable click which has the click actions.
     */
    public static NoDuplicateSpannableClick getSpannableClickForCaption(View.OnClickListener clickListener,
            Context context, boolean isExpandText) {
        return new NoDuplicateSpannableClick() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // If the context is null, the paint keeps its default link color but still loses
                // the underline.
                if (context != null) {
                    if (isExpandText) {
                        ds.setColor(ContextCompat.getColor(context, R.color.emui_text_secondary_inverse));
                    } else {
                        ds.setColor(ContextCompat.getColor(context, R.color.st_view_caption_color));
                    }
                }
                ds.setUnderlineText(false);
            }

            @Override
            public void onNormalClick(View widget) {
                if (clickListener != null) {
                    clickListener.onClick(widget);
                }
            }

            @Override
            public void onDuplicateClick() {
                // Not required to handle duplicate click.
            }
        };
    }

    /**
     * Returns the starting position for a story at the time of launch of viewer activity.
     *
     * @param storyUserItem The current story user item for which the user clicked viewer.
     * @param isFromTopic   The boolean which is true if deep links are used to launch the viewer.
     * @param viewMode The flow from which the viewer is launched
     * @param storyList The list of story items.
     * @return The item which is the starting point for the viewer flow.
     */
    public static int getStartPosition(StoryUserItem storyUserItem, boolean isFromTopic, int viewMode,
                                              List<StoryItem> storyList) {
        // Every failure path returns 0, so the viewer always opens on the first story.
        int position = 0;
        if ((storyUserItem == null) || (CollectionHelper.isEmpty(storyList))) {
            return position;
        }

        // For topic deep links, only the requested topic is looked up. Without a topic id the
        // viewer stays at 0 and skips the unread and publish-status rules.
        if (isFromTopic) {
            if (!TextUtils.isEmpty(storyUserItem.getStartTopicId())) {
                position = getFirstIndexForPredicate(item -> TextUtils.equals(
                        item.getTopicId(), storyUserItem.getStartTopicId()), storyList);
            }
        } else {
            // An explicit start topic wins over the view-mode rules.
            if (!TextUtils.isEmpty(storyUserItem.getStartTopicId())) {
                position = getFirstIndexForPredicate(item -> TextUtils.equals(
                        item.getTopicId(), storyUserItem.getStartTopicId()), storyList);
            } else {
                position = getStartPositionForViewMode(storyUserItem, viewMode, storyList);
            }
        }
        return position;
    }

    /**
     * Returns the starting position for a story for current launch view mode.
     *
     * @param storyUserItem         a user has story item.
     * @param launchViewMode        the mode from which the viewer is launched.
     * @param storyList             list of story items.
     * @return position of the starting point for the story.
     */
    private static int getStartPositionForViewMode(StoryUserItem storyUserItem, int launchViewMode,
                                                          List<StoryItem> storyList) {
        // view mode 100 is handled like the current user's own stories
        if ((launchViewMode == 100)
                || StoryUtils.isCurrentUser(storyUserItem.getUserId())) {
            // For own stories the priority is: in-progress publish, then failed publish (including
            // the max-limit failure), then the first unread item.
            if (storyUserItem.getIsPublishingStatus()) {
                return getFirstIndexForPredicate(storyItem ->
                        storyItem.getPublishStatus() == StoryPublishStatus.PUBLISHING, storyList);
            } else if (storyUserItem.getIsPublishFailedStatus()) {
                return getFirstIndexForPredicate(storyItem ->
                                storyItem.getPublishStatus() == StoryPublishStatus.FAILED
                                        || storyItem.getPublishStatus() == StoryPublishStatus.FAILED_MAX_LIMIT,
                        storyList);
            } else {
                return getFirstIndexForPredicate(storyItem ->
                        storyItem.getReadStatus() == 0, storyList);
            }
        } else {
            // For other users, a failed topic recorded by the dispatcher comes before the first
            // unread item.
            String failTopicId =
                    StoryUserListDispatcher.getInstance().getFailedTopicId(storyUserItem.getUserId());
            if (!TextUtils.isEmpty(failTopicId)) {
                return getFirstIndexForPredicate(
                        storyItem -> TextUtils.equals(storyItem.getTopicId(), failTopicId), storyList);
            } else {
                return getFirstIndexForPredicate(storyItem ->
                        storyItem.getReadStatus() == 0, storyList);
            }
        }
    }

    /**
     * Function to handle click of a URL shown in caption
     *
     * @param launchUrl  The url which is to be launched.
     * @param contextObj The caller activity context.
     */
    public static void launchBrowserActivity(String launchUrl, Context contextObj) {
        if (TextUtils.isEmpty(launchUrl) || (contextObj == null)) {
            return;
        }
        // When location features are disabled the plain browser is used; otherwise the multi-mode
        // browser is used.
        if (StoryCommonUtil.isLocationDisabled()) {
            ActivityStartUtils.startBrowserActivity(contextObj, launchUrl);
        } else {
            ActivityStartUtils.startBrowserWithMultiMode(contextObj, launchUrl);
        }
    }

    /**
     * Function to handle click of a mention in end caption
     *
     * @param selectedUser The user object whose handle was clicked/contact page is requested for.
     * @param context      The caller activity context.
     */
    public static void launchContactDetailsPage(User selectedUser, Context context) {
        // Nothing opens for a null user or the MeeTime team account.
        if ((selectedUser == null) || StoryUtils.isMeeTimeTeam(selectedUser.getId())) {
            return;
        }
        if (StoryUtils.isCurrentUser(selectedUser.getId())) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.huawei.moments.story.ui.UserStoryActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            LocationFeatureInstallUtils.startActivity(context, intent);
        } else {
            // A contact id of -1 goes through AccountInfo marked as outside the group, with phone
            // number and both nicknames. Any other id uses the direct overload with an empty
            // second string.
            if (selectedUser.getContactId() == -1L) {
                AccountUtils.AccountInfo accountInfo = new AccountUtils.AccountInfo();
                accountInfo.setAccountId(selectedUser.getId());
                accountInfo.setPhoneNumber(selectedUser.getNumber());
                accountInfo.setCurUserNickName(AccountUtils.getMtNickName(context));
                accountInfo.setUserNickName(selectedUser.getName());
                accountInfo.setFromOutsideOfGroup(true);
                AccountUtils.gotoContactDetailPage(context, accountInfo, false);
                return;
            }
            AccountUtils.gotoContactDetailPage(
                    selectedUser.getId(),
                    context,
                    "",
                    selectedUser.getName(),
                    AccountUtils.getMtNickName(context));
        }
    }

    /**
     * Function to handle click of a location shown in caption/below author details.
     *
     * @param locationInfo The object which has the location address information.
     * @param contextObj   The caller activity context.
     */
    public static void launchViewerMap(StoryLocationEntity locationInfo, Context contextObj) {
        if ((locationInfo == null) || (contextObj == null)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(contextObj, "com.huawei.message.chat.ui.location.MapLocationActivity");
        // The map screen reads coordinates as doubles. Title and subtitle go in the JSON
        // "file_note" only when non-empty, but map_zoom is always included.
        intent.putExtra("extra_op", 2);
        double latitude = locationInfo.getLatitude();
        double longitude = locationInfo.getLongitude();
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        Map<String, String> extend = new HashMap<>();
        String title = locationInfo.getTitle();
        if (!TextUtils.isEmpty(title)) {
            extend.put("title", title);
        }
        String subTitle = locationInfo.getSubTitle();
        if (!TextUtils.isEmpty(subTitle)) {
            extend.put("subtitle", subTitle);
        }
        extend.put("map_zoom", String.valueOf(locationInfo.getMapZoom()));
        intent.putExtra("file_note", JsonUtils.toJson(extend));
        // This flag is added before start so the vendor layer can stringify the intent.
        IntentExApi.create().addHwFlags(intent, IntentExConstant.FLAG_HW_INTENT_TO_STRING_SAFELY);
        LocationFeatureInstallUtils.startActivity(contextObj, intent);
    }

    /**
     * Function which handles the transition animation when the user clicks on any
     * other view other than text.
     *
     * @param activity The activity on which the animation to be applied.
     */
    public static void setFullScreenAnimation(Activity activity) {
        Optional.ofNullable(activity).ifPresent(activity1 -> activity1.overridePendingTransition(
                com.huawei.base.R.anim.activity_start_fade_enter, com.huawei.base.R.anim.activity_start_fade_exit
        ));
    }

    /**
     * Adjust LocationView width.
     *
     * @param context      context
     * @param subTitleView subTitleView
     * @param titleView    mLocationTitle
     * @param locationParentLayout locationParentLayout
     */
    public static void setInitLocationViewParams(Context context, TextView subTitleView, TextView titleView,
                                                        TextView locationParentLayout) {
        if (context == null || subTitleView == null || titleView == null || locationParentLayout == null) {
            return;
        }
        int maxWidth = getMaxWidthForLocation(context, subTitleView);
        // Before real text is known, the available width is split evenly between subtitle and
        // title.
        int initMaxWidth = maxWidth / 2;
        updateLocationViewParams(initMaxWidth, initMaxWidth, subTitleView, titleView);
    }

    /**
     * Set location entity
     *
     * @param subTitleView  subTitleView
     * @param titleView     mLocationTitle
     * @param locationLayout locationLayout
     * @param context       context
     * @param locationEntity entity
     */
    public static void setLocationData(StoryLocationEntity locationEntity,
                                              TextView subTitleView, TextView titleView,
                                              TextView locationLayout, Context context) {
        if (context == null || locationLayout == null || subTitleView == null
                || titleView == null || locationEntity == null) {
            return;
        }
        String title = locationEntity.getTitle();
        String subTitle = locationEntity.getSubTitle();
        // When both texts are empty, the unknown-location string is used as the title. The
        // subtitle stays empty, so the layout is hidden below.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle)) {
            title = context.getString(R.string.st_story_location_unknown_location);
        }
        int currentSubTitleWidth = NumericUtils.convertFloatToInt(subTitleView.getPaint()
                .measureText(subTitle == null ? "" : subTitle));
        int currentTitleWidth = NumericUtils.convertFloatToInt(titleView.getPaint().measureText(title));
        // The width is measured with the layout's paint, which can differ from the paint of either
        // text view.
        int maxWidth = getMaxWidthForLocation(context, locationLayout);
        int allWidth = currentTitleWidth + currentSubTitleWidth;
        if (allWidth <= maxWidth) {
            updateLocationViewParams(currentSubTitleWidth, currentTitleWidth, subTitleView, titleView);
        } else {
            // Width a short side does not use goes to the other side. For example, maxWidth 600
            // and a subtitle of 100 give widths of 100 and 500.
            int adjustMaxWidth = maxWidth / 2;
            if (currentSubTitleWidth < adjustMaxWidth) {
                updateLocationViewParams(currentSubTitleWidth,
                                                adjustMaxWidth + (adjustMaxWidth - currentSubTitleWidth),
                                                subTitleView, titleView);
            } else if (currentTitleWidth < adjustMaxWidth) {
                updateLocationViewParams(adjustMaxWidth + (adjustMaxWidth - currentTitleWidth),
                                                currentTitleWidth, subTitleView, titleView);
            } else {
                updateLocationViewParams(adjustMaxWidth, adjustMaxWidth, subTitleView, titleView);
            }
        }
        // The layout is hidden if either text is empty, and shown only when both are present.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("");
            locationLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView.setText(subTitle);
        } else {
            subTitleView.setText("");
            locationLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(subTitle)) {
            locationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Whether location upgrades are compatible with emui
     *
     * @param locationParentLayoutView locationParentLayoutView
     */
    public static void updateLocationLayoutVisibilityForEmuiVersion(View locationParentLayoutView) {
        if (locationParentLayoutView == null) {
            return;
        }
        // Hide the location layout when location features are disabled.
        if (StoryCommonUtil.isLocationDisabled()) {
            locationParentLayoutView.setVisibility(View.GONE);
        } else {
            locationParentLayoutView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adjust the width to avoid the title is truncated
     *
     * @param subTitleMaxWidth subTitleMaxWidth
     * @param titleMaxWidth    titleMaxWidth
     * @param subTitleView     mLocationSubTitle
     * @param titleView        mLocationTitle
     */
    public static void updateLocationViewParams(int subTitleMaxWidth, int titleMaxWidth, TextView subTitleView,
                                                       TextView titleView) {
        if (subTitleView == null || titleView == null) {
            return;
        }
        subTitleView.setMaxWidth(subTitleMaxWidth);
        titleView.setMaxWidth(titleMaxWidth);
    }

    /**
     * Shows or hides the icons depending on whether location features are disabled
     *
     * @param iconView iconView
     * @param iconMoreView iconMoreView
     */
    public static void updatePlayIconVisibilityForUrl(View iconView, View iconMoreView) {
        if (iconView == null || iconMoreView == null) {
            return;
        }
        if (StoryCommonUtil.isLocationDisabled()) {
            iconView.setVisibility(View.GONE);
            iconMoreView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconMoreView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * UpdateStoryTime
     *
     * @param storyItem currentStoryItem
     * @param timeView  timeView
     * @param context   context
     */
    public static void updateStoryTime(StoryItem storyItem, TextView timeView, Context context) {
        if (storyItem == null || timeView == null || context == null) {
            return;
        }
        // A create time of 0 is treated as unknown, and the time view is hidden.
        if (storyItem.getCreateTime() == 0) {
            timeView.setText("");
            timeView.setVisibility(View.GONE);
            return;
        } else {
            timeView.setVisibility(View.VISIBLE);
        }
        // Stories under 24 hours old (86,400,000 ms) use the default date format unless the
        // private policy is 3; otherwise the format-7 time text is used.
        if (StoryTimeUtils.getCurrentTime() <= storyItem.getCreateTime() + 86400000L
                && storyItem.getPrivatePolicy() != 3) {
            timeView.setText(MsgAndMtUtils.getDefaultDateToString(context, storyItem.getCreateTime(), false));
        } else {
            timeView.setText(MessageDateUtils.getTextFormatTime(context, storyItem.getCreateTime(),
                7));
        }
    }
}
