/*
 * Declares configuration lookups: IM config with or without a string request, and SNS config,
 * which fails with SNSException instead.
 */
package com.huawei.hms.support.api.im.api;

import com.huawei.hms.support.api.im.entity.config.IMConfig;
import com.huawei.hms.support.api.im.entity.config.SNSConfig;
import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.hms.support.api.im.exception.SNSException;

public interface ConfigManager {

    IMConfig getImConfig() throws IMException;

    IMConfig getImConfig(String req) throws IMException;

    SNSConfig getSNSConfig() throws SNSException;

}
