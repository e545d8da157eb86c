/*
 * Binds a chat message holding one or more images or videos into a small grid inside the message
 * row, and opens a full-screen preview when a tile is tapped. bindViewHolder drives each bind in
 * order: it retries failed downloads and starts auto downloads, builds the grid layout manager and
 * media adapter once per holder, sizes the grid, turns each file item into a MediaEntity, and
 * finally shows or hides the HDR-to-SDR tip. Thumbnail paths for normal chat lists go through a
 * path map owned by the outer adapter, so every holder bound to the same message file reads the
 * same cached path. Much of the behaviour branches on the concrete type of the outer adapter: the
 * main list, the forward preview or the merge-forward preview. The tap and long-tap listeners
 * share one last-click timestamp, and a tap leads through showMediaPreviewPage to videoPreview or
 * imagePreview.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.common.DeviceTypeEnum;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.himsg.manager.JoinQueryDbHelper;
import com.huawei.himsg.media.pictureselector.SpanGridDecoration;
import com.huawei.himsg.media.pictureselector.SpannedGridLayoutManager;
import com.huawei.himsg.media.pictureselector.SpannedGridLookup;
import com.huawei.himsg.media.pictureselector.adapter.GridImageAdapter;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.hiriskcontrollib.report.FileDisableActivity;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.MessageBaseAdapter;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.MessageMediaAdapter;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.utils.AudioPlayer;
import com.huawei.message.chat.utils.ChatViewHolderHelper;
import com.huawei.message.chat.utils.MessageMediaHelper;
import com.huawei.message.chat.utils.P2pUtils;
import com.huawei.message.chat.utils.RetryDownloadFileUtils;
import com.huawei.preview.action.Action;
import com.huawei.preview.drag.entrance.MessageDragPreview;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 消息视图中多图和视频的基类处理Holder
 */
public class ChatMediaViewHolder extends ChatBaseViewHolder {
    /**
     * 屏幕划分列宽总数
     */
    private static final int SPAN_COUNT = 6;

    /**
     * 最小点击事件间隔时间
     */
    private static final int MINIMUM_CLICK_TIME_INTERVAL = 1000;

    /**
     * HDR视频转码阈值（60s）
     */
    private static final int HDR_TO_SDR_VIDEO_DURATION = 60 * 1000;

    /**
     * Upper limit passed to the media adapter through setMaxShowNumber; how tiles beyond it are
     * drawn is left to that adapter.
     */
    private static final int MAX_SHOW_NUMBER = 9;

    private static final String TAG = "ChatMediaViewHolder";

    /**
     * Tip view that only checkHDRStatus makes visible; it is null when the layout lacks the view,
     * so every use of it is null-checked.
     */
    private TextView textViewTips;

    /**
     * 一个Item里面的多图也采用GridLayoutManager，保证样式一样
     */
    protected MessageMediaAdapter mMediasAdapter;

    /**
     * 消息列表Item中多张图片/视频对应多个路径path
     */
    protected RecyclerView mMediasRecycleView;

    /**
     * Message body view; bindViewHolder gives it the accessibility description, because the inner
     * grid is hidden from accessibility.
     */
    protected View mImageLayout;

    /**
     * Outer list adapter, fetched from the base holder on the first bind and kept after that. Its
     * concrete type decides the cache key, the listeners, the width, the auto-download rule, the
     * dialog actions and whether the preview opens at all.
     */
    protected RecyclerView.Adapter mAdapter;

    /**
     * 多图和视频的宽度
     */
    private int mPreviewWidth;

    /**
     * 相应的圆角幅度
     */
    protected int mRadius;

    /**
     * Created once in setItemVideoImagesView with six spans; setRecycleViewWidth writes the width
     * into it, so it must exist before the first width call.
     */
    private SpannedGridLayoutManager mGridLayoutManager;

    /**
     * 位置信息
     */
    private int mPosition;

    /**
     * 消息内部包含文件item列表
     */
    private List<MessageFileItem> mMessageFileItems;

    /**
     * 上一次点击的时间
     */
    private long mLastClickTime = 0;

    /**
     * Makes setItemVideoImagesView run once per holder; each call adds another spacing decoration
     * and replaces the layout manager and adapter.
     */
    private boolean mIsHasSetRecyclerView = false;

    /**
     * 消息内容类型
     */
    private int mMessageContentType;

    /**
     * ChatMediaViewHolder
     *
     * @param itemView itemView
     */
    public ChatMediaViewHolder(@NonNull View itemView) {
        super(itemView);
        // The views are looked up once per holder; mRadius also becomes the exit corner radius of
        // both preview pages.
        mMediasRecycleView = itemView.findViewById(R.id.chat_message_item_video_images);
        mImageLayout = itemView.findViewById(R.id.chat_message_item_body);
        textViewTips = itemView.findViewById(R.id.im_chat_video_compress_tips);
        mRadius = mContext.getResources().getDimensionPixelSize(R.dimen.msg_message_chat_image_radius);
    }

    /**
     * The order matters here. mAdapter must be resolved before checkAndDownloadMediaFile and
     * showMedias, which branch on its type. The grid must be built before setRecycleViewWidth,
     * which dereferences the media adapter and the layout manager. checkDownloadFailedFile runs
     * first and does not use the adapter.
     */
    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int previewWidth) {
        LogUtils.info(TAG, "bindViewHolder");
        checkDownloadFailedFile(messageItem);

        // 位置信息
        this.mPosition = position;

        // Only resolved when still null, so a recycled holder keeps the adapter from its first
        // bind.
        if (mAdapter == null) {
            mAdapter = super.getAdapter();
        }

        // 检查是否需要自动下载媒体文件
        checkAndDownloadMediaFile(messageItem);

        if (!mIsHasSetRecyclerView) {
            setItemVideoImagesView();
            mIsHasSetRecyclerView = true;
        }

        // 设置宽度
        setRecycleViewWidth(previewWidth);

        // 展示多图视频
        showMedias(messageItem);

        // Accessibility
        if (messageItem.getContentType() == 3) {
            // Content type 3 gets the video description and every other content type gets the
            // image description.
            mImageLayout.setContentDescription(
                    mContext.getResources().getText(R.string.im_thread_list_item_content_type_video));
        } else {
            mImageLayout.setContentDescription(
                    mContext.getResources().getText(R.string.im_thread_list_item_content_type_image));
        }
        // The inner grid is kept out of accessibility, so the row is announced once through
        // mImageLayout's description and not tile by tile.
        mMediasRecycleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // Runs last so the tip always reflects the file item bound just now.
        checkHDRStatus(messageItem);
    }

    /**
     * Only the first file item is checked, so in a message with several items the tip depends on
     * that file alone. The HDR probe, the transcoding support and the duration are read again on
     * every bind.
     */
    private void checkHDRStatus(@NonNull MessageItem messageItem) {
        MessageFileItem fileItem = messageItem.getFirstMessageFileItem();
        // Without a first file or a local path there is nothing to probe, and the tip stays
        // hidden.
        if (textViewTips != null) {
            textViewTips.setVisibility(View.GONE);
        }
        if (fileItem == null) {
            LogUtils.info(TAG, "messageItem.getFirstMessageFileItem is null");
            return;
        }
        if (TextUtils.isEmpty(fileItem.getFileLocalPath())) {
            LogUtils.info(TAG, "fileItem.getFileLocalPath is empty");
            return;
        }
        boolean isCuvaHDRVideo = HwMtsUtils.isCuvaHDRVideo(mContext, Uri.fromFile(new File(fileItem.getFileLocalPath())));
        boolean isTranscodeSupport = HwMtsUtils.isTranscodeSupported(mContext);
        int videoDuration = VideoUtils.getLocalVideoDuration(fileItem.getFileLocalPath());
        LogUtils.info(TAG, "messageItem Id: " + messageItem.getId()
                + "status: " + fileItem.getTransferStatus() + "isCuvaHDRVideo: " + isCuvaHDRVideo
                + "isTranscodeSupported: " + isTranscodeSupport + "VideoDuration : " + videoDuration);
        if (textViewTips != null) {
            // The HDR-to-SDR tip appears only when the transfer status is 32 and the video is a
            // CUVA HDR video, transcoding is supported, and the video is longer than 60 seconds.
            // In every other case the tip stays hidden from the start of this method, so a reused
            // holder does not keep a stale tip.
            if ((messageItem.getFirstMessageFileItem().getTransferStatus() == 32)
                    && isNeedConvertToSDR(isCuvaHDRVideo, isTranscodeSupport, videoDuration)) {
                textViewTips.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 判断是否需要提示视频将转为SDR
     *
     * @param isCuvaHDRVideo    是否CUVA HDR视频
     * @param isTranscodeSupport 当前是否支持转码
     * @param videoDuration      视频时长
     * @return boolean
     */
    private boolean isNeedConvertToSDR(boolean isCuvaHDRVideo, boolean isTranscodeSupport, int videoDuration) {
        // The duration must be strictly longer than the threshold: 60000 ms gives false, while
        // 60001 ms with both flags true gives true.
        return videoDuration > HDR_TO_SDR_VIDEO_DURATION && isTranscodeSupport && isCuvaHDRVideo;
    }

    /**
     * Fills the outer adapter's shared path map. A key is written when it is absent, or rewritten
     * on every bind while needUpdateGif holds; otherwise the first stored path stays even when a
     * different path is now available, and only a log line records the difference. For example,
     * key "42_0" cached with a thumbnail path keeps that path after the original downloads, unless
     * the file is a GIF on a qualifying message.
     */
    private void cacheMessageFilePath(MessageItem messageItem, MessageBaseAdapter adapter,
            MessageFileItem messageFileItem) {
        String key = getCacheKey(messageFileItem);
        // 已缓存的路径
        String cachePath = adapter.getMessagePathMap().get(key);
        // 原图或缩略图路径
        String mediaFilePath = getMediaFilePath(messageItem, messageFileItem).orElse("");
        MediaEntity entity = messageFileItem.getMediaEntity();
        if (!adapter.getMessagePathMap().containsKey(key) || needUpdateGif(messageItem, entity, mediaFilePath)) {
            adapter.getMessagePathMap().put(key, mediaFilePath);
        } else if (!TextUtils.equals(cachePath, mediaFilePath)) {
            LogUtils.info(TAG, "cacheMessageFilePath : path is not equal ");
        }
    }

    /**
     * Normal lists use the message id and the display index, so message 42 at index 1 gives
     * "42_1". The merge-forward preview uses the JSON of the media key instead.
     */
    private String getCacheKey(MessageFileItem messageFileItem) {
        // 合并聊天记录需要单独处理
        if (mAdapter instanceof MergeForwardMsgPreviewAdapter) {
            return JsonUtils.toJson(messageFileItem.getMediaKey());
        }
        return messageFileItem.getMessageId() + "_" + messageFileItem.getFileDisplayIndex();
    }

    /**
     * True for a GIF (checked against both the entity and the path) when the message type is 1 or
     * the send type is 1 or 2; cacheMessageFilePath then overwrites the cached path each time.
     */
    private boolean needUpdateGif(MessageItem messageItem, MediaEntity entity, String mediaFilePath) {
        // 原画为gif
        return CommonUtils.isGifFile(entity, mediaFilePath, true)
                && (messageItem.getType() == 1 || messageItem.getSendType() == 1
                || messageItem.getSendType() == 2);
    }

    /**
     * Writes into the entity that the file item returns. The thumbnail path is the cached path
     * when it is a valid local path, and otherwise the file item's own thumbnail path. The full
     * path is always the local file path, which may still be empty before download.
     */
    private MediaEntity getLoadMediaEntity(MessageFileItem messageFileItem, String cachePath) {
        MediaEntity entity = messageFileItem.getMediaEntity();
        if (CommonUtils.isValidLocalPath(cachePath)) {
            entity.setThumbPath(cachePath);
        } else {
            LogUtils.info(TAG, "error cache path is empty:" + TextUtils.isEmpty(cachePath));
            entity.setThumbPath(messageFileItem.getThumbLocalPath());
        }
        entity.setPath(messageFileItem.getFileLocalPath());
        return entity;
    }

    /**
     * Content types that map to media type 3, the type showMediaPreviewPage sends to videoPreview,
     * prefer the thumbnail and fall back to the original; all other types prefer the original. It
     * reads mMessageContentType from the latest showMedias, which stays 0 until a bind sets it.
     */
    public Optional<String> getMediaFilePath(MessageItem messageItem, MessageFileItem messageFileItem) {
        if (messageFileItem == null) {
            return Optional.empty();
        }
        int mediaType = MessageMediaHelper.getMediaTypeByContentType(mMessageContentType);
        if (mediaType == 3) {
            return Optional.ofNullable(messageFileItem.getThumbOrOrigFilePath());
        } else {
            return Optional.ofNullable(messageFileItem.getOrigOrThumbFilePath());
        }
    }

    /**
     * 页面销毁时候调用
     */
    public void onDetachedFromWindow() {
        if (mMediasAdapter != null) {
            mMediasAdapter.onDetachedFromWindow();
        }
    }

    /**
     * 设置展示视频图片
     */
    public void setItemVideoImagesView() {
        // The grid lives inside a scrolling list, so nested scrolling is turned off and the outer
        // list keeps the scroll gestures.
        mMediasRecycleView.setNestedScrollingEnabled(false);
        mGridLayoutManager = new SpannedGridLayoutManager(SPAN_COUNT, 1.0F);
        SpannedGridLookup spannedSizeLookup = new SpannedGridLookup(SPAN_COUNT, mGridLayoutManager, false);
        mGridLayoutManager.setSpanLookup(spannedSizeLookup);
        mMediasRecycleView.setLayoutManager(mGridLayoutManager);
        setMediasAdapter();
    }

    /**
     * 设置多图viewItem的Adapter
     */
    public void setMediasAdapter() {
        // Built with mPreviewWidth as it stands now, which is still 0 on the first bind;
        // setRecycleViewWidth runs right after and pushes the real width to this adapter.
        mMediasAdapter =
                new MessageMediaAdapter(mContext, mPreviewWidth, SPAN_COUNT, GridImageAdapter.GridType.MESSAGE);

        // 设置间距
        mMediasRecycleView.addItemDecoration(new SpanGridDecoration(
                mContext.getResources().getDimensionPixelOffset(R.dimen.mt_story_pic_padding)));
        mMediasAdapter.setMaxShowNumber(MAX_SHOW_NUMBER);
        mMediasRecycleView.setAdapter(mMediasAdapter);
    }

    /**
     * 设置多图viewItem点击事件
     */
    public void setMessageFileItemEventListener(MessageItem messageItem) {
        // 合并聊天记录以外设置长按事件
        if (!(mAdapter instanceof MergeForwardMsgPreviewAdapter)) {
            // Merge-forward previews get no long-tap menu. Every adapter that reaches here gets
            // tap-to-preview, and forward previews never reach here (see setShowMediasData).
            mMediasAdapter.setOnItemLongClickListener(new SelectedItemLongClickListener());
        }
        mMediasAdapter.setOnItemClickListener(new SelectedItemClickListener());
    }

    /**
     * 设置展示数据
     *
     * @param photos      mediaEntity
     * @param messageItem 当前消息体
     */
    private void setShowMediasData(List<MediaEntity> photos, MessageItem messageItem) {
        // The forward preview uses show type 2 and gets no tap or long-tap listeners; every other
        // adapter uses show type 1 with listeners.
        boolean isForward = mAdapter instanceof MessageForwardPreviewAdapter;
        mMediasAdapter.setSupportDragOut(mIsSupportDragOut);
        mMediasAdapter.setMessageShowType(isForward ? 2 : 1);
        mMediasAdapter.setList(photos);
        if (!isForward) {
            setMessageFileItemEventListener(messageItem);
        }

        mMediasAdapter.setMessageItem(messageItem);
        mMediasAdapter.notifyDataSetChanged();

        // The progress display is only on for message type 5; it is reset on every bind, so a
        // recycled holder does not keep the old state.
        if (messageItem.getType() == 5) {
            mMediasAdapter.setShowProgress(true);
        } else {
            mMediasAdapter.setShowProgress(false);
        }
        // The received-privacy flag follows isP2pValid and is also reset on every bind.
        if (isP2pValid(messageItem)) {
            mMediasAdapter.setReceivedPrivacyMsg(true);
        } else {
            mMediasAdapter.setReceivedPrivacyMsg(false);
        }

        // Drag Out
        mMediasAdapter.setOnGetUriListListener(mOnGetDragOutInfoListener);
        // In multi-select mode the tiles show a checkbox, and both listeners hand clicks to the
        // message row instead of opening a preview.
        mMediasAdapter.setEnableCheckBox(mIsCheckBoxEnable);
    }

    /**
     * Only messages of type 1 can qualify. For those, it returns true as soon as any of the four
     * P2pUtils checks returns true, and false otherwise.
     */
    private boolean isP2pValid(MessageItem messageItem) {
        if (messageItem.getType() != 1) {
            return false;
        }
        if (P2pUtils.isP2pConnectCancel(messageItem)) {
            return true;
        }
        if (P2pUtils.isP2pConnectReject(messageItem)) {
            return true;
        }
        if (P2pUtils.isP2pOtherAccept(messageItem)) {
            return true;
        }
        if (P2pUtils.isP2pOtherReject(messageItem)) {
            return true;
        }
        return false;
    }

    /**
     * 展示多图/视频
     *
     * @param messageItem 单个消息
     */
    private void showMedias(MessageItem messageItem) {
        // Adapters that are not a MessageBaseAdapter get no grid data and no listeners, so a
        // recycled holder keeps whatever list it showed before.
        if (!(mAdapter instanceof MessageBaseAdapter)) {
            LogUtils.info(TAG, "showMedias mAdapter is not MessageBaseAdapter");
            return;
        }
        // 获取多个图片文件对象
        mMessageFileItems = messageItem.getMessageFileItems();
        // A null or empty file list also returns before mMessageContentType is updated, so that
        // field keeps the previous bind's value.
        if (mMessageFileItems == null || mMessageFileItems.size() == 0) {
            LogUtils.info(TAG, "showMedias : messageFileItem is null.");
            return;
        }
        mMessageContentType = messageItem.getContentType();
        List<MediaEntity> list = new ArrayList<>();
        int size = mMessageFileItems.size();
        // True only for the forward preview adapter; its entities use the freshly computed path
        // and never read or write the shared path map.
        boolean isNormalMessage = mAdapter instanceof MessageForwardPreviewAdapter;
        LogUtils.info(TAG, "showMedias message id is " + messageItem.getId() + ", mediaType:" + mMessageContentType
                + ", FileItemCount:" + size + ", isNormalMessage:" + isNormalMessage
                + ", sendType:" + messageItem.getSendType());
        // 构造成多张图片的path
        for (int i = 0; i < size; i++) {
            MessageFileItem messageFileItem = mMessageFileItems.get(i);
            // Null items are skipped, so the entity list can be shorter than the file list.
            if (messageFileItem == null) {
                continue;
            }
            String imagePath = getMediaFilePath(messageItem, messageFileItem).orElse("");
            // 转发消息，直接加载原来消息本地路径
            if (isNormalMessage || TextUtils.isEmpty(imagePath)) {
                // An empty path also bypasses the cache, so no empty value is ever stored under a
                // key from here.
                list.add(getLoadMediaEntity(messageFileItem, imagePath));
            } else {
                LogUtils.info(TAG, "showMedias : the image path is not null");
                // 非转发预览且路径不为空时使用缓存路径
                cacheMessageFilePath(messageItem, (MessageBaseAdapter) mAdapter, messageFileItem);
                String cacheKey = getCacheKey(messageFileItem);
                String cachePath = ((MessageBaseAdapter) mAdapter).getMessagePathMap().get(cacheKey);
                list.add(getLoadMediaEntity(messageFileItem, cachePath));
            }
        }

        // 展示数据
        setShowMediasData(list, messageItem);
    }

    /**
     * 设置单个Item中多图的宽度
     *
     * @param previewWidth 初始宽度
     */
    private void setRecycleViewWidth(int previewWidth) {
        // 最大允许屏幕
        int maxScreenWidth = UiUtils.getScreenWidthWithoutSideWidth(mMediasRecycleView.getContext());

        // Magic-window mode uses its own screen width, and the tablet and unfolded-foldable
        // branches below apply only outside it.
        int maxWidth = UiUtils.isInMagicWindow(mContext)
                ? UiUtils.getScreenWidthWithoutSideWidthForMagic(mContext) : maxScreenWidth;

        // The phone width subtracts the dialog start margin, the avatar width, the 8dp margin and
        // the grid padding. For example, 1080 − 48 − 120 − 24 − 16 gives 872.
        int dimens = maxWidth - mContext.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_dialog_start);

        dimens -= mContext.getResources().getDimensionPixelOffset(R.dimen.im_message_chat_avatar_width);

        dimens -= mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_8dp);

        dimens -= mContext.getResources().getDimensionPixelOffset(R.dimen.im_message_media_recycle_padding);

        // 平板处理
        if (MessageColumnUtils.IS_TABLET && !UiUtils.isInMagicWindow(mContext)) {
            // Tablets outside magic window replace the phone value with column width 2004 minus
            // the avatar width and the margin; the start margin and the grid padding are not
            // subtracted here.
            MessageColumnUtils columnUtils = MessageColumnUtils.getInstance();
            columnUtils.init(mContext, 1001);
            dimens = columnUtils.getWidth(2004);
            dimens -= mContext.getResources().getDimensionPixelOffset(R.dimen.im_message_chat_avatar_width);
            dimens -= mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_8dp);
        }

        // 折叠屏
        if (MessageColumnUtils.isFoldScreenAndUnfolded(mContext) && !UiUtils.isInMagicWindow(mContext)) {
            // This check runs after the tablet one, so an unfolded foldable overrides it. The
            // result is column width 2003 minus the avatar width, the margin and half of column
            // width 2008.
            MessageColumnUtils columnUtils = MessageColumnUtils.getInstance();
            columnUtils.init(mContext, 1001);
            dimens = columnUtils.getWidth(2003);
            dimens -= mContext.getResources().getDimensionPixelOffset(R.dimen.im_message_chat_avatar_width);
            dimens -= mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_8dp);
            dimens -= columnUtils.getWidth(2008) / 2;
        }
        mPreviewWidth = dimens;

        // If it's forward preview, using BUBBLE_MAX_WIDTH setting width
        if (mAdapter instanceof MessageForwardPreviewAdapter) {
            // The forward preview ignores all the screen math above and uses the bubble's maximum
            // width.
            mPreviewWidth = getMsgForwardPreviewBubbleMaxWidth();
        }

        // 不超过传入的宽度
        if (previewWidth != -1 && mPreviewWidth > previewWidth) {
            // A smaller width from the caller wins, and -1 means no cap. For example, a computed
            // 872 with previewWidth 600 gives 600, while 1000 or -1 leaves it at 872.
            LogUtils.info(TAG, "update view width old Size : " + mPreviewWidth + ", new size:" + previewWidth);
            mPreviewWidth = previewWidth;
        }

        // The adapter and the layout manager must get the same width, because both size the tiles
        // from it.
        mMediasAdapter.setPreviewWidth(mPreviewWidth);
        mGridLayoutManager.setPreviewWidth(mPreviewWidth);
    }

    /**
     * Called from the tap listener, possibly after a delay. No preview opens when mMessageItem is
     * null, when the local file is missing or empty, or when msgOpt is 13 with no local path,
     * which opens FileDisableActivity instead. Media types other than 3 and 1 fall through without
     * a preview.
     */
    public void showMediaPreviewPage(MessageFileItem messageFileItem) {
        LogUtils.info(TAG, "showMediaPreviewPage");
        if (mMessageItem == null) {
            return;
        }

        if (!isFileExistInSDCard(messageFileItem)) {
            return;
        }

        if (mMessageItem.getMsgOpt() == 13
                && TextUtils.isEmpty(messageFileItem.getFileLocalPath())) {
            ActivityHelper.startActivity(mContext, new Intent(mContext, FileDisableActivity.class));
            return;
        }
        if (mAdapter instanceof MessageListAdapter) {
            // For the main list, the adapter rebuilds its media list first, so the preview reads
            // the current list from getMediaEntityList.
            MessageListAdapter listAdapter = (MessageListAdapter) mAdapter;
            listAdapter.handleMediaMessageList(((MessageListAdapter) mAdapter).getMediaMessageItem(), false);
        }
        // mediaType: thumbnail --> 图片, video --> 视频
        int mediaType = MessageMediaHelper.getMediaTypeByContentType(mMessageContentType);
        LogUtils.info(TAG, "showMediaPreviewPage mediaType:" + mediaType);
        if (mAdapter instanceof MessageListAdapter) {
            // JoinQueryDbHelper holds the content type and thread id statically. They are set for
            // the main list and cleared for other adapters, so values from an earlier main-list
            // preview are not reused.
            JoinQueryDbHelper.setContentType(mMessageContentType);
            JoinQueryDbHelper.setThreadId(mMessageItem.getThreadId());
        } else {
            JoinQueryDbHelper.resetContentType();
            JoinQueryDbHelper.resetThreadId();
        }

        if (mediaType == 3) {
            // 预览播放前暂停正在播放的语音
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().pauseAudioPlayer();
            }
            // The cast holds because the tap listener is attached only after showMedias has
            // confirmed that mAdapter is a MessageBaseAdapter.
            videoPreview((MessageBaseAdapter) mAdapter, messageFileItem);
        } else if (mediaType == 1) {
            imagePreview((MessageBaseAdapter) mAdapter, messageFileItem);
        }
    }

    /**
     * A null local path counts as present, so the preview still opens. A path that points to a
     * missing or zero-length file shows a toast and stops the preview.
     */
    private boolean isFileExistInSDCard(MessageFileItem messageFileItem) {
        String filePath = messageFileItem.getFileLocalPath();
        if (filePath == null) {
            return true;
        }
        File cmScannedFile = new File(filePath);
        if (!cmScannedFile.exists() || cmScannedFile.length() <= 0) {
            HiToast.makeHiText(mContext, R.string.msg_file_not_exist, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void videoPreview(MessageBaseAdapter adapter, MessageFileItem messageFileItem) {
        LogUtils.info(TAG, "videoPreview : file media key info" + messageFileItem.getMediaKey().formatLogInfo()
                + " position:" + mPosition);

        List<MediaEntity> mediaList = adapter.getMediaEntityList();
        // Index into the adapter's media list, looked up by the JSON of the tapped file's media
        // key.
        int currentPosition =
                ((MessageBaseAdapter) mAdapter).getMediaPositionByMediaId(JsonUtils.toJson(messageFileItem.getMediaKey()));
        // 调用预览页面
        Map<String, Rect> map =
                ChatViewHolderHelper.getInstance().getMediaPath2InitialPos(mMessageFileItems, mMediasRecycleView,
                        adapter);
        MessageDragPreview preview = MessageMediaHelper.createDragPreviewPriorityFragment(mContext, adapter);
        preview.setPhotos(mediaList)
                .setInitialRects(map)
                .setFlagChatMedia(1)
                .setExitRadius(mRadius)
                .setInitialPosition(currentPosition)
                .setMediaSaveRelativePath(FileHelper.MEDIA_SAVE_RELATIVE_PATH);
        MediaEntity mediaEntity = null;
        // A negative or out-of-range position leaves mediaEntity null, and that null is still
        // passed to the action builders.
        if (mediaList != null && currentPosition >= 0 && currentPosition < mediaList.size()) {
            mediaEntity = mediaList.get(currentPosition);
        }
        // Dialog actions are set only for merge-forward and main-list adapters; with other
        // adapters the preview keeps its own default.
        if (adapter instanceof MergeForwardMsgPreviewAdapter) {
            preview.setDialogAction(ChatUtils.getActionsNoLocate(mContext, mediaEntity));
        }
        if (adapter instanceof MessageListAdapter) {
            MessageListAdapter messageListAdapter = (MessageListAdapter) adapter;
            MessageChatFragment fragment = messageListAdapter.getFragment();
            // Thread type 70 gets the watch-device actions, and only while the fragment is active;
            // otherwise the main list gets the usual actions.
            if (ActivityHelper.isFragmentActive(fragment) && fragment.getThreadType() == 70) {
                preview.setDialogAction(ChatViewHolderHelper.getInstance().getWatchDeviceActions(mContext, mediaEntity));
            } else {
                preview.setDialogAction(ChatViewHolderHelper.getInstance().getActions(mContext, mediaEntity));
            }

            preview.setShowMoreAction(ChatViewHolderHelper.getShowMoreAction(messageListAdapter))
                    .setIsNeedReplyAction(true);
        }
        // Opens with request code 104, then turns the window transition animation off when the
        // context is an Activity.
        preview.setControlled(true).startForResult(104);
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(0, 0);
        }
    }

    /**
     * Same position lookup as videoPreview, but the actions default to getActions before
     * merge-forward and main-list adapters replace them. Voice playback is not paused and the
     * transition is not changed.
     */
    private void imagePreview(MessageBaseAdapter adapter, MessageFileItem messageFileItem) {
        LogUtils.info(TAG, "imagePreview : the message id is" + messageFileItem.getMediaKey().formatLogInfo()
                + " position:" + mPosition);

        List<MediaEntity> mediaList = adapter.getMediaEntityList();
        String json = JsonUtils.toJson(messageFileItem.getMediaKey());
        int currentPosition = ((MessageBaseAdapter) mAdapter).getMediaPositionByMediaId(json);
        // 调用预览页面
        MediaEntity mediaEntity = null;
        if (mediaList != null && currentPosition >= 0 && currentPosition < mediaList.size()) {
            mediaEntity = mediaList.get(currentPosition);
        }

        Map<String, Action> actions = ChatViewHolderHelper.getInstance().getActions(mContext, mediaEntity);
        MessageDragPreview preview = MessageMediaHelper.createDragPreviewPriorityFragment(mContext, adapter);
        if (adapter instanceof MergeForwardMsgPreviewAdapter) {
            actions = ChatUtils.getActionsNoLocate(mContext, mediaEntity);
        }
        if (adapter instanceof MessageListAdapter) {
            MessageListAdapter messageListAdapter = (MessageListAdapter) adapter;
            MessageChatFragment fragment = messageListAdapter.getFragment();
            // 穿戴设备会话使用手表对应的操作项
            if (ActivityHelper.isFragmentActive(fragment) && fragment.getThreadType() == 70) {
                actions = ChatViewHolderHelper.getInstance().getWatchDeviceActions(mContext, mediaEntity);
            } else {
                actions = ChatViewHolderHelper.getInstance().getActions(mContext, mediaEntity);
            }
            preview.setShowMoreAction(ChatViewHolderHelper.getShowMoreAction(messageListAdapter)).setIsNeedReplyAction(
                    true);
        }
        Map<String, Rect> map =
                ChatViewHolderHelper.getInstance().getMediaPath2InitialPos(mMessageFileItems, mMediasRecycleView,
                        adapter);
        preview.setPhotos(mediaList)
                .setExitRadius(mRadius)
                .setFlagChatMedia(1)
                .setInitialRects(map)
                .setInitialPosition(currentPosition)
                .setDialogAction(actions)
                .setControlled(true)
                .setMediaSaveRelativePath(FileHelper.MEDIA_SAVE_RELATIVE_PATH)
                .startForResult(104);
    }

    /**
     * onBindViewHolder中单个item的长按响应
     */
    public class SelectedItemLongClickListener implements GridImageAdapter.OnItemLongClickListener {
        /**
         * Sends the HA event first, and in multi-select mode delegates to the message body.
         * Otherwise it is debounced through mLastClickTime, which the tap listener shares: a tap
         * at 5000 ms followed by a long tap at 5600 ms gives 600 < 1000, so no menu appears. Only
         * the main list shows the float menu, and the event is always consumed.
         */
        @Override
        public boolean onItemLongClick(int position, View view) {
            // trigger ha
            sendHaLongClick(mMessageItem);
            // 多选模式下交由消息体处理
            if (mIsCheckBoxEnable) {
                return mMessageBody.performClick();
            }

            // 防重复点击
            long clickTime = System.currentTimeMillis();
            if (clickTime - mLastClickTime < MINIMUM_CLICK_TIME_INTERVAL) {
                return true;
            }
            mLastClickTime = clickTime;

            if (mAdapter instanceof MessageListAdapter) {
                MessageListAdapter adapter = (MessageListAdapter) mAdapter;

                adapter.showFloatMenu(mMessageBody, null, mMessageItem.getId(), mPosition);
            }
            return true;
        }
    }

    /**
     * onBindViewHolder中单个item的点击响应
     */
    public class SelectedItemClickListener implements GridImageAdapter.OnItemClickListener {
        /**
         * Guards run in order: multi-select delegation, a position check against the file list, a
         * same-object fast-click check, then the 1000 ms debounce shared with the long-tap
         * listener. A click that passes all of them stamps the time, even if a later guard stops
         * the preview.
         */
        @Override
        public void onItemClick(int position, View view) {
            // trigger ha
            sendHaClick(mMessageItem);
            // 多选模式下交由消息条目处理
            if (mIsCheckBoxEnable) {
                mMessageItemView.performClick();
                return;
            }

            if (mMessageFileItems == null || (position < 0 || position >= mMessageFileItems.size())) {
                return;
            }

            // 防同对象连击
            if (isInvalidEventByFastClickSameObject()) {
                return;
            }

            // 防连击
            long clickTime = System.currentTimeMillis();
            if (clickTime - mLastClickTime < MINIMUM_CLICK_TIME_INTERVAL) {
                return;
            }
            mLastClickTime = clickTime;

            final MessageFileItem messageFileItem = mMessageFileItems.get(position);
            if (messageFileItem == null) {
                return;
            }

            // 文件被清理
            if (P2pUtils.isP2pTransportFinish(mMessageItem) && FileUtils.getFileSize(
                    messageFileItem.getFileLocalPath()) == 0L) {
                // After a finished P2P transport, a zero-size local file counts as removed, so the
                // tap is dropped.
                return;
            }

            int keyboardHeight = 0;
            // Casting mContext to Activity requires the holder to be built with an Activity
            // context. When a keyboard is showing, it is hidden and the preview waits 80 ms;
            // otherwise the delay is 0.
            if (KeyboardHelper.computeCurrentKeyboardHeight((Activity) mContext) != 0) {
                KeyboardHelper.hideKeyboard((Activity) mContext);
                // 隐藏键盘后延迟80ms再打开预览
                keyboardHeight = 80;
            }
            // The preview runs in a posted Runnable, so the focus clearing and the control check
            // below always run before it.
            view.postDelayed(() -> showMediaPreviewPage(messageFileItem), keyboardHeight);
            CommonUtils.clearViewAccessibilityFocus(view);
            // 视频检查管控状态
            int type = MessageMediaHelper.getMediaTypeByContentType(mMessageContentType);
            // Only media type 3 triggers the control status check, keyed by the message id.
            if (type == 3) {
                MessageMediaHelper.checkControlStatus(messageFileItem.getMessageId());
            }
        }
    }

    /**
     * Watch messages are retried only for content type 21, through the watch path; other watch
     * content types get no retry. For other devices, a file item with children files retries with
     * the full file URL and otherwise with the thumbnail URL.
     */
    private void retryDownloadFailedFile(MessageItem messageItem, MessageFileItem messageFileItem) {
        if (messageItem.getDeviceType() == DeviceTypeEnum.WATCH.value()) {
            if (messageItem.getContentType() == 21) {
                RetryDownloadFileUtils.retryWhenFileDisplayFromWatch(messageFileItem, false, messageItem.getThreadId());
            }
            return;
        }

        boolean hasChildren = !TextUtils.isEmpty(messageFileItem.getChildrenFiles());
        String url = hasChildren ? messageFileItem.getFileUrl() : messageFileItem.getThumbUrl();
        RetryDownloadFileUtils.retryWhenFileDisplay(messageFileItem.getMessageId(), url, hasChildren);
    }

    /**
     * 检查文件下载状态，文件不存在时在展示时重新下载
     */
    private void checkDownloadFailedFile(MessageItem messageItem) {
        // 内容受限时不下载
        if (messageItem != null && messageItem.getMsgOpt() == 13) {
            LogUtils.info(TAG, "checkDownloadFailedFile content restricted");
            return;
        }
        if (messageItem == null || messageItem.getMessageFileItems() == null) {
            return;
        }
        // Media judged expired from the message date is never downloaded again.
        if (CommonUtils.isMediaExpire(messageItem.getDate())) {
            return;
        }
        for (final MessageFileItem messageFileItem : messageItem.getMessageFileItems()) {
            // 图片消息的原图文件无需下载
            if (messageFileItem != null && messageItem.getContentType() == 4
                    && messageFileItem.getShareFileType() == 3) {
                // Content type 4 combined with share file type 3 is skipped.
                LogUtils.info(TAG, "checkDownloadFailedFile: is full img file, no need download");
                continue;
            }
            // 文件不存在时重新下载
            if (messageFileItem != null && TextUtils.isEmpty(messageFileItem.getOrigOrThumbFilePath())) {
                // An item is retried only when it has neither an original nor a thumbnail path. In
                // a three-item message where only the second item lacks both, only that item is
                // retried.
                LogUtils.info(TAG, "retry download thumb file when show");
                retryDownloadFailedFile(messageItem, messageFileItem);
            }
        }
    }

    /**
     * 消息滑动到界面自动下载
     *
     * @param messageItem 消息实体
     */
    private void checkAndDownloadMediaFile(MessageItem messageItem) {
        // msgOpt 13 blocks the auto download, just as it blocks the retry in
        // checkDownloadFailedFile.
        if (messageItem != null && messageItem.getMsgOpt() == 13) {
            LogUtils.info(TAG, "content restricted");
            return;
        }
        // The main list downloads unless its fragment is null, the tips click status is 1, or the
        // message is a reply or search target. The merge-forward preview always downloads. Any
        // other adapter, including the forward preview, never downloads.
        if (mAdapter instanceof MessageListAdapter) {
            MessageListAdapter adapter = (MessageListAdapter) mAdapter;
            MessageChatFragment messageChatFragment = adapter.getFragment();
            // 仅在非提示、回复、搜索跳转状态下自动下载
            if ((messageChatFragment == null) || (messageChatFragment.getClickTipsStatus()
                    == 1) || messageChatFragment.isReplyTarget()
                    || messageChatFragment.isSearchTarget()) {
                LogUtils.info(TAG, "no need to download");
                return;
            }
            MessageMediaHelper.downloadLocalFile(mContext, messageItem);
        } else if (mAdapter instanceof MergeForwardMsgPreviewAdapter) {
            MessageMediaHelper.downloadLocalFile(mContext, messageItem);
        }
    }
}
