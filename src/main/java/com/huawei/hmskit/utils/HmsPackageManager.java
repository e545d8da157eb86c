package com.huawei.hmskit.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.huawei.haf.common.utils.HexUtils;
import com.huawei.hmskit.kitsupport.log.HMSLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * What the package manager knows of the HMS Core package: whether it is installed and enabled, its
 * version and the SHA-256 of its signing certificate.
 */
public class HmsPackageManager {
    private static final String TAG = "HmsPackageManager";

    private final PackageManager mPackageManager;

    public HmsPackageManager(Context context) {
        mPackageManager = context.getPackageManager();
    }

    /**
     * Install state of a package.
     */
    public enum InstallStatus {
        ENABLED,
        DISABLED,
        NOT_INSTALLED
    }

    public InstallStatus getInstallStatus(String packageName) {
        if (packageName == null) {
            return InstallStatus.NOT_INSTALLED;
        }
        try {
            ApplicationInfo info = mPackageManager.getApplicationInfo(packageName, 0);
            return info.enabled ? InstallStatus.ENABLED : InstallStatus.DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return InstallStatus.NOT_INSTALLED;
        }
    }

    /**
     * The package's version code, 0 where it is not installed.
     */
    public int getVersionCode(String packageName) {
        PackageInfo info = getPackageInfo(packageName, 0);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The SHA-256 of the package's first signing certificate in upper-case hex, or null.
     */
    public String getSignature(String packageName) {
        PackageInfo info = getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return null;
        }
        Signature signature = info.signatures[0];
        try {
            return HexUtils.byteToHex(MessageDigest.getInstance("SHA-256").digest(signature.toByteArray()), true);
        } catch (NoSuchAlgorithmException e) {
            HMSLog.e(TAG, "no SHA-256");
            return null;
        }
    }

    private PackageInfo getPackageInfo(String packageName, int flags) {
        if (packageName == null) {
            return null;
        }
        try {
            return mPackageManager.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
