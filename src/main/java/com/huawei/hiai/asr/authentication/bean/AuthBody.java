/*
 * Holds the three credential strings of an authentication request body; Gson writes the fields
 * under the JSON keys ak, sk and cert, so renaming a Java field leaves the wire format unchanged
 * while changing a SerializedName value changes it.
 */
package com.huawei.hiai.asr.authentication.bean;

import com.google.gson.annotations.SerializedName;

/**
 * request body with AK | SK | Cert
 *
 */
public class AuthBody {
    @SerializedName("ak")
    private String mAkValue;
    @SerializedName("sk")
    private String mSkValue;
    @SerializedName("cert")
    private String mCert;

    /**
     * Arguments map in order to ak, sk and cert; none of them is checked for null.
     */
    public AuthBody(String authenticationAkValue, String authenticationSkValue, String authenticationCertValue) {
        mAkValue = authenticationAkValue;
        mSkValue = authenticationSkValue;
        mCert = authenticationCertValue;
    }

    public String getAuthenticationAkValue() {
        return mAkValue;
    }

    public String getAuthenticationCertValue() {
        return mCert;
    }

    public String getAuthenticationSkValue() {
        return mSkValue;
    }

    public void setAuthenticationAkValue(String akValue) {
        this.mAkValue = akValue;
    }

    public void setAuthenticationCertValue(String cert) {
        this.mCert = cert;
    }

    public void setAuthenticationSkValue(String skValue) {
        this.mSkValue = skValue;
    }
}
