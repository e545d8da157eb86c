/*
 * Selected-items adapter for the circle picker that keeps the base group behaviour but hides each
 * item's cancel button, so selections cannot be removed from this strip; the key and avatar
 * overrides only pass through to the base.
 */
package com.huawei.moments.circleselect;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.himsg.selector.base.BaseSelectedViewHolder;
import com.huawei.himsg.selector.bean.GroupSelectedAdapterParam;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.himsg.selector.group.GroupSelectedAdapter;

class CircleSelectedAdapter extends GroupSelectedAdapter {
    public CircleSelectedAdapter(@NonNull GroupSelectedAdapterParam param) {
        super(param);
    }

    @NonNull
    @Override
    public BaseSelectedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseSelectedViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Selected circles cannot be removed here
        holder.getCancelBtn().setVisibility(View.GONE);
        return holder;
    }

    @Override
    public void bindBaseViewHolder(@NonNull BaseSelectedViewHolder holder, int position) {
        super.bindBaseViewHolder(holder, position);
        // Hidden again after each base bind, so the gone state holds for recycled holders even if
        // the base binding changes it.
        holder.getCancelBtn().setVisibility(View.GONE);
    }

    @Override
    public String getKeyByPosition(int position) {
        return super.getKeyByPosition(position);
    }

    @Override
    public void refreshAvatar(@NonNull ImageView imageView, @NonNull SelectorGroup group, boolean isOldStyle) {
        super.refreshAvatar(imageView, group, isOldStyle);
    }
}
