/*
 * Trims a contact search result for display. Contacts are split by mime type into a hicall group
 * and a phone group of at most three each, then merged with the hicall group first. The first item
 * of each group is flagged, and the more flag is raised when either group overflows.
 */
package com.huawei.search.data.model;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.search.base.common.SearchCategoryType;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Model class of {@link java.util.List} {@link ContactModel}
 */
public class GlobalSearchResultContactModel extends GlobalSearchResultModel<List<ContactModel>> {
    private static final String TAG = "GlobalSearchResultContactModel";

    /**
     * Capacity of the merged list: two groups of at most SINGLE_TYPE_MAX_NUM (3) each.
     */
    private static final int CONTACTS_MAX_NUM = 6;

    /**
     * GlobalSearchResultContactModel constructor
     *
     * @param dataType data type
     * @param data data
     * @param query query
     */
    public GlobalSearchResultContactModel(SearchCategoryType dataType, List<ContactModel> data, String query) {
        super(dataType, data, query);
        // A null list keeps the data passed to the superclass, and leaves the more flag and skip
        // index at their defaults.
        Optional.ofNullable(data).ifPresent(list -> initContactResults(list));
    }

    private void initContactResults(@NonNull List<ContactModel> contactModelList) {
        List<ContactModel> contactResults = new ArrayList<>(CONTACTS_MAX_NUM);
        List<ContactModel> hiCallContactResults = new ArrayList<>(SINGLE_TYPE_MAX_NUM);
        List<ContactModel> telCallContactResults = new ArrayList<>(SINGLE_TYPE_MAX_NUM);
        // Each item goes into a group by its mime type id. Once a group holds three, further items
        // of that type are dropped and setMore(true) records the cut. Items of any other mime type
        // are logged and left out.
        contactModelList.forEach(contactModel -> {
            int mimeTypeId = contactModel.getMimeTypeId();
            if (mimeTypeId == ContactModel.HICALL_CONTACT_MIMETYPE) {
                // Limit the number of display items
                if (hiCallContactResults.size() < SINGLE_TYPE_MAX_NUM) {
                    hiCallContactResults.add(contactModel);
                } else {
                    setMore(true);
                }
            } else if (mimeTypeId == ContactModel.PHONE_CONTACT_MIMETYPE) {
                // Limit the number of display items
                if (telCallContactResults.size() < SINGLE_TYPE_MAX_NUM) {
                    telCallContactResults.add(contactModel);
                } else {
                    setMore(true);
                }
            } else {
                LogUtils.info(TAG, "unknow type");
            }
        });

        if (!hiCallContactResults.isEmpty()) {
            Optional.ofNullable(hiCallContactResults.get(0))
                .ifPresent(contactModel -> contactModel.setFirstHicallContact(true));
            // Marks the shared ContactModel objects in place. The skip index is the last hicall
            // position in the merged list: for example, 4 hicall matches keep 3, giving index 2.
            // With no hicall items the index stays -1.
            setContactUnderLineSkipIndex(hiCallContactResults.size() - 1);
            contactResults.addAll(hiCallContactResults);
        }
        if (!telCallContactResults.isEmpty()) {
            Optional.ofNullable(telCallContactResults.get(0))
                .ifPresent(contactModel -> contactModel.setFirstPhoneContact(true));
            contactResults.addAll(telCallContactResults);
        }
        setData(contactResults);
    }
}
