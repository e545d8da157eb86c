/*
 * Binds a list of media folders to RecyclerView rows that show a thumbnail, the folder name and a
 * localized item count, and highlights the selected row. updateData swaps in a new list and
 * selection and rebinds every row. A row click records the new index and asks
 * MediaSelectorActivity to switch folders. Thumbnails load through Glide, center-cropped and then
 * rounded.
 */
package com.huawei.mediaselector;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.ContentUtils;
import com.huawei.mediaselector.bean.MediaFolder;
import com.huawei.utils.CommonUtils;

import java.util.List;

public class MediaFolderAdapter extends RecyclerView.Adapter<MediaFolderAdapter.ViewHolder> {
    /**
     * Held as passed in. It is null until the first updateData call, and in that case rows are not
     * bound and the item count is zero.
     */
    private List<MediaFolder> mMediaFolders;
    private MediaSelectorActivity mView;
    private int mSelectedIndex;
    private Context mContext;

    public MediaFolderAdapter(@NonNull Context context, MediaSelectorActivity view) {
        mContext = context;
        this.mView = view;
    }

    /**
     * notifyDataSetChanged rebinds every row, so each one redraws its selected or unselected
     * background for the new index.
     */
    public void updateData(List<MediaFolder> mediaFolders, int selectedIndex) {
        this.mMediaFolders = mediaFolders;
        this.mSelectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.ms_media_folder_item, parent, false);
        CommonUtils.itemAdjustCurveScreen(mContext, view);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (mMediaFolders == null) {
            return;
        }
        MediaFolder folder = mMediaFolders.get(position);
        holder.folderView.setText(folder.getName());
        holder.numberView.setText(String.valueOf(ContentUtils.localizeNumber(folder.getMediaCount())));

        String url = folder.getFirstImagePath();
        // Caches both source and transformed images on disk and shows a placeholder while loading.
        // The signature is built from the path through CommonUtils, so each cache entry is tied to
        // that path.
        BaseRequestOptions<RequestOptions> glideOptions = new RequestOptions();
        glideOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        glideOptions.placeholder(R.drawable.ic_ms_temp_image_placeholder);
        glideOptions.signature(CommonUtils.getObjectKey(url));
        // The load is skipped when ActivityHelper reports the context invalid, and the image view
        // then keeps whatever it showed before.
        if (ActivityHelper.isValidContext(mContext)) {
            // CenterCrop runs before RoundedCorners, so the corners are cut on the already cropped
            // bitmap. The radius comes from a dimension resource in pixels.
            Glide.with(mContext).asBitmap().load(url)
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(
                    (int) mContext.getResources().getDimension(R.dimen.ms_browse_select_card_radius))))
                .apply(glideOptions)
                .into(holder.imageView);
        }

        // The listener captures the position at bind time. It updates the index but does not
        // notify the adapter, so highlights change only when rows are rebound, such as after
        // updateData.
        holder.itemView.setOnClickListener(view -> {
            mSelectedIndex = position;
            mView.changeFolder(position, false);
        });

        // Only the row at mSelectedIndex gets the selected background and every other row gets the
        // unselected one, which also resets recycled rows.
        Drawable drawable = (mSelectedIndex == position)
            ? mContext.getResources().getDrawable(R.drawable.ic_ms_select_click_effect)
            : mContext.getResources().getDrawable(R.drawable.ic_ms_unselect_click_effect);

        holder.itemView.setBackground(drawable);
    }

    @Override
    public int getItemCount() {
        if (mMediaFolders != null) {
            return mMediaFolders.size();
        }

        return 0;
    }

    /**
     * Caches the three child views once, so binding does not search the item view again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView folderView;
        TextView numberView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.first_image);
            folderView = itemView.findViewById(R.id.folder_name);
            numberView = itemView.findViewById(R.id.number_of_media);
        }
    }
}
