package com.huawei.contacts.dialpadfeature.dialpad.gravity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The dialer container that single-hand mode narrows and shifts: its width can be animated as the
 * "viewWidth" property (a layout width in pixels), its shift as the view's translationX.
 */
public class GravityView extends LinearLayout {
    public GravityView(Context context) {
        super(context);
    }

    public GravityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GravityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The laid-out width, or the width asked for when not laid out yet. */
    public int getViewWidth() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (getWidth() > 0 || params == null || params.width < 0) {
            return getWidth();
        }
        return params.width;
    }

    /** Sets the layout width in pixels. */
    public void setViewWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = width;
        setLayoutParams(params);
    }
}
