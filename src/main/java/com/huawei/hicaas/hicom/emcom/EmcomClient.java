/*
 * Finds nearby devices through the onehop service and feeds them to DeviceFilter. startDeviceFind
 * clears the cache, registers an OnehopCallback under a fixed module name, adds the filter
 * callback and starts discovery. Each non-null device list update replaces the cached list and
 * asks DeviceFilter to refilter. The filter callback registered with DeviceFilter reads that
 * cached list and passes each device's UDID or serial number on. stopDeviceFind removes the filter
 * callback, unregisters the module and clears the cache.
 */
package com.huawei.hicaas.hicom.emcom;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.hicaas.hicom.api.IDeviceFindService;
import com.huawei.hicaas.hicom.utils.CompatibleUtil;
import com.huawei.hicaas.hicom.utils.DeviceFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device find service based on the emcom onehop capability
 */
public class EmcomClient implements IDeviceFindService {
    private static final String TAG = "EmcomManager";

    /**
     * The same name is used to register, start discovery and unregister, so all three calls refer
     * to one registration.
     */
    private static final String MODULE_NAME = "MEETime";

    private static EmcomClient sEmcomClient;

    /**
     * Replaced as a whole on each non-null device list update and emptied by clearCache. forEach
     * on a CopyOnWriteArrayList walks a snapshot.
     */
    private List<CaasOnehopDeviceInfo> mDeviceInfoList = new CopyOnWriteArrayList<>();

    /**
     * Created on the first registerModule call and reused for every later registration.
     */
    private ICaasOnehopCallback callback;

    private EmcomClient() {
        // For each cached device, the id is read from the JSON in deviceId. If deviceId is not
        // JSON, or has neither a non-empty "UDID" nor "SN", the exception is logged and the device
        // is still passed on with a null id.
        mDeviceFilterCallback = (deviceList, resultList, deviceIdMap) -> {
            Log.i(TAG, "Emcom deviceFilterCallback");
            if (mDeviceInfoList != null) {
                mDeviceInfoList.forEach(deviceInfo -> {
                    String udid = null;
                    String serialnumber = null;
                    try {
                        JSONObject deviceInfoJson = new JSONObject(deviceInfo.deviceId);
                        udid = deviceInfoJson.optString("UDID");
                        if (TextUtils.isEmpty(udid)) {
                            serialnumber = deviceInfoJson.getString("SN");
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "new object JSONException");
                    }

                    // Example: a deviceId of {"UDID":"a","SN":"b"} yields "a", and {"SN":"b"}
                    // yields "b", because optString returns an empty string when UDID is absent.
                    String deviceId = TextUtils.isEmpty(udid) ? serialnumber : udid; //udid or serialnumber
                    DeviceFilter.getDefault().processResultDeviceListById(deviceList, resultList,
                            deviceIdMap, deviceId);
                });
            }
        };
    }

    /**
     * Called on both start and stop, so a new discovery never filters against devices cached in an
     * earlier one.
     */
    private void clearCache() {
        Log.i(TAG, "clear devices cache.");
        if (mDeviceInfoList != null) {
            mDeviceInfoList.clear();
        }
    }

    /**
     * The filter callback lambda is built once in the constructor, so start and stop pass the same
     * object to DeviceFilter.
     */
    public static synchronized EmcomClient getInstance() {
        if (sEmcomClient == null) {
            sEmcomClient = new EmcomClient();
        }
        return sEmcomClient;
    }

    private DeviceFilter.IDeviceFilterCallback mDeviceFilterCallback;

    /**
     * Only device list changes are acted on. The other callbacks do nothing, and
     * onOnehopCommonCallback returns null.
     */
    public class OnehopCallback implements ICaasOnehopCallback {

        private OnehopCallback() {
        }

        @Override
        public void onOnehopDeviceConnectStateChanged(String state) {

        }

        @Override
        public void onOnehopSendStateUpdated(String state) {

        }

        @Override
        public String onOnehopCommonCallback(String commonId) {
            return null;
        }

        @Override
        public void onOnehopDataReceived(String deviceId, int dataId, byte[] data, int dataLen, String dataDesc) {

        }

        @Override
        public void onOnehopDeviceListChanged(List<CaasOnehopDeviceInfo> deviceList) {
            // A null list keeps the previous cache and triggers no filtering.
            if (deviceList == null) {
                Log.d(TAG, "deviceList is null");
            } else {
                Log.d(TAG, "deviveList NOT null, deviceList num:" + deviceList.size());
                // The list is copied, so later changes to the passed list don't reach the cache.
                // Replacing the reference leaves a forEach already running on its old snapshot.
                mDeviceInfoList = new CopyOnWriteArrayList<>(deviceList); // update the cache;
                // Runs after the cache is replaced, so the filter callback reads the new list.
                DeviceFilter.getDefault().filterAllDevices();
                Log.d(TAG, "onDeviceListChanged is called, deviceList is: " + deviceList);
            }
        }
    }

    private void registerModule() {
        if (callback == null) {
            // caasOnehopCallback implementation
            callback = new OnehopCallback();
        }
        // The result is only logged; startDeviceFind continues whatever it is.
        int ret = EmcomManagerAdapter.getInstance().onehopRegisterModule(MODULE_NAME, callback);
        Log.d(TAG, "registerModule is called with MODULE_NAME: " + MODULE_NAME
                + " results:" + ret);
    }

    /**
     * The Huawei check comes first. A Huawei system below version 21 is rejected without reaching
     * the Honor check.
     */
    private boolean supportApi() {
        if (CompatibleUtil.isHwSystem()) {
            if (CompatibleUtil.getEmuiVersion() >= 21) {
                return true;
            }
            Log.e(TAG, "Emcom api is not supported on " + CompatibleUtil.getEmuiVersion());
            return false;
        } else if (CompatibleUtil.isHonorDevice()) {
            return true;
        }
        Log.w(TAG, "no support the product.");
        return false;
    }

    @Override
    public void startDeviceFind() {
        if (!supportApi()) {
            return;
        }
        // Registration happens before onehopStartDeviceFind, so the callback is in place when
        // discovery begins.
        clearCache();
        registerModule();
        DeviceFilter.getDefault().addFilterDeviceCallback(mDeviceFilterCallback);
        int ret = EmcomManagerAdapter.getInstance().onehopStartDeviceFind(MODULE_NAME, true);
        Log.d(TAG, "startDeviceFind is called with MODULE_NAME: " + MODULE_NAME + " result:" + ret);
    }

    @Override
    public void stopDeviceFind() {
        if (!supportApi()) {
            return;
        }
        // The filter callback is removed first, so DeviceFilter stops reading the cache before the
        // module is unregistered and the cache is cleared.
        DeviceFilter.getDefault().removeFilterDeviceCallback(mDeviceFilterCallback);
        int ret = EmcomManagerAdapter.getInstance().onehopUnregisterModule(MODULE_NAME);
        clearCache();
        Log.d(TAG, "stopDeviceFind is called with MODULE_NAME: " + MODULE_NAME + " result:" + ret);
    }
}
