/*
 * Stand-in for the Honor system extension's PhonenumberEx; it answers as the EMUI one
 * (com.huawei.android.i18n.phonenumbers.PhonenumberEx stand-in) does.
 */
package com.hihonor.android.i18n.phonenumbers;

public class PhonenumberEx extends com.huawei.android.i18n.phonenumbers.PhonenumberEx {}
