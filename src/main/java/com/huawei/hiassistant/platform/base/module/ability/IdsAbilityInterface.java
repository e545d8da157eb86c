package com.huawei.hiassistant.platform.base.module.ability;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;

import java.util.Map;
import java.util.Optional;

/**
 * 类描述：IDS能力接口
 */

public interface IdsAbilityInterface extends AbilityInterface {
    /**
     * 查询语义数据
     *
     * @param payload    参数
     * @param queryBundle bundle
     * @return bundle
     */
    Optional<Bundle> queryData(String payload, Bundle queryBundle);

    /**
     * 同步语义数据
     *
     * @param transferBundle Bundle
     * @param req            Req
     */
    void syncData(Bundle transferBundle, BaseDataServiceListener req);

    /**
     * 更新语义数据
     *
     * @param payload 参数
     * @param updateBundle Bundle
     * @param req     Req
     */
    void updateData(String payload, Bundle updateBundle, BaseDataServiceListener req);

    /**
     * 删除语义数据
     *
     * @param payload 参数
     * @param deleteBundle Bundle
     * @param req     Req
     */
    void deleteData(String payload, Bundle deleteBundle, BaseDataServiceListener req);

    /**
     * 初始化数据服务引擎
     */
    void initDataServiceEngine();

    /**
     * 设置同步属性
     *
     * @param syncPropertyMap 同步属性
     */
    void setSyncProperty(Map<String, Object> syncPropertyMap);
}
