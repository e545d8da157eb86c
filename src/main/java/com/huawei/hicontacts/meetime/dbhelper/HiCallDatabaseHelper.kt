package com.huawei.hicontacts.meetime.dbhelper

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The MeeTime contacts database of the contacts app: the numbers that the cloud says are MeeTime
 * users (hicall_contacts) and the state rows beside them (hicall_status: the account the numbers
 * belong to, the privacy policy the user agreed to).
 */
class HiCallDatabaseHelper private constructor(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /** Table names. */
    object Tables {
        const val HICALL_CONTACTS = "hicall_contacts"
        const val HICALL_STATUS = "hicall_status"
    }

    /** Columns of [Tables.HICALL_CONTACTS]. */
    object HiCallContactsColumns {
        const val ID = "_id"
        const val CALL_NUMBER = "call_number"
        const val UUID = "uuid"

        /** The number of rows, as a projection column. */
        const val RECORD_COUNT = "count(*)"
    }

    /** Columns of [Tables.HICALL_STATUS]: a row's kind and its value. */
    object HiCallStatusColumns {
        const val ID = "_id"
        const val TYPE = "type"
        const val DATA1 = "data1"
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ${Tables.HICALL_CONTACTS} (${HiCallContactsColumns.ID}"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, ${HiCallContactsColumns.CALL_NUMBER} TEXT,"
                + " ${HiCallContactsColumns.UUID} TEXT)")
        db.execSQL("CREATE TABLE IF NOT EXISTS ${Tables.HICALL_STATUS} (${HiCallStatusColumns.ID}"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, ${HiCallStatusColumns.TYPE} TEXT,"
                + " ${HiCallStatusColumns.DATA1} TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS ${Tables.HICALL_CONTACTS}")
        db.execSQL("DROP TABLE IF EXISTS ${Tables.HICALL_STATUS}")
        onCreate(db)
    }

    companion object {
        private const val DATABASE_NAME = "hicall_contacts.db"
        private const val DATABASE_VERSION = 1

        /** [HiCallStatusColumns.TYPE] of the row holding the account id the numbers belong to. */
        const val DATABASE_HICALL_ACCOUNT_ID = "hicall_account_id"

        /** [HiCallStatusColumns.TYPE] of the row holding the privacy policy the user agreed to. */
        const val DATABASE_HICALL_PRIVACY_POLICY = "hicall_privacy_policy"

        @Volatile
        private var instance: HiCallDatabaseHelper? = null

        /** The app's one helper: `HiCallDatabaseHelper[context]`. */
        @JvmStatic
        operator fun get(context: Context): HiCallDatabaseHelper {
            return instance ?: synchronized(this) {
                instance ?: HiCallDatabaseHelper(context.applicationContext ?: context).also { instance = it }
            }
        }
    }
}
