/*
 * Holds the fields of a contacts request as a plain bean whose six string fields map through Gson
 * @SerializedName to the JSON keys uid, callingUid, extension, ownerId, contacts and requestId.
 * Fields start null and each setter simply overwrites its field, so a caller fills in whichever
 * values the request needs before it is written to JSON.
 */
package com.huawei.ids.pdk.databean.cloud;

import com.google.gson.annotations.SerializedName;

/**
 * 二方业务获取ids通讯录密文数据请求
 */
public class CloudContactsRequest {
    @SerializedName("uid")
    private String mUid;

    @SerializedName("callingUid")
    private String mCallingUid;

    @SerializedName("extension")
    private String mExtension;

    @SerializedName("ownerId")
    private String mOwnerId;

    /**
     * The contacts payload travels as one opaque string; this class neither parses nor checks it.
     */
    @SerializedName("contacts")
    private String mContacts;

    @SerializedName("requestId")
    private String mRequestId;

    public String getCallingUid() {
        return mCallingUid;
    }

    public String getContacts() {
        return mContacts;
    }

    public String getExtension() {
        return mExtension;
    }

    public String getOwnerId() {
        return mOwnerId;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getUid() {
        return mUid;
    }

    public void setCallingUid(String callingUid) {
        mCallingUid = callingUid;
    }

    public void setContacts(String contacts) {
        mContacts = contacts;
    }

    public void setExtension(String extension) {
        mExtension = extension;
    }

    public void setOwnerId(String ownerId) {
        mOwnerId = ownerId;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public void setUid(String uid) {
        mUid = uid;
    }
}
