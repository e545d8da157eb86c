/*
 * Shows a list of entries, each a label and an icon, in a RecyclerView, filling one inflated
 * share_dist_entry row per FloatingBarItem. The adapter keeps the caller's list object itself, so
 * getItemCount and onBindViewHolder read that list as it stands at each call.
 */
package com.huawei.health.h5pro.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.health.h5pro.core.R;

import java.util.List;

public class FloatingBarAdapter extends RecyclerView.Adapter<FloatingBarAdapter.ItemViewHolder> {

    /**
     * Looks up the label and image views once, when the row is inflated, so binding can reuse
     * them.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tv;
        public ImageView icon;
        public ItemViewHolder(@NonNull View view) {
            super(view);
            tv = view.findViewById(R.id.share_tv);
            icon = view.findViewById(R.id.share_img);
        }
    }

    public List<FloatingBarItem> dataList;

    public FloatingBarAdapter(@NonNull List<FloatingBarItem> list) {
        dataList = list;
    }

    @NonNull
    @Override
    public FloatingBarAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing false leaves attaching the row to the RecyclerView, while parent still supplies
        // its layout params.
        View view = inflater.inflate(R.layout.share_dist_entry, parent,false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        FloatingBarItem item = dataList.get(position);
        holder.tv.setText(item.getDistName());
        holder.icon.setImageDrawable(item.getDistIcon());
        // Only the icon gets the item's listener, so no click handler is set on the label here.
        holder.icon.setOnClickListener(item.getClickCallback());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
