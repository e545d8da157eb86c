/*
 * Android service that runs background contact jobs chosen by intent action: uploading changed
 * phone numbers, clearing or deleting the local database, and uploading or downloading photo
 * privacy settings. Each start, and each bind with the download action, adds one to a shared task
 * counter. Every job ends by calling stopSelfIfNeed, either at once when a precondition fails or
 * from its completion callback. That call lowers the counter and stops the service at zero. Bound
 * clients get a binder through which they register UI listeners, which are told when a privacy
 * download finishes.
 */
package com.huawei.hicontacts.meetime.photo

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontacts.meetime.photo.PhotoPrivacyProcessor.OnPhotoPrivacyDownloadCallback
import com.huawei.hicontacts.meetime.photo.PhotoPrivacyProcessor.OnPhotoPrivacyUiCallback
import com.huawei.hicontacts.meetime.photo.PhotoPrivacyProcessor.OnPhotoPrivacyUploadCallback
import com.huawei.hicontacts.utils.IntentHelper
import com.huawei.meetime.hiservicelibapi.PhoneNumberProcessorManager
import java.util.concurrent.atomic.AtomicInteger

class ContactsPhotoService : Service() {
    /**
     * Listeners added through the binder; downloadPhotoPrivacy notifies each of them once per
     * finished download.
     */
    private val uiCallback: MutableList<OnPhotoPrivacyUiCallback> = mutableListOf<OnPhotoPrivacyUiCallback>()

    // Number of started tasks still running; the service stops itself when it drops to zero.
    @Volatile
    private var mTaskCount = AtomicInteger(0)
    /**
     * One binder instance, returned to every client from onBind.
     */
    private val mBinder = PhotoPrivacyBinder()

    /**
     * Its only state is the outer uiCallback list, so a client holding this IBinder as an
     * OnPhotoPrivacyObserver can subscribe to download results.
     */
    private inner class PhotoPrivacyBinder : Binder(),
        OnPhotoPrivacyObserver {
        override fun registerListener(listener: OnPhotoPrivacyUiCallback) {
            // Ignoring a listener that is already present keeps it from receiving each
            // onSaveFinished twice.
            if (uiCallback.contains(listener)) {
                return
            }
            uiCallback.add(listener)
        }

        override fun unregisterListener(listener: OnPhotoPrivacyUiCallback) {
            uiCallback.remove(listener)
        }
    }

    interface OnPhotoPrivacyObserver {
        fun registerListener(listener: OnPhotoPrivacyUiCallback)

        fun unregisterListener(listener: OnPhotoPrivacyUiCallback)
    }

    /**
     * A bind with the download action also starts a download and counts it as a task, which that
     * download's own stopSelfIfNeed later balances. Binds with any other action only return the
     * binder.
     */
    override fun onBind(intent: Intent?): IBinder? {
        intent?.let {
            when (it.action) {
                ACTION_DOWNLOAD_PHOTO_PRIVACY -> {
                    mTaskCount.getAndIncrement()
                    downloadPhotoPrivacy(it)
                }
                else -> Log.info(TAG, "onBind,action not support")
            }
        }
        return mBinder
    }

    /**
     * Every non-null intent counts as one task before dispatch; a null intent changes nothing.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            mTaskCount.getAndIncrement()
            when (it.action) {
                ACTION_UPLOAD_PHONE_NUMBERS -> uploadPhoneNumbers(it)
                ACTION_CLEAR_LOCAL_DB -> clearLocalDb(it)
                ACTION_DELETE_LOCAL_DB -> deleteLocalDb()
                ACTION_UPLOAD_PHOTO_PRIVACY -> uploadPhotoPrivacy(it)
                ACTION_DOWNLOAD_PHOTO_PRIVACY -> downloadPhotoPrivacy(it)
                else -> {
                    Log.info(TAG, "onStartCommand,action not support")
                    // An unknown action has no job to finish it, so the increment above is undone
                    // here.
                    stopSelfIfNeed()
                }
            }
        }
        // If the process is killed, the system restarts the service and redelivers the intent.
        return START_REDELIVER_INTENT
    }

    /**
     * The counter is never lowered below zero. Example: two uploads running give a count of 2; the
     * first to finish leaves 1 and the service keeps running, and the second leaves 0 and calls
     * stopSelf.
     */
    private fun stopSelfIfNeed() {
        if (mTaskCount.get() > 0) {
            mTaskCount.getAndDecrement()
        }
        if (mTaskCount.get() == 0) {
            stopSelf()
        }
    }

    private fun uploadPhoneNumbers(intent: Intent) {
        Log.info(TAG, "uploadPhoneNumbers")
        // The success flag is ignored; any completion ends the task.
        PhoneNumberProcessor.getInstance(this).findAndUploadChangedPhoneNumbers(object :
                PhoneNumberProcessorManager.OnUploadCompleteCallback {
                override fun onUploadFinished(isSuccessful: Boolean) {
                    stopSelfIfNeed()
                }
            })
    }

    private fun clearLocalDb(intent: Intent) {
        Log.info(TAG, "clearLocalDb")
        // With no account id there is nothing to clear, so the task ends at once.
        if (!IntentHelper.hasExtra(intent, EXTRA_ACCOUNT_ID)) {
            Log.info(TAG, "[clearLocalDb] no extra")
            stopSelfIfNeed()
            return
        }
        val accountId: String? = IntentHelper.getStringExtra(intent, EXTRA_ACCOUNT_ID)
        val processor = DatebaseProcessor(this)
        processor.setAccountId(accountId)
        processor.clearLocalDb(object : DatebaseProcessor.OnUploadCompleteCallback {
            override fun onUploadFinished(isSuccessful: Boolean) {
                stopSelfIfNeed()
            }
        })
    }

    private fun deleteLocalDb() {
        Log.info(TAG, "deleteLocalDb")
        val processor = DatebaseProcessor(this)
        processor.deleteLocalDb(object : DatebaseProcessor.OnUploadCompleteCallback {
            override fun onUploadFinished(isSuccessful: Boolean) {
                stopSelfIfNeed()
            }
        })
    }

    private fun uploadPhotoPrivacy(intent: Intent) {
        Log.info(TAG, "uploadPhotoPrivacy")
        if (!IntentHelper.hasExtra(intent, EXTRA_PHOTO_PRIVACY)) {
            Log.info(TAG, "uploadPhotoPrivacy,no privacy value,nothing can do")
            stopSelfIfNeed()
            return
        }
        val photoPrivacyValue: Int = IntentHelper.getIntExtra(intent, EXTRA_PHOTO_PRIVACY, PHOTO_PRIVACY_MY_CONTACTS)
        val processor = PhotoPrivacyProcessor(this)
        processor.upLoadPrivacySettings(photoPrivacyValue,
            object : OnPhotoPrivacyUploadCallback {
                override fun onLoadFinished(isSuccessful: Boolean) {
                    stopSelfIfNeed()
                }
            })
    }

    private fun downloadPhotoPrivacy(intent: Intent) {
        Log.info(TAG, "downloadPhotoPrivacy")
        val processor = PhotoPrivacyProcessor(this)
        processor.downLoadPrivacySettings(object : OnPhotoPrivacyDownloadCallback {
            override fun onLoadFinished(isSuccessful: Boolean) {
                // Listeners hear the result before stopSelfIfNeed may stop the service.
                for (callback in uiCallback) {
                    callback.onSaveFinished(isSuccessful)
                }
                stopSelfIfNeed()
            }
        })
    }

    companion object {
        private const val TAG = "ContactsPhotoService"
    }
}
