/*
 * Reads one user-profile string from a content provider with a single batch query. The requested
 * keys are passed as the query's selection arguments, and the "uriValue" column of the first row
 * is returned. Each failure path returns an empty string instead: null context, rejected URI, no
 * client, no cursor, no row, missing column, or one of the caught exceptions.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.externaldata;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecurityComponentUtils;

public class UserProfileQuery {
    private static final String TAG = "UserProfile";
    private static final String PENGINE_AUTHORITY = "com.huawei.pengine.UserProfileProvider";
    private static final String PENGINE_CATEGORY = "BatchQuery";
    private static final String PENGINE_COLUMN = "uriValue";
    private static final String URI_PREFIX = "content://";

    /**
     * The result can also be null when the column holds null; the caller wraps it in
     * Optional.ofNullable.
     */
    public static String queryUserProfile(Context context, String[] requestedCallbackColumns) {
        if (context == null) {
            KitLog.warn(TAG, "context null");
            return "";
        }
        ContentResolver contentResolver = context.getContentResolver();
        Uri queryUri = Uri.parse(URI_PREFIX + PENGINE_AUTHORITY + "/" + PENGINE_CATEGORY);
        if (!SecurityComponentUtils.isValidUri(queryUri)) {
            KitLog.warn(TAG, "uri invalid");
            return "";
        }
        // The unstable client keeps a provider crash from taking this process down. The client is
        // released before this method returns.
        ContentProviderClient contentProviderClient = contentResolver
                .acquireUnstableContentProviderClient(queryUri);
        if (contentProviderClient == null) {
            KitLog.warn(TAG, "client invalid");
            return "";
        }
        // The keys travel as selectionArgs, with a null projection and a null selection.
        // try-with-resources closes the cursor before the finally block releases the client.
        try (Cursor cursor = contentProviderClient
                .query(queryUri, null, null, requestedCallbackColumns, null)) {
            if (cursor == null) {
                KitLog.warn(TAG, "no data");
                return "";
            }
            // Only the first row is read. Any further rows are ignored, and their count is only
            // logged.
            if (!cursor.moveToNext()) {
                KitLog.warn(TAG, "no next");
                return "";
            }
            int index = cursor.getColumnIndex(PENGINE_COLUMN);
            KitLog.debug(TAG, "index:{} count:{}", index, cursor.getCount());
            if (index < 0) {
                KitLog.warn(TAG, "column index invalid");
                return "";
            }
            String result = cursor.getString(index);
            KitLog.debug(TAG, "result:{}", result);
            return result;
        } catch (RemoteException | CursorIndexOutOfBoundsException
                | SecurityException | IllegalArgumentException | SQLiteException e) {
            KitLog.error(TAG, "query error:" + BaseUtils.getSecureExceptionName(e));
            return "";
        } finally {
            contentProviderClient.release();
        }
    }
}
