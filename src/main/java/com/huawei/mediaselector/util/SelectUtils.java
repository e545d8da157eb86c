/*
 * Decides whether a gallery item may be picked in a media selector and builds the short messages
 * that explain a refusal. isValidSelection is the main gate: it runs the photo, duration,
 * big-file, total-size and single-size checks in a fixed order, and each check can show a toast
 * chosen by the editing source in SelectionConfig. Count rules for adding more items, showing
 * capture or opening a video directly read SelectedMedia counts against the limits in
 * SelectionConfig. Size limits from the config are whole units that are multiplied by 1,000,000
 * before being compared with item sizes or handed to the Android formatter. The only state is
 * static constants, so any method can be called in any order, though the formatting helpers need
 * the application context held by AppHolder.
 */
package com.huawei.mediaselector.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.Toast;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ContentUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.bean.SelectedMedia;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.mediaselector.bean.SelectionConfig.LimitType;
import com.huawei.mediaselector.bean.SelectionConfig.MediaEditSource;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.VideoUtils;

import java.util.List;

/**
 * SelectUtils
 *
 */
public final class SelectUtils {
    /**
     * FILE_SIZE_MAX_LIMIT
     */
    public static final int FILE_SIZE_MAX_LIMIT = 100;

    /**
     * FILE_LIMIT_SIZE_UNIT_ROUND
     */
    private static final int FILE_LIMIT_SIZE_UNIT_ROUND = 1000000;

    /**
     * ALL_MIMETYPE
     */
    public static final String ALL_MIMETYPE = "*/*";

    /**
     * JUMP_PACKAGE_NAME_FOR_SINGLE_ITEM
     */
    public static final String JUMP_PACKAGE_NAME_FOR_SINGLE_ITEM = "picker_single_item_onclick_package";

    /**
     * JUMP_ACTIVITY_NAME_FOR_SINGLE_ITEM
     */
    public static final String JUMP_ACTIVITY_NAME_FOR_SINGLE_ITEM = "picker_single_item_onclick_activity";

    /**
     * JUMP_ACTIVITY_NAME_FOR_CAMERA
     */
    public static final String JUMP_ACTIVITY_NAME_FOR_CAMERA = "picker_camera_item_onclick_activity";

    /**
     * JUMP_PACKAGE_NAME_FOR_CAMERA
     */
    public static final String JUMP_PACKAGE_NAME_FOR_CAMERA = "picker_camera_item_onclick_package";

    /**
     * CAPTURE_ACTIVITY_NAME
     */
    public static String CAPTURE_ACTIVITY_NAME = "com.huawei.capture.CaptureActivity";

    /**
     * MEETIME_PACKAGE_NAME
     */
    public static String MEETIME_PACKAGE_NAME = "com.huawei.meetime";

    /**
     * SYSTEM_GALLERY
     */
    public static final String SYSTEM_GALLERY = "system_gallery";

    /**
     * STORY_EDIT_ENTRANCE_ACTIVITY_NAME
     */
    public static String STORY_EDIT_ENTRANCE_ACTIVITY_NAME =
            "com.huawei.story.mediaedit.ui.StoryEditEntranceActivity";

    /**
     * KEY_IS_FROM_MEETIME_STORY
     */
    public static final String KEY_IS_FROM_MEETIME_STORY = "is_from_meetime_story";

    /**
     * KEY_VIEW_FROM_MEETIME
     */
    public static final String KEY_VIEW_FROM_MEETIME = "view_from_meetime";

    /**
     * is_need_show_full_size
     */
    public static final String IS_NEED_SHOW_FULL_SIZE = "is_need_show_full_size";

    /**
     * PREVIEW_PHOTO_BROWSER_ACTIVITY
     */
    public static final String PREVIEW_PHOTO_BROWSER_ACTIVITY = "preview_photo_browser_activity";

    /**
     * PREVIEW_PHOTO_BROWSER_PACKAGE
     */
    public static final String PREVIEW_PHOTO_BROWSER_PACKAGE = "preview_photo_browser_package";

    /**
     * PICKER_SHOW_CAMERA_ITEM
     */
    public static final String PICKER_SHOW_CAMERA_ITEM = "picker-show-camera-item";

    /**
     * PICKER_SHOW_PHOTO_OR_VIDEO
     */
    public static final String PICKER_SHOW_PHOTO_OR_VIDEO = "picker-photo-video-conflict";

    /**
     * MAX_SELECT_COUNT
     */
    public static final String MAX_SELECT_COUNT = "max-select-count";

    /**
     * MIMETYPE_IMAGE
     */
    public static final String MIMETYPE_IMAGE = "vnd.android.cursor.dir/image";


    /**
     * SELECT_LIMIT_TOTAL_IMAGE_SIZE
     */
    public static final long SELECT_LIMIT_TOTAL_IMAGE_SIZE = 300;

    /**
     * SELECT_LIMIT_IMAGE_SIZE
     */
    public static final long SELECT_LIMIT_IMAGE_SIZE = 20;

    /**
     * SELECT_LIMIT_LONG_IMAGE_SIZE
     */
    public static final long SELECT_LIMIT_LONG_IMAGE_SIZE = 10;

    /**
     * IS_SUPPORT_DISTRIBUTE
     */
    public static final String IS_SUPPORT_DISTRIBUTE = "is_support_distribute";

    /**
     * IS_SUPPORT_SHOOT
     */
    public static final String IS_SUPPORT_SHOOT = "is_support_shoot";

    /**
     * IS_SYSTEM_GALLERY
     */
    public static final int IS_SYSTEM_GALLERY = 1;

    /**
     * THRESHOLD
     */
    private static final float THRESHOLD = 0.9f;

    /**
     * MAX_DURATION
     */
    public static final long MAX_DURATION = 300000L;

    /**
     * MAX_DURATION_TIPS
     */
    public static final long MAX_DURATION_TIPS = 30000;

    /**
     * MOMENT_VIDEO_MAX_DURATION
     */
    public static final long MOMENT_VIDEO_MAX_DURATION = 31000L;

    /**
     * RINGTONE_MAX_DURATION
     */
    public static final long RINGTONE_MAX_DURATION = 60000;

    /**
     * ORIGINAL_OPTIONS_TEXT
     */
    public static final String ORIGINAL_OPTIONS_TEXT = "original_options_text";

    /**
     * APPLY_TEXT
     */
    public static final String APPLY_TEXT = "apply_text";

    /**
     * MEDIA_ITEM_MIME_TYPE
     */
    public static final String MEDIA_ITEM_MIME_TYPE = "media-item-mime-type";

    /**
     * MEDIA_ITEM_FILE_PATH
     */
    public static final String MEDIA_ITEM_FILE_PATH = "media-item-file-path";

    /**
     * MEDIA_ITEM_IS_VIDEO
     */
    public static final String MEDIA_ITEM_IS_VIDEO = "media-item-is-video";

    private static final String NO_LINE_WRAP_SPACE = "\u00A0";

    /**
     * Fixed seconds value used as both the plural quantity and the shown number in the story-edit
     * duration toast, whatever limit the config holds.
     */
    private static final long STORY_VIDEO_MAX_DURATION_LONG = 60L;

    private static final String TAG = "SelectUtils";

    /**
     * All members are static, so the private constructor keeps the class from being instantiated.
     */
    private SelectUtils() {

    }

    /**
     * Reports true only when nothing is selected yet, the chat is a group chat and the caller
     * found the full image above the single limit; isValidSelection then accepts the item at once.
     * Any null selection or other case returns false.
     */
    private static boolean checkIfFullImageTooLarge(Context context, SelectionConfig selectionConfig,
                                                    boolean canShowToast, SelectedMedia selectedMedia,
                                                    boolean isFullImageTooLarge) {
        // Null selectedMedia short-circuits to false before getSize is read.
        if (!(selectedMedia != null && selectedMedia.getSize() == 0
                && selectionConfig.isGroupChat() && isFullImageTooLarge)) {
            return false;
        }

        // isValidSelection passes false here, so in that call path this branch shows nothing.
        if (canShowToast) {
            HiToast.makeHiText(context, R.string.ms_toast_full_image_too_large, Toast.LENGTH_SHORT)
                    .show();
        }
        return true;
    }

    /**
     * Returns true when the item breaks the config's overall size limit, which rejects it in
     * isValidSelection. A limit of 0 or less turns the size cap off.
     */
    private static boolean checkMediaSize(Context context, MediaEntity mediaEntity,
                                          SelectionConfig selectionConfig, boolean canShowToast) {
        // Videos reported with size 0 get their size read from the file on disk first, so the
        // limit compares a real byte count; the entity is updated in place.
        if (mediaEntity.isVideo() && mediaEntity.getSize() == 0) {
            mediaEntity.setSize(FileUtils.getFileSize(mediaEntity.getPath()));
        }
        // Example: limit 50 becomes 50,000,000, so an item of 52,000,000 is over the limit and one
        // of 49,000,000 is not.
        if (selectionConfig.getLimitSize() > 0
                && mediaEntity.getSize() > selectionConfig.getLimitSize() * FILE_LIMIT_SIZE_UNIT_ROUND) {
            if (canShowToast) {
                String formatSize = formatSize(selectionConfig.getLimitSize());
                // Moment editing has its own wording; every other source goes through
                // showMediaSizeToast, which chooses among story, ringtone and default messages.
                if (isSelectFromMomentEdit(selectionConfig)) {
                    show(context, R.string.mt_discovery_share_not_support_Content_limit,
                            formatSize);
                } else {
                    showMediaSizeToast(context, mediaEntity, selectionConfig, formatSize);
                }
            }
            return true;
        }
        // With story editing on, the result of CommonUtils.checkPhotoIsValid becomes this method's
        // result, and true means rejection to the caller.
        if (selectionConfig.isSupportStoryEdit()) {
            return CommonUtils.checkPhotoIsValid(context, mediaEntity);
        }
        LogUtils.info(TAG, "mediaEntity is not valid");
        return false;
    }

    /**
     * Returns true when a video's duration passes the config limit, which rejects it in
     * isValidSelection; photos always return false here.
     */
    private static boolean checkVideoSize(Context context, MediaEntity mediaEntity,
                                          SelectionConfig selectionConfig, boolean canShowToast) {
        // A missing duration is filled in on the entity before the comparison. This runs before
        // isFileTooBig in isValidSelection, so that check reads the filled duration.
        if (mediaEntity.isVideo() && mediaEntity.getDuration() == 0) {
            mediaEntity.setDuration(VideoUtils.getVideoDuration(mediaEntity));
        }
        // Both values are cut to whole seconds by integer division: with a 60,000 ms limit, 60,900
        // ms gives 60 vs 60 and passes, while 61,000 ms gives 61 vs 60 and is rejected.
        if (mediaEntity.isVideo() && selectionConfig.getLimitDuration() > 0
                && (mediaEntity.getDuration() / 1000) > (selectionConfig.getLimitDuration() / 1000)) {
            if (canShowToast) {
                if (isSelectFromMomentEdit(selectionConfig)) {
                    // The plural form and the shown number both use the limit in whole seconds,
                    // localized for display.
                    HiToast.makeHiText(context, context.getResources().getQuantityString(
                            com.huawei.mediaselector.R.plurals.msg_video_duration_exceed,
                            (int) (selectionConfig.getLimitDuration() / 1000), ContentUtils
                                    .localizeNumber(selectionConfig.getLimitDuration() / 1000)),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Outside moment editing, showStoryToast picks the story, ringtone or default
                    // duration message.
                    showStoryToast(context, selectionConfig);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * formatSize
     *
     * @param size size
     * @return size
     */
    public static String formatSize(long size) {
        // The unit size is scaled to bytes before formatting: 20 becomes 20,000,000 bytes and is
        // shown in the formatter's short style for the current locale.
        String result = Formatter.formatShortFileSize(AppHolder.getInstance()
                .getContext(), size * FILE_LIMIT_SIZE_UNIT_ROUND);
        // Spaces become non-breaking spaces so the number and its unit stay on one line inside a
        // toast.
        return result.replace(" ", "\u00A0");
    }

    /**
     * formatTime
     *
     * @param time time
     * @return string
     */
    public static String formatTime(long time) {
        Context context = AppHolder.getInstance().getContext();
        // A null context or a time of zero or less gives an empty string, so callers can drop the
        // text without a null check.
        if (context == null || time <= 0) {
            return "";
        }
        // under one minute the time is shown in seconds, otherwise in minutes
        if (time < 60000L) {
            // Seconds come from truncating division: 45,500 ms shows as 45 seconds.
            String times = context.getResources()
                    .getQuantityString(com.huawei.mediaselector.R.plurals.basic_duration_second,
                            (int) (time / 1000), (int) (time / 1000));
            return times.replace(" ", "\u00A0");
        }
        // Minutes are also truncated: 300,000 ms is 5 minutes, and 90,000 ms is shown as 1 minute.
        String times = context.getResources()
                .getQuantityString(com.huawei.mediaselector.R.plurals.basic_duration_minute,
                        (int) (time / 60000), (int) (time / 60000));
        return times.replace(" ", "\u00A0");
    }

    /**
     * getCountNum
     *
     * @param num num
     * @return string
     */
    public static String getCountNum(int num) {
        // Example: 12 becomes " (12)" with the digits localized; the leading space lets it be
        // appended straight after a label.
        return " (" + ContentUtils.localizeNumber(num) + ")";
    }

    /**
     * isAllowSelectMore
     *
     * @param mediaEntity    mediaEntity
     * @param selectedMedia  selectedMedia
     * @param selectionConfig selectionConfig
     * @return boolean
     */
    public static boolean isAllowSelectMore(MediaEntity mediaEntity, SelectedMedia selectedMedia,
                                            SelectionConfig selectionConfig) {
        // Any null input means the item cannot be added.
        if (mediaEntity == null || selectionConfig == null || selectedMedia == null) {
            return false;
        }
        // Total count is checked first, then images against the image cap and videos against the
        // video cap. The video count is the total minus the image count: with 5 selected and 3
        // images, 2 are videos.
        if (selectedMedia.getSize() >= selectionConfig.getLimitNumber()) {
            LogUtils.info(TAG, "size error");
            return false;
        }
        if (selectedMedia.getImageCount() >= selectionConfig.getImageLimitNumber()
                && !mediaEntity.isVideo()) {
            return false;
        }
        if (selectedMedia.getSize() - selectedMedia.getImageCount()
                >= selectionConfig.getVideoLimitNumber() && mediaEntity.isVideo()) {
            return false;
        }

        // In MIOV mode a selection is either images only or one lone video: a single selected
        // video blocks everything, and a new video is allowed only when nothing is selected yet.
        if (selectionConfig.getLimitType() == LimitType.MIOV) {
            if (selectedMedia.getSize() == 1 && selectedMedia.getSelectedMedia()
                    .get(0).isVideo()) {
                return false;
            }

            return !mediaEntity.isVideo() || selectedMedia.getSize() <= 0;
        }

        // ONE_VIDEO mode allows exactly one item, whatever its type.
        if (selectionConfig.getLimitType() == LimitType.ONE_VIDEO) {
            return selectedMedia.getSize() < 1;
        }
        return true;
    }

    /**
     * isBreakSingleLimit
     *
     * @param mediaEntity    mediaEntity
     * @param selectedMedia  selectedMedia
     * @param singleLimitSize singleLimitSize
     * @return boolean
     */
    private static boolean isBreakSingleLimit(MediaEntity mediaEntity, SelectedMedia selectedMedia,
                                              long singleLimitSize) {
        // Applies only once at least one image is already selected. It breaks the limit if the new
        // item is above it or if any selected photo is already above it. The limit passed in is
        // already in bytes.
        return selectedMedia != null && selectedMedia.getImageCount() > 0 && (
                (mediaEntity.getSize() > singleLimitSize) || isLargeSizePhotoExist(singleLimitSize,
                        selectedMedia));
    }

    /**
     * isEnableCapture
     *
     * @param selectedMedia  selectedMedia
     * @param selectionConfig selectionConfig
     * @return boolean
     */
    public static boolean isEnableCapture(SelectedMedia selectedMedia,
                                          SelectionConfig selectionConfig) {
        // Null inputs disable capture, while a circular crop config enables it before any count is
        // checked.
        if (selectionConfig == null || selectedMedia == null) {
            return false;
        } else if (selectionConfig.getCropConfig() != null
                && selectionConfig.getCropConfig().isCircle()) {
            return true;
        } else if (selectedMedia.getSize() >= selectionConfig.getLimitNumber()) {
            return false;
        } else if (selectedMedia.getImageCount() >= selectionConfig.getImageLimitNumber()) {
            return false;
        } else {
            // Capture stays enabled only while total, image and video counts are all below their
            // caps; video count is total minus images.
            return selectedMedia.getSize() - selectedMedia.getImageCount()
                    < selectionConfig.getVideoLimitNumber();
        }
    }

    /**
     * isFileTooBig
     *
     * @param context        context
     * @param mediaEntity    mediaEntity
     * @param selectionConfig selectionConfig
     * @param canShowToast   canShowToast
     * @return boolean
     */
    private static boolean isFileTooBig(Context context, MediaEntity mediaEntity,
                                        SelectionConfig selectionConfig, boolean canShowToast) {
        // Photos never count as too big here; only videos are measured.
        if (!mediaEntity.isVideo()) {
            return false;
        }
        // Both bounds must be exceeded: a 150,000,000-byte video of 240,000 ms passes, and one of
        // 320,000 ms is rejected.
        if (mediaEntity.getSize() > FILE_SIZE_MAX_LIMIT * FILE_LIMIT_SIZE_UNIT_ROUND
                && mediaEntity.getDuration() > MAX_DURATION) {
            if (canShowToast) {
                // Message-chat editing has its own wording; both messages show the 300,000 ms cap
                // as 5 minutes and the size cap of 100 through formatSize.
                if (isSelectFromMessageChatEdit(selectionConfig)) {
                    HiToast.makeHiText(context, context.getResources().getString(
                            R.string.msg_toast_largest_video_limit,
                            formatTime(MAX_DURATION), formatSize(FILE_SIZE_MAX_LIMIT)),
                            Toast.LENGTH_SHORT).show();
                } else {
                    HiToast.makeHiText(context, context
                            .getResources().getString(com.huawei.mediaselector.R.string
                                            .ms_toast_video_cannot_exceed_time_and_size,
                            formatTime(MAX_DURATION), formatSize(FILE_SIZE_MAX_LIMIT)),
                            Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Scans the current selection for any non-video item larger than limitSize, skipping null
     * entries; a null or empty selection gives false.
     */
    private static boolean isLargeSizePhotoExist(long limitSize, SelectedMedia selectedMedia) {
        if (selectedMedia == null) {
            return false;
        }
        List<MediaEntity> list = selectedMedia.getSelectedMedia();
        if (CollectionHelper.isEmpty(list)) {
            return false;
        }
        for (MediaEntity media : list) {
            if (media != null && !media.isVideo() && media.getSize() > limitSize) {
                return true;
            }
        }
        return false;
    }

    /**
     * isMomentAllowSelectMore
     *
     * @param entity         MediaItem
     * @param selectedMedia  SelectedMedia
     * @param selectionConfig Config
     * @return boolean
     */
    public static boolean isMomentAllowSelectMore(MediaEntity entity, SelectedMedia selectedMedia,
                                                  SelectionConfig selectionConfig) {
        // Uses the same null, total and image caps as isAllowSelectMore, but no separate video
        // cap.
        if (entity == null || selectionConfig == null || selectedMedia == null) {
            return false;
        }
        if (selectedMedia.getSize() >= selectionConfig.getLimitNumber()) {
            return false;
        }
        if (selectedMedia.getImageCount() >= selectionConfig.getImageLimitNumber()
                && !entity.isVideo()) {
            return false;
        }
        // A second video is refused only when the sole selected item is a video; an image plus a
        // new video still passes.
        if (selectedMedia.getSize() == 1 && selectedMedia.getSelectedMedia()
                .get(0).isVideo() && entity.isVideo()) {
            return false;
        }
        // After the earlier checks pass, the result depends only on the limit type: any mode other
        // than MIOV gives false.
        return selectionConfig.getLimitType() == LimitType.MIOV;
    }

    /**
     * Runs three photo size rules in order, GIF, then long photo, then normal photo, and returns
     * false at the first broken one. A limit of 0 or less switches its rule off.
     */
    private static boolean isPhotoSelectValid(Context context, MediaEntity mediaEntity,
                                              SelectionConfig selectionConfig, boolean canShowToast) {
        // The GIF rule applies only when the config also turns on large-GIF limiting; the GIF
        // limit is scaled by 1,000,000 like the other limits.
        if (selectionConfig.isLimitLargeGifImage()
                && selectionConfig.getGifLimitSize() > 0
                && CommonUtils.isGifFile(mediaEntity, true)
                && mediaEntity.getSize()
                > selectionConfig.getGifLimitSize() * FILE_LIMIT_SIZE_UNIT_ROUND) {
            if (canShowToast) {
                String formatSize = formatSize(selectionConfig.getGifLimitSize());
                // The message depends on the source: moment editing, message-chat editing, or the
                // default.
                if (isSelectFromMomentEdit(selectionConfig)) {
                    show(context, R.string.mt_media_gif_limit_size, formatSize(
                            selectionConfig.getGifLimitSize()));
                } else if (isSelectFromMessageChatEdit(selectionConfig)) {
                    show(context, R.string.msg_toast_largest_gif_limit, formatSize(
                            selectionConfig.getGifLimitSize()));
                } else {
                    show(context, com.huawei.mediaselector.R.string.ms_toast_gif_cannot_exceed_size,
                            formatSize);
                }
            }
            return false;
        }
        // A long photo is held only to the long-photo limit; it is kept out of the normal-photo
        // rule below.
        if (selectionConfig.getLongPhotoSizeLimit() > 0
                && CommonUtils.isLongPhoto(mediaEntity)
                && mediaEntity.getSize()
                > selectionConfig.getLongPhotoSizeLimit() * FILE_LIMIT_SIZE_UNIT_ROUND) {
            if (canShowToast) {
                showLongPhotoLimitToast(context, selectionConfig);
            }
            return false;
        }

        // A normal photo is an image MIME type that is neither a long photo nor a GIF, so each
        // image meets at most one of the three rules.
        boolean isNormalPhoto = ContentUtils.MimeType.isImage(mediaEntity.getMimeType())
                && !CommonUtils.isLongPhoto(mediaEntity)
                && !CommonUtils.isGifFile(mediaEntity, true);
        if (selectionConfig.getNormalPhotoSizeLimit() > 0
                && isNormalPhoto
                && mediaEntity.getSize()
                > selectionConfig.getNormalPhotoSizeLimit() * FILE_LIMIT_SIZE_UNIT_ROUND) {
            if (canShowToast) {
                showPhotoLimitToast(context, selectionConfig, mediaEntity);
            }
            return false;
        }
        return true;
    }

    /**
     * isQueryNextPage
     *
     * @param totalCount  totalCount
     * @param currentSize currentSize
     * @return boolean
     */
    public static boolean isQueryNextPage(int totalCount, int currentSize) {
        // The ratio of total to current must pass 0.9: total 95 against current 100 gives 0.95 and
        // loads more, total 80 gives 0.8 and does not. Either count being 0 or less gives false,
        // which also avoids dividing by zero.
        return totalCount > 0 && currentSize > 0 && ((float) totalCount * 1.0f) / currentSize
                > THRESHOLD;
    }

    private static boolean isSelectFromMessageChatEdit(SelectionConfig selectionConfig) {
        return selectionConfig.getMediaEditSource() == MediaEditSource.MESSAGE_CHAT_EDIT;
    }

    private static boolean isSelectFromMomentEdit(SelectionConfig selectionConfig) {
        return selectionConfig.getMediaEditSource() == MediaEditSource.MOMENT_EDIT;
    }

    /**
     * isShowVideoDirectly
     *
     * @param entity         MediaItem
     * @param selectedMedia  SelectedMedia
     * @param selectionConfig Config
     * @return boolean
     */
    public static boolean isShowVideoDirectly(MediaEntity entity, SelectedMedia selectedMedia,
                                              SelectionConfig selectionConfig) {
        // Only MIOV mode can open a video directly; other modes and null inputs give false.
        if (entity == null || selectionConfig == null || selectedMedia == null) {
            return false;
        }
        if (selectionConfig.getLimitType() == LimitType.MIOV) {
            // True when the sole selected item is a video equal to this entity, or when nothing is
            // selected and the entity is a video.
            if (selectedMedia.getSize() == 1) {
                MediaEntity selectMediaEntity = selectedMedia.getSelectedMedia()
                        .get(0);
                if (selectMediaEntity.isVideo() && entity.equals(selectMediaEntity)) {
                    return true;
                }
            }
            if (selectedMedia.getSize() == 0 && entity.isVideo()) {
                return true;
            }
        }
        return false;
    }

    /**
     * isValidSelection
     *
     * @param context        context
     * @param mediaEntity    mediaEntity
     * @param selectionConfig selectionConfig
     * @param canShowToast   canShowToast
     * @param selectedMedia  selectedMedia
     * @return boolean
     */
    public static boolean isValidSelection(Context context, MediaEntity mediaEntity,
                                           SelectionConfig selectionConfig, boolean canShowToast, SelectedMedia selectedMedia) {
        // Checks run in a fixed order and stop at the first failure, and its toast appears when
        // canShowToast is true. Video size and duration may be filled in on the entity along the
        // way.
        if (mediaEntity == null || selectionConfig == null || context == null) {
            return false;
        }
        // Photo-specific limits run only for non-video items.
        if (!mediaEntity.isVideo() && !isPhotoSelectValid(
                context, mediaEntity, selectionConfig, canShowToast)) {
            return false;
        }
        if (checkVideoSize(context, mediaEntity, selectionConfig, canShowToast)) {
            return false;
        }
        // The combined size-and-duration check for videos runs only when the config asks for it.
        if (selectionConfig.isCheckBigFile()
                && isFileTooBig(context, mediaEntity, selectionConfig, canShowToast)) {
            return false;
        }

        if (checkMediaSize(context, mediaEntity, selectionConfig, canShowToast)) {
            return false;
        }

        // The config's single limit is scaled to bytes: 10 becomes 10,000,000.
        long singleLimitSize = selectionConfig.getSingleLimitSize() * FILE_LIMIT_SIZE_UNIT_ROUND;
        boolean isIfFullImageTooLarge = mediaEntity.isFullImg() && !mediaEntity.isVideo()
                && singleLimitSize > 0 && mediaEntity.getSize() > singleLimitSize;
        // The group-chat full-image case is checked with toasts turned off and accepts the item at
        // once, skipping the single-size rule below.
        if (checkIfFullImageTooLarge(context, selectionConfig, false, selectedMedia,
                isIfFullImageTooLarge)) {
            return true;
        }

        // The single-size rule skips full-size images outside group chats; it applies to other
        // photos, and to full-size images in group chats, when a positive limit is set.
        if ((!mediaEntity.isFullImg() || (selectionConfig.isGroupChat() && mediaEntity.isFullImg()
        )) && !mediaEntity.isVideo() && singleLimitSize > 0 && isBreakSingleLimit(mediaEntity,
                selectedMedia, singleLimitSize)) {
            if (canShowToast) {
                String singleSize = formatSize(selectionConfig.getSingleLimitSize());
                show(context, R.string.ms_toast_single_size_cannot_exceed, singleSize);
            }
            return false;
        }
        return true;
    }

    /**
     * show
     *
     * @param context context
     * @param resId   resId
     * @param limit   limit
     */
    public static void show(Context context, int resId, String limit) {
        // A null context or an empty limit string shows nothing, so a failed format produces no
        // toast.
        if (context == null || TextUtils.isEmpty(limit)) {
            return;
        }
        HiToast.makeHiText(context,
                context.getResources().getString(resId, limit),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Moment editing gets its own long-image message; every other source gets the default message.
     * Both show the long-photo limit through formatSize.
     */
    private static void showLongPhotoLimitToast(Context context, SelectionConfig selectionConfig) {
        if (isSelectFromMomentEdit(selectionConfig)) {
            show(context, R.string.msg_long_image_limit_error, formatSize(selectionConfig.
                    getLongPhotoSizeLimit()));
        } else {
            show(context, com.huawei.mediaselector.R.string.ms_toast_long_photo_cannot_exceed_size,
                    formatSize(selectionConfig.getLongPhotoSizeLimit()));
        }
    }

    /**
     * In story-edit mode the message is left to CommonUtils.checkPhotoIsValid and its result is
     * ignored. Ringtone editing and the default case get their own size messages.
     */
    private static void showMediaSizeToast(Context context, MediaEntity mediaEntity,
                                           SelectionConfig selectionConfig, String limitSize) {
        if (selectionConfig != null && selectionConfig.isSupportStoryEdit()) {
            CommonUtils.checkPhotoIsValid(context, mediaEntity);
        } else if (selectionConfig != null && selectionConfig.getMediaEditSource() == MediaEditSource.VIDEO_RINGTONE_EDIT) {
            show(context, R.string.video_ringtone_not_support_max_size, limitSize);
        } else {
            show(context, com.huawei.mediaselector.R.string.ms_toast_all_cannot_exceed_size,
                    limitSize);
        }
    }

    /**
     * Moment editing is checked before story editing, so a config that matches both shows the
     * moment message.
     */
    private static void showPhotoLimitToast(Context context, SelectionConfig selectionConfig, MediaEntity mediaEntity) {
        if (isSelectFromMomentEdit(selectionConfig)) {
            show(context, R.string.msg_image_size_exceed, formatSize(selectionConfig
                    .getNormalPhotoSizeLimit()));
        } else if (selectionConfig != null && selectionConfig.isSupportStoryEdit()) {
            CommonUtils.checkPhotoIsValid(context, mediaEntity);
        } else {
            show(context, com.huawei.mediaselector.R.string
                    .ms_toast_normal_photo_cannot_exceed_size, formatSize(selectionConfig
                    .getNormalPhotoSizeLimit()));
        }
    }

    /**
     * Story editing always shows the fixed 60-second figure. Ringtone editing and the default case
     * show the config limit cut to whole seconds.
     */
    private static void showStoryToast(Context context, SelectionConfig selectionConfig) {
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return;
        }
        if (selectionConfig != null && selectionConfig.isSupportStoryEdit()) {
            HiToast.makeHiText(context, context.getResources().getQuantityString(
                    R.plurals.msg_video_duration_exceed, (int) STORY_VIDEO_MAX_DURATION_LONG,
                    ContentUtils.localizeNumber(STORY_VIDEO_MAX_DURATION_LONG)),
                    Toast.LENGTH_SHORT).show();
        } else if (selectionConfig != null && selectionConfig.getMediaEditSource() == MediaEditSource.VIDEO_RINGTONE_EDIT) {
            HiToast.makeHiText(context, context.getResources().getString(R.string.video_ringtone_not_support_max_duration, selectionConfig.getLimitDuration() / 1000),
                    Toast.LENGTH_SHORT).show();
        } else {
            show(context, com.huawei.mediaselector.R.string.ms_toast_video_cannot_exceed_time,
                    ContentUtils.localizeNumber(selectionConfig.getLimitDuration() / 1000));
        }
    }
}
