package com.huawei.android.server.display;

/*
 * Stand-in for the system extension com.huawei.android.server.display.DisplayDeviceEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class DisplayDeviceEx {
    protected DisplayDeviceEx() {
    }

    /**
     * A flat screen: no curved sides.
     */
    public static boolean isCurveScreen() {
        return false;
    }
}
