/*
 * Fades out items that are being deleted: on each frame it applies the animator's current alpha to
 * every visible item info marked as deleting, both to its view when one exists and to the info
 * itself through ItemInfo.setAlpha.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.util.Log;

/**
 * Alpha update listener
 *
 */
class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HwRecyclerView recyclerView;

    public AlphaUpdateListener(HwRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            Log.e("HwRecyclerView", "getAlphaListener: onAnimationUpdate: animation is null");
            return;
        }

        // The animator must produce Float values; any other boxed type fails this cast.
        float alpha = (float) animation.getAnimatedValue();
        final int size = HwRecyclerView.getVisibleItemInfos(recyclerView).size();
        for (int i = 0; i < size; i++) {
            HwRecyclerView.ItemInfo itemInfo =
                (HwRecyclerView.ItemInfo) HwRecyclerView.getVisibleItemInfos(recyclerView).get(i);
            if (itemInfo.isDeleting) {
                if (itemInfo.view != null) {
                    itemInfo.view.setAlpha(alpha);
                }
                HwRecyclerView.ItemInfo.setAlpha(itemInfo, alpha);
            }
        }
    }
}
