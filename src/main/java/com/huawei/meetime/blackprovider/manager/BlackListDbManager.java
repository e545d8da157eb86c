/*
 * Singleton that reads and writes block-list rows through the content resolver at the black_list
 * provider URI, using BlackListDbHelper for selections, projection and row mapping. An optional
 * in-memory cache maps a blocked number to whether it is known to be blocked. The cache exists
 * only between createSingleContactCache and clearSingleContactBlacklistCache, and while it is null
 * every cache update is skipped. Inserts and deletes update the cache alongside the provider, and
 * queryBlackListByRelationAndNumber answers from the cache when it can, querying through
 * queryInternal otherwise. Query failures are logged and returned as empty lists or false instead
 * of exceptions.
 */
package com.huawei.meetime.blackprovider.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.blackprovider.blacklist.BlackListSqliteHelper;
import com.huawei.meetime.model.BlackMemberEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 *  Add and delete, modify error handling because of search black list
 */
public class BlackListDbManager{
    private static final String TAG = BlackListDbManager.class.getSimpleName();

    /**
     * Created on the first getInstance call; because getInstance is synchronized, concurrent first
     * calls still share one instance.
     */
    private static BlackListDbManager sInstance = null;

    /**
     * Count of the leading selection arguments, owner account and relationship, that come before
     * the phone numbers in queryInternal.
     */
    private static final int BLACK_LIST_SELECTION_START_SIZE = 2;

    private final Context mContext;

    /**
     * Null means caching is off. When it is on, each key is a blocked number as callers give it;
     * true means known blocked, and false means the number was checked or stored without a block
     * match.
     */
    private Map<String, Boolean> singleContactBlockedNumbers = null;

    private BlackListDbManager() {
        mContext = AppHolder.getInstance().getContext();
    }

    /**
     * getInstance
     * @return BlackListDBManager
     */
    public static synchronized BlackListDbManager getInstance() {
        if (sInstance == null) {
            sInstance = new BlackListDbManager();
        }
        return sInstance;
    }

    /**
     * Deletes the entity's rows with one provider call per id. With relationship 0 each call
     * removes the row with that _id; with any other relationship the call matches on
     * blocked_account_id, so the id only drives the loop. A positive delete count removes the
     * entity's blocked number from the cache.
     */
    private void deleteBlackMemberByIds(BlackMemberEntity blackMemberEntity, ArrayList<String> idList) {

        idList.forEach(memberId -> {
            String ownerAccountId = blackMemberEntity.getOwnerAccountId();
            String accountId = "";
            // A null or empty blocked account id is sent as an empty string.
            if (!TextUtils.isEmpty(blackMemberEntity.getBlockedAccountId())) {
                accountId = blackMemberEntity.getBlockedAccountId();
            }
            String relation = String.valueOf(blackMemberEntity.getRelationShip());
            LogUtils.info(TAG, "deleteBlackMemberByIds query memberId:" + memberId);
            String[] whereParams;
            // The array order matches buildDeleteSelection: owner, then _id or blocked account id,
            // then relationship.
            if (blackMemberEntity.getRelationShip() == 0) {
                whereParams = new String[]{ownerAccountId, memberId, relation};
            } else {
                whereParams = new String[]{ownerAccountId, accountId, relation};
            }

            BlackListDbHelper.getUriBuilder(BlackListSqliteHelper.getBlackDbUri("black_list")).ifPresent(
                uri-> {
                    int del = AppHolder.getInstance().getContext().getContentResolver().delete(
                            uri.build(), BlackListDbHelper.buildDeleteSelection(blackMemberEntity.getRelationShip()), whereParams);
                    // The cache entry is dropped only when the provider reports at least one
                    // deleted row.
                    if (del > 0) {
                        Optional.ofNullable(singleContactBlockedNumbers).ifPresent(
                            cache -> cache.remove(blackMemberEntity.getBlockedNumber()));
                    }
                    LogUtils.info(TAG, "deleteBlackList del:" + del);
                });
        });
    }

    /**
     * Collects the _id of every row that matches owner, relationship and blocked number, with
     * arguments in the order used by buildQuerySelectionByRelationShipAndNumber(1). Ids come back
     * as strings and empty ones are skipped. Any exception is logged and ends the scan, returning
     * the ids read so far, and the cursor is closed in every case.
     */
    private ArrayList<String> getDeleteIds(BlackMemberEntity blackMemberEntity, String where) {
        String accountId = blackMemberEntity.getOwnerAccountId();
        String blackNumber = "";
        // A null blocked number becomes an empty string so that the placeholder always gets a
        // value.
        if (!TextUtils.isEmpty(blackMemberEntity.getBlockedNumber())) {
            blackNumber = blackMemberEntity.getBlockedNumber();
        }
        String[] whereParams = new String[] {accountId, String.valueOf(blackMemberEntity.getRelationShip()), blackNumber};
        Cursor cr = null;
        ArrayList<String> idList = new ArrayList<>();
        try {
            cr = mContext.getContentResolver()
                .query(BlackListSqliteHelper.getBlackDbUri("black_list"),
                    BlackListDbHelper.buildProjection(), where, whereParams, null);
            if (cr != null && cr.getCount() != 0) {
                while (cr.moveToNext()) {
                    // Throws IllegalArgumentException when _id is missing from the cursor; the
                    // catch below then returns the ids gathered so far, which here is none.
                    int columnIndex = cr.getColumnIndexOrThrow("_id");
                    String memberId = CursorHelperKt.getStringSafely(cr, columnIndex, "");
                    if (TextUtils.isEmpty(memberId)) {
                        LogUtils.info(TAG, "deleteBlackList  memberId null.");
                    } else {
                        idList.add(memberId);
                    }
                }
            } else {
                LogUtils.info(TAG, "deleteBlackList  fail.");
            }
        } catch (IllegalArgumentException ie) {
            LogUtils.error(TAG, "queryBlackListByRelationcursor Illegal Exception");
        } catch (SQLException se) {
            LogUtils.error(TAG, "queryBlackListByRelationcursor SQLException");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryBlackListByRelation query failed");
        } finally {
            if (cr != null) {
                cr.close();
            }
        }
        return idList;
    }

    /**
     * Runs a query with the given selection and arguments and maps each row through
     * generateBlackListEntityBySafeCursor, keeping only entities with a non-empty owner account
     * id. A null or empty cursor gives an empty list, and an exception during the scan returns the
     * rows mapped before it.
     */
    private List<BlackMemberEntity> innerQueryBlackList(String where, String[] selectionsParams) {
        List<BlackMemberEntity> allBlackListEntity = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    BlackListSqliteHelper.getBlackDbUri("black_list"),
                    BlackListDbHelper.buildProjection(), where, selectionsParams, null);
            // moveToFirst is needed because the do-while below reads a row before its first move.
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "queryBlackList fail.");
                return allBlackListEntity;
            }

            do {
                BlackListDbHelper.generateBlackListEntityBySafeCursor(cursor)
                    .filter(blackListEntity -> !TextUtils.isEmpty(blackListEntity.getOwnerAccountId()))
                    .ifPresent(allBlackListEntity::add);
            } while (cursor.moveToNext());
        } catch (final IllegalArgumentException | SQLException e) {
            LogUtils.error(TAG, "BlackListDBManager queryBlackList cursor Exception");
        } catch (Exception e) {
            LogUtils.error(TAG, "BlackListDBManager failed: ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return allBlackListEntity;
    }

    /**
     * Queries for any row that matches owner, relationship and one of the numbers, and returns
     * true when at least one row comes back. For example, owner A, relationship 0 and numbers [n1,
     * n2] give arguments [A, 0, n1, n2] for a selection ending in IN (?,?). The caller passes a
     * non-empty list; an empty one would produce an empty selection string.
     */
    private boolean queryInternal(String ownerAccountId, int relationShip, List<String> phoneNumbers) {
        int whereArgumentsSize = BLACK_LIST_SELECTION_START_SIZE + phoneNumbers.size();
        String[] whereArguments = new String[whereArgumentsSize];
        whereArguments[0] = ownerAccountId;
        whereArguments[1] = String.valueOf(relationShip);
        for (int index = 0; index < phoneNumbers.size(); ++index) {
            final int argumentIndex = index + BLACK_LIST_SELECTION_START_SIZE;
            whereArguments[argumentIndex] = phoneNumbers.get(index);
        }
        String where = BlackListDbHelper.buildQuerySelectionByRelationShipAndNumber(phoneNumbers.size());

        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver()
                .query(BlackListSqliteHelper.getBlackDbUri("black_list"),
                    BlackListDbHelper.buildProjection(), where, whereArguments, null);
            if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
                do {
                    // Reads blocked_number by the fixed index 2, which holds only because the
                    // query used buildProjection.
                    String blackNumber = CursorHelperKt.getStringSafely(cursor, BlackListDbHelper.BLOCK_NUMBER_COLUMN_INDEX,
                            BlackListDbHelper.EMPTY_STRING);
                    Optional.ofNullable(singleContactBlockedNumbers).ifPresent(
                        cache-> {
                            // Only keys already in the cache are set to true; a matched number
                            // that is not yet cached, or is stored in a different form, is not
                            // added here.
                            if (cache.containsKey(blackNumber)) {
                                cache.put(blackNumber, true);
                            }
                        });
                } while (cursor.moveToNext());
                LogUtils.info(TAG, "queryBlackList success.");
                return true;
            } else {
                LogUtils.info(TAG, "queryBlackList query fail.");
                // With no match, every queried number is cached as false. The merge function keeps
                // the last value for duplicate numbers, because toMap would otherwise throw on
                // duplicate keys.
                Optional.ofNullable(singleContactBlockedNumbers).ifPresent(
                    cache -> cache.putAll(phoneNumbers.stream()
                        .collect(Collectors.toMap(String::toString, key -> false, (b1, b2) -> b2))));
                return false;
            }
        } catch (IllegalArgumentException ie) {
            LogUtils.error(TAG, "queryBlackListByRelationcursor Illegal Exception");
        } catch (SQLException se) {
            LogUtils.error(TAG, "queryBlackListByRelationcursor SQLException");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryBlackListByRelation query failed");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after one of the exceptions above.
        return false;
    }

    /**
     * addOrUpdateBlackList
     * @param blackLists
     */
    public void addOrUpdateBlackList(List<BlackMemberEntity> blackLists) {
        // A null or empty list writes nothing.
        if (blackLists == null || blackLists.isEmpty()) {
            return;
        }
        // One timestamp is shared by every row inserted in this call.
        long now = System.currentTimeMillis();
        List<ContentValues> contentValues = new ArrayList<>();
        LogUtils.debug(TAG, "addOrUpdateBlackList blackMembers:" + blackLists.size());
        blackLists.stream()
            .filter(Objects::nonNull)
            .forEach(blackMemberEntity -> {
                // Entities that fail their own isValid check are logged and left out of both the
                // insert and the cache.
                if (blackMemberEntity.isValid()) {
                    ContentValues values = new ContentValues();
                    values.put("owner_account_id", blackMemberEntity.getOwnerAccountId());
                    values.put("blocked_number", TextUtils.isEmpty(blackMemberEntity.getBlockedNumber()) ? "" : blackMemberEntity.getBlockedNumber());
                    values.put("blocked_account_id", !TextUtils.isEmpty(blackMemberEntity.getBlockedAccountId()) ? blackMemberEntity.getBlockedAccountId() : "");
                    values.put("relationship", blackMemberEntity.getRelationShip());
                    values.put("date", now);
                    contentValues.add(values);
                    // Cache marks the number blocked only for relationship 0; other relationships
                    // store false unless the number is already cached as blocked.
                    Optional.ofNullable(singleContactBlockedNumbers).ifPresent(
                        cache -> cache.merge(blackMemberEntity.getBlockedNumber(), blackMemberEntity.getRelationShip() == 0,
                            Boolean::logicalOr));
                } else {
                    LogUtils.error(TAG, "addOrUpdateBlackList blackMemberEntity is invalid.");
                }
            });

        // All valid rows go to the provider in one bulkInsert, after the cache has already been
        // updated; if there are no valid entities, an empty array is sent.
        BlackListDbHelper.getUriBuilder(BlackListSqliteHelper.getBlackDbUri("black_list")).ifPresent(
            uriBuilder -> AppHolder.getInstance().getContext().getContentResolver().bulkInsert(
                uriBuilder.build(), contentValues.toArray(new ContentValues[0])));
    }

    /**
     * clear Single ContactBlacklistCache
     */
    public void clearSingleContactBlacklistCache() {
        LogUtils.error(TAG, "BlackListDBManager clearSingleContactBlacklistCache ");
        // Entries are cleared before the field is nulled; after that, every cache read and write
        // is skipped until createSingleContactCache runs.
        Optional.ofNullable(singleContactBlockedNumbers).ifPresent(Map::clear);
        singleContactBlockedNumbers = null;
    }

    /**
     * create Single ContactCache
     */
    public void createSingleContactCache() {
        // Calling this again keeps the existing cache and its entries.
        if (singleContactBlockedNumbers == null) {
            singleContactBlockedNumbers = new ConcurrentHashMap<>();
        }
    }

    /**
     * deleteAllBlackList
     */
    public void deleteAllBlackList() {
        LogUtils.info(TAG, "deleteAllBlackList.");
        // A null selection and null arguments ask the provider to delete every row at the URI.
        BlackListDbHelper.getUriBuilder(BlackListSqliteHelper.getBlackDbUri("black_list")).ifPresent(
            uri -> AppHolder.getInstance().getContext().getContentResolver().delete(uri.build(), null, null));
        // The cache is emptied but stays on, unlike in clearSingleContactBlacklistCache.
        Optional.ofNullable(singleContactBlockedNumbers).ifPresent(Map::clear);
    }

    /**
     * deleteBatchBlackList
     * @param blackListEntityList
     */
    public void deleteBatchBlackList(List<BlackMemberEntity> blackListEntityList) {
        // Deletes each entity's rows by owner, blocked number and relationship, and records the
        // result on the entity with setDelete: false for invalid entities, otherwise true only
        // when at least one row was removed. Null entries are skipped and left unchanged, and the
        // cache is not touched.
        if (blackListEntityList == null || blackListEntityList.isEmpty()) {
            return;
        }
        String where = BlackListDbHelper.buildBatchDeleteSelection();
        blackListEntityList.stream()
            .filter(Objects::nonNull)
            .forEach(blackMemberEntity -> {
                if (!blackMemberEntity.isValid()) {
                    LogUtils.error(TAG, "deleteBlackList blackMemberEntity is invalid.");
                    blackMemberEntity.setDelete(false);
                    return;
                }

                BlackListDbHelper.getUriBuilder(BlackListSqliteHelper.getBlackDbUri("black_list")).ifPresent(
                    uriBuilder ->{
                        // The argument order must match buildBatchDeleteSelection: owner, number,
                        // relationship.
                        String[] whereParams = {blackMemberEntity.getOwnerAccountId(),
                            blackMemberEntity.getBlockedNumber(), String.valueOf(blackMemberEntity.getRelationShip())};
                        int del = AppHolder.getInstance().getContext().getContentResolver().delete(
                            uriBuilder.build(), where, whereParams);

                        LogUtils.info(TAG, "deleteBlackList del:" + del);

                        blackMemberEntity.setDelete(del > 0);
                    });
            });
    }

    /**
     * deleteBlackList
     * @param blackLists
     */
    public void deleteBlackList(List<BlackMemberEntity> blackLists) {
        // Deletes in two steps for each valid entity: getDeleteIds finds the ids of rows matching
        // owner, relationship and the space-stripped number, then deleteBlackMemberByIds removes
        // them.
        if (blackLists == null || blackLists.isEmpty()) {
            return;
        }
        String where = BlackListDbHelper.buildQuerySelectionByRelationShipAndNumber(1);
        blackLists.stream()
            .filter(Objects::nonNull)
            .forEach(blackMemberEntity -> {
                if (!blackMemberEntity.isValid()) {
                    LogUtils.error(TAG, "deleteBlackList blackMemberEntity is invalid.");
                    return;
                }
                ArrayList<String> idList = getDeleteIds(blackMemberEntity, where);
                // When no rows match, the number is still dropped from the cache, so later lookups
                // for it go back to the provider.
                if (idList.isEmpty()) {
                    Optional.ofNullable(singleContactBlockedNumbers).ifPresent(
                        cache -> cache.remove(blackMemberEntity.getBlockedNumber()));
                    LogUtils.warn(TAG, "deleteBlackList idList is null.");
                    return;
                }
                deleteBlackMemberByIds(blackMemberEntity, idList);
            });
    }

    /**
     * queryBlackList
     * @param ownerAccountId
     * @return blackMemberEntities
     */
    public List<BlackMemberEntity> queryBlackList(String ownerAccountId) {
        List<BlackMemberEntity> allBlackLists = new ArrayList<>();
        // An empty owner account id returns an empty list without running a query.
        if (TextUtils.isEmpty(ownerAccountId)) {
            return allBlackLists;
        }
        String where = BlackListDbHelper.buildQuerySelection();
        String[] selectionsParam = {ownerAccountId};
        return innerQueryBlackList(where, selectionsParam);
    }

    /**
     * queryBlackListByRelation
     * @param ownerAccountId
     * @param relationShip
     * @return blackMemberEntities
     */
    public List<BlackMemberEntity> queryBlackListByRelation(String ownerAccountId, int relationShip) {
        List<BlackMemberEntity> blackLists = new ArrayList<>();
        if (TextUtils.isEmpty(ownerAccountId)) {
            return blackLists;
        }

        // Only relationship values 0 and 1 are accepted; any other value returns an empty list.
        if (relationShip != 0 && relationShip != 1) {
            return blackLists;
        }

        String where = BlackListDbHelper.buildQuerySelectionByRelationShip();
        String[] selectionsParam = {ownerAccountId, String.valueOf(relationShip)};
        return innerQueryBlackList(where, selectionsParam);
    }

    /**
     * queryBlackListByRelationAndNumber
     * @param ownerAccountId
     * @param relationShip
     * @param phoneNumbers
     */
    public boolean queryBlackListByRelationAndNumber(String ownerAccountId, int relationShip, List<String> phoneNumbers) {
        // Returns true when any number is blocked for this owner and relationship. With the cache
        // on, a cached true answers at once, and if every non-empty number is already cached with
        // none true, the answer is false; otherwise only the uncached numbers are queried. For
        // example, cache {n1=false} with numbers [n1, n2] queries just n2. With the cache off, all
        // numbers, empty ones included, go to queryInternal.
        if (TextUtils.isEmpty(ownerAccountId) || (relationShip != 0 && relationShip != 1)) {
            LogUtils.error(TAG, "queryBlackList query fail by accountId is null.");
            return false;
        }
        if (phoneNumbers == null || phoneNumbers.isEmpty()) {
            LogUtils.warn(TAG, "queryBlackListByRelationAndNumber phoneNumbers null.");
            return false;
        }
        // Copies the caller's list so that the lambda below reads a local, effectively final list.
        final List<String> javaNumbers = new ArrayList<>(phoneNumbers);
        // An AtomicBoolean lets the lambda record a hit, because a lambda cannot assign a local
        // variable.
        final AtomicBoolean inCache = new AtomicBoolean(false);
        final List<String> absentNumbers = new ArrayList<>();
        Optional.ofNullable(singleContactBlockedNumbers).ifPresent(cache -> {
            for (String number : javaNumbers) {
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                if (!cache.containsKey(number)) {
                    absentNumbers.add(number);
                }
                if (Boolean.TRUE.equals(cache.get(number))) {
                    inCache.set(true);
                }
            }
        });
        if (inCache.get()) {
            // The cache is non-null here, because inCache can only be set inside the ifPresent
            // above.
            LogUtils.info(TAG, "query black from cache, cache size: " + singleContactBlockedNumbers.size());
            return true;
        } else if (singleContactBlockedNumbers != null && absentNumbers.isEmpty()) {
            LogUtils.info(TAG, "query all from cache.");
            return false;
        }
        final List<String> numbersWithQueryBlack = !absentNumbers.isEmpty() ? absentNumbers : javaNumbers;
        return queryInternal(ownerAccountId, relationShip, numbersWithQueryBlack);
    }
}
