package com.huawei.ids.pdk.operator;

/**
 * 云侧数据回调接口，用于回传IDS查询删除结果
 *
 */
public interface ICloudDataCallback {
    /**
     * 查询删除接口返回结果时回调
     *
     * @param retCode 完成结果code
     * @param description 描述
     */
    void onResult(int retCode, String description);
}
