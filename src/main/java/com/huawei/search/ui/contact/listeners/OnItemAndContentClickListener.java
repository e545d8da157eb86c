package com.huawei.search.ui.contact.listeners;

import com.huawei.search.data.model.ContactModel;

/**
 * Told which part of a contact search result was tapped: the row, or its voice, video or message
 * button.
 */
public interface OnItemAndContentClickListener {
    void onItemClick(ContactModel contactModel);

    void onItemVoiceClick(ContactModel contactModel);

    void onItemVideoClick(ContactModel contactModel);

    void onItemMessageClick(ContactModel contactModel);
}
