/*
 * Holds the secure, uri and uriAndroid values of a URI entry, and getUri chooses between the last
 * two.
 */
package com.huawei.velritra.service.kit.model.matadata;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/**URI信息*/
public class UriInfo {
    /**
     * 安全的URI
     */
    @JSONField(name = "secure")
    public String mSecure;
    /**
     * 普通的URI
     */
    @JSONField(name = "uri")
    public String mUri;
    /**
     * Android端的URI,如果存在优先取此URI
     */
    @JSONField(name = "uriAndroid")
    public String mUriAndroid;

    public String getSecure() {
        return mSecure;
    }

    public String getUri() {
        // TextUtils.isEmpty treats null and "" alike. A uriAndroid of "" with a uri of "x" returns
        // "x", while any non-empty uriAndroid wins, so the plain value is then reachable only
        // through mUri.
        if (!TextUtils.isEmpty(mUriAndroid)) {
            return mUriAndroid;
        } else {
            return mUri;
        }
    }

    public String getUriAndroid() {
        return mUriAndroid;
    }

    public void setSecure(String secure) {
        this.mSecure = secure;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }

    public void setUriAndroid(String uriAndroid) {
        this.mUriAndroid = uriAndroid;
    }
}
