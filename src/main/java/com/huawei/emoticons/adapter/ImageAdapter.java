/*
 * Backs a grid of saved custom emoticon images with a RecyclerView adapter. The first cell is
 * always an add button, and every later cell shows an image from the shared ImageDataManager,
 * shifted by one. Data is read on demand from EmoticonsLoader's manager rather than held here. The
 * inner observer turns the manager's delete, add and refresh events into RecyclerView
 * notifications. Call initImageData to register that observer and start loading, and onDestroyView
 * to unregister it. One ImageOperateWindow serves as the long-press menu for every image cell.
 */
package com.huawei.emoticons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapThumbnailImageViewTarget;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.EmoticonsLoader;
import com.huawei.emoticons.R;
import com.huawei.emoticons.data.ImageDataManager;
import com.huawei.emoticons.util.CommonUtils;
import com.huawei.emoticons.widget.ImageOperateWindow;
import com.huawei.mediaselector.bean.MediaEntity;

import java.util.List;
import java.util.Optional;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {
    private static final String TAG = "ImageAdapter";

    /**
     * Set through setDarkMode. The dark cell backgrounds are used only while this is true and
     * CommonUtils.isNightMode() returns false; otherwise the normal backgrounds apply.
     */
    private boolean mIsDarkMode = false;

    private OnItemClickListener mItemClickListener;

    private ImageDataManager.IEventObserver mEventObserver;

    private Context mContext;

    /**
     * One popup shared by all image cells; its position is reset on each long press before it is
     * shown.
     */
    private ImageOperateWindow mOperateWindow;

    /**
     * Field initializers run before the constructor body, so this reference already exists when
     * the constructor passes it to the menu window.
     */
    private ImageOperateWindow.Listener mItemMenuListener = this::menuOper;

    public ImageAdapter(@NonNull Context context) {
        mContext = context;
        mOperateWindow = new ImageOperateWindow(mContext, mItemMenuListener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }
    /**
     * getter of tag
     */
    public static String getTag() {
        return TAG;
    }

    // 为加号view加载icon以及无障碍描述
    private void fillFavoriteAddButtonInfo(@NonNull ImageHolder holder) {
        holder.imageView.setImageResource(R.drawable.em_favorite_add_btn);
        holder.imageView.setContentDescription(mContext.getString(R.string.emoji_add_customized_emoticon));
    }

    private void initForAddBtnHolder(ImageHolder holder) {
        // The add button follows the same dark-background rule as the image cells.
        if (mIsDarkMode && !CommonUtils.isNightMode()) {
            holder.imageLayout.setBackground(mContext.getResources().getDrawable(R.drawable.em_favorite_add_icon_bg_dark, null));
        } else {
            holder.imageLayout.setBackground(mContext.getResources().getDrawable(R.drawable.em_favorite_add_icon_bg, null));
        }
        fillFavoriteAddButtonInfo(holder);
    }

    /**
     * Binds an image cell, where adapter position p shows data entry p - 1; for example, position
     * 3 loads getItemAt(2). The holder is left untouched when the manager is missing or the entry
     * is absent.
     */
    private void initForBindImageHolder(ImageHolder holder, final int position) {
        if (position == 0) {
            LogUtils.warn(TAG, "address is addBtnImageView position: " + position);
            initForAddBtnHolder(holder);
            return;
        }
        ImageDataManager imageDataManager = EmoticonsLoader.getInstance().getImageDataManager();
        if (imageDataManager == null) {
            LogUtils.warn(TAG, "get image data manager is null to bind holder");
            return;
        }
        Optional<MediaEntity> fileOpt = imageDataManager.getItemAt(position - 1);
        if (!fileOpt.isPresent()) {
            LogUtils.error(TAG, "initForBindImageHolder empty position: " + position);
            return;
        }
        String fullImagePath = fileOpt.get().getPath();
        if (mIsDarkMode && !CommonUtils.isNightMode()) {
            holder.imageLayout.setBackground(mContext.getResources().getDrawable(R.drawable.em_favorite_image_bg_dark, null));
        } else {
            holder.imageLayout.setBackground(mContext.getResources().getDrawable(R.drawable.em_favorite_image_bg, null));
        }
        holder.imageView.setContentDescription(mContext.getString(R.string.emoji_customized_emoticon));
        // Glide is started only for a context that ActivityHelper accepts; otherwise the cell gets
        // its background and description but no image.
        if (ActivityHelper.isValidContext(mContext)) {
            Glide.with(mContext)
                .asBitmap()
                .load(fullImagePath)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(new BitmapThumbnailImageViewTarget(holder.imageView));
        }
        // The listener reads the holder's current adapter position on each press instead of the
        // bound one, because inserts and deletes shift cells without rebinding all of them. Values
        // of 0 or below, meaning the add button or a holder no longer in the list, open no menu.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (position > 0) {
                    mOperateWindow.setPosition(position);
                    mOperateWindow.show(v);
                }
                return true;
            }
        });
    }

    /**
     * Menu callback that receives the adapter position set on the window. Operation 2 deletes data
     * entry position - 1, and every operation closes the menu.
     */
    private void menuOper(int oper, int position) {
        if (oper == 2) {
            ImageDataManager imageDataManager = EmoticonsLoader.getInstance().getImageDataManager();
            if (imageDataManager == null) {
                LogUtils.warn(TAG, "get image data manager is null to menu delete");
                return;
            }
            imageDataManager.delImageItem(position - 1);
        }
        hideFloatMenu();
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.em_image_item, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        // Position 0 is reserved for the add button; every other position is an image.
        if (position == 0) {
            initForAddBtnHolder(holder);
        } else {
            initForBindImageHolder(holder, position);
        }
        // Every cell, the add button included, forwards clicks to the listener and then closes any
        // open long-press menu.
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(holder, v);
            }
            hideFloatMenu();
        });
    }

    /**
     * Takes an adapter position, so the data index is one less, matching the binding.
     */
    public Optional<MediaEntity> getEnitity(int position) {
        ImageDataManager imageDataManager = EmoticonsLoader.getInstance().getImageDataManager();
        if (imageDataManager == null) {
            LogUtils.warn(TAG, "get entity but data manager is null");
            return Optional.empty();
        }
        return imageDataManager.getItemAt(position - 1);
    }

    @Override
    public int getItemCount() {
        ImageDataManager imageDataManager = EmoticonsLoader.getInstance().getImageDataManager();
        if (imageDataManager == null) {
            LogUtils.warn(TAG, "get image data manager is null");
            // Returns 1 without a manager so the add button still shows; otherwise it returns the
            // data count plus that slot, so 4 images give 5.
            return 1;
        }
        return imageDataManager.getItemCounts() + 1;
    }

    @Override
    public void onViewRecycled(@NonNull ImageHolder holder) {
        super.onViewRecycled(holder);
        // Cancels any pending Glide load for the reused view, so a late bitmap cannot land in a
        // cell rebound to another entry.
        if (holder.imageView != null && ActivityHelper.isValidContext(mContext)) {
            Glide.with(mContext).clear(holder.imageView);
        }
    }

    public void hideFloatMenu() {
        if (mOperateWindow != null) {
            mOperateWindow.hide();
        }
    }

    public void initImageData() {
        ImageDataManager imageDataManager = EmoticonsLoader.getInstance().getImageDataManager();
        if (imageDataManager == null) {
            LogUtils.warn(TAG, "get image data manager is null to initImageData");
            return;
        }
        // The observer is registered before loading starts, so events raised by initImageData
        // reach this adapter.
        mEventObserver = new MyImageObserver();
        imageDataManager.registerObserver(mEventObserver);
        imageDataManager.initImageData();
    }

    public void onDestroyView() {
        ImageDataManager imageDataManager = EmoticonsLoader.getInstance().getImageDataManager();
        if (imageDataManager != null) {
            // Removes the observer stored by initImageData, so the manager stops notifying this
            // adapter once its view is gone.
            imageDataManager.unregisterObserver(mEventObserver);
        }
    }

    public void setDarkMode(boolean isDarkMode) {
        mIsDarkMode = isDarkMode;
    }

    public void uploadAndAddItem(List<MediaEntity> selectedImage) {
        // A null or empty selection is logged and dropped before the manager is fetched.
        if (selectedImage == null || selectedImage.size() == 0) {
            LogUtils.error(TAG, "input is null");
            return;
        }
        ImageDataManager imageDataManager = EmoticonsLoader.getInstance().getImageDataManager();
        if (imageDataManager == null) {
            LogUtils.warn(TAG, "get image data manager is null to add item");
            return;
        }
        imageDataManager.uploadAndAddItem(selectedImage);
    }

    /**
     * item click event interface
     */
    public interface OnItemClickListener {
        /**
         * interface item click
         *
         * @param holder image view holder
         * @param view view
         */
        void onItemClick(ImageHolder holder, View view);
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        private FrameLayout imageLayout;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            // Both views come from em_image_item, which is inflated in onCreateViewHolder; each is
            // null if the layout lacks its id.
            imageView = itemView.findViewById(R.id.item_image);
            imageLayout = itemView.findViewById(R.id.item_image_layout);
        }

        public static FrameLayout getImageLayout(ImageHolder holder) {
            return holder.imageLayout;
        }

        public static ImageView getImageView(ImageHolder holder) {
            return holder.imageView;
        }
    }

    /**
     * Translates manager events into RecyclerView notifications. getItemCount is read inside each
     * callback, so it reflects the data after the change, add slot included.
     */
    public class MyImageObserver implements ImageDataManager.IEventObserver {
        private MyImageObserver() {
        }

        @Override
        public void onImageDeleted(int pos) {
            int listSize = getItemCount();
            if (listSize < pos) {
                LogUtils.warn(getTag(), "onImageDeleted outOfIndex listSize: " + listSize + ", position: " + pos);
                return;
            }
            // After the removal, cells from pos onward are rebound so each shows its shifted
            // entry.
            notifyItemRemoved(pos);
            notifyItemRangeChanged(pos, listSize);
            LogUtils.info(getTag(), "onImageDeleted position: " + pos + ", size: " + listSize);
        }

        @Override
        public void onImageAdded() {
            int listSize = getItemCount();
            if (listSize < 1) {
                LogUtils.warn(getTag(), "onImageAdded outof index listSize: " + listSize);
                return;
            }
            // The new image is announced at adapter position 1, the first slot after the add
            // button.
            notifyItemInserted(1);
        }

        @Override
        public void onImageDataRefresh() {
            LogUtils.info(getTag(), "onImageDataReset");
            // Rebinds every cell, the add button included, after a full data reset.
            notifyDataSetChanged();
        }

        @Override
        public void onImagesAdded(int addCnt) {
            LogUtils.info(getTag(), "onImagesAdded: " + addCnt);
            int listSize = getItemCount();
            // listSize counts the add slot too. With 3 images after adding 2, listSize is 4 and
            // positions 1 and 2 are reported as inserted.
            if (listSize < addCnt) {
                LogUtils.warn(getTag(), "onImagesAdded outof index listSize: " + listSize + ", addCnt: " + addCnt);
                return;
            }
            notifyItemRangeInserted(1, addCnt);
        }
    }
}
