package com.huawei.hicontacts.hwsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;

import com.huawei.android.content.ContextEx;

import java.io.File;

/**
 * No instances. The methods forward unchanged to ContextEx.
 */
public class ContextF {
    public static final String MSIM_TELEPHONY_SERVICE = "phone_msim";

    private ContextF() {
    }

    /**
     * get current shared file
     *
     * @param context context
     * @param s name
     * @return file
     */
    public static File getSharedPrefsFile(Context context, String s) {
        // s is the shared preferences name. It is passed through as is.
        return ContextEx.getSharedPrefsFile(context,s);
    }

    /**
     * create package context according user
     *
     * @param context context
     * @param packageName package name
     * @param flags flags
     * @param userHandle user
     * @return context
     * @throws PackageManager.NameNotFoundException exception
     */
    public static Context createPackageContextAsUser(Context context, String packageName, int flags,
                                                     UserHandle userHandle)
            throws PackageManager.NameNotFoundException {
        // NameNotFoundException from ContextEx reaches the caller. The user handle selects the
        // user.
        return ContextEx.createPackageContextAsUser(context, packageName, flags, userHandle);
    }

    /**
     * get current user id
     *
     * @param context context
     * @return id
     */
    public static int getUserId(Context context) {
        // Returns the user id that ContextEx reports for this context.
        return ContextEx.getUserId(context);
    }
}
