package com.huawei.meetime.platformapi.mediaeffect.callback;

import java.util.Map;

/**
 * 场景和模型下载状态监听
 *
 */
public interface SceneStateListener {
    /**
     * 模型下载失败
     *
     * @param resName         资源名
     * @param downLoadPercent 下载失败对应的下载进度
     * @param isSceneImage    是否为场景图
     */
    void onDownloadResourceFailed(String resName, int downLoadPercent, boolean isSceneImage);

    /**
     * 资源加载成功回调
     *
     * @param resName      加载成功的资源名称
     * @param isSceneImage 场景还是魔法还是美颜等（true:场景）
     */
    void onDownloadResourceSuccess(String resName, boolean isSceneImage);

    /**
     * 资源下载进度
     *
     * @param resName      资源名称
     * @param percent      下载进度百分比
     * @param isSceneImage 场景还是魔法还是美颜等（true:场景）
     */
    void onProgressChanged(String resName, int percent, boolean isSceneImage);

    /**
     * 场景状态监听，适时回调
     *
     * @param statusList 获取绿幕场景列表当前资源状态，key为资源名称，value为当前资源状态值
     */
    void onGetResourceStatus(Map<String, Integer> statusList);

    /**
     * 下载缩略图失败
     *
     * @param error 错误码，参考具体业务模块
     */
    void onDownloadThumbFailed(int error);

    /**
     * 下载缩略图成功
     *
     * @param resList 资源返回列表，key为场景或魔法名称
     */
    void onDownloadThumbnailComplete(Map<String, String> resList);
}
