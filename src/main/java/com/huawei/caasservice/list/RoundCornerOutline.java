/*
 * Gives a view a rounded-rectangle outline whose corner radius is AvatarBitmaps.dpToPx of 16 for
 * the float view's context.
 */
package com.huawei.caasservice.list;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.huawei.caasservice.util.AvatarBitmaps;

public class RoundCornerOutline extends ViewOutlineProvider {
    public final ContactListFloatView floatView;

    public RoundCornerOutline(ContactListFloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        Rect rect = new Rect();
        if (view == null || outline == null) {
            return;
        }
        // Only the size of the visible on-screen rect is kept, moved to the origin: a visible rect
        // of (100, 200, 400, 600) gives (0, 0, 300, 400).
        view.getGlobalVisibleRect(rect);
        Rect selfRect = new Rect(0, 0, rect.right - rect.left, rect.bottom - rect.top);
        outline.setRoundRect(selfRect, AvatarBitmaps.dpToPx(floatView.context, 16));
    }
}
