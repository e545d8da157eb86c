/*
 * Looks up the stranger recommendation view and an empty-state view from the item view in the
 * constructor, for the adapter to bind. Either getter returns null if its id is missing from the
 * item layout.
 */
package com.huawei.moments.story.adapter.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.himsg.strangers.recommend.card.ui.StrangerRecommendView;
import com.huawei.moments.R;

/**
 * 可能认识ViewHolder
 *
 */
public class StrangerViewHolder extends RecyclerView.ViewHolder {
    private StrangerRecommendView view;

    private View emptyView;

    public StrangerViewHolder(@NonNull View itemView) {
        super(itemView);
        view = itemView.findViewById(R.id.stranger_fragment_container);
        emptyView = itemView.findViewById(R.id.mt_rcmd_empty_view);
    }

    public View getEmptyView() {
        return emptyView;
    }

    public StrangerRecommendView getView() {
        return view;
    }
}
