/*
 * Forwards speech recognition commands from a client to a bound recognition service, and passes
 * the service's results back to an AsrListener. Each public command becomes a coded Message,
 * wrapped in a code-8 message and posted to a handler on one shared background thread. There,
 * handleWrapperMessage either dispatches it to the service at once or, while a bind is still under
 * way, queues it in pendingMessages until onEngineServiceConnected replays it. init must run
 * first: its runnable creates the CallbackHandler on the caller's looper, attaches it to the
 * ServiceCallback and binds, and only then is the init command posted. destroy, or a lost
 * connection, unbinds and clears the connection, binder and callback.
 */
package com.huawei.hiai.asr.local;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.IAsrService;
import com.huawei.hiai.asr.ISdkAsrEngine;
import com.huawei.hiai.asr.PluginUtils;
import com.huawei.hiai.asr.RecognizerUtil;

import java.util.Optional;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Commands and connection events are normally handled on engineHandler's thread, so the service,
 * connection and serviceCallback fields are mostly read and written there. The connection
 * callbacks run inline on the binder's calling thread only when posting to that handler fails.
 */
public class AsrLocalEngine implements ISdkAsrEngine {
    /**
     * Only the authority of this URI is used, to acquire the provider client in isFeatureSupport.
     */
    private static final Uri FEATURE_URI = Uri.parse("content://com.huawei.hiai.asr.feature");

    /**
     * Static, so all instances share it. It guards engineHandler, the draining of pendingMessages,
     * detaching the listener, and attaching the callback handler to serviceCallback.
     */
    private static final Object LOCK = new Object();

    /**
     * Serialises the check-and-create of the shared handlerThread, so that concurrent constructors
     * or init calls cannot start two threads.
     */
    private static final Object THREAD_LOCK = new Object();

    /**
     * Static, so every engine instance runs its commands on the same worker thread and looper;
     * obtainLooper replaces it when it has died.
     */
    private static HandlerThread handlerThread;

    private final Context context;

    /**
     * Commands that arrived while a bind was in progress but no binder was set yet, kept in FIFO
     * order until handlePendingTasks replays them.
     */
    private final LinkedBlockingQueue<Message> pendingMessages = new LinkedBlockingQueue<>();

    /**
     * Created by init's runnable. Until then it is null, and connection events check for null and
     * send no callback.
     */
    private CallbackHandler callbackHandler = null;

    /**
     * Non-null means a bind was started and not yet released; handleWrapperMessage only queues
     * commands while this holds.
     */
    private EngineServiceConnection connection;

    private IAsrService service;

    private Handler engineHandler = null;

    /**
     * Set to null by releaseServiceData. After destroy or disconnect, every command handler
     * therefore skips its service call until init creates a new callback.
     */
    private ServiceCallback serviceCallback = new ServiceCallback();

    /**
     * Each instance gets its own Handler on the shared thread's looper; the handler sends every
     * message to dispatchMessage.
     */
    public AsrLocalEngine(Context context) {
        this.context = context;
        synchronized (LOCK) {
            engineHandler = new Handler(obtainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    AsrLocalEngine.this.dispatchMessage(msg);
                }
            };
        }
    }

    /**
     * HandlerThread.getLooper blocks until the new thread has prepared its looper, so the returned
     * looper is never null for a live thread.
     */
    private Looper obtainLooper() {
        synchronized (THREAD_LOCK) {
            if (handlerThread == null || !handlerThread.isAlive()) {
                AsrLog.i("AsrLocalEngine", "new thread");
                handlerThread = new HandlerThread("AsrLocalEngine");
                handlerThread.start();
            }
            return handlerThread.getLooper();
        }
    }

    /**
     * Carries the init intent through the message queue as msg.obj; handleInit reads it through
     * the static getIntent accessor.
     */
    public static class InitParams2 {
        private final Intent intent;

        public InitParams2(Intent intent, AsrListener listener) {
            this.intent = intent;
        }

        public static Intent getIntent(InitParams2 params) {
            return params.intent;
        }
    }

    /**
     * The message is sent as it is, without wrapping. A null handler drops it without any log.
     */
    private void postToEngineHandler(Message msg) {
        synchronized (LOCK) {
            if (engineHandler != null) {
                engineHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Post a message of wrapping message to the engine handler.
     *
     * @param msg the message post to the engine handler.
     */
    private void postWrappedMessage(Message msg) {
        // Code 8 marks a wrapper, and the real command travels in obj. For example, startListening
        // posts Message(what=8, obj=Message(what=1, obj=intent)), and handleWrapperMessage unwraps
        // it.
        postToEngineHandler(Message.obtain(null, 8, msg));
    }

    /**
     * Handler of incoming messages.
     *
     * @param msg the message to handle
     */
    private void dispatchMessage(Message msg) {
        // Command codes are tried first, then the wrapper and extended codes; a message that
        // matches neither is only logged.
        if (!handleCommandMessage(msg)) {
            if (!handleWrappedMessage(msg)) {
                AsrLog.i("AsrLocalEngine", "unknown message");
            }
        }
    }

    /**
     * Returns true for every known code, even when obj has the wrong type; in that case the
     * command is dropped silently. Code 6 carries the PCM array in obj and the byte count in arg1.
     */
    private boolean handleCommandMessage(Message msg) {
        if (msg == null) {
            AsrLog.w("AsrLocalEngine", "handleMessage msg is null");
            return false;
        }
        Object objParam = msg.obj;
        switch (msg.what) {
            case 4:
                if (objParam instanceof InitParams2) {
                    handleInit((InitParams2) objParam);
                }
                return true;
            case 1:
                if (objParam instanceof Intent) {
                    handleStartListening((Intent) objParam);
                }
                return true;
            case 2:
                handleStopListening();
                return true;
            case 6:
                if (objParam instanceof byte[]) {
                    handleWritePcm((byte[]) objParam, msg.arg1);
                }
                return true;
            case 3:
                handleCancel();
                return true;
            case 7:
                handleDestroy();
                return true;
            case 5:
                if (objParam instanceof Intent) {
                    handleUpdateLexicon((Intent) objParam);
                }
                return true;
            case 9:
                if (objParam instanceof Intent) {
                    handleSetParameter((Intent) objParam);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Besides the wrapper code 8, this handles codes 10 and 11, the intent-carrying stop and
     * update-params commands; any other code returns false.
     */
    private boolean handleWrappedMessage(Message msg) {
        if (msg == null) {
            AsrLog.w("AsrLocalEngine", "handleMessage msg is null");
            return false;
        }
        Object objParam = msg.obj;
        switch (msg.what) {
            case 8:
                handleWrapperMessage(msg);
                return true;
            case 10:
                if (objParam instanceof Intent) {
                    handleStopListeningWithIntent((Intent) objParam);
                }
                return true;
            case 11:
                if (objParam instanceof Intent) {
                    handleUpdateParams((Intent) objParam);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Connect to HiAi service to perform the recognition.
     */
    private void connectToService() {
        AsrLog.i("AsrLocalEngine", "connectToService mConnection: " + connection);
        // Passed to RecognizerUtil.connectToService to choose how the service is bound.
        boolean isIndependentProcess = RecognizerUtil.isSupportIndependentProcess(context);
        // Binds only when no connection exists, so a second init while a bind is pending or
        // established does not bind twice.
        if (connection == null) {
            connection = new EngineServiceConnection();
            boolean resultOk = RecognizerUtil.connectToService(context, connection, isIndependentProcess);
            if (!resultOk) {
                // A refused bind still registers the connection, so it is released before the
                // next init binds again.
                if (context != null) {
                    try {
                        context.unbindService(connection);
                    } catch (IllegalArgumentException | SecurityException e) {
                        AsrLog.e("AsrLocalEngine", "connectToService unbindService exception");
                    }
                }
                connection = null;
            }
            // The client hears about the refused bind through error 5. Because connection is
            // already null, the init command that follows is dropped instead of queued.
            if (!resultOk && serviceCallback != null) {
                AsrLog.i("AsrLocalEngine", "will send error message to client");
                serviceCallback.onError(5);
            }
        }
    }

    /**
     * A null connection means no bind is under way, so handleWrapperMessage drops commands rather
     * than queue them with no chance of replay.
     */
    private boolean isConnectionNull () {
        return connection == null;
    }

    /**
     * Called once the binder is set. Queued commands are sent to engineHandler unwrapped, in FIFO
     * order, behind any messages already on its queue; service is now non-null, so they go
     * straight to their handlers.
     */
    private void handlePendingTasks()
    {
        synchronized (LOCK) {
            if (pendingMessages.isEmpty() || engineHandler == null) {
                return;
            }
            AsrLog.d("AsrLocalEngine", "handle pending tasks");
            // Send every queued message to the engine handler
            while (!pendingMessages.isEmpty()) {
                Message msg = pendingMessages.poll();
                if (msg != null) {
                    engineHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Read by EngineServiceConnection while holding LOCK.
     */
    private Handler getEngineHandler() {
        return engineHandler;
    }
    /**
     * Static helper that init's anonymous runnable uses to start the bind.
     */
    private static void bindService(AsrLocalEngine asrLocalEngine) {
        asrLocalEngine.connectToService();
    }

    /**
     * Returns the callback just stored; init uses this to replace a callback cleared by an earlier
     * release.
     */
    private ServiceCallback setServiceCallback(ServiceCallback callback) {
        serviceCallback = callback;
        return serviceCallback;
    }

    /**
     * Clear the handler of pending messages.
     */
    private void clearPendingCallbacks() {
        // Removes only the messages and runnables that target this instance's handler; other
        // engines sharing the thread keep theirs.
        synchronized (LOCK) {
            if (engineHandler != null) {
                engineHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * release service data, clear pending tasks queue, and unbind the service.
     */
    private void releaseServiceData() {
        // Clearing serviceCallback also stops getService from reporting errors until init creates
        // a new callback.
        AsrLog.i("AsrLocalEngine", "releaseServiceData");
        // Clear the pending tasks queue
        pendingMessages.clear();
        // An unbind error, such as IllegalArgumentException for a connection that is not
        // registered, is only logged; the fields below are reset either way.
        if (connection != null && context != null) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException | SecurityException e) {
                AsrLog.e("AsrLocalEngine", "releaseServiceData unbindService exception");
            }
        }
        connection = null;
        service = null;
        serviceCallback = null;
    }

    /**
     * Each command handler follows the same pattern. getService returns null and reports error 5
     * when no binder is set, and a RemoteException or SecurityException from the service call
     * becomes error 5 through the callback.
     */
    private void handleStartListening(Intent intent) {
        IAsrService service = getService();
        if (service != null && serviceCallback != null) {
            try {
                service.startListening(intent, serviceCallback);
                AsrLog.d("AsrLocalEngine", "service start listening command succeeded");
            } catch (RemoteException | SecurityException e) {
                AsrLog.e("AsrLocalEngine", "startListening() failed");
                serviceCallback.onError(5);
            }
        }
    }

    /**
     * Plain stop, with no extras; the intent-carrying variant is handleStopListeningWithIntent.
     */
    private void handleStopListening() {
        IAsrService service = getService();
        if (service != null && serviceCallback != null) {
            try {
                service.stopListening(serviceCallback);
                AsrLog.d("AsrLocalEngine", "service stop listening command succeeded");
            } catch (RemoteException | SecurityException e) {
                AsrLog.e("AsrLocalEngine", "stopListening() failed");
                serviceCallback.onError(5);
            }
        }
    }

    /**
     * Reached through code 10 from stopListening(Intent).
     */
    private void handleStopListeningWithIntent(Intent extras) {
        IAsrService service = getService();
        if (service != null && serviceCallback != null) {
            try {
                service.stopListeningWithIntent(extras, serviceCallback);
                AsrLog.d("AsrLocalEngine", "service stop listening command succeeded");
            } catch (RemoteException | SecurityException e) {
                AsrLog.e("AsrLocalEngine", "stopListening() failed");
                serviceCallback.onError(5);
            }
        }
    }

    /**
     * readBytes comes from writePcm's len through arg1. Success is not logged, unlike the other
     * commands.
     */
    private void handleWritePcm(byte[] pcm, int readBytes) {
        IAsrService service = getService();
        if (service != null && serviceCallback != null) {
            try {
                service.writePcm(pcm, readBytes, serviceCallback);
            } catch (RemoteException | SecurityException e) {
                AsrLog.e("AsrLocalEngine", "writePcm() failed");
                serviceCallback.onError(5);
            }
        }
    }

    /**
     * Sent from cancel() through code 3.
     */
    private void handleCancel() {
        IAsrService service = getService();
        if (service != null && serviceCallback != null) {
            try {
                service.cancel(serviceCallback);
                AsrLog.d("AsrLocalEngine", "service cancel command succeeded");
            } catch (RemoteException | SecurityException e) {
                AsrLog.e("AsrLocalEngine", "cancel() failed");
                serviceCallback.onError(5);
            }
        }
    }

    /**
     * Reads the service field directly rather than calling getService, so destroying an unbound
     * engine reports no error. Service failures are only logged. The listener is still detached
     * and the data released, so every destroy ends in the released state.
     */
    private void handleDestroy() {
        AsrLog.i("AsrLocalEngine", "handleDestroy");
        if (service != null && serviceCallback != null) {
            try {
                // On devices where isOnDeviceAi is false, the service gets a cancel before
                // destroy.
                if (!RecognizerUtil.isOnDeviceAi(context)) {
                    AsrLog.i("AsrLocalEngine", "handleDestroy,not oda device");
                    service.cancel(serviceCallback);
                }
                service.destroy(serviceCallback);
            } catch (RemoteException | SecurityException e) {
                AsrLog.e("AsrLocalEngine", "destroy() failed");
            }
        }
        // Detach the listener from the callback handler
        synchronized (LOCK) {
            if (callbackHandler != null) {
                // A null listener makes CallbackHandler drop any callbacks still queued for it.
                CallbackHandler.setListener(callbackHandler, null);
            }
        }
        releaseServiceData();
        AsrLog.i("AsrLocalEngine", "handleDestroy completed");
    }

    /**
     * Failure here reports error 23 rather than the generic 5.
     */
    private void handleInit(InitParams2 params) {
        IAsrService service = getService();
        if (service != null && InitParams2.getIntent(params) != null && serviceCallback != null) {
            try {
                // The extra is put on the caller's own Intent object, so the caller's intent also
                // gains it.
                InitParams2.getIntent(params).putExtra("com.huawei.hiai.asr.sdk.version", 2);
                service.init(InitParams2.getIntent(params), serviceCallback);
                AsrLog.d("AsrLocalEngine", "service init command succeeded");
            } catch (RemoteException | SecurityException e) {
                AsrLog.e("AsrLocalEngine", "init() failed");
                serviceCallback.onError(23);
            }
        }
    }

    /**
     * Lexicon updates need server version 2. An older server gets error 15, and a remote or
     * security failure gets error 24.
     */
    private void handleUpdateLexicon(Intent intent) {
        IAsrService service = getService();
        if (service != null && serviceCallback != null) {
            try {
                if (service.checkServerVersion(2)) {
                    service.updateLexicon(intent, serviceCallback);
                    AsrLog.d("AsrLocalEngine", "service update lexicon command succeeded");
                } else {
                    serviceCallback.onError(15);
                }
            } catch (RemoteException | SecurityException e) {
                AsrLog.e("AsrLocalEngine", "updateLexicon() failed");
                serviceCallback.onError(24);
            }
        }
    }

    /**
     * Sent from setParameter through code 9.
     */
    private void handleSetParameter(Intent intent) {
        IAsrService service = getService();
        if (service != null && serviceCallback != null) {
            try {
                service.setParameter(intent, serviceCallback);
                AsrLog.d("AsrLocalEngine", "service set parameter command succeeded");
            } catch (RemoteException | SecurityException e) {
                AsrLog.e("AsrLocalEngine", "setParameter() failed");
                serviceCallback.onError(5);
            }
        }
    }

    /**
     * Sent from updateParams through code 11.
     */
    private void handleUpdateParams(Intent intent) {
        IAsrService service = getService();
        if (service != null && serviceCallback != null) {
            try {
                service.updateParams(intent, serviceCallback);
                AsrLog.d("AsrLocalEngine", "updateParams command succeeded");
            } catch (RemoteException | SecurityException e) {
                AsrLog.e("AsrLocalEngine", "updateParams() failed");
                serviceCallback.onError(5);
            }
        }
    }

    /**
     * Runs on the engine thread for every public command. With a binder set, the inner message is
     * dispatched at once. Without one, it is queued only while a bind is under way; otherwise it
     * is dropped with a warning.
     */
    private void handleWrapperMessage(Message wrapperMsg) {
        if (wrapperMsg == null) {
            AsrLog.w("AsrLocalEngine", "handlePutMessage wrapperMsg is null");
            return;
        }
        Object obj = wrapperMsg.obj;
        Message tempMsg;
        if (obj instanceof Message) {
            tempMsg = (Message)obj;
        } else {
            AsrLog.w("AsrLocalEngine", "handlePutMessage wrapperMsg.obj is not msg");
            return;
        }
        if (service == null) {
            AsrLog.w("AsrLocalEngine", "mService is null");
            // offer on an unbounded LinkedBlockingQueue only fails on null, so the outcome depends
            // mainly on whether a connection exists.
            boolean offerTasks = !isConnectionNull() && pendingMessages.offer(tempMsg);
            if (!offerTasks) {
                AsrLog.w("AsrLocalEngine", "offer msg " + tempMsg.what + " to mPendingTasks false");
            }
            // Destroy is dispatched even while unbound, so it can unbind a pending connection. The
            // copy that may have just been queued is then cleared by releaseServiceData.
            if (tempMsg != null && tempMsg.what == 7) {
                AsrLog.w("AsrLocalEngine", "handle destroy msg");
                dispatchMessage(tempMsg);
            }
        } else {
            dispatchMessage(tempMsg);
        }
    }

    /**
     * Runs on the looper chosen in init. Listener methods are therefore called on init's calling
     * thread when it has a looper, and on the shared engine thread otherwise.
     */
    public static class CallbackHandler extends Handler {

        private AsrListener listener;

        private void setListener(AsrListener listener) {
            this.listener = listener;
        }

        /**
         * Static accessor that lets the outer class set the private listener.
         */
        public static void setListener(CallbackHandler callbackHandler, AsrListener listener) {
            callbackHandler.setListener(listener);
        }

        public CallbackHandler(Looper looper) {
            super(looper);
        }

        /**
         * Dispatch a callback message to the listener.
         *
         * @param msg Message to handle
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            // Codes 8, 2 and 7 (RMS level, audio buffer and partial results) are left out of this
            // log; every other code is logged.
            if (msg.what != 8
                    && msg.what != 2
                    && msg.what != 7) {
                AsrLog.i("AsrLocalEngine", "handleMessage engine callBack is: " + msg.what);
            }

            if (listener == null) {
                AsrLog.d("AsrLocalEngine", "handleMessage listener is null");
                return;
            }
            // Result codes 1–7 and 16 are checked first, then status codes 8–15 and 17. A code
            // that neither method knows is logged as unknown.
            if (handleResultEvent(msg)) {
                return;
            }
            if (handleStatusEvent(msg)) {
                return;
            }
            AsrLog.d("AsrLocalEngine", "unknown message");

        }

        /**
         * Returns true when the listener is null, so the caller stops. A payload of the wrong type
         * is ignored, but the code still counts as handled. Codes 9 and 11 pass arg1 alongside
         * their payload.
         */
        private boolean handleStatusEvent(Message msg) {
            if (listener == null) {
                AsrLog.d("AsrLocalEngine", "handleMessagePart2 listener is null");
                return true;
            }
            Object obj = msg.obj;

            switch (msg.what) {
                case 8:
                    if (obj instanceof Float) {
                        listener.onRmsChanged((Float) obj);
                    }
                    return true;
                case 9:
                    if (obj instanceof Bundle) {
                        listener.onEvent(msg.arg1, (Bundle) obj);
                    }
                    return true;
                case 10:
                    listener.onEnd();
                    return true;
                case 11:
                    if (obj instanceof String) {
                        listener.onLexiconUpdated((String) obj, msg.arg1);
                    }
                    return true;
                case 12:
                    listener.onRecordStart();
                    return true;
                case 13:
                    listener.onRecordEnd();
                    return true;
                case 17:
                    if (obj instanceof Bundle) {
                        listener.onUpdateParams((Bundle) obj);
                    }
                    return true;
                case 14:
                    listener.onServiceConnected();
                    return true;
                case 15:
                    listener.onServiceDisconnected();
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Code 4 expects an Integer payload. Code 5 expects a Bundle; onEngineServiceConnected
         * also uses it to report a failed connection, with error_code 23.
         */
        private boolean handleResultEvent(Message msg) {
            if (listener == null) {
                AsrLog.d("AsrLocalEngine", "handleMessagePart1 listener is null");
                return true;
            }
            Object obj = msg.obj;

            switch (msg.what) {
                case 1:
                    listener.onBeginningOfSpeech();
                    return true;
                case 2:
                    if (obj instanceof byte[]) {
                        listener.onBufferReceived((byte[]) obj);
                    }
                    return true;
                case 3:
                    listener.onEndOfSpeech();
                    return true;
                case 4:
                    if (obj instanceof Integer) {
                        listener.onError((Integer) obj);
                    }
                    return true;
                case 5:
                    if (obj instanceof Bundle) {
                        listener.onInit((Bundle) obj);
                    }
                    return true;
                case 6:
                    if (obj instanceof Bundle) {
                        listener.onResults((Bundle) obj);
                    }
                    return true;
                case 7:
                    if (obj instanceof Bundle) {
                        listener.onPartialResults((Bundle) obj);
                    }
                    return true;
                case 16:
                    if (obj instanceof Bundle) {
                        listener.onSubText((Bundle) obj);
                    }
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Handle ServiceConnection
     */
    public class EngineServiceConnection implements ServiceConnection {
        /**
         * Passed to onEngineServiceConnected as its isIndependentProcess argument; it stays false
         * unless setBound is called.
         */
        private boolean bound;

        public void setBound(boolean bound) {
            this.bound = bound;
        }

        /**
         * The work is moved onto the engine thread so that the binder and the pending queue are
         * handled in order with commands. If the handler is null or the post fails, it runs inline
         * on the calling thread.
         */
        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder service) {
            AsrLog.w("AsrLocalEngine", "onServiceConnected");
            boolean isExecuted;
            synchronized (LOCK) {
                isExecuted = getEngineHandler() != null && getEngineHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        getEngine().onEngineServiceConnected(componentName, service, bound);
                    }
                });
            }
            if (!isExecuted) {
                getEngine().onEngineServiceConnected(componentName, service, bound);
            }
        }

        /**
         * Same hand-off as onServiceConnected, with the same inline fallback.
         */
        @Override
        public void onServiceDisconnected(final ComponentName componentName) {
            AsrLog.w("AsrLocalEngine", "onServiceDisconnected");
            boolean isExecuted;
            synchronized (LOCK) {
                isExecuted = getEngineHandler() != null && getEngineHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        getEngine().onEngineServiceDisconnected(componentName);
                    }
                });
            }
            if (!isExecuted) {
                getEngine().onEngineServiceDisconnected(componentName);
            }
            AsrLog.d("AsrLocalEngine", "onServiceDisconnected - Success");
        }

        private AsrLocalEngine getEngine() {
            return AsrLocalEngine.this;
        }
    }

    /**
     * When no interface could be obtained, for example when no split binder is present, the
     * failure reaches the listener as onInit with error_code 23, and queued commands stay queued.
     * On success, code 14 is sent and the queued commands are replayed.
     */
    private void onEngineServiceConnected(ComponentName componentName, IBinder service,
                                          boolean isIndependentProcess) {
        connectServiceBinder(isIndependentProcess, service);
        if (this.service == null) {
            AsrLog.e("AsrLocalEngine", "mService is null, will send init failed message");
            Bundle bundle = new Bundle();
            bundle.putInt("error_code", 23);
            // The failure is reported through the onInit callback
            if (callbackHandler != null) {
                Message.obtain(callbackHandler,
                        5, bundle).sendToTarget();
            }
        } else {
            AsrLog.d("AsrLocalEngine", "onServiceConnected - Success");
            if (callbackHandler != null) {
                Message.obtain(callbackHandler,
                        14, null).sendToTarget();
            }
            handlePendingTasks();
        }
    }

    /**
     * In-process plugin mode extracts a split binder through PluginUtils; if none is present,
     * service is left as it was. Otherwise the binder is converted directly.
     */
    private void connectServiceBinder(boolean isIndependentProcess, IBinder service) {
        if (!isIndependentProcess && RecognizerUtil.isSupportPlugin(context)) {
            try {
                PluginUtils.getSplitBinder(service).ifPresent(
                    binder -> setServiceBinder(binder));
            } catch (SecurityException e) {
                AsrLog.e("AsrLocalEngine", "onHiAiServiceConnected SecurityException");
            }
        } else {
            this.service = IAsrService.Stub.asInterface(service);
        }
    }

    private void setServiceBinder(IBinder binder) {
        this.service = IAsrService.Stub.asInterface(binder);
    }

    /**
     * Releases the binder, connection, queue and callback, then sends code 15. Later commands do
     * nothing until init runs again.
     */
    private void onEngineServiceDisconnected(final ComponentName componentName) {
        AsrLog.d("AsrLocalEngine", "onHiAiServiceDisconnected success");
        releaseServiceData();
        if (callbackHandler != null) {
            Message.obtain(callbackHandler, 15, null).sendToTarget();
        }
    }

    /**
     * All command methods return at once, and the work happens on the engine thread. A null intent
     * is rejected here because the engine thread would drop it without notice.
     */
    @Override
    public void startListening(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException("intent must not be null");
        }
        postWrappedMessage(Message.obtain(null, 1, intent));
    }

    @Override
    public void writePcm(byte[] pcm, int len) {
        // The array is held by reference until the engine thread sends it, so the service receives
        // whatever it contains at that point.
        postWrappedMessage(Message.obtain(null, 6, len, 0, pcm));
    }

    @Override
    public void stopListening() {
        postWrappedMessage(Message.obtain(null, 2));
    }

    @Override
    public void stopListening(Intent intent) {
        // No null check here; a null intent fails the instanceof test and is ignored on the engine
        // thread.
        postWrappedMessage(Message.obtain(null, 10, intent));
    }

    @Override
    public void cancel() {
        postWrappedMessage(Message.obtain(null, 3));
    }

    /**
     * This engine's queued commands, and any already held in pendingMessages, are discarded first
     * so that none of them runs after destroy. handleWrapperMessage then dispatches the destroy
     * even when unbound.
     */
    @Override
    public void destroy() {
        AsrLog.i("AsrLocalEngine", "destroy");
        clearPendingCallbacks();
        pendingMessages.clear();
        postWrappedMessage(Message.obtain(null, 7));
    }

    @Override
    public void updateLexicon(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException("intent must not be null");
        }
        postWrappedMessage(Message.obtain(null, 5, intent));
    }

    @Override
    public int getEngineMode() {
        return 0;
    }

    @Override
    public Bundle getRegion() {
        AsrLog.i("AsrLocalEngine", "getRegion");
        // A new, empty Bundle is returned on each call.
        return new Bundle();
    }

    @Override
    public void setParameter(Intent intent) {
        AsrLog.i("AsrLocalEngine", "setParameter");
        // No null check; a null intent is ignored by handleCommandMessage.
        postWrappedMessage(Message.obtain(null, 9, intent));
    }

    @Override
    public void updateParams(Intent intent) {
        AsrLog.i("AsrLocalEngine", "updateParams");
        postWrappedMessage(Message.obtain(null, 11, intent));
    }

    @Override
    public void authenticate(Intent intent) {
        AsrLog.i("AsrLocalEngine", "authenticate");
    }

    @Override
    public void deleteUserData(Intent intent, AsrListener listener) {
        // Only logs; the listener is not called.
        AsrLog.i("AsrLocalEngine", "deleteUserData");
    }

    /**
     * Post a runnable task to the engine handler.
     *
     * @param task task running in the engine handler
     */
    private void postRunnable(Runnable task) {
        synchronized (LOCK) {
            // A null task is ignored.
            if (task != null && engineHandler != null) {
                engineHandler.post(task);
            }
        }
    }

    /**
     * The order matters: the runnable that creates the callback handler and binds is posted before
     * the init command, so on the shared handler it runs first.
     */
    @Override
    public void init(Intent intent, AsrListener listener) {
        AsrLog.i("AsrLocalEngine", "init");
        // A caller without a looper, such as a plain worker thread, gets its callbacks on the
        // shared engine thread.
        final Looper callbackLooper = Looper.myLooper() != null ? Looper.myLooper() : obtainLooper();

        postRunnable(new Runnable() {
            @Override
            public void run() {
                // Constructed on the engine thread but bound to callbackLooper, so the listener
                // runs on that looper.
                callbackHandler = new CallbackHandler(callbackLooper);
                CallbackHandler.setListener(callbackHandler, listener);
                // After destroy or disconnect the callback is null, so a fresh one is made.
                // Otherwise the existing one is reused and pointed at the new handler.
                if (serviceCallback == null) {
                    setServiceCallback(new ServiceCallback());
                }
                // Attach the callback handler before binding the service
                synchronized (LOCK) {
                    serviceCallback.setCallbackHandler(callbackHandler);
                }
                // The bind comes after the handler is attached, so the onError(5) from a refused
                // bind can reach the listener.
                bindService(AsrLocalEngine.this);
            }
        });
        // Runs after the bind has started. With connection set and service still null, it is
        // queued until the binder arrives. If the bind was refused, connection is null and this
        // command is dropped.
        postWrappedMessage(Message.obtain(null, 4,
            new InitParams2(intent, listener)));
    }

    /**
     * get recognition engine {@link IAsrService}
     * or report error code 5 to the callback
     *
     * @return recognition engine
     */
    private IAsrService getService() {
        // Each command handler calls this. It returns null, reporting error 5 when a callback
        // exists, if the binder is not set; callers check for null and skip their service call.
        if (service != null) {
            return service;
        }
        // Prints to error message log & Send to HiAI client
        if (serviceCallback != null) {
            serviceCallback.onError(5);
        }
        AsrLog.e("AsrLocalEngine", "not connected to the recognition service");
        return null;
    }

    /**
     * Unlike the commands, this runs synchronously on the caller's thread. Null input, a missing
     * provider, a failure, or a null reply from the provider's checkFeatures method all yield
     * Optional.empty.
     */
    @Override
    public Optional<Bundle> isFeatureSupport(Bundle params) {
        AsrLog.i("AsrLocalEngine", "isFeatureSupport");
        if (params == null || context == null) {
            AsrLog.d("AsrLocalEngine", "isFeatureSupport params bundle or mContext is null");
            return Optional.empty();
        }
        ContentProviderClient client = null;
        try {
            // An unstable client means the provider's process dying shows up as a RemoteException
            // here rather than ending the caller's process.
            client = context.getContentResolver().acquireUnstableContentProviderClient(FEATURE_URI.getAuthority());
            if (client != null) {
                Bundle isFeatureSupported = client.call("checkFeatures", null, params);
                return Optional.ofNullable(isFeatureSupported);
            } else {
                AsrLog.w("AsrLocalEngine", "contentProviderClient is null");
                return Optional.empty();
            }
        } catch (IllegalArgumentException | RemoteException | SecurityException e) {
            AsrLog.e("AsrLocalEngine", "isFeatureSupport method not supported or insufficient permission "
                + e.getMessage());
            return Optional.empty();
        } finally {
            // The client is closed on every path, including early returns and exceptions.
            if (client != null) {
                client.close();
            }
        }
    }

    /**
     * Deprecated; only logs that permissions are requested by the engine itself.
     */
    @Deprecated
    public void startPermissionRequestForEngine() {
        AsrLog.e("AsrLocalEngine", "permission will request by engine self");
    }
}
