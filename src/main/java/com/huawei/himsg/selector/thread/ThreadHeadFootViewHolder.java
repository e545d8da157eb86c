package com.huawei.himsg.selector.thread;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * ViewHolder of the header and footer items of ThreadSelectAdapter,
 * it does not init any item views
 *
 */
public class ThreadHeadFootViewHolder extends ThreadSelectViewHolder {
    /**
     * constructor
     *
     * @param view item view
     */
    public ThreadHeadFootViewHolder(@NonNull View view) {
        super(view);
    }

    /**
     * Left empty so header and footer rows skip the base content inflation and view lookups.
     */
    @Override
    public void initViewHolder(@NonNull View view) {
    }
}
