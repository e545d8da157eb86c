package com.huawei.haf.common.utils;

import android.os.Build;

import androidx.annotation.Nullable;

import com.huawei.haf.common.exception.HafRuntimeException;

import java.util.Arrays;
import java.util.List;

/**
 * Abi util.
 */
public class AbiUtil {
    private AbiUtil() {
    }

    /**
     * Get base abi.
     *
     * Returns the first device supported ABI, if parameter {@code packageSupportedAbis} is {@code null},
     * otherwise returns the first device supported ABI that is contained in the abis supported by the package.
     *
     * @param packageSupportedAbis the abis supported by the package.
     * @return the found base abi, list header if parameter is null
     * @throws HafRuntimeException HafRuntimeException is thrown when this device does not support
     *         any of the packageSupportedAbis.
     */
    public static String findBasePrimaryAbi(@Nullable final List<String> packageSupportedAbis)
            throws HafRuntimeException {
        List<String> deviceSupportedAbis = getSupportedAbis();
        // When the package list is null and the device reports no ABIs, control falls through to
        // the exception. The loop does not run, so the null list is never dereferenced.
        if (packageSupportedAbis == null && !deviceSupportedAbis.isEmpty()) {
            return deviceSupportedAbis.get(0);
        }
        // Device order decides the result: the first device ABI that the package also lists wins.
        for (String abi : deviceSupportedAbis) {
            if (packageSupportedAbis.contains(abi)) {
                return abi;
            }
        }
        // Also reached when packageSupportedAbis is empty.
        throw new HafRuntimeException("No supported abi for this device.");
    }

    private static List<String> getSupportedAbis() {
        // Wraps the platform array directly, so the list is fixed-size.
        return Arrays.asList(Build.SUPPORTED_ABIS);
    }
}
