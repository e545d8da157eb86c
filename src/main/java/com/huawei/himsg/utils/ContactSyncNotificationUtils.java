/*
 * Turns incoming contact-sync messages into user-facing effects. handleContactSyncMessage parses
 * the JSON body. For a sync request it resolves a device name from the user's profile contact
 * data, posts a high-importance notification that opens the contact sync settings screen, saves
 * the name to shared preferences and forwards it to a registered handler; for a bind event it only
 * signals a handler. The notification is posted under a fixed tag and id pair, which
 * cancelRequestContactSyncNotification reuses to remove it, so a newer request replaces an older
 * one rather than stacking.
 */
package com.huawei.himsg.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Profile;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.log.ExceptionMapping;
import com.huawei.hicontacts.HiContactsApp;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.utils.SharedPreferencesUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.contacts.avatar.BitmapUtil;
import com.huawei.himsg.model.RequestContactSyncBean;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.constant.Constants;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class ContactSyncNotificationUtils {
    private static final String TAG = ContactSyncNotificationUtils.class.getSimpleName();
    private static final String CONTACT_SYNC_REQ = "CONTACT_SYNC_REQ";
    private static final String CONTACT_DEVICE_BIND = "CONTACT_DEVICE_BIND";
    /**
     * Fixed notification id, paired with the channel name as tag in both notify and cancel, so the
     * two calls must stay in step.
     */
    private static final int HICALL_REQUEST_CONTACT_SYNC_ID = Integer.MAX_VALUE - 1;
    private static final String HICALL_DEVICE_REMOVE_CHANNEL = "hicall_device_remove_channel";
    private static final String HICAR_SYNC_CONTACTS_DEVICES = "HICAR_SYNC_CONTACTS_DEVICES";
    /**
     * Column order matters: index 0 is read as the device model and index 1 as the nickname,
     * matching DEVICE_MODEL and DEVICE_NICK_NAME below.
     */
    private static final String[] PROFILE_PROJECTION = new String[]{
            Contacts.Data.DATA10,
            Contacts.Data.DATA11
    };
    private static final int DEVICE_MODEL = 0;
    private static final int DEVICE_NICK_NAME = 1;

    /**
     * Handling Contact sync message
     *
     * @param messageObj Message Object
     * @param udpReceiverHashMap udpReceiverList
     * @return Contact sync message or not
     */
    public static boolean handleContactSyncMessage(@NonNull MessageObj messageObj,
            ConcurrentHashMap<String, Handler> udpReceiverHashMap) {
        String body = messageObj.getBody();
        int serviceType = messageObj.getServiceType();
        // Only service type 9 with a non-empty body is treated as a contact-sync message; anything
        // else returns false so the caller can route it elsewhere.
        if (serviceType != 9 || TextUtils.isEmpty(body)) {
            return false;
        }
        RequestContactSyncBean messageContent = JsonUtils.fromJson(body, RequestContactSyncBean.class);
        if (messageContent == null) {
            LogUtils.error(TAG, "messageContent null");
            return false;
        }
        // True means the message was recognised as a sync request or bind event and consumed, even
        // when its detail is missing or no handler is registered. False means an unparsable body
        // or an unknown event type.
        if (CONTACT_SYNC_REQ.equals(messageContent.getEventType())) {
            LogUtils.info(TAG, "sync request");
            if (Objects.isNull(messageContent.getMsgDetail())
                    || Objects.isNull(messageContent.getMsgDetail().getContent())) {
                return true;
            }
            RequestContactSyncBean.MsgDetailBean.ContentBean contentBean
                    = messageContent.getMsgDetail().getContent();
            String deviceName = "";
            Context context = AppHolder.getInstance().getContext();
            // The profile query needs contacts permission; without it the name stays empty and the
            // default car name from resources is used instead.
            if (PermissionManager.getInstance(context)
                    .checkRelationPermission(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS)) {
                deviceName = queryDeviceNameFromProfile(context, contentBean.getDeviceId());
            } else {
                LogUtils.warn(TAG, "sync request, without contact permission.");
            }
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = context.getString(R.string.default_car_name);
            }
            showRequestContactSyncNotification(deviceName,
                    contentBean.getDeviceComId(), contentBean.getDeviceType());
            // The resolved name, possibly the default one, overwrites whatever was stored under
            // this key before.
            SharedPreferencesUtils.put(context, HICAR_SYNC_CONTACTS_DEVICES, deviceName);
            // If no handler is registered under this key the name is not forwarded, but the
            // notification has already been shown and the method still returns true.
            Handler handler = udpReceiverHashMap.get("contact_sync_req");
            if (Objects.nonNull(handler) && Objects.nonNull(messageContent.getMsgDetail())) {
                handler.sendMessage(handler.obtainMessage(1042, deviceName));
            }
            return true;
        } else if (CONTACT_DEVICE_BIND.equals(messageContent.getEventType())) {
            LogUtils.info(TAG, "device bind");
            Handler handler = udpReceiverHashMap.get("contact_sync_bind");
            if (Objects.nonNull(handler) && Objects.nonNull(messageContent.getMsgDetail())) {
                handler.sendMessage(handler.obtainMessage(1032));
            } else {
                LogUtils.info(TAG, "device bind, data null.");
            }
            return true;
        }
        return false;
    }

    /**
     * Reads the name the user's own profile holds for a device. It selects data rows with the
     * device mimetype whose DATA13 equals deviceId, reads only the first matching row, and prefers
     * the nickname over the model. It returns an empty string when there is no row, both columns
     * are empty, or the query throws, so the caller can fall back to a default.
     */
    private static String queryDeviceNameFromProfile(Context context, String deviceId) {
        LogUtils.info(TAG, "queryDeviceNameFromProfile");
        String queryResult = "";
        // Query the device by mimetype and device id, reading its model and nickname
        Uri queryUri =
                Uri.withAppendedPath(Profile.CONTENT_URI, Contacts.Data.CONTENT_DIRECTORY);
        StringBuilder where = new StringBuilder();
        where.append("(").append(Data.MIMETYPE).append("=?)");
        where.append(" AND (").append(Contacts.Data.DATA13).append(" = ?)");
        // Bound in the order of the placeholders in the where clause: mimetype first, then device
        // id.
        String[] selectionArgs = new String[]{"vnd.huawei.cursor.item/hicall_device", deviceId};
        try (Cursor cursor = context.getContentResolver().query(queryUri,
                PROFILE_PROJECTION, where.toString(), selectionArgs, null)) {
            if (cursor == null || !cursor.moveToNext()) {
                LogUtils.warn(TAG, "queryDeviceNameFromProfile, cursor null");
                return queryResult;
            }
            queryResult = CursorHelperKt.getStringSafely(cursor, DEVICE_NICK_NAME, "");
            // Example: nickname "" and model "X1" yields "X1"; nickname "Car" yields "Car"
            // whatever the model.
            queryResult = TextUtils.isEmpty(queryResult) ? CursorHelperKt.getStringSafely(
                    cursor, DEVICE_MODEL, "") : queryResult;
        } catch (SQLException e) {
            LogUtils.error(TAG, "queryDeviceNameFromProfile," + ExceptionMapping.getMappedException("SQLException"));
        } catch (IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "queryDeviceNameFromProfile,exception");
        }
        return queryResult;
    }

    /**
     * The large icon is a device avatar built from deviceComId and deviceType and scaled to the
     * contact photo size. Tapping the notification opens the contact sync settings activity, which
     * is named by its class.
     */
    private static void showRequestContactSyncNotification(String deviceName,
            String deviceComId, int deviceType) {
        LogUtils.info(TAG, "showRequestContactSyncNotification");
        Context context = AppHolder.getInstance().getContext();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        Intent intent = new Intent();
        intent.setClassName(context, "com.huawei.meetime.login.settings.contactsync.HiContactSyncSettingActivity");
        // input deviceComId
        ContactPhotoManager.DefaultImageRequest defaultImageRequest = new ContactPhotoManager.DefaultImageRequest(
                null, ContactPhotoManager.convertDeviceComIdIdentifier(deviceComId), 4,
                true, true);
        ContactPhotoManager contactPhotoManager = ContactPhotoManager.getInstance(AppHolder.getInstance().getContext());
        byte[] image = contactPhotoManager.getDeviceBitmap(deviceType, 3);
        Drawable iconDrawable = ContactPhotoManager.getAvatarDrawableForDevice(
                HiContactsApp.getContext().getResources(), defaultImageRequest, image);
        int contactPhotoSize = context.getResources().getDimensionPixelSize(R.dimen.contact_photo_size);
        Bitmap iconBitmap = BitmapUtil.drawableToBitmap(iconDrawable, contactPhotoSize, contactPhotoSize);
        // The channel is created only when it does not exist yet; an existing channel is never
        // re-created or changed here.
        if (manager.getNotificationChannel(HICALL_DEVICE_REMOVE_CHANNEL) == null) {
            manager.createNotificationChannel(new NotificationChannel(HICALL_DEVICE_REMOVE_CHANNEL,
                    context.getString(R.string.launch_name), NotificationManager.IMPORTANCE_HIGH));
        }

        CharSequence content = context.getText(R.string.hicall_request_contact_sync);
        // FLAG_UPDATE_CURRENT with request code 0 makes a repeated request reuse and update the
        // same PendingIntent instead of creating another.
        int notificationFlag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                notificationFlag | Constants.PENDING_INTENT_FLAG);
        // Auto-cancel removes the notification when tapped. The title is the device name, and the
        // body shows the same text collapsed and expanded.
        Notification notification = new NotificationCompat.Builder(context, HICALL_DEVICE_REMOVE_CHANNEL)
                .setSmallIcon(UiUtils.getNotificationRes())
                .setAutoCancel(true)
                .setLargeIcon(iconBitmap)
                .setContentTitle(deviceName)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentIntent(contentIntent)
                .build();
        // Posting with the same tag and id replaces any earlier request notification instead of
        // adding a second one.
        manager.notify(HICALL_DEVICE_REMOVE_CHANNEL, HICALL_REQUEST_CONTACT_SYNC_ID, notification);
    }

    /**
     * Cancel requesting contact sync notification
     */
    public static void cancelRequestContactSyncNotification() {
        // Cancels by the same tag and id used when posting; a null NotificationManager makes this
        // a no-op.
        Context context = AppHolder.getInstance().getContext();
        NotificationManager notificationManager = context.getSystemService(
                NotificationManager.class);
        if (Objects.nonNull(notificationManager)) {
            notificationManager.cancel(HICALL_DEVICE_REMOVE_CHANNEL,
                    HICALL_REQUEST_CONTACT_SYNC_ID);
        }
    }
}
