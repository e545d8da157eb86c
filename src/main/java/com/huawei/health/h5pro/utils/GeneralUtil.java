package com.huawei.health.h5pro.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

/**
 * General utility class, encapsulating some safe methods and security protection methods
 */
public class GeneralUtil {
    /**
     * Accepts an optional sign followed by digits; "-" or "+" alone also matches because the
     * digits may be absent.
     */
    public static final Pattern PATTERN_NUMBERS = Pattern.compile("^[-\\+]?[\\d]*$");

    /**
     * Get the referenced object held by weakReference
     * If the reference is null or the object is reclaimed, null is returned
     *
     * @param weakReference WeakReference
     * @param <T> Original type of object held by WeakReference
     * @return If the referenced object is not recycled, the object will be returned normally, otherwise null will be returned.
     */
    @Nullable
    public static <T> T getReferent(WeakReference<T> weakReference) {
        if (weakReference == null) {
            return null;
        }
        return weakReference.get();
    }

    /**
     * Null and "" give false, but "+" alone gives true.
     */
    public static boolean isNumbers(String string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        return PATTERN_NUMBERS.matcher(string).matches();
    }

    /**
     * Rejects only the exact sequence "../", so a path with backslashes such as "..\\" still
     * passes; null or empty gives false.
     */
    public static boolean isSafePath(String path) {
        return TextUtils.isEmpty(path) ? false : !path.contains("../");
    }

    /**
     * Does it require self protection. Determine if the path is a protected path.
     *
     * @param context Android context
     * @param path Resource path
     * @param protectedPrefixes Protection prefix list
     * @param shouldSelfProtectedByDefault Result used when the path matches none of the prefixes.
     * @return true: That means it is self-protected page; false: That means it is not self-protected page.
     */
    public static boolean isShouldSelfProtection(
            Context context, String path, String[] protectedPrefixes, boolean shouldSelfProtectedByDefault) {
        boolean result = false;
        // Missing input returns false even when shouldSelfProtectedByDefault is true.
        if (TextUtils.isEmpty(path) || context == null || protectedPrefixes == null || protectedPrefixes.length == 0) {
            return false;
        }

        for (String protectedPrefix : protectedPrefixes) {
            // This is a plain prefix match with no path normalisation, and an empty prefix matches
            // every path.
            if (path.startsWith(protectedPrefix)) {
                result = true;
                break;
            }
        }

        // Return the default protection setting parameter, which determines whether the path is self-protected by default
        if (result == false) {
            // When no prefix matches, the caller-supplied default decides the result.
            result = shouldSelfProtectedByDefault;
        }
        return result;
    }
}
