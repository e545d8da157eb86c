/*
 * Reports whether the device user is unlocked, keeping the answer in a shared singleton so that
 * UserManager is queried only until the first unlock is seen.
 */
package com.huawei.hms.framework.qoes;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.UserManager;
import android.util.Log;

public class UserUnlockChecker {

    public static UserUnlockChecker instance = new UserUnlockChecker();

    public boolean userUnlocked = false;

    public static UserUnlockChecker getInstance() {
        return instance;
    }

    @TargetApi(24)
    public boolean isUserUnlocked(Context context) {
        // Once true, the cached value is returned without asking again; a false result is
        // re-checked on every call.
        if (!userUnlocked) {
            // A null context returns false and leaves the cached value unchanged.
            if (context == null) {
                return false;
            }
            try {
                UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
                if (userManager != null) {
                    userUnlocked = userManager.isUserUnlocked();
                } else {
                    userUnlocked = false;
                }
            } catch (RuntimeException err) {
                // Any failure counts as still locked, so the next call tries again.
                userUnlocked = false;
                Log.e("com.huawei.hms.qoes", "userManager isUserUnlocked RuntimeException : " + err.getMessage());
            } catch (Exception err) {
                userUnlocked = false;
                Log.e("com.huawei.hms.qoes", "userManager isUserUnlocked Exception : " + err.getMessage());
            }
        }
        return userUnlocked;
    }
}
