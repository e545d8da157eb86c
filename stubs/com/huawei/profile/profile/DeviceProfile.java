package com.huawei.profile.profile;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the device profile service's record of a device: its id and its profile entries.
 */
public class DeviceProfile {
    private String mDeviceId;

    private final Map<String, Object> mProfile = new HashMap<>();

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public Map<String, Object> getProfile() {
        return mProfile;
    }
}
