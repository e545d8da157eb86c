/*
 * Decides whether the foreground user is a hidden privacy space. isPrivacySpace first checks three
 * system properties read once at class load, then gets the UserManager from the Context. It lists
 * users through a reflective call to UserManagerEx.getUsers and takes the first user the extension
 * library marks as hidden space. The answer is true only when that user's id equals the current
 * user id reported by ActivityManagerApi.
 */
package com.huawei.meetime.vendor.emui.content.pm;

import android.content.Context;
import android.os.UserManager;

import com.huawei.android.content.pm.UserInfoEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.os.UserManagerEx;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.app.ActivityManagerApi;
import com.huawei.meetime.vendor.api.content.pm.UserInfoApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * custom UserInfo Emui
 *
 */
@ApiDefine(uri = UserInfoApi.class)
@Singleton
public class UserInfoEmui implements UserInfoApi {
    private static final String TAG = "UserInfoEmui";
    /**
     * Read once when the class loads; defaults to false, so the feature is off unless the property
     * is set.
     */
    private static final boolean IS_SUPPORT_PRIVACY_SPACE = SystemPropertiesEx
            .getBoolean("ro.config.support_privacyspace", false);

    /**
     * Defaults to true, unlike the support flag, so only an explicit false value disables the
     * feature here.
     */
    private static final boolean IS_SUPPORT_PRIVACY_SPACE_IN_CHINA = SystemPropertiesEx
            .getBoolean("ro.config.privacycontact", true);

    /**
     * True only when the region property equals CN, ignoring case; an absent property yields the
     * empty default and therefore false.
     */
    private static final boolean IS_CHINA_REGION = "CN".equalsIgnoreCase(
            SystemPropertiesEx.get("ro.product.locale.region", ""));

    /**
     * get privacy User
     *
     * @param context
     *            context
     * @return the privacy User
     */
    public static UserInfoEx getPrivacyUser(Context context) {
        if (context == null) {
            return null;
        }

        return getPrivacyUser(getUserManager(context));
    }

    /**
     * get privacy User
     *
     * @param userManager
     *            userManager
     * @return the privacy User
     */
    public static UserInfoEx getPrivacyUser(UserManager userManager) {
        if (userManager == null) {
            return null;
        }
        List<UserInfoEx> users = getAllUsers(userManager);
        if (users == null) {
            return null;
        }
        // Returns the first matching user in list order; any later hidden-space users are ignored.
        for (UserInfoEx user : users) {
            if (isPrivacyUser(user)) {
                return user;
            }
        }
        return null;
    }

    private static List<UserInfoEx> getAllUsers(UserManager userManager) {
        if (userManager == null) {
            return null;
        }
        List<UserInfoEx> users = new ArrayList<UserInfoEx>();
        try {
            // Looked up by reflection, so a missing method shows up as NoSuchMethodException and
            // is logged instead of failing at class load.
            Method getUsersMethod = UserManagerEx.class.getMethod("getUsers", new Class[] { UserManager.class });
            Object value = getUsersMethod.invoke(getUsersMethod, userManager);
            // Only UserInfoEx elements are kept; a non-list result or elements of other types are
            // dropped silently.
            if (value instanceof List<?>) {
                List<?> list = (List<?>) value;
                for (Object o : list) {
                    if (o instanceof UserInfoEx) {
                        users.add((UserInfoEx) o);
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            LogUtils.error(TAG, "getPrivacyUser: getUsers: NoSuchMethodException ");
        } catch (IllegalAccessException e) {
            LogUtils.error(TAG, "getPrivacyUser: getUsers: IllegalAccessException ");
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "getPrivacyUser: getUsers: IllegalArgumentException ");
        } catch (InvocationTargetException e) {
            LogUtils.error(TAG, "getPrivacyUser: getUsers: InvocationTargetException ");
        }

        return users;
    }

    /**
     * get UserManager
     *
     * @param context
     *            context
     * @return UserManager
     */
    public static UserManager getUserManager(Context context) {
        if (context == null) {
            return null;
        }
        Object service = context.getSystemService(Context.USER_SERVICE);
        // A missing service or one of another type yields null, which getPrivacyUser(Context) then
        // passes on as a null result.
        if (service instanceof UserManager) {
            return (UserManager) service;
        }
        return null;
    }

    /**
     * check privacy userInfo
     *
     * @param user
     *            userInfo
     * @return true if the user is privacy user
     */
    public static boolean isPrivacyUser(UserInfoEx user) {
        return UserManagerEx.isHwHiddenSpace(user);
    }

    /**
     * is support privacy space on device
     *
     * @return true if support
     */
    public static boolean isSupportPrivacySpace() {
        // All three must hold: the support flag set, the region CN, and the privacy-contact
        // property not set to false.
        return (IS_SUPPORT_PRIVACY_SPACE && IS_CHINA_REGION && IS_SUPPORT_PRIVACY_SPACE_IN_CHINA);
    }

    @Override
    public boolean isPrivacySpace(Context context) {
        // Returns early on unsupported devices, so the reflective user lookup runs only when the
        // feature can apply.
        if (!isSupportPrivacySpace()) {
            return false;
        }
        UserInfoEx privacyUser = getPrivacyUser(context);
        // A null context, missing UserManager or absent privacy user gives false; otherwise the
        // ids must match exactly.
        return (privacyUser != null)
                && ActivityManagerApi.create().getCurrentUser() == privacyUser.getUserInfoId();
    }
}
