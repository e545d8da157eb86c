/*
 * Wraps the given item view without looking up or exposing any child views, so there is nothing to
 * bind into it.
 */
package com.huawei.moments.story.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 时间线最后一个item
 *
 */
public class SleepViewHolder extends RecyclerView.ViewHolder {
    public SleepViewHolder(View itemView) {
        super(itemView);
    }
}
