/*
 * Reads contact rows through the Android contacts provider and turns them into User, UserContact
 * and Member objects for lookup, search and caching, and keeps ContactCache, DeviceCache and
 * GroupCache in step with the database. Most reads use one shared projection, so the fill helpers
 * read fixed column positions from it; most entry points first check the read-contacts permission,
 * and many also check the stored privacy consent. Change tracking runs in the background. A
 * contacts listener and a deleted-contacts observer feed a static five-second burst timer and a
 * static waitCount, which collapse repeated changes into a few incremental syncs that read only
 * rows newer than a stored timestamp. Thermal callbacks can hold a sync back until the level
 * drops.
 */
package com.huawei.meetime.himsg.service;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.DatabaseUtil;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.base.utils.msgthreadpool.PriorityRunnable;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.contacts.dialpadfeature.dialpad.format.FormatUtils;
import com.huawei.contacts.dialpadfeature.dialpad.hwsearch.HwSearchCursor;
import com.huawei.himsg.cache.ContactCache;
import com.huawei.himsg.cache.DeviceCache;
import com.huawei.himsg.cache.GroupCache;
import com.huawei.himsg.contentobserver.DiffContentObserver;
import com.huawei.himsg.contentobserver.DiffDelayContentObserver;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.DevicesUnderNumber;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.UserContact;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ContactMemberUtils;
import com.huawei.meetime.application.HiCallApplication;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.login.LocalInfo;
import com.huawei.meetime.login.LoginManager;
import com.huawei.meetime.permission.MeetimePermissionManager;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.meetime.platformapi.mediaeffect.callback.ThermalChangedListener;
import com.huawei.meetime.platformapi.message.model.MatchType;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * 联系人管理实现类。
 */
public final class GroupManagerImpl implements IGroupManager, ThermalChangedListener {
    private static final String TAG = GroupManagerImpl.class.getSimpleName();

    /**
     * Value that waitCount is reset to after a queued sync finishes, including its optional second
     * pass.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Initial capacity of the vector that holds account ids for which no contact row was found.
     */
    private static final int DEFAULT_USER_CACHE_SIZE = 100;
    // COUNT:trigger closing time
    private static final int COUNT_TIME = 5000;
    /**
     * Counts contact-change sync requests that are queued or running. processQueryDb queues a new
     * sync only while the count is at most 1, and queryAndUpdate lowers it by one per pass. It is
     * static and volatile, and it is written both from observer callbacks and from the executor
     * task.
     */
    private static volatile int waitCount = 0;
    /**
     * These are lower bounds in epoch milliseconds for the incremental queries. queryRawTimeStamp
     * covers phone rows and queryTimeStamp covers account rows; both start at 0, so the first
     * change pass reads every row. deleteTimeStamp covers deleted-contacts rows and is set when
     * that observer registers. Each value moves to the current time once its query has returned.
     */
    private static long queryRawTimeStamp;
    private static long queryTimeStamp;
    private static long deleteTimeStamp;
    /**
     * Number of observer callbacks seen in the current timer window. Both contact observers share
     * it, and it is reset whenever a window closes.
     */
    private static int triggerCount = 0;
    /**
     * True while changes arrive in bursts. During that time both observer callbacks skip their own
     * sync, and the timer runs one change pass and one deleted pass when a quiet window ends.
     */
    private static boolean isImport = false;
    /**
     * True while the burst timer is running, so a callback starts the timer only once per window.
     */
    private static boolean isTiming = false;
    private static final String ON_LOAD_FINISHED_FAIL = "onLoadFinished fail.";
    /**
     * Thermal level at or above which contact syncs are held back; onThermalChanged compares each
     * reported level with it.
     */
    private static final int SCENE_OVER_HEAT_THRESHOLD = 4;
    /**
     * Static monitor held while observers are created or removed. Every instance shares it because
     * it is static.
     */
    private static final Object LOCK = new Object();

    /**
     * SQL fragments for the nickname LIKE search. The search methods bind the ESCAPE argument as
     * "/".
     */
    private static final String ESCAPE = " ESCAPE ?";
    private static final String REGEX_LIKE = " LIKE ?";
    private static final String REGEX_WILDCARD = "%";
    /**
     * Prefix that processNormalizedNumber strips from normalized numbers; for example,
     * Custom:12345 becomes 12345.
     */
    private static final String CUSTOM_NUMBER_FLAG = "Custom:";

    private Context mContext;
    private CountDownTimer timer;
    private DiffContentObserver mGroupObserver;
    private DiffContentObserver mGroupMemberObserver;
    /**
     * Projection cached by getProjection. The fixed column positions read in fillUserMap,
     * fillDeviceMember, getCommonFromCursorToMember and the query helpers are positions in this
     * array.
     */
    private String[] mHiCallProjection;
    /**
     * Set by onThermalChanged. While it is true, handleContactChange does not sync and instead
     * sets mIsNeedDelayUpdate, so that restoreDelayTask can run the pass later.
     */
    private boolean mIsThermalOverHigh = false;
    private boolean mIsNeedDelayUpdate = false;
    private DiffContentObserver mContactsObserver;
    private DiffContentObserver mContactsDeleteObserver;
    /**
     * Account ids for which getUser found no cached user, no contact row and no matching current
     * user. getUser skips the database query for these ids until queryAndUpdate clears the vector
     * at the start of the next change pass.
     */
    private Vector<String> mNoContactsAccountIdCache;
    /**
     * 构造器。
     */
    public GroupManagerImpl() {
        // The timer must exist before initUserCache runs, because registering the observers gives
        // them callbacks that call timer.start.
        timer = new CountDownTimer(COUNT_TIME, COUNT_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // At the end of each 5 s window, more than three triggers count as a burst; five
                // changes from a bulk import would qualify. In that case import mode is set, the
                // count is reset and a new window starts, while callbacks keep skipping their
                // syncs.
                if (triggerCount > 3) {
                    isImport = true;
                    triggerCount = 0;
                    timer.start();
                } else {
                    triggerCount = 0;
                    isTiming = false;
                    // A window with three or fewer triggers ends timing. If import mode was on,
                    // one change pass and one deleted pass catch up on everything skipped, and
                    // then the mode is cleared.
                    if (isImport) {
                        queryContactDB();
                        queryDeletedDB();
                    }
                    isImport = false;
                }
                LogUtils.error(TAG, "count time end,  isImport :"
                        + isImport + " timing： " + isTiming);
            }
        };
        // The context has to be set before initUserCache, which checks permission and registers
        // observers through it.
        mContext = AppHolder.getInstance().getContext();
        initUserCache();
    }

    /**
     * These static accessors read and write the shared timer and wait-count state directly,
     * outside the observer callbacks. Because the fields are static, every instance sees the same
     * values.
     */
    public static boolean getIsTiming() {
        return isTiming;
    }

    public static int getTriggerCount() {
        return triggerCount;
    }

    public static int getWaitCount() {
        return waitCount;
    }

    public static void setIsImport(boolean is) {
        isImport = is;
    }

    public static void setIsTiming(boolean is) {
        isTiming = is;

    }

    public static void setTriggerCount(int number) {
        triggerCount = number;
    }

    public static void setWaitCount(int number) {
        waitCount = number;
    }

    /**
     * Compares the incoming row's account id and contact id with the member built from the
     * previous rows. The same contact under a different account marks that member multi-account
     * and returns true. A different contact returns false, and the same contact and account pass
     * the incoming flag through. For example, if the member has contact 7 and account A, a row
     * with contact 7 and account B marks it and returns true, and a following row with contact 8
     * returns false.
     */
    private boolean setMultiAccount(Member member, boolean isMultiAccount, String accountId,
                                    long contactId) {
        boolean buildMultiAccount = isMultiAccount;
        if (contactId == member.getContactId() && !TextUtils.equals(accountId, member.getAccountId())) {
            buildMultiAccount = true;
            member.setMultiAccount(true);
        }
        if (contactId != member.getContactId()) {
            buildMultiAccount = false;
        }
        return buildMultiAccount;
    }

    /**
     * Collects the contact id of one deleted-contacts row. The column is found by name because
     * that query uses the full projection, and the value falls back to an empty string.
     */
    private void filldeletedUserMap(List<String> userlist, Cursor cursor, User currentUser) {
        String id = CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex(ContactsContract.DeletedContacts.CONTACT_ID), "");
        userlist.add(id);
    }

    /**
     * Maps one phone-projection row to a UserContact keyed by the normalized number in column 3.
     * The first row for a number wins. msgAbility starts false until fillInMsgAbilityToUseContact
     * finds a capable row for the same number.
     */
    private void fillUserContactMap(Map<String, UserContact> userContactMap, Cursor cursor) {
        if (userContactMap == null || cursor == null) {
            LogUtils.warn(TAG, "userMap or cursor is null.");
            return;
        }
        String currentNormNum = CursorHelperKt.getStringSafely(cursor, 3, "");
        if (userContactMap.containsKey(currentNormNum)) {
            return;
        }
        String name = CursorHelperKt.getStringSafely(cursor, 1, "");
        long contactId = CursorHelperKt.getLongSafely(cursor, 0, 0);
        String number = CursorHelperKt.getStringSafely(cursor, 5, "");
        UserContact userContact = new UserContact();
        userContact.setMsgAbility(false);
        userContact.setContactId(contactId);
        userContact.setName(name);
        userContact.setNormalNum(currentNormNum);
        userContact.setNumber(number);
        userContactMap.put(currentNormNum, userContact);
    }

    /**
     * Same as fillUserContactMap, but for rows read with the main projection, so the key comes
     * from column 13 and the number from column 3.
     */
    private void fillMeeTimeUserContactMap(Map<String, UserContact> userContactMap, Cursor cursor) {
        if (userContactMap == null || cursor == null) {
            LogUtils.warn(TAG, "userMap or cursor is null.");
            return;
        }
        String currentNormNum = CursorHelperKt.getStringSafely(cursor, 13, "");
        if (userContactMap.containsKey(currentNormNum)) {
            return;
        }
        String name = CursorHelperKt.getStringSafely(cursor, 1, "");
        long contactId = CursorHelperKt.getLongSafely(cursor, 0, 0);
        String number = CursorHelperKt.getStringSafely(cursor, 3, "");
        UserContact userContact = new UserContact();
        userContact.setMsgAbility(false);
        userContact.setContactId(contactId);
        userContact.setName(name);
        userContact.setNormalNum(currentNormNum);
        userContact.setNumber(number);
        userContactMap.put(currentNormNum, userContact);
    }

    /**
     * Second pass over a UserContact map. It queries capable rows for every contact id in the map
     * and, for each row whose processed column-13 number is a key, sets msgAbility and the
     * column-12 account id. For example, a map holding N1 for contact 5 builds "(contact_id IN
     * (?)) AND (...)" with the argument "5", and a matching row numbered N1 marks that entry. The
     * ids pass through a Set, so duplicate contact ids bind once.
     */
    private void fillInMsgAbilityToUseContact(Map<String, UserContact> userContactMap) {
        Set<Long> sourceContactIds = userContactMap.values()
                .stream()
                .filter(Objects::nonNull)
                .map(UserContact::getContactId)
                .collect(Collectors.toSet());
        StringBuilder sbStatement = new StringBuilder();
        sbStatement.append("(");
        appendListQueryParam("contact_id", sbStatement, sourceContactIds.size());
        sbStatement.append(") AND (").append(HiCallContract.getHiContactSelection()).append(" AND ")
                .append(HiCallContract.getHiMessageCapabilitySelection()).append(")");
        List<String> selectionArgs = sourceContactIds.stream()
                .map(String::valueOf)
                .collect(Collectors.toList());
        try (
                Cursor cursor = HiCallApplication.getAppContext().getContentResolver().query(
                        ContactsContract.Data.CONTENT_URI,
                        getProjection(),
                        sbStatement.toString(),
                        selectionArgs.toArray(new String[0]),
                        null)
        ) {
            if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
                do {
                    String accountId = getAccountIdQueryContact(cursor);
                    String normNumQueryContact = getNormNumQueryContact(cursor);
                    UserContact userContact = userContactMap.get(normNumQueryContact);
                    if (userContact != null) {
                        userContact.setMsgAbility(true);
                        userContact.setAccountId(accountId);
                    }
                } while (cursor.moveToNext());
            } else {
                LogUtils.error(TAG, "fillInMsgAbilityToUseContact, no contacts");
            }
        } catch (IllegalArgumentException | SQLiteException exception) {
            LogUtils.warn(TAG, "fillInMsgAbilityToUseContact: query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "fillInMsgAbilityToUseContact, query exception");
        }
    }

    /**
     * Lookup order is ContactCache first, then the vector of known misses, then a data15 query.
     * All rows for the id are folded through fillUserMap, so the returned User carries the other
     * rows in its users list. If nothing matches but the id belongs to the signed-in account, the
     * current user is returned. A final miss is recorded, so repeat calls skip the query until the
     * next sync.
     */
    @NotNull
    private Optional<User> getUser(String accountId) {
        Optional<Map<String, User>> userOptional = ContactCache.getInstance()
                .getSyncAllUser(Collections.singletonList(accountId), false);
        Map<String, User> allSyncUsers = userOptional.orElse(null);
        User contact = null;
        if (null != allSyncUsers && allSyncUsers.containsKey(accountId)) {
            contact = allSyncUsers.get(accountId);
            return Optional.ofNullable(contact);
        }
        if (mNoContactsAccountIdCache.contains(accountId)) {
            return Optional.empty();
        }
        Uri uri = ContactsContract.Data.CONTENT_URI;
        Context appContext = HiCallApplication.getAppContext();
        Optional<User> currentUser = getCurrentUser();
        String selection = "data15" + " =?";
        String[] selectArg = new String[]{accountId};
        try (
                Cursor cursor = appContext.getContentResolver().query(uri, getProjection(),
                        selection, selectArg, null)
        ) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, ON_LOAD_FINISHED_FAIL);
            } else {
                ConcurrentHashMap<String, User> userMap = new ConcurrentHashMap<>();
                do {
                    fillUserMap(userMap, cursor, currentUser.orElse(null));
                } while (cursor.moveToNext());
                contact = userMap.get(accountId);
            }
        } catch (IllegalArgumentException | SQLiteException exception) {
            LogUtils.warn(TAG, "query user failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "get user failed: UnKnown Exception");
        }
        if (contact == null && currentUser.isPresent() && accountId.equals(currentUser.get().getId())) {
            contact = currentUser.get();
        }
        if (contact == null) {
            mNoContactsAccountIdCache.add(accountId);
        }
        return Optional.ofNullable(contact);
    }

    /**
     * Builds a User from one phone-projection row. The number comes from column 8, or from column
     * 3 when that is empty, with the Custom: text removed. userMap keeps only the first User per
     * number, while putUserMap appends every row to rawUserMap. For example, two raw contacts
     * sharing number N give userMap {N=first} and rawUserMap {N=[first, second]}. A row with no
     * number goes into neither map.
     */
    private void fillPhoneUserMap(Map<String, User> userMap, Map<String, ArrayList<User>> rawUserMap, Cursor cursor) {
        User user = new User();
        String numbers = CursorHelperKt.getStringSafely(cursor, 8, "");
        // 为空时改用第 3 列的号码
        if (TextUtils.isEmpty(numbers)) {
            numbers = CursorHelperKt.getStringSafely(cursor, 3, "");
        }
        if (!TextUtils.isEmpty(numbers) && numbers.startsWith(CUSTOM_NUMBER_FLAG)) {
            numbers = processNormalizedNumber(numbers);
            LogUtils.info(TAG, "This number contains custom");
        }
        long contactId = CursorHelperKt.getLongSafely(cursor, 0, 0);
        long photoId = CursorHelperKt.getIntSafely(cursor, 2, 0);
        String searchKey = CursorHelperKt.getStringSafely(cursor, 4, "");
        String name = CursorHelperKt.getStringSafely(cursor, 6, "");
        long capa = CursorHelperKt.getLongSafely(cursor, 7, 0);
        String deviceMsgCapa = CursorHelperKt.getStringSafely(cursor, 10, "");
        String id = CursorHelperKt.getStringSafely(cursor, 11, "");
        String displayName = CursorHelperKt.getStringSafely(cursor, 1, "");
        user.setComId(deviceMsgCapa);
        user.setContactId(contactId);
        user.setPhotoId(photoId);
        user.setNormalNum(numbers);
        user.setName(displayName);
        user.setId(id);
        user.setLoopUpKey(searchKey);
        user.setMeetimeNumber(name);
        // A row counts as message-capable when either contract capability check accepts column 7.
        user.setMsg(HiCallContract.isHiMessageCapability(capa)
                || HiCallContract.isWatchMessageCapability(capa));
        user.setMimeType(CursorHelperKt.getStringSafely(cursor, 9, ""));
        if (!userMap.containsKey(numbers) && !TextUtils.isEmpty(numbers)) {
            userMap.put(numbers, user);
        }
        putUserMap(rawUserMap, numbers, user);
    }

    private void putUserMap(Map<String, ArrayList<User>> rawUserMap, String numbers, User user) {
        if (user == null || TextUtils.isEmpty(numbers)) {
            return;
        }
        ArrayList<User> usersByNumbers = rawUserMap.computeIfAbsent(numbers, key -> new ArrayList<>());
        usersByNumbers.add(user);
    }

    /**
     * Builds one account User from a main-projection row and skips rows whose display name or
     * column-12 id is empty. Column 5 and column 4 are paired by getDeviceComIdToTypeMap, and when
     * that yields pairs, the first account replaces the search key. addUser then groups rows under
     * the column-12 id.
     */
    private void fillUserMap(Map<String, User> userMap, Cursor cursor, User currentUser) {
        String displayName = FormatUtils.forceLeftToRight(CursorHelperKt.getStringSafely(cursor, 1, ""));
        String deviceType = CursorHelperKt.getStringSafely(cursor, 5, "");
        long captailStr = CursorHelperKt.getLongSafely(cursor, 8, 0);
        String searchKey = CursorHelperKt.getStringSafely(cursor, 4, "");
        LinkedHashMap<String, Integer> regMsgCapaMap = getDeviceComIdToTypeMap(deviceType, searchKey);
        if (!regMsgCapaMap.isEmpty()) {
            searchKey = regMsgCapaMap.keySet().iterator().next();
        }
        String number = CursorHelperKt.getStringSafely(cursor, 3, "");
        long contactId = CursorHelperKt.getLongSafely(cursor, 0, 0);
        long photoId = CursorHelperKt.getIntSafely(cursor, 2, 0);
        String normalNum = CursorHelperKt.getStringSafely(cursor, 13, "");
        String processNormalNum = processNormalizedNumber(normalNum);
        String comId = CursorHelperKt.getStringSafely(cursor, 12, "");
        long msgAbility = CursorHelperKt.getLongSafely(cursor, 14, 0);
        String sortKey = CursorHelperKt.getStringSafely(cursor, 15, "");
        String meeTimeNickName = CursorHelperKt.getStringSafely(cursor, 16, "");
        String meetimeNumber = CursorHelperKt.getStringSafely(cursor, 17, "");
        String loopUpKey = CursorHelperKt.getStringSafely(cursor, 18, "");

        if (TextUtils.isEmpty(displayName) || TextUtils.isEmpty(comId)) {
            return;
        }
        boolean isMsg = HiCallContract.isHiMessageCapability(msgAbility) || HiCallContract.isWatchMessageCapability(msgAbility);
        User user = new User(comId, displayName, searchKey);
        user.setDeviceComIdToTypeMap(regMsgCapaMap);
        user.setContactId(contactId);
        user.setPhotoId(photoId);
        user.setId(comId);
        user.setNumber(number);
        user.setNormalNum(processNormalNum);
        user.setMsg(isMsg);
        user.setSortKey(sortKey);
        user.setMeetTimeNickName(meeTimeNickName);
        user.setMeetimeNumber(meetimeNumber);
        // The user is flagged as the signed-in account when its id equals the current user's id; a
        // null current user flags nobody.
        user.setMe(currentUser != null && comId.equals(currentUser.getId()));
        user.setLoopUpKey(loopUpKey);
        user.setDeviceSeq(captailStr);
        if (TextUtils.isEmpty(deviceType)) {
            user.setDeviceType(0);
        } else {
            user.setDeviceType(NumericUtils.parseInt(deviceType, 0));
        }

        addUser(userMap, comId, user);
    }

    /**
     * Pairs the i-th device type with the i-th account from two pipe-separated strings and keeps
     * insertion order. A type that is not an integer is skipped but still uses up its index, and
     * types past the last account are dropped. For example, types "1|x|3" with accounts "a|b" give
     * {a=1}: x is skipped at index 1, and 3 at index 2 has no account. An empty string on either
     * side gives an empty map.
     */
    private LinkedHashMap<String, Integer> getDeviceComIdToTypeMap(String deviceTypes,
                                                                   String deviceAccounts) {
        if (TextUtils.isEmpty(deviceTypes) || TextUtils.isEmpty(deviceAccounts)) {
            return new LinkedHashMap<>(0);
        }
        LinkedHashMap<String, Integer> results = new LinkedHashMap<>();
        String[] types = deviceTypes.split("\\|");
        String[] accounts = deviceAccounts.split("\\|");
        int index = -1;
        for (String type : types) {
            index++;
            try {
                int value = Integer.parseInt(type);
                if (index < accounts.length) {
                    results.put(accounts[index], value);
                }
            } catch (NumberFormatException ex) {
                LogUtils.warn(TAG, "parse deviceType error");
            }
        }
        return results;
    }

    /**
     * Groups rows by id. The first User for an id goes into the map, and its users list starts
     * with a clone of itself; later Users for that id are appended to that list unchanged. For
     * example, A1 then A2 for id X give X=A1 with users [clone of A1, A2]. Adding a clone rather
     * than A1 keeps the list from containing its own owner. Empty ids are dropped.
     */
    private void addUser(Map<String, User> userMap, String userId, User user) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (!userMap.containsKey(userId)) {
            ArrayList<User> list = new ArrayList<>();
            list.add(user.clone());
            user.setUsers(list);
            userMap.put(userId, user);
        } else {
            List<User> list = userMap.get(userId).getUsers();
            if (list == null) {
                list = new ArrayList<>();
                userMap.get(userId).setUsers(list);
            }
            list.add(user);
        }
    }

    /**
     * Runs one query with the main projection and folds every row through fillUserMap into a
     * LinkedHashMap, so the map order follows the sort order. A failed query is logged, and the
     * users read before the failure are returned, which may be none.
     */
    private Map<String, User> getAllUserMapInner(Uri contentUri, StringBuilder sortOrder,
                                                 String selection, String[] selectionArgs) {
        LinkedHashMap<String, User> userMap = new LinkedHashMap<>();
        Optional<User> userOptional = getCurrentUser();
        User currentUser = userOptional.orElse(null);
        try (
                Cursor cursor = HiCallApplication.getAppContext().getContentResolver().query(contentUri,
                        getProjection(), selection, selectionArgs, sortOrder.toString())
        ) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, ON_LOAD_FINISHED_FAIL);
                return userMap;
            }
            do {
                fillUserMap(userMap, cursor, currentUser);
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException | SQLiteException exception) {
            LogUtils.warn(TAG, "GroupManagerImpl: query all users failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "get all user exception");
        }
        return userMap;
    }

    /**
     * Variant used by the change sync. Once the query has returned, it moves queryTimeStamp to
     * now, so the next pass reads only rows updated later. If the query throws, the timestamp
     * stays where it was and the next pass reads the same range again. An empty result returns
     * without logging.
     */
    private Map<String, User> getAllUserMapInnerForChange(Uri contentUri, StringBuilder sortOrder,
            String selection, String[] selectionArgs) {
        LinkedHashMap<String, User> userMap = new LinkedHashMap<>();
        Optional<User> userOptional = getCurrentUser();
        User currentUser = userOptional.orElse(null);
        try (Cursor cursor = AppHolder.getInstance().getContext().getContentResolver().query(
                contentUri, getProjection(), selection, selectionArgs, sortOrder.toString())
        ) {
            queryTimeStamp = System.currentTimeMillis();
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                return userMap;
            }
            do {
                fillUserMap(userMap, cursor, currentUser);
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException | SQLiteException exception) {
            LogUtils.warn(TAG, "GroupManagerImpl: query all users failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "get all user exception  ");
        }
        return userMap;
    }

    /**
     * Reads deleted-contacts rows with all columns and returns their contact ids in order.
     * deleteTimeStamp advances to now once the query returns, so each pass asks only for deletions
     * after the previous one.
     */
    private List<String> getAllUserDeletedMapInner(Uri contentUri, StringBuilder sortOrder,
            String selection, String[] selectionArgs) {
        List<String> userlist = new ArrayList<>();
        Optional<User> userOptional = getCurrentUser();
        User currentUser = userOptional.orElse(null);
        try (Cursor cursor = AppHolder.getInstance().getContext().getContentResolver().query(
                contentUri, null, selection, selectionArgs, sortOrder.toString())
        ) {
            deleteTimeStamp = System.currentTimeMillis();
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, ON_LOAD_FINISHED_FAIL);
                return userlist;
            }
            do {
                filldeletedUserMap(userlist, cursor, currentUser);
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException | SQLiteException exception) {
            LogUtils
                    .warn(TAG, "GroupManagerImpl: query all users failed. : " + exception.getMessage());
        } catch (Exception e) {
            LogUtils.error(TAG, "get all user exception: " + e.getMessage());
        }
        return userlist;
    }

    /**
     * Entry point for the account part of a change sync. Without permission it returns an empty
     * map. Without privacy consent it also unregisters every observer, which stops further syncs
     * until registerContactsObserver runs again.
     */
    private Optional<Map<String, User>> getAllUsersForChange(boolean isForbidden) {
        boolean hasPermission = hasReadContactsPermission();
        if (!hasPermission) {
            return Optional.of(new LinkedHashMap<>());
        }
        boolean isProtocol = SharedPreferencesUtils.getPrivacyStatus();
        if (!isProtocol) {
            // 未同意隐私协议，不需要同步通讯录信息
            unRegisterContactsObserver();
            LogUtils.info(TAG, "getAllUsers, privacy protocol not approved");
            return Optional.of(new LinkedHashMap<>());
        }

        LogUtils.info(TAG, "process query db for malluser.");

        return getAllUsersAfterPermissionCheckedForChange(isForbidden);
    }

    /**
     * Full read of account users. Without permission it returns an empty map, and without privacy
     * consent it also detaches all observers before returning an empty map.
     */
    @Override
    public Optional<Map<String, User>> getAllUsers(List<String> accountIds, boolean isForbidden) {
        boolean hasPermission = hasReadContactsPermission();
        if (!hasPermission) {
            return Optional.of(new LinkedHashMap<>());
        }
        boolean isProtocol = SharedPreferencesUtils.getPrivacyStatus();
        if (!isProtocol) {
            // 未同意隐私协议时，不读取通讯录
            unRegisterContactsObserver();
            LogUtils.info(TAG, "getAllUsers, privacy protocol not approved");
            return Optional.of(new LinkedHashMap<>());
        }
        return getAllUsersAfterPermissionChecked(accountIds, isForbidden);
    }

    /**
     * Builds the selection from the contact selection, optionally limited to data15 IN the given
     * ids and to capable rows. For example, ids [a, b] with isForbidden false give "... AND data15
     * IN (?,?)" with arguments [a, b]. With isForbidden, users go into ContactCache one by one;
     * otherwise the whole map goes through putAllUser. Only an unrestricted read marks the cache
     * as holding all users.
     */
    private Optional<Map<String, User>> getAllUsersAfterPermissionChecked(List<String> accountIds, boolean isForbidden) {
        StringBuilder sbStatement = HiCallContract.getHiContactSelection();
        String[] selectionArgs = null;
        if (accountIds != null && accountIds.size() > 0) {
            sbStatement.append(" AND ");
            appendListQueryParam("data15", sbStatement, accountIds.size());
            selectionArgs = accountIds.toArray(new String[0]);
        }
        if (isForbidden) {
            sbStatement.append(" AND ").append(HiCallContract.getHiMessageCapabilitySelection());
        }
        Map<String, User> userMap = getAllUserMapInner(ContactsContract.Data.CONTENT_URI,
                buildContactQuerySortOrder(), sbStatement.toString(), selectionArgs);
        LogUtils.info(TAG, "getAllUsersAfterPermissionChecked userMap:" + (userMap == null ? "null" : ""
                + userMap.size()));
        if (isForbidden && userMap != null) {
            userMap.keySet().forEach(key -> {
                User user = userMap.get(key);
                ContactCache.getInstance().putUser(key, user);
            });
        } else {
            ContactCache.getInstance().putAllUser(userMap);
        }
        if (accountIds == null || accountIds.size() == 0) {
            ContactCache.getInstance().hasAllUser(true);
        }
        return Optional.ofNullable(userMap);
    }

    /**
     * Incremental variant. It appends "contact_last_updated_timestamp > queryTimeStamp" as a
     * literal, so it binds no arguments, and merges the result through putAllUserForChange. It
     * sets the all-users flag even when the result is empty.
     */
    private Optional<Map<String, User>> getAllUsersAfterPermissionCheckedForChange(
            boolean isForbidden) {
        StringBuilder sbStatement = HiCallContract.getHiContactSelection();
        if (isForbidden) {
            sbStatement.append(" AND ").append(HiCallContract.getHiMessageCapabilitySelection());
        }
        sbStatement.append(" AND ").append("contact_last_updated_timestamp > ").append(queryTimeStamp);
        Map<String, User> userMap = getAllUserMapInnerForChange(ContactsContract.Data.CONTENT_URI,
                buildContactQuerySortOrder(), sbStatement.toString(), null);
        ContactCache.getInstance().putAllUserForChange(userMap);
        ContactCache.getInstance().hasAllUser(true);
        return Optional.ofNullable(userMap);
    }

    /**
     * Reads contact ids deleted since deleteTimeStamp, ordered by contact id, behind the same
     * permission and consent checks as the other reads. Without consent it also detaches the
     * observers.
     */
    private Optional<List<String>> getdeleteUsersAfterPermissionChecked() {
        boolean hasPermission = hasReadContactsPermission();
        if (!hasPermission) {
            return Optional.of(new ArrayList<>());
        }
        boolean isProtocol = SharedPreferencesUtils.getPrivacyStatus();
        if (!isProtocol) {
            unRegisterContactsObserver();
            LogUtils.info(TAG, "getAllUsers, privacy protocol not approved");
            return Optional.of(new ArrayList<>());
        }
        StringBuilder sortOrder = new StringBuilder(ContactsContract.DeletedContacts.CONTACT_ID);
        List<String> userMap = getAllUserDeletedMapInner(ContactsContract.DeletedContacts.CONTENT_URI,
                sortOrder, "contact_deleted_timestamp > " + deleteTimeStamp, null);
        return Optional.ofNullable(userMap);
    }

    /**
     * Removes the cached users whose contact ids are in the given list.
     * @param userlist contact ids of the deleted contacts
     */
    private void updateDeleteUser(List<String> userlist) {
        if (userlist.isEmpty()) {
            LogUtils.info(TAG, "no need update DeleteUser.");
            return;
        }
        // Each deleted id is matched against both cache maps. In the phone map only the first User
        // of each list is compared, and a match removes the whole list.
        for (String userContactId : userlist) {
            ContactCache.getInstance().getmAllUser().values()
                    .removeIf(user -> String.valueOf(user.getContactId()).equals(userContactId));
            ContactCache.getInstance().getmPhoneUser().values()
                    .removeIf(user -> TextUtils.equals(userContactId, String.valueOf(user.get(0).getContactId())));
        }
    }

    /**
     * 查询手机联系人数据库
     * @return result
     */
    private Optional<Map<String, User>> getAllPhoneContactsForChange() {
        boolean hasPermission = hasReadContactsPermission();
        if (!hasPermission) {
            return Optional.of(new LinkedHashMap<>());
        }
        boolean isProtocol = SharedPreferencesUtils.getPrivacyStatus();
        if (!isProtocol) {
            unRegisterContactsObserver();
            LogUtils.info(TAG, "getAllPhoneContacts, privacy protocol not approved");
            return Optional.of(new LinkedHashMap<>());
        }
        LogUtils.info(TAG, "process query db for mphoneusers.");
        // The selection embeds the stored bound as a literal, " 1 AND
        // contact_last_updated_timestamp > t", so no arguments are bound. The query method then
        // moves queryRawTimeStamp to now.
        long time = queryRawTimeStamp;
        StringBuilder sbStatement = new StringBuilder(" 1 ");
        sbStatement.append(" AND contact_last_updated_timestamp > ").append(time);
        String[] selectionArgs = null;
        Map<String, User> phoneContactUsers = getAllNumberContactMapForChange(ContactsContract.Data.CONTENT_URI,
                sbStatement.toString(), selectionArgs, true);
        return Optional.ofNullable(phoneContactUsers);
    }

    /**
     * Phone-row query for the change sync. Once the query returns, it moves queryRawTimeStamp to
     * now. When isForbidden is set, it passes every row grouped by number to
     * putAllPhoneUserForChange; the only call in this class passes true.
     */
    private Map<String, User> getAllNumberContactMapForChange(Uri contentUri, String selection,
                                                              String[] selectionArgs, boolean isForbidden) {
        LinkedHashMap<String, User> userMap = new LinkedHashMap<>();
        ConcurrentHashMap<String, ArrayList<User>> rawUserMap = new ConcurrentHashMap<>();
        StringBuilder sortOrder = new StringBuilder(ContactsContract.Data.RAW_CONTACT_ID).append(" ASC");
        try (
                Cursor cursor = AppHolder.getInstance().getContext().getContentResolver().query(
                        contentUri, HiCallContract.getHiContactPhoneProjections(), selection,
                        selectionArgs, sortOrder.toString())
        ) {
            queryRawTimeStamp = System.currentTimeMillis();
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                return userMap;
            }
            do {
                fillPhoneUserMap(userMap, rawUserMap, cursor);
            } while (cursor.moveToNext());
            if (isForbidden) {
                ContactCache.getInstance().putAllPhoneUserForChange(rawUserMap);
            }
        } catch (IllegalArgumentException | SQLiteException | SecurityException exception) {
            LogUtils.error(TAG, "getAllNumberUserMap query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "getAllNumberUserMap failed.");
        }
        return userMap;
    }

    /**
     * Does nothing until both group observers exist. Otherwise it clears the group cache and sends
     * its notification through createCacheGroup.
     */
    @Override
    public void cacheGroup() {
        if (mGroupObserver == null || mGroupMemberObserver == null) {
            return;
        }
        createCacheGroup();
    }

    /**
     * Reads phone rows, optionally limited to the given numbers, and writes the grouped rows into
     * ContactCache because it passes true for isForbidden. Without consent it detaches the
     * observers and returns an empty map.
     */
    @Override
    public Optional<Map<String, User>> getAllPhoneContacts(List<String> phoneNumbers) {
        boolean hasPermission = hasReadContactsPermission();
        if (!hasPermission) {
            return Optional.of(new LinkedHashMap<>());
        }
        boolean isProtocol = SharedPreferencesUtils.getPrivacyStatus();
        if (!isProtocol) {
            unRegisterContactsObserver();
            LogUtils.info(TAG, "getAllPhoneContacts, privacy protocol not approved");
            return Optional.of(new LinkedHashMap<>());
        }
        StringBuilder sbStatement = new StringBuilder(" 1 ");
        String[] selectionArgs1 = null;
        // Each number may match either the normalized-number column or data10, so the argument
        // array is the list twice. For example, [a, b] gives " 1 AND (normalized IN (?,?) OR
        // data10 IN (?,?))" with arguments [a, b, a, b]. The leading 1 keeps the selection valid
        // when no numbers are given.
        if (phoneNumbers != null && phoneNumbers.size() > 0) {
            sbStatement.append(" AND (");
            {
                appendListQueryParam(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER, sbStatement,
                        phoneNumbers.size());
                sbStatement.append(" OR ");
                appendListQueryParam("data10", sbStatement,
                        phoneNumbers.size());
            }
            sbStatement.append(")");
            selectionArgs1 = phoneNumbers.toArray(new String[0]);
            String[] selectionArgs2 = Arrays.copyOf(selectionArgs1, selectionArgs1.length + selectionArgs1.length);
            System.arraycopy(selectionArgs1, 0, selectionArgs2, selectionArgs1.length, selectionArgs1.length);
            selectionArgs1 = selectionArgs2;
        }
        Map<String, User> phoneContactUsers = getAllNumberContactMap(ContactsContract.Data.CONTENT_URI,
                sbStatement.toString(), selectionArgs1, true);
        return Optional.ofNullable(phoneContactUsers);
    }

    /**
     * Runs the name, nickname and number searches, in that order, into one map. addMemberMapToMap
     * keeps the first value for a key, so a member found by name keeps MatchType.CONTACT even if a
     * later search also finds it. The final true selects grouping through getNumberContacts, and
     * the boolean parameter is passed on as the exclude-wear flag.
     */
    @NonNull
    @Override
    public Map<String, Member> searchNumberContacts(boolean isForbidden, @NonNull String key) {
        LinkedHashMap<String, Member> memberMap = new LinkedHashMap<>();
        if (TextUtils.isEmpty(key)) {
            return memberMap;
        }
        searchContactsByName(isForbidden, key, memberMap, true);
        searchContactsByNickname(isForbidden, key, memberMap, true);
        searchContactsByNumber(isForbidden, key, memberMap, true);
        return memberMap;
    }

    @Override
    public Optional<Map<String, User>> getUsersBySearch(String key, boolean isForbidden) {
        return getUsersBySearch(null, key, isForbidden);
    }

    /**
     * Unfiltered read, grouped per number and tagged MatchType.CONTACT.
     */
    @Override
    @NonNull
    public Map<String, Member> getNumberContacts(boolean isExcludeWear) {
        return getNumberContacts(isExcludeWear, null, null, MatchType.CONTACT);
    }

    /**
     * Resolves the key to raw contact ids through the search provider, then reads those rows with
     * the contact selection. It can also limit them to data15 IN numbers and to capable rows.
     * Arguments bind ids first and numbers second, matching the order in which the IN clauses are
     * appended. When the key resolves to no ids, it returns an empty map without the second query.
     */
    @Override
    public Optional<Map<String, User>> getUsersBySearch(@Nullable List<String> numbers, String key, boolean isForbidden) {
        LinkedHashMap<String, User> memberMap = new LinkedHashMap<>();
        if (TextUtils.isEmpty(key)) {
            return Optional.of(memberMap);
        }
        Uri contentUri = ContactsContract.Data.CONTENT_URI;
        StringBuilder query = HiCallContract.getHiContactSelection();

        Set<String> ids = searchUser(key);
        if (ids.size() == 0) {
            return Optional.of(memberMap);
        }
        query.append(" AND ");
        appendListQueryParam(ContactsContract.Data.RAW_CONTACT_ID, query, ids.size());
        List<String> params = new ArrayList<>(ids);
        if (numbers != null && numbers.size() > 0) {
            query.append(" AND ");
            appendListQueryParam("data15", query,
                    numbers.size());
            params.addAll(numbers);
        }
        if (isForbidden) {
            query.append(" AND ").append(HiCallContract.getHiMessageCapabilitySelection());
        }
        Optional<User> userOptional = getCurrentUser();
        User currentUser = userOptional.orElse(null);
        try (
                Cursor cursor = HiCallApplication.getAppContext().getContentResolver().query(contentUri, getProjection(),
                        query.toString(), params.toArray(new String[0]), buildSearchUserOrderBy())
        ) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, ON_LOAD_FINISHED_FAIL);
                return Optional.of(memberMap);
            }

            do {
                fillUserMap(memberMap, cursor, currentUser);
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException | SQLiteException exception) {
            LogUtils.warn(TAG, "get user by search failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "get user by search exception");
        }
        return Optional.of(memberMap);
    }

    /**
     * Same order as buildContactSearchQuerySortOrder without the data10 key; used for the search
     * read in getUsersBySearch.
     */
    private String buildSearchUserOrderBy() {
        StringBuilder orderBy = new StringBuilder("phonebook_label");
        orderBy.append(",").append("contact_id");
        orderBy.append(",").append("data5").append(" ASC");
        orderBy.append(",").append("data9").append(" ASC");
        return orderBy.toString();
    }

    /**
     * Unfiltered read, grouped per account key and tagged MatchType.CONTACT.
     */
    @Override
    @NonNull
    public Map<String, Member> getAccountContacts(boolean isExcludeWear) {
        return getAccountContacts(isExcludeWear, null, null, MatchType.CONTACT);
    }

    /**
     * Finds rows whose data10 is one of the given values and whose data15 differs from deviceId.
     * deviceId is bound after the account values to match the trailing "!=?". For example, [a, b]
     * with device d gives "data10 IN (?,?) AND data15!=?" with arguments [a, b, d]. Without ids
     * nothing is bound and deviceId plays no part. getAllNumberUserMap reads only the first row.
     */
    @Override
    public Optional<Map<String, User>> getAllUsers(List<String> accountIds, String deviceId) {
        boolean hasPermission = hasReadContactsPermission();
        if (!hasPermission) {
            return Optional.of(new LinkedHashMap<>());
        }
        StringBuilder sbStatement = HiCallContract.getHiContactSelection();
        String[] selectionArgs = null;
        if (accountIds != null && accountIds.size() > 0) {
            sbStatement.append(" AND ");
            sbStatement.append("data10");
            sbStatement.append(" IN ");
            sbStatement.append("(");
            String[] elementList = new String[accountIds.size()];
            Arrays.fill(elementList, "?");
            sbStatement.append(String.join(",", Arrays.asList(elementList)));
            sbStatement.append(")");
            sbStatement.append(" AND ");
            sbStatement.append("data15");
            sbStatement.append("!=?");
            String[] accountArgs = accountIds.toArray(new String[0]);
            selectionArgs = Arrays.copyOf(accountArgs, accountArgs.length + 1);
            selectionArgs[accountArgs.length] = String.valueOf(deviceId);
        }
        Map<String, User> userMap = getAllNumberUserMap(ContactsContract.Data.CONTENT_URI,
                sbStatement.toString(), selectionArgs);
        return Optional.ofNullable(userMap);
    }

    /**
     * This method returns HW contacts. Based on given user account ID.
     *
     * @param userId indicates user ID
     * @return {@link User}
     */
    @Override
    public Optional<User> getUserById(String userId) {
        // An empty id or a missing permission returns empty before the cache or the database is
        // touched.
        if (TextUtils.isEmpty(userId) || !hasReadContactsPermission()) {
            LogUtils.info(TAG, "getUserById: userId is null");
            return Optional.empty();
        }
        return getUser(userId);
    }

    /**
     * Looks up rows whose data4 equals comId using every column, so indexes are read by name. Only
     * the first row is used, and no rows give an empty result.
     */
    @Override
    public Optional<User> getUserByComId(String comId) {
        if (TextUtils.isEmpty(comId) || !hasReadContactsPermission()) {
            return Optional.empty();
        }
        Uri contentUri = ContactsContract.Data.CONTENT_URI;
        Context appContext = HiCallApplication.getAppContext();
        StringBuilder sbStatement = HiCallContract.getHiContactSelection();
        sbStatement.append(" AND ");
        sbStatement.append("data4").append(" =?");
        String[] selectionArgs = new String[]{comId};
        User user = new User();
        try (
                Cursor cursor = appContext.getContentResolver().query(contentUri, null, sbStatement.toString(), selectionArgs, null)
        ) {
            if (cursor == null || cursor.getCount() == 0) {
                return Optional.empty();
            }
            cursor.moveToFirst();
            int accountIdIndex = cursor.getColumnIndex("data15");
            int contactIdIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
            int displayNameIndex = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
            int photoIdIndex = cursor.getColumnIndex(ContactsContract.Data.PHOTO_ID);
            int deviceTypeIndex = cursor.getColumnIndex(ContactsContract.Data.DATA5);
            int contactSearchKey = cursor.getColumnIndex(ContactsContract.Data.DATA10);
            String accountId = CursorHelperKt.getStringSafely(cursor, accountIdIndex, "");
            long contactId = CursorHelperKt.getLongSafely(cursor, contactIdIndex, 0);
            String displayName = CursorHelperKt.getStringSafely(cursor, displayNameIndex, "");
            long photoId = CursorHelperKt.getLongSafely(cursor, photoIdIndex, 0);
            int deviceType = CursorHelperKt.getIntSafely(cursor, deviceTypeIndex, 0);
            String normalNum = CursorHelperKt.getStringSafely(cursor, contactSearchKey, "");
            user.setId(accountId);
            user.setContactId(contactId);
            user.setName(displayName);
            user.setPhotoId(photoId);
            user.setDeviceType(deviceType);
            user.setNormalNum(normalNum);
        } catch (IllegalArgumentException | SQLiteException exception) {
            LogUtils.warn(TAG, "get user by comId failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "get user by comId exception");
        }
        return Optional.ofNullable(user);
    }

    /**
     * Resolves numbers in two passes. Normalized-number matches in the phone rows come first, then
     * data10 matches for inputs with no entry, merged into the same map.
     * fillInMsgAbilityToUseContact runs after each pass, the second time over the merged map.
     * Entries are keyed by the stored normalized number, and the not-found check compares the raw
     * inputs with those keys.
     */
    @Override
    public Optional<Map<String, UserContact>> getContactUsers(List<String> accountIds) {
        LinkedHashMap<String, UserContact> memberMap = new LinkedHashMap<>();
        if (CollectionHelper.isEmpty(accountIds) || !hasReadContactsPermission()) {
            return Optional.of(memberMap);
        }
        Map<String, UserContact> userContactMap = getRawUsersByNumber(accountIds);
        fillInMsgAbilityToUseContact(userContactMap);
        List<String> notExistNums = accountIds.stream()
                .filter(Objects::nonNull)
                .filter(key -> !userContactMap.containsKey(key))
                .collect(Collectors.toList());
        if (notExistNums.size() > 0) {
            Map<String, UserContact> meetimeUserContactMap = getMeeTimeUsersByNumber(notExistNums);
            userContactMap.putAll(meetimeUserContactMap);
            fillInMsgAbilityToUseContact(userContactMap);
        }
        return Optional.of(userContactMap);
    }

    /**
     * Each input is passed through PhoneNumberUtil.formatNumberCustom before binding, so the IN
     * list compares formatted numbers with the normalized-number column. Rows arrive in raw
     * contact id order, and the first row per number wins in fillUserContactMap.
     */
    private Map<String, UserContact> getRawUsersByNumber(List<String> numbers) {
        LinkedHashMap<String, UserContact> memberMap = new LinkedHashMap<>();
        StringBuilder queryNumber = HiCallContract.getHiContactPhoneSelection();
        queryNumber.append(" AND ");
        appendListQueryParam(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER, queryNumber,
                numbers.size());
        Uri contentUri = ContactsContract.Data.CONTENT_URI;
        try (
                Cursor rawContactCursor = HiCallApplication.getAppContext().getContentResolver().query(
                        contentUri, HiCallContract.getHiContactPhoneProjections(), queryNumber.toString(),
                        numbers.stream()
                                .map(it -> PhoneNumberUtil.formatNumberCustom(mContext, it))
                                .toArray(String[]::new),
                        "raw_contact_id ASC")
        ) {
            if (rawContactCursor == null || rawContactCursor.getCount() == 0 || !rawContactCursor.moveToFirst()) {
                LogUtils.error(TAG, ON_LOAD_FINISHED_FAIL);
                return memberMap;
            }

            do {
                fillUserContactMap(memberMap, rawContactCursor);
            } while (rawContactCursor.moveToNext());
        } catch (IllegalArgumentException | SQLiteException exception) {
            LogUtils.warn(TAG, "getRawUsersByNumber failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "getRawUsersByNumber exception");
        }
        return memberMap;
    }

    /**
     * Same pattern as getRawUsersByNumber, but against data10 with the main projection and the
     * contact sort order.
     */
    private Map<String, UserContact> getMeeTimeUsersByNumber(List<String> numbers) {
        LinkedHashMap<String, UserContact> memberMap = new LinkedHashMap<>();
        StringBuilder queryNumber = HiCallContract.getHiContactSelection();
        queryNumber.append(" AND ");
        appendListQueryParam("data10", queryNumber,
                numbers.size());
        Uri contentUri = ContactsContract.Data.CONTENT_URI;
        try (
                Cursor userTableCursor = HiCallApplication.getAppContext().getContentResolver().query(
                        contentUri, getProjection(), queryNumber.toString(),
                        numbers.stream()
                                .map(it -> PhoneNumberUtil.formatNumberCustom(mContext, it))
                                .toArray(String[]::new),
                        buildContactQuerySortOrder().toString())
        ) {
            if (userTableCursor == null || userTableCursor.getCount() == 0 || !userTableCursor.moveToFirst()) {
                LogUtils.error(TAG, ON_LOAD_FINISHED_FAIL);
                return memberMap;
            }

            do {
                fillMeeTimeUserContactMap(memberMap, userTableCursor);
            } while (userTableCursor.moveToNext());
        } catch (IllegalArgumentException | SQLiteException exception) {
            LogUtils.warn(TAG, "getMeeTimeUsersByNumber failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "getMeeTimeUsersByNumber exception");
        }
        return memberMap;
    }

    /**
     * Reads phone rows into a map holding the first User per number. This path re-checks privacy
     * consent and returns empty without detaching observers. With isForbidden, the grouped rows go
     * to putAllPhoneUserForChange; getAllContacts passes false and leaves the cache untouched.
     */
    private Map<String, User> getAllNumberContactMap(Uri contentUri, String selection,
                                                     String[] selectionArgs, boolean isForbidden) {
        LinkedHashMap<String, User> userMap = new LinkedHashMap<>();
        boolean isProtocol = SharedPreferencesUtils.getPrivacyStatus();
        if (!isProtocol) {
            LogUtils.info(TAG, "getAllNumberContactMap, privacy protocol not approved");
            return userMap;
        }
        ConcurrentHashMap<String, ArrayList<User>> rawUserMap = new ConcurrentHashMap<>();
        StringBuilder sortOrder = new StringBuilder(ContactsContract.Data.RAW_CONTACT_ID).append(" ASC");
        try (
                Cursor cursor = HiCallApplication.getAppContext().getContentResolver().query(contentUri,
                        HiCallContract.getHiContactPhoneProjections(), selection, selectionArgs,
                        sortOrder.toString())
        ) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "getAllNumberContactMap onLoadFinished fail.");
                return userMap;
            }
            do {
                fillPhoneUserMap(userMap, rawUserMap, cursor);
            } while (cursor.moveToNext());
            if (isForbidden) {
                ContactCache.getInstance().putAllPhoneUserForChange(rawUserMap);
            }
        } catch (IllegalArgumentException | SQLiteException | SecurityException exception) {
            LogUtils.error(TAG, "getAllNumberUserMap query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "getAllNumberUserMap failed: ");
        }
        return userMap;
    }

    /**
     * Builds one Member per distinct non-empty comId, and the first row wins under raw contact id
     * order. With isForbidden, the map is handed to DeviceCache through putAllDeviceMember.
     */
    private Map<String, Member> getAllDeviceMemberMap(Uri contentUri, String selection,
                                                      String[] selectionArgs, boolean isForbidden) {
        Map<String, Member> members = new LinkedHashMap<>();
        StringBuilder sortOrder = new StringBuilder(ContactsContract.Data.RAW_CONTACT_ID).append(" ASC");
        try (
                Cursor cursor = HiCallApplication.getAppContext().getContentResolver().query(contentUri,
                        getProjection(), selection, selectionArgs, sortOrder.toString())
        ) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, ON_LOAD_FINISHED_FAIL);
                return members;
            }
            do {
                Member member = fillDeviceMember(cursor);
                if (!TextUtils.isEmpty(member.getComId()) && !members.containsKey(member.getComId())) {
                    members.put(member.getComId(), member);
                }
            } while (cursor.moveToNext());
            if (isForbidden) {
                DeviceCache.getInstance().putAllDeviceMember(members);
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "getAllDeviceMemberMap query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "getAllDeviceMemberMap failed: ");
        }
        return members;
    }

    /**
     * Reads every device row that passes the capability check. The selection has no placeholders,
     * so an empty argument array is bound.
     */
    @Override
    public Optional<Map<String, Member>> getAllDeviceMembers(List<String> deviceIds) {
        boolean hasPermission = hasReadContactsPermission();
        if (!hasPermission) {
            return Optional.of(new LinkedHashMap<>());
        }
        StringBuilder sbStatement = new StringBuilder();
        sbStatement.append("(");
        sbStatement.append(HiCallContract.getAllDeviceSelection());
        sbStatement.append(" AND ");
        sbStatement.append(HiCallContract.getHiMessageCapabilitySelection());
        sbStatement.append(")");
        String[] selectionArgs = new String[] {};
        List<String> selection = new ArrayList<>();
        selectionArgs = selection.toArray(selectionArgs);
        Map<String, Member> userMap = getAllDeviceMemberMap(ContactsContract.Data.CONTENT_URI,
                sbStatement.toString(), selectionArgs, true);
        return Optional.ofNullable(userMap);
    }

    /**
     * Keys each device member by normalized number, contact id, comId and device type, and tags it
     * with the match type. On key collisions the first member is kept, in query order.
     */
    @NonNull
    private Map<String, Member> getDeviceContacts(String selection, List<String> selectionArgs,
                                                  MatchType matchType, int deviceType) {
        List<Member> deviceMemberList = getDeviceContacts(selection, selectionArgs, deviceType);
        LogUtils.info(TAG, "contact device list : " + deviceMemberList.size());
        return deviceMemberList.stream()
                .filter(Objects::nonNull)
                .collect(
                        Collectors.toMap(
                                member -> ContactMemberUtils.toDeviceKey(member.getNormNumber(),
                                        member.getContactId(), member.getComId(), member.getDeviceType()),
                                member -> {
                                    member.setMatchType(matchType);
                                    return member;
                                },
                                (oldValue, newValue) -> oldValue,
                                LinkedHashMap::new)
                );
    }

    /**
     * Wraps the caller's selection in parentheses and adds the TV or watch filters. Any other
     * device type returns an empty list without a query. Both types go through
     * querySmartTvsFromDb, which builds one member per row.
     */
    private List<Member> getDeviceContacts(String selection, List<String> selectionArgs, int deviceType) {
        List<Member> members = new ArrayList<>();
        if (!hasReadContactsPermission()) {
            LogUtils.error(TAG, "has no read contacts permission.");
            return members;
        }
        StringBuilder sbStatement = new StringBuilder();
        if (!TextUtils.isEmpty(selection)) {
            sbStatement.append("(");
            sbStatement.append(selection);
            sbStatement.append(") AND ");
        }
        sbStatement.append("(");
        if (deviceType == DeviceTypeEnum.SMART_TV.value()) {
            sbStatement.append(HiCallContract.getSmartTvSelection());
            sbStatement.append(" AND ");
            sbStatement.append(HiCallContract.getSmartTvDeviceMessageCapabilitySelection());
            sbStatement.append(")");
        } else if (deviceType == DeviceTypeEnum.WATCH.value()) {
            sbStatement.append(HiCallContract.getWatchSelection());
            sbStatement.append(" AND ");
            sbStatement.append(HiCallContract.getWatchDeviceMessageCapabilitySelection());
            sbStatement.append(")");
        } else {
            return members;
        }
        List<String> selectionArgs1 = new ArrayList<>();
        if (selectionArgs != null) {
            selectionArgs1.addAll(selectionArgs);
        }
        querySmartTvsFromDb(members, sbStatement.toString(), selectionArgs1.toArray(new String[0]));
        return members;
    }

    /**
     * Removes every occurrence of Custom:, not only a leading one; empty or null input gives an
     * empty string.
     */
    private String processNormalizedNumber(String normalizedNumber) {
        if (TextUtils.isEmpty(normalizedNumber)) {
            return "";
        }
        return normalizedNumber.replace(CUSTOM_NUMBER_FLAG, "");
    }

    /**
     * Groups non-device members per account key, built from account id and contact id, and merges
     * the number lists of later duplicates into the first member. Device and watch members are
     * keyed per device instead, or dropped when isExcludeWear is set.
     */
    private Map<String, Member> getAccountContacts(boolean isExcludeWear, String selection,
                                                   List<String> selectionArgs, MatchType matchType) {
        LinkedHashMap<String, Member> memberMap = new LinkedHashMap<>();
        List<Member> numberContactsList = getAllNumberContacts(selection, selectionArgs);

        for (Member data : numberContactsList) {
            if (data == null) {
                continue;
            }
            if (!ContactMemberUtils.isDeviceMember(data.getDeviceType())
                    && !ContactMemberUtils.isWatchMember(data.getDeviceType())) {
                String key = ContactMemberUtils.toAccountKey(data.getAccountId(), data.getContactId());
                putMembers(matchType, memberMap, data, key);
            } else {
                if (isExcludeWear) {
                    continue;
                }
                String key = ContactMemberUtils.toDeviceKey(data.getNormNumber(), data.getContactId(),
                        data.getComId(), data.getDeviceType());
                putMembers(matchType, memberMap, data, key);
            }
        }
        return memberMap;
    }

    /**
     * On a duplicate key, the first member keeps its match type and gains the new member's number
     * entries; only a new entry is tagged with matchType.
     */
    private void putMembers(MatchType matchType, Map<String, Member> memberMap, Member data, String key) {
        if (memberMap.containsKey(key)) {
            Member oldValue = memberMap.get(key);
            if (oldValue != null) {
                oldValue.getDevicesUnderNumbers().addAll(data.getDevicesUnderNumbers());
            }
        } else {
            data.setMatchType(matchType);
            memberMap.put(key, data);
        }
    }

    /**
     * Keys each member by its first number entry and contact id, after copying that entry's
     * number, normalized number and first comId onto the member. A member with no entries uses a
     * blank DevicesUnderNumber. Device and watch members are keyed per device only when
     * isExcludeWear is false; otherwise they stay under the number key. The first member wins on
     * collisions.
     */
    private Map<String, Member> getNumberContacts(boolean isExcludeWear, String selection,
                                                  List<String> selectionArgs, MatchType matchType) {
        List<Member> numberContactsList = getAllNumberContacts(selection, selectionArgs);
        return numberContactsList.stream()
                .filter(Objects::nonNull)
                .collect(
                        Collectors.toMap(
                                data -> {
                                    DevicesUnderNumber devicesUnderNumber = new DevicesUnderNumber();
                                    if (data.getDevicesUnderNumbers().size() > 0) {
                                        devicesUnderNumber = data.getDevicesUnderNumbers().get(0);
                                    }
                                    data.setNumber(devicesUnderNumber.getNumber());
                                    data.setNormNumber(devicesUnderNumber.getNormNumber());
                                    if (devicesUnderNumber.getComIds().size() > 0) {
                                        data.setComId(devicesUnderNumber.getComIds().get(0));
                                    }
                                    String key = ContactMemberUtils.toNumberKey(devicesUnderNumber.getNormNumber(), data.getContactId());
                                    if (!isExcludeWear && (ContactMemberUtils.isDeviceMember(data.getDeviceType())
                                            || ContactMemberUtils.isWatchMember(data.getDeviceType()))) {
                                        key = ContactMemberUtils.toDeviceKey(data.getNormNumber(), data.getContactId(), data.getComId(), data.getDeviceType());
                                    }
                                    return key;
                                },
                                data -> {
                                    data.setMatchType(matchType);
                                    return data;
                                },
                                (oldValue, newValue) -> oldValue,
                                LinkedHashMap::new)
                );
    }

    /**
     * Reads only the first row, so the result holds at most one User, keyed by its data15 value
     * and carrying data4 and the default-number column.
     */
    private Map<String, User> getAllNumberUserMap(Uri contentUri, String selection,
                                                  String[] selectionArgs) {
        Map<String, User> userMap = new LinkedHashMap<>();
        try (
                Cursor cursor = HiCallApplication.getAppContext().getContentResolver().query(contentUri,
                        null, selection, selectionArgs, null)
        ) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, ON_LOAD_FINISHED_FAIL);
                return userMap;
            }
            cursor.moveToFirst();
            User user = new User();
            int amountIndex = cursor.getColumnIndex("data15");
            int comIdIndex = cursor.getColumnIndex("data4");
            int meeTimeNumberIndex = cursor.getColumnIndex("meetime_default_number");
            String id = CursorHelperKt.getStringSafely(cursor, amountIndex, "");
            String comId = CursorHelperKt.getStringSafely(cursor, comIdIndex, "");
            String meetimeNumber = CursorHelperKt.getStringSafely(cursor, meeTimeNumberIndex, "");
            user.setId(id);
            user.setComId(comId);
            user.setMeetimeNumber(meetimeNumber);
            userMap.put(id, user);
        } catch (IllegalArgumentException | SQLiteException | SecurityException exception) {
            LogUtils.error(TAG, "getAllNumberUserMap query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "getAllNumberUserMap failed: ");
        }
        return userMap;
    }

    /**
     * Same three-step search as searchNumberContacts, but grouped per account key through
     * getAccountContacts.
     */
    @Override
    @NonNull
    public Map<String, Member> searchAccountContacts(boolean isExcludeWear, @NonNull String key) {
        LinkedHashMap<String, Member> memberMap = new LinkedHashMap<>();
        if (TextUtils.isEmpty(key)) {
            return memberMap;
        }
        searchContactsByName(isExcludeWear, key, memberMap, false);
        searchContactsByNickname(isExcludeWear, key, memberMap, false);
        searchContactsByNumber(isExcludeWear, key, memberMap, false);
        return memberMap;
    }

    /**
     * Device search runs name, nickname and number matches, in that order, each limited to
     * deviceType; earlier matches keep their key.
     */
    @Override
    @NonNull
    public Map<String, Member> searchDeviceContacts(@NonNull String key, int deviceType) {
        LinkedHashMap<String, Member> memberMap = new LinkedHashMap<>();
        if (TextUtils.isEmpty(key)) {
            return memberMap;
        }
        searchContactsByNameForDevice(key, memberMap, deviceType);
        searchContactsByNicknameForDevice(key, memberMap, deviceType);
        searchContactsByNumberForDevice(key, memberMap, deviceType);
        return memberMap;
    }

    /**
     * Matches the key against phone numbers through the search provider, then selects rows whose
     * data10 is among the returned values and tags them MatchType.NUMBER.
     */
    private void searchContactsByNumber(boolean isExcludeWear, @NonNull String key, Map<String, Member> memberMap, boolean isForbidden) {
        Set<String> numbers = searchContactByNumber(key);
        if (numbers.size() == 0) {
            return;
        }
        StringBuilder query = new StringBuilder();
        appendListQueryParam("data10", query,
                numbers.size());
        List<String> selectionArgs = new ArrayList<>(numbers);
        Map<String, Member> numberContacts;
        if (isForbidden) {
            numberContacts = getNumberContacts(isExcludeWear, query.toString(), selectionArgs, MatchType.NUMBER);
        } else {
            numberContacts = getAccountContacts(isExcludeWear, query.toString(), selectionArgs, MatchType.NUMBER);
        }
        addMemberMapToMap(memberMap, numberContacts);
    }

    private void searchContactsByNumberForDevice(@NonNull String key, Map<String, Member> memberMap, int deviceType) {
        // 48: 号码匹配
        searchContactsForDevice(key, memberMap, Arrays.asList(48), MatchType.NUMBER, deviceType);
    }

    /**
     * The nickname search does not use the search provider. It is a LIKE on the nickname column
     * with the key passed through DatabaseUtil.escapeForSearchText and wrapped in %, with "/"
     * bound as the ESCAPE character. For example, key ann gives %ann% when escaping changes
     * nothing.
     */
    private void searchContactsByNickname(boolean isExcludeWear, @NonNull String key, Map<String, Member> memberMap, boolean isForbidden) {
        StringBuilder query = new StringBuilder();
        query.append("meetime_nick_name");
        query.append(REGEX_LIKE);
        query.append(ESCAPE);
        String likePattern = REGEX_WILDCARD + DatabaseUtil.escapeForSearchText(key) + REGEX_WILDCARD;
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(likePattern);
        selectionArgs.add("/");
        Map<String, Member> tmpMemberMap;
        if (isForbidden) {
            tmpMemberMap = getNumberContacts(isExcludeWear, query.toString(), selectionArgs, MatchType.USER_NICK_NAME);
        } else {
            tmpMemberMap = getAccountContacts(isExcludeWear, query.toString(), selectionArgs, MatchType.USER_NICK_NAME);
        }
        addMemberMapToMap(memberMap, tmpMemberMap);
    }

    /**
     * Same LIKE search as searchContactsByNickname, limited to TV or watch rows by
     * getDeviceContacts.
     */
    private void searchContactsByNicknameForDevice(@NonNull String key, Map<String, Member> memberMap, int deviceType) {
        StringBuilder query = new StringBuilder();
        query.append("meetime_nick_name");
        query.append(REGEX_LIKE);
        query.append(ESCAPE);
        String likePattern = REGEX_WILDCARD + DatabaseUtil.escapeForSearchText(key) + REGEX_WILDCARD;
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(likePattern);
        selectionArgs.add("/");
        Map<String, Member> tmpMemberMap = getDeviceContacts(query.toString(), selectionArgs, MatchType.USER_NICK_NAME, deviceType);
        addMemberMapToMap(memberMap, tmpMemberMap);
    }

    /**
     * The search provider returns raw contact ids, which become a raw_contact_id IN filter for the
     * grouped read.
     */
    private void searchContactsByName(boolean isExcludeWear, @NonNull String key, Map<String, Member> memberMap, boolean isForbidden) {
        Set<String> ids = searchUser(key);
        if (ids.size() == 0) {
            return;
        }
        StringBuilder query = new StringBuilder();
        appendListQueryParam(ContactsContract.Data.RAW_CONTACT_ID, query, ids.size());
        List<String> selectionArgs = new ArrayList<>(ids);
        Map<String, Member> numberContacts;
        if (isForbidden) {
            numberContacts = getNumberContacts(isExcludeWear, query.toString(), selectionArgs, MatchType.CONTACT);
        } else {
            numberContacts = getAccountContacts(isExcludeWear, query.toString(), selectionArgs, MatchType.CONTACT);
        }
        addMemberMapToMap(memberMap, numberContacts);
    }

    private void searchContactsByNameForDevice(@NonNull String key, Map<String, Member> memberMap, int deviceType) {
        // 40、32: 名称匹配
        searchContactsForDevice(key, memberMap, Arrays.asList(40, 32), MatchType.CONTACT, deviceType);
    }

    /**
     * Copies only entries whose key is not yet present, so the earliest search pass keeps its
     * member and match type.
     */
    private void addMemberMapToMap(Map<String, Member> memberMap, Map<String, Member> tmpMemberMap) {
        tmpMemberMap.forEach((key, value) -> {
            if (memberMap.containsKey(key)) {
                return;
            }
            memberMap.put(key, value);
        });
    }

    /**
     * Queries the filter URI from getHwSearchBaseUri with a subquery that limits search-data rows
     * by data5. It keeps data10 from rows whose match type, read through the cursor wrapper, is
     * 48. The LinkedHashSet drops duplicates and keeps provider order.
     */
    private Set<String> searchContactByNumber(String key) {
        Uri hwSearchContentUri = getHwSearchBaseUri("search_type",
                "search_hicall", key);
        if (hwSearchContentUri == null) {
            return new LinkedHashSet<>();
        }
        String[] projection = new String[] {"data10"};

        StringBuilder selection = new StringBuilder();
        selection.append(" _id in(");
        selection.append("select _id from hwsearch_data where");
        selection.append(" (data5 in");
        selection.append("(0,1,2,9,12)");
        selection.append("))");

        Set<String> ids = new LinkedHashSet<>();
        try (
                Cursor cursor = HiCallApplication.getAppContext().getContentResolver().query(
                        hwSearchContentUri, projection, selection.toString(), null, null)
        ) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "searchContactByNumber fail.");
                return ids;
            }

            int idColumn = cursor.getColumnIndex("data10");
            do {
                HwSearchCursor.HwSearchContactsCursor contactsCursor =
                        new HwSearchCursor.HwSearchContactsCursor(cursor);
                int matchType = contactsCursor.getMatchType();
                String id = CursorHelperKt.getStringSafely(cursor, idColumn, "");
                if (matchType == 48) {
                    ids.add(id);
                }
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException | SQLiteException exception) {
            LogUtils.warn(TAG, "GroupManagerImpl searchContactByNumber failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "GroupManagerImpl searchContactByNumber exception");
        }
        return ids;
    }

    /**
     * Same provider query as searchContactByNumber, but it returns raw contact ids from rows whose
     * match type is 40 or 32.
     */
    private Set<String> searchUser(String key) {
        Uri hwSearchContentUri = getHwSearchBaseUri("search_type", "search_hicall", key);
        if (hwSearchContentUri == null) {
            return new LinkedHashSet<>();
        }
        String[] projection = new String[] {ContactsContract.Data.RAW_CONTACT_ID};

        StringBuilder selection = new StringBuilder();
        selection.append(" _id in(");
        selection.append("select _id from hwsearch_data where");
        selection.append(" (data5 in");
        selection.append("(0,1,2,9,12)");
        selection.append("))");

        Set<String> ids = new LinkedHashSet<>();
        try (
                Cursor cursor = HiCallApplication.getAppContext().getContentResolver().query(
                        hwSearchContentUri, projection, selection.toString(), null, null)
        ) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "searchUser fail.");
                return ids;
            }

            int idColumn = cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID);
            do {
                HwSearchCursor.HwSearchContactsCursor contactsCursor =
                        new HwSearchCursor.HwSearchContactsCursor(cursor);
                int matchType = contactsCursor.getMatchType();
                String id = CursorHelperKt.getStringSafely(cursor, idColumn, "");
                if (matchType == 40
                        || matchType == 32) {
                    ids.add(id);
                }
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException | SQLiteException exception) {
            LogUtils.warn(TAG, "GroupManagerImpl search user failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "GroupManagerImpl search user exception");
        }
        return ids;
    }

    /**
     * Values from searchUserForDevice are bound as a normalized-number IN list for the TV or watch
     * read.
     */
    private void searchContactsForDevice(@NonNull String key, Map<String, Member> memberMap
            , List<Integer> matchTypes, MatchType matchType, int deviceType) {
        Set<String> ids = searchUserForDevice(key, matchTypes, deviceType);
        if (ids.size() == 0) {
            return;
        }
        StringBuilder query = new StringBuilder();
        appendListQueryParam(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER, query,
                ids.size());
        List<String> selectionArgs = new ArrayList<>(ids);
        Map<String, Member> tmpMemberMap = getDeviceContacts(query.toString(), selectionArgs, matchType, deviceType);
        addMemberMapToMap(memberMap, tmpMemberMap);
    }

    /**
     * Limits the subquery to rows whose data5 equals deviceType, appended to the SQL as a literal.
     * It returns data4 from rows whose match type is in matchTypes.
     */
    private Set<String> searchUserForDevice(@NonNull String key, List<Integer> matchTypes, int deviceType) {
        Uri hwSearchContentUri = getHwSearchBaseUri("search_type", "search_hicall", key);
        if (hwSearchContentUri == null) {
            return new LinkedHashSet<>();
        }
        String[] projection = new String[]{"data4"};

        StringBuilder selection = new StringBuilder();
        selection.append(" _id in(");
        selection.append("select _id from hwsearch_data where");
        selection.append(" data5 = ");
        selection.append(deviceType);
        selection.append(")");

        Set<String> ids = new LinkedHashSet<>();
        try (
                Cursor cursor = HiCallApplication.getAppContext().getContentResolver().query(
                        hwSearchContentUri, projection, selection.toString(), null, null)
        ) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "search user for tv failed.");
                return ids;
            }

            int idColumn = cursor.getColumnIndex("data4");
            do {
                HwSearchCursor.HwSearchContactsCursor contactsCursor =
                        new HwSearchCursor.HwSearchContactsCursor(cursor);
                int matchType = contactsCursor.getMatchType();
                String id = CursorHelperKt.getStringSafely(cursor, idColumn, "");
                if (matchTypes.contains(matchType)) {
                    ids.add(id);
                }
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException | SQLiteException exception) {
            LogUtils.warn(TAG, "search user for tv failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "search user for tv exception");
        }
        return ids;
    }

    /**
     * Makes two passes over the members. The first keeps one representative per account key and
     * marks it multi-account if any later duplicate is. The second copies that mark back to every
     * member with the key. For example, M1 (false) and M2 (true) under key K: the first pass marks
     * M1, and the second leaves both true.
     */
    private void checkMultiAccount(List<Member> members) {
        Map<String, Member> memberMap = new LinkedHashMap<>(members.size());
        for (Member member : members) {
            if (member == null) {
                continue;
            }
            String key = ContactMemberUtils.toAccountKey(member.getAccountId(), member.getContactId());
            if (memberMap.containsKey(key)) {
                Member value = memberMap.get(key);
                if (value != null && member.isMultiAccount()) {
                    value.setMultiAccount(true);
                }
            } else {
                memberMap.put(key, member);
            }
        }
        for (Member member : members) {
            if (member == null) {
                continue;
            }
            String key = ContactMemberUtils.toAccountKey(member.getAccountId(), member.getContactId());
            if (memberMap.containsKey(key)) {
                Member value = memberMap.get(key);
                if (value != null && value.isMultiAccount()) {
                    member.setMultiAccount(true);
                }
            }
        }
    }

    /**
     * Folds sorted rows into Members that each carry one DevicesUnderNumber. A new member starts
     * when the contact id or processed number differs from the current one, or when the row is a
     * smart TV; otherwise the row only adds its comId to the current number. For example, rows
     * (7,N1,c1), (7,N1,c2) and (7,N2,c3) give two members: N1 with [c1, c2] and N2 with [c3].
     */
    private void queryNumberContactsFromDb(List<Member> members, String selection,
                                           String[] argument) {
        // needAdd means no row has been read yet, so the member created before the loop is filled
        // instead of being emitted empty.
        boolean needAdd = true;
        Member member = new Member(true, "");
        DevicesUnderNumber number = new DevicesUnderNumber();
        Uri uri = ContactsContract.Data.CONTENT_URI;
        String projection[] = getProjection();
        try (
                Cursor cursor = HiCallApplication.getAppContext().getContentResolver().query(
                        uri, projection, selection, argument,
                        buildContactSearchQuerySortOrder().toString())
        ) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "queryNumberContactsFromDb, no contacts");
                return;
            }
            boolean isMultiAccount = false;
            do {
                String accountId = getAccountIdQueryContact(cursor);
                long contactId = CursorHelperKt.getLongSafely(cursor, 0, 0);
                String normNumber = getNormNumQueryContact(cursor);
                String comId = getComIdQueryContact(cursor);
                int deviceType = CursorHelperKt.getIntSafely(cursor, 5, DeviceTypeEnum.UNKNOWN.value());
                if (contactId != member.getContactId() || !TextUtils.equals(normNumber, number.getNormNumber())
                    || deviceType == DeviceTypeEnum.SMART_TV.value()) { // 电视设备也算入联系人老逻辑所以特殊判断下
                    // Compares the new row with the member still holding the previous group,
                    // before that member is emitted.
                    isMultiAccount = setMultiAccount(member, isMultiAccount, accountId, contactId);
                    if (needAdd) {
                        needAdd = false;
                    } else {
                        addToNumberContact(members, member, number);
                        member = new Member(true, "");
                        number = new DevicesUnderNumber();
                    }
                    member.setMultiAccount(isMultiAccount);
                    getCommonFromCursorToMember(cursor, member, accountId, contactId, comId);
                    getNumberFromCursorToDevice(cursor, number, normNumber, comId);
                    continue;
                }
                number.getComIds().add(comId);
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException | SQLiteException exception) {
            LogUtils.warn(TAG, "queryNumberContactsFromDb: query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryNumberContactsFromDb, query exception");
        }
        // Emits the last group, which the loop only fills; it is skipped when no row was read.
        // This also runs after a failed query, so a partly read group is still added.
        if (!needAdd) {
            addToNumberContact(members, member, number);
        }
    }

    /**
     * Builds one Member per row, each with a single-number entry made from the member's own number
     * and comId, without the grouping that queryNumberContactsFromDb does.
     */
    private void querySmartTvsFromDb(List<Member> members, String selection, String[] argument) {
        Uri uri = ContactsContract.Data.CONTENT_URI;
        String projection[] = getProjection();
        try (
                Cursor cursor = HiCallApplication.getAppContext().getContentResolver().query(
                        uri, projection, selection, argument,
                        buildContactSearchQuerySortOrder().toString())
        ) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "querySmartTvsFromDb, no contacts");
                return;
            }
            do {
                Member member = fillDeviceMember(cursor);
                DevicesUnderNumber number = new DevicesUnderNumber();
                number.setNumber(member.getNumber());
                number.setNormNumber(member.getNormNumber());
                number.getComIds().add(member.getComId());
                addToNumberContact(members, member, number);
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException | SQLiteException exception) {
            LogUtils.warn(TAG, "querySmartTvsFromDb: query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "querySmartTvsFromDb, query exception");
        }
    }

    /**
     * Replaces the member's number list with this single entry and appends the member.
     */
    private void addToNumberContact(List<Member> members, Member member,
                                    DevicesUnderNumber number) {
        List<DevicesUnderNumber> devices = new ArrayList<>();
        devices.add(number);
        member.setDevicesUnderNumbers(devices);
        members.add(member);
    }

    private void getNumberFromCursorToDevice(Cursor cursor, DevicesUnderNumber number,
                                             String normNumber, String comId) {
        number.setNumber(CursorHelperKt.getStringSafely(cursor, 3, ""));
        number.setNormNumber(normNumber);
        number.getComIds().add(comId);
    }

    /**
     * Fills member fields from the current row. Smart TV rows use the first pipe-separated part of
     * column 10 as both name and device nickname; they are never multi-account and are always
     * message-capable. Other rows use the display name, forced left-to-right.
     */
    private void getCommonFromCursorToMember(Cursor cursor, Member member, String accountId,
                                             long contactId, String comId) {
        member.setAccountId(accountId);
        member.setContactId(contactId);
        member.setComId(comId);
        String normNumQueryContact = getNormNumQueryContact(cursor);
        member.setNormNumber(normNumQueryContact);
        member.setNumber(CursorHelperKt.getStringSafely(cursor, 3, ""));
        String name = FormatUtils.forceLeftToRight(CursorHelperKt.getStringSafely(cursor, 1, ""));
        String deviceMsgCapability = CursorHelperKt.getStringSafely(cursor, 10, "");
        int deviceType = CursorHelperKt.getIntSafely(cursor, 5, DeviceTypeEnum.UNKNOWN.value());
        if (deviceType == DeviceTypeEnum.SMART_TV.value()) {
            if (deviceMsgCapability != null) {
                String[] vName = deviceMsgCapability.split("\\|");
                deviceMsgCapability = vName[0];
                member.setName(deviceMsgCapability);
                member.setDeviceNickName(deviceMsgCapability);
            } else {
                member.setName(normNumQueryContact);
            }
            member.setMultiAccount(false);
            member.setContactMsgAbility(true);
            member.setNickName(CursorHelperKt.getStringSafely(cursor, 6, ""));
        } else {
            member.setName(name);
        }
        member.setSortKey(CursorHelperKt.getStringSafely(cursor, 15, ""));
        member.setUserNickName(CursorHelperKt.getStringSafely(cursor, 16, ""));
        member.setDeviceType(deviceType);
    }

    /**
     * Device rows take their name from the first pipe-separated part of column 10; for example,
     * tv|x gives tv. The device nickname is the same, except for watches, which use the display
     * name. Every device member has multi-account off and message ability on.
     */
    private Member fillDeviceMember(Cursor cursor) {
        Member member = new Member(true, "");
        member.setComId(getComIdQueryContact(cursor));
        String id = getAccountIdQueryContact(cursor);
        member.setAccountId(id);
        String normNumQueryContact = getNormNumQueryContact(cursor);
        member.setNormNumber(normNumQueryContact);
        member.setNumber(CursorHelperKt.getStringSafely(cursor, 3, ""));
        int deviceType = CursorHelperKt.getIntSafely(cursor, 5, DeviceTypeEnum.UNKNOWN.value());
        member.setDeviceType(deviceType);
        String displayname = CursorHelperKt.getStringSafely(cursor, 1, "");
        String deviceMsgCapability = CursorHelperKt.getStringSafely(cursor, 10, "");
        if (deviceMsgCapability != null) {
            String[] vName = deviceMsgCapability.split("\\|");
            deviceMsgCapability = vName[0];
            String name = deviceMsgCapability;
            if (deviceType == DeviceTypeEnum.WATCH.value()) {
                name = displayname;
            }
            member.setName(deviceMsgCapability);
            member.setDeviceNickName(name);
        } else {
            member.setName(normNumQueryContact);
        }
        member.setMultiAccount(false);
        member.setContactMsgAbility(true);
        member.setContactId(CursorHelperKt.getLongSafely(cursor, 0, 0));
        member.setNickName(CursorHelperKt.getStringSafely(cursor, 6, ""));
        member.setSortKey(CursorHelperKt.getStringSafely(cursor, 15, ""));
        member.setUserNickName(CursorHelperKt.getStringSafely(cursor, 16, ""));
        return member;
    }

    /**
     * Wraps the caller's selection as "( selection ) AND (contact selection AND capability
     * selection)" and binds the caller's arguments. It then reads grouped members and aligns
     * multi-account flags across them. It returns empty without permission.
     */
    private List<Member> getAllNumberContacts(String selection, List<String> argument) {
        List<Member> members = new ArrayList<>();
        if (!hasReadContactsPermission()) {
            return members;
        }
        StringBuilder selectionBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(selection)) {
            selectionBuilder.append(" ( ");
            selectionBuilder.append(selection);
            selectionBuilder.append(") AND ");
        }
        selectionBuilder.append("(");
        selectionBuilder.append(HiCallContract.getHiContactSelection());
        selectionBuilder.append(" AND ");
        selectionBuilder.append(HiCallContract.getHiMessageCapabilitySelection());
        selectionBuilder.append(")");
        List<String> selectionArgs = new ArrayList<>();
        if (argument != null) {
            selectionArgs.addAll(argument);
        }

        queryNumberContactsFromDb(members, selectionBuilder.toString(), selectionArgs.toArray(new String[0]));
        checkMultiAccount(members);
        return members;
    }

    /**
     * Column 13 of the main projection, with Custom: removed.
     */
    private String getNormNumQueryContact(Cursor cursor) {
        String processedNum = processNormalizedNumber(CursorHelperKt.getStringSafely(cursor, 13, ""));
        return processedNum;
    }

    private String getComIdQueryContact(Cursor cursor) {
        return CursorHelperKt.getStringSafely(cursor, 4, "");
    }

    private String getAccountIdQueryContact(Cursor cursor) {
        return CursorHelperKt.getStringSafely(cursor, 12, "");
    }

    /**
     * Builds the projection on first use and returns the same array afterwards, so all callers
     * share one array.
     */
    public String[] getProjection() {
        if (mHiCallProjection == null) {
            mHiCallProjection = HiCallContract.getHicallProjections();
        }
        return mHiCallProjection;
    }

    /**
     * Appends "column IN (?,...,?)" with one placeholder per bound value; for example, size 3
     * gives "contact_id IN (?,?,?)". A negative size appends nothing.
     */
    private void appendListQueryParam(@NonNull String columnName, @NonNull StringBuilder sql,
                                      int itemSize) {
        if (itemSize < 0) {
            return;
        }
        sql.append(columnName).append(" IN ").append("(");
        String[] elementList = new String[itemSize];
        Arrays.fill(elementList, "?");
        sql.append(String.join(",", Arrays.asList(elementList)));
        sql.append(")");
    }

    /**
     * Keeps the rows of one contact together, ordered by data10, then data5 and data9.
     * queryNumberContactsFromDb groups only adjacent rows, so this order decides its grouping.
     */
    private StringBuilder buildContactSearchQuerySortOrder() {
        StringBuilder sortOrder = new StringBuilder("phonebook_label");
        sortOrder.append(",").append("contact_id");
        sortOrder.append(",").append("data10");
        sortOrder.append(",").append("data5").append(" ASC");
        sortOrder.append(",").append("data9").append(" ASC");
        return sortOrder;
    }

    /**
     * Sorts by raw contact id, then data10, data5 and data9; used by the full and incremental
     * account reads.
     */
    private StringBuilder buildContactQuerySortOrder() {
        StringBuilder sortOrder = new StringBuilder(ContactsContract.Data.RAW_CONTACT_ID);
        sortOrder.append(",").append(ContactsContract.Data.DATA10);
        sortOrder.append(",").append(ContactsContract.Data.DATA5).append(" ASC");
        sortOrder.append(",").append(ContactsContract.Data.DATA9).append(" ASC");
        return sortOrder;
    }

    /**
     * Appends the URI-encoded key as a path segment to the phone filter URI and adds the
     * search-type parameter. The search methods treat a null result as no match.
     */
    private Uri getHwSearchBaseUri(String searchTypeKey, String searchTypeValue, String key) {
        Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(key));
        if (uri == null) {
            return null;
        }
        return uri.buildUpon().appendQueryParameter(searchTypeKey, searchTypeValue).build();
    }

    private boolean hasReadContactsPermission() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_CONTACTS);
        return MeetimePermissionManager.checkSelfPermission(mContext, permissions);
    }

    /**
     * 注册观察者。
     */
    @Override
    public void registerContactsObserver() {
        // Registration order is the contacts listener (which also queues the first sync), then the
        // deleted-contacts observer, then the group and group-member observers on the message
        // tables. Each is created only while its field is null, so repeat calls add nothing. The
        // group observers get no callback here; cacheGroup treats their presence as the sign that
        // registration has run.
        registerAndUpdateContacts();
        registerAndUpdateDeletedContacts();
        if (mGroupObserver == null) {
            synchronized (LOCK) {
                LogUtils.info(TAG, "registerGroupObserver");
                mGroupObserver = new DiffContentObserver(
                        new Handler(mContext.getMainLooper()), null);
                mContext.getContentResolver().registerContentObserver(MessageTable.Groups.CONTENT_URI, true,
                        mGroupObserver);
            }
        }
        if (mGroupMemberObserver == null) {
            synchronized (LOCK) {
                LogUtils.info(TAG, "registerGroupMemberObserver");
                mGroupMemberObserver = new DiffContentObserver(new Handler(mContext.getMainLooper()),
                        null);
                mContext.getContentResolver()
                        .registerContentObserver(MessageTable.GroupMembers.CONTENT_URI, true, mGroupMemberObserver);
            }
        }
    }

    /**
     * Queued through the executor's serialExecute, unlike queryDeletedDB, which uses plain
     * execute.
     */
    private void queryContactDB() {
        MsgThreadExecutor.getInstance().serialExecute(new PriorityRunnable(new Runnable() {
            @Override
            public void run() {
                queryAndUpdate();
                // waitCount counts requests that arrived while a sync was queued or running, and
                // queryAndUpdate lowers it by one. A second pass runs only if it is still above 0
                // after the first pass. For example, a queued sync with two more changes behind it
                // leaves 3, which drops to 2, so the data is read once more. The count is then
                // reset to 0, so any number of extra requests collapses into at most one more
                // pass.
                if (waitCount > 0) {
                    queryAndUpdate();
                }
                waitCount = DEFAULT_VALUE;
            }
        }));
    }

    /**
     * One change pass. It clears the known-miss vector and the change buffer in ContactCache,
     * reads account rows and phone rows updated since their timestamps, and then sends one
     * notification. Lowering waitCount here is what lets queryContactDB decide on a second pass.
     */
    private void queryAndUpdate() {
        LogUtils.info(TAG, "ContactsObserver trigger,start sync database.");
        long time = System.currentTimeMillis();
        mNoContactsAccountIdCache.clear();
        ContactCache.getInstance().clearAllUserForChange();
        getAllUsersForChange(false);
        getAllPhoneContactsForChange();
        ContactCache.getInstance().sendNotifyAllUser();
        waitCount = waitCount - 1;
        long finishTime = System.currentTimeMillis();
        LogUtils.info(TAG, "end query process , total time： "
                + (finishTime - time) + " waitCount: " + waitCount);
    }

    /**
     * Deleted-contacts pass. It removes cached users for contact ids deleted since deleteTimeStamp
     * and sends the notification even when the list is empty.
     */
    private void queryDeletedDB() {
        MsgThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                Optional<List<String>> deleteusers = getdeleteUsersAfterPermissionChecked();
                deleteusers.ifPresent(userlist -> {
                    updateDeleteUser(userlist);
                    ContactCache.getInstance().sendNotifyAllUser();
                });
                long finishTime = System.currentTimeMillis();
                LogUtils.info(TAG, "end query and update deleted contacts, total time： " + (finishTime - time));
            }
        });
    }

    /**
     * Created only once and only with permission. deleteTimeStamp starts at registration, so
     * deletions from before it are never read.
     */
    private void registerAndUpdateDeletedContacts() {
        if (mContactsDeleteObserver == null && hasReadContactsPermission()) {
            deleteTimeStamp = System.currentTimeMillis();
            synchronized (LOCK) {
                mContactsDeleteObserver = new DiffContentObserver(
                    new Handler(mContext.getMainLooper()), changed -> {
                        LogUtils.info(TAG, "deleted_contacts changed");
                        // Every callback counts toward the burst window. In import mode the pass
                        // is skipped, and the timer's catch-up covers it.
                        if (!isTiming) {
                            isTiming = true;
                            timer.start();
                        }
                        triggerCount = triggerCount + 1;
                        if (isImport) {
                            LogUtils.error(TAG, "importing database,triggerCount: " + triggerCount);
                            return;
                        }
                        queryDeletedDB();
                    },
                   1000L, false);
                mContext.getContentResolver().registerContentObserver(ContactsContract.DeletedContacts.CONTENT_URI, true,
                       mContactsDeleteObserver);
                LogUtils.info(TAG, "registerAndUpdateDeletedContacts");
            }
        }
    }

    /**
     * Raises waitCount to 1 before the first processQueryDb, so that call queues the initial sync.
     * A change arriving while that sync is queued raises the count to 2 and queues nothing. The
     * queued task's first pass lowers the count to 1, and it then runs a second pass.
     */
    private void registerAndUpdateContacts() {
        if (mContactsObserver == null && hasReadContactsPermission()) {
            LogUtils.info(TAG, "registerContentObserver");
            waitCount = waitCount + 1;
            processQueryDb();
            synchronized (LOCK) {
                mContactsObserver = new DiffDelayContentObserver(
                    null, changed -> {
                        if (!isTiming) {
                            isTiming = true;
                            timer.start();
                        }
                        triggerCount = triggerCount + 1;
                        if (isImport) {
                            LogUtils.error(TAG, "Importing db,triggerCount: " + triggerCount);
                            return;
                        }
                        // Counted before handleContactChange, so processQueryDb sees this request:
                        // a count of 1 queues a sync, and a higher count means one is already
                        // queued and will run a second pass.
                        waitCount = waitCount + 1;
                        handleContactChange();
                    },
                    1000L, false);
                // 监听联系人数据库变化
                ObserverMgrProxyApi.create().addContactDataDbChangeListener(mContactsObserver);
            }
        }
    }

    /**
     * Under a high thermal level the pass is only flagged for restoreDelayTask, and waitCount
     * keeps the increment the caller made.
     */
    private void handleContactChange() {
        LogUtils.info(TAG, "handleContactChange mIsThermalOverHigh: " + mIsThermalOverHigh);
        if (mIsThermalOverHigh) {
            mIsNeedDelayUpdate = true;
        } else {
            mIsNeedDelayUpdate = false;
            processQueryDb();
        }
    }

    private void processQueryDb() {
        if (waitCount > 1) {
            return;
        }
        queryContactDB();
    }

    /**
     * 取消观察者注册。
     */
    @Override
    public void unRegisterContactsObserver() {
        // Stops each observer's pending timer before detaching it and sets the field to null, so
        // registerContactsObserver can create fresh observers. A SecurityException ends the
        // sequence and leaves the remaining observers registered. The read paths call this when
        // privacy consent is missing.
        synchronized (LOCK) {
            try {
                if (mContext == null) {
                    LogUtils.info(TAG, "Context is null");
                    return;
                }
                if (mContactsObserver != null) {
                    mContactsObserver.cancelTimerDown();
                    // 移除联系人数据库变化监听
                    ObserverMgrProxyApi.create().removeContactDataDbChangeListener(mContactsObserver);
                    mContactsObserver = null;
                }
                if (mContactsDeleteObserver != null) {
                    mContactsDeleteObserver.cancelTimerDown();
                    mContext.getContentResolver().unregisterContentObserver(mContactsDeleteObserver);
                    mContactsDeleteObserver = null;
                }
                if (mGroupObserver != null) {
                    mGroupObserver.cancelTimerDown();
                    mContext.getContentResolver().unregisterContentObserver(mGroupObserver);
                    mGroupObserver = null;
                }
                if (mGroupMemberObserver != null) {
                    mGroupMemberObserver.cancelTimerDown();
                    mContext.getContentResolver().unregisterContentObserver(mGroupMemberObserver);
                    mGroupMemberObserver = null;
                }
            } catch (SecurityException e) {
                LogUtils.error(TAG, "fail to unregister thread list observer");
            }
        }
    }

    /**
     * Reads phone rows, optionally limited to normalized numbers. Unlike getAllPhoneContacts it
     * matches only that column and passes false, so ContactCache is not updated. Consent is
     * checked inside getAllNumberContactMap.
     */
    @Override
    public Optional<Map<String, User>> getAllContacts(List<String> phoneNumbers) {
        boolean hasPermission = hasReadContactsPermission();
        if (!hasPermission) {
            return Optional.of(new LinkedHashMap<>());
        }
        StringBuilder sql = HiCallContract.getHiContactPhoneSelection();
        String[] selectionArgs = null;
        if (phoneNumbers != null && phoneNumbers.size() > 0) {
            sql.append(" AND ");
            appendListQueryParam(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER, sql,
                    phoneNumbers.size());
            selectionArgs = phoneNumbers.toArray(new String[0]);
        }
        Map<String, User> userMap = getAllNumberContactMap(ContactsContract.Data.CONTENT_URI,
                sql.toString(), selectionArgs, false);
        return Optional.ofNullable(userMap);
    }

    @Override
    public Optional<User> getCurrentUser() {
        return AccountUtils.getCurrentUser();
    }

    /**
     * Resets the all-users flag as well as the cached users.
     */
    @Override
    public void clearAllUser() {
        ContactCache.getInstance().hasAllUser(false);
        ContactCache.getInstance().clearAllUser();
    }

    /**
     * Synchronized on the instance; it empties the group cache and then sends the all-groups
     * notification.
     */
    private synchronized void createCacheGroup() {
        LogUtils.info(TAG, "create cache group");
        GroupCache.getInstance().clearGroup();
        GroupCache.getInstance().sendNotifyGroupAll();
    }

    /**
     * 初始化用户数据的缓存。
     */
    private void initUserCache() {
        LogUtils.info(TAG, "initUserCache");
        // Order matters here: the thermal listener and the known-miss vector must exist before
        // registerContactsObserver queues the first sync, whose queryAndUpdate clears that vector.
        MediaEffectClientApi.create().addThermalChangeListener(this);
        mNoContactsAccountIdCache = new Vector<>(DEFAULT_USER_CACHE_SIZE);
        ContactCache.getInstance().clearAllUser();
        clearAllUser();
        registerContactsObserver();
    }

    /**
     * Levels at or above 4 hold syncs back. Any lower level clears the flag and runs a held-back
     * sync if one was flagged. For example, level 5 sets the flag and a change is deferred; a
     * later level 2 runs it through restoreDelayTask.
     */
    @Override
    public void onThermalChanged(int thermalLevel) {
        LogUtils.info(TAG, "onThermalChanged thermalLevel = " + thermalLevel);
        if (thermalLevel >= SCENE_OVER_HEAT_THRESHOLD) {
            mIsThermalOverHigh = true;
        } else {
            mIsThermalOverHigh = false;
            restoreDelayTask();
        }
    }

    /**
     * Because it is public, this also clears the thermal flag when called from outside
     * onThermalChanged. The deferred pass still goes through processQueryDb and is skipped while
     * waitCount is above 1.
     */
    @Override
    public void restoreDelayTask() {
        LogUtils.info(TAG, "restoreDelayTask mIsNeedDelayUpdate: " + mIsNeedDelayUpdate);
        mIsThermalOverHigh = false;
        if (mIsNeedDelayUpdate) {
            mIsNeedDelayUpdate = false;
            processQueryDb();
        }
    }

    /**
     * Runs a change pass synchronously on the calling thread. The increment balances the decrement
     * in queryAndUpdate, so waitCount ends where it started.
     */
    @Override
    public void queryMeeTimeDefaultNumber() {
        LogUtils.info(TAG, "queryMeeTimeDefaultNumber.");
        waitCount = waitCount + 1;
        queryAndUpdate();
    }

    /**
     * 本地信息缺失时先获取登录信息，再执行任务。
     *
     * @param runnableTask 需要执行的任务
     * @param method 需要执行的接口函数名
     */
    @Override
    public void tryLoginHmsBeforeOperation(Runnable runnableTask, String method) {
        if (runnableTask == null) {
            return;
        }
        // When no local info is cached, the task waits for the login callback and is dropped if
        // that callback delivers null. Otherwise the task runs at once on the calling thread.
        if (LoginManager.getInstance().getLocalInfo() == null) {
            LogUtils.info(TAG, "getUserGroupInfo needs to get local caller info.");
            LoginManager.getInstance().getLocalInfo(null, 0, (LocalInfo info) -> {
                if (info != null) {
                    runnableTask.run();
                }
            }, method);
        } else {
            LogUtils.info(TAG, "execute call back on hms logged in.");
            runnableTask.run();
        }
    }
}
