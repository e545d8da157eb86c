/*
 * Routes story messages to a StoryUserListDispatcher on the Looper given to the constructor, so
 * every dispatcher call runs on that looper's thread. handleMessage handles its own codes first
 * and passes unknown ones down a chain of three more switch methods. The last of those logs any
 * code that no stage knows. Nothing is processed until the dispatcher's mIsInitialized flag is
 * true, and earlier messages are dropped rather than kept. Codes 2002, 2004, 2013 and 2016 match
 * the ones posted by the network, contacts, permission and blacklist listeners in this package.
 */
package com.huawei.himsg.story.receiver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.story.model.ContactsDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.GetStoryRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.StoryMakePrivateEntity;
import com.huawei.caas.messages.aidl.story.model.StoryPublishEntity;
import com.huawei.caas.messages.aidl.story.model.ViewTimesEntity;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.story.event.PublishStoryEvent;
import com.huawei.himsg.story.sync.UserSyncedStoryItems;
import com.huawei.himsg.story.util.StoryReminderUtils;
import com.huawei.himsg.utils.StoryOfficialPushHelper;
import com.huawei.meetime.hiblacklist.model.SystemNoticeBlackListEntity;
import com.huawei.meetime.story.StoryReadStatusChangeEvent;

/**
 * StoryUserListHandler
 *
 */
public class StoryUserListHandler extends Handler {
    private static final String TAG = "StoryUserListHandler";

    /**
     * Target of all routed calls; its mIsInitialized flag gates the whole handler.
     */
    private final StoryUserListDispatcher dispatcher;

    /**
     * Constructor
     *
     * @param dispatcher dispatcher
     * @param looper looper
     */
    public StoryUserListHandler(@NonNull StoryUserListDispatcher dispatcher, @NonNull Looper looper) {
        super(looper);
        this.dispatcher = dispatcher;
    }

    /**
     * Second stage of the chain, for codes 2000 to 2007 that handleMessage does not claim; any
     * other code goes on to handleStoryListMessageEx.
     */
    private void handleStoryListMessage(@NonNull Message message) {
        Object obj = message.obj;
        switch (message.what) {
            case 2000:
                // Code 2000 expects a Handler in obj, which goes to the one-argument
                // notifyStoryUserList overload; with a null or other object the message does
                // nothing.
                if (obj instanceof Handler) {
                    dispatcher.notifyStoryUserList((Handler) obj);
                }
                break;
            case 2001:
                dispatcher.initStoryList();
                // Official permanent stories are set up only after the story list has been
                // initialized, in the same message.
                StoryOfficialPushHelper.getInstance().initOfficialPermanentStory();
                break;
            case 2002:
                dispatcher.fetchAllStoryList();
                break;
            case 2003:
                dispatcher.initStoryListFromDb();
                break;
            case 2004:
                // Refreshes the user list and then reports it as visible; ContactsObserver
                // schedules this code after contact changes.
                dispatcher.notifyStoryUserList();
                dispatcher.notifyStoryListVisibilityChange(true);
                break;
            case 2005:
                // Payload codes check the type of obj, so a message built without the expected
                // object is ignored without logging.
                if (obj instanceof StoryReadStatusChangeEvent) {
                    dispatcher.updateReadStatus((StoryReadStatusChangeEvent) obj);
                }
                break;
            case 2006:
                if (obj instanceof PublishStoryEvent) {
                    dispatcher.updateStoryPublishStatus((PublishStoryEvent) obj);
                }
                break;
            case 2007:
                dispatcher.updateCommentReaction();
                break;
            default:
                handleStoryListMessageEx(message);
                break;
        }
    }

    /**
     * Third stage, for codes 1027, 1028 and 2011 to 2015; other codes fall through to
     * handleStoryListMessageExEx.
     */
    private void handleStoryListMessageEx(@NonNull Message message) {
        Object obj = message.obj;
        switch (message.what) {
            case 1027:
                if (obj instanceof GetStoryRespEntity) {
                    dispatcher.onReceiveOfficialStoryEvent((GetStoryRespEntity) obj);
                }
                break;
            case 1028:
                if (obj instanceof ViewTimesEntity) {
                    dispatcher.onReceiveViewTimesUpdateEvent((ViewTimesEntity) obj);
                }
                break;
            case 2011:
                dispatcher.updateFailedComments();
                break;
            case 2012:
                if (obj instanceof UserSyncedStoryItems) {
                    UserSyncedStoryItems userSyncedStoryItems = (UserSyncedStoryItems) obj;
                    dispatcher.updateSyncedStories(userSyncedStoryItems);
                }
                break;
            case 2013:
                dispatcher.onPermissionGranted();
                break;
            case 2014:
                if (obj instanceof StoryItem) {
                    StoryItem story = (StoryItem) obj;
                    dispatcher.updateMeeTimeTeamReadStatusAndDurationInternal(story);
                }
                break;
            case 2015:
                LogUtils.info(TAG, "sendReminderStoryNotification");
                // The reminder helper receives the dispatcher itself, so it runs against the same
                // state on this looper.
                StoryReminderUtils.sendReminderStoryNotification(dispatcher);
                break;
            default:
                handleStoryListMessageExEx(message);
                break;
        }
    }

    /**
     * Last stage; only codes 2016, 2017 and 2018 are handled, and any remaining code is logged as
     * an error and otherwise dropped.
     */
    private void handleStoryListMessageExEx(@NonNull Message message) {
        Object obj = message.obj;
        switch (message.what) {
            case 2018:
                LogUtils.info(TAG, "sendReminderMomentNotification");
                StoryReminderUtils.sendReminderMomentNotification();
                break;
            case 2016:
                dispatcher.onBlackListDbChange();
                break;
            case 2017:
                if (obj instanceof SystemNoticeBlackListEntity) {
                    SystemNoticeBlackListEntity entity = (SystemNoticeBlackListEntity) obj;
                    // Block events go to the static DispatcherHelper rather than to this handler's
                    // dispatcher.
                    DispatcherHelper.handleContactBlockEvent(entity);
                }
                break;
            default:
                LogUtils.error(TAG, "Invalid handler message");
                break;
        }
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // Every code is dropped while the dispatcher is uninitialized, including init code 2001,
        // so senders cannot expect early messages to be replayed later.
        if (!dispatcher.mIsInitialized) {
            return;
        }

        Object obj = message.obj;
        switch (message.what) {
            case 1007:
                if (obj instanceof StoryPublishEntity) {
                    StoryPublishEntity entity = (StoryPublishEntity) obj;
                    dispatcher.onReceivePublishEvent(entity);
                }
                break;
            case 2008:
                if (obj instanceof StoryItem) {
                    dispatcher.updateDownloadedStoryInternal((StoryItem) obj);
                }
                break;
            case 1010:
                if (obj instanceof StoryDeleteEntity) {
                    // Delete and archive events arriving through this handler pass false as the
                    // dispatcher's second argument.
                    dispatcher.onReceiveDeleteEvent((StoryDeleteEntity) obj, false);
                }
                break;
            case 1025:
                if (obj instanceof StoryMakePrivateEntity) {
                    dispatcher.onReceiveArchiveEvent((StoryMakePrivateEntity) obj, false);
                }
                break;
            case 1026:
                if (obj instanceof ContactsDeleteEntity) {
                    dispatcher.onReceiveContactDeleteEvent((ContactsDeleteEntity) obj);
                }
                break;
            case 2009:
                // Marks publishing stories as failed directly through the database manager,
                // without going through the dispatcher.
                StoryDbManager.getInstance().updatePublishingStoriesAsFailed();
                break;
            case 2010:
                dispatcher.resetDispatcher();
                break;
            default:
                handleStoryListMessage(message);
                break;
        }
    }
}
