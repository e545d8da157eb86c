/*
 * Request body for the agreement-version query: a list of agreement entries plus a client version
 * string, which PostRequestRunnable fills in buildRequest and then serializes to JSON.
 */
package com.huawei.meetime.privacy.http;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询补订协议版本请求入参实体类
 */
public class GetConsumerAgreementVersionRequest {
    /**
     * 协议信息
     */
    private List<AgreementVersionRequestWithResignJudgement> agrInfo;

    /**
     * 客户端版本号
     */
    private String clientVersion;

    /**
     * Never returns null. When the list is unset it returns a new empty list that is not stored,
     * so items added to it are lost; use setAgrInfo to keep entries.
     */
    public List<AgreementVersionRequestWithResignJudgement> getAgrInfo() {
        return agrInfo == null ? new ArrayList<>() : agrInfo;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setAgrInfo(List<AgreementVersionRequestWithResignJudgement> agrInfo) {
        this.agrInfo = agrInfo;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }
}
