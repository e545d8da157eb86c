/*
 * Shows a shared short-video card in a chat list and plays the video inline on a SurfaceView
 * through the MediaPlayerManager singleton. bindViewHolder fills the card, sizes the bubble and
 * wires click listeners only for MessageListAdapter or MergeForwardMsgPreviewAdapter. Tapping play
 * toggles handleVideo: a first play prepares the player with mPlayCallBack, whose prepared
 * callback starts playback, and onMediaPlay then runs onVideoPlay to hide the thumbnail, start a
 * once-a-second countdown and register this holder with the adapter. The flag mIsPlaying is shared
 * by the click path, the player callbacks and the surface callbacks. When the surface is destroyed
 * the playback position is saved, and it is restored when the surface returns and this message is
 * still the one playing.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.media.player.MediaPlayerManager;
import com.huawei.himsg.model.MessageItem;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.MessageBaseAdapter;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.utils.MessageShareCardHelper;

import java.lang.ref.WeakReference;

/**
 * 短视频分享卡片
 *
 */
public class ChatSharedShortVideoViewHolder extends ChatBaseViewHolder implements SurfaceHolder.Callback {
    private static final String TAG = ChatSharedShortVideoViewHolder.class.getSimpleName();

    private FrameLayout mChatMessageItemBody;

    private View mMsgCardView;

    /**
     * Held weakly and read only by isDettached, which decides whether player callbacks may touch
     * the views.
     */
    private WeakReference<View> mRootView;

    private SurfaceHolder mSurfaceHolder;

    private ImageView mVideoThumbView;

    private FrameLayout mPlayBtnLayout;

    private SurfaceView mSurfaceView;

    private TextView mVideoTimeView;

    private ImageView mPlayBtn;

    private ProgressBar mProgressBar;

    /**
     * Position saved in surfaceDestroyed and handed to restorePlayVideo when the surface is
     * recreated.
     */
    private int mCurrentPosition;

    /**
     * Set to true as soon as play is requested, before the player reports playback, and cleared by
     * pause, stop and the stop or pause callbacks.
     */
    private boolean mIsPlaying = false;

    private int mVideoDuration;

    private String mPlayUrl;

    private MessageItem mMessageItem;

    private static final int UPDATE_TIME = 0;

    private static final int UPDATE_DELAY = 1000;

    private TimeUpdateHandler mHandler;

    private RecyclerView.Adapter mAdapter;

    /**
     * Only landscape or square videos are resized; when the width is less than the height the
     * surface keeps its layout size. The new surface width is the card's measured width.
     */
    private void changeVideoSize() {
        int videoHeight = MediaPlayerManager.getInstance().getVideoHeight();
        int videoWidth = MediaPlayerManager.getInstance().getVideoWidth();

        int messageWidth = mMsgCardView.getMeasuredWidth();

        if (videoWidth < videoHeight || videoWidth == 0 || messageWidth == 0) {
            return;
        }
        // Scales the video height by card width over video width, e.g. a 1280x720 video in a
        // 600x400 card gives 720*600/1280 = 337. A card not yet measured keeps its layout size.
        int perfectHeight = videoHeight * messageWidth / videoWidth;
        // Only the surface view is resized; the card and bubble keep their own size.
        ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
        layoutParams.width = messageWidth;
        layoutParams.height = perfectHeight;
        mSurfaceView.setLayoutParams(layoutParams);
    }

    public class TimeUpdateHandler extends Handler {
        public TimeUpdateHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            // Each tick shows the remaining time and reposts itself after UPDATE_DELAY; the
            // literal 0 passed to sendEmptyMessageDelayed equals UPDATE_TIME, so
            // removeMessages(UPDATE_TIME) ends the loop. If the player throws
            // IllegalStateException the tick is not reposted.
            if (message.what == UPDATE_TIME) {
                try {
                    long currentPosition = MediaPlayerManager.getInstance().getCurrentPosition();
                    // Remaining time is duration minus position, e.g. 15000 and 4000 give 11000; a
                    // position past the duration leaves the last text in place but the loop keeps
                    // running.
                    if (mVideoDuration >= currentPosition) {
                        mVideoTimeView.setText(MessageShareCardHelper.getVideoTime(mVideoDuration - currentPosition));
                    }
                    sendEmptyMessageDelayed(0, UPDATE_DELAY);
                } catch (IllegalStateException e) {
                    LogUtils.error(TAG, "catch exception: " + e.getLocalizedMessage());
                }
            }
        }
    }

    public ChatSharedShortVideoViewHolder(@NonNull View itemView) {
        super(itemView);
        mMsgCardView = itemView.findViewById(R.id.im_share_shor_video_cardview);
        mSurfaceView = mMsgCardView.findViewById(R.id.im_share_surface_view);
        // Registering this holder as the surface callback lets surfaceCreated and surfaceDestroyed
        // save and restore playback.
        mSurfaceHolder = mSurfaceView.getHolder();
        mVideoTimeView = mMsgCardView.findViewById(R.id.im_share_video_time);
        mPlayBtn = mMsgCardView.findViewById(R.id.im_share_video_play_btn);
        mChatMessageItemBody = itemView.findViewById(R.id.chat_message_item_body);
        mPlayBtnLayout = mMsgCardView.findViewById(R.id.im_share_video_play_layout);
        mVideoThumbView = mMsgCardView.findViewById(R.id.im_share_surface_thumb);
        mProgressBar = mMsgCardView.findViewById(R.id.im_share_video_play_progressbar);
        mSurfaceHolder.addCallback(this);
        mRootView = new WeakReference<>(itemView);
        // Bound to the main looper so countdown ticks update the time view on the UI thread.
        mHandler = new TimeUpdateHandler(Looper.getMainLooper());
    }

    @Override
    public void bindViewHolder(@NonNull MessageItem msgItem, int position, int maxWidth) {
        // The adapter is read once on first bind and cached for the listeners and width logic.
        if (mAdapter == null) {
            mAdapter = super.getAdapter();
        }
        MessageShareCardHelper.showShortVideoSharedCard(mContext, msgItem, mMsgCardView);
        // 只设置静态图片，播放由点击触发
        if (!mIsPlaying) {
            MessageShareCardHelper.showVideoThumbImageAndTime(msgItem, mMsgCardView);
        }
        setMsgBubbleWidth();
        mPlayUrl = msgItem.getShareQuickUrl();
        mMessageItem = msgItem;

        // adapter不是MessageListAdapter或MergeForwardMsgPreviewAdapter时，不处理点击事件
        if (!(mAdapter instanceof MessageListAdapter) && !(mAdapter instanceof MergeForwardMsgPreviewAdapter)) {
            LogUtils.info(TAG, "bindViewHolder: mAdapter is invalid, return. ");
            return;
        }

        // A forward-preview adapter gets neither the card click nor the play button listener.
        if (!(mAdapter instanceof MessageForwardPreviewAdapter)) {
            mChatMessageItemBody.setOnClickListener(mCardClickListener);
            mPlayBtnLayout.setOnClickListener(mPlayBtnClickListener);
        }
        // 设置会话长按功能布局监听器
        if (mAdapter instanceof MessageListAdapter) {
            // The position captured here is the one from this bind, passed to the float menu on
            // long press.
            mChatMessageItemBody.setOnLongClickListener(v -> {
                ((MessageListAdapter) mAdapter).showFloatMenu(v, null, mMessageItem.getId(), position);
                return true;
            });
        }
    }

    private void setMsgBubbleWidth() {
        if (mContext == null) {
            LogUtils.error(TAG, "setMsgBubbleWidth but context is null");
            return;
        }
        // bubble width
        ViewGroup.LayoutParams layoutParam = mChatMessageItemBody.getLayoutParams();
        // Forward previews use fixed dimension resources for both width and height; other cases
        // change only the width, and only on a tablet or unfolded screen outside a magic window.
        if (mAdapter instanceof MessageForwardPreviewAdapter) {
            int previewWidth = NumericUtils.convertFloatToInt(
                mContext.getResources().getDimension(R.dimen.share_short_video_card_preview_width));
            int previewHeight = NumericUtils.convertFloatToInt(
                mContext.getResources().getDimension(R.dimen.share_short_video_card_preview_height));

            // 转发预览时使用固定的卡片宽高
            layoutParam.width = previewWidth;
            layoutParam.height = previewHeight;
        } else if (MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext)) {
            if (!UiUtils.isInMagicWindow(mContext)) {
                layoutParam.width = getPadMsgBubbleWidth(2007);
            }
        }
        mChatMessageItemBody.setLayoutParams(layoutParam);
    }

    private NoDuplicateClickListener mCardClickListener = new NoDuplicateClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (mMessageItem == null || mContext == null) {
                return;
            }
            // Opens the shared content; the constant 7 is passed through to the helper unchanged.
            MessageShareCardHelper.onShareCardClickListener(mContext, mMessageItem, 7);
        }

        @Override
        public void onDuplicateClick() {
        }
    };

    private NoDuplicateClickListener mPlayBtnClickListener = new NoDuplicateClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (mMessageItem == null || mContext == null) {
                return;
            }
            // In multi-select mode a tap on the play button toggles the message's checkbox instead
            // of playing.
            if (mIsCheckBoxEnable && mAdapter instanceof MessageListAdapter) {
                ((MessageListAdapter) mAdapter).editCheckBox(getMessageItemCheckBox(), getAdapterPosition());
                return;
            }
            // 点击播放按钮，播放或暂停视频
            handleVideo();
        }

        @Override
        public void onDuplicateClick() {
        }
    };

    private void handleVideo() {
        if (!mIsPlaying) {
            handlePlay();
            mIsPlaying = true;
        } else {
            handlePause();
            mIsPlaying = false;
        }
    }

    private void handlePlay() {
        LogUtils.info(TAG, "handlePlay");
        mIsPlaying = true;
        String msgId = MediaPlayerManager.getInstance().getPlayingMsgId();
        // If the manager is already holding this message's video, playback resumes without
        // preparing again; any other message id, or none, prepares a new player for this card.
        if (!TextUtils.isEmpty(msgId) && msgId.equals(mMessageItem.getGlobalMsgId())) {
            onVideoPlay();
        } else {
            preparePlayer();
        }
    }

    private void handlePause() {
        LogUtils.info(TAG, "handlePause");
        if (mIsPlaying) {
            MediaPlayerManager.getInstance().pauseMedia();
            mPlayBtn.setImageDrawable(
                mContext.getResources().getDrawable(R.drawable.ic_share_audio_play_harmony, null));
            mHandler.removeMessages(UPDATE_TIME);
            mIsPlaying = false;
        }
    }

    private void handleStop() {
        mVideoThumbView.setVisibility(View.VISIBLE);
        // The thumbnail is shown even when nothing is playing; the player is stopped only if this
        // holder thinks it is playing.
        if (mIsPlaying) {
            MediaPlayerManager.getInstance().stopMedia();
        }
    }

    private void preparePlayer() {
        MediaPlayerManager.getInstance()
            .prepareVideo(mContext, mPlayUrl, mMessageItem.getGlobalMsgId(), mPlayCallBack, mSurfaceHolder);
    }

    private MediaPlayerManager.IMediaPlayCallback mPlayCallBack = new MediaPlayerManager.IMediaPlayCallback() {
        @Override
        public void onMediaPlay() {
            LogUtils.info(TAG, "onMediaPlay");
            mIsPlaying = true;
            // The flag is updated first so a later surfaceCreated can still restore playback, but
            // a detached view gets no UI changes.
            if (isDettached()) {
                LogUtils.info(TAG, "view is dettached");
                return;
            }
            onVideoPlay();
        }

        @Override
        public void onMediaPrepared() {
            LogUtils.info(TAG, "onMediaPrepared");
            // A card that is no longer attached does not start playback after preparation.
            if (isDettached()) {
                return;
            }
            MediaPlayerManager.getInstance().playMedia();
            mIsPlaying = true;
        }

        @Override
        public void onVideoSizeChanged() {
            LogUtils.info(TAG, "onVideoSizeChanged");
            if (isDettached()) {
                LogUtils.info(TAG, "view is dettached to video size changed");
                return;
            }
            changeVideoSize();
        }

        @Override
        public void onInfo(int what) {
            if (isDettached()) {
                LogUtils.info(TAG, "View is dettached to onInfo");
                return;
            }
            handlePlayCallbackOnInfo(what);
        }

        // Stop and pause callbacks reset the UI without a detach check.
        @Override
        public void onMediaStop() {
            LogUtils.info(TAG, "onMediaStop");
            mIsPlaying = false;
            onVideoStop();
        }

        @Override
        public void onMediaPause() {
            LogUtils.info(TAG, "onMediaPause");
            mIsPlaying = false;
            onVideoStop();
        }
    };

    private void onVideoPlay() {
        // 开始播放并处理UI变化，包括播放按钮、视频时间和缩略图等
        LogUtils.info(TAG, "onVideoPlay");
        mVideoThumbView.setVisibility(View.GONE);
        // Besides starting the player, this keeps the screen on, switches to the pause icon,
        // starts the countdown and registers this holder as the adapter's playing holder; the
        // duration is read last and used by the countdown and by onVideoStop.
        MediaPlayerManager.getInstance().playMedia();
        MediaPlayerManager.getInstance().setSrceenOnWhilePlayVideo(true);
        mPlayBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_share_audio_pause, null));
        mHandler.sendEmptyMessage(UPDATE_TIME);
        setPlayHolder();
        mVideoDuration = MediaPlayerManager.getInstance().getDuration();
    }

    /**
     * 处理视频停止时UI变化的操作，包括播放按钮、视频时间和缩略图等
     */
    private void onVideoStop() {
        LogUtils.info(TAG, "onVideoStop");
        mVideoThumbView.setVisibility(View.VISIBLE);
        // The time view is reset to the full duration rather than the remaining time.
        mVideoTimeView.setText(MessageShareCardHelper.getVideoTime(mVideoDuration));
        mHandler.removeMessages(UPDATE_TIME);
        mIsPlaying = false;
        mPlayBtn.setImageDrawable(
            mContext.getResources().getDrawable(R.drawable.ic_share_audio_play_harmony, null));
    }

    /**
     * 显示缩略图，正在播放时停止播放
     */
    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        handleStop();
    }

    /**
     * Public entry for pausing from outside; does nothing when this holder is not playing.
     */
    public void pauseVideo() {
        LogUtils.info(TAG, "pauseVideo");
        handlePause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        LogUtils.info(TAG, "surfaceCreated");
        // Restoration only happens when this holder is playing and the manager's current message
        // id matches this message's global id.
        if (mIsPlaying && MediaPlayerManager.getInstance().getPlayingMsgId().equals(mMessageItem.getGlobalMsgId())) {
            mVideoThumbView.setVisibility(View.GONE);
            MediaPlayerManager.getInstance().restorePlayVideo(mSurfaceHolder, mCurrentPosition);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        LogUtils.info(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        LogUtils.info(TAG, "surfaceDestroyed");
        // Saved before the surface goes away so surfaceCreated can resume from the same point.
        mCurrentPosition = MediaPlayerManager.getInstance().getCurrentPosition();
    }

    private boolean isDettached() {
        View view = mRootView.get();
        // Counts as detached both when the weak reference has been cleared and when the view is
        // not attached to a window.
        if (view != null && view.isAttachedToWindow()) {
            return false;
        }
        return true;
    }

    private void setPlayHolder() {
        // Only MessageBaseAdapter instances track the playing holder; other adapters are skipped.
        if (mAdapter instanceof MessageBaseAdapter) {
            ((MessageBaseAdapter) mAdapter).setPlayingVideoHolder(this);
        }
    }

    private void handlePlayCallbackOnInfo(int what) {
        // A spinner replaces the play button while the player buffers, and the button returns when
        // buffering ends; other info codes are only logged.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            LogUtils.info(TAG, "onInfo start buffering");
            mProgressBar.setVisibility(View.VISIBLE);
            mPlayBtn.setVisibility(View.GONE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            LogUtils.info(TAG, "onInfo end buffering");
            mProgressBar.setVisibility(View.GONE);
            mPlayBtn.setVisibility(View.VISIBLE);
        } else {
            LogUtils.info(TAG, "onInfo what = " + what);
        }
    }
}
