/*
 * Fetches a home's location and weather from the remote IVelriTraOpenService and relays location
 * changes to HomeLocationListener callbacks. The two fetch methods and subscribeLocationEvent
 * require service version 8 and use isValidHomeId to reject the home id "default". Each
 * subscription wraps the caller's listener in a LocationListener2 stub stored in mListenerMap, and
 * unSubscribeLocationEvent reads the map to pass that same stub to bindAll. Only subscribed
 * location events go through splitLocation, which fills the province, locality and sub-locality
 * from the dash-separated address.
 */
package com.huawei.velritra.service.kit.manager.impl;

import app.remote.dispatch.JsonUtil2;
import app.remote.dispatch.Logger2;
import app.remote.dispatch.RemoteCaller;
import velritra.openservice.aidl.IVelriTraOpenService;
import velritra.openservice.aidl.LocationListener2;
import weldefen.ipc.service.VelriTraServiceManager;
import weldefen.framework.aidl.IResultCallback;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.velritra.service.kit.callback.DataCallback;
import com.huawei.velritra.service.kit.callback.HomeLocationListener;
import com.huawei.velritra.service.kit.model.HomeLocationEntity;
import com.huawei.velritra.service.kit.model.HomeWeatherEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 家庭位置与天气相关功能
 *
 */
public class HomeLocationWeatherManagerImpl {
    public static final String TAG = HomeLocationWeatherManagerImpl.class.getSimpleName();

    /**
     * Separator used by splitLocation; String.split treats it as a regex, in which a lone dash
     * matches itself.
     */
    public static final String SPLIT_PARAM = "-";

    /**
     * Holds the stub last registered for each caller listener; ConcurrentHashMap allows subscribe
     * and unsubscribe to run concurrently and forbids null keys.
     */
    public Map<HomeLocationListener, LocationListener2> mListenerMap;

    /**
     * 家庭位置与天气相关功能的默认构造方法
     */
    public HomeLocationWeatherManagerImpl() {
        mListenerMap = new ConcurrentHashMap<>();
    }

    /**
     * 获取家庭位置信息 {@link #getWeather(String, DataCallback)}
     *
     * @param homeId 家庭ID
     * @param callback 回调接口
     */
    public void getLocation(String homeId, DataCallback<HomeLocationEntity> callback) {
        if (callback == null) {
            return;
        }
        // The version check runs before the home id check, so an old service reports -5 even for
        // the id default.
        if (!VelriTraServiceManager.getInstance().isVersionSupported(8)) {
            callback.onFailure(-5, "version is not support");
            return;
        }

        // Only the literal id default is rejected; null or empty ids pass and reach the remote
        // call.
        if (!isValidHomeId(homeId)) {
            callback.onFailure(-4, "home id is invalid");
            return;
        }

        Bundle params = new Bundle();
        RemoteCaller.callVoid(service -> requestLocation(homeId, params, callback, service));
    }

    private void requestLocation(String homeId, Bundle params, final DataCallback<HomeLocationEntity> callback,
        IVelriTraOpenService socketService) throws RemoteException {
        // Location is requested through close, with the home id and an empty bundle.
        socketService.close(homeId, params, new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String requestId, int errorCode, String msg, String value) {
                if (errorCode != 0) {
                    callback.onFailure(errorCode, msg);
                    return;
                }

                HomeLocationEntity locationEntity = JsonUtil2.parseObject(value, HomeLocationEntity.class);
                // A reply that cannot be parsed is still reported as a success carrying a null
                // entity, so callers must handle null.
                if (locationEntity == null) {
                    callback.onSuccess(null);
                    return;
                }

                callback.onSuccess(locationEntity);
            }
        });
    }

    /**
     * 获取家庭天气 {@link #getLocation(String, DataCallback)}
     *
     * @param homeId 家庭ID
     * @param callback 回调接口
     */
    public void getWeather(String homeId, DataCallback<HomeWeatherEntity> callback) {
        if (callback == null) {
            return;
        }
        if (!VelriTraServiceManager.getInstance().isVersionSupported(8)) {
            callback.onFailure(-5, "version is not support");
            return;
        }

        if (!isValidHomeId(homeId)) {
            callback.onFailure(-4, "home id is invalid");
            return;
        }

        Bundle params = new Bundle();
        RemoteCaller.callVoid(service -> requestWeather(homeId, params, callback, service));
    }

    private void requestWeather(String homeId, Bundle params, final DataCallback<HomeWeatherEntity> callback,
        IVelriTraOpenService socketService) throws RemoteException {
        // Weather is requested through flush; as with location, a parse failure gives
        // onSuccess(null), not onFailure.
        socketService.flush(homeId, params, new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String requestId, int errorCode, String msg, String value) {
                if (errorCode != 0) {
                    callback.onFailure(errorCode, msg);
                    return;
                }
                HomeWeatherEntity weatherEntity = JsonUtil2.parseObject(value, HomeWeatherEntity.class);
                if (weatherEntity == null) {
                    callback.onSuccess(null);
                    return;
                }
                callback.onSuccess(weatherEntity);
            }
        });
    }

    /**
     * 订阅家庭位置事件，注意：只订阅了定位事件，不支持天气事件<br>
     * {@link #unSubscribeLocationEvent(HomeLocationListener)}
     *
     * @param homeId 家庭ID
     * @param listener 回调接口
     */
    public void subscribeLocationEvent(String homeId, final HomeLocationListener listener) {
        // Invalid input is only logged and a version mismatch returns silently; in both cases the
        // listener is never told.
        if (listener == null || !isValidHomeId(homeId)) {
            Logger2.warn(true, TAG, new Object[] {"param is invalid"});
            return;
        }

        if (!VelriTraServiceManager.getInstance().isVersionSupported(8)) {
            return;
        }

        Bundle params = new Bundle();
        LocationListener2 locationListener = new LocationListener2.LocationListenerStub() {
            @Override
            public void onEvent(String locationEntityStr) {
                // The parsed entity goes through splitLocation before delivery; a null parse
                // result is logged and dropped.
                HomeLocationEntity locationEntity = splitLocation(
                    JsonUtil2.parseObject(locationEntityStr, HomeLocationEntity.class));
                if (locationEntity == null) {
                    Logger2.warn(true, TAG, new Object[] {"locationEntity is null"});
                    return;
                }
                listener.onHomeLocationChanged(locationEntity);
            }
        };
        // The stub is bound with the service before the map records it.
        RemoteCaller.callVoid(service -> service.bindListener(homeId, params, locationListener));
        // A repeat subscription by the same listener replaces its earlier stub and unbinds it.
        final LocationListener2 oldListener = mListenerMap.put(listener, locationListener);
        if (oldListener != null) {
            RemoteCaller.callVoid(service -> service.bindAll(new Bundle(), oldListener));
        }
    }

    /**
     * 解绑定家庭位置事件 {@link #subscribeLocationEvent(String, HomeLocationListener)}
     *
     * @param listener 回调接口
     */
    public void unSubscribeLocationEvent(HomeLocationListener listener) {
        if (listener == null) {
            return;
        }

        if (!VelriTraServiceManager.getInstance().isVersionSupported(6)) {
            // 低版本，无法进行解绑定
            return;
        }

        // No stub means the listener never subscribed or was already removed, so nothing is sent.
        final LocationListener2 locationListener = mListenerMap.get(listener);
        if (locationListener == null) {
            // 已经取消定位事件监听
            return;
        }
        RemoteCaller.callVoid(service -> service.bindAll(new Bundle(), locationListener));
        mListenerMap.remove(listener);
    }

    private boolean isValidHomeId(String homeId) {
        // TextUtils.equals handles null, so a null id compares unequal to default and counts as
        // valid.
        if (TextUtils.equals(homeId, "default")) {
            Logger2.warn(true, TAG, new Object[] {"home id is invalid"});
            return false;
        }
        return true;
    }

    private HomeLocationEntity splitLocation(HomeLocationEntity locationEntity) {
        // A null entity or an empty address is returned untouched, with its fields exactly as
        // parsed.
        if (locationEntity == null || TextUtils.isEmpty(locationEntity.getAddress())) {
            return locationEntity;
        }

        // For the address A-B-C-D the array is [A, B, C, D], and parts after the third are
        // ignored; split drops trailing empty strings, so A-B- gives only two parts and fails the
        // check below.
        String[] addressArray = locationEntity.getAddress().split(SPLIT_PARAM);
        if (addressArray.length < 3) {
            Logger2.warn(true, TAG, new Object[] {"splitAddress fail"});
            return locationEntity;
        }

        // The entity is modified in place, and the same object is returned.
        locationEntity.setProvince(addressArray[0]);
        locationEntity.setLocality(addressArray[1]);
        locationEntity.setSubLocality(addressArray[2]);
        return locationEntity;
    }
}
