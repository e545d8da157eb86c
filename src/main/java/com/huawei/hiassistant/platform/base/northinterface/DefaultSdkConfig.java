package com.huawei.hiassistant.platform.base.northinterface;

/**
 * 默认配置
 *
 */
public class DefaultSdkConfig implements SdkConfig {

}
