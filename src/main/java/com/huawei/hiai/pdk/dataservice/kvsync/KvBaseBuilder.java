/*
 * Base for the KV builders. It holds a single values map and a batch list that KvCallImpl reads at
 * build time, and the self-typed parameter T lets each setter return the concrete builder.
 */
package com.huawei.hiai.pdk.dataservice.kvsync;

import com.huawei.hiai.pdk.dataservice.BaseBuilder;

import java.util.List;
import java.util.Map;

public abstract class KvBaseBuilder<T extends KvBaseBuilder<T>> extends BaseBuilder<T> {
    protected List<Map<String, Object>> mBatchValues;

    private Map<String, Object> mValues;

    public List<Map<String, Object>> getBatchValues() {
        return mBatchValues;
    }

    public Map<String, Object> getValues() {
        return mValues;
    }

    /**
     * 设置批量插入的数据，默认不支持该操作
     *
     * @param values 数据
     * @return KvBaseBuilder
     */
    public T setBatchValues(List<Map<String, Object>> values) {
        throw new IllegalArgumentException("not allow this operation");
    }

    /**
     * 设置数据
     *
     * @param values 数据
     * @return KvBaseBuilder
     */
    public T setValues(Map<String, Object> values) {
        mValues = values;
        return self();
    }
}
