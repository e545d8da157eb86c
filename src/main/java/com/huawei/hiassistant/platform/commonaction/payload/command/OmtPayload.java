/*
 * Carries a type string, two parameter strings and two typed lists, one of client status entries
 * and one of request parameters. All fields start null and are set and read without checks.
 */
package com.huawei.hiassistant.platform.commonaction.payload.command;

import com.huawei.hiassistant.platform.base.bean.AwarenessReqParam;
import com.huawei.hiassistant.platform.base.bean.OmtClientStatus;

import java.util.List;

/**
 * omt配置文件类
 *
 */
public class OmtPayload {
    private String type;

    private String awarenessParams;

    private String pengineParams;

    private List<OmtClientStatus> clientStatus;

    /**
     * Set and read separately from awarenessParams; neither setter touches the other, so callers
     * choose which form to read.
     */
    private List<AwarenessReqParam> awarenessParamsV2;

    public String getAwarenessParams() {
        return awarenessParams;
    }

    public List<AwarenessReqParam> getAwarenessParamsV2() {
        return awarenessParamsV2;
    }

    public List<OmtClientStatus> getClientStatus() {
        return clientStatus;
    }

    public String getPengineParams() {
        return pengineParams;
    }

    public String getType() {
        return type;
    }

    public void setAwarenessParams(String awarenessParams) {
        this.awarenessParams = awarenessParams;
    }

    public void setAwarenessParamsV2(List<AwarenessReqParam> awarenessParamsV2) {
        this.awarenessParamsV2 = awarenessParamsV2;
    }

    public void setClientStatus(List<OmtClientStatus> clientStatus) {
        this.clientStatus = clientStatus;
    }

    public void setPengineParams(String pengineParams) {
        this.pengineParams = pengineParams;
    }

    public void setType(String type) {
        this.type = type;
    }
}
