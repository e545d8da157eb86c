/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.hicontacts.blacklist.edit;

public final class BlackListEditReservedC {}
