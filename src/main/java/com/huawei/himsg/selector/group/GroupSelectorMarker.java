/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.huawei.himsg.selector.group;

public final class GroupSelectorMarker {
}
