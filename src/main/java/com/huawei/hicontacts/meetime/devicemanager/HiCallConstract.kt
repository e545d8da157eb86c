/*
 * Declares one top-level account type constant, visible package-wide without an enclosing object.
 */
package com.huawei.hicontacts.meetime.devicemanager

const val PHONE_ACCOUNT_TYPE = "com.android.huawei.phone"
