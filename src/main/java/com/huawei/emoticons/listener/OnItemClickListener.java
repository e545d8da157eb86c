package com.huawei.emoticons.listener;

import android.view.View;

/**
 * Click callback for emoticon items.
 */
public interface OnItemClickListener {

    /**
     * Emoji item click listener
     *
     * @param view Clicked view
     * @param position Position of the clicked item
     */
    void onItemClick(View view, int position);
}
