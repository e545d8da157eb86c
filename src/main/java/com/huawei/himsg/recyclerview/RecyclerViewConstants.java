/*
 * Declares an empty final class with no members or constants.
 */
package com.huawei.himsg.recyclerview;

public final class RecyclerViewConstants {}
