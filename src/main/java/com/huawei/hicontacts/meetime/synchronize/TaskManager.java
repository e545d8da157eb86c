/*
 * Runs contact-sync work one task at a time. EventBus handlers, each delivered on an async thread,
 * turn incoming events into BaseTask objects and push them into a priority queue. A single loop,
 * started on a pool thread when the singleton is built, takes the task with the smallest priority
 * value, starts it and blocks until it completes. currentTask is shared between that loop and
 * addUploadTask, so a newly queued car-sync task can cancel the task that is running. Handlers
 * fire only after registerContactSyncEvent, and a device-unbind event empties the queue and clears
 * new-flow scheduler data.
 */
package com.huawei.hicontacts.meetime.synchronize;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontacts.meetime.synchronize.common.ContactCommonUtils;
import com.huawei.hicontacts.meetime.synchronize.common.ContactHaEventHelper;
import com.huawei.hicontacts.meetime.synchronize.common.ContactTaskPriority;
import com.huawei.hicontacts.meetime.synchronize.common.ContactsConstants;
import com.huawei.hicontacts.meetime.synchronize.data.ContactDefaultAccountRequestData;
import com.huawei.hicontacts.meetime.synchronize.event.ContactDeviceQueryEvent;
import com.huawei.hicontacts.meetime.synchronize.event.ContactTaskEvent;
import com.huawei.hicontacts.meetime.synchronize.event.DeviceUnbindEvent;
import com.huawei.hicontacts.meetime.synchronize.event.UpdateMirrorTableEvent;
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler;
import com.huawei.hicontacts.meetime.synchronize.task.BaseTask;
import com.huawei.hicontacts.meetime.synchronize.task.ContactPeriodicCheckTask;
import com.huawei.hicontacts.meetime.synchronize.task.ContactsCarSyncTask;
import com.huawei.hicontacts.meetime.synchronize.task.ContactsDefaultAccountTask;
import com.huawei.hicontacts.meetime.synchronize.task.ContactsFullUploadTask;
import com.huawei.hicontacts.meetime.synchronize.task.ContactsIncreaseUploadTask;
import com.huawei.hicontacts.meetime.synchronize.task.DeviceStatusQueryTask;
import com.huawei.hicontacts.meetime.synchronize.task.NewFlowRollbackTask;
import com.huawei.hicontacts.meetime.upload.request.BindInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * add Task to queue
 */
public class TaskManager {
    private static final String TAG = "ContactsSyncNew_" + TaskManager.class.getSimpleName();

    private static volatile TaskManager sInstance = null;

    private final static Object INSTANCE_LOCK = new Object();

    /**
     * A lower priority value runs first, and ties go to the earlier create time; for example,
     * tasks with priorities 3 and 1 queued in that order run 1 first.
     */
    private final Comparator<BaseTask> comparator = Comparator.comparingInt(BaseTask::getPriority)
            .thenComparing(BaseTask::getCreateTime);

    /**
     * The capacity of 10 is only the starting size; the queue grows without bound, so add never
     * blocks.
     */
    private final PriorityBlockingQueue<BaseTask> taskQueue = new PriorityBlockingQueue<>(10,
            comparator);

    /**
     * Written by the runTask loop and read in addUploadTask on event threads; it still points at
     * the last task after that task completes.
     */
    private BaseTask currentTask;

    private TaskManager() {
        // Because the constructor runs once, exactly one consumer loop takes from the queue, and
        // it occupies a pool thread for the life of the process.
        ContactsThreadPool.getInstance().execute(this::runTask);
    }

    /**
     * get current object,single object for app
     *
     * @return current object
     */
    public static TaskManager getInstance() {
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
     * 接收来自其他模块发起任务事件（此方法必须为public）
     *
     * @param event 通讯录任务任务触发事件
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void addContactNewTask(ContactTaskEvent event) {
        if (event == null) {
            return;
        }
        // If the precondition check fails, the event is dropped and nothing is queued.
        if (!ContactCommonUtils.checkPrecondition()) {
            return;
        }
        Log.info(TAG, "addContactNewTask");
        // The event carries one priority, so at most one of these branches runs; other priorities
        // queue nothing.
        if (event.getContactTaskPriority() == ContactTaskPriority.CAR_SYNC) {
            boolean isFullUpload = event.isFullUpload();
            addUploadTask(new ContactsCarSyncTask(event.isSyncName(), isFullUpload,
                event.isOperaOldSchemeSwitch()));
            ContactHaEventHelper.reportSyncSwitchStatus(event.isSyncName(), event.isFullUpload());
        }
        if (event.getContactTaskPriority() == ContactTaskPriority.INCREASE_UPLOAD) {
            addUploadTask(new ContactsIncreaseUploadTask());
        }
        if (event.getContactTaskPriority() == ContactTaskPriority.PERIODIC_CHECK) {
            addUploadTask(new ContactPeriodicCheckTask());
        }
        if (event.getContactTaskPriority() == ContactTaskPriority.FULL_UPLOAD) {
            addUploadTask(new ContactsFullUploadTask());
        }
        if (event.getContactTaskPriority() == ContactTaskPriority.NEW_FLOW_ROLLBACK) {
            addUploadTask(new NewFlowRollbackTask());
        }

    }

    /**
     * 添加任务至任务阻塞队列
     *
     * @param task 任务
     */
    public void addUploadTask(BaseTask task) {
        if (task == null) {
            Log.info(TAG, "add task is null");
            return;
        }
        // The task is queued before the cancel, so once the running task ends, the loop's next
        // take can already see the car-sync task ahead of lower-ranked work.
        taskQueue.add(task);
        if (task.getPriority() == ContactTaskPriority.CAR_SYNC.getIndex()) {
            if (currentTask != null) {
                currentTask.cancel();
            }
        }
    }

    /**
     * devicestatus query
     *
     * @param contactDeviceQueryEvent contactDeviceQueryEvent
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void contactDeviceQuery(ContactDeviceQueryEvent contactDeviceQueryEvent) {
        if (contactDeviceQueryEvent == null) {
            return;
        }
        Log.info(TAG, "contactDeviceQuery");
        DeviceStatusQueryTask deviceStatusQueryTask = new DeviceStatusQueryTask();
        // Asks for the status of every switch type rather than a single one.
        deviceStatusQueryTask.setSwitchTypeList(ContactsConstants.FIND_ALL_SWITCH_STATUS);
        addUploadTask(deviceStatusQueryTask);
    }

    /**
     * 设备解绑逻辑
     *
     * @param event 通讯录任务任务触发事件
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void deviceUnbind(DeviceUnbindEvent event) {
        if (event == null) {
            return;
        }
        ContactHaEventHelper.reportDeviceUnBind();
        Log.info(TAG, "deviceUnbind");
        // Only waiting tasks are dropped; a task already taken by runTask keeps running.
        taskQueue.clear();
        TaskScheduler.Companion.clearNewFlowData();
    }

    /**
     * general table contact change
     *
     * @param updateMirrorTableEvent 通讯录镜像表更新逻辑
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void findChangeDataAndUpdate(UpdateMirrorTableEvent updateMirrorTableEvent) {
        if (updateMirrorTableEvent == null) {
            return;
        }
        Log.info(TAG, " findChangeDataAndUpdate");
        // Rather than queuing directly, it reposts an INCREASE_UPLOAD event, so the work passes
        // through addContactNewTask and its precondition check.
        ContactTaskEvent contactTaskEvent = new ContactTaskEvent();
        contactTaskEvent.setContactTaskPriority(ContactTaskPriority.INCREASE_UPLOAD);
        EventBus.getDefault().post(contactTaskEvent);
    }

    /**
     * 用户默认账号帐号修改逻辑
     *
     * @param bindInfo 通讯录默认账户通知请求
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onBindInfoChanged(BindInfo bindInfo) {
        if (bindInfo == null) {
            return;
        }
        // Each bind change produces a one-entry list pairing the contact id with its new bound
        // account id.
        List<ContactDefaultAccountRequestData> defaultList = new ArrayList<>();
        defaultList.add(new ContactDefaultAccountRequestData(bindInfo.getContactId(),
            bindInfo.getBindAccountId()));
        Log.info(TAG, " user default account changed");
        ContactsDefaultAccountTask contactsDefaultAccountTask = new ContactsDefaultAccountTask(
            defaultList);
        addUploadTask(contactsDefaultAccountTask);
    }

    /**
     * 注册Eventbus监听
     */
    public void registerContactSyncEvent() {
        // Registering twice would make EventBus throw, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            Log.info(TAG, " registerContactSyncEvent");
            EventUtils.eventBusRegister(this);
        }
    }

    /**
     * 从队列中取出任务运行
     */
    public void runTask() {
        // The loop never exits: an interrupt is only logged, and the next pass goes back to
        // waiting on the queue.
        while (true) {
            try {
                // take blocks while the queue is empty, so the loop thread idles until a task is
                // added.
                BaseTask task = taskQueue.take();
                currentTask = task;
                if (task != null) {
                    task.start();
                    // Waiting here before the next take is what keeps tasks strictly serial, one
                    // at a time.
                    currentTask.waitComplete();
                }
            } catch (InterruptedException e) {
                Log.info(TAG, " task Interrupted." + e.getMessage());
            }
        }
    }
}
