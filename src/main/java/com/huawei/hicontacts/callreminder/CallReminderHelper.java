package com.huawei.hicontacts.callreminder;

/**
 * Final with no members; it adds no behaviour and cannot be subclassed.
 */
public final class CallReminderHelper {}
