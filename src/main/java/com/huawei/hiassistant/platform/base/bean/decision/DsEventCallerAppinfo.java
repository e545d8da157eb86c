/*
 * Holds facts about the app that raised an event: an instance id, a package name, a task name and
 * an int TTS tone. Each setter returns this so calls can be chained, for example new
 * DsEventCallerAppinfo().setPackageName(p).setTaskName(t).
 */
package com.huawei.hiassistant.platform.base.bean.decision;

public class DsEventCallerAppinfo {
    private String instanceId;
    private String packageName;
    private String taskName;
    /**
     * Defaults to 0 until setTtsTone is called.
     */
    private int ttsTone;

    public String getInstanceId() {
        return this.instanceId;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getTaskName() {
        return this.taskName;
    }

    public int getTtsTone() {
        return this.ttsTone;
    }

    public DsEventCallerAppinfo setInstanceId(String instanceId) {
        this.instanceId = instanceId;
        return this;
    }

    public DsEventCallerAppinfo setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public DsEventCallerAppinfo setTaskName(String taskName) {
        this.taskName = taskName;
        return this;
    }

    public DsEventCallerAppinfo setTtsTone(int ttsTone) {
        this.ttsTone = ttsTone;
        return this;
    }
}
