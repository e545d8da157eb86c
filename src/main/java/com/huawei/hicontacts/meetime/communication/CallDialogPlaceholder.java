/*
 * An empty final class with no fields, methods or behavior.
 */
package com.huawei.hicontacts.meetime.communication;

public final class CallDialogPlaceholder {
}
