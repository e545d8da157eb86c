/*
 * Decides whether an installed package is the expected one by hashing its signing certificates
 * with SHA-256 and comparing the uppercase hex digest with a list of accepted digests.
 * checkApkSignatures loads the package info and hashes its signatures, accepting only an enabled
 * application whose digest equals an accepted entry. The two service checks read their accepted
 * digests from string resources through AppConfig and apply that check to fixed package names.
 */
package com.huawei.meetime.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hiservice.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 认证APK相关工具类
 */
public class CheckApkSignaturesUtil {
    private static final String TAG = "CheckApkSignaturesUtil";
    private static final String MESSAGE_DIGEST_SHA_256 = "SHA-256";
    /**
     * Each digest byte becomes two hex characters, so a 32-byte SHA-256 digest yields 64
     * characters.
     */
    private static final int DOUBLE = 2;
    private static final int OFFSET = 4;
    /**
     * Masks 0xF0 and 0x0F split a byte into its high and low nibble; OFFSET shifts the high nibble
     * down into the range 0 to 15.
     */
    private static final int HIGHT_FOUR_BITS = 240;
    private static final int LOW_FOUR_BITS = 15;
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
        'F'};

    private CheckApkSignaturesUtil() {
    }

    /**
     * 获取Apk，sha256是否合法
     *
     * @param context        context
     * @param packageName    包名
     * @param shaInfoResStrs shasinfores信息
     */
    public static boolean checkApkSignatures(Context context, String packageName, String[] shaInfoResStrs) {
        // Any missing argument or an empty accepted list means no match, and false is returned
        // without querying the package manager.
        if (context == null || packageName == null || shaInfoResStrs == null || shaInfoResStrs.length == 0) {
            LogUtils.error(TAG, "parameters null, return false.");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageInfo(packageName, packageManager);
        } catch (PackageManager.NameNotFoundException ex) {
            LogUtils.error(TAG, packageName + " not found.");
            return false;
        }
        // A package with no signatures or no applicationInfo is rejected here, so the loop below
        // can read both without null checks.
        if (packageInfo == null || packageInfo.signatures == null || packageInfo.signatures.length <= 0
            || packageInfo.applicationInfo == null) {
            LogUtils.error(TAG, "error package info or signature null!");
            return false;
        }
        // The digest is recomputed for every accepted entry; null entries never match, and a
        // matching but disabled application still ends in false.
        for (String shaInfoResStr : shaInfoResStrs) {
            if (isValidSha256Signature(packageInfo.signatures, shaInfoResStr)) {
                if (packageInfo.applicationInfo.enabled) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断服务端安装
     *
     * @param context caesKit接口需要
     * @return true/false
     */
    public static boolean isCaasServiceInstalled(Context context) {
        // Three accepted digests, any one of which is enough.
        String[] certsChineseProd = new String[]{
            AppConfig.getInstance().getServiceShaInfo(R.string.hwvoip_service_sha256_info_emui10),
            AppConfig.getInstance().getServiceShaInfo(R.string.hwvoip_service_sha256_info_emui11),
            AppConfig.getInstance().getServiceShaInfo(R.string.hwvoip_service_sha256_info_honor),
        };
        // Short-circuits: the CaasKit feature check runs only after the signature check passes,
        // and both must be true.
        return checkApkSignatures(context, "com.huawei.hwvoipservice", certsChineseProd)
            && CaasServicePoolAdapter.getInstance().hasCaasKitServiceFeature(context);
    }

    /**
     * 判断bt服务端是否安装以及sha256是否合法
     *
     * @param context context
     * @return 是或否
     */
    public static boolean isFromAamOrSmarthome(Context context) {
        String[] certsChineseProdAAM = {
            AppConfig.getInstance().getServiceShaInfo(R.string.audioaccessorymanager_service_sha256_info),
        };
        String strSh = AppConfig.getInstance().getServiceShaInfo(R.string.smarthome_service_sha256_info);
        String[] certsChineseProdSM = {strSh};
        // Either package passing its own check is enough; the second package is queried only when
        // the first fails.
        return checkApkSignatures(context, "com.huawei.audioaccessorymanager", certsChineseProdAAM)
            || checkApkSignatures(context, "com.huawei.smarthome", certsChineseProdSM);
    }

    private static PackageInfo getPackageInfo(String packageName, PackageManager packageManager)
        throws PackageManager.NameNotFoundException {
        // The package is queried with GET_SIGNATURES, which fills PackageInfo.signatures as the
        // caller reads it. Where it stays null the check above returns false.
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
    }

    /**
     * An empty digest, from a missing algorithm or from no signatures, never matches, not even an
     * empty accepted string.
     */
    private static boolean isValidSha256Signature(Signature[] signaturesArr, String shaInfo) {
        String signatureCode = signatureSha256(signaturesArr);
        if (TextUtils.isEmpty(signatureCode)) {
            LogUtils.error(TAG, "SHA256 signature null!");
            return false;
        }
        if (signatureCode.equals(shaInfo)) {
            return true;
        }
        LogUtils.error(TAG, "SHA256 signature error!");
        return false;
    }

    /**
     * All signatures are fed into one digest in array order, so a package with several signers
     * hashes to a value different from any single certificate's hash. Returns an empty string when
     * SHA-256 is unavailable or the array is null or empty.
     */
    @NonNull
    private static String signatureSha256(Signature[] signaturesArr) {
        MessageDigest shaDigest;
        try {
            shaDigest = MessageDigest.getInstance(MESSAGE_DIGEST_SHA_256);
        } catch (NoSuchAlgorithmException ex) {
            LogUtils.error(TAG, "SHA256 not supported");
            return "";
        }
        if (signaturesArr == null || signaturesArr.length <= 0) {
            return "";
        }
        for (Signature signature : signaturesArr) {
            shaDigest.update(signature.toByteArray());
        }
        return toHexString(shaDigest.digest());
    }

    @NonNull
    private static String toHexString(byte[] data) {
        StringBuilder hexString = new StringBuilder(data.length * DOUBLE);
        for (int i = 0; i < data.length; i++) {
            // The mask promotes the byte to int first, which drops sign extension; e.g. byte 0xA7
            // (-89) gives high (0xA0 >>> 4) = 10, 'A', and low 7, '7', so "A7".
            int high = (data[i] & HIGHT_FOUR_BITS) >>> OFFSET;
            int low = data[i] & LOW_FOUR_BITS;
            hexString.append(HEX_DIGITS[high]);
            hexString.append(HEX_DIGITS[low]);
        }
        return hexString.toString();
    }
}
