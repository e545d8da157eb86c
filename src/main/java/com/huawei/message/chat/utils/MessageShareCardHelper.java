/*
 * Renders shared-content cards in a chat view and handles taps on them. The cards cover web links,
 * products, music, short and long videos, ability shares, and atomic forms and services. Most
 * per-item show methods walk the message's file items and branch on share file type: type 1
 * carries the card picture and its note, and type 2 carries the source app's icon and name. Images
 * come from embedded bytes when present, otherwise from a local path, with a download request when
 * that path is empty, and Glide loads run only while the context is active. Long-video configs are
 * parsed from a local file and held in a static map keyed by global message id until
 * removeConfigFromCache drops them. Click handlers either pass the message to a third-app click
 * strategy or open a browser activity with a bundle from extractBundleData.
 */
package com.huawei.message.chat.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.SystemPropertiesUtil;
import com.huawei.caas.messages.aidl.im.model.MtsContentObj;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.story.AtomicShareFormInfo;
import com.huawei.himsg.model.story.AtomicShareServiceInfo;
import com.huawei.himsg.model.story.ShareLongVideoConfig;
import com.huawei.himsg.share.ThirdAppShareClickStrategy;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.BlurUtils;
import com.huawei.himsg.utils.ThirdAppShareUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.vendor.api.app.ActivityManagerApi;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.constant.ActivityManagerConstant;
import com.huawei.meetime.vendor.constant.BuildConstant;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.meetime.vendor.constant.IntentExConstant;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.viewholder.ViewHolderHelper;
import com.huawei.utils.CommonUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;

/**
 * helper message share card
 */
public class MessageShareCardHelper {
    /**
     * Filled by getShareLongVideoConfig even when parsing yields null, so a cached null makes
     * later lookups return empty without reading the file again; removeConfigFromCache deletes
     * single entries.
     */
    private static final Map<String, ShareLongVideoConfig> CACHED_LONGVIDEO_MAP = new HashMap<>();

    private static final String TAG = "MessageShareCardHelper";

    /**
     * System property key read by ifSupportMultWindow, whose read falls back to false when the
     * property gives no value.
     */
    private static final String HW_MULTIWINDOW_SUPPORTED = Constants.CONFIG_MULTIWINDOW_OPTIMIZATION;

    /**
     * Layer count for composeImageAndIcon: index 0 is the background bitmap, index 1 the play icon
     * drawn over it.
     */
    private static final int COMPOSE_IMG_DIMENS = 2;

    /**
     * 第三方分享业务，卡片为音乐时的先处理给出combine之后的layerdrawable
     * @param context 上下文
     * @param inputBitmap 输入背景图
     * @param imagePopIcon 输入前景图
     * @return 合成之后的layerdrawable
     */
    public static Drawable composeImageAndIcon(Context context, Bitmap inputBitmap, Drawable imagePopIcon) {
        // Any missing input returns the icon alone, possibly null, so callers still get a
        // drawable, just without the background.
        if (context == null || inputBitmap == null || imagePopIcon == null) {
            LogUtils.warn(TAG, "parameter is null");
            return imagePopIcon;
        }
        Bitmap background = inputBitmap;
        Resources resources = context.getResources();
        Drawable[] layers = new Drawable[COMPOSE_IMG_DIMENS];
        layers [0] = new BitmapDrawable(resources, background);
        layers [1] = imagePopIcon;
        // The dimension is converted to whole pixels and used as the icon layer's inset on all
        // four sides; for example, 100x100 bounds with diff 30 leave the icon a centered 40x40
        // area.
        int diff = NumericUtils.convertFloatToInt(
                context.getResources().getDimension(R.dimen.share_music_card_play_diff));
        LayerDrawable layerList = new LayerDrawable(layers);
        // The background keeps zero inset so it fills the whole bounds; only the icon layer is
        // shrunk.
        layerList.setLayerInset(0, 0, 0, 0, 0);
        layerList.setLayerInset(1, diff, diff, diff, diff);
        return layerList;
    }

    /**
     * 第三方分享业务，卡片为音乐时的先处理，用本地图片路径给出combine之后的layerdrawable
     * @param context 上下文
     * @param path 背景图本地路径
     * @param imagePopIcon 输入前景图
     * @return 合成之后的layerdrawable
     */
    public static Drawable composeImageAndIcon(Context context, String path, Drawable imagePopIcon) {
        // Same two-layer composition as the bitmap overload, but the background is read from a
        // file; an invalid local path returns the icon unchanged.
        if (context == null || !CommonUtils.isValidLocalPath(path) || imagePopIcon == null) {
            return imagePopIcon;
        }
        // createFromPath returns null when the file cannot be decoded as an image, and that case
        // also falls back to the icon alone.
        Drawable background = Drawable.createFromPath(path);
        if (background == null) {
            return imagePopIcon;
        }
        Drawable[] layers = new Drawable[COMPOSE_IMG_DIMENS];
        layers [0] = background;
        layers [1] = imagePopIcon;
        int diff = NumericUtils.convertFloatToInt(
                context.getResources().getDimension(R.dimen.share_music_card_play_diff));
        LayerDrawable layerList = new LayerDrawable(layers);
        layerList.setLayerInset(0, 0, 0, 0, 0);
        layerList.setLayerInset(1, diff, diff, diff, diff);
        return layerList;
    }

    /**
     * 分享能力UI图片填充
     * @param imageView
     * @param thumbData
     */
    private static void showAbilityThumbImage(Context context,
        ImageView imageView, byte[] thumbData) {
        // Null or empty bytes leave whatever image the view already shows.
        if (thumbData == null || thumbData.length == 0) {
            LogUtils.warn(TAG, "showAbilityThumbImage data is null");
            return;
        }
        // Center-crop first, then round the corners with the card radius; DiskCacheStrategy.ALL
        // caches both source and transformed result, and the placeholder shows when the load
        // fails.
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.im_message_share_card_radius);
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        RequestOptions options = new RequestOptions().transform(new CenterCrop(), roundedCorners)
                .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.ic_ms_temp_image_placeholder);
        // The load is skipped entirely when the context is reported inactive, so the view keeps
        // its current image.
        if (ActivityHelper.isContextActive(context)) {
            Glide.with(context).load(thumbData).apply(options).into(imageView);
        }
    }

    /**
     * Embedded bytes go to the byte overload with the file note as its redraw key; otherwise the
     * local path is used, after a download request when that path is empty.
     */
    private static void showAppIcon(final Context context,
        MessageFileItem item, ImageView logoIv) {
        Optional<byte[]> optionData = item.getImageData();
        if (optionData.isPresent()) {
            optionData.ifPresent(imageData -> showAppIcon(context, logoIv, item.getFileNote(), imageData));
        } else {
            String filePath = item.getFileLocalPath();
            retryDownloadFile(item, filePath);
            showAppIcon(context, logoIv, filePath);
        }
    }

    /**
     * 快捷表单卡片展示
     * @param context ctx
     * @param item item
     */
    public static void showAtomicForm(Context context, MessageItem item, View view) {
        // Null input is reported as a render failure before any parsing; otherwise the parsed form
        // info drives the four-argument overload, which reports its own failures, including a null
        // parse result.
        if (context == null || item == null || view == null) {
            AtomicShareHaEventHelper.reportRenderAtomicFailed();
            return;
        }
        AtomicShareFormInfo info = ViewHolderHelper.parseAtomicShareFormInfo(item);
        showAtomicForm(context, item, view, info);
    }

    /**
     * 分享能力卡片
     * @param context
     * @param item
     * @param view card view
     */
    public static void showAbilitySharedCard(Context context, MessageItem item, View view) {
        // Title is bound first, then each file item: type 1 supplies the thumbnail, type 2 the
        // source app name and icon; null items are skipped and other types are only logged.
        if (context == null || item == null || view == null) {
            LogUtils.warn(TAG, "show ability invalide");
            return;
        }
        TextView abilityTv = view.findViewById(R.id.item_ability_title);
        ImageView abilityImageIv = view.findViewById(R.id.item_ability_image);
        TextView abilityFromTv = view.findViewById(R.id.item_ablity_shared_appname);
        // Set before the file list is checked, so a card without file items still shows its title.
        abilityTv.setText(item.getShareTitle());
        LogUtils.warn(TAG, "show ability title: " + item.getShareTitle());
        List<MessageFileItem> messageFileItems = item.getMessageFileItems();
        if (messageFileItems == null) {
            LogUtils.error(TAG, "showAbilitySharedCard list is null!");
            return;
        }
        for (MessageFileItem fileItem : messageFileItems) {
            if (fileItem == null) {
                continue;
            }
            // get file type, 1:icon file, 2:app icon file
            int fileType = fileItem.getShareFileType();
            // Embedded bytes are preferred; only when they are absent is the local path tried.
            if (fileType == 1) { // show ability thumb image
                Optional<byte[]> optionData = fileItem.getImageData();
                if (optionData.isPresent()) {
                    optionData.ifPresent(imageData -> showAbilityThumbImage(context, abilityImageIv, imageData));
                } else {
                    String path = fileItem.getFileLocalPath();
                    // With an empty path the download is requested and the path overload returns
                    // early, so nothing is loaded on this pass.
                    retryDownloadFile(fileItem, path);
                    showAbilityThumbImage(context, abilityImageIv, path);
                }
            } else if (fileType == 2) { // show logo
                // Looked up per type-2 item; the note becomes both the source app text and the
                // icon's redraw key.
                ImageView logogIv = view.findViewById(R.id.item_ability_shared_icon);
                abilityFromTv.setText(fileItem.getFileNote());
                showAppIcon(context, fileItem, logogIv);
            } else {
                LogUtils.error(TAG, "share file type is unkown");
            }
        }
    }

    /**
     * Same crop, corner and cache options as the byte overload; an empty path leaves the view
     * untouched.
     */
    private static void showAbilityThumbImage(Context context, ImageView imageView, String path) {
        if (TextUtils.isEmpty(path)) {
            LogUtils.warn(TAG, "showAbilityThumbImage path is null");
            return;
        }
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.im_message_share_card_radius);
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        RequestOptions options = new RequestOptions().transform(new CenterCrop(), roundedCorners)
                .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.ic_ms_temp_image_placeholder);
        if (ActivityHelper.isContextActive(context)) {
            Glide.with(context).load(path).apply(options).into(imageView);
        }
    }

    /**
     * 分享web链接缩略图
     */
    private static void showWebThumbImage(Context context, ImageView imageView, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.warn(TAG, "showWebThumbImage filePath is null.");
            return;
        }
        // Web thumbnails use im_share_thumb_radius, a different corner radius resource from the
        // ability card's.
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.im_share_thumb_radius);
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        RequestOptions options = new RequestOptions().transform(new CenterCrop(), roundedCorners)
                .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.ic_ms_temp_image_placeholder);
        if (ActivityHelper.isContextActive(context)) {
            Glide.with(context).load(filePath).apply(options).into(imageView);
        }
    }

    /**
     * 快捷表单卡片展示
     * @param context ctx
     * @param item item
     */
    public static void showAtomicForm(Context context, MessageItem item, View view, AtomicShareFormInfo info) {
        // All four inputs are required; a failed parse upstream arrives here as null info and is
        // reported as a render failure.
        if (context == null || item == null || view == null || info == null) {
            LogUtils.error(TAG, "showAtomicForm info lost. ");
            AtomicShareHaEventHelper.reportRenderAtomicFailed();
            return;
        }
        ImageView formIv = view.findViewById(R.id.atomic_form_inner_img);
        if (formIv == null) {
            LogUtils.error(TAG, "showAtomicForm thumbIv is null. ");
            AtomicShareHaEventHelper.reportRenderAtomicFailed();
            return;
        }
        // Sources are tried in order: the message's file items, then the form's preview path; the
        // && short-circuits, so the preview file is decoded only when the first source fails, and
        // the placeholder shows when both fail.
        if (!isSetImageViewFromFileTransferSuccessful(context, item, formIv)
                && !isSetImageViewByImgPathSuccessful(context, formIv, info.getPrevViewPath())) {
            LogUtils.error(TAG, "showAtomicForm cannot found target source. ");
            AtomicShareHaEventHelper.reportRenderAtomicFailed();
            // 兜底处理，设置占位图
            formIv.setImageResource(R.drawable.ic_ms_temp_image_placeholder);
        }
    }

    /**
     * Same null check and parse step as showAtomicForm, but the message is parsed as service info
     * for the service card.
     */
    public static void showAtomicService(Context context, MessageItem item, View view) {
        if (context == null || item == null || view == null) {
            AtomicShareHaEventHelper.reportRenderAtomicFailed();
            return;
        }
        AtomicShareServiceInfo info = ViewHolderHelper.parseAtomicShareServiceInfo(item);
        showAtomicService(context, item, view, info);
    }

    /**
     * 快捷服务卡片展示
     * @param context ctx
     * @param item item
     */
    public static void showAtomicService(Context context, MessageItem item, View view, AtomicShareServiceInfo info) {
        // All four inputs are required; a failed parse upstream arrives here as null info and is
        // reported.
        if (context == null || item == null || view == null || info == null) {
            LogUtils.error(TAG, "showAtomicService info lost. ");
            AtomicShareHaEventHelper.reportRenderAtomicFailed();
            return;
        }
        TextView label = view.findViewById(R.id.item_atomic_service_label);
        ImageView thumbIv = view.findViewById(R.id.item_atomic_service_icon);
        // Both child views must exist, otherwise nothing is bound and a render failure is
        // reported.
        if (label == null || thumbIv == null) {
            LogUtils.error(TAG, "showAtomicService thumbIv is null. ");
            AtomicShareHaEventHelper.reportRenderAtomicFailed();
            return;
        }
        // The label is set before the image attempts, so it shows even when no image source works.
        label.setText(info.getServiceName());
        // Same two-step fallback as the form card, with the service icon path as the second
        // source.
        if (!isSetImageViewFromFileTransferSuccessful(context, item, thumbIv)
                && !isSetImageViewByImgPathSuccessful(context, thumbIv, info.getIcon())) {
            LogUtils.error(TAG, "showAtomicService cannot found target source. ");
            AtomicShareHaEventHelper.reportRenderAtomicFailed();
            // 兜底处理，设置占位图
            thumbIv.setImageResource(R.drawable.ic_ms_temp_image_placeholder);
        }
    }

    /**
     * 第三方分享业务，卡片为音乐时的先处理，构造
     * glide适配layerDrawable
     * @param imageView
     * @param thumbNail
     */
    private static void showMusicImage(Context context, ImageView imageView, byte[] thumbNail) {
        // Callers pass only a present Optional value; decodeByteArray returns null for undecodable
        // bytes, in which case composeImageAndIcon returns the play icon alone.
        Bitmap bitmapTmp = BitmapFactory.decodeByteArray(thumbNail, 0, thumbNail.length);
        Drawable imagePopIcon = context.getResources()
                .getDrawable(R.drawable.ic_share_audio_play_harmony, null);

        // Composing before Glide means CircleCrop clips the background and the play icon together
        // as one circle.
        Drawable drawable = composeImageAndIcon(context, bitmapTmp, imagePopIcon);
        if (ActivityHelper.isContextActive(context)) {
            Glide.with(context).load(drawable).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource,
                        @Nullable Transition<? super Drawable> transition) {
                        imageView.setImageDrawable(resource);
                    }
                });
        }
    }

    /**
     * 第三方分享业务，卡片为音乐时用本地图片路径构造
     * glide适配layerDrawable
     * @param imageView
     * @param path
     */
    private static void showMusicImage(Context context, ImageView imageView, String path) {
        // Path variant of the music cover; an invalid path or undecodable file leaves only the
        // play icon to be circle-cropped.
        Drawable imagePopIcon = context.getResources()
                .getDrawable(R.drawable.ic_share_audio_play_harmony, null);

        Drawable drawable = composeImageAndIcon(context, path, imagePopIcon);
        if (ActivityHelper.isContextActive(context)) {
            Glide.with(context).load(drawable).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource,
                        @Nullable Transition<? super Drawable> transition) {
                        imageView.setImageDrawable(resource);
                    }
                });
        }
    }

    /**
     * 分享商品缩略图UI展示
     * @param imageView
     * @param thumbData
     */
    private static void showProductThumbImage(Context context,
        ImageView imageView, byte[] thumbData) {
        // Product thumbnails get no crop or corner transform, only disk caching and the error
        // placeholder.
        if (thumbData == null || thumbData.length == 0) {
            LogUtils.warn(TAG, "thumbData is null");
            return;
        }
        BaseRequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.error(R.drawable.ic_ms_temp_image_placeholder);
        if (ActivityHelper.isContextActive(context)) {
            Glide.with(context).load(thumbData).apply(requestOptions).into(imageView);
        }
    }

    /**
     * 分享商品缩略图UI展示
     * @param imageView
     * @param filePath
     */
    private static void showProductThumbImage(Context context,
        ImageView imageView, String filePath) {
        // Path variant with the same options; an empty path leaves the view untouched.
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.warn(TAG, "showProductThumbImage path is null");
            return;
        }
        BaseRequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.error(R.drawable.ic_ms_temp_image_placeholder);
        if (ActivityHelper.isContextActive(context)) {
            Glide.with(context).load(filePath).apply(requestOptions).into(imageView);
        }
    }

    /**
     * 分享web链接缩略图
     * @param imageView
     * @param thumbData
     */
    private static void showWebThumbImage(Context context, ImageView imageView, byte[] thumbData) {
        // Byte variant of the web thumbnail with the same crop, radius and cache settings as the
        // path variant.
        if (thumbData == null || thumbData.length == 0) {
            LogUtils.warn(TAG, "thumbData is null");
            return;
        }
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.im_share_thumb_radius);
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        RequestOptions options = new RequestOptions().transform(new CenterCrop(), roundedCorners)
            .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.ic_ms_temp_image_placeholder);
        if (ActivityHelper.isContextActive(context)) {
            Glide.with(context).load(thumbData).apply(options).into(imageView);
        }
    }

    /**
     * 大颗app logo图标加载到view上
     * @param context
     * @param imageView
     * @param note 内容描述
     * @param fileData 图片数据
     */
    public static void showAppIcon(final Context context, final ImageView imageView,
        final String note, byte[] fileData) {
        // Every input is required, including the note, because the note doubles as the key that
        // detects an icon already drawn.
        if (fileData == null || fileData.length == 0 || imageView == null || TextUtils.isEmpty(note)) {
            LogUtils.warn(TAG, "showAppIcon, params is null");
            return;
        }
        // contentDescription holds the note of the last icon drawn into this view; binding the
        // same note again, say twice with note A, returns early on the second call without
        // reloading.
        if (TextUtils.equals(imageView.getContentDescription(), note)) {
            LogUtils.info(TAG, "iconData has been drawn");
            return;
        }
        // 记录已绘制的图标，避免重复加载
        imageView.setContentDescription(note);

        if (ActivityHelper.isContextActive(context)) {
            // The icon's corner radius comes from im_share_icon_diff and is applied by
            // SharedAppIconTransformation.
            int cornorRadius = NumericUtils.convertFloatToInt(
                context.getResources().getDimension(R.dimen.im_share_icon_diff));
            Glide.with(context).load(fileData)
                    .transform(new SharedAppIconTransformation(cornorRadius)).into(imageView);
        }
    }

    /**
     * Accepts either a URL or a valid local path; anything else, including an empty path whose
     * download was just requested, is only logged. Unlike the byte overload there is no redraw
     * key, so each call reloads.
     */
    private static void showAppIcon(Context context, ImageView imageView, String path) {
        if (CommonUtils.isUrl(path) || CommonUtils.isValidLocalPath(path)) {
            if (ActivityHelper.isContextActive(context)) {
                int cornorRadius = NumericUtils.convertFloatToInt(context.getResources()
                    .getDimension(R.dimen.im_share_icon_diff));
                Glide.with(context).load(path).transform(
                    new SharedAppIconTransformation(cornorRadius)).into(imageView);
            }
        }else {
            LogUtils.warn(TAG, "path is null");
        }
    }

    /**
     * 分享音乐指定区域高斯模糊
     * @param context
     * @param imageView
     * @param inputBitmap
     */
    public static void blurBackground(Context context, ImageView imageView, Bitmap inputBitmap) {
        // Null input leaves the view unchanged.
        if (context == null || imageView == null || inputBitmap == null) {
            LogUtils.error(TAG, "inputBitmap is null");
            return;
        }
        Bitmap background = null;
        // The clip region starts at the top-left corner and is card width by header height, both
        // converted to whole pixels.
        int width = NumericUtils.convertFloatToInt(
            context.getResources().getDimension(R.dimen.share_music_card_width));
        int height = NumericUtils.convertFloatToInt(
            context.getResources().getDimension(R.dimen.share_music_header_height));

        background = BlurUtils.clip(inputBitmap, 0, 0, width, height);
        // blur needs a mutable ARGB_8888 bitmap
        if (!background.isMutable() || background.getConfig() != Bitmap.Config.ARGB_8888) {
            // Copies into a mutable ARGB_8888 bitmap and recycles the clip; if the copy fails, the
            // method returns with the clip already recycled and the view unchanged.
            Bitmap tempBitMap = background.copy(Bitmap.Config.ARGB_8888, true);
            background.recycle();
            if (tempBitMap == null) {
                LogUtils.error(TAG, "bitmap copy fail.");
                return;
            }
            background = tempBitMap;
        }
        // The prepared bitmap is passed as both source and destination; an empty result leaves the
        // view unchanged.
        Optional<Bitmap> optionBitmap = BlurUtils.blurImage(context, background, background, 18);
        if (optionBitmap.isPresent()) {
            Bitmap bitmap = optionBitmap.get();
            imageView.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
            // A color filter tints the blurred image, and the card background drawable is set
            // behind it.
            imageView.setColorFilter(context.getResources()
                .getColor(R.color.im_share_music_color_filter, null));
            imageView.setBackgroundResource(R.drawable.im_share_card_bg);
        }
    }

    /**
     * 获取分享bundle数据
     * @param context
     * @param message
     * @return bundle
     */
    public static Bundle extractBundleData(Context context, MessageItem message) {
        // Always returns a non-null bundle; null input yields an empty one.
        Bundle bundle = new Bundle();
        if (context == null || message == null) {
            return bundle;
        }
        // These three strings come straight from the message and are stored even when null.
        bundle.putString("ShareUrl", message.getShareUrl());
        bundle.putString("ShareTitle", message.getShareTitle());
        bundle.putString("ShareUrlExt", message.getShareQuickUrl());
        List<MessageFileItem> messageFileItems = message.getMessageFileItems();
        if (messageFileItems == null) {
            return bundle;
        }

        // Keys are fixed per file type, so a later item of the same type overwrites an earlier
        // item's values.
        for (MessageFileItem fileItem : messageFileItems) {
            if (fileItem == null) {
                continue;
            }
            int fileType = fileItem.getShareFileType();
            if (fileType == 1) {
                bundle.putString("ShareDescription", fileItem.getFileNote());
                // Embedded bytes are used only when there is no local path; otherwise the file is
                // re-encoded at the size chosen by getThumbImageDimen for the message content
                // type, and an empty result leaves ShareData unset.
                if (TextUtils.isEmpty(fileItem.getFileLocalPath())) {
                    fileItem.getImageData().ifPresent(imageData ->
                            bundle.putByteArray("ShareData", imageData));
                } else {
                    Optional<byte[]> fileDataOptional = ThirdAppShareUtils.bitmap2Bytes(fileItem.getFileLocalPath(),
                        getThumbImageDimen(context, message.getContentType()));
                    fileDataOptional.ifPresent(imageData -> {
                        bundle.putByteArray("ShareData", imageData);
                    });
                }
            } else if (fileType == 2) {
                bundle.putString("ThirdAppName", fileItem.getFileNote());
                if (TextUtils.isEmpty(fileItem.getFileLocalPath())) {
                    fileItem.getImageData().ifPresent(imageData ->
                            bundle.putByteArray("ThirdAppIcon", imageData));
                } else {
                    // App icons are re-encoded at the fixed im_share_icon_dimen size, whatever the
                    // message type.
                    Optional<byte[]> fileDataOptional = ThirdAppShareUtils.bitmap2Bytes(fileItem.getFileLocalPath(),
                        getIconImageDimen(context));
                    fileDataOptional.ifPresent(imageData -> {
                        bundle.putByteArray("ThirdAppIcon", imageData);
                    });
                }
            } else {
                LogUtils.error(TAG, "share file type is unkown");
            }
        }
        return bundle;
    }

    /**
     * Only for content types accepted by isNewMtsPipelineMsgContentType: the body is parsed as
     * pipeline JSON, and for MTS content the nested object's first file URL and the message id are
     * copied into the file item so retryDownloadFile has something to request. A parse failure or
     * empty file list leaves the item untouched.
     */
    private static void fillInfoBeforeDownload(MessageItem messageItem, MessageFileItem fileItem) {
        if (!isNewMtsPipelineMsgContentType(messageItem.getContentType())) {
            return;
        }
        NewPipelineMsgContent newPipObj = JsonUtils.fromJson(messageItem.getBody(), NewPipelineMsgContent.class);
        if (newPipObj != null && newPipObj.isMts()) {
            Optional.ofNullable(JsonUtils.fromJson(
                newPipObj.getNewContentTypeObj(), MtsContentObj.class)).ifPresent(mtsContentObj -> {
                    if (mtsContentObj.getFileContentList() != null && mtsContentObj.getFileContentList().size() > 0) {
                        fileItem.setMessageId(messageItem.getId());
                        fileItem.setFileUrl(mtsContentObj.getFileContentList().get(0).getFileUrl());
                    }
                });
        } else {
            LogUtils.e(TAG, "isNewMtsPipeHasMts newPipObj == null");
        }
    }

    /**
     * Pixel size of re-encoded app icons in extractBundleData.
     */
    private static int getIconImageDimen(Context context) {
        return NumericUtils.convertDoubleToInt(
            context.getResources().getDimension(R.dimen.im_share_icon_dimen));
    }

    /**
     * 长视频消息获取配置
     * @param context
     * @param message
     */
    public static Optional<ShareLongVideoConfig> getShareLongVideoConfig(Context context, MessageItem message) {
        // Returns the cached config for the message's global id when there is one; otherwise it
        // reads and parses the first file item's local file and caches the result.
        if (context == null || message == null) {
            LogUtils.warn(TAG, "get share long video config, but input is null");
            return Optional.empty();
        }
        String globalMsgId = message.getGlobalMsgId();
        // containsKey rather than a null check on get, so a cached null is honored and the file is
        // not read again; an empty id never reaches the cache.
        if (!TextUtils.isEmpty(globalMsgId) && CACHED_LONGVIDEO_MAP.containsKey(globalMsgId)) {
            return Optional.ofNullable(CACHED_LONGVIDEO_MAP.get(globalMsgId));
        }

        MessageFileItem fileItem = message.getFirstMessageFileItem();
        if (fileItem == null) {
            LogUtils.error(TAG, "showLongVideoSharedCard fileItem null");
            return Optional.empty();
        }
        String path = fileItem.getFileLocalPath();
        String fileName = fileItem.getFileName();
        // An empty file name returns empty without caching, so a later call tries again.
        if (TextUtils.isEmpty(fileName)) {
            LogUtils.warn(TAG, "fileName = " + fileName + ", file path=" + path);
            return Optional.empty();
        }

        // 路径不在cardCache下时，删除cardCache中的同名文件
        if (path == null || !path.contains("cardCache")) {
            File file = new File(ThirdAppShareUtils.getFileDir(context, "cardCache") + "/" + fileName);
            if (file.exists()) {
                LogUtils.info(TAG, "delete file ret = " + file.delete());
            }
        }

        // The result is cached even when parsing yields null.
        ShareLongVideoConfig config = JsonUtils.fromJson(ThirdAppShareUtils.readFile(path), ShareLongVideoConfig.class);
        if (!TextUtils.isEmpty(globalMsgId)) {
            CACHED_LONGVIDEO_MAP.put(globalMsgId, config);
        }
        return Optional.ofNullable(config);
    }

    // 按消息类型获取缩略图尺寸
    private static int getThumbImageDimen(Context context, int messageType) {
        // Content type 15 uses the product image width, 18 the music image width, and any other
        // type the web image height.
        if (messageType == 15) {
            return NumericUtils.convertFloatToInt(context.getResources().getDimension(R.dimen.share_product_image_width));
        } else if (messageType == 18) {
            return NumericUtils.convertDoubleToInt(context.getResources().getDimension(R.dimen.share_music_image_width));
        } else {
            return NumericUtils.convertDoubleToInt(context.getResources().getDimension(R.dimen.share_web_image_height));
        }
    }

    /**
     * Formats a millisecond duration as minutes and seconds, for example 125000 gives 02:05.
     */
    public static String getVideoTime(long time) {
        // A new formatter per call, so no formatter instance is shared between callers.
        DateFormat format = new SimpleDateFormat("mm:ss");
        // duration, not a wall-clock time: format without zone offset
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Only the minute and second fields are printed, so whole hours drop out: 3725000 ms also
        // gives 02:05.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return format.format(calendar.getTime());
    }

    /**
     * 判断是否支持多窗口
     * 
     * @return true:支持多窗口,false:不支持多窗口
     */
    public static boolean ifSupportMultWindow() {
        // Reads the configured system property and defaults to false.
        return SystemPropertiesUtil.getBoolean(HW_MULTIWINDOW_SUPPORTED, false);
    }

    public static boolean isNewMtsPipelineMsgContentType(int contentType) {
        // Decides in fillInfoBeforeDownload whether a message body is parsed as pipeline JSON; 33
        // and above qualify, 32 does not.
        return contentType >= 33;
    }

    /**
     * Decodes the file synchronously on the calling thread rather than through Glide; an empty
     * path, null view or undecodable file returns false so the caller can try its next source.
     */
    private static boolean isSetImageViewByImgPathSuccessful(Context context, ImageView thumbIv, String path) {
        LogUtils.info(TAG, "isSetImageViewByImgPathSuccessful in!");
        if (!TextUtils.isEmpty(path) && thumbIv != null) {
            LogUtils.info(TAG, "isSetImageViewByImgPathSuccessful setImageBitmap!");
            Bitmap bitmapThumbData = BitmapFactory.decodeFile(path);
            if (bitmapThumbData == null) {
                return false;
            }
            thumbIv.setImageBitmap(bitmapThumbData);
            return true;
        }
        return false;
    }

    /**
     * Only the first non-null item is examined, because the loop returns on it whether or not it
     * succeeds: decoded bytes win; otherwise its local path is decoded.
     */
    private static boolean isSetImageViewFromFileTransferSuccessful(Context context, MessageItem item, ImageView thumbIv) {
        List<MessageFileItem> messageFileItems = item.getMessageFileItems();
        if (messageFileItems == null) {
            LogUtils.error(TAG, "setImageViewFromFileTransfer list is null!");
            return false;
        }
        for (MessageFileItem messageFileItem : messageFileItems) {
            if (messageFileItem == null) {
                continue;
            }
            Optional<byte[]> imageDataOption = messageFileItem.getImageData();
            String path = messageFileItem.getFileLocalPath();
            LogUtils.info(TAG, "isSetImageViewFromFileTransferSuccessful fileLocalPath:" + path);
            if (imageDataOption.isPresent()) {
                LogUtils.info(TAG, "isSetImageViewFromFileTransferSuccessful setImageBitmap!");
                Bitmap bitmapThumbData = BitmapFactory.decodeByteArray(
                    imageDataOption.get(), 0, imageDataOption.get().length);
                // The decode result is set and true returned only when decoding succeeds;
                // otherwise the local path is tried.
                if (bitmapThumbData != null) {
                    thumbIv.setImageBitmap(bitmapThumbData);
                    return true;
                }
            }
            // An empty path first gets download info filled in and a download requested; the
            // following path decode then returns false, which sends the caller to its fallback
            // source.
            if (TextUtils.isEmpty(path)) {
                LogUtils.info(TAG, "isSetImageViewFromFileTransferSuccessful start download!");
                fillInfoBeforeDownload(item, messageFileItem);
                retryDownloadFile(messageFileItem, path);
            }
            return isSetImageViewByImgPathSuccessful(context, thumbIv, path);
        }
        return false;
    }

    /**
     * Glide options that round corners with the im_share_thumb_radius dimension.
     */
    private static RequestOptions loadAtomicGlideOption(Context context) {
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.im_share_thumb_radius);
        return RequestOptions.bitmapTransform(new RoundedCorners(radius));
    }

    /**
     * Opens the URL in a viewing activity; an empty URL or null context only logs.
     */
    public static void loadHttpUrl(Context context, String url) {
        if (TextUtils.isEmpty(url) || context == null) {
            LogUtils.error(TAG, "wrong url");
            return;
        }
        try {
            // Uri.parse does not validate the URL; failures surface only when the activity start
            // is attempted.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The extra intent flag is added only when the device check says Huawei phone.
            if (SystemPropertiesUtil.isHwPhone()) {
                IntentExApi.create().addHwFlags(intent, IntentExConstant.FLAG_HW_INTENT_TO_STRING_SAFELY);
            }
            // 为了支持一步窗口, 采用此接口启动activity
            ActivityManagerApi.create()
                    .startActivityOneStepWindow(context, intent,
                            ActivityManagerConstant.HW_MULTI_WINDOWING_MODE_FREEFORM);
            // The toast is shown once the start call returns without throwing.
            HiToast.makeHiText(context, R.string.msg_jump_to_share_3rd_app, Toast.LENGTH_SHORT).show();
        } catch (ActivityNotFoundException | SecurityException e) {
            // Both a missing handler activity and a permission failure show the not-installed
            // toast instead of crashing.
            LogUtils.error(TAG, "startActivity failed " + e.getLocalizedMessage());
            Toast.makeText(context, com.huawei.himsg.R.string.msg_share_app_not_installed,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发起第三方分享
     * @param context
     * @param message
     * @param type
     */
    public static void onShareCardClickListener(Context context, MessageItem message, int type) {
        // Null input returns without action.
        if (context == null || message == null) {
            return;
        }

        // When the revoke dialog is needed, the click stops here and nothing is opened.
        if (MessageChatHelper.needShowRevokeDialog(message.getId(), context)) {
            return;
        }
        // The strategy path needs both EMUI 11 or later and the multi-window property; otherwise
        // the browser opens the share URL with the extracted bundle plus ShareType.
        if (BuildConstant.VERSION_EMUI_SDK_INT >= BuildConstant.VERSION_CODES_EMUI_11_0
                && ifSupportMultWindow()) {
            ThirdAppShareClickStrategy.getShareCardClickStrategy(context, message).ifPresent((strategy) -> {
                strategy.onClick();
            });
        } else {
            Bundle bundle = extractBundleData(context, message);
            bundle.putInt("ShareType", type);
            ActivityStartUtils.startBrowserActivity(context, message.getShareUrl(), bundle);
        }
    }

    /**
     * 长视频卡片点击，处理逻辑，打开分享链接
     * @param context
     * @param message
     */
    public static void onShareCardClickListenerForLongVideo(Context context, MessageItem message) {
        // Same guards as onShareCardClickListener, but the target URL comes from the long-video
        // config.
        if (context == null || message == null) {
            return;
        }
        if (MessageChatHelper.needShowRevokeDialog(message.getId(), context)) {
            return;
        }
        // No config, or an empty URL in it, means nothing is opened.
        getShareLongVideoConfig(context, message).ifPresent(config -> {
            final String url = config.getUrl();
            if (!TextUtils.isEmpty(url)) {
                // The strategy receives the message itself; only the browser path gets the config
                // URL directly, with ShareType 8.
                if (BuildConstant.VERSION_EMUI_SDK_INT >= BuildConstant.VERSION_CODES_EMUI_11_0
                        && ifSupportMultWindow()) {
                    ThirdAppShareClickStrategy.getShareCardClickStrategy(context, message).ifPresent((strategy) -> {
                        strategy.onClick();
                    });
                } else {
                    Bundle bundle = extractBundleData(context, message);
                    bundle.putInt("ShareType", 8);
                    ActivityStartUtils.startBrowserActivity(context, url, bundle);
                }
            } else {
                LogUtils.error(TAG, "url is null");
            }
        });
    }

    /**
     * An empty id only logs; otherwise the cached config, null or not, is dropped so the next
     * getShareLongVideoConfig reads the file again.
     */
    public static void removeConfigFromCache(String globalMsgId) {
        if (TextUtils.isEmpty(globalMsgId)) {
            LogUtils.warn(TAG, "removeConfigFromCache but input null");
            return;
        }

        if (CACHED_LONGVIDEO_MAP.containsKey(globalMsgId)) {
            CACHED_LONGVIDEO_MAP.remove(globalMsgId);
        }
        LogUtils.warn(TAG, "removeConfigFromCache: " + globalMsgId);
    }

    /**
     * Acts only for an empty path, using the item's message id and file URL, which
     * fillInfoBeforeDownload may have just set.
     */
    private static void retryDownloadFile(MessageFileItem fileItem, String path) {
        // When the path is invalid, download is performed,
        // but a small amount of time is required for displaying the downloaded file.
        if (TextUtils.isEmpty(path)) {
            RetryDownloadFileUtils.retryWhenFileDisplay(fileItem.getMessageId(), fileItem.getFileUrl());
            LogUtils.info(TAG, "path is invalid then retry download");
        }
    }

    /**
     * 处理音乐卡片背景图
     * @param context ctx
     * @param item item
     * @param view inflate view
     */
    public static void setMusicCardBackground(Context context, MessageItem item, View view) {
        // Null input leaves the card background unchanged.
        if (context == null || item == null || view == null) {
            return;
        }
        List<MessageFileItem> messageFileItems = item.getMessageFileItems();
        if (messageFileItems == null) {
            LogUtils.error(TAG, "setMusicCardBackground list is null!");
            return;
        }
        // 后台背景添加
        ImageView bg = view.findViewById(R.id.music_card_bg);
        Bitmap bitmap = null;
        // Each type-1 item reassigns the bitmap, so the last type-1 item decides what gets
        // blurred.
        for (MessageFileItem fileItem : messageFileItems) {
            if (fileItem.getShareFileType() == 1) {
                if (TextUtils.isEmpty(fileItem.getFileLocalPath())) {
                    Optional<byte[]> optionData = fileItem.getImageData();
                    byte[] data = null;
                    // A type-1 item with neither a local path nor embedded bytes is skipped.
                    if (!optionData.isPresent()) {
                        continue;
                    }
                    data = optionData.get();
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                } else {
                    String path = fileItem.getFileLocalPath();
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.outHeight = options.outWidth = NumericUtils.convertFloatToInt(
                        context.getResources().getDimension(R.dimen.share_music_image_width));
                    bitmap = BitmapFactory.decodeFile(fileItem.getFileLocalPath(), options);
                }
            }
        }
        // No decodable type-1 image means the background is left as it was.
        if (bitmap == null) {
            return;
        }
        // The decoded bitmap is recycled right after blurBackground returns.
        blurBackground(context, bg, bitmap);
        bitmap.recycle();
    }

    /**
     * 分享buttom回复卡片商品类卡片
     * @param context
     * @param message
     * @param view
     */
    public static void showBottomReplyProductSharedCard(@NonNull Context context,
                @NonNull MessageItem message, @NonNull View view) {
        // title
        TextView productTitle = view.findViewById(R.id.item_product_title);
        // Parameters are assumed non-null; only the first type-1 item is used, since the loop
        // breaks whether or not it loads anything.
        ImageView productThumb = view.findViewById(R.id.item_product_image);
        productTitle.setText(message.getShareTitle());
        List<MessageFileItem> messageFileItems = message.getMessageFileItems();
        if (messageFileItems == null) {
            LogUtils.error(TAG, "showBottomReplyProductSharedCard list is null!");
            return;
        }
        for (MessageFileItem fileItem : messageFileItems) {
            if (fileItem == null) {
                continue;
            }

            // get file type, 1:icon file, 2:app icon file
            int fileType = fileItem.getShareFileType();
            if (fileType == 1) { // show product picture
                String path = fileItem.getFileLocalPath();
                // A missing image view or empty path stops the loop without requesting a download.
                if (productThumb == null || TextUtils.isEmpty(path)) {
                    break;
                }
                retryDownloadFile(fileItem, path);
                showProductThumbImage(context, productThumb, path);
                break;
            }
        }
    }

    /**
     * 分享buttom回复卡片web类卡片
     * @param context
     * @param message
     * @param view
     */
    public static void showBottomReplyWebSharedCard(@NonNull Context context,
                @NonNull MessageItem message, @NonNull View view) {
        // Parameters are assumed non-null; the thumbnail view may be absent, but the title view is
        // used unchecked.
        TextView titleTv = view.findViewById(R.id.item_web_shared_title);
        ImageView thumbIv = view.findViewById(R.id.item_web_shared_picture);

        // reset to the default web image first
        if (thumbIv != null) {
            thumbIv.setImageResource(R.drawable.ic_msg_http_default);
        }
        titleTv.setText(message.getShareTitle());

        List<MessageFileItem> messageFileItems = message.getMessageFileItems();
        if (messageFileItems == null) {
            LogUtils.error(TAG, "showBottomReplyWebSharedCard list is null!");
            return;
        }

        // Only the first type-1 item is used; the loop breaks after it either way.
        for (MessageFileItem fileItem : messageFileItems) {
            if (fileItem == null) {
                continue;
            }
            // get file type, 1:icon file, 2:app icon file
            int fileType = fileItem.getShareFileType();
            if (fileType == 1) { // show web picture
                String path = fileItem.getFileLocalPath();
                // A missing view or empty path ends the loop and leaves the default web image in
                // place.
                if (thumbIv == null || TextUtils.isEmpty(path)) {
                    break;
                }
                retryDownloadFile(fileItem, path);
                showWebThumbImage(context, thumbIv, path);
                break;
            }
        }
    }

    /**
     * 分享长视频卡片处理
     */
    public static void showLongVideoSharedCard(Context context, MessageItem item, View view) {
        // Null input only logs.
        if (context == null || item == null || view == null) {
            LogUtils.error(TAG, "param is null");
            return;
        }

        TextView videoTitleTv = view.findViewById(R.id.item_long_video_shared_title);
        if (videoTitleTv != null) {
            // The share title is shown first so the card has a title even without a config; a
            // config title replaces it.
            videoTitleTv.setText(item.getShareTitle());
        }
        // Every field below is bound only when a config was read, and each view is optional.
        getShareLongVideoConfig(context, item).ifPresent(config -> {
            if (videoTitleTv != null) {
                videoTitleTv.setText(config.getTitle());
            }
            // set content
            TextView videoContentTv = view.findViewById(R.id.item_long_video_shared_content);
            if (videoContentTv != null) {
                videoContentTv.setText(config.getContent());
            }
            // set app name
            TextView appNameTv = view.findViewById(R.id.item_long_video_shared_appname);
            if (appNameTv != null) {
                appNameTv.setText(config.getAppName());
            }
            // set pic
            ImageView picIv = view.findViewById(R.id.item_long_video_shared_picture);
            if (picIv != null) {
                // glide
                String url = config.getTitlePictureUrl();
                showLongVideoThumbImage(context, picIv, url);
            }
            ImageView overlayIv = view.findViewById(R.id.item_long_video_shared_overlay);
            if (overlayIv != null) {
                // Keeps the overlay drawn above the picture that Glide loads into picIv.
                overlayIv.bringToFront();
            }
            // set icon
            ImageView iconIv = view.findViewById(R.id.item_long_video_shared_icon);
            if (iconIv != null) {
                // The config's app name serves as the redraw key for the icon bytes.
                showAppIcon(context, iconIv, config.getAppName(), config.getAppIcon());
            }
            // Stores the config URL on the message so later getShareUrl reads, such as the
            // ShareUrl entry in extractBundleData, see it.
            item.setShareUrl(config.getUrl());
        });
    }

    /**
     * Loads the config's title picture with the same crop, radius and cache options as web
     * thumbnails; an empty value leaves the view unchanged.
     */
    private static void showLongVideoThumbImage(Context context, ImageView imageView, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.warn(TAG, "path is null!");
            return;
        }
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.im_share_thumb_radius);
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        RequestOptions options = new RequestOptions().transform(new CenterCrop(), roundedCorners)
            .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.ic_ms_temp_image_placeholder);
        if (ActivityHelper.isContextActive(context)) {
            Glide.with(context).load(filePath).apply(options).into(imageView);
        }

    }

    /**
     * 分享音乐类卡片
     * @param context
     * @param item
     * @param shareMusic
     */
    public static void showMusicSharedCard(Context context, MessageItem item, View shareMusic) {
        // Null input leaves the card untouched.
        if (context == null || item == null || shareMusic == null) {
            return;
        }
        // title
        TextView musicTitle = shareMusic.findViewById(R.id.item_music_shared_title);
        // singer
        TextView musicSinger = shareMusic.findViewById(R.id.item_music_shared_singer);
        // cover album
        ImageView musicPic = shareMusic.findViewById(R.id.item_music_shared_picture);
        TextView appName = shareMusic.findViewById(R.id.item_music_shared_appname);
        musicTitle.setText(item.getShareTitle());
        List<MessageFileItem> messageFileItems = item.getMessageFileItems();
        if (messageFileItems == null) {
            LogUtils.error(TAG, "showMusicSharedCard list is null!");
            return;
        }
        for (MessageFileItem fileItem : messageFileItems) {
            if (fileItem == null) {
                continue;
            }
            int fileType = fileItem.getShareFileType(); // get file type, 1:icon file, 2:app icon file
            // Type 1 sets the singer text from the note and loads the cover with the play icon;
            // type 2 sets the app name and icon.
            if (fileType == 1) {	// show picture
                musicSinger.setText(fileItem.getFileNote());
                Optional<byte[]> optionData =  fileItem.getImageData();
                if (optionData.isPresent()) {
                    optionData.ifPresent(imageData -> showMusicImage(context, musicPic, imageData));
                } else {
                    String path = fileItem.getFileLocalPath();
                    retryDownloadFile(fileItem, path);
                    showMusicImage(context, musicPic, path);
                }
            } else if (fileType == 2) {  // show logo
                ImageView logoIv = shareMusic.findViewById(R.id.item_music_shared_icon);
                appName.setText(fileItem.getFileNote());
                showAppIcon(context, fileItem, logoIv);
            } else {
                LogUtils.error(TAG, "share file type is unkown");
            }
        }
    }

    /**
     * 分享商品类卡片
     * @param context
     * @param item
     * @param shareProduct
     */
    public static void showProductSharedCard(Context context, MessageItem item, View shareProduct) {
        // Null input leaves the card untouched.
        if (context == null || item == null || shareProduct == null) {
            return;
        }
        TextView productTitle = shareProduct.findViewById(R.id.item_product_title);
        TextView productPrice = shareProduct.findViewById(R.id.item_product_price);
        ImageView productImage = shareProduct.findViewById(R.id.item_product_image);
        TextView productFrom = shareProduct.findViewById(R.id.item_product_shared_appname);

        // product title
        productTitle.setText(item.getShareTitle());
        List<MessageFileItem> messageFileItems = item.getMessageFileItems();
        if (messageFileItems == null) {
            LogUtils.error(TAG, "showProductSharedCard list is null!");
            return;
        }
        for (MessageFileItem fileItem : messageFileItems) {
            if (fileItem == null) {
                continue;
            }

            // get file type, 1:icon file, 2:app icon file
            int fileType = fileItem.getShareFileType();
            // The type-1 note is shown as the price, and its image becomes the product picture.
            if (fileType == 1) { // show product picture
                productPrice.setText(fileItem.getFileNote());
                Optional<byte[]> optionData =  fileItem.getImageData();
                if (optionData.isPresent()) {
                    optionData.ifPresent(imageData -> showProductThumbImage(context, productImage, imageData));
                } else {
                    String path = fileItem.getFileLocalPath();
                    retryDownloadFile(fileItem, path);
                    showProductThumbImage(context, productImage, path);
                }
            } else if (fileType == 2) { // show logo
                // Looked up per type-2 item; the note sets the source app text and keys the icon
                // redraw.
                ImageView logogIv = shareProduct.findViewById(R.id.item_product_shared_icon);
                productFrom.setText(fileItem.getFileNote());
                showAppIcon(context, fileItem, logogIv);
            } else {
                LogUtils.error(TAG, "share file type is unkown");
            }
        }
    }

    /**
     * 分享短视频类卡片
     * @param context
     * @param item
     * @param shareShortVideo
     */
    public static void showShortVideoSharedCard(Context context, MessageItem item,View shareShortVideo) {
        // Only type-2 items are used here; every other type is logged with its value.
        if (context == null || item == null || shareShortVideo == null) {
            return;
        }
        List<MessageFileItem> messageFileItems = item.getMessageFileItems();
        if (messageFileItems == null) {
            LogUtils.error(TAG, "showShortVideoSharedCard list is null!");
            return;
        }
        TextView shortVideoAppName = shareShortVideo.findViewById(R.id.item_short_video_shared_appname);
        ImageView shortVideoIcon = shareShortVideo.findViewById(R.id.item_short_video_shared_icon);
        for (MessageFileItem fileItem : messageFileItems) {
            if (fileItem == null) {
                continue;
            }
            // get file type
            int fileType = fileItem.getShareFileType();
            // The note sets the app name and the item's icon goes to the shared icon view.
            if (fileType == 2) {
                shortVideoAppName.setText(fileItem.getFileNote());
                showAppIcon(context, fileItem, shortVideoIcon);
            } else {
                LogUtils.error(TAG, "share file type is unkown: " + fileType);
            }
        }
    }

    /**
     * 异步加载视频缩略图
     */
    public static void showVideoThumbImage(MessageItem message, View videoView) {
        // Null input returns before the thumbnail view is made visible.
        if (message == null || videoView == null) {
            return;
        }
        ImageView thumbIv = videoView.findViewById(R.id.im_share_surface_thumb);
        thumbIv.setVisibility(View.VISIBLE);
        // The frame is fetched on a background task from the share quick URL; passing no duration
        // view skips the time text.
        new VideoThumbAsyncTask(thumbIv, null).execute(message.getShareQuickUrl());
    }

    /**
     * 异步加载视频缩略图和时长
     */
    public static void showVideoThumbImageAndTime(MessageItem message, View videoView) {
        // Null input only logs.
        if (message == null || videoView == null) {
            LogUtils.info(TAG, "showVideoThumbImageAndTime, params is null");
            return;
        }
        ImageView thumbIv = videoView.findViewById(R.id.im_share_surface_thumb);
        TextView videoTimeTv = videoView.findViewById(R.id.im_share_video_time);
        thumbIv.setVisibility(View.VISIBLE);
        // Same as showVideoThumbImage, but the task also writes the formatted duration into
        // im_share_video_time.
        new VideoThumbAsyncTask(thumbIv, videoTimeTv).execute(message.getShareQuickUrl());
    }

    /**
     * 分享web链接类卡片
     * @param context
     * @param item
     * @param webShareView
     */
    public static void showWebSharedCard(Context context, MessageItem item, View webShareView) {
        // Null input leaves the card untouched.
        if (context == null || item == null || webShareView == null) {
            return;
        }
        ImageView webPicture = webShareView.findViewById(R.id.item_web_shared_picture);
        TextView appNameTv = webShareView.findViewById(R.id.item_web_shared_appname);
        ImageView iconNameTv = webShareView.findViewById(R.id.item_web_shared_icon);
        // Records whether a type-1 item has already set the content text.
        boolean isHasContent = false;

        // reset card views to defaults before binding
        if (webPicture != null) {
            webPicture.setImageResource(R.drawable.ic_msg_http_default);
        }
        if (iconNameTv != null) {
            // default icon image
            iconNameTv.setImageResource(R.drawable.ic_im_share_icon_bg);
        }
        // clear app name until the app icon item sets it
        appNameTv.setText("");

        TextView title = webShareView.findViewById(R.id.item_web_shared_title);
        title.setText(item.getShareTitle());
        List<MessageFileItem> messageFileItems = item.getMessageFileItems();
        if (messageFileItems == null) {
            LogUtils.error(TAG, "showWebSharedCard list is null!");
            return;
        }
         // Looked up after the list check, so a null list leaves the content text as it was.
         TextView content = webShareView.findViewById(R.id.item_web_shared_content);
        for (MessageFileItem fileItem : messageFileItems) {
            if (fileItem == null) {
                continue;
            }
            // get file type, 1:icon file, 2:app icon file
            int fileType = fileItem.getShareFileType();

            if (fileType == 1) { // show picture
                content.setText(fileItem.getFileNote());
                isHasContent = true;
                Optional<byte[]> optionData = fileItem.getImageData();
                if (optionData.isPresent()) {
                    showWebThumbImage(context, webPicture, optionData.get());
                } else {
                    String path = fileItem.getFileLocalPath();
                    retryDownloadFile(fileItem, path);
                    showWebThumbImage(context, webPicture, path);
                }
            } else if (fileType == 2) { // show logo
                appNameTv.setText(fileItem.getFileNote());
                showAppIcon(context, fileItem, iconNameTv);
            } else {
                LogUtils.error(TAG, "share file type is unkown");
            }
            // Checked after each item, so until a type-1 item is seen the content shows the share
            // title; for items type 2 then type 1, the title is shown first and then replaced by
            // the note.
            if (!isHasContent) {
                content.setText(item.getShareTitle());
            }
        }
    }

    /**
     * Extracts a video frame and its duration from a URL on a background thread, then binds them
     * on the main thread in onPostExecute.
     */
    public static class VideoThumbAsyncTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView thumbImageView;

        private TextView durationTextView;

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes background writes
         * visible to onPostExecute on the main thread.
         */
        private String duration;

        public VideoThumbAsyncTask(ImageView thumbImageView, TextView durationTextView) {
            this.thumbImageView = thumbImageView;
            this.durationTextView = durationTextView;
        }

        @Override
        public Bitmap doInBackground(String... params) {
            // An empty URL yields a null bitmap, and the duration stays unset, so onPostExecute
            // changes neither view.
            if (TextUtils.isEmpty(params[0])) {
                return null;
            }
            Bitmap bitmap = null;
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                // The string-and-headers overload is the one that accepts network URLs; an empty
                // header map adds no request headers.
                mmr.setDataSource(params[0], new HashMap<>());
                // Without a timestamp, the retriever returns a representative frame of its own
                // choice.
                bitmap = mmr.getFrameAtTime();
                duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } catch (RuntimeException e) {
                LogUtils.error(TAG, "getVideoThumb catch exception");
            } finally {
                // Released in finally so the retriever is freed whether or not extraction
                // succeeded.
                CommonUtils.releaseMediaMetadataRetriever(mmr);
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            if (thumbImageView != null && bitmap != null) {
                thumbImageView.setImageBitmap(bitmap);
                // Portrait frames are center-cropped to fill the view; landscape or square ones
                // fit inside it, so a 720x1280 frame gets CENTER_CROP.
                if (bitmap.getWidth() < bitmap.getHeight()) {
                    thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    thumbImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
            }
            if (durationTextView != null && !TextUtils.isEmpty(duration)) {
                try {
                    //get video duration
                    long time = Long.parseLong(duration);
                    durationTextView.setText(getVideoTime(time));
                } catch (NumberFormatException e) {
                    LogUtils.error(TAG, "NumberFormatException: " + e.getLocalizedMessage());
                }
            }
        }
    }
}
