package com.huawei.hiassistant.visible.northinterface;

import android.os.Bundle;
import android.util.Log;

import java.util.List;

/**
 * Stand-in for the visible kit's entry (the voice assistant's plugin that reads the controls on
 * screen so they can be named by voice). The kit and the screen access it needs are not here:
 * initVisible answers the listener with an init error, as the assistant's own code does when the
 * plugin is missing, so the assistant goes on without visible info; the other calls do nothing
 * and execute answers errorCode 1.
 */
public class VisibleManager {
    private static final String TAG = "VisibleManager";

    private static final int ERROR_CODE = -1;

    private static final VisibleManager INSTANCE = new VisibleManager();

    private VisibleManager() {
    }

    public static VisibleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the kit; here the listener is told that init failed.
     *
     * @param config the kit's config
     * @param ruleList the apps it may read
     * @param listener the kit's listener
     */
    public void initVisible(Bundle config, List ruleList, VisibleManagerListener listener) {
        Log.w(TAG, "visible kit not available");
        if (listener != null) {
            listener.onError(ERROR_CODE, "visible kit not available");
        }
    }

    public void startVisible(Bundle bundle) {
        Log.w(TAG, "startVisible: not initialised");
    }

    public void stopVisible() {
        Log.i(TAG, "stopVisible");
    }

    public void showTips() {
        Log.w(TAG, "showTips: not initialised");
    }

    public void hideTips() {
        Log.i(TAG, "hideTips");
    }

    public void notifyUpdated(int type, Bundle bundle) {
        Log.w(TAG, "notifyUpdated: not initialised");
    }

    public void release() {
        Log.i(TAG, "release");
    }

    /**
     * Runs a visible command.
     *
     * @param cmdBundle the command
     * @return errorCode 1: the kit is not initialised
     */
    public Bundle execute(Bundle cmdBundle) {
        Bundle result = new Bundle();
        result.putInt("errorCode", 1);
        return result;
    }
}
