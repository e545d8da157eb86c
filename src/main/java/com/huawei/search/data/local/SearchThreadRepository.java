/*
 * Searches conversation threads by keyword across several sources and merges them into one list,
 * newest conversation first. queryThreads is the entry point. It collects group threads whose name
 * matches, one-to-one threads whose peer's nickname or contact remark name matches,
 * official-account threads whose account name matches, and device results from ContactUtils. It
 * then sorts them using a map from thread ID to newest message date. SearchThreadRepositoryHelper
 * builds each content-provider query, and every query logs and swallows its own errors, so a
 * failing source leaves the other sources' results in place.
 */
package com.huawei.search.data.local;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.utils.ThreadUtils;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.search.data.model.ThreadModel;
import com.huawei.search.utils.ContactUtils;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * 会话搜索数据查询类
 *
 */
public class SearchThreadRepository
{
    private static final String TAG = "SearchThreadRepository";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile SearchThreadRepository sInstance;
    /**
     * Largest number of account IDs sent in one single-chat thread query; querySingleThreads
     * splits longer ID lists into slices of this size.
     */
    private static final int SINGLE_QUERY_MAX_COUNT = 900;

    private SearchThreadRepository() {
    }

    /**
     * The outer null check skips locking once the instance exists, and the second check inside the
     * lock stops two racing threads from each creating one.
     */
    public static SearchThreadRepository getInstance() {
        if (sInstance == null) {
            synchronized (SearchThreadRepository.class) {
                if (sInstance == null) {
                    sInstance = new SearchThreadRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Maps each account ID to its nickname for members whose nickname matches the query, using the
     * members query built by the helper. Rows with an empty ID or nickname are skipped, and a
     * repeated ID keeps the last row's name. A null, closed or empty cursor returns an empty map;
     * an exception returns whatever was collected before it. The result is never null.
     */
    private static HashMap<String, String> queryAccountIdByNickName(String query) {
        HashMap<String, String> hashMap = new HashMap<>(16);
        Context context = AppHolder.getInstance().getContext();
        ContentProviderQueryModel model = SearchThreadRepositoryHelper.generateAccountIdQueryParamsForMembersDb(query);
        // Try-with-resources closes the cursor on every exit path, including the early return and
        // the caught exceptions.
        try (Cursor cursor = context.getContentResolver().query(model.getUri(),
                model.getProjection(), model.getSelection(), model.getSelectionArgs(), model.getSortOrder())) {
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
                LogUtils.error(TAG, "Query account id By name fail.");
                return hashMap;
            }
            while (cursor.moveToNext()) {
                String nickName = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("nick_name"), "");
                String accountID = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("account_id"), "");
                if (TextUtils.isEmpty(accountID) || TextUtils.isEmpty(nickName)) {
                    continue;
                }
                hashMap.put(accountID, nickName);
            }
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, " queryAccountIdByName failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryAccountIdByName failed.");
        }
        LogUtils.info(TAG, "single chat nickname matched result size " + hashMap.size());
        return hashMap;
    }

    /**
     * Works like queryAccountIdByNickName but reads contacts whose display name matches, mapping
     * account ID to display name. As a side effect it fills the caller's contactIdMapInternally
     * with account ID to contact ID for the same rows. The contact ID is not checked, so it may be
     * the empty default.
     */
    private static HashMap<String, String> queryAccountIdByRemarkName(String query,
            HashMap<String, String> contactIdMapInternally) {
        HashMap<String, String> hashMap = new HashMap<>(16);
        ContentProviderQueryModel model = SearchThreadRepositoryHelper.generateAccountIdQueryParamsForContactDb(query);
        Context context = AppHolder.getInstance().getContext();
        try (Cursor cursor = context.getContentResolver().query(model.getUri(), model.getProjection(),
                model.getSelection(), model.getSelectionArgs(), model.getSortOrder())) {
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
                LogUtils.error(TAG, "Query accound id By remark name fail or empty.");
                return hashMap;
            }
            while (cursor.moveToNext()) {
                String contactDisplayName = CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex("display_name"), "");
                String hwAccountId = CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex("hw_account_id"), "");
                String contactId = CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex("contact_id"), "");
                if (TextUtils.isEmpty(hwAccountId) || TextUtils.isEmpty(contactDisplayName)) {
                    continue;
                }
                hashMap.put(hwAccountId, contactDisplayName);
                contactIdMapInternally.put(hwAccountId, contactId);
            }
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, " queryAccountIdByRemarkName failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryAccountIdByRemarkName failed.");
        }
        LogUtils.info(TAG, "single chat remark name matched result size " + hashMap.size());
        return hashMap;
    }

    /**
     * Reads group threads through the helper's group query and converts each row with
     * getGroupThreadByCursor. Rows the helper cannot convert are dropped; on failure the groups
     * gathered so far are returned.
     */
    private Optional<List<ThreadModel>> queryGroupThreads(String query) {
        LogUtils.info(TAG, "query group threads");
        List<ThreadModel> tempCache = new ArrayList<>(10);
        ContentProviderQueryModel model = SearchThreadRepositoryHelper.generateGroupChatQueryParams(query);
        try (Cursor cursor = AppHolder.getInstance().getContext().getContentResolver().query(model.getUri(),
                model.getProjection(), model.getSelection(), model.getSelectionArgs(), model.getSortOrder())) {
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
                LogUtils.error(TAG, "Query thread group view By id fail or empty.");
                return Optional.of(tempCache);
            }
            while (cursor.moveToNext()) {
                Optional<ThreadModel> optional = SearchThreadRepositoryHelper.getGroupThreadByCursor(cursor);
                // Keeps a group when its name is empty or contains the keyword ignoring case; for
                // example "Team Alpha" matches "alpha", while "Family" does not.
                optional.filter(
                                threadModel -> {
                                    String threadName = threadModel.getThreadName();
                                    return !TextUtils.isEmpty(threadName)
                                            && !threadName.toLowerCase(Locale.ROOT)
                                                    .contains(query.toLowerCase(Locale.ROOT))
                                                ? false
                                                : true;
                                })
                        .ifPresent(tempCache::add);
            }
        } catch (SQLException | IllegalArgumentException | SecurityException e2) {
            LogUtils.error(TAG, " queryThreadsMembers failed.");
        } catch (Exception e3) {
            LogUtils.error(TAG, "queryThreadsMembers failed.");
        }
        return Optional.of(tempCache);
    }

    /**
     * Walks every official account in the local store and builds a thread model for each one whose
     * name contains the keyword and that has a conversation.
     */
    private Optional<List<ThreadModel>> queryOfficialThreads(String query) {
        List<ThreadModel> officialThreads = new ArrayList<>(10);
        List<OfficialAccountData> list = OfficialAccountDbManager.queryAllOfficialAccount();
        for (OfficialAccountData item : list) {
            String accountName = item.getOfficialAccountName();
            String threadId = item.getComId();
            // This match is case-sensitive, unlike the lower-cased match used for group names.
            if (TextUtils.isEmpty(accountName) || !accountName.contains(query)) {
                continue;
            }
            // The official account's com ID is used as the thread recipient; accounts with no
            // matching thread are skipped.
            ThreadItem threadItem = MessageDbManager.getInstance().queryThreadByRecipient(threadId).orElse(null);
            if (threadItem == null) {
                LogUtils.warn(TAG, "no message in the thread");
                continue;
            }
            // Satellite threads are left out unless SMC features may currently be displayed.
            if (ThreadUtils.isSatelliteThread(threadItem)
                    && !SmcHelperApi.create().isAllowSmcFeatureDisplay()) {
                continue;
            }

            // Counts, state and phone number come from the thread row, while account ID, identity
            // and type come from the official-account record. All three name fields take the
            // account name.
            ThreadModel threadModel = new ThreadModel();
            threadModel.setId(threadItem.getId());
            threadModel.setRecipientIds(threadId);
            threadModel.setType(threadItem.getType());
            threadModel.setRead(threadItem.getRead());
            threadModel.setMessageCount(threadItem.getMessageCount());
            threadModel.setUnreadMessageCount(threadItem.getUnreadMessageCount());
            threadModel.setPriority(threadItem.getPriority());
            threadModel.setError(threadItem.getError());
            threadModel.setAccountId(item.getOfficialAccountId());
            threadModel.setThreadName(accountName);
            threadModel.setRemarkName(accountName);
            threadModel.setThreadLocalName(accountName);
            threadModel.setPhoneNumber(threadItem.getPhoneNumber());
            threadModel.setAccountIdentity(item.getOfficialAccountIentity());
            threadModel.setAccountType(item.getOfficialAccountType());

            officialThreads.add(threadModel);
        }
        return Optional.of(officialThreads);
    }

    /**
     * Finds one-to-one threads in two stages. First it resolves matching account IDs from member
     * nicknames and contact remark names. Then it queries threads for those IDs in batches,
     * passing both name maps to the helper, which builds each thread model.
     */
    private Optional<List<ThreadModel>> querySingleThreads(String query) {
        AbstractCollection<String> uniqueIDs = new HashSet<>(16);
        HashMap<String, String> mapByNickName = queryAccountIdByNickName(query);
        HashMap<String, String> contactIdMapInternally = new HashMap<>(16);
        HashMap<String, String> mapByRemarkName = queryAccountIdByRemarkName(query,
                contactIdMapInternally);
        // A remark-name match takes precedence: any account found by remark name is removed from
        // the nickname map, so the nickname and remark maps never share an ID.
        for (String key : mapByRemarkName.keySet()) {
            mapByNickName.remove(key);
        }
        HashMap<String, String> accountIdAndNickNameMaps =
                SearchThreadRepositoryHelper.filterNickNameMapByRemarkName(mapByNickName);
        // The IDs are merged through a HashSet, so their order inside the batches is unspecified.
        uniqueIDs.addAll(accountIdAndNickNameMaps.keySet());
        uniqueIDs.addAll(mapByRemarkName.keySet());
        List<String> arrayList = new ArrayList<>(uniqueIDs);
        List<ThreadModel> allSingleThreads = new ArrayList<>(10);
        // query in batches to keep the selection argument count bounded
        for (int start = 0; start < arrayList.size(); start += SINGLE_QUERY_MAX_COUNT) {
            // Each slice ends at the smaller of start plus 900 and the list size. For example,
            // 2000 IDs give the slices 0–900, 900–1800 and 1800–2000.
            int end = arrayList.size() > start + SINGLE_QUERY_MAX_COUNT ? start + SINGLE_QUERY_MAX_COUNT : arrayList.size();
            ContentProviderQueryModel model =
                    SearchThreadRepositoryHelper.generateSingleChatQueryParams(arrayList.subList(start, end));
            List<ThreadModel> tempCache = new ArrayList<>(10);
            // Each batch has its own try block, so a failing batch is only logged, and its partial
            // rows are still added before the loop continues.
            try (Cursor cursor = AppHolder.getInstance().getContext().getContentResolver().query(model.getUri(),
                    model.getProjection(), model.getSelection(), model.getSelectionArgs(), model.getSortOrder())) {
                if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
                    LogUtils.error(TAG, "Query thread member By id fail.");
                } else {
                    while (cursor.moveToNext()) {
                        SearchThreadRepositoryHelper.getSingleThreadByCursor(cursor, accountIdAndNickNameMaps,
                                mapByRemarkName, contactIdMapInternally).ifPresent(tempCache::add);
                    }
                }
            } catch (SQLException | IllegalArgumentException | SecurityException e2) {
                LogUtils.error(TAG, " queryThreadsMembers failed.");
            } catch (Exception e3) {
                LogUtils.error(TAG, "queryThreadsMembers failed.");
            }
            allSingleThreads.addAll(tempCache);
        }
        return Optional.of(allSingleThreads);
    }

    /**
     * Builds a map from thread _id to date_sent, using the helper's newest-message URI and
     * projection; a missing column reads as 0.
     */
    private Optional<HashMap<Long, Long>> queryThreadsNewestDate() {
        Context context = AppHolder.getInstance().getContext();
        AbstractMap<Long, Long> dateTimeMap = new LinkedHashMap<>(16);
        try (Cursor cursor = context.getContentResolver().query(SearchThreadRepositoryHelper.generateNewestMessageUri(),
                SearchThreadRepositoryHelper.buildNewestDateProjections(), null, null, null)) {
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
                LogUtils.error(TAG, "Query thread newest message fail.");
                // The LinkedHashMap is a HashMap subclass, so this cast, and the one in the final
                // return, always succeed.
                return Optional.of((HashMap<Long, Long>) dateTimeMap);
            }
            while (cursor.moveToNext()) {
                long id = CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("_id"), 0L);
                long date = CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("date_sent"), 0L);
                // A repeated thread ID keeps the date from its last row.
                dateTimeMap.put(id, date);
            }
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, " queryThreadsNewestDate failed.");
        } catch (Exception e2) {
            LogUtils.error(TAG, "queryThreadsNewestDate failed.");
        }
        return Optional.of((HashMap<Long, Long>) dateTimeMap);
    }

    /**
     * query threads by the keyword
     *
     * @param keyword the keyword search condition
     * @param maxCount the max threads count can accept by UI layer
     * @return querying result
     */
    public Optional<List<ThreadModel>> queryThreads(String keyword, int maxCount) {
        LogUtils.info(TAG, " start querying threads.");
        long startTime = SystemClock.elapsedRealtime();
        List<ThreadModel> tempCache = new ArrayList<>(10);
        // Sources are appended in this fixed order: groups, single chats, official accounts, then
        // device results. List.sort is stable, so threads with equal dates keep this order after
        // sorting.
        queryGroupThreads(keyword).ifPresent(tempCache::addAll);
        querySingleThreads(keyword).ifPresent(tempCache::addAll);
        queryOfficialThreads(keyword).ifPresent(tempCache::addAll);
        tempCache.addAll(ContactUtils.getDeviceThreadResult(keyword));
        // queryThreadsNewestDate always returns a present Optional, so this sort runs even when
        // the date map is empty, in which case every thread ties.
        queryThreadsNewestDate().ifPresent(newestDateMap -> {
            tempCache.sort((thread1, thread2) -> {
                // A null model or null ID is logged and treated as equal instead of being
                // dereferenced.
                if (thread1 == null || thread2 == null || thread1.getId() == null
                        || thread2.getId() == null) {
                    LogUtils.error(TAG, "invalid ThreadModel to compare");
                    return 0;
                }
                // Threads missing from the map count as date 0 and sort last. Comparing date2
                // against date1 puts the newest first; for example, dates 300, 100 and 200 sort to
                // 300, 200, 100.
                long date1 = Optional.ofNullable(newestDateMap.get(thread1.getId())).orElse(0L);
                long date2 = Optional.ofNullable(newestDateMap.get(thread2.getId())).orElse(0L);
                return Long.compare(date2, date1);
            });
        });
        LogUtils.info(TAG, " end querying threads. querying threads has consumed: "
                    + (SystemClock.elapsedRealtime() - startTime) + " ms.");
        // A maxCount of zero or less means no limit. The trimmed result is a subList view backed
        // by tempCache; for example, 25 results with maxCount 20 return the 20 newest.
        if (maxCount > 0 && tempCache.size() > maxCount) {
            List<ThreadModel> list = tempCache.subList(0, maxCount);
            return Optional.of(list);
        }
        return Optional.of(tempCache);
    }
}
