package com.huawei.hiim;

/**
 * The instant message part of the app: what it wants to hear of the compose screen.
 */
public final class HiImApp {
    private HiImApp() {
    }

    /**
     * Told when the compose screen opens or closes and when the network comes or goes while it
     * is open.
     */
    public interface ActivityLifecycleCallback {
        void onActivityOpened();

        void onActivityExited();

        void onNetworkStateChanged(boolean isNetworkAvailable);
    }
}
