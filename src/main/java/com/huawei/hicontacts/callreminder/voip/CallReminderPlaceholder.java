/*
 * Declares an empty final class with no members or behavior.
 */
package com.huawei.hicontacts.callreminder.voip;

public final class CallReminderPlaceholder {
}
