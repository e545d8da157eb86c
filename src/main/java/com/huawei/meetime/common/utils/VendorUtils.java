/*
 * Answers device and user questions for the rest of the app from system properties and the
 * platform user APIs. The tablet flag, the local device type and the mode value are read once at
 * class load. isCurrentUserOwner computes its answer on the first call and caches it in two
 * volatile fields. getUserId queries the platform on every call.
 */
package com.huawei.meetime.common.utils;

import android.os.Process;
import android.os.UserHandle;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.SystemPropertiesUtil;
import com.huawei.meetime.vendor.api.os.UserHandleApi;
import com.huawei.meetime.vendor.constant.Constants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * vendor utils class
 *
 */
public class VendorUtils {
    /**
     * meetime full mode
     */
    private static final int MEETIME_FULL_MODE = 1;

    /**
     * default user id
     */
    public static final int USER_OWNER = 0;

    /**
     * tabletvalue
     */
    public static final String BUILD_VALUE_PAD = "tablet";

    /**
     * defaultvalue
     */
    public static final String BUILD_VALUE_DEFAULT = "default";

    /**
     * 设备外观值
     */
    public static final String KEY_BUILD_CHARACROR = "ro.build.characteristics";

    /**
     * whether the device is a tablet
     */
    public static final boolean IS_TABLET = BUILD_VALUE_PAD
            .equals(SystemPropertiesUtil.get(KEY_BUILD_CHARACROR, BUILD_VALUE_DEFAULT));

    /**
     * My Device Type
     */
    public static final int LOCAL_DEVICE_TYPE = IS_TABLET
            ? DeviceTypeEnum.PAD.value()
            : DeviceTypeEnum.HANDSET.ordinal();

    private static final String TAG = "VendorUtils";

    private static final int USER_ALL = -1;

    /**
     * Written after sIsCurUserOwner in isCurrentUserOwner, so a thread that sees true here also
     * sees the cached result.
     */
    private static volatile boolean sIsUserOwnerInited = false;

    private static volatile boolean sIsCurUserOwner = false;

    /**
     * Read once at class load; when the property is absent, the default 1 makes isMeetimeFullMode
     * return true.
     */
    private static final int MEETIME_MODE = SystemPropertiesUtil.getInt(Constants.MEETIME_MODE, MEETIME_FULL_MODE);

    private VendorUtils() {
    }

    /**
     * Where isHwPhone is true, the vendor UserHandleApi maps the id; elsewhere the static
     * UserHandle.getUserId(int) is called by reflection.
     */
    public static int getUserId(int userId) {
        if (SystemPropertiesUtil.isHwPhone()) {
            return UserHandleApi.create().getUserId(userId);
        } else {
            Object result = null;
            try {
                Method method = UserHandle.class.getMethod("getUserId", int.class);
                result = method.invoke(UserHandle.class, userId);
            } catch (NoSuchMethodException nsmExce) {
                LogUtils.warn(TAG, "getUserId method not found");
            } catch (IllegalAccessException iaExce) {
                LogUtils.warn(TAG, "getUserId access illegal");
            } catch (InvocationTargetException iteExce) {
                LogUtils.warn(TAG, "getUserId invoke exception");
            }
            // Any reflection failure leaves result null, so the method returns USER_ALL (-1)
            // instead of throwing.
            if (result instanceof Integer) {
                return NumericUtils.parseInt(result.toString(), USER_ALL);
            } else {
                return USER_ALL;
            }
        }
    }

    /**
     * current user is main user.
     *
     * @return true if current user is main user, else is not main user.
     */
    public static boolean isCurrentUserOwner() {
        if (!sIsUserOwnerInited) {
            // Process.myUid() is mapped to a user id, and only user 0 counts as owner. Two threads
            // making the first call at the same time may both compute the value.
            sIsCurUserOwner = getUserId(Process.myUid()) == USER_OWNER;
            sIsUserOwnerInited = true;
        }
        return sIsCurUserOwner;
    }

    public static boolean isMeetimeFullMode() {
        return MEETIME_MODE == MEETIME_FULL_MODE;
    }
}
