/*
 * Watches for device movement through an awareness service while an encoder runs, and forwards
 * each movement event to native code. Callers run init to store a Context, then onEncoderStart and
 * onEncoderStop under one lock to flip a static flag and start or stop listening. Starting
 * registers two broadcast receivers, builds a movement fence and a PendingIntent, and connects to
 * the service. On connection the fence is registered, and movement broadcasts reach
 * MovementChangeCast, which passes an action id to provideSensorStatus. A disconnect schedules
 * delayed retries on a Handler, and a service-restart broadcast reconnects at once.
 */
package com.huawei.videoengine;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BadParcelableException;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hiai.awareness.service.AwarenessManager;
import com.huawei.hiai.awareness.service.AwarenessServiceConnection;
import com.huawei.hiai.awareness.service.ExtendAwarenessFence;
import com.huawei.hiai.awareness.service.IRequestCallBack;
import com.huawei.hiai.awareness.service.RequestResult;

/**
 * sensor status monitor
 */
public class SensorStatusMonitor {
    private static final String TAG = "SensorStatusMonitor";

    /**
     * Senders of movement broadcasts must hold this permission. If the app itself holds it,
     * startListen also switches the broadcast action to a package-specific name.
     */
    private static final String PERMISSION_CUSTOM_BROADCAST_EVENT = "com.huawei.hiai.permission.CUSTOM_BROADCAST_EVENT";

    private static final String PERMISSION_AWARENESS_SERVICE_CREATE = "com.huawei.hiai.awareness.permission.NOTIFY_RESTART_SERVICE";

    /**
     * The counter is incremented before this check and compared with "<", so a run of retries
     * makes at most two connect attempts: counts 1 and 2 connect, and count 3 logs and stops.
     */
    private static final int RECONNECT_MAX_COUNT = 3;

    /**
     * The delay between a disconnect or failed attempt and the next reconnect, 15 000 ms.
     */
    private static final long RECONNECT_TIMER = 15 * 1000L;

    private static final SensorStatusMonitor INSTANCE = new SensorStatusMonitor();

    private static final Object LOCK = new Object();

    /**
     * Written only under LOCK. The reconnect runnable and the connection callbacks read it so that
     * no retry happens after the encoder stops.
     */
    private static boolean isEncoderStart = false;

    private static final int DEFAULT_ACTION = -1;

    private static final long DEFAULT_LONG_VALUE = -1;

    private static final int DEFAULT_VALUE = -1;

    private static final int REQUEST_CODE_DEFAULT = 111;

    /**
     * Shared by the receiver's filter and the PendingIntent, so both must be built after
     * startListen settles it. For example, a package named p gives
     * "p.action.movement_fence_triggered".
     */
    private String mIntentAction = "android.intent.action.movement_fence_triggered";

    private boolean mIsAwarenessConnected;

    /**
     * The number of reconnect attempts since the last successful connection; only
     * onServiceConnected resets it.
     */
    private int mAwarenessRcnnctTimes = 0;

    private Context mContext = null;

    private Handler mHandler = null;

    private AwarenessManager mAwarenessManager = null;

    private ExtendAwarenessFence mExtendAwarenessFence = null;

    private PendingIntent mPendingIntent = null;

    private MovementChangeCast mMovementChangeCast = null;

    private AwarenessServiceCreateReceiver mAwarenessServiceCreateReceiver = null;

    /**
     * Only logs registration failures; a null result or any other trigger status is ignored.
     */
    private IRequestCallBack mRequestCallBack = new IRequestCallBack.Stub() {
        @Override
        public void onRequestResult(RequestResult requestResult) throws RemoteException {
            if (requestResult == null) {
                return;
            }
            // trigger status 4 means the registration failed
            if (requestResult.getTriggerStatus() == 4) {
                Log.e(TAG, "Register failed getErrorCode: " + requestResult.getErrorCode());
            }
        }
    };

    private SensorStatusMonitor() {
    }

    /**
     * get sensor status monitor instance
     *
     * @return monitor instance
     */
    public static SensorStatusMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Runs on mHandler after a disconnect. It retries the connection until it succeeds, the limit
     * is reached, or the encoder stops.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "start reconnect service");
            if (!isEncoderStart) {
                Log.w(TAG, "encoder stopped, don't connect service");
                return;
            }
            mAwarenessRcnnctTimes++;
            if (!mIsAwarenessConnected && mAwarenessRcnnctTimes < RECONNECT_MAX_COUNT
                && mAwarenessManager != null) {
                boolean ret = mAwarenessManager.connectService(mAwarenessServiceConnection);
                if (!ret) {
                    Log.w(TAG, "onServiceDisconnected() connectService failed!");
                    // Reposts only when connectService fails at once. A true return waits for
                    // onServiceConnected, which resets the counter.
                    mHandler.postDelayed(this, RECONNECT_TIMER);
                }
            } else {
                Log.e(TAG, "this monitor connect status " + mIsAwarenessConnected
                    + ":" + mAwarenessRcnnctTimes);
            }
        }
    };

    private AwarenessServiceConnection mAwarenessServiceConnection = new AwarenessServiceConnection() {
        @Override
        public void onServiceConnected() {
            Log.i(TAG, "onServiceConnected ");
            // The flag must be set before registerAwarenessFence, which returns false while it is
            // unset.
            mIsAwarenessConnected = true;
            mAwarenessRcnnctTimes = 0;
            boolean ret = registerAwarenessFence();
            Log.i(TAG, "registerAwarenessFence result: " + ret);
        }

        @Override
        public void onServiceDisconnected() {
            Log.e(TAG, "onServiceDisconnected ");
            mIsAwarenessConnected = false;
            if (!isEncoderStart) {
                Log.i(TAG, "encoder stopped, don't reconnect service");
                return;
            }
            // new Handler() binds to the Looper of the thread that delivers this callback, and it
            // is created once and then reused.
            if (mHandler == null) {
                mHandler = new Handler();
            }
            Log.w(TAG, "wait " + RECONNECT_TIMER + " ms to reconnect");
            mHandler.postDelayed(mRunnable, RECONNECT_TIMER);
        }
    };

    /**
     * Receives the fence broadcasts and reduces each one to a single action id for native code.
     */
    public class MovementChangeCast extends BroadcastReceiver {
        private static final String DATA_ACTION_STRING_TYPE = "action_string";

        private static final String DATA_EVENT_TYPE = "eventType";

        private static final String DATA_ACTION_TYPE = "action";

        private static final String DATA_SENSOR_TIME_STAMP = "dataSensorTimeStamp";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }

            long timeNs;
            int curAction;
            int curStatus;
            String actionString;
            try {
                // Each missing extra reads as -1, so an intent without extras ends up reporting
                // DEFAULT_ACTION.
                timeNs = intent.getLongExtra(DATA_SENSOR_TIME_STAMP, DEFAULT_LONG_VALUE);
                curStatus = intent.getIntExtra(DATA_EVENT_TYPE, DEFAULT_VALUE);
                curAction = intent.getIntExtra(DATA_ACTION_TYPE, DEFAULT_ACTION);
                actionString = intent.getStringExtra(DATA_ACTION_STRING_TYPE);
            } catch (BadParcelableException e) {
                Log.e(TAG, "MovementChangeCast onReceive BadParcelableException");
                return;
            }
            Log.i(TAG, "timeNs " + timeNs + " curStatus " + curStatus + " curAction " + curAction + " actionString "
                + actionString);

            try {
                // event type 1 with an action in range reports the action, anything else reports the default
                if (curStatus == 1 && curAction < 65535 && curAction > 0) {
                    provideSensorStatus(curAction);
                } else {
                    provideSensorStatus(DEFAULT_ACTION);
                }
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, "provideSensorStatus UnsatisfiedLinkError");
            }
        }
    }

    /**
     * Must run after startListen fixes mIntentAction, or the filter would miss the PendingIntent's
     * broadcasts.
     */
    private void initIntentFilter() {
        if (mContext == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(mIntentAction);
        mMovementChangeCast = new MovementChangeCast();
        mContext.registerReceiver(mMovementChangeCast, filter, PERMISSION_CUSTOM_BROADCAST_EVENT, null);
    }

    /**
     * on encoder start
     */
    public static void onEncoderStart() {
        // The lock and flag make repeated starts or stops no-ops that only log. Start and stop
        // therefore alternate.
        synchronized (LOCK) {
            if (!isEncoderStart) {
                isEncoderStart = true;
                INSTANCE.startListen();
            } else {
                Log.w(TAG, "encoder already start");
            }
        }
    }

    /**
     * on encoder stop
     */
    public static void onEncoderStop() {
        synchronized (LOCK) {
            if (isEncoderStart) {
                isEncoderStart = false;
                INSTANCE.stopListen();
            } else {
                Log.w(TAG, "encoder already stop");
            }
        }
    }

    public native void provideSensorStatus(int actionId);

    /**
     * Returns false when not connected or when the manager or context is missing; otherwise it
     * returns the service's answer to the registration.
     */
    private boolean registerAwarenessFence() {
        if (!mIsAwarenessConnected) {
            return false;
        }
        if (mAwarenessManager == null || mContext == null) {
            return false;
        }
        return mAwarenessManager.registerMovementFence(mRequestCallBack, mExtendAwarenessFence, mPendingIntent);
    }

    private void startListen() {
        Log.i(TAG, "start listen awareness");
        if (mContext == null) {
            Log.e(TAG, "start listen context is null");
            return;
        }
        // With this permission granted, the default action is replaced by the package-prefixed
        // one.
        int permCheck = mContext.checkSelfPermission(PERMISSION_CUSTOM_BROADCAST_EVENT);
        if (permCheck == PackageManager.PERMISSION_GRANTED) {
            mIntentAction = mContext.getPackageName() + ".action.movement_fence_triggered";
        }

        // A fresh manager is built on each start; stopListen disconnects it and clears the
        // reference.
        mAwarenessManager = new AwarenessManager(mContext);
        if (mAwarenessServiceConnection == null) {
            return;
        }

        // The receivers are registered before connecting, so a restart notice or fence broadcast
        // that arrives early is not lost.
        initSensorReceiver();
        initIntentFilter();
        int permission = 64;
        mExtendAwarenessFence = new ExtendAwarenessFence(1, 4, permission, null);
        Intent intent = new Intent(mIntentAction);
        intent.setPackage(mContext.getPackageName());
        // The PendingIntent is limited to this package and uses the same action as the receiver.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing intent with this request code,
        // and FLAG_MUTABLE lets the service fill in the extras that onReceive reads.
        mPendingIntent = PendingIntent.getBroadcast(mContext, REQUEST_CODE_DEFAULT,
            intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        // The return value is not checked here. Fence registration happens in onServiceConnected
        // when the connection succeeds.
        mAwarenessManager.connectService(mAwarenessServiceConnection);
    }

    private void stopListen() {
        Log.i(TAG, "stop listen awareness");
        if (mContext == null) {
            return;
        }

        // Removing the pending runnable first keeps a queued retry from reconnecting after the
        // manager is released.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        if (mMovementChangeCast != null) {
            mContext.unregisterReceiver(mMovementChangeCast);
            mMovementChangeCast = null;
        }
        if (mAwarenessServiceCreateReceiver != null) {
            mContext.unregisterReceiver(mAwarenessServiceCreateReceiver);
            mAwarenessServiceCreateReceiver = null;
        }
        if (mAwarenessManager != null) {
            mAwarenessManager.disconnectService();
            mAwarenessManager = null;
        }
    }

    /**
     * init sensor status monitor
     *
     * @param context android context
     */
    public void init(Context context) {
        Log.i(TAG, " Init ");
        // Only stores the context. It must be called before onEncoderStart, because startListen
        // returns early without one.
        if (context != mContext) {
            mContext = context;
        }
    }

    /**
     * init sensor receiver
     */
    public void initSensorReceiver() {
        if (mContext == null) {
            return;
        }
        // Only senders holding the service-create permission can deliver to this receiver.
        mAwarenessServiceCreateReceiver = new AwarenessServiceCreateReceiver();
        mContext.registerReceiver(mAwarenessServiceCreateReceiver, mAwarenessServiceCreateReceiver.getFilter(),
            PERMISSION_AWARENESS_SERVICE_CREATE, null);
    }

    /**
     * Reacts to the awareness service announcing it was created again, by reconnecting directly
     * without the retry counter.
     */
    public class AwarenessServiceCreateReceiver extends BroadcastReceiver {
        private static final String TAG = "CAWARENESS_TESTCLIENT";

        private static final String ACTION_AWARENESS_SERVICE_CREATE = "com.huawei.hiai.awareness.action.service.create";

        private static final String AWARENESS_SERVICE_CREATE_TYPE = "awareness_service_create_type";

        private static final int SERVICE_EXP_RESTART = 2;

        public IntentFilter getFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_AWARENESS_SERVICE_CREATE);
            return filter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stays -1 for other actions or an unreadable extra, so no reconnect follows.
            int notifyType = -1;
            if (intent == null) {
                Log.e(TAG, "AwarenessServiceCreateReceiver onReceive intent is null");
                return;
            } else if (mAwarenessManager == null) {
                Log.e(TAG, "AwarenessServiceCreateReceiver onReceive mAwarenessManager is null");
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                Log.d(TAG, "AwarenessServiceCreateReceiver onReceive action is null");
                return;
            } else if (ACTION_AWARENESS_SERVICE_CREATE.equals(action)) {
                try {
                    notifyType = intent.getIntExtra(AWARENESS_SERVICE_CREATE_TYPE, DEFAULT_VALUE);
                } catch (BadParcelableException e) {
                    e.printStackTrace();
                    Log.e(TAG, "failed message " + e.getMessage());
                }
            }

            // Only the restart type 2 triggers an immediate reconnect. The resulting
            // onServiceConnected registers the fence again.
            if (notifyType == SERVICE_EXP_RESTART) {
                Log.d(TAG, "Awareness engine system crash : notifyType = " + notifyType);
                mAwarenessManager.connectService(mAwarenessServiceConnection);
            }
        }
    }
}
