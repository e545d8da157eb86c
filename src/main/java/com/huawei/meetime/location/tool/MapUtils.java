/*
 * Static helpers for map features: building a browser navigation URL between two locations and
 * passing it to a BrowserNavigatorApi, checking whether a package is installed, and rounding a
 * double to a fixed number of decimal places. openBrowserToGuide is the navigation entry point. It
 * delegates URL assembly to buildDefaultNavigationUri, whose fixed pieces all come from string
 * resources.
 */
package com.huawei.meetime.location.tool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.location.R;
import com.huawei.meetime.location.model.MapLocationData;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MapUtils {
    private static final String TAG = MapUtils.class.getSimpleName();

    @NonNull
    private static String buildDefaultNavigationUri(MapLocationData fromLocation,
            MapLocationData toLocation, Context mContext) {
        StringBuilder defaultNavUrl = new StringBuilder();

        defaultNavUrl.append(mContext.getResources().getString(R.string.im_location_web_navigation_url_begin));

        /* from is a param in the uri. */
        double sourceLongitude = fromLocation == null ? 0 : fromLocation.getLongitude();
        double sourceLatitude = fromLocation == null ? 0 : fromLocation.getLatitude();
        defaultNavUrl.append(mContext.getResources().getString(R.string.im_location_web_navigation_url_from))
                .append(sourceLongitude)
                .append(",")
                .append(sourceLatitude)
                .append(",")
                .append(mContext.getResources().getString(R.string.im_location_web_navigation_starting_point));

        /* to is a param in the uri. */
        double targetLongitude = toLocation == null ? 0 : toLocation.getLongitude();
        double targetLatitude = toLocation == null ? 0 : toLocation.getLatitude();
        defaultNavUrl.append("&")
                .append(mContext.getResources().getString(R.string.im_location_web_navigation_url_to))
                .append(targetLongitude)
                .append(",")
                .append(targetLatitude)
                .append(",")
                .append(mContext.getResources().getString(R.string.im_location_web_navigation_end_point));

        /* mode is a param in the uri, car navigation. */
        defaultNavUrl.append("&")
                .append(mContext.getResources().getString(R.string.im_location_web_navigation_mode_car));

        return defaultNavUrl.toString();
    }

    /**
     * Returns false for a null context or an empty name. Otherwise it returns true only if
     * getApplicationInfo finds the package; GET_META_DATA does not affect the result, since only
     * the lookup's success is used.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        LogUtils.info(TAG, "checkApkExist");
        if (context == null) {
            LogUtils.warn(TAG, "checkApkExist: context is null, return.");
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            LogUtils.warn(TAG, "checkApkExist: packageName is empty, return.");
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.warn(TAG, "checkApkExist: getApplicationInfo failed");
        }
        return false;
    }

    public static double getFormatNumber(double number, int decimalPlace, @NonNull RoundingMode round) {
        // new BigDecimal(double) keeps the exact binary value, so rounding acts on it. For
        // example, 3.14159 with 2 places and HALF_UP gives 3.14, but 2.675 is stored just below
        // 2.675 and rounds to 2.67. If setScale throws, for example RoundingMode.UNNECESSARY when
        // digits would be lost, the input is returned unchanged.
        BigDecimal bigDecimal = new BigDecimal(number);
        try {
            bigDecimal = bigDecimal.setScale(decimalPlace, round);
            return bigDecimal.doubleValue();
        } catch (NumberFormatException | ArithmeticException e) {
            LogUtils.error(TAG, "getFormatNumber: format number for current default locale exception");
        }

        return number;
    }

    public static void openBrowserToGuide(MapLocationData originLocation,
            MapLocationData targetLocation, Context mContext, BrowserNavigatorApi iBrowserNavigatorHelper) {
        LogUtils.info(TAG, "openBrowserToGuide");
        // A null context returns before the URL is built, so the navigator is not called.
        if (mContext == null) {
            LogUtils.info(TAG, "openBrowserToGuide: mContext is null, return.");
            return;
        }

        String wapNaviDefaultUrl = buildDefaultNavigationUri(originLocation, targetLocation, mContext);
        iBrowserNavigatorHelper.openBrowserActivity(wapNaviDefaultUrl, mContext);
    }
}
