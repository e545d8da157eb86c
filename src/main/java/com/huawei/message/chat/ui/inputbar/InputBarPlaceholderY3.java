package com.huawei.message.chat.ui.inputbar;

/**
 * Empty placeholder class.
 */
public final class InputBarPlaceholderY3 {

}
