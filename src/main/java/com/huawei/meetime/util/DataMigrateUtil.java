/*
 * Asks whichever content provider serves the fixed component URI to run its "enable_component"
 * method through ContentResolver.call and reports the "isSuccess" flag of the reply bundle. A null
 * context, a null reply or any exception gives false.
 */
package com.huawei.meetime.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;

/**
 * 数据迁移工具类
 *
 */
public class DataMigrateUtil {
    private static final String TAG = "MeeTime_DataMigrateUtil";
    private static final Uri DATA_MIGRATION_URI = Uri.parse("content://com.huawei.hwvoipservice.component")
        .buildUpon().appendPath("dataMigrate").build();
    private static final String ENABLE_METHOD =  "enable_component";
    private DataMigrateUtil() {

    }

    /**
     * enable voip service apk component
     * @param context the context
     * @return boolean boolean
     */
    public static boolean enableVoipServiceApk(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // ContentResolver.call throws IllegalArgumentException when no provider resolves for
            // the URI and SecurityException when access is refused; both are logged and mapped to
            // false, as are other exceptions.
            Bundle bundle = context.getContentResolver()
                    .call(DATA_MIGRATION_URI, ENABLE_METHOD, null, new Bundle());
            if (bundle != null) {
                // A reply without the "isSuccess" key counts as failure.
                return BundleHelper.getBoolean(bundle, "isSuccess",false);
            }
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG,"enableVoipServiceApk IllegalArgumentException");
            return false;
        } catch (SecurityException e) {
            LogUtils.e(TAG,"enableVoipServiceApk SecurityException");
            return false;
        } catch (Exception e) {
            LogUtils.e(TAG,"enableVoipServiceApk Exception");
            return false;
        }
        // Reached only when the provider returned a null bundle.
        return false;
    }
}
