/*
 * Runs local database clean-up on the shared ContactsThreadPool and reports completion through
 * OnUploadCompleteCallback. setAccountId must be called before clearLocalDb, which clears data for
 * that account; deleteLocalDb needs no account. Once the helper call returns, the callback runs on
 * the pool thread and always reports true.
 */
package com.huawei.hicontacts.meetime.photo

import android.content.Context
import android.text.TextUtils
import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.util.ContactsThreadPool
import com.huawei.hicontacts.meetime.dbhelper.HiCallContactsDbUtils

class DatebaseProcessor(private val mContext: Context) {
    private var mAccountId: String? = null

    fun clearLocalDb(onUploadCompleteCallback: OnUploadCompleteCallback) {
        // For a null or empty id, it logs and returns without scheduling work or invoking the
        // callback.
        if (TextUtils.isEmpty(mAccountId)) {
            Log.error(TAG, "clearLocalDb accountId is empty")
            return
        }
        ContactsThreadPool.getInstance().execute(object : Runnable {
            override fun run() {
                val helper = HiCallContactsDbUtils.get(mContext)
                // The id is read again on the pool thread, so it must not be set to null after
                // clearLocalDb is called.
                helper.clearLocalDb(mAccountId!!)
                onUploadCompleteCallback.onUploadFinished(true)
            }
        })
    }

    fun deleteLocalDb(onUploadCompleteCallback: OnUploadCompleteCallback) {
        ContactsThreadPool.getInstance().execute(object : Runnable {
            override fun run() {
                val helper = HiCallContactsDbUtils.get(mContext)
                helper.deleteLocalDb()
                onUploadCompleteCallback.onUploadFinished(true)
            }
        })
    }

    fun setAccountId(accoutId: String?) {
        mAccountId = accoutId
    }

    interface OnUploadCompleteCallback {
        fun onUploadFinished(isSuccessful: Boolean)
    }

    companion object {
        private const val TAG = "DatebaseProcessor"
    }
}
