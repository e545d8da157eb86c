/*
 * Gives callers an init, upload, delete and destroy interface over ImageUploadHelper. Each
 * accepted request runs as a task on ImageUploadDispatcher's queue, consumed by the loop that init
 * starts. init must succeed first: it stores the context, config and callback that later tasks
 * read when they run. A volatile flag gates new requests, while destroy's task and init
 * synchronize on the instance, so a queued destroy tears down only if no init happened in between.
 */
package com.huawei.hiai.pdk.dataupload.image;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.pdk.dataupload.DataCacheManager;
import com.huawei.hiai.pdk.dataupload.DataUploadAuthManager;
import com.huawei.hiai.pdk.dataupload.DataUploadResultCode;
import com.huawei.hiai.pdk.dataupload.IDataUploadCallback;
import com.huawei.hiai.pdk.dataupload.base.IDataUpload;
import com.huawei.hiai.pdk.dataupload.bean.DataUploadConfig;
import com.huawei.hiai.pdk.unifiedaccess.AuthInfo;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.pdk.utils.NetworkUtil;

/**
 * 图片上传管理类
 */
public class ImageUploadManager implements IDataUpload<DataUploadConfig, ImageMainData, IDataUploadCallback> {
    /**
     * An upload task switches to async uploading when, as it starts, more than 10 tasks are
     * waiting; for example, 11 queued tasks send its groups to the helper's thread pool.
     */
    private static final int ASYNCHRONOUS_UPLOAD_QUEUE_SIZE_THRESHOLD = 10;
    private static final String TAG = "ImageUploadManager";

    /**
     * 回调接口
     */
    private IDataUploadCallback mDataUploadCallback;

    private ImageUploadDispatcher mImageUploadDispatcher;

    /**
     * 是否初始化成功
     */
    private volatile boolean isInitSuccess;

    /**
     * Context对象
     */
    private Context mContext;

    /**
     * 配置信息
     */
    private DataUploadConfig mDataUploadConfig;

    /**
     * 上传管理构造函数
     */
    private ImageUploadManager() {
        isInitSuccess = false;
        mImageUploadDispatcher = new ImageUploadDispatcher();
    }

    /**
     * 获取数据上传manager实例
     *
     * @return 数据上传manager实例
     */
    public static ImageUploadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Wipes local cache and cached auth data. It is used by delete before the network check and by
     * destroy after its final drain.
     */
    private void clearData() {
        // 清除缓存的数据
        DataCacheManager.getInstance().clearCacheData();
        // 清除缓存的认证信息
        DataUploadAuthManager.getInstance().clearAuthData();
    }

    /**
     * Only fields needed for authentication and for labelling uploads are checked. An empty upload
     * URL is caught later, per request, when getDataUploadUrl returns nothing.
     */
    private boolean isParameterValid(Context context, DataUploadConfig dataUploadConfig) {
        // 校验context
        if (context == null) {
            HiAILog.e(TAG, "context is invalid");
            return false;
        }

        // 校验用户传递的参数
        if (dataUploadConfig == null) {
            HiAILog.e(TAG, "dataUploadConfig is invalid");
            return false;
        }

        // 校验认证信息
        AuthInfo authInfo = dataUploadConfig.getAuthInfo();
        if (authInfo == null || TextUtils.isEmpty(authInfo.getDeviceId())
                || TextUtils.isEmpty(authInfo.getAk()) || TextUtils.isEmpty(authInfo.getSk())) {
            HiAILog.e(TAG, "authInfo is invalid");
            return false;
        }

        // 校验app和算法相关信息
        if (TextUtils.isEmpty(dataUploadConfig.getAppName()) || TextUtils.isEmpty(dataUploadConfig.getAppVersion())
                || TextUtils.isEmpty(dataUploadConfig.getAlgorithmName())
                || TextUtils.isEmpty(dataUploadConfig.getAlgorithmVersion())) {
            HiAILog.e(TAG, "app or algorithm information is invalid");
            return false;
        }

        return true;
    }

    /**
     * 单次返回结果
     *
     * @param resultCode 返回码
     */
    private void onResultCallback(DataUploadResultCode resultCode) {
        // Copies the field first, so a concurrent null assignment cannot land between the check
        // and the call.
        IDataUploadCallback dataUploadCallback = mDataUploadCallback;
        if (dataUploadCallback == null) {
            HiAILog.w(TAG, "mDataUploadCallback is null");
            return;
        }
        dataUploadCallback.onResult(resultCode, null);
    }

    /**
     * 执行数据上传
     */
    @Override
    public void dataUpload(final ImageMainData imageMainData) {
        HiAILog.i(TAG, "dataUpload");
        // A call made before a successful init, or after destroy cleared the flag, reports an
        // error and drops the callback. Later calls then stay silent until init supplies a
        // callback again.
        if (!isInitSuccess) {
            HiAILog.e(TAG, "initialization failed when dataUpload was invoked");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_UPLOAD_PARAMETER);
            mDataUploadCallback = null;
            return;
        }

        mImageUploadDispatcher.put(() -> {
            HiAILog.i(TAG, "do deleteCloudData task");
            // 判断是否需要异步或同步处理上传数据
            boolean isAsync = mImageUploadDispatcher.getQueueSize() > ASYNCHRONOUS_UPLOAD_QUEUE_SIZE_THRESHOLD;
            ImageUploadHelper.getInstance().processImageUploadRequest(mContext, imageMainData, isAsync, mDataUploadConfig, mDataUploadCallback);
        });
    }

    /**
     * 上传服务初始化
     */
    @Override
    public synchronized boolean init(Context context, DataUploadConfig dataUploadConfig, IDataUploadCallback callback) {
        HiAILog.i(TAG, "init");
        // The callback is stored even when validation fails, so error results from later rejected
        // calls still reach it.
        mDataUploadCallback = callback;

        // 校验参数
        if (!isParameterValid(context, dataUploadConfig)) {
            isInitSuccess = false;
            return false;
        }

        HiAILog.i(TAG, "upload model is:" + dataUploadConfig.getUploadMode());

        // 初始化数据
        mContext = context;
        mDataUploadConfig = dataUploadConfig;

        // 初始化完成后，即可处理队列外部请求
        isInitSuccess = true;

        // 启动数据上传消息队列的消费线程
        mImageUploadDispatcher.startTakeLoop();

        return true;
    }

    /**
     * 调用删除
     */
    @Override
    public void deleteCloudData() {
        HiAILog.i(TAG, "deleteCloudData");
        if (!isInitSuccess) {
            HiAILog.e(TAG, "initialization failed when deleteCloudData was invoked");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_DELETE_PARAMETER);
            mDataUploadCallback = null;
            return;
        }

        // 停止消息队列剩下的任务
        mImageUploadDispatcher.clear();
        // 将删除接口放入消息队列
        mImageUploadDispatcher.put(() -> {
            HiAILog.i(TAG, "do deleteCloudData task");
            // Local cache and auth data are wiped even when the network check below then fails.
            clearData();
            // 判断网络是否可用
            if (!NetworkUtil.isNetworkConnected(mContext)) {
                HiAILog.w(TAG, "it's network problem when deleteCloudData was invoked");
                onResultCallback(DataUploadResultCode.ERROR_DELETE_NETWORK_EXCEPTION);
                return;
            }
            ImageUploadHelper.getInstance().deleteCloudData(mContext, mDataUploadConfig, mDataUploadCallback);
        });
    }

    /**
     * 销毁服务
     */
    @Override
    public void destroy() {
        HiAILog.i(TAG, "destroy");
        if (!isInitSuccess) {
            HiAILog.e(TAG, "initialization failed when destroy was invoked");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_DESTROY_PARAMETER);
            mDataUploadCallback = null;
            return;
        }

        // 标识初始化失败，队列后续新增的上传和删除任务将被过滤
        isInitSuccess = false;

        // 将destroy任务放入消息队列
        mImageUploadDispatcher.put(() -> {
            HiAILog.i(TAG, "do destroy task");
            while (true) {
                // 尝试执行数据上传（默认高效模式），上传后无数据时停止，及时终止循环
                if (ImageUploadHelper.getInstance().executeDataUpload(mContext, mDataUploadConfig, DataUploadConfig.UploadMode.EFFICIENCY, false, mDataUploadCallback)) {
                    HiAILog.d(TAG, "upload successfully when destroy was invoked");
                    continue;
                }
                break;
            }

            // Takes the same lock as init. If init ran after destroy was queued, the flag is true
            // again and teardown is skipped, so the new config and consumer loop survive.
            synchronized (ImageUploadManager.this) {
                if (isInitSuccess) {
                    HiAILog.i(TAG, "service initialized again before destroy task ran");
                    return;
                }
                // 退出消费者处理，并清除数据
                mImageUploadDispatcher.clear();
                mImageUploadDispatcher.stopTakeLoop();
                clearData();
                onResultCallback(DataUploadResultCode.SUCCESS_DESTROY_SERVICE);
                mContext = null;
                mDataUploadConfig = null;
                mDataUploadCallback = null;
            }
        });
    }

    /**
     * 单例类
     */
    public static final class InstanceHolder {
        private static final ImageUploadManager INSTANCE = new ImageUploadManager();

        private InstanceHolder() {
        }
    }
}
