/*
 * Runs the contact upload flow as a single shared instance, driven by EventBus events that are
 * handled on background threads. Requests passed to postRequest wait in a delay queue. A loop on a
 * pool thread takes each one and hands it to RequestManager, stops once the old flow is closed and
 * isOldFlowToOpen is false, and can be started again by reStart. During a full upload isProcessing
 * stays set while increaseUploadCount adds to the success and fail counters. When their sum
 * reaches totalContactCount, onUploadCompleted resets that state, reposts cached requests and
 * announces the result. Most handlers act only when the upload status is 1 and checkPrecondition
 * returns false, and none run until registerContactSyncEvent has registered the instance.
 */
package com.huawei.hicontacts.meetime.upload;

import android.os.Handler;
import android.os.HandlerThread;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontacts.meetime.dbhelper.HiCallContactsDbUtils;
import com.huawei.hicontacts.meetime.synchronize.common.ContactsSyncSpHelperKt;
import com.huawei.hicontacts.meetime.synchronize.event.OldContactsUploadEvent;
import com.huawei.hicontacts.meetime.upload.event.BindInfoChangedEvent;
import com.huawei.hicontacts.meetime.upload.event.CheckPeriodEvent;
import com.huawei.hicontacts.meetime.upload.event.ContactUploadCompleteEvent;
import com.huawei.hicontacts.meetime.upload.event.ContactsChangedEvent;
import com.huawei.hicontacts.meetime.upload.event.InconsistentEvent;
import com.huawei.hicontacts.meetime.upload.event.QuerySyncSwitchEvent;
import com.huawei.hicontacts.meetime.upload.event.StartContactUploadEvent;
import com.huawei.hicontacts.meetime.upload.event.SynchronizeEvent;
import com.huawei.hicontacts.meetime.upload.event.UnbindEvent;
import com.huawei.hicontacts.meetime.upload.request.BindInfo;
import com.huawei.hicontacts.meetime.upload.request.DelayedRequest;
import com.huawei.hicontacts.meetime.upload.request.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Contact information processing processor
 *
 */
public class TaskManager {

    private static final String TAG = "TaskManager";

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile TaskManager sInstance;

    private static final Object INSTANCE_LOCK = new Object();

    private static final String THREAD_NAME_WORKER_HANDLER = "WorkerHandler";

    /**
     * Milliseconds that onContactChanged waits before uploading bind info: 5000 ms is five
     * seconds.
     */
    private static final int DELAYED_TIME_UPDATE_BIND_INFO = 5000;

    /**
     * Set while a full upload or a switch-close cleanup runs. Several handlers skip their work
     * while it is true.
     */
    public final AtomicBoolean isProcessing = new AtomicBoolean(false);

    /**
     * onContactChanged consumes this flag: the first change event that finds it true clears it and
     * starts a phone number code query.
     */
    public final AtomicBoolean correctSwitchStatus = new AtomicBoolean(false);

    /**
     * When an upload completes, each request held here is posted to the task queue and the list is
     * then emptied.
     */
    public final List<DelayedRequest> cachedRequest = new ArrayList<>();

    /**
     * take on a DelayQueue blocks until a request's delay has expired, so run sends requests no
     * earlier than their delay allows.
     */
    private final DelayQueue<DelayedRequest> taskQueue = new DelayQueue<>();

    /**
     * Counts contacts reported as uploaded. It is reset on completion, on unbind and when the
     * switch is closed.
     */
    private final AtomicInteger uploadedSuccessCounter = new AtomicInteger(0);

    private final AtomicInteger uploadedFailCounter = new AtomicInteger(0);

    /**
     * True while the run loop is active. run sets it false on exit, and reStart relies on that to
     * start a new loop.
     */
    private final AtomicBoolean isRunning = new AtomicBoolean(true);

    /**
     * Posts delayed work onto the looper of the worker thread started in the constructor.
     */
    private final Handler mDelayHandle;

    /**
     * Expected number of contacts in the current full upload. increaseUploadCount compares it with
     * the counter sum.
     */
    private long totalContactCount = 0;

    /**
     * When true, the run loop and onContactChanged keep working even though the old flow is
     * reported closed.
     */
    private Boolean isOldFlowToOpen = false;

    private TaskManager() {
        // The thread must be started before getLooper is called. Building the instance also starts
        // the queue loop on a pool thread.
        HandlerThread updateThread = new HandlerThread(THREAD_NAME_WORKER_HANDLER);
        updateThread.start();
        mDelayHandle = new Handler(updateThread.getLooper());
        ContactsThreadPool.getInstance().execute(() -> run());
    }

    /**
     * Get instance
     *
     * @return TaskManager
     */
    public static TaskManager getInstance() {
        // The first check avoids locking on every call. The second check, inside the lock, stops
        // two threads from each creating an instance.
        if (sInstance == null) {
            synchronized (INSTANCE_LOCK) {
                if (sInstance == null) {
                    sInstance = new TaskManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Clears the processing flag and counters before saving the status (1 on success, 0
     * otherwise). Requests cached during the upload are then queued, and the completion events are
     * posted last.
     */
    private void onUploadCompleted(boolean isSuccess) {
        LogUtils.info("HiCallContactsSync", TAG + "open switch upload complete");
        isProcessing.set(false);
        uploadedSuccessCounter.set(0);
        uploadedFailCounter.set(0);
        Utils.setUploadContactsStatus(isSuccess ? 1 : 0);
        cachedRequest.forEach(this::postRequest);
        cachedRequest.clear();
        EventBus.getDefault().post(new ContactUploadCompleteEvent(isSuccess));
        EventBus.getDefault().post(new OldContactsUploadEvent());
    }

    private void run() {
        while (true) {
            try {
                DelayedRequest task = taskQueue.take();
                // The flow check runs only after a request has been taken, so an idle loop notices
                // a closed flow when the next request arrives. That request is not sent.
                if (ContactsSyncSpHelperKt.isOldFlowClosed(AppHolder.getInstance().getContext())
                        && !isOldFlowToOpen) {
                    LogUtils.info("HiCallContactsSync", TAG + " old flow closed, use new flow");
                    isRunning.set(false);
                    return;
                }
                LogUtils.info("HiCallContactsSync", TAG + " process request: " + task.getRequest().getReqName());
                RequestManager.getInstance().sendRequest(task.getRequest());
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the loop goes back to waiting on the queue.
                LogUtils.info("HiCallContactsSync", TAG + " task Interrupted." + e.getMessage());
            }
        }
    }

    /**
     * Adds to the number of successful or failed uploads
     *
     * @param isSuccess is increase success count
     * @param count     increase count
     */
    public void increaseUploadCount(boolean isSuccess, int count) {
        LogUtils.info("HiCallContactsSync", TAG + " upload contacts success: " + isSuccess);
        LogUtils.info("HiCallContactsSync", TAG + " increaseUploadCount: " + count);
        if (isSuccess) {
            uploadedSuccessCounter.getAndAdd(count);
        } else {
            uploadedFailCounter.getAndAdd(count);
        }
        // The exact sum must match. For example, with a total of 250, reports of 100 successes,
        // 100 successes and then 50 failures reach 250 and complete with true. If all 250 failed,
        // the upload completes with false.
        if (uploadedSuccessCounter.get() + uploadedFailCounter.get() == totalContactCount) {
            onUploadCompleted(uploadedSuccessCounter.get() > 0);
        }
    }

    /**
     * Bound account information processing when the account changes
     *
     * @param changedEvent account changed event
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onBindInfoChanged(BindInfoChangedEvent changedEvent) {
        // Ignores the event unless the upload status is 1 and the precondition check returns
        // false.
        if (changedEvent == null
                || Utils.getUploadContactsStatus() != 1
                || Utils.checkPrecondition()) {
            return;
        }
        LogUtils.info("HiCallContactsSync", TAG + " User default account changed");
        // Wraps the one changed bind info in a list for the batch modify call.
        List<BindInfo> list = new ArrayList<>();
        list.add(changedEvent.getBindInfo());
        DispatchRequestUtils.modifyAccountIdInternal(list, changedEvent.getOperationType());
    }

    /**
     * Scheduled check event handling
     *
     * @param periodEvent periodic check event
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCheckPeriod(CheckPeriodEvent periodEvent) {
        if (periodEvent == null || isProcessing.get()
                || Utils.getUploadContactsStatus() != 1
                || Utils.checkPrecondition()) {
            return;
        }
        // Starts an incremental query only when the upload type is INCREASE. Any other type is
        // treated as not yet due.
        if (Utils.isNeedUploadAllContacts(AppHolder.getInstance().getContext())
                != Constants.UploadType.INCREASE) {
            LogUtils.info("HiCallContactsSync", TAG + " incremental synchronization time not reached");
            return;
        }
        LogUtils.info("HiCallContactsSync", TAG + " incremental synchronization will be started");
        DispatchRequestUtils.phoneNumberCodeQuery();
    }

    /**
     * Contact information change processing
     *
     * @param contactChangedEvent Contact changed event
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onContactChanged(ContactsChangedEvent contactChangedEvent) {
        // Evaluated the same way as in run, so contact changes are dropped whenever the loop would
        // stop.
        boolean isOldFlowClosedAndNotOpen = ContactsSyncSpHelperKt.isOldFlowClosed(AppHolder.getInstance().getContext())
                && !isOldFlowToOpen;
        if (contactChangedEvent == null
                || Utils.getUploadContactsStatus() != 1
                || Utils.checkPrecondition()
                || isOldFlowClosedAndNotOpen) {
            return;
        }
        LogUtils.info("HiCallContactsSync", TAG + " onContactChanged");
        UploadChangeDataManager.getInstance().getMeetContactInfo();
        // Reading and clearing the flag is one atomic step, so only one change event starts the
        // query.
        if (correctSwitchStatus.compareAndSet(true, false)) {
            DispatchRequestUtils.phoneNumberCodeQuery();
        }
        // Upload the bind info after a delay
        mDelayHandle.postDelayed(DispatchRequestUtils::uploadContactBindInfo,
            DELAYED_TIME_UPDATE_BIND_INFO);
    }

    /**
     * Fix the contact sync switch status
     *
     * @param event query switch status event
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCorrectSwitchStatusEvent(QuerySyncSwitchEvent event) {
        // Acts only in status -1, which is the value onDeviceUnbind stores.
        if (event == null
                || Utils.getUploadContactsStatus() != -1) {
            return;
        }
        LogUtils.info("HiCallContactsSync", TAG + " onCorrectSwitchStatusEvent");
        DispatchRequestUtils.getContactSyncSwitchStatus();
    }

    /**
     * Delete the local cache when the device is unbound
     *
     * @param deviceUnbindEvent device unbind event
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDeviceUnbind(UnbindEvent deviceUnbindEvent) {
        if (deviceUnbindEvent == null
                || Utils.getUploadContactsStatus() != 1) {
            return;
        }
        LogUtils.info("HiCallContactsSync", TAG + " device unbind, clear the cached data");
        // Status -1 marks the unbound state, which makes onCorrectSwitchStatusEvent query the
        // switch status.
        Utils.setUploadContactsStatus(-1);
        Utils.clearUploadCache(AppHolder.getInstance().getContext());
        HiCallContactsDbUtils dbUtils = new HiCallContactsDbUtils(AppHolder.getInstance().getContext());
        dbUtils.clearHiCallContactsData();
        // Drops every pending request and resets the upload state, so no old upload can finish or
        // replay cached requests.
        taskQueue.clear();
        isProcessing.set(false);
        uploadedSuccessCounter.set(0);
        uploadedFailCounter.set(0);
        cachedRequest.clear();
    }

    /**
     * Fetches contacts from the server when local and server data are inconsistent
     *
     * @param inconsistentEvent inconsistent event
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onInconsistentEvent(InconsistentEvent inconsistentEvent) {
        // Skipped during a full upload so that server data is not fetched while the upload is in
        // progress.
        if (inconsistentEvent == null
                || Utils.getUploadContactsStatus() != 1
                || isProcessing.get()
                || Utils.checkPrecondition()) {
            return;
        }
        DispatchRequestUtils.getContactsFromServer(inconsistentEvent.getIndex());
    }

    /**
     * Upload contacts when the switch status is turned on
     *
     * @param startContactUploadEvent Start upload contact event
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onStartContactUpload(StartContactUploadEvent startContactUploadEvent) {
        if (startContactUploadEvent == null) {
            return;
        }
        // Only one caller can move the flag from false to true. Any other start request gets a
        // failure completion event at once.
        if (!isProcessing.compareAndSet(false, true)) {
            EventBus.getDefault().post(new ContactUploadCompleteEvent(false));
            LogUtils.info("HiCallContactsSync", TAG + " first all uploading, open switch need wait.");
            return;
        }
        if (startContactUploadEvent.getSupported()) {
            List<UploadContactInfo> infoList = ContactsUtils.getAllPhoneUploadInfo();
            // With no contacts to send, the flag is released and failure is reported, because no
            // counts would ever arrive to complete the upload.
            if (CollectionHelper.isEmpty(infoList)) {
                LogUtils.info("HiCallContactsSync", TAG + " no meetime contact need send open fail status");
                isProcessing.set(false);
                EventBus.getDefault().post(new ContactUploadCompleteEvent(false));
                return;
            }
            LogUtils.info("HiCallContactsSync", "upload start");
            // The flag stays set until onUploadCompleted clears it, once the reported counts reach
            // totalContactCount.
            isProcessing.set(true);
            DispatchRequestUtils.uploadAllContacts(infoList);
        } else {
            // The switch is off: status 0 is stored, the counters and upload cache are cleared,
            // and the flag taken above is released.
            LogUtils.info("HiCallContactsSync", TAG + " close sync switch, clear local data");
            isProcessing.set(true);
            uploadedSuccessCounter.set(0);
            uploadedFailCounter.set(0);
            Utils.setUploadContactsStatus(0);
            Utils.clearUploadCache(AppHolder.getInstance().getContext());
            isProcessing.set(false);
        }
    }

    /**
     * Synchronizes the given contacts to the server
     *
     * @param synchronizeEvent sync event
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSynchronizeEvent(SynchronizeEvent synchronizeEvent) {
        // Like onInconsistentEvent, this is skipped during a full upload or unless status is 1 and
        // the precondition check returns false.
        if (synchronizeEvent == null
                || Utils.getUploadContactsStatus() != 1
                || isProcessing.get()
                || Utils.checkPrecondition()) {
            return;
        }
        DispatchRequestUtils.synchronizeContactsToServer(synchronizeEvent.getInfoList(),
                synchronizeEvent.getValidateCode(), synchronizeEvent.getIndex());
    }

    /**
     * Access to the task queue
     *
     * @param request obtained messages
     */
    public void postRequest(DelayedRequest request) {
        // The request becomes available to run once its delay has expired.
        taskQueue.add(request);
    }

    /**
     * Runs the task loop again if it has stopped
     */
    public void reStart() {
        // Only a stopped loop is restarted. compareAndSet keeps concurrent calls from starting two
        // loops.
        if (!isRunning.compareAndSet(false, true)) {
            return;
        }
        // The loop runs again on a pool thread, as it does when the manager is created.
        ContactsThreadPool.getInstance().execute(() -> run());
    }

    /**
     * Register contact sync events
     */
    public void registerContactSyncEvent() {
        // Registering twice would fail, so an instance that is already registered is left as it
        // is.
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        LogUtils.info("HiCallContactsSync", TAG + " registerContactSyncEvent");
        EventUtils.eventBusRegister(this);
    }

    /**
     * Lets the run loop and onContactChanged keep working after the old flow is closed.
     */
    public void setIsOldFlowToOpen(Boolean isOldFlowToOpen) {
        this.isOldFlowToOpen = isOldFlowToOpen;
    }

    /**
     * Record the number of contacts that the open switch is uploading
     *
     * @param totalCount total count
     */
    public void setTotalContactCount(long totalCount) {
        // Must be set before the counts of that upload are reported, or completion is checked
        // against the previous total.
        LogUtils.info("HiCallContactsSync", TAG + " open switch upload count: " + totalCount);
        totalContactCount = totalCount;
    }

    /**
     * Unregister contact upload event
     */
    public void unRegisterContactSyncEvent() {
        // Unregisters only when registered, so calling this repeatedly does nothing extra.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
