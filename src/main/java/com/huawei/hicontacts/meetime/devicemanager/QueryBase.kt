/*
 * Template for queries: start checks network availability and then contacts permission, returning
 * early with a log if either fails. Only after both checks pass does it call the subclass's query.
 */
package com.huawei.hicontacts.meetime.devicemanager

import android.content.Context
import android.os.Bundle
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontactlib.utils.PermissionsUtil
import com.huawei.hicontacts.HiContactsApp

/**
 * 查询基类，在网络可用且有联系人权限时执行查询
 */
abstract class QueryBase(val mContext: Context) {

    /**
     * 执行查询操作
     */
    abstract fun query(args: Bundle)

    /**
     * 执行联系人查询动作。
     */
    open fun start(args: Bundle = Bundle()) {
        Log.info(TAG, "startQuery")

        if (!isNetworkAvailable(mContext)) {
            Log.info(TAG, "start, network is invalid,nothing can do,return")
            return
        }

        if (!PermissionsUtil.hasContactsPermissions(HiContactsApp.getContext())) {
            Log.warn(TAG, "start error.No permission to read or write contacts. ")
            return
        }

        // When start is called without arguments, args is a fresh empty Bundle.
        query(args)
    }

    companion object {
        /**
         * 该类内的日志统一使用QueryBase
         */
        private const val TAG = "QueryBase"
    }
}
