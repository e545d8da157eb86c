/*
 * Contract for checking for a newer version and showing an update dialog; a found version reaches
 * UpdateCallback.
 */
package com.huawei.hwkitassistant.compatibility;

import androidx.annotation.NonNull;

public interface UpdateController {
    interface UpdateCallback {
        void onVersionFound(@NonNull Version version);
    }

    void checkUpdate(@NonNull UpdateCallback callback);
    boolean showUpdateDialog(boolean forced);
}
