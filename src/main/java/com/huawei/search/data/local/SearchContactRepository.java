/*
 * Queries the contacts content provider for rows matching a search text and gathers them into an
 * insertion-ordered map, whose keys isNeedGenerateContact looks up by contact id string. For each
 * cursor row, queryContactMembers asks the helper for an optional contact. generateIfNeeded then
 * uses isNeedGenerateContact to decide whether to pass it on. The map, the phone set and the
 * second-name counter are locals shared by these calls within one query; the singleton itself
 * keeps no state.
 */
package com.huawei.search.data.local;

import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.SystemClock;

import androidx.core.content.ContentResolverCompat;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.search.data.model.ContactModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * To query the contact information data through ContentProvider and convert it to the unified data structure
 */
public class SearchContactRepository {
    private static final String TAG = "SearchContactRepository";

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile SearchContactRepository sInstance;

    private SearchContactRepository() {
    }

    public static SearchContactRepository getInstance() {
        if (sInstance == null) {
            synchronized (SearchContactRepository.class) {
                if (sInstance == null) {
                    sInstance = new SearchContactRepository();
                }
            }
        }
        return sInstance;
    }


    /**
     * Returns true with no limit when resultNum is zero or negative, and whenever the contact id
     * is already a key. Otherwise mimetype 3 entries and all other entries are capped separately
     * at resultNum. Example: resultNum 3, secondNameCount 1, four members: a non-3 contact gives 4
     * - 1 = 3, which is not below 3, so it is rejected.
     */
    private boolean isNeedGenerateContact(Map<String, ContactModel> members, ContactModel contact, int resultNum,
                                          AtomicInteger secondNameCount) {
        if (resultNum <= 0 || members.containsKey(Long.toString(contact.getContactId()))) {
            return true;
        }
        // Mimetype 3 contacts are counted only by secondNameCount, so they use up their own quota.
        if (contact.getMimeTypeId() == 3) {
            return secondNameCount.get() < resultNum;
        }
        // Members not counted as second names are the map size minus that counter.
        return members.size() - secondNameCount.get() < resultNum;
    }

    /**
     * Raw Map and Set types come in here; the helper fills the same map, counter and phone set
     * that later checks read.
     */
    private void generateIfNeeded(Map members, int resultNum,
                                  AtomicInteger secondNameCount, Set phoneSet, ContactModel contact) {
        boolean isNeedGenerateContact = isNeedGenerateContact(members, contact, resultNum, secondNameCount);
        if (!isNeedGenerateContact) {
            return;
        }
        SearchContactRepositoryHelper.generateDuplicatedContacts(contact, members, secondNameCount, phoneSet);
    }

    /**
     * To query ContentProvider data and convert to the unified format
     *
     * @param searchText search text
     * @param resultNum  result Total need query
     * @return the obtained data
     */
    public Optional<List<ContactModel>> queryContactMembers(String searchText, int resultNum) {
        // LinkedHashMap keeps the cursor's sort order in the returned list.
        Map<String, ContactModel> contactMembers = new LinkedHashMap<>(16);
        LogUtils.info(TAG, " start querying contact members. ");
        long startTimeQueryContacts = SystemClock.elapsedRealtime();
        Uri uri = SearchContactRepositoryHelper.generateContactsViewUri(searchText);
        String[] projection = SearchContactRepositoryHelper.QUERY_CONTACTS_PROJECTIONS.clone();
        String sortOrder = SearchContactRepositoryHelper.getSearchSortOrder();
        // Keeps one _id per grouping of contact and data columns, which collapses duplicate rows.
        // Mimetype 3 rows are kept only for raw contacts flagged primary_meetime_contact = 1.
        String where =
                " _id in(select _id from hwsearch_data where (data5 in(0,1,2)) group by contact_id,data1,data4  union select _id from hwsearch_data where (data5 not in(0,1,2)) group by contact_id,data4,(CASE WHEN data5 IN (0,1,2) THEN 1 WHEN data5 = 3 THEN 3 WHEN data5 = 4 THEN 4 WHEN data5 = 5 THEN 5 WHEN data5 = 6 THEN 6 WHEN data5 = 7 THEN 7 WHEN data5 = 8 THEN 8 WHEN data5 = 9 THEN 9 WHEN data5 = 10 THEN 10 WHEN data5 = 11 THEN 11 ELSE - 1 END) union select _id from hwsearch_data where mimetype_id=2 group by contact_id,data1) and (mimetype_id != 3 or raw_contact_id in (select _id from view_raw_contacts where primary_meetime_contact = 1))";
        try (Cursor cursor = ContentResolverCompat
                .query(AppHolder.getInstance().getContext().getContentResolver(), uri, projection, where, null,
                        sortOrder, null)) {
            // A failed or empty query still yields a present, empty list, never Optional.empty().
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
                LogUtils.error(TAG, "Query contact fail or empty.");
                return Optional.of(new ArrayList<>(0));
            }
            Map<Long, Long> msgServState = SearchContactRepositoryHelper.getMsgServiceStateMap();
            Set<Long> contactPhoneSet = new HashSet<>();
            AtomicInteger secondNameCount = new AtomicInteger();
            // Each category gets half the requested count, rounded up: resultNum 5 gives 3, and 4
            // gives 2. A zero or negative resultNum passes through unchanged and turns off every
            // limit.
            int genCount = (resultNum > 0) ? (resultNum + 1) / 2 : resultNum;
            while (cursor.moveToNext()) {
                // getColumnIndex returns -1 when the projection lacks _id.
                if (cursor.getColumnIndex("_id") == -1) {
                    LogUtils.info(TAG, "data _id is invalid");
                    continue;
                }
                SearchContactRepositoryHelper.generateContactMember(cursor, msgServState, contactPhoneSet,
                                secondNameCount, genCount)
                        .ifPresent(contact ->
                                generateIfNeeded(contactMembers, genCount, secondNameCount, contactPhoneSet, contact));
                // Stops reading as soon as the map holds resultNum entries, whatever their
                // category.
                if (resultNum > 0 && contactMembers.size() >= resultNum) {
                    break;
                }
            }
            msgServState.clear();
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, " cursor query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "cursor query failed unknown exception.");
        }
        long querySumTIme = SystemClock.elapsedRealtime() - startTimeQueryContacts;
        LogUtils.info(TAG, "  end querying contact members. querying contact members has consumed: " + querySumTIme
                + " ms. ");
        return Optional.of(new ArrayList<>(contactMembers.values()));
    }
}
