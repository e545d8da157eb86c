/*
 * Builds a diagnostic report about deleted contacts and appends it to a text file inside a
 * directory the caller names. createDeletedRawContactsRecordFile checks its arguments and provider
 * support, creates the directory if it is missing, and then writes three parts in order through
 * one stream. The first is a text header holding the database creation time, the corruption flag
 * and the cloud sync switch state. The second is the deleted raw contact rows, newest first and
 * capped at MAX_COUNT. The third is the key log, written through a UTF-8 writer. Query failures
 * fall back to empty strings or empty byte arrays, so a partial report is still written.
 */
package com.huawei.contacts.dialpadfeature.dialpad.logCollect;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.ContactsContract;

import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.HiCloudUtil;
import com.huawei.hicontacts.log.HwLog;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.ContactsKeyLog;
import com.huawei.contacts.standardlib.log.ExceptionMapping;
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {
    private static final String TAG = "LogUtil";

    /**
     * Return codes of createDeletedRawContactsRecordFile.
     */
    private static final int SUCCESS = 0;
    private static final int FAIL = -1;

    /* Deleted raw contacts records are stored in table "recycle" */
    private static final Uri URI_DELETED_RAW_CONTACTS = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI,
            "recycle");

    /* Database debug information is stored in table "database_debug_info" */
    private static final Uri URI_DEBUG_INFO = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI,
            "database_debug_info");

    private static final String TABLE_DELETED_RAW_CONTACTS = "recycle";
    private static final String TABLE_DEBUG_INFO = "database_debug_info";

    private static final String DELETED_COLUMN_RAW_ID = "raw_contact_id";
    private static final String DELETED_COLUMN_DEL_TIME = "delete_time";
    private static final String DELETED_COLUMN_DEL_PKG = "delete_package";
    private static final String DELETED_COLUMN_SYNC1 = "sync1";
    private static final String DELETED_COLUMN_ACTION = "action";

    private static final String DEBUG_COLUMN_DB_TIME_CREATED = "database_time_created";
    private static final String DEBUG_COLUMN_DB_CORRUPTED = "db_corrupted";

    private static final String RECORD_FILE_NAME = "contact-deletedReport.txt";
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String SORT_ORDER = DELETED_COLUMN_DEL_TIME + " DESC";
    /**
     * The order of these columns must match the INDEX_* constants below, and the column names
     * double as the field labels in each report line.
     */
    private static final String[] PROJECTION_DELETED_RAW_CONTACTS =
            new String[] {DELETED_COLUMN_RAW_ID, DELETED_COLUMN_DEL_TIME,
                DELETED_COLUMN_DEL_PKG, DELETED_COLUMN_SYNC1,
                DELETED_COLUMN_ACTION};

    /**
     * Printed as the raw contact id when that column cannot be read.
     */
    private static final int INVALID_RAW_ID = -1;
    private static final int INDEX_RAW_ID = 0;
    private static final int INDEX_DEL_TIME = 1;
    private static final int INDEX_DEL_PKG = 2;
    private static final int INDEX_DEL_SYNC1 = 3;
    private static final int INDEX_DEL_ACTION = 4;

    private static final String STR_COLON = ":";
    private static final String STR_TAB_SPACE = "  ";
    private static final String LINE_SEPARATOR = System.lineSeparator();

    private static final String UTF8_FORMAT = "UTF-8";
    private static final String DATABASE_LOG_TITLE = "[Contacts Database]";
    private static final String DATABASE_LOG_CREATED_TIME_TITLE = "created time:";
    private static final String DATABASE_LOG_CORRUPTED_TITLE = "has corrupted database:";
    private static final String HICLOUD_LOG_TITLE = "[Hi Cloud]";
    private static final String HICLOUD_LOG_SWITCH_ON_OFF_TITLE = "is hicloud switch on:";
    private static final String DELETED_RECORD_TITLE = "[Deleted Records]";
    /**
     * Caps the number of deleted rows written per report; rows beyond it are left out.
     */
    private static final int MAX_COUNT = 2500;

    private LogUtil() {
    }

    /**
     * Creates a deleted raw contacts record file.
     *
     * @param context       application context.
     * @param filePathName  the path to create record file.
     * @return              FAIL for illegal arguments, unsupported provider or an uncreatable path,
     *                      SUCCESS otherwise (write errors are only logged).
     */
    static int createDeletedRawContactsRecordFile(Context context, String filePathName) {
        HwLog.d(TAG, false, "createDeletedRawContactsRecordFile()");

        if (context == null || filePathName == null) {
            HwLog.e(TAG, false, "Illegal arguments!");
            return FAIL;
        }

        if (!isSupportLogCollect(context)) {
            HwLog.w(TAG, false, "Contacts provider doesn't support log collect!");
            return FAIL;
        }

        FileOutputStream fos = null;
        BufferedWriter bufferedWriter = null;

        try {
            File fileExist = new File(filePathName);
            // filePathName names a directory; mkdirs creates it along with any missing parents,
            // and if that fails the method returns FAIL before any file is opened.
            if (!fileExist.exists()) {
                if(!fileExist.mkdirs()) {
                    HwLog.e(TAG, false, "Cannot create file path: " + filePathName);
                    return FAIL;
                }
            }

            File fileRecord = new File(filePathName, RECORD_FILE_NAME);
            // The file is opened in append mode, so each call adds a new report after the earlier
            // ones instead of replacing them.
            fos = new FileOutputStream(fileRecord, true);
            // The header goes out as raw UTF-8 bytes before the deleted rows, so the [Deleted
            // Records] title that closes the header sits directly above those rows.
            fos.write(collectDbSavedInfo(context).getBytes(UTF8_FORMAT));
            fos.write(getDeletedRawContactsRecord(context));
            // The key log is written through a BufferedWriter over the same stream, so it lands
            // after the deleted rows. Closing the writer first in finally flushes its buffer
            // before fos is closed.
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(fos, UTF8_FORMAT));
            ContactsKeyLog.getInstance(context).getKeyLogFile(bufferedWriter);
        } catch (FileNotFoundException exception) {
            HwLog.e(TAG, false, "Got exception FileNotFound.");
        } catch (IOException exception) {
            HwLog.e(TAG, false, "Got exception IOException.");
        } finally {
            CloseUtils.closeQuietly(TAG, bufferedWriter);
            CloseUtils.closeQuietly(TAG, fos);
        }
        return SUCCESS;
    }

    /**
     * Every header line ends in the platform line separator. An empty value still prints its
     * label, for example a bare "created time:" when the debug table has no row.
     */
    private static String collectDbSavedInfo(Context context) {
        StringBuilder builder = new StringBuilder();
        DbInfo dbInfo = getDatabaseInfo(context);
        // The info log with the database details is emitted only when HwLog.IS_HWFLOW_ON is set.
        if(HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, false, "DbInfo time: " + dbInfo.mCreateTime + ", corrupted: " + dbInfo.hasCorrupted);
        }
        builder.append(DATABASE_LOG_TITLE).append(LINE_SEPARATOR);
        builder.append(DATABASE_LOG_CREATED_TIME_TITLE).append(dbInfo.mCreateTime).append(LINE_SEPARATOR);
        builder.append(DATABASE_LOG_CORRUPTED_TITLE).append(dbInfo.hasCorrupted).append(LINE_SEPARATOR);
        builder.append(HICLOUD_LOG_TITLE).append(LINE_SEPARATOR);
        builder.append(HICLOUD_LOG_SWITCH_ON_OFF_TITLE).append(HiCloudUtil.isHicloudSyncStateEnabled(context)).append(LINE_SEPARATOR);
        builder.append(DELETED_RECORD_TITLE).append(LINE_SEPARATOR);
        return builder.toString();
    }

    private static boolean isSupportLogCollect(Context context) {
        return ProviderCompatibilityManager.isSupportLogCollect(context);
    }

    /**
     * Holds the two debug-info values as display strings. Both start empty, so a failed or empty
     * query still yields printable fields.
     */
    private static class DbInfo {
        private String mCreateTime = "";
        private String hasCorrupted = "";
    }

    /**
     * Reads only the first row of the debug-info table. A NumberFormatException,
     * IllegalArgumentException, SQLiteException or SecurityException is logged, and whatever
     * fields were already set are returned. A created time that cannot be parsed leaves both
     * fields empty, because mCreateTime is assigned before hasCorrupted is read.
     */
    private static DbInfo getDatabaseInfo(Context context) {
        Cursor cursor = null;
        DbInfo info = new DbInfo();
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return info;
        }
        try {
            cursor = resolver.query(URI_DEBUG_INFO, null, null, null, null);
            if(cursor != null && cursor.moveToFirst()) {
                String createdTime = CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex(DEBUG_COLUMN_DB_TIME_CREATED), "");
                // The created time is read as epoch milliseconds in text form. For example, "0"
                // formats to 1970-01-01 00:00:00 when the default time zone is UTC. A null or
                // empty value passes through unchanged, so Long.parseLong never sees an empty
                // string.
                info.mCreateTime = (createdTime == null || createdTime.isEmpty()) ? createdTime :
                        new SimpleDateFormat(TIME_FORMAT, Locale.US).
                                format(new Date(Long.parseLong(createdTime)));
                info.hasCorrupted = CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex(DEBUG_COLUMN_DB_CORRUPTED), "");
            }
        } catch(NumberFormatException exception) {
            HwLog.e(TAG, false, "getDatabaseCreatedTime parse value to long exception");
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, false, "getDeletedRawContactsRecord IllegalArgumentException");
        } catch (SQLiteException sqliteException) {
            HwLog.e(TAG, false, "getDeletedRawContactsRecord exception");
        } catch (SecurityException securityException) {
            HwLog.e(TAG, false, "SecurityException: NO PERMISSIONS");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return info;
    }

    /**
     * Queries the recycle table with the newest deletion first and returns up to MAX_COUNT
     * formatted lines as UTF-8 bytes. A missing resolver, a null cursor or any caught error yields
     * an empty array, and the report then shows the header with nothing under it.
     */
    private static byte[] getDeletedRawContactsRecord(Context context) {
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return new byte[0];
        }

        Cursor cursor = null;

        try {
            cursor = resolver.query(URI_DELETED_RAW_CONTACTS,
                    PROJECTION_DELETED_RAW_CONTACTS, null, null, SORT_ORDER);

            StringBuilder sbRawContacts = new StringBuilder();

            if (cursor == null) {
                return new byte[0];
            }

            if(HwLog.IS_HWFLOW_ON){
                HwLog.i(TAG, false, "Cursor count: " + cursor.getCount());
            }

            int index = 0;
            // After MAX_COUNT rows have been appended, the next row triggers an early return. With
            // 3000 rows, for example, only the 2500 most recent deletions are written, and finally
            // still closes the cursor.
            while (cursor.moveToNext()){
                // Allow record up to MAX_COUNT of rawcontacts.
                if (index < MAX_COUNT) {
                    buildDeletedRawContactsRecordString(sbRawContacts, cursor);
                    ++index;
                } else {
                    return sbRawContacts.toString().getBytes(UTF8_FORMAT);
                }
            }
            return sbRawContacts.toString().getBytes(UTF8_FORMAT);
        } catch (SQLiteException e) {
            HwLog.e(TAG, false, "getDeletedRawContactsRecord " + ExceptionMapping.getMappedException("SQLiteException"));
        } catch (UnsupportedEncodingException e) {
            HwLog.e(TAG, false, "getDeletedRawContactsRecord UnsupportedEncodingException");
        } catch (OutOfMemoryError e) {
            HwLog.e(TAG, false, "getDeletedRawContactsRecord " + ExceptionMapping.getMappedException("OutOfMemoryError"));
        } catch (SecurityException securityException) {
            HwLog.e(TAG, false, "SecurityException: NO PERMISSIONS");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return new byte[0];
    }

    /**
     * Appends one line per cursor row as label:value pairs separated by two spaces, using the
     * projection names as labels. A row with id 12 starts "raw_contact_id:12" followed by two
     * spaces and the delete_time label. An unreadable id prints -1, and an unreadable time falls
     * back to -1L, which formats as one millisecond before the epoch. Unreadable string fields
     * print empty. A new SimpleDateFormat is created for every row.
     */
    private static void buildDeletedRawContactsRecordString(StringBuilder builder, Cursor cursor) {
        builder
        .append(PROJECTION_DELETED_RAW_CONTACTS[INDEX_RAW_ID]).append(STR_COLON)
            .append(CursorHelperKt.getIntSafely(cursor, INDEX_RAW_ID, INVALID_RAW_ID)).append(STR_TAB_SPACE)
        .append(PROJECTION_DELETED_RAW_CONTACTS[INDEX_DEL_TIME]).append(STR_COLON)
            .append(new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(CursorHelperKt.getLongSafely(cursor, INDEX_DEL_TIME, -1L)))).append(STR_TAB_SPACE)
        .append(PROJECTION_DELETED_RAW_CONTACTS[INDEX_DEL_PKG]).append(STR_COLON)
            .append(CursorHelperKt.getStringSafely(cursor, INDEX_DEL_PKG, "")).append(STR_TAB_SPACE)
        .append(PROJECTION_DELETED_RAW_CONTACTS[INDEX_DEL_SYNC1]).append(STR_COLON)
            .append(CursorHelperKt.getStringSafely(cursor, INDEX_DEL_SYNC1, "")).append(STR_TAB_SPACE)
        .append(PROJECTION_DELETED_RAW_CONTACTS[INDEX_DEL_ACTION]).append(STR_COLON)
            .append(CursorHelperKt.getStringSafely(cursor, INDEX_DEL_ACTION, "")).append(LINE_SEPARATOR);
    }
}
