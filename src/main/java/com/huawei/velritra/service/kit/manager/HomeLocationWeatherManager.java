/*
 * Provides location lookup, weather lookup and location-event subscription through one lazily
 * created singleton. Every call is forwarded unchanged to a single HomeLocationWeatherManagerImpl,
 * so all behavior and any state live in that implementation.
 */
package com.huawei.velritra.service.kit.manager;

import com.huawei.velritra.service.kit.callback.DataCallback;
import com.huawei.velritra.service.kit.callback.HomeLocationListener;
import com.huawei.velritra.service.kit.manager.impl.HomeLocationWeatherManagerImpl;
import com.huawei.velritra.service.kit.model.HomeLocationEntity;
import com.huawei.velritra.service.kit.model.HomeWeatherEntity;

/**
 * 位置、天气查询接口.
 */
public class HomeLocationWeatherManager {
    /**
     * 内部类的单例模式.
     */
    public static class HomeLocationManagerHolder {
        /**
         * The holder defers construction until getInstance first touches it, and class
         * initialization makes that one-time creation thread-safe.
         */
        public static final HomeLocationWeatherManager INSTANCE = new HomeLocationWeatherManager();
    }

    /**
     * 获取单例.
     *
     * @return 位置信息管理者
     */
    public static HomeLocationWeatherManager getInstance() {
        return HomeLocationManagerHolder.INSTANCE;
    }

    /**
     * Created together with the singleton, so every caller shares this one implementation instance
     * and any state it keeps.
     */
    public HomeLocationWeatherManagerImpl mHomeLocationManagerImpl = new HomeLocationWeatherManagerImpl();

    /**
     * Private so code outside this class obtains the instance only through getInstance.
     */
    private HomeLocationWeatherManager() {
    }

    /**
     * 获取位置信息.
     * @param deviceId 设备id
     * @param callback 位置信息结果回调
     */
    public void getLocation(String deviceId, final DataCallback<HomeLocationEntity> callback) {
        mHomeLocationManagerImpl.getLocation(deviceId, callback);
    }

    /**
     * 获取天气信息.
     * @param locationId 位置id
     * @param callback 天气信息结果回调
     */
    public void getWeather(String locationId, final DataCallback<HomeWeatherEntity> callback) {
        mHomeLocationManagerImpl.getWeather(locationId, callback);
    }

    /**
     * Subscribe location event.
     * @param deviceId 设备id
     * @param listener 监听者
     */
    public void subscribeLocationEvent(String deviceId, HomeLocationListener listener) {
        mHomeLocationManagerImpl.subscribeLocationEvent(deviceId, listener);
    }

    /**
     * UnSubscribe location event.
     *
     * @param listener 监听者
     */
    public void unSubscribeLocationEvent(HomeLocationListener listener) {
        // Takes only the listener, not the device id that subscribeLocationEvent used.
        mHomeLocationManagerImpl.unSubscribeLocationEvent(listener);
    }
}
