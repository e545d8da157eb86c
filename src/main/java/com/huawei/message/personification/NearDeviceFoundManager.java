/*
 * Tells a listener whether the device cached under one comId shows up in the nearby device lists
 * reported by EmcomManagerApi. The constructor starts a private handler thread, and every check
 * and listener callback runs on it. Each list change is posted with an 800 ms delay, and a newer
 * change replaces a pending one, so only the latest list in that window is checked.
 * startDeviceFind also schedules a 1500 ms timeout, which a handled list change cancels.
 * unregister clears the listener, unregisters the module and quits the thread, so an instance
 * cannot be used again afterwards.
 */
package com.huawei.message.personification;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.base.utils.EncryptUtil;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.meetime.vendor.api.emcom.EmcomManagerApi;

import java.util.List;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测指定comId对应的设备是否处于近场。
 */
public class NearDeviceFoundManager {
    /**
     * The same name is used to register, start discovery and unregister, so those three calls
     * refer to one module.
     */
    private static final String REGISTER_HICOM_MODULE_NAME = "deviceMigrate";

    private static final String TAG = "NearDeviceFoundManager";

    /**
     * The key read from the JSON text in each reported device's deviceId.
     */
    private static final String HICOM_DEVICE_UDID_KEY = "UDID";

    private static final String THREAD_NAME = "near_handler_thread";

    private static final int MSG_TYPE_DEVICE_LIST_CHANGED = 1;

    private static final int NEAR_DEVICE_FIND_TIMEOUT_MSG = 2;

    // 设备列表变化结果延迟800ms发出
    private static final long NEAR_DEVICE_RESULT_DELAY_SEND_INTERVAL = 800;

    // 近场设备查找超时时间
    private static final long NEAR_DEVICE_FIND_TIMEOUT = 1500;

    /**
     * Quit in unregister, after which messages sent to mHandler are no longer delivered.
     */
    private HandlerThread mHandlerThread;

    private Handler mHandler;

    private NearStatusChangedListener mNearStatusChangedListener;

    /**
     * Fixed at construction. Every check looks up the cached device by this id.
     */
    private String mComId;

    public NearDeviceFoundManager(String comId) {
        mComId = comId;
        startHandlerThread();
    }

    /**
     * 检测近场状态；
     * 检测指定的comId对应的设备是否在发现的设备列表中
     *
     * @param deviceList 发现的设备列表。
     */
    private void checkNearDeviceStatus(List<EmcomManagerApi.OnehopDeviceInfo> deviceList) {
        // 找到comId对应的设备信息
        Optional<SmartDevice> smartDeviceOp = DeviceInfoCache.getInstance().getDeviceByComId(mComId);
        SmartDevice smartDevice = smartDeviceOp.orElse(null);
        // With no cached device or an empty deviceId, the device can't be matched, so it is
        // reported as not near.
        if (smartDevice == null || TextUtils.isEmpty(smartDevice.getDeviceId())) {
            notifyNearStatus(false);
            return;
        }
        boolean isNearDevice = false;

        // 找到现有设备列表里，是否有能匹配deviceId的
        for (EmcomManagerApi.OnehopDeviceInfo onehopDeviceInfo : deviceList) {
            LogUtils.info(TAG, "checkNearDeviceStatus, deviceName = " + onehopDeviceInfo.deviceName
                    + ", deviceId = " + LogUtils.toLogSafeId(onehopDeviceInfo.deviceId)
                    + ", deviceType = " + onehopDeviceInfo.deviceType);
            // If the deviceId is not JSON with a UDID key, this default is compared instead and
            // the device is not skipped.
            String hiComDeviceId = "";
            try {
                JSONObject deviceIdJson = new JSONObject(onehopDeviceInfo.deviceId);
                hiComDeviceId = deviceIdJson.getString(HICOM_DEVICE_UDID_KEY);
            } catch (JSONException exception) {
                LogUtils.error(TAG, "get hiComDeviceId fail.");
            }

            // The cached id is compared with the encrypted UDID, so the cache must hold ids in the
            // same EncryptUtil form. The loop stops at the first match.
            if (smartDevice.getDeviceId().equals(EncryptUtil.encrypt(hiComDeviceId))) {
                // 匹配成功，comId对应设备处于近场状态
                LogUtils.info(TAG, "hit it! near device: " + LogUtils.toLogSafeId(smartDevice.getDeviceId()));
                isNearDevice = true;
                break;
            }
        }
        // 近场状态进行通知
        notifyNearStatus(isNearDevice);
        if (!isNearDevice) {
            LogUtils.info(TAG, "not near device");
        }
    }

    private void notifyNearStatus(boolean isNearDevice) {
        // The field is read once because unregister can set it to null from another thread. The
        // null check and the call then use the same value.
        NearStatusChangedListener listener = mNearStatusChangedListener;
        if (listener != null) {
            listener.onNearStatusChanged(isNearDevice);
        }
    }

    private void notifyTimeout() {
        NearStatusChangedListener listener = mNearStatusChangedListener;
        if (listener != null) {
            listener.onNearTimeout();
        }
    }

    private void startHandlerThread() {
        mHandlerThread = new HandlerThread(THREAD_NAME);
        mHandlerThread.start();

        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_TYPE_DEVICE_LIST_CHANGED :
                        // A handled list change cancels the pending timeout. For example, with
                        // discovery at 0 ms and a change at 500 ms, the check runs at 1300 ms and
                        // the timeout due at 1500 ms is removed. A change at 800 ms runs at 1600
                        // ms, after the timeout has already fired, so both callbacks are made.
                        if (hasMessages(NEAR_DEVICE_FIND_TIMEOUT_MSG)) {
                            removeMessages(NEAR_DEVICE_FIND_TIMEOUT_MSG);
                        }
                        // Guards against a missing list. The element type is not checked before
                        // the cast.
                        if (msg.obj instanceof List) {
                            checkNearDeviceStatus((List<EmcomManagerApi.OnehopDeviceInfo>) msg.obj);
                        }
                        break;
                    case NEAR_DEVICE_FIND_TIMEOUT_MSG :
                        notifyTimeout();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 注册HiCom近场设备变更；
     *
     * @param nearStatusChangedListener 近场状态监听。
     */
    public void registerHiComDeviceChange(NearStatusChangedListener nearStatusChangedListener) {
        // The listener is stored before registering, so list changes that arrive at once still
        // find it.
        this.mNearStatusChangedListener = nearStatusChangedListener;
        EmcomManagerApi emcomManagerApi = EmcomManagerApi.create();
        emcomManagerApi.onehopRegisterModule(REGISTER_HICOM_MODULE_NAME, new EmcomManagerApi.IOnehopCallback() {
            @Override
            public void onOnehopDeviceListChanged(List<EmcomManagerApi.OnehopDeviceInfo> deviceList) {
                LogUtils.info(TAG, "onOnehopDeviceListChanged, list =" + deviceList);
                if (deviceList == null) {
                    return;
                }
                LogUtils.info(TAG, "onOnehopDeviceListChanged, device size =" + deviceList.size());
                // A newer list replaces one still waiting, so a burst of changes within 800 ms
                // leads to a single check of the last list.
                if (mHandler.hasMessages(MSG_TYPE_DEVICE_LIST_CHANGED)) {
                    mHandler.removeMessages(MSG_TYPE_DEVICE_LIST_CHANGED);
                }
                Message message = mHandler.obtainMessage(MSG_TYPE_DEVICE_LIST_CHANGED);
                message.obj = deviceList;
                mHandler.sendMessageDelayed(message, NEAR_DEVICE_RESULT_DELAY_SEND_INTERVAL);
            }

            @Override
            public void onOnehopDataReceived(String deviceId, int type, byte[] data, int length, String text) {
                LogUtils.info(TAG, "onOnehopDataReceived");
            }

            @Override
            public void onOnehopSendStateUpdated(String s) {
                LogUtils.info(TAG, "onOnehopSendStateUpdated");
            }

            @Override
            public void onOnehopDeviceConnectStateChanged(String s) {
                LogUtils.info(TAG, "onOnehopDeviceConnectStateChanged");
            }

            @Override
            public String onOnehopCommonCallback(String s) {
                return "";
            }
        });
    }

    public void startDeviceFind() {
        LogUtils.info(TAG, "startDeviceFind");
        EmcomManagerApi emcomManagerApi = EmcomManagerApi.create();
        emcomManagerApi.onehopStartDeviceFind(REGISTER_HICOM_MODULE_NAME, true);
        // The timeout fires 1500 ms after this call unless a list change is handled first.
        mHandler.sendEmptyMessageDelayed(NEAR_DEVICE_FIND_TIMEOUT_MSG, NEAR_DEVICE_FIND_TIMEOUT);
    }

    public void unregister() {
        // The listener is cleared before the thread quits, so a check already running reports to
        // no one.
        mNearStatusChangedListener = null;
        EmcomManagerApi emcomManagerApi = EmcomManagerApi.create();
        emcomManagerApi.onehopUnregisterModule(REGISTER_HICOM_MODULE_NAME);
        if (mHandlerThread != null) {
            // quit drops messages still in the queue, including a pending timeout or list change.
            mHandlerThread.quit();
        }
    }

    public interface NearStatusChangedListener {
        /**
         * 近场状态变化时的回调。
         *
         * @param isNear 设备是否处于近场回调。
         */
        void onNearStatusChanged(boolean isNear);

        /**
         * 超时回调。
         */
        void onNearTimeout();
    }
}
