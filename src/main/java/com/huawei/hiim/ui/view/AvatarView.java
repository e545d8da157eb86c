/*
 * A QuickContactBadge subclass that adds no behaviour of its own: each of its four constructors
 * passes its arguments straight to the matching superclass constructor, so it inflates and acts
 * exactly like the platform badge.
 */
package com.huawei.hiim.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.QuickContactBadge;

/**
 * 头像View
 */
public class AvatarView extends QuickContactBadge {
    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AvatarView(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
