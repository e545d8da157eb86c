/*
 * Declares an empty final class with no fields, methods or state.
 */
package com.huawei.hicontacts.faform.list;

public final class FaListHolderD {}
