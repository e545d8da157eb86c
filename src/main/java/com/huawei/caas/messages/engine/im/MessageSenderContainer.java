/*
 * Keeps a process-wide registry of message sends in progress, held by one lazily created
 * singleton. addMessageParam draws a fresh process id from CaasProcessIdManager, stores the params
 * under it and writes the id back onto the params. It also records that id as the newest process
 * for the params' message id. Lookups go by process id, by message id through that newest-process
 * map, by global message id, or by thread id. removeMessageParam clears both maps and the fragment
 * record, while stopAllRunningUpload only flags running uploads as interrupted and leaves every
 * entry in place.
 */
package com.huawei.caas.messages.engine.im;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.common.CaasProcessIdManager;
import com.huawei.caas.messages.engine.common.fragment.MsgFragmentManager;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.urlhttp.HttpUploaderTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageSenderContainer {
    private static final String TAG = MessageSenderContainer.class.getSimpleName();

    /**
     * Must be volatile so the double-checked locking in getInstance never lets another thread see
     * a partly built instance.
     */
    private static volatile MessageSenderContainer sInstance = null;

    private static final Object INSTANCE_LOCK = new Object();

    //maps msgId to the latest processId handling it
    private Map<Long, Long> mLatestProcessMap = new ConcurrentHashMap<>();

    /**
     * Process id to params for every send added and not yet removed; every lookup below reads from
     * this map.
     */
    private Map<Long, MessageParams> mProcessMap = new ConcurrentHashMap<>();

    private MessageSenderContainer() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static MessageSenderContainer getInstance() {
        if (null == sInstance) {
            synchronized (INSTANCE_LOCK) {
                if (null == sInstance) {
                    sInstance = new MessageSenderContainer();
                }
            }
        }
        return sInstance;
    }

    /**
     * Add a processing msg params to container
     *
     * @param messageParams process param
     */
    public void addMessageParam(MessageParams messageParams) {
        if (messageParams == null) {
            Log.e(TAG, "Cannot add null params.");
            return;
        }
        // Each call takes a new id, so adding the same params object twice leaves two entries, and
        // the object keeps only the last id.
        long process = CaasProcessIdManager.next();
        mProcessMap.put(process, messageParams);
        Log.i(TAG, "Add messageParams to container, messageId " + messageParams.getMsgId()
                + " , processId " + process);
        messageParams.setProcessId(process);
        // A message id of -1 is treated as "no message id", so such params are found only by
        // process id or global id. A later add for the same message id overwrites the entry, so
        // this map always points to the newest process.
        if (messageParams.getMsgId() != -1L) {
            mLatestProcessMap.put(messageParams.getMsgId(), process);
        }
    }

    /**
     * Get a msg params by process from container
     *
     * @param processId process id
     * @return message param
     */
    public MessageParams getMessageParam(long processId) {
        return mProcessMap.get(processId);
    }

    /**
     * Get all params running in a thread
     *
     * @param threadId thread processing
     * @return list of params in thread running
     */
    public List<MtsMessageParams> getMessageParamList(long threadId) {
        List<MtsMessageParams> mtsMessageParamList = new ArrayList<>();
        MtsMessageParams mtsMessageParams;
        // Linear scan over all processes; entries that are not MtsMessageParams are skipped
        // because getMtsMessageParam returns null for them.
        for (Long processId : mProcessMap.keySet()) {
            mtsMessageParams = getMtsMessageParam(processId);
            if (mtsMessageParams != null && mtsMessageParams.getThreadId() == threadId) {
                mtsMessageParamList.add(mtsMessageParams);
            }
        }
        return mtsMessageParamList;
    }

    /**
     * Get message param by id
     *
     * @param globalMsgId msg id global unique
     * @return param
     */
    public MessageParams getMessageParamsByGlobalMsgId(String globalMsgId) {
        // Returns the first match found; ConcurrentHashMap has no defined iteration order, so if
        // two entries share a global id, either may come back. An empty or null id returns null.
        if (!TextUtils.isEmpty(globalMsgId) && mProcessMap != null && !mProcessMap.isEmpty()) {
            for (MessageParams params : mProcessMap.values()) {
                if (params == null) {
                    continue;
                }
                if (TextUtils.equals(params.getGlobalMsgId(), globalMsgId)) {
                    Log.i(TAG, "getMessageParamsByGlobalMsgId find running " + globalMsgId);
                    return params;
                }
            }
        }
        return null;
    }

    /**
     * Null both when the process id is absent and when its params are not MtsMessageParams.
     */
    public MtsMessageParams getMtsMessageParam(long processId) {
        MessageParams messageParams = mProcessMap.get(processId);
        if (messageParams instanceof MtsMessageParams) {
            return (MtsMessageParams) messageParams;
        }
        return null;
    }

    /**
     * Resolves only the newest process for the message; older processes for the same message id
     * stay in mProcessMap but are not reachable here.
     */
    public MtsMessageParams getMtsMessageParamsByMsgId(long messageId) {
        Long processId = mLatestProcessMap.get(messageId);
        if (processId != null) {
            return getMtsMessageParam(processId);
        }
        return null;
    }

    public long getProcessIdByMsgId(long messageId) {
        Long processId = mLatestProcessMap.get(messageId);
        if (processId != null) {
            return processId;
        }
        return 0L;
    }

    /**
     * Remove running params by process
     *
     * @param processId process to remove param
     */
    public void removeMessageParam(long processId) {
        MessageParams messageParams = mProcessMap.remove(processId);
        // When the id is absent, nothing else is touched, including the fragment record.
        if (messageParams == null) {
            Log.e(TAG, "Remove messageParams from container, processId " + processId);
            return;
        }
        long messageId = messageParams.getMsgId();
        Log.i(TAG, "Remove messageParams from container, "
                + ", messageId " + messageId + " , processId " + processId
                + " Container size " + mProcessMap.size());
        // The two-argument remove deletes only if the entry still maps to this process. For
        // example, if message 7 was added as process 10 and then as 11, removing 10 leaves 7→11 in
        // place.
        mLatestProcessMap.remove(messageId, processId);
        //remove fragment record of this process
        MsgFragmentManager.removeFragmentRecorder(processId);
    }

    /**
     * Sets interrupt flags only. Entries stay in the container, and the params are flagged even
     * when their uploader task list is null.
     */
    public void stopAllRunningUpload() {
        if (mProcessMap == null || mProcessMap.isEmpty()) {
            Log.i(TAG, "stopAllRunningUpload params null, no running thread");
            return;
        }
        for (Map.Entry<Long, MessageParams> entry : mProcessMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            MessageParams value = entry.getValue();
            if (value instanceof MtsMessageParams) {
                MtsMessageParams params = (MtsMessageParams) value;
                params.setInterrupted(true);
                List<HttpUploaderTask> uploaderTaskList = params.getUploaderTaskList();
                if (uploaderTaskList == null) {
                    continue;
                }
                for (HttpUploaderTask task : uploaderTaskList) {
                    if (task != null) {
                        task.setInterrupted(true);
                    }
                }
                Log.i(TAG, "removeMsgParamsInMap mSendFileMap remove success " + entry.getKey());
            }
        }
    }
}
