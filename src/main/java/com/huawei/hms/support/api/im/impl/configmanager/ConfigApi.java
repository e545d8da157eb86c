package com.huawei.hms.support.api.im.impl.configmanager;

import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.hms.support.api.im.exception.SNSException;

/**
 * The API of configManager
 *
 */
public interface ConfigApi {

    /**
     * 获取IM配置.
     * 获取IM配置
     */
    public String getImConfig() throws IMException;

    /**
     * 获取IM配置.
     * 获取IM配置
     */
    public String getImConfig(String country) throws IMException;

    /**
     * 获取SNS配置.
     */
    public String getSNSConfig() throws SNSException;
}
