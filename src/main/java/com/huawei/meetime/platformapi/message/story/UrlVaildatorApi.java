package com.huawei.meetime.platformapi.message.story;

import com.huawei.meetime.platformapi.PlatformApiFactory;

/**
 * 该类是UrlVaildator对外的接口类，不建议在其他模块引用
 * 引用后如果发生API变化，编译或运行时会有问题
 * 其他模块如果想使用，请将API迁移到UriValidator的对外API中
 */

public interface UrlVaildatorApi {
    /**
     * Creates an instance of UrlVaildatorApi
     * return UrlVaildatorApi instance of UrlVaildatorApi
     */
    static UrlVaildatorApi create() {
        // This interface has no MODULE_NAME constant. The key is the literal "Platform", and it
        // must match the registering module.
        return PlatformApiFactory.create("Platform", UrlVaildatorApi.class);
    }

    /**
     * 获取合法的url
     *
     * @param url url
     * @return String
     */
    String getUrl(String url);
}
