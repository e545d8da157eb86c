package com.huawei.profile.client.profile;

import android.os.Bundle;

import com.huawei.profile.profile.DeviceProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device profile service's client; no profile service here, so no device is
 * known.
 */
public class ProfileClient {
    public List<DeviceProfile> queryDeviceList(int deviceType, Bundle extra) {
        return new ArrayList<>();
    }
}
