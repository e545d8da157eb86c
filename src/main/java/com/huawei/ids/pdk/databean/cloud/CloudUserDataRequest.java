/*
 * Holds a request for a user's cloud data: uid, callingUid, requestId, a data type, version and
 * value, and a list of KeyInfo key-value pairs serialised under keys. appendKeyAndValue builds
 * that list one pair at a time, while setKeys replaces it wholesale.
 */
package com.huawei.ids.pdk.databean.cloud;

import com.google.gson.annotations.SerializedName;
import com.huawei.ids.pdk.databean.cloud.common.KeyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 二方接口获取cloud用户数据请求结构体
 */
public class CloudUserDataRequest {
    private static final int KEY_LIST_SIZE_MAX = 6;

    @SerializedName("uid")
    private String mUid;

    @SerializedName("callingUid")
    private String mCallingUid;

    @SerializedName("requestId")
    private String mRequestId;

    @SerializedName("dataType")
    private String mDataType;

    @SerializedName("dataVersion")
    private String mDataVersion;

    @SerializedName("dataValue")
    private String mDataValue;

    @SerializedName("keys")
    private List<KeyInfo> mKeys;

    /**
     * Creates the list on first use, so getKeys stays null until then; KEY_LIST_SIZE_MAX is only
     * the initial capacity, so a seventh pair is still added, and a repeated key is appended as a
     * second entry rather than replacing the first. After setKeys with a non-null list, new pairs
     * go into that same list.
     */
    public void appendKeyAndValue(String key, String value) {
        if (mKeys == null) {
            mKeys = new ArrayList<>(KEY_LIST_SIZE_MAX);
        }
        KeyInfo key1 = new KeyInfo(key, value);
        mKeys.add(key1);
    }

    public String getCallingUid() {
        return mCallingUid;
    }

    public String getDataType() {
        return mDataType;
    }

    public String getDataValue() {
        return mDataValue;
    }

    public String getDataVersion() {
        return mDataVersion;
    }

    public List<KeyInfo> getKeys() {
        return mKeys;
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

    public void setDataType(String dataType) {
        mDataType = dataType;
    }

    public void setDataValue(String dataValue) {
        mDataValue = dataValue;
    }

    public void setDataVersion(String dataVersion) {
        mDataVersion = dataVersion;
    }

    public void setKeys(List<KeyInfo> keys) {
        mKeys = keys;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public void setUid(String uid) {
        mUid = uid;
    }
}
