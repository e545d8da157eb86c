package com.huawei.message.threads.ui.widgets;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animator whose changes do not fade: a changed item is shown at once at full opacity.
 */
public class NoAlphaItemAnimator extends DefaultItemAnimator {
    @Override
    public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder,
            @NonNull RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        oldHolder.itemView.setAlpha(1.0F);
        boolean result = super.animateChange(oldHolder, newHolder, fromX, fromY, toX, toY);
        newHolder.itemView.setAlpha(1.0F);
        return result;
    }
}
