package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for the ad SDK's video view of a native ad. No ad video plays here: the view is a
 * FrameLayout that shows the video's preview image.
 */
public class NativeVideoView extends FrameLayout {
    private final ImageView previewImageView;

    private int rectCornerRadius;

    public NativeVideoView(Context context) {
        this(context, null);
    }

    public NativeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        previewImageView = new ImageView(context);
        previewImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(previewImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Gets the image view that shows the video's preview.
     *
     * @return the preview image view
     */
    public ImageView getPreviewImageView() {
        return previewImageView;
    }

    public void setRectCornerRadius(int radius) {
        this.rectCornerRadius = radius;
    }
}
