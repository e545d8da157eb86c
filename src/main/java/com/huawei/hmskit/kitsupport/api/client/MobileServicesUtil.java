/*
 * Finds which installed package provides the core AIDL service and reports whether it is usable.
 * findHmsPackageName queries services for a fixed action and accepts the first candidate whose
 * metadata carries a signer and a certificate chain that verify against root certificates. When
 * none qualifies, getHmsPackageName falls back to a package chosen by the device type property.
 * checkAvailability combines the install status of that package with its version code into 0
 * (usable), 1 (missing), 2 (too old) or 3 (disabled).
 */
package com.huawei.hmskit.kitsupport.api.client;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hmskit.kitsupport.log.HMSLog;
import com.huawei.hmskit.utils.CertificateUtil;
import com.huawei.hmskit.utils.HmsPackageManager;
import com.huawei.hmskit.utils.KitChecker;
import com.huawei.hmskit.utils.KitUtil;

import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Used for check independent apk status.
 *
 */
public abstract class MobileServicesUtil {
    /**
     * Shared by all callers and overwritten by both getHmsPackageName and checkVersion, so it
     * holds whichever name was resolved last.
     */
    private static String hmsPackageName;

    /**
     * Returns 1 when the resolved package is not installed; otherwise checkVersion decides between
     * 3, 2 and 0.
     */
    public static int checkAvailability(Context context, int minVersion) {
        KitChecker.checkNonNull(context, "context must not be null.");

        HmsPackageManager.InstallStatus status = new HmsPackageManager(context).getInstallStatus(getHmsPackageName(context));
        HMSLog.i("MobileServicesUtil", "HMS status is: " + status);
        if (HmsPackageManager.InstallStatus.NOT_INSTALLED.equals(status)) {
            HMSLog.e("MobileServicesUtil", "SERVICE_MISSING");
            return 1;
        }

        return checkVersion(context, status, false, minVersion);
    }

    /**
     * Disabled is checked before the version, so a disabled old package gives 3, not 2. Example:
     * minVersion 20700300 with version code 20600000 installed gives 2, and 20700300 itself gives
     * 0.
     */
    private static int checkVersion(Context context, HmsPackageManager.InstallStatus installStatus, boolean isCheckSelfUpdate,
            int minVersion) {
        HMSLog.i("MobileServicesUtil", "check HMS Installed");

        if (HmsPackageManager.InstallStatus.DISABLED.equals(installStatus)) {
            return 3;
        }

        hmsPackageName = getHmsPackageName(context);
        if (hmsPackageName == null) {
            hmsPackageName = "com.huawei.hwid";
        }

        int versionCode = new HmsPackageManager(context).getVersionCode(hmsPackageName);
        HMSLog.i("MobileServicesUtil", "connect versionCode:" + versionCode);
        if (versionCode < minVersion) {
            return 2;
        }


        return 0;
    }

    /**
     * Returns true only after every step passes: both strings non-empty, a non-empty parsed chain,
     * the chain verified against root certificates taken from the context, a fixed common name and
     * organizational unit on the leaf, and the signer verifying over pkgNameWithSign.
     */
    private static boolean verifySignature(Context context, String pkgNameWithSign, String rawSigner, String rawCertChain) {
        if (TextUtils.isEmpty(rawSigner) || TextUtils.isEmpty(rawCertChain)) {
            HMSLog.w("MobileServicesUtil", "args is invalid");
            return false;
        }

        // verify the certificate chain
        List<X509Certificate> certChain = CertificateUtil.parseCertChain(rawCertChain);
        if (certChain.size() == 0) {
            HMSLog.w("MobileServicesUtil", "certChain is empty");
            return false;
        }

        List<X509Certificate> rootCertificates = CertificateUtil.getRootCertificates(context);
        if (!CertificateUtil.verifyCertChain(rootCertificates, certChain)) {
            HMSLog.w("MobileServicesUtil", "failed to verify cert chain");
            return false;
        }

        // verify the CN, OU
        X509Certificate leafCert = certChain.get(certChain.size() - 1);
        if (!CertificateUtil.checkCommonName(leafCert, "Huawei CBG HMS")) {
            HMSLog.w("MobileServicesUtil", "CN is invalid");
            return false;
        }

        if (!CertificateUtil.checkOrganizationalUnit(leafCert, "Huawei CBG Cloud Security Signer")) {
            HMSLog.w("MobileServicesUtil", "OU is invalid");
            return false;
        }

        // verify the signature
        if (!CertificateUtil.verifySignature(leafCert, pkgNameWithSign, rawSigner)) {
            HMSLog.w("MobileServicesUtil", "signature is invalid: " + pkgNameWithSign);
            return false;
        }
        return true;
    }

    /**
     * Only "mobiletv" and "tv" map to their own packages; every other value, including unknown
     * ones, gets the same default package.
     */
    private static String getDefaultHmsPackage() {
        String deviceType = getDeviceType();
        switch (deviceType) {
            case "mobiletv":
                return "com.huawei.hms";
            case "default":
                return "com.huawei.hwid";
            case "watch":
                return "com.huawei.hwid";
            case "tablet":
                return "com.huawei.hwid";
            case "tv":
                return "com.huawei.hwid.tv";
            default:
                return "com.huawei.hwid";
        }
    }

    /**
     * Rescans the package manager on every call instead of reusing the static field. The result is
     * null only for a null context; otherwise the device-type default replaces a failed scan.
     */
    public static String getHmsPackageName(Context context) {
        if (context == null) {
            HMSLog.e("MobileServicesUtil", "context is null");
            return null;
        }
        hmsPackageName = findHmsPackageName(context);
        HMSLog.i("MobileServicesUtil", "Succeed to find HMS apk: " + hmsPackageName);
        if (hmsPackageName == null) {
            return getDefaultHmsPackage();
        }

        return hmsPackageName;
    }

    private static String findHmsPackageName(@NonNull Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent("com.huawei.hms.core.aidlservice");

        try {
            // The direct-boot flags match services whether or not the user has unlocked the
            // device, and GET_META_DATA is needed for serviceInfo.metaData to be filled in.
            int flags = PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE
                    | PackageManager.GET_META_DATA;
            List<ResolveInfo> results = pm.queryIntentServices(intent, flags);
            if (results == null || results.size() == 0) {
                return null;
            } else {
                for (ResolveInfo info : results) {
                    String hmsPkg = info.serviceInfo.applicationInfo.packageName;
                    // Packages with this prefix are skipped before any metadata or signature
                    // check.
                    if (hmsPkg.startsWith("com.huawei.himovie")) {
                        continue;
                    }
                    BaseBundle bundle = info.serviceInfo.metaData;
                    if (bundle == null) {
                        HMSLog.w("MobileServicesUtil", "skip package" + hmsPkg + " for metadata is null");
                        continue;
                    }
                    if (!bundle.containsKey("hms_app_signer")) {
                        HMSLog.w("MobileServicesUtil", "skip package" + hmsPkg + " for no signer");
                        continue;
                    }
                    if (!bundle.containsKey("hms_app_cert_chain")) {
                        HMSLog.w("MobileServicesUtil", "skip package" + hmsPkg + " for no cert chain");
                        continue;
                    }
                    String rawSigner = bundle.getString("hms_app_signer");
                    String rawCertChain = bundle.getString("hms_app_cert_chain");
                    // The signed text is the package name, an ampersand, and the signature string
                    // that HmsPackageManager reports for that package.
                    String pkgNameWithSign = hmsPkg + '&' + new HmsPackageManager(context).getSignature(hmsPkg);
                    boolean isValid = verifySignature(context, pkgNameWithSign, rawSigner, rawCertChain);
                    if (!isValid) {
                        HMSLog.w("MobileServicesUtil", "checkSinger failed");
                        continue;
                    }

                    // The first candidate that passes, in query order, wins; the later ones are
                    // not checked.
                    return hmsPkg;
                }
            }
        } catch (IllegalArgumentException e) {
            HMSLog.e("MobileServicesUtil", "getHmsPackageName failed");
        }
        return null;
    }

    private static String getDeviceType() {
        // Falls back to "default" when the property is unset, which getDefaultHmsPackage maps to
        // its default package.
        String systemName = KitUtil.getSystemProperty("ro.build.characteristics", "default");
        HMSLog.e("MobileServicesUtil", "device type:" + systemName);
        return systemName;
    }
}
