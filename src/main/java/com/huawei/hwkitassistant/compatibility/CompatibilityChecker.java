/*
 * Decides whether an SDK version works with a service version and gives its update flag, using
 * data that loadData fetches and reports through ResultCallback2.
 */
package com.huawei.hwkitassistant.compatibility;

import androidx.annotation.NonNull;

import com.huawei.hmskit.kitsupport.api.client.ApiClient;

public interface CompatibilityChecker {
    boolean isCompatible(@NonNull Version sdkVer, @NonNull Version serviceVer);
    int getCompatibility(@NonNull Version sdkVer);

    void loadData(@NonNull ApiClient apiClient, @NonNull ResultCallback2 callback);
    interface ResultCallback2 {
        void onResult(int errCode);
    }
}
