/*
 * Holds the credentials for a cloud recognizer connection and turns some of them into a compact
 * JSON string for an HTTP request. Callers fill the fields through setters, with no checks, then
 * call createHttpParams. The JSON carries ak, sk, cert, hwAt and uid but never connectAddress.
 * Equality and hashing do cover connectAddress, so two requests that differ only in address are
 * unequal.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api;

import android.text.TextUtils;

import com.google.gson.JsonObject;

public class AuthRequest {
    private String ak;

    private String cert;

    private String connectAddress;

    private String hwAt;

    private String sk;

    private String uid;

    /**
     * A null key or value is skipped, so an unset field is left out of the JSON rather than
     * written as a JSON null.
     */
    private void addNoNullProperty(JsonObject jsonObject, String key, String value) {
        if (key == null || value == null) {
            return;
        }
        jsonObject.addProperty(key, value);
    }

    /**
     * Properties are added in the order ak, sk, cert, hwAt, uid. For example, with only ak="a" and
     * uid="u" set, the result is {"ak":"a","uid":"u"}.
     */
    public String createHttpParams() {
        JsonObject jsonObject = new JsonObject();
        addNoNullProperty(jsonObject, "ak", this.ak);
        addNoNullProperty(jsonObject, "sk", this.sk);
        addNoNullProperty(jsonObject, "cert", this.cert);
        addNoNullProperty(jsonObject, "hwAt", this.hwAt);
        addNoNullProperty(jsonObject, "uid", this.uid);
        return jsonObject.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AuthRequest)) {
            return false;
        }
        AuthRequest authRequest = (AuthRequest) obj;
        // TextUtils.equals treats two nulls as equal, so two fresh instances with no fields set
        // are equal.
        return TextUtils.equals(authRequest.getConnectAddress(), getConnectAddress()) && TextUtils.equals(authRequest.getSk(), getSk()) && TextUtils.equals(authRequest.getAk(), getAk()) && TextUtils.equals(authRequest.getHwAt(), getHwAt()) && TextUtils.equals(authRequest.getUid(), getUid()) && TextUtils.equals(authRequest.getCert(), getCert());
    }

    public String getAk() {
        return this.ak;
    }

    public String getCert() {
        return this.cert;
    }

    public String getConnectAddress() {
        return this.connectAddress;
    }

    public String getHwAt() {
        return this.hwAt;
    }

    public String getSk() {
        return this.sk;
    }

    public String getUid() {
        return this.uid;
    }

    @Override
    public int hashCode() {
        // Concatenation turns a null field into the text "null". Equal objects build the same
        // string, so this hash agrees with equals.
        return (this.ak + this.sk + this.hwAt + this.uid + this.connectAddress + this.cert).hashCode();
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public void setConnectAddress(String connectAddress) {
        this.connectAddress = connectAddress;
    }

    public void setHwAt(String hwAt) {
        this.hwAt = hwAt;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
