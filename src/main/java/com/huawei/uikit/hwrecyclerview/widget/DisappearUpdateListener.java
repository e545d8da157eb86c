/*
 * Drives the fade of the overlay drawables during the disappear stage: each frame, the animator's
 * integer value becomes the alpha of the animation drawable of every visible item flagged as
 * disappearing.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.util.Log;

/**
 * Disappear update listener
 *
 */
class DisappearUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HwRecyclerView recyclerView;

    public DisappearUpdateListener(HwRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (HwRecyclerView.getVisibleItemInfos(recyclerView) == null) {
            Log.e("HwRecyclerView", "startDisappearAnimator: onAnimationUpdate: mVisibleItemInfos is null");
            return;
        }

        if (animation == null) {
            Log.e("HwRecyclerView", "addUpdateListener: onAnimationUpdate: animation is null");
            return;
        }

        // The animator must produce Integer values, which are used directly as Drawable alpha on
        // the 0 to 255 scale.
        int value = (int) animation.getAnimatedValue();
        final int size = HwRecyclerView.getVisibleItemInfos(recyclerView).size();
        for (int i = 0; i < size; i++) {
            HwRecyclerView.ItemInfo itemInfo =
                (HwRecyclerView.ItemInfo) HwRecyclerView.getVisibleItemInfos(recyclerView).get(i);
            // Items not flagged as disappearing keep their drawable alpha unchanged.
            if (itemInfo.isDisappearing) {
                if (itemInfo.animDrawable != null) {
                    itemInfo.animDrawable.setAlpha(value);
                } else {
                    Log.w("HwRecyclerView", "startDisappearAnimator: onAnimationUpdate: mAnimDrawable is null.");
                }
            }
        }
    }
}
