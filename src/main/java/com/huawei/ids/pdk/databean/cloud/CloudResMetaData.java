/*
 * Describes one resource entry in a resource package reply and decides whether it is complete
 * enough to use. checkValueValid holds the only logic; the getters and setters just move the six
 * Gson-mapped strings, whose JSON keys use snake case such as origin_id and res_value.
 */
package com.huawei.ids.pdk.databean.cloud;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.ids.pdk.util.IdsLog;

/**
 * 资源信息内容单元
 */
public class CloudResMetaData {
    private static final String TAG = "CloudResMetaData";

    @SerializedName("origin_id")
    private String originId;

    @SerializedName("domain")
    private String domain;

    @SerializedName("res_value")
    private String resValue;

    @SerializedName("res_path")
    private String resPath;

    @SerializedName("encrypt_mode")
    private String encryptMode;

    @SerializedName("data_version")
    private String dataVersion;

    /**
     * Passes only when originId, domain, encryptMode and dataVersion are all non-empty and at
     * least one of resValue or resPath is set; TextUtils.isEmpty treats null and "" alike. For
     * example an entry with resValue "" and resPath "a" passes, while one with both empty fails
     * and logs an error; the first failing check returns at once.
     */
    public boolean checkValueValid() {
        if (TextUtils.isEmpty(originId) || TextUtils.isEmpty(domain)) {
            IdsLog.e(TAG, "originId or domain error");
            return false;
        }
        if (TextUtils.isEmpty(resValue) && TextUtils.isEmpty(resPath)) {
            IdsLog.e(TAG, "resValue or resPath error");
            return false;
        }
        if (TextUtils.isEmpty(encryptMode) || TextUtils.isEmpty(dataVersion)) {
            IdsLog.e(TAG, "encryptMode or dataVersion error");
            return false;
        }
        return true;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public String getDomain() {
        return domain;
    }

    public String getEncryptMode() {
        return encryptMode;
    }

    public String getOriginId() {
        return originId;
    }

    public String getResPath() {
        return resPath;
    }

    public String getResValue() {
        return resValue;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setEncryptMode(String encryptMode) {
        this.encryptMode = encryptMode;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    public void setResValue(String resValue) {
        this.resValue = resValue;
    }
}
