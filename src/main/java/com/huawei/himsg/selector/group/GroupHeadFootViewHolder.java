/*
 * Supplies the holder for header and footer rows, overriding initViewHolder with an empty body so
 * those rows skip item setup.
 */
package com.huawei.himsg.selector.group;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * HeaderView和FooterView的ViewHolder，
 * 该ViewHolder直接继承GroupSelectViewHolder即可
 *
 */
public class GroupHeadFootViewHolder extends GroupSelectViewHolder {
    public GroupHeadFootViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initViewHolder(@NonNull View itemView) {
        // HeaderView和FooterView不做初始化
    }
}
