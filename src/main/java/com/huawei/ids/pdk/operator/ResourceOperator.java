/*
 * Exposes resource-pack operations through one shared instance: each public method except
 * queryCloudResPackInfo passes its arguments straight to the ResourceService instance captured at
 * construction and returns that service's result unchanged. queryCloudResPackInfo first rejects a
 * null or empty condition list itself. Download progress and outcome reach callers through
 * IDownloadListener rather than through return values.
 */
package com.huawei.ids.pdk.operator;

import com.huawei.ids.pdk.databean.local.LocalResPackInfo;
import com.huawei.ids.pdk.databean.local.LocalSingleResInfo;
import com.huawei.ids.pdk.databean.outer.ResPackInfo;
import com.huawei.ids.pdk.service.ResourceService;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.List;
import java.util.Optional;

/**
 * IDS操作者类，资源包查询条件方式类型
 *
 */
public class ResourceOperator {
    private static final String TAG = "ResourceOperator";
    /**
     * Fetched once in the private constructor, so ResourceService.getInstance() runs when
     * SingletonHolder is first initialized, and every later call goes to that same service object.
     */
    private final ResourceService mResourceService;

    /**
     * 资源包下载/查询操作者类
     */
    private ResourceOperator() {
        mResourceService = ResourceService.getInstance();
    }

    /**
     * The two-argument overload returns an Optional for one named resource of the pack, while the
     * one-argument overload below returns a List covering the pack.
     */
    public Optional<LocalSingleResInfo> querySingleResInfo(String packName, String resName) {
        return mResourceService.querySingleResInfo(packName, resName);
    }

    public List<LocalSingleResInfo> querySingleResInfo(String packName) {
        return mResourceService.querySingleResInfo(packName);
    }


    /**
     * 懒汉模式
     */
    public static class SingletonHolder {
        /**
         * Built when SingletonHolder is first initialized, which happens on the first
         * getInstance() call; the JVM runs class initialization once, so concurrent first calls
         * share one instance.
         */
        private static final ResourceOperator INSTANCE = new ResourceOperator();

        private SingletonHolder() {
        }
    }

    /**
     * 获取ResourceOperator对象实例，采用单例模式
     *
     * @return ResourceOperator对象实例
     */
    public static ResourceOperator getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 删除指定的资源包信息
     *
     * @param packName 删除指定的资源包名称
     * @return 删除的结果
     */
    public int deleteLocalResPackInfo(String packName) {
        return mResourceService.deleteLocalResPackInfo(packName);
    }

    /**
     * 下载资源包
     *
     * @param downloadPackName 需要下载的资源包简称
     * @param downloadListener 资源包下载的回调
     */
    public void downloadResource(String downloadPackName, IDownloadListener downloadListener) {
        mResourceService.downloadResource(downloadPackName, downloadListener);
    }

    /**
     * 暂停资源包下载
     *
     * @param stopDownloadPackName 需要下载的资源包简称
     */
    public void pauseDownload(String stopDownloadPackName) {
        mResourceService.pauseDownload(stopDownloadPackName);
    }

    /**
     * 查询云侧资源包信息
     *
     * @param resInfoList 资源包查询条件，{@link ResPackInfo}
     * @return 资源包查询结果，{@link ResPackInfo}
     */
    public QueryCloudResPackResponse queryCloudResPackInfo(List<ResPackInfo> resInfoList) {
        // A null or empty list never reaches the service: the caller gets code -2 with the text
        // "input list is empty" and, through the two-argument constructor, an empty result list.
        if (resInfoList == null || resInfoList.size() == 0) {
            IdsLog.e(TAG, "queryInfoList is empty");
            return new QueryCloudResPackResponse(-2, "input list is empty");
        }
        IdsLog.i(TAG, "queryCloudResPackInfo with size: " + resInfoList.size());
        return mResourceService.queryCloudResPackInfo(resInfoList);
    }

    /**
     * 查询指定的资源包信息
     *
     * @param packName 指定的资源包名称
     * @return 资源包详细信息，{@link LocalResPackInfo}
     */
    public Optional<LocalResPackInfo> queryLocalResPackInfo(String packName) {
        // The service method called here is queryResPackInfo, and its Optional is handed back as
        // the service builds it.
        return mResourceService.queryResPackInfo(packName);
    }

    /**
     * 设置资源文件的本地路径
     *
     * @param basePath 设置资源包存储的本地路径
     */
    public void setResourceBasePath(String basePath) {
        mResourceService.setResourceBasePath(basePath);
    }

    /**
     * 停止下载指定简称的资源包
     *
     * @param stopDownloadPackName 需要下载的资源包简称
     */
    public void stopDownload(String stopDownloadPackName) {
        mResourceService.stopDownload(stopDownloadPackName);
    }

    /**
     * 更新指定的资源包信息，不建议主动调用此接口
     *
     * @param resPackInfo 新的资源包详细信息 {@link LocalResPackInfo}
     * @return 更新的结果
     */
    public int updateResPackInfo(LocalResPackInfo resPackInfo) {
        return mResourceService.updateResPackInfo(resPackInfo);
    }
}
