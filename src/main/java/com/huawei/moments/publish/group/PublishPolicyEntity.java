/*
 * Holds one publish grouping policy's display data (its name, description and avatar resource id)
 * together with the publish data last stored for it. Only that publish data can change after
 * construction, through setLastPublishData.
 */
package com.huawei.moments.publish.group;

import com.huawei.moments.publish.model.PublishData;

/**
 * 相片发布分组策略基类
 *
 */
public class PublishPolicyEntity {
    /**
     * 发表的文字内容
     */
    private PublishData publishData;

    /**
     * 策略名称
     */
    private String policyName;

    /**
     * 策略介绍
     */
    private String policyDetails;

    /**
     * 策略头像
     */
    private int policyAvatarId;

    /**
     * 构造方法
     *
     * @param policyName      策略名字
     * @param policyDetails   策略介绍
     * @param policyAvatarId  策略头像
     * @param lastPublishData 最后存放的数据
     */
    public PublishPolicyEntity(String policyName, String policyDetails, int policyAvatarId, PublishData lastPublishData) {
        this.policyName = policyName;
        this.policyDetails = policyDetails;
        this.policyAvatarId = policyAvatarId;
        this.publishData = lastPublishData;
    }

    public PublishData getLastPublishData() {
        return publishData;
    }

    public int getPolicyAvatarId() {
        return policyAvatarId;
    }

    public String getPolicyDetails() {
        return policyDetails;
    }

    public String getPolicyName() {
        return policyName;
    }

    /**
     * Replaces the reference that getLastPublishData returns; the field is named publishData but
     * is exposed as the last publish data.
     */
    public void setLastPublishData(PublishData lastPublishData) {
        this.publishData = lastPublishData;
    }
}
