/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.huawei.haf.common.os;

public final class OsPlaceholder {
}
