package com.huawei.hicaas.mediaeffect.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The helper for database create and upgrade in media effect.
 */
public class SceneDataBaseHelper extends SQLiteOpenHelper {
    /**
     * database table names.
     */
    public static class Tables {
        /**
         * the scene picture resource table.
         */
        public static final String SCENE_RESOURCE = "sceneResource";
    }

    /**
     * scene resource database table columns.
     */
    public static class SceneResourceColumns {
        /**
         * database key: thumbnail name
         */
        public static final String THUMBNAIL_NAME = "thumbnail_name";

        /**
         * database key: resource name
         */
        public static final String RESOURCE_NAME = "resource_name";

        /**
         * database key: resource type
         */
        public static final String RESOURCE_TYPE = "resource_type";

        /**
         * database key: resource status
         */
        public static final String RESOURCE_STATUS = "resource_status";
    }

    /**
     * Creates the schema at version 1; upgrades are not handled.
     */
    private static final String TAG = "Media_effect:" + SceneDataBaseHelper.class.getSimpleName();

    /**
     * thumbnail_name is the primary key, so a second insert with the same name fails; type and
     * status default to 0.
     */
    private void createScenePictureTable(SQLiteDatabase sqLiteDatabase) {
        try {
            String createScenePictureStatement = "CREATE TABLE " + Tables.SCENE_RESOURCE + " ("
                    + SceneResourceColumns.THUMBNAIL_NAME + " TEXT PRIMARY KEY" + ","
                    + SceneResourceColumns.RESOURCE_NAME + " TEXT" + ","
                    + SceneResourceColumns.RESOURCE_TYPE + " INTEGER NOT NULL DEFAULT 0" + ","
                    + SceneResourceColumns.RESOURCE_STATUS + " INTEGER NOT NULL DEFAULT 0" + ");";

            // A failure to create the table is logged and rethrown, so onCreate does not complete
            // and the database version is not recorded.
            sqLiteDatabase.execSQL(createScenePictureStatement);
        } catch (SQLException e) {
            Log.e(TAG, "create scene picture table SQLException");
            throw e;
        }
    }

    /**
     * construction, inherit from SQLiteOpenHelper.
     *
     * @param context, context of app.
     * @param name,    database name.
     * @param factory, cursor factory.
     * @param version, database version.
     */
    public SceneDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate() running.");
        if (db == null) {
            Log.e(TAG, "db is null.");
            return;
        }
        createScenePictureTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade() running.");
    }
}
