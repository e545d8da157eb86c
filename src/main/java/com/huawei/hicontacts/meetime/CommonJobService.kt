/*
 * A JobService that runs contact maintenance work selected by the job id passed to onStartJob:
 * contact uploads, contact validation, a server-side contact gap check, handling of changed
 * contacts, and a periodic capability refresh for MeeTime contacts. For the refresh,
 * updateHiCallDeviceIfNeed gates on the hour of day and updateMeeTimeContacts loads TRS
 * configuration into the instance fields. updateMeeTimeContactsByScenario then compares elapsed
 * time against those periods, using per-scenario last-update times kept in SharedPreferences, and
 * fires at most one update action per run. Two job ids move their work onto ThreadExecutor; the
 * rest run inside onStartJob itself. Every path returns false, so the system treats the job as
 * finished when onStartJob returns.
 */
package com.huawei.hicontacts.meetime

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.ComponentName
import android.content.Intent

import com.huawei.base.utils.AppHolder
import com.huawei.base.utils.LogUtils
import com.huawei.base.utils.ThreadExecutor
import com.huawei.contacts.standardlib.log.Log
import com.huawei.haf.common.utils.PowerUtil
import com.huawei.hicaas.CaasServicePoolAdapter
import com.huawei.hicontacts.meetime.casskit.TrsConfigHelper
import com.huawei.hicontacts.meetime.devicemanager.HiCallDeviceManager
import com.huawei.hicontacts.meetime.devicemanager.HiCallDeviceManagerService
import com.huawei.hicontacts.meetime.photo.AllPhoneNumberProcessor
import com.huawei.hicontacts.meetime.photo.PhoneNumberProcessor
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler
import com.huawei.hicontacts.meetime.upload.event.CheckPeriodEvent
import com.huawei.hicontacts.meetime.upload.event.ContactsChangedEvent
import com.huawei.hicontacts.utils.ContactsUtil
import com.huawei.hicontacts.utils.SharedPreferencesUtils
import com.huawei.meetime.login.LoginUtils
import com.huawei.meetime.util.ApkChannelUtil
import com.huawei.meetime.hiservicelibapi.PhoneNumberProcessorManager

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.EventBus

class CommonJobService : JobService() {

    /**
     * Overwritten on every updateMeeTimeContacts run; while true, only the remote-query scenario
     * can fire in updateMeeTimeContactsByScenario.
     */
    private var mIsSupportUploadContactsBook = false
    /**
     * Periods are in hours and are converted to milliseconds in checkScenario. Each instance
     * starts from the companion defaults (240, 72 and 24 hours) until updateMeeTimeContacts
     * replaces them with positive TRS values.
     */
    private var mUpdateContactsByRemoteQueryPeriod = UPDATE_CONTACTS_BY_REMOTE_QUERY_PERIOD
    private var mUpdateContactsByPushPeriod = UPDATE_CONTACTS_BY_PUSH_PERIOD
    private var mUpdateCallLogContactsByPushPeriod = UPDATE_CALLLOG_CONTACTS_BY_PUSH_PERIOD

    /**
     * Determines whether the update period of the given scenario has elapsed since its last update.
     * Unknown scenarios are never due.
     */
    private fun checkScenario(scenario: String, currentTime: Long): Boolean {
        val scenarioTimePeriod: Long
        val lastUpdateTime = SharedPreferencesUtils.getLastUpdateTime(this, scenario, currentTime)
        when (scenario) {
            UPDATE_CONTACTS_BY_REMOTE_QUERY_SCENARIO ->
                scenarioTimePeriod = mUpdateContactsByRemoteQueryPeriod * MILLISECOND_EVERY_HOUR
            UPDATE_CONTACTS_BY_PUSH_SCENARIO ->
                scenarioTimePeriod = mUpdateContactsByPushPeriod * MILLISECOND_EVERY_HOUR
            UPDATE_CALLLOG_CONTACTS_BY_PUSH_SCENARIO ->
                scenarioTimePeriod = mUpdateCallLogContactsByPushPeriod * MILLISECOND_EVERY_HOUR
            else -> return false
        }
        // The Int period times the Long MILLISECOND_EVERY_HOUR is computed as a Long. Example: the
        // push period of 72 hours becomes 259,200,000 ms, so that scenario is due once at least
        // that many milliseconds have passed since its stored time.
        return currentTime - lastUpdateTime >= scenarioTimePeriod
    }

    private fun execContactsValidateIfNeed() {
        if (checkForContactValidatePeriodJob(this, true)) {
            val appContext = AppHolder.getInstance().context
            val phoneNumberProcessor = PhoneNumberProcessor.getInstance(appContext)
            // This runs only when checkForContactValidatePeriodJob returns true for this service.
            phoneNumberProcessor.getConfigLocal(true)
        }
    }

    private fun processCheckInForegroundUploadContacts() {
        val isAppRunningInForeground = ApkChannelUtil.isAppRunningInForeground()
        val isCharging = PowerUtil.isCharging(applicationContext)
        // The upload runs immediately only when the app is in the foreground or the device is
        // charging.
        if (isAppRunningInForeground || isCharging) {
            processUploadContacts()
        } else {
            // In background and not charging: only mark the upload as pending.
            com.huawei.meetime.util.SharedPreferencesUtils.put(applicationContext, "need_upload_contact", true)
        }
    }

    /**
     * The order matters: dirty contacts are processed first, then the device data is updated
     * incrementally with scenario 12, then uploads run or are deferred, and
     * scheduleObserverContactsJob is called last. This runs on ThreadExecutor, not on the job's
     * calling thread.
     */
    private fun processContactsChanged() {
        Log.info(TAG, "processContactsChanged")
        ContactsUtil.processDirtyContacts(applicationContext)
        updateHiCallDevice(true, 12)
        processCheckInForegroundUploadContacts()
        scheduleObserverContactsJob(this)
    }

    private fun processUploadContacts() {
        // The pending flag is cleared before the three upload steps, so it stays false even if a
        // later step throws.
        com.huawei.meetime.util.SharedPreferencesUtils.put(applicationContext, "need_upload_contact", false)
        uploadPrivateContacts()
        uploadHicallContacts()
        uploadContacts()
    }

    private fun queryContactsCountsFromServer() {
        val caasServicePoolAdapter = CaasServicePoolAdapter.getInstance()
        val caasRegisterService = caasServicePoolAdapter.registerService
        // Without a register service, the gap check is skipped for this run and nothing is retried
        // here.
        if (caasRegisterService == null) {
            LogUtils.info(TAG, "queryContactsCountsFromServer,caasRegisterService not init,nothing can do")
            return
        }
        val appContext = AppHolder.getInstance().context
        // The device communication ID serves as the account id for TrsConfigHelper, the same way
        // updateMeeTimeContacts uses it.
        val accountId = com.huawei.meetime.util.SharedPreferencesUtils.getDeviceCommunicationID(appContext)
        val trsConfigHelper = TrsConfigHelper(accountId, caasRegisterService)
        val allPhoneNumberProcessor = AllPhoneNumberProcessor.getInstance(appContext)
        allPhoneNumberProcessor.checkContactsGapFromServer(trsConfigHelper, caasRegisterService)
    }

    /**
     * Callers pass (true, 12) for changed contacts and (false, 10) for the remote-query scenario.
     * The scenario is stored as a Short extra, so whoever reads the intent must read it as a
     * short.
     */
    private fun updateHiCallDevice(
            isIncremental: Boolean = false, triggeredScenario: Short = -1) {
        Log.info(TAG, "updateHiCallDevice")
        val intent = Intent("com.huawei.hwvoipservice.intent.UPDATE_ALL_CONTACTS")
        intent.putExtra("is_incremental", isIncremental)
        // The intent is targeted at HiCallDeviceManagerService but is handed to
        // HiCallDeviceManager.updateAllContactsData rather than started here.
        intent.component = ComponentName(applicationContext, HiCallDeviceManagerService::class.java)
        intent.putExtra("extra_query_scenario", triggeredScenario)
        HiCallDeviceManager(this).updateAllContactsData(intent)
    }

    private fun updateHiCallDeviceIfNeed() {
        val date = Date()
        val dateFormat = SimpleDateFormat("HH", Locale.getDefault())
        // The "HH" pattern yields 00 to 23 in the default time zone.
        val currentTime = dateFormat.format(date)
        var nowHour = 1               // default: 1:00
        try {
            nowHour = Integer.parseInt(currentTime)
        } catch (exception: NumberFormatException) {
            Log.error(TAG, "updateHiCallDeviceIfNeed numberFormatException")
        }
        val delay = com.huawei.meetime.util.SharedPreferencesUtils.isDelayedForAbilityUpdate(this)
        // The action should be triggered between 1 and 21 o'clock everyday
        if (21 >= nowHour && nowHour >= 1 || delay) {
            val result = checkFroSetHiCallPeriodJob(this, true)
            // Only do this time, false need to be set. Do not need to be set in other scenario.
            com.huawei.meetime.util.SharedPreferencesUtils.saveIsDelayedForAbilityUpdate(this, false)
            if (result) {
                updateMeeTimeContacts()
            }
        } else {
            val startTime = 1L
            val endTime = 64800000L    // 18 hours in milliseconds
            // At hours 0, 22 and 23 the next run is pushed out by a random 1 to 64,800,000 ms. For
            // example, at 23:00 it lands between just after 23:00 and 17:00 the next day, and the
            // saved flag lets that run bypass the hour check.
            val delayIntervalTime = (startTime..endTime).random()
            delayUpdateJob(this, delayIntervalTime)
            com.huawei.meetime.util.SharedPreferencesUtils.saveIsDelayedForAbilityUpdate(this, true)
            Log.info(TAG, "updateHiCallDevice delayed time: " + delayIntervalTime
                    + ", current time: " + nowHour)
        }
    }

    private fun updateMeeTimeContacts() {
        if (!LoginUtils.isHiCallEnable(this)) {
            Log.warn(TAG, "stop updateMeeTimeContacts because HiCall is not enabled.")
            return
        }
        val caasServicePoolAdapter = CaasServicePoolAdapter.getInstance()
        val caasRegisterService = caasServicePoolAdapter.registerService
        if (caasRegisterService == null) {
            Log.error(TAG, "updateMeeTimeContacts,caasRegisterService not init,nothing can do")
            return
        }
        val appContext = AppHolder.getInstance().context
        val accountId = com.huawei.meetime.util.SharedPreferencesUtils.getDeviceCommunicationID(appContext)
        val trsConfigHelper = TrsConfigHelper(accountId, caasRegisterService)
        val supportUploadAllContacts = trsConfigHelper.isSupportUploadAllContact
        val capabilityDiscoveryPeriod = trsConfigHelper.capabilityDiscoveryPeriod
        val queryPeriodByContacts = trsConfigHelper.queryPeriodByContacts
        val queryPeriodByRecentContacts = trsConfigHelper.queryPeriodByRecentContacts
        LogUtils.info(TAG, "TrsConfigHelper supportUploadAllContacts = $supportUploadAllContacts" +
                ",capabilityDiscoveryPeriod = $capabilityDiscoveryPeriod" +
                ", queryPeriodByContacts = $queryPeriodByContacts" +
                ", queryPeriodByRecentContacts = $queryPeriodByRecentContacts")
        // Only positive TRS periods replace the current values, so a zero or negative value keeps
        // the default or an earlier override. The upload-book flag is always overwritten.
        mIsSupportUploadContactsBook = supportUploadAllContacts

        if (capabilityDiscoveryPeriod > 0) {
            mUpdateContactsByRemoteQueryPeriod = capabilityDiscoveryPeriod
        }
        if (queryPeriodByContacts > 0) {
            mUpdateContactsByPushPeriod = queryPeriodByContacts
        }
        if (queryPeriodByRecentContacts > 0) {
            mUpdateCallLogContactsByPushPeriod = queryPeriodByRecentContacts
        }
        // The period fields must be set before this call, because checkScenario reads them.
        updateMeeTimeContactsByScenario()
    }

    private fun updateMeeTimeContactsByScenario() {
        val currentTime = System.currentTimeMillis()
        Log.info(TAG, "updateMeeTimeContactsByScenario begin. currentTime=$currentTime"
                + ",supportUploadContactsBook=" + mIsSupportUploadContactsBook
                + ",updateContactsByRemoteQueryPeriod = $mUpdateContactsByRemoteQueryPeriod"
                + ", updateContactsByPushPeriod = $mUpdateContactsByPushPeriod"
                + ", updateCallLogContactsByPushPeriod = $mUpdateCallLogContactsByPushPeriod")
        // A call log update time that is not in the past resets all update times instead of updating
        val updateCallLogTime = SharedPreferencesUtils.getLastUpdateTime(this,
                UPDATE_CALLLOG_CONTACTS_BY_PUSH_SCENARIO, currentTime)
        // A stored call-log time that is not in the past, such as one later than a clock that was
        // set back, restamps every scenario to currentTime and skips this run.
        if (currentTime <= updateCallLogTime) {
            Log.warn(TAG, "updateMeeTimeContactsByScenario return, updateCallLogTime=" + updateCallLogTime)
            updateAllLastUpdateTime(this, currentTime)
            return
        }
        // At most one branch runs, with priority remote query, then contacts push, then call-log
        // push. Example with default periods and all times last stamped 100 hours ago: remote
        // query is not due (100 < 240), but contacts push is due (100 ≥ 72) unless upload-book
        // support is on.
        if (checkScenario(UPDATE_CONTACTS_BY_REMOTE_QUERY_SCENARIO, currentTime)) {
            updateHiCallDevice(false, 10)
            // The remote query restamps every scenario, so both push scenarios then wait their
            // full periods from this moment.
            updateAllLastUpdateTime(this, currentTime)
        } else if (!mIsSupportUploadContactsBook
                && checkScenario(UPDATE_CONTACTS_BY_PUSH_SCENARIO, currentTime)) {
            HiCallDeviceManager(this).updateContactsByPush()
            SharedPreferencesUtils.saveLastUpdateTime(this, UPDATE_CONTACTS_BY_PUSH_SCENARIO, currentTime)
            // A contacts push also restamps the call-log scenario, so the call-log push is not
            // fired in the following 24 hours.
            SharedPreferencesUtils.saveLastUpdateTime(this, UPDATE_CALLLOG_CONTACTS_BY_PUSH_SCENARIO, currentTime)
        } else if (!mIsSupportUploadContactsBook
                && checkScenario(UPDATE_CALLLOG_CONTACTS_BY_PUSH_SCENARIO, currentTime)) {
            HiCallDeviceManager(this).updateCallLogContactsByPush()
            SharedPreferencesUtils.saveLastUpdateTime(this,
                    UPDATE_CALLLOG_CONTACTS_BY_PUSH_SCENARIO, currentTime)
        } else {
            // Reached when no scenario is due, or when upload-book support is on and the remote
            // query is not due.
            Log.info(TAG, "updateMeeTimeContactsByScenario unknown scenario")
        }
    }

    private fun uploadContacts() {
        val taskScheduler = TaskScheduler.getInstance()
        taskScheduler.sendContactsChangedMsg()
    }

    private fun uploadHiCallContactIfNeed() {
        // The event is posted before the period job check, on the caller's thread.
        EventBus.getDefault().post(CheckPeriodEvent())
        val appContext = AppHolder.getInstance().context
        checkFroUploadContactsPeriodJob(appContext, true)
    }

    private fun uploadHicallContacts() {
        EventBus.getDefault().post(ContactsChangedEvent())
    }

    private fun uploadPrivateContacts() {
        Log.info(TAG, "startUploadPrivateContacts -> uploadPhoneNumbers")
        PhoneNumberProcessor.getInstance(this).findAndUploadChangedPhoneNumbers(object : PhoneNumberProcessorManager.OnUploadCompleteCallback {
            // The result is only logged; nothing here retries a failed upload.
            override fun onUploadFinished(isSuccessful: Boolean) {
                Log.info(TAG, "uploadPrivateContacts onUploadFinished isSuccessful $isSuccessful")
            }
        })
    }

    override fun onStartJob(jobParams: JobParameters?): Boolean {
        if (jobParams == null) {
            return false
        }
        val jobId = jobParams.jobId
        Log.info(TAG, "onStartJob, jobId=$jobId")
        when (jobId) {
            // This job and 2147483545 run on ThreadExecutor. JobService callbacks arrive on the
            // main thread, so the other ids do their work on that thread.
            2147483541 -> {
                ThreadExecutor.getInstance().execute(
                    Runnable { processUploadContacts() })
            }
            2147483542 -> execContactsValidateIfNeed()
            2147483543 -> queryContactsCountsFromServer()
            2147483544 -> {
                Log.info(TAG, "onStartJob, upload contacts")
                uploadHiCallContactIfNeed()
            }
            2147483545 -> {
                ThreadExecutor.getInstance().execute(
                    Runnable { processContactsChanged() })
            }
            // The TaskScheduler period message is sent even when the device update was delayed or
            // skipped.
            2147483546 -> {
                updateHiCallDeviceIfNeed()
                val taskScheduler = TaskScheduler.getInstance()
                taskScheduler.sendPeriodCheckMsg()
            }
            else -> Log.info(TAG, "onStartJob,nothing to do")
        }
        // Returning false tells the system no work is outstanding, even while posted
        // ThreadExecutor tasks are still running.
        return false
    }

    override fun onStopJob(jobParams: JobParameters?): Boolean {
        Log.info(TAG, "onStopJob,jobId=" + jobParams?.jobId)
        // Returning false asks the system not to reschedule a job that was stopped.
        return false
    }

    companion object {
        private const val TAG = "CommonJobService"
        private const val UPDATE_CONTACTS_BY_REMOTE_QUERY_SCENARIO = "UPDATE_CONTACTS_BY_REMOTE_QUERY_SCENARIO"
        /**
         * The period constants are in hours: 240, 72 and 24.
         */
        private const val UPDATE_CONTACTS_BY_REMOTE_QUERY_PERIOD = 10 * 24 // 10 days
        private const val UPDATE_CONTACTS_BY_PUSH_SCENARIO = "UPDATE_CONTACTS_BY_PUSH_SCENARIO"
        private const val UPDATE_CONTACTS_BY_PUSH_PERIOD = 3 * 24 // 3 days
        private const val UPDATE_CALLLOG_CONTACTS_BY_PUSH_SCENARIO = "UPDATE_CALLLOG_CONTACTS_BY_PUSH_SCENARIO"
        private const val UPDATE_CALLLOG_CONTACTS_BY_PUSH_PERIOD = 24 // 1 day
        /**
         * 3,600,000 ms; typing it as Long makes the period products in checkScenario Long
         * arithmetic.
         */
        private const val MILLISECOND_EVERY_HOUR: Long = 3600 * 1000
    }
}
