package com.huawei.hicontacts;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.UserManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.user.model.NotifyPhoneNumberReq;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontacts.meetime.casskit.DeviceTypeEnum;
import com.huawei.hicontacts.meetime.newjoind.NewContactContract;
import com.huawei.hicontacts.stranger.model.ApplyConfigInfo;
import com.huawei.hicontacts.utils.HiContactBageEvent;
import com.huawei.hicontacts.utils.HiContactNotifier;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.user.avatar.AvatarLoader;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Static helpers that turn unread, unseen apply messages into contact notifications and track
 * which message ids were already notified in two preference files.
 */
public class HiContactObserverUtils {
    public static final String KEY_USER_ID = "userId";
    public static final String NEW_HICONTACT_REAL_SENT_NOTIFICATION = "new_hicontact_real_sent_notification";
    public static final String NEW_HICONTACT_TOTAL_SEND_NOTIFICATION = "new_hicontact_total_send_notification";
    public static final int NOTIFICATION_MESSAGE_REPLY_TYPE = 2;
    public static final int NOTIFICATION_MESSAGE_TYPE = 1;
    public static final int NOTIFICATION_REPLY_TYPE = 0;
    private static final Uri AUTHORITY_URI = Uri.parse("content://com.huawei.meetime");
    private static final String AUTHORITY = "com.huawei.meetime";
    private static final int DEFAULT_DEVICE_TYPE = DeviceTypeEnum.HANDSET.value();
    private static final String HICONTACT_METHOD_CHANGE_BADGE = "hicontact_change_badge";
    /**
     * Returned by getNotificationIdFromSp when an apply id has no stored notification id yet;
     * removeNotificationByApplyId also passes it to cancel when the key is absent.
     */
    private static final int INVALID_NOTIFICATION_INDEX = -1;
    private static final String KEY_NEW_HICONTACT_TOTAL_SEND_NOTIFICATION = "key_new_hicontact_total_send_notification";
    /**
     * Guards both preference files so read-modify-write of the sent-id set and the per-apply id
     * map do not interleave across threads.
     */
    private static final Object NOTIFICATION_ID_LOCK = new Object();
    private static final String REFRESH_CONTACT_BADGE_NUMBER_KEY = "contact_badge_number";
    private static final String TAG = "HiContactObserverUtils";

    private HiContactObserverUtils() {

    }

    /**
     * Runs on the contacts thread pool after the avatar path resolves, so file decoding stays off
     * the caller's thread.
     */
    public static final class LoadPhotoRunnable implements Runnable {
        private Context mContext;

        private NotificationEntry mNotificationEntity;

        public LoadPhotoRunnable(Context context, NotificationEntry entity) {
            mContext = context;
            mNotificationEntity = entity;
        }

        /**
         * Load photo from file path.
         *
         */
        @Override
        public void run() {
            // Either field may be null because the constructor does not check its arguments.
            if (mContext == null || mNotificationEntity == null) {
                return;
            }

            FileInputStream inputStream = null;
            try {
                String photoPath = mNotificationEntity.getPhotoPath();
                // An empty path leaves the stream null; decodeStream then yields no bitmap, and
                // the notification is still built without a photo.
                inputStream = TextUtils.isEmpty(photoPath) ? null : new FileInputStream(photoPath);
                mNotificationEntity.setPhotoBitmap(BitmapFactory.decodeStream(inputStream));
            } catch (IOException e) {
                Log.error(TAG, "savePhotoFromFilePathToUri, IOException");
            } finally {
                if (inputStream != null) {
                    CloseUtils.closeQuietly(TAG, inputStream);
                }
            }
            // Runs even when decoding failed, so a missing or unreadable photo never suppresses
            // the notification.
            buildNotification();
        }

        /**
         * Only answer types 0 and 2 produce a notification; type 1 and any other value return
         * silently.
         */
        private void buildNotification() {
            // A null builder means setNotification never ran for this entry, so there is no
            // message uri to attach.
            if (mNotificationEntity.getBuilder() == null) {
                return;
            }
            String msgBody = mNotificationEntity.body;
            if (TextUtils.isEmpty(msgBody)) {
                return;
            }
            NotifyPhoneNumberReq req = GsonUtils.parseObject(msgBody, NotifyPhoneNumberReq.class);
            if (req == null) {
                return;
            }
            int replyType = req.getAnswerType();
            Log.info(TAG, "reply_type:" + replyType);
            String message = null;
            switch (replyType) {
                case NOTIFICATION_REPLY_TYPE:
                    message = mContext.getResources().getString(R.string.request_setting);
                    break;
                case NOTIFICATION_MESSAGE_REPLY_TYPE:
                    message = mContext.getResources().getString(R.string.reply_request_setting);
                    break;
                default:
                    break;
            }

            if (message == null) {
                return;
            }

            HiContactObserverUtils.postNotification(mContext, mNotificationEntity, message);
        }
    }

    @SuppressWarnings("PMD.DataClass")
    public static class NotificationEntry {
        String accountId;

        String allMessage;

        String applyId;

        String body;

        Uri.Builder builder;

        int deviceType;

        String nickName;

        int notificationId;

        Bitmap photoBitmap;

        String photoPath;

        String replyMsg;

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public void setAllMessage(String allMessage) {
            this.allMessage = allMessage;
        }

        public void setApplyId(String applyId) {
            this.applyId = applyId;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setBuilder(Uri.Builder builder) {
            this.builder = builder;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setNotificationId(int id) {
            notificationId = id;
        }

        public void setPhotoBitmap(Bitmap photoBitmap) {
            this.photoBitmap = photoBitmap;
        }

        public void setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
        }

        public void setReplyMsg(String replyMsg) {
            this.replyMsg = replyMsg;
        }

        public String getAccountId() {
            return accountId;
        }

        public String getAllMessage() {
            return allMessage;
        }

        public String getApplyId() {
            return applyId;
        }

        public String getBody() {
            return body;
        }

        public Uri.Builder getBuilder() {
            return builder;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public String getNickName() {
            return nickName;
        }

        public int getNotificationId() {
            return notificationId;
        }

        public Bitmap getPhotoBitmap() {
            return photoBitmap;
        }

        public String getPhotoPath() {
            return photoPath;
        }

        public String getReplyMsg() {
            return replyMsg;
        }
    }

    public static void updateMsgSeen(Context context) {
        if (context == null) {
            return;
        }
        Log.info(TAG, "updateMsgSeen");
        ContentValues values = new ContentValues();
        values.put("seen", 1);
        StringBuilder selection = new StringBuilder();
        selection.append("apply_id").append(" is not null");
        // Marks every apply message as seen, whatever its apply id.
        SqlUtil.update(context,getMsgUriBuild(context) ,values,selection.toString(),null);
    }

    public static void updateMsgSeen(Context context, Uri.Builder apiUri, String applyId) {
        if (context == null || apiUri == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("seen", 1);
        StringBuilder selection = new StringBuilder();
        selection.append("apply_id").append(" = ? ");
        String[] selectionArgs = new String[1];
        selectionArgs[0] = applyId;
        SqlUtil.update(context,apiUri.build(),values,selection.toString(),selectionArgs);
    }

    public static void postNotification(Context context,
        NotificationEntry entity, String title) {
        sendNotification(context, entity, title);
    }

    /**
     * Posts a badge event after updating the notification so badge listeners recount.
     */
    private static void buildNotification(Context context, NotificationEntry entity, String title) {
        if (context == null || entity == null) {
            return;
        }
        HiContactNotifier hiContactNotifier = new HiContactNotifier(context);
        hiContactNotifier.updateHiContactNotification(entity, title);
        HiContactBageEvent bageEvent = new HiContactBageEvent();
        EventBus.getDefault().post(bageEvent);
    }

    public static void changContactBadge(Context context, int badgesNumber) {
        if (context == null) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putInt(REFRESH_CONTACT_BADGE_NUMBER_KEY, badgesNumber);
        context.getContentResolver().call(AUTHORITY_URI, HICONTACT_METHOD_CHANGE_BADGE, null, extras);
    }

    private static String getMsgApplyId(Cursor cursor) {
        return CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("apply_id"), "");
    }

    private static String getMsgBody(Cursor cursor) {
        return CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("body"), "");
    }

    private static int getMsgNotificationId(Cursor cursor) {
        return CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("_id"), 0);
    }

    /**
     * Selects, per apply_id, only the newest unread and unseen message, so each apply yields at
     * most one notification. Example: ids 5 and 9 with apply "a" give only 9.
     */
    private static StringBuilder getMsgSelection() {
        StringBuilder selection = new StringBuilder();
        selection.append("(").append("_id").append(" in( select ").append("max(")
            .append("_id").append(")")
            .append(" from ").append("messages")
            .append(" where ")
            .append("read")
            .append(" = ")
            .append("0")
            .append(" AND ")
            .append("seen")
            .append(" = ")
            .append("0")
            .append(" AND ")
            .append("apply_id")
            .append(" is not null")
            .append(" group by ")
            .append("apply_id")
            .append("))");
        return selection;
    }

    /**
     * 消息uri构造.
     *
     * @param context 上下文
     * @return URI uri
     */
    public static Uri getMsgUriBuild(Context context) {
        String hmsInfo = SharedPreferencesUtils.getHmsInfo(context);
        Uri uri;
        if (!TextUtils.isEmpty(hmsInfo)) {
            Uri.Builder builder = MessageTable.Messages.CONTENT_URI.buildUpon();
            builder.appendQueryParameter(KEY_USER_ID,hmsInfo);
            uri = builder.build();
        } else {
            uri = MessageTable.Messages.CONTENT_URI.buildUpon().build();
        }
        return uri;
    }

    /**
     * getNewApplies
     *
     * @param context ctx
     */
    public static void getNewApplies(Context context) {
        if (context == null || !isCurrentUserUnlocked(context)) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(getMsgUriBuild(context), null, getMsgSelection().toString(),
                null,null);

            // The empty check guards moveToFirst so the do-while body never runs on an empty
            // cursor.
            if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
                List<NotificationEntry> notificationEntryList = new ArrayList<>();
                do  {
                    NotificationEntry entryInfo = new NotificationEntry();
                    NotifyPhoneNumberReq req = GsonUtils.parseObject(getMsgBody(cursor),
                        NotifyPhoneNumberReq.class);

                    // Must run before the parse check: it records the message id as sent and fills
                    // the entry's body, apply id and notification id.
                    if (isNotificationHasSend(context, cursor, entryInfo)) {
                        continue;
                    }
                    if (req == null) {
                        // A body that does not parse ends the whole loop, and entries already
                        // collected never load photos or notify.
                        return;
                    }
                    if (msgFromMyself(context, req.getFromAccountId())) {
                        continue;
                    }
                    // Plain message answers are skipped; only request and reply types produce
                    // notifications.
                    if (req.getAnswerType() == NOTIFICATION_MESSAGE_TYPE) {
                        continue;
                    }

                    setNotification(context, cursor, req, entryInfo);
                    notificationEntryList.add(entryInfo);
                } while (cursor.moveToNext());
                loadPhotoByAccountId(context, notificationEntryList);
            }
        } catch (SQLiteException e) {
            Log.error(TAG, "error read from msg table");
        } catch (Exception e) {
            Log.error(TAG, "fail to read msg table");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * Reads the notification id stored under an apply id, or -1 if none or the context is null.
     */
    public static int getNotificationIdFromSp(Context context, String key) {
        synchronized (NOTIFICATION_ID_LOCK) {
            int index = INVALID_NOTIFICATION_INDEX;
            if (context != null) {
                SharedPreferences sp = context.getSharedPreferences(NEW_HICONTACT_REAL_SENT_NOTIFICATION,
                    Context.MODE_PRIVATE);
                index = sp.getInt(key,INVALID_NOTIFICATION_INDEX);
            }
            return index;
        }
    }

    /**
     * May return null when context is null; callers must treat null as an empty set.
     */
    private static Set<String> getNotificationIdSet(Context context, String key) {
        synchronized (NOTIFICATION_ID_LOCK) {
            if (context != null) {
                SharedPreferences sp = context.getSharedPreferences(NEW_HICONTACT_TOTAL_SEND_NOTIFICATION,
                    Context.MODE_PRIVATE);
                // The set returned by getStringSet should not be modified in place;
                // queryDataAndUpdateNotificationIds adds to it before writing it back.
                return sp.getStringSet(key, new HashSet<>());
            }
            return null;
        }
    }

    public static boolean isCurrentUserUnlocked(Context context) {
        if (context == null) {
            Log.info(TAG, "Fail to check for context is null.");
            return false;
        }
        // Uses the application context so the lookup does not depend on the caller's lifetime.
        Context appContext = context.getApplicationContext();
        Object objectService = appContext.getSystemService("user");
        if (objectService instanceof UserManager) {
            UserManager userManager = (UserManager) objectService;
            return userManager.isUserUnlocked();
        } else {
            return false;
        }
    }

    /**
     * Returns true when this message should not notify. Side effects: adds the id to the sent set
     * and, for a new apply, stores the id under the apply id. For a known apply, a newer message
     * reuses the stored id so it replaces the existing notification.
     */
    private static boolean isNotificationHasSend(Context context, Cursor c, NotificationEntry entityInfo) {
        int msgId = getMsgNotificationId(c);
        // The sent-set check comes first, so a message id is notified at most once even after its
        // apply mapping is cleared.
        if (isNotificationIdExist(context, msgId)) {
            return true;
        }
        queryDataAndUpdateNotificationIds(context, msgId);

        int notificationId = getNotificationIdFromSp(context,
            getMsgApplyId(c));
        if (notificationId == INVALID_NOTIFICATION_INDEX) {
            saveNotificationIdToSp(context, getMsgApplyId(c),
                msgId);
        } else if (notificationId == getMsgNotificationId(c)) {
            return true;
        } else {
            msgId = notificationId;
        }
        entityInfo.setBody(getMsgBody(c));
        entityInfo.setApplyId(getMsgApplyId(c));
        entityInfo.setNotificationId(msgId);
        return false;
    }

    private static boolean isNotificationIdExist(Context context, int msgId) {
        Set<String> notifications = getNotificationIdSet(context,
            KEY_NEW_HICONTACT_TOTAL_SEND_NOTIFICATION);
        return notifications != null && notifications.contains(String.valueOf(msgId));
    }

    /**
     * Photo loading is asynchronous; each entry notifies from its own callback, so notification
     * order is not the cursor order.
     */
    private static void loadPhotoByAccountId(Context context, List<NotificationEntry> notificationEntries) {
        if (context == null || notificationEntries == null || notificationEntries.size() == 0) {
            return;
        }
        for (NotificationEntry entry: notificationEntries) {
            if (entry == null) {
                continue;
            }
            AvatarLoader.getInstance(context)
                .loadAccountPhoto(null,entry.getAccountId(),
                    entry.getNickName(),null,(id,realPath) -> {
                        entry.setPhotoPath(realPath);
                        ContactsThreadPool.getInstance().execute(new LoadPhotoRunnable(context,
                            entry));
                    });
        }
    }

    /**
     * True only when a user id is stored and equals the sender, so applies the user sent are not
     * notified.
     */
    private static boolean msgFromMyself(@NonNull Context context, String accountId) {
        return !TextUtils.isEmpty(SharedPreferencesUtils.getHmsInfo(context))
                && SharedPreferencesUtils.getHmsInfo(context).equals(accountId);
    }

    private static void queryDataAndUpdateNotificationIds(Context context, int msgId) {
        Set<String> notificationIdList = getNotificationIdSet(context,
            KEY_NEW_HICONTACT_TOTAL_SEND_NOTIFICATION);
        String keyId = String.valueOf(msgId);
        if (notificationIdList != null) {
            if (!notificationIdList.contains(keyId)) {
                notificationIdList.add(keyId);
            }
        }
        saveNotificationId(context, KEY_NEW_HICONTACT_TOTAL_SEND_NOTIFICATION,
            notificationIdList);
    }

    /**
     * Cancels every stored notification id, then clears the apply map. The sent-id set is kept, so
     * old messages are not notified again.
     */
    public static void removeAllNotification(Context context) {
        if (context == null || !isCurrentUserUnlocked(context)) {
            return;
        }
        synchronized (NOTIFICATION_ID_LOCK) {
            SharedPreferences sp = context.getSharedPreferences(NEW_HICONTACT_REAL_SENT_NOTIFICATION,
                Context.MODE_PRIVATE);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
            Map<String, ?> notifications = sp.getAll();
            Log.info(TAG, "removeAllNotification map size = " + notifications.size());
            for (Map.Entry<String, ?> entry : notifications.entrySet()) {
                // Only integer values are notification ids; other entries are ignored but are
                // still cleared.
                if (entry.getValue() instanceof Integer) {
                    notificationManager.cancel("HiContactNotifier", (Integer) entry.getValue());
                }
            }
            sp.edit().clear().apply();
        }
    }

    public static void removeNotificationByApplyId(Context context, String applyId) {
        if (context == null || !isCurrentUserUnlocked(context) || TextUtils.isEmpty(applyId)) {
            return;
        }
        synchronized (NOTIFICATION_ID_LOCK) {
            SharedPreferences sp = context.getSharedPreferences(NEW_HICONTACT_REAL_SENT_NOTIFICATION,
                Context.MODE_PRIVATE);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
            // A missing key gives -1, which is passed to cancel unchanged before the key is
            // removed.
            int id = sp.getInt(applyId, INVALID_NOTIFICATION_INDEX);
            notificationManager.cancel("HiContactNotifier", id);
            sp.edit().remove(applyId).apply();
        }
    }

    private static void saveNotificationId(Context context, String key, Set<String> values) {
        synchronized (NOTIFICATION_ID_LOCK) {
            if (context == null) {
                return;
            }
            SharedPreferences sp = context.getSharedPreferences(NEW_HICONTACT_TOTAL_SEND_NOTIFICATION,
                Context.MODE_PRIVATE);
            // commit writes synchronously, so the next read under the lock sees the new set.
            sp.edit().putStringSet(key, values).commit();
        }
    }

    public static void saveNotificationIdToSp(Context context, String key, int value) {
        synchronized (NOTIFICATION_ID_LOCK) {
            if (context == null) {
                return;
            }
            SharedPreferences sp = context.getSharedPreferences(NEW_HICONTACT_REAL_SENT_NOTIFICATION,
                Context.MODE_PRIVATE);
            sp.edit().putInt(key, value).commit();
        }
    }

    private static void sendNotification(@NonNull Context context,
        NotificationEntry entity, String title) {
        buildNotification(context, entity, title);
    }

    /**
     * Fills sender, nickname, reply text and uri builder. The notification id set earlier by
     * isNotificationHasSend is kept.
     */
    private static void setNotification(Context context, Cursor c, NotifyPhoneNumberReq req, NotificationEntry entity) {
        if (context == null || c == null || entity == null) {
            return;
        }
        String hmsInfo = SharedPreferencesUtils.getHmsInfo(context);
        entity.setBuilder(getMsgUriBuild(context).buildUpon());
        entity.setAccountId(req.getFromAccountId());
        ApplyConfigInfo applyConfigInfo = GsonUtils.parseObject(req.getExtInfo().getApplyConfigInfo(),
            ApplyConfigInfo.class);
        if (applyConfigInfo != null) {
            // When the stored user is the applicant, the other side's name is shown; otherwise the
            // sender's. hmsInfo must not be null here.
            entity.setNickName(hmsInfo.equals(applyConfigInfo.getApplyAccountId())
                ? applyConfigInfo.getToName()
                : applyConfigInfo.getFromName());
        }
        entity.setNotificationId(entity.getNotificationId());
        entity.setReplyMsg(req.getExtInfo().getApplyMsg());
        entity.setDeviceType(DEFAULT_DEVICE_TYPE);
    }

    public static void updateHiContactAllNew(Context context) {
        if (context == null) {
            return;
        }
        Log.info(TAG, "updateHiContactAllNew");
        ContentValues values = new ContentValues();
        // Clears the new flag on every row of the new contacts table.
        values.put("new", 0);
        SqlUtil.update(context,NewContactContract.NEW_CONTACTS_URI, values, null, null);
    }

    public static void updateMsgRead(Context context, Uri.Builder apiUri, String applyId) {
        if (context == null || apiUri == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("read", 1);
        StringBuilder selection = new StringBuilder();
        selection.append("apply_id").append(" = ? ");
        String[] selectionArgs = new String[1];
        selectionArgs[0] = applyId;
        SqlUtil.update(context, apiUri.build(), values, selection.toString(), selectionArgs);
    }
}
