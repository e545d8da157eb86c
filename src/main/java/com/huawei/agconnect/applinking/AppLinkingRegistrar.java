/*
 * Registers DefaultAppLinking as a singleton service. On initialize, it turns the app manifest's
 * clipboard meta-data into the default AppLinkingConfig.
 */
package com.huawei.agconnect.applinking;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.agconnect.applinking.internal.DefaultAppLinking;
import com.huawei.agconnect.common.appinfo.SafeAppInfo;
import com.huawei.agconnect.core.Service;
import com.huawei.agconnect.core.ServiceRegistrar;

import java.util.Collections;
import java.util.List;

public class AppLinkingRegistrar implements ServiceRegistrar {
    @Override
    public List<Service> getServices(Context context) {
        Service service = Service.builder(DefaultAppLinking.class).isSingleton(true).build();
        return Collections.singletonList(service);
    }

    @Override
    public void initialize(Context context) {
        initReadClipboardPermission(context);
    }

    private void initReadClipboardPermission(Context context) {
        String readClipboardPermission = null;
        ApplicationInfo applicationInfo = SafeAppInfo.safeGetApplicationInfo(
                context.getPackageManager(), context.getPackageName(), PackageManager.GET_META_DATA);
        Bundle metaData = applicationInfo.metaData;
        if (metaData != null) {
            // The key may be absent, or metaData may be null. Either way readClipboardPermission
            // stays null and the builder defaults apply.
            readClipboardPermission = metaData.getString("com.huawei.agconnect.applinking.READ_CLIPBOARD_PERMISSION");
        }
        AppLinkingConfig.Builder builder = new AppLinkingConfig.Builder();
        // Only the exact strings "Unavailable" and "Available" have an effect. Any other value,
        // including a change in case, keeps clipboard checking on but not always.
        if ("Unavailable".equals(readClipboardPermission)) {
            builder.setDisableClipboardCheck();
        }
        if ("Available".equals(readClipboardPermission)) {
            builder.setEnableClipboardAlways();
        }
        // Runs on every path, so initialize replaces any default config set earlier.
        builder.asDefault();
    }
}
