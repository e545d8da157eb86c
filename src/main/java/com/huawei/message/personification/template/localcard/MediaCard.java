/*
 * Renders a personified message card: a head with icon and title, body text, and a single-column
 * grid of media, or in place of the grid a loading, error or animated waiting overlay. Media
 * entries are built from the message's file items and from the image or video info of a
 * ContentMsg. For picture-frame and video-frame cards, background generators are asked for a
 * first-frame image or an MP4 under a key "id_innerId_sentDate". Their callbacks check the key
 * against the message still shown, save the new local config to the database or into a
 * merge-forward body, and redraw through post on the recycler view. Callers use
 * createWithContainer, then setAdapter and the other setters, then showWithData. Video-frame cards
 * also call registerEventBus and unRegisterEventBus to receive DownloadCompleteEvent.
 */
package com.huawei.message.personification.template.localcard;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.apng.decode.APNGParser;
import com.google.gson.reflect.TypeToken;
import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.himsg.device.bean.ContentMsg;
import com.huawei.himsg.device.bean.ImageInfo;
import com.huawei.himsg.device.utils.DeviceChatMsgUtils;
import com.huawei.himsg.device.utils.MediaPath;
import com.huawei.himsg.manager.DeviceMessageDbManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.media.pictureselector.SpanGridDecoration;
import com.huawei.himsg.media.pictureselector.SpannedGridLayoutManager;
import com.huawei.himsg.media.pictureselector.SpannedGridLookup;
import com.huawei.himsg.media.pictureselector.adapter.GridImageAdapter;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.mediadecode.VideoFrameMp4Generate;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.MessageBaseAdapter;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.utils.MessageMediaHelper;
import com.huawei.message.chat.utils.P2pUtils;
import com.huawei.message.chat.utils.RetryDownloadFileUtils;
import com.huawei.message.personification.PersonifyMessageManager;
import com.huawei.message.personification.template.mediacodec.VideoFrameImageGenerateMgr;
import com.huawei.preview.event.DecodeCompleteEvent;
import com.huawei.preview.event.DownloadCompleteEvent;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.VideoUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * business card show media
 *
 */
public class MediaCard {
    private static final String TAG = "MediaCard";

    /**
     * Divisor that halves the loading and fail icon sizes when the card is built as a reply card.
     */
    private static final int DOUBLE = 2;

    /**
     * Passed to the grid adapter as the largest number of media it shows.
     */
    private static final int MAX_SHOW_NUMBER = 9;

    /**
     * One column; the same count goes to the layout manager, its span lookup and the adapter, so
     * all three agree.
     */
    private static final int SPAN_COUNT = 1;

    /**
     * Asset names picked by night mode in showToUpdateState; each is played as an animated PNG
     * when APNGParser accepts it, and loaded through Glide otherwise.
     */
    private static final String SCREENSHOT_ANIMATION_LIGHT = "screenshot_animate_light.png";

    private static final String SCREENSHOT_ANIMATION_DARK = "screenshot_animate_dark.png";

    private static final int COMPLETE_PROGRESS = 100;

    /**
     * Duration put on a video-frame entity until a non-empty MP4 exists and a real duration can be
     * read from it.
     */
    private static final int DURATION_INVALID = -1;

    /**
     * Least number of "_"-separated parts in a generator key; "42_0_123" splits into three, giving
     * message id 42 at MSG_ID and inner id 0 at MSG_INNER_ID.
     */
    public static final int KEY_LENGTH = 3;

    public static final int MSG_ID = 0;

    public static final int MSG_INNER_ID = 1;

    /**
     * Card kinds; getMediaCardType(String) maps card id strings to them, and a new card starts as
     * a screenshot card.
     */
    public static final int MEDIA_CARD_TYPE_SCREENSHOT = 1;

    public static final int MEDIA_CARD_TYPE_IMAGE_FRAME = 2;

    public static final int MEDIA_CARD_TYPE_VIDEO_FRAME = 3;

    private static final int MEDIA_CARD_TYPE_INVALID = -1;

    /**
     * Held softly; every entry point that needs a context returns early once the reference is gone
     * or was never set.
     */
    private SoftReference<Context> mContextRef;

    private View mCardHead;

    private View mImageLayout;

    private ImageView mCardIcon;

    private TextView mCardTitle;

    private TextView mContentText;

    private RecyclerView mMediasRecycleView;

    private RelativeLayout mCardLoading;

    private ImageView mCardLoadingIcon;

    private TextView mCardLoadingDesp;

    private HwProgressBar mVideoLoading;

    /**
     * The message last passed to showWithData; generator callbacks and download events compare
     * their ids against it so results for another message are dropped.
     */
    private MessageItem mMessageItem;

    private SpannedGridLayoutManager mGridLayoutManager;

    private CardMediaAdapter mMediasAdapter;

    /**
     * Filled as a side effect of getMediaList; null until the first media lookup.
     */
    private List<MessageFileItem> mMessageFileItems;

    private boolean mIsCheckBoxEnable;

    private boolean mIsSupportDragOut;

    private GridImageAdapter.GridType mGridType = GridImageAdapter.GridType.MESSAGE;

    /**
     * With status 1 and no media shown, "screenshot" or "takephoto" selects the animated waiting
     * overlay, and any other command shows the grid with a progress bar.
     */
    private String mRequestCommand;

    private ContentMsg mContentMsg;

    /**
     * Status from the caller: 2 selects the error overlay and stops media loading, 1 with no media
     * selects a waiting state, and onImageGenerated resets it to 0.
     */
    private int mStatus;

    /**
     * The layout manager, decoration and adapter are built on the first show only; later shows
     * just pass the new preview width to them.
     */
    private boolean mIsHasSetRecyclerView;

    private GridImageAdapter.OnItemClickListener mOnItemClickListener;

    private GridImageAdapter.OnItemLongClickListener mOnItemLongClickListener;

    private GridImageAdapter.OnGetDragOutInfoListener mOnGetDragOutInfoListener;

    /**
     * One-shot gate: the first caller to flip it from true to false requests the first-frame
     * image, and nothing in this class sets it back, so each card asks at most once.
     */
    private AtomicBoolean decodeImage = new AtomicBoolean(true);

    /**
     * Message id whose first-frame image was generated; showWithData uses it to skip redrawing
     * that message when its media list comes back empty.
     */
    private long mDecodedMsgId;

    /**
     * Host adapter whose runtime type steers behaviour: merge-forward previews use media-key cache
     * keys and store results in the forward body, chat lists gate downloads on the fragment, and
     * forward previews skip path caching and item listeners.
     */
    private RecyclerView.Adapter mAdapter;

    /**
     * Fixed at construction; halves the overlay icon sizes and is handed to the grid adapter.
     */
    private final boolean mIsReply;

    /**
     * Set by setGridType for the reply grid types; lets getMediaList run with any host adapter and
     * turns off path caching.
     */
    private boolean mIsReplyMessage;

    private int mMediaCardType = MEDIA_CARD_TYPE_SCREENSHOT;

    /**
     * Reloads the stored merge-forward message by id and parses its body into ForwardMessageInfo
     * items; returns quietly unless exactly one non-null message comes back and the body parses.
     */
    private void updateMergeForwardMsgBody(long msgId, String fileLocalConfig) {
        List<MessageItem> messageList = MessageDbManager.getInstance()
            .queryMessagesByMsgIdList(Collections.singletonList(msgId))
            .orElse(null);
        if (messageList == null || messageList.size() != 1 || messageList.get(0) == null) {
            LogUtils.error(TAG, "gotoMergeForwardPreviewActivity. forwardDataList is invalid.");
            return;
        }
        MessageItem msgItem = messageList.get(0);
        List<ForwardMessageInfo> forwardInfoList = JsonUtils.fromJson(
            msgItem.getBody(), new ListTypeToken().getType());
        if (forwardInfoList == null) {
            return;
        }
        updateMergeForwardMsgBody(forwardInfoList, msgId, fileLocalConfig, msgItem);
    }

    /**
     * For layer 1 the item at this card's merge inner id is patched in the top-level list. For
     * layer 2 the item at the adapter's inner id holds a nested list as JSON text; that list is
     * patched and written back into the item's text, then the outer list is serialized. The cast
     * assumes a MergeForwardMsgPreviewAdapter, which both callers check first.
     */
    private void updateMergeForwardMsgBody(List<ForwardMessageInfo> forwardInfoList, long msgId,
        String fileLocalConfig, MessageItem msgItem) {
        int currentMergeInnerId = mMessageItem.getMergeMsgInnerId();
        LogUtils.info(TAG, "updateMergeForwardMsgBody: mergeMsgInnerId: " + currentMergeInnerId);
        // A negative inner id means the shown message is not inside a merge forward, so there is
        // nothing to patch.
        if (currentMergeInnerId < 0) {
            return;
        }
        String updatedForwardBody = "";
        int previewMergeLayer = ((MergeForwardMsgPreviewAdapter) mAdapter).getPreviewMergeLayer();
        LogUtils.info(TAG, "previewMergeLayer: " + previewMergeLayer);
        if (previewMergeLayer == 1) {
            updatedForwardBody = getMergeForwardMsgBody(forwardInfoList, currentMergeInnerId, fileLocalConfig, msgId);
            if (TextUtils.isEmpty(updatedForwardBody)) {
                return;
            }
        } else if (previewMergeLayer == 2) {
            int preMergeInnerId = ((MergeForwardMsgPreviewAdapter) mAdapter).getMergeMsgInnerId();
            LogUtils.info(TAG, "updateMergeForwardMsgBody preMergeInnerId: " + preMergeInnerId);
            ForwardMessageInfo msgInfo = CollectionHelper
                .getValueFromList(forwardInfoList, preMergeInnerId).orElse(null);
            if (msgInfo == null) {
                return;
            }
            String forwardBody = msgInfo.getTextContent();
            List<ForwardMessageInfo> layerForwardInfoList = JsonUtils.fromJson(
                forwardBody, new ListTypeToken().getType());
            // Patches the nested list, which also posts that nested list to the preview adapter
            // through getMergeForwardMsgBody.
            updatedForwardBody = getMergeForwardMsgBody(
                layerForwardInfoList, currentMergeInnerId, fileLocalConfig, msgId);
            if (TextUtils.isEmpty(updatedForwardBody)) {
                return;
            }
            msgInfo.setForwardMessageInfoList(layerForwardInfoList);
            msgInfo.setTextContent(updatedForwardBody);
            // The outer list is serialized again so the stored body carries the changed nested
            // text.
            updatedForwardBody = JsonUtils.toJson(forwardInfoList);
        } else {
            LogUtils.info(TAG, "not valid layer: " + previewMergeLayer);
        }
        // The resulting body is saved with the read flag set to 1.
        msgItem.setBody(updatedForwardBody);
        msgItem.setRead(1);
        MessageDbManager.getInstance().updateMessageBody(msgItem);
    }

    /**
     * constructor
     *
     * @param context Context
     * @param isReply is reply card
     */
    public MediaCard(Context context, boolean isReply) {
        // A null context leaves mContextRef null, and showWithData then draws nothing.
        if (context != null) {
            mContextRef = new SoftReference<>(context);
        }
        this.mIsReply = isReply;
    }

    /**
     * Builds a fresh entity, used for URL-based media where path and thumbnail may be the same
     * URL.
     */
    private MediaEntity buildMediaEntity(@NonNull String imagePath, @Nullable String thumbPath, int mediaType) {
        MediaEntity mediaEntity = new MediaEntity.Builder().build();
        mediaEntity.setPath(imagePath);
        mediaEntity.setThumbPath(thumbPath);
        mediaEntity.setMediaType(mediaType);
        return mediaEntity;
    }

    /**
     * Keeps a per-host-adapter map from getCacheKey to the path first chosen for that item, so
     * rebinding the row reuses the same path. The stored value is replaced only for message type 1
     * when the path is a GIF; any other mismatch is only logged. getMediasFromFileItems reads the
     * path back from this map.
     */
    private void cacheMessageFilePath(MessageItem messageItem, MessageBaseAdapter adapter,
        MessageFileItem messageFileItem) {
        String tempKey = getCacheKey(messageFileItem);
        String tempPath = adapter.getMessagePathMap().get(tempKey);
        String filePath = getMediaFilePath(messageItem, messageFileItem).orElse("");
        MediaEntity mediaEntity = messageFileItem.getMediaEntity();
        if (!adapter.getMessagePathMap().containsKey(tempKey)
            || (messageItem.getType() == 1
            && CommonUtils.isGifFile(mediaEntity, filePath, true))) {
            adapter.getMessagePathMap().put(tempKey, filePath);
        } else if (!TextUtils.equals(tempPath, filePath)) {
            LogUtils.info(TAG, "cacheMessageFilePath : path is not equal ");
        }
    }

    private void checkAndDownloadMediaFile(@NonNull Context context, MessageItem messageItem) {
        // A message with option value 13 is logged as restricted and nothing is downloaded.
        if (messageItem != null && messageItem.getMsgOpt() == 13) {
            LogUtils.info(TAG, "content restricted");
        } else if (mAdapter instanceof MessageListAdapter) {
            MessageChatFragment fragment = ((MessageListAdapter) mAdapter).getFragment();
            // In a chat list the download waits while there is no fragment, while its click-tips
            // status is 1, or while it is a reply or search target.
            if (fragment == null || fragment.getClickTipsStatus() == 1
                || fragment.isReplyTarget() || fragment.isSearchTarget()) {
                LogUtils.info(TAG, "no need to download");
            } else {
                MessageMediaHelper.downloadLocalFile(context, messageItem);
            }
        } else if (mIsReplyMessage || mAdapter instanceof MergeForwardMsgPreviewAdapter) {
            MessageMediaHelper.downloadLocalFile(context, messageItem);
        }
    }

    /**
     * Retries the thumbnail download for each file item that still has no local original or
     * thumbnail, unless the message is restricted or its date counts as expired under
     * isExpiredUrl.
     */
    private void checkDownloadFailedFile(MessageItem messageItem) {
        if (messageItem != null && messageItem.getMsgOpt() == 13) {
            LogUtils.info(TAG, "checkDownloadFailedFile content restricted");
        } else if (messageItem != null && messageItem.getMessageFileItems() != null
            && !com.huawei.message.chat.utils.CommonUtils.isExpiredUrl(messageItem.getDate())) {
            for (MessageFileItem messageFileItem : messageItem.getMessageFileItems()) {
                // retry download when thumbPath is empty
                if (messageFileItem != null && TextUtils.isEmpty(messageFileItem.getOrigOrThumbFilePath())) {
                    LogUtils.info(TAG, "retry download thumb file when show");
                    RetryDownloadFileUtils.retryWhenFileDisplay(
                        messageFileItem.getMessageId(), messageFileItem.getThumbUrl());
                }
            }
        }
    }

    /**
     * Items in a merge-forward preview can share a message id, so their JSON media key is used;
     * otherwise the key is "messageId_displayIndex", for example "42_0".
     */
    private String getCacheKey(MessageFileItem messageFileItem) {
        if (mAdapter instanceof MergeForwardMsgPreviewAdapter) {
            return JsonUtils.toJson(messageFileItem.getMediaKey());
        } else {
            return messageFileItem.getMessageId() + "_" + messageFileItem.getFileDisplayIndex();
        }
    }

    /**
     * Reads the MediaPath JSON from the first file item's local config. A picture-frame card uses
     * imagePath; a video-frame card prefers imagePath and falls back to mp4Path. The list holds at
     * most one entity and is empty for other card types or when any piece is missing.
     */
    private List<MediaEntity> getFrameMediaList(@NonNull MessageItem messageItem) {
        List<MediaEntity> mediaEntities = new ArrayList<>();
        if (mMediaCardType != MEDIA_CARD_TYPE_IMAGE_FRAME && mMediaCardType != MEDIA_CARD_TYPE_VIDEO_FRAME) {
            return mediaEntities;
        }
        MessageFileItem messageFileItem = messageItem.getFirstMessageFileItem();
        if (messageFileItem == null) {
            return mediaEntities;
        }
        MediaPath mediaPath = JsonUtils.fromJson(messageFileItem.getFileLocalConfig(), MediaPath.class);
        if (mediaPath == null) {
            return mediaEntities;
        }
        String path;
        if (mMediaCardType == MEDIA_CARD_TYPE_IMAGE_FRAME) {
            path = mediaPath.getImagePath();
        } else {
            path = TextUtils.isEmpty(mediaPath.getImagePath()) ? mediaPath.getMp4Path() : mediaPath.getImagePath();
        }
        if (TextUtils.isEmpty(path)) {
            return mediaEntities;
        }

        MediaEntity mediaEntity = getLoadMediaEntity(messageItem.getContentType(), messageFileItem, path);
        // getLoadMediaEntity puts the file's local path here, so the frame path is set again
        // afterwards.
        mediaEntity.setPath(path);
        if (mMediaCardType == MEDIA_CARD_TYPE_VIDEO_FRAME) {
            mediaEntity.setVideo(true);
            mediaEntity.setDuration(DURATION_INVALID);
            String mp4Path = mediaPath.getMp4Path();
            // Only an MP4 that reports a non-zero size replaces the path, and its duration
            // replaces the -1 placeholder.
            if (FileUtils.getFileSize(mp4Path) != 0L) {
                mediaEntity.setPath(mp4Path);
                mediaEntity.setDuration(VideoUtils.getVideoDuration(mediaEntity));
            }
        }
        mediaEntities.add(mediaEntity);
        return mediaEntities;
    }

    /**
     * Takes the file item's own media entity. The thumbnail is the given path when it is a valid
     * local path and the item's thumbnail local path otherwise; the path is always the item's
     * local file path and the type comes from the content type.
     */
    private MediaEntity getLoadMediaEntity(int contentType, MessageFileItem messageFileItem, String tempPath) {
        MediaEntity mediaEntity = messageFileItem.getMediaEntity();
        if (CommonUtils.isValidLocalPath(tempPath)) {
            mediaEntity.setThumbPath(tempPath);
        } else {
            LogUtils.info(TAG, "error cache path is empty:" + TextUtils.isEmpty(tempPath));
            mediaEntity.setThumbPath(messageFileItem.getThumbLocalPath());
        }
        mediaEntity.setPath(messageFileItem.getFileLocalPath());
        mediaEntity.setMediaType(MessageMediaHelper.getMediaTypeByContentType(contentType));
        return mediaEntity;
    }

    private Optional<String> getMediaFilePath(MessageItem messageItem, MessageFileItem messageFileItem) {
        if (messageFileItem == null) {
            return Optional.empty();
        }
        // For media type 3 the thumbnail path is tried before the original; every other type tries
        // the original first.
        int mediaType = MessageMediaHelper.getMediaTypeByContentType(messageItem.getContentType());
        if (mediaType == 3) {
            return Optional.ofNullable(messageFileItem.getThumbOrOrigFilePath());
        }
        return Optional.ofNullable(messageFileItem.getOrigOrThumbFilePath());
    }

    /**
     * All or nothing: a null list, or any item without a local file path, gives empty. With three
     * items where the second has not been downloaded, the result is empty, so prepareFrameMp4
     * waits until every frame is local.
     */
    private Optional<List<String>> getMediaFilePathList(List<MessageFileItem> messageFileItemList) {
        if (messageFileItemList == null) {
            return Optional.empty();
        }
        List<String> res = new ArrayList<>();
        for (MessageFileItem item : messageFileItemList) {
            String localFilePath = item.getFileLocalPath();
            if (TextUtils.isEmpty(localFilePath)) {
                return Optional.empty();
            }
            res.add(localFilePath);
        }
        return Optional.of(res);
    }

    /**
     * Runs only for reply grids or a MessageBaseAdapter host, which the later casts rely on, and
     * records the file items in mMessageFileItems. File-item entities come first, then
     * content-message ones. An empty result is returned as Optional.empty, so callers test for
     * "nothing" in one place.
     */
    private Optional<List<MediaEntity>> getMediaList(@NonNull MessageItem messageItem, @NonNull ContentMsg contentMsg) {
        if (!mIsReplyMessage && !(mAdapter instanceof MessageBaseAdapter)) {
            LogUtils.info(TAG, "showMedias mAdapter is not MessageBaseAdapter");
            return Optional.empty();
        }
        mMessageFileItems = messageItem.getMessageFileItems();
        if (CollectionHelper.isEmpty(mMessageFileItems) && CollectionHelper.isEmpty(contentMsg.getImageInfo())
            && contentMsg.getVideoInfo() == null) {
            LogUtils.info(TAG, "showMedias : messageFileItem is null.");
            return Optional.empty();
        }
        int mediaType = messageItem.getContentType();
        List<MediaEntity> mediaEntities = new ArrayList<>();
        boolean isForwardPreview = mAdapter instanceof MessageForwardPreviewAdapter;
        if (mMessageFileItems != null) {
            mediaEntities.addAll(getMediasFromFileItems(messageItem, mMessageFileItems, isForwardPreview));
        }
        // The content-message media are added when image info or video info exists; the helper
        // itself then returns the video entity, the images that are URLs, or
        // nothing.
        if (!CollectionHelper.isEmpty(contentMsg.getImageInfo()) || contentMsg.getVideoInfo() != null) {
            mediaEntities.addAll(getMediasFromContentMsg(contentMsg));
        }
        LogUtils.info(TAG, "showMedias message id is " + messageItem.getId()
            + ", mediaType:" + mediaType + ", FileItemCount:" + mediaEntities.size()
            + ", isNormalMessage:" + isForwardPreview
        );
        return mediaEntities.size() > 0 ? Optional.of(mediaEntities) : Optional.empty();
    }

    /**
     * Video info wins over images: it gives one type-3 entity with the video URL and the first
     * image, if any, as its cover. Otherwise each image whose URL passes isUrl becomes a type-1
     * entity using the URL as both path and thumbnail, and images that fail the test are dropped.
     */
    private List<MediaEntity> getMediasFromContentMsg(@NonNull ContentMsg contentMsg) {
        List<MediaEntity> mediaEntities = new ArrayList<>();
        if (contentMsg.getVideoInfo() != null) {
            // image to show video cover
            String thumbUrl = CollectionHelper.isEmpty(contentMsg.getImageInfo()) ? null
                : DeviceChatMsgUtils.getImageUrl(contentMsg.getImageInfo().get(0));
            MediaEntity videoEntity = buildMediaEntity(contentMsg.getVideoInfo().getUrl(), thumbUrl, 3);
            mediaEntities.add(videoEntity);
        } else if (contentMsg.getImageInfo() != null) {
            for (ImageInfo img : contentMsg.getImageInfo()) {
                String imageUrl = DeviceChatMsgUtils.getImageUrl(img);
                if (CommonUtils.isUrl(imageUrl)) {
                    MediaEntity imageEntity = buildMediaEntity(imageUrl, imageUrl, 1);
                    mediaEntities.add(imageEntity);
                }
            }
        } else {
            LogUtils.info(TAG, "getMediasFromContentMsg, none valid media.");
        }
        return mediaEntities;
    }

    private List<MediaEntity> getMediasFromFileItems(@NonNull MessageItem messageItem,
        @NonNull List<MessageFileItem> messageFileItems, boolean isForwardPreview) {
        List<MediaEntity> mediaEntities = new ArrayList<>();
        LogUtils.info(TAG, "mMessageFileItems size = " + messageFileItems.size());
        // Frame cards ignore the passed list and take their single entity from the first item's
        // local config.
        if (mMediaCardType == MEDIA_CARD_TYPE_IMAGE_FRAME || mMediaCardType == MEDIA_CARD_TYPE_VIDEO_FRAME) {
            return getFrameMediaList(messageItem);
        }
        for (MessageFileItem messageFileItem : messageFileItems) {
            String fileLocPath = getMediaFilePath(messageItem, messageFileItem).orElse("");
            // Items with no path, or with a file reporting two bytes or fewer, are left out of the
            // grid.
            if (TextUtils.isEmpty(fileLocPath) || FileUtils.getFileSize(fileLocPath) <= 2) {
                continue;
            }
            int type = FileHelper.MimeType.getFileSuffixType(fileLocPath);
            if (type == 12) {
                continue;
            }
            // A URL path becomes a plain entity without a cache entry.
            if (CommonUtils.isUrl(fileLocPath)) {
                mediaEntities.add(buildMediaEntity(fileLocPath, fileLocPath, 1));
                continue;
            }
            if (!mIsReplyMessage && !isForwardPreview && !TextUtils.isEmpty(fileLocPath)) {
                LogUtils.info(TAG, "showMedias : the image path is not null");
                // The cast holds because getMediaList has already returned early unless this is a
                // reply grid or the host is a MessageBaseAdapter, and this branch excludes reply
                // grids.
                cacheMessageFilePath(messageItem, (MessageBaseAdapter) mAdapter, messageFileItem);
                fileLocPath = ((MessageBaseAdapter) mAdapter).getMessagePathMap().get(getCacheKey(messageFileItem));
            }
            MediaEntity mediaEntity = getLoadMediaEntity(messageItem.getContentType(), messageFileItem, fileLocPath);
            mediaEntities.add(mediaEntity);
        }
        return mediaEntities;
    }

    /**
     * Sets the new config on the first file content of the item at the inner id, serializes the
     * whole list, and posts the updated list to the preview adapter on the UI thread. An empty
     * string, returned when the list, the item or its file contents are missing, tells callers to
     * stop.
     */
    private String getMergeForwardMsgBody(List<ForwardMessageInfo> forwardInfoList, int mergeMsgInnerId,
        String fileLocalConfig, long msgId) {
        if (forwardInfoList == null) {
            return "";
        }
        String updatedForwardBody;
        ForwardMessageInfo msgInfo = CollectionHelper.getValueFromList(
            forwardInfoList, mergeMsgInnerId).orElse(null);
        if (msgInfo == null) {
            return "";
        }
        List<MessageFileContent> fileContentList = msgInfo.getFileContentList();
        if (fileContentList == null) {
            return "";
        }
        fileContentList.get(0).setFileConfig(fileLocalConfig);
        updatedForwardBody = JsonUtils.toJson(forwardInfoList);
        if (mMediasRecycleView != null) {
            mMediasRecycleView.post(() -> ((MergeForwardMsgPreviewAdapter) mAdapter).setData(forwardInfoList,
                msgId, mMessageItem.getType(), mMessageItem.getDate(), false));
        }
        return updatedForwardBody;
    }

    /**
     * Returns whether the media grid has data to show. Retry and download checks run first, and
     * the recycler view is set up once. Status 2 stops here before any decoding is started. The
     * MP4 is prepared before the list is read so an existing one can be used.
     */
    private boolean handleShowMedias(@NonNull Context context, @NonNull MessageItem messageItem, @NonNull
        ContentMsg contentMsg, int previewWidth) {
        checkDownloadFailedFile(messageItem);
        checkAndDownloadMediaFile(context, messageItem);
        if (!mIsHasSetRecyclerView) {
            setItemVideoImagesView(context, previewWidth);
            mIsHasSetRecyclerView = true;
        } else {
            mGridLayoutManager.setPreviewWidth(previewWidth);
            mMediasAdapter.setPreviewWidth(previewWidth);
        }
        if (mStatus == 2) {
            LogUtils.warn(TAG, "status error");
            return false;
        }
        // call decode to generate mp4 file and show
        prepareFrameMp4(messageItem);
        // getMediaList
        List<MediaEntity> mediaList = getMediaList(messageItem, contentMsg).orElse(null);
        // A frame card with no media yet but with a file item starts first-frame generation. It
        // uses the local file for a picture frame and the local thumbnail for a video frame, and
        // returns false so a non-media state shows until onImageGenerated redraws.
        if (CollectionHelper.isEmpty(mediaList) && messageItem.getFirstMessageFileItem() != null
            && (mMediaCardType == MEDIA_CARD_TYPE_IMAGE_FRAME || mMediaCardType == MEDIA_CARD_TYPE_VIDEO_FRAME)) {
            String filePath;
            if (mMediaCardType == MEDIA_CARD_TYPE_IMAGE_FRAME) {
                filePath = messageItem.getFirstMessageFileItem().getFileLocalPath();
            } else {
                filePath = messageItem.getFirstMessageFileItem().getThumbLocalPath();
            }
            if (TextUtils.isEmpty(filePath)) {
                LogUtils.warn(TAG, "file not download");
                return false;
            }
            ThreadExecutor.getInstance().execute(() -> {
                if (decodeImage.compareAndSet(true, false)) {
                    VideoFrameImageGenerateMgr mgr = VideoFrameImageGenerateMgr.getInstance();
                    // The key follows the "id_innerId_sentDate" layout that onImageGenerated
                    // splits on "_".
                    mgr.generateFirstFrameImage(messageItem, filePath, onImageGeneratedListener,
                        messageItem.getId() + "_" + messageItem.getMergeMsgInnerId()
                            + "_" + messageItem.getSentDate());
                }
            });
            return false;
        }
        if (mediaList == null) {
            return false;
        }
        setShowMediasData(mediaList, messageItem);
        // Content type 3 or video info gives the video label; otherwise the card title, which
        // showCardHead has already set, is read aloud.
        if (messageItem.getContentType() == 3
            || contentMsg.getVideoInfo() != null) {
            mImageLayout.setContentDescription(context.getResources().getText(
                R.string.im_thread_list_item_content_type_video));
        } else {
            mImageLayout.setContentDescription(mCardTitle.getText().toString());
        }
        // The grid is hidden from accessibility so the item layout is read as one element with the
        // description above.
        mMediasRecycleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        return true;
    }

    /**
     * Only for video-frame cards whose stored MediaPath has no mp4Path yet. When every file item
     * has a local path, the MP4 is built on a worker thread under the "id_innerId_sentDate" key,
     * and the result arrives in onMp4GeneratedListener. Called on each show and after each frame
     * download.
     */
    private void prepareFrameMp4(MessageItem messageItem) {
        if (mMediaCardType != MEDIA_CARD_TYPE_VIDEO_FRAME || messageItem == null
            || messageItem.getFirstMessageFileItem() == null) {
            return;
        }
        MediaPath mediaPath = JsonUtils.fromJson(messageItem.getFirstMessageFileItem().getFileLocalConfig(),
            MediaPath.class);
        if (mediaPath != null && !TextUtils.isEmpty(mediaPath.getMp4Path())) {
            return;
        }
        Optional<List<String>> optionalPaths = getMediaFilePathList(messageItem.getMessageFileItems());
        LogUtils.info(TAG, "prepareFrameMp4 optionalPaths =" + optionalPaths.isPresent());
        optionalPaths.ifPresent(imagePathList -> {
            ThreadExecutor.getInstance().execute(() -> {
                VideoFrameMp4Generate.getInstance().generateMp4File(imagePathList, messageItem.getId()
                    + "_" + messageItem.getMergeMsgInnerId() + "_" + messageItem.getSentDate(),
                    onMp4GeneratedListener);
            });
        });
    }

    /**
     * Builds a single-column spanned grid with ratio 1.0; nested scrolling is off so the grid does
     * not scroll inside its parent list.
     */
    private void setItemVideoImagesView(@NonNull Context context, int previewWidth) {
        mMediasRecycleView.setNestedScrollingEnabled(false);
        mGridLayoutManager = new SpannedGridLayoutManager(SPAN_COUNT, 1.0F);
        SpannedGridLookup lookup = new SpannedGridLookup(SPAN_COUNT, mGridLayoutManager, false);
        mGridLayoutManager.setSpanLookup(lookup);
        mGridLayoutManager.setPreviewWidth(previewWidth);
        mMediasRecycleView.setLayoutManager(mGridLayoutManager);
        setMediasAdapter(context, previewWidth);
    }

    /**
     * Builds the grid adapter from the softly held context; if that is gone, mMediasAdapter stays
     * null. The card type and reply flag are copied in only here, on the first show, and the
     * spacing decoration is added once.
     */
    private void setMediasAdapter(@NonNull Context context, int previewWidth) {
        if (mContextRef == null || mContextRef.get() == null) {
            return;
        }
        mMediasAdapter = new CardMediaAdapter(mContextRef.get(), previewWidth, SPAN_COUNT, mGridType);
        mMediasAdapter.setIsReply(mIsReply);
        mMediasAdapter.setMediaCardType(mMediaCardType);
        int space = context.getResources().getDimensionPixelOffset(R.dimen.mt_story_pic_padding);
        mMediasRecycleView.addItemDecoration(new SpanGridDecoration(space));
        mMediasAdapter.setMaxShowNumber(MAX_SHOW_NUMBER);
        mMediasRecycleView.setAdapter(mMediasAdapter);
    }

    private void setMessageFileItemEventListener() {
        // Merge-forward previews get no long-click handling; the click listener is always set.
        if (!(mAdapter instanceof MergeForwardMsgPreviewAdapter)) {
            mMediasAdapter.setOnItemLongClickListener(mOnItemLongClickListener);
        }
        mMediasAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Pushes a media list and flags to the grid adapter. Forward previews use show type 2 and get
     * no item listeners; other hosts use type 1. Message type 5 shows the progress bar, and
     * message type 1 in a P2P cancel, reject or other-party accept or reject state is marked as a
     * received privacy message.
     */
    private void setShowMediasData(List<MediaEntity> mediaList, MessageItem messageItem) {
        boolean isForwardPreview = mAdapter instanceof MessageForwardPreviewAdapter;
        mMediasAdapter.setSupportDragOut(mIsSupportDragOut);
        mMediasAdapter.setMessageShowType(isForwardPreview ? 2 : 1);
        mMediasAdapter.setList(mediaList);
        if (!isForwardPreview) {
            setMessageFileItemEventListener();
        }
        mMediasAdapter.setMessageItem(messageItem);
        mMediasAdapter.notifyDataSetChanged();
        if (messageItem.getType() == 5) {
            mMediasAdapter.setShowProgress(true);
        } else {
            mMediasAdapter.setShowProgress(false);
        }
        if (messageItem.getType() == 1
            && (P2pUtils.isP2pConnectCancel(messageItem)
            || P2pUtils.isP2pConnectReject(messageItem)
            || P2pUtils.isP2pOtherAccept(messageItem)
            || P2pUtils.isP2pOtherReject(messageItem))) {
            mMediasAdapter.setReceivedPrivacyMsg(true);
        } else {
            mMediasAdapter.setReceivedPrivacyMsg(false);
        }
        mMediasAdapter.setOnGetUriListListener(mOnGetDragOutInfoListener);
        mMediasAdapter.setEnableCheckBox(mIsCheckBoxEnable);
    }

    /**
     * The head shows only for status 0 with a non-empty title. The icon comes from a resource id
     * above 0, else from an icon URL loaded by Glide with the dark variant in night mode, else it
     * is hidden. Body text is shown or hidden by its own emptiness, whatever the status.
     */
    private void showCardHead(@NonNull Context context, @NonNull ContentMsg contentMsg, int status) {
        if (status == 0 && !TextUtils.isEmpty(contentMsg.getTitle())) {
            mCardHead.setVisibility(View.VISIBLE);
            mCardIcon.setVisibility(View.VISIBLE);
            mCardTitle.setVisibility(View.VISIBLE);
            mCardTitle.setText(contentMsg.getTitle());
            if (contentMsg.getIconResId() > 0) {
                mCardIcon.setImageResource(contentMsg.getIconResId());
            } else if (!TextUtils.isEmpty(contentMsg.getIcon())) {
                String defaultIcon = contentMsg.getIcon();
                String nightIcon = contentMsg.getDarkIcon();
                Context appContext = AppHolder.getInstance().getContext();
                // Night mode is checked on the application context, not the passed context.
                if (CommonUtils.isNightMode(appContext) && !TextUtils.isEmpty(nightIcon)) {
                    defaultIcon = nightIcon;
                }
                Glide.with(mContextRef.get()).load(defaultIcon).into(mCardIcon);
            } else {
                LogUtils.warn(TAG, "null card icon");
                mCardIcon.setVisibility(View.GONE);
            }
            updateCardHeadLayout(context);
        } else {
            mCardHead.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(contentMsg.getText())) {
            mContentText.setText(contentMsg.getText());
            mContentText.setVisibility(View.VISIBLE);
        } else {
            mContentText.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the card state in order: with status 1 and no media, the waiting overlay or the grid
     * with progress. Status 2 shows the error overlay, and a video-frame card without media shows
     * the spinner. Otherwise the overlay is hidden and the grid shows only when it has media.
     * Nothing changes before the grid adapter exists.
     */
    private void showCardState(@NonNull Context context, boolean showMedias, int previewWidth) {
        if (mMediasAdapter == null) {
            return;
        }
        // The grid's layout params are reset to the adapter's default size on every call.
        ViewGroup.LayoutParams defaultParams = mMediasRecycleView.getLayoutParams();
        ViewGroup.LayoutParams layoutParams = mMediasAdapter.getDefaultLayout(defaultParams);
        mMediasRecycleView.setLayoutParams(layoutParams);
        if (!showMedias && mStatus == 1) {
            if (TextUtils.equals(mRequestCommand, "screenshot")
                || TextUtils.equals(mRequestCommand, "takephoto")) {
                showToUpdateState(context, previewWidth);
            } else {
                mMediasRecycleView.setVisibility(View.VISIBLE);
                mMediasAdapter.setShowProgress(true);
            }
        } else if (mStatus == 2) {
            showErrorState(context, previewWidth);
        } else if (!showMedias && mMediaCardType == MEDIA_CARD_TYPE_VIDEO_FRAME) {
            showLoadingState(context, previewWidth);
        } else {
            mCardLoading.setVisibility(View.GONE);
            mMediasRecycleView.setVisibility(showMedias ? View.VISIBLE : View.GONE);
            mMediasAdapter.setShowProgress(false);
        }
    }

    /**
     * Scales the fail icon by previewWidth over the default card width. With a 150 px preview on a
     * 300 px default, the scale is 0.5 and a 120 by 80 icon becomes 60 by 40, or 30 by 20 on a
     * reply card. A zero default width keeps the scale at 1.
     */
    private void showErrorState(@NonNull Context context, int previewWidth) {
        float scale = 1;
        int cardDefaultSize = DensityUtils.getPixelSize(context, R.dimen.personification_default_card_width);
        if (cardDefaultSize != 0) {
            scale = ((float) previewWidth / cardDefaultSize);
        }
        int picHeight = DensityUtils.getPixelSize(context, mMediaCardType == MEDIA_CARD_TYPE_VIDEO_FRAME
            ? R.dimen.personification_card_video_fail_height
            : R.dimen.personification_card_loading_icon_fail_height);
        int picWidth = DensityUtils.getPixelSize(context, mMediaCardType == MEDIA_CARD_TYPE_VIDEO_FRAME
            ? R.dimen.personification_card_video_fail_width
            : R.dimen.personification_card_loading_icon_fail_width);
        // The compound multiply casts back to int, so fractional pixels are truncated.
        picWidth *= scale;
        picHeight *= scale;
        if (mIsReply) {
            picHeight /= DOUBLE;
            picWidth /= DOUBLE;
        }
        ViewGroup.LayoutParams cardParams = mCardLoadingIcon.getLayoutParams();
        if (cardParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) cardParams;
            relativeLayoutParams.width = picWidth;
            relativeLayoutParams.height = picHeight;
            mCardLoadingIcon.setLayoutParams(relativeLayoutParams);
        }
        mCardLoading.setVisibility(View.VISIBLE);
        mCardLoadingIcon.setVisibility(View.VISIBLE);
        mCardHead.setVisibility(View.INVISIBLE);
        mMediasRecycleView.setVisibility(View.INVISIBLE);
        mCardLoadingIcon.setImageResource(mMediaCardType == MEDIA_CARD_TYPE_VIDEO_FRAME
            ? R.drawable.ic_im_video_fail : R.drawable.ic_im_picture_fail);
        mVideoLoading.setVisibility(View.GONE);
        mCardLoadingDesp.setVisibility(View.GONE);
    }

    /**
     * Same scaling as showErrorState, applied to the video spinner; the fail icon and description
     * are hidden so only the spinner shows.
     */
    private void showLoadingState(@NonNull Context context, int previewWidth) {
        float scale = 1;
        int cardDefaultSize = DensityUtils.getPixelSize(context, R.dimen.personification_default_card_width);
        if (cardDefaultSize != 0) {
            scale = ((float) previewWidth / cardDefaultSize);
        }
        int picHeight = DensityUtils.getPixelSize(context, R.dimen.personification_card_loading_icon_height);
        int picWidth = DensityUtils.getPixelSize(context, R.dimen.personification_card_loading_icon_width);
        picWidth *= scale;
        picHeight *= scale;
        if (mIsReply) {
            picHeight /= DOUBLE;
            picWidth /= DOUBLE;
        }
        ViewGroup.LayoutParams cardParams = mVideoLoading.getLayoutParams();
        if (cardParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) cardParams;
            relativeLayoutParams.width = picWidth;
            relativeLayoutParams.height = picHeight;
            mVideoLoading.setLayoutParams(relativeLayoutParams);
        }
        mCardLoading.setVisibility(View.VISIBLE);
        mCardHead.setVisibility(View.INVISIBLE);
        mMediasRecycleView.setVisibility(View.INVISIBLE);
        mCardLoadingIcon.setVisibility(View.GONE);
        mVideoLoading.setVisibility(View.VISIBLE);
        mCardLoadingDesp.setVisibility(View.GONE);
    }

    private void showResponseCommandMsg(@NonNull Context context, @NonNull MessageItem messageItem,
        @NonNull ContentMsg contentMsg, int status, int previewWidth) {
        // The head is drawn first because handleShowMedias reads the title text for the content
        // description.
        showCardHead(context, contentMsg, status);
        boolean showMedias = handleShowMedias(context, messageItem, contentMsg, previewWidth);
        LogUtils.info(TAG, "showMedia = " + showMedias + ", status = " + status + ", msgId: " + messageItem.getId());
        showCardState(context, showMedias, previewWidth);
    }

    /**
     * Shows the animated placeholder chosen by night mode, scaled like the other overlays but with
     * an explicit int cast. The overlay description copies the body text, which showCardHead set
     * earlier, and then the body text itself is hidden.
     */
    private void showToUpdateState(@NonNull Context context, int previewWidth) {
        String intelligenceIcon;
        if (CommonUtils.isNightMode(context)) {
            intelligenceIcon = SCREENSHOT_ANIMATION_DARK;
        } else {
            intelligenceIcon = SCREENSHOT_ANIMATION_LIGHT;
        }
        int loadingIconWidth = DensityUtils.getPixelSize(context, R.dimen.personification_card_loading_icon_width);
        int loadingIconHeight = DensityUtils.getPixelSize(context, R.dimen.personification_card_loading_icon_height);
        float scale = 1;
        int cardDefaultSize = DensityUtils.getPixelSize(context, R.dimen.personification_default_card_width);
        if (cardDefaultSize != 0) {
            scale = ((float) previewWidth / cardDefaultSize);
        }
        ViewGroup.LayoutParams cardParams = mCardLoadingIcon.getLayoutParams();
        if (cardParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) cardParams;
            relativeLayoutParams.width = (int) (loadingIconWidth * scale);
            relativeLayoutParams.height = (int) (loadingIconHeight * scale);
            mCardLoadingIcon.setLayoutParams(relativeLayoutParams);
        }
        if (!APNGParser.isAPNG(context, intelligenceIcon)) {
            Glide.with(context).load(intelligenceIcon).into(mCardLoadingIcon);
        } else {
            APNGDrawable apngDrawable = APNGDrawable.fromAsset(context, intelligenceIcon);
            mCardLoadingIcon.setImageDrawable(apngDrawable);
        }
        mCardLoading.setVisibility(View.VISIBLE);
        mCardHead.setVisibility(View.INVISIBLE);
        mMediasRecycleView.setVisibility(View.INVISIBLE);
        mCardLoadingDesp.setVisibility(View.VISIBLE);
        mCardLoadingDesp.setText(mContentText.getText());
        mVideoLoading.setVisibility(View.GONE);
        mContentText.setVisibility(View.GONE);
    }

    /**
     * Shrinks the title text and icon and sets the grid's top margin for the bottom-reply style;
     * the views must already be found, as createWithContainer does first.
     */
    private void updateBottomReplyStyle() {
        if (mContextRef == null) {
            return;
        }
        Context context = mContextRef.get();
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        int mediaTextSize = resources.getDimensionPixelOffset(R.dimen.im_chat_reply_titie_text_size);
        mCardTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediaTextSize);
        if (mCardIcon.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) mCardIcon.getLayoutParams();
            int cardIconSize = resources.getDimensionPixelOffset(R.dimen.im_chat_reply_icon_size);
            linearLayoutParams.width = cardIconSize;
            linearLayoutParams.height = cardIconSize;
            mCardIcon.setLayoutParams(linearLayoutParams);
        }
        if (mMediasRecycleView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)
                mMediasRecycleView.getLayoutParams();
            relativeLayoutParams.topMargin = resources.getDimensionPixelOffset(
                R.dimen.im_chat_reply_recycle_view_margin_top);
            mMediasRecycleView.setLayoutParams(relativeLayoutParams);
        }
    }

    private void updateCardHeadLayout(@NonNull Context context) {
        // Posted so measured widths exist. The room for the title is the head width less two 16dp
        // margins, an 8dp margin and the icon width. When the title is wider and so wraps, its top
        // margin goes to zero and the icon top margin becomes 14dp minus half the title height;
        // for example 42 px minus 100 / 2 gives -8.
        mCardTitle.post(() -> {
            int titleWidth = NumericUtils.convertFloatToInt(
                mCardTitle.getPaint().measureText(mCardTitle.getText().toString()));
            int cardHeadWidth = mCardHead.getMeasuredWidth()
                - context.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_16dp)
                - context.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_16dp)
                - context.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_8dp)
                - context.getResources().getDimensionPixelOffset(R.dimen.personification_card_icon_width);
            if (cardHeadWidth < titleWidth && mCardTitle.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)
                    mCardTitle.getLayoutParams();
                linearLayoutParams.setMargins(linearLayoutParams.getMarginStart(), 0,
                    linearLayoutParams.rightMargin, linearLayoutParams.bottomMargin);
                mCardTitle.setLayoutParams(linearLayoutParams);
                if (mCardIcon.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) mCardIcon.getLayoutParams();
                    iconParams.topMargin = context.getResources()
                        .getDimensionPixelOffset(R.dimen.im_chat_margin_14dp) - mCardTitle.getMeasuredHeight() / 2;
                    mCardIcon.setLayoutParams(iconParams);
                }
            }
        });
    }

    /**
     * Records the downloaded path on the first file item whose media key id matches the event's
     * media id, so prepareFrameMp4's all-or-nothing check can see the new frame.
     */
    private void updateLocalMessage(FileMediaKey mediaKey, String path) {
        LogUtils.info(TAG, "updateLocalMessage");
        if (mMessageItem == null || CollectionHelper.isEmpty(mMessageItem.getMessageFileItems())) {
            LogUtils.info(TAG, "updateLocalMessage empty FileItems");
            return;
        }
        for (MessageFileItem item : mMessageItem.getMessageFileItems()) {
            if (item == null || !TextUtils.equals(item.getMediaKeyId(), mediaKey.getMediaId())) {
                continue;
            }
            item.setFileLocalPath(path);
            break;
        }
    }

    /**
     * One listener instance is kept in a field so the same object passed to the generator can
     * later be unregistered.
     */
    private VideoFrameImageGenerateMgr.OnImageGeneratedListener onImageGeneratedListener =
        (code, msgId, config) -> onImageGenerated(code, msgId, config);

    /**
     * Ignores non-zero results. When the key still matches the shown message and inner id, the
     * config is saved to the merge-forward body or the file_local_config column. On the UI thread
     * the item, list, status, decoded id, head and state are then refreshed. The listener is
     * unregistered once the key parses, matched or not.
     */
    private synchronized void onImageGenerated(int result, String msgId, @NonNull String config) {
        if (result != 0) {
            return;
        }
        LogUtils.info(TAG, "onImageGenerated msgId: " + msgId);
        String[] ids = msgId.split("_");
        if (ids.length < KEY_LENGTH || ids[MSG_ID] == null || ids[MSG_INNER_ID] == null) {
            return;
        }
        // Unparsable parts fall back to -1.
        long id = NumericUtils.parseLong(ids[MSG_ID], -1L);
        int innerId = NumericUtils.parseInt(ids[MSG_INNER_ID], -1);
        if (mMessageItem != null && mMessageItem.getId() == id
            && mMessageItem.getMergeMsgInnerId() == innerId && mMediasRecycleView != null) {
            if (mAdapter instanceof MergeForwardMsgPreviewAdapter) {
                updateMergeForwardMsgBody(id, config);
            } else {
                DeviceMessageDbManager.getInstance().updateColumnsFilePathByMsgId(
                    id, config, "file_local_config");
            }
            mMediasRecycleView.post(() -> {
                mMessageItem.getFirstMessageFileItem().setFileLocalConfig(config);
                List<MediaEntity> medias = getMediaList(mMessageItem, mContentMsg).orElse(null);
                setShowMediasData(medias, mMessageItem);
                // 更新状态成功
                mStatus = 0;
                mDecodedMsgId = id;
                // result is 0 here, since non-zero results returned earlier, so it acts as status
                // 0 and the head shows when a title exists.
                showCardHead(mContextRef.get(), mContentMsg, result);
                // Preview width 0 is harmless here: with showMedias true and mStatus just reset to
                // 0, only the final branch runs, and it does not use the width.
                showCardState(mContextRef.get(), true, 0);
            });
        }
        VideoFrameImageGenerateMgr.getInstance().unregisterListener(msgId, onImageGeneratedListener);
    }

    /**
     * Moves work to a worker thread. When the key matches the shown message and a first file item
     * exists, it marks the frame decode finished and merges the MP4 path into the stored
     * MediaPath, keeping its image path. It then saves that config, redraws on the UI thread and
     * posts a sticky DecodeCompleteEvent. The listener is unregistered whenever the key parses.
     */
    private VideoFrameMp4Generate.OnMp4GeneratedListener onMp4GeneratedListener =
        new VideoFrameMp4Generate.OnMp4GeneratedListener() {
            @Override
            public synchronized void onMp4Generate(String msgId, String config) {
                ThreadExecutor.getInstance().execute(() -> {
                    LogUtils.info(TAG, "onMp4Generate msgId: " + msgId);
                    String[] ids = msgId.split("_");
                    if (ids.length < KEY_LENGTH || ids[MSG_ID] == null || ids[MSG_INNER_ID] == null) {
                        return;
                    }
                    long id = NumericUtils.parseLong(ids[MSG_ID], -1L);
                    int innerId = NumericUtils.parseInt(ids[MSG_INNER_ID], -1);
                    if (mMessageItem != null && mMessageItem.getId() == id
                        && mMessageItem.getMergeMsgInnerId() == innerId && mMediasRecycleView != null
                        && mMessageItem.getFirstMessageFileItem() != null) {
                        PersonifyMessageManager.getInstance().setVideoFrameDecodeFinish(
                            true, mMessageItem.getAddress(), mMessageItem);
                        // update local db
                        MediaPath mediaPath = JsonUtils.fromJson(
                            mMessageItem.getFirstMessageFileItem().getFileLocalConfig(), MediaPath.class);
                        if (mediaPath == null) {
                            mediaPath = new MediaPath();
                        }
                        mediaPath.setMp4Path(config);
                        String mergeConfig = JsonUtils.toJson(mediaPath);
                        if (mAdapter instanceof MergeForwardMsgPreviewAdapter) {
                            updateMergeForwardMsgBody(id, mergeConfig);
                        } else {
                            DeviceMessageDbManager.getInstance().updateColumnsFilePathByMsgId(
                                id, mergeConfig, "file_local_config");
                        }
                        // The in-memory config is updated before the post, so the rebuilt list
                        // sees the MP4 and getFrameMediaList can switch the path to it.
                        mMessageItem.getFirstMessageFileItem().setFileLocalConfig(mergeConfig);
                        mMediasRecycleView.post(() -> {
                            List<MediaEntity> medias = getMediaList(mMessageItem, mContentMsg).orElse(null);
                            setShowMediasData(medias, mMessageItem);
                            showCardHead(mContextRef.get(), mContentMsg, 0);
                            showCardState(mContextRef.get(), true, 0);
                            FileMediaKey key = mMessageItem.getFirstMessageFileItem().getMediaKey();
                            EventBus eventBus = EventBus.getDefault();
                            // Sticky, so subscribers that register after the post still receive
                            // the media key JSON and the MP4 path.
                            eventBus.postSticky(new DecodeCompleteEvent(JsonUtils.toJson(key), config));
                            LogUtils.info(TAG, "postSticky DecodeCompleteEvent msgId: " + id);
                        });
                    }
                    VideoFrameMp4Generate.getInstance().unregisterListener(msgId);
                });
            }
        };

    /**
     * create and add to view group
     *
     * @param itemView item View
     * @param container card container
     * @param setMarginZero set margin zero
     * @param replyStyle reply style
     */
    public void createWithContainer(@NonNull View itemView, @NonNull ViewGroup container, boolean setMarginZero,
        boolean replyStyle) {
        // Keeps itemView as the layout that receives the content description, inflates the card
        // without a parent and adds it to container. The background is cleared when setMarginZero
        // is false. This must run before showWithData, which uses every view found here.
        mImageLayout = itemView;
        View cardView = LayoutInflater.from(itemView.getContext()).inflate(
            R.layout.im_chat_message_item_media_card, null);
        if (!setMarginZero) {
            cardView.setBackground(null);
        }
        mCardHead = cardView.findViewById(R.id.card_head_view);
        mCardIcon = cardView.findViewById(R.id.card_title_icon);
        mCardTitle = cardView.findViewById(R.id.card_title_text);
        mContentText = cardView.findViewById(R.id.card_content_text);
        mMediasRecycleView = cardView.findViewById(R.id.chat_message_item_video_images);
        mCardLoading = cardView.findViewById(R.id.card_content_loading);
        mCardLoadingIcon = cardView.findViewById(R.id.card_content_loading_icon);
        mCardLoadingDesp = cardView.findViewById(R.id.card_content_loading_description);
        mVideoLoading = cardView.findViewById(R.id.video_images_loading);
        if (replyStyle) {
            updateBottomReplyStyle();
        }
        container.addView(cardView);
    }

    /**
     * get media recycle view
     *
     * @return recycle view
     */
    public RecyclerView getMediaRecycleView() {
        return mMediasRecycleView;
    }

    /**
     * Returns the list stored by the last getMediaList call; null before any show.
     */
    public List<MessageFileItem> getMessageFileItems() {
        return mMessageFileItems;
    }

    public int getMediaCardType() {
        return mMediaCardType;
    }

    /**
     * get status
     *
     * @return value
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * event bus to decode
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(DownloadCompleteEvent event) {
        // Runs on the main thread. Null events and files reporting zero size are ignored.
        if (event == null) {
            LogUtils.warn(TAG, "onGetMessage: DownloadCompleteEvent null");
            return;
        }
        FileMediaKey mediaKey = JsonUtils.fromJson(event.getOriginalId(), FileMediaKey.class);
        if (mediaKey == null || !"videoFrameType".equals(mediaKey.getFileType())) {
            LogUtils.warn(TAG, "onGetMessage: not video frame type");
        }
        String filePath = event.getPath();
        if (FileUtils.getFileSize(filePath) == 0L) {
            LogUtils.warn(TAG, "onGetMessage: no file found");
            return;
        }
        // A download event arriving before any showWithData call leaves mMessageItem null, so such
        // an event is dropped here; a key that is not the video-frame type still falls
        // through to this check, because the earlier type test only logs.
        if (mediaKey == null || mMessageItem == null || mediaKey.getMessageId() != mMessageItem.getId()
            || mMediaCardType != MEDIA_CARD_TYPE_VIDEO_FRAME) {
            return;
        }
        // The new path is recorded first so prepareFrameMp4 sees the frame as downloaded and can
        // start the MP4 once every frame is local.
        updateLocalMessage(mediaKey, filePath);
        prepareFrameMp4(mMessageItem);
        LogUtils.info(TAG, "get message prepare to decode.");
    }

    /**
     * 注册eventBus用来接收下载事件
     */
    public void registerEventBus() {
        // Only video-frame cards listen, so setMediaCardType must run before this; the
        // isRegistered check prevents a second registration.
        if (mMediaCardType != MEDIA_CARD_TYPE_VIDEO_FRAME) {
            return;
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }
    }

    /**
     * Must be set before showWithData, since its runtime type decides caching, downloading and
     * whether any media are listed.
     */
    public void setAdapter(@NonNull RecyclerView.Adapter adapter) {
        this.mAdapter = adapter;
    }

    public void setEnableCheckBox(boolean enableCheckBox) {
        // Stored for the next setShowMediasData and pushed at once if the grid adapter already
        // exists.
        this.mIsCheckBoxEnable = enableCheckBox;
        if (mMediasAdapter != null) {
            mMediasAdapter.setEnableCheckBox(enableCheckBox);
        }
    }

    public void setGridType(GridImageAdapter.GridType gridType) {
        // The grid type reaches the adapter only when it is built on the first show; the reply
        // flag is set here and never cleared.
        this.mGridType = gridType;
        if (gridType == GridImageAdapter.GridType.REPLY_MESSAGE || gridType == GridImageAdapter.GridType.BOTTOM_REPLY) {
            mIsReplyMessage = true;
        }
    }

    public void setMediaCardType(int mediaCardType) {
        // Set before the first show and before registerEventBus: the grid adapter copies the type
        // only when built, and registration checks it.
        mMediaCardType = mediaCardType;
    }

    public void setOnDragOutInfoListener(GridImageAdapter.OnGetDragOutInfoListener onGetDragOutInfoListener) {
        // Stored and reapplied by every setShowMediasData, and also pushed at once when the grid
        // adapter exists.
        this.mOnGetDragOutInfoListener = onGetDragOutInfoListener;
        if (mMediasAdapter != null) {
            mMediasAdapter.setOnGetUriListListener(onGetDragOutInfoListener);
        }
    }

    public void setOnItemClickListener(GridImageAdapter.OnItemClickListener onItemClickListener) {
        // Stored and reapplied by setShowMediasData unless the host is a forward preview; pushed
        // at once when the grid adapter exists.
        this.mOnItemClickListener = onItemClickListener;
        if (mMediasAdapter != null) {
            mMediasAdapter.setOnItemClickListener(onItemClickListener);
        }
    }

    public void setOnItemLongClickListener(GridImageAdapter.OnItemLongClickListener onItemLongClickListener) {
        // Same as the click listener, except that merge-forward previews never get it through
        // setShowMediasData.
        this.mOnItemLongClickListener = onItemLongClickListener;
        if (mMediasAdapter != null) {
            mMediasAdapter.setOnItemLongClickListener(onItemLongClickListener);
        }
    }

    public void setSupportDragOut(boolean isSupportDragOut) {
        // Only stored; it reaches the grid adapter on the next setShowMediasData.
        this.mIsSupportDragOut = isSupportDragOut;
    }

    /**
     * show data
     *
     * @param messageItem MessageItem
     * @param contentMsg ContentMsg
     * @param requestCommand requestCommand
     * @param status status
     * @param previewWidth previewWidth
     */
    public void showWithData(@NonNull MessageItem messageItem, @NonNull ContentMsg contentMsg,
        @Nullable String requestCommand, int status, int previewWidth) {
        // Draws nothing once the context is gone or was never given.
        if (mContextRef == null || mContextRef.get() == null) {
            return;
        }
        // The default 0 never matches. A message whose first-frame image was already decoded is
        // not redrawn while its media list comes back empty, so the decoded view is kept.
        if (mDecodedMsgId > 0 && mDecodedMsgId == messageItem.getId()) {
            List<MediaEntity> mediaList = getMediaList(messageItem, contentMsg).orElse(null);
            if (CollectionHelper.isEmpty(mediaList)) {
                LogUtils.info(TAG, "old message no need refresh");
                return;
            }
        }
        // The state is stored before rendering because the generator callbacks and download events
        // read these fields later.
        mMessageItem = messageItem;
        mContentMsg = contentMsg;
        mRequestCommand = requestCommand;
        mStatus = status;
        showResponseCommandMsg(mContextRef.get(), messageItem, contentMsg, status, previewWidth);
    }

    /**
     * 取消注册eventBus用来接收下载事件
     */
    public void unRegisterEventBus() {
        // Mirrors registerEventBus: only video-frame cards unregister, and only when registered.
        if (mMediaCardType != MEDIA_CARD_TYPE_VIDEO_FRAME) {
            return;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Subclassed so Gson can read the generic List<ForwardMessageInfo> type at runtime; instances
     * are created only inside this class.
     */
    public static class ListTypeToken extends TypeToken<List<ForwardMessageInfo>> {
        private ListTypeToken() {
        }
    }

    /**
     * Maps card id strings to card types; any other string gives -1, and a card holding -1 takes
     * the same non-frame paths as a screenshot card, since no shown check tests for the screenshot
     * value.
     */
    public static int getMediaCardType(@NonNull String cardIntelligenceType) {
        if (TextUtils.equals(cardIntelligenceType, "CARD_ID_PICTURE_FRAME")) {
            return MEDIA_CARD_TYPE_IMAGE_FRAME;
        } else if (TextUtils.equals(cardIntelligenceType, "CARD_ID_VIDEO_FRAME")) {
            return MEDIA_CARD_TYPE_VIDEO_FRAME;
        } else if (TextUtils.equals(cardIntelligenceType, "screenshot")) {
            return MEDIA_CARD_TYPE_SCREENSHOT;
        } else {
            return MEDIA_CARD_TYPE_INVALID;
        }
    }
}
