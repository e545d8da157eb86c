/*
 * Carries a request for public cloud data: a requestId and callingUid that identify the call, and
 * a list of NameSpace entries naming what to fetch, each written to JSON under the key given in
 * @SerializedName.
 */
package com.huawei.ids.pdk.databean.cloud;

import com.google.gson.annotations.SerializedName;
import com.huawei.ids.pdk.databean.outer.NameSpace;

import java.util.List;

/**
 * 二方接口获取cloud通用数据请求结构体
 */
public class CloudPublicDataInfoRequest {
    @SerializedName("requestId")
    private String mRequestId;

    @SerializedName("callingUid")
    private String mCallingUid;

    @SerializedName("nameSpaces")
    private List<NameSpace> mNameSpaces;

    public String getCallingUid() {
        return mCallingUid;
    }

    public List<NameSpace> getNameSpaces() {
        return mNameSpaces;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setCallingUid(String callingUid) {
        mCallingUid = callingUid;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getNameSpaces.
     */
    public void setNameSpaces(List<NameSpace> nameSpaces) {
        mNameSpaces = nameSpaces;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }
}
