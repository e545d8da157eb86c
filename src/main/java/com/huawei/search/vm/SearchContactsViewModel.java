/*
 * Backs the contacts category page: a non-empty text change marks loading and queries the matching
 * contacts on the executor, and an empty one clears the page. Results for text the user has since
 * changed are dropped. Otherwise the contacts become a flat list in which a header row starts each
 * run of contacts sharing a mime type id, and that list is posted together with the result and
 * no-result visibility events. Click methods only post the chosen contact as one-shot events for
 * the view.
 */
package com.huawei.search.vm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.search.base.BaseSearchViewModel;
import com.huawei.search.base.common.Event;
import com.huawei.search.data.local.SearchContactRepository;
import com.huawei.search.data.model.ContactModel;
import com.huawei.search.data.model.ContactsSearchResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人结果分类页面viewmodel
 *
 */
public class SearchContactsViewModel extends BaseSearchViewModel {
    private static final String TAG = "SearchContactsViewModel";
    private MutableLiveData<Event<ContactModel>> mOnItemClickEvent = new MutableLiveData<>();
    private MutableLiveData<Event<ContactModel>> mOnItemVideoClickEvent = new MutableLiveData<>();
    private MutableLiveData<Event<ContactModel>> mOnItemMeeVoiceClickEvent = new MutableLiveData<>();
    private MutableLiveData<Event<ContactModel>> mOnItemVoiceClickEvent = new MutableLiveData<>();
    private MutableLiveData<Event<ContactModel>> mOnItemMessageClickEvent = new MutableLiveData<>();
    /**
     * Flat list that mixes header rows (type -1, no contact) and contact rows (type 1).
     */
    private MutableLiveData<Event<List<ContactsSearchResultModel<ContactModel>>>> mSearchResults =
            new MutableLiveData<>();

    /**
     * Adds the contact row for position i. Its flag is false only when a next contact exists and
     * has a different mime type id, so the row ends a group that another group follows; the last
     * row of the whole list gets true.
     */
    private void addContactsSearchResult(List<ContactModel> contactModels,
            List<ContactsSearchResultModel<ContactModel>> results, int i) {
        ContactModel model = contactModels.get(i);
        int mimeTypeId = model.getMimeTypeId();
        if (contactModels.size() > (i + 1) && contactModels.get(i + 1).getMimeTypeId() != mimeTypeId) {
            results.add(new ContactsSearchResultModel<>(1, model, mimeTypeId, false));
        } else {
            results.add(new ContactsSearchResultModel<>(1, model, mimeTypeId, true));
        }
    }

    /**
     * Groups are contiguous runs, so each type gets a single header only if the input is ordered
     * by mime type id; a type that reappears after another gets a second header. Example: ids [5,
     * 5, 7] give header 5, a row flagged true, a row flagged false, header 7, then a row flagged
     * true.
     */
    private void searchResult(String currentSearchText) {
        ThreadExecutor.getInstance().execute(() -> SearchContactRepository.getInstance().queryContactMembers(
                currentSearchText, -1).ifPresent(contactModels -> {
                    LogUtils.info(TAG, "contacts size " + contactModels.size());
                    // This check runs inside the background task after the query, so a slow query
                    // for an older text posts nothing.
                    if (!currentSearchText.equalsIgnoreCase(getCurrentSearchText())) {
                        LogUtils.info(TAG, "result not match searchText");
                        return;
                    }
                    if (contactModels.isEmpty()) {
                        mOnShowResultEvent.postValue(new Event<>(false));
                        mOnShowNoResultEvent.postValue(new Event<>(true));
                        return;
                    }
                    // -1 means no contact has been seen yet, so the first contact always gets a
                    // header.
                    int lastMimeTypeId = -1;
                    // Capacity is only a starting size; the header rows can make the list longer.
                    List<ContactsSearchResultModel<ContactModel>> results = new ArrayList<>(contactModels.size() + 2);
                    for (int i = 0; i < contactModels.size(); i++) {
                        int mimeTypeId = contactModels.get(i).getMimeTypeId();
                        if (lastMimeTypeId == -1) {
                            results.add(new ContactsSearchResultModel<>(-1, null, mimeTypeId, false));
                            addContactsSearchResult(contactModels, results, i);
                        } else if (mimeTypeId == lastMimeTypeId) {
                            addContactsSearchResult(contactModels, results, i);
                        } else {
                            results.add(new ContactsSearchResultModel<>(-1, null, mimeTypeId, false));
                            addContactsSearchResult(contactModels, results, i);
                        }
                        lastMimeTypeId = mimeTypeId;
                    }
                    mOnShowResultEvent.postValue(new Event<>(true));
                    mOnShowNoResultEvent.postValue(new Event<>(false));
                    mSearchResults.postValue(new Event<>(results));
                }));
    }

    public void clickItem(ContactModel contactModel) {
        mOnItemClickEvent.postValue(new Event<>(contactModel));
    }

    public void clickItemMessage(ContactModel contactModel) {
        mOnItemMessageClickEvent.postValue(new Event<>(contactModel));
    }

    public void clickItemVideo(ContactModel contactModel) {
        mOnItemVideoClickEvent.postValue(new Event<>(contactModel));
    }

    public void clickItemVoice(ContactModel contactModel) {
        mOnItemVoiceClickEvent.postValue(new Event<>(contactModel));
    }

    public MutableLiveData<Event<ContactModel>> getOnItemClickEvent() {
        return mOnItemClickEvent;
    }

    public MutableLiveData<Event<ContactModel>> getOnItemMeeVoiceClickEvent() {
        return mOnItemMeeVoiceClickEvent;
    }

    public MutableLiveData<Event<ContactModel>> getOnItemMessageClickEvent() {
        return mOnItemMessageClickEvent;
    }

    public MutableLiveData<Event<ContactModel>> getOnItemVideoClickEvent() {
        return mOnItemVideoClickEvent;
    }

    public MutableLiveData<Event<ContactModel>> getOnItemVoiceClickEvent() {
        return mOnItemVoiceClickEvent;
    }

    public MutableLiveData<Event<List<ContactsSearchResultModel<ContactModel>>>> getSearchResults() {
        return mSearchResults;
    }

    @Override
    public void queryTextChange(String currentSearchText) {
        // Clearing posts an empty list so that observers drop the old rows.
        if (TextUtils.isEmpty(currentSearchText)) {
            mOnShowResultEvent.postValue(new Event<>(false));
            mOnShowNoResultEvent.postValue(new Event<>(false));
            mSearchResults.postValue(new Event<>(new ArrayList<>(0)));
        } else {
            // setValue must run on the main thread, so this method is expected to be called from
            // it; the search itself moves to the executor.
            mOnLoadingEvent.setValue(new Event<>(true));
            searchResult(currentSearchText);
        }
    }
}
