/*
 * Assembles an InterfaceCallImpl.Builder for entity key-value requests. Subclasses fill in the
 * method, args and data type through three hooks. getBuilder then packs these with the entity
 * keys, data values, callback, metadata and controls into one request.
 */
package com.huawei.hiai.pdk.dataservice.kv;

import com.huawei.hiai.pdk.dataservice.IdsMainData;

import java.util.HashMap;
import java.util.Map;

/**
 * 构造kv用接口基类
 **/
public abstract class EntitiesExtensionBaseBuilder extends BaseBuilder {

    /**
     * 数据类型
     */
    protected String mDataType;

    /**
     * 操作相关属性
     */
    protected Map<String, String> mKeys = new HashMap<String, String>();

    /**
     * 获取通用IO接口
     *
     * @return 返回构造接口
     */
    public InterfaceCallImpl.Builder getBuilder() {
        // The hooks must run first because they write mMethod, mArgs and mDataType, which the
        // lines below read; every getBuilder call runs them again.
        setMethod();
        setArgs();
        setDataType();
        IdsMainData idsMainData = new IdsMainData();
        idsMainData.setDataType(mDataType);
        idsMainData.setEntitiesKeys(mKeys);
        idsMainData.setIdsDataValues(mIdsDataValues);

        InterfaceCallImpl.Builder interfaceCallBuilder = new InterfaceCallImpl.Builder();
        interfaceCallBuilder.setArgs(mArgs).setIdsMainData(idsMainData).setDataServiceCallback(mCallback)
                .setIdsEntitiesMetadata(mIdsEntitiesMetadataBuilder.build()).setMethod(mMethod)
                .setIdsControls(mIdsControlsBuilder.build());
        return interfaceCallBuilder;
    }

    /**
     * 设置方法名称
     */
    public abstract void setMethod();

    /**
     * 设置参数
     */
    public abstract void setArgs();

    /**
     * 设置数据类型
     */
    public abstract void setDataType();
}
