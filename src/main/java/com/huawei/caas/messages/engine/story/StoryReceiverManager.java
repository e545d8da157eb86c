/*
 * Turns incoming story notification messages into local updates. StoryReceiverManager.init stores
 * the first context and story service it is given, and getInstance returns that single instance,
 * or null before init. storeNotifyMessageAndNotify reads the message's JSON text to learn its
 * event type and rejects types outside a fixed set. It then parses the same text again into the
 * entity class for that type and hands it to StoryDataBaseManager or HiStoryHandler. Resource
 * updates skip parsing and go as raw JSON to the registered story event listeners.
 */
package com.huawei.caas.messages.engine.story;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.story.ICaasStoryService;
import com.huawei.caas.messages.aidl.story.model.CommentDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.CommentsPublishEntity;
import com.huawei.caas.messages.aidl.story.model.ContactsDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.GetStoryRespEntity;
import com.huawei.caas.messages.aidl.story.model.NotifyStoryEntity;
import com.huawei.caas.messages.aidl.story.model.StoryDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.StoryMakePrivateEntity;
import com.huawei.caas.messages.aidl.story.model.StoryPublishEntity;
import com.huawei.caas.messages.aidl.story.model.ViewTimesEntity;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.im.HwMessageData;

/**
 * Story Receiver
 *
 */
public class StoryReceiverManager {
    /**
     * Event type strings matched against the eventType field of the notification JSON; each one
     * that isStoryNotify accepts has its own branch in storeNotifyMessageAndNotify.
     */
    private static final String EVENT_TYPE_CONTACTS_DELETE = "CONTACTS_DELETE";
    private static final String EVENT_TYPE_COMMENTS_PUBLISH = "COMMENTS_PUBLISH";
    private static final String EVENT_TYPE_STORY_MAKE_PRIVATE = "STORY_MAKE_PRIVATE";
    private static final String EVENT_TYPE_STORY_DELETE = "STORY_DELETE";
    private static final String EVENT_TYPE_RISK_DELETE = "RISK_DELETE";
    private static final String EVENT_TYPE_STORY_PUBLISH = "STORY_PUBLISH";
    private static final String EVENT_TYPE_STORY_VIEW_TIMES = "VIEW_TIMES";
    private static final String EVENT_TYPE_COMMENTS_DELETE = "COMMENTS_DELETE";
    private static final String EVENT_TYPE_STORY_RESOURCES = "STORY_RESOURCE_UPDATE_V1";

    private static final String EVENT_TYPE_OFFCIAL_STORY_PUBLISH = "OFFICIAL_STORY_PUBLISH";

    private static final String TAG = "StoryReceiverManager";
    /**
     * sContext and sService are set once by init; sService is passed to
     * StoryDataBaseManager.getStoryThoughTopicId with each story publish event.
     */
    private static Context sContext = null;
    private static ICaasStoryService sService = null;
    private static StoryReceiverManager sInstance = null;

    private StoryReceiverManager() {
    }

    /**
     * Sends the event type and its raw JSON to each listener that HwStoryManager returns, skipping
     * null entries; the listeners are called directly, one after another, on the caller's thread.
     */
    private static void callStoryListener(String eventType, String event) {
        Log.i(TAG, "call story event listener: " + eventType);
        for (IStoryEventListener listener : HwStoryManager.getStoryEventListeners()) {
            if (listener != null) {
                listener.onStoryEvent(eventType, event);
            }
        }
    }

    /**
     * Get instance
     *
     * @return StoryReceiverManager
     */
    public static synchronized StoryReceiverManager getInstance() {
        // Returns null until init has run, so init must be called before any message is handled
        // through this instance.
        return sInstance;
    }

    /**
     * init receiver manager
     *
     * @param context       context
     * @param caasStoryService caasStoryService
     */
    public static synchronized void init(Context context, ICaasStoryService caasStoryService) {
        // Only the first call takes effect: once sInstance is set, later calls with another
        // context or service are ignored.
        if (sInstance == null && sContext == null) {
            sInstance = new StoryReceiverManager();
            sContext = context;
            sService = caasStoryService;
        }
    }

    /**
     * Acts as a whitelist: a null entity, an empty event type, or any type other than the ten
     * constants above yields false, so such events are dropped before dispatch.
     */
    private boolean isStoryNotify(NotifyStoryEntity event) {
        if (event == null || TextUtils.isEmpty(event.getEventType())) {
            return false;
        }
        switch (event.getEventType()) {
            case EVENT_TYPE_CONTACTS_DELETE:
            case EVENT_TYPE_COMMENTS_PUBLISH:
            case EVENT_TYPE_STORY_MAKE_PRIVATE:
            case EVENT_TYPE_STORY_PUBLISH:
            case EVENT_TYPE_STORY_DELETE:
            case EVENT_TYPE_COMMENTS_DELETE:
            case EVENT_TYPE_RISK_DELETE:
            case EVENT_TYPE_STORY_VIEW_TIMES:
            case EVENT_TYPE_STORY_RESOURCES:
            case EVENT_TYPE_OFFCIAL_STORY_PUBLISH:
                return true;
            default:
                return false;
        }
    }

    /**
     * Store data for notify msg, and notify the event to host app
     *
     * @param messageData The notify msg need to store and handle
     * @return handle result true means succ,false means failed.
     */
    public boolean storeNotifyMessageAndNotify(HwMessageData messageData) {
        if (messageData == null) {
            Log.e(TAG, "storeNotifyMessageAndNotify param is null");
            return false;
        }
        // The same JSON text is parsed twice: first into NotifyStoryEntity only to read the event
        // type, then below into the class that matches that type.
        String event = messageData.getTextContent();
        NotifyStoryEntity notifyStoryEntity = GsonUtils.parseObject(messageData.getTextContent(), NotifyStoryEntity.class);
        if (!isStoryNotify(notifyStoryEntity)) {
            Log.e(TAG, "story event is invalid.");
            return false;
        }
        Log.i(TAG, "story storyEvent is " + notifyStoryEntity.toString());
        // Returns true once a branch has handed the entity on. It returns false for a null
        // message, a rejected type, a typed parse that gives null, a view-times event not for a
        // story, and the two risk-delete cases that do not delete locally.
        switch (notifyStoryEntity.getEventType()) {
            case EVENT_TYPE_OFFCIAL_STORY_PUBLISH:
                GetStoryRespEntity officialStoryEntity = GsonUtils.parseObject(event, GetStoryRespEntity.class);
                if (officialStoryEntity == null) {
                    Log.e(TAG, "officialStoryEntity is null");
                    return false;
                }
                Log.d(TAG, "officialStory is " + officialStoryEntity.toString());
                HiStoryHandler.getInstance().getOfficialStoryInfo(officialStoryEntity);
                break;
            case EVENT_TYPE_CONTACTS_DELETE:
                // delete contacts
                ContactsDeleteEntity contactsDeleteEntity = GsonUtils.parseObject(event, ContactsDeleteEntity.class);
                if (contactsDeleteEntity == null) {
                    Log.e(TAG, "contactsDeleteEntity is null");
                    return false;
                }
                Log.d(TAG, "contacts is " + contactsDeleteEntity.toString());
                StoryDataBaseManager.deleteContacts(contactsDeleteEntity);
                break;
            case EVENT_TYPE_COMMENTS_PUBLISH:
                // comments publish
                CommentsPublishEntity commentsPublishEntity = GsonUtils.parseObject(event, CommentsPublishEntity.class);
                if (commentsPublishEntity == null) {
                    Log.e(TAG, "commentsPublishEntity is null");
                    return false;
                }
                Log.d(TAG, "comments is " + commentsPublishEntity.toString());
                StoryDataBaseManager.getCommentThoughCommentId(commentsPublishEntity);
                break;
            case EVENT_TYPE_STORY_MAKE_PRIVATE:
                // story make private
                StoryMakePrivateEntity storyMakePrivateEntity = GsonUtils.parseObject(event, StoryMakePrivateEntity.class);
                if (storyMakePrivateEntity == null) {
                    Log.e(TAG, "privateEntity is null");
                    return false;
                }
                Log.d(TAG, "story is " + storyMakePrivateEntity.toString());
                StoryDataBaseManager.makeStoryPrivate(storyMakePrivateEntity);
                break;
            case EVENT_TYPE_STORY_PUBLISH:
                // story publish
                StoryPublishEntity storyPublishEntity = GsonUtils.parseObject(event, StoryPublishEntity.class);
                if (storyPublishEntity == null) {
                    Log.e(TAG, "storyPublishEntity is null");
                    return false;
                }
                Log.d(TAG, "story is " + storyPublishEntity.toString());
                // The message sequence number goes along with the publish event, together with the
                // story service stored by init.
                StoryDataBaseManager.getStoryThoughTopicId(storyPublishEntity, messageData.getMsgSeq(), sService);
                break;
            case EVENT_TYPE_STORY_DELETE:
                //story delete
                StoryDeleteEntity storyDeleteEntity = GsonUtils.parseObject(event, StoryDeleteEntity.class);
                if (storyDeleteEntity == null) {
                    Log.e(TAG, "storyDeleteEntity is null");
                    return false;
                }
                Log.d(TAG, "story is " + storyDeleteEntity.toString());
                // Story deletes and risk deletes share StoryDeleteEntity, so the event type is set
                // on the entity before HiStoryHandler gets it, and the entity records which of the
                // two events it came from.
                storyDeleteEntity.setEventType(EVENT_TYPE_STORY_DELETE);
                HiStoryHandler.getInstance().deletePublishStory(storyDeleteEntity, messageData.getMsgSeq());
                break;
            case EVENT_TYPE_RISK_DELETE:
                // delete story because of risk control
                StoryDeleteEntity riskDeleteEntity = GsonUtils.parseObject(event, StoryDeleteEntity.class);
                if (riskDeleteEntity == null) {
                    Log.e(TAG, "storyDeleteEntity is null");
                    return false;
                }
                Log.d(TAG, "risk delete story is " + riskDeleteEntity.toString());
                riskDeleteEntity.setEventType(EVENT_TYPE_RISK_DELETE);

                // Risk-control deletes are split by whose story it is. Example: with local account
                // "A", an entity for account "A" only updates the risky story and returns false.
                // An entity for "B" deletes the published story and returns true. With no stored
                // account id, the entity goes straight to the story listeners and the method
                // returns false.
                String localAccountId = SharedPreferencesUtils.getAccountId();
                if (TextUtils.isEmpty(localAccountId)) {
                    Log.e(TAG, "localAccountId is empty");
                    // without the local account id, always notify the listeners
                    HiStoryHandler.getInstance();
                    HiStoryHandler.callStoryListener(riskDeleteEntity);
                    return false;
                } else if (localAccountId.equals(riskDeleteEntity.getAccountId())) {
                    Log.e(TAG, "Risk control received for self account, ignore");
                    HiStoryHandler.getInstance().updateRiskyStory(riskDeleteEntity);
                    return false;
                } else {
                    HiStoryHandler.getInstance()
                            .deletePublishStory(riskDeleteEntity, messageData.getMsgSeq());
                }
                break;
            case EVENT_TYPE_COMMENTS_DELETE:
                // delete comment
                CommentDeleteEntity commentDeleteEntity = GsonUtils.parseObject(event, CommentDeleteEntity.class);
                if (commentDeleteEntity == null) {
                    Log.e(TAG, "commentDeleteEntity is null");
                    return false;
                }
                Log.d(TAG, "comments is " + commentDeleteEntity.toString());
                StoryDataBaseManager.deleteComment(commentDeleteEntity);
                break;
            case EVENT_TYPE_STORY_VIEW_TIMES:
                // story view times
                ViewTimesEntity viewTimesEntity = GsonUtils.parseObject(event, ViewTimesEntity.class);
                if (viewTimesEntity == null) {
                    Log.e(TAG, "viewTimesEntity is null");
                    return false;
                }
                Log.d(TAG, "story view time notify is " + viewTimesEntity.toString());
                // Only publishType 1 counts as a story here; any other value is logged and the
                // method returns false without updating view times.
                if (viewTimesEntity.getPublishType() != 1) {
                    Log.e(TAG, "viewTimesEntity is not for story");
                    return false;
                }
                HiStoryHandler.getInstance().updateStoryViewTimes(viewTimesEntity);
                break;
            case EVENT_TYPE_STORY_RESOURCES:
                // Resource updates are not parsed into an entity; the raw JSON string goes to the
                // listeners unchanged.
                callStoryListener(EVENT_TYPE_STORY_RESOURCES, event);
                break;
            default:
                Log.e(TAG, "story event type is invalid.");
                break;
        }
        return true;
    }
}
