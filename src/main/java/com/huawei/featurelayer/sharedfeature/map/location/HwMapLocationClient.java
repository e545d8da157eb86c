/*
 * Drives location updates through an ILocationClient that FeatureLoader loads under the feature
 * name com.huawei.featurelayer.sharedfeature.map. The constructor keeps the loaded feature only if
 * it implements ILocationClient, then initialises it with the context. Every other method forwards
 * to that client, or logs and returns when it is null. onDestroy releases the feature through
 * FeatureLoader and then calls the client's own onDestroy.
 */
package com.huawei.featurelayer.sharedfeature.map.location;

import android.content.Context;

import com.huawei.featurelayer.featureframework.FeatureLoader;
import com.huawei.featurelayer.IFeature;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.ILocationClient;

/**
 * HwMapLocationClient
 */
public class HwMapLocationClient {
    private static final String TAG = "HwMapLocationClient";
    private ILocationClient mClient;

    /**
     * 定位服务客户端。
     *
     * @param context Context
     */
    public HwMapLocationClient(Context context) {
        // The interface's canonical name selects the feature. A result that is not an
        // ILocationClient, including null, leaves mClient null, and the constructor then logs and
        // skips init.
        IFeature feature = FeatureLoader.loadFeature("com.huawei.featurelayer.sharedfeature.map",
                ILocationClient.class.getCanonicalName());
        if (feature instanceof ILocationClient) {
            mClient = (ILocationClient) feature;
        }
        if (mClient == null) {
            HwLog.e(TAG, "error mClient is null");
            return;
        }
        mClient.init(context);
    }

    /**
     * 当前client不再使用时，调用此方法释放资源。
     */
    public void onDestroy() {
        if (mClient == null) {
            HwLog.e(TAG, "onDestroy error mClient is null");
            return;
        }
        // mClient was cast from the loaded IFeature, so this check passes for any non-null client.
        // The release happens before the client's own onDestroy runs.
        if (mClient instanceof IFeature) {
            FeatureLoader.releaseFeature(((IFeature) mClient));
        }
        // mClient keeps its reference afterwards, so the other methods still forward to the
        // released client.
        mClient.onDestroy();
    }

    /**
     * 设置定位结果监听接口。
     *
     * @param listener 定位监听器
     */
    public void setLocationListener(HwMapLocationListener listener) {
        if (mClient == null) {
            HwLog.e(TAG, "setLocationListener error mClient is null");
            return;
        }
        // Unlike HwInputtips.setInputtipsListener, a null listener is not filtered here and goes
        // straight to the client.
        mClient.setLocationListener(listener);
    }

    /**
     * 用来配置定位SDK的参数
     *
     * @param option HwMapLocationClientOption 定位参数
     */
    public void setLocationOption(HwMapLocationClientOption option) {
        if (mClient == null) {
            HwLog.e(TAG, "setLocationOption error mClient is null");
            return;
        }
        mClient.setLocationOption(option);
    }

    /**
     * 启动定位。
     */
    public void startLocation() {
        if (mClient == null) {
            HwLog.e(TAG, "startLocation error mClient is null");
            return;
        }
        mClient.startLocation();
    }

    /**
     * 停止定位。
     */
    public void stopLocation() {
        if (mClient == null) {
            HwLog.e(TAG, "stopLocation error mClient is null");
            return;
        }
        mClient.stopLocation();
    }

    /**
     * 取消定位结果监听器
     *
     * @param listener 定位监听器，与setLocationListener时使用的监听器一致
     */
    public void unRegisterLocationListener(HwMapLocationListener listener) {
        if (mClient == null) {
            HwLog.e(TAG, "unRegisterLocationListener error mClient is null");
            return;
        }
        mClient.unRegisterLocationListener(listener);
    }
}
