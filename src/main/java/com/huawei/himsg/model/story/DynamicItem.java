package com.huawei.himsg.model.story;

/**
 * 朋友圈 动态
 *
 */
public class DynamicItem {
    /**
     * Creation time as a primitive long; it is 0 when the no-argument constructor is used.
     */
    private long createTime;

    private String endTopicId;

    public DynamicItem() {
    }

    /**
     * 构造
     *
     * @param id         朋友圈Id
     * @param createTime 创建时间
     */
    public DynamicItem(String id, long createTime) {
        // The id passed in is stored as the end topic id.
        endTopicId = id;
        this.createTime = createTime;
    }

    /**
     * 获取 createTime 对象
     *
     * @return 返回 createTime：创建时间
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * 获取 朋友圈动态 id
     *
     * @return 返回 朋友圈动态 id值
     */
    public String getEndTopicId() {
        return endTopicId;
    }

    /**
     * 设置 createTime 对象
     *
     * @param createTime 设置 createTime 对象
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * 设置 朋友圈动态得 id
     *
     * @param endTopicId 设置 朋友圈动态得 id
     */
    public void setEndTopicId(String endTopicId) {
        this.endTopicId = endTopicId;
    }
}
