/*
 * Hands a compat library folder to PlatformLoadUtil so it is loaded into the given class loader.
 * It tries the AndroidPlatformV25 routine first and falls back to AndroidPlatformV23 when that
 * throws a reflection exception.
 */
package com.huawei.android.bundlecore.load;

import android.os.Build;

import com.huawei.android.bundlebase.common.BundleLog;
import com.huawei.haf.common.utils.PlatformLoadUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

/**
 * Compat library load facility.
 */
final class ModuleCompatLibraryLoader {
    private static final String TAG = "Bundle_LibraryLoader";

    private ModuleCompatLibraryLoader() {
    }

    public static void load(ClassLoader classLoader, File compatLibraryFolder) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException, NoSuchFieldException {
        // A null or nonexistent folder is only logged and returned from, so callers see no
        // exception.
        if (compatLibraryFolder == null || !compatLibraryFolder.exists()) {
            BundleLog.e(TAG, "load, folder %s is illegal", compatLibraryFolder);
            return;
        }
        try {
            PlatformLoadUtil.AndroidPlatformV25.load(classLoader, compatLibraryFolder, TAG);
        } catch (NoSuchFieldException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            BundleLog.e(TAG, "load, v25 fail, sdk: %d, error: %s, try to fallback to V23", Build.VERSION.SDK_INT,
                    BundleLog.toString(e));
            // Any exception from the V23 fallback is not caught here and propagates through this
            // method's throws clause.
            PlatformLoadUtil.AndroidPlatformV23.load(classLoader, compatLibraryFolder, TAG);
        }
    }
}
