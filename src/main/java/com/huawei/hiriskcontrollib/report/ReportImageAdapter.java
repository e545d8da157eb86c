/*
 * Shows the images picked as report evidence in a grid of up to nine cells, plus a trailing "add"
 * cell while fewer than nine images are present. getItemCount derives the cell count from the
 * shared list mData, and onBindViewHolder treats the final position as the add cell unless the
 * list is already full. Image cells decode the file, crop it to a centred square and hand it to
 * Glide with centre-crop and rounded, bordered corners. Taps, long presses, removals and add taps
 * are all forwarded to OnItemClickListener. setImageItemParentWidth sizes every cell to a third of
 * the parent width minus margins.
 */
package com.huawei.hiriskcontrollib.report;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiriskcontrollib.R;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.mediaselector.bean.MediaEntity;

import java.util.List;

/**
 * RecyclerView adapter showing the evidence images of a report.
 */
public class ReportImageAdapter extends RecyclerView.Adapter<ReportImageAdapter.ReportImageViewHolder> {
    private static final String TAG = ReportImageAdapter.class.getSimpleName();
    /**
     * Cap on the number of cells; once the list holds this many images, no add cell is shown.
     */
    private static final int COUNT_LIMIT = 9;
    /**
     * Divisor used by setImageSize, so each cell is sized as if three fit across the parent width.
     */
    private static final int GRID_SPAN_COUNT = 3;
    private Context mContext;
    /**
     * The same list the caller passed in; the remove button deletes from it in place, so the
     * caller sees removals too.
     */
    private List<MediaEntity> mData;
    /**
     * Zero means the width is not yet known, and setImageSize then leaves the inflated layout size
     * untouched.
     */
    private int mParentWidth;

    /**
     * The click handlers bound in onBindViewHolder call this directly, so it has to be set before
     * the user can tap a cell.
     */
    private OnItemClickListener mOnItemClickListener;

    public ReportImageAdapter(@NonNull Context context, @NonNull List<MediaEntity> data) {
        super();
        mContext = context;
        mData = data;
    }

    /**
     * Call once the parent has been measured; notifyDataSetChanged rebinds every cell so each one
     * picks up the new square size.
     */
    public void setImageItemParentWidth(int parentWidth) {
        this.mParentWidth = parentWidth;
        notifyDataSetChanged();
    }

    /**
     * Set the listener of button click and image click listeners
     *
     * @param onItemClickListener the object of OnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ReportImageAdapter.ReportImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rc_report_image_item,
                viewGroup, false);
        return new ReportImageAdapter.ReportImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportImageViewHolder holder, int position) {
        // Decides image cell versus add cell: with 3 images the count is 4, so position 3 is the
        // add cell; with 9 images the count is 9 and every position is an image.
        if (position != getItemCount() - 1 || mData.size() >= COUNT_LIMIT) {
            RequestOptions options = new RequestOptions();
            initRequestOptions(options);
            // The Glide load is skipped when the context is no longer valid, but the listeners and
            // remove button below are still bound.
            if (ActivityHelper.isValidContext(mContext)) {
                Glide.with(mContext)
                        .asBitmap()
                        .load(getThumbnailImage(mData.get(position).getPath()))
                        .apply(options)
                        .into(holder.imageView);
            }
            holder.setImageViewContentDescription();
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            });
            holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onItemLongClick(v, position);
                    return true;
                }
            });
            // The remove badge is visible only on image cells; the add branch hides it again
            // because holders are recycled between both kinds.
            holder.removeView.setVisibility(View.VISIBLE);
            holder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position was captured when this cell was bound, so it is checked against
                    // the current list size before removing.
                    if (mData != null && position >= 0 && position < mData.size()) {
                        // Make sure the data is valid.
                        int oldCount = getItemCount();
                        mData.remove(position);
                        mOnItemClickListener.onItemRemove(view, position);
                        // When the list was full, the count stays at 9 after a removal (8 images
                        // plus the add cell), so there is no removal to animate and only the range
                        // refresh below runs.
                        if (getItemCount() < oldCount) {
                            notifyItemRemoved(position);
                        }
                        // Rebinds every cell from the removed slot to the end so their click
                        // handlers capture their new positions.
                        notifyItemRangeChanged(position, getItemCount() - position);
                    }
                }
            });
        } else {
            holder.imageView.setImageResource(R.drawable.rc_report_add_pic_btn);
            holder.setAddViewContentDescription();
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The add row never gets a long-click handler. Any long-click listener left
                    // from a recycled image row is cleared.
                    mOnItemClickListener.onTakePhotoClick();
                }
            });
            holder.imageView.setOnLongClickListener(null);
            holder.removeView.setVisibility(View.GONE);
        }
        // Runs for both image and add cells so they stay the same square size.
        setImageSize(holder.imageView);
    }

    /**
     * Worked example: a parent of 1080 px with a 12 px margin gives 1080 / 3 - 12 - 12 = 336 px
     * for both width and height.
     */
    private void setImageSize(@NonNull ImageView imageView) {
        if (mParentWidth == 0) {
            return;
        }

        Resources resources = mContext.getResources();
        int marginLeft = resources.getDimensionPixelSize(R.dimen.report_image_item_margin);
        int marginRight = resources.getDimensionPixelSize(R.dimen.report_image_item_margin);

        int imageWidth = mParentWidth / GRID_SPAN_COUNT - marginLeft - marginRight;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageWidth;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * CenterCrop runs first, then the corner transform draws the radius and a one-pixel border
     * around all four corners.
     */
    private void initRequestOptions(RequestOptions options) {
        GlideTransformItem item = new GlideTransformItem();
        item.setContext(mContext);
        item.setTransformType(1001);
        item.setRadius(mContext.getResources().getDimensionPixelSize(R.dimen.rc_report_add_pic_radius));
        item.setBorderColor(mContext.getColor(R.color.rc_evidence_image_border_color));
        item.setBorderWidth(mContext.getResources().getDimensionPixelSize(R.dimen.rc_report_1_px));
        GlideCornerTransform glideCornerTransform = new GlideCornerTransform(item);
        glideCornerTransform.setRoundCorner(true, true, true, true);
        options.transform(new CenterCrop(), glideCornerTransform);
    }

    /**
     * A 400x300 image gives deltaX = 50 and sideLength = 300, so the middle 300x300 square is
     * kept. The whole file is decoded first; an OutOfMemoryError is logged and null is returned,
     * as it is when the file cannot be decoded.
     */
    private Bitmap getThumbnailImage(String srcFile) {
        Bitmap sourceBitmap = null;

        try {
            sourceBitmap = BitmapFactory.decodeFile(srcFile);
        } catch (OutOfMemoryError e) {
            LogUtils.e(TAG, "getThumbnailImage OutOfMemoryError");
        }

        Bitmap destBitmap = null;
        if (sourceBitmap != null) {
            int srcWidth = sourceBitmap.getWidth();
            int srcHeight = sourceBitmap.getHeight();
            int deltaX = 0;
            int deltaY = 0;
            int sideLength = 0;
            if (srcWidth < srcHeight) {
                deltaY = (srcHeight - srcWidth) / 2;
                sideLength = srcWidth;
            } else {
                deltaX = (srcWidth - srcHeight) / 2;
                sideLength = srcHeight;
            }
            destBitmap = Bitmap.createBitmap(sourceBitmap, deltaX, deltaY, sideLength, sideLength);
        }
        return destBitmap;
    }

    @Override
    public int getItemCount() {
        // A null list gives 1 (only the add cell), 4 images give 5, and 9 or more give exactly 9,
        // so images past the ninth are not shown.
        return (mData != null && mData.size() >= COUNT_LIMIT) ? COUNT_LIMIT : ((mData != null)
                ? (mData.size() + 1) : 1);
    }

    /**
     * The remove button's description is the same for every cell and is set once here; the main
     * image's description switches per bind between the evidence and add strings.
     */
    class ReportImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView removeView;

        ReportImageViewHolder(@NonNull View itemView) {
            super(itemView);
            removeView = itemView.findViewById(R.id.report_image_item_remove);
            removeView.setContentDescription(mContext.getResources().getText(R.string.rc_report_remove_iamge_evidence));
            imageView = itemView.findViewById(R.id.report_image_item);
        }

        protected void setImageViewContentDescription() {
            this.imageView.setContentDescription(mContext.getResources().getText(R.string.rc_report_iamge_evidence));
        }

        protected void setAddViewContentDescription() {
            this.imageView.setContentDescription(mContext.getResources()
                    .getText(R.string.rc_report_add_iamge_evidence));
        }
    }

    /**
     * Define an interface to manage operations on images.
     */
    public interface OnItemClickListener {
        /**
         * Item click event.
         *
         * @param view view
         * @param position position
         */
        void onItemClick(View view, int position);

        /**
         * Item long click event.
         *
         * @param view view
         * @param position position
         */
        void onItemLongClick(View view, int position);

        /**
         * Item remove event.
         *
         * @param view view
         * @param position position
         */
        void onItemRemove(View view, int position);

        /**
         * Take photo click event.
         */
        void onTakePhotoClick();
    }
}
