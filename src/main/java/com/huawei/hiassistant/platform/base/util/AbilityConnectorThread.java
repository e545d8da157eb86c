/*
 * Gives each kind of assistant work its own background looper thread. Each nested holder class
 * builds one AbilityConnectorThread the first time its THREAD field is read; that starts a named
 * HandlerThread and wraps its Looper in a Handler. Callers pick a holder and call post or
 * postDelayed, and the Runnables run one at a time, in order, on that holder's thread. Only the
 * recognize thread also sends its looper's dispatch logging to WatchDog.
 */
package com.huawei.hiassistant.platform.base.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class AbilityConnectorThread {
    /**
     * Bound to the looper chosen in the constructor; every post and postDelayed goes through it.
     */
    private Handler handler;

    private AbilityConnectorThread(String name) {
        this(name, false);
    }

    /**
     * The boolean only decides whether message logging is attached; the one-argument constructor
     * passes false.
     */
    private AbilityConnectorThread(String name, boolean SyncHandlerCtorMarker) {
        HandlerThread handlerThread = new HandlerThread(name);
        // The thread must be started first, because getLooper waits for the looper to be prepared
        // and returns null only if the thread is not alive.
        handlerThread.start();
        // Handler的入参不能为null，取不到线程的Looper时使用主线程Looper.
        Looper looper = handlerThread.getLooper() == null ? Looper.getMainLooper() : handlerThread.getLooper();
        handler = new Handler(looper);
        if (SyncHandlerCtorMarker) {
            // 消息处理卡顿监测日志打印.
            looper.setMessageLogging(WatchDog.getInstance());
        }
    }

    public static class Decision {
        /**
         * The JVM initialises a holder class only on first use, so a thread is started only for
         * the kinds actually used, and class initialisation creates each THREAD exactly once.
         */
        public static final AbilityConnectorThread THREAD = new AbilityConnectorThread("decision register");
    }

    public static class NluInit {
        public static final AbilityConnectorThread THREAD = new AbilityConnectorThread("hiai nlu init thread");
    }

    public static class CacheFreeWakeupAudio {
        public static final AbilityConnectorThread THREAD = new AbilityConnectorThread("cache freeWakeup thread");
    }

    public static class WakeupCallback {
        public static final AbilityConnectorThread THREAD = new AbilityConnectorThread("WakeupCallback callback thread");
    }

    public static class TtsCallback {
        public static final AbilityConnectorThread THREAD = new AbilityConnectorThread("tts callback thread");
    }

    public static class Tts {
        public static final AbilityConnectorThread THREAD = new AbilityConnectorThread("tts thread");
    }

    public static class RecognizeCallback {
        public static final AbilityConnectorThread THREAD = new AbilityConnectorThread("recognize callback thread");
    }

    public static class VisibleAbility {
        public static final AbilityConnectorThread THREAD = new AbilityConnectorThread("visible thread");
    }

    public static class Recognize {
        /**
         * The only holder that passes true, so only recognize work has its message dispatch
         * logged.
         */
        public static final AbilityConnectorThread THREAD = new AbilityConnectorThread("recognize thread", true);
    }

    public static class AudioFocus {
        public static final AbilityConnectorThread THREAD = new AbilityConnectorThread("AudioFocus");
    }

    public static class SemanticalVad {
        public static final AbilityConnectorThread THREAD = new AbilityConnectorThread("SemanticalVad");
    }

    public static class UploadWakeupWords {
        public static final AbilityConnectorThread THREAD = new AbilityConnectorThread("UploadWakeupWords");
    }

    public static class SerialRequest {
        public static final AbilityConnectorThread THREAD = new AbilityConnectorThread("SerialRequest");
    }

    public Handler getHandler() {
        return handler;
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    public void postDelayed(Runnable r, long delay) {
        handler.postDelayed(r, delay);
    }
}
