/*
 * Drives the global search page: each non-empty text change runs contact, message and thread
 * queries on a background executor and posts the matching categories sorted by type index, while
 * empty text returns the page to its home view. Results are dropped when their text no longer
 * matches the current search text, and an older query can't overwrite a newer one because their
 * start times are compared. When the contact query returns an empty list and the text is a phone
 * number, an online entry is listed instead. searchHicallNumberOnline starts a device lookup whose
 * reply or 5-second timeout reaches a per-search handler, which forwards contacts through a weakly
 * held callback into mOnlineSearchResults. Click methods turn user actions into LiveData events
 * for the view, and contact actions also record the contact in search history on a background
 * thread.
 */
package com.huawei.search.vm;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.search.base.BaseSearchViewModel;
import com.huawei.search.base.common.Event;
import com.huawei.search.base.common.SearchCategoryType;
import com.huawei.search.data.local.HistorySearchRepository;
import com.huawei.search.data.local.SearchContactRepository;
import com.huawei.search.data.local.SearchContactRepositoryHelper;
import com.huawei.search.data.local.SearchMessageRepository;
import com.huawei.search.data.local.SearchThreadRepository;
import com.huawei.search.data.model.ContactModel;
import com.huawei.search.data.model.GlobalSearchResultContactModel;
import com.huawei.search.data.model.GlobalSearchResultMessageModel;
import com.huawei.search.data.model.GlobalSearchResultModel;
import com.huawei.search.data.model.GlobalSearchResultThreadModel;
import com.huawei.search.data.model.MessageModel;
import com.huawei.search.data.model.ThreadModel;
import com.huawei.search.utils.SearchUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

/**
 * 全局搜索结果页viewmodel
 *
 */
public class GlobalSearchViewModel extends BaseSearchViewModel {
    private static final String TAG = "GlobalSearchViewModel";

    /**
     * Delay in milliseconds before the timeout message reaches the online-search handler; once
     * that timeout has been handled, a later reply is dropped.
     */
    private static final long MESSAGE_TIME_OUT_LIMIT = 5000;

    /**
     * One-shot UI events: each click method posts a new Event wrapping its payload, and the view
     * observes it through the matching getter. postValue may be called from any thread and
     * delivers on the main thread; if several values are posted before that happens, only the
     * latest is seen.
     */
    private MutableLiveData<Event<SearchCategoryType>> mOnCategoryItemClickEvent = new MutableLiveData<>();
    private MutableLiveData<Event<Object>> mOnContactMoreClickEvent = new MutableLiveData<>();
    private MutableLiveData<Event<Object>> mOnThreadMoreClickEvent = new MutableLiveData<>();
    private MutableLiveData<Event<Object>> mOnMessageMoreClickEvent = new MutableLiveData<>();
    private MutableLiveData<Event<ContactModel>> mOnContactItemClickEvent = new MutableLiveData<>();
    private MutableLiveData<Event<ThreadModel>> mOnThreadItemClickEvent = new MutableLiveData<>();
    private MutableLiveData<Event<MessageModel>> mOnMessageItemClickEvent = new MutableLiveData<>();
    private MutableLiveData<Event<MessageModel>> mOnMessageMultiItemClickEvent = new MutableLiveData<>();
    private MutableLiveData<Event<ContactModel>> mOnContactItemVideoClickEvent = new MutableLiveData<>();
    private MutableLiveData<Event<ContactModel>> mOnContactItemVoiceClickEvent = new MutableLiveData<>();
    private MutableLiveData<Event<ContactModel>> mOnContactItemMessageClickEvent = new MutableLiveData<>();
    private MutableLiveData<Event<String>> mOnSearchOnlineItemClickEvent = new MutableLiveData<>();
    /**
     * Category list for the result page, sorted by type index; an empty list is posted when the
     * text is cleared.
     */
    private MutableLiveData<Event<List<GlobalSearchResultModel>>> mSearchResults = new MutableLiveData<>();
    /**
     * Contacts from the online number lookup, posted by mCallback only while their text still
     * matches the current search.
     */
    private MutableLiveData<Event<List<ContactModel>>> mOnlineSearchResults = new MutableLiveData<>();
    private MutableLiveData<Event<ContactModel>> mOnSearchHistoryClickEvent = new MutableLiveData<>();
    private MutableLiveData<Event<List<ContactModel>>> mSearchHistoryResults = new MutableLiveData<>();
    /**
     * elapsedRealtime at which the most recently published global query started; a query that
     * started no later than this is not published.
     */
    private long mNewestResultQueryTime;
    /**
     * Used as the Message.what code of the timeout message, not as a delay; the delay is
     * MESSAGE_TIME_OUT_LIMIT.
     */
    private static final int MESSAGE_QUERY_TIME_OUT = 6 * 1000;

    /**
     * Message.what code that the handler treats as the device-lookup reply carrying online
     * results.
     */
    private static final int MSG_RESULT_GET_DEVICE_LIST = 6002;

    /**
     * Receives the lookup reply and its timeout on one thread's message queue. The no-argument
     * Handler constructor binds to the Looper of the creating thread, so an instance must be
     * created on a thread that has one. Each lookup builds its own instance, so mIsTimeout and
     * mSearchText belong to a single search.
     */
    public static class HicallNumberOnlineSearchHandler extends Handler {
        /**
         * Set once the timeout has been passed to a live callback; replies that come after it are
         * then ignored.
         */
        private boolean mIsTimeout = false;
        /**
         * Weak so that the queued delayed message does not keep the callback reachable, nor the
         * view model that the anonymous callback refers to.
         */
        private WeakReference<OnlineSearchCallback> mCallbackWeakReference;
        /**
         * Unformatted text the user searched, used both for parsing and for the callback's match
         * check.
         */
        private String mSearchText;

        public HicallNumberOnlineSearchHandler(WeakReference<OnlineSearchCallback> callbackWeakReference,
                String currentSearchText) {
            mSearchText = currentSearchText;
            mCallbackWeakReference = callbackWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.info(TAG, "handleMessage");
            // Null once the callback has been collected; both branches then only log.
            OnlineSearchCallback callback = mCallbackWeakReference.get();
            switch (msg.what) {
                case MESSAGE_QUERY_TIME_OUT:
                    LogUtils.info(TAG, "hicall number online search time out");
                    if (callback != null) {
                        mIsTimeout = true;
                        // On timeout the callback still receives a list, which the helper builds
                        // from the search text alone.
                        callback.onSearchTimeout(SearchContactRepositoryHelper.parseOnlineSearchTimeOut(mSearchText),
                                mSearchText);
                    }
                    break;
                case MSG_RESULT_GET_DEVICE_LIST:
                    LogUtils.info(TAG, "hicall number online search get result");
                    // The pending timeout is cancelled first, so it can't fire after a reply has
                    // been taken.
                    removeMessages(MESSAGE_QUERY_TIME_OUT);
                    // A reply that arrives after a delivered timeout is discarded, so the view
                    // doesn't get a timeout list followed by results from the same lookup.
                    if (callback != null && !mIsTimeout) {
                        List<ContactModel> contactModels = SearchContactRepositoryHelper.parseOnlineSearchData(msg,
                                mSearchText);
                        callback.onSearchResult(contactModels, mSearchText);
                    }
                    break;
                default:
                    LogUtils.info(TAG, "not valid message");
                    break;
            }
        }
    }

    /**
     * HiCall在线搜索结果.
     * 1. OnlineSearchCallback
     */
    public interface OnlineSearchCallback {
        /**
         * HiCall在线搜索成功的结果回调.
         *
         * @param contactModel HiCall在线搜索得到的联系人列表.
         * @param searchText 当前搜索的文本.
         */
        void onSearchResult(List<ContactModel> contactModel, String searchText);

        /**
         * HiCall在线搜索超时的结果回调.
         *
         * @param contactModel HiCall在线搜索得到的联系人列表.
         * @param searchText 当前搜索的文本.
         */
        void onSearchTimeout(List<ContactModel> contactModel, String searchText);
    }

    /**
     * Both outcomes end in mOnlineSearchResults. Each first compares the handler's text with the
     * current one, ignoring case, so a lookup for text the user has since changed posts nothing.
     */
    private OnlineSearchCallback mCallback = new OnlineSearchCallback() {
        @Override
        public void onSearchResult(List<ContactModel> contactModel, String searchText) {
            if (!searchText.equalsIgnoreCase(getCurrentSearchText())) {
                LogUtils.error(TAG, "result not match search text");
                return;
            }
            mOnlineSearchResults.postValue(new Event<>(contactModel));
        }

        @Override
        public void onSearchTimeout(List<ContactModel> contactModel, String searchText) {
            if (!searchText.equalsIgnoreCase(getCurrentSearchText())) {
                LogUtils.error(TAG, "result not match search text");
                return;
            }
            mOnlineSearchResults.postValue(new Event<>(contactModel));
        }
    };

    private void clearLocalSearchResults() {
        if (mSearchResults != null) {
            mSearchResults.postValue(new Event<>(new ArrayList<>(0)));
        }
    }

    /**
     * Returns an ONLINE entry only for text that ContactsUtils accepts as a phone number; the
     * entry holds no contact list, only the search text.
     */
    private Optional<GlobalSearchResultContactModel> createHicallOnlineSearchModel(String searchText) {
        if (!ContactsUtils.isPhoneNumber(searchText)) {
            return Optional.empty();
        }
        GlobalSearchResultContactModel model = new GlobalSearchResultContactModel(SearchCategoryType.ONLINE, null,
                searchText);
        model.setMore(false);
        return Optional.of(model);
    }

    /**
     * Each query adds at most one model, so the list holds up to three entries. The order they are
     * added in doesn't matter because queryAllCategories sorts them.
     */
    private List<GlobalSearchResultModel> getGlobalSearchResultModelList(String currentSearchText) {
        List<GlobalSearchResultModel> results = new ArrayList<>(3);
        queryContactMode(currentSearchText, results);
        queryMessageMode(currentSearchText, results);
        queryThreadMode(currentSearchText, results);
        return results;
    }

    /**
     * Runs on the executor. The text check drops results for text the user has since changed, and
     * the start-time check keeps an older query from overwriting a newer one. Example: "Ab" starts
     * at 1000 ms and "ab" at 1200 ms, and both match the current text ignoring case; "ab" finishes
     * first and sets 1200, so when "Ab" finishes, 1000 is not greater and its results are ignored.
     */
    private void queryAllCategories(String searchText) {
        long startTime = SystemClock.elapsedRealtime();
        List<GlobalSearchResultModel> results = getGlobalSearchResultModelList(searchText);
        if (!searchText.equalsIgnoreCase(getCurrentSearchText())) {
            LogUtils.info(TAG, "result not match searchText");
            return;
        }
        if (startTime > mNewestResultQueryTime) {
            mNewestResultQueryTime = startTime;
            // With no category found, only the no-result event is posted and mSearchResults is not
            // touched.
            if (results.size() <= 0) {
                mOnShowNoResultEvent.postValue(new Event<>(true));
            } else {
                // Sorting by the category's type index fixes the page order, whichever query added
                // its entry first.
                results.sort(Comparator.comparingInt(model -> model.getDataType().getTypeIndex()));
                mSearchResults.postValue(new Event<>(results));
            }
            LogUtils.info(TAG, " global search has consumed: " + (SystemClock.elapsedRealtime() - startTime));
        } else {
            LogUtils.info(TAG, "query result already update, ignore old data.");
        }
    }

    /**
     * An absent Optional adds nothing. A present, non-empty list adds a CONTACT entry, and an
     * empty list falls back to the online entry when the text is a phone number.
     */
    private void queryContactMode(String currentSearchText, List<GlobalSearchResultModel> results) {
        SearchContactRepository.getInstance().queryContactMembers(currentSearchText, 7)
                .ifPresent(contactModels -> {
                    LogUtils.info(TAG, "contacts size " + contactModels.size());
                    if (!contactModels.isEmpty()) {
                        results.add(new GlobalSearchResultContactModel(SearchCategoryType.CONTACT, contactModels,
                                currentSearchText));
                    } else {
                        createHicallOnlineSearchModel(currentSearchText).ifPresent(results::add);
                    }
                });
    }

    /**
     * Adds a MESSAGE entry only for a present, non-empty list; an absent Optional and an empty
     * list both add nothing.
     */
    private void queryMessageMode(String currentSearchText, List<GlobalSearchResultModel> results) {
        SearchMessageRepository.getInstance().queryMessages(currentSearchText, 4)
                .ifPresent(messages -> {
                    LogUtils.info(TAG, "messages size " + messages.size());
                    if (!messages.isEmpty()) {
                        results.add(new GlobalSearchResultMessageModel(SearchCategoryType.MESSAGE, messages,
                                currentSearchText));
                    }
                });
    }

    /**
     * Same rule as for messages, applied to the THREAD category.
     */
    private void queryThreadMode(String currentSearchText, List<GlobalSearchResultModel> results) {
        SearchThreadRepository.getInstance().queryThreads(currentSearchText, 4)
                .ifPresent(threadModels -> {
                    LogUtils.info(TAG, "threads size " + threadModels.size());
                    if (!threadModels.isEmpty()) {
                        results.add(new GlobalSearchResultThreadModel(SearchCategoryType.THREAD, threadModels,
                                currentSearchText));
                    }
                });
    }

    /**
     * The insert runs on the executor, so a click doesn't wait on storage; the entry stores the
     * display name and the contact id.
     */
    private void saveAsSearchHistory(ContactModel item) {
        ThreadExecutor.getInstance().execute(() -> HistorySearchRepository.getInstance()
                .putNewSearch(item.getDisplayName(), 0, item.getContactId()));
    }

    /**
     * Deletion and the empty-list post run in the same task, so observers see the empty list only
     * after the rows are deleted.
     */
    public void clearSearchHistoryResults() {
        ThreadExecutor.getInstance().execute(() -> {
            HistorySearchRepository.getInstance().deleteAllHistorySearch();
            mSearchHistoryResults.postValue(new Event<>(new ArrayList<>(0)));
        });
    }

    public void clickCategoryItem(SearchCategoryType searchCategoryType) {
        mOnCategoryItemClickEvent.postValue(new Event<>(searchCategoryType));
    }

    /**
     * The contact is opened and saved to history only when the platform can build a lookup URI
     * from its id and lookup key; otherwise the click is only logged.
     */
    public void clickContactItem(ContactModel item) {
        if (ContactsContract.Contacts.getLookupUri(item.getContactId(), item.getLookupKey()) != null) {
            mOnContactItemClickEvent.postValue(new Event<>(item));
            saveAsSearchHistory(item);
        } else {
            LogUtils.error(TAG, "contactLookupUri is null");
        }
    }

    /**
     * Only tells the view which text was chosen; the lookup itself starts in
     * searchHicallNumberOnline.
     */
    public void clickHicallNumberOnlineSearch(String searchText) {
        mOnSearchOnlineItemClickEvent.postValue(new Event<>(searchText));
    }

    public void clickMessage(ContactModel item) {
        mOnContactItemMessageClickEvent.postValue(new Event<>(item));
        saveAsSearchHistory(item);
    }

    /**
     * A count above 1 posts the multi-message event; a count of 0 or 1 opens the single message.
     */
    public void clickMessageItem(MessageModel messageModel) {
        if (messageModel == null) {
            LogUtils.error(TAG, "messageModel null");
            return;
        }
        int msgCount = messageModel.getCount();
        LogUtils.info(TAG, "msgCount " + msgCount);
        if (msgCount > 1) {
            mOnMessageMultiItemClickEvent.postValue(new Event<>(messageModel));
        } else {
            mOnMessageItemClickEvent.postValue(new Event<>(messageModel));
        }
    }

    public void clickSearchHistoryItem(ContactModel contactModel) {
        mOnSearchHistoryClickEvent.postValue(new Event<>(contactModel));
        saveAsSearchHistory(contactModel);
    }

    /**
     * Compares the index with the type indexes of THREAD, CONTACT and MESSAGE; the posted true
     * only signals the click. Any other index is logged as an error.
     */
    public void clickSearchMoreItem(int searchCategoryIndex) {
        LogUtils.info(TAG, "clickSearchMoreItem " + searchCategoryIndex);
        if (SearchCategoryType.THREAD.getTypeIndex() == searchCategoryIndex) {
            mOnThreadMoreClickEvent.postValue(new Event<>(true));
        } else if (SearchCategoryType.CONTACT.getTypeIndex() == searchCategoryIndex) {
            mOnContactMoreClickEvent.postValue(new Event<>(true));
        } else if (SearchCategoryType.MESSAGE.getTypeIndex() == searchCategoryIndex) {
            mOnMessageMoreClickEvent.postValue(new Event<>(true));
        } else {
            LogUtils.error(TAG, "clickSearchMoreItem error");
        }
    }

    /**
     * Unlike the contact actions, opening a thread doesn't record search history.
     */
    public void clickTreadItem(ThreadModel item) {
        mOnThreadItemClickEvent.postValue(new Event<>(item));
    }

    public void clickVideo(ContactModel item) {
        mOnContactItemVideoClickEvent.postValue(new Event<>(item));
        saveAsSearchHistory(item);
    }

    public void clickVoice(ContactModel item) {
        mOnContactItemVoiceClickEvent.postValue(new Event<>(item));
        saveAsSearchHistory(item);
    }

    public MutableLiveData<Event<SearchCategoryType>> getOnCategoryItemClickEvent() {
        return mOnCategoryItemClickEvent;
    }

    public MutableLiveData<Event<ContactModel>> getOnContactItemClickEvent() {
        return mOnContactItemClickEvent;
    }

    public MutableLiveData<Event<ContactModel>> getOnContactItemMessageClickEvent() {
        return mOnContactItemMessageClickEvent;
    }

    public MutableLiveData<Event<ContactModel>> getOnContactItemVideoClickEvent() {
        return mOnContactItemVideoClickEvent;
    }

    public MutableLiveData<Event<ContactModel>> getOnContactItemVoiceClickEvent() {
        return mOnContactItemVoiceClickEvent;
    }

    public MutableLiveData<Event<Object>> getOnContactMoreClickEvent() {
        return mOnContactMoreClickEvent;
    }

    public MutableLiveData<Event<MessageModel>> getOnMessageItemClickEvent() {
        return mOnMessageItemClickEvent;
    }

    public MutableLiveData<Event<Object>> getOnMessageMoreClickEvent() {
        return mOnMessageMoreClickEvent;
    }

    public MutableLiveData<Event<MessageModel>> getOnMessageMultiItemClickEvent() {
        return mOnMessageMultiItemClickEvent;
    }

    public MutableLiveData<Event<ContactModel>> getOnSearchHistoryClickEvent() {
        return mOnSearchHistoryClickEvent;
    }

    public MutableLiveData<Event<String>> getOnSearchOnlineItemClickEvent() {
        return mOnSearchOnlineItemClickEvent;
    }

    public MutableLiveData<Event<ThreadModel>> getOnThreadItemClickEvent() {
        return mOnThreadItemClickEvent;
    }

    public MutableLiveData<Event<Object>> getOnThreadMoreClickEvent() {
        return mOnThreadMoreClickEvent;
    }

    public MutableLiveData<Event<List<ContactModel>>> getOnlineSearchResults() {
        return mOnlineSearchResults;
    }

    public MutableLiveData<Event<List<ContactModel>>> getSearchHistoryResults() {
        return mSearchHistoryResults;
    }

    public MutableLiveData<Event<List<GlobalSearchResultModel>>> getSearchResults() {
        return mSearchResults;
    }

    /**
     * Loads history on the executor and posts whatever list the repository returns.
     */
    public void querySearchHistoryList() {
        ThreadExecutor.getInstance().execute(() -> {
            List<ContactModel> results = HistorySearchRepository.getInstance().queryHistorySearchList();
            mSearchHistoryResults.postValue(new Event<>(results));
        });
    }

    @Override
    public void queryTextChange(String currentSearchText) {
        if (TextUtils.isEmpty(currentSearchText)) {
            mOnShowResultEvent.postValue(new Event<>(false));
            mOnShowNoResultEvent.postValue(new Event<>(false));
            mOnShowHomeViewEvent.postValue(new Event<>(true));
            clearLocalSearchResults();
        } else {
            mOnShowHomeViewEvent.postValue(new Event<>(false));
            ThreadExecutor.getInstance().execute(() -> queryAllCategories(currentSearchText));
        }
    }

    /**
     * Without network, only the no-network dialog event is posted. Otherwise the handler keeps the
     * raw text while the device lookup receives the formatted number, so the callback's match
     * check still compares against what the user typed. The handler must be built on a thread with
     * a Looper.
     */
    public void searchHicallNumberOnline(String currentSearchText) {
        if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
            mOnShowNoNetworkDialogEvent.postValue(new Event<>(true));
            return;
        }
        Handler handler = new HicallNumberOnlineSearchHandler(new WeakReference<>(mCallback), currentSearchText);
        String formatSearchText = HiCallOverSeaHelper.formatOnlineSearchNumber(AppHolder.getInstance().getContext(),
                currentSearchText);
        HiCallUtils.Companion.queryHiCallDevice(AppHolder.getInstance().getContext(), formatSearchText, handler);
        handler.removeMessages(MESSAGE_QUERY_TIME_OUT);
        // The timeout arrives after MESSAGE_TIME_OUT_LIMIT (5000 ms) unless a reply removes it
        // first.
        handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_QUERY_TIME_OUT), MESSAGE_TIME_OUT_LIMIT);
    }
}
