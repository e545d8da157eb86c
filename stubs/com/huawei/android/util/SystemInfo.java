package com.huawei.android.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/*
 * Stand-in for the system extension com.huawei.android.util.SystemInfo of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class SystemInfo {
    protected SystemInfo() {
    }

    /**
     * The device's total memory in kB (the MemTotal line of /proc/meminfo), or null.
     */
    public static String getDeviceRam() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    return line.replaceAll("[^0-9]", "");
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
