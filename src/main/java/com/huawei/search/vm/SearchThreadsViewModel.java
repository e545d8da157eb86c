/*
 * Searches conversations. For empty text, queryTextChange clears the page; otherwise it marks
 * loading and starts a background query. A result still meant for the current text is posted as
 * the result and no-result events and the thread list. clickItem turns a tapped row into a click
 * event.
 */
package com.huawei.search.vm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.search.base.BaseSearchViewModel;
import com.huawei.search.base.common.Event;
import com.huawei.search.data.local.SearchThreadRepository;
import com.huawei.search.data.model.ThreadModel;

import java.util.ArrayList;
import java.util.List;

/**
 * View model of the conversation results page: the conversations whose name matches.
 */
public class SearchThreadsViewModel extends BaseSearchViewModel {
    private static final String TAG = "SearchThreadsViewModel";

    private MutableLiveData<Event<List<ThreadModel>>> mSearchResults = new MutableLiveData<>();

    private MutableLiveData<Event<ThreadModel>> mOnItemClickEvent = new MutableLiveData<>();

    private void searchResult(String currentSearchText) {
        ThreadExecutor.getInstance().execute(() -> SearchThreadRepository.getInstance()
                .queryThreads(currentSearchText, -1).ifPresent(threads -> {
                    LogUtils.info(TAG, "threads size " + threads.size());
                    // A result is dropped when the current text differs from the text it was
                    // searched for, ignoring case, so an earlier slower query cannot replace newer
                    // results.
                    if (!currentSearchText.equalsIgnoreCase(getCurrentSearchText())) {
                        LogUtils.info(TAG, "result not match searchText");
                        return;
                    }
                    boolean hasResult = !threads.isEmpty();
                    mOnShowResultEvent.postValue(new Event<>(hasResult));
                    mOnShowNoResultEvent.postValue(new Event<>(!hasResult));
                    // With no match, only the events change; the thread list keeps its previous
                    // value.
                    if (hasResult) {
                        mSearchResults.postValue(new Event<>(threads));
                    }
                }));
    }

    public void clickItem(ThreadModel threadModel) {
        mOnItemClickEvent.postValue(new Event<>(threadModel));
    }

    public MutableLiveData<Event<List<ThreadModel>>> getSearchResults() {
        return mSearchResults;
    }

    public MutableLiveData<Event<ThreadModel>> getOnItemClickEvent() {
        return mOnItemClickEvent;
    }

    @Override
    public void queryTextChange(String currentSearchText) {
        if (TextUtils.isEmpty(currentSearchText)) {
            mOnShowResultEvent.postValue(new Event<>(false));
            mOnShowNoResultEvent.postValue(new Event<>(false));
            // Empty text hides both the results and the no-result view, and posts an empty list.
            mSearchResults.postValue(new Event<>(new ArrayList<>(0)));
        } else {
            mOnLoadingEvent.setValue(new Event<>(true));
            searchResult(currentSearchText);
        }
    }
}
