/*
 * Holds the image body of a story item by inflating a RecyclerView from a ViewStub and setting it
 * up in one of two ways. With the edit flag it gets a LinearLayoutManagerFix and a
 * StoryDetailAdapter. Without it, it gets a 60-span SpannedGridLayoutManager and a
 * GridImageAdapter sized to the screen width minus side margins. The getters return whichever
 * adapter was built, and the other one stays null. All three fields stay null if the inflated
 * layout has no RecyclerView with a context.
 */
package com.huawei.moments.story.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.himsg.media.pictureselector.SpanGridDecoration;
import com.huawei.himsg.media.pictureselector.SpannedGridLayoutManager;
import com.huawei.himsg.media.pictureselector.SpannedGridLookup;
import com.huawei.himsg.media.pictureselector.adapter.GridImageAdapter;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.LinearLayoutManagerFix;
import com.huawei.moments.R;
import com.huawei.moments.story.adapter.StoryDetailAdapter;

/**
 * 图片类型短封
 *
 */
public class ImageViewHolder extends BaseStoryViewHolder {
    /**
     * 图片最大显示数目
     */
    private static final int MAX_SHOW_NUMBER = 9;
    /**
     * 图片行列数规格
     */
    private static final int SPAN_COUNT = 60;

    /**
     * Set only after the inflated layout yields a RecyclerView that has a context.
     */
    private RecyclerView multiImageView;

    private GridImageAdapter gridImageAdapter;

    private StoryDetailAdapter editGraphicAdapter;

    public ImageViewHolder(View itemView, boolean isEdit, Context context) {
        // The type index passed up depends on isEdit: STORY_DETAIL when editing, IMAGE otherwise.
        super(itemView, isEdit ? MtStoryType.STORY_DETAIL.getIndex() : MtStoryType.IMAGE.getIndex(), isEdit, context);
    }

    /**
     * Does nothing for this holder; its body is built by the overload that also takes the edit
     * flag and context.
     */
    @Override
    public void initSubView(int index, @NonNull ViewStub stub) {

    }

    @Override
    public void initSubView(int index, @NonNull ViewStub stub, boolean isEdit, Context context) {
        stub.setLayoutResource(R.layout.mt_story_viewstub_imgbody);
        View inflatedView = stub.inflate();
        RecyclerView multiImage = inflatedView.findViewById(R.id.multiImagView);
        // Returns before any field is assigned, so every getter keeps returning null.
        if (multiImage == null || multiImage.getContext() == null) {
            return;
        }
        multiImageView = multiImage;
        // With nested scrolling off, the inner list does not take part in nested scrolling with
        // the list that contains it.
        multiImageView.setNestedScrollingEnabled(false);
        multiImageView.addItemDecoration(new SpanGridDecoration(stub.getContext()
                .getResources()
                .getDimensionPixelOffset(R.dimen.mt_story_pic_padding), true, context));
        // Exactly one adapter is created per holder, chosen by the edit flag passed in here.
        if (isEdit) {
            LinearLayoutManagerFix layoutManager = new LinearLayoutManagerFix(multiImageView.getContext());
            editGraphicAdapter = new StoryDetailAdapter(multiImageView.getContext());
            multiImageView.setLayoutManager(layoutManager);
            multiImageView.setAdapter(editGraphicAdapter);
        } else {
            SpannedGridLayoutManager layoutManager = new SpannedGridLayoutManager(SPAN_COUNT, 1f);
            layoutManager.setSpanLookup(new SpannedGridLookup(SPAN_COUNT, layoutManager, false, true, context));
            multiImageView.setLayoutManager(layoutManager);
            // Preview width starts from the screen width given by UiUtils. On curved-edge screens
            // the horizontal safe padding is removed from both sides, and then the start margin is
            // removed from both sides. For example, 1080 px with a 24 px margin on a flat screen
            // gives 1080 - 24 - 24 = 1032.
            int sideWidth = stub.getContext().getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_start);
            int pictureWidth = UiUtils.getScreenWidthWithoutSideWidthForMagic(multiImageView.getContext());
            if (UiUtils.isCurvedSide()) {
                int safePadding = BaseWindow.Companion.getHorizontalSafePadding(multiImageView.getContext());
                pictureWidth = pictureWidth - safePadding - safePadding;
            }
            pictureWidth = pictureWidth - sideWidth - sideWidth;
            // The same width goes to both the layout manager and the adapter, so both work from
            // one preview width.
            layoutManager.setPreviewWidth(pictureWidth);
            gridImageAdapter = new GridImageAdapter(context, pictureWidth, SPAN_COUNT,
                    GridImageAdapter.GridType.TOPIC, true);
            // Caps the adapter at MAX_SHOW_NUMBER (9) images and turns off static GIF display.
            gridImageAdapter.setMaxShowNumber(MAX_SHOW_NUMBER);
            gridImageAdapter.setShowStaticGif(false);
            multiImageView.setAdapter(gridImageAdapter);
        }
    }

    public GridImageAdapter getGridImageAdapter() {
        return gridImageAdapter;
    }

    public RecyclerView getMultiImageView() {
        return multiImageView;
    }

    public StoryDetailAdapter getStoryDetailAdapter() {
        return editGraphicAdapter;
    }
}
