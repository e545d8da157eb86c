/*
 * Holds the ak, sk and optional cert values, which Gson writes under the keys "ak", "sk" and
 * "cert".
 */
package com.huawei.hiai.pdk.unifiedaccess;

import com.google.gson.annotations.SerializedName;

public class AuthBody {
    // 验证信息字段
    @SerializedName(value = "cert")
    private String mCertValue;

    @SerializedName(value = "ak")
    private String mAkValue;

    @SerializedName(value = "sk")
    private String mSkValue;

    public AuthBody(String authAkValue, String authSkValue) {
        // Leaves the cert null, so with Gson's default settings the "cert" key is left out of the
        // JSON.
        this(authAkValue, authSkValue, null);
    }

    public AuthBody(String authAkValue, String authSkValue, String certValue) {
        this.mAkValue = authAkValue;
        this.mSkValue = authSkValue;
        this.mCertValue = certValue;
    }

    public void setAuthAkValue(String authAkValue) {
        this.mAkValue = authAkValue;
    }

    public void setAuthSkValue(String authSkValue) {
        this.mSkValue = authSkValue;
    }


    public void setCertValue(String cert) {
        this.mCertValue = cert;
    }
}
