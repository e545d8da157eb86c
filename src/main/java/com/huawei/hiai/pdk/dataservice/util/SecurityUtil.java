package com.huawei.hiai.pdk.dataservice.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;

/**
 * Checks the data service's provider before data is handed to it.
 */
public class SecurityUtil {
    private SecurityUtil() {
    }

    /**
     * A content uri is valid when a provider is installed under its authority and belongs to a
     * system app.
     *
     * @param uri the uri
     * @param context context
     * @return whether data may go to it
     */
    public static boolean isUriValid(Uri uri, Context context) {
        if (uri == null || context == null || uri.getAuthority() == null) {
            return false;
        }
        ProviderInfo provider = context.getPackageManager().resolveContentProvider(uri.getAuthority(), 0);
        return provider != null && provider.applicationInfo != null
            && (provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
