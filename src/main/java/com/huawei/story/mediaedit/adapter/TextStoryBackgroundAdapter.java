/*
 * Shows the text-story background previews listed in a resource array as rounded thumbnails loaded
 * with Glide, with an overlay marking the selected one. A click stores the position as selected,
 * redraws every row so only that row shows the overlay, and then tells the listener.
 * StoryTextBgItemDecorator also asks this adapter which items get a trailing gap.
 */
package com.huawei.story.mediaedit.adapter;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.story.R;
import com.huawei.utils.CommonUtils;

public class TextStoryBackgroundAdapter extends RecyclerView.Adapter<TextStoryBackgroundAdapter.ViewHolder> {
    private static final String TAG = "TextStoryBackgroundAdapter";
    private OnItemClickedListener mListener;
    private Context mContext;
    private TypedArray mTextColorBackgrounds;
    /**
     * A value of -1 means nothing is selected, so no row shows the overlay until the first click
     * or updateSelectedPosition call.
     */
    private int mSelectedPosition = -1;

    /**
     * TextStoryAdapter 构造函数
     *
     * @param context Activity上下文
     * @param listener 点击监听
     */
    public TextStoryBackgroundAdapter(@NonNull Context context, OnItemClickedListener listener) {
        mContext = context;
        mListener = listener;
        // Resource ids of the preview images; the array's length is the item count, and position i
        // loads entry i.
        mTextColorBackgrounds = mContext.getResources().obtainTypedArray(R.array.st_text_color_preview);
    }

    /**
     * onCreateViewHolder
     *
     * @param parent current viewgroup
     * @param viewType view type
     * @return ViewHolder
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.st_create_story_text_bg_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * onBindViewHolder
     *
     * @param holder ViewHolder
     * @param position current position
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The corner radius comes from a dimension resource and all four corners are rounded; the
        // image is centre-cropped before the corner transform is applied.
        GlideTransformItem glideTransformItem = new GlideTransformItem();
        glideTransformItem.setRadius(mContext.getResources()
            .getDimensionPixelSize(R.dimen.st_edit_story_dimen_margin_18dp));
        glideTransformItem.setContext(mContext);
        glideTransformItem.setTransformType(1001);
        GlideCornerTransform transform = new GlideCornerTransform(glideTransformItem);
        transform.setRoundCorner(true, true, true, true);
        RequestOptions imageOptions = new RequestOptions().transform(new CenterCrop(), transform)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

        // loads the image into the imageView
        Glide.with(mContext).load(mTextColorBackgrounds.getResourceId(position, 0)).apply(imageOptions)
            .into(holder.mBackground);
        // The selection is updated before the listener runs, so the adapter already shows the new
        // choice when the listener is called.
        holder.mBackground.setOnClickListener(view -> {
            updateSelectedPosition(position);
            mListener.onItemSelected(position);
        });
        holder.mSelection.setVisibility(position == mSelectedPosition ? View.VISIBLE : View.GONE);
    }

    /**
     * getItemCount
     *
     * @return number of backgrounds
     */
    @Override
    public int getItemCount() {
        return mTextColorBackgrounds.length();
    }

    /**
     * Whether show divider decorator for this position of item
     *
     * @param position position
     * @return true if show, false otherwise
     */
    public boolean isShowDivider(int position) {
        boolean isShowDivider;
        // Curved-side screens get no gaps at all. Otherwise the gap is left off the item at the
        // reading end: position 0 in right-to-left languages, else the last item. For example,
        // with 5 items in left-to-right, positions 0 to 3 get the gap and 4 does not.
        if (UiUtils.isCurvedSide()) {
            isShowDivider = false;
        } else {
            if (CommonUtils.isDeviceUsingRtlLanguage(mContext)) {
                isShowDivider = position != 0;
            } else {
                isShowDivider = position != mTextColorBackgrounds.length() - 1;
            }
        }
        return isShowDivider;
    }

    /**
     * The full refresh runs even when the position is unchanged, so every row rebinds and the
     * overlay shows only on mSelectedPosition.
     */
    public void updateSelectedPosition(int position) {
        if (mSelectedPosition != position) {
            mSelectedPosition = position;
        }
        notifyDataSetChanged();
    }

    // view holder class
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mBackground;
        ImageView mSelection;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mBackground = itemView.findViewById(R.id.story_bg);
            mSelection = itemView.findViewById(R.id.story_selection);
        }
    }

    public interface OnItemClickedListener {
        void onItemSelected(int position);
    }
}
