/*
 * Static helpers shared by the platform: null-tolerant reads and writes on Android Bundles, lookup
 * of the current process name through ActivityManager, masking of exception names and dotted
 * addresses for logs, type-checked casting, picking one directive from a HeaderPayload list, and
 * reading SDK-wide flags. The sync* helpers and getStringFromBundle lock on the Bundle object
 * itself, so they serialize with each other when threads share a bundle. The process name is
 * cached in a static field once a lookup returns a non-empty value.
 */
package com.huawei.hiassistant.platform.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class BaseUtils {
    private static final String TAG = "BaseUtils";

    private static final int DEFAULT_CAPACITY = 128;

    private static final int IP_ADDRESS_SIZE = 4;

    /**
     * Cache for getMyProcessName; it stays empty until a lookup succeeds.
     */
    private static String sProcessName;

    /**
     * getSecureExceptionName matches these simple class names exactly, so a subclass with a
     * different name is not masked.
     */
    private static final List<String> SENSITIVE_EXCEPTION_LIST = Arrays.asList("FileNotFoundException", "JarException",
            "MissingResourceException", "NotOwnerException", "ConcurrentModificationException", "SQLException",
            "InsufficientResourcesException", "BindException", "OutOfMemoryError", "StackOverflowError");

    private BaseUtils() {
    }

    /**
     * Scans running processes for a matching pid and returns its process name; every failure path,
     * including no match, returns an empty string rather than null.
     */
    public static String getAppNameByPid(Context context, int pid) {
        if (context == null) {
            return "";
        }
        ActivityManager am = context.getSystemService(ActivityManager.class);
        if (am == null) {
            KitLog.error(TAG, "get activityManager fail");
            return "";
        }

        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return "";
        }

        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }

    public static byte[] getByteArrayFromBundle(Bundle bundle, String key) {
        // The empty array is returned when the bundle is null or the key is absent; a read error
        // is logged and also leaves the empty array.
        byte[] result = new byte[0];
        if (bundle != null && bundle.containsKey(key)) {
            try {
                result = bundle.getByteArray(key);
            } catch (ArrayIndexOutOfBoundsException e) {
                KitLog.error(TAG, "get byteArray error");
            }
        }
        return result;
    }

    /**
     * A missing key gives 0, the same as a stored 0; syncBundleContainsKey can tell the two apart.
     */
    public static int getIntegerFromBundle(Bundle bundle, String key) {
        if (bundle != null && bundle.containsKey(key)) {
            return bundle.getInt(key);
        }
        return 0;
    }

    public static String getMyProcessName(Context context) {
        // An empty result is not cached, so a failed lookup is retried on the next call.
        if (TextUtils.isEmpty(sProcessName)) {
            sProcessName = BaseUtils.getAppNameByPid(context, android.os.Process.myPid());
        }
        return sProcessName;
    }

    public static String getSecureExceptionName(Exception exception) {
        if (exception == null) {
            return "";
        }
        String exceptionType = exception.getClass().getSimpleName();
        // Example: a FileNotFoundException yields "*", while an IllegalStateException yields
        // "IllegalStateException".
        if (SENSITIVE_EXCEPTION_LIST.contains(exceptionType)) {
            return "*";
        }
        return exceptionType;
    }

    public static String getSecureIpAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        // Splits on literal dots; input that does not give exactly four parts, such as "a.b.c",
        // returns empty. For "a.b.c.d" the first two parts are masked, giving "xxx.xxx.c.d".
        String[] split = address.split("\\.");
        if (split == null || split.length != IP_ADDRESS_SIZE) {
            return "";
        }
        split[0] = "xxx";
        split[1] = "xxx";
        return String.join(".", split);
    }

    public static String getStringFromBundle(Bundle bundle, String key) {
        if (null == bundle) {
            return "";
        }
        // Locking on the bundle matches the sync* writers, so this read does not interleave with
        // their puts on the same bundle.
        synchronized (bundle) {
            return bundle.containsKey(key) ? bundle.getString(key) : "";
        }
    }

    /**
     * 将实例安全地转换为目标类型.
     *
     * @param candidate 实例
     * @param clazz     类型
     * @param <T>       目标类型
     * @return 转换后的实例，类型不匹配时为空
     */
    public static <T, S> Optional<T> getTargetInstance(S candidate, Class<T> clazz) {
        // isInstance rejects a candidate of the wrong type, so a present Optional always holds an
        // instance of clazz.
        if (null == candidate || null == clazz || !clazz.isInstance(candidate)) {
            return Optional.empty();
        }

        return Optional.ofNullable(clazz.cast(candidate));
    }

    public static int getTtsMode() {
        // Returns 1 on devices that are not overseas and 0 on overseas devices.
        return !DeviceUtil.isOversea()
                ? 1 : 0;
    }

    public static boolean isOfflineMode() {
        // Reads the isOffline entry from the SDK context and treats an absent value as false.
        return VoiceKitSdkContext.getInstance()
                .get("isOffline", Boolean.class)
                .orElse(Boolean.FALSE);
    }

    public static HeaderPayload parseHeaderPayload(List<HeaderPayload> directives, String ability, String namespace) {
        if (directives == null) {
            return null;
        }
        // Returns the first payload whose header matches both namespace and name, and skips null
        // entries and null headers. TextUtils.equals treats two nulls as equal, so a null
        // namespace argument matches a header whose namespace is null.
        for (HeaderPayload payload : directives) {
            if (payload == null) {
                continue;
            }
            Header header = payload.getHeader();
            if (header != null && TextUtils.equals(header.getNamespace(), namespace)
                    && TextUtils.equals(header.getName(), ability)) {
                return payload;
            }
        }
        return null;
    }

    public static void printExceptionInfo(Exception e) {
        if (e == null) {
            return;
        }
        // Stack formatting runs on the shared thread pool, so the caller returns at once. The
        // output is one debug line such as "at A.b(A.java:1);at C.d(C.java:2);".
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> {
            StackTraceElement[] stackElements = e.getStackTrace();
            if (stackElements == null || stackElements.length == 0) {
                return;
            }
            StringBuilder sb = new StringBuilder(DEFAULT_CAPACITY);
            for (StackTraceElement stackElement : stackElements) {
                if (stackElement == null) {
                    continue;
                }
                sb.append("at ");
                sb.append(stackElement.toString());
                sb.append(";");
            }
            KitLog.debug(TAG, "Exception: {}", sb.toString());
        });
    }

    /**
     * Locks the bundle like the other sync helpers; a null bundle reports false.
     */
    public static boolean syncBundleContainsKey(Bundle bundle, String key) {
        if (null == bundle) {
            return false;
        } else {
            synchronized (bundle) {
                return bundle.containsKey(key);
            }
        }
    }

    public static void syncPutBooleanToBundle(Bundle bundle, String key, boolean value) {
        if (null == bundle) {
            return;
        }
        synchronized (bundle) {
            bundle.putBoolean(key, value);
        }
    }

    public static void syncPutStringToBundle(Bundle bundle, String key, String value) {
        if (null == bundle) {
            return;
        }
        synchronized (bundle) {
            bundle.putString(key, value);
        }
    }
}
