/*
 * Per-app preference file holding the flow-control window start and request count for
 * HmsQoEApiManager, with one shared editor that callers write through.
 */
package com.huawei.hms.framework.qoes;

import android.content.Context;
import android.content.SharedPreferences;

public class QoEPreferences {
    public final SharedPreferences prefs;

    public final SharedPreferences.Editor editor;

    public QoEPreferences(Context context) {
        prefs = context.getSharedPreferences("com.huawei.hms.framework.qoes.v1_" + context.getPackageName(), 0);
        editor = prefs.edit();
    }

    public int getFlowControlCount() {
        try {
            // Missing keys and any read error both give 0; a zero timestamp makes the manager open
            // a new window.
            return prefs.getInt("qoes.last_flow_control_count", 0);
        } catch (Throwable ignored) {
        }
        return 0;
    }

    public long getFlowControlTimestamp() {
        try {
            return prefs.getLong("qoes.last_flow_control_timestamp", 0);
        } catch (Throwable ignored) {
        }
        return 0;
    }
}
