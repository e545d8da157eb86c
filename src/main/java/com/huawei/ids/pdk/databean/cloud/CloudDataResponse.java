/*
 * Models a server result as a numeric retCode plus a description, both mapped by Gson under those
 * two keys. Predefined shared instances cover fixed outcomes such as an unsupported operation, no
 * network, invalid parameters, a server access error or a too-short request interval, and each is
 * built through the two-argument constructor.
 */
package com.huawei.ids.pdk.databean.cloud;

import com.google.gson.annotations.SerializedName;

/**
 * Ids服务端返回结果
 */
public class CloudDataResponse {
    /**
     * These constants are single shared objects, so calling setRetCode or setDescription on one
     * changes it for every code that returns it; build a new instance when a different code or
     * text is needed.
     */
    public static final CloudDataResponse UPLOAD_SAME_DATA_RESPONSE = new CloudDataResponse(0,
            "error, During the update cycle,the data is the same as the last uploaded data");

    public static final CloudDataResponse NOT_SUPPORT_RESPONSE = new CloudDataResponse(-5,
            "not supported operate");

    public static final CloudDataResponse NO_NETWORK_RESPONSE = new CloudDataResponse(-9,
            "there is no network");

    public static final CloudDataResponse PARAM_INVALID_RESPONSE = new CloudDataResponse(-2,
            "the params is invalid");

    public static final CloudDataResponse ACCESS_SERVER_EXCEPTION_RESPONSE = new CloudDataResponse(-10,
            "access server error");

    public static final CloudDataResponse REQUEST_INTERVAL_TOO_SHORT_RESPONSE = new CloudDataResponse(-13,
            "error, The request interval is too short");

    /**
     * 服务端返回业务错误码
     */
    @SerializedName("retCode")
    private int mRetCode;

    /**
     * 描述
     */
    @SerializedName("description")
    private String mDescription;

    public CloudDataResponse(int errCode, String description) {
        mRetCode = errCode;
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getRetCode() {
        return mRetCode;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setRetCode(int retCode) {
        mRetCode = retCode;
    }
}
