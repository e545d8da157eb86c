package com.huawei.hiai.awareness.service;

import android.os.Bundle;

/**
 * Stands in for the awareness service's fence description (com.huawei.hiai.awareness.service):
 * the fence type, the status it waits for, the permission flags and extras. No awareness service
 * reads it here (registering a fence fails), so nothing of it is kept.
 */
public class ExtendAwarenessFence {
    public ExtendAwarenessFence(int type, int status, int permission, Bundle extras) {
    }
}
