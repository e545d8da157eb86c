/*
 * Computes the SHA-256 of an installed package's first signing certificate as lowercase hex and
 * checks it against a fixed per-package whitelist. check looks up the package in
 * sSignatureWhiteList, reads its digest through getAppSha256Signature using the context held by
 * AppHolder, and looks for a case-insensitive match among the listed values. If AppHolder.init has
 * not run, the context is null, the digest is empty and check returns false.
 */
package com.huawei.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 鉴权验签工具类
 *
 */
public class AuthSignUtils {
    private static final String TAG = AuthSignUtils.class.getSimpleName();

    /**
     * Maps each package name to its accepted certificate digests; the static block below fills it
     * once with one package and one digest.
     */
    private static Map<String, List<String>> sSignatureWhiteList = new HashMap<>();

    static {
        List<String> videoProcessSignatureList = new ArrayList<>();
        videoProcessSignatureList.add("E55977EA94EFF538744F93301A1F8B5015C8C575FE36B76B9CB4902791ADCCA4");
        sSignatureWhiteList.put("com.huawei.smarthome", videoProcessSignatureList);
    }

    private AuthSignUtils() {
    }

    /**
     * 外部调用时使用的统一校验方法
     *
     * @param packageName 调用方包名
     * @return 校验结果
     */
    public static boolean check(String packageName) {
        return checkAppSignature(packageName);
    }

    /**
     * 查询白名单中的应用签名
     *
     * @param packageName 应用包名
     * @return 是否在签名白名单中
     */
    private static boolean checkAppSignature(String packageName) {
        // Null or empty package names fail before any lookup.
        if (TextUtils.isEmpty(packageName)) {
            LogUtils.warn(TAG, "packageName is null");
            return false;
        }
        // 根据包名，取出包名对应的签名
        List<String> packageNameList = sSignatureWhiteList.get(packageName);

        // 这个包名没有留下签名
        if (packageNameList == null || packageNameList.isEmpty()) {
            LogUtils.warn(TAG, "don't have this signature, packageName:" + packageName);
            return false;
        }

        // 获取应用签名
        Context context = AppHolder.getInstance().getContext();
        String currentSignature = getAppSha256Signature(context, packageName);
        if (TextUtils.isEmpty(currentSignature)) {
            return false;
        }

        // 在白名单中查找当前签名
        boolean isFind = false;
        for (String signature : packageNameList) {
            // Matching ignores case, so a list entry in either case matches the lowercase hex
            // produced by encryptionSha256.
            if (currentSignature.equalsIgnoreCase(signature)) {
                isFind = true;
                break;
            }
        }
        LogUtils.warn(TAG, "checkAppSignature isFind:" + isFind);
        return isFind;
    }

    /**
     * 计算sha256摘要
     *
     * @param byteArray byte数组
     * @return 十六进制摘要字符串
     */
    private static String encryptionSha256(byte[] byteArray) {
        // Null input gives null rather than a digest.
        if (byteArray == null) {
            return null;
        }
        // A 32-byte SHA-256 digest gives 64 hex characters, well within this initial capacity.
        StringBuilder hex = new StringBuilder(128);
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            instance.reset();
            instance.update(byteArray);
            byte[] bytes = instance.digest();
            if (bytes.length <= 0) {
                return null;
            }
            for (byte b : bytes) {
                // Masking with 0xFF keeps negative bytes from sign-extending: byte -1 becomes 255
                // and then "ff", and byte 10 becomes "a", which is padded to "0a".
                int intValue = b & 0xFF;
                // 单个十六进制位时补0
                if (Integer.toHexString(intValue).length() == 1) {
                    hex.append("0").append(Integer.toHexString(intValue));
                } else {
                    hex.append(Integer.toHexString(intValue));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error(TAG, " encryptionSha256 NoSuchAlgorithmException");
        }
        return hex.toString();
    }

    /**
     * 获取应用sha256签名
     *
     * @param context      上下文对象
     * @param packageName  包名
     * @return 应用签名字符串
     */
    public static String getAppSha256Signature(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return "";
        }
        try {
            // GET_SIGNING_CERTIFICATES and signingInfo need API level 28 or higher.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
            if (packageInfo == null) {
                return "";
            }
            // Only the first signer is hashed, so for an APK with several signers the first one
            // alone decides the result.
            Signature[] apkContentsSignature = packageInfo.signingInfo.getApkContentsSigners();
            if (apkContentsSignature == null || apkContentsSignature.length <= 0 || apkContentsSignature[0] == null) {
                return "";
            }
            return encryptionSha256(apkContentsSignature[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed is logged and gives an empty string.
            LogUtils.error(TAG, packageName + " not found");
        }
        return "";
    }
}
