/*
 * Static helpers for the story feature. They convert stories between the in-app StoryItem form,
 * the PublishStoryEntity and StoryPublishData publish forms and JSON extras. They also filter
 * accounts against the block list, measure and truncate text that contains emoji, load and rotate
 * bitmaps, and launch the capture and publish-retry flows. The conversions depend on each other:
 * template extras store a background as its position in the text_story_background array, and
 * reading them back turns that position into a drawable and a text colour from a parallel array.
 * The text-width helpers share one walk over EmojiReader nodes, with checkMtEmoji deciding which
 * positions fall inside built-in emoji spans. Many entry points check for null or empty input
 * first and return an empty Optional, an empty value or the input unchanged instead of throwing.
 */
package com.huawei.himsg.story.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BuiltInEmojiInfo;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.EmojiReader;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.ServiceHelper;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.caas.messages.aidl.story.model.ContactsDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.PublishFileInfoEntity;
import com.huawei.caas.messages.aidl.story.model.PublishStoryEntity;
import com.huawei.caas.messages.aidl.story.model.ShareEntity;
import com.huawei.caas.messages.aidl.story.model.ShareRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryPublishEntity;
import com.huawei.caas.messages.aidl.story.model.ViewTimesEntity;
import com.huawei.capture.Capture;
import com.huawei.capture.CaptureConfig;
import com.huawei.capture.CaptureConstant;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.himsg.R;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryMedia;
import com.huawei.himsg.model.story.StoryPublishData;
import com.huawei.himsg.story.model.OfficialTemplateModel;
import com.huawei.himsg.story.model.StoryLocationEntity;
import com.huawei.himsg.story.model.StoryMediaEntityExtra;
import com.huawei.himsg.story.model.StoryTemplateEntity;
import com.huawei.himsg.story.receiver.StoryUserListDispatcher;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hiuikit.anim.AnimationUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.GuideTipsPresenterKt;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.mediaselector.model.TemplateModel;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.model.BlackMemberEntity;
import com.huawei.meetime.platformapi.blackprovider.BlacklistApi;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.StoryTypes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

public class StoryUtils {
    /**
     * Block-relation values for callers; together with NOT_BLOCK they form three distinct codes:
     * 1, 0 and -1.
     */
    public static final int BEEN_BLOCKED = 1;
    public static final int BLOCK = 0;

    /**
     * Comparator results for sortStoryList are inverted. A larger id yields -1 and a smaller one
     * yields 1, so Collections.sort orders stories from the highest topic id to the lowest.
     */
    private static final int COMPARE_EQUALS = 0;
    private static final int COMPARE_GREATER = -1;
    private static final int COMPARE_LESS = 1;
    /**
     * Font size in sp that getTemplateModelFromExtras substitutes when the stored template JSON
     * carries a size of 0.
     */
    private static final int DEFAULT_TEXT_SIZE_SP = 20;
    /**
     * Fully qualified activity class names used to start screens by name; EDITOR_ACTIVITY is the
     * target passed to the capture flow in setMediaModeAndCapture.
     */
    public static final String EDITOR_ACTIVITY = "com.huawei.story.mediaedit.ui.StoryEditorActivity";
    public static final String EDITOR_DISCOVERY_ACTIVITY = "com.huawei.moments.publish.ui.ShareToDiscoveryActivity";
    public static final String EDITOR_PUBLISH_ACTIVITY = "com.huawei.moments.publish.ui.PublishActivity";

    /**
     * Number of trailing characters cutoffTextSingleLine drops before appending the
     * single-character ellipsis. It is also the width of the tail window it inspects for emoji.
     */
    private static final int ELLIPSIS_LENGTH = 3;
    public static final int INT_ONE = 1;
    public static final String IS_FROM_OTHER_APP = "IS_FROM_OTHER_APP";
    public static final String IS_TEXT_FROM_EXTERNAL_SOURCE = "IS_TEXT_FROM_EXTERNAL_SOURCE";

    /**
     * Icon styles accepted by setStoryLikeIcon; any other value only logs.
     */
    public static final int LIKE_ICON_EMPTY_BLACK = 1;
    public static final int LIKE_ICON_EMPTY_BLUE = 2;
    public static final int LIKE_ICON_EMPTY_WHITE = 3;
    public static final int LIKE_ICON_FILLED = 4;
    public static final int MAX_SHOW_STORY_REMINDER_TIMES = 5;

    public static final int NOT_BLOCK = -1;
    public static final int OFFICIAL_OPT_TYPE_PERMANENT = 1;

    public static final int OFFICIAL_OPT_TYPE_PUSH = 100;
    /**
     * Privacy policy codes for a story. isContactPolicy treats POLICY_CONTACT,
     * POLICY_CONTACTS_CHOOSE and POLICY_CONTACTS_EXCEPT as the contact-based group.
     */
    public static final int POLICY_CONTACT = 1;
    public static final int POLICY_CONTACTS_CHOOSE = 4;
    public static final int POLICY_CONTACTS_EXCEPT = 5;
    public static final int POLICY_GROUP = 2;
    public static final int POLICY_MYSELF = 3;
    public static final int POLICY_OFFICIAL = 0;
    /**
     * Bit masks: ENABLED (3) is AVAILABLE (1) and VISIBLE (2) combined, so masking a value with it
     * gives 3 only when both bits are set.
     */
    public static final int RCMD_AVAILABLE_MASK = 1;
    public static final int RCMD_ENABLED_MASK = 3;
    public static final int RCMD_VISIBLE_MASK = 2;
    private static final String STORY_REMINDER_ALARM_SERVICE =
            "com.huawei.himsg.story.service.StoryReminderAlarmRunningService";

    /**
     * Size limit applied to both the total and the single-item video selection in
     * getVideoCaptureConfig.
     */
    public static final long STORY_VIDEO_MAX_SIZE_ALLOWED = 500L;

    private static final String TAG = "StoryUtils";
    /**
     * Process-wide flag written through setIsStoryViewShow; being static, it outlives any single
     * activity.
     */
    private static boolean isStoryViewShow = false;

    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private StoryUtils() {}

    /**
     * Calculates the index at which the text has to be cut so that it fits in the view together with the hint text.
     *
     * @param context context
     * @param textView view that shows the text
     * @param text text that need to find end index
     * @param hintText hint text which is shown at the end
     * @return the index at which the text is cut
     */
    public static int calculateCutOffIndex(Context context, TextView textView, String text, String hintText) {
        // Passing width 0 makes the five-argument overload fall back to the view's measured width,
        // so call this only after layout. Before layout getMeasuredWidth is 0, the limit turns
        // negative, and the start of the first node is returned.
        return calculateCutOffIndex(context, textView, text, hintText, 0);
    }

    /**
     * Drops a story locally in response to a publish status code. The privacy flag is cleared in
     * the database first, and the dispatcher is then told to remove the story. Codes other than
     * 20401 and 20402 are ignored, and a null entity or dispatcher only logs.
     */
    public static void checkAndHandleErrorCode(StoryPublishEntity entity,
                                               final StoryUserListDispatcher dispatcher) {
        String TAG = StoryUtils.TAG;
        LogUtils.info(TAG, "checkAndHandleErrorCode");
        if (entity == null || dispatcher == null) {
            LogUtils.error(TAG, "checkAndHandleErrorCode params error.");
            return;
        }
        int statusCode = entity.getStatusCode();
        String accountId = entity.getAccountId();
        String topicId = entity.getTopicId();
        switch (statusCode) {
            // Status 20401 removes the story unconditionally, whoever owns it.
            case 20401:
                StoryDbManager.getInstance().updateStoryPrivacyPolicy(topicId, false);
                dispatcher.removeDeletedStory(accountId, topicId, false);
                break;
            // Status 20402 removes the story only when it belongs to another account. It is
            // skipped when either account id is empty or when the story's account equals the
            // signed-in one, so the user's own stories are kept.
            case 20402:
                LogUtils.info(TAG, "checkAndHandleErrorCode statuscode is = " + entity.getStatusCode());
                Context context = AppHolder.getInstance().getContext();
                String localAccountId = AccountUtils.getAccountId(context);
                if (TextUtils.isEmpty(localAccountId) || TextUtils.isEmpty(accountId)) {
                    LogUtils.info(TAG, "localAccountId or userId is empty");
                    break;
                }
                if (localAccountId.equals(accountId)) {
                    LogUtils.info(TAG, "localAccountId is self user");
                    break;
                }
                StoryDbManager.getInstance().updateStoryPrivacyPolicy(topicId, false);
                dispatcher.removeDeletedStory(accountId, topicId, false);
                break;
            default:
                return;
        }
    }

    /**
     * check if the index is emoji
     */
    private static Optional<BuiltInEmojiInfo.EmojiElement> checkMtEmoji(
            List<BuiltInEmojiInfo.EmojiElement> emojiElements, int currentPosition) {
        // Returns the first element that covers the position, meaning the position equals its
        // start or lies strictly between start and end; the end index is excluded. Because &&
        // binds tighter than ||, a position equal to the start matches even when the end is not
        // greater than the start. Example: an element spanning 4..7 matches positions 4, 5 and 6,
        // but not 7.
        for (BuiltInEmojiInfo.EmojiElement emojiElement : emojiElements) {
            if (currentPosition == emojiElement.getStartIndex()
                    || currentPosition > emojiElement.getStartIndex()
                    && currentPosition < emojiElement.getEndIndex()) {
                return Optional.of(emojiElement);
            }
        }
        return Optional.empty();
    }

    /**
     * function to truncate text for single line view
     */
    public static String cutoffTextSingleLine(TextView textView, String originalText, int viewWidth) {
        // Returns the input unchanged, without an ellipsis, when there is no view, no text or no
        // positive width to measure against.
        if (textView == null || TextUtils.isEmpty(originalText) || viewWidth <= 0) {
            return originalText;
        }

        Paint paint = textView.getPaint();
        BuiltInEmojiInfo builtInEmojiInfo = new BuiltInEmojiInfo();
        // Fills builtInEmojiInfo with the built-in emoji spans found in the text; the tail filter
        // below reads that data, so this call must come first.
        EmoticonsKeyboard.formatAndAnalysisSpanableStr(textView.getContext(), textView, originalText, builtInEmojiInfo);

        int textLength = originalText.length();
        int cutoffIndex = textLength;
        // Unicode emoji nodes whose start falls in the last three characters, that is in
        // [length-3, length]. For a 10-character text that means starts 7 through 10.
        List<EmojiReader.Node> lastThreeCharsEmoji = EmojiReader.INSTANCE.analyzeText(originalText)
                .stream()
                .filter(node -> node.isEmoji()
                        && node.getStartIndex() >= textLength - ELLIPSIS_LENGTH
                        && node.getStartIndex() <= textLength)
                .collect(Collectors.toList());
        // Built-in emoji spans that start or end in the same tail window. A span of 5..8 in a
        // 10-character text is caught by its end even though it starts earlier.
        List<BuiltInEmojiInfo.EmojiElement> lastThreeCharsBuiltInEmoji =
                builtInEmojiInfo.getAllEmojiData()
                        .stream()
                        .filter(emojiElement -> (emojiElement.getStartIndex() >= textLength - ELLIPSIS_LENGTH
                                        && emojiElement.getStartIndex() <= textLength)
                                ||(emojiElement.getEndIndex() >= textLength - ELLIPSIS_LENGTH
                                        && emojiElement.getEndIndex() <= textLength))
                        .collect(Collectors.toList());

        // No emoji, do just operation with ellipsis.
        if (CollectionHelper.isEmpty(lastThreeCharsEmoji) && CollectionHelper.isEmpty(lastThreeCharsBuiltInEmoji)) {
            // Plain text gets the ellipsis appended when it is three characters or shorter, or
            // when it fits with the ellipsis. Otherwise the last three characters are replaced by
            // it. Example: "abcdefgh" that is too wide becomes "abcde…".
            if (textLength <= ELLIPSIS_LENGTH || paint.measureText(originalText + "…") <= viewWidth) {
                return originalText + "…";
            } else {
                return originalText.substring(0, textLength - ELLIPSIS_LENGTH) + "…";
            }
        }

        // If the text does have emoji, and it should be added ellipsis and suppose text could be truncated.
        if (textLength > ELLIPSIS_LENGTH && !(paint.measureText(originalText + "…") <= viewWidth)) {
            // here should check if it is emoji node or built-in emoji.
            for (EmojiReader.Node node : lastThreeCharsEmoji) {
                // cutoffIndex starts at the text length and ends as the smallest start index among
                // the tail emoji of both kinds, so the cut never splits an emoji. Example: length
                // 10, a Unicode emoji at 8 and a built-in span 6..9 give a cut at 6, and the
                // result is the first six characters plus the ellipsis.
                if (node.getStartIndex() <= cutoffIndex) {
                    cutoffIndex = node.getStartIndex();
                }
            }
            for (BuiltInEmojiInfo.EmojiElement emojiElement : lastThreeCharsBuiltInEmoji) {
                if (emojiElement.getStartIndex() <= cutoffIndex) {
                    cutoffIndex = emojiElement.getStartIndex();
                }
            }

            // A cut at index 0 would leave no text before the ellipsis, so the ellipsis alone is
            // returned.
            if (cutoffIndex <= 0 || cutoffIndex > textLength) {
                // Return "..." as if the originalText is just emoji.
                return "…";
            } else {
                return originalText.substring(0, cutoffIndex) + "…";
            }
        } else {
            // Text with tail emoji that is short or already fits keeps every character and still
            // gets the ellipsis appended.
            return originalText + "…";
        }
    }

    /**
     * Returns a new list without the accounts on the signed-in user's block list. When the block
     * list cannot be read (no context or no account id), the input list itself is returned. The
     * outer loop visits every entry of accIds, and each ArrayList.remove takes out one occurrence,
     * so duplicate blocked ids are all removed.
     */
    public static List<String> filterBlackListAccId(List<String> accIds) {
        if (CollectionHelper.isEmpty(accIds)) {
            return accIds;
        }
        Optional<List<BlackMemberEntity>> optionalEntities = getBlockListContacts();
        if (optionalEntities.isPresent()) {
            List<BlackMemberEntity> blackList = optionalEntities.get();
            // Works on a copy, so the caller's list is left as it was and the loops can iterate
            // accIds while removing.
            List<String> filterList = new ArrayList<>(accIds);
            for (String members : accIds) {
                for (BlackMemberEntity entries : blackList) {
                    if (TextUtils.equals(members, entries.getBlockedAccountId())) {
                        filterList.remove(members);
                    }
                }
            }
            return filterList;
        }
        return accIds;
    }

    /**
     * Same filtering as filterBlackListAccId, but matched on Member.getAccountId and returning the
     * input itself when the block list is unavailable.
     */
    public static List<Member> filterBlackListMembers(List<Member> members) {
        if (CollectionHelper.isEmpty(members)) {
            return members;
        }
        Optional<List<BlackMemberEntity>> optionalEntities = getBlockListContacts();
        if (optionalEntities.isPresent()) {
            List<BlackMemberEntity> blackList = optionalEntities.get();
            // The copy holds the same Member references as members, so remove finds each one
            // whether or not Member overrides equals.
            List<Member> filterList = new ArrayList<>(members);
            for (BlackMemberEntity entries : blackList) {
                for (Member member : members) {
                    if (TextUtils.equals(member.getAccountId(), entries.getBlockedAccountId())) {
                        filterList.remove(member);
                    }
                }
            }
            return filterList;
        }
        return members;
    }

    /**
     * Wraps the system service lookup so callers get an empty Optional instead of a cast failure
     * when the service is missing or of another type.
     */
    private static Optional<ActivityManager> getActivityManager(@NonNull Context context) {
        Object object = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (object instanceof ActivityManager) {
            return Optional.of((ActivityManager) object);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Maps a stored background index to a drawable from the text_story_background array; it is the
     * inverse of getIndexFromResource. An index outside the array, or a null context, yields
     * bg_black.
     */
    public static final int getBackgroundResourceFromIndex(Context context, int index) {
        final int defaultBackground = R.drawable.bg_black;
        if (context == null) {
            LogUtils.info(TAG, "Context is null");
            return defaultBackground;
        }
        TypedArray typedArray =
                context.getResources().obtainTypedArray(com.huawei.mediaselector.R.array.text_story_background);
        int backgroundResource =
                index >= 0 && index < typedArray.length() ? typedArray.getResourceId(index,
                        defaultBackground) : defaultBackground;
        // TypedArray instances are pooled, so the array is recycled as soon as the id has been
        // read.
        typedArray.recycle();
        return backgroundResource;
    }

    /**
     * get contact list from block contact table.
     */
    public static Optional<List<BlackMemberEntity>> getBlockListContacts() {
        // The block list belongs to the signed-in account. Without a context or an account id,
        // callers get an empty Optional and leave their lists unfiltered.
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            LogUtils.info(TAG, "context cannot be null");
            return Optional.empty();
        }
        String accountId = AccountUtils.getAccountId(context);
        if (TextUtils.isEmpty(accountId)) {
            LogUtils.info(TAG, "unable to fetch current user account id");
            return Optional.empty();
        }
        return Optional.of(BlacklistApi.queryBlackListByRelation(accountId, 0));
    }

    public static String getCommentDeletedString(Context context) {
        if (context == null) {
            return "";
        }
        return context.getString(R.string.im_chat_story_comment_view_deleted);
    }

    /**
     * Decodes the image through Glide, downscaled to fit the screen, and skips both the memory and
     * disk caches so every call decodes the file afresh. futureTarget.get blocks, so this must run
     * off the main thread; Glide rejects main-thread calls with IllegalArgumentException, which is
     * caught here. On any failure, or when the screen size is unknown, the full-size file is
     * decoded with BitmapFactory and rotated by its EXIF orientation.
     */
    public static Optional<Bitmap> getDeviceScaledBitmap(final Context context, final String imageUrl) {
        if (!ActivityHelper.isValidContext(context) || TextUtils.isEmpty(imageUrl)) {
            LogUtils.info("Invalid params");
            return Optional.empty();
        }
        // A non-positive screen dimension cannot serve as a target size, so the unscaled decode is
        // used instead.
        int height = UiUtils.getScreenHeight(context);
        int width = UiUtils.getScreenWidth(context);
        if (height <= 0 || width <= 0) {
            LogUtils.info("Invalid image size. return Original bitmap");
            return getOrientationBitmap(imageUrl, Optional.ofNullable(BitmapFactory.decodeFile(imageUrl)));
        }
        try {
            // fitCenter scales the image to fit inside width by height while keeping its aspect
            // ratio.
            RequestOptions options = new RequestOptions().fitCenter();
            RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap().load(imageUrl).apply(options).
                    skipMemoryCache(true);
            FutureTarget<Bitmap> futureTarget = builder.diskCacheStrategy(DiskCacheStrategy.NONE).submit(width,height);
            return Optional.ofNullable(futureTarget.get());
        } catch (ExecutionException | InterruptedException e) {
            LogUtils.error("Invalid photo url");
        } catch (IllegalArgumentException e) {
            LogUtils.error("IllegalArgumentException : Might have been called in Ui thread");
        }
        // Reached only after an exception. BitmapFactory.decodeFile returns null for an unreadable
        // file, which becomes an empty Optional.
        return getOrientationBitmap(imageUrl, Optional.ofNullable(BitmapFactory.decodeFile(imageUrl)));
    }

    /**
     * Numbers each media item by its list position, starting at content index 0;
     * getStoryMediaFromFileInfoList reads that index back into StoryMedia. A null or empty list
     * gives an empty, non-null list.
     */
    private static List<PublishFileInfoEntity> getFileInfoListFromMediaList(List<StoryMedia> mediaList) {
        List<PublishFileInfoEntity> filePathList = new ArrayList<>();
        if (mediaList == null || mediaList.size() == 0) {
            return filePathList;
        }
        int index = 0;
        for (StoryMedia media : mediaList) {
            PublishFileInfoEntity entity = new PublishFileInfoEntity();
            entity.setFilePath(media.getMediaPath());
            entity.setContentIndex(index);
            entity.setNotes(media.getNotes());
            filePathList.add(entity);
            index++;
        }
        return filePathList;
    }

    /**
     * Linear search for the position of a drawable id in text_story_background. An id that is not
     * found yields 0, the first background; -1 is returned only for a null context. Example: an id
     * that sits third in the array gives 2.
     */
    public static final int getIndexFromResource(Context context, int resourceId) {

        if (context == null) {
            LogUtils.info(TAG, "Context is null");
            return -1;
        }
        TypedArray typedArray =
                context.getResources().obtainTypedArray(com.huawei.mediaselector.R.array.text_story_background);
        int resource = 0;
        for (int index = 0; index < typedArray.length(); index++) {
            if (resourceId == typedArray.getResourceId(index, 0)) {
                resource = index;
                break;
            }
        }
        typedArray.recycle();
        return resource;
    }

    /**
     * get story location entity from location data string
     *
     * @param locationData location data string
     * @return optional story location entity
     */
    public static Optional<StoryLocationEntity> getLocationData(String locationData) {
        // Parses the JSON location string. Empty input, or JSON that JsonUtils cannot map, yields
        // an empty Optional.
        if (TextUtils.isEmpty(locationData)) {
            return Optional.empty();
        }
        StoryLocationEntity locationEntity = JsonUtils.fromJson(locationData, StoryLocationEntity.class);
        if (locationEntity == null) {
            return Optional.empty();
        }
        return Optional.of(locationEntity);
    }

    /**
     * Each media item gets the media type derived from the one story type, so every entity in the
     * list carries the same type.
     */
    private static List<MediaEntity> getMediaEntityFromStoryMedia(List<StoryMedia> mediaList, MtStoryType type) {
        List<MediaEntity> entityList = new ArrayList<>();
        for (StoryMedia media : mediaList) {
            MediaEntity entity = new MediaEntity.Builder().path(media.getMediaPath()).
                    notes(media.getNotes()).thumbPath(media.getThumbPath()).mediaType(getMediaTypeFromStoryType(type)).
                    build();
            entityList.add(entity);
        }
        return entityList;
    }

    /**
     * IMAGE maps to 1 and VIDEO maps to 3; any other story type logs and yields 0.
     */
    private static int getMediaTypeFromStoryType(MtStoryType type) {
        int mediaType = 0;
        switch (type) {
            case IMAGE:
                mediaType = 1;
                break;
            case VIDEO:
                mediaType = 3;
                break;
            default:
                LogUtils.info("unsupported story format");
        }
        return mediaType;
    }

    /**
     * Unlike getTemplateModelFromExtras, this needs no context and returns the parsed model as it
     * is.
     */
    public static Optional<OfficialTemplateModel> getOfficialModelFromExtras(String extraString) {
        if (TextUtils.isEmpty(extraString)) {
            return Optional.empty();
        }
        return Optional.ofNullable(JsonUtils.fromJson(extraString, OfficialTemplateModel.class));
    }

    /**
     * Rotates the bitmap to match the EXIF orientation stored in the file at path. Only the 90,
     * 180 and 270 degree cases are applied. Normal, flipped, transposed or missing orientations,
     * and unreadable EXIF data, return the input Optional unchanged.
     */
    public static Optional<Bitmap> getOrientationBitmap(String path, Optional<Bitmap> bitmapopt) {
        if (!bitmapopt.isPresent() || TextUtils.isEmpty(path)) {
            return bitmapopt;
        }
        Bitmap bitmap = bitmapopt.get();
        try {
            ExifInterface exif = new ExifInterface(path);
            // -1 is the fallback when the tag is absent, and it lands in the default branch.
            final int ExifInterface_ORIENTATION_TAG = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (ExifInterface_ORIENTATION_TAG) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return rotateBitmap(bitmap, 90.0f);
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return rotateBitmap(bitmap, 180.0f);
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return rotateBitmap(bitmap, 270.0f);
                case ExifInterface.ORIENTATION_NORMAL:
                    // no op here
                    return bitmapopt;
                default:
                    LogUtils.info("Do Nothing here with bitmap rotation");
                    return bitmapopt;
            }
        } catch (IOException exception) {
            LogUtils.error("orientation of bitmap not processable");

        }
        return bitmapopt;
    }

    /**
     * Builds the data that a publish retry sends: template extras, privacy policy, media entities,
     * location, device name, recipients and, when present, the share URL and title. The story's
     * own topic id is carried as the temporary topic id, and validity is fixed at 24.
     */
    public static final Optional<StoryPublishData> getPublishDataFromStoryItem(StoryItem storyItem) {
        if (storyItem == null) {
            return Optional.empty();
        }
        StoryPublishData.Builder publishDataBuilder = new StoryPublishData.Builder().
                extraContents(getPublishExtraFromTemplateModel(storyItem.getTemplateModel())).
                privatePolicy(storyItem.getPrivatePolicy()).mediaList(getMediaEntityFromStoryMedia(storyItem.
                getMediaList(), storyItem.getType())).setTempTopicId(storyItem.getTopicId()).
                setLocationData(storyItem.getLocation()).setDeviceName(storyItem.getDeviceName()).
                validityDuration(24).setStoryType(storyItem.getType().getIndex()).
                contactsList(storyItem.getAccountIdList());
        // Share fields are optional; without a ShareRespEntity the builder leaves them unset.
        ShareRespEntity shareRespEntity = storyItem.getUrl();
        if (shareRespEntity != null) {
            publishDataBuilder.shareUrl(shareRespEntity.getShareUrl());
            publishDataBuilder.shareUrlTitle(shareRespEntity.getTitle());
        }
        return Optional.of(publishDataBuilder.build());
    }

    /**
     * get extra string from template model
     *
     * @param templateModel template model
     * @return extra string
     */
    public static String getPublishExtraFromTemplateModel(@NonNull TemplateModel templateModel) {
        StoryTemplateEntity entity = new StoryTemplateEntity();
        if (templateModel == null) {
            LogUtils.info(TAG, "invalid template model");
            return "";
        }
        entity.setStatusText(templateModel.getTemplateText());
        // Stores the drawable's position in text_story_background rather than its resource id;
        // getTemplateModelFromExtras maps that position back through the same array.
        entity.setTemplateBackground(getIndexFromResource(AppHolder.getInstance().getContext(),
                templateModel.getTemplateBackground()));
        entity.setIsTextTemplate(templateModel.isTextTemplate());
        entity.setTextFontType(templateModel.getTextStyle());
        entity.setTextAlignment(templateModel.getTextAlignment());
        entity.setTextFontSize(templateModel.getTextSize());
        entity.setDeviceSpecificName(LoginUtils.getDeviceName(AppHolder.getInstance().getContext()));
        return JsonUtils.toJson(entity);
    }

    /**
     * convert <code>StoryItem</code> to <code>PublishStoryEntity</code>
     *
     * @param storyItem item for conversion
     * @return entity for ipc parcelable
     */
    public static final Optional<PublishStoryEntity> getPublishStoryEntityFromStoryItem(
            StoryItem storyItem) {
        if (storyItem == null) {
            return Optional.empty();
        }
        PublishStoryEntity entity = new PublishStoryEntity();

        entity.setPublishId(storyItem.getTopicId());
        entity.setExtrasContents(getPublishExtraFromTemplateModel(storyItem.getTemplateModel()));
        entity.setPrivatePolicy(storyItem.getPrivatePolicy());
        entity.setDisplayDuration(24);
        entity.setFileInfoList(getFileInfoListFromMediaList(storyItem.getMediaList()));
        entity.setContactsList(storyItem.getAccountIdList());
        entity.setPublishType(1);
        entity.setStoryType(storyItem.getType().getIndex());
        entity.setDeviceType(AccountUtils.getDeviceType());
        return Optional.of(entity);
    }

    /**
     * convert the <code>PublishStoryEntity</code> to <code>StoryItem</code>
     *
     * @param entity entity to be parsed
     * @return story item
     */
    public static final Optional<StoryItem> getPublishStoryItemFromStoryEntity(
            PublishStoryEntity entity) {
        if (entity == null) {
            return Optional.empty();
        }
        StoryItem item = new StoryItem();
        getTemplateModelFromExtras(entity.getExtrasContents()).ifPresent(item::setTemplateModel);
        item.setPrivatePolicy(entity.getPrivatePolicy());
        item.setAccountIdList(entity.getContactsList());
        item.setValidityDuration(entity.getDisplayDuration());
        item.setTopicId(entity.getPublishId());
        item.setLocation(entity.getLocation());
        item.setDeviceName(entity.getDeviceName());
        getStoryMediaFromFileInfoList(entity.getFileInfoList()).ifPresent(item::setMediaList);
        // The numeric story type is mapped back through MtStoryType.getEnumByIndex, the
        // counterpart of the getIndex call used when publishing.
        item.setType(MtStoryType.getEnumByIndex(entity.getStoryType()));

        ShareEntity shareEntity = entity.getShareContent();
        if (shareEntity != null) {
            ShareRespEntity shareRespEntity = new ShareRespEntity();
            shareRespEntity.setTitle(shareEntity.getTitle());
            shareRespEntity.setShareUrl(shareEntity.getShareUrl());
            item.setUrl(shareRespEntity);
        }
        return Optional.of(item);
    }

    /**
     * get media notes from extra string
     *
     * @param notes extra notes string
     * @return media extra entity
     */
    public static Optional<StoryMediaEntityExtra> getStoryMediaExtraFromNotes(String notes) {
        if (TextUtils.isEmpty(notes)) {
            return Optional.empty();
        }
        StoryMediaEntityExtra entity = JsonUtils.fromJson(notes, StoryMediaEntityExtra.class);
        if (entity == null) {
            return Optional.empty();
        }
        return Optional.of(entity);
    }

    /**
     * A null file list gives an empty Optional, so the caller leaves the item's media list
     * untouched. An empty file list gives a present, empty media list.
     */
    private static Optional<List<StoryMedia>> getStoryMediaFromFileInfoList(List<PublishFileInfoEntity> fileInfoList) {
        if (fileInfoList == null) {
            return Optional.empty();
        }
        List<StoryMedia> mediaList = new ArrayList<>();
        for (PublishFileInfoEntity entity : fileInfoList) {
            StoryMedia storyMedia =
                    StoryMedia.newBuilder().mediaPath(entity.getFilePath()).
                            index(entity.getContentIndex()).thumbPath(entity.getThumbPath()).
                            notes(entity.getNotes()).build();
            mediaList.add(storyMedia);
        }
        return Optional.of(mediaList);
    }

    /**
     * Intent for the main activity, opened on the story tab.
     */
    public static Intent getStoryTabIntent(Context context) {
        return MainPageUtils.getMainActivityIntent(context, IAppContract.TabsType.STORY.getIndex());
    }

    /**
     * get template model from entity for self publish
     *
     * @param extraString serialized template entity
     * @return template model
     */
    public static Optional<TemplateModel> getTemplateModelFromExtras(String extraString) {
        Context context = AppHolder.getInstance().getContext();
        if (TextUtils.isEmpty(extraString) || context == null) {
            return Optional.empty();
        }
        StoryTemplateEntity templateEntity = JsonUtils.fromJson(extraString, StoryTemplateEntity.class);
        if (templateEntity == null) {
            return Optional.empty();
        }
        TemplateModel templateModel = new TemplateModel.Builder().build();
        templateModel.setTextStyle(templateEntity.getTextFontType());
        templateModel.setTemplateText(templateEntity.getStatusText());

        int index = templateEntity.getTemplateBackground();
        templateModel.setTemplateBackground(getBackgroundResourceFromIndex(context, index));
        templateModel.setTextColor(getTextColorFromIndex(context, index));

        templateModel.setIsTextTemplate(templateEntity.isTextTemplate());
        templateModel.setTextAlignment(templateEntity.getTextAlignment());
        // A stored size of 0 is replaced with 20 sp before it reaches the model. The substitution
        // is written into the parsed entity, which is dropped once the model is built.
        if (templateEntity.getTextFontSize() == 0) {
            templateEntity.setTextFontSize(DEFAULT_TEXT_SIZE_SP);
        }
        templateModel.setTextSize(templateEntity.getTextFontSize());
        templateModel.setDeviceSpecificName(templateEntity.getDeviceSpecificName());
        return Optional.of(templateModel);
    }

    /**
     * Reads the colour at the same index as the background, so each preset background keeps its
     * matching text colour. Out-of-range indexes fall back to ms_story_text_white.
     */
    private static int getTextColorFromIndex(@NonNull Context context, int index) {
        int defaultColor = context.getColor(R.color.ms_story_text_white);
        TypedArray typedArray =
                context.getResources().obtainTypedArray(com.huawei.mediaselector.R.array.story_text_color);
        int textColor = index >= 0 && index < typedArray.length()
                ? context.getColor(typedArray.getResourceId(index,
                R.color.ms_story_text_white)) : defaultColor;
        typedArray.recycle();
        return textColor;
    }

    /**
     * Video-only capture settings: one video, recorder-only mode, no preview, and fixed size and
     * duration limits. setMediaModeAndCapture attaches this as the video configuration of its
     * picture capture.
     */
    private static CaptureConfig getVideoCaptureConfig() {
        SelectionConfig selectionConfig = new SelectionConfig();
        selectionConfig.setLimitNumber(1);
        selectionConfig.setNormalPhotoSizeLimit(10L);
        selectionConfig.setLimitSize(STORY_VIDEO_MAX_SIZE_ALLOWED);
        selectionConfig.setSingleLimitSize(STORY_VIDEO_MAX_SIZE_ALLOWED);
        selectionConfig.setLimitType(SelectionConfig.LimitType.ONE_VIDEO);
        selectionConfig.setLimitDuration(60000L);
        selectionConfig.setSupportCapture(false);
        selectionConfig.setForwardResult(true);
        CaptureConfig captureConfig = new CaptureConfig();
        captureConfig.setShowCameraCaptureText(true);
        captureConfig.setNeedPreview(false);
        captureConfig.setSupportRotation(true);
        captureConfig.setCaptureMode(CaptureConstant.CaptureMode.ONLY_RECORDER);
        captureConfig.setSelectionConfig(selectionConfig);
        return captureConfig;
    }

    /**
     * Takes a snapshot of the show-again state of two guide tips and writes it under session keys,
     * so later reads of those keys see the state as it was when this ran.
     */
    public static void initTipsSession(Context context) {
        if (context == null) {
            return;
        }
        // Remember for this session whether the background color tip is to be shown
        SharedPreferencesHelper.put(context, "background_session_pref",
                GuideTipsPresenterKt.isShowTipsAgain(context, "background_color_change"));

        // Remember for this session whether the publish range tip is to be shown
        SharedPreferencesHelper.put(context, "publish_range_session_pref",
                GuideTipsPresenterKt.isShowTipsAgain(context, "guide_tips_status_publish_tip_shown"));
    }

    /**
     * Finds this package's process among the running processes and returns true only for
     * IMPORTANCE_VISIBLE or IMPORTANCE_FOREGROUND. A missing ActivityManager, an empty process
     * list or no matching process gives false. Only the first process whose name equals the
     * package name is checked.
     */
    public static boolean isAppRunningInForeground() {
        Context context = AppHolder.getInstance().getContext();
        return getActivityManager(context).map(activityManager -> {
            String appProcessName = context.getPackageName();
            List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
            if (CollectionHelper.isEmpty(processInfos)) {
                return Boolean.FALSE;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
                if (TextUtils.equals(appProcess.processName, appProcessName)) {
                    return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                            || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
            return Boolean.FALSE;
        }).orElse(Boolean.FALSE);
    }

    /**
     * POLICY_OFFICIAL, POLICY_GROUP, POLICY_MYSELF and any unknown value give false.
     */
    public static boolean isContactPolicy(int policy) {
        return policy == POLICY_CONTACT || policy == POLICY_CONTACTS_CHOOSE ||
                policy == POLICY_CONTACTS_EXCEPT;
    }

    /**
     * Compares against the user held by the group manager. It gives false when the manager or its
     * current user is absent, or when accountId is empty, so two empty ids never count as a match.
     */
    public static boolean isCurrentUser(String accountId) {
        return HiMsgManagerFactory.getGroupInstance().flatMap(IGroupManager::getCurrentUser).
                map((User user) -> !TextUtils.isEmpty(accountId) && TextUtils.equals(accountId, user.getId())).
                orElse(Boolean.FALSE);
    }

    /**
     * check if do not remind for image edit
     *
     * @param context application context
     */
    public static boolean isDoNotRemindForImageEdit(Context context) {
        // An invalid context reports false without touching preferences.
        if (!ActivityHelper.isValidContext(context)) {
            LogUtils.info(TAG, "isDoNotRemindForImageEdit, context not valid");
            return false;
        }
        return SharedPreferencesUtils.getBoolean(context, "do_not_remind_for_image_edit");
    }

    /**
     * check if do not remind for video edit
     *
     * @param context application context
     */
    public static boolean isDoNotRemindForVideoEdit(Context context) {
        if (!ActivityHelper.isValidContext(context)) {
            LogUtils.info(TAG, "isDoNotRemindForVideoEdit, context not valid");
            return false;
        }
        return SharedPreferencesUtils.getBoolean(context, "do_not_remind_for_video_edit");
    }

    /**
     * Returns true when the notification should not remove any story: it is malformed, the
     * signed-in account is unknown, the signed-in user did the deleting, or the signed-in user is
     * not among the deleted contacts. It returns false only when another account removed the
     * signed-in user. Example: account B deletes contacts [A, C] while A is signed in, which gives
     * false.
     */
    public static boolean isIgnoreContactDeleteEvent(ContactsDeleteEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getAccountId())
                || CollectionHelper.isEmpty(entity.getDelContactsList())) {
            LogUtils.error(TAG, "invalid contact delete notification");
            return true;
        }
        Context context = AppHolder.getInstance().getContext();
        String currentUserId = AccountUtils.getAccountId(context);
        // check if it is current user who deleted the contact, for such case no story need to be deleted
        // and check if current user is part of the delete list and then deleted accountId is not current user account id
        if (TextUtils.isEmpty(currentUserId) || TextUtils.equals(currentUserId, entity.getAccountId())
                || !entity.getDelContactsList().contains(currentUserId)) {
            LogUtils.info(TAG, "No story list changed needed");
            return true;
        }
        return false;
    }

    /**
     * inJustDecodeBounds reads only the header, so the dimensions are learned without allocating
     * pixel memory. A resize is needed when either side exceeds the screen. A file that cannot be
     * decoded leaves both sizes at -1 and yields false.
     */
    public static boolean isImageResizeRequired(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        boolean isResizeRequired = false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > UiUtils.getScreenWidth(context)
                || options.outHeight > UiUtils.getScreenHeight(context)) {
            isResizeRequired = true;
        }
        return isResizeRequired;
    }

    /**
     * Validate the parameters
     *
     * @param viewTimeEntity entity to be validated
     * @return true if invalid entity or false for valid one
     */
    public static boolean isInvalidViewTimesEntity(ViewTimesEntity viewTimeEntity) {
        return viewTimeEntity == null || TextUtils.isEmpty(viewTimeEntity.getTopicId())
                || viewTimeEntity.getPublishType() != 1
                || TextUtils.isEmpty(viewTimeEntity.getAccountId())
                || !isCurrentUser(viewTimeEntity.getAccountId())
                || viewTimeEntity.getViewTimes() < 0;
    }

    public static boolean isMeeTimeTeam(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        // English and lowercase current address
        String lowerCaseAddress = address.toLowerCase(Locale.ENGLISH);
        return lowerCaseAddress.startsWith("meetime");
    }

    public static boolean isMenuMainActivityAlive(Context context) {
        if (context == null) {
            return false;
        }

        // Looks up the activity using the ComponentName's string form as the key. It is true only
        // when the message manager exists and returns an activity for that key.
        ComponentName componentName =
                new ComponentName(context, "com.huawei.meetime.MainMenuActivity");
        Activity activity = HiMsgManagerFactory.getMessageInstance().flatMap(messageFactory ->
                messageFactory.getActivityByComponentName(componentName.toString())).orElse(null);

        return activity != null;
    }

    /**
     * Completion is tracked per account, under a key made of a fixed prefix plus the account id,
     * so each account reads its own flag.
     */
    public static boolean isSelfStoriesSyncCompleted(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return false;
        }
        Context context = AppHolder.getInstance().getContext();
        return SharedPreferencesUtils.getBoolean(context, "archive_load_completed"
                + accountId);
    }

    /**
     * An item is expired if it says so itself, or if it is not the current user's and has privacy
     * policy 6; the user's own stories with that policy are not treated as expired. A null item
     * counts as not expired.
     */
    public static boolean isStoryExpired(StoryItem item, String accountId) {
        if (item == null) {
            return false;
        }
        if (item.isStoryExpired()) {
            return true;
        }
        return !isCurrentUser(accountId) && item.getPrivatePolicy() == 6;
    }

    /**
     * Walks the EmojiReader nodes and returns false at the first node that is not covered by a
     * built-in emoji span and whose text is not blank; otherwise it returns true. Whitespace-only
     * nodes pass, so a text made only of spaces also returns true.
     */
    public static boolean isTextOnlyEmojis(Context context, String editable) {
        if (TextUtils.isEmpty(editable) || context == null) {
            LogUtils.info("measureTextWidth: the editText is null or hint value is empty");
            return false;
        }
        // The emoji parser takes a TextView, so a temporary one is created for it from the
        // context.
        TextView textView = new TextView(context);
        BuiltInEmojiInfo builtInEmojiInfo = new BuiltInEmojiInfo();
        EmoticonsKeyboard.formatAndAnalysisSpanableStr(context, textView, editable, builtInEmojiInfo);
        List<EmojiReader.Node> nodes = EmojiReader.INSTANCE.analyzeText(editable);

        for (EmojiReader.Node node : nodes) {
            if (node == null) {
                continue;
            }
            int curPosition = node.getStartIndex();

            BuiltInEmojiInfo.EmojiElement emojiElement = checkMtEmoji(
                    builtInEmojiInfo.getAllEmojiData(), curPosition).orElse(null);
            if (emojiElement != null) {
                continue;
            }

            String spanText = editable.substring(curPosition, curPosition + node.getLength());
            if (spanText.trim().length() != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts a path only if, after getCanonicalPath resolves symbolic links and dot segments, it
     * lies under the app's private files directory or the external media save directory.
     * Canonicalizing first stops a path such as media/../../other from passing the prefix test.
     */
    public static boolean isValidStoryDataPath(String storyPath) {
        if (TextUtils.isEmpty(storyPath)) {
            return false;
        }

        final String storyDataDir = Environment.getExternalStorageDirectory().getPath() +
                File.separator + CaptureUtils.getMediaSavePath(null);

        String sandboxDataDir;
        try {
            sandboxDataDir = AppHolder.getInstance().getContext().getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            LogUtils.error(TAG, "Invalid directory");
            // A single space is a prefix no canonical path has, because canonical paths start with
            // the root separator. After this failure only the external directory can match.
            sandboxDataDir = " ";
        }
        String canonicalStoryPath;
        String canonicalStoryDataDir;
        try {
            canonicalStoryPath = new File(storyPath).getCanonicalPath();
            canonicalStoryDataDir = new File(storyDataDir).getCanonicalPath();
        } catch (IOException e) {
            LogUtils.error(TAG, "Invalid story path");
            return false;
        }
        return (canonicalStoryPath.startsWith(sandboxDataDir) || canonicalStoryPath.startsWith(canonicalStoryDataDir));
    }

    /**
     * check if story type is valid or already supported
     *
     * @param type story type
     * @return boolean
     */
    public static boolean isValidStoryType(MtStoryType type) {
        return type == MtStoryType.IMAGE || type == MtStoryType.VIDEO;
    }

    /**
     * a convenient method. Calculate edittext view width.
     *
     * @param context  current page context
     * @param editText view to get text width
     * @param content  local variables value Or using editText.getText().toString
     * @return editText width
     */
    public static int measureTextWidth(Context context, TextView editText, String content) {
        if (editText == null || TextUtils.isEmpty(content) || context == null) {
            LogUtils.info("measureTextWidth: the editText is null or hint value is empty");
            return 0;
        }

        int width = 0;
        Paint paint = editText.getPaint();
        BuiltInEmojiInfo builtInEmojiInfo = new BuiltInEmojiInfo();
        EmoticonsKeyboard.formatAndAnalysisSpanableStr(context, editText, content, builtInEmojiInfo);
        boolean isBuiltInEmoji = !CollectionHelper.isEmpty(builtInEmojiInfo.getAllEmojiData());
        List<EmojiReader.Node> nodes = EmojiReader.INSTANCE.analyzeText(content);

        for (EmojiReader.Node node : nodes) {
            if (node == null) {
                continue;
            }
            int curPosition = node.getStartIndex();
            String spanText = "";
            float addSize;
            // Spans are looked up only when the parser found built-in emoji; otherwise every node
            // is measured as text or scaled as a Unicode emoji.
            if (isBuiltInEmoji) {
                BuiltInEmojiInfo.EmojiElement emojiElement = checkMtEmoji(
                        builtInEmojiInfo.getAllEmojiData(), curPosition).orElse(null);
                if (emojiElement != null) {
                    if (curPosition > emojiElement.getStartIndex() && curPosition < emojiElement.getEndIndex()){
                        continue;
                    }
                    if (curPosition != emojiElement.getStartIndex()){
                        addSize = 0.0f;
                    } else {
                        addSize = editText.getTextSize() * AppUtils.getEmojiImgScale();
                    }
                } else {
                    spanText = content.substring(curPosition, curPosition + node.getLength());
                    if (!node.isEmoji()) {
                        addSize = paint.measureText(spanText);
                    } else {
                        addSize = editText.getTextSize() * AppUtils.getEmojiImgScale();
                    }
                }
            } else {
                spanText = content.substring(curPosition, curPosition + node.getLength());
                if (!node.isEmoji()) {
                    addSize = paint.measureText(spanText);
                } else {
                    addSize = editText.getTextSize() * AppUtils.getEmojiImgScale();
                }
            }
            // width is an int, so += narrows each float step and drops the fraction every time.
            // Three characters of 10.6 each add up to 10, 20 and then 30, instead of 31.8.
            width += addSize;
        }
        return width;
    }

    /**
     * Checks the network before anything else and shows a toast when it is down, so no service is
     * started offline. An analytics event is logged, and then the publish service is started by
     * class name with the rebuilt data and is_retry set to true.
     */
    public static void retryPublish(Context context, StoryItem story) {
        if (context == null) {
            LogUtils.info(TAG, "context is null");
            return;
        }
        if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
            HiToast.makeHiText(context, R.string.hi_network_disconnected, 0).show();
            return;
        }
        Optional<StoryPublishData> dataOptional = getPublishDataFromStoryItem(story);
        if (dataOptional.isPresent()) {
            HaHelper.onEvent("7113");
            LogUtils.info(TAG, "publish retry");
            Intent serviceInt = new Intent();
            serviceInt.setClassName(context.getPackageName(), "com.huawei.story.publish.logic.PublishService");
            serviceInt.putExtra("publish_data", dataOptional.get());
            serviceInt.putExtra("is_retry", true);
            ServiceHelper.startService(context, serviceInt);
        } else {
            LogUtils.info(TAG, "Story Data not present");
        }
    }

    /**
     * Creates a new rotated, filtered bitmap. The source is not recycled here, so its memory stays
     * with the caller.
     */
    private static Optional<Bitmap> rotateBitmap(Bitmap original, float deg) {
        Matrix matrix = new Matrix();
        matrix.postRotate(deg);
        Bitmap rotatedBitmap =
                Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
        return Optional.of(rotatedBitmap);
    }

    /**
     * save do not remind for image edit
     *
     * @param context application context
     * @param state   boolean state for flag
     */
    public static void saveDoNotRemindForImageEdit(Context context, boolean state) {
        // With an invalid context nothing is written, so the flag keeps its previous value.
        if (!ActivityHelper.isValidContext(context)) {
            LogUtils.info(TAG, "saveDoNotRemindForImageEdit, context not valid");
            return;
        }
        SharedPreferencesUtils.put(context, "do_not_remind_for_image_edit", state);
    }

    /**
     * save do not remind for video edit
     *
     * @param context application context
     * @param state   boolean state for flag
     */
    public static void saveDoNotRemindForVideoEdit(Context context, boolean state) {
        if (!ActivityHelper.isValidContext(context)) {
            LogUtils.info(TAG, "saveDoNotRemindForVideoEdit, context not valid");
            return;
        }
        SharedPreferencesUtils.put(context, "do_not_remind_for_video_edit", state);
    }

    public static void setIsStoryViewShow(boolean isShow) {
        isStoryViewShow = isShow;
    }

    /**
     * Starts the picture capture flow for a new image story. During a phone or voice call it only
     * shows a toast, and when memory is short it shows a different toast. The capture starts only
     * when context is an Activity, so any other context with enough memory does nothing. The
     * selection is limited to one image, and the video settings from getVideoCaptureConfig are
     * attached alongside.
     */
    public static void setMediaModeAndCapture(Context context) {
        if (context == null) {
            return;
        }
        if (TelephonyUtil.isTelephonyCalling(context) || CommonUtils.isVoiceCommunicationActive(context)) {
            HiToast.makeHiText(context, R.string.ms_media_effect_calling, 0).show();
            return;
        }

        if (CommonUtils.isMemoryAvailable()) {
            SelectionConfig selectionConfig = new SelectionConfig();
            selectionConfig.setLimitNumber(INT_ONE);
            selectionConfig.setNormalPhotoSizeLimit(10L);
            selectionConfig.setLimitSize(10L);
            selectionConfig.setSingleLimitSize(10L);
            selectionConfig.setLimitType(SelectionConfig.LimitType.IMAGE_ONLY);
            selectionConfig.setLimitDuration(60000L);
            selectionConfig.setSupportCapture(false);
            selectionConfig.setForwardResult(true);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Capture.create(activity).
                        setShowCameraCaptureText(true).
                        setNeedPreview(false).
                        setSupportRotation(true).
                        setVideoCaptureConfig(getVideoCaptureConfig()).
                        setCaptureMode(CaptureConstant.CaptureMode.ONLY_PICTURE).
                        setSelectionConfig(selectionConfig).
                        start(StoryUtils.EDITOR_ACTIVITY, StoryTypes.STORY_IMAGE.getStoryType());
                // Runs after start so the slide animation applies to the activity change that was
                // just launched.
                AnimationUtils.slideCameraFromRightToLeft(activity);
            }
        } else {
            HiToast.makeHiText(context, context.getString(R.string.st_create_story_insufficient_memory), 0)
                    .show();
        }

    }

    /**
     * Picks the drawable and the tint for one of the four LIKE_ICON styles. The three empty styles
     * share the outline drawable and differ only in tint. When UiUtils.isHarmonyOs() is true, the
     * system favour icons from Resource are used instead.
     */
    public static void setStoryLikeIcon(Context context, ImageView imageView, int iconType) {
        if (context == null || imageView == null) {
            return;
        }
        boolean isHarmonyOs = UiUtils.isHarmonyOs();
        switch (iconType) {
            case LIKE_ICON_EMPTY_BLACK:
                setViewImageAndColor(context, imageView, isHarmonyOs ? Resource.Drawable.IC_PUBLIC_FAVOR :
                        R.drawable.ic_liked_empty, R.color.emui_color_tertiary);
                break;
            case LIKE_ICON_EMPTY_BLUE:
                setViewImageAndColor(context, imageView, isHarmonyOs ? Resource.Drawable.IC_PUBLIC_FAVOR :
                        R.drawable.ic_liked_empty, R.color.st_like_content_color);
                break;
            case LIKE_ICON_EMPTY_WHITE:
                setViewImageAndColor(context, imageView, isHarmonyOs ? Resource.Drawable.IC_PUBLIC_FAVOR :
                        R.drawable.ic_liked_empty, R.color.emui_primary_inverse);
                break;
            case LIKE_ICON_FILLED:
                setViewImageAndColor(context, imageView, isHarmonyOs ? Resource.Drawable.IC_PUBLIC_FAVOR_FILLED :
                        R.drawable.ic_liked_filled, R.color.st_like_content_color_filled);
                break;
            default:
                LogUtils.info(TAG, "Not valid icon type");
                break;
        }
    }

    /**
     * SRC_IN keeps the icon's alpha shape and replaces its colours with the tint, so one drawable
     * serves every colour.
     */
    private static void setViewImageAndColor(Context context, ImageView imageView,
                                             int iconSource, int colorResource) {
        imageView.setImageResource(iconSource);
        imageView.setColorFilter(ContextCompat.getColor(context, colorResource), PorterDuff.Mode.SRC_IN);
    }

    /**
     * sort stories by topic id in descending order
     */
    public static void sortStoryList(List<StoryItem> stories) {
        // Sorts in place from the highest numeric topic id to the lowest. Ids that do not parse
        // count as 0, and a null entry compares equal to anything. Example: ids "30", "x" and "5"
        // end up ordered as 30, 5, x.
        if (CollectionHelper.isEmpty(stories)) {
            return;
        }
        Collections.sort(stories, (first, second) -> {
            if (first == null || second == null) {
                return COMPARE_EQUALS;
            }

            long id1 = NumericUtils.parseLong(first.getTopicId(), 0);
            long id2 = NumericUtils.parseLong(second.getTopicId(), 0);

            if (id1 < id2) {
                return COMPARE_LESS;
            } else if (id1 > id2) {
                return COMPARE_GREATER;
            }
            return COMPARE_EQUALS;
        });
    }

    /**
     * Walks the text node by node, adding each node's width, and returns the start index of the
     * first node that would bring the total to maxTextWidth or beyond. If every node fits, the
     * whole length is returned. The room available is the given width (or the view's measured
     * width when width is 0 or less) minus the hint's width. Example: width 300 and a hint 60 wide
     * leave 240; with characters 50 wide the totals run 50, 100, 150 and 200, the fifth character
     * reaches 250, and its index 4 is returned.
     */
    public static int calculateCutOffIndex(Context context, TextView textView, String originalText, String hintText,
                                           int width) {
        if (context == null || textView == null || TextUtils.isEmpty(originalText) || TextUtils.isEmpty(hintText)) {
            LogUtils.info("calculateCutOffIndex: the editText is null or hint value is empty");
            return 0;
        }

        if (width <= 0) {
            width = textView.getMeasuredWidth();
        }

        // A hint wider than the view makes this limit negative, so the first node already fails
        // and its start index is returned.
        int maxTextWidth = (int) (width - textView.getPaint().measureText(hintText));
        Paint paint = textView.getPaint();
        BuiltInEmojiInfo builtInEmojiInfo = new BuiltInEmojiInfo();
        EmoticonsKeyboard.formatAndAnalysisSpanableStr(context, textView, originalText, builtInEmojiInfo);
        boolean isBuiltInEmoji = !CollectionHelper.isEmpty(builtInEmojiInfo.getAllEmojiData());
        List<EmojiReader.Node> nodes = EmojiReader.INSTANCE.analyzeText(originalText);
        int currentTotalWidth = 0;

        for (EmojiReader.Node node : nodes) {
            if (node == null) {
                continue;
            }
            String spanText = "";
            float addSize;
            int curPosition = node.getStartIndex();
            if (isBuiltInEmoji) {
                BuiltInEmojiInfo.EmojiElement emojiElement = checkMtEmoji(
                        builtInEmojiInfo.getAllEmojiData(), curPosition).orElse(null);
                // Positions strictly inside a built-in span are skipped, so the span is counted
                // once, at its start.
                if (emojiElement != null) {
                    if (curPosition > emojiElement.getStartIndex() && curPosition < emojiElement.getEndIndex()) {
                        continue;
                    }
                    if (curPosition != emojiElement.getStartIndex()) {
                        addSize = 0.0f;
                    } else {
                        addSize = textView.getTextSize() * AppUtils.getEmojiImgScale();
                    }
                } else {
                    spanText = originalText.substring(curPosition, curPosition + node.getLength());
                    if (!node.isEmoji()) {
                        addSize = paint.measureText(spanText);
                    } else {
                        addSize = textView.getTextSize() * AppUtils.getEmojiImgScale();
                    }
                }
            } else {
                spanText = originalText.substring(curPosition, curPosition + node.getLength());
                if (!node.isEmoji()) {
                    addSize = paint.measureText(spanText);
                } else {
                    addSize = textView.getTextSize() * AppUtils.getEmojiImgScale();
                }
            }
            float update = currentTotalWidth + addSize;
            LogUtils.info(TAG, "calculateCutOffIndex:" + "current width " + addSize + "," + "total width "
                    + currentTotalWidth + "," + "current start index" + node.getStartIndex() + "," + "max width "
                    + maxTextWidth);

            // The comparison is strict, so a node that lands exactly on the limit is cut too. The
            // int cast of update drops the fraction at each step, as in measureTextWidth.
            if (NumericUtils.convertFloatToInt(update) < maxTextWidth) {
                currentTotalWidth = (int) update;
            } else {
                return node.getStartIndex();
            }
        }

        return originalText.length();
    }
}
