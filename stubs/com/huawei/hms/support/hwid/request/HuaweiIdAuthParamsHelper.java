package com.huawei.hms.support.hwid.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the account sign-in kit (com.huawei.hms.support.hwid): there is no account service here, so sign-in fails.
 * Builds sign-in parameters.
 */
public class HuaweiIdAuthParamsHelper {
    private final List<Scope> scopes = new ArrayList<>();

    public HuaweiIdAuthParamsHelper() {
    }

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        scopes.addAll(params.getScopeList());
    }

    /**
     * This method and the other flag setters below, all except setScopeList, record nothing in
     * this stub, whereas the kit's helper adds each request to the parameters.
     */
    public HuaweiIdAuthParamsHelper setIdToken() {
        return this;
    }

    public HuaweiIdAuthParamsHelper setAccessToken() {
        return this;
    }

    public HuaweiIdAuthParamsHelper setUid() {
        return this;
    }

    public HuaweiIdAuthParamsHelper setAuthorizationCode() {
        return this;
    }

    public HuaweiIdAuthParamsHelper setProfile() {
        return this;
    }

    public HuaweiIdAuthParamsHelper setScopeList(List<Scope> scopeList) {
        scopes.addAll(scopeList);
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams(scopes);
    }
}
