/*
 * Shares one HiAI AsrRecognizer among several callers, each identified by an integer state, and
 * forwards engine callbacks to whichever caller's task is current at that moment. initAbility
 * records a task per state and either pushes new parameters to an initialized engine or
 * re-initializes it. startListening switches the engine to the requested task's parameters,
 * waiting for onUpdateParams, then starts. destroy drops a task and either tears the engine down
 * when none remain or switches back to the state-1 task. getAsrRecognizer must run before
 * initAbility can reach the engine, since initAbility returns early while the recognizer is null.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.asr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.AsrRecognizer;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Recognizer Ability manager
 *
 */
public class HiaiAsrAbilityManager {
    private static final String TAG = "HiaiAsrAbilityManager";

    private volatile AsrRecognizer recognizer;

    private static final Object lock = new Object();

    /**
     * Placeholder current task with state 0 and a null listener, so callbacks that arrive while no
     * caller is active are dropped by the Optional checks instead of failing.
     */
    private final AsrTask idleTask = new AsrTask(0, new Intent(), null);

    /**
     * Volatile because the forwarder reads it on engine callback threads while callers replace it.
     */
    private volatile AsrTask currentTask = idleTask;

    /**
     * Becomes true only when onInit reports error code 0; it is cleared on disconnect or destroy,
     * and startListening does nothing while it is false.
     */
    private volatile boolean initialized = false;

    /**
     * The single forwarder handed to the engine on init; task listeners are reached only through
     * it.
     */
    private AsrListener listener;

    /**
     * One task per state; registering a state again replaces its earlier task.
     */
    private Map<Integer, AsrTask> tasks;

    /**
     * Counted down by onUpdateParams; startListening blocks on it after asking the engine to
     * change parameters.
     */
    private CountDownLatch updateLatch;

    private HiaiAsrAbilityManager() {
        listener = new AsrListenerForwarder();
        tasks = new ConcurrentHashMap<>();
        updateLatch = new CountDownLatch(1);
    }

    /**
     * Returns the singleton instance.
     *
     * @return HiaiAsrAbilityManager
     */
    public static HiaiAsrAbilityManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * init AsrRecognizer
     *
     * @param state asr state
     * @param intent asr params
     * @param asrListener asr listener
     */
    public void initAbility(int state, Intent intent, AsrListener asrListener) {
        KitLog.info(TAG, "initHiAiAsrAbility : " + state);
        // The task becomes current and is registered before the null check, so it is kept even
        // when no recognizer exists yet.
        currentTask = new AsrTask(state, intent, asrListener);

        tasks.put(state, currentTask);
        KitLog.debug(TAG, "initHiAiAsrAbility state = {}", currentTask.getState());

        if (recognizer == null) {
            KitLog.warn(TAG, "asrRecognizer null");
            return;
        }

        // An initialized engine only needs the running session cancelled and new parameters
        // pushed; otherwise any old engine state is destroyed and init is called with the
        // forwarder, whose onInit later sets the flag.
        if (initialized) {
            KitLog.debug(TAG, "Asr has init");
            recognizer.cancel();
            recognizer.updateParams(intent);
        } else {
            KitLog.debug(TAG, "Asr is not init");
            recognizer.destroy();
            recognizer.init(intent, listener);
        }
    }

    /**
     * close resource
     *
     * @param state asr state.
     * @param isKwsDestroy if kws is destroy.
     */
    public void destroy(int state, boolean isKwsDestroy) {
        KitLog.debug(TAG, "destroy state = {}", state);
        tasks.remove(state);

        // Only the destroyed state's own task is cleared from current, so events for another
        // active caller keep flowing.
        if (currentTask.getState() == state) {
            KitLog.debug(TAG, "current asrState = {}", state);
            currentTask = idleTask;
        }

        // The engine is released only when no tasks remain and isKwsDestroy is true; with an empty
        // map and false it stays alive and initialized.
        if (tasks.size() == 0) {
            try {
                if (recognizer != null && isKwsDestroy) {
                    KitLog.info(TAG, "destroy asr");
                    recognizer.destroy();
                    initialized = false;
                }
            } catch (SecurityException e) {
                KitLog.warn(TAG, "destroy SecurityException");
            }
        } else {
            // Picks key 1 if registered, else looks up key 0. Remaining {1, 3} gives task 1;
            // remaining {3} looks up 0, finds nothing and returns early.
            AsrTask dstAsrTask =
                tasks.get(tasks.keySet().stream().filter(key -> key == 1).findAny().orElse(0));
            if (dstAsrTask == null) {
                KitLog.debug(TAG, " dstAsrTask null");
                return;
            }
            KitLog.debug(TAG, "curAsrTask.asrState = {}, dstAsrTask.asrState = {}",
                currentTask.getState(), dstAsrTask.getState());
            // Switches back to the state-1 task only if it is not already current; initAbility
            // re-registers it and takes the updateParams path when the engine is initialized.
            if (dstAsrTask.getState() == 1 && currentTask.getState() != dstAsrTask.getState()) {
                initAbility(dstAsrTask.getState(), dstAsrTask.getIntent(), dstAsrTask.getListener());
            }
        }
    }

    /**
     * cancel AsrRecognizer
     *
     * @param state asr state
     */
    public void cancel(int state) {
        KitLog.debug(TAG, "cancel state = {}", currentTask.getState());

        // A caller can cancel the engine only while its own state is current, so it cannot cancel
        // another caller's session.
        if (currentTask.getState() == state) {
            try {
                if (recognizer != null) {
                    KitLog.info(TAG, "cancel asr");
                    recognizer.cancel();
                }
            } catch (SecurityException e) {
                KitLog.warn(TAG, "cancel SecurityException");
            }
        }
    }

    /**
     * get AsrRecognizer
     *
     * @param state asr state
     * @return AsrRecognizer
     */
    public AsrRecognizer getAsrRecognizer(int state) {
        KitLog.debug(TAG, "getAsrRecognizer state = {}", state);

        // Lazily creates the shared recognizer from the application context. The null check is
        // repeated inside the lock, so concurrent first callers create only one.
        if (recognizer != null) {
            return recognizer;
        } else {
            synchronized (lock) {
                if (recognizer == null) {
                    Context context = IAssistantConfig.getInstance().getAppContext();
                    recognizer = AsrRecognizer.createAsrRecognizer(context);
                }
            }
            return recognizer;
        }
    }

    /**
     * start AsrRecognizer
     *
     * @param state asr state
     * @param intent asr intent
     */
    public void startListening(int state, Intent intent) {
        KitLog.info(TAG, "startListening : " + state);
        if (!initialized) {
            return;
        }

        if (!tasks.containsKey(state)) {
            KitLog.info(TAG, "not init " + state);
            return;
        }

        AsrTask task = tasks.get(state);
        // Parameters are switched only when a different task is current; for the current state
        // listening starts at once with the given intent.
        if (currentTask.getState() != state && task != null) {
            try {
                // A latch already at zero would let await return immediately, so it is replaced
                // before the new updateParams request.
                if (updateLatch.getCount() == 0) {
                    updateLatch = new CountDownLatch(1);
                }

                long currentTime = System.currentTimeMillis();
                recognizer.cancel();
                recognizer.updateParams(task.getIntent());
                // Current is switched before waiting so that onUpdateParams and all later
                // callbacks go to the new task's listener.
                currentTask = task;
                // wait for onUpdateParams before starting to listen
                updateLatch.await(5000L, TimeUnit.MILLISECONDS);

                KitLog.info(TAG, "updateParams cost is " + (System.currentTimeMillis() - currentTime));
            } catch (InterruptedException e) {
                KitLog.error(TAG, "InterruptedException");
            }
        }
        // Reached after the latch is released, after the 5-second timeout, or after an interrupt,
        // so listening starts even if onUpdateParams never arrives.
        recognizer.startListening(intent);
    }

    /**
     * The instance is created when the holder class is first used, giving one manager per class
     * loader without explicit locking.
     */
    public static class InstanceHolder {
        private static final HiaiAsrAbilityManager instance = new HiaiAsrAbilityManager();

        public static HiaiAsrAbilityManager getInstance() {
            return instance;
        }
    }

    /**
     * Each callback reads currentTask at the moment it fires, so events follow task switches; a
     * task with a null listener, such as the idle one, receives nothing.
     */
    public class AsrListenerForwarder implements AsrListener {
        private AsrListenerForwarder() {
        }

        @Override
        public void onBeginningOfSpeech() {
            KitLog.debug(TAG, "[mAsrListener.onBeginningOfSpeech]");
            Optional.ofNullable(currentTask.getListener())
                .ifPresent(AsrListener::onBeginningOfSpeech);
        }

        @Override
        public void onBufferReceived(byte[] bytes) {
            KitLog.debug(TAG, "[mAsrListener.onBufferReceived]");
            Optional.ofNullable(currentTask.getListener())
                .ifPresent(listener -> listener.onBufferReceived(bytes));
        }

        @Override
        public void onEnd() {
            KitLog.debug(TAG, "[mAsrListener.onEnd]");
            Optional.ofNullable(currentTask.getListener()).ifPresent(AsrListener::onEnd);
        }

        @Override
        public void onEndOfSpeech() {
            KitLog.debug(TAG, "[mAsrListener.onEndOfSpeech]");
            Optional.ofNullable(currentTask.getListener()).ifPresent(AsrListener::onEndOfSpeech);
        }

        @Override
        public void onError(int i) {
            KitLog.debug(TAG, "[mAsrListener.onError]");
            Optional.ofNullable(currentTask.getListener()).ifPresent(listener -> listener.onError(i));
        }

        @Override
        public void onEvent(int i, Bundle bundle) {
            KitLog.debug(TAG, "[mAsrListener.onEvent]");
            Optional.ofNullable(currentTask.getListener())
                .ifPresent(listener -> listener.onEvent(i, bundle));
        }

        @Override
        public void onInit(Bundle bundle) {
            KitLog.debug(TAG, "[mAsrListener.onInit]");
            // Any non-zero value, including this default used when the bundle is null, leaves the
            // engine marked as uninitialized.
            int errorCode = 11;
            if (bundle != null) {
                errorCode = bundle.getInt("error_code");
                KitLog.debug(TAG, "[mAsrListener.onInit] errorCode= {}", errorCode);
            }
            initialized = errorCode == 0;
            Optional.ofNullable(currentTask.getListener()).ifPresent(listener -> listener.onInit(bundle));
        }

        @Override
        public void onLexiconUpdated(String s, int i) {
            KitLog.debug(TAG, "[mAsrListener.onLexiconUpdated]");
            Optional.ofNullable(currentTask.getListener())
                .ifPresent(listener -> listener.onLexiconUpdated(s, i));
        }

        @Override
        public void onPartialResults(Bundle bundle) {
            KitLog.debug(TAG, "[mAsrListener.onPartialResults]");
            Optional.ofNullable(currentTask.getListener())
                .ifPresent(listener -> listener.onPartialResults(bundle));
        }

        @Override
        public void onRecordEnd() {
            KitLog.debug(TAG, "[mAsrListener.onRecordEnd]");
            Optional.ofNullable(currentTask.getListener()).ifPresent(AsrListener::onRecordEnd);
        }

        @Override
        public void onRecordStart() {
            KitLog.debug(TAG, "[mAsrListener.onRecordStart]");
            Optional.ofNullable(currentTask.getListener()).ifPresent(AsrListener::onRecordStart);
        }

        @Override
        public void onResults(Bundle bundle) {
            KitLog.debug(TAG, "[mAsrListener.onResults]");
            Optional.ofNullable(currentTask.getListener()).ifPresent(listener -> listener.onResults(bundle));
        }

        @Override
        public void onRmsChanged(float rms) {
            KitLog.debug(TAG, "[mAsrListener.onRmsChanged]");
            Optional.ofNullable(currentTask.getListener())
                .ifPresent(listener -> listener.onRmsChanged(rms));
        }

        @Override
        public void onServiceDisconnected() {
            KitLog.debug(TAG, "[mAsrListener.onServiceDisconnected] ");
            // After a disconnect startListening does nothing, and the next initAbility takes the
            // destroy-and-init path.
            initialized = false;
            Optional.ofNullable(currentTask.getListener()).ifPresent(AsrListener::onServiceDisconnected);
        }

        @Override
        public void onSubText(Bundle bundle) {
            KitLog.debug(TAG, "[mAsrListener.onSubText]");
            Optional.ofNullable(currentTask.getListener())
                .ifPresent(listener -> listener.onSubText(bundle));
        }

        @Override
        public void onUpdateParams(Bundle bundle) {
            KitLog.debug(TAG, "[mAsrListener.onUpdateParams]");
            // Released before forwarding and whatever the error code, so a waiting startListening
            // resumes even when the update failed.
            Optional.ofNullable(updateLatch).ifPresent(CountDownLatch::countDown);

            if (bundle != null) {
                int errorCode = bundle.getInt("error_code");
                KitLog.debug(TAG, "[mAsrListener.onUpdateParams] errorCode= {}", errorCode);
            }

            Optional.ofNullable(currentTask.getListener())
                .ifPresent(listener -> listener.onUpdateParams(bundle));
        }
    }

    /**
     * Holds the parameters and listener registered for one state; it has no setters, so its values
     * stay as constructed.
     */
    public class AsrTask {
        private int state;

        private Intent intent;

        private AsrListener listener;

        public AsrTask(int state, Intent intent, AsrListener listener) {
            this.state = state;
            this.intent = intent;
            this.listener = listener;
        }

        public int getState() {
            return state;
        }

        public Intent getIntent() {
            return intent;
        }

        public AsrListener getListener() {
            return listener;
        }
    }
}
