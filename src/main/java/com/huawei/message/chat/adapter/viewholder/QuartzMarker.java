/*
 * Declares an empty final class with no fields or methods, holding no state.
 */
package com.huawei.message.chat.adapter.viewholder;

public final class QuartzMarker {
}
