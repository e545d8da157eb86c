/*
 * Runs keyed Runnables after a delay on a given Looper and keeps at most one pending task per key.
 * The key doubles as the Message what, the map holds the task, and handleMessage runs whatever the
 * map still holds when that message arrives.
 */
package com.huawei.hwkitassistant.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DelayedTaskHandler extends Handler {
    // 以消息what为key保存待执行的任务，同一个key只保留最新的任务
    private ConcurrentMap<Integer, Runnable> tasks = new ConcurrentHashMap<Integer, Runnable>();

    public DelayedTaskHandler(Looper aLooper) {
        super(aLooper);
    }

    /**
     * 取消同key的旧任务，并在delay毫秒后执行新任务
     *
     * @param key 任务的key，同时作为消息的what
     * @param delay 延时，单位毫秒
     * @param runnable 待执行的任务
     */
    public void postTask(int key, long delay, Runnable runnable) {
        // Cancelling first removes the older message, so only the new delay applies to this key.
        cancelTask(key);
        tasks.put(key, runnable);
        sendEmptyMessageDelayed(key, delay);
    }

    /**
     * 取消key对应的任务
     *
     * @param key 任务的key
     * @return 存在并已取消时返回true
     */
    public boolean cancelTask(int key) {
        Runnable runnable = tasks.remove(key);
        if (null != runnable) {
            // Messages are removed only when a task was stored, so a key with no task leaves the
            // message queue untouched.
            removeMessages(key);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 执行msg.what对应的任务
     *
     * @param msg 消息
     */
    @Override
    public void handleMessage(Message msg) {
        // A message whose task was cancelled or has already run finds no entry and does nothing.
        if (tasks.containsKey(msg.what)) {
            Runnable runnable = tasks.remove(msg.what);
            if (null != runnable) {
                runnable.run();
            }
        }
    }
}
