/*
 * Refreshes MeeTime profile data stored on local raw contacts. fetchMeetimeContactInfo splits the
 * input into pages of at most 200 entries, and fetchPhotoByPage sends one query per page with one
 * entry per distinct account. The returned UserInfo list goes to handleContactInfoFetched, which
 * matches each requested entry to its response by account id. For each match it queues raw-contact
 * updates for a changed nickname or gender, writes a downloaded photo into the contact's display
 * photo, and queues a photo-version update when that write succeeds. The queued operations for a
 * page go to the contacts provider in one applyBatch call, and a per-entry trace is logged in
 * wrapped lines; photo and batch writes happen only while HiCall is enabled and privacy is
 * confirmed.
 */
package com.huawei.hicontacts.meetime.photo

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentUris
import android.content.Context
import android.content.OperationApplicationException
import android.net.Uri
import android.os.RemoteException
import android.provider.ContactsContract
import android.text.TextUtils

import avatar.photo.AvatarPhotoLoader
import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager
import com.huawei.hicontacts.meetime.devicemanager.isNetworkAvailable
import com.huawei.hicontacts.utils.ContactPhotoUtils
import com.huawei.meetime.login.LoginUtils
import com.huawei.meetime.util.SharedPreferencesUtils
import com.huawei.user.manager.HiUserManager
import com.huawei.user.manager.IUserQueryCallback
import com.huawei.user.model.UserInfo
import com.huawei.user.model.UserQueryParams

class PhotoFetcher(private val mContext: Context) {
    /**
     * Queues an update of the raw contact whose _id is rawContactId, carrying the server's
     * nickname and gender where they differ from the stored values. Nothing is queued when the
     * provider lacks multi-number multi-account support or when neither field changed; an empty
     * nickname or a gender of -1 counts as no value. For example, a stored nickname A with gender
     * 1 and a response of nickname A with gender 0 queues only meetime_gender = 0.
     */
    private fun addUpdatingContactOperation(
        operationList: ArrayList<ContentProviderOperation>,
        rawContactId: Long,
        userInfo: UserInfo,
        originContactInfo: MeetimeContactInfo
    ) {
        val builder = ContentProviderOperation.newUpdate(ContactsContract.RawContacts.CONTENT_URI)
        val operation = builder.withSelection("_id=?", arrayOf(rawContactId.toString(RADIX_DECIMAL)))
        if (!ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(mContext)) {
            return
        }
        var needUpdateContact = false
        if (!userInfo.nickName.isNullOrEmpty() && (userInfo.nickName != originContactInfo.nickName)) {
            operation.withValue("meetime_nick_name", userInfo.nickName)
            needUpdateContact = true
        }
        if ((userInfo.gender != -1) && (userInfo.gender != originContactInfo.gender)) {
            operation.withValue("meetime_gender", userInfo.gender)
        } else if (!needUpdateContact) {
            return
        }
        // Marks a yield point whenever the list already holds a multiple of 20 operations (20, 40,
        // ...), so the provider may yield its transaction during a long applyBatch. The first
        // operation never gets one.
        if (!operationList.isEmpty() && operationList.size % BATCH_YIELD_COUNT == 0) {
            operation.withYieldAllowed(true)
        }
        operationList.add(operation.build())
    }

    /**
     * Entries sharing an account id collapse into one UserQueryParams that carries the lowest
     * photo version seen; for example, versions 5 and then 3 for one account request version 3.
     * The LinkedHashMap keeps accounts in first-seen order. The full page, duplicates included, is
     * passed on so that every raw contact of an account can be matched.
     */
    private fun fetchPhotoByPage(meetimeContactInfo: List<MeetimeContactInfo>) {
        val requestList: MutableMap<String, UserQueryParams> = LinkedHashMap<String, UserQueryParams>()
        for (meetimeInfo in meetimeContactInfo) {
            val userInfo = requestList.get(meetimeInfo.accountId)
            if (userInfo == null) {
                requestList.put(meetimeInfo.accountId, UserQueryParams().apply {
                    setAccountId(meetimeInfo.accountId)
                    setCurrentPhotoVersion(meetimeInfo.photoVersion)
                })
            } else if (userInfo.currentPhotoVersion > meetimeInfo.photoVersion) {
                userInfo.currentPhotoVersion = meetimeInfo.photoVersion
            }
        }
        // A null or empty response or a failure is only logged, so those contacts keep their
        // stored data.
        HiUserManager.getContactsUserInfo(true, requestList.values.toList(), object : IUserQueryCallback {
            override fun onSuccess(statusCode: Int, response: List<UserInfo>?) {
                Log.info(TAG, "fetchPhotoByPage,onRequestSuccess statusCode:$statusCode")
                if (response == null || response.isEmpty()) {
                    Log.warn(TAG, "fetchPhotoByPage, onRequestSuccess but data is empty")
                    return
                }
                handleContactInfoFetched(meetimeContactInfo, response)
            }

            override fun onFailure(statusCode: Int, result: String?) {
                Log.error(TAG, "fetchPhotoByPage,onRequestFailure $statusCode")
            }
        })
    }

    /**
     * response photo and nick name result handler
     *
     * @param meetimeContactsRequest request info
     * @param contactsUserInfoList   response info
     */
    private fun handleContactInfoFetched(meetimeContactsRequest: List<MeetimeContactInfo>,
                                         contactsUserInfoList: List<UserInfo?>) {
        Log.info(TAG, "handleContactInfoFetched")
        val logString = StringBuilder(LOG_LINE_LENGTH_LIMIT)
        val operationList = ArrayList<ContentProviderOperation>()
        // Computed once per response, this gates only the photo write here;
        // updateMeetimeContactInfo checks the same two conditions again before it applies the
        // batch.
        val writeAllowed = LoginUtils.isHiCallEnable(mContext) && SharedPreferencesUtils.getPrivacyStatus()
        for (myInfo in meetimeContactsRequest) {
            // Each request entry scans the whole response list. A null response entry therefore
            // adds one "[];" to the log for each request entry whose scan reaches it.
            for (userInfo in contactsUserInfoList) {
                if (userInfo == null) {
                    logString.append("[];")
                    continue
                }
                if (myInfo.accountId == userInfo.accountId) {
                    logString.append("[" + myInfo.rawContactId + ", " + myInfo.photoVersion + ","
                        + userInfo.photoVersion + "," + userInfo.photoMediaTag + ", "
                        + userInfo.photoStatusCode + "];")
                    // Profile changes are queued for every matching response, even when no photo
                    // can be written.
                    addUpdatingContactOperation(operationList, myInfo.rawContactId, userInfo, myInfo)
                    // A photo is written only when the server returned a non-zero version and a
                    // file path. The avatar loader is scheduled for the account whatever the
                    // outcome of the write.
                    if (writeAllowed && userInfo.photoVersion != 0L && !userInfo.photoFilePath.isNullOrEmpty()) {
                        val dbOk: Boolean = setPhotoToLocalContact(myInfo.rawContactId, userInfo.photoFilePath)
                        AvatarPhotoLoader.getInstance().scheduleLoadOne(userInfo.accountId)
                        if (dbOk) {
                            // The new version is recorded only after the display photo was saved,
                            // and the scan for this request entry then stops. After a failed
                            // write, later responses with the same account id are still tried.
                            updatePhotoVersion(operationList, myInfo.rawContactId, userInfo)
                            break
                        }
                    }
                }
            }
        }
        updateMeetimeContactInfo(operationList)
        printToLog(logString)
    }

    /**
     * Inserts a newline every LOG_LINE_LENGTH_LIMIT positions of the growing builder, and each
     * insert shifts the text right by one. For 450 characters, newlines go in at 200 and 400, and
     * the loop stops once pos reaches 600 against a length of 452.
     */
    private fun printToLog(logString: StringBuilder) {
        var pos = LOG_LINE_LENGTH_LIMIT
        while (pos < logString.length) {
            logString.insert(pos, "\n")
            pos += LOG_LINE_LENGTH_LIMIT
        }
        Log.info(TAG, "handleContactInfoFetched,photoInfo:"
            + "[rawContactId,storePhotoVer,photoVer,mediaTag,statusCode]:" + logString)
    }

    /**
     * set photo to local contact db value
     *
     * @param rawContactId  contact id
     * @param photoFilePath photo file path
     * @return true if the photo is set successfully; false otherwise
     */
    private fun setPhotoToLocalContact(rawContactId: Long, photoFilePath: String): Boolean {
        // An INVALID_ID cannot address a row, so the write is refused before the provider is
        // touched.
        if (rawContactId == INVALID_ID) {
            Log.warn(TAG, "setPhotoToLocalContact,invalid raw contact id,return")
            return false
        }
        // The URI points at raw_contacts/<id>/display_photo. The result of
        // savePhotoFromFilePathToUri decides, in handleContactInfoFetched, whether the photo
        // version is recorded.
        val uri = Uri.withAppendedPath(ContentUris
            .withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId),
            ContactsContract.RawContacts.DisplayPhoto.CONTENT_DIRECTORY)
        return ContactPhotoUtils.savePhotoFromFilePathToUri(
            mContext, photoFilePath, uri, false)
    }

    /**
     * Applies all operations queued for one page as a single batch against the contacts authority.
     */
    private fun updateMeetimeContactInfo(operations: ArrayList<ContentProviderOperation>) {
        Log.info(TAG, "updateHiCallPhotoInfo,operations size:" + operations.size)
        if (operations.isEmpty()) {
            Log.info(TAG, "updateHiCallPhotoInfo,empty info,return")
            return
        }

        if (LoginUtils.isHiCallEnable(mContext) && SharedPreferencesUtils.getPrivacyStatus()) {
            // The array stays empty if applyBatch throws, so the final log then lists no results.
            // Each exception is logged and swallowed, so no failure reaches the caller.
            var results = arrayOf<ContentProviderResult>()
            try {
                results = mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations)
            } catch (e: OperationApplicationException) {
                Log.error(TAG, "updateHiCallPhotoInfo,OperationApplicationException")
            } catch (e: RemoteException) {
                Log.error(TAG, "updateHiCallPhotoInfo,RemoteException")
            } catch (e: Exception) {
                Log.error(TAG, "updateHiCallPhotoInfo,Exception")
            }
            Log.info(TAG, "updateHiCallPhotoInfo,result:" + TextUtils.join(",", results))
        } else {
            Log.info(TAG, "updateMeetimeContactInfo fail for privacy not confirmed.")
        }
    }

    /**
     * Queues a write of the server's photo version into SYNC2 and the account id into SYNC3 of the
     * raw contact, using the same yield rule as addUpdatingContactOperation.
     */
    private fun updatePhotoVersion(operationList: ArrayList<ContentProviderOperation>,
                                   rawContactId: Long, userInfo: UserInfo) {
        val builder = ContentProviderOperation.newUpdate(ContactsContract.RawContacts.CONTENT_URI)
        val operation = builder.withSelection("_id=?", arrayOf(rawContactId.toString(RADIX_DECIMAL)))
            .withValue(ContactsContract.RawContacts.SYNC2, userInfo.photoVersion)
            .withValue(ContactsContract.RawContacts.SYNC3, userInfo.accountId)
        if (!operationList.isEmpty() && operationList.size % BATCH_YIELD_COUNT == 0) {
            operation.withYieldAllowed(true)
        }
        operationList.add(operation.build())
    }

    /**
     * fetch photo and save to DB
     *
     * @param meetimeContactInfo photo info array in db
     */
    fun fetchMeetimeContactInfo(meetimeContactInfo: List<MeetimeContactInfo>) {
        Log.info(TAG, "fetchPhoto:$meetimeContactInfo")
        // Without network, no page is requested and nothing is written.
        if (!isNetworkAvailable(mContext)) {
            Log.info(TAG, "fetchPhoto, network is invalid,nothing can do,return")
            return
        }
        // Pages through subList views of the input. For 450 entries, pages of 200, 200 and 50 are
        // requested, each with its own query and batch; an empty list sends nothing.
        var list = meetimeContactInfo
        while (list.size > BATCH_PHOTO_FETCH_LIMIT) {
            fetchPhotoByPage(list.subList(0, BATCH_PHOTO_FETCH_LIMIT))
            list = list.subList(BATCH_PHOTO_FETCH_LIMIT, list.size)
        }
        if (!list.isEmpty()) {
            fetchPhotoByPage(list)
        }
    }

    companion object {
        private const val TAG = "PhotoFetcher"
        /**
         * Maximum number of entries sent in one user-info query.
         */
        private const val BATCH_PHOTO_FETCH_LIMIT = 200
        /**
         * Width of each logged line, also used as the initial capacity of the log builder.
         */
        private const val LOG_LINE_LENGTH_LIMIT = 200
        /**
         * Number of queued operations between yield points in one batch.
         */
        private const val BATCH_YIELD_COUNT = 20
        private const val INVALID_ID = -1L
        private const val RADIX_DECIMAL = 10
    }
}
