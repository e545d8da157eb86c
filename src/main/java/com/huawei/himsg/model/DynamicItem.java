/*
 * Records a topic id together with a creation time. The no-argument constructor leaves the id null
 * and the time 0, while the two-argument one stores the given topic id as endTopicId.
 */
package com.huawei.himsg.model;

public class DynamicItem {
    private String endTopicId;

    private long createTime;

    public DynamicItem() {

    }

    public DynamicItem(String topicId, long createTime) {
        this.endTopicId = topicId;
        this.createTime = createTime;
    }

    public String getEndTopicId() {
        return endTopicId;
    }

    public void setEndTopicId(String endTopicId) {
        this.endTopicId = endTopicId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
