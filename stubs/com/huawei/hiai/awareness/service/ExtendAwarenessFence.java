package com.huawei.hiai.awareness.service;

import android.os.Bundle;

/**
 * Stands in for the awareness service's fence description (com.huawei.hiai.awareness.service):
 * the fence type, the status it waits for, the permission flags and extras.
 */
public class ExtendAwarenessFence {
    private final int type;
    private final int status;
    private final int permission;
    private final Bundle extras;

    public ExtendAwarenessFence(int type, int status, int permission, Bundle extras) {
        this.type = type;
        this.status = status;
        this.permission = permission;
        this.extras = extras;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public Bundle getExtras() {
        return extras;
    }
}
