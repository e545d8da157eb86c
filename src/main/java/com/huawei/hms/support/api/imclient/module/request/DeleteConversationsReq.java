package com.huawei.hms.support.api.imclient.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;
import java.util.List;

/**
 * An IM request.
 */
public class DeleteConversationsReq extends ImKitBaseReq {
    @Packed
    private List<String> covIdList;

    public DeleteConversationsReq() {
    }

    public DeleteConversationsReq(List<String> covIdList) {
        this.covIdList = covIdList;
    }
}
