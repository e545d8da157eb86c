/*
 * Collects the shared constants of a data service client: content-provider URIs and authority,
 * call method names, Bundle extra keys, paired result codes and result descriptions, paging
 * limits, table and column names, and sync and store option keys. No logic runs here and nothing
 * is stored at run time; every field is public static final and set from a constant expression, so
 * Java inlines each String and int into the classes that read it at compile time. A changed value
 * therefore reaches a caller only after that caller is recompiled. A private constructor blocks
 * outside instantiation, and a nested class groups the encryption mode codes.
 */
package com.huawei.hiai.pdk.dataservice;

/**
 * Serves only as a namespace for its static fields.
 */
public class DataServiceConstants {
    /**
     * Each URI uses the content scheme; IDS_ORM_SCHEME further down holds the same scheme name
     * without the separator.
     */
    public static final String HIAIENGINE_PROVIDER_URI = "content://com.huawei.provider.hiaiengine";
    public static final String HIAIENGINE_DEPROVIDER_URI = "content://com.huawei.deprovider.hiai";
    public static final String HIAIENGINE_ECEPROVIDER_URI = "content://com.huawei.hiai.eceprovider";

    /**
     * Differs from the URI just above only by one extra letter in its last segment, so the two are
     * easy to swap by mistake.
     */
    public static final String HIAIENGINE_SECEPROVIDER_URI = "content://com.huawei.hiai.seceprovider";

    /**
     * Equals the authority part of HIAIENGINE_PROVIDER_URI, so the two have to change together to
     * keep addressing the same provider.
     */
    public static final String IDS_AUTHORITY = "com.huawei.provider.hiaiengine";

    /*
    * DataBus method
    * */
    public static final String IDS_METHOD_DATABUS_UPDATE = "ids_databus_update";
    /**
     * The databus method names share the prefix ids_databus_ and differ only in the operation
     * suffix.
     */
    public static final String IDS_METHOD_DATABUS_DELETE = "ids_databus_delete";
    public static final String IDS_METHOD_DATABUS_QUERY = "ids_databus_query";


     /*
    * Entities method
    * */
    public static final String IDS_METHOD_ENTITIES_REGISTER = "ids_entities_register";
    /**
     * The entities method names follow the same prefix-plus-operation pattern as the databus
     * names.
     */
    public static final String IDS_METHOD_ENTITIES_UNREGISTER = "ids_entities_unregister";
    public static final String IDS_METHOD_ENTITIES_QUERY = "ids_entities_query";
    public static final String IDS_METHOD_ENTITIES_UPDATE = "ids_entities_update";
    public static final String IDS_METHOD_ENTITIES_DELETE = "ids_entities_delete";


    /*
    * KV method
    * */
    public static final String IDS_KV_LOCAL_QUERY = "ids_kv_local_query";
    public static final String IDS_KV_LOCAL_UPDATE = "ids_kv_local_update";
    public static final String IDS_KV_LOCAL_DELETE = "ids_kv_local_delete";
    /**
     * The batch names keep a camel-case suffix, and String comparison is case-sensitive, so
     * ids_kv_local_querybatch would not match this value.
     */
    public static final String IDS_KV_LOCAL_QUERYBATCH = "ids_kv_local_queryBatch";
    public static final String IDS_KV_LOCAL_UPDATEBATCH = "ids_kv_local_updateBatch";
    /**
     * The KV names split into local, cache and cloud tiers, the same three words held by
     * IDS_ARGS_LOCAL, IDS_ARGS_CACHE and IDS_ARGS_CLOUD.
     */
    public static final String IDS_KV_CACHE_QUERY = "ids_kv_cache_query";
    public static final String IDS_KV_CACHE_UPDATE = "ids_kv_cache_update";
    public static final String IDS_KV_CACHE_DELETE = "ids_kv_cache_delete";
    public static final String IDS_KV_CLOUD_QUERY = "ids_kv_cloud_query";
    public static final String IDS_KV_CLOUD_UPDATE = "ids_kv_cloud_update";
    public static final String IDS_KV_CLOUD_DELETE = "ids_kv_cloud_delete";
    /**
     * The cache batch query sits after the cloud names, but its value still uses the ids_kv_cache_
     * prefix.
     */
    public static final String IDS_KV_CACHE_QUERYBATCH = "ids_kv_cache_queryBatch";

    /*
    * ORM method
    * */
    public static final String IDS_METHOD_ORM = "ids_orm";
    /**
     * IDS_METHOD_ORM has no operation part, while each local ORM name below adds one, such as
     * queryCount or insert.
     */
    public static final String IDS_ORM_LOCAL_QUERYCOUNT = "ids_orm_local_queryCount";
    public static final String IDS_ORM_LOCAL_QUERYLIST = "ids_orm_local_queryList";
    public static final String IDS_ORM_LOCAL_INSERT = "ids_orm_local_insert";
    public static final String IDS_ORM_LOCAL_UPDATE = "ids_orm_local_update";
    public static final String IDS_ORM_LOCAL_DELETE = "ids_orm_local_delete";

    /*
    * intent extras key
    * */
    public static final String IDS_RESPONSE_RESPONSEDATA = "idsresponsedata";
    /**
     * Request and response each have a single key and a batch key; all four are lower case with no
     * separators.
     */
    public static final String IDS_RESPONSE_RESPONSEDATABATCH = "idsresponsedatabatch";
    public static final String IDS_REQUEST_REQUESTDATA = "idsrequestdata";
    public static final String IDS_REQUEST_REQUESTDATABATCH = "idsrequestdatabatch";

    /**
     * 数据源数值存放键值对,传输方式Bundle
     */
    public static final String IDS_COMMON_RESPONSEDATA = "idscommonresponsedata";

    /**
     * data sync 默认数据版本号
     */
    public static final int IDS_DEFAULT_DATA_VERSION = 0;

    /**
     * 无效的ContentValues插入id
     */
    public static final long IDS_INVALID_ROW = -1L;

    /**
     * 不存在更新数据
     */
    public static final int IDS_UPDATE_NO_DATA_CHANGED = 0;

    /**
     * 不存在删除数据
     */
    public static final int IDS_DELETE_NO_DATA_CHANGED = 0;

    /**
     * 不存在查询数量
     */
    public static final int IDS_INVALID_QUERY_COUNT = -1;

    /**
     * 无效的文件描述符
     */
    public static final int IDS_INVALID_DESCRIPTOR = 0;

    /**
     * 有效的文件描述符
     */
    public static final int IDS_VALID_DESCRIPTOR = 1;

    /**
     * Uses an underscore, unlike the separator-free extra keys around it.
     */
    public static final String IDS_ORM_REQUEST_KEY = "orm_request";

    /**
     * One common-data key each for DDS, KV and RDB data, all in the same lower-case style.
     */
    public static final String IDS_DDS_COMMONDATA = "idsddscommondata";
    public static final String IDS_KV_COMMONDATA = "idskvcommondata";
    public static final String IDS_RDB_COMMONDATA = "idsrdbcommondata";

    public static final int BIG_DATA = 0x27100;

    /**
     * Holds only the scheme name, with no "://", so it suits comparison against a parsed URI
     * scheme, not prefix matching on a full URI string.
     */
    public static final String IDS_ORM_SCHEME = "content";

    /**
     * 访问数据源当前最小version
     */
    public static final int IDS_MIN_VALID_REQUEST_VERSION = 0;

    /**
     * 访问数据源当前支持的版本version
     */
    public static final int IDS_SUPPORT_REQUEST_VERSION = 1;

    /*
    * kv 操作 方法 数据 存放 键值对
    * */
    public static final String IDS_KV_COMMON_BATCH_VALUE = "idskvcommonbatchvalue";

    /*
     * call token
     * */
    public static final String IDS_PARAM_CALLING_PACKAGE = "idsparamcallingpackage";
    /**
     * Control keys for a query: a row limit and a full-query flag, with the next-cursor key
     * further down.
     */
    public static final String IDS_CONTROLS_QUERY_LIMIT = "idscontrolsquerylimit";
    public static final String IDS_CONTROLS_IS_FULL_QUERY = "idscontrolsisfullquery";

    /**
     * data sync  query limit
     */
    public static final int IDS_REQUEST_DEFAULT_LIMIT_ROW = 300;
    /**
     * The default limit and the notice threshold are both 300. The no-limit value is
     * Integer.MAX_VALUE, so adding any positive offset to it wraps around; for example MAX_VALUE +
     * 1 gives -2147483648.
     */
    public static final int IDS_REQUEST_LIMIT_NOTICE_ROW = 300;
    public static final int IDS_REQUEST_LIMIT_NO_LIMIT = Integer.MAX_VALUE;
    /**
     * A limit has to be at least 1 and an offset at least 0; a limit of 0 is below the minimum,
     * while offset 0 is both valid and the default.
     */
    public static final int IDS_REQUEST_MIN_LIMIT_ROW = 1;
    public static final int IDS_REQUEST_MIN_OFFSET = 0;
    public static final int IDS_REQUEST_DEFAULT_OFFSET = 0;
    public static final String IDS_CONTROLS_QUERY_NEXT_CURSOR = "idscontrolsquerynextcursor";

    /**
     * Name of the common entities table; ENTITIES_COMMON_V2 further down differs only by the _v2
     * suffix.
     */
    public static final String ENTITIES_COMMON = "t_entities_common";

    /**
     * Each description matches the result code whose name has the same suffix, for example
     * PARAME_INVALID gives "the params is invalid" with code -2.
     */
    public static final String IDS_RESULT_DESCRIP_RESULT_SUCCESS = "ok";
    public static final String IDS_RESULT_DESCRIP_RESULT_ERROR = "error";
    public static final String IDS_RESULT_DESCRIP_PARAME_INVALID = "the params is invalid";
    public static final String IDS_RESULT_DESCRIP_RESULT_NOTHING = "there is no data in ids";
    public static final String IDS_RESULT_DESCRIP_RESULT_OLDDATA = "the data is old";
    public static final String IDS_RESULT_DESCRIP_RESULT_NOTSUPPORTED = "not supported operate";
    public static final String IDS_RESULT_DESCRIP_DATABASE_EXCEPTION = "database exception";
    public static final String IDS_RESULT_DESCRIP_ENCRYPTION_EXCEPTION = "encryption or decryption exception";
    public static final String IDS_RESULT_DESCRIP_CENTER_NOTOPEN_EXCEPTION = "the center is not open, the data is not allowed to upload";
    public static final String IDS_RESULT_DESCRIP_NO_NETWORK_EXCEPTION = "there is no network";
    public static final String IDS_RESULT_DESCRIP_ACCESS_SERVER_EXCEPTION = "access server error";
    /**
     * The descriptions list PRIVACY_LEVEL_ACCESS_ERROR before RESULT_EXCEED_MAX_NUM, while the
     * codes put -11 before -12, so pair them by name and not by position.
     */
    public static final String IDS_RESULT_DESCRIP_PRIVACY_LEVEL_ACCESS_ERROR = "this private data is currently inaccessible";
    public static final String IDS_RESULT_DESCRIP_RESULT_EXCEED_MAX_NUM = "exceed maximum reponses nums";
    public static final String IDS_RESULT_DESCRIP_PERMISSION_CHECK_ERROR = "the permission check failed or error";
    public static final String IDS_RESULT_DESCRIP_KV_SYNC_NEGOTIATE_ERROR = "kv sync negotiate error";
    public static final String IDS_RESULT_DESCRIP_KV_SYNC_NEGOTIATE_CLOUD_ERROR = "kv sync negotiate get response is error";
    public static final String IDS_RESULT_DESCRIP_KV_SYNC_UPLOAD_ERROR = "kv sync upload error";
    public static final String IDS_RESULT_DESCRIP_KV_SYNC_UPLOAD_CLOUD_ERROR = "kv sync upload get response is error";
    public static final String IDS_RESULT_DESCRIP_KV_SYNC_UID_INVALID = "kv sync get uid invalid";
    public static final String IDS_RESULT_DESCRIP_KV_SYNC_LOCAL_PROPERTY_ERROR = "kv sync get property error";
    public static final String IDS_RESULT_DESCRIP_KV_SYNC_LOCAL_PROPERTY_SIZE_MISMATCH = "kv sync get property size mismatch";
    public static final String IDS_RESULT_DESCRIP_KV_SYNC_EMPTY_ITEM = "kv sync with empty item";
    public static final String IDS_RESULT_DESCRIP_KV_SYNC_FREQUENCY_CONTROL = "kv sync exceed frequency limit";
    public static final String IDS_RESULT_DESCRIP_PUBLIC_QUERY_FREQUENCY_CONTROL = "public query exceed frequency limit";
    /**
     * The DDS descriptions pair with codes -30 and -31.
     */
    public static final String IDS_RESULT_DESCRIP_DDS_INIT_FAILED = "init the dds manager failed";
    public static final String IDS_RESULT_DESCRIP_DDS_NOT_OPEN = "the kvStore not open";


    /**
     * Zero means success and every failure code is negative; the values are distinct, running from
     * -1 to -22 in steps of one.
     */
    public static final int IDS_RESULT_CODE_RESULT_SUCCESS = 0;
    public static final int IDS_RESULT_CODE_RESULT_ERROR = -1;
    public static final int IDS_RESULT_CODE_PARAME_INVALID = -2;
    public static final int IDS_RESULT_CODE_RESULT_NOTHING = -3;
    public static final int IDS_RESULT_CODE_RESULT_OLDDATA = -4;
    public static final int IDS_RESULT_CODE_RESULT_NOTSUPPORTED = -5;
    public static final int IDS_RESULT_CODE_RESULT_DATABASE_EXCEPTION = -6;
    public static final int IDS_RESULT_CODE_RESULT_ENCRYPTION_EXCEPTION = -7;
    public static final int IDS_RESULT_CODE_CENTER_NOTOPEN_EXCEPTION = -8;
    public static final int IDS_RESULT_CODE_NO_NETWORK_EXCEPTION = -9;
    public static final int IDS_RESULT_CODE_ACCESS_SERVER_EXCEPTION = -10;
    /**
     * The code name ends in _EXCEPTION while the matching description name does not, so a
     * name-based lookup has to allow for that.
     */
    public static final int IDS_RESULT_CODE_RESULT_EXCEED_MAX_NUM_EXCEPTION = -11;
    public static final int IDS_RESULT_CODE_PRIVACY_LEVEL_ACCESS_ERROR = -12;
    public static final int IDS_RESULT_CODE_PERMISSION_CHECK_ERROR = -13;
    public static final int IDS_RESULT_CODE_KV_SYNC_NEGOTIATE_ERROR = -14;
    public static final int IDS_RESULT_CODE_KV_SYNC_NEGOTIATE_CLOUD_ERROR = -15;
    public static final int IDS_RESULT_CODE_KV_SYNC_UPLOAD_ERROR = -16;
    public static final int IDS_RESULT_CODE_KV_SYNC_UPLOAD_CLOUD_ERROR = -17;
    public static final int IDS_RESULT_CODE_KV_SYNC_UID_INVALID = -18;
    public static final int IDS_RESULT_CODE_KV_SYNC_LOCAL_PROPERTY_ERROR = -19;
    public static final int IDS_RESULT_CODE_KV_SYNC_LOCAL_PROPERTY_SIZE_MISMATCH = -20;
    public static final int IDS_RESULT_CODE_KV_SYNC_EMPTY_ITEM = -21;
    public static final int IDS_RESULT_CODE_KV_SYNC_FREQUENCY_CONTROL = -22;
    /**
     * The codes listed here are -35, -30 and -31, out of numeric order, and -23 to -29 and -32 to
     * -34 are not assigned in this class.
     */
    public static final int IDS_RESULT_CODE_PUBLIC_QUERY_FREQUENCY_CONTROL = -35;
    public static final int IDS_RESULT_CODE_DDS_INIT_FAILED = -30;
    public static final int IDS_RESULT_CODE_DDS_NOT_OPEN = -31;

    /*
     * account_manager
     * */
    public static final String SYNC_KEY_UPDATE_TIME = "updateTime";

    /**
     * Columns of the v2 common table: the owner column uses snake case and the key-type column
     * uses camel case.
     */
    public static final String ENTITIES_COMMON_V2 = "t_entities_common_v2";
    public static final String ENTITIES_COMMON_OWNERID = "owner_id";
    public static final String ENTITIES_COMMON_KEYTYPE = "keyType";

    /**
     * The contacts owner column is "ownerid" with no underscore, unlike "owner_id" in the v2
     * common table, so the two column names cannot be used in place of each other.
     */
    public static final String ENTITIES_CONTACTS = "entities_contacts";
    public static final String ENTITIES_CONTACTS_OWNERID = "ownerid";
    /**
     * Same value as TABLE_ENTITIES_SMART_MANAGER_EXKEY, so both tables use a column spelled exkey.
     */
    public static final String ENTITIES_CONTACTS_EXKEY = "exkey";
    /**
     * The last two names here, contacts and extension, have CLOUD in their constant names.
     */
    public static final String ENTITIES_CONTACTS_CLOUD_CONTACTS = "contacts";
    public static final String ENTITIES_CONTACTS_CLOUD_EXTENSION = "extension";
    /**
     * Generic field names declared without a table prefix.
     */
    public static final String TABLE_FIELD_LOCATION = "location";
    public static final String TABLE_FIELD_LANGUAGE = "language";

    public static final String DATABUS = "databus";

    /**
     * Table name and column names for the smart manager entities; the time key column is all lower
     * case.
     */
    public static final String TABLE_ENTITIES_SMART_MANAGER = "t_entities_smart_manager";
    public static final String TABLE_ENTITIES_SMART_MANAGER_SCENES_TYPE = "scenesType";
    public static final String TABLE_ENTITIES_SMART_MANAGER_TIME_KEY = "timekey";
    public static final String TABLE_ENTITIES_SMART_MANAGER_EXKEY = "exkey";

    /**
     * ENTITIES_DEV_SUPPORTED_APP_NAME and ENTITIES_DEV_INSTALLED_APP_NAME both hold app_name, so
     * the supported and installed tables share that column name.
     */
    public static final String ENTITIES_DEV_SUPPORTED_APP_DATA_TYPE = "t_entities_device_support_app_datas";
    public static final String ENTITIES_DEV_SUPPORTED_APP_NAME = "app_name";
    public static final String ENTITIES_DEV_SUPPORTED_APP_PACKAGE_NAME = "package_name";
    public static final String ENTITIES_DEV_SUPPORTED_APP_DEVICE_TYPE = "device_type";

    public static final String ENTITIES_DEV_INSTALLED_APP_DATA_TYPE = "t_entities_device_install_app_datas";
    public static final String ENTITIES_DEV_INSTALLED_APP_NAME = "app_name";

    /**
     * The resource package columns mix snake case (res_id) with camel case (osVersion, deviceType,
     * productName, romVersion).
     */
    public static final String ENTITIES_RES_PACKAGES_DATA_TYPE = "t_entities_res_datas";
    public static final String ENTITIES_RES_PACKAGES_RES_ID = "res_id";
    public static final String ENTITIES_RES_PACKAGES_OS_VERSION = "osVersion";
    public static final String ENTITIES_RES_PACKAGES_DEVICE_TYPE = "deviceType";
    public static final String ENTITIES_RES_PACKAGES_DISTRICT = "district";
    public static final String ENTITIES_RES_PACKAGES_DOMAIN = "domain";
    public static final String ENTITIES_RES_PACKAGES_PRODUCT_NAME = "productName";
    public static final String ENTITIES_RES_PACKAGES_ROM_VERSION = "romVersion";

    /**
     * Its domain column has the same value as ENTITIES_RES_PACKAGES_DOMAIN.
     */
    public static final String ENTITIES_RES_METADATAS_DATA_TYPE = "t_entities_origin_datas";
    public static final String ENTITIES_RES_METADATAS_DOMAIN = "domain";
    public static final String ENTITIES_RES_METADATAS_ORIGIN_ID = "origin_id";

    public static final String ENTITIES_SUPPORT_MOBILE_DOWNLOAD_DATA_TYPE = "t_entities_support_mobile_download";
    /**
     * The joining sign is a single ampersand.
     */
    public static final String ENTITIES_SUPPORT_MOBILE_DOWNLOAD_CONNECT_SIGN = "&";

    public static final String ENTITIES_PUBLIC_DATA = "t_entities_public_data";

    /**
     * The only invoke method name in this class.
     */
    public static final String INVOKE_METHOD_GETFILEDESCRIPTOR = "getFileDescriptor";

    /**
     * Keys for the error data type and for access source and URL; ACCESS_FROM_OHOS is one value
     * for the access-from key.
     */
    public static final String ERROR_DATATYPE = "error_datatype";
    public static final String ACCESS_FROM = "access_from";
    public static final String ACCESS_URL = "access_url";
    public static final String ACCESS_FROM_OHOS = "ohos";
    public static final String DEVELOP_ENVIRONMENT = "develop_envi";
    /**
     * The develop-environment switch has two values here: master, and dev declared further down.
     */
    public static final String DEVELOP_SWITCH_TO_MASTER = "master";

    /*
     * Information Catalog
     * */
    public static final String QUERY_DESC_BY = "queryDescBy";
    /**
     * These query keys use camel case, unlike the lower-case IDS control keys above.
     */
    public static final String QUERY_LIMIT = "queryLimit";
    public static final String QUERY_START_ROW = "queryStartRow";
    public static final String QUERY_ORDER_BY = "queryOrderBy";

    /*
     * Provide NDK and other modules to obtain relational libraries
     * */

    public static final String IDS_EASY_ACCESS_TABLE_NAME = "entities_easy_access";

    /*
     * database cloud query relationship field
     * */
    public static final String RELATION_EQUAL = "equal";
    /**
     * Relation names for cloud queries, one for each comparison operator from equal to
     * less-or-equal, all in camel case.
     */
    public static final String RELATION_NOT_EQUAL = "notEqual";
    public static final String RELATION_GREATER = "greater";
    public static final String RELATION_GREATER_OR_EQUAL = "greaterOrEqual";
    public static final String RELATION_LESS = "less";
    public static final String RELATION_LESS_OR_EQUAL = "lessOrEqual";

    /*
     * DDS data sync service property
     * */
    public static final String IDS_ARGS_CLOUD = "cloud";
    /**
     * Storage tier words plus the two sync direction values, write and read.
     */
    public static final String IDS_ARGS_CACHE = "cache";
    public static final String IDS_ARGS_LOCAL = "local";
    public static final String SYNC_PROPERTY_VALUE_SYNC_DIRECTION_WRITE = "write";
    public static final String SYNC_PROPERTY_VALUE_SYNC_DIRECTION_READ = "read";

    /**
     * Table name prefixes differ: t_hiai_ids_ for the first, t_ids_kv_ and t_ids_rdb_ for the KV
     * and RDB groups, and no t_ prefix on the intention information table.
     */
    public static final String IDS_TABLE_HIVOICE_SKILLS_CHOREOGRAPHY = "t_hiai_ids_hivoice_skills_choreography";
    public static final String IDS_TABLE_ASSISTANT_USER_SKILLS = "t_ids_kv_assistant_user_skills";
    public static final String IDS_TABLE_UP_USER_PROFILING = "t_ids_kv_up_user_profiling";
    public static final String IDS_TABLE_DS_SCENE_SUBSCRIBE = "t_ids_kv_ds_scene_subscribe";
    public static final String IDS_TABLE_DS_USER_PROFILING = "t_ids_kv_ds_user_profiling";
    public static final String IDS_TABLE_VA_TIPS_RULE = "t_ids_kv_va_tips_rule";
    public static final String IDS_TABLE_VA_TIPS_DATA = "t_ids_kv_va_tips_data";
    public static final String IDS_TABLE_VOICE_USER_DATA = "t_ids_kv_voice_user_data";
    public static final String IDS_TABLE_RDB_APP_ROUTINE = "t_ids_rdb_app_routine";
    public static final String IDS_TABLE_RDB_USER_PROFILING = "t_ids_rdb_user_profiling";
    public static final String IDS_TABLE_RDB_PLUGIN_INFO = "t_ids_rdb_plugin_info";
    public static final String IDS_TABLE_RDB_RESOURCE_DOWNLOAD = "t_ids_rdb_resource_download";
    public static final String IDS_INTENTION_INFORMATION_TABLE_NAME = "entities_intention_information";

    /*
     * IDS account
     * */
    public static final String SYNC_PROPERTY_KEY_SYNC_ID_TYPE = "syncIdType";
    /**
     * Sync id type values: userId, deviceId or public. SYNC_PROPERTY_VALUE_SYNC_ID_TYPE_PUBLIC and
     * SYNC_PROPERTY_VALUE_SYNC_ID_PUBLIC both hold "public", one as a type and one as an id value.
     */
    public static final String SYNC_PROPERTY_VALUE_SYNC_ID_TYPE_USER = "userId";
    public static final String SYNC_PROPERTY_VALUE_SYNC_ID_TYPE_DEVICE = "deviceId";
    public static final String SYNC_PROPERTY_VALUE_SYNC_ID_TYPE_PUBLIC = "public";
    public static final String SYNC_PROPERTY_VALUE_SYNC_ID_PUBLIC = "public";
    /**
     * Property keys naming the table, the sync id and the direction; the direction key takes the
     * write and read values above.
     */
    public static final String SYNC_PROPERTY_KEY_TABLE_NAME = "tableName";
    public static final String SYNC_PROPERTY_KEY_SYNC_ID = "syncId";
    public static final String SYNC_PROPERTY_KEY_SYNC_DIRECTION = "syncDirection";

    /**
     * Names of the two table-level authority tables.
     */
    public static final String IDS_TABLE_AUTHORITY_GRANT_TABLE_LEVEL = "t_authority_grant_table_level";
    public static final String IDS_TABLE_AUTHORITY_TABLE_LEVEL = "t_authority_table_level";

    /*
    * interface variable
    * */
    public static final String IDS_REQUEST_METADATA = "idsentitiesmetadata";
    /**
     * Bundle keys for metadata, a callback and public query data; the metadata key's value names
     * entities rather than request.
     */
    public static final String IDS_REQUEST_CALLBACK = "idsrequestcallback";
    public static final String IDS_PUBLIC_QUERY_DATA = "idspublicquerydata";

    /**
     * Option keys for a DDS store: the store type, automatic sync and backup.
     */
    public static final String DDS_OPTION_KVSTORETYPE = "kvStoreType";
    public static final String DDS_OPTION_AUTOSYNC = "autoSync";
    public static final String DDS_OPTION_BACKUP = "backup";

    /**
     * KVStoreType The default type is multiVersion type
     */
    public static final String DDS_OPTION_SINGLE_VERSION = "SINGLE_VERSION";

    /**
     * The encrypt option key comes after the single-version type value, and the network id key
     * follows it.
     */
    public static final String DDS_OPTION_ENCRYPT = "encrypt";
    public static final String DDS_SYNC_NETWORK_ID = "networkId";

    /**
     * Keys for the local and remote sync ranges and for the observer binder.
     */
    public static final String DDS_SYNC_LOCAL_RANGE = "localRange";
    public static final String DDS_SYNC_REMOTE_RANGE = "remoteRange";
    public static final String DDS_SYNC_OBSERVER_BINDER = "observerBinder";

    public static final String DEVELOP_SWITCH_TO_DEV = "dev";

    /*
    * 数据以MemoryFile方式存储，取值类型，包含MemoryFile，传遍数据String
    * */
    public static final String IDS_MEMORY_FILE = "IdsDataValue";
    /**
     * The type codes come to 101 for a String value and 102 for a MemoryFile value; they go with
     * the IdsDataValue key and stay clear of the 0 and 1 descriptor flags.
     */
    public static final int IDS_DATA_VALUE_TYPE_STRING = 100 + 1;
    public static final int IDS_DATA_VALUE_TYPE_MEMORYFILE = 100 + 2;

    /**
     * Encryption mode codes: 0 means no encryption and 1 means AES in GCM mode without padding.
     */
    public static class DataServiceEncryptMode {
        public static final int NO_ENCRYPT = 0;
        public static final int AES_GCM_NO_PADDING = 1;
    }

    /**
     * Private, so the class cannot be instantiated or subclassed from outside this file.
     */
    private DataServiceConstants() {
    }
}
