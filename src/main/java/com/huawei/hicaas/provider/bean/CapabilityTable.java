package com.huawei.hicaas.provider.bean;

import android.database.sqlite.SQLiteDatabase;

import com.huawei.hicaas.constant.ThreadsConstant;

/**
 * The "capability" table of the threads provider: the MeeTime, message and red packet abilities, stored as "1" or "0", and the date of the row
 * (updates touch the rows whose date is above 0).
 */
public final class CapabilityTable {
    public static final String TABLE_NAME = "capability";

    public static final String ID = "_id";

    public static final String DATE = "date";

    private CapabilityTable() {
    }

    /**
     * Creates the table if it is not there.
     *
     * @param db the database
     */
    public static void createCapabilityTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ThreadsConstant.MEETIME_ABILITY + ThreadsConstant.TEXT_SQL
                + ThreadsConstant.MESSAGE_ABILITY + ThreadsConstant.TEXT_SQL
                + ThreadsConstant.RED_PKT_ABILITY + ThreadsConstant.TEXT_SQL
                + DATE + " INTEGER)");
    }
}
