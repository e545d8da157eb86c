/*
 * Holds the shared keys, action names, state codes and record-layout indices used by the SIM state
 * library's receivers and helpers. Most values are compile-time literals. IS_RO_CONFIG_HW_DSDS,
 * SUBSCRIPTION_KEY, PHONE_TYPE_CDMA, SUCCESS and FAILURE are instead computed once, when the class
 * is first loaded, from a system property and from PhoneConstantsApi.
 */
package com.huawei.simstate;

import com.huawei.base.utils.SystemPropertiesF;
import com.huawei.meetime.vendor.api.telephony.PhoneConstantsApi;
import com.huawei.meetime.vendor.constant.Constants;

/**
 * Constants for simstate library
 *
 */
public final class SimStateConstants {
    /**
     * Four distinct codes, 1 to 4, one for each pairing named by the constants.
     */
    public static final int CDMA_CDMA = 1;

    public static final int CDMA_GSM = 2;

    public static final int GSM_CDMA = 3;

    public static final int GSM1_GSM2 = 4;

    /**
     * Indices 0 to 2. SUB1 and SUB2 share their values with FIRST_SIM_SLOT and SECOND_SIM_SLOT.
     */
    public static final int SUB1 = 0;

    public static final int SUB2 = 1;

    public static final int SUB3 = 2;

    /**
     * Uses -1, the same value as SIM_SLOT, DEFAULT_SUBSCRIPTION_ID and SIP_ACCOUNT_DEFAULT_VALUE,
     * so these cannot be told apart by value alone.
     */
    public static final int SUB_DISABLED = -1;

    public static final String KEY_SIM_ACTIVED = "key_sim_actived";

    public static final String KEY_SUB_ID = "key_sub_id";

    public static final int SIM_SLOT = -1;

    public static final int DEFAULT_SUBSCRIPTION_ID = -1;

    public static final int DEFAULT_VALID_SUBSCRIPTION_ID = 1;

    /**
     * The numeric state codes run from 1 to 7 across SIM_STATE_ABSENT, NOT_READY, LOADED, LOCKED,
     * REFRESH, DEACTIVED and IMSI, each distinct. UNKNOWN has only a string form below.
     */
    public static final int SIM_STATE_ABSENT = 1;

    public static final int SIM_STATE_LOADED = 3;

    public static final int SIM_STATE_DEACTIVED = 6;

    public static final int STATE_SIM_STATE = 1;

    public static final int EMAIL_ENABLED = 1;

    public static final int ANR_ENABLED = 2;

    /**
     * ADN_ENABLED, EMAIL_ENABLED and ANR_ENABLED are the distinct codes 0, 1 and 2.
     */
    public static final int ADN_ENABLED = 0;

    public static final String TIMESTAMP_INSERT_NEW_SIM = "timestamp_insert_new_sim_card";

    public static final String SIM_LOADED = "sim_loaded";

    public static final String SIM_MAX_SIZE = "sim_max_limit";

    public static final String SIM_IS_O2CARD = "sim_is_o2card";

    /**
     * Same value as SECOND_SIM_SLOT.
     */
    public static final int VALID_SLOT_MAX_ID = 1;

    public static final int SIM_STATE_NOT_READY = 2;

    public static final int SIM_STATE_LOCKED = 4;

    public static final int SIM_STATE_REFRESH = 5;

    public static final int SIM_STATE_IMSI = 7;

    public static final int JOB_ID_SIM_STATE = 100;

    public static final String KEY_ACCOUNT_TYPE = "accountType";

    public static final String SIM_PRESENT = "sim_is_there";

    /**
     * Extra key from which SimStateChangeReceiver reads the state string. Only a value equal to
     * INTENT_VALUE_SIM_LOADED starts the record-size query.
     */
    public static final String INTENT_KEY_SIM_STATE = "ss";

    public static final String INTENT_VALUE_SIM_NOT_READY = "NOT_READY";

    public static final String INTENT_VALUE_SIM_LOCKED = "LOCKED";

    public static final String INTENT_VALUE_SIM_LOADED = "LOADED";

    public static final String INTENT_VALUE_SIM_REFRESH = "SIM_REFRESH";

    public static final String INTENT_VALUE_SIM_ABSENT = "ABSENT";

    public static final String INTENT_VALUE_SIM_IMSI = "IMSI";

    /**
     * These are the strings "1" and "0", so they must be compared with equals, not as numbers.
     */
    public static final String INTENT_VALUE_SIM_ACTIVATED = "1";

    public static final String INTENT_VALUE_SIM_INACTIVATED = "0";

    /**
     * Holds the same string as SIM_ACCOUNT_TYPE, so an account type that matches one also matches
     * the other.
     */
    public static final String FIRST_SIM_ACCOUNT_TYPE = "com.android.huawei.sim";
    public static final String SECOND_SIM_ACCOUNT_TYPE = "com.android.huawei.secondsim";
    public static final String SIM_ACCOUNT_TYPE = "com.android.huawei.sim";

    public static final String INTENT_VALUE_SIM_UNKNOWN = "UNKNOWN";

    public static final String INTENT_VALUE_SIM_DEACTIVE = "DEACTIVED";

    public static final String STICKY_INTENT_SIM_ABSENT = "com.android.huawei.sim_intent_absent";

    public static final int FIRST_SIM_SLOT = 0;
    public static final int SECOND_SIM_SLOT = 1;

    public static final String SIM_COPY_CONTACTS_PROGRESS = "sim_copy_contacts_progress";

    public static final String SIM_DELETE_CONTACTS_PROGRESS = "sim_delete_progress";

    public static final String KEY_ICCID_IGNORE_CONTACTS = "iccid_ignore_contacts";

    public static final String KEY_ICCID_HAVE_LOADED_CONTACTS = "iccid_have_loaded_contacts";

    public static final String DELETE_SIM_ACCOUNT_PATH_SEGMENT = "delete_sim_account";

    /**
     * ADVANCED_SIM_RECORD_SIZE equals the count of the nine SIM_EF indices below, 0 to 8.
     * EXTENDED_SIM_RECORD_SIZE equals the count of the first three, the ADN ones.
     */
    public static final int EXTENDED_SIM_RECORD_SIZE = 3;

    public static final int ADVANCED_SIM_RECORD_SIZE = 9;

    /**
     * Each file type takes three consecutive indices for exists, free and max: ADN uses 0 to 2,
     * email 3 to 5 and ANR 6 to 8.
     */
    public static final int SIM_EF_ADN_EXISTS = 0;

    public static final int SIM_EF_ADN_FREE_RECORDS = 1;

    public static final int SIM_EF_ADN_MAX_RECORDS = 2;

    public static final int SIM_EF_EMAIL_EXISTS = 3;

    public static final int SIM_EF_EMAIL_FREE_SLOTS = 4;

    public static final int SIM_EF_EMAIL_MAX_SLOTS = 5;

    public static final int SIM_EF_ANR_EXISTS = 6;

    public static final int SIM_EF_ANR_FREE_SLOTS = 7;

    public static final int SIM_EF_ANR_MAX_SLOTS = 8;

    public static final String IS_LTE_ON_CDMA_DEVICE = "1";

    public static final String PROPERTY_LTE_ON_CDMA_DEVICE = "telephony.lteOnCdmaDevice";

    public static final String CDMA_SUBSCRIPTION_PROP = "ro.config.cdma_subscription";

    /**
     * Read once at class load, so a missing property gives false and later changes to the property
     * are not seen.
     */
    public static final boolean IS_RO_CONFIG_HW_DSDS = SystemPropertiesF
            .getBoolean(Constants.IS_RO_CONFIG_HW_DSDA_KEY, false);

    public static final String SIM_ACTIVATED = "sim_activated";

    public static final String LOCAL_ACTION_SIM_ACTIVATED =
            "com.huawei.simstate.LOCAL_ACTION_SIM_ACTIVATED";

    /**
     * Name passed to SimFactoryManager.getSharedPreferences when SimStateChangeReceiver stores
     * activation status.
     */
    public static final String PREFS_NAME1 = "SimInfoFile";

    public static final String HAVE_VIRTUAL_SIM_SUPPORT = "1";

    public static final String EXTRA_SIM_ACTION = "simaction";

    public static final String EXTRA_SIM_STATE= "simstate";

    /**
     * NetworkSpnSwitchBroadcastReceiver re-sends SPN update intents locally under this action.
     */
    public static final String ACTION_DSDS_SUB_OPERATOR_CHANGED
            = "com.huawei.simstate.ACTION_DSDS_SUB_OPERATOR_CHANGED";

    public static final String LOCAL_ACTION_SIM_CONTACTS_INIT =
            "com.huawei.simstate.LOCAL_ACTION_SIM_CONTACTS_INIT";

    public static final String KEY_IS_FACTORY_INIT = "key_is_factory_init";

    /**
     * Local action under which SimStateChangeReceiver re-sends each supported system intent,
     * extras included.
     */
    public static final String ACTION_SIM_STATE_CHANGED
            = "com.huawei.simstate.ACTION_SIM_STATE_CHANGED";

    /**
     * These four are fetched from PhoneConstantsApi at class initialisation and are not
     * compile-time constants, so they cannot be used as switch case labels.
     */
    public static final String SUBSCRIPTION_KEY = PhoneConstantsApi.create().subscriptionKey();

    public static final int PHONE_TYPE_CDMA = PhoneConstantsApi.create().getPhoneTypeCdma();

    public static final int SUCCESS = PhoneConstantsApi.create().success();

    public static final int FAILURE = PhoneConstantsApi.create().failure();

    public static final String SIM_EFID = "efid";

    public static final String SIM_EMAIL = "emails";

    public static final String SIM_NEW_EMAIL = "newEmails";

    public static final String SIM_NAME = "name";

    public static final String SIM_NUMBER = "number";

    public static final String SIM_NEW_NUMBER = "newNumber";

    public static final String SIM_NEW_TAG = "newTag";

    public static final String SIM_INDEX = "index";

    public static final String SIM_IMSI_NUMBER = "simimsinumber";

    public static final int COPYING_BATCH_SIZE = 20;

    public static final String SIM_TAG = "tag";

    /**
     * SLOT_ID is "subscription" while SLOT_KEY is "phone". SimStateChangeReceiver reads the slot
     * only from SLOT_KEY.
     */
    public static final String SLOT_ID = "subscription";

    /**
     * SimStateChangeReceiver reads both its phone id and its slot id from this extra, with a
     * default of -1 or 0 depending on the action.
     */
    public static final String SLOT_KEY = "phone";

    public static final int SIP_ACCOUNT_DEFAULT_VALUE = -1;

    public static final int SIP_ACCOUNT = 4;

    /**
     * SimCardName uses it to join PLMN and SPN, so PLMN "A" and SPN "B" give "A|B". It is added
     * only when a PLMN part is already present.
     */
    public static final String SEPERATOR_CHARACTER = "|";
}
