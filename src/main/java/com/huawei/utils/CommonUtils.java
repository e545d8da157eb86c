/*
 * Static helpers shared by media picking, preview and story posting: they validate local paths,
 * images, GIFs and videos, classify photos as long or normal against the screen, and load images
 * through Glide or into zoomable drawee views. The loaders chain together: public entry points
 * check context, path and view, classify the image with getPhotoType, then send long photos below
 * FILE_LIMIT to cache-free bitmap loads and everything else to loadCommon. Shared state is a
 * lazily created media manager, guarded by a synchronized getter, and a flag that
 * initCassMetaVersion must set before isMeeTimeCassEnable reports it. Other helpers read intent
 * extras, build capture and selection configs, launch the picker, editor and video player, check
 * free storage and call state, and keep a few booleans in a private preferences file.
 */
package com.huawei.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.Size;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.AudioFocusManager;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.capture.CaptureConfig;
import com.huawei.capture.CaptureConstant;
import com.huawei.himsg.utils.MediaManagerImpl;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaeffect.util.MsgSharedPreferencesUtils;
import com.huawei.mediaselector.MediaSelector;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.GalleryData;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.mediaselector.util.SelectUtils;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.os.UserHandleApi;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.meetime.vendor.constant.IntentExConstant;
import com.huawei.preview.zoomable.DoubleTapGestureListener;
import com.huawei.preview.zoomable.ZoomableDraweeView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

/**
 * 通用工具类
 */
public class CommonUtils {
    /**
     * Package whose meta-data version is compared against MEETIME_PACKAGE_NAME's in
     * initCassMetaVersion.
     */
    public static final String VOIP_SERVICE_PACKAGE_NAME = "com.huawei.hwvoipservice";

    public static final String MEETIME_PACKAGE_NAME = "com.huawei.meetime";

    /**
     * Target class for launchStoryEditorActivity and the next activity set by setCaptureConfig,
     * always paired with MEETIME_PACKAGE_NAME as the owning package.
     */
    public static final String EDITOR_ACTIVITY = "com.huawei.story.mediaedit.ui.StoryEditorActivity";

    public static final String EDITOR_BROWSER_ACTIVITY =
            "com.huawei.mediaselector.browse.MediaEditBrowserActivity";

    /**
     * The extra keys from here down to MAX_VIDEO_DURTION are written by launchStoryEditorActivity;
     * the string values are the keys the receiving activity reads, so changing a value changes the
     * handoff.
     */
    public static final String BROWSE_SELECT_ORIGINAL_OPTION = "browse select original option";

    public static final String IS_MOMENT_EDITOR = "is_moment_editor";

    public static final String KEY_DO_NOT_REMIND_FOR_IMAGE_EDIT = "do_not_remind_for_image_edit";

    /**
     * Single-item limit applied to both the image and the video selection configs built for
     * capture.
     */
    public static final int SELECT_PHOTO_EDIT_LIMIT = 1;

    /**
     * Story size limits, passed unchanged as the MAX_IMAGE_SIZE and MAX_VIDEO_SIZE extras and as
     * selection config limits; no unit conversion happens here.
     */
    public static final long STORY_MAX_SIZE_ALLOWED = 10;

    public static final long STORY_VIDEO_MAX_SIZE_ALLOWED = 500;

    /**
     * Free-space floor in megabytes, compared with getAvailableSpaceInMb by isMemoryAvailable.
     */
    public static final long MIN_MEMORY_FOR_STORY_POST = 25;

    public static final String LOCAL_FILE_PATH = "LOCAL_FILE_PATH";

    public static final String VIDEO_RINGTONE_ACTIVITY =
            "com.huawei.user.videoringtone.ui.VideoRingtoneActivity";

    public static final String FILE_TYPE = "FILE_TYPE";

    public static final String FILE_TYPE_IMAGE = "IMAGE";

    public static final String FILE_TYPE_VIDEO = "VIDEO";

    public static final String IS_SHOW_PUBLISH_AND_CAPTION_PANNEL = "IS_SHOW_PUBLISH_AND_CAPTION_PANNEL";

    public static final String IS_SHOW_LOCATION_OPTION = "IS_SHOW_LOCATION_OPTION";

    public static final String IS_SHOW_URL_OPTION = "IS_SHOW_URL_OPTION";

    public static final String IS_SHOW_OPTIONS_AT_BOTTOM = "IS_SHOW_OPTIONS_AT_BOTTOM";

    public static final String IS_SHOW_DONE_BTN = "IS_SHOW_DONE_BTN";

    public static final String IS_SUPPORT_LONG_IMAGE = "IS_SUPPORT_LONG_IMAGE";

    public static final String IS_MODIFIED = "IS_MODIFIED";

    public static final String MAX_IMAGE_SIZE = "MAX_IMAGE_SIZE";

    public static final String MAX_LONG_IMAGE_SIZE = "MAX_LONG_IMAGE_SIZE";

    public static final String MAX_VIDEO_SIZE = "MAX_VIDEO_SIZE";

    public static final String MAX_VIDEO_DURTION = "MAX_VIDEO_DURTION";

    public static final String MEDIA_SOURCE = "media_source";

    public static final String MEDIA_SOURCE_CAMERA = "camera";

    /**
     * Sixty seconds in milliseconds; used as the video duration limit in the editor extras and in
     * both selection configs.
     */
    public static final long MAX_DURATION = 60000L;

    public static final long SIZE_KB = 1024;

    /**
     * 1,048,576 bytes; getAvailableSpaceInMb divides by it, so its results are whole megabytes
     * rounded down.
     */
    public static final long SIZE_MB = SIZE_KB * SIZE_KB;

    public static final int DEFAULT_POS = 0;

    public static final int DEFAULT_VALUE = -1;

    public static final String FAVORITE_COUNT_KEY = "favoriteCount";

    public static final String COMMENT_COUNT_KEY = "commentCount";

    public static final String MIME_TYPE_IMAGE_FILTER = "image/*";

    public static final String MIME_TYPE_VIDEO_FILTER = "video/*";

    /**
     * Evaluated once when the class loads: true when the notch-size system property is non-empty.
     * Later changes to the property are not seen by this constant.
     */
    public static final boolean IS_EXIST_NOTCH = !TextUtils.isEmpty(
            SystemPropertiesApi.create().get(Constants.CONFIG_NOTCH_SIZE, ""));

    private static final String TAG = CommonUtils.class.getSimpleName();

    private static final String CASS_META_NAME = "com.huawei.meetime.arch.caasversion";

    private static final String PARAMETER_INVALID = "parameter invalid";

    private static final String SP_NAME = "hidsca_preference";

    public static final int FLIP_X = -1;

    public static final int FLIP_Y = 1;

    /**
     * Tolerance for floatEqual: values differing by less than 0.00005 count as equal, e.g. 1.33333
     * and 1.33336 differ by 0.00003 and match.
     */
    private static final float RATIO_GAP = 0.00005f;

    private static final String OVERLAY_THEME = "persist.deep.theme_";

    private static final String DARK_TAG = "dark";

    /**
     * 604,800,000 ms; isMediaExpire treats media older than this as expired.
     */
    private static final long ONE_WEEK_TO_MILLIS = 7 * 24 * 60 * 60 * 1000L;

    private static final String GALLERY_NEW_PACKAGE_NAME = "com.huawei.photos";

    private static final String GALLERY_OLD_PACKAGE_NAME = "com.android.gallery3d";

    private static final String MEDIA_MANAGER_CLASS_NAME = "com.huawei.himsg.utils.MediaManagerImpl";

    private static final String PETAL_EDIT_PACKAGE = "com.huawei.videoeditor";

    /**
     * Value the retriever reports for METADATA_KEY_HAS_VIDEO when a video track exists;
     * isValidVideo compares against it.
     */
    private static final String VIDEO_META_DATA_STRING = "yes";

    /**
     * media manager
     */
    private static Optional<IMediaManager> mediaManagerOpt = Optional.empty();

    /**
     * Compared with Activity.getLocalClassName, which drops the app package prefix, so only an
     * activity with this simple name in the package root matches.
     */
    private static final String MAIN_ACTIVITY_NAME = "MainMenuActivity";

    public static final String PHOTO_PREVIEW_DRAG_ACTIVITY_START = "PhotoPreviewDragActivityStart";

    /**
     * Byte ceiling of 10,000,000. Long photos are bitmap-loaded only when strictly below it, while
     * checkPhotoIsValid accepts sizes up to and including it.
     */
    private static final int FILE_LIMIT = 10000000;

    private static final int IMAGE_QUALITY = 100;

    public static final String MOMENT_TYPE = "moment";

    private static final int ORIENTATION_0 = 0;

    private static final int ORIENTATION_90 = 90;

    private static final int ORIENTATION_180 = 180;

    private static final int ORIENTATION_270 = 270;

    /**
     * A photo is long when its long-to-short side ratio exceeds 1.5 times the screen's
     * height-to-width ratio; see getPhotoType for a worked case.
     */
    private static final float LONG_PHOTO_MIN_SCALE = 1.5f;

    /**
     * Divides FILE_LIMIT for display: 10,000,000 / 1,000,000 = 10, which SelectUtils.formatSize
     * turns into the limit shown in the toast.
     */
    private static final int FILE_LIMIT_SIZE_UNIT_ROUND = 1000000;

    public static final String SHARE_CHAT_ACTIVITY = "com.huawei.message.chat.ui.share.ShareToChatActivity";

    /**
     * 是否是双端cass框架
     */
    private static boolean sIsMeetimeCassEnable = false;

    /**
     * With FOLD_SCREEN_TOTAL, gives the 9/16-of-height reference width that
     * getPhotoSizeOfFullScreen uses on unfolded foldables.
     */
    private static final int FOLD_SCREEN_TOTAL = 16;

    private static final int FOLD_SCREEN_MULTIPLIER_WIDTH = 9;

    /**
     * 文件不存在回调
     */
    public interface CommonDownLoadCallBack {
        /**
         * 不存在文件回调
         *
         * @param path 文件路径
         */
        void noFileCallBack(String path);
    }

    private CommonUtils() {

    }

    /**
     * 加载图片，支持长图场景
     *
     * @param context 上下文
     * @param path 路径
     * @param options option
     * @param imageView view
     */
    public static void loadImageWithGlide(Context context, String path, RequestOptions options,
                                          ImageView imageView) {
        // Long photos under FILE_LIMIT bytes are decoded as a Bitmap with disk and memory caches
        // disabled and set on the view from the target callback; other images, including long ones
        // at or over the limit, go through the normal drawable request into the view. The image
        // size is read from the file header on every call.
        if (!ActivityHelper.isValidContext(context) || !isValidLocalPath(path) || imageView == null) {
            return;
        }

        if (isLongPhoto(CaptureUtils.getImageSize(path)) && new File(path).length() < FILE_LIMIT) {
            RequestBuilder<Bitmap> bitmapBuilder = Glide.with(context).asBitmap().load(path);
            // A null options is replaced by a fresh instance so the cache flags below can be set;
            // a caller's non-null options object receives the same flag calls.
            if (Objects.isNull(options)) {
                options = new RequestOptions();
            }
            options.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
            bitmapBuilder.apply(options);
            bitmapBuilder.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource,
                                            @Nullable Transition<? super Bitmap> transition) {
                    imageView.setImageBitmap(resource);
                }
            });
            return;
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(path);
        if (options != null) {
            requestBuilder.apply(options);
        }
        requestBuilder.into(imageView);
    }

    /**
     * 加载图片，支持动图场景
     *
     * @param context 上下文
     * @param path 路径
     * @param options option
     * @param imageView view
     * @param size 图片大小
     */
    public static void loadImageWithGlide(Context context, String path, RequestOptions options,
                                          ImageView imageView, Size size) {
        if (!ActivityHelper.isValidContext(context) || !isValidLocalPath(path) || imageView == null) {
            return;
        }

        // The supplied size is used only when both sides are positive, which saves reading the
        // file header; otherwise the header is decoded. Long photos then go to loadLongPhoto,
        // which still routes GIFs to loadCommon.
        Size targetSize = !isValidSize(size) ? CaptureUtils.getImageSize(path) : size;
        if (isLongPhoto(targetSize) && new File(path).length() < FILE_LIMIT) {
            loadLongPhoto(context, path, options, imageView);
        } else {
            loadCommon(context, path, options, imageView);
        }
    }

    /**
     * 加载图片，支持动图场景
     *
     * @param context 上下文
     * @param path 路径
     * @param imageView view
     * @param size 图片大小
     * @param isSupportP3 是否支持p3模式
     */
    public static void loadImageWithGlide(Context context, String path, ImageView imageView, Size size,
                                          boolean isSupportP3) {
        if (!ActivityHelper.isValidContext(context) || !isValidLocalPath(path) || imageView == null) {
            return;
        }

        // Options stay null unless P3 is requested, so the request then carries no extra options;
        // with P3, ActivityHelper.isP3Mode fills the fresh options for this context.
        RequestOptions requestOptions = null;

        if (isSupportP3) {
            requestOptions = new RequestOptions();
            ActivityHelper.isP3Mode(context, requestOptions);
        }

        Size targetSize = !isValidSize(size) ? CaptureUtils.getImageSize(path) : size;
        if (isLongPhoto(targetSize) && new File(path).length() < FILE_LIMIT) {
            loadLongPhoto(context, path, requestOptions, imageView);
        } else {
            loadCommon(context, path, requestOptions, imageView);
        }
    }

    /**
     * 回调识别不到文件
     *
     * @param path 文件
     * @param commonDownLoadCallBack 回调事件
     */
    public static void callBackNotFindImageFile(String path,
                                                CommonDownLoadCallBack commonDownLoadCallBack) {
        // The image check decodes headers, so it runs as a ThreadExecutor task; the callback is
        // invoked from that task, not the caller's thread, and fires when the path is empty, or is
        // not a URL and its header gives no positive size.
        ThreadExecutor.getInstance().execute(() -> {
            // 检查图片是否有效
            if (!isValidImg(path) && commonDownLoadCallBack != null) {
                commonDownLoadCallBack.noFileCallBack(path);
            }
        });
    }

    /**
     * 回调识别不到文件
     *
     * @param path 文件
     * @param commonDownLoadCallBack 回调事件
     */
    public static void callBackNotFindVideoFile(String path,
                                                CommonDownLoadCallBack commonDownLoadCallBack) {
        // Only the local-path test runs here: the callback fires when the path is not an asset and
        // either matches the URL pattern or has a file size of zero according to FileUtils.
        ThreadExecutor.getInstance().execute(() -> {
            // 检查本地路径
            if (!isValidLocalPath(path) && commonDownLoadCallBack != null) {
                commonDownLoadCallBack.noFileCallBack(path);
            }
        });
    }

    /**
     * 检查是否支持华为图库选择与编辑
     *
     * @param context 上下文
     */
    public static void checkIsSupportGalleryPicker(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "checkIsSupportGalleryPicker, context is null.");
            return;
        }

        // Manifest meta-data is checked first; the database query runs only if either flag is
        // false, and then both flags are taken from the query, replacing a true meta-data value.
        // Both results are persisted and later read by the gallery support getters further down.
        boolean isSupportGalleryPicker = GalleryDbUtils.isSupportGalleryPickerFromMeta(context);
        boolean isSupportGalleryEdit = GalleryDbUtils.isSupportGalleryEditorFromMeta(context);
        LogUtils.info(TAG,
                "meta picker = " + isSupportGalleryPicker + ";meta editor = " + isSupportGalleryEdit);
        if (!isSupportGalleryPicker || !isSupportGalleryEdit) {
            GalleryData galleryData = GalleryDbUtils.queryGalleryPicker(context);
            isSupportGalleryPicker = GalleryDbUtils.isSupportGalleryPicker(galleryData);
            isSupportGalleryEdit = GalleryDbUtils.isSupportGalleryEdit(galleryData);
            LogUtils.info(TAG,
                    "db picker = " + isSupportGalleryPicker + ";db editor = " + isSupportGalleryEdit);
        }
        MsgSharedPreferencesUtils.setIsSupportGalleryPicker(context, isSupportGalleryPicker);
        MsgSharedPreferencesUtils.setIsSupportGalleryEdit(context, isSupportGalleryEdit);
    }

    /**
     * 检测照片的有效性
     *
     * @param context 上下文
     * @param mediaEntity 图片信息
     * @return 是否有效
     */
    public static boolean checkPhotoIsValid(Context context, MediaEntity mediaEntity) {
        // A true result means the entity is rejected: either argument is null, or it is an image
        // that fails a check, in which case a long toast explains why. False means a non-image
        // entity or an image that passes. Checks run in order: missing path, size outside
        // 1..FILE_LIMIT bytes, long photo, GIF. Example: a 12,000,000-byte long photo gets the
        // long-image size message showing 10.
        if (mediaEntity == null || context == null) {
            LogUtils.error(TAG, "mediaEntity is null or context is  null");
            return true;
        }
        String failTipMessage = "";
        boolean isCheckImage = CaptureUtils.isCheckImage(mediaEntity);
        boolean isPathExist = !TextUtils.isEmpty(mediaEntity.getPath()) && isValidLocalPath(
                mediaEntity.getPath());
        boolean isValidSize = false;
        boolean isLongPhoto = isLongPhoto(mediaEntity);
        boolean isGifFile = isGifFile(mediaEntity.getPath());
        long fileSize = FileUtils.getFileSize(mediaEntity.getPath());
        // Zero or negative sizes count as invalid, just like sizes above FILE_LIMIT.
        if (fileSize > 0 && fileSize <= FILE_LIMIT) {
            isValidSize = true;
        }
        if (isCheckImage) {
            if (!isPathExist) {
                failTipMessage = context.getString(R.string.st_edit_corrupted_image_type);
            } else if (!isValidSize) {
                if (isLongPhoto) {
                    failTipMessage = context.getString(R.string.msg_long_image_limit_error,
                            SelectUtils.formatSize(FILE_LIMIT / FILE_LIMIT_SIZE_UNIT_ROUND));
                } else {
                    failTipMessage = context.getString(R.string.msg_image_size_exceed,
                            SelectUtils.formatSize(FILE_LIMIT / FILE_LIMIT_SIZE_UNIT_ROUND));
                }
            } else if (isLongPhoto) {
                failTipMessage = context.getString(R.string.msg_long_image_error);
            } else if (isGifFile) {
                failTipMessage = context.getString(R.string.im_share_to_story_gif_error);
            } else {
                LogUtils.info(TAG, "image is valid");
                return false;
            }
            if (!TextUtils.isEmpty(failTipMessage)) {
                HiToast.makeHiText(context, failTipMessage, Toast.LENGTH_LONG).show();
            } else {
                LogUtils.error(TAG, "message is null");
            }
            return true;
        }
        LogUtils.info(TAG, "mediaEntity is not imagetype");
        return false;
    }

    /**
     * 清楚焦点事件
     *
     * @param view 当前view
     */
    public static void clearViewAccessibilityFocus(View view) {
        // Focus is cleared only while accessibility is enabled, with the state read from the
        // application context rather than the view's.
        if (AppUtils.isAccessibilityEnable(AppHolder.getInstance().getContext(), false) && view != null) {
            view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
        }
    }

    /**
     * 初始化媒体选择器
     *
     * @param fragment fragment
     * @param selectionConfig selectionConfig
     * @param previousComponentName previousComponentName
     * @return optional<media selector>
     */
    public static Optional<MediaSelector> createMediaSelector(
            Fragment fragment, SelectionConfig selectionConfig, String previousComponentName) {
        // Empty when any input is missing; otherwise each SelectionConfig field is copied onto the
        // new selector and previousComponentName is set last.
        if (fragment == null || selectionConfig == null || TextUtils.isEmpty(previousComponentName)) {
            return Optional.empty();
        }
        return Optional.ofNullable(MediaSelector.create(fragment).setLimitType(
                        selectionConfig.getLimitType())
                .setLimitSize(selectionConfig.getLimitSize())
                .setSingleLimitSize(selectionConfig.getSingleLimitSize())
                .setLimitNumber(selectionConfig.getLimitNumber())
                .setSupportCapture(selectionConfig.isSupportCapture())
                .setSupportFilter(selectionConfig.isSupportFilter())
                .setLimitDuration(selectionConfig.getLimitDuration())
                .setMediaSaveRelativePath(selectionConfig.getMediaSaveRelativePath())
                .setForwardResult(selectionConfig.isForwardResult())
                .setPreviousComponentName(previousComponentName));
    }

    /**
     * 加载图片
     *
     * @param context 上下文
     * @param path 路径
     * @param options 参数
     * @param imageView 控件
     */
    public static void loadImage(Context context, String path, RequestOptions options, ImageView imageView) {
        loadCommon(context, path, options, imageView);
    }

    /**
     * True while a telephony call is off-hook or ringing, or while AudioFocusManager reports voice
     * activity; the context is used only for the telephony query.
     */
    public static boolean disableUseCamera(Context context) {
        return isTelephonyCalling(context) || AudioFocusManager.isVoiceActive();
    }

    /**
     * 从intent中解析配置
     *
     * @param intent intent
     * @param configClass 配置类型
     * @param <T> 配置类型
     * @return 配置
     */
    public static <T> Optional<T> extractConfigFromIntent(Intent intent, Class<T> configClass) {
        // The config travels as a JSON string under the "config" extra; a missing extra yields an
        // empty string, and a null from JsonUtils becomes an empty Optional.
        if (intent == null) {
            return Optional.empty();
        }
        Optional<Bundle> extras = IntentHelper.getExtras(intent);
        if (!extras.isPresent()) {
            return Optional.empty();
        }
        return Optional.ofNullable(JsonUtils.fromJson(BundleHelper.getString(extras.get(), "config", ""),
                configClass));
    }

    /**
     * 从intent中解析额外数据
     *
     * @param intent intent
     * @return 额外数据
     */
    public static String extractExtraFromIntent(Intent intent) {
        if (intent == null) {
            return "";
        }
        // Reads the "extra data" string; launchStoryEditorActivity writes the story type under the
        // same key.
        Optional<Bundle> extras = IntentHelper.getExtras(intent);
        if (!extras.isPresent()) {
            return "";
        }
        return BundleHelper.getString(extras.get(), "extra data", "");
    }

    /**
     * 从intent中解析媒体列表
     *
     * @param intent intent
     * @return 媒体列表
     */
    public static List<MediaEntity> extractMediasFromIntent(Intent intent) {
        if (intent == null) {
            return Collections.emptyList();
        }
        Optional<Bundle> extras = IntentHelper.getExtras(intent);
        if (!extras.isPresent()) {
            return Collections.emptyList();
        }
        return IntentHelper.getParcelableArrayListExtra(extras.get(), "medias");
    }

    /**
     * 判断是否处于通话中
     *
     * @param context APP上下文
     * @return boolean true 处于通话中,
     */
    public static boolean isCallInProgress(Context context) {
        // Unlike disableUseCamera, the audio mode is checked first: MODE_IN_COMMUNICATION counts
        // as a call even when telephony is idle. Telephony off-hook or ringing also counts.
        if (context == null) {
            return false;
        }
        if (isVoiceCommunicationActive(context)) {
            return true;
        }
        Object phone = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (phone instanceof TelephonyManager) {
            TelephonyManager telephonyManager = (TelephonyManager) phone;
            LogUtils.info(TAG, "isTelephonyCalling, the call state is " + telephonyManager.getCallState());
            return telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK
                    || telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING;
        }
        return false;
    }

    /**
     * 加载图片
     *
     * @param context 上下文
     * @param path 路径
     * @param options 参数
     * @param imageView 控件
     */
    private static void loadCommon(Context context, String path, RequestOptions options, ImageView imageView) {
        // Shared final step for most loaders. The default avatar lives at a fixed cache path, so
        // both Glide caches are skipped for it and each load reads the current file; other paths
        // use default caching. Caller options are applied afterward, so fields they set override
        // these.
        if (!ActivityHelper.isValidContext(context)) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder;
        if (CommonUtils.getDefaultAvatarPath().equals(path)) {
            requestBuilder = Glide.with(context).load(path).diskCacheStrategy(
                    DiskCacheStrategy.NONE).skipMemoryCache(true);
        } else {
            requestBuilder = Glide.with(context).load(path);
        }
        if (options != null) {
            requestBuilder.apply(options);
        }
        requestBuilder.into(imageView);
    }

    /**
     * 按旋转角度加载图片
     *
     * @param context 上下文
     * @param imagePath 路径
     * @param zoomableDraweeView 控件
     */
    public static void loadImageForScaleImageView(Context context, String imagePath,
                                                  ZoomableDraweeView zoomableDraweeView) {
        // Decodes the full image on the calling thread, rotates it by its EXIF angle and sets the
        // result on the view. A failed decode leaves the view unchanged, and zoom and tap setup
        // runs either way once the inputs pass the first check. Example: EXIF ROTATE_90 gives a
        // 90-degree post-rotation, turning a 4000x3000 bitmap into 3000x4000.
        if (!ActivityHelper.isValidContext(context) || !FileUtils.isValidImg(imagePath)
                || zoomableDraweeView == null) {
            return;
        }
        // 获取图片旋转角度
        try {
            int rotate = getImageRotate(imagePath);
            Bitmap oriBitmap = BitmapFactory.decodeFile(imagePath);
            Matrix matrix = new Matrix();
            if (rotate != ORIENTATION_0) {
                matrix.postRotate(rotate);
            }
            if (oriBitmap != null) {
                Bitmap retBitmap = Bitmap.createBitmap(oriBitmap, 0, 0, oriBitmap.getWidth(),
                        oriBitmap.getHeight(), matrix, true);
                zoomableDraweeView.setImageBitmap(retBitmap);
            }
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "loadImageForScaleImageView IllegalArgumentException.");
        }
        setZoomableDraweeView(zoomableDraweeView);
    }

    /**
     * Shared by loadImageForScaleImageView and loadAsBitmapForFullImg so both viewers get the same
     * long-press, zoom and double-tap behaviour.
     */
    private static void setZoomableDraweeView(ZoomableDraweeView zoomableDraweeView) {
        // 支持长按
        zoomableDraweeView.setIsLongpressEnabled(true);
        // 缩放时不允许拦截触摸事件
        zoomableDraweeView.setAllowTouchInterceptionWhileZoomed(false);
        // 支持缩放
        zoomableDraweeView.setZoomingEnabled(true);
        // 设置双击放大缩小
        zoomableDraweeView.setTapListener(new DoubleTapGestureListener(zoomableDraweeView));
    }

    /**
     * 适配曲面屏，对item的左右边距进行调整
     *
     * @param context 上下文
     * @param item item
     */
    public static void itemAdjustCurveScreen(Context context, View item) {
        // Adds the safe-area insets on curved-side screens. setPadding takes left and right, so in
        // RTL layouts the end padding is used for the left side and the start padding for the
        // right. Padding accumulates: calling this twice on one view adds the insets twice.
        if (UiUtils.isCurvedSide() && item != null && context != null) {
            Rect safeInsets = RingUtil.getSafeInsets();
            if (safeInsets != null) {
                int stAdap = safeInsets.left;
                int endAdap = safeInsets.right;
                if (isDeviceUsingRtlLanguage(context)) {
                    item.setPadding(item.getPaddingEnd() + stAdap, item.getPaddingTop(),
                            item.getPaddingStart() + endAdap, item.getPaddingBottom());
                } else {
                    item.setPadding(item.getPaddingStart() + stAdap, item.getPaddingTop(),
                            item.getPaddingEnd() + endAdap, item.getPaddingBottom());
                }
            }
        }
    }

    /**
     * 判断是否为左右颠倒的语言
     *
     * @param context 上下文
     * @return true为是左右颠倒的语言
     */
    public static boolean isDeviceUsingRtlLanguage(Context context) {
        if (context == null) {
            return false;
        }
        // Only the language code is compared with a fixed list; region and script are ignored, and
        // "iw" is the code Locale reports for Hebrew.
        String language = context.getResources().getConfiguration().locale.getLanguage();
        List<String> list = Arrays.asList("ar", "fa", "iw", "ur", "ug");
        return list.contains(language);
    }

    /**
     * 获取内部媒体文件夹
     *
     * @return path
     */
    public static String getInternalMediaDirectory() {
        // Returns an empty string when the manager cannot be created; otherwise the manager
        // resolves the directory for the application context.
        IMediaManager internalMediaDirectory = getMediaManagerOpt().orElse(null);
        if (internalMediaDirectory == null) {
            return "";
        }
        return internalMediaDirectory.getInternalMediaDirectory(AppHolder.getInstance().getContext());
    }

    /**
     * 获取media对象
     *
     * @return 返回media对象 操作失败返回空
     */
    private static synchronized Optional<IMediaManager> getMediaManagerOpt() {
        // Lazily creates the manager through its no-argument constructor via reflection and caches
        // it in mediaManagerOpt. The method is synchronized so concurrent first calls create a
        // single instance. If creation fails or the object is not an IMediaManager, nothing is
        // cached and the next call tries again.
        if (CommonUtils.mediaManagerOpt.isPresent()) {
            return CommonUtils.mediaManagerOpt;
        }
        try {
            Class<?> mediaMangerClass = MediaManagerImpl.class;
            Object mediaManagerObject = mediaMangerClass.newInstance();
            if (mediaManagerObject instanceof IMediaManager) {
                CommonUtils.mediaManagerOpt = Optional.of((IMediaManager) mediaManagerObject);
            }
            return CommonUtils.mediaManagerOpt;
        } catch (IllegalAccessException | InstantiationException e) {
            LogUtils.error(TAG, "Init Operator failed");
            return Optional.empty();
        }
    }

    /**
     * dp转px
     *
     * @param context 上下文
     * @param dp 原始dp
     * @return 转换后px
     */
    public static int dpToPx(Context context, int dp) {
        if (context == null) {
            return 0;
        }
        // Rounds to the nearest pixel: at density 2.75, 16 dp gives 44 px and 15 dp gives 41.25,
        // rounded to 41. A null context yields 0.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * 判断字符串是否是有效的文件路径
     *
     * @param path 文件路径
     * @return true false
     */
    public static boolean isValidLocalPath(String path) {
        // Asset URIs pass without touching the file system; strings matching the web URL pattern
        // fail; anything else passes when FileUtils reports a size other than zero.
        if (isAsset(path)) {
            return true;
        }
        return !isUrl(path) && FileUtils.getFileSize(path) != 0;
    }

    /**
     * 判断媒体文件是否有效的
     *
     * @param mediaEntity 媒体文件
     * @return true false
     */
    public static boolean isValidMedia(MediaEntity mediaEntity) {
        // A non-empty main path is enough, without checking the file; only when it is empty is the
        // thumbnail validated with isValidImg, where a URL thumbnail passes without being fetched.
        if (mediaEntity == null || (TextUtils.isEmpty(mediaEntity.getPath()) && TextUtils.isEmpty(
                mediaEntity.getThumbPath()))) {
            return false;
        }
        if (!TextUtils.isEmpty(mediaEntity.getPath())) {
            return true;
        }
        return isValidImg(mediaEntity.getThumbPath());
    }

    /**
     * 加载动图
     *
     * @param context 上下文
     * @param mediaEntity 路径
     * @param options 参数
     * @param imageView 控件
     * @return 是否按动图加载
     */
    private static boolean isLoadGif(Context context, MediaEntity mediaEntity,
                                     RequestOptions options, ImageView imageView) {
        // Callers must pass a non-null entity. The GIF is first requested into a plain target;
        // when that resource is ready, the callback starts a second request through loadImage that
        // binds the same path to the view, and the first resource is not shown. Returns true as
        // soon as the first request starts.
        if (!ActivityHelper.isValidContext(context)) {
            return false;
        }
        if (isGifFile(mediaEntity, true)) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(mediaEntity.getPath());
            if (options != null) {
                requestBuilder.apply(options);
            }
            requestBuilder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource,
                                            @Nullable Transition<? super Drawable> transition) {
                    CommonUtils.loadImage(context, mediaEntity.getPath(), options, imageView);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 判断字符串是不是图片
     *
     * @param updateImg 图片
     * @return true false
     */
    public static boolean isValidImg(String updateImg) {
        // URLs are accepted without any network check; local strings must decode to a header with
        // positive width and height.
        if (TextUtils.isEmpty(updateImg)) {
            return false;
        }
        if (isUrl(updateImg)) {
            return true;
        }
        Size imageSize = CaptureUtils.getImageSize(updateImg);
        return isValidSize(imageSize);
    }

    /**
     * 判断字符串是不是本地图片
     *
     * @param updateImg 图片
     * @return true false
     */
    public static boolean isValidLocalImg(String updateImg) {
        // Same as isValidImg without the URL shortcut, so a URL fails unless CaptureUtils can read
        // a size from it.
        if (TextUtils.isEmpty(updateImg)) {
            return false;
        }
        Size imageSize = CaptureUtils.getImageSize(updateImg);
        return isValidSize(imageSize);
    }

    /**
     * 判断文件是否有效, 资产路径算有效的文件
     *
     * @param filePath 文件路径
     * @return 是否有效
     */
    public static boolean isValidLocalFilePath(String filePath) {
        // Like isValidLocalPath, but the final test asks FileUtils.isFile rather than checking the
        // file size.
        if (isAsset(filePath)) {
            return true;
        }
        return !isUrl(filePath) && FileUtils.isFile(filePath);
    }

    /**
     * Prefers the entity's stored width and height; only when either is not positive is the file
     * header read. LONG_ON_HEIGHT means portrait and past the ratio threshold in getPhotoType.
     */
    public static boolean isLongPhotoOnHeight(MediaEntity mediaEntity) {
        if (mediaEntity == null) {
            return false;
        }
        Size size = new Size(mediaEntity.getWidth(), mediaEntity.getHeight());
        if (!isValidSize(size)) {
            size = CaptureUtils.getImageSize(mediaEntity.getPath());
        }
        return PhotoType.LONG_ON_HEIGHT.equals(getPhotoType(size));
    }

    /**
     * Mirror of isLongPhotoOnHeight for landscape images classified LONG_ON_WIDTH.
     */
    public static boolean isLongPhotoOnWidth(MediaEntity mediaEntity) {
        if (mediaEntity == null) {
            return false;
        }
        Size size = new Size(mediaEntity.getWidth(), mediaEntity.getHeight());
        if (!isValidSize(size)) {
            size = CaptureUtils.getImageSize(mediaEntity.getPath());
        }
        return PhotoType.LONG_ON_WIDTH.equals(getPhotoType(size));
    }

    public static boolean isPhotoLongOnHeight(Size size) {
        return PhotoType.LONG_ON_HEIGHT.equals(getPhotoType(size));
    }

    /**
     * True for either long orientation; a null or invalid size is classed NORMAL and returns
     * false.
     */
    public static boolean isLongPhoto(Size size) {
        return !PhotoType.NORMAL.equals(getPhotoType(size));
    }

    /**
     * Same stored-size-first fallback as isLongPhotoOnHeight, but either long orientation counts.
     */
    public static boolean isLongPhoto(MediaEntity mediaEntity) {
        if (mediaEntity == null) {
            return false;
        }
        Size size = new Size(mediaEntity.getWidth(), mediaEntity.getHeight());
        if (!isValidSize(size)) {
            size = CaptureUtils.getImageSize(mediaEntity.getPath());
        }
        return !PhotoType.NORMAL.equals(getPhotoType(size));
    }

    /**
     * Ignores the file name and the entity's cached GIF flag: the path must pass isValidLocalPath
     * and its decoded header MIME type must be image/gif.
     */
    public static boolean isRealGifFile(MediaEntity mediaEntity) {
        if (mediaEntity == null) {
            return false;
        }
        String path = mediaEntity.getPath();
        // 检查本地路径
        if (!isValidLocalPath(path)) {
            return false;
        }
        return Objects.equals(CommonUtils.getImageType(path), "image/gif");
    }

    /**
     * Cheapest test first: a .gif suffix returns true without reading the file, and .heic or .heif
     * suffixes return false without decoding. Other names go to getImageType, which still runs
     * isValidLocalPath before decoding the header.
     */
    public static boolean isGifFileWithoutCheckExist(String fileName) {
        if (".gif".equalsIgnoreCase(FileUtils.getSuffix(fileName))) {
            return true;
        }
        if (isHeifFileWithoutCheckExist(fileName)) {
            return false;
        }
        return Objects.equals(CommonUtils.getImageType(fileName), "image/gif");
    }

    public static boolean isHeifFileWithoutCheckExist(String fileName) {
        String suffix = FileUtils.getSuffix(fileName);
        return ".heic".equalsIgnoreCase(suffix) || ".heif".equalsIgnoreCase(suffix);
    }

    /**
     * isValidLocalPath gates the check, so an asset URI passes it and then goes to the suffix and
     * header tests.
     */
    public static boolean isGifFile(String filePath) {
        // 检查本地路径
        if (!isValidLocalPath(filePath)) {
            return false;
        }
        return isGifFileWithoutCheckExist(filePath);
    }

    /**
     * Delegates with no explicit path, so the entity's own path decides when its cached flag and
     * MIME type are inconclusive.
     */
    public static boolean isGifFile(MediaEntity mediaEntity, boolean checkModifyTag) {
        return isGifFile(mediaEntity, null, checkModifyTag);
    }

    /**
     * 判断是否为Gif文件
     *
     * @param mediaEntity 媒体信息
     * @param filePath 文件路径
     * @param checkModifyTag 是否检查文件有效
     * @return true 是Gif文件
     */
    public static boolean isGifFile(MediaEntity mediaEntity, String filePath, boolean checkModifyTag) {
        if (mediaEntity == null) {
            return false;
        }
        int gifValue = mediaEntity.getGifValue();
        if (gifValue != -1) {
            return gifValue == 1;
        }
        String mimeType = mediaEntity.getMimeType();
        if (!TextUtils.isEmpty(mimeType) && !Objects.equals(mimeType, MIME_TYPE_IMAGE_FILTER)) {
            boolean isGifFile = Objects.equals(mimeType, "image/gif");
            mediaEntity.setGifValue(isGifFile ? 1 : 0);
            return isGifFile;
        }
        if (!TextUtils.isEmpty(filePath)) {
            boolean isGifFile = isGifFile(filePath);
            mediaEntity.setGifValue(isGifFile ? 1 : -1);
            return isGifFile;
        }
        if (TextUtils.isEmpty(mediaEntity.getPath())) {
            return false;
        }
        boolean isGifFile = checkModifyTag ? isGifFile(mediaEntity.getPath())
                : isGifFileWithoutCheckExist(mediaEntity.getPath());
        mediaEntity.setGifValue(isGifFile ? 1 : 0);
        return isGifFile;
    }

    /**
     * 判断size是否有效
     *
     * @param size size
     * @return true false
     */
    public static boolean isValidSize(Size size) {
        // Both sides must be strictly positive; null is invalid.
        return size != null && size.getWidth() > 0 && size.getHeight() > 0;
    }

    /**
     * 判断URL是否有效
     *
     * @param url url
     * @return 是否有效
     */
    public static boolean isUrl(String url) {
        // Empty input is never a URL; otherwise the whole string must match the platform WEB_URL
        // pattern.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * 判断是否为资产路径
     *
     * @param path 路径
     * @return true false
     */
    public static boolean isAsset(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith("file:///android_asset/");
    }

    /**
     * 获取资产路径
     *
     * @param dir 文件夹名
     * @param fileName 文件名
     * @return 资产路径
     */
    public static String getAssetPath(String dir, String fileName) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            return "";
        }
        return "file:///android_asset/" + dir + File.separator + fileName;
    }

    /**
     * 获取默认头像路径
     *
     * @return 路径
     */
    public static String getDefaultAvatarPath() {
        // Fixed file in the app cache dir; loadCommon compares paths against it to bypass caching.
        return AppHolder.getInstance().getContext().getCacheDir() + File.separator + "meetime_account_photo.jpeg";
    }

    /**
     * 获取上传头像的本地路径
     *
     * @return 路径
     */
    public static String getUploadPhotoLocalPath() {
        return AppHolder.getInstance().getContext().getCacheDir() + File.separator
                + "meetime_account_upload_photo.jpeg";
    }

    /**
     * 获取图片格式类型
     *
     * @param path 路径
     * @return MIME类型
     */
    public static String getImageType(String path) {
        // Decodes only the header (inJustDecodeBounds), so no pixel memory is allocated. Invalid
        // paths give an empty string, and outMimeType is null when the header cannot be decoded,
        // which callers handle with Objects.equals.
        if (!isValidLocalPath(path)) {
            return "";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outMimeType;
    }

    /**
     * 获取图片旋转角度
     *
     * @param path 路径
     * @return 旋转角度
     */
    public static int getImageRotate(String path) {
        // Reads the EXIF orientation through CaptureUtils and converts it to clockwise degrees.
        return getImageRotate(CaptureUtils.getImageOrientation(path));
    }

    /**
     * 获取旋转角度
     *
     * @param oriRotate 原始角度
     * @return 旋转角度
     */
    public static int getImageRotate(int oriRotate) {
        // Only the three pure rotations are mapped; mirrored orientations and undefined values
        // give 0, so flipped images are shown unrotated.
        int modifyRotate = 0;
        if (oriRotate == ExifInterface.ORIENTATION_ROTATE_90) {
            modifyRotate = 90;
        } else if (oriRotate == ExifInterface.ORIENTATION_ROTATE_180) {
            modifyRotate = 180;
        } else if (oriRotate == ExifInterface.ORIENTATION_ROTATE_270) {
            modifyRotate = 270;
        }
        LogUtils.info(TAG, "getRotate. oriRotate:" + oriRotate + ", modifyRotate:" + modifyRotate);
        return modifyRotate;
    }

    /**
     * 判断两个浮点数是否相等
     *
     * @param f1 浮点数1
     * @param f2 浮点数1
     * @return true false
     */
    public static boolean floatEqual(float f1, float f2) {
        return Math.abs(f1 - f2) < RATIO_GAP;
    }

    /**
     * 加载长图
     *
     * @param context 上下文
     * @param path 本地路径
     * @param options option
     * @param imageView view
     */
    private static void loadLongPhoto(Context context, String path, RequestOptions options,
                                      ImageView imageView) {
        // Long photos skip both caches. GIFs go to loadCommon with the caller's original options,
        // which may be null, and load as drawables; other images load as bitmaps with the
        // cache-free options.
        RequestOptions longPhotoOptions = options;
        if (Objects.isNull(options)) {
            longPhotoOptions = new RequestOptions();
        }
        longPhotoOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);

        if (isGifFile(path)) {
            loadCommon(context, path, options, imageView);
        } else {
            loadAsBitmap(context, path, longPhotoOptions, imageView);
        }
    }

    private static void loadAsBitmap(Context context, String path, RequestOptions options,
                                     final ImageView imageView) {
        // The plain target has no view to measure, so Glide decodes at the original size unless
        // the options say otherwise, and the bitmap is set directly from the callback.
        if (!ActivityHelper.isValidContext(context)) {
            return;
        }
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap().load(path);
        if (options != null) {
            requestBuilder.apply(options);
        }
        requestBuilder.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource,
                                        @Nullable Transition<? super Bitmap> transition) {
                imageView.setImageBitmap(resource);
            }
        });
    }

    private static void loadAsBitmapForFullImg(Context context, MediaEntity mediaEntity,
                                               SimpleDraweeView target) {
        // No bitmap is decoded here: the drawee view gets a file URI built from the path and loads
        // it itself. Callers must pass a non-null entity and target.
        if (!ActivityHelper.isValidContext(context)) {
            return;
        }
        if (TextUtils.isEmpty(mediaEntity.getPath())) {
            return;
        }
        target.setImageURI(Uri.parse("file://" + mediaEntity.getPath()));
        if (target instanceof ZoomableDraweeView) {
            setZoomableDraweeView((ZoomableDraweeView) target);
        }
    }

    /**
     * 加载图片，支持长图和动图
     *
     * @param context 上下文
     * @param mediaEntity 媒体资源信息
     * @param options option
     * @param target 控件
     */
    public static void loadImageWhenReady(Context context, MediaEntity mediaEntity,
                                          RequestOptions options, final ImageView target) {
        // Routes by type in a fixed order: long photos first, so a long GIF takes the long-photo
        // path where loadLongPhoto still detects it, then GIFs, then everything else as a plain
        // bitmap. Returns quietly if any input is missing or the path fails isValidLocalPath.
        if (!ActivityHelper.isValidContext(context) || mediaEntity == null || !CommonUtils.isValidLocalPath(
                mediaEntity.getPath()) || target == null) {
            return;
        }
        // 长图
        if (isLoadLongPhoto(context, mediaEntity, options, target)) {
            return;
        }

        // 动图加载
        if (isLoadGif(context, mediaEntity, options, target)) {
            return;
        }

        // 其他
        loadAsBitmap(context, mediaEntity.getPath(), options, target);
    }

    /**
     * 加载全屏图片
     *
     * @param context 上下文
     * @param mediaEntity 媒体资源信息
     * @param targetImg 控件
     */
    public static void loadImageWhenReadyForFull(Context context, MediaEntity mediaEntity,
                                                 final SimpleDraweeView targetImg) {
        // On this route only context validity and an empty path are checked, both inside
        // loadAsBitmapForFullImg.
        loadAsBitmapForFullImg(context, mediaEntity, targetImg);
    }

    private static boolean isLoadLongPhoto(Context context, MediaEntity mediaEntity,
                                           RequestOptions options, ImageView target) {
        // Returns true for every long photo so the caller stops: under FILE_LIMIT bytes it takes
        // the cache-free long-photo path, at or over it the ordinary cached drawable load.
        if (isLongPhoto(mediaEntity)) {
            if (new File(mediaEntity.getPath()).length() < FILE_LIMIT) {
                loadLongPhoto(context, mediaEntity.getPath(), options, target);
                return true;
            }
            loadCommon(context, mediaEntity.getPath(), options, target);
            return true;
        }
        return false;
    }

    /**
     * 展示水平滑动图片
     *
     * @param context 上下文
     * @param mediaEntity 图片
     * @param target 控件
     */
    public static void loadImageWithSsiv(Context context, MediaEntity mediaEntity,
                                         final SimpleDraweeView target) {
        if (!ActivityHelper.isValidContext(context) || mediaEntity == null || target == null) {
            return;
        }

        // 检查本地路径
        if (!CommonUtils.isValidLocalPath(mediaEntity.getPath())) {
            return;
        }
        loadAsBitmapForFullImg(context, mediaEntity, target);
    }

    /**
     * Rotates by getOriRotate's angle. The source is recycled only when a new bitmap was created,
     * so callers must drop their reference to bmp and use the returned one. If createBitmap fails,
     * the original is returned unchanged.
     */
    private static Bitmap rotateBitmap(Bitmap bmp, int orientation) {
        if (bmp == null) {
            return null;
        }
        if (orientation == 0) {
            return bmp;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(getOriRotate(orientation));
        Bitmap rotateBitmap = null;
        try {
            rotateBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                    matrix, true);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "rotateBitmap fail.");
        }
        if (rotateBitmap != null && rotateBitmap != bmp) {
            bmp.recycle();
        }
        if (rotateBitmap != null) {
            bmp = rotateBitmap;
        }
        return bmp;
    }

    /**
     * Returns the angle that undoes a clockwise rotation: 90 gives 270, 270 gives 90, 180 stays
     * 180, and any other value gives 0.
     */
    private static int getOriRotate(int rotate) {
        int oriRotate = 0;
        if (rotate == ORIENTATION_90) {
            oriRotate = 270;
        } else if (rotate == ORIENTATION_180) {
            oriRotate = 180;
        } else if (rotate == ORIENTATION_270) {
            oriRotate = 90;
        }
        LogUtils.info(TAG, "getBitmapRotate. rotate:" + rotate + ",oriRotate:" + oriRotate);
        return oriRotate;
    }

    /**
     * Reads the photo size from its header, then returns 1.0 for a non-Activity context. Every
     * branch of the chained condition yields screenWidth / photoWidth; 1.0 comes back only when
     * none applies, such as a photo narrower than the screen with exactly the screen's height.
     * Example: a 540x800 photo on a 1080x2340 screen gives 2.0.
     */
    private static float getPhotoScale(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int photoWidth = options.outWidth;
        int photoHeight = options.outHeight;
        if (!(context instanceof Activity)) {
            return 1.0f;
        }
        WindowManager windowManager = ((Activity) context).getWindowManager();
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        return photoWidth > screenWidth && photoHeight > screenHeight ? screenWidth * 1.0f / photoWidth
                : photoWidth < screenWidth && photoHeight < screenHeight ? screenWidth * 1.0f / photoWidth
                : photoWidth <= screenWidth && photoHeight > screenHeight ? screenWidth * 1.0f / photoWidth
                : photoWidth > screenWidth && photoHeight <= screenHeight ? screenWidth * 1.0f / photoWidth
                : 1.0f;
    }

    /**
     * 播放视频
     *
     * @param context 上下文
     * @param url 视频文件路径
     */
    public static void playVideo(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            LogUtils.info(TAG, "playVideo: invalid input");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri videoUri = FileProvider.getUriForFile(context, "com.huawei.meetime.fileprovider", new File(url));
        intent.setDataAndType(videoUri, CommonUtils.MIME_TYPE_VIDEO_FILTER);
        IntentExApi.create().addHwFlags(intent, IntentExConstant.FLAG_HW_INTENT_TO_STRING_SAFELY);
        ActivityHelper.startActivity(context, intent);
    }

    /**
     * 保存1条Boolean数据 同步接口
     *
     * @param context context
     * @param key 键
     * @param value 值
     */
    public static void save(Context context, String key, boolean value) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return;
        }
        // commit writes synchronously and blocks the calling thread until done; every boolean here
        // shares the private SP_NAME file.
        SharedPreferencesHelper.getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(key, value)
                .commit();
    }

    /**
     * 保存1条Boolean数据 同步接口
     *
     * @param context context
     * @param value 值
     */
    public static void saveDoNotRemindForImageEdit(Context context, boolean value) {
        if (!ActivityHelper.isValidContext(context)) {
            LogUtils.info(TAG, "saveDoNotRemindForImageEdit, context not valid");
            return;
        }
        CommonUtils.save(context, KEY_DO_NOT_REMIND_FOR_IMAGE_EDIT, value);
    }

    /**
     * 获取Boolean 同步接口
     *
     * @param context context
     * @param key 键
     * @param defValue 值
     * @return 值
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // A null context returns false regardless of defValue.
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return false;
        }
        return SharedPreferencesHelper.getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, defValue);
    }

    /**
     * 获取Boolean 同步接口
     *
     * @param context context
     * @return 值
     */
    public static boolean isDoNotRemindForImageEdit(Context context) {
        if (!ActivityHelper.isValidContext(context)) {
            LogUtils.info(TAG, "isDoNotRemindForImageEdit, context not valid");
            return false;
        }
        return CommonUtils.getBoolean(context, KEY_DO_NOT_REMIND_FOR_IMAGE_EDIT, false);
    }

    /**
     * 支持华为GALLERY版本检查
     *
     * @return 是否支持GALLERY
     */
    public static boolean isGotoHuaweiGallery() {
        // Reads the picker flag persisted by checkIsSupportGalleryPicker; before that runs, the
        // result is whatever MsgSharedPreferencesUtils returns by default.
        return MsgSharedPreferencesUtils.isSupportGalleryPicker(AppHolder.getInstance().getContext());
    }

    /**
     * 获取照片类型
     *
     * @param size 照片大小
     * @return 照片类型
     */
    public static PhotoType getPhotoType(Size size) {
        // 获取图片大小， 判断显示逻辑
        if (size == null) {
            return PhotoType.NORMAL;
        }
        PhotoType photoType = PhotoType.NORMAL;
        // Compares the image's long-to-short ratio with 1.5 times the reference screen's
        // height-to-width ratio. On a 1080x2340 reference the threshold is 2340*1.5/1080 = 3.25,
        // so a 1000x4000 image (ratio 4) is LONG_ON_HEIGHT, 4000x1000 is LONG_ON_WIDTH, and
        // 1000x3000 (ratio 3) stays NORMAL. A square image takes the height branch.
        Size screenSize = getPhotoSizeOfFullScreen();
        int screenWidth = screenSize.getWidth();
        int screenHeight = screenSize.getHeight();
        // An invalid image size or a zero screen width leaves the type NORMAL.
        if (isValidSize(size) && screenWidth > 0) {
            if (size.getHeight() >= size.getWidth()) {
                if (size.getHeight() * 1.0f / size.getWidth()
                        > screenHeight * LONG_PHOTO_MIN_SCALE / screenWidth) {
                    photoType = PhotoType.LONG_ON_HEIGHT;
                }
            } else {
                if (size.getWidth() * 1.0f / size.getHeight()
                        > screenHeight * LONG_PHOTO_MIN_SCALE / screenWidth) {
                    photoType = PhotoType.LONG_ON_WIDTH;
                }
            }
        }
        return photoType;
    }

    /**
     * 获取全屏显示的图片大小
     *
     * @return size
     */
    public static Size getPhotoSizeOfFullScreen() {
        // On a foldable that is unfolded or fully expanded, the reference width is 9/16 of the
        // screen height, e.g. 2200 gives 1237 by integer division. Otherwise the shorter side is
        // the width and the longer the height, so the result does not depend on the current
        // orientation.
        int screenWidth = UiUtils.getScreenWidth(AppHolder.getInstance().getContext());
        int screenHeight = UiUtils.getScreenHeight(AppHolder.getInstance().getContext(), true);
        boolean isFoldScreen = UiUtils.isFoldScreen(AppHolder.getInstance().getContext());
        boolean isUnfoldState = UiUtils.isUnfoldedState(AppHolder.getInstance().getContext())
                || DisplayShareUtils.isFullExpandState();
        int screenWidthFixed = isFoldScreen && isUnfoldState
                ? screenHeight * FOLD_SCREEN_MULTIPLIER_WIDTH / FOLD_SCREEN_TOTAL
                : Math.min(screenWidth, screenHeight);
        int screenHeightFixed = isFoldScreen && isUnfoldState ? screenHeight
                : Math.max(screenWidth, screenHeight);
        return new Size(screenWidthFixed, screenHeightFixed);
    }

    /**
     * 判断是否为中文区域
     *
     * @return 是否为中文区域
     */
    public static boolean isChinaArea() {
        // Only the lowercased language code of the default locale is tested; the locale's region
        // is never consulted.
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        return "cn".equals(language) || "hk".equals(language) || "tw".equals(language)
                || "zh".equals(language);
    }

    /**
     * 判断是否为深色主题
     *
     * @return true or false
     */
    public static boolean isDeepDarkMode() {
        // Reads a system property whose name ends with the current user id, so each device user
        // has its own value; only the exact string "dark" counts.
        return DARK_TAG.equals(
                SystemPropertiesApi.create().get(OVERLAY_THEME + UserHandleApi.create().myUserId()));
    }

    /**
     * 获取图库apk包名
     *
     * @return 包名
     */
    public static String getGalleryApkPackageName() {
        // Prefers the newer gallery package; GET_UNINSTALLED_PACKAGES also matches it when
        // uninstalled with its data retained. A missing PackageManager or a failed lookup falls
        // back to the older package name, which is returned without checking that it exists.
        String packageName = GALLERY_NEW_PACKAGE_NAME;
        PackageManager pm = AppHolder.getInstance().getContext().getPackageManager();
        if (pm != null) {
            try {
                pm.getApplicationInfo(GALLERY_NEW_PACKAGE_NAME, PackageManager.GET_UNINSTALLED_PACKAGES);
                return packageName;
            } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                LogUtils.error(TAG, "checkRelatedAppExist nameNotFoundException");
            }
        }
        LogUtils.warn(TAG, "checkRelatedAppExist " + GALLERY_NEW_PACKAGE_NAME + " is not found");
        return GALLERY_OLD_PACKAGE_NAME;
    }

    /**
     * 视频story储存空间判断
     *
     * @return ture可以
     */
    public static boolean isMemoryAvailableForVideoStory() {
        // The video floor is 200 MB; isMemoryAvailable(Context, ...) checks it in addition to the
        // general 25 MB floor.
        final long STORY_VIDEO_MIN_MEM_CHECK = 200;
        return getAvailableSpaceInMb() >= STORY_VIDEO_MIN_MEM_CHECK;
    }

    private static long getAvailableSpaceInMb() {
        long availMemoryInMb;
        // Free space on the data partition available to the app, in whole megabytes. Example:
        // 100,000 blocks of 4,096 bytes are 409,600,000 bytes, which divided by 1,048,576 gives
        // 390.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long availBlocks = statFs.getAvailableBlocksLong();
        long blockSize = statFs.getBlockSizeLong();
        availMemoryInMb = ((availBlocks * blockSize) / SIZE_MB);
        LogUtils.info(TAG, "Available memory" + availMemoryInMb);
        return availMemoryInMb;
    }

    /**
     * 判断可用储存空间是否足够
     *
     * @return true或false
     */
    public static boolean isMemoryAvailable() {
        return getAvailableSpaceInMb() >= MIN_MEMORY_FOR_STORY_POST;
    }

    /**
     * story 储存空间判断
     *
     * @param context 上下文
     * @param captureConfig 参数
     * @param isVideo 是否采集视频
     * @return true 可以 false 不可
     */
    public static boolean isMemoryAvailable(Context context, CaptureConfig captureConfig,
                                            boolean isVideo) {
        // Enforced only when the config shows the camera capture text and a context exists;
        // otherwise true. By operator precedence the test is (isVideo and under 200 MB) or under
        // 25 MB, so videos need both floors and photos only the 25 MB one. A failure shows a short
        // toast before returning false.
        if (captureConfig != null && captureConfig.isShowCameraCaptureText()) {
            if (context != null && (isVideo && !isMemoryAvailableForVideoStory() || !isMemoryAvailable())) {
                HiToast.makeHiText(context,
                        context.getString(R.string.ms_create_story_insufficient_memory),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * 是否支持华为图库编辑
     *
     * @return true or false
     */
    public static boolean isSupportHuaweiGalleryEdit() {
        return MsgSharedPreferencesUtils.isSupportGalleryEdit(AppHolder.getInstance().getContext());
    }

    /**
     * story场景是否支持华为图库编辑
     *
     * @return true or false
     */
    public static boolean isSupportHuaweiGalleryEditForStory() {
        // Story and general editing read the same persisted edit flag, so they always agree.
        return MsgSharedPreferencesUtils.isSupportGalleryEdit(AppHolder.getInstance().getContext());
    }

    /**
     * 是否为主界面
     *
     * @param activity activity
     * @return true or false
     */
    public static boolean isMainMenuActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        return MAIN_ACTIVITY_NAME.equals(activity.getLocalClassName());
    }

    /**
     * 获取媒体信息是否过期
     *
     * @param createTime 创建时间
     * @return true false
     */
    public static boolean isMediaExpire(long createTime) {
        // Non-positive creation times never expire. Server time is preferred; a missing manager or
        // a zero server time falls back to the device clock. Expired means strictly more than
        // 604,800,000 ms old, so media exactly one week old is not yet expired.
        if (createTime <= 0) {
            return false;
        }

        IMediaManager mediaManager = getMediaManagerOpt().orElse(null);
        long curTime = 0;
        if (mediaManager != null) {
            curTime = mediaManager.getCurServerTime();
        }
        if (curTime == 0) {
            LogUtils.info(TAG, "get time error");
            curTime = System.currentTimeMillis();
        }

        if ((curTime - createTime) > ONE_WEEK_TO_MILLIS) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 初始化版本号
     *
     * @param context 上下文
     */
    public static void initCassMetaVersion(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "intiCassVersion context is null");
            return;
        }

        // Each version is -1 when the package is missing or its meta-data cannot be read, and 0
        // when the bundle lacks the key. The flag is set only when the first package's version is
        // strictly higher, so equal or both-missing versions leave it false. isMeeTimeCassEnable
        // reports false until this runs.
        int meetimeCaasVer = getCassMetaVersion(context, MEETIME_PACKAGE_NAME);
        int hwVoipServiceCaasVer = getCassMetaVersion(context, VOIP_SERVICE_PACKAGE_NAME);
        LogUtils.info(TAG, "meetimeCassVersion=" + meetimeCaasVer + ", hwVoipServiceCassVersion="
                + hwVoipServiceCaasVer);
        sIsMeetimeCassEnable = meetimeCaasVer > hwVoipServiceCaasVer;
    }

    /**
     * 获取cass版本号
     *
     * @param context 上下文
     * @param pckName 包名
     * @return 版本号
     */
    private static int getCassMetaVersion(Context context, String pckName) {
        // Bundle.getInt returns 0 for an absent key, so -1 marks a failed lookup while 0 marks an
        // installed package without this entry.
        int caasVer = -1;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(pckName,
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                caasVer = bundle.getInt(CASS_META_NAME);
            }
        } catch (PackageManager.NameNotFoundException nnfe) {
            LogUtils.error(TAG, "package manager exception");
        } catch (BadParcelableException e) {
            LogUtils.error(TAG, "BadParcelableException");
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "NumberFormatException");
        }
        return caasVer;
    }

    /**
     * 是否支持双端cass框架 默认否
     *
     * @return true or false
     */
    public static boolean isMeeTimeCassEnable() {
        return sIsMeetimeCassEnable;
    }

    /**
     * 判断是否为夜间模式
     *
     * @param context 上下文
     * @return true or false
     */
    public static boolean isNightMode(Context context) {
        if (context == null || context.getResources() == null
                || context.getResources().getConfiguration() == null) {
            return false;
        }
        // Masks out the night bits of uiMode; only UI_MODE_NIGHT_YES counts, so an undefined night
        // mode is treated as day.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 判断视频编辑应用是否安装
     *
     * @param context 上下文
     * @return true or false
     */
    public static boolean isPetalEditorAppExist(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Installed means getPackageInfo with no flags succeeds; NameNotFoundException and a
            // null result both give false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(PETAL_EDIT_PACKAGE, 0);
            if (packageInfo != null) {
                LogUtils.info(TAG, "petal is exist");
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(TAG, "NameNotFoundException");
        }
        return false;
    }

    public static void launchGallerySelection(MediaSelector mediaSelector, ImageView clickView,
                                              View bottomCutOutView, Activity activity,
                                              SelectionConfig.MediaEditSource mediaEditSource) {
        // Does nothing unless the selector, click view, cut-out view and activity are all present.
        // The video-ringtone source switches the selector into ringtone mode; any other source,
        // including null, enables story editing. The pick starts with request code 1011, the
        // zoom-out flag is stored false, and the transition animates from the pivot computed from
        // the two views.
        if (mediaSelector != null && clickView != null && bottomCutOutView != null && activity != null) {
            if (mediaEditSource != null && TextUtils.equals(mediaEditSource.name(),
                    SelectionConfig.MediaEditSource.VIDEO_RINGTONE_EDIT.name())) {
                mediaSelector.setIsVideoRingtone(true);
                mediaSelector.setMediaEditSource(mediaEditSource);
            } else {
                mediaSelector.setIsSupportStoryEdit(true);
            }
            mediaSelector.startForResult(Intent.ACTION_PICK, getGalleryApkPackageName(), 1011);
            SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),
                    "if-capture-gallery-zoom-out-animation-allowed", Boolean.FALSE);
            activity.overridePendingTransition(
                    ZoomPivotHelper.getAnimPivot(clickView, bottomCutOutView).getZoomInAnimResId(),
                    R.anim.media_select_fade_out);
        }
    }

    public static void launchStoryEditorActivity(MediaEntity mediaEntity, Activity activity) {
        if (mediaEntity == null) {
            return;
        }
        // The entity travels as a one-element JSON list under "selected media", and "extra data"
        // carries the story type: video when CaptureUtils sees a video, image otherwise. The
        // remaining extras show the caption, location and URL options, turn long images off with a
        // zero long-image limit, and pass the story size and 60-second duration limits.
        Intent intent = new Intent();
        String packageName = CommonUtils.MEETIME_PACKAGE_NAME;
        String activityName = CommonUtils.EDITOR_ACTIVITY;
        intent.setClassName(packageName, activityName);
        Bundle bundle = new Bundle();
        bundle.putString("selected media",
                JsonUtils.toJson(Collections.singletonList(mediaEntity)));
        StoryTypes storyType =
                CaptureUtils.isCheckVideo(mediaEntity) ? StoryTypes.STORY_VIDEO : StoryTypes.STORY_IMAGE;
        bundle.putString("extra data", storyType.getStoryType());
        intent.putExtras(bundle);
        intent.putExtra(CommonUtils.BROWSE_SELECT_ORIGINAL_OPTION, true);
        intent.putExtra("is_form_contacts", false);
        intent.putExtra(CommonUtils.IS_SHOW_PUBLISH_AND_CAPTION_PANNEL, true);
        intent.putExtra(CommonUtils.IS_SHOW_LOCATION_OPTION, true);
        intent.putExtra(CommonUtils.IS_SHOW_URL_OPTION, true);
        intent.putExtra(CommonUtils.IS_SUPPORT_LONG_IMAGE, false);
        intent.putExtra(CommonUtils.MAX_IMAGE_SIZE, CommonUtils.STORY_MAX_SIZE_ALLOWED);
        intent.putExtra(CommonUtils.MAX_LONG_IMAGE_SIZE, 0L);
        intent.putExtra(CommonUtils.MAX_VIDEO_SIZE, CommonUtils.STORY_VIDEO_MAX_SIZE_ALLOWED);
        intent.putExtra(CommonUtils.MAX_VIDEO_DURTION, CommonUtils.MAX_DURATION);
        ActivityHelper.startActivity(activity, intent);
    }

    public static void putMediaParcelable(Bundle bundle, List<MediaEntity> mediaList,
                                          String key) {
        // Nothing is written for a null or empty list or an empty key. An ArrayList is stored as
        // is; any other List is first copied into a new ArrayList, since Bundle stores parcelable
        // lists only as ArrayList.
        if (bundle == null || mediaList == null || mediaList.isEmpty() || TextUtils.isEmpty(
                key)) {
            return;
        }
        if (mediaList instanceof ArrayList) {
            bundle.putParcelableArrayList(key, (ArrayList<? extends Parcelable>) mediaList);
        } else {
            ArrayList<MediaEntity> mediaArrayList = new ArrayList<>();
            mediaList.stream().forEach(mediaArrayList::add);
            bundle.putParcelableArrayList(key, mediaArrayList);
        }
    }

    /**
     * Two passes: the first reads only the bounds and returns null, the second decodes with
     * inSampleSize set to the larger rounded-up ratio of image to target size. Example: 4000x3000
     * into 1000x1000 gives ratios 4 and 3, so inSampleSize is 4. When both ratios are 1 or less
     * the image is decoded at full size.
     */
    private static Bitmap decodeBitmap(String path, int width, int highet) {
        // 设置图片参数
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 不去真的解析图片，只是获取图片头部信息
        options.inJustDecodeBounds = true;
        Bitmap origin = BitmapFactory.decodeFile(path, options);
        int sampleSizeWidth = (int) Math.ceil(options.outWidth * 1.0f / width);
        int sampleSizeHeight = (int) Math.ceil(options.outHeight * 1.0f / highet);
        if (sampleSizeWidth > 1 || sampleSizeHeight > 1) {
            options.inSampleSize = Math.max(sampleSizeWidth, sampleSizeHeight);
        }
        options.inJustDecodeBounds = false;
        origin = BitmapFactory.decodeFile(path, options);
        return origin;
    }

    /**
     * 根据路径和修改时间生成ObjectKey
     *
     * @param iconPath 地址
     * @return 返回ObjectKey
     */
    public static ObjectKey getObjectKey(String iconPath) {
        // A valid path keys the cache by path plus last-modified time, so a rewritten file gets a
        // new key while an unchanged one reuses cached data. An invalid path gets the current time
        // instead, so every such request misses the cache.
        if (!isValidLocalPath(iconPath)) {
            return new ObjectKey(System.currentTimeMillis());
        }
        String signature = iconPath + new File(iconPath).lastModified();
        return new ObjectKey(signature);
    }

    /**
     * 拍照配置
     *
     * @return 拍照配置
     */
    public static CaptureConfig setCaptureConfig() {
        // Builds a photo-only capture setup: the top-level config captures pictures with an
        // image-only selection, while the nested config from getVideoCaptureConfig describes a
        // recorder with one video limited by the video size and MAX_DURATION. Results pass through
        // to the story editor set as the next activity.
        CaptureConfig captureConfig = new CaptureConfig();
        captureConfig.setShowCameraCaptureText(true);
        captureConfig.setNeedPreview(false);
        captureConfig.setSupportRotation(true);
        captureConfig.setVideoCaptureConfig(getVideoCaptureConfig());
        captureConfig.setCaptureMode(CaptureConstant.CaptureMode.ONLY_PICTURE);
        captureConfig.setSelectionConfig(setMediaModeAndCapture());
        captureConfig.setInvokeMode(BaseConfig.InvokeMode.THROUGH);
        captureConfig.setNextActivityName(EDITOR_ACTIVITY, MEETIME_PACKAGE_NAME);
        return captureConfig;
    }

    private static CaptureConfig getVideoCaptureConfig() {
        // Same display flags as the photo config, but ONLY_RECORDER with a one-video selection;
        // both overall and single-item limits take the video size, while normal photos keep the
        // story image limit.
        SelectionConfig selectionConfig = new SelectionConfig();
        selectionConfig.setLimitNumber(SELECT_PHOTO_EDIT_LIMIT);
        selectionConfig.setNormalPhotoSizeLimit(STORY_MAX_SIZE_ALLOWED);
        selectionConfig.setLimitSize(STORY_VIDEO_MAX_SIZE_ALLOWED);
        selectionConfig.setSingleLimitSize(STORY_VIDEO_MAX_SIZE_ALLOWED);
        selectionConfig.setLimitType(SelectionConfig.LimitType.ONE_VIDEO);
        selectionConfig.setLimitDuration(MAX_DURATION);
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

    private static SelectionConfig setMediaModeAndCapture() {
        // Image-only selection of a single item, with all three size limits set to
        // STORY_MAX_SIZE_ALLOWED and capture from the picker turned off.
        SelectionConfig selectionConfig = new SelectionConfig();
        selectionConfig.setLimitNumber(SELECT_PHOTO_EDIT_LIMIT);
        selectionConfig.setNormalPhotoSizeLimit(STORY_MAX_SIZE_ALLOWED);
        selectionConfig.setLimitSize(STORY_MAX_SIZE_ALLOWED);
        selectionConfig.setSingleLimitSize(STORY_MAX_SIZE_ALLOWED);
        selectionConfig.setLimitType(SelectionConfig.LimitType.IMAGE_ONLY);
        selectionConfig.setLimitDuration(MAX_DURATION);
        selectionConfig.setSupportCapture(false);
        selectionConfig.setForwardResult(true);
        return selectionConfig;
    }

    /**
     * 更新状态栏图标颜色
     *
     * @param activity activity
     * @param isLightStatusBar 是否使用浅色状态栏样式
     */
    public static void updateSystemBarColor(Activity activity, boolean isLightStatusBar) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        // Sets or clears only the light-status-bar bit and keeps every other visibility flag.
        // Example: with current flags 0x400 and the light bit 0x2000 requested, 0x2400 is written;
        // clearing it writes 0x400 back.
        decorView.setSystemUiVisibility(isLightStatusBar
                ? systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static boolean isVoiceCommunicationActive(Context context) {
        if (context == null) {
            return false;
        }
        // Only MODE_IN_COMMUNICATION counts; MODE_IN_CALL, MODE_RINGTONE and a missing audio
        // service all return false.
        Object audio = context.getSystemService(Context.AUDIO_SERVICE);
        boolean isAudioModeInCall = false;
        if (audio instanceof AudioManager) {
            AudioManager audioManager = (AudioManager) audio;
            int audioMode = audioManager.getMode();
            LogUtils.info(TAG, "audio mode is = " + audioMode);
            isAudioModeInCall = audioMode == AudioManager.MODE_IN_COMMUNICATION;
        }
        return isAudioModeInCall;
    }

    public static void releaseMediaMetadataRetriever(MediaMetadataRetriever mmr) {
        try {
            // MediaMetadataRetriever.release declares IOException on newer platform levels, so it
            // is caught and logged here; the argument must not be null.
            mmr.release();
        } catch (IOException exception) {
            LogUtils.error(TAG, "mediaMetadataRetriever IOException");
        }
    }

    private static boolean isTelephonyCalling(Context context) {
        if (context == null) {
            return false;
        }
        boolean isTelephonyCallingInfo = false;
        // Off-hook or ringing counts as calling; idle and a missing telephony service do not.
        if (context.getSystemService(Context.TELEPHONY_SERVICE) instanceof TelephonyManager) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return false;
            }
            LogUtils.info(TAG, "isTelephonyCalling, the call state is "
                    + telephonyManager.getCallState());
            isTelephonyCallingInfo = telephonyManager.getCallState()
                    == TelephonyManager.CALL_STATE_OFFHOOK || telephonyManager.getCallState()
                    == TelephonyManager.CALL_STATE_RINGING;
        }
        return isTelephonyCallingInfo;
    }

    public static long getVideoDuration(String filePath) {
        // The file is opened twice: isValidVideo first confirms a video track, then a second
        // retriever reads METADATA_KEY_DURATION in milliseconds. That retriever is released in
        // finally on every path. Empty, non-video or unreadable paths give 0.
        if (isValidVideo(filePath)) {
            Context context = AppHolder.getInstance().getContext();
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(context, Uri.parse(filePath));
                String duration = mediaMetadataRetriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION);
                return Long.valueOf(duration);
            } catch (IllegalArgumentException exception) {
                LogUtils.error(TAG, "Invalid Video");
            } finally {
                releaseMediaMetadataRetriever(mediaMetadataRetriever);
            }
        }
        return 0;
    }

    public static boolean isValidVideo(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        Context context = AppHolder.getInstance().getContext();
        boolean isVideo = false;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // The path is parsed as a Uri and resolved with the application context; an
            // IllegalArgumentException from setDataSource is logged and leaves the result false,
            // and the retriever is released either way.
            mediaMetadataRetriever.setDataSource(context, Uri.parse(filePath));
            isVideo = TextUtils.equals(VIDEO_META_DATA_STRING, mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
        } catch (IllegalArgumentException exception) {
            LogUtils.error(TAG, "Invalid Video");
        } finally {
            releaseMediaMetadataRetriever(mediaMetadataRetriever);
        }
        return isVideo;
    }
}
