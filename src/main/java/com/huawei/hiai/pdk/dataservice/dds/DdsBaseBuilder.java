/*
 * Base for the DDS operation builders. It holds a store id and a key/value map that each subclass
 * fills. It pins the inherited table and package names to "default", and subclasses supply self()
 * so the inherited setters return their own type.
 */
package com.huawei.hiai.pdk.dataservice.dds;

import com.huawei.hiai.pdk.dataservice.BaseBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * dds中所有builder类的父类，定义通用的storeId和values
 *
 */
abstract class DdsBaseBuilder<T extends DdsBaseBuilder<T>> extends BaseBuilder<T> {
    // table和package无实际意义，统一设置为default并为其setter提供一个空实现
    private String mStoreId;

    private Map<String, Object> mValues;

    public DdsBaseBuilder() {
        mValues = new HashMap<>();
        // These calls go through super on purpose: the overrides below ignore their argument, so
        // only BaseBuilder's own setters can record "default".
        super.setTableName("default");
        super.setPackageName("default");
    }

    public String getStoreId() {
        return mStoreId;
    }

    public Map<String, Object> getValues() {
        return mValues;
    }

    public T setStoreId(String storeId) {
        mStoreId = storeId;
        return self();
    }

    /**
     * The caller's map is kept as is, not copied, so later puts by subclasses write into that same
     * map.
     */
    public T setValues(Map<String, Object> values) {
        mValues = values;
        return self();
    }

    @Override
    public T setTableName(final String tableName) {
        return self();
    }

    @Override
    public T setPackageName(final String packageName) {
        return self();
    }
}
