/*
 * Gathers shared constants for SIM handling in one place: integer SIM state codes and their
 * matching intent strings, intent extra and preference keys, sticky broadcast actions, slot and
 * subscription indices, card-mode codes and positions inside a record-info array. The class holds
 * only static final fields and a private constructor. Several values coincide, such as SLOT_ID and
 * SUBSCRIPTION_KEY or FIRST_SIM_SLOT and SUB1. Code comparing keys or indices therefore cannot
 * tell them apart by value.
 */
package com.huawei.hicontacts.sim;

import com.huawei.meetime.vendor.constant.Constants;

public final class SimConstants {
    public static final String HAVE_VIRTUAL_SIM_SUPPORT = "1";
    /**
     * SIM state codes run consecutively from 1 to 7, so 0 is not a valid state here.
     */
    public static final int SIM_STATE_ABSENT = 1;
    public static final int SIM_STATE_NOT_READY = 2;
    public static final int SIM_STATE_LOADED = 3;
    public static final int SIM_STATE_LOCKED = 4;
    public static final int SIM_STATE_REFRESH = 5;
    public static final int SIM_STATE_DEACTIVED = 6;
    public static final int SIM_STATE_IMSI = 7;
    public static final String INTENT_KEY_SIM_STATE = "ss";
    public static final String INTENT_VALUE_SIM_ABSENT = "ABSENT";
    public static final String INTENT_VALUE_SIM_NOT_READY = "NOT_READY";
    public static final String INTENT_VALUE_SIM_LOADED = "LOADED";
    public static final String INTENT_VALUE_SIM_LOCKED = "LOCKED";
    public static final String INTENT_VALUE_SIM_REFRESH = "SIM_REFRESH";
    /**
     * INTENT_VALUE_SIM_UNKNOWN has no matching SIM_STATE code, and the refresh value is
     * "SIM_REFRESH" rather than the bare state name.
     */
    public static final String INTENT_VALUE_SIM_UNKNOWN = "UNKNOWN";
    public static final String INTENT_VALUE_SIM_DEACTIVED = "DEACTIVED";
    public static final String INTENT_VALUE_SIM_IMSI = "IMSI";
    /**
     * Activation flags are the strings "1" and "0", not ints. "1" is also the value of
     * HAVE_VIRTUAL_SIM_SUPPORT and IS_LTE_ON_CDMA_DEVICE.
     */
    public static final String INTENT_VALUE_SIM_ACTIVED = "1";
    public static final String INTENT_VALUE_SIM_INACTIVED = "0";
    /**
     * This is a system property name; its value is not defined in this class.
     */
    public static final String CDMA_SUBSCRIPTION_PROP = "ro.config.cdma_subscription";

    public static final String SIM_COPY_CONTACTS_PROGRESS = "sim_copy_contacts_progress";

    public static final String SIM_DELETE_CONTACTS_PROGRESS = "sim_delete_progress";
    public static final String SIM_HANDLE_STATE_CHANGED_PROGRESS =
            "sim_handle_state_change_progress";

    /**
     * There is one absent action for both slots, while the handling-started and loaded actions
     * exist separately for the first and second slot.
     */
    public static final String STICKY_INTENT_SIM_ABSENT = "com.android.huawei.sim_intent_absent";
    public static final String STICKY_INTENT_STARTED_FIRST_SIM_HDLING =
            "com.android.huawei.First_Sim_Handling_Started";
    public static final String STICKY_INTENT_FIRST_SIM_LOADED =
            "com.android.huawei.First_Sim_Intent_Loaded";
    public static final String STICKY_INTENT_STARTED_SECOND_SIM_HDLING =
            "com.android.huawei.Second_Sim_Handling_Started";
    public static final String STICKY_INTENT_SECOND_SIM_LOADED =
            "com.android.huawei.Second_Sim_Intent_Loaded";
    /**
     * SLOT_ID and SUBSCRIPTION_KEY are both "subscription", while SLOT_KEY is "phone".
     */
    public static final String SLOT_ID = "subscription";
    /**
     * A size of 3 spans exactly the three ADN indices below, and a size of 9 spans all nine
     * record-info indices.
     */
    public static final int EXTENDED_SIM_RECORD_SIZE = 3;
    public static final int ADVANCED_SIM_RECORD_SIZE = 9;
    /**
     * Record-info positions come in groups of three per record type, ordered exists, free, max;
     * ADN is group 0, email group 1 and ANR group 2. For example, email max is 1*3+2 = 5 and ANR
     * free is 2*3+1 = 7.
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
    public static final String SIM_TYPE_USIM_TAG = "USIM";
    public static final String SIM_TAG = "tag";
    public static final String SIM_NUMBER = "number";
    public static final String SIM_NAME = "name";
    public static final String SIM_ACCOUNT_TYPE = Constants.SIM_ACCOUNT_TYPE;
    /**
     * This is the same value as SIM_ACCOUNT_TYPE, so the first slot uses the generic SIM account
     * type while the second slot has its own.
     */
    public static final String FIRST_SIM_ACCOUNT_TYPE = SIM_ACCOUNT_TYPE;
    public static final String SECOND_SIM_ACCOUNT_TYPE = Constants.SECOND_SIM_ACCOUNT_TYPE;

    public static final int SIP_ACCOUNT = 4;
    public static final int SIP_ACCOUNT_DEFAULT_VALUE = -1;
    public static final String SIM_EFID = "efid";
    public static final String SIM_INDEX = "index";
    public static final String SIM_NEW_NUMBER = "newNumber";
    public static final String SIM_NEW_EMAIL = "newEmails";
    public static final String SIM_NEW_TAG = "newTag";
    public static final String SIM_IS_O2CARD = "sim_is_o2card";
    public static final String SIM_EMAIL = "emails";
    public static final String SIM_IMSI_NUMBER = "simimsinumber";
    public static final String SIM_MAX_SIZE = "sim_max_limit";
    public static final String SIM_LOADED = "sim_loaded";
    public static final String SIM_ACTIVATED = "sim_activated";
    public static final String SIM_PRESENT = "sim_is_there";
    public static final String PREFS_EMAILS_MAX_REACHED = "SimEmailsMaxReached";
    public static final String PREFS_NAME1 = "SimInfoFile";
    public static final String PREFS_EMAIL_ENABLED = "SimEmailEnabled";
    public static final String PREFS_ANR_ENABLED = "SimAnrEnabled";
    public static final String PREFS_ANR_MAX_REACHED = "SimAnrMaxReached";
    public static final String PREFS_ANR_EMAIL_FILE = "SimAnrEmailsInfo";
    public static final String EXTRA_SIM_STATE = "simstate";
    public static final String EXTRA_SIM_ACTION = "simaction";
    public static final String EXTRA_KEY = "svcstate";
    public static final String SUBSCRIPTION_KEY = "subscription";
    public static final String SLOT_KEY = "phone";
    public static final String KEY_ACCOUNT_TYPE = "accountType";

    /**
     * Slot indices are zero-based and equal SUB1 and SUB2; SUB3 is 2.
     */
    public static final int FIRST_SIM_SLOT = 0;
    public static final int SECOND_SIM_SLOT = 1;

    /**
     * DEFAULT_SUBSCRIPTION_ID, SIM_SLOT, SUB_DISABLED and SIP_ACCOUNT_DEFAULT_VALUE all equal -1,
     * so a -1 alone does not say which one is meant.
     */
    public static final int DEFAULT_SUBSCRIPTION_ID = -1;

    /**
     * Dual-card combination codes run from 1 to 4, each name giving the first card's type and then
     * the second's.
     */
    public static final int CDMA_CDMA = 1;
    public static final int CDMA_GSM = 2;
    public static final int GSM_CDMA = 3;
    public static final int GSM1_GSM2 = 4;

    /**
     * Card-mode codes are 0 for CDMA and 1 for GSM, while TYPE_GSM is 1 and TYPE_CDMA is 2, so the
     * two sets are not interchangeable.
     */
    public static final int DUAL_CARD_MODE_CDMA = 0;
    public static final int DUAL_CARD_MODE_GSM = 1;

    public static final String PROPERTY_LTE_ON_CDMA_DEVICE =
            "telephony.lteOnCdmaDevice";
    public static final String CDMA_CARD = "UIM";
    public static final String GSM_CARD = "SIM";
    public static final String CDMA_CARD_TYPE = "CDMA";
    public static final String GSM_CARD_TYPE = "GSM";
    public static final String IS_LTE_ON_CDMA_DEVICE = "1";

    public static final int SIM_SLOT = -1;
    public static final int SUB_DISABLED = -1;
    /**
     * All primitive and String constants here are compile-time constants that javac inlines into
     * callers, so changing a value requires recompiling those callers.
     */
    public static final boolean IS_DUAL_SIM = true;
    public static final int COPYING_BATCH_SIZE = 20;
    public static final int DEFAULT_VALID_SUBSCRIPTION_ID = 1;

    public static final int STATE_SIM_STATE = 1;
    public static final String TIMESTAMP_INSERT_NEW_SIM = "timestamp_insert_new_sim_card";
    public static final String SIM_STATE_VALUE = "sim_state_value";
    public static final String DELETE_SIM_ACCOUNT_PATH_SEGMENT = "delete_sim_account";

    public static final int SYNC4_DELETED = 1;

    public static final String KEY_ICCID_HAVE_LOADED_CONTACTS = "iccid_have_loaded_contacts";
    /**
     * These enabled-flag indices follow the same ADN, email, ANR order as the record-info groups
     * above.
     */
    public static final int ADN_ENABLED = 0;
    public static final int EMAIL_ENABLED = 1;
    public static final int ANR_ENABLED = 2;

    public static final int SUB1 = 0;
    public static final int SUB2 = 1;
    public static final int SUB3 = 2;

    public static final int BATCH = 5;
    public static final int TYPE_GSM = 1;
    public static final int TYPE_CDMA = 2;
    public static final int MAX_RETRY_COUNT = 5;

    public static final String KEY_ICCID_IGNORE_CONTACTS = "iccid_ignore_contacts";

    /**
     * The private constructor blocks instantiation from outside the class.
     */
    private SimConstants() {

    }
}
