package com.huawei.search.data.model;

import com.huawei.himsg.model.MessageItem;

/**
 * Model class of {@link MessageItem}
 */
public class MessageModel extends MessageItem {
    /**
     * mCount and mSelectorGroupModel are not set by any constructor and stay 0 and null until
     * their setters run.
     */
    private int mCount;

    private SelectorGroupModel mSelectorGroupModel;

    /**
     * Get count
     *
     * @return count
     */
    public int getCount() {
        return mCount;
    }

    /**
     * Get model
     *
     * @return model
     */
    public SelectorGroupModel getSelectorGroupModel() {
        return mSelectorGroupModel;
    }

    /**
     * Set count
     *
     * @param count count
     */
    public void setCount(int count) {
        mCount = count;
    }

    /**
     * Set selector group model
     *
     * @param selectorGroupModel selector group model
     */
    public void setSelectorGroupModel(SelectorGroupModel selectorGroupModel) {
        mSelectorGroupModel = selectorGroupModel;
    }
}
