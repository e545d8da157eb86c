package com.huawei.contacts.standardlib;

/**
 * Which MeeTime features this build of the app carries. The app is the full MeeTime app: calls,
 * messages and the MeeTime service are all there, and it is neither the cut-down variant nor the
 * preset recovery copy.
 */
public final class MeetimeFeatureManager {
    private MeetimeFeatureManager() {
    }

    public static boolean isSupportHiCall() {
        return true;
    }

    public static boolean isSupportMeetime() {
        return true;
    }

    public static boolean isSupportMessageFeature() {
        return true;
    }

    /** Messages without calls. */
    public static boolean isSupportMessageFeatureOnly() {
        return isSupportMessageFeature() && !isSupportHiCall();
    }

    public static boolean isMeetimeCutMode() {
        return false;
    }

    public static boolean isMeeTimeRecoveryPresetApp() {
        return false;
    }
}
