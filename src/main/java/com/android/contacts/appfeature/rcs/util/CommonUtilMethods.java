package com.android.contacts.appfeature.rcs.util;


import com.huawei.hicontacts.log.HwLog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.UserManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.android.contacts.appfeature.rcs.external.ActivityStartHelper;
import com.android.contacts.appfeature.rcs.hwsdk.UserManagerF;
import com.huawei.android.content.IntentExEx;

import java.io.File;
import java.util.Locale;

public class CommonUtilMethods {
    private static final int BLUE = 255;
    private static final int GREEN = 65280;
    private static final int OFFSET_16 = 16;
    private static final int OFFSET_8 = 8;
    private static final int RED = 16711680;
    private static final String TAG = "CommonUtilMethods";
    private static TelephonyManager sTelephonyManager;
    private static final boolean IS_SUPPORT_MULTI_USERS = UserManager.supportsMultipleUsers();
    private static final boolean IS_CURRENT_USER_OWNER =
            !IS_SUPPORT_MULTI_USERS || UserManagerF.isOwnerUser();

    public static TelephonyManager getTelephonyManager(Context context) {
        if (context == null) {
            return null;
        }
        if (sTelephonyManager == null) {
            sTelephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(
                    "phone");
        }
        return sTelephonyManager;
    }

    public static boolean isAirplaneModeOn(Context context) {
        boolean airplaneMode = false;
        if (context == null) {
            return false;
        }
        int isAirplaneModeOn = 0;
        try {
            isAirplaneModeOn = Settings.System.getInt(context.getContentResolver(),
                    "airplane_mode_on");
        } catch (Settings.SettingNotFoundException e) {
            HwLog.e(TAG, "SettingNotFoundException error in isAirplaneModeOn");
        }
        if (1 == isAirplaneModeOn) {
            airplaneMode = true;
        }
        return airplaneMode;
    }

    public static boolean isWifiConnected(Context context) {
        boolean isConnected = false;
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getNetworkInfo(1);
        }
        if (networkInfo != null) {
            if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    public static boolean isLayoutRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
    }

    public static int getColorWithAlpha(int color, int alpha) {
        int red = (RED & color) >> OFFSET_16;
        int green = (GREEN & color) >> OFFSET_8;
        int blue = color & BLUE;
        return Color.argb(alpha, red, green, blue);
    }

    public static void startPictureView(Context context, String filePath) {
        if (context != null && filePath != null) {
            File file = new File(filePath);
            if (!file.exists()) {
                HwLog.i(TAG, "pre call picture not exist");
                return;
            }
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(
                    FileProvider.getUriForFile(context,
                            CommonConstants.FILE_PROVIDER_AUTHORITY, file),
                    "image/png");
            intent.addFlags(1);
            intent.putExtra("preview_photo_no_bar", true);
            intent.putExtra("view-as-uri-image", true);
            intent.putExtra("SingleItemOnly", true);
            IntentExEx.addHwFlags(intent, 16);
            ActivityStartHelper.startActivityWithToast(context, intent);
        }
    }

    // Keeps digits and '*', '#', '+'; other characters become spaces when keepSpaces is set, else are dropped.
    public static String cleanNumber(String number, boolean keepSpaces) {
        char[] chars;
        if (number == null) {
            return null;
        }
        chars = number.toCharArray();
        char[] result = new char[chars.length];
        int len = 0;
        for (char c : chars) {
            if (len >= result.length) {
                break;
            }
            if (Character.isDigit(c)) {
                result[len] = c;
                len++;
            } else if (multiEqualOr(c, '*', '#', '+')) {
                result[len] = c;
                len++;
            } else {
                if (keepSpaces) {
                    result[len] = ' ';
                    len++;
                }
            }
        }
        if (len >= 0 && len < chars.length) {
            result[len] = '\u0000';
        }
        return String.valueOf(result, 0, len);
    }

    private static boolean multiEqualOr(char c, char... array) {
        for (char c1 : array) {
            if (c == c1) {
                return true;
            }
        }
        return false;
    }
}
