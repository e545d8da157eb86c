/*
 * Runs send and download tasks requested through Bundles and keeps one task per remote id and file
 * id pair. executeTask creates a file channel, reuses or builds the task, attaches the channel and
 * this manager as state observer, and hands the task to the shared FTS executor. When a task
 * reports STATE_FINISH, onTaskStateChanged drops it from the map, so a later request for the same
 * pair builds a new task. controlTask routes control codes to one task, or to every task of an app
 * when the file id is 0. generateFileId packs a rolling sequence with a bit marking whether this
 * side is the server.
 */
package com.huawei.caas.hitrans.fts;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.hitrans.p2p.P2pChannelManager;
import com.huawei.caas.messages.aidl.common.task.CaasExecutors;
import com.huawei.caas.messages.aidl.fts.mode.FtsTaskMap;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * manager fts transport task.
 */
public class FtsTaskManager implements FtsTask.IStateObserver {
    private static final String TAG = "HiFts_FTskMgr";

    private Executor mThreadPool;

    /**
     * Keyed by createKey, so remote id "abc" with file id 7 is stored under "abc_7".
     */
    private FtsTaskMap<FtsTask, String, Integer> mFtsTaskMap;

    private AtomicInteger mSequence = new AtomicInteger(0);

    /**
     * create fts task manager
     */
    public FtsTaskManager() {
        mThreadPool = CaasExecutors.getFtsPoolExecutor();

        // Input with an empty remote id or a null file id is treated as invalid by this map.
        mFtsTaskMap = new FtsTaskMap<FtsTask, String, Integer>() {
            @Override
            public String createKey(String remoteComId, Integer fileId) {
                return remoteComId + "_" + fileId;
            }

            @Override
            public boolean isInputInvalid(String remoteComId, Integer fileId) {
                return TextUtils.isEmpty(remoteComId) || fileId == null;
            }
        };
    }

    /**
     * Only code 7 is handled here; it cancels each task whose app id matches, and any other code
     * is logged once per matching task.
     */
    private void controlAllTask(int appId, int controlCode) {
        for (FtsTask ftsTask : mFtsTaskMap.values()) {
            if (ftsTask == null) {
                continue;
            }
            if (ftsTask.getAppId() != appId) {
                continue;
            }
            switch (controlCode) {
                case 7:
                    // cancel all tasks of the app
                    controlSingleTask(ftsTask, 1);
                    break;
                default:
                    HwLogUtil.w(TAG, "can't handle control code :" + controlCode);
                    break;
            }
        }
    }

    /**
     * Codes 1 to 4 map to cancel, pause, resume and finish; anything else is logged.
     */
    private void controlSingleTask(FtsTask task, int controlCode) {
        if (task == null) {
            return;
        }
        switch (controlCode) {
            case 1:
                task.cancel();
                break;
            case 2:
                task.pause();
                break;
            case 3:
                task.resume();
                break;
            case 4:
                task.finish();
                break;
            default:
                HwLogUtil.e(TAG, "can't handle control code :" + controlCode);
                break;
        }
    }

    private void executeTask(Bundle data, FileTransStateListener listener, boolean isDownload) {
        if (data == null) {
            HwLogUtil.e(TAG, "execute task with bundle null error");
            return;
        }
        String deviceId = data.getString("remoteComId");
        String filePath = data.getString("filePath");
        // Missing values fall back to file id 0, length 0 and app id 1.
        int fileId = data.getInt("fileId", 0);
        long fileLength = data.getLong("fileLen", 0L);
        int appId = data.getInt("appId", 1);
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(filePath) || listener == null) {
            HwLogUtil.e(TAG, "executeTask parameter invalid");
            if (listener != null) {
                // The last argument tells the failures apart: 20 for bad input, 21 for no channel,
                // 22 for executor rejection.
                listener.onFtsStateChanged(deviceId, fileId, 1001, 20);
            }
            return;
        }

        FileChannel channel = FileChannelManager.getInstance().create(deviceId, appId);
        if (channel == null) {
            HwLogUtil.e(TAG, "create fileChannel fail skip executeTask");
            listener.onFtsStateChanged(deviceId, fileId, 1001, 21);
            return;
        }

        // An existing task keeps the path, length, listener, key, parcel file and app id it was
        // built with; only the channel and observer are set again before it is re-executed.
        FtsTask ftsTask = mFtsTaskMap.getTask(deviceId, fileId);
        if (ftsTask == null) {
            if (isDownload) {
                // The id is narrowed to a short, for example 40000 becomes -25536.
                ftsTask = new FtsDownloadTask((short) fileId, deviceId);
            } else {
                ftsTask = new FtsSendTask((short) fileId, deviceId);
            }
            ftsTask.setFileLength(fileLength);
            ftsTask.setFilePath(filePath);
            ftsTask.setStateListener(listener);
            ftsTask.setAesKey(data.getString("secKey"));
            ParcelFileDescriptor parcelFileDescriptor = data.getParcelable("p2pParcelFile");
            ftsTask.setParcelFile(parcelFileDescriptor);
            ftsTask.setAppId(appId);
            HwLogUtil.w(TAG, "create Fts is download task = " + isDownload);
            mFtsTaskMap.putTask(deviceId, fileId, ftsTask);
        }

        // Setting the same channel again does nothing; a new channel has the task registered
        // before the old one is closed.
        ftsTask.setFileChannel(channel);
        // Needed so the task's release, which moves it to STATE_FINISH, removes it from the map.
        ftsTask.setStateObserver(this);

        try {
            mThreadPool.execute(ftsTask);
        } catch (RejectedExecutionException e) {
            listener.onFtsStateChanged(deviceId, fileId, 1001, 22);
            // Removing the entry lets a retry build a fresh task instead of reusing the rejected
            // one.
            mFtsTaskMap.removeTask(deviceId, fileId);
            HwLogUtil.e(TAG, "thread pool reject the task");
        }
    }

    /**
     * control task
     *
     * @param data control data
     */
    public void controlTask(Bundle data) {
        if (data == null) {
            HwLogUtil.e(TAG, "controlTask fail with bundle null error");
            return;
        }
        String remoteComId = data.getString("remoteComId");
        int taskId = data.getInt("fileId");
        int controlCode = data.getInt("controlCode");
        int appId = data.getInt("appId");
        // An absent fileId reads as 0, which selects every task of the app instead of a single
        // task.
        if (taskId == 0) {
            controlAllTask(appId, controlCode);
        } else {
            FtsTask task = mFtsTaskMap.getTask(remoteComId, taskId);
            if (task == null) {
                HwLogUtil.e(TAG, "controlTask: task not exist, " + taskId);
                return;
            }
            controlSingleTask(task, controlCode);
        }
    }

    /**
     * file transport download.
     *
     * @param bundle file transport param
     * @param listeners file transport listener
     */
    public void download(Bundle bundle, FileTransStateListener listeners) {
        executeTask(bundle, listeners, true);
    }

    /**
     * generate file id
     *
     * @param remoteComId remote id
     * @return file id
     */
    public int generateFileId(String remoteComId) {
        int result;
        boolean isServer = P2pChannelManager.getInstance().isServer(remoteComId);
        // Example: if the sequence becomes 5, a server side gets (5 << 1) | 1 = 11 and a client
        // gets 10, so both sides can generate ids for the same peer without overlapping.
        result = (mSequence.incrementAndGet() << 1) | (isServer ? 1 : 0);
        // The sequence wraps at 16383, so the shifted id stays within the short range used for
        // task file ids.
        if (mSequence.get() == 16383) {
            mSequence.set(0);
        }

        return result;
    }

    /**
     * whether task is empty.
     *
     * @return boolean
     */
    public boolean isTaskEmpty() {
        return mFtsTaskMap.isEmpty();
    }

    /**
     * fts task state observer
     *
     * @param task fts task
     * @param state task state
     */
    @Override
    public void onTaskStateChanged(FtsTask task, int state) {
        if (task == null) {
            return;
        }

        // Other states are ignored; updateState calls this before it stores the new state on the
        // task.
        if (state == FtsTask.STATE_FINISH) {
            HwLogUtil.w(TAG, "TaskStateChanged to finish" + task.getFileId());
            mFtsTaskMap.removeTask(task.getRemoteComId(), task.getFileId());
        }
    }

    /**
     * file transport send.
     *
     * @param bundle file transport param
     * @param listeners file transport listener
     */
    public void send(Bundle bundle, FileTransStateListener listeners) {
        executeTask(bundle, listeners, false);
    }
}
