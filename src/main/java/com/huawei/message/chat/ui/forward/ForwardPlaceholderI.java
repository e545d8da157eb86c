/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.huawei.message.chat.ui.forward;

public final class ForwardPlaceholderI {

}
