/*
 * Reads an AES-GCM ciphertext from shared preferences under a fixed file and key, then decrypts it
 * with the key SecretKeyProvider returns for the given context.
 */
package com.huawei.phoneservice.feedbackcommon.utils.encrypt;

import android.content.Context;

import com.huawei.secure.android.common.encrypt.aes.AesGcm;

/**
 * 解密工具类
 */
public class FaqConfigDecryptor {

    /**
     * 解密
     */
    public static String decryptFaqConfig(Context context) {
        String secretKey = SecretKeyProvider.getSecretKey(context);
        return AesGcm.decrypt(com.huawei.phoneservice.feedbackcommon.utils.SharedPreferencesUtils.getString(context, "r_config", "faq_normal_config"), secretKey);
    }

}
