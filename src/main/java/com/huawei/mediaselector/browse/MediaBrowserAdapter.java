/*
 * Feeds a RecyclerView with one thumbnail card per MediaEntity and highlights the entry at the
 * current position. Each bind dims items whose id is in the temporary delete list and loads the
 * image through Glide with centre crop and rounded corners. For videos, it also posts a runnable
 * that sizes the icon overlay once the item has been laid out. A click stores the new position,
 * reports it to MediaBrowserListener and rebinds every item; updateData, updateSelectedPosition
 * and updateTempDeleteList replace their state and rebind the same way. The width of the first
 * bound item is measured once and exposed through getMediaItemWidth.
 */
package com.huawei.mediaselector.browse;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.hms.common.util.Objects;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * MediaBrowserAdapter
 */
public class MediaBrowserAdapter extends RecyclerView.Adapter<MediaBrowserAdapter.ViewHolder> {

    private static final String TAG = "MediaBrowserAdapter";

    // Round corners
    private static final int ROUND_VALUE = 2;

    /**
     * Stays 0 until the first global layout after the first bind, so callers that read it earlier
     * get 0.
     */
    private int mMediaItemWidth;

    private Context mContext;

    /**
     * Starts empty so getItemCount returns 0 before updateData is called. updateData may later set
     * it to null, which getItemCount also treats as 0.
     */
    private List<MediaEntity> mMedias = new ArrayList<MediaEntity>(0);

    /**
     * Index into mMedias of the highlighted item. It is not checked against the list size, so a
     * value past the end highlights nothing.
     */
    private int mCurrentPosition;

    /**
     * Ids of media marked for deletion. The list is held by reference, so changes the caller makes
     * to the same list show up on the next rebind.
     */
    private List<Long> mTempDeleteList;

    private MediaBrowserAdapter.MediaBrowserListener mListener;

    /**
     * Guards initMediaItemWidth so the layout listener is registered for only one item, once per
     * adapter.
     */
    private boolean mHasInitWidth = false;

    /**
     * MediaBrowserListener
     */
    public interface MediaBrowserListener {
        /**
         * update CurrentPosition.
         *
         * @param currentPosition item position.
         * @param fromUser whether from the user.
         */
        void updateCurrentPosition(int currentPosition, boolean fromUser);
    }

    /**
     * media Browser ViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * mediaItemsBackground
         */
        CardView selectedBackground;
        /**
         * selectedMediaImaged
         */
        ImageView imageView;

        ImageView videoIcon;

        View iconBackground;

        /**
         * ViewHolder.
         *
         * @param itemView itemView.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            selectedBackground = itemView.findViewById(R.id.item_selected_background);
            imageView = itemView.findViewById(R.id.browser_selected_item_image);
            videoIcon = itemView.findViewById(R.id.browse_video_icon);
            iconBackground = itemView.findViewById(R.id.icon_background);
        }
    }

    /**
     * MediaBrowserAdapter.
     *
     * @param context context.
     * @param listener MediaBrowserListener.
     * @param tempDeleteList tempDeleteList.
     */
    public MediaBrowserAdapter(
            @NonNull Context context,
            MediaBrowserAdapter.MediaBrowserListener listener,
            List<Long> tempDeleteList) {
        mContext = context;
        mListener = listener;
        mTempDeleteList = tempDeleteList;
    }

    @NonNull
    @Override
    public MediaBrowserAdapter.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        View inflate =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ms_media_browser_selected_item, parent, false);
        return new MediaBrowserAdapter.ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(
            @NonNull MediaBrowserAdapter.ViewHolder holder, final int position) {
        // When no entity is found at this position, the method returns early and leaves the holder
        // showing whatever it was last bound to.
        Optional<MediaEntity> mediaItemOptional =
                CollectionHelper.getValueFromList(mMedias, position);

        if (!mediaItemOptional.isPresent()) {
            return;
        }

        MediaEntity mediaItem = mediaItemOptional.get();
        // Stays false when no delete list was given, so every item draws with the enabled tint.
        boolean isDelete = false;
        if (mTempDeleteList != null) {
            isDelete = mTempDeleteList.contains(mediaItem.getId());
        }

        int disableColorId = ContextCompat.getColor(mContext, R.color.ms_item_disabled);
        int enableColorId = ContextCompat.getColor(mContext, R.color.ms_item_enabled);

        // The same tint goes on both the thumbnail and the video icon, so a deleted video is
        // dimmed as a whole.
        holder.imageView.setColorFilter(isDelete ? disableColorId : enableColorId);
        holder.videoIcon.setColorFilter(isDelete ? disableColorId : enableColorId);

        // Display the Selected Background Item
        boolean isCurrentBrowse = position == mCurrentPosition;
        // Only the card at mCurrentPosition gets the selected drawable, and all others get the
        // not-browsing colour. Moving the position therefore needs a rebind of both the old and
        // the new card.
        Drawable selectedDrawable = ContextCompat.getDrawable(mContext, R.drawable.bg_cardview_sel);
        Drawable isNotBrowseDrawable =
                ContextCompat.getDrawable(mContext, R.color.ms_current_is_not_browsing);
        holder.selectedBackground.setBackground(
                isCurrentBrowse ? selectedDrawable : isNotBrowseDrawable);

        RequestOptions requestOptionsImage = new RequestOptions();
        requestOptionsImage.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptionsImage.placeholder(R.drawable.ic_ms_temp_image_placeholder);
        String imagePath = mediaItem.getPath();
        // The signature becomes part of Glide's cache key, so a cached bitmap is reused only while
        // getObjectKey yields the same key for this path.
        requestOptionsImage.signature(CommonUtils.getObjectKey(imagePath));
        // Loading is skipped when the context is not valid, and the image view then keeps its
        // previous content.
        if (ActivityHelper.isValidContext(mContext)) {
            // The radius dimension is cast to whole pixels, which truncates it; for example, 8.75
            // px becomes 8.
            Glide.with(mContext)
                    .asBitmap()
                    .load(imagePath)
                    .apply(requestOptionsImage)
                    .transform(
                            new MultiTransformation<>(
                                    new CenterCrop(),
                                    new RoundedCorners(
                                            (int)
                                                    mContext.getResources()
                                                            .getDimension(
                                                                    R.dimen
                                                                            .ms_browse_select_card_radius))))
                    .into(holder.imageView);
        }
        if (mediaItem.isVideo()) {
            // The tag records which entity this holder was bound to, so the posted runnable can
            // tell whether the holder was rebound before it ran.
            holder.itemView.setTag(mediaItem);
            // Posted rather than run now because the item's height and the image's width are only
            // known after layout.
            holder.itemView.post(new ChangeBackGroundLayoutParam(holder, mediaItem));
            holder.iconBackground.setVisibility(View.VISIBLE);
        } else {
            holder.iconBackground.setVisibility(View.GONE);
        }
        holder.iconBackground.setVisibility(mediaItem.isVideo() ? View.VISIBLE : View.GONE);

        /* Update Current Selection */
        holder.itemView.setOnClickListener(
                view -> {
                    // The position is captured at bind time. The full rebind below refreshes every
                    // captured position after each click.
                    mCurrentPosition = position;
                    // Reports the tapped index with false as the fromUser flag.
                    // updateSelectedPosition, by contrast, does not notify the listener.
                    mListener.updateCurrentPosition(position, false);
                    notifyDataSetChanged();
                });

        // Only the first call per adapter registers a listener; later binds return at once.
        initMediaItemWidth(holder.itemView);
    }

    /**
     * ChangeBackGroundLayoutParam
     *
     */
    public static class ChangeBackGroundLayoutParam implements Runnable {
        /**
         * Held weakly so a runnable still waiting in the view's queue does not keep the holder
         * alive. If the holder has been collected, run returns early.
         */
        private WeakReference<ViewHolder> holderRef;
        private MediaEntity mediaEntity;

        public ChangeBackGroundLayoutParam(ViewHolder holder, MediaEntity entity) {
            holderRef = new WeakReference<>(holder);
            mediaEntity = entity;
        }

        @Override
        public void run() {
            ViewHolder holder = holderRef.get();
            if (holder == null) {
                return;
            }
            // The overlay gets half the item's height and the image's width; for example, a 120 px
            // tall item gives a 60 px tall overlay.
            int viewHight = holder.itemView.getHeight() / 2;
            ViewGroup.LayoutParams layoutParams = holder.iconBackground.getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            // The size is applied only if the holder is still bound to the same entity. A holder
            // rebound to another video between post and run is left to that newer binding's
            // runnable.
            if (Objects.equal(holder.itemView.getTag(), mediaEntity)) {
                // The layout params are updated and reapplied so the new size is laid out.
                layoutParams.width = holder.imageView.getWidth();
                layoutParams.height = viewHight;
                holder.iconBackground.setLayoutParams(layoutParams);
            }
        }
    }

    private void initMediaItemWidth(@NonNull final View itemView) {
        if (!mHasInitWidth) {
            mHasInitWidth = true;
            itemView
                    .getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // Removed on the first callback, so the width is captured once
                                    // and the listener does not fire on every later layout.
                                    itemView
                                            .getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                    mMediaItemWidth = itemView.getWidth();
                                }
                            });
        }
    }

    @Override
    public int getItemCount() {
        if (mMedias != null) {
            return mMedias.size();
        }
        return 0;
    }

    /**
     * get MediaItem Width.
     *
     * @return MediaItem Width
     */
    public int getMediaItemWidth() {
        // Width in pixels of the first bound item, or 0 before that item's first layout.
        return mMediaItemWidth;
    }

    /**
     * Update the Content View.
     *
     * @param medias Medias
     */
    public void updateData(List<MediaEntity> medias) {
        // Replaces the list reference rather than copying it; a null list makes the adapter empty.
        mMedias = medias;
        notifyDataSetChanged();
    }

    /**
     * update the selected Position.
     *
     * @param position Position
     */
    public void updateSelectedPosition(int position) {
        // Changes the highlight without calling the listener and rebinds all items so that both
        // the old and the new card redraw.
        mCurrentPosition = position;
        notifyDataSetChanged();
    }

    /**
     * updateTempDeleteList
     *
     * @param tempDeleteList tempDeleteList
     */
    public void updateTempDeleteList(List<Long> tempDeleteList) {
        // Rebinding applies the new dimmed state to every visible item; a null list turns dimming
        // off.
        mTempDeleteList = tempDeleteList;
        notifyDataSetChanged();
    }
}
