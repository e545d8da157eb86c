package com.huawei.hiassistant.platform.base.module.ability;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Map;

/**
 * 类描述：伪装的子进程决策服务
 *
 */
public class PseudoDecisionServiceAbilityProxy implements DecisionServiceAbilityInterface {
    /**
     * Placeholder decision service: every call only logs an error and does nothing else.
     */
    private static final String TAG = "PseudoDecisionServiceAbilityProxy";

    /**
     * 执行决策事件，伪装实现只记录错误日志
     *
     * @param sourceId     inParams
     * @param inFunCode    inFunCode
     * @param params params
     * @param isNeedResponse    isNeedResponse
     * @return boolean
     */
    @Override
    public boolean executeEvent(String sourceId, String inFunCode, Map<String, Object> params, boolean isNeedResponse) {
        KitLog.error(TAG, "executeEvent: unexpected method call");
        // False tells the caller the event did not run; no result is ever delivered.
        return false;
    }

    /**
     * 执行带超时的决策事件，伪装实现只记录错误日志
     *
     * @param sourceId 源码
     * @param inFunCode 功能
     * @param params 参数
     * @param decisionAdapter 回调
     * @param timeOut 时间
     * @return boolean
     */
    @Override
    public boolean executeEvent(String sourceId, String inFunCode, Map<String, Object> params,
                                DecisionCallbackAdapter decisionAdapter, long timeOut) {
        // decisionAdapter is never called, neither onResult nor onTimeout, so callers must not
        // wait on it for completion.
        KitLog.error(TAG, "executeEvent with timeout: unexpected method call");
        return false;
    }

    /**
     * 销毁能力
     */
    @Override
    public void destroy() {
        KitLog.error(TAG, "destroy: unexpected method call");
    }

    /**
     * 发送关键字命令
     *
     * @param intent intent
     * @param responseCallback responseCallback
     */
    @Override
    public void dispatchDsMessage(Intent intent, VoicekitCallback responseCallback) {
        // responseCallback is never called, so nothing completes a caller that waits on it.
        KitLog.error(TAG, "dispatchDsMessage: unexpected method call");
    }

    /**
     * 初始化决策服务引擎
     */
    @Override
    public void initDecisionServiceEngine() {
        KitLog.error(TAG, "initDecisionServiceEngine: unexpected method call");
    }

    /**
     * 方法描述 : 决策能力初始化完成
     * 功能描述 : 标示决策能力初始化完成
     *
     * @return true或者false
     */
    @Override
    public boolean isInitEngineFinished() {
        KitLog.error(TAG, "isInitEngineFinished: unexpected method call");
        // Always false, so callers waiting for engine init never see it finished.
        return false;
    }

    /**
     * 更新服务注册状态
     *
     * @param extras extras
     */
    @Override
    public void updateServiceRegisterState(Bundle extras) {
        KitLog.error(TAG, "updateServiceRegisterState: unexpected method call");
    }
}
