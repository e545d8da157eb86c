/*
 * Stand-in for the Honor system extension's PhoneNumberUtilsEx; it answers as the EMUI one
 * (com.huawei.android.telephony.PhoneNumberUtilsEx stand-in) does.
 */
package com.hihonor.android.telephony;

public final class PhoneNumberUtilsEx extends com.huawei.android.telephony.PhoneNumberUtilsEx {}
