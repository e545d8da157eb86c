/*
 * Holds the RTX token data sent back by the backend: an app ID, an expiry string and a list of
 * RtxTokenInfo entries, set and read through plain accessors with no validation.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.List;

/**
 * RTX 请求后台回传的token的实体类定义
 */
public class RtxTokenEntity {
    private String appId; // 终端APPID

    private String rtxTokenExpires; // token的过期时间

    private List<RtxTokenInfo> rtxTokenList; // RTX服务的临时key的描述信息列表

    public String getAppId() {
        return appId;
    }

    public String getRtxTokenExpires() {
        return rtxTokenExpires;
    }

    public List<RtxTokenInfo> getRtxTokenList() {
        return rtxTokenList;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setRtxTokenExpires(String rtxTokenExpires) {
        this.rtxTokenExpires = rtxTokenExpires;
    }

    public void setRtxTokenList(List<RtxTokenInfo> rtxTokenList) {
        this.rtxTokenList = rtxTokenList;
    }

    @Override
    public String toString() {
        // appId and the list's text pass through MoreStrings.toSafeString, while rtxTokenExpires
        // is appended as is; the null check keeps a missing list from throwing here.
        return "RtxTokenEntity{" + "appId = " + MoreStrings.toSafeString(appId)
            + "rtxTokenExpires = " + rtxTokenExpires + "rtxTokenList = "
            + MoreStrings.toSafeString(rtxTokenList == null ? null : rtxTokenList.toString()) + '}';
    }
}
