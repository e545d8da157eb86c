/*
 * Collects every regular file under the "mtlog" folder of the app's external files directory as
 * FileProvider content URIs, grants the MYCENTER_PKG_NAME package read access to each, and
 * attaches the list to an intent. fileToGrantUriList first sets the static authority and resets
 * the static list, then calls getLogUriList, which reads both while it recurses. So getLogUriList
 * only works after that setup. verifyCaller is independent: it accepts a caller only if it is that
 * exact package, carries the signature from resources, and has an activity for MYCENTER_ACTION.
 */
package com.huawei.meetime.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.util.CheckApkSignaturesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogShareUtils {
    private static final String TAG = LogShareUtils.class.getSimpleName();

    private static final String MYCENTER_PKG_NAME = "com.huawei.mycenter";

    private static final String MT_LOG_DIR = "mtlog";

    private static final String MYCENTER_ACTION = "com.huawei.mycenter.launcher";

    private static final String AUTHORITIES_SUFFIX = ".fileprovider";

    /**
     * Resolved once, when the class loads, so every later call searches the same base path.
     */
    private static final String SDCARD_DIR = FileUtils
            .getExternalFilesDirectory(null).getAbsolutePath();

    private static final String EXTRA_SHARE_LOG_URI = "share_log_file_uri";

    private static String sAuthority = null;

    private static ArrayList<Uri> sLogUriList = new ArrayList<>();

    private LogShareUtils() {
    }

    public static void fileToGrantUriList(Context context, Intent intent) {
        if (context == null || intent == null) {
            LogUtils.warn(TAG, "unsupported grantUriPermission");
            return;
        }
        // getUriForFile needs this authority, the package name plus ".fileprovider", so it must
        // match the authority the app's FileProvider declares.
        sAuthority = context.getPackageName() + AUTHORITIES_SUFFIX;
        sLogUriList = new ArrayList<>();
        File filePath = new File(SDCARD_DIR, MT_LOG_DIR);
        if (filePath.exists()) {
            getLogUriList(context, filePath);
        }
        // sLogUriList is replaced with a fresh list on every call, so the extra carries only the
        // files found by this call; when the directory is missing, an empty list is sent.
        intent.putParcelableArrayListExtra(EXTRA_SHARE_LOG_URI, sLogUriList);
    }

    /**
     * Walks the tree depth first. Each subfolder is handled by a recursive call, and each file
     * becomes one URI in sLogUriList. A folder that is empty, or whose listFiles() returns null,
     * adds nothing.
     */
    private static void getLogUriList(Context context, File path) {
        File[] files = path.listFiles();
        if (files == null || files.length <= 0) {
            return;
        } else {
            for (File file : files) {
                if (file.isDirectory()) {
                    getLogUriList(context, file);
                } else {
                    try {
                        // getUriForFile throws IllegalArgumentException for a file outside the
                        // provider's configured paths. Only that file is skipped, and the loop
                        // goes on with the rest.
                        Uri logFileUri =
                            FileProvider.getUriForFile(context, sAuthority, file);
                        // The grant comes before the add, so every URI in the list has already
                        // been granted for reading.
                        context.grantUriPermission(MYCENTER_PKG_NAME, logFileUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sLogUriList.add(logFileUri);
                    } catch (IllegalArgumentException e) {
                        LogUtils.error(TAG,
                            "getUriForFile error: the given File is outside the paths supported by the provider");
                    }
                }
            }
        }
    }

    /**
     * Three checks run in order, and the first failure returns false. The package name must equal
     * MYCENTER_PKG_NAME exactly. It must pass the signature check. It must expose an activity for
     * MYCENTER_ACTION.
     */
    public static boolean verifyCaller(Context context, String callerPkg) {
        if (TextUtils.isEmpty(callerPkg) || !MYCENTER_PKG_NAME.equals(callerPkg)
                || context == null) {
            LogUtils.error(TAG, "callerPkg[" + callerPkg + "] not match");
            return false;
        }
        // The expected signature is a single string read from resources and passed as a
        // one-element array.
        if (!CheckApkSignaturesUtil.checkApkSignatures(context, callerPkg,
            new String[] {context.getString(R.string.huawei_mycenter_pkg_signs)})) {
            LogUtils.error(TAG, "callerSign not match");
            return false;
        }

        Intent intent = new Intent(MYCENTER_ACTION);

        // MATCH_DEFAULT_ONLY limits the results to activities that accept the default category.
        // The loop then needs one whose package is MYCENTER_PKG_NAME.
        List<ResolveInfo> appsList =
            context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : appsList) {
            if (info != null && info.activityInfo != null && MYCENTER_PKG_NAME.equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        LogUtils.info(TAG, "caller[" + callerPkg + "] not contain action>>" + MYCENTER_ACTION);
        return false;
    }

}
