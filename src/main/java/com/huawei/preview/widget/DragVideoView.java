package com.huawei.preview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video surface of a preview page. While drag is supported, a vertical drag on the page moves
 * it to close the preview; a video that failed to play turns that off.
 */
public class DragVideoView extends PreviewTextureView {
    private boolean mIsSupportDrag = true;

    public DragVideoView(Context context) {
        super(context);
    }

    public DragVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSupportDrag(boolean isSupportDrag) {
        mIsSupportDrag = isSupportDrag;
    }

    public boolean isSupportDrag() {
        return mIsSupportDrag;
    }
}
