/*
 * Builds Android notifications from a NotificationArgs holder and posts them through one of
 * several paths. The constructor binds one NotificationCompat.Builder to the args' channel id.
 * buildNotification then copies the icons, title, text, content intent and auto-cancel flag onto
 * that same builder, so actions added earlier with addAction stay on it. The show methods pick
 * their path when called. For the new-message channel literal, the built notification goes to
 * MsgNotificationManager and, unless its id is -1000, is registered with NotificationHelper. The
 * other paths post directly through NotificationManagerCompat, tagged with the channel id.
 */
package com.huawei.himsg.notification.model;

import android.app.Notification;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.huawei.himsg.notification.MsgNotificationManager;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.meetime.util.NotificationHelper;

import java.util.Objects;

public class BaseNotification {
    /**
     * These type codes go to MsgNotificationManager.sendNotification. The no-argument
     * showNotification always passes NOTIFY_TYPE_NEW_MSG, while showNotification(int) forwards
     * whatever value the caller gives.
     */
    public static final int NOTIFY_TYPE_NEW_MSG = 0;

    public static final int NOTIFY_TYPE_REMINDER = 1;

    public static final int NOTIFY_TYPE_RETRY = 2;

    public static final int NOTIFY_TYPE_APPLY = 3;

    public static final int NOTIFY_TYPE_REPLY = 4;

    public static final int NOTIFY_TYPE_CALLING_VOICE = 5;

    public static final int NOTIFY_TYPE_CALLING_VIDEO = 6;


    protected Context mContext;
    protected NotificationCompat.Builder mBuilder;
    protected NotificationArgs mArgs;

    /**
     * A null context throws NullPointerException through requireNonNull. Args is not checked, but
     * reading its channel id below fails the same way when it is null. The builder's channel is
     * fixed here, so changing the args' channel id later changes only which show path is taken,
     * not the builder's channel.
     */
    public BaseNotification(@NonNull Context context, @NonNull NotificationArgs args) {
        Objects.requireNonNull(context);
        mContext = context;
        mArgs = args;
        mBuilder = new NotificationCompat.Builder(context, args.getChannelId());
    }

    public static BaseNotification newInstance(@NonNull Context context, NotificationArgs args) {
        return new BaseNotification(context, args);
    }

    public void addAction(NotificationCompat.Action action) {
        mBuilder.addAction(action);
    }

    /**
     * 构造Notification
     *
     * @return NotificationCompat.Builder
     */
    public NotificationCompat.Builder buildNotification() {
        // Each call applies every setter again to the shared builder, so repeated calls give the
        // same result, and actions already added are kept without being duplicated.
        return mBuilder.setSmallIcon(mArgs.getSmallIcon())
                .setLargeIcon(mArgs.getLargeIcon())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(getArgs().getContentText()))
                .setContentTitle(getArgs().getContentTitle())
                .setContentText(getArgs().getContentText())
                .setContentIntent(mArgs.getContentIntent())
                .setAutoCancel(mArgs.isAutoCancel())
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setCategory(Notification.CATEGORY_MESSAGE);
    }

    public NotificationCompat.Builder buildP2pNotification() {
        // Every notification built here joins the same fixed group key and is never marked as the
        // group summary.
        return buildNotification().setGroupSummary(false).setGroup("group");
    }

    public NotificationArgs getArgs() {
        return mArgs;
    }

    public NotificationCompat.Builder getBuilder() {
        return mBuilder;
    }

    /**
     * 显示Notification
     */
    public void showNotification() {
        // The literal is compared against the args' id, so a null channel id safely takes the else
        // branch.
        if ("com.huawei.himessage.newmsg".equals(mArgs.getChannelId())) {
            Notification notification = buildNotification().build();

            MsgNotificationManager.getInstance().sendNotification(mArgs.getNotificationId(),
                    notification, NOTIFY_TYPE_NEW_MSG);
            // A notification with id -1000 is still sent, but it is not registered with
            // NotificationHelper.
            if (mArgs.getNotificationId() != -1000) {
                NotificationHelper.addNotification(mArgs.getChannelId(), mArgs.getNotificationId());
            }

        } else {
            Notification notification = buildP2pNotification().build();
            // The channel id is used as the tag, so a later post with the same channel id and
            // notification id replaces this one. In this method the wake lock is released only on
            // this branch.
            NotificationManagerCompat.from(mContext).
                    notify(mArgs.getChannelId(), mArgs.getNotificationId(), notification);
            CaasKitMsgDispatcher.releaseWakeLock();
        }
    }

    public void showNotification(int notifyType) {
        // Any other channel posts nothing in this method, but the wake lock below is still
        // released.
        if ("com.huawei.himessage.newmsg".equals(mArgs.getChannelId())) {
            Notification notification = buildNotification().build();
            MsgNotificationManager.getInstance().sendNotification(mArgs.getNotificationId(),
                    notification, notifyType);

            if (mArgs.getNotificationId() != -1000) {
                NotificationHelper.addNotification(mArgs.getChannelId(), mArgs.getNotificationId());
            }
        }
        CaasKitMsgDispatcher.releaseWakeLock();
    }

    public void showNewStoryNotification() {
        Notification notification = buildNotification().build();
        NotificationManagerCompat.from(mContext).
                notify(mArgs.getChannelId(), mArgs.getNotificationId(), notification);
        // Here registration has no -1000 check, and no wake lock is released.
        NotificationHelper.addNotification(mArgs.getChannelId(), mArgs.getNotificationId());
    }

    public void showRegisterNotification() {
        // buildNotification has already set the same big-text style, and this setStyle replaces it
        // with an equal one.
        Notification notification = buildNotification().setStyle(new NotificationCompat.
                BigTextStyle().bigText(mArgs.getContentText())).build();

        NotificationManagerCompat.from(mContext).
                notify(mArgs.getChannelId(), mArgs.getNotificationId(), notification);
        if (mArgs.getNotificationId() != -1000) {
            NotificationHelper.addNotification(mArgs.getChannelId(), mArgs.getNotificationId());
        }
    }
}
