/*
 * Keeps an FA side in step with local contacts and call-log rows. Static entry points query the
 * contacts provider or the calls table, build an Intent of extras per row, and pass it to NotifyFa
 * as an update, delete or missed-call notice, or report call data through AwarenessUtils. Contact
 * sync uses getSelection to pick rows changed in the last few seconds. notifyFaToUpdate then fills
 * each Intent with photo bytes (loadPhotoBinaryData, falling back to compressBitmap and
 * loadDefaultPhotoForFa) and a device-info Bundle. The static fields sLastUpdateContactId,
 * sNeedQueryContactId and sBundle carry state between cursor rows and between calls. Contact
 * updates reach NotifyFa after a short delay on a lazily started background Handler, and call-log
 * syncs compare row ids with ids cached in shared preferences to decide whether to report a call.
 */
package com.huawei.hicontacts.faform;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.activities.RequestPermissionsActivityBase;
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.huawei.hicontacts.delete.ExtendedContactSaveService;
import com.huawei.hicontacts.missedcall.MissedCallUtil;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.utils.AwarenessUtils;
import com.huawei.hicontacts.utils.CaasUtils;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hicontacts.utils.ExceptionMapping;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.utils.MyDeviceInfo;
import com.huawei.hicontacts.utils.SharedPreferencesUtils;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi;
import com.huawei.user.utils.AvatarUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Holds only static members and state, so every caller in the process shares the caches and the
 * handler declared below.
 */
public class FaSyncInfo {

    private static final String TAG = "FaSyncInfo";

    /**
     * Call-log column name used in both call projections, syncOutgoingCallForFa's and the one from
     * buildSyncProjection.
     */
    private static final String RING_TIMES = "ring_times";

    /**
     * 单条联系人迁往FA的默认照片压缩后大小,单位:byte
     */
    public static final int THUMB_PHOTO_MAX_SIZE = 7 * 1024;

    /**
     * Sample size passed to AvatarUtils.decodeBitmapFromBytes on every decode in compressBitmap,
     * both for the first decode and for each re-decode of compressed output.
     */
    private static final int DEFAULT_SAMPLE_SIZE = 1;

    /**
     * WEBP quality on the 0 to 100 scale used by both compressBitmap and loadDefaultPhotoForFa;
     * since it never changes, each extra pass in compressBitmap can shrink the image only by
     * re-encoding an already lossy result.
     */
    private static final int BITMAP_QUALITY = 80;

    /**
     * A number of this length or longer is not used as a filter in syncUnReadMissedCallForFa, so
     * that query then takes the newest unread missed call of any number.
     */
    private static final int MAX_DATA = 32;

    /**
     * 86,400,000 ms; the missed-call selection only keeps rows whose last_modified falls within
     * the past 24 hours.
     */
    private static final long A_DAY_TIME = 1 * 24 * 60 * 60 * 1000L;

    /**
     * Window for the contact selection: rows of contacts updated within the last 2,200 ms are
     * treated as just changed.
     */
    private static final long LAST_MODIFY_TIME = 2200L;

    /**
     * Wider 20,000 ms window used instead of LAST_MODIFY_TIME when TelephonyManagerApi reports
     * isQcomPlatform.
     */
    private static final long QCOM_MODIFY_TIME = 20000L;

    /**
     * checkDeleteContact only reports DeletedContacts rows whose deletion timestamp is newer than
     * now minus 10,000 ms.
     */
    private static final long LAST_DELETE_TIME = 10000L;

    /**
     * Delay in ms before each queued contact update is handed to NotifyFa on the background
     * handler.
     */
    private static final int UPDATE_CONTACT_MESSAGE_DELAY_TIME = 200;

    /**
     * If more than 30 data rows changed in one window, syncContactInfoForFa sends nothing at all
     * for that pass; for example 31 rows from a bulk import produce no updates.
     */
    private static final int INSERT_LIMIT = 30;

    /**
     * Guards sIsRegisterCallsObserver; the flag turns true only after the listener is added, so a
     * call made without call-log permission leaves it false and a later call can still register.
     */
    private static final Object LOCK_REGISTER_CALLS = new Object();
    private static boolean sIsRegisterCallsObserver;

    /**
     * Data directory of the device owner's profile contact; rows here describe the owner's own
     * devices and are queried by syncMyDeviceInfoForFa and checkIsMyDeviceFromProfile.
     */
    private static final Uri DEVICE_URI =
            Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
                    ContactsContract.Contacts.Data.CONTENT_DIRECTORY);

    /**
     * Columns read by name in notifyFaToUpdate and getContactData: DATA5 is read as the device
     * type (default 2), data4 as the device com id in getDeviceComId, and the thumb-uri column as
     * the photo source.
     */
    private static String[] sContactProjection = {
            ContactsContract.Data.CONTACT_ID,
            "meetime_default_number",
            ContactsContract.Data.LOOKUP_KEY,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            "meetime_photo_thumb_uri",
            ContactsContract.RawContacts.ACCOUNT_TYPE,
            ContactsContract.Data.DATA5,
            ContactsContract.Data.DATA11,
            ContactsContract.Data.DATA4
    };

    /**
     * Contact id last sent as an update by notifyFaToUpdate, or -1. The next loop iteration, or
     * the next sync, passes it to checkContactExist and then resets it to -1, so each sent contact
     * is re-checked once for deletion.
     */
    private static long sLastUpdateContactId = -1;

    /**
     * Contact id whose device info currently sits in sBundle; reset to -1 at the start of each
     * contact batch so the first contact always gets a fresh query.
     */
    private static long sNeedQueryContactId = -1;

    /**
     * Device-info Bundle cached for sNeedQueryContactId and attached to every update Intent for
     * that contact.
     */
    private static Bundle sBundle = new Bundle();

    /**
     * Created once by initHandler and reused; runnables posted to it run one after another on its
     * single background thread.
     */
    private static Handler mDelayHandle;

    /**
     * Blocks instantiation; all entry points are static.
     */
    private FaSyncInfo() {
    }

    /**
     * Sends contact changes of the last few seconds to FA. It returns early when the device is
     * kicked out (non-zero flag), when no FA contacts listener is wanted, or when FaController
     * denies the contacts permission check. Otherwise each changed row goes through
     * notifyFaToUpdate, preceded by a deletion check of the previously sent contact.
     */
    public static void syncContactInfoForFa(Context context) {
        Log.info(TAG, "syncContactInfoForFa.");
        if (com.huawei.meetime.util.SharedPreferencesUtils.getKickoutCurDevice(context) != 0) {
            Log.info(TAG, "syncContactInfoForFa Kickout");
            return;
        }
        if (!HiSharedPreferencesUtils.getFaIsNeedContactsListener()) {
            Log.info(TAG, "contact fa is empty");
            return;
        }
        if (!FaController.checkMeeTimeStatus(context, "syncContactInfoForFa",
                new String[]{"android.permission.READ_CONTACTS"})) {
            return;
        }
        // getSelection(false, ...) selects data rows of mimetype_id 18 belonging to contacts
        // updated within the last 2.2 s, or 20 s on a Qcom platform.
        String selection = getSelection(false, context);
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                sContactProjection , selection, null, null)) {
            if (cursor == null) {
                Log.info(TAG, "syncContactInfoForFa fail for cursor is null.");
                return;
            }
            // No recent change means the trigger may have been a deletion, so this path alone
            // checks DeletedContacts and refreshes the owner's own device info; the populated path
            // never does either.
            if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
                Log.info(TAG, "syncContactInfoForFa fail for cursor size is 0.");
                checkDeleteContact(context);
                syncMyDeviceInfoForFa(context);
                return;
            }
            // Bulk changes are dropped entirely rather than partly sent; the deletion check above
            // is skipped as well.
            if (cursor.getCount() > INSERT_LIMIT) {
                Log.info(TAG, "Not syncContactInfoForFa for insert too much.");
                return;
            }
            // Clearing the device-info cache makes the first contact of this batch query its
            // devices again instead of reusing a bundle from an earlier sync.
            sNeedQueryContactId = -1;
            sBundle = new Bundle();
            do {
                // Checks the contact sent by the previous row (or the previous sync) before
                // handling this row; an id of -1 is ignored by checkContactExist. The reset right
                // after ensures the id is checked once, and notifyFaToUpdate sets it again when it
                // sends an update.
                checkContactExist(context, sLastUpdateContactId);
                sLastUpdateContactId = -1;
                notifyFaToUpdate(context, cursor);
            } while (cursor.moveToNext());
        } catch (SQLException exception) {
            Log.info(TAG, "sync fail:" + ExceptionMapping.getMappedException
                    ("SQLException"));
        } catch (Exception e) {
            Log.info(TAG, "syncContactInfoForFa fail");
        }
    }

    /**
     * Returns an Intent that carries only the contact's photo bytes under "photo_binary_data", or
     * an Intent without extras when no matching row is found. The contact id is written into the
     * subselect as a number. DbUtils.query yields an Optional, and orElse(null) is accepted by
     * try-with-resources, which skips closing a null resource.
     */
    public static Intent getContactData(Context context, long contactId) {
        Intent intent = new Intent();
        ContentResolver contentResolver = context.getContentResolver();
        DbUtils.QueryParam param = new DbUtils.QueryParam(ContactsContract.Data.CONTENT_URI,
                sContactProjection, "_id in( " + "select " + "_id" + " from view_data where "
                + "mimetype_id = 18 and " + "contact_id = " + contactId + ")", null, null);
        try (Cursor cursor = DbUtils.query(TAG, "getContactData", contentResolver, param).orElse(null)) {
            if (cursor == null) {
                Log.info(TAG, "getContactData fail for cursor is null.");
                return intent;
            }
            if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
                Log.info(TAG, "getContactData fail for cursor size is 0.");
                return intent;
            }
            // An absent column or null value gives "", which makes loadPhotoBinaryData return
            // false and the default avatar is used. Neither display_name nor contact_id is set on
            // this Intent, so loadDefaultPhotoForFa builds the avatar with the id -1.
            String photo_uri = CursorHelperKt.getStringSafely(cursor, cursor
                    .getColumnIndex("meetime_photo_thumb_uri"), "");
            if (!loadPhotoBinaryData(context, photo_uri, intent)) {
                loadDefaultPhotoForFa(context, intent);
            }
        }
        return intent;
    }

    /**
     * Reports the newest qualifying outgoing call to AwarenessUtils. It checks the kickout flag
     * and call-log permission, but not the FA listener flag that contact sync checks. The cursor
     * is sorted by descending _id, and reportAwarenessData only looks at its first row.
     */
    public static void syncOutgoingCallForFa(Context context) {
        Log.info(TAG, "syncOutgoingCallForFa.");
        if (com.huawei.meetime.util.SharedPreferencesUtils.getKickoutCurDevice(context) != 0) {
            Log.info(TAG, "syncOutgoingCallForFa  Kickout");
            return;
        }
        if (!FaController.checkMeeTimeStatus(context, "syncOutgoingCallForFa",
                new String[]{"android.permission.READ_CALL_LOG"})) {
            return;
        }

        StringBuilder selection = new StringBuilder();
        // Type 2 is an outgoing call in the Android call log; the mask test keeps only rows whose
        // features have bit 30 set.
        selection.append("type = 2 and (features & (1 << 30)) = (1 << 30) ");

        StringBuilder sortBy = new StringBuilder(" _id desc");
        String[] projection = new String[]{"_id", "number", "features", "name",
                "duration", "hicall_device_com_id", "lookup_uri",
                "last_modified", "hw_account_id", "date", RING_TIMES,
                "participants_name", "participants_digest"};

        try (Cursor cursor = context.getContentResolver().query(QueryUtil.getCallsContentUri(),
                projection , selection.toString(), null, sortBy.toString())) {
            // reportAwarenessData handles a null or empty cursor itself, so no check is needed
            // here.
            reportAwarenessData(context, cursor);
        }catch (SQLException exception) {
            Log.info(TAG, "syncOutgoingCallForFa fail:" +
                    ExceptionMapping.getMappedException("SQLException"));
        }
    }

    /**
     * Hands the update to NotifyFa 200 ms later on the background thread. Because posts run in
     * order, updates from one batch arrive in cursor order. The context and intent are captured by
     * the runnable until it runs.
     */
    private static void notifyUpdateContact(Context context, Intent intent) {
        initHandler();
        if (mDelayHandle == null) {
            Log.warn(TAG, "notifyUpdateContact mDelayHandle or context is null");
            return;
        }
        mDelayHandle.postDelayed(() -> NotifyFa.notifyUpdateContact(context, intent),
                            UPDATE_CONTACT_MESSAGE_DELAY_TIME);
    }

    /**
     * Starts the named HandlerThread on first use; later calls return at once and reuse the same
     * handler.
     */
    private static void initHandler() {
        if (mDelayHandle != null) {
            return;
        }
        HandlerThread thread = new HandlerThread("FaSyncInfo");
        thread.start();
        mDelayHandle = new Handler(thread.getLooper());
    }

    /**
     * Sends a delete notice for contactId when none of its data rows has the account type tested
     * below, the phone mimetype and a non-empty data4. A null context or an id of -1 does nothing,
     * and so does a null cursor, because the count check requires a non-null cursor.
     */
    private static void checkContactExist(Context context, long contactId) {
        if (context == null || contactId == -1) {
            Log.info(TAG, "checkContactExist return for param error.");
            return;
        }
        Log.info(TAG, "checkContactExist." + contactId);
        StringBuilder selection = new StringBuilder();
        selection.append("_id in( ").append("select ").append("_id");
        selection.append(" from view_data where ").append("account_type");
        selection.append(" = '").append("com.huawei.meetime.account").append("' and ");
        selection.append("mimetype").append(" = '").append("vnd.android.cursor.item/phone_v2");
        selection.append("' and ").append("data4").append(" != ''");
        selection.append(" and ").append("contact_id").append(" = " + contactId);
        selection.append(")");
        String[] projection = new String[]{"contact_id"};
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data
                .CONTENT_URI, projection, selection.toString(), null, null)){
            // For example, once the contact's last qualifying phone row is gone the count is 0 and
            // FA is told to delete that id.
            if (cursor != null && cursor.getCount() <= 0) {
                Log.info(TAG, "contact not exist notify to delete.");
                NotifyFa.notifyDeleteContact(context, contactId);
            }
        } catch (SQLException exception) {
            Log.info(TAG, "check fail:" +
                    ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.info(TAG, "checkContactExist fail");
        }
    }

    /**
     * 检查是否有需要删除的联系人，有的话通知fa删除。
     */
    private static void checkDeleteContact(Context context) {
        if (context == null) {
            return;
        }
        Log.info(TAG, "checkDeleteContact.");
        final String[] selectionArgs = new String[1];
        // Example: if now is 1,000,000 ms the argument is 990,000, so only contacts deleted after
        // that instant are reported.
        selectionArgs[0] = String.valueOf(System.currentTimeMillis() - LAST_DELETE_TIME);
        final String selection = ContactsContract.DeletedContacts.CONTACT_DELETED_TIMESTAMP + " > ?";
        final String[] projection = {
                ContactsContract.DeletedContacts.CONTACT_ID,
                ContactsContract.DeletedContacts.CONTACT_DELETED_TIMESTAMP
        };
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.DeletedContacts.
                        CONTENT_URI, projection, selection, selectionArgs, null)){
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                Log.info(TAG, "checkDeleteContact fail for cursor is null or size is 0.");
                return;
            }
            // The array is sized to the row count; a row whose id cannot be read stores -1 in its
            // slot.
            long[] contactIds = new long[cursor.getCount()];
            int index = 0;
            do {
                contactIds[index++] = CursorHelperKt.getLongSafely(cursor,
                        cursor.getColumnIndex(ContactsContract.DeletedContacts.CONTACT_ID), -1L);
            } while (cursor.moveToNext());
            // All ids found in this window go to FA in one batched call.
            NotifyFa.notifyDeleteContacts(context, contactIds);
        } catch (SQLException exception) {
            Log.info(TAG, "sync fail:" +
                    ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.info(TAG, "checkDeleteContact fail");
        }
    }

    /**
     * Handles one changed data row according to its raw contact's account type. For the two local
     * phone account types it only checks whether the contact still exists. For the third account
     * type it builds a full update Intent, and any other type is ignored. Only the full-update
     * branch records sLastUpdateContactId.
     */
    private static void notifyFaToUpdate(Context context, Cursor cursor) {
        Log.info(TAG, "notifyFaToUpdate.");
        long contactId = CursorHelperKt.getLongSafely(cursor, cursor
                .getColumnIndex(ContactsContract.Data.CONTACT_ID), -1L);
        String out_going_number = CursorHelperKt.getStringSafely(
                cursor, cursor.getColumnIndex("meetime_default_number"), "");
        String account_type = CursorHelperKt.getStringSafely(cursor, cursor
                .getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE), "");
        if ("com.android.huawei.phone".equals(account_type) ||
                "com.android.hihonor.phone".equals(account_type)) {
            // The row itself is not sent; if the contact no longer has a qualifying row of the
            // other account type, checkContactExist sends a delete for it.
            checkContactExist(context, contactId);
        } else if ("com.huawei.meetime.account".equals(account_type)) {
            String lookUp = CursorHelperKt.getStringSafely(cursor, cursor
                    .getColumnIndex(ContactsContract.Data.LOOKUP_KEY), "");
            // The lookup URI is rebuilt from id and key and passed as a string extra.
            Uri lookUpUri = ContactsContract.Contacts.getLookupUri(contactId, lookUp);
            Intent intent = new Intent();
            intent.putExtra("contact_id", contactId);
            intent.putExtra("outgoing_number", out_going_number);
            intent.putExtra("lookup", lookUpUri.toString());
            // Always a one-element list holding this row's data4, which is "" when the column is
            // absent.
            intent.putStringArrayListExtra("device_com_id", getDeviceComId(cursor));
            // Falls back to 2 when the column is missing or null.
            int deviceType = CursorHelperKt.getIntSafely(cursor, cursor
                    .getColumnIndex(ContactsContract.Data.DATA5), 2);
            Log.info(TAG, "notifyFaToUpdate deviceType = " + deviceType);
            intent.putExtra("device_type", deviceType);
            // ContactsContract.Contacts.DISPLAY_NAME is the key "display_name", which
            // loadDefaultPhotoForFa reads back, together with contact_id, when it has to draw a
            // default avatar.
            intent.putExtra(ContactsContract.Contacts.DISPLAY_NAME,
                    CursorHelperKt.getStringSafely(cursor, cursor
                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME), ""));
            String photo_uri = CursorHelperKt.getStringSafely(cursor, cursor
                    .getColumnIndex("meetime_photo_thumb_uri"), "");
            if (!loadPhotoBinaryData(context, photo_uri, intent)) {
                loadDefaultPhotoForFa(context, intent);
            }

            // Attached before posting, so the delayed runnable sends the Intent with the device
            // bundle already inside.
            putAllDeviceInfoByContactId(context, contactId, intent);
            Log.info(TAG, "notifyFaToUpdate contactId = " + contactId);
            notifyUpdateContact(context, intent);
            // Recorded so the next row, or the next sync, checks that this contact still exists.
            sLastUpdateContactId = contactId;
        } else {
            Log.info(TAG, "Not notify when other account change.");
        }
    }

    private static void putAllDeviceInfoByContactId(Context context, long contactId, Intent intent) {
        // Device info is queried once per contact and reused for repeated updates of the same contact
        if (sNeedQueryContactId != contactId) {
            // If the query returns empty, an empty bundle is attached and tagged with this
            // contactId.
            sBundle = queryContactDeviceInfo(context, contactId, "").orElseGet(Bundle::new);
        }
        // Example: rows for contacts 5, 5 and 7 in cursor order run queryContactDeviceInfo twice,
        // once for 5 and once for 7, and the second row of contact 5 gets the cached bundle.
        intent.putExtra("all_device_info_bundle", sBundle);
        sNeedQueryContactId = contactId;
    }

    /**
     * Wraps the row's data4 value in a single-element list because the extra is sent as a string
     * list.
     */
    private static ArrayList<String> getDeviceComId(Cursor cursor) {
        ArrayList<String> devComIdList = new ArrayList<String>();
        String dev_com_id = CursorHelperKt.getStringSafely(cursor, cursor
                .getColumnIndex("data4"), "");
        devComIdList.add(dev_com_id);
        return devComIdList;
    }

    /**
     * Sends FA the newest missed call from the last 24 hours that qualifies, after kickout and
     * call-log permission checks. Rows are walked newest first, and the loop stops at the first
     * one notifyFaMissedCall actually sends. When the cursor is empty, or every row is skipped, FA
     * gets an Intent with no extras.
     */
    public static void syncMissedCallForFa(Context context) {
        Log.info(TAG, "syncMissedCallForFa.");
        if (com.huawei.meetime.util.SharedPreferencesUtils.getKickoutCurDevice(context) != 0) {
            Log.info(TAG, "syncMissedCallForFa  Kickout");
            return;
        }
        if (!FaController.checkMeeTimeStatus(context, "syncMissedCallForFa",
                new String[]{"android.permission.READ_CALL_LOG"})) {
            return;
        }
        String selection = getSelection(true, context);
        String[] projection = buildSyncProjection();
        try (Cursor cursor = context.getContentResolver().query(QueryUtil.getCallsContentUri(),
                projection, selection, null, " _id desc")) {
            if (cursor == null) {
                Log.info(TAG, "syncMissedCallForFa fail for cursor is null.");
                return;
            }
            if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
                Log.info(TAG, "syncMissedCallForFa fail for cursor size is 0.");
                // An empty result also releases pending incoming data through consumeIncomingData,
                // but only when the "is_produce_incoming_data" preference is true.
                NotifyFa.notifyMissedCall(context, new Intent());
                if (SharedPreferencesUtils.getBoolean(context,
                        "is_produce_incoming_data", false)) {
                    AwarenessUtils.getInstance().consumeIncomingData(false, "", "");
                }
                return;
            }
            // Read once for all rows; a value of 4 makes notifyFaMissedCall require a starred
            // contact, and getSelection has already required hw_account_id when the value is 3 or
            // more.
            int missed_call_range = SharedPreferencesUtils.getInt(context,
                    "miss_call_range");
            do {
                // Returning here skips the empty notification below, so exactly one message goes
                // to FA per call of this method.
                if (notifyFaMissedCall(context, cursor, missed_call_range)) {
                    return;
                }
            } while (cursor.moveToNext());
            // Reached only when every row was skipped: non-positive id, a number that is not a
            // phone number, or not a favorite under range 4.
            NotifyFa.notifyMissedCall(context, new Intent());
        } catch (SQLException exception) {
            Log.info(TAG, "sync fail:" + ExceptionMapping.getMappedException
                    ("SQLException"));
        } catch (Exception e) {
            Log.info(TAG, "syncMissedCallForFa fail");
        }
    }

    /**
     * An empty number leaves the query unfiltered by number.
     */
    public static void syncUnReadMissedCallForFa(Context context) {
        syncUnReadMissedCallForFa(context, "");
    }

    /**
     * Finds the newest unread missed call with features bit 30 set, not marked crank or fraud and
     * without a room id, optionally limited to one number. It passes the call's video flag, name
     * and number to AwarenessUtils.consumeIncomingData. Only the checkMeeTimeStatus gate applies
     * here.
     */
    public static void syncUnReadMissedCallForFa(Context context, String number) {
        Log.info(TAG, "syncUnReadMissedCallForFa.");
        if (!FaController.checkMeeTimeStatus(context, "syncUnReadMissedCallForFa",
                new String[]{"android.permission.READ_CALL_LOG"})) {
            return;
        }
        StringBuilder selection = new StringBuilder();
        selection.append("is_read = 0 and type = 3 and (features & (1 << 30)) = (1 << 30)");
        selection.append(" and (mark_type is null or mark_type not in ('crank', 'fraud'))");
        selection.append(" and room_id is null");
        String[] selectionArgs = null;
        // Example: a 14-character number adds "number = ?" bound through selectionArgs; an empty
        // number, or one of 32 or more characters, adds no filter.
        if (!TextUtils.isEmpty(number) && number.length() < MAX_DATA) {
            selection.append(" and number = ?");
            selectionArgs = new String[]{number};
        }

        int range = SharedPreferencesUtils.getInt(context, "miss_call_range");
        // Same rule as getSelection: a range of 3 or more keeps only calls that carry an account
        // id.
        if (range >= 3) {
            selection.append(" and hw_account_id is not null");
        }
        StringBuilder sortBy = new StringBuilder(" _id desc");
        String[] projection = new String[]{"_id", "number", "features", "name",
        "hw_account_id"};
        try (Cursor cursor = context.getContentResolver().query(QueryUtil.getCallsContentUri(),
                projection, selection.toString(), selectionArgs, sortBy.toString())) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                Log.info(TAG, "syncUnReadMissedCallForFa fail for cursor is null or count = 0.");
                return;
            }
            int callId = CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("_id"), -1);
            Log.info(TAG, "syncUnReadMissedCallForFa.callId:" + callId);
            // Ids of 0 or less, including the -1 fallback for an unreadable column, stop without
            // consuming anything.
            if (callId <= 0) {
                return;
            }
            String callNumber = CursorHelperKt.getStringSafely(cursor, cursor
                    .getColumnIndex("number"), "");
            long features = CursorHelperKt.getLongSafely(cursor, cursor
                    .getColumnIndex("features"), 0L);
            // Bit 0 of the call-log features column is the video flag, so for example features 1
            // or 3 give true and 2 gives false.
            boolean isVideo = (features &
                    1L) == 1L;
            String name = CursorHelperKt.getStringSafely(cursor, cursor
                    .getColumnIndex("name"), "");
            AwarenessUtils.getInstance().consumeIncomingData(isVideo, name, callNumber);
        } catch (SQLException exception) {
            Log.info(TAG, "sync fail:" + ExceptionMapping.getMappedException
                    ("SQLException"));
        }
    }

    /**
     * Marks every unread or new call-log row of this number as read, then removes its missed-call
     * notification. syncUnReadMissedCallForFa has to run first: once is_read is 1, its "is_read =
     * 0" query would no longer find the call to consume. A null context or an empty number does
     * nothing.
     */
    public static void markMissedCallHasRead(Context context, String number) {
        Log.info(TAG, "markMissedCallHasRead.");
        if (context == null || TextUtils.isEmpty(number)) {
            Log.info(TAG, "mark fail for params error.");
            return;
        }
        syncUnReadMissedCallForFa(context, number);
        StringBuilder selection = new StringBuilder("");
        selection.append("number").append(" = ? ");
        // Limits the update to rows that actually need a change.
        selection.append(" and (is_read = 0 or new = 1)");
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        values.put("new", 0);
        try {
            context.getContentResolver().update(QueryUtil.getCallsContentUri(), values,
                    selection.toString(), new String[]{number});
            ExtendedContactSaveService.MissedCallNotificationManager
                    .removeMissedCallNotification(context, number);
        } catch (SQLException exception) {
            Log.info(TAG, "mark fail, " +
                    ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.info(TAG, "markMissedCallHasRead fail.");
        }
    }

    /**
     * Builds and sends a missed-call Intent for the current row and returns true only when it was
     * sent; false tells syncMissedCallForFa to try the next row. The type argument is the
     * miss_call_range preference.
     */
    private static boolean notifyFaMissedCall(Context context, Cursor cursor, int type) {
        Intent intent = new Intent();
        int callId = CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("_id"), -1);
        String number = CursorHelperKt.getStringSafely(cursor, cursor
                .getColumnIndex("number"), "");
        Log.info(TAG, "notifyFaMissedCall callId:" + callId);
        // Example: a row with _id 0, or with a number that ContactsUtils does not accept as a
        // phone number, is skipped.
        if (callId <= 0 || !ContactsUtils.isPhoneNumber(number)) {
            return false;
        }
        intent.putExtra("_id", callId);
        intent.putExtra("phone_number", number);
        long features = CursorHelperKt.getLongSafely(cursor, cursor
                .getColumnIndex("features"), 0L);
        boolean isVideo = (features &
                1L) == 1L;
        intent.putExtra("is_support_video", isVideo);
        intent.putExtra("is_hicall", true);
        String devComId = CursorHelperKt.getStringSafely(cursor, cursor
                .getColumnIndex("hicall_device_com_id"), "");
        intent.putExtra("device_com_id", devComId);
        // When CaasUtils derives 0 from the features, the type is filled in below: for an own
        // device from the device_type extra that checkIsMyDeviceFromProfile may have written
        // (default 2), otherwise from contacts data5 (default 0).
        int device_type = CaasUtils.getDeviceTypeByFeature(features);
        // Besides returning whether the device is the owner's, this call may write a device_type
        // extra into the intent; that extra is read and then overwritten a few steps below.
        boolean isMyDevice = checkIsMyDeviceFromProfile(
                context, devComId, device_type, intent);
        if (device_type == 0) {
            device_type = isMyDevice ? IntentHelper.getIntExtra(intent, "device_type", 2)
                    : queryDeviceTypeFromContacts(context, devComId);
        }
        intent.putExtra("device_type", device_type);
        intent.putExtra("my_device_call", isMyDevice);
        String name = CursorHelperKt.getStringSafely(cursor, cursor
                .getColumnIndex("name"), "");
        // getMissedCallName decides between the stored name and a device name built by
        // MissedCallUtil.
        intent.putExtra("display_name", getMissedCallName(context,
                isMyDevice, device_type, name, number));
        intent.putExtra("last_modified", CursorHelperKt
                .getLongSafely(cursor, cursor.getColumnIndex("last_modified"), 0L));
        // Read by name from the meetime_default_number column included in buildSyncProjection.
        intent.putExtra("outgoing_number", CursorHelperKt
                .getStringSafely(cursor, cursor.getColumnIndex("meetime_default_number"),
                        ""));
        String hwAccountId = CursorHelperKt.getStringSafely(cursor, cursor
                .getColumnIndex("hw_account_id"), "");
        // With range 4, only calls whose hw_account_id belongs to a starred contact are sent; an
        // empty account id counts as not favorite.
        if (type == 4 && !checkCallLogIsFavorite(context, hwAccountId)) {
            Log.info(TAG, "notifyFaMissedCall.not favorite");
            return false;
        }
        NotifyFa.notifyMissedCall(context, intent);
        // Runs only after the notification was sent, so skipped rows never produce incoming data.
        reportIncomingData(context, isVideo, callId, name, number);
        return true;
    }

    /**
     * Produces incoming data and stores callId when the id is newer than a non-negative cache, or
     * when the cache is higher than callId. Examples: cache 10, call 12: 12 > 10 and 10 >= 0, so
     * it reports and caches 12. Cache 12, call 12: both tests fail, so it is skipped. Cache 15,
     * call 12: 15 - 12 = 3 >= 1, so it reports and caches 12. Cache -1, call 5: the first test
     * fails on the negative cache and -1 - 5 = -6, so nothing is reported.
     */
    private static void reportIncomingData(Context context, boolean isVideo, int callId,
                                           String name, String number) {
        int cacheCallId = SharedPreferencesUtils.getInt(context,
                "last_missed_call_id");
        Log.info(TAG, "reportIncomingData cacheCallId:" + cacheCallId + ", callId: " +
                callId);
        if ((callId > cacheCallId && cacheCallId >= 0) || cacheCallId - callId >= 1) {
            SharedPreferencesUtils.put(context, "last_missed_call_id",
                    callId);
            AwarenessUtils.getInstance().produceIncomingData(isVideo, name, number);
        }
    }

    /**
     * Returns true when any data row of a starred contact carries this hw_account_id; null
     * context, empty id or a query SQLException give false. Exceptions of other kinds are not
     * caught here and reach the caller's handler.
     */
    private static boolean checkCallLogIsFavorite(Context context, String gaid) {
        Log.info(TAG, "checkCallLogIsFavorite.");
        if (context == null || TextUtils.isEmpty(gaid)) {
            return false;
        }
        StringBuilder selectPhoneNum = new StringBuilder();
        selectPhoneNum.append("_id in( ");
        selectPhoneNum.append("select ").append("_id");
        selectPhoneNum.append(" from view_data where ").append("starred").append(" = 1");
        selectPhoneNum.append(" and ").append("hw_account_id");
        selectPhoneNum.append(" = ?");
        selectPhoneNum.append(")");
        String[] columns = new String[]{"contact_id"};
        try (Cursor datasCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                columns, selectPhoneNum.toString(), new String[]{gaid}, null)){
            if (datasCursor != null && datasCursor.getCount() > 0) {
                Log.info(TAG, "query contact by lookup is favorite.");
                return true;
            }
        } catch (SQLException exception) {
            Log.info(TAG, "check fail:" +
                    ExceptionMapping.getMappedException("SQLException"));
        }
        return false;
    }

    /**
     * Sends FA the owner's own devices from the profile contact: rows of the hicall_device
     * mimetype whose data14 is "true". It does nothing without the contacts permission or when no
     * such row exists.
     */
    private static void syncMyDeviceInfoForFa(Context context) {
        Log.info(TAG, "syncMyDeviceInfoForFa.");
        boolean isCanUseDb = FaController.checkMeeTimeStatus(context,
                "syncMyDeviceInfoForFa", new String[]{"android.permission.READ_CONTACTS"});
        if (context == null || !isCanUseDb) {
            return;
        }
        String[] projection = new String[]{ContactsContract.Data.DATA7, ContactsContract.Data.DATA4,
                ContactsContract.Data.DATA11, ContactsContract.Data.DATA5};
        StringBuilder selection = new StringBuilder(ContactsContract.Data.MIMETYPE);
        selection.append("=? AND ");
        selection.append("data14").append("=?");
        // Bound in order to the two "?" placeholders of the selection built above.
        String[] selectionArgs = new String[]{"vnd.huawei.cursor.item/hicall_device", "true"};
        try (Cursor cursor = DbUtils.query(TAG, "get my device", context.getContentResolver(),
                new DbUtils.QueryParam(DEVICE_URI, projection, selection.toString(),
                        selectionArgs, null)).orElse(null)) {
            if (cursor != null && cursor.getCount() > 0) {
                Log.info(TAG, "query profile device .");
                getMyDeviceInfo(context, cursor);
            }
        }
    }

    /**
     * Collects the owner's devices into one Bundle: the list of com ids, a map from id to remark
     * name, and a map from id to video ability. Each map is wrapped in a one-element ArrayList
     * before putSerializable. A duplicate id appears twice in the list, while the maps keep the
     * last row's values. The result is sent at once rather than through the delayed handler.
     */
    private static void getMyDeviceInfo(Context context, Cursor cursor) {
        Log.info(TAG, "getMyDeviceInfo.");
        if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
            Log.info(TAG, "syncMyDeviceInfoForFa fail for cursor is null.");
            return;
        }
        ArrayList<String> comIdList = new ArrayList<String>();
        Map<String, String> remarkNameMap = new HashMap<String, String>();
        Map<String, Boolean> videoAbilityMap = new HashMap<String, Boolean>();
        do {
            // Bit 1 of data7 marks video ability: for example 6 & 2 = 2 gives true and 5 & 2 = 0
            // gives false.
            boolean isVideo = (cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA7)) &
                    2) != 0;
            String hicall_device_com_id = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA4));
            comIdList.add(hicall_device_com_id);
            videoAbilityMap.put(hicall_device_com_id, isVideo);
            String remarkName = CursorHelperKt.getStringSafely(cursor,
                    cursor.getColumnIndex(ContactsContract.Data.DATA11), "");
            // Stores "" instead of a null remark, so the map never holds null values.
            remarkNameMap.put(hicall_device_com_id, remarkName == null ? "" : remarkName);
        } while (cursor.moveToNext());
        Bundle myDeviceBundle = new Bundle();
        myDeviceBundle.putStringArrayList("all_my_device_com_id_list", comIdList);
        ArrayList<Map<String, String>> sendRemarkNameMapMap = new ArrayList<Map<String, String>>();
        sendRemarkNameMapMap.add(remarkNameMap);
        myDeviceBundle.putSerializable("all_my_device_remark_name_list", sendRemarkNameMapMap);
        ArrayList<Map<String, Boolean>> sendVideoAbilityMapMap = new ArrayList<Map<String, Boolean>>();
        sendVideoAbilityMapMap.add(videoAbilityMap);
        myDeviceBundle.putSerializable("all_device_support_video_list", sendVideoAbilityMapMap);
        Intent intentExtra = new Intent();
        intentExtra.putExtra("all_device_info_bundle", myDeviceBundle);
        NotifyFa.notifyUpdateContact(context, intentExtra);
    }

    /**
     * Returns the stored call-log name unchanged when the call is not from an own device, the
     * device type is 17 or 0, and the name is non-empty. Otherwise MissedCallUtil.getDeviceName
     * builds the label from the name, or from the number when the name is empty. Example: not own,
     * type 0, name "Ann" gives "Ann"; type 2 with an empty name passes the number instead.
     */
    private static String getMissedCallName(Context context, boolean isMyDevice, int device_type,
                                            String name, String number) {
        Log.info(TAG, "isMyDevice:" + isMyDevice + ",devType=" + device_type + ",name="
                + TextUtils.isEmpty(name));
        if (!isMyDevice && (device_type == 17 ||
                device_type == 0) &&
                !TextUtils.isEmpty(name)) {
            return name;
        }
        return MissedCallUtil.getDeviceName(context, isMyDevice, device_type,
                TextUtils.isEmpty(name) ? number : name);
    }

    /**
     * Columns for the missed-call query; notifyFaMissedCall reads most of them by name, including
     * meetime_default_number.
     */
    private static String[] buildSyncProjection() {
        return new String[]{"_id", "number", "features", "name",
                "hicall_device_com_id", "lookup_uri", "last_modified",
                "hw_account_id", "date", RING_TIMES,
                "meetime_default_number"};
    }

    /**
     * Builds the WHERE clause for one of two tables: the calls table when isCalltable is true,
     * contacts data otherwise. Time limits are written into the string as literal numbers computed
     * at call time.
     */
    private static String getSelection(boolean isCalltable, Context context) {
        StringBuilder selectContact = new StringBuilder();
        if (isCalltable) {
            // new = 1 with type 3 (a missed call in the Android call log) and features bit 30 set.
            selectContact.append("new = 1 and type = 3 and (features & (1 << 30)) = (1 << 30)")
                    .append(" and last_modified >= ");
            // Example: at now = T the clause reads last_modified >= T - 86,400,000.
            selectContact.append(System.currentTimeMillis() - A_DAY_TIME);
            selectContact.append(" and (mark_type is null or mark_type not in ('crank', 'fraud'))")
                    .append(" and room_id is null");
            int range = SharedPreferencesUtils.getInt(context,
                    "miss_call_range");
            if (range >= 3) {
                selectContact.append(" and hw_account_id is not null");
            }
        } else {
            long lastModify = LAST_MODIFY_TIME;
            boolean isQcomPlatform = TelephonyManagerApi.create().isQcomPlatform();
            if (isQcomPlatform) {
                lastModify = QCOM_MODIFY_TIME;
            }
            // Example: at now = 100,000 the bound is 97,800 normally and 80,000 on a Qcom
            // platform.
            long modifyTime = System.currentTimeMillis() - lastModify;
            selectContact.append("_id in( ").append("select ").append("_id");
            selectContact.append(" from view_data where ").append("mimetype_id = 18 and ");
            // Compares against the contact's last-updated time, so any edit of a contact selects
            // all of its mimetype_id 18 rows, not only the edited row.
            selectContact.append("contact_last_updated_timestamp").append(" >= " + modifyTime);
            selectContact.append(")");
        }
        return selectContact.toString();
    }

    /**
     * 优化图片
     *
     * @param context 联系人迁往fa
     * @param intent 意图
     * @param data 数据
     */
    private static void compressBitmap(Context context, Intent intent, byte[] data) {
        // Recompresses the photo until its WEBP output is at most THUMB_PHOTO_MAX_SIZE bytes and
        // then stores that output, replacing the extra loadPhotoBinaryData already set. If the
        // first decode fails, that earlier extra is left unchanged.
        LogUtils.info(TAG,"compress bitmap start");
        Bitmap bitmap = AvatarUtils.decodeBitmapFromBytes(data, DEFAULT_SAMPLE_SIZE);
        if (bitmap == null) {
            Log.error(TAG, "load bitmap error!");
            return;
        }
        // Starting at Integer.MAX_VALUE means the first pass can never count as not shrinking.
        int lastLength = Integer.MAX_VALUE;
        // Each pass encodes the current bitmap and then decodes that output for the next pass.
        // Example: 12,000 then 9,000 then 7,000 bytes stops at 7,000 and stores it; 9,000 followed
        // by 9,100 switches to the default avatar instead of looping.
        do {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                bitmap.compress(Bitmap.CompressFormat.WEBP, BITMAP_QUALITY, baos);
                int compressDataLength = baos.toByteArray().length;
                LogUtils.info(TAG, "compressed length =" + baos.toByteArray().length);
                if (compressDataLength <= THUMB_PHOTO_MAX_SIZE) {
                    intent.putExtra("photo_binary_data", baos.toByteArray());
                    break;
                }
                if (compressDataLength >= lastLength) {
                    Log.error(TAG, "compressed size not shrinking, load default");
                    loadDefaultPhotoForFa(context, intent);
                    return;
                }
                lastLength = compressDataLength;
                bitmap = AvatarUtils.decodeBitmapFromBytes(baos.toByteArray(), DEFAULT_SAMPLE_SIZE);
                // Turns a failed re-decode into an IOException so the catch below falls back to
                // the default avatar.
                Optional.ofNullable(bitmap).orElseThrow(IOException::new);
            } catch (IOException e) {
                Log.error(TAG, "Exception when loadDefaultPhotoForFa, load default");
                loadDefaultPhotoForFa(context, intent);
                return;
            }
        } while (true);
        LogUtils.info(TAG,"compress bitmap end");
    }

    /**
     * 把联系人默认照片传给fa
     *
     * @param context    联系人迁往fa
     * @param intent intent
     */
    public static void loadDefaultPhotoForFa(Context context, Intent intent) {
        Resources resources = context.getResources();
        // Reads the display_name and contact_id extras set by notifyFaToUpdate; a missing id gives
        // -1, and the id is passed to the request as text.
        String DisplayName = IntentHelper.getStringExtra(intent, "display_name");
        long contact_id = IntentHelper.getLongExtra(intent, "contact_id", -1L);
        ContactPhotoManager.DefaultImageRequest defaultRequest =
                new ContactPhotoManager.DefaultImageRequest(DisplayName, String.valueOf(contact_id),
                        true);
        // getDimension returns pixels as a float, and the cast truncates it; the avatar is drawn
        // as a square of that size.
        int rivdeNum = (int) resources.getDimension(R.dimen.contact_photo_size);
        Bitmap photo_binary_data = ContactPhotoManager.getDefaultAvatarBitmapForContact(resources,
                defaultRequest, rivdeNum, rivdeNum);
        // A null bitmap leaves the intent without a photo extra; no size cap is applied to this
        // output.
        if (photo_binary_data != null) {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                photo_binary_data.compress(Bitmap.CompressFormat.WEBP,BITMAP_QUALITY, baos);
                intent.putExtra("photo_binary_data", baos.toByteArray());
                LogUtils.info(TAG, "loadDefaultPhotoForFa length =" + baos.toByteArray().length);
            } catch (IOException e) {
                Log.error(TAG, "Exception when loadDefaultPhotoForFa.");
            }
        }
    }

    /**
     * 加载照片二进制数据，用于传fa
     *
     * @param context    联系人迁往fa
     * @param photo_uri  照片路径
     * @param intent     意图
     * @return 传fa是否成功
     */
    public static boolean loadPhotoBinaryData(Context context, String photo_uri, Intent intent) {
        // Reads the photo at photo_uri into "photo_binary_data" and returns true once the bytes
        // are stored, even when compressBitmap later swaps in a smaller or default image. Null
        // context or intent, an empty uri, a null descriptor or an IOException return false, and
        // the callers then draw the default avatar.
        if (context == null || TextUtils.isEmpty(photo_uri) || intent == null) {
            return false;
        }
        final int bufferSize = 16384;
        try {
            AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor
                    (Uri.parse(photo_uri), "r");
            if (fd == null) {
                return false;
            }
            int available;
            int current = 0;
            // 100 MiB ceiling on bytes read; a file reaching it returns false without putting any
            // extra.
            int maxByteCount = 100 * 1024 * 1024;
            byte[] buffer = new byte[bufferSize];
            FileInputStream fis = fd.createInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                available = fis.read(buffer);
                current += available;
                while ((available != -1) && (current < maxByteCount)) {
                    baos.write(buffer, 0, available);
                    available = fis.read(buffer);
                    current += available;
                }
                // Only a file that hit the ceiling lands here; a normal end of stream leaves
                // current below it.
                if (current >= maxByteCount) {
                    Log.error(TAG, "loadPhotoBinaryData fail, file is too big!");
                    return false;
                }
                byte[] photo_binary_data = baos.toByteArray();
                intent.putExtra("photo_binary_data", photo_binary_data);
                // The size test uses the Base64 length, which is 4 * ceil(n / 3) for n bytes:
                // 5,376 bytes give exactly 7,168 characters and pass unchanged, while 5,377 bytes
                // give 7,172 and go to compressBitmap.
                String base64 = Base64.getEncoder().encodeToString(photo_binary_data);
                LogUtils.info(TAG, "loadPhotoBinaryData length=" + base64.length());
                if (!TextUtils.isEmpty(base64) && base64.length() > THUMB_PHOTO_MAX_SIZE) {
                    LogUtils.warn(TAG, "load thumb photo is too big for fa!");
                    compressBitmap(context, intent, photo_binary_data);
                }
            } finally {
                fis.close();
                fd.close();
                baos.close();
            }
        } catch (IOException e) {
            Log.error(TAG, "load thumb photo error!");
            return false;
        }
        return true;
    }

    /**
     * Registers the call-log change listener on a pool thread. The lock plus the flag make
     * repeated calls register it at most once, and a null observer or missing call-log permission
     * leaves the flag false so that a later call can try again.
     */
    public static void registerCallsObserver(final BaseObserver observer, final Context context) {
        ContactsThreadPool.getInstance().execute(() -> {
            synchronized (LOCK_REGISTER_CALLS) {
                if (observer == null) {
                    Log.info(TAG, "register calls fail for context is null");
                    return;
                }
                if (sIsRegisterCallsObserver) {
                    Log.info(TAG, "already register calls observer");
                    return;
                }
                if (PermissionsUtil.hasCallLogPermissions(context)) {
                    Log.info(TAG, "hasCallLogPermissions");
                    ObserverMgrProxyApi.create().addCallLogDbChangeListener(observer);
                    sIsRegisterCallsObserver = true;
                }
            }
        });
    }

    /**
     * 在满足入库的条件下：如果call数据不是自己设备拨出的才入库
     */
    private static void reportAwarenessData(Context context, Cursor cursor) {
        // Only the first row is examined; syncOutgoingCallForFa sorts by descending _id, so that
        // row is the newest qualifying outgoing call.
        if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
            Log.info(TAG, "syncOutgoingCallForFa fail for cursor is null.");
            return;
        }
        String name = CursorHelperKt.getStringSafely(cursor, cursor
                .getColumnIndex("name"), "");
        // Calls with no stored name are not reported.
        if (TextUtils.isEmpty(name)) {
            Log.info(TAG, "number is strange");
            return;
        }
        final int callId = CursorHelperKt.getIntSafely(cursor, cursor
                .getColumnIndex("_id"), -1);
        int cacheCallId = SharedPreferencesUtils.getInt(context,
                "last_outgoing_call_id");
        Log.info(TAG, "syncOutgoingCallForFa cacheCallId:" + cacheCallId);
        // Examples: cache 40, call 41 passes; the same call 41 on the next sync fails callId <=
        // cacheCallId; any negative cache blocks reporting altogether.
        if (callId <= 0 || callId <= cacheCallId || cacheCallId < 0) {
            Log.info(TAG, "syncOutgoingCallForFa callId:" + callId);
            return;
        }

        String participantsName = CursorHelperKt.getStringSafely(cursor, cursor
                .getColumnIndex("participants_name"), "");
        // Calls with participant names are skipped.
        if (!TextUtils.isEmpty(participantsName)) {
            Log.info(TAG, "multi-part");
            return;
        }

        final String hicallDeviceComId = CursorHelperKt.getStringSafely(cursor, cursor
                .getColumnIndex("hicall_device_com_id"), "");
        // Calls whose device com id is the owner's own device or the owner are not reported.
        boolean myDeviceCall = MyDeviceInfo.Companion.getInstance().isMyDeviceOrMyself(hicallDeviceComId);
        if (myDeviceCall) {
            Log.info(TAG, "current device is own device.");
            return;
        }
        // The id is cached only after every skip check passed and before reporting; earlier skips
        // leave the cache untouched.
        SharedPreferencesUtils.put(context, "last_outgoing_call_id", callId);
        long date = CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("date"), 0L);
        String number = CursorHelperKt.getStringSafely(cursor, cursor
                .getColumnIndex("number"), "");
        int duration = CursorHelperKt.getIntSafely(cursor, cursor
                .getColumnIndex("duration"), 0);
        long features = CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex(
                "features"), 0L);
        boolean isVideo = (features & 1L) == 1L;
        // duration > 0 is passed as its own argument, so a zero-length call still reports, with
        // that flag false.
        AwarenessUtils.getInstance().reportOutgoingData(
                isVideo,
                name,
                number,
                duration,
                date,
                duration > 0,
                false);
    }

    /**
     * Returns data5 of the first data row of any kind whose data4 equals devComId, or 0 when the
     * id is empty, nothing matches, or the query fails.
     */
    private static int queryDeviceTypeFromContacts(Context context, String devComId) {
        if (context == null || TextUtils.isEmpty(devComId)) {
            return 0;
        }
        Log.info(TAG, "queryDeviceTypeFromContacts.");
        StringBuilder selection = new StringBuilder();
        selection.append(ContactsContract.Data._ID).append(" in( ").append("select ")
                .append(ContactsContract.Data._ID);
        selection.append(" from view_data where ").append(ContactsContract.Data.DATA4).append(" = ?");
        selection.append(")");
        String[] projection = {ContactsContract.Data.DATA5};
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data
                .CONTENT_URI, projection, selection.toString(), new String[]{devComId}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex(ContactsContract.Data.DATA5), 0);
            }
        } catch (SQLException exception) {
            Log.info(TAG, "query fail:" +
                    ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.info(TAG, "queryDeviceTypeFromContacts fail");
        }
        return 0;
    }

    /**
     * Decides whether deviceComId belongs to the owner. When the type is neither 17 nor 0 and
     * MyDeviceInfo has devices, it answers from MyDeviceInfo in memory. Otherwise it queries the
     * profile data and, on a match, writes the device's data5 (default 2) into the intent's
     * device_type extra. Example: type 0 with a profile hit stores data5 and returns true. Bad
     * parameters or query failures return false.
     */
    private static boolean checkIsMyDeviceFromProfile(Context context, String deviceComId,
                                                      int deviceType, Intent intent) {
        if (context == null || TextUtils.isEmpty(deviceComId) || intent == null) {
            Log.info(TAG, "checkIsMyDeviceFromProfile return false for param error.");
            return false;
        }
        boolean isDeviceListEmpty = MyDeviceInfo.Companion.getInstance().isDeviceListIsEmpty();
        boolean isNoSingleNumber = deviceType != 17 &&
                deviceType != 0 && !isDeviceListEmpty;
        if (isNoSingleNumber) {
            Log.info(TAG, "checkIsMyDeviceFromProfile return isMyDeviceOrMyself.");
            return MyDeviceInfo.Companion.getInstance().isMyDeviceOrMyself(deviceComId);
        }
        String selection = ContactsContract.Data.DATA4 + " = ?";
        String[] projection = {ContactsContract.Data.DATA5};
        try (Cursor cursor = context.getContentResolver().query(DEVICE_URI, projection, selection,
                new String[]{deviceComId}, null)) {
            if (cursor != null) {
                boolean isMyDevice = cursor.getCount() > 0;
                Log.info(TAG, "checkIsMyDeviceFromProfile isMyDevice=" + isMyDevice);
                if (isMyDevice && cursor.moveToFirst()) {
                    intent.putExtra("device_type", CursorHelperKt.getIntSafely(cursor,
                            cursor.getColumnIndex(ContactsContract.Data.DATA5), 2));
                }
                return isMyDevice;
            }
        } catch (SQLException exception) {
            Log.warn(TAG, "check profile:" + ExceptionMapping.getMappedException(
                    "SQLException"));
        } catch (Exception e) {
            Log.warn(TAG, "checkIsMyDeviceFromProfile fail");
        }
        return false;
    }

    /**
     * Turns the contact's device rows into one Bundle: com id list, remark-name and video-ability
     * maps each wrapped in a one-element list, two private-device flags, and the device numbers
     * with their custom flag removed. List order follows the cursor, while the maps keep the last
     * value for a repeated id. An empty cursor gives an empty Optional.
     */
    private static Optional<Bundle> getContactDeviceInfo(Cursor cursor) {
        Log.info(TAG, "getContactDeviceInfo.");
        if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
            Log.info(TAG, "getContactDeviceInfo fail for cursor is null.");
            return Optional.empty();
        }
        Bundle myDeviceBundle = new Bundle();
        ArrayList<String> devComIdList = new ArrayList<String>();

        final Map<String, String> nameMap = new HashMap<String, String>();
        final Map<String, Boolean> videoAbilityMap = new HashMap<String, Boolean>();
        final ArrayList<String> deviceNumberStringList = new ArrayList<>();
        boolean hasPrivateDevice = false; // 联系人存在私有设备
        boolean isPrivateSupportVideo = false; // 私有设备支持视频
        do {
            boolean isVideoAbility = (cursor.getInt(cursor
                    .getColumnIndex(ContactsContract.Data.DATA7)) &
                    2) != 0;
            String hicall_device_com_id = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA4));
            devComIdList.add(hicall_device_com_id);
            String remarkName = CursorHelperKt.getStringSafely(cursor,
                    cursor.getColumnIndex(ContactsContract.Data.DATA11), "");
            nameMap.put(hicall_device_com_id, remarkName == null ? "" : remarkName);
            videoAbilityMap.put(hicall_device_com_id, isVideoAbility);
            int deviceType = CursorHelperKt.getIntSafely(cursor,
                    cursor.getColumnIndex(ContactsContract.Data.DATA5), 2);
            // hasPrivateDevice becomes true if any row is private; isPrivateSupportVideo needs a
            // single row that is both private and video-capable, not one private row and another
            // video row.
            boolean isPrivateDevice = HiCallUtils.Companion.isDevicePrivate(deviceType);
            // 有一个设备是私有设备就认为这个联系人存在私有设备
            if (isPrivateDevice) {
                hasPrivateDevice = true;
            }
            // 私有设备支持视频就认为这个联系人存在支持视频的私有设备
            if (isPrivateDevice && isVideoAbility) {
                isPrivateSupportVideo = true;
            }

            String deviceNumber = CursorHelperKt.getStringSafely(cursor, cursor
                            .getColumnIndex(ContactsContract.Data.DATA10), "");

            // Numbers are stored after HiCallOverSeaHelper strips its custom flag, one entry per
            // row, in cursor order.
            String strippedDeviceNumber = HiCallOverSeaHelper.removeCustomNumberFlag(deviceNumber);
            deviceNumberStringList.add(strippedDeviceNumber);
        } while (cursor.moveToNext());
        myDeviceBundle.putStringArrayList("all_contact_device_com_id_list", devComIdList);
        ArrayList<Map<String, String>> sendDeviceNameMapList = new ArrayList<Map<String, String>>();
        sendDeviceNameMapList.add(nameMap);
        myDeviceBundle.putSerializable("all_contact_device_remark_name_list", sendDeviceNameMapList);

        ArrayList<Map<String, Boolean>> sendVideoAbilityMapList = new ArrayList<Map<String, Boolean>>();
        sendVideoAbilityMapList.add(videoAbilityMap);
        myDeviceBundle.putSerializable("all_device_support_video_list", sendVideoAbilityMapList);
        myDeviceBundle.putBoolean("has_private_device", hasPrivateDevice);
        // The key is used exactly as spelled here; a reader must use the same string.
        myDeviceBundle.putBoolean("is_private_device_support_vedio", isPrivateSupportVideo);
        Log.info(TAG, "getContactDeviceInfo isHasPrivateDevice" + hasPrivateDevice);
        myDeviceBundle.putStringArrayList("phone_number", deviceNumberStringList);
        return Optional.of(myDeviceBundle);
    }

    /**
     * Queries the hicall_device rows of contactId, optionally limited to one data4 value. It
     * returns an empty Optional for a null context, missing contacts permission, an id of -1, no
     * rows, or an SQLException. putAllDeviceInfoByContactId passes "", so all of the contact's
     * devices are included.
     */
    private static Optional<Bundle> queryContactDeviceInfo(Context context, long contactId,
                                                      String devComId) {
        Log.info(TAG, "queryContactDeviceInfo.");
        if (context == null) {
            Log.info(TAG, "queryContactDeviceInfo context is null.");
            return Optional.empty();
        }
        if (!RequestPermissionsActivityBase.hasPermissions(context,
                new String[]{"android.permission.READ_CONTACTS"})) {
            Log.info(TAG, "Skip queryContactDeviceInfo due to permission failure.");
            return Optional.empty();
        }
        if (contactId == -1) {
            Log.info(TAG, "queryContactDeviceInfo contactId is -1.");
            return Optional.empty();
        }
        String[] projection = {
                ContactsContract.Data.DATA7,
                ContactsContract.Data.DATA4,
                ContactsContract.Data.DATA11,
                ContactsContract.Data.DATA5,
                ContactsContract.Data.DATA10
        };
        String selection = getSelectionString(contactId, devComId);

        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                projection, selection, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                Log.info(TAG, "query contact by contact_id is devComId.");
                return getContactDeviceInfo(cursor);
            }
        } catch (SQLException exception) {
            Log.info(TAG, "check fail:" +
                    ExceptionMapping.getMappedException("SQLException"));
        }
        return Optional.empty();
    }

    /**
     * Builds the subselect used by queryContactDeviceInfo: the device mimetype and the contact id
     * as a number, plus "and data4 = '<id>'" when devcomId is non-empty. Example: contactId 7 with
     * an empty devcomId gives a clause that ends with "contact_id = 7) ".
     */
    @NotNull
    private static String getSelectionString(long contactId, String devcomId) {
        StringBuilder selection = new StringBuilder();
        selection.append("_id in( ").append("select ").append("_id");
        selection.append(" from view_data where ").append("mimetype")
                .append(" = '").append("vnd.huawei.cursor.item/hicall_device");
        selection.append("' and ").append("contact_id")
                .append(" = ").append(contactId);
        if (!TextUtils.isEmpty(devcomId)) {
            selection.append(" and data4 = '").append(devcomId).append("'");
        }
        selection.append(") ");
        return selection.toString();
    }

}
