/*
 * Receives the server reply to a public data request: a result code, a description and a list of
 * ResponseNameSpace entries, each mapped from the JSON key in its @SerializedName.
 */
package com.huawei.ids.pdk.databean.cloud;

import com.google.gson.annotations.SerializedName;
import com.huawei.ids.pdk.databean.cloud.common.ResponseNameSpace;

import java.util.List;

/**
 * 二方接口获取cloud通用数据返回结构体
 */
public class CloudPublicDataInfoResponse {
    /**
     * 服务端返回业务错误码
     */
    @SerializedName("retCode")
    private Integer retCode;

    /**
     * 描述
     */
    @SerializedName("description")
    private String description;

    @SerializedName("nameSpaces")
    private List<ResponseNameSpace> namespaces;

    public String getDescription() {
        return description;
    }

    public List<ResponseNameSpace> getNamespaces() {
        return namespaces;
    }

    /**
     * Boxed Integer, so it stays null when a deserialised reply has no retCode; callers must check
     * for null before unboxing.
     */
    public Integer getRetCode() {
        return retCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNamespaces(List<ResponseNameSpace> namespaces) {
        this.namespaces = namespaces;
    }

    public void setRetCode(Integer retCode) {
        this.retCode = retCode;
    }
}
