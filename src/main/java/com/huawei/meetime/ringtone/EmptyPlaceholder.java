/*
 * Declares an empty final class with no members or behavior.
 */
package com.huawei.meetime.ringtone;

public final class EmptyPlaceholder {
}
