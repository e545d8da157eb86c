/*
 * Empty final class with no fields, methods or constructors declared.
 */
package com.huawei.message.chat.logic;

public final class AccessMarker {
}
