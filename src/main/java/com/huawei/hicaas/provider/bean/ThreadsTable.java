package com.huawei.hicaas.provider.bean;

import android.database.sqlite.SQLiteDatabase;

import com.huawei.hicaas.constant.ThreadsConstant;

/**
 * The "threads" table of the threads provider: the new-content counters (dynamic, moment and recommend counts), and the date of the row
 * (updates touch the rows whose date is above 0).
 */
public final class ThreadsTable {
    public static final String TABLE_NAME = "threads";

    public static final String ID = "_id";

    public static final String DATE = "date";

    private ThreadsTable() {
    }

    /**
     * Creates the table if it is not there.
     *
     * @param db the database
     */
    public static void createThreadsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ThreadsConstant.DYNAMIC_COUNTS + ThreadsConstant.INTEGER_SQL
                + ThreadsConstant.MOMENT_COUNTS + ThreadsConstant.INTEGER_SQL
                + ThreadsConstant.RECOMMEND_COUNTS + ThreadsConstant.INTEGER_SQL
                + DATE + " INTEGER)");
    }
}
