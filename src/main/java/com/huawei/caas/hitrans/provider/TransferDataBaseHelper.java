/*
 * Stores per-transfer file records (path, hash path, remote comId, length and offset) in an SQLite
 * table under a per-user directory. The constructor picks a device-protected storage context and
 * tries to build the open helper. Each public operation first validates its entity and then calls
 * checkOpenHelperInvalid, which retries creating the helper if earlier attempts failed. Records
 * are matched on hash path, remote comId and file path together. Insert, update and delete return
 * 0 once the database call is made, and 1 on invalid input or when no helper is available.
 */
package com.huawei.caas.hitrans.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.utils.HwLogUtil;

import java.io.File;
import java.io.IOException;

/**
 * transfer数据库操作
 */
public class TransferDataBaseHelper {
    private static final String TAG = "TransferDataBaseHelper";

    private static final String DATABASE_NAME = "TransferDataBaseHelper.db";

    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_DIR_NAME = "hitrans";

    /**
     * The column order here fixes the *_INDEX constants below, so reordering one without the other
     * reads the wrong columns.
     */
    private static final String[] SEARCH_PROJECTION = new String[]{HiTransTable.CaasFtsFileColumns.FILE_PATH,
        HiTransTable.CaasFtsFileColumns.SHA_FILE_PATH, HiTransTable.CaasFtsFileColumns.REMOTE_ID,
        HiTransTable.CaasFtsFileColumns.FILE_LENGTH, HiTransTable.CaasFtsFileColumns.FILE_OFFSET};

    /**
     * The three placeholders run in hash path, remote id, file path order, and selectionArgs must
     * follow that order.
     */
    private static final String SELECTION = HiTransTable.CaasFtsFileColumns.SHA_FILE_PATH + "=? and "
        + HiTransTable.CaasFtsFileColumns.REMOTE_ID + "=? and " + HiTransTable.CaasFtsFileColumns.FILE_PATH + " =?";

    private static final int FILE_PATH_INDEX = 0;

    private static final int SHA_FILE_PATH_INDEX = 1;

    private static final int REMOTE_ID_INDEX = 2;

    private static final int FILE_LENGTH_INDEX = 3;

    private static final int FILE_OFFSET_INDEX = 4;

    /**
     * The hashed comId passed in by HiTransDataBaseManager, used as the last directory of the
     * database path.
     */
    private String mUserId;

    private Context mContext;

    /**
     * Stays null if the path or directory cannot be made, and later operations retry creating it.
     */
    private TransOpenHelper mOpenHelper;

    public TransferDataBaseHelper(Context context, String userId) {
        Log.e(TAG, "TransferDataBaseHelper init");
        // A context that is not device-protected is replaced by a derived device-protected one, so
        // the database lives in device-protected storage either way.
        if (!context.isDeviceProtectedStorage()) {
            Log.d(TAG, "database in de");
            mContext = context.createDeviceProtectedStorageContext();
        } else {
            Log.d(TAG, "database in ce");
            mContext = context;
        }
        mUserId = userId;
        tryCreateOpenHelper();
    }

    /**
     * Returns true only when no helper exists and a fresh attempt also fails, and callers then
     * return their failure value.
     */
    private boolean checkOpenHelperInvalid() {
        if (mOpenHelper == null) {
            if (tryCreateOpenHelper() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds filesDir/hitrans/userId, so userId abc gives the canonical files dir followed by
     * /hitrans/abc. An IOException returns empty, which tryCreateOpenHelper treats as failure.
     */
    private String createDataBasePath(Context context, String userId) {
        try {
            StringBuilder builder = new StringBuilder();
            return builder.append(context.getFilesDir().getCanonicalPath())
                .append(File.separator)
                .append(DATABASE_DIR_NAME)
                .append(File.separator)
                .append(userId)
                .toString();
        } catch (IOException exception) {
            HwLogUtil.e(TAG, "create data path error");
            return "";
        }
    }

    /**
     * A NumberFormatException from the column yields 0 instead of failing the whole lookup.
     */
    private long getLongSafe(Cursor cursor, int index) {
        long value;
        try {
            value = cursor.getLong(index);
            return value;
        } catch (NumberFormatException exception) {
            /* 捕获NumberFormatException初始化无效值 */
            HwLogUtil.e(TAG, "NumberFormatException when find file");
            return 0;
        }
    }

    /**
     * Only the first matching row is read, and no match, an SQLException or a SecurityException
     * all give null. try-with-resources closes the cursor.
     */
    private CaasFtsFile startFindFtsSql(FindFtsFileEntity entity) {
        if (checkOpenHelperInvalid()) {
            return null;
        }
        CaasFtsFile caasFtsProperty = null;
        String[] selectionArgs
                = new String[]{entity.getShaFileTag(), entity.getRemoteComId(), entity.getFilePath()};

        try (Cursor cursor = mOpenHelper.getReadableDatabase().query(HiTransTable.Tables.CAAS_FILE_PROPERTY,
                SEARCH_PROJECTION, SELECTION, selectionArgs, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                caasFtsProperty = new CaasFtsFile();
                caasFtsProperty.setFilePath(cursor.getString(FILE_PATH_INDEX));
                caasFtsProperty.setHashFilePath(cursor.getString(SHA_FILE_PATH_INDEX));
                caasFtsProperty.setRemoteComId(cursor.getString(REMOTE_ID_INDEX));
                caasFtsProperty.setFileLength(getLongSafe(cursor, FILE_LENGTH_INDEX));
                caasFtsProperty.setFileOffset(getLongSafe(cursor, FILE_OFFSET_INDEX));
            }
        } catch (SQLException exception) {
            HwLogUtil.e(TAG, "startFindFtsSql SQLException");
        } catch (SecurityException exception) {
            HwLogUtil.e(TAG, "startFindFtsSql SecurityException");
        }
        return caasFtsProperty;
    }

    /**
     * Synchronized so concurrent retries build at most one helper. Building the helper does not
     * open the database, which opens on the first getReadableDatabase or getWritableDatabase call.
     */
    private synchronized TransOpenHelper tryCreateOpenHelper() {
        if (mOpenHelper == null) {
            String fileDirPath = createDataBasePath(mContext, mUserId);
            if (TextUtils.isEmpty(fileDirPath)) {
                HwLogUtil.e(TAG, "fileDirPath is null");
                return null;
            }
            File fileDir = new File(fileDirPath);
            // An existing directory skips mkdirs, and mkdirs also creates the hitrans parent when
            // it is missing.
            if (!fileDir.exists() && !fileDir.mkdirs()) {
                HwLogUtil.e(TAG, "database dir mkdirs failed");
                return null;
            }
            String databasePath = fileDirPath + File.separator + DATABASE_NAME;
            mOpenHelper = new TransOpenHelper(mContext,
                databasePath, null, DATABASE_VERSION, new TransErrorHandler(TAG));
        }
        return mOpenHelper;
    }

    /**
     * 删除实体文件
     *
     * @param entity 传输文件的实体类
     * @return 删除结果
     */
    public int deleteFtsFileSync(CaasFtsFile entity) {
        // The entity must pass CaasFtsFile.isValid: non-empty path, hash path and remote comId,
        // and non-negative length and offset.
        if (entity == null || !entity.isValid()) {
            HwLogUtil.e(TAG, "params error");
            return 1;
        }
        if (checkOpenHelperInvalid()) {
            return 1;
        }
        String whereClause = HiTransTable.CaasFtsFileColumns.SHA_FILE_PATH + "=? and "
                + HiTransTable.CaasFtsFileColumns.REMOTE_ID + "=? and " + HiTransTable.CaasFtsFileColumns.FILE_PATH
                + " =?";
        String[] whereArgs
                = new String[]{entity.getHashFilePath(), entity.getRemoteComId(), entity.getFilePath()};

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // The count of deleted rows is not checked, so 0 is returned even when no row matched.
        db.delete(HiTransTable.Tables.CAAS_FILE_PROPERTY, whereClause, whereArgs);

        return 0;
    }

    /**
     * 查找caas文件逻辑
     *
     * @param entity 传输文件实体类
     * @return CaasFtsFile
     */
    public CaasFtsFile findCaasFileSync(FindFtsFileEntity entity) {
        if (entity == null || !entity.isValid()) {
            return null;
        }
        return startFindFtsSql(entity);
    }

    /**
     * 插入实体文件
     *
     * @param entity 传输文件的实体类
     * @return 插入结果
     */
    public int insertFtsFileSync(CaasFtsFile entity) {
        if (entity == null || !entity.isValid()) {
            HwLogUtil.e(TAG, "params error");
            return 1;
        }
        if (checkOpenHelperInvalid()) {
            return 1;
        }
        ContentValues values = new ContentValues();
        values.put(HiTransTable.CaasFtsFileColumns.FILE_PATH, entity.getFilePath());
        values.put(HiTransTable.CaasFtsFileColumns.SHA_FILE_PATH, entity.getHashFilePath());
        values.put(HiTransTable.CaasFtsFileColumns.REMOTE_ID, entity.getRemoteComId());
        values.put(HiTransTable.CaasFtsFileColumns.FILE_LENGTH, entity.getFileLength());
        values.put(HiTransTable.CaasFtsFileColumns.FILE_OFFSET, entity.getFileOffset());

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Each call adds a new row, and nothing here stops a second row with the same three keys.
        db.insert(HiTransTable.Tables.CAAS_FILE_PROPERTY, null, values);

        return 0;
    }

    /**
     * 更新实体文件
     *
     * @param entity 传输文件的实体类
     * @return 更新结果
     */
    public int updateFtsFileSync(CaasFtsFile entity) {
        if (entity == null || !entity.isValid()) {
            HwLogUtil.e(TAG, "input params error");
            return 1;
        }
        if (checkOpenHelperInvalid()) {
            return 1;
        }
        // Only length and offset change, and every row matching all three keys receives them.
        ContentValues values = new ContentValues();
        values.put(HiTransTable.CaasFtsFileColumns.FILE_LENGTH, entity.getFileLength());
        values.put(HiTransTable.CaasFtsFileColumns.FILE_OFFSET, entity.getFileOffset());

        String whereClause = HiTransTable.CaasFtsFileColumns.SHA_FILE_PATH + "=? and "
                + HiTransTable.CaasFtsFileColumns.REMOTE_ID + "=? and " + HiTransTable.CaasFtsFileColumns.FILE_PATH
                + " =?";
        String[] whereArgs
                = new String[]{entity.getHashFilePath(), entity.getRemoteComId(), entity.getFilePath()};

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.update(HiTransTable.Tables.CAAS_FILE_PROPERTY, values, whereClause, whereArgs);

        return 0;
    }

    /**
     * TransOpenHelper class
     */
    public static class TransOpenHelper extends SQLiteOpenHelper {
        private TransOpenHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
            super(context, name, factory, version, errorHandler);
            Log.d(TAG, "trans open helper constructor");
        }

        /**
         * An SQLException from CREATE TABLE is logged and swallowed, so onCreate completes even
         * when the table was not created.
         */
        private void createCaasFileProperDb(SQLiteDatabase db) {
            Log.d(TAG, "createCaasFileProperDb");
            StringBuilder sqlBuilder = new StringBuilder("CREATE TABLE ");
            sqlBuilder.append(HiTransTable.Tables.CAAS_FILE_PROPERTY).append(" (").append(HiTransTable.CaasFtsFileColumns.ID)
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append(HiTransTable.CaasFtsFileColumns.FILE_PATH).append(" TEXT,")
                    .append(HiTransTable.CaasFtsFileColumns.SHA_FILE_PATH).append(" TEXT,")
                    .append(HiTransTable.CaasFtsFileColumns.REMOTE_ID).append(" TEXT,")
                    .append(HiTransTable.CaasFtsFileColumns.FILE_LENGTH).append(" LONG,")
                    .append(HiTransTable.CaasFtsFileColumns.FILE_OFFSET).append(" LONG").append(");");
            try {
                db.execSQL(sqlBuilder.toString());
            } catch (SQLException exception) {
                HwLogUtil.e(TAG, "create caas fts table fail");
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createCaasFileProperDb(db);
        }

        /**
         * SQLiteOpenHelper calls this only when the stored version is below DATABASE_VERSION,
         * which is 1 here.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Logs the corruption and then hands the database to DefaultDatabaseErrorHandler, and a null
     * database is ignored.
     */
    public static class TransErrorHandler implements DatabaseErrorHandler {
        private DefaultDatabaseErrorHandler mDefaultDatabaseErrorHandler;

        private final String mTag;

        public TransErrorHandler(String tag) {
            mDefaultDatabaseErrorHandler = new DefaultDatabaseErrorHandler();
            mTag = tag;
        }

        @Override
        public void onCorruption(SQLiteDatabase sqLiteDatabase) {
            if (sqLiteDatabase != null) {
                HwLogUtil.w(mTag, "Corruption reported by sqlite");
                mDefaultDatabaseErrorHandler.onCorruption(sqLiteDatabase);
            }
        }
    }
}
