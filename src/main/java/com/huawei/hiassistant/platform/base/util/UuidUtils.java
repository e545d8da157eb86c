/*
 * Stores and reads a per-app privacy UUID held in the platform state, and makes fresh random
 * UUIDs.
 */
package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;

import java.util.UUID;

public class UuidUtils {
    private UuidUtils() {
    }

    public static String getPrivacyUuid() {
        return ModuleInstanceFactory.State.platformState().getAppUuid();
    }

    public static String getUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * A null or empty uuid is ignored, so the previously stored value stays.
     */
    public static void setPrivacyUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        ModuleInstanceFactory.State.platformState().setAppUuid(uuid);
    }
}
