/*
 * Receives the batched result of a resource package update query: a result code, a description and
 * one CloudResPackSingleResponse per resource under resDetails.
 */
package com.huawei.ids.pdk.databean.cloud;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取二方的云侧资源版本批量更新结果数据包
 */
public class CloudResPackBatchResponse {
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

    /**
     * Starts as an empty list rather than null, though setResDetails or a deserialised reply can
     * replace it.
     */
    @SerializedName("resDetails")
    private List<CloudResPackSingleResponse> resDetails = new ArrayList<>();

    public String getDescription() {
        return description;
    }

    public List<CloudResPackSingleResponse> getResDetails() {
        return resDetails;
    }

    /**
     * Boxed, so it is null when a deserialised reply omits retCode.
     */
    public Integer getRetCode() {
        return retCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setResDetails(List<CloudResPackSingleResponse> resDetails) {
        this.resDetails = resDetails;
    }

    public void setRetCode(Integer retCode) {
        this.retCode = retCode;
    }
}
