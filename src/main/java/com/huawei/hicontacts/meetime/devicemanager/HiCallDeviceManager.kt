/*
 * Turns intents about pushed phone numbers, single contacts, full contact refreshes and account
 * changes into runs of RemoteDeviceQuerier, BatchRemoteDeviceQuerier or BatchContactsPushQuerier.
 * Per-number device results go back to callers through the Messenger carried in the intent. Pushed
 * numbers that arrive while the app is not in the foreground are appended to the comma-joined
 * "cached_phone_numbers" preference. queryPushData and queryCachedPushData later drain that string
 * and filterPhoneNumber empties it, so the push, drain and filter paths share it. Account methods
 * remove every legacy-type account, add a current-type account only when none exists, and run a
 * profile cleanup that a preference flag limits to one attempt.
 */
package com.huawei.hicontacts.meetime.devicemanager

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts
import android.text.TextUtils
import com.huawei.contacts.standardlib.getStringSafely
import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.moveToFirstSafely
import com.huawei.hicontacts.utils.CloseUtils
import com.huawei.contacts.standardlib.util.DbUtils
import com.huawei.hicaas.aidl.model.ParcelRemoteDevInfoEntityV3
import com.huawei.hicaas.aidl.model.ParcelRemoteDeviceEntity
import com.huawei.hicontactlib.utils.PermissionsUtil
import com.huawei.hicontacts.R
import com.huawei.hicontacts.meetime.casskit.QueryTypeEnum
import com.huawei.hicontacts.utils.ExceptionMapping
import com.huawei.hicontacts.utils.HiCallUtils
import com.huawei.hicontacts.utils.IntentHelper
import com.huawei.hicontacts.utils.MeeTimeMessageUtils
import com.huawei.base.utils.MoreStrings
import com.huawei.hicontacts.utils.SharePreferenceUtil
import com.huawei.hwvoipservice.contacts.devicemanager.BatchContactsPushQuerier
import com.huawei.meetime.login.LoginUtils
import com.huawei.meetime.util.ApkChannelUtil
import com.huawei.meetime.util.SharedPreferencesUtils

class HiCallDeviceManager(val mContext: Context) {

    /**
     * process pushed phone numbers: query them in foreground, cache them in background
     * @param intent Intent
     */
    fun updateForNumbers(intent: Intent) {
        Log.info(TAG, "updateForNumbers begin")
        // Checked before the intent is read, so when the feature is off the pushed numbers in this
        // intent are dropped rather than cached.
        if (!LoginUtils.isHiCallEnable(mContext)) {
            Log.info(TAG, "updateForNumbers because HiCall is not enabled.")
            return
        }
        val phoneNumberList = IntentHelper.getStringArrayListExtra(intent, EXTRA_PHONE_NUMBER_LIST)
        // A missing capability list becomes empty. It reaches the querier only on the foreground
        // path, because cachePhoneNumbers stores the numbers alone.
        val capabilityVersionList = IntentHelper.getStringArrayListExtra(intent, "extra_capability_version_list") ?: ArrayList()
        if (phoneNumberList.isNullOrEmpty()) {
            Log.info(TAG, "updateForNumbers,no phone number,nothing can do,return")
        } else {
            // -1 marks an absent scenario extra; queryPushData copies the value into the querier
            // bundle only when it differs from -1.
            val scenario = IntentHelper.getShortExtra(intent, "extra_query_scenario", (-1).toShort())
            val isForeground = ApkChannelUtil.isAppRunningInForeground()
            // In the foreground the push is queried at once, merged with anything cached earlier.
            // Otherwise the numbers are only appended to the cache and wait for the next
            // foreground push or for queryCachedPushData.
            if (isForeground) {
                Log.info(TAG, "process push data,foreground=$isForeground")
                queryPushData(scenario, phoneNumberList, capabilityVersionList)
            } else {
                cachePhoneNumbers(phoneNumberList)
            }
        }
    }

    /**
     * process push data
     *
     * @param scenario Short
     * @param phoneNumberList ArrayList<String>
     * @param capabilityVersionList ArrayList<String>
     */
    private fun queryPushData(scenario: Short, phoneNumberList: ArrayList<String>, capabilityVersionList: ArrayList<String>) {
        val bundle = Bundle()
        if (scenario != (-1).toShort()) {
            bundle.putShort("extra_query_scenario", scenario)
        }
        // 后台退后取得的缓存号码
        val cachedStr = SharedPreferencesUtils.getString(mContext, "cached_phone_numbers")
        if (!TextUtils.isEmpty(cachedStr)) {
            // Merges earlier background pushes into the caller's list, which is changed in place.
            // Cache "111,222" plus list [333] gives [333, 111, 222]; duplicates are not removed
            // here.
            phoneNumberList.addAll(cachedStr.split(COMMA))
            // Cleared right after reading so these numbers are not drained a second time by
            // queryCachedPushData; filterPhoneNumber clears the same key again.
            SharedPreferencesUtils.putAsync(mContext, "cached_phone_numbers", "")
        }

        // 查询push通知积累的号码状态变更
        val remoteDeviceQuerier = RemoteDeviceQuerier(mContext, filterPhoneNumber(phoneNumberList.toList()), capabilityVersionList)
        // cancelRefreshPhoto is called before start on each querier built from pushed or cached
        // numbers.
        remoteDeviceQuerier.cancelRefreshPhoto()
        remoteDeviceQuerier.start(bundle)
    }

    /**
     * cache phone numbers
     *
     * @param phoneNumberList ArrayList<String>
     */
    private fun cachePhoneNumbers(phoneNumberList: ArrayList<String>) {
        Log.info(TAG, "delay to process push msg when not charging and background")
        // Example: cache "111,222" and a push of [333, 444] store "111,222,333,444"; with an empty
        // cache just "333,444" is stored.
        val numberStr = phoneNumberList.joinToString(COMMA.toString())
        val cachedStr = SharedPreferencesUtils.getString(mContext, "cached_phone_numbers")

        val combineNumberStr = if (!TextUtils.isEmpty(cachedStr)) {
            "$cachedStr$COMMA$numberStr"
        } else {
            numberStr
        }
        // The combined string overwrites the key and nothing trims it, so it grows with each
        // background push until a drain clears it.
        SharedPreferencesUtils.putAsync(mContext, "cached_phone_numbers", combineNumberStr)
    }

    /**
     * query cached push data
     */
    fun queryCachedPushData() {
        Log.info(TAG, "queryCachedPushData begin")
        // Reads no intent; it only drains what cachePhoneNumbers accumulated while the app was in
        // the background.
        if (!LoginUtils.isHiCallEnable(mContext)) {
            Log.info(TAG, "queryCachedPushData because HiCall is not enabled.")
            return
        }
        // 后台退后取得的缓存号码
        val cachedStr = SharedPreferencesUtils.getString(mContext, "cached_phone_numbers")
        if (TextUtils.isEmpty(cachedStr)) {
            Log.info(TAG, "queryCachedPushData because no data cached.")
            return
        }

        // A non-empty string splits into at least one element, so filterPhoneNumber never gets an
        // empty list from here; empty segments from stray commas simply match no row.
        val cachedList = cachedStr.split(",")
        val finallyList = filterPhoneNumber(cachedList)
        // Every cached number may be missing from the contacts. The cache is already cleared
        // inside filterPhoneNumber, so such numbers are dropped for good.
        if (finallyList.isEmpty()) {
            Log.info(TAG, "no phone number exists, return.")
            return
        }

        val bundle = Bundle()
        // This drain always uses scenario 8 and an empty capability list, since the cache holds
        // numbers without their capability versions.
        bundle.putShort("extra_query_scenario", 8.toShort())

        val remoteDeviceQuerier = RemoteDeviceQuerier(mContext, finallyList, ArrayList())
        remoteDeviceQuerier.cancelRefreshPhoto()
        remoteDeviceQuerier.start(bundle)
    }

    /**
     * query number hicall info
     *
     * @param intent intent
     */
    @Synchronized
    fun queryNumberHiCallInfo(intent: Intent) {
        // Replies with MSG_RESULT_PHONE_NUMBER_INFO listing only the numbers the querier returned,
        // without their devices.
        Log.info(TAG, "queryNumberHiCallInfo begin")
        if (!LoginUtils.isHiCallEnable(mContext)) {
            Log.info(TAG, "stop queryNumberHiCallInfo because HiCall is not enabled.")
            return
        }
        val phoneNumberList = IntentHelper.getStringArrayListExtra(intent, EXTRA_PHONE_NUMBER_LIST)
        val clientMessenger = IntentHelper.getParcelableExtra(intent, EXTRA_CLIENT_MESSENGER, Messenger::class.java)
        var isQueryVal = QueryTypeEnum.PHONENUMBER
        // When this extra is true the querier is built with QueryTypeEnum.PHONEHASH instead of
        // PHONENUMBER; the list itself is passed unchanged in both cases.
        val isQueryByNumberSHA256 = IntentHelper.getBooleanExtra(intent, EXTRA_QUERY_BY_NUMBER_SHA256, false)
        if(isQueryByNumberSHA256)
        {
            isQueryVal = QueryTypeEnum.PHONEHASH
        }
        // A null list ends here without any reply, so the client's Messenger never hears back. An
        // empty but non-null list still runs the querier.
        if (phoneNumberList == null) {
            Log.warn(TAG, "queryNumberHiCallInfo phoneNumberList is null or empty")
        } else {
            val remoteDeviceQuerier = RemoteDeviceQuerier(mContext, phoneNumberList, isQueryVal, object : RemoteDeviceQuerier.QueryCallback {
                override fun onQueryComplete(deviceInfoList: List<ParcelRemoteDevInfoEntityV3>?) {
                    // The reply's what is 6001; its data bundle is created on first access.
                    val msg = Message.obtain(null, MSG_RESULT_PHONE_NUMBER_INFO)

                    // A null result is reported as ERROR_CODE_SERVICE_INIT_TIMEOUT with no number
                    // list. An empty list sends the message with no keys at all.
                    if (deviceInfoList == null) {
                        msg.data.putInt(KEY_ERROR_CODE, ERROR_CODE_SERVICE_INIT_TIMEOUT)
                    }

                    if (!deviceInfoList.isNullOrEmpty()) {
                        val list = ArrayList<Bundle>()
                        for (remoteDevInfo in deviceInfoList) {
                            val bundle = Bundle()
                            bundle.putString(KEY_NUMBER, remoteDevInfo.phoneNumber)
                            list.add(bundle)
                        }
                        // A fresh bundle replaces the data, so a reply carries either the error
                        // code or the number list, never both.
                        msg.data = Bundle()
                        msg.data.putParcelableArrayList(KEY_NUMBER_LIST, list)
                    }
                    sendResultToClient(clientMessenger, msg)
                }
            })
            remoteDeviceQuerier.start()
        }
    }

    /**
     * query hicall info by phone number
     *
     * @param intent Intent
     */
    @Synchronized
    fun queryHiCallInfoByPhoneNumber(intent: Intent) {
        // Replies with MSG_RESULT_GET_DEVICE_LIST: one bundle per supported device of each
        // returned number, plus the numbers the caller asked for.
        Log.info(TAG, "queryHiCallInfoByPhoneNumber begin")
        if (!LoginUtils.isHiCallEnable(mContext)) {
            Log.info(TAG, "stop queryHiCallInfoByPhoneNumber because HiCall is not enabled.")
            return
        }
        val phoneNumberList = IntentHelper.getStringArrayListExtra(intent, EXTRA_PHONE_NUMBER_LIST)
        val clientMessenger = IntentHelper.getParcelableExtra(intent, EXTRA_CLIENT_MESSENGER, Messenger::class.java)
        var isQueryVal = QueryTypeEnum.PHONENUMBER
        val isQueryByNumberSHA256 = IntentHelper.getBooleanExtra(intent, EXTRA_QUERY_BY_NUMBER_SHA256, false)
        if(isQueryByNumberSHA256)
        {
            isQueryVal = QueryTypeEnum.PHONEHASH
        }

        // As in queryNumberHiCallInfo, a null list returns without replying.
        if (phoneNumberList == null) {
            Log.warn(TAG, "queryHiCallInfoByPhoneNumber phoneNumberList is null or empty")
        } else {
            val remoteDeviceQuerier = RemoteDeviceQuerier(mContext, phoneNumberList, isQueryVal, object : RemoteDeviceQuerier.QueryCallback {
                override fun onQueryComplete(deviceInfoList: List<ParcelRemoteDevInfoEntityV3>?) {
                    val msg = Message.obtain(null, MSG_RESULT_GET_DEVICE_LIST)

                    msg.data = Bundle()
                    // The caller's own numbers are echoed back whenever non-empty, even if no
                    // device is found.
                    if (!phoneNumberList.isNullOrEmpty()) {
                        msg.data.putStringArrayList(KEY_ORIGINAL_NUMBERS, phoneNumberList)
                    }

                    // Unlike queryNumberHiCallInfo, the error code sits beside the echoed numbers
                    // in the same bundle.
                    if (deviceInfoList == null) {
                        msg.data.putInt(KEY_ERROR_CODE, ERROR_CODE_SERVICE_INIT_TIMEOUT)
                    }
                    if (!deviceInfoList.isNullOrEmpty()) {
                        val list = ArrayList<Bundle>()
                        val privateList = ArrayList<Bundle>()
                        for (remoteDevInfo in deviceInfoList) {
                            // Devices are flattened across numbers. A number with three supported
                            // devices contributes three bundles, each repeating its number and
                            // account id.
                            for (deviceInfo in remoteDevInfo.deviceList) {
                                // A device rejected by isDeviceSupported gets no bundle and
                                // appears in neither list.
                                if (!isDeviceSupported(deviceInfo.deviceType)) {
                                    continue
                                }
                                // The device profile's own flag is consulted only when
                                // extMsgDeviceList is non-null, after correctSupportMsgService may
                                // OR in 0x02; otherwise 0 goes on. getMessageService then derives
                                // the final value from that flag, the uid and the device type.
                                var msgService = VALUE_DEFAULT_LONG

                                if (remoteDevInfo.extMsgDeviceList != null) {
                                    msgService = correctSupportMsgService(remoteDevInfo.extMsgDeviceList,
                                            deviceInfo.profileObj.supportMessageService ?: VALUE_DEFAULT_LONG)
                                }
                                msgService = getMessageService(msgService, remoteDevInfo.uid, deviceInfo.deviceType)
                                val bundle = Bundle()
                                bundle.putString(KEY_NUMBER, remoteDevInfo.phoneNumber)
                                bundle.putInt(KEY_DEVICE_TYPE, deviceInfo.deviceType)
                                bundle.putBoolean(KEY_IS_PRIVATE, HiCallUtils.isDevicePrivate(deviceInfo.deviceType))
                                bundle.putString(KEY_COMMUNICATION_ID, deviceInfo.deviceComId)
                                bundle.putInt(KEY_DEVICE_PROFILE, getProfileInt(deviceInfo.profileObj))
                                bundle.putString("account_id", remoteDevInfo.accountId)
                                bundle.putLong("support_message_service", msgService)
                                bundle.putLong(KEY_REGISTER_TIME, deviceInfo.registerTime)
                                bundle.putString("sdk_version", deviceInfo.sdkVersion)
                                // A private device's bundle is the same object that is also added
                                // to list, so keys set later, such as uid, show in both lists.
                                if (HiCallUtils.isDevicePrivate(deviceInfo.deviceType)) {
                                    privateList.add(bundle)
                                }
                                // uid is attached only for device type 5 and only when non-empty.
                                if (deviceInfo.deviceType == 5 && !TextUtils.isEmpty(remoteDevInfo.uid)) {
                                    bundle.putString("uid", remoteDevInfo.uid)
                                }
                                list.add(bundle)
                            }
                        }
                        // Both device lists are set only when the querier returned a non-empty
                        // result; otherwise the reply holds only the echoed numbers and possibly
                        // the error code.
                        msg.data.putParcelableArrayList(KEY_DEVICE_LIST, list)
                        msg.data.putParcelableArrayList("private_hicall_device_list", privateList)
                    }

                    sendResultToClient(clientMessenger, msg)
                }
            })
            val bundle = Bundle()
            // Scenario 14 is fixed for this request, unlike the caller-supplied scenario used by
            // updateForNumbers and updateAllContactsData.
            bundle.putShort("extra_query_scenario", 14.toShort())
            remoteDeviceQuerier.start(bundle)
        }
    }

    /**
     * schedule update all contacts data
     *
     * @param intent intent
     */
    @Synchronized
    fun updateAllContactsData(intent: Intent) {
        if (!LoginUtils.isHiCallEnable(mContext)) {
            Log.info(TAG, "stop updateAllContactsData because HiCall is not enabled.")
            return
        }
        // Defaults to a full, non-incremental update when the extra is absent; the flag is
        // forwarded under the same key.
        val isIncremental = IntentHelper.getBooleanExtra(intent, EXTRA_IS_INCREMENTAL, false)
        Log.info(TAG, "updateAllContactsData,isIncremental=$isIncremental")

        val bundle = Bundle()
        bundle.putBoolean(EXTRA_IS_INCREMENTAL, isIncremental)
        val scenario = IntentHelper.getShortExtra(intent, "extra_query_scenario", (-1).toShort())
        if (scenario != (-1).toShort()) {
            bundle.putShort("extra_query_scenario", scenario)
        }
        // The querier comes from getInstance for this context instead of being constructed per
        // call, unlike the RemoteDeviceQuerier paths above.
        BatchRemoteDeviceQuerier.getInstance(mContext).start(bundle)
    }

    @Synchronized
    fun updateContactsByPush() {
        if (!LoginUtils.isHiCallEnable(mContext)) {
            Log.warn(TAG, "stop updateContactsByPush because HiCall is not enabled.")
            return
        }
        Log.info(TAG, "updateContactsByPush begin")
        // Starts the push querier with an empty bundle; updateCallLogContactsByPush differs only
        // by the flag it puts in its bundle.
        BatchContactsPushQuerier.getInstance(mContext).start(Bundle())
    }

    @Synchronized
    fun updateCallLogContactsByPush() {
        if (LoginUtils.isHiCallEnable(mContext)) {
            // Beyond the enable check, this path also needs the stored privacy status and the
            // READ_CALL_LOG permission before the querier starts.
            if (!SharedPreferencesUtils.getPrivacyStatus()) {
                Log.warn(TAG, "stop updateCallLogContactsByPush because HiCall is not enabled.")
                return
            }
            if (!PermissionsUtil.hasPermission(mContext, Manifest.permission.READ_CALL_LOG)) {
                Log.warn(TAG, "stop updateCallLogContactsByPush because No permission to read contacts. ")
                return
            } else {
                Log.info(TAG, "updateCallLogContactsByPush begin")
                val bundle = Bundle()
                bundle.putBoolean("EXTRA_UPDATE_CALLLOG_CONTACTS_BY_PUSH", true)
                BatchContactsPushQuerier.getInstance(mContext).start(bundle)
            }
        } else {
            Log.warn(TAG, "stop updateCallLogContactsByPush because HiCall is not enabled.")
        }
    }

    @Synchronized
    fun updateOneIndicatedContact(intent: Intent) {
        Log.info(TAG, "updateOneIndicatedContact begin")
        if (!LoginUtils.isHiCallEnable(mContext)) {
            Log.info(TAG, "stop updateOneIndicatedContact because HiCall is not enabled.")
            return
        }
        val phoneNumberList = IntentHelper.getStringArrayListExtra(intent, EXTRA_PHONE_NUMBER_LIST)
        val contactId = IntentHelper.getLongExtra(intent, EXTRA_CONTACT_ID, -1)
        // Proceeds if either a number list or a contact id is present. -1 is the absent-id
        // sentinel, and a null list becomes empty so only the id is passed.
        if (phoneNumberList.isNullOrEmpty() && contactId == -1L) {
            Log.warn(TAG, "updateOneIndicatedContact phoneNumberList is null or empty")
        } else {
            val bundle = Bundle()
            // Scenario 13 is fixed for single-contact updates.
            bundle.putShort("extra_query_scenario", 13.toShort())
            RemoteDeviceQuerier(mContext, contactId, phoneNumberList ?: emptyList()).start(bundle)
        }
    }

    /**
     * add Device account
     */
    @Synchronized
    fun addAccount() {
        Log.info(TAG, "addAccount")
        // addHiCallAccount's boolean is discarded; callers of addAccount get no result.
        addHiCallAccount(mContext)
    }

    /**
     * remove device account
     */
    @Synchronized
    fun removeAccount() {
        Log.info(TAG, "removeAccount")
        removeHiCallAccount(mContext)
        // Profile rows are removed through DatabaseOperator even when no account existed, since
        // removeHiCallAccount's result is not checked.
        DatabaseOperator.getInstance(mContext).removeProfileHiCall()
    }

    /**
     * quit the database operator
     */
    fun quit() {
        mContext?.let {
            // Shuts down the DatabaseOperator that getInstance supplies for this context.
            DatabaseOperator.getInstance(it).quit()
        }
    }

    /**
     * 过滤掉手机通讯录不存在的号码
     *
     * @param phoneNumberLists numbers to check
     * @return normalized numbers that exist in the contacts
     */
    private fun filterPhoneNumber(phoneNumberLists: List<String>): List<String> {
        // Masked copies are built only for the log line; the query below uses the unmasked
        // numbers.
        val listStr: MutableList<String> = ArrayList(phoneNumberLists.size)
        for (phoneNumber in phoneNumberLists) {
            listStr.add(MoreStrings.maskPhoneNumber(phoneNumber))
        }

        Log.info(TAG, "all and cached num:$listStr")
        // Every call empties the cache, including the call from queryCachedPushData, so numbers
        // that fail the filter are not retried.
        SharedPreferencesUtils.putAsync(mContext, "cached_phone_numbers", "")

        val normalizeNumbers = ArrayList<String>()
        // Example: three numbers produce "MIMETYPE='vnd.android.cursor.item/phone_v2' AND
        // NORMALIZED_NUMBER in (?,?,?)" with the numbers as selection arguments, matched exactly
        // against stored normalized numbers.
        val builder =
            StringBuilder("%s='vnd.android.cursor.item/phone_v2'".format(Data.MIMETYPE))
        builder.append(" AND " + Phone.NORMALIZED_NUMBER + " in (")

        val selectionArgs = arrayListOf<String>()
        for (normalizedNumber in phoneNumberLists) {
            builder.append("?,")
            selectionArgs.add(normalizedNumber)
        }
        var selection = builder.toString()
        // trimEnd drops the comma after the last "?" before the list is closed.
        selection = selection.trimEnd(COMMA) + ")"

        // An empty Optional from DbUtils becomes a null cursor, the read loop is skipped, and an
        // empty list is returned.
        val cursor: Cursor? = DbUtils.query(
            TAG, "query exists numbers", mContext.contentResolver,
            DbUtils.QueryParam(
                Data.CONTENT_URI,
                listOf(Phone.NORMALIZED_NUMBER).toTypedArray(),
                selection,
                selectionArgs.toTypedArray(),
                null
            )
        ).orElse(null)

        // A null cursor makes the comparison false, so the loop runs only when there is at least
        // one row.
        if (cursor?.moveToFirstSafely() == true) {
            do {
                val nn: String? = cursor.getStringSafely(0, "")
                if (nn != null) normalizeNumbers.add(nn)
            } while (cursor.moveToNext())
        }
        // Closed quietly on every path, including a null cursor.
        CloseUtils.closeQuietly(cursor)

        val listStr2: MutableList<String> = ArrayList(normalizeNumbers.size)
        for (phoneNumber in normalizeNumbers) {
            listStr2.add(MoreStrings.maskPhoneNumber(phoneNumber))
        }
        Log.info(TAG, "filtered numbers:$listStr2")

        // One entry per matching phone row, taken from the stored value: a number saved on two
        // contacts comes back twice, and input numbers with no row are omitted.
        return normalizeNumbers
    }

    /**
     * send result to client
     *
     * @param clientMessenger Messenger
     * @param msg Message
     */
    internal fun sendResultToClient(clientMessenger: Messenger?, msg: Message?) {
        // The message is dropped with only a log line when the Messenger or its binder is missing
        // or dead, or the message is null; the caller sees no error.
        if (clientMessenger == null || clientMessenger.binder == null || clientMessenger.binder.isBinderAlive() == false ||
            msg == null
        ) {
            Log.error(TAG, "sendResultToClient return")
        } else {
            try {
                // A RemoteException while sending is logged and swallowed.
                clientMessenger.send(msg)
            } catch (e: RemoteException) {
                Log.error(TAG, "sendResultToClient fail")
            }
        }
    }

    /**
     * add hicall account
     *
     * @param ctx Context
     * @return boolean
     */
    private fun addHiCallAccount(ctx: Context?): Boolean {
        if (ctx == null) {
            Log.warn(TAG, "addHiCallAccount:context is null")
            return false
        }
        try {
            // Legacy-type accounts are removed before the check, so they never count as an
            // existing account.
            val ac = ctx.applicationContext.getSystemService(Context.ACCOUNT_SERVICE) as AccountManager
            removeOldHiCallAccount(ac)
            val existAccounts = ac.getAccountsByType("com.huawei.meetime.account")
            // Returns false and adds nothing when an account of the current type already exists.
            if (!existAccounts.isNullOrEmpty()) {
                Log.warn(TAG, "addHiCallAccount:account has exist")
                return false
            }
            // The account name comes from the launch_name string resource of mContext, while the
            // AccountManager comes from ctx's application context.
            val meetimeAccount = Account(mContext.getString(R.string.launch_name), "com.huawei.meetime.account")
            ac.addAccountExplicitly(meetimeAccount, null, null)
            Log.info(TAG, "addHiCallAccount success")
            // True is returned once addAccountExplicitly has been called without an exception.
            return true
        } catch (illegalArgEx: IllegalArgumentException) {
            Log.error(TAG, "addHiCallAccount:error")
            return false
        } catch (se: SecurityException) {
            Log.error(TAG, "removeHiCallAccount:security exception")
            return false
        }
    }

    /**
     * remove old HiCall account
     *
     * @param accountManager AccountManager
     */
    fun removeOldHiCallAccount(accountManager: AccountManager) {
        try {
            // Only the legacy account type is touched; accounts of the current type are left
            // alone.
            val existAccounts = accountManager.getAccountsByType("com.huawei.hwvoipservice.account")
            if (existAccounts.isNullOrEmpty()) {
                Log.info(TAG, "removeOldHiCallAccount,old account not exist")
                return
            }
            for (account in existAccounts) {
                Log.info(TAG, "removeOldHiCallAccount," + account.name + ":" + account.type)
                // Accounts are removed one by one; an exception ends the loop, so accounts after
                // the failing one stay in place.
                accountManager.removeAccountExplicitly(account)
            }
        } catch (illegalArgEx: IllegalArgumentException) {
            Log.error(TAG, "removeOldHiCallAccount," + ExceptionMapping.getMappedException("IllegalStateException"))
        } catch (se: SecurityException) {
            Log.error(TAG, "removeOldHiCallAccount,SecurityException")
        }
    }

    /**
     * remove Device account
     *
     * @param ctx Context
     * @return boolean
     */
    private fun removeHiCallAccount(ctx: Context?): Boolean {
        if (ctx == null) {
            Log.warn(TAG, "removeHiCallAccount:context is null")
            return false
        }
        try {
            val ac = ctx.applicationContext.getSystemService(Context.ACCOUNT_SERVICE) as AccountManager
            // Returns false and removes nothing when no account of the current type exists.
            val existAccounts = ac.getAccountsByType("com.huawei.meetime.account")
            if (existAccounts.isNullOrEmpty()) {
                Log.warn(TAG, "removeHiCallAccount:account not exist")
                return false
            }
            // Every account of the current type is removed, not only the one addHiCallAccount
            // creates.
            for (account in existAccounts) {
                ac.removeAccountExplicitly(account)
            }
            Log.warn(TAG, "removeHiCallAccount success")
            return true
        } catch (illegalArgEx: IllegalArgumentException) {
            Log.error(TAG, "removeHiCallAccount:error")
            return false
        } catch (se: SecurityException) {
            Log.error(TAG, "removeHiCallAccount:security exception")
            return false
        }
    }

    /**
     * correct msg flag
     *
     * @param extMsgDeviceList List<ParcelRemoteDeviceEntity>?
     * @param oldSupportMsgService Long
     * @return Long
     */
    internal fun correctSupportMsgService (extMsgDeviceList : List<ParcelRemoteDeviceEntity>?,
                                           oldSupportMsgService : Long) : Long {
        var updatedMsgFlag = oldSupportMsgService
        // Only a flag that does not already pass isSupportMeeTimeMessage is changed, and only when
        // extension devices exist.
        if (!MeeTimeMessageUtils.isSupportMeeTimeMessage(oldSupportMsgService) && !extMsgDeviceList.isNullOrEmpty()) {
            for (remoteDeviceEntity in extMsgDeviceList) {
                val profileObj = remoteDeviceEntity.profileObj
                // if the ext model is support MeeTime message then the MeeTime support too.
                if (MeeTimeMessageUtils.isSupportMeeTimeMessage(profileObj?.supportMessageService ?: VALUE_DEFAULT_LONG)) {
                    // The first extension device whose flag passes sets the result to the original
                    // flag OR 0x02: 0x04 becomes 0x06 and 0 becomes 0x02; later devices are not
                    // checked.
                    updatedMsgFlag = oldSupportMsgService or 0x02
                    break
                }
            }
            Log.error(TAG,"oldMsgFlag=$oldSupportMsgService,updatedMsgFlag=$updatedMsgFlag")
        }
        // With no passing extension device, or when the first condition fails, the original value
        // comes back unchanged.
        return updatedMsgFlag
    }

    fun removeOldAccountProfileDevices(context: Context) {
        val sp = SharePreferenceUtil.getDefaultSpDev(context)
        // The flag is written before the delete, so the cleanup is tried at most once per
        // preference store, even when the delete throws.
        if (!sp.getBoolean(KEY_HAS_REMOVE_OLD_ACCOUNT_PROFILE, false)) {
            sp.edit().putBoolean(KEY_HAS_REMOVE_OLD_ACCOUNT_PROFILE, true).apply()
            // CALLER_IS_SYNCADAPTER=true on the profile raw-contacts URI makes the provider remove
            // the rows outright instead of only marking them deleted.
            val uri = ContactsContract.Profile.CONTENT_RAW_CONTACTS_URI.buildUpon()
                    .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build()
            try {
                // Deletes only profile raw contacts whose account type is the legacy one.
                context.contentResolver.delete(uri, RawContacts.ACCOUNT_TYPE + "=?",
                        arrayOf("com.huawei.hwvoipservice.account"))
            } catch (IAEx: IllegalArgumentException) {
                Log.error(TAG, "removeOldAccountProfileDevices,IllegalArgumentException")
            } catch (sqLiteEx: SQLiteException) {
                Log.error(TAG, "removeOldAccountProfileDevices," + ExceptionMapping.getMappedException("SQLiteException"))
            } catch (ex : Exception) {
                Log.error(TAG, "removeOldAccountProfileDevices,exception")
            }
        }
    }

    companion object {
        private const val TAG = "HiCallDeviceManager"

        /**
         * The same key is read from the intent and written into the bundle passed to
         * BatchRemoteDeviceQuerier; it is the only extra key here that is not private.
         */
        const val EXTRA_IS_INCREMENTAL = "is_incremental"
        private const val EXTRA_CONTACT_ID = "extra_contact_id"
        private const val EXTRA_CLIENT_MESSENGER = "extra_client_messenger"
        private const val EXTRA_PHONE_NUMBER_LIST = "extra_phone_number_list"
        /**
         * Used as Message.what in replies: 6001 from queryNumberHiCallInfo, 6002 from
         * queryHiCallInfoByPhoneNumber.
         */
        private const val MSG_RESULT_PHONE_NUMBER_INFO = 6001
        private const val MSG_RESULT_GET_DEVICE_LIST = 6002
        private const val KEY_NUMBER = "number_key"
        private const val KEY_NUMBER_LIST = "number_list"
        private const val KEY_ORIGINAL_NUMBERS = "original_numbers"
        private const val KEY_DEVICE_LIST = "device_list"
        private const val KEY_ERROR_CODE = "error_code"
        private const val KEY_DEVICE_TYPE = "device_type"
        private const val KEY_IS_PRIVATE = "is_private"
        private const val KEY_COMMUNICATION_ID = "communication_id"
        private const val KEY_DEVICE_PROFILE = "device_profile"
        /**
         * Separator for joining and splitting the cached number string and for trimming the
         * selection.
         */
        private const val COMMA = ','
        private const val KEY_REGISTER_TIME = "register_time"
        /**
         * Sent under KEY_ERROR_CODE whenever the querier returns a null list.
         */
        private const val ERROR_CODE_SERVICE_INIT_TIMEOUT = 1
        private const val EXTRA_QUERY_BY_NUMBER_SHA256 = "extra_is_query_by_number_sha256"

        /**
         * Preference key for the one-time flag in removeOldAccountProfileDevices.
         */
        private const val KEY_HAS_REMOVE_OLD_ACCOUNT_PROFILE = "has_remove_old_profile"
        /**
         * Fallback used wherever a message-service flag is absent.
         */
        private const val VALUE_DEFAULT_LONG = 0L
    }
}
