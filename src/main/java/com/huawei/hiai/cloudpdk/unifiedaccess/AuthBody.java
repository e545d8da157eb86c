/*
 * Carries an ak and sk pair that Gson serializes under the JSON keys "ak" and "sk"; the
 * constructor sets both and each setter replaces one.
 */
package com.huawei.hiai.cloudpdk.unifiedaccess;

import com.google.gson.annotations.SerializedName;

public class AuthBody {
    @SerializedName("ak")
    private String mAkValue;

    @SerializedName("sk")
    private String mSkValue;

    public AuthBody(String akValue, String skValue) {
        this.mAkValue = akValue;
        this.mSkValue = skValue;
    }

    public void setAuthAkValue(String ak) {
        this.mAkValue = ak;
    }

    public void setAuthSkValue(String sk) {
        this.mSkValue = sk;
    }
}
