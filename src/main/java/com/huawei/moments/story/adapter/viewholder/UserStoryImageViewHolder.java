/*
 * Holds the views for an image story row. initSubView inflates an image body layout, then builds a
 * nested grid for the thumbnails: 6 spans, a 1dp gap, a preview width read from a dimension
 * resource, and an adapter that shows at most 4 items. setAdapter can attach an adapter again
 * later, reusing the stored preview width and the constructor's context, so it depends on
 * initSubView having already set dynamicImg and previewWidth.
 */
package com.huawei.moments.story.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.DensityUtils;
import com.huawei.himsg.media.pictureselector.SpanGridDecoration;
import com.huawei.himsg.media.pictureselector.SpannedGridLayoutManager;
import com.huawei.himsg.media.pictureselector.SpannedGridLookup;
import com.huawei.himsg.media.pictureselector.adapter.GridImageAdapter;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.moments.R;
import com.huawei.moments.story.adapter.MyDynamicMediaAdapter;

/**
 * UserStoryImageViewHolder
 *
 */
public class UserStoryImageViewHolder extends BaseUserStoryViewHolder {

    /**
     * Passed to setMaxShowNumber on every adapter this holder attaches.
     */
    private static final int MAX_IAMGE_COUNT = 4;
    /**
     * The same span count goes to the layout manager, the span lookup and the adapter, so all
     * three divide the grid row the same way.
     */
    private static final int SPAN_COUNT = 6;
    private MyDynamicMediaAdapter adapter;
    private RecyclerView dynamicImg;
    private TextView dynamicImgCounts;

    /**
     * Stays 0 until initSubView reads the dimension resource. If setAdapter builds an adapter
     * before that, the adapter gets width 0.
     */
    private int previewWidth;

    private TextView dynamicText;
    /**
     * Set only in the constructor. setAdapter uses it, while initSubView uses its own context
     * parameter.
     */
    private Context mContext;

    /**
     * getAdapter
     *
     * @return GridImageAdapter
     */
    public GridImageAdapter getAdapter() {
        // The field is a MyDynamicMediaAdapter and is returned here as its GridImageAdapter
        // supertype.
        return adapter;
    }

    /**
     * getDynamicImg
     *
     * @return RecyclerView
     */
    public RecyclerView getDynamicImg() {
        return dynamicImg;
    }

    /**
     * getDynamicImgCounts
     *
     * @return TextView
     */
    public TextView getDynamicImgCounts() {
        return dynamicImgCounts;
    }

    /**
     * getDynamicText
     *
     * @return TextView
     */
    public TextView getDynamicText() {
        return dynamicText;
    }

    @Override
    public void initSubView(int subViewId, @NonNull ViewStub stubView, Context context) {
        stubView.setLayoutResource(R.layout.mt_dynamic_viewstub_imgbody);
        View inflateView = stubView.inflate();
        dynamicText = inflateView.findViewById(R.id.dynamic_text);
        dynamicImgCounts = inflateView.findViewById(R.id.dynamic_image_counts);
        RecyclerView imageList = inflateView.findViewById(R.id.dynamic_image);
        // If the layout has no image list, dynamicImg and adapter keep their earlier values. Only
        // the text and count views are set.
        if (imageList != null) {
            dynamicImg = imageList;
            // This stops the inner grid from taking part in nested scrolling, so scroll gestures
            // go to the enclosing list.
            dynamicImg.setNestedScrollingEnabled(false);
            SpannedGridLayoutManager gridLayoutManager =
                    new SpannedGridLayoutManager(SPAN_COUNT, 1.0F);
            SpannedGridLookup sgl =
                    new SpannedGridLookup(SPAN_COUNT, gridLayoutManager, true);
            gridLayoutManager.setSpanLookup(sgl);
            // A 1dp spacing, converted to pixels for the current screen density before it goes to
            // the decoration.
            float gripPadding = 1.0F;
            dynamicImg.addItemDecoration(
                    new SpanGridDecoration(DensityUtils.dp2px(stubView.getContext(), gripPadding)));
            dynamicImg.setLayoutManager(gridLayoutManager);
            // The same pixel width is given to the layout manager and the adapter, so their cell
            // sizes match.
            previewWidth = dynamicImg.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.mt_me_dynamic_image_size);
            gridLayoutManager.setPreviewWidth(previewWidth);
            adapter = new MyDynamicMediaAdapter(context, previewWidth, SPAN_COUNT);
            adapter.setMaxShowNumber(MAX_IAMGE_COUNT);
            dynamicImg.setAdapter(adapter);
        }
    }

    /**
     * This keeps an existing adapter or creates one from mContext and previewWidth, then resets
     * its 4-item limit and attaches it. dynamicImg must already be set by initSubView.
     */
    public void setAdapter() {
        if (adapter == null) {
            adapter = new MyDynamicMediaAdapter(mContext, previewWidth, SPAN_COUNT);
        }
        adapter.setMaxShowNumber(MAX_IAMGE_COUNT);
        dynamicImg.setAdapter(adapter);
    }

    /**
     * UserStoryImageViewHolder
     *
     * @param itemView View
     * @param context Context
     */
    public UserStoryImageViewHolder(@NonNull View itemView, Context context) {
        super(itemView, MtStoryType.IMAGE.getIndex(), context);
        mContext = context;
    }
}
