package com.huawei.hicaas.hicom.utils;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.hicaas.hicom.api.IDeviceFindCallback;
import com.huawei.hicaas.hicom.dmsdp.DevicesManager;
import com.huawei.hicaas.hicom.dmsdp.DmsdpUtil;
import com.huawei.hicaas.hicom.dmsdp.InnerDevice;
import com.huawei.hicaas.hicom.model.DmsdpConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter devices and find devices.
 *
 */
public class DeviceFilter {
    /**
     * Filter devices callback.
     *
     */
    public interface IDeviceFilterCallback {
        /**
         * Filter own device callback.
         *
         * @param localOwnDeviceList Local own device list.
         * @param resultList Result list.
         * @param innerDeviceMap Inner device map.
         */
        void onDeviceFilter(List<DeviceEntity> localOwnDeviceList, List<String> resultList,
                            ConcurrentHashMap<String, InnerDevice> innerDeviceMap);
    }

    private static final String TAG = "DeviceFilter";

    private static DeviceFilter sInstance;

    private static final Object LOCK = new Object();

    private IDeviceFindCallback mDeviceFindCallback;

    /**
     * List of own devices.
     */
    private List<DeviceEntity> mOwnDeviceList = new CopyOnWriteArrayList<>();

    /**
     * List of device callbacks.
     */
    private Set<IDeviceFilterCallback> mDeviceFilterCallbackList =
            Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * List of excluded device Comids.
     */
    private Set<String> mExclusionDeviceComIds = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private DeviceFilter() {
    }

    /**
     * Lazy singleton guarded by LOCK.
     */
    public static DeviceFilter getDefault() {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new DeviceFilter();
            }
            return sInstance;
        }
    }

    /**
     * Add filter devices callback.
     *
     * @param deviceFilterCallback Device callback.
     */
    public void addFilterDeviceCallback(IDeviceFilterCallback deviceFilterCallback) {
        if (deviceFilterCallback == null) {
            Log.e(TAG, "deviceFilterCallback is null.");
            return;
        }
        mDeviceFilterCallbackList.add(deviceFilterCallback);
    }

    /**
     * Clear cache.
     *
     * @param isStop whether or not to stop.
     */
    public void clearCache(boolean isStop) {
        Log.i(TAG, "clearCache isStop " + isStop);
        // A stop clears the exclusions but keeps the own-device list. Any other clear keeps the
        // exclusions and drops the list. Filter callbacks are removed in both cases and must be
        // added again.
        if (isStop) {
            mExclusionDeviceComIds.clear();
        } else {
            mOwnDeviceList.clear();
        }
        mDeviceFilterCallbackList.clear();
    }

    /**
     * Filter all devices.
     */
    public void filterAllDevices() {
        // Runs on the shared single-thread executor, so a pass never overlaps another one. The
        // device list is read when the task runs, not when it is queued.
        ContextUtil.getThreadExecutor().execute(() -> {
            Log.i(TAG, "filterAllDevices.");
            // Nothing is reported until setOwnDevices has supplied a non-empty list.
            if (mOwnDeviceList == null || mOwnDeviceList.size() == 0) {
                Log.w(TAG, "mOwnDeviceList is null, need to wait response.");
                return;
            }
            if (mDeviceFindCallback == null) {
                Log.e(TAG, "sendAllDevice deviceFilterCallback is null.");
                return;
            }
            // filterOwnDevices returns a new list on each pass, so appending the DMSDP entries
            // does not touch shared state.
            List<String> deviceList = filterOwnDevices(mOwnDeviceList);
            List<String> dmsdpDeviceList = DevicesManager.getInstance().getDmsdpDevicesInfo();
            if (!dmsdpDeviceList.isEmpty()) {
                deviceList.addAll(dmsdpDeviceList);
            }
            // An empty result is never reported, so the find callback is not told when the result
            // becomes empty.
            if (!deviceList.isEmpty()) {
                mDeviceFindCallback.onDeviceListChanged(deviceList);
                Log.d(TAG, "onDeviceListChanged size " + deviceList.size());
            }
        });
    }

    /**
     * Filter the specific device.
     *
     * @param deviceId Id of the specific device.
     * @param localOwnDeviceList Local list of own devices.
     * @param resultList Result list.
     * @param innerDeviceMap Inner device maps.
     */
    public void processResultDeviceListById(List<DeviceEntity> localOwnDeviceList, List<String> resultList,
                                            ConcurrentHashMap<String, InnerDevice> innerDeviceMap, String deviceId) {
        if (deviceId == null || localOwnDeviceList == null || resultList == null || innerDeviceMap == null) {
            Log.i(TAG, "device id is null.");
            return;
        }
        // Matches only entities whose id equals the hex SHA-256 of the discovered id. A null or
        // empty id hashes to null and matches nothing.
        String enDeviceId = EncryptUtil.encrypt(deviceId);
        Log.i(TAG, "discovered encrypt deviceId:" + EncryptUtil.maskId(enDeviceId));
        for (DeviceEntity ownDevice : localOwnDeviceList) {
            checkDeviceById(enDeviceId, ownDevice, resultList, innerDeviceMap);
        }
    }

    /**
     * Filter the device according to device name.
     *
     * @param deviceName Name of device.
     * @param localOwnDeviceList Local list of own devices.
     * @param resultList Result list.
     * @param innerDeviceMap Inner device maps.
     */
    public void processResultDeviceListByName(List<DeviceEntity> localOwnDeviceList, List<String> resultList,
                                              ConcurrentHashMap<String, InnerDevice> innerDeviceMap, String deviceName) {
        // Empty names are rejected. Matching uses equals, so it is exact and case-sensitive.
        if (TextUtils.isEmpty(deviceName) || localOwnDeviceList == null || resultList == null || innerDeviceMap == null) {
            Log.i(TAG, "device name is null.");
            return;
        }
        Log.i(TAG, "discovered deviceName:" + EncryptUtil.maskName(deviceName));
        for (DeviceEntity ownDevice : localOwnDeviceList) {
            checkDeviceByName(deviceName, ownDevice, resultList, innerDeviceMap);
        }
    }

    /**
     * Remove device callback.
     *
     * @param deviceFilterCallback Device filter callback.
     */
    public void removeFilterDeviceCallback(IDeviceFilterCallback deviceFilterCallback) {
        if (deviceFilterCallback == null) {
            Log.e(TAG, "deviceFilterCallback is null.");
            return;
        }
        mDeviceFilterCallbackList.remove(deviceFilterCallback);
    }

    /**
     * Set device find callback.
     *
     * @param deviceFindCallback Device find callback.
     */
    public void setDeviceFindCallback(IDeviceFindCallback deviceFindCallback) {
        mDeviceFindCallback = deviceFindCallback;
    }

    /**
     * Set exclusion devices' comIDs.
     *
     * @param exclusionDeviceComIds Set of excluded devices' comIDs.
     */
    public void setExclusionDeviceComIds(Set<String> exclusionDeviceComIds) {
        // The set is cleared first, so passing null or an empty set removes every exclusion. Empty
        // ids are dropped.
        mExclusionDeviceComIds.clear();
        if (exclusionDeviceComIds == null || exclusionDeviceComIds.isEmpty()) {
            Log.w(TAG, "exclusionDeviceComIds is null.");
            return;
        }
        for (String exclusionDeviceComId : exclusionDeviceComIds) {
            Log.i(TAG,
                    "exclusionDeviceComId: " + EncryptUtil.maskId(exclusionDeviceComId));
            if (!TextUtils.isEmpty(exclusionDeviceComId)) {
                mExclusionDeviceComIds.add(exclusionDeviceComId);
            }
        }
    }

    /**
     * Set own devices list.
     *
     * @param ownDeviceList List of own devices.
     */
    public void setOwnDevices(List<DeviceEntity> ownDeviceList) {
        if (ownDeviceList == null || ownDeviceList.isEmpty()) {
            Log.e(TAG, "setOwnDevices ownDeviceList is null.");
            return;
        }
        // Copied into a fresh list and swapped in, so later changes to the caller's list are not
        // seen. A null or empty list is ignored and the previous list is kept.
        mOwnDeviceList = new CopyOnWriteArrayList<>(ownDeviceList);
        filterAllDevices();
    }

    /**
     * Filter the target device information.
     *
     * @param deviceEntity Device entity.
     * @param resultList Result list.
     * @param innerDeviceMap Inner devices maps.
     */
    private void checkDevice(DeviceEntity deviceEntity, List<String> resultList,
                             ConcurrentHashMap<String, InnerDevice> innerDeviceMap) {
        // Checks run in this order: exclusion, then online status and video support, then app
        // device type, then duplicate id.
        if (deviceEntity.getDeviceComId() != null
                && mExclusionDeviceComIds.contains(deviceEntity.getDeviceComId())) {
            return;
        }
        if (!deviceEntity.getDeviceStatus() || deviceEntity.getProfile() == null
                || !deviceEntity.getProfile().isSupportVideo()) {
            return;
        }
        Log.i(TAG, "after filter own device id: " + EncryptUtil.maskId(deviceEntity.getDeviceId()) +
                ", deviceName: " +
                EncryptUtil.maskName(deviceEntity.getNickName()) +
                ", deviceType: " +
                deviceEntity.getDeviceTypeName());
        if (DeviceTypeEnum.getDeviceTypeEnum(deviceEntity.getDeviceType()).isAppDeviceType()) {
            Log.w(TAG, "checkDevice is app device type, ignore.");
            return;
        }
        // The shared map also acts as the duplicate guard. The first callback or entry with a
        // given id wins, and later ones are skipped. With a null map no deduplication happens.
        if (innerDeviceMap != null) {
            if (innerDeviceMap.containsKey(deviceEntity.getDeviceId())) {
                Log.d(TAG, "ownDevice duplicate, ignore deviceId " + EncryptUtil.maskId(deviceEntity.getDeviceId()));
                return;
            } else {
                InnerDevice dmsdpDevice = DmsdpUtil.convertDeviceEntityToInnerDevice(deviceEntity);
                innerDeviceMap.put(deviceEntity.getDeviceId(), dmsdpDevice);
            }
        }
        // Keys follow DmsdpConstants. If a put throws, the object with the fields put so far is
        // still added.
        JSONObject object = new JSONObject();
        try {
            object.put(DmsdpConstants.JSON_KEY_DEVICE_ID, deviceEntity.getDeviceId());
            object.put(DmsdpConstants.JSON_KEY_DEVICE_COM_ID, deviceEntity.getDeviceComId());
            object.put(DmsdpConstants.JSON_KEY_DEVICE_NAME, deviceEntity.getNickName());
            object.put(DmsdpConstants.JSON_KEY_DEVICE_TYPE, deviceEntity.getDeviceType());
        } catch (JSONException e) {
            Log.e(TAG, "put device info JSONException.");
        }
        resultList.add(object.toString());
    }

    /**
     * Filter device details.
     *
     * @param deviceId Device id.
     * @param deviceEntity Device entity.
     * @param resultList Result list.
     * @param innerDeviceMap Inner device maps.
     */
    private void checkDeviceById(String deviceId, DeviceEntity deviceEntity, List<String> resultList,
                                 ConcurrentHashMap<String, InnerDevice> innerDeviceMap) {
        // Entities without an id are skipped rather than compared.
        if (deviceEntity.getDeviceId() == null) {
            Log.e(TAG, "checkDeviceById getDeviceId is null");
            return;
        }
        if (deviceEntity.getDeviceId().equals(deviceId)) {
            checkDevice(deviceEntity, resultList, innerDeviceMap);
        }
    }

    /**
     * Filter the devices corresponding to the device name.
     *
     * @param deviceName Device name.
     * @param deviceEntity Device entity.
     * @param resultList Result list.
     * @param innerDeviceMap Inner device map.
     */
    private void checkDeviceByName(String deviceName, DeviceEntity deviceEntity, List<String> resultList,
                                   ConcurrentHashMap<String, InnerDevice> innerDeviceMap) {
        if (deviceName.equals(deviceEntity.getNickName())) {
            checkDevice(deviceEntity, resultList, innerDeviceMap);
        }
    }

    /**
     * Filter own devices and convert list of caaS devices to list of hicom devices.
     *
     * @param localOwnDeviceList Local list of own devices.
     * @return List of hicom devices.
     */
    private List<String> filterOwnDevices(List<DeviceEntity> localOwnDeviceList) {
        for (DeviceEntity device: localOwnDeviceList) {
            Log.i(TAG, "filterOwnDevices deviceId: " + EncryptUtil.maskId(device.getDeviceId()) + " , comId: " +
                    EncryptUtil.maskId(device.getDeviceComId()) + " , " + device);
        }
        List<String> resultList = new ArrayList<>();
        // This map is shared with DevicesManager and cleared at the start of each pass, so it
        // holds only devices accepted in the current pass.
        ConcurrentHashMap<String, InnerDevice> innerDeviceMap =
                DevicesManager.getInstance().getTransferDevicesConvertMap();
        if (innerDeviceMap != null) {
            innerDeviceMap.clear();
        }
        // Every callback appends to the same resultList and map. They run in the set's iteration
        // order, which a ConcurrentHashMap-backed set does not fix.
        for (IDeviceFilterCallback deviceFilterCallback : mDeviceFilterCallbackList) {
            deviceFilterCallback.onDeviceFilter(localOwnDeviceList, resultList, innerDeviceMap);
        }
        return resultList;
    }
}
