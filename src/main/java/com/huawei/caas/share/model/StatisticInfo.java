/*
 * Record of one operation's timing: an operation code, enqueue, sent and ack times, and a trace
 * id. All fields are plain longs or ints that default to 0.
 */
package com.huawei.caas.share.model;

public class StatisticInfo {
    private static final String TAG = "StatisticInfo";
    private long ackTime;
    private long enqueueTime;
    private int operation;
    private long sentTime;
    /**
     * Set and read through its accessors but left out of toString.
     */
    private long traceId;

    public long getAckTime() {
        return this.ackTime;
    }

    public long getEnqueueTime() {
        return this.enqueueTime;
    }

    public int getOperation() {
        return this.operation;
    }

    public long getSentTime() {
        return this.sentTime;
    }

    public long getTraceId() {
        return this.traceId;
    }

    public void setAckTime(long ackTime) {
        this.ackTime = ackTime;
    }

    public void setEnqueueTime(long enqueueTime) {
        this.enqueueTime = enqueueTime;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public void setTraceId(long traceId) {
        this.traceId = traceId;
    }

    @Override
    public String toString() {
        // Prints the operation, then the three times in enqueue, sent, ack order; an unset time
        // shows as 0.
        return "StatisticInfo { operation=" + this.operation + " enqueueTime=" + this.enqueueTime + " sentTime=" + this.sentTime + " ackTime=" + this.ackTime + " }";
    }
}
