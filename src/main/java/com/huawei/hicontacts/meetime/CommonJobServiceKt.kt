/*
 * Schedules the contact-sync jobs that CommonJobService runs, each under its own fixed
 * JobScheduler ID, so scheduling an ID again replaces its pending job rather than adding another.
 * ensureHiCallUpdateJob is the entry point: it posts a sync-switch query, registers the CaaS
 * listener, then runs five steps, three of which schedule a job only when a reset is asked for or
 * no job with that ID is pending. Many paths stop early when HiCall is disabled or when
 * isOldFlowClosed reports that the new sync flow is in use. Shared preferences hold a last-update
 * time for each scenario, and checkFroSetHiCallPeriodJob resets them together through
 * updateAllLastUpdateTime.
 */
@file:JvmName("CommonJobServiceKt")

package com.huawei.hicontacts.meetime

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.RemoteException
import android.provider.ContactsContract

import com.huawei.base.utils.AppHolder
import com.huawei.base.utils.SystemUtils
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicaas.CaasServicePoolAdapter
import com.huawei.hicontacts.meetime.photo.AllPhoneNumberProcessor
import com.huawei.hicontacts.meetime.synchronize.common.isOldFlowClosed
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler
import com.huawei.hicontacts.meetime.upload.event.QuerySyncSwitchEvent
import com.huawei.hicontacts.utils.SharedPreferencesUtils
import com.huawei.meetime.login.LoginUtils

import org.greenrobot.eventbus.EventBus

private const val TAG = "CommonJobService"

/**
 * CommonJobServiceKt
 * 1 define common methods for CommonJobService
 * 2 define static constants for CommonJobService
 */
private const val ACTION_UPDATE_CONTACTS = "com.huawei.hwvoipservice.intent.UPDATE_ALL_CONTACTS"
private const val ACTION_UPDATE_CONTACTS_BY_PUSH =
    "com.huawei.hwvoipservice.intent.ACTION_UPDATE_CONTACTS_BY_PUSH"
private const val ACTION_UPDATE_CALLLOG_CONTACTS_BY_PUSH =
    "com.huawei.hwvoipservice.intent.ACTION_UPDATE_CALLLOG_CONTACTS_BY_PUSH"
private const val EXTRA_IS_INCREMENTAL = "is_incremental"
/**
 * Job IDs count down from Int.MAX_VALUE, one per job kind; JobScheduler treats a new schedule
 * under an existing ID as a replacement of that job.
 */
private const val JOB_ID_CONTACT_UPLOAD = Int.MAX_VALUE - 106
private const val JOB_ID_CONTACTS_VALIDATE_PERIOD = Int.MAX_VALUE - 105
private const val JOB_ID_HI_CALL_UPLOAD_ALL_CONTACTS = Int.MAX_VALUE - 104
private const val JOB_ID_HI_CALL_UPLOAD_CONTACTS = Int.MAX_VALUE - 103
private const val JOB_ID_HI_CALL_OBSERVE_CONTACTS = Int.MAX_VALUE - 102
private const val JOB_ID_UPDATE_HI_CALL_DEVICE = Int.MAX_VALUE - 101
/**
 * Delays are in milliseconds: 3000 is the 3 s wait before a contact upload, and 10000 is the 10 s
 * of quiet after a contact change before the observer job runs.
 */
private const val UPLOAD_CONTACTS_DELAY = 3000L
private const val UPDATE_HI_CALL_OBSERVE_CONTACTS_DELAY = 10000L
/**
 * A recorded validate task time of 0 counts as none, and checkContactsValidateJob then skips the
 * reschedule.
 */
private const val INVALID_EXEC_TIME = 0L
private const val ONE_HOUR_PREIOD = 3600000L
/**
 * 3,600,000 ms times 18 gives 64,800,000 ms, the 18-hour delay used by the period jobs.
 */
private const val UPDATE_HICALL_PERIOD = ONE_HOUR_PREIOD * 18L
private const val UPDATE_CONTACTS_BY_PUSH_SCENARIO = "UPDATE_CONTACTS_BY_PUSH_SCENARIO"
private const val UPDATE_CALLLOG_CONTACTS_BY_PUSH_SCENARIO =
    "UPDATE_CALLLOG_CONTACTS_BY_PUSH_SCENARIO"
private const val UPDATE_CONTACTS_BY_REMOTE_QUERY_SCENARIO =
    "UPDATE_CONTACTS_BY_REMOTE_QUERY_SCENARIO"
/**
 * This period is used when the register service is missing or the remote call fails; because it
 * differs from PERIOD_HOURS_REPRESENT_STOP, the device update job can still be scheduled.
 */
private const val DEFLAULT_PERIOD_TIME_BY_SERVER = 0
/**
 * A server period, in hours, equal to this value cancels the HiCall device update job instead of
 * scheduling it.
 */
private const val PERIOD_HOURS_REPRESENT_STOP = 87600
private const val PERIOD_MAX_VALUE = 240
private const val TIME_HOUR_ONE = 1
private const val TIME_HOUR_TWENTY_ONE = 21

/**
 * The check functions' return values are ignored here, and the steps run in order whether or not
 * earlier ones scheduled anything.
 */
fun ensureHiCallUpdateJob(context: Context) {
    Log.info(TAG, "ensureHiCallUpdateJob begin")

    // Query sync switch
    EventBus.getDefault().post(QuerySyncSwitchEvent())
    TaskScheduler.registerCaasListener()
    // 1 Set period time by server
    checkFroSetHiCallPeriodJob(context, false)

    // 2 Set observe contacts change job
    scheduleObserverContactsJob(context)

    // 3 Upload new an changed contact periodly
    checkFroUploadContactsPeriodJob(context, false)

    // 4 Check contacts validate job
    checkContactsValidateJob(context)

    // 5 Set contacts validate period job
    checkForContactValidatePeriodJob(context, false)
}

/**
 * Check and set contacts validate period job.
 * @param context Context
 */
internal fun checkForContactValidatePeriodJob(context: Context, isReset: Boolean): Boolean {
    // Returns false only when the old flow is closed. Otherwise it returns true, even if
    // setContactsValidatePeriodJob then schedules nothing because HiCall is disabled or there is
    // no scheduler.
    if (isOldFlowClosed(context)) {
        Log.info(TAG, "old flow closed, use new flow to sync contacts")
        return false
    }

    val jobScheduler: JobScheduler? =
        context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
    // With a null scheduler the safe call yields null, so this branch is taken, and the setter
    // then skips scheduling for want of a scheduler.
    if (isReset || jobScheduler?.getPendingJob(JOB_ID_CONTACTS_VALIDATE_PERIOD) == null) {
        setContactsValidatePeriodJob(
            context, UPDATE_HICALL_PERIOD, jobScheduler)
    } else {
        Log.info(TAG, "checkFroSetHiCallPeriodJob, job has scheduled")
    }
    return true

}


/**
 * Schedules the validate job as a single run, not a repeating one, after at least latency ms; it
 * is persisted across reboots.
 */
private fun setContactsValidatePeriodJob(
    context: Context, latency: Long, scheduler: JobScheduler?) {
    if (!LoginUtils.isHiCallEnable(context)) {
        Log.warn(TAG, "stop setContactValidatePeriodJob because HiCall is not enabled.")
        return
    }
    scheduler?.let {
        val builder = JobInfo.Builder(
            JOB_ID_CONTACTS_VALIDATE_PERIOD, ComponentName(context, CommonJobService::class.java))
            .setPersisted(true)
            .setMinimumLatency(latency)
        val result = scheduler.schedule(builder.build())
        Log.info(TAG, "setContactValidatePeriodJob, " + "schedule result=$result," + "minLatency=$latency")
    }
}

/**
 * check and set contacts validate job.
 *
 * @param context Context
 */
fun checkContactsValidateJob(context: Context) {
    if (!LoginUtils.isHiCallEnable(context)) {
        Log.warn(TAG, "stop setHiCallPeriodJob because HiCall is not enabled.")
        return
    }
    if (isOldFlowClosed(context)) {
        Log.info(TAG, "old flow closed, use new flow to sync contacts")
        return
    }

    val jobScheduler: JobScheduler? =
        context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
    // Only a job already pending under the upload-all ID is rescheduled; when none is pending,
    // nothing new is scheduled here.
    if (jobScheduler?.getPendingJob(JOB_ID_HI_CALL_UPLOAD_ALL_CONTACTS) != null) {
        Log.info(TAG, "delayedUploadAllContactJob, job has scheduled")
        // reschedule at the recorded validate task exec time
        val allPhoneNumberProcessor = AllPhoneNumberProcessor.getInstance(
            AppHolder.getInstance().context)
        val allValidateTaskExecTime = allPhoneNumberProcessor.validateTaskExecTime
        // The delay is the stored time minus now. For example, a time recorded 2 hours ahead gives
        // 7,200,000 ms, and a time already passed gives a negative delay.
        if (allValidateTaskExecTime != INVALID_EXEC_TIME) {
            delayedContactsValidateJob(
                context, allValidateTaskExecTime - System.currentTimeMillis())
        }
    } else {
        Log.info(TAG, "delayedUploadAllContactJob, job not scheduled")
    }
}

/**
 * Schedules, or replaces, the upload-all-contacts job with the given delay. Unlike the other
 * setters, it does not check whether HiCall is enabled.
 */
fun delayedContactsValidateJob(context: Context, delayedMillis: Long) {
    val jobScheduler: JobScheduler? =
        context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
    jobScheduler?.let {
        val builder = JobInfo.Builder(
            JOB_ID_HI_CALL_UPLOAD_ALL_CONTACTS, ComponentName(context, CommonJobService::class.java))
            .setPersisted(true)
            .setMinimumLatency(delayedMillis)
        val result = it.schedule(builder.build())
        Log.info(TAG, "delayedUploadAllContactJob, schedule result=$result,minLatency=$delayedMillis")
    }
}

/**
 * check and set hiCall period job.
 * @param context Context
 */
internal fun checkFroSetHiCallPeriodJob(context: Context, isReset: Boolean): Boolean {
    val jobScheduler: JobScheduler? =
        context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
    // Reading the server period can fail in two ways, a missing service or a RemoteException; both
    // keep the default 0 and only log.
    val caasRegisterService = CaasServicePoolAdapter.getInstance().registerService
    var periodHoursFromServer = DEFLAULT_PERIOD_TIME_BY_SERVER
    if (caasRegisterService == null) {
        Log.warn(TAG, "get the period time set by the server fail for caasRegisterService is null")
    } else {
        try {
            periodHoursFromServer = caasRegisterService.capabilityDiscoveryPeriod
        } catch (e: RemoteException) {
            Log.warn(TAG, "get the period time set by the server fail for RemoteException")
        }
    }
    Log.info(TAG, "checkFroSetHiCallPeriodJob,periodHoursFromServer:" + periodHoursFromServer)
    // Only this exact value stops the job: the pending device update job is cancelled, and this is
    // the one false result. Any other period, including 0, falls through, and the value is not
    // used further.
    if (periodHoursFromServer == PERIOD_HOURS_REPRESENT_STOP) {
        Log.info(
            TAG,
            "checkFroSetHiCallPeriodJob, period from server is " + "$PERIOD_HOURS_REPRESENT_STOP, cancel the job")
        jobScheduler?.cancel(JOB_ID_UPDATE_HI_CALL_DEVICE)
        return false
    } else if (isReset || jobScheduler?.getPendingJob(JOB_ID_UPDATE_HI_CALL_DEVICE) == null) {
        val currentTime = System.currentTimeMillis()
        // If the last update CallLog is later that current time, we should reset all update time to
        // Current time.
        val lastUpdateCallLogTime: Long = SharedPreferencesUtils.getLastUpdateTime(
            context, UPDATE_CALLLOG_CONTACTS_BY_PUSH_SCENARIO, currentTime)
        // A missing call-log time defaults to now, so on a first run this holds and all three
        // scenario times are set to now. A stored time later than now, for example after the clock
        // moved back, is reset the same way.
        if (currentTime <= lastUpdateCallLogTime) {
            Log.warn(TAG, "checkFroSetHiCallPeriodJob, updateCallLogTime=$lastUpdateCallLogTime")
            updateAllLastUpdateTime(context, currentTime)
        }
        // reset hiCall period job
        setHiCallPeriodJob(
            context, UPDATE_HICALL_PERIOD, jobScheduler)
        return true
    } else {
        Log.info(TAG, "checkFroSetHiCallPeriodJob, job has scheduled")
        return true
    }
}

/**
 * Upload new an changed contact.
 *
 * @param context Context
 */
internal fun checkFroUploadContactsPeriodJob(context: Context, isReset: Boolean): Boolean {
    // check old flow closed
    if (isOldFlowClosed(context)) {
        // Unlike checkForContactValidatePeriodJob, this returns true even when the old flow is
        // closed; every branch returns true.
        Log.info(TAG, "old flow closed, use new flow to sync contacts")
        return true
    }
    val jobScheduler: JobScheduler? =
        context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
    // Schedules the 18-hour upload job when a reset is asked for or none is pending; a null
    // scheduler also takes this branch and then schedules nothing.
    if (isReset || jobScheduler?.getPendingJob(JOB_ID_HI_CALL_UPLOAD_CONTACTS) == null) {
        // reset upload contacts period job
        setUploadContactsPeriodJob(
            context, UPDATE_HICALL_PERIOD, jobScheduler)
        return true
    } else {
        Log.info(TAG, "checkFroUploadContactsPeriodJob, job has scheduled")
        return true
    }
}

/**
 * Delay to query all contacts from remote.
 *
 * @param context Context
 * @param delayedMillis delay time ,unit is millisecond
 */
internal fun delayUpdateJob(context: Context, delayedMillis: Long) {
    val jobScheduler: JobScheduler? =
        context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
    // Reuses the device update job ID, so the given delay replaces any pending 18-hour period job;
    // nothing is scheduled unless HiCall is enabled.
    setHiCallPeriodJob(context, delayedMillis, jobScheduler)
}

/**
 * Execute job of uploading contacts.
 *
 * @param context Context
 */
fun ensureProcessUploadContacts(context: Context) {
    val jobScheduler: JobScheduler? =
        context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
    jobScheduler?.let {
        // There is no HiCall or old-flow check here. Each call replaces the pending upload job, so
        // several calls within 3 s lead to one run about 3 s after the last call.
        val result = jobScheduler.schedule(
            JobInfo.Builder(
                JOB_ID_CONTACT_UPLOAD, ComponentName(context, CommonJobService::class.java))
                .setPersisted(true)
                .setMinimumLatency(UPLOAD_CONTACTS_DELAY).build())
        Log.info(TAG, "setContactsUploadJob, schedule result=$result")
    }
}

/**
 * Upload contact when book Contact Change.
 *
 * @param context Context Parameter
 */
internal fun scheduleObserverContactsJob(context: Context) {
    // check HiCall enable
    if (!LoginUtils.isHiCallEnable(context)) {
        Log.warn(TAG, "stop scheduleObserverContactsJob because HiCall is not enabled.")
        return
    }
    Log.info(TAG, "scheduleObserverContactsJob")
    val jobScheduler: JobScheduler? =
        context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
    jobScheduler?.let {
        // The custom URI is watched when the provider supports it; otherwise the standard contacts
        // URI is watched.
        val uri: Uri =
            if (SystemUtils.isCpSupportCustomUri()) {
                Log.info(TAG, "use customized content uri")
                SystemUtils.CUSTOM_CONTENT_URI
            } else {
                Log.info(TAG, "use original content uri")
                ContactsContract.Contacts.CONTENT_URI
            }

        // The job fires on a change to the URI or any of its descendants, after 10 s pass without
        // further changes. Unlike the other jobs here, it is not persisted.
        val result = jobScheduler.schedule(
            JobInfo.Builder(
                JOB_ID_HI_CALL_OBSERVE_CONTACTS,
                ComponentName(context, CommonJobService::class.java)).addTriggerContentUri(
                JobInfo.TriggerContentUri(
                    uri, JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS))
                .setTriggerContentUpdateDelay(UPDATE_HI_CALL_OBSERVE_CONTACTS_DELAY).build())
        Log.info(TAG, "scheduleObserverContactsJob," + "schedule result=$result")
    }
}

/**
 * The override deadline equals the minimum latency, so the job runs after latency ms even when the
 * charging and network constraints are not met. This is the job ID that is cancelled when the
 * server period signals stop.
 */
private fun setHiCallPeriodJob(context: Context, latency: Long, scheduler: JobScheduler?) {
    // check HiCall enable
    if (!LoginUtils.isHiCallEnable(context)) {
        Log.warn(TAG, "stop setHiCallPeriodJob because HiCall is not enabled.")
        return
    }
    scheduler?.let {
        val builder = JobInfo.Builder(
            JOB_ID_UPDATE_HI_CALL_DEVICE, ComponentName(context, CommonJobService::class.java))
            .setPersisted(true)
            .setMinimumLatency(latency)
            .setOverrideDeadline(latency)
            .setRequiresCharging(true)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        val result = scheduler.schedule(builder.build())
        Log.info(TAG, "setHiCallPeriodJob, schedule result=$result,minLatency=$latency")
    }
}

/**
 * Same as setHiCallPeriodJob but without an override deadline, so after latency ms it still waits
 * for charging and a network connection.
 */
private fun setUploadContactsPeriodJob(context: Context, latency: Long, scheduler: JobScheduler?) {
    // check HiCall enable
    if (!LoginUtils.isHiCallEnable(context)) {
        Log.warn(TAG, "stop setUploadContactsPeriodJob because HiCall is not enabled.")
        return
    }
    scheduler?.let {
        val builder = JobInfo.Builder(
            JOB_ID_HI_CALL_UPLOAD_CONTACTS, ComponentName(context, CommonJobService::class.java))
            .setPersisted(true)
            .setMinimumLatency(latency)
            .setRequiresCharging(true)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        val result = scheduler.schedule(builder.build())
        Log.info(TAG, "setUploadContactsPeriodJob, schedule result=$result,minLatency=$latency")
    }
}

/**
 * Writes the same time under all three scenario keys, so afterwards the call-log time checked in
 * checkFroSetHiCallPeriodJob equals currentTime.
 */
internal fun updateAllLastUpdateTime(context: Context, currentTime: Long) {
    // set all update time items to the given time
    SharedPreferencesUtils.saveLastUpdateTime(
        context, UPDATE_CONTACTS_BY_REMOTE_QUERY_SCENARIO, currentTime)
    SharedPreferencesUtils.saveLastUpdateTime(
        context, UPDATE_CONTACTS_BY_PUSH_SCENARIO, currentTime)
    SharedPreferencesUtils.saveLastUpdateTime(
        context, UPDATE_CALLLOG_CONTACTS_BY_PUSH_SCENARIO, currentTime)
}
