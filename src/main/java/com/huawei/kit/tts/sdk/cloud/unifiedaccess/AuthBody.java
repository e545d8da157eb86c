/*
 * Builds the JSON credential body for the unified-access auth request from an AK, an SK and an
 * optional certificate value. The JSON is written by hand with string concatenation, and each
 * value goes through its own escaping step.
 */
package com.huawei.kit.tts.sdk.cloud.unifiedaccess;

import android.text.TextUtils;

import java.util.Locale;

/**
 * auth Body
 *
 */

public class AuthBody {
    private static final String AUTHENTICATION_SK_NAME = "sk";
    private static final String AUTHENTICATION_AK_NAME = "ak";
    private static final String AUTHENTICATION_PKI_NAME = "cert";
    private String mAkName = AUTHENTICATION_AK_NAME;
    private String mSkName = AUTHENTICATION_SK_NAME;
    private String mPkiName = AUTHENTICATION_PKI_NAME;
    private String mAkValue;
    private String mSkValue;
    private String mPkiValue;

    /**
     * 设置AK的值
     *
     * @param akValue AK
     */
    public void setAuthenticationAkValue(String akValue) {
        mAkValue = akValue;
    }

    /**
     * 设置PKI的值
     *
     * @param pkiValue PKI
     */
    public void setAuthenticationPkiValue(String pkiValue) {
        mPkiValue = pkiValue;
    }

    /**
     * 设置Sk的值
     *
     * @param skValue SK
     */
    public void setAuthenticationSkValue(String skValue) {
        mSkValue = skValue;
    }

    /**
     * 用在统一接入服务的{AuthBody}中
     *
     * @return JSON字符串
     */
    @Override
    public String toString() {
        // The cert key is written only when the PKI value is non-empty. Otherwise the object has
        // just the ak and sk keys.
        if (TextUtils.isEmpty(mPkiValue)) {
            return "{\"" +
                mAkName + "\":\"" + escape(mAkValue) + "\"" + "," +
                "\"" + mSkName + "\":\"" + escape(mSkValue) + "\"" +
                "}";
        } else {
            return "{\"" +
                mAkName + "\":\"" + escape(mAkValue) + "\"" + "," +
                "\"" + mSkName + "\":\"" + escape(mSkValue) + "\"" + "," +
                "\"" + mPkiName + "\":\"" + escape(mPkiValue) + "\"" +
                "}";
        }
    }

    private static String escape(String value) {
        // String.valueOf turns null into the text null, so an unset AK is written as the quoted
        // string "null" rather than a JSON null.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
