package com.huawei.message.threads.utils;

/**
 * finish target activity event
 */
public class FinishTargetActivityEvent {
}
