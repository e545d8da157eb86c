/*
 * Validates address strings in fixed text forms: dotted-quad IPv4 with each part from 0 to 255 and
 * no leading zeros, and IPv6 only in its full form of eight four-digit hex groups.
 */
package com.huawei.hms5gkit.agentservice.utils;

import java.util.regex.Pattern;

public class IpAddressUtils {
    public static final Pattern IPV4_PATTERN = Pattern.compile("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$");

    /**
     * Shortened forms such as ::1, or groups with fewer than four digits, do not match and are
     * rejected.
     */
    public static final Pattern IPV6_PATTERN = Pattern.compile("^([a-fA-F0-9]{4}:){7}[a-fA-F0-9]{4}$");

    public static boolean isIpv4Address(String address) {
        if (address == null || address.trim().isEmpty()) {
            return false;
        }
        if (!IPV4_PATTERN.matcher(address).matches()) {
            return false;
        }
        String[] segments = address.split("\\.");
        try {
            for (String segment : segments) {
                if (Integer.parseInt(segment) > 255) {
                    return false;
                }
                if (segment.length() > 1 && segment.startsWith("0")) {
                    return false;
                }
            }
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isIpv6Address(String address) {
        if (address == null || address.trim().isEmpty() || !IPV6_PATTERN.matcher(address).matches()) {
            return false;
        }
        return true;
    }
}
