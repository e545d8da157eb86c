/*
 * Runs story publishing in a started, unbound Android service that puts itself in the foreground
 * while a publish is in flight. Each start command reads a StoryPublishData extra, builds a
 * PublishStoryPresenter and a PublishStoryResponseCallBack, and passes both to the presenter,
 * which hands the work to the model. The callback posts progress and results as PublishStoryEvent
 * on the default EventBus. When a publish completes, the callback calls back into the service to
 * drop its weak references and lower a counter of active publishes. The service stops only when
 * that counter reaches zero, so overlapping publishes keep it alive until the last one ends.
 */
package com.huawei.story.publish.logic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.story.model.PublishStoryEntity;
import com.huawei.caas.messages.aidl.story.model.StoryIdEntity;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.model.story.StoryPublishData;
import com.huawei.himsg.model.story.StoryPublishStatus;
import com.huawei.himsg.story.event.PublishStoryEvent;
import com.huawei.himsg.story.util.OldStoryCleanUpUtils;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.story.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * PublishService for publishing story in background.
 *
 */
public class PublishService extends Service {
    /**
     * onFailure reports this failure code as FAILED_MAX_LIMIT instead of the generic FAILED
     * status.
     */
    private static final int ERROR_CODE_MAX_LIMIT = 20603;
    private static final String TAG = PublishService.class.getSimpleName();
    private static final String CHANNEL_ID = "publish_channel_id";
    private static final String PUBLISH_SERVICE_CHANNEL = "Publish Service Channel";
    /**
     * Every startForeground call uses this one id, so a later start replaces the same notification
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID = 99;

    /**
     * These weak references hold only the presenter and callback of the latest start command,
     * because each new start overwrites them.
     */
    private WeakReference<PublishStoryPresenter> mStoryPresenter;
    private WeakReference<PublishStoryResponseCallBack> mPublishStoryResponseCallBack;
    private WeakReference<Context> mContextRef;
    /**
     * Counts publishes handed to the presenter that have not yet completed. It goes up just before
     * each publish and down once per completion in clearReferenceAndStopSelf.
     */
    private final AtomicInteger mActivePublishes = new AtomicInteger();

    /**
     * The nested callback uses this entry point, since it only holds a weak reference to the
     * service.
     */
    public static void releaseAndStopService(PublishService publishService) {
        publishService.clearReferenceAndStopSelf();
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Clears the held references and stops the service only when no other publish is still active.
     * Example: two starts raise the counter to 2. The first completion lowers it to 1 and the
     * service keeps running; the second lowers it to 0 and stopSelf is called.
     */
    private void clearReferenceAndStopSelf() {
        if (mStoryPresenter != null) {
            mStoryPresenter.clear();
        }
        if (mContextRef != null) {
            mContextRef.clear();
        }
        if (mPublishStoryResponseCallBack != null) {
            mPublishStoryResponseCallBack.clear();
        }
        if (mActivePublishes.decrementAndGet() <= 0) {
            stopSelf();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven only through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.info(TAG, "onCreate");
        mContextRef = new WeakReference<>(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
    }

    /**
     * Runs on every start, and registering a channel id that already exists does not create a
     * second channel. Low importance keeps the progress notification silent.
     */
    private void createNotificationChannel() {
        NotificationChannel channel =
                new NotificationChannel(CHANNEL_ID, PUBLISH_SERVICE_CHANNEL,
                        NotificationManager.IMPORTANCE_LOW);
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    private Notification getPublishNotification(String content) {
        Intent intent = StoryUtils.getStoryTabIntent(this);
        // Tapping the notification opens the story tab.
        PendingIntent publishPendingIntent =
                PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(content)
                .setSmallIcon(R.drawable.ic_msg_app_icon)
                .setContentIntent(publishPendingIntent)
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.info(TAG, "onStartCommand");
        // A null intent leaves nothing to publish, so the service stops and asks not to be
        // restarted.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        super.onStartCommand(intent, flags, startId);
        PublishStoryPresenter presenter = new PublishStoryPresenter();
        mStoryPresenter = new WeakReference<>(presenter);
        // The channel has to exist before the foreground notification built next is shown.
        createNotificationChannel();
        Notification notification = getPublishNotification(getString(R.string.st_publish_in_progress));
        IntentHelper.getParcelableExtra(intent, "publish_data")
                .ifPresent(data -> {
                    // Only a StoryPublishData extra starts a publish. A missing or differently
                    // typed extra creates no callback and leaves the counter unchanged.
                    if (data instanceof StoryPublishData) {
                        startForeground(NOTIFICATION_ID, notification);
                        StoryPublishData publishData = (StoryPublishData) data;
                        IntentHelper.getExtras(intent);
                        PublishStoryResponseCallBack callBack =
                                new PublishStoryResponseCallBack(PublishService.this,
                                        publishData.getTempTopicId());
                        mPublishStoryResponseCallBack = new WeakReference<>(callBack);

                        // The retry flag goes to the callback, which copies it into every posted
                        // event, and also to the presenter for the publish call.
                        boolean isRetry = IntentHelper.getBooleanExtra(intent,
                                "is_retry", false);
                        callBack.isRetry(isRetry);
                        // The count is raised before the publish call because the presenter can
                        // report failure synchronously and decrement before returning.
                        mActivePublishes.incrementAndGet();
                        presenter.publishStory(publishData, callBack, isRetry);
                    }
                });
        return START_NOT_STICKY;
    }

    /**
     * Receives the outcome of one publish. The model must set the entity, the send-to-cloud flag
     * and the creation time before the request is made, and the service must set the retry flag.
     */
    public static class PublishStoryResponseCallBack extends MsgRequestCallback<StoryIdEntity> {
        private static final Long DEFAULT_CREATION_TIME = 0L;
        private boolean isSendToCloud;
        private String mTempTopicId;
        /**
         * Starts at 0. The model sets it to the local publish time, and a success replaces it with
         * the creation time the server reports.
         */
        private long creationTime = DEFAULT_CREATION_TIME;
        private PublishStoryEntity publishStoryEntity;
        /**
         * Held weakly and cleared after the first release, so later calls do nothing.
         */
        WeakReference<PublishService> mPublishServiceRef;

        private boolean isRetry;

        public PublishStoryResponseCallBack(PublishService publishService, String tempTopicId) {
            mPublishServiceRef = new WeakReference<>(publishService);
            mTempTopicId = tempTopicId;
        }

        /**
         * The first call releases the service and clears the reference, and any later call finds
         * no referent. Success, failure and onSuccess-to-onFailure paths all reach here, yet one
         * callback lowers the active-publish counter at most once.
         */
        private void clearReference() {
            if (mPublishServiceRef != null) {
                PublishService publishService = mPublishServiceRef.get();
                if (publishService != null) {
                    releaseAndStopService(publishService);
                    mPublishServiceRef.clear();
                }
            }
        }

        /**
         * Each status is posted with the temp topic id, creation time and entity, so listeners can
         * match it to the local draft. Only SUCCESS also cleans old publish data and releases the
         * service here; failures are released in onFailure.
         */
        private void updateResponse(StoryPublishStatus status, String storyTopicId) {
            PublishStoryEvent publishStoryEvent =
                    new PublishStoryEvent(status, storyTopicId, getTempTopicId(),
                            getCreationTime(), getPublishStoryEntity());
            publishStoryEvent.setRetry(this.isRetry);
            EventBus.getDefault().post(publishStoryEvent);

            if (status == StoryPublishStatus.SUCCESS) {
                OldStoryCleanUpUtils.cleanupOldPublishData(getPublishStoryEntity());
                clearReference();
            }
        }

        public long getCreationTime() {
            return creationTime;
        }

        public PublishStoryEntity getPublishStoryEntity() {
            return publishStoryEntity;
        }

        public String getTempTopicId() {
            return mTempTopicId;
        }

        public void inPublishingState() {
            LogUtils.info(TAG, "inPublishingState");
            // PUBLISHING carries an empty topic id because none has been assigned yet, and it does
            // not release the service.
            updateResponse(StoryPublishStatus.PUBLISHING, "");
        }

        public void isRetry(boolean isRetry) {
            this.isRetry = isRetry;
        }

        @Override
        public void onFailure(int code, String msg) {
            LogUtils.info(TAG, "onFailure :" + code);
            // Example: code 20603 posts FAILED_MAX_LIMIT and any other code, such as 400, posts
            // FAILED. In both cases the service is released afterwards.
            if (code == ERROR_CODE_MAX_LIMIT) {
                updateResponse(StoryPublishStatus.FAILED_MAX_LIMIT, "");
            } else {
                updateResponse(StoryPublishStatus.FAILED, "");
            }
            clearReference();
        }

        @Override
        public void onSuccess(int code, @NonNull StoryIdEntity result) {
            LogUtils.info(TAG, "onSuccess :" + code);
            // If the network was unavailable at publish time, a success reply is treated as a
            // failure with the same code. No SUCCESS event is posted and old data is not cleaned.
            if (isSendToCloud) {
                setCreationTime(result.getCreateTime());
                updateResponse(StoryPublishStatus.SUCCESS, result.getTopicId());
            } else {
                onFailure(code, "");
            }
        }

        public void setCreationTime(long creationTime) {
            this.creationTime = creationTime;
        }

        public void setPublishStoryEntity(PublishStoryEntity publishStoryEntity) {
            this.publishStoryEntity = publishStoryEntity;
        }

        public void setSendToCloud(boolean sendToCloud) {
            isSendToCloud = sendToCloud;
        }

        public void setTempTopicId(String tempTopicId) {
            this.mTempTopicId = tempTopicId;
        }
    }
}
