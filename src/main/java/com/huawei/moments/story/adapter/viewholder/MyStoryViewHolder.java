/*
 * Looks up the my_moments LinearLayout once in the constructor and exposes it through getMyStory
 * for binding. The field is never reassigned, so the getter returns null if the item layout lacks
 * that id.
 */
package com.huawei.moments.story.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.moments.R;

/**
 * 我的短封ViewHolder
 *
 */
public class MyStoryViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout myStory;

    public MyStoryViewHolder(@NonNull View itemView) {
        super(itemView);
        myStory = itemView.findViewById(R.id.my_moments);
    }

    public LinearLayout getMyStory() {
        return myStory;
    }
}
