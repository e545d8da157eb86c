package com.huawei.caas.messages.aidl.user.model;

/**
 * 统一查看状态的接口
 *
 */
public interface DownloadStatusFilter {
    /**
     * 过滤DownloadStatus信息
     *
     * @param <T> 泛型参数
     * @return T泛型结果
     */
    <T> T filterDownloadStatus();
}
