/*
 * Holds two int constants and one string constant, with no behavior.
 */
package com.huawei.contacts.dialpadfeature.dialpad.calllog;

public final class CallLogQuery {
    public static final int IS_PRIMARY = 29;
    public static final int SUBJECT = 30;
    public static final String SUBSCRIPTION_NAME = "subscription";
}
