package com.huawei.hicontacts.compatibility;

public class SdkVersionOverride {
    // Notice : Set ALLOW_OVERRIDE_VERSION to false before release,Then the method will return
    // android.os.Build.VERSION.SDK_INT as SDK version.otherwise,the method will return
    // the override version. Dev can override with an available version for testing and debugging
    private static final boolean ALLOW_OVERRIDE_VERSION = false;

    private SdkVersionOverride() {
    }

    /**
     * API for get sdk version. this API can override sdk version.for example: version 28.
     * Notice: In release version, should use android.os.Build.VERSION.SDK_INT as SDK version.
     *
     * @param overrideSdkInt for example for surport android 28, you can get 28
     * @return current sdk version
     */
    public static int getSdkVersion(int overrideSdkInt) {
        // With the flag false this branch is always taken, so the argument is ignored and the
        // device's real SDK level is returned.
        if (!ALLOW_OVERRIDE_VERSION) {
            return android.os.Build.VERSION.SDK_INT;
        }

        // Reached only when the flag is true; the caller's value, for example 28, is then reported
        // as the SDK version.
        return overrideSdkInt;
    }
}
