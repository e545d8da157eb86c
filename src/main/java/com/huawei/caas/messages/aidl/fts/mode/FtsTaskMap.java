package com.huawei.caas.messages.aidl.fts.mode;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

/**
 * map for fts tasks;
 */
public abstract class FtsTaskMap<T, V, K> extends ConcurrentHashMap<String, T> {
    /**
     * Keys are the Strings built by createKey. Two different (id, fileId) pairs that produce the
     * same String will share one entry.
     */
    private static final String TAG = "FtsTaskMap";

    /**
     * get task
     *
     * @param id id
     * @param fileId fileId
     * @return T
     */
    public T getTask(V id, K fileId) {
        // Input is validated before createKey is called, so implementations of createKey are never
        // given pairs that isInputInvalid rejects.
        if (isInputInvalid(id, fileId)) {
            Log.e(TAG, "invalid id or fileId");
            return null;
        }

        // A null result means either the input was invalid or no task exists for the key. Callers
        // cannot tell these two cases apart.
        return super.get(createKey(id, fileId));
    }

    /**
     * put task
     *
     * @param id id
     * @param fileId fileId
     * @param task task
     * @return boolean
     */
    public boolean putTask(V id, K fileId, T task) {
        // A null task is rejected here. ConcurrentHashMap does not accept null values and would
        // otherwise throw.
        if (isInputInvalid(id, fileId) || task == null) {
            Log.e(TAG, "invalid id or fileId or task");
            return false;
        }

        // An existing task under the same key is silently replaced, and the true result does not
        // report that a replacement happened.
        super.put(createKey(id, fileId), task);
        return true;
    }

    /**
     * remove task
     *
     * @param id id
     * @param fileId fileId
     * @return T
     */
    public T removeTask(V id, K fileId) {
        // Invalid input returns null without logging, unlike getTask and putTask.
        if (isInputInvalid(id, fileId)) {
            return null;
        }

        // Returns the removed task, or null if nothing was stored under the key.
        return super.remove(createKey(id, fileId));
    }

    /**
     * Abstract map key creater
     *
     * @param id id
     * @param fileId fileId
     * @return string
     */
    public abstract String createKey(V id, K fileId);

    /**
     * Abstract input check
     *
     * @param id id
     * @param fileId fileId
     * @return boolean
     */
    public abstract boolean isInputInvalid(V id, K fileId);
}
