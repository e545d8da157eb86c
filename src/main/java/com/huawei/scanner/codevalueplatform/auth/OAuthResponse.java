/*
 * Gson model of the auth platform reply: a certificate fingerprint and a list of scopes, each
 * holding permission strings. Fields absent from the JSON stay null, which CodeJumpAuthChecker
 * checks before use.
 */
package com.huawei.scanner.codevalueplatform.auth;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 鉴权返回数据项
 */
public class OAuthResponse {
    @SerializedName("certFingerprint")
    private String certFingerprint;
    @SerializedName("scopes")
    private List<ScopeItem> scopes;

    public String getCertFingerprint() {
        return certFingerprint;
    }

    public List<ScopeItem> getScopes() {
        return scopes;
    }

    public void setCertFingerprint(String certFingerprint) {
        this.certFingerprint = certFingerprint;
    }

    public void setScopes(List<ScopeItem> scopes) {
        this.scopes = scopes;
    }

    public static class ScopeItem {
        public List<String> getPermissions() {
            return permissions;
        }

        public void setPermissions(List<String> permissions) {
            this.permissions = permissions;
        }

        /**
         * May be null per scope; such scopes are skipped during permission checks.
         */
        @SerializedName("permissions")
        private List<String> permissions;
    }
}
