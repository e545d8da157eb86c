/*
 * Holds the header row of a story list, caching the single "today" text view when the holder is
 * built so callers can fill it in through getToday.
 */
package com.huawei.moments.story.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.moments.R;

/**
 * UserStoryHeadViewHolder
 *
 */
public class UserStoryHeadViewHolder extends RecyclerView.ViewHolder {
    private TextView today;

    /**
     * getToday
     *
     * @return TextView
     */
    public TextView getToday() {
        return today;
    }

    /**
     * constructor
     *
     * @param itemView itemView
     */
    public UserStoryHeadViewHolder(@NonNull View itemView) {
        super(itemView);
        // The lookup runs once, in the constructor. If the item layout has no view with this id,
        // getToday returns null.
        today = itemView.findViewById(R.id.today);
    }
}
