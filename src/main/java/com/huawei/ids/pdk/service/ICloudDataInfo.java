package com.huawei.ids.pdk.service;

import com.huawei.ids.pdk.service.strategy.FrequencyControlStrategy;

/**
 * 数据相关内容的接口类，提供了一些第三方内容需要适配的接口方法，对应 {@link ContactsInfo} {@link PublicDataInfo}
 * {@link UserDataInfo} 都是该接口的实现类
 *
 */
public interface ICloudDataInfo extends FrequencyControlStrategy.IFrequencyRecordBean {
    /**
     * 创建请求数据的请求体
     *
     * @param requestType 请求的类型
     * @return 返回对应信息类型的请求体，如果不支持该类型请求则返回空字符串即可
     */
    String buildRequestBody(int requestType);

    /**
     * 每个接入信息的外部标识，云侧通过该标识区分各个信息，需确保不重名,建议不区分大小重名
     * {@link ContactsInfo}&{@link UserDataInfo}&{@link PublicDataInfo}
     * 对应建议内容ContactsInfo、UserDataInfo、PublicDataInfo
     *
     * @param requestType 请求的类型
     * @return 返回对应的信息描述
     */
    String getMessageName(int requestType);

    /**
     * 校验传入的ICloudDataInfo对象是否有效
     *
     * @param requestType 请求的类型
     * @return true为对象有效，false为对象无效
     */
    boolean isDataInfoValid(int requestType);
}
