package com.huawei.hiai.pdk.dataservice.kv.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Used for parsing the elements needed for database query.
 **/
public class ResMetaQueryValue {

    /**
     * originId
     */
    @SerializedName("originId")
    private long originId;

    /**
     * 源路径
     */
    @SerializedName("resPath")
    private String resPath;

    /**
     * 真实路径
     */
    @SerializedName("resRealPath")
    private String resRealPath;

    /**
     * originId
     * @return  originId
     */
    public long getOriginId() {
        return originId;
    }

    /**
     * 源路径
     * @return  源路径
     */
    public String getResPath() {
        return resPath;
    }

    /**
     * 真实路径
     * @return  真实路径
     */
    public String getResRealPath() {
        return resRealPath;
    }

    /**
     * 设置originId
     * @param originId originId
     */
    public void setOriginId(long originId) {
        this.originId = originId;
    }

    /**
     * 设置源路径
     * @param resPath 源路径
     */
    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    /**
     * 设置真实路径
     * @param resRealPath 真实路径
     */
    public void setResRealPath(String resRealPath) {
        this.resRealPath = resRealPath;
    }
}
