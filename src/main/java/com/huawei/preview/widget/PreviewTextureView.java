package com.huawei.preview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Texture view that the preview and story players draw video into. It tells its size-changed
 * callback when its size changes, so that the player can fit the video to the new size.
 */
public class PreviewTextureView extends TextureView {
    private SizeChangedCallback mSizeChangedCallback;

    /**
     * Told when the view's size changes.
     */
    public interface SizeChangedCallback {
        void onSizeChanged();
    }

    public PreviewTextureView(Context context) {
        super(context);
    }

    public PreviewTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSizeChangedCallback(SizeChangedCallback callback) {
        mSizeChangedCallback = callback;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (mSizeChangedCallback != null && (width != oldWidth || height != oldHeight)) {
            mSizeChangedCallback.onSizeChanged();
        }
    }
}
