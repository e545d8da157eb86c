package com.huawei.meetime.provider;

import android.content.Context;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;

/**
 * Moves a provider database that an older version kept in device-protected storage (DE) into
 * the credential-protected storage (CE) where the helpers now open it. A database already in CE
 * is left alone.
 */
public final class MigrageDbHelper {
    private static final String TAG = "MigrageDbHelper";

    private MigrageDbHelper() {
    }

    /**
     * Moves the named database (with its journal files) from DE to CE if it is only in DE.
     *
     * @param databaseName the database file name
     */
    public static void moveDatabaseFromDE2CE(String databaseName) {
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            LogUtils.error(TAG, "moveDatabaseFromDE2CE context is null");
            return;
        }
        if (context.getDatabasePath(databaseName).exists()) {
            return;
        }
        Context deContext = context.isDeviceProtectedStorage() ? null : context.createDeviceProtectedStorageContext();
        if (deContext == null || !deContext.getDatabasePath(databaseName).exists()) {
            return;
        }
        boolean isMoved = context.moveDatabaseFrom(deContext, databaseName);
        LogUtils.info(TAG, "moveDatabaseFromDE2CE " + databaseName + " moved: " + isMoved);
    }
}
