/*
 * Holds the names and SQL shared by the local IDS database and its content provider: statement
 * prefixes, table and column names, CREATE TABLE bodies, and URI builders. Each nested class
 * describes one table with its name, columns, a PATH of "/" plus the table name, and
 * SQL_TABLE_INFO, which is written to follow PRE_SQL_CREATE_TABLE directly. Primary keys are
 * (dataTag, dataKeys) for frequency control, resId for resource packages and (origin_id, res_id)
 * for single resources, so inserting an existing key fails rather than adding a second row.
 * RESULT_ERROR is the failure value IdsProvider returns from delete and update, and LIMIT is the
 * JSON key its query reads. The frequency table's TTL_TIME is computed in int arithmetic as
 * 30*24*60*60 = 2,592,000 seconds, well within int range, then widened to long.
 */
package com.huawei.ids.pdk.db.local;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.ids.pdk.util.EnvironmentUtil;

import java.util.Optional;

/**
 * Contract
 */
public class Contract {
    /**
     * PRE_SQL_DROP_TABLE
     */
    public static final String PRE_SQL_DROP_TABLE = "DROP TABLE IF EXISTS ";

    /**
     * PRE_SQL_CREATE_TABLE
     */
    public static final String PRE_SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";

    /**
     * PRE_SQL_DROP_TRIGGER
     */
    public static final String PRE_SQL_DROP_TRIGGER = "DROP TRIGGER IF EXISTS ";

    /**
     * PRE_SQL_CREATE_TRIGGER
     */
    public static final String PRE_SQL_CREATE_TRIGGER = "CREATE TRIGGER IF NOT EXISTS ";

    /**
     * PRE_TIME_TTL_TRIGGER_NAME
     */
    public static final String PRE_TIME_TTL_TRIGGER_NAME = "timeTtlTrigger_";

    /**
     * Result Error
     */
    public static final int RESULT_ERROR = -1;

    /**
     * Scheme prefix prepended by getIdsProviderAuthority when it builds a full content URI.
     */
    public static final String SCHEME = "content://";

    /**
     * Suffix added to the application package name; the result is the provider authority used for
     * both URI building and URI matching.
     */
    public static final String PART_AUTHORITY = ".provider.idsprovider";

    /**
     * Separator placed before each table name to form the PATH constants, which
     * getIdsProviderAuthority appends after the authority.
     */
    public static final String URI_SPLIT = "/";

    /**
     * limit
     */
    public static final String LIMIT = "limit";

    /**
     * Only static constants and helpers live here, so the class cannot be instantiated.
     */
    private Contract() {
    }

    /**
     * Get ids provider authority
     *
     * @return ids provider authority
     */
    public static String getAuthority() {
        // Without an application context there is no package name, so the authority is "".
        if (EnvironmentUtil.getAppContext() == null) {
            return "";
        }
        // Example: package "p.q" gives authority "p.q.provider.idsprovider", with no scheme and no
        // path, which is the form IdsProvider passes to UriMatcher.addURI.
        return EnvironmentUtil.getAppContext().getPackageName() + PART_AUTHORITY;
    }

    /**
     * Get ids provider authority
     *
     * @param path provider path
     * @return provider authority
     */
    public static Optional<Uri> getIdsProviderAuthority(String path) {
        // Returns empty when the application context is unset or the path is null or empty, so
        // callers must handle an absent URI.
        if (EnvironmentUtil.getAppContext() == null || TextUtils.isEmpty(path)) {
            return Optional.empty();
        }
        return Optional.ofNullable(Uri.parse(SCHEME + EnvironmentUtil.getAppContext().getPackageName() + PART_AUTHORITY
            + path));
    }

    /**
     * frequency tab
     */
    public static final class FrequencyControlData {
        /**
         * TABLE_NAME
         */
        public static final String TABLE_NAME = "t_ids_frequency_control_data";

        /**
         * DATA_TAG
         */
        public static final String DATA_TAG = "dataTag";

        /**
         * DATA_KEYS
         */
        public static final String DATA_KEYS = "dataKeys";

        /**
         * HASHED_VALUE
         */
        public static final String HASHED_VALUE = "hashedValue";

        /**
         * LAST_TIME
         */
        public static final String LAST_TIME = "lastTime";

        /**
         * QUERY_FREQUENCY
         */
        public static final String QUERY_FREQUENCY = "queryFrequency";

        /**
         * MAX_FREQUENCY
         */
        public static final String MAX_FREQUENCY = "maxFrequency";

        /**
         * PATH
         */
        public static final String PATH = URI_SPLIT + TABLE_NAME;

        /**
         * TTL_TIME
         */
        public static final long TTL_TIME = 30 * 24 * 60 * 60;

        /**
         * SQL_TABLE_INFO
         */
        public static final String SQL_TABLE_INFO = TABLE_NAME + " ("
            + DATA_TAG + " TEXT NOT NULL, "
            + DATA_KEYS + " TEXT,"
            + HASHED_VALUE + " TEXT,"
            + LAST_TIME + " INTEGER,"
            + QUERY_FREQUENCY + " INTEGER,"
            + MAX_FREQUENCY + " INTEGER,"
            + "PRIMARY KEY (" + DATA_TAG + "," + DATA_KEYS + "))";
    }

    /**
     * 资源表
     */
    public static final class ResPackageData {
        /**
         * TABLE_NAME
         */
        public static final String TABLE_NAME = "t_ids_resPackage_data";

        /**
         * resId
         */
        public static final String RES_ID = "resId";

        /**
         * domain
         */
        public static final String DOMAIN = "domain";

        /**
         * district
         */
        public static final String DISTRICT = "district";

        /**
         * deviceType
         */
        public static final String DEVICE_TYPE = "deviceType";

        /**
         * productName
         */
        public static final String PRODUCT_NAME = "productName";

        /**
         * romVersion
         */
        public static final String ROM_VERSION = "romVersion";

        /**
         * osVersion
         */
        public static final String OS_VERSION = "osVersion";

        /**
         * version
         */
        public static final String RES_VERSION = "version";

        /**
         * supportSubRes
         */
        public static final String SUPPORT_SUB_RESOURCE = "supportSubRes";

        /**
         * subResName
         */
        public static final String SUB_RESOURCE_NAME = "subResName";

        /**
         * subResVersion
         */
        public static final String SUB_RESOURCE_VERSION = "subResVersion";

        /**
         * resPackagePath
         */
        public static final String RES_PACKAGE_PATH = "resPackagePath";

        /**
         * cloudJsonInfo
         */
        public static final String CLOUD_JSON_INFO = "cloudJsonInfo";

        /**
         * lastQueryTime
         */
        public static final String RES_LAST_QUERY_TIME = "lastQueryTime";

        /**
         * PATH
         */
        public static final String PATH = URI_SPLIT + TABLE_NAME;

        /**
         * SQL_TABLE_INFO
         */
        public static final String SQL_TABLE_INFO = TABLE_NAME + " (" + RES_ID + " TEXT(64) NOT NULL,"
            + DOMAIN + " TEXT(64) NOT NULL,"
            + DISTRICT + " TEXT(64) ,"
            + DEVICE_TYPE + " TEXT(64) ,"
            + PRODUCT_NAME + " TEXT(64) ,"
            + ROM_VERSION + " TEXT(64) ,"
            + OS_VERSION + " TEXT(64) ,"
            + RES_VERSION + " TEXT(64) NOT NULL,"
            + SUPPORT_SUB_RESOURCE + " TEXT(64) ,"
            + SUB_RESOURCE_NAME + " TEXT(64),"
            + SUB_RESOURCE_VERSION + " TEXT(32),"
            + CLOUD_JSON_INFO + " TEXT,"
            + RES_LAST_QUERY_TIME + " INTEGER,"
            + RES_PACKAGE_PATH + " TEXT(128),"
            + "PRIMARY KEY (" + RES_ID + ")"
            + ")";
    }

    /**
     * 单文件资源表
     */
    public static final class SingleResData {
        /**
         * TABLE_NAME
         */
        public static final String TABLE_NAME = "t_ids_single_res_data";

        /**
         * 原始来源id
         */
        public static final String ORIGIN_ID = "origin_id";

        /**
         * 资源id
         */
        public static final String RES_ID = "res_id";

        /**
         * 数据内容
         */
        public static final String RES_VALUE = "res_value";

        /**
         * 数据文件路径
         */
        public static final String RES_PATH = "res_path";

        /**
         * 加密模式
         */
        public static final String ENCRYPT_MODE = "encrypt_mode";

        /**
         * 数据版本
         */
        public static final String DATA_VERSION = "data_version";

        /**
         * PATH
         */
        public static final String PATH = URI_SPLIT + TABLE_NAME;

        /**
         * SQL_TABLE_INFO
         */
        public static final String SQL_TABLE_INFO = TABLE_NAME + " (" + ORIGIN_ID + " TEXT(64) NOT NULL, "
            + RES_ID + " TEXT(64) NOT NULL,"
            + RES_VALUE + " TEXT,"
            + RES_PATH + " TEXT(128),"
            + ENCRYPT_MODE + " INTEGER(8),"
            + DATA_VERSION + " TEXT(64) NOT NULL,"
            + "PRIMARY KEY (" + ORIGIN_ID + " ," + RES_ID + "))";
    }

}
