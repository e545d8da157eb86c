/*
 * Records the time whenever the current call state is ringing or idle on receipt of a broadcast,
 * ignoring off-hook. ObserverUtils later compares that time with contact update times.
 */
package com.huawei.meetime.contacts.contentobserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * 电话状态广播接收器
 */
public class CallStateBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // With no telephony service, nothing is recorded.
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        if (telephonyManager == null) {
            return;
        }
        int callState = telephonyManager.getCallState();
        if (callState == TelephonyManager.CALL_STATE_RINGING || callState == TelephonyManager.CALL_STATE_IDLE) {
            // 来电响铃或电话挂断，记录
            ObserverUtils.setCallChangeContactsTimeMillis(System.currentTimeMillis());
        }
    }
}
