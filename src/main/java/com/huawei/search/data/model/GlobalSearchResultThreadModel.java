/*
 * Caps a conversation thread search result list to its first three entries for display, recording
 * in the more flag whether any were cut. A null list keeps the data passed to the superclass.
 */
package com.huawei.search.data.model;

import androidx.annotation.NonNull;

import com.huawei.search.base.common.SearchCategoryType;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Model class of {@link java.util.List} {@link ThreadModel}
 */
public class GlobalSearchResultThreadModel extends GlobalSearchResultModel<List<ThreadModel>> {
    /**
     * GlobalSearchResultThreadModel constructor
     *
     * @param dataType data type
     * @param data data
     * @param query query
     */
    public GlobalSearchResultThreadModel(SearchCategoryType dataType, List<ThreadModel> data, String query) {
        super(dataType, data, query);
        Optional.ofNullable(data).ifPresent(list -> initThreadResults(list));
    }

    private void initThreadResults(@NonNull List<ThreadModel> threadModelList) {
        List<ThreadModel> threadResults = new ArrayList<>(SINGLE_TYPE_MAX_NUM);
        // A list longer than three, for example 4 threads, keeps indices 0 to 2 and sets more to
        // true. Three or fewer are kept whole with more set to false. The input list itself stays
        // unchanged.
        if (threadModelList.size() > SINGLE_TYPE_MAX_NUM) {
            threadResults.addAll(new ArrayList<>(threadModelList.subList(0, SINGLE_TYPE_MAX_NUM)));
            setMore(true);
        } else {
            threadResults.addAll(threadModelList);
            setMore(false);
        }
        setData(threadResults);
    }
}
