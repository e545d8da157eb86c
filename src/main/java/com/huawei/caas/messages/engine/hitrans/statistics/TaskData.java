package com.huawei.caas.messages.engine.hitrans.statistics;

/**
 * task data to hold task status etc
 */
public class TaskData {
    /**
     * Newly created data starts in this state, and it is the only state in which elapsed time is
     * added to costTime.
     */
    public static final int RESUMED = 0;

    public static final int PAUSED = 1;

    /**
     * Accumulated running time in milliseconds, excluding paused intervals.
     */
    private long costTime;

    /**
     * Set once any IP change happens during the task and never cleared.
     */
    private boolean hasIpChanged;

    /**
     * elapsedRealtime value of the last start, pause or resume; the running interval is measured
     * from here.
     */
    private long lastPointTime;

    private long msgId;

    private int state;

    /**
     * get function for costTime field
     *
     * @return costTime
     */
    public long getCostTime() {
        return costTime;
    }

    /**
     * get function for last point time
     *
     * @return last point time
     */
    public long getLastPointTime() {
        return lastPointTime;
    }

    /**
     * get function for msgId field
     *
     * @return msgId
     */
    public long getMsgId() {
        return msgId;
    }

    /**
     * get function for state field
     *
     * @return state
     */
    public int getState() {
        return state;
    }

    /**
     * get function for hasIpChanged field
     *
     * @return hasIpChanged
     */
    public boolean hasIpChanged() {
        return hasIpChanged;
    }

    /**
     * set function for costTime field
     *
     * @param costTime costTime
     */
    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    /**
     * set function for hasIpChanged field
     *
     * @param hasIpChanged hasIpChanged
     */
    public void setHasIpChanged(boolean hasIpChanged) {
        this.hasIpChanged = hasIpChanged;
    }

    /**
     * set function last point time
     *
     * @param lastPointTime last point time
     */
    public void setLastPointTime(long lastPointTime) {
        this.lastPointTime = lastPointTime;
    }

    /**
     * set function for msgId field
     *
     * @param msgId msgId
     */
    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    /**
     * set function for state field
     *
     * @param state state
     */
    public void setState(int state) {
        this.state = state;
    }
}
