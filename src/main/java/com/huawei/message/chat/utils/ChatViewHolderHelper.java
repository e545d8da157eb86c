/*
 * Sizes chat image and video previews, records where media views sit on screen, builds the action
 * maps for previewed media, and starts file downloads through the chat fragment. One lazily
 * created instance holds the current preview bounds and the last result in fields, so size calls
 * share state. calculateImageSizeByMsg first loads bounds for a display type through initViewSize,
 * then picks original, thumbnail or decoded dimensions, and clamps them in getConvertImageSize,
 * which dispatches by orientation to the square, tall or wide calculator. The position lookups
 * walk the adapter's visible positions, find each matching message's media view and map the JSON
 * of each file's media key to that view's rectangle on screen.
 */
package com.huawei.message.chat.utils;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.MathUtils;
import com.huawei.himsg.media.MediaDisplayConfig;
import com.huawei.himsg.media.ui.MediaDisplayActivity;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageBaseAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.message.utils.AudioMessageSenderEntity;
import com.huawei.preview.action.Action;
import com.huawei.preview.action.JumpBackWithResultAction;
import com.huawei.preview.action.JumpToAction;
import com.huawei.preview.action.SaveAction;
import com.huawei.utils.BaseConfig;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.PreviewUtils;
import com.huawei.utils.VideoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 聊天页面ViewHolder中视图操作相关的工具类
 */
public class ChatViewHolderHelper {
    private static final String TAG = ChatViewHolderHelper.class.getSimpleName();

    private static final int NUMBER_TWO = 2;

    /**
     * 将图片等比例缩放，缩小为原来的4/5
     */
    private static final int SCALING_RATIO_NUMERATOR = 4;

    /**
     * Applied before the numerator in initReplayImageViewSize, so integer division drops the
     * remainder first: a 503 px resource becomes 503 / 5 * 4 = 400.
     */
    private static final int SCALING_RATIO_DENOMINATOR = 5;

    /**
     * 超长图的上限约束，当图片的高宽比大于SUPER_LONG_IMAGE_UNIT时，
     * 图片尺寸需要改为宽度限制的最小值*高度限制的最大值
     */
    private static final float SUPER_LONG_IMAGE_UNIT = 3.5f;

    /**
     * 超宽图的上限约束，当图片的宽高比大于SUPER_WIDE_IMAGE_UNIT时，
     * 图片尺寸需要设置为高度限制的最大值 * 高度限制的最小值
     */
    private static final float SUPER_WIDE_IMAGE_UNIT = 3.1f;

    /**
     * 图片和视频的预览图最大值
     */
    private int mImageWidthMax;

    private int mImageHeightMax;

    /**
     * 图片和视频的预览图最小值
     */
    private int mImageWidthMin;

    /**
     * Neither minimum is read from resources: initViewSize sets each to half of its matching
     * default, so a 300 px default gives 150.
     */
    private int mImageHeightMin;

    /**
     * 图片和视频的预览图默认值
     */
    private int mImageWidthDefault;

    private int mImageHeightDefault;

    /**
     * Result slots written by the calculate*ImageSize methods and read back by
     * getConvertImageSize; they start at zero and keep their values between calls on the shared
     * instance.
     */
    private int mImageFinalWidth;

    private int mImageFinalHeight;

    /**
     * Guards lazy creation in getInstance so concurrent first calls create a single instance.
     */
    private static final Object SLOCK = new Object();

    /**
     * The one shared instance; because its bound and result fields are shared, every caller sees
     * the bounds set by the latest initViewSize.
     */
    private static ChatViewHolderHelper sChatViewHolderHelper;

    /**
     * 判断指定的消息是否来自于智能眼镜发送的语音消息
     *
     * @param messageItem 要判断的消息
     * @return true表示是智能眼镜发送的语音消息，否则false
     */
    public static boolean audioMessageIsFromGlasses(@Nullable MessageItem messageItem) {
        // A null message is simply not from glasses, so callers need no null check of their own.
        if (messageItem == null) {
            return false;
        }
        // Only content type 2 has its body parsed; any other type returns false before the JSON is
        // touched.
        if (messageItem.getContentType() != 2) {
            return false;
        }
        // The body is read as JSON into the sender entity; a null parse result is treated as not
        // from glasses.
        AudioMessageSenderEntity smartWatchSenderEntity = JsonUtils.fromJson(messageItem.getBody(),
            AudioMessageSenderEntity.class);
        return smartWatchSenderEntity != null && smartWatchSenderEntity.ismIsFromGlasses();
    }

    /**
     * Private so the class is reached only through getInstance.
     */
    private ChatViewHolderHelper() {
    }

    /**
     * Pairs items and children by index: item i maps to the RecyclerView's i-th attached child. A
     * null item skips its index without shifting later pairs, and items with the same key JSON
     * overwrite earlier entries in the map.
     */
    private void putMediaToPositionMap(RecyclerView mediaView, List<MessageFileItem> mediaItems,
        Map<String, Rect> mediaPath2InitialPos) {
        if ((mediaView == null) || (mediaItems == null)) {
            return;
        }
        for (int i = 0, size = mediaItems.size(); i < size; i++) {
            MessageFileItem item = mediaItems.get(i);
            if (item == null) {
                continue;
            }
            mediaPath2InitialPos.put(JsonUtils.toJson(item.getMediaKey()), getLocation(mediaView.getChildAt(i)));
        }
    }

    /**
     * ImageView variant: a message here has one view, so every non-null file item gets the same
     * rectangle of mediaView under its own key.
     */
    private void putMediaToPositionMap(ImageView mediaView, List<MessageFileItem> mediaItems,
        Map<String, Rect> mediaPath2InitialPos) {
        if ((mediaView == null) || (mediaItems == null)) {
            return;
        }
        for (int i = 0, size = mediaItems.size(); i < size; i++) {
            MessageFileItem item = mediaItems.get(i);
            if (item == null) {
                continue;
            }
            mediaPath2InitialPos.put(JsonUtils.toJson(item.getMediaKey()), getLocation(mediaView));
        }
    }

    /**
     * Handles images taller than wide: either the fixed min-width by max-height box for extreme
     * ratios, or a height clamped into the bounds with width scaled to keep the aspect.
     */
    private void calculateHeightImageSize(Size imageSize) {
        if (CommonUtils.isValidSize(imageSize) == false) {
            return;
        }
        int imageWidth = imageSize.getWidth();
        int imageHeight = imageSize.getHeight();
        // 当原图高宽比大于3.5倍时，按最小宽度和最大高度显示
        if (isSuperHeightImage(imageSize)) {
            // Example: a 100x400 image has ratio 4.0 > 3.5, so it gets the min width and max
            // height whatever its own size; its aspect ratio is not kept here.
            mImageFinalWidth = mImageWidthMin;
            mImageFinalHeight = mImageHeightMax;
        } else {
            // Example with max height 600: a 300x900 image clamps to height 600, then width = 600
            // * 300 / 900 = 200; multiplying before dividing keeps integer precision.
            if (imageHeight > mImageHeightMax) {
                mImageFinalHeight = mImageHeightMax;
            } else if (imageHeight < mImageHeightMin) {
                mImageFinalHeight = mImageHeightMin;
            } else {
                mImageFinalHeight = imageHeight;
            }

            // 高度调整之后，按照高宽比，对图片宽度进行调整。
            mImageFinalWidth = mImageFinalHeight * imageWidth / imageHeight;
        }
    }

    /**
     * Only reached for equal sides. A width below the minimum width gives the minimum box; a width
     * above mImageHeightMin and below mImageWidthMax keeps the original size; every other width,
     * including one equal to the maximum, gets the default box.
     */
    private void calculateSquareImageSize(Size imageSize) {
        if (CommonUtils.isValidSize(imageSize) == false) {
            return;
        }
        int imageWidth = imageSize.getWidth();
        int imageHeight = imageSize.getHeight();
        // 该类型图片过小时，显示大小为最小宽高
        if (imageSize.getWidth() < mImageWidthMin) {
            mImageFinalWidth = mImageWidthMin;
            mImageFinalHeight = mImageHeightMin;
        } else if ((imageWidth > mImageHeightMin) && (imageWidth < mImageWidthMax)) {
            // 直接以原大小显示
            mImageFinalWidth = imageWidth;
            mImageFinalHeight = imageHeight;
        } else {
            // 以默认尺寸显示
            mImageFinalWidth = mImageWidthDefault;
            mImageFinalHeight = mImageHeightDefault;
        }
    }

    /**
     * Handles images wider than tall: a fixed box for extreme ratios, or a width clamped into the
     * bounds with height scaled to keep the aspect.
     */
    private void calculateWidthImageSize(Size imageSize) {
        if (CommonUtils.isValidSize(imageSize) == false) {
            return;
        }
        int imageWidth = imageSize.getWidth();
        int imageHeight = imageSize.getHeight();
        // 当原图宽高比大于3.1倍时，以最大高度为宽度、最小高度为高度显示
        if (isSuperWideImage(imageSize)) {
            // Example: 1000x300 has ratio about 3.33 > 3.1, so width takes the max height bound
            // and height the min height bound, giving a flat fixed box.
            mImageFinalWidth = mImageHeightMax;
            mImageFinalHeight = mImageHeightMin;
        } else {
            // 宽度限制在最小值和最大值之间，否则按照原尺寸显示
            if (imageWidth > mImageWidthMax) {
                mImageFinalWidth = mImageWidthMax;
            } else if (imageWidth < mImageWidthMin) {
                mImageFinalWidth = mImageWidthMin;
            } else {
                mImageFinalWidth = imageWidth;
            }

            // 宽度调整之后，按照高宽比，对图片高度进行调整。
            mImageFinalHeight = mImageFinalWidth * imageHeight / imageWidth;
        }
    }

    /**
     * Dispatches by orientation and builds a new Size from the result fields, so the bounds must
     * already hold the wanted display type; on a fresh instance with no initViewSize call they are
     * all zero.
     */
    private Size getConvertImageSize(Size imageSize) {
        int imageWidth = imageSize.getWidth();
        int imageHeight = imageSize.getHeight();
        LogUtils.info(TAG, "getConvertImageSize: imageWidth is "
            + imageWidth + ", imageHeight is " + imageHeight);
        if (imageWidth == imageHeight) {
            // 正方形图片
            calculateSquareImageSize(imageSize);
        } else if (imageWidth < imageHeight) {
            // 竖图片
            calculateHeightImageSize(imageSize);
        } else {
            // 横图片
            calculateWidthImageSize(imageSize);
        }
        LogUtils.info(TAG, "getConvertImageSize: mImageFinalWidth is "
            + mImageFinalWidth + ", mImageFinalHeight is " + mImageFinalHeight);
        return new Size(mImageFinalWidth, mImageFinalHeight);
    }

    /**
     * Reads the source dimensions of an image (type 1, via CaptureUtils) or video (type 3, via
     * VideoUtils); the result is unclamped.
     */
    private Size getImageSize(String imagePath, int imageType) {
        // 图片类型
        LogUtils.info(TAG, "getImageSize: mediaType is " + imageType);
        // 是否有网络路径
        Uri imageUri = null;
        // A non-empty path that is not a valid local path is parsed as a URI and read through the
        // application context; an empty or local path is read as a file path.
        if ((TextUtils.isEmpty(imagePath) == false) && (CommonUtils.isValidLocalPath(imagePath) == false)) {
            imageUri = Uri.parse(imagePath);
        }
        // Any imageType other than 1 or 3 returns this default-bounds size unchanged.
        Size imageSize = new Size(mImageWidthDefault, mImageHeightDefault);
        // 获取原图尺寸
        if (imageType == 1) {
            imageSize = (imageUri == null) ? (CaptureUtils.getImageSize(imagePath)) : (
                CaptureUtils.getImageSize(AppHolder.getInstance().getContext(), imageUri));
        } else if (imageType == 3) {
            imageSize = (imageUri == null) ? (VideoUtils.getVideoSize(imagePath)) : (
                VideoUtils.getVideoSize(AppHolder.getInstance().getContext(), imageUri));
        } else {
            LogUtils.info(TAG, "getImageSize: other condition.");
        }
        return imageSize;
    }

    /**
     * Fallback used when a message stores no usable dimensions: picks a file path by content type,
     * measures it through calculateImageSize, and replaces a nonpositive result with the default
     * box.
     */
    private Size getImageSizeByContentType(@NonNull MessageItem messageItem) {
        Size imageSize = new Size(0, 0);
        int contentType = messageItem.getContentType();
        // Content type 29 and the video types land here. Message type 1 or content type 29
        // measures the thumbnail as an image; otherwise the local video file is probed as a video,
        // falling back to the thumbnail when that path is empty.
        if (isVideo(contentType) || (contentType == 29)) {
            if ((messageItem.getType() == 1)
                || (contentType == 29)) {
                imageSize = calculateImageSize(
                    messageItem.getFirstMessageFileItem().getThumbLocalPath(), 1);
            } else {
                String videoMessagePath = messageItem.getFirstMessageFileItem().getFileLocalPath();
                if (TextUtils.isEmpty(videoMessagePath)) {
                    imageSize = calculateImageSize(messageItem.getFirstMessageFileItem().getThumbLocalPath(),
                        1);
                } else {
                    imageSize = calculateImageSize(videoMessagePath, 3);
                }
            }
        } else if (isPicture(contentType)) {
            // 图片取原图或缩略图路径
            imageSize = calculateImageSize(
                messageItem.getFirstMessageFileItem().getOrigOrThumbFilePath(), 1);
        } else {
            // Unsupported content types return 0x0 directly, skipping the default-size fallback
            // below.
            LogUtils.info(TAG, "calculateImageSizeByMsg: other condition.");
            return imageSize;
        }

        // 计算出的尺寸无效时，使用默认尺寸
        if ((imageSize.getWidth() <= 0) || (imageSize.getHeight() <= 0)) {
            imageSize = new Size(mImageWidthDefault, mImageHeightDefault);
        }
        return imageSize;
    }

    /**
     * Finds the single media ImageView of an item view; empty when the item view is null or has no
     * view with that id.
     */
    private Optional<ImageView> getImageView(View itemView) {
        if (itemView == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(itemView.findViewById(R.id.chat_message_video_images));
    }

    /**
     * Lazily creates the shared instance under SLOCK and returns the same object to every caller.
     */
    public static ChatViewHolderHelper getInstance() {
        synchronized (SLOCK) {
            if (sChatViewHolderHelper == null) {
                sChatViewHolderHelper = new ChatViewHolderHelper();
            }
            return sChatViewHolderHelper;
        }
    }

    /**
     * Finds the whole message body view; used in getSelectedViews for messages that have no media
     * grid.
     */
    private Optional<View> getMessageBody(View itemView) {
        if (itemView == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(itemView.findViewById(R.id.chat_message_item_body));
    }

    /**
     * Finds the media grid inside an item view; empty when the view is null or the message has no
     * grid.
     */
    private Optional<RecyclerView> getRecyclerView(View itemView) {
        if (itemView == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(itemView.findViewById(R.id.chat_message_item_video_images));
    }

    /**
     * Collects the child at each index that has a non-null file item. getChildAt returns null for
     * an index with no attached child, so entries in the list can be null.
     */
    private List<View> getSelectedView(RecyclerView recyclerView, List<MessageFileItem> mediaItems) {
        if ((recyclerView == null) || (mediaItems == null)) {
            return Collections.emptyList();
        }
        List<View> selectedViews = new ArrayList<>();
        for (int i = 0, size = mediaItems.size(); i < size; i++) {
            MessageFileItem item = mediaItems.get(i);
            if (item == null) {
                continue;
            }
            View view = recyclerView.getChildAt(i);
            selectedViews.add(view);
        }
        return selectedViews;
    }

    /**
     * 根据给定的媒体库Adapter返回全屏预览的Action
     *
     * @param adapter 媒体库Adapter
     * @return 跳转图片更多页面的跳转链
     */
    public static JumpToAction getShowMoreAction(@NonNull MessageListAdapter adapter) {
        // A null adapter still yields an action built from a default config; otherwise the config
        // carries the adapter's group, watch and thread context with selection enabled, and is
        // handed to the action as JSON.
        MediaDisplayConfig.Builder builder = new MediaDisplayConfig.Builder();
        if (adapter != null) {
            builder.groupId(adapter.getGroupId()).isGroup(adapter.isGroup())
                .isWatch(adapter.isWatch()).threadId(adapter.getThreadId()).isSupportSelect(true);
        }
        MediaDisplayConfig config = builder.build();
        return new JumpToAction(MediaDisplayActivity.class.getName(), BaseConfig.InvokeMode.AIM,
            JsonUtils.toJson(config));
    }

    /**
     * Loads max and default bounds for the bottom reply display; the minimums are filled in
     * afterwards by initViewSize.
     */
    private void initBottomReplyImageViewSize() {
        mImageWidthMax = AppHolder.getInstance().getContext().getResources()
            .getDimensionPixelSize(R.dimen.im_message_chat_bottom_reply_image_width_max);
        mImageHeightMax = AppHolder.getInstance().getContext().getResources()
            .getDimensionPixelSize(R.dimen.im_message_chat_bottom_reply_image_height_max);
        mImageWidthDefault = AppHolder.getInstance().getContext().getResources()
            .getDimensionPixelSize(R.dimen.im_message_chat_bottom_reply_image_width_default);
        mImageHeightDefault = AppHolder.getInstance().getContext().getResources()
            .getDimensionPixelSize(R.dimen.im_message_chat_bottom_reply_image_height_default);
    }

    /**
     * Loads max and default bounds for the message bubble display from the message image dimension
     * resources.
     */
    private void initMessageImageViewSize() {
        mImageWidthMax = AppHolder.getInstance().getContext().getResources()
            .getDimensionPixelSize(R.dimen.im_message_chat_image_width_max);
        mImageHeightMax = AppHolder.getInstance().getContext().getResources()
            .getDimensionPixelSize(R.dimen.im_message_chat_image_height_max);
        mImageWidthDefault = AppHolder.getInstance().getContext().getResources()
            .getDimensionPixelSize(R.dimen.im_message_chat_image_width_default);
        mImageHeightDefault = AppHolder.getInstance().getContext().getResources()
            .getDimensionPixelSize(R.dimen.im_message_chat_image_height_default);
    }

    /**
     * Uses the message bubble resources scaled to four fifths; dividing first truncates, so 600
     * becomes 480 exactly but 503 becomes 400 rather than 402.
     */
    private void initReplayImageViewSize() {
        mImageWidthMax = AppHolder.getInstance().getContext().getResources()
                .getDimensionPixelSize(R.dimen.im_message_chat_image_width_max) / SCALING_RATIO_DENOMINATOR
                * SCALING_RATIO_NUMERATOR;
        mImageHeightMax = AppHolder.getInstance().getContext().getResources()
                .getDimensionPixelSize(R.dimen.im_message_chat_image_height_max) / SCALING_RATIO_DENOMINATOR
                * SCALING_RATIO_NUMERATOR;
        mImageWidthDefault = AppHolder.getInstance().getContext().getResources()
                .getDimensionPixelSize(R.dimen.im_message_chat_image_width_default) / SCALING_RATIO_DENOMINATOR
                * SCALING_RATIO_NUMERATOR;
        mImageHeightDefault = AppHolder.getInstance().getContext().getResources()
                .getDimensionPixelSize(R.dimen.im_message_chat_image_height_default) / SCALING_RATIO_DENOMINATOR
                * SCALING_RATIO_NUMERATOR;
    }

    /**
     * Chooses a bound set by display type: 3, 2 and 1 call the three init methods above. Any other
     * value leaves the previous max and default values in place and only logs.
     */
    private void initViewSize(int viewType) {
        switch (viewType) {
            case 3:
                initBottomReplyImageViewSize();
                break;
            case 2:
                initReplayImageViewSize();
                break;
            case 1:
                initMessageImageViewSize();
                break;
            default:
                LogUtils.info(TAG, "initViewSize: default condition.");
                break;
        }
        // Minimums are always recomputed as half of the defaults, even on the default branch, e.g.
        // a default of 300x240 gives minimums of 150x120.
        mImageWidthMin = mImageWidthDefault / NUMBER_TWO;
        mImageHeightMin = mImageHeightDefault / NUMBER_TWO;
    }

    /**
     * Content types 4, 21 and 6 are measured through their original-or-thumbnail path in
     * getImageSizeByContentType.
     */
    private boolean isPicture(int contentType) {
        return (contentType == 4)
                || (contentType == 21)
                || (contentType == 6);
    }

    /**
     * 判断图片是否是超高图，当高宽比大于SUPER_LONG_IMAGE_UNIT，表明是超高图
     *
     * @param imageSize 图片尺寸
     * @return true，是超高图，false，不是超高图
     */
    private boolean isSuperHeightImage(Size imageSize) {
        if (!CommonUtils.isValidSize(imageSize)) {
            return false;
        }
        if (imageSize.getWidth() == 0) {
            return false;
        }
        // Float division keeps the fraction: 100x351 gives 3.51 and counts as super tall, while
        // exactly 3.5 (100x350) does not because the test is strict.
        return (((imageSize.getHeight() * 1.0f) / imageSize.getWidth()) > SUPER_LONG_IMAGE_UNIT);
    }

    /**
     * 判断图片是否是超宽图，当宽高比大于SUPER_WIDE_IMAGE_UNIT，表明是超宽图
     *
     * @param imageSize 图片尺寸
     * @return true，是超宽图，false，不是超宽图
     */
    private boolean isSuperWideImage(Size imageSize) {
        if (!CommonUtils.isValidSize(imageSize)) {
            return false;
        }
        if (imageSize.getHeight() == 0) {
            return false;
        }
        // Example: 320x100 gives 3.2 and counts as super wide; 300x100 gives 3.0 and is clamped
        // normally instead.
        return (((imageSize.getWidth() * 1.0f) / imageSize.getHeight()) > SUPER_WIDE_IMAGE_UNIT);
    }

    /**
     * Content types 3 and 26 count as video both for sizing and for the media position lookup.
     */
    private boolean isVideo(int contentType) {
        return contentType == 3 || contentType == 26;
    }

    /**
     * 计算预览图片的真实尺寸，图片尺寸按预设的最小值和最大值进行约束；
     * 当图片高宽比过大时，限制高宽比；其他情况按照原尺寸显示
     *
     * @param imagePath 图片路径
     * @param imageType 图片类型
     * @return 图片尺寸，原始尺寸无效时直接返回原始尺寸
     */
    public Size calculateImageSize(String imagePath, int imageType) {
        LogUtils.info(TAG, "calculateImageSize");
        // 获取图片原始尺寸
        Size imageSize = getImageSize(imagePath, imageType);
        // 输入imageSize为非法数值
        if (CommonUtils.isValidSize(imageSize) == false) {
            // An unreadable or invalid size is returned unclamped; getImageSizeByContentType then
            // replaces any nonpositive result with the default box.
            LogUtils.info(TAG, "calculateImageSize: the size is invalid.");
            return imageSize;
        }
        // Clamping uses whatever bounds the last initViewSize set, so a direct call without
        // calculateImageSizeByMsg uses the previous display type's bounds.
        return getConvertImageSize(imageSize);
    }

    /**
     * 计算预览图片尺寸，图片尺寸按预设的最小值和最大值进行约束；
     * 当图片高宽比过大时，限制高宽比；其他情况按照原尺寸显示
     *
     * @param messageItem 消息内容
     * @param type 显示类型
     * @return 图片尺寸
     */
    public Size calculateImageSizeByMsg(MessageItem messageItem, int type) {
        LogUtils.info(TAG, "calculateImageSizeByMsg");
        // 消息或文件为空时，返回0尺寸
        if ((messageItem == null) || (messageItem.getFirstMessageFileItem() == null)) {
            return new Size(0, 0);
        }

        // 根据显示类型初始化尺寸约束
        initViewSize(type);

        // 优先采用原图尺寸
        int width = MathUtils.max(messageItem.getFirstMessageFileItem().getFileWidth(), 0);
        int height = MathUtils.max(messageItem.getFirstMessageFileItem().getFileHeight(), 0);

        // 原图尺寸是0时，使用缩略图尺寸
        if ((width <= 0) || (height <= 0)) {
            width = MathUtils.max(messageItem.getFirstMessageFileItem().getThumbWidth(), 0);
            height = MathUtils.max(messageItem.getFirstMessageFileItem().getThumbHeight(), 0);
        }
        LogUtils.info(TAG, "width:" + width + ", height:" + height);
        // Only a pair with both sides positive is clamped directly; if neither the file nor the
        // thumbnail has one, the content type decides what to measure.
        if ((width > 0) && (height > 0)) {
            return getConvertImageSize(new Size(width, height));
        }

        // 尺寸都是0时，再使用MessageItem的内容类型判断，展示一个默认值
        return getImageSizeByContentType(messageItem);
    }

    /**
     * 根据上下文和媒体实体，返回默认action
     *
     * @param context 上下文
     * @param entity 媒体实体
     * @return 长按图片或视频cell时弹出的popup action
     */
    public Map<String, Action> getActions(Context context, MediaEntity entity) {
        if ((context == null) || (entity == null)) {
            return Collections.emptyMap();
        }
        // LinkedHashMap keeps insertion order, so the entries come out as send, save, then locate.
        Map<String, Action> actionNameMap = new LinkedHashMap<>();

        // Send and save are left out only when PreviewUtils reports the entity expired or
        // downloaded and its path is no longer a valid local file; locate is always added.
        if (PreviewUtils.isExpireOrHasDownloaded(entity)
            && !CommonUtils.isValidLocalPath(entity.getPath()))  {
            // 文件过期，且被删除
            LogUtils.info(TAG, "getActions this file has expired or been deleted.");
        } else {
            actionNameMap.put(context.getResources().getString(R.string.im_preview_send_to_others),
                ChatUtils.getSendToFriendsAction());
            actionNameMap.put("", new SaveAction());
        }
        actionNameMap.put(context.getResources().getString(R.string.im_preview_locate),
                new JumpBackWithResultAction());
        return actionNameMap;
    }

    /**
     * 获取消息中所有的audio URI及其对应UI视图的初始位置
     *
     * @param mediaItems 消息的媒体文件或缩略图文件
     * @param audioView 对应的UI视图
     * @param adapter 消息视图Adapter
     * @return 包含音视频路径及在UI屏幕上的初始位置
     */
    public Map<String, Rect> getAudioVideoPath2InitialPos(List<MessageFileItem> mediaItems, ImageView audioView,
        MessageBaseAdapter adapter) {
        // Without an adapter only the given view and items are mapped. With one, the passed items
        // and view are not used: every visible message of content type 31 adds its files, each
        // mapped to that message's own ImageView.
        Map<String, Rect> mediaPath2InitialPos = new HashMap<>();
        if (adapter == null) {
            putMediaToPositionMap(audioView, mediaItems, mediaPath2InitialPos);
            return mediaPath2InitialPos;
        }
        int firstPosition = adapter.getFirstItemPosition();
        int lastPosition = adapter.getLastItemPosition();
        // Both ends must be real positions in order; otherwise the empty map is returned.
        if ((firstPosition != RecyclerView.NO_POSITION) && (lastPosition != RecyclerView.NO_POSITION)
            && (firstPosition <= lastPosition)) {
            for (; firstPosition <= lastPosition; ++firstPosition) {
                // A missing message skips the position; a missing item view or ImageView makes
                // putMediaToPositionMap return without adding entries.
                MessageItem currentItem = adapter.getMessageByPosition(firstPosition).orElse(null);
                if ((currentItem == null) || (currentItem.getContentType() != 31)) {
                    continue;
                }
                LogUtils.info(TAG, "message id:" + currentItem.getId()
                    + ", type:" + currentItem.getContentType());
                View itemView = adapter.getMsgItemView(firstPosition).orElse(null);
                ImageView currentAudioView = getImageView(itemView).orElse(null);
                List<MessageFileItem> mediaPaths = currentItem.getMessageFileItems();
                putMediaToPositionMap(currentAudioView, mediaPaths, mediaPath2InitialPos);
            }
        }
        return mediaPath2InitialPos;
    }

    /**
     * 获取传入View实例在UI上的位置信息
     *
     * @param currentView 视图实例，不能为null
     * @return currentView实例在当前UI界面的位置
     */
    public Rect getLocation(@NonNull View currentView) {
        // In multi-window mode the rectangle comes from UiUtils.getLocation; otherwise, and
        // whenever currentView is null, from getLocationOnScreen.
        if ((currentView != null) && UiUtils.isInMultiWindowMode(currentView.getContext())) {
            return UiUtils.getLocation(currentView);
        }
        // 获取图片在屏幕(0, 0)位置左上角的坐标
        return UiUtils.getLocationOnScreen(currentView);
    }

    /**
     * 获取消息中所有的media URI及其对应UI视图的初始位置
     *
     * @param mediaItems 消息的媒体文件或缩略图文件
     * @param mediaView 对应的UI视图
     * @param adapter 消息视图Adapter
     * @return 包含媒体路径及在UI屏幕上的初始位置
     */
    public Map<String, Rect> getMediaPath2InitialPos(List<MessageFileItem> mediaItems,
        RecyclerView mediaView, MessageBaseAdapter adapter) {
        // Same walk as getAudioVideoPath2InitialPos, but each matching message's files are mapped
        // to the children of its media grid by index, so each file gets its own rectangle.
        Map<String, Rect> mediaPath2InitialPos = new HashMap<>();
        if (adapter == null) {
            putMediaToPositionMap(mediaView, mediaItems, mediaPath2InitialPos);
            return mediaPath2InitialPos;
        }
        int firstPosition = adapter.getFirstItemPosition();
        int lastPosition = adapter.getLastItemPosition();
        if ((firstPosition != RecyclerView.NO_POSITION) && (lastPosition != RecyclerView.NO_POSITION)
            && (firstPosition <= lastPosition)) {
            for (; firstPosition <= lastPosition; ++firstPosition) {
                MessageItem currentItem = adapter.getMessageByPosition(firstPosition).orElse(null);
                if (currentItem == null) {
                    continue;
                }
                // Only content types 21, 4 and 6, the video types, 31, 33, and bodies that
                // PersonificationUtil reports as media are mapped; all other messages are skipped.
                if (!((currentItem.getContentType() == 21)
                    || (currentItem.getContentType() == 4)
                    || (currentItem.getContentType() == 6)
                    || isVideo(currentItem.getContentType())
                    || (currentItem.getContentType() == 31)
                    || (currentItem.getContentType() == 33)
                    || PersonificationUtil.isPersonifyMediaType(currentItem.getContentType(),
                        currentItem.getBody()))) {
                    continue;
                }
                LogUtils.info(TAG, "message id:" + currentItem.getId()
                    + ", type:" + currentItem.getContentType());
                View itemView = adapter.getMsgItemView(firstPosition).orElse(null);
                // A message view with no media grid gives a null view here, so it adds nothing to
                // the map.
                RecyclerView currentMediaView = getRecyclerView(itemView).orElse(null);
                List<MessageFileItem> mediaPaths = currentItem.getMessageFileItems();
                putMediaToPositionMap(currentMediaView, mediaPaths, mediaPath2InitialPos);
            }
        }
        return mediaPath2InitialPos;
    }

    /**
     * 获取指定URI及其对应UI视图的初始位置
     *
     * @param uri 可以用来定位和索引的媒体URI
     * @param mediaView 对应的UI视图
     * @return 包含传入uri的UI屏幕上的初始位置
     */
    public Map<String, Rect> getPath2InitialPos(String uri, View mediaView) {
        // Builds a single-entry map of the same shape as the multi-media lookups, keyed by the
        // given uri instead of key JSON.
        Map<String, Rect> path2InitialPos = new HashMap<>();
        Rect location = getLocation(mediaView);
        path2InitialPos.put(uri, location);
        return path2InitialPos;
    }

    /**
     * 获取指定消息中所有图片资源的指定View
     *
     * @param adapter 消息Adapter
     * @param selector 判断是否是选中的回调接口
     * @param view 不在选中map中, 下一步不要执行划出选中框的View
     * @return 消息中图片资源的所有选中指定View, 不会为空
     */
    public List<View> getSelectedViews(MessageBaseAdapter adapter, ItemSelectedListener selector, View view) {
        // Without an adapter or selector there is nothing to test, so an empty list is returned.
        if ((adapter == null) || (selector == null)) {
            return Collections.emptyList();
        }
        List<View> selectedViews = new ArrayList<>();
        int firstPosition = adapter.getFirstItemPosition();
        int lastPosition = adapter.getLastItemPosition();
        if ((firstPosition != RecyclerView.NO_POSITION) && (lastPosition != RecyclerView.NO_POSITION)
            && (firstPosition <= lastPosition)) {
            for (; firstPosition <= lastPosition; ++firstPosition) {
                MessageItem currentItem = adapter.getMessageByPosition(firstPosition).orElse(null);
                if ((currentItem == null) || !selector.isSelected(currentItem)) {
                    continue;
                }
                LogUtils.info(TAG, "message id:" + currentItem.getId()
                    + ", type:" + currentItem.getContentType());
                View itemView = adapter.getMsgItemView(firstPosition).orElse(null);
                RecyclerView currentMediaView = getRecyclerView(itemView).orElse(null);
                // Selected messages with a media grid add each media child by index; those without
                // one add their whole body view when it exists.
                if (currentMediaView == null) {
                    getMessageBody(itemView).ifPresent(messageBody -> selectedViews.add(messageBody));
                } else {
                    List<View> mediaView = getSelectedView(currentMediaView, currentItem.getMessageFileItems());
                    if (!CollectionHelper.isEmpty(mediaView)) {
                        selectedViews.addAll(mediaView);
                    }
                }
            }
            // The excluded view is removed after the scan, only when the position range was valid,
            // and List.remove drops just its first occurrence.
            if ((view != null) && selectedViews.contains(view)) {
                LogUtils.info(TAG, "getSelectedViews: contains first");
                selectedViews.remove(view);
            }
        }
        return selectedViews;
    }

    /**
     * 获取视频消息预览页面的Action列表
     *
     * @param context Android上下文对象
     * @return 点击视频弹出的popup的Action列表
     */
    public Map<String, Action> getVideoMessageActions(Context context) {
        // Video previews get only the locate action; a null context yields an empty map.
        if (context == null) {
            return Collections.emptyMap();
        }
        Map<String, Action> actionNameMap = new LinkedHashMap<>();
        // 定位
        actionNameMap.put(context.getResources().getString(R.string.im_preview_locate),
            new JumpBackWithResultAction());
        return actionNameMap;
    }

    /**
     * 获取手表手环设备预览页面的Action列表
     *
     * @param context Android上下文对象
     * @param entity 媒体实体对象
     * @return 点击视频弹出的popup的Action列表
     */
    public Map<String, Action> getWatchDeviceActions(Context context, MediaEntity entity) {
        if ((context == null) || (entity == null)) {
            return Collections.emptyMap();
        }
        Map<String, Action> actionNameMap = new LinkedHashMap<>();

        // Same expiry rule as getActions, but watch devices get no send entry: save when the file
        // is still usable, then locate in every case.
        if (PreviewUtils.isExpireOrHasDownloaded(entity)
                && !CommonUtils.isValidLocalPath(entity.getPath()))  {
            // 文件过期，且被删除
            LogUtils.info(TAG, "getWatchDeviceActions this file has expired or been deleted.");
        } else {
            // 保存到本机
            actionNameMap.put("", new SaveAction());
        }
        // 定位
        actionNameMap.put(context.getResources().getString(R.string.im_preview_locate),
            new JumpBackWithResultAction());
        return actionNameMap;
    }

    /**
     * 启动文件下载流程
     *
     * @param messageFileItem 需要下载的文件资源
     * @param adapter 消息视图Adapter
     */
    public void startDownloadFile(MessageFileItem messageFileItem, RecyclerView.Adapter<?> adapter) {
        if ((messageFileItem == null) || (adapter == null)) {
            return;
        }
        // Downloads are keyed by the media key, so an item without one is logged and ignored.
        FileMediaKey fileKey = messageFileItem.getMediaKey();
        if (fileKey == null) {
            LogUtils.warn(TAG, "startDownloadFile. Get fileKey error");
            return;
        }
        LogUtils.info(TAG, "startDownloadFile, " + fileKey.formatLogInfo());

        // Only a MessageListAdapter can start a download; other adapter types return silently, and
        // an inactive fragment is logged and skipped.
        if (adapter instanceof MessageListAdapter) {
            MessageChatFragment fragment = ((MessageListAdapter) adapter).getFragment();
            if (!ActivityHelper.isFragmentActive(fragment)) {
                LogUtils.warn(TAG, "startDownloadFile. Get fragment error");
                return;
            }
            fragment.downloadFile(fileKey);
        }
    }

    /**
     * 消息选择回调
     *
     */
    public interface ItemSelectedListener {
        /**
         * 是否选中
         *
         * @param messageItem 消息项
         * @return true 选中
         */
        boolean isSelected(MessageItem messageItem);
    }
}
