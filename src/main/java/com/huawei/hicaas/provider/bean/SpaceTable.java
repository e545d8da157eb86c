package com.huawei.hicaas.provider.bean;

import android.database.sqlite.SQLiteDatabase;

import com.huawei.hicaas.constant.ThreadsConstant;

/**
 * The "space" table of the threads provider: the space and moment abilities, stored as "1" or "0", and the date of the row
 * (updates touch the rows whose date is above 0).
 */
public final class SpaceTable {
    public static final String TABLE_NAME = "space";

    public static final String ID = "_id";

    public static final String DATE = "date";

    private SpaceTable() {
    }

    /**
     * Creates the table if it is not there.
     *
     * @param db the database
     */
    public static void createSpaceTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ThreadsConstant.SPACE_ABILITY + ThreadsConstant.TEXT_SQL
                + ThreadsConstant.MOMENT_ABILITY + ThreadsConstant.TEXT_SQL
                + DATE + " INTEGER)");
    }
}
