/*
 * Singleton that passes video downgrade outcomes on to registered SessionModificationListeners.
 * downgradeToAudio first sends a camera event, turns off the camera state and disables remote
 * video, then notifies each listener. downgradeToAudioFail only notifies the listeners.
 */
package com.huawei.hicallmanager;

import com.huawei.hicallmanager.utils.CaasUtils;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InCallVideoCallCallbackNotifier {

    /**
     * Defines listener for session modification events.
     */
    public interface SessionModificationListener {
        /**
         * Handles vt downgrade event.
         * @param call The call that has switched into no-vt state.
         */
        void onDowngradeToAudio(Call call);
        /**
         * Called when a session modify response for a non-video request reports a failure status.
         */
        void onDowngradeToAudioFail(Call call);
    }

    private static final InCallVideoCallCallbackNotifier S_INSTANCE =
            new InCallVideoCallCallbackNotifier();

    /**
     * Backed by a ConcurrentHashMap (initial capacity 8, load factor 0.9, concurrency level 1). A
     * listener is stored once however often it is added, and listeners can be added or removed
     * while a notification loop runs.
     */
    private final Set<SessionModificationListener> mListeners = Collections
                .newSetFromMap(new ConcurrentHashMap<SessionModificationListener, Boolean>(8,
                        0.9f, 1));

    public static InCallVideoCallCallbackNotifier getInstance() {
        return S_INSTANCE;
    }

    private InCallVideoCallCallbackNotifier() {}

    public void addSessionModificationListener(SessionModificationListener listener) {
        // Null listeners are ignored on add and on remove.
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeSessionModificationListener(SessionModificationListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    public void downgradeToAudio(Call call) {
        Log.info(Log.TAG, "onDowngradeToAudio, call : " + call);

        CaasUtils.sendCameraEvent(call, false);
        InCallCameraManager.getInstance().setCameraState(false);
        // Optional.of throws NullPointerException for a null call, so callers must pass a non-null
        // call.
        Optional.of(call).ifPresent(eventCall -> eventCall.setRemoteVideoEnable(false));

        // Listeners are notified only after the camera and remote-video state have been turned
        // off.
        for (SessionModificationListener listener : mListeners) {
            listener.onDowngradeToAudio(call);
        }
    }

    public void downgradeToAudioFail(Call call) {
        for (SessionModificationListener listener : mListeners) {
            listener.onDowngradeToAudioFail(call);
        }
    }
}
