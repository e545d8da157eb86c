package app.remote.dispatch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * This class holds static checks for whether named packages are installed on the device.
 */
public class PackageUtil2 {

    /**
     * Flags passed to packageManager.getPackageInfo.
     */
    public final static int FLAGS_NONE = 0;

    /** TAG */
    public static final String TAG = "PackageUtil";

    public static final String SMART_HOME_PACKAGE = "com.huawei.smarthome";

    public static final String WELDEFEN_FRAMEWORK_PACKAGE = "com.huawei.weldefen.framework";

    /**
     * Is smarthome installed
     *
     * @param context context
     * @return is smarthome installed
     */
    public static boolean isSmarthomeInstalled(Context context) {
        return isPackageInstalled(context, SMART_HOME_PACKAGE);
    }

    /**
     * Is package installed.
     * @param context Context.
     * @param pkgName package name.
     * @return true if the package is installed.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        boolean installed = false;
        // A null context or an empty name is reported as not installed without querying the
        // PackageManager.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return installed;
        }
        PackageInfo packageInfo = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(pkgName, FLAGS_NONE);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(true,
                TAG, "name not found");
        }
        if (packageInfo != null) {
            installed = true;
        }
        return installed;
    }

    /**
     * isWeldefenFrameworkInstalled.
     * @param context Context
     * @return true if the weldefen framework is installed.
     */
    public static boolean isWeldefenFrameworkInstalled(Context context) {
        return isPackageInstalled(context, WELDEFEN_FRAMEWORK_PACKAGE);
    }
}
