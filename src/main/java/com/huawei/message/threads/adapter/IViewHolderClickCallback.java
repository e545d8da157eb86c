package com.huawei.message.threads.adapter;

import com.huawei.message.threads.model.BaseThreadModel;

/**
 * @description: ViewHolder on click 的回调
 */
public interface IViewHolderClickCallback {

    /**
     * 点击事件
     * @param position 位置
     * @param data 数据
     * @return 是否处理了点击事件
     */
    boolean onClick(int position, BaseThreadModel data);

    /**
     * handle long clicks on an item from the thread list
     * @param position pos
     * @return whether the long click should be consumed
     */
    boolean processThreadListOnLongClick(int position);
}
