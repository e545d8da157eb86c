/*
 * Binds a shared-music chat message to a card that shows a cover thumbnail, a blurred background
 * and a play or pause overlay, and starts or stops playback through the MediaPlayerManager
 * singleton. On each bind, showCard decodes the thumbnail and works out from the player's current
 * message id whether this message is playing, then the bubble width is capped and click listeners
 * are attached for supported adapters. Tapping the thumbnail calls handleAudio, which prepares or
 * stops the media. Player callbacks then update mIsPlaying and the overlay icon, but only while
 * the item view is still attached. onDestroy releases the player and recycles the thumbnail.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.media.player.MediaPlayerManager;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.utils.MessageShareCardHelper;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A view holder of sharing music msg.
 *
 */
public class ChatSharedMusicViewHolder extends ChatBaseViewHolder {
    private static final String TAG = ChatSharedMusicViewHolder.class.getSimpleName();

    /**
     * Card container; the thumbnail and the blurred background views are looked up inside it.
     */
    private View mMsgCardView;

    private FrameLayout mChatMessageItemBody;

    private String mUrlStr;

    private String mPlayUrl;

    private MessageItem mMessageItem;

    private RecyclerView.Adapter mAdapter;

    private ImageView mImageView;

    /**
     * Cover image decoded by showCard. It is cleared on every bind and is reused both for the play
     * or pause overlay and for the blurred background.
     */
    private Bitmap mThumbBitMap;

    /**
     * Held weakly, so isDettached treats a cleared reference the same as a detached view.
     */
    private WeakReference<View> mRootView;

    /**
     * Local copy of the playback state. handleAudio sets it ahead of time, and the player
     * callbacks and showCard correct it afterwards.
     */
    private boolean mIsPlaying = false;


    public ChatSharedMusicViewHolder(@NonNull View itemView) {
        super(itemView);
        mMsgCardView = itemView.findViewById(R.id.im_share_music_cardview);
        mImageView = mMsgCardView.findViewById(R.id.item_music_shared_picture);
        mChatMessageItemBody = itemView.findViewById(R.id.chat_message_item_body);
        mRootView = new WeakReference<>(itemView);
    }

    /**
     * Opens the shared card through the helper with a fixed type code. It does nothing until the
     * first bind has set mMessageItem.
     */
    private NoDuplicateClickListener mCardClickListener = new NoDuplicateClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (mMessageItem == null || mContext == null) {
                return;
            }
            MessageShareCardHelper.onShareCardClickListener(mContext, mMessageItem, 3);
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
            // In multi-select mode on the message list, a tap on the thumbnail toggles this row's
            // selection instead of playback.
            if (mIsCheckBoxEnable && mAdapter instanceof MessageListAdapter) {
                ((MessageListAdapter) mAdapter).editCheckBox(
                        getMessageItemCheckBox(), getAdapterPosition());
                return;
            }
            handleAudio();
        }

        @Override
        public void onDuplicateClick() {
        }
    };

    /**
     * Each callback returns early when the item view is gone or detached, so views that have left
     * the screen are not changed.
     */
    private MediaPlayerManager.IMediaPlayCallback mPlayCallBack = new MediaPlayerManager.IMediaPlayCallback() {
        @Override
        public void onMediaPrepared() {
            if (isDettached()) {
                return;
            }
            // The icon is not changed here; the switch to pause comes from onMediaPlay or was
            // already done by handleAudio.
            MediaPlayerManager.getInstance().playMedia();
            mIsPlaying = true;
        }

        @Override
        public void onMediaPlay() {
            if (isDettached()) {
                return;
            }
            mIsPlaying = true;
            ChatSharedMusicViewHolder.this.setThumbStatus(true);
        }

        @Override
        public void onMediaPause() {
            if (isDettached()) {
                return;
            }
            mIsPlaying = false;
            ChatSharedMusicViewHolder.this.setThumbStatus(false);
        }

        @Override
        public void onVideoSizeChanged() {

        }

        @Override
        public void onInfo(int percent) {

        }

        @Override
        public void onMediaStop() {
            if (isDettached()) {
                return;
            }
            mIsPlaying = false;
            ChatSharedMusicViewHolder.this.setThumbStatus(false);
        }
    };


    /**
     * Chooses start or stop from mIsPlaying alone. On start, the message's global id is passed,
     * which is the same id showCard later compares with getPlayingMsgId. The pause icon is shown
     * at once, before the prepared and play callbacks arrive.
     */
    private void handleAudio() {
        if (!mIsPlaying) {
            // start play
            MediaPlayerManager.getInstance().prepareMusic(mContext, mPlayUrl,
                    mMessageItem.getGlobalMsgId(), mPlayCallBack);
            setThumbStatus(true);
            mIsPlaying = true;
        } else {
            // stop play
            MediaPlayerManager.getInstance().stopMedia();
            setThumbStatus(false);
            mIsPlaying = false;
        }
    }

    /**
     * Returns true when the weak reference has been cleared or the view is not attached to a
     * window.
     */
    private boolean isDettached() {
        View card = mRootView.get();
        if (card == null || !card.isAttachedToWindow()) {
            return true;
        }
        return false;
    }

    /**
     * Caps the requested width at a maximum that depends on the adapter. In forward preview the
     * cap is the preview maximum, reduced by the card margin when the fixed web-card width is
     * wider. For example, web card 300, maximum 280 and margin 16 give a cap of 264, so a request
     * of 320 becomes 264. Otherwise the cap is the normal maximum, further limited on a tablet or
     * unfolded foldable outside magic window.
     */
    private void setMsgBubbleWidth(int bubbleWidth) {
        if (mContext == null) {
            LogUtils.error(TAG, "setMsgBubbleWidth but context is null");
            return;
        }
        int screenBubbleMaxWidth;
        if (mAdapter instanceof MessageForwardPreviewAdapter) {
            int forwardBubbleWidth = NumericUtils.convertFloatToInt(
                mContext.getResources().getDimension(R.dimen.im_message_share_webcard_width));
            int forwardPreBubbleMaxWidth = getMsgForwardPreviewBubbleMaxWidth();

            if (forwardBubbleWidth > forwardPreBubbleMaxWidth) {
                forwardPreBubbleMaxWidth = forwardPreBubbleMaxWidth - NumericUtils.convertFloatToInt(
                    mContext.getResources().getDimension(R.dimen.im_message_share_card_margin));
            }
            screenBubbleMaxWidth = forwardPreBubbleMaxWidth;
        } else {
            screenBubbleMaxWidth = getMsgBubbleMaxWidth();
            if ((MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext))
                    && !UiUtils.isInMagicWindow(mContext)) {
                screenBubbleMaxWidth = Math.min(getPadMsgBubbleWidth(2003),
                    screenBubbleMaxWidth);
            }
        }
        // The final width is min(cap, requested), so narrower requests are kept as they are.
        ViewGroup.LayoutParams bubbleParams = mChatMessageItemBody.getLayoutParams();
        bubbleParams.width = Math.min(screenBubbleMaxWidth, bubbleWidth);
        mChatMessageItemBody.setLayoutParams(bubbleParams);
    }

    /**
     * Puts the play icon over the cover when not playing and the pause icon when playing. The
     * result is loaded through Glide with a circle crop into the thumbnail view; nothing is loaded
     * when the context is not valid.
     */
    private void setThumbStatus(boolean playing) {
        Drawable drawable;
        if (!playing) {
            drawable = MessageShareCardHelper.composeImageAndIcon(mContext, mThumbBitMap, mContext.getResources().getDrawable(
                R.drawable.ic_share_audio_play_harmony, null));
        } else {
            drawable = MessageShareCardHelper.composeImageAndIcon(mContext, mThumbBitMap, mContext.getResources().getDrawable(
                R.drawable.ic_share_audio_pause, null));
        }
        if (ActivityHelper.isValidContext(mContext)) {
            Glide.with(mContext)
                    .load(drawable)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource,
                            @Nullable Transition<? super Drawable> transition) {
                            mImageView.setImageDrawable(resource);
                        }
                    });
        }
    }

    private void showCard(MessageItem msgItem) {
        // Cleared first so that a recycled holder never keeps a cover from an earlier message.
        mThumbBitMap = null;
        List<MessageFileItem> fileItems = msgItem.getMessageFileItems();
        if (fileItems == null || mContext == null) {
            return;
        }
        for (MessageFileItem fileItem : fileItems) {
            // Only file items with share type 1 are used. When several match, the last one decoded
            // overwrites the earlier ones.
            if (fileItem.getShareFileType() != 1) {
                continue;
            }
            // With no local file, the cover comes from the embedded image bytes, if there are any.
            if (TextUtils.isEmpty(fileItem.getFileLocalPath())) {
                fileItem.getImageData().ifPresent((thumbData) -> {
                    mThumbBitMap = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
                });
            } else {
                String fileLocalPath = fileItem.getFileLocalPath();
                if (!TextUtils.isEmpty(fileLocalPath)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    int coverWidth = NumericUtils.convertFloatToInt(
                        mContext.getResources().getDimension(R.dimen.share_music_image_width));
                    options.outWidth = coverWidth;
                    options.outHeight = coverWidth;
                    mThumbBitMap = BitmapFactory.decodeFile(fileLocalPath, options);
                }
            }
        }
        // Fills the card content after decoding, and the blur step below then uses the decoded
        // cover, which may be null.
        MessageShareCardHelper.showMusicSharedCard(mContext, msgItem, mMsgCardView);

        // 图片高斯模糊起背景效果
        ImageView imageView = mMsgCardView.findViewById(R.id.music_card_bg);
        MessageShareCardHelper.blurBackground(mContext, imageView, mThumbBitMap);
        // 判断是否播放
        if (TextUtils.equals(msgItem.getGlobalMsgId(), MediaPlayerManager.getInstance().getPlayingMsgId())) {
            setThumbStatus(true);
            mIsPlaying = true;
        } else {
            if (mIsPlaying) {
                setThumbStatus(false);
            }
            mIsPlaying = false;
        }
    }

    /**
     * showCard runs before mMessageItem is updated, so it works only from the messageItem
     * argument. The adapter is cached on the first bind.
     */
    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int pos, int width) {
        showCard(messageItem);
        mPlayUrl = messageItem.getShareQuickUrl();
        mUrlStr = messageItem.getShareUrl();

        if (mAdapter == null) {
            mAdapter = super.getAdapter();
        }
        mMessageItem = messageItem;
        setMsgBubbleWidth(width);
        if (mAdapter instanceof MessageListAdapter
                || mAdapter instanceof MergeForwardMsgPreviewAdapter) {
            // Click listeners are skipped when the adapter is also a MessageForwardPreviewAdapter.
            if (!(mAdapter instanceof MessageForwardPreviewAdapter)) {
                mChatMessageItemBody.setOnClickListener(mCardClickListener);
                mImageView.setOnClickListener(mPlayBtnClickListener);
            }
            if (mAdapter instanceof MessageListAdapter) {
                // Returning true consumes the long press on the message list, so no further
                // long-click handling runs.
                mChatMessageItemBody.setOnLongClickListener(v -> true);
            }
        } else {
            LogUtils.info(TAG, "bindViewHolder: mAdapter is invalid, return. ");
        }
    }

    /**
     * Releases the shared media player and recycles the cover, so the bitmap must not be drawn
     * after this call.
     */
    @Override
    public void onDestroy() {
        MediaPlayerManager.getInstance().releaseMediaPlayer();
        if (mThumbBitMap != null) {
            mThumbBitMap.recycle();
        }
    }
}
