/*
 * Plain data holder for a user's story entry: the stories, topic, user and group ids, creation
 * time, type, read value, a story item, user details and a template model. Each field is read and
 * set through its own accessor, with no checks or derived values.
 */
package com.huawei.himsg.model;

import com.huawei.mediaselector.model.TemplateModel;

import java.util.List;
import com.huawei.himsg.model.story.StoryItem;

/**
 * To get the story user details.
 */
public class StoryUser
{
    private List<StoryInfo> storyInfo;

    private String topicId;

    private String userId;

    private String globalGroupId;

    private long createTime;

    private int type;

    /**
     * Kept as a String; no value is checked or converted here.
     */
    private String read;

    private StoryItem storyItem;

    private User user;

    private TemplateModel mStoryTemplateModel;

    public List<StoryInfo> getStoryInfo()
    {
        return storyInfo;
    }

    public String getTopicId()
    {
        return topicId;
    }

    public String getUserId()
    {
        return userId;
    }

    public String getGlobalGroupId()
    {
        return globalGroupId;
    }

    public long getCreateTime()
    {
        return createTime;
    }

    public int getType()
    {
        return type;
    }

    public User getUser()
    {
        return user;
    }

    public String getRead()
    {
        return read;
    }

    public void setStoryInfo(List<StoryInfo> storyInfo)
    {
        this.storyInfo = storyInfo;
    }

    public void setTopicId(String topicId)
    {
        this.topicId = topicId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public void setGlobalGroupId(String globalGroupId)
    {
        this.globalGroupId = globalGroupId;
    }

    /**
     * Takes a boxed Long that is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setCreateTime(Long time)
    {
        this.createTime = time;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setRead(String read)
    {
        this.read = read;
    }

    public void setUser(User user)
    {
        this.user = user;
    }

    public StoryItem getStoryItem()
    {
        return storyItem;
    }

    public void setStoryItem(StoryItem storyItem)
    {
        this.storyItem = storyItem;
    }

    /**
     * Reads the value stored by setTemplateModel; it is null until that is called.
     */
    public TemplateModel getStatusTemplateModel()
    {
        return mStoryTemplateModel;
    }

    public void setTemplateModel(TemplateModel statusTemplateModel)
    {
        this.mStoryTemplateModel = statusTemplateModel;
    }
}
