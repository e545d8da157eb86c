/*
 * Declares an empty final class with no members and no behavior.
 */
package com.huawei.meetime.util;

public final class EmptyUtil {
}
