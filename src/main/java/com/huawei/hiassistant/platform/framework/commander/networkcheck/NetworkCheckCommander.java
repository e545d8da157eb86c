/*
 * Runs network heartbeat detection on its own background thread. The public process methods and
 * the two callbacks only post message codes to a Handler, and CommanderHandler executes each one
 * on the HandlerThread looper against the NetworkCheckInterface implementation and the shared
 * NetworkCheckResultManager singleton. init must run first: it creates the thread and handler,
 * swaps the PseudoNetworkCheck placeholder for a NetworkChecker instance, and registers the result
 * manager's provider; until then every post is skipped. processInitRecognizeEngine registers a
 * default-network callback whose connect and disconnect events start and stop detection, and with
 * auto stop on, detection is stopped again after a quiet period. processReleaseRecognizeEngine and
 * processSdkDestroy undo the registration and destroy the checker, and processSdkDestroy also ends
 * the thread.
 */
package com.huawei.hiassistant.platform.framework.commander.networkcheck;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckInterface;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckResultBean;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.PseudoNetworkCheck;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.voice.assistantcommander.networkcheck.NetworkChecker;

/**
 * Network check commander module
 *
 */
public class NetworkCheckCommander {
    /**
     * Message codes for CommanderHandler must be distinct because routeMessage dispatches on
     * msg.what. STOP_DETECT and STOP_DETECT_DELAY share one branch but stay separate codes, so
     * removeMessages can cancel a pending delayed stop without touching an explicit stop.
     */
    private static final int SEND_INIT_HEARTBEAT_MSG = 0;

    private static final int SEND_START_DETECT_MSG = 1;

    private static final int SEND_STOP_DETECT_MSG = 2;

    private static final int SEND_BUSINESS_TRIGGER_MSG = 3;

    private static final int SEND_INSERT_VALID_RESULT_MSG = 4;

    private static final int SEND_DESTROY_HEARTBEAT_MSG = 5;

    private static final int SEND_UPDATE_NETWORK_STATUS_MSG = 6;

    private static final int SEND_UPDATE_HEARTBEAT_COST_MSG = 7;

    private static final int SEND_STOP_DETECT_DELAY_MSG = 8;

    /**
     * Delay in milliseconds before the automatic stop: 1000 * 10 = 10000 ms, that is 10 seconds
     * after the latest start or business trigger.
     */
    private static final int INVALID_HEARTBEAT_TIMEOUT = 1000 * 10;

    private static final String TAG = "NetworkCheckCommander";

    private static final String VOICE_HEARTBEAT_ABILITY_CLASSNAME =
        "com.huawei.hiassistant.voice.assistantcommander.networkcheck.NetworkChecker";

    private HandlerThread mHandlerThread;

    private Handler mHandler;

    /**
     * Shared singleton. The handler thread writes results into it, while the provider registered
     * in init reads them from whatever thread queries it.
     */
    private NetworkCheckResultManager networkCheckResultManager = NetworkCheckResultManager.getInstance();

    /**
     * Placeholder used until init replaces it. If reflective creation fails it stays in place, so
     * handler messages still have a target.
     */
    private NetworkCheckInterface networkCheckerImpl = new PseudoNetworkCheck();

    /**
     * Read when the commander is constructed. If the config has no context yet, this stays null
     * and network-callback registration is skipped.
     */
    private Context appContext = IAssistantConfig.getInstance().getAppContext();

    private ConnectivityManager connectivityManager;

    /**
     * Prevents registering networkCallback twice across repeated processInitRecognizeEngine calls,
     * and prevents unregistering a callback that was never registered.
     */
    private boolean isRegistered = false;

    /**
     * When true, detection is stopped automatically INVALID_HEARTBEAT_TIMEOUT after the latest
     * start or trigger. processInitRecognizeEngine clears it when the intent asks for
     * checkSignalStrength, and release and destroy reset it to true.
     */
    private boolean isAutoStop = true;

    /**
     * Connectivity events arrive on a system thread, so these methods only post start or stop
     * messages instead of touching the checker directly.
     */
    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            KitLog.debug(TAG, "NetWork connect.");
            processHeartbeatStart();
        }

        @Override
        public void onLost(Network network) {
            KitLog.debug(TAG, "NetWork disconnect.");
            processHeartbeatStop();
        }
    };

    /**
     * Results reported by the checker are moved onto the handler thread, so every write into
     * networkCheckResultManager happens there in posting order. Once processSdkDestroy sets
     * mHandler to null, late results are dropped.
     */
    private NetworkCheckInterface.NetworkCheckCallbackInterface heartbeatCallback =
        new NetworkCheckInterface.NetworkCheckCallbackInterface() {
        @Override
        public void onUpdateHeartbeatCost(NetworkCheckResultBean resultBean) {
            KitLog.debug(TAG, "heartbeatCallback onUpdateHeartbeatCost: " + resultBean.getIsAvailable());
            if (mHandler != null) {
                mHandler.obtainMessage(SEND_UPDATE_HEARTBEAT_COST_MSG, resultBean).sendToTarget();
            }
        }

        @Override
        public void onUpdateNetworkStatus(NetworkCheckResultBean resultBean) {
            KitLog.debug(TAG, "heartbeatCallback onUpdateNetworkStatus: " + resultBean.getIsAvailable());
            if (mHandler != null) {
                mHandler.obtainMessage(SEND_UPDATE_NETWORK_STATUS_MSG, resultBean).sendToTarget();
            }
        }
    };

    /**
     * Handler that processes the network check messages
     *
     */
    public class CommanderHandler extends Handler {
        public CommanderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            routeMessage(msg);
        }

        private void routeMessage(Message msg) {
            switch (msg.what) {
                case SEND_INIT_HEARTBEAT_MSG:
                    // A missing or non-Intent payload falls back to an empty Intent, so the
                    // checker's init always receives a non-null argument.
                    Intent argIntent = BaseUtils.getTargetInstance(msg.obj, Intent.class).orElse(new Intent());
                    // The TRS address is looked up again each time an init message is handled, on
                    // the handler thread rather than the caller's thread.
                    String trsAddress = GrsHelper.getInstance().getTrsAddress(appContext, false, DeviceUtil.getDeviceName());
                    networkCheckerImpl.init(trsAddress, argIntent, heartbeatCallback);
                    break;
                case SEND_START_DETECT_MSG:
                    networkCheckerImpl.startDetect();
                    // Each start re-arms the delayed stop. With auto stop on, detection keeps
                    // running only while starts or triggers keep arriving less than 10 seconds
                    // apart.
                    stopNetworkCheckDelay();
                    break;
                case SEND_STOP_DETECT_MSG:
                case SEND_STOP_DETECT_DELAY_MSG:
                    // Explicit and delayed stops both reset stored results. After that,
                    // isHeartbeatAvailable falls back to the system connectivity check.
                    networkCheckerImpl.stopDetect();
                    networkCheckResultManager.clear();
                    break;
                case SEND_BUSINESS_TRIGGER_MSG:
                    networkCheckerImpl.businessTriggerDetect();
                    stopNetworkCheckDelay();
                    break;
                case SEND_INSERT_VALID_RESULT_MSG:
                    if (msg.obj instanceof NetworkCheckInterface.HiVoiceHeartbeatResult) {
                        networkCheckerImpl.insertValidHeartbeat((NetworkCheckInterface.HiVoiceHeartbeatResult) msg.obj);
                    }
                    break;
                case SEND_DESTROY_HEARTBEAT_MSG:
                    // Destroy also clears results. The caller removes any pending delayed stop
                    // right after posting this message.
                    networkCheckerImpl.destroy();
                    networkCheckResultManager.clear();
                    break;
                case SEND_UPDATE_NETWORK_STATUS_MSG:
                    if (msg.obj instanceof NetworkCheckResultBean) {
                        networkCheckResultManager.updateResult((NetworkCheckResultBean) msg.obj);
                    }
                    break;
                case SEND_UPDATE_HEARTBEAT_COST_MSG:
                    if (msg.obj instanceof NetworkCheckResultBean) {
                        networkCheckResultManager.updateHeartbeatCost((NetworkCheckResultBean) msg.obj);
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Stop network check after a delay when auto stop is enabled
     *
     */
    private void stopNetworkCheckDelay() {
        KitLog.debug(TAG, "stopNetworkCheckDelay");
        // Removing the earlier message before posting keeps at most one delayed stop pending,
        // timed from the latest call. Example: a start at t=0 and a trigger at t=6 s give a stop
        // at t=16 s, not t=10 s. When auto stop is off nothing is scheduled, and detection runs
        // until an explicit stop.
        if (mHandler != null & isAutoStop) {
            mHandler.removeMessages(SEND_STOP_DETECT_DELAY_MSG);
            mHandler.sendEmptyMessageDelayed(SEND_STOP_DETECT_DELAY_MSG, INVALID_HEARTBEAT_TIMEOUT);
        }
    }

    /**
     * Init NetworkCheckCommander
     *
     */
    public void init() {
        KitLog.debug(TAG, "init NetworkCheckCommander.");
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new CommanderHandler(mHandlerThread.getLooper());
        // If the no-arg constructor is inaccessible or throws, the placeholder is kept. Only on
        // success is the manager given the checker it uses for signal-strength checks.
        Object instance = null;
        try {
            instance = NetworkChecker.class.newInstance();
            if (instance instanceof NetworkCheckInterface) {
                networkCheckerImpl = (NetworkCheckInterface) instance;
                networkCheckResultManager.setNetworkChecker(networkCheckerImpl);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            KitLog.error(TAG, "init exception " + e.getMessage());
        }
        // The provider is registered even when instantiation failed, so consumers can still query
        // results, backed by the placeholder in that case.
        ModuleInstanceFactory.Commander.registerNetworkCheckProvider(networkCheckResultManager.getProvider());
    }

    /**
     * Process the Nlu result and update the hiVoIceHeartbeat
     *
     * @param msg AssistantMessage
     */
    public void processDmOnResult(AssistantMessage<?> msg) {
        Object object = msg.getBody();
        // Only VoiceKitMessage bodies are inspected; any other body leaves the heartbeat
        // untouched.
        if (object instanceof VoiceKitMessage) {
            VoiceKitMessage lastResult = (VoiceKitMessage) object;
            // A result of source type 2 counts as a valid heartbeat
            if (lastResult.getResultSourceType() == 2) {
                processInsertValidHeartbeat(NetworkCheckInterface.HiVoiceHeartbeatResult.AVAILABLE);
            }
        }
    }

    /**
     * Posts a business-triggered detection. When handled, it re-arms the automatic stop just like
     * a start does.
     */
    public void processHeartbeatBusinessTriggerDetect() {
        if (mHandler != null) {
            mHandler.obtainMessage(SEND_BUSINESS_TRIGGER_MSG).sendToTarget();
        }
    }

    /**
     * Start network heartbeat check
     *
     */
    public void processHeartbeatStart() {
        if (mHandler != null) {
            mHandler.obtainMessage(SEND_START_DETECT_MSG).sendToTarget();
        }
    }

    /**
     * Stop network heartbeat check
     *
     */
    public void processHeartbeatStop() {
        if (mHandler != null) {
            mHandler.obtainMessage(SEND_STOP_DETECT_MSG).sendToTarget();
        }
    }

    /**
     * Config network check intent
     *
     * @param intent Intent, intent which contains param to enable or disable the network check
     */
    public void processInitRecognizeEngine(Intent intent) {
        if (intent == null) {
            KitLog.warn(TAG, "intent is null");
            return;
        }
        // checkSignalStrength true turns auto stop off. A missing extra defaults to false, which
        // leaves auto stop on.
        isAutoStop = !SecureIntentUtil.getSecureIntentBoolean(intent, "checkSignalStrength", false);
        KitLog.info(TAG, "isAutoStop: " + isAutoStop);
        if (appContext != null) {
            connectivityManager = appContext.getSystemService(ConnectivityManager.class);
            // Registration requires the ACCESS_NETWORK_STATE permission. Without it the checker is
            // still initialized below, but no connect or disconnect events arrive.
            if (!isRegistered && connectivityManager != null
                    && appContext.checkSelfPermission("android.permission.ACCESS_NETWORK_STATE")
                    == PackageManager.PERMISSION_GRANTED) {
                try {
                    connectivityManager.registerDefaultNetworkCallback(networkCallback);
                } catch (RuntimeException e) {
                    KitLog.error(TAG, "registerDefaultNetworkCallback error");
                }
                isRegistered = true;
            }
        }
        if (mHandler != null) {
            // The same intent is passed as the init payload, so the checker sees the configuration
            // this method just read.
            mHandler.obtainMessage(SEND_INIT_HEARTBEAT_MSG, intent).sendToTarget();
        }
    }

    /**
     * Insert a valid network result
     *
     * @param hiVoiceHeartbeatResult networkCheck Result
     */
    public void processInsertValidHeartbeat(NetworkCheckInterface.HiVoiceHeartbeatResult hiVoiceHeartbeatResult) {
        if (mHandler != null) {
            mHandler.obtainMessage(SEND_INSERT_VALID_RESULT_MSG, hiVoiceHeartbeatResult).sendToTarget();
        }
    }

    /**
     * Release engine, stop heartbeat and unregister callback
     *
     */
    public void processReleaseRecognizeEngine() {
        // Unregisters only when a registration is recorded and the permission is granted. An
        // IllegalArgumentException for an already removed callback is logged, and the flag is
        // cleared anyway.
        if (connectivityManager != null && appContext != null && isRegistered
                && appContext.checkSelfPermission("android.permission.ACCESS_NETWORK_STATE")
                == PackageManager.PERMISSION_GRANTED) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException e) {
                KitLog.error(TAG, "NetworkCallback was already unregistered");
            }
            isRegistered = false;
        }
        if (mHandler != null) {
            mHandler.obtainMessage(SEND_DESTROY_HEARTBEAT_MSG).sendToTarget();
            // Removing the pending delayed stop after posting destroy stops a stale stop from
            // reaching the checker after it has been destroyed.
            mHandler.removeMessages(SEND_STOP_DETECT_DELAY_MSG);
        }
        // Back to the default. This applies to any start or trigger handled before the next
        // processInitRecognizeEngine sets it again.
        isAutoStop = true;
    }

    /**
     * SDK exit
     *
     */
    public void processSdkDestroy() {
        if (mHandler != null) {
            mHandler.obtainMessage(SEND_DESTROY_HEARTBEAT_MSG).sendToTarget();
            mHandler.removeMessages(SEND_STOP_DETECT_DELAY_MSG);
        }
        ModuleInstanceFactory.Commander.unregisterCommander();
        if (connectivityManager != null && appContext != null && isRegistered
                && appContext.checkSelfPermission("android.permission.ACCESS_NETWORK_STATE")
                == PackageManager.PERMISSION_GRANTED) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException e) {
                KitLog.error(TAG, "NetworkCallback was already unregistered");
            }
            isRegistered = false;
        }
        if (mHandlerThread != null) {
            // quitSafely lets messages that are already due, including the destroy posted above,
            // run before the looper exits. Setting mHandler to null then turns later posts from
            // the process methods and checker callbacks into no-ops.
            mHandlerThread.quitSafely();
        }
        mHandler = null;
        isAutoStop = true;
    }
}
