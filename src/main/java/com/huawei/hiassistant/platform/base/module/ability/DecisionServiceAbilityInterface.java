package com.huawei.hiassistant.platform.base.module.ability;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;

import java.util.Map;

/**
 * 类描述：决策服务能力接口
 * 功能描述：管理决策能力，提供决策能力能力接口
 */
public interface DecisionServiceAbilityInterface extends AbilityInterface {

    /**
     * 执行决策事件
     *
     * @param sourceId     sourceId
     * @param inFunCode    inFunCode
     * @param params       params
     * @param isNeedResult isNeedResult
     * @return 执行是否成功
     */
    boolean executeEvent(String sourceId, String inFunCode, Map<String, Object> params, boolean isNeedResult);

    /**
     * 执行决策事件
     *
     * @param sourceId        sourceId
     * @param inFunCode       inFunCode
     * @param params          params
     * @param decisionAdapter decisionAdapter
     * @param timeOut         timeOut
     * @return 执行是否成功
     */
    boolean executeEvent(String sourceId, String inFunCode, Map<String, Object> params,
                         DecisionCallbackAdapter decisionAdapter, long timeOut);

    /**
     * 服务注册状态的改变
     *
     * @param extras 注册成功的能力
     */
    void updateServiceRegisterState(Bundle extras);

    /**
     * 初始化决策能力，只初始化能力，不初始化任何具体实现。
     */
    void initDecisionServiceEngine();

    /**
     * 对平台发送关键字命令
     *
     * @param intent   intent
     * @param callback callback
     */
    void dispatchDsMessage(Intent intent, VoicekitCallback callback);
}
