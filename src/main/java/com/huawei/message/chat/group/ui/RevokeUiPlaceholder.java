/*
 * Declares an empty final class with no members.
 */
package com.huawei.message.chat.group.ui;

public final class RevokeUiPlaceholder {
}
