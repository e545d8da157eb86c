/*
 * Converts a uid to its user id. Vendor devices use UserHandleEx. Other devices reflect on
 * UserHandle.getUserId(int). Every reflection failure, or a non-Integer result, gives USER_ALL
 * (-1).
 */
package com.huawei.meetime.common.hwsdk;

import android.os.UserHandle;

import com.huawei.android.os.UserHandleEx;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * UserHandle HwSdk 代理类
 *
 */
public class UserHandleProxy {
    private static final String TAG = "UserHandleProxy";

    /**
     * 获取失败时返回的用户id
     */
    private static final int USER_ALL = -1;

    /**
     * A user id constant to indicate the "owner" user of the device
     */
    public static final int USER_OWNER = 0;

    private UserHandleProxy() {
    }

    /**
     * 获取用户id
     *
     * @param uid 用户uid
     * @return 用户id
     */
    public static int getUserId(int uid) {
        // Vendor devices get the value straight from UserHandleEx, with no fallback handling.
        if (SystemPropertiesProxy.isHwPhone()) {
            return UserHandleEx.getUserId(uid);
        } else {
            try {
                Method getAction = UserHandle.class.getMethod("getUserId", int.class);
                // getUserId is static, so Method.invoke ignores the receiver passed here.
                Object object = getAction.invoke(UserHandle.class, uid);
                // An Integer result goes through its text and NumericUtils.parseInt with -1 as
                // fallback; for example, a boxed 10 becomes "10" and then 10.
                return object instanceof Integer ? NumericUtils.parseInt(object.toString(), USER_ALL) : USER_ALL;
            } catch (NoSuchMethodException e) {
                LogUtils.w(TAG, "getUserId method not found");
            } catch (IllegalAccessException e) {
                LogUtils.w(TAG, "getUserId access illegal");
            } catch (InvocationTargetException e) {
                LogUtils.w(TAG, "getUserId invoke exception");
            }
            // Reached after any caught reflection error, so failures return -1 instead of
            // throwing.
            return USER_ALL;
        }
    }
}
