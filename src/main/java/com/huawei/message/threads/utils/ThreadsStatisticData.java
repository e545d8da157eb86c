package com.huawei.message.threads.utils;

/**
 * Statistics the thread list gathers for reporting; nothing is gathered yet.
 */
public class ThreadsStatisticData {
}
