/*
 * Keeps one process-wide registry of transfer task records in a ConcurrentHashMap keyed by message
 * id. addRecord creates a record only the first time an id is seen. Lookups scan every record and
 * filter by working status (status 1), remote comId, cellular permission, send direction, file id,
 * or a caller-supplied predicate. Lists are returned as fresh copies, so callers never iterate the
 * map. Some methods are synchronized on the singleton, while the others rely only on the map's own
 * thread safety.
 */
package com.huawei.caas.messages.engine.hitrans;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HwFtsTaskRecords
 */
public class HwFtsTaskRecords {
    private static final String TAG = HwFtsTaskRecords.class.getSimpleName();

    private static volatile HwFtsTaskRecords sInstance = null;

    /**
     * The key is the msgId given to addRecord; removeRecord and getRecord(long) match on
     * record.getMsgId() instead of the key, so they still find a record after setMsgId changes its
     * id.
     */
    private final ConcurrentHashMap<Long, TaskRecord> mTaskRecords = new ConcurrentHashMap<>();

    /**
     * QueryMethod
     */
    public interface QueryMethod {
        /**
         * isHit
         *
         * @param record record
         * @return true:符合条件 false:不符合条件
         */
        boolean isHit(TaskRecord record);
    }

    private HwFtsTaskRecords() {
    }

    /**
     * getInstance
     *
     * @return HwFtsTaskRecords
     */
    public static HwFtsTaskRecords getInstance() {
        if (sInstance == null) {
            synchronized (HwFtsTaskRecords.class) {
                if (sInstance == null) {
                    sInstance = new HwFtsTaskRecords();
                }
            }
        }
        return sInstance;
    }

    /**
     * 添加消息记录
     *
     * @param msgId   msgId
     * @param isSend 发送or接收
     * @param threadId 待添加的消息线程ID
     * @param remotePhoneNumber 待添加的消息对端号码
     * @return TaskRecord
     */
    public TaskRecord addRecord(long msgId, boolean isSend, long threadId, String remotePhoneNumber) {
        // A record that already exists is returned unchanged, so the isSend, threadId and phone
        // number passed in a later call for the same msgId are ignored.
        TaskRecord record = mTaskRecords.get(msgId);

        if (record == null) {
            Log.w(TAG, "create new task in add record");
            record = new TaskRecord(msgId, isSend);
            record.setThreadId(threadId);
            record.setRemotePhoneNumber(remotePhoneNumber);
            mTaskRecords.put(msgId, record);
        }
        return record;
    }

    /**
     * clearAllTasks
     */
    public void clearAllTasks() {
        mTaskRecords.clear();
    }

    /**
     * getAllTaskRecords
     *
     * @return taskrecords
     */
    public List<TaskRecord> getAllTaskRecords() {
        // A copy, so later changes to the registry do not show up in the returned list; the
        // records themselves are shared.
        return new ArrayList<>(mTaskRecords.values());
    }

    /**
     * getAllWorkingRecords
     *
     * @return workingRecords
     */
    public List<TaskRecord> getAllWorkingRecords() {
        List<TaskRecord> records = new ArrayList<>();

        for (TaskRecord record : mTaskRecords.values()) {
            if (record != null && record.isWorking()) {
                records.add(record);
            }
        }
        return records;
    }

    /**
     * 根据对端comId查询任务
     *
     * @param remoteComId remoteComId
     * @return records
     */
    public List<TaskRecord> getRecordsByRemoteId(String remoteComId) {
        List<TaskRecord> records = new ArrayList<>();
        // Null or empty ids give an empty list, never null.
        if (TextUtils.isEmpty(remoteComId)) {
            return records;
        }

        for (TaskRecord record : mTaskRecords.values()) {
            if (record != null && remoteComId.equals(record.getRemoteComId())) {
                records.add(record);
            }
        }
        return records;
    }

    /**
     * 根据方法查询任务
     *
     * @param method method
     * @return tasks
     */
    public List<TaskRecord> getSpecialTasks(QueryMethod method) {
        // A null predicate gives an empty list; otherwise every record is passed to isHit in the
        // map's iteration order.
        List<TaskRecord> tasks = new LinkedList<>();
        if (method == null) {
            return tasks;
        }

        for (TaskRecord record : mTaskRecords.values()) {
            if (method.isHit(record)) {
                tasks.add(record);
            }
        }
        return tasks;
    }

    /**
     * getWorkingTask
     *
     * @param msgId msgId
     */
    public TaskRecord getWorkingTask(long msgId) {
        TaskRecord record = mTaskRecords.get(msgId);
        // Returns only records in the working state (status 1); a stored record in any other state
        // gives null.
        if (record == null || !record.isWorking()) {
            return null;
        }
        return record;
    }

    /**
     * getWorkingTaskByRemoteId
     *
     * @param remoteComId remoteComId
     */
    public TaskRecord getWorkingTaskByRemoteId(String remoteComId) {
        List<TaskRecord> records = getRecordsByRemoteId(remoteComId);
        if (records == null || records.isEmpty()) {
            Log.w(TAG, "getTaskByRemoteId fail.");
            return null;
        }

        // Returns the first working match in map iteration order, which is not insertion order.
        for (TaskRecord record : records) {
            if (record != null && record.isWorking()) {
                return record;
            }
        }
        return null;
    }

    /**
     * 判断是否允许走蜂窝链路的任务里面存在可以使用指定comId建立链接的任务
     *
     * @param remoteComId remoteComId
     * @return true:存在允许走蜂窝链路的指定任务 false:无指定任务
     */
    public boolean hasAllowCellularTask(String remoteComId) {
        // Unlike most lookups here, an empty comId is accepted and matches records whose comId is
        // "".
        if (remoteComId == null) {
            return false;
        }

        for (TaskRecord record : mTaskRecords.values()) {
            if (record != null && record.isAllowCellular() && remoteComId.equals(record.getRemoteComId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * hasSameComIdWorkingTask
     *
     * @param msgId   msgId
     * @param remoteComId remoteComId
     * @return true:有相同的任务 false:无相同的任务
     */
    public boolean hasSameComIdWorkingTask(long msgId, String remoteComId) {
        if (TextUtils.isEmpty(remoteComId)) {
            return false;
        }
        TaskRecord task = getWorkingTask(msgId);
        return task != null && remoteComId.equals(task.getRemoteComId());
    }

    /**
     * 是否有发送任务
     *
     * @return true:有发送任务,false:没有发送任务
     */
    public synchronized boolean hasSendTask() {
        for (TaskRecord record : mTaskRecords.values()) {
            if (record != null && record.isSendTask()) {
                return true;
            }
        }
        return false;
    }

    /**
     * hasWorkingTask
     *
     * @param remoteComId remoteComId
     * @return true:含有工作中的任务 false：不含有任务
     */
    public boolean hasWorkingTask(String remoteComId) {
        if (remoteComId == null) {
            return false;
        }

        for (TaskRecord record : mTaskRecords.values()) {
            // status == 1 is the same test that TaskRecord.isWorking uses.
            if (record != null && record.getStatus() == 1
                    && remoteComId.equals(record.getRemoteComId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 移除一条记录并返回
     *
     * @param msgId msgId
     * @return TaskRecord
     */
    public synchronized TaskRecord removeRecord(long msgId) {
        // Removing through the values view deletes the map entry that holds this record, whatever
        // its key.
        for (TaskRecord record : mTaskRecords.values()) {
            if (record != null && record.getMsgId() == msgId) {
                mTaskRecords.values().remove(record);
                return record;
            }
        }
        return null;
    }

    /**
     * getRecord
     *
     * @param msgId msgId
     * @return 任务记录
     */
    public synchronized TaskRecord getRecord(long msgId) {
        for (TaskRecord record : mTaskRecords.values()) {
            if (record != null && record.getMsgId() == msgId) {
                return record;
            }
        }
        return null;
    }

    /**
     * getRecord
     *
     * @param fileId fileID
     * @param comId  对端comId
     * @return taskRecord 任务记录
     */
    public synchronized TaskRecord getRecord(int fileId, String comId) {
        if (TextUtils.isEmpty(comId)) {
            return null;
        }

        for (TaskRecord record : mTaskRecords.values()) {
            // Matches both fileId and remote comId, so the same fileId under another peer is not
            // returned.
            if (record != null && record.getFileId() == fileId && comId.equals(record.getRemoteComId())) {
                return record;
            }
        }
        return null;
    }
}
