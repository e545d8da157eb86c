package com.huawei.hiai.pdk.dataservice.dds;

/**
 * IDdsDataObserver 同步监听回调接口
 *
 */
public interface IDdsDataObserver {
    /**
     * 当同步数据根据订阅时触发的接口回调
     *
     * @param ddsChangedData 同步返回的数据类型
     */
    void onChange(DdsChangedData ddsChangedData);
}
