/*
 * Reads, writes and deletes rows of the stranger-recommendation table through the app's content
 * resolver, always scoped to the account that is currently signed in. The three public queries
 * build a selection on current_account_id, optionally narrowed by stop_recommend or a stranger's
 * account_id, and all pass it to innerQueryStrangersList. That method turns cursor rows into
 * entities and drops any stranger in the blocked-contacts set. Writes go through one bulkInsert.
 * Deletes are split into ContentProviderOperation batches, and the same ids are then removed from
 * shared preferences. Provider failures are logged and never rethrown, so callers get an empty or
 * partial result instead.
 */
package com.huawei.himsg.strangers.manager;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.story.receiver.StoryUserListDispatcher;
import com.huawei.himsg.strangers.model.StrangersEntity;
import com.huawei.himsg.strangers.provider.StrangerSqliteHelper;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.CommonDbUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * database manager Responsible for providing services for upper-layer interfaces Different from DB helper or table manager,
 * some logics are included in this
 */
public class StrangersDbManager {
    /**
     * Largest number of delete operations sent in one applyBatchOperation call by
     * deleteStrangerList; also used as the initial capacity of its operation list.
     */
    private static final int BATCH_SIZE = 50;

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static StrangersDbManager sInstance;

    private StrangersDbManager() {
    }

    /**
     * singleton
     *
     * @return Singleton objects
     */
    public static synchronized StrangersDbManager getInstance() {
        // The method is synchronized, so two threads making the first call at the same time still
        // create only one instance.
        if (sInstance == null) {
            sInstance = new StrangersDbManager();
        }
        return sInstance;
    }

    /**
     * Database query, skipping blocked contacts
     *
     * @param selection selection clause
     * @param selectionArgs selection arguments
     * @param sortOrder sort order
     * @return List<StrangersEntity>
     */
    private List<StrangersEntity> innerQueryStrangersList(String selection, String[] selectionArgs, String sortOrder) {
        List<StrangersEntity> strangersEntityList = new ArrayList<>();
        Uri uri = StrangerSqliteHelper.getStrangerTableUri("strangers");
        // Without a table URI there is nothing to query, so callers get an empty, mutable list
        // rather than null.
        if (uri == null || uri == Uri.EMPTY) {
            LogUtils.warn("StrangerRecommend", "queryStrangersList uri is null.");
            return strangersEntityList;
        }
        // Try-with-resources closes the cursor on every exit path, including the early return for
        // an empty result.
        try (Cursor cursor = AppHolder.getInstance()
            .getContext()
            .getContentResolver()
            .query(uri, StrangersDbHelper.buildProjection(), selection, selectionArgs, sortOrder)) {
            // The moveToFirst check also places the cursor on the first row, which the do-while
            // below needs because it reads before it advances.
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error("StrangerRecommend", "queryStrangersList no data.");
                return strangersEntityList;
            }
            // The blocked set is fetched once per query, not once per row.
            Set<String> blockedContacts = StoryUserListDispatcher.getInstance().getBlockedContacts();
            do {
                // A row that cannot be turned into an entity gives an empty Optional and is
                // skipped. A row whose stranger account id is in the blocked set is also dropped,
                // so the result can be shorter than the cursor.
                StrangersDbHelper.generateStrangersEntityBySafeCursor(cursor).ifPresent(strangersEntity -> {
                    if (!blockedContacts.contains(strangersEntity.getAccountId())) {
                        strangersEntityList.add(strangersEntity);
                    }
                });
            } while (cursor.moveToNext());
        } catch (SQLException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error("StrangerRecommend", "innerQueryStrangersList update failed.");
        } catch (Exception exception) {
            LogUtils.error("StrangerRecommend", "innerQueryStrangersList update exception.");
        }
        return strangersEntityList;
    }

    /**
     * Null elements are filtered out, and entities failing isValid are logged and skipped. Only
     * eight columns are written: the row id, photo version, url and recommend-close time of the
     * entity are not stored. If none of the entities are valid, bulkInsert still runs with an
     * empty array.
     */
    public void addOrUpdateStrangerContact(List<StrangersEntity> strangersEntityList) {
        // A null or empty list returns without touching the provider.
        if (CollectionHelper.isEmpty(strangersEntityList)) {
            return;
        }
        List<ContentValues> valuesList = new ArrayList<>();
        strangersEntityList.stream()
            .filter(Objects::nonNull)
            .forEach(contact -> {
                ContentValues values = new ContentValues();
                if (contact.isValid()) {
                    values.put("current_account_id", contact.getCurrentAccountId());
                    values.put("account_id", contact.getAccountId());
                    values.put("type", contact.getType());
                    values.put("stop_recommend", contact.getStopRecommendation());
                    values.put("contact_recommend_time", contact.getContactRecommendTime());
                    values.put("received_time", contact.getReceivedTime());
                    values.put("nickname", contact.getName());
                    values.put("profile_photo_details", contact.getProfilePhotoDetails());
                    valuesList.add(values);
                } else {
                    LogUtils.error("StrangerRecommend", "addOrUpdateStrangerContact stranger is invalid.");
                }
            });
        // If the table URI yields no builder, nothing is inserted and no error is logged. Provider
        // errors are logged and swallowed, so callers cannot tell whether the write succeeded.
        try {
            StrangersDbHelper.getUriBuilder(StrangerSqliteHelper.getStrangerTableUri("strangers"))
                .ifPresent(uriBuilder -> AppHolder.getInstance()
                    .getContext()
                    .getContentResolver()
                    .bulkInsert(uriBuilder.build(), valuesList.toArray(new ContentValues[0])));
        } catch (SQLException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error("StrangerRecommend", "addOrUpdateStrangerContact update failed.");
        } catch (Exception exception) {
            LogUtils.error("StrangerRecommend", "addOrUpdateStrangerContact update exception.");
        }
    }

    /**
     * Batch delete database data Delete entity based on current accountId and accountId of stranger entity
     */
    public void deleteStrangerList(List<String> accountIdList) {
        Context context = AppHolder.getInstance().getContext();
        // With an empty list or no context, the method returns before touching the database or
        // shared preferences.
        if (CollectionHelper.isEmpty(accountIdList) || context == null) {
            return;
        }
        LogUtils.info("StrangerRecommend", "deleteStrangerList request : " + accountIdList.size());
        // The signed-in account id is the first selection argument of every delete, so only rows
        // owned by the current user are removed.
        String accountId = AccountUtils.getAccountId(context);
        ArrayList<ContentProviderOperation> batchOperations = new ArrayList<>(BATCH_SIZE);
        StrangersDbHelper.getUriBuilder(StrangerSqliteHelper.getStrangerTableUri("strangers"))
            .ifPresent(builder -> {
                Uri uri = builder.build();
                int len = accountIdList.size();
                // Each stranger id becomes its own delete operation. With 120 ids, a batch of 50
                // is applied after index 49 and again after index 99, and the last 20 are applied
                // after the loop.
                for (int index = 0; index < len; index++) {
                    String[] strings = new String[] {accountId, accountIdList.get(index)};
                    batchOperations.add(ContentProviderOperation.newDelete(uri)
                        .withSelection(StrangersDbHelper.buildDeleteSelection(), strings)
                        .build());
                    // Batch delete
                    if ((index + 1) % BATCH_SIZE == 0) {
                        CommonDbUtils.applyBatchOperation(context, "com.huawei.meetime.mtsns", batchOperations);
                        batchOperations.clear();
                    }
                }
                // Delete remaining
                if (!CollectionHelper.isEmpty(batchOperations)) {
                    CommonDbUtils.applyBatchOperation(context, "com.huawei.meetime.mtsns", batchOperations);
                }
            });
        // Runs even when no URI builder was available and no rows were deleted, so the stored
        // suggestion ids are removed in any case.
        SharedPreferencesUtils.removeStrangerSuggestionIds(AppHolder.getInstance().getContext(), accountIdList);
    }

    /**
     * Query all recommended strangers
     */
    public List<StrangersEntity> queryAllStrangerEntities() {
        List<StrangersEntity> strangersListEntity = new ArrayList<>();
        // Without a signed-in account no rows can match, so the query is skipped.
        String accountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        if (TextUtils.isEmpty(accountId)) {
            return strangersListEntity;
        }
        // Returns every stranger of the current account, newest received_time first, whatever its
        // stop_recommend value.
        String selection = "current_account_id" + "= ?";
        String[] selectionArgs = new String[] {accountId};
        String orderBy = "received_time DESC ";
        return innerQueryStrangersList(selection, selectionArgs, orderBy);
    }

    /**
     * Query the strangers that allow to be recommended by user
     */
    public List<StrangersEntity> queryRecommendedStrangerEntities() {
        List<StrangersEntity> strangersListEntity = new ArrayList<>();
        String accountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        if (TextUtils.isEmpty(accountId)) {
            return strangersListEntity;
        }
        String selection = "current_account_id" + "= ?" + " and "
            + "stop_recommend" + "= ?";
        // Only rows whose stop_recommend equals 0 are returned, which is the value stored when an
        // entity's stopRecommendation is 0.
        String[] selectionArgs = new String[] {accountId, String.valueOf(0)};
        String orderBy = "received_time DESC ";
        return innerQueryStrangersList(selection, selectionArgs, orderBy);
    }

    /**
     * Query the stranger with the given account id
     */
    public Optional<StrangersEntity> queryStrangerEntityByAccId(String acctId) {
        String accountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        // The lookup needs both the signed-in account and the stranger's id to be non-empty.
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(acctId)) {
            return Optional.empty();
        }
        String selection =
            "current_account_id" + "= ?" + " and " + "account_id"
                + "= ?";
        String[] selectionArgs = new String[] {accountId, acctId};
        // No sort order is given, so if several rows match, the one returned is whichever the
        // provider yields first.
        List<StrangersEntity> valueList = innerQueryStrangersList(selection, selectionArgs, null);

        // Wraps the first match, after blocked contacts have been filtered out, as an Optional.
        return CollectionHelper.getValueFromList(valueList, 0);
    }
}
