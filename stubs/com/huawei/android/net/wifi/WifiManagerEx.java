package com.huawei.android.net.wifi;

import android.os.Bundle;

/**
 * Stands in for the maker's system extension (com.huawei.android.net.wifi.WifiManagerEx): the maker's Wi-Fi control service does not
 * exist on plain Android, so a control call answers nothing.
 */
public class WifiManagerEx {
    public static Bundle ctrlHwWifiNetwork(String service, int command, Bundle data) {
        return null;
    }
}
