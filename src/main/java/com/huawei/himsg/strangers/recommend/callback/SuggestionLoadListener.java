package com.huawei.himsg.strangers.recommend.callback;

import com.huawei.himsg.strangers.model.StrangersEntity;

import java.util.List;

/**
 * Callback listener for suggestion load to update UI
 */
public interface SuggestionLoadListener {
    /**
     * Suggestion loaded callback.
     *
     * @param suggestions A list of suggestion.
     */
    void onSuggestionLoaded(List<StrangersEntity> suggestions);
}
