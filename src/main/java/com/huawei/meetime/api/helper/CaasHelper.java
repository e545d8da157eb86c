package com.huawei.meetime.api.helper;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * Util class
 */
public class CaasHelper {
    public static final String EMPTY_STRING = "";

    /**
     * hiCall enabled state
     */
    public static final int HI_CALL_ENABLED = 1;

    /**
     * hiCall login state
     */
    public static final int HI_CALL_LOGIN = 0;

    /**
     * hiCall service package name
     */
    public static final String PACKAGE_NAME_HWVOIP_SERVICE = "com.huawei.hwvoipservice";

    /**
     * meetime service package name
     */
    public static final String PACKAGE_NAME_MEETIME = "com.huawei.meetime";

    public static final String LINE_SEPARATOR = System.lineSeparator();

    private static final String TAG = CaasHelper.class.getSimpleName();

    private static final int FEATURE_SUPPORT_MESSAGE = 1;

    private static final String EXCEPTION_STRING = "Number format exception.";

    private CaasHelper() {
    }

    /**
     * Check if package existed
     *
     * @param context     current application
     * @param packageName application package name
     * @return true indicate this app is installed, false indicate this  app is not found
     */
    public static boolean isPackageAppInstalled(Context context, String packageName) {
        // A null context or an empty package name is reported as not installed rather than
        // throwing.
        if (context == null || TextUtils.isEmpty(packageName)) {
            Log.e(TAG, "Check package fail, parameter is null.");
            return false;
        }
        try {
            // GET_META_DATA is requested but only the presence of the package is used.
            // NameNotFoundException is the "not installed" signal.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_META_DATA);
            return pkgInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Check package fail, package not exist.");
        }
        return false;
    }

    /**
     * Get meta data from Application
     *
     * @param context context
     * @param pkgName package name
     * @param metaDataKey data key
     * @return meta data
     */
    public static int getIntMetaData(Context context, String pkgName, String metaDataKey) {
        if (context == null || TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(metaDataKey)) {
            Log.e(TAG, "Get metadata fail, parameter is null.");
            return 0;
        }
        int metaData = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            // all meta data info is stored in mBundle field, null means metadata not exist
            Log.e(TAG, "Get metadata appInfo:" + appInfo);
            // metaData is null when the package declares no meta-data, and the result then stays
            // 0.
            if (appInfo != null && appInfo.metaData != null) {
                // Bundle.getInt returns 0 for a missing key or a non-int value, so 0 cannot be
                // told apart from "absent".
                metaData = appInfo.metaData.getInt(metaDataKey);
            }
        } catch (PackageManager.NameNotFoundException notFoundException) {
            Log.e(TAG, "Get metadata fail, package not exist.");
        }
        return metaData;
    }

    /**
     * Get meta data from Application
     *
     * @param context     context
     * @param pkgName     package name
     * @param metaDataKey data key
     * @return meta data
     */
    public static String getStringMetaData(Context context, String pkgName, String metaDataKey) {
        if (context == null || TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(metaDataKey)) {
            Log.e(TAG, "Get metadata fail, parameter is null.");
            return "";
        }
        String metaData = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            // all meta data info is stored in mBundle field, null means metadata not exist
            Log.e(TAG, "Get metadata appInfo:" + appInfo);
            if (appInfo != null && appInfo.metaData != null) {
                // Bundle.getString returns null when the key is missing, so this method can return
                // null even though the other failure paths return "".
                metaData = appInfo.metaData.getString(metaDataKey);
            }
        } catch (PackageManager.NameNotFoundException notFoundException) {
            Log.e(TAG, "Get metadata fail, package not exist.");
        }
        return metaData;
    }

    /**
     * Is User unlocked
     *
     * @param context context
     * @return userUnlocked true is usr unlocked, false is user locked
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static boolean isUserUnlocked(Context context) {
        if (context == null) {
            Log.w(TAG, "isUserUnlocked: param is invalid");
            return false;
        }
        boolean userUnlocked = false;
        // getSystemService may return null or another type. The instanceof check treats both as
        // "locked".
        Object service = context.getSystemService(Context.USER_SERVICE);
        UserManager userManager = null;
        if (service instanceof UserManager) {
            userManager = (UserManager) service;
        }
        if (userManager != null) {
            if (userManager.isUserUnlocked()) {
                userUnlocked = true;
            }
        }
        return userUnlocked;
    }

    /**
     * Judge hiCall is enabled state.
     *
     * @param context context
     * @param uri hiCall uri
     */
    public static boolean getHiCallEnableState(Context context, Uri uri) {
        if (context == null || uri == null) {
            Log.e(TAG, "getHiCallEnableState: param is invalid");
            return false;
        }
        boolean isEnable = false;
        // The provider is only queried once the user is unlocked. Before that, the method reports
        // disabled without touching the resolver.
        if (!isUserUnlocked(context)) {
            Log.e(TAG, "getHiCallEnableState userUnlocked, return");
            return false;
        }
        // The application context's resolver is used, so the query is not tied to the caller's
        // component lifetime.
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        // The selection argument is the string form of FEATURE_SUPPORT_MESSAGE, so the query asks
        // for the row whose _id is "1".
        String[] where = new String[]{FEATURE_SUPPORT_MESSAGE + EMPTY_STRING};
        String[] column = new String[]{"hiCall_enable"};
        Cursor cursor = null;
        try {
            // query hiCall uri
            cursor = resolver.query(uri, column, "_id = ?", where, null);
            // Only the first row is read. An empty result or a null cursor leaves the result
            // false.
            if (cursor != null && cursor.moveToFirst()) {
                // If the provider returns no hiCall_enable column, getColumnIndex gives -1 and
                // getInt throws. The generic Exception branch below catches that, and the result
                // stays false.
                int state = cursor.getInt(cursor.getColumnIndex("hiCall_enable"));
                // Any stored value other than HI_CALL_ENABLED (1) counts as disabled.
                if (state == HI_CALL_ENABLED) {
                    isEnable = true;
                }
                Log.d(TAG, "getHiCallEnableState isEnable: " + isEnable);
            }
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            Log.e(TAG, "query HiCall enable state fail.");
        } catch (Exception e) {
            Log.e(TAG, "query HiCall enable state fail. catch Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isEnable;
    }

    /**
     * convert string to int.
     *
     * @param src value in string
     * @param defaultValue default value. if src parse failed.
     * @return the transfer value of src, or default value.
     */
    public static int parseInt(String src, int defaultValue) {
        // Null or "" returns defaultValue without attempting a parse.
        if (TextUtils.isEmpty(src)) {
            Log.w(TAG, "isUserUnlocked: param is invalid");
            return defaultValue;
        }
        int value = defaultValue;
        try {
            // Overflowing input such as "2147483648", or non-digits such as "12a", throws
            // NumberFormatException. defaultValue is then kept.
            value = Integer.parseInt(src);
        } catch (NumberFormatException e) {
            Log.w(TAG, EXCEPTION_STRING);
        }
        return value;
    }

    /**
     * Constants.
     */
    public static class DeviceExtra {
        public static final String KEY_DEVICE_ID = "device_id";
        public static final String KEY_DEVICE_LIST = "device_list";
        public static final String KEY_CALL_OUT_NUMBER = "call_out_number";
        public static final String KEY_IS_PRIVATE = "device_is_private";
        public static final String KEY_DEVICE_TYPE = "device_type";
        public static final String KEY_DEVICE_STATUS = "device_status";
        public static final String KEY_ACCOUNT_NAME = "account_name";
        public static final String KEY_PHONE_NUMBER = "phone_number";
        public static final String KEY_DEVICE_COM_ID = "device_com_id";
        public static final String KEY_ACCOUNT_PHOTO = "account_photo";
        public static final String KEY_PROFILE = "profile";
        public static final String KEY_DEVICE_MODEL = "device_model";
        public static final String KEY_DEVICE_NOTE = "device_note";
        public static final String KEY_USER_NAME = "user_name";
        public static final String KEY_NICK_NAME = "nick_name";
    }
}
