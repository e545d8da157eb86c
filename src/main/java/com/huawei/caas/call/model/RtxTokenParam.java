/*
 * Groups an app id, a salt and a list of RtxTokenInfo entries behind getters only; nothing in the
 * class assigns the fields.
 */
package com.huawei.caas.call.model;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.voipmgr.common.RtxTokenInfo;

import java.util.List;

public class RtxTokenParam {
    private String appId;

    private List<RtxTokenInfo> rtxTokenInfoList;

    private String salt;

    public String getAppId() {
        return this.appId;
    }

    public List<RtxTokenInfo> getRtxTokenInfoList() {
        return this.rtxTokenInfoList;
    }

    public String getSalt() {
        return this.salt;
    }

    public String toString() {
        // appId goes through maskPhoneNumber, while the salt and the list's own toString are
        // appended as they are, and a null prints as null.
        return "RtxTokenParam{appId: " + MoreStrings.maskPhoneNumber(this.appId) + ", salt: " + this.salt + ", rtxTokenInfoList: " + this.rtxTokenInfoList;
    }
}
