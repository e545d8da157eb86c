/*
 * Classifies the device in two ways. Static flags are read from the ro.build.characteristics
 * system property at class load, and an instance device type is chosen from PackageManager system
 * features when the single shared instance is built. getInstance creates that instance lazily with
 * double-checked locking on a volatile field, so only the context passed on the first call is ever
 * used.
 */
package com.huawei.hicaas.base.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.hicaas.base.utils.CompatibleUtil;

public class DeviceManager  {
    public static final String BUILD_VALUE_DEFAULT = "default";

    public static final String BUILD_VALUE_PAD = "tablet";

    public static final String KEY_BUILD_CHARACROR = "ro.build.characteristics";

    public static final String KEY_FEATURE_KIDWATCH = "com.huawei.software.features.kidwatch";

    public static final String KEY_FEATURE_WATCH = "com.huawei.software.features.watch";

    private static final boolean IS_TABLET =
            BUILD_VALUE_PAD.equals(CompatibleUtil.getSystemProperty(KEY_BUILD_CHARACROR, BUILD_VALUE_DEFAULT));

    private static final boolean IS_WATCH =
            "watch".equals(CompatibleUtil.getSystemProperty(KEY_BUILD_CHARACROR, BUILD_VALUE_DEFAULT));

    private static final String TAG = DeviceManager.class.getSimpleName();

    private static volatile DeviceManager sInstance;

    private Context mContext;

    private int mDeviceType = DeviceTypeEnum.UNKNOWN.value();

    private DeviceManager(Context context) {
        mContext = context;
        checkDeviceType();
    }


    /**
     * With a null context mDeviceType stays UNKNOWN, and because the instance is never rebuilt, a
     * null context on the first getInstance call keeps UNKNOWN for the whole process.
     */
    private void checkDeviceType() {
        if (mContext == null) {
            Log.e(TAG, "checkDeviceType fail, context is null");
            return;
        }
        PackageManager manager = mContext.getPackageManager();
        Boolean isWatch = manager.hasSystemFeature(KEY_FEATURE_WATCH);
        Boolean isKidWatch = manager.hasSystemFeature(KEY_FEATURE_KIDWATCH);

        // The watch feature takes precedence over the tablet property. Watch plus kidwatch gives
        // WATCH, watch alone gives SMART_WATCH, and IS_TABLET is consulted only without the watch
        // feature; failing that, the type is HANDSET.
        if (isWatch) {
            if (isKidWatch) {
                mDeviceType = DeviceTypeEnum.WATCH.value();
            } else {
                mDeviceType = DeviceTypeEnum.SMART_WATCH.value();
            }
        } else if (IS_TABLET) {
            mDeviceType = DeviceTypeEnum.PAD.value();
        } else {
            mDeviceType = DeviceTypeEnum.HANDSET.value();
        }
        Log.i(TAG, "checkDeviceType type " + mDeviceType);
    }

    public static DeviceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DeviceManager.class) {
                if (sInstance == null) {
                    sInstance = new DeviceManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the system property rather than the watch feature used for mDeviceType, so it can
     * disagree with getDeviceType.
     */
    public static boolean isSmartWatch() {
        return IS_WATCH;
    }

    public static boolean isTablet() {
        return IS_TABLET;
    }

    public int getDeviceType() {
        Log.i(TAG, "getDeviceType type " + mDeviceType);
        return mDeviceType;
    }

    public boolean isHandSet() {
        return mDeviceType == DeviceTypeEnum.HANDSET.value();
    }

    /**
     * True only for the watch-plus-kidwatch case, whose enum value is WATCH.
     */
    public boolean isKidWatch() {
        return mDeviceType == DeviceTypeEnum.WATCH.value();
    }
}
