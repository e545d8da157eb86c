/*
 * Pairs an app id with a scope string, bound by fastjson under the keys appId and scope and kept
 * as given without parsing.
 */
package com.huawei.velritra.service.kit.model.matadata;

import com.alibaba.fastjson.annotation.JSONField;

public class AuthInfo {
    @JSONField(name = "appId")
    public String mAppId;
    @JSONField(name = "scope")
    public String mScope;

    @JSONField(name = "appId")
    public String getAppId() {
        return this.mAppId;
    }

    @JSONField(name = "scope")
    public String getScope() {
        return this.mScope;
    }

    @JSONField(name = "appId")
    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    @JSONField(name = "scope")
    public void setScope(String scope) {
        this.mScope = scope;
    }
}
