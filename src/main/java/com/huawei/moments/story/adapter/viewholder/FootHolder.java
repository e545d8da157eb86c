/*
 * Wraps a row view in a plain RecyclerView holder that caches no children and binds nothing.
 */
package com.huawei.moments.story.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FootHolder extends RecyclerView.ViewHolder {

    public FootHolder(View itemView) {
        super(itemView);
    }

}
