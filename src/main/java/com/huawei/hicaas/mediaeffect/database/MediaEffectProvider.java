package com.huawei.hicaas.mediaeffect.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 媒体特效数据库类，包括创建
 */
public class MediaEffectProvider extends ContentProvider {
    private static final String TAG = "Media_effect:" + MediaEffectProvider.class.getSimpleName();

    // database basic information
    private static final String DATABASE_NAME = "media_effect.db";
    private static final int DATABASE_VERSION = 1;

    // content uri parts
    private static final String URI_CONTENT = "content://";
    private static final String AUTHORITY_MEDIAEFFECT = ".mediaeffect";

    /**
     * Only an initial capacity hint for the table list, not a limit on how many tables can be
     * added.
     */
    private static final int DEFAULT_TABLE_NUM = 2;

    // database table index
    public static final int TABLE_SCENE_PICTURE = 1;

    /**
     * Static, so the matcher and table list are shared by every provider instance in the process
     * and by the static getTableUri.
     */
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static List<MediaEffectProvider.DataBaseTable> sTableArrayList = new ArrayList<>(DEFAULT_TABLE_NUM);
    /**
     * Created in onCreate; the CRUD methods rely on onCreate having run before them.
     */
    private SceneDataBaseHelper mSqliteOpenHelper = null;
    private DataBaseTable mSceneTable;

    private void addTable(MediaEffectProvider.DataBaseTable dataBaseTable) {
        // The authority is the package name plus ".mediaeffect", the path is the table name, and
        // the match code is the table index, so match() on the table URI returns that index.
        sUriMatcher.addURI(dataBaseTable.getAuthorName(), dataBaseTable.getTableName(), dataBaseTable.getTableIndex());
        sTableArrayList.add(dataBaseTable);
    }

    private DataBaseTable getTable(Uri uri) {
        // Unknown URIs give UriMatcher.NO_MATCH (-1), which no registered index equals, so null is
        // returned. Only the bare table path is registered, so a row URI with an id appended, such
        // as the one insert returns, also yields null.
        int id = sUriMatcher.match(uri);
        Iterator<DataBaseTable> iterator = sTableArrayList.iterator();
        while (iterator.hasNext()) {
            MediaEffectProvider.DataBaseTable dataBaseTable = iterator.next();
            if (dataBaseTable.getTableIndex() == id) {
                return dataBaseTable;
            }
        }
        return null;
    }

    /**
     * get database uri by table id.
     *
     * @param id table id.
     * @return database uri.
     */
    public static Uri getTableUri(int id) {
        // Static lookup over the same list onCreate fills; the log and null return cover calls
        // made before the table is registered.
        Iterator<DataBaseTable> iterator = sTableArrayList.iterator();
        while (iterator.hasNext()) {
            MediaEffectProvider.DataBaseTable dataBaseTable = iterator.next();
            if (dataBaseTable.getTableIndex() == id) {
                return dataBaseTable.getTableUri();
            }
        }
        Log.e(TAG, "getTableUri fail, id: " + id);
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The database is opened, and created through the helper on first use, before the URI is
        // checked.
        SQLiteDatabase writableDatabase = mSqliteOpenHelper.getWritableDatabase();
        MediaEffectProvider.DataBaseTable table = getTable(uri);
        if (table == null) {
            throw new IllegalArgumentException("Invalid URI: ");
        }
        // With a null selection SQLiteDatabase.delete removes every row; the count of removed rows
        // is returned to the resolver.
        int deleteRet = writableDatabase.delete(table.getTableName(), selection, selectionArgs);
        ContentResolver contentResolver = getContext().getContentResolver();
        // Observers are notified even when no row was deleted.
        contentResolver.notifyChange(uri, null);
        return deleteRet;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.i(TAG, "insert start");
        SQLiteDatabase writableDatabase = mSqliteOpenHelper.getWritableDatabase();
        MediaEffectProvider.DataBaseTable dataBaseTable = getTable(uri);
        if (dataBaseTable == null) {
            throw new IllegalArgumentException("Invalid URI.");
        }
        // SQLiteDatabase.insert returns -1 on failure, for example a duplicate thumbnail_name
        // primary key, so no URI is returned and no change is notified.
        long rowId = writableDatabase.insert(dataBaseTable.getTableName(), null, values);
        if (rowId <= 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        Uri rowUri = Uri.withAppendedPath(uri, String.valueOf(rowId));
        Log.i(TAG, "insert success");
        return rowUri;
    }

    /**
     * API invoked when onCreate().
     *
     * @return object could open.
     */
    @Override
    public boolean onCreate() {
        Log.d(TAG, "MediaEffectProvider onCreate start");
        // Constructing an SQLiteOpenHelper does not open the file; it is opened lazily by the
        // first getReadableDatabase or getWritableDatabase call.
        mSqliteOpenHelper = new SceneDataBaseHelper(getContext(), DATABASE_NAME, null, DATABASE_VERSION);
        // The authority is built from the runtime package name, so table URIs differ per installed
        // package.
        mSceneTable = new MediaEffectProvider.DataBaseTable(getContext().getPackageName() + AUTHORITY_MEDIAEFFECT,
                SceneDataBaseHelper.Tables.SCENE_RESOURCE, TABLE_SCENE_PICTURE);
        addTable(mSceneTable);
        return true;
    }

    /**
     * @param uri     opration table uri.
     * @param projection the columns to return.
     * @param selection     the where clause of query sql str.
     * @param selectionArgs the arguments array of the where clause.
     * @param sortOrder    the order by of query sql str.
     * @return the query result.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase readableDatabase = mSqliteOpenHelper.getReadableDatabase();

        MediaEffectProvider.DataBaseTable dataBaseTable = getTable(uri);
        if (dataBaseTable == null) {
            throw new IllegalArgumentException("Invalid URI");
        }
        // No grouping or having clause is used; the open cursor is handed to the caller, who must
        // close it.
        return readableDatabase.query(dataBaseTable.getTableName(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase writableDatabase = mSqliteOpenHelper.getWritableDatabase();
        MediaEffectProvider.DataBaseTable dataBaseTable = getTable(uri);
        if (dataBaseTable == null) {
            throw new IllegalArgumentException("Invalid URI");
        }
        // Returns the number of rows changed, and observers are notified even when it is zero.
        int updateFlag = writableDatabase.update(dataBaseTable.getTableName(), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return updateFlag;
    }

    /**
     * database for media effect.
     */
    public static class DataBaseTable {
        private String mAuthorName;
        private String mTableName;
        private int mTableIndex;
        private Uri mTableUri;

        /**
         * Private, so only the enclosing provider can create table descriptors.
         */
        private DataBaseTable(String authorName, String tableName, int tableIndex) {
            mTableName = tableName;
            mAuthorName = authorName;
            mTableIndex = tableIndex;
            String concat = URI_CONTENT.concat(authorName);
            mTableUri = Uri.parse(concat).buildUpon().appendPath(tableName).build();
        }

        public String getAuthorName() {
            return this.mAuthorName;
        }

        public int getTableIndex() {
            return this.mTableIndex;
        }

        public String getTableName() {
            return this.mTableName;
        }

        public Uri getTableUri() {
            return this.mTableUri;
        }
    }

}
