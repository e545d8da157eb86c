/*
 * Stands in for the social SDK's helpers (com.huawei.hms.sns.Util): the app's version name, its
 * log folder, and copying an asset folder to the app's files (the engine's configuration).
 */
package com.huawei.hms.sns;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Util {
    private static final String TAG = "SnsUtil";

    private Util() {
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The folder for the engine's logs, in the app's files.
     */
    public static String getLogPath(Context context) {
        File dir = new File(context.getFilesDir(), "sns-log");
        return (dir.exists() || dir.mkdirs()) ? dir.getAbsolutePath() : null;
    }

    /**
     * Copies the asset folder (or file) to the destination path; true when every file is copied
     * (an asset folder that does not exist copies nothing and fails).
     */
    public static boolean copyAssetsToDst(Context context, String srcPath, String dstPath) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(srcPath);
            if (names != null && names.length > 0) {
                File dir = new File(dstPath);
                if (!dir.exists() && !dir.mkdirs()) {
                    return false;
                }
                for (String name : names) {
                    if (!copyAssetsToDst(context, srcPath + "/" + name, dstPath + File.separator + name)) {
                        return false;
                    }
                }
                return true;
            }
            try (InputStream in = assets.open(srcPath); OutputStream out = new FileOutputStream(dstPath)) {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copy " + srcPath + " failed");
            return false;
        }
    }
}
