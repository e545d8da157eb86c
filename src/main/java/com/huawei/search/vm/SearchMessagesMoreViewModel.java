/*
 * Searches the messages of one conversation. For empty text, queryTextChange clears the page;
 * otherwise it starts a background query scoped to the thread id from setThreadId. The result is
 * posted as a title count, the result and no-result events, and the message list. setThreadId must
 * be called before a search, since the id is read when the query starts.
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

import java.util.ArrayList;
import java.util.List;

/**
 * View model of the page with the matching messages of one conversation.
 */
public class SearchMessagesMoreViewModel extends BaseSearchViewModel {
    private static final String TAG = "SearchMessagesMoreViewModel";

    private long mThreadId;

    private MutableLiveData<Event<List<MessageModel>>> mMessageList = new MutableLiveData<>();

    private MutableLiveData<Integer> mTitleSize = new MutableLiveData<>();

    private MutableLiveData<Event<MessageModel>> mOnSingleMsgClickEvent = new MutableLiveData<>();

    /** The conversation whose messages are searched. */
    public void setThreadId(long threadId) {
        mThreadId = threadId;
    }

    private void searchResult(String currentSearchText) {
        // Copied before the task is queued, so a later setThreadId does not change the
        // conversation of a query already started.
        long threadId = mThreadId;
        ThreadExecutor.getInstance().execute(() -> SearchMessageRepository.getInstance()
                .queryMessagesByThreadId(currentSearchText, -1, threadId).ifPresent(messages -> {
                    LogUtils.info(TAG, "messages size " + messages.size());
                    // A slower query for older text must not overwrite the results of the current
                    // text. The comparison ignores case, so "Ab" and "ab" count as the same
                    // search.
                    if (!currentSearchText.equalsIgnoreCase(getCurrentSearchText())) {
                        LogUtils.info(TAG, "result not match searchText");
                        return;
                    }
                    mTitleSize.postValue(messages.size());
                    boolean hasResult = !messages.isEmpty();
                    mOnShowResultEvent.postValue(new Event<>(hasResult));
                    mOnShowNoResultEvent.postValue(new Event<>(!hasResult));
                    // With no match, the list keeps its last posted value; only the events and the
                    // title count of 0 change.
                    if (hasResult) {
                        mMessageList.postValue(new Event<>(messages));
                    }
                }));
    }

    public void clickItem(MessageModel messageModel) {
        mOnSingleMsgClickEvent.postValue(new Event<>(messageModel));
    }

    public MutableLiveData<Event<List<MessageModel>>> getMessageList() {
        return mMessageList;
    }

    /** The number of matching messages, shown in the title. */
    public MutableLiveData<Integer> getTitleSize() {
        return mTitleSize;
    }

    public MutableLiveData<Event<MessageModel>> getOnSingleMsgClickEvent() {
        return mOnSingleMsgClickEvent;
    }

    @Override
    public void queryTextChange(String currentSearchText) {
        if (TextUtils.isEmpty(currentSearchText)) {
            mOnShowResultEvent.postValue(new Event<>(false));
            mOnShowNoResultEvent.postValue(new Event<>(false));
            mMessageList.postValue(new Event<>(new ArrayList<>(0)));
            mTitleSize.postValue(0);
        } else {
            // setValue, not postValue, so the loading state applies at once; LiveData.setValue
            // requires this call to be on the main thread.
            mOnLoadingEvent.setValue(new Event<>(true));
            searchResult(currentSearchText);
        }
    }
}
