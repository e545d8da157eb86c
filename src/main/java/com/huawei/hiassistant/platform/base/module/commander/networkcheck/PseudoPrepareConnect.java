/*
 * Placeholder PrepareConnectInterface: prepareHttpsConnect only logs an unexpected-call error,
 * ignoring the intent and opening no connection.
 */
package com.huawei.hiassistant.platform.base.module.commander.networkcheck;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.util.KitLog;

public class PseudoPrepareConnect implements PrepareConnectInterface {
    private static final String TAG = "PseudoPrepareConnect";

    @Override
    public void prepareHttpsConnect(Intent workIntent) {
        KitLog.error(TAG, "prepareHttpsConnect: unexpected method call");
    }
}
