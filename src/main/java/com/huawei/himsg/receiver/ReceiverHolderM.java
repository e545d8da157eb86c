/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.huawei.himsg.receiver;

public final class ReceiverHolderM {
}
