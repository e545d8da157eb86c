package com.huawei.message.threads.adapter.viewholder;

import android.view.View;

import com.huawei.message.threads.model.SmsFolderThreadModel;

/**
 * @description: 会话列表viewHolder工厂接口
 */
public interface IThreadViewHolderFactory {

    /**
     * 创建收件箱会话列表View Holder
     *
     * @param viewType    View Type
     * @param view         View
     * @return BaseThreadViewHolder
     */
    BaseThreadViewHolder createViewHolder(int viewType, View view);

    /**
     * 获取收件箱会话列表当前Item的View类型
     * @param data         会话数据
     * @return 当前Item的View类型
     */
    int type(SmsFolderThreadModel data);
}
