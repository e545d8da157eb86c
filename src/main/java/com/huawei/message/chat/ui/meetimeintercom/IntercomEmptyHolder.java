package com.huawei.message.chat.ui.meetimeintercom;

/**
 * 对讲空占位
 *
 */
public final class IntercomEmptyHolder {
}
