package com.huawei.hiassistant.platform.base.module.ability;

import com.google.gson.JsonArray;
import com.huawei.hiassistant.platform.base.bean.AwarenessReqParam;

import java.util.List;

/**
 * 类描述：间接数据能力接口
 *
 */

public interface ExternalDataServiceAbilityInterface extends AbilityInterface {
    /**
     * 获取指定间接数据的触发方案
     * @param type 间接数据类型
     * @param listener 回调
     */
    void registerBatchAware(String type, AwareCallBackListener listener);

    /**
     *
     * 取消指定间接数据的触发
     * @param type 间接数据类型
     */
    void unRegisterBatchAware(String type);

    /**
     * 获取间接数据和用户画像
     * @param reqParams 请求参数
     * @param requestMode 请求模式
     * @param listener 回调
     */
    void getAwareAndUserProfileShot(List<AwarenessReqParam> reqParams, String requestMode,
        AwareAndUserProfileCallBack listener);

    /**
     * 注册时间围栏
     * @param endTime 监听截止时间
     * @param fenceId 围栏标识
     */
    void registerTimeFence(long endTime, String fenceId);

    /**
     * 取消围栏
     * @param tag 围栏标识
     */
    void unRegisterFence(String tag);

    /**
     * 间接数据能力结果回调
     *
     */
    interface AwareCallBackListener {
        /**
         * 获取到触发方案后回调
         * @param triggers 触发方案JSONSTring
         */
        void onResult(String triggers);
    }

    /**
     * 间接数据和用户画像结果回调
     *
     */
    interface AwareAndUserProfileCallBack {
        /**
         * 根据触发方案回调数据
         * @param jsonArray 数据
         */
        void onResult(JsonArray jsonArray);
    }
}
