/*
 * Stand-in for the Honor system extension's HwCustUtils; it answers as the EMUI one
 * (com.huawei.cust.HwCustUtils stand-in) does.
 */
package com.hihonor.android.cust;

public class HwCustUtils extends com.huawei.cust.HwCustUtils {}
