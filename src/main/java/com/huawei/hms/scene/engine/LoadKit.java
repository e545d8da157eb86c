package com.huawei.hms.scene.engine;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

public class LoadKit {

    private static final String TAG = "LoadKit";

    private static UnsatisfiedLinkError sLoadError;

    static {
        try {
            System.loadLibrary("native-igraphics");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "UnsatisfiedLinkError: " + e);
            sLoadError = e;
        }
    }

    /**
     * Initialize.
     *
     * @param context
     *            Application context.
     * @param callback
     *            Receives the initialization result.
     */
    public static void initialize(final Context context, final Callback callback) {
        // Only a link error, from loading or posting, is caught; other exceptions reach the caller.
        try {
            if (sLoadError != null) {
                throw sLoadError;
            }
            runContextLooper(context, new Runnable() {
                @Override
                public void run() {
                    // Runs later on the main thread, not inside initialize itself.
                    callback.onInitialized();
                }
            });
        } catch (UnsatisfiedLinkError e) {
            callback.onException(new RemoteException("initialize: failed to load local iGraphicsKit native library."));
        }
    }

    /**
     * Posting to the main looper means the callback always runs on the main thread, even when
     * initialize is called elsewhere.
     */
    private static void runContextLooper(final Context context, final Runnable runnable) {
        (new Handler(context.getMainLooper())).post(runnable);
    }

    /**
     * Callback interface, which is notified on the main thread when the
     * initialization is successful, or receives the exception when an exception
     * occurs during the initialization process.
     */
    public interface Callback {
        /**
         * The engine initialization was successful and can be used as a callback driver
         */
        void onInitialized();

        /**
         * Initialization failed, exception is generated
         *
         * @param e
         *            Exception that occurred during initialization
         */
        void onException(Throwable e);
    }
}
