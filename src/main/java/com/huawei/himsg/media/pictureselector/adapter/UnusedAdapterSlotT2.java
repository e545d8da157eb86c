/*
 * Declares an empty final class that has no fields, methods or behavior.
 */
package com.huawei.himsg.media.pictureselector.adapter;

public final class UnusedAdapterSlotT2 {
}
