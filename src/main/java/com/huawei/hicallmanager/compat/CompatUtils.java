/*
 * Answers platform-capability questions. The older version checks return a fixed true, the N check
 * is computed once at class load from the SDK level or preview codename, and a reflection probe
 * reports whether a named public method exists.
 */
package com.huawei.hicallmanager.compat;

import android.os.Build;
import android.text.TextUtils;

import com.huawei.hicallmanager.Log;

public final class CompatUtils {
    public static final boolean FLAG_N_FEATURE = true;
    private static final boolean TARGET_N_SDK =
            true;
    private static final String TAG = CompatUtils.class.getSimpleName();
    /**
     * Evaluated once at class load: true on API 24 and later, or on a pre-release build whose
     * codename starts with N.
     */
    private static final boolean CODENAME_STARTS_WITH_N =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || Build.VERSION.CODENAME.startsWith("N");

    private CompatUtils() {
    }

    public static boolean isLollipopCompatible() {
        return true;
    }

    public static boolean isMarshmallowCompatible() {
        return true;
    }

    /**
     * Compares the SDK number, and also accepts a preview build whose codename starts with N.
     */
    public static boolean isNCompatible() {
        return CODENAME_STARTS_WITH_N;
    }

    public static boolean isVideoCompatible() {
        return true;
    }

    /**
     * Looks up the class by name and a public method with exactly these parameter types. A blank
     * name, a missing class or method, or a SecurityException all yield false instead of throwing.
     */
    public static boolean isMethodAvailable(String classFullName, String methodName, Class<?>... parameterTypes) {
        if (TextUtils.isEmpty(classFullName) || TextUtils.isEmpty(methodName)) {
            return false;
        }
        try {
            Class.forName(classFullName).getMethod(methodName, parameterTypes);
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            Log.verbose(TAG, "Could not find method: " + classFullName + "#" + methodName);
        } catch (SecurityException e2) {
            Log.error(TAG, "SecurityException when checking if method: " + classFullName + "#" + methodName + " exists at runtime");
        }
        return false;
    }
}
