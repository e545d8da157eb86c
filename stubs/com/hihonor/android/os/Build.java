package com.hihonor.android.os;

/*
 * Stand-in for the system extension com.hihonor.android.os.Build of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class Build {
    private Build() {
    }

    /**
     * The device's unique id; apps on plain Android may not read one.
     */
    public static String getUDID() {
        return com.huawei.android.os.BuildEx.getUDID();
    }

    /**
     * Version of the system extensions.
     */
    public static class VERSION {
        /** The extension API level; 0 where the system has none. */
        public static final int MAGIC_SDK_INT = android.os.SystemProperties.getInt("ro.build.magic_api_level", 0);

        private VERSION() {
        }
    }
}
