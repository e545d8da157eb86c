/*
 * Static helpers for story screens. They convert dp to px from a cached display density, and turn
 * gallery selection intents into MediaEntity lists that are checked against size and
 * video-duration limits, with toasts. They also build rounded or play-icon thumbnails for
 * third-party shares, mark comments and likes that belong to a single group, and turn block-list
 * system notices into blacklist entries or account ids to unblock. The only mutable shared state
 * is defaultDisplayDensity: getDefaultDp2Px fills it lazily and setDefaultDisplayDensity can
 * overwrite it. Media selection runs from getGalleryDataSelection through getGalleryData to
 * getAvailableMediaEntities, which measures each entity, classifies it, sums the accepted sizes
 * and may discard the whole selection.
 */
package com.huawei.moments.story.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Size;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ContentUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.hicontacts.activities.PhotoViewActivity;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.model.story.FavortItem;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryMedia;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.util.SelectUtils;
import com.huawei.meetime.hiblacklist.model.SystemNoticeBlackListEntity;
import com.huawei.meetime.model.BlackMemberEntity;
import com.huawei.meetime.platformapi.blackprovider.BlacklistApi;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.constant.IntentExConstant;
import com.huawei.moments.R;
import com.huawei.user.utils.BitmapUtil;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.GalleryDbConstants;
import com.huawei.utils.VideoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * StoryCommonUtils
 */
public class StoryCommonUtils {
    private static final String TAG = StoryCommonUtils.class.getSimpleName();

    private static final float POLICY_NAME_FONT_SIZE = 14;
    private static final String KEY_GUIDE_TIPS_CONTACT_DETAIL_STORY_SHOWN = "guide_tips_contact_detail_story_shown";
    /**
     * Number of layers built by composeImageAndIcon: the shared image underneath and the play icon
     * on top.
     */
    private static final int COMPOSE_IMG_DIMENS = 2;
    /**
     * Extra key under which startUserPhotoView passes the avatar's on-screen Rect to
     * PhotoViewActivity.
     */
    private static final String PHOTO_LOCATION_RECT = "photo_location_rect";
    /**
     * Base file name of the cached share avatar; getDefaultThirdShareAvatarLocalPath appends
     * ".jpg" and places it under the external media directory.
     */
    private static final String DEFAULT_THIRD_SHARE_AVATAR = "Default_Third_Share_Avatar";
    /**
     * Added before truncation in getIntegerPxSize to round to nearest. getDefaultDp2Px also uses
     * it as the threshold below which the cached density counts as not yet set.
     */
    private static final float HALF = 0.5F;
    /**
     * Baseline dpi: a density in dpi divided by this gives the px-per-dp factor, e.g. 480 / 160 =
     * 3.0.
     */
    private static final float STANDARD_DPI = 160.0F;
    private static final int IMAGE_QUALITY = 100;
    /**
     * Length of the int array that getLocationOnScreen fills with the view's x and y.
     */
    private static final int PROFILE_PHOTO_LOCATION_SIZE = 2;
    /**
     * Grid capacity used by getPath2InitialPos: children past index IMG_LIMIT - 1 are never looked
     * up.
     */
    private static final int IMG_LIMIT = 9;

    /**
     * Cached px-per-dp factor shared by every caller of getDefaultDp2Px. It starts at 0, is filled
     * on first use from the device default density, and can be replaced at any time by
     * setDefaultDisplayDensity.
     */
    private static float defaultDisplayDensity;

    /**
     * 第三方分享来源
     */
    public static final String STORY_BEHAVIOR_SELF = "behaviorSelf";

    /**
     * 单条动态总大小上限300M
     */
    public static final long SELECT_LIMIT_TOTAL_IMAGE_SIZE = 300L;

    /**
     * 单个图片大小上限20M
     */
    public static final long SELECT_LIMIT_IMAGE_SIZE = 20L;

    /**
     * 单个GIF大小上限32M
     */
    public static final long SELECT_LIMIT_SIZE = 32L;

    /**
     * 长图单个图片大小上限10M
     */
    public static final long SELECT_LIMIT_LONG_IMAGE_SIZE = 10L;

    /**
     * Private constructor; the class exposes only static members and is never instantiated.
     */
    private StoryCommonUtils() {
    }

    /**
     * 根据dpi获取px值
     *
     * @param dpi dp值
     * @return px值
     */
    public static float getDefaultDp2Px(int dpi) {
        // Any cached value below 0.5 counts as unset, so the first call reads the default display
        // density and caches the factor; 480 dpi gives 3.0.
        if (defaultDisplayDensity < HALF) { // half means 0.5
            defaultDisplayDensity = DensityUtils.getDefaultDisplayDensity() / STANDARD_DPI;
        }
        // The result stays a float and is rounded only by getIntegerPxSize. Example: a factor of
        // 3.0 and 16 dp give 48.0 px.
        return defaultDisplayDensity * dpi;
    }

    /**
     * 获取Integer，px值.
     *
     * @param dpi dpi
     * @return 返回px的值
     */
    public static int getIntegerPxSize(int dpi) {
        // Adding 0.5 and then casting truncates toward zero, which rounds positive values to
        // nearest: 10.4 becomes 10 and 10.6 becomes 11.
        return (int) (getDefaultDp2Px(dpi) + HALF);
    }

    /**
     * 设置内容字号
     *
     * @param textView textView
     */
    public static void initFontSize(@Nullable TextView textView) {
        if (textView == null) {
            return;
        }
        // Only scales of 2 or more change the view; below that it keeps whatever text size it
        // already had, so callers must set the normal size themselves.
        float fontScale = DensityUtils.getFontSizeScale();
        if (fontScale >= 2) { // 字体缩放达到2倍时，固定为28dp
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        }
    }

    /**
     * gallery获取到的是一个包含path list的集合
     *
     * @param intent intent
     * @return MediaEntity
     */
    public static List<MediaEntity> getGalleryData(Intent intent) {
        LogUtils.info(TAG, "getGalleryData");
        List<MediaEntity> mediaEntityList = new ArrayList<>();
        // The first extra carries gallery MediaItem JSON strings. The second extra, carrying
        // MediaEntity JSON, is read only when the first is missing or empty, so the two formats
        // are never merged.
        ArrayList<String> selectList = IntentHelper.getStringArrayListExtra(intent, "selected-media-item-info");
        if (selectList != null && !selectList.isEmpty()) {
            for (int position = 0; position < selectList.size(); position++) {
                // Each string is parsed by setGalleryMediaEntity. Strings whose JSON does not
                // parse are dropped without a log, so the result can be shorter than the extra.
                Optional<String> selectString = CollectionHelper.getValueFromList(selectList, position);
                selectString.ifPresent(s -> setGalleryMediaEntity(mediaEntityList, s));
            }
        } else {
            ArrayList<String> select = IntentHelper.getStringArrayListExtra(intent, "select-item-list");
            if (select != null && !select.isEmpty()) {
                for (int position = 0; position < select.size(); position++) {
                    Optional<String> selectString = CollectionHelper.getValueFromList(select, position);
                    selectString.ifPresent(s -> {
                        // Parsed directly as a MediaEntity, so no orientation swap or duration
                        // scaling is applied, unlike the gallery format above.
                        MediaEntity mediaEntity = JsonUtils.fromJson(s, MediaEntity.class);
                        if (mediaEntity != null) {
                            mediaEntityList.add(mediaEntity);
                        }
                    });
                }
            } else {
                LogUtils.error(TAG, "getGalleryData empty!");
            }
        }

        // Never null: an empty list is returned when neither extra has entries.
        return mediaEntityList;
    }

    /**
     * 获取合规的数据
     *
     * @param context context
     * @param intent    Intent
     * @return 合规的MediaEntity集合
     */
    public static List<MediaEntity> getGalleryDataSelection(@Nullable Context context, @Nullable Intent intent) {
        List<MediaEntity> availableMediaEntities = new ArrayList<>();
        // Null arguments and an invalid context both give an empty list, so callers can treat
        // empty as nothing usable selected.
        if (context == null || intent == null) {
            return availableMediaEntities;
        }

        if (!ActivityHelper.isValidContext(context)) {
            LogUtils.info(TAG, "getGalleryDataSelection error");
            return availableMediaEntities;
        }
        List<MediaEntity> mediaEntities = getGalleryData(intent);
        // Filtering shows its toasts through this context, which is why a valid context is
        // required before this step.
        availableMediaEntities = getAvailableMediaEntities(context, mediaEntities);
        return availableMediaEntities;
    }

    /**
     * Measures each entity, rejects oversize GIFs, ordinary images and long images as well as
     * failing videos, and returns the rest in input order. The three flags only record that a
     * limit was hit at least once, so each warning toast shows at most once per call, not once per
     * item. Limits are decimal megabytes: 20 MB means 20,000,000 bytes.
     */
    @NonNull
    private static List<MediaEntity> getAvailableMediaEntities(Context context, List<MediaEntity> mediaEntities) {
        boolean isValidImage = false;
        boolean isValidLongImage = false;
        boolean isValidGif = false;
        boolean isVideoFile = true;
        // Running byte total of accepted entries only; rejected entries never count toward the 300
        // MB cap.
        long size = 0;
        List<MediaEntity> availableMediaEntities = new ArrayList<>();
        for (MediaEntity mediaEntity : mediaEntities) {
            // Runs before classification so each entity carries its freshly measured width, height
            // and original size when the GIF and long-photo checks read it.
            updateMediaOriginalSize(mediaEntity);
            boolean judge = true;
            boolean isGifFile = CommonUtils.isGifFile(mediaEntity, judge);
            boolean isLongImage = CommonUtils.isLongPhoto(mediaEntity);
            // Branch order matters. A GIF is tested against the 32 MB limit first, and the
            // ordinary-image limit excludes GIFs and long images. Example: a 25 MB GIF that is not
            // a long photo fails all three tests and is accepted by the else branch, while a 25 MB
            // ordinary image of media type 1 is rejected by the second test.
            if (mediaEntity.getSize() > SELECT_LIMIT_SIZE * 1000 * 1000 && isGifFile) {
                isValidGif = true;
            } else if (!isGifFile && !isLongImage && mediaEntity.getSize() > SELECT_LIMIT_IMAGE_SIZE * 1000 * 1000
                && mediaEntity.getMediaType() == 1) {
                isValidImage = true;
            } else if (mediaEntity.getSize() > SELECT_LIMIT_LONG_IMAGE_SIZE * 1000 * 1000
                && mediaEntity.getMediaType() == 1
                && isLongImage) {
                isValidLongImage = true;
            } else {
                // Anything within its limit lands here, including entries whose media type is not
                // 1. Only entries reporting isVideo get the extra validity and duration check.
                isVideoFile = mediaEntity.isVideo();
                if (isVideoFile) {
                    if (!checkIsVideoValid(context, mediaEntity)) {
                        // An invalid video is skipped; later entries are still checked and added
                        // (subject to the total-size check below).
                        continue;
                    }
                }
                // Size is summed and the entry added only after it passes, so the cap check below
                // covers exactly what would be returned.
                size = size + mediaEntity.getSize();
                availableMediaEntities.add(mediaEntity);
            }
        }
        // 不合规的给出提醒
        showInvalidMomentToast(context, isValidImage, isValidGif, isValidLongImage);
        // 对返回的数据进行过滤
        if (size > SELECT_LIMIT_TOTAL_IMAGE_SIZE * 1000 * 1000) {
            // When the accepted total exceeds 300,000,000 bytes, the whole selection is discarded
            // rather than trimmed. This happens after any per-item toasts, so the user can see
            // several messages for one selection.
            Toast.makeText(context, context.getString(
                R.string.mt_discovery_share_not_support_Content_limit,
                SelectUtils.formatSize(SELECT_LIMIT_TOTAL_IMAGE_SIZE)), Toast.LENGTH_SHORT)
                .show();
            availableMediaEntities.clear();
        }
        return availableMediaEntities;
    }

    /**
     * Rejects a video with an empty path, one CommonUtils does not accept as valid, or one
     * VideoUtils does not accept as a story type, showing a corrupted-video toast. Otherwise it
     * enforces the duration cap. Each rejected video shows its own toast, so several bad videos
     * show several toasts.
     */
    private static boolean checkIsVideoValid(Context context, MediaEntity mediaEntity) {
        String mediaPath = mediaEntity.getPath();
        if (TextUtils.isEmpty(mediaPath)
            || !CommonUtils.isValidVideo(mediaPath)
            || !VideoUtils.isValidVideoStoryType(mediaPath)) {
            String videoType = context.getResources().getString(R.string.st_edit_corrupted_video_type);
            Toast.makeText(context, videoType, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Duration is in milliseconds and is compared in whole seconds after integer division, so
        // anything under 31 s passes: 30,999 ms gives 30 and is kept, while 31,000 ms gives 31 and
        // is rejected.
        long maxDurationTime = 30L;
        if (mediaEntity.getDuration() / 1000 >= maxDurationTime + 1) {
            Resources resources = context.getResources();
            int msgVideoDurationExceed = R.plurals.msg_video_duration_exceed;
            // The cap serves both as the plural quantity that picks the message form and,
            // localized, as the number shown in it.
            String quantityString =
                resources.getQuantityString(msgVideoDurationExceed, (int) maxDurationTime,
                    ContentUtils.localizeNumber(maxDurationTime));
            Toast.makeText(context, quantityString, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Re-measures the entity from its media: types 3 and 6 go through the video size reader and
     * all others through the image size reader. An invalid size leaves the entity's existing
     * width, height and original size untouched.
     */
    private static void updateMediaOriginalSize(MediaEntity mediaEntity) {
        Size originalSize = null;
        if (mediaEntity.getMediaType() == 3
                || mediaEntity.getMediaType() == 6) {
            originalSize = VideoUtils.getVideoSize(mediaEntity);
        } else {
            originalSize = CaptureUtils.getImageSize(mediaEntity);
        }
        if (!CommonUtils.isValidSize(originalSize)) {
            return;
        }
        int width = originalSize.getWidth();
        int height = originalSize.getHeight();
        mediaEntity.setWidth(width);
        mediaEntity.setHeight(height);
        mediaEntity.setOriginalSize(originalSize);
    }

    /**
     * Shows one toast per limit that was hit, each naming its limit formatted by
     * SelectUtils.formatSize; a mixed selection can show up to three.
     */
    private static void showInvalidMomentToast(Context context, boolean isValidImage, boolean isValidGif,
        boolean isLongImage) {
        if (isValidImage) {
            Toast.makeText(context, context.getString(
                R.string.msg_image_size_exceed,
                SelectUtils.formatSize(SELECT_LIMIT_IMAGE_SIZE)), Toast.LENGTH_SHORT)
                .show();
        }
        if (isLongImage) {
            Toast.makeText(context, context.getString(
                R.string.msg_long_image_limit_error,
                SelectUtils.formatSize(SELECT_LIMIT_LONG_IMAGE_SIZE)), Toast.LENGTH_SHORT)
                .show();
        }
        if (isValidGif) {
            Toast.makeText(context, context.getString(
                R.string.mt_media_gif_limit_size,
                SelectUtils.formatSize(SELECT_LIMIT_SIZE)), Toast.LENGTH_SHORT)
                .show();
        }
    }

    /**
     * Converts one gallery MediaItem JSON string into a MediaEntity and appends it; unparsable
     * strings add nothing. The media type is set to 3 for videos and 1 otherwise. The item's
     * duration is multiplied by 1000 before storing, replacing the unscaled value the builder set.
     */
    private static void setGalleryMediaEntity(List<MediaEntity> mediaEntityList, String selectString) {
        GalleryDbConstants.MediaItem mediaItem = JsonUtils.fromJson(selectString, GalleryDbConstants.MediaItem.class);
        if (mediaItem != null) {
            MediaEntity mediaEntity =
                new MediaEntity.Builder().id(mediaItem.getId()).isVideo(mediaItem.isVideo())
                    .path(mediaItem.getFilePath())
                    .mimeType(mediaItem.getMimeType())
                    .duration(mediaItem.getDuration())
                    .size(mediaItem.getLength())
                    .build();
            mediaEntity.setMediaType(mediaItem.isVideo() ? 3 : 1);
            mediaEntity.setDuration(mediaItem.getDuration() * 1000);
            int orientation = mediaItem.getOrientation();
            int width = mediaItem.getWidth();
            int height = mediaItem.getHeight();
            // Rotated items swap dimensions: a 1920 x 1080 item with orientation 90 or 270 is
            // stored as width 1080, height 1920. Any other orientation value, including unexpected
            // ones, keeps them as they are.
            switch (orientation) {
                case 90:
                case 270:
                    mediaEntity.setHeight(width);
                    mediaEntity.setWidth(height);
                    break;
                case 0:
                case 180:
                default:
                    mediaEntity.setHeight(height);
                    mediaEntity.setWidth(width);
                    break;
            }
            // Added only after its dimensions are set, so every entry from this format carries
            // orientation-corrected size.
            mediaEntityList.add(mediaEntity);
        }
    }

    /**
     * 根据本地图片路径构造媒体列表
     *
     * @param imagePath 图片路径
     * @return 媒体列表
     */
    public static List<MediaEntity> getMediaList(String imagePath) {
        // An empty path gives an empty list; otherwise the list holds exactly one image entity.
        List<MediaEntity> mediaEntityList = new ArrayList<>(0);
        if (TextUtils.isEmpty(imagePath)) {
            return mediaEntityList;
        }
        // The id is derived by NumericUtils from the file Uri built from the path.
        long mediaId = NumericUtils.formatUriToLong(Uri.fromFile(new File(imagePath)));
        MediaEntity mediaEntity = new MediaEntity.Builder().build();
        setImageInfo(imagePath, mediaEntity);
        // The JPEG mime type and media type 1 are set whatever the file's real format is.
        mediaEntity.setMimeType("image/jpeg");
        mediaEntity.setMediaType(1);
        mediaEntity.setId(mediaId);
        mediaEntityList.add(mediaEntity);
        return mediaEntityList;
    }

    /**
     * Decodes the full bitmap only to read its dimensions. If decoding fails, width and height
     * stay unset, but path and file size are still filled.
     */
    private static void setImageInfo(String imagePath, MediaEntity mediaEntity) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            mediaEntity.setHeight(bitmap.getHeight());
            mediaEntity.setWidth(width);
        }
        mediaEntity.setPath(imagePath);
        mediaEntity.setSize(FileUtils.getFileSize(imagePath));
    }

    /**
     * 是否是单图且含文本的动态
     *
     * @param mediaList 图片集合
     * @return 判断结果
     */
    public static boolean isImageNoteDynamics(List<StoryMedia> mediaList) {
        // Null or empty lists give false. Otherwise the first non-null media with non-empty notes
        // makes the result true; how many media the list holds plays no part.
        if (mediaList == null || mediaList.isEmpty()) {
            return false;
        }

        for (StoryMedia media : mediaList) {
            if (media == null) {
                continue;
            }

            if (!TextUtils.isEmpty(media.getNotes())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断是不是第三方分享
     *
     * @param type type
     * @return true标识是第三方分享来的动态
     */
    public static boolean isThirdAppShare(int type) {
        // True for exactly five story types (web, product, music, quick video and long video
        // shares); every other index gives false.
        boolean isMusicShare = (type == MtStoryType.SHARE_WEB.getIndex()) || (type == MtStoryType.SHARE_PRODUCT.getIndex());
        boolean isMediaShare = (type == MtStoryType.SHARE_MUSIC.getIndex())
            || (type == MtStoryType.SHARE_QUICK_VIDEO.getIndex())
            || (type == MtStoryType.SHARE_LONG_VIDEO.getIndex());
        return isMusicShare || isMediaShare;
    }

    /**
     * show image in dest imageview with round corner and icon
     *
     * @param context   context
     * @param destView  dest imageview
     * @param imagePath image path
     */
    public static void showMediaImage(@Nullable Context context, @Nullable ImageView destView, String imagePath) {
        // Does nothing, without logging, for a null context or view or for a path CommonUtils does
        // not accept as local.
        if (context == null || !CommonUtils.isValidLocalPath(imagePath) || destView == null) {
            return;
        }

        Resources res = context.getResources();
        // The play icon is layered over the image, and setCornerRadiusDrawable then flattens the
        // combined drawable into one rounded bitmap.
        Drawable composeDrawable = composeImageAndIcon(context, imagePath,
                res.getDrawable(R.drawable.mt_third_app_media_play, null));
        setCornerRadiusDrawable(context, destView, composeDrawable);
    }

    /**
     * 设置第三方分享的缩略图
     *
     * @param context    context
     * @param image      下载后的路径
     * @param behavior   behavior
     * @param commentImg commentImg
     */
    public static void initThirdAppShareThumb(@Nullable Context context, String image,
        int behavior, ImageView commentImg) {
        if (context == null || TextUtils.isEmpty(image) || commentImg == null) {
            return;
        }
        // Music, quick video and long video shares get the play icon; web, product and any other
        // behavior show the plain image.
        boolean mediaShare = behavior == MtStoryType.SHARE_QUICK_VIDEO.getIndex()
                || behavior == MtStoryType.SHARE_MUSIC.getIndex()
                || behavior == MtStoryType.SHARE_LONG_VIDEO.getIndex();
        if (mediaShare) {
            // 音视频分享，需要添加播放图标
            showMediaImage(context, commentImg, image);
        } else {
            // createFromPath returns null for an unreadable file; setCornerRadiusDrawable then
            // returns without changing the view.
            Drawable imageDrawable = Drawable.createFromPath(image);
            setCornerRadiusDrawable(context, commentImg, imageDrawable);
        }
    }

    /**
     * 为第三方分享的图片添加居中播放按钮图标
     *
     * @param context         context
     * @param defaultDrawable mt_third_app_media_play 默认drawable
     * @param imagePath       第三方分享图片本地地址
     * @return 添加播放按钮后的图片
     */
    public static Drawable composeImageAndIcon(@Nullable Context context, String imagePath,
        Drawable defaultDrawable) {
        // Falls back to the plain icon when the context is null, the path is not local, or the
        // image cannot be decoded, so the caller always gets a drawable unless the icon itself was
        // null.
        if (context == null || !CommonUtils.isValidLocalPath(imagePath) || defaultDrawable == null) {
            return defaultDrawable;
        }

        Drawable thirdAppImageDrawable = Drawable.createFromPath(imagePath);
        if (thirdAppImageDrawable == null) {
            return defaultDrawable;
        }
        // Layer 0 fills the whole bounds, and layer 1 is inset by the same amount on all four
        // sides, which centers the icon and sizes it to what remains. Example: with 120 px bounds
        // and a 40 px inset, the icon covers the central 40 x 40 px.
        Drawable[] layers = new Drawable[COMPOSE_IMG_DIMENS];
        layers[0] = thirdAppImageDrawable;
        layers[1] = defaultDrawable;
        // The inset is read as float pixels and converted to int through NumericUtils.
        int insetDis = NumericUtils.convertFloatToInt(
            context.getResources().getDimension(R.dimen.mt_share_music_card_play_diff));
        LayerDrawable composeDrawable = new LayerDrawable(layers);
        composeDrawable.setLayerInset(0, 0, 0, 0, 0);
        composeDrawable.setLayerInset(1, insetDis, insetDis, insetDis, insetDis);
        return composeDrawable;
    }

    /**
     * 根据默认圆角尺寸生成圆角Drawable并设置给imageView
     *
     * @param context      context
     * @param imageView    一般是第三方分享的缩略图
     * @param defaultImage 默认图
     */
    public static void setCornerRadiusDrawable(@Nullable Context context, @Nullable ImageView imageView,
        Drawable defaultImage) {
        if (context == null || imageView == null || defaultImage == null) {
            return;
        }

        // The drawable is rasterized first because RoundedBitmapDrawable clips a bitmap; a failed
        // conversion leaves the view untouched.
        Optional<Bitmap> defaultOptional = BitmapUtil.drawableToBitmap(context.getResources(), defaultImage);
        Bitmap imageBitmap = defaultOptional.orElse(null);
        if (imageBitmap == null) {
            return;
        }
        RoundedBitmapDrawable imageDrawable =
            RoundedBitmapDrawableFactory.create(context.getResources(), imageBitmap);
        // The radius comes from a dimension resource in pixels and applies equally to all four
        // corners.
        imageDrawable.setCornerRadius(context.getResources()
            .getDimensionPixelSize(R.dimen.emui_dimens_default_start));
        imageView.setImageDrawable(imageDrawable);
    }

    /**
     * init share music view
     *
     * @param context       context
     * @param shareTitle    share title
     * @param shareContent  share content
     * @param from          testContent
     */
    public static void initShareMusicView(@Nullable Context context, @Nullable TextView shareTitle,
        @Nullable TextView shareContent, String from) {
        // Makes the content line visible with the given text and limits the title to one line
        // before adjusting margins.
        if (context == null || shareTitle == null || shareContent == null) {
            return;
        }
        shareContent.setVisibility(View.VISIBLE);
        shareContent.setText(from);
        shareTitle.setMaxLines(1);
        float fontSizeScale = DensityUtils.getFontSizeScale();
        // The spacing starts from a dimension resource passed through DensityUtils.dp2px.
        int marginTop = DensityUtils.dp2px(context,
            context.getResources().getDimension(R.dimen.mt_share_music_card_text_distance));
        // With a font scale above 1.0, the title's top margin and the content's bottom margin
        // become 0; the 1 dp gap between title and content is kept in both cases.
        int textDistance = fontSizeScale > 1.0f
            ? 0
            : marginTop;
        // 字体放大时，不再保留上下间距
        if (shareTitle.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) shareTitle.getLayoutParams();
            params.setMargins(0, textDistance,
                0,
                DensityUtils.dp2px(context, 1.0F));
            shareTitle.setLayoutParams(params);
        }
        if (shareContent.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) shareContent.getLayoutParams();
            params.setMargins(0,
                DensityUtils.dp2px(context, 1.0F),
                0, textDistance);
            shareContent.setLayoutParams(params);
        }
    }

    /**
     * Builds a new Paint from a font family name in normal style. textSIze is in pixels, as
     * Paint.setTextSize expects, and each call allocates a fresh Paint.
     */
    public static Paint getPaint(String typeface, float textSIze) {
        Paint paint = new Paint();
        Typeface typefaceValue = Typeface.create(typeface, Typeface.NORMAL);
        paint.setTypeface(typefaceValue);
        paint.setTextSize(textSIze);
        return paint;
    }

    /**
     * 获取text宽度
     *
     * @param paint paint
     * @param str   str
     * @return value
     */
    public static int getTextWidthInCustomPaint(@Nullable Paint paint, @Nullable String str) {
        // A null paint, or a null or empty string, gives 0.
        int textWidth = 0;
        if (paint == null) {
            return textWidth;
        }
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            // Each character's width is rounded up before summing, so the total can exceed the
            // unrounded sum: widths 5.2 and 6.1 give 6 + 7 = 13 rather than 11.3.
            paint.getTextWidths(str, widths);

            for (int j = 0; j < len; j++) {
                textWidth += (int) Math.ceil(widths[j]);
            }
        }
        return textWidth;
    }

    /**
     * 处理只属于目标分组的评论和点赞的展示方式
     *
     * @param groupId 目标分组id
     * @param selfId  自己的id
     * @param detail  detail
     */
    public static void processCommentAndFavortHowToShow(
        String groupId, String selfId, StoryItem detail) {
        // After this check, the story's user and its comment and like lists are dereferenced
        // directly, so they must be non-null.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(selfId) || detail == null) {
            return;
        }

        List<CommentItem> comments = detail.getComments();
        List<FavortItem> favorters = detail.getFavorters();
        for (CommentItem item : comments) {
            if (item == null) {
                continue;
            }
            // Passing an empty group id makes the helper return the item's own group id list.
            List<String> groupIdList = getCommentGroupIdList(item, "");
            // Only items shared to this one group alone qualify: [g1] with groupId g1 matches,
            // [g1, g2] does not. If the story belongs to selfId, the item is flagged invalid;
            // otherwise it is flagged as shown only to the current user.
            if (groupIdList.contains(groupId) && groupIdList.size() == 1) {
                if (selfId.equals(detail.getUser().getId())) {
                    item.setInvalidFlag(true);
                } else {
                    item.setOnlyShowToMySelf(true);
                }
            }
        }

        // 点赞
        for (FavortItem item : favorters) {
            if (item == null) {
                continue;
            }
            // Likes follow the same single-group rule and flags as comments above.
            List<String> favortGroupIdList = getFavortGroupIdList(item, "");
            if (favortGroupIdList.contains(groupId) && favortGroupIdList.size() == 1) {
                if (selfId.equals(detail.getUser().getId())) {
                    item.setInvalidFlag(true);
                } else {
                    item.setOnlyShowToMySelf(true);
                }
            }
        }
    }

    /**
     * With an empty groupId, returns whatever the item's getGroupIdList returns; otherwise returns
     * a new one-element list holding groupId. A null item gives a new empty list.
     */
    private static List<String> getCommentGroupIdList(CommentItem item, String groupId) {
        if (item == null) {
            return new ArrayList<String>();
        }
        List<String> groupIdList = new ArrayList<>();
        if (TextUtils.isEmpty(groupId)) {
            groupIdList = item.getGroupIdList();
        } else {
            groupIdList.add(groupId);
        }
        return groupIdList;
    }

    /**
     * Same selection as getCommentGroupIdList, applied to a like item.
     */
    private static List<String> getFavortGroupIdList(FavortItem item, String groupId) {
        if (item == null) {
            return new ArrayList<String>();
        }
        List<String> groupIdList = new ArrayList<>();
        if (TextUtils.isEmpty(groupId)) {
            groupIdList = item.getGroupIdList();
        } else {
            groupIdList.add(groupId);
        }
        return groupIdList;
    }

    /**
     * 跳转到联系人大卡
     *
     * @param id        照片详情页照片主人的id
     * @param context   context
     * @param refer     refer
     * @param locSource locSource
     */
    public static void gotoUserDetailPage(String id, @Nullable Context context, String refer, String locSource) {
        // A null context or empty id is ignored without logging; otherwise the call is delegated
        // unchanged to AccountUtils.
        if (context == null || TextUtils.isEmpty(id)) {
            return;
        }
        AccountUtils.gotoContactDetailPage(id, context, refer, locSource);
    }

    /**
     * 获取保存在默认public目录的default_share_avatar路径，若本地文件存在，直接返回该路径。
     * 不存在则从Resource获取bitmap保存到默认路径
     *
     * @param context  context
     * @param drawable 要存储bitmap文件drawable
     * @return 默认本地路径
     */
    public static String saveDefaultThirdShareAvatar2Local(Context context, Drawable drawable) {
        // Returns the cached avatar path, writing the drawable there as a JPEG only when no file
        // exists yet. An empty string signals any failure, including a denied permission, an
        // uncreatable directory, a failed rasterization or an unopenable file.
        if (context == null || drawable == null) {
            LogUtils.info(TAG, "saveDefaultThirdShareAvatar2Local: context or drawable is null.");
            return "";
        }
        String thirdShareFilePath = getDefaultThirdShareAvatarLocalPath();
        if (TextUtils.isEmpty(thirdShareFilePath)) {
            return thirdShareFilePath;
        }
        File file = new File(thirdShareFilePath);
        // An existing file is reused as is, so a different drawable passed later never replaces
        // it.
        if (file.exists()) {
            return thirdShareFilePath;
        }
        Optional<Bitmap> shareOptional = BitmapUtil.drawableToBitmap(context.getResources(), drawable);
        Bitmap savedBitmap = shareOptional.orElse(null);
        if (savedBitmap == null) {
            return "";
        }
        // The stream is closed in finally on every path; a failure to close is only logged, and
        // the path is still returned.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(thirdShareFilePath);
            // The JPEG is written at quality 100. If opening the stream fails, an empty string is
            // returned.
            savedBitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, out);
        } catch (FileNotFoundException e) {
            LogUtils.error(TAG, "saveImage2Local, FileNotFoundException");
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtils.error(TAG, "saveImage2Local, close stream IOException");
                }
            }
        }
        LogUtils.info(TAG, "path:" + thirdShareFilePath);
        return thirdShareFilePath;
    }

    /**
     * Builds the avatar path under external storage, creating the directory when needed. It
     * returns an empty string when the permission check fails or the directory cannot be created.
     * The permission is checked against the application context from AppHolder, not a
     * caller-supplied context.
     */
    private static String getDefaultThirdShareAvatarLocalPath() {
        boolean permission = PermissionManager.getInstance(AppHolder.getInstance().getContext())
            .checkRelationPermission(PermissionContactsUtil.BROWSER_REQUEST_PERMISSIONS);
        if (!permission) {
            return "";
        }
        String avatarDirPath = Environment.getExternalStorageDirectory().getPath()
            + File.separator + CaptureUtils.MEDIA_SAVE_RELATIVE_PATH;
        File dir = new File(avatarDirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.error(TAG, "cannot create dir path");
            return "";
        }
        return avatarDirPath + File.separator + DEFAULT_THIRD_SHARE_AVATAR + ".jpg";
    }

    /**
     * 初始化Glide的居中裁剪和圆角配置
     *
     * @param requestOptions requestOptions
     * @param context        context
     * @param radiusId       圆角尺寸资源id
     * @param isMedia        是否只圆角上方两个角
     */
    public static void initRequestOptions(@Nullable RequestOptions requestOptions,
        @Nullable Context context, int radiusId, boolean isMedia) {
        // Both branches apply CenterCrop before the corner transform, so corners are rounded on
        // the cropped image; they differ only in which corners setRoundCorner enables.
        if (context == null || requestOptions == null) {
            return;
        }
        GlideTransformItem glideTransformItem = new GlideTransformItem();
        glideTransformItem.setContext(context);
        glideTransformItem.setTransformType(1001);
        // The radius resource is resolved to whole pixels before it is handed to the transform.
        glideTransformItem.setRadius(
            context.getResources().getDimensionPixelSize(radiusId));
        GlideCornerTransform glideCornerTransform = new GlideCornerTransform(glideTransformItem);
        if (isMedia) {
            glideCornerTransform.setRoundCorner(true, true, false, false);
            requestOptions.transform(new CenterCrop(), glideCornerTransform);
        } else {
            glideCornerTransform.setRoundCorner(true, true, true, true);
            requestOptions.transform(new CenterCrop(), glideCornerTransform);
        }
    }

    /**
     * 转换成带千位分隔符的字符串
     *
     * @param num num
     * @return optional
     */
    public static Optional<String> getFormatNumber(long num) {
        if (TextUtils.isEmpty(String.valueOf(num))) {
            return Optional.empty();
        }

        // Grouping follows the default locale's NumberFormat: 1234567 becomes 1,234,567 in an
        // English locale, with other separators elsewhere.
        NumberFormat numberFormat = NumberFormat.getInstance();
        String numFormat = numberFormat.format(num);

        return Optional.of(numFormat);
    }

    /**
     * 判断是否看过蓝点
     *
     * @param context context
     * @return flag
     */
    public static boolean isContactDetailStoryTipShown(@Nullable Context context) {
        // A null context reads as not shown.
        if (context == null) {
            return false;
        }
        SharedPreferences sp = getDefaultSpDev(context);
        return sp.getBoolean(KEY_GUIDE_TIPS_CONTACT_DETAIL_STORY_SHOWN, false);
    }

    private static SharedPreferences getDefaultSpDev(Context context) {
        // Device-protected storage keeps the flag readable before the user unlocks the device.
        // Reads and writes both go through this helper, so they share one preferences file.
        return PreferenceManager.getDefaultSharedPreferences(context.createDeviceProtectedStorageContext());
    }

    /**
     * 标记蓝点看过
     *
     * @param context context
     */
    public static void markStoryTip(@Nullable Context context) {
        if (context == null) {
            return;
        }
        // commit writes synchronously; nothing in this class ever sets the flag back to false.
        getDefaultSpDev(context).edit()
            .putBoolean(KEY_GUIDE_TIPS_CONTACT_DETAIL_STORY_SHOWN, true)
            .commit();
    }

    /**
     * 从动态的分组列表中删除指定分组
     *
     * @param detail        当前动态数据
     * @param globalGroupId 分组id
     */
    public static void removeGroupId(StoryItem detail, String globalGroupId) {
        if (detail == null || TextUtils.isEmpty(globalGroupId)) {
            return;
        }

        // The group list must be non-null and modifiable, and its entries non-null, since matches
        // are removed in place.
        List<Group> groupList = detail.getGroupList();
        int index = 0;
        while (index < groupList.size()) {
            // The index is not advanced after a removal, because the next element shifts into the
            // same slot: removing A from [A, A, B] takes two removals at index 0 before B is
            // checked.
            if (globalGroupId.equals(groupList.get(index).getGlobalGroupId())) {
                groupList.remove(index);
                continue;
            }
            index++;
        }
    }

    /**
     * 获取item的所有父容器的位置集合
     *
     * @param mediaData        资源文件集合
     * @param nineImageLayout  容器
     * @param isEditMode       是否为编辑态
     * @param isPrivateAccount 是否是私密账号
     * @return 位置集合
     */
    public static Map<String, Rect> getPath2InitialPos(List<MediaEntity> mediaData, RecyclerView nineImageLayout,
        boolean isEditMode, boolean isPrivateAccount) {
        // Maps each media id to the on-screen Rect of its grid cell, computed by UiUtils with the
        // private-account flag. When media ids repeat, the last rect wins.
        Map<String, Rect> path2InitialPos = new HashMap<>();
        if (mediaData == null || nineImageLayout == null) {
            return path2InitialPos;
        }
        Rect viewPos = new Rect();
        int childCount = mediaData.size();
        // Outside edit mode, grid children are measured directly. For an index past IMG_LIMIT - 1
        // no lookup happens, and the entry reuses the rect measured at index IMG_LIMIT - 1.
        if (!isEditMode) {
            for (int index = 0; index < childCount; index++) {
                if (index < IMG_LIMIT - 1) {
                    viewPos = UiUtils.getLocation(nineImageLayout.getChildAt(index), isPrivateAccount);
                } else if (index == IMG_LIMIT - 1) {
                    viewPos = UiUtils.getLocation(nineImageLayout.getChildAt(index), isPrivateAccount);
                }
                path2InitialPos.put(mediaData.get(index).getMediaId(), viewPos);
            }
        } else {
            // In edit mode, each child is searched for its image view, and a missing child maps to
            // null.
            for (int index = 0; index < childCount; index++) {
                View child = nineImageLayout.getChildAt(index);
                ImageView photoRootView = child != null
                    ? child.findViewById(R.id.edit_graphic_item_image)
                    : null;
                viewPos = child != null ? UiUtils.getLocation(photoRootView, isPrivateAccount) : null;
                path2InitialPos.put(mediaData.get(index).getMediaId(), viewPos);
            }
        }
        return path2InitialPos;
    }

    /**
     * 跳转照片详情.
     *
     * @param context      上下文
     * @param photoIcon    头像控件
     * @param profilePhoto 头像路径
     * @param activity     activity
     */
    public static void startUserPhotoView(Context context, ImageView photoIcon, String profilePhoto,
        FragmentActivity activity) {
        if (context == null) {
            LogUtils.error(TAG, "startUserPhotoView: context is null");
            return;
        }
        // A null view or activity is logged and nothing is started.
        if (photoIcon == null || activity == null) {
            LogUtils.error(TAG, "startUserPhotoView: parameter is invalid");
            return;
        }
        // 获取头像位置信息
        int[] location = new int[PROFILE_PHOTO_LOCATION_SIZE];
        photoIcon.getLocationOnScreen(location);
        Rect photoRect = new Rect();
        // The rect is the view's screen position shrunk by its padding, i.e. the image content
        // area. A view at (100, 200), sized 96 x 96 with padding 8, gives left 108, top 208, right
        // 188, bottom 288.
        photoRect.left = location[0] + photoIcon.getPaddingLeft();
        photoRect.top = location[1] + photoIcon.getPaddingTop();
        photoRect.right = location[0] + photoIcon.getWidth() - photoIcon.getPaddingRight();
        photoRect.bottom = location[1] + photoIcon.getHeight() - photoIcon.getPaddingBottom();

        Intent intent = new Intent();
        intent.setClass(context, PhotoViewActivity.class);
        IntentExApi.create().addHwFlags(intent, IntentExConstant.FLAG_HW_INTENT_TO_STRING_SAFELY);
        // Without a photo path, no data Uri is set; the intent still carries the rect.
        if (!TextUtils.isEmpty(profilePhoto)) {
            intent.setData(Uri.parse(profilePhoto));
        }
        intent.putExtra(PHOTO_LOCATION_RECT, photoRect);
        ActivityHelper.startActivity(context, intent);
        // Zero animation resources suppress the default activity transition; the call follows
        // startActivity so it applies to that launch.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 将系统通知消息中的block内容转换为block关系集
     *
     * @param blockEntity   block系统通知消息体
     * @param ownerAccounId 当前用户id
     * @return block关系集
     */
    public static List<BlackMemberEntity> getBlockEntityList(SystemNoticeBlackListEntity blockEntity,
        String ownerAccounId) {
        // A null entity or an empty owner id gives an empty list, as does an unknown event type
        // below.
        if (blockEntity == null || TextUtils.isEmpty(ownerAccounId)) {
            LogUtils.info(TAG, "blockListEntityor ownAccountId is empty, return empty blockList");
            return new ArrayList<>();
        }
        List<BlackMemberEntity> blackMemberEntityList;
        // BLOCK_LIST_UPDATE yields one relationship 0 entry per pushed account;
        // BE_BLOCKED_LIST_UPDATE yields a single relationship 1 entry for the notice's own
        // account.
        switch (blockEntity.getEventType()) {
            case "BLOCK_LIST_UPDATE":
                blackMemberEntityList = getBlockMemberList(blockEntity, ownerAccounId);
                break;
            case "BE_BLOCKED_LIST_UPDATE":
                blackMemberEntityList = getBeenBlockedMemberList(blockEntity, ownerAccounId);
                break;
            default:
                blackMemberEntityList = new ArrayList<>();
                LogUtils.error(TAG, "add block list sys notify eventType is invalid");
                break;
        }
        return blackMemberEntityList;
    }

    /**
     * 解析system notify里的 unblock 相关数据，用于解除block删除黑名单
     *
     * @param systemNoticeBlockListEntity system notify上服务器推送的数据
     * @param ownerAccountId              我的id
     * @return unblock关系集
     */
    public static List<String> getUnBlockAccountList(SystemNoticeBlackListEntity systemNoticeBlockListEntity,
        String ownerAccountId) {
        List<String> unblockAccountIdList = new ArrayList<>();
        if (systemNoticeBlockListEntity == null || TextUtils.isEmpty(ownerAccountId)) {
            LogUtils.error(TAG, "getUnBlockAccountList: blickListEntity or ownAccountId is null.");
            return unblockAccountIdList;
        }
        // For BLOCK_LIST_UPDATE, the result is the pushed account ids not held in the local
        // relationship 1 list. For BE_BLOCKED_LIST_UPDATE, it is the notice's account unless the
        // local relationship 0 list holds it.
        switch (systemNoticeBlockListEntity.getEventType()) {
            case "BLOCK_LIST_UPDATE":
                if (systemNoticeBlockListEntity.getAccountInfoList() == null) {
                    LogUtils.error(TAG, "sys notify unblockList is null.");
                    return unblockAccountIdList;
                }
                filterValidDataFromBlockList(systemNoticeBlockListEntity, unblockAccountIdList, ownerAccountId);
                break;
            case "BE_BLOCKED_LIST_UPDATE":
                filterValidDataFromBeenBlockedList(systemNoticeBlockListEntity, unblockAccountIdList, ownerAccountId);
                break;
            default:
                LogUtils.info(TAG, "delete blacklist sys notify eventType is invalid");
                break;
        }
        return unblockAccountIdList;
    }

    /**
     * Queries the local blacklist once for relationship 1, then keeps each pushed account id only
     * if no local entry has the same blocked account id. Example: pushed [a, b] with a stored
     * locally yields [b]. Results are written into the caller's list.
     */
    private static void filterValidDataFromBlockList(SystemNoticeBlackListEntity systemNoticeBlockListEntity,
        List<String> unblockAccountIdList, String ownerAccountId) {
        List<BlackMemberEntity> localBlockedAccounts = BlacklistApi.queryBlackListByRelation(ownerAccountId,
            1
        );
        // 加入推送的账号，并剔除本地关系中已存在的账号
        for (SystemNoticeBlackListEntity.ContactInfo accountInfo : systemNoticeBlockListEntity.getAccountInfoList()) {
            if (accountInfo == null || TextUtils.isEmpty(accountInfo.getAccountId())) {
                continue;
            }
            // Each valid id is added first and removed below when found locally; null infos and
            // empty ids are skipped.
            unblockAccountIdList.add(accountInfo.getAccountId());
            if (CollectionHelper.isEmpty(localBlockedAccounts)) {
                continue;
            }
            for (BlackMemberEntity entity : localBlockedAccounts) {
                if (entity == null) {
                    continue;
                }
                String blockedAccountId = entity.getBlockedAccountId();
                if (TextUtils.equals(accountInfo.getAccountId(), blockedAccountId)) {
                    unblockAccountIdList.remove(accountInfo.getAccountId());
                }
            }
        }
    }

    /**
     * Adds the notice's account first, then removes it if the local relationship 0 list has an
     * entry with the same blocked account id; local entries with empty ids are skipped.
     */
    private static void filterValidDataFromBeenBlockedList(SystemNoticeBlackListEntity systemNoticeBlockListEntity,
        List<String> unblockAccountIdList, String ownerAccountId) {
        String accountId = systemNoticeBlockListEntity.getAccount();
        unblockAccountIdList.add(accountId);
        List<BlackMemberEntity> localBeenBlocked = BlacklistApi.queryBlackListByRelation(ownerAccountId,
            0
        );
        if (CollectionHelper.isEmpty(localBeenBlocked)) {
            return;
        }
        for (BlackMemberEntity entity : localBeenBlocked) {
            if (entity == null || TextUtils.isEmpty(entity.getBlockedAccountId())) {
                continue;
            }
            String localAccountId = entity.getBlockedAccountId();
            if (TextUtils.equals(systemNoticeBlockListEntity.getAccount(), localAccountId)) {
                unblockAccountIdList.remove(systemNoticeBlockListEntity.getAccount());
            }
        }
    }

    /**
     * Builds the single relationship 1 entry for the account named by the notice; an empty account
     * gives an empty list.
     */
    private static List<BlackMemberEntity> getBeenBlockedMemberList(SystemNoticeBlackListEntity blockEntity,
        String ownerAccounId) {
        List<BlackMemberEntity> blackMemberEntityList = new ArrayList<>();
        String account = blockEntity.getAccount();
        if (TextUtils.isEmpty(account)) {
            LogUtils.error(TAG, "blockEntity account is empty");
            return blackMemberEntityList;
        }
        BlackMemberEntity blackMember = new BlackMemberEntity.Builder()
            .ownerAccountId(ownerAccounId)
            .blockedAccountId(blockEntity.getAccount())
            .relationShip(1)
            .build();
        blackMemberEntityList.add(blackMember);
        return blackMemberEntityList;
    }

    /**
     * Builds one relationship 0 entry, owned by ownerAccounId, for each pushed account with a
     * non-empty id; a null account list gives an empty list.
     */
    private static List<BlackMemberEntity> getBlockMemberList(SystemNoticeBlackListEntity blockEntity,
        String ownerAccounId) {
        List<BlackMemberEntity> blackMemberEntityList = new ArrayList<>();
        if (blockEntity.getAccountInfoList() == null) {
            LogUtils.error(TAG, "sys notify blackList is null.");
            return blackMemberEntityList;
        }
        for (SystemNoticeBlackListEntity.ContactInfo info : blockEntity.getAccountInfoList()) {
            if (TextUtils.isEmpty(info.getAccountId())) {
                continue;
            }
            BlackMemberEntity blackMember = new BlackMemberEntity.Builder()
                .ownerAccountId(ownerAccounId)
                .blockedAccountId(info.getAccountId())
                .relationShip(0)
                .build();
            blackMemberEntityList.add(blackMember);
        }
        return blackMemberEntityList;
    }

    /**
     * 根据深色模式设置状态栏图标颜色
     *
     * @param activity activity
     */
    public static void setSystemUiColor(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        // Starts from the current flags and flips only the light-status-bar bit, so all other
        // system UI flags are kept.
        int flag = decorView.getSystemUiVisibility();
        boolean isNightMode = (activity.getResources().getConfiguration().uiMode
            & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        // Night mode clears the bit so status bar icons draw light; otherwise the bit is set so
        // they draw dark.
        if (isNightMode) {
            flag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // Setting the flags on the decor view applies them to the whole window.
        decorView.setSystemUiVisibility(flag);
    }

    /**
     * set default display density
     *
     * @param density default display density
     */
    public static void setDefaultDisplayDensity(int density) {
        // Converts the dpi to a scale factor by dividing by 160. A factor of 0.5 or more is then
        // used directly in getDefaultDp2Px.
        defaultDisplayDensity = density / STANDARD_DPI;
    }
}
