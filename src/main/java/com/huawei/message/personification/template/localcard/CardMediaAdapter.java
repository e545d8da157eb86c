/*
 * Sizes media cells for card messages. When a message's grid holds a single item, the image view
 * and its span-grid wrapper get a 16:9 box as wide as the preview width minus both side margins,
 * and replies get a smaller box. Grids with more than one item fall back to the parent adapter's
 * sizing. Callers set the reply flag and card type before binding, because layout and video holder
 * setup read them.
 */
package com.huawei.message.personification.template.localcard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.himsg.media.pictureselector.SpannedGridLayoutManager;
import com.huawei.himsg.media.pictureselector.adapter.GridImageAdapter;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageMediaAdapter;

public class CardMediaAdapter extends MessageMediaAdapter {
    private static final int DOUBLE = 2;
    private static final float IMAGE_RATIO_HEIGHT = 9.0F;
    private static final float IMAGE_RATIO_WIDTH = 16.0F;
    private static final float REPLAY_SCREEN_SHOT_SCALE = 0.35F;
    private boolean mIsReply;
    private int mMediaCardType;

    public CardMediaAdapter(@NonNull Context context, int gridColumnCount, int maxSelectNum,
                            GridImageAdapter.GridType gridType) {
        super(context, gridColumnCount, maxSelectNum, gridType);
    }

    /**
     * Width is mPreviewWidth minus one margin on each side, and height is 9/16 of that width. For
     * example, a 1080 px preview with a 48 px margin gives 984 x 554, since 553.5 rounds up. As a
     * reply on a phone this halves to 492 x 277. On a tablet the 0.35 scale truncates to 344 x
     * 193. The passed params object is changed in place and returned.
     */
    public ViewGroup.LayoutParams getDefaultLayout(ViewGroup.LayoutParams layoutParams) {
        // the parentRecyclerView layoutMargin is 16 dp
        int viewMargin = Math.round(mContext.getResources().getDimension(R.dimen.im_chat_margin_16dp));

        layoutParams.width = mPreviewWidth - viewMargin * DOUBLE;
        layoutParams.height = Math.round(IMAGE_RATIO_HEIGHT * layoutParams.width / IMAGE_RATIO_WIDTH);
        if (mIsReply) {
            boolean isTablet = VendorUtils.IS_TABLET;
            layoutParams.width = isTablet ? (int) (layoutParams.width * REPLAY_SCREEN_SHOT_SCALE)
                : (layoutParams.width / DOUBLE);
            layoutParams.height = isTablet ? (int) (layoutParams.height * REPLAY_SCREEN_SHOT_SCALE)
                : (layoutParams.height / DOUBLE);
        }
        return layoutParams;
    }

    public void setIsReply(boolean isReply) {
        this.mIsReply = isReply;
    }

    public void setMediaCardType(int mediaCardType) {
        this.mMediaCardType = mediaCardType;
    }

    @Override
    public void setVideoHolderProperty(@NonNull GridImageAdapter.ViewHolder holder, MediaEntity mediaEntity) {
        super.setVideoHolderProperty(holder, mediaEntity);
        if (holder == null || mediaEntity == null) {
            return;
        }

        // For card type 3 the duration label is shown when the duration is zero or more and hidden
        // when it is negative. This overrides whatever the parent set on that label.
        if (mIsVideo && mMediaCardType == 3) {
            holder.getMsgDurationView().setVisibility(mediaEntity.getDuration() >= 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateImageLayoutSize(@NonNull final GridImageAdapter.ViewHolder holder, int position) {
        if (holder == null || holder.getImageLayout() == null
                || !(holder.getImageLayout().getLayoutParams() instanceof SpannedGridLayoutManager.LayoutParams)) {
            return;
        }

        // Only a single-item grid tied to a message uses the fixed 16:9 size; multi-item grids
        // keep the parent's span-based layout.
        if (getItemCount() == 1 && mMessageItem != null) {
            ViewGroup.LayoutParams layoutParams = getDefaultLayout(holder.getImageView().getLayoutParams());
            holder.getImageView().setLayoutParams(layoutParams);
            ViewGroup.LayoutParams wrapperParams = holder.getImageLayout().getLayoutParams();
            wrapperParams.width = layoutParams.width;
            wrapperParams.height = layoutParams.height;
            // The wrapper keeps its own span-grid params, resized to the same size as the image
            // view.
            holder.getImageLayout().setLayoutParams(wrapperParams);
        } else {
            super.updateImageLayoutSize(holder, position);
        }
    }
}
