/*
 * Tracks a device thermal level and forwards it to registered listeners on the main thread.
 * getInstance creates one shared detector: this class when IAware is supported, otherwise the
 * ThermalZoneDetect subclass. If IAware appears later, the existing subclass instance is
 * registered with IAware instead of being replaced. Levels arrive through the ThermalCallback
 * binder, or through the subclass's polling, into reportThermalData. That method records the
 * level, then posts one debounced handler message, and doThermalControl delivers it to listeners.
 * The isEnabled flag and a debug system property both gate delivery.
 */
package com.huawei.hicaas.hwfeature.temperature;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.hicaas.dfx.api.IGPVideoService;
import com.huawei.hicaas.hwfeature.api.ITemperatureService;
import com.huawei.hicaas.hwfeature.statistical.StatisticalThermalDetect;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Thermal detect module through ITemperatureService module
 *
 */
public class ThermalDetect {
    private static final String TAG = ThermalDetect.class.getSimpleName();

    /**
     * Read once at class load; while true, listeners receive no levels, even on registration.
     */
    private static final boolean IS_DEBUG_THERMAL_CONTROL_OFF =
            CompatibleUtil.getSystemProperty("hw_mc.hwvoip.debug_thermal_control_off", false);
    private static final String IAWARE_SDK_SERVICE_NAME = "IAwareSdkService";
    private static final int MESSAGE_CHECK_THERMAL_SERVICE = 1;
    private static final int MESSAGE_THERMAL_CHANGED = 2;
    /**
     * Also used as the delay before re-checking the SDK service after it dies.
     */
    private static final int BOOT_COMPLETE_DELAY_TIME = 25 * 1000;

    /**
     * A drop is applied only after two minutes, while a rise is applied after ten seconds.
     */
    private static final int MESSAGE_THERMAL_DOWN_DELAYED_TIME = 120 * 1000;
    private static final int MESSAGE_THERMAL_UP_DELAYED_TIME = 10 * 1000;

    private static volatile ThermalDetect sInstance = null;
    /**
     * Static, so it reflects registration for the one shared instance; binderDied clears it to
     * allow re-registration.
     */
    private static boolean sIsIAwareRegistered = false;

    private ThermalCallback mThermalCallback;
    /**
     * Last reported level; it is updated even while disabled so enableThermalControl can replay
     * it.
     */
    protected int mThermalLevel = 0;
    /**
     * Bound to the main looper, so the service checks and the listener callbacks run on the main
     * thread.
     */
    private Handler mHandler =
            new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MESSAGE_CHECK_THERMAL_SERVICE:
                    checkIAwareSdkService();
                    break;
                case MESSAGE_THERMAL_CHANGED:
                    doThermalControl(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Copy-on-write lets listeners be added or removed while onThermalChanged iterates.
     */
    private List<ITemperatureService.ThermalChangeListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile boolean isEnabled = true;

    /**
     * Ths ThermalCallback class
     *
     */
    public class ThermalCallback extends Binder implements IBinder.DeathRecipient {
        private static final int TRANSACTION_ASYNC_THERMAL_REPORT_CALLBACK = IBinder.FIRST_CALL_TRANSACTION + 0;
        private IBinder sdkService;
        private ThermalCallback() {
        }

        /**
         * Links at most once per service connection; sdkService stays null if the service is
         * absent, so a later call retries.
         */
        private void linkToSdkService() {
            if (sdkService != null) {
                return;
            }
            try {
                sdkService = CompatibleUtil.getService(ThermalDetect.IAWARE_SDK_SERVICE_NAME);
                if (sdkService != null) {
                    sdkService.linkToDeath(this, 0);
                } else {
                    Log.e(TAG, "failed to get " + ThermalDetect.IAWARE_SDK_SERVICE_NAME + ".");
                }
            } catch (RemoteException ex) {
                Log.e(TAG, "RemoteException: " + ex.getMessage());
            }
        }

        @Override
        public void binderDied() {
            // Clears the connection and the registration flag, then schedules a new check so
            // registration is redone once the service returns.
            sdkService = null;
            Log.i(TAG, "IAwareSdkService died.");
            sIsIAwareRegistered = false;
            mHandler.sendEmptyMessageDelayed(MESSAGE_CHECK_THERMAL_SERVICE, BOOT_COMPLETE_DELAY_TIME);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_ASYNC_THERMAL_REPORT_CALLBACK) {
                return super.onTransact(code, data, reply, flags);
            }
            String des;
            if (CompatibleUtil.isHonorDevice()) {
                des = "com.hihonor.iaware.sdk.ThermalCallback";
            } else {
                des = "com.huawei.iaware.sdk.ThermalCallback";
            }
            // The expected interface descriptor differs by device type; a mismatch makes
            // enforceInterface throw before any level is read.
            data.enforceInterface(des);
            int level = data.readInt();
            Log.i(TAG, "THERMAL_REPORT_CALLBACK level : " + level + "prelevel: " + mThermalLevel);
            // Negative levels are ignored, but a reply is still written.
            if (level >= 0) {
                reportThermalData(level);
            }

            if (reply != null) {
                reply.writeNoException();
            }

            return true;
        }
    }

    /**
     * report ThermalData
     *
     * @param level ThermalLevel
     */
    public void reportThermalData(int level) {
        reportThermalData(level, true);
    }

    /**
     * Example: at level 2, a report of 1 is applied after 120 s, while a report of 2 from 0 is
     * applied after 10 s. Removing pending messages first means only the latest report is applied.
     * A rise to 2 followed by a drop to 1 within ten seconds cancels the 2. Statistics are
     * recorded at once, whatever the delay.
     */
    private void reportThermalData(int level, boolean shouldDelay) {
        int previousLevel = mThermalLevel;
        this.mThermalLevel = level;
        if (!isEnabled) {
            Log.w(TAG, "reportThermalData ignore, isEnabled false. current thermal level " + mThermalLevel);
            return;
        }

        int messageDelayedTime;
        if (shouldDelay) {
            if (previousLevel > level) {
                messageDelayedTime = MESSAGE_THERMAL_DOWN_DELAYED_TIME;
            } else {
                messageDelayedTime = MESSAGE_THERMAL_UP_DELAYED_TIME;
            }
        } else {
            messageDelayedTime = 0;
        }

        Log.i(TAG, "Thermal notify level : " + level + ", delay: " + messageDelayedTime);

        Message msg = mHandler.obtainMessage();
        msg.what = MESSAGE_THERMAL_CHANGED;
        msg.arg1 = level;

        mHandler.removeMessages(MESSAGE_THERMAL_CHANGED);
        mHandler.sendMessageDelayed(msg, messageDelayedTime);
        StatisticalThermalDetect.reportThermalLevel(level);
    }

    /**
     * Synchronized so that only one instance is created even though IAware support is checked on
     * every call.
     */
    public static synchronized ThermalDetect getInstance() {
        if (sInstance == null) {
            if (!CompatibleUtil.isSupportIAware()) {
                Log.i(TAG, "IAware service not support, use ThermalZoneDetect.");
                sInstance = new ThermalZoneDetect();
            } else {
                sInstance = new ThermalDetect();
            }
        } else if (CompatibleUtil.isSupportIAware() && sInstance instanceof ThermalZoneDetect
                && !sIsIAwareRegistered) {
            Log.i(TAG, "IAware service delay init, need to registerIAwareThermal"
                    + " and stop xml timer.");
            // Stops the subclass's polling timer before switching that same object over to IAware
            // callbacks.
            sInstance.onCloseCamera();
            sInstance.registerIAwareThermal();
        }
        return sInstance;
    }

    private void onThermalChanged(int level) {
        Log.i(TAG, "onThermalChanged callbacks to listeners.");
        if (IS_DEBUG_THERMAL_CONTROL_OFF) {
            return;
        }
        for (ITemperatureService.ThermalChangeListener listener : mListeners) {
            listener.onThermalChange(level);
        }
    }

    private void registerIAwareThermal() {
        if (mThermalCallback == null) {
            mThermalCallback = new ThermalCallback();
        }
        mThermalCallback.linkToSdkService();
        IAwareSdkAdapter.registerCallback(mThermalCallback);
        // Set whatever the outcome of the registration call, so checkIAwareSdkService will not
        // retry until binderDied clears it.
        sIsIAwareRegistered = true;
    }

    public void addThermalChangeListener(ITemperatureService.ThermalChangeListener listener) {
        // Duplicates are ignored; a new listener immediately receives the current level rather
        // than waiting for a change.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);

            // send current level immediately when addThermalChangeListener.
            if (!IS_DEBUG_THERMAL_CONTROL_OFF) {
                listener.onThermalChange(mThermalLevel);
            }
        }
    }

    public void checkIAwareSdkService() {
        // Skipping when already registered avoids registering the same callback twice; if the
        // service is absent, nothing is scheduled from here.
        if (sIsIAwareRegistered) {
            Log.w(TAG, "IAware already registered.");
            return;
        }
        if (CompatibleUtil.getService(IAWARE_SDK_SERVICE_NAME) != null) {
            Log.i(TAG, "IAwareSdkService on");
            registerIAwareThermal();
        } else {
            Log.i(TAG, "IAwareSdkService off");
        }
    }

    public void disableThermalControl() {
        Log.i(TAG, "disableThermalControl, reset thermal level to 0.");
        // Listeners are told to return to 0 before the flag is cleared, because onThermalChanged
        // itself does not check isEnabled.
        onThermalChanged(0);
        isEnabled = false;
    }

    /**
     * Runs when a debounced message fires; in beta builds the level is also sent to the video
     * service.
     */
    public void doThermalControl(int level) {
        if (IS_DEBUG_THERMAL_CONTROL_OFF) {
            Log.d(TAG, "Thermal control ignored by IS_DEBUG_THERMAL_CONTROL_OFF prop enabled.");
            return;
        }
        if (!isEnabled) {
            Log.w(TAG, "doThermalControl ignore, isEnabled false. current thermal level " + mThermalLevel);
            return;
        }
        Log.i(TAG, "doThermalControl: " + level);
        onThermalChanged(level);

        IGPVideoService videoService = ServiceFactory.get(IGPVideoService.class);
        if (videoService != null && videoService.isBeta()) {
            videoService.sendData("THERMAL_DETECT_LEVEL", level, true);
        }
    }

    public void enableThermalControl() {
        Log.i(TAG, "enableThermalControl");
        isEnabled = true;
        // Replays the stored level with no delay so listeners catch up at once after being
        // re-enabled.
        reportThermalData(mThermalLevel, false);
    }

    public void init() {
        checkIAwareSdkService();
    }

    public int getThermalLevel() {
        return mThermalLevel;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Does nothing here; the polling subclass stops its timer.
     */
    public void onCloseCamera() {
    }

    public void onOpenCamera() {
        checkIAwareSdkService();
        // Re-sending the same level counts as a rise, so it is applied after ten seconds.
        reportThermalData(mThermalLevel);
    }

    public void removeThermalChangeListener(ITemperatureService.ThermalChangeListener listener) {
        mListeners.remove(listener);
    }

}
