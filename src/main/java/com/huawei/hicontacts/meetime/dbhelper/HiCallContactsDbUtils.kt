/*
 * Keeps a local cache of cloud-side phone numbers in the HICALL_CONTACTS table and key/value
 * status rows in HICALL_STATUS, and reads phone numbers from the system contacts provider. Status
 * rows are keyed by TYPE (the account-id key or the privacy-policy key), with the value in DATA1.
 * The private insert/query/update/delete wrappers catch every exception and return -1 or null
 * instead, so public methods never see SQL errors from them. clearLocalDb compares the stored
 * account with the current one and, on a change, wipes the cached numbers and the privacy state
 * before recording the new account. Instances come from the companion get, which keeps the first
 * one created.
 */
package com.huawei.hicontacts.meetime.dbhelper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.SQLException
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts
import android.text.TextUtils
import com.huawei.base.utils.LogUtils
import com.huawei.contacts.standardlib.getIntSafely
import com.huawei.contacts.standardlib.getLongSafely
import com.huawei.contacts.standardlib.getStringSafely
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicaas.aidl.model.ParcelPriContactIdEntity
import com.huawei.hicontacts.meetime.dbhelper.HiCallDatabaseHelper.Companion.DATABASE_HICALL_ACCOUNT_ID
import com.huawei.hicontacts.meetime.dbhelper.HiCallDatabaseHelper.Companion.DATABASE_HICALL_PRIVACY_POLICY
import com.huawei.hicontacts.meetime.dbhelper.HiCallDatabaseHelper.HiCallContactsColumns
import com.huawei.hicontacts.meetime.dbhelper.HiCallDatabaseHelper.HiCallStatusColumns
import com.huawei.hicontacts.meetime.dbhelper.HiCallDatabaseHelper.Tables.HICALL_CONTACTS
import com.huawei.hicontacts.meetime.dbhelper.HiCallDatabaseHelper.Tables.HICALL_STATUS
import com.huawei.hicontacts.utils.ExceptionMapping
import com.huawei.base.utils.MoreStrings
import com.huawei.meetime.contacts.PhoneNumberUtil
import com.huawei.meetime.login.LoginUtils
import com.huawei.meetime.vendor.constant.CompileType

class HiCallContactsDbUtils(var context: Context) {
    /**
     * Resolved once when this instance is built; every read and write below goes through this
     * helper's writableDatabase.
     */
    private val mDbHelper: HiCallDatabaseHelper = HiCallDatabaseHelper[context]

    /**
     * 执行sql的插入语句并捕获异常
     */
    private fun insert(table: String, values: ContentValues): Long {
        // SQLiteDatabase.insert returns the new row id, or -1 on a constraint failure; the catch
        // blocks below also end in -1, so callers see -1 for any failure.
        try {
            return mDbHelper.writableDatabase.insert(table, null, values)
        } catch (e: SQLException) {
            Log.error(TAG, "update"
                + ",exception " + ExceptionMapping.getMappedException("SQLException"))
        } catch (e: Exception) {
            Log.error(TAG, "update" + ",Exception")
        }
        return COUNT_SQL_OPERATE_FAILED.toLong()
    }

    /**
     * 执行sql的查询语句并捕获异常
     */
    private fun query(table: String,
                      projection: Array<String?>?,
                      selection: String?,
                      selectionArgs: Array<String?>?): Cursor? {
        try {
            // No grouping or ordering is passed, so row order is unspecified; the caller owns the
            // returned cursor and must close it.
            return mDbHelper.writableDatabase
                .query(table, projection, selection, selectionArgs, null, null, null)
        } catch (e: SQLException) {
            Log.error(TAG, "update"
                + ",exception " + ExceptionMapping.getMappedException("SQLException"))
        } catch (e: Exception) {
            Log.error(TAG, "update" + ",Exception")
        }
        // Null means the query threw; callers treat it like an empty result.
        return null
    }

    /**
     * 执行sql的更新语句并捕获异常
     */
    private fun update(table: String, values: ContentValues, selection: String, selectionArgs: Array<String?>?): Int {
        try {
            // Returns the number of rows changed, so 0 means nothing matched while -1 means the
            // call threw.
            return mDbHelper.writableDatabase.update(table, values, selection, selectionArgs)
        } catch (e: SQLException) {
            Log.error(TAG, "update"
                + ",exception " + ExceptionMapping.getMappedException("SQLException"))
        } catch (e: Exception) {
            Log.error(TAG, "update" + ",Exception")
        }
        return COUNT_SQL_OPERATE_FAILED
    }

    /**
     * 执行sql的删除语句并捕获异常
     */
    private fun delete(table: String, selection: String, selectionArgs: Array<String?>?): Int {
        try {
            // Same contract as update: row count on success, -1 when the delete threw.
            return mDbHelper.writableDatabase.delete(table, selection, selectionArgs)
        } catch (e: SQLException) {
            Log.error(TAG, "update"
                + ",exception " + ExceptionMapping.getMappedException("SQLException"))
        } catch (e: Exception) {
            Log.error(TAG, "update" + ",Exception")
        }
        return COUNT_SQL_OPERATE_FAILED
    }

    /**
     * 从云侧获取的号码，存入云侧号码表
     *
     * @param addedNumbers 需新增号码集合
     * @param entityList   需新增号码所在联系人的云侧id
     */
    fun insertNumbersToDb(addedNumbers: List<String>, entityList: List<ParcelPriContactIdEntity>) {
        Log.info(TAG, "insertNumbersToDb," +
            "ids:" + entityList.map { info -> info.contactId?.toString() })
        // Nothing is written if either list is empty.
        if (entityList.isEmpty() || addedNumbers.isEmpty()) {
            Log.error(TAG, "[insertNumbersToDb] entityList or addedNumbers is empty")
            return
        }
        // The lists are parallel: addedNumbers[i] belongs to the contact in entityList[i], so a
        // length mismatch rejects the whole batch.
        if (entityList.size != addedNumbers.size) {
            Log.error(TAG, "[insertNumbersToDb] size not equal")
            return
        }
        for (i in addedNumbers.indices) {
            // A null contactId makes !! throw here, outside any try, so the exception reaches the
            // caller.
            val uuid: Long = entityList[i].contactId!!
            // -1、-2 为错误码，不入库
            if (uuid == -1L || uuid == -2L) {
                Log.warn(TAG, "[insertNumbersToDb] error code")
                continue
            }
            val values = ContentValues()
            values.put(HiCallContactsColumns.CALL_NUMBER, addedNumbers[i])
            values.put(HiCallContactsColumns.UUID, uuid)
            // Each row is inserted on its own with no transaction and the result is ignored, so
            // one failed insert does not stop the loop or roll back earlier rows.
            insert(HICALL_CONTACTS, values)
        }
    }

    /**
     * 获取云侧号码表中已有的号码
     *
     * @return Set 本地已存储的号码集合
     */
    fun getLocalNumbersFromDb(): Set<String> {
        val numbers: MutableSet<String> = HashSet()
        var cursor: Cursor? = null
        try {
            // UUID is projected but only column 0, the number, is read.
            val projection = arrayOf<String?>(HiCallContactsColumns.CALL_NUMBER, HiCallContactsColumns.UUID)
            cursor = query(HICALL_CONTACTS, projection, null, null)
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Null numbers are skipped, and the set drops duplicates across rows.
                    val value = cursor.getString(0) ?: continue
                    numbers.add(value)
                }
            }
        } catch (e: SQLException) {
            Log.error(TAG, "get privacyPolicyFromDb," + "exception")
        } finally {
            cursor?.close()
        }
        return numbers
    }

    /**
     * 获取云侧号码表中记录的数量
     */
    fun getLocalDBContactCount(): Long {
        var cursor: Cursor? = null
        try {
            // Reads a single long from the first row; a null or empty cursor gives 0, as does a
            // null value through getLongSafely's default.
            cursor = query(HICALL_CONTACTS, arrayOf(HiCallContactsColumns.RECORD_COUNT), null, null)
            if (cursor == null || !cursor.moveToFirst()) {
                return 0L
            }
            return cursor.getLongSafely(0, 0L)
        } catch (e: SQLException) {
            Log.error(TAG, "get privacyPolicyFromDb," + "exception")
        } finally {
            cursor?.close()
        }
        return 0L
    }

    /**
     * 清空云侧号码表
     */
    fun clearHiCallContactsData() {
        // Every row with a non-null ID matches, so in effect the whole table is emptied.
        val selection = HiCallContactsColumns.ID + " is not null"
        delete(HICALL_CONTACTS, selection, null)
    }

    /**
     * 记录当前账号；当前账号和本地存储的账号不一致时，清空本地数据并更新账号
     *
     * @param accountId 当前账号
     */
    fun clearLocalDb(accountId: String) {
        Log.info(TAG, "[clearLocalDb]")
        val selection = StringBuilder()
        selection.append(HiCallStatusColumns.TYPE)
        selection.append("=?")
        // The query is not wrapped in try, but the wrapper already returns null on failure.
        val numKeyCursor = query(HICALL_STATUS,
            arrayOf(HiCallStatusColumns.DATA1),
            selection.toString(),
            arrayOf(DATABASE_HICALL_ACCOUNT_ID))
        selection.delete(0, selection.length)
        var existAccount = ""
        if (numKeyCursor != null) {
            // If several account rows exist, the last one read wins.
            while (numKeyCursor.moveToNext()) {
                existAccount = numKeyCursor.getString(0)
            }
            numKeyCursor.close()
        }
        // Three cases: no stored account inserts one; a different account wipes data and updates;
        // an equal account changes nothing. For example, stored "A" with current "B" takes the
        // middle branch.
        if (existAccount.isEmpty()) {
            Log.info(TAG, "[clearLocalDb] insert account")
            val values = ContentValues()
            values.put(HiCallStatusColumns.TYPE, DATABASE_HICALL_ACCOUNT_ID)
            values.put(HiCallStatusColumns.DATA1, accountId)
            insert(HICALL_STATUS, values)
        } else if (existAccount != accountId) {
            Log.info(TAG, "[clearLocalDb] change account")
            //删除contacts表所有数据
            selection.append(HiCallContactsColumns.ID)
            selection.append(" is not null")
            // The order matters: numbers and privacy state cached for the old account are removed
            // before the new account id replaces it.
            delete(HICALL_CONTACTS, selection.toString(), null)
            selection.delete(0, selection.length)
            //账号变化，删除status表中的隐私政策状态
            selection.append(HiCallStatusColumns.TYPE)
            selection.append("=?")
            delete(HICALL_STATUS, selection.toString(), arrayOf(
                DATABASE_HICALL_PRIVACY_POLICY))
            selection.delete(0, selection.length)
            //更新accountID
            val values = ContentValues()
            values.put(HiCallStatusColumns.DATA1, accountId)
            selection.append(HiCallStatusColumns.TYPE)
            selection.append("=?")
            // An update rather than an insert is used because the account row is known to exist in
            // this branch.
            update(HICALL_STATUS, values, selection.toString(), arrayOf(DATABASE_HICALL_ACCOUNT_ID))
        }
    }

    /**
     * 华为拨号未开启时，清空本地数据
     */
    fun deleteLocalDb() {
        Log.info(TAG, "deleteLocalDb begin")
        // Data is kept while HiCall is enabled; only a disabled state clears it.
        if (LoginUtils.isHiCallEnable(context)) {
            Log.error(TAG, "deleteLocalDb HiCall is enabled.")
            return
        }
        val selection = StringBuilder()
        selection.append(HiCallContactsColumns.ID)
        selection.append(" is not null")
        delete(HICALL_CONTACTS, selection.toString(), null)
        selection.delete(0, selection.length)

        selection.append(HiCallStatusColumns.TYPE)
        selection.append("=?")
        // Unlike clearLocalDb, this also removes the account row, so the next clearLocalDb call
        // takes the insert branch.
        delete(HICALL_STATUS, selection.toString(), arrayOf(DATABASE_HICALL_PRIVACY_POLICY))
        selection.delete(0, selection.length)

        selection.append(HiCallStatusColumns.TYPE)
        selection.append("=?")
        delete(HICALL_STATUS, selection.toString(), arrayOf(DATABASE_HICALL_ACCOUNT_ID))
        Log.info(TAG, "deleteLocalDb end")
    }

    /**
     * 删除号码匹配方法
     *
     * @param numberList 需删除号码集合
     * @param cloudList  需删除号码所在联系人的云侧id
     */
    fun deleteNumbersToDb(numberList: List<String>, cloudList: List<ParcelPriContactIdEntity>) {
        // Ids are masked before logging.
        val ids = cloudList.map { info -> MoreStrings.maskPhoneNumber(info.contactId?.toString()) }
        Log.info(TAG, "deleteNumbersToDb,result list:$ids")
        if (numberList.isEmpty() || cloudList.isEmpty()) {
            Log.error(TAG, "[deleteNumbersToDb] numberList or cloudList is empty")
            return
        }
        if (cloudList.size != numberList.size) {
            Log.error(TAG, "[deleteNumbersToDb] size not equal")
            return
        }
        val selection = StringBuilder()
        selection.append(HiCallContactsColumns.CALL_NUMBER)
        selection.append(" IN (")
        var isExistValue = false
        for (i in numberList.indices) {
            // Only -1 is skipped here; as in insertNumbersToDb, a null contactId throws from !!.
            val uuid: Long = cloudList[i].contactId!!
            if (uuid == -1L) {
                Log.warn(TAG, "[deleteNumbersToDb] error code")
                continue
            }
            // Numbers are spliced into the SQL text, not bound as arguments, so each is quoted and
            // escaped. For example, ["123", "4'5"] gives CALL_NUMBER IN ('123','4''5').
            selection.append(DatabaseUtils.sqlEscapeString(numberList[i]))
            selection.append(",")
            isExistValue = true
        }
        if (isExistValue) {
            // Drops the trailing comma left by the loop before closing the list.
            selection.setLength(selection.length - 1)
            selection.append(')')
            // Rows are matched by number alone; the contact id plays no part in the condition. The
            // logged count is -1 if the delete threw.
            Log.info(TAG, "deleteNumbersToDb,result:" + delete(HICALL_CONTACTS, selection.toString(), null))
        } else {
            Log.info(TAG, "no number to delete")
        }
    }

    /**
     * 查询本地存储的隐私政策，未查到时返回-1
     */
    fun getPrivacyPolicyFromDb(): Int {
        val selection = StringBuilder()
        selection.append(HiCallStatusColumns.TYPE)
        selection.append("=?")
        // Stays -1 when no row exists, the query fails or the value cannot be read.
        var result = -1
        var numKeyCursor: Cursor? = null
        try {
            numKeyCursor = query(HICALL_STATUS,
                arrayOf(HiCallStatusColumns.DATA1),
                selection.toString(),
                arrayOf(DATABASE_HICALL_PRIVACY_POLICY))
            if (numKeyCursor != null && numKeyCursor.moveToNext()) {
                // Only the first matching row is read; getIntSafely falls back to -1.
                result = numKeyCursor.getIntSafely(0, -1)
            }
        } catch (e: SQLException) {
            Log.error(TAG, "get privacyPolicyFromDb," + "exception")
        } finally {
            numKeyCursor?.close()
        }
        return result
    }

    /**
     * 本地已有隐私政策数据则更新，否则插入
     *
     * @param privacy 隐私政策状态
     */
    fun updatePrivacyPolicyToLocal(privacy: Int) {
        val code = getPrivacyPolicyFromDb()
        Log.info(TAG, "updatePrivacyPolicyToLocal," +
            "privacy=" + privacy + ",stored privacy=" + code)
        // A result of -1 is taken to mean no stored row, so a new one is inserted; any other value
        // means a row exists and is updated in place.
        if (code != COUNT_SQL_OPERATE_FAILED) {
            updatePrivacyPolicyToDb(privacy)
        } else {
            insertPrivacyPolicyToDb(privacy)
        }
    }

    private fun insertPrivacyPolicyToDb(privacy: Int) {
        Log.info(TAG, "insertPrivacyPolicyToDb,privacy=$privacy")
        val values = ContentValues()
        values.put(HiCallStatusColumns.TYPE, DATABASE_HICALL_PRIVACY_POLICY)
        values.put(HiCallStatusColumns.DATA1, privacy)
        // The logged result is the new row id, or -1 on failure.
        val result = insert(HICALL_STATUS, values)
        Log.info(TAG, "insertPrivacyPolicyToDb,update result=$result")
    }

    private fun updatePrivacyPolicyToDb(privacy: Int) {
        Log.info(TAG, "updatePrivacyPolicyToDb,privacy=$privacy")
        val values = ContentValues()
        values.put(HiCallStatusColumns.DATA1, privacy)
        val selection = StringBuilder()
        selection.append(HiCallStatusColumns.TYPE)
        selection.append("=?")
        try {
            // A count of 0 means no privacy row matched, so nothing was stored.
            val result = update(HICALL_STATUS, values,
                selection.toString(), arrayOf(DATABASE_HICALL_PRIVACY_POLICY))
            Log.info(TAG, "updatePrivacyPolicyToDb,update result=$result")
        } catch (e: SQLException) {
            Log.error(TAG, "update"
                + ",exception " + ExceptionMapping.getMappedException("SQLException"))
        } catch (e: Exception) {
            Log.error(TAG, "update" + ",Exception")
        }
    }

    /**
     * 获取cp中存储的电话号码
     *
     * @param isAllContacts true 按联系人账号类型查询，false 按 com.huawei.meetime.account 账号类型查询
     * @return Set 获取到的电话号码集合
     */
    fun getNumbersFromCp(isAllContacts: Boolean): Set<String>? {
        // A fresh set is built on every call; 16 is only the initial capacity.
        val cpNumberList: MutableSet<String> = HashSet(DEFAULT_ARRAY_SIZE)
        var phones: Cursor? = null
        try {
            val selection = phoneNumbersSelection
            var contactType: String
            // True selects the build-specific contact account type; false selects the MeeTime
            // account type.
            if (isAllContacts) {
                contactType = if (CompileType.isHonor()) {
                    ContactAccountConfig.contactAccountHiHonorType
                } else {
                    ContactAccountConfig.contactAccountType
                }
            } else {
                contactType = "com.huawei.meetime.account"
            }
            // The order matches the two placeholders in phoneNumbersSelection: MIME type first,
            // then account type.
            val selectionArgs = arrayOf(Phone.CONTENT_ITEM_TYPE, contactType)
            // For phone rows, data4 is the contacts provider's normalized-number column.
            phones = context.contentResolver.query(Data.CONTENT_URI,
                arrayOf(Phone.NUMBER, "data4"),
                selection,
                selectionArgs,
                null)
            // Null means the query failed or threw; an empty set means it ran but matched nothing.
            if (phones == null) {
                LogUtils.error(TAG, "getNumbersFromCp cursor is null")
                return null
            }
            if (!phones.moveToFirst()) {
                LogUtils.warn(TAG, "getNumbersFromCp cursor is empty")
                return cpNumberList
            }
            do {
                val number = phones.getStringSafely(0, "") ?: ""
                val iccAccount = phones.getStringSafely(1, "") ?: ""
                // The data4 value is used as-is when present; otherwise the raw number is
                // formatted, and an empty result is dropped.
                if (!TextUtils.isEmpty(iccAccount)) {
                    cpNumberList.add(iccAccount)
                } else {
                    val newNumber = PhoneNumberUtil.formatNumberCustom(context, number)
                    if (!TextUtils.isEmpty(newNumber)) {
                        cpNumberList.add(newNumber)
                    }
                }
            } while (phones.moveToNext())
            return cpNumberList
        } catch (e: SQLException) {
            LogUtils.error(TAG, "getNumbersFromCp,exception" + ExceptionMapping.getMappedException("SQLException"))
        } catch (e: Exception) {
            LogUtils.error(TAG, "getNumbersFromCp,exception")
        } finally {
            phones?.close()
        }
        // Reached only after an exception, so failures return null, never a partial set.
        return null
    }

    // 手机号的selection
    private val phoneNumbersSelection: String
        /**
         * Builds "mimetype=? AND account_type=?" anew on each read.
         */
        private get() {
            val selection = StringBuilder()
            selection.append(Data.MIMETYPE + "=? AND ")
                .append(RawContacts.ACCOUNT_TYPE + "=?")
            return selection.toString()
        }

    companion object {
        private const val TAG = "HiCallContactsDbUtils"

        /**
         * SQL语句执行失败返回结果
         */
        const val COUNT_SQL_OPERATE_FAILED = -1
        const val DEFAULT_ARRAY_SIZE = 16
        const val DEFAULT_CURSOR_INT = -1
        /**
         * Holds the first instance created, together with the context given to it.
         */
        private var singleton: HiCallContactsDbUtils? = null

        /**
         * Synchronized so concurrent first calls create only one instance; the context passed by
         * later calls is ignored.
         */
        @Synchronized
        operator fun get(context: Context): HiCallContactsDbUtils {
            if (singleton == null) {
                singleton = HiCallContactsDbUtils(context)
            }
            return singleton!!
        }
    }
}
