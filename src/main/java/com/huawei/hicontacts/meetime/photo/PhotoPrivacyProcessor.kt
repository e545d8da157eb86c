/*
 * Keeps the profile-picture privacy level in step between the CaaS register service and the local
 * contacts database. Locally the level is an integer: 0 for all, 1 for contacts and 2 for only me.
 * A download reads the level string from the device info that getOwnDevices returns and maps it to
 * that integer. An upload maps the integer to a string and sends it through modifyProfilePicture.
 * Both store the integer locally through savePrivacyLocal once the remote step succeeds, while
 * each failure handled here reports false through onLoadFinished.
 */
package com.huawei.hicontacts.meetime.photo

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException

import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.util.ContactsThreadPool
import com.huawei.hicaas.CaasServicePoolAdapter
import com.huawei.hicaas.aidl.IHwResponseCallback
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity
import com.huawei.hicontacts.meetime.dbhelper.HiCallContactsDbUtils
import com.huawei.hicontacts.meetime.devicemanager.isNetworkAvailable
import com.huawei.hicontacts.utils.BundleHelper
import com.huawei.meetime.login.LoginUtils

/*The class of obtaining and setting privacy information*/
class PhotoPrivacyProcessor(private val mContext: Context) {

    /**
     * Writes the level to the database on a ContactsThreadPool worker, then posts
     * onLoadFinished(true) to the main looper. Success is therefore delivered on the main thread,
     * while failures elsewhere are reported directly on the thread where they are found.
     */
    internal fun savePrivacyLocal(privacy: Int, callback: OnPhotoPrivacyCallback) {
        ContactsThreadPool.getInstance().execute {
            HiCallContactsDbUtils.get(mContext).updatePrivacyPolicyToLocal(privacy)
            Handler(mContext.mainLooper).post {
                callback.onLoadFinished(true)
            }
        }
    }

    /**
     * Derives the local level from the profilePicturePrivacy field of the own-device info. A
     * missing service, a RemoteException or a non-zero result code each report false; so does a
     * null value from BundleHelper, which is caught in onRequestSuccess.
     */
    private fun downLoadPrivacySettingsInternal(callback: OnPhotoPrivacyDownloadCallback) {
        Log.info(TAG, "downLoadPrivacySettingsInternal")
        val caasRegisterService = CaasServicePoolAdapter.getInstance().registerService
        if (caasRegisterService == null) {
            Log.error(TAG, "downLoadPrivacySettingsInternal: getOwnDevices fail"
                + " for caasRegisterService is null")
            callback.onLoadFinished(false)
            return
        }
        try {
            caasRegisterService.getOwnDevices(0, 0, false,
                object : IHwResponseCallback.Stub() {
                    override fun onRequestCallback(resultCode: Int, message: String?, extra: Bundle?) {
                        if (resultCode == 0) {
                            Log.info(TAG, "downLoadPrivacySettingsInternal,successful,statusCode$resultCode")
                            onRequestSuccess(resultCode, message, BundleHelper.getParcelableFromRemoteBundle(extra,
                                ParcelLocalDevInfoEntity::class.java,
                                null) as ParcelLocalDevInfoEntity?)
                        } else {
                            Log.info(TAG, "downLoadPrivacySettingsInternal, resultCode $resultCode")
                            callback.onLoadFinished(false)
                        }
                    }

                    @Suppress("NestedBlockDepth")
                    private fun onRequestSuccess(resultCode: Int, message: String?, devInfoEntity: Any?) {
                        if (devInfoEntity == null) {
                            Log.info(TAG, "downLoadPrivacySettingsInternal, responseResult is null")
                            callback.onLoadFinished(false)
                            return
                        }
                        if (devInfoEntity !is ParcelLocalDevInfoEntity) {
                            callback.onLoadFinished(false)
                            return
                        }

                        val localInfo = devInfoEntity
                        // Maps the server string to the local integer: onlyMe gives 2, myContacts
                        // gives 1 and all gives 0. Any other or absent value falls back to 1.
                        val privacyLocal = when (localInfo.profilePicturePrivacy) {
                            UPLOAD_PRIVACY_ME_ONLY -> 2
                            UPLOAD_PRIVACY_CONTACTS -> 1
                            UPLOAD_PRIVACY_ALL -> 0
                            else -> 1
                        }
                        savePrivacyLocal(privacyLocal, callback)
                    }
                })
        } catch (e: RemoteException) {
            Log.error(TAG, "downLoadPrivacySettingsInternal,onRequestFailure for RemoteException")
            callback.onLoadFinished(false)
            return
        }
    }

    /**
     * The level is validated before the service is looked up: 0, 1 and 2 map to all, myContacts
     * and onlyMe. Any other integer reports false without a remote call.
     */
    private fun upLoadPrivacySettingsInternal(privacy: Int, callback: OnPhotoPrivacyUploadCallback) {
        val privacyString = when (privacy) {
            0 -> UPLOAD_PRIVACY_ALL
            1 -> UPLOAD_PRIVACY_CONTACTS
            2 -> UPLOAD_PRIVACY_ME_ONLY
            else -> ""
        }
        if (privacyString.isEmpty()) {
            Log.error(TAG, "upLoadPrivacySettingsInternal,invalid privacy value")
            callback.onLoadFinished(false)
            return
        }

        val caasRegisterService = CaasServicePoolAdapter.getInstance().registerService
        if (caasRegisterService == null) {
            Log.error(TAG, "upLoadPrivacySettingsInternal: modifyProfilePicture fail"
                + " for caasRegisterService is null")
            callback.onLoadFinished(false)
            return
        }
        try {
            // The local copy is written only after the server accepts the new level with result
            // code 0, so a rejected upload leaves the stored level unchanged.
            caasRegisterService.modifyProfilePicture(0, privacyString, object : IHwResponseCallback.Stub() {
                override fun onRequestCallback(resultCode: Int, message: String?, extra: Bundle?) {
                    if (resultCode == 0) {
                        Log.info(TAG, "upLoadPrivacySettingsInternal,successful,statusCode$resultCode")
                        savePrivacyLocal(privacy, callback)
                    } else {
                        Log.error(TAG, "upLoadPrivacySettingsInternal,onRequestFailure, statusCode:$resultCode")
                        callback.onLoadFinished(false)
                    }
                }
            })
        } catch (e: RemoteException) {
            Log.error(TAG, "upLoadPrivacySettingsInternal: modifyProfilePicture fail")
            callback.onLoadFinished(false)
            return
        }
    }

    /**
     * get the privacy setting from backend
     *
     * @param callback notified when the setting has been loaded or the load failed
     */
    fun downLoadPrivacySettings(callback: OnPhotoPrivacyDownloadCallback) {
        Log.info(TAG, "downLoadPrivacySettings")
        // Both guards report false at once, before any service lookup.
        if (!LoginUtils.isHiCallEnable(mContext)) {
            Log.error(TAG, "downLoadPrivacySettings HiCall is not enabled.")
            callback.onLoadFinished(false)
            return
        }
        if (!isNetworkAvailable(mContext)) {
            Log.info(TAG, "downLoadPrivacySettings, network is invalid,nothing can do,return")
            callback.onLoadFinished(false)
            return
        }
        downLoadPrivacySettingsInternal(callback)
    }

    /**
     * upload the privacy setting to backend
     *
     * @param privacy the command to modify
     */
    fun upLoadPrivacySettings(privacy: Int, callback: OnPhotoPrivacyUploadCallback) {
        Log.info(TAG, "upLoadPrivacySettings,privacy:$privacy")
        // Same guards as downLoadPrivacySettings, with the same immediate false result.
        if (!LoginUtils.isHiCallEnable(mContext)) {
            Log.error(TAG, "upLoadPrivacySettings HiCall is not enabled.")
            callback.onLoadFinished(false)
            return
        }
        if (!isNetworkAvailable(mContext)) {
            Log.info(TAG, "upLoadPrivacySettings, network is invalid,nothing can do,return")
            callback.onLoadFinished(false)
            return
        }
        upLoadPrivacySettingsInternal(privacy, callback)
    }

    interface OnPhotoPrivacyUiCallback {
        fun onSaveFinished(isSuccessful: Boolean)
    }

    interface OnPhotoPrivacyCallback {
        fun onLoadFinished(isSuccessful: Boolean)
    }

    /**
     * Download and upload callbacks share onLoadFinished; the separate subtypes let each public
     * method accept only its own kind of callback.
     */
    interface OnPhotoPrivacyDownloadCallback : OnPhotoPrivacyCallback

    interface OnPhotoPrivacyUploadCallback : OnPhotoPrivacyCallback

    companion object {
        private const val TAG = "PhotoPrivacyProcessor"
        private const val UPLOAD_PRIVACY_NOTIFY = 0
        /**
         * String forms of the privacy level as exchanged with the register service, matching local
         * levels 0, 1 and 2 in turn.
         */
        private const val UPLOAD_PRIVACY_ALL = "all"
        private const val UPLOAD_PRIVACY_CONTACTS = "myContacts"
        private const val UPLOAD_PRIVACY_ME_ONLY = "onlyMe"
    }
}
