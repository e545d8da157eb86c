/*
 * Binds a banner header row in a RecyclerView list; it adds nothing beyond holding the item view.
 */
package com.huawei.message.threads.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BannerHeaderViewHolder extends RecyclerView.ViewHolder {
    public BannerHeaderViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
