/*
 * Empty final class with no members.
 */
package com.huawei.himsg.selector.thread;

public final class ThreadSelectorPlaceholder {
}
