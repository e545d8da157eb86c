package com.huawei.simstate;

/**
 * The SIM state that the app caches while its main screen is open: the display names of the two
 * cards. The main screen releases it when it is destroyed, so that the next start reads the names
 * again.
 */
public final class SimStateManager {
    private static final int FIRST_SLOT = 0;

    private static final int SECOND_SLOT = 1;

    private SimStateManager() {
    }

    /**
     * Drops the cached names of both cards.
     */
    public static void destroy() {
        SimStateUtils.purgeSimCardName(FIRST_SLOT);
        SimStateUtils.purgeSimCardName(SECOND_SLOT);
    }
}
