package com.huawei.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.meetime.vendor.constant.Constants;

import java.util.List;
import java.util.Optional;

/**
 * Data share related processing
 *
 */

public class ContentResolverHelper {
    private static final String TAG = ContentResolverHelper.class.getSimpleName();

    private static final String DESKTOP_EXPLORER = Constants.DESKTOP_EXPLORER;

    private static final String PCASSISTANT_PACKAGE_NAME = "com.huawei.pcassistant";

    /**
     * Call method across processes
     *
     * @param context Context
     * @param url     Uri
     * @param method  Method name
     * @param arg     Method parameter
     * @param extras  Method parameters
     * @return Return the method call result, empty when the input is invalid or the call fails.
     */
    public static Optional<Bundle> call(Context context, Uri url, String method, String arg, Bundle extras) {
        // method must be non-empty, while arg and extras may be null and are passed through
        // unchanged.
        if (context == null || url == null || TextUtils.isEmpty(method)) {
            LogUtils.error(TAG, "call: invalid input.");
            return Optional.empty();
        }
        try {
            // The provider may return a null Bundle, which becomes an empty Optional instead of a
            // null result.
            Bundle result = context.getContentResolver().call(url, method, arg, extras);
            return Optional.ofNullable(result);
        } catch (IllegalArgumentException ex) {
            LogUtils.error(TAG, "call IllegalArgumentException");
        } catch (SecurityException ex) {
            LogUtils.error(TAG, "call SecurityException");
        }
        return Optional.empty();
    }

    /**
     * Grant permission to access shared data for applications that receive intent data.
     *
     * @param context Context
     * @param uri     Uri
     */
    public static void grantUriPermissionToReceiver(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent type comes from the uri's MIME type, so only activities that accept
        // ACTION_SEND for that type are granted access.
        intent.setType(context.getContentResolver().getType(uri));

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> reslist =
                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Each matching activity's package receives both read and write access to the uri.
        for (ResolveInfo info : reslist) {
            context.grantUriPermission(info.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // The two fixed packages are granted access whether or not they turned up in the query
        // above.
        context.grantUriPermission(DESKTOP_EXPLORER, uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.grantUriPermission(PCASSISTANT_PACKAGE_NAME, uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}
