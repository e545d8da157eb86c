/*
 * Builds an explosion from copies of a tapped view's bitmap. Copies are made only when the view is
 * an ImageView holding a BitmapDrawable; otherwise nothing is added and the inherited start has no
 * emojis to play. Each copy is sized like the source view, placed at its window position in the
 * parent, and wrapped in an ExplodeEmoji.
 */
package com.huawei.story.view.ui.animation;

import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.base.utils.AppUtils;

public class ExplodeSelectEmoji extends ExplodeAnimationHelper {

    public ExplodeSelectEmoji(View view, ViewGroup parentView) {
        init(view, parentView);
    }

    private void init(View view, ViewGroup parentView) {
        BitmapDrawable bitmapDrawable = null;
        if (view instanceof ImageView
                && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            bitmapDrawable = (BitmapDrawable) ((ImageView) view).getDrawable();
        }
        if (bitmapDrawable == null) {
            return;
        }
        for (int idx = 0; idx < EXPLODE_VIEW_COUNT; idx++) {
            ImageView imageView = new ImageView(view.getContext());
            imageView.setImageBitmap(bitmapDrawable.getBitmap());
            int[] viewLocation = new int[LOCATION_SIZE];
            // Window coordinates minus the status bar height give both the margins and the
            // animation centre, so every copy starts over the source view.
            view.getLocationInWindow(viewLocation);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
            layoutParams.leftMargin = viewLocation[0];
            layoutParams.topMargin = viewLocation[1] - AppUtils.getStatusBarHeight(view.getContext());
            // Left alignment is used rather than start alignment, so no right-to-left mirroring is
            // applied to these copies.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            parentView.addView(imageView, layoutParams);
            explodEmojisList.add(new ExplodeEmoji(imageView, new PointF(viewLocation[0],
                    viewLocation[1] - AppUtils.getStatusBarHeight(view.getContext()))));
        }
    }
}
