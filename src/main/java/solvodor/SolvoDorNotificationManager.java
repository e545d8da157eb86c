/*
 * Keeps one process-wide instance that posts a single fixed-id notification opening a chat with a
 * stored peer account, using that official account's round avatar as the large icon. The
 * constructor decrypts the peer id from shared preferences, then looks up the account and loads
 * its avatar with Glide on a background executor. Because the request and the avatar finish in
 * either order, the builder, avatar, hasAvatar and avatarUnavailable fields decide which side
 * posts: a request posts only once the avatar is ready or known to be missing, and otherwise the
 * image callback posts. cancelNotification removes the notification.
 */
package solvodor;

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

public class SolvoDorNotificationManager {

    private static final String TAG = "SolvoDorNotificationManager";

    /**
     * Every post and the cancel use this one id, so each post replaces the previous notification.
     */
    private static final int SMC_NOTIFY_ID = -1020;

    /**
     * Volatile, so threads calling getInstance see the fully built object.
     */
    public static volatile SolvoDorNotificationManager instance;

    /**
     * Decrypted once in the constructor; later preference changes are not seen by this instance.
     */
    public String peerAccountId;

    public NotificationCompat.Builder builder;

    public NotificationManagerCompat notificationManager;

    /**
     * True when showApplySuccessNotification posted with an avatar; the avatar callbacks then skip
     * posting.
     */
    public boolean hasAvatar;

    public Bitmap avatar;

    /**
     * Written from the background lookup or the image callback and read on the caller's thread.
     */
    private volatile boolean avatarUnavailable;

    public SolvoDorNotificationManager() {
        notificationManager = NotificationManagerCompat.from(AppHolder.getInstance().getContext());
        peerAccountId = Encryptor.decrypt(SharedPreferencesUtils.getString(AppHolder.getInstance().getContext(), "smc_peer_account_id"));
        // The lookup runs off the calling thread, so the avatar may arrive before or after the
        // first request.
        MsgThreadExecutor.getInstance().execute(this::loadOfficialAccount);
    }

    /**
     * The method is already synchronized, so the inner check under the class lock repeats the same
     * guard.
     */
    public static synchronized SolvoDorNotificationManager getInstance() {
        if (instance == null) {
            synchronized (SolvoDorNotificationManager.class) {
                if (instance == null) {
                    instance = new SolvoDorNotificationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Rebuilds the builder on each call, so the avatar callbacks always update the latest one.
     * Example: if this runs before the avatar is loaded, nothing is posted; when Glide delivers
     * the bitmap, onResourceReady finds builder set and hasAvatar false and posts with the icon.
     */
    public void showApplySuccessNotification() {
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return;
        }
        if (notificationManager == null) {
            return;
        }
        LogUtils.info(TAG, "solvoDorApply success notification");
        builder = new NotificationCompat.Builder(context, "com.huawei.himessage.moment.reminder");
        builder.setContentTitle(context.getString(R.string.im_message_smc_satellite_message));
        builder.setContentText(context.getString(R.string.im_smc_crowd_apply_notify_text));
        builder.setSmallIcon(R.drawable.ic_msg_app_icon);
        // -1 is NotificationCompat.DEFAULT_ALL, which uses the default sound, vibration and
        // lights.
        builder.setDefaults(-1);
        Intent intent = new Intent();
        intent.setClassName(context, "com.huawei.message.chat.ui.MessageChatActivity");
        // NEW_TASK is needed to start an activity from a context that is not an activity;
        // CLEAR_TOP brings back an existing chat activity in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("account_id", peerAccountId);
        intent.putExtra("thread_type", 40);
        OfficialAccountDbManager.OfficialMeeTimeIdentity identity = OfficialAccountDbManager.OfficialMeeTimeIdentity.TYPE_MEETIME_SMC_ASSISTANTS;
        intent.putExtra("account_type", identity.getValue());
        intent.putExtra("official_account_identity", identity.getValue());
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one pending intent
        // with refreshed extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        Bitmap currentAvatar = this.avatar;
        // The notification is posted here if the avatar is ready or known to be unavailable.
        // Otherwise hasAvatar=false leaves posting to the avatar callback.
        if (currentAvatar != null) {
            hasAvatar = true;
            builder.setLargeIcon(currentAvatar);
            notificationManager.notify(SMC_NOTIFY_ID, builder.build());
        } else {
            hasAvatar = false;
            if (avatarUnavailable) {
                notificationManager.notify(SMC_NOTIFY_ID, builder.build());
            }
        }
    }

    public final void onAccountLoaded(OfficialAccountData officialAccount) {
        loadAvatar(officialAccount);
    }

    public final void loadOfficialAccount() {
        // A one-element array lets the lambda record a hit, since captured locals must be
        // effectively final.
        boolean[] found = new boolean[1];
        OfficialAccountDbManager.queryOfficialAccountById(peerAccountId).ifPresent(accountData -> {
            found[0] = true;
            onAccountLoaded(accountData);
        });
        // Without an account no avatar will come, so a waiting notification is released without
        // one.
        if (!found[0]) {
            onAvatarUnavailable();
        }
    }

    public void cancelNotification() {
        if (notificationManager == null) {
            return;
        }
        // The builder and avatar are kept, so a later request can post again at once.
        notificationManager.cancel(SMC_NOTIFY_ID);
    }

    public final void loadAvatar(OfficialAccountData officialAccount) {
        String avatarUrl = officialAccount.getUrl();
        // With an empty URL nothing is loaded, so the notification is posted without a large icon.
        if (!TextUtils.isEmpty(avatarUrl)) {
            // Centre-crop followed by circle-crop gives a round bitmap.
            Glide.with(AppHolder.getInstance().getContext()).asBitmap().load(avatarUrl).dontAnimate()
                    .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop())).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            LogUtils.info(TAG, "get smc avatar success ");
                            // The avatar is kept for a later request; posting here runs only if
                            // the notification was already requested.
                            avatar = resource;
                            if (builder == null || notificationManager == null) {
                                return;
                            }
                            builder.setLargeIcon(avatar);
                            // post now only if the notification was not already shown with an avatar
                            if (!hasAvatar) {
                                notificationManager.notify(SMC_NOTIFY_ID, builder.build());
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A failed load releases a waiting notification without an icon.
                            onAvatarUnavailable();
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // Only logs; the avatar field keeps its bitmap.
                            LogUtils.info(TAG, "onLoadCleared isPaused:" + Glide.with(AppHolder.getInstance().getContext()).isPaused());
                        }
                    });
        } else {
            onAvatarUnavailable();
        }
    }

    /**
     * Records the missing avatar for later requests and posts now only if a notification was
     * requested and not yet shown with an avatar.
     */
    private void onAvatarUnavailable() {
        avatarUnavailable = true;
        NotificationCompat.Builder currentBuilder = builder;
        if (currentBuilder != null && notificationManager != null && !hasAvatar) {
            notificationManager.notify(SMC_NOTIFY_ID, currentBuilder.build());
        }
    }
}
