/*
 * Searches all messages grouped per conversation. For empty text, queryTextChange clears the page;
 * otherwise searchResult queries in the background, drops stale results and posts one
 * SearchMessageResultModel holding the total match count and the rows. clickItem splits taps into
 * single-message and multi-message events.
 */
package com.huawei.search.vm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.search.base.BaseSearchViewModel;
import com.huawei.search.base.common.Event;
import com.huawei.search.data.local.SearchMessageRepository;
import com.huawei.search.data.model.MessageModel;
import com.huawei.search.ui.message.model.SearchMessageResultModel;

import java.util.ArrayList;

/**
 * View model of the message results page: every conversation whose messages match, one row per
 * conversation with its number of matches.
 */
public class SearchMessagesViewModel extends BaseSearchViewModel {
    private static final String TAG = "SearchMessagesViewModel";

    private MutableLiveData<Event<SearchMessageResultModel>> mMessageResult = new MutableLiveData<>();

    private MutableLiveData<Event<MessageModel>> mOnSingleMsgClickEvent = new MutableLiveData<>();

    private MutableLiveData<Event<MessageModel>> mOnMultiMsgClickEvent = new MutableLiveData<>();

    /**
     * Queries all matches (limit -1) off the main thread; the result is dropped if the search text
     * changed meanwhile.
     */
    private void searchResult(String currentSearchText) {
        ThreadExecutor.getInstance().execute(() -> SearchMessageRepository.getInstance()
                .queryMessages(currentSearchText, -1).ifPresent(messages -> {
                    LogUtils.info(TAG, "messages size " + messages.size());
                    // With "ab" typed after "a", the result for "a" arrives while the current text
                    // is "ab" and is dropped. A result for "AB" would still match "ab" here.
                    if (!currentSearchText.equalsIgnoreCase(getCurrentSearchText())) {
                        LogUtils.info(TAG, "result not match searchText");
                        return;
                    }
                    // An empty result posts no SearchMessageResultModel, so the last posted model
                    // stays in its LiveData.
                    if (messages.isEmpty()) {
                        mOnShowResultEvent.postValue(new Event<>(false));
                        mOnShowNoResultEvent.postValue(new Event<>(true));
                        return;
                    }
                    // The total for the title: each row adds its own count, but at least 1. Rows
                    // with counts 3, 0 and 2 give 3 + 1 + 2 = 6.
                    int count = 0;
                    for (MessageModel message : messages) {
                        count += Math.max(1, message.getCount());
                    }
                    mOnShowResultEvent.postValue(new Event<>(true));
                    mOnShowNoResultEvent.postValue(new Event<>(false));
                    mMessageResult.postValue(new Event<>(new SearchMessageResultModel(count, messages)));
                }));
    }

    /** A row with several matching messages opens the conversation's matches, else the message. */
    public void clickItem(MessageModel messageModel, boolean isMultiMsg) {
        if (isMultiMsg) {
            mOnMultiMsgClickEvent.postValue(new Event<>(messageModel));
        } else {
            mOnSingleMsgClickEvent.postValue(new Event<>(messageModel));
        }
    }

    public MutableLiveData<Event<SearchMessageResultModel>> getMessageResult() {
        return mMessageResult;
    }

    public MutableLiveData<Event<MessageModel>> getOnSingleMsgClickEvent() {
        return mOnSingleMsgClickEvent;
    }

    public MutableLiveData<Event<MessageModel>> getOnMultiMsgClickEvent() {
        return mOnMultiMsgClickEvent;
    }

    @Override
    public void queryTextChange(String currentSearchText) {
        if (TextUtils.isEmpty(currentSearchText)) {
            mOnShowResultEvent.postValue(new Event<>(false));
            mOnShowNoResultEvent.postValue(new Event<>(false));
            // Empty text posts a model with 0 matches and no rows, so the page holds no rows from
            // the last query.
            mMessageResult.postValue(new Event<>(new SearchMessageResultModel(0, new ArrayList<>(0))));
        } else {
            // setValue must run on the main thread; the query itself goes to the executor.
            mOnLoadingEvent.setValue(new Event<>(true));
            searchResult(currentSearchText);
        }
    }
}
