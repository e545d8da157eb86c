/*
 * Declares the callbacks for taps on search results, their action buttons, the "search more"
 * footers, the online number search and the search history list.
 */
package com.huawei.search.ui.main.listeners;

import com.huawei.search.data.model.ContactModel;
import com.huawei.search.data.model.MessageModel;
import com.huawei.search.data.model.ThreadModel;

public interface OnResultClickListener {

    void onContactItemClick(ContactModel contactModel);

    void onThreadItemClick(ThreadModel threadModel);

    void onMessageClick(ContactModel contactModel);

    void onVoiceClick(ContactModel contactModel);

    void onVideoClick(ContactModel contactModel);

    void onMessageItemClick(MessageModel messageModel);

    /**
     * BaseSectionView passes the category type index of the section's data here, not the position
     * of a row.
     */
    void onSearchMoreClick(int index);

    void onHicallNumberOnlineSearchClick(String searchText);

    void onSearchHistoryItemClick(ContactModel contactModel);

    void onClearSearchHistory();
}
