/*
 * Builds and posts a message notification for one contact entry as the owner user.
 * updateHiContactNotification first creates a public builder that holds only the app title and a
 * bare view intent. It then creates a private builder carrying the entry's nick name, text, and
 * click and delete broadcasts to NotificationBroadcastReceiver, with the public one attached as
 * its lock-screen version. It adds a large icon, an importance extra and light flags, then hands
 * the built Notification to HiContactNotificationManage, which posts it on a thread pool through
 * notifyAsUser under TAG and the entry's notification id.
 */
package com.huawei.hicontacts.utils;


import com.huawei.contacts.dialpadfeature.dialpad.util.AsyncTaskExecutors;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.UserHandle;

import androidx.annotation.NonNull;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.HiContactObserverUtils;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.contacts.NotificationBroadcastReceiver;
import com.huawei.hicontacts.meetime.newjoind.NewContactsRepository;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.api.app.NotificationApi;
import com.huawei.meetime.vendor.api.app.NotificationManagerApi;
import com.huawei.meetime.vendor.api.content.ContextApi;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.api.os.UserHandleApi;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Optional;

public class HiContactNotifier {
    public static final String TAG = "HiContactNotifier";
    private static final String CHANNEL_NEW_MSG = "com.huawei.himessage.newmsg";
    /**
     * Set to the string "true" in the private notification's extras before it is built.
     */
    private static final String EXTRA_IMPORTANT_FLAG = "hw_important_flag";
    private Context mContext;

    public HiContactNotifier(Context context) {
        mContext = context;
    }

    /**
     * Adds the show-lights flag and default lights on top of whatever flags the builder produced;
     * a null vibrate field becomes an empty array instead of staying null.
     */
    private void configureLedOnNotification(Notification notification) {
        notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        if (notification.vibrate == null) {
            notification.vibrate = new long[0];
        }
    }

    /**
     * The builder is created with the passed user context, while the pending intent, icon and
     * title come from mContext. No entry data goes in, so this version reveals nothing about the
     * message when shown in place of the private one.
     */
    private Notification.Builder createPublicNotification(Context context) {
        Notification.Builder safeNotificationBuilder = new Notification.Builder(context, CHANNEL_NEW_MSG);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Request code 0, and the ACTION_VIEW intent carries no data or component.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);
        safeNotificationBuilder.setSmallIcon(CommonUtilMethods.getBitampIcon(mContext, UiUtils.getNotificationRes()).orElse(null))
                .setShowWhen(true)
                .setAutoCancel(true)
                .setContentTitle(mContext.getText(R.string.hicall_contacts))
                .setContentIntent(pendingIntent);
        return safeNotificationBuilder;
    }

    private Notification.Builder createSafeNotification(Notification.Builder publicNotificationBuilder,
                                          HiContactObserverUtils.NotificationEntry entry, String ticker) {
        Log.info(TAG, "createSafeNotification");
        Notification.Builder safeNotificationBuilder = new Notification.Builder(mContext, CHANNEL_NEW_MSG);
        NotificationApi.create().setAppName(safeNotificationBuilder, mContext.getString(R.string.launch_name));
        Intent intent = new Intent();
        intent.setClass(mContext, NotificationBroadcastReceiver.class);
        intent.setAction("com.huawei.action.MSG.SHOW_NOTIFICATION_CLICKED");
        IntentExApi.create().addHwFlags(intent, IntentExApi.create().getFlagHwIntentToStringSafely());
        intent.putExtra("message_body", entry.getBody());
        intent.putExtra("message_nick_name", entry.getNickName());
        intent.putExtra("notification_index", entry.getNotificationId());
        intent.putExtra("applyId", entry.getApplyId());

        Intent intentCancel = new Intent();
        intentCancel.setClass(mContext, NotificationBroadcastReceiver.class);
        intentCancel.setAction("com.huawei.action.MSG.SHOW_NOTIFICATION_CANCELLED");
        IntentExApi.create().addHwFlags(intentCancel, IntentExApi.create().getFlagHwIntentToStringSafely());
        intentCancel.putExtra("applyId", entry.getApplyId());
        intentCancel.putExtra("notification_index", entry.getNotificationId());
        // Both pending intents use the notification id as request code, but their actions differ,
        // so they remain distinct. FLAG_UPDATE_CURRENT makes a repeat for the same id overwrite
        // the extras of the earlier pending intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, entry.getNotificationId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(mContext, entry.getNotificationId(), intentCancel,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The public builder is built inside this chain, so later changes to it do not reach the
        // attached public version.
        safeNotificationBuilder.setTicker(mContext.getString(R.string.launch_name))
                .setSmallIcon(CommonUtilMethods.getBitampIcon(mContext, R.drawable.contacts_msg_icon).orElse(null))
                .setShowWhen(true)
                .setAutoCancel(true)
                .setContentTitle(entry.getNickName())
                .setContentText(ticker)
                .setStyle(new Notification.BigTextStyle().bigText(ticker))
                .setContentIntent(pendingIntent)
                .setDeleteIntent(pendingIntentCancel)
                .setPublicVersion(publicNotificationBuilder.build())
                .setCategory("msg");
        return safeNotificationBuilder;
    }

    /**
     * The result is used only as the context of the public builder; everything else in this class
     * keeps using mContext.
     */
    private Context getContextForUser(UserHandle user) {
        try {
            return ContextApi.create().createPackageContextAsUser(
                    mContext, mContext.getPackageName(), 0 /* flags */, user);
        } catch (PackageManager.NameNotFoundException e) {
            // Default to mContext, not finding the package system is running as will suffice.
            return mContext;
        }
    }

    private void sendHiContactNotification(int notificationId, Notification notification, UserHandle user) {
        // A null notification or user means no task is started and nothing is posted.
        if (notification == null || user == null) {
            return;
        }
        Log.info(TAG, "sendHiContactNotification");
        // Posting runs off the caller's thread, and the task keeps mContext only through a weak
        // reference.
        new HiContactNotificationManage(
                mContext, notificationId, notification, user).executeOnExecutor(AsyncTaskExecutors.THREAD_POOL_EXECUTOR);
    }

    public void updateHiContactNotification(HiContactObserverUtils.NotificationEntry notifyEntry, String contentText) {
        if (notifyEntry == null) {
            return;
        }
        // Every notification built here targets the owner user, whichever user triggers the call.
        UserHandle user = UserHandleApi.create().owner();
        // Construct the Notifications associated with an account.
        // There will be 2 notifications constructed. In the case that the user allows them to be shown in
        // the lock-screen both a public and private notification will be shown in order that the user can
        // decide which one to use.
        // Work out the A notification that uses only public information.
        Context userContext = getContextForUser(user);
        Notification.Builder publicBuilder = createPublicNotification(userContext);
        Notification.Builder safeBuilder = createSafeNotification(publicBuilder, notifyEntry, contentText);
        // Get the largeIcon and insert it into Notification.Builder
        Bitmap photo = notifyEntry.getPhotoBitmap();
        if (photo != null) {
            // The photo is copied to an immutable ARGB_8888 bitmap before shaping, so the entry's
            // own bitmap is not handed on; the shaped result is set only when it is non-null.
            photo = photo.copy(Bitmap.Config.ARGB_8888, false);
            Bitmap roundedPhoto = ContactPhotoManager.getPhotoDependOnShape(photo).get();
            if (roundedPhoto != null) {
                safeBuilder.setLargeIcon(roundedPhoto);
            }
        } else {
            // Without a photo, a circular default avatar is drawn from the nick name and an
            // identifier looked up by account id. It is square, with both sides equal to the
            // contact_photo_size dimension.
            ContactPhotoManager.DefaultImageRequest request = new ContactPhotoManager.DefaultImageRequest(notifyEntry.getNickName(),
                    NewContactsRepository.getIdentifierByAccountId(notifyEntry.getAccountId()), true /* circularPhotoDesired */);
            int photoSize = (int) mContext.getResources().getDimension(R.dimen.contact_photo_size);
            Bitmap largeIcon = ContactPhotoManager.getDefaultAvatarBitmapForContact(mContext.getResources(),
                    request, photoSize, photoSize);
            safeBuilder.setLargeIcon(largeIcon);
        }
        // Written into the builder's extras before build, so the built notification carries it.
        safeBuilder.getExtras().putString(EXTRA_IMPORTANT_FLAG, "true");
        final Notification notification = safeBuilder.build();
        // Lights are applied after build because configureLedOnNotification edits the
        // Notification's own fields rather than the builder.
        configureLedOnNotification(notification);
        sendHiContactNotification(notifyEntry.getNotificationId(), notification, user);
    }

    /**
     * Posts one prepared notification in the background. If the weakly held context has been
     * collected by the time doInBackground runs, nothing is posted.
     */
    public static class HiContactNotificationManage extends AsyncTask<Void, Void, Void> {
        private int mCurNotificationIndex;
        private Notification mNotification;
        private UserHandle mUserHandle;
        private WeakReference<Context> mWeakRef;

        public HiContactNotificationManage(Context context, int curNotificationIndex, Notification notification,
                                           UserHandle userHandle) {
            mWeakRef = new WeakReference<Context>(context);
            mNotification = notification;
            mUserHandle = userHandle;
            mCurNotificationIndex = curNotificationIndex;
        }
        @Override
        public Void doInBackground(Void... params) {
            Context context = Optional.ofNullable(mWeakRef).map(Reference::get).orElse(null);
            if (context != null) {
                queryDataAndUpdateMessageNotificationIds(context);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // do nothing
        }

        private void queryDataAndUpdateMessageNotificationIds(Context context) {
            sendMessageNotification(context);
        }

        private void sendMessageNotification(@NonNull Context context) {
            // Clearing the calling identity makes notifyAsUser run as this process; the finally
            // block restores it even when posting throws.
            long tokenTime = Binder.clearCallingIdentity();
            try {
                Object systemService = context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (systemService instanceof NotificationManager && mUserHandle != null) {
                    try {
                        // A later call with the same TAG and id replaces the notification posted
                        // here, so each entry id keeps one notification.
                        NotificationManagerApi.create().notifyAsUser((NotificationManager) systemService,
                                TAG, mCurNotificationIndex, mNotification, mUserHandle);
                    } catch (SecurityException ex) {
                        Log.warn(TAG, "HiContactNotificationManage SecurityException");
                    }
                }
            } finally {
                Binder.restoreCallingIdentity(tokenTime);
            }
        }
    }
}
