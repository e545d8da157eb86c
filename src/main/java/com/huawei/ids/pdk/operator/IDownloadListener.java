package com.huawei.ids.pdk.operator;

/**
 * 资源包下载回调接口
 *
 */
public interface IDownloadListener {
    /**
     * 下载过程中回调
     *
     * @param downloadProgress 返回当前下载进度
     */
    void onDownloading(int downloadProgress);

    /**
     * 下载失败时回调
     *
     * @param errCode 失败回调错误码
     * @param description 失败回调描述信息
     */
    void onDownloadFailed(int errCode,String description);

    /**
     * 下载成功时回调
     *
     * @param packName 需要下载的资源包缩写
     * @param savePath 资源包保存本地路径
     */
    void onDownloadSuccess(String packName, String savePath);
}
