package com.huawei.caas.messages.aidl.common;

import android.os.Bundle;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Manager for records and calls State of App.
 *
 */
public class AppStateManager {
    /**
     * Constant invalid login state.
     */
    public static final int INVALID_LOGIN_STATE = -1;

    /**
     * Not volatile or locked; readers copy it into a local first so the null check and the call
     * use the same reference.
     */
    private static AppStateInterface sAppStateInterface;

    /**
     * A concurrent queue lets listeners be added or removed during a notify loop without
     * ConcurrentModificationException; iteration is weakly consistent.
     */
    private static Queue<AppStateListener> sAppStateListeners = new ConcurrentLinkedQueue<>();

    /**
     * Static-only manager, so no instances are allowed.
     */
    private AppStateManager() {
    }

    /**
     * Set AppState Interfaces
     *
     * @param appStateInterface appStateInterface
     */
    public static void setAppStateInterface(AppStateInterface appStateInterface) {
        // Replaces any earlier interface; null is allowed and makes the getters below return their
        // defaults.
        sAppStateInterface = appStateInterface;
    }

    /**
     * Add a App State Listener
     *
     * @param appStateListener appStateListener
     */
    public static void addAppStateListener(AppStateListener appStateListener) {
        // Nulls are dropped here. The same listener added twice is notified twice.
        if (appStateListener != null) {
            sAppStateListeners.add(appStateListener);
        }
    }

    /**
     * Unset App State Listener
     *
     * @param appStateListener appStateListener
     */
    public static void unsetAppStateListener(AppStateListener appStateListener) {
        // Removes only one occurrence, so a listener added twice still gets one copy of each
        // event.
        sAppStateListeners.remove(appStateListener);
    }

    /**
     * call onStop when the App is Stop.
     *
     * @param bundle extras
     */
    public static void stop(Bundle bundle) {
        // Listeners run on the caller's thread, in the order they were added.
        for (AppStateListener listener : sAppStateListeners) {
            // Defensive check; addAppStateListener already rejects null, and the queue does not
            // accept null.
            if (listener != null) {
                // notify listeners
                listener.onStop(bundle);
            }
        }
    }

    /**
     * call onStart when the App is start.
     *
     * @param bundle extras
     */
    public static void start(Bundle bundle) {
        // Listeners run on the caller's thread, in the order they were added.
        for (AppStateListener listener : sAppStateListeners) {
            // Defensive check; the queue never holds null.
            if (listener != null) {
                // notify listeners
                listener.onStart(bundle);
            }
        }
    }

    /**
     * call onLoginStateChange when the Login State is changed.
     *
     * @param preloginState preLoginState of App
     * @param presentLoginState PresentState of App
     * @param reason ReasonCode of LoginState
     */
    public static void loginStateChange(int preloginState, int presentLoginState,
        int reason) {
        // Passes the values through unchanged; reason is expected to be one of the
        // AppLoginStatusConstants codes.
        for (AppStateListener listener : sAppStateListeners) {
            // Defensive check; the queue never holds null.
            if (listener != null) {
                // notify listeners
                listener.onLoginStateChange(preloginState, presentLoginState, reason);
            }
        }
    }

    /**
     * get the Login state.
     *
     * @return Login state of App
     */
    public static int getLoginState() {
        // Takes one snapshot of the field so a concurrent setAppStateInterface(null) cannot cause
        // an NPE between the check and the call.
        AppStateInterface appStateInterface = sAppStateInterface;
        if (appStateInterface != null) {
            return appStateInterface.getLoginState();
        }
        // Returned when no interface is set, so callers cannot tell "not set" from a real state of
        // -1.
        return INVALID_LOGIN_STATE;
    }

    /**
     * is log in.
     *
     * @return is the App is Login
     */
    public static boolean isLogin() {
        // Reports false until an interface is set.
        AppStateInterface appStateInterface = sAppStateInterface;
        return appStateInterface != null
            && appStateInterface.isLogin();
    }

    /**
     * is agreePrivacy.
     *
     * @return is the user is agree privacy
     */
    public static boolean isAgreePrivacy() {
        // Reports false until an interface is set, so privacy consent is treated as not given.
        AppStateInterface appStateInterface = sAppStateInterface;
        return appStateInterface != null
            && appStateInterface.isAgreePrivacy();
    }

    /**
     * App State Listener.
     *
     */
    public static class AppStateListener {
        /**
         * action when App is on Stop.
         *
         * @param bundle extras
         */
        public void onStop(Bundle bundle) {
        }

        /**
         * action when App is on Start.
         *
         * @param bundle extras
         */
        public void onStart(Bundle bundle) {
        }

        /**
         * action when Login State is change.
         *
         * @param preloginState preLoginState of App
         * @param presentLoginState PresentState of App
         * @param reason ReasonCode of LoginState
         */
        public void onLoginStateChange(int preloginState, int presentLoginState, int reason) {
        }
    }

    /**
     * Declares the interfaces of app State.
     *
     */
    public interface AppStateInterface {
        /**
         * get the Login state.
         *
         * @return Login state of App
         */
        int getLoginState();

        /**
         * is log in.
         *
         * @return is the App is Login
         */
        boolean isLogin();

        /**
         * is agreePrivacy.
         *
         * @return is the user is agree privacy
         */
        boolean isAgreePrivacy();
    }
}
