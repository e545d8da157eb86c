package com.huawei.hms.support.api.imclient.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;
import java.util.List;

/**
 * An IM request.
 */
public class CovTerminalReadListSeq extends ImKitBaseReq {
    @Packed
    private List<String> coversationIds;

    public CovTerminalReadListSeq() {
    }

    public CovTerminalReadListSeq(List<String> coversationIds) {
        this.coversationIds = coversationIds;
    }
}
