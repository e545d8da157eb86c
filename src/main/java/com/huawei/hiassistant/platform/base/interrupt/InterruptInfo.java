package com.huawei.hiassistant.platform.base.interrupt;

/**
 * This class contains interrupt info.
 */
public class InterruptInfo {
    /**
     * Record the interrupted status, starting.
     */
    public static final int INTERRUPT_STATUS_STARTING = 0;

    /**
     * Record the interrupted status, running.
     */
    public static final int INTERRUPT_STATUS_RUNNING = 1;

    /**
     * Record the interrupted status, complete.
     */
    public static final int INTERRUPT_STATUS_COMPLETE = 2;

    /**
     * Parameters form interrupt.
     */
    private InterruptTtsInfo interruptTtsInfo;

    /**
     * The speech end time of the interrupt.
     */
    private long speechEndTime = 0L;

    /**
     * The interrupt status.
     */
    private int interruptStatus = INTERRUPT_STATUS_STARTING;

    /**
     * Constructor, initialize the interrupt information.
     *
     * @param interruptInfo Interrupt information.
     */
    public InterruptInfo(InterruptTtsInfo interruptInfo) {
        // Only the TTS info is set; status starts as STARTING and the speech end time as 0 until
        // the setters change them.
        interruptTtsInfo = interruptInfo;
    }

    /**
     * One of the INTERRUPT_STATUS_* values from 0 to 2; the setter does not check the range.
     */
    public int getInterruptStatus() {
        return interruptStatus;
    }

    public void setInterruptStatus(int interruptStatus) {
        this.interruptStatus = interruptStatus;
    }

    public InterruptTtsInfo getInterruptTtsInfo() {
        return interruptTtsInfo;
    }

    public void setInterruptTtsInfo(InterruptTtsInfo interruptTtsInfo) {
        this.interruptTtsInfo = interruptTtsInfo;
    }

    /**
     * A value of 0 means no end time has been recorded yet.
     */
    public long getSpeechEndTime() {
        return speechEndTime;
    }

    public void setSpeechEndTime(long speechEndTime) {
        this.speechEndTime = speechEndTime;
    }
}
