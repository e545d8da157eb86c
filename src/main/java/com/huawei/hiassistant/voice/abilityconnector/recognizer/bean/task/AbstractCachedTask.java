/*
 * Base for deferred actions: it stores a session, a recognize ability and a name through chainable
 * setters that return this, and leaves execute to subclasses.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.task;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityInterface;

public abstract class AbstractCachedTask {

    private static final String TAG = "AbstractCachedTask";

    /**
     * Volatile so a value set on the adding thread is visible to the thread that later executes
     * the task.
     */
    protected volatile Session session;

    protected volatile RecognizeAbilityInterface recognizeAbilityInterface;

    protected String taskName;

    /**
     * The manager's sweeps ignore the returned value.
     */
    public abstract boolean execute();

    public RecognizeAbilityInterface getRecognizeAbilityInterface() {
        return recognizeAbilityInterface;
    }

    public String getTaskName() {
        return taskName;
    }

    public AbstractCachedTask setRecognizeAbilityInterface(RecognizeAbilityInterface recognizeAbilityInterface) {
        this.recognizeAbilityInterface = recognizeAbilityInterface;
        return this;
    }

    public AbstractCachedTask setSession(Session session) {
        this.session = session;
        return this;
    }

    public AbstractCachedTask setTaskName(String taskName) {
        this.taskName = taskName;
        return this;
    }
}
