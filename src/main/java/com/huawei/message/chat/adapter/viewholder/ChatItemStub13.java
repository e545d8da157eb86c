/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.message.chat.adapter.viewholder;

public final class ChatItemStub13 {
}
