/*
 * A placeholder broadcast receiver whose onReceive ignores every broadcast, so delivery has no
 * effect.
 */
package com.huawei.android.bundlebase.extension.fakecomponents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 占位广播接收器，收到广播时不做任何处理
 */
public class FakeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
