/*
 * Holds the outcome of a message search: the number of matching messages and the list of matched
 * messages. Both values can be replaced after construction through the setters.
 */
package com.huawei.search.ui.message.model;

import com.huawei.search.data.model.MessageModel;

import java.util.List;

/**
 * 消息搜索结果上层bean
 *
 */
public class SearchMessageResultModel {
    /**
     * 搜索命中消息数
     */
    private int count;

    /**
     * 消息搜索结果数据
     */
    private List<MessageModel> mData;

    public SearchMessageResultModel() {
        // The default is zero hits and a null list, so callers of getData must handle null.
        this(0, null);
    }

    public SearchMessageResultModel(int count, List<MessageModel> data) {
        this.count = count;
        this.mData = data;
    }

    public int getCount() {
        return count;
    }

    public List<MessageModel> getData() {
        return mData;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(List<MessageModel> data) {
        this.mData = data;
    }
}
