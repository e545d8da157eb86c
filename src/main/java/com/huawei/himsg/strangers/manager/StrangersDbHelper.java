/*
 * Turns system push messages about stranger recommendations into stored preferences and rows of a
 * strangers table, and rebuilds entities from rows read back from that table. Each public handler
 * checks a MessageObj or Bundle, parses its JSON body into a model entity and matches an event
 * type string. It then either writes SharedPreferences directly or queues a private helper on
 * ThreadExecutor, and that helper adds or deletes rows through StrangersDbManager. Inserted rows
 * are built with StrangersEntity.Builder and written with addOrUpdateStrangerContact. The class
 * keeps no mutable state; it shares only constants: the column projection, the selection strings
 * and the cursor reader.
 */
package com.huawei.himsg.strangers.manager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.EncryptUtil;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.story.util.StoryTimeUtils;
import com.huawei.himsg.strangers.model.StopRecommendResponseEntity;
import com.huawei.himsg.strangers.model.StrangerNotificationBannerEntity;
import com.huawei.himsg.strangers.model.StrangerSwitchChangeEntity;
import com.huawei.himsg.strangers.model.StrangersAccountIdEntity;
import com.huawei.himsg.strangers.model.StrangersEntity;
import com.huawei.himsg.strangers.model.StrangersJsonEntity;
import com.huawei.himsg.strangers.model.StrangersProfilePhotoRespEntity;
import com.huawei.himsg.strangers.model.StrangersRcmdCancelEntity;
import com.huawei.himsg.strangers.model.StrangersStoryJsonEntity;
import com.huawei.himsg.strangers.util.StrangerRecommendUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * StrangersDatabaseHelper
 */
public final class StrangersDbHelper {
    /**
     * Publish type that a story event maps to stored type 1; any other publish type is stored as
     * type 2.
     */
    private static final int PUBLISH_TYPE_STORY = 1;

    /**
     * Columns read back by generateStrangersEntityBySafeCursor; buildProjection hands out this
     * order.
     */
    private static final String[] STRANGERS_PROJECTIONS = {
        "_id",
        "current_account_id",
        "account_id",
        "type",
        "contact_recommend_time",
        "stop_recommend",
        "received_time",
        "nickname",
        "profile_photo_details",
        "recommend_close_time"
    };

    /**
     * Not instantiable; every member is static.
     */
    private StrangersDbHelper() {}

    public static String[] buildProjection() {
        // Returns a copy so a caller that edits its projection cannot change the shared array.
        return STRANGERS_PROJECTIONS.clone();
    }

    /**
     * StrangerSwitchChangeEvent
     *
     * @param messageObj messageObj
     * @return boolean
     */
    public static boolean handleStrangerSwitchChangeEvent(MessageObj messageObj) {
        // Only service type 9 with content type 1 is handled here; a null message or any other
        // pair returns false.
        if (messageObj == null
                || messageObj.getServiceType() != 9
                || messageObj.getContentType() != 1) {
            return false;
        }
        String content = messageObj.getBody();
        StrangerSwitchChangeEntity strangerSwitchChangeEntity =
                JsonUtils.fromJson(content, StrangerSwitchChangeEntity.class);
        // The body must parse and carry the event type SYNC_RCMD_SWITCH, otherwise the method
        // returns false.
        if (strangerSwitchChangeEntity == null
                || !TextUtils.equals(strangerSwitchChangeEntity.getEventType(), "SYNC_RCMD_SWITCH")) {
            LogUtils.info("StrangerRecommend", "SwitchChangeEvent not matched");
            return false;
        }
        LogUtils.info("StrangerRecommend", "SwitchChangeEvent, eventType: SYNC_RCMD_SWITCH");
        Context context = AppHolder.getInstance().getContext();
        // From this point the method returns true even if the inner JSON fails to parse or the
        // context is null, so a matched event type alone counts as handled.
        try {
            // The entity's content is itself a JSON string and is parsed a second time here.
            // optString gives an empty string for a missing key, so an absent key is saved as
            // disabled. Example: {"rcmdContactToMe":"contacts_to_me_enable"} saves true for
            // contacts-to-me and false for me-to-contact.
            JSONObject jsonObject = new JSONObject(strangerSwitchChangeEntity.getContent());
            if (context != null) {
                String contactToMeValue = jsonObject.optString("rcmdContactToMe");
                String meToContactValue = jsonObject.optString("rcmdMeToContact");
                boolean contactToMeRecommend = TextUtils.equals(contactToMeValue, "contacts_to_me_enable");
                boolean meToContactRecommend = TextUtils.equals(meToContactValue, "me_to_contacts_enable");
                SharedPreferencesUtils.saveRecommendContactsToMeMode(context, contactToMeRecommend);
                SharedPreferencesUtils.saveRecommendMeToStrangerMode(context, meToContactRecommend);
                // 开关已打开，清除banner显示的sp
                if (contactToMeRecommend) {
                    // When contacts-to-me is saved as disabled, the stored banner flag is left as
                    // it is.
                    SharedPreferencesUtils.removeNotificationBanner(context);
                }
            } else {
                LogUtils.info("StrangerRecommend", "SwitchChangeEvent, object is not valid");
            }
        } catch (JSONException exception) {
            LogUtils.error("Error while parsing json object");
        }
        return true;
    }

    /**
     * StrangerContactRecommendEvent
     *
     * @param bundleData bundleData
     * @return boolean
     */
    public static boolean handleStrangerContactRecommendEvent(Bundle bundleData) {
        // Parses the same content up to three times, in the order CONTACTS_RCMD,
        // CONTACTS_RCMD_CANCEL, STOP_RECOMMEND. The first model whose event type matches is handed
        // to a background task. True is returned as soon as that task is queued, before any
        // database work runs.
        LogUtils.info("StrangerRecommend", "StrangerContactRecommendEvent called");
        if (bundleData == null) {
            LogUtils.info("StrangerRecommend", "StrangerContactRecommendEvent bundle is empty");
            return false;
        }
        // System message push notification
        final int messageServiceType = BundleHelper.getInt(bundleData, "message_service_type", 0);
        final String messageContent = BundleHelper.getString(bundleData, "message_content", "");
        if (messageServiceType != 9) {
            LogUtils.info("StrangerRecommend", "StrangerContactRecommendEvent not sys notify");
            return false;
        }
        // The event type string, not parsing success alone, picks the branch; each later branch
        // parses the same content again into a different model.
        StrangersJsonEntity strangersJsonEntity = JsonUtils.fromJson(messageContent, StrangersJsonEntity.class);
        if (strangersJsonEntity != null && TextUtils.equals(
                strangersJsonEntity.getEventType(), "CONTACTS_RCMD")) {
            LogUtils.info("StrangerRecommend", "StrangerContactRecommendEvent : CONTACTS_RCMD");
            // add recommendation to db
            ThreadExecutor.getInstance().execute(() -> addStrangerEntityForContactRecommend(strangersJsonEntity));
            return true;
        } else {
            StrangersRcmdCancelEntity strangersRcmdCancelEntity =
                    JsonUtils.fromJson(messageContent, StrangersRcmdCancelEntity.class);
            if (strangersRcmdCancelEntity != null && TextUtils.equals(
                    strangersRcmdCancelEntity.getEventType(), "CONTACTS_RCMD_CANCEL")) {
                LogUtils.info("StrangerRecommend", "StrangerContactRecommendEvent : CONTACTS_RCMD_CANCEL");
                ThreadExecutor.getInstance()
                        .execute(() -> handleRecommendationDisabledEvent(strangersRcmdCancelEntity));
                return true;
            } else {
                StopRecommendResponseEntity stopRecommendResponseEntity =
                        JsonUtils.fromJson(messageContent, StopRecommendResponseEntity.class);
                if (stopRecommendResponseEntity != null && TextUtils.equals(
                        stopRecommendResponseEntity.getEventType(), "STOP_RECOMMEND")) {
                    LogUtils.info("StrangerRecommend", "StrangerContactRecommendEvent : STOP_RECOMMEND");
                    ThreadExecutor.getInstance()
                            .execute(() -> deleteStrangerEntityFromDb(stopRecommendResponseEntity));
                    return true;
                }
            }
        }
        LogUtils.info("StrangerRecommend", "StrangerContactRecommendEvent not matched");
        return false;
    }

    /**
     * Deletes the rows for every account id in the STOP_RECOMMEND list; an empty list skips the
     * delete.
     */
    private static void deleteStrangerEntityFromDb(StopRecommendResponseEntity stopRecommendResponseEntity) {
        LogUtils.info("StrangerRecommend", "deleteStrangerEntityFromDb called");
        List<String> recommendedAccountIds = stopRecommendResponseEntity.getAccountIdList();
        if (!CollectionHelper.isEmpty(recommendedAccountIds)) {
            // delete recommendation from db
            StrangersDbManager.getInstance()
                    .deleteStrangerList(recommendedAccountIds);
        }
    }

    /**
     * Builds one row per recommended account id, merges it with any stored row for that id and
     * writes the whole batch in one call. Only when at least one row was built does it raise the
     * new-recommendation flag and refresh the cached data with the same list.
     */
    private static void addStrangerEntityForContactRecommend(StrangersJsonEntity strangersJsonEntity) {
        List<StrangersJsonEntity.AccountDetails> accountInfoList =
                strangersJsonEntity.getMsgDetails().getAccountInfos();
        // Keying by account id collapses duplicates: if an id appears twice in the payload, the
        // later details replace the earlier ones. The id list built next follows HashMap key
        // order, not payload order.
        Map<String, StrangersJsonEntity.AccountDetails> recommendedAccountIds =
                getAccountIdsFromAccountInfos(accountInfoList);
        List<String> contactIdList = new ArrayList<>(recommendedAccountIds.keySet());
        List<StrangersEntity> strangersEntityList = new ArrayList<>();
        LogUtils.info("StrangerRecommend", "addStrangerEntityForContactRecommend called");
        if (!CollectionHelper.isEmpty(contactIdList)) {
            // get matching data from db
            Map<String, StrangersEntity> dbStrangerEntityMap = getStrangerEntityMap(contactIdList);
            LogUtils.info("StrangerRecommend", "recommend size :" + contactIdList.size()
                    + " data size : " + dbStrangerEntityMap.size());
            String currentAccountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
            long recommendedTime = strangersJsonEntity.getMsgDetails().getCreateTime();
            // check existing db account id, if exist, pick from db else push to db
            for (String accountId : contactIdList) {
                // The current user's own id and ids that fail the legality check get no row. The
                // suggestion ids saved further down come from the full contactIdList, which still
                // contains these ids.
                if (TextUtils.equals(currentAccountId, accountId)
                        || !AppUtils.isLegalAccountId(accountId)) {
                    LogUtils.info("StrangerRecommend", "addStrangerEntityForContactRecommend own account");
                    continue;
                }
                StrangersJsonEntity.AccountDetails accountDetails = recommendedAccountIds.get(accountId);
                StrangersEntity dbStrangerEntity = dbStrangerEntityMap.get(accountId);
                // Defaults for an id with no stored row: type 0, recommendation not stopped, and
                // the time from the message's create time.
                int accountType = 0;
                int stopRecommendation = 0;
                long entryTime = recommendedTime;
                // A stored row keeps its type and its stop flag. Its time is replaced only when
                // the stored type is 0. Example: stored type 1 with received time 1000 and a
                // message create time of 2000 is written back with 1000 in both time fields.
                if (dbStrangerEntity != null) {
                    LogUtils.info("StrangerRecommend",
                            "addStrangerEntityForContactRecommend has existing db entry");
                    accountType = dbStrangerEntity.getType();
                    stopRecommendation = dbStrangerEntity.getStopRecommendation();
                    // Keep the stored received time unless the entry is a contact recommendation
                    if (accountType != 0) {
                        entryTime = dbStrangerEntity.getReceivedTime();
                    }
                }
                // Both time columns get the same entryTime. The profile photo column stores the
                // toString of the response object, which the cursor reader later parses as JSON.
                StrangersEntity strangersEntity =
                        new StrangersEntity.Builder().currentAccountId(currentAccountId).accountId(accountId)
                                .contactRecommendTime(entryTime).receivedTime(entryTime)
                                .type(accountType).setStopRecommendationValue(stopRecommendation)
                                .profilePhotoDetails(accountDetails.getProfilePhotoRsp().toString())
                                .nickname(accountDetails.getNickName()).build();
                strangersEntityList.add(strangersEntity);
            }

            // Suggestion ids are recorded only when contact cards are supported, and before the
            // database write below.
            if (StrangerRecommendUtils.isSupportContactCard()) {
                SharedPreferencesUtils.addNewStrangerSuggestionIds(AppHolder.getInstance().getContext(), contactIdList);
            }
        }
        int strangersEntitySize = strangersEntityList.size();
        // When every id was skipped, nothing is written and no new-recommendation flag is raised.
        if (strangersEntitySize > 0) {
            LogUtils.info("StrangerRecommend", "addStrangerEntityForContactRecommend : final count : "
                    + strangersEntitySize);
            StrangersDbManager.getInstance()
                    .addOrUpdateStrangerContact(strangersEntityList);
            StrangerRecommendUtils.markHasNewRecommendation(true);
            StrangerRecommendUtils.checkAndUpdateCachedData(strangersEntityList);
        }
    }

    /**
     * Maps account id to its details. An empty payload gives an empty map, which leads the caller
     * to write nothing.
     */
    private static Map<String, StrangersJsonEntity.AccountDetails>
            getAccountIdsFromAccountInfos(List<StrangersJsonEntity.AccountDetails> accountInfos) {
        Map<String, StrangersJsonEntity.AccountDetails> accountIdList = new HashMap<>();
        if (CollectionHelper.isEmpty(accountInfos)) {
            return accountIdList;
        }
        for (StrangersJsonEntity.AccountDetails accountDetails : accountInfos) {
            accountIdList.put(accountDetails.getAccountId(), accountDetails);
        }
        return accountIdList;
    }

    /**
     * Scans all stored stranger rows and keeps those whose account id is in accountIds.
     * List.contains makes this rows-times-ids comparisons. If two rows share an account id, the
     * later row wins.
     */
    private static Map<String, StrangersEntity> getStrangerEntityMap(List<String> accountIds) {
        Map<String, StrangersEntity> strangersEntityList = new HashMap<>();

        List<StrangersEntity> strangersEntities = StrangersDbManager.getInstance().queryAllStrangerEntities();
        for (StrangersEntity strangersEntity : strangersEntities) {
            String accountId = strangersEntity.getAccountId();
            if (accountIds.contains(accountId)) {
                strangersEntityList.put(accountId, strangersEntity);
            }
        }
        return strangersEntityList;
    }

    /**
     * Get uri.Builder
     *
     * @param sourceUri sourceUri
     * @return Optional
     */
    public static Optional<Uri.Builder> getUriBuilder(Uri sourceUri) {
        // A null Uri, or the Uri.EMPTY constant itself, gives an empty Optional. The comparison is
        // by reference, not by equals.
        Uri.Builder builder = null;
        if (sourceUri != null && sourceUri != Uri.EMPTY) {
            builder = sourceUri.buildUpon();
        }
        // Otherwise the builder starts from a copy of the source Uri's parts, so changes to it
        // leave sourceUri untouched.
        return Optional.ofNullable(builder);
    }

    private static void handleRecommendationDisabledEvent(StrangersRcmdCancelEntity
            strangersRcmdCancelEntity) {
        LogUtils.info("StrangerRecommend", "RecommendationDisabledEvent called");
        // Deletes every account id listed in the cancel payload's content; an empty list skips the
        // delete.
        List<String> recommendedAccountIds = strangersRcmdCancelEntity.getMsgDetails().getContent().getAccountIds();
        if (!CollectionHelper.isEmpty(recommendedAccountIds)) {
            // delete all recommendation from db
            StrangersDbManager.getInstance().deleteStrangerList(recommendedAccountIds);
        }
    }

    /**
     * StrangerNotificationBannerEvent
     *
     * @param bundleData bundleData
     * @return boolean
     */
    public static boolean handleStrangerNotificationBannerEvent(Bundle bundleData) {
        // Accepts only the event type REMIND_TURN_ON_RCMD_SWITCH with a legal account id, and
        // stores the encrypted id as the banner marker. It returns true after a match even when
        // encryption yields an empty string and nothing is saved.
        LogUtils.info("StrangerRecommend", "StrangerNotificationBannerEvent called");
        if (bundleData == null) {
            LogUtils.info("StrangerRecommend", "StrangerNotificationBannerEvent bundle is empty");
            return false;
        }
        // System message push notification
        final int messageServiceType =
                BundleHelper.getInt(bundleData, "message_service_type", 0);
        final String messageContent =
                BundleHelper.getString(bundleData, "message_content", "");
        if (messageServiceType != 9) {
            LogUtils.info("StrangerRecommend", "StrangerNotificationBannerEvent not sys notify");
            return false;
        }
        StrangerNotificationBannerEntity notificationBanner =
                JsonUtils.fromJson(messageContent, StrangerNotificationBannerEntity.class);

        // The contents must be present before its account id can be read; otherwise the method
        // falls through to return false.
        if (notificationBanner != null && notificationBanner.getContents() != null) {
            Context context = AppHolder.getInstance().getContext();
            String eventType = notificationBanner.getEventType();
            String accountId = notificationBanner.getContents().getAccountId();
            LogUtils.info("StrangerRecommend",
                    "StrangerNotificationBannerEvent, eventType: " + eventType);

            if (AppUtils.isLegalAccountId(accountId)
                    && TextUtils.equals(eventType, "REMIND_TURN_ON_RCMD_SWITCH")) {
                // The preference holds the encrypted account id, never the plain one.
                String encryptedText = EncryptUtil.encrypt(accountId);
                if (!TextUtils.isEmpty(encryptedText)) {
                    SharedPreferencesUtils.saveNotificationBannerShow(context, encryptedText);
                } else {
                    LogUtils.info("StrangerRecommend",
                            "StrangerNotificationBannerEvent, event not marked");
                }
                return true;
            }
        }
        LogUtils.info("StrangerRecommend", "StrangerNotificationBannerEvent not matched");
        return false;
    }

    /**
     * StrangerStoryPublishEvent
     *
     * @param bundleData bundleData
     * @return boolean
     */
    public static boolean handleStrangerStoryPublishEvent(Bundle bundleData) {
        // Same Bundle checks as the contact handler, but only one event type, STORY_POSTS_RCMD, is
        // accepted, and the write is queued on the executor.
        LogUtils.info("StrangerRecommend", "StrangerStoryPublishEvent called");
        if (bundleData == null) {
            LogUtils.info("StrangerRecommend", "StrangerStoryPublishEvent bundle is empty");
            return false;
        }
        // System message push notification
        final int messageServiceType =
                BundleHelper.getInt(bundleData, "message_service_type", 0);
        final String messageContent =
                BundleHelper.getString(bundleData, "message_content", "");
        if (messageServiceType != 9) {
            LogUtils.info("StrangerRecommend", "StrangerStoryPublishEvent not sys notify");
            return false;
        }
        StrangersStoryJsonEntity strangersJsonEntity = JsonUtils.fromJson(messageContent, StrangersStoryJsonEntity.class);
        if (strangersJsonEntity != null && TextUtils.equals(
                strangersJsonEntity.getEventType(), "STORY_POSTS_RCMD")) {
            LogUtils.info("StrangerRecommend", "StrangerStoryPublishEvent : STORY_POSTS_RCMD");
            // add recommendation to db
            ThreadExecutor.getInstance().execute(() -> saveStrangerEntityForStoryEvent(strangersJsonEntity));
            return true;
        }
        LogUtils.info("StrangerRecommend", "StrangerStoryPublishEvent not matched");
        return false;
    }

    /**
     * Writes at most one row. The checks run in this order: privacy policy, legal account id, not
     * the current user, and not a user known to the group manager. Any failed check returns
     * without writing.
     */
    private static void saveStrangerEntityForStoryEvent(StrangersStoryJsonEntity strangersJsonEntity) {
        // Only the policy values accepted by isValidPrivatePolicy go on; any other value drops the
        // event.
        if (!isValidPrivatePolicy(strangersJsonEntity.getPrivatePolicy())) {
            LogUtils.info("StrangerRecommend", "saveStrangerEntityForStoryEvent not valid private policy");
            return;
        }
        List<StrangersEntity> strangersEntityList = new ArrayList<>();
        String accountId = strangersJsonEntity.getAccountId();
        String currentAccountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        LogUtils.info("StrangerRecommend", "saveStrangerEntityForStoryEvent called");
        // isStranger is checked last because it is the only check that queries another manager.
        if (!AppUtils.isLegalAccountId(accountId) || TextUtils.equals(accountId, currentAccountId) || !isStranger(accountId)) {
            return;
        }
        int stopRecommendation = 0;
        long recommendedTime = strangersJsonEntity.getCreateTime();
        // Only the stop flag is taken from a stored row. Unlike the contact path, type and both
        // times always come from the event, so a stored type 0 row becomes type 1 or 2.
        StrangersEntity dbStrangerEntity = StrangersDbManager.getInstance().queryStrangerEntityByAccId(accountId)
                .orElse(null);
        if (dbStrangerEntity != null) {
            LogUtils.info("StrangerRecommend", "saveStrangerEntityForStoryEvent : has old data");
            stopRecommendation = dbStrangerEntity.getStopRecommendation();
        }
        // Type is 1 when the publish type equals PUBLISH_TYPE_STORY and 2 for any other value.
        StrangersEntity strangersEntity =
                new StrangersEntity.Builder().currentAccountId(currentAccountId)
                        .accountId(accountId).contactRecommendTime(recommendedTime).receivedTime(recommendedTime)
                        .setStopRecommendationValue(stopRecommendation).nickname(strangersJsonEntity.getNickName())
                        .type(strangersJsonEntity.getPublishType() == PUBLISH_TYPE_STORY ? 1 : 2)
                        .profilePhotoDetails(strangersJsonEntity.getProfilePhotoRsp().toString())
                        .build();
        strangersEntityList.add(strangersEntity);
        // add recommendation to db
        StrangersDbManager.getInstance().addOrUpdateStrangerContact(strangersEntityList);
        StrangerRecommendUtils.markHasNewRecommendation(true);
        StrangerRecommendUtils.checkAndUpdateCachedData(strangersEntityList);
        // Here the suggestion id is recorded after the database write and only when story cards
        // are supported.
        if (StrangerRecommendUtils.isSupportStoryCard()) {
            List<String> ids = Collections.singletonList(accountId);
            SharedPreferencesUtils.addNewStrangerSuggestionIds(AppHolder.getInstance().getContext(), ids);
        }
    }

    /**
     * True when the group manager instance is absent or it returns no user for the id, so without
     * a group manager every account counts as a stranger.
     */
    private static boolean isStranger(String accountId) {
        return HiMsgManagerFactory.getGroupInstance().flatMap(manager -> manager.getUserById(accountId))
                .orElse(null) == null;
    }

    /**
     * Accepts exactly the values 1, 4 and 5; every other value returns false.
     */
    private static boolean isValidPrivatePolicy(int policy) {
        return policy == 1
                || policy == 4
                || policy == 5;
    }

    /**
     * initStrangerData
     *
     * @param bundleData bundleData
     * @return boolean
     */
    public static boolean initStrangerData(Bundle bundleData) {
        // Seeds the table from a "result" JSON list of account ids. Each legal id becomes a type 0
        // row with the recommendation stopped (value 1) and the current time in both time fields.
        // It returns false only for a null Bundle or context and true otherwise, even when the
        // payload is empty or fails to parse. Unlike the push handlers, it does not raise the
        // new-recommendation flag.
        LogUtils.info("StrangerRecommend", "initStrangerData called");
        Context context = AppHolder.getInstance().getContext();
        if (bundleData == null || context == null) {
            return false;
        }
        final String callBackContent = BundleHelper.getString(bundleData, "result", "");
        StrangersAccountIdEntity strangersAccountIdEntity =
                JsonUtils.fromJson(callBackContent, StrangersAccountIdEntity.class);
        if (strangersAccountIdEntity != null && !CollectionHelper.isEmpty(strangersAccountIdEntity.getAccountIdList())) {
            List<StrangersEntity> strangersEntityList = new ArrayList<>();
            // One timestamp is taken for the whole batch, so every seeded row gets the same time.
            long currentTime = StoryTimeUtils.getCurrentTime();
            String currentAccountId = AccountUtils.getAccountId(context);
            for (String accountId : strangersAccountIdEntity.getAccountIdList()) {
                if (!AppUtils.isLegalAccountId(accountId)) {
                    LogUtils.info("StrangerRecommend", "initStrangerData invalid account id");
                    continue;
                }
                StrangersEntity strangersEntity =
                        new StrangersEntity.Builder().accountId(accountId)
                                .currentAccountId(currentAccountId)
                                .type(0)
                                .contactRecommendTime(currentTime)
                                .setStopRecommendationValue(1)
                                .receivedTime(currentTime).build();
                strangersEntityList.add(strangersEntity);
            }
            // The write runs on the caller's thread, not on ThreadExecutor.
            StrangersDbManager.getInstance().addOrUpdateStrangerContact(strangersEntityList);
            LogUtils.info("StrangerRecommend", "initStrangerData success : " + strangersEntityList.size());
        }
        return true;
    }

    /**
     * generateStrangersEntity
     *
     * @param cursor cursor
     * @return Optional
     */
    public static Optional<StrangersEntity> generateStrangersEntityBySafeCursor(Cursor cursor) {
        // Reads the cursor's current row into an entity. A null cursor gives an empty Optional;
        // any other cursor always gives a present one.
        if (cursor == null) {
            return Optional.empty();
        }
        // url and version stay "" and -1 unless the photo JSON parses and contains output file
        // info.
        String url = "";
        int version = -1;
        // The photo column is read twice: once here to parse the url and version, and again below
        // to keep the raw JSON in profilePhotoDetails.
        String photoJson = CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("profile_photo_details"),
                EMPTY_STRING);
        if (!TextUtils.isEmpty(photoJson)) {
            StrangersProfilePhotoRespEntity strangersProfilePhotoRespEntity = JsonUtils.fromJson(photoJson,
                    StrangersProfilePhotoRespEntity.class);
            // Each Optional.ofNullable(...).isPresent() is a null check; the && keeps
            // getOutputFileInfo from being called on a null entity.
            if (Optional.ofNullable(strangersProfilePhotoRespEntity).isPresent() && Optional.ofNullable(
                    strangersProfilePhotoRespEntity.getOutputFileInfo()).isPresent()) {
                url = strangersProfilePhotoRespEntity.getOutputFileInfo().getUrl();
                version = strangersProfilePhotoRespEntity.getVersion();
            }
        }
        // Each column is looked up by name and read with a default: 0 or 0L for numbers and
        // EMPTY_STRING for text.
        return Optional.of(new StrangersEntity.Builder().url(url).photoVersion(version)
                .id(CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("_id"),
                        0L))
                .currentAccountId(CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex("current_account_id"),
                        EMPTY_STRING))
                .accountId(CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex("account_id"), EMPTY_STRING))
                .type(CursorHelperKt.getIntSafely(cursor,
                        cursor.getColumnIndex("type"), 0))
                .setStopRecommendationValue(CursorHelperKt.getIntSafely(cursor,
                        cursor.getColumnIndex("stop_recommend"), 0))
                .contactRecommendTime(CursorHelperKt.getLongSafely(cursor,
                        cursor.getColumnIndex("contact_recommend_time"), 0L))
                .receivedTime(CursorHelperKt.getLongSafely(cursor,
                        cursor.getColumnIndex("received_time"), 0L))
                .nickname(CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex("nickname"), EMPTY_STRING))
                .profilePhotoDetails(CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex("profile_photo_details"), EMPTY_STRING))
                .recommendCloseTime(CursorHelperKt.getLongSafely(cursor,
                        cursor.getColumnIndex("recommend_close_time"), 0L))
                .build());
    }

    /**
     * Starting capacity of the selection builder; the built string is longer, so the builder grows
     * as it appends.
     */
    private static final int DEFAULT_STRING_SIZE = 16;
    public static final String AND_STRING = " and ";
    public static final String OR_STRING = " or ";
    /**
     * Placeholder whose value is bound by position from the selection arguments.
     */
    public static final String EQUAL_STRING = "= ?";
    public static final String EMPTY_STRING = "";

    /**
     * Produces "current_account_id= ? and account_id= ?". The selection arguments must supply the
     * current account id first and the stranger's account id second.
     */
    public static String buildDeleteSelection() {
        return new StringBuilder(DEFAULT_STRING_SIZE)
                .append("current_account_id").append(EQUAL_STRING)
                .append(AND_STRING)
                .append("account_id").append(EQUAL_STRING)
                .toString();
    }
}
