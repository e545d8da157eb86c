/*
 * This IntentService handles each incoming Intent on its worker thread, one at a time.
 * onHandleIntent dispatches on the action string to a private helper, and the helper forwards the
 * Intent to a shared HiCallDeviceManager. Most helpers first check contacts permissions and drop
 * the request with a warning if they are missing; the cached-push, add-account and remove-account
 * paths skip that check. The service also holds a sync adapter whose sync does nothing, and onBind
 * returns that adapter's binder for every bind request. onCreate sets all three lateinit fields,
 * so it must run before binding or Intent handling.
 */
package com.huawei.hicontacts.meetime.devicemanager

import android.accounts.Account
import android.app.IntentService
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.content.SyncResult
import android.os.Bundle
import android.os.IBinder
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontactlib.utils.PermissionsUtil
import com.huawei.hicontacts.HiContactsApp

/**
 * HiCall 的帐号、设备信息管理服务
 * 处理轻量级的Intent 请求，处理完成自动退出
 */
class HiCallDeviceManagerService : IntentService("HiCallDeviceManagerService") {
    /**
     * Set in onCreate, which the framework runs before onBind or onHandleIntent. Reading a
     * lateinit field earlier would throw.
     */
    private lateinit var mSyncAdapter: SyncAdapter
    private lateinit var mContext: Context
    /**
     * One manager instance serves every Intent this service instance handles. It is built from the
     * application context.
     */
    private lateinit var mHiCallDeviceManager: HiCallDeviceManager

    /**
     * Ignores the bind Intent and always hands out the sync adapter's binder. A client that binds
     * gets the adapter, not the Intent queue.
     */
    override fun onBind(intent: Intent): IBinder? {
        return mSyncAdapter.syncAdapterBinder
    }

    override fun onCreate() {
        super.onCreate()
        Log.info(TAG, "onCreate")

        // SyncAdapter在服务启动时直接初始化
        mSyncAdapter = SyncAdapter(applicationContext, true)
        // Both the field and the manager get the application context rather than the service, so
        // neither keeps a reference to this service instance.
        mContext = applicationContext
        mHiCallDeviceManager = HiCallDeviceManager(mContext)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * A null Intent is ignored without logging the action.
     */
    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }

        Log.info(TAG, "onHandleIntent,action=" + intent.action)
        // Each matched branch returns. The final debug log is therefore reached only for an
        // unrecognised or null action.
        when (intent.action) {
            ACTION_UPDATE_CONTACTS -> {
                updateAllContactsData(intent)
                return
            }
            ACTION_QUERY_PHONE_NUMBER -> {
                queryNumberHiCallInfo(intent)
                return
            }
            ACTION_ADD_ACCOUNT -> {
                addAccount()
                return
            }
            ACTION_REMOVE_ACCOUNT -> {
                removeAccount()
                return
            }
            ACTION_QUERY_AND_STORE_FOR_NUMBERS -> {
                updateForNumbers(intent)
                return
            }
            ACTION_PROCESS_CACHED_PUSH_DATA -> {
                queryCachedPushData()
                return
            }
            ACTION_UPDATE_INDICATED_CONTACT -> {
                updateOneIndicatedContact(intent)
                return
            }
            ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER -> {
                queryHiCallInfoByPhoneNumber(intent)
                return
            }
            else -> {
            }
        }

        Log.debug(TAG, "onHandleIntent,nothing to do")
    }

    /**
     * SyncAdapter必须继承AbstractThreadedSyncAdapter, 且实现onPerformSync函数
     * 此处onPerformSync不执行任何操作
     */
    class SyncAdapter(context: Context, autoInitialize: Boolean) : AbstractThreadedSyncAdapter(context, autoInitialize) {

        /**
         * Returns Unit at once, so any sync request ends with its SyncResult untouched. In this
         * class the adapter's only use is supplying onBind's binder.
         */
        override fun onPerformSync(account: Account, extras: Bundle, authority: String,
                                   provider: ContentProviderClient, syncResult: SyncResult) = Unit

    }

    /**
     * 根据指定的联系人更新联系人的信息
     */
    private fun updateOneIndicatedContact(intent: Intent) {
        // The check uses the app-wide context from HiContactsApp, not mContext. Without contacts
        // access the request is dropped, and the warning log is the only trace.
        if (!PermissionsUtil.hasContactsPermissions(HiContactsApp.getContext())) {
            Log.warn(TAG, "updateOneIndicatedContact error.No permission to read or write contacts.")
            return
        }
        Log.info(TAG, "updateOneIndicatedContact")
        mHiCallDeviceManager.updateOneIndicatedContact(intent)
    }

    private fun queryHiCallInfoByPhoneNumber(intent: Intent) {
        if (!PermissionsUtil.hasContactsPermissions(HiContactsApp.getContext())) {
            Log.warn(TAG, "queryHiCallInfoByPhoneNumber error.No permission to read or write contacts.")
            return
        }
        Log.info(TAG, "queryHiCallInfoByPhoneNumber")
        mHiCallDeviceManager.queryHiCallInfoByPhoneNumber(intent)
    }

    private fun updateForNumbers(intent: Intent) {
        if (!PermissionsUtil.hasContactsPermissions(HiContactsApp.getContext())) {
            Log.warn(TAG, "updateForNumbers error.No permission to read or write contacts.")
            return
        }
        Log.info(TAG, "updateForNumbers")
        mHiCallDeviceManager.updateForNumbers(intent)
    }

    /**
     * 更新所有联系人数据
     */
    private fun updateAllContactsData(intent: Intent) {
        if (!PermissionsUtil.hasContactsPermissions(HiContactsApp.getContext())) {
            Log.warn(TAG, "updateAllContactsData error.No permission to read or write contacts.")
            return
        }
        // Unlike the other permission-checked helpers, this path logs nothing before delegating.
        mHiCallDeviceManager.updateAllContactsData(intent)
    }

    /**
     * 根据指定的Intent参数的号码查询HiCall信息
     */
    private fun queryNumberHiCallInfo(intent: Intent) {
        if (!PermissionsUtil.hasContactsPermissions(HiContactsApp.getContext())) {
            Log.warn(TAG, "queryNumberHiCallInfo error.No permission to read or write contacts.")
            return
        }
        Log.info(TAG, "queryNumberHiCallInfo")
        mHiCallDeviceManager.queryNumberHiCallInfo(intent)
    }

    /**
     * 处理缓存的MeeTime 推送消息
     */
    private fun queryCachedPushData() {
        // No contacts-permission check is made on this path before delegating.
        Log.info(TAG, "queryCachedPushData")
        mHiCallDeviceManager.queryCachedPushData()
    }

    /**
     * 添加 HiCall 账户
     */
    private fun addAccount() {
        // Account add and remove are forwarded with no permission check and no log line.
        mHiCallDeviceManager.addAccount()
    }

    /**
     * 移除 HiCall 账户
     */
    private fun removeAccount() {
        mHiCallDeviceManager.removeAccount()
    }

    companion object {
        /**
         *  本服务处理的 Intent action
         */
        const val ACTION_UPDATE_CONTACTS = "com.huawei.hwvoipservice.intent.UPDATE_ALL_CONTACTS"
        /**
         * Only ACTION_UPDATE_CONTACTS and ACTION_PROCESS_CACHED_PUSH_DATA are visible outside this
         * class. A sender of any other action must supply the exact string, because onHandleIntent
         * matches by equality.
         */
        private const val ACTION_QUERY_PHONE_NUMBER = "com.huawei.hwvoipservice.intent.ACITON_QUERY_PHONE_NUMBER"
        private const val ACTION_ADD_ACCOUNT = "com.huawei.hwvoipservice.intent.ADD_ACCOUNT"
        private const val ACTION_REMOVE_ACCOUNT = "com.huawei.hwvoipservice.intent.REMOVE_ACCOUNT"
        /**
         * Joining const strings with + still yields a single constant equal to the concatenated
         * text.
         */
        private const val ACTION_QUERY_AND_STORE_FOR_NUMBERS = "com.huawei.hwvoipservice.intent" + ".ACTION_QUERY_AND_STORE_FOR_NUMBERS"
        const val ACTION_PROCESS_CACHED_PUSH_DATA = "com.huawei.hwvoipservice.intent.ACTION_PROCESS_CACHED_PUSH_DATA"
        private const val ACTION_UPDATE_INDICATED_CONTACT = "com.huawei" + ".hwvoipservice.intent.UPDATE_INDICATED_CONTACT"
        private const val ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER = "com.huawei" + ".hwvoipservice.intent.ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER"
        private const val TAG = "HiCallDeviceManagerService"
    }
}
