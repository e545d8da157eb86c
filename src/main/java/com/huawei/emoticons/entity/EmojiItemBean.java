/*
 * Holds one emoji entry: its display name, a resource id and its position idx. Only name has a
 * setter, so resId and idx are fixed at construction.
 */
package com.huawei.emoticons.entity;

/**
 * 表情项bean
 *
 */
public class EmojiItemBean {
    private String name;

    private int resId;

    private int idx;

    /**
     * constructor
     *
     * @param name name
     * @param resId resId
     * @param idx idx
     */
    public EmojiItemBean(String name, int resId, int idx) {
        this.name = name;
        this.resId = resId;
        this.idx = idx;
    }

    public int getIdx() {
        return idx;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
