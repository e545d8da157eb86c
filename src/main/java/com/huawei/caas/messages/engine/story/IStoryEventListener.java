package com.huawei.caas.messages.engine.story;

import com.huawei.caas.messages.aidl.story.model.CommentDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.CommentsPublishEntity;
import com.huawei.caas.messages.aidl.story.model.ContactsDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.GetStoryRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.StoryMakePrivateEntity;
import com.huawei.caas.messages.aidl.story.model.StoryPublishEntity;
import com.huawei.caas.messages.aidl.story.model.ViewTimesEntity;

/**
 * IStoryEventListener is a callback interface of events that related
 * with story.
 * Listeners are registered with HwStoryManager.addStoryEventListener()
 * and removed with HwStoryManager.removeStoryEventListener().
 */
public interface IStoryEventListener {

    /**
     * Callback method triggered when a story event happened.
     *
     * @param sender message sender
     * @param body json body of the event
     */
    void onStoryEvent(String sender, String body);

    /**
     * Callback method triggered when comment delete event happened.
     *
     * @param entity comment delete entity
     */
    void onCommentDelete(CommentDeleteEntity entity);

    /**
     * Callback method triggered when comment publish event happened.
     *
     * @param entity comment publish entity
     */
    void onCommentPublish(CommentsPublishEntity entity);

    /**
     * Callback method triggered when contact delete event happened.
     *
     * @param entity contacts delete entity
     */
    void onContactDelete(ContactsDeleteEntity entity);

    /**
     * Callback method triggered when official story publish event happened.
     *
     * @param entity official story publish resp entity
     */
    void onOfficialStoryPublish(GetStoryRespEntity entity);

    /**
     * Callback method triggered when story delete event happened.
     *
     * @param entity story delete entity
     */
    void onStoryDelete(StoryDeleteEntity entity);

    /**
     * Callback method triggered when story make private event happened.
     *
     * @param entity story make private entity
     */
    void onStoryMakePrivate(StoryMakePrivateEntity entity);

    /**
     * Callback method triggered when story publish event happened.
     *
     * @param entity story publish entity
     */
    void onStoryPublish(StoryPublishEntity entity);

    /**
     * Callback method triggered when update story view times event happened.
     *
     * @param entity view times entity
     */
    void onUpdateStoryViewTimes(ViewTimesEntity entity);
}
