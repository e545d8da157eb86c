/*
 * Shows a strip of square thumbnails, one per picture in PublishData, with exactly one position
 * drawn as selected. On every bind, the selected position gets a larger size, a highlight
 * background and its own corner radius, while the others get smaller values. Tapping a thumbnail
 * makes it the selected one, redraws the whole strip and asks EditGraphicFragment to scroll to
 * that position. Selection can also be set from outside, with or without a redraw.
 */
package com.huawei.moments.publish.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.moments.publish.model.PublishData;
import com.huawei.moments.publish.ui.EditGraphicFragment;

import java.util.Optional;

public class EditSelectGraphicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = EditGraphicAdapter.class.getSimpleName();

    private Context mContext;
    private PublishData mData;
    private EditGraphicFragment mFragment;
    /**
     * Defaults to 0, so the first picture is drawn as selected until a caller sets another
     * position.
     */
    private int mSelectedPosition;

    public EditSelectGraphicAdapter(@NonNull Context context, @NonNull EditGraphicFragment fra) {
        mContext = context;
        mFragment = fra;
    }

    @Override
    public int getItemCount() {
        if (mData == null || mData.getMediaList() == null) {
            return 0;
        }

        LogUtils.info(TAG, "getItemCount: " + mData.getMediaList().size());
        return mData.getMediaList().size();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Only stores the position. Rows already on screen keep their old look until the adapter is
     * refreshed.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.mSelectedPosition = selectedPosition;
    }

    /**
     * Redraws every row so that the previously selected thumbnail shrinks and the new one grows in
     * one pass.
     */
    public void setSelectedPositionWithNotify(int selectedPosition) {
        this.mSelectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof  ImageHolder) {
            if (mData == null) {
                return;
            }
            final ImageHolder imageHolder = (ImageHolder) holder;
            // Positions map one to one to media indexes here, since this list has no extra rows.
            Optional<MediaEntity> edit = CollectionHelper.getValueFromList(mData.getMediaList(), position);
            edit.ifPresent(mediaEntity -> updateImageLayoutSize(imageHolder, mediaEntity, position));
            // The listener keeps the position it was bound with. Rebinding after a data change
            // refreshes it.
            imageHolder.imageView.setOnClickListener(new ImageSelectOnClickListener(position));
        }
    }

    private void updateImageLayoutSize(ImageHolder viewHolder, MediaEntity mediaEntity, int position) {
        if (viewHolder == null || mediaEntity == null || mData == null) {
            LogUtils.error(TAG, "viewHolder update imageLayout Size: invalid input.");
            return;
        }

        // The selected row gets the highlight drawable, the large square size and the large
        // radius.
        if (position == getSelectedPosition()) {
            Drawable selectBg = ContextCompat.getDrawable(mContext, R.drawable.ic_ms_edit_cardview_sel_bg);
            viewHolder.layout.setBackground(selectBg);
            updateImageViewWidthAndHeight(viewHolder, com.huawei.moments.R.dimen.mt_story_select_pic_width_height);
            Optional<MediaEntity> mediaEntity1 = CollectionHelper.getValueFromList(mData.getMediaList(), position);
            updateImageRadius(mediaEntity1.orElse(null), viewHolder,
                    com.huawei.moments.R.dimen.mt_story_select_pic_conner_radius);
        } else {
            // Unselected rows get a plain color background and the small size and radius.
            Drawable noSelectBg = ContextCompat.getDrawable(mContext, R.color.ms_current_is_not_browsing);
            viewHolder.layout.setBackground(noSelectBg);
            updateImageViewWidthAndHeight(viewHolder,
                    com.huawei.moments.R.dimen.mt_story_select_small_pic_width_height);
            Optional<MediaEntity> mediaEntity1 = CollectionHelper.getValueFromList(mData.getMediaList(), position);
            updateImageRadius(mediaEntity1.orElse(null), viewHolder,
                    com.huawei.moments.R.dimen.mt_story_select_small_pic_conner_radius);
        }
    }

    private void updateImageViewWidthAndHeight(ImageHolder viewHolder, @DimenRes int dimenRes) {
        if (viewHolder == null) {
            LogUtils.error(TAG, "viewHolder: invalid input.");
            return;
        }

        // One dimension is used for both height and width, so every thumbnail is square.
        int imageViewHeight = mContext.getResources().getDimensionPixelOffset(dimenRes);
        viewHolder.imageView.getLayoutParams().height = imageViewHeight;
        viewHolder.imageView.getLayoutParams().width = imageViewHeight;
    }

    private void updateImageRadius(MediaEntity mediaEntity, ImageHolder viewHolder, @DimenRes int dimenRes) {
        if (mediaEntity == null || viewHolder == null) {
            LogUtils.error(TAG, "mediaEntity and viewHolder: invalid input.");
            return;
        }

        // The radius is read as a float dimension and truncated to whole pixels.
        int radius = (int) mContext.getResources().getDimension(dimenRes);
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        RequestOptions options = new RequestOptions()
            .placeholder(com.huawei.moments.R.color.emui_color_bg)
            .skipMemoryCache(false)
            .priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.ALL);
        String filePath = mediaEntity.getPath();
        // The picture is center-cropped first, so the rounded corners fall on the final square.
        options.transform(new CenterCrop(), roundedCorners);

        // When the full path is empty, the thumbnail path is loaded instead.
        if (TextUtils.isEmpty(filePath)) {
            filePath = mediaEntity.getThumbPath();
        }
        // Loading is skipped when ActivityHelper reports the context as not valid.
        if (ActivityHelper.isValidContext(mContext)) {
            Glide.with(mContext).asBitmap().load(filePath).apply(options).into(viewHolder.imageView);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(com.huawei.moments.R.layout.mt_edit_select_graphic_item, parent, false);
        return new ImageHolder(itemView);
    }

    public void setData(PublishData data) {
        mData = data;
        notifyDataSetChanged();
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        CardView layout;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(com.huawei.moments.R.id.edit_select_graphic_item_image);
            layout = itemView.findViewById(com.huawei.moments.R.id.edit_select_graphic_item_layout);
        }
    }

    public class ImageSelectOnClickListener extends NoDuplicateClickListener {
        private int position;
        public ImageSelectOnClickListener(int position) {
            this.position = position;
        }
        @Override
        public void onNormalClick(View view) {
            // The strip is redrawn before the fragment scrolls, so the new selection is
            // highlighted.
            setSelectedPositionWithNotify(position);
            mFragment.scrollToPosition(position);
        }
        @Override
        public void onDuplicateClick() {
        }
    }
}
