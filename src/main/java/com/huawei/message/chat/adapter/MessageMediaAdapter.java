/*
 * Shows the pictures and videos of one chat message in a grid, extending GridImageAdapter. Callers
 * set the message item, a show type and an optional P2P maximum width. These values drive the size
 * of a single-item grid, the video play icon and duration label, the image cache signature and
 * whether media can be dragged out. When the grid holds exactly one item and uses spanned-grid
 * layout params, the size is computed from the message. Grids with more items keep the base class
 * sizing.
 */
package com.huawei.message.chat.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Size;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.media.pictureselector.SpannedGridLayoutManager;
import com.huawei.himsg.media.pictureselector.adapter.GridImageAdapter;
import com.huawei.himsg.model.MessageItem;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.SignatureKeyUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.message.chat.utils.ChatViewHolderHelper;
import com.huawei.message.chat.utils.MessageDragOutUtils;
import com.huawei.utils.VideoUtils;

import java.util.Collections;
import java.util.List;

/**
 * Picture & video preview adapter view
 */
public class MessageMediaAdapter extends GridImageAdapter {
    private static final String TAG = "MessageMediaAdapter";
    /**
     * Set through setMessageItem and null until then; getSingleMediaUri, refreshSignature and the
     * size log check it.
     */
    protected MessageItem mMessageItem;
    private boolean mIsCheckBoxEnable;
    /**
     * Chosen by the caller and 0 until set; it selects the sizing mode and scale, the play icon
     * drawable and the duration text size.
     */
    private int mMessageShowType;
    /**
     * Width cap used only for show types 5 and 6; 0 or below means no cap.
     */
    private int mP2pMediaMaxWidth;

    /**
     * Scale factors applied on tablets and on unfolded fold screens; both apply when both
     * conditions hold.
     */
    private static final double PAD_IMAGE_RADIO = 1.3;
    private static final double FOLD_SCREEN_IMAGE_RADIO = 1.1;
    /**
     * Duration text size in sp, used for show type 2 when the font scale is above 1.
     */
    private static float PREVIEW_DURATION_TEXT_SIZE = 10;

    /**
     * Constructor
     *
     * @param context      context
     * @param spacing      spacing
     * @param selectNumber selectNumber
     * @param gridType     gridType
     */
    public MessageMediaAdapter(@NonNull Context context, int spacing, int selectNumber,
            GridImageAdapter.GridType gridType) {
        super(context, spacing, selectNumber, gridType);
    }

    private int getP2pMediaMaxWidth(int originWidth) {
        // Example: with a cap of 400, a width of 600 gives 400 and 300 stays 300; a cap of 0
        // leaves 600 unchanged.
        return (mP2pMediaMaxWidth > 0 && originWidth > mP2pMediaMaxWidth) ? mP2pMediaMaxWidth : originWidth;
    }

    /**
     * Show type 3 gives mode 2, type 4 gives mode 3 and every other type gives mode 1, which
     * calculateImageSizeByMsg uses.
     */
    private int initMode() {
        int mode = 1;
        if (mMessageShowType == 3) {
            mode = 2;
        } else if (mMessageShowType == 4) {
            mode = 3;
        }
        return mode;
    }

    private void setMediaLayoutSize(ViewHolder holder) {
        LogUtils.info(TAG, "setMediaLayoutSize");
        int mode = initMode();
        Size size = ChatViewHolderHelper.getInstance().calculateImageSizeByMsg(mMessageItem, mode);
        int imageHeight;
        int imageWidth;
        // Types 1, 4, 7 and 8 keep the computed size, 5 and 6 enlarge it by 1.35, and all others
        // divide it by 1.2; for example 240x180 becomes 200x150.
        if (mMessageShowType == 1
                || mMessageShowType == 4
                || mMessageShowType == 7
                || mMessageShowType == 8) {
            imageHeight = size.getHeight();
            imageWidth = size.getWidth();
        } else if (mMessageShowType == 5 || mMessageShowType == 6) {
            imageHeight = NumericUtils.convertFloatToInt(size.getHeight() * 1.35F);
            imageWidth = NumericUtils.convertFloatToInt(size.getWidth() * 1.35F);
        } else {
            imageHeight = NumericUtils.convertFloatToInt(size.getHeight() / 1.2F);
            imageWidth = NumericUtils.convertFloatToInt(size.getWidth() / 1.2F);
        }

        if (MessageColumnUtils.IS_TABLET) {
            // The compound assignment multiplies as double and truncates back to int, so a width
            // of 101 becomes 131.
            imageWidth *= PAD_IMAGE_RADIO;
            imageHeight *= PAD_IMAGE_RADIO;
        }
        if (MessageColumnUtils.isFoldScreenAndUnfolded(mContext)) {
            imageWidth *= FOLD_SCREEN_IMAGE_RADIO;
            imageHeight *= FOLD_SCREEN_IMAGE_RADIO;
        }

        // Caps the width at the preview width and keeps the aspect ratio with integer division;
        // 800x600 with a preview width of 400 gives 400x300.
        if (imageWidth > mPreviewWidth) {
            imageHeight = (imageHeight * mPreviewWidth) / imageWidth;
            imageWidth = mPreviewWidth;
        }

        // Height is scaled before width is reassigned because it needs the old width; 400x300 with
        // a cap of 200 gives 200x150.
        if (mMessageShowType == 5
                || mMessageShowType == 6) {
            imageHeight = (imageHeight * getP2pMediaMaxWidth(imageWidth)) / imageWidth;
            imageWidth = getP2pMediaMaxWidth(imageWidth);
        }

        // The container and the image view get the same size; only the container is reassigned
        // through setLayoutParams.
        ViewGroup.LayoutParams layoutParams = holder.getImageLayout().getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        holder.getImageLayout().setLayoutParams(layoutParams);
        holder.getImageView().getLayoutParams().width = imageWidth;
        holder.getImageView().getLayoutParams().height = imageHeight;

        if (null != mMessageItem) {
            LogUtils.info(TAG, "setMediaLayoutSize message messageId :" + mMessageItem.getId()
                    + ", iamge width is " + imageWidth + ", height is " + imageHeight);
        }
    }

    private void setVideoPlayViewSize(ImageView videoPlay) {
        ViewGroup.LayoutParams videoPlayLayoutParams = videoPlay.getLayoutParams();
        // Reply grids use the reply dimension and the others use the fold-screen or standard one;
        // width and height always share one dimension, giving a square icon.
        if (gridType == GridImageAdapter.GridType.BOTTOM_REPLY) {
            videoPlayLayoutParams.width = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.mt_image_reply_video_play_width);
            videoPlayLayoutParams.height = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.mt_image_reply_video_play_width);
        } else {
            if (MessageColumnUtils.isFoldScreenAndUnfolded(mContext)) {
                videoPlayLayoutParams.width = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.mt_image_video_play_width_fold_screen);
                videoPlayLayoutParams.height = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.mt_image_video_play_width_fold_screen);
            } else {
                videoPlayLayoutParams.width = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.mt_image_video_play_width);
                videoPlayLayoutParams.height = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.mt_image_video_play_width);
            }
        }

        videoPlay.setLayoutParams(videoPlayLayoutParams);
    }

    @Override
    public List<Uri> getSingleMediaUri(int position, MediaEntity media) {
        // Drag-out yields no URIs when the P2P check fails, no item is set or the content type is
        // not supported; otherwise the base class answers.
        if (MessageDragOutUtils.isInvalidP2p(mContext, mMessageItem)) {
            return Collections.emptyList();
        }
        if (mMessageItem == null) {
            LogUtils.info(TAG, "getSingleMediaUri: empty item");
            return Collections.emptyList();
        }
        int contentType = mMessageItem.getContentType();
        if (!MessageDragOutUtils.isSupportedDragOutType(contentType)) {
            LogUtils.info(TAG, "getSingleMediaUri: invalid content type\uff1a" + contentType);
            return Collections.emptyList();
        }
        return super.getSingleMediaUri(position, media);
    }

    /**
     * is checkBox Enable
     *
     * @return Boolean
     */
    public boolean isCheckBoxEnable() {
        return mIsCheckBoxEnable;
    }

    @Override
    public void refreshSignature(RequestOptions options, int imageWidth, int imageHeight) {
        // Keys the cached image on the message id and size, so Glide reuses a cached image only
        // for the same message at the same dimensions.
        if (mMessageItem != null && options != null) {
            options.signature(new ObjectKey(SignatureKeyUtils
                    .getSignatureKey(mMessageItem.getId(), imageWidth, imageHeight)));
        }
    }

    /**
     * Setting whether checkbox is enabled
     *
     * @param enable enable
     */
    public void setCheckBoxEnable(boolean enable) {
        this.mIsCheckBoxEnable = enable;
    }

    @Override
    public void setImageType(String path, MediaEntity media, int parentWidth) {
        // Show type 3 skips the base image-type handling entirely.
        if (mMessageShowType == 3) {
            return;
        }
        super.setImageType(path, media, parentWidth);
    }

    /**
     * Setting message
     *
     * @param item MessageItem
     */
    public void setMessageItem(@NonNull MessageItem item) {
        mMessageItem = item;
    }

    /**
     * Setting message show type
     *
     * @param messageShowType messageShowType
     */
    public void setMessageShowType(int messageShowType) {
        this.mMessageShowType = messageShowType;
    }

    /**
     * Setting p2p media max width
     *
     * @param maxWidth P2PMediaMaxWidth
     */
    public void setP2pMediaMaxWidth(int maxWidth) {
        this.mP2pMediaMaxWidth = maxWidth;
    }

    @Override
    public void setVideoHolderProperty(@NonNull ViewHolder holder, MediaEntity media) {
        if (holder == null || media == null) {
            return;
        }
        ImageView videoPlay = holder.getVideoPlay();
        if (videoPlay == null) {
            LogUtils.info(TAG, "setVideoHolderProperty videoPlay null");
            return;
        }
        // For non-video media the play icon is hidden and nothing else changes.
        videoPlay.setVisibility(mIsVideo ? View.VISIBLE : View.GONE);
        if (!mIsVideo) {
            return;
        }
        setVideoPlayViewSize(videoPlay);
        holder.getImageNotShownView().setVisibility(View.GONE);
        videoPlay.setImageDrawable(mContext.getDrawable(R.drawable.ic_message_video_play));
        // Reply grids hide the duration label; all other grids show the formatted duration.
        if (gridType == GridImageAdapter.GridType.BOTTOM_REPLY
                || gridType == GridImageAdapter.GridType.REPLY_MESSAGE) {
            holder.getMsgDurationView().setVisibility(View.GONE);
        } else {
            // With show type 2 and an enlarged system font, the label is fixed at a smaller size.
            if (mMessageShowType == 2 && DensityUtils.getFontSizeScale() > 1) {
                holder.getMsgDurationView().setTextSize(TypedValue.COMPLEX_UNIT_SP, PREVIEW_DURATION_TEXT_SIZE);
            }
            holder.getMsgDurationView().setText(VideoUtils.formatDuration(media.getDuration()));
            holder.getMsgDurationView().setVisibility(View.VISIBLE);
        }
        holder.getImageView().setContentDescription(mContext.getResources().getString(R.string.ms_video));
        // Types 5 and 7 keep the play icon set above, while 6 and 8 replace it with the unplay
        // icon.
        if (mMessageShowType == 5
                || mMessageShowType == 7) {
            videoPlay.setImageDrawable(mContext.getDrawable(R.drawable.ic_message_video_play));
        }
        if (mMessageShowType == 6
                || mMessageShowType == 8) {
            videoPlay.setImageDrawable(mContext.getDrawable(R.drawable.ic_message_video_unplay));
        }
    }

    @Override
    public void updateImageLayoutSize(ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Holders whose layout params are not spanned-grid ones are left untouched by both this
        // sizing and the base class sizing.
        if (holder.getImageLayout().getLayoutParams() instanceof SpannedGridLayoutManager.LayoutParams) {
            if (getItemCount() == 1) {
                setMediaLayoutSize(holder);
                return;
            }
            super.updateImageLayoutSize(holder, position);
        }
    }
}
