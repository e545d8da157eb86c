package com.huawei.himsg.strangers.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.EncryptUtil;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.user.model.LocalUserInfoResp;
import com.huawei.caas.messages.aidl.user.model.UserProfileEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.model.ParcelConfigSetEntity;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.R;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.model.User;
import com.huawei.himsg.story.caas.CaasApiCallManager;
import com.huawei.himsg.story.caas.callback.ResponseCallback;
import com.huawei.himsg.story.util.StoryTimeUtils;
import com.huawei.himsg.strangers.manager.StrangersDbHelper;
import com.huawei.himsg.strangers.manager.StrangersDbManager;
import com.huawei.himsg.strangers.model.ContactRecommendConfigEntity;
import com.huawei.himsg.strangers.model.StrangersEntity;
import com.huawei.himsg.strangers.model.StrangersProfilePhotoRespEntity;
import com.huawei.himsg.strangers.recommend.callback.SuggestionLoadListener;
import com.huawei.himsg.strangers.recommend.list.ui.StrangerContactSuggestionActivity;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.UserMsgSettingHelper;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.manager.HiUserManager;
import com.huawei.user.model.MemberAvatar;
import com.huawei.user.model.NotifyUserInfoEntity;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * StrangerRecommendUtils helper class
 */
public class StrangerRecommendUtils {
    /**
     * Constant represents the initial type of recommendation view
     */
    public static final int CARD_TYPE_CONTACT = 0;

    /**
     * Constant represents the Story based recommendation view
     */
    public static final int CARD_TYPE_STORY = 1;

    /**
     * Constant represents the Moments based recommendation view
     */
    public static final int CARD_TYPE_MOMENT = 2;

    /**
     * Message type value sent to notify adapter as contact change data
     */
    public static final int MSG_NOTIFY_ON_CONTACTS_CHANGE = 100;

    /**
     * Tag used for recommendation position
     */
    public static final String REC_POS_TAG = "StrangerRecommendPosition";

    /**
     * Default log tag used
     */
    public static final String REC_TAG = "StrangerRecommend";

    /**
     * Default number of cards shown before the view more entry
     */
    public static final int DEFAULT_CARD_LIMIT = 10;

    /**
     * Log tag
     */
    private static final String TAG = REC_TAG;

    /**
     * Boolean value to check first load (true until the loaded data is sorted for the first time)
     */
    private static boolean sIsFirstLoad = true;

    /**
     * Stores the last launch time (closing and opening activity)
     */
    private static long sSuggestionLaunchTime = 0L;

    /**
     * Time represents one day
     */
    private static final long DAY_IN_MILLISECOND = 24 * 60 * 60 * 1000L;

    /**
     * Key used for feature enforcement value
     */
    private static final String KEY_CAPABILITY_SET_SWITCH = "capabilitySetSwitch";

    /**
     * Default value for ignore all (1)
     */
    private static final int DEFAULT_ON = 1;

    /**
     * Invalid time returned
     */
    private static final int INVALID_TIME = -1;

    private static AtomicBoolean sIsConfigInitialized = new AtomicBoolean(false);
    private static boolean sIsSyncInProgress = false;

    /**
     * List to hold all card data fetched from {@link StrangersDbManager}
     */
    private static List<StrangersEntity> sCompleteRecommendation =
            Collections.synchronizedList(new ArrayList<>());

    /**
     * Checks whether the given data is more then set value, if yes it inserts view more option at last.
     *
     * @param list list of {@link StrangersEntity}
     * @return list of {@link StrangersEntity} after performing modifications
     */
    public static List<StrangersEntity> checkAndAddViewMoreEntry(List<StrangersEntity> list) {
        // A stored value of zero or less (including an unset key, assuming it reads back as 0)
        // falls back to DEFAULT_CARD_LIMIT.
        int dataLimit = SharedPreferencesUtils.getInt(AppHolder.getInstance().getContext(),
                "max_card_config");
        if (dataLimit <= 0) {
            dataLimit = DEFAULT_CARD_LIMIT;
        }

        // Only a list longer than the limit is cut. With limit 10 and 12 items, the result holds
        // 10 cards plus the view-more entry, 11 in all.
        if (!CollectionHelper.isEmpty(list) && list.size() > dataLimit) {
            LogUtils.info(TAG, "Add View More data");
            StrangersEntity viewMore = new StrangersEntity.Builder().build();
            viewMore.setViewType(RecommendViewType.VIEW_MORE_ITEM);
            // subList returns a view backed by the caller's list, so the add below writes into the
            // caller's list and puts the view-more item right after the kept cards. The caller's
            // list must therefore be mutable.
            list = list.subList(0, dataLimit);
            list.add(viewMore);
        }

        return list;
    }

    /**
     * Checks name and photo version and triggers cache update
     *
     * @param list list of {@link StrangersEntity}
     */
    public static void checkAndUpdateCachedData(List<StrangersEntity> list) {
        if (CollectionHelper.isEmpty(list)) {
            LogUtils.info(TAG, "Empty data for Name and Photo Sync");
            return;
        }

        AvatarLoader loader = AvatarLoader.getInstance(AppHolder.getInstance().getContext());
        List<String> nameSyncAccountIds = new ArrayList<>();
        List<String> photoSyncAccountIds = new ArrayList<>();
        for (StrangersEntity entity : list) {
            String accountId = entity.getAccountId();
            if (TextUtils.isEmpty(accountId)) {
                continue;
            }

            // check photo version
            Optional.ofNullable(entity.getProfilePhotoDetails()).ifPresent(json -> {
                Optional.ofNullable(JsonUtils.fromJson(json, StrangersProfilePhotoRespEntity.class)).ifPresent(det -> {
                    // A missing local avatar counts as version 0, so any positive server photo
                    // version triggers a photo sync.
                    if (!photoSyncAccountIds.contains(accountId) && (det.getVersion() > loader
                            .getMember(accountId).map(MemberAvatar::getPhotoVersion).orElse(0L))) {
                        photoSyncAccountIds.add(accountId);
                    }
                });
            });

            // This runs once per entity, so the name lookup is done synchronously for every
            // account in the list.
            String name = loader.loadAccountNameSync(accountId);
            // An account already queued for photo sync is not also queued for name sync. An empty
            // entity name never triggers a name sync.
            if (!photoSyncAccountIds.contains(accountId) && !nameSyncAccountIds.contains(accountId)
                    && !TextUtils.isEmpty(entity.getName()) && !TextUtils.equals(entity.getName(), name)) {
                nameSyncAccountIds.add(accountId);
            }
        }

        if (!CollectionHelper.isEmpty(nameSyncAccountIds)) {
            loader.syncLoadAccountName(nameSyncAccountIds, nameMap -> {
                if (nameMap != null && nameMap.keySet() != null) {
                    LogUtils.info(TAG, "Name updated : " + nameMap.keySet().size());
                }
            }, "checkAndUpdate");
        }

        if (!CollectionHelper.isEmpty(photoSyncAccountIds)) {
            loader.syncLoadAccountPhoto(photoSyncAccountIds, photoMap -> {
                if (photoMap != null && photoMap.keySet() != null) {
                    LogUtils.info(TAG, "Photo updated : " + photoMap.keySet().size());
                }
            }, TAG);
        }
    }

    /**
     * Filters the give list based on configuration (Story and Contact config). Eg: if contact card not required
     * then it will remove all resource with type
     * {@link StrangerRecommendUtils#CARD_TYPE_CONTACT}.
     *
     * @param list list of {@link StrangersEntity}
     * @return list of {@link StrangersEntity}
     */
    private static List<StrangersEntity> filterUnSupportedData(List<StrangersEntity> list) {
        if (CollectionHelper.isEmpty(list)) {
            LogUtils.info(TAG, "filterUnSupportedData : empty");
            return list;
        }

        boolean needContact = StrangerRecommendUtils.isSupportContactCard();
        boolean needStory = StrangerRecommendUtils.isSupportStoryCard();

        // Cards of any type other than the three known ones are always dropped. Moment cards
        // follow the story switch because no separate moment switch is read.
        return list.stream().filter(entity -> {
            switch (entity.getType()) {
                case CARD_TYPE_CONTACT:
                    return needContact;
                case CARD_TYPE_MOMENT:
                case CARD_TYPE_STORY:
                    return needStory;
                default:
                    return false;
            }
        }).collect(Collectors.toList());
    }

    /**
     *  Helper method for retrieving all data from {@link StrangersDbManager}. It does below operations :
     *
     *  1. Filter data based on configuration using
     *  {@link StrangerRecommendUtils#filterUnSupportedData(List)}
     *  2. Check the user availability from user manger using
     *  {@link IGroupManager#getAllUsers}
     *      - Remove account ids from list if present in user manager
     *      - Delete those account ids from db
     *  3. Return data ordered by {@link StrangerRecommendUtils#sortStrangerData(List)}
     *
     * @param loadListener instance of {@link SuggestionLoadListener}
     */
    public static void getAllStrangerData(SuggestionLoadListener loadListener) {
        HiMsgManagerFactory.getGroupInstance().ifPresent(groupManager -> {
            ThreadExecutor.getInstance().execute(() -> {
                List<StrangersEntity> data = StrangersDbManager.getInstance().queryRecommendedStrangerEntities();
                data = filterUnSupportedData(data);
                if (CollectionHelper.isEmpty(data)) {
                    LogUtils.info(TAG, "getAllStrangerData : empty");
                    if (loadListener != null) {
                        loadListener.onSuggestionLoaded(new ArrayList<>());
                    }
                    return;
                }

                List<String> userIds = new ArrayList<>();
                for (StrangersEntity entity : data) {
                    userIds.add(entity.getAccountId());
                }

                // The user lookup comes back empty when nothing matches, so the filter below is
                // skipped and every card is kept.
                Map<String, User> userMap = groupManager.getAllUsers(userIds, false).orElse(new HashMap<>());
                List<String> unAvailableUserIds = new ArrayList<>();
                if (!CollectionHelper.isEmpty(userMap)) {
                    // A card stays only while its account is absent from the user map. Accounts
                    // found there are collected for deletion from the database.
                    data = data.stream().filter(entity -> {
                        User user = userMap.get(entity.getAccountId());
                        if (Objects.isNull(user)) {
                            return true;
                        }
                        unAvailableUserIds.add(entity.getAccountId());
                        return false;
                    }).collect(Collectors.toList());
                }

                LogUtils.info(TAG, "getAllStrangerData : " + data.size());
                // sort data
                sortStrangerData(data);

                if (loadListener != null) {
                    loadListener.onSuggestionLoaded(data);
                }

                if (!CollectionHelper.isEmpty(unAvailableUserIds)) {
                    StrangersDbManager.getInstance().deleteStrangerList(unAvailableUserIds);
                }
            });
        });
    }

    /**
     * Utility function to get the card description (Title)
     *
     * @param context context for resource
     * @param type the type of card
     * @param recommendTime the time at which the card got recommended
     * @return the card title in String
     */
    public static String getCardTypeDesc(Context context, int type, long recommendTime) {
        if (context == null) {
            return "";
        }

        String desc;
        // A card older than one day always shows the contact title, whatever its type. Exactly one
        // day old still uses the type-specific title.
        if (StoryTimeUtils.getCurrentTime() - recommendTime > DAY_IN_MILLISECOND) {
            LogUtils.info(TAG, "getCardTypeDesc : Old Data");
            desc = context.getString(R.string.msg_st_recommend_type_contact);
            return desc;
        }

        switch (type) {
            case CARD_TYPE_CONTACT:
                desc = context.getString(R.string.msg_st_recommend_type_contact);
                break;
            case CARD_TYPE_STORY:
                desc = context.getString(R.string.msg_st_recommend_type_story);
                break;
            case CARD_TYPE_MOMENT:
                desc = context.getString(R.string.msg_st_recommend_type_moment);
                break;
            default:
                desc = "";
                break;
        }

        return desc;
    }

    /**
     * Method to calculate different in hours from last ignore all updated time from current time
     * @param context context for resource
     * @return long representing difference in hours
     */
    public static long getDiffInHours(Context context) {
        if (context == null) {
            return INVALID_TIME;
        }

        // A stored time of 0 means ignore-all was never marked; it returns -1 rather than the
        // hours since the epoch.
        long markedTime = SharedPreferencesUtils.getIgnoreAllTime(context);
        if (markedTime == 0) {
            return INVALID_TIME;
        }

        long currentTime = StoryTimeUtils.getCurrentTime();
        // Both instants are converted to local date-times, so a daylight-saving shift between them
        // changes the result by an hour. toHours truncates, so 90 minutes gives 1.
        Duration dur = Duration.between(Instant.ofEpochMilli(markedTime).atZone(ZoneId.systemDefault()).toLocalDateTime(),
                Instant.ofEpochMilli(currentTime).atZone(ZoneId.systemDefault()).toLocalDateTime());

        return dur.toHours();
    }

    /**
     * Retrieve last three characters from the given identifier string
     *
     * @param accountIdentifier account user id or phone number
     * @return last three characters of the identifier
     */
    public static String getIdentifierForNoNameProfile(String accountIdentifier) {
        if (TextUtils.isEmpty(accountIdentifier)) {
            return accountIdentifier;
        }

        int len = accountIdentifier.length();
        // Identifiers of three characters or fewer are returned unchanged. For "abcdef" the result
        // is "def".
        if (len > 3) {
            try {
                return accountIdentifier.substring(len - 3);
            } catch (IndexOutOfBoundsException e) {
                LogUtils.error("Error while getting identifier for profile");
            }
        }

        return accountIdentifier;
    }

    /**
     * Copy of in memory list
     *
     * @return copy of {@link StrangerRecommendUtils#sCompleteRecommendation}
     */
    public static List<StrangersEntity> getInMemoryRecommendList() {
        // A copy is returned, so callers can change it without touching the shared synchronized
        // list.
        if (sCompleteRecommendation != null) {
            return new ArrayList<>(sCompleteRecommendation);
        }

        return new ArrayList<>();
    }

    /**
     * Make request to update the remote server for recommend switch settings
     *
     * @param contactToMe indicates the settings for recommend received for contact card
     * @param meToStranger indicates the settings for recommend received for other strangers
     * @param callback instance of {@link MsgRequestCallback}
     */
    public static void handleRcmdSwitchChange(int contactToMe, int meToStranger, MsgRequestCallback callback) {
        LogUtils.info(TAG, "StrangerRecommendUtils, handleRcmdSwitchChange");

        UserProfileEntity entity = new UserProfileEntity();
        entity.setRcmdContactsToMe(contactToMe);
        entity.setRcmdMeToContacts(meToStranger);
        entity.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        entity.setIsDiffusion(1);

        NotifyUserInfoEntity notifyEntity = new NotifyUserInfoEntity();
        notifyEntity.setEventType("SYNC_RCMD_SWITCH");
        JSONObject jsonObject = new JSONObject();
        try {
            // Any value other than 1 is sent as the disable state.
            jsonObject.put("rcmdContactToMe", contactToMe == 1 ? "contacts_to_me_enable" : "contacts_to_me_disable");
            jsonObject.put("rcmdMeToContact", meToStranger == 1 ? "me_to_contacts_enable" : "me_to_contacts_disable");
        } catch (JSONException e) {
            LogUtils.error("Error while creating json object");
        }
        notifyEntity.setContent(jsonObject.toString());
        entity.setEventContent(JsonUtils.toJson(notifyEntity));

        CaasApiCallManager.updateRecommendSwitchState(entity, callback);
    }

    /**
     * Hanlde local user info resp for updating the recommend switch settings
     *
     * @param context context for resource
     * @param entity instance of {@link LocalUserInfoResp}
     * @return boolean indicates that recommend switch settings got updated sucessfully
     */
    private static boolean handleSwitchState(Context context, LocalUserInfoResp entity) {
        if (entity != null) {
            Integer toMe = entity.getRcmdContactsToMe();
            Integer toStranger = entity.getRcmdMeToContacts();
            // Returns false only when both switches are absent. If just one is present, only that
            // one is stored and the call still counts as handled.
            if (toMe == null && toStranger == null) {
                LogUtils.info(TAG, "To Me: not present, To Contact: not present");
                return false;
            }

            if (toMe != null) {
                boolean toMeMode = toMe == 1;
                // Enabling "contacts to me" also removes the notification banner, before the mode
                // is stored.
                if (toMeMode) {
                    SharedPreferencesUtils.removeNotificationBanner(context);
                }
                SharedPreferencesUtils.saveRecommendContactsToMeMode(context, toMeMode);
            }

            if (toStranger != null) {
                boolean toStrangerMode = toStranger == 1;
                SharedPreferencesUtils.saveRecommendMeToStrangerMode(context, toStrangerMode);
            }

            LogUtils.info(TAG, "To Me: " + toMe + ", To Contact: " + toStranger);

            return true;
        }

        return false;
    }

    /**
     * Helper method to initialize stranger module config for given communication id.
     *
     * It does following operations :
     *  <ul>
     *      <li>Retrieve communication id from shared preference</li>
     *      <li>Call {@link StrangerRecommendUtils#doRequestConfigSetInfo}</li>
     *  </ul>
     *
     * @param context the context for access resource
     */
    private static void initStrangerConfigSync(Context context) {
        // The sIsSyncInProgress check and the setting below are not atomic with each other; the
        // initialized flag is set at once so that a second call returns early.
        if (sIsConfigInitialized.get() || sIsSyncInProgress) {
            LogUtils.info(TAG, "Config already initialized or is in sync");
            return;
        }
        sIsSyncInProgress = true;
        // The flag is set before the request finishes. Every failure path below resets it to false
        // so a later sync can retry.
        sIsConfigInitialized.set(true);

        ThreadExecutor.getInstance().execute(() -> {
            String communicationId = SharedPreferencesUtils.getDeviceCommunicationID(context);
            if (TextUtils.isEmpty(communicationId)) {
                LogUtils.warn(TAG, "initStrangerConfigSync, comId is empty or null ");
                sIsConfigInitialized.set(false);
                sIsSyncInProgress = false;
                return;
            }
            doRequestConfigSetInfo(context, communicationId);
            // The in-progress flag clears as soon as the request is issued; the callback result
            // arrives later and may reset the initialized flag.
            sIsSyncInProgress = false;
        });
    }

    /**
     * Initiate the stranger data download from remote server :
     * We need to perform only once so we are saving the encrypted id of logged-in user
     * <ul>
     *  <li>Retrieve encrypted id from shared preference</li>
     *  <li>Check if current login user id the same as saved (encrypted) value</li>
     *  <li>If same no need to perform operation as we already did that : return</li>
     *  <li>If not same then call {@link CaasApiCallManager#queryStopRecommendList}</li>
     *  <li>Store stranger data into local database using {@link StrangersDbHelper#initStrangerData(Bundle)}</li>
     *  <li>Initialise contact recommendation with logged-in user using {@link CaasApiCallManager#initContactRecommendFromServer(ResponseCallback)}</li>
     *</ul>
     *
     * @param context the context for access strings, access directories
     */
    private static void initStrangerDataAfterFirstLogin(Context context) {
        String encryptedId = EncryptUtil.encrypt(AccountUtils.getAccountId(context));
        // The encrypted account id is the "done" marker; a different logged-in account gives a
        // different value, so the initialisation runs again.
        if (TextUtils.equals(encryptedId, SharedPreferencesUtils.getStrangerRecommendInitKey(context))) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            LogUtils.info(TAG, "Stranger data initialisation called");
            CaasApiCallManager.queryStopRecommendList(new ResponseCallback() {
                @Override
                public void onFailure() {
                    LogUtils.info(TAG, "Stranger data initialisation failed");
                }

                @Override
                public void onSuccess(String bundleKey, Bundle bundle) {
                    LogUtils.info(TAG, "Stranger data initialisation success");
                    // The marker is saved only when the database was filled, so a failed query or
                    // failed insert is retried on the next sync.
                    if (StrangersDbHelper.initStrangerData(bundle)) {
                        LogUtils.info(TAG, "Mark initialized and init Contact Recommendation");
                        SharedPreferencesUtils.saveStrangerRecommendInitKey(context, encryptedId);
                        CaasApiCallManager.initContactRecommendFromServer(new ResponseCallback() {
                            @Override
                            public void onFailure() {
                                LogUtils.info(TAG, "Stranger data server dmq failed");
                            }

                            @Override
                            public void onSuccess(String bundleKey, Bundle bundle) {
                                LogUtils.info(TAG, "Stranger data server dmq success");
                            }
                        });
                    }
                }
            });
        });
    }

    /**
     * Initiate the stranger recommend switch settings once from local user info settings :
     * We need to perform only once so we are saving the encrypted id of logged-in user
     * <ul>
     *  <li>Retrieve encrypted id from shared preference</li>
     *  <li>Check if current login user id the same as saved (encrypted) value</li>
     *  <li>If same no need to perform operation as we already did that : return</li>
     *  <li>Clear existing settings from {@link SharedPreferencesUtils#clearRcmdSwitchState(Context context)}}</li>
     *  <li>Save recommendation switch settings using {@link UserMsgSettingHelper#getInstance()}</li>
     *  <li>In case of failures or unavailable data it will fall back to {@link com.huawei.caas.messages.engine.user.HwUserManager#queryLocalUserInfo}
     *  </ul>
     *
     * @param context the context for access strings, access directories
     */
    private static void initStrangerRcmdSwitchAfterFirstLogin(Context context) {
        String accountId = AccountUtils.getAccountId(context);
        String encryptedId = EncryptUtil.encrypt(accountId);
        if (TextUtils.equals(encryptedId, SharedPreferencesUtils.getStrangerRecommendSwitchInitKey(context))) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            LogUtils.info(TAG, "query LocalUserInfo");
            // Existing switch state is cleared before reading, so if both the cache and the query
            // fail, no stale values from an earlier account remain.
            SharedPreferencesUtils.clearRcmdSwitchState(context);
            // as data cache is already there so trying getting from user helper cache
            UserMsgSettingHelper userMsgSettingHelper = UserMsgSettingHelper.getInstance();
            LocalUserInfoResp resp = userMsgSettingHelper.getCachedUserInfo();
            // The cached user info is tried first; only when it gives no switch values is a server
            // query made.
            if (handleLocalUserInfoSwitch(context, resp)) {
                SharedPreferencesUtils.saveStrangerRecommendSwitchInitKey(context, encryptedId);
                LogUtils.info(TAG, "query LocalUserInfo handled from cached data");
            } else {
                // make call as there is no cached data
                HwUserManager.queryLocalUserInfo(false, HiUserManager.buildQueryLocalParam(accountId, TAG),
                        new IRequestCallback<LocalUserInfoResp>() {
                            @Override
                            public void onRequestSuccess(int errorCode, LocalUserInfoResp data) {
                                LogUtils.info(TAG, "query LocalUserInfo onRequestSuccess");
                                // Query failure leaves the marker unsaved, so the next sync tries
                                // again.
                                if (handleLocalUserInfoSwitch(context, data)) {
                                    SharedPreferencesUtils.saveStrangerRecommendSwitchInitKey(context, encryptedId);
                                }
                            }

                            @Override
                            public void onRequestFailure(int errorCode, String errorMsg) {
                                LogUtils.info(TAG, "query LocalUserInfo onRequestFailure");
                            }
                        });
            }
        });
    }

    /**
     * Utility helper method to check the ignore all state in stranger recommend view for ignore call
     *
     * @param context the context for getting resource
     * @param markTime the ignore call time
     * @return ignore state status
     */
    public static boolean isEnforceIgnoreAll(Context context, long markTime) {
        // With the default of 1 day, the offset below is zero and the window is the current day.
        int ignoreDays = SharedPreferencesUtils.getInt(context,
                "max_ignore_all_days_config", DEFAULT_ON);
        // The cut-off moves back (ignoreDays - 1) days from now. With 3 days, it is now minus 2
        // days, and any mark after that stays in force.
        long days = StoryTimeUtils.getCurrentTime() - ((ignoreDays - 1) * DAY_IN_MILLISECOND);
        if (days < markTime) {
            LogUtils.info(TAG, "Ignore call time is less than marked time");
            return true;
        }

        // A mark earlier than the cut-off still counts if it falls on the same local calendar day
        // as the cut-off.
        LocalDate markDate = Instant.ofEpochMilli(markTime).atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate currentDate = Instant.ofEpochMilli(days).atZone(ZoneId.systemDefault()).toLocalDate();
        return StoryTimeUtils.isSameDate(currentDate, markDate);
    }

    /**
     * Utility helper method to restrict the rapid clicks (based on time gap between clicks).
     * Restrict any combination of single or multiple pair of clicks have less than 500 millisecond gap
     *
     * @param lastInteractionTime time at which the view last interacted
     * @return boolean to disable view interaction or not
     */
    public static boolean isLimitClick(long lastInteractionTime) {
        // abs also blocks the case where lastInteractionTime is ahead of uptime. Uptime restarts
        // at boot, so a stored value from before a reboot can give a wrong answer.
        return Math.abs(SystemClock.uptimeMillis() - lastInteractionTime) < 500L;
    }

    /**
     * Helper method to check whether the new data present after back-end updates
     *
     * @return boolean indicates whether we reached any new data or any data updated
     */
    public static boolean isNewRecommendationPresent() {
        return SharedPreferencesUtils.getBoolean(
                AppHolder.getInstance().getContext(), "has_new_recommendation");
    }

    /**
     * Helper method to check weather in app recommendation contacts switch is on or not also it checks
     * that the ignore all state is not active for the user
     *
     * {@link SharedPreferencesUtils#isRecommendContactsToMeEnabled}
     *
     * @param context the context for getting resource
     */
    public static boolean isRecommendContactsVisible(Context context) {
        return isRecommendEnabled(context) && !isRecommendIgnoreAll(context);
    }

    /**
     * Helper method to check weather in app recommendation contacts switch is on or not also it checks
     * that toggle is enable or not
     *
     * {@link SharedPreferencesUtils#isRecommendContactsToMeEnabled}
     *
     * @param context the context for getting resource
     */
    public static boolean isRecommendEnabled(Context context) {
        return SharedPreferencesUtils.isRecommendContactsToMeEnabled(context)
                && (isSupportContactCard() || isSupportStoryCard());
    }

    /**
     * Helper method to check weather «ignore all» state is on or not for the user
     *
     * @param context the context for getting resource
     */
    public static boolean isRecommendIgnoreAll(Context context) {
        long markTime = SharedPreferencesUtils.getIgnoreAllTime(context);
        // A stored time of 0 means ignore-all was never set.
        return (markTime != 0) && isEnforceIgnoreAll(context, markTime);
    }

    /**
     * Helper method to check support for Contact Based recommendation card
     *
     * @return boolean indicates contact card recommendation support
     */
    public static boolean isSupportContactCard() {
        int value = SharedPreferencesUtils.getInt(AppHolder.getInstance().getContext(),
                "recommend_contacts_config", DEFAULT_ON);
        return value == 1;
    }

    /**
     * Helper method to check support for Story Based recommendation card
     *
     * @return boolean indicates story card recommendation support
     */
    public static boolean isSupportStoryCard() {
        int value = SharedPreferencesUtils.getInt(AppHolder.getInstance().getContext(), "recommend_story_config", DEFAULT_ON);
        return value == 1;
    }

    /**
     * Launch stranger detail activity
     *
     * @param context the context for getting resource
     * @param entity instance of {@link StrangersEntity}
     */
    public static void launchStrangerDetailsActivity(Context context, StrangersEntity entity) {
        if ((context == null) || (entity == null) || TextUtils.isEmpty(entity.getAccountId())) {
            LogUtils.info(TAG, "Invalid inputs");
            return;
        }

        AccountUtils.AccountInfo accountInfo = new AccountUtils.AccountInfo();
        accountInfo.setAccountId(entity.getAccountId());
        accountInfo.setUserNickName(entity.getName());
        accountInfo.setGroupName("");
        accountInfo.setPhoneNumber("");
        accountInfo.setMarkInfo("");
        accountInfo.setFromOutsideOfGroup(true);
        accountInfo.setFromRecommendation(true);
        AccountUtils.gotoContactDetailPage(context, accountInfo, false);
    }

    /**
     * <p>
     * 打开智能推荐列表 Activity
     *      1、500 毫秒内的重复调用将被忽略
     * </p>
     *
     * @param context 上下文
     * @param dataList 智能推荐数据列表，List<StrangersEntity>
     */
    public static void launchSuggestionActivity(Context context, List<StrangersEntity> dataList) {
        if (Objects.isNull(context)) {
            return;
        }

        long now = SystemClock.uptimeMillis();
        // Launches within 500 ms of the previous one are dropped. The time is recorded before
        // startActivity, so a failed start still blocks retries for 500 ms.
        if ((Math.abs(now - sSuggestionLaunchTime)) < 500L) {
            return;
        }
        sSuggestionLaunchTime = now;

        Intent intent = new Intent();
        intent.setClass(context, StrangerContactSuggestionActivity.class);
        // An empty or null list leaves the previous in-memory list in place rather than clearing
        // it.
        if (!CollectionHelper.isEmpty(dataList)) {
            setInMemoryRecommendList(dataList);
        }

        try {
            context.startActivity(intent);

            //如果执行start_activity命令的是Activity就走这个命令修改进出动画
            if (context instanceof Activity) {
                startSuggestionActivityAnimation((Activity)context);
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.error(TAG, "start recommend activity failed");
        }
    }

    /**
     * Helper method to set a boolean field indicating weather a new stranger recommendation data available or not
     *
     * @param isNewRecommendationAvailable boolean indicating the state of new recommendation
     */
    public static void markHasNewRecommendation(boolean isNewRecommendationAvailable) {
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(),
                "has_new_recommendation", isNewRecommendationAvailable);
    }

    /**
     * Helper method to mark the stop recommendation state of a contact and save it to local DB
     *
     * @param entity instance of {@link StrangersEntity}
     * @param stopRecommendation non-zero to stop recommending the contact
     */
    public static void markStrangeStopRecommend(StrangersEntity entity, int stopRecommendation) {
        if (entity != null) {
            // Any non-zero value is stored as 1, so the column only ever holds 0 or 1.
            entity.setStopRecommendation(stopRecommendation == 0 ? 0 : 1);

            List<StrangersEntity> finalList = new ArrayList<StrangersEntity>();
            finalList.add(entity);
            LogUtils.info(TAG, "markStrangeStopRecommend : called");
            StrangersDbManager.getInstance().addOrUpdateStrangerContact(finalList);
        }
    }

    /**
     * Utility method state of check for configuration initialisation for each login
     *
     * @return {@link StrangerRecommendUtils#sIsConfigInitialized}
     */
    public static AtomicBoolean getConfigInitialized() {
        return sIsConfigInitialized;
    }

    /**
     * Applies the recommend switch state from the given local user info
     *
     * @param context context for local store
     * @param entity instance of {@link LocalUserInfoResp}
     * @return true if the switch state was saved
     */
    public static boolean handleLocalUserInfoSwitch(Context context, LocalUserInfoResp entity) {
        return handleSwitchState(context, entity);
    }

    /**
     * Saves the given recommend configuration to the local store
     *
     * @param context context for local store
     * @param key String representing configuration
     */
    public static void applyRecommendConfig(Context context, String key) {
        updateStrangerRecommendConfig(context, key);
    }

    /**
     * <p>
     * 刷新 （删除） 本地缓存数据
     *      1、判断联系人是否在好友列表：如果用户已在好友列表中，则删除其本地缓存数据
     * </p>
     *
     * @param localCacheList 本地缓存列表
     * @param loadListener 刷新后的回调
     */
    public static void refreshStrangerData(List<StrangersEntity> localCacheList, SuggestionLoadListener loadListener) {
        LogUtils.info(TAG, "refreshStrangerData called");
        HiMsgManagerFactory.getGroupInstance().ifPresent(groupManager -> {
            ThreadExecutor.getInstance().execute(() -> {
                Map<String, StrangersEntity> cacheMap = new HashMap<>();
                List<String> userIds = new ArrayList<>();
                List<String> unAvailableUserIds = new ArrayList<>();
                List<StrangersEntity> refreshList = new ArrayList<>();
                // Throws if localCacheList is null. If account ids repeat, the last entry wins in
                // the map, but each repeat is still checked.
                for (StrangersEntity entity : localCacheList) {
                    userIds.add(entity.getAccountId());
                    cacheMap.put(entity.getAccountId(), entity);
                }

                // Unlike getAllStrangerData, this lookup passes true.
                Map<String, User> newFriendsMap = groupManager.getAllUsers(userIds, true).orElse(new HashMap<>());
                for (String userId : userIds) {
                    User user = newFriendsMap.getOrDefault(userId, null);
                    StrangersEntity oldCache = cacheMap.get(userId);
                    if (oldCache == null) {
                        continue;
                    }else if (user == null) {
                        refreshList.add(oldCache);
                    } else {
                        // 用户已在好友列表中，本地缓存数据需要删除
                        unAvailableUserIds.add(userId);
                    }
                }

                // The listener is called only when some cache entry was removed; with no changes,
                // no callback happens.
                if (!CollectionHelper.isEmpty(unAvailableUserIds)) {
                    StrangersDbManager.getInstance().deleteStrangerList(unAvailableUserIds);
                    if (loadListener != null) {
                        // 有缓存被删除，UI也要同步刷新
                        loadListener.onSuggestionLoaded(refreshList);
                    }
                }
            });
        });
    }

    /**
     * Update in memory list, is a cache-data for recommendation
     *
     * @param list list of {@link StrangersEntity}
     */
    public static void setInMemoryRecommendList(List<StrangersEntity> list) {
        if (sCompleteRecommendation == null) {
            return;
        }

        // Clears first so the list never mixes old and new data; a null or empty list leaves it
        // empty.
        sCompleteRecommendation.clear();
        if (!CollectionHelper.isEmpty(list)) {
            sCompleteRecommendation.addAll(list);
        }
    }

    /**
     * Helper method to sort stranger data based on scenario :
     *
     *  1. If its first load or any new recommendation is present, sort data in below order
     *      <ul>
     *          <li> STORY or MOMENT data first </li>
     *          <li> CONTACT data later </li>
     *          <li> Reset the new recommendation value to false and mark first load done </li>
     *      </ul>
     *  2. Otherwise show shuffled data where it will be seperated as new data or old data as follows :
     *      <ul>
     *          <li> Check if it is new (less than 1 day old and not a contact card) </li>
     *          <li> If new then group them into one list and shuffle </li>
     *          <li> If Old then group them into one list and shuffle </li>
     *          <li> Add new data first and then add old data </li>
     *      </ul>
     *
     * @param data list of {@link StrangersEntity}
     */
    private static void sortStrangerData(List<StrangersEntity> data) {
        if (sIsFirstLoad || isNewRecommendationPresent()) {
            // Comparator ranks only story/moment (type above contact) ahead of contact cards and
            // returns 0 otherwise, so Collections.sort, being stable, keeps the database order
            // inside each group.
            Collections.sort(data, (first, second) -> {
                if ((first.getType() > CARD_TYPE_CONTACT) && (second.getType() <= CARD_TYPE_CONTACT)) {
                    return -1;
                } else if (first.getType() <= CARD_TYPE_CONTACT && second.getType() > CARD_TYPE_CONTACT) {
                    return 1;
                }
                return 0;
            });
            // Clearing the flag here means only the first sort after new data arrives is ordered;
            // the next load falls through to the shuffle path.
            StrangerRecommendUtils.markHasNewRecommendation(false);
            sIsFirstLoad = false;

            return;
        }

        List<StrangersEntity> newDataSet = new ArrayList<>();
        List<StrangersEntity> oldDataSet = new ArrayList<>();
        long current = StoryTimeUtils.getCurrentTime();
        for (StrangersEntity entity : data) {
            // A card is new only if it is not a contact card and was received within the last day;
            // a receivedTime of 0 makes the gap far larger than a day, so such cards count as old.
            if ((entity.getType() == CARD_TYPE_CONTACT) || (current - entity.getReceivedTime()) > DAY_IN_MILLISECOND) {
                oldDataSet.add(entity);
                continue;
            }

            newDataSet.add(entity);
        }
        // The caller's list is rebuilt in place, so it must be mutable; the caller keeps using the
        // same reference.
        data.clear();

        if (!CollectionHelper.isEmpty(newDataSet)) {
            Collections.shuffle(newDataSet);
            data.addAll(newDataSet);
        }

        if (!CollectionHelper.isEmpty(oldDataSet)) {
            Collections.shuffle(oldDataSet);
            data.addAll(oldDataSet);
        }
    }

    /**
     * Checks and plays the activity animation based on current activity
     *
     * @param activity  所属的Activity
     */
    private static void startSuggestionActivityAnimation(Activity activity) {
        if (Objects.isNull(activity)) {
            return;
        }
        activity.overridePendingTransition(R.anim.st_stranger_suggestion_activity_open_enter,
                R.anim.st_stranger_suggestion_activity_open_exit);
    }

    /**
     * Syncronize contact related configuration (Data and behaviour) between server and local store
     *  <ul>
     *      <li> Initialises contact configuration from server </li>
     *      <li> Initialises contact recommend switch state </li>
     *      <li> Initialises contact data from server </li>
     *  </ul>
     *
     * @param context context for resource
     */
    public static void syncStrangerRcmdConfig(Context context) {
        if (!AppConfig.getInstance().isSupportStatusStoryFeature()) {
            return;
        }

        if (context == null) {
            return;
        }

        // init stranger recommend data
        initStrangerDataAfterFirstLogin(context);
        // init recommend contact to me state
        initStrangerRcmdSwitchAfterFirstLogin(context);
        // init contact configuration set
        initStrangerConfigSync(context);
    }

    /**
     * Updates local store with configuration from server
     *
     * @param context context for local store
     * @param config String representing configuration response from server
     */
    private static void updateStrangerRecommendConfig(Context context, String config) {
        ContactRecommendConfigEntity entity = JsonUtils.fromJson(config, ContactRecommendConfigEntity.class);
        // An unparseable config resets the initialized flag so a later sync can fetch it again.
        if ((entity == null) || (entity.getContactRCMConfig() == null)) {
            LogUtils.warn(TAG, "updateStrangerRecommendConfig, config is invalid");
            sIsConfigInitialized.set(false);
            return;
        }

        ContactRecommendConfigEntity.ContactsRCMConfig rcmConfig = entity.getContactRCMConfig();
        LogUtils.info(TAG, "updateStrangerRecommendConfig : " + rcmConfig.toString());
        // These keys are the ones read by the card limit, ignore-all days and support checks in
        // this class.
        SharedPreferencesUtils.put(context, "max_card_config", rcmConfig.getShowNum());
        SharedPreferencesUtils.put(context, "max_ignore_all_days_config", rcmConfig.getDaysIgnoreAllReRCM());
        SharedPreferencesUtils.put(context, "recommend_contacts_config", rcmConfig.getSwitchContactsRCM());
        SharedPreferencesUtils.put(context, "recommend_story_config", rcmConfig.getSwitchStoryPostsRCM());
    }

    /**
     * Reads the recommend configuration from local config set info, or requests it from the service
     *
     * @param context context for local store
     * @param communicationId device communication id
     */
    private static void doRequestConfigSetInfo(Context context, String communicationId) {
        LogUtils.info(TAG, "query Stranger Config");
        try {
            ICaasRegisterService service = CaasServicePoolAdapter.getInstance().getRegisterService();
            if (service == null) {
                LogUtils.warn(TAG, "doRequestConfigSetInfo, fail for service unbind ");
                sIsConfigInitialized.set(false);
                return;
            }

            Bundle localBundle = service.getLocalConfigSetInfo(communicationId);
            if (localBundle != null) {
                String localSwitch = BundleHelper.getString(localBundle, KEY_CAPABILITY_SET_SWITCH, "");
                // A non-empty local capability switch is used directly, so the remote request is
                // made only when no local value exists.
                if (!TextUtils.isEmpty(localSwitch)) {
                    LogUtils.info(TAG, "doRequestConfigSetInfo, local info valid");
                    updateStrangerRecommendConfig(context, localSwitch);
                    return;
                }
            }

            service.getConfigSetInfo(communicationId, new HwResponseCallback() {
                @Override
                public void processCallback(int retCode, String retMsg, Bundle bundle) {
                    LogUtils.info(TAG, "doRequestConfigSetInfo, retCode = " + retCode);
                    // Any non-zero code is a failure and allows a retry on the next sync.
                    if (retCode != 0) {
                        sIsConfigInitialized.set(false);
                        return;
                    }

                    // parse and update the config
                    ParcelConfigSetEntity entity = (ParcelConfigSetEntity) BundleHelper.getParcelableFromRemoteBundle(bundle, ParcelConfigSetEntity.class);
                    if ((entity == null) || TextUtils.isEmpty(entity.getCapabilitySetSwitch())) {
                        LogUtils.warn(TAG, "doRequestConfigSetInfo, entity is invalid");
                        sIsConfigInitialized.set(false);
                        return;
                    }

                    applyRecommendConfig(context, entity.getCapabilitySetSwitch());
                }
            });
        } catch (RemoteException e) {
            sIsConfigInitialized.set(false);
            LogUtils.error(TAG, "doRequestConfigSetInfo, failed for remote exception");
        }
    }
}
