package com.huawei.android.app;

/*
 * Stand-in for the system extension com.huawei.android.app.PackageManagerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class PackageManagerEx {
    /** The app is not laid out over the curved side of the screen. */
    public static final int SIDE_MODE_NONE = 0;

    protected PackageManagerEx() {
    }

    /**
     * Plain Android has no curved side display mode for apps.
     */
    public static int getAppUseSideMode(String packageName) {
        return SIDE_MODE_NONE;
    }
}
