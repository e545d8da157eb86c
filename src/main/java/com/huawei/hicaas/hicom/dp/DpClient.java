/*
 * Caches a mapping from soft bus network id to device udid, built from a device profile query, and
 * answers udid lookups from that cache. The singleton gets a ProfileHelper once, at construction.
 * asyncQuerySoftBusDeviceList fills the concurrent map inside the helper's callback and then asks
 * DeviceFilter to refilter all devices. getUdidByNetWorkId only reads the map, so it returns null
 * for a network id until a query has stored it.
 */
package com.huawei.hicaas.hicom.dp;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hicaas.hicom.utils.CompatibleUtil;
import com.huawei.hicaas.hicom.utils.ContextUtil;
import com.huawei.hicaas.hicom.utils.DeviceFilter;
import com.huawei.hicaas.hicom.utils.EncryptUtil;
import com.huawei.profile.client.profile.ProfileClient;
import com.huawei.profile.client.profile.ProfileHelper;
import com.huawei.profile.client.profile.ProfileOptional;
import com.huawei.profile.profile.DeviceProfile;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device Profile client
 *
 */
public class DpClient {
    private static final String TAG = "DpClient";

    /**
     * Key in each device's profile map whose value becomes the cache key.
     */
    private static final String NETWORK_ID = "devNetId";

    private static DpClient sDmClient;

    /**
     * Written in the profile query callback and read by getUdidByNetWorkId. Entries are only added
     * or overwritten, with a later udid replacing an earlier one for the same network id, until
     * clearCache empties the map.
     */
    private Map<String, String> mUdidMap = new ConcurrentHashMap<>();

    /**
     * Stays null when the API is unsupported or no context existed at construction. Because the
     * singleton is built only once, every later query then stops at the null check.
     */
    private ProfileHelper mProfileHelper;

    private DpClient() {
        if (!supportApi()) {
            return;
        }
        Context context = ContextUtil.getInstance().getContext();
        if (context != null) {
            mProfileHelper = ProfileHelper.getInstance(context);
        } else {
            Log.e(TAG, "context is null.");
        }
    }

    public static synchronized DpClient getInstance() {
        if (sDmClient == null) {
            sDmClient = new DpClient();
        }
        return sDmClient;
    }

    /**
     * Requires a Huawei system and an EMUI version of 27 or higher; for example, version 26 is
     * logged and rejected.
     */
    private boolean supportApi() {
        if (!CompatibleUtil.isHwSystem()) {
            return false;
        }
        if (CompatibleUtil.getEmuiVersion() >= 27) {
            return true;
        }
        Log.e(TAG, "Dp api is not supported on " + CompatibleUtil.getEmuiVersion());
        return false;
    }

    /**
     * Asynchronously get soft bus device list
     */
    public void asyncQuerySoftBusDeviceList() {
        Log.i(TAG, "start asyncQuerySoftBusDeviceList.");
        if (!supportApi()) {
            return;
        }
        if (mProfileHelper == null) {
            Log.e(TAG, "mProfileHelper is null.");
            return;
        }
        // The map is filled only inside this callback, so a lookup made before it has run finds
        // nothing.
        mProfileHelper.asyncExecuteEx(optional -> {
            ProfileClient profileClient = (ProfileClient) optional.get();
            if (profileClient == null) {
                Log.e(TAG, "profileClient is null.");
                return;
            }
            // 8 selects the soft bus device type
            List<DeviceProfile> deviceProfileInfoList =
                profileClient.queryDeviceList(8, new Bundle());
            Log.i(TAG, "asyncQueryDeviceList result is " + deviceProfileInfoList);
            if (deviceProfileInfoList == null || deviceProfileInfoList.isEmpty()) {
                Log.w(TAG,"asyncQueryDeviceList is null or empty.");
                return;
            }
            for (DeviceProfile deviceProfile : deviceProfileInfoList) {
                if (deviceProfile.getProfile() == null) {
                    Log.w(TAG, "deviceProfile is null.");
                    continue;
                }
                Object networkIdValue = deviceProfile.getProfile().get(NETWORK_ID);
                Object udidValue = deviceProfile.getDeviceId();
                // A value of any type is turned into a string with String.valueOf; a null value
                // stays null, so the empty check below skips it.
                String networkId = networkIdValue == null ? null : String.valueOf(networkIdValue);
                String udid = udidValue == null ? null : String.valueOf(udidValue);
                if (TextUtils.isEmpty(networkId) || TextUtils.isEmpty(udid)) {
                    Log.w(TAG, "network id or udid is null.");
                    continue;
                }
                mUdidMap.put(networkId, udid);
            }
            // Runs once after the loop, even if every entry was skipped. A null or empty result
            // returns before reaching it.
            DeviceFilter.getDefault().filterAllDevices();
        });
    }

    /**
     * Clears the cached network id to udid mapping.
     */
    public void clearCache() {
        mUdidMap.clear();
    }

    /**
     * get soft bus device udid
     *
     * @param networkId network id of the device
     * @return the cached udid; empty if unsupported or networkId is empty, null if not cached yet
     */
    public String getUdidByNetWorkId(String networkId) {
        Log.i(TAG, "getUdidByNetWorkId networkId is " + EncryptUtil.maskId(networkId));
        if (!supportApi()) {
            return "";
        }
        if (TextUtils.isEmpty(networkId)) {
            Log.e(TAG, "getUdidByNetworkId networkId is null.");
            return "";
        }

        String udid = mUdidMap.get(networkId);
        if (TextUtils.isEmpty(udid)) {
            Log.w(TAG, "getUdidByNetworkId wait queryDeviceList response.");
        } else {
            Log.i(TAG, "getUdidByNetWorkId device udid is " + EncryptUtil.maskId(udid));
        }
        return udid;
    }
}
