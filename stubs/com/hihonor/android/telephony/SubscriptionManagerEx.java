/*
 * Stand-in for the Honor system extension's SubscriptionManagerEx; it answers as the EMUI one
 * (com.huawei.android.telephony.SubscriptionManagerEx stand-in) does.
 */
package com.hihonor.android.telephony;

public final class SubscriptionManagerEx extends com.huawei.android.telephony.SubscriptionManagerEx {}
