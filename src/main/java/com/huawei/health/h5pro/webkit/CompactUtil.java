/*
 * Serves image files from local storage to the annual report package, whose image URLs start with
 * one of two localhost prefixes. isAnnualMedalImage decides whether a URL qualifies.
 * getImageStream strips the prefix, turns the rest into a file path and opens that file as a PNG
 * response.
 */
package com.huawei.health.h5pro.webkit;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.health.h5pro.utils.GeneralUtil;
import com.huawei.health.h5pro.utils.LogUtil;
import com.huawei.health.h5pro.vengine.H5ProAppInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class CompactUtil {
    public static final String TAG = "H5PRO_CompactUtil";
    public static final String ANNUAL_MEDAL_PATH_PREFIX = "http://localhost/annualReport/";
    public static final String ANNUAL2_MEDAL_PATH_PREFIX = "http://localhost/annual2018/";
    public static final String ANNUAL_REPORT_PACKAGE_NAME = "com.huawei.health.h5.annual-report-2021";

    public static String dealUrlPrefix(@NonNull String url) {
        if (url.startsWith(ANNUAL_MEDAL_PATH_PREFIX)) {
            return url.replace(ANNUAL_MEDAL_PATH_PREFIX, "");
        } else if (url.startsWith(ANNUAL2_MEDAL_PATH_PREFIX)) {
            return url.replace(ANNUAL2_MEDAL_PATH_PREFIX, "");
        } else {
            return url;
        }
    }

    @Nullable
    public static WebResourceResponse getImageStream(H5ProAppInfo apkInfo, @NonNull String url) {
        // For a null app info or any other package name, the method returns null.
        if (apkInfo != null && TextUtils.equals(ANNUAL_REPORT_PACKAGE_NAME, apkInfo.getPkgName())) {
            try {
                String realPath = Uri.parse(dealUrlPrefix(url)).getPath();
                // The file is opened only when GeneralUtil.isSafePath accepts the derived path. If
                // the path is rejected or the file is missing, a warning is logged and null is
                // returned.
                if (GeneralUtil.isSafePath(realPath)) {
                    InputStream stream = new FileInputStream(realPath);
                    return new WebResourceResponse("image/png", "UTF-8", stream);
                } else {
                    LogUtil.w(TAG, "getImageStream: invalid path");
                }
            } catch (FileNotFoundException ex) {
                LogUtil.w(TAG, "getImageStream: " + ex.getMessage());
            }
        }
        return null;
    }

    public static boolean isAnnualMedalImage(H5ProAppInfo apkInfo, String url) {
        return apkInfo != null && TextUtils.equals(ANNUAL_REPORT_PACKAGE_NAME, apkInfo.getPkgName())
                && !TextUtils.isEmpty(url) && (url.startsWith(ANNUAL_MEDAL_PATH_PREFIX)
                || url.startsWith(ANNUAL2_MEDAL_PATH_PREFIX));
    }
}
