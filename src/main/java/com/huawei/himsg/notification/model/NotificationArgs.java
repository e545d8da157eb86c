/*
 * Plain settable holder for what BaseNotification needs to build and route a notification. That
 * covers the channel id, small icon resource, large icon, title, text, content PendingIntent,
 * auto-cancel flag and notification id. It also stores progress, message, thread, user and type
 * fields, which BaseNotification never reads. Unset fields keep Java defaults, so an unset
 * notification id is 0 and an unset channel id is null.
 */
package com.huawei.himsg.notification.model;

import android.app.PendingIntent;
import android.graphics.Bitmap;

public class NotificationArgs {
    /**
     * BaseNotification's constructor reads this once to bind the builder's channel. Each show call
     * reads it again to choose the dispatch path and to use as the post tag.
     */
    private String mChannelId;
    private int mSmallIconRes;
    private Bitmap mLargeIcon;
    private String mContentTitle;
    private String mContentText;
    private boolean mAutoCancel;
    /**
     * BaseNotification skips NotificationHelper registration when this is -1000, except in
     * showNewStoryNotification.
     */
    private int mNotificationId;
    private PendingIntent mContentPendingIntent;
    /**
     * Stored only, with no range check against mMaxProgress, so a progress above the maximum is
     * accepted.
     */
    private int mProgress;
    private int mMaxProgress;
    /**
     * The explicit false matches the Java default. It is changed through setIsNotify.
     */
    private boolean isNotify = false;
    private int messageType;
    private long messageId;

    private long threadId;

    private String userName;

    private int type;

    public String getChannelId() {
        return mChannelId;
    }

    public PendingIntent getContentIntent() {
        return mContentPendingIntent;
    }

    /**
     * Returns the stored String as a CharSequence. BaseNotification uses it for both the content
     * text and the big-text style.
     */
    public CharSequence getContentText() {
        return mContentText;
    }

    public String getContentTitle() {
        return mContentTitle;
    }

    public Bitmap getLargeIcon() {
        return mLargeIcon;
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public long getMessageId() {
        return messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getNotificationId() {
        return mNotificationId;
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Returns the resource id stored by setSmallIconRes, or 0 if it was never set.
     */
    public int getSmallIcon() {
        return mSmallIconRes;
    }

    public long getThreadId() {
        return threadId;
    }

    public int getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isAutoCancel() {
        return mAutoCancel;
    }

    public boolean isNotify() {
        return isNotify;
    }

    public void setAutoCancel(boolean autoCancel) {
        mAutoCancel = autoCancel;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setContentPendingIntent(PendingIntent pendingIntent) {
        mContentPendingIntent = pendingIntent;
    }

    public void setContentText(String contentText) {
        mContentText = contentText;
    }

    public void setContentTitle(String contentTitle) {
        mContentTitle = contentTitle;
    }

    public void setIsNotify(boolean notify) {
        this.isNotify = notify;
    }

    public void setLargeIcon(Bitmap largeIcon) {
        mLargeIcon = largeIcon;
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * Any int is accepted. The same id posted again under the same channel tag replaces the
     * earlier notification.
     */
    public void setNotificationId(int notificationId) {
        mNotificationId = notificationId;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public void setSmallIconRes(int smallIconRes) {
        mSmallIconRes = smallIconRes;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
