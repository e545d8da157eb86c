package com.huawei.message.officialaccount.common.template.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.fastengine.fastview.FastSDKEngine;
import com.huawei.fastengine.fastview.OpenFastAppEngine;
import com.huawei.fastengine.fastview.download.utils.PackageUtils;
import com.huawei.fastengine.fastview.startfastappengine.bean.RpkPageInfo;
import com.huawei.himsg.utils.ActivityStartUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Open fast app util
 *
 */
public class OpenFastAppUtil {
    private static final String TAG = "OpenFastAppUtil";
    private static final int FAST_APP_ERROR_CODE = -2;

    private OpenFastAppUtil() {
    }

    /**
     * jump to native app util
     *
     * @param context             context
     * @param packageName         packageName
     * @param fullClassOrDeepLink full Class name
     */
    public static void jumpToNativeApp(Context context, String packageName, String fullClassOrDeepLink) {

        if (TextUtils.isEmpty(packageName) || context == null) {
            LogUtils.error(TAG, "the packageName,context or deepLinkUrl is null");
            return;
        }

        if (packageName.equals("com.huawei.meetime") && !TextUtils.isEmpty(fullClassOrDeepLink)) {
            LogUtils.info(TAG, "JumpToInternalPage");
            try {
                Class<?> mClass = Class.forName(fullClassOrDeepLink);

                Intent intent = new Intent(context, mClass);
                // A link from a message opens only a page that the app exports to other apps.
                ActivityInfo info = intent.resolveActivityInfo(context.getPackageManager(), 0);
                if (info == null || !info.exported) {
                    return;
                }
                intent.setAction("android.intent.action.VIEW");
                intent.setPackage(packageName);
                ActivityHelper.startActivity(context, intent);
            } catch (ClassNotFoundException e) {
                LogUtils.error("Class not found.");
            }
        } else {
            // if target app not installed, can not go further
            if (!PackageUtils.isInstallByPackage(context, packageName)) {
                LogUtils.error(TAG, String.format(Locale.ENGLISH, "please install %s first", packageName));
                return;
            }
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(fullClassOrDeepLink)) {
                String data = getLink(fullClassOrDeepLink);
                intent.setData(Uri.parse(data));
            }
            intent.setAction("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setPackage(packageName);
            ActivityHelper.startActivity(context, intent);
        }
    }

    /**
     * jump to native app
     *
     * @param context      context
     * @param packageName  packageName default can be null
     * @param fullClass    full Class name
     * @param deepLinkJson deep Link Url
     */
    public static void jumpToNativeApp(Context context, String packageName, String fullClass, String deepLinkJson) {
        // if some fields are null, can not go further
        if ((TextUtils.isEmpty(packageName)) || (TextUtils.isEmpty(deepLinkJson)) || (context == null)) {
            LogUtils.error(TAG, "the packageName,context or deepLinkUrl is null");
            return;
        }
        // if target app not installed, can not go further
        if (!PackageUtils.isInstallByPackage(context, packageName)) {
            LogUtils.error(TAG, String.format(Locale.ENGLISH, "please install %s first", packageName));
            return;
        }
        LogUtils.info(TAG, "go to the native app," + "the packageName:" +
                packageName + " the deepLinkUrl:" + deepLinkJson);
        String deepLinkUrl = getLink(deepLinkJson);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uri.parse(deepLinkUrl));
        intent.setPackage(packageName);
        ActivityHelper.startActivity(context, intent);
    }

    /**
     * activity link
     *
     * @param context     context
     * @param packageName packageName
     * @param className   className
     * @param link        link
     */
    public static void activityLink(Context context, String packageName, String className, String link) {
        // if some fields are null, can not go further
        if ((TextUtils.isEmpty(packageName)) || (TextUtils.isEmpty(className)) || (context == null)) {
            LogUtils.error(TAG, "the packageName,context or className is null");
            return;
        }

        if (packageName.equals("com.huawei.meetime")) {
            LogUtils.info(TAG, "JumpToInternalPage");
            try {
                Class<?> mClass = Class.forName(className);

                Intent intent = new Intent(context, mClass);
                // A link from a message opens only a page that the app exports to other apps.
                ActivityInfo info = intent.resolveActivityInfo(context.getPackageManager(), 0);
                if (info == null || !info.exported) {
                    return;
                }
                intent.setAction("android.intent.action.VIEW");
                if (!TextUtils.isEmpty(link)) {
                    intent.setData(Uri.parse(link));
                }
                intent.setPackage(packageName);
                ActivityHelper.startActivity(context, intent);
            } catch (ClassNotFoundException e) {
                LogUtils.error("Class not found!");
            }
        } else {
            // if target app not installed, can not go further
            if (!PackageUtils.isInstallByPackage(context, packageName)) {
                LogUtils.error(TAG, String.format(Locale.ENGLISH, "please install %s first.", packageName));
                return;
            }
            LogUtils.info(TAG, "go to the native app," + "the packageName:" +
                    packageName + " the params:" + link);
            Intent intent = new Intent();
            intent.setClassName(packageName, className);
            intent.setAction("android.intent.action.VIEW");
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!TextUtils.isEmpty(link)) {
                intent.setData(Uri.parse(link));
            }
            intent.setPackage(packageName);
            ActivityHelper.startActivity(context, intent);
        }
    }

    /**
     * deep link to app
     *
     * @param context      context
     * @param type         fast app use
     * @param packageName  packageName
     * @param fullClass    full Class name
     * @param deepLinkJson deep Link Url
     */
    public static void deepLinkToApp(Context context, int type, String packageName, String fullClass,
                                     String deepLinkJson) {
        if (context == null) {
            return;
        }
        switch (type) {
            case 1:
                openQuickApp(context, deepLinkJson);
                break;
            case 0:
                jumpToNativeApp(context, packageName, fullClass, deepLinkJson);
                break;
            default:
                LogUtils.warn(TAG, "the unknown type:" + type);
                break;
        }
    }

    private static String getLink(String deepLinkJson) {
        if (TextUtils.isEmpty(deepLinkJson)) {
            LogUtils.error(TAG, "deepLinkUrl is null");
            return "";
        }

        try {
            JSONObject json = new JSONObject(deepLinkJson);

            if (json.has("data")) {
                deepLinkJson = json.getString("data");
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, e.getMessage());
        }
        return deepLinkJson;
    }

    /**
     * open fast app deep link
     *
     * @param context  context
     * @param deepLink deep link
     */
    public static void openFastAppDeepLink(Context context, String deepLink) {
        if (context == null) {
            return;
        }

        try {
            int startQuickAppCode = FastSDKEngine.launchFastAppByDeeplink(context, deepLink, null);
            LogUtils.info(TAG, "start quick app code:" + startQuickAppCode);
            if (startQuickAppCode == FAST_APP_ERROR_CODE) {
                LogUtils.error(TAG, "start quick app error");
            }
        } catch (ActivityNotFoundException e) {
            LogUtils.error(TAG, "openFastAppDeepLink ActivityNotFoundException");
        }
    }

    /**
     * Open quick App
     *
     * @param context           context
     * @param deepLinkReceive   deep Link Url
     */
    public static void openQuickApp(Context context, String deepLinkReceive) {
        if (context == null) {
            return;
        }

        try {
            LogUtils.info(TAG, "go to the quick app," + "the deepLink:" + deepLinkReceive);
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkReceive));
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.error(TAG, "openQuickApp exception");
        }
    }

    /**
     * open rpk page
     *
     * @param context     context
     * @param packageName packageName
     * @param pageUriStr  page uri
     */
    public static void openRpkPage(Context context, String packageName, String pageUriStr) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        LogUtils.info(TAG, "open rpk page,the pkgName:" + packageName);
        RpkPageInfo rpkPageInfo = new RpkPageInfo();
        rpkPageInfo.setPackageName(packageName);
        rpkPageInfo.setCreateShortCut(false);
        if (!TextUtils.isEmpty(pageUriStr)) {
            rpkPageInfo.setPageUri(pageUriStr);
        }
        OpenFastAppEngine.getInstance().openFastApp(context, rpkPageInfo, false);
    }

    /**
     * open h5 page in
     *
     * @param context context
     * @param h5Url   h5 url
     */
    public static void openWebViewIn(Context context, String h5Url) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(h5Url)) {
            return;
        }
        ActivityStartUtils.startBrowserActivity(context, h5Url);
    }

    /**
     * open h5 page out
     *
     * @param context context
     * @param h5Url   h5 url
     */
    public static void openWebViewOut(Context context, String h5Url) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(h5Url)) {
            return;
        }
        final Intent browser = new Intent(Intent.ACTION_VIEW);
        browser.addCategory(Intent.CATEGORY_DEFAULT);
        browser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        browser.setData(Uri.parse(h5Url));
        ActivityHelper.startActivity(context, browser);
    }
}
