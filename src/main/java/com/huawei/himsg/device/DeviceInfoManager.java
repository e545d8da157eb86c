/*
 * Links the device cache to the stored member records and to the remote registration service.
 * getDeviceWeldeFenId checks the device in DeviceInfoCache and then in DeviceDbManager on a
 * background thread. It then asks the service for the user's own devices and hands the listener
 * either the cloud personification id or the stored one. State callbacks are kept per device id in
 * a concurrent map: registerStateCallback reports the current status once, and stateChangeCallback
 * forwards later changes. updateDeviceInfo receives the filtered device list from DeviceInfoCache
 * and compares it with the stored avatars off the calling thread.
 */
package com.huawei.himsg.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.himsg.device.utils.DeviceHelper;
import com.huawei.user.model.MemberAvatar;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceInfoManager {
    private static final String TAG = "DeviceInfoManager";

    private static final String INVALID_PARAM = "invalid param";

    private static DeviceInfoManager sInstance;

    /**
     * Bound to the main looper; its only use is to post the database write for a changed
     * personification id, which then moves on to the executor.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds one callback per device id, and the first registration wins. A null callback is stored
     * as a no-op lambda because ConcurrentHashMap rejects null values.
     */
    private ConcurrentHashMap<String, DeviceStateCallback> mDeviceStateCallback = new ConcurrentHashMap<>();

    private DeviceInfoManager() {
    }

    /**
     * get the instance
     *
     * @return DeviceInfoManager
     */
    public static synchronized DeviceInfoManager getInstance() {
        // The synchronized getter creates the single instance lazily on first use.
        if (sInstance == null) {
            sInstance = new DeviceInfoManager();
        }
        return sInstance;
    }

    /**
     * get personification id from cloud
     *
     * @param deviceComId deviceComId
     * @param listener    listener
     */
    public void getDeviceWeldeFenId(String deviceComId, GetWeldeFenIdListener listener) {
        // All lookups run on the executor, so the listener is called from that thread or from the
        // thread that delivers the remote callback, never from the caller's thread.
        ThreadExecutor.getInstance().execute(() -> {
            if (listener == null) {
                LogUtils.warn(TAG, "getDeviceWeldeFenId null listener");
                return;
            }

            // getDeviceByComId may fall back to the avatar loader and may initialise the cache, so
            // a device missing from the cached map can still pass this check. Both failed lookups
            // report an empty string.
            Optional<SmartDevice> myDevice = DeviceInfoCache.getInstance().getDeviceByComId(deviceComId);
            if (!myDevice.isPresent()) {
                listener.onGetWeldeFenIdCallBack("");
                LogUtils.info(TAG, "getDeviceWeldeFenId fail, not this device: " + LogUtils.toLogSafeId(deviceComId));
                return;
            }
            Optional<MemberAvatar> device = DeviceDbManager.getInstance().queryDeviceByComId(deviceComId);
            if (!device.isPresent()) {
                listener.onGetWeldeFenIdCallBack("");
                LogUtils.info(TAG, "getDeviceWeldeFenId fail, not this member: " + LogUtils.toLogSafeId(deviceComId));
                return;
            }

            String memberWeldeFenId = device.get().getWeldeFenId();
            // A null stored id becomes an empty string, so every fallback below passes a non-null
            // value.
            getDeviceWeldeFenIdFromCloud(deviceComId, listener, memberWeldeFenId != null ? memberWeldeFenId : "");
        });
    }

    /**
     * get personification id
     *
     * @param deviceComId        deviceComId
     * @param listener           listener
     * @param lastPersonificaton lastPersonificaton
     */
    private void getDeviceWeldeFenIdFromCloud(String deviceComId, GetWeldeFenIdListener listener, String lastPersonificaton) {
        // When the service is not available, the stored id is returned without any remote call.
        ICaasRegisterService carRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (carRegisterService == null) {
            LogUtils.error(TAG, "getDeviceWeldeFenId caasRegisterService not init, nothing can do");
            listener.onGetWeldeFenIdCallBack(lastPersonificaton);
            return;
        }
        try {
            // The request is asynchronous and its result arrives in onRequestCallback. Each branch
            // of that callback calls the listener exactly once.
            carRegisterService.getOwnDevices(0, 0, true, new IHwResponseCallback.Stub() {
                @Override
                public void onRequestCallback(int statusCode, String description, Bundle bundle) throws RemoteException {
                    LogUtils.info(TAG, "getDeviceWeldeFenId onRequestCallback, statusCode:" + statusCode);
                    if (statusCode != 0) {
                        listener.onGetWeldeFenIdCallBack(lastPersonificaton);
                        return;
                    }

                    // A missing entity or an empty device list counts as a failure, and the stored
                    // id is returned.
                    ParcelLocalDevInfoEntity devInfoEntity = BundleHelper.getParcelableFromRemoteBundle(bundle,
                            ParcelLocalDevInfoEntity.class);
                    if (devInfoEntity == null || CollectionHelper.isEmpty(devInfoEntity.getDeviceList())) {
                        LogUtils.warn(TAG, "getOwnDevices, devInfoEntity is null");
                        listener.onGetWeldeFenIdCallBack(lastPersonificaton);
                        return;
                    }

                    // Only the first matching entry that has a profile is used. If no entry
                    // matches, the listener gets the stored id.
                    for (ParcelLocalDeviceEntity item : devInfoEntity.getDeviceList()) {
                        if (item.getDeviceComId().equals(deviceComId) && item.getProfileObj() != null) {
                            String personificationId = item.getProfileObj().getPersonificationId();
                            // The listener gets the cloud id before anything is saved. If it
                            // equals the stored id, nothing is written; for example, stored "" and
                            // cloud "" return here.
                            listener.onGetWeldeFenIdCallBack(personificationId);
                            if (TextUtils.equals(personificationId, lastPersonificaton)) {
                                return;
                            }
                            // The write goes through the main-thread handler and then back to the
                            // executor, so the database update itself runs off the main thread.
                            mHandler.post(()->{
                                ThreadExecutor.getInstance().execute(()->{
                                    DeviceDbManager.getInstance().updateDeviceWeldeFenId(deviceComId, personificationId);
                                });
                            });
                            return;
                        }
                    }
                    listener.onGetWeldeFenIdCallBack(lastPersonificaton);
                }
            });
        } catch (RemoteException exception) {
            // A RemoteException from issuing the request also falls back to the stored id.
            listener.onGetWeldeFenIdCallBack(lastPersonificaton);
            LogUtils.error(TAG, "queryUserProfile: fail for RemoteException");
        }
    }

    /**
     * register device state callback
     *
     * @param deviceId       device id
     * @param stateCallback  device state change callback
     */
    public void registerStateCallback(@NonNull String deviceId, @Nullable DeviceInfoManager.DeviceStateCallback stateCallback) {
        // A null or empty id is ignored even though the parameter is marked NonNull.
        if (deviceId == null || deviceId.isEmpty()) {
            LogUtils.info(TAG, "registerStateCallback invalid device id");
            return;
        }
        LogUtils.info(TAG, "registerStateCallback deviceId:" + LogUtils.toLogSafeId(deviceId));
        // A second registration for the same id is dropped, not swapped in. The caller must
        // unregister first to change the callback.
        if (mDeviceStateCallback.containsKey(deviceId)) {
            return;
        }
        mDeviceStateCallback.put(deviceId, stateCallback != null ? stateCallback : deviceStatus -> { });

        // If the device is already in the cached list, its current status is delivered at once.
        // Cached devices get status 3 when loaded. The list is empty when personification is
        // unsupported, so then no immediate callback occurs.
        DeviceInfoCache.getInstance().getMyDeviceList().stream()
                .filter((deviceInfo) -> deviceInfo.getDeviceId().equals(deviceId))
                .findAny().ifPresent((device) -> {
            if (stateCallback != null) {
                stateCallback.onStateCallback(device.getDeviceStatus());
            }
        });
    }

    /**
     * state callback
     *
     * @param smartDevice smartDevice change
     */
    public void stateChangeCallback(@NonNull SmartDevice smartDevice) {
        LogUtils.info(TAG, "stateChangeCallback");
        // The guard covers callers that pass null despite the annotation.
        if (smartDevice == null) {
            LogUtils.warn(TAG, INVALID_PARAM);
            return;
        }
        // Only ids with a registration are notified. Ids registered with a null callback hold the
        // no-op lambda, so they stay silent.
        if (mDeviceStateCallback.containsKey(smartDevice.getDeviceId())) {
            DeviceStateCallback callback = mDeviceStateCallback.get(smartDevice.getDeviceId());
            if (callback != null) {
                callback.onStateCallback(smartDevice.getDeviceStatus());
            }
        }
    }

    /**
     * unregister callback
     *
     * @param deviceId device id
     */
    public void unregisterStateCallback(@NonNull String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) {
            LogUtils.info(TAG, "unregisterStateCallback invalid device id");
            return;
        }
        LogUtils.info(TAG, "unregisterStateCallback deviceId:" + LogUtils.toLogSafeId(deviceId));
        // Removing an id that was never registered does nothing.
        if (!mDeviceStateCallback.containsKey(deviceId)) {
            return;
        }
        mDeviceStateCallback.remove(deviceId);
    }

    /**
     * update device info
     *
     * @param deviceInfoList device info list
     */
    public void updateDeviceInfo(@NonNull List<SmartDevice> deviceInfoList) {
        LogUtils.info(TAG, "updateDeviceInfo size:" + deviceInfoList.size());

        // Runs on the executor: the list given here is compared against all stored member avatars,
        // and DeviceHelper saves the differences.
        ThreadExecutor.getInstance().execute(()->{
            List<MemberAvatar> queryResult = DeviceDbManager.getInstance().getAllMemberAvatar();
            DeviceHelper.getInstance().compareAndSaveDevice(queryResult, deviceInfoList);
        });
    }

    /**
     * this listener is to get personification id from cloud
     */
    public interface GetWeldeFenIdListener {

        /**
         * get personification id callback
         *
         * @param weldeFenId weldeFenId
         */
        void onGetWeldeFenIdCallBack(String weldeFenId);
    }

    /**
     * this listener is to be notified that device state changed
     */
    public interface DeviceStateCallback {

        /**
         * state callback
         *
         * @param deviceStatus device status id
         */
        void onStateCallback(int deviceStatus);
    }
}
