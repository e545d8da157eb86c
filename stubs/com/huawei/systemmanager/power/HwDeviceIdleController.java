package com.huawei.systemmanager.power;

import android.os.RemoteException;

/**
 * Stands in for the maker's system extension (com.huawei.systemmanager.power.HwDeviceIdleController): the power-save allow list; plain
 * apps cannot change it, so the list is kept in memory only.
 */
public class HwDeviceIdleController {
    private static final java.util.Set<String> WHITELIST = java.util.concurrent.ConcurrentHashMap.newKeySet();

    public static boolean addPowerSaveWhitelistApp(String pkgName) throws RemoteException {
        return WHITELIST.add(pkgName);
    }

    public static boolean removePowerSaveWhitelistApp(String pkgName) throws RemoteException {
        return WHITELIST.remove(pkgName);
    }
}
