/*
 * Fulfils ExternalDataServiceAbilityInterface with logging only: every method logs at info level
 * and does no awareness, profile or fence work. The two methods that take a listener still call it
 * back at once with an empty result, an empty trigger string or an empty JsonArray, so code
 * waiting on those callbacks can go on. Registrations are not recorded, so unregistering a type or
 * a fence has no effect either.
 */
package com.huawei.hiassistant.platform.base.module.ability;

import com.google.gson.JsonArray;
import com.huawei.hiassistant.platform.base.bean.AwarenessReqParam;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.List;

/**
 * 类描述：间接数据及用户画像能力伪装代理类
 *
 */
public class PseudoExternalDataServiceAbilityProxy implements ExternalDataServiceAbilityInterface {
    private static final String TAG = "PseudoExternalDataServiceAbilityProxy";

    /**
     * 销毁能力
     */
    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy: unexpected method call");
    }

    /**
     * 方法描述 : isInitEngineFinished
     * 功能描述 : 判断引擎是否创建完成
     */
    @Override
    public boolean isInitEngineFinished() {
        KitLog.info(TAG, "isInitEngineFinished: unexpected method call");
        return false;
    }

    /**
     * 获取指定间接数据的触发方案
     * @param type 间接数据类型
     * @param listener 回调
     */
    @Override
    public void registerBatchAware(String type, AwareCallBackListener listener) {
        KitLog.info(TAG, "registerBatchAware: unexpected method call");
        // A null listener skips the callback; otherwise it gets an empty string instead of a
        // trigger list.
        if (listener != null) {
            listener.onResult("");
        }
    }

    /**
     *
     * 取消指定间接数据的触发
     * @param type 间接数据类型
     */
    @Override
    public void unRegisterBatchAware(String type) {
        KitLog.info(TAG, "unRegisterBatchAware: unexpected method call");
    }

    /**
     * 获取间接数据和用户画像
     * @param reqParams 请求参数
     * @param requestMode 请求模式
     * @param listener 回调
     */
    @Override
    public void getAwareAndUserProfileShot(List<AwarenessReqParam> reqParams, String requestMode,
            AwareAndUserProfileCallBack listener) {
        KitLog.info(TAG, "getUserProfileAndAwareShot: unexpected method call");
        if (listener != null) {
            // A new empty JsonArray is built on each call, so a listener that changes it does not
            // affect later calls.
            listener.onResult(new JsonArray());
        }
    }

    /**
     * 注册时间围栏
     * @param endTime 监听截止时间
     * @param fenceId 围栏标识
     */
    @Override
    public void registerTimeFence(long endTime, String fenceId) {
        KitLog.info(TAG, "registerTimeFence: unexpected method call");
    }

    /**
     * 取消围栏
     * @param tag 围栏标识
     */
    @Override
    public void unRegisterFence(String tag) {
        KitLog.info(TAG, "unRegisterFence: unexpected method call");
    }
}
