/*
 * Holds deferred recognizer and dialog actions in a shared FIFO deque and later runs and removes
 * them on demand. Each add method builds a concrete task, wires its session, ability, intent or
 * dialog fields, and appends it under the lock. The execute methods walk the deque under the same
 * lock, run each task they select and remove it. Tasks are selected by ability type, by task name,
 * or all at once after being rebound to one ability, while reset discards pending tasks without
 * running them.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiai.dm.service.DmService;
import com.huawei.hiai.dm.service.DmServiceListener;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.task.AbstractCachedTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.task.DmDialogTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.task.FullDuplexAudioTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.task.FullDuplexRecognizeTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.task.FullDuplexStreamTask;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;

public class CachedTaskManager {
    /**
     * Static, so all CachedTaskManager instances serialize on this one monitor.
     */
    private static final Object lock = new Object();
    /**
     * Insertion order means sweeps run selected tasks oldest first. The deque is thread-safe, so
     * isEmpty and size may be read outside the lock.
     */
    private LinkedBlockingDeque<AbstractCachedTask> tasks = new LinkedBlockingDeque<>();

    public void executeTasksOfAbilityType(int abilityType) {
        if (tasks.isEmpty()) {
            return;
        }
        KitLog.info("CachedTaskManager", "executeCachedTasks size: " + tasks.size());
        // Tasks execute while the lock is held, so adds from other threads wait until the sweep
        // ends.
        synchronized (lock) {
            Iterator<AbstractCachedTask> it = tasks.iterator();
            while (it.hasNext()) {
                AbstractCachedTask next = it.next();
                RecognizeAbilityInterface recognizeAbilityInterface = next.getRecognizeAbilityInterface();
                // Tasks with no ability bound, such as those from addDmTask, never match and stay
                // queued. Example: given a recognize task on type X, a dialog task and an audio
                // task on type Y, a call with X runs and removes only the first.
                if (recognizeAbilityInterface != null && recognizeAbilityInterface.getAbilityType() == abilityType) {
                    next.execute();
                    // Removing through the iterator right after execute keeps a later sweep from
                    // running the same task again.
                    it.remove();
                }
            }
        }
    }

    public void addRecognizeEventTask(RecognizeAbilityInterface abilityInterface, Session session) {
        AbstractCachedTask recognizeTask = new FullDuplexRecognizeTask();
        recognizeTask.setSession(session).setRecognizeAbilityInterface(abilityInterface);
        synchronized (lock) {
            tasks.add(recognizeTask);
        }
    }

    public void reset() {
        synchronized (lock) {
            KitLog.info("CachedTaskManager", "reset");
            tasks.clear();
        }
    }

    public void executeTasksWithAbility(RecognizeAbilityInterface abilityInterface) {
        if (tasks.isEmpty() || abilityInterface == null) {
            return;
        }
        KitLog.info("CachedTaskManager", "executeCachedTasksWithSpecifiedAbility size: " + tasks.size() + "ablityType: " + abilityInterface.getAbilityType());
        synchronized (lock) {
            Iterator<AbstractCachedTask> it = tasks.iterator();
            while (it.hasNext()) {
                AbstractCachedTask next = it.next();
                // Every task is rebound to this ability and run regardless of the ability it was
                // queued with, which drains the deque. Dialog tasks run too but ignore the
                // ability.
                next.setRecognizeAbilityInterface(abilityInterface);
                next.execute();
                it.remove();
            }
        }
    }

    public void executeTasksByName(String taskName) {
        if (tasks.isEmpty()) {
            KitLog.info("CachedTaskManager", "cachedTasks empty");
            return;
        }
        if (TextUtils.isEmpty(taskName)) {
            KitLog.warn("CachedTaskManager", "taskName empty");
            return;
        }
        KitLog.info("CachedTaskManager", "taskName : " + taskName);
        synchronized (lock) {
            Iterator<AbstractCachedTask> it = tasks.iterator();
            while (it.hasNext()) {
                AbstractCachedTask next = it.next();
                // Only addDmTask sets a name, so other task kinds hold null names and never match.
                if (TextUtils.equals(next.getTaskName(), taskName)) {
                    next.execute();
                    it.remove();
                }
            }
        }
    }

    /**
     * Read without the lock, so the answer can change before the caller acts on it.
     */
    public boolean hasTasks() {
        return !tasks.isEmpty();
    }

    public void addAudioEventTask(RecognizeAbilityInterface abilityInterface, Session session) {
        AbstractCachedTask audioingTask = new FullDuplexAudioTask();
        audioingTask.setSession(session).setRecognizeAbilityInterface(abilityInterface);
        synchronized (lock) {
            tasks.add(audioingTask);
        }
    }

    public void addStreamRequestTask(RecognizeAbilityInterface abilityInterface, Session session, Intent intent) {
        FullDuplexStreamTask fullDuplexStreamTask = new FullDuplexStreamTask();
        // setIntent goes first because it returns FullDuplexStreamTask, whereas the base setters
        // return AbstractCachedTask, which lacks setIntent.
        fullDuplexStreamTask.setIntent(intent).setSession(session).setRecognizeAbilityInterface(abilityInterface);
        synchronized (lock) {
            tasks.add(fullDuplexStreamTask);
        }
    }

    public void addDmTask(String taskName, DmService dmService, String dialogId, DmServiceListener listener) {
        DmDialogTask dialogTask = new DmDialogTask();
        // Dialog tasks get no session or ability, only the service, id, listener and the name that
        // executeTasksByName matches on.
        dialogTask.setDmService(dmService).setDialogId(dialogId).setListener(listener).setTaskName(taskName);
        synchronized (lock) {
            tasks.add(dialogTask);
        }
    }
}
