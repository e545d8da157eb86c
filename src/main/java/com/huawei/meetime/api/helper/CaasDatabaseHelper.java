package com.huawei.meetime.api.helper;

/**
 * database helper <br></br>
 */
public class CaasDatabaseHelper {

    /**
     * Constants-only holder, so it is not meant to be instantiated.
     */
    private CaasDatabaseHelper() {
    }

    /**
     * the database tables.
     */
    public static class Tables {

        /**
         * caas hicall status table name.
         */
        public static final String CAAS_HICALL_STATUS = "caas_hicall_status";

        /**
         * caas privacy table name.
         */
        public static final String CAAS_PRIVACY = "caas_privacy";

        /**
         * caas history privacy
         */
        public static final String CAAS_HISTORY_PRIVACY = "caas_history_privacy";

        /**
         * table contacts
         */
        public static final String CAAS_CONTACTS = "cass_contacts";

        /**
         * table migrateStatus
         */
        public static final String CAAS_MIGRATE_STATUS = "caas_migrate_status";

        /**
         * table caas missed call log
         */
        public static final String CAAS_MISSED_CALL_LOGS = "caas_missed_call_log";

    }

    /**
     * the properties of a database.
     */
    public static class DbProperties {

        /**
         * database version property.
         */
        public static final String DATABASE_VERSION_PROPERTY = "database_version";

        /**
         * database create time.
         */
        public static final String DATABASE_TIME_CREATED_PROPERTY = "database_time_created";
    }

    /**
     * the caas hicall status table columns.
     */
    public static class CaasHiCallAbilityColumns {

        /**
         * id.
         */
        public static final String ID = "_id";

        /**
         * hicall ability.
         */
        public static final String HICALL_ABILITY = "hiCall_enable";

        /**
         * phone number country iso
         */
        public static final String HI_CALL_PHONE_NUMBER_COUNTRY_ISO = "hicall_phone_number_country_iso";

        /**
         * hicall registered status.
         */
        public static final String HICALL_REGISETED = "hiCall_registered";

        /**
         * registed phone number.
         */
        public static final String HICALL_REGISETED_PHONENUM = "hiCall_registed_phonenum";

        /**
         * hicall registed nick name
         */
        public static final String HICALL_REGISETED_NICKNAME = "hiCall_nick_name";

        /**
         * hicall enable manually
         */
        public static final String HI_CALL_ENABLE_MANUALLY = "hicall_enable_manually";

        /**
         * hicall enable message
         */
        public static final String HI_CALL_ENABLE_MESSAGE = "hicall_enable_message";

        /**
         * login status
         */
        public static final String HICALL_LOGIN_STATUS = "hicall_login_status";

        /**
         * registering flag background
         */
        public static final String HI_CALL_REGISTERING_BACKGROUND = "hicall_registering_background";
    }

    /**
     * caas privacy table columns.
     */
    public static class CaasPrivacyColumns {

        /**
         * id.
         */
        public static final String ID = "_id";

        /**
         * privacy version.
         */
        public static final String VERSION = "privacyVersion";

        /**
         * the version confirmed time stamp.
         */
        public static final String TIMESTAMP = "privacyTimeStamp";

        /**
         * whether confirmed.
         */
        public static final String CONFIRMED = "privacyConfirmed";
    }

    /**
     * caas history privacy table columns.
     */
    public static class CaasHistoryPrivacyColumns {
        /**
         * account id.
         */
        public static final String ACCOUNT_ID = "account_id";

        /**
         * confirm time stamp.
         */
        public static final String TIMESTAMP = "timestamp";

        /**
         * privacy version
         */
        public static final String PRIVACY_VERSION = "privacy_version";

        /**
         * privacy
         */
        public static final String PRIVACY = "privacy";

        /**
         * id.
         */
        public static final String ID = "_id";

    }

    /**
     * caas contacts table columns.
     */
    public static class CaasContactsColumns {
        /**
         * id column
         */
        public static final String ID = "_id";
        /**
         * accountId column
         */
        public static final String ACCOUNT_ID = "accountId";
        /**
         * callNumber column
         */
        public static final String CALL_NUMBER = "callNumber";
        /**
         * delFlag column
         */
        public static final String DELETE_FLAG = "delFlag";
        /**
         * deviceType column
         */
        public static final String DEVICE_TYPE = "deviceType";
        /**
         * nickName column
         */
        public static final String NICK_NAME = "nickName";
    }

    /**
     * caas migrate status table columns.
     */
    public static class CaasMigrateColumns {
        /**
         * id column
         */
        public static final String ID = "_id";

        /**
         * migrateDevice comId column
         */
        public static final String COM_ID = "migrate_comId";

        /**
         * migrateDevice deviceType column
         */
        public static final String DEVICE_TYPE = "migrate_deviceType";

        /**
         * migrateDevice deviceName column
         */
        public static final String DEVICE_NAME = "migrate_deviceName";

        /**
         * migrateDevice migrateStatus column
         */
        public static final String MIGRATE_STATUS = "migrate_status";
    }

    /**
     * caas missed call log table columns.
     */
    public static class CaasMissedCallLogColumns {
        /**
         * id column
         */
        public static final String ID = "_id";

        /**
         * call_id column
         */
        public static final String CALL_ID = "call_id";

        /**
         * call_time column
         */
        public static final String CALL_TIME = "call_time";

        /**
         * save_time column
         */
        public static final String SAVE_TIME = "save_time";

        /**
         * call_reason column
         */
        public static final String CALL_REASON = "call_reason";

        /**
         * call_type column
         */
        public static final String CALL_TYPE = "call_type";

        /**
         * device_remark column
         */
        public static final String DEVICE_REMARK = "device_remark";

        /**
         * remark_num column
         */
        public static final String REMARK_NUM = "remark_num";

        /**
         * remark_classify column
         */
        public static final String REMARK_CLASSIFY = "remark_classify";

        /**
         * self_device column
         */
        public static final String SELF_DEVICE = "self_device";

        /**
         * com_id column
         */
        public static final String COM_ID = "com_id";

        /**
         * delete_flag column
         */
        public static final String DELETE_FLAG = "delete_flag";

        /**
         * sync_flag column
         */
        public static final String SYNC_FLAG = "sync_flag";

        /**
         * known_flag column
         */
        public static final String KNOWN_FLAG = "known_flag";

        /**
         * read_flag column
         */
        public static final String READ_FLAG = "read_flag";

        /**
         * phone_num column
         */
        public static final String PHONE_NUM = "phone_num";

        /**
         * device_type column
         */
        public static final String DEVICE_TYPE = "device_type";

        /**
         * lookup_key column
         */
        public static final String LOOKUP_KEY = "lookup_key";

        /**
         * contact_id column
         */
        public static final String CONTACT_ID = "contact_id";

        /**
         * contact_name column
         */
        public static final String CONTACT_NAME = "contact_name";

        /**
         * contact_pic column
         */
        public static final String CONTACT_PIC = "contact_pic";

        /**
         * contact_profile column
         */
        public static final String CONTACT_PROFILE = "contact_profile";

        /**
         * third_party_caller_info column
         */
        public static final String THIRD_PARTY_CALLER_INFO = "third_party_caller_info";

        /**
         * third_party_caller_ext_info column
         */
        public static final String THIRD_PARTY_CALLER_EXT_INFO = "third_party_caller_ext_info";

        /**
         * third_party_app_name column
         */
        public static final String THIRD_PARTY_APP_NAME = "third_party_app_name";
    }
}
