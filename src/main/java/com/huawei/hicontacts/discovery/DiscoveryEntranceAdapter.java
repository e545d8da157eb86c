/*
 * Binds a list of thumbnail paths to rounded image items in a RecyclerView. updateData replaces
 * the list, trimmed to the count set by setMaxCount, so setMaxCount has to be called first; the
 * item count is the length of that trimmed list. Each image tap calls the shared click listener,
 * and Glide loads each path with center crop, rounded corners, a border and a grey placeholder.
 */
package com.huawei.hicontacts.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.discovery.widget.DiscoveryMomentsCustomView;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact detail discovery entrance adapter
 */
public class DiscoveryEntranceAdapter
        extends RecyclerView.Adapter<DiscoveryEntranceAdapter.DiscoveryEntranceHolder> {
    private List<String> mStoryList = new ArrayList<>();
    private DiscoveryMomentsCustomView.ClickListener mClickListener;

    /**
     * Upper limit applied in updateData; it starts at 0, so an updateData call made before
     * setMaxCount keeps no items.
     */
    private int mCount;

    @Override
    public void onBindViewHolder(@NonNull DiscoveryEntranceHolder holder,
            int position) {
        // Skips any position past the end of the stored list.
        if (position >= mStoryList.size()) {
            return;
        }

        String imageUrl = mStoryList.get(position);

        Context context = holder.mImageView.getContext();

        // An empty path or missing context leaves the image view untouched.
        if (TextUtils.isEmpty(imageUrl) || context == null) {
            return;
        }

        GlideTransformItem item = new GlideTransformItem();
        item.setRadius(context.getResources().getDimensionPixelSize(R.dimen.contact_detail_dynamic_radius));
        item.setContext(context);
        item.setTransformType(1001);
        item.setBorderWidth(context.getResources().getDimensionPixelSize(R.dimen.story_image_border_width));
        item.setBorderColor(context.getResources().getColor(R.color.story_image_border_color, null));
        GlideCornerTransform cornerTransform = new GlideCornerTransform(item);
        // All four corners are rounded.
        cornerTransform.setRoundCorner(true, true, true, true);

        // Center crop runs before the corner transform, so the corners are cut from the already
        // cropped image; the placeholder shows until the load finishes.
        RequestOptions requestOptions = new RequestOptions()
            .transform(new CenterCrop(), cornerTransform).diskCacheStrategy(
                DiskCacheStrategy.ALL).placeholder(R.drawable.contact_grey_rounded_background);

        // Loading the image
        Glide.with(context)
            .load(imageUrl)
            .apply(requestOptions)
            .into(holder.mImageView);
    }

    @NonNull
    @Override
    public DiscoveryEntranceHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.contacts_details_discovery_entrance_item, parent, false);
        return new DiscoveryEntranceHolder(view);
    }

    @Override
    public int getItemCount() {
        return mStoryList.size();
    }

    /**
     * Set click listener for the adapter which to enabled the currently item click listener
     */
    public void setClickListener(DiscoveryMomentsCustomView.ClickListener listener) {
        mClickListener = listener;
    }

    public void setMaxCount(int count) {
        mCount = count;
    }

    /**
     * Update the data for this adapter
     * @param list the data to be updated
     */
    public void updateData(List<String> list) {
        // A null or empty list keeps the previous items, but the adapter is still notified.
        if (list != null && !list.isEmpty()) {
            mStoryList.clear();

            // Make sure the item count is valid for display
            if (mCount < list.size()) {
                // Example: mCount 3 with a list of 5 paths keeps only the first 3; when mCount is
                // 5 or more, the whole list is copied.
                for (int i = 0; i < mCount; i++) {
                    mStoryList.add(list.get(i));
                }
            } else {
                mStoryList.addAll(list);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * This class defines the view holder of an entrance item
     */
    public class DiscoveryEntranceHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;

        public DiscoveryEntranceHolder(@NonNull View itemView) {
            super(itemView);

            mImageView = itemView.findViewById(R.id.iv_moments_list_image);

            // The holder is an inner class, so this lambda reads the adapter's current listener at
            // tap time; a listener set after holders exist still takes effect, and a null listener
            // makes taps do nothing.
            mImageView.setOnClickListener(view -> {
                if (mClickListener != null) {
                    mClickListener.processClick();
                }
            });
        }
    }
}
