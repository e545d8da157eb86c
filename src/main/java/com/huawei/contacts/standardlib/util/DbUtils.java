package com.huawei.contacts.standardlib.util;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.OperationCanceledException;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.huawei.contacts.standardlib.log.Log;

import java.util.Optional;

/**
 * Database tool
 *
 */
public class DbUtils {
    private static final String TAG = "DbUtils";

    private static final String TAG_DELIMITER = " - ";

    /**
     * Create the method tag.
     *
     * @param method The method information.
     * @return String The method tag.
     */
    private static String delimit(String method) {
        // For example, a tag of "load" gives "DbUtils - load".
        return TAG + TAG_DELIMITER + method;
    }

    /**
     * Perform a query.
     * @param tag information for logger
     * @param errorMessage message when exception
     * @param resolver The {@link ContentResolver} instance.
     * @param params The parameters for the query.
     * @return {@link Cursor} on success or {@link Optional#empty()} on null
     *         resolver, null parameters or exception during the operation.
     */
    public static Optional<Cursor> query(String tag, String errorMessage, ContentResolver resolver, QueryParam params) {
        if (resolver == null) {
            Log.error(delimit(tag), errorMessage + ", null resolver");
            return Optional.empty();
        }
        if (params == null) {
            Log.error(delimit(tag), errorMessage + ", null query parameters");
            return Optional.empty();
        }
        // The unstable client is closed by try-with-resources; if the provider process dies, a
        // RemoteException is thrown instead of killing this process.
        try (ContentProviderClient provider = resolver.acquireUnstableContentProviderClient(params.uri)) {
            Cursor cursor = null;
            if (provider != null) {
                cursor = provider.query(params.uri, params.projection, params.selection, params.selectionArgs,
                        params.sortOrder);
            }
            if (cursor == null) {
                return Optional.empty();
            }
            return Optional.of(cursor);
        } catch (SQLException | OperationCanceledException | IllegalStateException | IllegalArgumentException
                | SecurityException | RemoteException ex) {
            Log.error(delimit(tag), errorMessage, ex);
            return Optional.empty();
        }
    }

    /**
     * Perform an insert.
     * @param tag information for logger
     * @param errorMessage message when exception
     * @param resolver The {@link ContentResolver} instance.
     * @param param The insert parameters.
     * @return {@link Uri} on success or {@link Optional#empty()} on null
     *         resolver, null parameters or exception during the operation.
     */
    public static Optional<Uri> insert(String tag, String errorMessage, ContentResolver resolver, InsertParam param) {
        if (resolver == null) {
            Log.error(delimit(tag), errorMessage + ", null resolver");
            return Optional.empty();
        }
        if (param == null) {
            Log.error(delimit(tag), errorMessage + ", null query parameters");
            return Optional.empty();
        }
        try (ContentProviderClient provider = resolver
                .acquireUnstableContentProviderClient(param.uri)) {
            Uri result = null;
            if (provider != null) {
                result = provider.insert(param.uri, param.values);
            }
            if (result == null) {
                return Optional.empty();
            }
            return Optional.of(result);
        } catch (SQLException | OperationCanceledException | IllegalStateException | IllegalArgumentException
                | SecurityException | RemoteException ex) {
            Log.error(delimit(tag), errorMessage, ex);
            return Optional.empty();
        }
    }

    /**
     * Perform a delete.
     * @param tag information for logger
     * @param errorMessage message when exception
     * @param resolver The {@link ContentResolver} instance.
     * @param param The delete parameters.
     * @return int Number of deleted rows, 0, if no query executed.
     */
    public static int delete(String tag, String errorMessage, ContentResolver resolver, DeleteParam param) {
        int result = 0;
        if (resolver == null) {
            Log.error(delimit(tag), errorMessage + ", null resolver");
            return result;
        }
        if (param == null) {
            Log.error(delimit(tag), errorMessage + ", null query parameters");
            return result;
        }
        try (ContentProviderClient provider = resolver.acquireUnstableContentProviderClient(param.uri)) {
            if (provider != null) {
                result = provider.delete(param.uri, param.selection, param.selectionArgs);
            }
            return result;
        } catch (SQLException | OperationCanceledException | IllegalStateException | IllegalArgumentException
                | SecurityException | RemoteException ex) {
            Log.error(delimit(tag), errorMessage, ex);
            return result;
        }
    }

    /**
     * Perform an update.
     * @param tag information for logger
     * @param errorMessage message when exception
     * @param resolver The {@link ContentResolver} instance.
     * @param param The update parameters.
     * @return int Number of updated rows, 0, if no query executed.
     */
    public static int update(String tag, String errorMessage, ContentResolver resolver, UpdateParam param) {
        int result = 0;
        if (resolver == null) {
            Log.error(delimit(tag), errorMessage + ", null resolver");
            return result;
        }
        if (param == null) {
            Log.error(delimit(tag), errorMessage + ", null query parameters");
            return result;
        }
        try (ContentProviderClient provider = resolver.acquireUnstableContentProviderClient(param.uri)) {
            if (provider != null) {
                result = provider.update(param.uri, param.values, param.where, param.selectionArgs);
            }
            return result;
        } catch (SQLException | OperationCanceledException | IllegalStateException | IllegalArgumentException
                | SecurityException | RemoteException ex) {
            Log.error(delimit(tag), errorMessage, ex);
            return result;
        }
    }

    /**
     * Parameters for inserting a row into a table.
     */
    public static final class InsertParam {
        private final Uri uri;

        private final ContentValues values;

        public InsertParam(@NonNull Uri uri, ContentValues values) {
            this.uri = uri;
            this.values = values;
        }

        public static Uri getUri(InsertParam param) {
            return param.uri;
        }

        public static ContentValues getValues(InsertParam param) {
            return param.values;
        }
    }

    /**
     * Parameters for querying a table.
     */
    public static final class QueryParam {
        private final String[] projection;

        private final String selection;

        private final String[] selectionArgs;

        private final String sortOrder;

        private final Uri uri;

        /**
         * Parameters for a query.
         * @param uri The URI to query.
         * @param projection A list of which columns to return.
         * @param selection A filter declaring which rows to return,
         *                   formatted as an SQL WHERE clause.
         * @param selectionArgs You may include ?s in selection,
         *                       which will be replaced by the values from selectionArgs,
         *                       in order that they appear in the selection.
         * @param sortOrder How to order the rows, formatted as an SQL ORDER BY clause.
         */
        public QueryParam(@NonNull Uri uri, String[] projection, String selection,
                String[] selectionArgs, String sortOrder) {
            this.uri = uri;
            this.projection = projection;
            this.selection = selection;
            this.selectionArgs = selectionArgs;
            this.sortOrder = sortOrder;
        }

        public static String[] getProjection(QueryParam param) {
            return param.projection;
        }

        public static String getSelection(QueryParam param) {
            return param.selection;
        }

        public static String[] getSelectionArgs(QueryParam param) {
            return param.selectionArgs;
        }

        public static String getSortOrder(QueryParam param) {
            return param.sortOrder;
        }

        public static Uri getUri(QueryParam param) {
            return param.uri;
        }
    }

    /**
     * Parameters for deleting rows in a table.
     */
    public static final class DeleteParam {
        private final Uri uri;

        private final String selection;

        private final String[] selectionArgs;

        public DeleteParam(@NonNull Uri uri, String selection, String[] selectionArgs) {
            this.uri = uri;
            this.selection = selection;
            this.selectionArgs = selectionArgs;
        }

        public static String getSelection(DeleteParam param) {
            return param.selection;
        }

        public static String[] getSelectionArgs(DeleteParam param) {
            return param.selectionArgs;
        }

        public static Uri getUri(DeleteParam param) {
            return param.uri;
        }

    }

    /**
     * Parameters for updating rows in a table.
     */
    public static final class UpdateParam {
        private final Uri uri;

        private final ContentValues values;

        private final String where;

        private final String[] selectionArgs;

        public UpdateParam(@NonNull Uri uri, ContentValues values, String where,
                String[] selectionArgs) {
            this.uri = uri;
            this.values = values;
            this.where = where;
            this.selectionArgs = selectionArgs;
        }

        public static String[] getSelectionArgs(UpdateParam param) {
            return param.selectionArgs;
        }

        public static Uri getUri(UpdateParam param) {
            return param.uri;
        }

        public static ContentValues getValues(UpdateParam param) {
            return param.values;
        }

        public static String getWhere(UpdateParam param) {
            return param.where;
        }
    }

}
