/*
 * Detects whether the device is currently running inside a hidden privacy-space user. Support is
 * decided once from three system properties read at class load. When supported, the user list is
 * fetched reflectively from UserManagerEx, filtered to UserInfoEx entries, and scanned for the
 * first hidden-space user, whose id is compared with the current user. Failures end in an empty
 * Optional or false rather than an exception.
 */
package com.huawei.meetime.vendor.hihonor.content.pm;

import android.content.Context;
import android.os.UserManager;

import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserManagerEx;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.app.ActivityManagerApi;
import com.huawei.meetime.vendor.api.content.pm.UserInfoApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 适用于华荣平台实现 UserInfoApi 接口
 *
 */
@Singleton
@ApiDefine(uri = UserInfoApi.class)
public class UserInfoHonor implements UserInfoApi {
    private static final String TAG = "UserInfoHonor";

    /**
     * Read once when the class loads, so a later property change is not seen while the process
     * lives.
     */
    private static final boolean IS_SUPPORT_PRIVACY_SPACE = SystemPropertiesEx
        .getBoolean("ro.config.support_privacyspace", false);
    private static final boolean IS_SUPPORT_PRIVACY_SPACE_IN_CHINA = SystemPropertiesEx
        .getBoolean("ro.config.privacycontact", true);
    /**
     * The region match ignores case, so "cn" also counts; a missing property gives the empty
     * default and fails the test.
     */
    private static final boolean IS_CHINA_REGION = "CN".equalsIgnoreCase(SystemPropertiesEx
        .get("ro.product.locale.region", ""));

    @Override
    public boolean isPrivacySpace(Context context) {
        // All three conditions must hold; if the context is null, the feature is off or no hidden
        // user exists, the else branch logs and returns false.
        if (context != null && isSupportPrivacySpace() && getPrivacyUser(context).isPresent()) {
            UserInfoEx userInfoEx = getPrivacyUser(context).get();
            // True only when the current user id equals the hidden user's id, so merely having a
            // privacy space is not enough.
            return userInfoEx != null && ActivityManagerApi.create()
                .getCurrentUser() == userInfoEx.getUserInfoId();
        } else {
            LogUtils.error(TAG, "isPrivacySpace false");
            return false;
        }
    }

    public static Optional<UserInfoEx> getPrivacyUser(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        Optional<UserManager> userManager = getUserManager(context);
        if (!userManager.isPresent()) {
            return Optional.empty();
        }
        return getPrivacyUser(userManager.get());
    }

    /**
     * 是否支持隐私空间
     *
     */
    public static boolean isSupportPrivacySpace() {
        // Needs the feature flag, a CN region and the privacy-contact flag; the last defaults to
        // true, so its absence does not block support, while the first defaults to false.
        return IS_SUPPORT_PRIVACY_SPACE && IS_CHINA_REGION && IS_SUPPORT_PRIVACY_SPACE_IN_CHINA;
    }

    /**
     * 获得私密空间
     *
     */
    public static Optional<UserInfoEx> getPrivacyUser(UserManager userManager) {
        if (userManager == null) {
            return Optional.empty();
        }
        List<UserInfoEx> userInfoExList = getAllUsers(userManager);
        if (userInfoExList == null) {
            return Optional.empty();
        }
        // Returns the first hidden-space user in list order, and any later ones are ignored.
        for (UserInfoEx userInfoInterface : userInfoExList) {
            if (isPrivacyUser(userInfoInterface)) {
                return Optional.of(userInfoInterface);
            }
        }
        return Optional.empty();
    }

    public static Optional<UserManager> getUserManager(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        Object objectManager = context.getSystemService("user");
        // Looks up the "user" service by name and accepts it only if it is a UserManager; anything
        // else gives empty.
        if (objectManager != null && objectManager instanceof UserManager) {
            return Optional.ofNullable((UserManager) objectManager);
        }
        return Optional.empty();
    }

    public static boolean isPrivacyUser(UserInfoEx user) {
        return UserManagerEx.isHwHiddenSpace(user);
    }

    private static List<UserInfoEx> getAllUsers(UserManager userManager) {
        if (userManager == null) {
            return new ArrayList<>();
        }
        List<UserInfoEx> userList = new ArrayList<>();
        try {
            // Looked up by reflection on every call; any lookup or invocation failure is caught
            // below and logged, leaving userList empty rather than propagating.
            Method method = UserManagerEx.class.getMethod("getUsers", UserManager.class);
            addUserInfoEx(userList, method.invoke(method, userManager));
        } catch (NoSuchMethodException ex) {
            LogUtils.error(TAG, "getPrivacyUser: getUsers: NoSuchMethodException ");
        } catch (IllegalAccessException e) {
            LogUtils.error(TAG, "getPrivacyUser: getUsers: IllegalAccessException ");
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "getPrivacyUser: getUsers: IllegalArgumentException ");
        } catch (InvocationTargetException e) {
            LogUtils.error(TAG, "getPrivacyUser: getUsers: InvocationTargetException ");
        }
        return userList;
    }

    private static void addUserInfoEx(List<UserInfoEx> usersList, Object objectUsers) {
        // Keeps only elements that are UserInfoEx and silently drops the rest; a null or non-list
        // result adds nothing.
        if (objectUsers instanceof List) {
            List<Object> userList = (List<Object>) objectUsers;
            for (int i = 0; i < userList.size(); i++) {
                Object userObject = userList.get(i);
                if (userObject instanceof UserInfoEx) {
                    usersList.add((UserInfoEx) userObject);
                }
            }
        }
    }
}
