/*
 * Caps a message search result list to its first three entries for display, recording in the more
 * flag whether any were cut. A null list keeps the data passed to the superclass.
 */
package com.huawei.search.data.model;

import androidx.annotation.NonNull;

import com.huawei.search.base.common.SearchCategoryType;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Model class of {@link ArrayList} {@link MessageModel}
 */
public class GlobalSearchResultMessageModel extends GlobalSearchResultModel<List<MessageModel>> {
    /**
     * GlobalSearchResultMessageModel constructor
     *
     * @param dataType data type
     * @param data data
     * @param query query
     */
    public GlobalSearchResultMessageModel(SearchCategoryType dataType, List<MessageModel> data, String query) {
        super(dataType, data, query);
        Optional.ofNullable(data).ifPresent(list -> initMessageResults(list));
    }

    private void initMessageResults(@NonNull List<MessageModel> messages) {
        List<MessageModel> messageResults = new ArrayList<>(SINGLE_TYPE_MAX_NUM);
        // Cuts only a strictly longer list: 5 messages keep the first 3 with more set to true,
        // while exactly 3 keep all with more set to false. The caller's list is not modified.
        if (messages.size() > SINGLE_TYPE_MAX_NUM) {
            messageResults.addAll(new ArrayList<>(messages.subList(0, SINGLE_TYPE_MAX_NUM)));
            setMore(true);
        } else {
            messageResults.addAll(messages);
            setMore(false);
        }
        setData(messageResults);
    }
}
