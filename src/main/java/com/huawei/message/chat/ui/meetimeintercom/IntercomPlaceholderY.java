package com.huawei.message.chat.ui.meetimeintercom;

/**
 * Empty placeholder class
 */
public final class IntercomPlaceholderY {
}
