/*
 * Declares a contract for deleting, querying, syncing and updating data passed in Android Bundles,
 * plus the string and int constants shared by its implementers and callers. Query is the only call
 * that returns a value directly, as an Optional Bundle. Delete, sync and update report through a
 * BaseDataServiceListener, while updateUserData takes an Intent and a raw string and reports
 * through a VoicekitCallback. The nested DataMap and IdsSync classes hold only further constants.
 */
package com.huawei.hiassistant.platform.base.northinterface.idsdata;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;

import java.util.Optional;

public interface DataServiceInterface {
    /**
     * Constants are matched by their exact string values, so renaming a constant is harmless, but
     * changing its value breaks any side that still uses the old string.
     */
    public static final String APP_LIST_MAIN_KEY = "entities_userApplications";
    /**
     * AES256_ENCRYPT (1) and NO_ENCRYPT (0) are the only int constants at the top level of the
     * interface; every other top-level constant is a string.
     */
    public static final int AES256_ENCRYPT = 1;
    public static final String DATA_MAP = "dataMap";
    public static final String DATA_METHOD = "dataMethod";
    public static final String DATA_METHOD_COMMN_KV = "commonKv";
    public static final String DATA_METHOD_DATABUS = "databus";
    public static final String DATA_METHOD_ENTITES = "entities";
    /**
     * DATA_TYPE holds the same string, dataType, as RecognizerIntent.EXT_DATA_TYPE, and LANGUAGE
     * matches RecognizerIntent.EXT_LANGUAGE, so either constant of a pair reaches the same entry.
     */
    public static final String DATA_TYPE = "dataType";
    public static final String DATA_TYPE_BTACH_UPLOAD_APPINFO = "batch_uploadAppInfo";
    public static final String DATA_TYPE_UPLOAD_APPINFO = "installedAppInfo";
    public static final String DATA_VALUES = "values";
    public static final String DATA_VERSION = "dataVersion";
    public static final String DELETE_TYPE = "deleteType";
    public static final String ENCRYPT_MODE = "encryptMode";
    public static final String ENTITIES_COMMON = "t_entities_common";
    public static final String ENTITIES_COMMON_KEYTYPE = "keyType";
    public static final String ENTITIES_COMMON_V2 = "t_entities_common_v2";
    public static final String ENTITIES_CONTACTS = "entities_contacts";
    public static final String ENTITIES_CONTACTS_OWNERID = "ownerid";
    public static final String ENTITIES_FEATURES_APP_LIST = "entities_featuresAppList";
    public static final String ENTITIES_FEATURES_CONFIG = "entities_featureConfig";
    public static final String ENTITIES_FEATURES_SKILL_WHITE_LIST = "entities_featuresCardSkillWhiteList";
    public static final String ENTITIY_CONTACTS_OWNERID_PHONE = "PHONE";
    public static final String EXKEY1 = "exKey1";
    public static final String EXKEY2 = "exKey2";
    public static final String EXKEY3 = "exKey3";
    public static final String IDS_KV_VA_VISIBLE_RESPONSE = "t_ids_kv_va_visible_response";
    public static final String IDS_KV_VISIBLE_APP_SCENE = "t_ids_kv_va_visible_system_appscene";
    public static final String IDS_KV_VOICE_USER_DATA = "t_ids_kv_voice_user_data";
    /**
     * Nine method strings are formed as ids_ plus a family plus an operation, covering three
     * families times delete, query and update.
     */
    public static final String IDS_METHOD_COMMNKV_DELETE = "ids_commnkv_delete";
    public static final String IDS_METHOD_COMMNKV_QUERY = "ids_commnkv_query";
    public static final String IDS_METHOD_COMMNKV_UPDATE = "ids_commnkv_update";
    public static final String IDS_METHOD_DATABUS_DELETE = "ids_databus_delete";
    public static final String IDS_METHOD_DATABUS_QUERY = "ids_databus_query";
    public static final String IDS_METHOD_DATABUS_UPDATE = "ids_databus_update";
    public static final String IDS_METHOD_ENTITIES_DELETE = "ids_entities_delete";
    public static final String IDS_METHOD_ENTITIES_QUERY = "ids_entities_query";
    public static final String IDS_METHOD_ENTITIES_UPDATE = "ids_entities_update";
    public static final String IDS_TYPE = "toIdsType";
    public static final String LANGUAGE = "language";
    public static final String MAIN_KEY = "mainKey";
    public static final int NO_ENCRYPT = 0;
    public static final String OPERATE_METHOD_ALL = "all";
    public static final String OPERATE_METHOD_CACHE = "cache";
    public static final String OPERATE_METHOD_CLOUD = "cloud";
    public static final String OPERATE_METHOD_LOCAL = "local";
    public static final String OUT_HW_ID_DEFAULT_VALUE = "00000000000";
    public static final String OWNER_ID = "ownerId";
    public static final String SAVE_LOCATION = "saveLocation";
    public static final String SKILL_WHITE_INFO = "skillWhiteInfo";
    public static final String UDID = "udid";
    public static final String UPLOAD_METHOD = "uploadMethod";
    public static final String USER_DATA_TYPE = "userDataType";
    public static final String USER_DATA_TYPE_CONTACTS = "contact";
    public static final String UUID = "uuid";
    /**
     * WHITE_LIST_MAIN_KEY and DataMap.KEY_UID both hold uid, so the two names are interchangeable
     * at runtime.
     */
    public static final String WHITE_LIST_MAIN_KEY = "uid";

    public static final class DataMap {
        public static final String DATA_KEY = "userDataKey";
        public static final String KEY_PACKAGE_NAME = "pkgName";
        public static final String KEY_UID = "uid";
        public static final String KEY_UPDATE_TIME = "updateTime";
        public static final String KEY_VALUE = "value";
    }

    /**
     * Groups the sync keys with the two values userId and deviceId, whose names tie them to
     * KEY_SYNC_ID_TYPE.
     */
    public static final class IdsSync {
        public static final String KEY_SYNC_DIRECTION = "syncDirection";
        public static final String KEY_SYNC_ID = "syncId";
        public static final String KEY_SYNC_ID_TYPE = "syncIdType";
        public static final String KEY_TABLE_NAME = "tableName";
        public static final String VALUE_SYNC_ID_TYPE_IN = "userId";
        public static final String VALUE_SYNC_ID_TYPE_OUT = "deviceId";
    }

    /**
     * Reports completion through the listener rather than a return value; a listener that is not
     * overridden only logs the code and description.
     */
    void deleteData(Bundle bundle, BaseDataServiceListener baseDataServiceListener);

    /**
     * Returns synchronously; an empty Optional lets an implementation report no Bundle without
     * returning null.
     */
    Optional<Bundle> queryData(Bundle bundle);

    void syncData(Bundle bundle, BaseDataServiceListener baseDataServiceListener);

    void updateData(Bundle bundle, BaseDataServiceListener baseDataServiceListener);

    /**
     * Unlike the Bundle methods, takes the payload as a separate string and reports through
     * VoicekitCallback instead of BaseDataServiceListener.
     */
    void updateUserData(Intent intent, String userData, VoicekitCallback voicekitCallback);
}
