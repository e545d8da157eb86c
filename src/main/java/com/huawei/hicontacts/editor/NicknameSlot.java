/*
 * An empty final class: it has no state, constructors or methods of its own.
 */
package com.huawei.hicontacts.editor;

public final class NicknameSlot {
}
