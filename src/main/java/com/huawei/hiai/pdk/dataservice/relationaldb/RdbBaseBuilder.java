package com.huawei.hiai.pdk.dataservice.relationaldb;

import com.huawei.hiai.pdk.dataservice.BaseBuilder;
import com.huawei.hiai.pdk.dataservice.relationaldb.bean.SearchCriteria;

import java.util.List;
import java.util.Map;

/**
 * Shared state of the relational data requests: the rows to write and the search criteria (where,
 * columns, order, paging) that the query, update and delete builders fill.
 *
 * @param <T> the concrete builder
 */
public abstract class RdbBaseBuilder<T extends RdbBaseBuilder<T>> extends BaseBuilder<T> {
    private List<Map<String, Object>> mValues;

    private final SearchCriteria mSearchCriteria = new SearchCriteria();

    public List<Map<String, Object>> getValues() {
        return mValues;
    }

    public T setValues(List<Map<String, Object>> values) {
        mValues = values;
        return self();
    }

    public SearchCriteria getSearchCriteria() {
        return mSearchCriteria;
    }
}
