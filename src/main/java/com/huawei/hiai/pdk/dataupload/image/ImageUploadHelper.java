/*
 * Turns caller images into byte arrays, stores them through DataCacheManager, and drains that
 * cache to a cloud upload endpoint; it also sends a device-level delete request to the cloud.
 * processImageUploadRequest is the entry point. getImageBytesBeanList normalises bitmap or byte
 * input, and writeDataToCache groups the bytes under shared random names. executeDataUpload is
 * then called in a loop: each successful call reads one cached group, adds device and app fields,
 * and posts it either synchronously or on the shared thread pool. Outcomes reach the caller
 * through IDataUploadCallback: onIntermediateResult for a skipped image, and onResult when an
 * operation ends.
 */
package com.huawei.hiai.pdk.dataupload.image;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.pdk.cloudstrategy.CloudStrategyManager;
import com.huawei.hiai.pdk.dataupload.DataCacheManager;
import com.huawei.hiai.pdk.dataupload.DataUploadAuthManager;
import com.huawei.hiai.pdk.dataupload.DataUploadRequest;
import com.huawei.hiai.pdk.dataupload.DataUploadResultCode;
import com.huawei.hiai.pdk.dataupload.IDataUploadCallback;
import com.huawei.hiai.pdk.dataupload.bean.DataCacheBean;
import com.huawei.hiai.pdk.dataupload.bean.DataContentBean;
import com.huawei.hiai.pdk.dataupload.bean.DataDeleteBean;
import com.huawei.hiai.pdk.dataupload.bean.DataUploadBean;
import com.huawei.hiai.pdk.dataupload.bean.DataUploadConfig;
import com.huawei.hiai.pdk.dataupload.image.ImageMainData.ImageBean;
import com.huawei.hiai.pdk.dataupload.image.ImageMainData.ImageBytesBean;
import com.huawei.hiai.pdk.dataupload.image.ImageMainData.ImageDataTypeEnum;
import com.huawei.hiai.pdk.unifiedaccess.AuthInfo;
import com.huawei.hiai.pdk.utils.BitmapUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.pdk.utils.NetworkUtil;
import com.huawei.hiai.pdk.utils.ProductTypeUtil;
import com.huawei.hiai.pdk.utils.RandomUtil;
import com.huawei.hiai.pdk.utils.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片上传工具类，写cache、执行上传、删除云端数据接口
 */
public class ImageUploadHelper {
    private static final String TAG = "ImageUploadHelper";

    private static final String SEPARATOR = "_";

    /**
     * Both suffixes are appended to the base URL returned by getDataUploadUrl, so upload and
     * delete share one base address.
     */
    private static final String UPLOAD_URL_SUFFIX = "/datahub/v1/gesture/upload";

    private static final String DELETE_URL_SUFFIX = "/datahub/v1/gesture/delete";

    /**
     * 文件名称长度
     */
    private static final int FILE_NAME_LENGTH = 32;

    /**
     * correlativeId长度
     */
    private static final int CORRELATIVE_ID_LENGTH = 24;

    /**
     * 线程池大小
     */
    private static final int THREAD_POOL_SIZE = 16;

    /**
     * 上传和删除的重试次数
     */
    private static final int RETRY_MAX_COUNT = 3;

    /**
     * 图片质量
     */
    private static final int BITMAP_QUALITY = 100;

    /**
     * GRS查询key
     */
    private static final String UPLOAD_GRS_SERVICE_KEY = "ROOT";

    /**
     * TV上云grs查询key
     */
    private static final String UPLOAD_GRS_SERVICE_KEY_TV = "ROOTTV";

    /**
     * 云GRS service name
     */
    private static final String UPLOAD_GRS_SERVICE_NAME = "dataReportService";

    private static final String PRODUCT_TYPE_DEFAULT = "default"; // 手机产品兼容

    private static final String PRODUCT_TYPE_PHONE = "phone";

    private static final String PRODUCT_TYPE_TV = "tv";

    private static final String PRODUCT_TYPE_TABLET = "tablet";

    private static final String DEVICE_CATEGORY_TYPE_PHONE = "phone";

    private static final String DEVICE_CATEGORY_TYPE_PAD = "pad";

    private static final String DEVICE_CATEGORY_TYPE_HD = "hd";

    /**
     * A fixed pool of 16 threads runs async uploads for the singleton; further tasks wait inside
     * the executor until a thread is free.
     */
    private ExecutorService mFixedThreadPool;

    /**
     * 构造函数
     */
    private ImageUploadHelper() {
        mFixedThreadPool = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
    }

    /**
     * 获取图片上传帮助单例
     *
     * @return 图片上传帮助单例
     */
    public static ImageUploadHelper getInstance() {
        return ImageUploadHelperHolder.INSTANCE;
    }

    /**
     * Removes the group from the cache before scheduling, so the next readData in the caller's
     * loop sees the following group instead of this one. It then returns true at once, which keeps
     * processImageUploadRequest draining while uploads run on pool threads. The final outcome
     * arrives later through onResult on a pool thread, after up to three attempts. A group whose
     * three attempts all fail is not written back to the cache.
     */
    private boolean asyncUploadDataToCloud(final Context context, final String dataUploadUrl, final String accessToken,
            final DataUploadBean dataUploadBean, final IDataUploadCallback dataUploadCallback) {
        HiAILog.i(TAG, "Delete the data to be uploaded asynchronously from the cache.");
        DataCacheManager.getInstance().deleteData(dataUploadBean.getUploadGroupCount());

        // 异步执行上传
        mFixedThreadPool.execute(() -> {
            boolean isSuccess = false;

            // 上传数据最多尝试三次
            for (int i = 0; i < RETRY_MAX_COUNT; i++) {
                isSuccess = DataUploadRequest.uploadData(context, dataUploadUrl, accessToken, dataUploadBean);
                if (isSuccess) {
                    break;
                }
            }
            onResultCallback(isSuccess ? DataUploadResultCode.SUCCESS_UPLOAD_DATA : DataUploadResultCode.ERROR_UPLOAD_DATA, dataUploadCallback);
        });
        return true;
    }

    /**
     * Maps product types to cloud device categories: phone and default become phone, tv becomes
     * hd, tablet becomes pad, and any other value is returned unchanged (e.g. tv gives hd). The
     * argument must be non-null, because a switch on a null String throws NullPointerException.
     */
    private String changeDeviceCategory(String productType) {
        switch (productType) {
            case PRODUCT_TYPE_PHONE:
            case PRODUCT_TYPE_DEFAULT:
                productType = DEVICE_CATEGORY_TYPE_PHONE;
                break;
            case PRODUCT_TYPE_TV:
                productType = DEVICE_CATEGORY_TYPE_HD;
                break;
            case PRODUCT_TYPE_TABLET:
                productType = DEVICE_CATEGORY_TYPE_PAD;
                break;
            default:
                break;
        }

        return productType;
    }

    /**
     * 将Bitmap转化为字节流
     *
     * @param imageList          原始图片列表
     * @param dataUploadCallback 回调接口
     * @return ImageBean转ImageBytesBean的map，其中key为ImageBean在list中的索引
     */
    private Map<Integer, byte[]> convertBitmapToBytes(List<ImageBean> imageList, IDataUploadCallback dataUploadCallback) {
        // Keys the map by list index so getImageBytesFromImageBean can pair each byte array with
        // its bean's label and cost time. Invalid entries are left out: three beans with a null
        // second one give keys 0 and 2, plus one intermediate ERROR_UPLOAD_IMAGE_INVALID.
        Map<Integer, byte[]> map = new HashMap<>(imageList.size());
        byte[] imageBytes;
        ImageBean icon;
        int num = imageList.size();
        for (int i = 0; i < num; i++) {
            icon = imageList.get(i);
            if (null == icon || null == icon.getImage() || icon.getImage().isRecycled()) {
                HiAILog.e(TAG, "imageBean or image is invalid");
                onIntermediateResultCallback(DataUploadResultCode.ERROR_UPLOAD_IMAGE_INVALID, dataUploadCallback);
                continue;
            }

            imageBytes = BitmapUtil.convertBitmapToBytes(icon.getImage(), BITMAP_QUALITY);
            if (imageBytes == null || imageBytes.length == 0) {
                HiAILog.e(TAG, "imageByte is invalid");
                onIntermediateResultCallback(DataUploadResultCode.ERROR_UPLOAD_IMAGE_INVALID, dataUploadCallback);
                continue;
            }

            // Each bitmap is recycled once its bytes are taken, so the caller's ImageBean bitmaps
            // cannot be drawn or converted again afterwards; bitmaps whose conversion failed are
            // not recycled.
            BitmapUtil.recycleBitmap(icon.getImage());
            map.put(i, imageBytes);
        }
        return map;
    }

    /**
     * 获取上传地址(优先级：用户设置~grs查询)
     *
     * @param dataUploadConfig 配置信息
     * @return 上传地址
     */
    private String getDataUploadUrl(DataUploadConfig dataUploadConfig) {
        // A URL set in the config takes priority; only a null or empty one leads to the GRS
        // lookup.
        String url = dataUploadConfig.getDataUploadUrl();
        if (!TextUtils.isEmpty(url)) {
            return url;
        }

        // Home-vision devices use the TV key. The lookup result may be empty, which both callers
        // report as an invalid parameter.
        String grsKey = ProductTypeUtil.isHomeVision() ? UPLOAD_GRS_SERVICE_KEY_TV : UPLOAD_GRS_SERVICE_KEY;
        return CloudStrategyManager.getInstance().grsSyncProcess(UPLOAD_GRS_SERVICE_NAME, grsKey);
    }

    /**
     * 获取ImageBytesBean列表
     *
     * @param imageMainData      原始图片封装类
     * @param dataUploadCallback 回调接口
     * @return imageBytesBean
     */
    private List<ImageBytesBean> getImageBytesBeanList(ImageMainData imageMainData, IDataUploadCallback dataUploadCallback) {
        // 处理传入的数据
        ImageDataTypeEnum imageDataTypeEnum = imageMainData.getImageDataTypeEnum();
        // Any other type, including null, yields an empty list, which processImageUploadRequest
        // reports as ERROR_INVALID_UPLOAD_PARAMETER.
        if (imageDataTypeEnum != ImageDataTypeEnum.TYPE_BYTES && imageDataTypeEnum != ImageDataTypeEnum.TYPE_BITMAP) {
            HiAILog.e(TAG, "imageDataTypeEnum is invalid");
            return new ArrayList<>(0);
        }

        List<ImageBytesBean> imageBytesBeanList = new ArrayList<>();
        if (imageDataTypeEnum == ImageDataTypeEnum.TYPE_BYTES) {
            List<ImageBytesBean> imageBytesBeanListParam = imageMainData.getImageBytesBeanList();
            if (imageBytesBeanListParam == null || imageBytesBeanListParam.isEmpty()) {
                HiAILog.e(TAG, "imageBytesBeanList is invalid.");
                return new ArrayList<>(0);
            }

            // Byte input is filtered, not converted. Null beans and empty byte arrays are each
            // reported through onIntermediateResult with ERROR_INVALID_PARAMETER and skipped,
            // while the remaining beans are passed on as the same objects.
            for (ImageBytesBean imageBytesBean : imageBytesBeanListParam) {
                if (null == imageBytesBean) {
                    HiAILog.e(TAG, "imageBytesBean is null");
                    onIntermediateResultCallback(DataUploadResultCode.ERROR_INVALID_PARAMETER, dataUploadCallback);
                    continue;
                }

                // 某一张图片字节流为空，不做处理
                if (imageBytesBean.getImageBytes() == null || imageBytesBean.getImageBytes().length == 0) {
                    HiAILog.e(TAG, "imageBytesBean bytes is invalid");
                    onIntermediateResultCallback(DataUploadResultCode.ERROR_INVALID_PARAMETER, dataUploadCallback);
                    continue;
                }

                imageBytesBeanList.add(imageBytesBean);
            }
        } else {
            List<ImageBean> imageBeanList = imageMainData.getImageBeanList();
            if (imageBeanList == null || imageBeanList.isEmpty()) {
                HiAILog.e(TAG, "imageBeanList is invalid.");
                return new ArrayList<>(0);
            }

            // 将ImageBean转换为ImageBytesBean
            List<ImageBytesBean> imageBytesBeanListTmp = getImageBytesFromImageBean(imageBeanList, dataUploadCallback);
            imageBytesBeanList.addAll(imageBytesBeanListTmp);
        }
        return imageBytesBeanList;
    }

    /**
     * 将ImageBean转化为ImageBytesBean列表
     *
     * @param imageList          原始图片列表
     * @param dataUploadCallback 回调接口
     * @return ImageBytesBean列表
     */
    private List<ImageBytesBean> getImageBytesFromImageBean(List<ImageBean> imageList, IDataUploadCallback dataUploadCallback) {
        int num = imageList.size();
        Map<Integer, byte[]> bitmapToBitmapByteMap = convertBitmapToBytes(imageList, dataUploadCallback);
        Set<Integer> bitmapByteKeySet = bitmapToBitmapByteMap.keySet();
        List<ImageBytesBean> imageBytesBeanList = new ArrayList<>();
        // Walking indices from 0 to num-1 keeps the input order. An index absent from the map was
        // already reported to the callback, so here it is only logged.
        for (int i = 0; i < num; i++) {
            if (!bitmapByteKeySet.contains(i)) {
                HiAILog.w(TAG, "image is invalid");
                continue;
            }

            ImageBytesBean.Builder imageBytesBeanBuilder = new ImageBytesBean.Builder();
            imageBytesBeanBuilder.setImageBytes(bitmapToBitmapByteMap.get(i))
                    .setDataLabel(imageList.get(i).getDataLabel())
                    .setCostTime(imageList.get(i).getCostTime());

            imageBytesBeanList.add(imageBytesBeanBuilder.build());
        }
        return imageBytesBeanList;
    }

    /**
     * 返回中间结果（执行失败，需要继续执行）
     *
     * @param resultCode         返回码
     * @param dataUploadCallback 回调接口
     */
    private void onIntermediateResultCallback(DataUploadResultCode resultCode, IDataUploadCallback dataUploadCallback) {
        // A null callback is accepted; results are then only logged.
        if (dataUploadCallback == null) {
            HiAILog.w(TAG, "mDataUploadCallback is null");
            return;
        }

        // The data argument passed is null, so the result code alone carries the outcome.
        dataUploadCallback.onIntermediateResult(resultCode, null);
    }

    /**
     * 返回结果（执行成功或失败，执行结束）
     *
     * @param resultCode         返回码
     * @param dataUploadCallback 回调接口
     */
    private void onResultCallback(DataUploadResultCode resultCode, IDataUploadCallback dataUploadCallback) {
        if (dataUploadCallback == null) {
            HiAILog.w(TAG, "mDataUploadCallback is null");
            return;
        }

        dataUploadCallback.onResult(resultCode, null);
    }

    private boolean syncUploadDataToCloud(final Context context, final String dataUploadUrl, final String accessToken,
            final DataUploadBean dataUploadBean, final IDataUploadCallback dataUploadCallback) {
        // Makes a single attempt without retry, and deletes the group from the cache only on
        // success. The returned flag ends the caller's drain loop at the first failure.
        boolean isSuccess = DataUploadRequest.uploadData(context, dataUploadUrl, accessToken, dataUploadBean);
        // 上传成功删除该条数据
        if (isSuccess) {
            DataCacheManager.getInstance().deleteData(dataUploadBean.getUploadGroupCount());
        }
        onResultCallback(isSuccess ? DataUploadResultCode.SUCCESS_UPLOAD_DATA : DataUploadResultCode.ERROR_UPLOAD_DATA, dataUploadCallback);
        return isSuccess;
    }

    /**
     * 将图片写入数据缓存
     *
     * @param imageBytesBeanList 原始图片列表
     * @param dataUploadCallback 回调接口
     */
    private void writeDataToCache(List<ImageBytesBean> imageBytesBeanList, IDataUploadCallback dataUploadCallback) {
        // All entries written in one call share one random 32-character file name prefix and one
        // 24-character correlative id. File names get a 1-based position suffix, and the id gets
        // the list size. For example, three images give names P_1, P_2 and P_3, and the same id
        // C_3 on all three.
        int num = imageBytesBeanList.size();
        String fileName = RandomUtil.getRandomString(FILE_NAME_LENGTH);
        String correlativeId = RandomUtil.getRandomString(CORRELATIVE_ID_LENGTH);
        List<DataCacheBean> dataList = new ArrayList<>(num);
        int index = 0;
        for (int i = 0; i < num; i++) {
            index++;
            // 每张图片对应一个dataContentBean
            DataContentBean dataContentBean = new DataContentBean.Builder()
                    .setFileName(fileName + SEPARATOR + index)
                    .setDataLabel(imageBytesBeanList.get(i).getDataLabel())
                    .setCorrelativeId(correlativeId + SEPARATOR + imageBytesBeanList.size())
                    .setCostTime(imageBytesBeanList.get(i).getCostTime())
                    .build();
            DataCacheBean dataCacheBean = new DataCacheBean.Builder()
                    .setDataValue(imageBytesBeanList.get(i).getImageBytes())
                    .setDataContentBean(dataContentBean)
                    .build();
            dataList.add(dataCacheBean);
        }
        // 调用数据缓存接口写数据
        DataCacheManager.getInstance().writeData(dataList, dataUploadCallback);
    }

    /**
     * 调用删除接口
     *
     * @param context          上下文
     * @param dataUploadConfig 配置信息
     * @param callback         删除监听委托回调接口
     */
    public void deleteCloudData(final Context context, final DataUploadConfig dataUploadConfig, final IDataUploadCallback callback) {
        // 校验用户传递的参数
        if (dataUploadConfig == null) {
            HiAILog.e(TAG, "dataUploadConfig is null when deleteCloudData is invoked");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_DELETE_PARAMETER, callback);
            return;
        }

        // 获取设备信息
        AuthInfo authInfo = dataUploadConfig.getAuthInfo();
        // Only the presence of authInfo is checked; its device id goes into the delete body.
        if (authInfo == null) {
            HiAILog.e(TAG, "authInfo is null when deleteCloudData is invoked");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_DELETE_PARAMETER, callback);
            return;
        }

        // 获取上传地址
        String dataUploadUrl = getDataUploadUrl(dataUploadConfig);
        // An empty URL from both the config and GRS fails the delete before any request is sent.
        if (TextUtils.isEmpty(dataUploadUrl)) {
            HiAILog.e(TAG, "dataUploadUrl is null when deleteCloudData is invoked");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_DELETE_PARAMETER, callback);
            return;
        }

        // 拼接删除地址
        String accessUrl = dataUploadUrl + DELETE_URL_SUFFIX;
        // Runs on the caller's thread and blocks through up to three delete requests. The bean is
        // rebuilt on each attempt, so the device id and product type are read again each time.
        // Only the final outcome is reported through onResult.
        boolean isDeleteSuccess = false;

        // 删除数据最多尝试三次
        for (int i = 0; i < RETRY_MAX_COUNT; i++) {
            DataDeleteBean dataDeleteBean = new DataDeleteBean.Builder()
                    .setDeviceId(authInfo.getDeviceId())
                    .setDeviceCategory(changeDeviceCategory(ProductTypeUtil.getProductType()))
                    .build();

            // 执行删除操作
            isDeleteSuccess = DataUploadRequest.deleteCloudData(context, accessUrl, dataDeleteBean);
            if (isDeleteSuccess) {
                break;
            }
        }
        onResultCallback(isDeleteSuccess ? DataUploadResultCode.SUCCESS_DELETE_DATA : DataUploadResultCode.ERROR_DELETE_DATA, callback);
    }

    /**
     * 执行数据上传
     *
     * @param context          上下文
     * @param dataUploadConfig 配置信息
     * @param uploadMode       上传模式
     * @param isAsync          是否异步
     * @param callback         监听委托回调接口
     * @return 是否执行成功
     */
    public boolean executeDataUpload(final Context context, final DataUploadConfig dataUploadConfig, final DataUploadConfig.UploadMode uploadMode,
            final boolean isAsync, final IDataUploadCallback callback) {
        // Each call consumes at most one cached group for the given mode and emits at most one
        // onResult. It returns true only when that group was uploaded synchronously or handed to
        // the pool, which lets callers loop until the cache is empty or a step fails.
        if (dataUploadConfig == null) {
            HiAILog.e(TAG, "dataUploadConfig is null when executeDataUpload is invoked");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_UPLOAD_PARAMETER, callback);
            return false;
        }

        // 从缓存读取对应模式的数据，没有数据则忽略
        DataUploadBean.Builder builder = DataCacheManager.getInstance().readData(uploadMode).orElse(null);
        if (builder == null) {
            onResultCallback(DataUploadResultCode.ERROR_NO_DATA_UPLOAD, callback);
            return false;
        }

        // 仅在非热点WiFi或有线网络下上传
        if ((NetworkUtil.isWifiConnected(context) && !NetworkUtil.isHotSpotConnected(context)) || NetworkUtil.isWiredConnected(context)) {
            String dataUploadUrl = getDataUploadUrl(dataUploadConfig);
            if (TextUtils.isEmpty(dataUploadUrl)) {
                HiAILog.e(TAG, "dataUploadUrl is null when executeDataUpload is invoked");
                onResultCallback(DataUploadResultCode.ERROR_INVALID_UPLOAD_PARAMETER, callback);
                return false;
            }

            // 获取token
            String accessUrl = dataUploadUrl + UPLOAD_URL_SUFFIX;
            String accessToken = DataUploadAuthManager.getInstance()
                    .getAccessToken(context, dataUploadConfig.getAuthInfo(), dataUploadConfig.getAuthenticationUrl());
            if (TextUtils.isEmpty(accessToken)) {
                HiAILog.e(TAG, "accessToken is null when executeDataUpload is invoked");
                onResultCallback(DataUploadResultCode.ERROR_TOKEN_EXCEPTION, callback);
                return false;
            }

            // 填充设备信息，封装成DataUploadBean
            DataUploadBean dataUploadBean = builder
                    .setDeviceId(dataUploadConfig.getAuthInfo().getDeviceId())
                    .setAppName(dataUploadConfig.getAppName())
                    .setAppVersion(dataUploadConfig.getAppVersion())
                    .setAlgorithmName(dataUploadConfig.getAlgorithmName())
                    .setAlgorithmVersion(dataUploadConfig.getAlgorithmVersion())
                    .setClientTime(System.currentTimeMillis())     // 当前时间的毫秒值
                    .setDeviceCategory(changeDeviceCategory(ProductTypeUtil.getProductType()))
                    .setDeviceModel(SystemUtil.getSystemModel())
                    .setDeviceBrand(dataUploadConfig.getDeviceBrand())
                    .setChipPlatform(dataUploadConfig.getChipPlatform())
                    .setRomVersion(dataUploadConfig.getRomVersion())
                    .setOsVersion(dataUploadConfig.getOsVersion())
                    .build();

            // 上云
            return isAsync
                    ? asyncUploadDataToCloud(context, accessUrl, accessToken, dataUploadBean, callback)
                    : syncUploadDataToCloud(context, accessUrl, accessToken, dataUploadBean, callback);
        }
        HiAILog.w(TAG, "it's network problem when executeDataUpload is invoked");
        onResultCallback(DataUploadResultCode.ERROR_UPLOAD_NETWORK_EXCEPTION, callback);
        return false;
    }

    /**
     * 执行图片上传
     *
     * @param context            上下文
     * @param imageMainData      原始图片封装类
     * @param isAsync            是否异步
     * @param dataUploadConfig   配置信息
     * @param dataUploadCallback 回调接口
     */
    public void processImageUploadRequest(final Context context, final ImageMainData imageMainData, final boolean isAsync, final DataUploadConfig dataUploadConfig,
            final IDataUploadCallback dataUploadCallback) {
        // 校验参数
        if (imageMainData == null) {
            HiAILog.e(TAG, "imageMainData is null.");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_UPLOAD_PARAMETER, dataUploadCallback);
            return;
        }

        if (dataUploadConfig == null) {
            HiAILog.e(TAG, "dataUploadConfig is null.");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_UPLOAD_PARAMETER, dataUploadCallback);
            return;
        }

        //  获取imageBytesBeanList
        List<ImageBytesBean> imageBytesBeanList = getImageBytesBeanList(imageMainData, dataUploadCallback);
        if (imageBytesBeanList.isEmpty()) {
            onResultCallback(DataUploadResultCode.ERROR_INVALID_UPLOAD_PARAMETER, dataUploadCallback);
            return;
        }

        // 校验是否需要相关性（相关性指的是数据具有逻辑上的前后关系，例如连续的若干张图片。非相关性指的是没有逻辑上的前后关系，例如一张图片）
        if (imageMainData.isCorrelative()) {
            // 写入缓存
            writeDataToCache(imageBytesBeanList, dataUploadCallback);

            // 上传成功则继续上传缓存中的数据，直到返回false
            while (executeDataUpload(context, dataUploadConfig, dataUploadConfig.getUploadMode(), isAsync, dataUploadCallback)) {
                HiAILog.d(TAG, "isCorrelative is true, upload successfully when dataUpload was invoked");
            }
        } else {
            // 逐个写入缓存
            int num = imageBytesBeanList.size();
            // Non-correlated images each become their own cache group, with their own random name
            // and an id ending in _1. The cache is drained after every write, so three images give
            // three write-and-drain rounds.
            for (int i = 0; i < num; i++) {
                List<ImageBytesBean> imageBytesBeans = new ArrayList<>();
                imageBytesBeans.add(imageBytesBeanList.get(i));
                writeDataToCache(imageBytesBeans, dataUploadCallback);

                // 上传成功则继续上传缓存中的数据，直到返回false
                while (executeDataUpload(context, dataUploadConfig, dataUploadConfig.getUploadMode(), isAsync, dataUploadCallback)) {
                    HiAILog.d(TAG, "isCorrelative is false, upload successfully when dataUpload was invoked");
                }
            }
        }
    }

    /**
     * The nested holder defers creating the singleton, and its thread pool, until getInstance
     * first touches it; class initialisation makes this thread-safe.
     */
    public static final class ImageUploadHelperHolder {
        private static final ImageUploadHelper INSTANCE = new ImageUploadHelper();

        private ImageUploadHelperHolder() {
        }
    }
}
