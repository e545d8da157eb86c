/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.huawei.message.chat.ui;

public final class ChatUiMarkerA {
}
