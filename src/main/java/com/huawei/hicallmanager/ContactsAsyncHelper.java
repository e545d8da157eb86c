package com.huawei.hicallmanager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.huawei.user.videoringtone.ContactsVRQueryType;
import com.huawei.user.videoringtone.VideoRingtoneManager;
import com.huawei.user.videoringtone.model.VideoRingtoneModel;
import com.huawei.user.videoringtone.utils.VideoRingtoneScenario;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads, off the main thread, what the in-call screen shows about the other party: the contact
 * photo, whether the number is in the call log, the HiCall device rows of the caller, and the
 * caller's video ringtone. Every result is handed to its listener on the main thread.
 */
public final class ContactsAsyncHelper {
    private static final String TAG = "ContactsAsyncHelper";
    /**
     * A video ringtone that has not answered by then is reported as timed out.
     */
    private static final long VIDEO_RINGTONE_QUERY_TIMEOUT = 3000L;
    /**
     * HiCall device rows keep the device's sync id, type, nick name, note name and serial number
     * in these data columns.
     */
    private static final String DEVICE_COM_ID = ContactsContract.Data.DATA4;
    private static final String DEVICE_TYPE = ContactsContract.Data.DATA5;
    private static final String DEVICE_NICK_NAME = ContactsContract.Data.DATA11;
    private static final String USER_NAME = ContactsContract.Data.DATA12;
    private static final String DEVICE_ID = ContactsContract.Data.DATA13;
    private static final String[] DEVICE_PROJECTION = {DEVICE_TYPE, DEVICE_NICK_NAME, USER_NAME, DEVICE_ID};
    private static final int INDEX_DEVICE_TYPE = 0;
    private static final int INDEX_DEVICE_NICK_NAME = 1;
    private static final int INDEX_USER_NAME = 2;
    private static final int INDEX_DEVICE_ID = 3;
    private static final Uri PROFILE_DATA_URI =
            Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, ContactsContract.Contacts.Data.CONTENT_DIRECTORY);

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private ContactsAsyncHelper() {
    }

    /**
     * Told when a contact photo has been loaded; both values are null when there is none.
     */
    public interface OnImageLoadCompleteListener {
        void onImageLoadComplete(Drawable contactPhoto, Bitmap photoIcon, Object cookie);
    }

    /**
     * Told whether the number is in the call log.
     */
    public interface OnCallLogLoadCompleteListener {
        void onCallLogLoadComplete(boolean hasCallLog, Object cookie);
    }

    /**
     * Told whether the remote device is one of the user's own devices, and its type and name.
     */
    public interface OnCallProfileLoadCompleteListener {
        void onCallProfileLoadComplete(boolean isMyDevice, int voipType, String deviceNickName,
                String myDeviceSerialNumber, ContactInfoCache.ContactInfoCacheCallback callback, Object cookie);
    }

    /**
     * Told the note name, serial number and account of the remote device as the contacts hold it.
     */
    public interface OnCallContact2LoadCompleteListener {
        void onCallContact2LoadComplete(String deviceNoteName, String deviceSerialNumber,
                ContactInfoCache.ContactInfoCacheCallback callback, Object cookie, String accountId);
    }

    /**
     * Told whether the caller has a video ringtone, or that the query timed out.
     */
    public interface OnVideoRingtoneQueryListener {
        void onVideoRingtoneQuery(String callId, boolean isExist, String videoRingtonePath);

        void onVideoRingtoneQueryTimeOut(String callId);
    }

    /**
     * Loads the contact's display photo.
     */
    public static void startObtainPhotoAsync(int token, Context context, Uri displayPhotoUri,
            OnImageLoadCompleteListener listener, Object cookie) {
        if (context == null || listener == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            if (displayPhotoUri != null) {
                try (InputStream input = resolver.openInputStream(displayPhotoUri)) {
                    bitmap = input == null ? null : BitmapFactory.decodeStream(input);
                } catch (IOException | SecurityException e) {
                    Log.warn(TAG, "load photo failed, token " + token);
                }
            }
            Bitmap photo = bitmap;
            Drawable drawable = photo == null ? null : new BitmapDrawable(context.getResources(), photo);
            MAIN_HANDLER.post(() -> listener.onImageLoadComplete(drawable, photo, cookie));
        });
    }

    /**
     * Asks for a photo of a number without a local one. No photo cloud is reachable from here, so
     * the listener hears that there is none and builds the default picture.
     */
    public static void startObtainPhotoFromCloud(int token, Context context, String number,
            OnImageLoadCompleteListener listener, Object cookie) {
        if (listener == null) {
            return;
        }
        Log.info(TAG, "no cloud photo, token " + token);
        MAIN_HANDLER.post(() -> listener.onImageLoadComplete(null, null, cookie));
    }

    /**
     * Checks whether the number appears in the call log.
     */
    public static void startObtainCallLogAsync(int token, Context context, String number,
            OnCallLogLoadCompleteListener listener, Object cookie) {
        if (context == null || listener == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        EXECUTOR.execute(() -> {
            boolean hasCallLog = false;
            if (!TextUtils.isEmpty(number)) {
                try (Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[] {CallLog.Calls._ID},
                        CallLog.Calls.NUMBER + " = ?", new String[] {number}, null)) {
                    hasCallLog = cursor != null && cursor.getCount() > 0;
                } catch (SecurityException | IllegalArgumentException e) {
                    Log.warn(TAG, "query call log failed, token " + token);
                }
            }
            boolean result = hasCallLog;
            MAIN_HANDLER.post(() -> listener.onCallLogLoadComplete(result, cookie));
        });
    }

    /**
     * Looks the remote devices up among the user's own HiCall devices (the profile's device rows).
     */
    public static void startObtainCaasProfileInfoAsync(int token, Context context, List<String> remoteDeviceIds,
            OnCallProfileLoadCompleteListener listener, ContactInfoCache.ContactInfoCacheCallback callback,
            Object cookie) {
        if (context == null || listener == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        EXECUTOR.execute(() -> {
            String[] row = queryDeviceRow(resolver, PROFILE_DATA_URI, remoteDeviceIds);
            boolean isMyDevice = row != null;
            int voipType = isMyDevice ? parseInt(row[INDEX_DEVICE_TYPE]) : 0;
            String nickName = isMyDevice ? row[INDEX_DEVICE_NICK_NAME] : null;
            String serialNumber = isMyDevice ? row[INDEX_DEVICE_ID] : null;
            MAIN_HANDLER.post(() -> listener.onCallProfileLoadComplete(isMyDevice, voipType, nickName, serialNumber,
                    callback, cookie));
        });
    }

    /**
     * Looks the remote devices up among the contacts' HiCall device rows.
     */
    public static void startObtainCaasContact2InfoAsync(int token, Context context, List<String> remoteDeviceIds,
            OnCallContact2LoadCompleteListener listener, ContactInfoCache.ContactInfoCacheCallback callback,
            Object cookie) {
        if (context == null || listener == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        EXECUTOR.execute(() -> {
            String[] row = queryDeviceRow(resolver, ContactsContract.Data.CONTENT_URI, remoteDeviceIds);
            String noteName = row == null ? null : row[INDEX_DEVICE_NICK_NAME];
            String serialNumber = row == null ? null : row[INDEX_DEVICE_ID];
            String accountId = row == null ? null : row[INDEX_USER_NAME];
            MAIN_HANDLER.post(() -> listener.onCallContact2LoadComplete(noteName, serialNumber, callback, cookie,
                    accountId));
        });
    }

    /**
     * Asks the video ringtone service whether the caller has a video ringtone; ContactInfoCache
     * hears the answer, or a timeout when none came in time.
     */
    public static void startQueryVideoRingtone(String number, String callId, boolean isAutoPlay) {
        OnVideoRingtoneQueryListener listener = ContactInfoCache.getInstance();
        if (TextUtils.isEmpty(number)) {
            MAIN_HANDLER.post(() -> listener.onVideoRingtoneQuery(callId, false, null));
            return;
        }
        Runnable timeout = () -> listener.onVideoRingtoneQueryTimeOut(callId);
        MAIN_HANDLER.postDelayed(timeout, VIDEO_RINGTONE_QUERY_TIMEOUT);
        Log.info(TAG, "startQueryVideoRingtone autoPlay:" + isAutoPlay);
        VideoRingtoneManager.getContactsVideoRingtone(null, number, VideoRingtoneScenario.VOICE_CALL.getIndex(),
                ContactsVRQueryType.PHONE_NUMBER_QUERY.getIndex(), new VideoRingtoneManager.GetVideoRingtoneCallback() {
                    @Override
                    public void onSuccess(int code, VideoRingtoneModel ringtoneInfo) {
                        String path = ringtoneInfo == null ? null : ringtoneInfo.getVideoUri();
                        post(() -> listener.onVideoRingtoneQuery(callId, !TextUtils.isEmpty(path), path));
                    }

                    @Override
                    public void onExists(boolean isExist) {
                        if (!isExist) {
                            post(() -> listener.onVideoRingtoneQuery(callId, false, null));
                        }
                    }

                    @Override
                    public void onFailure(int error, String errorMsg) {
                        post(() -> listener.onVideoRingtoneQuery(callId, false, null));
                    }

                    private void post(Runnable result) {
                        MAIN_HANDLER.removeCallbacks(timeout);
                        MAIN_HANDLER.post(result);
                    }
                });
    }

    private static String[] queryDeviceRow(ContentResolver resolver, Uri uri, List<String> deviceIds) {
        if (deviceIds == null) {
            return null;
        }
        for (String deviceId : deviceIds) {
            if (TextUtils.isEmpty(deviceId)) {
                continue;
            }
            try (Cursor cursor = resolver.query(uri, DEVICE_PROJECTION, DEVICE_COM_ID + " = ?",
                    new String[] {deviceId}, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return new String[] {cursor.getString(INDEX_DEVICE_TYPE), cursor.getString(INDEX_DEVICE_NICK_NAME),
                        cursor.getString(INDEX_USER_NAME), cursor.getString(INDEX_DEVICE_ID)};
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.warn(TAG, "query device rows failed");
            }
        }
        return null;
    }

    private static int parseInt(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
