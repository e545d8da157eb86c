/*
 * Static helpers shared by the engine code: trace-id generation, requests to the resource applier,
 * version comparison, app-path lookup, and lazily decrypted account values. The account id, device
 * id, com id and token are read through HwCaasEngine.getContext from shared preferences. They are
 * decrypted with CaasSecurityManager and cached in statics until clearCommonCfg empties them.
 * applyResource, which HwCaasEngine installs as the UspHiBase resource callback, checks the screen
 * state before forwarding a request to the applier. The applier itself is set through
 * setsResourceApplier.
 */
package com.huawei.caas;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * 工具类
 *
 */
public final class HwCaasUtil {
    private static final String TAG = "HwCaasUtil";

    public static final String VOIP_PACKAGE_NAME = "com.huawei.hwvoipservice";
    private static volatile String sAppPath = null;
    private static String sComtoken = "";
    private static String sLocalAccounid = "";
    private static String sLocalComid = "";
    private static String sLocalDeviceid = "";
    /**
     * While this is null, applyForResourceUse and releaseAllResource only log an error.
     */
    private static ResourceApplier sResourceApplier = null;

    /**
     * 获取高位的TraceId，组成规则：
     * 高32位：秒数
     * 低32位：Random Integer
     *
     * @return 高位的TraceId
     */
    public static long nextTraceIdHigh() {
        // ThreadLocalRandom gives each calling thread its own generator.
        return nextTraceIdHigh(ThreadLocalRandom.current());
    }

    /**
     * 获取高位的TraceId，组成规则:
     * 高32位：秒数
     * 低32位：Random Integer
     *
     * @param random 随机对象
     * @return 高位的TraceId
     */
    public static long nextTraceIdHigh(Random random) {
        // Random Number
        long traceId = 0xffffffffL & random.nextInt();

        // seconds since epoch
        long seconds = System.currentTimeMillis() / 1000;

        // The random value is masked before the OR so that a negative int cannot fill the high
        // half. For example, nextInt returning -1 with seconds equal to 0x12345678 gives
        // 0x12345678ffffffff; seconds above 32 bits keep only their low 32 bits.
        traceId |= (seconds & 0xffffffffL) << 32;
        Log.d(TAG, "generate traceId: " + Long.toHexString(traceId));
        return traceId;
    }

    public static void applyForResourceUse(String cpn, int resType, String tplName) {
        if (sResourceApplier != null) {
            try {
                // The fixed value 61000L is passed as given, and a RemoteException is logged
                // rather than rethrown.
                sResourceApplier.applyForResourceUse(cpn, resType, 61000L, tplName);
            } catch (RemoteException e) {
                HwLogUtil.e(TAG, "applyForResourceUse RemoteException " + e.getMessage());
            }
        } else {
            HwLogUtil.e(TAG, "apply: no resource applier available");
        }
    }

    public static void applyResource(int resType, String resName) {
        // Resources are requested only while the screen is not interactive.
        if (isScreenOn()) {
            HwLogUtil.i(TAG, "screen is ON, do not need applyResource.");
            return;
        }
        if (HwCaasEngine.getContext() == null) {
            HwLogUtil.e(TAG, "context is null.");
            return;
        }
        HwCaasUtil.applyForResourceUse(HwCaasEngine.getContext().getPackageName(), resType, resName);
    }

    public static void clearCommonCfg() {
        HwLogUtil.i(TAG, "clear common cfg.");
        sLocalAccounid = "";
        sLocalDeviceid = "";
        sLocalComid = "";
        // Setting the fields back to empty makes the next getter call reload them from shared
        // preferences.
        sComtoken = "";
    }

    /**
     * Returns -1 when either string is empty, when the first has no digit, or when the first has
     * fewer dot segments than the second. Otherwise it returns Double.compare of the weighted
     * values, so -1, 0 or 1.
     */
    public static int compareSdkVersion(String firstVersion, String secondVersion) {
        if (!TextUtils.isEmpty(firstVersion) && !TextUtils.isEmpty(secondVersion)) {
            String firstVersionTrim = "";
            for (int i = 0; i < firstVersion.length(); i++) {
                if (Character.isDigit(firstVersion.charAt(i))) {
                    // Text before the first digit is dropped from the first version only, so
                    // "v2.10" becomes "2.10".
                    firstVersionTrim = firstVersion.substring(i);
                    break;
                }
            }
            if (TextUtils.isEmpty(firstVersionTrim)) {
                return -1;
            }
            String[] firstVersionTrimArr = firstVersionTrim.split("\\.");
            String[] secondVersionArr = secondVersion.split("\\.");
            if (firstVersionTrimArr.length < secondVersionArr.length) {
                return -1;
            }
            // For example, "v2.10" against "2.9" compares 2 * 1000 + 10 = 2010 with 2 * 1000 + 9 =
            // 2009, which gives 1.
            return Double.compare(getVersionValue(firstVersionTrimArr), getVersionValue(secondVersionArr));

        } else {
            return -1;
        }
    }

    /**
     * 获取应用的路径
     *
     * @param context 上下文
     * @return 应用的路径
     */
    public static String getAppPath(Context context) {
        // Once a path is resolved it is cached in a volatile field; failures cache nothing, so the
        // next call tries again.
        if (!TextUtils.isEmpty(sAppPath)) {
            return sAppPath;
        }

        if (context == null) {
            Log.e(TAG, "context is null.");
            return null;

        } else if (context.getFilesDir() == null) {
            Log.e(TAG, "contex file dir is null.");
            return null;

        } else {
            String path = null;
            try {
                path = context.getFilesDir().getCanonicalPath();
            } catch (IOException e) {
                Log.e(TAG, "IOException error");
            }
            if (path == null) {
                Log.e(TAG, "get app absolute path is null.");
                return null;
            }
            // Drops the last segment of the canonical files folder, so ".../pkg/files" becomes
            // ".../pkg"; a path whose only slash is at index 0 is kept whole.
            if (path.lastIndexOf("/") > 0) {
                path = path.substring(0, path.lastIndexOf("/"));
            }
            sAppPath = path;
        }

        return sAppPath;
    }

    public static String getComtoken() {
        // An empty cache value is read from shared preferences and decrypted again on every call,
        // which needs HwCaasEngine.init to have set the context.
        if (!TextUtils.isEmpty(sComtoken)) {
            return sComtoken;
        }

        String comtoken = SharedPreferencesUtils.getComToken(HwCaasEngine.getContext());
        sComtoken = CaasSecurityManager.decrypt(comtoken);

        return sComtoken;
    }

    public static String getLocalAccounid() {
        if (!TextUtils.isEmpty(sLocalAccounid)) {
            return sLocalAccounid;
        }

        // This works the same way as getComtoken: an empty cache value is reloaded and decrypted
        // from shared preferences on every call.
        String accoundid = SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext());
        sLocalAccounid = CaasSecurityManager.decrypt(accoundid);

        return sLocalAccounid;
    }

    public static String getLocalComid() {
        if (!TextUtils.isEmpty(sLocalComid)) {
            return sLocalComid;
        }

        // This works the same way as getComtoken, for the com id.
        String localComid = SharedPreferencesUtils.getComId(HwCaasEngine.getContext());
        sLocalComid = CaasSecurityManager.decrypt(localComid);

        return sLocalComid;
    }

    public static String getLocalDeviceid() {
        if (!TextUtils.isEmpty(sLocalDeviceid)) {
            return sLocalDeviceid;
        }

        // This works the same way as getComtoken, for the device id.
        String locadeviceid = SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext());
        sLocalDeviceid = CaasSecurityManager.decrypt(locadeviceid);

        return sLocalDeviceid;
    }

    /**
     * Get the EMUI version of the phone, or the manufacturer if it is not available
     *
     * @return 操作系统版本
     */
    public static String getOsVersion() {
        String osSystem = CompatibleUtil.getSystemProperty("ro.build.version.emui", "");

        if (TextUtils.isEmpty(osSystem)) {
            osSystem = android.os.Build.MANUFACTURER;
        } else {
            int separatorIndex = osSystem.indexOf("_");
            // The text after the first underscore is kept only when the underscore is not the last
            // character, so "ABC_10.0.0" becomes "10.0.0".
            if (separatorIndex != -1 && separatorIndex < osSystem.length() - 1) {
                osSystem = osSystem.substring(separatorIndex + 1);
            }
        }

        return osSystem;
    }

    /**
     * 获得包名
     *
     * @param context 当前Context上下文
     * @return 包名
     */
    public static String getPackageName(Context context) {
        // Stays empty when the context or PackageManager is null or when the package lookup fails.
        String packageName = "";
        if (context != null) {
            PackageManager pManager = context.getPackageManager();
            if (pManager != null) {
                try {
                    PackageInfo packageInfo = pManager.getPackageInfo(context.getPackageName(), 0);
                    if (packageInfo != null) {
                        packageName = packageInfo.packageName;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(TAG, "getPackageName NameNotFoundException");
                }
            }
        }
        return packageName;
    }

    /**
     * Each segment is weighted by 1000 raised to its distance from the right end, so [1, 2, 3]
     * gives 1002003; a segment that is not a number is logged and adds 0.
     */
    private static double getVersionValue(String[] versionData) {
        double versionTotalVal = 0;
        for (int i = 0; i < versionData.length; i++) {
            try {
                versionTotalVal += Integer.valueOf(versionData[i]) * Math.pow(1000, versionData.length - 1 - i);

            } catch (NumberFormatException e) {
                HwLogUtil.e(TAG, "compareSdkVersion sdkVersion has NumberFormatException");
            }
        }
        return versionTotalVal;
    }

    public static ResourceApplier getsResourceApplier() {
        return sResourceApplier;
    }

    public static boolean isScreenOn() {
        // Returns false when the service object is not a PowerManager.
        Object obj = HwCaasEngine.getContext().getSystemService(Context.POWER_SERVICE);
        if (obj instanceof PowerManager) {
            return ((PowerManager) obj).isInteractive();
        }
        return false;
    }

    public static void releaseAllResource(String cpn, String flag) {
        if (sResourceApplier != null) {
            try {
                // All three releases share one try block, so a RemoteException on an earlier type
                // skips the later ones.
                sResourceApplier.unapplyForResourceUse(cpn, 1, null);
                sResourceApplier.unapplyForResourceUse(cpn, 2, null);
                sResourceApplier.unapplyForResourceUse(cpn, 3, null);
                HwLogUtil.i(TAG, "releaseAllResource");
            } catch (RemoteException e) {
                HwLogUtil.e(TAG, "applyForResourceUse RemoteException " + e.getMessage());
            }
        } else {
            HwLogUtil.e(TAG, "unapply: no resource applier available");
        }
    }

    public static void setsResourceApplier(ResourceApplier resourceApplier) {
        // Passing null turns applying and releasing into logged no-ops.
        sResourceApplier = resourceApplier;
    }
}
