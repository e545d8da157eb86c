/*
 * Task priorities built from Android's thread priority constants: HIGH -1, NORMAL 0, LOW 1,
 * IMMEDIATE -2; the executor's queues run smaller values first.
 */
package com.huawei.base.utils.msgthreadpool;

/**
 * 任务执行优先级枚举
 */
public enum ThreadPriority {
    HIGH(android.os.Process.THREAD_PRIORITY_DEFAULT + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE),
    NORMAL(android.os.Process.THREAD_PRIORITY_DEFAULT),
    LOW(android.os.Process.THREAD_PRIORITY_DEFAULT + android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE),
    IMMEDIATE(-2);

    private int value;

    ThreadPriority(int priority) {
        value = priority;
    }

    public int getValue() {
        return value;
    }
}
