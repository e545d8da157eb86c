/*
 * Obtains a split binder from a plugin-service binder. It returns an empty Optional when the
 * binder cannot be wrapped, a remote call fails, or the service hands back no binder.
 */
package com.huawei.hiai.asr;

import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginservice.IPluginService;

import java.util.Optional;

public class PluginUtils {
    public static Optional<IBinder> getSplitBinder(IBinder iBinder) {
        IPluginService pluginService = IPluginService.Stub.asInterface(iBinder);
        if (pluginService == null) {
            AsrLog.w("PluginUtils", "getSplitBinder pluginService is null.");
            return Optional.empty();
        }
        try {
            // 65536 is the plugin id for both the binder lookup and the logged name. The name
            // lookup is a second remote call, so a RemoteException there also yields empty and
            // drops the binder already fetched.
            IBinder splitBinder = pluginService.getSplitBinder(65536);
            AsrLog.i("PluginUtils", "getSplitBinder pluginId: 65536 pluginName: " + pluginService.getPluginName(65536));
            return Optional.ofNullable(splitBinder);
        } catch (RemoteException e) {
            AsrLog.w("PluginUtils", "getSplitBinder RemoteException: " + e.getMessage());
            return Optional.empty();
        }
    }
}
