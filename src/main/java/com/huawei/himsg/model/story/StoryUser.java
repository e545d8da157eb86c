/*
 * Mutable bean that groups one user's story data: creation time, read flag, a single story item, a
 * list of story info entries, a template model, topic and group ids, a type code and the owning
 * user. It carries no logic, and each getter returns whatever its matching setter stored, with no
 * validation or copying.
 */
package com.huawei.himsg.model.story;

import com.huawei.himsg.model.User;
import com.huawei.mediaselector.model.TemplateModel;

import java.util.List;

/**
 * 微博实体数据
 *
 */
public class StoryUser {
    /**
     * 返回值，微博创建时间
     */
    private long createTime;

    /**
     * 是否已读
     */
    private String read;

    /**
     * 微博信息
     */
    private StoryItem storyItem;

    /**
     * 微博集信息
     */
    private List<StoryInfo> storyInfo;

    /**
     * 微博模板模型
     */
    private  TemplateModel mStoryTemplateModel;

    /**
     * 头话题ID
     */
    private String topicId;

    private String globalGroupId;

    /**
     * 返回值，类型
     */
    private int type;

    /**
     * 返回值，uid
     */
    private String userId;

    private User user;


    public long getCreateTime() {
        return createTime;
    }

    public String getGlobalGroupId() {
        return globalGroupId;
    }

    public String getRead() {
        return read;
    }

    /**
     * Returns the value stored by setTemplateModel, despite the differing method names.
     */
    public TemplateModel getStatusTemplateModel() {
        return mStoryTemplateModel;
    }

    /**
     * Returns the stored list reference itself, so changes made through it affect this object.
     */
    public List<StoryInfo> getStoryInfo() {
        return storyInfo;
    }

    public StoryItem getStoryItem() {
        return storyItem;
    }

    public String getTopicId() {
        return topicId;
    }

    public int getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The boxed argument is auto-unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setGlobalGroupId(String globalGroupId) {
        this.globalGroupId = globalGroupId;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public void setStoryInfo(List<StoryInfo> storyInfo) {
        this.storyInfo = storyInfo;
    }

    public void setStoryItem(StoryItem storyItem) {
        this.storyItem = storyItem;
    }

    public void setTemplateModel(TemplateModel templateModel) {
        this.mStoryTemplateModel = templateModel;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
