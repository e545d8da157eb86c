/*
 * Singleton that shows one result notification under a fixed ID; tapping it opens the chat
 * activity for an official account. The account ID is read from shared preferences and decrypted
 * when the instance is built. The constructor also starts a background lookup of that account and
 * a Glide load of its avatar as a circular bitmap. buildNotification posts at once if the avatar
 * is loaded or known to be unavailable. Otherwise the avatar callbacks post the last built
 * notification when loading ends. removeSolvoDorNotification cancels it by the same ID.
 */
package com.huawei.meetime.hismc.message.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.util.Encryptor;
import com.huawei.meetime.util.SharedPreferencesUtils;

/**
 * 北斗群测结果通知管理类
 */
public class SolvoDorNotificationManager {
    private static final String TAG = "SolvoDorNotificationManager";
    /**
     * A fixed ID means each new result replaces the previous notification, and
     * removeSolvoDorNotification cancels it by the same ID.
     */
    private static final int NOTIFICATION_ID_CROWD_TEST = -1020;
    /**
     * setClassName(Context, String) resolves this activity name inside the app's own package.
     */
    private static final String MESSAGE_CHAT_ACTIVITY_CLASS = "com.huawei.message.chat.ui.MessageChatActivity";
    /**
     * volatile so that double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile SolvoDorNotificationManager sInstance;
    private NotificationManagerCompat mNotificationManager;
    /**
     * Holds the most recently built notification. The avatar callbacks reuse it, and they post
     * nothing while it is still null.
     */
    private NotificationCompat.Builder mNotification;
    private static final String CHANNEL_NEW_MOMENT_REMINDER = "com.huawei.himessage.moment.reminder";
    /**
     * Set to true only when the notification was posted with the avatar already attached; a
     * callback posts only while this is false.
     */
    private boolean isNotify;//是否弹出通知
    private Bitmap mAvatar;//公众号头像
    private String mSmcPeerAccountId;//公众号id
    /**
     * Written from the loading thread or the Glide callback and read by buildNotification, hence
     * volatile.
     */
    private volatile boolean isAvatarUnavailable;

    private SolvoDorNotificationManager() {
        mNotificationManager = NotificationManagerCompat.from(AppHolder.getInstance().getContext());
        // The account ID is read only here, so the single instance keeps the ID it found at first
        // use.
        String encryptAccountId = SharedPreferencesUtils.getString(AppHolder.getInstance().getContext(), "smc_peer_account_id");
        mSmcPeerAccountId = Encryptor.decrypt(encryptAccountId);
        // The database query runs on the message executor, so the avatar may arrive before or
        // after buildNotification is called.
        MsgThreadExecutor.getInstance().execute(() -> setSmcAvatar(OfficialAccountDbManager
                .queryOfficialAccountById(mSmcPeerAccountId).orElse(null)));
    }

    public static SolvoDorNotificationManager getInstance() {
        // Checked once without locking for speed, then again inside the lock so that two racing
        // threads create only one instance.
        if (sInstance == null) {
            synchronized (SolvoDorNotificationManager.class) {
                if (sInstance == null) {
                    sInstance = new SolvoDorNotificationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 发送北斗群测成功的通知
     */
    public void buildNotification() {
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return;
        }
        if (mNotificationManager == null) {
            return;
        }

        LogUtils.info(TAG, "solvoDorApply success notification");
        // A fresh builder replaces the previous one, and the avatar callbacks then work on this
        // one.
        mNotification = new NotificationCompat.Builder(context, CHANNEL_NEW_MOMENT_REMINDER);
        mNotification.setContentTitle(context.getString(R.string.im_message_smc_satellite_message));
        mNotification.setContentText(context.getString(R.string.im_smc_crowd_apply_notify_text));
        mNotification.setSmallIcon(R.drawable.ic_msg_app_icon);
        mNotification.setDefaults(Notification.DEFAULT_ALL);
        Intent intent = new Intent();
        intent.setClassName(context, MESSAGE_CHAT_ACTIVITY_CLASS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("account_id", mSmcPeerAccountId);
        intent.putExtra("thread_type", 40);
        intent.putExtra("account_type", OfficialAccountDbManager.OfficialMeeTimeIdentity.TYPE_MEETIME_SMC_ASSISTANTS.getValue());
        intent.putExtra("official_account_identity", OfficialAccountDbManager.OfficialMeeTimeIdentity.TYPE_MEETIME_SMC_ASSISTANTS.getValue());

        // Request code 0 and FLAG_UPDATE_CURRENT make repeat builds reuse one PendingIntent, with
        // its extras replaced by this intent's.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent intentDispatch = PendingIntent.getActivity(context, 0, intent, flag);
        mNotification.setContentIntent(intentDispatch);
        // The notification is dismissed when the user taps it.
        mNotification.setAutoCancel(true);
        // The notification is posted here if the avatar is already loaded or known to be unavailable;
        // otherwise isNotify stays false and the avatar callback posts it once the image arrives.
        if (mAvatar != null) {
            isNotify = true;
            mNotification.setLargeIcon(mAvatar);
            mNotificationManager.notify(NOTIFICATION_ID_CROWD_TEST, mNotification.build());
        } else {
            // Reset on every build, so a callback that arrives later can still post this new
            // notification.
            isNotify = false;
            if (isAvatarUnavailable) {
                mNotificationManager.notify(NOTIFICATION_ID_CROWD_TEST, mNotification.build());
            }
        }

    }

    private void setSmcAvatar(OfficialAccountData data) {
        // data is null when the account query returned an empty Optional.
        String url = data == null ? null : data.getUrl();
        // Without an account or avatar URL the notification is posted without a large icon.
        if (TextUtils.isEmpty(url)) {
            setAvatarUnavailable();
            return;
        }
        Glide.with(AppHolder.getInstance().getContext())
                .asBitmap()
                .load(url)
                .dontAnimate()
                .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                                                @Nullable Transition<? super Bitmap> transition) {
                        LogUtils.info(TAG, "get smc avatar success ");
                        // The avatar is kept for a later build; posting here runs only if a
                        // notification was already built.
                        mAvatar = resource;
                        if (mNotification != null && mNotificationManager != null) {
                            mNotification.setLargeIcon(mAvatar);
                            // Prevents a second post when buildNotification already posted with
                            // the avatar.
                            if (!isNotify) {
                                mNotificationManager.notify(NOTIFICATION_ID_CROWD_TEST, mNotification.build());
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // A failed load marks the avatar unavailable and posts any notification
                        // still waiting, without a large icon.
                        setAvatarUnavailable();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Only logs; mAvatar keeps the last bitmap it received.
                        LogUtils.info(TAG, "onLoadCleared isPaused:" + Glide.with(AppHolder.getInstance().getContext()).isPaused());
                    }
                });
    }

    private void setAvatarUnavailable() {
        isAvatarUnavailable = true;
        // A local copy means the null check and build() use the same builder even if
        // buildNotification replaces the field meanwhile.
        NotificationCompat.Builder notification = mNotification;
        if (notification != null && mNotificationManager != null && !isNotify) {
            mNotificationManager.notify(NOTIFICATION_ID_CROWD_TEST, notification.build());
        }
    }

    /**
     * 取消北斗群测成功的通知
     */
    public void removeSolvoDorNotification() {
        if (mNotificationManager == null) {
            return;
        }
        // Cancels by the same fixed ID used when posting, so whichever result notification is
        // showing is removed.
        mNotificationManager.cancel(NOTIFICATION_ID_CROWD_TEST);
    }


}
