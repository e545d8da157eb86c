/*
 * Checks whether a user ID belongs to the vendor hidden space. It looks up the platform
 * UserManager once, keeps it in a static field, and passes it with the ID to
 * UserManagerApi.isHwHiddenSpace.
 */
package com.huawei.hicallmanager.privacyspace;

import android.content.Context;
import android.os.UserManager;

import com.huawei.hicallmanager.Log;
import com.huawei.meetime.vendor.api.os.UserManagerApi;

public class PrivacySpaceUtils {
    private static final String TAG = PrivacySpaceUtils.class.getSimpleName();
    private static UserManager sUserManager;

    /**
     * The first UserManager found is kept for the life of the process. Later calls return it even
     * with a null context. A null context before the first lookup, or a service that is not a
     * UserManager, yields null.
     */
    private static UserManager getUserManager(Context context) {
        if (sUserManager == null && context != null) {
            Object serviceObj = context.getSystemService(Context.USER_SERVICE);
            if (serviceObj instanceof UserManager) {
                sUserManager = (UserManager) serviceObj;
            }
        }
        return sUserManager;
    }

    /**
     * 判断用户是否处于隐私空间
     *
     * @param context 上下文
     * @param userId 用户ID
     * @return boolean 是否处于隐私空间
     */
    public static boolean isInHwPrivacySpace(Context context, int userId) {
        UserManager userManager = getUserManager(context);
        // Without a manager the answer falls back to false, so callers treat the user as outside
        // the privacy space.
        if (userManager == null) {
            Log.error(TAG, "isInHwPrivacySpace getUserManager is null");
            return false;
        }
        return UserManagerApi.create().isHwHiddenSpace(userManager, userId);
    }
}
