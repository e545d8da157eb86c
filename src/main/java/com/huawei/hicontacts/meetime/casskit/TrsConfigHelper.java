/*
 * Reads settings for the communication id mComId from the ICaasRegisterService and turns them into
 * typed values and small config objects. Each Bundle-backed getter loads the local config Bundle
 * through getBundleFormKit while mBundle is still null, keeps it for later calls, and falls back
 * to a fixed default when no Bundle is available. Several settings share one JSON string stored
 * under the capability set switch key. getContactsNumValidateConfig, getNewContactSyncConfig and
 * getStrangerHandsupSwitchConfig each parse that string into a nested config class. Only
 * getContactsNumValidateConfig caches its result, in mConfig; the other two build a new object on
 * every call.
 */
package com.huawei.hicontacts.meetime.casskit;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.meetime.util.AppConfig;

import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class TrsConfigHelper {
    private static final String TAG = "TrsConfigHelper";

    public static final String SWITCH_ON = "on";
    public static final String SWITCH_OFF = "off";
    private final String mComId;
    /**
     * Config Bundle shared by all the lazy getters. It is filled on the first call that gets a
     * non-null Bundle and is never refreshed afterwards, so this instance does not see later
     * changes on the service side.
     */
    private Bundle mBundle = null;
    private ICaasRegisterService mCaasService;
    // Key of the capability discovery period in the trs config
    public static final String KEY_CAP_DISCOVERY_PERIOD = "capability_discovery_period";
    // Key of the number verify period in the trs config
    public static final String KEY_NUMBER_VERIFY_PERIOD = "number_verify_period";
    // Key of the online status query period in the trs config
    public static final String KEY_ONLINE_STATUS_QUERY_PERIOD = "online_status_query_period";
    // Key of the query period for contacts in the trs config
    public static final String KEY_QUERY_PERIOD_BY_CONTACTS = "query_period_by_contacts";
    // Key of the query period for recent call contacts in the trs config
    public static final String KEY_QUERY_PERIOD_BY_RECENT_CONTACTS = "query_period_by_recent_contacts";
    private static final String KEY_SUPPORT_UPLOAD_ALL_CONTACTS = "support_upload_all_contacts";

    private static final String KEY_CONTACTS_SYNC_CONFIG = "contactsSyncConfig";
    private static final String KEY_CONTACTS_NUM_VALIDATE_CONFIG = "contactsNumValidateConfig";
    private static final String KEY_MIN_DIFF_CONTACT_NUM = "minDifferenceValueLimit";
    private static final String KEY_MAX_CONTACT_NUM_LIMIT = "maxContactsNumLimit";
    private static final String KEY_SYNC_PERIOD = "syncPeriod";
    private static final String KEY_CONTACTS_NUM_VALIDATE_SWITCH = "immedContactsNumValidateSwitch";
    private static final String KEY_CONTACT_NUM_VALIDATE_PERIOD = "contactsNumValidatePeriod";
    private static final String KEY_VALIDATE_SWITCH = "validateSwitch";
    private static final String KEY_HASH_TIME_SEGMENT = "hashTimeSegment";
    private static final String KEY_NEW_CONTACT_SYNC_SWITCH = "switch";
    private static final String KEY_CAPABILITY_SET_SWITCH = "capabilitySetSwitch";
    private static final String KEY_MAX_CONTACTS_SIZE = "maxContactsSize";
    private static final String KEY_STRANGER_HANDSUP_SWITCH_CONFIG = "strangerHandsupSwitchConfig";
    private static final String KEY_STATE_SWITCH = "stateSwitch";

    /**
     * Default for minDiffLimit when no value is given. NaN never equals itself, so callers must
     * test for it with Double.isNaN, not ==.
     */
    public static final double INVALID_DATA_DOUBLE = Double.NaN;
    private static final String EMPTY_STRING = "";
    private static final int DEFAULT_VALIDATE_PERIOD = 3;
    private static final long DEFAULT_HASH_TIME = 1;
    private static final int DEFAULT_SWITCH_STATUS = -1;
    private static final int DEFAULT_MAX_CONTACTS_SIZE = 30000;
    private static final int DEFAULT_SYNC_PERIOD = 7;
    private static final int DEFAULT_PERIOD_TIME_BY_SERVER = 0;

    // Server value meaning that all contacts may be uploaded
    private static final int SUPPORT_UPLOAD_ALL_CONTACTS = 1;

    /**
     * Parsed validate config. It is cached only once a non-empty capability set string has been
     * found; after that every call returns this same object without asking the service again.
     */
    private ContactsNumValidateConfig mConfig = null;

    /**
     * Construct the TrsConfigHelper
     */
    public TrsConfigHelper(String comId, ICaasRegisterService caasService) {
        mComId = comId;
        mCaasService = caasService;
    }

    /**
     * Returns empty without a remote call when mComId is empty or the service is null. It also
     * returns empty when the service returns null or throws RemoteException, which leaves mBundle
     * null so the next getter call tries again.
     */
    private Optional<Bundle> getBundleFormKit() {
        Log.debug(TAG, "TrsConfigHelper getBundleFormKit");
        if (TextUtils.isEmpty(mComId) || mCaasService == null) {
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(mCaasService.getLocalConfigSetInfo(mComId));
        } catch (RemoteException e) {
            LogUtils.error(TAG, "get bundle from caas failed: " + e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * Returns 0 both when no Bundle can be loaded and when the Bundle lacks the period key.
     */
    public int getCapabilityDiscoveryPeriod() {
        if (mBundle == null) {
            getBundleFormKit().ifPresent(bundle -> {
                mBundle = bundle;
            });
        }
        return mBundle == null? DEFAULT_PERIOD_TIME_BY_SERVER :
                BundleHelper.getInt(mBundle, KEY_CAP_DISCOVERY_PERIOD, DEFAULT_PERIOD_TIME_BY_SERVER);
    }

    /**
     * Returns the raw JSON text that the three config parsers share, or an empty string when there
     * is no Bundle or no key. An empty result makes each parser return its defaults.
     */
    public String getCapabilitySetSwitch() {
        if (mBundle == null) {
            getBundleFormKit().ifPresent(bundle -> {
                mBundle = bundle;
            });
        }
        return mBundle == null? EMPTY_STRING :
                BundleHelper.getString(mBundle, KEY_CAPABILITY_SET_SWITCH, EMPTY_STRING);
    }

    public ContactsNumValidateConfig getContactsNumValidateConfig() {
        if (mConfig != null) {
            return mConfig;
        }
        String tempSetSwitch = EMPTY_STRING;
        // getCapabilitySetSwitch handles its own remote errors, so a RemoteException here can only
        // come from the version query, which is only logged. That path returns an uncached default
        // config.
        try {
            tempSetSwitch = getCapabilitySetSwitch();
            // Skips the version query when mCaasService is null, like getBundleFormKit.
            String trsVersion = mCaasService == null ? null
                    : mCaasService.getStringConfig("meetime_config_version");
            LogUtils.info(TAG, "trs version: " + trsVersion);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "RemoteException: ");
            return new ContactsNumValidateConfig();
        }
        // With no switch string the defaults are returned without caching, so the next call asks
        // the service again.
        if (TextUtils.isEmpty(tempSetSwitch)) {
            return new ContactsNumValidateConfig();
        }
        // mConfig is cached before parsing starts. A missing nested object or a JSONException
        // therefore still leaves this partly filled object as the cached result.
        mConfig = new ContactsNumValidateConfig();
        try {
            JSONObject jsonObject = new JSONObject(tempSetSwitch);
            // A missing or empty immedContactsNumValidateSwitch becomes "off"; any other text, not
            // only "on", is stored exactly as sent.
            mConfig.setWhiteListConfig(TextUtils.isEmpty(jsonObject.optString(KEY_CONTACTS_NUM_VALIDATE_SWITCH)) ?
                    SWITCH_OFF : jsonObject.optString(KEY_CONTACTS_NUM_VALIDATE_SWITCH));
            // A missing or empty period gives 3. Otherwise optInt parses it, so "5" gives 5, while
            // a non-numeric value such as "abc" gives 0.
            mConfig.setContactNumValidatePeriod(TextUtils.isEmpty(jsonObject.optString(KEY_CONTACT_NUM_VALIDATE_PERIOD)) ?
                    DEFAULT_VALIDATE_PERIOD : jsonObject.optInt(KEY_CONTACT_NUM_VALIDATE_PERIOD));

            JSONObject validationJsonObject = jsonObject.optJSONObject(KEY_CONTACTS_NUM_VALIDATE_CONFIG);
            if (validationJsonObject == null) {
                // Without the nested object, validateSwitch stays "off", minDiffLimit stays NaN,
                // maxContactsCountLimit stays 0 and hashTimeSegment stays 1.
                return mConfig;
            }
            mConfig.setValidateSwitch(TextUtils.isEmpty(validationJsonObject.optString(KEY_VALIDATE_SWITCH)) ?
                    SWITCH_OFF : validationJsonObject.optString(KEY_VALIDATE_SWITCH));
            // optDouble returns NaN when the key is absent or not numeric, which matches
            // INVALID_DATA_DOUBLE. The optInt call on the next line gives 0 in the same case.
            mConfig.setMinDiffLimit(validationJsonObject.optDouble(KEY_MIN_DIFF_CONTACT_NUM));
            mConfig.setMaxContactsCountLimit(validationJsonObject.optInt(KEY_MAX_CONTACT_NUM_LIMIT));
            // A missing key and an explicit 0 both read as 0 and are mapped to 1; a value such as
            // 24 is kept as 24.
            mConfig.setHashTimeSegment(validationJsonObject.optLong(KEY_HASH_TIME_SEGMENT) == 0?
                    DEFAULT_HASH_TIME : validationJsonObject.optLong(KEY_HASH_TIME_SEGMENT));
        } catch (JSONException json) {
            LogUtils.error(TAG, "getContactsNumValidateConfig from trs failed: ");
        }
        return mConfig;
    }

    public boolean getIsSupportUploadAllContact() {
        if (mBundle == null) {
            getBundleFormKit().ifPresent(bundle -> {
                mBundle = bundle;
            });
        }
        if (mBundle == null) {
            LogUtils.error(TAG, "getIsSupportUploadAllContact mBundle is null.");
            return AppConfig.getInstance().isSupportMessageFeature();
        }
        int supportUploadValue = BundleHelper.getInt(mBundle, KEY_SUPPORT_UPLOAD_ALL_CONTACTS, -1);
        LogUtils.info(TAG, "getIsSupportUploadAllContact supportUploadValue : " + supportUploadValue);
        // -1 marks an absent key, and both that case and a missing Bundle defer to the app's
        // message feature flag. Any other value gives true only when it is exactly 1, so 0 or 2
        // give false.
        return supportUploadValue == -1 ? AppConfig.getInstance().isSupportMessageFeature()
                : supportUploadValue == SUPPORT_UPLOAD_ALL_CONTACTS;
    }

    /**
     * Returns a new object on each call. Without a Bundle it carries the defaults: syncPeriod 7,
     * hashTimeSegment 3, newFlowSwitch -1 and maxContactsSize 30000.
     */
    public ContactsSyncConfig getNewContactSyncConfig() {
        if (mBundle == null) {
            getBundleFormKit().ifPresent(bundle -> {
                mBundle = bundle;
            });
        }
        ContactsSyncConfig syncConfig = new ContactsSyncConfig();
        if (mBundle == null) {
            return syncConfig;
        }
        try {
            String temp = getCapabilitySetSwitch();
            if (TextUtils.isEmpty(temp)) {
                return syncConfig;
            }
            JSONObject jsonObject = new JSONObject(temp);
            // optString returns the nested value as JSON text whether it was sent as an object or
            // as a string holding JSON, so the next parse accepts either form.
            temp = jsonObject.optString(KEY_CONTACTS_SYNC_CONFIG, EMPTY_STRING);
            if (TextUtils.isEmpty(temp)) {
                return new ContactsSyncConfig();
            }
            JSONObject contactSyncObject = new JSONObject(temp);
            // Each key falls back to its own default when absent. The hash time segment reuses
            // DEFAULT_VALIDATE_PERIOD, so a missing key gives 3 here, unlike the default of 1 in
            // ContactsNumValidateConfig.
            ContactsSyncConfig.applyHashTimeSegment(syncConfig, contactSyncObject.optInt(KEY_HASH_TIME_SEGMENT, DEFAULT_VALIDATE_PERIOD));
            ContactsSyncConfig.applySyncPeriod(syncConfig, contactSyncObject.optInt(KEY_SYNC_PERIOD, DEFAULT_SYNC_PERIOD));
            ContactsSyncConfig.applyNewFlowSwitch(syncConfig, contactSyncObject.optInt(KEY_NEW_CONTACT_SYNC_SWITCH, DEFAULT_SWITCH_STATUS));
            ContactsSyncConfig.applyMaxContactsSize(syncConfig, contactSyncObject.optInt(KEY_MAX_CONTACTS_SIZE, DEFAULT_MAX_CONTACTS_SIZE));
        } catch (JSONException json) {
            // After a parse error the fields applied before the failure are kept, and the
            // remaining fields keep their defaults.
            LogUtils.error(TAG, "contactSyncConfig from trs failed: ");
        }
        return syncConfig;
    }

    /**
     * Uses the same lazy load and 0 fallback as getCapabilityDiscoveryPeriod, for the contacts
     * query period key; getQueryPeriodByRecentContacts below does the same for recent call
     * contacts.
     */
    public int getQueryPeriodByContacts() {
        if (mBundle == null) {
            getBundleFormKit().ifPresent(bundle -> {
                mBundle = bundle;
            });
        }
        return mBundle == null? DEFAULT_PERIOD_TIME_BY_SERVER :
                BundleHelper.getInt(mBundle, KEY_QUERY_PERIOD_BY_CONTACTS, DEFAULT_PERIOD_TIME_BY_SERVER);
    }

    public int getQueryPeriodByRecentContacts() {
        if (mBundle == null) {
            getBundleFormKit().ifPresent(bundle -> {
                mBundle = bundle;
            });
        }
        return mBundle == null? DEFAULT_PERIOD_TIME_BY_SERVER :
                BundleHelper.getInt(mBundle, KEY_QUERY_PERIOD_BY_RECENT_CONTACTS, DEFAULT_PERIOD_TIME_BY_SERVER);
    }

    /**
     * The server's stranger hands-up switch (the "stateSwitch" of the capability set's
     * "strangerHandsupSwitchConfig"); on when the server sends none or it cannot be read.
     */
    public StrangerHandsupSwitchConfig getStrangerHandsupSwitchConfig() {
        StrangerHandsupSwitchConfig config = new StrangerHandsupSwitchConfig();
        String temp = getCapabilitySetSwitch();
        if (TextUtils.isEmpty(temp)) {
            return config;
        }
        try {
            JSONObject handsupObject = new JSONObject(temp).optJSONObject(KEY_STRANGER_HANDSUP_SWITCH_CONFIG);
            if (handsupObject != null) {
                // When the object is present but lacks stateSwitch, the value is also "on"; any
                // other value, such as "off", is stored unchanged.
                config.mStateSwitch = handsupObject.optString(KEY_STATE_SWITCH, SWITCH_ON);
            }
        } catch (JSONException json) {
            LogUtils.error(TAG, "strangerHandsupSwitchConfig from trs failed");
        }
        return config;
    }

    /**
     * The stranger hands-up switch: "on" or "off".
     */
    public static class StrangerHandsupSwitchConfig {
        private String mStateSwitch = SWITCH_ON;

        public String getStateSwitch() {
            return mStateSwitch;
        }
    }

    /**
     * A newly built instance holds the fallbacks used when the service or the JSON supplies
     * nothing: both switches "off", minDiffLimit NaN, maximum count 0, hash segment 1 and period
     * 3.
     */
    public static class ContactsNumValidateConfig {
        private String validateSwitch = SWITCH_OFF;
        private double minDiffLimit = INVALID_DATA_DOUBLE;
        private int maxContactsCountLimit = 0;
        private String whiteListConfig = SWITCH_OFF;
        private long hashTimeSegment = DEFAULT_HASH_TIME;
        private int contactNumValidatePeriod = DEFAULT_VALIDATE_PERIOD;

        public long getHashTimeSegment() {
            return hashTimeSegment;
        }

        public int getMaxContactsCountLimit() {
            return maxContactsCountLimit;
        }

        public String getValidateSwitch() {
            return validateSwitch;
        }

        public double getMinDiffLimit() {
            return minDiffLimit;
        }

        public String getWhiteListConfig() {
            return whiteListConfig;
        }

        public int getContactNumValidatePeriod() {
            return contactNumValidatePeriod;
        }

        public void setHashTimeSegment(long hashTimeSegment) {
            this.hashTimeSegment = hashTimeSegment;
        }

        public void setMaxContactsCountLimit(int maxContactsCountLimit) {
            this.maxContactsCountLimit = maxContactsCountLimit;
        }

        public void setValidateSwitch(String validateSwitch) {
            this.validateSwitch = validateSwitch;
        }

        public void setMinDiffLimit(double minDiffLimit) {
            this.minDiffLimit = minDiffLimit;
        }

        public void setWhiteListConfig(String whiteListConfig) {
            this.whiteListConfig = whiteListConfig;
        }

        public void setContactNumValidatePeriod(int contactNumValidatePeriod) {
            this.contactNumValidatePeriod = contactNumValidatePeriod;
        }
    }

    /**
     * The static apply methods and the instance setters write the same four fields;
     * getNewContactSyncConfig uses the static form.
     */
    public static class ContactsSyncConfig {
        private int syncPeriod = DEFAULT_SYNC_PERIOD;
        private int hashTimeSegment = DEFAULT_VALIDATE_PERIOD;
        private int newFlowSwitch = DEFAULT_SWITCH_STATUS;
        private int maxContactsSize = DEFAULT_MAX_CONTACTS_SIZE;

        public static void applyHashTimeSegment(ContactsSyncConfig syncConfig, int hashTimeSegment) {
            syncConfig.hashTimeSegment = hashTimeSegment;
        }

        public static void applyMaxContactsSize(ContactsSyncConfig syncConfig, int maxContactsSize) {
            syncConfig.maxContactsSize = maxContactsSize;
        }

        public static void applyNewFlowSwitch(ContactsSyncConfig syncConfig, int newFlowSwitch) {
            syncConfig.newFlowSwitch = newFlowSwitch;
        }

        public static void applySyncPeriod(ContactsSyncConfig syncConfig, int syncPeriod) {
            syncConfig.syncPeriod = syncPeriod;
        }

        public int getHashTimeSegment() {
            return hashTimeSegment;
        }

        public int getMaxContactsSize() {
            return maxContactsSize;
        }

        public int getNewFlowSwitch() {
            return newFlowSwitch;
        }

        public int getSyncPeriod() {
            return syncPeriod;
        }

        public void setHashTimeSegment(int hashTimeSegment) {
            this.hashTimeSegment = hashTimeSegment;
        }

        public void setMaxContactsSize(int maxContactsSize) {
            this.maxContactsSize = maxContactsSize;
        }

        public void setNewFlowSwitch(int newFlowSwitch) {
            this.newFlowSwitch = newFlowSwitch;
        }

        public void setSyncPeriod(int syncPeriod) {
            this.syncPeriod = syncPeriod;
        }
    }
}
