/*
 * Implements every IdsAbilityInterface method without doing any data-service work: each call logs
 * that it was unexpected and returns a fixed answer. Calls that take a listener answer it at once
 * on the caller's thread, so a caller waiting for a result is not left hanging. Queries return an
 * empty Optional and the init check reports false. No state is kept, so calls may come in any
 * order.
 */
package com.huawei.hiassistant.platform.base.module.ability;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Map;
import java.util.Optional;

/**
 * 类描述：语义数据服务能力伪装代理类
 */
public class PseudoDataServiceAbilityProxy implements IdsAbilityInterface {
    /**
     * Log tag shared by every method, so all the unexpected calls can be found together in the
     * logs.
     */
    private static final String TAG = "PseudoDataServiceAbilityProxy";

    /**
     * 删除数据
     * @param payload 参数
     * @param deleteBundle bundle
     * @param listener 结果回调
     */
    @Override
    public void deleteData(String payload, Bundle deleteBundle, BaseDataServiceListener listener) {
        KitLog.error(TAG, "deleteData: unexpected method call");
        // A null listener is allowed; the failure code -2 is then simply not delivered.
        if (listener != null) {
            listener.onResult(-2, "the params is invalid");
        }
    }

    /**
     * 销毁数据能力
     */
    @Override
    public void destroy() {
        KitLog.error(TAG, "destroy: unexpected method call");
    }

    /**
     * 初始化数据能力
     */
    @Override
    public void initDataServiceEngine() {
        KitLog.error(TAG, "initEngine: unexpected method call");
    }

    /**
     * 方法描述 : isInitEngineFinished
     * 功能描述 : 判断引擎是否创建完成
     */
    @Override
    public boolean isInitEngineFinished() {
        KitLog.error(TAG, "isInitEngineFinished: unexpected method call");
        return false;
    }

    /**
     * 查询语义
     * @param id 参数
     * @param queryBundle bundle
     * @return 空结果
     */
    @Override
    public Optional<Bundle> queryData(String id, Bundle queryBundle) {
        KitLog.error(TAG, "queryData: unexpected method call");
        return Optional.empty();
    }

    /**
     * 设置属性
     * @param map 同步属性
     */
    @Override
    public void setSyncProperty(Map<String, Object> map) {
        KitLog.info(TAG, "setSyncProperty: unexpected method call");
    }

    /**
     * Unlike update and delete, sync reports code 1 with its own message and logs at info rather
     * than error level.
     */
    @Override
    public void syncData(Bundle transferBundle, BaseDataServiceListener req) {
        KitLog.info(TAG, "syncData: unexpected method call");
        if (req != null) {
            req.onResult(1, "ids fail");
        }
    }

    /**
     * 更新数据
     */
    @Override
    public void updateData(String payload, Bundle updateBundle, BaseDataServiceListener listener) {
        KitLog.error(TAG, "updateData: unexpected method call");
        if (listener != null) {
            listener.onResult(-2, "the params is invalid");
        }
    }
}
